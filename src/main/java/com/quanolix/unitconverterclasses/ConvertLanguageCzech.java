/*
 * Converts between a long and its Czech number words, in both directions. The parsing path
 * lowercases the text and splits it into tokens, which VerifyTokens checks against the word
 * tables. The tokens are then summed: an accumulator holds the group below the current scale word,
 * and a running total holds everything already closed by a scale word. The formatting path walks
 * the decimal digits in groups of three from the right. It builds each group's words and picks the
 * scale word's singular, few or many form from that group's digits. The word tables are shared by
 * parsing, formatting and the autocomplete list.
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

public class ConvertLanguageCzech implements Converter {
    /**
     * One table entry. Only scale words use all three forms; the two-argument constructor leaves
     * few and many empty.
     */
    private class CzechWord {
        private String singularForm;
        private String fewForm;
        private String manyForm;
        private long value;

        private CzechWord(String word, long value) {
            this(word, "", "", value);
        }

        private CzechWord(String singular, String few, String many, long value) {
            singularForm = singular;
            fewForm = few;
            manyForm = many;
            this.value = value;
        }
    }

    /**
     * Indexed by digit. Index 0 is empty so a zero digit adds no word, and lookup loops start at 1
     * so an empty token never matches it.
     */
    private CzechWord[] onesWords = {new CzechWord("", 0), new CzechWord("jedna", 1), new CzechWord("dva", 2), new CzechWord("tři", 3), new CzechWord("čtyři", 4),
            new CzechWord("pět", 5), new CzechWord("šest", 6), new CzechWord("sedm", 7), new CzechWord("osm", 8), new CzechWord("devět", 9)};

    /**
     * Indexed by the ones digit of 10–19, so a tens digit of '1' and ones digit d select entry d.
     */
    private CzechWord[] teensWords = {new CzechWord("deset", 10), new CzechWord("jedenáct", 11), new CzechWord("dvanáct", 12), new CzechWord("třináct", 13),
            new CzechWord("čtrnáct", 14), new CzechWord("patnáct", 15), new CzechWord("šestnáct", 16), new CzechWord("sedmnáct", 17),
            new CzechWord("osmnáct", 18), new CzechWord("devatenáct", 19)};

    /**
     * Entries 0 and 1 are empty: teensWords covers a tens digit of 1, and a tens digit of 0 must
     * add no word.
     */
    private CzechWord[] tensWords = {new CzechWord("", 0), new CzechWord("", 0), new CzechWord("dvacet", 20), new CzechWord("třicet", 30),
            new CzechWord("čtyřicet", 40), new CzechWord("padesát", 50), new CzechWord("šedesát", 60), new CzechWord("sedmdesát", 70),
            new CzechWord("osmdesát", 80), new CzechWord("devadesát", 90)};

    /**
     * Used whole when formatting. Parsing splits on spaces, so only "sto" can equal a single
     * token; "dvě stě" parses as "dvě" followed by "stě".
     */
    private CzechWord[] hundredsWords = {new CzechWord("", 0), new CzechWord("sto", 100), new CzechWord("dvě stě", 200), new CzechWord("tři sta", 300),
            new CzechWord("čtyři sta", 400), new CzechWord("pět set", 500), new CzechWord("šest set", 600), new CzechWord("sedm set", 700),
            new CzechWord("osm set", 800), new CzechWord("devět set", 900)};

    /**
     * Index is the group number counted from the right, and value is 1000 to that power. Index 6
     * (10^18) is the largest that fits in a long. "tisíc" is both the singular and the many form.
     */
    private CzechWord[] scaleWords = {new CzechWord("", 0), new CzechWord("tisíc", "tisíce", "tisíc", 1000), new CzechWord("milión", "milióny", "miliónů", 1000 * 1000),
            new CzechWord("miliarda", "miliardy", "miliard", 1000 * 1000 * 1000), new CzechWord("bilión", "biliony", "bilionů", 1000L * 1000 * 1000 * 1000),
            new CzechWord("biliarda", "biliardy", "biliard", 1000L * 1000 * 1000 * 1000 * 1000),
            new CzechWord("trilión", "triliony", "trilionů", 1000L * 1000 * 1000 * 1000 * 1000 * 1000)};

    /**
     * digits holds one group's hundreds, tens and ones. Only a group of exactly 001 takes
     * the singular form, so 101 thousand is "sto jedna tisíc". 11–19 take the many form, a last
     * digit of 2–4 takes the few form, and the rest take the many form. At scale 0 all forms are
     * empty.
     */
    private String FindProperGrammaticalFormForM(int scale, char[] digits) {
        if ((digits[0] == '0' && digits[1] == '0') && digits[2] == '1')
            return scaleWords[scale].singularForm;
        // This test must come before the 2–4 test. Otherwise a group of 012 would take the few
        // form "tisíce" instead of the many form "tisíc".
        if (digits[1] == '1')
            return scaleWords[scale].manyForm;
        if (digits[2] == '2' || digits[2] == '3' || digits[2] == '4')
            return scaleWords[scale].fewForm;
        return scaleWords[scale].manyForm;
    }

    /**
     * Returns false as soon as one token matches no known word, and the caller turns that into an
     * error. An empty token, which comes from whitespace-only input or a leading hyphen, matches
     * nothing and so fails.
     */
    private boolean VerifyTokens(String[] tokens) {
        boolean correctToken;
        for (int i = 0; i < tokens.length; i++) {
            correctToken = false;
            for (int j = 1; j < onesWords.length; j++)
                if (tokens[i].equals(onesWords[j].singularForm)) {
                    correctToken = true;
                    break;
                }
            if (correctToken)
                continue;
            for (int j = 0; j < teensWords.length; j++)
                if (tokens[i].equals(teensWords[j].singularForm)) {
                    correctToken = true;
                    break;
                }
            if (correctToken)
                continue;
            for (int j = 2; j < tensWords.length; j++)
                if (tokens[i].equals(tensWords[j].singularForm)) {
                    correctToken = true;
                    break;
                }
            if (correctToken)
                continue;
            for (int j = 1; j < hundredsWords.length; j++)
                if (tokens[i].equals(hundredsWords[j].singularForm)) {
                    correctToken = true;
                    break;
                }
            if (correctToken)
                continue;
            // "minus" is accepted inside the scale loop, but only as the first token.
            for (int j = 1; j < scaleWords.length; j++)
                if (tokens[i].equals(scaleWords[j].singularForm) || tokens[i].equals(scaleWords[j].fewForm) ||
                        tokens[i].equals(scaleWords[j].manyForm) ||
                        (tokens[i].equals("minus") && i == 0)) {
                    correctToken = true;
                    break;
                }
            if (correctToken)
                continue;
            // These forms are not single table entries: "jeden" and "dvě" for 1 and 2, the
            // hundreds pieces "stě", "sta" and "set", and "nula".
            if (tokens[i].equals("nula") || tokens[i].equals("jeden") || tokens[i].equals("dvě") || tokens[i].equals("stě") || tokens[i].equals("sta") || tokens[i].equals("set")) {
                continue;
            }
            return false;
        }
        return true;
    }

    @Override
    public UnitValue ConvertFrom(UnitValue input) throws Exception {
        // A value beyond the long range is an error, like any other invalid input.
        try { return new UnitValue(ConvertFrom(input.text)); }
        catch (ArithmeticException e) { throw new Exception(UnitConverterHelper.getErrorText()); }
    }

    @Override
    public UnitValue ConvertTo(UnitValue input) throws Exception {
        // Decimals are rejected. A string equal to one of the two error messages is thrown again,
        // so an earlier error is passed on instead of being converted.
        if (input.type == UnitValue.ValueType.Double)
            throw new Exception(Settings.converterSession.context.getResources().getString(R.string.cannotConvertDecimalNumbersToText));
        else if (input.type == UnitValue.ValueType.String) {
            if (input.text.equals(UnitConverterHelper.getErrorText()))
                throw new Exception(UnitConverterHelper.getErrorText());
            if (input.text.equals(Settings.converterSession.context.getResources().getString(R.string.cannotConvertDecimalNumbersToText)))
                throw new Exception(Settings.converterSession.context.getResources().getString(R.string.cannotConvertDecimalNumbersToText));
        }
        return new UnitValue(ConvertTo(input.longValue));
    }

    @Override
    public KeyboardBaseFragment getConverterInputMethod(Context context) {
        AutoCompleteInputFragment kb = new AutoCompleteInputFragment();
        // 40 slots for the four digit tables plus 18 for scale forms, minus 3, gives 55. That is
        // exactly 36 non-empty digit words, 17 scale forms and "minus" and "nula". Any change to
        // the tables must keep this count in step.
        String[] entries = new String[onesWords.length + teensWords.length + tensWords.length + hundredsWords.length + (scaleWords.length - 1) * 3 - 3];
        int currentIndex = 0;
        for (int i = 0; i < onesWords.length; i++) {
            if (!onesWords[i].singularForm.equals("")) {
                entries[currentIndex] = onesWords[i].singularForm;
                currentIndex++;
            }
        }
        for (int i = 0; i < teensWords.length; i++) {
            if (!teensWords[i].singularForm.equals("")) {
                entries[currentIndex] = teensWords[i].singularForm;
                currentIndex++;
            }
        }
        for (int i = 0; i < tensWords.length; i++) {
            if (!tensWords[i].singularForm.equals("")) {
                entries[currentIndex] = tensWords[i].singularForm;
                currentIndex++;
            }
        }
        for (int i = 0; i < hundredsWords.length; i++) {
            if (!hundredsWords[i].singularForm.equals("")) {
                entries[currentIndex] = hundredsWords[i].singularForm;
                currentIndex++;
            }
        }
        for (int i = 0; i < scaleWords.length; i++) {
            if (!scaleWords[i].singularForm.equals("")) {
                entries[currentIndex] = scaleWords[i].singularForm;
                currentIndex++;
            }
            if (!scaleWords[i].fewForm.equals("")) {
                entries[currentIndex] = scaleWords[i].fewForm;
                currentIndex++;
            }
            // "tisíc" is skipped as a many form because it was already added as the singular form
            // of the same entry.
            if (!TextUtils2.isAnyOf(scaleWords[i].manyForm, new String[]{"", "tisíc"})) {
                entries[currentIndex] = scaleWords[i].manyForm;
                currentIndex++;
            }
        }
        // "jeden", "dvě", "stě", "sta" and "set" are accepted when parsing but are not offered as
        // suggestions.
        entries[currentIndex] = "minus";
        entries[currentIndex + 1] = "nula";
        kb.setEntries(entries, context);
        return kb;
    }

    @Override
    public ResultFragment getConverterOutputMethod() {
        ShareableFragment res = new ShareableFragment();
        res.setSpeechLanguage("cs");
        return res;
    }

    @Override
    public UnitValue.ValueType getVariantType() {
        return UnitValue.ValueType.String;
    }

    /**
     * accumulated_value collects the group below the next scale word, and final_sum holds the
     * groups already closed by one. For example, "dvě stě třicet pět tisíc" becomes 2, then 200,
     * then 230, then 235, and "tisíc" adds 235 × 1000 to final_sum.
     */
    private long ConvertFrom(String input) throws Exception {
        boolean is_negative = false;

        // Only the exact empty string gives 0. Whitespace-only text reaches split, yields one
        // empty token and fails validation.
        if (input.equals("")) return 0;
        String normalized = input.toLowerCase().trim();
        // Runs of newlines, spaces or hyphens separate tokens, so "dvacet-pět" parses like "dvacet
        // pět".
        String[] tokens = normalized.split("[\n -]+");
        if (!VerifyTokens(tokens))
            throw new Exception(UnitConverterHelper.getErrorText());

        long accumulated_value = 0;
        long final_sum = 0;
        for (int i = 0; i < tokens.length; i++) {
            boolean skip = false;
            if (i == 0 && tokens[0].equals("minus")) {
                is_negative = true;
                continue;
            }
            for (int j = 1; j < onesWords.length; j++) {
                if (tokens[i].equals(onesWords[j].singularForm)) {
                    accumulated_value += onesWords[j].value;
                    skip = true;
                    break;
                }
            }
            if (skip)
                continue;
            // "nula" passes validation but matches no branch below, so it adds nothing.
            if (tokens[i].equals("jeden")) {
                accumulated_value += 1;
                continue;
            }
            if (tokens[i].equals("dvě")) {
                accumulated_value += 2;
                continue;
            }
            for (int j = 0; j < teensWords.length; j++) {
                if (tokens[i].equals(teensWords[j].singularForm)) {
                    accumulated_value += teensWords[j].value;
                    skip = true;
                    break;
                }
            }
            if (skip)
                continue;
            for (int j = 2; j < tensWords.length; j++) {
                if (tokens[i].equals(tensWords[j].singularForm)) {
                    accumulated_value += tensWords[j].value;
                    skip = true;
                    break;
                }
            }
            if (skip)
                continue;
            // Only "sto" reaches this branch. An empty accumulator becomes 1 first, so "sto" alone
            // is 100 rather than 0.
            for (int j = 1; j < hundredsWords.length; j++) {
                if (tokens[i].equals(hundredsWords[j].singularForm)) {
                    if (accumulated_value == 0)
                        accumulated_value = 1;
                    accumulated_value *= hundredsWords[j].value;
                    skip = true;
                    break;
                }
            }
            if (skip)
                continue;
            // Multiplies whatever was collected so far: "pět set" becomes 5 then 500, and a bare
            // "set" becomes 100.
            if (tokens[i].equals("stě") || tokens[i].equals("sta") || tokens[i].equals("set")) {
                if (accumulated_value == 0)
                    accumulated_value = 1;
                accumulated_value *= 100;
                continue;
            }
            for (int j = 1; j < scaleWords.length; j++) {
                if (tokens[i].equals(scaleWords[j].singularForm) || tokens[i].equals(scaleWords[j].fewForm) ||
                        tokens[i].equals(scaleWords[j].manyForm)) {
                    // A bare scale word counts as one of it, so "milión dvě stě" gives 1,000,000
                    // and then 200 more. Exact arithmetic throws ArithmeticException on overflow,
                    // which the public ConvertFrom turns into the error text.
                    if (accumulated_value == 0)
                        accumulated_value = 1;
                    final_sum = Math.addExact(final_sum, Math.multiplyExact(accumulated_value, scaleWords[j].value));
                    accumulated_value = 0;
                    break;
                }
            }
        }//end for tokens
        // Adds the trailing group that no scale word followed, such as the 200 in the example
        // above.
        if (accumulated_value != 0)
            final_sum = Math.addExact(final_sum, accumulated_value);
        return is_negative ? -final_sum : final_sum;
    }

    private String ConvertTo(Long number) {
        boolean is_negative = false;
        if (number < 0) {
            // Long.MIN_VALUE has no positive counterpart in a long, so negating it would overflow.
            if (number == Long.MIN_VALUE)
                return UnitConverterHelper.getErrorText();
            is_negative = true;
            number = -number;
        }
        if (number == 0)
            return "nula";
        if (number == 1)
            return TextUtils2.joinWords(is_negative ? "minus" : "", "jedna");
        // Works on the decimal digits of the absolute value. current_digit points at the ones
        // digit of the group being built, and it moves left by 3 while current_scale counts up.
        char[] digits = number.toString().toCharArray();
        String part_text = ""; //scale part
        String process_text = ""; //number part

        int current_digit = digits.length - 1;

        int current_scale = 0;
        while (current_digit >= 0) {
            // The group's hundreds, tens and ones digits, padded with '0' for missing places,
            // which FindProperGrammaticalFormForM reads.
            char[] forms = new char[]{'0', '0', '0'};
            process_text = "";
            // Index 0 here means the leftmost group has a single digit.
            if (current_digit == 0) {
                if (digits[current_digit] != '0') {
                    process_text = onesWords[digits[current_digit] - '0'].singularForm;
                    forms[2] = digits[current_digit];
                }
            } else {
                if (digits[current_digit - 1] == '1') {
                    process_text = teensWords[digits[current_digit] - '0'].singularForm;
                    forms[1] = '1';
                    forms[2] = digits[current_digit];
                } else { //more than teens
                    // A tens digit of '0' selects the empty tensWords entry, so 3 yields only
                    // "tři".
                    process_text = TextUtils2.joinWords(tensWords[digits[current_digit - 1] - '0'].singularForm, onesWords[digits[current_digit] - '0'].singularForm);
                    forms[1] = digits[current_digit - 1];
                    forms[2] = digits[current_digit];
                }
                if (current_digit >= 2) {
                    if (digits[current_digit - 2] != '0') {
                        process_text = TextUtils2.joinWords(hundredsWords[digits[current_digit - 2] - '0'].singularForm, process_text);
                        forms[0] = digits[current_digit - 2];
                    }
                }
            }
            process_text = process_text.trim();
            // A group that is exactly "jedna" above the units loses its number word, so 1000 gives
            // "tisíc". An empty group such as 000 gets no scale word either. For 2,003,000 the
            // groups yield "tři" with "tisíce" (forms 003) and "dva" with "milióny" (forms 002).
            part_text = TextUtils2.joinWords(process_text.equals("jedna") && current_scale > 0 ? "" : process_text, process_text.equals("")
                    ? "" : FindProperGrammaticalFormForM(current_scale, forms), part_text);
            current_scale += 1;
            current_digit = current_digit - 3;
        }
        return TextUtils2.joinWords(is_negative ? "minus" : "", part_text);
    }
}
