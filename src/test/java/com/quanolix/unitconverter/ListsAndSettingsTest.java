/*
 * Drives the app's list, settings, info and hint screens through their views under Robolectric,
 * checking what a user sees and what survives a restart. The list helpers build each row afresh
 * from the adapter and find, tap or long-press it by its text. restart tears down the activity and
 * starts a new one after startAsNewProcess, so only state written to the database or preferences
 * carries over. startOn and installedDaysAgo write variables into the app's database before the
 * activity starts, which sets the screen, conversion or install age it opens with. Settings are
 * changed by committing to the default shared preferences while the converter stays open, then
 * idling the main looper so posted work runs.
 */
package com.quanolix.unitconverter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.preference.ListPreference;
import android.preference.PreferenceManager;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;

import com.quanolix.unitconverterclasses.UnitDefinitions.Unit;
import com.quanolix.unitconverterclasses.UnitDefinitions.UnitCategory;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import java.time.LocalDateTime;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Favourites, recents, settings, the info screens, the hint frame and the temperature-interval
 * panel, as a user reaches them in the running app. A restart finishes the activity and starts a
 * new one as a new process would, on the same database and preferences.
 */
public class ListsAndSettingsTest extends AppTest {
    /** The texts of a list's rows, as its adapter shows them. */
    private static List<String> rows(ListView list, int labelId) {
        // Reads every adapter position rather than the ListView's children, so rows that are not
        // laid out are still counted.
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++)
            texts.add(((TextView) list.getAdapter().getView(i, null, list).findViewById(labelId)).getText().toString());
        return texts;
    }

    /** The position of the row that shows text. */
    private static int find(ListView list, int labelId, String text) {
        int position = rows(list, labelId).indexOf(text);
        // Fails the test here with the missing text named, rather than passing -1 on to a click.
        assertTrue(text + " is listed", position >= 0);
        return position;
    }

    private static void tap(ListView list, int labelId, String text) {
        int position = find(list, labelId, text);
        // The row's position also serves as its id; idling afterwards runs the fragment change or
        // list refresh the click posts.
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
        ShadowLooper.idleMainLooper();
    }

    private static void tapHeart(ListView list, int labelId, int heartId, String text) {
        int position = find(list, labelId, text);
        // Clicks the heart inside a freshly built row view; the test reads the result only after a
        // restart, so it does not idle here.
        list.getAdapter().getView(position, null, list).findViewById(heartId).performClick();
    }

    /** Long-presses the row and picks the dialog's second item (add to / remove from favourites). */
    private static String longPressAndToggle(ListView list, int labelId, String text) {
        // Calls the long-click listener directly, because performLongClick on a detached row view
        // would not reach the ListView's listener.
        int position = find(list, labelId, text);
        View row = list.getAdapter().getView(position, null, list);
        list.getOnItemLongClickListener().onItemLongClick(list, row, position, position);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // The label is read before the click, so it names the state before the toggle: "Remove
        // from favourites" means the row was a favourite and is one no longer.
        String item = dialog.getListView().getAdapter().getItem(1).toString();
        shadowOf(dialog).clickOnItem(1);
        // Lets the list reload after the favourite change before the caller reads it.
        ShadowLooper.idleMainLooper();
        return item;
    }

    /** Finishes the activity and starts it again as a new process would, on the same database. */
    private ActivityController<UnitConverter> restart(ActivityController<UnitConverter> controller) throws Exception {
        // The full pause, stop, destroy order runs the activity's own shutdown, including whatever
        // it saves on the way down.
        controller.pause().stop().destroy();
        startAsNewProcess();
        // The returned controller replaces the caller's, whose activity is now destroyed; callers
        // must reassign it.
        return start(UnitConverter.class);
    }

    /** The view of the screen that fills the main container (the unit list covers the converter). */
    private static View screen(ActivityController<UnitConverter> controller) {
        // Fragments added later sit later in this list, so the last one is the screen on top; an
        // empty list would throw here.
        List<Fragment> shown = controller.get().getSupportFragmentManager().getFragments();
        return shown.get(shown.size() - 1).getView();
    }

    private static void tapTab(ActivityController<UnitConverter> controller, int tabId) {
        // Looks up the tab in the top screen's view, because a tab id can also exist in a hidden
        // screen below it.
        screen(controller).findViewById(tabId).performClick();
        ShadowLooper.idleMainLooper();
    }

    /** Starts the app on the conversion left open last time. */
    private static ActivityController<UnitConverter> startOn(UnitCategory category, Unit from, Unit to) {
        // Opens the same database file as the app, so the variables written here are what the
        // activity reads when it starts.
        UnitConverterDatabase database = new UnitConverterDatabase(RuntimeEnvironment.getApplication(), "unitconverter.db", null);
        database.setVariable("CurrentCategoryId", category.toString());
        database.setVariable("CurrentFragment", Settings.AppTab.CONVERSION.toString());
        // Saves the from and to units for the category, so the converter opens with both picked.
        database.setConversionDefault(category, from, to);
        // Closing before start lets the activity open the file with every write in place.
        database.close();
        return start(UnitConverter.class);
    }

    private static View key(View view, String description) {
        // Matches keys by content description, not by shown text, so digit keys and named keys
        // such as "dot" are found alike.
        return findKey(view, key -> description.contentEquals(key.getContentDescription()));
    }

    private static List<String> keys(Activity activity) {
        List<String> keys = new ArrayList<>();
        // Collects in view-tree order, so the first entry is the first key of the keypad layout,
        // used to tell the normal order from the reversed one.
        collect(activity.findViewById(R.id.converterFrag), keys);
        return keys;
    }

    private static void collect(View view, List<String> out) {
        // A KeyButton's children are still searched, because the group test below runs for every
        // view.
        if (view instanceof KeyButton) out.add(String.valueOf(view.getContentDescription()));
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) collect(((ViewGroup) view).getChildAt(i), out);
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Opens the settings screen from the main menu. */
    private static ActivityController<SettingsActivity> openSettings(Activity activity) {
        shadowOf(activity).clickMenuItem(R.id.menu_settings);
        // The settings screen is only recorded as an intent by Robolectric, so the test builds and
        // sets it up itself from that same intent.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(SettingsActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(SettingsActivity.class, intent).setup();
    }

    private static boolean darkConverter(ActivityController<UnitConverter> controller) {
        Drawable background = controller.get().findViewById(R.id.converterContainer).getBackground();
        // Any background that is not a plain colour, or any other colour, counts as not dark.
        return background instanceof ColorDrawable && ((ColorDrawable) background).getColor() == 0xFF202124;
    }

    /** Dates the installation days back (and two hours, clear of clock changes), in UTC as the database stores it. */
    private static void installedDaysAgo(int days) {
        UnitConverterDatabase database = new UnitConverterDatabase(RuntimeEnvironment.getApplication(), "unitconverter.db", null);
        // Written with the same pattern the database uses; for example, 14 days gives a stamp 14
        // days and 2 hours before the current UTC time.
        database.setVariable("InstallationDate", LocalDateTime.now(ZoneOffset.UTC).minusDays(days).minusHours(2)
                .format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss")));
        database.close();
    }

    /** The view in the hint frame below the screens, or null. */
    private static View hint(ActivityController<UnitConverter> controller) {
        ViewGroup frame = controller.get().findViewById(R.id.hintFrameLayout);
        // The frame holds at most the one view this test looks at, so an empty frame means nothing
        // is shown.
        return frame.getChildCount() == 0 ? null : frame.getChildAt(0);
    }

    @Test
    public void favouriteCategoriesAndUnitsAreKeptAndListedAfterARestart() throws Exception {
        // Marks Acceleration and yard with the heart, and unmarks Area and meter with the
        // long-press dialog, then checks all four after a restart.
        ActivityController<UnitConverter> controller = start(UnitConverter.class);
        Activity activity = controller.get();
        ListView categories = activity.findViewById(R.id.mainListView);
        tapHeart(categories, R.id.label, R.id.infoButton, "Acceleration");
        assertEquals("Remove from favourites", longPressAndToggle(categories, R.id.label, "Area"));
        tap(categories, R.id.label, "Length and distance");
        // Opens the from-unit list of the length converter, where the unit favourites are toggled.
        activity.findViewById(R.id.first_units_button).performClick();
        ShadowLooper.idleMainLooper();
        ListView units = screen(controller).findViewById(R.id.list_view);
        tapHeart(units, R.id.unit_primary, R.id.unit_fav_button, "yard");
        assertEquals("Remove from favourites", longPressAndToggle(units, R.id.unit_primary, "meter"));

        controller = restart(controller);
        // After the restart the app opens again on the unit list left open, where the favourites
        // tab is selected.
        tapTab(controller, R.id.prefix_tab);
        units = screen(controller).findViewById(R.id.list_view);
        // The favourites that were already set remain, yard is added and meter is gone, in the
        // order the list shows them.
        assertEquals(Arrays.asList("kilometer", "centimeter", "millimeter", "mile", "yard", "foot", "inch"),
                rows(units, R.id.unit_primary));
        controller.get().onBackPressed();
        // Two backs go from the unit list through the converter to the category list.
        controller.get().onBackPressed();
        ShadowLooper.idleMainLooper();
        tapTab(controller, R.id.prefix_tab);
        categories = screen(controller).findViewById(R.id.mainListView);
        assertTrue(rows(categories, R.id.label).contains("Acceleration"));
        assertFalse(rows(categories, R.id.label).contains("Area"));
    }

    @Test
    public void recentCategoriesAndUnitsAreListedNewestFirstAndCleared() throws Exception {
        ActivityController<UnitConverter> controller = start(UnitConverter.class);
        UnitConverter activity = controller.get();
        tap((ListView) activity.findViewById(R.id.mainListView), R.id.label, "Temperature");
        activity.onBackPressed();
        // The short sleeps keep each pick's time apart, so the newest-first order does not depend
        // on two picks sharing a timestamp.
        Thread.sleep(10);
        tap((ListView) activity.findViewById(R.id.mainListView), R.id.label, "Length and distance");
        // Picks yard and then mile as the from unit, so mile is the newest recent unit.
        for (String unit : new String[]{"yard", "mile"}) {
            activity.findViewById(R.id.first_units_button).performClick();
            ShadowLooper.idleMainLooper();
            Thread.sleep(10);
            tap((ListView) screen(controller).findViewById(R.id.list_view), R.id.unit_primary, unit);
        }
        activity.findViewById(R.id.first_units_button).performClick();
        ShadowLooper.idleMainLooper();
        tapTab(controller, R.id.format_tab);
        ListView units = screen(controller).findViewById(R.id.list_view);
        // Newest first: mile was picked after yard, and meter, never picked, is absent.
        assertEquals(Arrays.asList("mile", "yard"), rows(units, R.id.unit_primary));

        // A long press on the recent tab asks to clear the category's recent units.
        screen(controller).findViewById(R.id.format_tab).performLongClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Clear recently used units?", shadowOf(dialog).getTitle().toString());
        // The negative button is the one that clears here; the list must empty at once and the
        // stored recents too.
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(0, units.getAdapter().getCount());
        // The recent units are kept per category, keyed by the category's name.
        assertEquals(0, Settings.preferences.getRecentUnits("LENGTHDISTANCE").getCount());

        activity.onBackPressed();
        activity.onBackPressed();
        ShadowLooper.idleMainLooper();
        tapTab(controller, R.id.format_tab);
        ListView categories = screen(controller).findViewById(R.id.mainListView);
        // Length and distance was opened after Temperature, so it comes first.
        assertEquals(Arrays.asList("Length and distance", "Temperature"), rows(categories, R.id.label));
        // On the recent categories tab this menu item asks to clear the recent list, as the dialog
        // title shows.
        shadowOf(activity).clickMenuItem(R.id.remove_favourites);
        dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Clear recently used?", shadowOf(dialog).getTitle().toString());
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(0, categories.getAdapter().getCount());
        assertEquals(0, Settings.preferences.getRecentCategories().getCount());
    }

    @Test
    @Config(qualifiers = "en-rGB")
    public void settingsChangedOnTheSettingsScreenReachTheOpenConverter() {
        ActivityController<UnitConverter> controller = startOn(UnitCategory.LENGTHDISTANCE,
                Unit.LENGTHDISTANCELIGHTYEAR, Unit.LENGTHDISTANCEMETER);
        // Starts from light-years to metres under British English, so the spelling setting can
        // later switch metre to meter.
        key(controller.get().findViewById(R.id.converterFrag), "1").performClick();
        ShadowLooper.idleMainLooper();
        // The result uses a raised ten and a power, shown as text here.
        assertEquals("9.4607304726·1015 metre", text(controller.get(), R.id.result_text));
        // With the default layout the first key of the keypad is 1.
        assertEquals("1", keys(controller.get()).get(0));
        // Read before the change, so the later size can be compared with it.
        float fontSize = ((TextView) controller.get().findViewById(R.id.first_units_button)).getTextSize();

        // The settings activity writes the same default preferences the converter reads, so
        // committing here is what a user's change on that screen does.
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(openSettings(controller.get()).get());
        preferences.edit().putString("scientific_notation", "2").commit();
        // Each change is checked after idling, without a restart: the open converter must pick it
        // up while it stays open.
        ShadowLooper.idleMainLooper();
        // Setting "2" turns the raised power into E notation.
        assertEquals("9.4607304726E15 metre", text(controller.get(), R.id.result_text));
        preferences.edit().putString("font_size", "1").commit();
        ShadowLooper.idleMainLooper();
        assertTrue(((TextView) controller.get().findViewById(R.id.first_units_button)).getTextSize() > fontSize);
        preferences.edit().putBoolean("reverse_numeric_keyboard", true).commit();
        ShadowLooper.idleMainLooper();
        // The reversed keyboard starts with 7 instead of 1.
        assertEquals("7", keys(controller.get()).get(0));
        preferences.edit().putBoolean("enforce_us_spelling_of_units", true).commit();
        ShadowLooper.idleMainLooper();
        assertEquals("To: meter", text(controller.get(), R.id.second_units_button));
        preferences.edit().putBoolean("enforce_us_spelling_of_units", false).commit();
        ShadowLooper.idleMainLooper();
        // Turning the US spelling off again returns the locale's spelling, so the switch goes both
        // ways.
        assertEquals("To: metre", text(controller.get(), R.id.second_units_button));
    }

    @Test
    public void settingsForTheScreenLayoutRecreateTheApp() {
        ActivityController<UnitConverter> controller = startOn(UnitCategory.LENGTHDISTANCE,
                Unit.LENGTHDISTANCEMETER, Unit.LENGTHDISTANCEFOOT);
        ActivityController<SettingsActivity> settings = openSettings(controller.get());
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(settings.get());
        // Both toolbar items are switched off in one commit.
        preferences.edit().putBoolean("toolbar_copy", false).putBoolean("toolbar_swap_units", false).commit();
        ShadowLooper.idleMainLooper();
        Menu menu = ((Toolbar) controller.get().findViewById(R.id.toolbar)).getMenu();
        assertFalse(menu.findItem(R.id.action_copy).isVisible());
        assertFalse(menu.findItem(R.id.reset_button).isVisible());
        // The speak item has no setting here and stays visible.
        assertTrue(menu.findItem(R.id.action_history).isVisible());
        preferences.edit().putString("orientation", "2").commit();
        ShadowLooper.idleMainLooper();
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, controller.get().getRequestedOrientation());
        // The orientation setting applies to the settings screen as well as the converter.
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, settings.get().getRequestedOrientation());
        preferences.edit().putBoolean("simplified_user_interface", true).commit();
        ShadowLooper.idleMainLooper();
        // The tab bar is part of the list screen, so the test goes back to it before looking.
        controller.get().onBackPressed();
        ShadowLooper.idleMainLooper();
        // With the simplified interface the category list has no tab bar.
        assertFalse(screen(controller).findViewById(R.id.tab_bar).isShown());
    }

    @Test
    @Config(qualifiers = "night")
    public void darkModeSettingOverridesTheSystemTheme() throws Exception {
        ActivityController<UnitConverter> controller = startOn(UnitCategory.LENGTHDISTANCE,
                Unit.LENGTHDISTANCEMETER, Unit.LENGTHDISTANCEFOOT);
        // The night qualifier makes the system dark, so with no setting the converter starts dark.
        assertTrue(darkConverter(controller));
        ActivityController<SettingsActivity> settings = openSettings(controller.get());
        ListPreference darkMode = (ListPreference) settings.get().findPreference("dark_mode");
        assertEquals(Arrays.asList("System default", "Light", "Dark"), Arrays.asList(darkMode.getEntries()));
        // The stored values are "-1", "0" and "1", which the test writes below in place of picking
        // an entry.
        assertEquals(Arrays.asList("-1", "0", "1"), Arrays.asList(darkMode.getEntryValues()));

        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(settings.get());
        preferences.edit().putString("dark_mode", "0").commit();
        ShadowLooper.idleMainLooper();
        // "0" forces light while the system is night.
        assertFalse(darkConverter(controller));
        preferences.edit().putString("dark_mode", "-1").commit();
        ShadowLooper.idleMainLooper();
        // "-1" follows the system, which is night here, so the converter is dark again.
        assertTrue(darkConverter(controller));
        // The settings screen is closed before the last change, so the preference must be read on
        // the next start, not pushed to an open screen.
        settings.pause().stop().destroy();
        preferences.edit().putString("dark_mode", "0").commit();
        controller = restart(controller);
        // After the restart the stored "0" still wins over the night system theme.
        assertFalse(darkConverter(controller));
    }

    @Test
    public void aboutWebsiteAndUpgradeOpenTheirPages() {
        UnitConverter activity = start(UnitConverter.class).get();
        shadowOf(activity).clickMenuItem(R.id.menu_website);
        // The website item hands off to a viewer app through a view intent, not to a screen of
        // this app.
        Intent website = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, website.getAction());
        assertEquals("https://example.com/", website.getDataString());

        shadowOf(activity).clickMenuItem(R.id.menu_about);
        Intent about = shadowOf(activity).getNextStartedActivity();
        assertEquals(MessageActivity.class.getName(), about.getComponent().getClassName());
        // The about screen is built from the recorded intent, as Robolectric does not start it.
        MessageActivity message = Robolectric.buildActivity(MessageActivity.class, about).setup().get();
        assertEquals("Unit Converter\nPublished edition.\n\nCopyright © the Unit Converter authors.", text(message, R.id.txt2));
        assertEquals("About", ((Toolbar) message.findViewById(R.id.top_toolbar2)).getSubtitle().toString());
        message.findViewById(R.id.txtUpgrade).performClick();
        Intent upgrade = shadowOf(message).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, upgrade.getAction());
        // The upgrade link opens the store page of a separate package from this app's.
        assertEquals("market://details?id=com.quanolix.unitconverterpro", upgrade.getDataString());
    }

    @Test
    public void ratingPromptShowsFrom15To25DaysAfterInstallUntilClosed() throws Exception {
        // 14 days and 2 hours is one day too early, so nothing shows.
        installedDaysAgo(14);
        ActivityController<UnitConverter> controller = start(UnitConverter.class);
        assertNull(hint(controller));
        // 26 days is one day past the window, so nothing shows.
        installedDaysAgo(26);
        controller = restart(controller);
        assertNull(hint(controller));
        // 25 and 15 days are both inside the window, so both ends of the range count.
        installedDaysAgo(25);
        controller = restart(controller);
        assertEquals("Rate this app", text(controller.get(), R.id.butRate));
        installedDaysAgo(15);
        controller = restart(controller);
        assertEquals("Rate this app", text(controller.get(), R.id.butRate));

        // Closing the prompt must hide it at once and record the choice in the database.
        controller.get().findViewById(R.id.butClose).performClick();
        ShadowLooper.idleMainLooper();
        assertNull(hint(controller));
        assertEquals("1", Settings.preferences.getVariable("RATINGPROMPTCLOSED"));
        controller = restart(controller);
        // The stored flag keeps the prompt away after the restart, even though the install age is
        // still inside the window.
        assertNull(hint(controller));
    }

    @Test
    public void rateOpensTheStoreAndClosesThePrompt() throws Exception {
        // 20 days is inside the window, so the prompt is shown when the activity starts.
        installedDaysAgo(20);
        ActivityController<UnitConverter> controller = start(UnitConverter.class);
        controller.get().findViewById(R.id.butRate).performClick();
        ShadowLooper.idleMainLooper();
        Intent store = shadowOf(controller.get()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        // The rate button opens the store page for this app's own package.
        assertEquals("market://details?id=com.quanolix.unitconverter", store.getDataString());
        // Rating also closes the prompt and stores the same flag as the close button.
        assertNull(hint(controller));
        assertEquals("1", Settings.preferences.getVariable("RATINGPROMPTCLOSED"));
    }

    @Test
    public void adSlotTakesTheHintFrameAfterTheFirstMonth() throws Exception {
        // 29 days shows nothing in the hint frame; the rating window has also passed by then.
        installedDaysAgo(29);
        ActivityController<UnitConverter> controller = start(UnitConverter.class);
        assertNull(hint(controller));
        installedDaysAgo(30);
        controller = restart(controller);
        // From 30 days the ad placeholder fills the frame as a plain text view.
        assertEquals("Ad placeholder", ((TextView) hint(controller)).getText().toString());
    }

    @Test
    public void temperatureIntervalInfoStaysClosedOnceClosed() throws Exception {
        ActivityController<UnitConverter> controller = startOn(UnitCategory.TEMPERATUREINTERVAL,
                Unit.TEMPERATUREINTERVALDEGREECELSIUS, Unit.TEMPERATUREINTERVALDEGREEFAHRENHEIT);
        View panel = controller.get().findViewById(R.id.tempinterval_panel);
        // Opening the temperature interval converter shows its info panel.
        assertTrue(panel.isShown());
        controller.get().findViewById(R.id.close_button).performClick();
        // The close button hides the panel without waiting for the looper.
        assertFalse(panel.isShown());
        assertEquals("1", Settings.preferences.getVariable("TEMPERATUREINTERVALDISMISSED"));
        controller = restart(controller);
        // After the restart the stored variable keeps the panel hidden on the same converter.
        assertFalse(controller.get().findViewById(R.id.tempinterval_panel).isShown());
    }
}
