/*
 * Converts between seconds and industrial time, in which an hour is split into hundredths instead
 * of minutes. ConvertFrom parses text holding an hour symbol and a hundredths symbol, both from a
 * string resource, into seconds. ConvertTo turns seconds into whole hours and rounded hundredths
 * and fills a resource template with them. The same resource string supplies the keyboard's extra
 * buttons.
 */
package com.quanolix.unitconverterclasses;

import android.content.Context;

import com.quanolix.unitconverter.Settings;
import com.quanolix.unitconverter.CalculatorDisplayFragment;
import com.quanolix.unitconverter.KeyboardBaseFragment;
import com.quanolix.unitconverter.R;
import com.quanolix.unitconverter.UnitConverterHelper;

import java.util.Locale;

public class ConvertTimeIndustrialMinute implements Converter
{
	
	/**
	 * Parsing makes three passes over the text once spaces and a leading minus are removed: reject
	 * foreign characters, check the unit order, then add up seconds. Example: 2, hour symbol, 50
	 * gives 2*3600 plus 50/100*3600, which is 9000.
	 */
	private double ConvertTimeIndustrialMinuteToSecond(String text) throws Exception
	{
		String unitSymbols=Settings.converterSession.context.getResources().getString(R.string.IndustrialHourMinuteUnit);
		char DecSep=TextUtils2.getDecimalSeparator();
		char GroupingSep=TextUtils2.getGroupingSeparator();
		if(Settings.localizedDigits)DecSep='.';
		
		String input;
		double NegativeSign;	
		
		input=text.replace(" ", "");
		
    	if(input.startsWith("-"))
    	{
    		input=input.substring(1, input.length());
    		NegativeSign=-1;
    	}
    	else
    		NegativeSign=1;

  	    for(int k=0; k<input.length(); k++) //Contain wrong char
  		{
  	    	char c;
  	    	c=input.charAt(k);
  	        if(!Character.isDigit(c))
  	        {
  	            	if(!TextUtils2.isAnyOf(c, new Character[]{'.', GroupingSep, unitSymbols.charAt(0), unitSymbols.charAt(1), 'E', '-', }))
  	            	throw new Exception(UnitConverterHelper.getErrorText());
  	        }
  	  	}
  	    // Text ending in an exponent or minus is an unfinished number and is rejected with an
  	    // empty message rather than the format error text.
  	    if(input.endsWith("E")) throw new Exception("");   
  	    if(input.endsWith("-")) throw new Exception("");
  	    
  	    // The hour symbol may appear only first and only once, and nothing at all may follow the
  	    // hundredths symbol, not even a second one.
  	    int LastUnit=0; //0 no unit; 1 hour; 2 minute; 
  	    for(int k=0; k<input.length(); k++) //check unit order
  	  	{
  	    	char c=input.charAt(k);
  	    	if(c==unitSymbols.charAt(0)) //hour
  	    	{
  	    		if(LastUnit==0) LastUnit=1; else throw new Exception(UnitConverterHelper.getErrorText()); 
  	    	}
  	    	else if(c==unitSymbols.charAt(1)) //minute
  	    	{
  	    		if(LastUnit==2) throw new Exception(UnitConverterHelper.getErrorText()); else LastUnit=2; 
  	    	}
  	    	else if(LastUnit==2) throw new Exception(UnitConverterHelper.getErrorText());
  	  	}

  	    String number="";
        double res=0;
        LastUnit=0; 
  	    for(int k=0; k<input.length(); k++)
    	{
  	    	char c;  	    	
  	    	c=input.charAt(k);
  	        // Grouping separators pass validation but match no branch here, so they are dropped
  	        // from the number.
  	        if(Character.isDigit(c) || c=='.' || c=='-' || c=='E')
            {
                number += c;
            }
  	        else if(c == unitSymbols.charAt(0)) //hour unit
  	        {
  	        	if(number.equals("")) number="0"; 
            	res=res+Double.parseDouble(number)*60*60;
            	number="";
            	LastUnit=1;
  	        }
            else if(c == unitSymbols.charAt(1)) //minute unit
            {
            	if(number.equals("")) number="0";
            	
  	            // Only the hundredths amount swaps a local decimal mark for '.' before parsing.
  	            if(DecSep!='.')  number=number.replace(DecSep, '.');
            	res=res+Double.parseDouble(number)/100*60*60;
            	number="";
            	LastUnit=2;
            }
  	    }
  	    
  	    // A bare number is taken as hours, digits left after the hour symbol count as hundredths,
  	    // and the sign is applied only at the end.
  	    if(res==0 && !number.equals("") && LastUnit==0) //without unit, value is in hours
        {
            return NegativeSign*Double.parseDouble(number)*60*60;
        }
  	    else
  	    	if(!number.equals("") && LastUnit==1) //hour unit followed by hundredths of an hour
  	    		res= NegativeSign*(res+Double.parseDouble(number)/100*60*60) ;
        else
        {
            res *= NegativeSign;
        }
        return res;
	}
	
	@Override
	public UnitValue ConvertFrom(UnitValue value) throws Exception
	{
		return new UnitValue(ConvertTimeIndustrialMinuteToSecond(value.text));
	}

	@Override
	public UnitValue ConvertTo(UnitValue value) throws Exception {
		double res;
		
		// Seconds to hours; the sign is split off so that rounding and carrying work on a positive
		// value.
		res=value.value/3600;
		
		String NegativeSign;
		if (res<0)
		{
			res=-res;
			NegativeSign="-";
		}
		else NegativeSign="";
		// Inputs of 1e14 hours or more raise the out-of-range error before the long cast.
		if (res>=100000000000000.0)
    	{
    		throw new Exception(Settings.converterSession.context.getResources().getString(R.string.LongOutOfRangeError));
    	}

    	long lh=(long)res;
    	double d=res - lh;
    	String SS;
    	if(Settings.localizedDigits)
    		SS=String.format(Locale.ENGLISH, "%.0f", d * 100);
    	else
    		SS=String.format("%.0f", d * 100);
    	// Hundredths are rounded to whole numbers, so 2.996 hours gives 99.6, printed as 100,
    	// which carries into 3 hours and 0 hundredths.
    	if(SS.equals("100"))
    	{
    		lh=lh+1;
    		SS="0";
    	}
    	String result;
    	// The template receives the sign text, the whole hours and the hundredths text, in that
    	// order.
    	if(Settings.localizedDigits)
    		result=String.format(Locale.ENGLISH, Settings.converterSession.context.getResources().getString(R.string.Hour2MinuteSecondTemplate), NegativeSign, lh, SS);
    	else
    		result=String.format(Settings.converterSession.context.getResources().getString(R.string.Hour2MinuteSecondTemplate), NegativeSign, lh, SS);
		
		return new UnitValue(result);
	}

	@Override
	public KeyboardBaseFragment getConverterInputMethod(Context AppContext) {
		CalculatorDisplayFragment inputMethod=new CalculatorDisplayFragment();
    	
    	inputMethod.setUnit("1:9-0."+Settings.converterSession.context.getResources().getString(R.string.IndustrialHourMinuteUnit), AppContext);
    	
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
