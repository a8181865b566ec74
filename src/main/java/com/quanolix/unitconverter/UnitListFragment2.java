/*
 * Shows the category list below a child selector fragment that holds the tabs, the search text and
 * the units switch. Each tab or search change rebuilds a ConverterListAdapter from
 * Settings.converterSession in populateList, and selectCurrentItem then checks the row of the
 * selected category. Picking a row resets the units and the input, loads that category's saved
 * unit pair from preferences, and hands the entry to the host's CategoryClickListener. The tab,
 * search text and units flag are written to Settings so onResume can restore them.
 */
package com.quanolix.unitconverter;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import com.quanolix.unitconverterclasses.CategoryEntry;
import com.quanolix.unitconverterclasses.LanguageHelper;
import com.quanolix.unitconverterclasses.TextUtils2;
import com.quanolix.unitconverterclasses.UnitDefinitions;

import common.CategoryClickListener;
import inputmethod.ConverterHost;

public class UnitListFragment2 extends Fragment implements ConverterHost {
    /**
     * Receives the chosen entry only after the row click has updated Settings.
     */
    private CategoryClickListener categoryListener = null;
    /**
     * Created in onCreateView; it holds the tab and search state, and most methods do nothing
     * while it is null.
     */
    private ConverterFragment selectorFragment = null;
    /**
     * The adapter last built for the list. Its row count drives the clear dialog, the state of the
     * clear menu item, and the fallback away from empty tabs.
     */
    private ConverterListAdapter adapter = null;
    private ListView listView = null;

    /**
     * Rebuilds using the selector's current text and units switch, so search settings carry over
     * across tab changes.
     */
    private void reloadList(int listMode) {
        if (selectorFragment == null) { return; }
        populateList(listMode, selectorFragment.getSearchText(), selectorFragment.isUnitsSwitchChecked());
    }

    /**
     * Always passes false as withUnits, so reloads on text change never show match details.
     */
    private void reloadWithText(int listMode, String searchText) {
        populateList(listMode, searchText, false);
    }

    /**
     * Modes: 0 categories, 1 favourites, 2 recent, 3 search. In mode 3, withUnits goes to searchCategories
     * and becomes the adapter's showDetails.
     */
    private void populateList(int listMode, String searchText, boolean withUnits) {
        // The field is cleared first. When the session returns null, or the mode is outside 0 to
        // 3, it stays null and the list view keeps its previous adapter.
        if (listView == null) { return; }
        adapter = null;
        switch (listMode) {
            case 0: CategoryEntry[] categories =
                    Settings.converterSession.getAllCategories();
                    if (categories != null) {
                        adapter = new ConverterListAdapter(getActivity().getApplicationContext(), R.layout.cat_layout,
                                categories);
                    }
                    break;
            case 2: if (Settings.converterSession.getRecentlyUsedCategories() != null) {
                adapter = new ConverterListAdapter(getActivity().getApplicationContext(), R.layout.cat_layout,
                        Settings.converterSession.getRecentlyUsedCategories());
            }
                    break;
            case 1: CategoryEntry[] entries =
                    Settings.converterSession.getFavouriteCategories();
                    if (entries != null) {
                        adapter = new ConverterListAdapter(getActivity().getApplicationContext(), R.layout.cat_layout,
                                entries);
                    }
                    break;
            // Only search passes the text and withUnits to the adapter, so the other modes show
            // plain labels.
            case 3: entries = Settings.converterSession.searchCategories(searchText, withUnits);
                    if (entries != null) {
                        adapter = new ConverterListAdapter(getActivity().getApplicationContext(), R.layout.cat_layout,
                                entries, searchText, withUnits);
                    }
                    break;
        }
        if (adapter != null) {
            listView.setAdapter(adapter);
        }
    }

    /**
     * Clears the stored recents, then each entry's date in memory, then reloads the recent tab.
     * Nothing is cleared without preferences, and errors are swallowed.
     */
    private void clearRecentCategories() {
        try {
            if (Settings.preferences != null) {
                Settings.preferences.clearRecentCategories();
            } else {
                return;
            }
            // Dates held by the session entries are cleared too, so the reload through
            // onTabSelected(2) sees them empty.
            for (int i = 0; i < Settings.converterSession.categories.length; i++) {
                Settings.converterSession.categories[i].clearDate();
            }
            onTabSelected(2);
        } catch (Exception ignore) { }
    }

