/*
 * Fills the inherited ClothingSize table with dress sizes across eight columns and sets Index to
 * the column for a one-letter region code. Column 1 holds size words rather than numbers, and the
 * last column reads "N/A" for the three largest rows.
 */
package com.quanolix.unitconverterclasses;

public class ConvertClothingSizeWomensDresses extends ConvertClothingSize implements Converter {
	
	public ConvertClothingSizeWomensDresses(char region) throws Exception {
		
		super();
		
		// Repeated labels use Cyrillic look-alike letters so they stay distinct strings
		ClothingSize = new String[][] {
			{ "2", "X-Small", "4", "32", "36", "6", "5", "38" },
			{ "4", "Small", "6", "34", "38", "8", "7", "40" },
			{ "6", "Sm\u0430ll", "8", "36", "40", "10", "9", "42" },
			{ "8", "Medium", "10", "38", "42", "12", "11", "44" },
			{ "10", "\u041cedium", "12", "40", "44", "14", "13", "46" },
			{ "12", "Large", "14", "42", "46", "16", "15", "48" },
			{ "14", "L\u0430rge", "16", "44", "48", "18", "17", "50" },
			{ "16", "X-Large/1X", "18", "46", "50", "20", "19", "52" },
			{ "18", "1X/2X", "20", "48", "52", "22", "21", "54" },
			{ "20", "2X", "22", "50", "54", "24", "23", "N/A" },
			{ "22", "3X", "24", "52", "56", "26", "25", "N/A" },
			{ "24", "3\u0425", "26", "54", "58", "28", "27", "N/A" },
		};
		
		// Letters 'u', 'l', 'k', 'e', 'i', 'a', 'j' and 'r' map in that order to columns 0 through
		// 7; any other letter throws.
		switch (region) {
		
			case 'u':
				Index = 0;
				break;
				
			case 'l':
				Index = 1;
				break;
				
			case 'k':
				Index = 2;
				break;
			
			case 'e':
				Index = 3;
				break;
				
			case 'i':
				Index = 4;
				break;
				
			case 'a':
				Index = 5;
				break;
				
			case 'j':
				Index = 6;
				break;
				
			case 'r':
				Index = 7;
				break;
				
			default:
				throw new Exception("Unknown region '" + region +"'");
		}
	}
}
