/*
 * Exercises the main activity's navigation and conversion through its views, as a user would,
 * under Robolectric. list, rows and tapRow work on whichever list the current screen shows,
 * matching its category or unit entries by enum identity. convert chains tapRow and the two unit
 * buttons, so a test opens a category and picks from and to units in three steps; type then taps
 * keypad keys one character at a time. Every action idles the main looper, so fragment changes and
 * result updates are done before the next assertion. back sends real key events to the activity,
 * so its own back handling decides which screen comes next.
 */
package com.quanolix.unitconverter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.quanolix.unitconverterclasses.CategoryEntry;
import com.quanolix.unitconverterclasses.UnitDefinitions.Unit;
import com.quanolix.unitconverterclasses.UnitDefinitions.UnitCategory;
import com.quanolix.unitconverterclasses.UnitEntry;

import org.junit.Test;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

/**
 * The main activity's jobs, driven through its views as a user would.
 */
public class MainActivityTest extends AppTest {
    /**
     * Set by start or by a test that starts another activity class, and used by every helper after
     * that.
     */
    private UnitConverter activity;

    private void start() {
        activity = start(UnitConverter.class).get();
    }

    private ListView list() {
        ListView list = activity.findViewById(R.id.mainListView);
        // The category list is tried first; on a unit screen it is absent, so the unit list is
        // used.
        if (list == null) list = activity.findViewById(R.id.list_view);
        return list;
    }

    /** Taps the row of the shown list whose item matches (a category or a unit). */
    private void tapRow(Object wanted) {
        ListView list = list();
        for (int i = 0; i < list.getCount(); i++) {
            Object item = list.getItemAtPosition(i);
            // The check uses == because categories and units are enums, so each value has one
            // instance.
            if ((item instanceof CategoryEntry && ((CategoryEntry) item).category == wanted)
                    || (item instanceof UnitEntry && ((UnitEntry) item).unit == wanted)) {
                list.performItemClick(list.getAdapter().getView(i, null, list), i, i);
                ShadowLooper.idleMainLooper();
                return;
            }
        }
        // Fails with the wanted value named, rather than tapping nothing.
        throw new AssertionError(wanted + " not in the list");
    }

    private List<Object> rows() {
        List<Object> rows = new ArrayList<>();
        ListView list = list();
        for (int i = 0; i < list.getCount(); i++) {
            Object item = list.getItemAtPosition(i);
            // Any item that is not a category entry is cast to a unit entry, so a list holding
            // other items would fail here.
            rows.add(item instanceof CategoryEntry ? ((CategoryEntry) item).category : ((UnitEntry) item).unit);
        }
        return rows;
    }

    private void click(int id) {
        activity.findViewById(id).performClick();
        ShadowLooper.idleMainLooper();
    }

    /** Taps the keypad keys of the converter, one per character. */
    private void type(String keys) {
        for (char key : keys.toCharArray()) {
            // Keys are matched by their shown text, so "100" taps 1, 0 and 0.
            findKey(activity.findViewById(R.id.converterFrag), String.valueOf(key)).performClick();
            ShadowLooper.idleMainLooper();
        }
    }

    private static KeyButton findKey(View view, String text) {
        return findKey(view, key -> key.getText().equals(text));
    }

    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private void back() {
        // A down and an up event, as a hardware back key sends them, rather than onBackPressed.
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        ShadowLooper.idleMainLooper();
    }

    /** Opens a category and picks its from and to units in the unit lists. */
    private void convert(UnitCategory category, Unit from, Unit to) {
        tapRow(category);
        // The first button opens the from list and the pick returns to the converter, so the
        // second button is there to tap.
        click(R.id.first_units_button);
        tapRow(from);
        click(R.id.second_units_button);
        tapRow(to);
    }

    @Test
    public void categoryListShowsCategories() {
        start();
        List<Object> rows = rows();
        assertTrue(rows.size() > 80);
        assertTrue(rows.contains(UnitCategory.LENGTHDISTANCE));
        // Reads a laid-out child, so it checks the row as shown at the top of the list.
        assertEquals("Acceleration", ((TextView) list().getChildAt(0).findViewById(R.id.label)).getText().toString());
    }

    @Test
    public void categoryOpensConverterWithStoredDefaultUnits() {
        start();
        // No stored units: the converter waits for a pick and shows no result.
        tapRow(UnitCategory.ANGLE);
        assertTrue(activity.findViewById(R.id.first_units_button).isShown());
        assertEquals("", text(R.id.result_text));
        // A from unit alone converts nothing yet.
        click(R.id.first_units_button);
        tapRow(Unit.ANGLEDEGREE);
        // With only the from unit picked there is nothing to convert to, so the result stays
        // empty.
        assertEquals("", text(R.id.result_text));
        back();
        // The default is written through the live preferences after start, and the next opening of
        // the category must use it.
        Settings.preferences.setConversionDefault(UnitCategory.LENGTHDISTANCE, Unit.LENGTHDISTANCEINCH, Unit.LENGTHDISTANCEFOOT);
        tapRow(UnitCategory.LENGTHDISTANCE);
        assertEquals("From: inch", text(R.id.first_units_button));
        assertEquals("To: foot", text(R.id.second_units_button));
    }

    @Test
    public void keypadShowsConvertedValue() {
        start();
        convert(UnitCategory.TEMPERATURE, Unit.TEMPERATUREDEGREECELSIUS, Unit.TEMPERATUREDEGREEFAHRENHEIT);
        type("100");
        assertEquals("100 degree Celsius", text(R.id.calculator_display));
        // 100 degrees Celsius converts to 212 degrees Fahrenheit, shown without decimals.
        assertEquals("212 degree Fahrenheit", text(R.id.result_text));
    }

