/*
 * Catalogs the fixed set of system forms the server knows about. Each constant pairs a category, a
 * default form name, a form type and a flag saying whether only one such form may exist with a
 * sorted set of identifying field IDs, optional entry-object properties and optional
 * definition-file data. The nested category enum gives each form the internal user name it maps
 * to, and says whether its definition files come from the install-forms directory or the
 * system-forms directory. A chain of five private constructors fills in defaults for shorter
 * argument lists, so most constants pass ten arguments and get default error codes, a false
 * duplicate flag and no primary key fields. The getters expose this data, derive .def and
 * _view.def file names, swap between .def and .xml, and build locale-specific directory paths from
 * the category.
 */
package com.zaldetra.arsys.server.domain.form.systemform;

import com.zaldetra.arsys.domain.configuration.ConfigurationFileFinder;
import com.zaldetra.arsys.domain.entry.EBOProperties;
import com.zaldetra.arsys.domain.form.Form;
import com.zaldetra.arsys.server.internal.InternalUsers;

import java.util.Set;
import java.util.TreeSet;

/**
 * Every constant is built once, when the enum class is initialized. Each non-null entry-object
 * properties argument is evaluated at that moment, so an exception thrown while building any one
 * of them makes initialization of the whole enum fail. Most constants pass the ten-argument form
 * and go through the full constructor chain below. The METADATA constants pass all fourteen
 * arguments directly.
 */
