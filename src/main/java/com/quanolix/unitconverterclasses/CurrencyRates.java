/*
 * Keeps currency units convertible. loadCurrencies copies rates from the database into the factor
 * of each plain currency entry and records their dates. normalizeCode and isSupported route
 * historical currencies through their fixed rates, and fillNames gives currency entries readable
 * names. CurrencyUpdateTask downloads a fresh list on one background thread and writes it to the
 * database. Back on the main thread it clears the cache, reloads the rates and resets the
 * conversion so the new factors take effect. updateDates and loadedCatalog are static and shared
 * by every caller, so clearCache must come before loadCurrencies for a reload to read the database
 * again.
 */
package com.quanolix.unitconverterclasses;

import android.content.Context;
import android.content.res.Resources;
import android.os.Handler;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import androidx.fragment.app.FragmentManager;

import com.quanolix.unitconverter.ConverterFragment2;
import com.quanolix.unitconverter.ConverterKeyboardFragment;
import com.quanolix.unitconverter.KeyButton;
import com.quanolix.unitconverter.R;
import com.quanolix.unitconverter.RateUpdateFragment;
import com.quanolix.unitconverter.Settings;
import com.quanolix.unitconverter.UnitConverterDatabase;
import com.quanolix.unitconverter.UnitConverterHelper;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Calendar;
import java.util.Currency;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

import inputmethod.InputMethod;

/**
 * Currency exchange rates: the stored rates behind the currency units, their update dates, and the
 * task that fetches new ones.
 *
 * Rates are units of a currency per 1 USD, the first unit of the CURRENCY category; a currency
 * entry's factor is its rate (USD's is 1). Entries carry their ISO code in description. A currency
 * without a stored rate keeps factor 0, so nothing is converted with a made-up rate.
 *
 * The rates come from the URL in the default SharedPreferences key currency_rates_url, else the
 * string resource of that name, as plain text: one "CODE RATE" per line (for example "EUR 0.92"),
 * blank lines and lines starting with # ignored.
 * stubs/RatesServer.java serves such a file locally in place of the outside service.
 */
public abstract class CurrencyRates {

    /**
     * The currency the downloaded and stored rates are quoted against.
     */
    private static final String BASE_CODE = "USD";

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

    /**
     * The official fixed conversion rates of the historical currencies: units of the old currency
     * per 1 unit of the currency that replaced it.
     */
    private static final Map<String, RateEntry> HISTORICAL_RATES = new HashMap<String, RateEntry>();

    static {
        // Each value is how many old units made one unit of the named currency. For example 1 EUR
        // = 1.95583 DEM, so 100 DEM is 100 / 1.95583 ≈ 51.13 EUR.
        HISTORICAL_RATES.put("ATS", new RateEntry("EUR", 13.7603));
        HISTORICAL_RATES.put("BEF", new RateEntry("EUR", 40.3399));
        HISTORICAL_RATES.put("CYP", new RateEntry("EUR", 0.585274));
        HISTORICAL_RATES.put("EEK", new RateEntry("EUR", 15.6466));
        HISTORICAL_RATES.put("DEM", new RateEntry("EUR", 1.95583));
        HISTORICAL_RATES.put("FIM", new RateEntry("EUR", 5.94573));
        HISTORICAL_RATES.put("FRF", new RateEntry("EUR", 6.55957));
        HISTORICAL_RATES.put("GRD", new RateEntry("EUR", 340.750));
        HISTORICAL_RATES.put("IEP", new RateEntry("EUR", 0.787564));
        HISTORICAL_RATES.put("ITL", new RateEntry("EUR", 1936.27));
        HISTORICAL_RATES.put("LUF", new RateEntry("EUR", 40.3399));
        HISTORICAL_RATES.put("MCF", new RateEntry("EUR", 6.55957));
        HISTORICAL_RATES.put("MTL", new RateEntry("EUR", 0.4293));
        HISTORICAL_RATES.put("NLG", new RateEntry("EUR", 2.20371));
        HISTORICAL_RATES.put("PTE", new RateEntry("EUR", 200.482));
        HISTORICAL_RATES.put("SIT", new RateEntry("EUR", 239.640));
        HISTORICAL_RATES.put("SKK", new RateEntry("EUR", 30.1260));
        HISTORICAL_RATES.put("ESP", new RateEntry("EUR", 166.386));
        HISTORICAL_RATES.put("SML", new RateEntry("EUR", 1936.27));
        HISTORICAL_RATES.put("VAL", new RateEntry("EUR", 1936.27));
        // PLZ converts through PLN rather than EUR, so normalizeCode returns PLN for it.
        HISTORICAL_RATES.put("PLZ", new RateEntry("PLN", 10000));
    }

