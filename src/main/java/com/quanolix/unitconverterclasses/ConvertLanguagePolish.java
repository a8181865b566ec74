/*
 * Converts between signed long integers and their Polish number words, in both directions. The
 * public ConvertTo checks the incoming value's type and spells the number by splitting its digits
 * into groups of three. The public ConvertFrom lowercases and splits the text, checks every token
 * with VerifyTokens, then builds the total group by group. The digit and magnitude tables are
 * shared by both directions and by the autocomplete input list. FindProperGrammaticalFormForM
 * picks the singular, few or many form of a magnitude word from the three digits in front of it.
 */
package com.quanolix.unitconverterclasses;

import android.content.Context;

import com.quanolix.unitconverter.Settings;
import com.quanolix.unitconverter.AutoCompleteInputFragment;
import com.quanolix.unitconverter.KeyboardBaseFragment;
import com.quanolix.unitconverter.R;
import com.quanolix.unitconverter.ResultFragment;
import com.quanolix.unitconverter.ShareableFragment;
import com.quanolix.unitconverter.UnitConverterHelper;

public class ConvertLanguagePolish implements Converter
{

	/**
	 * Works from the rightmost digit in groups of three, prepending each group's words so the most
	 * significant group ends up first; for example 2005 gives "pięć" for the units group, then
	 * "dwa tysiące", so the result is "dwa tysiące pięć".
	 */
	private String ConvertTo(Long value)
	{
		int magnitudeIndex = 0;
		boolean negative = false;

		if(value  < 0)
			{
			if(value == Long.MIN_VALUE)
				return UnitConverterHelper.getErrorText(); // can't store the negative of this
			value = -value;
			negative = true;
		}

		String result;
		String currentNumber;
		String currentPart;

		// Digits are read as chars; subtracting 48 (the code of '0') gives the index into the word
		// tables.
		char[] intValueArray = value.toString().toCharArray();
		// Holds the current group's hundreds, tens and ones digits, with '0' where the group is
		// shorter, so the grammar rule can inspect all three.
		char[] valueArray = new char[3];

		// start with no value
		result = "";
		currentPart = "";

		// check for zero
		if(value == 0)
		{
			return "zero";
		}

		/* check each part of the number to see what to do */
		int currentIndex = intValueArray.length - 1;
		// currentIndex always points at the lowest digit of the group, and each pass steps three
		// digits left and one magnitude up.
		while(currentIndex >= 0)
		{
			currentNumber = "";
			valueArray[0] = '0';
			valueArray[1] = '0';
			valueArray[2] = '0';

			// The leftmost group has a single digit here, so there are no tens or hundreds to look
			// at.
			if(currentIndex == 0)
			{
				if(intValueArray[currentIndex] != '0')
					currentNumber = ones[intValueArray[currentIndex] - 48].word;
				valueArray[2] = intValueArray[currentIndex];
			}
			else if(intValueArray[currentIndex - 1] == '1')
			{
				// A tens digit of 1 selects the teens table by the ones digit, so "13" gives
				// "trzynaście".
				currentNumber = teens[intValueArray[currentIndex] - 48].word;
				valueArray[1] = '1';
				valueArray[2] = intValueArray[currentIndex];
			}
			else
			{
				/* deal with the rest of it */
				currentNumber = tens[intValueArray[currentIndex - 1] - 48].word;
				// ones[0] is blank, so "20" gives "dwadzieścia" once trimmed. The space is added
				// only when the tens word is non-empty, so "05" gives just "pięć".
				currentNumber = currentNumber + (currentNumber.trim().equals("") ? "" : " ") + ones[intValueArray[currentIndex] - 48].word;
				valueArray[1] = intValueArray[currentIndex - 1];
				valueArray[2] = intValueArray[currentIndex];
			}

			// Only a three-digit group can have a hundreds word, and a zero hundreds digit adds
			// nothing.
			if(currentIndex >= 2)
			{
				if(intValueArray[currentIndex - 2] != '0')
				{
					currentNumber = (hundreds[intValueArray[currentIndex - 2] - 48].word + " " +  currentNumber).trim();
					valueArray[0] = intValueArray[currentIndex - 2];
				}
			}

			currentNumber = currentNumber.trim();

			// A group of exactly 001 above the units drops "jeden", so 1000 is "tysiąc". An
			// all-zero group adds no magnitude word, so 1000000 is just "milion". For the units
			// group the magnitude form is blank, and the trailing spaces are trimmed afterwards.
			currentPart = (currentNumber.equals("jeden") && magnitudeIndex > 0 ? "" : currentNumber) +
					(currentNumber.equals("") ? "" : (currentNumber.equals("jeden") && magnitudeIndex > 0 ? "" : " ") + FindProperGrammaticalFormForM(magnitudeIndex, valueArray) + " ");

			result = currentPart + result;

			currentIndex -= 3;
			magnitudeIndex++;
		}

		result = (negative ? "minus " : "") + result.trim();
		return result;
	}

