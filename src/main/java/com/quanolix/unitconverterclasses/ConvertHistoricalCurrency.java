/*
 * Converts amounts for a currency found once by code in CurrencyRates, combining its stored rate
 * with the factor the current converter session holds for the same code. ConvertTo multiplies by
 * factor and rate and ConvertFrom divides by both, so each undoes the other.
 */
package com.quanolix.unitconverterclasses;

import android.content.Context;

import com.quanolix.unitconverter.Settings;
import com.quanolix.unitconverter.KeyboardBaseFragment;
import com.quanolix.unitconverter.RateUpdateFragment;
import com.quanolix.unitconverter.ResultFragment;

import inputmethod.DefaultInputMethod;

public class ConvertHistoricalCurrency implements Converter {
	
	private CurrencyRates.RateEntry currency = null;
	/**
	 * Re-read from the session on every conversion, so it reflects whatever the session's currency
	 * unit holds at call time, not at construction.
	 */
	private double ReplacementUnitFactor = 0.0;
	
	public ConvertHistoricalCurrency(String code) {
		
		currency = CurrencyRates.findRate(code);
	}

	@Override
	public UnitValue ConvertFrom(UnitValue originalValue) throws Exception {
		
		if (originalValue.type == UnitValue.ValueType.String &&
				(originalValue.text.endsWith("E") || originalValue.text.endsWith("-")))
			throw new Exception("");

		// An unknown code leaves currency null, and both conversions then return null instead of a
		// value.
		if (currency == null) return null;		
		
		ReplacementUnitFactor = Settings.converterSession.findUnitByDescription(UnitDefinitions.UnitCategory.CURRENCY, currency.code).factor;
		
		// For example, factor 2, rate 4 and value 24 give 1 / 2 * 24 / 4 = 3.
		return new UnitValue(1 / ReplacementUnitFactor * originalValue.value / currency.rate);
	}
	
	@Override
	public KeyboardBaseFragment getConverterInputMethod(Context context) {
		
		DefaultInputMethod input = new RateUpdateFragment();
		input.onKeyboardAttached(context);
		
		return input;
	}

	@Override
	public ResultFragment getConverterOutputMethod() {
		
		return null;
	}

	@Override
	public UnitValue ConvertTo(UnitValue originalValue) throws Exception {
		
		if (originalValue.type == UnitValue.ValueType.String &&
				(originalValue.text.endsWith("E") || originalValue.text.endsWith("-")))
			throw new Exception("");

		if (currency == null) return null;
	
		ReplacementUnitFactor = Settings.converterSession.findUnitByDescription(UnitDefinitions.UnitCategory.CURRENCY, currency.code).factor;

		// With the same factor 2 and rate 4, a value of 3 gives 2 * 3 * 4 = 24, the reverse of
		// ConvertFrom.
		return new UnitValue(ReplacementUnitFactor * originalValue.value * currency.rate);
	}

	@Override
	public UnitValue.ValueType getVariantType() {

		return UnitValue.ValueType.Double;
	}
}
