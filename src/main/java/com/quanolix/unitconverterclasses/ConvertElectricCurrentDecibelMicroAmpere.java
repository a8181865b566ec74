/*
 * Converts between decibel-microamperes and amperes, with 0 dBµA equal to one microampere.
 * ConvertFrom applies 10^(x/20) / 10^6, and ConvertTo applies 20 * log10(A * 10^6).
 */
package com.quanolix.unitconverterclasses;

import android.content.Context;

import com.quanolix.unitconverter.KeyboardBaseFragment;
import com.quanolix.unitconverter.ResultFragment;
import com.quanolix.unitconverter.UnitConverterHelper;

public class ConvertElectricCurrentDecibelMicroAmpere implements Converter {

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
	public UnitValue ConvertFrom(UnitValue decibelMicroAmpere) throws Exception {

		if (decibelMicroAmpere.type == UnitValue.ValueType.String &&
				(decibelMicroAmpere.text.endsWith("E") || decibelMicroAmpere.text.endsWith("-")))
			throw new Exception("");

		// For example, 120 dBµA gives 10^6 / 10^6 = 1 A.
		return new UnitValue(Math.pow(10, decibelMicroAmpere.value / 20) / 1E6);
	}
	
	@Override
	public UnitValue ConvertTo(UnitValue ampere) throws Exception {

		// Unfinished text returns an empty-text value here rather than throwing as ConvertFrom
		// does.
		if (ampere.type == UnitValue.ValueType.String &&
				(ampere.text.endsWith("E") || ampere.text.endsWith("-")))
			return new UnitValue("");
		
		// Zero or negative current has no logarithm, so it throws the helper's undefined text.
		// Otherwise 0.001 A gives 20 * log10(1000) = 60 dBµA.
		if (ampere.value <= 0.0)
			throw new Exception(UnitConverterHelper.getUndefinedText());
		
		return new UnitValue(Math.log10(ampere.value * 1E6) * 20);
	}

}
