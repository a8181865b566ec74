/*
 * Converts text to Morse code and back using one table of rows, each pairing a character with its
 * dot-and-dash code and a semicolon list of language codes. ConvertTo upper-cases the text, swaps
 * bracketed prosign tags for lowercase placeholder characters, encodes each character with
 * ToMorseCode and marks word gaps with "|". ConvertFrom reads an optional two-letter language
 * prefix, splits the code at spaces and decodes each piece with ToUnicode. It follows the
 * <DO>/<SN> switches, then turns placeholders back into tags and, when Japanese was selected,
 * merges kana with their marks. Both lookups take the first matching row, so table order decides
 * ambiguous cases, and getConverterInputMethod builds the decoding language choices from the same
 * table.
 */
package com.quanolix.unitconverterclasses;

import android.content.Context;

import com.quanolix.unitconverter.CopyFragment;
import com.quanolix.unitconverter.KeyboardBaseFragment;
import com.quanolix.unitconverter.ResultFragment;
import com.quanolix.unitconverter.UnitConverterHelper;
import com.quanolix.unitconverter.UnitSpinnerFragment;

import java.text.Collator;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Locale;

/**
 * Works on plain text values. Its only state is the table and the Language field, and ConvertFrom
 * resets Language at the start of each call.
 */
public class ConvertTextMorseCode implements Converter {

    /**
     * Filled once by the constructor and only read afterwards. Rows with an empty language list
     * come first, then one block per language, and both lookups stop at the first match, so moving
     * rows changes results.
     */
    private UnitEntry[] entries;

    /**
     * Decoding preference, set by ConvertFrom from its input prefix and by the <DO>/<SN> prosigns,
     * and read by ToUnicode. An empty value and "en" both mean no preference.
     */
    private String Language = "";

    /**
     * Joins two pieces with one space, or with none when either side is empty, so the first code
     * gets no leading space. The space character's own code is a single space, so "•−", then " ",
     * then "−•••" builds "•−", then "•−  " with two spaces, then "•−   −•••" with three, which
     * ConvertTo turns into "|".
     */
    private String ConcatenateMorseCharacters(String first, String second) {
        return first + ((first.equals("") || (second.equals("")) == true) ? "" : " ") + second;
    }

    /**
     * Returns the code for one character of already upper-cased text with its tags already swapped
     * for placeholders.
     */
    private String ToMorseCode(char c) {

        // When the language is "fa", Arabic rows are skipped, so a letter present in both lists
        // takes the Persian code: ذ gives "•••−" instead of "−−••". Otherwise the Arabic rows come
        // first and win.
        boolean skipArabic = TextUtils2.getLanguage().equals("fa");

        // A line break has no row. Returning it unchanged lets it travel between spaces as its own
        // piece, which keeps the line structure through a round trip.
        if (c == '\n') {
            return "\n";
        } else {
            // The first row whose symbol equals c wins. Lowercase placeholder rows are reachable
            // only through tags, because ConvertTo upper-cases the text before swapping the tags
            // in.
            for (int i = 0; i < entries.length; i++) {
                if (entries[i].symbol == c && (!skipArabic || !entries[i].languages.equals("ar")))
                    return entries[i].morse;
            }
        }

        // No row for c, e.g. '#': the result is the undefined text followed by "(#)". It is joined
        // like any other code, so the encoded output can carry such markers between real codes.
        return UnitConverterHelper.getUndefinedText() + "(" + c + ")";
    }

    /**
     * Decodes one space-free piece in two passes: first a pass limited to the selected language,
     * then a fallback over all rows. A code shared by several alphabets therefore yields the
     * selected language's letter when there is one, and otherwise the earliest row.
     */
    private String ToUnicode(String morse) {
        // A line break that ToMorseCode passed through comes back as a line break.
        if (morse.equals("\n")) return "\n";
        // The limited pass runs only when Language is non-empty and not "en". For those two values
        // the fallback already reaches the common Latin rows first.
        if (Language.equals("") == false && Language.equals("en") == false) {
            for (int i = 0; i < entries.length; i++) {
                // Language is matched as a substring of the list and case-sensitively. With "de",
                // "•−•−" gives Ä from "de;sv;fi;et;sk" ahead of the placeholder row, while a
                // prefix "DE" matches no list and leaves only the fallback. Rows with an empty
                // list never match here.
                if (entries[i].morse.equals(morse) && entries[i].languages.matches(".*" + Language + ".*"))
                    return "" + entries[i].symbol;
            }
        }
        // Fallback to the earliest row with this code. "•−" gives Latin A, and "•−•−•" gives '+',
        // because the punctuation row comes before the 'm' placeholder that has the same code.
        for (int i = 0; i < entries.length; i++) {
            if (entries[i].morse.equals(morse))
                return "" + entries[i].symbol;
        }

        // No row has this code, e.g. six dashes. The result is the undefined text upper-cased
        // between asterisks, then "(−−−−−−)". The whole string is appended, so one piece can
        // produce several output characters.
        return "*" + UnitConverterHelper.getUndefinedText().toUpperCase() + "*" + "(" + morse + ")";
    }

