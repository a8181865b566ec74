/*
 * Converts between Roman numeral text and whole numbers from 0 to 3999. ConvertFrom reads the
 * symbols right to left and builds a long, and ConvertTo turns each decimal digit into symbols.
 * Both use index arithmetic on one ordered symbol table. Any rejected input returns the same
 * shared error value, whose longValue is -1.
 */
package com.quanolix.unitconverterclasses;

import android.content.Context;

import com.quanolix.unitconverter.CalculatorDisplayFragment;
import com.quanolix.unitconverter.KeyboardBaseFragment;
import com.quanolix.unitconverter.ResultFragment;
import com.quanolix.unitconverter.SpacedCopyFragment;
import com.quanolix.unitconverter.UnitConverterHelper;

public class ConvertRoman implements Converter
{
	/**
	 * Ordered by value: index 2k holds 10^k and index 2k+1 holds 5·10^k. The subtraction checks
	 * and ConvertTo's index steps depend on this order.
	 */
	private RomanDigit[] RomanNumeral = {
			new RomanDigit("I", 1),
			new RomanDigit("V", 5),
			new RomanDigit("X", 10),
			new RomanDigit("L", 50),
			new RomanDigit("C", 100),
			new RomanDigit("D", 500),
			new RomanDigit("M", 1000)
	};

	/**
	 * Returns the table index of a symbol, or -1 for any other character, which ConvertFrom treats
	 * as an error.
	 */
	private int FindRomanDigit(char symbol)
	{
		for (int i = 0; i < RomanNumeral.length; ++ i)
			if (RomanNumeral[i].symbol.charAt(0) == symbol)
				return i;

		return -1;
	}

	// Roman numerals are defined between 1 and 3999

	private UnitValue Error;

	public ConvertRoman()
	{
		Error = new UnitValue(UnitConverterHelper.getErrorText());

		// A longValue of -1 sets the error apart from every valid result, since all of those are 0
		// or more.
		Error.longValue = -1;
	}

	@Override
	public UnitValue ConvertFrom(UnitValue value)
	{
		// Upper-casing lets lowercase input match. Empty text skips the loop and yields 0.
		String symbols = value.text.toUpperCase();

		UnitValue result = new UnitValue(0L);

		Boolean subtractiveForm = false;

		int previous = -1, current, repeatSeries = 0;
		
		for (int i = symbols.length() - 1; i >= 0; -- i)
		{
			current = FindRomanDigit(symbols.charAt(i));

			if (current == previous)
				++ repeatSeries;
			else
				repeatSeries = 0;
			
			// repeatSeries reaches 3 on the fourth equal symbol in a row, so "IIII" is rejected. A
			// subtracted symbol may not repeat, as in "IIX". It may also be at most two indices
			// smaller, so "IX" passes but "IC" does not, and never a five (odd index), so "VX" fails.
			if (repeatSeries >= 3)
				return Error;
			else if (current == -1)
				return Error;
			else if (previous == current && subtractiveForm)
				return Error;
			else if (previous != -1 && previous > current)
			{
				if (subtractiveForm)
					return Error;
				else if (previous == -1 || previous - current > 2 || current % 2 == 1)
					return Error;
				else
				{
					result.longValue -= RomanNumeral[current].value;

					subtractiveForm = true;
				}
			}
			else
			{
				// The sum is checked after every addition, so any total above 3999 is rejected as
				// soon as it appears.
				if ((result.longValue += RomanNumeral[current].value) > 3999)
					return Error;

				subtractiveForm = false;
			}

			previous = current;
		}

		return result;
	}

	@Override
	public UnitValue ConvertTo(UnitValue value)
	{
		UnitValue result = new UnitValue("");
		
		// Digits are read from the right. currentRomanDigit steps by 2 per digit, so the unit
		// symbol is I, X, C and then M, with the five at +1 and the next ten at +2.
		String decimalDigits = Long.toString(value.longValue);

		// A value of 0 passes and gives empty text, because digit '0' adds nothing. Up to 3999 the
		// thousands digit is at most 3, so index 7 is never read.
		if (value.longValue < 0 || value.longValue > 3999)
			return Error;

		// For 1994, '4' gives IV, '9' gives XC, '9' gives CM and '1' gives M. Each is prepended,
		// giving MCMXCIV.
		for (int i = decimalDigits.length() - 1, currentRomanDigit = 0; i >= 0; --i, currentRomanDigit += 2)
			switch (decimalDigits.charAt(i))
			{
				case '1':
					result.text = RomanNumeral[currentRomanDigit].symbol + result.text;
					
					break;

				case '2':
					result.text = RomanNumeral[currentRomanDigit].symbol + RomanNumeral[currentRomanDigit].symbol + result.text;
					
					break;

				case '3':
					result.text = RomanNumeral[currentRomanDigit].symbol + RomanNumeral[currentRomanDigit].symbol + RomanNumeral[currentRomanDigit].symbol + result.text;

					break;

				default:
				case '0':
					break;

				case '4':
					result.text = RomanNumeral[currentRomanDigit].symbol + RomanNumeral[currentRomanDigit + 1].symbol + result.text;

					break;

				case '5':
					result.text = RomanNumeral[currentRomanDigit + 1].symbol + result.text;

					break;

				case '6':
					result.text = RomanNumeral[currentRomanDigit + 1].symbol + RomanNumeral[currentRomanDigit].symbol + result.text;

					break;

				case '7':
					result.text = RomanNumeral[currentRomanDigit + 1].symbol + RomanNumeral[currentRomanDigit].symbol + RomanNumeral[currentRomanDigit].symbol + result.text;

					break;

				case '8':
					result.text = RomanNumeral[currentRomanDigit + 1].symbol + RomanNumeral[currentRomanDigit].symbol + RomanNumeral[currentRomanDigit].symbol + RomanNumeral[currentRomanDigit].symbol + result.text;

					break;

				case '9':
					result.text = RomanNumeral[currentRomanDigit].symbol + RomanNumeral[currentRomanDigit + 2].symbol + result.text;

					break;
			}
		
		return result;
	}

	@Override
	public UnitValue.ValueType getVariantType()
	{
		return UnitValue.ValueType.String;
	}
	
	@Override
	public KeyboardBaseFragment getConverterInputMethod(Context context)
	{
		CalculatorDisplayFragment result = new CalculatorDisplayFragment();
		
		String roman = "";
		
		// Joins the seven symbols in table order as the unit string for the calculator display.
		for (int i = 0; i < RomanNumeral.length; ++ i)
			roman += RomanNumeral[i].symbol;

		result.setUnit(roman, context);
		
		return result;
	}
	
	@Override
	public ResultFragment getConverterOutputMethod()
	{
		return new SpacedCopyFragment();
	}

	/**
	 * Each symbol is one character, and FindRomanDigit compares only the first one.
	 */
	private class RomanDigit
	{
		private String symbol;
		private int value;
		
		private RomanDigit(String symbol, int value)
		{
			this.symbol = symbol;
			this.value = value;
		}
	}
}