public enum SystemFormType {
    /**
     * One form per system, so the constructor chain gives it duplicate-form error code 317. Its
     * five identifying fields end up in a sorted set. With no definition file name, getDefFileName
     * and getFormViewFileName both return null for it.
     */
    ALERT_EVENT(SystemFormCategory.ALERT, "Alert Events", Form.FormType.REGULAR, true,
        new Integer[] {701, 702, 703, 704, 705},
        new com.zaldetra.arsys.server.domain.ebo.alertevent.impl.AlertEventImpl.EBOInfo().getEBOProperties(),
        null, 0, null, false),
    /**
     * Empty identifying array and no entry-object properties, so getIdentifyingFields returns an
     * empty set rather than null, and hasEboProperties returns false.
     */
    ALERT_USER_REG(SystemFormCategory.ALERT, "Alert User Registration", Form.FormType.REGULAR, false,
        new Integer[] {},
        null,
        null, 0, null, false),
    /**
     * Names definition file aliasMapping with version 1. getDefFileName yields aliasMapping.def,
     * getFormViewFileName yields aliasMapping_view.def, and getAlternativeFileName on the first
     * gives aliasMapping.xml. Its GENERAL category is not installed, so getDefaultFilePath points
     * into the system-forms directory followed by /en/.
     */
    ALIAS_MAPPING(SystemFormCategory.GENERAL, "Alias Mapping", Form.FormType.REGULAR, true,
        new Integer[] {179, 379, 56150, 56151, 56152, 56153, 56154},
        new com.zaldetra.arsys.server.domain.ebo.aliasmapping.impl.AliasMappingImpl.EBOInfo().getEBOProperties(),
        "aliasMapping", 1, null, false),
    APLLICATION_VERSION_REGISTRY(SystemFormCategory.APPLICATION, "Application Version Registry", Form.FormType.REGULAR, false,
        new Integer[] {},
        new com.zaldetra.arsys.domain.d2p.impl.ApplicationVersionRegistryImpl.EBOInfo().getEBOProperties(),
        null, 0, null, false),
    APPLICATION_PENDING(SystemFormCategory.APPLICATION, "Application Pending", Form.FormType.REGULAR, false,
        new Integer[] {},
        null,
        null, 0, null, false),
    /**
     * Its category, APPLICATION, maps to the APP_USER internal user's name rather than ARSERVER's.
     * Because it is one per system, it gets duplicate code 317 and no-form code 303.
     */
    APPLICATION_STATE(SystemFormCategory.APPLICATION, "Server Application State", Form.FormType.REGULAR, true,
        new Integer[] {2200, 2201},
        new com.zaldetra.arsys.server.domain.ebo.applicationstate.impl.ApplicationStateImpl.EBOInfo().getEBOProperties(),
        "applicationState", 1, null, false),
    /**
     * Has identifying fields but onePerSystem is false, so the chain sets its duplicate-form error
     * code to 0, while its no-form code is still the default 303.
     */
    APP_CONFIG_STATS(SystemFormCategory.SERVER, "Application Configuration Statistics", Form.FormType.REGULAR, false,
        new Integer[] {1101, 1102, 1103, 1104},
        null,
        "appConfigStats", 1, null, false),
    APP_STATS(SystemFormCategory.SERVER, "Application Statistics", Form.FormType.REGULAR, false,
        new Integer[] {},
        null,
        null, 0, null, false),
    /**
     * Every AP_ constant from here to AP_SIGNATURE names the same definition file, approval.
     * getDefFileName therefore returns approval.def for each of them, and getFormViewFileName
     * returns approval_view.def.
     */
    AP_DETAIL(SystemFormCategory.APPLICATION, "AP:Detail", Form.FormType.REGULAR, false,
        new Integer[] {},
        null,
        "approval", 1, null, false),
    /**
     * Declared as a JOIN form, unlike the REGULAR AP_ constants around it, but it still shares the
     * approval definition file.
     */
    AP_DETAIL_SIGNATURE(SystemFormCategory.APPLICATION, "AP:Detail-Signature", Form.FormType.JOIN, false,
        new Integer[] {},
        null,
        "approval", 1, null, false),
    AP_DYNAMIC_LABELS(SystemFormCategory.APPLICATION, "AP:DynamicLabels", Form.FormType.REGULAR, false,
        new Integer[] {},
        null,
        "approval", 1, null, false),
    AP_FORM(SystemFormCategory.APPLICATION, "AP:Form", Form.FormType.REGULAR, false,
        new Integer[] {},
        null,
        "approval", 1, null, false),
    AP_MORE_INFORMATION(SystemFormCategory.APPLICATION, "AP:More Information", Form.FormType.REGULAR, false,
        new Integer[] {},
        null,
        "approval", 1, null, false),
    AP_NOTIFICATION(SystemFormCategory.APPLICATION, "AP:Notification", Form.FormType.REGULAR, false,
        new Integer[] {},
        null,
        "approval", 1, null, false),
    AP_PREVIEW_INFO(SystemFormCategory.APPLICATION, "AP:PreviewInfo", Form.FormType.REGULAR, false,
        new Integer[] {},
        null,
        "approval", 1, null, false),
    AP_PROCESS_DEFINITION(SystemFormCategory.APPLICATION, "AP:Process Definition", Form.FormType.REGULAR, false,
        new Integer[] {},
        null,
        "approval", 1, null, false),
    AP_QUESTION_COMMENT_INFO(SystemFormCategory.APPLICATION, "AP:Question-Comment-Info", Form.FormType.REGULAR, false,
        new Integer[] {},
        null,
        "approval", 1, null, false),
    AP_RULE_DEFINITION(SystemFormCategory.APPLICATION, "AP:Rule Definition", Form.FormType.REGULAR, false,
        new Integer[] {},
        null,
        "approval", 1, null, false),
    AP_SIGNATURE(SystemFormCategory.APPLICATION, "AP:Signature", Form.FormType.REGULAR, false,
        new Integer[] {},
        null,
        "approval", 1, null, false),
    /**
     * The only constant in the ARCHIVE_POLICY category. That category is not installed, so its
     * files resolve under the system-forms directory.
     */
    ARCHIVE_POLICY(SystemFormCategory.ARCHIVE_POLICY, "Archive Policy", Form.FormType.REGULAR, true,
        new Integer[] {350, 351, 352, 355, 357, 358, 368, 374, 384, 390},
        new com.zaldetra.arsys.server.domain.ebo.ArchivePolicy.impl.ArchivePolicyImpl.EBOInfo().getEBOProperties(),
        null, 0, null, false),
    /**
     * Not one per system, yet it lists five identifying fields. Its duplicate-form error code is
     * therefore 0.
     */
    ARSYSTEM_FILE(SystemFormCategory.GENERAL, "Server File", Form.FormType.REGULAR, false,
        new Integer[] {49103, 49105, 49109, 49135, 59099},
        new com.zaldetra.arsys.server.domain.ebo.file.impl.ARSystemFileImpl.EBOInfo().getEBOProperties(),
        "arsystemFile", 1, null, false),
    ARSYSTEM_FILE_STATUS(SystemFormCategory.GENERAL, "Server File Status", Form.FormType.REGULAR, false,
        new Integer[] {},
        new com.zaldetra.arsys.server.domain.ebo.file.impl.ARSystemFileStatusImpl.EBOInfo().getEBOProperties(),
        null, 0, null, false),
    AR_SYSTEM_JOB(SystemFormCategory.GENERAL, "AR System Job", Form.FormType.REGULAR, false,
        new Integer[] {},
        null,
        "arSystemJob", 1, null, false),
    AR_SYSTEM_LOGICAL_USER_GROUPING(SystemFormCategory.ACCESS_CONTROL, "Server Logical User Grouping", Form.FormType.REGULAR, false,
        new Integer[] {},
        null,
        "logicalUserGrouping", 1, null, false),
    /**
     * Field 379 also appears in the identifying sets of several other constants. Each constant
     * keeps its own separate TreeSet, so a shared ID never links the two forms inside this enum.
     */
    AR_SYSTEM_SMART_APP_UPGRADE_TRACKER(SystemFormCategory.SMART_APP_VERSION_OPT_CONFIG, "Server Smart App Upgrade Tracker", Form.FormType.REGULAR, true,
        new Integer[] {379, 3600, 3601, 3602, 3603, 3604, 3605, 3606},
        new com.zaldetra.arsys.server.domain.ebo.smartapptracker.impl.SmartAppUpgradeTrackerImpl.EBOInfo().getEBOProperties(),
        null, 0, null, false),
    AUDITABLE_CONFIGURATION(SystemFormCategory.CONFIGURATION, "Auditable Configuration", Form.FormType.REGULAR, false,
        new Integer[] {},
        null,
        null, 0, null, false),
    /**
     * Each of the three bundle-deploy registry constants has its own same-named category.
     * BUNDLE_DEPLOY_OBJECT_VALIDATION_LOG, by contrast, reuses the deployment-registry category.
     */
    BUNDLE_DEPLOY_BUNDLE_REGISTRY(SystemFormCategory.BUNDLE_DEPLOY_BUNDLE_REGISTRY, "BundleDeploy:BundleRegistry", Form.FormType.REGULAR, true,
        new Integer[] {379, 3279, 3280, 3281, 3282, 3285, 3286, 3294, 3295, 3296, 3297, 3298, 3302},
        new com.zaldetra.arsys.server.domain.ebo.bundle.impl.BundleDeployBundleRegistryImpl.EBOInfo().getEBOProperties(),
        "bundleDeployBundleRegistry", 1, null, false),
    BUNDLE_DEPLOY_DEPLOYMENT_REGISTRY(SystemFormCategory.BUNDLE_DEPLOY_DEPLOYMENT_REGISTRY, "BundleDeploy:DeploymentRegistry", Form.FormType.REGULAR, true,
        new Integer[] {379, 3287, 3288, 3289},
        new com.zaldetra.arsys.server.domain.ebo.bundle.impl.BundleDeployDeploymentRegistryImpl.EBOInfo().getEBOProperties(),
        "bundleDeployDeploymentRegistry", 1, null, false),
    /**
     * Uses the deployment-registry category of the constant above but has no identifying fields,
     * no entry-object properties and no definition file.
     */
    BUNDLE_DEPLOY_OBJECT_VALIDATION_LOG(SystemFormCategory.BUNDLE_DEPLOY_DEPLOYMENT_REGISTRY, "BundleDeploy:ObjectValidationLog", Form.FormType.REGULAR, false,
        new Integer[] {},
        null,
        null, 0, null, false),
    BUNDLE_DEPLOY_PACKAGE_REGISTRY(SystemFormCategory.BUNDLE_DEPLOY_PACKAGE_REGISTRY, "BundleDeploy:PackageRegistry", Form.FormType.REGULAR, true,
        new Integer[] {379, 3276, 3277, 3283, 3284, 3290, 3291, 3292, 3300, 3301, 3302, 3303, 3310},
        new com.zaldetra.arsys.server.domain.ebo.bundle.impl.BundleDeployPackageRegistryImpl.EBOInfo().getEBOProperties(),
        "bundleDeployPackageRegistry", 1, null, false),
    BUS_SEG_ENTITY_ASSOC(SystemFormCategory.GENERAL, "Business Segment-Entity Association", Form.FormType.REGULAR, true,
        new Integer[] {112, 179, 2500, 2501, 2503, 2504, 2505, 2612},
        new com.zaldetra.arsys.server.domain.ebo.businesstime.impl.BusinessTimeSegmentEntityImpl.EBOInfo().getEBOProperties(),
        null, 0, null, false),
    BUS_TIME_HOLIDAY(SystemFormCategory.GENERAL, "Business Time Holidays", Form.FormType.REGULAR, true,
        new Integer[] {180, 181, 600},
        new com.zaldetra.arsys.server.domain.ebo.businesstime.impl.BusinessTimeHolidaysImpl.EBOInfo().getEBOProperties(),
        null, 0, null, false),
    /**
     * The identifying set is a TreeSet, so getIdentifyingFields iterates in ascending numeric
     * order however the literal is written. Listing an ID twice here would keep only one copy.
     */
    BUS_TIME_SEGM(SystemFormCategory.GENERAL, "Business Time Segment", Form.FormType.REGULAR, true,
        new Integer[] {112, 179, 2300, 2301, 2302, 2303, 2304, 2305, 2306, 2307, 2308, 2309, 2310, 2311, 2312, 2313, 2314, 2315, 2316, 2317, 2318, 2319, 2320, 2321, 2322, 2323, 2324, 2325, 2341, 2400, 2401, 2402, 2403, 2411, 2412, 2413, 2414, 2418, 2419, 2422, 2423, 2425, 2428, 2429, 2430, 2431, 2433, 2435, 2436, 2437, 2438, 2439, 2440, 2441, 2442, 2443, 2444, 2445, 2446, 2447, 2449, 2453, 2457, 2458, 2462, 2464, 2466, 2467, 2468, 2471, 2480, 2481, 2482, 2483},
        new com.zaldetra.arsys.server.domain.ebo.businesstime.impl.BusinessTimeSegmentImpl.EBOInfo().getEBOProperties(),
        null, 0, null, false),
    BUS_TIME_WORKDAY(SystemFormCategory.GENERAL, "Business Time Workdays", Form.FormType.REGULAR, true,
        new Integer[] {180, 181, 620, 621, 622, 623, 624, 625, 626, 630, 631, 632, 633, 634, 635, 636, 637, 638, 639, 640, 641, 642, 643, 644, 645, 646, 647, 648, 649, 652, 653, 654, 655, 656, 657, 658, 659, 660, 661, 662, 663, 664, 665, 666, 667, 668, 820, 821, 822, 823, 824, 825, 826, 827, 828, 829, 830, 831, 832, 833},
        new com.zaldetra.arsys.server.domain.ebo.businesstime.impl.BusinessTimeWorkdaysImpl.EBOInfo().getEBOProperties(),
        null, 0, null, false),
    /**
     * The TreeSet orders by integer value, so the large ID 536870913 comes last when the set is
     * iterated, after 61001.
     */
    CHATBOT_CHANNEL(SystemFormCategory.COGNITIVE_SERVICE, "Chatbot Channel", Form.FormType.REGULAR, true,
        new Integer[] {179, 379, 1750, 1751, 61001, 536870913},
        new com.zaldetra.arsys.server.domain.ebo.chat.impl.ChatbotChannelImpl.EBOInfo().getEBOProperties(),
        "chatbotChannel", 1, null, false),
    CHATBOT_CONFIGURATION(SystemFormCategory.COGNITIVE_SERVICE, "Chatbot Configuration", Form.FormType.REGULAR, true,
        new Integer[] {123, 379, 400, 1770, 1771, 1772, 1773, 1774, 1775, 1779, 1780, 1781, 1782, 1783, 1784, 1785, 1786, 1787, 1788, 1789, 1822, 1823, 1824, 1825, 1826, 1827, 1834, 1835, 1836, 1837, 1838, 1839, 1840, 1842, 1843, 61001},
        new com.zaldetra.arsys.server.domain.ebo.chat.impl.ChatbotConfigurationImpl.EBOInfo().getEBOProperties(),
        "chatbotConfiguration", 1, null, false),
    CHATBOT_LOCALE(SystemFormCategory.COGNITIVE_SERVICE, "Chatbot Locale", Form.FormType.REGULAR, true,
        new Integer[] {123, 379, 1751, 1772, 1773, 1774, 1775, 1776, 1777, 1778, 1779, 1786, 1795},
        new com.zaldetra.arsys.server.domain.ebo.chat.impl.ChatbotLocaleImpl.EBOInfo().getEBOProperties(),
        "chatbotLocale", 1, null, false),
    CHATBOT_SKYPE_CHANNEL_UCWA_APPLICATION(SystemFormCategory.COGNITIVE_SERVICE, "Chatbot Skype Channel UCWA Application", Form.FormType.REGULAR, true,
        new Integer[] {179, 379, 1766, 1767, 1768, 1769, 1770, 1771},
        new com.zaldetra.arsys.server.domain.ebo.chat.impl.ChatbotSkypeChannelUCWAApplicationImpl.EBOInfo().getEBOProperties(),
        "chatbotSkypeChannelUcwaApplication", 1, null, false),
    /**
     * Not one per system, although it has identifying fields and entry-object properties, so its
     * duplicate-form error code is 0.
     */
    CHAT_USER_MAPPING(SystemFormCategory.COGNITIVE_SERVICE, "Chat User Mapping", Form.FormType.REGULAR, false,
        new Integer[] {1754, 1755},
        new com.zaldetra.arsys.server.domain.ebo.chat.impl.ChatUserMappingImpl.EBOInfo().getEBOProperties(),
        "chatUserMapping", 1, null, false),
    COGNITIVE_CONSUMPTION_REPORT_CONFIG(SystemFormCategory.COGNITIVE_CONSUMPTION_SERVICE, "Cognitive Consumption Report Config", Form.FormType.REGULAR, true,
        new Integer[] {179, 536870913},
        new com.zaldetra.arsys.server.domain.ebo.cognitive.impl.CognitiveConsumptionReportConfigImpl.EBOInfo().getEBOProperties(),
        null, 0, null, false),
    COGNITIVE_CONSUMPTION_REPORT_NOTIFY_HISTORY(SystemFormCategory.COGNITIVE_CONSUMPTION_SERVICE, "Cognitive Consumption Report Notify History", Form.FormType.REGULAR, false,
        new Integer[] {},
        null,
        null, 0, null, false),
    /**
     * Lists identifying fields and a definition file but has no entry-object properties, so
     * hasEboProperties is false for it.
     */
    COGNITIVE_SERVICE_CHAT_CONTEXT(SystemFormCategory.COGNITIVE_SERVICE, "Cognitive Service Chat Context", Form.FormType.REGULAR, false,
        new Integer[] {1760, 1761, 1762, 1763, 1764, 1765, 1828},
        null,
        "cognitiveServiceChatContext", 1, null, false),
    COGNITIVE_SERVICE_CHATBOT_APPLICATION(SystemFormCategory.COGNITIVE_SERVICE, "Cognitive Service Chatbot Application", Form.FormType.REGULAR, true,
        new Integer[] {179, 379, 1739, 1750, 1751, 1752, 1753, 61001},
        new com.zaldetra.arsys.server.domain.ebo.chat.impl.ChatbotApplicationImpl.EBOInfo().getEBOProperties(),
        "cognitiveServiceChatbotApplication", 1, null, false),
    COGNITIVE_SERVICE_CHATBOT_KNOWLEDGE_ARTICLE_TEMPLATE(SystemFormCategory.COGNITIVE_SERVICE, "Cognitive Service Chatbot Knowledge Article Template", Form.FormType.REGULAR, true,
        new Integer[] {179, 379, 1730, 1818, 1819},
        new com.zaldetra.arsys.server.domain.ebo.cognitive.impl.CognitiveServiceChatbotKnowledgeArticleTemplateImpl.EBOInfo().getEBOProperties(),
        "cognitiveServiceChatbotKnowledgeArticleTemplate", 1, null, false),
    COGNITIVE_SERVICE_DATA_SET_INTENT_MAPPING(SystemFormCategory.COGNITIVE_SERVICE, "Cognitive Service Data Set Intent Mapping", Form.FormType.REGULAR, true,
        new Integer[] {179, 379, 1812, 1813, 1814},
        new com.zaldetra.arsys.server.domain.ebo.cognitive.impl.CognitiveDataSetIntentMappingImpl.EBOInfo().getEBOProperties(),
        "cognitiveServiceDataSetIntentMapping", 1, null, false),
    COGNITIVE_SERVICE_INSTANCE_DESCRIPTOR(SystemFormCategory.COGNITIVE_SERVICE, "Cognitive Service Instance Descriptor", Form.FormType.REGULAR, false,
        new Integer[] {1744, 1745, 1746, 1747, 1748, 1749},
        new com.zaldetra.arsys.server.domain.ebo.cognitive.impl.CognitiveServiceInstanceDescriptorImpl.EBOInfo().getEBOProperties(),
        "cognitiveServiceInstanceDescriptor", 1, null, false),
    COGNITIVE_SERVICE_TEST_RESULTS(SystemFormCategory.COGNITIVE_SERVICE, "Cognitive Service Test Results", Form.FormType.REGULAR, false,
        new Integer[] {},
        null,
        "cognitiveServiceTestResults", 1, null, false),
    COGNITIVE_SERVICE_TRAINING_DATA_DESCRIPTOR(SystemFormCategory.COGNITIVE_SERVICE, "Cognitive Service Data Set Descriptor", Form.FormType.REGULAR, true,
        new Integer[] {379, 1731, 1734},
        new com.zaldetra.arsys.server.domain.ebo.cognitive.impl.CognitiveDataSetDescriptorImpl.EBOInfo().getEBOProperties(),
        "cognitiveServiceTrainingDataDescriptor", 1, null, false),
    COMPONENT_STATS(SystemFormCategory.SERVER, "Component Statistics", Form.FormType.REGULAR, false,
        new Integer[] {},
        null,
        null, 0, null, false),
    COMPONENT_TYPE_DEF_STATS(SystemFormCategory.SERVER, "Component Type Definition Statistics", Form.FormType.REGULAR, false,
        new Integer[] {},
        null,
        null, 0, null, false),
    CONFIGURATION_BACKUP_NAME(SystemFormCategory.CONFIGURATION, "AR System Configuration Backup Name", Form.FormType.REGULAR, false,
        new Integer[] {},
        null,
        null, 0, null, false),
    /**
     * A JOIN form whose definition file, configuration, is shared with several CONFIGURATION_
     * constants. All of them resolve to configuration.def under the system-forms directory,
     * because CONFIGURATION is not installed.
     */
    CONFIGURATION_CCI_JOIN(SystemFormCategory.CONFIGURATION, "Server Configuration CCI Join", Form.FormType.JOIN, false,
        new Integer[] {3200, 3201, 3202, 3206, 3207},
        null,
        "configuration", 1, null, false),
    CONFIGURATION_CHANGE_AUDIT(SystemFormCategory.CONFIGURATION, "Configuration Change Audit", Form.FormType.REGULAR, false,
        new Integer[] {},
        null,
        null, 0, null, false),
    /**
     * Its entry-object properties come from a class in the domain configuration package rather
     * than the server ebo package. They are still read the same way, through an EBOInfo instance.
     */
    CONFIGURATION_COMPONENT(SystemFormCategory.CONFIGURATION, "AR System Configuration Component", Form.FormType.REGULAR, true,
        new Integer[] {179, 3200, 3201, 3202, 3209, 3210},
        new com.zaldetra.arsys.domain.configuration.impl.ConfigComponentImpl.EBOInfo().getEBOProperties(),
        "configuration", 1, null, false),
    CONFIGURATION_COMPONENT_BACKUP(SystemFormCategory.CONFIGURATION, "AR System Configuration Component_Backup", Form.FormType.REGULAR, false,
        new Integer[] {},
        null,
        null, 0, null, false),
    CONFIGURATION_COMPONENT_JOIN(SystemFormCategory.CONFIGURATION, "AR System Configuration Component Setting", Form.FormType.JOIN, false,
        new Integer[] {3200, 3201, 3204, 3205, 3206, 3207},
        null,
        "configuration", 1, null, false),
    /**
     * Only two identifying fields, 3206 and 3207. The same two IDs also appear in the CCI and
     * component join constants above.
     */
    CONFIGURATION_COMPONENT_SETTING(SystemFormCategory.CONFIGURATION, "AR System Configuration Component-Setting Mapping", Form.FormType.REGULAR, true,
        new Integer[] {3206, 3207},
        new com.zaldetra.arsys.domain.configuration.impl.ConfigComponentSettingImpl.EBOInfo().getEBOProperties(),
        "configuration", 1, null, false),
    CONFIGURATION_COMPONENT_SETTING_BACKUP(SystemFormCategory.CONFIGURATION, "AR System Configuration Component Setting_Backup", Form.FormType.REGULAR, false,
        new Integer[] {},
        null,
        null, 0, null, false),
    CONFIGURATION_SETTING(SystemFormCategory.CONFIGURATION, "AR System Configuration Setting", Form.FormType.REGULAR, true,
        new Integer[] {123, 179, 3204, 3205, 3210},
        new com.zaldetra.arsys.domain.configuration.impl.ConfigSettingImpl.EBOInfo().getEBOProperties(),
        "configuration", 1, null, false),
    CONFIGURATION_SETTING_BACKUP(SystemFormCategory.CONFIGURATION, "Server Configuration Setting_Backup", Form.FormType.REGULAR, false,
        new Integer[] {},
        null,
        null, 0, null, false),
    CONNECTOR_CONFIGURATIONS(SystemFormCategory.GENERAL, "Connector Configurations", Form.FormType.REGULAR, false,
        new Integer[] {},
        null,
        null, 0, null, false),
    /**
     * CURRENCY is not installed and maps to the APP_USER internal user. Files for this form and
     * for CURRENCY_RATIOS therefore come from the system-forms directory.
     */
    CURRENCY_CODES(SystemFormCategory.CURRENCY, "AR System Currency Codes", Form.FormType.REGULAR, false,
        new Integer[] {1521, 1522, 1525},
        new com.zaldetra.arsys.domain.currency.CurrencyCodesImpl.EBOInfo().getEBOProperties(),
        "currencyCodes", 1, null, false),
    CURRENCY_RATIOS(SystemFormCategory.CURRENCY, "Server Currency Ratios", Form.FormType.REGULAR, false,
        new Integer[] {1501, 1502, 1503, 1504},
        new com.zaldetra.arsys.domain.currency.CurrencyRatioImpl.EBOInfo().getEBOProperties(),
        "currencyRatios", 1, null, false),
    CURRENT_LICENSE_USAGE(SystemFormCategory.LICENSE_COUNT, "AR System Current License Usage", Form.FormType.REGULAR, true,
        new Integer[] {2991, 2992, 2993, 2994, 2995, 2996, 2997, 2998},
        new com.zaldetra.arsys.server.domain.ebo.licenseusecurrent.impl.CurrentLicenseUseImpl.EBOInfo().getEBOProperties(),
        null, 0, null, false),
    /**
     * DATA_SOURCE is not installed. The three QUERY_DATA_SOURCE constants further down also use
     * this category, and all of them share the queryDataSource definition file.
     */
    DATA_SOURCE(SystemFormCategory.DATA_SOURCE, "Data Source", Form.FormType.REGULAR, true,
        new Integer[] {379, 70051, 70052},
        new com.zaldetra.arsys.domain.datasource.impl.DataSourceImpl.EBOInfo().getEBOProperties(),
        "dataSource", 1, null, false),
    DATA_VISUALIZATION_DEFINITION(SystemFormCategory.DATA_VISUALIZATION, "Data Visualization Definition", Form.FormType.REGULAR, true,
        new Integer[] {112, 160, 179, 41000, 41050, 41051, 41052, 41053, 41054, 41055, 61000, 61001},
        new com.zaldetra.arsys.server.domain.ebo.dvd.impl.DataVisualizationDefinitionImpl.EBOInfo().getEBOProperties(),
        null, 0, null, false),
    DEPLOYMENT_PAYLOAD(SystemFormCategory.DEPLOYMENT, "AR System Single Point Deployment Payload", Form.FormType.REGULAR, true,
        new Integer[] {49102, 49103, 49105, 49106, 49107, 49108, 49109, 49110, 49113, 49114, 49121, 49126, 49129, 49133, 49134, 49135, 49136, 49139, 49149, 49156, 49162},
        new com.zaldetra.arsys.server.domain.ebo.spd.impl.DeploymentPayloadImpl.EBOInfo().getEBOProperties(),
        null, 0, null, false),
    DEPLOYMENT_PROCESS_TYPE(SystemFormCategory.DEPLOYMENT, "Server Single Point Deployment Process Type", Form.FormType.REGULAR, true,
        new Integer[] {49119, 49131},
        new com.zaldetra.arsys.server.domain.ebo.spd.impl.DeploymentProcessTypeImpl.EBOInfo().getEBOProperties(),
        null, 0, null, false),
    DEPLOYMENT_STATUS(SystemFormCategory.DEPLOYMENT, "Server Single Point Deployment Status", Form.FormType.REGULAR, false,
        new Integer[] {},
        new com.zaldetra.arsys.server.domain.ebo.spd.impl.DeploymentStatusImpl.EBOInfo().getEBOProperties(),
        null, 0, null, false),
    DISTRIB_LOGICAL_MAPPING(SystemFormCategory.DISTRIBUTED_SERVER, "Distributed Logical Mapping", Form.FormType.REGULAR, false,
        new Integer[] {},
        null,
        null, 0, null, false),
    /**
     * Its DISTRIBUTED_SERVER category maps to the DS_USER internal user, so getUser on this
     * category returns that user's name, not the server user's.
     */
    DISTRIB_MAPPING(SystemFormCategory.DISTRIBUTED_SERVER, "Distributed Mapping", Form.FormType.REGULAR, true,
        new Integer[] {180, 181, 182, 200, 201, 202, 203, 204, 205, 206, 207, 208, 209, 210, 211, 212, 213, 214, 215, 217, 218, 219},
        new com.zaldetra.arsys.server.domain.ebo.dso.impl.DSOMapImpl.EBOInfo().getEBOProperties(),
        null, 0, null, false),
    DISTRIB_PENDING(SystemFormCategory.DISTRIBUTED_SERVER, "Distributed Pending", Form.FormType.REGULAR, true,
        new Integer[] {250, 251, 252, 253},
        new com.zaldetra.arsys.server.domain.ebo.dso.impl.DSOPendingImpl.EBOInfo().getEBOProperties(),
        null, 0, null, false),
    DISTRIB_PENDING_ERRORS(SystemFormCategory.DISTRIBUTED_SERVER, "Distributed Pending Errors", Form.FormType.REGULAR, false,
        new Integer[] {},
        null,
        null, 0, null, false),
    DISTRIB_POOL(SystemFormCategory.DISTRIBUTED_SERVER, "Distributed Pool", Form.FormType.REGULAR, false,
        new Integer[] {},
        new com.zaldetra.arsys.server.domain.ebo.dso.impl.DSOPoolImpl.EBOInfo().getEBOProperties(),
        null, 0, null, false),
    EMAIL_ASSOCIATION(SystemFormCategory.EMAIL, "AR System Email Association", Form.FormType.REGULAR, false,
        new Integer[] {},
        null,
        null, 0, null, false),
    EMAIL_ATTACHMENT(SystemFormCategory.EMAIL, "AR System Email Attachment Join", Form.FormType.JOIN, false,
        new Integer[] {},
        null,
        null, 0, null, false),
    EMAIL_CONFIGURATION(SystemFormCategory.EMAIL, "AR System Email Mailbox Configuration", Form.FormType.REGULAR, false,
        new Integer[] {},
        null,
        null, 0, null, false),
    EMAIL_MESSAGE(SystemFormCategory.EMAIL, "Server Email Messages", Form.FormType.REGULAR, false,
        new Integer[] {},
        null,
        null, 0, null, false),
    EMAIL_TEMPLATE(SystemFormCategory.EMAIL, "AR System Email Templates", Form.FormType.REGULAR, false,
        new Integer[] {},
        null,
        "emailTemplates", 1, null, false),
    ENTRY_EVENT_REGISTRATION(SystemFormCategory.GENERAL, "Entry Event Registration", Form.FormType.REGULAR, false,
        new Integer[] {},
        null,
        "entryEventRegistration", 1, null, false),
    EVENT_REPORT_RUNS(SystemFormCategory.EVENT_REPORT_RUNS, "Event Report Runs", Form.FormType.REGULAR, false,
        new Integer[] {},
        null,
        null, 0, null, false),
    FEATURE_SERVICE(SystemFormCategory.FEATURE_SERVICE, "Feature Descriptor", Form.FormType.REGULAR, false,
        new Integer[] {1770, 1771, 1772, 1870},
        new com.zaldetra.arsys.domain.feature.FeatureImpl.EBOInfo().getEBOProperties(),
        "featureDescriptor", 1, null, false),
    FTS_MANAGEMENT(SystemFormCategory.FTSMANAGEMENT, "FTS Management", Form.FormType.REGULAR, false,
        new Integer[] {},
        null,
        null, 0, null, false),
    FUNCTIONAL_ROLES(SystemFormCategory.ACCESS_CONTROL, "Functional Roles", Form.FormType.REGULAR, false,
        new Integer[] {1720, 1721, 1722},
        new com.zaldetra.arsys.domain.functionalrole.FunctionalRoleImpl.EBOInfo().getEBOProperties(),
        "functionalRoles", 1, null, false),
    GDPR_PII_JOB_INFO(SystemFormCategory.GENERAL, "PiiJobInfo", Form.FormType.REGULAR, false,
        new Integer[] {},
        null,
        "piiJobInfo", 1, null, false),
    GDPR_PII_OPERATION(SystemFormCategory.GENERAL, "AR System:PDP Operation", Form.FormType.REGULAR, false,
        new Integer[] {},
        null,
        "piiOperation", 1, null, false),
    GDPR_SEARCH_RESULT(SystemFormCategory.GENERAL, "AR System:PDP SearchResult", Form.FormType.REGULAR, false,
        new Integer[] {},
        null,
        "piiSearchResult", 1, null, false),
    GDPR_PII_OPERATION_TRACKER(SystemFormCategory.GENERAL, "PiiOperationTracker", Form.FormType.REGULAR, false,
        new Integer[] {},
        null,
        "piiOperationTracker", 1, null, false),
    GLOBAL_SEARCH_HISTORY(SystemFormCategory.MFS, "Global Search History", Form.FormType.REGULAR, false,
        new Integer[] {},
        null,
        null, 0, null, false),
    /**
     * ACCESS_CONTROL is installed. So getLocalizedFilePath("de") returns the install-forms
     * directory followed by /de/, and getDefFileName returns group.def.
     */
    GROUP(SystemFormCategory.ACCESS_CONTROL, "Group", Form.FormType.REGULAR, false,
        new Integer[] {105, 106, 107},
        new com.zaldetra.arsys.domain.group.GroupImpl.EBOInfo().getEBOProperties(),
        "group", 1, null, false),
    HEALTH_CHECK_MONITOR_BUNDLE_CONFIGURATION(SystemFormCategory.GENERAL, "Health Check Monitor Bundle Configuration", Form.FormType.REGULAR, false,
        new Integer[] {},
        new com.zaldetra.arsys.server.domain.ebo.healthcheckmonitor.impl.HealthCheckMonitorBundleConfigurationImpl.EBOInfo().getEBOProperties(),
        null, 0, null, false),
    HISTORICAL_LICENSE_USAGE(SystemFormCategory.LICENSE_COUNT, "AR System Historical License Usage", Form.FormType.REGULAR, true,
        new Integer[] {2216, 2217, 2218, 2219, 2220, 2221, 2222},
        new com.zaldetra.arsys.server.domain.ebo.licenseusehistory.impl.HistoricLicenseUseImpl.EBOInfo().getEBOProperties(),
        null, 0, null, false),
    HISTORIC_LICENSE_USAGE(SystemFormCategory.LICENSE_COUNT, "AR System Historical License Usage", Form.FormType.REGULAR, false,
        new Integer[] {},
        null,
        null, 0, null, false),
    HISTORIC_PROCESS_CONTEXT(SystemFormCategory.PROCESS, "Historic Process Context", Form.FormType.REGULAR, false,
        new Integer[] {},
        null,
        "processContext", 1, null, false),
    HISTORIC_PROCESS_CONTEXT_ATTACHMENT(SystemFormCategory.PROCESS, "Historic Process Context Attachment", Form.FormType.REGULAR, false,
        new Integer[] {},
        null,
        "processContext", 1, null, false),
    INDIRECT_ASSOCIATION_RECORD_DEFINITION(SystemFormCategory.RELATIONSHIPS, "IndirectAssociationRecordDefinition", Form.FormType.REGULAR, false,
        new Integer[] {},
        null,
        "indirectAssociationRecordDefinition", 1, null, false),
    JAVA_PLUGIN_DEPLOY_STATUS(SystemFormCategory.GENERAL, "AR System Java Plugin Deploy Status", Form.FormType.REGULAR, false,
        new Integer[] {},
        null,
        null, 0, null, false),
    LICENSE(SystemFormCategory.LICENSE, "AR System Licenses", Form.FormType.REGULAR, true,
        new Integer[] {2700, 2701, 2702, 2703, 2704, 15409},
        new com.zaldetra.arsys.domain.license.LicenseInfoImpl.EBOInfo().getEBOProperties(),
        "license", 1, null, false),
    LICENSE_PRICING_MODEL(SystemFormCategory.LICENSE, "License Pricing Model", Form.FormType.REGULAR, false,
        new Integer[] {},
        new com.zaldetra.arsys.server.domain.ebo.license.impl.LicensePricingModelImpl.EBOInfo().getEBOProperties(),
        null, 0, null, false),
    LICENSE_REPORT(SystemFormCategory.LICENSE, "License Report", Form.FormType.REGULAR, false,
        new Integer[] {},
        null,
        null, 0, null, false),
    /**
     * Each LOG_ constant has entry-object properties from its own log service class but no
     * identifying fields and no definition file. Their identifying sets are empty, not null.
     */
    LOG_ALERT(SystemFormCategory.LOG, "Alert Log", Form.FormType.REGULAR, false,
        new Integer[] {},
        new com.zaldetra.arsys.server.domain.ebo.log.impl.AlertLogServiceImpl.EBOInfo().getEBOProperties(),
        null, 0, null, false),
    LOG_ALL(SystemFormCategory.LOG, "Combined Log", Form.FormType.REGULAR, false,
        new Integer[] {},
        new com.zaldetra.arsys.server.domain.ebo.log.impl.CombinedLogServiceImpl.EBOInfo().getEBOProperties(),
        null, 0, null, false),
    LOG_API(SystemFormCategory.LOG, "API Log", Form.FormType.REGULAR, false,
        new Integer[] {},
        new com.zaldetra.arsys.server.domain.ebo.log.impl.APILogServiceImpl.EBOInfo().getEBOProperties(),
        null, 0, null, false),
    LOG_ARCHIVE(SystemFormCategory.LOG, "Archive Log", Form.FormType.REGULAR, false,
        new Integer[] {},
        new com.zaldetra.arsys.server.domain.ebo.log.impl.ArchiveLogServiceImpl.EBOInfo().getEBOProperties(),
        null, 0, null, false),
    LOG_ESCALATION(SystemFormCategory.LOG, "Escalation Log", Form.FormType.REGULAR, false,
        new Integer[] {},
        new com.zaldetra.arsys.server.domain.ebo.log.impl.EscalationLogServiceImpl.EBOInfo().getEBOProperties(),
        null, 0, null, false),
    LOG_FILTER(SystemFormCategory.LOG, "Filter Log", Form.FormType.REGULAR, false,
        new Integer[] {},
        new com.zaldetra.arsys.server.domain.ebo.log.impl.FilterLogServiceImpl.EBOInfo().getEBOProperties(),
        null, 0, null, false),
    LOG_FTS(SystemFormCategory.LOG, "FTS Log", Form.FormType.REGULAR, false,
        new Integer[] {},
        new com.zaldetra.arsys.server.domain.ebo.log.impl.FTSLogServiceImpl.EBOInfo().getEBOProperties(),
        null, 0, null, false),
    LOG_PROCESS(SystemFormCategory.LOG, "Process Log", Form.FormType.REGULAR, false,
        new Integer[] {},
        new com.zaldetra.arsys.server.domain.ebo.log.impl.ProcessLogServiceImpl.EBOInfo().getEBOProperties(),
        null, 0, null, false),
    LOG_SERVER_GROUP(SystemFormCategory.LOG, "Server Group Log", Form.FormType.REGULAR, false,
        new Integer[] {},
        new com.zaldetra.arsys.server.domain.ebo.log.impl.ServerGroupLogServiceImpl.EBOInfo().getEBOProperties(),
        null, 0, null, false),
    LOG_SERVICE(SystemFormCategory.LOG, "Service Log", Form.FormType.REGULAR, false,
        new Integer[] {},
        new com.zaldetra.arsys.server.domain.ebo.log.impl.ServiceLogServiceImpl.EBOInfo().getEBOProperties(),
        null, 0, null, false),
    LOG_SQL(SystemFormCategory.LOG, "SQL Log", Form.FormType.REGULAR, false,
        new Integer[] {},
        new com.zaldetra.arsys.server.domain.ebo.log.impl.SQLLogServiceImpl.EBOInfo().getEBOProperties(),
        null, 0, null, false),
    LOG_THREAD(SystemFormCategory.LOG, "Thread Log", Form.FormType.REGULAR, false,
        new Integer[] {},
        new com.zaldetra.arsys.server.domain.ebo.log.impl.ThreadLogServiceImpl.EBOInfo().getEBOProperties(),
        null, 0, null, false),
    LOG_USER(SystemFormCategory.LOG, "User Log", Form.FormType.REGULAR, false,
        new Integer[] {},
        new com.zaldetra.arsys.server.domain.ebo.log.impl.UserLogServiceImpl.EBOInfo().getEBOProperties(),
        null, 0, null, false),
    /**
     * Not every identifying ID is small: 301600300 and 301600301 sort after 181 in the TreeSet.
     */
    MESSAGE_CATALOG(SystemFormCategory.GENERAL, "AR System Message Catalog", Form.FormType.REGULAR, true,
        new Integer[] {150, 151, 152, 155, 156, 159, 161, 181, 301600300, 301600301},
        new com.zaldetra.arsys.server.domain.ebo.messagecatalog.impl.CatalogMessageImpl.EBOInfo().getEBOProperties(),
        "messageCatalog", 1, null, false),
    /**
     * Both message-pending constants share the messagePending definition file. MSG_PENDING is
     * installed, so their paths resolve under the install-forms directory.
     */
    MESSAGE_PENDING(SystemFormCategory.MSG_PENDING, "Message Pending", Form.FormType.REGULAR, false,
        new Integer[] {3450, 3451, 3452, 3453},
        null,
        "messagePending", 1, null, false),
    MESSAGE_PENDING_ATTACHMENT(SystemFormCategory.MSG_PENDING, "Message Pending Attachment", Form.FormType.REGULAR, false,
        new Integer[] {3454, 3455, 3456, 3460},
        null,
        "messagePending", 1, null, false),
    /**
     * Passes all fourteen arguments: no-form code 303, duplicate code 317, false, and an empty
     * primary-key array. So, unlike ten-argument constants with onePerSystem false (which get 0),
     * it reports 317 for duplicates. getPrimaryKeyFields returns a zero-length array, not null.
     */
    METADATA_ARCONTAINER(SystemFormCategory.METADATA, "Server Metadata: arcontainer", Form.FormType.VIEW, false,
        new Integer[] {},
        null,
        null, 0, null, false, 303, 317, false, new int[0]),
    /**
     * Same explicit codes and empty primary-key array as the other METADATA constants, plus
     * definition file metadataArschema. getDefFileName gives metadataArschema.def.
     */
    METADATA_ARSCHEMA(SystemFormCategory.METADATA, "AR System Metadata: arschema", Form.FormType.VIEW, false,
        new Integer[] {},
        null,
        "metadataArschema", 1, null, false, 303, 317, false, new int[0]),
    METADATA_ASSOCIATION(SystemFormCategory.METADATA, "Server Metadata: association", Form.FormType.VIEW, false,
        new Integer[] {},
        null,
        null, 0, null, false, 303, 317, false, new int[0]),
    METADATA_CHAR_MENU(SystemFormCategory.METADATA, "Server Metadata: char_menu", Form.FormType.VIEW, false,
        new Integer[] {},
        null,
        null, 0, null, false, 303, 317, false, new int[0]),
    METADATA_ESCALATION(SystemFormCategory.METADATA, "Server Metadata: escalation", Form.FormType.VIEW, false,
        new Integer[] {},
        null,
        null, 0, null, false, 303, 317, false, new int[0]),
    METADATA_FIELD(SystemFormCategory.METADATA, "AR System Metadata: field", Form.FormType.VIEW, false,
        new Integer[] {},
        null,
        "metadataField", 1, null, false, 303, 317, false, new int[0]),
    METADATA_FILTER(SystemFormCategory.METADATA, "Server Metadata: filter", Form.FormType.VIEW, false,
        new Integer[] {},
        null,
        null, 0, null, false, 303, 317, false, new int[0]),
    METADATA_SCHEMA_ARCHIVE(SystemFormCategory.METADATA, "AR System Metadata: schema_archive", Form.FormType.VIEW, false,
        new Integer[] {},
        null,
        "metadataSchemaArchive", 1, null, false, 303, 317, false, new int[0]),
    MIGRATION_GROUP_MAPPING(SystemFormCategory.MIGRATION, "Migration Group Mapping", Form.FormType.REGULAR, false,
        new Integer[] {3341, 3342, 3343, 3344},
        new com.zaldetra.arsys.server.domain.ebo.migration.impl.MigrationGroupMappingImpl.EBOInfo().getEBOProperties(),
        "migrationGroupMapping", 1, null, false),
    MONITOR(SystemFormCategory.DEPLOYMENT, "Monitor", Form.FormType.REGULAR, false,
        new Integer[] {},
        new com.zaldetra.arsys.server.domain.ebo.spd.impl.MonitorImpl.EBOInfo().getEBOProperties(),
        null, 0, null, false),
    MULTI_FORM_SEARCH(SystemFormCategory.MFS, "AR System Multi-Form Search", Form.FormType.REGULAR, false,
        new Integer[] {},
        null,
        null, 0, null, false),
    NEW_APP_STATS(SystemFormCategory.SERVER, "New Application Statistics", Form.FormType.REGULAR, false,
        new Integer[] {},
        null,
        null, 0, null, false),
    /**
     * Gets its entry-object properties from a static getEBOProperties call, not from an EBOInfo
     * instance. The call still runs during enum initialization.
     */
    NEW_APP_STATS_CONF(SystemFormCategory.SERVER, "New Application Statistics Configuration", Form.FormType.REGULAR, true,
        new Integer[] {58020},
        com.zaldetra.arsys.server.domain.statistics.ararm.data.form.StatisticsConfigurationEntryImpl.getEBOProperties(),
        null, 0, null, false),
    OAUTH_CONFIGURATION(SystemFormCategory.OAUTH_SERVICE, "OAuth Configuration", Form.FormType.REGULAR, false,
        new Integer[] {1780, 1781, 1782, 1783, 1784, 1785},
        new com.zaldetra.arsys.server.domain.ebo.oauth.impl.OAuthConfigurationImpl.EBOInfo().getEBOProperties(),
        "oauthConfiguration", 1, null, false),
    OAUTH_TOKEN_MAPPING(SystemFormCategory.OAUTH_SERVICE, "OAuth Token Mapping", Form.FormType.REGULAR, false,
        new Integer[] {1790, 1791, 1792},
        new com.zaldetra.arsys.server.domain.ebo.oauth.impl.OAuthTokenMappingImpl.EBOInfo().getEBOProperties(),
        "oauthTokenMapping", 1, null, false),
    /**
     * Builds EBOProperties inline from an implementing class, the value 44052 (also one of its
     * identifying fields), null, and a field list. That list holds every identifying field plus 1,
     * 6 and 7.
     */
    OBJECT_CACHE_ACCESS_STATS(SystemFormCategory.SERVER, "Object Cache Access Statistics", Form.FormType.REGULAR, false,
        new Integer[] {44051, 44052, 44053, 44054},
        new EBOProperties(com.zaldetra.arsys.server.domain.ebo.serverstatistics.impl.CacheStatisticsImpl.class, 44052, null,
            java.util.Arrays.asList(1, 6, 7, 44051, 44052, 44053, 44054)),
        "objectCacheAccessStats", 1, null, false),
    /**
     * FOUNDATION is installed, so this form's files come from the install-forms directory. Two of
     * its identifying IDs are above 300 million and sort last.
     */
    ORGANIZATION(SystemFormCategory.FOUNDATION, "Organization", Form.FormType.REGULAR, true,
        new Integer[] {179, 301138500, 304405391, 304405401, 304406061},
        new com.zaldetra.arsys.server.domain.ebo.organization.impl.OrganizationImpl.EBOInfo().getEBOProperties(),
        null, 0, null, false),
    OVERLAY_GROUP(SystemFormCategory.GENERAL, "AR System Overlay Group", Form.FormType.REGULAR, true,
        new Integer[] {1400, 1401},
        new com.zaldetra.arsys.domain.overlay.OverlayGroupImpl.EBOInfo().getEBOProperties(),
        "overlayGroup", 1, null, false),
    PROCESS_ACT_HI_PROCINST(SystemFormCategory.PROCESS, "ACT_HI_PROCINST", Form.FormType.REGULAR, false,
        new Integer[] {},
        null,
        null, 0, null, false),
    PROCESS_CONTEXT(SystemFormCategory.PROCESS, "Process Context", Form.FormType.REGULAR, false,
        new Integer[] {},
        null,
        "processContext", 1, null, false),
    PROCESS_CONTEXT_ATTACHMENT(SystemFormCategory.PROCESS, "Process Context Attachment", Form.FormType.REGULAR, false,
        new Integer[] {},
        null,
        "processContext", 1, null, false),
    PROGRESS_BAR_WIDGET_MAPPING(SystemFormCategory.GENERAL, "Progress Bar Widget Mapping", Form.FormType.REGULAR, false,
        new Integer[] {},
        new com.zaldetra.arsys.server.domain.ebo.pbw.impl.ProgressBarWidgetMappingImpl.EBOInfo().getEBOProperties(),
        null, 0, null, false),
    PUBLISHED_CHAT_DEFINITION(SystemFormCategory.COGNITIVE_SERVICE, "Published Chat Definition", Form.FormType.REGULAR, false,
        new Integer[] {},
        null,
        "publishedChatDefinition", 1, null, false),
    QUERY_DATA_SOURCE(SystemFormCategory.DATA_SOURCE, "QueryDataSource", Form.FormType.REGULAR, false,
        new Integer[] {},
        null,
        "queryDataSource", 1, null, false),
    QUERY_DATA_SOURCE_FORMS(SystemFormCategory.DATA_SOURCE, "QueryDataSourceForms", Form.FormType.REGULAR, false,
        new Integer[] {},
        null,
        "queryDataSource", 1, null, false),
    QUERY_DATA_SOURCE_FORM_FIELDS(SystemFormCategory.DATA_SOURCE, "QueryDataSourceFormFields", Form.FormType.REGULAR, false,
        new Integer[] {},
        null,
        "queryDataSource", 1, null, false),
    REPORT(SystemFormCategory.REPORT, "Report", Form.FormType.REGULAR, false,
        new Integer[] {},
        null,
        null, 0, null, false),
    REPORTED_ERRORS(SystemFormCategory.ERROR_REPORTING, "Reported Errors", Form.FormType.REGULAR, false,
        new Integer[] {},
        null,
        null, 0, null, false),
    RESOURCE_DEF(SystemFormCategory.GENERAL, "Resource Definition", Form.FormType.REGULAR, false,
        new Integer[] {},
        null,
        "resourceDefinition", 1, null, false),
    RLS_AUTO_DISCOVERY(SystemFormCategory.GENERAL, "AR System:RLS Autodiscovery", Form.FormType.REGULAR, true,
        new Integer[] {49801, 49802, 49803, 49804, 49805},
        new com.zaldetra.arsys.server.domain.ebo.rls.impl.RLSAutoDiscoveryImpl.EBOInfo().getEBOProperties(),
        "rlsAutoDiscovery", 1, null, false),
    RLS_MIGRATION_PENDING(SystemFormCategory.GENERAL, "RLS Migration Pending", Form.FormType.REGULAR, true,
        new Integer[] {49601, 49602, 49604, 49605, 49606, 49607, 49608},
        new com.zaldetra.arsys.server.domain.ebo.rls.impl.RLSMigrationPendingImpl.EBOInfo().getEBOProperties(),
        "rlsMigrationPending", 1, null, false),
    ROLE_MAPPING(SystemFormCategory.ACCESS_CONTROL, "Roles", Form.FormType.REGULAR, true,
        new Integer[] {1700, 1701, 1702, 2001, 2002, 301600300},
        new com.zaldetra.arsys.server.domain.ebo.role.impl.RoleImpl.EBOInfo().getEBOProperties(),
        "roleMapping", 1, null, false),
    SERVICE_FAILOVER_INTERFACE(SystemFormCategory.SERVER_GROUP, "AR System Service Failover Interface", Form.FormType.REGULAR, false,
        new Integer[] {1431, 1432, 1433, 1438},
        null,
        "serviceFailoverInterface", 1, null, false),
    SERVICE_FAILOVER_RANKING(SystemFormCategory.SERVER_GROUP, "AR System Service Failover Ranking", Form.FormType.REGULAR, true,
        new Integer[] {1440, 1441, 1442, 1443},
        new com.zaldetra.arsys.server.domain.ebo.failover.impl.FailoverRankingImpl.EBOInfo().getEBOProperties(),
        "serviceFailoverRanking", 1, null, false),
    SERVICE_FAILOVER_WHITEBOARD(SystemFormCategory.SERVER_GROUP, "AR System Service Failover Whiteboard", Form.FormType.REGULAR, true,
        new Integer[] {1434, 1435, 1436, 1437, 1439},
        new com.zaldetra.arsys.server.domain.ebo.failover.impl.FailoverWhiteboardImpl.EBOInfo().getEBOProperties(),
        "serviceFailoverWhiteboard", 1, null, false),
    SERVICE_STATISTICS(SystemFormCategory.SERVER, "AR System Service Statistics", Form.FormType.REGULAR, false,
        new Integer[] {},
        null,
        null, 0, null, false),
    SERVICE_STATISTICS_CONFIGURATION(SystemFormCategory.SERVER, "AR System Service Statistics Configuration", Form.FormType.REGULAR, true,
        new Integer[] {112, 59079},
        new com.zaldetra.arsys.server.domain.ebo.servicestatconfig.impl.ServiceStatConfigImpl.EBOInfo().getEBOProperties(),
        null, 0, null, false),
    SHARE_APP_PROPERTIES(SystemFormCategory.GENERAL, "SHARE:Application_Properties", Form.FormType.REGULAR, false,
        new Integer[] {},
        null,
        null, 0, null, false),
    /**
     * One per system but with no entry-object properties. hasEboProperties is false for it, while
     * its duplicate-form error code is 317.
     */
    SMART_APP_LICENSE(SystemFormCategory.SMART_APP_LICENSE, "AR System Application Licenses", Form.FormType.REGULAR, true,
        new Integer[] {2231, 2232, 2233, 2234},
        null,
        "smartAppLicense", 1, null, false),
    SUPPORTED_SYSTEM_LOCALES(SystemFormCategory.GENERAL, "Supported System Locales", Form.FormType.REGULAR, true,
        new Integer[] {179, 379, 56100, 56101},
        new com.zaldetra.arsys.server.domain.ebo.supportedsystemlocale.impl.SupportedSystemLocaleImpl.EBOInfo().getEBOProperties(),
        "supportedSystemLocales", 1, null, false),
    SUPPORT_USER_MAPPING(SystemFormCategory.ERROR_REPORTING, "Support User Mapping", Form.FormType.REGULAR, false,
        new Integer[] {},
        null,
        null, 0, null, false),
    SURVEY_COMPONENT_WIDGET_MAPPING(SystemFormCategory.GENERAL, "Survey Component Widget Mapping", Form.FormType.REGULAR, false,
        new Integer[] {},
        new com.zaldetra.arsys.server.domain.ebo.surveycomponent.impl.SurveyComponentWidgetMappingImpl.EBOInfo().getEBOProperties(),
        null, 0, null, false),
    /**
     * One per system with five identifying fields. The SERVER category is not installed, so files
     * come from the system-forms directory.
     */
    SVR_EVENT(SystemFormCategory.SERVER, "Server Events", Form.FormType.REGULAR, true,
        new Integer[] {800, 801, 802, 803, 804},
        new com.zaldetra.arsys.server.domain.ebo.serverevent.impl.ServerEventImpl.EBOInfo().getEBOProperties(),
        null, 0, null, false),
    SVR_GROUP_OP_RANK(SystemFormCategory.SERVER_GROUP, "AR System Server Group Operation Ranking", Form.FormType.REGULAR, true,
        new Integer[] {731, 732, 733, 734, 737, 738, 739, 740},
        new com.zaldetra.arsys.server.domain.ebo.servergroup.impl.ServerGroupOperationRankingImpl.EBOInfo().getEBOProperties(),
        "svrGroupOpRank", 1, null, false),
    /**
     * Like the other identifying arrays, this long list is copied into a TreeSet, so any ID listed
     * twice would collapse into one entry.
     */
    SVR_STATS(SystemFormCategory.SERVER, "Server Statistics", Form.FormType.REGULAR, true,
        new Integer[] {900, 902, 903, 904, 905, 906, 907, 908, 909, 910, 911, 912, 913, 914, 915, 916, 917, 918, 919, 920, 921, 922, 923, 924, 925, 926, 927, 928, 929, 930, 931, 932, 933, 934, 935, 936, 937, 938, 939, 940, 941, 942, 943, 944, 945, 946, 947, 948, 949, 950, 951, 952, 953, 954, 955, 957, 958, 959, 960, 961, 962, 963, 964, 965, 966, 967, 968, 969, 970, 971, 972, 973, 974, 975, 976},
        new com.zaldetra.arsys.server.domain.ebo.serverstatistics.impl.ServerStatisticsImpl.EBOInfo().getEBOProperties(),
        null, 0, null, false),
    SVR_STATS_LONG_API(SystemFormCategory.SERVER, "Server Statistics Longest API", Form.FormType.REGULAR, false,
        new Integer[] {},
        null,
        null, 0, null, false),
    SVR_STATS_LONG_SQL(SystemFormCategory.SERVER, "Server Statistics Longest SQL", Form.FormType.REGULAR, false,
        new Integer[] {},
        null,
        null, 0, null, false),
    TAG(SystemFormCategory.GENERAL, "Tag", Form.FormType.REGULAR, false,
        new Integer[] {},
        null,
        "tag", 1, null, false),
    /**
     * Sits in the LICENSE category even though the TAG and TAG_MAPPING constants nearby use
     * GENERAL. Its files therefore follow the LICENSE category's directory choice, which here is
     * also the system-forms directory.
     */
    TAGS(SystemFormCategory.LICENSE, "Tags", Form.FormType.REGULAR, true,
        new Integer[] {2730, 2731, 2732},
        new com.zaldetra.arsys.server.domain.ebo.licensetag.impl.TagImpl.EBOInfo().getEBOProperties(),
        null, 0, null, false),
    TAG_MAPPING(SystemFormCategory.GENERAL, "TagMapping", Form.FormType.REGULAR, false,
        new Integer[] {},
        null,
        "tagMapping", 1, null, false),
    TELEMETRY_NOTIFICATION_CONFIG(SystemFormCategory.TELEMETRY_SERVICE, "Telemetry Notification Config", Form.FormType.REGULAR, true,
        new Integer[] {179, 70001},
        new com.zaldetra.arsys.domain.telemetry.impl.NotificationConfigImpl.EBOInfo().getEBOProperties(),
        "telemetryNotificationConfig", 1, null, false),
    TELEMETRY_NOTIFICATION_HISTORY(SystemFormCategory.TELEMETRY_SERVICE, "Telemetry Notification History", Form.FormType.REGULAR, false,
        new Integer[] {},
        null,
        "telemetryNotificationHistory", 1, null, false),
    TENANT(SystemFormCategory.GENERAL, "AR System Tenant", Form.FormType.REGULAR, false,
        new Integer[] {1470, 1471},
        new com.zaldetra.arsys.domain.tenant.impl.TenantImpl.EBOInfo().getEBOProperties(),
        "tenant", 1, null, false),
    THEME_CONTENT(SystemFormCategory.THEME_CONTENT, "AR System Administration: ThemeContent", Form.FormType.REGULAR, false,
        new Integer[] {41201, 41202, 70064},
        new com.zaldetra.arsys.domain.theme.impl.ThemeImpl.EBOInfo().getEBOProperties(),
        "themeContent", 1, null, false),
    /**
     * ACCESS_CONTROL is installed. This form's user.def file is looked for under the install-forms
     * directory, for example the install directory followed by /en/user.def via
     * getDefaultFilePath.
     */
    USER(SystemFormCategory.ACCESS_CONTROL, "User", Form.FormType.REGULAR, false,
        new Integer[] {101, 102, 104},
        new com.zaldetra.arsys.domain.user.UserImpl.EBOInfo().getEBOProperties(),
        "user", 1, null, false),
    USER_LICENSE_DETAIL(SystemFormCategory.LICENSE, "User License Detail", Form.FormType.REGULAR, false,
        new Integer[] {},
        null,
        null, 0, null, false),
    USER_LICENSE_RELATIONSHIP(SystemFormCategory.LICENSE, "User License Relationship", Form.FormType.REGULAR, false,
        new Integer[] {},
        null,
        null, 0, null, false),
    USER_PREF(SystemFormCategory.PREFERENCE, "AR System User Preference", Form.FormType.REGULAR, false,
        new Integer[] {},
        null,
        null, 0, null, false),
    USER_PREFERENCE(SystemFormCategory.USER_PREFERENCE, "User Preference", Form.FormType.REGULAR, false,
        new Integer[] {70061, 70062, 70063},
        null,
        "userPreference", 1, null, false),
    /**
     * VERSION_CONTROL_LABELING maps to the VERSION_CONTROL_USER internal user's name. The same
     * goes for the VERSION_CONTROL category of the modification log and reservation constants.
     */
    VERSION_CONTROL_LABEL(SystemFormCategory.VERSION_CONTROL_LABELING, "Server Version Control: Label", Form.FormType.REGULAR, true,
        new Integer[] {2861},
        new com.zaldetra.arsys.server.domain.ebo.objectversion.impl.LabelImpl.EBOInfo().getEBOProperties(),
        "versionControlLabel", 1, null, false),
    VERSION_CONTROL_LABELED_OBJECT(SystemFormCategory.VERSION_CONTROL_LABELING, "Server Version Control: Labeled Object", Form.FormType.REGULAR, true,
        new Integer[] {2870, 2871},
        new com.zaldetra.arsys.server.domain.ebo.objectversion.impl.LabeledObjectImpl.EBOInfo().getEBOProperties(),
        null, 0, null, false),
    VERSION_CONTROL_MODIFICATION_LOG(SystemFormCategory.VERSION_CONTROL, "AR System Version Control: Object Modification Log", Form.FormType.REGULAR, true,
        new Integer[] {2820, 2821, 2823, 2825, 2826, 2828, 2829, 2830, 2831, 2832, 2833, 2834, 2835, 2836, 2837},
        new com.zaldetra.arsys.server.domain.ebo.objectversion.impl.ObjectModificationLogImpl.EBOInfo().getEBOProperties(),
        null, 0, null, false),
    VERSION_CONTROL_RESERVATION(SystemFormCategory.VERSION_CONTROL, "AR System Version Control: Object Reservation", Form.FormType.REGULAR, false,
        new Integer[] {},
        new com.zaldetra.arsys.server.domain.ebo.objectversion.impl.ObjectReservationImpl.EBOInfo().getEBOProperties(),
        null, 0, null, false),
    VERSION_CONTROL_RESERVATION_EXT(SystemFormCategory.VERSION_CONTROL, "AR System Version Control: Object Reservation Ext", Form.FormType.REGULAR, false,
        new Integer[] {},
        new com.zaldetra.arsys.server.domain.ebo.objectversion.impl.ObjectReservationExtImpl.EBOInfo().getEBOProperties(),
        null, 0, null, false),
    VERSION_CONTROL_RESERVATION_LABEL(SystemFormCategory.VERSION_CONTROL_LABELING, "AR System Version Control: Object Reservation Label", Form.FormType.REGULAR, false,
        new Integer[] {},
        new com.zaldetra.arsys.server.domain.ebo.objectversion.impl.ObjectReservationLabelImpl.EBOInfo().getEBOProperties(),
        null, 0, null, false),
    /**
     * Webhook forms share the WEBHOOK category, but only WEBHOOK and
     * WEBHOOK_CALLBACK_PROCESSOR_CONFIGURATION name definition files.
     */
    WEBHOOK(SystemFormCategory.WEBHOOK, "Webhook", Form.FormType.REGULAR, true,
        new Integer[] {49701, 49702, 49703, 49704, 49705, 49706, 49708, 49709, 49710, 49711, 49712, 49713, 49715, 49716, 49717, 49718, 49719, 49720, 49721, 49722, 49723, 49724, 49725},
        new com.zaldetra.arsys.domain.webhook.impl.WebhookImpl.EBOInfo().getEBOProperties(),
        "webhook", 1, null, false),
    WEBHOOK_CALLBACK_PROCESSOR_CONFIGURATION(SystemFormCategory.WEBHOOK, "Webhook Callback Processor Configuration", Form.FormType.REGULAR, false,
        new Integer[] {56600, 56601, 56602, 56603},
        new com.zaldetra.arsys.server.domain.ebo.webhook.consumer.impl.WebhookCallbackProcessorConfigurationImpl.EBOInfo().getEBOProperties(),
        "webhookCallbackProcessorConfiguration", 1, null, false),
    WEBHOOK_PENDING(SystemFormCategory.WEBHOOK, "Webhook Pending", Form.FormType.REGULAR, true,
        new Integer[] {49731, 49732, 49733, 49734, 49735},
        new com.zaldetra.arsys.server.domain.ebo.webhook.impl.WebhookPendingImpl.EBOInfo().getEBOProperties(),
        null, 0, null, false),
    WEBHOOK_PENDING_ATTACHMENT(SystemFormCategory.WEBHOOK, "Webhook Pending Attachment", Form.FormType.REGULAR, false,
        new Integer[] {},
        null,
        null, 0, null, false),
    WEBHOOK_PENDING_ATTACHMENT_ERROR(SystemFormCategory.WEBHOOK, "Webhook Pending Attachment Error", Form.FormType.REGULAR, false,
        new Integer[] {},
        null,
        null, 0, null, false),
    WEBHOOK_PENDING_ERROR(SystemFormCategory.WEBHOOK, "Webhook Pending Error", Form.FormType.REGULAR, false,
        new Integer[] {},
        null,
        null, 0, null, false),
    WEB_API_CONNECTION(SystemFormCategory.WEB_API_SERVICE, "WebAPI Connection", Form.FormType.REGULAR, false,
        new Integer[] {179, 70030, 70031, 70032, 70033, 70034},
        new com.zaldetra.arsys.domain.webapi.impl.WebApiConnectionImpl.EBOInfo().getEBOProperties(),
        "webApiConnection", 1, null, false),
    WEB_SERVICE_REGISTRY_QUERY(SystemFormCategory.WEB_SERVICE, "AR System WebService Registry Query", Form.FormType.REGULAR, false,
        new Integer[] {},
        null,
        null, 0, null, false),
    /**
     * The inline field list starts with 1 through 8, then 15, then every identifying field of this
     * constant. The second EBOProperties argument, 44001, is also the smallest identifying ID
     * after 179.
     */
    JDBC_GENERIC_DB_FUNCTIONS(SystemFormCategory.GENERAL, "AR System JDBC:Generic Db Functions", Form.FormType.REGULAR, true,
        new Integer[] {179, 44001, 44002, 44003, 44004, 44008, 44010, 44011, 44012, 44013, 44014, 44015, 44016, 44017, 44018, 44019, 44020},
        new EBOProperties(com.zaldetra.arsys.server.domain.ebo.jdbc.impl.JDBCFunctionImpl.class, 44001, null,
            java.util.Arrays.asList(1, 2, 3, 4, 5, 6, 7, 8, 15, 179, 44001, 44002, 44003, 44004, 44008, 44010, 44011, 44012, 44013, 44014, 44015, 44016, 44017, 44018, 44019, 44020)),
        "jdbcGenericDbFunctions", 1, null, false),
    /**
     * Last constant. The semicolon on the next line ends the constant list, so a new constant goes
     * before it, with a comma after this entry.
     */
    ADMIN_SETTINGS(SystemFormCategory.CONFIGURATION, "AppGlobalConfigComponentBase", Form.FormType.REGULAR, true,
        new Integer[] {3200, 3251, 3255, 61001, 61002},
        null,
        "adminSettings", 1, null, false)
    ;

