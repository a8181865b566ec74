/*
 * Static text helpers for the converter: locale-aware number formatting and parsing,
 * accent-insensitive matching, and small string and range utilities. Separators, the
 * English-region flag and the accent language are read lazily from the default locale and cached
 * in static fields until resetCache clears them. formatNumber picks fixed or scientific notation,
 * and both paths end in trimTrailingZeros. formatMoney and formatScientific fetch localized
 * Infinity and NaN text through Settings.converterSession, which must then hold a context. With
 * Settings.localizedDigits set, formatting uses an English locale, giving ',' grouping and '.'
 * decimal.
 */
package com.quanolix.unitconverterclasses;

import android.content.res.Resources;

import com.quanolix.unitconverter.Settings;
import com.quanolix.unitconverter.ProFeatures;
import com.quanolix.unitconverter.R;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.Currency;
import java.util.Locale;

public abstract class TextUtils2 {

    /**
     * Zero means the separator has not been read yet; the getter fills it on first call.
     */
    private static char decimalSeparatorCache = 0;
    private static char groupingSeparatorCache = 0;
    /**
     * Only meaningful once englishRegionCached is true.
     */
    private static boolean englishRegion = false;
    private static boolean englishRegionCached = false;

    /**
     * Empty until stripAccents first resolves it; then either the current supported language or
     * "xx" for none.
     */
    public static String accentLanguage = "";
    /**
     * Per-language tables mapping lowercase accented letters to a plain letter; uppercase letters
     * have no entries and pass through unchanged.
     */
    private static AccentMap[] accentMaps =
            {
                    new AccentMap("pl", new CharMapping[] {new CharMapping('ą', 'a'),
                            new CharMapping('ć', 'c'), new CharMapping('ę', 'e'), new CharMapping('ł', 'l'),
                            new CharMapping('ń', 'n'), new CharMapping('ó', 'o'), new CharMapping('ś', 's'),
                            new CharMapping('ź', 'z'), new CharMapping('ż', 'z')}),
                    new AccentMap("de", new CharMapping[] {new CharMapping('ä', 'a'),
                            new CharMapping('ö', 'o'), new CharMapping('ü', 'u'), new CharMapping('ß', 's')}),
                    new AccentMap("ro", new CharMapping[] {new CharMapping('ă', 'a'),
                            new CharMapping('â', 'a'), new CharMapping('î', 'i'), new CharMapping('ș', 's'),
                            new CharMapping('ț', 't')}),
                    new AccentMap("cs", new CharMapping[] {new CharMapping('á', 'a'),
                            new CharMapping('č', 'c'), new CharMapping('ď', 'd'), new CharMapping('é', 'e'),
                            new CharMapping('ě', 'e'), new CharMapping('í', 'i'), new CharMapping('ň', 'n'),
                            new CharMapping('ó', 'o'), new CharMapping('ř', 'r'), new CharMapping('š', 's'),
                            new CharMapping('ť', 't'), new CharMapping('ú', 'u'), new CharMapping('ů', 'u'),
                            new CharMapping('ý', 'y'), new CharMapping('ž', 'z')}),
                    new AccentMap("ru", new CharMapping[] {new CharMapping('ё', 'е') }),
                    new AccentMap("it", new CharMapping[] {new CharMapping('à', 'a'),
                            new CharMapping('è', 'e'), new CharMapping('é', 'e'), new CharMapping('ì', 'i'),
                            new CharMapping('í', 'i'), new CharMapping('ò', 'o'), new CharMapping('ó', 'o'),
                            new CharMapping('ù', 'u'), new CharMapping('ú', 'u')}),
                    new AccentMap("es", new CharMapping[] {new CharMapping('á', 'a'),
                            new CharMapping('é', 'e'), new CharMapping('í', 'i'), new CharMapping('ó', 'o'),
                            new CharMapping('ú', 'u'), new CharMapping('ý', 'y'), new CharMapping('ñ', 'n'),
                            new CharMapping('ï', 'i'), new CharMapping('ü', 'u')}),
                    new AccentMap("pt", new CharMapping[] {new CharMapping('á', 'a'),
                            new CharMapping('â', 'a'), new CharMapping('ã', 'a'), new CharMapping('à', 'a'),
                            new CharMapping('ç', 'c'), new CharMapping('é', 'e'), new CharMapping('ê', 'e'),
                            new CharMapping('í', 'i'), new CharMapping('ó', 'o'), new CharMapping('ô', 'o'),
                            new CharMapping('õ', 'o'), new CharMapping('ú', 'u')}),
                    new AccentMap("fr", new CharMapping[] {new CharMapping('à', 'a'),
                            new CharMapping('â', 'a'), new CharMapping('ç', 'c'), new CharMapping('é', 'e'),
                            new CharMapping('è', 'e'), new CharMapping('ê', 'e'), new CharMapping('ë', 'e'),
                            new CharMapping('î', 'i'), new CharMapping('ï', 'i'), new CharMapping('ô', 'o'),
                            new CharMapping('œ', 'o'), new CharMapping('ù', 'u'), new CharMapping('û', 'u'),
                            new CharMapping('ü', 'u'), new CharMapping('ÿ', 'y')})
            };

