/*
 * Decides between light and dark theme and applies fixed dark colors to edit texts, buttons, list
 * dividers, menu titles and dialogs. An override in ProFeatures.darkMode wins; otherwise API 29
 * and later use the night mode cached by detectNightMode, which must run with current resources
 * for isDarkTheme to follow the system. The styling helpers catch and ignore exceptions, so a
 * failure leaves the widget unstyled.
 */
package com.quanolix.unitconverter;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;

abstract class ThemeUtils {
    private static boolean nightMode = false;

    /**
     * Acts only in dark theme. API 22 and later also get a background color; older versions get
     * only hint and text colors.
     */
    static void applyEditTextStyle(EditText editText) {
        try {
            if (isDarkTheme() && editText != null) {
                editText.setHintTextColor(-6643526);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1) {
                    editText.setBackgroundColor(-16743049);
                    editText.setTextColor(-920588);
                    return;
                }
                editText.setTextColor(-920588);
            }
        } catch (Exception e) {
        }
    }

    private static boolean isNightMode(Resources resources) {
        // Masks the night bits of uiMode, so only UI_MODE_NIGHT_YES counts; no and undefined both
        // give false.
        return (resources.getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK) == Configuration.UI_MODE_NIGHT_YES;
    }

    /**
     * Does not check isDarkTheme, so the caller decides when to apply it. Forcing the style lets
     * it override attributes the theme already has.
     */
    static void applyDialogTheme(Resources.Theme theme) {
        if (theme != null) {
            try {
                theme.applyStyle(R.style.SettingsDarkTheme, true);
            } catch (Exception e) {
            }
        }
    }

    static boolean isDarkTheme() {
        // darkMode -1 means no override. Then API 29 and later follow the last detected night mode,
        // and older APIs are always light. Any override other than 1 means light.
        if (ProFeatures.darkMode != -1) {
            return ProFeatures.darkMode == 1;
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            return nightMode;
        } else {
            return false;
        }
    }

    /**
     * The cache is refreshed only on API 29 and later with no override; the result is the theme
     * decision after that refresh.
     */
    static boolean detectNightMode(Resources resources) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q && ProFeatures.darkMode == -1) {
            nightMode = isNightMode(resources);
        }
        return isDarkTheme();
    }

    static boolean isDarkThemeEnabled() {
        return isDarkTheme();
    }

    /**
     * Applies the dark function background and text color whatever the current theme is.
     */
    static void applyButtonStyle(Button button, Resources resources) {
        if (button != null && resources != null) {
            UnitConverterHelper.setBackgroundResource(button, R.drawable.key_function_background_dark, resources);
            button.setTextColor(-920588);
        }
    }

    /**
     * -1 removes the override, 1 forces dark, and any other value forces light.
     */
    static void setThemeOverride(int override) {
        ProFeatures.darkMode = override;
    }

    /**
     * Sets a one-pixel gray divider, only in dark theme.
     */
    static void applyListDivider(ListView listView) {
        try {
            if (isDarkTheme() && listView != null) {
                listView.setDivider(new ColorDrawable(Color.GRAY));
                listView.setDividerHeight(1);
            }
        } catch (Exception e) {
        }
    }

    static void setMenuItemTitle(Menu menu, int id, int title, Context context) {
        setMenuItemTitleColor(menu, id, title, context, true);
    }

    /**
     * Recolors the whole title, choosing one of two fixed colors by white. If the item is absent,
     * findItem returns null, and the resulting exception is swallowed.
     */
    static void setMenuItemTitleColor(Menu menu, int id, int title, Context context, boolean white) {
        try {
            if (isDarkThemeEnabled()) {
                MenuItem item = menu.findItem(id);
                SpannableString spannableString = new SpannableString(context.getString(title));
                spannableString.setSpan(new ForegroundColorSpan(white ? -920588 : -12828605), 0, spannableString.length(), 0);
                item.setTitle(spannableString);
            }
        } catch (Exception e) {
        }
    }
}
