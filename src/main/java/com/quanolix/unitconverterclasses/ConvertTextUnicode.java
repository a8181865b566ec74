/*
 * Pairs text with a String value type and with a number input fragment that carries the Unicode
 * hint. Both conversion methods return a new UnitValue with empty text, whatever the input.
 */
package com.quanolix.unitconverterclasses;

import android.content.Context;

import com.quanolix.unitconverter.KeyboardBaseFragment;
import com.quanolix.unitconverter.NumberInputFragment;
import com.quanolix.unitconverter.R;
import com.quanolix.unitconverter.ResultFragment;

public class ConvertTextUnicode implements Converter
{
	@Override
	public UnitValue ConvertFrom(UnitValue value)
	{
		return new UnitValue("");
	}
	@Override
	public UnitValue ConvertTo (UnitValue value)
	{
		return new UnitValue("");
	}
	@Override
	public KeyboardBaseFragment getConverterInputMethod(Context context)
	{
		NumberInputFragment result = new NumberInputFragment();
		result.setHintResId(R.string.textUnicodeHint);
		return result;
	}
	@Override
	public UnitValue.ValueType getVariantType()
	{
		return UnitValue.ValueType.String;
	}
	@Override
	public ResultFragment getConverterOutputMethod()
	{
		return null;
	}
}
