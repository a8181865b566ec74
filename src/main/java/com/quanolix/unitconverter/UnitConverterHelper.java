/*
 * Static helpers for the converter screens. They load preferences into the shared ProFeatures and
 * SymbolOptions flags, restore default units into Settings, format numbers and search matches as
 * HTML, copy to and read from the clipboard, speak text, and play Morse code as tones. State lives
 * in static fields: fragment and button references, a lazily created TextToSpeech engine and
 * AudioManager, the activity last passed to openSettings, and the key-repeat timing. Many methods
 * read Settings.converterSession without a null check, so initState must have created it before
 * they run. Morse playback runs on an AsyncTask that disables the keyboard's play control before
 * the tones are generated and played in the background, and enables it again afterwards.
 */
package com.quanolix.unitconverter;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.preference.PreferenceManager;
import android.speech.tts.TextToSpeech;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.quanolix.unitconverterclasses.CurrencyRates;
import com.quanolix.unitconverterclasses.LanguageHelper;
import com.quanolix.unitconverterclasses.SymbolOptions;
import com.quanolix.unitconverterclasses.TextUtils2;
import com.quanolix.unitconverterclasses.UnitCatalog;
import com.quanolix.unitconverterclasses.UnitDefinitions;

import java.text.DateFormat;
import java.util.Calendar;
import java.util.Currency;
import java.util.GregorianCalendar;
import java.util.Locale;

/**
 * Declared abstract and holding only static members, so it is used through the class and never
 * instantiated directly.
 */
public abstract class UnitConverterHelper {

    /**
     * Tone frequency in hertz that MorseTonePlayer reads for each sequence. loadPreferences
     * overwrites it only when "morsecode_frequency" parses as a double, so an invalid entry keeps
     * the previous value.
     */
    public static double morseFrequency = 1000;

    /**
     * These fragment and button references are not assigned in this class, and every refresh
     * method checks each one for null before using it.
     */
    static ConverterFragment2 converterView;
    static UnitListFragment primaryFragment;
    static UnitListFragment secondaryFragment;
    static ImageButton logoButton;
    static ImageButton playButton;
    static ImageButton copyButton;

    /**
     * Set by openSettings so that recreateActivity can later restart the activity that opened the
     * settings screen; it stays null until then.
     */
    private static Activity activity;
    /**
     * Created on first need by initTextToSpeech and set back to null by stopSpeech, so the next
     * speak call builds a fresh engine.
     */
    private static TextToSpeech speechEngine;
    private static AudioManager audioManager;
    /**
     * Combined with ProFeatures.hintsEnabled in isInteractionAllowed, which gates both key
     * filtering and the menu check.
     */
    static boolean sessionActive;
    /**
     * Key-repeat state for shouldAcceptKey. A lastKeyTime of 0 means no key has been recorded yet,
     * so the first press is always accepted.
     */
    private static int lastKeyCode;
    private static long lastKeyTime;

    /**
     * Restores the stored default unit pair for a category, but only when neither the primary nor
     * the secondary unit is set. Each stored id is resolved on its own, so an id that no longer
     * maps to a unit leaves that side unset while the other side can still be restored.
     */
    static void restoreUnits(UnitDefinitions.UnitCategory category) {
        if (Settings.getPrimaryUnit() == null && Settings.getSecondaryUnit() == null && category != null && Settings.preferences != null) {
            UnitConverterDatabase.ConversionDefaultCursor cursor = Settings.preferences.getConversionDefault(category.toString());
            if (cursor != null && cursor.moveToFirst()) {
                String primaryUnit = cursor.getUnitFromId();
                String secondaryUnit = cursor.getUnitToId();
                UnitDefinitions.Unit primary = TextUtils2.findUnitType(primaryUnit);
                if (primary != null) {
                    Settings.setPrimaryUnit(primary);
                }
                UnitDefinitions.Unit secondary = TextUtils2.findUnitType(secondaryUnit);
                if (secondary != null) {
                    Settings.setSecondaryUnit(secondary);
                }
            }
            // The cursor is closed whether or not it held a row, including when moveToFirst
            // failed.
            if (cursor != null) cursor.close();
        }
    }

