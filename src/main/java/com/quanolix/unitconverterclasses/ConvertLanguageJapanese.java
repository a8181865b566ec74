/*
 * Converts between long integers and Japanese numerals written with kanji digits, the words for
 * ten, hundred and thousand, and the myriad units that group digits in fours. Parsing trims the
 * text, strips a leading minus word, splits the rest into single characters, checks them against
 * the token tables and sequence rules, then builds the number from a pending digit, a sum below
 * the next myriad unit and a running total. Formatting walks the decimal digits in groups of four
 * from the right and puts each group's words and myriad name in front of the text built so far.
 * The three token tables and the minus word are the only state, and both directions and the
 * keyboard setup read them.
 */
package com.quanolix.unitconverterclasses;

import android.content.Context;

import com.quanolix.unitconverter.Settings;
import com.quanolix.unitconverter.CalculatorDisplayFragment;
import com.quanolix.unitconverter.KeyboardBaseFragment;
import com.quanolix.unitconverter.R;
import com.quanolix.unitconverter.ResultFragment;
import com.quanolix.unitconverter.ShareableFragment;
import com.quanolix.unitconverter.UnitConverterHelper;
import com.quanolix.unitconverterclasses.UnitValue.ValueType;

public class ConvertLanguageJapanese implements Converter
{
    /**
     * Pairs one numeral character with its numeric value; the tables below are arrays of these,
     * and a token's array index carries meaning too.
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

    /**
     * Indexed by digit value, so formatting looks up digits[c - '0']; index 0 has an empty name,
     * so a zero digit writes nothing.
     */
    protected Token[] digits;
    /**
     * Index 0 is the zero word, used alone for the value 0; indices 1 to 3 are the multipliers for
     * the tens, hundreds and thousands places within a group of four.
     */
    protected Token[] units;
    /**
     * Index n stands for 10^(4n), which matches the index of each four-digit group counted from
     * the right; index 0 has an empty name, so the lowest group gets no unit word.
     */
    protected Token[] bigUnits;
    /**
     * A leading word that marks a negative number, both in parsed input and in formatted output.
     */
    protected String minus;
    
    public ConvertLanguageJapanese()
    {
        this.digits = new Token[] {
                new Token("", 0L),
                new Token("一", 1L),
                new Token("二", 2L),
                new Token("三", 3L),
                new Token("四", 4L),
                new Token("五", 5L),
                new Token("六", 6L),
                new Token("七", 7L),
                new Token("八", 8L),
                new Token("九", 9L)
        };
        this.units = new Token[] {
                new Token("〇", 0L),
                new Token("十", 10L),
                new Token("百",  100L),
                new Token("千", 1000L)
        };

        // The largest long, about 9.2×10^18, has 19 digits, which is five groups of four. So
        // formatting reaches index 4 (10^16) at most. 10^20 does not fit in a long, so
        // VerifyTokens refuses 垓.
        this.bigUnits = new Token[] {
                new Token("",  0L),
                new Token("万", TextUtils2.power(10, 4)),
                new Token("億", TextUtils2.power(10, 8)),
                new Token("兆", TextUtils2.power(10, 12)),
                new Token("京", TextUtils2.power(10, 16)),
                new Token("垓", TextUtils2.power(10, 20))
        };

        this.minus = "マイナス";
    }

    /**
     * Rejects a token repeated next to itself (except 〇), two nonzero digits side by side such as
     * 二三, and myriad units that do not fall in index, e.g. 二億三万 passes but 三万二億 and 万万 fail.
     */
    private boolean VerifyTokenSequence(String[] tokens, int startindex)
    {
        int currentValue = 0;
        int lastValue = Integer.MAX_VALUE;

        for (int i = startindex; i < tokens.length; i++)
        {
            if (i > startindex)
            {
                if (tokens[i].equals(tokens[i - 1]))
                {
                    if (!tokens[i].equals("〇"))

                    {
                        return false;
                    }
                }
                if (isNonzeroDigit(tokens[i]) && isNonzeroDigit(tokens[i - 1]))
                {
                    return false;
                }
            }
            
            // powers of the myriad must appear in strictly descending order
            for (int t = 0; t < bigUnits.length; t++)
            {
                if (bigUnits[t].Name.equals(tokens[i]))
                {
                    currentValue = t;
                    if (currentValue >= lastValue)
                    {
                        return false;
                    }

                    lastValue = currentValue;
                    break;
                }
            }
        }

        return true;
    }

