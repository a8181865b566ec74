/*
 * Covers each input method the converter screen can show: the calculator keypad with its sign,
 * separator, exponent, delete, clear and paste keys; composite unit keys; the base-N, Roman and
 * Morse keypads; the system keyboard with word suggestions; plain and labelled spinners; the
 * temperature-interval note; and the currency keypad. Tests work through helpers: open stores a
 * default and taps the category, tap and pick press keys or spinner items, and assertShows reads
 * the result. Every step idles the main looper so that posted work finishes first. Later tests
 * recreate fragment views and save TV instance state, checking that input survives.
 */
package com.quanolix.unitconverter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.MultiAutoCompleteTextView;
import android.widget.Spinner;
import android.widget.TextView;

import com.quanolix.unitconverterclasses.CategoryEntry;
import com.quanolix.unitconverterclasses.UnitDefinitions.Unit;
import com.quanolix.unitconverterclasses.UnitDefinitions.UnitCategory;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/**
 * Each converter's input method, driven as a user drives it: a category opens with the units
 * stored as its default, then keys are tapped, text typed or spinner items picked, and the
 * converted result is read from the screen.
 */
public class InputScreensTest extends AppTest {
    /**
     * Set by open, or directly by a test; every helper reads its views through it.
     */
    private UnitConverter activity;

    /** Starts the app, stores from/to as the category's default and taps the category. */
    private void open(UnitCategory category, Unit from, Unit to) {
        activity = start(UnitConverter.class).get();
        // Stored after launch but before the tap, so the category opens converting from the given
        // unit to the given unit.
        Settings.preferences.setConversionDefault(category, from, to);
        tapCategory(category);
    }

    private void tapCategory(UnitCategory category) {
        ListView list = activity.findViewById(R.id.mainListView);
        for (int i = 0; i < list.getCount(); i++) {
            if (((CategoryEntry) list.getItemAtPosition(i)).category == category) {
                // getView with a null convertView builds the item view that performItemClick
                // needs; i serves as both the position and the id.
                list.performItemClick(list.getAdapter().getView(i, null, list), i, i);
                ShadowLooper.idleMainLooper();
                return;
            }
        }
        // Fails with the category's name when the list does not contain it.
        throw new AssertionError(category + " not in the list");
    }

    private void back() {
        // Returns from the converter to the category list; the idle completes what the back press
        // posted.
        activity.onBackPressed();
        ShadowLooper.idleMainLooper();
    }

    private static KeyButton key(View view, String label, KeyButton.KeyType type) {
        // A null label matches the first key of the given type, which is how special keys such as
        // DELETE are found by their type alone.
        return findKey(view, key -> key.getKeyType() == type && (label == null || key.getText().equals(label)));
    }

    private KeyButton key(String label) {
        // Digit and symbol keys are STANDARD. Asking for a label the current keypad lacks returns
        // null, which tests use to check that a key is absent.
        return key(activity.getWindow().getDecorView(), label, KeyButton.KeyType.STANDARD);
    }

    private void click(View view) {
        // Fails with a clear assertion, rather than a NullPointerException, when a key is missing.
        assertNotNull(view);
        view.performClick();
        ShadowLooper.idleMainLooper();
    }

    private void tap(String... labels) {
        // Taps the labels in order and idles after each one, so every key press is handled before
        // the next.
        for (String label : labels) click(key(label));
    }

    private void tap(KeyButton.KeyType type) {
        click(key(activity.getWindow().getDecorView(), null, type));
    }

    /** Destroys the fragment's view and makes a new one, as Android may do while keeping the fragment. */
    private void recreateView(Fragment fragment) {
        // Detaching destroys the fragment's view but keeps the fragment; attaching builds a new
        // view. commitNow runs each transaction immediately, so the two steps finish in order
        // before this method returns.
        FragmentManager manager = fragment.getParentFragmentManager();
        manager.beginTransaction().detach(fragment).commitNow();
        manager.beginTransaction().attach(fragment).commitNow();
        ShadowLooper.idleMainLooper();
    }

