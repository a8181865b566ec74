/*
 * Formats a number of stones as text such as "3 st 7 lb", with the pounds rounded to two decimals.
 * Subclasses override the formatting method so they can rescale their input into stones before
 * calling it. ConvertTo is the conversion that produces this text, and the keyboard adds the ﬆ and
 * ℔ keys.
 */
package com.quanolix.unitconverterclasses;

import android.content.Context;

import com.quanolix.unitconverter.Settings;
import com.quanolix.unitconverter.CalculatorDisplayFragment;
import com.quanolix.unitconverter.KeyboardBaseFragment;
import com.quanolix.unitconverter.R;
import com.quanolix.unitconverter.ResultFragment;

import java.util.Locale;

public class ConvertWeightMassStoneToStonePoundDirect implements Converter {
    /**
     * Subclasses use this to turn pounds into stones, or stones into pounds.
     */
    protected final double poundsinastone=14;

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
        return new UnitValue(ConvertWeightMassKilogramToStonePound(input.value));
    }


    protected String ConvertWeightMassKilogramToStonePound(double inputval) throws Exception {
        // This check runs before the long cast, which would saturate at Long.MAX_VALUE.
        if (Math.abs(inputval)>Long.MAX_VALUE) throw new Exception(Settings.converterSession.context.getResources().getString(R.string.largenumber));

        char decimals=TextUtils2.getDecimalSeparator();
        String sign="";
        if (inputval<0) {
            sign="-";
            inputval=-inputval;
        }


        long stones=(long) inputval;
        // For example, 3.5 stones gives 3 stones and 7.0 pounds, printed as "3 st 7 lb".
        double pounds=(inputval-stones)*poundsinastone;
        pounds = Double.parseDouble(String.format(new Locale("en"), "%f", pounds));
        // Six-decimal rounding can make the pounds exactly 14: 2.99999999 gives 13.99999986, which
        // rounds to 14.0 and becomes 3 st 0 lb.
        if (pounds==poundsinastone) {stones++;pounds=0;}
        String string=String.format(new Locale("en"), "%.2f", pounds);


        if (decimals !='.' && (Settings.localizedDigits==false)) string=string.replace('.',decimals);
        string=TextUtils2.trimTrailingZeros(string);


        //if the pounds round to precisely 14 then increase the stone value and set the pounds to 0
        if (string.equals("14")) {
            // This catches values just below 14 that the exact check misses: 2.9999999 gives
            // 13.9999986 pounds, printed as "14.00" and trimmed to "14".
            stones++;
            string = "0";
        }

        String result;
        if (Settings.localizedDigits) {
            // With localized digits the English locale sets the %,d grouping; otherwise the
            // default locale does.
            result=String.format(new Locale("en"), "%s%,d st %s lb",sign,stones,string)    ;
        }
        else {
            result=String.format("%s%,d st %s lb",sign,stones,string);
        }
        return result;
    }


    @Override
    public KeyboardBaseFragment getConverterInputMethod(Context context) {
        CalculatorDisplayFragment inputMethod=new CalculatorDisplayFragment();
        inputMethod.setUnit("1:9-0.ﬆ℔",context);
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
