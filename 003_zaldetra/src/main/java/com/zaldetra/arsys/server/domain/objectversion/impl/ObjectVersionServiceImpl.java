package com.zaldetra.arsys.server.domain.objectversion.impl;
import com.zaldetra.arsys.common.utils.logger.PlatformLogFactory;
import com.zaldetra.arsys.domain.constants.PredefinedClientType;
import com.zaldetra.arsys.domain.constants.ServerInfo;
import com.zaldetra.arsys.domain.constants.StructItemInfo;
import com.zaldetra.arsys.domain.context.CallContext;
import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.domain.etc.ServerInfoMap;
import com.zaldetra.arsys.domain.etc.ServerInfoTag;
import com.zaldetra.arsys.domain.form.Form;
import com.zaldetra.arsys.domain.metadata.MetadataDef;
import com.zaldetra.arsys.server.domain.configuration.ARConfiguration;
import com.zaldetra.arsys.server.domain.configuration.Configurator;
import com.zaldetra.arsys.server.domain.configuration.data.CommonConfiguration;
import com.zaldetra.arsys.server.domain.configuration.data.ObjectVersionConfiguration;
import com.zaldetra.arsys.server.domain.configuration.impl.ConfigurationInfo;
import com.zaldetra.arsys.server.domain.ebo.objectversion.LabelService;
import com.zaldetra.arsys.server.domain.ebo.objectversion.LabeledObjectService;
import com.zaldetra.arsys.server.domain.ebo.objectversion.ObjectModificationLogService;
import com.zaldetra.arsys.server.domain.ebo.objectversion.ObjectReservationLabelService;
import com.zaldetra.arsys.server.domain.ebo.objectversion.ObjectReservationService;
import com.zaldetra.arsys.server.domain.imports.def.ImportContext;
import com.zaldetra.arsys.server.domain.imports.def.impl.ImportItemInfo;
import com.zaldetra.arsys.server.domain.objectversion.ActionType;
import com.zaldetra.arsys.server.domain.objectversion.DataReservationManager;
import com.zaldetra.arsys.server.domain.objectversion.ModificationType;
import com.zaldetra.arsys.server.domain.objectversion.ModifiedObjectItem;
import com.zaldetra.arsys.server.domain.objectversion.ObjectVersionService;
import com.zaldetra.arsys.server.domain.repository.ActiveLinkRepository;
import com.zaldetra.arsys.server.domain.repository.AssociationRepository;
import com.zaldetra.arsys.server.domain.repository.ContainerRepository;
import com.zaldetra.arsys.server.domain.repository.EntryRepository;
import com.zaldetra.arsys.server.domain.repository.EscalationRepository;
import com.zaldetra.arsys.server.domain.repository.FilterRepository;
import com.zaldetra.arsys.server.domain.repository.FormRepository;
import com.zaldetra.arsys.server.domain.repository.ImageRepository;
import com.zaldetra.arsys.server.domain.repository.LocalizableStringRepository;
import com.zaldetra.arsys.server.domain.repository.MenuRepository;
import com.zaldetra.arsys.server.domain.service.ImportExportService;
import com.zaldetra.arsys.server.domain.service.SystemFormService;
import com.zaldetra.arsys.server.domain.service.listener.EntryServiceListenerRegistrar;
import com.zaldetra.arsys.server.domain.service.listener.FormServiceListenerRegistrar;
import com.zaldetra.arsys.server.domain.service.listener.MetadataServiceListenerRegistrar;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.regex.Pattern;
import org.slf4j.Logger;