    /** The converter, then its new input method (with its result view), get new views. */
    private void recreateConverterViews() {
        recreateView(UnitConverterHelper.converterView);
        // inputMethod is read only after the converter's view has been rebuilt, so it names the
        // input method that rebuild produced.
        recreateView(UnitConverterHelper.converterView.inputMethod);
    }

    /**
     * setText fires the field's text watchers as typing would, and the idle then lets the
     * conversion run.
     */
    private void type(String text) {
        ((EditText) activity.findViewById(R.id.input_EditText)).setText(text);
        ShadowLooper.idleMainLooper();
    }

    private void pick(int spinnerId, String label) {
        Spinner spinner = activity.findViewById(spinnerId);
        for (int i = 0; i < spinner.getCount(); i++) {
            // Matches on the item's toString, so a label must be given exactly as shown, for
            // example "5 (Fresh breeze)".
            if (spinner.getItemAtPosition(i).toString().equals(label)) {
                // The idle lets the effects of the selection reach the result before the method
                // returns.
                spinner.setSelection(i);
                ShadowLooper.idleMainLooper();
                return;
            }
        }
        throw new AssertionError(label + " not in the spinner");
    }

    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** The view shows the value, alone or followed by the unit's name. */
    private void assertShows(String value, int id) {
        String shown = text(id);
        // Accepts an exact match or the value followed by a space: "18" matches "18 degrees" but
        // not "180".
        assertTrue("shown: " + shown, shown.equals(value) || shown.startsWith(value + " "));
    }

    @Test
    public void keypadTypesSignSeparatorExponentDeleteAndClear() {
        open(UnitCategory.LENGTHDISTANCE, Unit.LENGTHDISTANCEKILOMETER, Unit.LENGTHDISTANCEMETER);
        // The second "." is ignored, because the number already has a separator; the display adds
        // grouping commas.
        tap("-", "1", "2", "3", "4", "5", ".", "6", ".");
        assertShows("-12,345.6", R.id.calculator_display);
        // Kilometres to metres: -12,345.6 × 1000 = -12,345,600.
        assertShows("-12,345,600", R.id.result_text);
        tap(KeyButton.KeyType.EXPONENT);
        tap("-", "3");
        // EXPONENT followed by -3 makes the input -12,345.6e-3 km, which is -12.3456 km, or
        // -12,345.6 m.
        assertShows("-12,345.6", R.id.result_text);
        tap(KeyButton.KeyType.DELETE);
        tap("2");
        // DELETE removes the exponent digit 3, and typing 2 makes it e-2: -123.456 km = -123,456
        // m.
        assertShows("-123,456", R.id.result_text);
        tap(KeyButton.KeyType.CLEAR);
        // CLEAR resets both the display and the result to 0.
        assertShows("0", R.id.calculator_display);
        assertShows("0", R.id.result_text);
    }

    @Test
    public void unsignedKeypadConvertsBitsToBytes() {
        open(UnitCategory.DATASTORAGE, Unit.DATASTORAGEBIT, Unit.DATASTORAGEBYTE);
        // The data-storage keypad offers no minus key.
        assertNull(key("-"));
        tap("8");
        // 8 bits make 1 byte.
        assertShows("1", R.id.result_text);
    }

    @Test
    public void compositeUnitKeysEnterFeetInchesAndPoundsOunces() {
        open(UnitCategory.LENGTHDISTANCE, Unit.LENGTHDISTANCEFOOTINCH, Unit.LENGTHDISTANCEMETER);
        // Stored now, so the later tap on Weight opens pound-ounce to kilogram.
        Settings.preferences.setConversionDefault(UnitCategory.WEIGHTMASS, Unit.WEIGHTMASSPOUNDOUNCE, Unit.WEIGHTMASSKILOGRAM);
        // The ' and " keys mark feet and inches: 5 ft 6 in is 66 in, and 66 × 0.0254 = 1.6764 m.
        tap("5", "'", "6", "\"");
        assertShows("5'6\"", R.id.calculator_display);
        assertShows("1.6764", R.id.result_text);
        back();
        tapCategory(UnitCategory.WEIGHTMASS);
        // 1 lb 8 oz is 1.5 lb, and 1.5 × 0.45359237 = 0.680388 kg, which is shown as 0.68039.
        tap("1", "lb", "8", "oz");
        assertShows("1lb8oz", R.id.calculator_display);
        assertShows("0.68039", R.id.result_text);
    }

