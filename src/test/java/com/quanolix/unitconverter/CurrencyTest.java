/*
 * Runs the currency refresh from end to end. Each test points the rates URL preference at a local
 * port, launches the app and opens Currency from the category list. It then taps refresh and
 * checks the stored rates, the button's state, any toast or dialog, and the converted result. One
 * test serves the rates file from a local HttpServer; the others use a port with nothing
 * listening, or report that there is no active network. The server field is shared with the @After
 * hook, which stops the server whenever a test started one.
 */
package com.quanolix.unitconverter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.quanolix.unitconverterclasses.CategoryEntry;
import com.quanolix.unitconverterclasses.UnitDefinitions.Unit;
import com.quanolix.unitconverterclasses.UnitDefinitions.UnitCategory;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.net.ServerSocket;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

/**
 * The Currency screen's refresh button as a user taps it: against the stand-in rates server
 * (stubs/RatesServer.java serving stubs/rates.txt) on a free local port, against a server that is
 * down, and with no network.
 */
public class CurrencyTest extends AppTest {
    /**
     * Read both by the server and by servedRate, so the expected rates always match what was
     * served.
     */
    private static final Path RATES = Paths.get("stubs", "rates.txt");
    private UnitConverter activity;
    /**
     * Stays null unless a test starts a server, which is what stopServer checks.
     */
    private HttpServer server;

    @After
    public void stopServer() {
        // stop(0) closes the server at once, without waiting for exchanges still in progress.
        if (server != null) server.stop(0);
    }

    /** Points the rates setting at 127.0.0.1:port and starts the app on the category list. */
    private void startApp(int port) {
        // commit writes synchronously, so the URL is stored before the app starts.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString("currency_rates_url", "http://127.0.0.1:" + port + "/rates.txt").commit();
        activity = start(UnitConverter.class).get();
        // Stored after launch; refreshStoresServedRatesAndConverts stores a different pair
        // afterwards, before it opens the screen.
        Settings.preferences.setConversionDefault(UnitCategory.CURRENCY, Unit.CURRENCYUSD, Unit.CURRENCYEUR);
    }