	/**
	 * Sums number words into currentValue until a magnitude word arrives. That word then moves
	 * currentValue times the magnitude into longValue.
	 */
	private long ConvertFrom(String value) throws Exception
	{

		// Only the exact empty string yields 0; whitespace-only text splits into one blank token,
		// which VerifyTokens rejects.
		if(value.equals(""))
			return 0;

		long currentValue;
		long longValue;
		String[] tokens;
		boolean negate;

		// set initial value
		currentValue = 0;
		longValue = 0;
		negate = false;

		value = value.toLowerCase();

		tokens = value.trim().split("[\\n\\-\\ ]+");

		// Rejecting unknown words up front lets the loops below skip any token that matches no
		// table without losing track of it.
		if(!VerifyTokens(tokens))
		{
			throw new Exception(UnitConverterHelper.getErrorText());
		}

		// True right after a magnitude word. A following many form then multiplies the running
		// total, so "pięć tysięcy milionów" gives 5000 × 1000000.
		boolean waitingForFirstAfterLargeMagnitude = false;

		for(int i = 0; i < tokens.length; i++)
		{
			if(i == 0 && tokens[0].equals("minus"))
			{
				negate = true;
				continue;
			}

			// easy ones - ones digit
			for(int j = 1; j < ones.length; j++)
			{
				// The loops start past the blank placeholder entries, so a token can never match
				// an empty word.
				if(tokens[i].equals(ones[j].word))
				{
					currentValue += ones[j].value;
					waitingForFirstAfterLargeMagnitude = false;
					break;
				}
			}

			// easy ones - teens
			for(int j = 0; j < teens.length; j++)
			{
				if(tokens[i].equals(teens[j].word))
				{
					currentValue += teens[j].value;
					waitingForFirstAfterLargeMagnitude = false;
					break;
				}
			}

			// easy ones - ten digit
			for(int j = 2; j < tens.length; j++)
			{
				if(tokens[i].equals(tens[j].word))
				{
					currentValue += tens[j].value;
					waitingForFirstAfterLargeMagnitude = false;
					break;
				}
			}

			// easy ones - hundred digit
			for(int j = 1; j < hundreds.length; j++)
			{
				if(tokens[i].equals(hundreds[j].word))
				{
					// A hundreds word alone counts as 1 times its value, so "dwieście dwa" gives
					// 200 + 2 = 202.
					if(currentValue == 0)
						currentValue = 1;
					currentValue *= hundreds[j].value;
					waitingForFirstAfterLargeMagnitude = false;
					break;
				}
			}



			// larger ones
			for(int j = 1; j < magnitudes.length; j++)
			{
				if(tokens[i].equals(magnitudes[j].word) || tokens[i].equals(magnitudes[j].wordFew) || tokens[i].equals(magnitudes[j].wordMany))
				{
					if(waitingForFirstAfterLargeMagnitude && tokens[i].equals(magnitudes[j].wordMany))
					{
						// The exact arithmetic throws ArithmeticException on overflow, and the
						// public ConvertFrom turns that into the error text.
						longValue = Math.multiplyExact(longValue, magnitudes[j].value);
					}
					else
					{
						// A bare magnitude word counts once, so "tysiąc" is 1000; "dwa tysiące
						// trzysta" stores 2000 here and later adds the pending 300.
						if (currentValue == 0)
							currentValue = 1;
						longValue = Math.addExact(longValue, Math.multiplyExact(currentValue, magnitudes[j].value));
						currentValue = 0;
					}

					waitingForFirstAfterLargeMagnitude = true;
					break;
				}
			}
		}

		// Adds the final group, which has no magnitude word after it.
		if(currentValue != 0)
		{
			longValue = Math.addExact(longValue, currentValue);
		}

		return (negate ? -longValue : longValue);
	}

