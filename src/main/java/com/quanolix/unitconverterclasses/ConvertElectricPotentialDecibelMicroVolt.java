/*
 * Converts between decibel-microvolts and volts, with 0 dBµV equal to one microvolt. ConvertFrom
 * applies 10^(x/20) / 10^6, and ConvertTo applies 20 * log10(V * 10^6).
 */
package com.quanolix.unitconverterclasses;

import android.content.Context;

import com.quanolix.unitconverter.KeyboardBaseFragment;
import com.quanolix.unitconverter.ResultFragment;
import com.quanolix.unitconverter.UnitConverterHelper;

public class ConvertElectricPotentialDecibelMicroVolt implements Converter {

	@Override
	public KeyboardBaseFragment getConverterInputMethod(Context context) {
		return null;
	}

	@Override
	public ResultFragment getConverterOutputMethod() {
		return null;
	}

	@Override
	public UnitValue.ValueType getVariantType() {
		return UnitValue.ValueType.Double;
	}
	
	@Override
	public UnitValue ConvertFrom(UnitValue decibelMicroVolt) throws Exception {

		if (decibelMicroVolt.type == UnitValue.ValueType.String &&
				(decibelMicroVolt.text.endsWith("E") || decibelMicroVolt.text.endsWith("-")))
			throw new Exception("");

		// For example, 60 dBµV gives 1000 / 10^6 = 0.001 V.
		return new UnitValue(Math.pow(10, decibelMicroVolt.value / 20) / 1E6);
	}
	
	@Override
	public UnitValue ConvertTo(UnitValue volt) throws Exception {

		// Unfinished text gives an empty-text result here, not an exception.
		if (volt.type == UnitValue.ValueType.String &&
				(volt.text.endsWith("E") || volt.text.endsWith("-")))
			return new UnitValue("");
		
		// Non-positive voltage has no logarithm and throws the undefined text; 1 V gives 20 *
		// log10(10^6) = 120 dBµV.
		if (volt.value <= 0.0)
			throw new Exception(UnitConverterHelper.getUndefinedText());
		
		return new UnitValue(Math.log10(volt.value * 1E6) * 20);
	}

}
