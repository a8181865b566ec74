/*
 * Converts between text in a configurable radix and a long value. When Radix is 26 and Bijective
 * is set, it switches to a letters-only scheme with no zero digit. ConvertFrom parses the input
 * into a long UnitValue, and ConvertTo formats such a long back in the same base.
 * getConverterInputMethod builds a keypad spec string from the radix. The error text comes from
 * Settings.converterSession, which must have a context.
 */
package com.quanolix.unitconverterclasses;

import android.content.Context;

import com.quanolix.unitconverter.Settings;
import com.quanolix.unitconverter.CalculatorDisplayFragment;
import com.quanolix.unitconverter.KeyboardBaseFragment;
import com.quanolix.unitconverter.R;
import com.quanolix.unitconverter.ResultFragment;
import com.quanolix.unitconverter.UnitConverterHelper;
import com.quanolix.unitconverterclasses.UnitValue.ValueType;

public class ConvertBaseNCustom implements Converter {

    /**
     * Base used by both conversion directions and by the keypad spec.
     */
    protected int Radix;
    /**
     * Only has an effect together with Radix 26 in the conversions, but on its own it selects the
     * letter keypad.
     */
    protected Boolean Bijective = false;

    public ConvertBaseNCustom() {
        Radix = -1;
    }

    public ConvertBaseNCustom(long radix) {
        Radix = (int) radix;
    }

    public ConvertBaseNCustom(int radix) {
        Radix = radix;
    }

    public ConvertBaseNCustom(int radix, boolean isBijective) {
        Bijective = isBijective;
        Radix = radix;
    }

    /**
     * Returns -1 for input longer than 13 characters, which ConvertFrom maps to the input-error
     * text.
     */
    private long ConvertFromBijective26(String SrcString){

        long lResult;

        // Bijective Base 26 input is limited to 13 digits so that the result fits in a long;
        //   -1 marks anything longer.
        if (SrcString.length() > 13){
            lResult = -1;
        } else {
            // Upper-casing lets lowercase letters map to the same values A=1 through Z=26.
            SrcString = SrcString.toUpperCase();

            int y = 0;
            lResult = 0;
            for (int x = SrcString.length() - 1; x >= 0; x--) {
                // Each letter's value is weighted by TextUtils2.power(26, y), with y counting
                // positions from the right. For example, "AB" gives 2*1 + 1*26 = 28.
                lResult += ((SrcString.charAt(x) - 64) * TextUtils2.power(26, y));
                y++;
            }
        }

        return lResult;
    }

    private String ConvertToBijective26(long lSrc){

        // 2580398988131886038 is "ZZZZZZZZZZZZZ" [13 chars], the largest value allowed; anything bigger is rejected.
        if (lSrc > 2580398988131886038L){
            return Settings.converterSession.context.getResources().getString(R.string.InputError);
        } else {
            StringBuffer stringOut = new StringBuffer();
            // Decrementing before each modulo makes the digit run from 1 to 26 instead of 0 to 25.
            // For 28: 27%26=1 gives 'B', then 1-1=0 gives 'A', and reversing yields "AB". Zero or
            // a negative value yields an empty string.
            while (lSrc > 0) {
                lSrc--;
                stringOut.append((char)(lSrc % 26 + 65));
                lSrc /= 26;
            }
            return stringOut.reverse().toString();
        }
    }

    @Override
    public UnitValue ConvertFrom(UnitValue NumField) {

        UnitValue result;

        if (NumField.text.equals(""))
            result = new UnitValue((long)0);
        else {
            // The bijective scheme cannot go through Long.parseLong, so it takes its own path.
            // Every other radix is parsed by the library.
            if (Radix == 26 && Bijective){
                long lResult = ConvertFromBijective26(NumField.text);
                if (lResult == -1)
                    result = new UnitValue(Settings.converterSession.context.getResources().getString(R.string.InputError));
                else
                    result = new UnitValue(lResult);
            } else {
                try {
                    // A bad digit or overflow throws, and the catch turns it into the error text.
                    result = new UnitValue(Long.parseLong(NumField.text, Radix));
                } catch (Exception e) {
                    result = new UnitValue(Settings.converterSession.context.getResources().getString(R.string.InputError));
                }
            }

        }
        return result;
    }

    @Override
    public UnitValue ConvertTo(UnitValue NumField) throws Exception
    {
        if (NumField.type == ValueType.Double)
        {
            throw new Exception(Settings.converterSession.context.getResources().getString(R.string.InputError));
        }
        if (NumField.type == ValueType.String){
            if (NumField.text.equals(UnitConverterHelper.getErrorText()))
                throw new Exception(UnitConverterHelper.getErrorText());
            else if (NumField.text.equals(Settings.converterSession.context.getResources().getString(R.string.InputError)))
                throw new Exception(Settings.converterSession.context.getResources().getString(R.string.InputError));
        }

        if (Radix == 26 && Bijective){
            return new UnitValue(ConvertToBijective26(NumField.longValue));
        }
        else {
            // Upper-casing makes the digit letters match the keypad, e.g. 255 in radix 16 gives
            // "FF".
            return new UnitValue (Long.toString(NumField.longValue, Radix).toUpperCase());
        }
    }

    @Override
    public KeyboardBaseFragment getConverterInputMethod(Context context) {
        CalculatorDisplayFragment inputMethod = new CalculatorDisplayFragment();
        String sUnitDetails = "";
        if (Bijective) {
            // For radix 26 this gives (char)90, so the spec reads "A:Z".
            sUnitDetails = "A:" + (char)(Radix + 64);
        } else {
            if (Radix <= 10) {
                // For example, radix 2 gives "0:1" and radix 3 gives "0:2".
                if (Radix < 4)
                    sUnitDetails = "0:" + (char) (Radix + 47);
                else
                    sUnitDetails = "1:" + (char) (Radix + 47) + "0";
            } else if (Radix == 11) {
                sUnitDetails = "1:90A";
            } else {
                // Adding 54 maps 12 to 'B' and 16 to 'F', so radix 16 gives "1:90A:F".
                sUnitDetails = "1:90A:" + (char) (Radix + 54);
            }
        }
        inputMethod.setUnit(sUnitDetails, context);
        return inputMethod;
    }

    @Override
    public ResultFragment getConverterOutputMethod() {
        return null;
    }

    @Override
    public ValueType getVariantType() {
        return ValueType.String;
    }
}
