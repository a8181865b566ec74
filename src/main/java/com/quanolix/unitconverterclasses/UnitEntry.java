/*
 * Holds one unit in a category, with its display data, the conversion factor and the user's
 * favourite and recent-use state. The overloaded constructors each set either a literal name or a
 * string resource id, along with a symbol, a factor or a description. setFavourite and
 * setDateToNow update the fields and, when Settings.preferences exists, record the change there
 * under this entry's category and unit. The matching ...AndNotify or setDate calls with dontNotify
 * true change only the field.
 */
package com.quanolix.unitconverterclasses;

import com.quanolix.unitconverter.Settings;

import java.util.Calendar;

/**
 * One unit within a category. The constructor used decides which of name, symbol, factor,
 * description, nameResId and britishSpelling are set; the rest start empty, zero or false.
 */
public class UnitEntry {
    public UnitDefinitions.UnitCategory category;
    public UnitDefinitions.Unit unit;
    /**
     * Set directly by the first two constructors; the others leave it empty and set nameResId
     * instead. LanguageHelper.localizeAndSort may overwrite it.
     */
    public String name;
    /**
     * A two-character symbol is read by LanguageHelper.localizeAndSort as a language code.
     */
    public String symbol;
    /**
     * Zero in the description-based constructors, 1.0 where only a symbol and resource id are
     * given.
     */
    public double factor;
    public String description;
    /**
     * No constructor sets this; it stays null until assigned directly.
     */
    public Converter converter;
    public boolean britishSpelling;
    public int nameResId;
    /**
     * Stays empty unless the last constructor supplies it.
     */
    public String converterName = "";
    /**
     * Null until setDate or setDateToNow is called, and again after clearDate.
     */
    public Calendar date;
    public boolean favourite;

    /**
     * Uses a literal name and factor; symbol and description start empty and nameResId is 0.
     */
    public UnitEntry(UnitDefinitions.UnitCategory categoryToSet, UnitDefinitions.Unit unitToSet, String nameToSet, double factorToSet)
    {
        category = categoryToSet;
        unit = unitToSet;
        name = nameToSet;
        symbol = "";
        factor = factorToSet;
        description = "";
        converter = null;
        nameResId = 0;
        date = null;
        favourite = false;
        britishSpelling = false;
    }

    /**
     * Uses a literal name with symbol and description; factor is 0.0.
     */
    public UnitEntry(UnitDefinitions.UnitCategory categoryToSet, UnitDefinitions.Unit unitToSet, String nameToSet, String symbolToSet, String descriptionToSet)
    {
        category = categoryToSet;
        unit = unitToSet;
        name = nameToSet;
        symbol = symbolToSet;
        factor = 0.0d;
        description = descriptionToSet;
        converter = null;
        nameResId = 0;
        date = null;
        favourite = false;
        britishSpelling = false;
    }

    /**
     * Name comes from the resource id; factor defaults to 1.0.
     */
    public UnitEntry(UnitDefinitions.UnitCategory categoryToSet, UnitDefinitions.Unit unitToSet, String symbolToSet, int nameResIdToSet) {
        category = categoryToSet;
        unit = unitToSet;
        name = "";
        symbol = symbolToSet;
        factor = 1.0d;
        description = "";
        converter = null;
        date = null;
        favourite = false;
        nameResId = nameResIdToSet;
        britishSpelling = false;
    }

    public UnitEntry(UnitDefinitions.UnitCategory categoryToSet, UnitDefinitions.Unit unitToSet, double factorToSet, int nameResIdToSet) {
        category = categoryToSet;
        unit = unitToSet;
        name = "";
        symbol = "";
        factor = factorToSet;
        description = "";
        converter = null;
        date = null;
        favourite = false;
        nameResId = nameResIdToSet;
        britishSpelling = false;
    }

    public UnitEntry(UnitDefinitions.UnitCategory categoryToSet, UnitDefinitions.Unit unitToSet, String symbolToSet, double factorToSet, int nameResIdToSet) {
        category = categoryToSet;
        unit = unitToSet;
        name = "";
        symbol = symbolToSet;
        factor = factorToSet;
        description = "";
        converter = null;
        date = null;
        favourite = false;
        nameResId = nameResIdToSet;
        britishSpelling = false;
    }

