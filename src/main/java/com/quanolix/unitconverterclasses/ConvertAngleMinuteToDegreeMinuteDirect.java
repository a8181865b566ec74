package com.quanolix.unitconverterclasses;

/**
 * Minutes to degree-minute text.
 */
public class ConvertAngleMinuteToDegreeMinuteDirect extends ConvertAngleDegreeToDegreeMinuteDirect implements Converter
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
        // The input is in minutes, so 90' / 60 = 1.5°, which formats as "1° 30'".
        return new UnitValue(ConvertDegreeToDegreeMinute(v.doubleValue / 60.0));
    }
}
