/*
 * Calculator-style input paired with a spinner of two-letter codes: the display value is the
 * selected row's code followed by the typed input, and an incoming value starting with two letters
 * is split so the letters pick a row and the rest becomes input. populateSpinner fills the spinner
 * once both the items from setItems and the view exist; onDestroyView drops the spinner so a new
 * view builds a fresh adapter. A play key plays the typed input as Morse, and the options menu
 * item chart shows Morse info.
 */
package com.quanolix.unitconverter;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;

import com.quanolix.unitconverterclasses.TextUtils2;
import com.quanolix.unitconverterclasses.UnitValue;

import inputmethod.InputMethod;

public class UnitSpinnerFragment extends CalculatorDisplayFragment
{
	private Spinner spinner = null;
	/**
	 * Index into items; -1 means no code, so getDisplayValue adds no prefix.
	 */
	private int selectedPosition = -1; 
	/**
	 * Rows where column 0 is the code and column 1 the label listed in the spinner.
	 */
	private String[][] items = null;
	private boolean adapterPopulated = false;
	private OnKeyboardClickListener listener = null;

	private void populateSpinner()
	{
		// The spinner is looked up here, so setItems called after the view exists can still fill
		// it.
		if (spinner == null)
		{
			if (rootView != null)
				spinner = rootView.findViewById(R.id.units_spinner);
		}

		if (spinner == null || items == null)
			return;

		if (adapterPopulated)
			return;

		adapterPopulated = true;

		String[] itemLabels = new String[items.length];
		for (int i = 0; i < items.length; i++)
			itemLabels[i] = items[i][1];

		ArrayAdapter<CharSequence> adapter;
		if (ThemeUtils.isDarkTheme())
			adapter = new ArrayAdapter<>(getActivity(), R.layout.custom_spinner_item, itemLabels);
		else
			adapter = new ArrayAdapter<>(getActivity(), R.layout.custom_spinner_dropdown_item, itemLabels);

		spinner.setAdapter(adapter);
		spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener()
		{
			@Override
			public void onNothingSelected(AdapterView<?> parent)
			{
				// Clearing the position drops the code prefix; unlike a selection, this does not
				// notify the host.
				selectedPosition = -1;
			}

			@Override
			public void onItemSelected(AdapterView<?> av, View v, int pos, long id)
			{
				selectedPosition = pos;

				// listener is null until onAttach, so the call is guarded.
				if (listener != null)
					listener.onKeyboardClick(KeyButton.KeyType.DUMMY, "", InputMethod.CONVERTERKEYBOARD, null);
			}
		});

