/*
 * Formats an angle given in minutes of arc as degrees and minutes. ConvertTo divides by 60, so 90
 * becomes 1.5 degrees, which the inherited formatter splits into 1 degree and 30 minutes.
 */
package com.quanolix.unitconverterclasses;

public class ConvertAngleMinuteToDegreeMinuteDirect extends ConvertAngleDegreeToDegreeMinuteDirect implements Converter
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
        return new UnitValue(ConvertDegreeToDegreeMinute(v.value / 60.0));
    }
}
