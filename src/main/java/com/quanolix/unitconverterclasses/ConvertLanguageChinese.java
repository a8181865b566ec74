package com.quanolix.unitconverterclasses;

import android.content.Context;

import com.quanolix.unitconverter.CalculatorDisplayFragment;
import com.quanolix.unitconverter.KeyboardBaseFragment;
import com.quanolix.unitconverter.R;
import com.quanolix.unitconverter.ResultFragment;
import com.quanolix.unitconverter.Settings;
import com.quanolix.unitconverter.ShareableFragment;
import com.quanolix.unitconverter.UnitConverterHelper;

/**
 * Converts between a long and Chinese numeral text. Subclasses only swap the token tables, so each
 * table must keep the same index layout, because parsing and ConvertTo both pick tokens by
 * position.
 */
public class ConvertLanguageChinese implements Converter
{
    /**
     * The index equals the value, so ConvertTo can index this table directly with a decimal digit.
     * Entry 0 has an empty name so that a zero digit writes nothing, and searches start at 1 to
     * skip it.
     */
    protected Token[] digits = {new Token("", 0), new Token("一",1), new Token("二",2), new Token("三",3), new Token("四",4), new Token("五",5), new Token("六",6), new Token("七",7), new Token("八",8), new Token("九", 9)};
    /**
     * The order is fixed as zero sign, ten, hundred, thousand, and ConvertTo picks these by index.
     */
    protected Token[] multipliers = {new Token("〇", 0), new Token("十", 10), new Token("百", 100), new Token("千", 1000)};
    /**
     * Each group is 10^4 times the one before it. Entry 0 is empty and names the lowest four
     * digits. The last, 10^20, does not fit in a long, so input refuses it and output never
     * reaches it.
     */
    protected Token[] groups = {new Token("", 0), new Token("万", TextUtils2.power(10, 4)), new Token("亿", TextUtils2.power(10, 8)), new Token("兆", TextUtils2.power(10, 12)), new Token("京", TextUtils2.power(10, 16)), new Token("垓", TextUtils2.power(10, 20))};
    protected String minus = "负";

    //Uses the default (simplified) tokens
    protected ConvertLanguageChinese()
    {
    }

    /**
     * Rejects an identical token repeated back to back, except the zero sign. It also rejects two
     * digits in a row and group tokens whose indexes do not strictly decrease, so a group can
     * appear only once.
     */
    private boolean VerifyTokenSequence(String[] tokenSequence, int start)
    {
        //Groups must appear in strictly decreasing order
        int lowestGroupIndex;
        lowestGroupIndex = Integer.MAX_VALUE;
        int pos = start;

        while (pos < tokenSequence.length)
        {
            //Check this token is not duplicated
            if (pos > start && tokenSequence[pos].equals(tokenSequence[pos-1]))
            {
                if (!tokenSequence[pos].equals("〇"))
                    return false;
            }

            //Two digits in a row are not allowed
            if (pos > start && isNonzeroDigit(tokenSequence[pos]) && isNonzeroDigit(tokenSequence[pos-1]))
            {
                return false;
            }

            //Check this token is in correct order
            int i = 0;

            // lowestGroupIndex keeps the smallest group index seen so far, and an equal or larger
            // index fails. For example, ten-thousand followed by hundred-million is rejected.
            while (i < groups.length)
            {
                if (groups[i].Name.equals(tokenSequence[pos]))
                {
                    if (i < lowestGroupIndex) lowestGroupIndex = i;
                    else return false;
                    break;
                }
                i++;
            }

            pos++;
        }

        return true;
    }

