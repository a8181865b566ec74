/*
 * Kiloyard input variant that divides by 1.76 to get miles, since 1000 yd = 1000/1760 mi, so 2.2
 * becomes 1.25 mi, shown as 1 mi 440 yd.
 */
package com.quanolix.unitconverterclasses;

public class ConvertLengthDistanceKiloyardToMileYardDirect extends ConvertLengthDistanceMileToMileYardDirect implements Converter {
    //In Kiloyard
    @Override
    protected String ConvertLengthMeterToMileYard(double value) throws Exception {
        return super.ConvertLengthMeterToMileYard(value / 1.76);
    }
}
