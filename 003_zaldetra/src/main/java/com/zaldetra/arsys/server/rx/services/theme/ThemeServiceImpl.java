/*
 * Compiles SCSS theme sources held in installed bundles into CSS, with admin setting values
 * substituted into the Sass variables, and stores each stylesheet as an attachment on a theme
 * record through ArThemeService, created or updated by file name. Two theme sources are registered
 * at construction. For each source, the variables file is read, extended with the source's extra
 * variables, parsed into an ordered map, overridden by settings, and serialized again as the
 * import content for compiling every other source file. getTheme reads a stored record back as
 * ThemeDetails.
 */
package com.zaldetra.arsys.server.rx.services.theme;

import com.zaldetra.arsys.common.utils.logger.PlatformLogFactory;
import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.domain.locators.FieldLocator;
import com.zaldetra.arsys.domain.theme.Theme;
import com.zaldetra.arsys.domain.theme.impl.ThemeImpl;
import com.zaldetra.arsys.domain.utils.Util;
import com.zaldetra.arsys.domain.value.AttachmentValue;
import com.zaldetra.arsys.domain.value.Value;
import com.zaldetra.arsys.rx.services.admin.domain.AdminSettingData;
import com.zaldetra.arsys.rx.services.common.RxBundle;
import com.zaldetra.arsys.rx.services.theme.ThemeService;
import com.zaldetra.arsys.rx.services.theme.domain.ThemeDetails;
import com.zaldetra.arsys.rx.services.theme.domain.ThemeSource;
import com.zaldetra.arsys.server.domain.ebo.theme.ArThemeService;
import com.zaldetra.arsys.server.domain.form.systemform.SystemFormType;
import com.zaldetra.arsys.server.domain.util.SassToCssConverter;
import com.zaldetra.arsys.server.rx.services.RxFrameworkException;
import com.zaldetra.arsys.server.rx.services.common.ContextUtils;

import java.io.IOException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;
import java.util.stream.IntStream;
import java.util.stream.Stream;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.io.FilenameUtils;
import org.apache.commons.io.IOUtils;
import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.springframework.transaction.annotation.Transactional;

public class ThemeServiceImpl implements ThemeService {

  private static final Logger LOGGER = PlatformLogFactory.getCommonLogger(ThemeServiceImpl.class);
  /**
   * Setting names containing this text are skipped when they carry a file, so no data URL variable
   * is produced for them.
   */
  static final String FAVICON = "favicon";

  /**
   * Number of two-digit hex channels hexToRgba parses, with HEX as their radix.
   */
  private static final int RGB_LENGTH = 3;
  private static final int HEX = 16;
  /**
   * Alpha value appended when the tooltip background color is turned into rgba.
   */
  private static final double OPACITY = 0.85;

  /**
   * Name under which the generated variables content is offered to the Sass converter as an
   * import; the standardlib source also lists it as its first file to compile.
   */
  private static final String FILENAME_SASS_VARIABLES_IMPORT = "_variables.scss";
  /**
   * A file to compile whose path contains this text is taken as the variables file; only the first
   * such match is used.
   */
  private static final String FILENAME_PREFIX_SASS_VARIABLES = "variables";

  static final String SETTING_RX_THEME_TOOLTIP_BACKGROUND_COLOR = "rx-theme-tooltip-background-color";
  private static final String SETTING_RX_NAV_THEME_CUSTOM = "nav-theme-custom";
  private static final String SYMBOL_POUND = "#";
  private static final String COMMA = ",";
  private static final String CLOSE_PARENTHESIS = ")";
  private static final String COLON = ":";
  private static final String SEMICOLON = ";";
  private static final String SYMBOL_DOLLAR = "$";
  private static final String NEW_LINE = "\n";

  /**
   * Together with PREFIX_CSS_URL, builds a CSS data URL of the form
   * url(data:<fileType>;base64,<value>) from an uploaded file setting.
   */
  private static final String BASE64_CSS_URL = ";base64,";
  private static final String PREFIX_CSS_URL = "url(data:";

