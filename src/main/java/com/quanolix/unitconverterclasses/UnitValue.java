/*
 * Carries one value through the converters as a tagged union: type says which of text, value or
 * longValue is meaningful. The arithmetic helpers keep a result as Long while it is whole and
 * fits, and fall back to Double otherwise. numberOf reads the right field for mixed arithmetic,
 * and toString renders the value by its type for display.
 */
package com.quanolix.unitconverterclasses;

import com.quanolix.unitconverter.Settings;

import java.util.Locale;

/**
 * A value passed through the converters. type tells which field holds it: text for String,
 * value for Double, longValue for Long (and 1 or 0 for Boolean). The numeric constructors fill
 * both value and longValue; callers that assign a field afterwards change only that field.
 */
public class UnitValue {
    public enum ValueType {
        Boolean,
        Double,
        Long,
        String,
        Undefined
    }

    /**
     * Undefined is the default type, and toString renders it as "".
     */
    public ValueType type = ValueType.Undefined;
    public String text = "";
    public double value = 0.0d;
    public long longValue = 0L;

    public UnitValue() {
    }

    public UnitValue(String textToSet) {
        type = ValueType.String;
        text = textToSet;
    }

    public UnitValue(double valueToSet) {
        setValue(valueToSet);
    }

    public UnitValue(long longValueToSet) {
        type = ValueType.Long;
        longValue = longValueToSet;
        value = longValueToSet;
    }

    public UnitValue(boolean booleanToSet) {
        type = ValueType.Boolean;
        longValue = booleanToSet ? 1L : 0L;
        value = longValue;
    }

    public void setValue(double valueToSet) {
        type = ValueType.Double;
        value = valueToSet;
        // The cast truncates toward zero: 2.9 gives 2 and -2.9 gives -2. NaN gives 0, and values
        // out of range clamp to Long.MAX_VALUE or Long.MIN_VALUE.
        longValue = (long) valueToSet;
    }

    /**
     * The text ResultFragment shows: a Long as its digits, a Double without grouping, with the
     * display decimal separator and "E" before the exponent (five decimals at most between 0.001
     * and 10^8, scientific outside), a String as its text, a Boolean as true or false.
     */
    @Override
    public String toString() {
        switch (type) {
            case Long:
                return Long.toString(longValue);
            case Double:
                // Examples: 0.0005 is below 0.001 and 123456789 is above 10^8, so both go to
                // formatScientific; 0 is tested on its own so that it stays fixed.
                if ((Math.abs(value) <= Math.pow(10, 8) && Math.abs(value) >= Math.pow(10, -3)) || value == 0.0d) {
                    if (Settings.localizedDigits) {
                        // The English locale forces "." and ASCII digits; the branch below formats
                        // in the default locale, which may use ",".
                        return TextUtils2.trimTrailingZeros(String.format(new Locale("en"), "%.5f", value));
                    }
                    return TextUtils2.trimTrailingZeros(String.format("%.5f", value));
                }
                return TextUtils2.formatScientific(value);
            case String:
                return text;
            case Boolean:
                return longValue != 0 ? "true" : "false";
            default:
                return "";
        }
    }

    /**
     * Long while a^b is whole and fits in a long; a negative b or an overflow gives a Double.
     */
    public static UnitValue pow(int a, int b) {
        // Examples: pow(2,-1) gives Double 0.5, pow(2,10) gives Long 1024, pow(10,19) overflows on
        // its last step and gives Double 1e19, and pow(a,0) gives Long 1.
        if (b < 0) {
            return new UnitValue(Math.pow(a, b));
        }
        long result = 1;
        for (int i = 1; i <= b; i++) {
            try {
                result = Math.multiplyExact(result, (long) a);
            } catch (ArithmeticException e) {
                return new UnitValue(Math.pow(a, b));
            }
        }
        return new UnitValue(result);
    }

    public static UnitValue scale(UnitValue v, int factor) {
        // The int factor is widened to long, so scale yields a Long when v is a Long.
        return multiply((long) factor, v);
    }

    public static UnitValue multiply(long a, UnitValue b) {
        return multiply(new UnitValue(a), b);
    }

    /**
     * Two Longs give a Long unless the product overflows; anything else gives a Double.
     */
    public static UnitValue multiply(UnitValue a, UnitValue b) {
        if (a.type == ValueType.Long && b.type == ValueType.Long) {
            try {
                // Example: Long.MAX_VALUE times 2 overflows, so the product is recomputed in
                // doubles.
                return new UnitValue(Math.multiplyExact(a.longValue, b.longValue));
            } catch (ArithmeticException e) {
                return new UnitValue((double) a.longValue * (double) b.longValue);
            }
        }
        return new UnitValue(numberOf(a) * numberOf(b));
    }

    /**
     * Two Longs give a Long when the division leaves no remainder; anything else, including a
     * division by zero, gives a Double.
     */
    public static UnitValue divide(UnitValue a, UnitValue b) {
        // Examples: 10/2 gives Long 5, 10/3 gives Double 3.333…, 10/0 gives Double Infinity and
        // 0/0 gives NaN. Long.MIN_VALUE / -1 is excluded because its result overflows a long.
        if (a.type == ValueType.Long && b.type == ValueType.Long && b.longValue != 0
                && a.longValue % b.longValue == 0 && !(a.longValue == Long.MIN_VALUE && b.longValue == -1)) {
            return new UnitValue(a.longValue / b.longValue);
        }
        return new UnitValue(numberOf(a) / numberOf(b));
    }

    private static double numberOf(UnitValue v) {
        // A Long reads longValue, which holds whole numbers beyond 2^53 exactly, where value
        // cannot.
        return v.type == ValueType.Long ? v.longValue : v.value;
    }
}
