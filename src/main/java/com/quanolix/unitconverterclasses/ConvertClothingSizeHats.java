/*
 * Hat sizes across letter, UK, EURO and USA columns, with the letter size in column 0 as the
 * pivot.
 */
package com.quanolix.unitconverterclasses;

public class ConvertClothingSizeHats extends ConvertClothingSize implements Converter {

    public ConvertClothingSizeHats(char Region) throws Exception {

        ClothingSize = new String[][]{
                //[0]: Universal letter size,[1]: UK,[2]: EURO,[3]: USA
                {"X-Small (XS)", "6", "54", "N/A"},
                {"Small", "6.75", "55", "54"},
                {"Medium (M)", "7", "56", "56"},
                {"Medium (\u041c)", "7.25", "58", "58"},
                {"Large (L)", "7.5", "60", "60"},
                {"X-Large (XL)", "7.75", "62", "62"},
        };

        // For example, 'u' selects column 1, so ConvertFrom("7") returns "Medium (M)". Any other
        // character throws.
        switch(Region) {
            case 'e': Index = 2; break;  // EURO
            case 'l': Index = 0; break;   // Letter
            case 'u': Index = 1; break;   // UK
            case 'r': Index = 3; break; // USA
            default:
                throw new Exception("Unknown region '" + Region + "'");
        }

    }
}
