/*
 * Shows the conversion screen: two unit buttons plus a child container holding the input method
 * for the session's current from unit, with the to unit's result view attached to it.
 * refreshConverter rebuilds all of this from Settings.converterSession. It runs after the view is
 * created, after applyUnitSelection picks a unit, and after resetConverter calls
 * Settings.swapUnits. The conversion state lives in static Settings fields rather than in the
 * fragment, so each rebuild reads the latest session. The host activity must implement
 * OnKeyboardClickListener; it receives the unit button clicks and a notice after each rebuild.
 */
package com.quanolix.unitconverter;

import android.app.Activity;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.fragment.app.Fragment;

import com.quanolix.unitconverterclasses.LanguageHelper;
import com.quanolix.unitconverterclasses.UnitDefinitions;
import com.quanolix.unitconverterclasses.UnitEntry;
import com.quanolix.unitconverterclasses.UnitSymbols;

import inputmethod.InputMethod;
import inputmethod.DefaultInputMethod;

/**
 * Hosts the input method for the current conversion in a child container. Its from/to unit buttons
 * forward clicks to the activity's OnKeyboardClickListener.
 */
public class ConverterFragment2 extends Fragment {
    /**
     * Replaced on every refreshConverter call and non-null once that call finishes;
     * applyUnitSelection reads its display value before the next rebuild.
     */
    KeyboardBaseFragment inputMethod = null;
    /**
     * Null unless the to unit has its own converter; it is passed to attachResultFragment even
     * when null.
     */
    ResultFragment outputMethod = null;
    /**
     * Set in onAttach from the host activity; each use checks it for null.
     */
    private OnKeyboardClickListener keyboardListener;
    /**
     * Looked up in onCreateView; refreshConverter and resetConverter return at once while either
     * button is null, that is before the view exists.
     */
    private Button firstButton = null;
    private Button secondButton = null;