	/*
	ones 0-9
	teens 10-19
	tens 20-90
	hundreds 100-900
	magnitudes
	 */

	private String FindProperGrammaticalFormForM(int magnitudeIndex, char[] precedingNumberText)
	{
		// Exactly 001 takes the singular form ("tysiąc"). Any teen takes the many form ("dwanaście
		// tysięcy"). Otherwise a last digit of 2 to 4 takes the few form ("dwadzieścia dwa
		// tysiące") and everything else the many form ("pięć tysięcy").
		if(precedingNumberText[0] == '0' && precedingNumberText[1] == '0' && precedingNumberText[2] == '1') return magnitudes[magnitudeIndex].word;
		if(precedingNumberText[1] == '1') return magnitudes[magnitudeIndex].wordMany;
		if(precedingNumberText[2] == '2' || precedingNumberText[2] == '3' || precedingNumberText[2] == '4') return magnitudes[magnitudeIndex].wordFew;
		return magnitudes[magnitudeIndex].wordMany;
	}

	/**
	 * Returns false at the first token that is not a number word, a magnitude form, "zero", or
	 * "minus" in first position; an empty array passes.
	 */
	private boolean VerifyTokens(String[] tokens)
	{
		tokenLoop:
		for(int i = 0; i < tokens.length; i++)
		{
			// test for one digit number
			for(int j = 1; j < ones.length; j++)
			{
				if(tokens[i].equals(ones[j].word))
				{
					// this is a match
					continue tokenLoop;
				}
			}

			// verify teens
			for(int j = 0; j < teens.length; j++)
			{
				if(tokens[i].equals(teens[j].word))
				{
					// this is a match
					continue tokenLoop;
				}
			}

			// verify tens digit
			for(int j = 2; j < tens.length; j++)
			{
				if(tokens[i].equals(tens[j].word))
				{
					// this is a match
					continue tokenLoop;
				}
			}

			// verify hundreds digit
			for(int j = 1; j < hundreds.length; j++)
			{
				if(tokens[i].equals(hundreds[j].word))
				{
					// this is a match
					continue tokenLoop;
				}
			}

			boolean valid = false;

			// verify large magnitudes
			for(int j = 1; j < magnitudes.length; j++)
			{
				// && binds tighter than ||, so "minus" is accepted only as the first token.
				if(tokens[i].equals(magnitudes[j].word) || tokens[i].equals(magnitudes[j].wordFew) || tokens[i].equals(magnitudes[j].wordMany) || tokens[i].equals("minus") && i == 0)
				{
					// this is a match
					valid = true;
					break;
				}
			}

			if(valid)
			{
				continue;
			}

			// verify zero
			if(tokens[i].equals("zero"))
			{
				continue;
			}

			// this is not a recognisable token - abort conversion
			return false;
		}

		return true;
	}

	/**
	 * Holds one table entry: word is the base or singular form, wordFew and wordMany are the
	 * plural forms used after a count, and value is the number the entry stands for.
	 */
	private class NumberWord
	{
		private NumberWord(String word, long value)
		{
			this(word, "", "", value);
		}

