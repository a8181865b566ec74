/*
 * Formats a length given in feet as whole feet plus inches, as text such as 5' 9". ConvertTo sends
 * the numeric value through ConvertLengthMeterToFootInch. That method splits the value into a
 * whole foot count and a remainder in inches, rounds the remainder, and carries a full 12 inches
 * into the foot count. Subclasses reuse the formatting by overriding that method and rescaling its
 * input first. The input keypad is a CalculatorDisplayFragment, and the result is a String value.
 */
package com.quanolix.unitconverterclasses;

import android.content.Context;

import com.quanolix.unitconverter.Settings;
import com.quanolix.unitconverter.CalculatorDisplayFragment;
import com.quanolix.unitconverter.KeyboardBaseFragment;
import com.quanolix.unitconverter.R;
import com.quanolix.unitconverter.ResultFragment;

import java.util.Locale;

public class ConvertLengthDistanceFootToFootInchDirect implements Converter {
    @Override
    public UnitValue ConvertTo(UnitValue value) throws Exception {
        // A text ending in E or - is a number still being typed, with its exponent or sign
        // pending, so an empty result is shown instead of converting a partial value.
        if (value.type == UnitValue.ValueType.String) {
            if (value.text.endsWith("E") || value.text.endsWith("-")) return new UnitValue("");
        }
        return new UnitValue(ConvertLengthMeterToFootInch(value.value));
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
        calculatorDisplayFragment.setUnit("1:9-0.'\"", context);
        return calculatorDisplayFragment;
    }

    @Override
    public ResultFragment getConverterOutputMethod() {
        return null;
    }

    protected String ConvertLengthMeterToFootInch(double value) throws Exception {
        char decimalSeparator = TextUtils2.getDecimalSeparator();
        // The (long) casts below saturate at Long.MAX_VALUE, so larger magnitudes are rejected
        // here instead of giving a wrong foot count.
        if (Math.abs(value) > Long.MAX_VALUE) {
            throw new Exception(Settings.converterSession.context.getResources().getString(R.string.err_overflow));
        }
        String minus = "";
        // The sign is kept apart so that the split into feet and inches works on a positive value,
        // and the minus is prefixed to the whole result.
        if (value < 0) {
            minus = "-";
            value = -value;
        }
        long foot = (long)value;
        // Example: 5.75 gives foot 5 and inch 0.75 * 12 = 9.0.
        double inch = (value - (long)value) * 12;
        // Rounding to six decimals turns a value such as 11.9999999 into exactly 12, which the
        // next check carries into the foot count.
        inch = Double.parseDouble(String.format(Locale.forLanguageTag("en"), "%f", inch));
        if (inch == 12) {
            foot += 1;
            inch = 0;
        }
        // The number is formatted in English so the decimal point is always '.' before the locale
        // separator is substituted below.
        String inchStr = String.format(Locale.forLanguageTag("en"), "%.2f", inch);
        if (decimalSeparator != '.' && !Settings.localizedDigits) {
            inchStr = inchStr.replace('.', decimalSeparator);
        }
        inchStr = TextUtils2.trimTrailingZeros(inchStr);
        // Two-decimal rounding can still reach 12 (for example 11.996 becomes 12.00), which is
        // carried again here.
        if (inchStr.equals("12")) {
            foot += 1;
            inchStr = "0";
        }
        // When the locale groups digits with an apostrophe, the ' foot mark would be ambiguous, so
        // the units are spelled out as ft and in.
        if (TextUtils2.getGroupingSeparator() == '\'') {
            return String.format("%s%,d ft %s in", minus, foot, inchStr);
        } else {
            // With localized digits, inchStr keeps '.', so the foot count is grouped with the
            // English locale to match it.
            if (Settings.localizedDigits) return String.format(Locale.forLanguageTag("en"), "%s%,d' %s\"", minus, foot, inchStr);
            else return String.format("%s%,d' %s\"", minus, foot, inchStr);
        }
    }
}
