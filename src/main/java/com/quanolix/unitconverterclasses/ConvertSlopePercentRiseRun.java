/*
 * Converts between a slope given as a percent grade and an angle measured in full turns, where one
 * turn is 1 and a right angle is 0.25.
 */
package com.quanolix.unitconverterclasses;

import android.content.Context;

import com.quanolix.unitconverter.KeyboardBaseFragment;
import com.quanolix.unitconverter.ResultFragment;
import com.quanolix.unitconverter.UnitConverterHelper;

public class ConvertSlopePercentRiseRun implements Converter
{
	@Override
	public UnitValue ConvertFrom(UnitValue input) throws Exception
	{
		if (input.type == UnitValue.ValueType.String && (input.text.endsWith("E") || input.text.endsWith("-")))
			throw new Exception("");
		
		// atan gives radians, and dividing by 2π gives turns. For example, 100 percent gives π/4,
		// which is 0.125.
		return new UnitValue(Math.atan(input.value / 100) * 180 / (360 * Math.PI));
	}

	@Override
	public UnitValue ConvertTo(UnitValue input)
	{
		// Fractional parts of 0.25 and 0.75 are vertical, where the grade is undefined. Fractional
		// parts of 0 and 0.5 are level and give 0.
		if (TextUtils2.isAnyOf(Math.abs(input.value - (int)input.value), 0.25, 0.75))
			return new UnitValue(UnitConverterHelper.getUndefinedText());
		else if (TextUtils2.isAnyOf(Math.abs(input.value - (int)input.value), 0.0, 0.5))
			return new UnitValue((long)0);
		else
		  return new UnitValue(1 / (1 / Math.tan(input.value * 360 * Math.PI / 180)) * 100);
	}

	@Override
	public UnitValue.ValueType getVariantType()
	{
		return UnitValue.ValueType.Double;
	}

	@Override
	public KeyboardBaseFragment getConverterInputMethod(Context context)
	{
		return null;
	}

	@Override
	public ResultFragment getConverterOutputMethod()
	{
		return null;
	}
}
