/*
 * Contract for a converter whose conversion is more than a fixed factor: it converts a UnitValue
 * to and from its unit, reports the value type, and supplies its result and input fragments.
 */
package com.quanolix.unitconverterclasses;

import android.content.Context;

import com.quanolix.unitconverter.KeyboardBaseFragment;
import com.quanolix.unitconverter.ResultFragment;

public interface Converter {
    UnitValue.ValueType getVariantType();

    UnitValue ConvertTo(UnitValue fromValue) throws Exception;

    UnitValue ConvertFrom(UnitValue toValue) throws Exception;

    ResultFragment getConverterOutputMethod();

    KeyboardBaseFragment getConverterInputMethod(Context context);
}
