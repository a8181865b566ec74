/*
 * Converts between meters and a mile-and-yard text in both directions. ConvertTo scales meters to
 * miles by 0.0006213711922373 and reuses the inherited mile/yard formatting. ConvertFrom parses
 * text such as 1m440y into meters. The parser first checks the allowed characters, the trailing
 * characters and the unit order. It then adds up each number by the unit marker that follows it.
 */
package com.quanolix.unitconverterclasses;

import com.quanolix.unitconverter.Settings;
import com.quanolix.unitconverter.UnitConverterHelper;

public class ConvertLengthDistanceMileYard extends ConvertLengthDistanceMileToMileYardDirect implements Converter {
    private double ConvertLengthDistanceMileYardToMeter(String str) throws Exception {
        char decimalSeparator = TextUtils2.getDecimalSeparator();
        char groupingSeparator = TextUtils2.getGroupingSeparator();
        if (Settings.localizedDigits) {
            decimalSeparator = '.';
        }

        // Spaces are removed, and a leading minus is moved into sign, so the later checks see only
        // digits, separators, unit markers and exponent characters.
        str = str.replace(" ", "");
        double sign = 1;
        if (str.startsWith("-")) {
            sign = -1;
            str = str.substring(1, str.length());
        }

        //Check validity of string
        for (int i = 0; i < str.length(); i++) {
            char charOf = str.charAt(i);
            if (!Character.isDigit(charOf)) {
                // Only digits, '.', the grouping separator, the unit markers m and y, and the
                // exponent characters E and - may appear.
                if (!TextUtils2.isAnyOf(charOf, new Character[]{'.', groupingSeparator, 'm', 'y', 'E', '-'})) throw new Exception(UnitConverterHelper.getErrorText());
            }
        }
        //Check "no ending with E or -"
        if (str.endsWith("E")) throw new Exception("");
        if (str.endsWith("-")) throw new Exception("");
        
        //Check valid unit order
        int lu = 0;
        // lu tracks the last unit seen. An m is accepted only before any other unit, and nothing
        // may follow a y, so the only orders accepted are miles then yards.
        for (int i = 0; i < str.length(); i++) {
            char charOf = str.charAt(i);
            switch (charOf) {
                case 'm':
                    if (lu != 0) throw new Exception(UnitConverterHelper.getErrorText());
                    lu = 1;
                    break;
                case 'y':
                    if (lu == 2) throw new Exception(UnitConverterHelper.getErrorText());
                    lu = 2;
                    break;
                default:
                    if (lu == 2) throw new Exception(UnitConverterHelper.getErrorText());
                    break;
            }
        }

        double res = 0; String tempStr = ""; int last_unit = 0;
        for (int i = 0; i < str.length(); i++) {
            char charOf = str.charAt(i);
            // Grouping separators are skipped here, so with comma grouping 1,000m accumulates
            // 1000.
            if (Character.isDigit(charOf) || charOf == '.' || charOf == 'E' || charOf == '-') tempStr += charOf;
            else if (charOf == 'm') {
                if (tempStr.equals("")) tempStr = "0";
                res += Double.parseDouble(tempStr) * 1609.344;
                tempStr = "";
                last_unit = 1;
            } else if (charOf == 'y') {
                if (tempStr.equals("")) tempStr = "0";
                if (decimalSeparator != '.') tempStr = tempStr.replace(decimalSeparator, '.');
                // Yards are converted to meters through miles: 440y adds 440 / 1760 * 1609.344 =
                // 402.336.
                res += Double.parseDouble(tempStr) / 1760 * 1609.344;
                tempStr = ""; last_unit = 2;
            }
        }

        double value = res;
        // A bare number with no unit is taken as miles, so -2 becomes -3218.688. A number left
        // over after m is taken as yards, so 1m440 becomes 1609.344 + 402.336 = 2011.68.
        if (res == 0 && !tempStr.equals("") && last_unit == 0) {
            value = Double.parseDouble(tempStr) * 1609.344;
        } else if (!tempStr.equals("") && last_unit == 1) {
            value = res + Double.parseDouble(tempStr) / 1760 * 1609.344;
        }
        return value * sign;
    }

    @Override
    public UnitValue ConvertFrom(UnitValue value) throws Exception {
        return new UnitValue(ConvertLengthDistanceMileYardToMeter(value.text));
    }

    @Override
    public UnitValue ConvertTo(UnitValue value) throws Exception {
        if (value.type == UnitValue.ValueType.String) {
            if (value.text.endsWith("E") || value.text.endsWith("-")) return new UnitValue("");
        }
        return new UnitValue(ConvertLengthMeterToMileYard(value.value));
    }

    @Override
    protected String ConvertLengthMeterToMileYard(double value) throws Exception {
        return super.ConvertLengthMeterToMileYard(value * 0.0006213711922373);
    }
}