  private static final String FILE_EXTENSION_CSS = ".css";
  private static final String FILE_PATTERN_SCSS = "*.scss";
  private static final String THEME_DESCRIPTION = "description";
  /**
   * Directory prefix for the default paths of the four adapt stylesheets.
   */
  private static final String DEFAULT_ADAPT_THEME_PATH = "/helix/assets/adapt-css/dist/css";

  /**
   * Set through the setter and used directly by every lookup and save, so it must be assigned
   * before any theme is read or persisted.
   */
  private ArThemeService arThemeService;

  /**
   * Filled in the constructor. List order sets both compile order and which source getThemeSource
   * returns first.
   */
  protected List<ThemeSource> themeSources = new ArrayList<>();

  public ThemeServiceImpl(){
    // registerThemeSources is protected, so a subclass can register other sources in its place.
    registerThemeSources();
  }

  public ArThemeService getArThemeService() {
    return arThemeService;
  }

  public void setArThemeService(ArThemeService arThemeService) {
    this.arThemeService = arThemeService;
  }

  @Override
  @Transactional(readOnly = true, rollbackFor = ARException.class)
  public ThemeDetails getTheme(String cssFileName) {
    // A failed lookup and a missing record both arrive here as null.
    Theme theme = getThemeContentEntry(cssFileName);
    if (theme == null) {
      return null;
    }
    return buildThemeDetails(theme);
  }

  /**
   * Saves by file name: creates a theme record when none exists, otherwise overwrites the
   * attachment of the existing one.
   */
  public void persistCss(byte[] themeCss, String cssFileName) {
    try {
      Theme theme = getThemeContentEntry(cssFileName);
      if (theme == null) {
        createThemeContent(themeCss, cssFileName);
      } else {
        updateThemeContent(themeCss, theme);
      }
    } catch (ARException e) {
      throw new RxFrameworkException(e);
    }
  }

  /**
   * An ARException is logged and swallowed, so a lookup error is treated like an absent record and
   * persistCss then creates a new one.
   */
  private Theme getThemeContentEntry(String fileName) {
    Theme theme = null;
    try {
      theme = arThemeService.getThemeByName(fileName);
    } catch (ARException e) {
      LOGGER.warn("No css theme found for : fileName={}", fileName);
    }
    return theme;
  }

  private void createThemeContent(byte[] binary, String fileName) throws ARException {
    final Theme theme = buildThemeEBO(fileName, binary);
    arThemeService.create(ContextUtils.getContext(), theme);
  }

  private void updateThemeContent(byte[] fileData, Theme theme) {
    try {
      // The fetched theme object is changed in place before being written back under the current
      // context.
      updateThemeEBO(fileData, theme);
      arThemeService.set(ContextUtils.getContext(), theme);
    } catch (ARException e) {
      throw new RxFrameworkException(e);
    }
  }

  /**
   * Creates the css for pre-defined themes.
   *
   * @param oldAdminSettings
   * @param newAdminSettings
   */
  public void createCss(List<AdminSettingData> oldAdminSettings,
      List<AdminSettingData> newAdminSettings) {
    // Maps every named new setting to whether its value differs from the old list; settings absent
    // from the old list count as changed.
    Map<AdminSettingData, Boolean> adminSettingMap = compareAndUpdateModificationInfo(
        oldAdminSettings, newAdminSettings);
    for (ThemeSource themeSource : themeSources) {
      // A source whose bundle is not installed on this server has nothing to compile.
      if (getRxBundle(themeSource.getBundleId()) != null) {
        createCss(adminSettingMap, themeSource);
      }
    }
  }

