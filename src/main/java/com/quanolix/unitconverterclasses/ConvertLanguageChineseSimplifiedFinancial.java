/*
 * Sets up the shared Chinese number converter with the formal financial characters for digits and
 * multipliers, and the 萬 and 億 group names, keeping the base class's minus sign.
 */
package com.quanolix.unitconverterclasses;

public class ConvertLanguageChineseSimplifiedFinancial extends ConvertLanguageChinese implements Converter
{
    public ConvertLanguageChineseSimplifiedFinancial()
    {
        // The base converter indexes these arrays by position, so their order must hold: digits by
        // value with an empty entry 0, multipliers zero, ten, hundred, thousand, and groups rising
        // by 10^4.
        super(new Token[] {new Token("", 0), new Token("壹",1), new Token("贰",2), new Token("叁",3), new Token("肆",4), new Token("伍",5), new Token("陆",6), new Token("柒",7), new Token("捌",8), new Token("玖", 9)},
                new Token[] {new Token("零", 0), new Token("拾", 10), new Token("佰", 100), new Token("仟", 1000)},
                new Token[] {new Token("", 0), new Token("萬", TextUtils2.power(10, 4)), new Token("億", TextUtils2.power(10, 8)), new Token("兆", TextUtils2.power(10, 12)), new Token("京", TextUtils2.power(10, 16)), new Token("垓", TextUtils2.power(10, 20))});
    }
}
