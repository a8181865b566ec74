/*
 * setSpeechLanguage sets the language used for speech; while it is empty the menu action falls
 * through to the base class, yet playResult still passes the empty language to speakTextInLocale.
 */
package com.quanolix.unitconverter;

import android.view.MenuItem;

import com.quanolix.unitconverterclasses.TextUtils2;

/**
 * Result fragment whose play actions speak the result through speakTextInLocale with
 * speechLanguage. Error and missing-rate results fall back to the base handling.
 */
public class ShareableFragment extends ResultFragment
{
	/**
	 * Empty means no language has been chosen.
	 */
	private String speechLanguage = "";

	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		//--- Handle item selection
		if (!speechLanguage.equals(""))
		{
			if (item.getItemId() == R.id.action_history)
			{
				if (TextUtils2.isAnyOf(resultText, new String[] { getActivity().getResources().getString(R.string.converter_ratemissing), UnitConverterHelper.getErrorText() }))
					return super.onOptionsItemSelected(item);

				UnitConverterHelper.speakTextInLocale(resultText, getActivity().getApplicationContext(), speechLanguage);
				// Returning false after speaking leaves the menu event unconsumed.
				return false;
			}
		}

		return super.onOptionsItemSelected(item);
	}

	@Override
	public void playResult()
	{
		if (TextUtils2.isAnyOf(resultText, new String[] { getActivity().getResources().getString(R.string.converter_ratemissing), UnitConverterHelper.getErrorText() }))
			super.playResult();
		else
			UnitConverterHelper.speakTextInLocale(resultText, getActivity().getApplicationContext(), speechLanguage);
	}

	@Override
	void playResultFromDialog()
	{
		playResult();
	}

	public void setSpeechLanguage(String speechLanguage)
	{
		this.speechLanguage = speechLanguage;
	}
}
