package com.zaldetra.arsys.utils;

import java.io.Serializable;
import java.util.Locale;

/**
 * The locale of the logged-in user, kept with the user context and in the thread-local storage
 * block so that messages can be looked up in the user's language. A null locale means the
 * catalog's default.
 */
public class LocaleInfo implements Serializable {

    private static final long serialVersionUID = 1L;

    private Locale locale;

    public LocaleInfo() {
    }

    public LocaleInfo(Locale locale) {
        this.locale = locale;
    }

    public Locale getLocale() {
        return locale;
    }

    public void setLocale(Locale locale) {
        this.locale = locale;
    }
}
