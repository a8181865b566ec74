/*
 * Fills the inherited ClothingSize table with junior dress sizes in five columns and sets Index to
 * the column for the given region letter.
 */
package com.quanolix.unitconverterclasses;

public class ConvertClothingSizeWomensJuniorDresses extends ConvertClothingSize implements Converter {

	public ConvertClothingSizeWomensJuniorDresses(char region) throws Exception {

		super();

		ClothingSize = new String[][] {
			{ "1", "3", "28", "3", "0" },
			{ "3", "5", "30", "5", "2" },
			{ "5", "7", "32", "7", "4" },
			{ "7", "9", "34", "9", "6" },
			{ "9", "11", "36", "11", "8" },
			{ "11", "13", "38", "13", "10" },
			{ "13", "15", "40", "15", "12" },
			{ "15", "17", "42", "17", "14" },
		};

		// 'u', 'k', 'e', 'a' and 'j' map to columns 0 to 4 in that order; any other letter throws.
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

			case 'a':
				Index = 3;
				break;

			case 'j':
				Index = 4;
				break;

			default:
				throw new Exception("Unknown region '" + region + "'");
		}
	}
}