public class ObjectVersionServiceImpl implements ObjectVersionService {
	private static Logger logger = PlatformLogFactory.getCommonLogger(ObjectVersionServiceImpl.class);
	private LocalizableStringRepository localizableStringRepository;
	private FormRepository formRepository;
	private ActiveLinkRepository activeLinkRepository;
	private FilterRepository filterRepository;
	private EscalationRepository escalationRepository;
	private MenuRepository menuRepository;
	private ImageRepository imageRepository;
	private AssociationRepository associationRepository;
	private ContainerRepository containerRepository;
	private final ImportExportService exportService;
	private final LabelService labelService;
	private final LabeledObjectService labeledObjectService;
	private final ObjectModificationLogService objectModificationLogService;
	private final ObjectReservationService objectReservationService;
	private final ObjectReservationLabelService objectReservationLabelService;
	private final ObjectVersionFormListenerImpl formListener;
	private final ObjectVersionMetadataListenerImpl metadataListener;
	private final DataReservationManager dataReservationManager;
	private final ThreadLocal<List<ModifiedObjectItem>> modifiedItems;
	private String omlLabel;
	private String taskName;
	private boolean loggingEnabled;
	private int operatingMode;
	private boolean saveDefFileEnabled;
	private boolean objectReservationsEnabled;
	private final boolean checkRefercedByIdObjectReservation = true;
	private final boolean serverSideReservation = true;
	/**
	 * Same expression as specialCharsPattern: it matches any single one of the characters : * ? "
	 * ' < > |.
	 */
	private final String specialChars = ":|\\*|\\?|\"|'|<|>|\\|";
	private final Pattern specialCharsPattern = Pattern.compile(":|\\*|\\?|\"|'|<|>|\\|");
	private final Configurator configurator;
	private Object object;

	@Override
	public FormRepository getFormRepository() {
		return formRepository;
	}

	@Override
	public ActiveLinkRepository getActiveLinkRepository() {
		return activeLinkRepository;
	}

	@Override
	public FilterRepository getFilterRepository() {
		return filterRepository;
	}

	@Override
	public EscalationRepository getEscalationRepository() {
		return escalationRepository;
	}

	@Override
	public MenuRepository getMenuRepository() {
		return menuRepository;
	}

	@Override
	public ImageRepository getImageRepository() {
		return imageRepository;
	}

	@Override
	public AssociationRepository getAssociationRepository() {
		return associationRepository;
	}

	@Override
	public LocalizableStringRepository getLocalizableStringRepository() {
		return localizableStringRepository;
	}

	@Override
	public ContainerRepository getContainerRepository() {
		return containerRepository;
	}
	
	public ObjectVersionServiceImpl(Configurator configurator, ImportExportService exportService, LabelService labelService, LabeledObjectService labeledObjectService,
			ObjectModificationLogService objectModificationLogService, ObjectReservationService objectReservationService,
			ObjectReservationLabelService objectReservationLabelService, FormServiceListenerRegistrar formServiceListenerRegistrar,
			MetadataServiceListenerRegistrar metadataServiceListenerRegistrar, EntryServiceListenerRegistrar entryServiceListenerRegistrar,
			EntryRepository entryRepository, SystemFormService systemFormService) {
		this.configurator = configurator;
		this.exportService = exportService;
		this.labelService = labelService;
		this.labeledObjectService = labeledObjectService;
		this.objectModificationLogService = objectModificationLogService;
		this.objectReservationService = objectReservationService;
		this.objectReservationLabelService = objectReservationLabelService;
		// Each thread gets its own empty list, so modifications collected during one call are
		// never mixed with those of a concurrent call on another thread.
		this.modifiedItems = new ThreadLocal<List<ModifiedObjectItem>>() {
			@Override
			protected List<ModifiedObjectItem> initialValue() {
				return new ArrayList<ModifiedObjectItem>();
			}
		};
		// Construction order matters: the entry listener must exist before the manager that wraps
		// it, and the manager must exist before the form listener and the reservation service
		// receive it.
		DataReservationEntryListenerImpl dataReservationEntryListener = new DataReservationEntryListenerImpl(this, entryRepository);
		dataReservationEntryListener.setSystemFormService(systemFormService);
		this.dataReservationManager = new DataReservationManagerImpl(entryServiceListenerRegistrar, dataReservationEntryListener);
		this.formListener = new ObjectVersionFormListenerImpl(this, formServiceListenerRegistrar, dataReservationManager);
		this.metadataListener = new ObjectVersionMetadataListenerImpl(this, metadataServiceListenerRegistrar);
		this.objectReservationService.setDataReservationManager(dataReservationManager);
		boolean isTrxRequired = false;
		boolean isSynch = false;
		// This instance listens to both configuration types, so update() must tell them apart.
		// Both registrations pass no transaction and no synchronous delivery.
		this.configurator.registerConfigurationChangeListener(ObjectVersionConfiguration.class, this, isTrxRequired, isSynch);
		this.configurator.registerConfigurationChangeListener(CommonConfiguration.class, this, isTrxRequired, isSynch);
		// Stays 0 until init() or a CONFIG_OPERATING_MODE change assigns the configured mode.
		operatingMode = 0;
	}

