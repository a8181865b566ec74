/*
 * Calculator display that sets up its digit-only keypad through setUnit when the keyboard
 * attaches, using a layout string of its own.
 */
package inputmethods;

import android.content.Context;

import com.quanolix.unitconverter.CalculatorDisplayFragment;

/**
 * The calculator display with digits only, for whole numbers.
 */
public class DecimalInputMethod extends CalculatorDisplayFragment {
    @Override
    public void onKeyboardAttached(Context context) {
        setUnit("1:90", context);
    }
}
