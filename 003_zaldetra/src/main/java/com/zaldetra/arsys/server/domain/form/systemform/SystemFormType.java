package com.zaldetra.arsys.server.domain.form.systemform;

import com.zaldetra.arsys.domain.configuration.ConfigurationFileFinder;
import com.zaldetra.arsys.domain.entry.EBOProperties;
import com.zaldetra.arsys.domain.form.Form;
import com.zaldetra.arsys.server.internal.InternalUsers;

import java.util.Set;
import java.util.TreeSet;

/**
 * Each constant describes one system form: its category, default name, form type, identifying
 * fields, definition and data files, and the error codes used when the form is missing or
 * duplicated.
 */
public enum SystemFormType {
    ;

    /**
     * Enum representing possible SystemForms Categories.
     */
    public static enum SystemFormCategory {
        ACCESS_CONTROL(true, InternalUsers.ARSERVER),
        ALERT(false, InternalUsers.NOTIFIER_USER),
        APPLICATION(false, InternalUsers.APP_USER),
        APP_DATA_OBJECT(true, InternalUsers.ARSERVER),
        APP_ENCAPSULATION(false, InternalUsers.APP_USER),
        CONFIGURATION(false, InternalUsers.ARSERVER),
        CURRENCY(false, InternalUsers.APP_USER),
        DATA_VISUALIZATION(true, InternalUsers.ARSERVER),
        DISTRIBUTED_SERVER(false, InternalUsers.DS_USER),
        EMAIL(false, InternalUsers.ARSERVER),
        GENERAL(false, InternalUsers.ARSERVER),
        LICENSE(false, InternalUsers.ARSERVER),
        SMART_APP_LICENSE(false, InternalUsers.ARSERVER),
        LICENSE_COUNT(false, InternalUsers.ARSERVER),
        LOG(false, InternalUsers.ARSERVER),
        METADATA(false, InternalUsers.ARSERVER),
        MFS(false, InternalUsers.ARSERVER),
        PREFERENCE(true, InternalUsers.ARSERVER),
        RELATIONSHIPS(false, InternalUsers.ARSERVER),
        REPORT(true, InternalUsers.ARSERVER),
        SERVER(false, InternalUsers.ARSERVER),
        SERVER_GROUP(false, InternalUsers.ARSERVER),
        VERSION_CONTROL(false, InternalUsers.VERSION_CONTROL_USER),
        VERSION_CONTROL_LABELING(false, InternalUsers.VERSION_CONTROL_USER),
        WEB_SERVICE(false, InternalUsers.ARSERVER),
        ARCHIVE_POLICY(false, InternalUsers.ARSERVER),
        ARCHIVED_DATA_MANAGEMENT(false, InternalUsers.ARSERVER),
        COGNITIVE_SERVICE(false, InternalUsers.ARSERVER),
        PROCESS(true, InternalUsers.ARSERVER),
        DEPLOYMENT(false, InternalUsers.ARSERVER),
        FTSMANAGEMENT(false, InternalUsers.ARSERVER),
        FOUNDATION(true, InternalUsers.ARSERVER),
        BUNDLE_DEPLOY_BUNDLE_REGISTRY(false, InternalUsers.ARSERVER),
        BUNDLE_DEPLOY_DEPLOYMENT_REGISTRY(false, InternalUsers.ARSERVER),
        BUNDLE_DEPLOY_PACKAGE_REGISTRY(false, InternalUsers.ARSERVER),
        IS_COGNITIVE_SERVICE(true, InternalUsers.ARSERVER),
        TELEMETRY_SERVICE(true, InternalUsers.ARSERVER),
        COGNITIVE_CONSUMPTION_SERVICE(true, InternalUsers.ARSERVER),
        FEATURE_SERVICE(false, InternalUsers.ARSERVER),
        SMART_APP_VERSION_OPT_CONFIG(false, InternalUsers.ARSERVER),
        OAUTH_SERVICE(true, InternalUsers.ARSERVER),
        ERROR_REPORTING(true, InternalUsers.ARSERVER),
        WEB_API_SERVICE(true, InternalUsers.ARSERVER),
        EVENT_REPORT_RUNS(false, InternalUsers.ARSERVER),
        WEBHOOK(false, InternalUsers.ARSERVER),
        PWACATEGORY(true, InternalUsers.ARSERVER),
        DATA_SOURCE(false, InternalUsers.ARSERVER),
        MSG_PENDING(true, InternalUsers.ARSERVER),
        USER_PREFERENCE(false, InternalUsers.ARSERVER),
        THEME_CONTENT(true, InternalUsers.ARSERVER),
        USER_SYNC(false, InternalUsers.ARSERVER),
        MIDTIER_CACHE(true, InternalUsers.ARSERVER),
        MIGRATION(false, InternalUsers.ARSERVER);

