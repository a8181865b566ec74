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
import com.quanolix.unitconverterclasses.UnitEntry;

import common.OnUnitClickListener;
import inputmethod.ConverterHost;

/**
 * One pane's unit list. The child ConverterFragment holds the selected tab and the search text.
 * Tab 0 shows all units of the current category, tabs 1 and 2 use the mode lists, and tab 3 shows
 * search results. isSecondPane picks which Settings slots this pane reads and writes.
 */
public class UnitListFragment extends Fragment implements ConverterHost {

    private ConverterFragment selectorFragment = null;
    private UnitAdapter unitAdapter = null;
    private ListView listView = null;
    /**
     * Package-private and set from outside. It selects the stored tab, filter text and unit
     * selection used by this pane.
     */
    boolean isSecondPane;

    private OnUnitClickListener unitClickListener = null;

    /**
     * Recreates the unit adapter for the selected tab and search text.
     */
    private void refreshUnits() {
        // Does nothing until onCreateView has created the child fragment.
        if (selectorFragment != null) {
            int tabIndex = selectorFragment.getSelectedTab();
            String searchQuery = selectorFragment.getSearchText();
            updateAdapter(tabIndex, searchQuery);
        }
    }

    /**
     * Recreates the unit adapter for the given tab.
     */
    private void reloadUnits(int tabIndex) {
        if (selectorFragment != null) {
            String searchQuery = selectorFragment.getSearchText();
            updateAdapter(tabIndex, searchQuery);
        }
    }

    /**
     * Creates new unit adapter for all or matching units.
     * @param tabIndex Selected tab.
     */
    private void updateAdapter(int tabIndex, String searchQuery) {
        // Without a list view nothing changes, not even unitAdapter. If the lookup returns null or
        // tabIndex is outside 0..3, the field stays null while the list keeps its previous
        // adapter. selectTab and showDeleteDialog then see no units.
        if (listView != null) {
            unitAdapter = null;
            switch (tabIndex) {
                case 0: {              // All
                    UnitEntry[] fullUnits = Settings.converterSession.getUnitsInCategory(Settings.getCurrentCategory());
                    if (fullUnits != null) {
                        unitAdapter = new UnitAdapter(getActivity().getApplicationContext(), R.layout.list_item, fullUnits);
                    }
                    break;
                }

                case 1: {
                    UnitEntry[] fullUnits = Settings.converterSession.getPinnedUnits(Settings.getCurrentCategory());
                    if (fullUnits != null) {
                        unitAdapter = new UnitAdapter(getActivity().getApplicationContext(), R.layout.list_item, fullUnits);
                    }
                    break;
                }

                case 2: {
                    UnitEntry[] fullUnits = Settings.converterSession.getRecentUnits(Settings.getCurrentCategory());
                    if (fullUnits != null) {
                        unitAdapter = new UnitAdapter(getActivity().getApplicationContext(), R.layout.list_item, fullUnits);
                    }
                    break;
                }

                case 3: {       // Search
                    UnitEntry[] fullUnits = Settings.converterSession.searchUnitsInCategory(Settings.getCurrentCategory(), searchQuery);
                    if (fullUnits != null) {
                        // Only the search tab also hands the query to the adapter.
                        unitAdapter = new UnitAdapter(getActivity().getApplicationContext(), R.layout.list_item, fullUnits, searchQuery);
                    }
                    break;
                }
            }

            if (unitAdapter != null) {
                listView.setAdapter(unitAdapter);
            }
        }
    }

    /**
     * Clears the dates of all units in the current category and refreshes the lists.
     */
    private void clearRecentUnits() {
        try {
            // Leaves without changes if preferences or the category is missing.
            if (Settings.preferences == null) {
                return;
            }
            UnitDefinitions.UnitCategory currentCategory = Settings.getCurrentCategory();
            if (currentCategory == null) {
                return;
            }
            // The category's recent units are cleared in preferences before any date is cleared.
            Settings.preferences.clearRecentUnits(currentCategory);

            // Clear dates of units in current category
            for (int i = 0; i < Settings.converterSession.allUnits.length; i++) {
                // Units are matched by category reference. Only units of the current category lose
                // their date.
                if (Settings.converterSession.allUnits[i].category == currentCategory) {
                    Settings.converterSession.allUnits[i].clearDate();
                }
            }
            // Recreate unit adapter
            onTabSelected(2);

            // Refresh the other pane as well
            if (ProFeatures.hintsEnabled) {
                // The other pane is refreshed, and only when it is on tab 2. This step runs only
                // when hintsEnabled is set.
                if (isSecondPane) {
                    if (UnitConverterHelper.primaryFragment != null && UnitConverterHelper.primaryFragment.getSelectedTab() == 2) {
                        UnitConverterHelper.primaryFragment.onTabSelected(2);
                    }
                } else {
                    if (UnitConverterHelper.secondaryFragment != null && UnitConverterHelper.secondaryFragment.getSelectedTab() == 2) {
                        UnitConverterHelper.secondaryFragment.onTabSelected(2);
                    }
                }
            }
        } catch (Exception ex) {
            // Do nothing
        }
    }