    private static boolean isNumericUnit() {
        // Returns false when the session's target unit is one of the listed text, shoe, sock,
        // ring, hat or shirt units. copyTextToClipboard only reformats separators when this is
        // true; for the listed units the value is copied as shown.
        return !TextUtils2.isAnyOf(Settings.converterSession.getToUnit().unit, UnitDefinitions.Unit.TEXTUNICODE,
                UnitDefinitions.Unit.TEXTAVIATIONALPHABET, UnitDefinitions.Unit.CLOTHINGMENSSHOESUSANDCANADA,
                UnitDefinitions.Unit.CLOTHINGMENSSHOESCONTINENTALEUROPE, UnitDefinitions.Unit.CLOTHINGMENSSHOESUK,
                UnitDefinitions.Unit.CLOTHINGMENSSHOESAUSTRALIA, UnitDefinitions.Unit.CLOTHINGMENSSHOESMEXICO,
                UnitDefinitions.Unit.CLOTHINGMENSSHOESJAPAN, UnitDefinitions.Unit.CLOTHINGMENSSHOESCHINA,
                UnitDefinitions.Unit.CLOTHINGMENSSHOESFOOTLENGTHINCHES, UnitDefinitions.Unit.CLOTHINGMENSSHOESFOOTLENGTHCM,
                UnitDefinitions.Unit.CLOTHINGWOMENSSHOESUSANDCANADA, UnitDefinitions.Unit.CLOTHINGWOMENSSHOESCONTINENTALEUROPE,
                UnitDefinitions.Unit.CLOTHINGWOMENSSHOESUK, UnitDefinitions.Unit.CLOTHINGWOMENSSHOESAUSTRALIA,
                UnitDefinitions.Unit.CLOTHINGWOMENSSHOESMEXICO, UnitDefinitions.Unit.CLOTHINGWOMENSSHOESJAPAN,
                UnitDefinitions.Unit.CLOTHINGWOMENSSHOESCHINA, UnitDefinitions.Unit.CLOTHINGWOMENSSHOESFOOTLENGTHINCH,
                UnitDefinitions.Unit.CLOTHINGWOMENSSHOESFOOTLENGTHCM, UnitDefinitions.Unit.CLOTHINGSOCKSUS,
                UnitDefinitions.Unit.CLOTHINGSOCKSUK, UnitDefinitions.Unit.RINGSIZEDIAMETERINCH,
                UnitDefinitions.Unit.RINGSIZEDIAMETERMM, UnitDefinitions.Unit.RINGSIZECIRCUMFERENCEINCH,
                UnitDefinitions.Unit.RINGSIZECIRCUMFERENCEMM, UnitDefinitions.Unit.CLOTHINGHATSUS,
                UnitDefinitions.Unit.CLOTHINGMENSSHIRTSUSAANDCANADA, UnitDefinitions.Unit.CLOTHINGMENSSHIRTSUK);
    }

    static void updateHintVisibility(View promptLayout, Context context, Resources resources) {
        try {
            if (context == null || promptLayout == null || resources == null) return;
            // The help text is only ever made visible here, never hidden. It appears on API 29 and
            // later, when hints are off and neither the ad nor the rating prompt qualifies; the
            // footer additionally needs landscape.
            if (Build.VERSION.SDK_INT >= 29 && !ProFeatures.hintsEnabled && !PromptHelper.isAdEligible(context) && !PromptHelper.shouldShowRatingPrompt(context)) {
                promptLayout.findViewById(R.id.helpTextLayout).setVisibility(View.VISIBLE);
                if (resources.getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                    promptLayout.findViewById(R.id.helpTextFooter).setVisibility(View.VISIBLE);
                }
            }
        } catch (Exception e) {
        }
    }

    static AudioManager getAudioManager(Context context) {
        if (audioManager == null) {
            // The first context's AudioManager is cached, and the context argument of later calls
            // is ignored.
            audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        }
        return audioManager;
    }

    public static String getBelowAbsoluteZeroText() {
        Context context = Settings.converterSession.context;
        // Falls back to an English literal when the session has no context. The session itself
        // must exist, as with the other text getters below.
        return context != null ? context.getString(R.string.below_absolute_zero) : "Below absoluze zero";
    }

    static String getCurrencyCode() {
        String currencyCode = "";
        try {
            // Looks up the ISO 4217 code for the default locale's country, for example USD for
            // Locale.US. A locale with no country makes getInstance throw, which leaves the empty
            // string as the result.
            Currency currency = Currency.getInstance(Locale.getDefault());
            currencyCode = currency.getCurrencyCode().toUpperCase();
        } catch (Exception e) {
        }
        return currencyCode;
    }

    public static String getErrorText() {
        Context context = Settings.converterSession.context;
        return context != null ? context.getString(R.string.error) : "Error";
    }

    public static String getNotANumberText() {
        Context context = Settings.converterSession.context;
        return context != null ? context.getString(R.string.not_a_number) : "Not a number";
    }

    public static String getOverflowText() {
        Context context = Settings.converterSession.context;
        return context != null ? context.getString(R.string.overflow) : "Overflow";
    }

