package com.zaldetra.arsys.domain.locale;

import java.io.Serializable;
import java.nio.charset.Charset;
import java.util.Locale;
import java.util.TimeZone;

import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.builder.ToStringBuilder;

/**
 * The LocalizationInfo class used to carry user's localization information.
 * 
 */
public class LocalizationInfo implements Serializable {

    private static final long serialVersionUID = 1160169341831111993L;

    private Locale locale;
    private TimeZone timezone;
    /* Charset is a abstract class it can not be Serialized. */
    private transient Charset charset;
    private String customDateFormat;
    private String customTimeFormat;
    private String separators;

    /**
     * Create a new LocalizationInfo instance.
     * 
     * <br>This constructor is initializes with System default Timezone and default Charset.
     */
    public LocalizationInfo() {

        // Only timezone and charset get JVM defaults, and locale, formats and separators stay
        // null.
        this.timezone = TimeZone.getDefault();
        this.charset = Charset.defaultCharset();
    }

    /**
     * Create a new LocalizationInfo instance.
     * 
     * @param locale (java.util.Locale) Locale of User
     * @param timezone (java.util.TimeZone) Timezone of User
     * @param charset (java.nio.Charset) Charset of User
     * @param customDateFormat  Custom date format for User
     * @param customTimeFormat  Custom time format for User
     * @param separators  Separators for User
     */
    public LocalizationInfo(final Locale locale, final TimeZone timezone, final Charset charset,
            final String customDateFormat, final String customTimeFormat, final String separators) {

        this.locale = locale;
        this.timezone = timezone;
        this.charset = charset;
        this.customDateFormat = customDateFormat;
        this.customTimeFormat = customTimeFormat;
        this.separators = separators;
    }

    /**
     * returns Locale of User
     */
    public Locale getLocale() {

        return locale;
    }

    /**
     * Sets locale to User
     * 
     * @param locale The locale to set.
     */
    public void setLocale(final Locale locale) {

        this.locale = locale;
    }

    /**
     * returns the Character set of User.
     */
    public Charset getCharset() {

        return charset;
    }

    /**
     * Sets charset to User.
     * 
     * @param charset The charset to set.
     */
    public void setCharset(final Charset charset) {

        this.charset = charset;
    }

    /**
     * Returns the timezone of User.
     */
    public TimeZone getTimezone() {

        return timezone;
    }

    /**
     * Sets timezone to User.
     * 
     * @param timezone The timezone to set.
     */
    public void setTimezone(final TimeZone timezone) {

        this.timezone = timezone;
    }

    /**
     * Returns Custom date format of User
     */
    public String getCustomDateFormat() {

        return customDateFormat;
    }

    /**
     * Sets custom date format to User.
     * 
     * @param customDateFormat The customDateFormat to set.
     */
    public void setCustomDateFormat(final String customDateFormat) {

        this.customDateFormat = customDateFormat;
    }

    /**
     * Returns Custom time format of User
     */
    public String getCustomTimeFormat() {

        return customTimeFormat;
    }

    /**
     * Sets custom time format to User.
     * 
     * @param customTimeFormat The customTimeFormat to set.
     */
    public void setCustomTimeFormat(final String customTimeFormat) {

        this.customTimeFormat = customTimeFormat;
    }

    /**
     * Returns Custom separators of User
     */
    public String getSeparators() {

        return separators;
    }

    /**
     * Sets custom separators to User.
     * 
     * @param separators The separators to set.
     */
    public void setSeparators(final String separators) {

        this.separators = separators;
    }

    /**
     * translates an java.util.Locale string (e.g. 'fr_FR') into a java.util.Locale object (e.g. fr_FR).
     * 
     * @param localeStr (java.lang.String).
     * @return java.util.Locale object or null.
     */
    public static Locale parseLocale(String localeStr) {

        Locale locale = null;

        // Null or empty input yields null.
        if (StringUtils.isNotEmpty(localeStr)) {
            // Examples: "fr_FR" gives fr/FR, "en_US.UTF-8" gives en/US, "en-US" gives en/US and
            // "fr" gives fr. Three or more parts, such as "ja_JP_JP", match no case and yield
            // null. Trailing empty parts are dropped by split, so "fr_" is treated as "fr".
            String[] tokens = localeStr.split("_");

            switch (tokens.length) {
            case 1:
                // A bare "UTF-8" in any letter case is a charset rather than a locale, so it
                // yields null.
                if (tokens[0] != null && !tokens[0].equalsIgnoreCase("UTF-8")) {
                    if (tokens[0].contains("-")) {
                        String[] localeInfo = tokens[0].split("-");
                        if (localeInfo.length == 2) {
                            String language = localeInfo[0];
                            String country = localeInfo[1];
                            locale = new Locale(language, country);
                        } else {
                            // Anything other than exactly two dash parts, such as "zh-Hans-CN",
                            // becomes the language as a whole.
                            locale = new Locale(tokens[0]);
                        }
                    } else {
                        locale = new Locale(tokens[0]);
                    }
                }
                break;
            case 2:
                int posCharset = -1;
                // Text from the first dot on is a charset suffix and is removed, so "US.UTF-8"
                // becomes "US".
                String region = (posCharset = tokens[1].indexOf(".")) >= 0 ? tokens[1].substring(0, posCharset)
                        : tokens[1];
                locale = new Locale(tokens[0], region);
                break;
            }
        }
        return locale;
    }

    @Override
    public String toString() {

        // Reflection output skips transient fields by default, so charset does not appear.
        return ToStringBuilder.reflectionToString(this);
    }
}