    /**
     * Enum representing possible SystemForms Categories.
     */
    public static enum SystemFormCategory {
        /**
         * Installed flag true. Forms in this category resolve their files under the install-forms
         * directory, and getUser returns the ARSERVER internal user's name.
         */
        ACCESS_CONTROL(true, InternalUsers.ARSERVER),
        /**
         * Maps to the notifier internal user. Both alert constants resolve files under the
         * system-forms directory.
         */
        ALERT(false, InternalUsers.NOTIFIER_USER),
        APPLICATION(false, InternalUsers.APP_USER),
        APP_DATA_OBJECT(true, InternalUsers.ARSERVER),
        APP_ENCAPSULATION(false, InternalUsers.APP_USER),
        CONFIGURATION(false, InternalUsers.ARSERVER),
        CURRENCY(false, InternalUsers.APP_USER),
        DATA_VISUALIZATION(true, InternalUsers.ARSERVER),
        /**
         * The only category mapped to DS_USER, and it is used by the five DISTRIB_ constants.
         */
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
        /**
         * This category and VERSION_CONTROL_LABELING are the ones mapped to VERSION_CONTROL_USER.
         */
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
        /**
         * Last category. The semicolon ends the list, so a new category goes before it, with a
         * comma after MIGRATION.
         */
        MIGRATION(false, InternalUsers.ARSERVER);