    /**
     * Every token must be a nonzero digit, a unit or a nonempty big unit below 10^20, and the
     * sequence rules must hold. Otherwise parsing is refused.
     */
    private boolean VerifyTokens(String[] tokens, int startindex)
    {
        if (!VerifyTokenSequence(tokens, startindex))
            return false;
        
        for (int i = startindex; i < tokens.length; i++)
        {
            boolean found = false;
            for (int t = 1; t < this.digits.length; t++)
            {
                if (tokens[i].equals(this.digits[t].Name))
                {
                    found = true;
                    break;
                }
            }

            for (int t = 0; t < this.units.length; t++)
            {
                if (tokens[i].equals(this.units[t].Name))
                {
                    found = true;
                    break;
                }
            }

            if (!found)
            {
                for (int t = 1; t < bigUnits.length - 1; t++)
                {
                    if (tokens[i].equals(bigUnits[t].Name))
                    {
                        found = true;
                        break;
                    }
                }

                if (!found)
                {
                    if (tokens[i].equals(this.units[0].Name))
                        found = true;
                }

                if (!found)
                    return false;
            }
        }

        return true;

    }
    
    /**
     * Starts at 1, so only 一 to 九 count and the empty zero-digit name never matches.
     */
    private boolean isNonzeroDigit(String token)
    {
        for (int t = 1; t < this.digits.length; t++)
        {
            if (this.digits[t].Name.equals(token))
            {
                return true;
            }
        }
        return false;
    }

    public UnitValue ConvertFrom(UnitValue value) throws Exception
    {
        // A value beyond the long range is an error, like any other invalid input.
        try { return new UnitValue(ConvertFrom(value.text)); }
        catch (ArithmeticException e) { throw new Exception(UnitConverterHelper.getErrorText()); }
    }

    /**
     * Only integer values are formatted; a string holding the error text or the
     * cannot-convert-double text is raised again as an exception instead of being formatted as a
     * number.
     */
    public UnitValue ConvertTo(UnitValue value) throws Exception
    {
        if (value.type == ValueType.Double)
            throw new Exception(Settings.converterSession.context.getResources().getString(R.string.cannotconvertfromdouble));
        if (value.type == ValueType.String)
        {
            if (value.text.equals(UnitConverterHelper.getErrorText()))
                throw new Exception(UnitConverterHelper.getErrorText());
            if (value.text.equals(Settings.converterSession.context.getResources().getString(R.string.cannotconvertfromdouble)))
                throw new Exception(Settings.converterSession.context.getResources().getString(R.string.cannotconvertfromdouble));
        }
        return new UnitValue(ConvertTo(value.longValue));
    }

    /**
     * Passes every numeral character the parser accepts to the display fragment as one string; the
     * empty names at digits[0] and bigUnits[0] add nothing, the last big unit is left out, and マ
     * is the first character of the minus word.
     */
    public KeyboardBaseFragment getConverterInputMethod(Context context)
    {
        CalculatorDisplayFragment inputMethod = new CalculatorDisplayFragment();

        String unit = "";
        for (int t = 0; t < this.digits.length; t++) {
            unit += this.digits[t].Name;
        }
        for (int t = 0; t < this.units.length; t++)
        {
            unit += this.units[t].Name;
        }

        for (int t = 0; t < bigUnits.length -1; t++)
        {
            unit += bigUnits[t].Name;
        }
        unit += "マ";
        inputMethod.setUnit(unit, context);
        return inputMethod;
    }

    public ResultFragment getConverterOutputMethod()
    {
        ShareableFragment outputMethod = new ShareableFragment();
        // Output is tagged as Japanese for speech.
        outputMethod.setSpeechLanguage("ja");
        return outputMethod;
    }

