package com.quanolix.unitconverterclasses;

import android.content.Context;

import com.quanolix.unitconverter.KeyboardBaseFragment;
import com.quanolix.unitconverter.ResultFragment;

import inputmethods.LengthInputMethod;

public class ConvertDataTransferRate implements Converter {
	
	private UnitValue unitbits = new UnitValue(0L);
	
	/**
	 * Gives the seconds in one period, so a per-period rate is divided down to bits per second.
	 */
	private UnitValue SecondsInTimePeriod(char time_period) {
		
		switch (time_period) {
		
			case 'm': // Minutes
				return new UnitValue(60L);
		
			case 'h': // Hours
				return new UnitValue(3600L);
		
			case 'd': // Days
				return new UnitValue(86400L);
		
			case 'w': // Weeks
				return new UnitValue(604800L);
		}
		
		// Seconds and any other period
		return new UnitValue(1L);
	}
	
	public ConvertDataTransferRate(long byte_size) {

		unitbits.longValue = byte_size * 8;
	}
	
	public ConvertDataTransferRate(UnitValue scale) {
		
		unitbits = UnitValue.scale(scale, 8);
	}
	
	// The boolean marks a size that is already given in bits
	public ConvertDataTransferRate(long byte_size, boolean inBits) {

		unitbits.longValue = byte_size;
	}
	
	public ConvertDataTransferRate(UnitValue scale, boolean inBits) {

		unitbits = scale;
	}
	
	public ConvertDataTransferRate(long byte_size, char time_period) {
		
		// For example, 1000 bytes per 'h' gives 1000 * 8 / 3600 = 2.22 bits per second.
		unitbits = UnitValue.divide(new UnitValue(byte_size * 8), SecondsInTimePeriod(time_period));
	}
	
	public ConvertDataTransferRate(UnitValue scale, char time_period) {
		
		unitbits = UnitValue.divide(UnitValue.scale(scale, 8), SecondsInTimePeriod(time_period));
	}
	
	public ConvertDataTransferRate(long byte_size, boolean inBits, char time_period) {
		
		// The flag only selects this overload, so byte_size is taken as bits with no factor of 8.
		unitbits = UnitValue.divide(new UnitValue(byte_size), SecondsInTimePeriod(time_period));
	}
	
	public ConvertDataTransferRate(UnitValue scale, boolean inBits, char time_period) {
		
		unitbits = UnitValue.divide(scale, SecondsInTimePeriod(time_period));
	}
	
	@Override
	public UnitValue ConvertTo(UnitValue bitsPerSecond) {
		
		return UnitValue.divide(bitsPerSecond, unitbits);
	}

	@Override
	public UnitValue ConvertFrom(UnitValue value) throws Exception {
		
		// Text ending in "E" or "-" throws with an empty message before any multiplication.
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

		// Only a rate of exactly one bit per unit gets the keyboard, for example 1 with inBits and
		// 's'.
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
