package com.quanolix.unitconverterclasses;

import android.content.Context;

import com.quanolix.unitconverter.KeyboardBaseFragment;
import com.quanolix.unitconverter.ResultFragment;
import com.quanolix.unitconverter.UnitConverterHelper;

public class ConvertTemperatureReaumur implements Converter
{
	@Override
	public UnitValue ConvertFrom(UnitValue value1) throws Exception
	{
		//T=x*5/4
		UnitValue result;
		if (value1.type == UnitValue.ValueType.String)
		{
			if ((value1.text.endsWith("E")) || (value1.text.endsWith("-")))
			{
				result = new UnitValue("");
				return result;
			}
		}
		// -218.52 Reaumur equals -273.15 * 4 / 5, the absolute zero on this scale.
		if (value1.value < -218.52d)
		{
			throw new Exception(UnitConverterHelper.getBelowAbsoluteZeroText());
		}
		// Example: 80 Reaumur gives 100 degrees Celsius.
		double value = value1.value * 5.d / 4.d;
		//Clamp to absolute zero
		if (value < -273.15d)
		{
			value = -273.15d;
		}
		result = new UnitValue(value);
		return result;
	}
	@Override
	public UnitValue ConvertTo(UnitValue value1) throws Exception
	{
		//x=T*4/5
		UnitValue result;
		if (value1.type == UnitValue.ValueType.String)
		{
			if ((value1.text.endsWith("E")) || (value1.text.endsWith("-")) || (value1.text.equals("")))
			{
				result = new UnitValue("");
				return result;
			}
		}
		if (value1.value < -273.15d)
		{
			throw new Exception(UnitConverterHelper.getBelowAbsoluteZeroText());
		}
		// Example: 100 degrees Celsius gives 80 Reaumur; -273.15 gives -218.52.
		double value = value1.value * 4.d / 5.d;
		result = new UnitValue(value);
		return result;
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
