/*
 * Converts between flight levels and a long length value, where the length times flfactor gives
 * the level. Levels are accepted in steps of 5 from 10 to 510. A converted length is rounded and
 * then snapped into that grid, or refused with the undefined text when it falls outside it.
 */
package com.quanolix.unitconverterclasses;

import android.content.Context;

import com.quanolix.unitconverter.KeyboardBaseFragment;
import com.quanolix.unitconverter.ResultFragment;
import com.quanolix.unitconverter.UnitConverterHelper;

import inputmethods.LengthInputMethod;

public class ConvertLengthDistanceFlightLevel implements Converter {

    private final double flfactor = 0.03280839895013;

    @Override
    public UnitValue.ValueType getVariantType() {
        return UnitValue.ValueType.Long;
    }

    @Override
    public UnitValue ConvertFrom(UnitValue inputValue) throws Exception {
        long flightLevel = inputValue.longValue;
        // Only multiples of 5 pass, since every multiple of 10 is one too: 355 passes and 357
        // throws.
        if (flightLevel < 10 || flightLevel > 510 || (flightLevel % 10 != 0 && flightLevel % 5 != 0)) throw new Exception(UnitConverterHelper.getUndefinedText());
        return new UnitValue(flightLevel / flfactor);
    }

    @Override
    public UnitValue ConvertTo(UnitValue inputValue) throws Exception {
        long result = Math.round(inputValue.value * flfactor);
        // After rounding, 9 and 511 are still allowed because the snapping below moves them to 10
        // and 510.
        if (result < 9 || result > 511) throw new Exception(UnitConverterHelper.getUndefinedText());
        // snap to the nearest level ending in 0 or 5
        if ((result % 10 != 0 || result % 5 != 0)) {
            String place = Long.toString(result);
            // Moves the last digit to the nearest 0 or 5: 352 gives 350, 353 gives 355, 9 gives 10
            // and 511 gives 510. A level ending in 5 has no case and stays as it is.
            switch (place.charAt(place.length() - 1)) {
                case '1':
                case '6':
                    result -= 1;
                    break;
                case '2':
                case '7':
                    result -= 2;
                    break;
                case '3':
                case '8':
                    result += 2;
                    break;
                case '4':
                case '9':
                    result += 1;
                    break;
            }
        }
        return new UnitValue(result);
    }

    @Override
    public KeyboardBaseFragment getConverterInputMethod(Context context) {
        LengthInputMethod inputMethod = new LengthInputMethod();
        // The keyboard is attached to the context before the fragment is returned.
        inputMethod.onKeyboardAttached(context);
        return inputMethod;
    }

    @Override
    public ResultFragment getConverterOutputMethod() {
        return null;
    }
}
