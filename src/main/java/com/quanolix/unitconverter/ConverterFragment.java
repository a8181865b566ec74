/*
 * Shows four category tabs plus a search box and a units switch, and forwards user actions to the
 * host activity. Tab clicks go out through OnCategoryTabClickListener; search text and switch
 * changes go out as STANDARD key events through OnKeyboardClickListener. Each event carries the
 * parent fragment cast to ConverterHost. onAttach must run before onCreateView, because the
 * handlers wired there use both listeners. setSelectedTab is the shared control point: it records
 * the tab and the withUnits flag and switches the search views on or off, while the accessors look
 * views up through the activity if the fields are still null.
 */
package com.quanolix.unitconverter;

import android.app.Activity;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Switch;

import androidx.fragment.app.Fragment;

import inputmethod.InputMethod;
import inputmethod.ConverterHost;
import ui.OnCategoryTabClickListener;

public class ConverterFragment extends Fragment {

    /**
     * Both listeners are the host activity itself, assigned in onAttach; only the switch handler
     * below checks for null before using one.
     */
    private OnCategoryTabClickListener categoryListener;
    private OnKeyboardClickListener keyboardListener;
    /**
     * Index 0 is the unit tab, 1 prefix, 2 format and 3 search, and index 3 is the only one that
     * shows the search views.
     */
    private Tab [] tabs = new Tab[4];
    /**
     * Written only by setSelectedTab and read back by getSelectedTab.
     */
    private int selectedTab = 0;
    /**
     * Read by the search text watcher: even with the switch checked, text changes report SEARCHBOX
     * unless this is true.
     */
    private boolean withUnits = false;
    /**
     * These three views are filled either in onCreateView or lazily by the accessors through
     * getActivity().findViewById, which needs the fragment attached and its layout in the
     * activity.
     */
    private LinearLayout unitsLayout = null;
    private EditText searchBox = null;
    private Switch unitsSwitch = null;

    /**
     * The null checks let this run before the view exists, and the fields are still updated.
     * showUnitsSwitch is also kept in withUnits, which the search text watcher reads.
     */
    void setSelectedTab(int tab, boolean showUnitsSwitch) {

        //If in search tab, show the units switch, if supported
        selectedTab = tab;
        withUnits = showUnitsSwitch;
        // For tab 0 to 3 exactly one tab ends up checked; an out-of-range value such as 5 unchecks
        // all four.
        for (int i = 0; i < tabs.length; i++) {
            if (tabs[i] != null) tabs[i].setChecked(i == tab);
        }
        if (unitsLayout != null) unitsLayout.setVisibility(tab == 3 ? View.VISIBLE : View.GONE);
        if (searchBox != null) searchBox.setVisibility(tab == 3 ? View.VISIBLE : View.GONE);
        if (unitsSwitch != null) {
            // The switch shows only when both conditions hold, e.g. tab 3 with showUnitsSwitch
            // false hides it while the search box stays visible.
            unitsSwitch.setVisibility(tab == 3  && showUnitsSwitch ? View.VISIBLE : View.GONE);

            // setChecked(false) fires the switch listener if it was checked, sending a SEARCHBOX
            // event that clears the flag; setSearchWithUnits(false) covers the unchanged case.
            if (!ProFeatures.showUnitsToggle) {
                unitsSwitch.setChecked(false);
                Settings.setSearchWithUnits(false);
            }
        }

        // Leaving the search tab dismisses the soft keyboard; selecting tab 3 leaves it as it is.
        if (tab != 3) UnitConverterHelper.hideKeyboard(getActivity());
    }

    boolean isUnitsSwitchChecked() {
        // Lazy lookup through the activity, so this requires the fragment to be attached.
        if (unitsSwitch == null) unitsSwitch = getActivity().findViewById(R.id.search_units_switch);
        return unitsSwitch.isChecked();
    }

    /**
     * Returns the current text of the search box, looking the box up on first use.
     */
    String getSearchText() {
        if (searchBox == null) searchBox = getActivity().findViewById(R.id.search_edittext);
        return searchBox.getText().toString();
    }

    int getSelectedTab() {
        return selectedTab;
    }

    /**
     * Changing the checked state fires the switch listener, which sends a key event to the host
     * and stores the value through Settings.setSearchWithUnits.
     */
    void setUnitsSwitchChecked(boolean value) {
        if (unitsSwitch == null) unitsSwitch = getActivity().findViewById(R.id.search_units_switch);
        unitsSwitch.setChecked(value);
    }

    /**
     * setText fires the text watcher, so this also sends the new text to the host as a STANDARD
     * key event.
     */
    void setSearchText(String value) {
        if (searchBox == null) searchBox = getActivity().findViewById(R.id.search_edittext);
        searchBox.setText(value);
    }

    /**
     * Delegates straight to setSelectedTab with the same arguments.
     */
    void selectTab(int newTab, boolean showUnitsSwitch) {
        setSelectedTab(newTab, showUnitsSwitch);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        //Make sure host implement category and keyboard
        try {
            // Casting here fails at once with a message naming the missing interface, rather than
            // later inside a click handler.
            categoryListener = (OnCategoryTabClickListener) activity;
        } catch(ClassCastException e) {
            throw new ClassCastException(activity.toString() + " must implement OnCategoryTabClickListener");
        }
        try {
            keyboardListener = (OnKeyboardClickListener) activity;
        } catch(ClassCastException e) {
            throw new ClassCastException(activity.toString() + " must implement OnKeyboardClickListener");
        }
    }

