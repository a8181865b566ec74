package com.quanolix.unitconverterclasses;

import android.content.Context;

import com.quanolix.unitconverter.Settings;
import com.quanolix.unitconverter.KeyboardBaseFragment;
import com.quanolix.unitconverter.LabeledSpinnerFragment;
import com.quanolix.unitconverter.ResultFragment;
import com.quanolix.unitconverter.UnitConverterHelper;

import java.util.Locale;

public class ConvertSpeedBeaufortScale implements Converter
{
	/**
	 * descriptionId is passed to getResources().getString, so each literal must match a string
	 * resource of the app.
	 */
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
	 * Must stay sorted by minSpeed ascending, with the first entry at 0.0. ConvertTo scans from
	 * the end and takes the first entry whose minSpeed the speed reaches.
	 */
	protected BeaufortEntry[] BeaufortScale = {
			new BeaufortEntry((byte)0,  2131689520, 0.0),
			new BeaufortEntry((byte)1,  2131689521, 0.3),
			new BeaufortEntry((byte)2,  2131689525, 1.6),
			new BeaufortEntry((byte)3,  2131689526, 3.4),
			new BeaufortEntry((byte)4,  2131689527, 5.5),
			new BeaufortEntry((byte)5,  2131689528, 8.0),
			new BeaufortEntry((byte)6,  2131689529, 10.8),
			new BeaufortEntry((byte)7,  2131689530, 13.9),
			new BeaufortEntry((byte)8,  2131689531, 17.2),
			new BeaufortEntry((byte)9,  2131689532, 20.8),
			new BeaufortEntry((byte)10, 2131689522, 24.5),
			new BeaufortEntry((byte)11, 2131689523, 28.5),
			new BeaufortEntry((byte)12, 2131689524, 32.7),
	};
	
	@Override
	public UnitValue ConvertFrom(UnitValue v)
	{
		if (v.text.equals(""))
			return new UnitValue("");

		// Non-numeric text makes Byte.parseByte throw NumberFormatException. A number outside 0 to
		// 12 returns the error text.
		for (int i = 0; i < BeaufortScale.length; ++ i)
			if (BeaufortScale[i].number == Byte.parseByte(v.text))
				return new UnitValue(BeaufortScale[i].minSpeed);
		
		return new UnitValue(UnitConverterHelper.getErrorText());
	}
	
	@Override
	public UnitValue ConvertTo(UnitValue arg)
	{		
		if (arg.type == UnitValue.ValueType.String && (arg.text.endsWith("E") || arg.text.endsWith("-")))
			return new UnitValue("");

		if (arg.value < 0)
			return new UnitValue(UnitConverterHelper.getErrorText());

		// For example, 9.0 passes 32.7 down to 10.8 and stops at 8.0, giving 5.
		for (int i = BeaufortScale.length - 1; i >= 0; --i)
			if (arg.value >= BeaufortScale[i].minSpeed)
				return new UnitValue(String.format(new Locale("en"), "%d (%s)", BeaufortScale[i].number, Settings.converterSession.context.getResources().getString(BeaufortScale[i].descriptionId)));
		
		// Only a value that is neither negative nor at least 0.0, such as NaN, reaches here.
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
		
		String values[][] = new String[BeaufortScale.length][2];
		
		for (int i = 0; i < values.length; ++ i)
		{
			// Column 0 holds the plain number, the form ConvertFrom parses back.
			values[i][0] = Byte.toString(BeaufortScale[i].number);
			values[i][1] = String.format(new Locale("en"), "%d (%s)", BeaufortScale[i].number, Settings.converterSession.context.getResources().getString(BeaufortScale[i].descriptionId));
		}
		
		keyboardFragment.setData(values, context, 0);
		
		keyboardFragment.setLabel(context.getString(2131689533));
		
		return keyboardFragment;
	}

	@Override
	public ResultFragment getConverterOutputMethod()
	{
		return null;
	}
}
