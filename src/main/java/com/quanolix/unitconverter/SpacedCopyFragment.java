/*
 * Result fragment that reads a result aloud one character at a time: spaceOut puts a space after
 * every character, and that spaced text is spoken from the menu and play actions and set as the
 * accessibility description. The error text is left unspaced and handed to the base class.
 */
package com.quanolix.unitconverter;

import android.view.MenuItem;

public class SpacedCopyFragment extends ResultFragment
{
	/**
	 * Example: "12.5" becomes "1 2 . 5 " with a trailing space; an empty string gives an empty
	 * result.
	 */
	private static String spaceOut(String str)
	{
		String result = "";
		for (int i = 0; i < str.length(); i++)
			result += str.charAt(i) + " ";

		return result;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		//--- Handle item selection
		if (item.getItemId() == R.id.action_history)
		{
			if (resultText.equals(UnitConverterHelper.getErrorText()))
				return super.onOptionsItemSelected(item);

			// Returning false after speaking leaves the menu event unconsumed.
			UnitConverterHelper.speakText(spaceOut(resultText), getActivity().getApplicationContext());
			return false;
		}

		return super.onOptionsItemSelected(item);
	}

	@Override
	public void playResult()
	{
		if (resultText.equals(UnitConverterHelper.getErrorText()))
			super.playResult();
		else
			UnitConverterHelper.speakText(spaceOut(resultText), getActivity().getApplicationContext());
	}

	@Override
	public void setResultText(String resultText)
	{
		super.setResultText(resultText);
		if (resultView != null)
		{
			if (this.resultText.equals(UnitConverterHelper.getErrorText()))
				resultView.setContentDescription(resultText);
			else
				resultView.setContentDescription(spaceOut(resultText));
		}
	}
}