    /**
     * Keeps any existing adapter, and loads categories only when no adapter is set.
     */
    private void setupList(View view) {
        if (adapter == null) {
            // load categories
            CategoryEntry[] categories = Settings.converterSession.getAllCategories();
            if (categories != null) {
                adapter = new ConverterListAdapter(getActivity().getApplicationContext(), R.layout.cat_layout, categories);
            }
        }
        // listView is set here, so populateList and selectCurrentItem do nothing until the view
        // has been created.
        listView = view.findViewById(R.id.mainListView);
        if (adapter != null) {
            listView.setAdapter(adapter);
        }
        // Single choice lets setItemChecked mark one row, which the list shows through
        // CheckableLayout.setChecked.
        listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        ThemeUtils.applyListDivider(listView);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Both units are cleared before the category changes, so no unit from the previous
                // category carries over; a saved default pair, if one exists, refills them below.
                listView.setItemChecked(position, true);
                Settings.setPrimaryUnit(null);
                Settings.setSecondaryUnit(null);
                CategoryEntry item = (CategoryEntry) parent.getItemAtPosition(position);
                item.setDateToNow();
                Settings.setSelectedCategory(item.category);
                // reset current input when a new category is selected
                UnitConverterHelper.hideKeyboard(getActivity());
                // The input is cleared so the new category starts empty.
                Settings.setLastInput("");
                if (Settings.preferences != null) {      // load preset unit(s)
                    UnitConverterDatabase.ConversionDefaultCursor conversionDefaultCursor =
                            Settings.preferences.getConversionDefault(item.category.toString());
                    if (conversionDefaultCursor != null && conversionDefaultCursor.moveToFirst()) {
                        String lastUnitFromId = conversionDefaultCursor.getUnitFromId();
                        String lastUnitToId = conversionDefaultCursor.getUnitToId();
                        UnitDefinitions.Unit tempUnit = TextUtils2.findUnitType(lastUnitFromId);
                        if (tempUnit != null) {
                            Settings.setPrimaryUnit(tempUnit);
                        }
                        tempUnit = TextUtils2.findUnitType(lastUnitToId);
                        if (tempUnit != null) {
                            Settings.setSecondaryUnit(tempUnit);
                        }
                    }
                    // Closed whether or not a row was read.
                    if (conversionDefaultCursor != null) conversionDefaultCursor.close();
                }
                // Called last, so the listener sees the category, units and input already set.
                categoryListener.onCategoryClick(item);
            }
        });
        listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                // Two entries: open, or add/remove chosen by whether the item is a favourite.
                final CategoryEntry item = (CategoryEntry) parent.getItemAtPosition(position);
                String[] menuItems = new String[2];
                menuItems[0] = getResources().getString(R.string.open);
                if (item.isFavourite()) {
                    menuItems[1] = getResources().getString(R.string.remove);
                } else {
                    menuItems[1] = getResources().getString(R.string.add);
                }
                AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                // The icon shows the current favourite state.
                builder.setTitle(item.label).setIcon(item.isFavourite() ? R.drawable.star_selected : R.drawable.star_unselected)
                        .setItems(menuItems, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                switch (which) {
                                    case 0:
                                        // Open replays a normal click on the row, so it runs the
                                        // same item click handler as a tap.
                                        listView.performItemClick(view, position, which);
                                        break;
                                    case 1:
                                        // Goes through the row's button so its own click handler
                                        // flips the item's favourite flag.
                                        FavouritesButton favouritesButton =
                                                view.findViewById(R.id.infoButton);
                                        favouritesButton.performClick();
                                        break;
                                }
                            }
                        });
                builder.show();
                return true;
            }
        });
    }

    private void showClearDialog() {
        try {
            // Shown only when the current adapter has rows; onClearRequested selects the recent
            // tab first.
            if (adapter != null && adapter.getCount() > 0) {
                DialogInterface.OnClickListener yesListener = new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        clearRecentCategories();
                    }
                };
                DialogInterface.OnClickListener noListener = new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                };
                AlertDialog.Builder clearDialogBuilder = new AlertDialog.Builder(getActivity());
                clearDialogBuilder.setTitle(R.string.clearQuestionMarks).setIcon(android.R.drawable.ic_menu_recent_history)
                        .setCancelable(true);
                // Button roles depend on forceRefresh: clear is the positive button when it is set
                // and the negative one otherwise, and cancel takes the other slot.
                if (ProFeatures.forceRefresh) {
                    clearDialogBuilder.setNegativeButton(android.R.string.cancel, noListener)
                            .setPositiveButton(R.string.action_clear, yesListener);
                } else {
                    clearDialogBuilder.setPositiveButton(android.R.string.cancel, noListener)
                            .setNegativeButton(R.string.action_clear, yesListener);
                }
                // The confirmation text is added only for these four languages or for an
                // unsupported language.
                if (TextUtils2.isAnyOf(TextUtils2.getLanguage(), new String[]{"en", "de", "pl", "ro"}) ||
                        !LanguageHelper.isSupportedLanguage()) {
                    clearDialogBuilder.setMessage(R.string.clearAllConfirmation);
                }
                clearDialogBuilder.show();
            }
        } catch (Exception ignore) { }
    }

    /**
     * Pushes the search state into the selector first, then rebuilds the list for the selector's
     * current tab.
     */
    private void applySearch(String searchText, boolean showUnits) {
        if (selectorFragment != null) {
            selectorFragment.setSearchText(searchText);
            selectorFragment.setUnitsSwitchChecked(showUnits);
            populateList(selectorFragment.getSelectedTab(), searchText, showUnits);
        }
    }

    private void setListMode(int listMode) {
        // Modes outside 0 to 3 are ignored, as is any call made before the selector exists.
        if (!TextUtils2.isIntInRange(listMode, 0, 3) || selectorFragment == null) { return; }

        selectorFragment.selectTab(listMode, ProFeatures.showUnitsToggle);
        reloadList(listMode);
        // An empty favourites or recent tab falls back to categories, but only when an adapter was
        // built. For example, mode 2 with no recents calls setListMode(0), which stops there
        // because 0 is not in the set.
        if (adapter != null && TextUtils2.isAnyOf(listMode, new Integer[]{1, 2}) &&
                adapter.getCount() == 0) {     // recent or favourites view and list is empty
            setListMode(0);
        }
    }

