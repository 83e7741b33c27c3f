package com.zaldetra.arsys.rx.services.localization.domain;

import java.util.HashMap;
import java.util.Map;

/**
 * The locales a user can choose for a chatbot conversation, by their code and the English name of
 * their language. The set is the one of ChatbotLanguages.
 */
public enum Locale {
    EN("en", "English"),
    AR("ar", "Arabic"),
    FR("fr", "French"),
    DE("de", "German"),
    IT("it", "Italian"),
    JA("ja", "Japanese"),
    KO("ko", "Korean"),
    PT_BR("pt-br", "Portuguese"),
    ES("es", "Spanish"),
    ZH_CN("zh-cn", "Chinese"),
    NL("nl", "Dutch");

    private static final Map<String, Locale> LOCALES_BY_LANGUAGE = new HashMap<>();

    static {
        for (Locale locale : values()) {
            LOCALES_BY_LANGUAGE.put(locale.language.toLowerCase(java.util.Locale.ROOT), locale);
        }
    }

    private final String locale;
    private final String language;

    Locale(String locale, String language) {
        this.locale = locale;
        this.language = language;
    }

    /**
     * @return the locale code, such as "en"
     */
    public String locale() {
        return locale;
    }

    /**
     * @return the English name of the language, such as "English"
     */
    public String language() {
        return language;
    }

    /**
     * Finds the locale code of a language by its English name, ignoring case and surrounding
     * blanks.
     *
     * @return the locale code, or null when no locale has that language
     */
    public static String getLocaleByLanguage(String language) {
        if (language == null) {
            return null;
        }
        Locale locale = LOCALES_BY_LANGUAGE.get(language.trim().toLowerCase(java.util.Locale.ROOT));
        return locale == null ? null : locale.locale;
    }
}
