/*
 * Converts between a long and its English number words, in both directions. Parsing lowercases and
 * splits the text, rejects unknown words in VerifyTokens, and then sums the tokens. An accumulator
 * holds the group below the current scale word, a running total holds the closed groups, and a
 * flag lets consecutive scale words multiply that total. Formatting walks the decimal digits in
 * groups of three from the right and adds a scale word after every non-empty group. The same word
 * tables drive parsing, formatting and the autocomplete list.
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

public class ConvertLanguageEnglish implements Converter {
    private class EnglishWord {
        private String word;
        private long value;

        private EnglishWord(String word, long value) {
            this.word = word;
            this.value = value;
        }
    }

    /**
     * Indexed by digit; entry 0 is empty so a zero digit adds no word and is never matched by
     * loops starting at 1.
     */
    private EnglishWord[] onesWords = {new EnglishWord("", 0), new EnglishWord("one", 1), new EnglishWord("two", 2), new EnglishWord("three", 3), new EnglishWord("four", 4),
            new EnglishWord("five", 5), new EnglishWord("six", 6), new EnglishWord("seven", 7), new EnglishWord("eight", 8), new EnglishWord("nine", 9)};

    private EnglishWord[] teensWords = {new EnglishWord("ten", 10), new EnglishWord("eleven", 11), new EnglishWord("twelve", 12), new EnglishWord("thirteen", 13),
            new EnglishWord("fourteen", 14), new EnglishWord("fifteen", 15), new EnglishWord("sixteen", 16), new EnglishWord("seventeen", 17),
            new EnglishWord("eighteen", 18), new EnglishWord("nineteen", 19)};

    /**
     * Entries 0 and 1 are empty: teensWords handles a tens digit of 1, and a tens digit of 0
     * contributes no word.
     */
    private EnglishWord[] tensWords = {new EnglishWord("", 0), new EnglishWord("", 0), new EnglishWord("twenty", 20), new EnglishWord("thirty", 30),
            new EnglishWord("forty", 40), new EnglishWord("fifty", 50), new EnglishWord("sixty", 60), new EnglishWord("seventy", 70),
            new EnglishWord("eighty", 80), new EnglishWord("ninety", 90)};

    /**
     * Index is the group number from the right and value is 1000 to that power; quintillion
     * (10^18) is the largest that fits in a long.
     */
    private EnglishWord[] scaleWords = {new EnglishWord("", 0), new EnglishWord("thousand", 1000), new EnglishWord("million", 1000 * 1000),
            new EnglishWord("billion", 1000 * 1000 * 1000), new EnglishWord("trillion", 1000L * 1000 * 1000 * 1000),
            new EnglishWord("quadrillion", 1000L * 1000 * 1000 * 1000 * 1000), new EnglishWord("quintillion", 1000L * 1000 * 1000 * 1000 * 1000 * 1000)};

    /**
     * Every token must be a table word or one of "hundred", "and", "zero", or "minus" in first
     * place. Otherwise it returns false, and the caller throws. An empty token from
     * whitespace-only input or a leading hyphen fails here.
     */
    private boolean VerifyTokens(String[] tokens) {
        boolean correctToken;
        for (int i = 0; i < tokens.length; i++) {
            correctToken = false;
            for (int j = 1; j < onesWords.length; j++)
                if (tokens[i].equals(onesWords[j].word)) {
                    correctToken = true;
                    break;
                }
            if (correctToken)
                continue;
            for (int j = 0; j < teensWords.length; j++)
                if (tokens[i].equals(teensWords[j].word)) {
                    correctToken = true;
                    break;
                }
            if (correctToken)
                continue;
            for (int j = 2; j < tensWords.length; j++)
                if (tokens[i].equals(tensWords[j].word)) {
                    correctToken = true;
                    break;
                }
            if (correctToken)
                continue;
            for (int j = 1; j < scaleWords.length; j++)
                if (tokens[i].equals(scaleWords[j].word)) {
                    correctToken = true;
                    break;
                }
            if (correctToken)
                continue;
            if (tokens[i].equals("hundred") || tokens[i].equals("and") || tokens[i].equals("zero") || (tokens[i].equals("minus") && i == 0)) {
            } else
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
        // Decimals are rejected. A string equal to one of the two error messages is rethrown, so
        // an earlier error propagates instead of being converted.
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
        // 10 + 10 + 10 + 7 − 1 = 36 slots: 33 non-empty table words plus "hundred", "minus" and
        // "zero". This formula must change with the tables.
        String[] entries = new String[onesWords.length + teensWords.length + tensWords.length + scaleWords.length - 1];
        int currentIndex = 0;
        for (int i = 0; i < onesWords.length; i++) {
            if (!onesWords[i].word.equals("")) {
                entries[currentIndex] = onesWords[i].word;
                currentIndex++;
            }
        }
        for (int i = 0; i < teensWords.length; i++) {
            if (!teensWords[i].word.equals("")) {
                entries[currentIndex] = teensWords[i].word;
                currentIndex++;
            }
        }
        for (int i = 0; i < tensWords.length; i++) {
            if (!tensWords[i].word.equals("")) {
                entries[currentIndex] = tensWords[i].word;
                currentIndex++;
            }
        }
        for (int i = 0; i < scaleWords.length; i++) {
            if (!scaleWords[i].word.equals("")) {
                entries[currentIndex] = scaleWords[i].word;
                currentIndex++;
            }
        }
        // "and" is accepted when parsing but not offered as a suggestion.
        entries[currentIndex] = "hundred";
        entries[currentIndex + 1] = "minus";
        entries[currentIndex + 2] = "zero";
        kb.setEntries(entries, context);
        return kb;
    }

    @Override
    public ResultFragment getConverterOutputMethod() {
        ShareableFragment res = new ShareableFragment();
        res.setSpeechLanguage("en");
        return res;
    }

    @Override
    public UnitValue.ValueType getVariantType() {
        return UnitValue.ValueType.String;
    }

    /**
     * "three hundred and forty-two thousand" splits into three, hundred, and, forty, two,
     * thousand. It accumulates 3, 300, 340 and 342, then "thousand" adds 342,000 to final_sum.
     * "and" and "zero" match no branch and add nothing.
     */
    private long ConvertFrom(String input) throws Exception {
        boolean is_negative = false;

        // Only the exact empty string gives 0; whitespace-only text reaches split and fails
        // validation.
        if (input.equals("")) return 0;
        String normalized = input.toLowerCase().trim();
        String[] tokens = normalized.split("[\n -]+");
        if (!VerifyTokens(tokens))
            throw new Exception(UnitConverterHelper.getErrorText());

        long accumulated_value = 0;
        long final_sum = 0;
        // Set by a scale word and cleared by any digit word or "hundred". "and" and "zero" leave
        // it as it is.
        boolean just_multiplied = false;
        for (int i = 0; i < tokens.length; i++) {
            if (i == 0 && tokens[0].equals("minus")) {
                is_negative = true;
                continue;
            }

            boolean skip = false;
            for (int j = 1; j < onesWords.length; j++) {
                if (tokens[i].equals(onesWords[j].word)) {
                    accumulated_value += onesWords[j].value;
                    skip = true;
                    just_multiplied = false;
                    break;
                }
            }
            if (skip)
                continue;
            for (int j = 0; j < teensWords.length; j++) {
                if (tokens[i].equals(teensWords[j].word)) {
                    accumulated_value += teensWords[j].value;
                    skip = true;
                    just_multiplied = false;
                    break;
                }
            }
            if (skip)
                continue;
            for (int j = 2; j < tensWords.length; j++) {
                if (tokens[i].equals(tensWords[j].word)) {
                    accumulated_value += tensWords[j].value;
                    skip = true;
                    just_multiplied = false;
                    break;
                }
            }
            if (skip)
                continue;
            // An empty accumulator becomes 1 first, so a bare "hundred" is 100.
            if (tokens[i].equals("hundred")) {
                if (accumulated_value == 0)
                    accumulated_value = 1;
                accumulated_value *= 100;
                just_multiplied = false;
                continue;
            }
            for (int j = 1; j < scaleWords.length; j++) {
                if (tokens[i].equals(scaleWords[j].word)) {
                    // consecutive scale words multiply the sum so far
                    if (just_multiplied)
                        final_sum = Math.multiplyExact(final_sum, scaleWords[j].value);
                    else {
                        // A bare scale word counts as one of it, so "million five" gives
                        // 1,000,005. Overflow throws ArithmeticException, which the public
                        // ConvertFrom reports as the error text.
                        if (accumulated_value == 0)
                            accumulated_value = 1;
                        final_sum = Math.addExact(final_sum, Math.multiplyExact(accumulated_value, scaleWords[j].value));
                        accumulated_value = 0;
                    }
                    just_multiplied = true;
                    break;
                }
            }
        }//end for tokens
        // Adds the trailing group that no scale word followed.
        if (accumulated_value != 0)
            final_sum = Math.addExact(final_sum, accumulated_value);
        return is_negative ? -final_sum : final_sum;
    }

    private String ConvertTo(Long number) {
        boolean is_negative = false;
        if (number < 0) {
            // Long.MIN_VALUE cannot be negated within a long.
            if (number == Long.MIN_VALUE)
                return UnitConverterHelper.getErrorText();
            is_negative = true;
            number = -number;
        }
        if (number == 0)
            return "zero";
        // Groups are read from the right, with current_digit on each group's ones digit and
        // current_scale as its group number.
        char[] digits = number.toString().toCharArray();
        String part_text = ""; //scale part
        String process_text = ""; //number part

        int current_digit = digits.length - 1;

        int current_scale = 0;
        while (current_digit >= 0) {
            process_text = "";
            if (current_digit == 0) {
                if (digits[current_digit] != '0') {
                    process_text = onesWords[digits[current_digit] - '0'].word;
                }
            } else {
                if (digits[current_digit - 1] == '1') {
                    process_text = teensWords[digits[current_digit] - '0'].word;
                } else { //more than teens
                    String tens_part = tensWords[digits[current_digit - 1] - '0'].word;
                    String ones_part = onesWords[digits[current_digit] - '0'].word;
                    // The hyphen is used only when both the tens and ones words are present: 42
                    // gives "forty-two", 40 gives "forty", and 05 gives "five".
                    process_text = tens_part + (tens_part.trim().equals("") || digits[current_digit] == '0' ? "" : "-") + ones_part;
                }
                if (current_digit >= 2) {
                    if (digits[current_digit - 2] != '0')
                        process_text = onesWords[digits[current_digit - 2] - '0'].word + " hundred" + (process_text.trim().equals("") ? "" : " and ") + process_text;
                }
            }
            // An empty group such as 000 adds no scale word, so 1,000,005 gives "one million
            // five". The units group's scale word is empty and leaves trailing spaces, which the
            // final trim removes.
            part_text = process_text.trim() + (process_text.trim().equals("") ? "" : " " + scaleWords[current_scale].word + " ") + part_text;
            current_scale += 1;
            current_digit = current_digit - 3;
        }
        return (is_negative ? "minus " : "") + part_text.trim();
    }
}
