/*
 * Converts between kelvin and Celsius by a shift of 273.15. Negative kelvin and Celsius under
 * -273.15 throw the below-absolute-zero message, and half-typed numbers give an empty value. Its
 * input keyboard is a LengthInputMethod that is attached to the given context before it is handed
 * back.
 */
package com.quanolix.unitconverterclasses;

import android.content.Context;

import com.quanolix.unitconverter.KeyboardBaseFragment;
import com.quanolix.unitconverter.ResultFragment;
import com.quanolix.unitconverter.UnitConverterHelper;

import inputmethods.LengthInputMethod;

public class ConvertTemperatureKelvin implements Converter
{
	@Override
	public UnitValue ConvertFrom(UnitValue kelvin) throws Exception
	{
		//T=x-273.15
		UnitValue result;
		if (kelvin.type == UnitValue.ValueType.String)
		{
			if ((kelvin.text.endsWith("E")) || (kelvin.text.endsWith("-")))
			{
				result = new UnitValue("");
				return result;
			}
		}
		if (kelvin.value < 0.d)
		{
			throw new Exception(UnitConverterHelper.getBelowAbsoluteZeroText());
		}
		// Example: 300 K gives 26.85 °C, and 0 K, the lowest value past the check, gives -273.15
		// °C.
		double value = kelvin.value - 273.15d;
		result = new UnitValue(value);
		//Clamp to absolute zero
		if (result.value < -273.15d)
		{
			result.value = -273.15d;
		}
		return result;
	}
	@Override
	public UnitValue ConvertTo(UnitValue celsius) throws Exception
	{
		//x=T+273.15
		UnitValue result;
		if (celsius.type == UnitValue.ValueType.String)
		{
			// Unlike ConvertFrom, this method also treats empty text as input not yet entered and
			// returns an empty value.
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
		// Example: -273.15 °C gives 0 K, the lower end that the check above accepts.
		double value = celsius.value + 273.15d;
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