    /**
     * Values cross this converter as text.
     */
    public ValueType getVariantType()
    {
       return ValueType.String;
    }

    /**
     * True only for a group above the lowest (myriadIndex at least 1) whose lower three digits
     * wrote nothing; formatting then writes 一千 instead of a bare 千.
     */
    boolean startsWithNameOfPowersOfMyriad(String input, int myriadIndex)
    {

        if (myriadIndex >= 1)
        {
            if (input.equals(""))
                return true;
        }

        return false;
    }

    private long ConvertFrom(String input) throws Exception
    {
        String modifiedinput = input.trim();
        // These zero forms return early because 零 and a bare minus word would not pass token
        // checks.
        if (modifiedinput.equals("〇") ||
                modifiedinput.equals("零") ||
                modifiedinput.equals(minus + "零") ||
                modifiedinput.equals(minus + "〇") ||
                modifiedinput.equals(minus) || modifiedinput.equals("")
                )
            return 0;

        boolean negative = false;
        String[] tokens;
        if (modifiedinput.startsWith(minus))
        {
            // The minus word is removed first because it is several characters long, and splitting
            // on the empty pattern makes each remaining character one token.
            tokens = modifiedinput.substring(minus.length(), modifiedinput.length()).split("");
            negative = true;
        }
        else
        {
            tokens = modifiedinput.split("");
        }

        int startindex = 0;
        // Some Java runtimes give a leading empty string when splitting on the empty pattern; it
        // is skipped so every checked token is a real character.
        if (tokens.length > 0 && tokens[0].equals(""))
            startindex = 1;

        if (!VerifyTokens(tokens, startindex))
            throw new Exception(UnitConverterHelper.getErrorText());

        // unitValue sums the tens, hundreds and thousands parts inside the current myriad group;
        // unitTempValue holds a digit still waiting for its unit.
        long unitValue = 0;
        long unitTempValue = 0;


        long bigunitValue = 0;

        for (int i = startindex; i < tokens.length; i++)
        {
            int t = 1;
            for(t = 1; t < this.digits.length; t++)
            {
                if (!tokens[i].equals(this.digits[t].Name))
                    continue;

                unitTempValue = this.digits[t].Value;
                break;
            }
            // The loop breaks early only on a match, so t below the length means the token was a
            // digit.
            if (t < this.digits.length)
                continue;

            for (t = 0; t < this.units.length; t++)
            {
                if (!tokens[i].equals(this.units[t].Name))
                    continue;

                // A bare unit counts as one of it, so 百 alone gives 100.
                if (unitTempValue == 0)
                    unitTempValue = 1L;
                unitValue += unitTempValue * this.units[t].Value;
                unitTempValue = 0;
                break;
            }
            if (t < this.units.length)
                continue;

            for (t = 1; t < bigUnits.length; t++)
            {
                if (!tokens[i].equals(bigUnits[t].Name))
                    continue;

                long v = unitValue + unitTempValue;
                // A bare myriad unit counts as one, so 万 alone gives 10000.
                if (v == 0)
                    v = 1L;

                // Trace of 三千二百万五: 三千 gives 3000, 二百 brings unitValue to 3200, 万 adds 3200 × 10000
                // here, and the trailing 五 is added after the loop, giving 32000005; exact math
                // throws on overflow.
                bigunitValue = Math.addExact(bigunitValue, Math.multiplyExact(v, bigUnits[t].Value));
                unitValue = 0;
                unitTempValue = 0;
                break;
            }
        }

        // What is left after the last myriad unit is the lowest group, added as plain numbers.
        if (unitValue != 0) bigunitValue += unitValue;
        if (unitTempValue != 0) bigunitValue += unitTempValue;

        // The two additions above are not exact, so a total that wraps past the long range becomes
        // negative and is reported as an error.
        if (bigunitValue < 0)
            throw new Exception(UnitConverterHelper.getErrorText());

        return negative ? -bigunitValue : bigunitValue;

    }

