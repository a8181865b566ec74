/*
 * Provides the decimal side of the base conversions: a DecimalInputMethod keypad and a Long
 * variant type. Both conversion methods return null instead of a UnitValue.
 */
package com.quanolix.unitconverterclasses;

import android.content.Context;

import com.quanolix.unitconverter.KeyboardBaseFragment;
import com.quanolix.unitconverter.ResultFragment;
import com.quanolix.unitconverterclasses.UnitValue.ValueType;

import inputmethods.DecimalInputMethod;

public class ConvertBaseNDecimal implements Converter {

    @Override
    public UnitValue ConvertFrom(UnitValue NumField) {
        return null;
    }

    @Override
    public UnitValue ConvertTo(UnitValue NumField) {
        return null;
    }


    @Override
    public KeyboardBaseFragment getConverterInputMethod(Context context) {
        DecimalInputMethod inputMethod = new DecimalInputMethod();
        // The keyboard is attached to the given context before it is handed back.
        inputMethod.onKeyboardAttached(context);
        return inputMethod;
    }

    @Override
    public ResultFragment getConverterOutputMethod() {
        return null;
    }

    @Override
    public ValueType getVariantType() {
        // Long, unlike the String type of the other bases.
        return ValueType.Long;
    }
}
