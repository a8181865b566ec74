package com.quanolix.unitconverter;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import com.quanolix.unitconverterclasses.TextUtils2;

/**
 * Result fragment whose play actions play the result as Morse.
 */
public class CopyFragment extends ResultFragment
{
	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		//--- Handle item selection
		if (item.getItemId() == R.id.action_history)
		{
			UnitConverterHelper.playMorseAsync(resultText, null);
			return false;
		}

		return super.onOptionsItemSelected(item);
	}

	@Override
	public void playResult()
	{
		// Plays the result as Morse instead of speaking it.
		UnitConverterHelper.playMorseAsync(resultText, null);
	}

	@Override
	void playResultFromDialog()
	{
		playResult();
	}

	@Override
	public void setResultText(String resultText)
	{
		// Accessibility services get the localized symbols instead of the raw result text.
		super.setResultText(resultText);
		if (resultView != null)
			resultView.setContentDescription(TextUtils2.localizeSymbols(resultText, getResources()));
	}

    @Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
        // Inflate the layout for this fragment
        View view = super.onCreateView(inflater, container, savedInstanceState);

		// The long press is set up after the base view has been created.
		setupLongClick(getActivity());
		return view;
	}
}