    @Test
    public void pickingAnotherUnitReconverts() {
        start();
        convert(UnitCategory.LENGTHDISTANCE, Unit.LENGTHDISTANCEINCH, Unit.LENGTHDISTANCEFOOT);
        type("12");
        // 12 inches make 1 foot.
        assertEquals("1 foot", text(R.id.result_text));
        click(R.id.second_units_button);
        // The To list marks its own unit.
        assertEquals(Unit.LENGTHDISTANCEFOOT, ((UnitEntry) list().getItemAtPosition(list().getCheckedItemPosition())).unit);
        // The typed input stays, and only the result is converted again: 12 inches is 30.48
        // centimetres.
        tapRow(Unit.LENGTHDISTANCECENTIMETER);
        assertEquals("To: centimeter", text(R.id.second_units_button));
        assertEquals("12 inch", text(R.id.calculator_display));
        assertEquals("30.48 centimeter", text(R.id.result_text));
    }

    @Test
    public void swapMenuItemSwapsUnits() {
        start();
        convert(UnitCategory.LENGTHDISTANCE, Unit.LENGTHDISTANCEINCH, Unit.LENGTHDISTANCEFOOT);
        Toolbar toolbar = activity.findViewById(R.id.toolbar);
        // The reset button item is the one that swaps the units.
        assertTrue(toolbar.getMenu().findItem(R.id.reset_button).isVisible());
        shadowOf(activity).clickMenuItem(R.id.reset_button);
        ShadowLooper.idleMainLooper();
        // A key is typed after the swap so that a result is shown: 1 foot is 12 inches.
        type("1");
        assertEquals("From: foot", text(R.id.first_units_button));
        assertEquals("To: inch", text(R.id.second_units_button));
        assertEquals("12 inch", text(R.id.result_text));
    }

    @Test
    public void tabsShowFavouritesAndRecent() {
        start();
        tapRow(UnitCategory.TEMPERATURE);
        back();
        click(R.id.prefix_tab);
        // A fresh install already has these favourite categories, listed in this order.
        assertEquals(List.of(UnitCategory.AREA, UnitCategory.CURRENCY, UnitCategory.LENGTHDISTANCE, UnitCategory.TEMPERATURE,
                UnitCategory.VELOCITYSPEED, UnitCategory.VOLUMECAPACITY, UnitCategory.WEIGHTMASS), rows());
        click(R.id.format_tab);
        // Only the category opened since install is in the recent tab.
        assertEquals(List.of(UnitCategory.TEMPERATURE), rows());
    }

    @Test
    public void searchFindsCategoriesAndUnits() {
        start();
        click(R.id.search_tab);
        ((EditText) activity.findViewById(R.id.search_edittext)).setText("temp");
        ShadowLooper.idleMainLooper();
        // Category names are matched by the text, so "temp" finds both temperature categories.
        assertEquals(List.of(UnitCategory.TEMPERATURE, UnitCategory.TEMPERATUREINTERVAL), rows());
        ((EditText) activity.findViewById(R.id.search_edittext)).setText("rankine");
        ShadowLooper.idleMainLooper();
        // No category name holds "rankine", so the list is empty while units are not searched.
        assertEquals(List.of(), rows());
        click(R.id.search_units_switch);
        // With unit search on, a category is listed if one of its units matches.
        assertTrue(rows().contains(UnitCategory.TEMPERATURE));
        ListView list = list();
        View row = list.getAdapter().getView(rows().indexOf(UnitCategory.TEMPERATURE), null, list);
        // The row's details line names the matching unit.
        assertTrue(((TextView) row.findViewById(R.id.label_details)).getText().toString().contains("Rankine"));
    }

    @Test
    public void backGoesOneScreenUp() {
        start();
        tapRow(UnitCategory.LENGTHDISTANCE);
        click(R.id.first_units_button);
        // The unit list covers the converter, so the converter's button is hidden.
        assertTrue(activity.findViewById(R.id.list_view).isShown());
        assertFalse(activity.findViewById(R.id.first_units_button).isShown());
        back();
        assertTrue(activity.findViewById(R.id.first_units_button).isShown());
        back();
        assertTrue(activity.findViewById(R.id.mainListView).isShown());
        back();
        // A back from the category list finishes the activity.
        assertTrue(activity.isFinishing());
    }

    @Test
    public void tvStartShowsOnScreenButtonsAndNoToolbar() {
        // The TV activity is started in place of the normal one and kept in the same field, so the
        // helpers work on it.
        activity = start(UnitConverterTV.class).get();
        assertEquals(View.GONE, activity.findViewById(R.id.toolbar).getVisibility());
        tapRow(UnitCategory.LENGTHDISTANCE);
        // On the converter the TV screen shows its own buttons in place of toolbar items.
        assertTrue(activity.findViewById(R.id.play_button).isShown());
        assertTrue(activity.findViewById(R.id.copy_button).isShown());
        assertTrue(activity.findViewById(R.id.logo_button).isShown());
        back();
        // Back on the category list, the three buttons are hidden again.
        assertFalse(activity.findViewById(R.id.play_button).isShown());
        assertFalse(activity.findViewById(R.id.copy_button).isShown());
        assertFalse(activity.findViewById(R.id.logo_button).isShown());
    }
}
