/*
 * Converts between Planck temperature and Celsius by scaling kelvin with the constant held in the
 * class field. Negative Planck values and Celsius under -273.15 are rejected with the
 * below-absolute-zero message, and half-typed input gives an empty value.
 */
package com.quanolix.unitconverterclasses;

import android.content.Context;

import com.quanolix.unitconverter.KeyboardBaseFragment;
import com.quanolix.unitconverter.ResultFragment;
import com.quanolix.unitconverter.UnitConverterHelper;

public class ConvertTemperaturePlanckTemperature implements Converter
{
	/**
	 * Kelvin per Planck temperature unit; ConvertFrom multiplies by this value and ConvertTo
	 * divides by it.
	 */
	private final double PlanckTemperatureInKelvin = 1.416808E32d;
	@Override
	public UnitValue ConvertFrom(UnitValue planckTemperature) throws Exception
	{
		//T=x*1.416808*10^32-273.15
		if (planckTemperature.type == UnitValue.ValueType.String)
		{
			if ((planckTemperature.text.endsWith("E")) || (planckTemperature.text.endsWith("-")))
			{
				return new UnitValue("");
			}
		}
		if (planckTemperature.value < 0.d)
		{
			throw new Exception(UnitConverterHelper.getBelowAbsoluteZeroText());
		}
		// Example: 1E-30 gives 1E-30 * 1.416808E32 = 141.6808 K, which is -131.4692 °C.
		double value = planckTemperature.value * PlanckTemperatureInKelvin - 273.15d;
		//Clamp to absolute zero
		if (value < -273.15d)
		{
			// Holds the Celsius result at the same -273.15 floor that the other converters here
			// keep.
			value = -273.15d;
		}
		return new UnitValue(value);
	}
	@Override
	public UnitValue ConvertTo(UnitValue celsius) throws Exception
	{
		//x=(T+273.15)/(1.416808*10^32)
		if (celsius.type == UnitValue.ValueType.String)
		{
			if ((celsius.text.endsWith("E")) || (celsius.text.endsWith("-")) || (celsius.text.equals("")))
			{
				return new UnitValue("");
			}
		}
		if (celsius.value < -273.15d)
		{
			throw new Exception(UnitConverterHelper.getBelowAbsoluteZeroText());
		}
		// Example: 26.85 °C is 300 K, and 300 / 1.416808E32 is about 2.117E-30.
		return new UnitValue((celsius.value + 273.15d) / PlanckTemperatureInKelvin);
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
