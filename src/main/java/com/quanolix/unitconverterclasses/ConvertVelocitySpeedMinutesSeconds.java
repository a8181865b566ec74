/*
 * Converts between a plain number and text written as minutes and seconds, each part ended by one
 * of two marker characters read from a string resource. The parser turns the text into decimal
 * minutes, and the formatter turns decimal minutes back into text. In both directions the stored
 * factor is divided by the value. The parser, the formatter and the keyboard setup all use the
 * same markers.
 */
package com.quanolix.unitconverterclasses;

import android.content.Context;

import com.quanolix.unitconverter.Settings;
import com.quanolix.unitconverter.CalculatorDisplayFragment;
import com.quanolix.unitconverter.KeyboardBaseFragment;
import com.quanolix.unitconverter.R;
import com.quanolix.unitconverter.ResultFragment;
import com.quanolix.unitconverter.UnitConverterHelper;

import java.util.Locale;

public class ConvertVelocitySpeedMinutesSeconds implements Converter {
    private double factor;

    /**
     * Read once per instance from Settings.converterSession.context, so that context must exist
     * before construction. Character 0 is the minute marker and character 1 the second marker, so
     * the string needs at least two characters.
     */
    private String extrabuttons=Settings.converterSession.context.getString(R.string.prioritychar);

    public ConvertVelocitySpeedMinutesSeconds(double factor) {
        this.factor=factor;
    }

    /**
     * With M and S standing for the two markers, "5M30S" gives 5 + 30/60 = 5.5, "5M30" gives the
     * same, and "7" gives 7.
     */
    private double ConvertMinuteSecondToMinute(String inputstring) throws Exception {
        char grouping=TextUtils2.getGroupingSeparator();

        // Removing spaces lets the formatter's own output, which puts spaces around the markers,
        // parse back.
        inputstring=inputstring.replace(" ","");

        // Only a leading minus is the sign; a later minus is accepted only as part of an exponent
        // such as 1E-3.
        double sign=1;
        if (inputstring.startsWith("-")) {
            sign=-1;
            inputstring=inputstring.substring(1,inputstring.length());
        }


        for(int index=0;index<inputstring.length();index++) {
            char c=inputstring.charAt(index);
            if (Character.isDigit(c)) continue;
            // The grouping separator passes this check but the parsing loop never appends it, so
            // it is skipped.
            if (TextUtils2.isAnyOf(c,new Character[]{'.',grouping,extrabuttons.charAt(0),extrabuttons.charAt(1),'E','-'})) continue;
            throw new Exception(UnitConverterHelper.getErrorText());
        }

        //validate
        if (inputstring.endsWith("E")) {
            // Input that ends in E or a minus is incomplete, and it gets an empty message instead
            // of the error text.
            throw new Exception("");
        }

        if (inputstring.endsWith("-")) {
            throw new Exception("");
        }

        //validate2, make sure that the minute and second markers each occur at most once and that the minute marker comes first
        int mode=0;
        for(int index= 0; index<inputstring.length(); index++) {
            char c=inputstring.charAt(index);
            if (c==extrabuttons.charAt(0)) {
                //if a minute or second marker was already found, throw an exception
                if (mode!=0) {
                    throw new Exception(UnitConverterHelper.getErrorText());
                }
                mode=1;
                continue;
            }

            if (c==extrabuttons.charAt(1)) {
                //if a second marker was already found, throw an exception
                if (mode>1) {
                    throw new Exception(UnitConverterHelper.getErrorText());
                }
                mode=2;
                continue;
            }

            //nothing may follow the second marker
            if (mode==2) {
                throw new Exception(UnitConverterHelper.getErrorText());
            }
        }

        //at this point the input string is valid. Now determine the different sub-values and convert and add them
        double res=0;
        String subres="";
        for(int index=0;index<inputstring.length();index++) {
            char c=inputstring.charAt(index);

            // Digits, points, minus and E build up the current number until a marker ends it;
            // Double.parseDouble throws on malformed pieces such as "1.2.3".
            if ((Character.isDigit(c)) || (c=='.') || (c=='-') || (c=='E')) {
                subres=subres+c;
                continue;
            }


            if (c==extrabuttons.charAt(0)) {
                //convert these minutes to a decimal value
                if (subres.equals("")) subres="0";
                res=Double.parseDouble(subres);
                subres="";
                continue;
            }

            if (c==extrabuttons.charAt(1)) {
                //these seconds will be added to the minutes and finally converted to the factor unit value
                if (subres.equals("")) subres="0";
                res+=Double.parseDouble(subres)/60;
                subres="";
                continue;
            }
        }

        // Leftover digits with no marker are whole minutes, and after a minute marker they are
        // seconds; validation leaves nothing after a second marker.
        if ((res==0) && (!subres.equals("")) && (mode==0)) {
            res = Double.parseDouble(subres);
        } else {
            if ((!subres.equals("")) && (mode==1)) {
                res += Double.parseDouble(subres)/60;
            }
        }
        return res*sign;
    }

