/*
 * Formats a pica amount as whole picas plus points, at twelve points to the pica, and only
 * converts outward, since ConvertFrom returns null. The pica and point symbols come from a string
 * resource that also supplies the keyboard buttons. Subclasses override
 * ConvertTypographyTwipToPicaPoint to rescale their input before calling this version.
 */
package com.quanolix.unitconverterclasses;

import android.content.Context;

import com.quanolix.unitconverter.Settings;
import com.quanolix.unitconverter.CalculatorDisplayFragment;
import com.quanolix.unitconverter.R;

import java.util.Locale;

public class ConvertTypographyPicaToPicaPointDirect implements Converter
{
	/**
	 * One pica is 255.77856 base units, and 255.77856 times TwipToPicaFactor is about 1.
	 */
	final double PicaToTwipFactor=255.77856;
	final double TwipToPicaFactor=3.909631831534277E-3;
    private String extrabuttons=null;
    char PicaSymbol = 0;
    char PointSymbol = 0;
    /**
     * Reads the session context for the symbols, so that context must exist when any subclass is
     * built, and the resource string needs at least two characters.
     */
    ConvertTypographyPicaToPicaPointDirect()
    {
    	extrabuttons=Settings.converterSession.context.getString(R.string.PicaPointUnit);
    	PicaSymbol=extrabuttons.charAt(0);
    	PointSymbol=extrabuttons.charAt(1);
    }
	
	@Override
	public UnitValue ConvertTo(UnitValue value) throws Exception 
	{
		if(value.type== UnitValue.ValueType.String)
			if(value.text.endsWith("E") || value.text.endsWith("-"))
				return new UnitValue("");
		
		return new UnitValue(this.ConvertTypographyTwipToPicaPoint(value.value));
	}

    /**
     * Expects an amount in picas: 2.75 gives 2 picas and 0.75*12 = 9 points.
     */
    String ConvertTypographyTwipToPicaPoint(double d) throws Exception 
	{
	    char DecSep=TextUtils2.getDecimalSeparator();
        String NegativeSignS;
        
    	if(Math.abs(d)>Long.MAX_VALUE)
    		throw new Exception(Settings.converterSession.context.getResources().getString(R.string.LongOutOfRangeError));
	    if(d<0)
	    {
	    	d = -d;
	        NegativeSignS="-";
	    }
	    else
        {
            NegativeSignS="";
        }
	
	    long picas = ((long) d);
	    d = d - picas;
	    d = d * 12;
	    // Rounding the points to six decimals turns 11.9999997 into 12, which the next check
	    // carries into one more pica.
	    d = (Double.parseDouble(String.format(new Locale("en"), "%f", d)));
	
	    if (d == 12)
	    {
	        d = 0;
	        picas += 1;
	    }
        
	    String ls, result;
	    // Points keep two decimals, so values of 11.995 or more print as 12, which is caught after
	    // trimming and carried into the picas.
	    ls = String.format(new Locale("en"), "%.2f",d );
	    if (DecSep != '.' && ! Settings.localizedDigits) ls = ls.replace('.', DecSep);
	    ls = TextUtils2.trimTrailingZeros(ls);
	    if(ls.equals("12"))
	    {
	        picas += 1;
	        ls="0";
	           
	    }
	
	    if(Settings.localizedDigits)
	    	result = String.format(new Locale("en"), "%,d " + PicaSymbol + " %s " + PointSymbol, picas, ls);
	    else
	    	result = String.format("%,d " + PicaSymbol + " %s " + PointSymbol, picas, ls);
	    
	    return NegativeSignS + result;
    }
	
	@Override
	public UnitValue ConvertFrom(UnitValue value) throws Exception {
		return null;
	}



	@Override
	public com.quanolix.unitconverter.KeyboardBaseFragment getConverterInputMethod(Context AppContext) {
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
