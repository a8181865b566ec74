package com.quanolix.unitconverterclasses;

import com.quanolix.unitconverter.Settings;
import com.quanolix.unitconverter.UnitConverterHelper;

public class ConvertWeightMassPoundOunce extends ConvertWeightMassPoundToPoundOunceDirect implements Converter {
    /**
     * Parses text like 2 lb 8 oz into kilograms: 2 × 0.45359237 + 8/16 × 0.45359237 = 1.133980925.
     */
    private double ConvertWeightMassPoundOunceToKilogram(String inputstring) throws Exception {
        char decimal=TextUtils2.getDecimalSeparator();
        char grouping=TextUtils2.getGroupingSeparator();

        // With localized digits, the decimal separator is taken to be a point.
        if (Settings.localizedDigits) decimal='.';

        // Spaces are removed first so the unit words collapse to the single symbols ℔ and ℥,
        // letting the checks below work per character.
        inputstring=inputstring.replace(" ","");
        inputstring=inputstring.replace("lb","℔");
        inputstring=inputstring.replace("oz","℥");

        double sign=1;
        if (inputstring.startsWith("-")) {
            sign=-1;
            // The leading sign is removed here, so any later '-' can only be part of an exponent.
            inputstring=inputstring.substring(1,inputstring.length());
        }


        for(int index=0;index<inputstring.length();index++) {
            char c=inputstring.charAt(index);
            if (Character.isDigit(c)) continue;
            // The grouping separator passes validation but is never collected below, so it is
            // dropped from the number.
            if (TextUtils2.isAnyOf(c,new Character[]{'.',grouping,'℔','℥','E','-'})) continue;
            throw new Exception(UnitConverterHelper.getErrorText());
        }

        //validate
        if (inputstring.endsWith("E")) {
            throw new Exception("");
        }

        if (inputstring.endsWith("-")) {
            throw new Exception("");
        }

        //validate2, make sure that both lb and oz occur at most once and that lb is to the left of oz
        int mode=0;
        // mode is 0 before any unit, 1 after lb and 2 after oz.
        for(int index= 0; index<inputstring.length(); index++) {
            char c=inputstring.charAt(index);
            if (c=='℔') {
                //if lb or oz was already found, throw an exception
                if (mode!=0) {
                    throw new Exception(UnitConverterHelper.getErrorText());
                }
                mode=1;
                continue;
            }

            if (c=='℥') {
                //if oz was already found, throw an exception
                if (mode>1) {
                    throw new Exception(UnitConverterHelper.getErrorText());
                }
                mode=2;
                continue;
            }

            //nothing may follow oz
            if (mode==2) {
                throw new Exception(UnitConverterHelper.getErrorText());
            }
        }

        //at this point the input string is valid. Now determine the different sub-values and convert and add them
        double res=0;
        String subres="";
        for(int index=0;index<inputstring.length();index++) {
            char c=inputstring.charAt(index);

            if ((Character.isDigit(c)) || (c=='.') || (c=='-') || (c=='E')) {
                subres=subres+c;
                continue;
            }


            if (c=='℔') {
                //convert these pounds to kilograms
                if (subres.equals("")) subres="0";
                res+=Double.parseDouble(subres)*0.45359237;
                subres="";
                continue;
            }

            if (c=='℥') {
                //convert these ounces to kilograms and add them
                if (subres.equals("")) subres="0";
                //replace a localized decimal separator with a point before parsing
                if (decimal != '.') subres=subres.replace(decimal,'.');
                res+=Double.parseDouble(subres)/ouncesinapound*0.45359237;
                subres="";
                continue;
            }
        }

        // Handles trailing digits. With no unit symbol they are pounds; after lb they are ounces,
        // so 2lb8 equals 2lb8oz.
        if ((res==0) && (!subres.equals("")) && (mode==0)) {
            res = Double.parseDouble(subres) * 0.45359237;
        } else {
            if ((!subres.equals("")) && (mode==1)) {
                res += Double.parseDouble(subres)/ouncesinapound*0.45359237;
            }
        }
        return res*sign;
    }

    @Override
    public UnitValue ConvertFrom(UnitValue input) throws Exception {
        // The value is always parsed from the text field.
        return new UnitValue(ConvertWeightMassPoundOunceToKilogram(input.text));
    }

    @Override
    protected String ConvertWeightMassKilogramToPoundOunce(double number) throws Exception {
        // This is the reciprocal of 0.45359237, so kilograms become pounds before the pound and
        // ounce split.
        number*=2.204622621848;
        return super.ConvertWeightMassKilogramToPoundOunce(number);
    }



}
