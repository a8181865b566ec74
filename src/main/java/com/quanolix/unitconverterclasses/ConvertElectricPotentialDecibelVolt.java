/*
 * Converts between decibel-volts and volts, with 0 dBV equal to 1 V. ConvertFrom computes
 * 10^(x/20), and ConvertTo computes 20 * log10(V).
 */
package com.quanolix.unitconverterclasses;

import android.content.Context;

import com.quanolix.unitconverter.KeyboardBaseFragment;
import com.quanolix.unitconverter.ResultFragment;
import com.quanolix.unitconverter.UnitConverterHelper;

public class ConvertElectricPotentialDecibelVolt implements Converter {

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
	public UnitValue ConvertFrom(UnitValue decibelVolt) throws Exception {
		
		if (decibelVolt.type == UnitValue.ValueType.String &&
				(decibelVolt.text.endsWith("E") || decibelVolt.text.endsWith("-")))
			throw new Exception("");
		
		// For example, 20 dBV gives 10 V and -20 dBV gives 0.1 V.
		return new UnitValue(Math.pow(10, decibelVolt.value / 20));
	}
	
	@Override
	public UnitValue ConvertTo(UnitValue volt) throws Exception {

		// Unfinished text returns an empty-text value instead of throwing.
		if (volt.type == UnitValue.ValueType.String &&
				(volt.text.endsWith("E") || volt.text.endsWith("-")))
			return new UnitValue("");
		
		// Zero or negative volts throw the undefined text because log10 is not defined there; 0.5
		// V gives about -6.02 dBV.
		if (volt.value <= 0.0)
			throw new Exception(UnitConverterHelper.getUndefinedText());
		
		return new UnitValue(Math.log10(volt.value) * 20);
	}

}
