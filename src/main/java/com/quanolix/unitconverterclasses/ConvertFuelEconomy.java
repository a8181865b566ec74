/*
 * Converts fuel economy by computing economyConstant * 100 / value in both directions. The formula
 * is its own inverse, so applying it twice returns the original value.
 */
package com.quanolix.unitconverterclasses;

import android.content.Context;

import com.quanolix.unitconverter.KeyboardBaseFragment;
import com.quanolix.unitconverter.ResultFragment;

public class ConvertFuelEconomy implements Converter {
	
	/**
	 * The constant that the reciprocal is scaled by; the constructors take it as a double or a
	 * long.
	 */
	private double economyConstant;
	
	public ConvertFuelEconomy(double unit_base) {
		
		economyConstant = unit_base;
	}
	
	public ConvertFuelEconomy(long unit_base) {
		
		economyConstant = unit_base;
	}
	
	@Override
	public UnitValue ConvertTo(UnitValue value) throws Exception {
		
		if (value.type == UnitValue.ValueType.String &&
				(value.text.endsWith("E") || value.text.endsWith("-")))
			throw new Exception("");
		
		// For example, with a constant of 1, a value of 5 gives 20, and 20 gives back 5. A zero
		// value is divided in double arithmetic, so it yields Infinity, or NaN when the constant
		// is also zero, rather than throwing.
		return new UnitValue(economyConstant * 100.0 / value.value);
	}
	
	@Override
	public UnitValue ConvertFrom(UnitValue value) throws Exception {
		
		if (value.type == UnitValue.ValueType.String &&
				(value.text.endsWith("E") || value.text.endsWith("-")))
			throw new Exception("");

		return new UnitValue(economyConstant * 100.0 / value.value);
	}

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
}
