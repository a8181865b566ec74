/*
 * Holds process-wide static state: the current input, unit values, selected units, tabs,
 * categories and locale flags. Tabs, categories and the current tab persist through preferences as
 * strings. Each is read lazily on its first get, guarded by its own loaded flag, and its setter
 * writes both the cache and the store. The other values live only in memory. preferences must be
 * assigned before any persisted getter or setter runs.
 */
package com.quanolix.unitconverter;

import com.quanolix.unitconverterclasses.TextUtils2;
import com.quanolix.unitconverterclasses.UnitCatalog;
import com.quanolix.unitconverterclasses.UnitDefinitions;

public abstract class Settings {
    public static UnitConverterDatabase preferences = null;
    public static UnitCatalog converterSession = new UnitCatalog();
    private static int categoryTab = 0;
    private static int unitFromTab = 0;
    private static int unitToTab = 0;
    private static String currentInput = "";
    private static String fromValue = "";
    private static String toValue = "";
    private static boolean searchWithUnits = false;
    private static UnitDefinitions.UnitCategory selectedCategory = null;
    private static UnitDefinitions.Unit fromUnit = null;
    private static UnitDefinitions.Unit toUnit = null;
    private static AppTab currentTab = AppTab.CATEGORY;
    private static UnitDefinitions.UnitCategory currentCategory = null;
    private static UnitDefinitions.Unit primaryUnit = null;
    private static UnitDefinitions.Unit secondaryUnit = null;
    private static String lastInput = "";
    /**
     * Once a loaded flag is true the stored value is never read again; setters keep the cache
     * current instead.
     */
    private static boolean currentTabLoaded = false;
    private static String currentFragmentKey = "CurrentFragment";
    private static boolean categoryLoaded = false;
    private static String categoryTabKey = "CategoryTab";
    private static boolean[] unitTabLoaded = new boolean[]{false, false};
    private static String[] unitTabKeys = new String[]{"UnitFromTab", "UnitToTab"};
    private static boolean selectedCategoryLoaded = false;
    private static String selectedCategoryKey = "SelectedCategory";
    private static boolean currentCategoryLoaded = false;
    private static String currentCategoryKey = "CurrentCategoryId";
    /**
     * Empty until the first localeChanged call records the locale name.
     */
    private static String localeCache = "";
    private static boolean russianLocale = false;
    public static boolean localizedDigits = false;

    public enum AppTab {
        CATEGORY,
        CONVERSION,
        UNITFROM,
        UNITTO
    }

    /**
     * unitFrom selects index 0 of the key array, otherwise index 1; the stored string is the tab
     * number.
     */
    static void setUnitTab(boolean unitFrom, int tab) {
        if (unitFrom) {
            unitFromTab = tab;
            preferences.setVariable(unitTabKeys[0], Integer.toString(tab));
            return;
        }
        unitToTab = tab;
        preferences.setVariable(unitTabKeys[1], Integer.toString(tab));
    }

    /**
     * The first call only records the locale and detects localized digits, returning false.
     * russianLocale is computed from the cached name before it is replaced, so it describes the
     * previous locale. For example, cache "ru_RU" with current "en_US" sets it true, stores
     * "en_US" and returns true.
     */
    static boolean localeChanged() {
        if (localeCache.equals("")) {
            detectLocalizedDigits();
            localeCache = TextUtils2.getLocaleName();
            return false;
        } else if (localeCache.equals(TextUtils2.getLocaleName())) {
            return false;
        } else {
            russianLocale = false;
            if (!(localeCache == null || localeCache.length() < 2)) {
                if (localeCache.substring(0, 2).equals("ru")) {
                    russianLocale = true;
                }
            }
            localeCache = TextUtils2.getLocaleName();
            return true;
        }
    }

    static boolean isRussianLocale() {
        return russianLocale;
    }

    /**
     * Swaps in memory only; nothing is persisted.
     */
    static void swapUnits() {
        UnitDefinitions.Unit temp = primaryUnit;
        primaryUnit = secondaryUnit;
        secondaryUnit = temp;
    }

    static boolean isSearchWithUnits() {
        return searchWithUnits;
    }

    static String getCurrentInput() {
        return currentInput;
    }

    /**
     * A missing or non-integer stored value keeps the default 0. The flag is set anyway, so the
     * value is not read again.
     */
    static int getCategoryTab() {
        if (!categoryLoaded) {
            String value = preferences.getVariable(categoryTabKey);
            if (TextUtils2.isInt(value)) {
                categoryTab = Integer.parseInt(value);
            }
            categoryLoaded = true;
        }
        return categoryTab;
    }