    /**
     * Builds the lookup table. The common rows come first with an empty language list: space,
     * Latin capitals, digits, punctuation and the prosign placeholders.
     */
    public ConvertTextMorseCode() {
        UnitEntry[] entries = {
                new UnitEntry(' ', " ", ""),

                new UnitEntry('A', "\u2022\u2212", ""), //•−
                new UnitEntry('B', "\u2212\u2022\u2022\u2022", ""),
                new UnitEntry('C', "\u2212\u2022\u2212\u2022", ""),
                new UnitEntry('D', "\u2212\u2022\u2022", ""),
                new UnitEntry('E', "\u2022", ""),
                new UnitEntry('F', "\u2022\u2022\u2212\u2022", ""),
                new UnitEntry('G', "\u2212\u2212\u2022", ""),
                new UnitEntry('H', "\u2022\u2022\u2022\u2022", ""),
                new UnitEntry('I', "\u2022\u2022", ""),
                new UnitEntry('J', "\u2022\u2212\u2212\u2212", ""),
                new UnitEntry('K', "\u2212\u2022\u2212", ""),
                new UnitEntry('L', "\u2022\u2212\u2022\u2022", ""),
                new UnitEntry('M', "\u2212" + "\u2212", ""),
                new UnitEntry('N', "\u2212\u2022", ""),
                new UnitEntry('O', "\u2212\u2212\u2212", ""),
                new UnitEntry('P', "\u2022\u2212\u2212\u2022", ""),
                new UnitEntry('Q', "\u2212\u2212\u2022\u2212", ""),
                new UnitEntry('R', "\u2022\u2212\u2022", ""),
                new UnitEntry('S', "\u2022\u2022\u2022", ""),
                new UnitEntry('T', "\u2212", ""),
                new UnitEntry('U', "\u2022\u2022\u2212", ""),
                new UnitEntry('V', "\u2022\u2022\u2022\u2212", ""),
                new UnitEntry('W', "\u2022\u2212\u2212", ""),
                new UnitEntry('X', "\u2212\u2022\u2022\u2212", ""),
                new UnitEntry('Y', "\u2212\u2022\u2212\u2212", ""),
                new UnitEntry('Z', "\u2212\u2212\u2022\u2022", ""),
                //Numbers
                new UnitEntry('0', "\u2212\u2212\u2212\u2212\u2212", ""), //−−−−−
                new UnitEntry('1', "\u2022\u2212\u2212\u2212\u2212", ""),
                new UnitEntry('2', "\u2022\u2022\u2212\u2212\u2212", ""),
                new UnitEntry('3', "\u2022\u2022\u2022\u2212\u2212", ""),
                new UnitEntry('4', "\u2022\u2022\u2022\u2022\u2212", ""),
                new UnitEntry('5', "\u2022\u2022\u2022\u2022\u2022", ""),
                new UnitEntry('6', "\u2212\u2022\u2022\u2022\u2022", ""),
                new UnitEntry('7', "\u2212\u2212\u2022\u2022\u2022", ""),
                new UnitEntry('8', "\u2212\u2212\u2212\u2022\u2022", ""),
                new UnitEntry('9', "\u2212\u2212\u2212\u2212\u2022", ""),
                //Punctuation
                new UnitEntry('.', "\u2022\u2212\u2022\u2212\u2022\u2212", ""),
                new UnitEntry(',', "\u2212\u2212\u2022\u2022\u2212\u2212", ""),
                new UnitEntry('?', "\u2022\u2022\u2212\u2212\u2022\u2022", ""),
                new UnitEntry('\'', "\u2022\u2212\u2212\u2212\u2212\u2022", ""),
                new UnitEntry('!', "\u2212\u2022\u2212\u2022\u2212\u2212", ""),
                new UnitEntry('/', "\u2212\u2022\u2022\u2212\u2022", ""),
                new UnitEntry('(', "\u2212\u2022\u2212\u2212\u2022", ""),
                new UnitEntry(')', "\u2212\u2022\u2212\u2212\u2022\u2212", ""),
                new UnitEntry('&', "\u2022\u2212\u2022\u2022\u2022", ""), //Wait!
                new UnitEntry(':', "\u2212\u2212\u2212\u2022\u2022\u2022", ""),
                new UnitEntry(';', "\u2212\u2022\u2212\u2022\u2212\u2022", ""),
                new UnitEntry('=', "\u2212\u2022\u2022\u2022\u2212", ""),
                new UnitEntry('+', "\u2022\u2212\u2022\u2212\u2022", ""), //End of transmission.
                new UnitEntry('-', "\u2212\u2022\u2022\u2022\u2022\u2212", ""),
                new UnitEntry('_', "\u2022\u2022\u2212\u2212\u2022\u2212", ""),
                new UnitEntry('"', "\u2022\u2212\u2022\u2022\u2212\u2022", ""), // Quotation Marks . - . . - .
                new UnitEntry('$', "\u2022\u2022\u2022\u2212\u2022\u2022\u2212", ""), // Dollar $ ...-..-
                new UnitEntry('@', "\u2022\u2212\u2212\u2022\u2212\u2022", ""), // Name in Email. .--.-.

                //Prosigns, stored under lowercase placeholder characters
                new UnitEntry('h', "\u2212\u2212\u2212\u2212", ""),
                new UnitEntry('n', "\u2022\u2212\u2022\u2212", ""),
                new UnitEntry('m', "\u2022\u2212\u2022\u2212\u2022", ""),
                new UnitEntry('w', "\u2022\u2212\u2022\u2022\u2022", ""),
                new UnitEntry('b', "\u2212\u2022\u2022\u2022\u2212\u2022\u2212", ""),
                new UnitEntry('p', "\u2212\u2022\u2022\u2022\u2212", ""),
                new UnitEntry('c', "\u2212\u2022\u2212\u2022\u2022\u2212\u2022\u2022", ""),
                new UnitEntry('t', "\u2212\u2022\u2212\u2022\u2212", ""),
                new UnitEntry('j', "\u2212\u2022\u2022\u2212\u2212\u2212", ""),
                new UnitEntry('g', "\u2212\u2022\u2212\u2212\u2022", ""),
                new UnitEntry('k', "\u2022\u2022\u2022\u2212\u2022\u2212", ""),
                new UnitEntry('u', "\u2022\u2022\u2022\u2212\u2022", ""),
                new UnitEntry('s', "\u2022\u2022\u2022\u2212\u2212\u2212\u2022\u2022\u2022", ""),
                new UnitEntry('e', "\u2022\u2022\u2022\u2022\u2022\u2022\u2022\u2022", ""),


                //Latine
                new UnitEntry('À', "\u2022\u2212\u2212\u2022\u2212", "fr;nl;pt"),
                new UnitEntry('Ä', "\u2022\u2212\u2022\u2212", "de;sv;fi;et;sk"),
                new UnitEntry('Å', "\u2022\u2212\u2212\u2022\u2212", "da;sv;no;fi"),
                new UnitEntry('Ą', "\u2022\u2212\u2022\u2212", "pl;lt"),
                new UnitEntry('Æ', "\u2022\u2212\u2022\u2212", "fr;da;is;no"),
                new UnitEntry('Ć', "\u2212\u2022\u2212\u2022\u2022", "pl;hr"),
                new UnitEntry('Ĉ', "\u2212\u2022\u2212\u2022\u2022", "eo"),
                new UnitEntry('Ç', "\u2212\u2022\u2212\u2022\u2022", "fr;pt"),
                new UnitEntry('\u0110', "\u2022\u2022\u2212\u2022\u2022", "hr"),
                new UnitEntry('\u00d0', "\u2022\u2022\u2212\u2212\u2022", "is"),
                new UnitEntry('É', "\u2022\u2022\u2212\u2022\u2022", "fr;cs;hr;is;sk;da;it;no;pt;es;sv;hu"),
                new UnitEntry('È', "\u2022\u2212\u2022\u2022\u2212", "fr;it"),
                new UnitEntry('Ę', "\u2022\u2022\u2212\u2022\u2022", "pl;lt"),
                new UnitEntry('Ĝ', "\u2212\u2212\u2022\u2212\u2022", "eo"),
                new UnitEntry('Ĥ', "\u2212\u2212\u2212\u2212", "eo"),
                new UnitEntry('Ĵ', "\u2022\u2212\u2212\u2212\u2022", "eo"),
                new UnitEntry('Ł', "\u2022\u2212\u2022\u2022\u2212", "pl"),
                new UnitEntry('Ń', "\u2212\u2212\u2022\u2212\u2212", "pl"),
                new UnitEntry('Ñ', "\u2212\u2212\u2022\u2212\u2212", "es"),
                new UnitEntry('Ó', "\u2212\u2212\u2212\u2022", "pl;hu;cs;sk;pt;es"),
                new UnitEntry('Ö', "\u2212\u2212\u2212\u2022", "de;sv;is;fi;et;hu"),
                new UnitEntry('Ø', "\u2212\u2212\u2212\u2022", "da;no"),
                new UnitEntry('Ś', "\u2022\u2022\u2022\u2212\u2022\u2022\u2022", "pl"),
                new UnitEntry('Ŝ', "\u2022\u2022\u2022\u2212\u2022", "eo"),
                new UnitEntry('Š', "\u2212\u2212\u2212\u2212", "cs;hr;et;lv;lt;sk"),
                new UnitEntry('Þ', "\u2022\u2212\u2212\u2022\u2022", "is"),
                new UnitEntry('Ü', "\u2022\u2022\u2212\u2212", "de;et;hu;es"),
                new UnitEntry('Ŭ', "\u2022\u2022\u2212\u2212", "eo"),
                new UnitEntry('Ź', "\u2212\u2212\u2022\u2022\u2212\u2022", "pl"),
                new UnitEntry('Ż', "\u2212\u2212\u2022\u2022\u2212", "pl"),

                //Russian (Cyrillic)
                new UnitEntry('А', "\u2022\u2212", "ru"),
                new UnitEntry('Б', "\u2212\u2022\u2022\u2022", "ru"),
                new UnitEntry('В', "\u2022\u2212\u2212", "ru"),
                new UnitEntry('Г', "\u2212\u2212\u2022", "ru"),
                new UnitEntry('Д', "\u2212\u2022\u2022", "ru"),
                new UnitEntry('Е', "\u2022", "ru"),
                new UnitEntry('Ё', "\u2022", "ru"),
                new UnitEntry('Ж', "\u2022\u2022\u2022\u2212", "ru"),
                new UnitEntry('З', "\u2212\u2212\u2022\u2022", "ru"),
                new UnitEntry('И', "\u2022\u2022", "ru"),
                new UnitEntry('Й', "\u2022\u2212\u2212\u2212", "ru"),
                new UnitEntry('К', "\u2212\u2022\u2212", "ru"),
                new UnitEntry('Л', "\u2022\u2212\u2022\u2022", "ru"),
                new UnitEntry('М', "\u2212\u2212", "ru"),
                new UnitEntry('Н', "\u2212\u2022", "ru"),
                new UnitEntry('О', "\u2212\u2212\u2212", "ru"),
                new UnitEntry('П', "\u2022\u2212\u2212\u2022", "ru"),
                new UnitEntry('Р', "\u2022\u2212\u2022", "ru"),
                new UnitEntry('С', "\u2022\u2022\u2022", "ru"),
                new UnitEntry('Т', "\u2212", "ru"),
                new UnitEntry('У', "\u2022\u2022\u2212", "ru"),
                new UnitEntry('Ф', "\u2022\u2022\u2212\u2022", "ru"),
                new UnitEntry('Х', "\u2022\u2022\u2022\u2022", "ru"),
                new UnitEntry('Ц', "\u2212\u2022\u2212\u2022", "ru"),
                new UnitEntry('Ч', "\u2212\u2212\u2212\u2022", "ru"),
                new UnitEntry('Ш', "\u2212\u2212\u2212\u2212", "ru"),
                new UnitEntry('Щ', "\u2212\u2212\u2022\u2212", "ru"),
                new UnitEntry('Ь', "\u2212\u2022\u2022\u2212", "ru"),
                new UnitEntry('Ы', "\u2212\u2022\u2212\u2212", "ru"),
                new UnitEntry('Ъ', "\u2212\u2022\u2022\u2212", "ru"),
                new UnitEntry('Э', "\u2022\u2022\u2212\u2022\u2022", "ru"),
                new UnitEntry('Ю', "\u2022\u2022\u2212\u2212", "ru"),
                new UnitEntry('Я', "\u2022\u2212\u2022\u2212", "ru"),
                //Ελληνικά Ελληνικό Αλφάβητο
                new UnitEntry('Α', "\u2022\u2212", "el"),
                new UnitEntry('Β', "\u2212\u2022\u2022\u2022", "el"),
                new UnitEntry('Γ', "\u2212\u2212\u2022", "el"),
                new UnitEntry('Δ', "\u2212\u2022\u2022", "el"),
                new UnitEntry('Ε', "\u2022", "el"),
                new UnitEntry('Ζ', "\u2212\u2212\u2022\u2022", "el"),
                new UnitEntry('Η', "\u2022\u2022\u2022\u2022", "el"),
                new UnitEntry('Θ', "\u2212\u2022\u2212\u2022", "el"),
                new UnitEntry('Ι', "\u2022\u2022", "el"),
                new UnitEntry('Κ', "\u2212\u2022\u2212", "el"),
                new UnitEntry('Λ', "\u2022\u2212\u2022\u2022", "el"),
                new UnitEntry('Μ', "\u2212\u2212", "el"),
                new UnitEntry('Ν', "\u2212\u2022", "el"),
                new UnitEntry('Ξ', "\u2212\u2022\u2022\u2212", "el"),
                new UnitEntry('Ο', "\u2212\u2212\u2212", "el"),
                new UnitEntry('Π', "\u2022\u2212\u2212\u2022", "el"),
                new UnitEntry('Ρ', "\u2022\u2212\u2022", "el"),
                new UnitEntry('Σ', "\u2022\u2022\u2022", "el"),
                new UnitEntry('Τ', "\u2212", "el"),
                new UnitEntry('Υ', "\u2212\u2022\u2212\u2212", "el"),
                new UnitEntry('Φ', "\u2022\u2022\u2212\u2022", "el"),
                new UnitEntry('Χ', "\u2212\u2212\u2212\u2212", "el"),
                new UnitEntry('Ψ', "\u2212\u2212\u2022\u2212", "el"),
                new UnitEntry('Ω', "\u2022\u2212\u2212", "el"),
                //Hebrew
                new UnitEntry('א', "\u2022\u2212", "he"),
                new UnitEntry('ל', "\u2022\u2212\u2022\u2022", "he"),
                new UnitEntry('ב', "\u2212\u2022\u2022\u2022", "he"),
                new UnitEntry('מ', "\u2212\u2212", "he"),
                new UnitEntry('ג', "\u2212\u2212\u2022", "he"),
                new UnitEntry('נ', "\u2212\u2022", "he"),
                new UnitEntry('ד', "\u2212\u2022\u2022", "he"),
                new UnitEntry('ס', "\u2212\u2022\u2212\u2022", "he"),
                new UnitEntry('ה', "\u2212\u2212\u2212", "he"),
                new UnitEntry('ע', "\u2022\u2212\u2212\u2212", "he"),
                new UnitEntry('ו', "\u2022", "he"),
                new UnitEntry('פ', "\u2022\u2212\u2212\u2022", "he"),
                new UnitEntry('ז', "\u2212\u2212\u2022\u2022", "he"),
                new UnitEntry('צ', "\u2022\u2212\u2212", "he"),
                new UnitEntry('ח', "\u2022\u2022\u2022\u2022", "he"),
                new UnitEntry('ק', "\u2212\u2212\u2022\u2212", "he"),
                new UnitEntry('ט', "\u2022\u2022\u2212", "he"),
                new UnitEntry('ר', "\u2022\u2212\u2022", "he"),
                new UnitEntry('י', "\u2022\u2022", "he"),
                new UnitEntry('ש', "\u2022\u2022\u2022", "he"),
                new UnitEntry('כ', "\u2212\u2022\u2212", "he"),
                new UnitEntry('ת', "\u2212", "he"),
                //Αραβικά ‫عربي‬
                new UnitEntry('ا', "\u2022\u2212", "ar"),
                new UnitEntry('د', "\u2212\u2022\u2022", "ar"),
                new UnitEntry('ض', "\u2022\u2022\u2022\u2212", "ar"),
                new UnitEntry('ك', "\u2212\u2022\u2212", "ar"),
                new UnitEntry('\ufe80', "\u2022", "ar"),
                new UnitEntry('ب', "\u2212\u2022\u2022\u2022", "ar"),
                new UnitEntry('ذ', "\u2212\u2212\u2022\u2022", "ar"),
                new UnitEntry('ط', "\u2022\u2022\u2212", "ar"),
                new UnitEntry('ل', "\u2022\u2212\u2022\u2022", "ar"),
                new UnitEntry('ت', "\u2212", "ar"),
                new UnitEntry('ر', "\u2022\u2212\u2022", "ar"),
                new UnitEntry('ظ', "\u2212\u2022\u2212\u2212", "ar"),
                new UnitEntry('م', "\u2212\u2212", "ar"),
                new UnitEntry('ث', "\u2212\u2022\u2212\u2022", "ar"),
                new UnitEntry('ز', "\u2212\u2212\u2212\u2022", "ar"),
                new UnitEntry('ع', "\u2022\u2212\u2022\u2212", "ar"),
                new UnitEntry('ن', "\u2212\u2022", "ar"),
                new UnitEntry('ج', "\u2022\u2212\u2212\u2212", "ar"),
                new UnitEntry('س', "\u2022\u2022\u2022", "ar"),
                new UnitEntry('غ', "\u2212\u2212\u2022", "ar"),
                new UnitEntry('ه', "\u2022\u2022\u2212\u2022\u2022", "ar"),
                new UnitEntry('ح', "\u2022\u2022\u2022\u2022", "ar"),
                new UnitEntry('ش', "\u2212\u2212\u2212\u2212", "ar"),
                new UnitEntry('ف', "\u2022\u2022\u2212\u2022", "ar"),
                new UnitEntry('و', "\u2022\u2212\u2212", "ar"),
                new UnitEntry('خ', "\u2212\u2212\u2212", "ar"),
                new UnitEntry('ص', "\u2212\u2022\u2022\u2212", "ar"),
                new UnitEntry('ق', "\u2212\u2212\u2022\u2212", "ar"),
                new UnitEntry('ي', "\u2022\u2022", "ar"),
                //Περσικά (Πέρσικα - Περσίας - Ιράν) پارسی‬
                new UnitEntry('ا', "\u2022\u2212", "fa"),
                new UnitEntry('ب', "\u2212\u2022\u2022\u2022", "fa"),
                new UnitEntry('\u067e', "\u2022\u2212\u2212\u2022", "fa"),
                new UnitEntry('ت', "\u2212", "fa"),
                new UnitEntry('ث', "\u2212\u2022\u2212\u2022", "fa"),
                new UnitEntry('ج', "\u2022\u2212\u2212\u2212", "fa"),
                new UnitEntry('\u0686', "\u2212\u2212\u2212\u2022", "fa"),
                new UnitEntry('ح', "\u2022\u2022\u2022\u2022", "fa"),
                new UnitEntry('\u062e', "\u2212\u2022\u2022\u2212", "fa"),
                new UnitEntry('د', "\u2212\u2022\u2022", "fa"),
                new UnitEntry('ذ', "\u2022\u2022\u2022\u2212", "fa"),
                new UnitEntry('ر', "\u2022\u2212\u2022", "fa"),
                new UnitEntry('ز', "\u2212\u2212\u2022\u2022", "fa"),
                new UnitEntry('\u0698', "\u2212\u2212\u2022", "fa"),
                new UnitEntry('س', "\u2022\u2022\u2022", "fa"),
                new UnitEntry('ش', "\u2212\u2212\u2212\u2212", "fa"),
                new UnitEntry('ص', "\u2022\u2212\u2022\u2212", "fa"),
                new UnitEntry('ض', "\u2022\u2022\u2212\u2022\u2022", "fa"),
                new UnitEntry('ط', "\u2022\u2022\u2212", "fa"),
                new UnitEntry('ظ', "\u2212\u2022\u2212\u2212", "fa"),
                new UnitEntry('ع', "\u2212\u2212\u2212", "fa"),
                new UnitEntry('غ', "\u2022\u2022\u2212\u2212", "fa"),
                new UnitEntry('ف', "\u2022\u2022\u2212\u2022", "fa"),
                new UnitEntry('ق', "\u2212\u2212\u2212\u2022\u2022\u2022", "fa"),
                new UnitEntry('ک', "\u2212\u2022\u2212", "fa"),
                new UnitEntry('گ', "\u2212\u2212\u2022\u2212", "fa"),
                new UnitEntry('ل', "\u2022\u2212\u2022\u2022", "fa"),
                new UnitEntry('م', "\u2212\u2212", "fa"),
                new UnitEntry('ن', "\u2212\u2022", "fa"),
                new UnitEntry('و', "\u2022\u2212\u2212", "fa"),
                new UnitEntry('ه', "\u2022", "fa"),
                new UnitEntry('ی', "\u2022\u2022", "fa"),
                //Ιαπωνικά (Ιαπωνίας) 日本語
                //Κατακανά
                new UnitEntry('ア', "\u2212" +  "\u2212" + "\u2022\u2212\u2212", "ja"),  //−−•−−
                new UnitEntry('カ', "\u2022" + "\u2212\u2022\u2022", "ja"),  //•−••
                new UnitEntry('サ', "\u2212" + "\u2022" + "\u2212\u2022\u2212", "ja"),
                new UnitEntry('タ', "\u2212" + "\u2022", "ja"),  //−•
                new UnitEntry('ナ', "\u2022" + "\u2212\u2022", "ja"),  //•−•
                new UnitEntry('ハ', "\u2212" + "\u2022\u2022\u2022", "ja"),  //−•••
                new UnitEntry('マ', "\u2212" + "\u2022\u2022" + "\u2212", "ja"),  //−••−
                new UnitEntry('ヤ', "\u2022" + "\u2212\u2212", "ja"),  //•−−
                new UnitEntry('ラ', "\u2022\u2022\u2022", "ja"),  //•••
                new UnitEntry('ワ', "\u2212" +  "\u2022" + "\u2212", "ja"),  //−•−
                new UnitEntry('\u309b', "\u2022\u2022", "ja"),  //••
                new UnitEntry('イ', "\u2022" + "\u2212", "ja"),  //•−
                new UnitEntry('キ', "\u2212" +  "\u2022" + "\u2212\u2022\u2022", "ja"),  //−•−••
                new UnitEntry('シ', "\u2212" +  "\u2212\u2022\u2212\u2022", "ja"),  //−−•−•
                new UnitEntry('チ', "\u2022\u2022\u2212\u2022", "ja"),  //••−•
                new UnitEntry('ニ', "\u2212" + "\u2022\u2212\u2022", "ja"),  //−•−•
                new UnitEntry('ヒ', "\u2212\u2212\u2022" + "\u2022\u2212", "ja"),  //−−••−
                new UnitEntry('ミ', "\u2022\u2022" + "\u2212\u2022\u2212", "ja"),  //••−•−
                new UnitEntry('リ', "\u2212\u2212\u2022", "ja"),  //−−•
                new UnitEntry('ヰ', "\u2022" + "\u2212\u2022\u2022\u2212", "ja"),  //•−••−
                new UnitEntry('\u309c', "\u2022\u2022\u2212\u2212\u2022", "ja"),  //••−−•
                new UnitEntry('ウ', "\u2022\u2022" + "\u2212", "ja"),  //••−
                new UnitEntry('ク', "\u2022\u2022\u2022" + "\u2212", "ja"),  //•••−
                new UnitEntry('ス', "\u2212\u2212\u2212\u2022" + "\u2212", "ja"),  //−−−•−
                new UnitEntry('ツ', "\u2022" + "\u2212\u2212\u2022", "ja"),  //•−−•
                new UnitEntry('ヌ', "\u2022\u2022\u2022\u2022", "ja"),  //••••
                new UnitEntry('フ', "\u2212\u2212\u2022" + "\u2022", "ja"),  //−−••
                new UnitEntry('ム', "\u2212", "ja"),  //−
                new UnitEntry('ユ', "\u2212" + "\u2022\u2022\u2212" + "\u2212", "ja"),  //−••−−
                new UnitEntry('ル', "\u2212" + "\u2022\u2212\u2212" + "\u2022", "ja"),  //−•−−•
                new UnitEntry('ン', "\u2022" + "\u2212\u2022\u2212" + "\u2022", "ja"),  //•−•−•
                new UnitEntry('\u0304', "\u2022\u2212\u2212\u2022\u2212", "ja"),  //•−−•−
                new UnitEntry('エ', "\u2212" + "\u2022\u2212\u2212\u2212", "ja"),  //−•−−−
                new UnitEntry('ケ', "\u2212" +  "\u2022\u2212\u2212", "ja"),  //−•−−
                new UnitEntry('セ', "\u2022" + "\u2212\u2212\u2212\u2022", "ja"),  //•−−−•
                new UnitEntry('テ', "\u2022" + "\u2212\u2022" + "\u2212\u2212", "ja"),  //•−•−−
                new UnitEntry('ネ', "\u2212" +  "\u2212\u2022\u2212", "ja"),  //−−•−
                new UnitEntry('ヘ', "\u2022", "ja"),  //•
                new UnitEntry('メ', "\u2212" + "\u2022\u2022\u2022" + "\u2212", "ja"),  //−•••−
                new UnitEntry('レ', "\u2212\u2212\u2212", "ja"),  //−−−
                new UnitEntry('ヱ', "\u2022" + "\u2212\u2212\u2022\u2022", "ja"),  //•−−••
                new UnitEntry('、', "\u2022" + "\u2212\u2022" + "\u2212\u2022" + "\u2212", "ja"),  //•−•−•−
                new UnitEntry('オ', "\u2022" + "\u2212\u2022\u2022\u2022", "ja"),  //•−•••
                new UnitEntry('コ', "\u2212\u2212\u2212\u2212", "ja"),  //−−−−
                new UnitEntry('ソ', "\u2212\u2212\u2212\u2022", "ja"),  //−−−•
                new UnitEntry('ト', "\u2022\u2022" + "\u2212\u2022\u2022", "ja"),  //••−••
                new UnitEntry('ノ', "\u2022\u2022" +  "\u2212\u2212", "ja"),  //••−−
                new UnitEntry('ホ', "\u2212\u2022\u2022", "ja"),  //−••
                new UnitEntry('モ', "\u2212\u2022\u2022" + "\u2212\u2022", "ja"),  //−••−•
                new UnitEntry('ヨ', "\u2212\u2212", "ja"),  //−−
                new UnitEntry('ロ', "\u2022\u2212\u2022" +  "\u2212", "ja"),  //•−•−
                new UnitEntry('ヲ', "\u2022\u2212\u2212" + "\u2212", "ja"),  //•−−−
                new UnitEntry('。', "\u2022" + "\u2212\u2022" + "\u2212\u2022\u2022", "ja"),  //•−•−••
                new UnitEntry('ガ', "\u2022\u2212\u2022\u2022" + " \u2022\u2022", "ja"),
                new UnitEntry('ギ', "\u2212\u2022\u2212" + "\u2022\u2022 \u2022\u2022", "ja"),
                new UnitEntry('グ', "\u2022\u2022" + "\u2022\u2212 \u2022\u2022", "ja"),
                new UnitEntry('ゲ', "\u2212\u2022\u2212\u2212 \u2022\u2022", "ja"),
                new UnitEntry('ゴ', "\u2212\u2212\u2212\u2212 \u2022\u2022", "ja"),
                new UnitEntry('ザ', "\u2212" + "\u2022\u2212\u2022\u2212" + " \u2022\u2022", "ja"),
                new UnitEntry('ジ', "\u2212" + "\u2212\u2022\u2212\u2022" + " \u2022\u2022", "ja"),
                new UnitEntry('ズ', "\u2212\u2212" + "\u2212\u2022\u2212" + " \u2022\u2022", "ja"),
                new UnitEntry('ゼ', "\u2022\u2212\u2212" + "\u2212\u2022" + " \u2022\u2022", "ja"),
                new UnitEntry('ゾ', "\u2212\u2212" + "\u2212\u2022" + " \u2022\u2022", "ja"),
                new UnitEntry('ダ', "\u2212\u2022" +  " \u2022\u2022", "ja"),
                new UnitEntry('ヂ', "\u2022\u2022" + "\u2212\u2022" + " \u2022\u2022", "ja"),
                new UnitEntry('ヅ', "\u2022" + "\u2212\u2212\u2022" + " \u2022\u2022", "ja"),
                new UnitEntry('デ', "\u2022\u2212\u2022\u2212\u2212" + " \u2022\u2022", "ja"),
                new UnitEntry('ド', "\u2022\u2022\u2212\u2022\u2022" + " \u2022\u2022", "ja"),
                new UnitEntry('バ', "\u2212" +  "\u2022\u2022\u2022" + " \u2022\u2022", "ja"),
                new UnitEntry('ビ', "\u2212\u2212\u2022\u2022\u2212" + " \u2022\u2022", "ja"),
                new UnitEntry('ブ', "\u2212\u2212\u2022\u2022" + " \u2022\u2022", "ja"),
                new UnitEntry('ベ', "\u2022" + " \u2022\u2022", "ja"),
                new UnitEntry('ボ', "\u2212\u2022\u2022" + " \u2022\u2022", "ja"),
                new UnitEntry('パ', "\u2212\u2022\u2022\u2022" + " \u2022\u2022\u2212\u2212\u2022", "ja"),
                new UnitEntry('ピ', "\u2212\u2212\u2022\u2022\u2212" + " \u2022\u2022\u2212\u2212\u2022", "ja"),
                new UnitEntry('プ', "\u2212\u2212\u2022\u2022" + " \u2022\u2022\u2212\u2212\u2022", "ja"),
                new UnitEntry('ペ', "\u2022" + " \u2022\u2022\u2212\u2212\u2022", "ja"),
                new UnitEntry('ポ', "\u2212\u2022\u2022" + " \u2022\u2022\u2212\u2212\u2022", "ja"),
                //Hiragana
                new UnitEntry('あ', "\u2212" + "\u2212\u2022\u2212" + "\u2212", "ja"),  //−−•−−
                new UnitEntry('か', "\u2022" + "\u2212\u2022\u2022", "ja"),  //•−••
                new UnitEntry('さ', "\u2212" + "\u2022\u2212\u2022\u2212", "ja"),

                new UnitEntry('た', "\u2212" + "\u2022", "ja"),  //−•
                new UnitEntry('な', "\u2022" + "\u2212\u2022", "ja"),  //•−•
                new UnitEntry('は', "\u2212" + "\u2022\u2022\u2022", "ja"),  //−•••
                new UnitEntry('ま', "\u2212" + "\u2022\u2022" + "\u2212", "ja"),  //−••−
                new UnitEntry('や', "\u2022" + "\u2212\u2212", "ja"),  //•−−
                new UnitEntry('ら', "\u2022\u2022\u2022", "ja"),  //•••
                new UnitEntry('わ', "\u2212" +  "\u2022" + "\u2212", "ja"),  //−•−
                new UnitEntry('い', "\u2022" + "\u2212", "ja"),  //•−

                new UnitEntry('き', "\u2212" + "\u2022" + "\u2212\u2022\u2022", "ja"),  //−•−••
                new UnitEntry('し', "\u2212" +  "\u2212\u2022\u2212\u2022", "ja"),  //−−•−•
                new UnitEntry('ち', "\u2022\u2022\u2212\u2022", "ja"),  //••−•
                new UnitEntry('に', "\u2212" + "\u2022\u2212\u2022", "ja"),  //−•−•
                new UnitEntry('ひ', "\u2212\u2212\u2022" + "\u2022\u2212", "ja"),  //−−••−
                new UnitEntry('み', "\u2022\u2022" + "\u2212\u2022\u2212", "ja"),  //••−•−
                new UnitEntry('り', "\u2212\u2212\u2022", "ja"),  //−−•
                new UnitEntry('ゐ', "\u2022" + "\u2212\u2022\u2022\u2212", "ja"),  //•−••−
                new UnitEntry('う', "\u2022\u2022\u2212", "ja"),  //••−
                new UnitEntry('く', "\u2022\u2022\u2022\u2212", "ja"),  //•••−
                new UnitEntry('す', "\u2212\u2212\u2212\u2022" + "\u2212", "ja"),  //−−−•−
                new UnitEntry('つ', "\u2022" + "\u2212\u2212\u2022", "ja"),  //•−−•
                new UnitEntry('ぬ', "\u2022\u2022\u2022\u2022", "ja"),  //••••
                new UnitEntry('ふ', "\u2212\u2212\u2022" + "\u2022", "ja"),  //−−••
                new UnitEntry('む', "\u2212", "ja"),  //−
                new UnitEntry('ゆ', "\u2212" + "\u2022\u2022\u2212" + "\u2212", "ja"),  //−••−−
                new UnitEntry('る', "\u2212" + "\u2022" + "\u2212\u2212\u2022", "ja"),  //−•−−•
                new UnitEntry('ん', "\u2022" + "\u2212\u2022" +  "\u2212\u2022", "ja"),  //•−•−•

                new UnitEntry('え', "\u2212" + "\u2022" + "\u2212\u2212\u2212", "ja"),  //−•−−−
                new UnitEntry('け', "\u2212" + "\u2022" + "\u2212\u2212", "ja"),  //−•−−
                new UnitEntry('せ', "\u2022" + "\u2212\u2212\u2212" + "\u2022", "ja"),  //•−−−•
                new UnitEntry('て', "\u2022" + "\u2212\u2022\u2212\u2212", "ja"),  //•−•−−
                new UnitEntry('ね', "\u2212\u2212\u2022\u2212", "ja"),  //−−•−
                new UnitEntry('へ', "\u2022", "ja"),  //•
                new UnitEntry('め', "\u2212" + "\u2022\u2022\u2022" + "\u2212", "ja"),  //−•••−
                new UnitEntry('れ', "\u2212\u2212\u2212", "ja"),  //−−−
                new UnitEntry('ゑ', "\u2022" + "\u2212\u2212\u2022\u2022", "ja"),  //•−−••
                new UnitEntry('お', "\u2022" + "\u2212\u2022\u2022\u2022", "ja"),  //•−•••
                new UnitEntry('こ', "\u2212\u2212\u2212\u2212", "ja"),  //−−−−
                new UnitEntry('そ', "\u2212\u2212\u2212\u2022", "ja"),  //−−−•
                new UnitEntry('と', "\u2022\u2022" + "\u2212\u2022\u2022", "ja"),  //••−••
                new UnitEntry('の', "\u2022\u2022" + "\u2212\u2212", "ja"),  //••−−
                new UnitEntry('ほ', "\u2212\u2022\u2022", "ja"),  //−••
                new UnitEntry('も', "\u2212" + "\u2022\u2022" + "\u2212\u2022", "ja"),  //−••−•
                new UnitEntry('よ', "\u2212\u2212", "ja"),  //−−
                new UnitEntry('ろ', "\u2022\u2212" +  "\u2022\u2212", "ja"),  //•−•−
                new UnitEntry('を', "\u2022\u2212\u2212" + "\u2212", "ja"),  //•−−−
                new UnitEntry('が', "\u2022\u2212\u2022\u2022" + " \u2022\u2022", "ja"),
                new UnitEntry('ぎ', "\u2212\u2022\u2212" + "\u2022\u2022" + " \u2022\u2022", "ja"),
                new UnitEntry('ぐ', "\u2022\u2022" + "\u2022\u2212" + " \u2022\u2022", "ja"),
                new UnitEntry('げ', "\u2212\u2022\u2212\u2212" + " \u2022\u2022", "ja"),
                new UnitEntry('ご', "\u2212\u2212\u2212\u2212" + " \u2022\u2022", "ja"),
                new UnitEntry('ざ', "\u2212" + "\u2022\u2212\u2022\u2212" + " \u2022\u2022", "ja"),
                new UnitEntry('じ', "\u2212\u2212" + "\u2022\u2212\u2022" + " \u2022\u2022", "ja"),
                new UnitEntry('ず', "\u2212" + "\u2212\u2212" + "\u2022\u2212" + " \u2022\u2022", "ja"),
                new UnitEntry('ぜ', "\u2022" + "\u2212\u2212\u2212" + "\u2022" + " \u2022\u2022", "ja"),
                new UnitEntry('ぞ', "\u2212\u2212\u2212" + "\u2022" + " \u2022\u2022", "ja"),
                new UnitEntry('だ', "\u2212" + "\u2022" + " \u2022\u2022", "ja"),
                new UnitEntry('ぢ', "\u2022\u2022" + "\u2212\u2022" + " \u2022\u2022", "ja"),
                new UnitEntry('づ', "\u2022" + "\u2212\u2212\u2022" + " \u2022\u2022", "ja"),
                new UnitEntry('で', "\u2022" + "\u2212\u2022\u2212\u2212" +  " \u2022\u2022", "ja"),
                new UnitEntry('ど', "\u2022\u2022" + "\u2212\u2022\u2022" + " \u2022\u2022", "ja"),
                new UnitEntry('ば', "\u2212" + "\u2022\u2022\u2022" + " \u2022\u2022", "ja"),
                new UnitEntry('び', "\u2212\u2212\u2022\u2022" + "\u2212" + " \u2022\u2022", "ja"),
                new UnitEntry('ぶ', "\u2212\u2212" + "\u2022\u2022" + " \u2022\u2022", "ja"),
                new UnitEntry('べ', "\u2022 \u2022\u2022", "ja"),
                new UnitEntry('ぼ', "\u2212\u2022\u2022 \u2022\u2022", "ja"),
                new UnitEntry('ぱ', "\u2212\u2022\u2022\u2022 \u2022\u2022" + "\u2212\u2212\u2022", "ja"),
                new UnitEntry('ぴ', "\u2212\u2212\u2022\u2022\u2212 \u2022\u2022" + "\u2212\u2212\u2022", "ja"),
                new UnitEntry('ぷ', "\u2212\u2212\u2022\u2022 \u2022\u2022" + "\u2212\u2212\u2022", "ja"),
                new UnitEntry('ぺ', "\u2022 \u2022\u2022" + "\u2212\u2212\u2022", "ja"),
                new UnitEntry('ぽ', "\u2212\u2022\u2022 \u2022\u2022" + "\u2212\u2212\u2022", "ja"),
        };
        // The local array becomes the field; nothing in the class modifies it afterwards.
        this.entries = entries;
    }

