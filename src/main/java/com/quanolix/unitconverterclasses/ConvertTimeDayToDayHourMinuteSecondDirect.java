/*
 * Formats a day count as days, hours, minutes and seconds, and only converts outward, since
 * ConvertFrom returns null. ConvertTo passes the numeric value to ConvertDayToDayHourMinuteSecond.
 * That method splits off whole days, then takes hours, minutes and seconds from the fraction,
 * carrying into the next unit wherever rounding reaches a full 24, 60 or 60 seconds. Each part is
 * labelled with a symbol from a string resource, and the same string supplies the extra keyboard
 * buttons. Subclasses reuse the formatter after scaling hours or minutes to days.
 */
package com.quanolix.unitconverterclasses;

import android.content.Context;

import com.quanolix.unitconverter.Settings;
import com.quanolix.unitconverter.CalculatorDisplayFragment;
import com.quanolix.unitconverter.KeyboardBaseFragment;
import com.quanolix.unitconverter.R;

import java.util.Locale;

public class ConvertTimeDayToDayHourMinuteSecondDirect implements Converter
{
	/**
	 * The formatter reads these symbols with charAt(0) to charAt(3), so the resource string must
	 * hold at least four characters.
	 */
	String extrabuttons; //day, hour, minute and second symbols
    public ConvertTimeDayToDayHourMinuteSecondDirect()
    {
    	// Reads the shared session context, so that context must be set before this class or any
    	// subclass is built.
    	extrabuttons=Settings.converterSession.context.getString(R.string.DayUnit);
    }
	
	String ConvertDayToDayHourMinuteSecond(double Quantity) throws Exception
	{
		char DecSep = TextUtils2.getDecimalSeparator();
		String NegativeSign;
		if (Quantity<0)
		{
			Quantity=-Quantity;
			NegativeSign="-";
		}
		else NegativeSign="";
 
    	// Checked after the sign is stripped: a value the long cast below cannot hold raises the
    	// out-of-range error instead of being clamped.
    	if(Math.abs(Quantity)>Long.MAX_VALUE)
    		throw new Exception(Settings.converterSession.context.getResources().getString(R.string.LongOutOfRangeError));

    	long ld = ((long) Quantity);
        double d = (Quantity - ld);
        // Rounds the day fraction to six decimals through its %f text, so a fraction such as
        // 0.9999997 becomes 1.0, which the next check turns into a carry of one whole day.
        d = Double.parseDouble(String.format(new Locale("en"), "%f", d));
        long lh = (long) (d * 24);
        if (lh == 24)
        {
        	d = d - 24;
            if (d < 0)
            {
               d = 0;
            }
            lh = 0;
            ld += 1;
         }

        long lm = (long) ((d * 24 - lh) * 60);
        if (lm == 60)
        {
        	d = d - 60;
            if (d < 0)
            {
                d = 0;
            }
            lm = 0;
            lh += 1;
            if (lh == 24)
            {
            	d = d - 24;
                if (d < 0)
                {
                    d = 0;
                }
                lh = 0;
                ld += 1;
            }
        }
        double s = (((d * 24 - lh) * 60 - lm) * 60);
        String ss;
        // Seconds keep one decimal, so any s of 59.95 or more prints as 60.0, and the check below
        // expects the trimmed form 60.
        ss = String.format(new Locale("en"),"%.1f", s);
        if (DecSep != '.' && ! Settings.localizedDigits) ss = ss.replace('.', DecSep);
        ss = TextUtils2.trimTrailingZeros(ss);
        if(ss.equals("60"))//seconds rounded up to a full minute
        {
            lm += 1;
            ss="0";
        
            if (lm == 60)
            {
                lh += 1;
                lm = 0;
                if (lh == 24)
                {
                    lh = 0;
                    ld += 1;
                 }
            }
        }

        // With localized digits the English locale fixes the grouping separator for %,d; otherwise
        // the default locale decides it. Example: 1.5 days gives 1, 12, 0 and 0, with the four
        // symbols between them.
        if(Settings.localizedDigits)
            return NegativeSign + String.format(new Locale("en"), "%,d %s %d %s %d %s %s %s", ld, extrabuttons.charAt(0), lh, extrabuttons.charAt(1), lm, extrabuttons.charAt(2), ss, extrabuttons.charAt(3));
        else
            return NegativeSign + String.format("%,d %s %d %s %d %s %s %s", ld, extrabuttons.charAt(0), lh, extrabuttons.charAt(1), lm, extrabuttons.charAt(2), ss, extrabuttons.charAt(3));
    }
	
	
	@Override
	public UnitValue ConvertTo(UnitValue value) throws Exception {
		// A string still ending in an exponent or minus sign is an unfinished number, so an empty
		// result is shown instead of converting.
		if(value.type== UnitValue.ValueType.String)
			if(value.text.endsWith("E") || value.text.endsWith("-"))
				return new UnitValue("");
		
		return new UnitValue(this.ConvertDayToDayHourMinuteSecond(value.value));
	}

	@Override
	public UnitValue ConvertFrom(UnitValue value) throws Exception {
		return null;
	}

	@Override
	public KeyboardBaseFragment getConverterInputMethod(Context AppContext) {
		CalculatorDisplayFragment inputMethod=new CalculatorDisplayFragment();
    	
    	
    	String Variants="1:9-0."+this.extrabuttons;
    	inputMethod.setUnit(Variants, AppContext);
    	
    	return inputMethod;
	}

	@Override
	public UnitValue.ValueType getVariantType() {
		return UnitValue.ValueType.String;
	}

	@Override
	public com.quanolix.unitconverter.ResultFragment getConverterOutputMethod() {
		return null;
	}

}
