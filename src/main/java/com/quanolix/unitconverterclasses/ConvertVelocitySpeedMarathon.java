/*
 * Converts a speed into the time needed to run 42195 metres and back, showing the time as hours,
 * minutes and seconds. The constructor folds the unit factor, 1000/3600 and 42195/1000 into one
 * factor. Both directions divide that factor by the other quantity: ConvertTo divides it by the
 * speed to get hours, and ConvertFrom divides it by the parsed hours to get the speed. The hour,
 * minute and second symbols come from a string resource that also supplies the keyboard buttons.
 */
package com.quanolix.unitconverterclasses;

import android.content.Context;

import com.quanolix.unitconverter.Settings;
import com.quanolix.unitconverter.CalculatorDisplayFragment;
import com.quanolix.unitconverter.KeyboardBaseFragment;
import com.quanolix.unitconverter.R;
import com.quanolix.unitconverter.UnitConverterHelper;

import java.util.Locale;

public class ConvertVelocitySpeedMarathon implements Converter
{
	/**
	 * Read when the object is built, so the session context must already be set, and the resource
	 * string needs at least three characters.
	 */
	private String extrabuttons=Settings.converterSession.context.getString(R.string.MarathonTimeUnit); //hour, minute and second symbols
	private double factor;
	/**
	 * Example: a unit factor of 1 gives 1 * 0.27778 * 42.195, about 11.7208, so a speed of 5.8604
	 * maps to 2 hours.
	 */
	public ConvertVelocitySpeedMarathon(double unitFactor)
	{
		this.factor=unitFactor;
		this.factor*=(1000.0/3600.0);
		this.factor=this.factor*(42195.0/1000.0);
	}
	