    /**
     * Accepts only non-empty digits, multipliers, non-empty groups except the last (10^20 is
     * beyond a long), and the minus sign at the first position. Any other token fails the whole
     * input.
     */
    private boolean VerifyTokens(String[] tokenSequence, int start)
    {
        //Verify token sequence
        if (!VerifyTokenSequence(tokenSequence, start))
            return false;

        //Verify each token separately
        int pos = start;

        while (pos < tokenSequence.length)
        {
            //Find the token
            {
                int i = 1;

                while (i < digits.length)
                {
                    if (tokenSequence[pos].equals(digits[i].Name))
                    {
                        break;
                    }
                    i++;
                }
                if (i < digits.length) { pos++; continue; } //Token found, don't do anything else
            }

            {
                int i = 0;

                while (i < multipliers.length)
                {
                    if (tokenSequence[pos].equals(multipliers[i].Name))
                    {
                        break;
                    }
                    i++;
                }
                if (i < multipliers.length) { pos++; continue; } //Token found, don't do anything else
            }

            {
                int i = 1;

                while (i < groups.length)
                {
                    if (tokenSequence[pos].equals(groups[i].Name))
                    {
                        break;
                    }
                    i++;
                }
                if (i < groups.length - 1) { pos++; continue; } //Token found and not the last group, don't do anything else
            }

            //Zero, or the minus sign at the start
            if (tokenSequence[pos].equals(multipliers[0].Name) || (tokenSequence[pos].equals(minus) && pos == start))
            {
                pos++;
                continue;
            }

            //Didn't exit because token was found,
            // so token must be invalid
            return false;
        }

        return true;
    }

    /**
     * True only for digit entries 1 to 9; the empty entry 0 is never matched.
     */
    private boolean isNonzeroDigit(String token)
    {
        int i = 1;

        while (i < digits.length)
        {
            if (digits[i].Name.equals(token))
            {
                return true;
            }
            i++;
        }
        return false;
    }

    /**
     * A name/value pair for one numeral character. When parsing, Value is what that character
     * contributes.
     */
    protected static class Token
    {
        private String Name;
        private long Value;

        protected Token(String name, long value)
        {
            this.Name = name;
            this.Value = value;
        }
    }

    @Override
    public UnitValue ConvertFrom(UnitValue value) throws Exception
    {
        // A value beyond the long range is an error, like any other invalid input.
        try { return new UnitValue(ConvertFrom(value.text)); }
        catch (ArithmeticException e) { throw new Exception(UnitConverterHelper.getErrorText()); }
    }

    /**
     * Double values are refused. A string that holds the error text or the not-applicable text is
     * rethrown as an exception instead of being converted.
     */
    @Override
    public UnitValue ConvertTo(UnitValue value) throws Exception
    {
        if (value.type == UnitValue.ValueType.Double) throw new Exception(Settings.converterSession.context.getResources().getString(R.string.ExistingUnitNotApplicable));
        else if (value.type == UnitValue.ValueType.String)
        {
            if (value.text.equals(UnitConverterHelper.getErrorText()))
                throw new Exception(UnitConverterHelper.getErrorText());
            if (value.text.equals(Settings.converterSession.context.getResources().getString(R.string.ExistingUnitNotApplicable)))
                throw new Exception(Settings.converterSession.context.getResources().getString(R.string.ExistingUnitNotApplicable));
        }
        return new UnitValue(ConvertTo(value.longValue));
    }

    /**
     * Concatenates every token name into one keyboard string, in this order: digits (entry 0 adds
     * nothing), multipliers, all groups except the last, then the minus sign.
     */
    @Override
    public KeyboardBaseFragment getConverterInputMethod(Context context)
    {
        CalculatorDisplayFragment method = new CalculatorDisplayFragment();
        String units = "";

        int i = 0;
        while (i < digits.length)
        {
            units += digits[i].Name;
            i++;
        }

        i = 0;
        while (i < multipliers.length)
        {
            units += multipliers[i].Name;
            i++;
        }

        i = 0;
        while (i < groups.length-1) //DON'T GET THE LAST GROUP FOR KEYBOARD, JUST NEGATIVE
        {
            units += groups[i].Name;
            i++;
        }
        units += minus;

        method.setUnit(units, context);
        return method;
    }

    @Override
    public ResultFragment getConverterOutputMethod()
    {
        ShareableFragment outputMethod = new ShareableFragment();
        outputMethod.setSpeechLanguage("zh");
        return outputMethod;
    }

