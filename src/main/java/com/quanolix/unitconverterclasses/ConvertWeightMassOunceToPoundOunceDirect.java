/*
 * Divides an ounce value by 16 before the inherited "lb oz" formatting, so 40 ounces becomes "2 lb
 * 8 oz".
 */
package com.quanolix.unitconverterclasses;

public class ConvertWeightMassOunceToPoundOunceDirect extends ConvertWeightMassPoundToPoundOunceDirect implements Converter {
    @Override
    protected String ConvertWeightMassKilogramToPoundOunce(double number) throws Exception {
        return super.ConvertWeightMassKilogramToPoundOunce(number/ouncesinapound);
    }
}