    /**
     * Update dates by ISO code, filled by loadCurrencies.
     */
    private static final Map<String, Calendar> updateDates = new HashMap<String, Calendar>();

    /**
     * The catalog whose factors hold the stored rates; null after clearCache.
     */
    private static UnitCatalog loadedCatalog = null;

    /**
     * The fixed rate of a historical currency against its replacement, or null for any other
     * code.
     */
    public static RateEntry findRate(String code) {
        return HISTORICAL_RATES.get(code);
    }

    /**
     * Names the currency entries allUnits[from..to], inclusive, for languages without translated
     * currency names: the system's name of the ISO code in the default locale, else the default
     * resource name, else the code.
     */
    public static void fillNames(UnitEntry[] entries, int from, int to) {
        // With no open session the context is null, and only the system name or the code can be
        // used.
        Context context = Settings.converterSession != null ? Settings.converterSession.context : null;
        // The bounds are clamped: a negative from starts at 0 and a to past the end stops at the
        // last entry.
        for (int i = Math.max(from, 0); i < entries.length && i <= to; i++) {
            UnitEntry entry = entries[i];
            // Entries of other categories are skipped, so a range may span categories.
            if (entry.category != UnitDefinitions.UnitCategory.CURRENCY)
                continue;
            String code = stripCode(entry.description);
            String name = "";
            try {
                // Currency.getInstance throws for a code that is not an ISO 4217 code; the catch
                // leaves name empty so the fallbacks below apply.
                name = Currency.getInstance(code).getDisplayName(Locale.getDefault());
                // The system gives back the code itself when it knows no name for it.
                if (name.equals(code))
                    name = "";
            } catch (Exception ignored) {
            }
            // A nameResId of 0 or less means the entry has no resource name.
            if (name.equals("") && context != null && entry.nameResId > 0) {
                try {
                    name = context.getResources().getString(entry.nameResId);
                } catch (Exception ignored) {
                }
            }
            if (name.equals(""))
                name = code;
            entry.name = name;
        }
    }

    /**
     * Forgets the loaded dates, so the next loadCurrencies reads the stored rates again.
     */
    public static void clearCache() {
        updateDates.clear();
        loadedCatalog = null;
    }

    /**
     * Applies the rates stored by UnitConverterDatabase.getCurrencyRates to the catalog's
     * currency entries and caches their dates. Reads the database once per catalog until
     * clearCache.
     */
    public static void loadCurrencies(UnitCatalog catalog) {
        if (catalog == null || catalog.allUnits == null || Settings.preferences == null)
            return;
        // This is an identity check: the same catalog object returns at once, while a different
        // catalog, or any catalog after clearCache, reads the database again.
        if (catalog == loadedCatalog)
            return;

        Map<String, UnitEntry> entries = new HashMap<String, UnitEntry>();
        for (UnitEntry entry : catalog.allUnits) {
            // Historical currencies keep factor 0: their converter works through the fixed rate.
            if (entry != null && entry.category == UnitDefinitions.UnitCategory.CURRENCY && entry.converterName.equals(""))
                entries.put(stripCode(entry.description), entry);
        }
        UnitEntry base = entries.get(BASE_CODE);
        // The base always gets factor 1, whatever the database holds for it.
        if (base != null)
            base.factor = 1.0;

        // Dates are cleared before reading, so only the rows just read remain. A date is recorded
        // even for a code with no catalog entry or a rate of 0 or below.
        updateDates.clear();
        UnitConverterDatabase.CurrencyRateCursor cursor = null;
        try {
            cursor = Settings.preferences.getCurrencyRates();
            while (cursor.moveToNext()) {
                String code = cursor.getSymbol();
                double rate = cursor.getExchangeRate();
                UnitEntry entry = entries.get(code);
                // A row "EUR 0.92" sets EUR's factor to 0.92, meaning 0.92 EUR per 1 USD. A rate
                // of 0 or below leaves the old factor, and any stored row for the base is ignored.
                if (entry != null && entry != base && rate > 0)
                    entry.factor = rate;
                updateDates.put(code, cursor.getRateDate());
            }
            // This is set only after every row is read. If reading throws, the factors applied so
            // far stay, but the catalog is not marked loaded, so the next call reads again.
            loadedCatalog = catalog;
        } catch (Exception ignored) {
        } finally {
            // The cursor is closed on both success and failure.
            if (cursor != null)
                cursor.close();
        }
    }

    /**
     * The day the rate of the currency was last updated, or null when unknown.
     */
    public static Calendar getUpdateDate(String code) {
        return code == null ? null : updateDates.get(code);
    }

