/*
 * Men's suit and coat sizes across eight regional columns, with column 0 as the pivot.
 */
package com.quanolix.unitconverterclasses;

public class ConvertClothingSizeMensSuitsAndCoats extends ConvertClothingSize implements Converter {

    public ConvertClothingSizeMensSuitsAndCoats(char Region) throws Exception {

        // Column 4 holds "S" for three rows and "LL" for three rows. Lookups from those values
        // stop at the first match, e.g. "S" gives "32".
        ClothingSize = new String[][]{
                {"32","32","32","42","S","42","42","XS"},
                {"34","34","34","44","S","44","44","S"},
                {"36","36","36","46","S","46","46","\u0405"},
                {"38","38","38","48","M","48","48","M"},
                {"40","40","40","50","L","50","50","\u041c"},
                {"42","42","42","52","L","52","52","L"},
                {"44","44","44","54","LL","54","54","XL"},
                {"46","46","46","56","LL","56","56","XXL"},
                {"48","48","48","58","LL","58","58","XXXL"},
        };

        // For example, 'r' selects column 6, so ConvertTo("40") returns "50". An unrecognised
        // region throws.
        switch(Region) {
            case 'a': Index = 2; break;   //Asia
            case 'k': Index = 1; break;   //Korea
            case 'u': Index = 0; break;   //Universal
            case 'l': Index = 7; break;   //Letters
            case 'e': Index = 3; break;   //EURO
            case 'f': Index = 5; break;   //France
            case 'j': Index = 4; break;   //Japan
            case 'r': Index = 6; break; // USA
            default:
                throw new Exception("Unknown region '" + Region + "'");
        }

    }
}
