package com.quanolix.unitconverterclasses;

/**
 * Seconds to degree-minute-second text.
 */
public class ConvertAngleSecondToDegreeMinuteSecondDirect extends ConvertAngleDegreeToDegreeMinuteSecondDirect implements Converter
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
        // The input is in seconds, so 5400" / 3600 = 1.5° before formatting.
        return new UnitValue(ConvertDegreeToDegreeMinuteSecond(v.doubleValue / 3600.0));
    }
}
