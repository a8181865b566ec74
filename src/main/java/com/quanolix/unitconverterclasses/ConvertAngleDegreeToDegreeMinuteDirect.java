package com.quanolix.unitconverterclasses;

import android.content.Context;

import com.quanolix.unitconverter.Settings;
import com.quanolix.unitconverter.CalculatorDisplayFragment;
import com.quanolix.unitconverter.KeyboardBaseFragment;
import com.quanolix.unitconverter.R;
import com.quanolix.unitconverter.ResultFragment;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.Locale;

/**
 * Formats decimal degrees as "D° M'" text. ConvertFrom returns null, so this class only goes from
 * a number to text.
 */
public class ConvertAngleDegreeToDegreeMinuteDirect implements Converter
{
    /**
     * For example, 50.51 gives 50° and 0.51 × 60 = 30.6 minutes, which is "30.6000" before
     * trailing zeros are trimmed.
     */
    protected String ConvertDegreeToDegreeMinute(double d) throws Exception
    {
        // Numbers are formatted with locale "en"; the period is then replaced by the
        // decimal separator of the current locale.
        DecimalFormat decimalFormat = (DecimalFormat)NumberFormat.getInstance();
        char decSeparator = decimalFormat.getDecimalFormatSymbols().getDecimalSeparator();

        // Convert to positive number, and keep sign as a string to be prepended to result.
        String prefixMinus = "";
        // The sign is split off so truncation and rounding work on a non-negative value. -50.5
        // gives "-50° 30'".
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

        long lDeg;
        double dMinutes;

        lDeg = (long)d;                                                                                          // truncate
        // Formatting with the English locale guarantees a '.' that parseDouble accepts, whatever
        // the default locale.
        dMinutes = Double.parseDouble(String.format(new Locale("en"), "%f", (d - lDeg) * 60.0));        // minutes, rounded to 6 fractional digits

        // Round minute to max 4 fractional digits.
        String sMinutes = String.format(new Locale("en"), "%.4f", dMinutes);

        // If we are not localizing digits and minute separator is period, no need to process minutes
        // further, we can just display it as it is.
        if ((decSeparator != '.') && Settings.localizedDigits == false)
        {
            // Replace period (English decimal separator) with the decimal separator required by this locale.
            sMinutes = sMinutes.replace('.', decSeparator);
        }
        sMinutes = TextUtils2.trimTrailingZeros(sMinutes);

        // If rounded fractional minutes are now 60, we need to increase the degree number.
        if (sMinutes.equals("60"))  // this check will work for both period and localized decimal separator
        {
            lDeg = lDeg + 1;
            sMinutes = "0";
        }

        // Only the grouping separator of "%,d" depends on this choice. Otherwise the default
        // locale supplies it.
        if (Settings.localizedDigits)
        {
            return String.format(new Locale("en"), "%s%,d° %s'", prefixMinus, lDeg, sMinutes);
        }
        else
        {
            return String.format("%s%,d° %s'", prefixMinus, lDeg, sMinutes);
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
        // Unfinished exponent input yields empty text rather than a formatted result.
        if (v.type == UnitValue.ValueType.String)
        {
            if (v.text.endsWith("E") || v.text.endsWith("-"))
            {
                return new UnitValue("");
            }
        }
        return new UnitValue(ConvertDegreeToDegreeMinute(v.value));
    }

    @Override
    public KeyboardBaseFragment getConverterInputMethod(Context context)
    {
        // Degree-minute converter's input needs to have the degree and minute symbols available.
        CalculatorDisplayFragment display = new CalculatorDisplayFragment();
        display.setUnit("1:9-0.°'", context);   // put '°' and ''' symbols here since they are used in keyboard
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
