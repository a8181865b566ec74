/*
 * Converts between Rankine and Celsius by going through Fahrenheit. Rankine minus 459.67 is
 * Fahrenheit, and the Fahrenheit converter does the rest in both directions, including its own
 * limit checks and its clamping.
 */
package com.quanolix.unitconverterclasses;

import android.content.Context;

import com.quanolix.unitconverter.KeyboardBaseFragment;
import com.quanolix.unitconverter.ResultFragment;
import com.quanolix.unitconverter.UnitConverterHelper;

import inputmethods.LengthInputMethod;

public class ConvertTemperatureRankine implements Converter
{
	@Override
	public UnitValue ConvertFrom(UnitValue rankine) throws Exception
	{
		//F=x-459.67, then Fahrenheit to Celsius
		if (rankine.type == UnitValue.ValueType.String)
		{
			if ((rankine.text.endsWith("E")) || (rankine.text.endsWith("-")))
			{
				return new UnitValue("");
			}
		}
		if (rankine.value < 0.d)
		{
			throw new Exception(UnitConverterHelper.getBelowAbsoluteZeroText());
		}
		// Example: 491.67 °R becomes 32 °F, which the Fahrenheit converter turns into 0 °C; 0 °R
		// becomes -459.67 °F and so -273.15 °C.
		return new ConvertTemperatureFahrenheit().ConvertFrom(new UnitValue(rankine.value - 459.67d));
	}
	@Override
	public UnitValue ConvertTo(UnitValue celsius) throws Exception
	{
		//y=x+459.67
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
		if (celsius.value == -273.15d)
		{
			// Absolute zero is answered directly with 0, so the result is exactly 0 instead of
			// whatever the trip through Fahrenheit and back would give.
			result = new UnitValue(0.d);
			return result;
		}
		// Example: 100 °C becomes 212 °F from the Fahrenheit converter, and plus 459.67 that is
		// 671.67 °R.
		double value = new ConvertTemperatureFahrenheit().ConvertTo(celsius).value + 459.67d;
		result = new UnitValue(value);
		return result;
	}
	@Override
	public KeyboardBaseFragment getConverterInputMethod(Context context)
	{
		LengthInputMethod result = new LengthInputMethod();
		result.onKeyboardAttached(context);
		return result;
	}
	@Override
	public UnitValue.ValueType getVariantType()
	{
		return UnitValue.ValueType.Double;
	}
	@Override
	public ResultFragment getConverterOutputMethod()
	{
		return null;
	}
}
