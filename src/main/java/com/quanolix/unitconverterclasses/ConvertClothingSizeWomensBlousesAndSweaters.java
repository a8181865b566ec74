/*
 * Fills the inherited ClothingSize table with blouse and sweater sizes, one column per region, and
 * sets Index to the column for the given region letter.
 */
package com.quanolix.unitconverterclasses;

public class ConvertClothingSizeWomensBlousesAndSweaters extends ConvertClothingSize implements Converter {
	
	public ConvertClothingSizeWomensBlousesAndSweaters(char region) throws Exception {

		super();

		ClothingSize = new String[][] {
			{ "32", "34", "40" },
			{ "34", "36", "42" },
			{ "36", "38", "44" },
			{ "38", "40", "46" },
			{ "40", "42", "48" },
			{ "42", "44", "50" },
			{ "44", "46", "52" },
		};

		// 'u', 'k' and 'e' map to columns 0, 1 and 2; any other letter throws.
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
				throw new Exception("Unknown region '" + region + "'");
		}
	}
}