    /**
     * Description-based entry with factor 0.0.
     */
    public UnitEntry(UnitDefinitions.UnitCategory categoryToSet, UnitDefinitions.Unit unitToSet, String symbolToSet, String descriptionToSet, int nameResIdToSet) {
        category = categoryToSet;
        unit = unitToSet;
        name = "";
        symbol = symbolToSet;
        factor = 0.0d;
        description = descriptionToSet;
        converter = null;
        date = null;
        favourite = false;
        nameResId = nameResIdToSet;
        britishSpelling = false;
    }

    public UnitEntry(UnitDefinitions.UnitCategory categoryToSet, UnitDefinitions.Unit unitToSet, String symbolToSet, int nameResIdToSet, boolean britishSpellingToSet) {
        category = categoryToSet;
        unit = unitToSet;
        name = "";
        symbol = symbolToSet;
        factor = 1.0d;
        description = "";
        converter = null;
        date = null;
        favourite = false;
        nameResId = nameResIdToSet;
        britishSpelling = britishSpellingToSet;
    }

    public UnitEntry(UnitDefinitions.UnitCategory categoryToSet, UnitDefinitions.Unit unitToSet, double factorToSet, int nameResIdToSet, boolean britishSpellingToSet) {
        category = categoryToSet;
        unit = unitToSet;
        name = "";
        symbol = "";
        factor = factorToSet;
        description = "";
        converter = null;
        date = null;
        favourite = false;
        nameResId = nameResIdToSet;
        britishSpelling = britishSpellingToSet;
    }

    public UnitEntry(UnitDefinitions.UnitCategory categoryToSet, UnitDefinitions.Unit unitToSet, String symbolToSet, double factorToSet, int nameResIdToSet, boolean britishSpellingToSet) {
        category = categoryToSet;
        unit = unitToSet;
        name = "";
        symbol = symbolToSet;
        factor = factorToSet;
        description = "";
        converter = null;
        date = null;
        favourite = false;
        nameResId = nameResIdToSet;
        britishSpelling = britishSpellingToSet;
    }

    public UnitEntry(UnitDefinitions.UnitCategory categoryToSet, UnitDefinitions.Unit unitToSet, String symbolToSet, String descriptionToSet, int nameResIdToSet, boolean britishSpellingToSet) {
        category = categoryToSet;
        unit = unitToSet;
        name = "";
        symbol = symbolToSet;
        factor = 0.0d;
        description = descriptionToSet;
        converter = null;
        date = null;
        favourite = false;
        nameResId = nameResIdToSet;
        britishSpelling = britishSpellingToSet;
    }

    /**
     * A unit that the Converter class named by converterNameToSet converts; factor is 0.0.
     */
    public UnitEntry(UnitDefinitions.UnitCategory categoryToSet, UnitDefinitions.Unit unitToSet, String symbolToSet, String descriptionToSet, int nameResIdToSet, boolean britishSpellingToSet, String converterNameToSet) {
        // Delegates so that every other field gets the six-argument constructor's defaults before
        // converterName is set.
        this(categoryToSet, unitToSet, symbolToSet, descriptionToSet, nameResIdToSet, britishSpellingToSet);
        converterName = converterNameToSet;
    }

    public void clearDate() {
        date = null;
    }

    public boolean isFavourite() {
        return favourite;
    }

    /**
     * Always stores the change in preferences when they exist.
     */
    public void setFavourite(boolean favouriteToSet) {
        setFavouriteAndNotify(favouriteToSet, false);
    }

    /**
     * With dontNotify true only the field changes and preferences are left alone. Otherwise the
     * flag is stored as this unit's favourite, keyed by category and unit.
     */
    public void setFavouriteAndNotify(boolean favouriteToSet, boolean dontNotify) {
        favourite = favouriteToSet;
        if (dontNotify) {
            return;
        }
        // Skips storage when preferences are not yet set, so the field change still takes effect.
        if (Settings.preferences != null) {
            Settings.preferences.setFavouriteUnit(category, unit, favouriteToSet);
        }
    }

    /**
     * Uses the current time and, since dontNotify is false, also records the unit as recently
     * used.
     */
    public void setDateToNow() {
        setDate(Calendar.getInstance(), false);
    }

    /**
     * The Calendar is kept as given; a true dontNotify skips adding the unit to the recent list.
     */
    public void setDate(Calendar dateToSet, boolean dontNotify) {
        date = dateToSet;
        if (dontNotify) {
            return;
        }
        if (Settings.preferences != null) {
            Settings.preferences.addRecentUnit(category, unit);
        }
    }
}
