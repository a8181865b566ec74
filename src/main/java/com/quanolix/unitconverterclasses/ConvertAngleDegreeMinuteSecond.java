/*
 * Converts between degree-minute-second text such as 50° 30' 36.5" and a value stored as a
 * fraction of a full circle. ConvertFrom parses the text to decimal degrees and divides by 360.
 * ConvertTo multiplies by 360 and hands the result to the inherited
 * ConvertDegreeToDegreeMinuteSecond formatter. The parser strips blanks and a leading minus,
 * checks the allowed characters, checks the order of the °, ' and " symbols, then sums each number
 * scaled by its symbol.
 */
package com.quanolix.unitconverterclasses;

import com.quanolix.unitconverter.Settings;
import com.quanolix.unitconverter.UnitConverterHelper;

public class ConvertAngleDegreeMinuteSecond extends ConvertAngleDegreeToDegreeMinuteSecondDirect implements Converter
{
    private double ConvertDegreeMinuteSecondToDegree(String s) throws Exception
    {
        // If we are localizing digits, we always use "dot" as decimal separator
        // so we can parse digits with Java.
        char decSeparator = TextUtils2.getDecimalSeparator();
        char groupingSeparator = TextUtils2.getGroupingSeparator();

        if (Settings.localizedDigits)
        {
            decSeparator = '.';
        }

        s = s.replace(" ", ""); // remove blanks.

        double multiplier = 1;

        // The minus is applied to the total, so -1° 30' gives -1.5 rather than -0.5.
        if (s.startsWith("-"))
        {
            multiplier = -1;
            s = s.substring(1, s.length());
        }

        // first check allowed characters
        for (int n = 0; n < s.length(); n++)
        {
            char c = s.charAt(n);
            // Grouping separators pass here but are skipped when numbers are built, so they are
            // dropped.
            if (!(Character.isDigit(c) || TextUtils2.isAnyOf(c, '.', groupingSeparator, '°', '\'', '"', 'E', '-')))
            {
                throw new Exception(UnitConverterHelper.getErrorText());
            }
        }

        // Text ending in E or minus, an unfinished exponent or sign, is rejected with an empty
        // message.
        if (s.endsWith("E"))
        {
            throw new Exception("");
        }

        if (s.endsWith("-"))
        {
            throw new Exception("");
        }

        // Each symbol raises the mode: ° is allowed only from 0, ' only from 0 or 1, and " from
        // any mode below 3. Symbols can therefore be left out, so 12' 5" is valid, but they cannot
        // be repeated or reordered.
        int mode = 0;              // 0 = degree; 1 = minute; 2 = second

        for (int n = 0; n < s.length(); n++)
        {
            char c = s.charAt(n);
            switch (c)
            {
                case '°':
                {
                    if (mode != 0)
                    {
                        throw new Exception(UnitConverterHelper.getErrorText());
                    }
                    mode = 1;
                    break;
                }

                case '\'':
                {
                    if (mode > 1)
                    {
                        throw new Exception(UnitConverterHelper.getErrorText());
                    }
                    mode = 2;
                    break;
                }

                case '"':
                {
                    if (mode == 3)
                    {
                        throw new Exception(UnitConverterHelper.getErrorText());
                    }
                    mode = 3;
                    break;
                }

                default:
                {
                    if (mode == 3)    // nothing may follow the seconds
                    {
                        throw new Exception(UnitConverterHelper.getErrorText());
                    }
                    break;
                }
            }

        }

        String sNumber = "";
        double degree = 0;
        double dMin = 0;

        for (int n = 0; n < s.length(); n++)
        {
            char c = s.charAt(n);

            // Digits, period, minus and E form the current number, and a symbol ends it. An empty
            // number before a symbol counts as 0. Minutes and seconds are both added to dMin
            // already converted to degrees.
            if ((Character.isDigit(c)) || (c == '.') || (c == '-') || (c == 'E'))
            {
                sNumber = sNumber + c;
            }
            else
            {
                switch (c)
                {
                    case '°':
                    {
                        if (sNumber.equals(""))
                        {
                            sNumber = "0";
                        }
                        degree = Double.parseDouble(sNumber);
                        sNumber = "";
                        break;
                    }
                    case '\'':
                    {
                        if (sNumber.equals(""))
                        {
                            sNumber = "0";
                        }
                        dMin = dMin + (Double.parseDouble(sNumber) / 60);
                        sNumber = "";
                        break;
                    }
                    case '"':
                    {
                        if (sNumber.equals(""))
                        {
                            sNumber = "0";
                        }

                        // Parse number with localized decimal separator.
                        if (decSeparator != '.')
                        {
                            sNumber = sNumber.replace(decSeparator, '.');
                        }

                        // Seconds become degrees by dividing by 3600, so 36" adds 0.01.
                        dMin = dMin + (Double.parseDouble(sNumber) / 3600);
                        sNumber = "";
                        break;
                    }

                    default:
                    {
                        break;
                    }
                }
            }
        }

        // A number without a closing symbol takes the unit that follows the last symbol seen. 50
        // is 50 degrees, 50° 30 adds 30/60, and 50° 30' 36 adds 36/3600, giving 50.51. After "
        // nothing can remain.
        if (degree == 0 && !sNumber.equals("") && mode == 0)      // 50
        {
            return multiplier * Double.parseDouble(sNumber);
        }
        else if (!sNumber.equals("") && mode == 1)                // 50° 30
        {
            return multiplier * (degree + dMin + (Double.parseDouble(sNumber) / 60));
        }
        else if (!sNumber.equals("") && mode == 2)                // 50° 30' 2
        {
            return multiplier * (degree + dMin + (Double.parseDouble(sNumber) / 3600));
        }
        else
        {
            return multiplier * (degree + dMin);
        }
    }

        @Override
        public UnitValue ConvertFrom(UnitValue v) throws Exception
        {
            return new UnitValue(ConvertDegreeMinuteSecondToDegree(v.text) / 360.0);
        }

        @Override
        public UnitValue ConvertTo(UnitValue v) throws Exception
        {
            // Unfinished input ending in E or minus yields an empty result instead of a formatted
            // angle.
            if (v.type == UnitValue.ValueType.String)
            {
                if (v.text.endsWith("E") || v.text.endsWith("-"))
                {
                    return new UnitValue("");
                }
            }
            return new UnitValue(ConvertDegreeToDegreeMinuteSecond(v.value * 360.0));
        }
    }
