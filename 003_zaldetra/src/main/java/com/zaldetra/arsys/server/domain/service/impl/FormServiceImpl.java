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
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.reflect.Factory;
import org.slf4j.Logger;
import org.springframework.transaction.annotation.Propagation;
import org.springframework.transaction.annotation.Transactional;

public class FormServiceImpl implements FormService, ConfigurationChangeListener
{
    private static final Logger LOGGER;

    private final FormRepository repository;

    private ActiveLinkService activeLinkService;

    private EscalationService escalationService;

    private FilterService filterService;

    private ContainerService containerService;

    private MFSService mfsService;

    private GroupService groupService;

    private ArchiveScheduler archiveScheduler;

    private EntryRepository entryRepository;

    private Configurator configurator;

    private CacheConfiguration cacheConfig;

    private AssociationService associationService;

    private MenuService menuService;

    private final MetadataValidationHandler validationHandler;

    private final FormServiceListener formServiceListenerRegistrar;

    private FormAuthorizationProcessorHelper authorizationHelper;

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
}