    /**
     * Reads every stored preference into static flags, parsing the string values that list
     * preferences save. The outer try means any failure that is not caught locally stops the
     * remaining reads, so later settings keep their earlier values. For example, a non-integer
     * "dark_mode" throws and "morse_code_speed" is never read.
     */
    static void loadPreferences(Context context) {
        try {
            SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
            String morseFrequencyString = preferences.getString("morsecode_frequency", "1000");
            if (TextUtils2.isDouble(morseFrequencyString)) {
                morseFrequency = Double.parseDouble(morseFrequencyString);
            }
            String scientificNotationString = preferences.getString("scientific_notation", "0");
            if (TextUtils2.isInt(scientificNotationString)) {
                int scientificNotation = Integer.parseInt(scientificNotationString);
                // Values outside 0 to 3 leave the current multiplySymbol unchanged.
                switch (scientificNotation) {
                    case 0:
                        SymbolOptions.multiplySymbol = SymbolOptions.MultiplySymbol.DOT;
                        break;
                    case 1:
                        SymbolOptions.multiplySymbol = SymbolOptions.MultiplySymbol.CROSS;
                        break;
                    case 2:
                        SymbolOptions.multiplySymbol = SymbolOptions.MultiplySymbol.UPPERCASEE;
                        break;
                    case 3:
                        SymbolOptions.multiplySymbol = SymbolOptions.MultiplySymbol.LOWERCASEE;
                        break;
                }
            }
            ProFeatures.hideCurrencyUpdateButton = preferences.getBoolean("hide_currency_update_button", false);
            ProFeatures.showUnitsToggle = preferences.getBoolean("show_also_search_units", true);
            // The accent-insensitive search preference is honoured only for languages
            // LanguageHelper supports; otherwise it is forced off whatever is stored.
            if (LanguageHelper.isSupportedLanguage()) {
                ProFeatures.accentInsensitiveSearch = preferences.getBoolean("accent_insensitive_search", false);
            } else {
                ProFeatures.accentInsensitiveSearch = false;
            }
            ProFeatures.favouritesChanged = preferences.getBoolean("reverse_numeric_keyboard", false);
            ProFeatures.keyboardSounds = preferences.getBoolean("keyboard_sounds", true);
            ProFeatures.tabletMode = preferences.getBoolean("simplified_user_interface", false);
            ProFeatures.showLogo = preferences.getBoolean("toolbar_logo", true);
            ProFeatures.showPlayButton = preferences.getBoolean("toolbar_play", true);
            ProFeatures.showCopyButton = preferences.getBoolean("toolbar_copy", true);
            ProFeatures.showSwapUnitsButton = preferences.getBoolean("toolbar_swap_units", true);
            ProFeatures.setProVerified(preferences.getBoolean("enforce_us_spelling_of_units", false), context);
            // The copy and paste format options only apply when isCopyAllowed is true. Otherwise
            // they are reset to plain copying (0) and non-US pasting, whatever is stored.
            if (isCopyAllowed()) {
                try {
                    String valueString = preferences.getString("copy_numbers_to_clipboard", "0");
                    // A non-integer value falls back to format 0 instead of aborting the rest of
                    // the load.
                    if (valueString != null) ProFeatures.copyNumbersFormat = Integer.parseInt(valueString);
                } catch (Exception e) {
                    ProFeatures.copyNumbersFormat = 0;
                }
                ProFeatures.pasteInUsFormat = preferences.getBoolean("paste_from_clipboard_in_us_format", false);
            } else {
                ProFeatures.copyNumbersFormat = 0;
                ProFeatures.pasteInUsFormat = false;
            }
            // Font size and orientation each have their own try, so a bad value keeps the previous
            // setting and loading continues.
            try {
                String valueString = preferences.getString("font_size", "0");
                if (valueString != null) ProFeatures.fontSize = Integer.parseInt(valueString);
            } catch (Exception e) {
            }
            try {
                String valueString = preferences.getString("orientation", "0");
                if (valueString != null) ProFeatures.orientation = Integer.parseInt(valueString);
            } catch (Exception e) {
            }
            // This parse has no inner try: a bad value ends loadPreferences here and skips the
            // Morse speed.
            ThemeUtils.setThemeOverride(Integer.parseInt(preferences.getString("dark_mode", "-1")));
            String valueString = preferences.getString("morse_code_speed", "0");
            if (valueString != null) ProFeatures.morseCodeSpeed = Integer.parseInt(valueString);
        } catch (Exception e) {
        }
    }

    public static Calendar today() {
        Calendar today = Calendar.getInstance();
        // Rebuilds the calendar from year, month and day only, so the time fields are zero and the
        // result is midnight of the current date in the default time zone.
        return new GregorianCalendar(today.get(Calendar.YEAR), today.get(Calendar.MONTH), today.get(Calendar.DAY_OF_MONTH));
    }

    public static String getUndefinedText() {
        Context context = Settings.converterSession.context;
        return context != null ? context.getString(R.string.undefined) : "Undefined";
    }

    static boolean isLetter(char c) {
        // Accepts only the unaccented Latin ranges, so accented letters and digits are rejected.
        return TextUtils2.isCharInRange(c, 'a', 'z') || TextUtils2.isCharInRange(c, 'A', 'Z');
    }

    static boolean isNetworkConnected(Context context) {
        // Returns false for a null context, a missing service, no active network, or any exception
        // thrown while querying.
        if (context == null) return false;
        boolean connected = false;
        try {
            final ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            if (cm == null) return false;
            final NetworkInfo networkInfo = cm.getActiveNetworkInfo();
            if (networkInfo != null && networkInfo.isConnected()) {
                connected = true;
            }
        } catch (Exception e) {
        }
        return connected;
    }

    static void openSettings(Activity activity) {
        try {
            // The activity is remembered before launching so that recreateActivity can restart it
            // after settings change; if startActivity throws, the reference is still kept.
            UnitConverterHelper.activity = activity;
            Intent intent = new Intent(activity, SettingsActivity.class);
            activity.startActivity(intent);
        } catch (Exception e) {
        }
    }

