/*
 * Men's pants sizes across nine regional columns, with column 0 as the pivot.
 */
package com.quanolix.unitconverterclasses;

public class ConvertClothingSizeMensPants extends ConvertClothingSize implements Converter {

    public ConvertClothingSizeMensPants(char Region) throws Exception {

        // Columns repeat values, e.g. "XS" in column 5 for both of the first two rows. ConvertFrom
        // returns the first such row, so "XS" maps to "24".
        ClothingSize = new String[][]{
                {"24", "24", "40", "32", "36", "XS", "24", "61", "N/A"},
                {"26", "26", "42", "34", "38", "XS", "26", "66", "N/A"},
                {"28", "28", "44", "36", "40", "S", "28", "71", "44"},
                {"30", "30", "46", "38/40", "42", "S", "30", "76", "46"},
                {"32", "32", "48", "42", "46", "M", "32", "81", "48"},
                {"34", "34", "50", "44", "48", "M", "34", "86", "50"},
                {"36", "36", "52", "46", "50", "L", "36", "91", "52"},
                {"38", "38", "54", "48", "52", "L", "38", "97", "54"},
                {"40", "40", "56", "50", "54", "XL", "40", "102", "56"},
        };

        // For example, 'f' selects column 3, and ConvertFrom("38/40") returns "30". 'u' selects
        // column 0, so both directions return the input unchanged. An unknown character throws.
        switch(Region) {
            case 'i': Index = 4; break;
            case 'c': Index = 7; break; //South America
            case 'e': Index = 2; break;   //EURO
            case 'r': Index = 8; break;   //USA
            case 'f': Index = 3; break;   //France
            case 'k': Index = 1; break;   //Korea
            case 'l': Index = 5; break;   //Letters
            case 'n': Index = 6; break; //New Zealand
            case 'u': Index = 0; break;   //Universal
            default:
                throw new Exception("Unknown region '" + Region + "'");
        }

    }
}