    @Override
    public void onCreate(Bundle bundle) {

        super.onCreate(bundle);
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The converter panel starts hidden, and nothing in this class shows it again.
        final View view = inflater.inflate(R.layout.fragment_converter, container, false);
        view.findViewById(R.id.converter_panel).setVisibility(View.GONE);

        //Create the tabs
        tabs[0] = view.findViewById(R.id.unit_tab);
        tabs[0].setupWithLabelRes(getActivity().getApplicationContext(), R.drawable.ic_tab_unit, R.string.unit_label, true, 0);
        // Each tab handler passes its own index and the parent fragment, so any parent fragment
        // must implement ConverterHost or the cast throws.
        tabs[0].setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                categoryListener.onCategoryTabClick(0, (ConverterHost) getParentFragment());
            }
        });
        tabs[1] = view.findViewById(R.id.prefix_tab);
        tabs[1].setupWithLabelRes(getActivity().getApplicationContext(), R.drawable.ic_tab_prefix, R.string.prefix_label, false, 1);
        tabs[1].setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                categoryListener.onCategoryTabClick(1, (ConverterHost) getParentFragment());
            }
        });
        tabs[2] = view.findViewById(R.id.format_tab);
        tabs[2].setupWithLabelRes(getActivity().getApplicationContext(), R.drawable.ic_tab_format, R.string.format_label, false, 2);
        tabs[2].setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                categoryListener.onCategoryTabClick(2, (ConverterHost) getParentFragment());
            }
        });
        tabs[2].setOnLongClickListener(new View.OnLongClickListener(){
            @Override
            public boolean onLongClick(View v) {
                categoryListener.onCategoryTabLongClick((ConverterHost) getParentFragment());
                // Returning false leaves the long press unconsumed, so releasing it can still fire
                // the format tab's click handler above.
                return false;
            }
        });
        tabs[3] = view.findViewById(R.id.search_tab);
        tabs[3].setupWithLabelRes(getActivity().getApplicationContext(), android.R.drawable.ic_menu_search, android.R.string.search_go, false, 3);
        tabs[3].setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                categoryListener.onCategoryTabClick(3, (ConverterHost) getParentFragment());
            }
        });

        //On-click event for clearing the search box and resetting units toggle
        if (searchBox == null) searchBox = view.findViewById(R.id.search_edittext);
        // Clearing sends an empty-text event through the watcher first; unchecking then fires the
        // switch listener only if it was checked.
        View clearButton = view.findViewById(R.id.search_clear_button);
        clearButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (searchBox == null) searchBox = view.findViewById(R.id.search_edittext);
                searchBox.setText("");
                if (unitsSwitch != null) unitsSwitch.setChecked(false);
            }
        });

        // The units views are cached from the freshly inflated view, so the handlers below can use
        // them before setSelectedTab runs.
        if (unitsLayout == null) unitsLayout = view.findViewById(R.id.search_units_layout);
        if (unitsSwitch == null) unitsSwitch = view.findViewById(R.id.search_units_switch);

        // Only onTextChanged acts: every edit, including programmatic setText, sends the whole
        // current text to the host.
        searchBox.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                //If units switch is hidden or not checked, set button source to SEARCHBOX
                final InputMethod source = withUnits && unitsSwitch != null && unitsSwitch.isChecked() ? InputMethod.SEARCHBOXWITHUNITS : InputMethod.SEARCHBOX;
                keyboardListener.onKeyboardClick(KeyButton.KeyType.STANDARD, s.toString(), source, (ConverterHost) getParentFragment());
            }
            @Override
            public void afterTextChanged(Editable s) {
            }
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }
        });

        //Add listener to call OnKeyboardClickListener.onKeyboardClick when the units switch changes
        unitsSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener(){
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Guards against events fired before the listener and search box are set, such as
                // a setChecked call made during setup.
                if (keyboardListener == null || searchBox == null ) return;
                // Unlike the text watcher, the source here follows isChecked alone and ignores
                // withUnits.
                final InputMethod source = isChecked ? InputMethod.SEARCHBOXWITHUNITS : InputMethod.SEARCHBOX;
                keyboardListener.onKeyboardClick(KeyButton.KeyType.STANDARD, searchBox.getText().toString(), source, (ConverterHost) getParentFragment());
                // searchWithUnits follows the switch state; setSelectedTab clears both when the
                // toggle feature is off.
                Settings.setSearchWithUnits(isChecked);

            }
        });

        unitsSwitch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

        // In tablet mode the fragment's whole view is hidden and resetUnitsAndFormats runs each
        // time the view is created; failures are swallowed so the view is still returned.
        if (ProFeatures.tabletMode) {
            try {
                //If tablet mode is enabled, hide the converter fragment
                view.setVisibility(View.GONE);
                UnitConverterHelper.resetUnitsAndFormats();
            } catch (Exception ex) {
                //Ignore failures
            }
        }

        try {
            // Any styling failure is swallowed, leaving the default look, so onCreateView still
            // returns the view.
            if (ThemeUtils.isDarkTheme()) {

                //Themed dark colors
                unitsLayout.setBackgroundColor(0xFF008577);
                unitsSwitch.setBackgroundResource(R.drawable.switch_background_dark);
                ThemeUtils.applyEditTextStyle(searchBox);
            }

        } catch (Exception e) {
            //Ignore errors
        }

        return view;
    }
}
