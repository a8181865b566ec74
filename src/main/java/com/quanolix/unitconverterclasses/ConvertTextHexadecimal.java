/*
 * Converts text to hexadecimal and back, using four upper-case hex digits for each UTF-16 char.
 * ConvertFrom strips spaces, checks that every character is a hex digit, then decodes the digits
 * in groups of four.
 */
package com.quanolix.unitconverterclasses;

import android.content.Context;

import com.quanolix.unitconverter.CalculatorDisplayFragment;
import com.quanolix.unitconverter.KeyboardBaseFragment;
import com.quanolix.unitconverter.ResultFragment;
import com.quanolix.unitconverter.UnitConverterHelper;

public class ConvertTextHexadecimal implements Converter
{
	@Override
	public UnitValue ConvertFrom(UnitValue value) throws Exception
	{
		String result = "";
		final String strHex = value.text.trim().replace(" ", "").toUpperCase();
		for (int i = 0; i < strHex.length(); i++)
		{
			final char digit = strHex.charAt(i);
			if ((Character.isDigit(digit)) || (TextUtils2.isCharInRange(digit, 'A', 'F')))
			{
				//OK
			}
			else
			{
				// Any character that is not a hex digit rejects the whole input with the error
				// text before any decoding starts.
				throw new Exception(UnitConverterHelper.getErrorText());
			}
		}
		int position = 0;
		while (true)
		{
			if (position >= strHex.length())
			{
				break;
			}
			// A trailing group shorter than four digits is skipped, so "00480" decodes to just
			// "H".
			if (position + 4 <= strHex.length())
			{
				final String current = strHex.substring(position, position + 4);
				final int charCode = Integer.parseInt(current, 16);
				result += (char) charCode;
			}
			position += 4;
		}
		return new UnitValue(result);
	}
	@Override
	public UnitValue ConvertTo(UnitValue value)
	{
		UnitValue result = new UnitValue("");
		for (int i = 0; i < value.text.length(); i++)
		{
			// Example: "Hi" gives 0048 and 0069, because %04x pads each char code to four digits;
			// the letters are upper-cased afterwards.
			result.text = TextUtils2.joinWords(result.text, String.format("%04x", (int) value.text.charAt(i)));
		}
		result.text = result.text.toUpperCase();
		return result;
	}
	@Override
	public KeyboardBaseFragment getConverterInputMethod(Context context)
	{
		CalculatorDisplayFragment result = new CalculatorDisplayFragment();
		result.setUnit("1:90A:F", context);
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
