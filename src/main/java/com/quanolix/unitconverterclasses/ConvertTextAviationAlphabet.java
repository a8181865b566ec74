/*
 * Spells text with a spelling alphabet and reads it back, using one table that maps each character
 * to a phrase. ConvertTo upper-cases the input and replaces every character with its phrase.
 * ConvertFrom splits the input into words and looks each one up by phrase to rebuild the
 * characters. Characters or words missing from the table come out as the undefined literal with
 * the original in brackets. The same table feeds the autocomplete suggestions, and the output goes
 * to a shareable fragment with English speech.
 */
package com.quanolix.unitconverterclasses;

import android.content.Context;

import com.quanolix.unitconverter.AutoCompleteInputFragment;
import com.quanolix.unitconverter.KeyboardBaseFragment;
import com.quanolix.unitconverter.R;
import com.quanolix.unitconverter.ResultFragment;
import com.quanolix.unitconverter.ShareableFragment;
import com.quanolix.unitconverter.UnitConverterHelper;

public class ConvertTextAviationAlphabet implements Converter
{
	/**
	 * Lookups scan this table from the front and stop at the first match. The space entry must
	 * stay first, because the input fragment skips index 0 to keep the empty phrase out of its
	 * suggestions; spaces themselves become that empty phrase in ConvertTo.
	 */
	private AviationEntry[] entries =
	new AviationEntry[]
	{
		new AviationEntry(' ', ""), new AviationEntry('\n', "\n"), new AviationEntry('A', "Alpha"), new AviationEntry('B', "Bravo"),
		new AviationEntry('C', "Charlie"), new AviationEntry('D', "Delta"), new AviationEntry('E', "Echo"), new AviationEntry('F', "Foxtrot"),
		new AviationEntry('G', "Golf"), new AviationEntry('H', "Hotel"), new AviationEntry('I', "India"), new AviationEntry('J', "Juliet"),
		new AviationEntry('K', "Kilo"), new AviationEntry('L', "Lima"), new AviationEntry('M', "Mike"), new AviationEntry('N', "November"),
		new AviationEntry('O', "Oscar"), new AviationEntry('P', "Papa"), new AviationEntry('Q', "Quebec"), new AviationEntry('R', "Romeo"),
		new AviationEntry('S', "Sierra"), new AviationEntry('T', "Tango"), new AviationEntry('U', "Uniform"), new AviationEntry('V', "Victor"),
		new AviationEntry('W', "Whiskey"), new AviationEntry('X', "Xray"), new AviationEntry('Y', "Yankee"), new AviationEntry('Z', "Zulu"),
		new AviationEntry('-', "Dash"), new AviationEntry('0', "Zero"), new AviationEntry('1', "One"), new AviationEntry('2', "Two"),
		new AviationEntry('3', "Three"), new AviationEntry('4', "Four"), new AviationEntry('5', "Five"), new AviationEntry('6', "Six"),
		new AviationEntry('7', "Seven"), new AviationEntry('8', "Eight"), new AviationEntry('9', "Niner"), new AviationEntry('.', "Point"),
		new AviationEntry('Ñ', "Ñoño"), new AviationEntry('Å', "Alpha-Alpha"), new AviationEntry('Ä', "Alpha-Echo"), new AviationEntry('Ö', "Oscar-Echo"),
		new AviationEntry('ß', "Sierra-Sierra"), new AviationEntry('Ü', "Uniform-Echo"), new AviationEntry('Æ', "Ægir"), new AviationEntry('Ø', "Ødis"),
		new AviationEntry('Õ', "Õnne"), new AviationEntry('Ů', "Uniform-Oscar")
	};
	private class AviationEntry
	{
		private char symbol;
		private String phrase;
		private AviationEntry(char symbol, String phrase)
		{
			this.symbol = symbol;
			this.phrase = phrase;
		}
	}
	@Override
	public UnitValue ConvertFrom(UnitValue value)
	{
		return new UnitValue(ConvertFrom(value.text));
	}
	@Override
	public UnitValue ConvertTo(UnitValue value)
	{
		return new UnitValue(ConvertTo(value.text));
	}
	@Override
	public KeyboardBaseFragment getConverterInputMethod(Context context)
	{
		AutoCompleteInputFragment result = new AutoCompleteInputFragment();
		result.setHintResId(R.string.textAviationAlphabetHint);
		//Remove empty string from autocomplete suggestions
		String[] resultEntries = new String[entries.length - 1];
		int i;
		for (i = 1; i < entries.length; i++)
		{
			resultEntries[i - 1] = entries[i].phrase;
		}
		result.setEntries(resultEntries, context);
		return result;
	}
	@Override
	public ResultFragment getConverterOutputMethod()
	{
		ShareableFragment result = new ShareableFragment();
		result.setSpeechLanguage("en");
		return result;
	}
	@Override
	public UnitValue.ValueType getVariantType()
	{
		return UnitValue.ValueType.String;
	}
	private String ConvertFrom(String text)
	{
		// Upper-casing both sides makes the match case-insensitive. Splitting on runs of spaces
		// and newlines turns "alpha  bravo" into the words ALPHA and BRAVO, which become "AB".
		String[] phrases = text.toUpperCase().trim().split("[\n ]+");
		//Aviation to alphanumeric
		String result = "";
		boolean found = false;
		for (int i = 0; i < phrases.length; i++)
		{
			found = false;
			for (int j = 0; j < entries.length; j++)
			{
				if (phrases[i].equals(entries[j].phrase.toUpperCase()))
				{
					// Known symbols are appended directly with no separator, while unknown words
					// go through TextUtils2.joinWords.
					result += entries[j].symbol;
					found = true;
					break;
				}
			}
			//Unknown phrase
			if (! found)
			{
				//Use undefined literal appended by phrase in brackets
				result = TextUtils2.joinWords(result, UnitConverterHelper.getUndefinedText() + "(" + phrases[i] + ")");
			}
		}
		return result.trim();
	}
	private String ConvertTo(String text)
	{
		//Avoid case sensitivity
		text = text.toUpperCase();
		// After upper-casing, 'a' and 'A' both give "Alpha". String.toUpperCase turns 'ß' into
		// "SS", which is then spelled as two S phrases.
		String result = "";
		for (int i = 0; i < text.length(); i++)
		{
			//Replace every character with a phrase
			result = TextUtils2.joinWords(result, ToAviation(text.charAt(i)));
		}
		return result;
	}
	private String ToAviation(char chr)
	{
		//Return a predefined text, if any
		for (int i = 0; i < entries.length; i++)
		{
			if (entries[i].symbol == chr)
			{
				// Example: 'B' matches its entry and returns "Bravo"; a character that is not in
				// the table falls through to the undefined literal below.
				return entries[i].phrase;
			}
		}
		//Use undefined literal appended by character in brackets
		return UnitConverterHelper.getUndefinedText() + "(" + chr + ")";
	}
}