    @Override
    public UnitValue.ValueType getVariantType()
    {
        return UnitValue.ValueType.String;
    }

    /**
     * Both zero characters are accepted as zero here, whichever one the variant's table uses.
     * These checks run before trimming.
     */
    private long ConvertFrom(String input) throws Exception
    {
        //Trivial case for 0
        if (input.equals("〇") || input.equals("零") || input.equals(minus+"零") || input.equals(minus+"〇")) return 0L;
        if (input.equals("")) return 0L;

        long result = 0;
        boolean neg = false;

        //Lowercase string and split
        input = input.toLowerCase().trim();
        // The input is split into single chars, so every token must be one UTF-16 character. Older
        // runtimes return a leading empty element, which startmarker skips.
        String[] unitsplit = input.split("");
        int startmarker = unitsplit.length > 0 && unitsplit[0].equals("") ? 1 : 0;
        if (!VerifyTokens(unitsplit, startmarker))
            throw new Exception(UnitConverterHelper.getErrorText());

        //Get integer by figuring out the relation of the tokens

        //These are the current values for the calculation of the integer
        long digitValue = 0;
        long groupedValue = 0;

        //Loop through string
        int pos = startmarker;
        // Worked example: three, ten-thousand, two, thousand, zero, five parses as 3*10000 +
        // 2*1000 + 5 = 32005.
        while (pos < unitsplit.length)
        {
            //Negative sign is also placed in front of the overall number
            if (pos == startmarker && unitsplit[startmarker].equals(minus))
            {
                neg = true;
                pos++;
                continue;
            }

            //First, check the digits
            int i = 1;

            while (i < digits.length)
            {
                if (unitsplit[pos].equals(digits[i].Name))
                {
                    digitValue = digits[i].Value;
                    break;
                }
                i++;
            }

            if (i < digits.length) { pos++; continue; } //Token found, don't do anything else

            //Next, check the multipliers
            i = 0;

            while (i < multipliers.length)
            {
                if (unitsplit[pos].equals(multipliers[i].Name))
                {
                    //Add to grouped value and reset digit value
                    digitValue = digitValue == 0 ? 1 : digitValue;
                    // A multiplier with no digit before it counts as one, so ten alone is 10. The
                    // zero sign's value of 0 adds nothing, but it still clears the pending digit.
                    groupedValue += digitValue * multipliers[i].Value;
                    digitValue = 0;
                    break;
                }
                i++;
            }

            if (i < multipliers.length) { pos++; continue; } //Token found, don't do anything else

            //Next, check the groups
            i = 1;

            while (i < groups.length)
            {
                if (unitsplit[pos].equals(groups[i].Name))
                {
                    // Because + binds tighter than ==, the test is (groupedValue + digitValue) ==
                    // 0. A bare group token therefore counts as one of that group.
                    result = Math.addExact(result, Math.multiplyExact(groupedValue + digitValue == 0 ? 1L : groupedValue+digitValue, groups[i].Value));
                    groupedValue = 0;
                    digitValue = 0;
                    break;
                }
                i++;
            }

            pos++;
        }

        //Whatever's left, add it now
        if (groupedValue != 0) result += groupedValue;
        if (digitValue != 0) result += digitValue;

        //Can't go below zero
        if (result < 0) throw new Exception(UnitConverterHelper.getErrorText());

        //Calculate negative if necessary
        if (neg) return -result;
        else return result;
    }

