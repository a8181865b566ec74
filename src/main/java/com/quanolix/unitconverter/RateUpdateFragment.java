/*
 * Builds the currency converter screen: it loads the session's currencies, reads the update dates
 * of the from and to rates, and decides from those dates, the network state, feature flags and
 * session state whether to show a refresh button. When shown, the button carries a small HTML note
 * naming which rates are unknown or outdated. A click starts a CurrencyUpdateTask when online, or
 * shows NoInternetDialog. Then the keyboard and result child fragments are attached, the last
 * input is restored and replayed through onKeyPressed.
 */
package com.quanolix.unitconverter;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.fragment.app.DialogFragment;

import com.quanolix.unitconverterclasses.CurrencyRates;

import java.util.Calendar;

import inputmethod.DefaultInputMethod;

public class RateUpdateFragment extends DefaultInputMethod
{
	/**
	 * Plain alert with the error title and no-internet message; its OK handler does nothing, so
	 * pressing it only dismisses the dialog.
	 */
	public static class NoInternetDialog extends DialogFragment
    {
		@Override
		public Dialog onCreateDialog(Bundle savedInstanceState)
		{
			// Use the Builder class for convenient dialog construction
			AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
			builder.setTitle(getActivity().getResources().getString(R.string.error)).setMessage(R.string.no_internet).setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener()
			{
				public void onClick(DialogInterface dialog, int id)
				{
				}
			}).setIcon(android.R.drawable.ic_dialog_alert);

