/*
 * Sets up the shared Chinese number converter with the plain digits of the default set but the
 * traditional group names and minus sign.
 */
package com.quanolix.unitconverterclasses;

public class ConvertLanguageChineseTraditionalNormal extends ConvertLanguageChinese implements Converter
{
    public ConvertLanguageChineseTraditionalNormal()
    {
        // The digits and multipliers match the defaults, so zero still prints as 〇; only 萬, 億 and
        // 負 differ from the simplified set.
        super(new Token[] {new Token("", 0), new Token("一",1), new Token("二",2), new Token("三",3), new Token("四",4), new Token("五",5), new Token("六",6), new Token("七",7), new Token("八",8), new Token("九", 9)},
                new Token[] {new Token("〇", 0), new Token("十", 10), new Token("百", 100), new Token("千", 1000)},
                new Token[] {new Token("", 0), new Token("萬", TextUtils2.power(10, 4)), new Token("億", TextUtils2.power(10, 8)), new Token("兆", TextUtils2.power(10, 12)), new Token("京", TextUtils2.power(10, 16)), new Token("垓", TextUtils2.power(10, 20))}, "負");
    }
}
