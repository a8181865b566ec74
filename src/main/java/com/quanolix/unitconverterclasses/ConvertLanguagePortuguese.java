/*
 * Converts between Portuguese number words and long integers in both directions. Parsing
 * lowercases and splits the text, checks every token against the word tables, then sums groups
 * scaled by mil, milhão and the larger scale words. Formatting walks the decimal digits in groups
 * of three from the right and rebuilds the phrase, adding the connective e inside a group and
 * between groups. Both directions share the NumberWord tables, which also supply the autocomplete
 * keyboard's entries. Failures surface as exceptions carrying the helper's error text.
 */
package com.quanolix.unitconverterclasses;

import android.content.Context;

import com.quanolix.unitconverter.AutoCompleteInputFragment;
import com.quanolix.unitconverter.KeyboardBaseFragment;
import com.quanolix.unitconverter.R;
import com.quanolix.unitconverter.ResultFragment;
import com.quanolix.unitconverter.Settings;
import com.quanolix.unitconverter.ShareableFragment;
import com.quanolix.unitconverter.UnitConverterHelper;

public class ConvertLanguagePortuguese implements Converter {
    /**
     * Pairs a word with its numeric value; pluralText stays empty for words with no plural form,
     * and callers test for that empty string.
     */
    private class NumberWord
    {
        private String text, pluralText;
        private long value;

        private NumberWord(String text, long value)
        {
            this.text=text;
            this.pluralText="";
            this.value = value;
        }
        private NumberWord(String text, String pluralText,long value)
        {
            this.text=text;
            this.pluralText=pluralText;
            this.value = value;
        }
    }
    /**
     * The index equals the digit, so ConvertTo finds a word by a digit char minus '0'. Index 0 is
     * a blank placeholder that the lookup loops skip by starting at 1.
     */
    private NumberWord[] onesWords = {new NumberWord("", 0), new NumberWord("um", 1),
            new NumberWord("dois", 2),new NumberWord("três", 3), new NumberWord("quatro", 4),
            new NumberWord("cinco", 5),new NumberWord("seis", 6), new NumberWord("sete", 7),
            new NumberWord("oito", 8),new NumberWord("nove", 9),};
    /**
     * Indexed by the units digit when the tens digit is 1, e.g. 14 maps to index 4, catorze.
     */
    private NumberWord[] teensWords = {new NumberWord("dez",10), new NumberWord("onze",11),
            new NumberWord("doze",12), new NumberWord("treze",13), new NumberWord("catorze",14),
            new NumberWord("quinze",15), new NumberWord("dezesseis",16), new NumberWord("dezessete",17),
            new NumberWord("dezoito",18), new NumberWord("dezenove",19)};
    /**
     * Indexes 0 and 1 are blank because a tens digit of 0 has no word and a tens digit of 1 is
     * taken from teensWords; lookups start at index 2.
     */
    private NumberWord[] tensWords = {new NumberWord("", 0), new NumberWord("", 0),
            new NumberWord("vinte", 20),new NumberWord("trinta", 30),
            new NumberWord("quarenta", 40),new NumberWord("cinqüenta", 50),
            new NumberWord("sessenta",60), new NumberWord("setenta",70),
            new NumberWord("oitenta", 80),new NumberWord("noventa", 90),};
    /**
     * Index 1 holds cem, used for a lone hundred; ConvertTo uses cento instead when more digits
     * follow.
     */
    private NumberWord[] hundredsWords = {new NumberWord("", 0), new NumberWord("cem",100),
            new NumberWord("duzentos",200), new NumberWord("trezentos",300),
            new NumberWord("quatrocentos",400), new NumberWord("quinhentos",500),
            new NumberWord("seiscentos",600), new NumberWord("setecentos",700),
            new NumberWord("oitocentos",800), new NumberWord("novecentos",900)};
    /**
     * The index is the three-digit group number counted from the right, so group k is worth 1000
     * to the power k; mil has no plural.
     */
    private NumberWord[] scaleWords = {new NumberWord("", 0),new NumberWord("mil", 1000),
            new NumberWord("milhão","milhões", 1000000),
            new NumberWord("bilhão","bilhões", 1000000000),
            new NumberWord("trilhão","trilhões", 1000000000000L),
            new NumberWord("quatrilhão","quatrilhões", 1000000000000000L),
            new NumberWord("quintilhão","quintilhões", 1000000000000000000L),};

