/*
 * Converts between a power in watts and decibel-milliwatts, using dBm = 10·log10(W) + 30 and its
 * inverse. The result is a Double, and the converter supplies no custom keypad or result fragment.
 */
package com.quanolix.unitconverterclasses;

import android.content.Context;

import com.quanolix.unitconverter.KeyboardBaseFragment;
import com.quanolix.unitconverter.ResultFragment;
import com.quanolix.unitconverter.UnitConverterHelper;

public class ConvertPowerDecibelMilliWatt implements Converter {
    @Override
    public UnitValue ConvertTo(UnitValue value) throws Exception {
        if (value.type == UnitValue.ValueType.String) {
            // Unfinished exponent or sign input produces an empty result instead of an error while
            // typing.
            if (value.text.endsWith("E") || value.text.endsWith("-")) return new UnitValue("");
        }
        // The logarithm is only defined for positive power, so zero or negative input is reported
        // as undefined.
        if (value.value <= 0) throw new Exception(UnitConverterHelper.getUndefinedText());
        // Example: 1 W gives 30 dBm, and 0.001 W gives 0 dBm.
        return new UnitValue(10 * Math.log10(value.value) + 30);
    }

    @Override
    public UnitValue ConvertFrom(UnitValue value) throws Exception {
        if (value.type == UnitValue.ValueType.String) {
            // In this direction an unfinished number is rejected with an empty-message exception
            // rather than an empty value.
            if (value.text.endsWith("E") || value.text.endsWith("-")) throw new Exception("");
        }
        // Example: 20 dBm gives 10^((20 - 30) / 10) = 0.1 W.
        return new UnitValue(Math.pow(10, (value.value - 30) / 10));
    }

    @Override
    public UnitValue.ValueType getVariantType() {
        return UnitValue.ValueType.Double;
    }

    @Override
    public KeyboardBaseFragment getConverterInputMethod(Context context) {
        return null;
    }

    @Override
    public ResultFragment getConverterOutputMethod() {
        return null;
    }
}
