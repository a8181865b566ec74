package com.quanolix.unitconverterclasses;

import com.quanolix.unitconverter.Settings;

import java.util.Calendar;

/**
 * Holds the per-slot date entry state for a unit category. A null calendar means no date is set.
 */
public class DateInputState {
    public UnitDefinitions.UnitCategory listener;
    private Calendar calendar;
    private boolean enabled;
    public int slot;
    public String label;
    public boolean locked;
    public boolean changed;


    public DateInputState(UnitDefinitions.UnitCategory listener, int slot) {
        this.listener=listener;
        calendar=null;
        this.enabled=false;
        this.slot=slot;
        this.locked=false;
        changed=false;
    }

    public void clearDate() {
        calendar=null;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public Calendar getCalendar() {
        return calendar;
    }

    public void setEnabled(boolean value) {
        applyEnabled(value,false);
    }
    /**
     * With supressdb true, only the flag changes and the favourite setting is not stored. Nothing
     * is stored either while preferences is null.
     */
    public void applyEnabled(boolean value, boolean supressdb) {
        enabled=value;
        if (!supressdb) {
            if (Settings.preferences != null) {
                Settings.preferences.setFavouriteCategory(listener, value);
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
        calendar=date;
        if (!supressdb) {
            if (Settings.preferences != null) {
                Settings.preferences.addRecentCategory(listener);
            }
        }
    }
}
