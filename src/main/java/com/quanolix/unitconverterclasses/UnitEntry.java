package com.quanolix.unitconverterclasses;

import com.quanolix.unitconverter.AppState;

import java.util.Calendar;

/**
 * One unit within a category. The constructor used decides which of name, symbol, factor,
 * description and favourite are set; the rest start empty, zero or false.
 */
public class UnitEntry {
    public UnitDefinitions.UnitCategory category;
    public UnitDefinitions.Unit unit;
    public String name;
    public String symbol;
    public double factor;
    public String description;
    public Converter action;
    public boolean favourite;
    public int position;
    public Calendar date;
    public boolean selected;

    /**
     * The name and factor form; symbol and description stay empty.
     */
    public UnitEntry(UnitDefinitions.UnitCategory categoryToSet, UnitDefinitions.Unit unitToSet, String nameToSet, double factorToSet)
    {
        category = categoryToSet;
        unit = unitToSet;
        name = nameToSet;
        symbol = "";
        factor = factorToSet;
        description = "";
        action = null;
        position = 0;
        date = null;
        selected = false;
        favourite = false;
    }

    /**
     * The descriptive form sets factor to 0.0. Constructors without a factor argument that take a
     * description do the same.
     */
    public UnitEntry(UnitDefinitions.UnitCategory categoryToSet, UnitDefinitions.Unit unitToSet, String nameToSet, String symbolToSet, String descriptionToSet)
    {
        category = categoryToSet;
        unit = unitToSet;
        name = nameToSet;
        symbol = symbolToSet;
        factor = 0.0d;
        description = descriptionToSet;
        action = null;
        position = 0;
        date = null;
        selected = false;
        favourite = false;
    }

    /**
     * Entries given only a symbol get factor 1.0.
     */
    public UnitEntry(UnitDefinitions.UnitCategory categoryToSet, UnitDefinitions.Unit unitToSet, String symbolToSet, int positionToSet) {
        category = categoryToSet;
        unit = unitToSet;
        name = "";
        symbol = symbolToSet;
        factor = 1.0d;
        description = "";
        action = null;
        date = null;
        selected = false;
        position = positionToSet;
        favourite = false;
    }

    public UnitEntry(UnitDefinitions.UnitCategory categoryToSet, UnitDefinitions.Unit unitToSet, double factorToSet, int positionToSet) {
        category = categoryToSet;
        unit = unitToSet;
        name = "";
        symbol = "";
        factor = factorToSet;
        description = "";
        action = null;
        date = null;
        selected = false;
        position = positionToSet;
        favourite = false;
    }

    public UnitEntry(UnitDefinitions.UnitCategory categoryToSet, UnitDefinitions.Unit unitToSet, String symbolToSet, double factorToSet, int positionToSet) {
        category = categoryToSet;
        unit = unitToSet;
        name = "";
        symbol = symbolToSet;
        factor = factorToSet;
        description = "";
        action = null;
        date = null;
        selected = false;
        position = positionToSet;
        favourite = false;
    }

    public UnitEntry(UnitDefinitions.UnitCategory categoryToSet, UnitDefinitions.Unit unitToSet, String symbolToSet, String descriptionToSet, int positionToSet) {
        category = categoryToSet;
        unit = unitToSet;
        name = "";
        symbol = symbolToSet;
        factor = 0.0d;
        description = descriptionToSet;
        action = null;
        date = null;
        selected = false;
        position = positionToSet;
        favourite = false;
    }

    public UnitEntry(UnitDefinitions.UnitCategory categoryToSet, UnitDefinitions.Unit unitToSet, String symbolToSet, int positionToSet, boolean favouriteToSet) {
        category = categoryToSet;
        unit = unitToSet;
        name = "";
        symbol = symbolToSet;
        factor = 1.0d;
        description = "";
        action = null;
        date = null;
        selected = false;
        position = positionToSet;
        favourite = favouriteToSet;
    }

    public UnitEntry(UnitDefinitions.UnitCategory categoryToSet, UnitDefinitions.Unit unitToSet, double factorToSet, int positionToSet, boolean favouriteToSet) {
        category = categoryToSet;
        unit = unitToSet;
        name = "";
        symbol = "";
        factor = factorToSet;
        description = "";
        action = null;
        date = null;
        selected = false;
        position = positionToSet;
        favourite = favouriteToSet;
    }

    public UnitEntry(UnitDefinitions.UnitCategory categoryToSet, UnitDefinitions.Unit unitToSet, String symbolToSet, double factorToSet, int positionToSet, boolean favouriteToSet) {
        category = categoryToSet;
        unit = unitToSet;
        name = "";
        symbol = symbolToSet;
        factor = factorToSet;
        description = "";
        action = null;
        date = null;
        selected = false;
        position = positionToSet;
        favourite = favouriteToSet;
    }

    public UnitEntry(UnitDefinitions.UnitCategory categoryToSet, UnitDefinitions.Unit unitToSet, String symbolToSet, String descriptionToSet, int positionToSet, boolean favouriteToSet) {
        category = categoryToSet;
        unit = unitToSet;
        name = "";
        symbol = symbolToSet;
        factor = 0.0d;
        description = descriptionToSet;
        action = null;
        date = null;
        selected = false;
        position = positionToSet;
        favourite = favouriteToSet;
    }

    public void clearDate() {
        date = null;
    }

    public boolean isSelected() {
        return selected;
    }

    /**
     * Always writes through to preferences, when they exist.
     */
    public void setSelected(boolean selectedToSet) {
        setSelectedAndNotify(selectedToSet, false);
    }

    /**
     * With dontNotify true only the field changes and preferences are left alone. Otherwise the
     * selected state is stored as this unit's favourite flag, keyed by category and unit. The
     * favourite field itself is not touched.
     */
    public void setSelectedAndNotify(boolean selectedToSet, boolean dontNotify) {
        selected = selectedToSet;
        if (dontNotify) {
            return;
        }
        // Before preferences exist, only the in-memory flag changes.
        if (AppState.preferences != null) {
            AppState.preferences.setFavouriteUnit(category, unit, selectedToSet);
        }
    }

    /**
     * Stamps the current time and records the unit as recently used.
     */
    public void setDateToNow() {
        setDate(Calendar.getInstance(), false);
    }

    /**
     * With dontNotify true only the field is set. Otherwise, if preferences exist, the unit is
     * added to the recent list.
     */
    public void setDate(Calendar dateToSet, boolean dontNotify) {
        date = dateToSet;
        if (dontNotify) {
            return;
        }
        if (AppState.preferences != null) {
            AppState.preferences.addRecentUnit(category, unit);
        }
    }
}
