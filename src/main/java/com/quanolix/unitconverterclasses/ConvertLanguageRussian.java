/*
 * Converts between whole numbers and their spelling in Russian words, in both directions.
 * ConvertFrom lowercases and splits the text, has VerifyTokens check every token against the word
 * tables, then sums the words into a long with overflow-checked arithmetic. ConvertTo splits the
 * number's decimal digits into groups of three from the right and spells each group with its scale
 * noun, whose singular, paucal or plural form FindProperGrammaticalFormForM picks. The same
 * Numeral tables serve parsing, checking, spelling and the autocomplete word list.
 */
package com.quanolix.unitconverterclasses;

import android.content.Context;

import com.quanolix.unitconverter.Settings;
import com.quanolix.unitconverter.AutoCompleteInputFragment;
import com.quanolix.unitconverter.KeyboardBaseFragment;
import com.quanolix.unitconverter.R;
import com.quanolix.unitconverter.ResultFragment;
import com.quanolix.unitconverter.ShareableFragment;
import com.quanolix.unitconverter.UnitConverterHelper;

/**
 * The tables are the only state, and the shown methods only read them.
 */
public class ConvertLanguageRussian implements Converter {

    /**
     * One number word with its numeric value. Scale words carry three forms by grammatical number.
     * The one-argument constructor fills the paucal and plural forms with empty strings, which the
     * autocomplete builder skips.
     */
    private class Numeral{
        private String singularForm;
        private String paucalForm;
        private String pluralForm;
        private long value;
        private Numeral(String singular, long value){
            this(singular, "", "", value);
        }
        private Numeral(String singular, String paucal, String plural, long value){
            this.singularForm = singular;
            this.paucalForm = paucal;
            this.pluralForm = plural;
            this.value = value;
        }
    }

    /**
     * Indexed by digit, so ones[d] is the word for d. The empty entry at index 0 keeps that
     * alignment, and the lookup loops start at 1 so it is never matched.
     */
    private Numeral[] ones = {
            new Numeral("", 0),
            new Numeral("один", 1),
            new Numeral("два", 2),
            new Numeral("три", 3),
            new Numeral("четыре", 4),
            new Numeral("пять", 5),
            new Numeral("шесть", 6),
            new Numeral("семь", 7),
            new Numeral("восемь", 8),
            new Numeral("девять", 9)
    };

    /**
     * teens[d] spells 10 + d, so the spelling code indexes it by the units digit when the tens
     * digit is 1.
     */
    private Numeral[] teens = {
            new Numeral("десять", 10),
            new Numeral("одиннадцать", 11),
            new Numeral("двенадцать", 12),
            new Numeral("тринадцать", 13),
            new Numeral("четырнадцать", 14),
            new Numeral("пятнадцать", 15),
            new Numeral("шестнадцать", 16),
            new Numeral("семнадцать", 17),
            new Numeral("восемнадцать", 18),
            new Numeral("девятнадцать", 19)
    };

    /**
     * Indexed by the tens digit. Indexes 0 and 1 are empty because 0 has no tens word and 10–19
     * come from teens, and the lookups start at 2.
     */
    private Numeral[] tens = {
            new Numeral("", 0),
            new Numeral("", 0),
            new Numeral("двадцать", 20),
            new Numeral("тридцать", 30),
            new Numeral("сорок", 40),
            new Numeral("пятьдесят", 50),
            new Numeral("шестьдесят", 60),
            new Numeral("семьдесят", 70),
            new Numeral("восемьдесят", 80),
            new Numeral("девяносто", 90)
    };

    /**
     * Indexed by the hundreds digit. The parser treats these words as multipliers of 100 rather
     * than as addends.
     */
    private Numeral[] hundreds = {
            new Numeral("", 0),
            new Numeral("сто", 100),
            new Numeral("двести", 200),
            new Numeral("триста", 300),
            new Numeral("четыреста", 400),
            new Numeral("пятьсот", 500),
            new Numeral("шестьсот", 600),
            new Numeral("семьсот", 700),
            new Numeral("восемьсот", 800),
            new Numeral("девятьсот", 900)
    };

