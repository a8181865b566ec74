/*
 * Holds the shared, mutable choice of multiplication symbol, DOT by default.
 */
package com.quanolix.unitconverterclasses;

public abstract class SymbolOptions {
    public enum MultiplySymbol {DOT, CROSS, UPPERCASEE, LOWERCASEE}

    public static MultiplySymbol multiplySymbol = MultiplySymbol.DOT;
}
