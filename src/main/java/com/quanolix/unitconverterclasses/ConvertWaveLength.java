/*
 * Divides the constant 299792458 by the value times factor. Since x → c/(x·factor) is its own
 * inverse, ConvertFrom and ConvertTo share one formula.
 */
package com.quanolix.unitconverterclasses;

import android.content.Context;

import com.quanolix.unitconverter.KeyboardBaseFragment;
import com.quanolix.unitconverter.ResultFragment;

public class ConvertWaveLength implements Converter {
    private double factor;

    public ConvertWaveLength(double factor) {
        this.factor=factor;
    }

    /**
     * A long factor is widened to double and stored the same way as in the double constructor.
     */
    public ConvertWaveLength(long factor) {
        this.factor=factor;
    }

    @Override
    public UnitValue ConvertFrom(UnitValue input) throws Exception {
        if (input.type==UnitValue.ValueType.String) {
            if ((input.text.endsWith("E")) || (input.text.endsWith("-"))) throw new Exception("");
        }
        // Text ending in E or a minus is rejected first; a zero value or factor then yields an
        // infinite double rather than an exception.
        return new UnitValue(299792458/(input.value*factor));
    }

    @Override
    public UnitValue ConvertTo(UnitValue input) throws Exception {
        if (input.type==UnitValue.ValueType.String) {
            if ((input.text.endsWith("E")) || (input.text.endsWith("-"))) throw new Exception("");
        }
        return new UnitValue(299792458/(input.value*factor));
    }

    @Override
    public KeyboardBaseFragment getConverterInputMethod(Context context) {
        return null;
    }

    @Override
    public ResultFragment getConverterOutputMethod() {
        return null;
    }

    @Override
    public UnitValue.ValueType getVariantType() {
        return UnitValue.ValueType.Double;
    }
}
