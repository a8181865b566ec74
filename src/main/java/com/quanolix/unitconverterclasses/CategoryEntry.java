/*
 * Holds one category's list state: a favourite flag and a recent-use date. Each is set through
 * methods that by default also write the change to the database in Settings.preferences, and a
 * supressdb flag skips that write.
 */
package com.quanolix.unitconverterclasses;

import com.quanolix.unitconverter.Settings;

import java.util.Calendar;

/**
 * A category in the catalog's list, with its favourite flag. A null calendar means no date is set.
 */
public class CategoryEntry {
    public UnitDefinitions.UnitCategory category;
    private Calendar calendar;
    private boolean favourite;
    public int nameResId;
    public String label;
    public boolean unitNamesLoaded;
    public boolean unitStateLoaded;


    /**
     * The entry starts as neither favourite nor dated; label stays null until other code sets it.
     */
    public CategoryEntry(UnitDefinitions.UnitCategory category, int nameResId) {
        this.category=category;
        calendar=null;
        this.favourite=false;
        this.nameResId=nameResId;
        this.unitNamesLoaded=false;
        unitStateLoaded=false;
    }

    /**
     * Only the in-memory date is cleared; nothing is written to the database.
     */
    public void clearDate() {
        calendar=null;
    }

    public boolean isFavourite() {
        return favourite;
    }

    public Calendar getCalendar() {
        return calendar;
    }

    public void setFavourite(boolean value) {
        // Always writes through, because supressdb is passed as false.
        applyFavourite(value,false);
    }
    /**
     * With supressdb true, only the flag changes and the favourite setting is not stored. Nothing
     * is stored either while preferences is null.
     */
    public void applyFavourite(boolean value, boolean supressdb) {
        favourite=value;
        if (!supressdb) {
            if (Settings.preferences != null) {
                Settings.preferences.setFavouriteCategory(category, value);
            }
        }
    }

    public void setDateToNow() {
        setDate(Calendar.getInstance(),false);
    }

    /**
     * Records the category as recent unless supressdb is set. setDateToNow always records it.
     */
    public void setDate(Calendar date,boolean supressdb) {
        // The date is kept in memory even when preferences is null. Only the category is written,
        // not the date itself.
        calendar=date;
        if (!supressdb) {
            if (Settings.preferences != null) {
                Settings.preferences.addRecentCategory(category);
            }
        }
    }
}
