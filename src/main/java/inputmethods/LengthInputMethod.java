/*
 * Calculator display that sets up its keypad through setUnit as soon as the keyboard is attached
 * to a context.
 */
package inputmethods;

import android.content.Context;

import com.quanolix.unitconverter.CalculatorDisplayFragment;

/**
 * The calculator display with the unsigned decimal pad: digits and decimal separator, no minus
 * sign.
 */
public class LengthInputMethod extends CalculatorDisplayFragment {
    @Override
    public void onKeyboardAttached(Context context) {
        setUnit("1:90.", context);
    }
}
