/*
 * Formats a length given in miles as whole miles plus yards, as text such as 1 mi 880 yd.
 * ConvertTo passes the numeric value to ConvertLengthMeterToMileYard. That method splits off the
 * whole miles, turns the fraction into yards at 1760 per mile, rounds it, and carries a full 1760
 * yards into the mile count. Subclasses override that method to rescale other units into miles
 * first and then reuse the same formatting.
 */
package com.quanolix.unitconverterclasses;

import android.content.Context;

import com.quanolix.unitconverter.Settings;
import com.quanolix.unitconverter.CalculatorDisplayFragment;
import com.quanolix.unitconverter.KeyboardBaseFragment;
import com.quanolix.unitconverter.R;
import com.quanolix.unitconverter.ResultFragment;

import java.util.Locale;

public class ConvertLengthDistanceMileToMileYardDirect implements Converter {
    @Override
    public UnitValue ConvertTo(UnitValue value) throws Exception {
        // A text ending in E or - is an unfinished exponent or sign, so it yields an empty result
        // rather than a conversion.
        if (value.type == UnitValue.ValueType.String) {
            if (value.text.endsWith("E") || value.text.endsWith("-")) return new UnitValue("");
        }
        return new UnitValue(ConvertLengthMeterToMileYard(value.value));
    }

    @Override
    public UnitValue ConvertFrom(UnitValue value) throws Exception {
        return null;
    }

    @Override
    public UnitValue.ValueType getVariantType() {
        return UnitValue.ValueType.String;
    }

    @Override
    public KeyboardBaseFragment getConverterInputMethod(Context context) {
        CalculatorDisplayFragment calculatorDisplayFragment = new CalculatorDisplayFragment();
        calculatorDisplayFragment.setUnit("1:9-0.my", context);
        return calculatorDisplayFragment;
    }

    @Override
    public ResultFragment getConverterOutputMethod() {
        return null;
    }

    protected String ConvertLengthMeterToMileYard(double value) throws Exception {
        char decimalSeparator = TextUtils2.getDecimalSeparator();
        // The value is checked before the (long) cast, which would otherwise saturate silently at
        // Long.MAX_VALUE.
        if (Math.abs(value) > Long.MAX_VALUE) {
            throw new Exception(Settings.converterSession.context.getResources().getString(R.string.err_overflow));
        }
        String minus = "";
        if (value < 0) {
            minus = "-";
            value = -value;
        }
        long mile = (long)value;
        // Example: 1.5 gives mile 1 and yard 0.5 * 1760 = 880.
        double yard = (value - (long)value) * 1760;
        // Six-decimal rounding turns a near-1760 remainder into exactly 1760, so it can be carried
        // as a whole mile.
        yard = Double.parseDouble(String.format(Locale.forLanguageTag("en"), "%f", yard));
        if (yard == 1760) {
            mile += 1;
            yard = 0;
        }
        String yardStr = String.format(Locale.forLanguageTag("en"), "%.2f", yard);
        // With localized digits the '.' is kept, matching the English locale used for the final
        // format.
        if (decimalSeparator != '.' && !Settings.localizedDigits) {
            yardStr = yardStr.replace('.', decimalSeparator);
        }
        yardStr = TextUtils2.trimTrailingZeros(yardStr);
        // A remainder such as 1759.996 rounds to 1760.00 at two decimals and is carried here a
        // second time.
        if (yardStr.equals("1760")) {
            mile += 1;
            yardStr = "0";
        }
        // With localized digits the mile count is grouped with the English locale, and otherwise
        // with the default locale.
        if (Settings.localizedDigits) return String.format(Locale.forLanguageTag("en"), "%s%,d mi %s yd", minus, mile, yardStr);
        else return String.format("%s%,d mi %s yd", minus, mile, yardStr);
    }
}
