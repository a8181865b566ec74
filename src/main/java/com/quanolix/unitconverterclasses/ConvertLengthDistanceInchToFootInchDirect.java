/*
 * Inch input variant that converts inches to feet before the foot-and-inch formatting, so 30 in
 * becomes 2.5 ft, shown as 2' 6".
 */
package com.quanolix.unitconverterclasses;

public class ConvertLengthDistanceInchToFootInchDirect extends ConvertLengthDistanceFootToFootInchDirect implements Converter {
    //In Inch
    @Override
    protected String ConvertLengthMeterToFootInch(double value) throws Exception {
        return super.ConvertLengthMeterToFootInch(value / 12);
    }
}