    /**
     * scales[k] is 1000 to the power k, matching the k-th three-digit group from the right in
     * ConvertTo. Index 0 is the units group and has no word. The top entry, 10^18, covers the
     * highest group of any long.
     */
    private Numeral[] scales = {
            new Numeral("", 0),
            new Numeral("тысяча", "тысячи", "тысяч", 1000),
            new Numeral("миллион", "миллиона", "миллионов", 1000000),
            new Numeral("миллиард", "миллиарда", "миллиардов", 1000000000),
            new Numeral("триллион", "триллиона", "триллионов", 1000000000000L),
            new Numeral("квадриллион", "квадриллиона", "квадриллионов", 1000000000000000L),
            new Numeral("квинтиллион", "квинтиллиона", "квинтиллионов", 1000000000000000000L)
    };

    @Override
    public UnitValue ConvertFrom(UnitValue inputValue) throws Exception {
        // A value beyond the long range is an error, like any other invalid input.
        try { return new UnitValue(ConvertFrom(inputValue.text)); }
        catch (ArithmeticException e) { throw new Exception(UnitConverterHelper.getErrorText()); }
    }

    /**
     * Small words add into subValue, a hundreds word multiplies it, and a scale word moves
     * subValue times the scale into value. Example, "две тысячи триста": "две" gives subValue 2,
     * "тысячи" adds 2 × 1000 to value and clears subValue, "триста" turns 0 into 1 and then 300,
     * and the final add gives 2300.
     */
    private long ConvertFrom(String inputValue) throws Exception {
        // Only exactly empty input reads as 0, and it is checked before trimming. Text that trims
        // to empty splits into one empty token and fails verification.
        if (inputValue.equals("")) return 0;
        inputValue = inputValue.toLowerCase().trim();
        // Spaces, newlines and hyphens all separate words, and a run of them counts as one
        // separator.
        String[] tokens = inputValue.split("[\n -]+");
        // Every token must be a known word before any arithmetic is done, so an unknown word
        // raises the error text instead of being ignored.
        if (!VerifyTokens(tokens)) throw new Exception(UnitConverterHelper.getErrorText());

        long value = 0;
        long subValue = 0;
        boolean isNegative = false;
        // True right after a scale word. It lets a plural scale word that follows another scale
        // word multiply the running total instead of adding a new group.
        boolean afterScale = false;
        for (int i = 0; i < tokens.length; i++)
        {
            // "минус" is honoured only as the first token; VerifyTokens rejects it anywhere else.
            if (i == 0 && tokens[0].equals("минус")) { isNegative = true; continue; }
            for (int j = 1; j < ones.length; j++)
            {
                if (tokens[i].equals(ones[j].singularForm))
                {
                    subValue += ones[j].value;
                    break;
                }
            }

            // These are the feminine forms used before тысяча. They add like один and два, and
            // they also end any run of scale words.
            if (tokens[i].equals("одна")) { subValue++; afterScale = false; continue; }
            if (tokens[i].equals("две")) { subValue += 2; afterScale = false; continue; }

            for (int j = 0; j < teens.length; j++)
            {
                if (tokens[i].equals(teens[j].singularForm))
                {
                    subValue += teens[j].value;
                    break;
                }
            }

            for (int j = 2; j < tens.length; j++)
            {
                if (tokens[i].equals(tens[j].singularForm))
                {
                    subValue += tens[j].value;
                    break;
                }
            }

            for (int j = 1; j < hundreds.length; j++)
            {
                if (tokens[i].equals(hundreds[j].singularForm))
                {
                    // A bare hundreds word counts as one of itself. A pending count is multiplied
                    // instead, so words before it in the same group act as its multiplier.
                    if (subValue == 0) subValue = 1;
                    subValue *= hundreds[j].value;
                    break;
                }
            }

            int scaleIndex = 1;
            while (scaleIndex < scales.length){
                // The singular, paucal and plural spellings of a scale are all accepted. Which one
                // appears matters only for the case below.
                if(tokens[i].equals(scales[scaleIndex].singularForm) || tokens[i].equals(scales[scaleIndex].paucalForm) || tokens[i].equals(scales[scaleIndex].pluralForm)) {
                    // A plural scale directly after another scale multiplies the whole total. For
                    // "одна тысяча миллионов", value reaches 1000 and then 1000 × 1000000 =
                    // 1000000000.
                    if(afterScale && tokens[i].equals(scales[scaleIndex].pluralForm))
                        value = Math.multiplyExact(value, scales[scaleIndex].value);
                    else {
                        // A scale word with no count before it, such as "миллион" alone, counts as
                        // one of that scale.
                        if(subValue == 0) subValue = 1;
                        value = Math.addExact(value, Math.multiplyExact(subValue, scales[scaleIndex].value));
                        subValue = 0;
                    }
                    afterScale = true;
                    break;
                }
                scaleIndex++;
            }

            // Any non-scale word except "ноль" ends a run of scale words
            if(scaleIndex == scales.length && !tokens[i].equals("ноль")) afterScale = false;
        }
        // The leftover is the group below the lowest scale, or the whole number when no scale word
        // appeared.
        if (subValue != 0) value = Math.addExact(value, subValue);
        // Negating cannot overflow here, since value only grows from 0 and stays within
        // 0..Long.MAX_VALUE.
        if (isNegative) value = -value;
        return value;
    }

