/*
 * Converts between mired and Celsius through kelvin. Mired is 1000000 divided by the kelvin value,
 * which is ten times the decamired figure for the same temperature. Negative mired and Celsius
 * under -273.15 throw the below-absolute-zero message, and half-typed numbers give an empty value.
 */
package com.quanolix.unitconverterclasses;

import android.content.Context;

import com.quanolix.unitconverter.KeyboardBaseFragment;
import com.quanolix.unitconverter.ResultFragment;
import com.quanolix.unitconverter.UnitConverterHelper;

import inputmethods.LengthInputMethod;

public class ConvertTemperatureMired implements Converter
{
	@Override
	public UnitValue ConvertFrom(UnitValue mired) throws Exception
	{
		//T=1000000/x-273.15
		UnitValue result;
		if (mired.type == UnitValue.ValueType.String)
		{
			if ((mired.text.endsWith("E")) || (mired.text.endsWith("-")))
			{
				result = new UnitValue("");
				return result;
			}
		}
		// A negative value is below absolute zero and is rejected with a message.
		if (mired.value < 0.d)
		{
			throw new Exception(UnitConverterHelper.getBelowAbsoluteZeroText());
		}
		// Example: 200 mired gives 1000000 / 200 = 5000 K, which is 4726.85 °C.
		double value = 1000000.d / mired.value - 273.15d;
		result = new UnitValue(value);
		return result;
	}
	@Override
	public UnitValue ConvertTo(UnitValue celsius) throws Exception
	{
		//x=1000000/(T+273.15)
		UnitValue result;
		if (celsius.type == UnitValue.ValueType.String)
		{
			// Empty text also counts as incomplete input here, so an empty value is returned
			// before the number is read.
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
		// Example: 4726.85 °C plus 273.15 is 5000 K, and 1000000 / 5000 = 200 mired.
		double value = 1000000.d / (celsius.value + 273.15d);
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