        /**
         * True selects the install forms directory in the path methods below. False selects the
         * system forms directory.
         */
        final private boolean isInstalled;
        private String user;

        private SystemFormCategory(boolean isInstalled, InternalUsers user) {
            this.isInstalled = isInstalled;
            // Only the user's name is kept, and it is read once, when the enum constant is
            // created.
            this.user = user.getName();
        }

        public String getUser() {
            return user;
        }

    }

    private SystemFormCategory category;
    private String defaultName;
    private Form.FormType formType;
    private boolean onePerSystem;
    private Set<Integer> identifyingFields;
    private EBOProperties eboProperties;
    private String defFileName;
    private String dataFileName;
    private int defVersion;
    private boolean isFloatingLicenseExempt;
    private int errorCodeDupForms;
    private int errorCodeNoForm;
    private boolean ignoreFormTypeForDupIdentification;
    private int[] primaryKeyFields;

    /**
     * The shorter constructors fill in defaults and pass them down. A missing-form error code is
     * 303, and a duplicate-form error code is 317 for one-per-system forms and 0 otherwise. The
     * form type is not ignored for duplicate checks, and primary key fields are null.
     */
    private SystemFormType(SystemFormCategory category, String defaultName, Form.FormType formType, boolean onePerSystem,
        Integer[] identifyingFields, EBOProperties eboProperties, String defFileName, int defVersion,
        String dataFileName, boolean isFloatingLicenseExempt) {
        this(category, defaultName, formType, onePerSystem, identifyingFields, eboProperties, defFileName, defVersion,
            dataFileName, isFloatingLicenseExempt, 303);
    }

    private SystemFormType(SystemFormCategory category, String defaultName, Form.FormType formType, boolean onePerSystem,
        Integer[] identifyingFields, EBOProperties eboProperties, String defFileName, int defVersion,
        String dataFileName, boolean isFloatingLicenseExempt, int errorCodeNoForm) {
        this(category, defaultName, formType, onePerSystem, identifyingFields, eboProperties, defFileName, defVersion,
            dataFileName, isFloatingLicenseExempt, errorCodeNoForm, onePerSystem
            ? 317 : 0);
    }

    private SystemFormType(SystemFormCategory category, String defaultName, Form.FormType formType, boolean onePerSystem,
        Integer[] identifyingFields, EBOProperties eboProperties, String defFileName, int defVersion,
        String dataFileName, boolean isFloatingLicenseExempt, int errorCodeNoForm, int errorCodeTooManyForms) {
        this(category, defaultName, formType, onePerSystem, identifyingFields, eboProperties, defFileName, defVersion,
            dataFileName, isFloatingLicenseExempt, errorCodeNoForm, errorCodeTooManyForms, false);
    }

    private SystemFormType(SystemFormCategory category, String defaultName, Form.FormType formType, boolean onePerSystem,
        Integer[] identifyingFields, EBOProperties eboProperties, String defFileName, int defVersion,
        String dataFileName, boolean isFloatingLicenseExempt, int errorCodeNoForm, int errorCodeTooManyForms,
        boolean ignoreFormTypeForDupIdentification) {
        this(category, defaultName, formType, onePerSystem, identifyingFields, eboProperties, defFileName, defVersion,
            dataFileName, isFloatingLicenseExempt, errorCodeNoForm, errorCodeTooManyForms,
            ignoreFormTypeForDupIdentification, null);
    }

