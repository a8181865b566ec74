/*
 * Divides a pound value by 14 before the inherited "st lb" formatting, so 35 pounds becomes "2 st
 * 7 lb".
 */
package com.quanolix.unitconverterclasses;

public class ConvertWeightMassPoundToStonePoundDirect extends ConvertWeightMassStoneToStonePoundDirect implements Converter {
    @Override
    protected String ConvertWeightMassKilogramToStonePound(double number) throws Exception {
        return super.ConvertWeightMassKilogramToStonePound(number/poundsinastone);
    }
}
