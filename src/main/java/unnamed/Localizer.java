/*
 * Keeps static locale state. load reads locale elements into parallel id and name lists and picks
 * the default. setLocale switches the index and drops the cached table. translate lazily loads a
 * per-language strings file from the pack and looks keys up in lower case. Index 1 selects the
 * "ar" file and any other index selects "en".
 */
package unnamed;

import java.util.Hashtable;
import java.util.Vector;

public final class Localizer {

    private static Vector localeIds = new Vector();

    private static Vector localeNames = new Vector();

    private static int defaultLocale = 0;

    private static int currentLocale = 0;

    private static Hashtable strings = null;

    /**
     * Entries are appended and the lists are never cleared, so a second call adds duplicates. The
     * last locale marked default="true" (case-insensitive) wins; if none is marked, the default
     * stays at index 0.
     */
    public static void load(Element defs) {
        Element[] locales = defs.getElementsByTag("locale");
        
        if(locales==null) return;
        for (int i = 0; i < locales.length; i++) {
            System.out.println(locales[i].getAttribute("id") + "................");
            localeIds.addElement(locales[i].getAttribute("id"));
            String name = locales[i].getAttribute("name");
            // Support Arabic Text.
            if (TextUtils.hasRtlChars(name))
                name = TextUtils.shapeArabic(name);

            localeNames.addElement(name);

            String def = locales[i].getAttribute("default");
            if ((def != null) && (def.toLowerCase().equals("true"))) {
                defaultLocale = i;
            }
        }

        currentLocale = defaultLocale;
    }

    public static int getLocaleCount() {
        return localeIds.size();
    }

    public static String getLocaleName(int locale) {
        return (String) localeNames.elementAt(locale);
    }

    /**
     * Clearing strings makes translate reload the file for the new language on its next call.
     * Selecting the locale that is already current keeps the cache.
     */
    public static void setLocale(int locale) {
        if (currentLocale == locale) {
            return;
        }
        currentLocale = locale;
        strings = null;
    }

    public static int getLocale() {
        return currentLocale;
    }

    /**
     * The lookup lowercases msg, so stored tags must be lower case to match. A missing key returns
     * msg itself, so "ID_LOADING" comes back unchanged when no entry exists.
     */
    public static String translate(String msg) {
        if (strings == null) {
            String currentLanguage;
            if (currentLocale == 1) {
                currentLanguage = "ar";
                System.out.println("ar");
            } else {
                currentLanguage = "en";
                System.out.println("en");
            }

            String fileName = "strings" + "." + currentLanguage;
            if (fileName.indexOf('/') == 0) {
                fileName = fileName.substring(1);
            }

            if (localeIds.size() == 0) {
                strings = loadStrings("/" + fileName);
            } else {

                strings = loadStrings("/" + fileName);
            }
        }

        String result = (String) strings.get(msg.toLowerCase());
        if (result == null) {
            result = msg;
        }
        return result;
    }

    public static void setLocaleFile(String localeFile) {
        if (localeFile != null) {
            String currentLanguage;
            if (currentLocale == 1) {
                currentLanguage = "ar";
                System.out.println("ar");
            } else {
                currentLanguage = "en";
                System.out.println("en");
            }

            localeFile = localeFile + "." + currentLanguage;
        }
    }

    /**
     * Each direct child of the root becomes a tag-to-text entry. The first occurrence of a tag
     * wins, children without text are skipped, and a null or leaf root yields an empty table.
     */
    private static Hashtable loadStrings(String fileName) {
        Hashtable out = new Hashtable(32);
        MarkupParser parser = new MarkupParser();
        Element root = parser.parse(PakInputStream.open(fileName), true);
        if (root == null || root.isLeaf()) {
            return out;
        }

        for (int i = 0; i < root.getChildCount(); i++) {
            Element current = root.getChild(i);

            String id = current.getTag();
            String value = current.getText();
            if (id != null && !out.containsKey(id) && value != null) {
                // Support Arabic Text.
                if (TextUtils.hasRtlChars(value))
                    value = TextUtils.shapeArabic(value);

                out.put(id, value);
            }
        }

        return out;
    }
}