    @Test
    public void decimalKeypadSpellsNumberInWords() {
        open(UnitCategory.BASENNUMERALANDLANGUAGE, Unit.DECIMAL, Unit.LANGUAGEENGLISH);
        // This keypad has neither a minus key nor a separator key, only digits.
        assertNull(key("-"));
        assertNull(key("."));
        tap("2", "1");
        // 21 is spelled out as "twenty-one".
        assertShows("twenty-one", R.id.result_text);
    }

    @Test
    public void baseNKeypadOffersOnlyItsDigitsAndRejectsOthers() {
        open(UnitCategory.BASENNUMERALANDLANGUAGE, Unit.BN02BINARY, Unit.DECIMAL);
        // The binary keypad has no key for 2.
        assertNull(key("2"));
        tap("1", "0", "1");
        // 101 in base 2 is 4 + 0 + 1 = 5.
        assertShows("5", R.id.result_text);
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        clipboard.setPrimaryClip(ClipData.newPlainText("", "2"));
        // Pasting "2" is rejected: a toast appears, and the display and result keep 101 and 5.
        tap(KeyButton.KeyType.PASTEFROMCLIPBOARD);
        assertEquals(activity.getString(R.string.ConverterFragment_nothing_copied), ShadowToast.getTextOfLatestToast());
        assertShows("101", R.id.calculator_display);
        assertShows("5", R.id.result_text);
    }

    @Test
    public void romanKeypadConvertsAndRejectsInvalidNumeral() {
        open(UnitCategory.BASENNUMERALANDLANGUAGE, Unit.ROMAN, Unit.DECIMAL);
        tap("X", "I", "V");
        // XIV is X + (V − I) = 14.
        assertShows("14", R.id.result_text);
        tap(KeyButton.KeyType.CLEAR);
        tap("I", "I", "I", "I");
        // IIII does not convert, so the result shows the error string.
        assertShows(activity.getString(R.string.error), R.id.result_text);
    }

    @Test
    public void reverseNumericKeyboardPutsSevenEightNineOnTop() {
        // Written before launch, so the keypad is built with its rows reversed.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putBoolean("reverse_numeric_keyboard", true).commit();
        open(UnitCategory.LENGTHDISTANCE, Unit.LENGTHDISTANCEKILOMETER, Unit.LENGTHDISTANCEMETER);
        // Rows are found as the parents of keys: the row holding 7 must be child 0 of the keypad,
        // and the row holding 1 child 2.
        View topRow = (View) key("7").getParent();
        ViewGroup keypad = (ViewGroup) topRow.getParent();
        assertEquals(0, keypad.indexOfChild(topRow));
        assertEquals(2, keypad.indexOfChild((View) key("1").getParent()));
        tap("7", "1");
        // 71 km = 71,000 m, which shows the moved keys still enter their own digits.
        assertShows("71,000", R.id.result_text);
    }

    @Test
    public void systemKeyboardTextConvertsToUnicode() {
        open(UnitCategory.TEXT, Unit.TEXTUNICODE, Unit.TEXTHEXADECIMAL);
        type("Hi");
        // H is U+0048 and i is U+0069, shown as four-digit hex codes separated by a space.
        assertShows("0048 0069", R.id.result_text);
        // The clear button empties both the text field and the result.
        click(activity.findViewById(R.id.fragment_key_clearbutton));
        assertEquals("", text(R.id.input_EditText));
        assertShows("", R.id.result_text);
    }

