package com.quanolix.unitconverterclasses;

/**
 * The implicit constructor runs the protected no-argument one, so every default table is kept.
 */
public class ConvertLanguageChineseSimplifiedNormal extends ConvertLanguageChinese implements Converter
{
    // Uses the default tokens
}