	@Override
	public void setFormRepository(FormRepository formRepository) {
		// The data reservation manager gets the same form repository that this service stores.
		this.dataReservationManager.setFormRepository(formRepository);
		this.formRepository = formRepository;
	}

	@Override
	public void init() {
		// If any read throws, only loggingEnabled is reset. saveDefFileEnabled,
		// objectReservationsEnabled and operatingMode keep whatever was assigned before the
		// exception.
		try {
			ObjectVersionConfiguration config = this.configurator.getConfiguration(ObjectVersionConfiguration.class);
			this.loggingEnabled = config.isObjectModificationLoggingEnabled();
			this.saveDefFileEnabled = config.isDefinitionFileSaveModeEnabled();
			this.objectReservationsEnabled = config.isObjectReservationEnabled();
			CommonConfiguration commonConfig = this.configurator.getConfiguration(CommonConfiguration.class);
			operatingMode = commonConfig.getOperatingMode();
		} catch (ARException e) {
			this.loggingEnabled = false;
			logger.error("Unable to determine object modification configuration. Disabling object modification logging and object reservation.");
		}
		// Data reservation listeners are registered at startup only when reservations are enabled;
		// later toggles are handled in update().
		if(isObjectReservationsEnabled()){
			setUpForDataReservation();
		}
		// Form and metadata listeners always start; each add or check method tests the logging and
		// reservation flags itself.
		formListener.listen(true);
		metadataListener.listen(true);
	}
	
	/**
	 * A registration failure is logged and swallowed, so init continues and
	 * objectReservationsEnabled keeps its value.
	 */
	private void setUpForDataReservation(){
		try{
			this.dataReservationManager.registerListeners();
		} catch (ARException ex) {
			logger.error("Unable to determine form names eligible for data reservation. Disabling data reservation.", ex);
		}
	}
	
	private void cleanUpForDataReservation(){
		this.dataReservationManager.deRegisterListeners();
	}

	@Override
	public void update(ConfigurationInfo configurationInfo) throws ARException {
		// check first if the configuration change is for ObjectVersion Configuration
		ARConfiguration config = configurationInfo.getConfiguration();
		// A change event carries one configuration; only keys listed as changed are examined.
		if (config instanceof ObjectVersionConfiguration) {
			ObjectVersionConfiguration versionConfig = (ObjectVersionConfiguration) config;
			ServerInfoMap configurationChangeMap = configurationInfo.getChangedConfiguration();
			Set<ServerInfoTag> changedConfiguration = configurationChangeMap.keySet();

			for (ServerInfoTag serverInfoTag : changedConfiguration) {
				// The cast assumes every changed tag is a ServerInfo; any other tag type would
				// throw ClassCastException.
				ServerInfo serverInfo = (ServerInfo) serverInfoTag;
				switch (serverInfo) {
				case CONFIG_ENABLE_OBJECT_MODIFICATION_LOGGING:

					// For logging and save mode only the cached flag changes; nothing else is
					// re-run.
					if (this.loggingEnabled != versionConfig.isObjectModificationLoggingEnabled()) {
						this.loggingEnabled = versionConfig.isObjectModificationLoggingEnabled();
					}
					break;
				case OM_DEFINITION_FILE_SAVE_MODE:

					if (this.saveDefFileEnabled != versionConfig.isDefinitionFileSaveModeEnabled()) {
						this.saveDefFileEnabled = versionConfig.isDefinitionFileSaveModeEnabled();
					}
					break;
				case CONFIG_ENABLE_OBJECT_RESERVATION:

					// Listeners are registered or removed only when the flag actually flips, so
					// repeating the same value does not register them twice.
					if (this.objectReservationsEnabled != versionConfig.isObjectReservationEnabled()) {
						this.objectReservationsEnabled = versionConfig.isObjectReservationEnabled();
						if(isObjectReservationsEnabled()){
							setUpForDataReservation();
						} else {							
							cleanUpForDataReservation();
						}
					}
					break;
				default:
					break;
				}
			}
		}
		if (config instanceof CommonConfiguration) {
			CommonConfiguration commonConfig = (CommonConfiguration) config;
			ServerInfoMap configurationChangeMap = configurationInfo.getChangedConfiguration();
			Set<ServerInfoTag> changedConfiguration = configurationChangeMap.keySet();

			for (ServerInfoTag serverInfoTag : changedConfiguration) {
				ServerInfo serverInfo = (ServerInfo) serverInfoTag;
				switch (serverInfo) {
				case CONFIG_OPERATING_MODE:
					// An operating mode change re-runs registration or deregistration according to
					// isObjectReservationsEnabled(), even if the reservation flag itself did not
					// change.
					if (this.operatingMode != commonConfig.getOperatingMode()) {
						this.operatingMode = commonConfig.getOperatingMode();
						if(isObjectReservationsEnabled()){
							setUpForDataReservation();
						} else {							
							cleanUpForDataReservation();
						}
					}
					break;
				default:
					break;
				}
			}
		}
	}	