    private SystemFormType(SystemFormCategory category, String defaultName, Form.FormType formType, boolean onePerSystem,
        Integer[] identifyingFields, EBOProperties eboProperties, String defFileName, int defVersion,
        String dataFileName, boolean isFloatingLicenseExempt, int errorCodeNoForm, int errorCodeTooManyForms,
        boolean ignoreFormTypeForDupIdentification, int[] primaryKeyFields) {

        this.category = category;
        this.defaultName = defaultName;
        this.formType = formType;
        this.onePerSystem = onePerSystem;
        // A TreeSet keeps the fields sorted and removes duplicates, so {3, 1, 3} is stored as [1,
        // 3]. A null array or a null element throws NullPointerException.
        this.identifyingFields = new TreeSet<Integer>();
        for (Integer field : identifyingFields) {
            this.identifyingFields.add(field);
        }
        this.eboProperties = eboProperties;
        this.defVersion = defVersion;
        this.defFileName = defFileName;
        this.dataFileName = dataFileName;
        this.isFloatingLicenseExempt = isFloatingLicenseExempt;
        this.errorCodeNoForm = errorCodeNoForm;
        // The too-many-forms code passed in is the value reported by getErrorCodeDupForms.
        this.errorCodeDupForms = errorCodeTooManyForms;
        this.ignoreFormTypeForDupIdentification = ignoreFormTypeForDupIdentification;
        this.primaryKeyFields = primaryKeyFields;
    }

    public SystemFormCategory getCategory() {
        return category;
    }

    public String getDefaultName() {
        return defaultName;
    }

    public Form.FormType getFormType() {
        return formType;
    }

    public boolean isOnePerSystem() {
        return onePerSystem;
    }

    /**
     * This returns the internal set itself, so changes made by a caller are visible to every later
     * user of this constant.
     */
    public Set<Integer> getIdentifyingFields() {
        return identifyingFields;
    }

    public EBOProperties getEboProperties() {
        return eboProperties;
    }

    public boolean hasEboProperties() {
        if (getEboProperties() != null) {
            return true;
        } else {
            return false;
        }
    }

    public int getDefVersion() {
        return defVersion;
    }

    private static String defExtention = ".def";

    private static String xmlDefExtention = ".xml";

    /**
     * The ".def" extension is added here, so defFileName holds only the base name. For example,
     * "x" becomes "x.def". The result is null when no definition file is set.
     */
    public String getDefFileName() {
        if (defFileName != null) {
            return defFileName + defExtention;
        }
        return null;
    }

    /**
     * The view file shares the definition's base name. For example, "x" becomes "x_view.def".
     */
    public String getFormViewFileName() {
        if (defFileName != null) {
            return defFileName + "_view" + defExtention;
        }
        return null;
    }

    /**
     * A name ending in ".def" gets ".xml" instead, and a name ending in ".xml" gets ".def". For
     * example, "a.def" becomes "a.xml". Any other name is returned unchanged, and a null name
     * throws NullPointerException.
     */
    public static String getAlternativeFileName(String originalName) {
        // Swap only the trailing extension
        if (originalName.endsWith(defExtention)) {
            return originalName.substring(0, originalName.length() - defExtention.length()) + xmlDefExtention;
        } else if (originalName.endsWith(xmlDefExtention)) {
            return originalName.substring(0, originalName.length() - xmlDefExtention.length()) + defExtention;
        }
        return originalName;
    }

    public String getDataFileName() {
        return dataFileName;
    }

    public boolean isFloatingLicenseExempt() {
        return isFloatingLicenseExempt;
    }

    public int getErrorCodeDupForms() {
        return errorCodeDupForms;
    }

    public int getErrorCodeNoForm() {
        return errorCodeNoForm;
    }

    public boolean isIgnoreFormTypeForDupIdentification() {
        return ignoreFormTypeForDupIdentification;
    }

    /**
     * This may be null when no primary key fields were given. The array is returned as stored, not
     * copied.
     */
    public int[] getPrimaryKeyFields() {
        return primaryKeyFields;
    }

    /**
     * The locale is not checked. For example, "fr" gives dir + "/fr/", and a null locale gives dir
     * + "/null/". The result always ends with "/".
     */
    public String getLocalizedFilePath(String locale) {
        String dir = "";

        if (category.isInstalled == true) {
            dir = ConfigurationFileFinder.getInstallFormsDirectory();
        } else {
            dir = ConfigurationFileFinder.getSystemFormsDirectory();
        }
        return dir + "/" + locale + "/";
    }

    /**
     * This uses the same directory choice as getLocalizedFilePath, with the locale fixed to "en".
     */
    public String getDefaultFilePath() {
        String dir = "";

        if (category.isInstalled == true) {
            dir = ConfigurationFileFinder.getInstallFormsDirectory();
        } else {
            dir = ConfigurationFileFinder.getSystemFormsDirectory();
        }
        return dir + "/en/";
    }
}
