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
 * Formats decimal degrees as "D° M' S"" text. ConvertFrom returns null, so this class only goes
 * from a number to text.
 */
public class ConvertAngleDegreeToDegreeMinuteSecondDirect implements Converter
{
    /**
     * For example, 50.51 splits into 50°, then 0.51 × 60 = 30.6 gives 30', and 0.6 × 60 = 36".
     */
    protected String ConvertDegreeToDegreeMinuteSecond(double d) throws Exception
    {
        // Numbers are formatted with locale "en"; the period is then replaced by the
        // decimal separator of the current locale.
        DecimalFormat decimalFormat = (DecimalFormat)NumberFormat.getInstance();
        char decSeparator = decimalFormat.getDecimalFormatSymbols().getDecimalSeparator();

        // Convert to positive number, and keep sign as a string to be prepended to result.
        String prefixMinus = "";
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
        long lMinutes;
        double dFrac;
        double dSeconds;

        lDeg = (long)d;
        // The fraction is rounded to 6 decimals in English format, so parseDouble always sees '.'.
        dFrac = Double.parseDouble(String.format(new Locale("en"), "%f", d - lDeg));

        lMinutes = (long)(dFrac * 60.0);

        // A fraction that rounds to 1.000000 gives 60 minutes, which carries into a whole degree.
        if (lMinutes == 60)
        {
            dFrac = dFrac - 1;
            lDeg = lDeg + 1;
            if (dFrac < 0)
            {
                dFrac = 0;
            }
            lMinutes = 0;
        }

        // This is the remainder of the minutes, times 60.
        dSeconds = ((((60.0 * dFrac) - lMinutes) * 60.0));

        // Round second to max 2 fractional digits.
        String sSeconds = String.format(new Locale("en"), "%.2f", dSeconds);

        // If we are not localizing digits and second separator is period, no need to process second
        // further, we can just display it as it is.
        if ((decSeparator != '.') && Settings.localizedDigits == false)
        {
            // Replace period (English decimal separator) with the decimal separator required by this locale.
            sSeconds = sSeconds.replace('.', decSeparator);
        }
        sSeconds = TextUtils2.trimTrailingZeros(sSeconds);

        // If rounded fractional seconds are now 60, we need to increase the minutes number.
        if (sSeconds.equals("60"))
        {
            lMinutes = lMinutes + 1;
            sSeconds = "0";

            // Whenever minutes go to 60, we need to increase the degree.
            if (lMinutes == 60)
            {
                lDeg = lDeg + 1;
                lMinutes = 0;
            }
        }

        // Only the grouping separator of "%,d" depends on this choice. Otherwise the default
        // locale supplies it.
        if (Settings.localizedDigits)
        {
            return String.format(new Locale("en"), "%s%,d° %d' %s\"", prefixMinus, lDeg, lMinutes, sSeconds);
        }
        else
        {
            return String.format("%s%,d° %d' %s\"", prefixMinus, lDeg, lMinutes, sSeconds);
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
        return new UnitValue(ConvertDegreeToDegreeMinuteSecond(v.value));
    }

    @Override
    public KeyboardBaseFragment getConverterInputMethod(Context context)
    {
        // Degree-minute-second converter's input needs to have the degree, minute and second symbols available.
        CalculatorDisplayFragment display = new CalculatorDisplayFragment();
        display.setUnit("1:9-0.°'\"", context);   // put '°', '"' and "'" symbols here since they are used in keyboard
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