		private NumberWord(String word, String wordFew, String wordMany, long value)
		{
			this.word = word;
			this.wordFew = wordFew;
			this.wordMany = wordMany;
			this.value = value;
		}

		private String word;
		private String wordFew;
		private String wordMany;
		private long value;
	}

	/**
	 * Indexed by digit; index 0 is blank because a zero digit is not spoken.
	 */
	private NumberWord[] ones = new NumberWord[]{
		new NumberWord("", 0), // zero is not listed a digit or teen
		new NumberWord("jeden", 1),
		new NumberWord("dwa",  2),
		new NumberWord("trzy", 3),
		new NumberWord("cztery", 4),
		new NumberWord("pięć", 5),
		new NumberWord("sześć", 6),
		new NumberWord("siedem", 7),
		new NumberWord("osiem", 8),
		new NumberWord("dziewięć", 9)
	};

	/**
	 * teens[d] stands for 10 + d, indexed by the ones digit.
	 */
	private NumberWord[] teens = new NumberWord[]{
		new NumberWord("dziesięć", 10),
		new NumberWord("jedenaście", 11),
		new NumberWord("dwanaście", 12),
		new NumberWord("trzynaście", 13),
		new NumberWord("czternaście", 14),
		new NumberWord("piętnaście", 15),
		new NumberWord("szesnaście", 16),
		new NumberWord("siedemnaście", 17),
		new NumberWord("osiemnaście", 18),
		new NumberWord("dziewiętnaście", 19)
	};

	private NumberWord[] tens = new NumberWord[] {
		new NumberWord("", 0), // zero and ten are not listed as tens
		new NumberWord("", 0),
		new NumberWord("dwadzieścia", 20),
		new NumberWord("trzydzieści",30),
		new NumberWord("czterdzieści", 40),
		new NumberWord("pięćdziesiąt", 50),
		new NumberWord("sześćdziesiąt", 60),
		new NumberWord("siedemdziesiąt", 70),
		new NumberWord("osiemdziesiąt", 80),
		new NumberWord("dziewięćdziesiąt", 90)
	};

	private NumberWord[] hundreds = new NumberWord[] {
		new NumberWord("", 0), // zero is not listed as a hundred digit
		new NumberWord("sto", 100),
		new NumberWord("dwieście", 200),
		new NumberWord("trzysta", 300),
		new NumberWord("czterysta", 400),
		new NumberWord("pięćset", 500),
		new NumberWord("sześćset", 600),
		new NumberWord("siedemset", 700),
		new NumberWord("osiemset", 800),
		new NumberWord("dziewięćset", 900)
	};

	/**
	 * magnitudes[k] is 1000 to the power k. Seven entries cover the seven three-digit groups of
	 * the largest long. Index 0's blank forms leave the units group without a magnitude word.
	 */
	private NumberWord[] magnitudes = new NumberWord[] {
		new NumberWord("", 0), // lowest magnitude not to be listed
		new NumberWord("tysiąc","tysiące","tysięcy", 1000),
		new NumberWord("milion","miliony","milionów", 1000000),
		new NumberWord("miliard","miliardy","miliardów", 1000000000),
		new NumberWord("bilion","biliony","bilionów", 1000000000000L),
		new NumberWord("biliard","biliardy","biliardów", 1000000000000000L),
		new NumberWord("trylion","tryliony","trylionów", 1000000000000000000L),
	};

