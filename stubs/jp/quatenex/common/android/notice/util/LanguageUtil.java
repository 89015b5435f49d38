// Stand-in for the notice SDK jp.quatenex.common.android.notice (the app maker's own; its notice server can't be had): the language and country codes of a locale.
package jp.quatenex.common.android.notice.util;

import java.util.Locale;

public final class LanguageUtil {
    private LanguageUtil() {
    }

    /** The language code; Chinese as zh-Hant (Taiwan, Hong Kong, Macau) or zh-Hans, Indonesian as id. */
    public static String getLanguageCode(Locale locale) {
        String language = locale.getLanguage();
        if ("zh".equals(language)) {
            String country = locale.getCountry();
            boolean traditional = "Hant".equals(locale.getScript())
                    || "TW".equals(country) || "HK".equals(country) || "MO".equals(country);
            return traditional ? "zh-Hant" : "zh-Hans";
        }
        if ("in".equals(language)) {
            return "id";
        }
        return language;
    }

    public static String getCountryCode(Locale locale) {
        return locale.getCountry().toUpperCase(Locale.US);
    }
}
