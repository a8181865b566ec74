/*
 * Sock sizes across Universal, Korea and EURO columns, with column 0 as the pivot.
 */
package com.quanolix.unitconverterclasses;

public class ConvertClothingSizeSocks extends ConvertClothingSize implements Converter {

    public ConvertClothingSizeSocks(char Region) throws Exception {

        ClothingSize = new String[][]{
                //[0]: Universal,[1]: KOREA,[2]: EURO
                {"9.5","9.5","39"},
                {"10","10","40"},
                {"10.5","10.5","41"},
                {"11","11","42"},
                {"11.5","11.5","43"},
                {"12","12","44"},
                {"12.5","12.5","45"},
        };

        // For example, 'e' selects column 2, so ConvertFrom("42") returns "11". Any other
        // character throws.
        switch(Region) {
            case 'u': Index = 0; break;   //Universal
            case 'k': Index = 1; break;   //Korea
            case 'e': Index = 2; break;   //EURO
            default:
                throw new Exception("Unknown region '" + Region + "'");
        }

    }
}
