/*
 * Runs the app's single activity. onCreate fills shared state in Settings and UnitConverterHelper
 * before inflating the layout, then showTab swaps fragments in main_container to match the tab
 * stored in Settings. Events from the fragments come back here. onKeyboardClick either opens a
 * unit list, forwards a search to the host, or feeds the converter's input method and then
 * refreshes the result. Picking a unit closes the list and hands the unit to converterView. Back
 * steps from the unit list to the converter, from the converter to the category list, and from
 * there out of the activity.
 */
package com.quanolix.unitconverter;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.quanolix.unitconverterclasses.CurrencyRates;
import com.quanolix.unitconverterclasses.CategoryEntry;
import com.quanolix.unitconverterclasses.UnitDefinitions;
import com.quanolix.unitconverterclasses.UnitEntry;

import common.CategoryClickListener;
import common.OnUnitClickListener;
import inputmethod.ConverterHost;
import inputmethod.InputMethod;
import ui.OnCategoryTabClickListener;

/**
 * The launcher activity. It opens the database and the conversion session and shows one screen at
 * a time, as Settings.getCurrentTab() names it: the category list, the converter, or the unit list
 * of its from or to unit, which covers the converter until a unit is picked.
 */
public class UnitConverter extends AppCompatActivity implements OnKeyboardClickListener,
        OnCategoryTabClickListener, CategoryClickListener, OnUnitClickListener {

    /**
     * How the activity runs; UnitConverterTV sets tv before onCreate.
     */
    static class Config {
        /**
         * Read in onCreate before the layout is set: it chooses between the toolbar and the three
         * on-screen buttons, and it is copied into ProFeatures.forceRefresh.
         */
        boolean tv = false;
    }

    final Config config = new Config();
    /**
     * The unit list now covering the converter, or null when none is shown; closeUnitList removes
     * exactly this instance.
     */
    private UnitListFragment unitList = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // TV mode shows on-screen buttons and no toolbar.
        ProFeatures.forceRefresh = config.tv;
        // The database goes into Settings.preferences before anything else, since CategoryEntry
        // and CurrencyRates skip storing and loading while it is null.
        Settings.preferences = new UnitConverterDatabase(this, "unitconverter.db", null);
        UnitConverterHelper.initState(this);
        UnitConverterHelper.loadPreferences(this);
        Settings.localeChanged();
        ThemeUtils.detectNightMode(getResources());
        UnitConverterHelper.applyOrientation(this);
        // All the state and preference setup above runs before super.onCreate and setContentView,
        // so the layout is inflated only once it is in place.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        Toolbar toolbar = findViewById(R.id.toolbar);
        if (config.tv) {
            toolbar.setVisibility(View.GONE);
            // The buttons are kept in UnitConverterHelper statics so showTab can hide them when
            // the category list replaces the converter.
            UnitConverterHelper.logoButton = findViewById(R.id.logo_button);
            UnitConverterHelper.playButton = findViewById(R.id.play_button);
            UnitConverterHelper.copyButton = findViewById(R.id.copy_button);
        } else {
            setSupportActionBar(toolbar);
        }
        PromptHelper.showPrompt(getSupportFragmentManager(), this);
        UnitConverterHelper.initSpeech(this);
        Settings.AppTab tab = Settings.getCurrentTab();
        // A unit-list tab hides converterView and adds itself on top, so the converter is built
        // first whenever the stored tab is not the category list.
        if (tab != Settings.AppTab.CATEGORY) showTab(Settings.AppTab.CONVERSION);
        showTab(tab);
    }

    @Override
    protected void onDestroy() {
        UnitConverterHelper.stopSpeech();
        super.onDestroy();
    }

    /**
     * Shows the screen that tab names and stores it as the current one. Without a category only
     * the category list can show.
     */
    private void showTab(Settings.AppTab tab) {
        // The tab is forced before setCurrentTab, so without a category the stored tab is always
        // CATEGORY, even when a unit list was asked for.
        if (Settings.getCurrentCategory() == null) tab = Settings.AppTab.CATEGORY;
        Settings.setCurrentTab(tab);
        switch (tab) {
            case CATEGORY:
                // The TV buttons act on the converter, which the category list replaces.
                if (config.tv) for (View button : new View[]{UnitConverterHelper.logoButton, UnitConverterHelper.playButton, UnitConverterHelper.copyButton})
                    button.setVisibility(View.GONE);
                // commitNow runs the replace at once, so the new fragment exists when showTab
                // returns.
                getSupportFragmentManager().beginTransaction().replace(R.id.main_container, new UnitListFragment2()).commitNow();
                break;
            case CONVERSION:
                // The order matters: units are restored, stored rates are copied into the
                // session's currency factors, names are loaded, and only then is setConversion
                // called. Without loadCurrencies first, currencies would still carry factor 0.
                UnitConverterHelper.restoreUnits(Settings.getCurrentCategory());
                if (Settings.getCurrentCategory() == UnitDefinitions.UnitCategory.CURRENCY)
                    CurrencyRates.loadCurrencies(Settings.converterSession);
                // Loads the category's unit names, which the from/to buttons show.
                Settings.converterSession.filterCategoryUnits(Settings.getCurrentCategory(), "", true);
                Settings.converterSession.setConversion(Settings.getCurrentCategory(), Settings.getPrimaryUnit(), Settings.getSecondaryUnit());
                // A fresh converter fragment is built each time and kept in
                // UnitConverterHelper.converterView, where unit lists, closeUnitList and
                // onKeyboardClick reach it.
                UnitConverterHelper.converterView = new ConverterFragment2();
                getSupportFragmentManager().beginTransaction().replace(R.id.main_container, UnitConverterHelper.converterView).commitNow();
                break;
            default:
                // The unit list covers the converter, which keeps its state for applyUnitSelection.
                unitList = new UnitListFragment();
                // True means this list picks the to unit; onUnitClicked gets the flag back and
                // inverts it for applyUnitSelection.
                unitList.isSecondPane = tab == Settings.AppTab.UNITTO;
                if (unitList.isSecondPane) UnitConverterHelper.secondaryFragment = unitList;
                else UnitConverterHelper.primaryFragment = unitList;
                // Hide plus add keeps the converter fragment alive with its input, where a replace
                // would destroy it.
                getSupportFragmentManager().beginTransaction().hide(UnitConverterHelper.converterView)
                        .add(R.id.main_container, unitList).commitNow();
        }
    }

    /**
     * Closes the unit list and shows the converter again.
     */
    private void closeUnitList() {
        // unitList is the instance set by showTab's unit-list branch; the converter it hid is
        // shown again unchanged.
        getSupportFragmentManager().beginTransaction().remove(unitList)
                .show(UnitConverterHelper.converterView).commitNow();
        unitList = null;
        Settings.setCurrentTab(Settings.AppTab.CONVERSION);
    }

    @Override
    public void onBackPressed() {
        // Only on the category list does the activity's own back handling run; the other tabs step
        // back one screen.
        switch (Settings.getCurrentTab()) {
            case CATEGORY:
                super.onBackPressed();
                break;
            case CONVERSION:
                showTab(Settings.AppTab.CATEGORY);
                break;
            default:
                closeUnitList();
        }
    }

    @Override
    public void onCategoryClick(CategoryEntry category) {
        // The list has already loaded the category's stored default units.
        Settings.setCurrentCategory(category.category);
        showTab(Settings.AppTab.CONVERSION);
    }

    @Override
    public void onUnitClicked(boolean isSecondPane, UnitEntry unit) {
        // The list is closed first so the converter is visible again. isSecondPane is inverted
        // because applyUnitSelection takes true for the from unit, as CurrencyUpdateTask's false
        // call for the to unit shows.
        closeUnitList();
        UnitConverterHelper.converterView.applyUnitSelection(!isSecondPane, unit);
    }

    @Override
    public void onCategoryTabClick(int tab, ConverterHost host) {
        // Tab taps and long taps are passed straight to the host, which holds the tab state.
        host.onTabSelected(tab);
    }

    @Override
    public void onCategoryTabLongClick(ConverterHost host) {
        host.onClearRequested();
    }

    @Override
    public void onKeyboardClick(KeyButton.KeyType keyType, String keyValue, InputMethod source, ConverterHost host) {
        // UNITBUTTON with key "F" opens the from list and any other key opens the to list. Search
        // sources go to the host, with true only for SEARCHBOXWITHUNITS. The converter keyboard
        // and any source not listed fall through to the result refresh.
        switch (source) {
            case UNITBUTTON:
                showTab(keyValue.equals("F") ? Settings.AppTab.UNITFROM : Settings.AppTab.UNITTO);
                return;
            case SEARCHBOX:
            case SEARCHBOXWITHUNITS:
                // host can be null; CurrencyUpdateTask calls this method with a null host.
                if (host != null) host.onSearch(keyValue, source == InputMethod.SEARCHBOXWITHUNITS);
                return;
            case CONVERTERKEYBOARD:
                ConverterFragment2 view = UnitConverterHelper.converterView;
                // The key reaches the input method before the refresh below, so the refresh sees
                // the new input.
                if (view != null && view.inputMethod != null) view.inputMethod.onKeyPressed(keyType, keyValue);
                break;
        }
        // Until a from unit is picked there is nothing to convert.
        if (Settings.converterSession.getFromUnit() == null) return;
        // Example: from EUR with a stored rate to a currency never downloaded (factor 0, no
        // converter) shows the rate-missing text in place of a result.
        if (isRateMissing(Settings.converterSession.getFromUnit()) || isRateMissing(Settings.converterSession.getToUnit()))
            UnitConverterHelper.converterView.inputMethod.setResultText(getString(R.string.converter_ratemissing));
        // Nor until a to unit is.
        else if (Settings.converterSession.getToUnit() != null) CalculatorDisplayFragment.updateResult();
    }

    /**
     * A currency whose rate was never downloaded has neither a factor nor a converter.
     */
    private static boolean isRateMissing(UnitEntry unit) {
        // A historical currency has factor 0 but a converter, so it does not count as missing; a
        // unit of any other category never does.
        return unit != null && unit.category == UnitDefinitions.UnitCategory.CURRENCY && unit.factor == 0 && unit.converter == null;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.main_menu, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == R.id.menu_settings) UnitConverterHelper.openSettings(this);
        else if (id == R.id.menu_about) UnitConverterHelper.showMessageScreen(this, !ProFeatures.hasValidSignature(this));
        else if (id == R.id.menu_website) UnitConverterHelper.openWebsite(this);
        else return super.onOptionsItemSelected(item);
        return true;
    }
}