        /**
         * Read directly by the outer enum's getLocalizedFilePath and getDefaultFilePath, since no
         * getter exists. True selects the install-forms directory, false selects the system-forms
         * directory.
         */
        final private boolean isInstalled;
        /**
         * Holds the user's name string, not the InternalUsers value. It is resolved once, when the
         * category enum is initialized.
         */
        private String user;

        /**
         * Calls getName on the passed user right away, so each category entry needs a non-null
         * InternalUsers value or enum initialization fails.
         */
        private SystemFormCategory(boolean isInstalled, InternalUsers user) {
            this.isInstalled = isInstalled;
            this.user = user.getName();
        }

        /**
         * Returns the name captured in the constructor, for example the DS_USER name for
         * DISTRIBUTED_SERVER.
         */
        public String getUser() {
            return user;
        }

    }

    /**
     * Decides which directory the path getters use, through the category's installed flag.
     */
    private SystemFormCategory category;
    private String defaultName;
    /**
     * In this list, REGULAR for most constants, JOIN for four, and VIEW for the METADATA ones.
     */
    private Form.FormType formType;
    /**
     * Also picks the duplicate-form error code in the eleven-argument constructor, unless a
     * constant passes that code explicitly.
     */
    private boolean onePerSystem;
    /**
     * A TreeSet built in the full constructor, so it is sorted ascending with no duplicates, and
     * it is empty rather than null when no IDs are given.
     */
    private Set<Integer> identifyingFields;
    /**
     * Null for many constants. hasEboProperties tests exactly this reference.
     */
    private EBOProperties eboProperties;
    /**
     * Base name without extension. getDefFileName and getFormViewFileName append their suffixes to
     * it, and both return null when it is null.
     */
    private String defFileName;
    private String dataFileName;
    /**
     * Here, 1 on entries that name a definition file and 0 on those that don't.
     */
    private int defVersion;
    private boolean isFloatingLicenseExempt;
    /**
     * Filled from the constructor parameter errorCodeTooManyForms: 317 or 0 by default, or
     * whatever a constant passes explicitly.
     */
    private int errorCodeDupForms;
    /**
     * Defaults to 303 through the ten-argument constructor.
     */
    private int errorCodeNoForm;
    private boolean ignoreFormTypeForDupIdentification;
    /**
     * Null unless a constant passes the full argument list. The METADATA constants pass an empty
     * array.
     */
    private int[] primaryKeyFields;