    /**
     * Labels the unit buttons, picks an input method, sets its unit suffix and result target,
     * swaps it into R.id.converterFrag, restores the last input and then notifies the listener.
     * Button labels and click handlers are set only when hints are disabled.
     */
    private void refreshConverter() {
        if (firstButton == null || secondButton == null) { return; }
        if (!ProFeatures.hintsEnabled) {
            // The prefix and separator strings are wrapped in <i>, and the unit name follows as
            // plain text after a space.
            firstButton.setText(Html.fromHtml("<i>" + getResources().getText(R.string.from) + getResources().getText(R.string.separator) +
                    "</i> " + Settings.converterSession.getFromUnitName()));
            secondButton.setText(Html.fromHtml("<i>" + getResources().getText(R.string.to) + getResources().getText(R.string.separator) +
                    "</i> " + Settings.converterSession.getToUnitName()));

            // unit buttons forward their clicks to the keyboard listener
            firstButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (keyboardListener != null) {
                        // The listener tells the two buttons apart only by the text F or T; both
                        // send the DUMMY key type with the UNITBUTTON tag.
                        keyboardListener.onKeyboardClick(KeyButton.KeyType.DUMMY, "F", InputMethod.UNITBUTTON, null);
                    }
                }
            });
            secondButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (keyboardListener != null) {
                        keyboardListener.onKeyboardClick(KeyButton.KeyType.DUMMY, "T", InputMethod.UNITBUTTON, null);
                    }
                }
            });
        }

        // Cleared first so that the null check after the branches installs the default method
        // whenever no branch set one.
        inputMethod = null;
        if (Settings.converterSession.getFromUnit() != null) {
            // A from unit without its own converter gets a method chosen by category: currency and
            // temperature interval have their own fragments, and every other category gets the
            // default. onKeyboardAttached is called here for each fragment created, but not for
            // one returned by getConverterInputMethod.
            if (Settings.converterSession.getFromUnit().converter == null) {
                UnitDefinitions.UnitCategory category = Settings.getCurrentCategory();
                if (category == UnitDefinitions.UnitCategory.CURRENCY) {
                    inputMethod = new RateUpdateFragment();
                    inputMethod.onKeyboardAttached(getActivity());
                } else if (category == UnitDefinitions.UnitCategory.TEMPERATUREINTERVAL) {
                    inputMethod = new TemperatureIntervalFragment();
                    inputMethod.onKeyboardAttached(getActivity());
                } else {
                    inputMethod = new DefaultInputMethod();
                    inputMethod.onKeyboardAttached(getActivity());
                }
            } else {
                inputMethod = Settings.converterSession.getFromUnit().converter.getConverterInputMethod(getActivity());
            }
        }
        // Reached when there is no from unit or when the unit's converter returned null.
        if (inputMethod == null) {
            inputMethod = new DefaultInputMethod();
            inputMethod.onKeyboardAttached(getActivity());
        }
        // In Russian the unit symbol is used, falling back to the full name when getSymbol returns
        // an empty string; other languages use the name.
        if (Settings.converterSession.getFromUnitName() != null) {
            if (LanguageHelper.isRussian()) {
                String unitAbbreviation = UnitSymbols.getSymbol(Settings.converterSession.getFromUnit().unit);
                if (unitAbbreviation.equals("")) {
                    inputMethod.setUnitSuffix(Settings.converterSession.getFromUnitName());
                } else {
                    inputMethod.setUnitSuffix(unitAbbreviation);
                }
            } else {
                inputMethod.setUnitSuffix(Settings.converterSession.getFromUnitName());
            }
        }
        // The result view comes only from the to unit's converter; otherwise null is passed on.
        outputMethod = null;
        if (Settings.converterSession.getToUnit() != null && Settings.converterSession.getToUnit().converter != null) {
            outputMethod = Settings.converterSession.getToUnit().converter.getConverterOutputMethod();
        }
        // Uses the same symbol-or-name rule as the suffix; nothing is attached when the to unit
        // has no name.
        if (Settings.converterSession.getToUnitName() != null) {
            if (LanguageHelper.isRussian()) {
                String unitAbbreviation = UnitSymbols.getSymbol(Settings.converterSession.getToUnit().unit);
                if (unitAbbreviation.equals("")) {
                    inputMethod.attachResultFragment(outputMethod, Settings.converterSession.getToUnitName());
                } else {
                    inputMethod.attachResultFragment(outputMethod, unitAbbreviation);
                }
            } else {
                inputMethod.attachResultFragment(outputMethod, Settings.converterSession.getToUnitName());
            }
        }
        // attach fragment
        getChildFragmentManager().beginTransaction().replace(R.id.converterFrag, inputMethod).commit();

        // recover last input
        if (Settings.getLastInput().equals("")) {
            // With no saved input, the method's base input is passed through
            // onInputChanged.
            inputMethod.onInputChanged(inputMethod.getBaseInput());
        } else {
            // A saved input, such as the display value kept by applyUnitSelection when only the to
            // unit changes, is fed back in so the value survives the rebuild.
            inputMethod.onInputChanged(Settings.getLastInput());
        }
        // Sent after every rebuild, with empty text and the CONVERTERKEYBOARD tag, so the host can
        // react to the new input method.
        if (keyboardListener != null) {
            keyboardListener.onKeyboardClick(KeyButton.KeyType.DUMMY, "", InputMethod.CONVERTERKEYBOARD, null);
        }
    }

    /**
     * Wires the shared logo button to resetConverter and makes it visible, but only when
     * ProFeatures.forceRefresh is set and the helper holds a logo button.
     */
    private void setupResetButton() {
        if (!ProFeatures.forceRefresh) { return; }
        if (UnitConverterHelper.logoButton == null) { return; }
        UnitConverterHelper.logoButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                resetConverter();
            }
        });
        UnitConverterHelper.logoButton.setVisibility(View.VISIBLE);
    }

    /**
     * Clears the input, swaps the primary and secondary units, rebuilds the session and the
     * converter, then stores the new pair as this category's default. The input is cleared before
     * refreshConverter runs, so the new method starts from its base input instead of a value
     * entered for the old from unit.
     */
    private void resetConverter() {
        if (firstButton == null || secondButton == null) { return; }
        // With hints enabled, other fragments are notified before the change and updated after it.
        if (ProFeatures.hintsEnabled) {
            UnitConverterHelper.notifyFragmentsChanged();
        }
        Settings.setLastInput("");
        Settings.swapUnits();
        Settings.converterSession.setConversion(Settings.getCurrentCategory(),
                Settings.getPrimaryUnit(), Settings.getSecondaryUnit());
        refreshConverter();
        if (ProFeatures.hintsEnabled) {
            UnitConverterHelper.updateFragments();
        }
        // Stored under the current category; UnitListFragment2 reads defaults back through
        // getConversionDefault when a category row is picked.
        if (Settings.preferences != null) {
            Settings.preferences.setConversionDefault(Settings.getCurrentCategory(),
                    Settings.getPrimaryUnit(), Settings.getSecondaryUnit());
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Resets only if the helper accepts this key now; otherwise the conversion fragment is
        // refreshed instead.
        if (item.getItemId() == R.id.reset_button) {
            if (UnitConverterHelper.shouldAcceptKey(R.id.reset_button)) {
                resetConverter();
            } else {
                UnitConverterHelper.refreshConversionFragment();
            }
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Does nothing while the fragment has no activity, and any exception from recreate is
     * swallowed.
     */
    void recreateActivity() {
        try {
            Activity activity = getActivity();
            if (activity != null) {
                activity.recreate();
            }
        } catch (Exception ignore) { }
    }

    /**
     * Changing the from unit clears the input. Changing the to unit saves the current display
     * value, so refreshConverter restores the same amount against the new target.
     */
    public void applyUnitSelection(boolean first, UnitEntry selectedUnit) {
        if (first) {
            Settings.setLastInput("");
            Settings.setPrimaryUnit(selectedUnit.unit);
        } else {
            // Must be read before refreshConverter replaces inputMethod.
            Settings.setLastInput(inputMethod.getDisplayValue());
            Settings.setSecondaryUnit(selectedUnit.unit);
        }
        Settings.converterSession.setConversion(Settings.getCurrentCategory(),
                Settings.getPrimaryUnit(), Settings.getSecondaryUnit());
        refreshConverter();
    }

// FRAGMENT EVENTS ================================================================================

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The cast fails at attach time, with a message naming the activity, when the activity
        // lacks the interface.
        try {
            // The host activity must implement OnKeyboardClickListener.
            keyboardListener = (OnKeyboardClickListener) activity;
        } catch (ClassCastException cce) {
            throw new ClassCastException(activity.toString()
                    + " must implement OnKeyboardClickListener");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without this flag the fragment's onCreateOptionsMenu and onOptionsItemSelected are not
        // called.
        setHasOptionsMenu(true);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        // Inflates only when the reset item is not present yet, so creating the menu again does
        // not add a second copy.
        if (UnitConverterHelper.isMenuItemMissing(menu, R.id.reset_button)) {
            inflater.inflate(R.menu.conversion_fragment_menu, menu);
        }
        // The reset item is hidden unless showSwapUnitsButton is set.
        if (!ProFeatures.showSwapUnitsButton) {
            ProFeatures.hideMenuItem(menu, R.id.reset_button);
        }
        // In dark theme the visible reset item is given the reset_settings_action title.
        if (ThemeUtils.isDarkThemeEnabled()) {
            if (ProFeatures.showSwapUnitsButton) {
                ThemeUtils.setMenuItemTitle(menu, R.id.reset_button, R.string.reset_settings_action, this.getContext());
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        // Hides the tab bar and finds the unit buttons before building the converter;
        // refreshConverter returns early if it runs before the buttons are found.
        View view = inflater.inflate(R.layout.fragment_converter, container, false);
        setMenuVisibility(true);
        view.findViewById(R.id.tab_bar).setVisibility(View.GONE);
        firstButton = view.findViewById(R.id.first_units_button);
        secondButton = view.findViewById(R.id.second_units_button);
        refreshConverter();
        // Runs after refreshConverter, so a reset tap finds the buttons and the session already
        // set up.
        setupResetButton();
        // container is null when the view has no parent, and font sizing is then skipped.
        if (container != null) {
            UnitConverterHelper.applyFontSize(container.getContext(), firstButton);
            UnitConverterHelper.applyFontSize(container.getContext(), secondButton);
        }
        UnitConverterHelper.updateHintVisibility(view, getContext(), this.getResources());
        // Errors from theme styling are ignored, so the view is still returned.
        try {
            if (ThemeUtils.isDarkTheme()) {
                // set converter background
                view.findViewById(R.id.converterContainer).setBackgroundColor(-14671580);
                if (!ProFeatures.hintsEnabled) {
                    ThemeUtils.applyButtonStyle(firstButton, this.getResources());
                    ThemeUtils.applyButtonStyle(secondButton, this.getResources());
                }
            }
        } catch (Exception ignore) { }
        return view;
    }

    @Override
    public void onDestroyView() {
        // Hides this fragment's menu items once its view is being destroyed; a new view shows them
        // again.
        setMenuVisibility(false);
        super.onDestroyView();
    }
}