// FRAGMENT EVENTS =====================================================================================

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            categoryListener = (CategoryClickListener) activity;
        } catch (ClassCastException cce) {
            throw new ClassCastException(activity.toString()
                    + " must implement OnCategoryClickListener");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // With hints enabled this fragment adds no menu, and onPrepareOptionsMenu returns early as
        // well.
        if (!ProFeatures.hintsEnabled) {
            setHasOptionsMenu(true);
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        try {
            if (!ProFeatures.hintsEnabled) {
                inflater.inflate(R.menu.main_fragment_menu, menu);     // remove_favourites button
            }
        } catch (Exception ignore) { }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        try {
            if (item.getItemId() == R.id.remove_favourites) {
                showClearDialog();
            }
        } catch (Exception ignore) { }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
        try {
            if (ProFeatures.hintsEnabled) {
                return;
            }
            // The clear item is visible only on the recent tab, and enabled only when that
            // list has rows.
            MenuItem removeFavouritesItem = menu.findItem(R.id.remove_favourites);
            if (removeFavouritesItem == null || selectorFragment == null) {
                return;
            }
            boolean isVisible = selectorFragment.getSelectedTab() == 2;      // show if recent tab is selected
            removeFavouritesItem.setVisible(isVisible);
            // The enabled state is updated only when an adapter exists; in dark theme the title
            // colour follows that state.
            if (isVisible && adapter != null) {
                removeFavouritesItem.setEnabled(adapter.getCount() > 0);
                if (ThemeUtils.isDarkThemeEnabled()) {
                    ThemeUtils.setMenuItemTitleColor(menu, R.id.remove_favourites,
                            R.string.action_clear, this.getContext(),
                            removeFavouritesItem.isEnabled());
                }
            }
        } catch (Exception ignore) { }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The order matters: the tab is restored first, possibly falling back to 0, then
        // applySearch rebuilds that tab with the saved text, then the selected category's row is
        // checked.
        setListMode(Settings.getCategoryTab());
        applySearch(Settings.getCurrentInput(), Settings.isSearchWithUnits());
        selectCurrentItem();
    }

    /**
     * Returns 0, the categories mode, before the selector exists.
     */
    int getListMode() {
        if (selectorFragment != null) {
            return selectorFragment.getSelectedTab();
        }
        return 0;
    }

    /**
     * The tab is stored in Settings so that onResume can restore it.
     */
    @Override
    public void onTabSelected(int tabId) {
        if (selectorFragment == null) { return; }
        selectorFragment.setSelectedTab(tabId, ProFeatures.showUnitsToggle);
        reloadList(tabId);
        Settings.setCategoryTab(tabId);
        selectCurrentItem();
    }

    @Override
    public void onTextChanged(String newText) {
        // Stores the text but not the units flag, and the reload never shows details.
        Settings.setCurrentInput(newText);
        if (selectorFragment != null) {
            reloadWithText(selectorFragment.getSelectedTab(), newText);
        }
    }

    @Override
    public void onSearch(String searchText, boolean withUnits) {
        // Both values are saved so that applySearch in onResume can restore them.
        Settings.setCurrentInput(searchText);
        Settings.setSearchWithUnits(withUnits);
        if (selectorFragment != null) {
            populateList(selectorFragment.getSelectedTab(), searchText, withUnits);
        }
    }

    @Override
    public void selectCurrentItem() {
        // Checks and scrolls to the first row whose category equals the selected one; when no row
        // matches, the list's check state is left as it was.
        if (listView == null) { return; }
        UnitDefinitions.UnitCategory currentCategory = Settings.getSelectedCategory();
        if (currentCategory != null) {
            for (int i = 0; i < listView.getCount(); i++) {
                CategoryEntry item = (CategoryEntry) listView.getItemAtPosition(i);
                if (item.category == currentCategory) {
                    listView.setItemChecked(i, true);
                    listView.setSelection(i);
                    return;
                }
            }
        }
    }

    @Override
    public void onClearRequested() {
        try {
            // Switches to recent first, so showClearDialog checks that list's row count.
            onTabSelected(2);
            showClearDialog();
        } catch (Exception ignore) { }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_main, container, false);
        // A new selector fragment is made for each view and replaces any earlier one in the
        // container; setupList then binds the list to the kept or freshly built adapter.
        selectorFragment = new ConverterFragment();
        getChildFragmentManager().beginTransaction().replace(R.id.selectorFragContainer, selectorFragment).commit();
        setupList(view);
        return view;
    }
}