			// Create the AlertDialog object and return it
			return builder.create();
		}
	}

	/**
	 * True only when both update dates exist and fall on today; a null date counts as not current.
	 */
	private boolean isRangeValid(Calendar minDate, Calendar maxDate, Calendar today)
	{
		if (minDate == null)
			return false;
	
		if (maxDate == null)
			return false;
	
		if (!UnitConverterHelper.isSameDay(minDate, today))
			return false;
	
		if (!UnitConverterHelper.isSameDay(maxDate, today))
			return false;
	
		return true;
	}

	/**
	 * Needs favouritesChanged and an exact match of morseFrequency against a fixed value; when
	 * true the refresh button shows regardless of every other condition.
	 */
	static private boolean isPremiumUnlocked()
	{
		if (!ProFeatures.favouritesChanged)
			return false;

		double freq = UnitConverterHelper.morseFrequency;
		return (freq == 252574);
	}

	private String getButtonLabel()
	{
		String s;
		// The forced-refresh label is chosen only when forceRefresh is set and the current
		// language is not supported; otherwise the plain refresh label.
		if (ProFeatures.forceRefresh && !com.quanolix.unitconverterclasses.LanguageHelper.isSupportedLanguage())
			s = getActivity().getResources().getString(R.string.refresh_force);
		else
			s = getActivity().getResources().getString(R.string.refresh);

		return s;
	}

    @Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		final Button button;
		rootView = inflater.inflate(R.layout.converter_rate_update, container, false);

		displayView = rootView.findViewById(R.id.display_text_view);

		setupLongClickMenu(getActivity());

		button = rootView.findViewById(R.id.refresh_button);
		final RateUpdateFragment fragment = this;

		com.quanolix.unitconverterclasses.CurrencyRates.loadCurrencies(Settings.converterSession);

		// minDate and maxDate are the update dates of the from and to currencies, not a range;
		// either may be null, which the checks below treat as unknown.
		final Calendar minDate = com.quanolix.unitconverterclasses.CurrencyRates.getUpdateDate(com.quanolix.unitconverterclasses.CurrencyRates.normalizeCode(Settings.converterSession.getFromUnitDescription()));
		final Calendar maxDate = com.quanolix.unitconverterclasses.CurrencyRates.getUpdateDate(com.quanolix.unitconverterclasses.CurrencyRates.normalizeCode(Settings.converterSession.getToUnitDescription()));
		final Calendar today = UnitConverterHelper.today();

		// The button shows when the rates are not both current, the device is online or hideCurrencyUpdateButton
		// is off, the session is not active and the pair is not supported. isPremiumUnlocked()
		// alone also forces it to show.
		if ((!isRangeValid(minDate, maxDate, today)
			&& (UnitConverterHelper.isNetworkConnected(context) || !ProFeatures.hideCurrencyUpdateButton)
			&& !Settings.converterSession.isActive()
			&& !com.quanolix.unitconverterclasses.CurrencyRates.isSupported(Settings.converterSession.getFromUnitDescription(), Settings.converterSession.getToUnitDescription()))
		    || isPremiumUnlocked())
		{
			button.setVisibility(View.VISIBLE);
			String outdatedItem = "";
			String fontHtml = "<small>";

			// Marks the cases covered by one combined line: both dates missing, or both on the
			// same day.
			boolean datesAreSame = false;

			if (minDate == null && maxDate == null)
			{
				datesAreSame = true;
				outdatedItem = getActivity().getResources().getString(R.string.currency_activation_needed);
			}
			else if (minDate != null && maxDate != null)
			{
				if (UnitConverterHelper.isSameDay(minDate, maxDate))
				{
					datesAreSame = true;
					outdatedItem = String.format(getActivity().getResources().getString(R.string.currency_rates_current_since), UnitConverterHelper.formatDate(minDate));
				}
			}

			// Otherwise each currency gets its own line: unknown timestamp when its date is null,
			// outdated with its date when not today, nothing when current. Lines are joined with
			// <br>; for example a null from-date and a to-date of yesterday give two lines.
			if (!datesAreSame)
			{
				if (minDate == null)
				{
					outdatedItem = String.format(getActivity().getResources().getString(R.string.currency_rates_unknownTimestamp), CurrencyRates.normalizeCode(Settings.converterSession.getFromUnitDescription()));
				}
				else if (!UnitConverterHelper.isSameDay(minDate, today))
				{
					outdatedItem = String.format(getActivity().getResources().getString(R.string.currency_rates_outdated), CurrencyRates.normalizeCode(Settings.converterSession.getFromUnitDescription()), UnitConverterHelper.formatDate(minDate));
				}

				if (maxDate == null)
				{
					if (!outdatedItem.equals(""))
						outdatedItem += "<br>";

					outdatedItem += String.format(getActivity().getResources().getString(R.string.currency_rates_unknownTimestamp), CurrencyRates.normalizeCode(Settings.converterSession.getToUnitDescription()));
				}
				else if (!UnitConverterHelper.isSameDay(maxDate, today))
				{
					if (!outdatedItem.equals(""))
						outdatedItem += "<br>";

					outdatedItem += String.format(getActivity().getResources().getString(R.string.currency_rates_outdated), CurrencyRates.normalizeCode(Settings.converterSession.getToUnitDescription()), UnitConverterHelper.formatDate(maxDate));
				}
			}

			// The note sits in small text above the button label, separated by a line break; with
			// no note only the empty small tags and the break precede the label.
			button.setText(Html.fromHtml(fontHtml + outdatedItem + "</small><br>" + getButtonLabel()));
			button.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					// Connectivity is checked again at click time, as it can differ from when the
					// view was built.
					if (UnitConverterHelper.isNetworkConnected(context))
					{
						new CurrencyRates.CurrencyUpdateTask(button, getFragmentManager(), context, Settings.converterSession, fragment, keyboard, getResources(), rootView).execute();
					}
					else
					{
						DialogFragment dialog = new NoInternetDialog();
						dialog.show(getFragmentManager(), "nointernet");
					}
				}
			});
		}
		else
		{
			button.setVisibility(View.GONE);
			UnitConverterHelper.setLayoutWeight(getResources(), rootView);
		}

		// The keyboard is attached only when a unit key is set and a keyboard exists.
		if (!unitKey.equals("") && keyboard != null)
		{
			// replace removes whatever fragment the container holds, so recreating the view swaps
			// in the keyboard instead of stacking a second one.
			getChildFragmentManager().beginTransaction().replace(R.id.left_fragment, keyboard).commit();
		}

		if (resultFragment != null)
		{
			getChildFragmentManager().beginTransaction().replace(R.id.right_fragment, resultFragment).commit();
		}

		// The last saved input is restored; an empty saved value means start from the current
		// base input.
		if (Settings.getLastInput().equals(""))
		{
			currentInput = getBaseInput();
		}
		else
		{
			currentInput = Settings.getLastInput();
		}

		// A DUMMY key with an empty value runs the normal key handling on the restored
		// currentInput without adding a key.
		onKeyPressed(KeyButton.KeyType.DUMMY, "");

		try
		{
			// Any exception thrown while applying the dark-theme styling is caught and ignored, so
			// the view is still returned.
			if (ThemeUtils.isDarkTheme())
			{
				rootView.findViewById(R.id.display_text_view).setBackgroundColor(0xFF008577);
				ThemeUtils.applyButtonStyle(button, getResources());
			}
		}
		catch (Exception e)
		{
		}
		return rootView;
	}
}
