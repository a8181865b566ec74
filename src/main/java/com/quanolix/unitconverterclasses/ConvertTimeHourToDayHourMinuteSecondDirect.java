/*
 * Formats hour input with the inherited day formatter after dividing by 24, so 36 hours shows as 1
 * day 12 hours 0 minutes 0 seconds.
 */
package com.quanolix.unitconverterclasses;

public class ConvertTimeHourToDayHourMinuteSecondDirect extends ConvertTimeDayToDayHourMinuteSecondDirect implements Converter
{

	@Override
	public UnitValue ConvertTo(UnitValue value) throws Exception
	{
		if(value.type== UnitValue.ValueType.String)
		if(value.text.endsWith("E") || value.text.endsWith("-"))
			return new UnitValue("");
		
		return new UnitValue(this.ConvertDayToDayHourMinuteSecond(value.value/24));
	}

}
