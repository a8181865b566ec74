/*
 * Input method backed by a dropdown: setData supplies rows, a context and a column, and
 * populateSpinner fills the spinner with that column's cells once data and view both exist,
 * skipping "N/A" cells. Each selection change records selectedPosition and notifies the host
 * activity through OnKeyboardClickListener, and the selected label serves as display and key
 * value. A value set before the view exists waits in pendingValue until onCreateView, and saving
 * state stores the display value as the last input.
 */
package com.quanolix.unitconverter;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;

import com.quanolix.unitconverterclasses.UnitValue;

import inputmethod.InputMethod;

public class SpinnerFragment extends KeyboardBaseFragment
{
	Spinner spinner = null;
	/**
	 * -1 means nothing selected, and getDisplayValue then returns an empty string.
	 */
	protected int selectedPosition = -1;
	/**
	 * Keeps one adapter per view; onCreateView clears it for each new spinner.
	 */
	boolean adapterReady = false;
	/**
	 * Rows of strings; column picks which cell of each row is listed.
	 */
	String[][] items = null;
	/**
	 * Set in onAttach from the hosting activity.
	 */
	OnKeyboardClickListener listener;
	protected Context context = null;
	/**
	 * Holds a value from onInputChanged that arrived before the spinner existed; empty means none.
	 */
	String pendingValue = "";
	int column = 0;

    @Override
	public void onSaveInstanceState(Bundle outState)
	{
		super.onSaveInstanceState(outState);
		Settings.setLastInput(getDisplayValue());
	}

    @Override
	public String getDisplayValue()
	{
		if (selectedPosition < 0)
			return "";

		if (spinner == null)
			return "";

		// Reads the label from the adapter, so the position indexes the filtered list, not the
		// items table.
		return spinner.getItemAtPosition(selectedPosition).toString();
	}

	@Override
	public UnitValue createKeyValue()
	{
		return new UnitValue(getDisplayValue());
	}
	
	/**
	 * Selects the entry whose label equals value, and no match leaves the selection
	 * unchanged. Before the spinner exists the value is kept in pendingValue.
	 */
	@Override
	public void onInputChanged(String value)
	{
		if (spinner != null)
		{
			for (int i = 0; i < spinner.getCount(); i++)
			{
				String s = spinner.getItemAtPosition(i).toString();

				if (s.equals(value))
				{
					selectedPosition = i;
					spinner.setSelection(i);
					break;
				}
			}
		}
		else
			pendingValue = value;
	}

	/**
	 * Runs once per view, after the spinner, items and context are all set.
	 */
	protected void populateSpinner()
	{
		if (spinner == null || items == null || context == null)
			return;

		if (adapterReady)
			return;

		if (column < 0 || column > items[0].length)
			return;

		// Set before the adapter is built so repeat calls from setData and onCreateView do nothing
		// until a new view clears it.
		adapterReady = true;

		int count = 0;
		for (int i = 0; i < items.length; i++)
		{
			// Two passes: the first counts cells other than "N/A" to size the array, the second
			// fills it. For example column cells {"a","N/A","b"} give labels {"a","b"}, so spinner
			// position 1 is items row 2.
			if (items[i][column].equals("N/A"))
				continue;

			++count;
		}

		String[] itemLabels = new String[count];
		for (int i = 0, j = 0; i < items.length; i++)
		{
			if (items[i][column].equals("N/A"))
				continue;

			itemLabels[j++] = items[i][column];
		}
		ArrayAdapter<CharSequence> adapter;
		if (ThemeUtils.isDarkTheme())
			adapter = new ArrayAdapter<>(context, R.layout.custom_spinner_item, itemLabels);
		else
			adapter = new ArrayAdapter<>(context, R.layout.custom_spinner_dropdown_item, itemLabels);

		spinner.setAdapter(adapter);
		spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener()
		{
			@Override
			public void onNothingSelected(AdapterView<?> parent)
			{
				// Clearing the selection is reported the same way as a new one.
				selectedPosition = -1;
				listener.onKeyboardClick(KeyButton.KeyType.STANDARD, " ", InputMethod.SPINNER, null);
			}

			@Override
			public void onItemSelected(AdapterView<?> av, View v, int pos, long id)
			{
				selectedPosition = pos;
				listener.onKeyboardClick(KeyButton.KeyType.STANDARD, " ", InputMethod.SPINNER, null);
			}
		});
	}

	public void setData(String[][] items, Context context, int column)
	{
		this.items = items;
		this.context = context;
		this.column = column;
		// Callable before the view exists: populateSpinner returns early without a spinner, and
		// onCreateView builds the adapter later.
		populateSpinner();
	}

	@Override
	public void onAttach(Activity activity)
	{
		super.onAttach(activity);
		
		try
		{
			// Fails at attach time if the host cannot receive spinner events, since the selection
			// callbacks call listener without a null check.
			listener = (OnKeyboardClickListener)activity;
		}
		catch (ClassCastException e)
		{
			 // The activity doesn't implement the interface, throw exception
            throw new ClassCastException(activity.toString() + " must implement OnKeyboardClickListener");
		}
	}

    @Override
	public void onCreate(Bundle savedInstanceState)
	{
        super.onCreate(savedInstanceState);
	}

    @Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
        // Inflate the layout for this fragment
		View view = inflater.inflate(R.layout.converter_spinner, container, false);

		spinner = view.findViewById(R.id.spinner);
		adapterReady = false;
		// The adapter is built here if setData ran before the view existed, and again for each
		// new view.
		populateSpinner();

		if (resultFragment != null)
		{
			getChildFragmentManager().beginTransaction().replace(R.id.right_fragment, resultFragment).commit();
		}

		// Applied after the adapter exists so onInputChanged can find the label; cleared so a
		// later view does not apply it again.
		if (!pendingValue.equals(""))
		{
			onInputChanged(pendingValue);
			pendingValue = "";
		}

		return view;
	}
}