    /**
     * Wraps case- and accent-insensitive occurrences of text in itemName with bold red font tags.
     * Once a match opens, the next text.length() - 1 characters are copied inside it and the tag
     * closes before the following character. The character that closes a match is not itself
     * tested as the start of a new one. Example: itemName "Meter" and text "et" give "M<b><font
     * color=\"red\">et</font></b>er". Empty text or an empty name returns itemName unchanged.
     */
    public static String highlightMatches(String itemName, String text) {
        String highlightedItemName = "";
        if (text.equals("") || itemName.equals("")) {
            highlightedItemName = itemName;
        } else {
            boolean matchContinues = false;
            int charCount = 0;
            for (int i = 0; i < itemName.length(); i++) {
                if (matchContinues) {
                    charCount++;
                    if (charCount == text.length()) {
                        highlightedItemName += "</font></b>";
                        matchContinues = false;
                    }
                    highlightedItemName += itemName.charAt(i);
                } else if (matchesAt(itemName, text, i)) {
                    highlightedItemName += "<b><font color=\"red\">" + itemName.charAt(i);
                    matchContinues = true;
                    charCount = 0;
                } else {
                    highlightedItemName += itemName.charAt(i);
                }
            }
            // Closes a match that runs to the end of itemName, where the closing branch above is
            // never reached.
            if (matchContinues) {
                highlightedItemName += "</font></b>";
            }
        }
        return highlightedItemName;
    }

    // Rejects the same key pressed again within one second
    static boolean shouldAcceptKey(int keyCode) {
        // When interaction is not allowed, every key is accepted and the timing state is left
        // untouched.
        if (!isInteractionAllowed()) return true;
        // Example: the same key at time t and again at t+800 ms is rejected, while a press at
        // t+1200 ms is accepted. Every call, accepted or not, restarts the window, so pressing
        // every 800 ms keeps being rejected.
        boolean result = lastKeyCode != keyCode || lastKeyTime == 0 || Calendar.getInstance().getTimeInMillis() - lastKeyTime > 1000;
        lastKeyCode = keyCode;
        lastKeyTime = Calendar.getInstance().getTimeInMillis();
        return result;
    }

    /**
     * Replaces the session with a fresh UnitCatalog after clearing cached currency rates. The
     * session must exist and hold a context before loadCurrencies receives it.
     */
    static void initState(Context context) {
        CurrencyRates.clearCache();
        Settings.converterSession = null;
        Settings.converterSession = new UnitCatalog();
        if (Settings.converterSession.context == null)
            Settings.converterSession.context = context;
        if (Settings.getCurrentCategory() == UnitDefinitions.UnitCategory.CURRENCY)
            CurrencyRates.loadCurrencies(Settings.converterSession);
    }

    static boolean isMenuItemMissing(Menu menu, int resId) {
        MenuItem item = null;
        // When interaction is not allowed, item stays null and the method returns true. Off the
        // conversion tab it returns false, and otherwise true only when the menu lacks resId.
        if (isInteractionAllowed()) {
            if (Settings.getCurrentTab() != Settings.AppTab.CONVERSION) return false;
            item = menu.findItem(resId);
        }
        return item == null;
    }

    private static boolean isInteractionAllowed() {
        // Hints mode always disables interaction, whatever sessionActive holds.
        if (ProFeatures.hintsEnabled) return false;
        return sessionActive;
    }

    static boolean isCopyAllowed() {
        // False when the separators are already '.' and ',' or when localized digits are shown.
        // For example, ',' as decimal and '.' as grouping gives true, which enables the copy and
        // paste format options in loadPreferences.
        return !(TextUtils2.getDecimalSeparator() == '.' && TextUtils2.getGroupingSeparator() == ',') && !Settings.localizedDigits;
    }

    /**
     * Returns the text of the first clip item. The result is empty for a null context, an empty
     * clipboard, or any exception, including an item whose getText returns null.
     */
    static String getClipboardText(Context context) {
        if (context != null) {
            try {
                ClipboardManager manager = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
                if (manager != null && manager.hasPrimaryClip()) {
                    ClipData data = manager.getPrimaryClip();
                    if (data != null) {
                        ClipData.Item item = data.getItemAt(0);
                        if (item != null) {
                            return item.getText().toString();
                        }
                    }
                }
            } catch (Exception e) {
            }
        }
        return "";
    }

    static String formatNumber(String text) {
        // With force false, only '.' in the input is treated as the decimal point.
        return formatNumberHtml(text, false);
    }

    static void refreshConversionFragment() {
        try {
            // In hints mode the converter is recreated on any tab; otherwise only while the
            // conversion tab is current.
            if (ProFeatures.hintsEnabled) {
                if (converterView != null) converterView.recreateActivity();
            } else {
                if (Settings.getCurrentTab() == Settings.AppTab.CONVERSION)
                    if (converterView != null) converterView.recreateActivity();
            }
        } catch (Exception e) {
        }
    }

    static void refreshFragmentsView() {
        // Acts only in hints mode, where both unit lists are shown; either fragment may be null
        // and is then skipped.
        if (ProFeatures.hintsEnabled) {
            if (primaryFragment != null) primaryFragment.refreshListView();
            if (secondaryFragment != null) secondaryFragment.refreshListView();
        }
    }

    static void updateFragments() {
        // Only in hints mode, each present list re-selects the session's current unit.
        if (ProFeatures.hintsEnabled) {
            if (primaryFragment != null) primaryFragment.selectCurrentItem();
            if (secondaryFragment != null) secondaryFragment.selectCurrentItem();
        }
    }

    static void notifyFragmentsChanged() {
        // Only in hints mode, each present list reloads its category contents.
        if (ProFeatures.hintsEnabled) {
            if (primaryFragment != null) primaryFragment.refreshCategory();
            if (secondaryFragment != null) secondaryFragment.refreshCategory();
        }
    }

