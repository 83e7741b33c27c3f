package com.zaldetra.arsys.rx.services.theme.domain;

import java.util.List;
import java.util.Map;

/**
 * Where the style sheets of a theme are compiled from: a bundle, the path of its scss files in
 * it, the files to compile, extra scss variables, and the default path of each compiled sheet
 * that has none stored.
 */
public class ThemeSource {
    private String bundleId;
    private String themeScssFilesPath;
    private List<String> filesToCompile;
    private List<String> extraScssVariables;
    private Map<String, String> defaultThemePaths;

    public ThemeSource(String bundleId, String themeScssFilesPath) {
        this.bundleId = bundleId;
        this.themeScssFilesPath = themeScssFilesPath;
    }

    public ThemeSource(String bundleId, String themeScssFilesPath, List<String> filesToCompile) {
        this(bundleId, themeScssFilesPath);
        this.filesToCompile = filesToCompile;
    }

    public String getBundleId() {
        return bundleId;
    }

    public void setBundleId(String bundleId) {
        this.bundleId = bundleId;
    }

    public String getThemeScssFilesPath() {
        return themeScssFilesPath;
    }

    public void setThemeScssFilesPath(String themeScssFilesPath) {
        this.themeScssFilesPath = themeScssFilesPath;
    }

    public List<String> getFilesToCompile() {
        return filesToCompile;
    }

    public void setFilesToCompile(List<String> filesToCompile) {
        this.filesToCompile = filesToCompile;
    }

    public List<String> getExtraScssVariables() {
        return extraScssVariables;
    }

    public void setExtraScssVariables(List<String> extraScssVariables) {
        this.extraScssVariables = extraScssVariables;
    }

    public Map<String, String> getDefaultThemePaths() {
        return defaultThemePaths;
    }

    public void setDefaultThemePaths(Map<String, String> defaultThemePaths) {
        this.defaultThemePaths = defaultThemePaths;
    }

    /**
     * @return the default path of the given compiled sheet, which may be empty, or null when this
     *         source has no such sheet
     */
    public String getDefaultThemePath(String cssFileName) {
        return defaultThemePaths == null ? null : defaultThemePaths.get(cssFileName);
    }

    /**
     * @return the default path of the given compiled sheet with the cache buster (a query string)
     *         appended; an empty path or a null cache buster leaves the path as it is
     */
    public String getDefaultThemePath(String cssFileName, String cacheBuster) {
        String path = getDefaultThemePath(cssFileName);
        if (path == null || path.trim().isEmpty() || cacheBuster == null) {
            return path;
        }
        return path + cacheBuster;
    }
}
