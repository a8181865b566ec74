/*
 * Converts between decamired and Celsius by way of kelvin. Decamired is 100000 divided by the
 * kelvin value, so the scale is reciprocal and a higher figure means colder. Both directions
 * return an empty value for half-typed text and throw the below-absolute-zero message for
 * impossible input.
 */
package com.quanolix.unitconverterclasses;

import android.content.Context;

import com.quanolix.unitconverter.KeyboardBaseFragment;
import com.quanolix.unitconverter.ResultFragment;
import com.quanolix.unitconverter.UnitConverterHelper;

import inputmethods.LengthInputMethod;

public class ConvertTemperatureDecamired implements Converter
{
	@Override
	public UnitValue ConvertFrom(UnitValue decamired) throws Exception
	{
		//T=100000/x-273.15
		UnitValue result;
		if (decamired.type == UnitValue.ValueType.String)
		{
			// Text ending in "E" or "-" is an exponent or sign still being typed, so an empty
			// result is returned instead of a number.
			if ((decamired.text.endsWith("E")) || (decamired.text.endsWith("-")))
			{
				result = new UnitValue("");
				return result;
			}
		}
		// A negative value is below absolute zero and is rejected with a message.
		if (decamired.value < 0.d)
		{
			throw new Exception(UnitConverterHelper.getBelowAbsoluteZeroText());
		}
		// Example: 50 decamired gives 100000 / 50 = 2000 K, and minus 273.15 that is 1726.85 °C.
		double value = 100000.d / decamired.value - 273.15d;
		result = new UnitValue(value);
		return result;
	}
	@Override
	public UnitValue ConvertTo(UnitValue celsius) throws Exception
	{
		//x=100000/(T+273.15)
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
		// Adding 273.15 turns Celsius into kelvin before the reciprocal is taken; 1726.85 °C gives
		// 100000 / 2000 = 50.
		double value = 100000.d / (celsius.value + 273.15d);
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