    /**
     * Creates unit adapter for all units of the current category.
     */
    private void initAdapter() {
        // Builds the adapter once, with the list_item_default layout rather than list_item. The
        // list view does not exist yet, so onViewCreated attaches it.
        if (unitAdapter == null) {
            UnitEntry[] defaultUnits = Settings.converterSession.getUnitsInCategory(Settings.getCurrentCategory());
            if (defaultUnits != null) {
                unitAdapter = new UnitAdapter(getActivity().getApplicationContext(), R.layout.list_item_default, defaultUnits);
            }
        }
    }

    /**
     * Shows a dialog to confirm clearing the units of the current category.
     */
    private void showDeleteDialog() {
        try {
            // Without an adapter holding at least one unit, no dialog appears.
            if (unitAdapter != null && unitAdapter.getCount() > 0) {
                AlertDialog.Builder deleteBuilder = new AlertDialog.Builder(getActivity());

                deleteBuilder.setTitle(R.string.delete_dialog_title)
                        .setIcon(android.R.drawable.ic_menu_recent_history)
                        .setCancelable(true);

                // The button roles depend on forceRefresh. In the other branch, cancel sits in the
                // positive slot and delete in the negative slot. Either way, delete calls
                // clearRecentUnits.
                if (ProFeatures.forceRefresh) {
                    deleteBuilder.setNegativeButton(android.R.string.cancel,
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    // Don't do anything.
                                }
                            });

                    deleteBuilder.setPositiveButton(R.string.delete,
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    clearRecentUnits();
                                }
                            });
                } else {
                    deleteBuilder.setPositiveButton(android.R.string.cancel,
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    // Don't do anything.
                                }
                            });

                    deleteBuilder.setNegativeButton(R.string.delete,
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    clearRecentUnits();
                                }
                            });
                }

                // Update message text
                if (!TextUtils2.isAnyOf(TextUtils2.getLanguage(), new String[] { "en", "de", "pl", "ro" }) && LanguageHelper.isSupportedLanguage()) {
                    // No message is shown
                } else {
                    // The message is set when the language is en, de, pl or ro, or when
                    // LanguageHelper reports it unsupported. delete_dialog_message must hold one
                    // string format specifier for the category label.
                    deleteBuilder.setMessage(
                            String.format(getActivity().getResources().getString(R.string.delete_dialog_message), getCategoryName(Settings.getCurrentCategory()))
                    );
                }
                deleteBuilder.show();
            }
        } catch (Exception ex) {
            // Do nothing
        }
    }

    /**
     * Returns the label of the given category.
     * @param unitCategory Unit category.
     * @return Name of selected category.
     */
    private String getCategoryName(UnitDefinitions.UnitCategory unitCategory) {
        try {
            // Finds the category entry whose category is the same reference. unitCategory
            // must not be null, because the toString fallback is outside the try.
            for (int categoryIndex = 0; categoryIndex < Settings.converterSession.categories.length; categoryIndex++) {
                CategoryEntry categoryEntry = Settings.converterSession.categories[categoryIndex];
                if (categoryEntry.category == unitCategory) {
                    return categoryEntry.label;
                }
            }
        } catch (Exception ex) {
            // Do nothing
        }

        return unitCategory.toString();
    }
    /**
     * Filters list with given text.
     * @param textFilter Filter used to return units containing this text.
     */
    private void applyFilter(String textFilter) {
        // Stores the text on the child fragment first, then rebuilds for its current tab.
        if (selectorFragment != null) {
            selectorFragment.setSearchText(textFilter);
            updateAdapter(selectorFragment.getSelectedTab(), textFilter);
        }
    }

    private void selectTab(int newIndex) {
        // Indices outside 0..3 are ignored. An empty tab 1 or 2 falls back to tab 0. The recursion
        // ends there because tab 0 never falls back. With a null adapter there is no fallback.
        if (TextUtils2.isIntInRange(newIndex, 0, 3)) {
            if (selectorFragment != null) {
                selectorFragment.setSelectedTab(newIndex, false);
                reloadUnits(newIndex);
                if (unitAdapter != null) {
                    if (TextUtils2.isAnyOf(newIndex, new Integer[] { 1, 2 }) && unitAdapter.getCount() == 0) {
                        selectTab(0);
                    }
                }
            }
        }
    }

    //
    //  Inherited
    //

    /**
     * Handling short menu click events. One short click on a menu item.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        try {
            // Returns the super result even when the delete item was handled.
            if (item.getItemId() == R.id.delete) {
                showDeleteDialog();
            }
        } catch (Exception ex) {
            // Do nothing
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
        try {
            // The delete item is shown only on tab 2 and enabled only when the adapter has units.
            // In dark theme the title colour follows the enabled state.
            if (!ProFeatures.hintsEnabled) {
                MenuItem deleteAction = menu.findItem(R.id.delete);
                if (deleteAction != null) {
                    if (selectorFragment != null) {
                        boolean userCanDelete = selectorFragment.getSelectedTab() == 2;
                        deleteAction.setVisible(userCanDelete);
                        if (userCanDelete) {
                            if (unitAdapter != null) {
                                deleteAction.setEnabled(unitAdapter.getCount() > 0);
                                if (ThemeUtils.isDarkThemeEnabled()) {
                                    ThemeUtils.setMenuItemTitleColor(menu, R.id.delete, R.string.delete, getContext(), deleteAction.isEnabled());
                                }
                            }
                        }
                    }
                }
            }
        } catch (Exception ex) {
            // Do nothing
        }
    }

    @Override // fragment
    public void onResume() {
        super.onResume();

        // Order matters. selectTab may fall back to tab 0, and applyFilter rebuilds using whatever
        // tab is then selected. The checked row is set only after the final adapter is in place.
        selectTab(Settings.getUnitTab(isSecondPane));
        applyFilter(Settings.getUnitValue(isSecondPane));
        selectCurrentItem();
    }

    @Override // view
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        listView = view.findViewById(R.id.list_view);

        if (unitAdapter != null) {
            listView.setAdapter(unitAdapter);
        }
        listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE); // Units can be selected so units list is bold and checked
        ThemeUtils.applyListDivider(listView);

        // Click event handler
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
            @Override
            public void onItemClick(AdapterView<?> parent, final View view, int position, long id)
            {
                try {
                    // Marks the unit's date as now and stores it as this pane's selection. It then
                    // hides the keyboard and notifies the activity. Exceptions are swallowed.
                    if (listView == null) {
                        return;
                    }

                    // Highlight selected
                    listView.setItemChecked(position, true);

                    // Get value from item
                    final UnitEntry item = (UnitEntry) parent.getItemAtPosition(position);
                    if (item != null) {
                        item.setDateToNow();

                        // Keep selection in memory
                        Settings.setUnitSelection(isSecondPane, item.unit);
                    }

                    UnitConverterHelper.hideKeyboard(getActivity());

                    // Notify
                    if (unitClickListener != null && item != null) {
                        unitClickListener.onUnitClicked(isSecondPane, item);
                    }
                } catch (Exception ex) {
                    // Do nothing
                }
            }
        });

        // Long click event handler
        listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> adapterView, final View view, final int position, long l) {
                // Option 0 reuses the short-click path. Option 1 toggles the row's
                // FavouritesButton through performClick. Returning true keeps the short click from
                // also firing.
                final UnitEntry item = (UnitEntry) adapterView.getItemAtPosition(position);
                String[] options = new String[]{
                        getResources().getString(R.string.unit_menu_info),
                        item.isFavourite() ? getResources().getString(R.string.remove_favourite) : getResources().getString(R.string.add_favourite)
                };

                AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                builder.setTitle(item.name)
                        .setIcon(item.isFavourite() ? R.drawable.baseline_favorite_24 : R.drawable.baseline_favorite_border_24)
                        .setItems(options, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                switch (i) {
                                    case 0 : listView.performItemClick(view, position, i); break;
                                    case 1: {
                                        FavouritesButton button = view.findViewById(R.id.unit_fav_button);
                                        button.performClick();
                                    }
                                }
                            }
                        });
                builder.show();

                return true;
            }
        });
    }

    /**
     * Returns the child's selected tab index, or 0 before the child exists.
     */
    int getSelectedTab() {
        if (selectorFragment != null) {
            return selectorFragment.getSelectedTab();
        }

        return 0;
    }

    /**
     * Forces list view to redraw its items.
     */
    public void refreshListView() {
        if (listView != null) {
            listView.invalidateViews();
        }
    }

    /**
     * Recreates the unit list for the selected tab and search text.
     */
    void refreshCategory() {
        refreshUnits();
    }

    //
    //  Inherited
    //

    @Override
    public void onTabSelected(int tabIndex) {
        // The tab is switched, rebuilt and stored for this pane, then the checked row is updated.
        // Nothing happens before the child fragment exists.
        if (selectorFragment != null) {
            selectorFragment.selectTab(tabIndex, false);
            reloadUnits(tabIndex);
            Settings.setUnitTab(isSecondPane, tabIndex);
            selectCurrentItem();
        }
    }

    @Override
    public void selectCurrentItem() {
        if (listView == null) {
            return;
        }

        // The second pane looks up the secondary unit and the first pane the primary unit.
        UnitDefinitions.Unit selectedUnit;
        if (isSecondPane) {
            selectedUnit = Settings.getSecondaryUnit();
        } else {
            selectedUnit = Settings.getPrimaryUnit();
        }

        if (selectedUnit != null) {
            for (int pos = 0; pos < listView.getCount(); pos++) {
                UnitEntry listEntry = (UnitEntry)listView.getItemAtPosition(pos);
                if (listEntry.unit == selectedUnit) {
                    listView.setItemChecked(pos, true);
                    // Stops at the first row whose unit is the same reference. It scrolls only
                    // when that row is at position 3 or later. Example: a match at position 5 is
                    // scrolled to, one at position 2 is not.
                    if (pos >= 3) {
                        listView.setSelection(pos);    // Move item in view with currently selected value
                    }
                    break;
                }
            }
        }
    }

    @Override
    public void onTextChanged(String fieldValue) {
        // The typed text is stored for this pane and also used as the filter for the current tab.
        Settings.setUnitValue(fieldValue, isSecondPane);
        if (selectorFragment != null) {
            updateAdapter(selectorFragment.getSelectedTab(), fieldValue);
        }
    }

    @Override
    public void onSearch(String fieldValue, boolean withUnits) {
        // withUnits is ignored.
        onTextChanged(fieldValue);
    }

    @Override
    public void onClearRequested() {
        // Show delete dialog
        try {
            // Switches to tab 2 first, so the dialog's unit-count check uses the tab-2 list.
            onTabSelected(2);
            showDeleteDialog();
        } catch (Exception ex) {
            // Do nothing
        }
    }

    //
    //  Inherited
    //

    @Override // view
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            // The activity must implement OnUnitClickListener. Otherwise attaching fails with a
            // message naming the activity.
            unitClickListener = (OnUnitClickListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString() + " must implement OnUnitClickListener");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The options menu exists only when hintsEnabled is false. onCreateOptionsMenu and
        // onPrepareOptionsMenu test the same flag.
        if (!ProFeatures.hintsEnabled) {
            setHasOptionsMenu(true);
        }
    }

    @Override // view
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);

        try {
            if (!ProFeatures.hintsEnabled) {
                // Inflate the menu; this adds items to the action bar if it is present.
                inflater.inflate(R.menu.unit_menu, menu);
            }
        } catch (Exception ex) {
            // Do nothing
        }
    }

    @Override // view
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout
        View view = inflater.inflate(R.layout.fragment_unit_list, container, false);

        // Instantiate child fragment
        selectorFragment = new ConverterFragment();
        // A new child fragment replaces the old one each time the view is created. commit() is
        // asynchronous, so the child is not yet attached when initAdapter runs below.
        getChildFragmentManager().beginTransaction().replace(R.id.category_fragment, selectorFragment).commit();

        // Initialize list with units of current category
        initAdapter();

        return view;
    }
}