    @Test
    public void numberWordsConvertAndSuggestionsComplete() {
        open(UnitCategory.BASENNUMERALANDLANGUAGE, Unit.LANGUAGEENGLISH, Unit.DECIMAL);
        type("twenty-one");
        // The words parse to 21.
        assertShows("21", R.id.result_text);
        MultiAutoCompleteTextView field = activity.findViewById(R.id.input_EditText);
        field.requestFocus();
        type("");
        // Appending one character at a time goes through the text-changed path for each letter, as
        // real keystrokes do, rather than a single setText.
        for (char c : "thir".toCharArray()) field.getText().append(c);
        // Robolectric reports the window as gone, so the finished filter cannot open the list itself.
        field.showDropDown();
        ShadowLooper.idleMainLooper();
        ListAdapter suggestions = field.getAdapter();
        // Two suggestions match "thir", and the second of them is "thirty".
        assertEquals(2, suggestions.getCount());
        assertEquals("thirty", suggestions.getItem(1));
        field.setListSelection(1);
        // Completion replaces the current token with the selected suggestion, followed by a space,
        // and the result updates to 30.
        field.performCompletion();
        ShadowLooper.idleMainLooper();
        assertEquals("thirty ", text(R.id.input_EditText));
        assertShows("30", R.id.result_text);
        type("twen");
        // An unfinished word such as "twen" does not parse, so the result shows the error string.
        assertShows(activity.getString(R.string.error), R.id.result_text);
    }

    @Test
    public void spinnerPicksClothingSize() {
        open(UnitCategory.CLOTHINGMENSSHOES, Unit.CLOTHINGMENSSHOESUSANDCANADA, Unit.CLOTHINGMENSSHOESCONTINENTALEUROPE);
        pick(R.id.spinner, "8");
        // A US men's shoe size of 8 maps to continental size 41.
        assertShows("41", R.id.result_text);
    }

    @Test
    public void labeledSpinnerPicksBeaufortForce() {
        open(UnitCategory.VELOCITYSPEED, Unit.VELOCITYSPEEDBEAUFORTSCALE, Unit.VELOCITYSPEEDKILOMETERHOUR);
        // The Beaufort spinner comes with a visible label.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.spinnerlabel).getVisibility());
        pick(R.id.spinner, "5 (Fresh breeze)");
        assertShows("28.8", R.id.result_text);
    }

    @Test
    public void morseKeypadDecodesInTheLanguagePicked() {
        open(UnitCategory.TEXT, Unit.TEXTMORSECODE, Unit.TEXTUNICODE);
        // • − is A and − • • • is B in Latin Morse; the space key separates the letters.
        tap("•", "−", " ", "−", "•", "•", "•");
        assertShows("•− −•••", R.id.display_text_view);
        assertShows("AB", R.id.result_text);
        // Picking Russian reads the same signals as the Cyrillic А and Б.
        pick(R.id.units_spinner, "Russian");
        assertShows("АБ", R.id.result_text);
    }

    @Test
    public void temperatureIntervalConvertsAndItsNoteCloses() {
        open(UnitCategory.TEMPERATUREINTERVAL, Unit.TEMPERATUREINTERVALDEGREECELSIUS, Unit.TEMPERATUREINTERVALDEGREEFAHRENHEIT);
        tap("1", "0");
        // A 10 °C interval is 10 × 9/5 = 18 °F; intervals take no 32-degree offset.
        assertShows("18", R.id.result_text);
        View note = activity.findViewById(R.id.tempinterval_panel);
        assertEquals(View.VISIBLE, note.getVisibility());
        // The close button hides the interval note completely, setting it to GONE.
        click(activity.findViewById(R.id.close_button));
        assertEquals(View.GONE, note.getVisibility());
    }

    @Test
    public void currencyScreenOpensWithItsKeypad() {
        open(UnitCategory.CURRENCY, Unit.CURRENCYUSD, Unit.CURRENCYEUR);
        // isShown holds only if the button and all its ancestors are visible.
        assertTrue(activity.findViewById(R.id.refresh_button).isShown());
        tap("1", "0");
        // Only the display is checked, since this test stores no exchange rate.
        assertShows("10", R.id.display_text_view);
    }

    /** Back to the categories, then the category opens and its views are made anew. */
    private void reopenWithNewViews(UnitCategory category) {
        back();
        tapCategory(category);
        recreateConverterViews();
    }