    private String ConvertTo(Long input)
    {
        // Long.MIN_VALUE has no positive long counterpart, so negating it would leave it negative.
        // The error text is returned instead.
        if (input < 0 && input == Long.MIN_VALUE) //This particular number cannot be inverted obviously
        {
            return UnitConverterHelper.getErrorText();
        }

        boolean neg = false;
        if (input < 0)
        {
            input = -input;
            neg = true;
        }

        // Zero is written as the zero sign alone, never as an empty string.
        if (input == 0) return multipliers[0].Name;

        //Walk the decimal digits from the least significant one, four at a time;
        //  each block of four is named and followed by its group name.
        char[] charinput = input.toString().toCharArray();
        // pos always points at the units digit of the current four-digit block, and pos-1 to pos-3
        // are its tens, hundreds and thousands. Subtracting 48 turns a digit char into a table
        // index, since '0' is 48; for example, '7' gives 7.
        int pos = charinput.length - 1;
        String integerString = "";
        String output = "";
        int groupidx = 0;

        while (pos >= 0)
        {
            integerString = "";

            // This happens when the leftmost block has a single digit. For example, 10000 ends
            // with a block holding just the 1, which is written as one followed by the
            // ten-thousand group.
            if (pos == 0)
            {
                if (charinput[pos] != '0')
                {
                    //Only a single digit is left in this block
                    integerString = digits[charinput[pos]-48].Name;
                }
            }
            else
            {
                //1. If the tens digit is not zero, write the digit followed by the ten multiplier
                if (charinput[pos-1] != '0') integerString = digits[charinput[pos-1]-48].Name+multipliers[1].Name;
                //1. If the tens digit is zero but the units digit is not, write the zero sign instead
                else if (charinput[pos] != '0') integerString += multipliers[0].Name;
                //If both are zero, we obviously don't append anything

                //2. Append the units digit (the entry for zero is empty)
                integerString += digits[charinput[pos]-48].Name;

                //3. If not zero, digit[pos-2][*100] is prepended
                String bigoutput = "";
                boolean appended = false;
                // This records whether a hundreds or thousands part was written. For example,
                // block 1005 gives thousand, zero sign, five, while block 1050 gives thousand,
                // five, ten with no zero sign.
                if (pos >= 2)
                {
                    if (charinput[pos-2] != '0')
                    {
                        bigoutput = digits[charinput[pos-2]-48].Name + multipliers[2].Name;
                        appended = true;
                    }
                    else bigoutput = "";
                }

                if (pos >= 3)
                {
                    //4. If not zero, digit[pos-3][*1000] is prepended
                    if (charinput[pos-3] != '0')
                    {
                        bigoutput = digits[charinput[pos-3]-48].Name + multipliers[3].Name + bigoutput;
                        appended = true;
                    }
                }

                //5. Join the hundreds and thousands with the tens and units
                if (appended)
                {
                    bigoutput += integerString;
                }
                else
                {
                    bigoutput = integerString;
                }

                integerString = bigoutput;
            }

            //Prepend this block to the output, with its group name unless the block is empty
            output = "" + integerString + (integerString.equals("") ? "" : groups[groupidx].Name) + output;
            // A long has at most 19 digits, so groupidx never goes past 4.
            pos -= 4;
            groupidx++;
        }

        //Values from eleven to nineteen drop the leading "one" before the ten multiplier
        if (TextUtils2.isLongInRange(input, 11L, 19L) && integerString.length() == 3 && integerString.charAt(0) == digits[1].Name.charAt(0) && integerString.charAt(1) == multipliers[1].Name.charAt(0))
        {
            // This keeps the ten sign and the units digit. integerString holds the only block
            // here, and input is already the absolute value, so -15 is shortened as well.
            output = output.substring(1, 3);
        }

        if (neg) output = minus + output;
        return output;
    }

    /**
     * Keeps the default simplified minus sign. The tables must follow the index layout of the
     * defaults.
     */
    protected ConvertLanguageChinese(Token[] digits, Token[] multipliers, Token[] groups)
    {
        this.digits = digits;
        this.multipliers = multipliers;
        this.groups = groups;
    }

    /**
     * Same as above, but this constructor also replaces the minus sign.
     */
    protected ConvertLanguageChinese(Token[] digits, Token[] multipliers, Token[] groups, String minus)
    {
        this.digits = digits;
        this.multipliers = multipliers;
        this.groups = groups;
        this.minus = minus;
    }
}