    /**
     * Returns false at the first token that is not a non-blank table word, a plural scale word,
     * cento, e or zero. negativo passes only as the last token, and an empty token, such as one
     * from a leading hyphen, fails.
     */
    private boolean VerifyTokens(String[] tokens)
    {
        for(int i=0;i<tokens.length;i++)
        {
            boolean found = false;
            for(int k=1;k<onesWords.length;k++)
                if(tokens[i].equals(onesWords[k].text)) {
                    found=true;
                    break;
                }
            if(found)
                continue;
            for(int k=0;k<teensWords.length;k++)
                if(tokens[i].equals(teensWords[k].text)) {
                    found=true;
                    break;
                }
            if(found)
                continue;
            for(int k=2;k<tensWords.length;k++)
                if(tokens[i].equals(tensWords[k].text)) {
                    found=true;
                    break;
                }
            if(found)
                continue;
            for(int k=1;k<hundredsWords.length;k++)
                if(tokens[i].equals(hundredsWords[k].text)) {
                    found=true;
                    break;
                }
            if(found)
                continue;
            // The empty-token guard stops a blank token from matching the empty pluralText of mil.
            for(int k=1;k<scaleWords.length;k++)
                if(!tokens[i].equals("") && (tokens[i].equals(scaleWords[k].text) || tokens[i].equals(scaleWords[k].pluralText)))
                {
                    found=true;
                    break;
                }
            if(found)
                continue;
            if(tokens[i].equals("cento")||tokens[i].equals("e")||tokens[i].equals("zero")) {
                continue;
            }
            if(tokens[i].equals("negativo")&&i==tokens.length-1) {
                continue;
            }
            return false;
        }
        return true;
    }
    @Override
    public UnitValue ConvertFrom(UnitValue value) throws Exception
    {
        // A value beyond the long range is an error, like any other invalid input.
        try { return new UnitValue(ConvertFrom(value.text)); }
        catch (ArithmeticException e) { throw new Exception(UnitConverterHelper.getErrorText()); }
    }

