/*
 * Yard input variant that divides by 1760 to get miles before the mile-and-yard formatting, so
 * 2640 becomes 1 mi 880 yd.
 */
package com.quanolix.unitconverterclasses;

public class ConvertLengthDistanceYardToMileYardDirect extends ConvertLengthDistanceMileToMileYardDirect implements Converter {
    //In Yard
    @Override
    protected String ConvertLengthMeterToMileYard(double value) throws Exception {
        return super.ConvertLengthMeterToMileYard(value / 1760);
    }
}
