/*
 * Copies admin-setting configuration for an application from the configuration forms into their
 * record definitions, filling in English display labels along the way. The no-argument entry
 * builds an internal admin context with the locale forced to Locale.US, binds it to the thread,
 * and calls localizeAdminSettings(String). That call passes through the transaction manager, the
 * cache-only transaction and Spring's transaction aspect by way of three closures, and each
 * closure reads the same three-slot state array. The work itself runs only when
 * AppLocalConfigComponentBase holds no record for the application. It then imports component-base,
 * setting-base and storage entries in that order, using the single EntryService for every read and
 * write. Each import step catches and logs its own failures, so a failing step does not stop the
 * steps after it.
 */
package com.zaldetra.arsys.server.rx.services.common;

import com.zaldetra.arsys.common.utils.logger.PlatformLogFactory;
import com.zaldetra.arsys.domain.context.CallContext;
import com.zaldetra.arsys.domain.entry.Entry;
import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.domain.etc.StatusInfo;
import com.zaldetra.arsys.domain.field.ReservedFieldId;
import com.zaldetra.arsys.domain.locale.LocalizationInfo;
import com.zaldetra.arsys.domain.qual.ArithmeticOrRelationalOperand;
import com.zaldetra.arsys.domain.qual.BinaryLogicalQualification;
import com.zaldetra.arsys.domain.qual.Qualification;
import com.zaldetra.arsys.domain.qual.RelationalQualification;
import com.zaldetra.arsys.domain.qual.impl.BinaryLogicalQualificationImpl;
import com.zaldetra.arsys.domain.qual.impl.FieldOperand;
import com.zaldetra.arsys.domain.qual.impl.RelationalQualificationImpl;
import com.zaldetra.arsys.domain.qual.impl.ValueOperand;
import com.zaldetra.arsys.domain.value.Value;
import com.zaldetra.arsys.domain.value.impl.ValueImpl;
import com.zaldetra.arsys.server.domain.runtime.context.WorkflowExecutorContext;
import com.zaldetra.arsys.server.domain.service.EntryService;
import com.zaldetra.arsys.server.domain.service.impl.AccessControlServiceImpl;
import com.zaldetra.arsys.server.internal.BulkEntryMode;
import com.zaldetra.arsys.server.internal.InternalUsers;
import com.zaldetra.arsys.server.internal.annotation.CacheOnlyTransactional;
import com.zaldetra.arsys.server.internal.aspects.ARTransactionalManager;
import com.zaldetra.arsys.server.thread.ThreadLocalStorage;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import org.apache.commons.lang3.StringUtils;
import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.reflect.Factory;
import org.slf4j.Logger;
import org.springframework.transaction.annotation.Propagation;
import org.springframework.transaction.annotation.Transactional;
import org.springframework.transaction.aspectj.AbstractTransactionAspect;
import org.springframework.transaction.aspectj.AnnotationTransactionAspect;

public class AdminSettingLocalizationImpl {

    private static final Logger LOGGER = PlatformLogFactory.getCommonLogger(AdminSettingLocalizationImpl.class);

    // static join point of the execution of localizeAdminSettings(String)
    private static JoinPoint.StaticPart localizeAdminSettingsJoinPoint;

    static {
        // Runs once when the class loads, so the static join point already exists before
        // localizeAdminSettings(String) or the Spring aspect call reads it.
        initJoinPoints();
    }

    /**
     * Fields copied for each component-base entry: the first number is the field ID read from the
     * source form, the second is the ID written on the target record definition. A form ID of -1
     * marks a field that the form read skips, so 22 of the 25 constants are requested; Group1,
     * Group2 and ComponentTitle are filled from the component display form instead.
     */
    private enum ComponentBaseFieldEnum {
        Submitter(2,   2),
        AssignedTo(4,   4),
        Status(7,   7),
        ShortDescription(8,   8),
        AssigneeGroup(112,  112), 
        ComponentGUID(179, 179), 
        RecordID(379,  379),
        ComponentName(3200, 3200), 
        ShowInNAVBar(3250, 3250), 
        Multiples(3251, 3251), 
        ViewToOpen(3252, 3252), 
        ParentComponentName(3257, 3257), 
        RadioButtonField(3258, 3258), 
        Location(3259, 3259), 
        RegisteredModuleName(3260, 3260),
        IsView(3261, 3261),
        ShowIn(3265, 3265),
        SharedSettingsWrite(60005, 60005),
        SharedSettingsRead(60006,  60006), 
        ParentAssigneeGroup(60989, 60989), 
        Application(61001, 61001),
        ImpactRowVisibility(61002,  61002),
        /**
         * Form ID -1 keeps this field out of the source read; its RD ID 3253 is fetched from the
         * display form and put on the cloned entry.
         */
        Group1(-1, 3253),
        Group2(-1, 3254),           
        ComponentTitle(-1, 3255);