    /** Opens Currency (US dollar to euro) from the category list. */
    private void openCurrency() {
        ListView list = activity.findViewById(R.id.mainListView);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (((CategoryEntry) list.getAdapter().getItem(i)).category == UnitCategory.CURRENCY) {
                // performItemClick needs an item view, so getView with a null convertView builds a
                // fresh one for position i; i is passed as both the position and the id.
                list.performItemClick(list.getAdapter().getView(i, null, list), i, i);
                // Runs what the click posted, so the converter screen exists before the caller
                // looks up its views.
                ShadowLooper.idleMainLooper();
                return;
            }
        }
        throw new AssertionError("no Currency category");
    }

    private Button refreshButton() {
        return activity.findViewById(R.id.refresh_button);
    }

    /** Taps refresh and idles the main looper until the download has finished, up to 5 s. */
    private void tapRefresh() throws InterruptedException {
        Button button = refreshButton();
        // The loop relies on the button being disabled while the download runs and enabled again
        // once it ends. Real sleeps give the background work time to finish, and each idle
        // delivers its completion to the main thread. The loop stops when the button is enabled or
        // after 5000 ms.
        button.performClick();
        for (long end = System.currentTimeMillis() + 5000; !button.isEnabled() && System.currentTimeMillis() < end; ) {
            Thread.sleep(10);
            ShadowLooper.idleMainLooper();
        }
        // If the loop timed out, the button is still disabled and this assertion fails with its
        // message.
        assertTrue("the download did not finish in 5 s", button.isEnabled());
    }

    /** Types the digits on the converter's keypad and returns the result's number. */
    private double type(String digits) {
        for (char digit : digits.toCharArray()) {
            // The whole window is searched on every tap, and only a visible key with exactly this
            // label matches.
            KeyButton key = findKey(activity.getWindow().getDecorView(), String.valueOf(digit));
            if (key == null) throw new AssertionError("no key " + digit);
            key.performClick();
            ShadowLooper.idleMainLooper();
        }
        return result();
    }

    private double result() {
        String text = ((TextView) activity.findViewById(R.id.result_text)).getText().toString();
        // Keeps the text before the first space: for a result text that begins with 0.5 and a
        // space, this returns 0.5. Text with no space makes indexOf return -1, and then substring
        // throws.
        return Double.parseDouble(text.substring(0, text.indexOf(' ')));
    }

    private static KeyButton findKey(View view, String label) {
        return findKey(view, key -> key.getVisibility() == View.VISIBLE && key.getText().toString().equals(label));
    }

    /** The stored rate of the code, or 0 when none is stored. */
    private static double storedRate(String code) {
        // Scans every stored rate; the finally block closes the cursor whether or not the code is
        // found.
        UnitConverterDatabase.CurrencyRateCursor cursor = Settings.preferences.getCurrencyRates();
        try {
            while (cursor.moveToNext())
                if (cursor.getSymbol().equals(code)) return cursor.getExchangeRate();
            return 0;
        } finally {
            cursor.close();
        }
    }

    /** The rate stubs/rates.txt serves for the code. */
    private static double servedRate(String code) throws Exception {
        // Matches lines that start with the code and a space, then parses from index 4, which fits
        // a three-letter code: the line "GBP 0.8" gives 0.8.
        for (String line : Files.readAllLines(RATES))
            if (line.startsWith(code + " ")) return Double.parseDouble(line.substring(4).trim());
        throw new AssertionError("no " + code + " in " + RATES);
    }

    /** A local port nobody listens on. */
    private static int freePort() throws Exception {
        // Port 0 makes the system pick an unused port; the socket closes on return, so nothing
        // listens on that port afterwards.
        try (ServerSocket socket = new ServerSocket(0)) {
            return socket.getLocalPort();
        }
    }

    @Test
    public void refreshStoresServedRatesAndConverts() throws Exception {
        server = stubs.RatesServer.start(0, RATES);  // port 0: a free one
        // The port the server actually bound is read back from its address.
        startApp(server.getAddress().getPort());
        // The from currency has no rate yet, so the to unit is set only after the refresh.
        Settings.preferences.setConversionDefault(UnitCategory.CURRENCY, Unit.CURRENCYGBP, Unit.CURRENCYJPY);
        openCurrency();
        // The button shows before any refresh, since neither currency has a stored rate.
        assertEquals(View.VISIBLE, refreshButton().getVisibility());
        // No rate yet: the result says so.
        assertTrue(((TextView) activity.findViewById(R.id.result_text)).getText().toString().startsWith("Exchange rate missing"));

        tapRefresh();

        // A tolerance of 1e-12 allows only floating-point noise between the value parsed from the
        // file and the stored one.
        assertEquals(servedRate("GBP"), storedRate("GBP"), 1e-12);
        assertEquals(servedRate("JPY"), storedRate("JPY"), 1e-12);
        // Both rates are today's now, so the button hides as the screen hides it.
        assertEquals(View.GONE, refreshButton().getVisibility());
        // Typing 1 pound must give the ratio of the yen rate to the pound rate: with served rates
        // 0.8 and 160 that is 200. The looser tolerance is needed because the value is parsed back
        // from the displayed text.
        assertEquals(servedRate("JPY") / servedRate("GBP"), type("1"), 1e-5);
        // The to button now names the yen, the unit stored as the default, since a rate for it
        // exists.
        assertEquals("To: Japanese yen", ((TextView) activity.findViewById(R.id.second_units_button)).getText().toString());
        assertTrue(((TextView) activity.findViewById(R.id.result_text)).getText().toString().endsWith(" Japanese yen"));
    }

    @Test
    public void serverDownKeepsStoredRatesAndTellsUser() throws Exception {
        // Nothing listens on this port, so the refresh download fails to connect.
        startApp(freePort());
        // A rate from an earlier refresh; USD's date is unknown, so the button shows.
        Settings.preferences.setCurrencyRate("EUR", 0.5);
        openCurrency();
        // 10 dollars at a euro rate of 0.5 gives 5, even though no dollar rate is stored.
        assertEquals(5.0, type("10"), 1e-9);

        tapRefresh();

        // The failure is reported twice: as a toast and in the button's own text.
        assertEquals("Exchange rate missing", ShadowToast.getTextOfLatestToast());
        assertTrue(refreshButton().getText().toString().startsWith("Error: Exchange rate missing"));
        // Compared exactly, because a failed download must leave the earlier rate untouched.
        assertEquals(0.5, storedRate("EUR"), 0);
        // Re-reads the screen, so the conversion shown after the failure still uses the rate of
        // 0.5.
        assertEquals(5.0, result(), 1e-9);
    }

    @Test
    public void noNetworkShowsNoInternetDialog() throws Exception {
        startApp(freePort());
        // Set before the tap, so the connectivity check made on refresh finds no network.
        shadowOf((ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        openCurrency();

        refreshButton().performClick();
        // A single idle is enough, since no download is expected and so there is nothing to wait
        // for.
        ShadowLooper.idleMainLooper();

        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog != null && dialog.isShowing());
        assertEquals("No internet connection.", shadowOf(dialog).getMessage().toString());
        // No download was started.
        assertTrue(refreshButton().isEnabled());
    }
}