    /**
     * Decodes Morse text into characters. Word gaps arrive as "|", and line breaks arrive as
     * standalone pieces. The result is built left to right; afterwards, placeholder letters become
     * tags and, in Japanese mode, kana-and-mark pairs are merged.
     */
    @Override
    public UnitValue ConvertFrom(UnitValue value){

        // Each "|" becomes two spaces. The first ends the pending code, and the second reaches the
        // empty-code branch and adds one real space. So "•−|−•••" reads as "•−", a space, then
        // "−•••", and gives "A B".
        String input = value.text.replace("|", "  ");

        // code collects the current piece, result the decoded text, and savedLanguage the language
        // that was active before the last <DO>.
        String code = "";
        String result = "";
        String decoded = "";
        String savedLanguage = "";

        // Reset so a prefix or a switch from an earlier call does not carry over into this one.
        Language = "";
        int i = 0;
        // Set by a "ja" prefix or by <DO> and never cleared within the call. Its only effect is to
        // enable the kana merge at the end.
        boolean bJapanese = false;

        // A leading pair of letters is taken as a language code and skipped; any two letters
        // qualify, not only listed codes. Character.isLetter is false for • and −, so plain code
        // never triggers this. For example, "ru•− −•••" sets Language to "ru" and decodes to
        // Cyrillic "АБ".
        if (input.length() >= 2 && Character.isLetter(input.charAt(0)) == true && Character.isLetter(input.charAt(1)) == true) {
            Language = input.substring(0, 2);
            bJapanese = Language.equals("ja");
            i = 2;
        }

        // Starts after the prefix when one was taken, otherwise at index 0.
        for (; i < input.length(); i++) {

            char c = input.charAt(i);

            // Every non-space character, including a line break, is gathered into the current
            // piece.
            if (c != ' ') {
                code = code + c;
            } else if (code.equals("") == true) {
                // A space with nothing pending belongs to a word gap and is kept as one space.
                result = result + ' ';
            } else {
                // A space ends the piece. ToUnicode reads the current Language, so a switch made
                // by <DO> affects only the pieces after it.
                decoded = ToUnicode(code);

                result = result + decoded;

                // <DO> switches to Japanese, <SN> switches back to the previous language
                if (decoded.equals("j") == true) {
                    // decoded is tested before the placeholder letters are turned into tags after
                    // the loop, so <DO> and <SN> appear here as "j" and "u".
                    savedLanguage = Language;
                    // Remembers the language in force before entering Japanese so <SN> can return
                    // to it. A second <DO> overwrites it with "ja".
                    Language = "ja";
                    // Enables the kana merge for the whole result, including text decoded before
                    // the switch.
                    bJapanese = true;
                } else if (decoded.equals("u") == true && Language.equals("ja") == true) {
                    // <SN> acts only while in Japanese. Elsewhere the "u" stays a literal
                    // placeholder and later becomes the <SN> tag.
                    Language = savedLanguage;
                    // If the saved language was itself "ja", e.g. a "ja" prefix followed by <DO>,
                    // leaving Japanese falls back to no preference instead of staying in Japanese.
                    if (savedLanguage.equals("ja") == true) {
                        Language = "";
                    }
                }

                // Clears the piece so the next code starts fresh.
                code = "";
            }
        }

        // The last piece has no trailing space, so it is decoded here; without this step the final
        // character would be lost.
        if (code.equals("") == false) {
            result = result + ToUnicode(code);
        }

        // Placeholder letters and their output forms, paired by index. None of the outputs
        // contains a lowercase letter, so a later pass cannot rewrite an earlier pass's output.
        // 'n' becomes a line break, and 'h' becomes "CH" without brackets.
        String ReplaceSymbol[] = {"h", "n", "b", "c", "t", "j", "u", "k", "s", "e"};
        // m, w, p and g have no pair. In the fallback pass their codes already decode to '+', '&',
        // '=' and '(', because those punctuation rows come first.
        String SuggestedSymbol[] = {"CH", "\n", "<BK>", "<CL>", "<CT>", "<DO>", "<SN>", "<SK>", "<SOS>", "<ERR>"};

        // String.replace swaps every occurrence, so each pass handles all instances of one
        // placeholder.
        for (i = 0; i < ReplaceSymbol.length; i++) {
            result = result.replace(ReplaceSymbol[i], SuggestedSymbol[i]);
        }

        // Runs only when Japanese was selected by the prefix or by <DO>.
        if (bJapanese == true) {

            String KatakanaSymbol[] = {
                    "\u30ab\u309b", "\u30ad\u309b", "\u30af\u309b", "\u30b1\u309b", "\u30b3\u309b",
                    "\u30b5\u309b", "\u30b7\u309b", "\u30b9\u309b", "\u30bb\u309b", "\u30bd\u309b",
                    "\u30bf\u309b", "\u30c1\u309b", "\u30c4\u309b", "\u30c6\u309b", "\u30c8\u309b",
                    "\u30cf\u309b", "\u30d2\u309b", "\u30d5\u309b", "\u30d8\u309b", "\u30db\u309b",
                    "\u30cf\u309c", "\u30d2\u309c", "\u30d5\u309c", "\u30d8\u309c", "\u30db\u309c"
            };
            // The single character that replaces the pair at the same index. Both arrays hold 25
            // entries and must stay aligned.
            String HiraganaSymbol[] = {
                    "\u30ac", "\u30ae", "\u30b0", "\u30b2", "\u30b4",
                    "\u30b6", "\u30b8", "\u30ba", "\u30bc", "\u30be",
                    "\u30c0", "\u30c2", "\u30c5", "\u30c7", "\u30c9",
                    "\u30d0", "\u30d3", "\u30d6", "\u30d9", "\u30dc",
                    "\u30d1", "\u30d4", "\u30d7", "\u30da", "\u30dd"
            };

            // Pairs are matched only as adjacent characters, so a base kana and a mark separated
            // by a space or anything else are left as they are.
            for (i = 0; i < KatakanaSymbol.length; i++) {
                result = result.replace(KatakanaSymbol[i], HiraganaSymbol[i]);
            }
        }

        // The returned text may mix decoded characters, tags, line breaks and undefined markers.
        return new UnitValue(result);
    }

