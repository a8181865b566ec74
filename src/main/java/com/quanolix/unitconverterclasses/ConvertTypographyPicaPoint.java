/*
 * Converts between a base value, called twips in the method names, and text in picas and points.
 * ConvertFrom parses the text into that value. ConvertTo scales the value to picas with
 * TwipToPicaFactor and hands it to the inherited formatter, which splits it into whole picas and
 * points. The two factors multiply to about 1, so a value parsed and then formatted keeps its size
 * up to rounding.
 */
package com.quanolix.unitconverterclasses;

import com.quanolix.unitconverter.Settings;
import com.quanolix.unitconverter.UnitConverterHelper;

public class ConvertTypographyPicaPoint extends ConvertTypographyPicaToPicaPointDirect implements Converter
{

    /**
     * Picas are multiplied by PicaToTwipFactor (255.77856), and points count as a
     * twelfth of a pica. Example: 1 pica 6 points gives 255.77856 * 1.5 = 383.66784.
     */
    private double ConvertTypographyPicaPointToTwip(String text) throws Exception
	{
	    char DecSep=TextUtils2.getDecimalSeparator();
	    char GroupingSep=TextUtils2.getGroupingSeparator();
	    if(Settings.localizedDigits)DecSep='.';
	    
        double NegativeSign;
        
        // Spaces are removed and a leading minus is kept as a factor, so the passes below see only
        // unsigned text.
        text=text.replace(" ", "");
        
        if(text.startsWith("-"))
        {
            text=text.substring(1, text.length());
            NegativeSign=-1;
        }
        else NegativeSign=1;
	
	    for(int k=0; k<text.length(); k++)
	    {
	    	char c=text.charAt(k);
	        if(!Character.isDigit(c))
            {
	            	if(!TextUtils2.isAnyOf(c, new Character[]{'.', GroupingSep, PicaSymbol, PointSymbol, 'E', '-', }))
	    	    	throw new Exception(UnitConverterHelper.getErrorText());
            }
	
	    }
	    
	    // An exponent or minus at the end marks an unfinished number and is rejected with an empty
	    // message.
	    if(text.endsWith("E")) throw new Exception("");
        if(text.endsWith("-")) throw new Exception("");
        
	    // The pica symbol may appear only as the first unit, the point symbol only once, and
	    // nothing may follow the point symbol.
	    int LastUnit=0;
	    for(int k=0; k<text.length(); k++)
	    {
	    	char c=text.charAt(k);
            if(c == PicaSymbol) //pica unit
            {
                if(LastUnit==0) LastUnit=1;
                else throw new Exception(UnitConverterHelper.getErrorText());
            }
            else if(c == PointSymbol) //point unit
            {
                if(LastUnit==2) throw new Exception(UnitConverterHelper.getErrorText());
                else LastUnit=2;
            }
            else if(LastUnit==2) throw new Exception(UnitConverterHelper.getErrorText());

	    }
	
	    String number="";
	    double result=0;
        LastUnit=0;
	    for(int k=0; k<text.length(); k++)
        {
            char c=text.charAt(k);
            // Characters other than digits, '.', '-', 'E' and the two symbols, such as grouping
            // separators, are skipped here.
            if(Character.isDigit(c) || c=='.' || c=='-' || c=='E')
            {
                number += c;
    
            }
            else if(c == PicaSymbol) //pica unit
            {
                // An empty amount before a symbol counts as zero, so a lone pica symbol adds
                // nothing.
                if(number.equals("")) number="0";
                result=result+Double.parseDouble(number)*PicaToTwipFactor;
            	number="";
            	LastUnit=1;
            }
            else if(c == PointSymbol) //point unit
            {
                if(number.equals("")) number="0";
                
	            if(DecSep!='.')  number=number.replace(DecSep, '.');
                result=result+(Double.parseDouble(number)/12.0)*PicaToTwipFactor;
            	number="";
            	LastUnit=2;
            }
	
	    }
	
	    // A bare number is read as picas, and digits left after the pica symbol are read as
	    // points, so 1, pica symbol, 6 counts as 1.5 picas.
	    if(result==0 && !number.equals("") && LastUnit==0)
	    {
	    	return NegativeSign*Double.parseDouble(number)*PicaToTwipFactor;
	    }
        else if(!number.equals("") && LastUnit==1)
	    {
		    result= NegativeSign*(result+Double.parseDouble(number)/12.0*PicaToTwipFactor);
        }
	    else
        {
            result *= NegativeSign;
        }
        return result;
	}
	
	@Override
	public UnitValue ConvertFrom(UnitValue value) throws Exception {
		return new UnitValue(this.ConvertTypographyPicaPointToTwip(value.text));
	}


	@Override
	public UnitValue ConvertTo(UnitValue value) throws Exception
	{
		if(value.type== UnitValue.ValueType.String)
			if(value.text.endsWith("E") || value.text.endsWith("-"))
				return new UnitValue("");
		
		// Virtual dispatch picks the override below, so the value is scaled to picas before it is
		// split.
		return new UnitValue(this.ConvertTypographyTwipToPicaPoint(value.value));
	}

	@Override
	protected String ConvertTypographyTwipToPicaPoint(double d) throws Exception 
	{
		// Scales twips to picas by TwipToPicaFactor. The base class then splits
		// the picas into picas and points.
		return super.ConvertTypographyTwipToPicaPoint(d*TwipToPicaFactor);
	}

}