  @Override
  public void createCss(ThemeSource themeSource, List<AdminSettingData> adminSettingDatas) {
    // Throws error 8790 if a file configured for the source is not in the bundle, so nothing is
    // compiled for that source.
    List<String> srcSassFiles = getFilesToCompile(themeSource);
    // Without a variables file, no stylesheet is produced for this source.
    String variablesFileName = srcSassFiles.stream().filter(name -> name.contains(FILENAME_PREFIX_SASS_VARIABLES)).findFirst().orElse(null);
    if (variablesFileName != null) {
      RxBundle rxBundle = getRxBundle(themeSource.getBundleId());
      String variableSass = readFileContent(rxBundle, variablesFileName);
      variableSass = addAdditionalVariables(themeSource, variableSass);
      Map<String, String> variablesMap  = createSassVariablesMap(variableSass);
      // Every given setting is applied, whether or not it changed.
      String updatedVariableSass = updateVariableSass(adminSettingDatas,variablesMap);
      // Each remaining file becomes one stylesheet named after its base name, for example
      // .../theme.scss becomes theme.css.
      List<String> sourceFiles = srcSassFiles.stream().filter(name -> !variablesFileName.equals(name)).collect(Collectors.toList());
      for (String sourceFile : sourceFiles){
        String cssFileName = getCssOutputFileName(sourceFile);
        String themeCss = compileSass(sourceFile, updatedVariableSass, rxBundle);
        // An empty compile result is not stored, so any existing record keeps its previous CSS.
        if(StringUtils.isNotEmpty(themeCss)) {
          persistCss(themeCss.getBytes(StandardCharsets.UTF_8), cssFileName);
        }
      }
    }
  }

  /**
   * create css for sass file using modified admin setting data
   * @param adminSettings
   * @param themeSource
   */

  private void createCss(Map<AdminSettingData, Boolean> adminSettings, ThemeSource themeSource) {
    List<String> srcSassFiles = getFilesToCompile(themeSource);
    String variablesFileName = srcSassFiles.stream().filter(name -> name.contains(FILENAME_PREFIX_SASS_VARIABLES)).findFirst().orElse(null);
    if (variablesFileName != null) {
      RxBundle rxBundle = getRxBundle(themeSource.getBundleId());
      String variableSass = readFileContent(rxBundle, variablesFileName);
      variableSass = addAdditionalVariables(themeSource, variableSass);
      Map<String, String> variablesMap = createSassVariablesMap(variableSass);
      // Computed once per source and applied to all of its files: only changed settings whose
      // $-prefixed name is a variable of this source trigger recompiling.
      boolean isThemeUpdateNeeded = isThemeUpdateNeeded(variablesMap, adminSettings);
      // All settings are applied, changed or not, so the recompiled CSS reflects the full current
      // configuration.
      List<AdminSettingData> adminSettingList = adminSettings.entrySet().stream().map(Map.Entry::getKey)
              .collect(Collectors.toList());
      String updatedVariableSass = updateVariableSass(adminSettingList, variablesMap);
      List<String> sourceFiles = srcSassFiles.stream().filter(name -> !variablesFileName.equals(name)).collect(Collectors.toList());
      for (String sourceFile : sourceFiles){
        String cssFileName = getCssOutputFileName(sourceFile);
        Theme theme = getThemeContentEntry(cssFileName);
        // Compiles only when no stored stylesheet exists yet or a relevant setting changed.
        if (theme == null || isThemeUpdateNeeded) {
          String themeCss = compileSass(sourceFile, updatedVariableSass, rxBundle);
          if(StringUtils.isNotEmpty(themeCss)){
            persistCss(themeCss.getBytes(StandardCharsets.UTF_8), cssFileName);
          }
        }
      }
    }
  }

  /**
   * Appends the extra variables as further lines, so they are parsed like file lines; one
   * repeating a file variable replaces that variable's value but keeps its original position in
   * the map.
   */
  private String addAdditionalVariables(ThemeSource themeSource, String variableSass) {
    List<String> extraScssVariables = themeSource.getExtraScssVariables();
    if(CollectionUtils.isNotEmpty(extraScssVariables)) {
      String extraVariableString = String.join(NEW_LINE,extraScssVariables);
      variableSass = variableSass + NEW_LINE + extraVariableString;
    }
    return variableSass;
  }