    /**
     * The ISO code in a unit description (which may carry a symbol after a tab), with a historical
     * currency replaced by the currency whose rate it converts through.
     */
    public static String normalizeCode(String code) {
        // Examples: "DEM\tDM" strips to DEM and returns EUR, "USD" returns USD, and null returns
        // "".
        String stripped = stripCode(code);
        RateEntry historical = findRate(stripped);
        return historical != null ? historical.code : stripped;
    }

    /**
     * True when the pair converts without market rates: the same currency on both sides, or two
     * currencies tied by fixed rates to one whose rate is loaded.
     */
    public static boolean isSupported(String fromCode, String toCode) {
        // Examples: DEM to FRF both normalize to EUR and differ as codes, so EUR's factor decides.
        // EUR to USD normalize differently and give false. DEM to DEM gives true at once. A null
        // or blank code gives false.
        String from = normalizeCode(fromCode);
        if (from.equals("") || !from.equals(normalizeCode(toCode)))
            return false;
        if (stripCode(fromCode).equals(stripCode(toCode)))
            return true;
        UnitCatalog catalog = Settings.converterSession;
        if (catalog == null || catalog.allUnits == null)
            return false;
        // The first currency entry with the shared code decides; a nonzero factor means its rate
        // was loaded.
        for (UnitEntry entry : catalog.allUnits) {
            if (entry != null && entry.category == UnitDefinitions.UnitCategory.CURRENCY && stripCode(entry.description).equals(from))
                return entry.factor != 0;
        }
        return false;
    }

    /**
     * Returns "" for null, otherwise the trimmed text before the first tab.
     */
    private static String stripCode(String description) {
        if (description == null)
            return "";
        int tab = description.indexOf('\t');
        return (tab < 0 ? description : description.substring(0, tab)).trim();
    }

    /**
     * Fetches the rates over HTTP off the UI thread, stores each with setCurrencyRate, then on the
     * UI thread reloads them, updates the refresh button and recomputes the result. When the
     * download fails the stored rates stay and the user is told.
     */
    public static class CurrencyUpdateTask {
        /**
         * With a single thread, updates run one after another in the order execute was called.
         * Being a daemon, the thread does not keep the JVM alive.
         */
        private static final ExecutorService executor = Executors.newSingleThreadExecutor(new ThreadFactory() {
            @Override
            public Thread newThread(Runnable runnable) {
                Thread thread = new Thread(runnable, "CurrencyUpdateTask");
                thread.setDaemon(true);
                return thread;
            }
        });
        /**
         * The limit applies to connecting and to each read separately, so a whole download can
         * take longer than 15 seconds.
         */
        private static final int TIMEOUT_MILLIS = 15000;

        private final Button button;
        private final RateUpdateFragment fragment;
        private final Context context;
        private final UnitCatalog catalog;
        private final ConverterKeyboardFragment keyboard;
        private final Resources resources;
        private final View rootView;

        public CurrencyUpdateTask(Button button, FragmentManager fragmentManager, Context context, UnitCatalog catalog,
                                  RateUpdateFragment fragment, ConverterKeyboardFragment keyboard, Resources resources, View rootView) {
            this.button = button;
            this.fragment = fragment;
            this.context = context;
            this.catalog = catalog;
            this.keyboard = keyboard;
            this.resources = resources;
            this.rootView = rootView;
        }

