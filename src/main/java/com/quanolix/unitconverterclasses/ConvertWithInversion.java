/*
 * Divides factor by the value in both directions. Since x → factor/x is its own inverse, one
 * formula serves ConvertFrom and ConvertTo: with factor 100, 4 becomes 25 and 25 becomes 4.
 */
package com.quanolix.unitconverterclasses;

import android.content.Context;

import com.quanolix.unitconverter.KeyboardBaseFragment;
import com.quanolix.unitconverter.ResultFragment;

public class ConvertWithInversion implements Converter {
    private double factor;

    public ConvertWithInversion(double factor) {
        this.factor=factor;
    }

    @Override
    public UnitValue ConvertFrom(UnitValue input) throws Exception {
        if (input.type==UnitValue.ValueType.String) {
            // Text ending in E or a minus is unfinished input, so it is rejected with an empty
            // message before the value is read.
            if ((input.text.endsWith("E")) || (input.text.endsWith("-"))) throw new Exception("");
        }

        // A zero value gives an infinite double rather than an exception.
        return new UnitValue(factor/input.value);
    }


    @Override
    public UnitValue ConvertTo(UnitValue input) throws Exception {
        if (input.type==UnitValue.ValueType.String) {
            if ((input.text.endsWith("E")) || (input.text.endsWith("-"))) throw new Exception("");
        }

        return new UnitValue(factor/input.value);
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