  private boolean isThemeUpdateNeeded(Map<String, String> variablesMap,
      Map<AdminSettingData, Boolean> adminSettings) {
    // Only entries flagged true by compareAndUpdateModificationInfo are considered.
    List<AdminSettingData> modifiedSettings = adminSettings.entrySet().stream().filter(Map.Entry::getValue)
        .map(Map.Entry::getKey).collect(Collectors.toList());
    for (AdminSettingData adminSettingData : modifiedSettings) {
      String settingName = adminSettingData.getSettingName();
      // Map keys keep the leading $, so setting primary-color matches variable $primary-color.
      if (variablesMap.containsKey(SYMBOL_DOLLAR + settingName)) {
        return true;
      }
    }
    return false;
  }

  /**
   * read file data for given path
   * @param rxBundle
   * @param filePath
   * @return
   */
  protected String readFileContent(RxBundle rxBundle, String filePath)  {
    // Resolved through Class.getResource on the bundle's class; a path starting with a slash is
    // looked up from the resource root.
    URL fileUrl = rxBundle.getClass().getResource(filePath);
    try {
      if(fileUrl == null){
        // A missing resource is reported with error code 8790, the same code used for a read
        // failure.
        throw new RxFrameworkException(8790,
            "Error reading the file {" + filePath + "} as the file was not found.");
      }
      return IOUtils.toString(fileUrl, StandardCharsets.UTF_8);
    } catch (IOException e) {
      throw new RxFrameworkException(8790,e,
          "Error reading the file contents from file {" + filePath+"}");
    }
  }

  private String updateVariableSass(List<AdminSettingData> adminSettingDatas,
      Map<String, String> variablesMap) {
    // Changes variablesMap in place before it is serialized.
    updateSassVariableMap(variablesMap, adminSettingDatas);
    // Each entry is written as key, colon, value with no separator between entries. Values still
    // end in a semicolon, from parsing or from updateSassVariableMap, so $a with red; becomes
    // $a:red;
    String updatedVariableSass = variablesMap.entrySet().stream().map(
        entry -> entry.getKey() + COLON + entry.getValue())
        .collect(Collectors.joining(StringUtils.EMPTY));
    return updatedVariableSass;
  }

  private String compileSass(String sourceFilePath, String importContent, RxBundle rxBundle) {
    // The source file is compiled with importContent made available under the name
    // _variables.scss, resolved against the bundle's class.
    SassToCssConverter sassToCssConverter = new SassToCssConverter(sourceFilePath, importContent,
        FILENAME_SASS_VARIABLES_IMPORT, rxBundle.getClass());
    return sassToCssConverter.compileSass();
  }

  private List<String> getFiles(RxBundle rxBundle, String basePath) {
    // Lists only .scss files directly in basePath, without descending into subdirectories.
    return rxBundle.findEntries(basePath, FILE_PATTERN_SCSS, false);
  }

  /**
   * create sass variables map for given additional content
   * @param variableString
   * @return
   */
  private Map<String, String> createSassVariablesMap(String variableString) {
    Map<String, String> variablesMap = new LinkedHashMap<>();
    // Splits on LF or CRLF, trims each line and drops blank ones.
    List<String> variableList = Arrays.stream(variableString.split("\\r?\\n")).map(
        String::trim).filter(StringUtils::isNotBlank).collect(Collectors.toList());
    variableList = Util.removeComments(variableList);
    // A null result from comment removal yields an empty map.
    if (variableList != null) {
      // Each remaining line must contain colon-space. For example, $brand: #123456; gives key
      // $brand and value #123456; and any text after a second colon-space is dropped.
      List<String[]> keyValuePairList = variableList.stream().map(elem -> elem.split(": "))
          .collect(Collectors.toList());
      for (String[] keyValuePair : keyValuePairList) {
        // Insertion order is kept, so serialization follows the file's line order; a repeated key
        // keeps its first position and takes the last value.
        variablesMap.put(keyValuePair[0], keyValuePair[1]);
      }
      return variablesMap;
    }
    return variablesMap;
  }