    @Test
    public void screensWorkAgainAfterTheirViewIsRecreated() {
        activity = start(UnitConverter.class).get();
        // Every default is stored up front, because each reopen taps a category without going
        // through open.
        Settings.preferences.setConversionDefault(UnitCategory.LENGTHDISTANCE, Unit.LENGTHDISTANCEKILOMETER, Unit.LENGTHDISTANCEMETER);
        Settings.preferences.setConversionDefault(UnitCategory.BASENNUMERALANDLANGUAGE, Unit.LANGUAGEENGLISH, Unit.DECIMAL);
        Settings.preferences.setConversionDefault(UnitCategory.VELOCITYSPEED, Unit.VELOCITYSPEEDBEAUFORTSCALE, Unit.VELOCITYSPEEDKILOMETERHOUR);
        Settings.preferences.setConversionDefault(UnitCategory.TEXT, Unit.TEXTMORSECODE, Unit.TEXTUNICODE);
        Settings.preferences.setConversionDefault(UnitCategory.TEMPERATUREINTERVAL, Unit.TEMPERATUREINTERVALDEGREECELSIUS, Unit.TEMPERATUREINTERVALDEGREEFAHRENHEIT);
        Settings.preferences.setConversionDefault(UnitCategory.CURRENCY, Unit.CURRENCYUSD, Unit.CURRENCYEUR);
        // The category list's own view is rebuilt first, so every later tap goes through a
        // recreated list.
        recreateView(activity.getSupportFragmentManager().findFragmentById(R.id.main_container));
        tapCategory(UnitCategory.LENGTHDISTANCE);
        recreateConverterViews();
        // After recreation, the units button still names the stored from unit.
        assertEquals("From: kilometer", text(R.id.first_units_button));
        tap("2");
        assertShows("2", R.id.calculator_display);
        assertShows("2,000", R.id.result_text);
        reopenWithNewViews(UnitCategory.BASENNUMERALANDLANGUAGE);
        type("twenty-one");
        assertShows("21", R.id.result_text);
        // The rebuilt word field must get its suggestion adapter back.
        assertNotNull(((MultiAutoCompleteTextView) activity.findViewById(R.id.input_EditText)).getAdapter());
        reopenWithNewViews(UnitCategory.VELOCITYSPEED);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.spinnerlabel).getVisibility());
        pick(R.id.spinner, "5 (Fresh breeze)");
        assertShows("28.8", R.id.result_text);
        reopenWithNewViews(UnitCategory.TEXT);
        // The chart menu item is still visible for the Morse screen after recreation.
        assertTrue(((Toolbar) activity.findViewById(R.id.toolbar)).getMenu().findItem(R.id.chart).isVisible());
        pick(R.id.units_spinner, "Russian");
        tap("•", "−");
        // With Russian picked first, • − decodes to the Cyrillic А.
        assertShows("А", R.id.result_text);
        reopenWithNewViews(UnitCategory.TEMPERATUREINTERVAL);
        tap("1", "0");
        assertShows("10", R.id.display_text_view);
        // Both the display and the result appear on the new views: a 10 °C interval is 18 °F.
        assertShows("18", R.id.result_text);
        reopenWithNewViews(UnitCategory.CURRENCY);
        tap("1", "0");
        assertShows("10", R.id.display_text_view);
    }

    @Test
    public void tvWordInputConvertsAndIsKeptWithTheSavedState() {
        // The TV activity takes word input through input_EditText2.
        ActivityController<UnitConverterTV> tv = start(UnitConverterTV.class);
        activity = tv.get();
        Settings.preferences.setConversionDefault(UnitCategory.BASENNUMERALANDLANGUAGE, Unit.LANGUAGEENGLISH, Unit.DECIMAL);
        tapCategory(UnitCategory.BASENNUMERALANDLANGUAGE);
        ((EditText) activity.findViewById(R.id.input_EditText2)).setText("twenty-one");
        ShadowLooper.idleMainLooper();
        assertShows("21", R.id.result_text);
        // Saving the instance state records the field's text as the last input in Settings.
        tv.saveInstanceState(new Bundle());
        assertEquals("twenty-one", Settings.getLastInput());
    }
}