    @Override
    public UnitValue ConvertTo(UnitValue value) throws Exception
    {
        // Doubles cannot be spelled out and are rejected with the unavailable message. A string
        // holding an earlier error or unavailable message is rethrown as that same error instead
        // of being converted.
        if(value.type == UnitValue.ValueType.Double)
            throw new Exception(Settings.converterSession.context.getResources().getString(R.string.conversionUnavailalble));
        else if(value.type==UnitValue.ValueType.String)
        {
            if(value.text.equals(UnitConverterHelper.getErrorText()))
                throw new Exception(UnitConverterHelper.getErrorText());
            else if(value.text.equals(Settings.converterSession.context.getResources().getString(R.string.conversionUnavailalble)))
                throw new Exception(Settings.converterSession.context.getResources().getString(R.string.conversionUnavailalble));
        }
        return new UnitValue(ConvertTo(value.longValue));
    }
    @Override
    public KeyboardBaseFragment getConverterInputMethod(Context context)
    {
        AutoCompleteInputFragment frg = new AutoCompleteInputFragment();
        String[] entries;
        // Sized exactly: the four tables give 10+10+10+7*2 = 44 slots, minus 6 blank texts and
        // plurals, plus 3 fixed words, is 41, so the last write lands on index 40.
        entries = new String[onesWords.length + teensWords.length + tensWords.length + scaleWords.length * 2 - 3];
        int k=0;
        for(int i=0;i<onesWords.length;i++)
            if(!onesWords[i].text.equals(""))
            {
                entries[k]=onesWords[i].text;
                k++;
            }
        for(int i=0;i<teensWords.length;i++)
            if(!teensWords[i].text.equals(""))
            {
                entries[k]=teensWords[i].text;
                k++;
            }
        for(int i=0;i<tensWords.length;i++)
            if(!tensWords[i].text.equals(""))
            {
                entries[k]=tensWords[i].text;
                k++;
            }
        for(int i=0;i<scaleWords.length;i++) {
            if (!scaleWords[i].text.equals("")) {
                entries[k] = scaleWords[i].text;
                k++;
            }
            if (!scaleWords[i].pluralText.equals("")) {
                entries[k] = scaleWords[i].pluralText;
                k++;
            }
        }
        // No scanned table holds these three words, so they are added by hand.
        entries[k]="cento";
        k++;
        entries[k]="negativo";
        k++;
        entries[k]="zero";
        frg.setEntries(entries,context);
        return frg;
    }
    @Override
    public ResultFragment getConverterOutputMethod()
    {
        ShareableFragment frg = new ShareableFragment();
        frg.setSpeechLanguage("pt");
        return frg;
    }
    @Override
    public UnitValue.ValueType getVariantType()
    {
        return UnitValue.ValueType.String;
    }
    private long ConvertFrom(String input) throws Exception
    {
        // Only the exact empty string yields 0; whitespace-only input trims to a single empty
        // token, which VerifyTokens rejects.
        if(input.equals(""))
            return 0;
        String numberString;
        numberString = input.toLowerCase();
        //do cleanup
        numberString = numberString.trim();
        // Spaces, hyphens and newlines all separate words, and a run of them counts as one
        // separator.
        String[] tokens = numberString.split("[\n -]+");
        boolean negative = false;
        if(!VerifyTokens(tokens)) {
            throw new Exception(UnitConverterHelper.getErrorText());
        }
        // n holds the current group below a scale word and result the finished groups. For dois
        // mil trezentos e quarenta e cinco: n=2, mil moves 2000 into result, then n becomes 300,
        // 340 and 345, and the final add gives 2345.
        long n=0;
        long result=0;
        for(int i=0;i<tokens.length;i++)
        {
            // A trailing negativo only sets the sign, and only when some other token comes before
            // it.
            if(tokens.length>1&&i==tokens.length-1&&tokens[tokens.length-1].equals("negativo"))
            {
                negative=true;
                continue;
            }
            // The tokens e and zero match no table below and leave n unchanged.
            boolean found = false;
            for(int k=1;k<onesWords.length;k++)
                if(tokens[i].equals(onesWords[k].text)) {
                    n += onesWords[k].value;
                    found=true;
                    break;
                }
            if(found)
                continue;
            for(int k=0;k<teensWords.length;k++)
                if(tokens[i].equals(teensWords[k].text)) {
                    n += teensWords[k].value;
                    found=true;
                    break;
                }
            if(found)
                continue;
            for(int k=2;k<tensWords.length;k++)
                if(tokens[i].equals(tensWords[k].text)) {
                    n += tensWords[k].value;
                    found=true;
                    break;
                }
            if(found)
                continue;
            for(int k=1;k<hundredsWords.length;k++)
                if(tokens[i].equals(hundredsWords[k].text)) {
                    // The hundreds value multiplies what n already holds, with an empty n taken as
                    // 1, so duzentos alone gives 200.
                    if(n==0)
                        n=1;
                    n *= hundredsWords[k].value;
                    found=true;
                    break;
                }
            if(found)
                continue;
            // cento multiplies the same way, so cento e cinco gives 100 and then 105.
            if(tokens[i].equals("cento")) {
                if(n==0)
                    n=1;
                n *= 100;
                continue;
            }
            // A scale word closes the group: n times the scale value is added to result and n
            // resets, and a bare mil counts as one thousand. On long overflow the exact arithmetic
            // throws ArithmeticException, which the public ConvertFrom turns into the error text.
            for(int k=1;k<scaleWords.length;k++)
                if(tokens[i].equals(scaleWords[k].text)|| tokens[i].equals(scaleWords[k].pluralText))
                {
                    if(n==0)
                        n=1;
                    result = Math.addExact(result, Math.multiplyExact(n, scaleWords[k].value));
                    n = 0;
                    break;
                }
        }
        // Adds the last group, the one that no scale word followed.
        if(n!=0)
            result = Math.addExact(result, n);
        if(negative)
            result*=-1;
        return result;
    }
    private String ConvertTo(Long n)
    {
        boolean negative = false;
        if(n < 0)
        {
            // Long.MIN_VALUE has no positive long counterpart, so negating it would overflow; the
            // error text is returned instead.
            if(n==Long.MIN_VALUE)
                return UnitConverterHelper.getErrorText();
            n=-n;
            negative=true;
        }
        if(n==0)
            return "zero";
        // Subtracting 48, the code of '0', turns each digit char into a table index.
        char[] digits = n.toString().toCharArray();
        String buffer = "";
        String result = "";
        // Once a lower group already carries its own internal e, andPlaced turns true and stays
        // true, and no e is then put between groups.
        boolean andPlaced = false;
        // set once an "e" has been inserted between two groups
        boolean andUsed = false;
        // i points at the units digit of the current group and k counts groups from the right,
        // indexing scaleWords. For 1345, i=3 with k=0 handles 345, then i=0 with k=1 handles the
        // 1.
        for(int i=digits.length-1,k=0;i >= 0;i-=3,k+=1)
        {
            if (i==0)
            {
                if(digits[i]!='0')
                    buffer = onesWords[digits[i] - 48].text;
            }
            else
            {
                // A tens digit of 1 picks a teen by the units digit; otherwise e joins tens and
                // ones only when both are present, e.g. 45 gives quarenta, e, cinco.
                if(digits[i-1]=='1') {
                    buffer = teensWords[digits[i] - 48].text;
                }
                else
                {
                    String tensPart = tensWords[digits[i-1]-48].text;
                    String andPart = "";
                    if(digits[i]!='0' && !tensPart.equals(""))
                        andPart= "e";
                    buffer = TextUtils2.joinWords(tensPart, andPart, onesWords[digits[i]-48].text);
                }
                // A nonzero hundreds digit goes in front, joined by e when words follow. A 1 with
                // words after it becomes cento, and a lone 1 stays cem; 345 gives trezentos, e,
                // quarenta, e, cinco.
                if(i>=2 && digits[i-2]!='0')
                {
                    String prefix="";
                    if(digits[i-2]=='1'&&!buffer.equals("")) {
                        prefix="cento";

                    }
                    else {
                        prefix=hundredsWords[digits[i-2]-48].text;
                    }
                    String andPart = "";
                    if(!buffer.equals(""))
                    {
                        andPart="e";
                    }
                    buffer = TextUtils2.joinWords(prefix,andPart,buffer);
                }
            }
            // When a lower group at i+1..i+3 exists, andPlaced is set if that group has a hundreds
            // digit plus tens or units, so its own e sits inside it, or if its hundreds and tens
            // are zero and the result already contains an e.
            if(digits.length>i+3)
            {
                if(!andPlaced) {
                    if (digits[i + 1] != '0' &&
                            (digits[i + 2] != '0' || digits[i + 3] != '0'))
                        andPlaced = true;
                    else if (digits[i+1] == '0' && digits[i + 2] == '0') {
                        if (result.contains(" e "))
                            andPlaced = true;
                    }
                }
            }
            // At most one e joins groups. None is added if one was already used, the result is
            // still empty, andPlaced is set or this group has no words. For 1005 the lower digits
            // 0,0 and the lack of an e leave andPlaced false, giving um, mil, e, then the lower
            // group.
            boolean noAnd = false;
            if(andUsed)
                noAnd = true;
            else if(result.equals("") || andPlaced || buffer.equals(""))
                noAnd = true;
            if(!noAnd)
                andUsed = true;
            String scaleName = "";
            // A group with no words gets no scale word; a group of exactly um, and any group below
            // k=2, takes the singular, the rest the plural, e.g. dois milhões.
            if(buffer.equals(""))
                scaleName ="";
            else if(buffer.equals("um") || k < 2)
                scaleName=scaleWords[k].text;
            else
                scaleName=scaleWords[k].pluralText;
            String and="";
            if(!noAnd)
                and="e";
            result = TextUtils2.joinWords(buffer, scaleName, and, result);
        }
        // negativo goes after the number, the only position ConvertFrom accepts it in.
        return TextUtils2.joinWords(result, negative?"negativo":"");
    }
}