    /**
     * A token passes if it is a non-empty table word, "ноль", "одна" or "две", or "минус" in first
     * position. Word order and grammar are not checked here.
     */
    private boolean VerifyTokens(String[] tokens)
    {
        for (int i = 0; i < tokens.length; i++)
        {
            boolean tokenFound = false;

            for (int j = 1; j < ones.length; j++)
            {
                if (tokens[i].equals(ones[j].singularForm))
                {
                    tokenFound = true;
                    break;
                }
            }
            if (tokenFound) continue;

            for (int j = 0; j < teens.length; j++)
            {
                if (tokens[i].equals(teens[j].singularForm))
                {
                    tokenFound = true;
                    break;
                }
            }
            if (tokenFound) continue;

            for (int j = 2; j < tens.length; j++)
            {
                if (tokens[i].equals(tens[j].singularForm))
                {
                    tokenFound = true;
                    break;
                }
            }
            if (tokenFound) continue;

            for (int j = 1; j < hundreds.length; j++)
            {
                if (tokens[i].equals(hundreds[j].singularForm))
                {
                    tokenFound = true;
                    break;
                }
            }
            if (tokenFound) continue;

            for (int j = 1; j < scales.length; j++)
            {
                if (tokens[i].equals(scales[j].singularForm) || tokens[i].equals(scales[j].paucalForm) || tokens[i].equals(scales[j].pluralForm) || (tokens[i].equals("минус") && i == 0))
                {
                    tokenFound = true;
                    break;
                }
            }
            if (tokenFound) continue;

            if (tokens[i].equals("ноль") || tokens[i].equals("две") || tokens[i].equals("одна")) continue;

            return false;
        }

        return true;
    }

    @Override
    public UnitValue ConvertTo(UnitValue inputValue) throws Exception {
        // Non-integral values and earlier error results cannot be spelled out.
        if(inputValue.type == UnitValue.ValueType.Double) throw new Exception(Settings.converterSession.context.getResources().getString(R.string.ResultNonIntegral));
        else if(inputValue.type == UnitValue.ValueType.String)
        {
            // A string holding an earlier error or non-integral message is raised again as that
            // same error. Any other value is spelled from longValue.
            if (inputValue.text.equals(UnitConverterHelper.getErrorText())) throw new Exception(UnitConverterHelper.getErrorText());
            else if (inputValue.text.equals(Settings.converterSession.context.getResources().getString(R.string.ResultNonIntegral))) throw new Exception(Settings.converterSession.context.getResources().getString(R.string.ResultNonIntegral));
        }
        return new UnitValue(ConvertTo(inputValue.longValue));
    }

