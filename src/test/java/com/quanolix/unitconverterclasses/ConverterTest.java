/*
 * Checks the numeric type rules of UnitValue arithmetic and a set of special converters. Each test
 * sets a unit pair on the shared Settings.converterSession and converts one value. Results are
 * checked by type and shown text, by text alone, or by value within a tolerance. A refused input
 * shows up in one of two ways: as the helper's error text in the result, or as an exception
 * carrying that text.
 */
package com.quanolix.unitconverterclasses;

import static com.quanolix.unitconverterclasses.UnitDefinitions.Unit.*;
import static com.quanolix.unitconverterclasses.UnitDefinitions.UnitCategory.*;
import static org.junit.Assert.*;

import com.quanolix.unitconverter.AppTest;
import com.quanolix.unitconverter.Settings;
import com.quanolix.unitconverter.UnitConverterHelper;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.Locale;

/** Issue 3: the number rules the converters rest on, run through UnitCatalog as the app runs them. */
public class ConverterTest extends AppTest {
    /**
     * Settings.converterSession is static, so replacing it before each test keeps one test's
     * chosen pair from carrying into the next.
     */
    @Before
    public void setUp() {
        // What UnitConverterHelper.initState does for the session.
        Settings.converterSession = new UnitCatalog();
        Settings.converterSession.context = RuntimeEnvironment.getApplication();
    }

    /**
     * Static and package-visible so UnitTablesTest can reuse it by static import. The assert on
     * setConversion makes a rejected unit pair fail here, instead of converting with whatever pair
     * the session held before.
     */
    static UnitValue convert(UnitDefinitions.UnitCategory category, UnitDefinitions.Unit from, UnitDefinitions.Unit to, UnitValue in) throws Exception {
        assertTrue(Settings.converterSession.setConversion(category, from, to));
        return Settings.converterSession.convert(in);
    }

    /** Type and shown text together, e.g. "Long 21". */
    private static String shown(UnitValue v) {
        return v.type + " " + v;
    }

    @Test
    public void arithmeticStaysLongWhileExactAndInRange() {
        // A long holds up to about 9.22E18, so 10^18 stays Long while 10^19 becomes Double. A
        // negative exponent gives a fraction, so 2^-1 is a Double.
        assertEquals("Long 1000000000000000000", shown(UnitValue.pow(10, 18)));
        assertEquals("Double 1E19", shown(UnitValue.pow(10, 19)));
        assertEquals("Double 0.5", shown(UnitValue.pow(2, -1)));
        assertEquals("Long 21", shown(UnitValue.scale(new UnitValue(7L), 3)));
        // Long.MAX_VALUE × 2 would wrap in long arithmetic, so the product falls back to Double.
        // As the expected strings show, the shown text keeps 11 significant digits.
        assertEquals("Double 1.8446744074E19", shown(UnitValue.multiply(new UnitValue(Long.MAX_VALUE), new UnitValue(2L))));
        assertEquals("Double 2.5", shown(UnitValue.multiply(new UnitValue(2L), new UnitValue(1.25))));
        // Division stays Long only when it is exact: 12 / 4 = 3 stays Long, while 7 / 2 = 3.5
        // turns Double.
        assertEquals("Long 3", shown(UnitValue.divide(new UnitValue(12L), new UnitValue(4L))));
        assertEquals("Double 3.5", shown(UnitValue.divide(new UnitValue(7L), new UnitValue(2L))));
        // Long.MIN_VALUE / -1 is the one long quotient that overflows, since it would wrap back to
        // Long.MIN_VALUE, so it has to come out as Double.
        assertEquals("Double 9.2233720369E18", shown(UnitValue.divide(new UnitValue(Long.MIN_VALUE), new UnitValue(-1L))));
        // Dividing by zero gives positive infinity, where integer long division would throw
        // ArithmeticException.
        assertEquals(Double.POSITIVE_INFINITY, UnitValue.divide(new UnitValue(1L), new UnitValue(0L)).value, 0);
    }

    @Test
    public void feetAndInchesBothWays() throws Exception {
        // 0.5 ft × 12 = 6 in, so 5.5 ft shows as 5' 6". The reverse conversion accepts input with
        // no space between the parts.
        assertEquals("5' 6\"", convert(LENGTHDISTANCE, LENGTHDISTANCEFOOT, LENGTHDISTANCEFOOTINCH, new UnitValue(5.5)).text);
        // 5'6" = 5.5 ft × 0.3048 = 1.6764 m.
        assertEquals(1.6764, convert(LENGTHDISTANCE, LENGTHDISTANCEFOOTINCH, LENGTHDISTANCEMETER, new UnitValue("5'6\"")).value, 1e-12);
    }

