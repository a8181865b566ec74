/*
 * Checks the actions a user takes on a conversion's input and result: copy, speak, paste, the
 * long-press dialogs, Morse playback and the TV buttons. openConverter writes the conversion left
 * open and any settings before the activity starts, so each test opens straight on the converter
 * it needs. Keys are found by content description and tapped, menu items are fired only after
 * their visibility is checked, and Robolectric's shadows report the clipboard, toasts, spoken text
 * and audio writes. For Morse, listenToTones makes AsyncTasks run on the calling thread and
 * records every audio write, so a single click yields all its tones at once, and frequency
 * measures each tone's pitch from its samples.
 */
package com.quanolix.unitconverter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;

import com.quanolix.unitconverterclasses.UnitDefinitions.Unit;
import com.quanolix.unitconverterclasses.UnitDefinitions.UnitCategory;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAudioTrack;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowTextToSpeech;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * The result actions as a user reaches them: the result's copy and speak items, its long-press
 * dialog, the paste key and the display's long-press menu, Morse playback and TV mode's buttons.
 */
public class ResultActionsTest extends AppTest {
    /**
     * The toast shown after any copy, whether from a menu item, a dialog or a TV button.
     */
    private static final String COPIED = "Copied to the clipboard";

    /** Starts the app on the conversion the user left open last time, with the given settings. */
    private static UnitConverter openConverter(Class<? extends UnitConverter> activityClass, UnitCategory category,
                                               Unit from, Unit to, String... settings) {
        Context app = RuntimeEnvironment.getApplication();
        // The same database file the app opens, so the conversion and screen stored here are
        // restored when it starts.
        UnitConverterDatabase database = new UnitConverterDatabase(app, "unitconverter.db", null);
        database.setVariable("CurrentCategoryId", category.toString());
        database.setVariable("CurrentFragment", Settings.AppTab.CONVERSION.toString());
        database.setConversionDefault(category, from, to);
        database.close();
        android.content.SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(app).edit();
        // Settings come in name and value pairs; an odd count throws when the last name has no
        // value.
        for (int i = 0; i < settings.length; i += 2) {
            // Only the text "true" becomes a boolean; every other value is stored as a string, as
            // list preferences keep their values.
            if (settings[i + 1].equals("true")) editor.putBoolean(settings[i], true);
            else editor.putString(settings[i], settings[i + 1]);
        }
        // Committed, not applied, so the activity reads the settings from its first moment.
        editor.commit();
        return start(activityClass).get();
    }

    /** Taps the converter's key with this content description. */
    private static void key(UnitConverter activity, String description) {
        find(activity.findViewById(R.id.converterFrag), description).performClick();
        ShadowLooper.idleMainLooper();
    }

    private static View find(View view, String description) {
        return findKey(view, key -> description.contentEquals(key.getContentDescription()));
    }

    /** Taps a toolbar menu item as the user does. */
    private static void menu(UnitConverter activity, int id) {
        Toolbar toolbar = activity.findViewById(R.id.toolbar);
        // Fails if the item is hidden, so a test cannot pass by firing an item the user cannot
        // see.
        assertTrue(toolbar.getMenu().findItem(id).isVisible());
        // Fires the item through the toolbar's menu, as a tap does.
        toolbar.getMenu().performIdentifierAction(id, 0);
        ShadowLooper.idleMainLooper();
    }

    /** Long-presses the view and taps the dialog button. */
    private static void longPress(View view, int button) {
        view.performLongClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(button).performClick();
        ShadowLooper.idleMainLooper();
    }

    private static void assertStarts(String expected, String actual) {
        // Compares only the start: for example, "3,28084" matches a result of "3,28084" followed
        // by more digits and the unit. A result shorter than expected is compared whole and fails.
        assertEquals(expected, actual.substring(0, Math.min(expected.length(), actual.length())));
    }

    private static ClipboardManager clipboard() {
        return (ClipboardManager) RuntimeEnvironment.getApplication().getSystemService(Context.CLIPBOARD_SERVICE);
    }

    private static String clipboardText() {
        // Reads the first item of the current clip as text; an empty clipboard would throw here.
        return clipboard().getPrimaryClip().getItemAt(0).getText().toString();
    }

