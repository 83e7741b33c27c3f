package com.zaldetra.arsys.rx.services.theme;

import java.util.List;
import com.zaldetra.arsys.rx.services.theme.domain.ThemeSource;
import com.zaldetra.arsys.rx.services.theme.domain.ThemeDetails;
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
     * Create the CSS of a theme source from the admin settings given.
     * @param themeSource
     *            the theme's sources
     * @param adminSettingDatas
     *            settings fields
     */
    void createCss(ThemeSource themeSource, List<AdminSettingData> adminSettingDatas);

    /**
     * The details of the named theme.
     */
    ThemeDetails getTheme(String cssFileName);

    /**
     * The source the named theme is built from.
     */
    ThemeSource getThemeSource(String cssFileName);

    /**
     * Builds the theme's CSS again where the new admin settings differ from the old.
     */
    void createCss(List<AdminSettingData> oldAdminSettings, List<AdminSettingData> newAdminSettings);

    /**
     * Stores the CSS under the file name given.
     */
    void persistCss(byte[] themeCss, String cssFileName);
}
