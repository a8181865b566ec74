/*
 * Converts between Réaumur and Celsius, where 80 °Ré equals 100 °C, scaling by 5/4 one way and by
 * 4/5 the other. The limits are absolute zero on each scale, -218.52 °Ré and -273.15 °C, and
 * half-typed numbers give an empty value.
 */
package com.quanolix.unitconverterclasses;

import android.content.Context;

import com.quanolix.unitconverter.KeyboardBaseFragment;
import com.quanolix.unitconverter.ResultFragment;
import com.quanolix.unitconverter.UnitConverterHelper;

public class ConvertTemperatureReaumur implements Converter
{
	@Override
	public UnitValue ConvertFrom(UnitValue reaumur) throws Exception
	{
		//T=x*5/4
		UnitValue result;
		if (reaumur.type == UnitValue.ValueType.String)
		{
			if ((reaumur.text.endsWith("E")) || (reaumur.text.endsWith("-")))
			{
				result = new UnitValue("");
				return result;
			}
		}
		// -218.52 is -273.15 * 4 / 5, which is absolute zero on the Réaumur scale.
		if (reaumur.value < -218.52d)
		{
			throw new Exception(UnitConverterHelper.getBelowAbsoluteZeroText());
		}
		// Example: 80 °Ré gives 80 * 5 / 4 = 100 °C.
		double value = reaumur.value * 5.d / 4.d;
		//Clamp to absolute zero
		if (value < -273.15d)
		{
			value = -273.15d;
		}
		result = new UnitValue(value);
		return result;
	}
	@Override
	public UnitValue ConvertTo(UnitValue celsius) throws Exception
	{
		//x=T*4/5
		UnitValue result;
		if (celsius.type == UnitValue.ValueType.String)
		{
			if ((celsius.text.endsWith("E")) || (celsius.text.endsWith("-")) || (celsius.text.equals("")))
			{
				result = new UnitValue("");
				return result;
			}
		}
		if (celsius.value < -273.15d)
		{
			throw new Exception(UnitConverterHelper.getBelowAbsoluteZeroText());
		}
		// Example: 100 °C gives 100 * 4 / 5 = 80 °Ré, and -273.15 °C gives -218.52 °Ré.
		double value = celsius.value * 4.d / 5.d;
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