	@Override
	public void addImportItemToModificationList(CallContext context, ImportContext importContext, Form form) {		
		// The modification is recorded when logging is enabled or the client is D2P.
		if (isLoggingEnabled(null) || skipObjectModificationLogFlag()) {
			ActionType actionType = getActionTypeFromContext(context);
			ModificationType modType = getModificationTypeFromContext(importContext);
			// A form import is always recorded as a SCHEMA item keyed by the form name.
			StructItemInfo structItem = new StructItemInfo(StructItemInfo.Type.SCHEMA.value(), form.getName());
			ModifiedObjectItem item = new ModifiedObjectItem(structItem, modType, actionType);
			saveExistingObjectForOML(form, structItem, item, modType, actionType);
			addItemToModificatioList(item);
		}
	}

	@Override
	public void addImportItemToModificationList(CallContext context, ImportContext importContext, ImportItemInfo importItem) {
		if (isLoggingEnabled(null) || skipObjectModificationLogFlag()) {
			ActionType actionType = getActionTypeFromContext(context);
			ModificationType modType = getModificationTypeFromContext(importContext);
			StructItemInfo structItem = mapToStructItemInfo(importItem, null);

			// A FILTER that is an Rx definition is recorded as a RULE_DEFINITION instead.
			if (((MetadataDef) object).isRxDefinition() && structItem.getType() == StructItemInfo.Type.FILTER.value()) {
				structItem.setType(StructItemInfo.Type.RULE_DEFINITION.value());
			}
			ModifiedObjectItem item = new ModifiedObjectItem(structItem, modType, actionType);
			saveExistingObjectForOML((MetadataDef) object, structItem, item, modType, actionType);
			addItemToModificatioList(item);
		}

	}

	@Override
	public void checkImportFormReservation(CallContext context, ImportContext importContext, Form form) {
		if(isObjectReservationsEnabled()){
			ActionType actionType = getActionTypeFromContext(context);
			ModificationType modType = getModificationTypeFromContext(importContext);
			StructItemInfo structItem = new StructItemInfo(StructItemInfo.Type.SCHEMA.value(), form.getName());
			// Imports carry no label or task id into the reservation check.
			verifyObjectItemReservation(form, structItem, modType, actionType, null, null);
		}
	}

	@Override
	public void checkImportItemReservation(CallContext context, ImportContext importContext, ImportItemInfo importItem) {
		if(isObjectReservationsEnabled()){
			ActionType actionType = getActionTypeFromContext(context);
			ModificationType modType = getModificationTypeFromContext(importContext);
			StructItemInfo structItem = mapToStructItemInfo(importItem, null);
			// Items use the in-transaction check against the object being imported, while forms
			// use the plain check.
			verifyObjectItemReservationInTransaction(importItem.getObjectToImport(), structItem, modType, actionType, null, null);
		}
	}

