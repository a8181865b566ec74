/*
 * Converts between Spanish number words and whole numbers in the long range. Text is split into
 * words, every word is checked against the lookup tables and a few extra words, and the value is
 * then built up one group at a time, with scale words such as "mil" or "millones" multiplying what
 * came before them. Going the other way, values of a billón or more are split recursively at
 * millón and billón boundaries. Smaller values are spelled out three digits at a time, and a final
 * set of text replacements fixes the shortened forms. The same tables also supply the autocomplete
 * word list, and spoken output is set to Spanish.
 */
package com.quanolix.unitconverterclasses;

import android.content.Context;

import com.quanolix.unitconverter.AutoCompleteInputFragment;
import com.quanolix.unitconverter.KeyboardBaseFragment;
import com.quanolix.unitconverter.R;
import com.quanolix.unitconverter.ResultFragment;
import com.quanolix.unitconverter.Settings;
import com.quanolix.unitconverter.ShareableFragment;
import com.quanolix.unitconverter.UnitConverterHelper;

public class ConvertLanguageSpanish implements Converter {

    /**
     * A number word and its value; altText holds the plural of a scale word such as "millones" and
     * is empty for every other word.
     */
    private class SpanishWord{
        private String text;
        private String altText;
        private long value;

        private SpanishWord(String text, long value)
        {
            this.text = text;
            this.altText = "";
            this.value = value;
        }

        private SpanishWord(String text, String altText, long value)
        {
            this.text = text;
            this.altText = altText;
            this.value = value;
        }
    }

    /**
     * The index equals the digit, so ConvertTo looks words up by digit. Index 0 is empty so that a
     * zero digit adds no word, and the parse loops start at 1 so the empty text never matches a
     * token.
     */
    private SpanishWord[] units = new SpanishWord[]{new SpanishWord("", 0),
            new SpanishWord("uno", 1),
            new SpanishWord("dos", 2),
            new SpanishWord("tres", 3),
            new SpanishWord("cuatro", 4),
            new SpanishWord("cinco", 5),
            new SpanishWord("seis", 6),
            new SpanishWord("siete", 7),
            new SpanishWord("ocho", 8),
            new SpanishWord("nueve", 9)};

    /**
     * Holds 10 to 29 at index value minus 10. ConvertTo uses the unit digit as the index when the
     * tens digit is 1, and 10 plus the unit digit when it is 2; 17 gives "diecisiete" and 25 gives
     * "veinticinco".
     */
    private SpanishWord[] teensAndTwenties = new SpanishWord[]{new SpanishWord("diez", 10),
            new SpanishWord("once", 11),
            new SpanishWord("doce", 12),
            new SpanishWord("trece", 13),
            new SpanishWord("catorce", 14),
            new SpanishWord("quince", 15),
            new SpanishWord("dieciséis", 16),
            new SpanishWord("diecisiete", 17),
            new SpanishWord("dieciocho", 18),
            new SpanishWord("diecinueve", 19),
            new SpanishWord("veinte", 20),
            new SpanishWord("veintiuno", 21),
            new SpanishWord("veintidós", 22),
            new SpanishWord("veintitrés", 23),
            new SpanishWord("veinticuatro", 24),
            new SpanishWord("veinticinco", 25),
            new SpanishWord("veintiséis", 26),
            new SpanishWord("veintisiete", 27),
            new SpanishWord("veintiocho", 28),
            new SpanishWord("veintinueve", 29)};

    /**
     * Indexes 0 and 1 are empty because tens digits 0, 1 and 2 are spelled through other tables,
     * so lookups in ConvertFrom and VerifyTokens start at 2.
     */
    private SpanishWord[] tensWords = new SpanishWord[]{new SpanishWord("", 0),
            new SpanishWord("", 0),
            new SpanishWord("veinte", 20),
            new SpanishWord("treinta", 30),
            new SpanishWord("cuarenta", 40),
            new SpanishWord("cincuenta", 50),
            new SpanishWord("sesenta", 60),
            new SpanishWord("setenta", 70),
            new SpanishWord("ochenta", 80),
            new SpanishWord("noventa", 90)};

