package com.quanolix.unitconverterclasses;

import android.content.Context;
import android.content.res.Resources;
import android.view.View;
import android.widget.Button;

import androidx.fragment.app.FragmentManager;

import com.quanolix.unitconverter.ConverterKeyboardFragment;
import com.quanolix.unitconverter.RateUpdateFragment;

import java.util.Calendar;

/**
 * Currency exchange rates: the stored rates behind the currency units, their update dates, and the
 * task that fetches new ones. Shell for now: the members compile, the bodies are filled later.
 */
public abstract class CurrencyRates {

    /**
     * A rate against the currency with the given ISO code.
     */
    public static class RateEntry {
        public String code;
        public double rate;

        public RateEntry(String codeToSet, double rateToSet) {
            code = codeToSet;
            rate = rateToSet;
        }
    }

    public static RateEntry findRate(String code) {
        return null;
    }

    /**
     * Names the currency entries allUnits[from..to], inclusive.
     */
    public static void fillNames(UnitEntry[] entries, int from, int to) {
    }

    public static void clearCache() {
    }

    /**
     * Applies the rates stored by UnitConverterDatabase.getCurrencyRates to the catalog's
     * currency entries.
     */
    public static void loadCurrencies(UnitCatalog catalog) {
    }

    /**
     * The day the rate of the currency was last updated, or null when unknown.
     */
    public static Calendar getUpdateDate(String code) {
        return null;
    }

    public static String normalizeCode(String code) {
        return code;
    }

    public static boolean isSupported(String fromCode, String toCode) {
        return false;
    }

    /**
     * Fetches the rates over HTTP, stores each with setCurrencyRate and reloads them.
     */
    public static class CurrencyUpdateTask {
        public CurrencyUpdateTask(Button button, FragmentManager fragmentManager, Context context, UnitCatalog catalog,
                                  RateUpdateFragment fragment, ConverterKeyboardFragment keyboard, Resources resources, View rootView) {
        }

        public void execute() {
        }
    }
}
