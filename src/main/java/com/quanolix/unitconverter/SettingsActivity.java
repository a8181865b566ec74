package com.quanolix.unitconverter;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Bundle;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceCategory;
import android.preference.PreferenceFragment;
import android.preference.PreferenceManager;

import com.quanolix.unitconverterclasses.LanguageHelper;
import com.quanolix.unitconverterclasses.TextUtils2;
import com.quanolix.unitconverterclasses.UnitDefinitions;

import java.util.List;

/**
 * Settings screen. The sections are built on a single screen in onPostCreate. Changes are applied
 * to the rest of the app through onSharedPreferenceChanged, but only while the activity is
 * resumed.
 */
public class SettingsActivity extends PreferenceActivity implements
		SharedPreferences.OnSharedPreferenceChangeListener {

	/**
	 * A preference value change listener that updates the preference's summary
	 * to reflect its new value.
	 */
	private static Preference.OnPreferenceChangeListener summaryUpdater = new Preference.OnPreferenceChangeListener() {
		@Override
		public boolean onPreferenceChange(Preference preference, Object value) {
			String stringValue = value.toString();

			if (preference instanceof ListPreference) {
				// For list preferences, look up the correct display value in
				// the preference's 'entries' list.
				ListPreference listPreference = (ListPreference) preference;
				// Returns -1 when the value is not one of the entry values; the summary is then
				// cleared.
				int index = listPreference.findIndexOfValue(stringValue);

				// Set the summary to reflect the new value.
				preference
						.setSummary(index >= 0 ? listPreference.getEntries()[index]
								: null);

			} else {
				// For all other preferences, set the summary to the value's
				// simple string representation.
				preference.setSummary(stringValue);
			}
			// Always accepts the change, so the new value is persisted.
			return true;
		}
	};

	/**
	 * Binds a preference's summary to its value. More specifically, when the
	 * preference's value is changed, its summary (line of text below the
	 * preference title) is updated to reflect the value. The summary is also
	 * immediately updated upon calling this method. The exact display format is
	 * dependent on the type of preference.
	 */
	private static void bindPreferenceSummaryToValue(Preference preference) {
		// Set the listener to watch for value changes.
		preference.setOnPreferenceChangeListener(summaryUpdater);

		// Trigger the listener immediately with the preference's
		// current value.
		summaryUpdater.onPreferenceChange(preference, PreferenceManager
				.getDefaultSharedPreferences(preference.getContext())
				.getString(preference.getKey(), ""));
	}

	/**
	 * Determines whether all preferences are shown on a single screen
	 * (grouped in categories) instead of using headers. Always true.
	 */
	private static boolean isLegacyPreferenceMode(Context c) {
		// Because this returns true, headers are never loaded and the multi-pane layout is never
		// used.
		return true;
	}

	private static boolean isLargeScreen(Context c) {
		// XLARGE is the largest size bucket, so only extra-large screens count.
		return (c.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_XLARGE;
	}

	@Override
	public void onBuildHeaders(List<Header> target) {
		if (!isLegacyPreferenceMode(this)) {
			loadHeadersFromResource(R.xml.preference_headers, target);
		}
	}

	@Override
	public boolean onIsMultiPane() {
		return isLargeScreen(this) && !isLegacyPreferenceMode(this);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The theme is changed before super.onCreate, so it is in effect before the window content
		// is built.
		if (ThemeUtils.isDarkTheme())
			ThemeUtils.applyDialogTheme(getTheme());

		super.onCreate(savedInstanceState);

		UnitConverterHelper.applyOrientation(this);

	}

	@Override
	protected void onPause() {
		super.onPause();
		// getPreferenceScreen() is null if no section loaded. The listener is registered in
		// onResume and removed here, so changes made while paused are not handled.
		if (getPreferenceScreen() != null)
			getPreferenceScreen().getSharedPreferences()
					.unregisterOnSharedPreferenceChangeListener(this);
	}

	@Override
	protected void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);

		// The screen is filled here, after onCreate. onResume runs after onPostCreate, so the
		// screen already exists when the listener is registered.
		addPreferenceSections();
	}

	@Override
	protected void onResume() {
		super.onResume();

		if (getPreferenceScreen() != null)
			getPreferenceScreen().getSharedPreferences()
					.registerOnSharedPreferenceChangeListener(this);
	}

	@Override
	public void onSharedPreferenceChanged(SharedPreferences sharedPreferences,
			String key) {
		try {
			// Reloads for every key before the key-specific action, so each refresh below sees the
			// new value. A null key makes key.equals throw, and the empty catch swallows that
			// along with any refresh failure.
			UnitConverterHelper.loadPreferences(this);

			if (key.equals("scientific_notation")
					|| key.equals("reverse_numeric_keyboard")
					|| key.equals("font_size")) {
				UnitConverterHelper.refreshConversionFragment();
			} else if (key.equals("orientation")) {
				// Orientation is applied to this activity before the main one is recreated.
				UnitConverterHelper.applyOrientation(this);
				UnitConverterHelper.recreateActivity();
			} else if (key.equals("enforce_us_spelling_of_units")) {
				// Names are reloaded before the redraw so the new spelling shows.
				Settings.converterSession.resetCache();
				UnitConverterHelper.refreshConversionFragment();
			} else if (key.equals("hide_currency_update_button")) {
				// The setting only affects the currency view, so other categories are not
				// refreshed.
				if (Settings.getCurrentCategory() == UnitDefinitions.UnitCategory.CURRENCY)
					UnitConverterHelper.refreshConversionFragment();
			}
			// these preference changes require the activity to be recreated to
			// modify the icons in the action bar or change the
			// user interface
			else if (key.equals("simplified_user_interface")
					|| key.equals("toolbar_logo") || key.equals("toolbar_play")
					|| key.equals("toolbar_copy")
					|| key.equals("toolbar_swap_units")
					|| key.equals("dark_mode")) {
				UnitConverterHelper.recreateActivity();
			}
		} catch (Exception e) {
		}
	}

	/**
	 * Only the preference fragments declared in this activity may be
	 * attached, to prevent fragment injection.
	 */
	@Override
	protected boolean isValidFragment(String fragmentName) {
		// A new preference fragment must also be listed here, or it cannot be attached.
		return SettingsActivity.GeneralPreferenceFragment.class.getName()
						.equals(fragmentName)
				|| SettingsActivity.ClipboardPreferenceFragment.class.getName()
						.equals(fragmentName)
				|| SettingsActivity.CurrencyPreferenceFragment.class.getName()
						.equals(fragmentName)
				|| SettingsActivity.MorseCodePreferenceFragment.class.getName()
						.equals(fragmentName)
				|| SettingsActivity.RegionalPreferenceFragment.class.getName()
						.equals(fragmentName)
				|| SettingsActivity.SearchPreferenceFragment.class.getName()
						.equals(fragmentName)
				|| SettingsActivity.MiscPreferenceFragment.class.getName()
						.equals(fragmentName)
				|| SettingsActivity.UserInterfacePreferenceFragment.class
						.getName().equals(fragmentName)
				|| SettingsActivity.ToolbarPreferenceFragment.class.getName()
						.equals(fragmentName);
	}

	/**
	 * This fragment shows general preferences only.
	 */
	public static class GeneralPreferenceFragment extends PreferenceFragment {
		@Override
		public void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			addPreferencesFromResource(R.xml.pref_general);

			// Bind the summary of the preference to its value.
			bindPreferenceSummaryToValue(findPreference("scientific_notation"));
		}
	}

	/**
	 * This fragment shows UI preferences only.
	 */
	public static class UserInterfacePreferenceFragment extends
			PreferenceFragment {
		@Override
		public void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			addPreferencesFromResource(R.xml.pref_preferences_user_interface);

			bindPreferenceSummaryToValue(findPreference("font_size"));
			bindPreferenceSummaryToValue(findPreference("dark_mode"));
			bindPreferenceSummaryToValue(findPreference("orientation"));
			
		}
	}

	/**
	 * This fragment shows toolbar preferences only.
	 */
	public static class ToolbarPreferenceFragment extends PreferenceFragment {
		@Override
		public void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			addPreferencesFromResource(R.xml.pref_toolbar);

		}
	}

	/**
	 * This fragment shows clipboard preferences only.
	 */
	public static class ClipboardPreferenceFragment extends PreferenceFragment {
		@Override
		public void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			addPreferencesFromResource(R.xml.pref_clipboard);
			bindPreferenceSummaryToValue(findPreference("copy_numbers_to_clipboard"));
		}
	}

	/**
	 * This fragment shows currency preferences only.
	 */
	public static class CurrencyPreferenceFragment extends PreferenceFragment {
		@Override
		public void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			addPreferencesFromResource(R.xml.pref_currency);
		}
	}

	/**
	 * This fragment shows morse code preferences only.
	 */
	public static class MorseCodePreferenceFragment extends PreferenceFragment {
		@Override
		public void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			addPreferencesFromResource(R.xml.pref_morse_code);

			bindPreferenceSummaryToValue(findPreference("morsecode_frequency"));
		}
	}

	/**
	 * This fragment shows regional preferences only.
	 */
	public static class RegionalPreferenceFragment extends PreferenceFragment {
		@Override
		public void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			addPreferencesFromResource(R.xml.pref_regional);
		}
	}

	/**
	 * This fragment shows search preferences only.
	 */
	public static class SearchPreferenceFragment extends PreferenceFragment {
		@Override
		public void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			addPreferencesFromResource(R.xml.pref_search);
			try {
				// A failure, such as a missing preference, is swallowed and leaves the rest of the
				// screen.
				if (!LanguageHelper.isSupportedLanguage())
					getPreferenceScreen().removePreference(
							getPreferenceManager().findPreference(
									"accent_insensitive_search"));
			} catch (Exception e) {
			}
		}
	}

	/**
	 * This fragment shows misc preferences only.
	 */
	public static class MiscPreferenceFragment extends PreferenceFragment {
		@Override
		public void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			addPreferencesFromResource(R.xml.pref_misc);
		}
	}

	/**
	 * Each section sits in its own try, so one that fails to load leaves the others in place.
	 * Sections appear on screen in the order they are added here. Each category must be added
	 * before its XML is loaded, because loading appends to the existing screen and the items then
	 * land under that heading.
	 */
	private void addPreferenceSections() {
		if (!isLegacyPreferenceMode(this))
			return;

		try {
			// Loads first because this call creates the preference screen. Until then
			// getPreferenceScreen() returns null, and the addPreference calls below would throw.
			addPreferencesFromResource(R.xml.pref_general);
		} catch (Exception e) {
		}
		try {
			PreferenceCategory fakeHeader = new PreferenceCategory(this);
			fakeHeader.setTitle(R.string.pref_header_currency);
			getPreferenceScreen().addPreference(fakeHeader);
			addPreferencesFromResource(R.xml.pref_currency);
		} catch (Exception e) {
		}
		try {
			PreferenceCategory fakeHeader = new PreferenceCategory(this);
			fakeHeader.setTitle(R.string.pref_header_search);
			getPreferenceScreen().addPreference(fakeHeader);
			addPreferencesFromResource(R.xml.pref_search);
		} catch (Exception e) {
		}
		try {
			// Runs only after the search XML is loaded, because findPreference sees only
			// preferences already on the screen.
			if (LanguageHelper.isSimpleLanguage())
				getPreferenceScreen()
						.removePreference(
								getPreferenceManager().findPreference(
										"accent_insensitive_search"));
		} catch (Exception e) {
		}
		try {
			if (TextUtils2.isEnglishRegion()) {
				PreferenceCategory fakeHeader = new PreferenceCategory(this);
				fakeHeader.setTitle(R.string.pref_header_localization);
				getPreferenceScreen().addPreference(fakeHeader);
				addPreferencesFromResource(R.xml.pref_regional);
			}
		} catch (Exception e) {
		}
		try {
			if (UnitConverterHelper.isCopyAllowed()) {
				PreferenceCategory fakeHeader = new PreferenceCategory(this);
				fakeHeader.setTitle(R.string.pref_header_clipboard);
				getPreferenceScreen().addPreference(fakeHeader);
				addPreferencesFromResource(R.xml.pref_clipboard);
				bindPreferenceSummaryToValue(findPreference("copy_numbers_to_clipboard"));
			}
		} catch (Exception e) {
		}
		try {
			PreferenceCategory fakeHeader = new PreferenceCategory(this);
			fakeHeader.setTitle(R.string.pref_header_user_interface);
			getPreferenceScreen().addPreference(fakeHeader);
			addPreferencesFromResource(R.xml.pref_preferences_user_interface);
			// A nested try, so that a failed binding still lets the orientation removal below run.
			try {
				bindPreferenceSummaryToValue(findPreference("font_size"));
				bindPreferenceSummaryToValue(findPreference("dark_mode"));
				bindPreferenceSummaryToValue(findPreference("orientation"));

			} catch (Exception e) {
			}
			
			// When ProFeatures.forceRefresh is set, the orientation item is removed and the
			// toolbar section below is left out.
			if (ProFeatures.forceRefresh)
				getPreferenceScreen().removePreference(getPreferenceManager().findPreference("orientation"));

		} catch (Exception e) {
		}
		try {
			if (!ProFeatures.forceRefresh) {
				PreferenceCategory fakeHeader = new PreferenceCategory(this);
				fakeHeader.setTitle(R.string.pref_header_toolbar);
				getPreferenceScreen().addPreference(fakeHeader);
				addPreferencesFromResource(R.xml.pref_toolbar);
			}
		} catch (Exception e) {
		}
		try {
			PreferenceCategory fakeHeader = new PreferenceCategory(this);
			fakeHeader.setTitle(R.string.pref_header_morse_code);
			getPreferenceScreen().addPreference(fakeHeader);
			addPreferencesFromResource(R.xml.pref_morse_code);
			bindPreferenceSummaryToValue(findPreference("morse_code_speed"));
		} catch (Exception e) {
		}
		// Bound in its own try, so a failure binding morse_code_speed above does not skip this
		// one.
		try {
			bindPreferenceSummaryToValue(findPreference("morsecode_frequency"));
		} catch (Exception e) {
		}
		try {
			bindPreferenceSummaryToValue(findPreference("scientific_notation"));
		} catch (Exception e) {
		}

	}
}