    /**
     * Ten-argument form used by most constants. The argument order is definition file name,
     * definition version, then data file name, so ALIAS_MAPPING's "aliasMapping", 1, null sets the
     * file name, the version 1 and a null data file name.
     */
    private SystemFormType(SystemFormCategory category, String defaultName, Form.FormType formType, boolean onePerSystem,
        Integer[] identifyingFields, EBOProperties eboProperties, String defFileName, int defVersion,
        String dataFileName, boolean isFloatingLicenseExempt) {
        // Supplies 303 as the no-form error code before delegating.
        this(category, defaultName, formType, onePerSystem, identifyingFields, eboProperties, defFileName, defVersion,
            dataFileName, isFloatingLicenseExempt, 303);
    }

    /**
     * Derives the duplicate-form code from onePerSystem. For example, ALIAS_MAPPING (true) gets
     * 317 and AP_FORM (false) gets 0.
     */
    private SystemFormType(SystemFormCategory category, String defaultName, Form.FormType formType, boolean onePerSystem,
        Integer[] identifyingFields, EBOProperties eboProperties, String defFileName, int defVersion,
        String dataFileName, boolean isFloatingLicenseExempt, int errorCodeNoForm) {
        this(category, defaultName, formType, onePerSystem, identifyingFields, eboProperties, defFileName, defVersion,
            dataFileName, isFloatingLicenseExempt, errorCodeNoForm, onePerSystem
            ? 317 : 0);
    }

