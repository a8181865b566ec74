/*
 * Works out from the default locale's language whether localized unit names apply, and renames and
 * re-sorts units named after languages. localizeAndSort treats each entry in the given range whose
 * symbol has two characters as a language code. It replaces that entry's name with the language's
 * display name in the current locale, then sorts by name, using NameComparator, the span from the
 * first such entry to the last.
 */
package com.quanolix.unitconverterclasses;

import java.text.Collator;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Locale;

public abstract class LanguageHelper {
    /**
     * Compared exactly against the default locale's language; TextUtils2.stripAccents uses this
     * list through isSupportedLanguage.
     */
    private static final String[] supportedLanguages = {"de", "pl", "ro", "cs", "ru", "it", "es", "pt", "fr", "zh"};

    static Comparator nameComparator = new NameComparator();

    public static Boolean isSupportedLanguage() {
        String language = TextUtils2.getLanguage();
        for (int i = 0; i < supportedLanguages.length; i++) {
            if (supportedLanguages[i].equals(language)) {
                return true;
            }
        }
        return false;
    }

    /**
     * True for any language not listed above, and also for zh.
     */
    public static Boolean isSimpleLanguage() {
        return !isSupportedLanguage() || TextUtils2.getLanguage().equals("zh");
    }

    public static Boolean isRussian() {
        return TextUtils2.getLanguage().equals("ru");
    }

    /**
     * startIndex and endIndex are both inclusive; any exception, including an index out of bounds,
     * is swallowed and leaves the array partly processed.
     */
    static void localizeAndSort(UnitEntry[] units, int startIndex, int endIndex) {
        try {
            String language = TextUtils2.getLanguage();
            if (language.equals("en")) //English names are kept as they are
            {
                return;
            }
            int minIndex = -1, maxIndex = -1;
            for (int i = startIndex; i <= endIndex; i++) {
                if (units[i].symbol.length() == 2) //it is 2 character code of language
                {
                    if (minIndex == -1) {
                        minIndex = i;
                    }
                    // A failure for one entry keeps its old name but still counts that entry
                    // toward the sorted span.
                    try {
                        Locale l = new Locale(units[i].symbol);
                        if (language.equals("pl")) //some Polish translations
                        {
                            String lowerCasedName = l.getDisplayLanguage().toLowerCase();
                            if (lowerCasedName.startsWith("język")) //Entry already contains word "język"
                            {
                                units[i].name = TextUtils2.toTitleCase(lowerCasedName);
                            } else {
                                units[i].name = "Język " + lowerCasedName;
                            }
                        } else if (language.equals("ru")) //some Russian translations
                        {
                            String lowerCasedName = l.getDisplayLanguage().toLowerCase();
                            if (lowerCasedName.endsWith("язык")) //Entry already contains word "язык"
                            {
                                units[i].name = TextUtils2.toTitleCase(lowerCasedName);
                            } else {
                                units[i].name = TextUtils2.toTitleCase(lowerCasedName + " язык");
                            }
                        } else {
                            units[i].name = TextUtils2.toTitleCase(l.getDisplayLanguage());
                        }
                    } catch (Exception e) {

                    }
                    maxIndex = i;
                }
            }
            // Needs at least two language entries; Arrays.sort excludes its end index, hence
            // maxIndex + 1, and entries between the first and last with other symbols are sorted
            // with them.
            if (minIndex >= 0 && maxIndex >= 0 && minIndex < maxIndex) {
                Arrays.sort(units, minIndex, maxIndex + 1, nameComparator);
            }
        } catch (Exception e) {
        }
    }

    static class NameComparator implements Comparator {
        @Override
        public int compare(Object o1, Object o2) {
            return compareByName((UnitEntry) o1, (UnitEntry) o2);
        }

        public int compareByName(UnitEntry unit1, UnitEntry unit2) {
            // Collator.getInstance() follows the default locale, so the order matches the display
            // language.
            return Collator.getInstance().compare(unit1.name, unit2.name);
        }
    }
}
