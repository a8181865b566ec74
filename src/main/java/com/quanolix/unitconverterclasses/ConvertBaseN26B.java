/*
 * Sets up the custom base converter for bijective base 26.
 */
package com.quanolix.unitconverterclasses;

public class ConvertBaseN26B extends ConvertBaseNCustom implements Converter {

    public ConvertBaseN26B() {
        super(26, true);
    }
}