    /**
     * Supplies false for ignoring the form type when identifying duplicates.
     */
    private SystemFormType(SystemFormCategory category, String defaultName, Form.FormType formType, boolean onePerSystem,
        Integer[] identifyingFields, EBOProperties eboProperties, String defFileName, int defVersion,
        String dataFileName, boolean isFloatingLicenseExempt, int errorCodeNoForm, int errorCodeTooManyForms) {
        this(category, defaultName, formType, onePerSystem, identifyingFields, eboProperties, defFileName, defVersion,
            dataFileName, isFloatingLicenseExempt, errorCodeNoForm, errorCodeTooManyForms, false);
    }

    /**
     * Supplies null for the primary key fields, which is why getPrimaryKeyFields returns null for
     * every constant that does not pass them.
     */
    private SystemFormType(SystemFormCategory category, String defaultName, Form.FormType formType, boolean onePerSystem,
        Integer[] identifyingFields, EBOProperties eboProperties, String defFileName, int defVersion,
        String dataFileName, boolean isFloatingLicenseExempt, int errorCodeNoForm, int errorCodeTooManyForms,
        boolean ignoreFormTypeForDupIdentification) {
        this(category, defaultName, formType, onePerSystem, identifyingFields, eboProperties, defFileName, defVersion,
            dataFileName, isFloatingLicenseExempt, errorCodeNoForm, errorCodeTooManyForms,
            ignoreFormTypeForDupIdentification, null);
    }

