/*
 * Calculator display that sets up its key layout as soon as its keyboard attaches, by passing a
 * fixed layout string and the context to setUnit.
 */
package inputmethod;

import android.content.Context;

import com.quanolix.unitconverter.CalculatorDisplayFragment;

/**
 * The calculator display with the signed decimal pad: digits, minus sign and decimal separator.
 */
public class DefaultInputMethod extends CalculatorDisplayFragment {
    @Override
    public void onKeyboardAttached(Context context) {
        setUnit("1:9-0.", context);
    }
}
