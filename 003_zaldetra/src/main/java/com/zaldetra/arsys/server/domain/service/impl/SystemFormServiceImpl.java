/*
 * Keeps a cache that records, for each SystemFormType, the forms serving it, found by the type's
 * identifying field ids and form type. It imports or upgrades missing or outdated system form
 * definitions and their localized views from definition files, and builds typed entry objects for
 * those forms. Startup runs preInit, which stores the import service and registers this object as
 * a form listener, and then init, which fills the cache, imports definitions and the log shadow
 * template, and fills the config form set. After that, the before/after listener callbacks keep
 * the cache in step with form and field creation, deletion and changes, and they reject a second
 * form for a one-per-system type. The static config-name set and default-form map are shared by
 * every instance.
 */
package com.zaldetra.arsys.server.domain.service.impl;

import com.zaldetra.arsys.common.utils.logger.PlatformLogFactory;
import com.zaldetra.arsys.domain.configuration.ConfigurationFileFinder;
import com.zaldetra.arsys.domain.context.CallContext;
import com.zaldetra.arsys.domain.criteria.FieldSetCriteria;
import com.zaldetra.arsys.domain.criteria.FormSetCriteria;
import com.zaldetra.arsys.domain.criteria.VuiSetCriteria;
import com.zaldetra.arsys.domain.entry.EBOProperties;
import com.zaldetra.arsys.domain.entry.Entry;
import com.zaldetra.arsys.domain.entry.impl.EntryImpl;
import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.domain.field.Field;
import com.zaldetra.arsys.domain.field.FieldMapping;
import com.zaldetra.arsys.domain.field.ReservedFieldId;
import com.zaldetra.arsys.domain.form.Form;
import com.zaldetra.arsys.domain.form.MainFormAuditInfo;
import com.zaldetra.arsys.domain.form.Vui;
import com.zaldetra.arsys.domain.locators.FieldLocator;
import com.zaldetra.arsys.domain.locators.FormLocator;
import com.zaldetra.arsys.domain.locators.impl.EntryLocatorImpl;
import com.zaldetra.arsys.domain.locators.impl.MetadataDefLocatorImpl;
import com.zaldetra.arsys.domain.value.Value;
import com.zaldetra.arsys.server.cache.SystemFormCache;
import com.zaldetra.arsys.server.domain.accesscontrol.impl.cachemanager.GenericAccessControl;
import com.zaldetra.arsys.server.domain.configuration.data.CommonConfiguration;
import com.zaldetra.arsys.server.domain.configuration.data.EmailConfiguration;
import com.zaldetra.arsys.server.domain.configuration.data.ServerGroupConfiguration;
import com.zaldetra.arsys.server.domain.ebo.EBOService;
import com.zaldetra.arsys.server.domain.form.systemform.SystemFormType;
import com.zaldetra.arsys.server.domain.repository.ConfigurationRepository;
import com.zaldetra.arsys.server.domain.repository.FormRepository;
import com.zaldetra.arsys.server.domain.service.ImportExportService;
import com.zaldetra.arsys.server.domain.service.SystemFormService;
import com.zaldetra.arsys.server.domain.service.listener.EntryServiceListener;
import com.zaldetra.arsys.server.domain.service.listener.EntryServiceListenerRegistrar;
import com.zaldetra.arsys.server.domain.service.listener.FormServiceListener;
import com.zaldetra.arsys.server.domain.service.listener.FormServiceListenerRegistrar;
import com.zaldetra.arsys.server.internal.InternalUsers;
import com.zaldetra.arsys.server.internal.annotation.CacheOnlyTransactional;
import com.zaldetra.arsys.server.internal.annotation.ObjectReservationApiMethod;
import com.zaldetra.arsys.server.internal.annotation.PostTransactionalOps;
import com.zaldetra.arsys.server.rx.services.common.ContextUtils;
import com.zaldetra.arsys.server.thread.ThreadLocalStorage;

import java.io.File;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Collection;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.slf4j.Logger;
import org.springframework.transaction.annotation.Propagation;
import org.springframework.transaction.annotation.Transactional;

/**
 * This class is used to get system form information.
 */