    /**
     * Full constructor that every other overload ends in. It copies the identifying IDs and stores
     * all other arguments as given.
     */
    private SystemFormType(SystemFormCategory category, String defaultName, Form.FormType formType, boolean onePerSystem,
        Integer[] identifyingFields, EBOProperties eboProperties, String defFileName, int defVersion,
        String dataFileName, boolean isFloatingLicenseExempt, int errorCodeNoForm, int errorCodeTooManyForms,
        boolean ignoreFormTypeForDupIdentification, int[] primaryKeyFields) {

        this.category = category;
        this.defaultName = defaultName;
        this.formType = formType;
        this.onePerSystem = onePerSystem;
        // Copying into a TreeSet sorts the IDs and drops repeats, so {5, 1, 5} becomes [1, 5]. A
        // null array throws from the loop, and a null element throws from TreeSet.add, since
        // natural ordering cannot compare null.
        this.identifyingFields = new TreeSet<Integer>();
        for (Integer field : identifyingFields) {
            this.identifyingFields.add(field);
        }
        // The properties object is stored by reference, so this constant and its caller share the
        // same instance.
        this.eboProperties = eboProperties;
        this.defVersion = defVersion;
        this.defFileName = defFileName;
        this.dataFileName = dataFileName;
        this.isFloatingLicenseExempt = isFloatingLicenseExempt;
        // The no-form code and the duplicate code arrive as separate parameters. The duplicate
        // code is stored under the field name errorCodeDupForms.
        this.errorCodeNoForm = errorCodeNoForm;
        this.errorCodeDupForms = errorCodeTooManyForms;
        this.ignoreFormTypeForDupIdentification = ignoreFormTypeForDupIdentification;
        // The array is stored by reference. The METADATA constants each pass their own new
        // zero-length array.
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
     * Returns the set held by the constant itself. Because each constant exists only once, any
     * change a caller makes to it is seen by every later caller.
     */
    public Set<Integer> getIdentifyingFields() {
        return identifyingFields;
    }

    public EBOProperties getEboProperties() {
        return eboProperties;
    }

    /**
     * True exactly when the stored properties reference is non-null.
     */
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

    /**
     * These statics are initialized after all enum constants have been built, so a constructor
     * must not read them; during construction they are still null. Neither field is final.
     */
    private static String defExtention = ".def";

    private static String xmlDefExtention = ".xml";

    /**
     * Appends .def to the base name. For example, "tag" becomes "tag.def", and a null base name
     * gives null.
     */
    public String getDefFileName() {
        if (defFileName != null) {
            return defFileName + defExtention;
        }
        return null;
    }

    /**
     * Inserts _view before the extension. For example, "approval" becomes "approval_view.def", and
     * a null base name gives null.
     */
    public String getFormViewFileName() {
        if (defFileName != null) {
            return defFileName + "_view" + defExtention;
        }
        return null;
    }

    /**
     * Static, so it can be applied to any name, for example the result of getDefFileName or
     * getFormViewFileName. A null argument throws on the first endsWith call.
     */
    public static String getAlternativeFileName(String originalName) {
        // Swap only the trailing extension
        if (originalName.endsWith(defExtention)) {
            // Strips the four-character .def suffix and appends .xml. For "group.def" (length 9),
            // this keeps "group" and returns "group.xml".
            return originalName.substring(0, originalName.length() - defExtention.length()) + xmlDefExtention;
        } else if (originalName.endsWith(xmlDefExtention)) {
            // Reverse case: "group.xml" loses its four-character suffix and becomes "group.def". A
            // name can't end with both extensions, so the order of the two tests does not matter.
            return originalName.substring(0, originalName.length() - xmlDefExtention.length()) + defExtention;
        }
        // Any other name comes back unchanged, for example "notes.txt". The matching is
        // case-sensitive, so "GROUP.DEF" is also returned as is.
        return originalName;
    }

    /**
     * Returned exactly as the constructor received it, with no extension added, unlike the
     * definition file name.
     */
    public String getDataFileName() {
        return dataFileName;
    }

    public boolean isFloatingLicenseExempt() {
        return isFloatingLicenseExempt;
    }

    /**
     * 317 for one-per-system constants and for the METADATA constants, which pass it explicitly,
     * and 0 for the rest.
     */
    public int getErrorCodeDupForms() {
        return errorCodeDupForms;
    }

    /**
     * 303 for every constant, whether it comes from the ten-argument default or the explicit value
     * in the METADATA constants.
     */
    public int getErrorCodeNoForm() {
        return errorCodeNoForm;
    }

    /**
     * False unless a constant passes true in the full argument list. None of the constants listed
     * here do.
     */
    public boolean isIgnoreFormTypeForDupIdentification() {
        return ignoreFormTypeForDupIdentification;
    }

    /**
     * Returns the stored array itself, so a caller must handle null for most constants and a
     * zero-length array for the METADATA ones.
     */
    public int[] getPrimaryKeyFields() {
        return primaryKeyFields;
    }

    /**
     * Asks ConfigurationFileFinder for the directory on every call, so the result follows whatever
     * the finder returns at that time. For example, locale "fr" on a GENERAL form gives the
     * system-forms directory followed by /fr/, and a null locale is concatenated as the text
     * "null".
     */
    public String getLocalizedFilePath(String locale) {
        // The empty starting value is always replaced, since both branches below assign a
        // directory.
        String dir = "";

        // Comparing to true is the same as testing the flag. The installed flag lives on the
        // category, not on the form constant.
        if (category.isInstalled == true) {
            dir = ConfigurationFileFinder.getInstallFormsDirectory();
        } else {
            dir = ConfigurationFileFinder.getSystemFormsDirectory();
        }
        // The trailing slash lets a caller append a file name directly. For example, the path for
        // locale fr plus getDefFileName for TAG gives the directory, then /fr/tag.def.
        return dir + "/" + locale + "/";
    }

    /**
     * Same directory choice as getLocalizedFilePath but with the locale fixed to en, so it returns
     * the same text as getLocalizedFilePath("en").
     */
    public String getDefaultFilePath() {
        String dir = "";

        if (category.isInstalled == true) {
            dir = ConfigurationFileFinder.getInstallFormsDirectory();
        } else {
            dir = ConfigurationFileFinder.getSystemFormsDirectory();
        }
        // Always ends in /en/, so a definition file name can be appended directly.
        return dir + "/en/";
    }
}
