/*
 * Converts between Fahrenheit and Celsius with the linear formulas noted in each method. Values
 * under absolute zero, -459.67 °F or -273.15 °C, are rejected, and an empty value is returned
 * while a number is still being typed. The Rankine converter reuses both methods.
 */
package com.quanolix.unitconverterclasses;

import android.content.Context;

import com.quanolix.unitconverter.KeyboardBaseFragment;
import com.quanolix.unitconverter.ResultFragment;
import com.quanolix.unitconverter.UnitConverterHelper;

public class ConvertTemperatureFahrenheit implements Converter
{
	@Override
	public UnitValue ConvertFrom(UnitValue fahrenheit) throws Exception
	{
		//T=(x-32)*5/9
		UnitValue result;
		if (fahrenheit.type == UnitValue.ValueType.String)
		{
			if ((fahrenheit.text.endsWith("E")) || (fahrenheit.text.endsWith("-")))
			{
				result = new UnitValue("");
				return result;
			}
		}
		if (fahrenheit.value < -459.67d)
		{
			throw new Exception(UnitConverterHelper.getBelowAbsoluteZeroText());
		}
		// Example: 212 °F gives (180 * 5) / 9 = 100 °C, and -459.67 °F gives -273.15 °C.
		double value = ((fahrenheit.value - 32.d) * 5.d) / 9.d;
		result = new UnitValue(value);
		//Clamp to absolute zero
		if (result.value < -273.15d)
		{
			// Keeps the result from ending up under -273.15 when the input sits at the -459.67
			// limit, for instance through rounding.
			result.value = -273.15d;
		}
		return result;
	}
	@Override
	public UnitValue ConvertTo(UnitValue celsius) throws Exception
	{
		//x=(9*T)/5+32
		UnitValue result;
		if (celsius.type == UnitValue.ValueType.String)
		{
			if ((celsius.text.endsWith("E")) || (celsius.text.endsWith("-")))
			{
				result = new UnitValue("");
				return result;
			}
		}
		if (celsius.value < -273.15d)
		{
			throw new Exception(UnitConverterHelper.getBelowAbsoluteZeroText());
		}
		// Example: 100 °C gives 900 / 5 + 32 = 212 °F.
		double value = (9.d * celsius.value) / 5.d + 32.d;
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