public class SystemFormServiceImpl
  implements SystemFormService, FormServiceListener
{
  private static final Logger LOGGER;
  
  private final FormRepository formRepository;
  private final FormServiceListenerRegistrar formServiceListenerRegistrar;
  private final EntryServiceListenerRegistrar entryServiceListenerRegistrar;
  private final ConfigurationRepository configurationRepository;
  /**
   * Set only by preInit; every import path calls it, so preInit must run before init or
   * importSystemFormCategory.
   */
  private ImportExportService importExportService;
  /**
   * Must be set through setProxiedSystemFormService before init or reloadCache, both of which call
   * through it unconditionally.
   */
  private SystemFormService proxiedSystemFormService;
  /**
   * Holds the form names for each SystemFormType and the types for each form name;
   * loadSystemFormName fills it and the listener callbacks keep it current.
   */
  private final SystemFormCache systemFormCache;
  /**
   * Read once at construction with Boolean.getBoolean, so only the system property value "true"
   * (in any case) turns it on; when on, checkIfSystemFormCandidateForEntry skips its listener
   * check.
   */
  private boolean dataImportMode;
  private static final int SYSTEM_FORM_OVERLAY_GROUP = 0;
  /**
   * Filled only by populateConfigForms during init and read by isConfigForm; static, so every
   * instance sees the same names.
   */
  private static final Set<String> CONFIG_FORM_NAMES;
  
  static
  {
    LOGGER = PlatformLogFactory.getLogger(SystemFormServiceImpl.class);
    CONFIG_FORM_NAMES = new HashSet<String>();
  }
  
  public SystemFormServiceImpl(final FormRepository formRepository, 
    final FormServiceListenerRegistrar serviceListenerRegistrar, 
    final EntryServiceListenerRegistrar entryServiceListenerRegistrar, 
    final ConfigurationRepository configurationRepository, final SystemFormCache systemFormCache)
  {
    this.formRepository = formRepository;
    this.formServiceListenerRegistrar = serviceListenerRegistrar;
    this.entryServiceListenerRegistrar = entryServiceListenerRegistrar;
    this.configurationRepository = configurationRepository;
    this.systemFormCache = systemFormCache;
    // Registers OBJECT_CACHE_ACCESS_STATS under its default name so by-name lookups resolve it
    // even with no cache entry; constructing again only overwrites the same key.
    SystemFormServiceImpl.defaultSystemForms.put(SystemFormType.OBJECT_CACHE_ACCESS_STATS
      .getDefaultName(), SystemFormType.OBJECT_CACHE_ACCESS_STATS);
    this.dataImportMode = Boolean.getBoolean("dataImportMode");
  }
  
  public void setProxiedSystemFormService(final SystemFormService proxiedSystemFormService)
  {
    // loadSystemFormNames and loadImmutableFormInfo are called through this reference rather than
    // on this object, so the wrapper's annotation handling applies; with a Spring proxy, a plain
    // self-call would bypass it.
    this.proxiedSystemFormService = proxiedSystemFormService;
  }
  
  @Override
  public void registerEntryServiceListener(final String formName, final EntryServiceListener listener)
  {
    this.entryServiceListenerRegistrar.registerListener(formName, listener);
  }
  
  @CacheOnlyTransactional(readOnly = false, rollbackFor = { ARException.class }, propagation = Propagation.REQUIRES_NEW)
  public void registerFormListener()
  {
    // Registers this object under the form name "*"; REQUIRES_NEW runs the registration in its own
    // cache transaction, apart from any caller's transaction.
    formServiceListenerRegistrar.registerListener("*", this);
  }
  
  @Override
  public void preInit(final ImportExportService importExportService)
  {
    // The import service is stored before the listener is registered, and both steps must happen
    // before init, whose import steps use importExportService.
    this.importExportService = importExportService;
    registerFormListener();
  }
  
  @Override
  @PostTransactionalOps
  @ObjectReservationApiMethod
  @Transactional(readOnly = false, rollbackFor = { ARException.class }, propagation = Propagation.REQUIRED)
  public void initRequiredSystemForms(final SystemFormType[] systemFormTypes)
    throws ARException
  {
    // The work runs in three passes. First, names are resolved for only the given types, using one
    // archive/audit exclusion set. Second, each resolved form's info is loaded into the repository
    // cache. Third, only these types' definitions are imported or upgraded. A type with no form
    // yet is skipped in the second pass and may be imported in the third.
    final Set<Integer> excludeForms = getExcludeForms();
    for (final SystemFormType systemFormType : systemFormTypes) {
      loadSystemFormName(systemFormType, excludeForms);
    }
    for (final SystemFormType systemFormType : systemFormTypes)
    {
      final String formName = getFormName(systemFormType);
      if (formName != null) {
        formRepository.cacheFormInfo(formName);
      }
    }
    updateSystemFormDefintions(systemFormTypes);
  }
  
  @Override
  @PostTransactionalOps
  @ObjectReservationApiMethod
  @Transactional(readOnly = false, rollbackFor = { ARException.class }, propagation = Propagation.REQUIRED)
  public void init()
    throws ARException
  {
    // Names must be in the cache before updateSystemFormDefintions compares versions, and the
    // config form set is filled last so it sees forms imported by the earlier steps.
    proxiedSystemFormService.loadSystemFormNames();
    proxiedSystemFormService.loadImmutableFormInfo();
    updateSystemFormDefintions();
    importLogShadowFormTemplate();
    populateConfigForms();
  }
  
  @Override
  @CacheOnlyTransactional(readOnly = false, rollbackFor = { ARException.class }, propagation = Propagation.REQUIRED)
  public synchronized void invalidateCache()
    throws ARException
  {
    systemFormCache.clear();
  }
  
  @Override
  @CacheOnlyTransactional(readOnly = false, rollbackFor = { ARException.class }, propagation = Propagation.REQUIRED)
  public void invalidateCacheInTransaction()
    throws ARException
  {
    // Delegates to the synchronized invalidateCache inside a required cache transaction.
    invalidateCache();
  }
  
  @Override
  public synchronized void reloadCache(final boolean invalidateBeforeReload)
    throws ARException
  {
    // With false, names are loaded on top of the existing cache without clearing it first.
    if (invalidateBeforeReload) {
      invalidateCache();
    }
    proxiedSystemFormService.loadSystemFormNames();
  }
  
  @Override
  public void invalidateAndReloadNameIdCache()
    throws ARException
  {}
  
  private void importLogShadowFormTemplate()
    throws ARException
  {
    // The template is imported at most once: an existing form with this name ends the call.
    if (formRepository.isExist("ShadowLogFormTemplate")) {
      return;
    }
    final CallContext internalUser = AccessControlServiceImpl.createInternalAdminUser(InternalUsers.AUDIT_USER);
    try
    {
      // The internal audit admin context is bound to the thread only for importDef and is removed
      // in finally, even when the import throws.
      ThreadLocalStorage.initialize(internalUser);
      // The path is the system forms directory plus "/en/logForm.def", so only the English
      // definition is read; import option 0 is passed.
      final String formPath = new StringBuilder(String.valueOf(ConfigurationFileFinder.getSystemFormsDirectory())).append("/en/logForm.def").toString();
      importExportService.importDef(internalUser, null, formPath, 0, null);
    }
    finally
    {
      ThreadLocalStorage.cleanUp();
    }
  }
  
  @Override
  public synchronized void loadSystemFormNames()
  {
    try
    {
      // Every enum constant is resolved. A failure while building the exclusion set is only logged
      // and leaves the cache untouched; per-type failures are caught and logged inside
      // loadSystemFormName.
      final EnumSet<SystemFormType> descriptors = EnumSet.allOf(SystemFormType.class);
      final Set<Integer> excludeForms = getExcludeForms();
      for (final SystemFormType descriptor : descriptors) {
        loadSystemFormName(descriptor, excludeForms);
      }
    }
    catch (ARException e)
    {
      LOGGER.error("Problem loading system forms", e);
    }
  }
  
  @Transactional(readOnly = false, rollbackFor = { ARException.class }, propagation = Propagation.REQUIRES_NEW)
  private void loadSystemFormName(final SystemFormType descriptor, final Set<Integer> excludeForms)
  {
    try
    {
      // A type without identifying fields singles out no form: an empty field set would match
      // every form of its type.
      if (descriptor.getIdentifyingFields().isEmpty())
      {
        systemFormCache.set(descriptor, new ArrayList<String>());
        return;
      }
      // Asks for forms of the type's form type that carry all of its identifying field ids. A null
      // result leaves this type's cache entry as it was.
      List<FormLocator> sysFormLocators = formRepository.getObjectLocators(0L, null, 
        descriptor.getFormType().value(), descriptor.getIdentifyingFields(), 0);
      if (sysFormLocators != null)
      {
        // archive and audit shadow forms carry the same identifying fields as the regular form
        if (descriptor.getFormType() == Form.FormType.REGULAR)
        {
          final Iterator<FormLocator> itr = sysFormLocators.iterator();
          while (itr.hasNext())
          {
            final FormLocator locator = itr.next();
            if (excludeForms.contains(locator.getMetadataDefId())) {
              itr.remove();
            }
          }
        }
        List<String> sysFormNames = MetadataDefLocatorImpl.toNamesList(sysFormLocators);
        // For a one-per-system type with EBO properties, several matches shrink to one name: the
        // first returned, except for USER, which always takes its default name. For example, USER
        // matching ["X", "Y"], neither being its default name, is cached as the default name
        // alone.
        if ((sysFormNames.size() > 1) && (descriptor.isOnePerSystem()) && 
          (descriptor.getEboProperties() != null))
        {
          String firstName = sysFormNames.get(0);
          if ((descriptor == SystemFormType.USER) && 
            (!firstName.equals(SystemFormType.USER.getDefaultName()))) {
            firstName = SystemFormType.USER.getDefaultName();
          }
          LOGGER.error(String.format(
            "More than one form %s is detected as the system form for \"%s\". Use \"%s\" as the system form", 
            sysFormNames.toString(), descriptor.toString(), firstName));
          sysFormNames = new ArrayList<String>();
          sysFormNames.add(firstName);
        }
        else
        {
          // Other cases keep a name only if its form loads and lacks the ARCHIVE_AUDIT_ENTRY_ID
          // field. For non-REGULAR types, which never get the exclusion set, this is the only
          // archive/audit filter; the single-name branch above skips it.
          final List<String> verifiedSysFormNames = new ArrayList<String>();
          for (int i = 0; i < sysFormNames.size(); i++)
          {
            final String formName = sysFormNames.get(i);
            final Form form = formRepository.get(formName);
            if ((form != null) && (!form.containsField(ReservedFieldId.ARCHIVE_AUDIT_ENTRY_ID.id()))) {
              verifiedSysFormNames.add(formName);
            }
          }
          sysFormNames = verifiedSysFormNames;
        }
        systemFormCache.set(descriptor, sysFormNames);
      }
    }
    catch (ARException e)
    {
      // Logged under the type's default name and never rethrown, so loops over types continue with
      // the next one.
      SystemFormServiceImpl.LOGGER.error(new StringBuilder("Failed to load system form: ").append(descriptor.getDefaultName()).toString(), e);
    }
  }
  
  @Override
  @Transactional(readOnly = true, rollbackFor = { ARException.class }, propagation = Propagation.REQUIRED)
  public void loadImmutableFormInfo()
    throws ARException
  {
    // Hands this service to the configuration repository, which uses it while setting up immutable
    // form info in a read-only transaction.
    configurationRepository.initImmutableFormInfo(this);
  }
  
  @Override
  public void importSystemFormCategory(final SystemFormType.SystemFormCategory category)
    throws ARException
  {
    // doNotDefer is true, so DISTRIBUTED_SERVER forms in the category count as required. The empty
    // array means every type, then filtered by category.
    final Map<String, SystemFormType> formsToImport = 
      determineFormsToImport(category, true, new SystemFormType[0]);
    if (formsToImport.size() > 0)
    {
      final CommonConfiguration commonConfig = 
        configurationRepository.getConfiguration(CommonConfiguration.class);
      importSystemForms(commonConfig, formsToImport);
    }
  }
  
  private void updateSystemFormDefintions(final SystemFormType... formTypes)
    throws ARException
  {
    // While an upgrade runs, definitions are updated only in standalone mode; otherwise nothing is
    // imported.
    if ((GenericAccessControl.getInstance().isUpgradeRunning()) && 
      (!GenericAccessControl.getInstance().isStandaloneMode())) {
      return;
    }
    // A null category considers every category, and doNotDefer false means DISTRIBUTED_SERVER
    // types are never imported from here.
    final Map<String, SystemFormType> formsToImport = determineFormsToImport(null, false, formTypes);
    if (formsToImport.size() > 0)
    {
      final CommonConfiguration commonConfig = 
        configurationRepository.getConfiguration(CommonConfiguration.class);
      importSystemForms(commonConfig, formsToImport);
    }
  }
  
  private Map<String, SystemFormType> determineFormsToImport(
    final SystemFormType.SystemFormCategory category, final boolean doNotDefer, 
    SystemFormType... sysFormTypes)
    throws ARException
  {
    // A null or empty array is replaced by every SystemFormType.
    if ((sysFormTypes == null) || (sysFormTypes.length == 0)) {
      sysFormTypes = SystemFormType.values();
    }
    // This first pass collects the current names of the category's types so that their stored
    // versions come back in one repository call.
    final List<String> formNames = new ArrayList<String>(sysFormTypes.length);
    for (SystemFormType formType : sysFormTypes) 
      if ((category == null) || (category.equals(formType.getCategory())))
      {
        final String formName = getFormName(formType);
        if (formName != null) {
          formNames.add(formName);
        }
      }
    // Stays null when no type has a form, and every existing form is then treated as current.
    Map<String, Integer> formNameToVersionMap = null;
    if (formNames.size() > 0) {
      formNameToVersionMap = formRepository.getFormNameToVersionMap(formNames, 0);
    }
    int count = 0;
    // Keyed by definition file name in first-seen order, so two types sharing a file name give one
    // import, mapped to the later type.
    Map<String, SystemFormType> formsToImport = new LinkedHashMap<String, SystemFormType>();
    for (final SystemFormType sysFormType : sysFormTypes) {
      if (isRequiredAndMaintainedSystemForm(sysFormType, category, doNotDefer)) {
        final String sysFormName = getFormName(sysFormType);
        if (sysFormName == null)
        {
          // The type has no form yet, so its definition is imported.
          formsToImport.put(sysFormType.getDefFileName(), sysFormType);
          
          SystemFormServiceImpl.LOGGER.debug(new StringBuilder("####").append(count++).append("  System form to be imported: ").append(sysFormType.getDefFileName()).toString());
        }
        else
        {
          // A form missing from the version map defaults to the definition version and is not
          // re-imported. For example, stored version 3 against definition version 5 is imported;
          // stored 5, or missing, is skipped.
          int formVersion = sysFormType.getDefVersion();
          if ((formNameToVersionMap != null) && (formNameToVersionMap.containsKey(sysFormName))) {
            formVersion = formNameToVersionMap.get(sysFormName).intValue();
          }
          if (formVersion < sysFormType.getDefVersion())
          {
            formsToImport.put(sysFormType.getDefFileName(), sysFormType);
            SystemFormServiceImpl.LOGGER.debug(new StringBuilder("####").append(count++).append(" System form to be imported: ").append(sysFormType.getDefFileName()).toString());
          }
        }
      }
    }
    return formsToImport;
  }
  
  private void importSystemForms(final CommonConfiguration commonConfig, final Map<String, SystemFormType> formsToImport)
    throws ARException
  {
    try
    {
      final Set<String> keys = formsToImport.keySet();
      for (final Iterator<String> it = keys.iterator(); it.hasNext();)
      {
        // Each form gets a fresh internal ARSERVER admin context bound to the thread. The finally
        // below unbinds it after the form import, whether the import succeeded, threw or hit
        // continue.
        final CallContext context = initCallContext();
        final SystemFormType sysFormType = formsToImport.get(it.next());
        final String defFileName = sysFormType.getDefFileName();
        String formFullPathName = 
          new StringBuilder(String.valueOf(sysFormType.getDefaultFilePath())).append(defFileName).toString();
        final String formDefaultName = sysFormType.getDefaultName();
        // The same option value is passed for both the form import and each view import.
        final int importOpt = 1576993;
        try
        {
          File file = new File(formFullPathName);
          // The file lookup falls back once to SystemFormType.getAlternativeFileName. If neither
          // file exists, ARException 8980 with the path is thrown; it is caught below and logged,
          // and that form's views are skipped.
          if (!file.exists())
          {
            formFullPathName = SystemFormType.getAlternativeFileName(formFullPathName);
            file = new File(formFullPathName);
          }
          if (!file.exists()) {
            throw new ARException(2, 8980, formFullPathName);
          }
          // The import runs as the category's user, replacing the ARSERVER user set by
          // initCallContext.
          context.setUser(sysFormType.getCategory().getUser());
          
          SystemFormServiceImpl.LOGGER.info(new StringBuilder("importing definition for system form type: ").append(sysFormType).append(", from ").append(formFullPathName).toString());
          
          importExportService.importDef(context, null, formFullPathName, importOpt, null);
          
          // After the import, the type's names are resolved again with a freshly built exclusion
          // set, so the cache includes the new form.
          final Set<Integer> excludeForms = getExcludeForms();
          loadSystemFormName(sysFormType, excludeForms);
        }
        catch (ARException ex)
        {
          SystemFormServiceImpl.LOGGER.error(
            new StringBuilder("Error importing system form: ").append(defFileName).toString(), ex);
          continue;
        }
        finally
        {
          cleanupThreadLocal();
        }
        // Views are imported for each configured locale except "en"; a type without a view file
        // name, or an empty locale list, ends here for this form.
        String viewFileName = sysFormType.getFormViewFileName();
        if (viewFileName == null)
        {
          SystemFormServiceImpl.LOGGER.debug(new StringBuilder("No view definition available for system form: ").append(formDefaultName).toString());
          cleanupThreadLocal();
        }
        else
        {
          List<String> localeList = commonConfig.getLocaleList();
          if (localeList.isEmpty()) {
            cleanupThreadLocal();
          }
          else
          {
            for (final String locale : localeList)
            {
              // English is skipped. Each locale tries the alternative file name once, logs a
              // missing file at debug level, and logs import errors without stopping the other
              // locales or forms.
              if (!locale.equals("en"))
              {
                String formViewFullPath = 
                  new StringBuilder(String.valueOf(sysFormType.getLocalizedFilePath(locale))).append(viewFileName).toString();
                File fileView = new File(formViewFullPath);
                try
                {
                  if (!fileView.exists())
                  {
                    formViewFullPath = SystemFormType.getAlternativeFileName(formViewFullPath);
                    fileView = new File(formViewFullPath);
                  }
                  if (fileView.exists())
                  {
                    SystemFormServiceImpl.LOGGER.info(new StringBuilder("import vui definition for system form: ").append(sysFormType).append(", from ").append(fileView.getAbsolutePath()).toString());
                    
                    importExportService.importDef(context, null, formViewFullPath, importOpt, null);
                  }
                  else
                  {
                    SystemFormServiceImpl.LOGGER.debug(String.format("No view definition available for form: %s, locale: %s", new Object[] { formDefaultName, locale }));
                  }
                }
                catch (ARException e)
                {
                  SystemFormServiceImpl.LOGGER.error(
                    new StringBuilder("Error importing view definition: ").append(formViewFullPath).toString(), e);
                }
              }
            }
          }
        }
      }
    }
    finally
    {
      // Also clears the thread-local state when a runtime exception escapes the loop.
      cleanupThreadLocal();
    }
  }
  
  private CallContext initCallContext()
  {
    // Binds an internal ARSERVER admin with overlay group 0 to ThreadLocalStorage, turns
    // archive-policy operations off and sets it as the current call context; cleanupThreadLocal
    // undoes all three.
    final CallContext context = AccessControlServiceImpl.createInternalAdminUser(InternalUsers.ARSERVER);
    context.setOverlayGroup(0);
    ThreadLocalStorage.initialize(context);
    ThreadLocalStorage.setSkipArchivePolicyOp(true);
    ContextUtils.setCallContext(context);
    return context;
  }
  
  private void cleanupThreadLocal()
  {
    ThreadLocalStorage.cleanUp();
    ThreadLocalStorage.setSkipArchivePolicyOp(false);
    ContextUtils.resetCallContext();
  }
  
  private Set<Integer> getExcludeForms()
    throws ARException
  {
    // The union of archive form ids and audit shadow form ids. A null repository result adds
    // nothing, so the set may be empty but is never null.
    final Set<Integer> excludeForms = new HashSet<Integer>();
    final Set<Integer> archiveForms = formRepository.getArchiveForms(-2);
    if (archiveForms != null) {
      excludeForms.addAll(archiveForms);
    }
    final Set<Integer> auditShadowForms = formRepository.getAuditShadowForms(-2);
    if (auditShadowForms != null) {
      excludeForms.addAll(auditShadowForms);
    }
    return excludeForms;
  }
  
  private boolean isRequiredAndMaintainedSystemForm(final SystemFormType sysFormType, 
    final SystemFormType.SystemFormCategory category, final boolean doNotDefer)
  {
    final SystemFormType.SystemFormCategory sysFormCategory = sysFormType.getCategory();
    // A null category accepts every type; otherwise types of other categories are rejected.
    if ((category != null) && (category != sysFormCategory)) {
      return false;
    }
    try
    {
      switch (sysFormCategory)
      {
      // DISTRIBUTED_SERVER forms are required only when doNotDefer is set, that is, through
      // importSystemFormCategory.
      case DISTRIBUTED_SERVER: 
        return doNotDefer ? true : false;
      case EMAIL: 
        // Email forms are imported when the configuration asks for them (Email-Import-Form-By-Default)
        // and, as in any other category, only those with a definition file.
        final EmailConfiguration emailConfig = configurationRepository.getConfiguration(EmailConfiguration.class);
        return emailConfig.isEmailImportForm() && sysFormType.getDefFileName() != null;
      // SERVER_GROUP forms are required whenever this server is a server group member; this branch
      // does not check for a definition file.
      case SERVER_GROUP: 
        final ServerGroupConfiguration svrGrpConfig = 
          configurationRepository.getConfiguration(ServerGroupConfiguration.class);
        return svrGrpConfig.isServerGroupMember();
      default: 
        // Any other category is required exactly when the type has a definition file.
        if (sysFormType.getDefFileName() != null) {
          return true;
        }
        break;
      }
    }
    catch (ARException e) {}
    // Reached both by the default case without a file and when a configuration lookup throws,
    // which counts as not required.
    return false;
  }
  
  @Override
  public SystemFormType checkIfSystemFormCandidate(final Form form)
  {
    // Returns the first type in enum ordinal order whose non-empty identifying ids are all on the
    // form and whose form type matches. Returns null for a null form or one without fields. This
    // works from the form's current fields, not the cache.
    if (form == null) {
      return null;
    }
    final Set<Integer> curFormFieldIds = form.getUnmodifiableFields().keySet();
    if ((curFormFieldIds == null) || (curFormFieldIds.size() == 0)) {
      return null;
    }
    final EnumSet<SystemFormType> descriptors = EnumSet.allOf(SystemFormType.class);
    for (final SystemFormType descriptor : descriptors) {
      if ((!descriptor.getIdentifyingFields().isEmpty()) && 
        (curFormFieldIds.containsAll(descriptor.getIdentifyingFields())) && 
        (form.getFormType() == descriptor.getFormType())) {
        return descriptor;
      }
    }
    return null;
  }
  
  @Override
  public SystemFormType checkIfSystemFormCandidateForEntry(final Form form)
    throws ARException
  {
    // The default map wins without any field check. In data import mode the field-based candidate
    // is returned as is. Otherwise the candidate counts only if a listener registered for that
    // type's cached form name is an EBOService using the EBO cache. That lookup uses the type's
    // name, not this form's name.
    if (SystemFormServiceImpl.defaultSystemForms.containsKey(form.getName())) {
      return SystemFormServiceImpl.defaultSystemForms.get(form.getName());
    }
    final SystemFormType sysFormType = checkIfSystemFormCandidate(form);
    if (dataImportMode) {
      return sysFormType;
    }
    if (sysFormType != null)
    {
      final String formName = getFormName(sysFormType);
      if (formName != null)
      {
        final List<EntryServiceListener> list = entryServiceListenerRegistrar.getListeners(formName);
        if (list != null) {
          for (final EntryServiceListener listener : list) {
            if ((listener instanceof EBOService) && (((EBOService)listener).usesEBOCache())) {
              return sysFormType;
            }
          }
        }
      }
    }
    return null;
  }
  
  @Override
  @CacheOnlyTransactional(readOnly = true, rollbackFor = { ARException.class }, propagation = Propagation.REQUIRED)
  public SystemFormType checkIfSystemFormCandidate(final String formName)
  {
    if (formName == null) {
      return null;
    }
    try
    {
      // Looks the name up in the cache and falls back to the static default map, else null. When a
      // name maps to several types, the first that the set's iterator yields is returned.
      final Set<SystemFormType> systemFormTypes = systemFormCache.getTypeByName(formName);
      if ((systemFormTypes == null) || (systemFormTypes.isEmpty())) {
        return SystemFormServiceImpl.defaultSystemForms.containsKey(formName) ? 
          SystemFormServiceImpl.defaultSystemForms.get(formName) : null;
      }
      for (final SystemFormType systemFormType : systemFormTypes) {
        return systemFormType;
      }
    }
    catch (final ARException e)
    {
      SystemFormServiceImpl.LOGGER.warn(
        new StringBuilder("Error while trying to get system form : ").append(formName).append(" from cache").toString(), e);
    }
    return null;
  }
  
  public static boolean isInSystemFormFieldRange(final int fieldId)
  {
    // A half-open range: 100 is in, while 99 and 536870911 are out.
    return (fieldId >= 100) && (fieldId < 536870911);
  }
  
  public static boolean isAnyInSystemFormFieldRange(final Collection<Integer> fieldIds)
  {
    // Stops at the first id in range; an empty collection gives false.
    boolean result = false;
    final Iterator<Integer> itr = fieldIds.iterator();
    while ((!result) && (itr.hasNext()))
    {
      final int fieldId = itr.next();
      result = isInSystemFormFieldRange(fieldId);
    }
    return result;
  }
  
  public static boolean isAnyInSystemFormFieldRange(final Set<Field> fields)
  {
    // The same check as the Integer overload, applied to each field's id.
    boolean result = false;
    final Iterator<Field> itr = fields.iterator();
    while ((!result) && (itr.hasNext()))
    {
      final Field field = itr.next();
      result = isInSystemFormFieldRange(field.getId());
    }
    return result;
  }
  
  public static List<SystemFormType> getDescriptorsForSystemFormCandidate(final int fieldId)
  {
    // Collects every type whose identifying fields include the id; ids outside the range get an
    // empty list, never null.
    final List<SystemFormType> candidates = new ArrayList<SystemFormType>();
    if (isInSystemFormFieldRange(fieldId))
    {
      final EnumSet<SystemFormType> descriptors = EnumSet.allOf(SystemFormType.class);
      for (final SystemFormType descriptor : descriptors) {
        if (descriptor.getIdentifyingFields().contains(Integer.valueOf(fieldId))) {
          candidates.add(descriptor);
        }
      }
      return candidates;
    }
    return candidates;
  }
  
  @Override
  public void beforeCreateFields(final CallContext context, final String formName, final List<Field> fields, final List<FieldMapping> mappings, final boolean[] isReservedRangeIdOK)
    throws ARException
  {
    // Checks the form as it will be after creation, with existing ids plus new ones, so a
    // duplicate system form is rejected before any field is added. The form must already exist.
    final Set<Integer> allFieldIds = new HashSet<Integer>();
    final Form form = formRepository.get(formName);
    final Set<Integer> existingFieldIds = form.getUnmodifiableFields().keySet();
    allFieldIds.addAll(existingFieldIds);
    for (final Field newField : fields)
    {
      final Integer fieldId = Integer.valueOf(newField.getId());
      allFieldIds.add(fieldId);
    }
    checkForDuplicateCreation(form, allFieldIds);
  }
  
  @Override
  public void afterCreateFields(final CallContext context, final Form form, final List<Integer> fieldIds)
    throws ARException
  {
    // Shadow forms never enter the cache. Only types touched by the new ids are candidates, and
    // every one whose identifying ids are now all present with a matching form type gets this
    // form, so a form can be added under several types.
    if (form.isShadowForm()) {
      return;
    }
    final Set<SystemFormType> sysFormDescriptors = EnumSet.noneOf(SystemFormType.class);
    for (final int fieldId : fieldIds) {
      if (isInSystemFormFieldRange(fieldId)) {
        sysFormDescriptors.addAll(getDescriptorsForSystemFormCandidate(fieldId));
      }
    }
    final Set<Integer> curFormFieldIds = form.getUnmodifiableFields().keySet();
    for (final SystemFormType descriptor : sysFormDescriptors) {
      if ((curFormFieldIds.containsAll(descriptor.getIdentifyingFields())) && 
        (form.getFormType() == descriptor.getFormType())) {
        systemFormCache.add(descriptor, form.getName());
      }
    }
  }
  
  @Override
  public void afterCreateForm(final CallContext context, final Form form)
    throws ARException
  {
    if (form.isShadowForm()) {
      return;
    }
    // Unlike afterCreateFields, this stops at the first match in enum order and skips forms
    // carrying ARCHIVE_AUDIT_ENTRY_ID.
    final Set<Integer> curFormFieldIds = form.getUnmodifiableFields().keySet();
    if (isAnyInSystemFormFieldRange(curFormFieldIds))
    {
      final EnumSet<SystemFormType> descriptors = EnumSet.allOf(SystemFormType.class);
      for (final SystemFormType descriptor : descriptors) {
        if ((!descriptor.getIdentifyingFields().isEmpty()) && 
          (curFormFieldIds.containsAll(descriptor.getIdentifyingFields())) && 
          (form.getFormType() == descriptor.getFormType()) && 
          (!form.containsField(ReservedFieldId.ARCHIVE_AUDIT_ENTRY_ID.id()))) {
          systemFormCache.add(descriptor, form.getName());
          break;
        }
      }
    }
  }
  
  @Override
  public void afterCreateVui(final CallContext context, final Form form, final Vui vui)
    throws ARException
  {}
  
  @Override
  public void afterDeleteFields(final CallContext context, final String formName, final Set<Field> fields)
    throws ARException
  {
    // Fields with overlay property 2 set are skipped. For each other deleted field, the form is
    // removed from every type listing that field id as identifying, since the form no longer
    // carries all of them.
    if (isAnyInSystemFormFieldRange(fields))
    {
      final Set<SystemFormType> sysFormDescriptors = EnumSet.noneOf(SystemFormType.class);
      for (final Field field : fields)
      {
        if (field.isOverlayPropertySet(2)) {
          continue;
        }
        sysFormDescriptors.addAll(getDescriptorsForSystemFormCandidate(field.getId()));
      }
      for (final SystemFormType descriptor : sysFormDescriptors) {
        systemFormCache.remove(descriptor, formName);
      }
    }
  }
  
  @Override
  public void afterDeleteForm(final CallContext context, final Form form)
    throws ARException
  {
    // Forms with overlay property 2 set are left alone; any other form with an in-range field is
    // removed from the cache under every type.
    if (form.isOverlayPropertySet(2)) {
      return;
    }
    final Set<Integer> curFormFieldIds = form.getUnmodifiableFields().keySet();
    if (isAnyInSystemFormFieldRange(curFormFieldIds)) {
      systemFormCache.remove(form.getName());
    }
  }
  
  @Override
  public void afterDeleteVui(final CallContext context, final Form form, final Vui deletedVui)
    throws ARException
  {}
  
  @Override
  public void afterSetField(final CallContext context, final Form form, final Field field, final FieldSetCriteria criteria)
    throws ARException
  {}
  
  @Override
  public void afterSetFields(final CallContext context, final Form form, final Map<Integer, Field> newFields, final Map<Integer, FieldSetCriteria> criterias)
    throws ARException
  {}
  
  @Override
  public void afterSetForm(final CallContext context, final Form form, final FormSetCriteria criteria)
    throws ARException
  {
    // A null criteria changes nothing. A rename takes precedence, so when both the name and the
    // fields change, only the cached name is replaced. A field change drops the form and
    // classifies it again through afterCreateForm.
    if (criteria == null) {
      return;
    }
    if ((criteria.shouldSetNewName()) && (!form.isShadowForm()))
    {
      final String newName = form.getNewName();
      final String oldName = form.getName();
      systemFormCache.replace(oldName, newName);
    }
    else if ((criteria.shouldSetFields()) && (!form.isShadowForm()))
    {
      systemFormCache.remove(form.getName());
      afterCreateForm(context, form);
    }
  }
  
  @Override
  public void afterSetVui(final CallContext context, final Form form, final Vui vui, final VuiSetCriteria criteria)
    throws ARException
  {}
  
  @Override
  public void beforeCreateForm(final CallContext context, final Form form)
    throws ARException
  {
    // Runs before the form exists, so a second form for a one-per-system type is rejected before
    // creation.
    final Set<Integer> curFormFieldIds = form.getUnmodifiableFields().keySet();
    checkForDuplicateCreation(form, curFormFieldIds);
  }
  
  private void checkForDuplicateCreation(final Form form, final Set<Integer> fieldIds)
    throws ARException
  {
    // Shadow forms and forms without any in-range id pass unchecked.
    if ((form.isShadowForm()) || (!isAnyInSystemFormFieldRange(fieldIds))) {
      return;
    }
    for (final SystemFormType descriptor : SystemFormType.values()) {
      // A type matches when all its identifying ids are present and either the form types agree or
      // the type ignores form type for this check.
      if ((fieldIds.containsAll(descriptor.getIdentifyingFields())) && (
        (descriptor.isIgnoreFormTypeForDupIdentification()) || 
        (form.getFormType() == descriptor.getFormType())))
      {
        int numExisting = 0;
        final Set<String> sysFormNames = systemFormCache.get(descriptor);
        if (sysFormNames != null)
        {
          numExisting = sysFormNames.size();
          // The form's own name is not counted, so checking an already cached form passes. For
          // example, with the cache holding {"A"}, checking "A" counts 0, while "B" counts 1 and,
          // for a one-per-system type, throws unless B is the archive or audit counterpart of a
          // cached form.
          if (sysFormNames.contains(form.getName())) {
            numExisting--;
          }
        }
        if ((numExisting > 0) && (descriptor.isOnePerSystem()) && 
          (!matchingFormIsArchiveOrAudit(form, sysFormNames))) {
          // The type supplies the error code, and the message names one existing form.
          throw new ARException(2, descriptor
            .getErrorCodeDupForms(), new StringBuilder("existing system form ").append(sysFormNames.iterator().next()).toString());
        }
      }
    }
  }
  
  private boolean matchingFormIsArchiveOrAudit(final Form form, final Set<String> sysFormNames)
  {
    // True when the form's main audit destination is a cached name. Only when there is no main
    // audit info is the archive destination checked instead.
    if ((form.getAuditInfo() != null) && ((form.getAuditInfo() instanceof MainFormAuditInfo))) {
      return sysFormNames.contains(((MainFormAuditInfo)form.getAuditInfo()).getAuditDest());
    }
    if (form.getArchiveSourceDef() != null) {
      return sysFormNames.contains(form.getArchiveSourceDef().getArchiveDest());
    }
    return false;
  }
  
  @Override
  public void beforeDeleteFields(final CallContext context, final Form form, final Set<Integer> ids, final int deleteOption)
    throws ARException
  {}
  
  @Override
  public void beforeDeleteForm(final CallContext context, final String formName, final int deleteOption)
    throws ARException
  {}
  
  @Override
  public void beforeSetField(final CallContext context, final String formName, final Field field, final FieldSetCriteria criteria)
    throws ARException
  {}
  
  @Override
  public void beforeSetFields(final CallContext context, final String formName, final Map<Integer, Field> newFields, final Map<Integer, FieldSetCriteria> criterias)
    throws ARException
  {}
  
  @Override
  public void beforeSetForm(CallContext context, Form form, FormSetCriteria criteria, Set<Integer> newFieldIds, Set<Integer> deletedFieldIds, Map<Integer, FieldSetCriteria> modifiedFieldCriteria)
    throws ARException
  {}
  
  @Override
  public Set<String> getFormNamesForCategory(final SystemFormType.SystemFormCategory category)
    throws ARException
  {
    // The union of cached names over every type in the category; empty when there are none, never
    // null.
    final Set<String> result = new HashSet<String>();
    Set<String> formNames = null;
    for (final SystemFormType type : SystemFormType.values()) {
      if (type.getCategory() == category)
      {
        formNames = systemFormCache.get(type);
        if (formNames != null) {
          result.addAll(formNames);
        }
      }
    }
    return result;
  }
  
  @Override
  public String getFormName(final SystemFormType systemFormType)
  {
    String formName = null;
    try
    {
      // Runs without error checking, and any ARException from the cache or repository yields null.
      formName = getFormName(systemFormType, false);
    }
    catch (ARException e) {}
    return formName;
  }
  
  @Override
  @CacheOnlyTransactional(readOnly = false, rollbackFor = { ARException.class }, propagation = Propagation.REQUIRED)
  public Collection<String> getFormNames(final SystemFormType systemFormType)
  {
    try
    {
      // Returns the cache's set as obtained, or null when the cache lookup throws.
      return systemFormCache.get(systemFormType);
    }
    catch (final ARException e)
    {
      SystemFormServiceImpl.LOGGER.warn(
        new StringBuilder("Error while trying to get system form names from cache with form type : ")
          .append(systemFormType).toString(), e);
    }
    return null;
  }
  
  @Override
  @CacheOnlyTransactional(readOnly = false, rollbackFor = { ARException.class }, propagation = Propagation.REQUIRED)
  public String getFormName(final SystemFormType systemFormType, final boolean doErrorChecking)
    throws ARException
  {
    Set<String> formNames = systemFormCache.get(systemFormType);
    int size = formNames == null ? 0 : formNames.size();
    if (size > 1)
    {
      // shadow forms share the identifying fields, drop them and look again
      for (final String tempFormName : formNames)
      {
        // A shadow form is removed from the cache by name, under every type rather than only this
        // one, before the set is read again.
        final Form form = formRepository.get(tempFormName);
        if (form.isShadowForm()) {
          systemFormCache.remove(tempFormName);
        }
      }
      formNames = systemFormCache.get(systemFormType);
      size = formNames == null ? 0 : formNames.size();
    }
    // With checking on, zero names throws the type's no-form error, and several names for a
    // one-per-system type throw the duplicate error listing them all.
    if ((doErrorChecking) && (size == 0)) {
      throw new ARException(2, systemFormType
        .getErrorCodeNoForm(), 
        new StringBuilder("system form: ").append(systemFormType.getDefaultName()).toString());
    }
    if ((doErrorChecking) && (size > 1) && (systemFormType.isOnePerSystem())) {
      throw new ARException(2, systemFormType
        .getErrorCodeDupForms(), formNames.toString());
    }
    // Another type's form may carry this type's identifying fields too; the form of the type's
    // own name is then the one meant.
    if ((size > 1) && (formNames.contains(systemFormType.getDefaultName()))) {
      return systemFormType.getDefaultName();
    }
    // Otherwise returns the first name in iterator order, or null when there is none.
    return size > 0 ? formNames.iterator().next() : null;
  }
  
  @Override
  public Entry adaptEntryFor(final String formName, final Entry sourceEntry)
    throws ARException
  {
    // A null source is returned as is. The new entry is built for formName, takes the source's
    // entry id, and gets each value keyed only by field id. Values therefore land on the same ids
    // in the target form whatever form the source locators named. A null new entry is returned as
    // null.
    if (sourceEntry == null) {
      return sourceEntry;
    }
    final Entry entry = newEntry(formName);
    if (entry != null)
    {
      entry.setEntryId(formName, sourceEntry.getEntryId());
      final Map<FieldLocator, Value> fieldValues = sourceEntry.getFieldValues();
      final Set<FieldLocator> keys = fieldValues.keySet();
      for (final FieldLocator key : keys) {
        entry.put(key.getFieldId(), fieldValues.get(key));
      }
      return entry;
    }
    return entry;
  }
  
  private Entry newEntry(final SystemFormType systemFormType, final String suggestedFormName)
    throws ARException
  {
    Entry entry = null;
    // Yields null for no type, no EBO properties or an abstract EBO class.
    if (systemFormType == null) {
      return null;
    }
    final EBOProperties eboInfo = systemFormType.getEboProperties();
    if (eboInfo == null) {
      return null;
    }
    final Class<?> eboClazz = eboInfo.getEboClass();
    try
    {
      if (!Modifier.isAbstract(eboClazz.getModifiers()))
      {
        // Reflective no-arg construction; InstantiationException and IllegalAccessException are
        // logged and leave entry null.
        entry = (Entry)eboClazz.newInstance();
        final String formName = 
          suggestedFormName != null ? suggestedFormName : getFormName(systemFormType, true);
        entry.setEntryLocator(new EntryLocatorImpl(formName, null));
      }
    }
    catch (InstantiationException e)
    {
      LOGGER.error("newEntry(SystemFormType, String)", e);
    }
    catch (IllegalAccessException e)
    {
      LOGGER.error("newEntry(SystemFormType, String)", e);
    }
    return entry;
  }
  
  @Override
  public Entry newEntry(final String formName)
    throws ARException
  {
    // Loads the form, passing 0 as the second argument, and classifies it through newEntry(Form).
    return newEntry(formRepository.get(formName, 0));
  }
  
  @Override
  public Entry newEntry(final Form form)
    throws ARException
  {
    Entry entry = null;
    // An EBO-backed entry is built only when the form passes checkIfSystemFormCandidateForEntry;
    // otherwise a plain EntryImpl is returned.
    final SystemFormType systemFormType = checkIfSystemFormCandidateForEntry(form);
    if (systemFormType != null) {
      entry = newEntry(form, systemFormType);
    } else {
      entry = new EntryImpl();
    }
    return entry;
  }
  
  @Override
  public Entry newEntry(final Form form, final SystemFormType systemFormType)
    throws ARException
  {
    Entry entry = null;
    if (systemFormType != null) {
      // This delegate can return null when the type has no EBO properties or an abstract EBO
      // class.
      entry = newEntry(systemFormType, form.getName());
    } else {
      entry = new EntryImpl();
    }
    return entry;
  }
  
  @Override
  public boolean isEboForm(final Form form)
  {
    // Classifies by cached name, not by the form's fields.
    final SystemFormType systemFormType = checkIfSystemFormCandidate(form.getName());
    if (systemFormType != null) {
      return systemFormType.hasEboProperties();
    }
    return false;
  }
  
  @Override
  public void beforeFieldIdChange(final CallContext context, final Form form, final int fieldId, final int newId)
    throws ARException
  {}
  
  @Override
  public void afterFieldIdChange(final CallContext context, final Form form, final int fieldId, final int newId)
    throws ARException
  {}
  
  @Override
  public void beforeVuiIdChange(final CallContext context, final Form form, final int vuiId, final int newVuiId)
    throws ARException
  {}
  
  @Override
  public void afterVuiIdChange(final CallContext context, final Form form, final int vuiId, final int newVuiId)
    throws ARException
  {}
  
  @Override
  public Form getForm(final SystemFormType systemFormType)
    throws ARException
  {
    // A type with no form passes a null name to the repository; the result is returned unchecked.
    return formRepository.get(getFormName(systemFormType));
  }
  
  @Override
  public boolean isConfigForm(final String formName)
  {
    if (formName != null)
    {
      // Only names added during init count, and null is rejected before the lookup.
      if (CONFIG_FORM_NAMES.contains(formName)) {
        return true;
      }
    }
    return false;
  }
  
  private void populateConfigForms()
  {
    // A type without a form adds null to the set; isConfigForm returns false for null before
    // looking it up.
    CONFIG_FORM_NAMES.add(getFormName(SystemFormType.CONFIGURATION_COMPONENT));
    CONFIG_FORM_NAMES.add(getFormName(SystemFormType.CONFIGURATION_COMPONENT_SETTING));
    CONFIG_FORM_NAMES.add(getFormName(SystemFormType.CONFIGURATION_SETTING));
    CONFIG_FORM_NAMES.add(getFormName(SystemFormType.CONFIGURATION_COMPONENT_JOIN));
    CONFIG_FORM_NAMES.add(getFormName(SystemFormType.CONFIGURATION_CCI_JOIN));
    CONFIG_FORM_NAMES.add(getFormName(SystemFormType.CONFIGURATION_COMPONENT_BACKUP));
    CONFIG_FORM_NAMES.add(getFormName(SystemFormType.CONFIGURATION_COMPONENT_SETTING_BACKUP));
    CONFIG_FORM_NAMES.add(getFormName(SystemFormType.CONFIGURATION_SETTING_BACKUP));
    CONFIG_FORM_NAMES.add(getFormName(SystemFormType.CONFIGURATION_BACKUP_NAME));
  }
  
  /**
   * Maps a form name to its type and is consulted before, or instead of, the cache; the
   * constructor fills it.
   */
  private static Map<String, SystemFormType> defaultSystemForms;
  
  static
  {
    // Runs during class initialization, which finishes before any constructor, so the
    // constructor's put finds the map created.
    defaultSystemForms = new HashMap<String, SystemFormType>(1);
  }
}
