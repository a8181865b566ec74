/*
 * Divides points by 12 to get picas before the inherited formatter splits them, so 30 points shows
 * as 2 picas 6 points.
 */
package com.quanolix.unitconverterclasses;

public class ConvertTypographyPointToPicaPointDirect extends ConvertTypographyPicaToPicaPointDirect implements Converter
{

	@Override
	protected String ConvertTypographyTwipToPicaPoint(double d) throws Exception 
	{
		return super.ConvertTypographyTwipToPicaPoint(d/12.0);
	}

}