    static void playMorseAsync(String morseCode, ConverterKeyboardFragment keyboard) {
        // AsyncTask requires execute on the main thread; onPreExecute then disables play before
        // playback starts in the background.
        new MorseTonePlayer(keyboard).execute(morseCode);
    }

    // Plays a 16-bit mono sine tone at 8 kHz; frequency 0 gives silence
    private static void playTone(double frequency, double duration) {
        int sampleRate = 8000;
        // Example: 0.2 s gives 1600 samples, a 3200-byte buffer and an edgeLength of 80 samples
        // per fade. Frequency 0 makes every sample sin(0), which is silence.
        int numSamples = (int) Math.ceil(duration * sampleRate);
        double sample[] = new double[numSamples];
        byte[] generatedSnd = new byte[2 * numSamples];
        for (int i = 0; i < numSamples; ++i)
            sample[i] = Math.sin(2 * Math.PI * i * frequency / sampleRate);
        int index = 0;
        // Fewer than 20 samples gives an edgeLength of 0, so both fades are skipped and all
        // samples play at full amplitude.
        int edgeLength = numSamples / 20;
        // Linear fade-in over the first twentieth of the samples
        for (int i = 0; i < edgeLength; ++i) {
            int val = (int) (sample[i] * 32767 * i / edgeLength);
            // Writes the low byte first, the little-endian order that 16-bit PCM expects.
            generatedSnd[index++] = (byte) (val & 0x00ff);
            generatedSnd[index++] = (byte) ((val & 0xff00) >>> 8);
        }
        for (int i = edgeLength; i < numSamples - edgeLength; ++i) {
            // Scales to the full signed 16-bit range between the two fades.
            short val = (short) (sample[i] * 32767);
            generatedSnd[index++] = (byte) (val & 0x00ff);
            generatedSnd[index++] = (byte) ((val & 0xff00) >>> 8);
        }
        // Linear fade-out over the last twentieth of the samples
        for (int i = numSamples - edgeLength; i < numSamples; ++i) {
            short val = (short) (sample[i] * 32767 * (numSamples - i) / edgeLength);
            generatedSnd[index++] = (byte) (val & 0x00ff);
            generatedSnd[index++] = (byte) ((val & 0xff00) >>> 8);
        }
        AudioTrack audioTrack = null;
        try {
            // The minimum buffer size serves as the stream buffer. In stream mode write blocks
            // until the bytes are queued, so successive playTone calls from playSequence follow
            // one another.
            int optimalBufferSize = AudioTrack.getMinBufferSize(sampleRate, AudioFormat.CHANNEL_OUT_MONO, AudioFormat.ENCODING_PCM_16BIT);
            audioTrack = new AudioTrack(AudioManager.STREAM_MUSIC, sampleRate, AudioFormat.CHANNEL_OUT_MONO,
                    AudioFormat.ENCODING_PCM_16BIT, optimalBufferSize, AudioTrack.MODE_STREAM);
            audioTrack.play();
            audioTrack.write(generatedSnd, 0, generatedSnd.length);
        } catch (Exception e) {
        }
        // The track is released even when play or write threw, after its data has been written.
        if (audioTrack != null) audioTrack.release();
    }

    public static void initSpeech(Context context) {
        initTextToSpeech(context);
    }

    private static void initTextToSpeech(Context context) {
        try {
            if (speechEngine == null)
                speechEngine = new TextToSpeech(context, new TextToSpeech.OnInitListener() {
                    @Override
                    public void onInit(int status) {
                    }
                });
        } catch (Exception e) {
        }
    }

    private static void speak(CharSequence text) {
        // QUEUE_ADD appends to what is already queued instead of interrupting it. Callers must
        // have checked that speechEngine is not null.
        speechEngine.speak(text, TextToSpeech.QUEUE_ADD, null, "");
    }

    static void speakText(String text, Context context) {
        try {
            // The engine is created on demand; any failure, including a null context, is
            // swallowed.
            if (speechEngine == null) initTextToSpeech(context);
            if (speechEngine != null) speak(text);
        } catch (Exception e) {
        }
    }

    static void speakTextInLocale(String textToSpeak, Context context, String language) {
        try {
            if (speechEngine == null) initTextToSpeech(context);
            if (speechEngine != null) {
                try {
                    // An unsupported or invalid language is ignored and the text is still queued.
                    // The default locale is set back right after queueing.
                    speechEngine.setLanguage(new Locale(language));
                } catch (Exception ignored) {
                }
                speak(textToSpeak);
                speechEngine.setLanguage(Locale.getDefault());
            }
        } catch (Exception e) {
        }
    }

    static void stopSpeech() {
        if (speechEngine != null) {
            // Stops and shuts down the engine, then clears it so the next speak call creates a new
            // one.
            speechEngine.stop();
            speechEngine.shutdown();
            speechEngine = null;
        }
    }

    static boolean isNumeric(String s) {
        // Only the first character is checked: "12abc" and "-x" return true, while "" and "+5"
        // return false.
        if (s.equals("")) return false;
        char firstChar = s.charAt(0);
        return Character.isDigit(firstChar) || firstChar == '-' || firstChar == '.';
    }