        public void execute() {
            // The button stays disabled until onFinished enables it again, on both the failure and
            // the success path.
            button.setEnabled(false);
            // Read on every update, so a changed setting takes effect at once.
            final String address = PreferenceManager.getDefaultSharedPreferences(button.getContext()).getString("currency_rates_url", resources.getString(R.string.currency_rates_url));
            // The handler is bound to the main looper so that onFinished touches the views on the
            // UI thread.
            final Handler mainHandler = new Handler(Looper.getMainLooper());
            executor.execute(new Runnable() {
                @Override
                public void run() {
                    // Downloading and storing both run on the worker thread; only the boolean is
                    // passed back.
                    final boolean stored = storeRates(download(address));
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            onFinished(stored);
                        }
                    });
                }
            });
        }

        /**
         * The served rates by code, or null when the download fails or yields no rate.
         */
        private static Map<String, Double> download(String address) {
            HttpURLConnection connection = null;
            try {
                // An address that is not HTTP or HTTPS fails the cast, and a malformed one fails
                // the URL constructor; either exception is caught below and gives null.
                connection = (HttpURLConnection) new URL(address).openConnection();
                connection.setConnectTimeout(TIMEOUT_MILLIS);
                connection.setReadTimeout(TIMEOUT_MILLIS);
                connection.setUseCaches(false);
                // Any status other than 200 counts as a failure.
                if (connection.getResponseCode() != HttpURLConnection.HTTP_OK)
                    return null;

                Map<String, Double> rates = new LinkedHashMap<String, Double>();
                BufferedReader reader = new BufferedReader(new InputStreamReader(connection.getInputStream(), StandardCharsets.UTF_8));
                try {
                    String line;
                    while ((line = reader.readLine()) != null) {
                        line = line.trim();
                        if (line.equals("") || line.startsWith("#"))
                            continue;
                        // Examples: "eur 0.92" stores EUR 0.92. "EUR 0,92" fails to parse and is
                        // skipped. "EUR 0.92 x" has three parts and is skipped. "EUR -1" and "EUR
                        // Infinity" fail the range check. A repeated code keeps its later rate.
                        String[] parts = line.split("\\s+");
                        if (parts.length != 2)
                            continue;
                        try {
                            double rate = Double.parseDouble(parts[1]);
                            if (rate > 0 && !Double.isInfinite(rate))
                                rates.put(parts[0].toUpperCase(Locale.ROOT), rate);
                        } catch (NumberFormatException ignored) {
                        }
                    }
                } finally {
                    reader.close();
                }
                // A response with no valid rate gives null, so nothing is stored and the update
                // counts as failed.
                return rates.isEmpty() ? null : rates;
            } catch (Exception e) {
                return null;
            } finally {
                if (connection != null)
                    connection.disconnect();
            }
        }

        /**
         * False means nothing was written. Otherwise every served code is written, including codes
         * no catalog entry uses.
         */
        private static boolean storeRates(Map<String, Double> rates) {
            if (rates == null || Settings.preferences == null)
                return false;
            for (Map.Entry<String, Double> rate : rates.entrySet()) {
                Settings.preferences.setCurrencyRate(rate.getKey(), rate.getValue());
            }
            // The rates are quoted against the base, so its rate is 1 as of this download.
            if (!rates.containsKey(BASE_CODE))
                Settings.preferences.setCurrencyRate(BASE_CODE, 1.0);
            return true;
        }

        private void onFinished(boolean stored) {
            // The label the fragment chose stays after the note, which is the part after the break.
            String text = button.getText().toString();
            // Example: "note\nEUR" gives "EUR"; text with no break is kept whole, since
            // lastIndexOf returns -1.
            String label = text.substring(text.lastIndexOf('\n') + 1);
            // On failure the stored rates and the cache are left as they were.
            if (!stored) {
                button.setText(Html.fromHtml("<small>" + resources.getString(R.string.error) + ": " + resources.getString(R.string.converter_ratemissing) + "</small><br>" + label));
                button.setEnabled(true);
                if (context != null)
                    Toast.makeText(context, R.string.converter_ratemissing, Toast.LENGTH_LONG).show();
                return;
            }

            // clearCache is needed because loadCurrencies returns early for a catalog it already
            // loaded.
            clearCache();
            loadCurrencies(catalog);
            // A pair whose rates were missing did not set; it can now.
            catalog.setConversion(Settings.getCurrentCategory(), Settings.getPrimaryUnit(), Settings.getSecondaryUnit());

            Calendar today = UnitConverterHelper.today();
            // Both dates come from the reload just done; a null date or an earlier day on either
            // side keeps the button visible.
            if (isToday(getUpdateDate(normalizeCode(catalog.getFromUnitDescription())), today)
                    && isToday(getUpdateDate(normalizeCode(catalog.getToUnitDescription())), today)) {
                // Both rates are current now: hidden as RateUpdateFragment hides it.
                button.setVisibility(View.GONE);
                // The layout weights are recomputed because the button no longer takes space.
                UnitConverterHelper.setLayoutWeight(resources, rootView);
            } else {
                // The service had no rate for one of the two currencies.
                button.setText(Html.fromHtml("<small>" + resources.getString(R.string.converter_ratemissing) + "</small><br>" + label));
            }
            button.setEnabled(true);

            // A to unit whose rate was missing was not set: the converter is rebuilt with it, keeping
            // the input, as after picking it. Either way the result is recomputed with the new rates.
            if (fragment.getParentFragment() instanceof ConverterFragment2 && catalog.getToUnit() != null)
                ((ConverterFragment2) fragment.getParentFragment()).applyUnitSelection(false, catalog.getToUnit());
            else if (keyboard != null && keyboard.clickListener != null)
                keyboard.clickListener.onKeyboardClick(KeyButton.KeyType.DUMMY, "", InputMethod.CONVERTERKEYBOARD, null);
        }

        private static boolean isToday(Calendar date, Calendar today) {
            // Only the year and the day of the year are compared, so the time of day plays no
            // part.
            return date != null && date.get(Calendar.YEAR) == today.get(Calendar.YEAR)
                    && date.get(Calendar.DAY_OF_YEAR) == today.get(Calendar.DAY_OF_YEAR);
        }
    }
}