    /**
     * Encodes text into Morse. Codes are separated by single spaces, word gaps appear as "|", and
     * line breaks pass through between spaces.
     */
    @Override
    public UnitValue ConvertTo(UnitValue value){

        // Locale.ROOT gives the same mapping on every device; under a Turkish default locale, 'i'
        // would become a dotted capital that has no row. Upper-casing first also means typed
        // lowercase letters never reach the placeholder rows.
        String text = value.text.toUpperCase(Locale.ROOT);

        // Tags are matched after upper-casing, so "<sos>" works too. Each tag maps to the
        // placeholder at the same index, and that placeholder's row holds the code. For example,
        // "<SOS>" becomes 's' and encodes as three dots, three dashes and three dots joined
        // without spaces.
        String ReplaceSymbol[] = {"<CH>", "<AA>", "<AR>", "<AS>", "<BK>", "<BT>", "<CL>", "<CT>", "<DO>", "<KN>", "<SK>", "<SN>", "<SOS>", "<ERR>"};
        // The placeholders are lowercase, so they cannot collide with the upper-cased text or with
        // the tags still to be replaced, which are uppercase.
        String SuggestedSymbol[] = {"h", "n", "m", "w", "b", "p", "c", "t", "j", "g", "k", "u", "s", "e"};
        int i;

        // Replaced in array order. Each tag is bounded by its own brackets, so none contains
        // another and the order does not change the outcome.
        for (i = 0; i < ReplaceSymbol.length; i++) {
            text = text.replace(ReplaceSymbol[i], SuggestedSymbol[i]);
        }

        // Starts empty so that ConcatenateMorseCharacters adds no leading space before the first
        // code.
        String result = "";

        for (i = 0; i < text.length(); i++) {
            // Appends each character's code, a line break, or an undefined marker. A Japanese
            // voiced kana contributes its two-part code with the inner space.
            result = ConcatenateMorseCharacters(result, ToMorseCode(text.charAt(i)));
        }

        // Three spaces arise only around a space character's own code, so each run becomes a word
        // gap. "A B" ends as "•−|−•••". Two spaces in a row give five spaces, which become "|"
        // followed by two spaces.
        result = result.replace("   ", "|");

        return new UnitValue(result);
    }

