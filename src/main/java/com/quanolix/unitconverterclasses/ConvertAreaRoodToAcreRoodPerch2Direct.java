/*
 * Formats an area given in roods as acres, roods and perches. ConvertTo divides by 4 roods per
 * acre, so 6 becomes 1.5 acres, shown as 1 acre, 2 roods and 0 perches.
 */
package com.quanolix.unitconverterclasses;

public class ConvertAreaRoodToAcreRoodPerch2Direct  extends ConvertAreaAcreToAcreRoodPerch2Direct implements Converter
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
        return new UnitValue(ConvertAcreToAcreRoodPerch2(v.value / 4.0));
    }

}