	/**
	 * Returns hours. It strips spaces and a leading minus, rejects foreign characters and
	 * unfinished numbers, checks the unit order, then adds each amount scaled to hours.
	 */
	private double ConvertHourMinuteSecondToHour(String text) throws Exception
	{
		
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
	            if(!TextUtils2.isAnyOf(c, new Character[]{'.', GroupingSep, extrabuttons.charAt(0), extrabuttons.charAt(1), extrabuttons.charAt(2), 'E', '-', }))
	            	throw new Exception(UnitConverterHelper.getErrorText());
  	        }
  	  	}
  	    if(input.endsWith("E")) throw new Exception("");   
  	    if(input.endsWith("-")) throw new Exception("");
  	    
  	    // The hour symbol may appear only first; the minute symbol may not follow a minute or
  	    // second symbol; the second symbol may appear once, with nothing after it.
  	    int LastUnit=0; //0 no unit; 1 hour; 2 minute; 3 second
  	    for(int k=0; k<input.length(); k++) //check unit order
  	  	{
  	    	char c=input.charAt(k);
  	    	if(c==extrabuttons.charAt(0)) //hour
  	    	{
  	    		if(LastUnit==0) LastUnit=1; else throw new Exception(UnitConverterHelper.getErrorText()); 
  	    	}
  	    	else if(c==extrabuttons.charAt(1)) //minute
  	    	{
  	    		if(LastUnit>1) throw new Exception(UnitConverterHelper.getErrorText()); else LastUnit=2; 
  	    	}
  	    	else if(c==extrabuttons.charAt(2)) //second
  	    	{
  	    		if(LastUnit==3) throw new Exception(UnitConverterHelper.getErrorText()); else LastUnit=3; 
  	    	}
  	    	else if(LastUnit==3) throw new Exception(UnitConverterHelper.getErrorText());
  	  	}

  	    String number="";
        double res=0;
        LastUnit=0; 
  	    for(int k=0; k<input.length(); k++)
    	{
  	    	char c;  	    	
  	    	c=input.charAt(k);
  	        if(Character.isDigit(c)||c=='.'||c=='-'||c=='E')
            {
                number += c;
            }
  	        else if(c == extrabuttons.charAt(0)) //hour
	        {
            	if(number.equals("")) number="0"; 
  	        	// Assigning rather than adding is enough, because the order check allows the hour
  	        	// symbol only as the first unit.
  	        	res=Double.parseDouble(number);
            	number="";
            	LastUnit=1;
	        }
  	        else if(c == extrabuttons.charAt(1)) //minute
	        {
            	if(number.equals("")) number="0"; 
            	res=res+Double.parseDouble(number)/60;
            	number="";
            	LastUnit=2;
	        }
            else if(c == extrabuttons.charAt(2)) //second
            {
            	if(number.equals("")) number="0";
            	
  	            // Only the seconds amount swaps a local decimal mark for '.' before parsing.
  	            if(DecSep!='.')  number=number.replace(DecSep, '.');
            	res=res+Double.parseDouble(number)/3600;
            	number="";
            	LastUnit=3;
            }
  	    }
  	    
  	    // A bare number is hours, and trailing digits count as minutes after the hour symbol and
  	    // as seconds after the minute symbol. Example: 2, hour, 5, minute, 30 gives 2 + 5/60 +
  	    // 30/3600, about 2.0917.
  	    if(res==0 && !number.equals("") && LastUnit==0) //without unit, value is in hours
        {
            return NegativeSign*Double.parseDouble(number);
        }
  	    else
  	    	if(!number.equals("") && LastUnit==1) //pass hour
  	    	{
  	    		res= NegativeSign*(res+Double.parseDouble(number)/60);
  	    	}
  	    	else
  	    	if(!number.equals("") && LastUnit==2) //pass hour, minute
  	    	{
  	    		res= NegativeSign*(res+Double.parseDouble(number)/3600);	
            }
        else
        {
            res *= NegativeSign;
        }
        
        return res;
	}
	
    /**
     * Works like the day formatter but starts at hours, and seconds keep two decimals. Example:
     * 2.5 hours gives 2, 30 and 0, with the three symbols between them.
     */
    private String ConvertHourToHourMinuteSecond(double Quantity) throws Exception
	{
		char DecSep = TextUtils2.getDecimalSeparator();
		String NegativeSign;
		if (Quantity<0)
		{
			Quantity=-Quantity;
			NegativeSign="-";
		}
		else NegativeSign="";
 
    	// With a nonzero factor, a zero speed in ConvertTo gives an infinite quotient, which this
    	// check reports as the out-of-range error.
    	if(Math.abs(Quantity)>Long.MAX_VALUE)
    		throw new Exception(Settings.converterSession.context.getResources().getString(R.string.LongOutOfRangeError));

    	long hours = ((long) Quantity);
        double d = (Quantity - hours);
        // Six-decimal rounding turns a fraction like 0.9999997 into 1.0, so minutes reach 60 and
        // carry into the hour.
        d = Double.parseDouble(String.format(new Locale("en"), "%f", d));
        long minutes = (long) (d * 60);
        if (minutes == 60)
        {
        	d = d - 60;
            if (d < 0)
            {
               d = 0;
            }
            minutes = 0;
            hours += 1;
         }

        double s = ((d * 60 - minutes) * 60);
        String ss;
        // Seconds of 59.995 or more print as 60 after trimming and carry into minutes, and from
        // there into hours.
        ss = String.format(new Locale("en"),"%.2f", s);
        if (DecSep != '.' && ! Settings.localizedDigits) ss = ss.replace('.', DecSep);
        ss = TextUtils2.trimTrailingZeros(ss);
        if(ss.equals("60"))//seconds rounded up to a full minute
        {
            minutes += 1;
            ss="0";
        
            if (minutes == 60)
            {
                hours += 1;
                minutes = 0;
            }
        }

        if(Settings.localizedDigits)
            return NegativeSign + String.format(new Locale("en"), "%,d %c %d %c %s %c", hours, extrabuttons.charAt(0), minutes, extrabuttons.charAt(1), ss, extrabuttons.charAt(2));
        else
            return NegativeSign + String.format("%,d %c %d %c %s %c", hours, extrabuttons.charAt(0), minutes, extrabuttons.charAt(1), ss, extrabuttons.charAt(2));
    }

	
	@Override
	public UnitValue ConvertFrom(UnitValue value) throws Exception {
		// Unfinished text ending in an exponent or minus raises an exception with an empty message
		// here, whereas the day converters return an empty value.
		if(value.type== UnitValue.ValueType.String)
		    if(value.text.endsWith("E") || value.text.endsWith("-"))
			    throw new Exception("");

		return new UnitValue(this.factor/ConvertHourMinuteSecondToHour(value.text));
	}

	@Override
	public UnitValue ConvertTo(UnitValue value) throws Exception {
		if(value.type== UnitValue.ValueType.String)
			if(value.text.endsWith("E") || value.text.endsWith("-"))
				throw new Exception("");
		
		return new UnitValue(this.ConvertHourToHourMinuteSecond(this.factor/value.value));
	}

	@Override
	public KeyboardBaseFragment getConverterInputMethod(Context AppContext)
	{
		CalculatorDisplayFragment inputMethod= new CalculatorDisplayFragment();
		inputMethod.setUnit("1:9-0."+extrabuttons, AppContext);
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