    private String ConvertTo(Long value)
    {
        boolean negative = false;
        if (value < 0)
        {
            // Negating Long.MIN_VALUE overflows back to itself, so it cannot be written as a
            // positive magnitude.
            if (value == Long.MIN_VALUE)
                return UnitConverterHelper.getErrorText();
            negative = true;
            value = -value;
        }

        if (value == 0)
            return units[0].Name;

        // Decimal digits, most significant first; z then points at the last digit of each group of
        // four.
        char[] tokens=value.toString().toCharArray();

        int z = 0;
        int myriadIndex = 0;
        String expression = "";
        String bigExpression = "";
        // digits are processed in groups of four, from the least significant group upwards
        for (z = tokens.length - 1; z >= 0; z -= 4)
        {
            // z is 0 only when the highest group has a single digit.
            if (z == 0)
            {
                if (tokens[z] == '0')
                    expression = "";
                else
                    expression = this.digits[tokens[z] - '0'].Name;
            }
            else
            {
                expression = this.digits[tokens[z] - '0'].Name;

                // A tens digit of 1 writes 十 alone, so 15 becomes 十五 while 25 becomes 二十五.
                switch (tokens[z - 1])
                {
                    case '0':
                        break;
                    case '1':
                        expression = this.units[1].Name + expression;
                        break;
                    default:
                        expression = this.digits[tokens[z - 1] - '0'].Name + this.units[1].Name +
                                       expression;
                        break;
                }

                if (z >= 2)
                {
                    switch (tokens[z - 2])
                    {
                        case '0':
                            break;
                        case '1':
                            expression = this.units[2].Name + expression;
                            break;
                        default:
                            expression = this.digits[tokens[z - 2] - '0'].Name +
                                            this.units[2].Name + expression;
                            break;
                    }
                }

                if (z >= 3)
                {
                    switch (tokens[z - 3])
                    {
                        case '0':
                            break;
                        case '1':
                            // For 10000000 the lowest group writes nothing; at myriadIndex 1 this
                            // group's three lower digits are also zero, so this gives 一千 and the
                            // result is 一千万, while 1000 at myriadIndex 0 gives just 千.
                            if (!startsWithNameOfPowersOfMyriad(expression, myriadIndex))
                                expression = this.units[3].Name + expression;
                            else
                                expression = this.digits[tokens[z - 3] - '0'].Name +
                                                this.units[3].Name + expression;
                            break;
                        default:
                            expression = this.digits[tokens[z - 3] - '0'].Name +
                                            this.units[3].Name + expression;
                            break;
                    }
                }
            }

            // An all-zero group writes no unit word, so 100000000 becomes 一億 without 万 after it;
            // for 12345 the groups give 二千三百四十五, then 一万 is put in front.
            bigExpression = expression +
                                ((expression.equals("")) ? "": bigUnits[myriadIndex].Name)
                                + bigExpression;
            myriadIndex++;
        }
        return (negative ? minus : "") + bigExpression;

    }

/**
 * The minus word is set here and kept; the three default tables are then replaced by the
 * arguments, so the caller's arrays must follow the same index layout.
 */
public ConvertLanguageJapanese(Token[] digits, Token[] units, Token[] bigUnits)
{
    this.digits =  new Token[] {
                new Token("", 0L),
                new Token("一", 1L),
                new Token("二", 2L),
                new Token("三", 3L),
                new Token("四", 4L),
                new Token("五", 5L),
                new Token("六", 6L),
                new Token("七", 7L),
                new Token("八", 8L),
                new Token("九", 9L)
        };
    this.units = new Token[] {
                new Token("〇", 0L),
                new Token("十", 10L),
                new Token("百",  100L),
                new Token("千", 1000L)
        };

        this.bigUnits = new Token[] {
                new Token("",  0L),
                new Token("万", TextUtils2.power(10, 4)),
                new Token("億", TextUtils2.power(10, 8)),
                new Token("兆", TextUtils2.power(10, 12)),
                new Token("京", TextUtils2.power(10, 16)),
                new Token("垓", TextUtils2.power(10, 20))
        };

        this.minus = "マイナス";

        this.digits = digits;
        this.units = units;
        this.bigUnits = bigUnits;
}


}
