/*
 * Celsius is the common unit the other temperature converters here work through: their ConvertFrom
 * returns Celsius and their ConvertTo takes it. This class reports its value type as Double.
 */
package com.quanolix.unitconverterclasses;

import android.content.Context;

import com.quanolix.unitconverter.KeyboardBaseFragment;
import com.quanolix.unitconverter.ResultFragment;

public class ConvertTemperatureCelsius implements Converter
{
	@Override
	public UnitValue.ValueType getVariantType()
	{
		return UnitValue.ValueType.Double;
	}
	@Override
	public UnitValue ConvertFrom(UnitValue value)
	{
		return null;
	}
	@Override
	public UnitValue ConvertTo(UnitValue value)
	{
		return null;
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
