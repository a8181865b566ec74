/*
 * Formats an angle given in minutes of arc as degrees, minutes and seconds. ConvertTo divides by
 * 60, so 90 becomes 1.5 degrees, shown as 1 degree, 30 minutes and 0 seconds.
 */
package com.quanolix.unitconverterclasses;

public class ConvertAngleMinuteToDegreeMinuteSecondDirect extends ConvertAngleDegreeToDegreeMinuteSecondDirect implements Converter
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
        return new UnitValue(ConvertDegreeToDegreeMinuteSecond(v.value / 60.0));
    }
}
