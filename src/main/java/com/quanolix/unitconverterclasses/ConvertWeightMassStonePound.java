package com.quanolix.unitconverterclasses;

import com.quanolix.unitconverter.Settings;
import com.quanolix.unitconverter.UnitConverterHelper;

public class ConvertWeightMassStonePound extends ConvertWeightMassStoneToStonePoundDirect implements Converter {
    /**
     * Parses text like 1 st 7 lb into kilograms, using 6.350293179998778 = 14 × 0.45359237 per
     * stone: 6.350293 + 7/14 × 6.350293 = 9.525440.
     */
    private double ConvertWeightMassStonePoundToKilogram(String inputstring) throws Exception {
        char decimal=TextUtils2.getDecimalSeparator();
        char grouping=TextUtils2.getGroupingSeparator();

        if (Settings.localizedDigits) decimal='.';

        // Spaces are removed first so the unit words collapse to the single symbols ﬆ and ℔,
        // letting the checks below work per character.
        inputstring=inputstring.replace(" ","");
        inputstring=inputstring.replace("lb","℔");
        inputstring=inputstring.replace("st","ﬆ");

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
            if (TextUtils2.isAnyOf(c,new Character[]{'.',grouping,'℔','ﬆ','E','-'})) continue;
            throw new Exception(UnitConverterHelper.getErrorText());
        }

        //validate
        if (inputstring.endsWith("E")) {
            throw new Exception("");
        }

        if (inputstring.endsWith("-")) {
            throw new Exception("");
        }

        //validate2, make sure that both st and lb occur at most once and that st is to the left of lb
        int mode=0;
        // mode is 0 before any unit, 1 after st and 2 after lb.
        for(int index= 0; index<inputstring.length(); index++) {
            char c=inputstring.charAt(index);
            if (c=='ﬆ') {
                //if st or lb was already found, throw an exception
                if (mode!=0) {
                    throw new Exception(UnitConverterHelper.getErrorText());
                }
                mode=1;
                continue;
            }

            if (c=='℔') {
                //if lb was already found, throw an exception
                if (mode>1) {
                    throw new Exception(UnitConverterHelper.getErrorText());
                }
                mode=2;
                continue;
            }

            //nothing may follow lb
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


            if (c=='ﬆ') {
                //convert these stones to kilograms
                if (subres.equals("")) subres="0";
                res+=Double.parseDouble(subres)*6.350293179998778;
                subres="";
                continue;
            }

            if (c=='℔') {
                //convert these pounds to kilograms and add them
                if (subres.equals("")) subres="0";
                //replace a localized decimal separator with a point before parsing
                if (decimal != '.') subres=subres.replace(decimal,'.');
                res+=Double.parseDouble(subres)/poundsinastone*6.350293179998778;
                subres="";
                continue;
            }
        }

        // Handles trailing digits. With no unit symbol they are stones; after st they are pounds,
        // so 1st7 equals 1st7lb.
        if ((res==0) && (!subres.equals("")) && (mode==0)) {
            res = Double.parseDouble(subres) * 6.350293179998778;
        } else {
            if ((!subres.equals("")) && (mode==1)) {
                res += Double.parseDouble(subres)/poundsinastone*6.350293179998778;
            }
        }
        return res*sign;
    }

    @Override
    public UnitValue ConvertFrom(UnitValue input) throws Exception {
        // The value is always parsed from the text field.
        return new UnitValue(ConvertWeightMassStonePoundToKilogram(input.text));
    }

    @Override
    protected String ConvertWeightMassKilogramToStonePound(double number) throws Exception {
        // This is the reciprocal of the kilograms per stone used above, so kilograms become stones
        // before the split.
        number*=0.1574730444178;
        return super.ConvertWeightMassKilogramToStonePound(number);
    }



}