    /**
     * Builds the words three digits at a time from the right, prepending each group and its scale
     * word. Subtracting 0x30, the code of '0', turns a digit character into a table index. Example
     * 2021: group "021" gives "двадцать один" with no scale word, group "2" gives "два" plus
     * paucal "тысячи", and the replacement below yields "две тысячи двадцать один".
     */
    private String ConvertTo(Long inputValue)
    {
        boolean isNegative = false;
        if (inputValue < 0)
        {
            // Long.MIN_VALUE has no positive long counterpart, so its negation would overflow. The
            // error text is returned instead.
            if (inputValue == Long.MIN_VALUE) return UnitConverterHelper.getErrorText();
            isNegative = true;
            inputValue = -inputValue;
        }

        // Zero is the only value whose digits produce no words, so it is spelled directly.
        if (inputValue == 0) return "ноль";

        String value = "";
        String subValue = "";
        char[] chars = (inputValue.toString()).toCharArray();
        char[] digits;
        // charIndex marks the end of the current group and moves left by three each pass.
        // scaleIndex counts groups, so group k uses scales[k].
        int charIndex = chars.length;
        int scaleIndex = 0;
        while (charIndex > 0)
        {
            // Holds the group's hundreds, tens and units characters, with '0' for positions the
            // group lacks. Only the tens and units decide the scale form.
            digits = new char[]{'0','0', '0'};
            // This is a lone leading digit, which cannot be '0' because Long.toString writes no
            // leading zeros.
            if (charIndex == 1)
            {
                if (chars[0] != '0')
                {
                    subValue = ones[chars[0]-0x30].singularForm;
                    digits[2] = chars[0];
                }
            }
            else
            {
                if (chars[charIndex - 2] == '1')
                {
                    subValue = teens[chars[charIndex - 1] - 0x30].singularForm;
                    digits[1] = '1';
                    digits[2] = chars[charIndex - 1];
                }
                else
                {
                    // tens[0] and tens[1] are empty, so a space is added only when a tens word
                    // exists. For example, "05" gives just "пять".
                    subValue = tens[chars[charIndex - 2] - 0x30].singularForm + (tens[chars[charIndex - 2] - 0x30].singularForm.trim().equals("") ? "" : " ") + ones[chars[charIndex - 1] - 0x30].singularForm;
                    digits[1] = chars[charIndex - 2];
                    digits[2] = chars[charIndex - 1];
                }

                if (charIndex > 2)
                {
                    if (chars[charIndex - 3] != '0')
                    {
                        subValue = hundreds[chars[charIndex - 3] - 0x30].singularForm + " " + subValue;
                        subValue = subValue.trim();
                        digits[0] = chars[charIndex - 3];
                    }
                }
            }

            subValue = subValue.trim();

            // An all-zero group gives an empty string and no scale word. Above the units, a group
            // that is exactly "один" drops the numeral, so 1000 is "тысяча" and 1000000 is
            // "миллион". Each group ends in a space, and the units group gets an empty scale word.
            // The trailing spaces this leaves are removed by the final trim.
            subValue = (subValue.equals("один") && scaleIndex > 0 ? "" : subValue) + (subValue.equals("") ? "" : (subValue.equals("один") && scaleIndex > 0 ? "" : " ") + FindProperGrammaticalFormForM(scaleIndex, digits) + " ");
            value = subValue + value;
            charIndex -= 3;
            scaleIndex += 1;
        }

        // A group ending in 2, but not 12, takes "тысячи", and тысяча needs the feminine "две":
        // 2000 becomes "две тысячи".
        value = value.replace("два тысячи", "две тысячи");
        // A group ending in 1, such as 021, gets the singular "тысяча", which takes the feminine
        // "одна": 21000 is "двадцать одна тысяча".
        value = value.replace("один тысяча", "одна тысяча");

        value = (isNegative ? "минус " : "") + value.trim();
        return value;
    }