    static void resetUnitsAndFormats() {
        try {
            // Resets the category tab and both unit tabs to index 0; failures are swallowed.
            Settings.setCategoryTab(0);
            Settings.setUnitTab(false, 0);
            Settings.setUnitTab(true, 0);
        } catch (Exception e) {
        }
    }

    static void setBackgroundResource(View view, int resId, Resources resources) {
        view.setBackground(resources.getDrawable(resId));
    }

    static void resetConverter() {
        TextUtils2.resetCache();
    }

    /**
     * Builds HTML for a number string. The leading digits are grouped, the fraction is shown
     * small, and an exponent is shown as a power of ten or a red E. The first loop collects digits
     * and any '-' until the first other character, whose index becomes dotIndex; all-digit input
     * leaves dotIndex at the end. Example with DOT and '.' as separator: "-1234.5678E-5" gives "-"
     * + the grouped 1234 + ".<small>5678</small>·10<sup><small>-5</small></sup>".
     */
    static String formatNumberHtml(String text, boolean force) {
        String formattedText = "";
        String digits = "";
        String sign = "";
        int dotIndex = text.length();
        int ePosition = 0;
        for (int i = 0; i < text.length(); i++) {
            char curChar = text.charAt(i);
            if (Character.isDigit(curChar)) {
                digits += curChar;
            } else if (curChar == '-') {
                sign = "-";
            } else {
                dotIndex = i;
                break;
            }
        }
        boolean nonNumericSectionsStarted = false;
        // With localized digits the separator is fixed to '.', otherwise it is the locale's.
        // Either way it is what the output shows.
        final char decimalSeparator = Settings.localizedDigits ? '.' : TextUtils2.getDecimalSeparator();
        for (int i = 0; i < text.substring(dotIndex).length(); i++) {
            char curChar = text.substring(dotIndex).charAt(i);
            // Force selects which input character counts as the separator: '.' when false, the
            // output separator when true. A second separator closes the small section.
            if ((!force && curChar == '.') || (force && curChar == decimalSeparator)) {
                if (!nonNumericSectionsStarted) {
                    formattedText += decimalSeparator + "<small>";
                    nonNumericSectionsStarted = true;
                } else {
                    formattedText += decimalSeparator + "</small>";
                    nonNumericSectionsStarted = false;
                }
            } else if (curChar == 'E') {
                if (nonNumericSectionsStarted) {
                    formattedText += "</small>";
                    nonNumericSectionsStarted = false;
                }
                switch (SymbolOptions.multiplySymbol) {
                    case DOT:
                        formattedText += "·10<sup><small>";
                        ePosition = 1;
                        break;
                    case CROSS:
                        formattedText += "×10<sup><small>";
                        ePosition = 1;
                        break;
                    case UPPERCASEE:
                        formattedText += "<font color=\"red\"><b>E</b></font>";
                        break;
                    case LOWERCASEE:
                        formattedText += "<font color=\"red\"><b>e</b></font>";
                        break;
                }
            } else if (!nonNumericSectionsStarted || Character.isDigit(curChar)) {
                // The first character after the exponent that is not a digit or sign closes the
                // superscript. For example, "1E5 m" ends in "<sup><small>5</small></sup> m".
                if (ePosition != 0 && !Character.isDigit(curChar) && !TextUtils2.isAnyOf(curChar, '-', '+')) {
                    formattedText += "</small></sup>" + curChar;
                    ePosition = 0;
                } else {
                    formattedText += curChar;
                }
            } else {
                // A non-digit ends the small fraction, so "1.5 km" becomes "1.<small>5</small>
                // km".
                formattedText += "</small>" + curChar;
                nonNumericSectionsStarted = false;
            }
        }
        // Closes whichever section is still open at the end of the text. An 'E' always closes the
        // fraction first, so at most one of the two is open.
        if (nonNumericSectionsStarted) {
            formattedText += "</small>";
        } else if (ePosition != 0) {
            formattedText += "</small></sup>";
        }
        // Digits that do not fit in a long, for example twenty of them, are returned without
        // grouping.
        if (TextUtils2.isLong(digits))
            return sign + TextUtils2.formatInteger(Long.parseLong(digits)).trim() + formattedText;
        else
            return sign + digits + formattedText;
    }

    static void applyFontSize(Context context, TextView textView) {
        if (context == null || textView == null) return;
        // -1 selects the small style and 1 the large style; any other value, such as 0, leaves the
        // view's appearance unchanged. The colour is set again because setTextAppearance replaces
        // it with the style's colour.
        switch (ProFeatures.fontSize) {
            case -1:
                try {
                    textView.setTextAppearance(context, android.R.style.TextAppearance_Small);
                    textView.setTextColor(context.getResources().getColorStateList(R.color.textColor));
                } catch (Exception e) {
                }
                break;
            case 1:
                try {
                    textView.setTextAppearance(context, android.R.style.TextAppearance_Large);
                    textView.setTextColor(context.getResources().getColorStateList(R.color.textColor));
                } catch (Exception e) {
                }
                break;
        }
    }

    public static void applyOrientation(Activity activity) {
        try {
            if (!ProFeatures.forceRefresh) {
                // 0 unlocks rotation, 1 locks portrait and 2 locks landscape. Other values, and
                // any value while forceRefresh is set, leave the orientation unchanged.
                switch (ProFeatures.orientation) {
                    case 0:
                        activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
                        break;
                    case 1:
                        activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                        break;
                    case 2:
                        activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                        break;
                }
            }
        } catch (Exception e) {
        }
    }