    /**
     * Builds the decoding language choices from the table rather than from a fixed list, so a row
     * with a new code adds a choice.
     */
    @Override
    public KeyboardBaseFragment getConverterInputMethod(Context context) {
        // Codes in order of first appearance in the table, without duplicates.
        ArrayList<String> languageCodes = new ArrayList<String>();

        for (int i=0; i < entries.length; i++)
        {
            // Rows with an empty list are the common ones and add no code.
            if ((entries[i].languages != null) && (entries[i].languages != "")) {
                // A list such as "fr;nl;pt" yields three codes.
                String[] splits = entries[i].languages.split(";");

                for (int j = 0; j < splits.length; j++)
                {
                    // contains keeps each code once; "sv" appears in several rows but is added
                    // only the first time.
                    if (languageCodes.contains(splits[j]) == false) {
                        languageCodes.add(splits[j]);
                    }
                }
            }
        }

        // One extra row at index 0 for the default choice. Each row is {code, display name}.
        String[][] items = new String[languageCodes.size() + 1][2];

        // The default row has an empty code, which ToUnicode treats like "en" as no preference. It
        // is shown under the English language name.
        items[0][0] = "";
        items[0][1] = new Locale("en").getDisplayLanguage();

        for (int i=1; i<items.length; i++)
        {
            items[i][0] = languageCodes.get(i-1);
            // Display names come from Locale in the device's default display language, so the same
            // code can show different names on different devices.
            items[i][1] = new Locale(items[i][0]).getDisplayLanguage();
        }


        // Sorting from index 1 keeps the default row first and orders the rest by display name.
        Arrays.sort(items, 1, items.length, LanguageComparator);

        UnitSpinnerFragment fragment = new UnitSpinnerFragment();
        // The rows are handed to the spinner fragment, which is returned as the input method.
        fragment.setItems(items, context);

        return fragment;
    }