    public static String getLanguage() {
        return Locale.getDefault().getLanguage();
    }

    public static String getLocaleName() {
        return Locale.getDefault().toString();
    }

    /**
     * Cast to DecimalFormat assumes the default NumberFormat instance is one, as it is for
     * standard locales.
     */
    public static char getDecimalSeparator() {
        if (decimalSeparatorCache == 0) {
            decimalSeparatorCache = ((DecimalFormat) NumberFormat.getInstance()).getDecimalFormatSymbols().getDecimalSeparator();
        }
        return decimalSeparatorCache;
    }

    public static char getGroupingSeparator() {
        if (groupingSeparatorCache == 0) {
            groupingSeparatorCache = ((DecimalFormat) NumberFormat.getInstance()).getDecimalFormatSymbols().getGroupingSeparator();
        }
        return groupingSeparatorCache;
    }

    /**
     * Matches the whole locale name exactly, so "en_GB" is true while "en_US" or a locale with a
     * variant after the country is false.
     */
    public static boolean isEnglishRegion() {
        if (englishRegionCached) {
            return englishRegion;
        }
        englishRegion = isAnyOf(getLocaleName(), new String[] {"en_GB", "en_AU", "en_IE", "en_NZ", "en_IN", "en_ZA"});
        englishRegionCached = true;
        return englishRegion;
    }

    /**
     * Resolves the language once, then maps each character through the first table whose language
     * matches. For example with language pl, "łódź" becomes "lodz". A supported language with no
     * table, or "xx", returns the input unchanged.
     */
    private static String stripAccents(String s) {
        String stripped = "";
        if (TextUtils2.accentLanguage.equals("")) {
            if (LanguageHelper.isSupportedLanguage()) {
                TextUtils2.accentLanguage = getLanguage();
            } else {
                TextUtils2.accentLanguage = "xx";
            }
        }
        if (TextUtils2.accentLanguage.equals("xx")) {
            return s;
        }
        for (int i = 0; i < accentMaps.length; i++) {
            if (accentMaps[i].language.equals(TextUtils2.accentLanguage)) {
                // Each character is checked against the table in order, and the first match wins;
                // unmatched characters are copied as they are.
                for (int j = 0; j < s.length(); j++) {
                    boolean mapped = false;
                    for (int k = 0; k < accentMaps[i].mappings.length; k++) {
                        if (s.charAt(j) == accentMaps[i].mappings[k].from) {
                            stripped += accentMaps[i].mappings[k].to;
                            mapped = true;
                            break;
                        }
                    }
                    if (!mapped) {
                        stripped += s.charAt(j);
                    }
                }
                return stripped;
            }
        }
        return s;
    }

    public static boolean isCharInRange(char ch, char minCh, char maxCh) {
        return ch >= minCh && ch <= maxCh;
    }

    public static boolean isIntInRange(int i, int minI, int maxI) {
        return i >= minI && i <= maxI;
    }

    public static boolean isLongInRange(long l, long minL, long maxL) {
        return l >= minL && l <= maxL;
    }

    /**
     * Only the first character changes; the rest keep their case. Throws on null.
     */
    public static String capitalizeFirst(String s) {
        if (s.length() == 0) return "";
        else if (s.length() == 1) {
            return s.toUpperCase();
        }
        return s.substring(0, 1).toUpperCase() + s.substring(1, s.length());
    }

    /**
     * Unlike capitalizeFirst, the rest is lowercased: "NEW york" becomes "New york".
     */
    public static String toTitleCase(String s) {
        if (s.length() == 0) return "";
        else if (s.length() == 1) {
            return s.toUpperCase();
        }
        return s.substring(0, 1).toUpperCase() + s.substring(1, s.length()).toLowerCase();
    }

    /**
     * A space is added only when both the phrase so far and the next word are non-empty, so ("a",
     * "", "b") gives "a b" and a leading empty word adds nothing.
     */
    public static String joinWords(String... words) {
        String phrase = "";
        String interval = "";
        for (String word : words) {
            if (phrase.equals("") || word.equals("")) {
                interval = "";
            } else {
                interval = " ";
            }
            phrase += interval + word;
        }
        return phrase;
    }

    /**
     * Accents are stripped only while ProFeatures.accentInsensitiveSearch is set. Otherwise this is a plain
     * case-sensitive contains.
     */
    public static boolean containsIgnoringAccents(String text, String query) {
        if (ProFeatures.accentInsensitiveSearch) {
            return stripAccents(text).contains(stripAccents(query));
        } else {
            return text.contains(query);
        }
    }

