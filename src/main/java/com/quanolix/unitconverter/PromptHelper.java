/*
 * Decides which prompt, if any, goes into R.id.hintFrameLayout. An ad fragment is shown when the
 * user is eligible for ads; otherwise a rating prompt is shown when all of its conditions hold.
 * Both fragments are kept in static fields and reused across calls. The checks read
 * Settings.preferences, ProFeatures and the device locale.
 */
package com.quanolix.unitconverter;

import android.content.Context;

import androidx.fragment.app.FragmentManager;

import com.quanolix.unitconverterclasses.LanguageHelper;
import com.quanolix.unitconverterclasses.TextUtils2;

import java.util.Locale;

abstract class PromptHelper {
    /**
     * Created on the first eligible showPrompt call and reused afterwards.
     */
    private static AdFragment adFragment;
    private static RatingPromptFragment ratingFragment;
    private static final String[] restrictedCountries = {"cn", "cu", "ir", "sd", "ru"};

    static void initialize(Context context) {
    }

    /**
     * True only when favourites have changed and morseFrequency equals one fixed value.
     */
    private static boolean isPromoActive() {
        return ProFeatures.favouritesChanged && UnitConverterHelper.morseFrequency == 252525.0;
    }

    /**
     * The ad check wins, and the rating prompt is tried only when ads are not eligible.
     * Transaction errors are swallowed, so a failed prompt does not reach the caller.
     */
    static void showPrompt(FragmentManager fragmentManager, Context context) {
        if (isAdEligible(context)) {
            try {
                if (adFragment == null) {
                    adFragment = new AdFragment();
                }
                fragmentManager.beginTransaction().replace(R.id.hintFrameLayout, adFragment).commit();
            } catch (Exception ignore) { }
        } else if (shouldShowRatingPrompt(context)) {
            try {
                if (ratingFragment == null) {
                    ratingFragment = new RatingPromptFragment();
                }
                fragmentManager.beginTransaction().replace(R.id.hintFrameLayout, ratingFragment).commit();
            } catch (Exception ignore) { }
        }
    }

// ADS =========================================================================================

    static boolean isAdEligible(Context context) {
        // Eligible when the installation is not new or the promo condition holds, and in both
        // cases no valid signature is found.
        return (!Settings.preferences.isNewInstallation() || isPromoActive()) &&
                !ProFeatures.hasValidSignature(context);
    }

    // checks if the rating fragment should be loaded
    static boolean shouldShowRatingPrompt(Context context) {
        boolean result = false;
        try {
            // All of these must hold: 15 to 25 days since install as isIntInRange bounds it,
            // forceRefresh off, English or a supported language, network connected, the prompt not
            // closed, and no valid signature. Any exception leaves the result false.
            result = TextUtils2.isIntInRange(Settings.preferences.getDaysSinceInstall(), 15, 25) &&
                !ProFeatures.forceRefresh &&
                (TextUtils2.getLanguage().equals("en") ||
                    LanguageHelper.isSupportedLanguage()) &&
                UnitConverterHelper.isNetworkConnected(context) &&
                !Settings.preferences.getVariable("RATINGPROMPTCLOSED").equals("1") &&
                !ProFeatures.hasValidSignature(context);
        } catch (Exception ignore) { }
        return result;
    }

    /**
     * Adds the country check on top of ad eligibility; showPrompt uses only isAdEligible.
     */
    static boolean isAdAllowed(Context context) {
        return isAdEligible(context) && isCountryAllowed(context);
    }

    private static boolean isCountryAllowed(Context context) {
        try {
            // The lower-cased country code of the default locale is compared with each listed
            // code; no match, or an error, allows ads.
            final String country = Locale.getDefault().getCountry().toLowerCase();
            for (int i = 0; i < restrictedCountries.length; i++) {
                if (country.equals(restrictedCountries[i])) {
                    return false;
                }
            }
        } catch (Exception ignore) { }
        return true;
    }

}