    /**
     * Orders {code, display name} rows by display name using the default locale's Collator, so
     * accented and non-Latin names follow that locale's rules rather than raw char values.
     */
    private Comparator<String[]> LanguageComparator = new Comparator() {

        public int compareDisplayNames(String[] row1, String[] row2) {
            // Only index 1 is compared, so the code column never affects the order. A Collator
            // instance is fetched for every comparison.
            return Collator.getInstance().compare(row1[1], row2[1]);
        }

        @Override
        public int compare(Object row1, Object row2) {
            // The raw Comparator receives Objects; the casts hold because only String[] rows are
            // sorted, as in getConverterInputMethod.
            return compareDisplayNames((String[])row1, (String[])row2);
        }

    };


    /**
     * One table row linking a character to its code and to the languages that use it.
     */
    private class UnitEntry
    {
        /**
         * The text-side character. Latin rows hold capitals, and lowercase letters serve as
         * prosign placeholders.
         */
        private char symbol;
        /**
         * Dots and dashes written as • and −. It is a single space for the space row and holds one
         * inner space for Japanese voiced kana.
         */
        private String morse;
        /**
         * Semicolon-separated two-letter codes, or empty for rows shared by all languages.
         * ToMorseCode compares it with "ar" as a whole string, while ToUnicode searches it as a
         * substring.
         */
        private String languages;

        private UnitEntry(char symbol, String morse, String languages) {
            this.symbol = symbol;
            this.morse = morse;
            this.languages = languages;
        }
    }

    @Override
    public ResultFragment getConverterOutputMethod() {
        // Results are shown through a copy fragment.
        return new CopyFragment();
    }

    @Override
    public UnitValue.ValueType getVariantType()
    {
        // Values are handled as plain text rather than as numbers.
        return UnitValue.ValueType.String;
    };

}
