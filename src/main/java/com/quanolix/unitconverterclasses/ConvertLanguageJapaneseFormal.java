/*
 * Reuses all of the inherited Japanese parsing and formatting with the formal character set: 壱, 弐
 * and 参 for one to three, 拾 for ten and 萬 for ten thousand, the other characters unchanged.
 */
package com.quanolix.unitconverterclasses;

public class ConvertLanguageJapaneseFormal extends ConvertLanguageJapanese  implements Converter
{

    /**
     * The minus word stays the inherited default, and the inherited formatting writes a bare 拾 for
     * a tens digit of one, so 15 becomes 拾五.
     */
    public ConvertLanguageJapaneseFormal()
    {
        super(new Token[] {
                        new Token(  "", 0L),
                        new Token(  "壱", 1L),
                        new Token(  "弐", 2L),
                        new Token(  "参", 3L),
                        new Token(  "四", 4L),
                        new Token(  "五", 5L),
                        new Token(  "六", 6L),
                        new Token(  "七", 7L),
                        new Token(  "八", 8L),
                        new Token(  "九", 9L)
                    },
                new Token[] {
                        new Token(  "〇", 0L),
                        new Token(  "拾", 10L),
                        new Token(  "百",  100L),
                        new Token(  "千", 1000L)
                    },

                new Token[] {
                        new Token(  "",  0L),
                        new Token(  "萬", TextUtils2.power(10, 4)),
                        new Token(  "億", TextUtils2.power(10, 8)),
                        new Token(  "兆", TextUtils2.power(10, 12)),
                        new Token(  "京", TextUtils2.power(10, 16)),
                        new Token(  "垓", TextUtils2.power(10, 20))
                    }
            );
    }

}