  /**
   * update variable map with modified admin setting data for which css needs to be updated .
   * @param variablesMap
   * @param settingDatas
   */
  private void updateSassVariableMap(Map<String, String> variablesMap, List<AdminSettingData> settingDatas) {
    // A null list leaves the map unchanged.
    if(settingDatas == null){
      return;
    }
    for (AdminSettingData settingData : settingDatas) {
      String settingName = settingData.getSettingName();
      String settingValue = settingData.getSettingValue();
      // A setting with an empty value is ignored, so the variable keeps the value from the file.
      if (StringUtils.isNotEmpty(settingValue)) {
        String key = SYMBOL_DOLLAR+settingName;
        String value = null;
        // A setting carrying a file becomes a data URL, for example fileType image/png gives
        // url(data:image/png;base64,<value>); favicon file settings get no value and are skipped.
        if (StringUtils.isNotEmpty(settingData.getFileName())) {
          if(!StringUtils.contains(settingName, FAVICON)) {
            value = PREFIX_CSS_URL + settingData.getFileType() + BASE64_CSS_URL + settingValue + CLOSE_PARENTHESIS;
          }
        } else {
          if (StringUtils.equals(settingName, SETTING_RX_THEME_TOOLTIP_BACKGROUND_COLOR)) {
            // For example #1A2B3C becomes rgba(26,43,60,0.85).
            value = hexToRgba(settingValue, OPACITY);
          } else if (StringUtils.equals(settingName, SETTING_RX_NAV_THEME_CUSTOM)) {
            // Codes getColor does not map return null, so the variable is left as it was.
            value = getColor(settingValue);
          } else {
            value = settingValue;
          }
        }
        // Only non-null values are written; a trailing semicolon is added so the value matches the
        // form of parsed lines.
        if (value != null) {
          variablesMap.put(key, value + SEMICOLON);
        }
      }
    }
  }

  private String hexToRgba(String color, double opacity) {
    // Every # is removed; at least six hex digits must remain, and only the first six are read.
    String updatedColor = color.replace(SYMBOL_POUND, StringUtils.EMPTY);
    int[] rgb = new int[RGB_LENGTH];
    for (int i = 0; i < RGB_LENGTH; i++) {
      // Channel i reads the characters at positions 2i and 2i+1 in base 16.
      rgb[i] = Integer.parseInt(updatedColor.substring(i * 2, i * 2 + 2), HEX);
    }
    return "rgba(" + IntStream.of(rgb).mapToObj(Integer::toString).collect(Collectors.joining(COMMA))
        + COMMA + opacity + CLOSE_PARENTHESIS;
  }

  private String getColor(String color) {
    String code = null;
    // Only the codes 0, 10 and 20 are mapped; any other value returns null.
    switch (color) {
    case "0":
      code = "dark";
      break;
    case "10":
      code = "white";
      break;
    case "20":
      code = "gray";
      break;
    }
    return code;
  }

