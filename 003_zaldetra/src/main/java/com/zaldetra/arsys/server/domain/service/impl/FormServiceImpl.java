package com.zaldetra.arsys.server.domain.service.impl;

import com.zaldetra.arsys.common.utils.logger.PlatformLogFactory;
import com.zaldetra.arsys.domain.constants.ServerInfo;
import com.zaldetra.arsys.domain.constants.SharedServerConfigKey;
import com.zaldetra.arsys.domain.context.CallContext;
import com.zaldetra.arsys.domain.criteria.impl.CriteriaHandlerImpl;
import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.domain.etc.ServerInfoMap;
import com.zaldetra.arsys.domain.form.Form;
import com.zaldetra.arsys.domain.form.FormInfo;
import com.zaldetra.arsys.domain.form.JoinForm;
import com.zaldetra.arsys.domain.locators.FormLocator;
import com.zaldetra.arsys.domain.locators.impl.MetadataDefLocatorImpl;
import com.zaldetra.arsys.domain.properties.ObjectPropertyMap;
import com.zaldetra.arsys.domain.qual.Qualification;
import com.zaldetra.arsys.server.accesscontrol.FormAuthorizationProcessorHelper;
import com.zaldetra.arsys.server.domain.configuration.ARConfiguration;
import com.zaldetra.arsys.server.domain.configuration.ConfigurationChangeListener;
import com.zaldetra.arsys.server.domain.configuration.Configurator;
import com.zaldetra.arsys.server.domain.configuration.data.CacheConfiguration;
import com.zaldetra.arsys.server.domain.configuration.data.CommonConfiguration;
import com.zaldetra.arsys.server.domain.configuration.data.ImmutableConfiguration;
import com.zaldetra.arsys.server.domain.configuration.impl.ConfigurableRegistrationInfo;
import com.zaldetra.arsys.server.domain.configuration.impl.ConfigurationInfo;
import com.zaldetra.arsys.server.domain.ebo.ArchivePolicy.impl.ArchivePolicyServiceImpl;
import com.zaldetra.arsys.server.domain.ebo.group.GroupService;
import com.zaldetra.arsys.server.domain.ebo.overlay.OverlayGroupService;
import com.zaldetra.arsys.server.domain.repository.EntryRepository;
import com.zaldetra.arsys.server.domain.repository.FormRepository;
import com.zaldetra.arsys.server.domain.scheduler.ArchiveScheduler;
import com.zaldetra.arsys.server.domain.servergroup.ServerGroupContext;
import com.zaldetra.arsys.server.domain.service.ActiveLinkService;
import com.zaldetra.arsys.server.domain.service.AssociationService;
import com.zaldetra.arsys.server.domain.service.ContainerService;
import com.zaldetra.arsys.server.domain.service.EscalationService;
import com.zaldetra.arsys.server.domain.service.FilterService;
import com.zaldetra.arsys.server.domain.service.FormService;
import com.zaldetra.arsys.server.domain.service.MFSService;
import com.zaldetra.arsys.server.domain.service.MenuService;
import com.zaldetra.arsys.server.domain.service.OverlayService;
import com.zaldetra.arsys.server.domain.service.listener.FormServiceListener;
import com.zaldetra.arsys.server.domain.validation.handler.MetadataValidationHandler;
import com.zaldetra.arsys.server.fts.impl.FTSFormListenerImpl;
import com.zaldetra.arsys.server.internal.aspects.ARTransactionalManager;

import java.lang.annotation.Annotation;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;
import java.util.regex.Pattern;
import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.ProceedingJoinPoint;
import org.springframework.transaction.aspectj.AnnotationTransactionAspect;
import com.zaldetra.arsys.server.internal.aspects.AccessControlInterceptor;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.reflect.Factory;
import org.slf4j.Logger;
import org.springframework.transaction.annotation.Propagation;
import org.springframework.transaction.annotation.Transactional;
import com.zaldetra.arsys.domain.archive.ArchiveSourceDef;
import com.zaldetra.arsys.domain.archive.ArchiveTargetDef;
import com.zaldetra.arsys.domain.archive.impl.ArchiveTargetDefImpl;
import com.zaldetra.arsys.domain.audit.AuditInfo;
import com.zaldetra.arsys.domain.criteria.FormGetCriteria;
import com.zaldetra.arsys.domain.criteria.FormGetMultiCriteria;
import com.zaldetra.arsys.domain.criteria.FormSetCriteria;
import com.zaldetra.arsys.domain.form.FormAlias;
import com.zaldetra.arsys.domain.form.LogShadowFormAuditInfo;
import com.zaldetra.arsys.domain.form.MainFormAuditInfo;
import com.zaldetra.arsys.domain.form.RegularShadowFormAuditInfo;
import com.zaldetra.arsys.domain.form.ShadowFormAuditInfo;
import com.zaldetra.arsys.domain.form.Vui;
import com.zaldetra.arsys.domain.form.VuiType;
import com.zaldetra.arsys.domain.form.impl.DisplayOnlyFormImpl;
import com.zaldetra.arsys.domain.form.impl.FormAliasImpl;
import com.zaldetra.arsys.domain.form.impl.JoinFormImpl;
import com.zaldetra.arsys.domain.form.impl.RegularFormImpl;
import com.zaldetra.arsys.domain.form.impl.VendorFormImpl;
import com.zaldetra.arsys.domain.form.impl.ViewFormImpl;
import com.zaldetra.arsys.server.exception.ExceptionUtil;
import com.zaldetra.arsys.server.thread.ThreadLocalStorage;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import com.zaldetra.arsys.common.utils.ARMessageFormatter;
import com.zaldetra.arsys.domain.archive.ArchiveInfo;
import com.zaldetra.arsys.domain.field.Field;
import com.zaldetra.arsys.domain.field.FullTextSearchAware;
import com.zaldetra.arsys.domain.form.IndexInfo;
import com.zaldetra.arsys.domain.form.ShadowForm;
import com.zaldetra.arsys.domain.form.impl.FormImpl;
import com.zaldetra.arsys.domain.form.impl.LogShadowFormAuditInfoImpl;
import com.zaldetra.arsys.domain.metadata.GranularOverlayType;
import com.zaldetra.arsys.domain.metadata.MetadataInfo;
import com.zaldetra.arsys.domain.metadata.impl.MetadataDefImpl;
import com.zaldetra.arsys.domain.properties.ObjectPropertyName;
import com.zaldetra.arsys.domain.utils.EqualsUtil;
import com.zaldetra.arsys.domain.value.Value;
import com.zaldetra.arsys.server.domain.util.EncodeDecodeUtil;
import java.util.BitSet;
import com.zaldetra.arsys.domain.audit.AuditStyle;
import com.zaldetra.arsys.domain.etc.StatusInfo;
import com.zaldetra.arsys.domain.field.CoreField;
import com.zaldetra.arsys.domain.field.EnumItem;
import com.zaldetra.arsys.domain.field.FieldMapping;
import com.zaldetra.arsys.domain.field.JoinFieldMapping;
import com.zaldetra.arsys.domain.field.ReservedFieldId;
import com.zaldetra.arsys.domain.field.SelectionField;
import com.zaldetra.arsys.domain.form.VendorForm;
import com.zaldetra.arsys.domain.form.impl.RegularShadowFormAuditInfoImpl;
import com.zaldetra.arsys.domain.locators.FieldLocator;
import com.zaldetra.arsys.domain.locators.VuiLocator;
import com.zaldetra.arsys.domain.locators.impl.FieldLocatorImpl;
import com.zaldetra.arsys.domain.locators.impl.FormLocatorImpl;
import com.zaldetra.arsys.domain.locators.impl.VuiLocatorImpl;
import com.zaldetra.arsys.server.domain.util.Uuid32Generator;
import java.util.Collection;
import org.apache.commons.lang3.StringUtils;
import com.zaldetra.arsys.domain.field.impl.LocalizedCharacterFieldImpl;
import com.zaldetra.arsys.domain.form.FieldInheritanceInfo;
import com.zaldetra.arsys.domain.metadata.Scope;
import com.zaldetra.arsys.domain.value.DataType;
import com.zaldetra.arsys.domain.value.impl.DiaryListValueImpl;
import com.zaldetra.arsys.domain.value.impl.ValueImpl;
import com.zaldetra.arsys.server.rx.services.common.ContextUtils;
import java.util.SortedSet;
import com.zaldetra.arsys.domain.accesscontrol.FieldPermissionLevel;
import com.zaldetra.arsys.domain.accesscontrol.PermissionItem;
import com.zaldetra.arsys.domain.constants.DeleteOptions;
import com.zaldetra.arsys.domain.criteria.FieldSetCriteria;
import com.zaldetra.arsys.domain.field.CharacterField;
import com.zaldetra.arsys.domain.field.DataField;
import com.zaldetra.arsys.domain.field.DisplayFieldMapping;
import com.zaldetra.arsys.domain.field.impl.CharacterFieldImpl;
import com.zaldetra.arsys.domain.field.impl.FieldImpl;
import com.zaldetra.arsys.domain.field.impl.JoinFieldMappingImpl;
import com.zaldetra.arsys.domain.field.impl.RegularFieldMappingImpl;
import com.zaldetra.arsys.domain.form.RegularForm;
import java.util.Arrays;
import com.zaldetra.arsys.domain.field.TableField;
import com.zaldetra.arsys.domain.metadata.MetadataDef;
import com.zaldetra.arsys.domain.properties.PropertyMap;
import com.zaldetra.arsys.domain.value.DiaryListValue;
import com.zaldetra.arsys.domain.container.ApplicationContainer;
import com.zaldetra.arsys.domain.container.Container;
import com.zaldetra.arsys.domain.criteria.ContainerGetCriteria;
import java.util.Collections;
import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.collections.MapUtils;
import com.zaldetra.arsys.domain.association.Association;
import com.zaldetra.arsys.domain.form.AssociatedAuditFieldInfo;
import com.fasterxml.jackson.databind.ObjectMapper;
import java.util.LinkedHashMap;
import com.zaldetra.arsys.domain.constants.StructItemInfo;
import com.zaldetra.arsys.domain.container.ContainerInfo;
import com.zaldetra.arsys.domain.container.ContainerType;
import com.zaldetra.arsys.domain.criteria.ActiveLinkSetCriteria;
import com.zaldetra.arsys.domain.criteria.ContainerSetCriteria;
import com.zaldetra.arsys.domain.criteria.EscalationSetCriteria;
import com.zaldetra.arsys.domain.criteria.FilterSetCriteria;
import com.zaldetra.arsys.domain.locators.MetadataDefLocator;
import com.zaldetra.arsys.domain.properties.SMObjectPropertyMap;
import com.zaldetra.arsys.domain.properties.impl.MiscPropertyName;
import com.zaldetra.arsys.domain.workflow.ActiveLink;
import com.zaldetra.arsys.domain.workflow.Escalation;
import com.zaldetra.arsys.domain.workflow.Filter;
import com.zaldetra.arsys.domain.workflow.WorkflowDef;
import com.zaldetra.arsys.server.domain.objectversion.ModificationType;
import java.util.LinkedList;
import org.apache.commons.lang3.ObjectUtils;
import com.zaldetra.arsys.domain.criteria.VuiGetCriteria;
import com.zaldetra.arsys.domain.criteria.VuiGetMultiCriteria;
import com.zaldetra.arsys.domain.entry.Entry;
import com.zaldetra.arsys.domain.form.impl.VuiImpl;
import com.zaldetra.arsys.domain.archive.impl.ArchiveSourceDefImpl;
import com.zaldetra.arsys.domain.criteria.VuiSetCriteria;
import com.zaldetra.arsys.domain.properties.DisplayProperty;
import com.zaldetra.arsys.domain.properties.DisplayPropertyMap;
import com.zaldetra.arsys.domain.properties.VuiFieldDisplayPropertyMap;
import com.zaldetra.arsys.domain.utils.DisplayPropertyUtil;
import java.util.TreeMap;
import com.zaldetra.arsys.domain.field.DeprecatedCoreField;
import org.apache.commons.lang3.ArrayUtils;
import com.zaldetra.arsys.domain.container.Reference;
import com.zaldetra.arsys.domain.container.ReferenceType;
import com.zaldetra.arsys.domain.container.WebServiceContainer;
import com.zaldetra.arsys.domain.field.CurrencyField;
import com.zaldetra.arsys.domain.utils.ChangeIdUtil;
import com.zaldetra.arsys.domain.criteria.MenuSetCriteria;
import com.zaldetra.arsys.domain.field.AuditField;
import com.zaldetra.arsys.domain.field.impl.SelectionFieldImpl;
import com.zaldetra.arsys.domain.menu.Menu;
import com.zaldetra.arsys.domain.menu.SqlMenu;
import com.zaldetra.arsys.domain.properties.DisplayPropertyName;
import com.zaldetra.arsys.domain.properties.FieldDisplayPropertyMap;
import com.zaldetra.arsys.domain.utils.Util;
import com.zaldetra.arsys.server.fts.impl.FTSUtil;
import com.zaldetra.arsys.domain.criteria.FieldGetCriteria;
import com.zaldetra.arsys.domain.criteria.FieldGetMultiCriteria;
import com.zaldetra.arsys.domain.locators.QueryFieldLocator;
import com.zaldetra.arsys.domain.locators.QuerySourceLocator;
import com.zaldetra.arsys.domain.qual.ArithmeticOrRelationalOperand;
import com.zaldetra.arsys.domain.qual.BinaryLogicalQualification;
import com.zaldetra.arsys.domain.qual.RelationalQualification;
import com.zaldetra.arsys.domain.qual.impl.BinaryLogicalQualificationImpl;
import com.zaldetra.arsys.domain.qual.impl.FieldOperand;
import com.zaldetra.arsys.domain.qual.impl.RelationalQualificationImpl;
import com.zaldetra.arsys.domain.qual.impl.ValueOperand;
import com.zaldetra.arsys.domain.utils.FieldOperandEvaluator;
import com.zaldetra.arsys.server.domain.service.AccessControlService;
import com.zaldetra.arsys.server.internal.annotation.AccessControlledMethod;
import java.util.stream.Collectors;
import com.zaldetra.arsys.domain.context.ImportOption;
import com.zaldetra.arsys.domain.context.ValidationContext;
import com.zaldetra.arsys.domain.field.ColumnField;
import com.zaldetra.arsys.domain.form.impl.PlaceholderFormImpl;
import com.zaldetra.arsys.server.domain.imports.def.ImportContext;
import com.zaldetra.arsys.server.domain.imports.def.Parser;
import com.zaldetra.arsys.server.domain.imports.def.impl.ParserFactory;
import com.zaldetra.arsys.domain.locators.ScopeLocator;
import com.zaldetra.arsys.domain.locators.impl.ScopeLocatorImpl;
import com.zaldetra.arsys.server.domain.service.ServerGroupService;

public class FormServiceImpl implements FormService, ConfigurationChangeListener
{
    /**
     * Logger object
     */
    private static final Logger LOGGER;

    /**
     * Form repository
     */
    private final FormRepository repository;

    private ActiveLinkService activeLinkService;

    private EscalationService escalationService;

    private FilterService filterService;

    //TODO: remove dependency
    private ContainerService containerService;

    private MFSService mfsService;

    private GroupService groupService;

    private ArchiveScheduler archiveScheduler;

    /**
     * Used only to check whether a regular form still holds entries before it is deleted.
     */
    private EntryRepository entryRepository;

    private Configurator configurator;

    /**
     * Configuration Object
     */
    private CacheConfiguration cacheConfig;

    private AssociationService associationService;

    private MenuService menuService;

    /**
     * Handles the validation on metadata objects.
     */
    private final MetadataValidationHandler validationHandler;

    /**
     * Object of FormServiceListener
     */
    private final FormServiceListener formServiceListenerRegistrar;

    //TODO: make it final
    /**
     * Helper class object to call authorization helper methods
     */
    private FormAuthorizationProcessorHelper authorizationHelper;

    /**
     * Criteria are applied only to the returned views, after they are selected.
     */
    private final CriteriaHandlerImpl criteriaHandler;

    private OverlayService overlayService;

    private final OverlayGroupService overlayGroupService;

    private int systemOverlayMode;

    /**
     * The pattern matches a letter followed by at least one more character, so a single letter
     * such as "a" does not match.
     */
    private final Pattern alphaNumericRegexPattern = Pattern.compile("^[A-Za-z].+$");

    private final int FIELD_LENGTH_LIMIT_DEFAULT = 4000;

    private final int FIELD_LENGTH_NO_LIMIT = 0;

    private final String PRIMARY_NODE = "nodeA";

    private CharFieldToLocalizedCharFieldConvertHelper charFieldToLocalizedCharFieldConvertHelper;

    private double archiveInterval;

    private ArchivePolicyServiceImpl archivePolicyService;

    private FTSFormListenerImpl ftsFormListener;

    private static JoinPoint.StaticPart ajc$tjp_0;

    private static JoinPoint.StaticPart ajc$tjp_1;

    private static Annotation ajc$anno$0;

    private static JoinPoint.StaticPart ajc$tjp_2;

    private static Annotation ajc$anno$1;

    static
    {
        ajc$preClinit();
        LOGGER = PlatformLogFactory.getLogger(FormServiceImpl.class);
    }

    public FormServiceImpl(FormRepository repository, MetadataValidationHandler validationHandler,
            FormServiceListener formServiceListenerRegistrar, CriteriaHandlerImpl criteriaHandler,
            OverlayGroupService overlayGroupService)
    {
        this.repository = repository;
        this.validationHandler = validationHandler;
        this.formServiceListenerRegistrar = formServiceListenerRegistrar;
        this.criteriaHandler = criteriaHandler;
        this.overlayGroupService = overlayGroupService;
    }

    public void setArchivePolicyService(ArchivePolicyServiceImpl archivePolicySourceService)
    {
        archivePolicyService = archivePolicySourceService;
    }

    public void setOverlayService(OverlayService overlayService)
    {
        this.overlayService = overlayService;
    }

    public void setActiveLinkService(ActiveLinkService activeLinkService)
    {
        this.activeLinkService = activeLinkService;
    }

    public void setAssociationService(AssociationService service)
    {
        associationService = service;
    }

    public void setConfigurator(Configurator configurator)
    {
        this.configurator = configurator;
        // When the cache configuration cannot be read, cacheConfig is left null rather than
        // failing the injection.
        try
        {
            cacheConfig = configurator.getConfiguration(CacheConfiguration.class);
        }
        catch (ARException e)
        {
            cacheConfig = null;
        }
    }

    public void setContainerService(ContainerService containerService)
    {
        this.containerService = containerService;
    }

    public void setEntryRepository(EntryRepository entryRepository)
    {
        this.entryRepository = entryRepository;
    }

    public void setEscalationService(EscalationService escalationService)
    {
        this.escalationService = escalationService;
    }

    public void setFilterService(FilterService filterService)
    {
        this.filterService = filterService;
    }

    public void setFormAuthorizationProcessorHelper(FormAuthorizationProcessorHelper authorizationHelper)
    {
        this.authorizationHelper = authorizationHelper;
    }

    public void setGroupService(GroupService groupService)
    {
        this.groupService = groupService;
    }

    public void setMfsService(MFSService mfsService)
    {
        this.mfsService = mfsService;
    }

    public void setMenuService(MenuService menuService)
    {
        this.menuService = menuService;
    }

    public void setCharFieldToLocalizedCharFieldConvertHelper(
            CharFieldToLocalizedCharFieldConvertHelper charFieldToLocalizedCharFieldConvertHelper)
    {
        this.charFieldToLocalizedCharFieldConvertHelper = charFieldToLocalizedCharFieldConvertHelper;
    }

    @Override
    public void init(ServerGroupContext context) throws ARException
    {
        // Failures here are logged and swallowed, so server start-up carries on without archive
        // schedules. The stack trace is logged only at debug level.
        try
        {
            // Only a server outside a server group starts the archive schedules here
            if (!context.isGroupMember())
            {
                restartArchiveExecution();
            }
        }
        catch (Exception e)
        {
            if (LOGGER.isDebugEnabled())
            {
                LOGGER.debug("Error while creating archive schedules", e);
            }
            else
            {
                LOGGER.error("Error while creating archive schedules");
            }
        }
    }

    @Override
    public void initArchiveScheduler(ArchiveScheduler archiveScheduler)
    {
        this.archiveScheduler = archiveScheduler;
    }

    @Override
    @Transactional(readOnly = true, rollbackFor = ARException.class, propagation = Propagation.REQUIRED)
    public void restartArchiveExecution()
    {
        // AspectJ-woven wrapper: the method body runs inside the transaction manager's around advice
        try
        {
            JoinPoint point = Factory.makeJP(ajc$tjp_0, this, this);
            ARTransactionalManager manager = ARTransactionalManager.aspectOf();
            Object[] os = new Object[2];
            os[0] = this;
            os[1] = point;
            manager.manageTransaction(((AroundClosure) new FormServiceImpl$AjcClosure3(os))
                    .linkClosureAndJoinPoint(69648));
        }
        catch (Throwable undeclared)
        {
            throw rethrow$(undeclared);
        }
    }

    /**
     * Body of restartArchiveExecution, run inside the read-only transaction: the archive policy
     * data is synchronized, the archive interval and overlay mode are read, the configuration
     * listener is registered and the archive job is scheduled.
     */
    static final void restartArchiveExecution_aroundBody0(FormServiceImpl ajc$this, JoinPoint joinPoint)
    {
        LOGGER.debug("SCHEDULE ARCHIVE");
        ajc$this.syncAllArchivePoliciesData();
        ajc$this.storeArchiveIntervalAndOverlayMode();
        ajc$this.registerConfigChangeListener();
        ajc$this.scheduleArchiveJob();
    }

    /**
     * restartArchiveExecution inside the Spring transaction aspect.
     */
    static final void restartArchiveExecution_aroundBody2(FormServiceImpl ajc$this, JoinPoint joinPoint)
    {
        AnnotationTransactionAspect.aspectOf()
                .ajc$around$org_springframework_transaction_aspectj_AbstractTransactionAspect$1$2a73e96c(ajc$this,
                        new FormServiceImpl$AjcClosure1(new Object[] { ajc$this, joinPoint }), ajc$tjp_0);
    }

    private void syncAllArchivePoliciesData()
    {
        // If the immutable configuration cannot be read, the database is treated as writable and
        // the sync still runs.
        boolean isReadOnlyDb = false;
        try
        {
            ImmutableConfiguration immutableConfig = configurator.getConfiguration(ImmutableConfiguration.class);
            isReadOnlyDb = immutableConfig.isReadOnlyDB();
        }
        catch (ARException ex)
        {
            if (LOGGER.isDebugEnabled())
            {
                LOGGER.debug("Error while querying immutable config", ex);
            }
            else
            {
                LOGGER.error(new StringBuilder("Error while querying immutable config ").append(ex.getMessage())
                        .toString());
            }
        }
        // Nothing to synchronize on a read-only database
        if (isReadOnlyDb)
        {
            return;
        }
        try
        {
            archivePolicyService.syncAllArchivePoliciesData();
        }
        catch (ARException e)
        {
            if (LOGGER.isDebugEnabled())
            {
                LOGGER.debug("Error while synching  archive policy data", e);
            }
            else
            {
                LOGGER.error("Error while synching  archive policy data");
            }
        }
    }

    private void registerConfigChangeListener()
    {
        configurator.registerConfigurationChangeListener(CommonConfiguration.class, this, true, false);
    }

    private void deregisterConfigChangeListener()
    {
        ConfigurableRegistrationInfo configurableInfo = new ConfigurableRegistrationInfo(this, true);
        configurator.removeConfigurationChangeListener(CommonConfiguration.class, configurableInfo);
    }

    private void storeArchiveIntervalAndOverlayMode()
    {
        // On a read failure, the interval falls back to the shared default. The overlay mode keeps
        // its previous value, which is 0 before the first successful read.
        try
        {
            CommonConfiguration commonConfig = configurator.getConfiguration(CommonConfiguration.class);
            archiveInterval = commonConfig.getArchiveInterval();
            systemOverlayMode = commonConfig.getOverlayMode();
        }
        catch (ARException e)
        {
            archiveInterval = SharedServerConfigKey.ArchiveInterval.getDoubleDefaultValue();
        }
    }

    private void scheduleArchiveJob()
    {
        // Scheduling errors are logged and not rethrown, unlike reScheduleArchiveJob, which passes
        // them to the caller.
        try
        {
            archiveScheduler.scheduleArchiveJob(archiveInterval, systemOverlayMode);
        }
        catch (ARException ex)
        {
            if (LOGGER.isDebugEnabled())
            {
                LOGGER.debug("Error while restarting archive schedules", ex);
            }
            else
            {
                LOGGER.error("Error while restarting archive schedules");
            }
        }
    }

    private void reScheduleArchiveJob() throws ARException
    {
        archiveScheduler.reScheduleArchiveJob(archiveInterval, systemOverlayMode);
    }

    @Override
    public void pauseArchiveExecution()
    {
        LOGGER.debug("UNSCHEDULE ARCHIVE");
        // The listener is removed before the job is unscheduled. This stops a configuration change
        // arriving in between from rescheduling the job.
        deregisterConfigChangeListener();
        archiveScheduler.unScheduleArchiveJob();
    }

    @Override
    public void update(ConfigurationInfo configurationInfo) throws ARException
    {
        ServerInfoMap changed = configurationInfo.getChangedConfiguration();
        ARConfiguration config = configurationInfo.getConfiguration();
        // Configuration types other than CommonConfiguration are ignored.
        if (config instanceof CommonConfiguration)
        {
            boolean requiredConfigChanged = false;
            CommonConfiguration commonConfig = (CommonConfiguration) config;
            // A key listed as changed triggers a reschedule only if its value really differs from
            // the stored one. When the interval and overlay mode both change, they are stored
            // first and the job is rescheduled only once.
            if (changed.containsKey(ServerInfo.ARCHIVE_INTERVAL))
            {
                double newArchiveInterval = commonConfig.getArchiveInterval();
                if (newArchiveInterval != archiveInterval)
                {
                    archiveInterval = newArchiveInterval;
                    requiredConfigChanged = true;
                }
            }
            if (changed.containsKey(ServerInfo.DEFAULT_OVERLAY_MODE))
            {
                int newsystemOverlayMode = commonConfig.getOverlayMode();
                if (newsystemOverlayMode != systemOverlayMode)
                {
                    systemOverlayMode = newsystemOverlayMode;
                    requiredConfigChanged = true;
                }
            }
            if (requiredConfigChanged)
            {
                // Rescheduling errors propagate to the configuration change caller.
                reScheduleArchiveJob();
            }
        }
    }

    @Override
    public void getJoinDownLinkRegularForms(final JoinForm joinform, final List<String> returnAList,
            final List<String> returnBList) throws ARException
    {
        repository.getJoinDownLinkRegularForms(joinform, returnAList, returnBList);
    }

    @Override
    public List<Integer> getFormIds(final CallContext context, final List<String> formNames) throws ARException
    {
        return repository.getIdsByNames(formNames);
    }

    @Override
    public List<String> getFormNames(final CallContext context, final int changedSince, final int formQueryType,
            final String joinFormName, final Set<Integer> fieldIds, final ObjectPropertyMap propsToSearch)
            throws ARException
    {
        // Pass a null as last parameter
        return getFormNames(context, changedSince, formQueryType, joinFormName, fieldIds, propsToSearch, null);
    }

    @Override
    public List<String> getFormNames(final CallContext context, final int changedSince, int formQueryType,
            final String joinFormName, final Set<Integer> fieldIds, final ObjectPropertyMap propsToSearch,
            Qualification queryQualification) throws ARException
    {
        validationHandler.validateGetFormNames(context, changedSince, formQueryType, joinFormName, fieldIds,
                propsToSearch);
        int overlayGroup = context.getOverlayGroup();
        List<String> formNames = null;
        // 2048 and 1024 are flags added on top of the query type
        boolean joinLevelOrderForms = formQueryType >= 2048;
        if (joinLevelOrderForms)
        {
            formQueryType -= 2048;
        }
        boolean includeHiddenForms = formQueryType >= 1024;
        if (includeHiddenForms)
        {
            formQueryType -= 1024;
        }
        switch (formQueryType)
        {
            case 0:
            case 1:
            case 2:
            case 3:
            case 6:
            case 7:
            case 8:
            case 9:
            case 10:

                formNames = repository.getObjectNames(changedSince, propsToSearch, formQueryType, fieldIds, overlayGroup,
                        queryQualification);
                // Clients with an API version below 8 get the type-8 names appended to the type-1
                // result. The lists are joined without removing duplicates.
                if (formQueryType == 1 && context.getClientApiVersion() < 8)
                {
                    formNames.addAll(repository.getObjectNames(changedSince, propsToSearch,
                            8, fieldIds, overlayGroup, queryQualification));
                }
                // Type 9 keeps only the names that mfsService reports as multi-form search. The
                // list returned by the repository is changed in place.
                if (formQueryType == 9)
                {
                    Iterator<String> it = formNames.iterator();
                    while (it.hasNext())
                    {
                        String formName = it.next();
                        if (!mfsService.isMultiFormSearch(formName))
                        {
                            it.remove();
                        }
                    }
                }
                break;
            case 4:
                // The LinkedHashSet drops duplicate uplinks and keeps the order the repository
                // produced. That order matters when the join-level order flag is set.
                final Set<String> uplinkSet = new LinkedHashSet<String>();
                formNames = new ArrayList<String>();
                if (joinLevelOrderForms)
                {
                    final List<String> joinFormList = new ArrayList<String>();
                    joinFormList.add(joinFormName);
                    repository.getJoinUpLinksWithJoinLevelOrder(joinFormList, uplinkSet, overlayGroup);
                }
                else
                {
                    repository.getJoinUpLinks(joinFormName, uplinkSet, true, overlayGroup);
                }

                // With no field ids, every uplink is returned. Otherwise an uplink is kept only if
                // it is a join form whose member field ids include all the requested ids.
                if (fieldIds == null || fieldIds.size() == 0)
                {
                    formNames.addAll(uplinkSet);
                }
                else
                {
                    for (final String formName : uplinkSet)
                    {
                        // getForm is called once for each uplink, so a long uplink chain costs one
                        // form load per entry.
                        final Form form = getForm(context, formName);
                        if (form instanceof JoinForm)
                        {
                            final JoinForm jform = (JoinForm) form;
                            // The member index is 0 for member A and 1 when the named form is
                            // member B. If the form is both members, B wins.
                            int mIndex = 0;
                            if (joinFormName.equals(jform.getMemberBName()))
                            {
                                mIndex = 1;
                            }
                            final List<Integer> mFieldIds = repository.getJoinMemberFieldIds(jform.getId(), mIndex);
                            if (mFieldIds.size() != 0 && mFieldIds.containsAll(fieldIds))
                            {
                                formNames.add(formName);
                            }
                        }
                    }
                }
                break;
            case 5:
                // The TreeSet returns downlinks in sorted order, whereas case 4 keeps the
                // repository order.
                final Set<String> downlinkSet = new TreeSet<String>();
                repository.getJoinDownLinks(joinFormName, downlinkSet);
                formNames = new ArrayList<String>(downlinkSet);
                break;
            case 11:
                // Archive downlinks and inheritor forms keep the repository order. Source forms
                // and inheritable forms are sorted by their TreeSets.
                final Set<String> archiveDownLinkSet = new LinkedHashSet<String>();
                repository.getArchiveDownLinks(joinFormName, archiveDownLinkSet);
                formNames = new ArrayList<String>(archiveDownLinkSet);
                break;
            case 12:
                final Set<String> sourceFormSet = new TreeSet<String>();
                repository.getFieldInheritanceAllSourceForms(joinFormName, sourceFormSet);
                formNames = new ArrayList<String>(sourceFormSet);
                break;
            case 13:
                final Set<String> inheritorFormSet = new LinkedHashSet<String>();
                repository.getFieldInheritanceAllInheritorForms(joinFormName, inheritorFormSet);
                formNames = new ArrayList<String>(inheritorFormSet);
                break;
            case 14:
                final Set<String> inheritableForms = new TreeSet<String>();
                inheritableForms.addAll(repository.getInheritableForms(propsToSearch, overlayGroup));
                formNames = new ArrayList<String>(inheritableForms);
                break;
            // Unknown query types, including anything left over after the flags are stripped, give
            // an empty list rather than an error.
            default:
                formNames = new ArrayList<String>();
                break;
        }
        // Hidden forms are filtered out by the post-processing step unless the 1024 flag was set.
        // The caller receives whatever that step returns.
        return authorizationHelper.getFormNamesPostprocess(context, formNames, includeHiddenForms);
    }

    @Override
    public List<FormLocator> getFormLocators(final CallContext context, final int changedSince, int formQueryType,
            final String joinFormName, final Set<Integer> fieldIds, final ObjectPropertyMap propsToSearch)
            throws ARException
    {
        validationHandler.validateGetFormNames(context, changedSince, formQueryType, joinFormName, fieldIds,
                propsToSearch);
        final int overlayGroup = context.getOverlayGroup();
        List<FormLocator> locators = null;
        // 2048 and 1024 are flags added on top of the query type
        boolean joinLevelOrderForms = formQueryType >= 2048;
        if (joinLevelOrderForms)
        {
            formQueryType -= 2048;
        }
        boolean includeHiddenForms = formQueryType >= 1024;
        if (includeHiddenForms)
        {
            formQueryType -= 1024;
        }
        // Only query types 0 to 10 are handled here. Types 11 to 14, which getFormNames supports,
        // fall to the default case and return an empty list.
        switch (formQueryType)
        {
            case 0:
            case 1:
            case 2:
            case 3:
            case 6:
            case 7:
            case 8:
            case 9:
            case 10:

                locators = repository.getObjectLocators(changedSince, propsToSearch, formQueryType, fieldIds,
                        overlayGroup);

                if (formQueryType == 1 && context.getClientApiVersion() < 8)
                {
                    locators.addAll(repository.getObjectLocators(changedSince, propsToSearch,
                            8, fieldIds, overlayGroup));
                }

                // Here each locator is resolved to its FormInfo before the multi-form search
                // check, so this makes one repository lookup per locator.
                if (formQueryType == 9)
                {

                    Iterator<FormLocator> itr = locators.iterator();
                    while (itr.hasNext())
                    {
                        FormLocator locator = itr.next();
                        FormInfo formInfo = repository.getInfo(locator);
                        if (!mfsService.isMultiFormSearch(formInfo))
                        {
                            itr.remove();
                        }
                    }
                }
                break;
            case 4:
                final Set<String> uplinkSet = new LinkedHashSet<String>();
                if (joinLevelOrderForms)
                {
                    final List<String> joinFormList = new ArrayList<String>();
                    joinFormList.add(joinFormName);
                    repository.getJoinUpLinksWithJoinLevelOrder(joinFormList, uplinkSet, overlayGroup);
                }
                else
                {
                    repository.getJoinUpLinks(joinFormName, uplinkSet, true, overlayGroup);
                }
                locators = repository.getFormLocators(uplinkSet, overlayGroup);
                break;
            case 5:
                // The HashSet gives no defined order before the lookup, unlike the sorted set used
                // for the same query type in getFormNames.
                final Set<String> downlinkSet = new HashSet<String>();
                repository.getJoinDownLinks(joinFormName, downlinkSet);
                locators = repository.getFormLocators(downlinkSet, overlayGroup);
                break;
            default:
                locators = new ArrayList<FormLocator>();
                break;
        }
        // The post-processing result is not used. The same locators list passed in is what gets
        // returned.
        authorizationHelper.getFormLocatorsPostprocess(context, locators, includeHiddenForms);
        return locators;
    }

    /**
     * The fast path applies only when a list of names is given and no other filter is set. In that
     * case each name is checked by an id lookup instead of a full name query. fieldIds must not be
     * null when names are given and changedSince is 0.
     */
    private List<String> getFormNames(final CallContext context, List<String> formNames, final int changedSince,
            final int formQueryType, final Set<Integer> fieldIds, final ObjectPropertyMap propsToSearch)
            throws ARException
    {
        List<String> names = null;
        final int formNamesSize = (formNames == null) ? 0 : formNames.size();
        if (formNamesSize > 0 && changedSince == 0 && fieldIds.size() == 0
                && formQueryType == 0 && propsToSearch == null)
        {
            names = new ArrayList<String>(formNamesSize);
            for (final String formName : formNames)
            {
                try
                {
                    repository.getIdByName(formName);
                    names.add(formName);
                }
                catch (final ARException e)
                {
                    // The form no longer exists so don't add it
                }
            }
        }
        else
        {
            names = repository.getObjectNames(changedSince, propsToSearch, formQueryType, fieldIds,
                    context.getOverlayGroup());
            // retainAll runs on a copy, so the caller's list is left unchanged. The result keeps
            // the caller's order, limited to the names the query found. An empty or null input
            // list returns the full query result.
            if (formNamesSize > 0)
            {
                formNames = new ArrayList<String>(formNames);
                formNames.retainAll(names);
                names = formNames;
            }
        }
        return names;
    }

    private List<? extends FormLocator> getFormLocators(final CallContext context,
            final List<? extends FormLocator> formLocators, final int changedSince, final int formQueryType,
            final Set<Integer> fieldIds, final ObjectPropertyMap propsToSearch) throws ARException
    {
        final List<FormLocator> locators = repository.getObjectLocators(changedSince, propsToSearch, formQueryType,
                fieldIds, context.getOverlayGroup());
        // A null or empty locator list means no restriction, and all queried locators are
        // returned.
        if (formLocators != null && !formLocators.isEmpty())
        {
            MetadataDefLocatorImpl.retainAll(locators, formLocators);
        }
        return locators;
    }

    public ArchivePolicyServiceImpl getArchivePolicyService()
    {
        return archivePolicyService;
    }

    public void setFtsFormListener(FTSFormListenerImpl ftsFormListener)
    {
        this.ftsFormListener = ftsFormListener;
    }

    /* (non-Javadoc)
     * @see com.zaldetra.arsys.server.domain.service.FormService#getFormAliases(com.zaldetra.arsys.domain.context.CallContext, int, int, java.lang.String, java.util.Set, java.lang.String)
     */
    @Override
    public List<FormAlias> getFormAliases( CallContext context, int changedSince, 
                            int formQueryType, String joinFormName,
                            Set<Integer> fieldIds, String vuiLabel ) throws ARException {
        
        validationHandler.validateGetFormAliases(context, changedSince, formQueryType, joinFormName, fieldIds, vuiLabel);
        
        // determine VUI
        VuiType vuiType = context.getVuiType();
        if ( vuiType == VuiType.WEB_AUTOGEN )
            vuiType = VuiType.WEB;
        if ( vuiType == VuiType.WEB_ABS_POS_AUTOGEN )
            vuiType = VuiType.WEB_ABS_POS;
        Locale userLocale = context.getLocalizationInfo().getLocale();
        
        List<FormAlias> formAliases = null;
        
        // Bit flags ride on top of the query type and are stripped largest first, so the remainder
        // is the base type; e.g. 3073 gives join order, then 1025 gives hidden forms, leaving 1.
        // Testing 1024 first would leave 2049.
        boolean joinLevelOrderForms = ( formQueryType >= 2048 );
        if (joinLevelOrderForms)     
            formQueryType -= 2048;
        
        boolean includeHiddenForms = ( formQueryType >= 1024 );
        if (includeHiddenForms)
        	 formQueryType -= 1024;
        	 
        
        
        // formQueryType determines the set of forms & order of alias list
        if ( joinFormName != null && joinFormName.length() > 0 ) {
            // With a join form name, only forms from getFormNames are listed, each with its full
            // display properties loaded.
            List<String> names = getFormNames(context, changedSince, formQueryType, joinFormName, fieldIds, null);
            formAliases = new ArrayList<FormAlias>( names.size() );
            for ( String name : names  ){
                Form form = repository.getFormWithDisplayProperties(name);
                Vui matchVui = form.getMatchVui( vuiLabel, userLocale, vuiType, false );
                formAliases.add( new FormAliasImpl( name, matchVui.getActiveAlias(name) ) );     
            }
        }else{
        
            List<FormInfo> infos = repository.getObjectInfos( changedSince, null,
                                formQueryType,
                                fieldIds );
            
            switch( formQueryType ){
                case 1:
                    // Clients below API version 8 also receive the type 8 forms in the same list,
                    // appended after the type 1 forms.
                    if ( context.getClientApiVersion() < 8 ){
                        // older clients also get the forms of query type 8
                        infos.addAll( repository.getObjectInfos( changedSince, null, 8, fieldIds ) );
                    } 
                    break;
                // Type 9 keeps only forms that qualify for multi-form search.
                case 9:
                    for (Iterator<FormInfo> it = infos.iterator(); it.hasNext();) {
                        FormInfo form = it.next();

                        if (!mfsService.isMultiFormSearch(form))
                            it.remove();
                    }
                    break;

                default:
                    // other types of form query return only 1 set of forms, no need for more forms
                    break;
            }
            formAliases = new ArrayList<FormAlias>( infos.size() );
            for ( FormInfo form : infos ){
                String formName = form.getName();
                // find matching VUI, return Active Alias
                Vui matchVui = form.getMatchVui(vuiLabel, userLocale, vuiType, false);
                formAliases.add( new FormAliasImpl( formName, matchVui.getActiveAlias(formName) ) );
            }
        }
        // Authorization postprocessing decides the final list, using the hidden-forms flag
        // stripped above.
        return this.authorizationHelper.getFormAliasesPostprocess(context, formAliases, includeHiddenForms);
    }

    
    /* (non-Javadoc)
     * @see com.zaldetra.arsys.server.domain.service.FormService#getForms(com.zaldetra.arsys.domain.context.CallContext, int, java.util.Set, java.util.Set, java.util.List)
     */
    @Override
    public List<Form> getForms(CallContext context, int changedSince, 
                                Set<Integer> formQueryTypes, Set<Integer> fieldIds,
                                List<String> formNames) throws ARException {
        return getForms(context, changedSince, formQueryTypes, fieldIds, formNames, FormGetMultiCriteria.CRITERIA_GET_ALL);
        
    }


    @Override
    public List<Form> getForms(CallContext context, int changedSince,
                                Set<Integer> formQueryTypes, Set<Integer> fieldIds,
                                List<String> formNames, FormGetMultiCriteria criteria) throws ARException {
        
        validationHandler.validateGetForms(context, changedSince, formQueryTypes, fieldIds, formNames, criteria);
        
        List<String> names = new ArrayList<String>();
        // With no query types, type 0 is used. With several types, the name lists are joined in
        // order and duplicates are not removed.
        if( formQueryTypes == null || formQueryTypes.isEmpty() ){
            names.addAll( getFormNames(context, formNames, changedSince, 0, fieldIds, null) );
            
        }else{
            for (int type : formQueryTypes) {
                names.addAll( getFormNames(context, formNames, changedSince, type, fieldIds, null) );    
            }
        }
        
        List<Form> forms = new ArrayList<Form>();
        
        FormGetMultiCriteria criteriaFormFormInfo = getBasicFormCriteria();
        // The OR equals the basic mask only when the request asks for nothing outside the basic
        // set; e.g. asking only for NAME builds forms from form info, while adding any other
        // parameter loads full forms from the repository.
        if( ( criteria.getParametersAsMask() | criteriaFormFormInfo.getParametersAsMask() ) == criteriaFormFormInfo.getParametersAsMask()) {
            // only basic properties requested: build the forms from the form info
            forms = getFormsFromFormInfo(names);
        } else {
            forms = repository.getObjects(0L, names);
        }
        
        getFormsPostprocess(context, formQueryTypes, criteria, forms);
        
        return forms;
    }

    private FormGetMultiCriteria getBasicFormCriteria() {
        FormGetMultiCriteria criteriaFormFormInfo = new FormGetMultiCriteria();
        criteriaFormFormInfo.setParameter(FormGetMultiCriteria.ParameterIndex.EXIST_LIST, true);
        criteriaFormFormInfo.setParameter(FormGetMultiCriteria.ParameterIndex.FORM_TYPE, true);
        criteriaFormFormInfo.setParameter(FormGetMultiCriteria.ParameterIndex.NAME, true);
        criteriaFormFormInfo.setParameter(FormGetMultiCriteria.ParameterIndex.CHANGE_DIARY, true);
        criteriaFormFormInfo.setParameter(FormGetMultiCriteria.ParameterIndex.DEFAULT_VIEW, true);
        criteriaFormFormInfo.setParameter(FormGetMultiCriteria.ParameterIndex.LAST_UPDATE_TIME, true);
        return criteriaFormFormInfo;
    }

    @Override
    public List<Form> getFormsByLocators(CallContext context,
            int changedSince, Set<Integer> formQueryTypes,
            Set<Integer> fieldIds, List<? extends FormLocator> formLocators,
            FormGetMultiCriteria criteria) throws ARException {
        
        validationHandler.validateGetFormsByLocators(context, changedSince, formQueryTypes, fieldIds, formLocators, criteria);
        
        List<FormLocator> locators = new ArrayList<FormLocator>();
        if( formQueryTypes == null || formQueryTypes.isEmpty() ){
            locators.addAll( getFormLocators(context, formLocators, changedSince, 0, fieldIds, null) );
            
        }else{
            for (int type : formQueryTypes) {
                locators.addAll( getFormLocators(context, formLocators, changedSince, type, fieldIds, null) );    
            }
        }
        
        List<Form> forms = null;
        
        // Locators were asked for but none passed the query-type filter, so an empty result is
        // returned without a repository call. An empty locator list reaches the repository only
        // when no locators were requested.
        if( ( formLocators != null && !formLocators.isEmpty() ) && locators.isEmpty() ){
            forms = new ArrayList<Form>();
        }else{
            forms = repository.getObjectsByLocators(0L, locators);
        }
        
        getFormsPostprocess(context, formQueryTypes, criteria, forms);
        
        return forms;
    }

    private void getFormsPostprocess(CallContext context, Set<Integer> formQueryTypes, 
            FormGetMultiCriteria criteria, List<Form> forms) throws ARException {
        // Authorization runs on the full list before criteria are applied to each form.
        authorizationHelper.getFormsPostprocess(context, forms, formQueryTypes);
        
        for( Form f : forms ){
            Form form = criteriaHandler.applyGetMultiCriteria(context, f, criteria);
            groupService.getAllDescendantGroupIds(form.getFullPermissions(), form);
        }
    }

    
    /* (non-Javadoc)
     * @see com.zaldetra.arsys.server.domain.service.FormService#getForm(com.zaldetra.arsys.domain.context.CallContext, java.lang.String)
     */
    @Override
    public Form getForm(CallContext context, String formName) throws ARException {
        return getForm(context, formName, null, null);
    }

    @Override
    public Form getFormWithoutArDisplayProperties(CallContext context, String formName)
            throws ARException {
        // Starts from all parameters, so only the removals below narrow the result.
        FormGetCriteria formGetCriteria = new FormGetCriteria();
        formGetCriteria.setAllParameters();
        // Only admins and sub-admins receive the group lists.
        if (!(context.isAdminUser() || context.hasSubAdminPrivileges())) {
            formGetCriteria.setParameter(FormGetCriteria.ParameterIndex.GROUP_LIST, false);
            formGetCriteria.setParameter(FormGetCriteria.ParameterIndex.ADMIN_GROUP_LIST, false);
            formGetCriteria.setParameter(FormGetCriteria.ParameterIndex.ASSIGNED_GROUP_LIST, false);
        }
        // With the VUI list off, this criteria is not CRITERIA_GET_ALL and does not ask for VUIs,
        // so getForm takes the modifiable-copy path.
        formGetCriteria.setParameter(FormGetCriteria.ParameterIndex.VUI_LIST, false);
        return getForm(context, formName, formGetCriteria, null);
    }

    /* (non-Javadoc)
     * @see com.zaldetra.arsys.server.domain.service.FormService#getForm(com.zaldetra.arsys.domain.context.CallContext, java.lang.String, com.zaldetra.arsys.domain.criteria.FormGetCriteria, java.util.Set)
     */
    @Override
    public Form getForm(CallContext context, String formName, FormGetCriteria criteria, Set<Integer> groupIds)
                                                                                                                    throws ARException {
        authorizationHelper.getFormPreprocess(context, formName);
        
        validationHandler.validateGetForm(context, formName);
        
        Form form = null;
        // The form with display properties is loaded when everything or the VUI list is wanted;
        // otherwise a modifiable copy is enough.
        if( criteria == null || criteria == FormGetCriteria.CRITERIA_GET_ALL || criteria.shouldGetVuiList() ){
            form = repository.getFormWithDisplayProperties(formName);
        }else{
            form = repository.getModifiableCopy(formName);
        }
        
        // Placeholder forms are visible only during import; any other caller gets error 303.
        if (form.getFormType() == Form.FormType.PLACEHOLDER && !context.isImport()) {
            throw new ARException(2, 303, form.getName());
        }
        
        form = authorizationHelper.getFormPostprocess(context, form, null);
        
        //remove unrequested data
        form = criteriaHandler.applyGetCriteria(context, form, criteria);
        
        groupService.getAllDescendantGroupIds(form.getFullPermissions(), form);
        
        return form;
    }

    @Override
    public Form getFormWithoutCriteria(CallContext context, String formName) throws ARException {
        // Unlike getForm, this always uses the modifiable copy and applies no criteria, so every
        // property passes authorization postprocessing unfiltered.
        authorizationHelper.getFormPreprocess(context, formName);
        
        validationHandler.validateGetForm(context, formName);
        
        Form form = null;
        form = repository.getModifiableCopy(formName);
        
        if (form.getFormType() == Form.FormType.PLACEHOLDER && !context.isImport()) {
            throw new ARException(2, 303, form.getName());
        }
        
        form = authorizationHelper.getFormPostprocess(context, form, null);
        
        groupService.getAllDescendantGroupIds(form.getFullPermissions(), form);
        
        return form;
    }
    
    @Override
    public Form getForm(CallContext context, FormLocator locator, FormGetCriteria criteria, Set<Integer> groupIds)
            throws ARException {
        
        validationHandler.validateGetForm( context, locator, criteria, groupIds );
        
        // The caller's overlay group is switched only for this lookup and restored in the finally
        // block, even when the lookup throws.
        int originalOverlayGroup = context.getOverlayGroup();
        Form form  = null;
        try {
            context.setOverlayGroup(locator.getOverlayGroup());
            form = getForm(context, locator.getFormName(), criteria, groupIds);
        } finally {
            context.setOverlayGroup(originalOverlayGroup);
        }
        
        return form;
    }

    @Override
    public Class<? extends Form> getFormClass( String formName ) throws ARException {
        // Forms of any other type, such as placeholders, map to null.
        FormInfo info = repository.getInfo(formName);
        Class<? extends Form> formClass = null;
        switch (info.getFormType()) {
        case REGULAR:
            formClass = RegularFormImpl.class;
            break;
        case JOIN:
            formClass = JoinFormImpl.class;
            break;
        case VIEW:
            formClass = ViewFormImpl.class;
            break;
        case DISPLAY_ONLY:
            formClass = DisplayOnlyFormImpl.class;
            break;
        case VENDOR:
            formClass = VendorFormImpl.class;
            break;
        default:
            formClass = null;
            break;
        }
        return formClass;
    }

    @Override
    public boolean isExist(String name) {
        return repository.isExist(name);
    }
    

    /**
     * Cleanup is a rename to null: every branch of updateShadowFormRef treats a null name as
     * removing the reference.
     */
    private void cleanupShadowFormRef(Form form, String changedBy, Date changeTime) throws ARException {

        // set parameter to null (i.e.cleanup)
        updateShadowFormRef(form, null, changedBy, changeTime);

    }

    /**
     * Works in two directions: if the form is a shadow, the main forms pointing at it are updated;
     * if the form has shadows, those shadows are updated. A null newName clears references, and a
     * non-null one retargets them.
     */
    private void updateShadowFormRef(Form form, String newName, String changedBy, Date changeTime) throws ARException {
        int overlayGroup = form.getOverlayGroupId();

        if (form.isShadowForm()) {
            Form shadow = form;

            // collects the main forms referencing this shadow form, with the properties to update
            Map<Form, FormSetCriteria> mainFormMap = new HashMap<Form, FormSetCriteria>();

            if (shadow.isArchiveShadowForm()) {
                ArchiveTargetDef shadowArchiveInfo = shadow.getArchiveTargetDef();
                String srcForm = shadowArchiveInfo.getSourceForm();

                if (repository.isExist(srcForm, overlayGroup)) {
                    Form mainForm = repository.getFormWithDisplayProperties(srcForm, overlayGroup);
                    updateCriteriaInMainFormMap(mainFormMap, mainForm, FormSetCriteria.ParameterIndex.ARCHIVE_INFO);

                    if (newName == null) {
                        mainForm.setArchiveSourceDef(null);
                    } else {
                        ArchiveSourceDef mainFormArchive = mainForm.getArchiveSourceDef();
                        mainFormArchive.setArchiveDest(newName);
                    }
                }
            }

            if (shadow.isAuditShadowForm()) {
                ShadowFormAuditInfo shadowAuditInfo = (ShadowFormAuditInfo) shadow.getAuditInfo();

                if (shadowAuditInfo.getShadowFormType() == ShadowFormAuditInfo.ShadowFormType.LOG_SHADOW) {
                    if (newName == null) {
                        // Log shadows are handled only on cleanup; when newName is set, their main
                        // forms are not touched here.
                        List<Integer> formIds = repository.getAuditLogMainForm(shadow.getId());

                        for (Integer id : formIds) {
                            if (repository.isExist(id.intValue(), overlayGroup)) {
                                Form mainForm = repository.getFormWithDisplayProperties(id.intValue(), overlayGroup);

                                // The loop starts at index 1, so the first entry of the overlay
                                // group list is skipped; mainForm itself is cleared just after the
                                // loop.
                                if (mainForm.isOverlayPropertySet(1)) { // update the copies in the other overlay groups
                                    int[] overlayGroups = repository.getObjectOverlayGroups(mainForm.getId());
                                    for (int i = 1; i < overlayGroups.length; i++) {
                                        int overlayGroupId = overlayGroups[i];
                                        Form overlayForm = repository.getFormWithDisplayProperties(mainForm.getId(),
                                                overlayGroupId);
                                        // Overlay groups without a copy of the main form are
                                        // skipped.
                                        if (overlayForm != null) {
                                            overlayForm.setAuditInfo(null);
                                            updateCriteriaInMainFormMap(mainFormMap, overlayForm,
                                                    FormSetCriteria.ParameterIndex.AUDIT_INFO);
                                        }
                                    }
                                }
                                mainForm.setAuditInfo(null);
                                updateCriteriaInMainFormMap(mainFormMap, mainForm,
                                        FormSetCriteria.ParameterIndex.AUDIT_INFO);
                            }
                        }
                    }
                } else {
                    String srcForm = ((RegularShadowFormAuditInfo) shadowAuditInfo).getMainForm();

                    if (repository.isExist(srcForm, overlayGroup)) {
                        Form mainForm = repository.getFormWithDisplayProperties(srcForm, overlayGroup);
                        updateCriteriaInMainFormMap(mainFormMap, mainForm, FormSetCriteria.ParameterIndex.AUDIT_INFO);

                        if (newName == null) {
                            mainForm.setAuditInfo(null);
                        } else {
                            MainFormAuditInfo mainFormAudit = (MainFormAuditInfo) mainForm.getAuditInfo();
                            mainFormAudit.setAuditDest(newName);
                        }
                    }
                }
            }

            // Every collected form gets the same change stamp before its metadata is saved.
            for (Map.Entry<Form, FormSetCriteria> formCriteriaPair : mainFormMap.entrySet()) {
                Form f = formCriteriaPair.getKey();

                f.setLastChangedBy(changedBy);
                f.setLastUpdateTime(changeTime);
                repository.updateMetadataOnly(f);
            }
        }

        /*
         * Form with associated shadow form(s): update the reference to this
         * form in the archive shadow and in the audit shadow
         */

        if (form.hasArchiveShadowForm()) {
            updateRefInArchiveShadowForm(form.getArchiveSourceDef(), newName, changedBy, changeTime);
        }

        if (form.hasAuditShadowForm()) {
            updateRefInAuditShadowForm(form.getAuditInfo(), form.getOverlayGroupId(), newName, changedBy, changeTime);
        }
    }

    /**
     * Forms that are equal as map keys share one criteria; each call only adds a flag, so a form
     * hit for both archive and audit carries both.
     */
    private void updateCriteriaInMainFormMap(Map<Form, FormSetCriteria> map, Form mainForm,
            FormSetCriteria.ParameterIndex parIndex) {
        if (map.containsKey(mainForm)) {
            FormSetCriteria fsc = map.get(mainForm);
            fsc.setParameter(parIndex, true);
        } else {
            FormSetCriteria fsc = new FormSetCriteria();
            fsc.setParameter(parIndex, true);
            map.put(mainForm, fsc);
        }
    }

    private void updateRefInAuditShadowForm(AuditInfo audit, int overlayGroup, String newFormName, String changedBy,
            Date changeTime) throws ARException {
        // Only main-form audit info names an audit destination; any other audit info, including
        // null, is left alone.
        if (!(audit instanceof MainFormAuditInfo)) {
            return; // nothing to do
        }
        String destName = ((MainFormAuditInfo) audit).getAuditDest();
        // A null or empty destination means there is no audit shadow to update.
        if ((destName == null) || (destName.length() == 0)) {
            return;
        }

        if (repository.isExist(destName, overlayGroup)) {
            Form shadow = repository.getFormWithDisplayProperties(destName, overlayGroup);
            if (shadow.getAuditInfo() != null) {
                AuditInfo shadowFormAuditInfo = shadow.getAuditInfo();
                if (shadowFormAuditInfo instanceof ShadowFormAuditInfo) {
                    ShadowFormAuditInfo shadowAudit = (ShadowFormAuditInfo) shadowFormAuditInfo;
                    if (shadowAudit.getShadowFormType() == ShadowFormAuditInfo.ShadowFormType.LOG_SHADOW) {
                        if (newFormName == null) {
                            // A log shadow can serve several main forms, so removing one only
                            // decrements its count.
                            LogShadowFormAuditInfo logShadowAudit = (LogShadowFormAuditInfo) shadowAudit;

                            logShadowAudit.decreaseNumOfMainFormByOne();

                            // The audit info is cleared only once no main form is left and the
                            // shadow does not take it from a parent.
                            if ((logShadowAudit.getNumberOfMainForm() == 0) && !shadow.isParentAuditShadowForm()) {
                                shadow.setAuditInfo(null);
                            }
                        }
                    } else {
                        if (newFormName == null) {
                            // no more main form: clear the audit info unless it comes from a parent
                            if (!shadow.isParentAuditShadowForm()) {
                                shadow.setAuditInfo(null);
                            }
                        } else {
                            ((RegularShadowFormAuditInfo) shadowAudit).setMainForm(newFormName);
                        }
                    }
                }
                // save change
                shadow.setLastChangedBy(changedBy);
                shadow.setLastUpdateTime(changeTime);
                repository.updateMetadataOnly(shadow);
            }
        }
    }

    private void updateRefInArchiveShadowForm(ArchiveSourceDef archive, String newSrcFormName, String changedBy,
            Date changeTime) throws ARException {
        // A form with no archive source definition has no archive shadow to update.
        if (archive == null) {
            return; // nothing to do
        }
        String destName = archive.getArchiveDest();

        // A null or empty destination means there is no archive shadow to update.
        if ((destName == null) || (destName.length() == 0)) {
            return;
        }

        // The shadow is looked up in the archive definition's overlay group, not the form's.
        int overlayGroup = archive.getOverlayGroupId();

        if (repository.isExist(destName, overlayGroup)) {
            Form shadow = repository.getFormWithDisplayProperties(destName, overlayGroup);
            if (shadow != null) {
                if (newSrcFormName == null) {
                    // Archive settings that come from a parent shadow are kept on cleanup.
                    if (!shadow.isParentArchiveShadowForm()) {
                        shadow.setArchiveTargetDef(null);
                    }
                } else {
                    // A rename replaces the whole target definition with one naming the new source
                    // form.
                    shadow.setArchiveTargetDef(new ArchiveTargetDefImpl(newSrcFormName));
                }
                shadow.setLastChangedBy(changedBy);
                shadow.setLastUpdateTime(changeTime);
                repository.updateMetadataOnly(shadow);
            }
        }
    }

    /**
     * Walks the child tree of the main form's overlay group and tries each group other than the
     * main form's own. A 303 error moves on to the next group; any other error is rethrown.
     */
    private Form getCustomShadowFormInOtherOverlayGroup(CallContext context, Form mainForm, String newShadowName)
            throws ARException {
        Form newShadow = null;
        int[] overlayGroups = null;
        overlayGroups = overlayGroupService.getOverlayGroupsChildTree(mainForm.getOverlayGroupId());

        if (overlayGroups == null) {
            return newShadow;
        }

        for (int i = 0; i < overlayGroups.length; i++) {
            int overlayGroupId = overlayGroups[i];

            if (overlayGroupId != mainForm.getOverlayGroupId()) {
                Integer origOverlayGroup = null;
                try {
                    origOverlayGroup = context.getOverlayGroup();
                    context.setOverlayGroup(overlayGroupId);
                    // The lookup runs with the context and thread-local storage set to the target
                    // group; the finally block restores the group and cleans up the storage on
                    // every path.
                    ThreadLocalStorage.initialize(context);
                    newShadow = repository.getFormWithDisplayProperties(newShadowName, overlayGroupId);
                } catch (ARException ex1) {
                    if (ExceptionUtil.isExceptionIgnorable(ex1, 303)) {
                        continue;
                    } else {
                        throw ex1;
                    }
                } finally {
                    context.setOverlayGroup(origOverlayGroup);
                    ThreadLocalStorage.cleanUp();
                }

                // Returns after the first group whose lookup did not throw, even if that lookup
                // gave null.
                return newShadow;
            }

        }

        // Reached when the child tree has only the main form's group or every other group raised
        // 303; the result is then null.
        return newShadow;
    
    }
    
	@Override
	public void verifyFormForArchive(CallContext context, Form form, ArchiveInfo oldArchiveInfo, String changedBy, Date changeTime) throws ARException {
		if (form.isArchiveShadowForm()) { // its archive destination form
			verifyFormForArchiveDestination(context, form, (ArchiveTargetDef) oldArchiveInfo, changedBy, changeTime);
		} else {
			verifyFormForArchiveSource(context, form, (ArchiveSourceDef) oldArchiveInfo, changedBy, changeTime);
		}
	}

	/*
	 * @see
	 * com.zaldetra.arsys.server.domain.service.FormService#verifyFormForAudit(com.
	 * bmc.arsys.domain.context.CallContext,
	 * com.zaldetra.arsys.domain.form.Form,
	 * com.zaldetra.arsys.domain.audit.AuditInfo, java.lang.String, java.util.Date)
	 */
	@Override
	public void verifyFormForAudit(CallContext context, Form form, AuditInfo oldAuditInfo, String changedBy, Date changeTime) throws ARException {
		if (form.isAuditShadowForm()) { // its audit destination form
			verifyFormForAuditDestination(context, form, (ShadowFormAuditInfo) oldAuditInfo, changedBy, changeTime);
		} else {
			verifyFormForAuditSource(context, form, (MainFormAuditInfo) oldAuditInfo, changedBy, changeTime);
		}

	}

	/**
	 * Warnings are never added during import; the invalid link is still dropped.
	 */
	private void verifyFormForAuditDestination(CallContext context, Form shadowForm, ShadowFormAuditInfo oldAuditInfo, String changedBy, Date changeTime) throws ARException {
		if (!shadowForm.isAuditShadowForm()) { // not an audit shadow form
			return;
		}
		ShadowFormAuditInfo auditInfo = (ShadowFormAuditInfo) shadowForm.getAuditInfo();
		switch (auditInfo.getShadowFormType()) {

		case REGULAR:
			RegularShadowFormAuditInfo shadowFormAuditInfo = (RegularShadowFormAuditInfo) auditInfo;
			String mainFormName = shadowFormAuditInfo.getMainForm();
			if (!repository.isExist(mainFormName)) {
				shadowForm.setAuditInfo(null);
				if (!context.isImport()) {
					context.addMessage(1, 303, mainFormName);
				}
			} else {
				Form mainForm = repository.get(mainFormName);
				// Reset Audit info of shadow form
				boolean auditInfoMatch = true;
				AuditInfo sourceAuditInfo = mainForm.getAuditInfo();
				// A regular shadow stays linked only while its main form audits into a destination
				// with exactly this shadow's name.
				if (sourceAuditInfo == null || !(sourceAuditInfo instanceof MainFormAuditInfo)) {
					auditInfoMatch = false;
				} else {
					String shadowName = ((MainFormAuditInfo) sourceAuditInfo).getAuditDest();

					if (!((shadowForm.getName()).equals(shadowName))) {
						auditInfoMatch = false;
					}
				}
				if (!auditInfoMatch) {
					shadowForm.setAuditInfo(null);
					if (!context.isImport()) {
						String appendMsg = new StringBuilder("source form ").append(mainFormName).append(", archive form ").append(shadowForm.getName()).toString();
						context.addMessage(1, 9922, appendMsg);
					}
				}
			}
			break;
		case LOG_SHADOW:
			LogShadowFormAuditInfo logFormAuditInfo = (LogShadowFormAuditInfo) auditInfo;
			// For a log shadow with no old info, a non-zero main form count is reset to 0.
			// Otherwise the old info replaces whatever the form now carries.
			if (oldAuditInfo == null) {
				if (logFormAuditInfo.getNumberOfMainForm() != 0) {
					logFormAuditInfo = new LogShadowFormAuditInfoImpl(0);
					shadowForm.setAuditInfo(logFormAuditInfo);
				}
			} else {
				shadowForm.setAuditInfo(oldAuditInfo);
			}
			break;
		default:
			break;
		}
	}

	/**
	 * @param context
	 * @param shadowForm
	 * @param oldArchiveInfo
	 * @param changedBy
	 * @param changeTime
	 * @throws ARException
	 */
	private void verifyFormForArchiveDestination(CallContext context, Form shadowForm, ArchiveTargetDef oldArchiveInfo, String changedBy, Date changeTime) throws ARException {
		if (shadowForm.getArchiveTargetDef() == null) {// its not archive shadow form
			return;
		}
		ArchiveTargetDef newArchiveInfo = shadowForm.getArchiveTargetDef();
		String mainFormName = newArchiveInfo.getSourceForm();
		if (!repository.isExist(mainFormName)) {
			shadowForm.setArchiveTargetDef(null);
			if (!context.isImport()) {
				context.addMessage(1, 303, mainFormName);
			}
		} else {
			Form mainForm = repository.get(mainFormName);
			ArchiveSourceDef archiveSource = mainForm.getArchiveSourceDef();
			// The name comparison is exact, so a destination that differs only in case also
			// unlinks the shadow.
			if (archiveSource == null || !shadowForm.getName().equals(archiveSource.getArchiveDest())) {
				shadowForm.setArchiveTargetDef(null);
				if (!context.isImport()) {
					String appendMsg = new StringBuilder("source form ").append(mainFormName).append(", archive form ").append(shadowForm.getName()).toString();
					context.addMessage(1, 8996, appendMsg);
				}
			}

		}
	}

	/**
	 * @param context
	 * @param mainForm
	 * @param oldArchiveInfo
	 * @param changedBy
	 * @param changeTime
	 * @throws ARException
	 */
	private void verifyFormForArchiveSource(CallContext context, Form mainForm, ArchiveSourceDef oldArchiveInfo, String changedBy, Date changeTime) throws ARException {
		ArchiveSourceDef newArchiveInfo = mainForm.getArchiveSourceDef();
		boolean shadowTableUpdate = false;
		boolean disconnectOldShadow = false;
		// The old shadow is released when archiving to a form is switched off, or when the
		// destination name changed.
		if ((newArchiveInfo == null || !newArchiveInfo.doesArchiveToForm()) && (oldArchiveInfo != null && oldArchiveInfo.doesArchiveToForm())) {
			disconnectOldShadow = true;
		} else if (newArchiveInfo != null && newArchiveInfo.doesArchiveToForm() && oldArchiveInfo != null && oldArchiveInfo.doesArchiveToForm() && !(newArchiveInfo.getArchiveDest().equals(oldArchiveInfo.getArchiveDest()))) {
			disconnectOldShadow = true;
		}

		if (disconnectOldShadow) {
			// This runs before the new shadow is looked up, so the old shadow is released even if
			// linking the new one fails.
			updateRefInArchiveShadowForm(oldArchiveInfo, null, changedBy, changeTime);
		}

		String newShadowName = (newArchiveInfo != null) ? newArchiveInfo.getArchiveDest() : null;
		// A null or empty destination goes to the final branch, which disables archiving unless
		// the style purges the source.
		if (newShadowName != null && newShadowName.length() > 0) {
			boolean shadowExist = false;
			Form newShadow = null;

			boolean isShadowNotAccessibleInCurrentOverlayGroup = false;
			if (repository.isExist(newShadowName)) {
				try {
					newShadow = repository.getFormWithDisplayProperties(newShadowName);
					shadowExist = true;
				} catch (ARException ex) {
					// Only error 303 falls back to overlay group -2. The flag set here makes a
					// mismatched overlay group fail with 8866 instead of creating an overlay.
					if (!ExceptionUtil.isExceptionIgnorable(ex, 303)) {
						throw ex;
					} else {
						// fall back to the form in overlay group -2
						newShadow = repository.getFormWithDisplayProperties(newShadowName, -2);
						shadowExist = true;
						isShadowNotAccessibleInCurrentOverlayGroup = true;
					}

				}
			}
			if (shadowExist) {
				// The last argument suppresses messages during import. A shadow that is not this
				// form's own makes the main form lose its archive definition, with no error raised
				// here.
				boolean isArchiveShadowForm = mainForm.isMyArchiveShadowForm(context, newShadow, context.getMessages(), !context.isImport());
				context.setArchiveOverlayCreated(false);
				if (!isArchiveShadowForm) {
					/*
					 * Not this form's archive shadow form: the archive
					 * definition is dropped silently.
					 */
					newShadow = null;
					shadowExist = false;
					mainForm.setArchiveSourceDef(null);
				} else if (newShadow.getOverlayGroupId() != mainForm.getOverlayGroupId()) {
					if(isShadowNotAccessibleInCurrentOverlayGroup){
						throw new ARException(2, 8866, (newShadow.getName()+", "+mainForm.getName()));
					}else{
						//create overlay of shadow form
						newShadow = createOverlayOfShadowForm(context, newShadow, mainForm, ShadowForm.Type.ARCHIVE, changedBy, changeTime);
						shadowTableUpdate = true;
					}
				}
			} else {// shadow form does not exist
				// The GUID is derived from the name, so a collision is rejected before a new form
				// id is used up.
				String guid = EncodeDecodeUtil.computeHash(newShadowName);
				if (repository.isExistGUID(guid)) {
					throw new ARException(2, 317, new StringBuilder("Unique identifier being generated for name (").append(ARMessageFormatter.createFormErrMsg(newShadowName)).append(") already exists for " + "some other object. Save with a different name.").toString());
				}

				int shadowFormId = repository.getNewId();
				newShadow = mainForm.buildShadowForm(newShadowName, shadowFormId, ShadowForm.Type.ARCHIVE, changedBy, changeTime);
				newShadow.setGuid(guid);
				setNextFieldId(context, newShadow);
				// Property 4 set here is read later as isCustomArchive when indexes are
				// propagated.
				if (context.getOverlayGroup() != 0) {
					newShadow.setOverlayProperty(4);
				} else {
					newShadow.setOverlayProperty(0);
				}
			}
			if (newShadow != null) {
				// The target definition is rebuilt on every save, so the shadow always names this
				// main form and the current destination.
				ArchiveTargetDef shadowArchiveInfo = new ArchiveTargetDefImpl(newShadowName, mainForm.getName());
				newShadow.setArchiveTargetDef(shadowArchiveInfo);
				try {
					// A new shadow keeps the change user and time given to buildShadowForm; only
					// an existing one is stamped here.
					if (shadowExist) {
						newShadow.setLastChangedBy(changedBy);
						newShadow.setLastUpdateTime(changeTime);
						if (shadowTableUpdate) {
							repository.update(newShadow);  
						}else {
							repository.updateMetadataOnly(newShadow);
						}
					} else {
						repository.create(newShadow);
					}
					// Only ids the shadow lacks and the main form has are added. Unknown ids are
					// skipped.
					Set<Integer> shadowFieldsToCreate = context.getShadowFieldsToCreate();
					if (shadowFieldsToCreate != null) {
						List<Field> fieldsToCreate = new ArrayList<Field>();
						for (Integer shadowFieldId : shadowFieldsToCreate) {
							if (!newShadow.containsField(shadowFieldId)) {
								Field field = mainForm.getField(shadowFieldId);
								if (field != null) {
									fieldsToCreate.add(field);
								}
							}
						}
						addShadowFields(context, mainForm, fieldsToCreate, changedBy, changeTime);
					}
					// A freshly created shadow skips index propagation.
					if (shadowExist) {
						propagateIndexesToArchiveForm(context, mainForm, changedBy, changeTime);
					}
					// add reference to application
					String appName = mainForm.getAppOwnerName();
					if (appName != null && !appName.isEmpty()) {
						containerService.addApplicationFormReference(context, appName, newShadow);
						repository.get(mainForm.getId(), mainForm.getOverlayGroupId());
					}
				} catch (Throwable e) {
					context.addMessage(2, 8790, e.getMessage());
					LOGGER.error(new StringBuilder("Error updating archive shadow form ").append(newShadowName).toString(), e);
					throw e;
				}
			}
		} else {
			if (newArchiveInfo != null && !newArchiveInfo.getArchiveStyle().shouldPurgeOnSource())
				newArchiveInfo.setArchiveEnabled(false);
		}
	}

    /**
	 * @param context
	 * @param sourceForm
	 * @param changedBy
	 * @param currentTime
	 * @throws ARException
	 */
    private void propagateIndexesToArchiveForm(CallContext context, Form sourceForm, String changedBy, Date currentTime) throws ARException {
        // When the base form has no archive shadow but overlay property 1 is set, each overlay is
        // propagated in its own overlay group. The finally block restores the caller's group even
        // if one overlay fails.
        if (sourceForm.hasArchiveShadowForm()) {
            propagateIndexesToArchive(context, sourceForm, changedBy, currentTime);
        } else {
            if (sourceForm.isOverlayPropertySet(1)) {
                int originalOverlayGroup = context.getOverlayGroup();
                try {
                    Form formWithOverlays = repository.get(sourceForm.getId());
                    for (MetadataInfo overlayObj : formWithOverlays.getOverlayObjects().values()) {
                        context.setOverlayGroup(overlayObj.getOverlayGroupId());
                        Form overlayForm = repository.getModifiableCopy(sourceForm.getId(), overlayObj.getOverlayGroupId());
                        ((FormImpl) overlayForm).setParentDef((MetadataDefImpl) sourceForm);
                        propagateIndexesToArchive(context, overlayForm, changedBy, currentTime);
                    }
                } finally {
                    context.setOverlayGroup(originalOverlayGroup);
                }
            }
        }
    }

    /**
	 * @param context
	 * @param sourceForm
	 * @param changedBy
	 * @param currentTime
	 * @throws ARException
	 */
    private void propagateIndexesToArchive(CallContext context, Form sourceForm, String changedBy, Date currentTime) throws ARException {
        if (sourceForm.hasArchiveShadowForm()) {
            String formName = sourceForm.getArchiveSourceDef().getArchiveDest();
            Form archiveForm = repository.get(formName, context.getOverlayGroup());
            boolean isCustomArchive = archiveForm.isOverlayPropertySet(4);
            boolean propagateIndexOverlayType = shouldPropagateIndexOverlayType(archiveForm, sourceForm);
            boolean propagateFTSIndexes = shouldPropagateFTSIndexes(archiveForm,sourceForm,isCustomArchive);
            try {
                // The desired index set depends on isCustomArchive, which is overlay property 4 on
                // the archive form.
                List<IndexInfo> desiredIndexesForArchive = ((FormImpl) sourceForm).getIndexInfoForArchiveForm(isCustomArchive);
                List<IndexInfo> actualIndexesOnArchiveForm = archiveForm.getIndexInfos();
                // Consider null and empty List as same.
                if (desiredIndexesForArchive == null) {
                    desiredIndexesForArchive = new ArrayList<IndexInfo>(0);
                }

                if (actualIndexesOnArchiveForm == null) {
                    actualIndexesOnArchiveForm = new ArrayList<IndexInfo>(0);
                }

                // List.equals is order-sensitive, so the same indexes in a different order still
                // cause a full update.
                if (!desiredIndexesForArchive.equals(actualIndexesOnArchiveForm)) {
                    Form modifiableArchiveForm = repository.getFormWithDisplayProperties(formName, context.getOverlayGroup());
                    modifiableArchiveForm.setIndexInfos(desiredIndexesForArchive);
                    // Matching indexes keep their existing names, and unmatched ones get null.
                    // Unique names for new indexes are generated only after this and the
                    // overlay-type step, so existing names are never changed.
                    for (IndexInfo index : modifiableArchiveForm.getIndexInfos()) {
                        index.setIndexName(getIndexName(index, actualIndexesOnArchiveForm));
                    }
                    if (propagateIndexOverlayType) {
                        updateIndexOverlayType(modifiableArchiveForm, sourceForm);
                    }
                    for (IndexInfo index : modifiableArchiveForm.getIndexInfos()) {
                        if (!actualIndexesOnArchiveForm.contains(index)) {
                            index.setIndexName(modifiableArchiveForm.getUniqueIndexName(index));
                        }
                    }
                    if(propagateFTSIndexes) {
                    	propagateFTSIndexes(modifiableArchiveForm, sourceForm,isCustomArchive);
                    }	
                    // Set user/time only if creation other than import
                    if (!context.isImport()) {
                        modifiableArchiveForm.setLastChangedBy(changedBy);
                        modifiableArchiveForm.setLastUpdateTime(currentTime);
                    }
                    if (context.isImport()) {
                        MetadataServiceHelper.createAndSetChangeableAttributeHolder(modifiableArchiveForm, currentTime, changedBy, modifiableArchiveForm.getOwner());
                    }
                    // A changed index list needs a full update. The branch below only changes
                    // properties and field options, so it updates metadata only.
                    repository.update(modifiableArchiveForm);
                } else if (propagateIndexOverlayType || propagateFTSIndexes) {
                	Form modifiableArchiveForm = repository.getFormWithDisplayProperties(formName, context.getOverlayGroup());
                    if (propagateIndexOverlayType) {
                        updateIndexOverlayType(modifiableArchiveForm, sourceForm);
                    }
                    if(propagateFTSIndexes){
                        	propagateFTSIndexes(modifiableArchiveForm, sourceForm,isCustomArchive);
                    }
                    // Set user/time only if creation other than import
                    if (!context.isImport()) {
                        modifiableArchiveForm.setLastChangedBy(changedBy);
                        modifiableArchiveForm.setLastUpdateTime(currentTime);
                    }
                    if (context.isImport()) {
                        MetadataServiceHelper.createAndSetChangeableAttributeHolder(modifiableArchiveForm, currentTime, changedBy, modifiableArchiveForm.getOwner());
                    }
                    repository.updateMetadataOnly(modifiableArchiveForm);
 
                }
            } catch (CloneNotSupportedException ce) {
                // wrap it in ARException and throw
                throw new ARException(2, 8988, ARMessageFormatter.createFormErrMsg(sourceForm.getName()));
            }
        }
    }

    /**
	 * @param archiveForm
	 * @param sourceForm
	 * @param isCustomArchive
	 * @return
	 */
	private boolean shouldPropagateFTSIndexes(Form archiveForm, Form sourceForm,boolean isCustomArchive) {
		// The source side uses all fields for a custom archive and local fields otherwise; the
		// archive side is always local fields. It returns true at the first shadow full-text field
		// whose options differ. A field missing on the archive fails the instanceof check and is
		// skipped.
		Map<Integer, Field> sourceFormFields = isCustomArchive? sourceForm.getUnmodifiableFields():((FormImpl)sourceForm).getLocalFields();
		Map<Integer, Field> archiveFormFields = ((FormImpl)archiveForm).getLocalFields();
		Field sourceField = null;
		Field archiveField = null;
		for(Integer sourceFormFieldId :sourceFormFields.keySet())
		{
		   
		    sourceField = sourceFormFields.get(sourceFormFieldId);
		    if(sourceField.isShadowDataType() && sourceField instanceof FullTextSearchAware){
		    	archiveField = archiveFormFields.get(sourceFormFieldId);
			    if(archiveField instanceof FullTextSearchAware)
			    {
			        BitSet srcFullTextOpts = ((FullTextSearchAware) sourceField).getFullTextOption();
				    BitSet archiveFullTextOpts = ((FullTextSearchAware)archiveField).getFullTextOption();
				    if(!EqualsUtil.isBitSetEqual(srcFullTextOpts,archiveFullTextOpts))
				    {
				    	return true;
				    }
			    }
		    }
	   }
		
		return false;
	}
	
	/**
	 * This copies the source full-text options onto the archive field with the same id. Fields
	 * absent from the archive are skipped.
	 */
	private void propagateFTSIndexes(Form archiveForm, Form sourceForm,boolean isCustomArchive) {
		Map<Integer, Field> sourceFormFields = isCustomArchive? sourceForm.getUnmodifiableFields():((FormImpl)sourceForm).getLocalFields();
		Map<Integer, Field> archiveFormFields = ((FormImpl)archiveForm).getLocalFields();
		Field sourceField = null;
		Field archiveField = null;
		for(Integer sourceFormFieldId :sourceFormFields.keySet())
		{
		   
		   sourceField = sourceFormFields.get(sourceFormFieldId);
		   if(sourceField.isShadowDataType() && sourceField instanceof FullTextSearchAware){
			   archiveField = archiveFormFields.get(sourceFormFieldId);
			   if(archiveField != null)
			   {
		             BitSet srcFullTextOpts = ((FullTextSearchAware) sourceField).getFullTextOption();
				     ((FullTextSearchAware)archiveField).setFullTextOption(srcFullTextOpts);
			   }
		    }
	   }
		
	}

	/**
	 * This returns the name of the first equal index, or null when none matches.
	 */
	private String getIndexName(IndexInfo idx, List<IndexInfo> indexInfos) {
        for (IndexInfo fromcollection : indexInfos) {
            if (idx.equals(fromcollection)) {
                return fromcollection.getIndexName();
            }
        }
        return null;
    }

    /**
	 * Method to update new index to overlay type mapping.
	 * 
	 * @param archiveForm
	 * @param sourceForm
	 * @return void
	 */
    private void updateIndexOverlayType(Form archiveForm, Form sourceForm) {
        // Bit 4 ends up set in exactly one mask. For example, inherit 0b0001 and extend 0b0110
        // with INHERITED become inherit 0b0101 and extend 0b0010; any other type gives inherit
        // 0b0001 and extend 0b0110.
        GranularOverlayType sourceFormIndexOverlayType = sourceForm.getIndexGranularOverlayType();

        Value inheritMaskval = archiveForm.getProperties().getProperty(ObjectPropertyName.OVERLAY_INHERIT_MASK);
        Value extendMaskVal = archiveForm.getProperties().getProperty(ObjectPropertyName.OVERLAY_EXTEND_MASK);

        long overlayInheritMask = inheritMaskval.getLongValue();
        long overlayExtendMask = extendMaskVal.getLongValue();

        if (sourceFormIndexOverlayType == GranularOverlayType.INHERITED) {
            overlayInheritMask = overlayInheritMask | 4L;
            overlayExtendMask = overlayExtendMask & ~4L;
        } else {
            overlayInheritMask = (overlayInheritMask & ~4L);
            overlayExtendMask = overlayExtendMask | 4L;
        }
        archiveForm.getProperties().addGranularOveralyProperties(overlayExtendMask, overlayInheritMask);
    }

    /**
	 * A predicate to find out if index to overlay type mapping is required.
	 * 
	 * @param archiveForm
	 * @param sourceForm
	 * @return
	 */
    private boolean shouldPropagateIndexOverlayType(Form archiveForm, Form sourceForm) {
        // Without overlay property 2 on the archive form, the index overlay type is never
        // propagated.
        if (!archiveForm.isOverlayPropertySet(2)) {
            return false;
        }

        GranularOverlayType archiveIndexOverlayType = archiveForm.getIndexGranularOverlayType();
        GranularOverlayType sourceFormIndexOverlayType = sourceForm.getIndexGranularOverlayType();

        if (archiveIndexOverlayType != sourceFormIndexOverlayType) {
            return true;
        }
        return false;
    }

    /**
     * Reconciles a main form's audit settings with its audit shadow form. It detaches the old
     * shadow, then finds or builds the new one and links it back to the main form. oldAuditInfo is
     * the state before the change; the new state is read from mainForm.
     */
    private void verifyFormForAuditSource(CallContext context, Form mainForm,
                                          MainFormAuditInfo oldAuditInfo,
                                          String changedBy, Date changeTime)
            throws ARException {

        MainFormAuditInfo newAuditInfo = (MainFormAuditInfo) mainForm.getAuditInfo();

        boolean disconnectOldShadow = false;
        boolean shadowTableUpdate = false;
        boolean updateNumOfMainForms = true;

        // Decision table. If the form stops auditing to a form, the old shadow is detached. If the
        // destination changes, it is detached too. If the destination is unchanged, nothing is
        // detached and the log shadow's main-form count is not raised again. If auditing is newly
        // turned on, no flag is set and the count is raised.
        if ((newAuditInfo == null || !newAuditInfo.doesAuditToForm()) &&
                (oldAuditInfo != null && oldAuditInfo.doesAuditToForm())) {
            disconnectOldShadow = true;
        } else if ((newAuditInfo != null && newAuditInfo.doesAuditToForm()) &&
                (oldAuditInfo != null && oldAuditInfo.doesAuditToForm())) {
            if (!newAuditInfo.getAuditDest().equals(oldAuditInfo.getAuditDest())) {
                disconnectOldShadow = true;
            } else {
                // Stops a form that was already counted from being counted twice against the same
                // log shadow form.
                updateNumOfMainForms = false;
            }
        }

        // Auditing was switched off or moved to another shadow form: detach the old shadow form.
        if (disconnectOldShadow) {
            updateRefInAuditShadowForm(oldAuditInfo, mainForm.getOverlayGroupId(),
                    null, changedBy, changeTime);
        }

        String newShadowName = (newAuditInfo != null ? newAuditInfo.getAuditDest() : null);
        // A null or empty destination skips all shadow handling and disables the audit info
        // instead.
        if (newShadowName != null && newShadowName.length() > 0) {

            boolean shadowExist = false;
            boolean isShadowNotAccessibleInCurrentOverlayGroup = false;

            Form newShadow = null;
            AuditStyle style = ((newAuditInfo != null) ? newAuditInfo.getAuditStyle() : AuditStyle.AUDIT_NONE);

            // check if shadow exists in repository
            if (repository.isExist(newShadowName)) {
                try {
                    newShadow = repository.getFormWithDisplayProperties(newShadowName);
                    shadowExist = true;
                } catch (ARException ex) {
                    // Only error 303 is tolerated. The form is then read with group -2 and marked
                    // as not reachable from the current overlay group. Any other error is
                    // rethrown.
                    if (ExceptionUtil.isExceptionIgnorable(ex, 303)) {
                        newShadow = repository.getFormWithDisplayProperties(newShadowName, -2);
                        shadowExist = true;
                        isShadowNotAccessibleInCurrentOverlayGroup = true;
                    } else {
                        throw ex;
                    }
                }
            }

            if (shadowExist) {
                // Form with this name exists. Now we have to verify if the
                // found Form is valid as an Audit Shadow Form.
                String oldShadowFormName = (oldAuditInfo != null ? oldAuditInfo.getAuditDest() : null);
                // A form that exists but is rejected here is not used. The main form's audit info
                // is cleared, and no shadow is created or updated.
                boolean isAuditSHadowForm = mainForm.isMyAuditShadowForm(context,
                        newShadow, oldShadowFormName, context.getMessages(), !context.isImport());

                context.setAuditOverlayCreated(false);

                if (!isAuditSHadowForm) {
                    newShadow = null;
                    shadowExist = false;
                    mainForm.setAuditInfo(null);
                } else {
                    if (style == AuditStyle.AUDIT_FORM &&
                            newShadow.getOverlayGroupId() != mainForm.getOverlayGroupId()) {

                        // An overlay cannot be made of a shadow that was reachable only through
                        // the -2 lookup, so an error naming both forms is thrown.
                        if (isShadowNotAccessibleInCurrentOverlayGroup) {
                            throw new ARException(2, 8866,
                                    new StringBuilder(String.valueOf(newShadow.getName())).append(", ").append(mainForm.getName()).toString());
                        }
                        // main form and shadow belong to different overlay groups, so an overlay
                        // of the shadow is created in the main form's overlay group
                        newShadow = createOverlayOfShadowForm(context, newShadow, mainForm,
                                ShadowForm.Type.AUDIT, changedBy, changeTime);
                        // An overlaid shadow needs a full update rather than a metadata-only one.
                        shadowTableUpdate = true;
                    }
                }
            } else {
                // If the name is the same but GUID is not the same.
                String guid = EncodeDecodeUtil.computeHash(newShadowName);
                if (repository.isExistGUID(guid)) {
                    if (isExist(newShadowName))
                        throw new ARException(2,
                                317, new StringBuilder("Unique identifier being generated for name (").
                                append(ARMessageFormatter.createFormErrMsg(newShadowName)).append(") already exists for some other object. Save with a different name.").toString());
                    guid = generateGuid("");
                }
                // Build a new ShadowForm from this MainForm
                int shadowFormId = repository.getNewId();

                // Only AUDIT_FORM and AUDIT_LOG build a shadow. For any other style newShadow
                // stays null and nothing is linked.
                if (style == AuditStyle.AUDIT_FORM) {
                    newShadow = mainForm.buildShadowForm(newShadowName, shadowFormId, ShadowForm.Type.AUDIT, changedBy, changeTime);
                    newShadow.setGuid(guid);
                    setNextFieldId(context, newShadow);
                    if (newShadow instanceof JoinForm) {
                        fixJoinAuditShadowForm((JoinForm) newShadow);
                    }
                    // A shadow field with the same name but a different id only produces a
                    // warning, and only when either id is a reserved core field id. Other clashes
                    // pass silently.
                    if (mainForm instanceof VendorForm) {
                        // Now check for duplicate field names and move on.
                        Map<Integer, Field> fields = mainForm.getUnmodifiableFields();
                        Set<Integer> keyset = fields.keySet();
                        for (Integer fieldId : keyset) {
                            Field f = fields.get(fieldId);
                            String fieldName = f.getName();
                            Field shadowField = newShadow.getField(fieldName);
                            if (shadowField != null && shadowField.getId() != f.getId()) {
                                if (CoreField.isReservedCoreFieldId(fieldId)
                                        || CoreField.isReservedCoreFieldId(shadowField.getId())) {
                                    context.getMessages().add(new StatusInfo(1,
                                            392,
                                            fieldName));
                                }
                            }
                        }
                    }
                } else if (style == AuditStyle.AUDIT_LOG) {
                    newShadow = buildLogShadowForm(context, changedBy, changeTime, newShadowName, shadowFormId);
                }

                if (newShadow != null) {
                    // Overlay property 4 is used inside a non-zero overlay group and 0 otherwise.
                    if (context.getOverlayGroup() != 0) {
                        newShadow.setOverlayProperty(4);
                    } else {
                        newShadow.setOverlayProperty(0);
                    }

                }
            }

            if (newShadow != null) {
                // Connect the main form to the new shadow form
                AuditInfo shadowAuditInfo = null;
                // A regular shadow records the main form's name. A log shadow keeps its own audit
                // info and counts how many main forms write to it.
                if (style == AuditStyle.AUDIT_FORM) {
                    shadowAuditInfo = new RegularShadowFormAuditInfoImpl(mainForm.getName());
                    newShadow.setAuditInfo(shadowAuditInfo);
                    // We add unique index for RecordID field for regular Shadow form
                    if (newShadow.getFormType().equals(Form.FormType.REGULAR)) {
                        // Only REGULAR shadow forms get the unique RecordID index here. Log
                        // shadows get theirs in buildLogShadowForm.
                        repository.addUniqueIndexForField(newShadow, ReservedFieldId.RECORD_ID.id());
                    }
                } else if (style == AuditStyle.AUDIT_LOG) {
                    shadowAuditInfo = newShadow.getAuditInfo();
                    if (shadowAuditInfo == null) {
                        shadowAuditInfo = new LogShadowFormAuditInfoImpl();
                        newShadow.setAuditInfo(shadowAuditInfo);
                    }
                    if (updateNumOfMainForms) {
                        LogShadowFormAuditInfo logParams = (LogShadowFormAuditInfo) shadowAuditInfo;
                        logParams.increaseNumOfMainFormByOne();
                    }
                }

                // Newly created shadow forms get fresh label ids for their selection values.
                if (!shadowExist && !context.isImport()) {
                    processRxSelectionFieldLocalization(newShadow);
                }
                try {
                    // For an existing shadow, a normal save stamps time, user and scope. An import
                    // instead builds the changeable attribute holder and keeps the shadow's owner.
                    if (shadowExist) {
                        if (!context.isImport()) {
                            newShadow.setLastUpdateTime(changeTime);
                            newShadow.setLastChangedBy(changedBy);
                            newShadow.setScope(mainForm.getScope());
                        }

                        if (context.isImport()) {
                            MetadataServiceHelper.createAndSetChangeableAttributeHolder(
                                    newShadow, changeTime, changedBy, newShadow.getOwner());
                        }

                        if (shadowTableUpdate) {
                            repository.update(newShadow);
                        } else {
                            // just update metadata
                            repository.updateMetadataOnly(newShadow);
                        }

                    } else {
                        // create it
                        repository.create(newShadow);
                    }

                    // Register the audit shadow form with the main form's application owner.
                    if (style == AuditStyle.AUDIT_FORM)
                        setAuditformAppOwner(context, mainForm, newShadow);
                } catch (Throwable ex) {
                    mainForm.setAuditInfo(null);
                    context.addMessage(2, 8790,
                            ex.getMessage());
                    String msg = new StringBuilder("Error updating audit shadow form ").append(newShadowName).toString();
                    LOGGER.error(msg, ex);

                }
            }
        } else {
            // The instanceof check is false for null, so a missing audit info is skipped.
            if (newAuditInfo instanceof MainFormAuditInfo) {
                newAuditInfo.setEnable(false);
            }
        }
    }

    /**
     * A negative configured minimum leaves the form's own next field id unchanged. Zero and above
     * are applied.
     */
    private void setNextFieldId(CallContext context, Form form) throws ARException {
        // Start field ids of the form at the configured minimum field id, if one is set
        CommonConfiguration commonConfig = configurator.getConfiguration(CommonConfiguration.class);
        int minFieldId = commonConfig.getMinFieldId();
        if (minFieldId >= 0) {
            form.setNextFieldId(minFieldId);
        }
    }

    /**
     * Only rx definitions are handled. Options with an empty label id keep it, and every non-empty
     * label id is replaced with a new "rx"-prefixed GUID.
     */
    private void processRxSelectionFieldLocalization(Form shadow) {
        if (shadow != null && shadow.isRxDefinition()) {
            Map<Integer, Field> fieldMap = shadow.getUnmodifiableFields();
            if (fieldMap != null && !fieldMap.isEmpty()) {
                for (Integer fieldId : fieldMap.keySet()) {
                    Field field = fieldMap.get(fieldId);
                    if (SelectionField.class.isAssignableFrom(field.getClass())) {
                        Set<EnumItem> options = ((SelectionField) field).getUnmodifiableValues();
                        for (EnumItem option : options) {
                            if (StringUtils.isNotEmpty(option.getEnumItemLabelId())) {
                                option.setEnumItemLabelId(generateGuid("rx"));
                            }
                        }
                    }
                }
            }
        }
    }

    private String generateGuid(String prefix) {
        // The GUID is seeded with the current time in milliseconds.
        return Uuid32Generator.generate32ByteGuiD(prefix, Long.valueOf(System.currentTimeMillis()));
    }

    /**
     * Adds the audit shadow, and its archive form if that has no owner, to the main form's
     * application. A main form with no application owner leaves both untouched.
     */
    private void setAuditformAppOwner(CallContext context, Form mainForm, Form newShadow) throws ARException {
        String appName = mainForm.getAppOwnerName();
        if (appName != null && !appName.isEmpty()) {
            /*
            * if shadow has archive on audit, then check if archive form appowner is null,
            * if appowner is null, then add this field.
            */
            if (newShadow.getArchiveInfo() != null) {
                ArchiveSourceDef archiveOnAudit = newShadow.getArchiveSourceDef();
                String archiveName = (archiveOnAudit != null ? archiveOnAudit.getArchiveDest() : null);
                if (archiveName != null && archiveName.length() > 0) {
                    Form archiveForm = null;
                    // check if archive form exists in repository
                    if (repository.isExist(archiveName)) {
                        try {
                            archiveForm = repository.get(archiveName);

                        } catch (ARException ex) {
                            // Only error 303 triggers the -2 retry. Any other failure, or a failed
                            // retry, leaves archiveForm null and the archive reference is skipped.
                            if (ExceptionUtil.isExceptionIgnorable(ex, 303)) {
                                try {
                                    archiveForm = repository.get(archiveName, -2);
                                } catch (ARException e) {
                                    //do nothing
                                }
                            }
                        }
                    }
                    if (archiveForm != null && (archiveForm.getAppOwnerName() == null || archiveForm.getAppOwnerName().isEmpty()))
                        containerService.addApplicationFormReference(context, appName, archiveForm);
                }
            }
            // The reference is added when the shadow has no owner or a different one. A shadow
            // already owned by this application is left alone.
            if (newShadow.getAppOwnerName() == null ||
                    newShadow.getAppOwnerName().isEmpty() ||
                    !newShadow.getAppOwnerName().equals(appName)) {
                containerService.addApplicationFormReference(context, appName, newShadow);
            }
        }
    }

    /**
     * Builds a log shadow from the ShadowLogFormTemplate form, renamed, re-identified and placed
     * in the current overlay group. Unlike the AUDIT_FORM path, a GUID clash always throws and
     * never falls back to a random GUID.
     */
    private Form buildLogShadowForm(CallContext context, String changedBy, Date changeTime,
                                    String newShadowName, int shadowFormId) throws ARException {
        Form newShadow = null;

        String guid = EncodeDecodeUtil.computeHash(newShadowName);
        if (repository.isExistGUID(guid))
            throw new ARException(2,
                    317, new StringBuilder("Unique identifier being generated for name (").
                    append(ARMessageFormatter.createFormErrMsg(newShadowName)).append(") already exists for some other object. Save with a different name.").toString());

        newShadow = repository.getFormWithDisplayProperties("ShadowLogFormTemplate");
        newShadow.setName(newShadowName);
        newShadow.setGuid(guid);
        ((FormImpl) newShadow).setDataFormName(newShadowName);
        newShadow.setId(shadowFormId);
        newShadow.setLastUpdateTime(changeTime);
        newShadow.setLastChangedBy(changedBy);

        newShadow.setOverlayGroupId(context.getOverlayGroup());
        List<IndexInfo> indexInfos = newShadow.getIndexInfos();
        // Template indexes that include RecordID are renamed for the new form. A template without
        // indexes gets a fresh unique RecordID index.
        if (indexInfos != null && !indexInfos.isEmpty()) {
            for (IndexInfo indexInfo : indexInfos) {
                if (indexInfo.getIndexFields().contains(CoreField.RECORD_ID.id())) {
                    String indexName = newShadow.getUniqueIndexName(indexInfo);
                    indexInfo.setIndexName(indexName);
                }
            }
        } else {
            repository.addUniqueIndexForField(newShadow, CoreField.RECORD_ID.id());
        }

        // Outside the base overlay group, views and fields become custom objects of the current group
        if (context.getOverlayGroup() != 0) {
            int overlayGroup = context.getOverlayGroup(), overlayProp = 4;
            Collection<Vui> vuis = newShadow.getVuis();
            if (vuis != null) {
                for (Vui vui : vuis) {
                    vui.setOverlayGroupId(overlayGroup);
                    vui.setOverlayProperty(overlayProp);
                }
            }
            Map<Integer, Field> fields = ((FormImpl) newShadow).getLocalFields();
            for (Map.Entry<Integer, Field> field : fields.entrySet()) {
                field.getValue().setOverlayGroupId(overlayGroup);
                field.getValue().setOverlayProperty(overlayProp);
            }
        }

        return newShadow;
    }

    /**
     * Creates an overlay of an existing shadow in the main form's overlay group and overlays the
     * same fields and views the main form overlays. Returns null when the main form lacks overlay
     * property 2. The caller then treats the shadow as absent and links nothing.
     */
    private Form createOverlayOfShadowForm(CallContext context, Form shadowForm,
                                           Form mainForm, ShadowForm.Type shadowType,
                                           String changedBy, Date changeTime)
            throws ARException {
        if (!mainForm.isOverlayPropertySet(2)) {
            // if base form does not contain overlaid objects, we don't need to do anything further.
            return null;
        }

        int mainFormOverlayGroup = mainForm.getOverlayGroupId();

        // Create the overlay of the shadow form in the main form's overlay group
        FormLocator shadowLocator = new FormLocatorImpl(shadowForm.getName(), mainFormOverlayGroup);
        // The form overlay must exist before its fields and views can be overlaid.
        overlayService.createFormOverlay(context, shadowLocator, 0L, 0L, false);

        // Collect the views and fields of the main form that are overlaid
        Collection<Vui> overlayViews = getMainFormOverlayVuis(mainForm, shadowForm);
        Set<Integer> fieldsForOverlay = getMainFormFieldsForOverlay(mainForm);

        // Field and view locators point at the shadow in its own overlay group, which the overlay
        // service then copies.
        FormLocator shadowFormLocator = new FormLocatorImpl(shadowForm.getName(),
                shadowForm.getOverlayGroupId());

        if (fieldsForOverlay.size() > 0) {
            List<FieldLocator> fieldLocators = new ArrayList<FieldLocator>();
            for (Integer fieldId : fieldsForOverlay) {
                // Do not create an overlay copy of the CORE_STATUS_HISTORY
                // field
                if (fieldId == ReservedFieldId.CORE_STATUS_HISTORY.id()) {
                    continue;
                }
                FieldLocator fieldLocator = new FieldLocatorImpl(shadowFormLocator, fieldId);
                fieldLocators.add(fieldLocator);
            }
            if (fieldLocators.size() > 0) {
                overlayService.createFieldsOverlay(context, fieldLocators,
                        0L, 0L);
            }
        }
        if (overlayViews.size() > 0) {
            List<VuiLocator> vuiLocatorImpls = new ArrayList<VuiLocator>();
            Iterator<Vui> vuiIterator = overlayViews.iterator();
            while (vuiIterator.hasNext()) {
                Vui vui = vuiIterator.next();
                VuiLocator viewLocator = new VuiLocatorImpl(shadowFormLocator, vui.getId());
                vuiLocatorImpls.add(viewLocator);
            }
            if (!vuiLocatorImpls.isEmpty()) {
                overlayService.createVuisOverlay(context, vuiLocatorImpls);
            }
        }

        //Now add back the fields that are custom and had to be removed.
        Map<Integer, Field> customFields = ((FormImpl) mainForm).getLocalFields();

        // Retrieve the shadow as seen from the main form's overlay group.
        Form overlayShadow = repository.getFormWithDisplayProperties(shadowForm.getName(), mainFormOverlayGroup);
        if (customFields.size() > 0) {
            Map<Integer, Field> customFieldsUpdated = new HashMap<Integer, Field>();
            for (Integer fieldId : customFields.keySet()) {
                if (!fieldsForOverlay.contains(fieldId)) {
                    customFieldsUpdated.put(fieldId, customFields.get(fieldId));
                }
            }
            overlayShadow.addShadowFields(customFieldsUpdated, shadowType, changedBy, changeTime);
            return overlayShadow;
        }
        // Without local fields the overlaid shadow is returned unchanged.
        return overlayShadow;

    }

    /**
     * Returns the ids of fields carrying overlay property 2. The result is empty for a null form
     * or one with overlay property 4.
     */
    private Set<Integer> getMainFormFieldsForOverlay(Form mainForm) {
        Set<Integer> fieldListForOverlay = new HashSet<Integer>();
        if (mainForm == null || mainForm.isOverlayPropertySet(4)) {
            return fieldListForOverlay;
        }
        // only need to iterate through those fields that are overridden
        Map<Integer, Field> fieldsOnForm = ((FormImpl) mainForm).getUnmodifiableFields();
        for (Integer fieldId : fieldsOnForm.keySet()) {
            Field field = fieldsOnForm.get(fieldId);
            if (field.isOverlayPropertySet(2))
                fieldListForOverlay.add(fieldId);
        }
        return fieldListForOverlay;
    }


    /**
     * Only overlaid views that also exist on the shadow are returned, since a view missing there
     * cannot be overlaid.
     */
    private Collection<Vui> getMainFormOverlayVuis(Form mainForm, Form shadowForm) {
        List<Vui> overlayViews = new ArrayList<Vui>();
        if (mainForm == null || mainForm.isOverlayPropertySet(4)) {
            return overlayViews;
        }

        // only need to iterate through those views that are overridden
        Collection<Vui> originalVuis = mainForm.getVuis();
        for (Vui vui : originalVuis) {
            if (vui.isOverlayPropertySet(2) &&
                    shadowForm.containsVui(vui.getId()))
                overlayViews.add(vui);
        }
        return overlayViews;

    }

    // Points a join audit shadow form at the audit shadow forms of its member forms and
    // remaps the "field changed" fields to the matching fields on those audit forms.
    private void fixJoinAuditShadowForm(JoinForm newJoinShadow) throws ARException {
        // Replace each member form name with the name of that member's audit shadow form.
        Form memberA = repository.getFormWithDisplayProperties(newJoinShadow.getMemberAName());
        // Each member form must carry a MainFormAuditInfo. Otherwise the cast fails, or a null
        // audit info throws.
        String memberAName = ((MainFormAuditInfo) memberA.getAuditInfo()).getAuditDest();
        newJoinShadow.setMemberAName(memberAName);
        Form auditMemberA = repository.getFormWithDisplayProperties(memberAName);

        Form memberB = repository.getFormWithDisplayProperties(newJoinShadow.getMemberBName());
        String memberBName = ((MainFormAuditInfo) memberB.getAuditInfo()).getAuditDest();
        newJoinShadow.setMemberBName(memberBName);
        Form auditMemberB = repository.getFormWithDisplayProperties(memberBName);

        // Update FieldMaps for this Join's Fields that fall within our 'change stamp' range
        // of Field Id's.
        repository.setJoinFormWithBaseFormInfo(newJoinShadow);

        // Runs after the members are swapped for their audit forms, so base form info comes from
        // the audit forms.
        Collection<Field> shadowFields = newJoinShadow.getUnmodifiableFields().values();
        for (Field f : shadowFields) {
            int fid = f.getId();

            // are we looking at a "changed" field?
            if (fid >= ReservedFieldId.AUDIT_FIELD_CHANGED_MIN.id()
                    && fid <= ReservedFieldId.AUDIT_FIELD_CHANGED_MAX.id()) {
                // we now need to map that to the appropriate new field.
                FieldMapping m = f.getFieldMap();
                if (m instanceof JoinFieldMapping) {
                    JoinFieldMapping jm = (JoinFieldMapping) m;
                    // Look up the field and map to the corresponding
                    Form baseForm = (jm.getIndex() == JoinFieldMapping.JoinMapIndex.PRIMARY) ? auditMemberA : auditMemberB;
                    // For member field id 536870913, the changed-flag field on the audit form is
                    // named "F_536870913_C". If no field has that name, the mapping is left
                    // unchanged.
                    String cfBaseFieldName = new StringBuilder("F_").append(jm.getFieldId()).append("_C").toString();

                    Field cfBaseField = baseForm.getField(cfBaseFieldName);
                    if (cfBaseField != null) {
                        jm.setFieldId(cfBaseField.getId());
                    }
                }
            }
        }
    }

    @Override
    public void createForm(CallContext context, Form form)
            throws ARException
    {
        LOGGER.info("creating form " + form.getName());

        // The GUID is derived from the name only when absent. It is set before validation, so the
        // validator sees it.
        if (form.getGuid() == null) {
            // Set hash value for schema GUID, if it wasn't already specified.
            form.setGuid(EncodeDecodeUtil.computeHash(form.getName()));
        }

        validationHandler.validateCreateForm(context, form, configurator);

        updateMaxLengthForDynamicFields(form);

        if (form instanceof JoinForm) {
            repository.setJoinFormWithBaseFormInfo((JoinForm) form);
            // propagate SaaS admin settings to the join members.
            setSaaSAdminPropOnJoinMembers(context, (JoinForm) form);
        }

        // The listener is optional. When null, neither the before nor the after hook runs.
        if (null != formServiceListenerRegistrar) {
            formServiceListenerRegistrar.beforeCreateForm(context, form);
        }

        Date currentTime = new java.util.Date();

        String changedBy = context.getUser();

        // Set the owner.
        if (null == form.getOwner() || form.getOwner().length() == 0) {
            form.setOwner(changedBy);
        }

        // Set the default VUI.
        if (null == form.getDefaultVui() || form.getDefaultVui().length() == 0) {
            form.setDefaultVui("Default Admin View");
        }

        // Set the lastUpdateTime and lastChangedBy.
        form.setLastUpdateTime(currentTime);

        form.setLastChangedBy(changedBy);

        //Set nextFieldId

        if (0 == form.getNextFieldId()) {
            // The form starts at 536870912 only when it carries 0. setNextFieldId still runs
            // afterwards either way.
            form.setNextFieldId(536870912);
        }

        setNextFieldId(context, form);

        // A new form's entry ids always restart at 1, whatever the caller set.
        form.setNextEntryId(1);

        // A positive id already on the form marks a placeholder being replaced. That id is kept,
        // and associations are updated for the name once creation finishes.
        boolean replacingPlaceholder = false;
        if (form.getId() > 0) {
            replacingPlaceholder = true;
        } else {
            form.setId(repository.getNewId());
        }
        List<IndexInfo> indexes = form.getIndexInfos();

        if (null != indexes) {
            for (IndexInfo index : indexes)
            {
                // Only names that are null, empty or start with "I0" are regenerated. Any other
                // name is kept as given.
                if (null == index.getIndexName() ||
                        index.getIndexName().isEmpty() || index.getIndexName().startsWith("I0")) {

                    String indexName = form.getUniqueIndexName(index);
                    indexName = form.getUniqueIndexName(index, indexName);
                    index.setIndexName(indexName);
                }
            }
        }

        if (null != form.getDiary()) {
            ((DiaryListValueImpl) form.getDiary()).expandDiaryListValue(changedBy, currentTime);
        }

        updateFormWithFieldsAndVui(form, changedBy, currentTime);

        // Inheritance runs after the form's own fields and VUI are updated.
        updateFormForFieldInheritance(context, form, changedBy, currentTime);

        if (context.isImport()) {
            // On import a unique index on the Request ID field is added here. For a shared-data
            // child form, verifyIndexesOnSharedDataForm then removes it again.
            repository.addUniqueIndexForField(form, CoreField.RECORD_ID.id());
        }

        // The copy stays the same object unless archive or audit info is present. In that case it
        // is a clone taken before either is cleared below, so the verification after creation
        // still sees the settings the caller supplied.
        Form copy = form;

        if (form.getArchiveInfo() != null || form.getAuditInfo() != null) {
            try {
                copy = (Form) form.clone();
            } catch (CloneNotSupportedException e) {
                throw new ARException(2, 8790, e.toString());
            }
        }

        // clear the archive info of the form that is being created
        // unless it is an archive shadow form whose main form already exists.
        ArchiveInfo archive = null;
        AuditInfo audit = null;
        // Archive info is kept through creation only for an archive shadow form whose main form
        // already exists. Otherwise it is cleared here and restored after the create.
        if (form.getArchiveInfo() != null) {
            archive = form.getArchiveInfo();
            if (!isArchiveShadowFormWithMainFormPresent(form)) {
                form.setArchiveInfo(null);
            }
        }

        // Audit info is always cleared before the create and restored afterwards.
        if (form.getAuditInfo() != null) {
            audit = form.getAuditInfo();
            form.setAuditInfo(null);
        }

        if (form instanceof JoinForm) {

            updateJoinFormFieldLimits((JoinForm) form, ((JoinForm) form).getMemberA());
            // Member B is processed only when its name differs from member A, so a join of a form
            // with itself is updated once.
            if (!(((JoinForm) form).getMemberAName().equals(((JoinForm) form).getMemberBName()))) {

                updateJoinFormFieldLimits((JoinForm) form, ((JoinForm) form).getMemberB());
            }
            addStatusHistoryField(context, (JoinForm) form);
        }

        verifyIndexesOnSharedDataForm(context, form);

        // Remove invalid indexes on import.
        if (context.isImport()) {
            repository.removeInvalidIndexes(form);
        }

		// Developer ids are checked per field after all field and index changes, just before the
		// create. A null field map skips the check.
		Map<Integer, com.zaldetra.arsys.domain.field.Field> fields = form.getUnmodifiableFields();

		if (fields != null) {

			java.util.Collection<Field> fs = fields.values();

			for (Field field : fs) {

				validationHandler.validateDeveloperIdOnCreateForm(context, field);
			}
		}

        // The form is stored here without audit info, and without archive info unless it is an
        // archive shadow form whose main form exists. Both are reapplied only after the row
        // exists.
        repository.create(form);

        // Archive info is put back and verified against the copy, and the form then takes the
        // copy's archive info, whatever the verification left there.
        if (archive != null) {
            form.setArchiveInfo(archive);
            verifyFormForArchive(context, copy, null, changedBy, currentTime);
            form.setArchiveInfo(copy.getArchiveInfo());
        }

        if (audit != null) {
            form.setAuditInfo(audit);
            verifyFormForAudit(context, copy, null, changedBy, currentTime);
            form.setAuditInfo(copy.getAuditInfo());
            if (form.hasLogAuditShadowForm()) {
            	updateShadowFieldsForAudit(form, form.getUnmodifiableFields(), form.getUnmodifiableFields(), null, changedBy, currentTime);
            }
        }

        if (null != formServiceListenerRegistrar) {
            formServiceListenerRegistrar.afterCreateForm(context, form);
        }

        // This second write is needed because archive or audit info was set on the form after
        // repository.create stored it without them.
        if (form.getArchiveInfo() != null || form.getAuditInfo() != null) {
            repository.updateMetadataOnly(form);
        }

        if (replacingPlaceholder) {
            associationService.handlePlaceholderFormReplacement(context, form.getName());
        }
    }

    /**
     * Returns existingForm unchanged unless this is an import of a regular form. A conversion also
     * needs a LocalizedChar field in the modified form whose id is a CHAR field in the existing
     * form. When fields are converted, the form is reloaded by name and returned.
     */
    @Override
    public Form handleFieldTypeConversionInImport(Form existingForm, Form modifiedForm)
        throws ARException
    {
        CallContext context = ContextUtils.getContext();
        if (!context.isImport()) {
            //conversion is only allowed during import
            return existingForm;
        }

        if (existingForm.getFormType() != Form.FormType.REGULAR) {
            //conversion is only allowed for regular forms 
            return existingForm;
        }
        // Find out if there is any CHAR field that needs to be converted to LocalizedChar 
        SortedSet<Integer> fieldsToConvert = new TreeSet<Integer>();
        // Only local fields are examined, and the modified form must be a FormImpl for this cast.
        Map<Integer, Field> localFields = ((FormImpl) modifiedForm).getLocalFields();
        for (Field field : localFields.values()) {
            // check if field is LocalizedChar
            // we don't care about inherited field types
            if (field instanceof LocalizedCharacterFieldImpl) {
                Field existingField = existingForm.getField(field.getId());
                // A blank source schema name means the field is defined on this form rather than
                // inherited.
                if (existingField != null
                    && existingField.getDataType() == DataType.CHAR
                    && StringUtils.isBlank(field.getSourceSchemaName())) {
                    fieldsToConvert.add(existingField.getId());
                }
            }
        }

        if (fieldsToConvert.isEmpty()) {
            return existingForm;
        }

        // if any CHAR field needs to be converted to LocalizedChar convert that
        convertCharFieldToLocalizedCharField(ContextUtils.getContext(), existingForm.getName(), fieldsToConvert);

        // return converted form
        return getForm(ContextUtils.getContext(), existingForm.getName());
    }

    /**
     * True only for an archive shadow form whose source form exists in the repository.
     */
    private boolean isArchiveShadowFormWithMainFormPresent(Form form) throws ARException {
        if (form.isArchiveShadowForm()) {
            String mainFormName = form.getArchiveTargetDef().getSourceForm();
            if (this.repository.isExist(mainFormName)) {
                return true;
            }
        }
        return false;
    }

    private void verifyIndexesOnSharedDataForm(CallContext context, Form form)
            throws ARException
    {
        // The check applies only to regular shared-data forms that are not the root and that have
        // an index list.
        if (form.getFormType() != Form.FormType.REGULAR ||
                form.getIndexInfos() == null ||
                !form.isDataShared() ||
                form.isRootSharedDataForm()) {
            return;
        }

        Iterator<IndexInfo> indexIter = form.getIndexInfos().iterator();
        while (indexIter.hasNext())
        {
            IndexInfo index = indexIter.next();

            if (index.isUnique()) {
                // On import, a unique index on the Request ID field alone is
                // removed; any other unique index is rejected.
                if (!context.isImport() || index.getIndexFields().size() != 1 ||
                        index.getIndexFields().get(0) != CoreField.RECORD_ID.id()) {
                    throw new ARException(
                            2,
                            1727,
                            index.getIndexName());
                }
                // Removing through the iterator keeps the loop valid while the list shrinks.
                indexIter.remove();
            } else {
                // A non-unique index passes if at least one field has no source schema. An index
                // with no fields counts as all inherited and is rejected.
                boolean allFieldsInIndexAreInherited = true;
                for (Integer integer : index.getIndexFields())
                {
                    int fieldId = integer;
                    Field field = form.getField(fieldId);
                    if (field.getSourceSchemaName() == null) {
                        allFieldsInIndexAreInherited = false;
                        break;
                    }
                }
                if (allFieldsInIndexAreInherited) {
                    throw new ARException(
                            2,
                            1736,
                            index.getIndexName());
                }
            }
        }
    }

    //Make a child form public if the parent form is public.
    //Propagate Overlay properties from parent Form to Child forms, if current/child form properties are not set.
    private void propagateScopeAndOverlayPropertiesToChild(CallContext context, Form form) throws ARException {
            // get parent form and propagate scope and overlay properties
        	if (context.getOverlayGroup() == form.getOverlayGroupId()) {
        		FormImpl formImpl = (FormImpl) form;
        		Map<String, FieldInheritanceInfo> fieldInheritanceByFormName = form.getFieldInheritanceSourceForms();
            // Parent values are copied only when the form inherits from exactly one source form.
            if (null != fieldInheritanceByFormName && fieldInheritanceByFormName.size() == 1) {
                Map.Entry<String, FieldInheritanceInfo> mapEntry = fieldInheritanceByFormName.entrySet().iterator().next();
                String inheritingFrom = mapEntry.getKey();
                if (StringUtils.isNotBlank(inheritingFrom)) {
                    Form parent = repository.getFormWithDisplayProperties(inheritingFrom);
                    if (null != parent) {
                    	boolean isScopePropagated = false;
                    	boolean isCustomizationPropInheritedFromParent = false;
                    	
                    	isScopePropagated = propagateScopeToChild(formImpl, parent);
                    	if (isScopePropagated){
                            ContextUtils.getContext().addMessage(1, 6138, form.getName());
                    	} 
                    	
                    	if (parent.isDataShared()) {
                            ObjectPropertyMap formObjectPropertyMap = formImpl.getProperties();
                            if (null != formObjectPropertyMap && formObjectPropertyMap.size() != 0) {

                            	Value allowAdditiveParentValue = parent.getProperties().get(ObjectPropertyName.ALLOW_ADDITIVE_OVERLAYS);
                            	Value allowOverwriteParentValue = parent.getProperties().get(ObjectPropertyName.ALLOW_OVERWRITE_OVERLAYS);
                            	Value customDefinitionParentValue = parent.getProperties().get(ObjectPropertyName.RESTRICT_CUSTOM_DEFINITIONS);

                            	isCustomizationPropInheritedFromParent = propagateCustomizationPropertiesToChild(formImpl, allowAdditiveParentValue, allowOverwriteParentValue, customDefinitionParentValue);
                            	if (isCustomizationPropInheritedFromParent){
                            		ContextUtils.getContext().addMessage(1, 6139, form.getName());
                            	}
                            }
                    	}
                    		
                    	// Metadata is written only when scope or a customization property actually
                    	// changed.
                    	if (isScopePropagated || isCustomizationPropInheritedFromParent){                           
                            repository.updateMetadataOnly(formImpl);
                    	}
                    }
                }
            }

            // get public form and propagate scope and overlay properties to child forms
            Scope scope = formImpl.getScope();
            // A public form pushes its overlay properties down to every inheritor. Missing
            // properties count as 0.
            if (Scope.PUBLIC.equals(scope)) {
                ObjectPropertyMap formObjectPropertyMap = formImpl.getProperties();
                if (formObjectPropertyMap == null) {
                    formObjectPropertyMap = new ObjectPropertyMap();
                }

            	Value allowAdditiveParentValue = formObjectPropertyMap.get(ObjectPropertyName.ALLOW_ADDITIVE_OVERLAYS);
            	Value allowOverwriteParentValue = formObjectPropertyMap.get(ObjectPropertyName.ALLOW_OVERWRITE_OVERLAYS);
            	Value customDefinitionParentValue = formObjectPropertyMap.get(ObjectPropertyName.RESTRICT_CUSTOM_DEFINITIONS);

                // Undefined properties are treated as 0.
                if (allowAdditiveParentValue == null) {
                    allowAdditiveParentValue = new ValueImpl(0);
                }
                if (allowOverwriteParentValue == null) {
                    allowOverwriteParentValue = new ValueImpl(0);
                }
                if (customDefinitionParentValue == null) {
                    customDefinitionParentValue = new ValueImpl(0);
                }
                updateChildFormOverlayProperties(context, allowAdditiveParentValue, allowOverwriteParentValue, customDefinitionParentValue, formImpl);
            }
		}
	}

    /**
     * This walks inheritors depth first. Every level receives the original values passed in, not
     * the child's values after merging.
     */
    private void updateChildFormOverlayProperties(CallContext context, Value allowAdditiveParentValue,
                                                  Value allowOverwriteParentValue, Value customDefinitionParentValue,
                                                  FormImpl sourceForm) {
        if (null != sourceForm && sourceForm.isDataShared()) {
            int originalOverlayGroup = context.getOverlayGroup();
            Set<FormLocator> inheritorForms = sourceForm.getInheritorForms();
            if (null != inheritorForms) {
                for (FormLocator inheritorFormLocator : inheritorForms) {
                    // An error on one inheritor skips its saving and its own inheritors, but the
                    // loop continues with the remaining siblings.
                    try {
                        FormImpl inheritorForm = null;
                        try {
                            boolean isScopeUpdated = false;
                            boolean isCustomizationPropInheritedFromParent = false;
                            // Each inheritor is loaded in the caller's overlay group, which the
                            // finally block restores after every inheritor.
                            inheritorForm = (FormImpl) repository.get(inheritorFormLocator.getFormName(), context.getOverlayGroup());
                            isScopeUpdated = propagateScopeToChild(inheritorForm, sourceForm);

                            if (sourceForm.isDataShared()) {
                                isCustomizationPropInheritedFromParent =
                                        propagateCustomizationPropertiesToChild(inheritorForm, allowAdditiveParentValue,
                                                                                allowOverwriteParentValue, customDefinitionParentValue);
                            }

                            updateChildFormOverlayProperties(context, allowAdditiveParentValue, allowOverwriteParentValue,
                                                             customDefinitionParentValue, inheritorForm);
                            if (isScopeUpdated || isCustomizationPropInheritedFromParent) {
                                repository.updateMetadataOnly(inheritorForm);
                            }
                        } catch (ARException ex) {
                            // errors on inheritor forms are not propagated
                            if (!ExceptionUtil.isExceptionIgnorable(ex, 303)) {
                            }
                        }
                    } finally {
                        context.setOverlayGroup(originalOverlayGroup);
                    }
                }
            }
        }
    }

    /**
     * Bits are only ever added to the child's values, never removed. The one exception is restrict
     * custom definitions, which is reset to 0 when the parent's value is 0. For example, parent
     * additive 5 and overwrite 9 with child values 0 give the child additive 5 and overwrite 8.
     * Bit 1 of overwrite is skipped because the parent's additive already has it.
     */
    private boolean propagateCustomizationPropertiesToChild(FormImpl formImpl, Value allowAdditiveParentValue,
                                                            Value allowOverwriteParentValue,
                                                            Value customDefinitionParentValue) {
        boolean isCustomizationPropInheritedFromParent = false;

        // An empty map is attached to the form so the puts at the end land on it.
        ObjectPropertyMap objectPropertyMap = formImpl.getProperties();
        if(null == objectPropertyMap) {
            objectPropertyMap = new ObjectPropertyMap();
            formImpl.setProperties(objectPropertyMap);
        }
        Value allowAdditiveValue = formImpl.getProperties().get(ObjectPropertyName.ALLOW_ADDITIVE_OVERLAYS);
        Value allowOverwriteValue = formImpl.getProperties().get(ObjectPropertyName.ALLOW_OVERWRITE_OVERLAYS);
        Value customDefinitionValue = formImpl.getProperties().get(ObjectPropertyName.RESTRICT_CUSTOM_DEFINITIONS);

        // Missing values become 0 and are stored at the end, so the child always ends up holding
        // all three properties, even when false is returned.
        if (allowAdditiveValue == null) {
            allowAdditiveValue = new ValueImpl(0);
        }
        if (allowOverwriteValue == null) {
            allowOverwriteValue = new ValueImpl(0);
        }
        if (customDefinitionValue == null) {
            customDefinitionValue = new ValueImpl(0);
        }

        // the property bits:
        // 1: Permissions Customization allowed
        // 4: Index Customization allowed
        // 8: Join Customization allowed

        // step-1 - when allowAdditiveParentValue is set to Permissions_Customization_Allowed then inherit permissions from parent to child form.
        boolean allowPermissionsOverlay = false;
        if(allowAdditiveParentValue != null && (allowAdditiveParentValue.getLongValue() & 1L) == 1L) {
            allowPermissionsOverlay = true;

            if((allowAdditiveValue.getLongValue() & 1L) != 1L) {
                // setValue changes the Value in place. For an existing property, that is the
                // object already held in the child's map.
                allowAdditiveValue.setValue((allowAdditiveValue.getLongValue() | 1L));
                isCustomizationPropInheritedFromParent = true;
            }
        }
        // step-2 - if the parent's additive permissions are not set and its overwrite permissions are set then inherit permissions from parent to childform.
        // step-3 - if JoinCustomization is allowed then inherit it from parent to childform.
        if (allowOverwriteParentValue != null) {
            if(!allowPermissionsOverlay && (allowOverwriteParentValue.getLongValue() & 1L) == 1L) {
                if((allowOverwriteValue.getLongValue() & 1L) != 1L) {
                    allowOverwriteValue.setValue((allowOverwriteValue.getLongValue() | 1L));
                    isCustomizationPropInheritedFromParent = true;
                }
            }
            if((allowOverwriteParentValue.getLongValue() & 8L) == 8L) {
                if((allowOverwriteValue.getLongValue() & 8L) != 8L) {
                    allowOverwriteValue.setValue((allowOverwriteValue.getLongValue() | 8L));
                    isCustomizationPropInheritedFromParent = true;
                }
            }
        }

        if(allowAdditiveParentValue != null && (allowAdditiveParentValue.getLongValue() & 4L) == 4L) {
            if((allowAdditiveValue.getLongValue() & 4L) != 4L) {
                allowAdditiveValue.setValue((allowAdditiveValue.getLongValue() | 4L));
                isCustomizationPropInheritedFromParent = true;
            }
        }

        // Step-4 - if the parent places no restriction on custom definitions (0), clear the child's restriction.
        if(customDefinitionParentValue != null && customDefinitionParentValue.getLongValue() == 0L &&
                customDefinitionValue.getLongValue() != 0L) {
            customDefinitionValue.setValue(customDefinitionParentValue.getLongValue());
            isCustomizationPropInheritedFromParent = true;
        }
        // store the overlay properties on the child form.
        objectPropertyMap.put(ObjectPropertyName.ALLOW_ADDITIVE_OVERLAYS, allowAdditiveValue);
        objectPropertyMap.put(ObjectPropertyName.ALLOW_OVERWRITE_OVERLAYS, allowOverwriteValue);
        objectPropertyMap.put(ObjectPropertyName.RESTRICT_CUSTOM_DEFINITIONS, customDefinitionValue);

        return isCustomizationPropInheritedFromParent;
    }

    /**
     * Scope is only ever widened to PUBLIC, never narrowed.
     */
    private boolean propagateScopeToChild(Form childForm, Form parentForm) {
    	if (Scope.PUBLIC.equals(parentForm.getScope()) && ! Scope.PUBLIC.equals(childForm.getScope())) {
    		childForm.setScope(Scope.PUBLIC) ;
    		return true;
    	}
    	return false;
	}

	private void updateFormForFieldInheritance(CallContext context, Form form, String changedBy, Date currentTime)
            throws ARException
    {
        try {
            // Source forms are handled in the order getSourceFormNames returns them.
            if (form.isInheritingFieldsFromOtherForms()) {

                for (String sourceFormName : form.getSourceFormNames()) {

                    handleSourceFormAddition(context, form, sourceFormName, form.getFieldInheritanceInfo(sourceFormName), changedBy, currentTime);
                }
            }
        } catch (CloneNotSupportedException e) {
            // A failed clone during inheritance is reported as the same ARException used for a
            // failed clone in createForm.
            throw new ARException(2, 8790, e.toString());
        }
    }

    /**
     * Handles the addition of a source form.
     */
    private void handleSourceFormAddition(CallContext context, Form form, String sourceFormName, FieldInheritanceInfo inheritanceInfo, String changedBy, Date currentTime) throws ARException, CloneNotSupportedException
    {
        Form sourceForm = repository.getModifiableCopy(sourceFormName);

        // When overlay property 2 is set, core fields and registration in the source form's
        // inheritor list are skipped. Non-core fields are still inherited.
        if(!form.isOverlayPropertySet(2)) {
            // Core fields come from a data-shared source or from the form named as the core field
            // inheritance source.
            if (sourceForm.isDataShared() || (sourceFormName.equals(form.getCoreFieldInheritanceSourceForm()))) {
                inheritCoreFields(form, sourceForm, inheritanceInfo, changedBy, currentTime);
            } else {
                if ((sourceFormName.equals(form.getCoreFieldInheritanceSourceForm()))) {
                    inheritCoreFields(form, sourceForm, inheritanceInfo, changedBy, currentTime);
                }
            }
            // add the form to the source form's inheritor list.
            addOrUpdateFormToInheritorFormListOfSourceForm(context, sourceFormName, form.getName(), inheritanceInfo.clone(), changedBy, currentTime);
        }
        inheritNonCoreFields(form, sourceForm, inheritanceInfo, changedBy, currentTime);
    }

    /**
     * To handle the change in field inheritance characteristics when update form
     * is invoked.  Inherited field permission modification is handled in sub-methods.
     */
    private void updateFormForFieldInheritance(CallContext context, Form existingForm, Form newForm, FormSetCriteria criteria, String changedBy, Date currentTime)
            throws ARException
    {
        // Fields whose permissions or audit option were copied from a source form, keyed by field
        // id. They are saved through setFields at the end.
        Map<Integer, Field> permissionModifiedForFields = new HashMap<>();
        Map<Integer, Field> auditOptionModifiedForFields = new HashMap<>();
        Map<Integer, Field> completeModifiedFields = new HashMap<>();
        Set<Integer> fieldsBeforeApplyingInheritance = new HashSet<>(((FormImpl)existingForm).getLocalFields().keySet());
        try {
            addOrRemoveSchemaUuidField(context, existingForm, newForm, changedBy, currentTime);
            Set<String> newSourceForms = newForm.getSourceFormNames();
            Set<String> existingSourceForms = existingForm.getSourceFormNames();
            // Handle the case where the inheritor form has started inheriting fields from now.
            if(newSourceForms != null && !newSourceForms.isEmpty()){
                // A source that is already inherited from only has its characteristics compared. A
                // new source gets all of its fields added.
                for (String sourceForm : newSourceForms)
                {
                    if (existingForm.isInheritingFieldsFrom(sourceForm)) {
                        // Handle the case where the inheritor form is already inheriting from the source form.
                        handleChangeInIheritanceCharacteristics(context, existingForm, newForm, sourceForm, permissionModifiedForFields, auditOptionModifiedForFields, changedBy, currentTime);
                    } else {
                        handleSourceFormAddition(context, existingForm, sourceForm, newForm.getFieldInheritanceInfo(sourceForm), changedBy, currentTime);
                    }
                }
            }
            // Handle the case where the source form has been detached from the inheritor form.
            if(existingSourceForms != null && !existingSourceForms.isEmpty()){
                for (String sourceFormName : existingSourceForms)
                {
                    // Sources present before but missing from newForm are detached.
                    if (!newForm.isInheritingFieldsFrom(sourceFormName)) {
                        handleSourceFormRemoval(context, existingForm, sourceFormName, changedBy, currentTime);
                    }
                }
            }
            // Handle the case where the core field inheritance source form has been removed: core fields are no longer inherited.
            if(newForm.getCoreFieldInheritanceSourceForm() == null && existingForm.getCoreFieldInheritanceSourceForm() != null) {
                // Core fields stay on the form but lose their source form name, so they become
                // local fields.
                for (int fieldId : CoreField.getCoreFieldIds())
                {
                    Field field = existingForm.getField(fieldId);
                    if(field != null) {
                        ((FieldImpl)field).setSourceSchemaName(null);
                        field.setLastChangedBy(changedBy);
                        field.setLastUpdateTime(currentTime);
                    }
                }
            }

        } catch (CloneNotSupportedException e) {
            // Cloning failures from the inheritance steps are reported as ARException 8790.
            throw new ARException(2, 8790, e.toString());
        }
        Set<Integer> fieldsAfterApplyingInheritance = ((FormImpl)existingForm).getLocalFields().keySet();
        // Copies the live key set before removeAll. Without the copy, removeAll would remove
        // fields from the form itself.
        Set<Integer> newFields = new HashSet<>(fieldsAfterApplyingInheritance);
        newFields.removeAll(fieldsBeforeApplyingInheritance);
        if(!newFields.isEmpty()) {
            // Fields added by inheritance may need further fields, which are added here.
            addDependentFields(context, existingForm, newFields, changedBy, currentTime);
        }
        //in case of permission and auditOption modification, try to update the inherited field through setFields method
        FieldSetCriteria permChangedCriteria = new FieldSetCriteria();
        permChangedCriteria.setParameter(FieldSetCriteria.ParameterIndex.PERMISSION, true);
        long permissionChangedMask = permChangedCriteria.getParametersAsMask();
        
        FieldSetCriteria auditOptionChangedCriteria = new FieldSetCriteria();
        auditOptionChangedCriteria.setParameter(FieldSetCriteria.ParameterIndex.AUDIT_OPTION, true);
        long auditOptionChangedMask = auditOptionChangedCriteria.getParametersAsMask();
        
        // permChangedCriteria is reused here, so the permission-only mask must be read at 108
        // before audit option is added. The mask taken next has both bits set.
        permChangedCriteria.setParameter(FieldSetCriteria.ParameterIndex.AUDIT_OPTION, true);
        long permAndAuditOptionChangedMask = permChangedCriteria.getParametersAsMask();
        
        Map<Integer, FieldSetCriteria> changedFieldsCriteria = new HashMap<>();
        if(!permissionModifiedForFields.isEmpty()){
            for(Integer fieldId : permissionModifiedForFields.keySet()) {
                changedFieldsCriteria.put(fieldId, new FieldSetCriteria(permissionChangedMask));
            }
            completeModifiedFields.putAll(permissionModifiedForFields);
        }

        if(!auditOptionModifiedForFields.isEmpty()){
            for(Integer fieldId : auditOptionModifiedForFields.keySet()) {
                // A field whose permissions and audit option both changed gets one criteria with
                // both bits set. The audit-only mask would drop its permission change.
                if(changedFieldsCriteria.get(fieldId) == null) {
                    changedFieldsCriteria.put(fieldId, new FieldSetCriteria(auditOptionChangedMask));
                } else {
                    changedFieldsCriteria.put(fieldId, new FieldSetCriteria(permAndAuditOptionChangedMask));
                }
            }
            completeModifiedFields.putAll(auditOptionModifiedForFields);
        }

        if(!changedFieldsCriteria.isEmpty()) {
            setFields(context, existingForm, null, permissionModifiedForFields, changedFieldsCriteria, false, null);
        }
    }

    /**
     * Handles the addition or removal of schema uuid field when any criterion for checking
     * whether a form is a shared data form becomes true or false respectively 
     */
    private void addOrRemoveSchemaUuidField(CallContext context, Form existingForm, Form newForm, String changedBy, Date currentTime) throws ARException
    {
        // A root shared data form must have the schema UUID field; it is added only if missing.
        // When a form stops being one, the field is removed from the in-memory form and deleted.
        if(newForm.isRootSharedDataForm()) {
            if(existingForm.getField(ReservedFieldId.SCHEMA_UUID.id()) == null) {
                ((RegularForm)existingForm).addSchemaUUIDField(changedBy, currentTime);
            }
        } else if(existingForm.isRootSharedDataForm()){
            DeleteOptions deleteOption = new DeleteOptions(15);
            existingForm.removeField(ReservedFieldId.SCHEMA_UUID.id());
            deleteFields(context, existingForm.getName(), new TreeSet<>(Arrays.asList(ReservedFieldId.SCHEMA_UUID.id())), deleteOption, true);
        }
    }

    private void handleSourceFormRemoval(CallContext context, Form existingForm, String sourceFormName, String changedBy, Date currentTime)
            throws ARException
    {
        // Iterates over a copy of the local field values rather than the live map.
        Collection<Field> fieldsToProcess = new ArrayList<>(((FormImpl)existingForm).getLocalFields().values());
        for(Field field : fieldsToProcess)
            if(sourceFormName.equals(field.getSourceSchemaName()))
            {
                ((FieldImpl)field).setSourceSchemaName(null);
                field.setLastChangedBy(changedBy);
                field.setLastUpdateTime(currentTime);
            }
        // The source's inheritor list is updated only when overlay property 2 is not set on this
        // form.
        if(!existingForm.isOverlayPropertySet(2)) {
            removeFormFromInheritorFormListOfSourceForm(context, existingForm.getName(), existingForm.getOverlayGroupId(), sourceFormName, changedBy, currentTime);
        }
    }

    /**
     * Runs only when both forms have inheritance info for the source. It acts only when a flag
     * switches on. Fields inherited from the source then take its permissions or audit option and
     * are recorded in the caller's maps. Switching a flag off changes no field here.
     */
    void handleChangeInIheritanceCharacteristics(CallContext context, Form existingForm, Form newForm, String sourceFormName,
            Map<Integer, Field> permissionModifiedForFields, Map<Integer, Field> auditOptionModifiedForFields, String changedBy, Date currentTime) throws ARException,
            CloneNotSupportedException
    {
        FieldInheritanceInfo existingFieldInheritanceInfo = existingForm.getFieldInheritanceInfo(sourceFormName);
        FieldInheritanceInfo newFieldInheritanceInfo = newForm.getFieldInheritanceInfo(sourceFormName);
        if(existingFieldInheritanceInfo != null && newFieldInheritanceInfo != null) {
            boolean inheritanceInfoChanged = false;
            if(existingFieldInheritanceInfo.isInheritingPermissions() != newFieldInheritanceInfo.isInheritingPermissions())
            {
                // Permission characteristics changed.
                inheritanceInfoChanged = true;
                // If the new characteristics is to inherit permissions, then for all fields which are inherited from the
                // source form, copy the permissions of the matching source field.
                if(newFieldInheritanceInfo.isInheritingPermissions())
                {
                    Form sourceForm = repository.get(sourceFormName);
                    Collection<Field> ownFieldList = new ArrayList<>(((FormImpl)existingForm).getLocalFields().values());
                    for(Field field : ownFieldList)
                    {
                        if(sourceFormName.equals(field.getSourceSchemaName()))
                        {
                            Field sourceField = sourceForm.getField(field.getId());
                            if(sourceField != null) {
                                Collection<PermissionItem<FieldPermissionLevel>> sourcePermissions = sourceField.getPermissions();
                                // A null permission collection on the source field becomes null on
                                // the inheritor field. Otherwise each item is cloned, so the two
                                // forms do not share permission items.
                                Collection<PermissionItem<FieldPermissionLevel>> newPerms = null;
                                if(sourcePermissions != null) {
                                    newPerms = new ArrayList<>(sourcePermissions.size());
                                    for(PermissionItem<FieldPermissionLevel> p : sourcePermissions) {
                                        newPerms.add(p.clone());
                                    }
                                }
                                field.setPermissions(newPerms);
                                field.setLastChangedBy(changedBy);
                                field.setLastUpdateTime(currentTime);
                                permissionModifiedForFields.put(field.getId(), field);
                            }
                        }
                    }
                }
            }
            // Will migrate any changes in workflow and association inheritance characteristics.
            if(existingFieldInheritanceInfo.isInheritingWorkflow() != newFieldInheritanceInfo.isInheritingWorkflow() ||
                    existingFieldInheritanceInfo.isInheritingAssociations() != newFieldInheritanceInfo.isInheritingAssociations()){               
                // Workflow and association changes alter no fields. They only cause the source
                // form's inheritor list to be updated.
                inheritanceInfoChanged = true;
            }

            if(existingFieldInheritanceInfo.isInheritingFieldAuditOptions() != newFieldInheritanceInfo.isInheritingFieldAuditOptions())
            {
                            // audit characteristics changed.
                inheritanceInfoChanged = true;
                                            // If the new characteristics is to inherit audit properties, then for all fields which are inherited from the
                // source form, copy the audit option of the matching source field.
                if(newFieldInheritanceInfo.isInheritingFieldAuditOptions())
                {
                    Form sourceForm = repository.get(sourceFormName);
                    Collection<Field> ownFieldList = new ArrayList<>(((FormImpl)existingForm).getLocalFields().values());
                    for(Field field : ownFieldList)
                    {
                        if(sourceFormName.equals(field.getSourceSchemaName()))
                        {
                            Field sourceField = sourceForm.getField(field.getId());
                            if(sourceField != null) {
                                field.setAuditOption(sourceField.getAuditOption());
                                field.setLastChangedBy(changedBy);
                                field.setLastUpdateTime(currentTime);
                                auditOptionModifiedForFields.put(field.getId(), field);
                            }
                        }
                    }
                }
            }
            if(inheritanceInfoChanged) {
                // Passes a clone, so the source form's inheritor list does not hold newForm's
                // FieldInheritanceInfo object.
                addOrUpdateFormToInheritorFormListOfSourceForm(context, sourceFormName, existingForm.getName(), newFieldInheritanceInfo.clone(), changedBy, currentTime);
            }
        }
    }

    private void inheritCoreFields(Form form, Form sourceForm, FieldInheritanceInfo inheritanceInfo, String changedBy, Date currentTime)
            throws ARException, CloneNotSupportedException
    {
        // Only core fields that exist on the source form are inherited.
        for (int fieldId : CoreField.getCoreFieldIds()) {
            Field sourceField = sourceForm.getField(fieldId);
            if(sourceField != null) {
                addInheritedField(form, inheritanceInfo, sourceField, changedBy, currentTime);
            }
        }
    }

    private void inheritNonCoreFields(Form form, Form sourceForm, FieldInheritanceInfo inheritanceInfo, String changedBy, Date currentTime)
            throws ARException, CloneNotSupportedException
    {
        for(Field sourceField : getNonCoreFieldsToInherit(form, sourceForm)) {
            addInheritedField(form, inheritanceInfo, sourceField, changedBy, currentTime);
        }
    }

    private Collection<Field> getNonCoreFieldsToInherit(Form inheritorForm, Form sourceForm) {
        // When source and inheritor share overlay group and overlay property, only the source's
        // local fields are inherited. Otherwise all of its fields are.
        if(sourceForm.getOverlayGroupId() == inheritorForm.getOverlayGroupId() && sourceForm.getOverlayProperty() == inheritorForm.getOverlayProperty()) {
        return ((FormImpl)sourceForm).getLocalFieldsForInheritance().values();
    }
        return ((FormImpl)sourceForm).getAllFieldsForInheritance().values();
    }

    private void addInheritedField(Form form, FieldInheritanceInfo inheritanceInfo, Field sourceField, String changedBy, Date currentTime) throws ARException, CloneNotSupportedException
    {
        Field fieldFromInheritorform = form.getField(sourceField.getId());
        FieldImpl inheritedField = (FieldImpl)sourceField.clone();
        // Must run before setForm(null), because the source form name is read from the clone's
        // form.
        inheritedField.setSourceSchemaName(inheritedField.getForm().getName());
        inheritedField.setForm(null);
        inheritedField.setParentDef(null);

        // When permissions are not inherited, a new inherited field ends up with no permissions. A
        // field that already exists in the inheritor keeps its current permissions.
        if(!inheritanceInfo.isInheritingPermissions())
        {
            // Clear permissions for the inherited field in case of creating new inheritor form
            if(inheritedField.getPermissions() != null) {
                inheritedField.getPermissions().clear();
            }
            // Inherit permissions from inheritor form in case of updating existing inheritor-source form relation and 
            // changing inheritance property to not inherit permission
            if(fieldFromInheritorform != null){
                inheritedField.setPermissions(fieldFromInheritorform.getPermissions());
            }
        }
        
        // Same rule for audit options: cleared for a new field, kept from the inheritor for an
        // existing one.
        if(!inheritanceInfo.isInheritingFieldAuditOptions())
        {
            if(inheritedField.getAuditOption() != null)
                inheritedField.setAuditOption(null);
            if(fieldFromInheritorform != null) {
                inheritedField.setAuditOption(fieldFromInheritorform.getAuditOption());
            }
        }
        // If an inherited field is part of inheritor form, then field's display instance will not be inherited.
        if(fieldFromInheritorform != null){
            // An existing inheritor field keeps its own display instance.
            inheritedField.setDisplayInstance(fieldFromInheritorform.getDisplayInstance());
        }
        inheritedField.setLastChangedBy(changedBy);
        inheritedField.setLastUpdateTime(currentTime);
        FieldMapping fieldMapping = inheritedField.getFieldMap();
        // On a regular form, a display mapping is replaced by a regular mapping. Only the mapping
        // passed to addField changes; the clone's own mapping is left as it was.
        if(fieldMapping instanceof DisplayFieldMapping && form.getFormType() == Form.FormType.REGULAR){
            fieldMapping = new RegularFieldMappingImpl();
        }
        inheritedField.setOverlayGroupId(form.getOverlayGroupId());
        // Overlay property 4 on the inheritor form is passed on to each inherited field.
        if(form.isOverlayPropertySet(4))
            inheritedField.setOverlayProperty(4);
        // The last argument is true when the inheritor already has a field with this id.
        form.addField( inheritedField, fieldMapping, fieldFromInheritorform != null);
    }

    private void addStatusHistoryField(CallContext context, JoinForm form) throws ARException {
        boolean isStatusHistoryFieldInBaseForm = false;
        // Adds Status-History to a join only if Status exists, Status-History does not, and the
        // member on Status's side has Status-History.
        if(form.containsField(CoreField.STATUS.id()) && !form.containsField(CoreField.STATUS_HISTORY.id())){
            Field statusField = form.getField(CoreField.STATUS.id());
            JoinFieldMapping statusFieldMapping = (JoinFieldMapping)statusField.getFieldMap();

            if(statusFieldMapping.getIndex() == JoinFieldMapping.JoinMapIndex.PRIMARY){
                isStatusHistoryFieldInBaseForm = form.getMemberA().containsField(CoreField.STATUS_HISTORY.id());
            } else {
                isStatusHistoryFieldInBaseForm = form.getMemberB().containsField(CoreField.STATUS_HISTORY.id());
            }
            if(isStatusHistoryFieldInBaseForm){
                // The owner comes from the join form. Last-changed user and time come from the
                // Status field. The mapping side follows Status.
                Field statusHistoryField = new CharacterFieldImpl(CoreField.STATUS_HISTORY.id(), CoreField.STATUS_HISTORY.fieldName(),
                        CoreField.STATUS_HISTORY.option(), CoreField.STATUS_HISTORY.createMode(), CoreField.STATUS_HISTORY.defaultValue(), null, 0, 
                        form.getOwner(), statusField.getLastChangedBy(), statusField.getLastUpdateTime());
                statusHistoryField.setPermissions(CoreField.STATUS_HISTORY.permission());                
                statusHistoryField.setOverlayGroupId(statusField.getOverlayGroupId());
                statusHistoryField.setName("Status-History");
                form.addField(statusHistoryField, new JoinFieldMappingImpl(statusFieldMapping.getIndex(), CoreField.STATUS_HISTORY.id()));
            }
        }
    }

    private void updateJoinFormFieldLimits(JoinForm form, Form member)
            throws ARException
    {
        // Limit, default value and encrypt-at-rest are always copied. Permission is set per field
        // below.
        FieldSetCriteria criteria = new FieldSetCriteria();
        boolean shouldInheritFieldPermission = true;
        criteria.setParameter(FieldSetCriteria.ParameterIndex.LIMIT, true);
        criteria.setParameter(FieldSetCriteria.ParameterIndex.DEFAULT_VALUE, true);
        criteria.setParameter(FieldSetCriteria.ParameterIndex.ENCRYPT_DATA_AT_REST, true);
        Map<Integer, Field> unmodifiableFields = form.getUnmodifiableFields();
        if (unmodifiableFields != null) {
            for (Integer fieldId : unmodifiableFields.keySet()) {
                // Permissions are copied from the member for every unmodifiable field except
                // Request ID. Request ID keeps its own permissions.
                shouldInheritFieldPermission = fieldId.intValue() != CoreField.REQUEST_ID.id();
     
                Field joinField = form.getField(fieldId);
                if ( joinField == null )
                    continue;
                
                JoinFieldMapping mapping = (JoinFieldMapping) joinField.getFieldMap();
                
                /*
                 * If the join field mapping is not available which means it is view field of view/vendor form,
                 * in that case throw an error for field option other than FieldOption.DISPLAY
                 */
                if ( mapping == null )
                {
                    // A field with no join mapping is a view field. If it is not a DataField, it
                    // is forced to DISPLAY and then skipped. A DataField without a mapping is
                    // skipped only when its option is already DISPLAY; otherwise it fails with
                    // error 273.
                    if ( joinField instanceof DataField == false )
                        joinField.setFieldOption ( Field.FieldOption.DISPLAY );
                    
                    if ( joinField.getFieldOption () == Field.FieldOption.DISPLAY )
                        continue;
                    else
                        throw new ARException(2, 273, joinField.getName());
                }
                
                // Copies only into join fields mapped to this member's side: PRIMARY to member A,
                // SECONDARY to member B. If both members have the same name, both sides match.
                if ((mapping.getIndex() == JoinFieldMapping.JoinMapIndex.PRIMARY && form.getMemberAName().equals(member.getName())) || 
                     mapping.getIndex() == JoinFieldMapping.JoinMapIndex.SECONDARY && form.getMemberBName().equals(member.getName())){
                    Field memberField = member.getField(mapping.getFieldId());
                    // A mapped member field that does not exist is skipped without error.
                    if(memberField != null){
                        // Populate field permissions as per criteria
                        criteria.setParameter(FieldSetCriteria.ParameterIndex.PERMISSION, shouldInheritFieldPermission);
                        // In join, lengths are defined on the field level, not on the attach level.
                        if(memberField.getDataType() == joinField.getDataType()){

                            if(joinField instanceof  FullTextSearchAware){

                                // modifyDef changes the full text option of the field, so keep the original value and restore it afterwards.
                                FullTextSearchAware ftsField = (FullTextSearchAware)joinField;
                                // modifyDef would overwrite the join field's full text option with
                                // the member's value. The option is saved here and restored after
                                // the copy.
                                int originialFtsOption=  ftsField.getFullTextOptionAsMask() ;  
                                joinField.modifyDef(memberField, criteria);
                                ftsField.setFullTextOption(originialFtsOption);

                            }else {

                            joinField.modifyDef ( memberField, criteria );    
                            } 

                            // These run after modifyDef so that the join-specific lengths replace
                            // the lengths copied from the member. Request ID also gets ANYWHERE
                            // QBE matching.
                            if(fieldId == CoreField.REQUEST_ID.id()){
                                CharacterField cf = (CharacterField)joinField;
                                cf.setMaxLength(CoreField.CharFieldLength.REQUEST_ID_JOIN.length());
                                cf.setQBEMatch(CharacterField.QBEMatch.ANYWHERE);
                            } else if(fieldId == CoreField.RECORD_ID.id()){
                                CharacterField cf = (CharacterField)joinField;
                                cf.setMaxLength(CoreField.CharFieldLength.RECORD_ID_JOIN.length());
                            }
                        } else {
                            throw new ARException(2, 8408, ARMessageFormatter.createFormAndFieldIdErrMsg(member.getName(), memberField.getId()));
                        }
                    }
                }
            }
        }
    }


	/**
	 * Adds core fields to a form if such fields do not exist.
	 *
	 * @param form the form
	 */
	void updateFormWithFieldsAndVui( Form form, String changedBy, Date currentTime ) {

		Map<Integer, Field> fields = form.getUnmodifiableFields();
		Map<Integer, Vui> vuis = form.getUnmodifiableVuis();

		// A form with no fields and no views only gets the core fields. None of the upgrade steps
		// below run for it.
		if ( ( vuis == null || vuis.size() == 0 ) && ( fields == null || fields.size() == 0 ) ) {
			form.addCoreFields( changedBy, currentTime );
			return;
		}
		
		if ( fields != null ) {
			Collection<Field> fs = fields.values();
			
			if ( fs != null ) {
				for ( Field field : fs ) {
					updateLastChangedInfo( field, changedBy, currentTime );
				}
			}
		}

		if ( vuis != null ) {
			Collection<Vui> vs = vuis.values();
			
			if ( vs != null ) {
				for ( Vui vui : vs) {
					updateLastChangedInfo( vui, changedBy, currentTime );
				}
			}
		}

		Form.FormType formType = form.getFormType();

		// A missing Schema UUID field is added only to regular forms that are root shared data
		// forms.
		if ( Form.FormType.REGULAR.equals(formType) && ( fields == null || !fields.containsKey(ReservedFieldId.SCHEMA_UUID.id()) )) {
			// upgrade any pre-existing forms that do not have SchemaUUID field
			if( form.isRootSharedDataForm() ) {
				((RegularForm) form).addSchemaUUIDField( changedBy, currentTime );
			}
		}

		if ( Form.FormType.REGULAR.equals(formType) || Form.FormType.JOIN.equals(formType) || 
			 Form.FormType.VIEW.equals(formType) || Form.FormType.VENDOR == formType ) {
			// With a null field map this goes to the else branch and adds the field with the
			// Record Id core defaults.
			if ( fields != null && fields.containsKey( ReservedFieldId.RECORD_ID.id() )) {
				Field field = fields.get( ReservedFieldId.RECORD_ID.id() );
				((FormImpl) form).checkAndModifyRecordIdFieldLength( field );
			} else {
				Collection<PermissionItem<FieldPermissionLevel>> permissions = CoreField.RECORD_ID.permission();
				((FormImpl) form).addAppGuidCoreField( changedBy, currentTime, permissions );
			}
		}

		if( ( Form.FormType.REGULAR.equals(formType) ) || ( Form.FormType.JOIN.equals(formType) ) ) {
			// A null field map skips this. The audit record id field is added only when the audit
			// modify date field exists and the audit record id field does not.
			if ( fields != null && !fields.containsKey( ReservedFieldId.AUDIT_RECORD_ID_FIELD.id() ) ) {
				if ( fields.containsKey( ReservedFieldId.AUDIT_MOD_DATE.id() ) ) {
					((FormImpl) form).addOriginalRecordIdFieldToAuditForm( changedBy, currentTime );
				}
			}
		}

		if ( ( Form.FormType.REGULAR.equals(form.getFormType()) ) && fields != null && !fields.containsKey( ReservedFieldId.CORE_NOTIFIER_LISTENING.id() )) {
			// Default permissions, used when the form has no field with id 1.
			Collection<PermissionItem<FieldPermissionLevel>> permissions = CoreField.NOTIFIER_LISTENING.permission();
			// take the permissions of the Request Id field (id 1) when present
			Field requestId = fields.get(1);
			if ( requestId != null ) {
				permissions = requestId.getPermissions();
			}
			((RegularForm) form).addCoreNotifierListeningField( changedBy, currentTime, permissions );
		}
	}


	/**
	 * @param defEntry the definition entry
	 * @param changedBy who changed it
	 * @param currentTime when changed
	 */
	private static void updateLastChangedInfo( MetadataDef defEntry, String changedBy, Date currentTime ) {
		defEntry.setLastChangedBy( changedBy );
		defEntry.setLastUpdateTime( currentTime );

		// Diary entries are expanded with the same user and time as the entry itself.
		DiaryListValue diary = defEntry.getDiary();
		if ( diary != null ) {
			((DiaryListValueImpl) diary).expandDiaryListValue( changedBy, currentTime );
		}
	}


	/**
	 * Retarget all references to a form after a rename.
	 * Does not retarget external references (e.g., in push fields).
	 *
	 * @param context server context
	 * @param form	form renamed
	 * @param changedBy user performing the rename
	 * @param currentTime time of the rename
	 * @throws ARException if an error occurs
	 */
	private void retargetForm(CallContext context, Form form, String changedBy, Date currentTime) throws ARException {

		String origName = form.getName();
		String newName = form.getNewName();

		// update the shadow form so that it points to the modified schema
		for ( int o : repository.getObjectOverlayGroups(form.getId()) ) {
			Form shadowForm = repository.get(form.getId(), o);
			updateShadowFormRef(shadowForm, newName, changedBy, currentTime);
		}

		// find dependent joins (only up, schemas down have no dependence)
		Set<String> depForms = new LinkedHashSet<>();
		// The linked set keeps the discovery order and holds each dependent join only once.
		repository.getJoinUpLinks(origName, depForms, false, -2);
		for ( String f : depForms ) {
			// update the join in each of its overlay groups
			int formId = repository.getIdByName(f);
			// A join is rewritten in every overlay group it exists in, not only the caller's
			// group.
			for ( int oid : repository.getObjectOverlayGroups(formId) ) {
				JoinForm joinForm = (JoinForm)repository.getFormWithDisplayProperties(f,oid);

				// Both members are checked separately, so a join of the renamed form with itself
				// gets both names updated.
				if ( joinForm.getMemberAName().equals(origName) )
					joinForm.setMemberAName(newName);
				
				if ( joinForm.getMemberBName().equals(origName) )
					joinForm.setMemberBName(newName);
				
				joinForm.setLastChangedBy(changedBy);
				joinForm.setLastUpdateTime(currentTime);
				repository.updateMetadataOnly(joinForm);
			}
		}

		List<TableField> tableFields = repository.getDependentTableFieldIds(form);
		Form currTableFieldForm = null;
		// Consecutive table fields with the same form id share one loaded form, which is saved
		// once when the form id changes and once more after the loop. This works only if the list
		// keeps each form's entries adjacent. Otherwise the same form is loaded and saved several
		// times.
		for (TableField t : tableFields) {
			if ((currTableFieldForm == null) || (t.getFormId() != currTableFieldForm.getId())) {
				// Save and retrieve
				if (currTableFieldForm != null) {
					currTableFieldForm.setLastChangedBy(changedBy);
					currTableFieldForm.setLastUpdateTime(currentTime);
					repository.updateMetadataOnly(currTableFieldForm);
				}
				currTableFieldForm = repository.get(t.getFormId(), t.getOverlayGroupId());
			}
			Field currTableField = currTableFieldForm.getField(t.getId());
			// Entries whose field on the loaded form is no longer a table field are skipped, but
			// the form is still saved.
			if (currTableField instanceof TableField) {
				((TableField)currTableField).setFormName(newName);
			}
		}
		// Saves the last batch, which the in-loop save never reaches.
		if (currTableFieldForm != null) {
			currTableFieldForm.setLastChangedBy(changedBy);
			currTableFieldForm.setLastUpdateTime(currentTime);
			repository.updateMetadataOnly(currTableFieldForm);
		}
		
		// update container references to the form
		containerService.updateInternalReferenceName(context, form);

		// update dependent workflows
		updateDependentWorkflowRef(context, origName, newName);

		// update dependent associations
		updateDependentAssociations(context, origName, newName);
		
		updateDependentSourceAndInheritorForms(context, form);
	}

	void updateDependentSourceAndInheritorForms(CallContext context, Form form) throws ARException {
		if (((FormImpl)form).isFieldInheritedByOtherForms()) {
			// The cascade moves the context to each child's overlay group. The finally block
			// restores the caller's group even when invalidation throws.
			int originalOverlayGroup = context.getOverlayGroup();
			try {
				invalidateInheritorFormCascaded(context, form);
			} finally {
				// revert back to original overlay group context after forms are invalidated from cache.
				context.setOverlayGroup(originalOverlayGroup);
			}
		}

		if (form.isInheritingFieldsFromOtherForms()) {
			// A form that takes fields from source forms also invalidates those sources in the
			// cache.
			repository.invalidateFormInCache( form.getSourceFormNames() );
		}
	}

	private void invalidateInheritorFormCascaded(CallContext context, Form form) throws ARException {
		for (FormLocator childLocator : ((FormImpl) form).getInheritorForms()) {
			// Depth-first over the inheritance tree. Each child is invalidated even when its
			// lookup returns null, but the walk stops descending there.
			FormImpl childForm = (FormImpl) repository.get(childLocator, true);
			context.setOverlayGroup(childLocator.getOverlayGroup());
			repository.invalidateInCache(childLocator.getFormName());
			if (childForm != null && childForm.getInheritorForms() != null && !childForm.getInheritorForms().isEmpty()) {
				invalidateInheritorFormCascaded(context, childForm);
			}
		}
	}
	private void updateDependentAssociations(CallContext context, String origName, String newName) throws ARException {
			associationService.handleFormRename(context, origName, newName);
	}
	private void cleanupAssociations(CallContext context, String formName) throws ARException {
		associationService.handleFormDeletion(context, formName);
	}
	private void cleanupAssociations(CallContext context, String formName, Set<Integer> fieldIds, boolean forceDelete) throws ARException {
		associationService.handleFieldDeletion(context, formName, fieldIds);
	}

	private FormSetCriteria modifySetCriteriaForOverlay(Form existingForm, Form newForm,
			FormSetCriteria criteria) throws ARException {
		GranularOverlayType existingOtherOverlayType = existingForm.getOtherGranularOverlayType();
		GranularOverlayType newOtherOverlayType = null;
		Value newExtendMask = null;
		Value newInheritMask = null;
		ObjectPropertyMap restrictOverlayPropMap = new ObjectPropertyMap();
		if (criteria.shouldSetPropertyList()) {
			PropertyMap newPropMap = newForm.getProperties();
			newExtendMask = newPropMap.getProperty(ObjectPropertyName.OVERLAY_EXTEND_MASK);
			newInheritMask = newPropMap.getProperty(ObjectPropertyName.OVERLAY_INHERIT_MASK);
			ObjectPropertyMap.OVERLAY_RESTRICTION_PROPS.forEach((propName) -> {
				Value restrictOverlayPropValue = newPropMap.getProperty(propName);
				if (restrictOverlayPropValue != null) {
					restrictOverlayPropMap.put(propName, restrictOverlayPropValue);
				}
			});

			if (newExtendMask != null && newInheritMask != null) {
				newOtherOverlayType = MetadataDefImpl.getOtherGranularOverlayType(newExtendMask.getLongValue(),
						newInheritMask.getLongValue());
			}
		}
		// A missing extend or inherit mask leaves the new type null, which is treated the same as
		// INHERITED.
		if ((newOtherOverlayType == GranularOverlayType.INHERITED || newOtherOverlayType == null)
				&& existingOtherOverlayType == GranularOverlayType.INHERITED) {
			FormSetCriteria newCriteria = new FormSetCriteria();
			newCriteria.setParameter(FormSetCriteria.ParameterIndex.FIELDS, true);
			newCriteria.setParameter(FormSetCriteria.ParameterIndex.VUIS, true);
			newCriteria.setParameter(FormSetCriteria.ParameterIndex.DELETE_EXCESS_FIELDS, true);
			newCriteria.setParameter(FormSetCriteria.ParameterIndex.DELETE_EXCESS_VUIS, true);
			newCriteria.setParameter(FormSetCriteria.ParameterIndex.INDEX_LIST, true);
			newCriteria.setParameter(FormSetCriteria.ParameterIndex.GROUP_LIST, true);
			newCriteria.setParameter(FormSetCriteria.ParameterIndex.ADMIN_GROUP_LIST, true);
			newCriteria.setParameter(FormSetCriteria.ParameterIndex.ASSOCIATIONS_TO_FOLLOW, true);
			newCriteria.setParameter(FormSetCriteria.ParameterIndex.AUDIT_INFO, true);

			// For properties treatment is a bit different
			if (criteria.shouldSetPropertyList()) {
				newCriteria.setParameter(FormSetCriteria.ParameterIndex.PROPERTY_LIST, true);
				// Starts from the existing form's properties, so only the masks and restriction
				// properties are taken from the new form.
				ObjectPropertyMap propMap = new ObjectPropertyMap(existingForm.getProperties());
				if (newExtendMask != null) {
					propMap.put(ObjectPropertyName.OVERLAY_EXTEND_MASK, newExtendMask);
				}
				if (newInheritMask != null) {
					propMap.put(ObjectPropertyName.OVERLAY_INHERIT_MASK, newInheritMask);
				}

				if (restrictOverlayPropMap != null && !restrictOverlayPropMap.isEmpty()) {
					propMap.putAll(restrictOverlayPropMap);
				}

				// Full-text non-cumulative properties come only from the new form. Stale values
				// carried over from the existing form are dropped first.
				propMap.keySet().removeAll(ObjectPropertyMap.FTS_NON_CUMULATIVE_PROPS);
				propMap.putAll(newForm.getFTSNonCumulativeProperties());
				newForm.setProperties(propMap);
				newForm.setServerManagedProperties(existingForm.getServerManagedProperties());
			}
			// Only the flags the caller asked for and that are also in this structural list
			// survive. For example, a caller asking for FIELDS and NEWNAME keeps only FIELDS.
			long newCriteriaMask = newCriteria.getParametersAsMask() & criteria.getParametersAsMask();
			criteria = new FormSetCriteria(newCriteriaMask);
		} else if (newOtherOverlayType == GranularOverlayType.INHERITED
				&& existingOtherOverlayType == GranularOverlayType.OVERWRITTEN) {
			FormSetCriteria overlaySetCriteria = new FormSetCriteria();
			overlaySetCriteria.setAllParameters();
			overlaySetCriteria.setParameter(FormSetCriteria.ParameterIndex.FIELDS, false);
			overlaySetCriteria.setParameter(FormSetCriteria.ParameterIndex.VUIS, false);
			overlaySetCriteria.setParameter(FormSetCriteria.ParameterIndex.DELETE_EXCESS_FIELDS, false);
			overlaySetCriteria.setParameter(FormSetCriteria.ParameterIndex.DELETE_EXCESS_VUIS, false);
			overlaySetCriteria.setParameter(FormSetCriteria.ParameterIndex.GROUP_LIST, false);
			overlaySetCriteria.setParameter(FormSetCriteria.ParameterIndex.ADMIN_GROUP_LIST, false);
			overlaySetCriteria.setParameter(FormSetCriteria.ParameterIndex.INDEX_LIST, false);
			overlaySetCriteria.setParameter(FormSetCriteria.ParameterIndex.NEWNAME, false);
			overlaySetCriteria.setParameter(FormSetCriteria.ParameterIndex.NEXT_FIELD_ID, false);
			overlaySetCriteria.setParameter(FormSetCriteria.ParameterIndex.FORM_TYPE, false);
			overlaySetCriteria.setParameter(FormSetCriteria.ParameterIndex.INHERITANCE_INFO, false);

			// Remove "diary" property so new entries will not be added
			newForm.setDiary(null);

			// keep the server managed properties of the existing form
			newForm.setServerManagedProperties(existingForm.getServerManagedProperties());

			// Get the parent overlay copy and modify it
			Form modifiableParentCopy = repository.getModifiableCopy(existingForm.getId(),
					existingForm.getParentOverlayGroupId());
			// Non-structural changes go onto the parent overlay's copy. Fields, views,
			// permissions, indexes, name, type and inheritance stay as the parent has them.
			newForm.modifyDef(modifiableParentCopy, overlaySetCriteria);
			// This is a union, so everything the caller asked for stays set, plus every flag
			// already applied to the parent copy.
			long newCriteriaMask = (overlaySetCriteria.getParametersAsMask() | criteria.getParametersAsMask());
			criteria = new FormSetCriteria(newCriteriaMask);
		}
		return criteria;
	}

	SortedSet<Integer> getDeleteFieldIds(Form existingForm, Form newForm) {
		// Do not delete the fields of the archive shadow or audit shadow
		if (existingForm.isArchiveShadowForm() || existingForm.isRegularAuditShadowForm()) {
			// Null here means nothing is deleted, which differs from an empty set.
			return null;
		}

		Map<Integer, Field> fields = newForm.getUnmodifiableFields();
		Map<Integer, Field> oldFields = ((FormImpl) existingForm).getLocalFields();
		Set<Integer> newFieldIds = fields.keySet();
		Set<Integer> oldFieldIds = oldFields.keySet();
		// Ids held locally by the existing form but absent from the new one, in ascending order.
		// For example, old {1, 2, 5} and new {1, 2} gives {5}.
		SortedSet<Integer> deleteCandidate = new TreeSet<>(oldFieldIds);
		deleteCandidate.removeAll(newFieldIds);
		Form.FormType formType = existingForm.getFormType();

		// Keep the Status History field when the Status core field is being deleted
		if ( deleteCandidate.contains(ReservedFieldId.CORE_STATUS.id()) ) {
			deleteCandidate.remove(ReservedFieldId.CORE_STATUS_HISTORY.id());
		}

		// Never delete the Record Id core field,
		// Never delete the Notifier Listening core field for regular forms
		// Never delete the Schema UUID for regular forms
		if ( Form.FormType.REGULAR.equals(formType)) {
			deleteCandidate.remove(ReservedFieldId.RECORD_ID.id());
			deleteCandidate.remove(ReservedFieldId.SCHEMA_UUID.id());
			deleteCandidate.remove(ReservedFieldId.CORE_NOTIFIER_LISTENING.id());
		} else if ( Form.FormType.JOIN.equals(formType) || Form.FormType.VIEW.equals(formType) || Form.FormType.VENDOR.equals(formType)) {
			// Never delete the Record Id core field for Join, View or Vendor forms
			deleteCandidate.remove(ReservedFieldId.RECORD_ID.id());
		}
		// never delete source schemaName fields
		Iterator<Integer> fieldItr = deleteCandidate.iterator();
		while (fieldItr.hasNext()) {
			int deleteFieldId = fieldItr.next();
			Field f = existingForm.getField(deleteFieldId);
			// Fields that carry a source schema name are never deleted, whatever their id.
			if (f.getSourceSchemaName() != null) {
				fieldItr.remove();
			}
		}

		// Without this overlay property, candidates are returned without the join-mapping filter.
		if (!existingForm.isOverlayPropertySet(2)) {
			return deleteCandidate;
		}

		if (existingForm.isArchiveShadowForm() || existingForm.isRegularAuditShadowForm()) {
			return null;
		}

		if (existingForm.getFormType() != Form.FormType.JOIN) {
			return deleteCandidate;
		}

		// keep join-mapped fields other than Request Id
		Iterator<Integer> itr = deleteCandidate.iterator();
		while (itr.hasNext()) {
			int deleteFieldId = itr.next();
			Field f = existingForm.getField(deleteFieldId);
			// Request Id and fields without a join mapping stay as candidates.
			if (deleteFieldId == CoreField.REQUEST_ID.id() || !(f.getFieldMap() instanceof JoinFieldMapping)) {
				continue;
			}
			itr.remove();
		}
		return deleteCandidate;
	}

	/**
	 * Ids of the existing form's local views that the new form lacks. The set is empty when none
	 * are missing.
	 */
	private Set<Integer> getExcessViewsToRemove(Form existingForm, Form newForm) {
		Set<Integer> excessVuis = new HashSet<>();
		Set<Integer> existingVuis = ((FormImpl) existingForm).getLocalVuis().keySet();
		Set<Integer> newVuis = newForm.getUnmodifiableVuis().keySet();
		for (int existingVui : existingVuis) {
			if (!newVuis.contains(existingVui)) {
				excessVuis.add(existingVui);
			}
		}
		return excessVuis;
	}

	@Override
	public void setForm(CallContext context, Form newForm, FormSetCriteria criteria) throws ARException {
		// Uses the boolean overload, which builds the default delete options and keeps
		// overwriteIfModified true.
		setForm(context, newForm, criteria, false);
	}

	@Override
	public void setForm(CallContext context, Form newForm, FormSetCriteria criteria,
			DeleteOptions deleteExcessFieldOptions) throws ARException {
		// Not an overlaid-form call, and an already modified form is overwritten.
		setForm(context, newForm, criteria, deleteExcessFieldOptions, false, true);
	}

	@Override
	public void setForm(CallContext context, Form newForm, FormSetCriteria criteria,
			DeleteOptions deleteExcessFieldOptions, boolean overwriteIfModified) throws ARException {
		setForm(context, newForm, criteria, deleteExcessFieldOptions, false, overwriteIfModified);
	}

	@Override
	public void setForm(CallContext context, Form newForm, FormSetCriteria criteria,
			boolean isSetCallFromOverlaidForm) throws ARException {
		// Default delete options used by every overload that takes none.
		DeleteOptions deleteExcessFieldOptions = new DeleteOptions( 15 );
		setForm(context, newForm, criteria, deleteExcessFieldOptions, isSetCallFromOverlaidForm, true);
	}

    /**
     * Merges newForm into the stored form of the same name, as far as the criteria allow, and
     * persists it. Order matters: everything that needs the old definition is read before
     * modifyDef, and the repository update comes before setFields and the audit association
     * changes.
     */
    private void setForm(CallContext context, Form newForm, FormSetCriteria criteria,
            DeleteOptions deleteExcessFieldOptions, boolean isSetCallFromOverlaidForm, boolean overwriteIfModified)
            throws ARException
    {
        authorizationHelper.setFormPreprocess(context, newForm);
        updateMaxLengthForDynamicFields(newForm);
        String formName = newForm.getName();
        LOGGER.info("updating form " + formName);
        boolean persistForm = false;
        Form form = this.repository.getFormWithDisplayProperties(formName);
        boolean isOverlayForm = form.isOverlayPropertySet(2);
        // Runs before anything is changed, so a rejected modified date leaves both forms
        // untouched.
        this.validationHandler.validateModifiedDate(context, form, newForm, overwriteIfModified);
        if (!isOverlayForm)
        {

            this.repository.addUniqueIndexForField(newForm, CoreField.RECORD_ID.id());
        }

        if ((form.isRecordType()) && ((newForm instanceof FormImpl)))
        {
            propagateScopeAndOverlayPropertiesToChild(context, newForm);
        }

        // Base form info is filled on both join forms so that the member comparison below sees the
        // same kind of data on each side.
        if ((form instanceof JoinForm))
        {
            this.repository.setJoinFormWithBaseFormInfo((JoinForm) form);
        }

        if ((newForm instanceof JoinForm))
        {
            this.repository.setJoinFormWithBaseFormInfo((JoinForm) newForm);
        }

        boolean isMembersMatch = true;

        boolean isJoinInfoChanged = false;
        JoinForm newJoinForm;

        // Join info counts as changed when the members differ, the join option differs, or the
        // encoded join qualifications differ. A null old with a null new is unchanged, and a
        // non-null old with a null new is changed.
        if (((form instanceof JoinForm)) && ((newForm instanceof JoinForm)))
        {
            JoinForm oldJoinForm = (JoinForm) form;
            newJoinForm = (JoinForm) newForm;

            isMembersMatch = isMembersMatch(oldJoinForm, newJoinForm);
            isJoinInfoChanged = (!isMembersMatch) || (oldJoinForm.getJoinOption() != newJoinForm.getJoinOption());

            if (!isJoinInfoChanged)
            {
                Qualification oldJoinQualification = oldJoinForm.getJoinQualification();
                Qualification newJoinQualification = newJoinForm.getJoinQualification();
                String oldJoinQualString = oldJoinQualification == null ? null :
                        EncodeDecodeUtil.encodeQualification(oldJoinQualification, null);
                String newJoinQualString = newJoinQualification == null ? null :
                        EncodeDecodeUtil.encodeQualification(newJoinQualification, null);
                isJoinInfoChanged =
                        ((oldJoinQualString == null) && (newJoinQualString != null))
                                || ((oldJoinQualString != null) && (!oldJoinQualString.equals(newJoinQualString)));
            }
        }
        // For an overlaid set, the criteria are not adjusted and not validated, and the form is
        // later saved with updateMetadataOnly instead of a full update.
        boolean isOverlaidSetForm = (isOverlayForm) && (newForm.isOverlayPropertySet(1));
        if (!isOverlaidSetForm)
        {
            if (isOverlayForm)
            {
                criteria = modifySetCriteriaForOverlay(form, newForm, criteria);
                // An overlay with no app owner of its own keeps the owner of the stored form.
                if (((newForm.getAppOwnerName() == null) || (newForm.getAppOwnerName().isEmpty())) &&
                        (form.getAppOwnerName() != null) && (!form.getAppOwnerName().isEmpty()))
                {
                    newForm.getServerManagedProperties().setAppOwner(form.getAppOwnerName());
                }
            }
            this.validationHandler.validateSetForm(context, newForm, criteria, this.configurator);
        }
        Date currentTime = new Date();
        String changedBy = context.getUser();

        if ((newForm.getDiary() != null) && (!context.isImport()))
        {
            DiaryListValueImpl diaryList = (DiaryListValueImpl) newForm.getDiary();
            diaryList.expandDiaryListValue(changedBy, currentTime);
        }

        this.criteriaHandler.applySetCriteria(context, newForm, form, criteria);
        // Only on import with app owner: when the owner id changes and the old owner is an
        // ApplicationContainer of version 2, references to the old form are cleaned up.
        if ((criteria.shouldSetPropertyList()) && (context.getImportOptions() != null)
                && (context.getImportOptions().importWithAppOwner()))
        {
            int currentAppOwner = form.getAppOwner();
            String appOwnerName = form.getAppOwnerName();
            if ((currentAppOwner != 0) && (appOwnerName != null) && (!appOwnerName.isEmpty())
                    && (currentAppOwner != newForm.getAppOwner()))
            {
                Container con = this.containerService.getContainer(context, appOwnerName, ContainerGetCriteria.CRITERIA_GET_ALL);
                if (con instanceof ApplicationContainer)
                {
                    ApplicationContainer app = (ApplicationContainer) con;
                    if (app.getVersion() == 2)
                    {
                        this.containerService.cleanUpReferences(context, form);
                    }
                }
            }
        }

        if ((newForm instanceof JoinForm)) {
            setSaaSAdminPropOnJoinMembers(context, (JoinForm) newForm);
        }

        // Old archive and audit info must be captured here, because modifyDef replaces them; the
        // verify steps later compare old against new.
        ArchiveInfo oldArchive = null;
        AuditInfo oldAudit = null;
        if (criteria.shouldSetArchiveInfo())
        {
            oldArchive = form.getArchiveInfo();
        }
        if (criteria.shouldSetAuditInfo())
        {
            oldAudit = form.getAuditInfo();
        }
        if (criteria.shouldSetVuis())
        {
            if (!context.isImport())
            {
                Map<Integer, Vui> vuis = newForm.getUnmodifiableVuis();
                if (vuis != null)
                {
                    Collection<Vui> vs = vuis.values();
                    for (Vui vui : vs)
                    {
                        updateLastChangedInfo(vui, changedBy, currentTime);
                    }
                }
            }
            else
            {
                handleFieldOrVuiUpdateForImport(form, newForm, changedBy, currentTime, true);

                updateArchiveFormAlias(newForm, context);
            }
        }

        if (criteria.shouldSetInheritanceInfo())
        {
            updateFormForFieldInheritance(context, form, newForm, criteria, changedBy, currentTime);
        }

        Map<Integer, Field> fields = null;

        Map<Integer, Field> existingFields = null;

        SortedSet<Integer> deletedFieldIds = null;
        Set<Integer> excessVuis = null;
        Set<Integer> newFields = null;
        Date formNewCurrentTime = null;
        String formNewChangedBy = null;
        String formNewOwner = null;

        Map<Integer, FieldSetCriteria> modifiedDependentFields = criteria.getFieldSetCriteria();
        if (criteria.shouldSetFields())
        {
            fields = newForm.getModifiableFields();

            // Cloned before modifyDef so that setFields still gets the pre-change fields.
            existingFields = form.getClonedFields();

            // The shadow field list is filled only when no caller has set it, the new form has
            // audit info and there are fields to send.
            if ((CollectionUtils.isEmpty(context.getShadowFieldsToModify()))
                    && (newForm.getAuditInfo() != null) && (!MapUtils.isEmpty(fields)))
            {
                context.setShadowFieldsToModify(fields.keySet());
            }

            Map<Integer, Field> oldFields = ((FormImpl) form).getLocalFields();
            Set<Integer> newFieldIds = fields.keySet();
            Set<Integer> oldFieldIds = oldFields.keySet();
            if (criteria.shouldDeleteExcessFields())
            {
                // Excess fields and views are computed while the stored form still holds the old
                // definition. After modifyDef both would compare equal.
                deletedFieldIds = getDeleteFieldIds(form, newForm);
            }
            if (criteria.shouldDeleteExcessVuis())
            {
                excessVuis = getExcessViewsToRemove(form, newForm);
            }
            // Ids present in the new definition but not among the old local fields, in insertion
            // order. Example: old {1, 7}, new {7, 9} gives {9}.
            newFields = new LinkedHashSet<>(newFieldIds);
            newFields.removeAll(oldFieldIds);
            if (modifiedDependentFields == null)
            {
                modifiedDependentFields = new HashMap<>();
                // The map is stored back into the criteria so that the listeners and setFields all
                // see the entries filled in below.
                criteria.setFieldSetCriteria(modifiedDependentFields);
            }
            getModifiedFieldsWithCriteria(form, oldFields, fields, modifiedDependentFields, context.getImportOptions());
            // True only when a field named in the criteria map changed its name ignoring case.
            // "Status" to "status" does not count.
            persistForm = isFieldRenamed(oldFields, fields, modifiedDependentFields);
            if (fields != null)
            {
                if (!context.isImport())
                {
                    Collection<Field> fs = fields.values();
                    for (Field field : fs)
                    {
                        updateLastChangedInfo(field, changedBy, currentTime);
                    }
                }
                else
                {
                    handleFieldOrVuiUpdateForImport(form, newForm, changedBy, currentTime, false);
                }
            }
        }
        if ((criteria.shouldSetNewName()) && (!form.isRxDefinition())) {
            // The guid is recomputed from the new name before beforeSetForm runs, so listeners
            // already see it.
            form.setGuid(EncodeDecodeUtil.computeHash(newForm.getNewName()));
        }

        if (this.formServiceListenerRegistrar != null) {
            this.formServiceListenerRegistrar.beforeSetForm(context, form, criteria, newFields, deletedFieldIds, modifiedDependentFields);
        }
        form.modifyDef(newForm, criteria);
        // On import the stored time, user and owner are not overwritten. The values are kept for
        // the changeable attribute holder set just before the update.
        if (!context.isImport())
        {
            form.setLastUpdateTime(currentTime);
        }
        if (!context.isImport())
        {
            form.setLastChangedBy(changedBy);
        }
        if (context.isImport())
        {
            formNewCurrentTime = currentTime;
            formNewChangedBy = changedBy;
            formNewOwner = form.getOwner();
        }

        if (criteria.shouldSetFields())
        {
            if ((deletedFieldIds != null) && (deletedFieldIds.size() > 0))
            {
                DeleteOptions deleteOption = new DeleteOptions(15);
                // A sorted copy is passed, so fields are deleted in ascending id order.
                deleteFields(context, form.getName(), new TreeSet<>(deletedFieldIds), deleteOption);
            }
            if ((fields != null) && (fields.size() > 0))
            {
                addNewFieldsToShadowForms(context, form, currentTime, changedBy, fields, newFields);
                if ((form instanceof JoinForm))
                {
                    updateJoinFormFieldLimits((JoinForm) form, ((JoinForm) form).getMemberA());
                    // For a self join both members are the same form, so its limits are applied
                    // only once.
                    if (!((JoinForm) form).getMemberAName().equals(((JoinForm) form).getMemberBName()))
                    {
                        updateJoinFormFieldLimits((JoinForm) form, ((JoinForm) form).getMemberB());
                    }
                }

                // Adding fields updates the stored form's timestamps. These are reread so the
                // later update does not overwrite them, and the archive and audit steps below use
                // the same time and user.
                Form tempForm = this.repository.get(form.getName());
                form.setLastUpdateTime(tempForm.getLastUpdateTime());
                form.setLastChangedBy(tempForm.getLastChangedBy());
                form.setOwner(tempForm.getOwner());

                currentTime = tempForm.getLastUpdateTime();
                changedBy = tempForm.getLastChangedBy();
                // Clears the app name flag once the new definition no longer carries the
                // APPLICATION_NAME field.
                if ((newForm.getField(ReservedFieldId.APPLICATION_NAME.id()) == null) && (form.isAppNameFieldPresent()))
                {
                    form.setAppNameFieldPresent(false);
                }
            }
        }

        if (criteria.shouldDeleteExcessVuis())
        {
            boolean supressLastViewException = isSupressLastViewException(newForm, criteria);
            if (excessVuis != null)
            {
                for (Integer excessVuiId : excessVuis) {
                    int vuiId = excessVuiId;
                    deleteVui(context, newForm.getName(), vuiId, supressLastViewException);
                }
            }
        }
        // Setting archive info also covers index changes. Indexes are propagated to the archive
        // form on their own only when archive info is not being set.
        if (criteria.shouldSetArchiveInfo())
        {
            verifyFormForArchive(context, form, oldArchive, changedBy, currentTime);
        }
        else if (criteria.shouldSetIndexList())
        {
            propagateIndexesToArchiveForm(context, form, changedBy, currentTime);
        }
        if (criteria.shouldSetAuditInfo())
        {
            verifyFormForAudit(context, form, oldAudit, changedBy, currentTime);
        }
        if ((criteria.shouldSetAuditInfo()) && (form.hasLogAuditShadowForm()))
        {
            updateShadowFieldsForAudit(form, form.getUnmodifiableFields(), form.getUnmodifiableFields(), null, changedBy, currentTime);
        }

        if (criteria.shouldSetPropertyList())
        {
            setWeightedRelevancyFieldsToBaseForm(form);
        }

        if (criteria.shouldSetIndexList())
        {
            verifyIndexesOnSharedDataForm(context, form);
            if (context.isImport())
            {
                this.repository.removeInvalidIndexes(form);
            }
        }

        // Collected before the update. Once the update is done, each such field's new name is
        // reset to its current name.
        List<Integer> renamedFieldIds = new ArrayList<>();
        for (Field field : form.getUnmodifiableFields().values())
        {
            if (field.getNewName() != null)
            {
                renamedFieldIds.add(field.getId());
            }
        }

        try
        {
            if (context.isImport())
            {
                MetadataServiceHelper.createAndSetChangeableAttributeHolder(form, formNewCurrentTime,
                        formNewChangedBy, formNewOwner);
            }
            // The in-use marker is always removed in the finally block, including when the update
            // or the status check throws.
            this.repository.putFormInUseInfoSet(form.getId());
            // A full update runs only when the criteria select something and this is not an
            // overlaid set. Otherwise only metadata is saved.
            if ((!criteria.isEmpty()) && (!isOverlaidSetForm))
            {
                form = this.repository.update(form, criteria, false);
            }
            else
            {
                this.repository.updateMetadataOnly(form);
            }
            // Skipped when join info changed; that case is passed on through FTS_REINDEX_FORM
            // instead.
            if ((!isJoinInfoChanged) && (this.formServiceListenerRegistrar != null) && (fields != null)
                    && ((context.isImport()) || ((criteria.shouldSetFields()) && (modifiedDependentFields.size() > 0))))
            {
                Map<Integer, Field> tempFields = new HashMap<>();
                for (Integer modifiedFieldId : fields.keySet()) {
                    int fieldId = modifiedFieldId;
                    FieldSetCriteria modifiedFieldSetCriteria = modifiedDependentFields.get(Integer.valueOf(fieldId));
                    // On import every new-definition field is passed. Otherwise only fields whose
                    // criteria set FTS props or the field limit are passed.
                    if ((context.isImport()) || ((modifiedFieldSetCriteria != null) && ((modifiedFieldSetCriteria.shouldSetFTSProps()) || (modifiedFieldSetCriteria.shouldSetFieldLimit()))))
                    {
                        tempFields.put(fieldId, form.getField(fieldId));
                    }
                }
                this.formServiceListenerRegistrar.afterSetFields(context, form, tempFields, modifiedDependentFields);
            }

            if ((context.isImport()) && (this.ftsFormListener != null) && (newFields != null) && (newFields.size() > 0)) {
                this.ftsFormListener.afterCreateFields(context, form, new ArrayList<>(newFields));
            }
            criteria.setParameter(FormSetCriteria.ParameterIndex.FTS_REINDEX_FORM, Boolean.valueOf(isJoinInfoChanged));
            if ((newFields != null) && (!newFields.isEmpty()))
            {
                this.associationService.handleFieldAddition(context, formName, newFields);
            }
            if ((criteria.shouldSetNewName()) && (!isOverlayForm))
            {
                this.retargetForm(context, form, changedBy, currentTime);
            }
            if (((form instanceof JoinForm)) && (criteria.shouldSetFormType()))
            {
                if (!isMembersMatch)
                {
                    fixJoinFormUpLinks(context, new ArrayList<>(Collections.singletonList(form.getName())));
                }
            }

            Map<Integer, Field> formFields = form.getUnmodifiableFields();
            for (Integer renamedFieldId : renamedFieldIds)
            {
                Field renamedField = formFields.get(renamedFieldId);
                renamedField.setNewName(renamedField.getName());
            }

            if (this.formServiceListenerRegistrar != null) {
                this.formServiceListenerRegistrar.afterSetForm(context, form, criteria);
            }
            this.containerService.updateInternalReferenceName(context, form);
            if (criteria.shouldSetFields())
            {
                // Narrowed to fields not inherited from the new form, so that dependent fields are
                // added only for those.
                newFields = getOnlyNonInhertiedNewFields(newForm, newFields);
                addDependentFields(context, form, newFields, changedBy, currentTime);
                List<List<StatusInfo>> status = new ArrayList<>();
                setFields(context, form, existingFields, fields, modifiedDependentFields, persistForm, status);
                // The form is already updated at this point. If any message has type 2 or higher,
                // all collected messages are thrown together. Otherwise they are added to the
                // context. Bundle deployment calls do neither.
                if ((!status.isEmpty()) && (!context.isBundleDeploymentCall()))
                {
                    List<StatusInfo> list = new ArrayList<>();
                    boolean throwException = false;
                    for (List<StatusInfo> infoList : status)
                    {
                        if (infoList.size() > 0)
                        {
                            for (StatusInfo info : infoList) {
                                list.add(info);
                                if (info.getMessageType() >= 2)
                                {
                                    throwException = true;
                                }
                            }
                        }
                    }
                    if (throwException)
                    {
                        throw new ARException(list);
                    }
                    context.addMessages(list);
                }
            }
            // Audit association fields are adjusted only for regular forms that enable audit in
            // AUDIT_FORM style, and not when called for an overlaid form.
            if ((criteria.shouldSetAuditInfo()) && ((newForm instanceof RegularFormImpl)) && (!isSetCallFromOverlaidForm))
            {
                AuditInfo newAudit = newForm.getAuditInfo();
                if ((newAudit != null) && ((newAudit instanceof MainFormAuditInfo)))
                {
                    MainFormAuditInfo newAuditInfo = (MainFormAuditInfo) newAudit;
                    AuditStyle style = newAuditInfo.getAuditStyle();
                    if ((newAuditInfo.isEnable()) && (style == AuditStyle.AUDIT_FORM))
                    {
                        performAssociatedFieldChangesForAudit(context, oldAudit, newForm);
                    }
                }
            }
        }
        finally
        {
            this.repository.removeFormInUseInfoSet(form.getId());
        }
    }

    /**
     * Checks only the ids named in the criteria map. Fields missing from either side are ignored,
     * and names are compared ignoring case.
     */
    private boolean isFieldRenamed(Map<Integer, Field> oldFields, Map<Integer, Field> fields, Map<Integer, FieldSetCriteria> modifiedDependentFields) {
        for (Integer fieldId : modifiedDependentFields.keySet()) {
            Field oldField = oldFields.get(fieldId);
            Field newField = fields.get(fieldId);
            if ((oldField != null) && (newField != null) && (!oldField.getName().equalsIgnoreCase(newField.getName()))) {
                return true;
            }
        }
        return false;
    }

    /**
     * Brings the association fields on the audit destination form in line with the new audit info.
     * Removals run before additions, and the main form's audit info is updated only if something
     * changed. The cast below expects MainFormAuditInfo on newForm.
     */
    void performAssociatedFieldChangesForAudit(CallContext context, AuditInfo oldAudit, Form newForm)
            throws ARException
    {
        String auditFormName = null;
        auditFormName = ((MainFormAuditInfo) newForm.getAuditInfo()).getAuditDest();
        Set<Integer> deletedAssociationFieldIds = new HashSet<>();
        List<Field> addedAssociationFieldIds = new ArrayList<>();
        verifyAssociatedFieldsForAudit(context, oldAudit, newForm, deletedAssociationFieldIds, addedAssociationFieldIds);
        if (!deletedAssociationFieldIds.isEmpty())
        {
            for (Integer fieldId : deletedAssociationFieldIds) {
                deleteField(context, auditFormName, fieldId.intValue(), new DeleteOptions(1));
            }
        }
        if (!addedAssociationFieldIds.isEmpty())
        {
            if (!context.isImport())
            {
                for (Field field : addedAssociationFieldIds)
                {
                    try
                    {
                        // A failure with message 407 is skipped so the remaining fields are still
                        // created. Any other failure stops the loop.
                        createField(context, auditFormName, field, field.getFieldMap(), true);
                    }
                    catch (ARException ex)
                    {
                        // message 407: the field already exists on the audit form
                        StatusInfo statusInfo = ex.getLastStatus().last();
                        if (statusInfo.getMessageNum() == 407) {
                            continue;
                        }
                        throw ex;
                    }
                }
            }
            else
            {

                // On import, no fields are created. Only the association info is copied onto audit
                // fields that already exist with the same name, and all of them are saved in one
                // update. Nothing happens if the audit form is not found.
                Form auditForm = this.repository.getFormWithDisplayProperties(auditFormName);
                if (auditForm != null)
                {
                    for (Field field : addedAssociationFieldIds)
                    {
                        Field auditField = auditForm.getField(field.getName());
                        if (auditField == null)
                        {
                            LOGGER.info("Audit Field is NULL. {}:{}", auditFormName, field.getName());
                        }
                        else
                        {
                            ObjectPropertyMap auditFieldObjectPropertyMap = auditField.getProperties();
                            ObjectPropertyMap objProp = field.getProperties();
                            Value associationInfoVal = objProp.getProperty(ObjectPropertyName.AUDIT_ASSOCIATION_FIELD_INFO);
                            if (associationInfoVal != null) {
                                auditFieldObjectPropertyMap.put(ObjectPropertyName.AUDIT_ASSOCIATION_FIELD_INFO, associationInfoVal);
                            }
                            auditField.setProperties(auditFieldObjectPropertyMap);
                        }
                    }
                    this.repository.update(auditForm);
                }
            }
        }
        if ((!deletedAssociationFieldIds.isEmpty()) || (!addedAssociationFieldIds.isEmpty())) {
            updateMainFormAuditInfo(context, newForm);
        }
    }

  /*
  * Resolves the audit field ids of the associated fields and stores the association map on the main form
  *
  */
  private void updateMainFormAuditInfo(CallContext context, Form newForm) throws ARException
  {
    MainFormAuditInfo mainFormAuditInfo = (MainFormAuditInfo) newForm.getAuditInfo();
    Map<String, Set<AssociatedAuditFieldInfo>> associatedFieldsMap = mainFormAuditInfo.getAssociatedAuditFieldsByAssociationGuid();
    String auditFormName = mainFormAuditInfo.getAuditDest();

    //Not importing
    if (! context.isImport())
    {
      //Identify the form in  the map and obtain field id using the field name
      //  and then update the field id in the map
      Form auditForm = repository.get(auditFormName);
      if (associatedFieldsMap != null) {
        Set<Map.Entry<String, Set<AssociatedAuditFieldInfo>>> mapPairs = associatedFieldsMap.entrySet();
        for (Map.Entry<String, Set<AssociatedAuditFieldInfo>> associationEntry : mapPairs) {
          Set<AssociatedAuditFieldInfo> associatedFieldList = associationEntry.getValue();
          for (AssociatedAuditFieldInfo associatedField : associatedFieldList) {
            if (associatedField.getFieldId() == null)
            {
              Field auditField = auditForm.getField(associatedField.getFieldName());
              associatedField.setFieldId(auditField.getId());
            }
          }
        }
      }

    }

    //Store the association map as a form property
    ObjectPropertyMap objProp = newForm.getProperties();
    ObjectMapper objectMapper = new ObjectMapper();
    try {
      // The whole map is stored as one JSON string, and a null map becomes the JSON literal null.
      // A serialization failure is reported as error 8790.
      objProp.put(ObjectPropertyName.AUDIT_ASSOCIATION_FORM_INFO,new ValueImpl(objectMapper.writeValueAsString(associatedFieldsMap)));
    } catch (Exception e) {
      throw new ARException(2, 8790, e);
    }
    newForm.setProperties(objProp);

    // Only metadata is written, because the form's table layout is unchanged here.
    repository.updateMetadataOnly(newForm);
  }
    /*
    * Verify the associated fields on the main form for the given change to the new form
    */

  private void verifyAssociatedFieldsForAudit(CallContext context, AuditInfo oldAudit, Form newForm, Set<Integer> deletedAssociationFieldIds, List<Field> addedAssociationFieldIds) throws ARException
  {
    //Collects the audit fields of removed associations and the audit fields to create for added ones
    String oldAuditFormName = null;
    String newAuditFormName = null;
    Map<String, Set<AssociatedAuditFieldInfo>> oldAssociatedFieldMap = null;
    Map<String, Set<AssociatedAuditFieldInfo>> newAssociatedFieldMap = null;
    Map<String, Set<AssociatedAuditFieldInfo>> deletedAssociatedFields = new HashMap<>();
    Map<String, Set<AssociatedAuditFieldInfo>> addedAssociatedFields = new HashMap<>();

    AuditInfo newAudit = newForm.getAuditInfo();

    if ((newAudit != null) && (newAudit instanceof MainFormAuditInfo))
    {
      MainFormAuditInfo newAuditInfo = (MainFormAuditInfo) newAudit;
      newAssociatedFieldMap = newAuditInfo.getAssociatedAuditFieldsByAssociationGuid();
      newAuditFormName = newAuditInfo.getAuditDest();
    }

    if ((oldAudit != null) && (oldAudit instanceof MainFormAuditInfo))
    {
      MainFormAuditInfo oldAuditInfo = (MainFormAuditInfo) oldAudit;
      oldAssociatedFieldMap = oldAuditInfo.getAssociatedAuditFieldsByAssociationGuid();
      oldAuditFormName = oldAuditInfo.getAuditDest();
    }

    // When the audit destination form changed, every association in the new map needs fresh audit
    // fields. Nothing is collected for deletion in that case.
    if (oldAuditFormName != null && !oldAuditFormName.equals(newAuditFormName))
    {
      //Audit form changed: create fields for every association in the new map
      checkForAssociationChanges(newAssociatedFieldMap, null, addedAssociatedFields);
      createAddedAssociationsFieldList(context, addedAssociatedFields, addedAssociationFieldIds, newForm);
    }
    else
    {
      //Call checkForAssociationChanges to get the changes
      checkForAssociationChanges(oldAssociatedFieldMap, newAssociatedFieldMap, deletedAssociatedFields);
      checkForAssociationChanges(newAssociatedFieldMap, oldAssociatedFieldMap, addedAssociatedFields);

      createDeletedAssociationsList(deletedAssociatedFields, deletedAssociationFieldIds);
      createAddedAssociationsFieldList(context, addedAssociatedFields, addedAssociationFieldIds, newForm);
    }

  }

  private void createAddedAssociationsFieldList(CallContext context, Map<String, Set<AssociatedAuditFieldInfo>> addedAssociatedFields, List<Field> addedAssociationFieldIds, Form newForm) throws ARException
  {
    // For each association, there would be an association source field and the
    //    corrresponding field in the audit form.
    if (!addedAssociatedFields.isEmpty()) {
      Set<Map.Entry<String, Set<AssociatedAuditFieldInfo>>> mapPairs = addedAssociatedFields.entrySet();
      for (Map.Entry<String, Set<AssociatedAuditFieldInfo>> associatedAuditFields : mapPairs) {
        String associationGuid = associatedAuditFields.getKey();
        Set<AssociatedAuditFieldInfo> addedAssociatedFieldIds = associatedAuditFields.getValue();

        // Get the main form name for this association.
        //
        // Note: We assume that all fields in the Set are from the same source form.
        String sourceFormName = getSourceFormForAssociation(context, associationGuid, addedAssociatedFieldIds.iterator().next());

        //Retrieve the list of fields for the source form
        Map<Integer, Field> sourceFormFields = null;

        if (sourceFormName != null)
        {
          if (sourceFormName.equals(newForm.getName()))
          {
            sourceFormFields = newForm.getUnmodifiableFields();
          }
          else
          {
            try
            {
              Form sourceForm = repository.get(sourceFormName);
              sourceFormFields = sourceForm.getUnmodifiableFields();
            }
            catch (ARException ex)
            {
              // During import a missing source form is tolerated. The audit fields are then built
              // without source checks, with a 4000 length and no copied permissions.
              if (! context.isImport())
              {
                throw ex;
              }
            }
          }
        }
        for (AssociatedAuditFieldInfo addedAssociatedFieldInfo : addedAssociatedFieldIds) {
          CharacterFieldImpl charField = new CharacterFieldImpl();
          // Id 0 is used when no field id was given.
          int userProvidedFieldId = (addedAssociatedFieldInfo.getFieldId() == null)? 0 : addedAssociatedFieldInfo.getFieldId();
          int associatedFieldId = addedAssociatedFieldInfo.getSourceFieldId();
          String auditFieldNameForTheAssociatedField = addedAssociatedFieldInfo.getFieldName();
          int maxLengthOfAuditTextField = 4000;

          if (sourceFormFields != null)
          {
            Field associatedField = sourceFormFields.get(associatedFieldId);

            // Outside import, a source field id not on the source form is an error. During import
            // the field is built anyway.
            if ((associatedField == null) && (! context.isImport()))
            {
              throw new ARException(2, 314, associatedFieldId + "");
            }

            // Audit copies of password, encrypted, secure-data or hash-enabled fields are refused
            // with error 9943.
            if (ReservedFieldId.isReservedPasswordFieldId(associatedFieldId)
                || (associatedFieldId == ReservedFieldId.ENCRYPTED_STRING.id())
                || (associatedFieldId == ReservedFieldId.SECURE_DATA_FIELD.id())
                || ((associatedField != null) && associatedField.isFieldHashEnabled()))
            {

              throw new ARException(2, 9943, ARMessageFormatter.createFormAndFieldIdErrMsg(sourceFormName, associatedFieldId));
            }

            if (associatedField != null)
            {
              DataType dataTypeOfAssociatedField = associatedField.getDataType();

              if (dataTypeOfAssociatedField.equals(DataType.CHAR)
                  || dataTypeOfAssociatedField.equals(DataType.LOCALIZED_CHAR))
              {
                int maxLengthOfAssociatedCharField = ((CharacterFieldImpl) associatedField).getMaxLength();

                // A source character field longer than 4000 makes the audit field length 0 instead
                // of 4000.
                if (maxLengthOfAssociatedCharField > 4000)
                {
                  maxLengthOfAuditTextField = 0;
                }
              }
              // Permissions are copied from the source field only when the form is not an Rx
              // definition.
              if (!newForm.isRxDefinition()) {
                charField.setPermissions(associatedField.getCompletePermissions());
              }
            }
          }

          charField.setMaxLength(maxLengthOfAuditTextField);
          charField.setName(auditFieldNameForTheAssociatedField);
          charField.setId(userProvidedFieldId);
          charField.setCreateMode(Field.CreateMode.PROTECTED_AT_CREATE);
          charField.setFieldOption(Field.FieldOption.OPTIONAL);
          charField.setOwner(context.getUser());
          charField.setLastChangedBy(context.getUser());
          charField.setLastUpdateTime(new Date());

          ObjectPropertyMap fieldObjPropMap = new ObjectPropertyMap();
          StringBuffer associationInfo = new StringBuffer();

          // Stored as "guid:sourceFieldId", e.g. association "G1" and source field 536870913 give
          // "G1:536870913".
          associationInfo.append(associationGuid);
          associationInfo.append(":");
          associationInfo.append(associatedFieldId);
          fieldObjPropMap.put(ObjectPropertyName.AUDIT_ASSOCIATION_FIELD_INFO, new ValueImpl(associationInfo.toString()));
          charField.setProperties(fieldObjPropMap);

          FieldMapping fieldMap = new RegularFieldMappingImpl();
          charField.setFieldMap(fieldMap);
          addedAssociationFieldIds.add(charField);
        }
      }
    }
  }

  @Override
  public String getSourceFormForAssociation(CallContext context, String associationGuid, AssociatedAuditFieldInfo associatedAuditFieldInfo) throws ARException
  {
    Association association = null;
    try {
      association = associationService.getAssociationByGuid(associationGuid);
    }
    catch (ARException e)
    {
      // A failed lookup is only logged, so the method returns null instead of throwing.
      LOGGER.warn("Association does not exist :" + associationGuid);
    }

    if ((association != null) && (associatedAuditFieldInfo.getSourceNode() != null))
    {
      // "nodeA" selects the primary form. Any other non-null node selects the secondary form.
      if (associatedAuditFieldInfo.getSourceNode().equals("nodeA"))
      {
        return association.getPrimaryForm();
      }
      else
      {
        return association.getSecondaryForm();
      }
    }
    return null; // No association found or associated audit field is not filled in.
  }

  private void createDeletedAssociationsList(Map<String, Set<AssociatedAuditFieldInfo>> deletedAssociatedFields, Set<Integer> deletedAssociationFieldIds)
  {
    if (!deletedAssociatedFields.isEmpty()) {
      Set<Map.Entry<String, Set<AssociatedAuditFieldInfo>>> mapPairs = deletedAssociatedFields.entrySet();
      for (Map.Entry<String, Set<AssociatedAuditFieldInfo>> associatedAuditFields : mapPairs) {

        Set<AssociatedAuditFieldInfo> deletedAssociatedFieldIds = associatedAuditFields.getValue();
        for (AssociatedAuditFieldInfo deletedAssociatedFieldInfo : deletedAssociatedFieldIds) {
          deletedAssociationFieldIds.add(deletedAssociatedFieldInfo.getFieldId());
        }
      }
    }
  }

  /*
  * Method to verify for changes in the associations
  */

  private void checkForAssociationChanges(Map<String, Set<AssociatedAuditFieldInfo>> firstAssociatedFieldMap, Map<String, Set<AssociatedAuditFieldInfo>> secondAssociatedFieldMap, Map<String, Set<AssociatedAuditFieldInfo>> modifiedAssociatedFields)
  {
    // The result holds the entries of the first map with no exact match in the second. If the
    // second map is null, every entry counts as changed. If the first map is null, nothing is
    // added.
    if ((firstAssociatedFieldMap != null) && (secondAssociatedFieldMap == null))
    {
      modifiedAssociatedFields.putAll(firstAssociatedFieldMap);
    }
    else if ((firstAssociatedFieldMap != null) && (secondAssociatedFieldMap != null))
    {
      Set<Map.Entry<String, Set<AssociatedAuditFieldInfo>>> mapPairs = firstAssociatedFieldMap.entrySet();
      for (Map.Entry<String, Set<AssociatedAuditFieldInfo>> firstAssociations : mapPairs)
      {
        String firstAssociationId = firstAssociations.getKey();
        // The whole association is missing from the second map, so its complete set counts as
        // changed.
        if (secondAssociatedFieldMap.get(firstAssociationId) == null)
          modifiedAssociatedFields.put(firstAssociationId, firstAssociations.getValue());
        else
        {
          Set<AssociatedAuditFieldInfo> modifiedFieldIds = new HashSet<AssociatedAuditFieldInfo>();
          Set<AssociatedAuditFieldInfo> firstAssociationFieldIds = firstAssociations.getValue();
          Set<AssociatedAuditFieldInfo> secondAssociationFieldIds = secondAssociatedFieldMap.get(firstAssociationId);

          for (AssociatedAuditFieldInfo firstAssociatedAuditFieldInfo : firstAssociationFieldIds)
          {
            boolean found = false;
            Integer firstFieldId = firstAssociatedAuditFieldInfo.getFieldId();
            String firstFieldName = firstAssociatedAuditFieldInfo.getFieldName();

            //compare each AssociatedAuditFieldInfo with the second set map
            for (AssociatedAuditFieldInfo secondAssociatedAuditFieldInfo : secondAssociationFieldIds)
            {
              if (secondAssociatedAuditFieldInfo.equals(firstAssociatedAuditFieldInfo))
              {
                if (secondAssociatedAuditFieldInfo.getFieldId() == null)
                {
                  // Side effect: a matching entry in the second map with no field id takes the
                  // first map's id. This is how a newly sent association keeps the audit field id
                  // it already had.
                  secondAssociatedAuditFieldInfo.setFieldId(firstFieldId);
                }

                // Equality alone is not enough. The field name and field id must also match, so a
                // rename or an id change is reported as a change.
                if (secondAssociatedAuditFieldInfo.getFieldName().equals(firstFieldName) && (secondAssociatedAuditFieldInfo.getFieldId().intValue() == firstFieldId.intValue()) )
                {
                  found = true;
                  break;
                }
              }
            }

            if (!found)
            {
              modifiedFieldIds.add(firstAssociatedAuditFieldInfo);
            }
          }

          // An association whose fields all match is left out, so the caller gets no empty sets
          // from this branch.
          if (!modifiedFieldIds.isEmpty())
          {
            modifiedAssociatedFields.put(firstAssociationId, modifiedFieldIds);
          }
        }
      }
    }

  }

  // Adds the new fields found in the given field map to the shadow forms of the form.
  private void addNewFieldsToShadowForms(CallContext context, Form form, Date currentTime, String changedBy, Map<Integer, Field> fields, Set<Integer> newFields) throws ARException
  {
    // Nothing is added during import. Ids missing from the field map are skipped.
    if (!context.isImport() && newFields != null && newFields.size() > 0) {
      List<Field> newFieldsToBeAdded = new ArrayList<Field>();
      if (fields != null) {
        for (Integer fieldId : newFields) {
          if (fields.containsKey(fieldId)) {
            newFieldsToBeAdded.add(fields.get(fieldId));
          }
        }
      }
      addShadowFields(context, form, newFieldsToBeAdded, changedBy, currentTime);
    }
  }

  // Fetches the form with its overlays from the repository; falls back to the
  // given form when it cannot be found.
  private Form getFormWithOverlays(CallContext context, Form form) throws ARException {
    Form cacheForm = form;
    Form formWithOverlays = form;
    // Id 0 means the form was not loaded from the repository yet. If it cannot be found by name in
    // the context's overlay group, the given form is returned unchanged.
    if (cacheForm.getId() == 0) {
      try {
        cacheForm = repository.get(form.getName(), context.getOverlayGroup());
      } catch (ARException e) {
        return form;
      }
    }

    // Overlay group 0 - Base view
    if (cacheForm.getOverlayGroupId() == 0 && cacheForm.getOverlayProperty() == 2
        && ((FormImpl) cacheForm).getRootDef() != null) {
      // Overlaid base view fetching based on overlay group id.
      formWithOverlays = repository.get(cacheForm.getId(), ((FormImpl) cacheForm).getRootDef().getOverlayGroupId());
    } else {
      // If this read fails, the result falls back to the form passed in, not the one found by
      // name.
      try {
        formWithOverlays = repository.get(cacheForm.getId());
      } catch (ARException e) {
        // ignore
      }
    }
    return formWithOverlays;
  }

  // Drops the new fields that the form inherits from other forms.
  private Set<Integer> getOnlyNonInhertiedNewFields(Form form, Set<Integer> newFieldIds) {
    // A field counts as inherited when it has a source schema name. Ids whose field is missing are
    // dropped. If the form inherits nothing, the same set instance is returned.
    if (newFieldIds != null && newFieldIds.size() > 0 && form.isInheritingFieldsFromOtherForms()) {
      Set<Integer> nonInheritedNewFieldIds = new HashSet<>();
      for (Integer fieldId : newFieldIds) {
        Field field = form.getField(fieldId.intValue());
        if (field != null && field.getSourceSchemaName() == null) {
          nonInheritedNewFieldIds.add(fieldId);
        }
      }
      return nonInheritedNewFieldIds;
    }
    return newFieldIds;
  }

  /*
 * To create fields on the inheritor forms of the form specified
 */
  private void createFieldsOnInheritorForms(CallContext context, Form form, Set<Integer> newFieldIds) throws ARException {
    if (((FormImpl) form).isFieldInheritedByOtherForms()) {
      // Inheritor form overlays are created before fields are added to the inheritor forms.
      createOverlayOfInheritorFormsIfRequired(context, form, newFieldIds);
      if (newFieldIds != null && !newFieldIds.isEmpty()) {
        List<FieldMapping> fieldMappings = new ArrayList<>(newFieldIds.size());
        List<Boolean> isReservedRangeIdOK = new ArrayList<>(newFieldIds.size());
        List<Field> newFields = new ArrayList<>(newFieldIds.size());
        // The three lists stay parallel by index: field, its mapping and its reserved-range flag,
        // which is always true here.
        for (Integer fieldId : newFieldIds) {
          Field newField = form.getField(fieldId.intValue());
          newFields.add(newField);
          fieldMappings.add(newField.getFieldMap());
          isReservedRangeIdOK.add(true);
        }

        createFieldsOnInheritorForms(context, form, newFields, fieldMappings, getBooleanArray(isReservedRangeIdOK));
      }
    }
  }

  private void createOverlayOfInheritorFormsIfRequired(CallContext context, Form form, Set<Integer> newFieldIds) throws ARException {
    if (form.isOverlayPropertySet(2)) {
      boolean createOverlayForInheritorForm = false;
      for (int newFieldId : newFieldIds) {
        FieldImpl newField = (FieldImpl) form.getField(newFieldId);
        // One inheritable new field with overlay property 4 is enough to overlay all inheritor
        // forms.
        if (newField != null && newField.isInheritable() && newField.isOverlayPropertySet(4)) {
          createOverlayForInheritorForm = true;
          break;
        }
      }

      if (createOverlayForInheritorForm) {
        overlayService.createOverlayOfInheritorForms(context, form.getName());
      }
    }
  }


  protected void handleFieldOrVuiUpdateForImport(Form form, Form newForm, String changedBy, Date currentTime, boolean vuiOrField) {

    Map<Integer, ? extends MetadataDef> vuisOrFields = null;
    Map<Integer, ? extends MetadataDef> existingvuisOrFields = null;


    // True selects VUIs and false selects fields. Only new definitions get fresh last-changed
    // info.
    if (vuiOrField) {
      vuisOrFields = newForm.getUnmodifiableVuis();
      existingvuisOrFields = form.getUnmodifiableVuis();
    } else {
      vuisOrFields = newForm.getUnmodifiableFields();
      existingvuisOrFields = form.getUnmodifiableFields();
    }

    if (vuisOrFields != null) {
      Collection<? extends MetadataDef> vfs = vuisOrFields.values();

      for (MetadataDef vf : vfs) {
        MetadataServiceHelper.createAndSetChangeableAttributeHolder(vf, currentTime, changedBy, vf.getOwner());

        // If the existing form has no map, last-changed info is left as the holder set it.
        if (existingvuisOrFields != null) {
          if (!existingvuisOrFields.containsKey(vf.getId())) {
            updateLastChangedInfo(vf, changedBy, currentTime);
          } else {
            // Existing definitions keep their last changed info
            vf.setLastChangedBy(existingvuisOrFields.get(vf.getId()).getLastChangedBy());
            vf.setLastUpdateTime(existingvuisOrFields.get(vf.getId()).getLastUpdateTime());
          }
        }
      }
    }

  }

  private boolean isSupressLastViewException(Form newForm, FormSetCriteria criteria) {
    int newFormVUICount = 0;
    if (newForm.getVuis() != null) {
      newFormVUICount = newForm.getVuis().size();
    }

    // Suppressed when the caller sets at least one VUI.
    if (newFormVUICount >= 1 && criteria.shouldSetVuis()) {
      return true;
    }
    return false;
  }

  private boolean isMembersMatch(JoinForm oldForm, JoinForm newForm) {
    // Order matters: member A must match A and B must match B, so swapped members do not match.
    if (oldForm.getMemberAName().equals(newForm.getMemberAName())
        && oldForm.getMemberBName().equals(newForm.getMemberBName())) {
      return true;
    }
    return false;
  }

  private void fixJoinFormUpLinks(CallContext context, List<String> forms) throws ARException {
    // A linked map keeps insertion order, so the first failure still pending after all join forms
    // are processed is the one thrown.
    Map<String, ARException> problematicForms = new LinkedHashMap<String, ARException>();
    fixJoinFormUpLinksIgnoreException(context, forms, problematicForms);
    if (problematicForms.size() > 0) {
      throw problematicForms.values().iterator().next();
    }
  }

  private void fixJoinFormUpLinksIgnoreException(CallContext context, List<String> forms, Map<String, ARException> problematicForms) throws ARException {
    int originOverlayGrp = context.getOverlayGroup();
    List<String> newformList = new ArrayList<String>();
    for (String formName : forms) {
      List<String> joinUpLinks = repository.getJoinUpLinks(formName, -2);
      for (String joinForm : joinUpLinks) {
        Form joinFormObject = repository.getModifiableCopy(joinForm, -2);
        try {
          // The join form's own overlay group is needed while its base and vendor form info is
          // filled in. The finally block restores the caller's group even on failure.
          context.setOverlayGroup(joinFormObject.getOverlayGroupId());
          repository.setJoinFormWithBaseFormInfo((JoinForm) joinFormObject);
          repository.setJoinFormWithVendorFormInfo((JoinForm) joinFormObject);
        } finally {
          context.setOverlayGroup(originOverlayGrp);
        }

        try {

          repository.modifyTable(joinFormObject);
        } catch (ARException e) {
          problematicForms.put(joinForm, e);
          continue;
        }
        // A join form reached again through another path clears its earlier failure once its table
        // update succeeds.
        if (problematicForms.containsKey(joinForm)) {
          problematicForms.remove(joinForm);
        }

      }
      newformList.addAll(joinUpLinks);
    }
    if (newformList.size() > 0) {
      // Recursion walks upward through join forms built on join forms and stops when a level has
      // no up-links.
      fixJoinFormUpLinksIgnoreException(context, newformList, problematicForms);
    }
  }
	/**
	 * Applies only when overlay property bit 2 is set on the incoming form. An error 694 is raised
	 * if the base already holds a different non-empty value. Otherwise the overlay's value, which
	 * may be null, is copied onto the base form object fetched here. This method makes no save
	 * call.
	 */
	private void setWeightedRelevancyFieldsToBaseForm(Form form) throws ARException
	{
		int overlayProperty = form.getOverlayProperty();
		//if overlay instance is getting updated, set the weighted relevancy changes on base instance
		if (SMObjectPropertyMap.isOverlayPropertySet(overlayProperty, 2) ) {
			ObjectPropertyMap properties = form.getProperties();
			// With no properties on the incoming form, the base is left untouched.
			if (properties != null) {
				MiscPropertyName propertyName = new MiscPropertyName(60048,DataType.CHAR); //60048 - WeightedRelevancyFields
				Value value = properties.getProperty(propertyName);
				//fetch base form instance from the repository
				Form baseForm = this.repository.get(form.getId(), -2);
				if(baseForm != null){
					ObjectPropertyMap baseProperties = baseForm.getProperties();
					if(baseProperties != null){
						Value baseValue = baseProperties.getProperty(propertyName);
						//if base instance has different weightedRelevancyFields then set them to base form instance 
						if(!ObjectUtils.equals(baseValue,value)){
							//weightedRelevancyFields has been set on base, hence dont update base with value that was sent as part of overlay update. 
							if(((baseValue != null) && (baseValue.getStringValue().length() > 0))){
								throw new ARException(2,
										694,  
										"Weighted Field are set on the base schema, You cannot change it on overlay");
							}
							//weightedRelevancyFields has not been set, hence update base with value that was sent as part of overlay update.
							else{
								baseProperties.put(propertyName,value);
							}
						}
					}else{
						baseProperties = new ObjectPropertyMap();
						baseProperties.put(propertyName, value);
						baseForm.setProperties(baseProperties);
					}
				}
			}
		}
	}
	/**
	 * Sorts each workflow into the output collections. On rename (newFormName non-null), only the
	 * first occurrence of the old name is replaced, in the list returned by getFormList. A
	 * workflow that already names the new form is invalidated instead. On delete, nothing is ever
	 * added to the invalidation collections. tobeInvalidatedObjects may be null.
	 */
	private void getAffectedWorkflowRef(String origFormName, String newFormName, List<WorkflowDef> depWorkflow, List<WorkflowDef> tobeDeleted, List<WorkflowDef> tobeUpdated, Set<String> tobeInvalidated, List<WorkflowDef> tobeInvalidatedObjects)
			throws ARException {

		for (WorkflowDef workflow : depWorkflow) {
			List<String> formList = workflow.getFormList();
			// A null form list skips the workflow in both the rename and the delete paths, so it
			// is never deleted here.
			if (formList == null) // This workflow has no form names
				continue;

			if (newFormName != null) { //rename form
				int orgIndex = formList.indexOf(origFormName);
				if (orgIndex >= 0) {
					tobeUpdated.add(workflow);
					formList.set(orgIndex, newFormName);
				}
				else if (formList.contains(newFormName)) {
					tobeInvalidated.add(workflow.getName());
					if (tobeInvalidatedObjects != null) {
						tobeInvalidatedObjects.add(workflow);
					}
				}
			}
			else {
				boolean deleted = workflow.removeForm(origFormName);

				// Emptiness is tested on getFullFormList, not on getFormList. The workflow is
				// deleted when no form is left, and updated only if the removal actually changed
				// something.
				if (workflow.getFullFormList().isEmpty()) {
					tobeDeleted.add(workflow);
				}
				else if (deleted) {
					tobeUpdated.add(workflow);
				}
			}
		} 
	}

	/**
	 * Finds active links, filters, escalations and containers that depend on the form, then
	 * renames or deletes them. Every lookup and write switches the context's overlay group; the
	 * finally block restores the caller's group even when something throws.
	 */
	private void updateDependentWorkflowRef(CallContext context, String origFormName, String newFormName) throws ARException {
		List<WorkflowDef> dependent = new ArrayList<>();
		// When renaming, dependents are looked up by the new name, but getAffectedWorkflowRef
		// still looks for the old name inside each form list.
		String formName = newFormName == null ? origFormName : newFormName;
		int originalOverlayGroup = context.getOverlayGroup();
		List<WorkflowDef> actLinkTobeDeleted = new ArrayList<>();
		List<WorkflowDef> actLinkTobeUpdated = new ArrayList<>();
		Set<String> actLinksToBeInvalidated = new HashSet<>();
		try {
			// get active links
			context.setOverlayGroup(-2);
			List<MetadataDefLocator> wkflowLocators = this.activeLinkService.getActiveLinkLocators(context, formName, 0L, null);
			for (MetadataDefLocator locator : wkflowLocators) {
				context.setOverlayGroup(locator.getOverlayGroup());
				dependent.add(this.activeLinkService.getActiveLink(context, locator.getMetadataDefName(), null));
			}
			// A null objects list means reservations for these types are checked by name only.
			getAffectedWorkflowRef(origFormName, newFormName, dependent, actLinkTobeDeleted, actLinkTobeUpdated, actLinksToBeInvalidated, null);


			ActiveLinkSetCriteria actlinkSetCriteria = new ActiveLinkSetCriteria();
			actlinkSetCriteria.setParameter(ActiveLinkSetCriteria.ParameterIndex.WORKFLOW_CONNECT, true);

			// get filters
			dependent.clear();
			List<WorkflowDef> filterTobeDeleted = new ArrayList<>();
			List<WorkflowDef> filterTobeUpdated = new ArrayList<>();
			Set<String> filtersToBeInvalidated = new HashSet<>();
			context.setOverlayGroup(-2);
			wkflowLocators = this.filterService.getFilterLocators(context, formName, 0L, null);
			for (MetadataDefLocator locator : wkflowLocators) {
				context.setOverlayGroup(locator.getOverlayGroup());
				dependent.add(this.filterService.getFilter(context, locator.getMetadataDefName(), null)); 
			}
			getAffectedWorkflowRef(origFormName, newFormName, dependent, filterTobeDeleted, filterTobeUpdated, filtersToBeInvalidated, null);

			FilterSetCriteria filterSetCriteria = new FilterSetCriteria();
			filterSetCriteria.setParameter(FilterSetCriteria.ParameterIndex.WORKFLOW_CONNECT, true);

			// get escalation
			dependent.clear();
			List<WorkflowDef> escalationTobeDeleted = new ArrayList<>();
			List<WorkflowDef> escalationTobeUpdated = new ArrayList<>();
			Set<String> escalationsToBeInvalidated = new HashSet<>();
			context.setOverlayGroup(-2);
			wkflowLocators = this.escalationService.getEscalationLocators(context, formName, 0L, null);
			for (MetadataDefLocator locator : wkflowLocators) {
				context.setOverlayGroup(locator.getOverlayGroup());
				dependent.add(this.escalationService.getEscalation(context, locator.getMetadataDefName(), null)); 
			}
			getAffectedWorkflowRef(origFormName, newFormName, dependent, escalationTobeDeleted, escalationTobeUpdated, escalationsToBeInvalidated, null);

			EscalationSetCriteria escSetCriteria = new EscalationSetCriteria();
			escSetCriteria.setParameter(EscalationSetCriteria.ParameterIndex.WORKFLOW_CONNECT, true);

			// get char menu
			Set<String> menusToBeInvalidated = new HashSet<>();

			// Renames inside actions and menus happen only on rename. On a plain delete, the
			// invalidation sets stay empty and those blocks are skipped.
			if (newFormName != null) { //rename form
				actLinksToBeInvalidated.addAll(this.activeLinkService.renameFormInActlinkActions(origFormName, newFormName));
				filtersToBeInvalidated.addAll(this.filterService.renameFormInFilterActions(origFormName, newFormName));
				escalationsToBeInvalidated.addAll(this.escalationService.renameFormInEscalationActions(origFormName, newFormName));
				menusToBeInvalidated.addAll(this.menuService.renameFormInCharMenuQueryAndDD(origFormName, newFormName));
			}

			// update menus in cache
			if (!menusToBeInvalidated.isEmpty()) {
				// Cache invalidation runs under the caller's overlay group. The update and delete
				// loops below switch to each definition's own group.
				context.setOverlayGroup(originalOverlayGroup);
				verifyRippleObjectsReservation(menusToBeInvalidated, null, StructItemInfo.Type.CHAR_MENU, false,ModificationType.MODIFY);
				this.menuService.invalidateInCache(context, new ArrayList<>(menusToBeInvalidated));
			}

			// update active links
			if (!actLinksToBeInvalidated.isEmpty()) {
				context.setOverlayGroup(originalOverlayGroup);
				verifyRippleObjectsReservation(actLinksToBeInvalidated, null, StructItemInfo.Type.ACTIVE_LINK, false,ModificationType.MODIFY);
				this.activeLinkService.invalidateInCache(context, new ArrayList<>(actLinksToBeInvalidated));
			}
			for (WorkflowDef def : actLinkTobeUpdated) {
				context.setOverlayGroup(def.getOverlayGroupId());
				verifyRippleObjectReservation(def, def.getName(), StructItemInfo.Type.ACTIVE_LINK, false,ModificationType.MODIFY);
				this.activeLinkService.setActiveLink(context, (ActiveLink) def, actlinkSetCriteria);
			}
			// Deletes follow updates for each type. Only the listed error code is tolerated. Any
			// other failure stops the rest of this method, and nothing done before it is undone
			// here.
			for (WorkflowDef def : actLinkTobeDeleted) {
				try {
					context.setOverlayGroup(def.getOverlayGroupId());
					this.activeLinkService.deleteActiveLink(context, def.getName(), new DeleteOptions(0));
				}
				catch (ARException ex) {
					if(!ExceptionUtil.isExceptionIgnorable(ex, 346)){
						throw ex;
					}
				}
			}

			// update filters
			if (!filtersToBeInvalidated.isEmpty()) {
				context.setOverlayGroup(originalOverlayGroup);
				verifyRippleObjectsReservation(filtersToBeInvalidated, null, StructItemInfo.Type.FILTER, false,ModificationType.MODIFY);
				this.filterService.invalidateInCache(context, new ArrayList<>(filtersToBeInvalidated));
			}
			for (WorkflowDef def : filterTobeUpdated) {
				context.setOverlayGroup(def.getOverlayGroupId());
				verifyRippleObjectReservation(def, def.getName(), StructItemInfo.Type.FILTER, false,ModificationType.MODIFY);
				this.filterService.setFilter(context, (Filter) def, filterSetCriteria);
			}

			for (WorkflowDef def : filterTobeDeleted) {
				try {
					context.setOverlayGroup(def.getOverlayGroupId());
					this.filterService.deleteFilter(context, def.getName(), new DeleteOptions(0));
				}
				catch (ARException ex) {
					if(!ExceptionUtil.isExceptionIgnorable(ex, 323)){
						throw ex;
					}
				}
			}

			// update escalations
			if (!escalationsToBeInvalidated.isEmpty()) {
				context.setOverlayGroup(originalOverlayGroup);
				verifyRippleObjectsReservation(escalationsToBeInvalidated, null, StructItemInfo.Type.ESCALATION, false,ModificationType.MODIFY);
				this.escalationService.invalidateInCache(context, new ArrayList<>(escalationsToBeInvalidated));
			}
			for (WorkflowDef def : escalationTobeUpdated) {
				context.setOverlayGroup(def.getOverlayGroupId());
				verifyRippleObjectReservation(def, def.getName(), StructItemInfo.Type.ESCALATION, false, ModificationType.MODIFY);
				this.escalationService.setEscalation(context, (Escalation) def, escSetCriteria);
			}
			for (WorkflowDef def : escalationTobeDeleted) {
				try {
					context.setOverlayGroup(def.getOverlayGroupId());
					this.escalationService.deleteEscalation(context, def.getName(), new DeleteOptions(0));
				}
				catch (ARException ex) {
					if(!ExceptionUtil.isExceptionIgnorable(ex, 366)){
						throw ex;
					}
				}
			}

			// update containers
			dependent.clear();
			List<WorkflowDef> containerTobeDeleted = new ArrayList<>();
			List<WorkflowDef> containerTobeUpdated = new ArrayList<>();
			Set<String> containersToBeInvalidated = new HashSet<>();
			List<WorkflowDef> containerObjectsToBeInvalidated = new LinkedList<>();
			List<ContainerType> containerTypes = new ArrayList<>();
			containerTypes.add(ContainerType.FILTER_GUIDE);
			containerTypes.add(ContainerType.ACTIVELINK_GUIDE);
			containerTypes.add(ContainerType.WEBSERVICE);

			List<String> ownerForms = new ArrayList<>();
			ownerForms.add(formName);

			context.setOverlayGroup(-2);
			List<ContainerInfo> containerInfo = this.containerService.getContainerInfos(context, 0L, null, containerTypes, true, ownerForms, true, null);
			for (ContainerInfo info : containerInfo) {
				context.setOverlayGroup(info.getOverlayGroupId());
				dependent.add((WorkflowDef) this.containerService.getContainer(context, info.getName(), null)); 
			}

			// Unlike the other types, containers also collect the invalidated objects, so
			// reservations are verified against the objects rather than names.
			getAffectedWorkflowRef(origFormName, newFormName, dependent, containerTobeDeleted, containerTobeUpdated, containersToBeInvalidated, containerObjectsToBeInvalidated);

			if (!containersToBeInvalidated.isEmpty()) {
				context.setOverlayGroup(originalOverlayGroup);
				verifyRippleObjectsReservation(containersToBeInvalidated, containerObjectsToBeInvalidated, StructItemInfo.Type.CONTAINER, false, ModificationType.MODIFY);
				this.containerService.invalidateInCache(context, new ArrayList<>(containersToBeInvalidated));
			}
			// The container criteria are built only when there is something to update.
			if (!containerTobeUpdated.isEmpty()) {
				ContainerSetCriteria contSetCriteria = new ContainerSetCriteria();
				contSetCriteria.setParameter(ContainerSetCriteria.ParameterIndex.CONTAINER_OWNER, true);
				for (WorkflowDef def : containerTobeUpdated) {
					context.setOverlayGroup(def.getOverlayGroupId());
					verifyRippleObjectReservation(def, def.getName(), StructItemInfo.Type.CONTAINER, false, ModificationType.MODIFY);
					this.containerService.setContainer(context, def.getName(), (Container) def, contSetCriteria, true);
				}
			}
			for (WorkflowDef def : containerTobeDeleted) {
				try {
					context.setOverlayGroup(def.getOverlayGroupId());
					this.containerService.deleteContainer(context, def.getName(), new DeleteOptions(0));
				}
				catch (ARException ex) {
					if(!ExceptionUtil.isExceptionIgnorable(ex, 8804)){
						throw ex;
					}
				}
			}
		}
		finally {
			context.setOverlayGroup(originalOverlayGroup);
		}
	}
	/**
	 * When objects is non-null, objectNames is ignored entirely, so both collections must describe
	 * the same items.
	 */
	private void verifyRippleObjectsReservation(final Set<String> objectNames, final List<WorkflowDef> objects, final StructItemInfo.Type objStructItemType, final boolean directlyRippled,
			ModificationType modType) {
		if (objects != null) {
			for (final WorkflowDef object : objects) {
				verifyRippleObjectReservation(object, object.getName(), objStructItemType, directlyRippled, modType);
			}
		} else {
			for (final String objectName : objectNames) {
				verifyRippleObjectReservation(null, objectName, objStructItemType, directlyRippled, modType);
			}
		}
	}
	private void verifyRippleObjectReservation(final Object object, final String objectName, final StructItemInfo.Type objStructItemType,
			final boolean directlyRippled, ModificationType modType) {
		this.repository.getObjectVersionService().verifyRippleObjectReservation(object,objectName, objStructItemType.value(), directlyRippled, modType);
	}
	/**
	 * Removes what an overlay form added: its own fields, VUIs, indexes, shadow forms, table and
	 * metadata. A form without a parent overlay group is left alone.
	 */
	private void deleteOverlayFormAndReferences(final CallContext context, final Form form, final DeleteOptions deleteOptions,
			final Date currentTime, final String changedBy)
					throws ARException {

		final Integer parentOverlayGroup = form.getParentOverlayGroupId();
		if (parentOverlayGroup == null) {
			return;
		}

		// A TreeSet passes the custom field ids to deleteFields in ascending order.
		final SortedSet<Integer> customFieldsToRemove = new TreeSet<>();
		final Set<Field> overlayFieldsToRemove = new HashSet<>();
		final Set<Field> fieldToRemove = new HashSet<>();
		Collection<Field> fields = form.getUnmodifiableFields().values();
		final int formOverlayGroup = form.getOverlayGroupId();

		for (Field f : fields) {
			// Only fields in the form's own overlay group are removed. Inherited ones stay.
			if (f.getOverlayGroupId() != formOverlayGroup) {
				continue;
			}
			final int fieldId = f.getId();
			final int fieldOverlayProp = f.getOverlayProperty();
			// Bit 2 is tested before bit 4, so a field with both set is handled as an overlay
			// field.
			if (SMObjectPropertyMap.isOverlayPropertySet(fieldOverlayProp, 2)) {
				overlayFieldsToRemove.add(f);
				// fieldToRemove is the union of both kinds and is used only for the listener
				// notification.
				fieldToRemove.add(f);
			}
			else if (SMObjectPropertyMap.isOverlayPropertySet(fieldOverlayProp, 4)) {
				customFieldsToRemove.add(fieldId);
				fieldToRemove.add(f);
			}
		}

		final SortedSet<Integer> customVuisToRemove = new TreeSet<>();
		final List<Integer> overlayVuisToRemove = new ArrayList<>();

		Collection<Vui> vuis = form.getUnmodifiableVuis().values();

		for (Vui v : vuis) {
			// Same group filter and bit precedence as for fields.
			if (v.getOverlayGroupId() != formOverlayGroup) {
				continue;
			}
			final int vuiId = v.getId();
			final int vuiOverlayProp = v.getOverlayProperty();
			if (SMObjectPropertyMap.isOverlayPropertySet(vuiOverlayProp, 2)) {
				overlayVuisToRemove.add(vuiId);
			}
			else if (SMObjectPropertyMap.isOverlayPropertySet(vuiOverlayProp, 4)) {
				customVuisToRemove.add(vuiId);
			}
		}

		// delete the custom fields
		if (customFieldsToRemove.size() > 0) {
			DeleteOptions customFieldDeleteOptions = deleteOptions;
			if (deleteOptions.forceDelete() && !deleteOptions.overlayDelete()) {
				// Java binds ^ tighter than |, so this is (value ^ 2) | 1: bit 2 is flipped, then
				// bit 1 is set. For example, 2 becomes 1 and 6 becomes 5. This applies only when
				// forceDelete is set and overlayDelete is not; otherwise the caller's options are
				// passed through unchanged.
				customFieldDeleteOptions = new DeleteOptions(deleteOptions.getValue() ^ 2 | 1);
			}
			String formName = form.getName();
			try {
				deleteFields(context, formName, customFieldsToRemove, customFieldDeleteOptions);
			}
			catch (final ARException e)
			{
				// report error 8989 as 8997 with the form name
				int errorToConvert = 8989;
				StatusInfo updatedStatusInfo = new StatusInfo(2, 8997, formName);
				ExceptionUtil.convertARException(e, errorToConvert, updatedStatusInfo);
				throw e;
			}
		}
		// Audit fields are removed after the custom fields and before the overlay fields.
		deleteAssociatedAuditFieldsFromOverlayAuditForm(context,form);
		
		// delete the overlay fields
		if (overlayFieldsToRemove.size() > 0) {
			deleteOverlayFields(context, form, overlayFieldsToRemove, currentTime, changedBy, deleteOptions);
		}

		// Notification for the field deletion.
		if (this.formServiceListenerRegistrar != null && fieldToRemove.size() > 0) {
			this.formServiceListenerRegistrar.afterDeleteFields(context, form.getName(), fieldToRemove);
		}

		// Delete VUIs
		if (customVuisToRemove.size() > 0) {
			String formName = form.getName();
			for (Integer vid : customVuisToRemove) {
				deleteVui(context, formName, vid);
			}
		}

		for (Integer vuiId : overlayVuisToRemove) {
			deleteOverlayVui(form, vuiId, currentTime, changedBy);
		}

		// Indexes, shadow forms and the table are removed before the metadata, so a metadata
		// failure leaves these already deleted.
		this.repository.deleteOverlayIndexesAndRecreateParentIndexes(form);
		deleteShadowForm(form);
		this.repository.deleteSTable(form);
		try{
			this.repository.deleteMetadataOnly(form.getName());
		}catch(ARException e){
			Set<StatusInfo> status = e.getLastStatus();
			// Only a failure whose single status is 303 is swallowed. Any other status, or 303
			// together with other statuses, is rethrown.
			if(status.size()==1 && status.iterator().next().getMessageNum() == 303){
				// error 303 as the only status is ignored
			}else{
				throw e;
			}

		}
	}
	/**
	 * Failures deleting the audit or archive destination are logged, not thrown, so form deletion
	 * continues. Only a MainFormAuditInfo audit or an ArchiveSourceDef archive is considered.
	 */
	private void deleteShadowForm(Form form) {
		AuditInfo auditInfo = form.getAuditInfo();
		if (auditInfo != null && auditInfo instanceof MainFormAuditInfo) {
			MainFormAuditInfo mainFormAuditInfo = (MainFormAuditInfo) auditInfo;
			String auditFormName = mainFormAuditInfo.getAuditDest();

			try {
				this.repository.deleteMetadataOnly(auditFormName);
			} catch (ARException e) {
				LOGGER.warn("Unable to delete audit form {}",auditFormName, e);
			}
		}
		ArchiveInfo archiveInfo = form.getArchiveInfo();
		if (archiveInfo != null && archiveInfo instanceof ArchiveSourceDef) {
			ArchiveSourceDef archiveSourceDef = (ArchiveSourceDef) archiveInfo;
			String archiveFormName = archiveSourceDef.getArchiveDest();
			try {
				this.repository.deleteMetadataOnly(archiveFormName);
			} catch (ARException e) {
				LOGGER.warn("Unable to delete archive form {}", archiveFormName, e);
			}
		}
	}

    /**
     * The overlay form's audit map is passed as the old map and the base form's map as the new
     * one. The audit destination is taken from the base form only.
     */
    void deleteAssociatedAuditFieldsFromOverlayAuditForm(
            CallContext context, Form form){

        try{
            Map<String,Set<AssociatedAuditFieldInfo>> oldAuditMap  = null;
            Map<String,Set<AssociatedAuditFieldInfo>> newAuditMap  = null;
            String auditFormName= null;
            AuditInfo baseAuditInfo = null;
            AuditInfo overlayAuditInfo = null;

            int parentGroup = form.getParentOverlayGroupId();
            Form baseForm = repository.get(form.getName(),parentGroup);
            baseAuditInfo = baseForm.getAuditInfo();
            overlayAuditInfo = form.getAuditInfo();

            if(overlayAuditInfo instanceof MainFormAuditInfo){
                MainFormAuditInfo oldAuditInfo = (MainFormAuditInfo)overlayAuditInfo;
                oldAuditMap = oldAuditInfo.getAssociatedAuditFieldsByAssociationGuid();
            }
            if(baseAuditInfo instanceof MainFormAuditInfo){
                MainFormAuditInfo newAuditInfo = (MainFormAuditInfo)baseAuditInfo;
                newAuditMap = newAuditInfo.getAssociatedAuditFieldsByAssociationGuid();
                auditFormName = newAuditInfo.getAuditDest();
            }
            Map<String,Set<AssociatedAuditFieldInfo>>deletedAssociatedFields= new HashMap<String,Set<AssociatedAuditFieldInfo>>();
            checkForAssociationChanges(oldAuditMap,newAuditMap,deletedAssociatedFields);
            Set<Integer> deletedAssociationFieldIds = new HashSet<Integer>();
            createDeletedAssociationsList(deletedAssociatedFields, deletedAssociationFieldIds);
            //delete only if the associated audit fields have been deleted
            if(!StringUtils.isBlank(auditFormName) &&
                    !deletedAssociationFieldIds.isEmpty()) {
                // Nothing is deleted unless the base form names an audit form, at least one
                // association field was dropped, and that audit form exists.
                if(isExist(auditFormName)) {
                    // The catch is outside this loop, so the first failing delete skips the
                    // remaining ids. The error is only logged; it is never rethrown to the caller.
                    for (Integer deletedAssociationFieldId : deletedAssociationFieldIds)
                        deleteField(context, auditFormName, deletedAssociationFieldId, new DeleteOptions(1));
                }
            }
        }
        catch(ARException e){
            LOGGER.error("Error while deleting associated audit overlay fields from audit form",e);
        }
    }

    @Override
    public void deleteForm(CallContext context, String formName,DeleteOptions deleteOptions) throws ARException {
       deleteForm(context,formName,deleteOptions,null);
    }

    @Override
    public void deleteForm(CallContext context, String formName,DeleteOptions deleteOptions,Form form) throws ARException {

        FormServiceImpl.this.authorizationHelper.deleteFormPreprocess(context, formName);
        LOGGER.info(new StringBuilder("deleting form ").append(formName).toString());

        this.validationHandler.validateDeleteForm(context, formName, deleteOptions);

        // A caller that already holds the form can pass it in to avoid fetching it again in the
        // context's overlay group.
        if (form == null)
            form = repository.getFormWithDisplayProperties(formName,context.getOverlayGroup());

        Date currentTime = new Date();
        String changedBy = context.getUser();


        // The listener is notified before any cleanup or deletion starts and again after it
        // finishes. A missing registrar simply skips both calls.
        if(this.formServiceListenerRegistrar != null)
            this.formServiceListenerRegistrar.beforeDeleteForm(context, formName, deleteOptions.getValue());

        // Shadow-form references are cleaned for both kinds of delete, before the overlay-property
        // check decides how the form is removed.
        cleanupShadowFormRef(form,changedBy,currentTime);

        if(form.isOverlayPropertySet(2)){
            handleFieldInheritanceOnDeletingForm(context,form,changedBy,currentTime);
            deleteOverlayFormAndReferences(context,form,deleteOptions,currentTime,changedBy);
        }else{
            // if this is regular form, need to check if it can be deleted
            if(form.getFormType()==Form.FormType.REGULAR && 
                    !deleteOptions.forceDelete() && !deleteOptions.dataDelete()) {
                // Only whether any entry exists matters here. A single returned entry is enough to
                // refuse the delete with status 315, unless forceDelete or dataDelete is set.
                List<Entry> entry = 
                    entryRepository.getEntries(context,
                                               formName, null,
                                               Collections.singletonList(Integer.valueOf(1)), 
                                               null, 0, 1, null);
                if(entry != null && entry.size() > 0)                    
                    throw new ARException(2,315,formName);
            }

            // find all deponents and delete them if necessary
            Set<String> depForms = new LinkedHashSet<String>();
            repository.getJoinUpLinks(formName, depForms,false,-2);
            // The join lookup can return the form being deleted, which must not be deleted again
            // as its own dependent.
            depForms.remove(formName); // remove itself
            // Without forceDelete this fails before anything has been deleted. The message lists
            // every dependent, each followed by a space.
            if(depForms.size()>0 && !deleteOptions.forceDelete() ) {
                StringBuilder sb = new StringBuilder(new StringBuilder("form ")
                        .append(formName)
                        .append(" has dependent form ").toString());
                for(String f: depForms)
                    sb.append(new StringBuilder(String.valueOf(f)).append(" ").toString());
                throw new ARException(2,276,sb.toString());
            }
            int originalOverlayGroupInContext=context.getOverlayGroup();


            try {
                // Dependents are deleted with the context in overlay group -2. The three-argument
                // overload passes a null form, so each dependent is fetched again under this
                // group. The caller's group is restored in finally.
                context.setOverlayGroup(-2);

                for(String f: depForms) {
                    try{
                        deleteForm(context,f,deleteOptions);
                    } catch(ARException ex) {
                        SortedSet<StatusInfo> status = ex.getLastStatus();
                        // Only status 303 as the first status is ignored, because a dependent may
                        // already be gone by this point, for example removed while an earlier
                        // dependent was deleted. Any other failure propagates and stops the
                        // remaining deletions.
                        if(status!=null && status.size()>0 &&
                                status.first().getMessageNum()==303)
                            continue; // if cannot find form, ignore it
                        throw ex;
                    }
                }
            }  finally {
                context.setOverlayGroup(originalOverlayGroupInContext);
            }
            if(form.isOverlayPropertySet(1)) { // get all overlays
                int[] overlayGroups = repository.getObjectOverlayGroups(form.getId());
                final DeleteOptions overlayDeleteOption = new DeleteOptions(deleteOptions.getValue()|
                                        0x10);

                // This thread-local flag stays set for the whole loop and is cleared in finally,
                // so a failing overlay delete cannot leave later calls on this thread skipping
                // overlay restrictions.
                ThreadLocalStorage.setSkipOverlayRestrictions(true);
                try  {
                    // Index 0 of the returned groups is skipped; each remaining group gets its own
                    // recursive delete, with the context switched to that group and 0x10 added to
                    // the caller's options.
                    for(int i=1;i<overlayGroups.length;i++) {
                        context.setOverlayGroup(overlayGroups[i]);
                        deleteForm(context,formName, overlayDeleteOption,null);
                    }
                } finally {
                    context.setOverlayGroup(originalOverlayGroupInContext);
                    ThreadLocalStorage.setSkipOverlayRestrictions(false);
                }
            }

            updateDependentWorkflowRef(context, formName, null);
            cleanupAssociations(context,formName);
            handleFieldInheritanceOnDeletingForm(context,form,changedBy,currentTime);
            // The in-memory form fetched before deletion is still used after this call for
            // container cleanup and for the after-delete listener.
            repository.delete(formName);
            if (!context.isBundleUndeploymentCall())
                containerService.cleanUpReferences(context, form);
        }

        if(this.formServiceListenerRegistrar != null)
            this.formServiceListenerRegistrar.afterDeleteForm(context, form);
    }


    void handleFieldInheritanceOnDeletingForm(CallContext context, Form form, String changedBy, Date currentTime)
            throws ARException {
        //If this form inheriting the fields from any source forms than this "inheritor form" should be removed from
        //"fieldInheritorForms" of source forms.
        if((form.isInheritingFieldsFromOtherForms())){
            //We got to remove this inheritor form from the inheritor forms list of each source form.
            if(!form.isOverlayPropertySet(2)){
                for(String sourceFormName: form.getSourceFormNames()){
                    removeFormFromInheritorFormListOfSourceForm(context,form.getName(),
                            form.getOverlayGroupId(), sourceFormName,changedBy, currentTime);
                }

            }
        }
        //Suppose, this forms's one or more fields are inherited by other forms(fields)(in other words this form being source of
        //field inheritance for other forms).
        //We need to remove the fields of this main form from any inheritor forms, as well.
        if(((FormImpl)form).isFieldInheritedByOtherForms()){
            String sourceFormName = form.getName();
            if(!form.isOverlayPropertySet(2)){

                //remove this form from the source form list of each inheritor form
                int originalOverlayGroup = context.getOverlayGroup();
                for(FormLocator inheritorFormLocaotr: ((FormImpl)form).getInheritorForms()){
                    // The lookup happens outside the try block, so a failure here propagates
                    // before the context group is changed.
                    FormImpl inheritorForm = getInheritorForm(context, inheritorFormLocaotr, true);

                    try{
                        //remove source form from its source form list.
                        inheritorForm.getFieldInheritanceSourceForms().remove(sourceFormName);
                        FormSetCriteria setCriteria = new FormSetCriteria();
                        setCriteria.setParameter(FormSetCriteria.ParameterIndex.INHERITANCE_INFO, true);

                        int formOverlayGroupId = inheritorForm.getOverlayGroupId();
                        // setForm runs in the inheritor's own overlay group, so the change lands
                        // on that inheritor. The caller's group is restored in finally after every
                        // inheritor.
                        context.setOverlayGroup(formOverlayGroupId);

                        //do a setForm operation on inheritor form to remove it from source form list.
                        this.setForm(context, inheritorForm,setCriteria);
                    }finally {
                        context.setOverlayGroup(originalOverlayGroup);
                    }
                }
            }else{
                //step 1: find the fields in the form which are actually used as inheritor fields
                // If this is a custom overlay field which is inheritor field then we have to just remove its
                //source form information.
                // If this is an overlay field and is used as inheritor field, then this field
                // should be deleted from its inheritor forms.
                SortedSet<Integer> overlayFields = new TreeSet<Integer>();
                SortedSet<Integer> customFields = new TreeSet<Integer>();
                // Local fields are split by overlay property 2. Only customFields is consulted
                // below: matching inheritor fields in it just lose their source reference, and the
                // rest are deleted.
                for(Field sourceField: ((FormImpl)form).getLocalFields().values()){
                    int fieldId = sourceField.getId();
                    if(sourceField.isOverlayPropertySet(2)){
                        overlayFields.add(fieldId);
                    }else{
                        customFields.add(fieldId);
                    }
                }
                //delete fields from inheritor forms
                int originalOverlayGroup = context.getOverlayGroup();
                for(FormLocator inheritorFormLocator: ((FormImpl)form).getInheritorForms()){
                    try{

                        FormImpl inheritorForm = getInheritorForm(context,
                                inheritorFormLocator, true);
                        if(inheritorForm.isOverlayPropertySet(2)){
                            SortedSet<Integer> toDeleteOverlayFields = new TreeSet<Integer>();
                            for(Field field: inheritorForm.getLocalFields().values()){
                                if(sourceFormName.equals(field.getSourceSchemaName())){
                                    if(customFields.contains(field.getId())){
                                        //this is custom field so just remove its source form reference.
                                        ((FieldImpl) field).setSourceSchemaName(null);
                                    }else{
                                        toDeleteOverlayFields.add(field.getId());
                                    }
                                }
                            }
                            // The inheritor's metadata, including any cleared source references,
                            // is saved before its fields are deleted.
                            inheritorForm.setLastUpdateTime(currentTime);
                            inheritorForm.setLastChangedBy(changedBy);
                            //save this inheritor form
                            repository.updateMetadataOnly(inheritorForm);

                            //now delete the fields from the inheritor form
                            deleteFields(context,inheritorFormLocator.getFormName(),toDeleteOverlayFields,
                                    new DeleteOptions(32),true);
                        }else if(inheritorForm.isOverlayPropertySet(4)){
                            for(Field field: inheritorForm.getLocalFields().values()){
                                if (sourceFormName.equals(field.getSourceSchemaName()) &&
                                        customFields.contains(field.getId())) {
                                    ((FieldImpl) field).setSourceSchemaName(null);
                                }
                            }
                            inheritorForm.setLastUpdateTime(currentTime);
                            inheritorForm.setLastChangedBy(changedBy);
                            //save this inheritor form
                            repository.updateMetadataOnly(inheritorForm);
                        }
                    }finally{
                        context.setOverlayGroup(originalOverlayGroup);
                    }
                }

            }//end else
        }
    }

    @Override
    public FormImpl getInheritorForm(CallContext context,FormLocator inheritorFormLocator, boolean modifiable)
            throws ARException{
        FormImpl inheritorForm = null;
        String inheritorFormName = inheritorFormLocator.getFormName();
        try{
            // modifiable=true fetches through getFormWithDisplayProperties, because callers change
            // the returned form and save it.
            if(modifiable)
                inheritorForm = (FormImpl)repository.getFormWithDisplayProperties(inheritorFormName);
            else
                inheritorForm = (FormImpl)repository.get(inheritorFormName);

        }catch(ARException ex){
            // Only status 303 triggers the retry. The second lookup uses the full locator, in the
            // locator's own overlay group. Any other error is rethrown unchanged.
            if(ExceptionUtil.isExceptionIgnorable(ex,303)){
                //try to search for complete overlay-custom form path
                int inheritorFormOverlayGroup = inheritorFormLocator.getOverlayGroup();

                int originalOverlayGroup = context.getOverlayGroup();
                try{
                    context.setOverlayGroup(inheritorFormOverlayGroup);
                    if(modifiable)
                        inheritorForm = (FormImpl)repository.getFormWithDisplayProperties(
                                inheritorFormLocator);
                    else
                        inheritorForm = (FormImpl)repository.get(inheritorFormLocator);
                }finally{
                    context.setOverlayGroup(originalOverlayGroup);
                }
            }else{
                throw ex;
            }

        }
        return inheritorForm;
    }

    private void removeFormFromInheritorFormListOfSourceForm(CallContext context,
                                                             String inheritorFormName, int inheritorFormOverlayGroup,
                                                             String sourceFormName,
                                                             String changedBy, Date currentTime)
            throws ARException{

        int originalOverlayGroup = context.getOverlayGroup();
        try{
            FormImpl sourceForm = (FormImpl)repository.getFormWithDisplayProperties(sourceFormName,
                    -2);
            // The context is switched to the source form's group only when it differs, and the
            // caller's group is always restored in finally. The inheritor locator uses the group
            // passed in, not the context's.
            if(sourceForm.getOverlayGroupId() != originalOverlayGroup){
                context.setOverlayGroup(sourceForm.getOverlayGroupId());
            }
            sourceForm.removeFieldInheritorForm(new FormLocatorImpl(inheritorFormName,inheritorFormOverlayGroup));
            sourceForm.setLastUpdateTime(currentTime);
            sourceForm.setLastChangedBy(changedBy);

            repository.updateMetadataOnly(sourceForm);

        }finally{
            context.setOverlayGroup(originalOverlayGroup);
        }

    }

    /**
     * Unlike the remove variant, the inheritor is recorded with the caller's context overlay
     * group. Callers must therefore set the context to the inheritor's group before calling.
     */
    private void addOrUpdateFormToInheritorFormListOfSourceForm(CallContext context,
                                                                String sourceFormName,
                                                                String inheritorFormName,
                                                                FieldInheritanceInfo inheritanceInfo,
                                                                String changedBy,
                                                                Date currentTime)
            throws ARException{
        int originalOverlayGroup = context.getOverlayGroup();
        try{
            FormImpl sourceForm = (FormImpl)repository.getFormWithDisplayProperties(sourceFormName,
                    -2);
            // The source form is read across groups (-2). The context is switched to the source's
            // own group so the update is written there, then restored in finally.
            if(sourceForm.getOverlayGroupId() != originalOverlayGroup){
                context.setOverlayGroup(sourceForm.getOverlayGroupId());
            }
            sourceForm.addFieldInheritorForm(new FormLocatorImpl(inheritorFormName,
                            originalOverlayGroup),
                        inheritanceInfo);
            sourceForm.setLastUpdateTime(currentTime);
            sourceForm.setLastChangedBy(changedBy);

            repository.updateMetadataOnly(sourceForm);
        }finally{
            context.setOverlayGroup(originalOverlayGroup);
        }
    }

    @Override
    public Vui getVui(CallContext context, String formName, int vuiId) throws ARException {
        return this.getVui(context,formName, vuiId, null);
    }

    @Override
    public Vui getVui(CallContext context, String formName, int vuiId, VuiGetCriteria criteria) throws ARException {
        this.authorizationHelper.getVuisPreProcess(context, formName);
        this.validationHandler.validateGetVui(context, formName, vuiId);
        Form form = null;
        // When the property list is not wanted, a modifiable copy is fetched instead of the form
        // with display properties.
        if(criteria != null && criteria.shouldGetPropertyList()==false)
            form = repository.getModifiableCopy(formName);
        else
            form = repository.getFormWithDisplayProperties(formName);
        // Placeholder forms are reported as status 303, the same status used when a form cannot be
        // found.
        if(form.getFormType() == Form.FormType.PLACEHOLDER)
            throw new ARException(2, 303, formName);
        // get the form that holds the requested view
        form = repository.getFormContainsVui(form, vuiId);
        Vui vui = null;
        if(form != null) // we find one
                vui = form.getVui(vuiId);
        if(vui == null)
            throw new ARException(2,388,
                                new StringBuilder(String.valueOf(formName)).append(" : ").append(vuiId).toString());

        //Need to update the Changed Field List of Overlay for this Vui Instance
        ((VuiImpl)vui).updateOverlayChangedFieldListProperty();

        return this.criteriaHandler.applyGetCriteria(context,vui, criteria);
    }

    @Override
    public List<Vui> getVuis(CallContext context, String formName, int changedSince,
                             List<Integer> vuiIds) throws ARException {
        return getVuis(context,formName, changedSince, vuiIds, null);
    }

    @Override
    public List<Vui> getVuis(CallContext context, String formName, int changedSince,
                             List<Integer> vuiIds,
                             VuiGetMultiCriteria criteria) throws ARException {
        this.authorizationHelper.getVuisPreProcess(context, formName);
        List<Integer> listVuiIds = null;
        //Let's get the List of VUI Ids based on changedSince
        listVuiIds = getVuiIds(context,formName, changedSince);

        if (vuiIds != null && vuiIds.size() > 0) {
            //retain only common
            vuiIds.retainAll(listVuiIds);

        } else {
            //Need to get all VUIs as per criteria given
            vuiIds = new ArrayList<Integer>(listVuiIds);

            // Returning here is required. An empty id list passed to the private getVuis means "no
            // ids given" there and would return every view.
            if (vuiIds.size() == 0)
                return new ArrayList<Vui>();
        }
        return getVuis(context,formName, vuiIds, criteria);
    }

    @Override
    public List<Integer> getVuiIds(CallContext context, String formName,
                                   int changedSince, ObjectPropertyMap objProp)
            throws ARException {

        List<Vui> formVuis = this.getVuis(context,formName, changedSince, null);

        List<Integer> outputList = new ArrayList<Integer>(formVuis.size());
        for (Vui vui: formVuis) {
            ObjectPropertyMap viewSMOProp = vui.getServerManagedProperties();
            ObjectPropertyMap viewOProp = vui.getProperties();
            ObjectPropertyMap propSearchMap = new ObjectPropertyMap();

            // Regular properties are added after server-managed ones, so on a shared key the
            // regular value wins.
            if ((viewSMOProp != null) && (!viewSMOProp.isEmpty())) {
                propSearchMap.putAll(viewSMOProp);
            }
            if ((viewOProp != null) && (!viewOProp.isEmpty())) {
                propSearchMap.putAll(viewOProp);
            }
            if(propSearchMap != null && propSearchMap.containsAll(objProp))
                outputList.add(vui.getId());
        }

        return outputList;
    }


    private List<Vui> getVuis(CallContext context, String formName, List<Integer> vuiIds,
                              VuiGetMultiCriteria criteria) throws ARException {
        this.authorizationHelper.getVuisPreProcess(context, formName);
        List<Vui> outputList = new ArrayList<Vui>();
        Form form = null;

        if(criteria != null && criteria.shouldGetPropertyList()==false)
            form = repository.getModifiableCopy(formName);
        else
            form = repository.getFormWithDisplayProperties(formName);
        if(form.getFormType() == Form.FormType.PLACEHOLDER)
            throw new ARException(2, 303, formName);
        Map<Integer, Vui> vuis = form.getUnmodifiableVuis();
        if(vuiIds == null || vuiIds.size() == 0) { // no vuiId specified
            Iterator<Vui> it = vuis.values().iterator();
            while(it.hasNext()){
                Vui v = it.next();
                //Apply all criteria only on return data.
                outputList.add(this.criteriaHandler.applyGetMultiCriteria(context, v, criteria));
            }
        } else {
            // Unknown ids are logged at debug level and skipped, so the result can be shorter than
            // the request. Results follow the order of the requested ids.
            for(int vid: vuiIds) {
                Vui v = vuis.get(vid);
                if(v != null) {
                    //Apply all criteria only on return data.
                    outputList.add(this.criteriaHandler.applyGetMultiCriteria(context, v, criteria));
                } else {
                    LOGGER.debug(new StringBuilder("on form ").append(formName).append(" cannot find the requsted vui ").append(vid).toString());
                }
            }
        }
        return outputList;
    }

    @Override
    public List<Integer> getVuiIds(CallContext context, String formName, int changedSince) throws ARException {
        validationHandler.validateGetVuiIds(context,formName, changedSince);
        this.authorizationHelper.getVuisPreProcess(context, formName);
        List<Integer> outputList = new ArrayList<Integer>();


        Map<Integer, Vui> vuis = repository.get(formName).getUnmodifiableVuis();
        if(vuis!= null) {
            Set<Integer> keyset = vuis.keySet();

            // changedSince is in seconds, so compare it with the
            // last update time converted to seconds.
            if (changedSince != 0) {
                for(int id: keyset) {
                    Vui v = vuis.get(id);
                    // Milliseconds are truncated to seconds and compared strictly. With
                    // changedSince 1000, a view updated at 1000999 ms counts as 1000 and is left
                    // out; one updated at 1001000 ms is kept.
                    if(v.getLastUpdateTime().getTime()/1000 > changedSince)
                        outputList.add(v.getId());
                }

            } else {
                // Zero means no time filter, so every view id is returned in the map's key order.
                outputList.addAll(keyset);
            }

        }
        return outputList;
    }

    // Update the next field id information for this form in all other overlay groups
    private void propagateNextFieldIdToOtherOverlays(Form thisForm, Date currentTime, String changedBy) throws ARException {
        int overlayProp = thisForm.getOverlayProperty();

        // Only forms with overlay property 1 or 2 have copies in other groups that need the next
        // field id.
        if(!SMObjectPropertyMap.isOverlayPropertySet(overlayProp, 1) &&
                !SMObjectPropertyMap.isOverlayPropertySet(overlayProp, 2))
            return;

        FormSetCriteria criteria = new FormSetCriteria();
        // The criteria limit modifyDef to the next field id, so no other definition data is copied
        // across groups.
        criteria.setParameter(FormSetCriteria.ParameterIndex.NEXT_FIELD_ID, true);
        int thisOverlayGroup = thisForm.getOverlayGroupId();
        int formId = thisForm.getId();
        int[] overlayGroups = repository.getObjectOverlayGroups(formId);

        for(int overlayGroup: overlayGroups) {
            // The form's own group is skipped; every other group's copy is fetched by form id and
            // saved metadata-only.
            if(overlayGroup == thisOverlayGroup) continue;
            Form formToChange =
                    repository.getFormWithDisplayProperties(formId,
                            overlayGroup);
            formToChange.modifyDef(thisForm, criteria);
            formToChange.setLastUpdateTime(currentTime);
            formToChange.setLastChangedBy(changedBy);
            repository.updateMetadataOnly(formToChange);
        }
    }

    /**
     * Creates the view definition for a form in the AR System.<br>
     * This method also validates the metadata before creation of Vui field(s).
     *
     * @param context
     *            The CallContext class controls all aspects of an API call or
     *            web request including the current user, the SSL user, API
     *            call/web request history and status
     * @param formName
     *            Name of the form
     * @param vui
     *            View definition structure to be created
     * @return id of created view definition
     * @throws ARException
     */
    @Override
    public int createVui(CallContext context, final String formName, Vui vui) throws ARException {
        // Authorization runs before the form is loaded, so a caller without access never reaches
        // the repository or the validation below.
        authorizationHelper.vuiPreprocess(context, formName);

        boolean updatedNextFieldId = false;
        Form form = repository.getFormWithDisplayProperties(formName);
        int vuiId = vui.getId();

        // An id of 0 means no id was given, so the form's next unique field id is used. Any other
        // id must be unused across the base form and all of its overlays, or error 389 is thrown.
        if (vui.getId() == 0) {
            // assign vid
            // At entry point, vid not specified, so set 'not set' Unique Vui ID for the overlaid or base form
            vuiId = form.getNextUniqueFieldId();
        }
        else {
            // check if the specified vid not already used...if it is, then throw an exception
            Form formWithOverlays = repository.get(form.getId());
            if (!((FormImpl) form).isUniqueFieldVuiIdAcrossBaseAndOverlays(vuiId, formWithOverlays.getOverlayObjects()))
                throw new ARException(2, 389,
                        ARMessageFormatter.createFormAndIdErrMsg(form.getName(), vuiId));
        }

        // re-update the vui to match the unique vui id
        vui.setId(vuiId);
        // This is set on both branches above, so the next field id is always propagated to the
        // other overlays after the save.
        updatedNextFieldId = true;
        // Validation runs after the id is final, so the view it checks carries the id that will be
        // stored.
        validationHandler.validateCreateVui(context, formName, vui);

        if (formServiceListenerRegistrar != null) {
            formServiceListenerRegistrar.beforeCreateVui(context, form, vui);
        }

        // With no existing view and no criteria, only the first case in
        // processVuiOverlayChangedField can apply. It may drop display properties from the new
        // view. The returned list is not used here.
        processVuiOverlayChangedField(context, form, vui, null, null);

        Date currentTime = new Date();
        String changedBy = context.getUser();
        updateLastChangedInfo(vui, changedBy, currentTime);
        ((VuiImpl) vui).setVuiWithDispProps(true);
        form.addVui(vui);

        VuiFieldDisplayPropertyMap fieldDispProps = vui.getFieldDisplayProperties();
        // Set lastUpdateTime and lastChangedBy for Fields which modified as a part of creating Vui
        if (fieldDispProps != null) {
            // Ids are collected and removed after the loop so the key set is not changed while it
            // is being iterated.
            List<Integer> removeDispPropertyForFields = new ArrayList<Integer>();
            for (Iterator<Integer> it = fieldDispProps.keySet().iterator(); it.hasNext();) {
                Integer fieldId = it.next();
                if (fieldId != null) {
                    Field field = form.getField(fieldId);
                    if (field != null) {
                        field.setLastUpdateTime(currentTime);
                        field.setLastChangedBy(changedBy);
                    }
                    else {
                        // remove display properties for a field if field does not exist.
                        removeDispPropertyForFields.add(fieldId);
                        // A display property for a field the form lacks is dropped with a status
                        // of type 1, code 9054, added to the context, shaped as "formName :
                        // <fieldId>". The view is still created.
                        StatusInfo statusInfo = new StatusInfo(
                                1, 9054, formName + " : <" + fieldId
                                        + ">");
                        context.addMessage(statusInfo);
                    }
                }
            }
            if (removeDispPropertyForFields.size() > 0) {
                for (Integer fieldId : removeDispPropertyForFields) {
                    vui.removeFieldDisplayProp(fieldId);
                }
            }
        }

        form.setLastUpdateTime(currentTime);
        form.setLastChangedBy(changedBy);

        repository.updateMetadataOnly(form);

        if (updatedNextFieldId) {
            propagateNextFieldIdToOtherOverlays(form, currentTime, changedBy);
        }

        if (formServiceListenerRegistrar != null) {
            formServiceListenerRegistrar.afterCreateVui(context, form, vui);
        }

        if ((formServiceListenerRegistrar != null) && (fieldDispProps != null)) {
            // One bit is set at each parameter's index. Indices i and j give (1 << i) | (1 << j),
            // so listeners are told that only the display instance parts of each field changed.
            int mask = ((1 << FieldSetCriteria.ParameterIndex.DISPLAY_INSTANCE_LIST.getIndex()) | (1 << FieldSetCriteria.ParameterIndex.DISPLAY_INSTANCE_BIT0
                    .getIndex()));
            FieldSetCriteria fieldCriteria = new FieldSetCriteria(mask);
            // This runs after the removals above, so only ids of fields that were found remain.
            for (int fieldId : fieldDispProps.keySet()) {
                Field field = form.getField(fieldId);
                if (field != null) {
                    formServiceListenerRegistrar.afterSetField(context, form, field, fieldCriteria);
                }
            }
        }
        return vui.getId();
    }

    /**
     * Set a view definition for a form structure
     *
     * @param context
     *            The CallContext class controls all aspects of an API call or
     *            web request including the current user, the SSL user, API
     *            call/web request history and status
     * @param formName
     *            Form name
     * @param newVui
     *            View definition metadata
     * @param criteria
     *            Information that identifies a view within metadata whose
     *            properties you want to change
     * @throws ARException
     */
    @Override
    public void setVui(CallContext context, final String formName, final Vui newVui, VuiSetCriteria criteria)
            throws ARException {
        authorizationHelper.vuiPreprocess(context, formName);
        Form form = repository.getFormWithDisplayProperties(formName);
        // The cached view is changed in place by modifyDef below. newVui only supplies the new
        // values.
        Vui vui = form.getVui(newVui.getId());

        validationHandler.validateSetVui(context, form, newVui, criteria);

        if (formServiceListenerRegistrar != null) {
            formServiceListenerRegistrar.beforeSetVui(context, form, vui);
        }

        // Track Field Display Property Map
        Set<Integer> removedFieldIds = null;
        // Fields dropped from the display property list are the existing keys minus the new keys.
        // Existing {1, 2, 3} and new {2, 3, 4} give {1}. This is computed before
        // processVuiOverlayChangedField edits the new map.
        if (criteria.shouldSetFieldDisplayPropertyList()) {
            VuiFieldDisplayPropertyMap newFieldDispProps = newVui.getFieldDisplayProperties();
            VuiFieldDisplayPropertyMap existingFieldDispProps = vui.getFieldDisplayProperties();
            if (newFieldDispProps != null && existingFieldDispProps != null) {
                // get removed fields
                Set<Integer> existingFieldIds = existingFieldDispProps.keySet();
                removedFieldIds = new HashSet<Integer>(existingFieldIds);
                removedFieldIds.removeAll(newFieldDispProps.keySet());
            }

        }

        // This can add or remove entries in newVui's field display properties and can switch on
        // FIELD_DISPLAY_PROPERTY_LIST in the criteria. So the check below may pass even where the
        // one above did not.
        List<Integer> fieldsForDeletionFromVui = processVuiOverlayChangedField(context, form, newVui, vui, criteria);

        Date currentTime = new Date();
        String changedBy = context.getUser();
        ((DiaryListValueImpl) newVui.getDiary()).expandDiaryListValue(changedBy, currentTime);

        List<Integer> updatedFieldIds = null;
        if (criteria.shouldSetFieldDisplayPropertyList()) {
            VuiFieldDisplayPropertyMap newFieldDispProps = newVui.getFieldDisplayProperties();
            if (newFieldDispProps != null) {
                updatedFieldIds = new ArrayList<Integer>(newFieldDispProps.size());
                // These two maps are reused for every field. dispPropChanged clears them before
                // each comparison.
                DisplayPropertyMap map1 = new DisplayPropertyMap();
                DisplayPropertyMap map2 = new DisplayPropertyMap();
                for (Map.Entry<Integer, DisplayProperty[]> entry : newFieldDispProps.entrySet()) {
                    int fieldId = entry.getKey();
                    // The comparison is symmetric, so passing the new properties first gives the
                    // same result.
                    if (dispPropChanged(entry.getValue(), vui.getDisplayPropertyForField(fieldId), map1, map2)) {
                        updatedFieldIds.add(fieldId);
                        Field field = form.getField(fieldId);
                        field.setLastUpdateTime(currentTime);
                        field.setLastChangedBy(changedBy);
                    }
                }
            }
        }

        // The old display properties are read in the loop above, so this must come after it.
        vui.modifyDef(newVui, criteria);
        vui.setLastUpdateTime(currentTime);
        vui.setLastChangedBy(changedBy);
        form.setLastUpdateTime(currentTime);
        form.setLastChangedBy(changedBy);
        // Only this view and the fields whose display properties changed are written.
        repository.updateVuis(form, Arrays.asList(vui.getId()), currentTime, changedBy, updatedFieldIds);

        //Check if any Archive forms & Shadow forms exist for the current Base Form
        updateArchiveFormAlias(form, context);

        // An import with deleteExcessFields switched off keeps the stored display properties of
        // fields dropped from the view.
        boolean delExcessField = true;
        if (context.isImport() && !context.getImportOptions().deleteExcessFields()) {
            delExcessField = false;
        }

        if (delExcessField) {
            // This merges the overlay-based removals with the fields dropped from the display
            // property list. An id may appear twice.
            if (fieldsForDeletionFromVui == null && removedFieldIds != null && removedFieldIds.size() > 0) {
                fieldsForDeletionFromVui = new ArrayList<Integer>(removedFieldIds);
            } else {
                if (fieldsForDeletionFromVui != null && removedFieldIds != null && removedFieldIds.size() > 0) {
                    fieldsForDeletionFromVui.addAll(removedFieldIds);
                }
            }
            // Delete DP form fields which are excluded from the VUI definition
            if ((fieldsForDeletionFromVui != null) && (!fieldsForDeletionFromVui.isEmpty())) {
                repository.deleteExcessFieldDisplayProperties(form, fieldsForDeletionFromVui, vui.getId());
            }
        }

        if (formServiceListenerRegistrar != null) {
            formServiceListenerRegistrar.afterSetVui(context, form, vui, criteria);
        }

        // Listeners are notified only for fields whose display properties actually changed.
        if ((formServiceListenerRegistrar != null) && (updatedFieldIds != null)) {
            int mask = ((1 << FieldSetCriteria.ParameterIndex.DISPLAY_INSTANCE_LIST.getIndex()) | (1 << FieldSetCriteria.ParameterIndex.DISPLAY_INSTANCE_BIT0.getIndex()));
            FieldSetCriteria fieldCriteria = new FieldSetCriteria(mask);
            for (int fieldId : updatedFieldIds) {
                Field field = form.getField(fieldId);
                formServiceListenerRegistrar.afterSetField(context, form, field, fieldCriteria);
            }
        }
    }
    
    /**
     * Update the Archive form alias when base form is modified.
     * The alias display properties of the base form's views are copied into the
     * matching views of the archive form, so that alias on base form
     * reflects in archive form
     * @param form
     * @param context
     * @throws ARException
     */
    public void updateArchiveFormAlias(Form form, CallContext context) throws ARException {
        Date currentTime = new Date();
        String changedBy = context.getUser();
        ArchiveInfo archiveInfo = form.getArchiveInfo();
        Form archiveForm = null;
        List<Integer> vuiIdsToUpdate = null;

        // Only a non-shadow form whose archive info is an archive source definition, and which has
        // an archive shadow form, pushes its aliases.
        if (form.hasArchiveShadowForm() && (archiveInfo instanceof ArchiveSourceDefImpl) && !form.isShadowForm()) {
            try {
                // If the archive form cannot be loaded, the alias copy is skipped silently. The
                // base view has already been saved.
                archiveForm = repository.getFormWithDisplayProperties(((ArchiveSourceDefImpl) archiveInfo).getArchiveDest());
            } catch (ARException e) {
                return;
            }
            Map<Integer, Vui> baseFormVuis = (form != null) ? form.getUnmodifiableVuis() : null;
            Collection<Vui> vusOfBase = (baseFormVuis != null) ? baseFormVuis.values() : null;
            TreeMap<Integer, DisplayProperty> aliasPropertyOfMainForm = null;
            if (baseFormVuis != null) {
                for (Vui vuiOfBase : vusOfBase) {
                    Vui archiveVui = (archiveForm != null) ? archiveForm.getVui(vuiOfBase.getId()) : null;
                    if (archiveVui != null) {
                        // Views without alias properties for this form are skipped and leave their
                        // archive view untouched.
                        aliasPropertyOfMainForm = ((VuiImpl) vuiOfBase).getAlicesPropertyOfArchiveActiveInBase(form.getName());
                        if (aliasPropertyOfMainForm == null || aliasPropertyOfMainForm.size() == 0) {
                            continue;
                        }
                        // Base aliases overwrite archive entries with the same key. The TreeMap's
                        // values come out in ascending key order, so the array is sorted by key.
                        TreeMap<Integer, DisplayProperty> archiveDisplayProperties = ((VuiImpl) archiveVui).getDisplayPropertiesTree();
                        archiveDisplayProperties.putAll(aliasPropertyOfMainForm);
                        DisplayProperty[] sortedPropertiesArray = archiveDisplayProperties.values().toArray(new DisplayProperty[0]);
                        archiveVui.setDisplayProperties(sortedPropertiesArray);
                        ((VuiImpl) archiveVui).setVuiWithDispProps(true);
                        if (vuiIdsToUpdate == null) {
                            vuiIdsToUpdate = new ArrayList<Integer>();
                        }
                        vuiIdsToUpdate.add(archiveVui.getId());
                    }
                }
            }
            updateArchiveVuis(archiveForm, vuiIdsToUpdate, currentTime, changedBy);
        }
    }

    /**
     * Updates the vuis to archive Form
     * Does not throws exception when update fails
     * @param archiveForm
     * @param archiveVuisToUpdate
     * @param currentTime
     * @param changedBy
     * @throws ARException
     */
    private void updateArchiveVuis(Form archiveForm, List<Integer> archiveVuisToUpdate, Date currentTime, String changedBy) throws ARException {
        if (archiveVuisToUpdate != null && !archiveVuisToUpdate.isEmpty()) {
            try {
                // A failed update is only logged at debug level, so the base form change still
                // succeeds.
                repository.updateVuis(archiveForm, archiveVuisToUpdate, currentTime, changedBy, null);
            } catch (ARException e) {
                if (LOGGER.isDebugEnabled()) {
                    LOGGER.debug("Failed to update alias to archive form: " + archiveForm.getName());
                }
            }
            // since vui are updated reset the vuiWithDispProps to false
            for (Integer vuiId : archiveVuisToUpdate) {
                Vui archiveVui = archiveForm.getVui(vuiId);
                if (archiveVui != null) {
                    ((VuiImpl) archiveVui).setVuiWithDispProps(false);
                }
            }
        }
    }

    private boolean isCacheDisplayProperties(Form form) throws ARException {
        // Without a cache configuration, display properties are never cached.
        if (cacheConfig != null) {
            return cacheConfig.shouldCacheDisplayProperties(form);
        } else {
            return false;
        }
    }

    private boolean dispPropChanged(DisplayProperty[] existingProperty, DisplayProperty[] newProperty, DisplayPropertyMap map1, DisplayPropertyMap map2) {
        // Two nulls count as unchanged. One null, or arrays of different lengths, count as
        // changed.
        if (existingProperty == null && newProperty == null) {
            return false;
        }

        if ((existingProperty == null && newProperty != null) || (existingProperty != null && newProperty == null)
                || (existingProperty.length != newProperty.length)) {
            return true;
        }
        // Both maps are cleared first because the caller reuses them. The arrays are compared as
        // maps rather than element by element.
        map1.clear();
        map2.clear();
        DisplayPropertyUtil.toMap(existingProperty, map1);
        DisplayPropertyUtil.toMap(newProperty, map2);
        if (!map1.equals(map2)) {
            return true;
        }
        return false;
    }

    private List<Integer> processVuiOverlayChangedField(CallContext context, final Form form, Vui newVui, Vui existingVui,
            VuiSetCriteria criteria) throws ARException {

        List<Integer> fieldsToRemove = new ArrayList<Integer>();
        List<Integer> newFieldIds = null;
        List<Integer> existingFieldIds = null;

        newFieldIds = newVui.getVuiOverlayChangedFieldList();
        if (existingVui != null)
            existingFieldIds = ((VuiImpl) existingVui).getVuiOverlayChangedFieldList();

        boolean isNewObjPropSet = (newFieldIds != null);
        boolean isExistingObjPropSet = (existingFieldIds != null);

        boolean changed = false;

        // A new view without overlay property 2 is left as it is, and an empty list is returned.
        if (!newVui.isOverlayPropertySet(2)) {
            return fieldsToRemove;
        }

        // The three cases depend on whether the new view, the existing view, or both carry a
        // changed-field list.
        if (isNewObjPropSet && !isExistingObjPropSet) {
            Map<Integer, DisplayProperty[]> newFieldDispProps = newVui.getFieldDisplayProperties();
            Map<Integer, Field> totalFieldMap = form.getUnmodifiableFields();

            // if field not in changedFieldList and not a new overlay field, and not a base overlaid field then assume event viewer's vui is stale
            // and remove display property from newVui.  Changed is the list of fields to delete
 
            for(Map.Entry<Integer, Field> intFieldPair: totalFieldMap.entrySet()) {
                int fieldId = intFieldPair.getKey();
                Field field = intFieldPair.getValue();
                    // Every form field that is outside the changed list and has neither overlay
                    // property 2 nor 4 loses its display properties in the new view. It is also
                    // returned for deletion.
                    if ((!newFieldIds.contains(fieldId)) &&
                            (!field.isOverlayPropertySet(2)) &&
                            (!field.isOverlayPropertySet(4)))  {
                        newFieldDispProps.remove(fieldId);
                        fieldsToRemove.add(fieldId);
                        changed = true;
                    }
            }
        } else if (!isNewObjPropSet && isExistingObjPropSet) {
            Map<Integer, DisplayProperty[]> newFieldDispProps = newVui.getFieldDisplayProperties();
            Map<Integer, DisplayProperty[]> existingFieldDispProps = existingVui.getFieldDisplayProperties();
            Map<Integer, Field> totalFieldMap = form.getUnmodifiableFields();

            for(Map.Entry<Integer, Field> intFieldMapping : totalFieldMap.entrySet()) {
                int fieldId = intFieldMapping.getKey();

                // A field in neither map gets the existing view's display property, so it is kept
                // rather than lost.
                if (!newFieldDispProps.containsKey(fieldId) && !existingFieldDispProps.containsKey(fieldId)) {
                    DisplayProperty[] d = existingVui.getDisplayPropertyForField(fieldId);
                    newFieldDispProps.put(fieldId, d);
                    changed = true;
                }
            }
        } else if (isNewObjPropSet && isExistingObjPropSet) {

            // get intersection & remove that
            // remove existing
            // add new ones
            // insert to propMap
            List<Integer> intermediateFieldIdList = new ArrayList<Integer>();
            // These are set differences. New [1, 2, 3] and existing [2, 3, 4] leave new [1] and
            // existing [4]. The lists returned by the getters are changed directly.
            intermediateFieldIdList.addAll(newFieldIds);
            newFieldIds.removeAll(existingFieldIds);
            existingFieldIds.removeAll(intermediateFieldIdList);

            Map<Integer, DisplayProperty[]> newFieldDispProps = newVui.getFieldDisplayProperties(); // newFieldProps(selected by user)

            // Fields newly in the changed list inherit the existing display property only when the
            // caller is not setting the display property list itself.
            if (criteria == null || !criteria.shouldSetFieldDisplayPropertyList()) {

                for (int fieldToAdd : newFieldIds) {
                    if (!newFieldDispProps.containsKey(fieldToAdd) && existingVui != null) {
                        DisplayProperty[] d = existingVui.getDisplayPropertyForField(fieldToAdd);
                        newFieldDispProps.put(fieldToAdd, d);
                        changed = true;
                    }
                }

            }
            // Fields that left the changed list lose their display properties and are returned for
            // deletion.
            for (int fieldToRemove : existingFieldIds) {
                newFieldDispProps.remove(fieldToRemove);
                changed = true;
            }
            fieldsToRemove.addAll(existingFieldIds);
        }
        // Flagging the criteria makes the caller's later checks treat the display property list as
        // set.
        if (changed && criteria != null) {
            criteria.setParameter(VuiSetCriteria.ParameterIndex.FIELD_DISPLAY_PROPERTY_LIST, true);
        }
        return fieldsToRemove;
    }

    /**
     * Gets the overlay group ids of the given form.
     *
     * @param formName
     *            to get the overlay group Ids
     * @throws ARException
     */
    @Override
    public int[] getFormOverlayGroups(String formName) throws ARException {
        int formId = repository.getIdByName(formName);
        return repository.getObjectOverlayGroups(formId);
    }

    private Map<Integer, Form> getOverlayForms(int formId) throws ARException {
        Map<Integer, Form> overlayForms = new HashMap<Integer, Form>();

        int[] overlayIds = this.repository.getObjectOverlayGroups(formId);
        // The first overlay group is skipped. Groups [10, 20, 30] load forms for 20 and 30. One
        // group or none gives an empty map.
        if (overlayIds.length > 1) {
            for (int i = 1; i < overlayIds.length; i++) // skip the first overlay group
            {
                overlayForms.put(overlayIds[i], this.repository.getFormWithDisplayProperties(formId, overlayIds[i]));
            }
            return overlayForms;
        } else {
            return overlayForms;
        }
    }

    /**
     *
     * @param form
     * @param vuiId
     * @param currentTime
     * @param changedBy
     * @return true if it deleted
     * @throws ARException
     */
    private boolean deleteOverlayVui(Form form, int vuiId, Date currentTime, String changedBy) throws ARException {
        Vui v = form.getVui(vuiId);

        int overlayProp = v.getOverlayProperty();
        // Only a view with overlay property 1 or 2 is handled. Any other view returns false
        // untouched.
        if (SMObjectPropertyMap.isOverlayPropertySet(overlayProp, 1)
                || SMObjectPropertyMap.isOverlayPropertySet(overlayProp, 2)) {
            int formId = form.getId();
            List<Vui> overlayVuis = this.repository.getVuiOfAllOverlays(form, vuiId, false);
            // The first view in the list is treated as the root. Its overlay group id selects the
            // overlaid form, and the rest of the list holds the overlays.
            Vui rootVui = overlayVuis.remove(0);
            boolean deleted = false;

            if (SMObjectPropertyMap.isOverlayPropertySet(overlayProp, 2)) {
                // get base form - so then get base vui
                Form overlaidForm = this.repository.getFormWithDisplayProperties(formId, rootVui.getOverlayGroupId());
                Vui overlaidVui = overlaidForm.getVui(vuiId);

                // The overlaid view drops its link to this overlay group only when at most one
                // overlay view remains.
                if (overlaidVui != null && overlayVuis.size() <= 1) {
                    overlaidVui.removeOverlayObject(v.getOverlayGroupId());
                    overlaidVui.setLastUpdateTime(currentTime);
                    overlaidVui.setLastChangedBy(changedBy);
                    overlaidForm.setLastUpdateTime(currentTime);
                    overlaidForm.setLastChangedBy(changedBy);
                    this.repository.updateMetadataOnly(overlaidForm);
                }
                // The view is removed both from storage and from the form in memory.
                this.repository.deleteVuiMetadataOnly(form, vuiId);
                form.removeOverlayVui(vuiId);
                deleted = true;
            } else if (SMObjectPropertyMap.isOverlayPropertySet(overlayProp, 1)) {
                // get overlay forms
                Map<Integer, Form> overlayForms = getOverlayForms(formId);
                for (Iterator<Form> overlayFormsitr = overlayForms.values().iterator(); overlayFormsitr.hasNext();) {
                    Form overlayForm = overlayFormsitr.next();
                    Vui overlayVui = overlayForm.getVui(vuiId);
                    // Only overlay forms that own the view through their own overlay group are
                    // changed.
                    if (overlayVui != null && overlayVui.getOverlayGroupId() == overlayForm.getOverlayGroupId()) { // if get the overlay group they own this

                        try {
                            // The form is taken out of thread-local storage while it is changed.
                            // The finally block puts it back even on failure.
                            ThreadLocalStorage.removeFormWithDisplayProperties(overlayForm);
                            // remove vui in memory and database
                            overlayForm.removeVui(vuiId);
                            this.repository.deleteVuiMetadataOnly(overlayForm, vuiId);
                            overlayForm.setLastUpdateTime(currentTime);
                            overlayForm.setLastChangedBy(changedBy);
                            this.repository.updateMetadataOnly(overlayForm);
                        } finally {
                            ThreadLocalStorage.addFormWithDisplayProperties(overlayForm);
                        }

                    }
                }

                // This path returns false even after overlay views were removed.
                return deleted;

            }
            return deleted;
        }
        return false;
    }

    @Override // interface impl
    public void deleteVui(CallContext context, String formName, int vuiId, boolean supressLastVUIException) throws
            ARException {
        authorizationHelper.vuiPreprocess(context, formName);
        try {
            validationHandler.validateDeleteVui(context, formName, vuiId);
        } catch (final ARException ex) {
            // Error 390 is swallowed only when it counts as ignorable and the caller asked to
            // suppress it. Any other validation error, or 390 without the flag, is rethrown.
            if (!ExceptionUtil.isExceptionIgnorable(ex, 390) || !supressLastVUIException) {
                throw ex;
            }
        }
        Form form = repository.getFormWithDisplayProperties(formName);
        form = repository.getFormContainsVui(form, vuiId);
        // Captured before deletion so the listener still gets the removed VUI.
        final Vui vuiTobeDeleted = form.getVui(vuiId);
        final Date currentTime = new Date();
        final String changedBy = context.getUser();
        // An overlay VUI is deleted through the overlay path. Only when that path does not handle
        // it is the VUI removed from the form and its metadata.
        boolean deleted = deleteOverlayVui(form, vuiId, currentTime, changedBy);
        if (!deleted) {
            form.removeVui(vuiId);
            repository.deleteVuiMetadataOnly(form, vuiId);
        }
        // Outside import the form is stamped with the time and user. On import, a changeable
        // attribute holder is created instead, keeping the form's owner.
        if (!context.isImport()) {
            form.setLastUpdateTime(currentTime);
            form.setLastChangedBy(changedBy);
        }

        if (context.isImport()) {
            MetadataServiceHelper.createAndSetChangeableAttributeHolder(form, currentTime, changedBy, form.getOwner());
        }

        repository.updateMetadataOnly(form);

        if (formServiceListenerRegistrar != null) {
            formServiceListenerRegistrar.afterDeleteVui(context, form, vuiTobeDeleted);
        }
    }

    @Override // interface impl
    public void deleteVui(CallContext context, String formName, int vuiId) throws ARException {
        // The default never suppresses error 390.
        deleteVui(context, formName, vuiId, false);
    }

    @Override // interface impl
    public List<Integer> createFields(CallContext context, String formName, List<Field> fields,
                                      List<FieldMapping> mappings, boolean[] isReservedRangeIdOK) throws ARException {
        authorizationHelper.fieldPreprocess(context, formName);

        // Working copies let fields be dropped without changing the caller's lists. The caller's
        // lists are still used for index lookups below.
        final List<Field> tempFields = new ArrayList<>(fields);
        final List<FieldMapping> tempMappings = new ArrayList<>(mappings);
        final Form form = repository.getFormWithDisplayProperties(formName);
        Integer recordIdIndex = null;
        if (form instanceof JoinForm) {
            for (int i = 0; i < fields.size(); i++) {
                Field field = fields.get(i);
                if (field.getId() == ReservedFieldId.RECORD_ID.id() && (form.getField(field.getId()) != null)) {
                    context.addMessage(1, 407,
                            ARMessageFormatter.createFormAndFieldIdErrMsg(form.getName(), field.getId()));
                    tempFields.remove(field);
                    tempMappings.remove(i);
                    // ArrayUtils.remove returns a new array, so the caller's array is left as it
                    // was. The local flags stay aligned index by index with tempMappings.
                    isReservedRangeIdOK = ArrayUtils.remove(isReservedRangeIdOK, i);
                    // Remembers where the existing record id field sat so the id can be put back
                    // at the same position in the result. This keeps the returned ids aligned with
                    // the caller's input order.
                    recordIdIndex = i;
                }
            }
        }
        final List<Integer> fieldIds = new ArrayList<>(fields.size());
        if (tempFields.size() != 0) {
            validationHandler.validateCreateFields(context, formName, tempFields, tempMappings, isReservedRangeIdOK,
                    configurator);
            if (formServiceListenerRegistrar != null) {
                formServiceListenerRegistrar.beforeCreateFields(context, formName, tempFields, tempMappings,
                        isReservedRangeIdOK);
            }

            if (form instanceof JoinForm) {
                repository.setJoinFormWithBaseFormInfo((JoinForm) form);
            }

            final Date currentTime = new Date();
            final String changedBy = context.getUser();

            boolean updatedNextFieldId = false;
            final Iterator<FieldMapping> mappingItr = tempMappings.iterator();
            for (final Field field : tempFields) {
                // A field without a matching mapping is skipped and gets no id in the result.
                if (mappingItr.hasNext()) {
                    FieldMapping mapping = mappingItr.next();
                    int fieldId = field.getId();
                    // Deprecated core field ids are never renumbered.
                    if (!DeprecatedCoreField.isDeprecatedCoreField(fieldId)) {
                        if (fieldId == 0) {
                            fieldId = form.getNextUniqueFieldId();
                        } else if (!(context.isImport() && validationHandler.getFormValidator().isFieldIdAllowed(fieldId)) || form.containsField(fieldId)) {
                            // Load the form with its overlays so the new id is unique across all of them
                            Form formWithOverlays = repository.get(form.getId());
                            fieldId = form.getNextUniqueFieldId(fieldId, formWithOverlays.getOverlayObjects());
                        }
                    }

                    field.setId(fieldId);
                    // Set for every field that is added, even when its id came from the caller.
                    updatedNextFieldId = true;

                    updateLastChangedInfo(field, changedBy, currentTime);
                    form.addField(field, mapping);
                    fieldIds.add(field.getId());
                }
            }

            if (form instanceof JoinForm) {
                addStatusHistoryField(context,(JoinForm)form);
            }

            // Shadow fields are added after the new fields, so they see the form's final field
            // set.
            addShadowFields(context, form, tempFields, changedBy, currentTime);

            form.setLastUpdateTime(currentTime);
            form.setLastChangedBy(changedBy);
            // The form is stored before the next field id is passed to its other overlays.
            repository.update(form);
            /*
             * Propagate the next field id to the other overlays of the form
             */
            if (updatedNextFieldId) {
                propagateNextFieldIdToOtherOverlays(form, currentTime, changedBy);
            }

            if (formServiceListenerRegistrar != null) {
                formServiceListenerRegistrar.afterCreateFields(context, form, fieldIds);
            }

            // Called with the final assigned ids, not the requested ones.
            associationService.handleFieldAddition(context, formName, fieldIds);

            /*
             * Field created on Inheritor forms based on inheritance rules
             */
            createOverlayOfInheritorFormsIfRequired(context, form, new HashSet<>(fieldIds));
            // Passes the working lists, which now carry the assigned ids. The record id field
            // dropped above is never sent to inheritors.
            createFieldsOnInheritorForms(context, form, tempFields, tempMappings, isReservedRangeIdOK);
        }
        if (recordIdIndex != null) {
            // The record id field is not created again on a join form that already has it. Its
            // existing id is returned, and warning 407 was added to the context.
            fieldIds.add(recordIdIndex, ReservedFieldId.RECORD_ID.id());
        }
        return fieldIds;
    }

    @Override // interface impl
    public void assignUniqueFieldId(CallContext context, Form form, Field field) throws ARException {

        int fieldId = field.getId();
        // Only a zero id is replaced. A caller-supplied id is kept unchecked.
        if (fieldId == 0) {
            /*
             * Take the next id unique across the overlays, skipping ids already present on inheritor or audit forms.
             */
            fieldId = ((FormImpl) form).getNextUniqueFieldIdAcrossOverlays(getFormWithOverlays(context, form).getOverlayObjects());
            // Moves the candidate id up until neither an inheritor form nor the audit form already
            // uses it. The next field id stays one past the chosen id. Example: if 1000 is taken
            // on an inheritor form, 1001 is tried and the next field id becomes 1002. If the first
            // candidate is free, the next field id is not changed here.
            while (true) {
                field.setId(fieldId);
                if (validationHandler.getFormValidator().isFieldIdPresentOnInheritorForm(context, form, field) || validationHandler.getFormValidator().isFieldIdPresentOnAuditForm(context, form, field.getId())) {
                    fieldId++;
                    field.setId(fieldId);
                    form.setNextFieldId(fieldId + 1);
                } else {
                    break;
                }
            }
        }
    }

    void createFieldsOnInheritorForms(CallContext context, Form form, List<Field> fields, List<FieldMapping> mappings,
                                       boolean[] isReservedRangeIdOK) throws ARException {

        try {
            int originalOverlayGroup = context.getOverlayGroup();

            if (((FormImpl) form).isFieldInheritedByOtherForms()) {
                for (Map.Entry<FormLocator, FieldInheritanceInfo> inheritorFormInfo :
                        ((FormImpl) form).getFieldInheritorForms().entrySet()) {
                    try {
                        Form inheritorForm = getInheritorForm(context, inheritorFormInfo.getKey(), false);
                        List<Field> fieldsToBeCreatedOnInheritorForm = new ArrayList<>();
                        List<FieldMapping> fieldMappingsForFieldsOnInheritorForm = new ArrayList<>();
                        List<Boolean> isReservedRangeIdOKForFieldsOnInheritorForm = new ArrayList<>();
                        int i = 0;
                        /* Clone the fields as we are changing the form reference. */
                        for (Field field : fields) {

                            FieldImpl fld = (FieldImpl) field;
                            if (fld.isInheritable()) {
                                FieldImpl inheritorField = (FieldImpl) fld.clone();
                                // The clone belongs to no form yet, and it records the form it was
                                // inherited from.
                                inheritorField.setForm(null);
                                inheritorField.setSourceSchemaName(form.getName());

                                // Permissions and the audit option travel to the inheritor only
                                // when its inheritance info says so. Otherwise they are cleared.
                                if (!inheritorFormInfo.getValue().isInheritingPermissions() &&
                                        (inheritorField.getPermissions() != null)) {
                                    inheritorField.getPermissions().clear();
                                }

                                if (!inheritorFormInfo.getValue().isInheritingFieldAuditOptions() && (inheritorField.getAuditOption() != null)) {
                                        inheritorField.setAuditOption(null);
                                }

                                fieldsToBeCreatedOnInheritorForm.add(inheritorField);
                                fieldMappingsForFieldsOnInheritorForm.add(mappings.get(i).clone());
                                isReservedRangeIdOKForFieldsOnInheritorForm.add(isReservedRangeIdOK[i]);
                            }
                            // The counter advances for every field, including ones that are not
                            // inherited, so mappings and reserved-range flags are read at the
                            // field's original index.
                            i++;
                        }

                        int inheritorFormOverlayGroup = inheritorForm.getOverlayGroupId();
                        context.setOverlayGroup(inheritorFormOverlayGroup);
                        // Each inheritor runs through the full createFields path, so it can pass
                        // the fields on to its own inheritors. The overlay group is switched to
                        // the inheritor's group for that call.
                        createFields(context,
                                inheritorForm.getName(),
                                fieldsToBeCreatedOnInheritorForm,
                                fieldMappingsForFieldsOnInheritorForm, getBooleanArray(isReservedRangeIdOKForFieldsOnInheritorForm));

                    } finally {
                        // Restored after each inheritor, even on failure, so the next inheritor
                        // and the caller see the original overlay group.
                        context.setOverlayGroup(originalOverlayGroup);
                    }

                }
            }
        } catch (CloneNotSupportedException e) {
            // A clone failure ends the whole cascade as an ARException. Inheritors already
            // processed keep their fields.
            throw new ARException(2, 8790, e.toString());
        }
    }

    private boolean[] getBooleanArray(List<Boolean> booleanList) {
        boolean[] toReturn = new boolean[booleanList.size()];
        int i = 0;
        for (Boolean aBoolean : booleanList) {
            toReturn[i++] = aBoolean;
        }

        return toReturn;
    }

    @Override // interface impl
    public int createField(CallContext context, String formName, Field field, FieldMapping mapping,
                           boolean isReservedRangeIdOK) throws ARException {
        final boolean[] ifUseReservedRangeBuf = new boolean[1];
        ifUseReservedRangeBuf[0] = isReservedRangeIdOK;
        final List<Integer> fields = createFields(context, formName, Collections.singletonList(field), Collections.singletonList(mapping),
                ifUseReservedRangeBuf);
        // Holds the new id, or the existing record id when that field already exists on a join
        // form.
        return fields.get(0);
    }

    @Override
    public List<List<StatusInfo>> setFields(CallContext context, String formName, final List<Field> fields, List<FieldSetCriteria> criteria)
            throws ARException {
        // Relationship updates are held back while fields are set and done once at the end for the
        // whole form.
        context.setSkipRelationShips(true);
        final List<List<StatusInfo>> status = new ArrayList<>();
        Form form = repository.getFormWithDisplayProperties(formName);
        Map<Integer, Field> newFields = new HashMap<>();
        Map<Integer, FieldSetCriteria> criterias = new HashMap<>();
        // An authorization failure is recorded in the status at the field's index, and the other
        // fields still go ahead.
        for (int i = 0; i < fields.size(); i++) {
            try {
                Field newField = fields.get(i);
                FieldSetCriteria fieldCriteria = criteria.get(i);
                authorizationHelper.fieldPreprocess(context, form.getName());
                // Keyed by field id, so when ids repeat the last field and criteria win.
                newFields.put(newField.getId(), newField);
                criterias.put(newField.getId(), fieldCriteria);
                addContextMessagesToStatus(context, status, null, i);
            } catch (ARException ex) {
                addContextMessagesToStatus(context, status, ex, i);
            }
        }

        // The status list collects results per field instead of the call failing on the first
        // error.
        form = setFields(context, form, null, newFields, criterias, true, status);

        for (int i = 0; i < fields.size(); i++) {
            try {
                Field newField = fields.get(i);
                FieldSetCriteria fieldCriteria = criterias.get(newField.getId());
                if (formServiceListenerRegistrar != null) {
                    formServiceListenerRegistrar.afterSetField(context, form, form.getField(newField.getId()), fieldCriteria);
                }
                addContextMessagesToStatus(context, status, null, i);
            } catch (ARException ex) {
                addContextMessagesToStatus(context, status, ex, i);
            }
        }
        context.setSkipRelationShips(false);
        repository.getRelationshipRepository().onUpdateRecordMetadataRelationship(form);
        return status;
    }

    private FieldSetCriteria modifySetCriteriaForOverlay(Field existingField, Field newField, FieldSetCriteria criteria) {
        GranularOverlayType existingOtherOverlayType = existingField.getOtherGranularOverlayType();
        GranularOverlayType newOtherOverlayType = null;
        Value newExtendMask = null;
        Value newInheritMask = null;
        ObjectPropertyMap restrictOverlayPropMap = new ObjectPropertyMap();

        // Adjust the set criteria to the change of the field's overlay type between the existing and the new field

        if (criteria.shouldSetPropertyList()) {
            PropertyMap newPropMap = newField.getProperties();
            newExtendMask = newPropMap.getProperty(ObjectPropertyName.OVERLAY_EXTEND_MASK);
            newInheritMask = newPropMap.getProperty(ObjectPropertyName.OVERLAY_INHERIT_MASK);
            if (newExtendMask != null && newInheritMask != null) {
                newOtherOverlayType = MetadataDefImpl.getOtherGranularOverlayType(newExtendMask.getLongValue(),
                        newInheritMask.getLongValue());
            }
        }

        // A missing new overlay type counts as staying inherited. The masks only yield a type when
        // both are present.
        if ((newOtherOverlayType == GranularOverlayType.INHERITED || newOtherOverlayType == null) &&
                existingOtherOverlayType == GranularOverlayType.INHERITED) {
            // the field stays inherited
            FieldSetCriteria newCriteria = new FieldSetCriteria();
            newCriteria.setParameter(FieldSetCriteria.ParameterIndex.DISPLAY_INSTANCE_BIT0, true);
            newCriteria.setParameter(FieldSetCriteria.ParameterIndex.DISPLAY_INSTANCE_BIT1, true);
            newCriteria.setParameter(FieldSetCriteria.ParameterIndex.DISPLAY_INSTANCE_LIST, true);
            newCriteria.setParameter(FieldSetCriteria.ParameterIndex.PERMISSION, true);

            if (criteria.shouldSetPropertyList()) {
                newCriteria.setParameter(FieldSetCriteria.ParameterIndex.OBJ_PROP, true);
                // Starts from the existing properties, so values sent for other properties are
                // ignored.
                ObjectPropertyMap propMap = new ObjectPropertyMap(existingField.getProperties());
                ObjectPropertyMap.OVERLAY_RESTRICTION_PROPS.forEach(propName -> {
                    Value restrictOverlayPropValue = newField.getProperties().getProperty(propName);
                    if (restrictOverlayPropValue != null) {
                        restrictOverlayPropMap.put(propName, restrictOverlayPropValue);
                    }
                });
                /*
                * Only the overlay restriction properties, the overlay masks and the category name
                * are taken from the new field; all other properties keep their existing values.
                * */
                if (restrictOverlayPropMap != null && !restrictOverlayPropMap.isEmpty()) {
                    propMap.putAll(restrictOverlayPropMap);
                }
                if (newExtendMask != null) {
                    propMap.put(ObjectPropertyName.OVERLAY_EXTEND_MASK, newExtendMask);
                }
                if (newInheritMask != null) {
                    propMap.put(ObjectPropertyName.OVERLAY_INHERIT_MASK, newInheritMask);
                }

                Value catName = newField.getProperties().get(ObjectPropertyName.CATEGORY_NAME_MULTI_FORM_SEARCH);
                // A category name absent from the new field removes the existing one rather than
                // keeping it.
                if (catName == null) {
                    propMap.remove(ObjectPropertyName.CATEGORY_NAME_MULTI_FORM_SEARCH);
                }
                else {
                    propMap.put(ObjectPropertyName.CATEGORY_NAME_MULTI_FORM_SEARCH, catName);
                }

                newField.setProperties(propMap);
                newField.setServerManagedProperties(existingField.getServerManagedProperties());
            }

            // Intersecting with the caller's mask means only requested attributes among the
            // allowed ones are applied to an inherited field.
            long newCriteriaMask = newCriteria.getParametersAsMask() & criteria.getParametersAsMask();
            criteria = new FieldSetCriteria(newCriteriaMask);
        } else if (newField.getSourceSchemaName() != null && newOtherOverlayType == GranularOverlayType.OVERWRITTEN &&
                (existingOtherOverlayType == GranularOverlayType.INHERITED || existingOtherOverlayType == GranularOverlayType.OVERWRITTEN)) {
            // an inherited or overwritten field becomes overwritten

            FieldSetCriteria newCriteria = new FieldSetCriteria();
            newCriteria.setParameter(FieldSetCriteria.ParameterIndex.DISPLAY_INSTANCE_BIT0, true);
            newCriteria.setParameter(FieldSetCriteria.ParameterIndex.DISPLAY_INSTANCE_BIT1, true);
            newCriteria.setParameter(FieldSetCriteria.ParameterIndex.DISPLAY_INSTANCE_LIST, true);
            newCriteria.setParameter(FieldSetCriteria.ParameterIndex.AUDIT_OPTION, true);

            if (criteria.shouldSetPropertyList()) {
                newCriteria.setParameter(FieldSetCriteria.ParameterIndex.OBJ_PROP, true);
            }

            long newCriteriaMask = newCriteria.getParametersAsMask() & criteria.getParametersAsMask();
            criteria = new FieldSetCriteria(newCriteriaMask);

        } else if (newOtherOverlayType == GranularOverlayType.INHERITED &&
                existingOtherOverlayType == GranularOverlayType.OVERWRITTEN) {
            /*
            An overwritten field becomes inherited: take the parent field's inheritable attributes
             */
            FieldSetCriteria overlaySetCriteria = new FieldSetCriteria();
            // Every inheritable attribute is copied from a clone of the parent definition. The
            // cleared parameters keep the overlay's own values.
            overlaySetCriteria.setAllParameters();
            /*
            The below attributes are not inherited from the parent
            so we are not touching it
             */
            overlaySetCriteria.setParameter(FieldSetCriteria.ParameterIndex.DISPLAY_INSTANCE_BIT0, false);
            overlaySetCriteria.setParameter(FieldSetCriteria.ParameterIndex.DISPLAY_INSTANCE_BIT1, false);
            overlaySetCriteria.setParameter(FieldSetCriteria.ParameterIndex.PERMISSION, false);
            overlaySetCriteria.setParameter(FieldSetCriteria.ParameterIndex.DISPLAY_INSTANCE_LIST, false);
            overlaySetCriteria.setParameter(FieldSetCriteria.ParameterIndex.NEWNAME, false);
            overlaySetCriteria.setParameter(FieldSetCriteria.ParameterIndex.FIELD_MAP, false);
            overlaySetCriteria.setParameter(FieldSetCriteria.ParameterIndex.AUDIT_OPTION, false);
            newField.setServerManagedProperties(existingField.getServerManagedProperties());
            // The diary is cleared before the parent's attributes are applied.
            newField.setDiary(null);
            try {
                newField.modifyDef((Field) ((FieldImpl) existingField).getParentDef().clone(), overlaySetCriteria);
            } catch (CloneNotSupportedException e) {
                // Left empty as it is not expected
            }

            // A union, unlike the branches above, so the attributes taken from the parent are
            // written along with what the caller asked for.
            long newCriteriaMask = overlaySetCriteria.getParametersAsMask() | criteria.getParametersAsMask();
            criteria = new FieldSetCriteria(newCriteriaMask);
        }

        return criteria;
    }

    /*
    * Sets the given fields on the form and notifies the listener before and after.
    * */
    @Override
    public void setFields(CallContext context, String formName, final Map<Integer, Field> newFields,
                          Map<Integer, FieldSetCriteria> criterias) throws ARException {

        authorizationHelper.fieldPreprocess(context, formName);
        Form form = repository.getFormWithDisplayProperties(formName);
        if (formServiceListenerRegistrar != null) {
            formServiceListenerRegistrar.beforeSetFields(context, form.getName(), newFields, criterias);
        }

        setFields(context, form, null, newFields, criterias, true, null);
        if (formServiceListenerRegistrar != null) {
            Map<Integer, Field> fields = new HashMap<>();
            for (final int fieldId : newFields.keySet()) {
                // The listener receives the fields as they are on the form after the update, not
                // the passed-in objects.
                fields.put(fieldId, form.getField(fieldId));
            }

            formServiceListenerRegistrar.afterSetFields(context, form, fields, criterias);
        }
    }

    public boolean isJoinSourceSetField(final Field targetField, final Field sourceField, final Form targetForm) {
        if (sourceField != null && sourceField.getForm() != null && targetField.getFieldMap() != null &&
                targetField.getFieldMap().getMappingType() == FieldMapping.MappingType.JOIN) {
            JoinFieldMapping joinMapping = (JoinFieldMapping) targetField.getFieldMap();
            // Reached only for a join-type mapping, so the target form is assumed to be a join
            // form.
            JoinForm join = (JoinForm) targetForm;
            // A primary join mapping points to member A and any other index points to member B.
            // The result is true only when the source field belongs to that member form.
            final String baseFormName = (joinMapping.getIndex() == JoinFieldMapping.JoinMapIndex.PRIMARY) ? join.getMemberAName() : join.getMemberBName();
            return baseFormName.equals(sourceField.getForm().getName());
        }
        return false;
    }

    // Applies the given field changes to the form, collects per-field status and propagates the
    // changes to shadow forms, dependent join fields, inheritor forms and field name references.
    private Form setFields(CallContext context, Form form, Map<Integer, Field> existingFields,
            Map<Integer, Field> newFields, Map<Integer, FieldSetCriteria> criterias, boolean persistForm,
            List<List<StatusInfo>> status) throws ARException {
        // A null or empty newFields returns the form unchanged: nothing is validated or persisted
        // and status gets no entries.
        if (newFields != null && newFields.size() != 0) {
            Map<Integer, FieldSetCriteria> depSetCriterias = new HashMap<>();
            Date currentTime = new Date();
            String changedBy = context.getUser();
            int numFieldChange = 0;
            boolean isOnlyNameChanged = true;
            boolean isOverlaidSetField = false;
            boolean recreateFormView = false;
            boolean isCurrencyFieldChanged = false;
            Map<Integer, Field> fieldsToPropagate = new HashMap<>();
            Map<Integer, Field> newFieldsWithDispProp = new HashMap<>();
            Map<Integer, List<Integer>> partialDisplayPropToPropagate = new HashMap<>();
            Map<Integer, FieldSetCriteria> criteriaToPropagate = new HashMap<>();
            Map<Integer, FieldSetCriteria> modifiedCriterias = new HashMap<>();
            Map<Integer, List<String>> fieldIdToChangedName = new LinkedHashMap<>();
            // Iterates the criteria keys, not newFields. An id with no matching new field or
            // criteria, or one the form does not hold, is skipped without adding a status entry.
            for (Integer key : criterias.keySet()) {
                int fieldId = key;
                try {
                    Field newField = newFields.get(fieldId);
                    FieldSetCriteria criteria = criterias.get(fieldId);
                    if (criteria != null && newField != null) {
                        // When existingFields is supplied, the old definition is looked up only
                        // there and the form's own fields are not consulted.
                        Field field = existingFields != null ? existingFields.get(Integer.valueOf(fieldId))
                                : form.getField(fieldId);
                        if (field == null) {
                            continue;
                        }
                        // Captured before overlay adjustment and the listener run. A criteria that
                        // arrives empty is still counted as a change, but one emptied by them is
                        // skipped at the check below.
                        boolean criteriaCameEmpty = criteria.isEmpty();
                        boolean isOverlayField = field.isOverlayPropertySet(2);
                        // Reassigned for every field, so after the loop it holds the value for the
                        // last field that reached this point.
                        isOverlaidSetField = isOverlayField && newField.isOverlayPropertySet(1);
                        // Full validation applies only to changes that are not overlaid-set, not
                        // join-source and not imports. Otherwise a rename is dropped when the name
                        // is empty, unchanged, or the field is an overlay field that is not
                        // overlaid-set.
                        if (!isOverlaidSetField && !isJoinSourceSetField(field, newField, form)
                                && context.getImportOptions() == null) {
                            if (isOverlayField && !isSetFieldDueToChangeInSourceField(field, newField)) {
                                criteria = modifySetCriteriaForOverlay(field, newField, criteria);
                                // Recorded so the adjusted criteria are written back into the
                                // caller's map after the loop.
                                modifiedCriterias.put(fieldId, criteria);
                            }
                            validationHandler.validateSetField(context, form.getName(), newField, criteria, newFields);
                        } else {
                            if (criteria.shouldSetNewName()) {
                                String newFieldName = newField.getName();
                                if (isOverlayField && !isOverlaidSetField || newFieldName == null
                                        || newFieldName.length() == 0 || newFieldName.equals(field.getName())) {
                                    criteria.setParameter(FieldSetCriteria.ParameterIndex.NEWNAME, false);
                                }
                            }
                            if (criteria != null && field != null && !field.isOverlayPropertySet(2)) {
                                validationHandler.removeGranularOverlayMaskForNonOverlay(newField.getProperties());
                            }
                        }
                        if (criteria.shouldSetFieldLimit()) {
                            validationHandler.validateFieldLimit(form, newField);
                        }
                        if (formServiceListenerRegistrar != null) {
                            formServiceListenerRegistrar.beforeSetField(context, form.getName(), newField, criteria);
                        }
                        // Skipping here leaves the field uncounted and unmodified, and adds no
                        // status entry for it.
                        if (!criteriaCameEmpty && criteria.isEmpty()) {
                            continue;
                        }
                        // When this stays zero, nothing is persisted, even though propagation
                        // still runs.
                        numFieldChange++;
                        if (!context.isImport()) {
                            ((DiaryListValueImpl) newField.getDiary()).expandDiaryListValue(changedBy, currentTime);
                        }
                        if (criteria.shouldSetOption() || criteria.shouldSetCreateMode()
                                || criteria.shouldSetAuditOption() || criteria.shouldSetDefaultValue()
                                || criteria.shouldSetFieldLimit() || criteria.shouldSetPermission()
                                || criteria.shouldSetEncryptDataAtRest() || criteria.shouldSetDisplayAssociatedFieldId()
                                || criteria.shouldSetPersistDataHashed()) {
                            // Dependent criteria are computed only for these property kinds. A
                            // non-empty result is what triggers updateDependentJoinFields.
                            FieldSetCriteria depCriteria = getCriteriaIfFieldModified(field, newField);
                            // A currency limit change on a join form forces the full update path,
                            // even when the rest of the change is rename-only.
                            if (form instanceof JoinForm && field instanceof CurrencyField
                                    && newField instanceof CurrencyField
                                    && !((CurrencyField) field).equalFieldLimit((CurrencyField) newField)) {
                                isCurrencyFieldChanged = true;
                            }
                            if (depCriteria != null && !depCriteria.isEmpty()) {
                                depSetCriterias.put(fieldId, depCriteria);
                            }
                        }
                        // Called before modifyDef so the name compared is the one the field had
                        // before this change.
                        checkForFieldNameChange(field, newField, criteria, fieldIdToChangedName);
                        field.modifyDef(newField, criteria);
                        if (!context.isImport()) {
                            field.setLastUpdateTime(currentTime);
                            field.setLastChangedBy(changedBy);
                        }
                        // Imports keep the incoming timestamps and instead get a
                        // changeable-attribute holder tied to the field's own owner.
                        if (context.isImport()) {
                            MetadataServiceHelper.createAndSetChangeableAttributeHolder(field, currentTime, changedBy,
                                    field.getOwner());
                        }
                        fieldsToPropagate.put(fieldId, field);
                        criteriaToPropagate.put(fieldId, criteria);
                        newFieldsWithDispProp.put(fieldId, newField);
                        if (criteria.shouldSetFieldMapping()) {
                            form.addField(field, field.getFieldMap());
                        }
                        // isOnlyNameChanged stays true only while every counted field's criteria
                        // is exactly NEWNAME alone. Once it is false, it stays false.
                        FieldSetCriteria onlyNameChanged = new FieldSetCriteria();
                        onlyNameChanged.setParameter(FieldSetCriteria.ParameterIndex.NEWNAME, true);
                        if (isOnlyNameChanged) {
                            isOnlyNameChanged = criteria.equals(onlyNameChanged);
                        }
                        if (!recreateFormView && criteria.shouldSetNewName()) {
                            recreateFormView = true;
                        }
                        // Each successfully processed field adds one status entry, built from the
                        // context messages.
                        addContextMessagesToStatus(context, status, null, -1);
                        validationHandler.validateDeveloperIdOnSetField(context, field, criteria);
                    }
                } catch (ARException ex) {
                    // The failed id is removed so it is not passed to repository.update or
                    // handleFieldUpdation. If every field fails, all collected statuses are merged
                    // into one exception, duplicates collapse in the set, and nothing is
                    // persisted.
                    newFields.remove(Integer.valueOf(fieldId));
                    addContextMessagesToStatus(context, status, ex, -1);
                    if (newFields.isEmpty()) {
                        Set<StatusInfo> exceptions = new HashSet<>();
                        for (List<StatusInfo> statusInfoList : status) {
                            if (statusInfoList != null && !statusInfoList.isEmpty()) {
                                for (StatusInfo statusInfo : statusInfoList) {
                                    exceptions.add(statusInfo);
                                }
                            }
                        }
                        throw new ARException(exceptions);
                    }
                }
            }
            // Overlay-adjusted criteria replace the caller's entries, so later readers of
            // criterias see what was actually applied.
            criterias.putAll(modifiedCriterias);
            // Imports fix table references only for a persisted form with overlay property 2 set,
            // and leave the form's timestamps as imported.
            if (!context.isImport()) {
                form.fixTableFieldReferences();
                form.setLastUpdateTime(currentTime);
                form.setLastChangedBy(changedBy);
            } else if (form.isOverlayPropertySet(2) && persistForm) {
                form.fixTableFieldReferences();
            }
            if (context.isImport()) {
                MetadataServiceHelper.createAndSetChangeableAttributeHolder(form, currentTime, changedBy,
                        form.getOwner());
            }
            try {
                // The form is marked in use for the whole persist and propagation sequence. The
                // finally clears the mark even when a step throws.
                repository.putFormInUseInfoSet(form.getId());
                try {
                    if (numFieldChange != 0 && persistForm) {
                        // && binds tighter than ||. A full update runs when the change is not
                        // rename-only and the last field was not overlaid-set, or when a join
                        // currency limit changed; otherwise only metadata is written.
                        if (!isOnlyNameChanged && !isOverlaidSetField || isCurrencyFieldChanged) {
                            form = repository.update(form, newFields.keySet(), true, true, false);
                            associationService.handleFieldUpdation(context, form.getName(), newFields.keySet());
                        } else {
                            repository.updateMetadataOnly(form);
                        }
                        // A rename needs the form view rebuilt, except on display-only forms.
                        if (recreateFormView && form.getFormType() != Form.FormType.DISPLAY_ONLY) {
                            repository.recreateFormView(form);
                        }
                    }
                    addContextMessagesToStatus(context, status, null, -1);
                } catch (ARException ex) {
                    addContextMessagesToStatus(context, status, ex, -1);
                }
                // Each propagation step is isolated: its failure adds a status entry and does not
                // stop the later steps.
                if (form.hasArchiveShadowForm() || form.hasRegularAuditShadowForm()) {
                    try {
                        updateShadowFields(form, fieldsToPropagate, newFieldsWithDispProp, criteriaToPropagate,
                                changedBy, currentTime);
                        addContextMessagesToStatus(context, status, null, -1);
                    } catch (ARException ex) {
                        addContextMessagesToStatus(context, status, ex, -1);
                    }
                }
                if (depSetCriterias.size() > 0) {
                    try {
                        updateDependentJoinFields(context, form, fieldsToPropagate, depSetCriterias, changedBy,
                                currentTime, newFieldsWithDispProp, partialDisplayPropToPropagate);
                        addContextMessagesToStatus(context, status, null, -1);
                    } catch (ARException ex) {
                        addContextMessagesToStatus(context, status, ex, -1);
                    }
                }
                try {
                    propagateChangesToInheritedFields(context, form, fieldsToPropagate, criteriaToPropagate);
                    addContextMessagesToStatus(context, status, null, -1);
                } catch (ARException e) {
                    addContextMessagesToStatus(context, status, e, -1);
                }
                try {
                    retargetFieldNameReferences(context, form.getId(), fieldIdToChangedName);
                    addContextMessagesToStatus(context, status, null, -1);
                } catch (ARException e) {
                    addContextMessagesToStatus(context, status, e, -1);
                }
            } finally {
                repository.removeFormInUseInfoSet(form.getId());
            }
            return form;
        }
        return form;
    }
        
    /**
     * Records old and new name only for fields without overlay property 2 whose name really
     * changes. The LinkedHashMap keeps the order in which fields were processed.
     */
    private void checkForFieldNameChange(Field field, Field newField, FieldSetCriteria criteria, Map<Integer, List<String>> fieldIdToChangedName) {
        boolean isOverlayField = field.isOverlayPropertySet(2);
        if (!isOverlayField && criteria != null && criteria.shouldSetNewName() && field.getName() != null && newField.getName() != null && !field.getName().equals(newField.getName())) {
            List<String> names = new ArrayList<String>();
            names.add(field.getName());
            names.add(newField.getName());
            fieldIdToChangedName.put(field.getId(), names);
        }
    }
    
    /**
     * True only when the existing field's source schema name equals the name of the new field's
     * form. A null source name or a null form gives false.
     */
    private boolean isSetFieldDueToChangeInSourceField(Field field, Field newField) {
        String sourceFormName = field.getSourceSchemaName();
        
        String newFieldFormName = (newField.getForm() != null ) ? newField.getForm().getName() : null;
        
        if (sourceFormName != null && sourceFormName.equals(newFieldFormName)) {
            return true;
        }
        
        return false;
    }
    
    /**
     * For each inheritor form, switches the context to that form's overlay group and applies the
     * filtered changes through setFields by form name. The original overlay group is restored after
     * each inheritor.
     */
    private void propagateChangesToInheritedFields(CallContext context, Form form, Map<Integer, Field> fieldsToPropagate, Map<Integer, FieldSetCriteria> criteriaToPropagate) throws ARException {
        if (((FormImpl)form).isFieldInheritedByOtherForms()) {
            String sourceFormName = form.getName();
            int originalOverlayGroup = context.getOverlayGroup();
            for (Map.Entry<FormLocator, FieldInheritanceInfo> inheritorFormInfo : ((FormImpl)form).getFieldInheritorForms().entrySet()) {
                try {
                    Map<Integer, FieldSetCriteria> inheritedFieldsSetCriteria = new HashMap<>();
                    Map<Integer, Field> fieldsToPropagateToInheritorForm = new HashMap<>();
                    
                    String inheritorFormName = inheritorFormInfo.getKey().getFormName();
                    int inheritorFormOverlayGroup = inheritorFormInfo.getKey().getOverlayGroup();
                    context.setOverlayGroup(inheritorFormOverlayGroup);
                    
                    Form inheritorForm = getInheritorForm(context, inheritorFormInfo.getKey(), false);
                    boolean isCoreFieldInherited = sourceFormName.equals(inheritorForm.getCoreFieldInheritanceSourceForm());
                    
                    for (Field field : fieldsToPropagate.values()) {
                        int fieldId = field.getId();
                        
                        // Reserved core field ids reach an inheritor only when that inheritor
                        // takes its core fields from this form.
                        if (CoreField.isReservedCoreFieldId(fieldId) && !isCoreFieldInherited) {
                            continue;
                        }
                        
                        FieldSetCriteria inheritedFieldSetCriteria = criteriaToPropagate.get(fieldId);
                        if (inheritedFieldSetCriteria != null) {
                            // Cloned so the source form's criteria stay intact. The display
                            // instance list is never propagated, and permissions and audit options
                            // are propagated only when the inheritor inherits them.
                            inheritedFieldSetCriteria = (FieldSetCriteria)inheritedFieldSetCriteria.clone();
                            inheritedFieldSetCriteria.setParameter(FieldSetCriteria.ParameterIndex.DISPLAY_INSTANCE_LIST, false);
                            
                            if (!inheritorFormInfo.getValue().isInheritingPermissions()) {
                                inheritedFieldSetCriteria.setParameter(FieldSetCriteria.ParameterIndex.PERMISSION, false);
                            }
                            
                            if (!inheritorFormInfo.getValue().isInheritingFieldAuditOptions()) {
                                inheritedFieldSetCriteria.setParameter(FieldSetCriteria.ParameterIndex.AUDIT_OPTION, false);
                            }
                            
                            if (!inheritedFieldSetCriteria.isEmpty()) {
                                // The inheritor receives a copy so its update does not act on the
                                // source form's field object.
                                fieldsToPropagateToInheritorForm.put(fieldId, (Field)field.clone());
                                inheritedFieldsSetCriteria.put(fieldId, inheritedFieldSetCriteria);
                            }
                        }
                    }
                    
                    if (!fieldsToPropagateToInheritorForm.isEmpty()) {
                        setFields(context, inheritorFormName, fieldsToPropagateToInheritorForm, inheritedFieldsSetCriteria);
                    }
                } catch (CloneNotSupportedException e) {
                    // A clone failure ends the loop, so remaining inheritors are not processed.
                    throw new ARException(2, 8790, e.toString());
                } finally {
                    context.setOverlayGroup(originalOverlayGroup);
                }
            }
        }
    }
    
    /**
     * A null status list ignores everything. With an exception, its last status is appended as a
     * new entry and context messages are left alone. Otherwise the context messages go into the
     * entry at fieldIndex if it is in range, else into a new entry; -1 always creates a new entry.
     */
    private void addContextMessagesToStatus(CallContext context, List<List<StatusInfo>> status, ARException ex, int fieldIndex) {
        if (status == null) {
            return;
        }
        
        if (ex != null) {
            status.add(new ArrayList<StatusInfo>(ex.getLastStatus()));
            return;
        }
        
        SortedSet<StatusInfo> contextMessages = context.getMessages();
        if (fieldIndex >= 0 && fieldIndex < status.size()) {
            status.get(fieldIndex).addAll(new ArrayList<StatusInfo>(contextMessages));
            
        } else {
            status.add(new ArrayList<StatusInfo>(contextMessages));
        }
        
        // Cleared so the next call does not report the same messages again.
        contextMessages.clear();
    }

    @Override
    public void setField(final CallContext context, String formName, Field newField, FieldSetCriteria criteria) throws ARException {
        Form form = repository.getFormWithDisplayProperties(formName);
        setField(context, form, newField, criteria);
    }

    /**
     * Wraps one field into the map form that setFields expects and always persists the result.
     */
    private Form setField(CallContext context, Form form, Field newField, FieldSetCriteria criteria) throws ARException {
        authorizationHelper.fieldPreprocess(context, form.getName());
        Map<Integer, Field> newFields = new HashMap<Integer, Field>();
        newFields.put(newField.getId(), newField);
        Map<Integer, FieldSetCriteria> criterias = new HashMap<Integer, FieldSetCriteria>();
        criterias.put(newField.getId(), criteria);
        if (formServiceListenerRegistrar != null) {
            formServiceListenerRegistrar.beforeSetField(context, form.getName(), newField, criteria);
        }
        List<List<StatusInfo>> status = new ArrayList<List<StatusInfo>>();
        // Only the first status entry is examined. The first message of type 2 or higher throws
        // with that whole entry unless this is a bundle deployment; messages before it have
        // already been added to the context.
        form = setFields(context, form, null, newFields, criterias, true, status);
        if (!status.isEmpty()) {
            List<StatusInfo> list = status.get(0);
            for (StatusInfo info : list) {
                if (info.getMessageType() >= 2 && !context.isBundleDeploymentCall()) {
                    throw new ARException(list);
                }
                context.addMessage(info);
            }
        }
        
        if (formServiceListenerRegistrar != null) {
        	// The listener receives the field read back from the form returned by setFields, not
        	// the newField argument.
        	formServiceListenerRegistrar.afterSetField(context, form, form.getField(newField.getId()), criteria);
        }
        return form;
    }
    
    /**
     * Rewrites every known reference from fieldId to newId. The finally restores the caller's
     * overlay group because the container update switches it.
     */
    private void updateWorkflowRefForChangeID(CallContext context, int schemaId, String formName, int fieldId, int newId) throws ARException {
        int originalOverlayGroup = context.getOverlayGroup();
        try {
            updateWorkFlowActiveLinksChangeId(context, formName, fieldId, newId);
            updateWorkFlowFiltersChangeId(context, formName, fieldId, newId);
            updateWorkFlowEscalationsChangeId(context, formName, fieldId, newId);
            updateWorkFlowContainersChangeId(context, formName, fieldId, newId);
            updateWorkFlowMenusChangeId(context, formName, fieldId, newId);
            
            associationService.handleFieldIdUpdation(context, formName, fieldId, newId); 
            repository.updateMessageCatalog(schemaId, formName, fieldId, newId, context.getUser(), new Date());
            repository.updateFlashboardForChangeId(formName, fieldId, newId);
        } finally {
            context.setOverlayGroup(originalOverlayGroup);
        }
    }
    
    /**
     * Finds webservice and application containers owned by the form under overlay group -2, then
     * loads each one in its own overlay group. A container is saved only if something in it was
     * rewritten.
     */
    private void updateWorkFlowContainersChangeId(CallContext context, String formName, int fieldId, int newId) throws ARException {
        List<ContainerType> containerTypes = new ArrayList<>();
        containerTypes.add(ContainerType.WEBSERVICE);
        containerTypes.add(ContainerType.APPLICATION);
        List<String> ownerForms = new ArrayList<>();
        ownerForms.add(formName);
        
        int originalOverlaygroup = context.getOverlayGroup();
        try {
            context.setOverlayGroup(-2);
            List<ContainerInfo> containerInfo = containerService.getContainerInfos(context, 0L,
                    null, containerTypes, true, ownerForms, true, null);
            
            for (ContainerInfo info : containerInfo) {
                context.setOverlayGroup(info.getOverlayGroupId());
                ContainerSetCriteria contSetCriteria = new ContainerSetCriteria();
                
                Container container = containerService.getContainer(context, info.getName(), null);
                if (container instanceof WebServiceContainer) {
                    updateWebserviceContainer(fieldId, newId, contSetCriteria, (WebServiceContainer) container);
                } else if (container instanceof ApplicationContainer) {
                    ApplicationContainer applicationContainer = (ApplicationContainer) container;
                    // Application containers are rewritten only when their primary form is this
                    // form.
                    if (applicationContainer.getPrimaryForm() != null && applicationContainer.getPrimaryForm().equals(formName)) {
                        updateApplicationContainer(fieldId, newId, contSetCriteria, applicationContainer);
                    }
                }
                if (!contSetCriteria.isEmpty()) {
                    // Reservation is checked before the save, so a container that fails the check
                    // is not written.
                    verifyRippleObjectReservation(container, container.getName(), StructItemInfo.Type.CONTAINER, false, ModificationType.MODIFY);
                    containerService.setContainer(context, container.getName(), container, contSetCriteria, true);
                }
            }
        } finally {
            context.setOverlayGroup(originalOverlaygroup);
        }
        
    }
    
    /**
     * Qualification references are decoded, have the id changed, and are re-encoded with their
     * original data type. Any change flags REFERENCES so the caller saves the container.
     */
    private void updateApplicationContainer(int fieldId, int newId, ContainerSetCriteria contSetCriteria,
            ApplicationContainer container) throws ARException {
        List<Reference> refQual = container.getReferencesByType(ReferenceType.ENCAPSULATED_APP_DATA);
        List<Reference> refData = container.getReferencesByType(ReferenceType.APP_DATA_MERGE_IMP_QUAL);
        for (Reference reference : refQual) {
            String qualification = reference.getValue().getStringValue();
            Qualification qual = EncodeDecodeUtil.decodeQualification(qualification, null);
            if (ChangeIdUtil.changeIdInQual(qual, fieldId, newId)) {
                String encodeQual = EncodeDecodeUtil.encodeQualification(qual, null);
                reference.setValue(new ValueImpl(encodeQual, reference.getValue().getDataType()));
                contSetCriteria.setParameter(ContainerSetCriteria.ParameterIndex.REFERENCES, true);
            }
        }
        for (Reference reference : refData) {
            String mapping = reference.getValue().getStringValue();
            String id = String.valueOf(fieldId);
            if (mapping.contains(id)) {
                mapping = mapping.replace(id, String.valueOf(newId));
                reference.setValue(new ValueImpl(mapping, reference.getValue().getDataType()));
                contSetCriteria.setParameter(ContainerSetCriteria.ParameterIndex.REFERENCES, true);
            }
        }
    }

    private void updateWebserviceContainer(int fieldId, int newId, ContainerSetCriteria contSetCriteria, WebServiceContainer container) {

        // Only external CHAR references of the WS_ARXML_MAPPING type are rewritten. Other
        // references are left as they are.
        List<Reference> references = container.getReferencesByType(ReferenceType.WS_ARXML_MAPPING);

        for (Reference reference : references) {
            if (reference.isExternalReference()) {
                if (reference.getValue().getDataType() == DataType.CHAR) {
                    String val = reference.getValue().getStringValue();
                    String tmpVal = ChangeIdUtil.replaceFieldIdFromString(val, ChangeIdUtil.wsFieldIdPattern, fieldId, newId);
                    // The value and the REFERENCES flag change only when the id was actually
                    // replaced, so an untouched container leaves the criteria as it was.
                    if (!tmpVal.equals(val)) {
                        reference.setValue(new ValueImpl( tmpVal, reference.getValue().getDataType() ));
                        contSetCriteria.setParameter(ContainerSetCriteria.ParameterIndex.REFERENCES, true);
                    }
                }
            }
        }
    }

    private void updateWorkFlowMenusChangeId(CallContext context, String formName, int fieldId, int newId) throws ARException {

        // The caller's overlay group is saved so that the finally block can restore it, even when
        // a lookup or save throws.
        int originalOverlayGroup = context.getOverlayGroup();

        try {
            List<MetadataDefLocator> menuLocators = menuService.getMenuLocators(formName);
            for (MetadataDefLocator menuLocator : menuLocators) {
                String menuName = menuLocator.getMetadataDefName();
                MenuSetCriteria menuSetCriteria = new MenuSetCriteria();
                // Each menu is read in the overlay group of its own locator.
                context.setOverlayGroup(menuLocator.getOverlayGroup());
                Menu menu = menuService.getMenu(context, menuName);

                menu.changeFieldId(menuSetCriteria, formName, fieldId, newId);
                if (menu instanceof SqlMenu) {
                    String sql = ((SqlMenu) menu).getSQLCommand();
                    List<Integer> field = Util.extractFieldIdsFromString(sql);
                    // The warning is logged whenever the SQL command holds any field id at all.
                    // changeFieldId above has already run either way.
                    if (field.size() > 0) {
                        LOGGER.warn(new StringBuilder().append("NOTE - Menu ").append(menuName).append(" references field ID ").append(fieldId)
                                .append("\n")
                                .append("since menus reference a current field by ID without a form,").append("\n")
                                .append("the program cannot tell whether to change the ID, you must check").append("\n")
                                .append("this definition and make the change manually if needed.").append("\n")
                                .toString());
                    }
                }

                // An empty criteria means changeFieldId found nothing to change, so the menu is
                // neither reserved nor saved.
                if (!menuSetCriteria.isEmpty()) {
                    verifyRippleObjectReservation(menu, menu.getName(), StructItemInfo.Type.CHAR_MENU, false, ModificationType.MODIFY);
                    menuService.setMenu(context, menu, menuSetCriteria);
                }

            }
        } finally {
            context.setOverlayGroup(originalOverlayGroup);
        }

    }

    private void updateWorkFlowEscalationsChangeId(CallContext context, String formName, int fieldId, int newId) throws ARException {

        int originalOverlayGroup = context.getOverlayGroup();

        try {
            // The listing runs with overlay group -2. Each changed escalation is then saved in its
            // own group.
            context.setOverlayGroup(-2);
            List<Escalation> escalations = escalationService.getEscalations(context, 0L, null, null);
            for (Escalation escalation : escalations) {
                EscalationSetCriteria escSetCriteria = new EscalationSetCriteria();
                escalation.changeFieldId(escSetCriteria, formName, fieldId, newId);

                if (!escSetCriteria.isEmpty()) {
                    // Switching to the escalation's own overlay group before the reservation check
                    // and save makes the write land in that escalation's layer.
                    context.setOverlayGroup(escalation.getOverlayGroupId());
                    verifyRippleObjectReservation(escalation, escalation.getName(), StructItemInfo.Type.ESCALATION, false, ModificationType.MODIFY);
                    escalationService.setEscalation(context, escalation, escSetCriteria);
                }

            }
        } finally {
            context.setOverlayGroup(originalOverlayGroup);
        }
    }

    private void updateWorkFlowFiltersChangeId(CallContext context, String formName, int fieldId, int newId) throws ARException {

        int originalOverlayGroup = context.getOverlayGroup();

        try {
            // The listing runs with overlay group -2. Each changed filter is then saved in its own
            // group.
            context.setOverlayGroup(-2);
            List<Filter> filters = filterService.getFilters(context, 0L, null, null);
            for (Filter filter : filters) {
                FilterSetCriteria filterSetCriteria = new FilterSetCriteria();
                filter.changeFieldId(filterSetCriteria, formName, fieldId, newId);

                if (!filterSetCriteria.isEmpty()) {
                    // The save is made in the filter's own overlay group.
                    context.setOverlayGroup(filter.getOverlayGroupId());
                    verifyRippleObjectReservation(filter, filter.getName(), StructItemInfo.Type.FILTER, false, ModificationType.MODIFY);
                    filterService.setFilter(context, filter, filterSetCriteria);
                }

            }
        } finally {
            context.setOverlayGroup(originalOverlayGroup);
        }
    }

    private void updateWorkFlowActiveLinksChangeId(CallContext context, String formName, int fieldId, int newId) throws ARException {

        int originalOverlayGroup = context.getOverlayGroup();

        try {
            // The listing runs with overlay group -2. Each changed active link is then saved in
            // its own group.
            context.setOverlayGroup(-2);
            List<ActiveLink> activeLinks = activeLinkService.getActiveLinks(context, 0L, null, null);
            for (ActiveLink actLink : activeLinks) {
                ActiveLinkSetCriteria actlinkSetCriteria = new ActiveLinkSetCriteria();
                actLink.changeFieldId(actlinkSetCriteria, formName, fieldId, newId);

                if (!actlinkSetCriteria.isEmpty()) {
                    // The save is made in the active link's own overlay group.
                    context.setOverlayGroup(actLink.getOverlayGroupId());
                    verifyRippleObjectReservation(actLink, actLink.getName(), StructItemInfo.Type.ACTIVE_LINK, false, ModificationType.MODIFY);
                    activeLinkService.setActiveLink(context, actLink, actlinkSetCriteria);
                }
            }
        } finally {
            context.setOverlayGroup(originalOverlayGroup);
        }
    }

    private void updateDependentJoinFields(final CallContext context, Form form, Map<Integer, Field> fields, Map<Integer, FieldSetCriteria> depCriterias,
                                           String changedBy, Date currentTime,
                                           Map<Integer, Field> newFieldsWithDispProp, Map<Integer, List<Integer>> partialDisplayPropToPropagate) throws ARException {

        final int userOverlayGroup = context.getOverlayGroup();
        // Overlay group 0 is passed to the repository as null, and any other group is passed as
        // its own value.
        final Integer dependentOverlayGroup = userOverlayGroup == 0 ? null : Integer.valueOf(userOverlayGroup);
        final Map<Integer, Map<FormLocator, Set<Integer>>> dependencies;

        dependencies = repository.getDependentJoinFieldIds(form.getName(), form.getId(), new ArrayList<>(depCriterias.keySet()), dependentOverlayGroup);
        // A form reached through several changed fields is listed once, in discovery order, so it
        // gets a single setFields call holding all of its dependent fields.
        Set<FormLocator> uniqueFormLocators = new LinkedHashSet<>();
        for (Map<FormLocator, Set<Integer>> depMap : dependencies.values()) {
            uniqueFormLocators.addAll(depMap.keySet());
        }

        try {
            for (final FormLocator formLocator : uniqueFormLocators) {
                Map<Integer, Field> fieldsToPropagate = new HashMap<>();
                Map<Integer, FieldSetCriteria> criteriaToPropagate = new HashMap<>();

                boolean isSameOverlayGroup = (formLocator.getOverlayGroup() == form.getOverlayGroupId());

                for (int fieldId : depCriterias.keySet()) {
                    // some criterias on depCriteria map may not have corresponding field in fields map
                    // in such scenario ignore these criterias
                    if (!fields.containsKey(fieldId)) {
                        continue;
                    }

                    Field field = fields.get(fieldId);
                    boolean isOverlaidField = field.isOverlayPropertySet(1);

                    // A field with overlay property 1 set is not propagated to dependent forms in
                    // a different overlay group from the source form.
                    if (!isSameOverlayGroup && isOverlaidField) {
                        continue;
                    }

                    Map<FormLocator, Set<Integer>> deps = dependencies.get(fieldId);
                    // dependent forms are not necessarily in the same overlay group.
                    if (deps != null) {
                        Set<Integer> depFields = deps.get(formLocator);
                        if (depFields != null) {
                            for (int depFieldId : depFields) {
                                // Request ID is never propagated to join fields.
                                if (depFieldId == CoreField.REQUEST_ID.id()) {
                                    continue;
                                }
                                // Each dependent field needs its own clone, because setId below
                                // gives each copy a different id.
                                Field newField = (Field) field.clone();
                                FieldSetCriteria depCriteria = depCriterias.get(fieldId);
                                // Partial display-instance merging applies only when the source
                                // form is not itself a join.
                                if (depCriteria.shouldSetDisplayInstanceList() && depCriteria.shouldMergeDisplayInstanceListPartial()
                                        && form.getFormType() != Form.FormType.JOIN) {

                                    modifyPropagationField(newField, depCriteria, newFieldsWithDispProp, fieldId, partialDisplayPropToPropagate, form, depFieldId);
                                }
                                newField.setPermissions(newField.getFullPermissions());
                                newField.setId(depFieldId);

                                fieldsToPropagate.put(depFieldId, newField);
                                criteriaToPropagate.put(depFieldId, depCriteria);
                            }
                        }
                    }
                }

                // Update dependent join forms
                if (fieldsToPropagate.size() > 0) {
                    // setFields runs in the dependent form's overlay group. The finally block puts
                    // back the caller's group.
                    context.setOverlayGroup(formLocator.getOverlayGroup());
                    setFields(context, formLocator.getFormName(), fieldsToPropagate, criteriaToPropagate);
                }
            }
        } catch (CloneNotSupportedException noneed) {
            // Do nothing
        } finally {
            context.setOverlayGroup(userOverlayGroup);
        }
    }

    /*
     * Restricts the enum labels of the propagated selection field to the newly added enum ids
     * and moves the default VUI display properties over to the dependent field id.
     */
    private void modifyPropagationField(Field newField, FieldSetCriteria depCriteria, Map<Integer, Field> newFieldsWithDispProp, int fieldId, Map<Integer, List<Integer>> partialDisplayPropToPropagate, Form form,
            int depFieldId) {
        if (newField instanceof SelectionField && newFieldsWithDispProp != null && newFieldsWithDispProp.containsKey(fieldId)) {
            Field newFieldWithDispProp = newFieldsWithDispProp.get(fieldId);
            FieldDisplayPropertyMap displayPropertyMap = newFieldWithDispProp.getDisplayInstance();
            List<Integer> newEnumIds = partialDisplayPropToPropagate.get(fieldId);

            Value enumDispProp = null;
            Map<String, String> partialDispPropMap = new LinkedHashMap<>();
            DisplayPropertyMap fieldDispProp = null;
            int defaultVuiId = -1;
            if (displayPropertyMap != null && !displayPropertyMap.keySet().isEmpty() && newEnumIds != null && !newEnumIds.isEmpty()) {
                defaultVuiId = form.getDefaultVuiId();
                // A default VUI id of zero or less falls back to the first VUI the form returns.
                // If there are no VUIs, it stays -1 and the lookup below finds nothing.
                if (defaultVuiId <= 0) {
                    if (form.getVuis() != null) {
                        List<Vui> formVuis = new ArrayList<>(form.getVuis());
                        if (!formVuis.isEmpty()) {
                            defaultVuiId = formVuis.get(0).getId();
                        }
                    }
                }
                fieldDispProp = displayPropertyMap.get(defaultVuiId);
                if (fieldDispProp != null) {
                    enumDispProp = fieldDispProp.getProperty(DisplayPropertyName.ENUM_LABELS);
                    // check if ENUM_LABELS value is not null
                    if (enumDispProp != null && enumDispProp.getValue() != null) {
                        String enumDispPropStr = enumDispProp.getStringValue();
                        if (enumDispPropStr != null) {
                            Map<String, String> enumIdAliasMap = SelectionFieldImpl.buildUpEnumIdToLabelMap(enumDispPropStr);
                            if (enumIdAliasMap != null) {
                                for (String newEnumId : enumIdAliasMap.keySet()) {
                                    // Keys must be numeric, because Integer.parseInt throws
                                    // NumberFormatException on anything else. For example, with
                                    // labels {0: New, 1: Open, 2: Closed} and new enum ids [2],
                                    // only {2: Closed} is kept.
                                    if (newEnumIds.contains(Integer.parseInt(newEnumId))) {
                                        partialDispPropMap.put(newEnumId, enumIdAliasMap.get(newEnumId));
                                    }
                                }
                            }
                        }
                    }
                }
            }
            // Nothing is changed unless at least one label matched a newly added enum id.
            if (!partialDispPropMap.isEmpty()) {
                String updatedEnumLabelStr = SelectionFieldImpl.buildUpEnumIdToLabelStr(partialDispPropMap);
                enumDispProp.setValue(updatedEnumLabelStr);
                newField.setDisplayInstance(displayPropertyMap);
                depCriteria.setMergeDisplayInstanceListPartial(true);

                // Updating the VUI displayProperty for Field map
                Form memberForm = newField.getForm();
                if (memberForm != null && fieldDispProp != null) {
                    Vui defaultVui = memberForm.getVui(defaultVuiId);
                    // The default VUI's display properties move from the source field id to the
                    // dependent field id.
                    defaultVui.removeFieldDisplayProp(fieldId);
                    defaultVui.setDisplayPropertyForField(depFieldId, DisplayPropertyUtil.toArray(fieldDispProp));
                }
            }
        }
    }

    private long calculateShadowFieldSetCriteriaMask(Field newField, FieldSetCriteria setCriteria, ShadowForm.Type shadowType) {
        final long orignMask = setCriteria.getParametersAsMask();
        FieldSetCriteria shadowSetCriteria = new FieldSetCriteria(orignMask);
        shadowSetCriteria.setParameter(FieldSetCriteria.ParameterIndex.AUDIT_OPTION, false);
        shadowSetCriteria.setParameter(FieldSetCriteria.ParameterIndex.FIELD_MAP, false);
        // On audit shadow forms, an option change is not copied when the source field is REQUIRED
        // and is not a reserved core field.
        if (ShadowForm.Type.AUDIT == shadowType && shadowSetCriteria.shouldSetOption() && !CoreField.isReservedCoreFieldId(newField.getId()) && newField.getFieldOption() == Field.FieldOption.REQUIRED) {

            shadowSetCriteria.setParameter(FieldSetCriteria.ParameterIndex.OPTION, false);
        }
        long shadowMask = shadowSetCriteria.getParametersAsMask();
        // The shadow criteria starts as a copy of the original mask and only ever has bits
        // cleared, so the AND never adds a parameter the caller did not request. It always drops
        // AUDIT_OPTION and FIELD_MAP, and also drops OPTION for required, non-reserved fields on
        // audit forms.
        return shadowMask & orignMask;
    }

    private boolean updateShadowField(Form shadowForm, ShadowForm.Type shadowType, Field field, Field newFieldsWithDispProp, FieldSetCriteria setCriteria, String changedBy, Date currentTime) throws ARException {

        // Fields without a shadow data type are never copied, so the caller sees no change.
        if (!field.isShadowDataType()) {
            return false;
        }

        boolean shadowFormChanged = false;
        long newSetCriteriaMask = calculateShadowFieldSetCriteriaMask(field, setCriteria, shadowType);
        FieldSetCriteria newSetCriteria = new FieldSetCriteria(newSetCriteriaMask);
        Field shadowField = shadowForm.getField(field.getId());
        if (shadowField != null) {

            try {
                // A shadow field from another overlay group is left untouched, and this block does
                // not report the form as changed.
                if (shadowField.getOverlayGroupId() == shadowForm.getOverlayGroupId()) {
                    Field newField = (Field) field.clone();
                    // Except on archive forms, the clone takes the shadow field's current
                    // full-text option, so the source field's setting does not replace it.
                    if (newField instanceof FullTextSearchAware && (shadowType != ShadowForm.Type.ARCHIVE)) {
                        int fullTextMask = FTSUtil.getFullTextOptionAsMask(shadowField);
                        ((FullTextSearchAware) newField).setFullTextOption(fullTextMask);
                    }

                    newField.getFullPermissions();

                    // Keep the shadow field's granular overlay properties on the new definition
                    if (shadowField.getProperties() != null) {
                        ObjectPropertyMap granularOverlayProps = new ObjectPropertyMap(shadowField.getProperties());
                        granularOverlayProps.removeNonOverlayProperties();
                        if (newField.getProperties() == null) {
                            newField.setProperties(new ObjectPropertyMap());
                        }
                        newField.getProperties().putAll(granularOverlayProps);
                    }
                    FieldMapping origFieldMap = shadowField.getFieldMap();
                    // The enum items are copied before modifyDef so that processOptionLabelIds can
                    // still look up the old label ids by item name after the definition is
                    // replaced.
                    Set<EnumItem> origFieldOptions = (shadowField instanceof SelectionField) ? new HashSet<>(((SelectionField) shadowField).getUnmodifiableValues()) : null;

                    // FIELD_MAP is already cleared from newSetCriteria, and the map saved above is
                    // set back after modifyDef, so the shadow field keeps its own mapping.
                    shadowField.modifyDef(newField, newSetCriteria);
                    ((FieldImpl) shadowField).setFieldMap(origFieldMap);

                    // shadow field takes the full permissions of the source field
                    shadowField.setPermissions(field.getFullPermissions());
                    // The audit bookkeeping fields take the same permissions as the core field
                    // they follow. Only ORIG_REQUEST_ID is also updated on Rx definitions.
                    if (shadowField.getId() == CoreField.REQUEST_ID.id()) {
                        Field origRequestIdField = shadowForm.getField(AuditField.ORIG_REQUEST_ID.id());
                        if (origRequestIdField != null) {
                            origRequestIdField.setPermissions(field.getFullPermissions());
                        }
                        Field fieldsChangedField = shadowForm.getField(AuditField.FIELDS_CHANGED.id());
                        if (fieldsChangedField != null && !shadowForm.isRxDefinition()) {
                            fieldsChangedField.setPermissions(field.getFullPermissions());
                        }
                        Field actionField = shadowForm.getField(AuditField.ACTION.id());
                        if (actionField != null && !shadowForm.isRxDefinition()) {
                            actionField.setPermissions(field.getFullPermissions());
                        }
                    } else if (shadowField.getId() == CoreField.LAST_MODIFIED_BY.id()) {
                        Field userField = shadowForm.getField(AuditField.USER.id());
                        if (userField != null && !shadowForm.isRxDefinition()) {
                            userField.setPermissions(field.getFullPermissions());
                        }
                    } else if (shadowField.getId() == CoreField.MODIFIED_DATE.id()) {
                        Field auditDateField = shadowForm.getField(AuditField.AUDIT_DATE.id());
                        if (auditDateField != null && !shadowForm.isRxDefinition()) {
                            auditDateField.setPermissions(field.getFullPermissions());
                        }
                    }
                    // Display instances are copied only when they were requested and a field
                    // holding them was supplied.
                    if (newSetCriteria.shouldSetDisplayInstanceList() && newFieldsWithDispProp != null) {
                        shadowField.setDisplayInstance(newFieldsWithDispProp.getDisplayInstance());
                    }
                    if (SelectionField.class.isAssignableFrom(newField.getClass())) {
                        processOptionLabelIds(origFieldOptions, (SelectionField) newField);
                    }
                    shadowFormChanged = true;
                }
            } catch (CloneNotSupportedException noneed) {
                // Do nothing
            }

            // The audit flag field is added even when the block above skipped the shadow field,
            // and this alone marks the form as changed.
            if (shadowType == ShadowForm.Type.AUDIT && field.needAuditChangedFlagField()) {
                shadowForm.addAuditFlagField(field, changedBy, currentTime, 0);
                shadowFormChanged = true;
            }
        }

        return shadowFormChanged;
    }

    /**
     * Items are matched by enum item name. A matching name keeps its old label id, and every other
     * item gets a new id from generateGuid("rx"). With a null or empty original set, every item
     * gets a new id.
     */
    private void processOptionLabelIds(Set<EnumItem> origFieldOptions, SelectionField newField) {
        final Set<EnumItem> newFieldOptions = newField.getUnmodifiableValues();
        final Map<String, String> origEnumIdToLabelMap = new HashMap<>();

        if (CollectionUtils.isNotEmpty(origFieldOptions)) {
            for (EnumItem option : origFieldOptions) {
                origEnumIdToLabelMap.put(option.getEnumItemName(), option.getEnumItemLabelId());
            }
        }

        for (EnumItem option : newFieldOptions) {
            if (origEnumIdToLabelMap.get(option.getEnumItemName()) != null) {
                option.setEnumItemLabelId(origEnumIdToLabelMap.get(option.getEnumItemName()));
            } else {
                option.setEnumItemLabelId(generateGuid("rx"));
            }
        }
    }

	/**
	 * Does nothing when fields is null or empty. The archive shadow form is updated before the
	 * audit shadow form. The audit path calls back into this method for the audit form's own
	 * archive, so a chain of audit and archive forms is handled one level at a time.
	 */
	private void updateShadowFields(Form form, Map<Integer, Field> fields, Map<Integer, Field> newFieldsWithDispProp,
			Map<Integer, FieldSetCriteria> setCriteria, String changedBy, Date currentTime) throws ARException {
		boolean shadowFormChanged;
		if ((fields != null) && !fields.isEmpty()) {
			if (form.hasArchiveShadowForm()) {
				String archiveFormName = form.getArchiveSourceDef().getArchiveDest();
				Form archiveForm = this.repository.getFormWithDisplayProperties(archiveFormName);
				// When this form is itself an audit shadow form, any of its fields missing from
				// the archive form are added by name first. This lets the update below find them.
				if (form.isAuditShadowForm()) {
					Map<Integer, Field> auditFormFields = form.getUnmodifiableFields();

					for (Map.Entry<Integer, Field> mapEntry : auditFormFields.entrySet()) {
						if (archiveForm.getField(mapEntry.getValue().getName()) == null) {
							archiveForm.addField(mapEntry.getValue(), new RegularFieldMappingImpl());
						}
					}

				}

				shadowFormChanged = updateArchiveShadowFields(archiveForm, fields, newFieldsWithDispProp, setCriteria,
						changedBy, currentTime);
				if (shadowFormChanged) {
					// Exactly one of these two branches runs. A normal call stamps last-changed
					// user and time, and an import stores a changeable attribute holder instead.
					if (!ThreadLocalStorage.getCallContext().isImport()) {
						archiveForm.setLastChangedBy(changedBy);
						archiveForm.setLastUpdateTime(currentTime);
					}
					if (ThreadLocalStorage.getCallContext().isImport()) {
						MetadataServiceHelper.createAndSetChangeableAttributeHolder(archiveForm, currentTime, changedBy,
								archiveForm.getOwner());
					}

					// The update is scoped to every requested field id, not only the ids that
					// actually changed.
					this.repository.update(archiveForm, fields.keySet(), true, true, false);
					if (this.formServiceListenerRegistrar != null) {
						FormSetCriteria formSetCriteria = new FormSetCriteria();
						formSetCriteria.resetAllParameters();
						this.formServiceListenerRegistrar.afterSetForm(ThreadLocalStorage.getCallContext(), archiveForm,
								formSetCriteria);
					}
				}
			}

			if (form.hasAuditShadowForm()) {
				updateShadowFieldsForAudit(form, fields, newFieldsWithDispProp, setCriteria, changedBy, currentTime);
			}
		}
	}

	private void updateShadowFieldsForAudit(Form form, Map<Integer, Field> fields,
			Map<Integer, Field> newFieldsWithDispProp, Map<Integer, FieldSetCriteria> setCriteria, String changedBy,
			Date currentTime) throws ARException {
		boolean shadowFormChanged = false;
		Map<Integer, Field> fieldsforArch = null;
		Map<Integer, Field> newFieldsForArch = null;
		Map<Integer, FieldSetCriteria> setCriteriaForArch = null;

		String formName = ((MainFormAuditInfo) form.getAuditInfo()).getAuditDest();
		Form auditForm = this.repository.getFormWithDisplayProperties(formName);
		// Without a regular audit shadow form, only dynamic access fields are synced, and only
		// their max length. The length only grows, when the source field is longer than the
		// shadow. These fields are cast to CharacterField.
		if (!form.hasRegularAuditShadowForm()) {
			if (auditForm instanceof JoinForm) {
				this.repository.setJoinFormWithBaseFormInfo((JoinForm) auditForm);
			}

			fieldsforArch = new TreeMap<>();
			newFieldsForArch = new TreeMap<>();
			setCriteriaForArch = new TreeMap<>();

			for (Field field : fields.values()) {
				if (ReservedFieldId.isDynamicAccessField(field.getId())) {
					CharacterField shadowField = (CharacterField) auditForm.getField(field.getId());
					if ((shadowField != null)
							&& (shadowField.getMaxLength() < ((CharacterField) field).getMaxLength())) {
						// The clone must be taken before setMaxLength below, so the archive pass
						// receives the old state in fieldsforArch. It receives the new state in
						// newFieldsForArch, which holds the mutated shadow field itself.
						try {
							Field fld = (Field) shadowField.clone();
							fieldsforArch.put(fld.getId(), fld);
						} catch (CloneNotSupportedException e) {
							// without a copy the old field state is simply not passed on
						}

						newFieldsForArch.put(shadowField.getId(), shadowField);
						FieldSetCriteria criteria = new FieldSetCriteria();
						// Only the LIMIT parameter is marked, so the archive pass changes only the
						// length.
						criteria.setParameter(FieldSetCriteria.ParameterIndex.LIMIT, true);
						setCriteriaForArch.put(shadowField.getId(), criteria);
						shadowField.setMaxLength(((CharacterField) field).getMaxLength());
						shadowFormChanged = true;
					}
				}
			}
		} else {
			shadowFormChanged = updateAuditShadowFields(auditForm, fields, newFieldsWithDispProp, setCriteria,
					changedBy, currentTime);
			// With a regular audit shadow form, the archive of the audit form receives the
			// caller's maps unchanged.
			fieldsforArch = fields;
			newFieldsForArch = newFieldsWithDispProp;
			setCriteriaForArch = setCriteria;
		}

		if (shadowFormChanged) {
			if (!ThreadLocalStorage.getCallContext().isImport()) {
				auditForm.setLastChangedBy(changedBy);
				auditForm.setLastUpdateTime(currentTime);
			}
			if (ThreadLocalStorage.getCallContext().isImport()) {
				MetadataServiceHelper.createAndSetChangeableAttributeHolder(auditForm, currentTime, changedBy,
						auditForm.getOwner());
			}

			this.repository.update(auditForm, fields.keySet(), true, true, false);
			if (this.formServiceListenerRegistrar != null) {
				FormSetCriteria formSetCriteria = new FormSetCriteria();
				formSetCriteria.resetAllParameters();
				this.formServiceListenerRegistrar.afterSetForm(ThreadLocalStorage.getCallContext(), auditForm,
						formSetCriteria);
			}
		}

		// Runs even when the audit form did not change. If the maps built above stayed empty,
		// updateShadowFields returns at once.
		if (auditForm.hasArchiveShadowForm())
			updateShadowFields(auditForm, fieldsforArch, newFieldsForArch, setCriteriaForArch, changedBy, currentTime);
	}

	private boolean updateArchiveShadowFields(Form archiveForm, Map<Integer, Field> fields,
			Map<Integer, Field> newFieldsWithDispProp, Map<Integer, FieldSetCriteria> setCriterias, String changedBy,
			Date currentTime) throws ARException {
		boolean shadowFormChanged = false;

		if ((setCriterias != null) && (setCriterias.keySet() != null)) {
			// Ids without a source field or without criteria are skipped. The new field may be
			// null when newFieldsWithDispProp has no entry for the id.
			for (int fieldId : setCriterias.keySet()) {
				FieldSetCriteria setCriteria = setCriterias.get(fieldId);
				Field field = fields.get(fieldId);
				if ((field != null) && (setCriteria != null)) {
					boolean changed = updateShadowField(archiveForm, ShadowForm.Type.ARCHIVE, field,
							newFieldsWithDispProp.get(fieldId), setCriteria, changedBy, currentTime);
					// The flag stays true once set. The update call must still run for every
					// field, so it must not be folded into a short-circuit expression.
					if (!shadowFormChanged) {
						shadowFormChanged = changed;
					}
				}
			}
		}

		return shadowFormChanged;
	}

	private boolean updateAuditShadowFields(Form auditForm, Map<Integer, Field> fields,
			Map<Integer, Field> newFieldsWithDispProp, Map<Integer, FieldSetCriteria> setCriterias, String changedBy,
			Date currentTime) throws ARException {
		boolean shadowFormChanged = false;

		// A join audit form needs its base form info loaded before its shadow fields can be
		// changed.
		if ((auditForm instanceof JoinForm)) {
			this.repository.setJoinFormWithBaseFormInfo((JoinForm) auditForm);
		}

		if ((setCriterias != null) && (setCriterias.keySet() != null)) {
			for (int fieldId : setCriterias.keySet()) {
				FieldSetCriteria setCriteria = setCriterias.get(fieldId);
				Field field = fields.get(fieldId);
				if ((field != null) && (setCriteria != null)) {
					boolean changed = updateShadowField(auditForm, ShadowForm.Type.AUDIT, field,
							newFieldsWithDispProp.get(fieldId), setCriteria, changedBy, currentTime);
					if (!shadowFormChanged) {
						shadowFormChanged = changed;
					}
				}
			}
		}

		return shadowFormChanged;
	}

	/**
	 * Applies only to rx definitions. Every dynamic access field on such a form gets max length 0.
	 */
	private void updateMaxLengthForDynamicFields(Form form) {
		if (form.isRxDefinition()) {
			Collection<Field> fields = form.getUnmodifiableFields().values();
			for (Field field : fields)
				if (ReservedFieldId.isDynamicAccessField(field.getId())) {
					((CharacterField) field).setMaxLength(0);
				}

		}
	}

	private void addShadowFields(CallContext context, Form form, Collection<Field> fields, String changedBy,
			Date currentTime) throws ARException {
		// Does nothing for a null or empty collection. When the form has no archive form but
		// overlay property 1 is set, each overlay is handled under its own overlay group.
		if ((fields != null) && !fields.isEmpty()) {
			if (form.hasArchiveShadowForm())
				addArchiveFields(form, fields, changedBy, currentTime);
			else if (form.isOverlayPropertySet(1)) {
				int originalOverlayGroup = context.getOverlayGroup();
				try {
					Form formWithOverlays = this.repository.get(form.getId());
					for (MetadataInfo overlayObj : formWithOverlays.getOverlayObjects().values()) {
						context.setOverlayGroup(overlayObj.getOverlayGroupId());
						Form overlayForm = (Form) overlayObj;
						if (overlayForm.hasArchiveShadowForm())
							addArchiveFields(overlayForm, fields, changedBy, currentTime);
					}
				} finally {
					// The caller's overlay group is restored even when adding fields throws.
					context.setOverlayGroup(originalOverlayGroup);
				}
			}

			if (form.hasRegularAuditShadowForm()) {
				String formName = ((MainFormAuditInfo) form.getAuditInfo()).getAuditDest();
				// This fetch only checks that the audit form exists. addAuditFields loads it again
				// with display properties.
				Form auditForm = this.repository.get(formName, true);
				if (auditForm != null) {
					addAuditFields(context, form, fields, changedBy, currentTime);
				}
			} else if (form.isOverlayPropertySet(1)) {
				int originalOverlayGroup = context.getOverlayGroup();
				try {
					Form formWithOverlays = this.repository.get(form.getId());
					for (MetadataInfo overlayObj : formWithOverlays.getOverlayObjects().values()) {
						context.setOverlayGroup(overlayObj.getOverlayGroupId());
						Form overlayForm = (Form) overlayObj;
						if (overlayForm.hasRegularAuditShadowForm())
							addAuditFields(context, overlayForm, fields, changedBy, currentTime);
					}
				} finally {
					context.setOverlayGroup(originalOverlayGroup);
				}
			}
		}
	}

	private void addArchiveFields(Form form, Collection<Field> fields, String changedBy, Date currentTime)
			throws ARException {
		String formName = form.getArchiveSourceDef().getArchiveDest();
		Form archiveForm = this.repository.getFormWithDisplayProperties(formName);
		addArchiveShadowFields(archiveForm, fields, changedBy, currentTime);
		archiveForm.setLastChangedBy(changedBy);
		archiveForm.setLastUpdateTime(currentTime);
		this.repository.update(archiveForm);
		if (this.formServiceListenerRegistrar != null) {
			FormSetCriteria formSetCriteria = new FormSetCriteria();
			formSetCriteria.resetAllParameters();
			// Listeners are told that only the field list changed.
			formSetCriteria.setParameter(FormSetCriteria.ParameterIndex.FIELDS, true);
			this.formServiceListenerRegistrar.afterSetForm(ThreadLocalStorage.getCallContext(), archiveForm,
					formSetCriteria);
		}
	}

	private void addAuditFields(CallContext context, Form form, Collection<Field> fields, String changedBy,
			Date currentTime) throws ARException {
		String formName = ((MainFormAuditInfo) form.getAuditInfo()).getAuditDest();
		Form auditForm = this.repository.getFormWithDisplayProperties(formName);

		addAuditShadowFields(auditForm, fields, changedBy, currentTime);
		auditForm.setLastChangedBy(changedBy);
		auditForm.setLastUpdateTime(currentTime);
		this.repository.update(auditForm);
		// Recurses with the audit form as the main form, so its archive form receives the same
		// fields. No listener is notified on this path.
		if (auditForm.hasArchiveShadowForm())
			addShadowFields(context, auditForm, fields, changedBy, currentTime);
	}

	private boolean isArchiveForm(Form candidate, Form mainForm) throws ARException {
		boolean yesOrNo = false;
		// Searches overlays recursively without stopping at the first match. Unlike
		// isArchiveFormOfAuditForm, it does not switch the overlay group.
		if ((mainForm.hasArchiveShadowForm()) && (mainForm.getArchiveSourceDef().getArchiveDest()
				.equals(candidate.getName()))) {
			yesOrNo = true;
		} else if (mainForm.isOverlayPropertySet(1)) {
			for (MetadataInfo overlayObj : this.repository.get(mainForm.getMetadataDefLocator())
					.getOverlayObjects().values()) {
				if (isArchiveForm(candidate, (Form) overlayObj)) {
					yesOrNo = true;
				}
			}
		}
		return yesOrNo;
	}

	protected boolean isArchiveFormOfAuditForm(Form candidate, Form mainForm) throws ARException {
		boolean yesOrNo = false;
		if (mainForm.hasRegularAuditShadowForm()) {
			String formName = ((MainFormAuditInfo) mainForm.getAuditInfo()).getAuditDest();
			Form auditForm = this.repository.getFormWithDisplayProperties(formName);
			if ((auditForm.hasArchiveShadowForm()) && (auditForm.getArchiveSourceDef().getArchiveDest()
					.equals(candidate.getName()))) {
				yesOrNo = true;
			}
		} else if (mainForm.isOverlayPropertySet(1)) {
			CallContext context = ThreadLocalStorage.getCallContext();
			// Without a call context the overlay search is skipped and the result is false.
			if (context != null) {
				int originalOverlayGroup = context.getOverlayGroup();
				try {
					for (MetadataInfo overlayObj : this.repository.get(mainForm.getMetadataDefLocator())
							.getOverlayObjects().values()) {
						context.setOverlayGroup(overlayObj.getOverlayGroupId());
						if (isArchiveFormOfAuditForm(candidate, (Form) overlayObj)) {
							yesOrNo = true;
						}
					}
				} finally {
					context.setOverlayGroup(originalOverlayGroup);
				}
			}

		}

		return yesOrNo;
	}

	private boolean isAuditForm(Form candidate, Form mainForm) throws ARException {
		boolean yesOrNo = false;
		if ((mainForm.hasRegularAuditShadowForm()) && (((MainFormAuditInfo) mainForm.getAuditInfo()).getAuditDest()
				.equals(candidate.getName()))) {
			yesOrNo = true;
		} else if (mainForm.isOverlayPropertySet(1)) {
			for (MetadataInfo overlayObj : this.repository.get(mainForm.getMetadataDefLocator())
					.getOverlayObjects().values()) {
				if (isAuditForm(candidate, (Form) overlayObj)) {
					yesOrNo = true;
				}
			}
		}
		return yesOrNo;
	}

	private void addArchiveShadowFields(Form archiveForm, Collection<Field> fields, String changedBy, Date currentTime)
			throws ARException {
		for (Field field : fields)
			try {
				archiveForm.addShadowField(field, ShadowForm.Type.ARCHIVE, changedBy, currentTime, 0);
			} catch (ARException e) {
				handleFieldDoesNotExistError(field, e);
			}
	}

	private void addAuditShadowFields(Form auditForm, Collection<Field> fields, String changedBy, Date currentTime)
			throws ARException {
		if ((auditForm instanceof JoinForm)) {
			this.repository.setJoinFormWithBaseFormInfo((JoinForm) auditForm);
		}
		for (Field field : fields)
			try {
				auditForm.addShadowField(field, ShadowForm.Type.AUDIT, changedBy, currentTime, 0);
			} catch (ARException e) {
				handleFieldDoesNotExistError(field, e);
			}
	}

	private void handleFieldDoesNotExistError(Field field, ARException e) throws ARException {
		CallContext callContext = ThreadLocalStorage.getCallContext();
		SortedSet<StatusInfo> statusMsgs = e.getLastStatus();
		// Rethrows when there is no call context or the exception carries no status.
		if ((callContext == null) || (statusMsgs == null) || (statusMsgs.isEmpty())) {
			throw e;
		}
		StatusInfo firstStatusInfo = statusMsgs.first();
		// Only message 314 as the first status is recorded. Its type is changed to 1, and message
		// 8991 naming the field is appended, before the whole set is added to the call context.
		// With any other first message, the method returns without rethrowing or recording
		// anything.
		if (firstStatusInfo.getMessageNum() == 314) {
			firstStatusInfo.setMessageType(1);
			statusMsgs.add(new StatusInfo(1, 8991, field.getName()));

			callContext.addMessages(statusMsgs);
		}
	}

	@Override
	public void getDependentJoinFields(Form form, CallContext context, Collection<Field> fields,
			Map<FormLocator, Set<Integer>> dependencies, boolean useOverlayGroup) throws ARException {
		// A null overlay group means the lookup does not filter by overlay group.
		Integer overlayGroup = useOverlayGroup ? Integer.valueOf(context.getOverlayGroup()) : null;
		for (Field field : fields)
			getDependentJoinFields(form, field.getFormId(), field, dependencies, overlayGroup, false);
	}

	private void getDependentJoinFields(Form form, int formId, Field field,
			Map<FormLocator, Set<Integer>> dependencies, Integer overlayGroup, boolean recursive) throws ARException {
		if ((field instanceof DataField)) {
			Map<FormLocator, Set<Integer>> joinFields = (Map) this.repository
					.getDependentJoinFieldIds(form.getName(), field.getFormId(), Arrays.asList(new Integer[] { Integer.valueOf(field.getId()) }),
							overlayGroup)
					.get(Integer.valueOf(field.getId()));
			if (joinFields == null) {
				joinFields = new LinkedHashMap<>();
			}
			Set<FormLocator> keyset = joinFields.keySet();
			// Always false from the public entry point, so nested join dependencies are followed
			// only on recursive calls.
			if (recursive) {
				for (FormLocator formLocator : keyset) {
					Form depForm = this.repository.get(formLocator);
					Set<Integer> dependentFields = joinFields.get(formLocator);
					for (int fid : dependentFields) {
						getDependentJoinFields(form, depForm.getId(), depForm.getField(fid), dependencies, overlayGroup,
								true);
					}
				}
			}
			// Merges into the caller's map. A new key stores the repository's own set, so later
			// merges add to that same set object.
			for (FormLocator formLocator : keyset)
				if (dependencies.containsKey(formLocator)) {
					Set<Integer> fieldIds = dependencies.get(formLocator);
					fieldIds.addAll(joinFields.get(formLocator));
				} else {
					dependencies.put(formLocator, joinFields.get(formLocator));
				}
		}
	}

	private void getDependentTableFieldsByQual(Form form, Collection<Field> fields,
			Map<FormLocator, Set<Integer>> dependencies) throws ARException {
		List<TableField> tableFields = this.repository.getDependentTableFieldIds(form);
		if (tableFields == null)
			return;
		// Reused for each table field. It holds the name looked up by form id and overlay group,
		// then the table field's recorded form name.
		List<String> formNames = new ArrayList<>(2);
		for (TableField tableField : tableFields) {
			Qualification tableQual = tableField.getQualifier();
			formNames.clear();
			formNames.add(this.repository.getNameById(tableField.getFormId(), tableField.getOverlayGroupId()));

			formNames.add(tableField.getFormName());

			for (Field field : fields) {
				if (qualificationContainsField(tableQual, form.getName(), field, formNames)) {
					int tableFieldId = tableField.getId();
					FormLocator depFormLocator = new FormLocatorImpl(tableField.getFormId(),
							tableField.getOverlayGroupId());
					// Each table field id is added at most once per dependent form, even when
					// several fields match its qualification.
					if (!dependencies.containsKey(depFormLocator)) {
						Set<Integer> retSet = new HashSet<>(1);
						retSet.add(Integer.valueOf(tableFieldId));
						dependencies.put(depFormLocator, retSet);
					} else {
						dependencies.get(depFormLocator).add(Integer.valueOf(tableFieldId));
					}
				}
			}
		}
	}

	private boolean isDataPresent(CallContext context, Form form, Set<Integer> fieldIds) throws ARException {
		boolean dataPresent = false;
		// A null form, null ids or no ids means no data.
		if ((form == null) || (fieldIds == null) || (fieldIds.isEmpty()))
			return false;
		Set<Field> fields = new LinkedHashSet<>();
		// Ids missing from the form are ignored.
		for (int fieldId : fieldIds) {
			Field field = form.getField(fieldId);
			if (field != null) {
				fields.add(field);
			}
		}
		Qualification qual = buildFieldNotNullQuery(fields);
		List<Entry> entry = this.entryRepository.getEntries(context, form.getName(), qual,
				Collections.singletonList(Integer.valueOf(1)), null, 0, 1, null);
		if ((entry != null) && (!entry.isEmpty())) {
			// When an entry is found, error message 66 of type 1 is removed from the context.
			context.removeErrorMessage(1, 66);
			dataPresent = true;
		}
		return dataPresent;
	}
	
	/**
	 * Collects the fields of the related archive and audit shadow forms (also those of overlays)
	 * that are to be deleted along with the given fields.
	 * 
	 * @param context
	 * @param form
	 * @param fieldIds
	 * @param dependencies
	 * @param deleteOptions
	 * @throws ARException 
	 */
	private void getDependentShadowFields(CallContext context, Form form, Set<Integer> fieldIds, Map<FormLocator, Set<Integer>> dependencies, DeleteOptions deleteOptions) throws ARException {
		// A null or empty id set returns without touching the dependency map.
		if (fieldIds == null || fieldIds.size() == 0) {
			return;
		}
		/* Archive Form and archiver case */
		if (form.hasArchiveShadowForm()) {
			getDependentArchiveFields(context, form, fieldIds, dependencies, deleteOptions);
		} else {
			// When the form has no archive shadow form, each of its overlays may still have one.
			// Each overlay is checked with the context switched to that overlay's group. The
			// finally block restores the caller's group even if a lookup throws.
			if (form.isOverlayPropertySet(1)) {
				int originalOverlayGroup = context.getOverlayGroup();
				try {
					// get form with overlaid object
					Form formWithOverlays = repository.get(form.getId());
					for (MetadataInfo overlayObj : formWithOverlays.getOverlayObjects().values()) {
						context.setOverlayGroup(overlayObj.getOverlayGroupId());
						Form overlayForm = (Form)overlayObj;
						if (overlayForm.hasArchiveShadowForm()) {
							getDependentArchiveFields(context, overlayForm, fieldIds, dependencies, deleteOptions);
						}
					}
				} finally {
					context.setOverlayGroup(originalOverlayGroup);
				}
			}
		}
		/* Audit Form and auditing case */
		if (form.hasRegularAuditShadowForm()) {
			getDependentAuditFields(context, form, fieldIds, dependencies, deleteOptions);
		} else {
			// Same overlay walk as for archive forms, this time for audit shadow forms. The
			// overlay group is restored in finally.
			if (form.isOverlayPropertySet(1)) {
				int originalOverlayGroup = context.getOverlayGroup();
				try {
					// get form with overlaid object
					Form formWithOverlays = repository.get(form.getId());
					for (MetadataInfo overlayObj : formWithOverlays.getOverlayObjects().values()) {
						context.setOverlayGroup(overlayObj.getOverlayGroupId());
						Form overlayForm = (Form)overlayObj;
						if (overlayForm.hasRegularAuditShadowForm()) {
							getDependentAuditFields(context, overlayForm, fieldIds, dependencies, deleteOptions);
						}
					}
				} finally {
					context.setOverlayGroup(originalOverlayGroup);
				}
			}
		}
	}

	/**
	 * Fills in a map of the dependent archive forms, to be updated as part of the field deletion
	 * @param context
	 * @param form
	 * @param fieldIds
	 * @param dependencies
	 * @param deleteOptions
	 * @throws ARException 
	 */
	private void getDependentArchiveFields(CallContext context, Form form, Set<Integer> fieldIds, Map<FormLocator, Set<Integer>> dependencies, DeleteOptions deleteOptions) throws ARException {
		// The archive destination is resolved within the same overlay group as the source form. A
		// missing archive form adds nothing.
		String archiveFmName = form.getArchiveSourceDef().getArchiveDest();
		Form archive = repository.get(archiveFmName, form.getOverlayGroupId());
		if (archive != null) {
			// check if data is present on archive form and only if it is not present , add it to the list for deletion
			if (!isDataPresent(context, archive, fieldIds)) {
				// The locator carries the overlay group, so the same archive form in different
				// overlay groups is tracked separately.
				FormLocator arciveLocator = new FormLocatorImpl(archive.getName(), archive.getId(), archive.getOverlayGroupId());
				if (dependencies.containsKey(arciveLocator)) {
					Set<Integer> depFieldIds = dependencies.get(arciveLocator);
					depFieldIds.addAll(fieldIds);
				} else {
					dependencies.put(arciveLocator, fieldIds);
				}
			}
		}
	}

	/**
	 * Fills in a map of the dependent audit forms, to be updated as part of the field deletion
	 * @param context
	 * @param form
	 * @param fieldIds
	 * @param dependencies
	 * @param deleteOptions
	 * @throws ARException
	 */
	private void getDependentAuditFields(CallContext context, Form form, Set<Integer> fieldIds, Map<FormLocator, Set<Integer>> dependencies, DeleteOptions deleteOptions) throws ARException {
		String auditFmName = ((MainFormAuditInfo) form.getAuditInfo()).getAuditDest();
		Form audit = repository.get(auditFmName, form.getOverlayGroupId());
		if (audit != null) {
			// add the fields for deletion if data is to be deleted or no data is present on the audit form
			if (deleteOptions.dataDelete() || !isDataPresent(context, audit, fieldIds)) {
				FormLocator auditLocator = new FormLocatorImpl(audit.getName(), audit.getId(), audit.getOverlayGroupId());
				if (dependencies.containsKey(auditLocator)) {
					Set<Integer> depFieldIds = dependencies.get(auditLocator);
					depFieldIds.addAll(fieldIds);
				} else {
					// A copy is stored because flag field ids are added to this entry below while
					// fieldIds is being iterated. Storing fieldIds itself would make that loop add
					// to the set it walks over.
					dependencies.put(auditLocator, new LinkedHashSet<Integer>(fieldIds));
				}
				// Add audit _C flag into the list of fields to delete if it exists.
				Set<Integer> depFieldIds = dependencies.get(auditLocator);
				Iterator<Integer> fieldIdIterator = fieldIds.iterator();
				while (fieldIdIterator.hasNext()) {
					int id = fieldIdIterator.next();
					// get "F_$$FIELDID$$_C" field name
					String fieldName = "F_" + id + "_C";
					Field flagField = audit.getField(fieldName);
					if (flagField != null) {
						depFieldIds.add(flagField.getId());
					}
				}
			}
		}
	}

	private void getDependentJoinFormByQual(String formName, Collection<Field> fields ,Set<FormLocator> depJoinFormNames) throws ARException {
		Set<String> joinUpFormNames = new HashSet<String>();
		repository.getJoinUpLinks(formName, joinUpFormNames, true, -2);
		List<String> formNames = new ArrayList<String>(2); // capacity of 2 should be ok.
		for (String joinFormName : joinUpFormNames) {
			JoinForm joinForm = (JoinForm) repository.get(joinFormName, -2);
			Qualification joinQualification =joinForm.getJoinQualification();
			// The member list is reused across join forms, so it is cleared and refilled with
			// member A and member B each time.
			formNames.clear();
			formNames.add(joinForm.getMemberAName());
			formNames.add(joinForm.getMemberBName());

			for (Field field : fields) {
				if (qualificationContainsField(joinQualification, formName, field, formNames)) {
					depJoinFormNames.add(new FormLocatorImpl(joinFormName, joinForm.getOverlayGroupId()));
				}
			}
		}
	}

	private boolean qualificationContainsField(Qualification qualification, String formWithDeletedField, Field fieldBeingDeleted, List<String> formNames) {

		boolean ret = false;
		List<QueryFieldLocator> fieldOperands = FieldOperandEvaluator.getFieldOperands(qualification, formNames, null);
		if (fieldOperands != null) {
			for (QueryFieldLocator fieldLocator : fieldOperands) {
				QuerySourceLocator source = fieldLocator.getQuerySourceLocator();
				// An operand with no source is counted as belonging to the form that loses the
				// field, so an unqualified match also marks the join as dependent.
				if (source == null || source.getName().equals(formWithDeletedField)) {
					if (fieldLocator.getFieldId() == fieldBeingDeleted.getId()) {
						ret = true;
						break;
					}
				}
			}
		}
		return ret;
	}

	/**
	 * For clients with an API version below 8, an attachment field takes the display instance
	 * of its display parent field.
	 */
	private void getDependentAttachmentFieldDisplayProperties(CallContext context, Form form, Field field) {
		// The display parent value is read from the form's default view. Its long value is
		// narrowed to int to look up the parent field.
		if (context.getClientApiVersion() < 8 && field.getDataType().equals(DataType.ATTACHMENT)) {
			FieldDisplayPropertyMap fieldDisplayProps = field.getDisplayInstance();
			if (fieldDisplayProps != null) {
				Value value = fieldDisplayProps.getProperty(form.getDefaultVuiId(), DisplayPropertyName.DISPLAY_PARENT);
				if (value != null) {
					long parentFieldId = value.getLongValue();
					Field parentField = form.getField((int) parentFieldId);
					field.setDisplayInstance(parentField.getDisplayInstance());
				}
			}
		}
	}

    /**
     * @see FormService#getFieldIds(com.zaldetra.arsys.domain.context.CallContext, String, int, int)
     */
    @Override
    public List<Integer> getFieldIds(CallContext context, String formName, int fieldTypeMask, int changedSince) throws ARException {
        // Delegates with display-only fields included and no property filter.
        return getFieldIds(context, formName, fieldTypeMask, changedSince,true,null);
    }

    @Override
    public List<Integer> getFieldIds(CallContext context, String formName, int fieldTypeMask,int changedSince,boolean includeDisplayOnly,ObjectPropertyMap propsToSearch) throws ARException {
        
        authorizationHelper.getFormPreprocess(context, formName);
        validationHandler.validateGetFieldIds(context, formName, fieldTypeMask, changedSince);
        List<Integer> outputList = new ArrayList<>();
        Form form = repository.get(formName);
        Map<Integer, Field> fields = form.getUnmodifiableFields();                
        if(fields != null)
        { 
            Set<Integer> keyset = fields.keySet();
            // Fast path: with no change time, no type mask, display-only fields included and no
            // property filter, every key of the form's field map is returned as is. Any filter
            // sends the full field list to the repository instead.
            if (changedSince == 0 && fieldTypeMask == 0 && includeDisplayOnly && (propsToSearch == null || propsToSearch.isEmpty()))
            {
                outputList.addAll(keyset);
            }
            else
            {   
                List<Field> list = new ArrayList<>(fields.values());
                outputList = getFieldIds(context, form, list, fieldTypeMask, changedSince, includeDisplayOnly, propsToSearch);
            }
        }   
        return outputList;
    }

    /**
     * @see FormService#getFieldIds(com.zaldetra.arsys.domain.context.CallContext, String, int, int)
     */
    public List<Integer> getFieldIds(CallContext context, Form form,List<Field> fieldList, int fieldTypeMask, int changedSince, boolean includeDisplayOnly, ObjectPropertyMap propsToSearch) throws ARException {				
        authorizationHelper.getFieldIdsPreprocess(context, form, fieldList);
        List<Integer> outputList = repository.getFieldIds(form, fieldList, fieldTypeMask, changedSince, includeDisplayOnly, propsToSearch);
        return outputList;
    }

	/**
	 * @see FormService#getField(com.zaldetra.arsys.domain.context.CallContext, String, int)
	 */
	@Override
	public Field getField(CallContext context, String formName, int fieldId) throws ARException {		
		// A null criteria gives the full fetch, including display properties.
		return getField(context, formName, fieldId, null);
	}

	/**
	 * @see FormService#getFieldWithoutArDisplayProperties(CallContext, String, int)
	 */
	@Override
	public Field getFieldWithoutArDisplayProperties(CallContext context, String formName, int fieldId) throws ARException {
		FieldGetCriteria fieldGetCriteria = new FieldGetCriteria();
		fieldGetCriteria.setParameter(FieldGetCriteria.ParameterIndex.DISPLAY_INSTANCE_LIST, false);
		// Display instances are always excluded. For non-admin users the permission and assigned
		// group lists are also turned off.
		if (!context.isAdminUser() && !context.hasSubAdminPrivileges()) { // non-admin users get neither permissions nor assigned groups
			fieldGetCriteria.setParameter(FieldGetCriteria.ParameterIndex.PERMISSION, false);
			fieldGetCriteria.setParameter(FieldGetCriteria.ParameterIndex.ASSIGNED_GROUP_LIST, false);
		}
		return getField(context, formName, fieldId, fieldGetCriteria);
	}

	/**
	 * @see FormService#getField(com.zaldetra.arsys.domain.context.CallContext, String, int, FieldGetCriteria)
	 */
	@Override
	public Field getField(CallContext context, String formName, int fieldId, FieldGetCriteria criteria) throws ARException {		
		Form form = null;
		// A criteria that turns off the display instance list selects the lighter form fetch. A
		// null criteria means a full fetch including display properties.
		if (criteria != null && ! criteria.shouldGetDisplayInstanceList()) {
			// no need for display props; use light-weight fetch
			form = repository.getModifiableCopy(formName);			
		} else {
			form = repository.getFormWithDisplayProperties(formName, Collections.singletonList(fieldId));
		}
		// Placeholder forms are rejected before authorization and validation run.
		if (form.getFormType() == Form.FormType.PLACEHOLDER) {
			throw new ARException(2, 303, formName);
		}
		authorizationHelper.getFieldPreprocess(context, form, fieldId);
		validationHandler.validateGetField(context, formName, fieldId);
		Field field = repository.getFieldFullModeAware(form, fieldId);
		if (field != null) {
			// Apply the get criteria to the field
			criteriaHandler.applyGetCriteria(context, field, criteria);
			// Display properties are only fixed up when they were fetched, which is when there is
			// no criteria or the criteria asks for the display instance list.
			if (criteria == null || criteria.shouldGetDisplayInstanceList()) {
				getDependentAttachmentFieldDisplayProperties(context, form, field);
			}
			/* determine if permissions of this field need to be modified to include child groups */
			groupService.getAllDescendantGroupIds(field.getFullPermissions(), field, field.getForm().getStaticGroupProp());
			return field;
		} else {
			throw new ARException(2, 314, ARMessageFormatter.createFormAndFieldIdErrMsg(formName, fieldId));
		}
	}


	/**
	 * @see FormService#getFields(com.zaldetra.arsys.domain.context.CallContext, String, java.util.List)
	 */
	@Override
	public List<Field> getFields(CallContext context, String formName, List<Integer> fieldIds) throws ARException {	
		return getFields(context, formName, fieldIds, null);
	}
    @Override
    public List<Integer> getFieldIdsByNames(CallContext context, String formName, List<String> fieldNames) throws ARException {
        Form form = repository.get(formName);
        authorizationHelper.getFieldsPreprocess(context, form, null);
        List<Integer> outputList = new ArrayList<>();
        Collection<Field> fields = form.getUnmodifiableFields().values();
        for(String fn: fieldNames)
        {
            boolean fieldFound = false;
            for(Field field:fields)
            {
                if(field.getName().equals(fn))
                {
                    outputList.add(field.getId());
                    fieldFound = true;
                    break;
                }
            }
            // Output stays positionally aligned with fieldNames. When two fields share a name, the
            // first one found in the form's field map wins.
            if(!fieldFound) // field id will be 0 for field not found.
            {
                outputList.add(0);
            }
        }
        return outputList;
    }
    @Override
    public List<String> getFieldNamesByIds(CallContext context, String formName, List<Integer> fieldIds) throws ARException {
        Form form = repository.get(formName);
        authorizationHelper.getFieldsPreprocess(context, form, null);
        List<String> outputList = new ArrayList<>();
        Map<Integer,Field> fields = form.getUnmodifiableFields();
        // Each element is unboxed to int, so a null entry in fieldIds throws NullPointerException.
        // Output is aligned by index with fieldIds.
        for(int fieldId : fieldIds)
        {
            Field f = fields.get(fieldId);
            // Unknown field ids get an empty name.
            String fieldName;
            if(f !=null){
                fieldName = f.getName();	
            }
            else {
                fieldName = "";
            }
            outputList.add(fieldName);
        }
        return outputList;
    }

    /**
	 * @see FormService#getFields(com.zaldetra.arsys.domain.context.CallContext, String, java.util.List, FieldGetMultiCriteria)
	 */
	@Override
	public List<Field> getFields(CallContext context, String formName, List<Integer> fieldIds, FieldGetMultiCriteria criteria) throws ARException {
		authorizationHelper.getFormPreprocess(context, formName);
		Form form = null;
		if (criteria != null && !criteria.shouldGetDisplayInstanceListList()) {
			form = repository.getModifiableCopy(formName);
		}
		else {
			form = repository.getFormWithDisplayProperties(formName, fieldIds);
		}
		if (form.getFormType() == Form.FormType.PLACEHOLDER) {
			throw new ARException(2, 303, formName);
		}
		List<Integer> accessibleFieldIds = fieldIds;
		boolean suppressWarning = false;
		if (accessibleFieldIds == null || accessibleFieldIds.isEmpty()) {
		    // All fields are returned. For this case, none of the fields must generate warning if permission is not accessible.
            suppressWarning = true;
            // When no ids are given, every field id is collected into a new list so the filtering
            // below can remove entries. The form's own key set is not touched. In this case the
            // authorization warnings are suppressed.
            accessibleFieldIds = new ArrayList<Integer>(form.getUnmodifiableFields().keySet());
		}
		authorizationHelper.getFieldsPreprocess(context, form, accessibleFieldIds, suppressWarning, !suppressWarning);
		// Zero ids are stripped only in the all-fields case. Zeros in an explicitly requested list
		// are passed on unchanged.
		if (fieldIds == null || fieldIds.isEmpty()) {
		    // After authorization processing, accessible field list must have '0' filtered out from it.
		    for (Iterator<Integer> accessibleFieldIdIterator = accessibleFieldIds.iterator(); accessibleFieldIdIterator.hasNext();) {
		        int fieldId = accessibleFieldIdIterator.next();
		        if (fieldId == 0) {
		            accessibleFieldIdIterator.remove();
		        }
		    }
		}
		List<Field> outputList = repository.getFieldsFullModeAware(form, accessibleFieldIds);
		for (Field field : outputList) {
			criteriaHandler.applyGetMultiCriteria(context, field, criteria);
			if (field != null) {
				if (criteria == null || criteria.shouldGetDisplayInstanceListList()) {
					getDependentAttachmentFieldDisplayProperties(context, form, field);
				}
				/* determine if permissions of this field need to be modified to include child groups */
				groupService.getAllDescendantGroupIds(field.getFullPermissions(), field, field.getForm().getStaticGroupProp());
			}
		}
		return outputList;
	}

	@Override
	public void deleteField(CallContext context, String formName, int fieldId, DeleteOptions deleteOptions) throws ARException {
		authorizationHelper.fieldPreprocess(context, formName);
		// A sorted set so a single-field delete takes the same path as a multi-field delete.
		SortedSet<Integer> ids = new TreeSet<Integer>();
		ids.add(fieldId);
		deleteFields(context, formName, ids, deleteOptions);
	}
	  
    private void deleteInvalidQualifierOnJoinForm(Set<FormLocator> formNames,String changedBy, Date currentTime,CallContext context) throws ARException
    {
        for (FormLocator locator : formNames)
        {
        	String formName = locator.getFormName();
        	Form form = repository.getFormWithDisplayProperties(formName, locator.getOverlayGroup());
            if(form instanceof JoinForm)
                ((JoinForm) form).setJoinQualification(null);
            // Normal changes record who changed the form and when. Imports instead set a
            // changeable attribute holder that keeps the form's current owner.
            if(!context.isImport())
            {
                form.setLastChangedBy(changedBy);
                form.setLastUpdateTime(currentTime);
            }
            if(context.isImport())
                MetadataServiceHelper.createAndSetChangeableAttributeHolder(form, currentTime, changedBy, form.getOwner());
            // The context is switched to the join form's overlay group only for the update and
            // restored in finally, even if the update fails.
            int bkpOverlayGroup = context.getOverlayGroup();
			try {
				context.setOverlayGroup(locator.getOverlayGroup());
				repository.update(form);
			} finally {
				context.setOverlayGroup(bkpOverlayGroup);
			}
        }
    }
    
    private void deleteInvalidQualifierOnTableField(Form currentForm,Map<FormLocator, Set<Integer>> tbFields,String changedBy,Date currentTime) throws ARException
    {
        boolean formChanged ;
        Set<FormLocator> keyset = tbFields.keySet();
        for (FormLocator formLocator : keyset)
        {
            formChanged = false;
            //The form to be changed can be the one whose field is being deleted 
            //In that case, dont get the form from repository, instead clear the qualifiers on the current form
            if(currentForm.getId() == formLocator.getMetadataDefId())
            {
            	deleteInvalidQualifierOnTableFieldForForm( formLocator , currentForm , tbFields );
            }
            else
            {
            	Form tbForm = repository.getFormWithDisplayProperties(formLocator);
                formChanged = deleteInvalidQualifierOnTableFieldForForm( formLocator , tbForm , tbFields );
                if(formChanged)
                {
                    tbForm.setLastChangedBy(changedBy);
                    tbForm.setLastUpdateTime(currentTime);
                    repository.updateMetadataOnly(tbForm);
                }
            }
        }
    }

	/**
	 * Returns true when at least one listed id is a table field whose qualifier was cleared. Ids
	 * with no field or non-table fields are skipped, and a null or empty id set returns false.
	 */
	private boolean deleteInvalidQualifierOnTableFieldForForm( FormLocator formLocator , Form form , Map<FormLocator, Set<Integer>> tbFields ) throws ARException
	{
		boolean formChanged = false;
		Set<Integer> fieldIds = tbFields.get(formLocator);
        if(fieldIds == null || fieldIds.size()<=0)
            return formChanged;
        Field field;
        for (Integer integer : fieldIds)
        {
            int id = integer;
            field = form.getField(id);
            if(field instanceof TableField)
            {
                ((TableField) field).setQualifier(null);
                formChanged = true;
            }
        }
        return formChanged;
	}
	
	/**
	 * The result is left-nested ORs of "field != empty value". For fields 7, 8 and 9 it is ((7 !=
	 * v OR 8 != v) OR 9 != v). An empty collection yields null.
	 */
	private Qualification buildFieldNotNullQuery(Collection<Field> fields) {
	
		Qualification retQual = null;
		for (Field field : fields) {
				
			ArithmeticOrRelationalOperand fieldOprand = new FieldOperand(field.getId());
			ArithmeticOrRelationalOperand nullVal = new ValueOperand(new ValueImpl());
			RelationalQualificationImpl rel = new RelationalQualificationImpl(fieldOprand, RelationalQualification.OPERATOR.NotEqual, nullVal);
			if (retQual == null) {
				retQual = rel; 
			} else {
				retQual = new BinaryLogicalQualificationImpl(retQual, BinaryLogicalQualification.OPERATOR.Or, rel);
			}
		}
					
		return retQual;
	}

    /**
     * Restore overlay join field for all dependent base overlay join field  <p>
     * Eg:  The Overlay Join field is getting delete on Overlay Form(OG - 11).
     * This Overlay Join field is dependend on Base Overlay join field (OG -3).
     * In this case
     * Fields on all dependent overlay forms are getting mapped back to Base overlay join field(OG -3).
     * So, 'Overlay_ID+3' will be mapped to parent of base overlay join field (OG 0)
     *
     * @param context                   CallContext
     * @param form                      Form
     * @param overlayFieldsToDelete     Set of fields to be deleted on overlay layer
     * @param changedBy                 String representing user who is making the modifications.
     * @param currentTime               Date This is current time
     * @throws ARException
     */
    private void restoreDependentOverlayJoinField(CallContext context, Form form, Set<Field> overlayFieldsToDelete, String changedBy, Date currentTime) throws ARException
    {
        if (overlayFieldsToDelete == null || overlayFieldsToDelete.size() == 0)
        {
            return;
        }

        FieldSetCriteria depCriteria = new FieldSetCriteria();
        depCriteria.setParameter(FieldSetCriteria.ParameterIndex.OPTION, true);
        depCriteria.setParameter(FieldSetCriteria.ParameterIndex.CREATE_MODE, true);
        depCriteria.setParameter(FieldSetCriteria.ParameterIndex.AUDIT_OPTION, true);
        depCriteria.setParameter(FieldSetCriteria.ParameterIndex.DEFAULT_VALUE, true);
        depCriteria.setParameter(FieldSetCriteria.ParameterIndex.PERMISSION, true);
        depCriteria.setParameter(FieldSetCriteria.ParameterIndex.LIMIT, true);

        Map<Integer, Map<FormLocator, Set<Integer>>> dependencies = new HashMap<>();
        for (Field of : overlayFieldsToDelete)
        {

            int fieldId = of.getId();
            // Request ID is never remapped, so it gets no entry in dependencies.
            if (fieldId == CoreField.REQUEST_ID.id())
            {
                continue;
            }
            Map<FormLocator, Set<Integer>> deps = repository.getDependentJoinFieldIds(
                    form.getName(), form.getId(), Arrays.asList(fieldId), of.getOverlayGroupId()).get(fieldId);
            // A field with no dependents still gets an empty map, so every other field has a key
            // in dependencies.
            if (deps == null) {
                deps = new LinkedHashMap<>();
            }
            dependencies.put(fieldId, deps);
        }

        // Insertion order keeps forms in first-seen order; each form is written once with all its
        // dependent fields batched.
        Set<FormLocator> uniqueFormLocators = new LinkedHashSet<>();

        //collect unique formLocator
        for (Map<FormLocator, Set<Integer>> map : dependencies.values())
        {
            uniqueFormLocators.addAll(map.keySet());
        }

        try
        {
            for (FormLocator formLocator : uniqueFormLocators)
            {
                Map<Integer, Field> fieldsToPropagate = new HashMap<>();
                Map<Integer, FieldSetCriteria> depCriterias = new HashMap<>();
                for (Field overlayField : overlayFieldsToDelete)
                {
                    Map<FormLocator, Set<Integer>> deps = dependencies.get(overlayField.getId());
                    if (deps != null)
                    {
                        Field baseField = ((Field) ((FieldImpl) overlayField).getParentDef());
                        Set<Integer> depFields = deps.get(formLocator);

                        if (depFields != null)
                        {
                            for (int depFieldId : depFields) {

                                // Each dependent field becomes a copy of the parent of the deleted
                                // overlay field, with only its id replaced, as in the example
                                // above.
                                Field newField = (Field) baseField.clone();

                                newField.setId(depFieldId);
                                fieldsToPropagate.put(depFieldId, newField);
                                // The same criteria object is shared by every dependent field.
                                depCriterias.put(depFieldId, depCriteria);
                            }
                        }
                    }
                }
                if (fieldsToPropagate.size() > 0)
                {
                    //set right overlay group to propagate field
                    context.setOverlayGroup(formLocator.getOverlayGroup());
                    setFields(context, formLocator.getFormName(), fieldsToPropagate, depCriterias);
                }
            }
        }
        catch (CloneNotSupportedException e)
        {
            /* ignore exception */
        }
    }

    /**
     * This method removes the source field metadata in the overlay group/Custom group
     * and also updates the overlaid form in the base group.
     * It handles whether the field was an overlay or custom in the overlay group.
     *
     * @param context
     * @param form
     * @param fields
     * @param deleteOptions
     * @param currentTime
     * @throws ARException
     */

    private void deleteOverlayFields(CallContext context, Form form, Set<Field> fields, Date currentTime, String changedBy, DeleteOptions deleteOptions) throws ARException
    {
        int formOverlayProp = form.getOverlayProperty();
        // if source form's overlayProperty is neither overlay nor custom than it has no
        // overlay presence, nothing to be done
        if (!SMObjectPropertyMap.isOverlayPropertySet(formOverlayProp, 1) &&
                !SMObjectPropertyMap.isOverlayPropertySet(formOverlayProp, 2))
        {
            return;
        }

        int formId = form.getId();
        Map<Integer, Form> overlaidForms = new HashMap<>();

        Map<Integer, Form> overlayForms = null;
        Set<FormLocator> updateIndexForOverlayForms = new HashSet<>();

        // Only a form with overlay bit 1 has overlay forms; a custom-only form gets an empty map,
        // so the overlay branches below iterate nothing.
        if (SMObjectPropertyMap.isOverlayPropertySet(formOverlayProp, 1))
        {
            overlayForms = getOverlayForms(formId);
        }
        else
        {
            overlayForms = new HashMap<>();
        }

        Map<Integer, Set<Integer>> overlayFieldIdsMap = new HashMap<>();
        Set<Field> overlayFieldsFoDependency = new HashSet<>();

        Iterator<Field> fieldItr = fields.iterator();

        while (fieldItr.hasNext())
        {
            Field f = fieldItr.next();
            int fieldId = f.getId();
            //check field overlay property
            int fieldOverlayProp = f.getOverlayProperty();

            // check whether the field is a custom field or not
            if (SMObjectPropertyMap.isOverlayPropertySet(fieldOverlayProp, 2))
            {
                List<Field> overlayFields = repository.getFieldOfAllOverlays(form, fieldId, false);
                if (overlayFields != null)
                {
                    // The first field returned is taken as the root; its overlay group decides
                    // which overlaid form is loaded. Each overlaid form is loaded once here and
                    // saved once after the loop.
                    Field rootField = overlayFields.get(0);
                    Form overlaidForm = overlaidForms.get(rootField.getOverlayGroupId());
                    if (overlaidForm == null)
                    {
                        overlaidForm = repository.getFormWithDisplayProperties(formId, rootField.getOverlayGroupId());
                        overlaidForms.put(overlaidForm.getOverlayGroupId(), overlaidForm);
                    }
                    Field overlaidField = overlaidForm.getField(fieldId);
                    if (overlaidField != null)
                    {
                        overlaidField.removeOverlayObject(f.getOverlayGroupId());
                        overlaidField.setLastUpdateTime(currentTime);
                        overlaidField.setLastChangedBy(changedBy);

                    }
                    // Only the custom field's metadata is removed here; the field is also
                    // collected so dependent overlay join fields can be remapped at the end.
                    repository.deleteFieldMetadataOnly(form, f);
                    //remove field from resource's overlay forms list
                    form.removeOverlayField(fieldId);
                    // Removal goes through the iterator because fields is being iterated; removing
                    // from the set directly would throw ConcurrentModificationException.
                    fieldItr.remove();
                    overlayFieldsFoDependency.add(f);

                }
            }

            // check whether the field is of overlay or not
            else if (SMObjectPropertyMap.isOverlayPropertySet(fieldOverlayProp, 1))
            {
                for (Form overlayForm : overlayForms.values())
                {
                    Field overlayField = overlayForm.getField(fieldId);
                    int formOverlayGroupId = overlayForm.getOverlayGroupId();

                    // A field is deleted from an overlay form only when that form's own overlay
                    // group owns it; a field the form merely shows from another layer is left
                    // alone.
                    if (overlayField != null && overlayField.getOverlayGroupId() == formOverlayGroupId)
                    {
                        if (overlayField instanceof TableField)
                        {
                            Set<Integer> columnIds = ((TableField) overlayField).getColumnIds();
                            for (Integer colID : columnIds)
                            {
                                Field colField = overlayForm.getField(colID);
                                // Table columns with overlay property 4 go with their table.
                                // Columns already in the requested set are left to their own pass
                                // through the loop.
                                if (colField != null && colField.isOverlayPropertySet(4))
                                {
                                    if (!fields.contains(colField))
                                    {
                                        repository.deleteFieldMetadataOnly(overlayForm, colField);
                                        overlayForm.removeField(colID);
                                    }
                                }
                            }
                        }
                        repository.deleteFieldMetadataOnly(overlayForm, overlayField);
                        overlayForm.removeField(fieldId);
                        addToOverlayFieldIdsMap(overlayFieldIdsMap, fieldId, formOverlayGroupId);
                    }
                }
            }
            //if field is a non-overlay field, only update displayProperties
            else if (SMObjectPropertyMap.isOverlayPropertySet(formOverlayProp, 1))
            {
                for (Form overlayForm : overlayForms.values())
                {
                    int formOverlayGroupId= overlayForm.getOverlayGroupId();
                    // display property in corresponding overlay form
                    Map<Integer, Vui> localVuis = ((FormImpl) overlayForm).getLocalVuis();

                    for (Vui vui : localVuis.values())
                    {
                        boolean vuiChanged = vui.removeFieldDisplayProp(fieldId);

                        List<Integer> vuiOverlayChangedFieldList = vui.getVuiOverlayChangedFieldList();
                        if (vuiOverlayChangedFieldList != null && vuiOverlayChangedFieldList.contains(fieldId))
                        {
                            boolean deleted = vui.removeFieldFromVuiOverlayChangedFieldList(fieldId);

                            // The VUI counts as changed if either the display property or the
                            // changed-field list entry was removed.
                            if ( !vuiChanged && deleted)
                            {
                                vuiChanged = true;
                            }
                        }
                        if (vuiChanged)
                        {
                            addToOverlayFieldIdsMap(overlayFieldIdsMap, fieldId, formOverlayGroupId);
                        }
                    }

                    // A removed index reference means the form needs a full update rather than a
                    // metadata-only one, so its locator is recorded.
                    boolean removedReferenceFromIndex = overlayForm.removeFieldReference(fieldId);
                    if (removedReferenceFromIndex)
                    {
                        updateIndexForOverlayForms.add(overlayForm.getMetadataDefLocator());
                    }
                }
            }
        }//end of while loop

        Collection<Form> overlaids = overlaidForms.values();
        for (Form overlaidForm : overlaids)
        {
            overlaidForm.setLastUpdateTime(currentTime);
            overlaidForm.setLastChangedBy(changedBy);
            repository.updateMetadataOnly(overlaidForm);
        }

        if (overlayFieldIdsMap.size() > 0)
        {
            Collection<Integer> keyset = overlayFieldIdsMap.keySet();

            for (Integer overlayGroupId : keyset)
            {
                Form overlayForm = overlayForms.get(overlayGroupId);
                overlayForm.setLastUpdateTime(currentTime);
                overlayForm.setLastChangedBy(changedBy);
                // Inheritors of each touched overlay form are handled before its excess display
                // properties are deleted and the form is saved.
                handleNonOverlaySourceFieldDeletion(context, overlayForm,new TreeSet<>(overlayFieldIdsMap.get(overlayGroupId)), deleteOptions, currentTime);
                repository.deleteExcessFieldDisplayProperties(overlayForm, overlayFieldIdsMap.get(overlayGroupId), 0);
                if (updateIndexForOverlayForms.contains(overlayForm.getMetadataDefLocator()))
                {
                    repository.update(overlayForm);
                    // The locator is dropped here so the loop below does not update the same form
                    // a second time.
                    updateIndexForOverlayForms.remove(overlayForm.getMetadataDefLocator());
                }
                else
                {
                    repository.updateMetadataOnly(overlayForm);
                }
            }
        }

        // Forms left here had only their index reference changed and no field or display change.
        for (FormLocator overlayFormLocator : updateIndexForOverlayForms)
        {
            Form overlayForm = overlayForms.get(overlayFormLocator.getOverlayGroup());
            overlayForm.setLastUpdateTime(currentTime);
            overlayForm.setLastChangedBy(changedBy);
            repository.update(overlayForm);
        }

        // Join field restore runs last, after the custom fields' metadata has been removed and all
        // forms are saved.
        restoreDependentOverlayJoinField(context, form, overlayFieldsFoDependency, changedBy, currentTime);
    }

    /**
     * The map is keyed by overlay group id and holds the field ids touched in that group.
     */
    private void addToOverlayFieldIdsMap(Map<Integer, Set<Integer>> overlayFieldIdsMap, int fieldId, int formOverlayGroupId)
    {
        Set<Integer> overlayFieldIds = overlayFieldIdsMap.get(formOverlayGroupId);
        if (overlayFieldIds == null)
        {
            overlayFieldIds = new HashSet<>();
            overlayFieldIdsMap.put(formOverlayGroupId,overlayFieldIds);
        }
        overlayFieldIds.add(fieldId);

    }

    @Override
    public void deleteFields(CallContext context, String formName, SortedSet<Integer> fids, DeleteOptions deleteOptions) throws ARException
    {
        // Callers of the public method are always validated; the unvalidated overload is used for
        // inheritor forms.
        deleteFields(context, formName, fids, deleteOptions,false);
    }

    private void deleteFields(CallContext context, String formName, SortedSet<Integer> fids, DeleteOptions deleteOptions, boolean skipValidation) throws ARException {
        // Authorization runs on every call, including recursive ones; skipValidation only skips
        // validateDeleteFields.
        authorizationHelper.fieldPreprocess(context, formName);

        if (!skipValidation) {
            validationHandler.validateDeleteFields(context, formName, fids, deleteOptions);
        }

        // Deleting Status also deletes Status History; this adds to the caller's set, so the
        // caller sees the extra id afterwards.
        if (fids.contains(CoreField.STATUS.id())) {
            fids.add(CoreField.STATUS_HISTORY.id());
        }

        Form form = repository.getFormWithDisplayProperties(formName);

        if ( form instanceof JoinForm ){
        	repository.setJoinFormWithBaseFormInfo( (JoinForm)form );
        }

        if(formServiceListenerRegistrar != null){
        	formServiceListenerRegistrar.beforeDeleteFields(context, form, fids, deleteOptions.getValue());
        }

        Set<Field> fields = new LinkedHashSet<>();

        // Ids that do not resolve to a field are dropped; the LinkedHashSet keeps the ascending
        // order of fids.
        for (int fieldId : fids) {
            Field fieldFullModeAware = repository.getFieldFullModeAware(form, fieldId);
            if(fieldFullModeAware != null){
            	fields.add(fieldFullModeAware);
            }
        }

        Date currentTime = new Date();
        String changedBy = context.getUser();

        // The copy is taken before deleteOverlayFields removes custom fields from fields, so the
        // after-delete listener still receives every resolved field, including those handled only
        // on the overlay layer.
        Set<Field> fieldsToBeDeletedCopy = new HashSet<Field>(fields);

        handleSourceFieldDeletion(context, form, fields, deleteOptions, currentTime);
        // On return, fields holds only what is left to delete on this form; custom fields have
        // already been removed from the set through its iterator.
        deleteOverlayFields(context, form,fields, currentTime , changedBy,deleteOptions);

        // This branch is skipped when no id resolved to a field or when every field was custom and
        // handled on the overlay layer; then only the form metadata is saved.
        if (!fields.isEmpty()) {
            //check whether a non-null entry exists for the field
            if (
            		form.getFormType() == Form.FormType.REGULAR &&
            		!deleteOptions.forceDelete() &&
            		!deleteOptions.dataDelete() && !deleteOptions.deleteAllInheritedFields()
            	) {
                Qualification qual = buildFieldNotNullQuery(fields);
                List<Entry> entry = entryRepository.getEntries(context, formName, qual, Collections.singletonList(Integer.valueOf(1)), null, 0, 1, null);
                if (entry != null && entry.size() > 0) {
                    throw new ARException(2, 315, formName);
                }
            }

            Map<FormLocator, Set<Integer>> dependentFields = new LinkedHashMap<>();
            Map<FormLocator, Set<Integer>> qualDepField = new HashMap<>();
            Set<FormLocator> qualDepForm = new HashSet<>();

            // find all dependencies for the fields to be deleted
            getAllDependentFieldsForDelete(context, form, fids, fields, dependentFields, qualDepField, qualDepForm, deleteOptions);
            deleteFieldsDependenciesAndCleanupReferences(context, form, currentTime, changedBy, dependentFields, qualDepField, qualDepForm, deleteOptions);
            List<Integer> fieldSendToFTS = new ArrayList<>();
            for (Field field : fields) {
                int fieldId = field.getId();
                if (FTSUtil.isFieldFTSIndexed(field) || (fieldId == ReservedFieldId.FTS_DOC_BOOST.id())) {
                    fieldSendToFTS.add(fieldId);
                }
                form.removeField(fieldId);
            }

            if(!context.isImport()) {
                form.setLastUpdateTime(currentTime);
                form.setLastChangedBy(changedBy);
            }
            //For import it sets the changeable attributes.
            if (context.isImport()) {
                MetadataServiceHelper.createAndSetChangeableAttributeHolder(form, currentTime, changedBy, form.getOwner());
            }

            repository.update(form);

            // Associations are cleaned up only when fields were actually deleted from this form.
            cleanupAssociations(context, formName, fids, deleteOptions.forceDelete());

        }//If field is not deleted case
        else {
        	if(!context.isImport()) {
                form.setLastUpdateTime(currentTime);
                form.setLastChangedBy(changedBy);
            }

            if (context.isImport()) {
                MetadataServiceHelper.createAndSetChangeableAttributeHolder(form, currentTime, changedBy, form.getOwner());
            }
            repository.updateMetadataOnly(form);
        }

        if(formServiceListenerRegistrar != null){
        	formServiceListenerRegistrar.afterDeleteFields(context, formName, fieldsToBeDeletedCopy);
        }
    }

    private void handleSourceFieldDeletion(CallContext context, Form form, Set<Field> fields, DeleteOptions deleteOptions, Date currentTime) throws ARException
    {
        SortedSet<Integer> overlayFields = new TreeSet<>();
        SortedSet<Integer> nonOverlayFields = new TreeSet<>();

        for (Field field : fields) {
            if (field.isOverlayPropertySet(2)) {
                overlayFields.add(field.getId());
            } else {
                nonOverlayFields.add(field.getId());
            }
        }
        if (!overlayFields.isEmpty()) {
            // Custom fields get bit 0x20 added to the caller's options before their inheritors are
            // processed; non-custom fields keep the caller's options unchanged.
            handleOverlaySourceFieldDeletion(context, form, overlayFields, new DeleteOptions(deleteOptions.getValue() | 0x20), currentTime);
        }
        if (!nonOverlayFields.isEmpty()) {
            handleNonOverlaySourceFieldDeletion(context, form, nonOverlayFields, deleteOptions, currentTime);
        }
    }

    private void handleNonOverlaySourceFieldDeletion(CallContext context, Form form, SortedSet<Integer> fids, DeleteOptions deleteOptions, Date currentTime) throws ARException {
    	if (((FormImpl) form).isFieldInheritedByOtherForms()) {
    		int originalOverlayGroup = context.getOverlayGroup();
    		for(FormLocator inheritorFormLocator : ((FormImpl) form).getInheritorForms()){
    			try{
	    			// Inheritor forms may have different overlay groups.
	    			int inheritorFormOverlayGroup = inheritorFormLocator.getOverlayGroup();
	    			// The overlay group is switched only when the caller works at group 0; the
	    			// finally block restores it after each inheritor.
	    			if (originalOverlayGroup == 0) {
	    				context.setOverlayGroup(inheritorFormOverlayGroup);
	    			}
	    			Form inheritorForm = getInheritorForm(context, inheritorFormLocator, !deleteOptions.deleteAllInheritedFields());
	    			// When not all inherited fields are deleted, inheritors keep the fields and
	    			// lose only the source form name; otherwise the fields are deleted from the
	    			// inheritor as well, without validation.
	    			if(!deleteOptions.deleteAllInheritedFields()){
	    				// Un-inherit the field if only the source field is being deleted.
	    				for(int fieldId : fids){
	    					Field inheritedField = inheritorForm.getField(fieldId);
	    					((com.zaldetra.arsys.domain.field.impl.FieldImpl)inheritedField).setSourceSchemaName(null);
	    					inheritedField.setLastChangedBy(context.getUser());
	    					inheritedField.setLastUpdateTime(currentTime);
	    				}
	    				repository.updateMetadataOnly(inheritorForm);
	    			}
	    			else{
	    				deleteFields(context, inheritorFormLocator.getFormName(), fids, deleteOptions, true);
	    			}
    			}
    			finally{
    				context.setOverlayGroup(originalOverlayGroup);
    			}
    		}
		}
    }

    private void handleOverlaySourceFieldDeletion(CallContext context, Form form, SortedSet<Integer> fids, DeleteOptions deleteOptions, Date currentTime) throws ARException {
    	if (((FormImpl) form).isFieldInheritedByOtherForms()) {
    		int originalOverlayGroup = context.getOverlayGroup();
    		for(FormLocator inheritorFormLocator : ((FormImpl) form).getInheritorForms()){
    			try{
	    			String inheritorFormName = inheritorFormLocator.getFormName();
	    			Form inheritorForm = getInheritorForm(context, inheritorFormLocator, false);
	    			// Inheritors with overlay property 4 set keep their fields.
	    			if(inheritorForm.isOverlayPropertySet(4)){
	    				continue;
	    			}
	    			// The recursive delete skips validation and carries bit 0x20 for every
	    			// inheritor.
	    			deleteFields(context, inheritorFormName, fids, new DeleteOptions(deleteOptions.getValue() | 0x20), true);
    			}
    			finally{
    				context.setOverlayGroup(originalOverlayGroup);
    			}
    		}
		}
    }

    /**
     * Deletes the dependent fields from their forms and then removes qualifiers on join forms
     * that became invalid.
     *
     * @param context         CallContext object
     * @param currentForm    Form being deleted from
     * @param currentTime     Time used for lastUpdated values
     * @param changedBy       User requesting deletion
     * @param fieldsToBeDeleted Dependent field ids to delete, per form
     * @param fidDependencies Qualifier dependent field ids, per form
     * @param qualDepForms    Join forms whose qualifier may have become invalid
     */
    private void deleteFieldsDependenciesAndCleanupReferences(CallContext context, Form currentForm, Date currentTime,
                                                              String changedBy, Map<FormLocator, Set<Integer>> fieldsToBeDeleted,
                                                              Map<FormLocator, Set<Integer>> fidDependencies, Set<FormLocator> qualDepForms, DeleteOptions deleteOptions) throws ARException {


        Set<FormLocator> keyset = fieldsToBeDeleted.keySet();
        int originOverlayGroup = context.getOverlayGroup();
        // allow base join form field delete. We do not care about assoc join form field because we are going to delete it anyway.
        ThreadLocalStorage.setSkipOverlayRestrictions(true);
        try {
            for (FormLocator formLocator : keyset) {
                context.setOverlayGroup(formLocator.getOverlayGroup());
                // The ids are copied into a fresh TreeSet so the recursive delete can add Status
                // History without changing the set held in the map.
                SortedSet<Integer> fieldIds = new TreeSet<Integer>(fieldsToBeDeleted.get(formLocator));
                Form form = repository.get(formLocator.getMetadataDefName());
                if (form.isShadowForm()) {
	    			// Shadow forms are deleted with delete option 2 added.
	    			int newDeleteOptionVal = deleteOptions.getValue() | 2;
	    			DeleteOptions newdeleteOptions = new DeleteOptions(newDeleteOptionVal);
	    			// Delete the linked field
	    			deleteFields(context, formLocator.getFormName(), fieldIds, newdeleteOptions);
	    		}
	    		else{
	    			deleteFields(context, formLocator.getFormName(), fieldIds, deleteOptions);
	    		}
            }
        } catch (ARException ex) {
            // An ignorable 314 error ends the loop, so forms later in the map are not processed,
            // but the qualifier cleanup below still runs.
            if (!ExceptionUtil.isExceptionIgnorable(ex, 314)) {
                throw ex;
            }
        } finally {
            context.setOverlayGroup(originOverlayGroup);
            ThreadLocalStorage.setSkipOverlayRestrictions(false);

        }

        //Delete the qual on join form field if invalid after deleting the field
        deleteInvalidQualifierOnJoinForm(qualDepForms, changedBy, currentTime, context);
    }

  /**
   * Checks whether the given fields can be deleted and fills the caller's maps and set with what
   * depends on them. Without force delete, it throws at the first category that has dependents,
   * and later outputs are left unfilled. With force delete, every output is filled, and table
   * columns that are not being deleted are removed from the passed form.
   */
  public void getAllDependentFieldsForDelete(final CallContext context, final Form form,
      final Set<Integer> fieldIds, final Collection<Field> fields,
      final Map<FormLocator, Set<Integer>> dependentFields,
      final Map<FormLocator, Set<Integer>> qualDepField, final Set<FormLocator> qualDepForm,
      final DeleteOptions deleteOptions) throws ARException {
        boolean userOverlayGroup = form.getOverlayGroupId() != 0;
        // 2) Get dependent table/attach /kep fields from joins
        getDependentJoinFields(form, context, fields, dependentFields, userOverlayGroup);
        // Entries on this same form whose fields are all being deleted in this call are dropped
        // first, so deleting a field together with the fields that depend on it is not rejected.
        removeDeleteFieldsFromDependent(dependentFields, form.getId(), fieldIds);
        // If any fields have dependencies and did not specify force delete
        // throw an exception.
        if ((dependentFields.size() > 0) && (!deleteOptions.forceDelete())) {
          final StringBuilder msg = new StringBuilder("");
          final Set<FormLocator> keyset = dependentFields.keySet();
          for (final FormLocator formLocator : keyset) {
            final String depFormName = formLocator.getMetadataDefName();
            final Set<Integer> depFieldIds = dependentFields.get(formLocator);
            for (int depFid : depFieldIds) {
              msg.append(String.format("Field %d on Form %s(overlayGroup %d)", depFid, depFormName,
                formLocator.getOverlayGroup()));
            }
          }
          throw new ARException(2, 277, msg.toString());
        }
        // 3) Collect the column fields of table fields that are not being deleted.
        final List<Integer> columnFieldIds = new ArrayList<Integer>();
        for (Field field : fields) {
          if (field instanceof TableField) {
            columnFieldIds.addAll(((TableField) field).getColumnIds());
          }
        }
        if (columnFieldIds.size() > 0) {
          columnFieldIds.removeAll(fieldIds);
        }
        // A table field being deleted leaves its columns behind unless they are in fieldIds too.
        // Example: table columns [5, 6, 7] with fieldIds {5} leaves [6, 7], which is an error
        // without force delete.
        if ((columnFieldIds.size() > 0)) {
          if (!deleteOptions.forceDelete()) {
            final String msg =
                String.format("Column fields %s on Form %s(overlayGroup %d)", columnFieldIds.toString(),
                  form.getName(), form.getOverlayGroupId());
            // Column fields that are not being deleted are left dangling.
            throw new ARException(2, 277, msg);
          } // endif force delete
          else {
            // On force delete, remove the dangling column fields from the form.
            for (int fid : columnFieldIds) {
              // This changes the form object passed in, not a copy held here.
              form.removeField(fid);
            }
          }
        }
        // Get dependent shadow fields.
        getDependentShadowFields(context, form, fieldIds, dependentFields, deleteOptions);
        // Get dependent table/join fields by qualification
        getDependentTableFieldsByQual(form, fields, qualDepField);
        // The qualification dependents are pruned the same way, so fields deleted together are not
        // counted against each other.
        removeDeleteFieldsFromDependent(qualDepField, form.getId(), fieldIds);
        // If any fieldIds have dependencies and did not specify force delete
        // throw an exception.
        if ((qualDepField.size() > 0) && (!deleteOptions.forceDelete())) {
          final StringBuilder msg = new StringBuilder("dependent form ");
          final Set<FormLocator> keyset = qualDepField.keySet();
          for (final FormLocator formLocator : keyset) {
            // The dependent form's name is looked up by its id and overlay group for the message.
            final String depFormName =
                this.repository.getNameById(formLocator.getMetadataDefId(), formLocator.getOverlayGroup());
            msg.append(String.format("%s(overlayGroup %d) ", depFormName, formLocator.getOverlayGroup()));
          }
          throw new ARException(2, 8910, msg.toString());
        }
        // Get dependent forms: join forms whose qualification references these fields.
        getDependentJoinFormByQual(form.getName(), fields, qualDepForm);
        // If any fieldIds have dependencies and did not specify force delete
        // throw an exception.
        if ((qualDepForm.size() > 0) && (!deleteOptions.forceDelete())) {
          final StringBuilder msg = new StringBuilder("dependent form ");
          for (FormLocator locator : qualDepForm) {
            msg.append(
              String.format("%s(overlayGroup %d) ", locator.getFormName(), locator.getOverlayGroup()));
          }
          throw new ARException(2, 278, msg.toString());
        }
      }
  /**
   * Remove any fields that are being deleted, from the dependent lists That is, if field 1 is being
   * deleted, and a dependent list shows that field 1 depends on a vui field 5, then, dont add this
   * field to the dependents list
   */
  private void removeDeleteFieldsFromDependent(final Map<FormLocator, Set<Integer>> dependentFields,
      final int formId, final Set<Integer> deleteFieldIds) {
    // Only entries of the form being changed are pruned, and an entry is removed once its set is
    // empty, so the callers' size() > 0 checks count only real dependents. Entries holding a null
    // set stay in the map. Removal goes through the iterator so the loop can keep running.
    final Iterator<Map.Entry<FormLocator, Set<Integer>>> depItr = dependentFields.entrySet().iterator();
    while (depItr.hasNext()) {
      Map.Entry<FormLocator, Set<Integer>> mapEntry = depItr.next();
      if (mapEntry.getKey().getMetadataDefId() == formId) {
        Set<Integer> currFormDepFields = mapEntry.getValue();
        if (currFormDepFields != null) {
          currFormDepFields.removeAll(deleteFieldIds);
          if (currFormDepFields.isEmpty()) {
            depItr.remove();
          }
        }
      }
    }
  }
  /**
   * {@inheritDoc}
   */
  @Override
  public List<FormLocator> getFormLocatorsContainingReferencedImage(final String imageName) throws ARException {
    return this.repository.getFormsContainingReferencedImage(imageName);
  }
  /**
   * {@inheritDoc}
   */
  @Override
  public Map<FormLocator, SortedSet<Integer>> getFieldsContainingReferencedMenu(final String menuName)
      throws ARException {
    return this.repository.getFieldsContainingReferencedMenu(menuName);
  }
  /**
   * {@inheritDoc}
   */
  @Override
  public void executeArchive(final String formName, final int overlayGroupId, final boolean isOnDemand)
      throws ARException {
    archiveScheduler.getArchiveExecutor().executeNoDistribution(formName, overlayGroupId, isOnDemand);
  }
  @Override
  @AccessControlledMethod(authorization = AccessControlService.AuthorizationLevel.Administrator)
  public void invalidateForms(final CallContext context, final Set<String> formNames) throws ARException {
    // Access is checked by the access control interceptor for the annotation.
    try {
      JoinPoint joinPoint = Factory.makeJP(ajc$tjp_1, this, this, context, formNames);
      AccessControlInterceptor interceptor = AccessControlInterceptor.aspectOf();
      ProceedingJoinPoint proceeding = ((AroundClosure) new FormServiceImpl$AjcClosure5(
          new Object[] { this, context, formNames, joinPoint })).linkClosureAndJoinPoint(69648);
      Annotation annotation = ajc$anno$0;
      if (annotation == null) {
        annotation = FormServiceImpl.class.getDeclaredMethod("invalidateForms", CallContext.class, Set.class)
            .getAnnotation(AccessControlledMethod.class);
        ajc$anno$0 = annotation;
      }
      interceptor.monitorServiceMethod(proceeding, (AccessControlledMethod) annotation);
    } catch (Throwable undeclared) {
      throw rethrow$(undeclared);
    }
  }

  /**
   * Body of invalidateForms, run once access is granted: the named forms leave the form cache.
   */
  static final void invalidateForms_aroundBody4(FormServiceImpl ajc$this, CallContext context, Set<String> formNames,
      JoinPoint joinPoint) {
    try {
      if (formNames != null && !formNames.isEmpty()) {
        ajc$this.repository.invalidateFormInCache(formNames);
      }
    } catch (Throwable thrown) {
      throw rethrow$(thrown);
    }
  }
  /**
   * Returns shadow forms and their corresponding fields where the input fields should be added to
   * their corresponding shadow forms.
   * <p>
   * The given input form's archive and audit shadow forms (or those of its overlays) are added to
   * the set of shadow forms, and the input fields are mapped to each of them.
   * </p>
   *
   * @param context
   *          call context
   * @param form
   *          input form
   * @param fields
   *          input field IDs
   * @param shadowForms
   *          returned shadow forms
   * @return the shadow forms and their corresponding fields to be added
   * @throws ARException
   *           on repository errors
   */
  private Map<FormLocator, Set<Integer>> getShadowFormsToAddFieldsTo(final CallContext context,
      final Form form, final Set<Integer> fields, final Set<FormLocator> shadowForms) throws ARException {
    Map<FormLocator, Set<Integer>> shadowFormFieldsToAdd =
        new HashMap<FormLocator, Set<Integer>>();
    // Add archive shadow form if the form has one
    if (form.hasArchiveShadowForm()) {
      getArchiveFormsToAddFieldsTo(form, fields, shadowForms, shadowFormFieldsToAdd);
    } else if(form.isOverlayPropertySet(1)){
      //This is an overlaid form. Check if the overlays have shadow forms.
      int originalOverlayGroup = context.getOverlayGroup();
      // The overlay group on the context is switched for each overlay and restored in finally, so
      // the caller's group is unchanged even if a lookup throws.
      try{
        // The form is re-read from the repository to get its overlay objects. Each overlay object
        // is cast to Form, so any other type fails the cast.
        Form formWithOverlays = this.repository.get(form.getId());
        if(formWithOverlays != null){
          Map<Integer, MetadataInfo> objects = formWithOverlays.getOverlayObjects();
          if(objects != null){
            for(MetadataInfo overlayObj: objects.values()){
              context.setOverlayGroup(overlayObj.getOverlayGroupId());
              Form overlayForm = (Form)overlayObj;
              if (overlayForm.hasArchiveShadowForm()) {
                getArchiveFormsToAddFieldsTo(overlayForm, fields, shadowForms, shadowFormFieldsToAdd);
              }
            }
          }
        }
      } finally{
        context.setOverlayGroup(originalOverlayGroup);
      }      
    }
    // Add audit shadow form if form has one
    if (form.hasAuditShadowForm()) {
      getAuditFormsToAddFieldsTo(form, fields, shadowForms, shadowFormFieldsToAdd);
    }
    else if (form.isOverlayPropertySet(1)){
      //This is an overlaid form. Check if the overlays have shadow forms.
      int originalOverlayGroup = context.getOverlayGroup();
      try{
        Form formWithOverlays = this.repository.get(form.getId());
        if(formWithOverlays != null){
          Map<Integer, MetadataInfo> objects = formWithOverlays.getOverlayObjects();
          if(objects != null){
            for(MetadataInfo overlayObj: objects.values()){
              context.setOverlayGroup(overlayObj.getOverlayGroupId());
              Form overlayForm = (Form)overlayObj;
              // Overlays take part in the audit case only when they have a regular audit shadow
              // form.
              if (overlayForm.hasRegularAuditShadowForm())
              {
                getAuditFormsToAddFieldsTo(overlayForm, fields, shadowForms, shadowFormFieldsToAdd);
              }
            }
          }
        }
      } finally{
        context.setOverlayGroup(originalOverlayGroup);
      }
    }
    return shadowFormFieldsToAdd;
  }
  private void getArchiveFormsToAddFieldsTo(final Form form, final Set<Integer> fields,
      final Set<FormLocator> shadowForms, final Map<FormLocator, Set<Integer>> shadowFormFieldsToAdd)
      throws ARException {
    final String formName = form.getArchiveSourceDef().getArchiveDest();
    final int formId = repository.getIdByName(formName);
    // Add the archive form to the shadow forms
    final FormLocator locator = new FormLocatorImpl(formName, formId, form.getOverlayGroupId());
    shadowForms.add(locator);
    if ((fields != null) && !fields.isEmpty()) {
      // The same Set instance is stored for every shadow form, so changing it later affects all
      // entries. A null or empty set still records the shadow form in shadowForms, but adds no map
      // entry.
      shadowFormFieldsToAdd.put(locator, fields);
    }
  }
  private void getAuditFormsToAddFieldsTo(final Form form, final Set<Integer> fields,
      final Set<FormLocator> shadowForms, final Map<FormLocator, Set<Integer>> shadowFormFieldsToAdd)
      throws ARException {
    String formName = ((MainFormAuditInfo) form.getAuditInfo()).getAuditDest();
    // The whole audit form is loaded because its archive settings are needed below.
    Form auditForm = this.repository.getFormWithDisplayProperties(formName);
    // Add the audit form to the shadow forms
    FormLocator locator =
        new FormLocatorImpl(formName, auditForm.getId(), form.getOverlayGroupId());
    shadowForms.add(locator);
    if ((fields != null) && !fields.isEmpty()) {
      shadowFormFieldsToAdd.put(locator, fields);
    }
    // If an audit form has an archive form set on it, we must make sure that shadow fields are added
    // to it too.
    if (auditForm.hasArchiveShadowForm()) {
      formName = auditForm.getArchiveSourceDef().getArchiveDest();
      int formId = repository.getIdByName(formName);
      locator = new FormLocatorImpl(formName, formId, form.getOverlayGroupId());
      shadowForms.add(locator);
      if ((fields != null) && !fields.isEmpty()) {
        shadowFormFieldsToAdd.put(locator, fields);
      }
    }
  }
  /**
   * Updates inheritor and shadow forms with new fields.
   *
   * @param context
   *          call context
   * @param form
   *          the base form
   * @param newFields
   *          new fields that have to be duplicated on shadow and inheritor forms
   * @param changedBy
   *          user making the change
   * @param currentTime
   *          time of the change
   *
   * @throws ARException
   */
  private void addDependentFields(final CallContext context, final Form form,
      final Set<Integer> newFields, String changedBy, Date currentTime) throws ARException {
    // If no new field, then return.
    if ((newFields == null) || (newFields.size() == 0)) {
      // Null or empty input is a no-op, so neither inheritor forms nor shadow forms are touched.
      return;
    }
    // Inheritor forms are updated before any shadow form is looked up.
    createFieldsOnInheritorForms(context, form, newFields);
    // Add shadow fields to existing shadow forms
    // 1. Get forms to which the fields should be added.
    // 2. Get fields to be added to those forms.

    final Set<FormLocator> shadowForms = new HashSet<FormLocator>();
    final Map<FormLocator, Set<Integer>> fieldsToAdd =
        getShadowFormsToAddFieldsTo(context, form, newFields, shadowForms);
    for (FormLocator formLocator : shadowForms) {
      boolean structuralChange = false;
      Form candidate = this.repository.getFormWithDisplayProperties(formLocator);
      // Field definitions come from the source form, not from the shadow form, because the new
      // fields exist only on the source.
      Map<Integer, Field> allFields = form.getUnmodifiableFields();
      if (fieldsToAdd != null) {
        structuralChange =
            addShadowFieldsForNewFields(formLocator, candidate, fieldsToAdd, form, allFields,
              changedBy, currentTime);
      }
      // Update the change information when not importing.
      if (!context.isImport()) {
        candidate.setLastUpdateTime(currentTime);
        candidate.setLastChangedBy(changedBy);
      }
      // When called from import, set on the resource change holder.
      if (context.isImport()) {
        MetadataServiceHelper.createAndSetChangeableAttributeHolder(candidate, currentTime, changedBy,
            candidate.getOwner());
      }
      // True only when at least one new field ID was found in the source form's field map.
      if (structuralChange) {
        // Set the overlay group being operated upon.
        CallContext callContext = ThreadLocalStorage.getCallContext();
        int originalOverlayId = callContext.getOverlayGroup();
        // The repository update runs under the shadow form's overlay group. The thread's call
        // context gets its previous group back in finally, even when the update throws.
        try {
          context.setOverlayGroup(candidate.getOverlayGroupId());
          this.repository.update(candidate);
        } finally {
          callContext.setOverlayGroup(originalOverlayId);
        }
      }
    }
  }
  private boolean addShadowFieldsForNewFields(final FormLocator formLocator, final Form candidate,
      final Map<FormLocator, Set<Integer>> fieldsToAdd, final Form form,
      final Map<Integer, Field> allFields, String changedBy, Date currentTime) throws ARException {

    Set<Integer> newFields = fieldsToAdd.get(formLocator);
    if ((newFields != null) && (newFields.size() > 0)) {
      Collection<Field> fieldDefs = new ArrayList<Field>();
      if ((allFields != null) && (allFields.size() > 0)) {
        for (int fieldid : newFields) {
          Field fld = allFields.get(fieldid);
          if (fld != null) {
            fieldDefs.add(fld);
          }
        }
      }
      // Field IDs missing from the source form are skipped. If none are found, nothing is added
      // and false is returned.
      if (fieldDefs.size() > 0) {
        if (isArchiveForm(candidate, form)) {
          addArchiveShadowFields(candidate, fieldDefs, changedBy, currentTime);
        }
        if (isAuditForm(candidate, form)) {
          addAuditShadowFields(candidate, fieldDefs, changedBy, currentTime);
        }
        if (isArchiveFormOfAuditForm(candidate, form)) {
          addArchiveShadowFields(candidate, fieldDefs, changedBy, currentTime);
        }
        return true;
      }
    }
    return false;
  }
  private FieldSetCriteria getCriteriaIfFieldModified(final Field oldField, final Field newField)
      throws ARException {
    // Null means "not a data field". For any data field, a criteria object is returned even if no
    // parameter is set. oldField must be non-null.
    if ((newField == null) || !(newField instanceof DataField)) {
      return null;
    }
    FieldSetCriteria depCriteria = new FieldSetCriteria();
    if (oldField.getFieldOption() != newField.getFieldOption()) {
      depCriteria.setParameter(FieldSetCriteria.ParameterIndex.OPTION, true);
    }
    if (oldField.getCreateMode() != newField.getCreateMode()) {
      depCriteria.setParameter(FieldSetCriteria.ParameterIndex.CREATE_MODE, true);
    }
    if (oldField.getAuditOptionAsMask() != newField.getAuditOptionAsMask()) {
      depCriteria.setParameter(FieldSetCriteria.ParameterIndex.AUDIT_OPTION, true);
    }
    // This flags a change from null to a value, from a value to a different value, and from a
    // value to null, since equals(null) is false.
    if (((oldField.getDefaultValue() != null) && (!oldField.getDefaultValue().equals(
        newField.getDefaultValue())))
        || ((newField.getDefaultValue() != null) && (oldField.getDefaultValue() == null))) {
      depCriteria.setParameter(FieldSetCriteria.ParameterIndex.DEFAULT_VALUE, true);
    }
    // The limit is compared only when both old and new fields are data fields.
    if (oldField instanceof DataField) {
      if (!((DataField) newField).equalFieldLimit((DataField) oldField)) {
        depCriteria.setParameter(FieldSetCriteria.ParameterIndex.LIMIT, true);
      }
    }
    Collection<?> oldPermissions = oldField.getPermissions();
    Collection<?> newPermissions = newField.getPermissions();
    // Flagged when permissions appear where there were none, or when both exist and differ as
    // sets. Order and duplicates are ignored: [A, B] against [B, A] is unchanged, and [A] against
    // [A, B] is changed.
    if (((oldPermissions == null) && (newPermissions != null))
        || ((oldPermissions != null) && (newPermissions != null) && (!oldPermissions.containsAll(newPermissions) ||
        !newPermissions.containsAll(oldPermissions)))) {
      depCriteria.setParameter(FieldSetCriteria.ParameterIndex.PERMISSION, true);
    }
    // These object properties are compared only when the old field is a character field.
    if (oldField instanceof CharacterField) {
      if (isObjectPropertyModified(oldField, newField, ObjectPropertyName.ENCRYPT_DATA_AT_REST)) {
        depCriteria.setParameter(FieldSetCriteria.ParameterIndex.ENCRYPT_DATA_AT_REST, true);
      }
      if (isObjectPropertyModified(oldField, newField, ObjectPropertyName.FIELD_ASSOCIATION_GUID)) {
        depCriteria.setParameter(FieldSetCriteria.ParameterIndex.FIELD_DISPLAY_ASSOCIATED_FIELD_ID, true);
      }
      if (isObjectPropertyModified(oldField, newField, ObjectPropertyName.PERSIST_DATA_HASHED)) {
        depCriteria.setParameter(FieldSetCriteria.ParameterIndex.PERSIST_DATA_HASHED, true);
      }
      if (isObjectPropertyModified(oldField, newField, ObjectPropertyName.IS_IDENTITY_FIELD)) {
        depCriteria.setParameter(FieldSetCriteria.ParameterIndex.IS_IDENTITY_FIELD, true);
      }
    }
    return depCriteria;
  }
  public void getCriteriaIfDisplayPropModified(Field oldField, Field newField,
      FieldSetCriteria depCriteria,
      Map<Integer, List<Integer>> partialDisplayPropToPropagate, FieldSetCriteria criteria,
      Map<Integer, FieldSetCriteria> depSetCriterias, int fieldId) {
    // When no other change was found and the caller asked for a partial merge, the enum IDs
    // labelled in every display instance are recorded, and a new criteria object is stored in
    // depSetCriterias under fieldId. Reassigning the parameter does not reach the caller.
    if (null == depCriteria) {
      if (criteria.shouldMergeDisplayInstanceListPartial()) {
        FieldDisplayPropertyMap newDisplayPropertyMap = newField.getDisplayInstance();
        if (null != newDisplayPropertyMap) {
          for (Map.Entry<Integer, DisplayPropertyMap> newdispMapEntry : newDisplayPropertyMap.entrySet()) {
            DisplayPropertyMap newDispProppMap = newdispMapEntry.getValue();
            Value newDispValue = newDispProppMap.getProperty(DisplayPropertyName.ENUM_LABELS);
            if (null != newDispValue && null != newDispValue.getValue()) {
              String enumDispPropStr = newDispValue.getStringValue();
              if (enumDispPropStr != null) {
                Map<String, String> enumIdAliasMap =
                    SelectionFieldImpl.buildUpEnumIdToLabelMap(enumDispPropStr);
                List<Integer> newEnumIds = partialDisplayPropToPropagate.get(newField.getId());
                if (newEnumIds == null) {
                  newEnumIds = new ArrayList<Integer>();
                  partialDisplayPropToPropagate.put(newField.getId(), newEnumIds);
                }
                if (null != enumIdAliasMap) {
                  // Label keys are parsed as integers, and a non-numeric key throws
                  // NumberFormatException. IDs from every display instance are appended, so an ID
                  // labelled in two views appears twice.
                  newEnumIds.addAll(enumIdAliasMap.keySet().stream()
                      .map(enumId -> Integer.parseInt(enumId)).collect(Collectors.toList()));
                }
              }
            }
          }
        }
        
        depCriteria = new FieldSetCriteria();
        depCriteria.setParameter(FieldSetCriteria.ParameterIndex.DISPLAY_INSTANCE_LIST, true);
        depCriteria.setMergeDisplayInstanceList(true);
        depCriteria.setMergeDisplayInstanceListPartial(true);
        depSetCriterias.put(fieldId, depCriteria);
      }
      
    } else {
      // When other changes already exist, the display list is merged only if the enum numbers
      // differ.
      if ((oldField != null) && (newField != null) && (oldField instanceof SelectionField)
          && (newField instanceof SelectionField)) {
        if (!((SelectionField) newField).equalsByEnumNumber((SelectionField) oldField)) {
          depCriteria.setParameter(FieldSetCriteria.ParameterIndex.DISPLAY_INSTANCE_LIST, true);
          depCriteria.setMergeDisplayInstanceList(true);
          depCriteria.setMergeDisplayInstanceListPartial(true);
          Set<EnumItem> newEnumValues = ((SelectionField) newField).getUnmodifiableValues();
          Set<EnumItem> oldEnumValues = ((SelectionField) oldField).getUnmodifiableValues();
          if ((null != oldEnumValues) && (null != newEnumValues)) {
            List<Integer> oldEnumNumbers =
                oldEnumValues.stream().map(oldItem -> oldItem.getEnumItemNumber())
                    .collect(Collectors.toList());
            
            for (EnumItem newEnumValue : newEnumValues) {
              Integer newEnumNumber = newEnumValue.getEnumItemNumber();
              // To propagate only new display labels that have been added.
              if (!oldEnumNumbers.contains(newEnumNumber)) {
                List<Integer> newEnumIds = partialDisplayPropToPropagate.get(newField.getId());
                if (newEnumIds == null) {
                  newEnumIds = new ArrayList<Integer>();
                  partialDisplayPropToPropagate.put(newField.getId(), newEnumIds);
                }
                newEnumIds.add(newEnumNumber);
              }
            }
          }
        }
      }
    }
  }

    @Override
    @AccessControlledMethod(authorization = AccessControlService.AuthorizationLevel.Administrator)
    public void invalidateFilterCacheForAffectedForms(CallContext context, Set<String> formsToInvalidate) throws ARException {
        try {
            JoinPoint joinPoint = Factory.makeJP(ajc$tjp_2, this, this, context, formsToInvalidate);
            AccessControlInterceptor interceptor = AccessControlInterceptor.aspectOf();
            ProceedingJoinPoint proceeding = ((AroundClosure) new FormServiceImpl$AjcClosure7(
                    new Object[] { this, context, formsToInvalidate, joinPoint })).linkClosureAndJoinPoint(69648);
            Annotation annotation = ajc$anno$1;
            if (annotation == null) {
                annotation = FormServiceImpl.class
                        .getDeclaredMethod("invalidateFilterCacheForAffectedForms", CallContext.class, Set.class)
                        .getAnnotation(AccessControlledMethod.class);
                ajc$anno$1 = annotation;
            }
            interceptor.monitorServiceMethod(proceeding, (AccessControlledMethod) annotation);
        } catch (Throwable undeclared) {
            throw rethrow$(undeclared);
        }
    }

    /**
     * Body of invalidateFilterCacheForAffectedForms, run once access is granted.
     */
    static final void invalidateFilterCacheForAffectedForms_aroundBody6(FormServiceImpl ajc$this, CallContext context,
            Set<String> formsToInvalidate, JoinPoint joinPoint) {
        try {
        // clear the cached filter lists of the affected forms
        ajc$this.repository.invalidateFilterCacheForForm(formsToInvalidate);
        } catch (Throwable thrown) {
            throw rethrow$(thrown);
        }
    }

    @Override
    public Set<ArchiveSourceDef> getArchiveSources(int overlayGroup) throws ARException {
        return repository.getArchiveSources(overlayGroup);
    }

    @Override
    public void changeFieldId(CallContext context, String formName, int fieldId, int newFieldId) throws ARException {
        context.setSkipRelationShips(true);
        int originalOverlayGroup = context.getOverlayGroup();
        try {
            // May move the context to another overlay group. The finally block puts back the
            // caller's group even when the lookup throws 314 or the change fails.
            adjustFieldIdChangeForFullMode(context, formName, fieldId);
            changeFieldId(context, formName, fieldId, newFieldId, false);
        } finally {
            context.setOverlayGroup(originalOverlayGroup);
        }
    }

    /**
     * The pattern needs a letter first and at least one more character. "ab1" passes, while "1ab"
     * and the single letter "a" both fail with 8605.
     */
    protected void checkObjectName(String unionViewName) throws ARException{
        boolean validString = this.alphaNumericRegexPattern.matcher(unionViewName).matches();
        if(!validString){
            String errMsg = new StringBuilder("Union view name should start with alphabet. ").append(unionViewName).toString();
            LOGGER.error(errMsg);
            throw new ARException(2, 8605, errMsg);
        }
    }

    /**
     * Sets the SaaS admin only property on the member forms of a SaaS admin only join form.
     *
     * @param context ValidationContext
     * @param form JoinForm
     * @throws ARException
     */
    protected void setSaaSAdminPropOnJoinMembers(ValidationContext context,  JoinForm form) throws ARException {
        // Each member form is read by name. A member that is missing is skipped, and a member that
        // is itself a join form passes the property on recursively.
        if(form != null && form.isSaaSAdminOnly()){
            // check and set SaaS Admin property on a member-Left
            Form formA = repository.get(form.getMemberAName());
            setSaaSAdminPropOnMemberForm(context, formA);

            // check and set SaaS Admin property on a member-Right
            Form formB = repository.get(form.getMemberBName());
            setSaaSAdminPropOnMemberForm(context, formB);
        }
    }

    private void setSaaSAdminPropOnMemberForm(ValidationContext context, Form form) throws ARException {
        if(form != null) {
            // The repository is only written for members that do not yet have the property.
            if (!form.isSaaSAdminOnly()) {
                form.setSaaSAdminOnly(true);
                repository.update(form);
            }
            // a member that is itself a join form passes the property on to its own members
            if(form instanceof JoinForm) setSaaSAdminPropOnJoinMembers(context, (JoinForm)form);
        }
    }

    /**
     * Only the -2 group is searched. A field found in the form read there switches the context to
     * that field's own overlay group, so the change that follows works on that layer. Otherwise,
     * if overlay property 1 is set, the context moves to group 1 and the form is read again.
     */
    private void adjustFieldIdChangeForFullMode(CallContext context, String formName, int fieldId) throws ARException {
        boolean fieldExist = false;
        // -2: full overlay mode
        if(context.getOverlayGroup() == -2){
            Form form = repository.get(formName);
            Field field = form.getField(fieldId);
            if(field != null){
                fieldExist = true;
                context.setOverlayGroup(field.getOverlayGroupId());
            } else if(form.isOverlayPropertySet(1)){
                context.setOverlayGroup(1);
                Form overlayForm = repository.get(formName);
                if(overlayForm != null){
                    Field overlayField = overlayForm.getField(fieldId);
                    if(overlayField != null) {
                        fieldExist = true;
                    }
                }
            }
        }

        // Throws 314 unless the field id was found by one of the lookups above, and the context
        // may already be changed by then.
        if(!fieldExist){
            throw new ARException(1, 314, ARMessageFormatter.createFormAndFieldIdErrMsg(formName, fieldId));
        }
    }

    /**
     * Same lookup as for field ids, applied to view ids, throwing 388 when the view is not found.
     */
    private void adjustVuiIdChangeForFullMode(CallContext context, String formName, int vuiId) throws ARException {
        boolean vuiExists = false;
        // -2: full overlay mode
        if(context.getOverlayGroup() == -2){
            Form form = repository.get(formName);
            Vui vui = form.getVui(vuiId);
            if(vui != null){
                vuiExists = true;
                context.setOverlayGroup(vui.getOverlayGroupId());
            } else if(form.isOverlayPropertySet(1)){
                context.setOverlayGroup(1);
                Form overlayForm = repository.get(formName);
                if(overlayForm != null){
                    Vui overlayVui = overlayForm.getVui(vuiId);
                    if(overlayVui != null) {
                        vuiExists = true;
                    }
                }
            }
        }

        if(!vuiExists){
            throw new ARException(1, 388, ARMessageFormatter.createFormAndFieldIdErrMsg(formName, vuiId));
        }
    }

    /**
     * Order matters here. Validation (skipped for internal calls) and the before-listener see the
     * old id; the form is changed in memory and stamped before the repository change; the
     * after-listener runs only once the repository call returns.
     */
    @Override
    public void changeFieldId(CallContext context, String schemaName, int fieldId, int newId, boolean internalCall) throws ARException {
        //Add Field preprocessing
        authorizationHelper.fieldPreprocess(context, schemaName);

        Form form = repository.getFormWithDisplayProperties(schemaName);

        if(!internalCall) {
            validationHandler.validateFieldIdChange(context, form.getName(), fieldId, newId);
        }

        if(formServiceListenerRegistrar != null){
            formServiceListenerRegistrar.beforeFieldIdChange(context, form, fieldId, newId);
        }

        form.changeFieldId(fieldId, newId);
        // One timestamp and user are taken here and handed to the dependent join forms and table
        // fields.
        Date currentTime = new Date();
        String changedBy = context.getUser();
        Field field = this.udpateLastChangedInfo(context, newId, form, currentTime, changedBy);

        repository.changeFieldId(form, fieldId, newId);

        if(formServiceListenerRegistrar != null) {
            formServiceListenerRegistrar.afterFieldIdChange(context, form, fieldId, newId);
        }

        // Columns, workflow refs, shadow forms, join forms and table fields are only updated when
        // overlay property 2 is not set on the form, or the changed field has overlay property 4.
        if(!form.isOverlayPropertySet(2) || (field.isOverlayPropertySet(4))) {
            //for changing id of columnFields.
            repository.modifyColumnForChangeId(form, fieldId, field);

            //Update WorkflowRefs
            updateWorkflowRefForChangeID(context, form.getId(), schemaName, fieldId, newId);

            //Shadow forms
            propagateFieldIdChangesToShadowForms(context, fieldId, newId, form);

            //ChangeId on dependent join forms
            propagateChangesToDependentJoinForms(context, form, fieldId, newId, currentTime, changedBy);

            //ChangeId on dependent table fields
            propagateFieldIdChangesToDependentTableFields(context, schemaName, fieldId, newId, form, currentTime, changedBy);
        }
    }


    /**
     * Dependents are collected while the context is at -2. Each table form is then handled in its
     * own overlay group, and the caller's group comes back in the finally block.
     */
    private void propagateFieldIdChangesToDependentTableFields(CallContext context, String formName, int fieldId, int newFieldId, Form form, Date currentTime, String changedBy) throws ARException {
        int originalOverlayGroup = context.getOverlayGroup();
        context.setOverlayGroup(-2);
        Map<FormLocator, Set<Integer>> dependentTableFieldsMap = getDependentTableFields(form);
        try {
            for (FormLocator tableFieldFormLocator : dependentTableFieldsMap.keySet()) {
                context.setOverlayGroup(tableFieldFormLocator.getOverlayGroup());
                propagateFieldIdChangesToDependentTableFields(context, tableFieldFormLocator, formName, fieldId, newFieldId, dependentTableFieldsMap.get(tableFieldFormLocator));
            }
        } finally {
            context.setOverlayGroup(originalOverlayGroup);
        }
    }

    /**
     * The form is saved, metadata only and stamped with the caller and a fresh time, just when a
     * qualifier, data field or column of a listed table field changed.
     */
    private void propagateFieldIdChangesToDependentTableFields(CallContext context, FormLocator tableFieldFormLocator, String formName, int fieldId, int newFieldId, Set<Integer> dependentTableFieldIds) throws ARException {
        boolean dependentTableFormChanged = false;
        Form tableFieldForm = repository.getFormWithDisplayProperties(tableFieldFormLocator);
        for(int tableFieldId: dependentTableFieldIds){
            TableField tableField = (TableField) tableFieldForm.getField(tableFieldId);

            // the qualification is changed differently when the sample or source form is the table field's own form
            if(isSampleOrSourceSameAsTableFieldsForm(tableField, tableFieldForm.getName())) {
                if (ChangeIdUtil.changeIdInQual(tableField.getQualifier(), fieldId, newFieldId))
                    dependentTableFormChanged = true;
            } else {
                if (ChangeIdUtil.changeIdInQual(tableField.getQualifier(), fieldId, newFieldId, false))
                    dependentTableFormChanged = true;
            }

            if(tableField.changeDataFieldId(fieldId, newFieldId, ColumnField.DataSource.DATA_FIELD)) {
                dependentTableFormChanged = true;
            }

            Map<Integer, Field> localFields = ((FormImpl)tableFieldForm).getLocalFields();
            // Column fields of the table whose data field is the old id are moved to the new id.
            for(int localFieldId: localFields.keySet()){
                Field localField = tableFieldForm.getField(localFieldId);
                if(localField instanceof ColumnField){
                    ColumnField columnField = (ColumnField) localField;
                    if(columnField.getTableFieldId() == tableFieldId && columnField.getDataField() == fieldId){
                        columnField.setDataField(newFieldId);
                        dependentTableFormChanged = true;
                    }
                }
            }
        }

        if(dependentTableFormChanged){
            tableFieldForm.setLastChangedBy(context.getUser());
            tableFieldForm.setLastUpdateTime(new Date());
            repository.updateMetadataOnly(tableFieldForm);
        }
    }

    /**
     * True when either the sample form name or the source form name equals the table's own form
     * name.
     */
    private boolean isSampleOrSourceSameAsTableFieldsForm(TableField field, String tableFieldFormName) {
        if(!tableFieldFormName.equals(field.getSampleFormName()) && !tableFieldFormName.equals(field.getFormName())){
            return false;
        }
        return true;
    }

    /**
     * Groups dependent table field ids by the locator of their form (name, id and overlay group),
     * so one form in two overlay groups gives two entries. A null or empty result from the
     * repository gives an empty map.
     */
    private Map<FormLocator, Set<Integer>> getDependentTableFields(Form form) throws ARException {
        List<TableField> dependentTableFields = repository.getDependentTableFieldIdsForChangeId(form.getName(), form.getId());
        if(dependentTableFields == null || dependentTableFields.isEmpty()){
            return new HashMap<>();
        }
        Map<FormLocator, Set<Integer>> depFormNameTableFieldsMap = new HashMap<>();
        for(TableField dependentTableField: dependentTableFields){
            String depTableFormName = repository.getNameById(dependentTableField.getFormId());
            FormLocator dependentTableFormLocator = new FormLocatorImpl(depTableFormName, dependentTableField.getFormId(), dependentTableField.getOverlayGroupId());
            Set<Integer> dependentTableFieldIds = depFormNameTableFieldsMap.get(dependentTableFormLocator);
            if(dependentTableFieldIds == null){
                dependentTableFieldIds = new HashSet<>();
                depFormNameTableFieldsMap.put(dependentTableFormLocator, dependentTableFieldIds);
            }
            dependentTableFieldIds.add(dependentTableField.getId());
        }
        return depFormNameTableFieldsMap;
    }

    private void propagateChangesToDependentJoinForms(CallContext context, Form form, int fieldId, int newFieldId, Date currentTime, String changedBy) throws ARException {
        String formName = form.getName();
        List<FormLocator> dependentJoinForms = this.getDependentJoinFormLocators(formName);
        // Dependent join fields are looked up only for this one field id, across overlay group -2.
        // A missing entry becomes an empty map.
        Map<FormLocator, Set<Integer>> dependentJoinFields = (Map) repository.getDependentJoinFieldIds(form.getName(), form.getId(), Arrays.asList(fieldId), -2).get(fieldId);
        if(dependentJoinFields == null){
            dependentJoinFields = new LinkedHashMap<>();
        }

        int originalOverlayGroup = context.getOverlayGroup();
        try {
            //propagate changes to each join form
            for (FormLocator joinFormLocator : dependentJoinForms) {
                // A join form without an entry in the map passes a null set of field ids.
                Set<Integer> dependentJoinFieldIds = dependentJoinFields.get(joinFormLocator);
                // Each join form is handled in its own overlay group, and the finally block
                // restores the caller's group.
                context.setOverlayGroup(joinFormLocator.getOverlayGroup());
                propagateFieldIdChangesToJoinForm(joinFormLocator, dependentJoinFieldIds, formName, fieldId, newFieldId, currentTime, changedBy);
            }
        } finally {
            context.setOverlayGroup(originalOverlayGroup);
        }
    }

    /**
     * Only infos whose name is in the requested list are kept, in the order the repository returns
     * them. Full forms are cloned. Other infos become an empty form of the matching type carrying
     * only the header values copied below. A failed clone or an unlisted form type adds null to
     * the list.
     */
    public List<Form> getFormsFromFormInfo(List<String> schemaNames) throws ARException {
        List<FormInfo> infos = repository.getInfos(schemaNames);
        List<Form> forms = new ArrayList<>();
        for (FormInfo info : infos) {
            if (schemaNames.contains(info.getName())) {
                Form formCopy = null;
                if (info instanceof Form) {
                    try {
                        formCopy = (Form) ((Form) info).clone();
                    } catch (CloneNotSupportedException e) {
                        LOGGER.debug("Error while creating copy of form. ", e);
                    }
                } else {
                    switch (info.getFormType()) {
                        case REGULAR:
                            formCopy = new RegularFormImpl();
                            break;
                        case JOIN:
                            formCopy = new JoinFormImpl();
                            break;
                        case DISPLAY_ONLY:
                            formCopy = new DisplayOnlyFormImpl();
                            break;
                        case VENDOR:
                            formCopy = new VendorFormImpl();
                            break;
                        case PLACEHOLDER:
                            formCopy = new PlaceholderFormImpl();
                            break;
                        case VIEW:
                            formCopy = new ViewFormImpl();
                            break;
                        default:
                    }
                    if (formCopy != null) {
                        formCopy.setId(info.getId());
                        formCopy.setName(info.getName());
                        formCopy.setLastUpdateTime(info.getLastUpdateTime());
                        formCopy.setDiary(info.getDiary());
                        formCopy.setDefaultVui(info.getDefaultVui());
                        formCopy.setOverlayGroupId(info.getOverlayGroupId());
                        formCopy.setOverlayObjects(info.getOverlayObjects());
                        formCopy.setOverlayProperty(info.getOverlayProperty());
                        formCopy.setPermissions(info.getPermissions());
                        formCopy.setServerManagedProperties(info.getServerManagedProperties());
                    }
                }
                forms.add(formCopy);
            }
        }
        return forms;
    }

    /**
     * A missing property map counts as a null value, so both sides missing counts as not modified.
     */
    private boolean isObjectPropertyModified(Field oldField, Field newField, ObjectPropertyName prop){
    	Object oldValue = oldField.getProperties()== null? null : (Object)oldField.getProperties().getProperty(prop);
    	Object newValue = newField.getProperties()== null? null : (Object)newField.getProperties().getProperty(prop);
    	return ObjectUtils.notEqual(oldValue,newValue);
    }
    
    /**
     * Builds criteria only for fields present in both maps, not already in modifiedFieldCriteria,
     * and not equal. New fields and entries already present are left alone.
     */
    protected void getModifiedFieldsWithCriteria(Form form, Map<Integer, Field> oldFields, Map<Integer, Field> newFields, Map<Integer, FieldSetCriteria> modifiedFieldCriteria, ImportOption importOption) throws ARException {
        // With no import option, full text options may always be overwritten.
        boolean userOverwriteFullTextOption = importOption == null || importOption.overwriteFullTextOption();
        Set<Integer> overwriteFTSPropFieldIdList = null;
        if(importOption != null) overwriteFTSPropFieldIdList = importOption.getOverwriteFTSPropFieldIdList();

        for(Field newField : newFields.values()) {
            FieldSetCriteria depCriteria = null;
            int fieldId = newField.getId();
            Field oldField = oldFields.get(fieldId);
            
            //analyse
            if (oldField != null && modifiedFieldCriteria.get(fieldId) == null && !oldField.equals(newField)) {

                //Step-1 set all the field level properties in the field set criteria
                depCriteria = new FieldSetCriteria();
                // Starts from every parameter except the display instance list, which is never
                // updated here.
                depCriteria.setAllParameters();
                depCriteria.setParameter(FieldSetCriteria.ParameterIndex.DISPLAY_INSTANCE_LIST, false);

                //Step-2  Based on the fields from (old field and new field), disable some of the properties in field criteria.
                boolean overwriteFullTextOption = userOverwriteFullTextOption;
                int newFTSOption = FTSUtil.getFullTextOptionAsMask(newField);
                int oldFTSOption = FTSUtil.getFullTextOptionAsMask(oldField);
                // Check if the full text options are modified.
                String newFTSCategory = FTSUtil.getCategoryString(newField);
                String oldFTSCategory = FTSUtil.getCategoryString(oldField);

                boolean newValueForStripTagOn = FTSUtil.isStripTagsOn(newField);
                boolean oldValueForStripTagOn = FTSUtil.isStripTagsOn(oldField);
                boolean hasStripTagOnValueChanged = (newValueForStripTagOn != oldValueForStripTagOn);
                // Both categories null gives false, exactly one null gives true, otherwise the
                // strings are compared.
                boolean categoryChangeFlag = (newFTSCategory!=null && oldFTSCategory !=null) ? (oldFTSCategory.compareTo(newFTSCategory)!=0) : (newFTSCategory!=null || oldFTSCategory!=null);

                //if we are not overriding earlier and still new fts props are input.
                if(!userOverwriteFullTextOption && overwriteFTSPropFieldIdList != null && overwriteFTSPropFieldIdList.contains(oldField.getId())){
                    //user has asked to overwrite only few fts props.
                    overwriteFullTextOption = true;
                }

                // Full text properties are written only when the field limit is part of the
                // criteria, an option, category or strip-tag value changed, and overwriting is
                // allowed.
                if (depCriteria.shouldSetFieldLimit()
                        && (oldFTSOption != newFTSOption || categoryChangeFlag || hasStripTagOnValueChanged)
                        && overwriteFullTextOption) {
                    depCriteria.setParameter(FieldSetCriteria.ParameterIndex.FTS_PROPS, true);
                } else {
                    // When they are not written, the new field's own property map is changed. It
                    // keeps the old category when it has none of its own, and its strip-tag entry
                    // is made to match the old one: copied when present, removed when absent.
                    depCriteria.setParameter(FieldSetCriteria.ParameterIndex.FTS_PROPS, false);
                    ObjectPropertyMap newProps = newField.getProperties();
                    ObjectPropertyMap oldProps = oldField.getProperties();

                    if(newProps != null){
                        if(oldProps != null){
                            // if the new properties lack the category name, preserve the old category value
                            if(oldProps.containsKey(ObjectPropertyName.CATEGORY_NAME_MULTI_FORM_SEARCH) && !newProps.containsKey(ObjectPropertyName.CATEGORY_NAME_MULTI_FORM_SEARCH)) {
                                Value oldCategoryVal = oldProps.get(ObjectPropertyName.CATEGORY_NAME_MULTI_FORM_SEARCH);
                                newProps.put(ObjectPropertyName.CATEGORY_NAME_MULTI_FORM_SEARCH, oldCategoryVal);
                            }

                            if(oldProps.containsKey(ObjectPropertyName.FT_STRIP_TAGS)){
                                Value oldStripTagsVal = oldProps.get(ObjectPropertyName.FT_STRIP_TAGS);
                                newProps.put(ObjectPropertyName.FT_STRIP_TAGS,oldStripTagsVal);
                            } else { //if old property does not contain strip tags , but new contains, then remove.
                                newProps.remove(ObjectPropertyName.FT_STRIP_TAGS);
                            }
                        } else{ //if there are no old props, then remove strip tags.
                            newProps.remove(ObjectPropertyName.FT_STRIP_TAGS);
                        }
                    }
                }

                //if join form , then skip audit type update.
                if (form.getFormType() == Form.FormType.JOIN) {
                    // Audit options of join form fields are never updated.
                    depCriteria.setParameter(FieldSetCriteria.ParameterIndex.AUDIT_OPTION, false);
                }

                //put the modified field id and criteria to map
                modifiedFieldCriteria.put(fieldId, depCriteria);

            }
        }
    }

    /**
     * Builds the list of locators of the join forms that depend on the given form,
     * taken from the server's cache: the base locator of each join form and one per overlay group.
     */
    private List<FormLocator> getDependentJoinFormLocators(String formName) throws ARException {

        // Locators come in join-form order: each join form's base locator first, then one per
        // overlay group key of its cached copy. The list is empty when no join form depends on the
        // form.
        List<FormLocator> joinFormLocators = new ArrayList<FormLocator>();        
        List<String> dependentJoinForms = repository.getJoinUpLinks(formName,
            -2);
        
        for (String joinFormName : dependentJoinForms) {

            Form cacheFormWithOverlays = repository.get(joinFormName,
                -2);

            //add the base form locator
            joinFormLocators.add(cacheFormWithOverlays.getMetadataDefLocator());

            //add if there are any overlay forms
            if (cacheFormWithOverlays.getOverlayObjects() != null) {

                // Each overlay locator reuses the join form's name and the cached copy's id, so it
                // differs from the base locator only by overlay group.
                for (Integer overlayGroup : cacheFormWithOverlays.getOverlayObjects().keySet()) {
                    joinFormLocators.add(new FormLocatorImpl(joinFormName, cacheFormWithOverlays
                        .getId(), overlayGroup));
                }
            }
        }
        
        return joinFormLocators;
    }
    
    /**
     * Update a join form's join fields and qualification to the new field id.
     */
    private void propagateFieldIdChangesToJoinForm(FormLocator joinFormLocator, 
            Set<Integer> dependentJoinFieldIds,
            String formName, int fieldId, int newFieldId,
            Date currentTime, String changedBy) throws ARException {
        
        // Tracks whether anything changed, so a join form with no matching mapping and no
        // qualification change is not written back.
        boolean joinFormChanged = false;

        //fetch the join form for this locator
        JoinForm joinForm = (JoinForm) repository.getFormWithDisplayProperties(joinFormLocator);
        repository.setJoinFormWithBaseFormInfo(joinForm);

        // fix the join fields that map to the changed field
        if (dependentJoinFieldIds != null) {


            // Each id must name a field of this join form whose field map is a JoinFieldMapping,
            // or the lookup and cast below fail.
            for (Integer dependentJoinFieldId : dependentJoinFieldIds) {

                //get the join field
                int joinFieldId = dependentJoinFieldId.intValue();
                Field joinFormField = joinForm.getField(joinFieldId);

                //set the new id on the mapping
                JoinFieldMapping mapping = (JoinFieldMapping) joinFormField.getFieldMap();
                // Every listed field counts as a change, even when its mapping already held the
                // new id.
                mapping.setFieldId(newFieldId);
                joinFormChanged = true;
            }
        }

        // fix the qualification
        if (updateJoinFormQualification(formName, fieldId, newFieldId, joinForm)) {
            joinFormChanged = true;
        }

        // Last-change info is set before both writes so the table change and the metadata update
        // carry the same user and time.
        if (joinFormChanged) {

            //mark the join form changed
            joinForm.setLastChangedBy(changedBy);
            joinForm.setLastUpdateTime(currentTime);
            repository.modifyTable(joinForm);
            repository.updateMetadataOnly(joinForm);
        }
    }

    /**
     * This method changes the field id in the join form qualification.
     * @return true if the qualification was changed
     */
    private boolean updateJoinFormQualification(String formName, int fieldId, int newFieldId,
            JoinForm joinForm) {

        // A join form without a qualification reports no change.
        boolean qualChanged = false;
        if (joinForm.getJoinQualification() != null) {

            // A self-join has the form as both members, so the id is changed on both sides.
            // Otherwise the flag passed is true when the form is member A and false in every other
            // case.
            boolean isMemberA = joinForm.getMemberAName().equals(formName);
            boolean isMemberB = joinForm.getMemberBName().equals(formName);
            if (isMemberA && isMemberB) {
                qualChanged = ChangeIdUtil.changeIdInQual(joinForm.getJoinQualification(),
                    fieldId, newFieldId);
            } else if (isMemberA) {
                qualChanged = ChangeIdUtil.changeIdInQual(joinForm.getJoinQualification(),
                    fieldId, newFieldId, true);
            } else {
                qualChanged = ChangeIdUtil.changeIdInQual(joinForm.getJoinQualification(),
                    fieldId, newFieldId, false);
            }
        }
        return qualChanged;
    }

    /**
     * Change field id for shadow forms
     */
    private void propagateFieldIdChangesToShadowForms(CallContext context, int fieldId,
            int newFieldId, Form form) throws ARException {

        // if this form has an Archive shadow form then we need to change the
        // id of the field in that form too....
        if (form.hasArchiveShadowForm()) {
            // The shadow form gets the same old and new ids as the form itself.
            String archiveFormName = form.getArchiveSourceDef().getArchiveDest();
            changeFieldId(context, archiveFormName, fieldId, newFieldId, true);
        }

        // if this form has an regular Audit shadow form then we need to change
        // the id of the field in that form too....
        if (form.hasRegularAuditShadowForm()) {
            String auditFormName = ((MainFormAuditInfo) form.getAuditInfo()).getAuditDest();
            changeFieldId(context, auditFormName, fieldId, newFieldId, true);
        }
    }

    /**
     * Mark last change information
     * @return the field with the new id
     */
    private Field udpateLastChangedInfo(CallContext context, int newFieldId, Form form,
            Date currentTime, String changedBy) {
        // The id change must already be applied to the form, because the field is looked up by its
        // new id.
        Field field = form.getField(newFieldId);
        form.setLastUpdateTime(currentTime);
        form.setLastChangedBy(changedBy);

        // a base field on an overlaid form keeps its last change info
        boolean baseFieldOnOverlayForm = form.isOverlayPropertySet(2)
                && (field.getOverlayProperty() == 0);

        // The form's own last-change info is always updated; only the field's info and diary
        // depend on this check.
        if (!baseFieldOnOverlayForm) {
            field.setLastUpdateTime(currentTime);
            field.setLastChangedBy(changedBy);
            ((DiaryListValueImpl) field.getDiary()).expandDiaryListValue(changedBy, currentTime);
        }
        return field;
    }

    /**
     * External entry point. The id change is validated here and then propagated to shadow forms.
     */
    @Override
    public void changeVuiId(CallContext context, String formName, int vuiId, int newVuiId)
            throws ARException {
        // The caller's overlay group is captured so the finally block restores it, whatever the
        // adjust step or the change leaves on the context, including on failure.
        int originalOverlayGroup = context.getOverlayGroup();
        try {
            adjustVuiIdChangeForFullMode(context, formName, vuiId);
            // Passing false makes this an external call, so the id change is validated.
            changeVuiId(context, formName, vuiId, newVuiId, false);
        } finally {
            context.setOverlayGroup(originalOverlayGroup);
        }
    }

    /**
     * Shared by external calls and the recursive calls made for shadow forms. Authorization runs
     * in both cases, against the form name passed in.
     */
    @Override
    public void changeVuiId(CallContext context, String formName, int vuiId, int newVuiId,
            boolean isInternalCall) throws ARException {
        // preprocess authorization to ensure user can perform this operation
        // against this form
        authorizationHelper.fieldPreprocess(context, formName);

        // fetch the form from server's cache
        Form form = repository.getFormWithDisplayProperties(formName);
        // validate the vui id change for external calls
        if (!isInternalCall) {
            // Validation uses the fetched form's name rather than the name the caller passed.
            validationHandler.validateVuiIdChange(context, form.getName(), vuiId, newVuiId);
        } else {
            // internal calls skip forms that have no local vui with this id
            Vui vui = ((FormImpl) form).getLocalVuis().get(vuiId);
            // Recursion into a shadow form that has no view with this id ends here without error.
            if (vui == null) {
                return;
            }
        }

        // fire the listener call
        if (formServiceListenerRegistrar != null) {
            // The listener is optional. The "before" call sees the form while it still holds the
            // old view id.
            formServiceListenerRegistrar.beforeVuiIdChange(context, form, vuiId, newVuiId);
        }

        // record the last update date and last changed by values
        Date currentTime = new Date();
        String changedBy = context.getUser();

        // change the vui id
        form.changeVuiId(vuiId, newVuiId);

        // The in-memory id change must come first, since the view is looked up by its new id.
        Vui vui = form.getVui(newVuiId);
        vui.setLastUpdateTime(currentTime);
        vui.setLastChangedBy(changedBy);

        form.setLastUpdateTime(currentTime);
        form.setLastChangedBy(changedBy);

        // save this change to repository
        repository.changeVuiId(form, vuiId, newVuiId);

        // fire the listener call
        if (formServiceListenerRegistrar != null) {
            formServiceListenerRegistrar.afterVuiIdChange(context, form, vuiId, newVuiId);
        }

        // shadow forms are only updated when the form is not an overlay form
        if (!form.isOverlayPropertySet(2)) {
            // if this form has an Archive shadow form then we need to change
            // the id of the vui in that form too....
            if (form.hasArchiveShadowForm()) {
                String archiveFormName = form.getArchiveSourceDef().getArchiveDest();
                // This is an internal call, so no validation runs and a shadow form lacking the
                // view is skipped.
                changeVuiId(context, archiveFormName, vuiId, newVuiId, true);
            }

            // if this form has an regular Audit shadow form then we need to
            // change the id of the vui in that form too....
            if (form.hasRegularAuditShadowForm()) {
                String auditFormName = ((MainFormAuditInfo) form.getAuditInfo()).getAuditDest();
                changeVuiId(context, auditFormName, vuiId, newVuiId, true);
            }
        }
    }

    @Override
    public Set<String> getFormsContainingApplicationNameField(CallContext context) {
        return repository.getFormsContainingApplicationNameField(context);
    }

    @Override
    public boolean isClobField(Field field) {
        return repository.isClobField(field);
    }

    /**
     * Returns, per form name in sorted order, a list starting with the parsed definition followed
     * by server copies. If the definition holds any forms, its views are ignored.
     */
    @Override
    public Map<String, List<Form>> getFormsFromDef(CallContext callContext, byte[] defBuffer,
            List<String> filteringFormNames, int returnOption, boolean ignoreOverlayAndCustomInDef)
            throws ARException {

        //create return value map 
        Map<String, List<Form>> returnFormsByFormName = new TreeMap<String, List<Form>>();

        // Every server lookup below sets the overlay group on the shared context, so the finally
        // block puts back the caller's value.
        int orgOverlayGrp = callContext.getOverlayGroup();

        try {
            //create import context to parse def
            ImportContext impContext = new ImportContext(callContext, defBuffer,
                0, null);

            //get parser from factory
            Parser parser = ParserFactory.getInstance().getParser(impContext, true);

            //parse
            parser.parse(impContext);

            //create criteria to fetch properties of a form
            FormGetCriteria formGetCriteria = new FormGetCriteria();
            // All properties except the field and view lists are requested. The same criteria also
            // go to modifyDef on each parsed form.
            formGetCriteria.setAllParameters(true);
            formGetCriteria.setParameter(FormGetCriteria.ParameterIndex.FIELD_LIST, false);
            formGetCriteria.setParameter(FormGetCriteria.ParameterIndex.VUI_LIST, false);

            //get parsed forms and views
            Map<String, Form> parsedForms = parser.getForms();
            Map<String, Form> parsedVuis = parser.getFormVuis();
            List<Form> forms = new ArrayList<Form>();

            //process the def's forms if it contains any
            if (parsedForms != null && !parsedForms.isEmpty()) {
                //check if this form is needed
                if (filteringFormNames != null && !filteringFormNames.isEmpty()
                        && parsedForms != null) {

                    // Removing through the iterator keeps the loop over the key set valid. Forms
                    // not named in the filter are dropped; a null or empty filter keeps all.
                    for (Iterator<String> formIterator = parsedForms.keySet().iterator(); formIterator
                        .hasNext();) {
                        String formName = formIterator.next();

                        if (!filteringFormNames.contains(formName)) {
                            formIterator.remove();
                        }
                    }
                }

                //process parsed form 
                for (String formName : parsedForms.keySet()) {
                    //initialize list
                    forms = new ArrayList<Form>();

                    Form parsedForm = parsedForms.get(formName);

                    //set required properties
                    parsedForm.modifyDef(formGetCriteria);

                    //ignore form if needed
                    if (ignoreOverlayAndCustomInDef) {
                        //         no need to get base form since this is an overlay or custom form
                        if ((parsedForm.getOverlayProperty() == 4)
                                || (parsedForm.getOverlayProperty() == 2)) {
                            continue;
                        }
                    }

                    // The list grows to [parsed, base] or [parsed, base, overlay]. When the base
                    // lookup fails it becomes [parsed, null, overlay] or just [parsed].
                    forms.add(parsedForm);

                    //get effective form name 
                    String formNameToFetch = parsedForm.getEffectiveName();

                    //get base form
                    callContext.setOverlayGroup(0);
                    Form form = null;
                    // The group is set explicitly before each lookup, because an earlier iteration
                    // may have left it at 1.
                    try {
                        form = getForm(callContext, formNameToFetch, formGetCriteria, null);
                        forms.add(form);
                    } catch (ARException arException) {

                        //form does not exist in the base group
                        if (arException.getLastStatus().first().getMessageNum() == 303) {
                            //skip it if we need only overlay forms
                            if (returnOption == 1) {
                                // When only overlays are requested, a form missing from the base
                                // group is dropped entirely.
                                continue;
                            }

                            //try to find in the overlay group, with a null for the missing base form
                            try {
                                callContext.setOverlayGroup(1);
                                form = getForm(callContext, formNameToFetch, formGetCriteria, null);
                                // The null keeps the overlay-group copy at index 2, in the same
                                // slot as when a base copy exists.
                                forms.add(null);
                                forms.add(form);
                            } catch (ARException e) {
                                // not in the overlay group either, keep the parsed form only
                            }

                            // This is also reached when the overlay lookup failed, which leaves
                            // only the parsed form in the list.
                            returnFormsByFormName.put(formName, forms);
                            continue;
                        }
                        // any other error is fatal
                        else {
                            LOGGER.error(String.format(
                                "Could not retrieve form %s from server's base", formName));
                            // The error is rethrown after logging, and the finally block still
                            // restores the overlay group.
                            throw arException;
                        }
                    }

                    //check if this form has overlay def
                    if (form != null && form.getOverlayProperty() == 1) {
                        // The same name is fetched again in group 1 to get the overlay copy.
                        callContext.setOverlayGroup(1);
                        form = getForm(callContext, formNameToFetch, formGetCriteria, null);
                        forms.add(form);
                    } else {
                        //we found this in base group
                        //continue if we need only overlay forms
                        if (form.getOverlayProperty() == 0
                                && returnOption == 1) {
                            // When only overlays are requested, forms whose base copy has overlay
                            // property 0 are left out.
                            continue;
                        }
                    }

                    //populate return value
                    returnFormsByFormName.put(formName, forms);
                }
                // Returning here means views in the same definition are never processed.
                return returnFormsByFormName;
            }

            //otherwise process the def's views if it contains any
            else if (parsedVuis != null && !parsedVuis.isEmpty()) {
                //check if this form is needed
                if (filteringFormNames != null && !filteringFormNames.isEmpty() && parsedVuis != null) {

                    // This applies the same in-place filtering as for forms, keyed by the form
                    // names of the parsed views.
                    for (Iterator<String> formIterator = parsedVuis.keySet().iterator(); formIterator
                        .hasNext();) {
                        String formName = formIterator.next();

                        if (!filteringFormNames.contains(formName)) {
                            formIterator.remove();
                            continue;
                        }
                    }
                }

                //process parsed form 
                for (String formName : parsedVuis.keySet()) {
                    //initialize list
                    forms = new ArrayList<Form>();

                    Form parsedForm = parsedVuis.get(formName);

                    //ignore form if needed
                    if (ignoreOverlayAndCustomInDef) {
                        //            no need to get base form since this is an overlay or custom form
                        if ((parsedForm.getOverlayProperty() == 4)
                                || (parsedForm.getOverlayProperty() == 2)) {
                            continue;
                        }
                    }

                    //get effective form name 
                    String formNameToFetch = parsedForm.getEffectiveName();

                    // Unlike the forms path, the parsed view itself is never added to the list;
                    // every slot holds a server copy or null.
                    Form baseForm = null;
                    Form overlayForm = null;
                    Form customForm = null;

                    //get base form
                    callContext.setOverlayGroup(0);
                    try {
                        baseForm = getForm(callContext, formNameToFetch, formGetCriteria, null);
                    } catch (ARException arException) {

                        //form does not exist on server, find it in overlay group
                        if (arException.getLastStatus().first().getMessageNum() == 303) {
                            //try to find in the overlay group
                            try {
                                // A form found only in the overlay group is kept as customForm.
                                callContext.setOverlayGroup(1);
                                customForm = getForm(callContext, formNameToFetch,
                                    formGetCriteria, null);
                            } catch (ARException e) {
                                // A form found in neither group is skipped.
                                continue;
                            }
                        }
                        // any other error is fatal
                        else {
                            LOGGER.error(String.format(
                                "Could not retrieve form %s from server's base", formName));
                            throw arException;
                        }

                    }

                    //if form does not have any base group objects and the returnType
                    //is returnBaseOverlayForms, go to the next form
                    if (returnOption == 1
                            && (baseForm == null || baseForm.getOverlayProperty() == 0)) {
                        // When only overlays are requested, forms with no base copy or with a base
                        // copy whose overlay property is 0 are skipped.
                        continue;
                    }

                    // The overlay copy is fetched only when the base copy has overlay property 1;
                    // otherwise overlayForm stays null.
                    if (baseForm != null
                            && baseForm.getOverlayProperty() == 1) {
                        //if the form had a base group object try to get the overlay object 
                        callContext.setOverlayGroup(1);

                        overlayForm = getForm(callContext, formNameToFetch, formGetCriteria, null);
                    }

                    //At this point, we have base defn if baseForm was not null.
                    //We also have the overlay defn if the overlayForm was not null
                    switch (parsedForm.getOverlayProperty()) {
                    // Slot 2 may be null when the base copy had no overlay.
                    case 0:
                    case 1:

                        //add the base defn
                        forms.add(baseForm);
                        forms.add(baseForm);
                        forms.add(overlayForm);
                        break;

                    case 2:

                        // The overlay copy takes the name from the definition, so the entry is
                        // keyed and labelled by the parsed name.
                        overlayForm.setName(formName);

                        forms.add(overlayForm);
                        forms.add(baseForm);
                        forms.add(overlayForm);
                        break;

                    case 4:

                        // The custom copy takes the name from the definition, and null stands in
                        // for the missing base copy.
                        customForm.setName(formName);

                        forms.add(customForm);
                        forms.add(null);
                        forms.add(customForm);
                        continue;

                    // Parsed views with any other overlay property are skipped.
                    default:
                        continue;
                    }

                    //populate return value.
                    returnFormsByFormName.put(formName, forms);
                }
                return returnFormsByFormName;
            }
        } finally {
            // reset overlay group
            callContext.setOverlayGroup(orgOverlayGrp);
        }
        return returnFormsByFormName;
    }

    /**
     * Returns, in ascending field id order, lists of [def, base, overlay] fields for the single
     * form named by the filter. A null or empty filter, or a name not in the definition, gives an
     * empty map.
     */
    @Override
    public Map<Integer, List<Field>> getFieldsFromDef(CallContext callContext, byte[] defBuffer,
            String filteringFormName, int returnOption, boolean ignoreOverlayAndCustomInDef)
            throws ARException {

        Map<Integer, List<Field>> returnFieldsByFieldId = new TreeMap<Integer, List<Field>>();

        int orgOverlayGrp = callContext.getOverlayGroup();

        try {
            //create impContext
            ImportContext impContext = new ImportContext(callContext, defBuffer,
                0, null);

            Parser parser = ParserFactory.getInstance().getParser(impContext, true);

            parser.parse(impContext);

            //get fields and views from def
            Map<String, Form> parsedForms = parser.getForms();
            Map<String, Form> parsedVuis = parser.getFormVuis();

            // process the def's forms if it contains any
            if (parsedForms != null && !parsedForms.isEmpty()) {
                // check if this form is needed
                if (filteringFormName != null && !filteringFormName.isEmpty()
                        && parsedForms.containsKey(filteringFormName)) {
                    // Only the filtered form is examined; other forms in the definition are
                    // ignored.
                    Form parsedForm = parsedForms.get(filteringFormName);
                    if (ignoreOverlayAndCustomInDef) {
                        // no need to get base form since this is an overlay or
                        // custom form
                        if ((parsedForm.getOverlayProperty() == 4)
                                || (parsedForm.getOverlayProperty() == 2)) {
                            return returnFieldsByFieldId;
                        }
                    }

                    //get base and overlay form from server.
                    // base form may be null
                    String formNameToFetch = parsedForm.getEffectiveName();
                    Form baseForm = getBaseForm(callContext, formNameToFetch);
                    Form overlayForm = getOverlayForm(callContext, formNameToFetch, baseForm);

                    // if only overlaid forms are needed, bail when the server's
                    // form has no overlaid base object
                    if (returnOption == 1
                            && (baseForm == null || baseForm.getOverlayProperty() != 1)) {
                        // When only overlays are requested, the result is empty unless the base
                        // copy has overlay property 1.
                        return returnFieldsByFieldId;
                    }

                    // get fields from def and both overlay and base form
                    Map<Integer, Field> defFields = parsedForm.getUnmodifiableFields();
                    // Only the fields of the server copies are compared here. The fields of the
                    // parsed form are not merged into them.
                    Map<Integer, Field> baseFields = baseForm.getUnmodifiableFields();
                    Map<Integer, Field> overlayFields = overlayForm.getUnmodifiableFields();
                    //populate the vui overlay changed field list by vuiId map.
                    //create an array list of overlaid field IDs for each VUI
                    // that changes a field display property. this information
                    // is later used to determine if a field belongs to the
                    // overlaid VUI.
                    Map<Integer, Vui> overlayVuis = overlayForm.getUnmodifiableVuis();

                    // Maps each overlay view id to the field ids whose display properties it
                    // changes. A field listed there counts as overlaid even if the overlay form
                    // has no copy of it.
                    Map<Integer, List<Integer>> vuiOverlayChangedFieldListByVuiId = getVuiOverlayChangedFieldListByVuiId(overlayVuis);

                    // process the def's field list
                    //list to hold field entry
                    List<Field> fields;

                    Field parsedField;
                    int fieldId;

                    for (Iterator<Integer> fieldIterator = defFields.keySet().iterator(); fieldIterator
                        .hasNext();) {

                        fieldId = fieldIterator.next();

                        parsedField = defFields.get(fieldId);

                        fields = new ArrayList<Field>();
                        // The entry is [def, base] or [def, base, overlay]; the overlay field is
                        // added only when the field is overlaid.
                        fields.add(parsedField);

                        // check if the field is overlaid
                        boolean isFieldOverlayPresent = isFieldOverlayExists(fieldId,
                            overlayFields, vuiOverlayChangedFieldListByVuiId);

                        // When only overlays are requested, def fields that are not overlaid are
                        // left out.
                        if (returnOption == 1 && !isFieldOverlayPresent) {
                            continue;
                        }

                        // get fields from the baseform and overlay form
                        fields.add(baseFields.get(fieldId));

                        // the overlay field is added only if the field is overlaid
                        if (isFieldOverlayPresent) {
                            Field overlayField = overlayFields.get(fieldId);
                            fields.add(overlayField);
                        }

                        //populate return value
                        returnFieldsByFieldId.put(fieldId, fields);
                    }

                    // process the base field list and add base fields that do
                    // not exist in the def to the list
                    for (Iterator<Integer> fieldIterator = baseFields.keySet().iterator(); fieldIterator
                        .hasNext();) {
                        fieldId = fieldIterator.next();

                        // Base fields that are also in the definition were already handled by the
                        // loop above.
                        if (defFields.containsKey(fieldId)) {
                            continue;
                        }

                        Field baseField = baseFields.get(fieldId);

                        // skip fields that are not overlaid if only overlays are needed
                        if (returnOption == 1
                                && !isFieldOverlayExists(fieldId, overlayFields,
                                    vuiOverlayChangedFieldListByVuiId)) {
                            continue;
                        }

                        // create map entry for base and overlay fields
                        fields = new ArrayList<Field>();
                        // The entry is [null, base, overlay]; the overlay slot is null when the
                        // overlay form has no such field.
                        fields.add(null); // def
                        fields.add(baseField); // base
                        fields.add(overlayFields.get(fieldId)); // overlay

                        // populate return value
                        returnFieldsByFieldId.put(fieldId, fields);
                    }

                    //process the overlay field list and add the fields that
                    // exist in neither the def nor the base form
                    if (returnOption != 1) {
                        // Fields found only on the overlay copy are reported as [null, null,
                        // custom], and only when not restricted to overlays.
                        for (Iterator<Integer> fieldIterator = overlayFields.keySet().iterator(); fieldIterator
                            .hasNext();) {

                            fieldId = fieldIterator.next();

                            if (defFields.containsKey(fieldId)) {
                                continue;
                            }

                            if (baseFields.containsKey(fieldId)) {
                                continue;
                            }

                            Field customField = overlayFields.get(fieldId);

                            // create map entry for base and overlay fields
                            fields = new ArrayList<Field>();
                            fields.add(null); // def
                            fields.add(null); // base
                            fields.add(customField); // custom

                            // populate return value
                            returnFieldsByFieldId.put(fieldId, fields);
                        }
                    }

                    //return to the caller
                    return returnFieldsByFieldId;
                }

                // return empty map if there is no filtering form
                else {
                    return returnFieldsByFieldId;
                }
            }

            // otherwise process the def's views if it contains any
            else if (parsedVuis != null && !parsedVuis.isEmpty()) {
                // check if this form is needed
                if (filteringFormName != null && !filteringFormName.isEmpty()
                        && parsedVuis.containsKey(filteringFormName)) {
                    Form parsedForm = parsedVuis.get(filteringFormName);
                    if (ignoreOverlayAndCustomInDef) {
                        // no need to get base form since this is an overlay or
                        // custom form
                        if ((parsedForm.getOverlayProperty() == 4)
                                || (parsedForm.getOverlayProperty() == 2)) {
                            return returnFieldsByFieldId;
                        }
                    }

                    //get base and overlay form from server.
                    // base form may be null
                    String formNameToFetch = parsedForm.getEffectiveName();
                    Form baseForm = getBaseForm(callContext, formNameToFetch);
                    Form overlayForm = getOverlayForm(callContext, formNameToFetch, baseForm);

                    //if server does not have base object skip the form if we
                    // need overlay fields only
                    if (returnOption == 1
                            && (baseForm == null || baseForm.getOverlayProperty() != 1)) {
                        return returnFieldsByFieldId;
                    }
                    //if server has neither a base nor an overlay form return 
                    if (baseForm == null && overlayForm == null) {
                        return returnFieldsByFieldId;
                    }

                    //get fields from both overlay and base form
                    Map<Integer, Field> baseFields = new HashMap<Integer, Field>();

                    // The maps start empty, so lookups for a missing server copy yield null
                    // instead of failing.
                    if (baseForm != null) {
                        baseFields = baseForm.getUnmodifiableFields();
                    }

                    Map<Integer, Field> overlayFields = new HashMap<Integer, Field>();

                    if (overlayForm != null) {
                        overlayFields = overlayForm.getUnmodifiableFields();
                    }

                    //create an array list of overlaid field IDs for each VUI
                    // that
                    // changes a field display property. this information is
                    // later
                    // used to determine if a field belongs to the overlaid VUI.
                    Map<Integer, List<Integer>> vuiOverlayChangedFieldListByVuiId = new HashMap<Integer, List<Integer>>();

                    if (overlayForm != null) {
                        Map<Integer, Vui> overlayVuis = overlayForm.getUnmodifiableVuis();
                        vuiOverlayChangedFieldListByVuiId = getVuiOverlayChangedFieldListByVuiId(overlayVuis);
                    }

                    Map<Integer, Field> defFields = null;
                    // clone the fields of the overlay form for overlay and custom
                    // views, otherwise the fields of the base form, and apply the
                    // parsed display properties to the clones
                    if (parsedForm.getOverlayProperty() == 2
                            || parsedForm.getOverlayProperty() == 4) {

                        // Overlay and custom views take their field set from the overlay copy, and
                        // all other views from the base copy. If that copy is missing, the result
                        // is empty.
                        if (overlayForm == null) {
                            return returnFieldsByFieldId;
                        }
                        defFields = ((FormImpl) overlayForm).cloneFields(overlayFields);
                    } else {
                        if (baseForm == null) {
                            return returnFieldsByFieldId;
                        }

                        defFields = ((FormImpl) baseForm).cloneFields(baseFields);
                    }

                    // The parsed view's display properties are applied to the field map built
                    // above, which then serves as the def column.
                    updateParsedFieldDisplayProps(defFields, parsedForm);

                    //list to hold field entry
                    List<Field> fields = null;
                    Field parsedField;
                    int fieldId;

                    for (Iterator<Integer> fieldIterator = defFields.keySet().iterator(); fieldIterator
                        .hasNext();) {
                        fieldId = fieldIterator.next();

                        parsedField = defFields.get(fieldId);

                        fields = new ArrayList<Field>();
                        fields.add(parsedField);

                        // check if the field is overlaid
                        boolean isFieldOverlayPresent = isFieldOverlayExists(fieldId,
                            overlayFields, vuiOverlayChangedFieldListByVuiId);

                        if (returnOption == 1 && !isFieldOverlayPresent) {
                            continue;
                        }

                        // get fields from the baseform and overlay form
                        fields.add(baseFields.get(fieldId));
                        // Here the overlay slot is always present, holding null when the overlay
                        // copy lacks the field.
                        fields.add(overlayFields.get(fieldId));

                        //populate return value
                        returnFieldsByFieldId.put(fieldId, fields);
                    }

                    // Fields found only on the overlay copy are added as custom entries unless
                    // only overlays are requested.
                    if (returnOption != 1) {
                        for (Iterator<Integer> fieldIterator = overlayFields.keySet().iterator(); fieldIterator
                            .hasNext();) {
                            fieldId = fieldIterator.next();

                            if (defFields.containsKey(fieldId)) {
                                continue;
                            }

                            if (baseFields.containsKey(fieldId)) {
                                continue;
                            }

                            Field customField = overlayFields.get(fieldId);

                            fields = new ArrayList<Field>();
                            fields.add(null); // def
                            fields.add(null); // base
                            fields.add(customField); // custom

                            returnFieldsByFieldId.put(fieldId, fields);
                        }
                    }

                    //return to the caller
                    return returnFieldsByFieldId;
                }
                // return empty map if there is no filtering form
                else {
                    return returnFieldsByFieldId;
                }
            }
        } finally {
            // Restores the caller's overlay group on every return and on any exception.
            callContext.setOverlayGroup(orgOverlayGrp);
        }

        //return empty map
        return returnFieldsByFieldId;
    }

	/**
	 * Display properties from the parsed form are merged into each field's display map. Entries
	 * with the same key are overwritten by the form's values, and a field with no display map
	 * receives the form's map.
	 */
	private void updateParsedFieldDisplayProps(Map<Integer, Field> parsedFields, Form parsedForm) {
		for (Map.Entry<Integer, Field> fieldVal : parsedFields.entrySet()) {
			Field parsedField = parsedFields.get(fieldVal.getKey());
			FieldDisplayPropertyMap newDispPropMap = parsedForm
					.getDisplayInstance(fieldVal.getKey());
			if (newDispPropMap != null) {
				FieldDisplayPropertyMap oldDispPropMap = parsedField.getDisplayInstance();
				if (oldDispPropMap == null) {
					parsedField.setDisplayInstance(newDispPropMap);
				} else {
					for (Map.Entry<Integer, DisplayPropertyMap> temp : newDispPropMap.entrySet()) {
						oldDispPropMap.put(temp.getKey(), temp.getValue());
					}
				}
			}
		}

	}

	/**
	 * Returns VUIs based on the options specified
	 * 
	 * @param callContext
	 *            The context for the operation.
	 * @param defBuffer
	 *            A byte array containing a *.def file.
	 * @param filteringFormName
	 *            The form for the request VUIs
	 * @param returnOption
	 *            The option for the return VUIs. 1 means return only base and
	 *            custom vuis which have overlay pending on them other means
	 *            return all VUIs present in def
	 * @param ignoreOverlayAndCustomInDef
	 *            Specify the true/false to ignore the overlay form and custom
	 *            forms that come in the definition file.
	 * @return the Map containing key as vui Id and value as list of Vuis
	 * @throws ARException
	 */
	@Override
	public Map<Integer, List<Vui>> getVuisFromDef(CallContext callContext, byte[] defBuffer,
			String filteringFormName, int returnOption, boolean ignoreOverlayAndCustomInDef)
			throws ARException {

		// TreeMap keeps the result ordered by VUI id. Each list holds the def VUI at index 0, the
		// base VUI at index 1 and the overlay VUI at index 2, with null where a source lacks that
		// id.
		Map<Integer, List<Vui>> returnVuisByVuiId = new TreeMap<Integer, List<Vui>>();
		// getBaseForm and getOverlayForm switch the context's overlay group to 0 and 1, so the
		// caller's group is saved here and restored in the finally block on every exit path,
		// including early returns and exceptions.
		int orgOverlayGrp = callContext.getOverlayGroup();
		try {
			ImportContext impContext = new ImportContext(callContext, defBuffer, 0, null);
			Parser parser = ParserFactory.getInstance().getParser(impContext, true);
			parser.parse(impContext);
			Form parsedForm = getParsedForm(parser, filteringFormName);
			if (parsedForm == null) {
				return returnVuisByVuiId;
			}

			// When the flag is set, a parsed form with overlay property 4 or 2 yields an empty map
			// before any server lookup is made.
			if (ignoreOverlayAndCustomInDef && (parsedForm.getOverlayProperty() == 4
					|| parsedForm.getOverlayProperty() == 2)) {
				return returnVuisByVuiId;
			}

			String formNameToFetch = parsedForm.getEffectiveName();
			// The base form must be fetched before the overlay, because an overlay fetch failure
			// is only rethrown when a base form exists.
			Form baseForm = getBaseForm(callContext, formNameToFetch);
			Form overlayForm = getOverlayForm(callContext, formNameToFetch, baseForm);
			// With option 1, nothing is returned unless a base form exists and its overlay
			// property is 1.
			if (returnOption == 1 && (baseForm == null || baseForm.getOverlayProperty() != 1)) {
				return returnVuisByVuiId;
			}

			Map<Integer, Vui> defVuis = parsedForm.getUnmodifiableVuis();

			Map<Integer, Vui> baseVuis = baseForm != null ? baseForm.getUnmodifiableVuis()
					: new HashMap<Integer, Vui>();
			Map<Integer, Vui> overlayVuis = overlayForm != null
					? overlayForm.getUnmodifiableVuis() : new HashMap<Integer, Vui>();

			for (int vuiId : defVuis.keySet()) {
				Vui parsedVui = defVuis.get(vuiId);
				List<Vui> vuis = new ArrayList<Vui>();
				vuis.add(parsedVui);

				boolean isVuiOverlayPresent = isVuiOverlayExists(vuiId, overlayVuis);
				// Option 1 keeps only VUIs that have an overlay (property 2) on the server.
				if (returnOption == 1 && !isVuiOverlayPresent) {
					continue;
				}

				// This may add null when the base form has no VUI with this id, so index 1 is
				// always present for def VUIs. Index 2 is added only when an overlay exists, so
				// these lists can have just two entries.
				vuis.add(baseVuis.get(vuiId));
				if (isVuiOverlayPresent) {
					vuis.add(overlayVuis.get(vuiId));
				}
				returnVuisByVuiId.put(vuiId, vuis);
			}

			for (int vuiId : baseVuis.keySet()) {
				if (defVuis.containsKey(vuiId)) {
					// Ids already taken from the def are skipped so their entries are not
					// overwritten.
					continue;
				}
				Vui baseVui = baseVuis.get(vuiId);

				if (returnOption == 1 && !isVuiOverlayExists(vuiId, overlayVuis)) {
					continue;
				}
				List<Vui> vuis = new ArrayList<Vui>();
				// The null placeholder keeps the base VUI at index 1 and the overlay at index 2.
				vuis.add(null);
				vuis.add(baseVui);
				vuis.add(overlayVuis.get(vuiId));
				returnVuisByVuiId.put(vuiId, vuis);
			}

			if (returnOption != 1) {
				for (int vuiId : overlayVuis.keySet()) {
					// VUIs found only in the overlay are added only when option 1 is not used.
					if (!defVuis.containsKey(vuiId) && !baseVuis.containsKey(vuiId)) {
						Vui customVui = overlayVuis.get(vuiId);
						List<Vui> vuis = new ArrayList<Vui>();
						vuis.add(null);
						vuis.add(null);
						vuis.add(customVui);
						returnVuisByVuiId.put(vuiId, vuis);
					}
				}
			}
		} finally {
			callContext.setOverlayGroup(orgOverlayGrp);
		}
		return returnVuisByVuiId;
	}

	/**
	 * A null or empty filter name returns null. Parsed forms are searched before parsed form VUIs,
	 * so a name present in both resolves to the form.
	 */
	private Form getParsedForm(Parser parser, String filteringFormName) {
		Map<String, Form> parsedForms = parser.getForms();
		Map<String, Form> parsedVuis = parser.getFormVuis();
		if ((parsedForms == null && parsedVuis == null) || filteringFormName == null
				|| filteringFormName.isEmpty()) {
			return null;
		}

		if (parsedForms != null && parsedForms.keySet().contains(filteringFormName)) {
			return parsedForms.get(filteringFormName);
		}

		if (parsedVuis != null && parsedVuis.keySet().contains(filteringFormName)) {
			return parsedVuis.get(filteringFormName);
		}
		return null;
	}

	private Form getOverlayForm(CallContext callContext, String formNameToFetch, Form baseForm)
			throws ARException {
		Form overlayForm = null;
		try {
			callContext.setOverlayGroup(1);
			overlayForm = getForm(callContext, formNameToFetch, FormGetCriteria.CRITERIA_GET_ALL,
					null);
		} catch (ARException arException) {
			// Without a base form a missing overlay is not an error.
			if (baseForm != null) {
				LOGGER.error(
						String.format("Could not retrieve form %s from server's overlay", formNameToFetch));
				throw arException;
			}
		}
		return overlayForm;
	}

	private Form getBaseForm(CallContext callContext, String formNameToFetch) throws ARException {
		Form baseForm = null;
		try {
			callContext.setOverlayGroup(0);
			baseForm = getForm(callContext, formNameToFetch, FormGetCriteria.CRITERIA_GET_ALL, null);
		} catch (ARException arException) {
			// 303: the form does not exist in base, which is tolerated.
			if (arException.getLastStatus().first().getMessageNum() != 303) {
				LOGGER.error(
						String.format("Could not retrieve form %s from server's base", formNameToFetch));
				throw arException;
			}
		}
		return baseForm;
	}

	/**
	 * A field counts as overlaid if it has overlay property 2 or appears in the changed-field list
	 * of any VUI, not just one particular VUI. A field id absent from the map returns false.
	 */
	private boolean isFieldOverlayExists(int fieldId, Map<Integer, Field> fieldsByFieldId,
			Map<Integer, List<Integer>> vuiOverlayChangedFieldListByVuiId) {
		if (fieldsByFieldId.get(fieldId) == null) {
			return false;
		}

		if (fieldsByFieldId.get(fieldId).getOverlayProperty() == 2) {
			return true;
		}
		for (List<Integer> overlayChangedFieldList : vuiOverlayChangedFieldListByVuiId.values()) {
			if (overlayChangedFieldList.contains(fieldId)) {
				return true;
			}
		}

		return false;
	}

	/**
	 * The key is looked up as a VUI id. Returns true only for a VUI present with overlay property
	 * 2.
	 */
	private boolean isVuiOverlayExists(int fieldId, Map<Integer, Vui> vuisByVuiId) {
		if (vuisByVuiId.get(fieldId) == null) {
			return false;
		} else if (vuisByVuiId.get(fieldId).getOverlayProperty() == 2) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Only VUIs with overlay property 2 are included. VUIs whose list is null, or whose lookup
	 * throws, are left out; the error is logged and not propagated.
	 */
	private Map<Integer, List<Integer>> getVuiOverlayChangedFieldListByVuiId(
			Map<Integer, Vui> vuisByVuiId) {
		Map<Integer, List<Integer>> returnMap = new HashMap<Integer, List<Integer>>();
		for (Vui vui : vuisByVuiId.values()) {
			if (vui.getOverlayProperty() == 2) {
				try {
					List<Integer> vuiOverlayChangedFieldList = vui.getVuiOverlayChangedFieldList();
					if (vuiOverlayChangedFieldList != null) {
						returnMap.put(vui.getId(), vuiOverlayChangedFieldList);
					}
				} catch (ARException e) {
					LOGGER.error(String.format("Could not fetch the vuiOverlayChangedFieldList for vui with id %d",
							vui.getId()));
				}
			}
		}
		return returnMap;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public String getNameById(int id) throws ARException {
		try {
			return repository.getNameById(id);
		} catch (ARException e) {
			// Any repository failure is rethrown as message 303, with the original kept as the
			// cause.
			throw new ARException(2, 303, e);
		}
	}

	@Override
	public int getIdByName(String name) throws ARException {
		try {
			return repository.getIdByName(name);
		} catch (ARException e) {
			throw new ARException(2, 303, e);
		}
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public String getNameByGuid(String guid) throws ARException {
		// Unlike the other lookups, repository errors pass through here unchanged.
		return repository.getNameByGuid(guid);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public String getGuidByName(String name) throws ARException {
		try {
			Form form = repository.get(name);
			return form.getGuid();
		} catch (ARException e) {
			// The form name is passed into the 303 error along with the cause.
			throw new ARException(2, 303, e, name);
		}
	}

	@Override
	public boolean isFieldIdPresentOnInheritorForm(CallContext context, String formName, int fieldId)
			throws ARException {
		Form form = repository.get(formName);
		return validationHandler.getFormValidator().isFieldIdPresentOnInheritorForm(context, form,
				fieldId);
	}

	@Override
	public void getFieldInheritanceAllSourceFormsSharingAssociations(String formName,
			Set<String> sourceForms) throws ARException {
		repository.getFieldInheritanceAllSourceFormsSharingAssociations(formName, sourceForms);
	}

	@Override
	public void getFieldInheritanceAllInheritorFormsInheritingAssociations(String formName,
			Set<String> sourceForms) throws ARException {
		repository.getFieldInheritanceAllInheritorFormsInheritingAssociations(formName, sourceForms);
	}

	@Override
	public void getFieldInheritanceAllInheritorForms(String formName, Set<String> sourceForms)
			throws ARException {
		repository.getFieldInheritanceAllInheritorForms(formName, sourceForms);
	}

	@Override
	public List<Field> getFieldOfAllOverlays(CallContext callContext, Form form, int fieldId,
			boolean needClone) throws ARException {
		return repository.getFieldOfAllOverlays(form, fieldId, needClone);
	}

	@Override
	public ScopeLocator getScopeLocatorByName(String name) throws ARException {
		try {
			Form form = repository.get(name);
			return new ScopeLocatorImpl(form.getScope(), form.getMetadataDefLocator());
		} catch (ARException e) {
			throw new ARException(2, 303, e);
		}
	}

	@Override
	public void convertCharFieldToLocalizedCharField(CallContext context, String recordDefinitionName,
			SortedSet<Integer> fieldIds) throws ARException {
		charFieldToLocalizedCharFieldConvertHelper
				.convertCharFieldToLocalizedCharField(context, recordDefinitionName, fieldIds);

	}

	public void setServerGroupService(ServerGroupService serverGroupService) {
		// The service is not kept.
	}

	/**
	 * @see com.zaldetra.arsys.server.domain.service.FormService#reAddToCache(java.lang.String)
	 */
	@Override
	public void reAddToCache(String name) throws ARException {
		repository.reAddToCache(name);
	}

	/**
	 * Each value holds the original name at index 0 and the new name at index 1. Entries with
	 * fewer than two names, or with a null name, are skipped.
	 */
	private void retargetFieldNameReferences(CallContext context, int formId,
			Map<Integer, List<String>> fieldIdToChangedName) throws ARException {
		if (fieldIdToChangedName == null || fieldIdToChangedName.isEmpty()) {
			return;
		}

		for (List<String> names : fieldIdToChangedName.values()) {
			if (names == null || names.size() <= 1) {
				continue;
			}

			String origFieldName = names.get(0);
			String newFieldName = names.get(1);

			if (origFieldName == null || newFieldName == null) {
				continue;
			}

			filterService.renameFieldInSetAction(context, formId, origFieldName, newFieldName);
		}
	}

    private static void ajc$preClinit()
    {
        Factory factory = new Factory("FormServiceImpl.java", FormServiceImpl.class);
        ajc$tjp_0 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "restartArchiveExecution",
                "com.zaldetra.arsys.server.domain.service.impl.FormServiceImpl", "", "", "", "void"), 462);
        ajc$tjp_1 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "invalidateForms",
                "com.zaldetra.arsys.server.domain.service.impl.FormServiceImpl",
                "com.zaldetra.arsys.domain.context.CallContext:java.util.Set", "context:formNames",
                "com.zaldetra.arsys.domain.etc.ARException", "void"), 10125);
        ajc$tjp_2 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "invalidateFilterCacheForAffectedForms",
                "com.zaldetra.arsys.server.domain.service.impl.FormServiceImpl",
                "com.zaldetra.arsys.domain.context.CallContext:java.util.Set", "context:formsToInvalidate",
                "com.zaldetra.arsys.domain.etc.ARException", "void"), 10516);
    }

    // Throws any throwable unchecked, so the woven bodies pass checked exceptions on unchanged.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow$(Throwable thrown) throws T
    {
        throw (T) thrown;
    }
}
