/*
 * Converts between a power in watts and decibel-watts, using dBW = 10·log10(W) and its inverse.
 * The result is a Double, with no custom input or output fragment.
 */
package com.quanolix.unitconverterclasses;

import android.content.Context;

import com.quanolix.unitconverter.KeyboardBaseFragment;
import com.quanolix.unitconverter.ResultFragment;
import com.quanolix.unitconverter.UnitConverterHelper;

public class ConvertPowerDecibelWatt implements Converter {
    @Override
    public UnitValue ConvertTo(UnitValue value) throws Exception {
        if (value.type == UnitValue.ValueType.String) {
            // Input ending in E or - is still being typed, so an empty value is returned.
            if (value.text.endsWith("E") || value.text.endsWith("-")) return new UnitValue("");
        }
        // Non-positive power has no logarithm and is reported as undefined.
        if (value.value <= 0) throw new Exception(UnitConverterHelper.getUndefinedText());
        // Example: 100 W gives 20 dBW, and 0.5 W gives about -3.01 dBW.
        return new UnitValue(10 * Math.log10(value.value));
    }

    @Override
    public UnitValue ConvertFrom(UnitValue value) throws Exception {
        if (value.type == UnitValue.ValueType.String) {
            // Here unfinished input throws an empty-message exception instead of returning an
            // empty value.
            if (value.text.endsWith("E") || value.text.endsWith("-")) throw new Exception("");
        }
        // Example: 30 dBW gives 10^3 = 1000 W.
        return new UnitValue(Math.pow(10, value.value / 10));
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