    /**
     * Swaps the bullet, minus sign and vertical bar for their localized words, each followed by a
     * space; without resources the text is returned untouched.
     */
    public static String localizeSymbols(String str, Resources resources) {
        if (resources == null) return str;
        String localStr = str.replace("•", resources.getString(R.string.multiply) + " ");
        localStr = localStr.replace("−", resources.getString(R.string.subtract) + " ");
        localStr = localStr.replace("|", resources.getString(R.string.or) + " ");
        return localStr;
    }

    /**
     * Expects ',' grouping and '.' decimal input: with a ',' decimal separator, "1,234.5" becomes
     * "1234,5".
     */
    public static String toLocaleDecimal(String numberStr) {
        char decimalSep = getDecimalSeparator();
        return numberStr.replace(",", "").replace('.', decimalSep);
    }

    /**
     * Inverse of toLocaleDecimal: with '.' grouping and ',' decimal, "1.234,5" becomes "1234.5".
     */
    public static String toStandardDecimal(String numberStr) {
        char groupSep = getGroupingSeparator();
        char decimalSep = getDecimalSeparator();
        return numberStr.replace(groupSep + "", "").replace(decimalSep, '.');
    }

    /**
     * Matches the enum constant's toString exactly; null, empty or unknown text gives null.
     */
    public static UnitDefinitions.Unit findUnitType(String unitTypeStr) {
        if (unitTypeStr == null) {
            return null;
        }
        if (unitTypeStr.equals("")) {
            return null;
        }
        for (UnitDefinitions.Unit u : UnitDefinitions.Unit.values()) {
            if (u.toString().equals(unitTypeStr)) {
                return u;
            }
        }
        return null;
    }

    /**
     * With localizedDigits set, strings were formatted in English, so '.' is the separator to
     * drop. All trailing zeros go first, then one trailing separator: "1,234.50000" becomes
     * "1,234.5" and "2.00000" becomes "2".
     */
    public static String trimTrailingZeros(String numberStr) {
        char decimalSep = getDecimalSeparator();
        if (Settings.localizedDigits) {
            decimalSep = '.';
        }
        String trimmedStr = numberStr;

        while (trimmedStr.endsWith("0")) {
            trimmedStr = trimmedStr.substring(0, trimmedStr.length() - 1);
        }

        if (trimmedStr.endsWith(decimalSep + "")) {
            return trimmedStr.substring(0, trimmedStr.length() - 1);
        } else {
            return trimmedStr;
        }
    }

    /**
     * Same switch as containsIgnoringAccents, but for whole-string equality.
     */
    public static boolean equalsIgnoringAccents(String text, String query) {
        if (ProFeatures.accentInsensitiveSearch) {
            return stripAccents(text).equals(stripAccents(query));
        } else {
            return text.equals(query);
        }
    }

    /**
     * Fraction digits come from the currency code in the session's target unit description. They
     * fall back to 2 when the lookup throws or reports a negative count, as Currency does for
     * codes without one. The width of 10 pads short results, so trim is needed: 1234.5 in a
     * two-digit currency gives "1,234.50" in an English locale.
     */
    public static String formatMoney(double value) {
        final String EN = "en";
        int decimals = 2;
        try {
            decimals = Currency.getInstance(Settings.converterSession.getToUnitDescription()).getDefaultFractionDigits();
            if (decimals < 0) {
                decimals = 2;
            }
        } catch (Exception e) {
            //default to decimals = 2;
        }
        String result;
        if (Settings.localizedDigits) {
            result = String.format(new Locale(EN), "%,10." + String.format(new Locale(EN), "%d", decimals) + "f", value).trim();
        } else {
            result = String.format("%,10." + String.format("%d", decimals) + "f", value).trim();
        }
        // Infinity and NaN are formatted as plain words by String.format, so they are caught here
        // and replaced with resource strings.
        if (result.equals("Infinity")) {
            return Settings.converterSession.context.getResources().getString(R.string.infinity);
        } else if (result.equals("-Infinity")) {
            return Settings.converterSession.context.getResources().getString(R.string.negative_infinity);
        } else if (result.equals("NaN")) {
            return Settings.converterSession.context.getResources().getString(R.string.not_a_number);
        }
        return result;
    }

