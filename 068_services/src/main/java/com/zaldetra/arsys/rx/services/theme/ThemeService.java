package com.zaldetra.arsys.rx.services.theme;

import com.zaldetra.arsys.rx.services.admin.domain.AdminSettingData;

/**
 * ThemeService Interface
 */
public interface ThemeService {

    /**
     * Interface constants are implicitly public static final. These two name the theme
     * stylesheet's type and file.
     */
    String CSS_MEDIA_TYPE = "text/css";

    String CSS_FILE_NAME = "theme.css";

    /**
     * Get the CSS.
     */
    byte[] getCss();

    /**
     * Persist the CSS.
     * @param cssBytes
     *            css file
     */
    void persistCss(byte[] cssBytes);

    /**
     * Create the CSS.
     * @param defaultSettings
     *            settings fields
     */
    void createCss(AdminSettingData[] defaultSettings);

}
