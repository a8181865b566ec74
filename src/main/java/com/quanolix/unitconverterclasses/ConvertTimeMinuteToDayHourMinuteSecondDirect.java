/*
 * Formats minute input with the inherited day formatter after dividing by 1440 minutes per day, so
 * 90 minutes shows as 0 days 1 hour 30 minutes 0 seconds.
 */
package com.quanolix.unitconverterclasses;

public class ConvertTimeMinuteToDayHourMinuteSecondDirect extends ConvertTimeDayToDayHourMinuteSecondDirect implements Converter
{

	@Override
	public UnitValue ConvertTo(UnitValue value) throws Exception
	{
		if(value.type== UnitValue.ValueType.String)
			if(value.text.endsWith("E") || value.text.endsWith("-"))
				return new UnitValue("");
		
		return new UnitValue(this.ConvertDayToDayHourMinuteSecond(value.value/1440.0));
	}

}