  /**
   * Register all theme sources
   */
  protected void registerThemeSources(){
    // The variables import is listed first and contains the word variables, so it is picked as the
    // variables file and theme.scss is compiled alone.
    ThemeSource themeSource1 = new ThemeSource("standardlib", "/webapp/resources/sass/theme");
    themeSource1.setFilesToCompile(Stream.of(FILENAME_SASS_VARIABLES_IMPORT, "theme.scss").collect(Collectors.toList()));
    Map<String,String> defaultThemePaths = new HashMap<>();
    defaultThemePaths.put("theme.css","");
    themeSource1.setDefaultThemePaths(defaultThemePaths);
    // No files-to-compile list is set here, so every .scss file in the directory is compiled and
    // the variables file is found by name.
    ThemeSource themeSource2 = new ThemeSource("com.zaldetra.arsys.rx.client", "/webapp/dist/apps/shell/assets/adapt-css/src/scss");
    // Adds a font path and two logo URLs to this source's variables before parsing.
    List<String> extraScssVariables = getAdaptExtraScssVariables();
    themeSource2.setExtraScssVariables(extraScssVariables);
    defaultThemePaths = getAdaptDefaultThemePaths();
    themeSource2.setDefaultThemePaths(defaultThemePaths);
    // standardlib is added first, so it wins in getThemeSource when both sources claim a name.
    themeSources.add(themeSource1);
    themeSources.add(themeSource2);
  }

  /**
   * Get list of scss file names in theme directory
   * @param themeSource
   * @return
   */
  protected List<String> getFilesToCompile(ThemeSource themeSource){
    String scssFilesPath = themeSource.getThemeScssFilesPath();
    String bundleId = themeSource.getBundleId();
    List<String> filesToCompile = themeSource.getFilesToCompile();
    return getFilesToCompile(bundleId, scssFilesPath, filesToCompile);
  }

  private List<String> getFilesToCompile(String bundleId, String scssFilesPath, List<String> filesToCompile){
    RxBundle rxBundle = getRxBundle(bundleId);
    List<String> files = getFiles(rxBundle, scssFilesPath);
    // An empty or null list means every .scss file found in the directory is compiled.
    if(CollectionUtils.isEmpty(filesToCompile)){
      return files;
    }
    List<String> sourceFiles = new ArrayList<>();
    for (String fileName : filesToCompile) {
      // The full path is built with a slash and must exactly match an entry returned by
      // findEntries.
      String filePath = StringUtils.join(new String[] {scssFilesPath, "/", fileName});
      if (!files.contains(filePath)) {
        String errorMessage = String.format(
                "Sass compilation failed. Cannot find the scss file %s in the bundle %s.",
                filePath, bundleId);
        // Fails at the first configured file that is not present.
        throw new RxFrameworkException(8790,errorMessage);
      } else {
        sourceFiles.add(filePath);
      }
    }
    return sourceFiles;
  }

  /**
   * get RxBundle for given bundle id
   * @param bundleId
   * @return
   */
  protected RxBundle getRxBundle(String bundleId) {
    // Protected, so a subclass can replace the static bundle lookup.
    return RxBundle.getBundle(bundleId);
  }

  private String getCssOutputFileName(String sourceScssFile){
    // getBaseName drops both the directories and the extension before .css is added.
    String baseName = FilenameUtils.getBaseName(sourceScssFile);
    return baseName.concat(FILE_EXTENSION_CSS);
  }

  private Theme buildThemeEBO(String fileName, byte[] binary) {
    Map<FieldLocator, Value> fieldValues = new HashMap<>();
    // Starts from an empty field map on the THEME_CONTENT system form.
    ThemeImpl theme = new ThemeImpl(SystemFormType.THEME_CONTENT.getDefaultName(), fieldValues);
    theme.setName(fileName);
    theme.setDescription(THEME_DESCRIPTION);
    theme.setSubmitter(ContextUtils.getContext().getUser());
    theme.setAttachmentValue(fileName, binary);
    theme.setModifiedDate(new Date());
    // Status 0 is set only at creation; updateThemeEBO leaves the status unchanged.
    theme.setStatus(0);
    return theme;
  }

  private void updateThemeEBO(byte[] binary, Theme theme) {
    theme.setDescription(THEME_DESCRIPTION);
    theme.setSubmitter(ContextUtils.getContext().getUser());
    // The attachment is stored under the record's existing name.
    theme.setAttachmentValue(theme.getName(), binary);
    theme.setModifiedDate(new Date());
  }

