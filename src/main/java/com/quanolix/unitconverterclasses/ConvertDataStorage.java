/*
 * Converts data sizes through bits. unitbits holds how many bits one unit equals, ConvertFrom
 * multiplies a value into bits, and ConvertTo divides bits back into this unit.
 */
package com.quanolix.unitconverterclasses;

import android.content.Context;

import com.quanolix.unitconverter.KeyboardBaseFragment;
import com.quanolix.unitconverter.ResultFragment;

import inputmethods.LengthInputMethod;

public class ConvertDataStorage implements Converter {
	
	private UnitValue unitbits = new UnitValue(0L);

	public ConvertDataStorage(long byte_size) {
		
		// A byte count is stored in bits; for example, 1024 bytes gives 8192.
		unitbits.longValue = byte_size * 8;
	}

	public ConvertDataStorage(UnitValue scale) {
		
		unitbits = UnitValue.scale(scale, 8);
	}

	// The boolean marks a size that is already given in bits
	public ConvertDataStorage(long byte_size, boolean inBits) {

		unitbits.longValue = byte_size;
	}

	public ConvertDataStorage(UnitValue scale, boolean inBits) {

		unitbits = scale;
	}

	@Override
	public UnitValue ConvertTo(UnitValue bits) {

		// With unitbits at 8192, 16384 bits gives 2 units.
		return UnitValue.divide(bits, unitbits);
	}

	@Override
	public UnitValue ConvertFrom(UnitValue value) throws Exception {
		
		// Text still ending in "E" or "-" has an exponent or sign with no digits after it, so it
		// throws with an empty message instead of being multiplied.
		if (value.type == UnitValue.ValueType.String &&
				(value.text.endsWith("E") || value.text.endsWith("-")))
			throw new Exception("");
		
		return UnitValue.multiply(value, unitbits);
	}

	@Override
	public UnitValue.ValueType getVariantType() {

		return UnitValue.ValueType.Long;
	}

	@Override
	public KeyboardBaseFragment getConverterInputMethod(Context context) {

		KeyboardBaseFragment input = null;

		// Only the one-bit unit gets a LengthInputMethod keyboard; every other size returns null.
		if (unitbits.longValue == 1) {

			input = new LengthInputMethod();
			input.onKeyboardAttached(context);
		}

		return input;
	}

	@Override
	public ResultFragment getConverterOutputMethod() {
		return null;
	}
}