		// On a new session with no saved input, select the item whose code equals getLanguage().
		// If none matches, nothing is selected.
		if (selectedPosition == -1 && Settings.getLastInput().equals(""))
		{
			// Select only the first time for new sessions
			for (int i = 0; i < items.length; i++)
			{
				// Example: with getLanguage() returning "de" and a row {"de", ...} at index 3,
				// position 3 is selected.
				if (items[i][0].equals(TextUtils2.getLanguage()))
				{
					selectedPosition = i;
					spinner.setSelection(i);
					break;
				}
			}
		}
		else
			spinner.setSelection(selectedPosition);
	}

	private String stripPrefix(String keyValue)
	{
		// Strips a leading two-letter code, the same shape onInputChanged splits off; for example
		// "de123" gives "123", while "d1" or "1ab" come back unchanged.
		if (keyValue.length() < 2)
			return keyValue;

		if (!UnitConverterHelper.isLetter(keyValue.charAt(0)) || !UnitConverterHelper.isLetter(keyValue.charAt(1)))
			return keyValue;

		return keyValue.substring(2, keyValue.length());
	}

    @Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
        int id = item.getItemId();
		
		if (id == R.id.chart)
		{
			UnitConverterHelper.showMorseInfo(getActivity());
        }
		
        return super.onOptionsItemSelected(item);
	}

	@Override
	public void onKeyPressed(KeyButton.KeyType keyType, String keyValue)
	{
		if (keyType == KeyButton.KeyType.PLAY && context != null)
		{
			// Plays only the typed input, without the code prefix.
			UnitConverterHelper.playMorseAsync(currentInput, keyboard);
		}
		else
		{
			super.onKeyPressed(keyType, keyValue);
		}

		// Updated after every key so accessibility services read the localized symbols of the
		// current input.
		if (displayView != null)
			displayView.setContentDescription(TextUtils2.localizeSymbols(currentInput, getResources()));
	}

    @Override
	public void onSaveInstanceState(Bundle outState)
	{
		super.onSaveInstanceState(outState);
		Settings.setLastInput(getDisplayValue());
	}

	@Override
	public String getDisplayValue()
	{
		String keySymbol = selectedPosition >= 0 && items != null ? items[selectedPosition][0] : "";
		// Example: selected code "fr" and base display "12" give "fr12"; with no selection or no
		// items just "12".
		return keySymbol + super.getDisplayValue();
	}

	@Override
	public UnitValue createKeyValue()
	{
		return new UnitValue(getDisplayValue());
	}

    @Override
	public void onInputChanged(String value)
	{
		// Check if the string contains an alphabetic two-letter prefix
		if (value.length() >= 2 && UnitConverterHelper.isLetter(value.charAt(0)) && UnitConverterHelper.isLetter(value.charAt(1)))
		{
			// Example: "fr12" selects the row whose code is "fr" and passes "12" on; if no row has
			// that code the selection is unchanged but the two letters are still dropped.
			String newValue = value.substring(2, value.length());
			String prefix = value.substring(0, 2);

			for (int i = 0; i < items.length; i++)
			{
				if (!items[i][0].equals(prefix))
					continue;

				selectedPosition = i;
				if (spinner != null)
					spinner.setSelection(i);
				break;
			}

			value = newValue;
		}

		super.onInputChanged(value);
		if (displayView != null)
			displayView.setContentDescription(TextUtils2.localizeSymbols(value, getResources()));
	}

	public void setItems(String[][] items, Context context)
	{
		// Sets a fixed unit on the calculator before storing items; populateSpinner then builds
		// the adapter only if the view already exists.
		super.setUnit("\u2022\u2212 |", context);
		this.items = items;
		populateSpinner();
	}

	@Override
	public void onAttach(Activity activity)
	{
		super.onAttach(activity);

		try
		{
			listener = (OnKeyboardClickListener) activity;
		}
		catch (ClassCastException e)
		{
			throw new ClassCastException(activity.toString() + " must implement OnKeyboardClickListener");
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// Without this, onCreateOptionsMenu is not called for this fragment.
		setHasOptionsMenu(true);
	}

    @Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater)
	{
		super.onCreateOptionsMenu(menu, inflater);
		// Inflate the menu; this adds items to the action bar if it is present.
		inflater.inflate(R.menu.menu_tts_morse, menu);

		if (ThemeUtils.isDarkThemeEnabled())
		{
			ThemeUtils.setMenuItemTitle(menu, R.id.chart, R.string.morse_play, getContext());
		}
    }

	@Override
	public void onDestroyView()
	{
		// Hides this fragment's menu items once its view is gone; a new view shows them again and
		// gets its own spinner and adapter.
		setMenuVisibility(false);
		spinner = null;
		adapterPopulated = false;
		super.onDestroyView();
	}

    @Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		rootView = inflater.inflate(R.layout.converter_unit_spinner, container, false);
		// Paired with the hide in onDestroyView, so the menu items come back with each new view.
		setMenuVisibility(true);

		displayView = rootView.findViewById(R.id.display_text_view);

		setupLongClickMenu(getActivity());

		if (!unitKey.equals("") && keyboard != null)
		{
			getChildFragmentManager().beginTransaction().replace(R.id.left_fragment, keyboard).commit();
		}

		if (resultFragment != null)
		{
			getChildFragmentManager().beginTransaction().replace(R.id.right_fragment, resultFragment).commit();
		}

		// Runs before currentInput is restored; its own check of the saved last input decides
		// whether to preselect by language.
		populateSpinner();
		if (Settings.getLastInput().equals(""))
		{
			currentInput = getBaseInput();
		}
		else
		{
			// The saved value carries the code prefix added by getDisplayValue; it is removed here
			// because the spinner holds the code.
			currentInput = stripPrefix(Settings.getLastInput());
		}

		// A DUMMY key with an empty value runs the key handling on the restored input and
		// refreshes the content description.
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