    private static String lastSpoken() {
        // Reads from the last speech engine the app created.
        return shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance()).getLastSpokenText();
    }

    private static String result(UnitConverter activity) {
        return ((TextView) activity.findViewById(R.id.result_text)).getText().toString();
    }

    /** Collects what the app writes to its audio tracks; Morse tasks run as soon as started. */
    private static List<byte[]> listenToTones() {
        // With this executor, starting a task runs it at once on the calling thread, so the tones
        // are all written before the click returns.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        List<byte[]> tones = new ArrayList<>();
        // Each write is cloned, so later writes into the same array cannot change what was
        // recorded.
        ShadowAudioTrack.addAudioDataListener((track, data, format) -> tones.add(data.clone()));
        return tones;
    }

    /** The tone's frequency in Hz, from its rising zero crossings (16-bit little-endian at 8 kHz). */
    private static double frequency(byte[] tone) {
        int rising = 0;
        // Reads each sample and its previous one as little-endian 16-bit values, with the low byte
        // masked to stay unsigned.
        for (int i = 2; i + 1 < tone.length; i += 2) {
            short before = (short) ((tone[i - 2] & 0xff) | (tone[i - 1] << 8));
            short now = (short) ((tone[i] & 0xff) | (tone[i + 1] << 8));
            // Counts each step from below zero to zero or above, which happens once per cycle.
            if (before < 0 && now >= 0) rising++;
        }
        // Divides by the tone's length in seconds: 6400 bytes are 3200 samples, or 0.4 s, so 200
        // crossings give 500 Hz.
        return rising / (tone.length / 2 / 8000.0);
    }

    @Test
    @Config(qualifiers = "de-rDE")
    public void copyPutsTheResultOnTheClipboardInTheChosenFormat() {
        UnitConverter activity = openConverter(UnitConverter.class, UnitCategory.LENGTHDISTANCE,
                Unit.LENGTHDISTANCEMETER, Unit.LENGTHDISTANCEFOOT, "copy_numbers_to_clipboard", "2");
        key(activity, "1");
        // One metre is 3,28084 feet as shown in German.
        assertStarts("3,28084", result(activity));

        menu(activity, R.id.action_copy);
        // The clipboard gets a decimal point, not the comma on screen.
        assertEquals("3.28084", clipboardText());
        assertEquals(COPIED, ShadowToast.getTextOfLatestToast());

        // The clipboard is emptied first, so the next check shows the long-press copied again.
        clipboard().setPrimaryClip(ClipData.newPlainText("", ""));
        // On the result's long-press dialog the negative button copies.
        longPress(activity.findViewById(R.id.result_text), DialogInterface.BUTTON_NEGATIVE);
        assertEquals("3.28084", clipboardText());
    }

    @Test
    public void speakSpellsRomanNumerals() {
        UnitConverter activity = openConverter(UnitConverter.class, UnitCategory.BASENNUMERALANDLANGUAGE,
                Unit.DECIMAL, Unit.ROMAN);
        key(activity, "1");
        key(activity, "4");
        // 14 in Roman numerals, shown with a trailing space.
        assertStarts("XIV ", result(activity));

        menu(activity, R.id.action_history);
        // Roman numerals are spoken letter by letter, each followed by a space.
        assertEquals("X I V ", lastSpoken());
    }

    @Test
    public void speakSaysNumberWords() {
        UnitConverter activity = openConverter(UnitConverter.class, UnitCategory.BASENNUMERALANDLANGUAGE,
                Unit.DECIMAL, Unit.LANGUAGESPANISH);
        key(activity, "1");
        key(activity, "4");
        // The Spanish language is made available before speaking, so the engine can take a Spanish
        // voice.
        ShadowTextToSpeech.addLanguageAvailability(new Locale("es"));

        menu(activity, R.id.action_history);
        assertEquals("catorce", lastSpoken());
        // The voice is switched to the result's language, not left on the device's.
        assertEquals("es", shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance()).getCurrentVoice().getLocale().getLanguage());
    }

    @Test
    @Config(qualifiers = "de-rDE")
    public void pasteTypesUsFormatNumbersAndSaysWhenNothingFits() {
        UnitConverter activity = openConverter(UnitConverter.class, UnitCategory.LENGTHDISTANCE,
                Unit.LENGTHDISTANCEMETER, Unit.LENGTHDISTANCEFOOT, "paste_from_clipboard_in_us_format", "true");
        TextView display = activity.findViewById(R.id.calculator_display);
        clipboard().setPrimaryClip(ClipData.newPlainText("", "1,234.5"));
        key(activity, activity.getString(android.R.string.paste));
        // The US number 1,234.5 is typed and then shown in German as 1.234,5.
        assertStarts("1.234,5 m", display.getText().toString());

        clipboard().setPrimaryClip(ClipData.newPlainText("", "12"));
        // On the display's long-press dialog the positive button pastes.
        longPress(display, DialogInterface.BUTTON_POSITIVE);
        assertStarts("12 m", display.getText().toString());
        // 12 metres are 39,37008 feet in German, so the paste replaced the input and the result
        // followed.
        assertStarts("39,37008 ", result(activity));

        clipboard().setPrimaryClip(ClipData.newPlainText("", "abc"));
        key(activity, activity.getString(android.R.string.paste));
        // Text with no number in it types nothing, and a toast says so.
        assertEquals("The clipboard holds nothing this keyboard can type.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    @Config(qualifiers = "de-rDE")
    public void displayCopyPutsTheInputOnTheClipboard() {
        UnitConverter activity = openConverter(UnitConverter.class, UnitCategory.LENGTHDISTANCE,
                Unit.LENGTHDISTANCEMETER, Unit.LENGTHDISTANCEFOOT);
        TextView display = activity.findViewById(R.id.calculator_display);
        key(activity, "1");
        key(activity, "2");
        // The decimal key is found by its spoken description, not by a character.
        key(activity, "decimal point");
        key(activity, "5");

        longPress(display, DialogInterface.BUTTON_NEGATIVE);
        // Without the US setting, the copy keeps the German decimal comma.
        assertEquals("12,5", clipboardText());
        assertEquals(COPIED, ShadowToast.getTextOfLatestToast());
        // Copying leaves the input on the display as it was.
        assertStarts("12,5 m", display.getText().toString());
    }

    @Test
    public void playKeyPlaysTheMorseInputAtTheSetPitchAndSpeed() {
        UnitConverter activity = openConverter(UnitConverter.class, UnitCategory.TEXT, Unit.TEXTMORSECODE,
                Unit.TEXTUNICODE, "morsecode_frequency", "500", "morse_code_speed", "-1");
        key(activity, "dot");
        // The tone recording starts after the dot is typed, so only the play click's writes are
        // recorded.
        List<byte[]> tones = listenToTones();

        View play = find(activity.findViewById(R.id.converterFrag), "Play");
        play.performClick();
        // The key is disabled while the Morse plays.
        assertFalse(play.isEnabled());
        // A dot at the slow speed: 0.4 s of tone, then 0.4 s of silence.
        assertEquals(2, tones.size());
        // 0.4 s at 8000 samples a second and two bytes a sample is 6400 bytes.
        assertEquals(2 * 3200, tones.get(0).length);
        // The measured pitch must be within 10 Hz of the set 500 Hz.
        assertEquals(500, frequency(tones.get(0)), 10);
        // Idling runs the work posted when playback ends, which enables the key again.
        ShadowLooper.idleMainLooper();
        assertTrue(play.isEnabled());
    }

    @Test
    public void speakPlaysAMorseResult() {
        UnitConverter activity = openConverter(UnitConverter.class, UnitCategory.TEXT, Unit.TEXTUNICODE,
                Unit.TEXTMORSECODE);
        ((EditText) activity.findViewById(R.id.input_EditText)).setText("E");
        ShadowLooper.idleMainLooper();
        // The letter E is one dot in Morse.
        assertStarts("• ", result(activity));
        List<byte[]> tones = listenToTones();

        // On a Morse result the speak item plays tones instead of speaking.
        menu(activity, R.id.action_history);
        assertEquals(2, tones.size());
        // No pitch is set here, so the tone measures 1000 Hz.
        assertEquals(1000, frequency(tones.get(0)), 10);
    }

    @Test
    public void chartOpensTheMorseTiming() {
        UnitConverter activity = openConverter(UnitConverter.class, UnitCategory.TEXT, Unit.TEXTMORSECODE,
                Unit.TEXTUNICODE);

        // On the Morse converter the chart item opens the timing message.
        menu(activity, R.id.chart);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(MessageActivity.class.getName(), intent.getComponent().getClassName());
        // The title is passed as an intent extra to the message screen.
        assertEquals("Morse code timing", intent.getStringExtra("TITLE"));
    }

    @Test
    public void tvButtonsSpeakAndCopyTheResult() {
        UnitConverter activity = openConverter(UnitConverterTV.class, UnitCategory.BASENNUMERALANDLANGUAGE,
                Unit.DECIMAL, Unit.ROMAN);
        key(activity, "1");
        key(activity, "4");

        View play = activity.findViewById(R.id.play_button);
        View copy = activity.findViewById(R.id.copy_button);
        assertEquals(View.VISIBLE, play.getVisibility());
        assertEquals(View.VISIBLE, copy.getVisibility());
        // The TV play button speaks the result as the speak item does.
        play.performClick();
        assertEquals("X I V ", lastSpoken());
        copy.performClick();
        // The copy holds the numerals without the trailing space the result shows.
        assertEquals("XIV", clipboardText());
        assertEquals(COPIED, ShadowToast.getTextOfLatestToast());
    }
}