        private int compBaseFormFieldID; // form field identifier
        private int compBaseRDFieldID; // RD field identifier

        private ComponentBaseFieldEnum(int compBaseFormFieldID, int compBaseRDFieldID) {
            this.compBaseFormFieldID = compBaseFormFieldID;
            this.compBaseRDFieldID = compBaseRDFieldID;
        }

        public int getCompBaseFormFieldID() {
            return this.compBaseFormFieldID;
        }

        public int getCompBaseRDFieldID() {
            return this.compBaseRDFieldID;
        }
    }

    /**
     * Same layout as ComponentBaseFieldEnum, used for setting-base entries. FieldGrouping and
     * SettingLabel have form ID -1, so 22 of the 24 fields come from the form and those two come
     * from the setting display form.
     */
    private enum SettingBaseFieldEnum {
        Submitter(2,   2),
        AssignedTo(4,   4),
        Status(7,   7),
        ShortDescription(8,   8),
        AssigneeGroup(112,  112), 
        SettingGUID(179, 179), 
        RecordID(379,  379),
        ComponentName(3200, 3200), 
        SettingName(3204, 3204), 
        SettingDataType(3257, 3257), 
        CharacterMenu(3258, 3258), 
        Limits(3259, 3259), 
        FieldGrouping(-1, 3260), 
        FieldOrder(3261, 3261),
        KeySetting(3262, 3262),
        DefaultSettingValue(3263, 3263),
        SettingDependencies(3264, 3264),
        BooleanType(3265, 3265),
        SettingLabel(-1, 3266),
        RequiredSetting(3270, 3270),
        SharedSettingsWrite(60005, 60005),
        SharedSettingsRead(60006,  60006),
        ParentAssigneeGroup(60989, 60989), 
        Application(61001, 61001);

        private int settingBaseFormFieldID; // form field identifier
        private int settingBaseRDFieldID; // RD field identifier

        private SettingBaseFieldEnum(int compBaseFormFieldID, int compBaseRDFieldID) {
            this.settingBaseFormFieldID = compBaseFormFieldID;
            this.settingBaseRDFieldID = compBaseRDFieldID;
        }

        public int getSettingBaseFormFieldID() {
            return this.settingBaseFormFieldID;
        }

        public int getSettingBaseRDFieldID() {
            return this.settingBaseRDFieldID;
        }
    }
    /**
     * Every count, read and create in this class goes through this service, which the constructor
     * sets.
     */
    private EntryService entryService;

    public AdminSettingLocalizationImpl(EntryService entryService){
        this. entryService = entryService;
    }

    /**
     * Context the no-argument entry runs under, an internal admin user for ARSERVER; it is
     * protected, so a subclass can return a different context.
     */
    protected CallContext getContext() {
        return AccessControlServiceImpl.createInternalAdminUser(InternalUsers.ARSERVER);
    }

    /**
     * A null bundle id makes isDataImportRequired test the default application, while the three
     * import steps build no application filter. The finally block clears the thread-local storage
     * and the call context even when the import throws.
     */
    public void localizeAdminSettings() {
        CallContext callContext = getContext();
        LocalizationInfo localeInfo = callContext.getLocalizationInfo();
        // A context without localization info gets a new one here, so the locale can be set on it
        // below.
        if(localeInfo == null) {
            localeInfo = new LocalizationInfo();
            callContext.setLocalizationInfo(localeInfo);
        }
        LOGGER.debug("#localizeAdminSettings : Setting context locale info :: " + localeInfo);

        localeInfo.setLocale(Locale.US);        
        try {
            // The order matters: ContextUtils must hold this context before the call below,
            // because runLocalizeAdminSettings reads it back through ContextUtils.getContext().
            ThreadLocalStorage.initialize(callContext);
            ThreadLocalStorage.putBulkEntryMode(BulkEntryMode.RELEASE);
            ContextUtils.setCallContext(callContext);
            // find the existence of those records with AppLocalConfigComponentBase
            localizeAdminSettings(null);
        } finally {
            // runLocalizeAdminSettings also initializes the thread-local storage and cleans it up
            // itself, so this cleanup runs after the inner one.
            ThreadLocalStorage.cleanUp();
            ContextUtils.resetCallContext();
        }
    }

