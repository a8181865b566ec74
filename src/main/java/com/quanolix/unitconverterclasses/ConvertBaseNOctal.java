/*
 * Converts between octal text and the long value that the base converters exchange. ConvertFrom
 * parses the typed digits into a long UnitValue, and ConvertTo formats such a long back as octal.
 * A calculator-style keypad is configured for input. Both directions look up the input-error text
 * through Settings.converterSession, whose context must be set beforehand.
 */
package com.quanolix.unitconverterclasses;

import android.content.Context;

import com.quanolix.unitconverter.Settings;
import com.quanolix.unitconverter.CalculatorDisplayFragment;
import com.quanolix.unitconverter.KeyboardBaseFragment;
import com.quanolix.unitconverter.R;
import com.quanolix.unitconverter.ResultFragment;
import com.quanolix.unitconverter.UnitConverterHelper;
import com.quanolix.unitconverterclasses.UnitValue.ValueType;

public class ConvertBaseNOctal implements Converter {

    @Override
    public UnitValue ConvertFrom(UnitValue NumField) {
        // Empty input is read as zero.
        if (NumField.text.equals(""))
            return new UnitValue((long)0);

        try {
            return new UnitValue(Long.parseLong(NumField.text, 8));
        }
        catch (Exception e) {
            // Digits 8 or 9, other characters, or values past the long range make Long.parseLong
            // throw. The error text is then returned as a String value.
            return new UnitValue(Settings.converterSession.context.getResources().getString(R.string.InputError));
        }
    }

    @Override
    public UnitValue ConvertTo(UnitValue NumField) throws Exception
    {
        if (NumField.type == ValueType.Double)
        {
            throw new Exception(Settings.converterSession.context.getResources().getString(R.string.InputError));
        }
        // Error strings produced by ConvertFrom are rethrown here, so they never reach the
        // formatter.
        if (NumField.type == ValueType.String){
            if (NumField.text.equals(UnitConverterHelper.getErrorText()))
                throw new Exception(UnitConverterHelper.getErrorText());
            else if (NumField.text.equals(Settings.converterSession.context.getResources().getString(R.string.InputError)))
                throw new Exception(Settings.converterSession.context.getResources().getString(R.string.InputError));
        }

        // For example, 64 gives "100". A negative value comes out as its 64-bit two's-complement
        // pattern in octal.
        return new UnitValue (Long.toOctalString(NumField.longValue));
    }


    @Override
    public KeyboardBaseFragment getConverterInputMethod(Context context) {
        CalculatorDisplayFragment inputMethod = new CalculatorDisplayFragment();
        inputMethod.setUnit("1:70", context);
        return inputMethod;
    }

    @Override
    public ResultFragment getConverterOutputMethod() {
        return null;
    }

    @Override
    public ValueType getVariantType() {
        return ValueType.String;
    }
}
