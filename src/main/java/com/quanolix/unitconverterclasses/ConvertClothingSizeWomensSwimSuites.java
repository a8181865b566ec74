/*
 * Fills the inherited ClothingSize table with swimsuit sizes in two columns and sets Index from
 * the region letter.
 */
package com.quanolix.unitconverterclasses;

public class ConvertClothingSizeWomensSwimSuites extends ConvertClothingSize implements Converter {

	public ConvertClothingSizeWomensSwimSuites(char region) throws Exception {

		super();

		ClothingSize = new String[][] {
			{ "4", "6" },
			{ "6", "8" },
			{ "8", "10" },
			{ "10", "12" },
			{ "12", "14" },
			{ "14", "16" },
			{ "16", "18" },
			{ "18", "20" },
		};

		// Only 'u' (column 0) and 'a' (column 1) are accepted; anything else throws.
		switch (region) {

			case 'u':
				Index = 0;
				break;

			case 'a':
				Index = 1;
				break;

			default:
				throw new Exception("Unknown region '" + region + "'");
		}
	}
}