    static void showMessageScreen(Context context, boolean showUpgrade) {
        try {
            Intent intent = new Intent(context, MessageActivity.class);
            String packageName = context.getPackageName();
            if (packageName.endsWith("ga")) {
                intent.putExtra("MESSAGE", String.format(context.getResources().getString(R.string.endorsed)
                        + context.getResources().getString(R.string.copyright), context.getResources().getString(R.string.app_name)));
            } else if (packageName.endsWith("am")) {
                intent.putExtra("MESSAGE", String.format(context.getResources().getString(R.string.developed)
                        + context.getResources().getString(R.string.copyright), context.getResources().getString(R.string.app_name)));
            } else if (packageName.endsWith("hag")) {
                intent.putExtra("MESSAGE", String.format(context.getResources().getString(R.string.promoted)
                        + context.getResources().getString(R.string.copyright), context.getResources().getString(R.string.app_name)));
            } else {
                intent.putExtra("MESSAGE", String.format(context.getResources().getString(R.string.published)
                        + context.getResources().getString(R.string.copyright), context.getResources().getString(R.string.app_name)));
            }
            intent.putExtra("TITLE", context.getResources().getString(R.string.about));
            // MessageActivity reads these extras to render the message as HTML with linkified
            // text, plus the upgrade option when requested.
            intent.putExtra("HTML", true);
            intent.putExtra("LINKIFY", true);
            if (showUpgrade) {
                intent.putExtra("UPGRADE", true);
            }
            context.startActivity(intent);
        } catch (Exception e) {
        }
    }