    /**
     * Values from 0.001 to 100000000 in magnitude, and zero, get five fixed decimals with trailing
     * zeros trimmed; others go to formatScientific. NaN fails both comparisons and also lands
     * there, which handles it.
     */
    public static String formatNumber(double value) {
        final String EN = "en";
        if (Settings.localizedDigits) {
            if ((Math.abs(value) <= Math.pow(10, 8) && Math.abs(value) >= Math.pow(10, -3)) || value == 0.0d) {
                return trimTrailingZeros(String.format(new Locale(EN), "%,10.5f", value));
            } else {
                return formatScientific(value);
            }
        } else {
            if ((Math.abs(value) <= Math.pow(10, 8) && Math.abs(value) >= Math.pow(10, -3)) || value == 0.0d) {
                return trimTrailingZeros(String.format("%,10.5f", value));
            } else {
                return formatScientific(value);
            }
        }
    }

    /**
     * Not trimmed, so values shorter than ten characters keep leading spaces: 42 gives eight
     * spaces then "42".
     */
    public static String formatInteger(long value) {
        final String EN = "en";
        if (Settings.localizedDigits) {
            return String.format(new Locale(EN), "%,10d", value);
        } else {
            return String.format("%,10d", value);
        }
    }

    /**
     * The mantissa keeps ten decimals before trimming. Infinity and NaN become resource strings as
     * in formatMoney.
     */
    public static String formatScientific(double value) {
        final String EN = "en";
        String result;
        if (Settings.localizedDigits) {
            result = String.format(new Locale(EN), "%1.10e", value).trim();
        } else {
            result = String.format("%1.10e", value).trim();
        }
        if (result.equals("Infinity")) {
            return Settings.converterSession.context.getResources().getString(R.string.infinity);
        } else if (result.equals("-Infinity")) {
            return Settings.converterSession.context.getResources().getString(R.string.negative_infinity);
        } else if (result.equals("NaN")) {
            return Settings.converterSession.context.getResources().getString(R.string.not_a_number);
        } else {
            // Splitting on runs of e, E and + drops a positive exponent's sign: "1.2345000000e+05"
            // gives "1.2345E05", while "1.0000000000e-05" keeps its minus and gives "1E-05".
            String[] sciResultSegments = result.split("[eE+]+");
            if (sciResultSegments.length == 2) {
                return TextUtils2.trimTrailingZeros(sciResultSegments[0]) + "E" + sciResultSegments[1];
            } else return result;
        }
    }

    /**
     * Puts a space before every fourth character counted from the start, so the result begins with
     * a space: "12345678" gives " 1234 5678".
     */
    public static String groupDigitsByFour(String input) {
        input = input.trim();
        String output = "";
        for (int i = 0; i < input.length(); i++) {
            if (i % 4 == 0) {
                output += " " + input.charAt(i);
            } else {
                output += input.charAt(i);
            }
        }
        return output;
    }

    public static boolean isDouble(String input) {
        try {
            Double.parseDouble(input);
            return true;
        } catch (NumberFormatException nfe) {
            return false;
        }
    }

    /**
     * The character 'u' means commas are grouping and '.' is decimal. Any other value converts the
     * locale's own separators to standard form before parsing.
     */
    public static boolean isNumeric(String input, char locale) {
        if (locale == 'u') {
            return isDouble(input.replace(",", ""));
        } else {
            return isDouble(toStandardDecimal(input));
        }
    }

    /**
     * thisObj must not be null, since equals is called on it.
     */
    public static boolean isAnyOf(Object thisObj, Object... collectionObjs) {
        for (Object obj : collectionObjs) {
            if (thisObj.equals(obj)) {
                return true;
            }
        }
        return false;
    }

    public static boolean isInt(String input) {
        try {
            Integer.parseInt(input);
            return true;
        } catch (NumberFormatException nfe) {
            return false;
        }
    }

    public static boolean isLong(String input) {
        try {
            Long.parseLong(input);
            return true;
        } catch (NumberFormatException nfe) {
            return false;
        }
    }

    /**
     * Repeated multiplication; b of zero or below gives 1, and results beyond the long range wrap
     * without error.
     */
    public static long power(int a, int b) {
        long result = 1;
        for (int i = 1; i <= b; i++) {
            result *= a;
        }
        return result;
    }

    public static String removeGroupingSeparator(String str) {
        return str.replace("" + getGroupingSeparator(), "");
    }

    /**
     * Clears the caches so the next calls re-read the locale, for use after the locale changes;
     * englishRegion itself is recomputed because its flag is cleared.
     */
    public static void resetCache() {
        decimalSeparatorCache = 0;
        groupingSeparatorCache = 0;
        accentLanguage = "";
        englishRegionCached = false;
    }

    /********************************* object declaration section *********************************/
    private static class AccentMap {
        private String language;
        private CharMapping[] mappings;

        private AccentMap(String newLanguage, CharMapping[] newMappings) {
            language = newLanguage;
            mappings = newMappings;
        }
    }

    /**
     * One character replacement used by AccentMap; from is compared exactly, so case matters.
     */
    private static class CharMapping {
        private char from;
        private char to;

        private CharMapping(char startChar, char endChar) {
            from = startChar;
            to = endChar;
        }
    }
}