    private String ConvertMinuteToMinuteSecond(double inputval) throws Exception {
        char decimals=TextUtils2.getDecimalSeparator();
        String sign="";

        if (inputval<0) {
            sign="-";
            inputval=-inputval;
        }

        // The long cast below would saturate at Long.MAX_VALUE, so larger magnitudes get the
        // large-number message instead.
        if (Math.abs(inputval)>Long.MAX_VALUE) throw new Exception(Settings.converterSession.context.getResources().getString(R.string.largenumber));

        long minutes=(long) inputval;
        double seconds=(inputval-minutes)*60;
        // The "%f" round trip rounds the seconds to six decimals before the four-decimal format.
        seconds = Double.parseDouble(String.format(new Locale("en"), "%f", seconds));
        String string=String.format(new Locale("en"), "%.4f", seconds);
        if (decimals != '.' && (Settings.localizedDigits == false)) string=string.replace('.',decimals);
        string= TextUtils2.trimTrailingZeros(string);


        //if the seconds are precisely 60 then increase the minute value and set seconds to 0
        if (string.equals("60")) {
            // For example, 4.9999995 minutes gives 59.99997 seconds, printed as "60.0000" and
            // trimmed to "60", so the result becomes 5 minutes 0 seconds.
            minutes++;
            string = "0";
        }

        String result;
        if (Settings.localizedDigits) {
            // With localized digits the English locale sets the %,d grouping; otherwise the
            // default locale does.
            result=String.format(new Locale("en"), "%s%,d %c %s %c",sign,minutes,extrabuttons.charAt(0),string,extrabuttons.charAt(1))    ;
        }
        else {
            result=String.format("%s%,d %c %s %c",sign,minutes,extrabuttons.charAt(0),string,extrabuttons.charAt(1));
        }
        return result;
    }

    @Override
    public UnitValue ConvertFrom(UnitValue input) throws Exception {
        if (input.type==UnitValue.ValueType.String) {
            if ((input.text.endsWith("E")) || (input.text.endsWith("-"))) throw new Exception("");
        }
        // With factor 60, "2M0S" gives 30; zero minutes give an infinite double rather than an
        // exception.
        return new UnitValue(factor/ConvertMinuteSecondToMinute(input.text));
    }

    @Override
    public UnitValue ConvertTo(UnitValue input) throws Exception {
        if (input.type==UnitValue.ValueType.String) {
            if ((input.text.endsWith("E")) || (input.text.endsWith("-"))) throw new Exception("");
        }
        // With factor 60, the value 8 gives 7.5 minutes, formatted as "7 M 30 S".
        return new UnitValue(ConvertMinuteToMinuteSecond(factor/input.value));
    }


    @Override
    public KeyboardBaseFragment getConverterInputMethod(Context context) {
        CalculatorDisplayFragment inputMethod=new CalculatorDisplayFragment();
        // The two marker characters are appended to the layout string so they can be typed.
        inputMethod.setUnit("1:9-0."+extrabuttons,context);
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
