/*
 * Turns ARM statistics callbacks into entries in the server's statistics system forms. Activation
 * runs lazily, from init(context), the first non-empty aggregation batch or a recording-mode
 * change that is not OFF: it checks the four statistics forms exist, builds the per-transaction
 * mappers, loads the stored component type names and records new transaction definitions as
 * component type entries. handleAggregations groups aggregations by root component ID and end
 * time, and EntryTreeNode arranges each group into a tree of entry nodes. Each aggregation then
 * goes through the mapper found by its transaction definition ID into a shared application
 * statistics entry, and those entries are created at the end of the batch. The mapper map, the
 * component type set, the entry mapper and the activated flag are the state these steps share.
 */
package com.zaldetra.arsys.server.domain.statistics.ararm.plugin;

import com.zaldetra.arsys.ararm.config.ETMConfig;
import com.zaldetra.arsys.ararm.data.Aggregation;
import com.zaldetra.arsys.ararm.data.AggregationDefinition;
import com.zaldetra.arsys.ararm.data.RawMeasure;
import com.zaldetra.arsys.ararm.plugin.AggregationDataPlugin;
import com.zaldetra.arsys.ararm.plugin.ArmPluginRegistrar;
import com.zaldetra.arsys.ararm.plugin.RawDataPlugin;
import com.zaldetra.arsys.ararm.plugin.ReadOnlyConfigurationContext;
import com.zaldetra.arsys.ararm.transaction.ArmDefinition;
import com.zaldetra.arsys.domain.constants.ServerInfo;
import com.zaldetra.arsys.domain.context.CallContext;
import com.zaldetra.arsys.domain.entry.Entry;
import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.domain.etc.ServerInfoMap;
import com.zaldetra.arsys.domain.etc.ServerInfoTag;
import com.zaldetra.arsys.domain.field.ReservedFieldId;
import com.zaldetra.arsys.domain.locators.EntryLocator;
import com.zaldetra.arsys.domain.locators.impl.EntryLocatorImpl;
import com.zaldetra.arsys.domain.qual.RelationalQualification;
import com.zaldetra.arsys.domain.qual.impl.RelationalQualificationImpl;
import com.zaldetra.arsys.domain.qual.impl.ValueOperand;
import com.zaldetra.arsys.domain.value.Value;
import com.zaldetra.arsys.domain.value.impl.ValueImpl;
import com.zaldetra.arsys.server.domain.configuration.ConfigurationChangeListener;
import com.zaldetra.arsys.server.domain.configuration.Configurator;
import com.zaldetra.arsys.server.domain.configuration.data.ServerStatisticConfiguration;
import com.zaldetra.arsys.server.domain.configuration.impl.ConfigurationInfo;
import com.zaldetra.arsys.server.domain.form.systemform.SystemFormType;
import com.zaldetra.arsys.server.domain.runtime.context.WorkflowExecutorContext;
import com.zaldetra.arsys.server.domain.service.EntryService;
import com.zaldetra.arsys.server.domain.service.SystemFormService;
import com.zaldetra.arsys.server.domain.service.impl.AccessControlServiceImpl;
import com.zaldetra.arsys.server.domain.statistics.ararm.data.EntryScopeType;
import com.zaldetra.arsys.server.domain.statistics.ararm.data.form.ComponentStatisticsEntry;
import com.zaldetra.arsys.server.domain.statistics.ararm.data.form.ComponentStatisticsEntryImpl;
import com.zaldetra.arsys.server.domain.statistics.ararm.data.form.NewApplicationStatisticsEntry;
import com.zaldetra.arsys.server.domain.statistics.ararm.data.form.NewApplicationStatisticsEntryImpl;
import com.zaldetra.arsys.server.domain.statistics.ararm.data.form.StatisticsComponentTypeEntry;
import com.zaldetra.arsys.server.domain.statistics.ararm.data.form.StatisticsComponentTypeEntryImpl;
import com.zaldetra.arsys.server.domain.statistics.ararm.monitor.ArArmMonitorFactory;
import com.zaldetra.arsys.server.domain.statistics.ararm.plugin.mapper.AccessControlAggregationMapper;
import com.zaldetra.arsys.server.domain.statistics.ararm.plugin.mapper.AggregationToAppStatMapper;
import com.zaldetra.arsys.server.domain.statistics.ararm.plugin.mapper.ArmTransactionDefintionMapper;
import com.zaldetra.arsys.server.domain.statistics.ararm.plugin.mapper.CommonAggregationMapper;
import com.zaldetra.arsys.server.domain.statistics.ararm.plugin.mapper.EntryAggregationMapper;
import com.zaldetra.arsys.server.domain.statistics.ararm.plugin.mapper.FilterAggregationMapper;
import com.zaldetra.arsys.server.domain.statistics.ararm.plugin.mapper.PluginAggregationMapper;
import com.zaldetra.arsys.server.domain.statistics.ararm.plugin.mapper.SqlAggregationMapper;
import com.zaldetra.arsys.server.internal.InternalUsers;