    /**
     * Builds the runtime join point and starts the advice chain with CacheOnlyClosure5. Any
     * throwable from the chain, checked or not, leaves this method unchanged through rethrow.
     */
    @CacheOnlyTransactional(readOnly = false)
    @Transactional(propagation=Propagation.REQUIRED, readOnly = false)
    public void localizeAdminSettings(String bunldeId) {
        // woven advice chain: transaction manager -> cache-only transaction -> Spring transaction -> body
        try {
            // This object is passed as both the executing object and the target, and bunldeId is
            // the single argument, which matches the static join point's signature.
            JoinPoint joinPoint = Factory.makeJP(localizeAdminSettingsJoinPoint, this, this, bunldeId);
            ARTransactionalManager manager = ARTransactionalManager.aspectOf();
            // The closures read these slots by index, so the order instance, bundle id, join point
            // must stay as it is.
            Object[] state = new Object[] { this, bunldeId, joinPoint };
            manager.manageTransaction(((AroundClosure) new AdminSettingLocalizationImpl$CacheOnlyClosure5(state))
                    .linkClosureAndJoinPoint(69648));
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    /**
     * Import body, reached last in the chain. It runs the three steps only when
     * isDataImportRequired returns true, and passes isGlobal true to each, so they read the
     * AppGlobalConfig forms and write the AppGlobalConfig record definitions. Each step swallows
     * its own exception, so a failed component import still lets the setting and storage steps
     * run.
     */
    static final void runLocalizeAdminSettings(AdminSettingLocalizationImpl impl, String bunldeId, JoinPoint joinPoint) {
        try {
            CallContext callContext = ContextUtils.getContext();
            ThreadLocalStorage.initialize(callContext);
            // find the existence of those records with AppLocalConfigComponentBase
            if (impl.isDataImportRequired(callContext, bunldeId)) {
                impl.localizeCompBaseAdminSettings(callContext, true, bunldeId);
                impl.localizeSettingBaseAdminSettings(callContext, true, bunldeId);
                impl.copyStorageAdminSettingsData(callContext, true, bunldeId);
            }
        } finally {
            ThreadLocalStorage.cleanUp();
        }
    }

    /**
     * Wraps the body in Spring's annotation transaction aspect: RunClosure1 carries the same
     * three-slot state, and the class's static join point is what the aspect receives.
     */
    static final void runLocalizeAdminSettingsTransactional(AdminSettingLocalizationImpl impl, String bunldeId,
            JoinPoint joinPoint) {
        AbstractTransactionAspect aspect = AnnotationTransactionAspect.aspectOf();
        Object[] state = new Object[] { impl, bunldeId, joinPoint };
        aspect.ajc$around$org_springframework_transaction_aspectj_AbstractTransactionAspect$1$2a73e96c(impl,
                new AdminSettingLocalizationImpl$RunClosure1(state), localizeAdminSettingsJoinPoint);
    }

    /**
     * Middle layer of the chain: hands TransactionClosure3 to the manager's cache-only transaction
     * handling and rethrows anything thrown, unchanged.
     */
    static final void runLocalizeAdminSettingsCacheOnly(AdminSettingLocalizationImpl impl, String bunldeId,
            JoinPoint joinPoint) {
        try {
            ARTransactionalManager manager = ARTransactionalManager.aspectOf();
            Object[] state = new Object[] { impl, bunldeId, joinPoint };
            manager.manageCacheOnlyTransaction(((AroundClosure) new AdminSettingLocalizationImpl$TransactionClosure3(state))
                    .linkClosureAndJoinPoint(69648));
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    /**
     * Describes the public void method localizeAdminSettings(String) of this class to AspectJ.
     * Both makeJP in localizeAdminSettings(String) and the Spring aspect call use the result.
     */
    private static void initJoinPoints() {
        Factory factory = new Factory("AdminSettingLocalizationImpl.java", AdminSettingLocalizationImpl.class);
        localizeAdminSettingsJoinPoint = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "localizeAdminSettings",
                "com.zaldetra.arsys.server.rx.services.common.AdminSettingLocalizationImpl", "java.lang.String", "bunldeId",
                "", "void"), 86);
    }

    // throws any throwable without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // T is inferred as RuntimeException at each call site, so a checked Throwable passes
        // through without being wrapped. The method always throws; its RuntimeException return
        // type only lets callers write throw rethrow(...).
        throw (T) thrown;
    }

    /**
     * Returns true only when no AppLocalConfigComponentBase entry has Application field 61001
     * equal to the application. A null or blank bunldeId, for example "  ", falls back to
     * com.zaldetra.arsys.rx.settings. Any exception is logged at debug level and yields false, so
     * a failing count skips the import.
     */
    private boolean isDataImportRequired(CallContext context, String bunldeId) {
        /*
         * Check for Records in compbase. If not present then import the Settings base and storage data
         */
        try {
            String application = "com.zaldetra.arsys.rx.settings";
            if(StringUtils.isNotBlank(bunldeId)) {
                application = bunldeId;
            }
            
            // Application defaults to com.zaldetra.arsys.rx.settings
            ArithmeticOrRelationalOperand applicationFieldOperand = new FieldOperand(61001); // Application field ID
            ArithmeticOrRelationalOperand applicationValueOperand = new ValueOperand(new ValueImpl(application));
            Qualification qualApplicationName = new RelationalQualificationImpl(applicationFieldOperand, RelationalQualification.OPERATOR.Equal, applicationValueOperand);

            int bundleComponentsRecdCount = entryService.getNumberOfEntriesInDB(context, "AppLocalConfigComponentBase", qualApplicationName);
            // A count of 1 or more means the data is already present; only a count of exactly zero
            // starts the import.
            if (bundleComponentsRecdCount == 0) {
                return true;
            }
        } catch (Exception ex) {
            LOGGER.debug("Error in checking admin config settings data in AppLocalConfigComponentBase", ex);
        }
        return false;
    }

    /**
     * Copies component-base entries from AppGlobalConfig_ComponentBase, or from
     * AppLocalConfig_ComponentBase when isGlobal is false. Each entry is cloned, given English
     * labels from the display form, then created, and error 382 on create counts as an existing
     * entry. Any other failure, including one from the label lookup, which sits outside the inner
     * try, ends the loop and is logged at info level, so the later entries are not created.
     */
    private void localizeCompBaseAdminSettings(CallContext context, boolean isGlobal, String bunldeId) {
        try {
            List<Integer> fieldIds = new ArrayList<Integer>();
            for (ComponentBaseFieldEnum compBaseField : ComponentBaseFieldEnum.values()) {
                // Form IDs of -1 are skipped because those fields are filled later from the
                // display form.
                if (compBaseField.getCompBaseFormFieldID() != -1 ) {
                    fieldIds.add(compBaseField.getCompBaseFormFieldID());
                }
            }
            String compBasefromName = "AppLocalConfig_ComponentBase";
            if (isGlobal) {
                compBasefromName = "AppGlobalConfig_ComponentBase";
            }

            // With a blank bunldeId the qualification stays null, and getEntries is given no
            // application filter.
            Qualification qualApplicationName = null;
            if (StringUtils.isNotBlank(bunldeId)) {
                ArithmeticOrRelationalOperand applicationFieldOperand = new FieldOperand(61001); // Application field ID
                ArithmeticOrRelationalOperand applicationValueOperand = new ValueOperand(new ValueImpl(bunldeId));
                qualApplicationName = new RelationalQualificationImpl(applicationFieldOperand,
                    RelationalQualification.OPERATOR.Equal, applicationValueOperand);
            }
            
            // Reads from offset 0 for up to 999999999 entries and fetches only the listed field
            // IDs.
            List<Entry> entries = entryService.getEntries(context, compBasefromName, qualApplicationName, fieldIds, null, 0, 999999999, null);

            // A null or empty result creates nothing.
            if (null != entries && !entries.isEmpty()) {
            	// A single workflow context is shared by every create in this loop.
            	WorkflowExecutorContext wkflowContext = new WorkflowExecutorContext(context);
                String compBaseRecordDefinition = "AppLocalConfigComponentBase";
                String localDisplyForm = "AppLocalConfig_ComponentDisplay";
                if (isGlobal) {
                    compBaseRecordDefinition = "AppGlobalConfigComponentBase";
                    localDisplyForm = "AppGlobalConfig_ComponentDisplay";
                }
                // The loop works on clones for the target record definition, and only the clones
                // are passed to createEntry.
                List<Entry> entriesForRecordDefinition = convertEntries(entries, compBaseRecordDefinition);
                for (Entry entryForRecordDefinition : entriesForRecordDefinition) {
                    updateCompBaseLocalizationValues(context,entryForRecordDefinition, localDisplyForm);
                    try {
                        entryService.createEntry(wkflowContext, entryForRecordDefinition);
                    } catch (ARException e) {
                        int errNum = 0;
                        // The first status from getLastStatus() decides; on 382 the entry is
                        // treated as already present and the loop moves on.
                        StatusInfo status = e.getLastStatus().first();
                        errNum = status.getMessageNum();
                        if(errNum == 382) {
                            LOGGER.debug("Admin Component name entry already exists. No need to import it again");
                        } else {
                            // Any other code leaves the loop and reaches the outer catch, so the
                            // remaining entries are not created.
                            throw e;
                        }
                    }
                }
            }
        } catch (Exception e) {
            LOGGER.info("Localization of Admin settings FAILED: while creating AppGlobalConfigComponentBase records " + e.getMessage());
        }
    }

    /**
     * Matches on Application equal to the entry's 61001 AND (locale field equal to "en" AND
     * ComponentName equal to the entry's 3200). It asks the display form for RD fields 3253, 3254
     * and 3255 and copies those three values from the first match onto the entry. When nothing
     * matches, the entry is left unchanged.
     */
    private void updateCompBaseLocalizationValues(CallContext context, Entry entryForRecordDefinition, String localDisplyForm)
        throws ARException {
        ArithmeticOrRelationalOperand localeInstanceFieldOperand = new FieldOperand(
            ReservedFieldId.LOCALE_LOCALIZED_SCHEMA.id());
        // Only display rows whose reserved locale field equals "en" can match.
        ArithmeticOrRelationalOperand perssonInstanceValueOperand = new ValueOperand(new ValueImpl("en")); //$NON-NLS-1$
        Qualification qualLocaleInstanceId = new RelationalQualificationImpl(localeInstanceFieldOperand,
                RelationalQualification.OPERATOR.Equal, perssonInstanceValueOperand);

        ArithmeticOrRelationalOperand compNameFieldOperand = new FieldOperand(ComponentBaseFieldEnum.ComponentName.getCompBaseFormFieldID());
        ArithmeticOrRelationalOperand loginNameValueOperand = new ValueOperand(new ValueImpl(
                entryForRecordDefinition.get(ComponentBaseFieldEnum.ComponentName.getCompBaseFormFieldID()).getStringValue()));
        Qualification qualCompName = new RelationalQualificationImpl(compNameFieldOperand, RelationalQualification.OPERATOR.Equal,
                loginNameValueOperand);

		ArithmeticOrRelationalOperand applicationFieldOperand = new FieldOperand(ComponentBaseFieldEnum.Application.getCompBaseFormFieldID()); //application Field value
		ArithmeticOrRelationalOperand applicationValueOperand = new ValueOperand(new ValueImpl(
				entryForRecordDefinition.get(ComponentBaseFieldEnum.Application.getCompBaseFormFieldID()).getStringValue()));
		Qualification qualApplicationName = new RelationalQualificationImpl(applicationFieldOperand,
				RelationalQualification.OPERATOR.Equal, applicationValueOperand);
		  
        Qualification completeQualification = new BinaryLogicalQualificationImpl(qualLocaleInstanceId, BinaryLogicalQualification.OPERATOR.And, qualCompName);
		completeQualification = new BinaryLogicalQualificationImpl(qualApplicationName, BinaryLogicalQualification.OPERATOR.And, completeQualification);
        List<Integer> fieldIds = new ArrayList<Integer>();
        fieldIds.add(ComponentBaseFieldEnum.Group1.getCompBaseRDFieldID());
        fieldIds.add(ComponentBaseFieldEnum.Group2.getCompBaseRDFieldID());
        fieldIds.add(ComponentBaseFieldEnum.ComponentTitle.getCompBaseRDFieldID());
        
        List<Entry> localizeEntries = entryService.getEntries(context, localDisplyForm, completeQualification, fieldIds, null, 0,
                999999999, null);
        // When the display form holds several matches, index 0 wins and the others are ignored.
        if (!localizeEntries.isEmpty()) {
            Entry localizeEntry = localizeEntries.get(0);
            Value grp1Value = localizeEntry.get(ComponentBaseFieldEnum.Group1.getCompBaseRDFieldID());
            entryForRecordDefinition.put(ComponentBaseFieldEnum.Group1.getCompBaseRDFieldID(), grp1Value);

            Value grp2Value = localizeEntry.get(ComponentBaseFieldEnum.Group2.getCompBaseRDFieldID());
            entryForRecordDefinition.put(ComponentBaseFieldEnum.Group2.getCompBaseRDFieldID(), grp2Value);

            Value compLabel = localizeEntry.get(ComponentBaseFieldEnum.ComponentTitle.getCompBaseRDFieldID());
            entryForRecordDefinition.put(ComponentBaseFieldEnum.ComponentTitle.getCompBaseRDFieldID(), compLabel);
        }
    }

    /**
     * Returns a new list holding, in input order, the result of cloneEntryForNewForm for each
     * entry, aimed at recordDefinition; an empty input gives an empty list.
     */
    private List<Entry> convertEntries(List<Entry> entries, String recordDefinition) {
        List<Entry> entriesForRecordDefinition = new ArrayList<Entry>();
        for (Entry entry : entries) {
            Entry entryForRecordDefinition = entry.cloneEntryForNewForm(recordDefinition);
            entriesForRecordDefinition.add(entryForRecordDefinition);

        }
        return entriesForRecordDefinition;
    }

    /**
     * Same flow as localizeCompBaseAdminSettings, for setting-base entries: reads
     * AppGlobalConfig_SettingBase (AppLocalConfig_SettingBase when not global) and fills labels
     * from the setting display form. It then creates each entry in the setting-base record
     * definition, skips error 382 and stops at any other failure. Unlike the component step, each
     * create gets its own new WorkflowExecutorContext.
     */
    private void localizeSettingBaseAdminSettings(CallContext context, boolean isGlobal, String bunldeId) {
        try {
            List<Integer> fieldIds = new ArrayList<Integer>();
            for (SettingBaseFieldEnum settingBaseField : SettingBaseFieldEnum.values()) {
                if (settingBaseField.getSettingBaseFormFieldID() != -1) {
                    fieldIds.add(settingBaseField.getSettingBaseFormFieldID());
                }
            }
            String settingBasefromName = "AppLocalConfig_SettingBase";
            if (isGlobal) {
                settingBasefromName = "AppGlobalConfig_SettingBase";
            }

            Qualification qualApplicationName = null;
            if (StringUtils.isNotBlank(bunldeId)) {
                ArithmeticOrRelationalOperand applicationFieldOperand = new FieldOperand(61001); // Application field ID
                ArithmeticOrRelationalOperand applicationValueOperand = new ValueOperand(new ValueImpl(bunldeId));
                qualApplicationName = new RelationalQualificationImpl(applicationFieldOperand,
                    RelationalQualification.OPERATOR.Equal, applicationValueOperand);
            }
            
            List<Entry> entries = entryService.getEntries(context, settingBasefromName, qualApplicationName, fieldIds, null, 0, 999999999, null);

            if (null != entries && !entries.isEmpty()) {
                String settingBaseRecordDefinition = "AppLocalConfigSettingBase";
                String localDisplyForm = "AppLocalConfig_SettingDisplay";
                if (isGlobal) {
                    settingBaseRecordDefinition = "AppGlobalConfigSettingBase";
                    localDisplyForm = "AppGlobalConfig_SettingDisplay";
                }
                List<Entry> entriesForRecordDefinition = convertEntries(entries, settingBaseRecordDefinition);
                for (Entry entryForRecordDefinition : entriesForRecordDefinition) {
                    updateLocalizationSettingBaseValues(context,entryForRecordDefinition, localDisplyForm);
                    try {
                        entryService.createEntry(new WorkflowExecutorContext(context), entryForRecordDefinition);
                    } catch (ARException e) {
                        int errNum = 0;
                        StatusInfo status = e.getLastStatus().first();
                        errNum = status.getMessageNum();
                        if(errNum == 382) {
                            LOGGER.debug("Admin settings base entry already exists. No need to import it again");
                        } else {
                            throw e;
                        }
                    }
                }
            }
        } catch (Exception e) {
            LOGGER.info("Localization of Admin settings FAILED: while creating AppGlobalConfigComponentBase records " + e.getMessage());
        }
    }

    /**
     * Matches display rows on SettingName AND (Application AND (locale "en" AND ComponentName)),
     * all taken from the entry itself, so each setting of a component is looked up on its own.
     * From the first match it copies SettingLabel (3266) and FieldGrouping (3260); when nothing
     * matches, the entry gets neither.
     */
    private void updateLocalizationSettingBaseValues(CallContext context, Entry entryForRecordDefinition, String localDisplyForm)
            throws ARException {
        ArithmeticOrRelationalOperand localeInstanceFieldOperand = new FieldOperand(ReservedFieldId.LOCALE_LOCALIZED_SCHEMA.id());
        ArithmeticOrRelationalOperand perssonInstanceValueOperand = new ValueOperand(new ValueImpl("en")); //$NON-NLS-1$
        Qualification qualLocaleInstanceId = new RelationalQualificationImpl(localeInstanceFieldOperand, 
    		RelationalQualification.OPERATOR.Equal, perssonInstanceValueOperand);
        
        ArithmeticOrRelationalOperand compNameFieldOperand = new FieldOperand(SettingBaseFieldEnum.ComponentName.getSettingBaseFormFieldID());
        ArithmeticOrRelationalOperand compNameValueOperand = new ValueOperand(new ValueImpl(
                entryForRecordDefinition.get(SettingBaseFieldEnum.ComponentName.getSettingBaseFormFieldID()).getStringValue()));
        Qualification qualCompName = new RelationalQualificationImpl(compNameFieldOperand, RelationalQualification.OPERATOR.Equal,
                compNameValueOperand);
        
        ArithmeticOrRelationalOperand compSettingNameFieldOperand = new FieldOperand(SettingBaseFieldEnum.SettingName.getSettingBaseFormFieldID());
        ArithmeticOrRelationalOperand compSettingNameValueOperand = new ValueOperand(new ValueImpl(
        		entryForRecordDefinition.get(SettingBaseFieldEnum.SettingName.getSettingBaseFormFieldID()).getStringValue()));
        Qualification qualSettingName = new RelationalQualificationImpl(compSettingNameFieldOperand, RelationalQualification.OPERATOR.Equal,
        		compSettingNameValueOperand);
        
		ArithmeticOrRelationalOperand applicationFieldOperand = new FieldOperand(SettingBaseFieldEnum.Application.getSettingBaseFormFieldID()); //application Field value
		ArithmeticOrRelationalOperand applicationValueOperand = new ValueOperand(new ValueImpl(
				entryForRecordDefinition.get(SettingBaseFieldEnum.Application.getSettingBaseFormFieldID()).getStringValue()));
		Qualification qualApplicationName = new RelationalQualificationImpl(applicationFieldOperand,
				RelationalQualification.OPERATOR.Equal, applicationValueOperand);

        Qualification completeQualification = new BinaryLogicalQualificationImpl(qualLocaleInstanceId, BinaryLogicalQualification.OPERATOR.And, qualCompName);
        completeQualification = new BinaryLogicalQualificationImpl(qualApplicationName, BinaryLogicalQualification.OPERATOR.And, completeQualification);
        completeQualification = new BinaryLogicalQualificationImpl(qualSettingName, BinaryLogicalQualification.OPERATOR.And, completeQualification);
        
        List<Integer> fieldIds = new ArrayList<Integer>();
        fieldIds.add(SettingBaseFieldEnum.SettingLabel.getSettingBaseRDFieldID());
        fieldIds.add(SettingBaseFieldEnum.FieldGrouping.getSettingBaseRDFieldID());
        List<Entry> localizeEntries = entryService.getEntries(context, localDisplyForm, completeQualification, fieldIds, null, 0, 999999999, null);
        if (!localizeEntries.isEmpty()) {
            Entry localizeEntry = localizeEntries.get(0);
            Value compLabel = localizeEntry.get(SettingBaseFieldEnum.SettingLabel.getSettingBaseRDFieldID());
            entryForRecordDefinition.put(SettingBaseFieldEnum.SettingLabel.getSettingBaseRDFieldID(), compLabel);
            Value compLabelGrouping = localizeEntry.get(SettingBaseFieldEnum.FieldGrouping.getSettingBaseRDFieldID());
            entryForRecordDefinition.put(SettingBaseFieldEnum.FieldGrouping.getSettingBaseRDFieldID(), compLabelGrouping);

        }
    }

    /**
     * Copies storage entries from AppGlobalConfig_Storage (AppLocalConfig_Storage when not global)
     * into the storage record definition. Unlike the two base steps, it does no label lookup and
     * no 382 handling. Each clone is created only when isSettingStorageEntryExist finds no match,
     * and any failure is logged at info level and stops the remaining entries.
     */
    private void copyStorageAdminSettingsData(CallContext context, boolean isGlobal, String bunldeId) {
        try {
            // A fixed list of 21 field IDs read from the storage form; it does not come from an
            // enum, so a new storage field has to be added here.
            Integer[] fields = { 2, 4, 7, 8, 112, 179, 379, 3200, 3204, 3205, 3206, 3257, 3267, 3268, 3269,
                    3270, 3272, 60005, 60006, 60989, 61001 };
            // Arrays.asList returns a fixed-size list backed by the array, and this code only
            // reads it.
            List<Integer> fieldIds = Arrays.asList(fields);
            String storagefromName = "AppLocalConfig_Storage";
            if (isGlobal) {
                storagefromName = "AppGlobalConfig_Storage";
            }
            
            Qualification qualApplicationName = null;
            if (StringUtils.isNotBlank(bunldeId)) {
                ArithmeticOrRelationalOperand applicationFieldOperand = new FieldOperand(61001); // Application field ID
                ArithmeticOrRelationalOperand applicationValueOperand = new ValueOperand(new ValueImpl(bunldeId));
                qualApplicationName = new RelationalQualificationImpl(applicationFieldOperand,
                    RelationalQualification.OPERATOR.Equal, applicationValueOperand);
            }
            List<Entry> entries = entryService.getEntries(context, storagefromName, qualApplicationName, fieldIds, null, 0, 999999999, null);
            if (null != entries && !entries.isEmpty()) {
                WorkflowExecutorContext wkflowContext = new WorkflowExecutorContext(context);
                String storageRecordDefinition = "AppLocalConfigStorage";

                if (isGlobal) {
                    storageRecordDefinition = "AppGlobalConfigStorage";
                }

                List<Entry> entriesForRecordDefinition = convertEntries(entries, storageRecordDefinition);
                for (Entry entryForRecordDefinition : entriesForRecordDefinition) {
                	// Existence is checked for each entry before creating it, so a rerun does not
                	// add a second copy of an entry whose record ID, application and component
                	// name already match.
                	if (!isSettingStorageEntryExist(context, entryForRecordDefinition, storageRecordDefinition)) {
                		entryService.createEntry(wkflowContext, entryForRecordDefinition);
                	}
                }
            }
        } catch (Exception e) {
            LOGGER.info("Localization of Admin settings FAILED: while creating AppLocalConfigStorage records " + e.getMessage());
        }
    }

    /**
     * Returns true when storageRecordDefinition holds at least one entry with the same record ID,
     * Application (61001) and ComponentName (3200) as the given entry. Only the record ID field is
     * fetched, because only whether the result is empty matters. An ARException from the query
     * propagates to the caller.
     */
    public boolean isSettingStorageEntryExist(CallContext context, Entry entryForRecordDefinition, String storageRecordDefinition) throws ARException {
        ArithmeticOrRelationalOperand compNameFieldOperand = new FieldOperand(3200);//ComponentName
        ArithmeticOrRelationalOperand loginNameValueOperand = new ValueOperand(entryForRecordDefinition.get(3200));
        Qualification qualCompName = new RelationalQualificationImpl(compNameFieldOperand, RelationalQualification.OPERATOR.Equal, loginNameValueOperand);

        ArithmeticOrRelationalOperand applicationFieldOperand = new FieldOperand(61001);	// Application
        ArithmeticOrRelationalOperand applicationValueOperand = new ValueOperand(entryForRecordDefinition.get(61001));
        Qualification qualApplicationName = new RelationalQualificationImpl(applicationFieldOperand,
				RelationalQualification.OPERATOR.Equal, applicationValueOperand);
		
		ArithmeticOrRelationalOperand recordIdFieldOperand = new FieldOperand(ReservedFieldId.RECORD_ID.id());
		ArithmeticOrRelationalOperand recordIdValueOperand = new ValueOperand(entryForRecordDefinition.get(ReservedFieldId.RECORD_ID.id()));
		Qualification qualRecordId = new RelationalQualificationImpl(recordIdFieldOperand,
				RelationalQualification.OPERATOR.Equal, recordIdValueOperand);
		
		// The combined condition is RecordID AND (Application AND ComponentName), using the
		// entry's own Value objects as operands.
		Qualification completeQualification = new BinaryLogicalQualificationImpl(qualApplicationName, BinaryLogicalQualification.OPERATOR.And, qualCompName);
		completeQualification = new BinaryLogicalQualificationImpl(qualRecordId, BinaryLogicalQualification.OPERATOR.And,
				completeQualification);
		
        List<Integer> fieldIds = new ArrayList<Integer>();
        fieldIds.add(ReservedFieldId.RECORD_ID.id());
        List<Entry> entries = entryService.getEntries(context, storageRecordDefinition,
                completeQualification, fieldIds, null, 0, 999999999, null);

        return !entries.isEmpty();
    }
}
