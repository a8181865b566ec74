/*
 * Formats a number of pounds as text such as "2 lb 8 oz", with the ounces rounded to two decimals.
 * Subclasses override the formatting method so they can rescale their input into pounds before
 * calling it. ConvertTo is the conversion that produces this text, and the keyboard adds the ℔ and
 * ℥ keys.
 */
package com.quanolix.unitconverterclasses;

import android.content.Context;

import com.quanolix.unitconverter.Settings;
import com.quanolix.unitconverter.CalculatorDisplayFragment;
import com.quanolix.unitconverter.KeyboardBaseFragment;
import com.quanolix.unitconverter.R;
import com.quanolix.unitconverter.ResultFragment;

import java.util.Locale;

public class ConvertWeightMassPoundToPoundOunceDirect implements Converter {
    /**
     * Subclasses use this to turn ounces into pounds, or pounds into ounces.
     */
    protected final double ouncesinapound=16;

    @Override
    public UnitValue ConvertFrom(UnitValue input) throws Exception {
        return null;
    }

    @Override
    public UnitValue ConvertTo(UnitValue input) throws Exception {
        if (input.type==UnitValue.ValueType.String) {
            // Incomplete typed text gives an empty result instead of throwing.
            if ((input.text.endsWith("E")) || (input.text.endsWith("-"))) return new UnitValue("");
        }
        return new UnitValue(ConvertWeightMassKilogramToPoundOunce(input.value));
    }


    protected String ConvertWeightMassKilogramToPoundOunce(double inputval) throws Exception {
        // This check runs before the long cast, which would saturate at Long.MAX_VALUE.
        if (Math.abs(inputval)>Long.MAX_VALUE) throw new Exception(Settings.converterSession.context.getResources().getString(R.string.largenumber));

        char decimals=TextUtils2.getDecimalSeparator();
        String sign="";
        if (inputval<0) {
            sign="-";
            inputval=-inputval;
        }


        long pounds=(long) inputval;
        // For example, 2.5 pounds gives 2 pounds and 8.0 ounces, printed as "2 lb 8 oz".
        double ounces=(inputval-pounds)*ouncesinapound;
        ounces = Double.parseDouble(String.format(new Locale("en"), "%f", ounces));
        // Six-decimal rounding can make the ounces exactly 16: 2.99999999 gives 15.99999984, which
        // rounds to 16.0 and becomes 3 lb 0 oz.
        if (ounces==ouncesinapound) {pounds++;ounces=0;}
        String string=String.format(new Locale("en"), "%.2f", ounces);


        if (decimals !='.' && (Settings.localizedDigits==false)) string=string.replace('.',decimals);
        string=TextUtils2.trimTrailingZeros(string);


        //if the ounces round to precisely 16 then increase the pound value and set the ounces to 0
        if (string.equals("16")) {
            // This catches values just below 16 that the exact check misses: 2.9999999 gives
            // 15.9999984 ounces, printed as "16.00" and trimmed to "16".
            pounds++;
            string = "0";
        }

        String result;
        if (Settings.localizedDigits) {
            // With localized digits the English locale sets the %,d grouping; otherwise the
            // default locale does.
            result=String.format(new Locale("en"), "%s%,d lb %s oz",sign,pounds,string)    ;
        }
        else {
            result=String.format("%s%,d lb %s oz",sign,pounds,string);
        }
        return result;
    }


    @Override
    public KeyboardBaseFragment getConverterInputMethod(Context context) {
        CalculatorDisplayFragment inputMethod=new CalculatorDisplayFragment();
        inputMethod.setUnit("1:9-0.℔℥",context);
        return inputMethod;
    }

    @Override
    public ResultFragment getConverterOutputMethod() {
        return null;
    }

    @Override
    public UnitValue.ValueType getVariantType() {
        return UnitValue.ValueType.String;
    }


}
