/*
 * Builds the temperature-interval screen: inflates its layout, shows an info panel until the user
 * closes it once, attaches the keyboard and result child fragments, and restores the last input
 * before replaying it through onKeyPressed. Closing the panel stores TEMPERATUREINTERVALDISMISSED
 * as "1", so later views leave it hidden.
 */
package com.quanolix.unitconverter;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import inputmethod.DefaultInputMethod;

public class TemperatureIntervalFragment extends DefaultInputMethod
{
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		rootView = inflater.inflate(R.layout.converter_temperature_interval, container, false);

		displayView = rootView.findViewById(R.id.display_text_view);

		setupLongClickMenu(getActivity());

		// Any stored value other than "1" shows the panel.
		if (!Settings.preferences.getVariable("TEMPERATUREINTERVALDISMISSED").equals("1"))
		{
			final LinearLayout panel = rootView.findViewById(R.id.tempinterval_panel);
			panel.setVisibility(View.VISIBLE);
			rootView.findViewById(R.id.close_button).setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					// Hides the panel at once and persists the choice for later views.
					panel.setVisibility(View.GONE);
					Settings.preferences.setVariable("TEMPERATUREINTERVALDISMISSED", "1");
				}
			});
		}

		if (!unitKey.equals("") && keyboard != null)
		{
			getChildFragmentManager().beginTransaction().replace(R.id.left_fragment, keyboard).commit();
		}

		if (resultFragment != null)
		{
			getChildFragmentManager().beginTransaction().replace(R.id.right_fragment, resultFragment).commit();
		}

		// Restores the last input, falling back to the base input when none is saved.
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
			if (ThemeUtils.isDarkTheme())
			{
				rootView.findViewById(R.id.display_text_view).setBackgroundColor(0xFF008577);
			}
		}
		catch (Exception e)
		{
		}
		return rootView;
	}
}
