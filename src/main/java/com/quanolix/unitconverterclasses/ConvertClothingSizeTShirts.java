/*
 * Fills the inherited ClothingSize table with T-shirt sizes, one row per size and one column per
 * region, and sets Index to the column this instance reads.
 */
package com.quanolix.unitconverterclasses;

public class ConvertClothingSizeTShirts extends ConvertClothingSize implements Converter {
	
	public ConvertClothingSizeTShirts(char region) throws Exception {
		
		super();
		
		// Repeated labels use Cyrillic look-alike letters so they stay distinct strings
		ClothingSize = new String[][] {
			{ "Small (S)", "34", "87" },
			{ "Medium (M)", "36", "91" },
			{ "Medium (\u041c)", "38", "97" },
			{ "Large (L)", "40", "102" },
			{ "X-Large (XL)", "42", "107" },
			{ "X-Large (\u0425L)", "44", "112" },
			{ "2X-Large (XXL)", "46", "117" },
			{ "2X-Large (\u0425\u0425L)", "48", "122" },
		};
		
		// Region letters 'u', 'k' and 'e' pick columns 0, 1 and 2. Any other letter throws, so the
		// constructor never finishes with an unset column.
		switch (region) {	
		
			case 'u':
				Index = 0;
				break;
				
			case 'k':
				Index = 1;
				break;
					
			case 'e':
				Index = 2;
				break;
				
			default:
				throw new Exception("Unknown region '" + region +"'");
		}	
	}
}
