package com.quanolix.unitconverter;

import android.os.Bundle;

/**
 * Runs the base converter activity with config.tv set on every creation.
 */
public class UnitConverterTV extends UnitConverter {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Set TV mode before the base activity sets itself up
        config.tv = true;
        super.onCreate(savedInstanceState);
    }
}