    static void openWebsite(Context context) {
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            // The address comes from a string resource; a missing handler for ACTION_VIEW throws
            // and is swallowed.
            intent.setData(Uri.parse(context.getResources().getString(R.string.website_url)));
            context.startActivity(intent);
        } catch (Exception e) {
        }
    }

    static void hideKeyboard(Activity activity) {
        try {
            // Without a focused view there is no window token to pass, so nothing is hidden.
            View view = activity.getWindow().getCurrentFocus();

            if (view != null) {
                InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
                if (imm != null)
                    imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
            }
        } catch (Exception e) {
        }
    }

    static void setBitmapAlpha(Bitmap bitmap) {
        bitmap.setHasAlpha(true);
    }

    static void recreateActivity() {
        try {
            // Does nothing until openSettings has stored an activity; it then always restarts that
            // same activity.
            if (activity != null) activity.recreate();
        } catch (Exception e) {
        }
    }

    public static void setLayoutWeight(Resources resources, View view) {
        try {
            // A weight sum of 45 applies in hints mode or portrait; otherwise the layout keeps its
            // XML weight. A missing view or a cast failure is ignored.
            if (ProFeatures.hintsEnabled || resources.getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                ((LinearLayout) view.findViewById(R.id.resultsControlLayout)).setWeightSum(45);
            }
        } catch (Exception ignored) {
        }
    }

    static void speakContentDescription(TextView resultTextView, String value, Activity activity) {
        // Speaks the content description when one is set, otherwise the raw value.
        if (resultTextView.getContentDescription().equals("")) {
            speakText(value, activity.getApplicationContext());
        } else {
            speakText(resultTextView.getContentDescription().toString(), activity.getApplicationContext());
        }
    }

    private static boolean matchesAt(String itemName, String text, int i) {
        // Returns false when fewer than text.length() characters remain, which keeps substring
        // within bounds. Both sides are lowercased before the accent-insensitive comparison.
        if (itemName.length() - i < text.length()) return false;
        return TextUtils2.equalsIgnoringAccents(itemName.substring(i, text.length() + i).toLowerCase(), text.toLowerCase());
    }

    static void copyTextToClipboard(TextView resultTextView, String value, Activity activity) {
        try {
            // Nothing is copied while the result view is empty.
            if (resultTextView != null && !resultTextView.getText().toString().equals("")) {
                final String originalText = value;
                // Format 1 strips grouping separators and format 2 converts to standard decimal
                // notation. Both apply only to numeric target units and values that
                // TextUtils2.isNumeric accepts; other values are copied unchanged.
                if (ProFeatures.copyNumbersFormat == 1 && UnitConverterHelper.isNumericUnit() && TextUtils2.isNumeric(originalText, 'x')) {
                    value = TextUtils2.removeGroupingSeparator(originalText);
                } else if (ProFeatures.copyNumbersFormat == 2 && UnitConverterHelper.isNumericUnit() && TextUtils2.isNumeric(originalText, 'x')) {
                    value = TextUtils2.toStandardDecimal(originalText);
                }
                //INCHES
                if (TextUtils2.getGroupingSeparator() == '\'' && Settings.converterSession.getToUnit().unit == UnitDefinitions.Unit.LENGTHDISTANCEFOOTINCH) {
                    // With an apostrophe as grouping separator, feet and inches become the ' and "
                    // symbols. For example, "5 ft 3 in" becomes "5 ' 3 \"".
                    copyToClipboard(value.replace("ft", "'").replace("in", "\""), activity.getApplicationContext());
                } else {
                    copyToClipboard(value, activity.getApplicationContext());
                }
            }
        } catch (Exception e) {
        }
    }

    static String formatDate(Calendar date) {
        // Formats in the default locale's medium date style, without the time.
        DateFormat dateFormat = DateFormat.getDateInstance();
        return dateFormat.format(date.getTime());
    }

    static void showMorseInfo(Activity activity) {
        if (activity == null) return;
        boolean morse = true;
        // Morse stays true unless forceRefresh is set and the session lacks a Morse source unit;
        // that choice selects which duration help text and title are shown.
        if (ProFeatures.forceRefresh && (Settings.converterSession == null || Settings.converterSession.getFromUnit() == null || Settings.converterSession.getFromUnit().unit != UnitDefinitions.Unit.TEXTMORSECODE))
            morse = false;
        try {
            Intent intent = new Intent(activity, MessageActivity.class);
            if (morse) {
                intent.putExtra("MESSAGE", activity.getResources().getString(R.string.tone_duration_info));
                intent.putExtra("TITLE", activity.getResources().getString(R.string.morse_duration_title));
            } else {
                intent.putExtra("MESSAGE", activity.getResources().getString(R.string.morse_code_duration_info));
                intent.putExtra("TITLE", activity.getResources().getString(R.string.morse_code_duration_title));
            }
            intent.putExtra("HTML", true);
            activity.startActivity(intent);
        } catch (Exception e) {
        }
    }

    static boolean isSameDay(Calendar dateOne, Calendar dateTwo) {
        if (dateOne == null && dateTwo == null) return true;
        if (dateOne == null) return false;
        if (dateTwo == null) return false;
        // Compares day, month and year only, each read in its own calendar's time zone, so times
        // of day are ignored. Two nulls count as the same day, while one null does not.
        return dateOne.get(Calendar.DAY_OF_MONTH) == dateTwo.get(Calendar.DAY_OF_MONTH) && dateOne.get(Calendar.MONTH) == dateTwo.get(Calendar.MONTH) && dateOne.get(Calendar.YEAR) == dateTwo.get(Calendar.YEAR);
    }

    private static void copyToClipboard(String value, Context context) {
        if (context == null) return;
        try {
            ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
            // The clip is labelled with the short app name. The confirmation toast appears only
            // when the clipboard service exists.
            ClipData clip = ClipData.newPlainText(context.getResources().getString(R.string.app_name_short), value);
            if (clipboard != null) {
                clipboard.setPrimaryClip(clip);
                Toast.makeText(context, R.string.unit_value_copied, Toast.LENGTH_LONG).show();
            }
        } catch (Exception e) {
        }
    }

    /**
     * Keeps the keyboard fragment so it can disable play in onPreExecute and enable it again in
     * onPostExecute, both on the main thread, while doInBackground plays the tones.
     */
    private static final class MorseTonePlayer extends AsyncTask<String, Void, Boolean> {

        ConverterKeyboardFragment keyboard;

        MorseTonePlayer(ConverterKeyboardFragment keyboard) {
            this.keyboard = keyboard;
        }

        protected Boolean playSequence(String... sequences) {
            for (String sequence : sequences) {
                double morseFrequency = UnitConverterHelper.morseFrequency;
                // The base unit is 0.1 s on API levels below M unless forceRefresh is set, and 0.2
                // s otherwise.
                double pause = !ProFeatures.forceRefresh && Build.VERSION.SDK_INT < Build.VERSION_CODES.M ? 0.1 : 0.2;
                // A morseCodeSpeed of -1 doubles the unit and -2 quadruples it. With 0.2 s and -2,
                // a dash is 2.4 s of tone followed by 0.8 s of silence.
                if (ProFeatures.morseCodeSpeed == -1) {
                    pause *= 2;
                } else if (ProFeatures.morseCodeSpeed == -2) {
                    pause *= 4;
                }
                // Only bullet, minus-sign, space and bar characters make sound or silence; other
                // characters are skipped. At 0.2 s a dot is 0.2 s of tone then 0.2 s of silence, a
                // space adds 0.4 s of silence, and a bar 1.2 s.
                for (int i = 0; i < sequence.length(); i++) {
                    char curChar = sequence.charAt(i);
                    switch (curChar) {
                        case ' ':
                            UnitConverterHelper.playTone(0, pause * 2);
                            break;
                        case '•':
                            UnitConverterHelper.playTone(morseFrequency, pause);
                            UnitConverterHelper.playTone(0, pause);
                            break;
                        case '−':
                            UnitConverterHelper.playTone(morseFrequency, pause * 3);
                            UnitConverterHelper.playTone(0, pause);
                            break;
                        case '|':
                            UnitConverterHelper.playTone(0, pause * 6);
                            break;
                    }
                }
            }
            // Always returns true, and finishTones ignores the result.
            return true;
        }

        void finishTones(Boolean result) {
            if (keyboard != null) keyboard.setPlayEnabled(true);
        }

        @Override
        protected Boolean doInBackground(String... sequences) {
            return playSequence(sequences);
        }

        @Override
        protected void onPostExecute(Boolean result) {
            finishTones(result);
        }

        @Override
        protected void onPreExecute() {
            if (keyboard != null) keyboard.setPlayEnabled(false);
        }
    }

}