	/**
	 * The reservation check runs first and does not depend on logging. item is non-null only when
	 * the caller's logging condition held, and it is read only under that same condition.
	 */
	private void addObjectToModificationList(Object object, ModifiedObjectItem item, ModificationType modType, ActionType actionType, int overlayGroupId) {
		if (isObjectReservationsEnabled()) {
			StructItemInfo structItem = mapToStructItemInfo(null, object);
			verifyObjectItemReservation(object, structItem, modType, actionType, null, null);
		}
		if (isLoggingEnabled(null) || skipObjectModificationLogFlag()) {
			StructItemInfo structItem = item.getObjectInfo();
			saveExistingObjectForOML((MetadataDef) object, structItem, item, modType, actionType, overlayGroupId);
			addItemToModificatioList(item);
		}
	}

	@Override
	public void addObjectToModificationList(Object object, ModificationType modType, ActionType actionType) {
		// Stays null when nothing will be logged.
		ModifiedObjectItem item = null;
		if (isLoggingEnabled(null) || skipObjectModificationLogFlag()) {
			StructItemInfo structItem = mapToStructItemInfo(null, object);
			item = new ModifiedObjectItem(structItem, modType, actionType);
		}
		// -1 means no overlay group.
		addObjectToModificationList(object, item, modType, actionType, -1);
	}
	/**
	 * True only when a call context exists, has a client type, and that type equals D2P; a null
	 * context or client type gives false. Callers treat true as a reason to record the
	 * modification even when logging is disabled.
	 */
	private boolean skipObjectModificationLogFlag(){
		if(this.getCallContext()!=null && this.getCallContext().getClientType() != null){
			return (this.getCallContext().getClientType().equals(PredefinedClientType.D2P));
		}
		return false; 
	}
	

	@Override
	public void addObjectToModificationList(Object object, ModificationType modType, ActionType actionType, int overlayGroupId) {
		ModifiedObjectItem item = null;
		if (isLoggingEnabled(null) || skipObjectModificationLogFlag()) {
			StructItemInfo structItem = mapToStructItemInfo(null, object);
			item = new ModifiedObjectItem(structItem, modType, actionType, overlayGroupId);
		}
		addObjectToModificationList(object, item, modType, actionType, overlayGroupId);
	}

	@Override
	public void addObjectToModificationList(Object object, String objectName, StructItemInfo.Type structType, ModificationType modType, ActionType actionType, String label, String taskId) {
		// A null label or task id falls back to the omlLabel and taskName fields.
		if (label == null) {
			label = omlLabel;
		}
		if (taskId == null) {
			taskId = taskName;
		}
		addObjectToModificationList(object, objectName, structType, modType, actionType, label, taskId, -1);
	}
	
	@Override
	public void addObjectToModificationList(Object object, String objectName, StructItemInfo.Type structType, ModificationType modType, ActionType actionType,
			String label, String taskId, int overlayGroup) {
		// proceed only if object modification logging or object reservation applies
		if (isLoggingEnabled(null) || isObjectReservationsEnabled() || skipObjectModificationLogFlag()) {
			// Label and task name are stored before the reservation check, so both the check and
			// the log entry see them.
			setLabelAndTaskName(label, taskId);
			if (isObjectReservationsEnabled()) {
				// Reservation and logging each build their own StructItemInfo from the same type
				// and name.
				StructItemInfo structItem = new StructItemInfo(structType.value(), objectName);
				verifyObjectItemReservation(object, structItem, modType, actionType, label, taskId);
			}
			// record the modification only if object modification logging applies
			if (isLoggingEnabled(null) || skipObjectModificationLogFlag()) {
				StructItemInfo structItem = new StructItemInfo(structType.value(), objectName);
				ModifiedObjectItem item = new ModifiedObjectItem(structItem, modType, actionType, overlayGroup);
				saveExistingObjectForOML((MetadataDef) object, structItem, item, modType, actionType, overlayGroup);
				addItemToModificatioList(item);
			}
		}
	}

}