  private ThemeDetails buildThemeDetails(Theme theme) {
    ThemeDetails themeDetails = new ThemeDetails(theme.getGUID(), theme.getName());
    themeDetails.setModifiedDate(theme.getModifiedDate());
    // A record without an attachment yields an empty array, never null.
    byte[] themeCss = new byte[0];
    final AttachmentValue attachmentValue = theme.getAttachmentValue();
    if (attachmentValue != null) {
      themeCss = attachmentValue.getContent();
    }
    themeDetails.setAttachment(themeCss);
    return themeDetails;
  }

  private Map<AdminSettingData, Boolean> compareAndUpdateModificationInfo(
      List<AdminSettingData> oldSettings, List<AdminSettingData> updatedSettings) {
    // Settings with an empty name are left out of the map, so they can never trigger a recompile.
    Map<AdminSettingData, Boolean> settingMap = new HashMap<>();
    if(updatedSettings != null) {
      for (AdminSettingData updatedSetting : updatedSettings) {
        String settingName = updatedSetting.getSettingName();
        if (StringUtils.isNotEmpty(settingName)) {
          AdminSettingData oldSetting = findSetting(oldSettings, settingName);
          if (oldSetting == null) {
            settingMap.put(updatedSetting, true);
          } else {
            boolean isUpdated = isUpdated(oldSetting, updatedSetting);
            settingMap.put(updatedSetting, isUpdated);
          }
        }
      }
      return settingMap;
    }
    return settingMap;
  }

  /**
   * Linear search that returns the first setting with the given name; a null list gives null.
   */
  private AdminSettingData findSetting(List<AdminSettingData> settings, String settingName) {
    if(settings == null){
      return null;
    }

    for (AdminSettingData adminSettingData : settings) {
      if (settingName.equals(adminSettingData.getSettingName())) {
        return adminSettingData;
      }
    }
    return null;
  }

  /**
   * Returns the first registered source whose getDefaultThemePath gives a non-null path for the
   * name, or null when none does.
   */
  public ThemeSource getThemeSource(String cssFileName){
    for(ThemeSource themeSource : themeSources){
      String defaultThemePath = themeSource.getDefaultThemePath(cssFileName);
      if(defaultThemePath != null){
        return themeSource;
      }
    }
    return null;
  }

  private boolean isUpdated(AdminSettingData oldSetting, AdminSettingData newSetting) {
    // Null and empty values compare as equal, so changing between them is not counted as an
    // update.
    String oldSettingValue = StringUtils.defaultString(oldSetting.getSettingValue());
    String newSettingValue = StringUtils.defaultString(newSetting.getSettingValue());
    return !oldSettingValue.equals(newSettingValue);
  }

  private List<String> getAdaptExtraScssVariables(){
    List<String> extraScssVariables = new ArrayList<>();
    // Extra variables are written as complete lines with a colon-space and a trailing semicolon,
    // so they parse like lines from the file.
    extraScssVariables.add("$font-path: \"/helix/assets/adapt-css/dist/fonts/OpenSans\";");
    extraScssVariables.add("$logo-helix-dark-custom: url('/api/rx/application/theme/rx-theme-small-logo-dark');");
    extraScssVariables.add("$logo-helix-light-custom: url('/api/rx/application/theme/rx-theme-small-logo-light');");
    return extraScssVariables;
  }

  private Map<String, String> getAdaptDefaultThemePaths(){
    List<String> themes = Stream.of("adapt-css-bs4-accessible.css", "adapt-css-bs4-rtl.css",
            "adapt-css-bs4.css", "adapt-css-mobile.css").collect(Collectors.toList());
    Map<String,String> defaultThemePaths = new HashMap<>();
    for(String theme : themes){
      // For example adapt-css-bs4.css maps to /helix/assets/adapt-css/dist/css/adapt-css-bs4.css.
      String path =  DEFAULT_ADAPT_THEME_PATH + "/" + theme;
      defaultThemePaths.put(theme,path);
    }
    return defaultThemePaths;
  }
}
