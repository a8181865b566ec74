/*
 * Translates clothing sizes between regional columns of a lookup table, using column 0 as the
 * common pivot. Subclasses fill ClothingSize and choose Index, the user's column. ConvertFrom maps
 * a value in column Index to its column-0 entry, and ConvertTo maps a column-0 entry to column
 * Index. A spinner built from the same table and column provides input.
 */
package com.quanolix.unitconverterclasses;

import android.content.Context;

import com.quanolix.unitconverter.KeyboardBaseFragment;
import com.quanolix.unitconverter.ResultFragment;
import com.quanolix.unitconverter.SpinnerFragment;
import com.quanolix.unitconverter.UnitConverterHelper;
import com.quanolix.unitconverterclasses.UnitValue.ValueType;

public class ConvertClothingSize implements Converter {

    /**
     * One row per size, one column per region. Every row must have an Index column.
     */
    protected String[][] ClothingSize;
    protected int Index;

    @Override
    public UnitValue ConvertFrom(UnitValue size) {
        if (size.text.equals(""))
            return new UnitValue("");

        for (int y = 0; y < ClothingSize.length; y++) {
            // The first matching row wins, so a value repeated in a column always maps to its
            // earliest row.
            if (ClothingSize[y][Index].equals(size.text))
                return new UnitValue(ClothingSize[y][0]);
        }

        // Text found in no row yields the shared error text, not an exception.
        return new UnitValue(UnitConverterHelper.getErrorText());
    }

    @Override
    public UnitValue ConvertTo(UnitValue size) {
        if (size.text.equals(""))
            return new UnitValue("");

        for (int y = 0; y < ClothingSize.length; y++) {
            if (ClothingSize[y][0].equals(size.text)) {
                return new UnitValue(ClothingSize[y][Index]);
            }
        }
        return new UnitValue(UnitConverterHelper.getErrorText());
    }


    @Override
    public KeyboardBaseFragment getConverterInputMethod(Context context) {
        SpinnerFragment inputMethod = new SpinnerFragment();
        inputMethod.setData(ClothingSize, context, Index);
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
