/*
 * Spinner fragment variant whose rows are code and label pairs: the spinner lists column 1 of each
 * row, while input and display values use column 0. A value or label that arrives before the view
 * exists waits in pendingValue or pendingLabel, and onCreateView applies it. Every selection
 * change is reported to the host listener as a spinner key press.
 */
package com.quanolix.unitconverter;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import inputmethod.InputMethod;

public class LabeledSpinnerFragment extends SpinnerFragment
{
	private TextView labelView = null;
	private String pendingLabel = "";

	@Override
	public String getDisplayValue()
	{
		// Returns the code in column 0 rather than the shown label, so a row {"m", "metre"} at the
		// selected position yields "m".
		return selectedPosition < 0 ? "" : items[selectedPosition][0];
	}

	@Override
	public void onInputChanged(String value)
	{
		if (spinner != null)
		{
			// Spinner positions equal row indices here because every row is listed with no N/A
			// filtering; the first row whose code equals value wins, and no match leaves the
			// selection as it was.
			for (int i = 0; i < spinner.getCount(); i++)
			{
				if (items[i][0].equals(value))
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

	@Override
	protected void populateSpinner()
	{
		if (spinner == null || items == null || context == null)
			return;

		if (adapterReady)
			return;

		// The column bound still gates building, though the labels below always come from column 1
		// whatever column holds.
		if (column < 0 || column > items[0].length)
			return;

		// Set before building, so later calls from setData or onCreateView do nothing until
		// onCreateView clears the flag for a new view.
		adapterReady = true;

		String[] itemLabels = new String[items.length];
		for (int i = 0; i < items.length; i++)
			itemLabels[i] = items[i][1];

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
				selectedPosition = -1;
				// Both callbacks report a STANDARD key with a single space and the SPINNER source,
				// so the host handles a selection change like an input event; no host is passed.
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

	/**
	 * Before the view exists the label is stored, and onCreateView shows it on each new view.
	 */
	public void setLabel(String label)
	{
		if (labelView != null)
		{
			labelView.setVisibility(View.VISIBLE);
			labelView.setText(label);
		}
		else
			pendingLabel = label;
	}

    @Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
        // Inflate the layout for this fragment
		View view = super.onCreateView(inflater, container, savedInstanceState);

		labelView = view.findViewById(R.id.spinnerlabel);

		// Each new view shows the pending label. An empty one leaves the label view as it was
		// inflated.
		if (labelView != null && !pendingLabel.equals(""))
		{
			labelView.setVisibility(View.VISIBLE);
			labelView.setText(pendingLabel);
		}

		return view;
	}
}
