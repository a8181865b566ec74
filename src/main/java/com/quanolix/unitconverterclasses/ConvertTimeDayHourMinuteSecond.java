/*
 * Parses a duration typed as numbers, each followed by a day, hour, minute or second marker, into
 * a total in seconds; the four markers are the characters of the inherited extrabuttons string.
 * Parsing makes three passes over the text: it validates the characters, checks the order of the
 * markers, then sums each number times its unit in seconds. ConvertTo turns seconds back into days
 * and hands them to the inherited ConvertDayToDayHourMinuteSecond for formatting.
 */
package com.quanolix.unitconverterclasses;

import com.quanolix.unitconverter.Settings;
import com.quanolix.unitconverter.UnitConverterHelper;

public class ConvertTimeDayHourMinuteSecond extends ConvertTimeDayToDayHourMinuteSecondDirect implements Converter
{
	private double ConvertDayHourMinuteSecondToSecond(String text) throws Exception
	{
		char decimalSeparator = TextUtils2.getDecimalSeparator();
		char groupingSeparator = TextUtils2.getGroupingSeparator();
		if (Settings.localizedDigits)
		{
			// With localized digits the decimal separator is taken to be '.', so the seconds step
			// below maps nothing.
			decimalSeparator = '.';
		}
		text = text.replace(" ", "");
		double sign = 1.0d;
		// A leading minus is stripped here and the sign applied to the final total; a later minus
		// can only be part of an exponent.
		if (text.startsWith("-"))
		{
			text = text.substring(1, text.length());
			sign = -1.0d;
		}
		for (int i = 0; i < text.length(); i++)
		{
			char digit = text.charAt(i);
			if ((Character.isDigit(digit)) || (TextUtils2.isAnyOf(digit, new Character[] { '.', groupingSeparator,
				extrabuttons.charAt(0), extrabuttons.charAt(1), extrabuttons.charAt(2), extrabuttons.charAt(3), 'E', '-' })))
			{
				//OK
			}
			else
			{
				throw new Exception(UnitConverterHelper.getErrorText());
			}
		}
		if (text.endsWith("E"))
		{
			// A trailing "E" or "-" is an unfinished number, and the exception carries an empty
			// message.
			throw new Exception("");
		}
		if (text.endsWith("-"))
		{
			throw new Exception("");
		}
		// mode holds the last marker seen, 1 to 4 for day through second, and the markers may not
		// go back to an earlier unit. For example, an hour marker after a minute marker throws the
		// error text.
		int mode = 0; //No unit found so far
		for (int i = 0; i < text.length(); i++)
		{
			char digit = text.charAt(i);
			if (digit == extrabuttons.charAt(0))
			{
				//Day conflicts with Hour, Minute or Second
				if (mode != 0)
				{
					throw new Exception(UnitConverterHelper.getErrorText());
				}
				mode = 1; //Day found
			}
			else if (digit == extrabuttons.charAt(1))
			{
				//Hour conflicts with Minute or Second
				if (mode > 1)
				{
					throw new Exception(UnitConverterHelper.getErrorText());
				}
				mode = 2; //Hour found
			}
			else if (digit == extrabuttons.charAt(2))
			{
				//Minute conflicts with Second
				if (mode > 2)
				{
					throw new Exception(UnitConverterHelper.getErrorText());
				}
				mode = 3; //Minute found
			}
			else if (digit == extrabuttons.charAt(3))
			{
				//Second may appear only once
				if (mode == 4)
				{
					throw new Exception(UnitConverterHelper.getErrorText());
				}
				mode = 4; //Seconds found
			}
			else
			{
				//Nothing may follow seconds
				if (mode == 4)
				{
					throw new Exception(UnitConverterHelper.getErrorText());
				}
			}
		}
		double total = 0.d;
		int i = 0;
		String lastNumber = "";
		// The running number collects digits, '.', '-' and 'E' until a marker is reached. A
		// grouping separator reaches the continue below and is dropped without ending the number.
		for (i = 0; i < text.length(); i++)
		{
			final char digit = text.charAt(i);
			if (Character.isDigit(digit) || (digit == '.') || (digit == '-') || (digit == 'E'))
			{
				lastNumber += digit;
			}
			else
			{
				if (digit == extrabuttons.charAt(0))
				{
					if (lastNumber.equals(""))
					{
						// A marker with no number in front of it counts as zero, and the same
						// holds for each unit below.
						lastNumber = "0";
					}
					// The order check lets a day marker appear only first, so this line assigns
					// rather than adds to start the total.
					total = Double.parseDouble(lastNumber) * 86400.d;
				}
				else if (digit == extrabuttons.charAt(1))
				{
					if (lastNumber.equals(""))
					{
						lastNumber = "0";
					}
					total += Double.parseDouble(lastNumber) * 3600.d;
				}
				else if (digit == extrabuttons.charAt(2))
				{
					if (lastNumber.equals(""))
					{
						lastNumber = "0";
					}
					total += Double.parseDouble(lastNumber) * 60.d;
				}
				else if (digit == extrabuttons.charAt(3))
				{
					if (lastNumber.equals(""))
					{
						lastNumber = "0";
					}
					if (decimalSeparator != '.')
					{
						lastNumber = lastNumber.replace(decimalSeparator, '.');
					}
					total += Double.parseDouble(lastNumber);
				}
				else
				{
					//Ignore others
					continue;
				}
				lastNumber = "";
			}
		}
		
		// A number left after the last marker is read in the next smaller unit: with no marker it
		// counts as days, after a day marker as hours, after an hour marker as minutes, and after
		// a minute marker as seconds. Example: 1 day marker, 2 hour marker, then 30 gives 86400 +
		// 7200 + 30 * 60 = 95400 seconds, and a bare "-1.5" gives -1.5 * 86400 = -129600.
		if ((total == 0.d) && (!lastNumber.equals("")) && (mode == 0))
		{
			return sign * Double.parseDouble(lastNumber) * 86400.d;
		}
		else if ((!lastNumber.equals("")) && (mode == 1))
		{
			return sign * (total + Double.parseDouble(lastNumber) * 3600.d);
		}
		else if ((!lastNumber.equals("")) && (mode == 2))
		{
			return sign * (total + Double.parseDouble(lastNumber) * 60.d);
		}
		else if ((!lastNumber.equals("")) && (mode == 3))
		{
			return sign * (total + Double.parseDouble(lastNumber));
		}
		else
		{
			return sign * total;
		}
	}
	@Override
	public UnitValue ConvertFrom(UnitValue value) throws Exception
	{
		return new UnitValue(ConvertDayHourMinuteSecondToSecond(value.text));
	}
	@Override
	public UnitValue ConvertTo(UnitValue value) throws Exception
	{
		if (value.type == UnitValue.ValueType.String)
		{
			if ((value.text.endsWith("E")) || (value.text.endsWith("-")))
			{
				return new UnitValue("");
			}
		}
		// Example: 95400 seconds is 95400 / 86400 = 1.1041... days, which is passed to the
		// formatter.
		return new UnitValue(ConvertDayToDayHourMinuteSecond(value.value / 86400.d));
	}
}
