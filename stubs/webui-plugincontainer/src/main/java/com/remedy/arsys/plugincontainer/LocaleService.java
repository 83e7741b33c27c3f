// Stand-in for the web UI plugin container's LocaleService (written from 055_plugin's calls).
package com.remedy.arsys.plugincontainer;

import java.io.IOException;
import java.util.Locale;

/** The user's locale and the localized strings of the plugin. */
public interface LocaleService {
    Locale getLocale();

    /** One string per id, in the same order. */
    String[] getLocalizedStrings(LocalizedStringID[] ids) throws IOException;
}