    /**
     * Chooses singular, paucal or plural for the scale word. A tens digit of 1 (11–19) gives the
     * plural. Otherwise a last digit of 1 gives the singular and 2–4 the paucal: 31 gives
     * "тысяча", 3 gives "тысячи", 13 gives "тысяч", 5 gives "тысяч".
     */
    private String FindProperGrammaticalFormForM(int scaleIndex, char[] digits) {
        String formForM = "";
        if (digits[1] != '1' && digits[2] == '1') formForM = scales[scaleIndex].singularForm;
        else if (digits[1] == '1') formForM = scales[scaleIndex].pluralForm;
        else if (digits[2] == '2' || digits[2] == '3' || digits[2] == '4') formForM = scales[scaleIndex].paucalForm;
        else formForM = scales[scaleIndex].pluralForm;
        return formForM;
    }

    /**
     * Builds the autocomplete vocabulary from the tables. The array size counts every table slot:
     * 10 + 10 + 10 + 10 + 6 × 3 = 58. The four empty placeholders (ones[0], tens[0], tens[1],
     * hundreds[0]) leave 54 filled entries, and the four free slots take the extra words at the
     * end. Adding a table entry or an extra word therefore needs the size to stay in step.
     */
    @Override
    public KeyboardBaseFragment getConverterInputMethod(Context context)
    {
        AutoCompleteInputFragment autoCompleteInputFragment = new AutoCompleteInputFragment();
        String[] autoCompleteEntryList = new String[ones.length + teens.length + tens.length + hundreds.length + (scales.length - 1) * 3];
        int entryIndex = 0;
        for(int n = 0; n < ones.length; n++){
            if(!ones[n].singularForm.equals("")) {
                autoCompleteEntryList[entryIndex] = ones[n].singularForm;
                entryIndex++;
            }
        }
        for(int n = 0; n < teens.length; n++){
            if(!teens[n].singularForm.equals("")) {
                autoCompleteEntryList[entryIndex] = teens[n].singularForm;
                entryIndex++;
            }
        }
        for(int n = 0; n < tens.length; n++){
            if(!tens[n].singularForm.equals("")) {
                autoCompleteEntryList[entryIndex] = tens[n].singularForm;
                entryIndex++;
            }
        }
        for(int n = 0; n < hundreds.length; n++){
            if(!hundreds[n].singularForm.equals("")) {
                autoCompleteEntryList[entryIndex] = hundreds[n].singularForm;
                entryIndex++;
            }
        }
        // scales[0] has only empty forms and adds nothing, which matches the scales.length - 1 in
        // the size.
        for(int n = 0; n < scales.length; n++){
            if(!scales[n].singularForm.equals("")){
                autoCompleteEntryList[entryIndex] = scales[n].singularForm;
                entryIndex++;
            }
            if(!scales[n].paucalForm.equals("")){
                autoCompleteEntryList[entryIndex] = scales[n].paucalForm;
                entryIndex++;
            }
            if(!scales[n].pluralForm.equals("")){
                autoCompleteEntryList[entryIndex] = scales[n].pluralForm;
                entryIndex++;
            }
        }
        // The parser accepts these four words, but none of them is in a table, so they are
        // appended by hand.
        autoCompleteEntryList[entryIndex] = "минус";
        autoCompleteEntryList[entryIndex + 1] = "ноль";
        autoCompleteEntryList[entryIndex + 2] = "одна";
        autoCompleteEntryList[entryIndex + 3] = "две";
        autoCompleteInputFragment.setEntries(autoCompleteEntryList, context);
        return autoCompleteInputFragment;
    }

    /**
     * Results go to a shareable view whose speech language is set to Russian.
     */
    @Override
    public ResultFragment getConverterOutputMethod() {
        ShareableFragment shareableFragment = new ShareableFragment();
        shareableFragment.setSpeechLanguage("ru");
        return shareableFragment;
    }

    /**
     * Spelled numbers are text, so this converter's variant is a string value.
     */
    @Override
    public UnitValue.ValueType getVariantType() {
        return UnitValue.ValueType.String;
    }
}