import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.opengroup.arm40.transaction.ArmID;
import org.opengroup.arm40.transaction.ArmTransactionDefinition;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.transaction.annotation.Propagation;
import org.springframework.transaction.annotation.Transactional;

public class ARServerArmPluginImpl implements ARServerArmPlugin, AggregationDataPlugin,
		RawDataPlugin, ConfigurationChangeListener {
	private static Logger logger = LoggerFactory
			.getLogger(ARServerArmPluginImpl.class);
	/**
	 * Supplies the statistics configurator used by close, update and activation, and is handed to
	 * every mapper.
	 */
	private final ArArmMonitorFactory monitorFactory;
	/**
	 * Filled by initMapperDefinitions; because put replaces, an ID supported by several mappers
	 * ends up with the one registered last in initMappers.
	 */
	private final Map<ArmID, AggregationToAppStatMapper> transactionDefIdToMapperMap;
	private final EntryService entryService;
	private final SystemFormService systemFormService;
	/**
	 * Stays null until activatePlugin has run initMappers; handleApplicationStatisticsEntries
	 * dereferences it to pick tree roots.
	 */
	private EntryAggregationMapper entryAggregationMapper;
	private final CommonAggregationMapper commonAggregationMapper;
	/**
	 * Must be set by init(ReadOnlyConfigurationContext) before activatePlugin runs, since
	 * activation reads the library flag and the definitions from it.
	 */
	private ReadOnlyConfigurationContext arArmContext;
	/**
	 * Names of component types already stored, loaded during activation; handleDefinitions skips
	 * any definition whose name is in here.
	 */
	private final Set<String> componentTypes;
	private final Configurator configurator;

	// activation is deferred until the plugin is first used
	private boolean activated = false;

	/**
	 * Only stores collaborators and creates the empty map and set; no registration happens until
	 * init() is called.
	 */
	public ARServerArmPluginImpl(
			final ArArmMonitorFactory monitorFactory,
			final SystemFormService systemFormService,
			final EntryService entryService, final Configurator configurator) {
		this.monitorFactory = monitorFactory;
		this.systemFormService = systemFormService;
		this.entryService = entryService;
		transactionDefIdToMapperMap = new HashMap<>();
		componentTypes = new HashSet<>();
		commonAggregationMapper = new CommonAggregationMapper();
		this.configurator = configurator;
	}

	@Override
	@Transactional(rollbackFor = ARException.class, propagation = Propagation.REQUIRED, readOnly = true)
	public void init() throws ARException {
		// Subscribes so that update() receives ServerStatisticConfiguration changes; the two
		// boolean flags are passed through unchanged.
		configurator
				.registerConfigurationChangeListener(
						ServerStatisticConfiguration.class, this, false, true);

		// register plugin
		final ArmPluginRegistrar pluginRegistrar = ArmPluginRegistrar.Registry
				.getPluginRegistrar();
		// Registers this object in both of its roles so the registrar can deliver aggregation
		// batches and raw measures to it.
		pluginRegistrar.registerAggregationDataPlugin(this);
		pluginRegistrar.registerRawDataPlugin(this);
	}

	@Override
	public void close() {
		// Closes the statistics configurator before leaving the registrar, undoing the two
		// registrations made in init().
		monitorFactory.getArmStatisticsConfigurator().close();

		final ArmPluginRegistrar pluginRegistrar = ArmPluginRegistrar.Registry
				.getPluginRegistrar();
		pluginRegistrar.unregisterAggregationDataPlugin(this);
		pluginRegistrar.unregisterRawDataPlugin(this);
	}

	/**
	 * Reads every entry of the component type definition form as the internal server admin and
	 * adds each short description to componentTypes; the set absorbs duplicate names, so a rerun
	 * after a failed activation does no harm.
	 */
	private void loadComponentTypes() throws ARException {
		final String formName = systemFormService.getFormName(
				SystemFormType.COMPONENT_TYPE_DEF_STATS, true);
		final CallContext callContext = AccessControlServiceImpl
				.createInternalAdminUser(InternalUsers.ARSERVER);
		final ValueOperand operand = new ValueOperand(
				new ValueImpl(true));
		// Compares the same true operand with itself, so the qualification matches every entry in
		// the form.
		final RelationalQualification alwaysTrueQual = new RelationalQualificationImpl(
				operand, RelationalQualification.OPERATOR.Equal, operand);

		// Only the short description field is requested, as it is the only value read below.
		final List<Entry> entries = entryService.getEntries(callContext,
				formName, alwaysTrueQual, Collections
						.singletonList(ReservedFieldId.CORE_SHORT_DESCRIPTION
								.id()), null, 0, 0, null);

		for (final Entry entry : entries) {
			final Value value = entry
					.get(ReservedFieldId.CORE_SHORT_DESCRIPTION.id());

			// Entries without a short description are skipped rather than adding a null name.
			if (value != null) {
				componentTypes.add(value.getStringValue());
			}

		}
	}

	/**
	 * Builds the five mappers and registers their supported transaction IDs in this order; a later
	 * mapper overwrites an earlier one for a shared ID. The entry mapper is also kept in a field
	 * because it decides which aggregations become tree roots, and it receives arArmContext, which
	 * must already be set.
	 */
	private void initMappers() {

		entryAggregationMapper = new EntryAggregationMapper(monitorFactory,
				arArmContext);
		initMapperDefinitions(entryAggregationMapper);

		final SqlAggregationMapper sqlAggregationMapper = new SqlAggregationMapper(
				monitorFactory);
		initMapperDefinitions(sqlAggregationMapper);

		final AccessControlAggregationMapper accessControlAggregationMapper = new AccessControlAggregationMapper(
				monitorFactory);
		initMapperDefinitions(accessControlAggregationMapper);

		final PluginAggregationMapper pluginAggregationMapper = new PluginAggregationMapper(
				monitorFactory, systemFormService);
		initMapperDefinitions(pluginAggregationMapper);

		final FilterAggregationMapper filterAggregationMapper = new FilterAggregationMapper(
				monitorFactory, systemFormService);
		initMapperDefinitions(filterAggregationMapper);
	}

	/**
	 * Points every transaction definition ID the mapper supports at that mapper; a mapper with no
	 * supported IDs adds nothing.
	 */
	private void initMapperDefinitions(final AggregationToAppStatMapper mapper) {
		final Collection<ArmID> supportedTransactionDefinitions = mapper
				.getSupportedTransactionDefinitions();

		for (final ArmID tranDefID : supportedTransactionDefinitions) {
			transactionDefIdToMapperMap.put(tranDefID, mapper);
		}
	}

	@Override
	@Transactional(rollbackFor = ARException.class, propagation = Propagation.REQUIRED, readOnly = false)
	public void handleAggregations(final Collection<Aggregation> aggregations) {
		if (aggregations.isEmpty()) {
			return;
		}
		try {
			activatePlugin();
			final Map<AggregationGroupingKey, EntryTreeNode> groupedAggregationMap = new HashMap<>();
			for (final Aggregation aggregation : aggregations) {
				logger.info("received aggregation: " + aggregation);
				// Aggregations sharing a root component ID and end time form one group: for root
				// R, two aggregations ending at 1000 share a node, while one ending at 2000 gets
				// its own.
				final AggregationGroupingKey aggregationGrouping = new AggregationGroupingKey(
						aggregation.getAggregationDefinition()
								.getRootComponentID(), aggregation
								.getEndTimeNano());
				EntryTreeNode aggGroupingValue = groupedAggregationMap
						.get(aggregationGrouping);
				if (aggGroupingValue == null) {
					aggGroupingValue = new EntryTreeNode();
					groupedAggregationMap.put(aggregationGrouping,
							aggGroupingValue);
				}
				// A root aggregation becomes the node's root, replacing any earlier root; every
				// other aggregation is queued as a child until generateTree sorts it.
				aggGroupingValue.add(aggregation);
			}

			handleApplicationStatisticsEntries(groupedAggregationMap.values());
		} catch (final Throwable t) {
			logger.error("failed to handle AR ARM aggregations", t);
		}
	}

	private void handleApplicationStatisticsEntries(
			Collection<EntryTreeNode> treeNodes) throws ARException {
		// Keyed by component ID and shared across all groups of the batch, so groups that resolve
		// to the same component ID accumulate into one application statistics entry.
		final Map<ArmID, NewApplicationStatisticsEntry> aggregationContextsToAppStatEntryMap = new HashMap<>();
		final String formName = systemFormService
				.getFormName(SystemFormType.NEW_APP_STATS);
		for (EntryTreeNode rootTreeNode : treeNodes) {
			Aggregation rootAggregation = rootTreeNode.getRoot();
			// A node is created only when an aggregation is added, so a node without a root has at
			// least one child; the first child is promoted to root so the tree can be built from
			// it.
			if (rootAggregation == null) {
				List<Aggregation> childAggregations = rootTreeNode
						.getChildAggregations();
				rootAggregation = childAggregations.remove(0);
				rootTreeNode.root = rootAggregation;
			}

			// Only groups whose root comes from an entry transaction are turned into statistics;
			// the others are logged and dropped.
			if (entryAggregationMapper.supportsTransactionDefID(rootAggregation
					.getTransactionDefinition().getID())) {
				// The result holds the aggregations that could not be attached anywhere in the
				// tree; they are logged and not mapped.
				List<Aggregation> unhandledAggregations = rootTreeNode
						.generateTree(entryAggregationMapper);
				if (!unhandledAggregations.isEmpty()) {
					logger
							.warn("some aggregations could not be correlated to call tree with root aggregation "
									+ rootAggregation);
					logger
							.debug("failed to correlate the following aggregations to the root aggregation "
									+ rootAggregation
									+ ": "
									+ unhandledAggregations);
				}
				Collection<EntryTreeNode> entryTreeNodes = rootTreeNode
						.getAllEntryTreeNodes();
				// With no scope found the whole group is skipped, and nothing of it is written.
				EntryScopeType entryScopeType = entryAggregationMapper
						.findScope(rootAggregation);
				if (entryScopeType == null) {
					continue;
				}
				// FORM scope gives each entry node its own statistics entry keyed by that node's
				// root component ID; any other scope merges the whole tree into one entry keyed by
				// the tree root. For root A with child entry node B, FORM yields two entries and
				// the other scopes one. The IDs are read after generateTree rewrote them to
				// virtual IDs.
				if (entryScopeType == EntryScopeType.FORM) {
					for (EntryTreeNode entryTreeNode : entryTreeNodes) {
						AggregationDefinition rootAggregationDefinition = entryTreeNode
								.getRoot().getAggregationDefinition();
						NewApplicationStatisticsEntry applicationStatisticsEntry = aggregationContextsToAppStatEntryMap
								.get(rootAggregationDefinition.getComponentID());
						if (applicationStatisticsEntry == null) {
							EntryLocator entryLocator = new EntryLocatorImpl(
									formName, null);
							applicationStatisticsEntry = new NewApplicationStatisticsEntryImpl(
									entryLocator);
							aggregationContextsToAppStatEntryMap.put(
									rootAggregationDefinition.getComponentID(),
									applicationStatisticsEntry);
						}
						updateApplicationStatisticsEntries(entryTreeNode,
								applicationStatisticsEntry);
					}
				} else {
					AggregationDefinition rootAggregationDefinition = rootAggregation
							.getAggregationDefinition();
					NewApplicationStatisticsEntry applicationStatisticsEntry = aggregationContextsToAppStatEntryMap
							.get(rootAggregationDefinition.getComponentID());
					if (applicationStatisticsEntry == null) {
						EntryLocator entryLocator = new EntryLocatorImpl(
								formName, null);
						applicationStatisticsEntry = new NewApplicationStatisticsEntryImpl(
								entryLocator);
						aggregationContextsToAppStatEntryMap.put(
								rootAggregationDefinition.getComponentID(),
								applicationStatisticsEntry);
					}
					for (EntryTreeNode treeNode : entryTreeNodes) {
						updateApplicationStatisticsEntries(treeNode,
								applicationStatisticsEntry);
					}
				}
			} else {
				logger.warn("Statistical data didn't originate from an entry API call!");

				if (logger.isDebugEnabled()) {
					logger
							.debug("Statistical data didn't originate from an entry API call:"
									+ rootTreeNode);
				}
			}
		}

		// Entries are written only after every group is mapped, so each one holds the merged data
		// of the whole batch.
		Collection<NewApplicationStatisticsEntry> newAppEntries = aggregationContextsToAppStatEntryMap
				.values();

		for (NewApplicationStatisticsEntry tmp : newAppEntries) {
			// Entries whose metadata was never initiated are not written, and neither are their
			// referenced component entries.
			if (tmp.isMetadataInitiated()) {
				final CallContext callContext = AccessControlServiceImpl
						.createInternalAdminUser(InternalUsers.ARSERVER, 6);
				final WorkflowExecutorContext filterExecContext = new WorkflowExecutorContext(
						callContext);
				// The application statistics entry is created before the component entries it
				// references.
				entryService.createEntry(filterExecContext, tmp);

				final Collection<ComponentStatisticsEntry> referencedComponentEntries = tmp
						.getAllReferencedComponentEntries();
				for (ComponentStatisticsEntry componentStatisticsEntry : referencedComponentEntries) {
					entryService.createEntry(filterExecContext,
							componentStatisticsEntry);
				}
			}
		}
	}

	/**
	 * Maps the node's root and then its non-entry child aggregations into the same entry; child
	 * entry nodes are not visited here, because the caller walks them through
	 * getAllEntryTreeNodes.
	 */
	private void updateApplicationStatisticsEntries(
			EntryTreeNode entryTreeNode,
			NewApplicationStatisticsEntry toEntry) throws ARException {
		mapAggregationToEntry(entryTreeNode.getRoot(), toEntry);
		List<Aggregation> childAggregations = entryTreeNode
				.getChildAggregations();
		for (Aggregation aggregation : childAggregations) {
			mapAggregationToEntry(aggregation, toEntry);
		}
	}

	private void mapAggregationToEntry(final Aggregation aggregation,
			final NewApplicationStatisticsEntry newApplicationStatisticsEntry)
			throws ARException {

		// The lookup uses the transaction definition ID, which is how initMapperDefinitions filled
		// the map.
		final AggregationToAppStatMapper mapper = transactionDefIdToMapperMap
				.get(aggregation.getTransactionDefinition().getID());
		if (mapper != null) {
			mapper.map(aggregation, newApplicationStatisticsEntry);
		} else {
			// An aggregation with no mapper is not merged into the application entry but stored at
			// once as its own component statistics entry.
			createCommonComponentEntry(aggregation);
		}
	}

	/**
	 * Unlike application statistics entries, which are created at the end of a batch, each call
	 * here creates one component statistics entry immediately, filled by the common mapper as the
	 * internal server admin.
	 */
	private void createCommonComponentEntry(final Aggregation aggregation)
			throws ARException {
		final CallContext callContext = AccessControlServiceImpl
				.createInternalAdminUser(InternalUsers.ARSERVER, 6);
		final WorkflowExecutorContext filterExecContext = new WorkflowExecutorContext(
				callContext);

		final String formName = systemFormService
				.getFormName(SystemFormType.COMPONENT_STATS);
		final EntryLocator entryLocator = new EntryLocatorImpl(formName, null);
		final ComponentStatisticsEntry componentStatisticsEntry = new ComponentStatisticsEntryImpl(
				entryLocator);
		commonAggregationMapper
				.map(callContext, aggregation, componentStatisticsEntry);
		entryService.createEntry(filterExecContext, componentStatisticsEntry);
	}

	@Override
	public void init(ReadOnlyConfigurationContext context) {
		// The context is stored before activation because activatePlugin reads it.
		arArmContext = context;

		try {
			// Any Exception from activation switches the ETM library off and is logged instead of
			// rethrown; if the context reports the library as disabled, activation waits for a
			// later call.
			activatePlugin();
		} catch (Exception e) {
			ETMConfig.setLibraryEnabled(false);
			logger
					.error(
							"failed to initialize statistics plugin, statistics functionality is disabled!",
							e);
		}
	}

	/**
	 * Activates the plugin by initializing the field and load the
	 * configurations.
	 * 
	 * @throws ARException
	 */
	private void activatePlugin() throws ARException {
		// Both conditions must hold; once activated, later calls return at once. After a partial
		// failure a rerun repeats initMappers, whose puts replace the earlier mapper instances.
		if (!activated && arArmContext.isLibraryEnabled()) {
			validateSystemForms();

			initMappers();
			// Component types are loaded before handleDefinitions so that types already stored are
			// not created again.
			loadComponentTypes();

			monitorFactory.getArmStatisticsConfigurator()
					.loadStatisticsConfigurationEntries(monitorFactory);
			// Records the definitions the context already holds, as component type entries.
			handleDefinitions(arArmContext.getDefinitions());
			activated = true;
		}

	}

	/**
	 * Fails activation with an ARException if any one of the four statistics forms has no name,
	 * before any mapper or entry is touched.
	 */
	private void validateSystemForms() throws ARException {
		// validate all required statistics forms exist
		if (systemFormService.getFormName(SystemFormType.NEW_APP_STATS) == null
				|| systemFormService
						.getFormName(SystemFormType.NEW_APP_STATS_CONF) == null
				|| systemFormService
						.getFormName(SystemFormType.COMPONENT_TYPE_DEF_STATS) == null
				|| systemFormService
						.getFormName(SystemFormType.COMPONENT_STATS) == null) {
			throw new ARException(2, 151,
					"missing statistics system forms");
		}
	}

	@Override
	public String getName() {
		return "AR Server Arm Plugin";
	}

	@Override
	@Transactional(rollbackFor = ARException.class, propagation = Propagation.REQUIRED, readOnly = false)
	public void handleDefinitions(Collection<ArmDefinition> definitions) {
		if (!definitions.isEmpty()) {
			if (!configurator.isReadOnlyDB()) {
				ArmTransactionDefintionMapper mapper = new ArmTransactionDefintionMapper();
				String formName = systemFormService
						.getFormName(SystemFormType.COMPONENT_TYPE_DEF_STATS);
				for (ArmDefinition def : definitions) {
					// Definitions that are not transaction definitions are ignored.
					if (def instanceof ArmTransactionDefinition) {
						ArmTransactionDefinition templateDefinition = (ArmTransactionDefinition) def;
						if (!componentTypes.contains(templateDefinition
								.getName())) {
							final EntryLocator entryLocator = new EntryLocatorImpl(
									formName, null);
							StatisticsComponentTypeEntry statisticsComponentTypeEntry = new StatisticsComponentTypeEntryImpl(
									entryLocator);
							mapper.map(templateDefinition,
									statisticsComponentTypeEntry);
							final CallContext callContext = AccessControlServiceImpl
									.createInternalAdminUser(
											InternalUsers.ARSERVER, 6);
							final WorkflowExecutorContext filterExecContext = new WorkflowExecutorContext(
									callContext);
							// A failed create is logged per definition, so the remaining
							// definitions are still processed.
							try {
								entryService.createEntry(filterExecContext,
										statisticsComponentTypeEntry);
							} catch (ARException e) {
								logger.error(
										"failed to create component type entry!",
										e);
							}
						}
					}
				}

			}
		}
	}

	@Override
	public void shutdown() {
		// nothing to do
	}

	@Override
	public void handleMeasurements(Collection<RawMeasure> measures) {
		if (logger.isDebugEnabled()) {
			for (RawMeasure rawMeasure : measures) {
				logger.debug("ARM monitored raw statistical data: "
						+ rawMeasure);
			}
		}
	}

	@Override
	public void update(ConfigurationInfo configurationInfo) throws ARException {
		// The statistics configurator sees every change first, whatever keys changed.
		monitorFactory.getArmStatisticsConfigurator().update(
				configurationInfo);

		ServerInfoMap configurationChangeMap = configurationInfo
				.getChangedConfiguration();
		final Set<ServerInfoTag> changedConfiguration = configurationChangeMap
				.keySet();

		for (final ServerInfoTag serverInfoTag : changedConfiguration) {
			// Each changed tag is treated as a ServerInfo and compared by identity with the
			// recording mode tag.
			final ServerInfo serverInfo = (ServerInfo) serverInfoTag;
			if (serverInfo == ServerInfo.SVR_STATS_REC_MODE) {
				final ServerStatisticConfiguration configuration = (ServerStatisticConfiguration) configurationInfo
						.getConfiguration();
				// Any mode other than OFF activates the plugin; switching to OFF does not undo an
				// earlier activation. The method returns after the first recording mode tag it
				// finds.
				if (configuration.getServerRecordingMode() != ServerStatisticConfiguration.ServerRecordingModeEnum.OFF) {
					activatePlugin();
				}
				return;
			}
		}
	}

	/**
	 * Groups the aggregations first by root aggregation component ID and by
	 * aggregation end time.
	 */
	private static class AggregationGroupingKey {
		/**
		 * A null ID is allowed; hashCode and equals both treat two nulls as equal.
		 */
		private final ArmID rootComponentID;
		private final long aggregationEndTime;

		public AggregationGroupingKey(ArmID rootComponentID,
				long aggregationEndTime) {
			this.rootComponentID = rootComponentID;
			this.aggregationEndTime = aggregationEndTime;
		}

		@Override
		public int hashCode() {
			// Standard 31-based combination; the long is folded by xoring its high and low halves,
			// so 2^32+1 gives 2^32, which casts to int 0.
			final int prime = 31;
			int result = 1;
			result = prime
					* result
					+ (int) (aggregationEndTime ^ (aggregationEndTime >>> 32));
			result = prime
					* result
					+ ((rootComponentID == null) ? 0 : rootComponentID
							.hashCode());
			return result;
		}

		@Override
		public boolean equals(Object obj) {
			if (this == obj) {
				return true;
			}
			if (obj == null) {
				return false;
			}
			// Requires the exact same class, so a subclass instance never equals a key.
			if (getClass() != obj.getClass()) {
				return false;
			}
			final AggregationGroupingKey other = (AggregationGroupingKey) obj;
			if (aggregationEndTime != other.aggregationEndTime) {
				return false;
			}
			if (rootComponentID == null) {
				if (other.rootComponentID != null) {
					return false;
				}
			} else if (!rootComponentID.equals(other.rootComponentID)) {
				return false;
			}
			return true;
		}

	}

	/**
	 * this class groups together aggregation by Entity Relationship model.
	 * specifically Application Entries to Other related but Non Entry
	 * Application Entries Aggregations
	 */
	private static class EntryTreeNode {

		/**
		 * For the top node, the group's root aggregation or a promoted child; for nested nodes, an
		 * aggregation from an entry transaction.
		 */
		private Aggregation root;
		/**
		 * Not final because generateTree swaps in a fresh list; before that it holds every
		 * non-root aggregation of the group, afterwards only the non-entry aggregations attached
		 * to this node.
		 */
		private List<Aggregation> childAggregations;

		/**
		 * Nested nodes, one per entry-transaction aggregation found under this node.
		 */
		private final List<EntryTreeNode> childEntries;

		public EntryTreeNode() {
			childAggregations = new LinkedList<>();
			childEntries = new LinkedList<>();
		}

		/**
		 * Used for nested nodes, whose root is known at creation and is never null.
		 */
		public EntryTreeNode(Aggregation root) {
			this();
			this.root = root;
		}

		public void add(Aggregation aggregation) {
			if (aggregation.isRootAggregation()) {
				root = aggregation;
			} else {
				childAggregations.add(aggregation);
			}
		}

		/**
		 * Returns this node first and then its descendants depth first, in pre-order.
		 */
		public Collection<EntryTreeNode> getAllEntryTreeNodes() {
			List<EntryTreeNode> ret = new LinkedList<>();
			getAllEntryTreeNodes(this, ret);
			return ret;
		}

		private void getAllEntryTreeNodes(EntryTreeNode rootNode,
				List<EntryTreeNode> ret) {
			ret.add(rootNode);
			for (EntryTreeNode child : rootNode.childEntries) {
				getAllEntryTreeNodes(child, ret);
			}
		}

		/**
		 * Needs a non-null root, as isChildComponent reads it. Filtered-out aggregations are
		 * dropped and their children re-parented to the nearest kept ancestor, then the rest are
		 * attached and their IDs rewritten. The returned list is the original child list, now
		 * holding only aggregations that could not be attached.
		 */
		public List<Aggregation> generateTree(EntryAggregationMapper mapper) {
			List<Aggregation> remainingAggregations = childAggregations;
			Map<ArmID, Aggregation> filteredOutAggregationsMap = new HashMap<ArmID, Aggregation>();
			childAggregations = new LinkedList<>();

			for (Iterator<Aggregation> iterator = remainingAggregations
					.iterator(); iterator.hasNext();) {
				Aggregation aggregation = iterator.next();
				if (aggregation.isFilterOutFlag()) {
					// Keyed by component ID; if two filtered aggregations share an ID, the last
					// one wins.
					filteredOutAggregationsMap.put(aggregation
							.getAggregationDefinition().getComponentID(),
							aggregation);
					iterator.remove();
				}
			}

			for (Iterator<Aggregation> iterator = remainingAggregations
					.iterator(); iterator.hasNext();) {
				Aggregation aggregation = iterator.next();
				// The success flag is ignored; a failed lookup just leaves that parent ID
				// unchanged.
				fixParentComponentID(aggregation.getAggregationDefinition(),
						filteredOutAggregationsMap);
			}

			generateTree(mapper, this, remainingAggregations);
			// Must run after the tree is built, because it walks childEntries to rewrite IDs.
			applyVirtualComponentIDsToEntryNodes(mapper);
			return remainingAggregations;
		}

		/**
		 * Matched aggregations are removed from the shared list, so each one is attached at most
		 * once, and the recursion into child entry nodes sees only what is left.
		 */
		private void generateTree(EntryAggregationMapper mapper,
				EntryTreeNode rootNode, List<Aggregation> remainingAggregations) {

			// IDs of non-entry aggregations attached to this node, so their own children also
			// attach here.
			Set<ArmID> childAggregationComponentIDs = new HashSet<>();
			for (Iterator<Aggregation> iterator = remainingAggregations
					.iterator(); iterator.hasNext();) {
				Aggregation childAggregation = iterator.next();

				// The set grows during this pass, so a child listed after its parent attaches now;
				// one listed before its parent waits for the loop below.
				if (isChildComponent(rootNode, childAggregation
						.getAggregationDefinition().getParentComponentID(),
						childAggregationComponentIDs)) {

					// Entry aggregations open a new nested node; their IDs are not added to the
					// set, so their children stay for the recursion.
					if (mapper.supportsTransactionDefID(childAggregation
							.getTransactionDefinition().getID())) {
						rootNode.childEntries.add(new EntryTreeNode(
								childAggregation));
					} else {
						rootNode.childAggregations.add(childAggregation);
						childAggregationComponentIDs.add(childAggregation
								.getAggregationDefinition()
								.getComponentID());
					}
					iterator.remove();
				}

			}

			// perculate the tree for children
			boolean foundNonEntryChild = true;
			// Rescans until a pass attaches no new non-entry aggregation. For root R with X
			// (parent R) and Y (parent X) listed as Y, X: the first pass takes only X, one loop
			// pass then takes Y, and the next finds nothing and stops.
			while (foundNonEntryChild) {
				foundNonEntryChild = false;
				for (Iterator<Aggregation> iterator = remainingAggregations
						.iterator(); iterator.hasNext();) {
					Aggregation childAggrigation = iterator.next();
					if (childAggregationComponentIDs.contains(childAggrigation
							.getAggregationDefinition().getParentComponentID())) {

						if (mapper.supportsTransactionDefID(childAggrigation
								.getTransactionDefinition().getID())) {
							rootNode.childEntries.add(new EntryTreeNode(
									childAggrigation));
						} else {
							rootNode.childAggregations.add(childAggrigation);
							childAggregationComponentIDs
									.add(childAggrigation
											.getAggregationDefinition()
											.getComponentID());
							// Only a new non-entry child can make further aggregations attachable,
							// so only it forces another pass.
							foundNonEntryChild = true;
						}
						iterator.remove();
					}
				}
			}

			// Each nested node claims its own descendants from what remains.
			for (EntryTreeNode treeNode : rootNode.childEntries) {
				generateTree(mapper, treeNode, remainingAggregations);
			}

		}

		/**
		 * Walks up through filtered-out parents to the nearest kept one: A with parent F2, F2 with
		 * parent F1 and F1 with parent R gives A the parent R. If a filtered aggregation names
		 * itself as parent, the walk stops with false and the ID is left unchanged.
		 */
		private boolean fixParentComponentID(
				AggregationDefinition aggregationDefinition,
				Map<ArmID, Aggregation> filteredOutAggregationsMap) {

			boolean sucess = true;
			ArmID parentComponentID = aggregationDefinition
					.getParentComponentID();

			boolean finished = false;
			while (!finished) {
				Aggregation filteredAggregation = filteredOutAggregationsMap
						.get(parentComponentID);
				if (filteredAggregation != null) {
					parentComponentID = filteredAggregation
							.getAggregationDefinition()
							.getParentComponentID();
					if (parentComponentID.equals(filteredAggregation
							.getAggregationDefinition().getComponentID())) {
						sucess = false;
						finished = true;
					}
				} else {
					finished = true;
				}
			}

			if (sucess) {
				aggregationDefinition
						.setParentComponentID(parentComponentID);
			}

			return sucess;
		}

		private void applyVirtualComponentIDsToEntryNodes(
				EntryAggregationMapper mapper) {
			ArmID rootComponentID = null;

			// Applies only when the root is the top of its transaction tree, that is, its
			// component ID equals its root component ID; otherwise no ID is rewritten.
			if (root != null
					&& root.getAggregationDefinition().getComponentID().equals(
							root.getAggregationDefinition()
									.getRootComponentID())) {
				rootComponentID = mapper.getVirtualComponentID(root);
				// Without a virtual ID, the original root component ID is used for the whole tree.
				if (rootComponentID == null) {
					rootComponentID = root.getAggregationDefinition()
							.getRootComponentID();
				}

				applyVirtualComponentIDsToEntryNodes(mapper, this,
						rootComponentID);
			}
		}

		private void applyVirtualComponentIDsToEntryNodes(
				EntryAggregationMapper mapper, EntryTreeNode entryTreeNode,
				ArmID rootComponentID) {
			// update Entry Node's root aggregation
			Aggregation rootEntryAggregation = entryTreeNode.getRoot();
			if (rootEntryAggregation != null) {
				// The old ID is kept so child aggregations that point at it can be redirected to
				// the virtual ID.
				ArmID oldComponentID = rootEntryAggregation
						.getAggregationDefinition().getComponentID();

				ArmID virtualComponentID = mapper
						.getVirtualComponentID(rootEntryAggregation);
				rootEntryAggregation.getAggregationDefinition().setComponentID(
						virtualComponentID);

				rootEntryAggregation.getAggregationDefinition()
						.setRootComponentID(rootComponentID);
				// update Entry Node's root's children aggregations
				List<Aggregation> entryChildAggregations = entryTreeNode
						.getChildAggregations();
				// Every child aggregation gets the new root ID, but only direct children of the
				// old ID get the new parent.
				for (Aggregation aggregation : entryChildAggregations) {
					if (oldComponentID.equals(aggregation
							.getAggregationDefinition().getParentComponentID())) {
						aggregation.getAggregationDefinition()
								.setParentComponentID(virtualComponentID);
					}
					aggregation.getAggregationDefinition().setRootComponentID(
							rootComponentID);
				}

				for (EntryTreeNode childEntry : entryTreeNode.childEntries) {
					if (childEntry.root != null) {
						// Nested nodes are re-parented to this node's virtual ID before their own
						// IDs are rewritten. These definitions are modified in place, so the keys
						// used later in handleApplicationStatisticsEntries already carry the
						// virtual IDs.
						childEntry.root.getAggregationDefinition()
								.setParentComponentID(virtualComponentID);
						applyVirtualComponentIDsToEntryNodes(mapper,
								childEntry, rootComponentID);
					}
				}

			}
		}

		private boolean isChildComponent(EntryTreeNode rootNode,
				ArmID parentComponentID, Set<ArmID> childAggregationComponentIDs) {
			// A parent matches either this node's root or a non-entry aggregation already attached
			// to it.
			if (rootNode.root.getAggregationDefinition().getComponentID()
					.equals(parentComponentID)
					|| childAggregationComponentIDs.contains(parentComponentID)) {
				return true;
			}

			return false;
		}

		public Aggregation getRoot() {
			return root;
		}

		/**
		 * Returns the live list; handleApplicationStatisticsEntries removes from it when promoting
		 * a root.
		 */
		public List<Aggregation> getChildAggregations() {
			return childAggregations;
		}

		@Override
		public String toString() {
			// Prints nested nodes recursively through their own toString.
			StringBuilder builder = new StringBuilder();
			builder.append("EntryTreeNode [root=");
			builder.append(root);
			builder.append(", childAggregations=");
			builder.append(childAggregations);
			builder.append(", entryTreeNodeChildren=");
			builder.append(childEntries);
			builder.append("]");
			return builder.toString();
		}
	}

}
