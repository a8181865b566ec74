/*
 * Formats an area given in perches as acres, roods and perches. ConvertTo divides by 160 perches
 * per acre, so 200 becomes 1.25 acres, shown as 1 acre, 1 rood and 0 perches.
 */
package com.quanolix.unitconverterclasses;

public class ConvertAreaPerch2ToAcreRoodPerch2Direct extends ConvertAreaAcreToAcreRoodPerch2Direct implements Converter
{
    @Override
    public UnitValue ConvertTo(UnitValue v) throws Exception
    {
        if (v.type == UnitValue.ValueType.String)
        {
            if (v.text.endsWith("E") || v.text.endsWith("-"))
            {
                return new UnitValue("");
            }
        }
        return new UnitValue(ConvertAcreToAcreRoodPerch2(v.value / 160.0));
    }

}
