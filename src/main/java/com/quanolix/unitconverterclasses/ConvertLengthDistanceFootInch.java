/*
 * Parses text in feet and inches, such as 5'6", into metres, and formats metres back into feet and
 * inches through the inherited formatter. The parser strips spaces and the sign, checks the
 * characters and the order of the marks, and then adds up the number before the apostrophe as feet
 * and the number before the double quote as inches. A number with no mark counts as feet, and a
 * number after a feet mark counts as inches.
 */
package com.quanolix.unitconverterclasses;

import com.quanolix.unitconverter.Settings;
import com.quanolix.unitconverter.UnitConverterHelper;

public class ConvertLengthDistanceFootInch extends ConvertLengthDistanceFootToFootInchDirect implements Converter {
    private double ConvertLengthDistanceFootInchToMeter(String input) throws Exception {
        char decimalSeparator, groupingSeparator;
        decimalSeparator = TextUtils2.getDecimalSeparator();
        groupingSeparator = TextUtils2.getGroupingSeparator();
        // With localized digits, the decimal separator is taken to be '.'.
        if(Settings.localizedDigits) decimalSeparator = '.';
        input = input.replace(" ", "");
        double output = 0;
        double metersPerFoot = 0.3048;
        int lastMark = 0;
        String digits = "";
        double factor = 1;

        // The sign is removed first, so a '-' found later can only belong to an exponent.
        if (input.startsWith("-"))
        {
            input = input.substring(1, input.length());
            factor = -1;
        }

        for(int counter = 0; counter < input.length(); counter++)
        {
            char digit = input.charAt(counter);
            if (Character.isDigit(digit) || TextUtils2.isAnyOf(digit, new Character[]{'.', groupingSeparator, '\'', '"', 'E', '-'})) {
                //nothing
            } else {
                throw new Exception(UnitConverterHelper.getErrorText());
            }
        }

        // A trailing 'E' or '-' is an unfinished number and throws with an empty message;
        // ConvertTo gives an empty result for the same endings.
        if(input.endsWith("E"))
        {
            throw new Exception("");
        }

        if(input.endsWith("-"))
        {
            throw new Exception("");
        }

        //check for error (' or " twice?)
        int apostrophesFound = 0;
        // Used as flags: there may be one apostrophe, placed before any double quote, and one
        // double quote, which must be the last character. "5'6\"" passes, while "5'6'" and "6\"5"
        // throw.
        int inchMarksFound = 0;
        for(int counter = 0; counter < input.length(); counter++)
        {
            char digit = input.charAt(counter);
            if(digit == '\'')
            {
                if(apostrophesFound == 0 && inchMarksFound == 0)
                {
                    apostrophesFound = 1;
                }
                else
                {
                    throw new Exception(UnitConverterHelper.getErrorText());
                }
            }
            else if(digit == '"')
            {
                if(inchMarksFound == 0)
                {
                    inchMarksFound = 2;
                }
                else
                {
                    throw new Exception(UnitConverterHelper.getErrorText());
                }
            }
            else
            {
                if(inchMarksFound == 2)
                {
                    throw new Exception(UnitConverterHelper.getErrorText());
                }
            }
        }

        // A grouping separator other than '.' is simply not added to digits, so it is dropped from
        // the number.
        for(int counter = 0; counter < input.length(); counter++)
        {
            char digit = input.charAt(counter);
            if(Character.isDigit(digit) || digit == '.' || digit == 'E' || digit == '-')
            {
                digits += digit;
            }
            else if(digit == '\'')
            {
                // A mark with no number before it counts as zero, so '6" is read as 0 feet and 6
                // inches.
                if(digits.equals("")) digits = "0";
                output += Double.parseDouble(digits) * metersPerFoot;
                digits = "";

                lastMark = 1;
            }
            else if(digit == '"')
            {
                if(digits.equals("")) digits = "0";
                if(decimalSeparator != '.') digits = digits.replace(decimalSeparator, '.');
                output += Double.parseDouble(digits) / 12 * metersPerFoot;
                digits = "";

                lastMark = 2;
            }
        }

        // a plain number is taken as feet, digits after a foot mark as inches
        if(output == 0 && !digits.equals("") && lastMark == 0)
        {
            // Example: "6" gives 6 × 0.3048 = 1.8288. "5'6" gives 1.524 + 6 / 12 × 0.3048 =
            // 1.6764.
            return factor * Double.parseDouble(digits) * metersPerFoot;
        }
        else if(!digits.equals("") && lastMark == 1)
        {
            return factor * (output + Double.parseDouble(digits) / 12 * metersPerFoot);
        }
        else
        {
            return factor * output;
        }
    }

    @Override
    protected String ConvertLengthMeterToFootInch(double d) throws Exception {
        // 3.280839895013 is the reciprocal of 0.3048, the metres per foot used when parsing, so
        // 1.6764 is passed on as 5.5.
        return super.ConvertLengthMeterToFootInch(d * 3.280839895013);
    }

    @Override
    public UnitValue ConvertFrom(UnitValue inputValue) throws Exception {
        return new UnitValue(ConvertLengthDistanceFootInchToMeter(inputValue.text));
    }

    @Override
    public UnitValue ConvertTo(UnitValue inputValue) throws Exception {
        // Text ending in 'E' or '-', such as "1E", gives an empty result instead of reaching the
        // formatter.
        if (inputValue.type == UnitValue.ValueType.String && (inputValue.text.endsWith("E") || inputValue.text.endsWith("-"))) return new UnitValue("");
        return new UnitValue(ConvertLengthMeterToFootInch(inputValue.value));
    }
}
