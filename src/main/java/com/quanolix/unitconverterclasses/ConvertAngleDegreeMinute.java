/*
 * Converts between degree-minute text such as 50° 30.5' and a value stored as a fraction of a full
 * circle. ConvertFrom parses the text to decimal degrees and divides by 360. ConvertTo multiplies
 * by 360 and hands the degrees to the inherited ConvertDegreeToDegreeMinute formatter. Parsing
 * makes three passes over the blank-free text: a character whitelist, a check on the order of the
 * ° and ' symbols, and a pass that adds up the numbers.
 */
package com.quanolix.unitconverterclasses;

import com.quanolix.unitconverter.UnitConverterHelper;

public class ConvertAngleDegreeMinute extends ConvertAngleDegreeToDegreeMinuteDirect implements Converter
{
    private double ConvertDegreeMinuteToDegree(String s) throws Exception
    {
        char groupingSeparator = TextUtils2.getGroupingSeparator();

        s = s.replace(" ", ""); // remove blanks.

        double multiplier = 1;

        // The sign is taken off once and applied to the whole sum, so -10° 15' gives -(10 + 15/60)
        // = -10.25, not -10 + 0.25.
        if (s.startsWith("-"))
        {
            multiplier = -1;
            s = s.substring(1, s.length());
        }

        // first check allowed characters
        for (int n = 0; n < s.length(); n++)
        {
            char c = s.charAt(n);
            // The grouping separator passes this check but is never added to a number in the later
            // pass, so it is simply dropped.
            if (!(Character.isDigit(c) || TextUtils2.isAnyOf(c, '.', groupingSeparator, '°', '\'', 'E', '-')))
            {
                throw new Exception(UnitConverterHelper.getErrorText());
            }
        }

        // A trailing E or minus is an unfinished exponent or sign and is rejected with an empty
        // message rather than the error text.
        if (s.endsWith("E"))
        {
            throw new Exception("");
        }

        if (s.endsWith("-"))
        {
            throw new Exception("");
        }

        // Only one ° may appear, and only before any '; one ' may appear; no character may follow
        // the '.
        int mode = 0;              // 0 = degree; 1 = minute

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

                default:
                {
                    if (mode == 2)    // nothing may follow the minutes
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

            // Digits, period, minus and E build up the current number, so exponents like 1E-3
            // survive; a symbol closes the number, and an empty number before a symbol counts as
            // 0.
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
                    default:
                    {
                        break;
                    }
                }
            }
        }
        // A number left without a symbol is read by mode. Alone it is degrees, so 50 gives 50.
        // After ° it is minutes, so 50° 30 gives 50 + 30/60 = 50.5. After ' nothing can remain, so
        // the plain sum is returned.
        if (degree == 0 && !sNumber.equals("") && mode == 0)      // 50
        {
            return multiplier * Double.parseDouble(sNumber);
        }
        else if (!sNumber.equals("") && mode == 1)                // 50° 30
        {
            return multiplier * (degree + dMin + (Double.parseDouble(sNumber) / 60));
        }
        else
        {
            return multiplier * (degree + dMin);
        }
    }

    @Override
    public UnitValue ConvertFrom(UnitValue v) throws Exception
    {
        return new UnitValue(ConvertDegreeMinuteToDegree(v.text) / 360.0);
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
        return new UnitValue(ConvertDegreeToDegreeMinute(v.value * 360.0));
    }
}