    /**
     * Matched by the enum constant's toString; with no match the category stays null.
     */
    public static UnitDefinitions.UnitCategory getCurrentCategory() {
        if (!currentCategoryLoaded) {
            String value = preferences.getVariable(currentCategoryKey);
            for (UnitDefinitions.UnitCategory constant : UnitDefinitions.UnitCategory.values()) {
                if (constant.toString().equals(value)) {
                    currentCategory = constant;
                    break;
                }
            }
            currentCategoryLoaded = true;
        }
        return currentCategory;
    }

    /**
     * With no stored match the tab stays CATEGORY.
     */
    static AppTab getCurrentTab() {
        if (!currentTabLoaded) {
            String value = preferences.getVariable(currentFragmentKey);
            for (AppTab tab : AppTab.values()) {
                if (tab.toString().equals(value)) {
                    currentTab = tab;
                    break;
                }
            }
            currentTabLoaded = true;
        }
        return currentTab;
    }

    public static UnitDefinitions.Unit getPrimaryUnit() {
        return primaryUnit;
    }

    static String getLastInput() {
        return lastInput;
    }

    public static UnitDefinitions.Unit getSecondaryUnit() {
        return secondaryUnit;
    }

    static UnitDefinitions.UnitCategory getSelectedCategory() {
        if (!selectedCategoryLoaded) {
            String value = preferences.getVariable(selectedCategoryKey);
            for (UnitDefinitions.UnitCategory constant : UnitDefinitions.UnitCategory.values()) {
                if (constant.toString().equals(value)) {
                    selectedCategory = constant;
                    break;
                }
            }
            selectedCategoryLoaded = true;
        }
        return selectedCategory;
    }

    static String getUnitValue(boolean unitFrom) {
        if (unitFrom) {
            return fromValue;
        }
        return toValue;
    }

    /**
     * Uses the same lazy load as the category tab, separately for the from side (index 0) and the
     * to side (index 1).
     */
    static int getUnitTab(boolean unitFrom) {
        if (unitFrom) {
            if (!unitTabLoaded[0]) {
                String value = preferences.getVariable(unitTabKeys[0]);
                if (TextUtils2.isInt(value)) {
                    unitFromTab = Integer.parseInt(value);
                }
                unitTabLoaded[0] = true;
            }
            return unitFromTab;
        }
        if (!unitTabLoaded[1]) {
            String value = preferences.getVariable(unitTabKeys[1]);
            if (TextUtils2.isInt(value)) {
                unitToTab = Integer.parseInt(value);
            }
            unitTabLoaded[1] = true;
        }
        return unitToTab;
    }

    static void setSearchWithUnits(boolean withUnits) {
        searchWithUnits = withUnits;
    }

    static void setCurrentInput(String value) {
        currentInput = value;
    }

    static void setCategoryTab(int value) {
        categoryTab = value;
        preferences.setVariable(categoryTabKey, Integer.toString(value));
    }

    /**
     * A null value clears only the cached field and leaves the stored value as it was.
     */
    static void setCurrentCategory(UnitDefinitions.UnitCategory value) {
        currentCategory = value;
        if (value != null) {
            preferences.setVariable(currentCategoryKey, value.toString());
        }
    }

    static void setCurrentTab(AppTab value) {
        currentTab = value;
        if (value != null) {
            preferences.setVariable(currentFragmentKey, value.toString());
        }
    }

    static void setPrimaryUnit(UnitDefinitions.Unit value) {
        primaryUnit = value;
    }

    static void setLastInput(String value) {
        lastInput = value;
    }

    // True when the default locale formats numbers with non-ASCII digits
    static void detectLocalizedDigits() {
        // KeyButton.setText reads this flag to treat '.' as numeric.
        localizedDigits = !String.format("%d", 2).trim().equals("2");
    }

    static void setSecondaryUnit(UnitDefinitions.Unit value) {
        secondaryUnit = value;
    }

    static void setSelectedCategory(UnitDefinitions.UnitCategory value) {
        selectedCategory = value;
        if (value != null) {
            preferences.setVariable(selectedCategoryKey, value.toString());
        }
    }

    static void setUnitSelection(boolean unitFrom, UnitDefinitions.Unit unitSelection) {
        if (unitFrom) {
            fromUnit = unitSelection;
        } else {
            toUnit = unitSelection;
        }
    }

    static void setUnitValue(String unitValue, boolean unitFrom) {
        if (unitFrom) {
            fromValue = unitValue;
        } else {
            toValue = unitValue;
        }
    }
}
