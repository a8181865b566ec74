/*
 * Provides a static initialize hook that takes a Context and does nothing.
 */
package com.quanolix.unitconverter;

import android.content.Context;

abstract class AppStartup {

    static void initialize(Context context) {
    }
}
