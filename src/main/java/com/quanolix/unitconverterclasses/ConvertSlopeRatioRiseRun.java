/*
 * Converts between rise-to-run text split by a full-width colon and an angle in full turns, as
 * ConvertSlopePercentRiseRun does. ConvertFrom parses the two numbers and takes the arctangent of
 * rise over run. ConvertTo writes the angle back as "1", the colon, and then the cotangent.
 */
package com.quanolix.unitconverterclasses;

import android.content.Context;

import com.quanolix.unitconverter.CalculatorDisplayFragment;
import com.quanolix.unitconverter.KeyboardBaseFragment;
import com.quanolix.unitconverter.ResultFragment;
import com.quanolix.unitconverter.UnitConverterHelper;

public class ConvertSlopeRatioRiseRun implements Converter
{
	/**
	 * This is a full-width colon, not ASCII ':'. Input is split only on this character.
	 */
	private final char colon = '：';
	
	// slightly more complex than standard code due to handling ':' inside
	@Override
	public UnitValue ConvertFrom(UnitValue input) throws Exception
	{
		// Text ending in "E" or "-" is also rejected, because it is an unfinished number.
		String value = input.text;

		// contains at least one ':' and doesn't ends, nor starts with ':'
		if (!value.contains(Character.toString(colon)) || value.endsWith(Character.toString(colon)) || value.startsWith(Character.toString(colon))  || value.endsWith("E") || value.endsWith("-"))
			throw new Exception("");
			
		double rise = 0, run = 0;
		
		String numberString = "";
		int position = 0, length = value.length();
		
		// A second colon throws, and so does rise or run text that fails to parse.
		for (int state = 0; position < length; ++ position)
		{
			char currentChar = value.charAt(position);
			
			if (currentChar != colon)
				numberString += currentChar;
			else
			{
				switch (state)
				{
					case 0:
						// first ':' in the string: get rise
						try { rise = Double.parseDouble(numberString); } catch (Exception ex) { throw new Exception(UnitConverterHelper.getErrorText()); }
						numberString = "";

						++ state;
						
						break;
						
					case 1:
						throw new Exception(UnitConverterHelper.getErrorText());
				}
			}
		}
		
		// Whatever follows the colon is parsed as the run.
		try { run = Double.parseDouble(numberString); } catch (Exception ex) { throw new Exception(UnitConverterHelper.getErrorText()); }

		// A zero run with a nonzero rise is vertical, which is a quarter turn. For "1：2",
		// atan(0.5) is about 0.4636 radians, or about 0.0738 turns.
		if (run == 0 && rise == 0)
			throw new Exception(UnitConverterHelper.getErrorText());
		else if (run == 0)
			return new UnitValue(0.25);
		else		
		  return new UnitValue(Math.atan(rise / run) * 180 / (360 * Math.PI));
	}
	
	@Override
	public UnitValue ConvertTo(UnitValue input)
	{
		// A level angle has no finite cotangent, so the ratio is undefined.
		if (input.value == 0)
			return new UnitValue(UnitConverterHelper.getUndefinedText());
		
		if (TextUtils2.isAnyOf(Math.abs(input.value - (int)input.value), 0.25, 0.75))
			return new UnitValue(1 + Character.toString(colon) + "0");
		else
		{
			// The cotangent is the run for a rise of 1, so 0.125 turns gives "1：1". If the
			// formatted text equals the not-a-number text, the overflow text is returned instead.
			String rise = TextUtils2.formatNumber(1 / Math.tan(input.value * 360 * Math.PI / 180)).trim();

			if (rise.equals(UnitConverterHelper.getNotANumberText()))
				return new UnitValue(UnitConverterHelper.getOverflowText());
			
		  return new UnitValue(1 + Character.toString(colon) + rise);
		}
	}
	
	@Override
	public KeyboardBaseFragment getConverterInputMethod(Context context)
	{
		CalculatorDisplayFragment keyboardFragment = new CalculatorDisplayFragment();
		
		// Appends the full-width colon to the rest of the unit string given to the display.
		keyboardFragment.setUnit("1:9-0." + colon, context);
		
		return keyboardFragment;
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
