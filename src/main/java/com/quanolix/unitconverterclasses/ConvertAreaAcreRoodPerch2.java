/*
 * Converts between acre-rood-perch text such as 50 A 3 R 20 and the stored value. ConvertFrom
 * parses the text to acres and divides by 0.0002471053814672, and ConvertTo multiplies by the same
 * factor and formats the acres with the inherited ConvertAcreToAcreRoodPerch2. The letters A, R
 * and P mark the units, with 4 roods to the acre and 160 perches to the acre (40 per rood). The
 * parser strips blanks and a leading minus, checks characters and marker order, then sums each
 * number scaled by its marker.
 */
package com.quanolix.unitconverterclasses;

import com.quanolix.unitconverter.Settings;
import com.quanolix.unitconverter.UnitConverterHelper;

public class ConvertAreaAcreRoodPerch2 extends ConvertAreaAcreToAcreRoodPerch2Direct implements Converter
{
    private double ConvertAcreRoodPerch2ToAcre(String s) throws Exception
    {
        char decSeparator = TextUtils2.getDecimalSeparator();
        char groupingSeparator = TextUtils2.getGroupingSeparator();

        if (Settings.localizedDigits)
        {
            decSeparator = '.';
        }

        s = s.replace(" ", ""); // remove blanks.

        double multiplier = 1;

        // The minus applies to the whole total, so -1 A 2 R gives -1.5 acres.
        if (s.startsWith("-"))
        {
            multiplier = -1;
            s = s.substring(1, s.length());
        }

        // first check allowed characters
        for (int n = 0; n < s.length(); n++)
        {
            char c = s.charAt(n);
            // Grouping separators pass this check but are dropped when numbers are built.
            if (!(Character.isDigit(c) ||  TextUtils2.isAnyOf(c, '.', groupingSeparator, 'A', 'R', 'P', 'E', '-')))
            {
                throw new Exception(UnitConverterHelper.getErrorText());
            }
        }

        // A trailing E or minus is an unfinished exponent or sign and is rejected with an empty
        // message.
        if (s.endsWith("E"))
        {
            throw new Exception("");
        }

        if (s.endsWith("-"))
        {
            throw new Exception("");
        }

        // A is allowed only from mode 0, R from mode 0 or 1, and P from any mode below 3. Markers
        // may be skipped, so 2 R 10 P is valid, but they cannot be repeated or reordered, and
        // nothing may follow P.
        int mode = 0;              // 0 = Acre; 1 = Rood; 2 = Perch

        for (int n = 0; n < s.length(); n++)
        {
            char c = s.charAt(n);
            switch (c)
            {
                case 'A':
                {
                    if (mode != 0)
                    {
                        throw new Exception(UnitConverterHelper.getErrorText());
                    }
                    mode = 1;
                    break;
                }

                case 'R':
                {
                    if (mode > 1)
                    {
                        throw new Exception(UnitConverterHelper.getErrorText());
                    }
                    mode = 2;
                    break;
                }

                case 'P':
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
                    if (mode == 3)    // mode == 3 specifies perch, anything more than that is illegal.
                    {
                        throw new Exception(UnitConverterHelper.getErrorText());
                    }
                    break;
                }
            }

        }

        String sNumber = "";
        double dAcre = 0;
        double dRood = 0;
        double dPerch = 0;

        for (int n = 0; n < s.length(); n++)
        {
            char c = s.charAt(n);

            // Digits, period, minus and E form the current number. An empty number before a marker
            // counts as 0. Roods and perches are stored already converted to acres.
            if ((Character.isDigit(c)) || (c == '.') || (c == '-') || (c == 'E'))
            {
                sNumber = sNumber + c;
            }
            else
            {
                switch (c)
                {
                    case 'A':    // acre
                    {
                        if (sNumber.equals(""))
                        {
                            sNumber = "0";
                        }
                        dAcre = Double.parseDouble(sNumber);
                        sNumber = "";
                        break;
                    }
                    case 'R':       // rood
                    {
                        if (sNumber.equals(""))
                        {
                            sNumber = "0";
                        }
                        dRood = dRood + (Double.parseDouble(sNumber) / 4);
                        sNumber = "";
                        break;
                    }
                    case 'P':       // perch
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

                        // Perches become acres by dividing by 160, so 20 P adds 0.125.
                        dPerch = dPerch + (Double.parseDouble(sNumber) / 160);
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

        // A number without a closing marker takes the unit that follows the last marker. 50 is 50
        // acres, 50 A 3 adds 3/4, and 50 A 3 R 20 adds 20/160, giving 50.875. After P nothing can
        // remain.
        if (dAcre == 0 && !sNumber.equals("") && mode == 0)      // 50
        {
            return multiplier * Double.parseDouble(sNumber);
        }
        else if (!sNumber.equals("") && mode == 1)                // 50 A 3
        {
            return multiplier * (dAcre + dRood + (Double.parseDouble(sNumber) / 4));
        }
        else if (!sNumber.equals("") && mode == 2)                // 50 A 3 R 20
        {
            return multiplier * (dAcre + dRood + dPerch + (Double.parseDouble(sNumber) / 160));
        }
        else
        {
            return multiplier * (dAcre + dRood + dPerch);
        }
    }

    @Override
    public UnitValue ConvertFrom(UnitValue v) throws Exception
    {
        return new UnitValue(ConvertAcreRoodPerch2ToAcre(v.text) / 0.0002471053814672);
    }

    @Override
    public UnitValue ConvertTo(UnitValue v) throws Exception
    {
        // Input ending in E or minus yields an empty result instead of a formatted area.
        if (v.type == UnitValue.ValueType.String)
        {
            if (v.text.endsWith("E") || v.text.endsWith("-"))
            {
                return new UnitValue("");
            }
        }
        return new UnitValue(ConvertAcreToAcreRoodPerch2(v.value * 0.0002471053814672));
    }

}
