/*
 * Fills the inherited ClothingSize table with women's shoe sizes across thirteen columns and sets
 * Index to the column matching a one-letter region code. Columns mix whole, half and decimal
 * sizes, and several read "N/A" in some rows.
 */
package com.quanolix.unitconverterclasses;

public class ConvertClothingSizeWomensShoes  extends ConvertClothingSize implements Converter {
	
	public ConvertClothingSizeWomensShoes (char region) throws Exception {

		super();
		
		// Some columns repeat a value in neighbouring rows. For example, the last column reads
		// "33" in both of the first two rows, so a size text in that column does not pick out a
		// single row.
		ClothingSize = new String[][] {
			{ "5", "35", "2.5", "3.5", "N/A", "21", "35.5", "9", "22.8", "34", "35", "225", "33" },
			{ "5.5", "35.5", "3", "4", "N/A", "21.5", "36", "9.125", "23.1", "34.5", "35.5", "230", "33" },
			{ "6", "36", "3.5", "4.5", "N/A", "22", "37", "9.25", "23.5", "35", "36", "235", "34" },
			{ "6.5", "37", "4", "5", "N/A", "22.5", "37.5", "9.375", "23.81", "36", "37", "240", "35" },
			{ "7", "37.5", "4.5", "5.5", "N/A", "23", "38", "9.5", "24.13", "37", "37.5", "245", "35" },
			{ "7.5", "38", "5", "6", "4.5", "23.5", "39", "9.625", "24.45", "38", "38", "250", "36" },
			{ "8", "38.5", "5.5", "6.5", "5", "24", "39.5", "9.75", "24.77", "39", "38.5", "N/A", "36" },
			{ "8.5", "39", "6", "7", "5.5", "24.5", "40", "9.875", "25.08", "40", "39", "255", "37" },
			{ "9", "40", "6.5", "7.5", "6", "25", "41", "10", "25.4", "41", "40", "260", "38" },
			{ "9.5", "41", "7", "8", "6.5", "25.5", "41.5", "10.125", "25.72", "42", "41", "265", "39" },
			{ "10", "42", "7.5", "8.5", "7", "26", "42", "10.25", "26.04", "43", "42", "270", "40" },
			{ "10.5", "43", "8", "9", "7.5", "27", "43", "10.375", "26.34", "43.5", "43", "N/A", "41" },
			{ "12", "44", "9.5", "10.5", "9", "28", "44.5", "10.75", "27.3", "N/A", "N/A", "N/A", "42" },
			{ "13", "45", "10.5", "11.5", "10", "29", "46", "11", "27.9", "N/A", "N/A", "N/A", "43" },
			{ "14", "46.5", "11.5", "12.5", "11", "30", "47", "11.25", "28.6", "N/A", "N/A", "N/A", "44" },
			{ "15.5", "48.5", "13", "14", "12.5", "31", "49", "11.5", "29.2", "N/A", "N/A", "N/A", "46" }
		};
		
		// Letters are case-sensitive: 'c' and 'C' select different columns, as do 'k' and 'K'. The
		// cases are not in column order; 'n' maps to column 7, between 'c' (6) and 'C' (8).
		switch (region) {
			
			case 'u':
				Index = 0;
				break;

			case 'e':
				Index = 1;
				break;

			case 'k':
				Index = 2;
				break;

			case 'a':
				Index = 3;
				break;

			case 'm':
				Index = 4;
				break;

			case 'j':
				Index = 5;
				break;
				
			case 'c':
				Index = 6;
				break;
					
			case 'C':
				Index = 8;
				break;

			case 'r':
				Index = 9;
				break;

			case 'n':
				Index = 7;
				break;
				
			case 'f':
				Index = 10;
				break;

			case 'K':
				Index = 11;
				break;

			case 'b':
				Index = 12;
				break;
				
			// Any letter not listed throws, including case variants of listed letters that are not
			// themselves listed.
			default:
				throw new Exception("Unknown region '" + region +"'");
		}
	}
}
