/*
 * Holds app-wide static feature flags and settings with the defaults shown, which other code reads
 * and assigns directly. It also offers a helper that hides a menu item and one that compares this
 * app's signature against a fixed list of package names. proVerified is private and changes only
 * through setProVerified, which runs UnitConverterHelper.initState when the flag turns from false
 * to true.
 */
package com.quanolix.unitconverter;

import android.content.Context;
import android.content.pm.PackageManager;
import android.view.Menu;

public abstract class ProFeatures {

    public static boolean hintsEnabled = false;
    static boolean hideCurrencyUpdateButton = false;
    static boolean showUnitsToggle = true;
    public static boolean forceRefresh = false;
    public static boolean accentInsensitiveSearch = false;
    static boolean keyboardSounds = true;
    static int darkMode = -1;

    //True if tablet mode changes UI to use double-column, false otherwise
    static boolean tabletMode = false;
    static boolean showCopyButton = true;
    static boolean showLogo = true;
    static boolean showPlayButton = true;
    static boolean showSwapUnitsButton = true;
    private static boolean proVerified = false;
    static int copyNumbersFormat = 0;
    static boolean pasteInUsFormat = false;
    static int morseCodeSpeed = 0;
    static int orientation = 0;
    static int fontSize = 0;
    public static boolean favouritesChanged = false;

    /**
     * Hides only the first item whose id matches, then returns; a missing id leaves the menu
     * unchanged, and any exception is swallowed.
     */
    static void hideMenuItem(Menu menu, int item) {
        try {
            //Try remove the menu item
            for (int i = 0; i < menu.size(); i++) {
                if (menu.getItem(i).getItemId() == item) {
                    menu.getItem(i).setVisible(false);
                    return;
                }
            }
        } catch (Exception ex) {
            //Ignore failures
        }
    }

    /**
     * True when this package's signature matches any of the four listed packages; an uninstalled
     * package does not match, and an exception leaves the result false.
     */
    static boolean hasValidSignature(Context context) {

        boolean result = false;

        try {
            PackageManager manager = context.getPackageManager();
            String app1 = context.getPackageName();
            String app2 = "com.quanolix.unitconverterpro";
            String app3 = "com.quanolix.unitconverterproga";
            String app4 = "com.quanolix.unitconverterproam";
            String app5 = "com.quanolix.unitconverterprohag";

            result = (manager.checkSignatures(app1, app2) == PackageManager.SIGNATURE_MATCH
                    || manager.checkSignatures(app1, app3) == PackageManager.SIGNATURE_MATCH
                    || manager.checkSignatures(app1, app4) == PackageManager.SIGNATURE_MATCH
                    || manager.checkSignatures(app1, app5) == PackageManager.SIGNATURE_MATCH)
                    ? true : false;

        } catch (Exception ex) {
            //Ignore failures
        }
        return result;
    }

    public static boolean isProVerified() {
        return proVerified;
    }

    static void setProVerified(boolean value, Context context) {
        // initState runs only on a false-to-true change, so repeated true calls do not run it
        // again; passing false just clears the flag.
        if (value && !proVerified) UnitConverterHelper.initState(context);
        proVerified = value;
    }
}