    /**
     * The index is the hundreds digit. ConvertTo always writes "ciento" for 1, and the final
     * replacements shorten it to "cien" where no smaller part follows.
     */
    private SpanishWord[] hundredsWords = new SpanishWord[]{new SpanishWord("", 0),
            new SpanishWord("ciento", 100),
            new SpanishWord("doscientos", 200),
            new SpanishWord("trescientos", 300),
            new SpanishWord("cuatrocientos", 400),
            new SpanishWord("quinientos", 500),
            new SpanishWord("seiscientos", 600),
            new SpanishWord("setecientos", 700),
            new SpanishWord("ochocientos", 800),
            new SpanishWord("novecientos", 900)};

    // Index equals the three-digit group number; groups without an own word stay empty
    private SpanishWord[] scaleWords = new SpanishWord[]{new SpanishWord("", 0),
            new SpanishWord("mil", 1000),
            new SpanishWord("millón", "millones", 1000000),
            new SpanishWord("", 1000000000),
            new SpanishWord("billón", "billones", 1000000000000L),
            new SpanishWord("", 1000000000000000L),
            new SpanishWord("trillón", "trillones", 1000000000000000000L)};

    /**
     * Reads the tokens from left to right. current holds the value being built below the next
     * scale word, and total holds what earlier scale words have already fixed. Empty input is 0,
     * but input made only of spaces trims to one empty token and fails the token check. Any
     * unknown word throws the error text.
     */
    private long ConvertFrom(String input) throws Exception {
        if(input.equals("")) return 0;
        input = input.toLowerCase();
        input = input.trim();
        // Runs of newlines, spaces and hyphens split the words, so "treinta-y-dos" and "treinta y
        // dos" give the same tokens. The leading empty token from a text such as "-dos" is
        // rejected by VerifyTokens.
        String []tokens = input.split("[\n -]+");
        if(!VerifyTokens(tokens))
        {
            throw new Exception(UnitConverterHelper.getErrorText());
        }
        int negative = 0;
        long total = 0;
        long current = 0;
        for(int tokenIndex = 0; tokenIndex < tokens.length; tokenIndex++)
        {
            // "menos" only counts as a sign when it is the first token; VerifyTokens rejects it
            // anywhere else.
            if(tokenIndex == 0 && tokens[0].equals("menos"))
            {
                negative = 1;
            }
            else
            {
                long value = 0;
                for(int i = 1; i < units.length; i++)
                {
                    if(tokens[tokenIndex].equals(units[i].text))
                    {
                        value = units[i].value;
                        break;
                    }
                }
                // A value of 0 means no unit word matched, because the unit loop skips the empty
                // entry.
                if(value != 0)
                {
                    current += value;
                }
                else if(tokens[tokenIndex].equals("un"))
                {
                    current += 1;
                }
                else
                {
                    boolean found = false;
                    for(int i = 0; i < teensAndTwenties.length; i++)
                    {
                        if(tokens[tokenIndex].equals(teensAndTwenties[i].text))
                        {
                            value = teensAndTwenties[i].value;
                            found = true;
                            break;
                        }
                    }
                    if (found) {
                        current += value;
                    }
                    else if(tokens[tokenIndex].equals("veintiún"))
                    {
                        current += 21;
                    }
                    else
                    {
                        found = false;
                        for(int i = 2; i < tensWords.length; i++)
                        {
                            if(tokens[tokenIndex].equals(tensWords[i].text))
                            {
                                value = tensWords[i].value;
                                found = true;
                                break;
                            }
                        }
                        if(found)
                        {
                            current += value;
                        }
                        else
                        {
                            found = false;
                            for(int i = 1; i < hundredsWords.length; i++)
                            {
                                if(tokens[tokenIndex].equals(hundredsWords[i].text))
                                {
                                    value = hundredsWords[i].value;
                                    found = true;
                                    break;
                                }
                            }
                            // A hundreds word multiplies what has been read so far. On its own it
                            // counts once, so "doscientos" gives 200, and "ciento veinte" gives
                            // 100 and then 120.
                            if(found)
                            {
                                if (current == 0) current = 1;
                                current *= value;
                            }
                            else if(tokens[tokenIndex].equals("ciento") || tokens[tokenIndex].equals("cien"))
                            {
                                if (current == 0) current = 1;
                                current *= 100;
                            }
                            else
                            {
                                found = false;
                                for(int i = 1; i < scaleWords.length; i++)
                                {
                                    if(tokens[tokenIndex].equals(scaleWords[i].text) || tokens[tokenIndex].equals(scaleWords[i].altText))
                                    {
                                        value = scaleWords[i].value;
                                        found = true;
                                        break;
                                    }
                                }
                                if(found)
                                {
                                    // millón and billón multiply everything collected below the next higher scale
                                    if (value == 1000000)
                                    {
                                        // Example: in "dos mil millones", "mil" makes total 2000,
                                        // then multiplier is 2000 and total becomes 0 + 2000 ×
                                        // 10^6 = 2 × 10^9. The part of total at 10^9 and above,
                                        // such as an earlier billón, is kept as it is.
                                        total += current;
                                        // A bare "millón" with nothing before it counts as one
                                        // million. multiplier is set to 1 when no part below 10^9
                                        // is left, as after "un billón".
                                        if (total == 0) total = 1;
                                        long multiplier = (total % 1000000000);
                                        if (multiplier == 0) multiplier = 1;
                                        total = Math.addExact((total / 1000000000) * 1000000000, multiplier * value);
                                        current = 0;
                                    }
                                    else if (value == 1000000000000L)
                                    {
                                        total += current;
                                        if (total == 0) total = 1;
                                        long multiplier = (total % 1000000000000000L);
                                        if (multiplier == 0) multiplier = 1;
                                        // For "un trillón dos billones", total is 10^18 + 2 and
                                        // multiplier is 2, so total becomes 10^18 + 2 × 10^12.
                                        total = Math.addExact((total / 1000000000000L) * 1000000000000L, Math.multiplyExact(multiplier, value));
                                        current = 0;
                                    }
                                    else {
                                        // "mil" and "trillón" multiply only the current group, and
                                        // a bare "mil" counts as 1000. Example: "tres mil cinco"
                                        // gives total 3000, and then 3005 at the end.
                                        if (current == 0) current = 1;
                                        total = Math.addExact(total, Math.multiplyExact(current, value));
                                        current = 0;
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // Adds words left after the last scale word, such as "cinco" in "tres mil cinco".
        if(current != 0) total = Math.addExact(total, current);
        if(negative != 0) return -total;
        return total;
    }

    /**
     * Recursive. Values of 10^9 and above that are not exact multiples of 10^12 (or of 10^18, from
     * 10^15 up) are split into parts, and each part is converted again. Everything else is spelled
     * out group by group. The sign is taken off first and put back as "menos" at the front.
     */
    private String ConvertTo(Long input)
    {
        int negative = 0;

        if(input < 0)
        {
            // Long.MIN_VALUE has no positive counterpart, so negating it would overflow.
            if(input == Long.MIN_VALUE)
            {
                return UnitConverterHelper.getErrorText();
            }
            else
            {
                negative = 1;
                input = -input;
            }
        }

        // Split into trillions, a count of billones and the remainder below one billón
        if(input >= TextUtils2.power(10, 15) && (input < TextUtils2.power(10, 18) || input % TextUtils2.power(10, 18) != 0))
        {
            // left keeps only the multiple of 10^18, right keeps the remainder below 10^12 (which
            // may recurse into the millón split), and center is the count of billones, from 0 to
            // 999,999. Exact multiples of 10^18 are kept out of this branch, because for them left
            // would equal input and the recursion would never end.
            String left = ConvertTo(input / TextUtils2.power(10, 18) * TextUtils2.power(10, 18)).trim();
            // A zero part gives "cero", which must vanish inside a longer number.
            if(left.equals("cero"))
            {
                left = "";
            }
            String right = ConvertTo(input % TextUtils2.power(10, 12)).trim();
            if(right.equals("cero"))
            {
                right = "";
            }
            String center = ConvertTo((input / TextUtils2.power(10, 12)) - (input / TextUtils2.power(10, 18) * TextUtils2.power(10, 6))).trim();
            String scaleText = "";
            if(center.equals("cero"))
            {
                center = "";
            }
            else if(center.equals("uno"))
            {
                center = "un";
                scaleText = scaleWords[4].text;
            }
            else
            {
                scaleText = scaleWords[4].altText;
            }
            // A space is added only between parts that are not empty, so missing parts leave no
            // double spaces.
            return ((negative == 0) ? "" : "menos ") + left + ((center.equals("") || left.equals("")) ? "" : " ") + center +
                    (center.equals("") ? "" : " " + scaleText) + (right.equals("") ? "" : " ") + right;
        }
        // Split into billones, a count of millones and the remainder below one millón
        else if(input >= TextUtils2.power(10, 9) && (input < TextUtils2.power(10, 12) || input % TextUtils2.power(10, 12) != 0))
        {
            // Example: 1,000,001,000,000 gives left "un billón", right "cero", which is dropped,
            // and center 1,000,001 − 1,000,000 = 1, which becomes "un millón". The result is "un
            // billón un millón".
            String left = ConvertTo(input / TextUtils2.power(10, 12) * TextUtils2.power(10, 12)).trim();
            if(left.equals("cero"))
            {
                left = "";
            }
            String right = ConvertTo(input % TextUtils2.power(10, 6)).trim();
            if(right.equals("cero"))
            {
                right = "";
            }
            String center = ConvertTo((input / TextUtils2.power(10, 6)) - (input / TextUtils2.power(10, 12) * TextUtils2.power(10, 6))).trim();
            String scaleText = "";
            if(center.equals("cero"))
            {
                center = "";
            }
            else if(center.equals("uno"))
            {
                center = "un";
                scaleText = scaleWords[2].text;
            }
            else
            {
                scaleText = scaleWords[2].altText;
            }
            return ((negative == 0) ? "" : "menos ") + left + ((center.equals("") || left.equals("")) ? "" : " ") + center +
                    (center.equals("") ? "" : " " + scaleText) + (right.equals("") ? "" : " ") + right;
        }
        else if(input == 0)
        {
            // Zero is only ever written as "cero" here; the split branches above blank it again
            // when it is just one part.
            return "cero";
        }
        else
        {
            // Reached for values below 10^9, or exact multiples of 10^12 or 10^18. index points at
            // the last digit of the current group of three, read from the right, and scaleIndex is
            // that group's number in scaleWords.
            char[] digits = input.toString().toCharArray();
            int index = digits.length - 1;
            int scaleIndex = 0;
            String result = "";
            while(index >= 0)
            {
                String numberText = "";
                // A lone leading digit, as the 1 in 1,234, has only a unit word.
                if(index == 0)
                {
                    if(digits[index] != '0') numberText = units[digits[index]-'0'].text;
                }
                else
                {
                    if(digits[index-1] == '1')
                    {
                        numberText = teensAndTwenties[digits[index]-'0'].text;
                    }
                    else if(digits[index-1] == '2')
                    {
                        numberText = teensAndTwenties[10 + digits[index]-'0'].text;
                    }
                    else
                    {
                        // Tens digits 3 to 9 are joined to the unit with " y ": 45 gives "cuarenta
                        // y cinco", while 40 gives "cuarenta". A tens digit of 0 has empty text,
                        // so 05 gives just "cinco".
                        numberText = tensWords[digits[index-1]-'0'].text;
                        numberText += (numberText.trim().equals("") || digits[index] == '0') ? "" : " y ";
                        numberText += units[digits[index]-'0'].text;
                    }

                    // A hundreds digit exists only in a full group, so 345 gives "trescientos
                    // cuarenta y cinco".
                    if(index >= 2)
                    {
                        if(digits[index-2] != '0')
                        {
                            numberText = hundredsWords[digits[index-2]-'0'].text + " " + numberText;
                        }
                    }
                }
                // Removes the space left when the tens and units part is empty, as in 300, which
                // gives "trescientos".
                numberText = numberText.trim();

                // "uno mil" is written as "mil", "uno millón" as "un millón"
                String scaledText = numberText;
                if(numberText.equals("uno") && scaleIndex == 1)
                {
                    scaledText = "";
                }
                if(TextUtils2.isAnyOf(scaleIndex, new Integer[]{2, 4, 6}) && numberText.equals("uno"))
                {
                    scaledText = "un";
                }
                // Puts each group in front of the groups already done. An all-zero group adds
                // nothing, so 1,000,005 skips its empty thousands. Counts other than "un" at scale
                // indexes 2, 4 and 6 take the plural: 2,000,000 gives "dos millones". 1005 gives
                // "mil" in front of "cinco", which is "mil cinco".
                result = scaledText + (numberText.equals("") ? "" : " " + ((!scaledText.equals("un") && TextUtils2.isAnyOf(scaleIndex, new Integer[]{2, 4, 6})) ? scaleWords[scaleIndex].altText : scaleWords[scaleIndex].text) + " ") + result.trim();
                index -= 3;
                scaleIndex++;
            }

            // Short forms are fixed on the joined text. 100,000 becomes "cien mil" and 31,000
            // becomes "treinta y un mil". "ciento millones" also matches "ciento mil", so
            // 100,000,000 gives "cien millones". A closing 100 is "cien", so 100,100 gives "cien
            // mil cien".
            String finalResult = result.trim().replace("ciento mil", "cien mil").replace(" uno mil", " un mil").replace("veintiuno mil", "veintiún mil").replace(" uno billones", " un billones").replace("veintiuno billones", "veintiún billones").replace("ciento billones", "cien billones").replaceAll("ciento$", "cien");
            return ((negative == 0) ? "" : "menos ") + finalResult;
        }
    }

    @Override
    public UnitValue ConvertFrom(UnitValue inputValue) throws Exception {
        // A value beyond the long range is an error, like any other invalid input.
        try { return new UnitValue(ConvertFrom(inputValue.text)); }
        catch (ArithmeticException e) { throw new Exception(UnitConverterHelper.getErrorText()); }
    }

    /**
     * Decimal values are refused with the decimals message, and an incoming error text is passed
     * on as an error. Any other value is spelled out from its long value.
     */
    @Override
    public UnitValue ConvertTo(UnitValue inputValue) throws Exception {
        if(inputValue.type == UnitValue.ValueType.Double)
        {
            // The message text is read from the resources of the context in
            // Settings.converterSession.
            throw new Exception(Settings.converterSession.context.getResources().getString(R.string.error_text_for_decimals));
        }
        else if(inputValue.type == UnitValue.ValueType.String && inputValue.text.equals(UnitConverterHelper.getErrorText()))
        {
            throw new Exception(UnitConverterHelper.getErrorText());
        }
        else if(inputValue.type == UnitValue.ValueType.String && inputValue.text.equals(Settings.converterSession.context.getResources().getString(R.string.error_text_for_decimals)))
        {
            throw new Exception(Settings.converterSession.context.getResources().getString(R.string.error_text_for_decimals));
        }
        else
        {
            return new UnitValue(ConvertTo(inputValue.longValue));
        }
    }

    /**
     * Builds the autocomplete list from every word in the unit, teens, tens and scale tables that
     * is not empty, plus five extra words. Hundreds words other than "ciento" are not offered.
     */
    @Override
    public KeyboardBaseFragment getConverterInputMethod(Context context) {
        AutoCompleteInputFragment fragment = new AutoCompleteInputFragment();
        // 49 slots. Skipping the empty entries (one unit, two tens, three scale texts and four
        // scale altTexts) plus the extra 2 leaves exactly room for the five fixed words below, so
        // all 49 are filled. Changing a table changes this count.
        String[] words = new String[units.length + teensAndTwenties.length + tensWords.length + scaleWords.length + 2];
        int ccounter = 0;
        for(int counter = 0; counter < units.length; counter++)
        {
            if(!units[counter].text.equals(""))
            {
                words[ccounter] = units[counter].text;
                ccounter++;
            }
        }
        for(int counter = 0; counter < teensAndTwenties.length; counter++)
        {
            if(!teensAndTwenties[counter].text.equals(""))
            {
                words[ccounter] = teensAndTwenties[counter].text;
                ccounter++;
            }
        }
        for(int counter = 0; counter < tensWords.length; counter++)
        {
            if(!tensWords[counter].text.equals(""))
            {
                words[ccounter] = tensWords[counter].text;
                ccounter++;
            }
        }
        for(int counter = 0; counter < scaleWords.length; counter++)
        {
            if(!scaleWords[counter].text.equals(""))
            {
                words[ccounter] = scaleWords[counter].text;
                ccounter++;
            }
            if(!scaleWords[counter].altText.equals(""))
            {
                words[ccounter] = scaleWords[counter].altText;
                ccounter++;
            }
        }
        // These words are accepted by the parser but are not the text of any table added above.
        words[ccounter] = "cien"; ccounter++;
        words[ccounter] = "menos"; ccounter++;
        words[ccounter] = "cero"; ccounter++;
        words[ccounter] = "ciento"; ccounter++;
        words[ccounter] = "veintiún"; ccounter++;
        fragment.setEntries(words, context);
        return fragment;
    }

    @Override
    public UnitValue.ValueType getVariantType() {
        return UnitValue.ValueType.String;
    }

    @Override
    public ResultFragment getConverterOutputMethod() {
        ShareableFragment fragment = new ShareableFragment();
        // "es" sets Spanish for speaking the result.
        fragment.setSpeechLanguage("es");
        return fragment;
    }

    /**
     * Returns false as soon as one token is not a known word. "y" and "cero" pass here even though
     * ConvertFrom adds nothing for them.
     */
    private boolean VerifyTokens(String []tokens)
    {
        int tokenIndex;
        for(tokenIndex = 0; tokenIndex < tokens.length; tokenIndex++)
        {
            boolean found = false;
            for(int i = 1; i < units.length; i++)
            {
                if(tokens[tokenIndex].equals(units[i].text))
                {
                    found = true;
                    break;
                }
            }
            if(!found)
            {
                for(int i = 0; i < teensAndTwenties.length; i++)
                {
                    if(tokens[tokenIndex].equals(teensAndTwenties[i].text))
                    {
                        found = true;
                        break;
                    }
                }
                if(!found)
                {
                    for(int i = 2; i < tensWords.length; i++)
                    {
                        if(tokens[tokenIndex].equals(tensWords[i].text))
                        {
                            found = true;
                            break;
                        }
                    }
                    if(!found)
                    {
                        // Starts at 2 because "ciento" is accepted with the extra words below.
                        for(int i = 2; i < hundredsWords.length; i++)
                        {
                            if(tokens[tokenIndex].equals(hundredsWords[i].text))
                            {
                                found = true;
                                break;
                            }
                        }
                        if(!found)
                        {
                            for(int i = 1; i < scaleWords.length; i++)
                            {
                                // An empty token, as from spaces alone or a leading hyphen, must
                                // not match an empty form such as the plural of "mil".
                                if(!tokens[tokenIndex].equals("") && (tokens[tokenIndex].equals(scaleWords[i].text) || tokens[tokenIndex].equals(scaleWords[i].altText)))
                                {
                                    found = true;
                                    break;
                                }
                            }

                            if(!found)
                            {
                                // "menos" is only valid as the first token; "menos tres" passes,
                                // but "tres menos" fails.
                                if(tokens[tokenIndex].equals("ciento") || tokens[tokenIndex].equals("cien") || tokens[tokenIndex].equals("y") || tokens[tokenIndex].equals("cero") || tokens[tokenIndex].equals("un") || tokens[tokenIndex].equals("veintiún") || (tokens[tokenIndex].equals("menos") && tokenIndex == 0))
                                {
                                    found = true;
                                }

                                if(!found) return false;
                            }
                        }
                    }
                }
            }
        }

        return true;
    }
}
