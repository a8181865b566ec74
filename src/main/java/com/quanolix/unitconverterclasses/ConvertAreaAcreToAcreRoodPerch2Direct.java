package com.quanolix.unitconverterclasses;

import android.content.Context;

import com.quanolix.unitconverter.Settings;
import com.quanolix.unitconverter.CalculatorDisplayFragment;
import com.quanolix.unitconverter.KeyboardBaseFragment;
import com.quanolix.unitconverter.R;
import com.quanolix.unitconverter.ResultFragment;

import java.util.Locale;

/**
 * Formats acres as "A  R  P²" text. ConvertFrom returns null, so this class only goes from a
 * number to text.
 */
public class ConvertAreaAcreToAcreRoodPerch2Direct implements Converter
{
    /**
     * For example, 2.375 gives 2 acres, then 0.375 × 4 = 1.5 gives 1 rood, and 0.5 × 40 = 20
     * perches.
     */
    protected String ConvertAcreToAcreRoodPerch2(double d) throws Exception
    {
        char decSeparator = TextUtils2.getDecimalSeparator();

        // Negative number.
        String prefixMinus = "";
        // The sign is split off so truncation and rounding work on a non-negative value.
        if (d < 0)
        {
            d = -d;
            prefixMinus = "-";
        }

        // Check number too large to display.
        if (Math.abs(d) > Long.MAX_VALUE)
        {
            throw new Exception(Settings.converterSession.context.getResources().getString(R.string.conversion_error_number_too_big));
        }

        long lAcre;
        long lRood;
        double dPerch;
        double dFrac;

        lAcre = (long)d;                                                                         // truncate
        // English format guarantees a '.' for parseDouble, whatever the default locale.
        dFrac = Double.parseDouble(String.format(new Locale("en"), "%f", d - lAcre));  // round to 6 fractional digits

        lRood = (long)(dFrac * 4.0);

        // The rounded fraction may have reached a whole acre.
        if (lRood == 4)
        {
            dFrac = dFrac - 4.0;
            lAcre = lAcre + 1;
            if (dFrac < 0)
            {
                dFrac = 0;
            }
            lRood = 0;
        }

        // This is the remainder of the roods, times 40 perches per rood.
        dPerch = (((dFrac * 4.0) - lRood) * 40.0);

        // Round Perch to max 2 fractional digits.
        String sPerch = String.format(new Locale("en"), "%.2f", dPerch);

        if ((decSeparator != '.') && Settings.localizedDigits == false)
        {
            // Replace period (English decimal separator) with the decimal separator required by this locale.
            sPerch = sPerch.replace('.', decSeparator);
        }
        sPerch = TextUtils2.trimTrailingZeros(sPerch);

        // If rounded fractional perches are now 40, we need to increase roods.
        if (sPerch.equals("40"))  // this check will work for both period and localized decimal separator
        {
            // For example, 0.99999 acre gives 3 R and 39.9984 P, which rounds to "40". The carry
            // gives "1 A  0 R  0 P²".
            lRood = lRood + 1;
            sPerch = "0";

            // Also, if roods go above 3 we need to increase the acre.
            if (lRood == 4)
            {
                lAcre = lAcre + 1;
                lRood = 0;
            }
        }

        // With localized digits the result is formatted with the English locale.
        if (Settings.localizedDigits)
        {
            return String.format(new Locale("en"), "%s%,d A  %d R  %s P²", prefixMinus, lAcre, lRood, sPerch);
        }
        else
        {
            return String.format("%s%,d A  %d R  %s P²", prefixMinus, lAcre, lRood, sPerch);
        }
    }

    @Override
    public UnitValue ConvertFrom(UnitValue v) throws Exception
    {
        return null;
    }

    @Override
    public UnitValue ConvertTo(UnitValue v) throws Exception
    {
        if (v.type == UnitValue.ValueType.String)
        {
            if (v.text.endsWith("E") || v.text.endsWith("-"))
            {
                return new UnitValue("");
            }
        }
        return new UnitValue(ConvertAcreToAcreRoodPerch2(v.value));
    }

    @Override
    public KeyboardBaseFragment getConverterInputMethod(Context context)
    {
        CalculatorDisplayFragment display = new CalculatorDisplayFragment();
        // Letters A, R and P are listed so the keyboard offers them as unit marks.
        display.setUnit("1:9-0.ARP", context);

        return display;
    }

    @Override
    public ResultFragment getConverterOutputMethod()
    {
        return null;
    }

    @Override
    public UnitValue.ValueType getVariantType()
    {
        return UnitValue.ValueType.String;
    }
}
