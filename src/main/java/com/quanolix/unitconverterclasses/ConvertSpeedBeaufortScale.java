/*
 * Converts between a Beaufort number and a speed. Choosing a number yields that force's lower
 * speed bound. A speed yields the highest force whose bound it reaches, together with its
 * localized description. The table's rising minSpeed order is what ConvertTo's downward scan
 * relies on. Descriptions are read through Settings.converterSession.context, so that session must
 * be set first.
 */
package com.quanolix.unitconverterclasses;

import android.content.Context;

import com.quanolix.unitconverter.Settings;
import com.quanolix.unitconverter.KeyboardBaseFragment;
import com.quanolix.unitconverter.LabeledSpinnerFragment;
import com.quanolix.unitconverter.R;
import com.quanolix.unitconverter.ResultFragment;
import com.quanolix.unitconverter.UnitConverterHelper;

import java.util.Locale;

public class ConvertSpeedBeaufortScale implements Converter
{
	private class BeaufortEntry
	{
		byte number;
		int descriptionId;
		double minSpeed;
		
		private BeaufortEntry(byte n, int id, double speed)
		{
			number = n;
			descriptionId = id;
			minSpeed = speed;
		}
	}
	
	/**
	 * minSpeed is each force's lower bound. Entries are in ascending order, and each number equals
	 * its index.
	 */
	protected BeaufortEntry[] BeaufortScale = {
			new BeaufortEntry((byte)0,  R.string.beaufort_0, 0.0),
			new BeaufortEntry((byte)1,  R.string.beaufort_1, 0.3),
			new BeaufortEntry((byte)2,  R.string.beaufort_2, 1.6),
			new BeaufortEntry((byte)3,  R.string.beaufort_3, 3.4),
			new BeaufortEntry((byte)4,  R.string.beaufort_4, 5.5),
			new BeaufortEntry((byte)5,  R.string.beaufort_5, 8.0),
			new BeaufortEntry((byte)6,  R.string.beaufort_6, 10.8),
			new BeaufortEntry((byte)7,  R.string.beaufort_7, 13.9),
			new BeaufortEntry((byte)8,  R.string.beaufort_8, 17.2),
			new BeaufortEntry((byte)9,  R.string.beaufort_9, 20.8),
			new BeaufortEntry((byte)10, R.string.beaufort_10, 24.5),
			new BeaufortEntry((byte)11, R.string.beaufort_11, 28.5),
			new BeaufortEntry((byte)12, R.string.beaufort_12, 32.7),
	};
	
	@Override
	public UnitValue ConvertFrom(UnitValue input)
	{
		// Empty text passes through as empty. Other text goes to Byte.parseByte on each pass,
		// which throws for non-numeric text, and a number outside 0 to 12 yields the error text.
		if (input.text.equals(""))
			return new UnitValue("");

		for (int i = 0; i < BeaufortScale.length; ++ i)
			if (BeaufortScale[i].number == Byte.parseByte(input.text))
				return new UnitValue(BeaufortScale[i].minSpeed);
		
		return new UnitValue(UnitConverterHelper.getErrorText());
	}
	
	@Override
	public UnitValue ConvertTo(UnitValue input)
	{		
		if (input.type == UnitValue.ValueType.String && (input.text.endsWith("E") || input.text.endsWith("-")))
			return new UnitValue("");

		if (input.value < 0)
			return new UnitValue(UnitConverterHelper.getErrorText());

		// Scans from force 12 down and returns the first force whose bound the speed reaches. For
		// example, 9.0 passes forces 12 to 6 and stops at 5, whose bound is 8.0. Because entry 0
		// has a bound of 0.0, every non-negative value matches, so the final error is reached only
		// for NaN.
		for (int i = BeaufortScale.length - 1; i >= 0; --i)
			if (input.value >= BeaufortScale[i].minSpeed)
				return new UnitValue(String.format(new Locale("en"), "%d (%s)", BeaufortScale[i].number, Settings.converterSession.context.getResources().getString(BeaufortScale[i].descriptionId)));
		
		return new UnitValue(UnitConverterHelper.getErrorText());
	}

	@Override
	public UnitValue.ValueType getVariantType()
	{
		return UnitValue.ValueType.Double;
	}
	
	@Override
	public KeyboardBaseFragment getConverterInputMethod(Context context)
	{
		LabeledSpinnerFragment keyboardFragment = new LabeledSpinnerFragment();
		
		// Each row pairs the bare number, which is the form ConvertFrom parses, with the same
		// label that ConvertTo formats.
		String values[][] = new String[BeaufortScale.length][2];
		
		for (int i = 0; i < values.length; ++ i)
		{
			values[i][0] = Byte.toString(BeaufortScale[i].number);
			values[i][1] = String.format(new Locale("en"), "%d (%s)", BeaufortScale[i].number, Settings.converterSession.context.getResources().getString(BeaufortScale[i].descriptionId));
		}
		
		keyboardFragment.setData(values, context, 0);
		
		keyboardFragment.setLabel(context.getString(R.string.beaufort_scale));
		
		return keyboardFragment;
	}

	@Override
	public ResultFragment getConverterOutputMethod()
	{
		return null;
	}
}
