package com.quanolix.unitconverterclasses;

/**
 * Perches to acre-rood-perch text.
 */
public class ConvertAreaPerch2ToAcreRoodPerch2Direct extends ConvertAreaAcreToAcreRoodPerch2Direct implements Converter
{
    @Override
    public UnitValue ConvertTo(UnitValue v) throws Exception
    {
        if (v.valueType == UnitValue.ValueType.String)
        {
            if (v.stringValue.endsWith("E") || v.stringValue.endsWith("-"))
            {
                return new UnitValue("");
            }
        }
        // The input is in perches, so 60 / 160 = 0.375 acre, which formats as "0 A  1 R  20 P²".
        return new UnitValue(ConvertAcreToAcreRoodPerch2(v.doubleValue / 160.0));
    }

}