	@Override
    public UnitValue ConvertTo(UnitValue value) throws Exception
    {
		UnitValue.ValueType valType = value.type;

		// Only whole numbers can be spelled, so floating-point input is refused with the localized
		// message.
		if(valType ==  UnitValue.ValueType.Double)
			throw new Exception(Settings.converterSession.context.getResources().getString(R.string.errorCantUseFloatingPoint));

		if(valType == UnitValue.ValueType.String)
		{
			// An error text carried in from an earlier conversion step is rethrown instead of
			// being spelled.
			if(value.text.equals(UnitConverterHelper.getErrorText()))
			{
				// let any errors pass through
				throw new Exception(UnitConverterHelper.getErrorText());
			}

			if (value.text.equals(Settings.converterSession.context.getResources().getString(R.string.errorCantUseFloatingPoint)))
				throw new Exception(Settings.converterSession.context.getResources().getString(R.string.errorCantUseFloatingPoint));
		}

		// Any other value is spelled from its long field.
		return new UnitValue(ConvertTo(value.longValue));
    }

	@Override
    public UnitValue ConvertFrom(UnitValue value) throws Exception
    {
		// A value beyond the long range is an error, like any other invalid input.
		long longTotal;
		try { longTotal = ConvertFrom(value.text); }
		catch (ArithmeticException e) { throw new Exception(UnitConverterHelper.getErrorText()); }
		return new UnitValue(longTotal);
    }

	@Override
    public KeyboardBaseFragment getConverterInputMethod(Context ctx)
    {
	    AutoCompleteInputFragment acif = new AutoCompleteInputFragment();
	    // 10 + 10 + 10 + 10 + 6 × 3 − 2 = 56, which equals the 54 non-blank table words plus
	    // "minus" and "zero". The formula depends on the four blank digit placeholders, so
	    // changing those blanks means changing the size too.
	    String[] entries = new String[ones.length + teens.length + tens.length + hundreds.length + (magnitudes.length - 1) * 3 - 2];

	    int wordsPosition = 0;
	    int entriesPosition = 0;

        while(wordsPosition < ones.length)
		{
			if(!ones[wordsPosition].word.equals(""))
			{
				entries[entriesPosition] = ones[wordsPosition].word;
				entriesPosition++;
			}
			wordsPosition++;
		}


		wordsPosition = 0;
		while(wordsPosition < teens.length)
		{
			if(!teens[wordsPosition].word.equals(""))
			{
				entries[entriesPosition] = teens[wordsPosition].word;
				entriesPosition++;
			}
			wordsPosition++;
		}

		wordsPosition = 0;
		while(wordsPosition < tens.length)
		{
			if(!tens[wordsPosition].word.equals(""))
			{
				entries[entriesPosition] = tens[wordsPosition].word;
				entriesPosition++;
			}
			wordsPosition++;
		}

		wordsPosition = 0;
		while(wordsPosition < hundreds.length)
		{
			if(!hundreds[wordsPosition].word.equals(""))
			{
				entries[entriesPosition] = hundreds[wordsPosition].word;
				entriesPosition++;
			}
			wordsPosition++;
		}

		wordsPosition = 0;
		while(wordsPosition < magnitudes.length)
		{
			if(!magnitudes[wordsPosition].word.equals(""))
			{
				entries[entriesPosition] = magnitudes[wordsPosition].word;
				entriesPosition++;
			}

			if(!magnitudes[wordsPosition].wordFew.equals(""))
			{
				entries[entriesPosition] = magnitudes[wordsPosition].wordFew;
				entriesPosition++;
			}

			if(!magnitudes[wordsPosition].wordMany.equals(""))
			{
				entries[entriesPosition] = magnitudes[wordsPosition].wordMany;
				entriesPosition++;
			}

			wordsPosition++;
		}

		// The two words that are not in any table are appended last.
		entries[entriesPosition] = "minus";
		entriesPosition++;

	    entries[entriesPosition] = "zero";
	    entriesPosition++;

	    acif.setEntries(entries, ctx);
	    return  acif;
    }

	@Override
    public ResultFragment getConverterOutputMethod()
    {
        ShareableFragment sf = new ShareableFragment();
	    // Polish speech is set for reading the result aloud.
	    sf.setSpeechLanguage("pl");
	    return sf;
    }

	@Override
    public UnitValue.ValueType getVariantType()
    {
        // The converted side of this converter is text.
        return UnitValue.ValueType.String;
    }
}