    @Test
    public void romanNumeralsBothWaysAndOutOfRange() throws Exception {
        // 1994 = M + CM + XC + IV. The reverse conversion shows that lowercase input is read too.
        assertEquals("MCMXCIV", convert(BASENNUMERALANDLANGUAGE, DECIMAL, ROMAN, new UnitValue(1994L)).text);
        assertEquals("Long 1994", shown(convert(BASENNUMERALANDLANGUAGE, ROMAN, DECIMAL, new UnitValue("mcmxciv"))));
        // The non-standard IIII and the number 4000 are both refused. Each comes back as the
        // helper's error text in the result rather than as an exception.
        assertEquals(UnitConverterHelper.getErrorText(), convert(BASENNUMERALANDLANGUAGE, ROMAN, DECIMAL, new UnitValue("IIII")).text);
        assertEquals(UnitConverterHelper.getErrorText(), convert(BASENNUMERALANDLANGUAGE, DECIMAL, ROMAN, new UnitValue(4000L)).text);
    }

    @Test
    public void baseNBetweenTwoBases() throws Exception {
        // ff = 255 = 243 + 9 + 3, which in base 3 is 100110. Lowercase hex digits are accepted.
        assertEquals("100110", convert(BASENNUMERALANDLANGUAGE, BN16HEX, BN03TERNARY, new UnitValue("ff")).text);
    }

    @Test
    public void celsiusToFahrenheit() throws Exception {
        // 100 × 9 / 5 + 32 = 212.
        assertEquals(212.0, convert(TEMPERATURE, TEMPERATUREDEGREECELSIUS, TEMPERATUREDEGREEFAHRENHEIT, new UnitValue(100.0)).value, 1e-12);
    }

    @Test
    public void morseCodeLettersAndLineBreaks() throws Exception {
        // Greek capitals get Morse codes as well. Each of these kana gives two codes, and the
        // katakana and hiragana forms give the same pair.
        assertEquals("•−• •••", convert(TEXT, TEXTUNICODE, TEXTMORSECODE, new UnitValue("ΡΣ")).text);
        assertEquals("−−••− ••−−• −−••− ••−−•", convert(TEXT, TEXTUNICODE, TEXTMORSECODE, new UnitValue("ピぴ")).text);
        // The Morse result is fed straight back as input, so the newline has to survive both
        // directions.
        UnitValue morse = convert(TEXT, TEXTUNICODE, TEXTMORSECODE, new UnitValue("A\nB"));
        assertEquals("A\nB", convert(TEXT, TEXTMORSECODE, TEXTUNICODE, morse).text);
        Locale saved = Locale.getDefault();
        // Under a Turkish default locale, toUpperCase() with no locale turns i into dotted İ. This
        // checks that lowercase i still gives the code for I, and the finally block restores the
        // locale for later tests.
        Locale.setDefault(new Locale("tr"));
        try {
            assertEquals("••", convert(TEXT, TEXTUNICODE, TEXTMORSECODE, new UnitValue("i")).text);
        } finally {
            Locale.setDefault(saved);
        }
    }

    @Test
    public void englishNumberWordsBothWays() throws Exception {
        // The output puts "and" after the hundreds and hyphenates the tens. Hyphenated words parse
        // back to an exact Long.
        assertEquals("one thousand two hundred and thirty-four", convert(BASENNUMERALANDLANGUAGE, DECIMAL, LANGUAGEENGLISH, new UnitValue(1234L)).text);
        assertEquals("Long 21", shown(convert(BASENNUMERALANDLANGUAGE, LANGUAGEENGLISH, DECIMAL, new UnitValue("twenty-one"))));
    }

    /** The message that reading the given words into a number fails with. */
    private static String parseError(UnitDefinitions.Unit from, String words) {
        // assertThrows fails the test if reading succeeds, so callers pass only words that must be
        // refused.
        return assertThrows(Exception.class, () -> convert(BASENNUMERALANDLANGUAGE, from, DECIMAL, new UnitValue(words))).getMessage();
    }

    /** Issue 21. */
    @Test
    public void numberWordsInOtherLanguages() throws Exception {
        String error = UnitConverterHelper.getErrorText();
        // 2000 × 10^16 and 10^20 are beyond a long: an error, not a wrapped number.
        assertEquals(error, parseError(LANGUAGECHINESESIMPLIFIEDNORMAL, "二千京"));
        assertEquals(error, parseError(LANGUAGECHINESESIMPLIFIEDNORMAL, "垓"));
        assertEquals(error, parseError(LANGUAGEJAPANESE, "二千京"));
        // The Russian form follows gender: один comes before миллион, but одна before тысяча.
        assertEquals("восемнадцать", convert(BASENNUMERALANDLANGUAGE, DECIMAL, LANGUAGERUSSIAN, new UnitValue(18L)).text);
        assertEquals("тридцать один миллион тридцать одна тысяча", convert(BASENNUMERALANDLANGUAGE, DECIMAL, LANGUAGERUSSIAN, new UnitValue(31031000L)).text);
        // Spanish 100 standing alone is cien. Blank input is refused as an error.
        assertEquals("cien", convert(BASENNUMERALANDLANGUAGE, DECIMAL, LANGUAGESPANISH, new UnitValue(100L)).text);
        assertEquals(error, parseError(LANGUAGESPANISH, "   "));
        // In Czech a trilion is 10^18, so this is 2 × 10^18. That is still below Long.MAX_VALUE,
        // so it stays an exact Long.
        assertEquals("Long 2000000000000000000", shown(convert(BASENNUMERALANDLANGUAGE, LANGUAGECZECH, DECIMAL, new UnitValue("dva triliony"))));
    }
}
