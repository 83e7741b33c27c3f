/*
 * Records metadata changes for the object modification log and enforces object reservations for
 * the current thread's call. Callers report each created, modified or deleted definition through
 * the add and check entry points. These check the reservation through ObjectReservationService and
 * queue a ModifiedObjectItem, usually holding a cloned copy of the prior definition, in a
 * per-thread list. writeObjectModificationLog later turns that list into log entries, optionally
 * with exported definition attachments, and then clears it. Reservation checks are deduplicated in
 * a per-thread map from ThreadLocalStorage, which versionControlTaskPostOp turns into note
 * messages or a thrown ARException, while flags read in init and refreshed by update decide
 * whether logging and reservation apply at all.
 */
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
import com.zaldetra.arsys.domain.container.Container;
import com.zaldetra.arsys.domain.etc.StatusInfo;
import com.zaldetra.arsys.rx.services.common.RxBundle;
import com.zaldetra.arsys.server.domain.objectversion.DataItemInfo;
import com.zaldetra.arsys.server.domain.objectversion.ObjectReservedItem;
import com.zaldetra.arsys.server.domain.objectversion.ObjectVersionSubType;
import com.zaldetra.arsys.server.domain.objectversion.ObjectVersionType;
import com.zaldetra.arsys.server.internal.InternalUsers;
import com.zaldetra.arsys.server.internal.annotation.EntryApiTransactional;
import com.zaldetra.arsys.server.thread.ThreadLocalStorage;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Map;
import org.apache.commons.lang3.StringUtils;
import org.springframework.transaction.annotation.Propagation;
import org.springframework.transaction.annotation.Transactional;
import com.zaldetra.arsys.common.utils.bytes.StringByteUtil;
import com.zaldetra.arsys.domain.association.Association;
import com.zaldetra.arsys.domain.document.Document;
import com.zaldetra.arsys.domain.event.Event;
import com.zaldetra.arsys.domain.eventstatistics.EventStatistics;
import com.zaldetra.arsys.domain.export.ExportOption;
import com.zaldetra.arsys.domain.field.Field;
import com.zaldetra.arsys.domain.form.Vui;
import com.zaldetra.arsys.domain.form.VuiType;
import com.zaldetra.arsys.domain.image.ImageObject;
import com.zaldetra.arsys.domain.locale.LocalizationInfo;
import com.zaldetra.arsys.domain.localizablestring.LocalizableString;
import com.zaldetra.arsys.domain.menu.Menu;
import com.zaldetra.arsys.domain.metadata.MetadataInfo;
import com.zaldetra.arsys.domain.value.impl.AttachmentValueImpl;
import com.zaldetra.arsys.domain.view.View;
import com.zaldetra.arsys.domain.webapi.WebApi;
import com.zaldetra.arsys.domain.workflow.ActiveLink;
import com.zaldetra.arsys.domain.workflow.Escalation;
import com.zaldetra.arsys.domain.workflow.Filter;
import com.zaldetra.arsys.server.domain.configuration.data.ImmutableConfiguration;
import com.zaldetra.arsys.server.domain.ebo.dso.DSOMap;
import com.zaldetra.arsys.server.domain.ebo.dso.DSOPool;
import com.zaldetra.arsys.server.domain.ebo.objectversion.LabeledObject;
import com.zaldetra.arsys.server.domain.ebo.objectversion.ObjectModificationLog;
import com.zaldetra.arsys.server.domain.ebo.objectversion.impl.LabeledObjectImpl;
import com.zaldetra.arsys.server.domain.ebo.objectversion.impl.ObjectModificationLogImpl;
import com.zaldetra.arsys.server.domain.export.def.DefItemLabel;
import com.zaldetra.arsys.server.domain.service.impl.AccessControlServiceImpl;
import com.zaldetra.arsys.server.domain.util.Uuid32Generator;
import java.nio.charset.Charset;
import java.util.HashMap;
import java.util.Locale;
import com.zaldetra.arsys.domain.metadata.MetadataType;
import com.zaldetra.arsys.server.domain.ebo.objectversion.Label;
import com.zaldetra.arsys.server.domain.ebo.objectversion.impl.LabelImpl;
import com.zaldetra.arsys.server.domain.imports.def.impl.ImportHandlerImpl;
import com.zaldetra.arsys.server.exception.ExceptionUtil;
import java.util.SortedSet;

/**
 * Configuration flags, label and task name are plain instance fields seen by every thread that
 * uses this instance, while the pending modification list and the reserved-item map are kept per
 * thread. Repositories are injected through setters after construction and are read only when a
 * prior definition has to be loaded from storage.
 */
public class ObjectVersionServiceImpl implements ObjectVersionService {
	private static Logger logger = PlatformLogFactory.getCommonLogger(ObjectVersionServiceImpl.class);
	/**
	 * The repositories below are set through setters rather than the constructor;
	 * getExistingMetaDataObject reads them to load the stored definition when a caller supplies
	 * only a name and type.
	 */
	private LocalizableStringRepository localizableStringRepository;
	private FormRepository formRepository;
	private ActiveLinkRepository activeLinkRepository;
	private FilterRepository filterRepository;
	private EscalationRepository escalationRepository;
	private MenuRepository menuRepository;
	private ImageRepository imageRepository;
	private AssociationRepository associationRepository;
	private ContainerRepository containerRepository;
	/**
	 * Exports definitions into the bytes that become .def attachments on log entries.
	 */
	private final ImportExportService exportService;
	private final LabelService labelService;
	private final LabeledObjectService labeledObjectService;
	/**
	 * Stores log entries and looks up the current entry for a name, type and overlay group, from
	 * which instance numbers are derived.
	 */
	private final ObjectModificationLogService objectModificationLogService;
	/**
	 * Performs the actual reservation checks; its external-repository mode changes several
	 * branches below: internal users are skipped, new names are not checked, and labels are
	 * updated after a task.
	 */
	private final ObjectReservationService objectReservationService;
	private final ObjectReservationLabelService objectReservationLabelService;
	private final ObjectVersionFormListenerImpl formListener;
	private final ObjectVersionMetadataListenerImpl metadataListener;
	/**
	 * Built in the constructor and shared with the reservation service and the form listener; its
	 * listeners are registered only while reservations apply.
	 */
	private final DataReservationManager dataReservationManager;
	
	/**
	 * Pending changes for the current thread. initialValue gives each thread its own empty
	 * ArrayList, so get() never needs a null check; the list is cleared by
	 * writeObjectModificationLog and clearObjectModificationList, otherwise items would carry over
	 * into the next write on the same thread.
	 */
	private final ThreadLocal<List<ModifiedObjectItem>> modifiedItems;
	/**
	 * Label and task id from the latest setLabelAndTaskName call that found logging on; they serve
	 * as fallbacks when later calls pass null.
	 */
	private String omlLabel;
	private String taskName;
	/**
	 * The three flags are loaded in init and refreshed in update; they are false until init has
	 * read the configuration.
	 */
	private boolean loggingEnabled;
	/**
	 * Only mode 0 lets reservations apply, and mode 1 turns logging off for calls without a
	 * context or for bundle deployment and undeployment. It starts at 0 and is read from
	 * CommonConfiguration in init.
	 */
	private int operatingMode;
	private boolean saveDefFileEnabled;
	private boolean objectReservationsEnabled;
	private final boolean checkRefercedByIdObjectReservation = true;
	private final boolean serverSideReservation = true;
	private final String specialChars = ":|\\*|\\?|\"|'|<|>|\\|";
	private final Pattern specialCharsPattern = Pattern.compile(":|\\*|\\?|\"|'|<|>|\\|");
	/**
	 * Supplies configuration objects and GUID generation settings; this instance registers itself
	 * with it as a change listener.
	 */
	private final Configurator configurator;
	private Object object;

	/**
	 * The repository getters return whatever the matching setter stored, so they return null until
	 * that setter has run.
	 */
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
	
	/**
	 * Wires collaborators in dependency order: the data reservation entry listener needs this
	 * instance and the entry repository, the manager wraps that listener, and the form listener
	 * and the reservation service both receive the same manager. No listener starts listening
	 * here; that happens in init.
	 */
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
		this.modifiedItems = new ThreadLocal<List<ModifiedObjectItem>>() {
			@Override
			protected List<ModifiedObjectItem> initialValue() {
				return new ArrayList<ModifiedObjectItem>();
			}
		};
		// The entry listener also needs the system form service, so it is configured before being
		// handed to the manager.
		DataReservationEntryListenerImpl dataReservationEntryListener = new DataReservationEntryListenerImpl(this, entryRepository);
		dataReservationEntryListener.setSystemFormService(systemFormService);
		this.dataReservationManager = new DataReservationManagerImpl(entryServiceListenerRegistrar, dataReservationEntryListener);
		this.formListener = new ObjectVersionFormListenerImpl(this, formServiceListenerRegistrar, dataReservationManager);
		this.metadataListener = new ObjectVersionMetadataListenerImpl(this, metadataServiceListenerRegistrar);
		// The reservation service gets the same manager that the form listener uses.
		this.objectReservationService.setDataReservationManager(dataReservationManager);
		boolean isTrxRequired = false;
		boolean isSynch = false;
		// Both configuration classes are registered with the transaction and synchronous flags set
		// to false; update receives the changes.
		this.configurator.registerConfigurationChangeListener(ObjectVersionConfiguration.class, this, isTrxRequired, isSynch);
		this.configurator.registerConfigurationChangeListener(CommonConfiguration.class, this, isTrxRequired, isSynch);
		// Until init reads CommonConfiguration, mode 0 leaves reservations eligible whenever their
		// flag is on.
		operatingMode = 0;
	}

	/**
	 * The data reservation manager receives the same repository before the field is set, so both
	 * users of the form repository stay in step.
	 */
	@Override
	public void setFormRepository(FormRepository formRepository) {
		this.dataReservationManager.setFormRepository(formRepository);
		this.formRepository = formRepository;
	}

	/**
	 * Must run after construction and after the repositories are set. It loads the flags,
	 * registers the data reservation listeners when reservations apply, then starts the form and
	 * metadata listeners.
	 */
	@Override
	public void init() {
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
		// isObjectReservationsEnabled also looks at the thread's call context (D2P client,
		// installer account user), so the outcome here depends on the thread that runs init.
		if(isObjectReservationsEnabled()){
			setUpForDataReservation();
		}
		// The form and metadata listeners start in every case, whether or not logging and
		// reservation apply.
		formListener.listen(true);
		metadataListener.listen(true);
	}
	
	/**
	 * A registration failure is logged and swallowed, so init and update carry on with the
	 * reservation flag still on but without data reservation listeners.
	 */
	private void setUpForDataReservation(){
		try{
			this.dataReservationManager.registerListeners();
		} catch (ARException ex) {
			logger.error("Unable to determine form names eligible for data reservation. Disabling data reservation.", ex);
		}
	}
	
	/**
	 * Called when reservations stop applying; unlike setup, any exception from deregistration
	 * reaches the caller.
	 */
	private void cleanUpForDataReservation(){
		this.dataReservationManager.deRegisterListeners();
	}

	/**
	 * Called by the configurator when either registered configuration changes. Only the tags
	 * listed in getChangedConfiguration are acted on, and each flag is reassigned only when its
	 * value differs. Example: turning OBJ_RESERVATION_MODE on sets objectReservationsEnabled and
	 * registers the data reservation listeners; turning it off again deregisters them.
	 */
	@Override
	public void update(ConfigurationInfo configurationInfo) throws ARException {
		// check first if the configuration change is for ObjectVersion Configuration
		ARConfiguration config = configurationInfo.getConfiguration();
		if (config instanceof ObjectVersionConfiguration) {
			ObjectVersionConfiguration versionConfig = (ObjectVersionConfiguration) config;
			ServerInfoMap configurationChangeMap = configurationInfo.getChangedConfiguration();
			Set<ServerInfoTag> changedConfiguration = configurationChangeMap.keySet();

			for (ServerInfoTag serverInfoTag : changedConfiguration) {
				// Every changed tag is cast to ServerInfo; tags the switch does not list are
				// ignored.
				ServerInfo serverInfo = (ServerInfo) serverInfoTag;
				switch (serverInfo) {
				case VERCNTL_OBJ_MOD_LOG_MODE:

					if (this.loggingEnabled != versionConfig.isObjectModificationLoggingEnabled()) {
						this.loggingEnabled = versionConfig.isObjectModificationLoggingEnabled();
					}
					break;
				case VERCNTL_OBJ_MOD_LOG_SAVE_DEF:

					if (this.saveDefFileEnabled != versionConfig.isDefinitionFileSaveModeEnabled()) {
						this.saveDefFileEnabled = versionConfig.isDefinitionFileSaveModeEnabled();
					}
					break;
				case OBJ_RESERVATION_MODE:

					if (this.objectReservationsEnabled != versionConfig.isObjectReservationEnabled()) {
						this.objectReservationsEnabled = versionConfig.isObjectReservationEnabled();
						// The new flag alone does not decide: operating mode, client type and user
						// are checked as well.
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
		// The operating mode feeds isObjectReservationsEnabled, so a mode change re-runs setup or
		// cleanup. Example: with reservations on, a change from mode 0 to any other mode makes
		// isObjectReservationsEnabled false and deregisters the listeners; a change back to 0
		// registers them again.
		if (config instanceof CommonConfiguration) {
			CommonConfiguration commonConfig = (CommonConfiguration) config;
			ServerInfoMap configurationChangeMap = configurationInfo.getChangedConfiguration();
			Set<ServerInfoTag> changedConfiguration = configurationChangeMap.keySet();

			for (ServerInfoTag serverInfoTag : changedConfiguration) {
				ServerInfo serverInfo = (ServerInfo) serverInfoTag;
				switch (serverInfo) {
				case OPERATING_MODE:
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

	/**
	 * Queues a form being imported. The action type comes from the caller's user (internal users
	 * give INDIRECT) and the modification type from the import option (create-or-overwrite gives
	 * CREATE, anything else MODIFY).
	 */
	@Override
	public void addImportItemToModificationList(CallContext context, ImportContext importContext, Form form) {		
		// D2P calls are queued even when logging is off; passing a null context makes
		// isLoggingEnabled also apply the operating-mode rule.
		if (isLoggingEnabled(null) || skipObjectModificationLogFlag()) {
			ActionType actionType = getActionTypeFromContext(context);
			ModificationType modType = getModificationTypeFromContext(importContext);
			StructItemInfo structItem = new StructItemInfo(StructItemInfo.Type.SCHEMA.value(), form.getName());
			ModifiedObjectItem item = new ModifiedObjectItem(structItem, modType, actionType);
			// Clones the form into the item and queues it. The explicit add after it still queues
			// the item when the clone fails; otherwise the merge rules in addItemToModificatioList
			// leave the equal entry already in the list unchanged.
			saveExistingObjectForOML(form, structItem, item, modType, actionType);
			addItemToModificatioList(item);
		}
	}

	/**
	 * Like the form variant, but the struct type and name come from the import item, so any
	 * importable definition type can be queued.
	 */
	@Override
	public void addImportItemToModificationList(CallContext context, ImportContext importContext, ImportItemInfo importItem) {
		if (isLoggingEnabled(null) || skipObjectModificationLogFlag()) {
			ActionType actionType = getActionTypeFromContext(context);
			ModificationType modType = getModificationTypeFromContext(importContext);
			StructItemInfo structItem = mapToStructItemInfo(importItem, null);

			if (importItem.getObjectToImport().isRxDefinition() && structItem.getType() == StructItemInfo.Type.FILTER.value()) {
				structItem.setType(StructItemInfo.Type.RULE_DEFINITION.value());
			}
			ModifiedObjectItem item = new ModifiedObjectItem(structItem, modType, actionType);
			// The import's own object is passed as the prior definition, so that object is what
			// gets cloned into the log item.
			saveExistingObjectForOML(importItem.getObjectToImport(), structItem, item, modType, actionType);
			addItemToModificatioList(item);
		}

	}

	/**
	 * Only checks the reservation of the imported form; nothing is queued for the log and no label
	 * or task id is passed.
	 */
	@Override
	public void checkImportFormReservation(CallContext context, ImportContext importContext, Form form) {
		if(isObjectReservationsEnabled()){
			ActionType actionType = getActionTypeFromContext(context);
			ModificationType modType = getModificationTypeFromContext(importContext);
			StructItemInfo structItem = new StructItemInfo(StructItemInfo.Type.SCHEMA.value(), form.getName());
			verifyObjectItemReservation(form, structItem, modType, actionType, null, null);
		}
	}

	@Override
	public void checkImportItemReservation(CallContext context, ImportContext importContext, ImportItemInfo importItem) {
		if(isObjectReservationsEnabled()){
			ActionType actionType = getActionTypeFromContext(context);
			ModificationType modType = getModificationTypeFromContext(importContext);
			StructItemInfo structItem = mapToStructItemInfo(importItem, null);
			verifyObjectItemReservationInTransaction(importItem.getObjectToImport(), structItem, modType, actionType, null, null);
		}
	}

	/**
	 * Shared tail of the public overloads: the reservation check runs first, then the prior
	 * definition is saved into item and queued. item is null when the caller found logging off,
	 * and the second block tests the same condition before using it.
	 */
	private void addObjectToModificationList(Object object, ModifiedObjectItem item, ModificationType modType, ActionType actionType, int overlayGroupId) {
		if (isObjectReservationsEnabled()) {
			StructItemInfo structItem = mapToStructItemInfo(null, object);
			verifyObjectItemReservation(object, structItem, modType, actionType, null, null);
		}
		if (isLoggingEnabled(null) || skipObjectModificationLogFlag()) {
			StructItemInfo structItem = item.getObjectInfo();
			// When logging applies, object must be a MetadataDef or null, or this cast throws
			// ClassCastException.
			saveExistingObjectForOML((MetadataDef) object, structItem, item, modType, actionType, overlayGroupId);
			addItemToModificatioList(item);
		}
	}

	/**
	 * Overlay group -1 means the item keeps the overlay group read from the object, because
	 * saveExistingObjectForOML overrides it only for values above 0.
	 */
	@Override
	public void addObjectToModificationList(Object object, ModificationType modType, ActionType actionType) {
		ModifiedObjectItem item = null;
		if (isLoggingEnabled(null) || skipObjectModificationLogFlag()) {
			StructItemInfo structItem = mapToStructItemInfo(null, object);
			item = new ModifiedObjectItem(structItem, modType, actionType);
		}
		addObjectToModificationList(object, item, modType, actionType, -1);
	}
	/**
	 * True only when the thread's call context has client type D2P. Every caller ORs it with the
	 * logging check, so a D2P call has its items queued and written even with logging off, and
	 * also forces a previous-version entry and definition attachments when the log is written.
	 */
	private boolean skipObjectModificationLogFlag(){
		if(this.getCallContext()!=null && this.getCallContext().getClientType() != null){
			return (this.getCallContext().getClientType().equals(PredefinedClientType.D2P));
		}
		return false; 
	}
	

	/**
	 * The explicit overlay group goes into both the new item and saveExistingObjectForOML, where a
	 * value above 0 replaces the object's own overlay group.
	 */
	@Override
	public void addObjectToModificationList(Object object, ModificationType modType, ActionType actionType, int overlayGroupId) {
		ModifiedObjectItem item = null;
		if (isLoggingEnabled(null) || skipObjectModificationLogFlag()) {
			StructItemInfo structItem = mapToStructItemInfo(null, object);
			item = new ModifiedObjectItem(structItem, modType, actionType, overlayGroupId);
		}
		addObjectToModificationList(object, item, modType, actionType, overlayGroupId);
	}

	/**
	 * A null label or task id falls back to the values last stored by setLabelAndTaskName, so a
	 * later call can reuse an earlier call's label.
	 */
	@Override
	public void addObjectToModificationList(Object object, String objectName, StructItemInfo.Type structType, ModificationType modType, ActionType actionType, String label, String taskId) {
		if (label == null) {
			label = omlLabel;
		}
		if (taskId == null) {
			taskId = taskName;
		}
		addObjectToModificationList(object, objectName, structType, modType, actionType, label, taskId, -1);
	}
	
	/**
	 * Names the object explicitly and, unlike the overloads above, also proceeds when only
	 * reservations apply. Label and task id are stored first, then the reservation is checked with
	 * the task id, then the item is queued if logging applies.
	 */
	@Override
	public void addObjectToModificationList(Object object, String objectName, StructItemInfo.Type structType, ModificationType modType, ActionType actionType,
			String label, String taskId, int overlayGroup) {
		// proceed only if object modification logging or object reservation applies
		if (isLoggingEnabled(null) || isObjectReservationsEnabled() || skipObjectModificationLogFlag()) {
			setLabelAndTaskName(label, taskId);
			if (isObjectReservationsEnabled()) {
				StructItemInfo structItem = new StructItemInfo(structType.value(), objectName);
				verifyObjectItemReservation(object, structItem, modType, actionType, label, taskId);
			}
			// record the modification only if object modification logging applies
			if (isLoggingEnabled(null) || skipObjectModificationLogFlag()) {
				StructItemInfo structItem = new StructItemInfo(structType.value(), objectName);
				ModifiedObjectItem item = new ModifiedObjectItem(structItem, modType, actionType, overlayGroup);
				// object must be a MetadataDef or null whenever logging applies, or the cast
				// throws ClassCastException.
				saveExistingObjectForOML((MetadataDef) object, structItem, item, modType, actionType, overlayGroup);
				addItemToModificatioList(item);
			}
		}
	}

	/**
	 * Save the existing object(before update or delete happens) into a local list which will be
	 * used later to write entries to Object Modification Log
	 *
	 * @param object
	 * @param objectName
	 * @param structType
	 * @param modType
	 */
	@Override
	public void addExistingObjectToModificationObjectList(MetadataDef object, String objectName, StructItemInfo.Type structType, ModificationType modType, ActionType actionType, String label, String taskId) {
		if (isLoggingEnabled(null) || isObjectReservationsEnabled() || skipObjectModificationLogFlag()) {
			setLabelAndTaskName(label, taskId);
			// check reservation
			if (isObjectReservationsEnabled()) {
				StructItemInfo structItem = new StructItemInfo(structType.value(), objectName);
				verifyObjectItemReservation(object, structItem, modType, actionType, label, taskId);
			}
			// Queues only through saveExistingObjectForOML: if object is null and no stored
			// definition is found by name and type, nothing is queued. No overlay argument exists
			// here, so the object's own overlay group is kept.
			if (isLoggingEnabled(null) || skipObjectModificationLogFlag()) {
				StructItemInfo structItem = new StructItemInfo(structType.value(), objectName);
				ModifiedObjectItem item = new ModifiedObjectItem(structItem, modType, actionType);
				saveExistingObjectForOML(object, structItem, item, modType, actionType);
			}
		}
	}

	/**
	 * This method for verifyObjectItemReservation will perform checks in Transaction
	 */
	@Override
	@Transactional(rollbackFor = ARException.class, propagation = Propagation.REQUIRED)
	public void verifyObjectItemReservationInTransaction(Object object, StructItemInfo structItem, ModificationType modType, ActionType actionType, String label, String taskId) {
		verifyObjectItemReservation(object, structItem, modType, actionType, label, taskId);
	}

	@Override
	public void verifyObjectItemReservation(Object object, StructItemInfo structItem, ModificationType modType, ActionType actionType, String label, String taskId) {
		// A null structItem skips the check here, whereas checkObjectReservation would derive one
		// from the object; the label argument is not passed on.
		if (isObjectReservationsEnabled() && structItem != null) {
			CallContext context = getCallContext();
			checkObjectReservation(context, object, structItem, modType, actionType, taskId);
		}
	}

	/**
	 * Verifies the reservation of a data item.
	 *
	 * @see com.zaldetra.arsys.server.domain.objectversion.ObjectVersionService#verifyDataItemReservation(com.zaldetra.arsys.server.domain.objectversion.DataItemInfo,
	 *      com.zaldetra.arsys.server.domain.objectversion.ModificationType)
	 */
	@Override
	public void verifyDataItemReservation(DataItemInfo dataItem, ModificationType modType) {
		if (isObjectReservationsEnabled()) {
			CallContext context = getCallContext();
			checkDataItemReservation(context, dataItem, modType);
		}
	}

	/*
	 * (non-Javadoc)
	 *
	 * @see com.zaldetra.arsys.server.domain.objectversion.ObjectVersionService#clearObjectModificationList()
	 */
	@Override
	public void clearObjectModificationList() {
		// Clears both per-thread stores: the queued log items and the map of objects already
		// checked for reservation. Requested with false, the map may be absent and is then
		// skipped.
		List<ModifiedObjectItem> modifiedItemList = modifiedItems.get();
		modifiedItemList.clear();

		Map<String, ObjectReservedItem> objectReservedItems = ThreadLocalStorage.getObjectReservedItems(false);
		if (objectReservedItems != null)
			objectReservedItems.clear();
	}

	/*
	 * (non-Javadoc)
	 *
	 * @see com.zaldetra.arsys.server.domain.objectversion.ObjectVersionService#removeImportItemFromObjectModificationList(com.zaldetra.arsys.domain.form.Form)
	 */
	@Override
	public void removeImportItemFromObjectModificationList(Form form) {
		// List.remove(Object) removes the first element equal to the given StructItemInfo key and
		// leaves the list unchanged when none matches.
		List<ModifiedObjectItem> modifiedItemList = modifiedItems.get();
		modifiedItemList.remove(new StructItemInfo(StructItemInfo.Type.SCHEMA.value(), form.getName()));
	}

	/*
	 * (non-Javadoc)
	 *
	 * @see com.zaldetra.arsys.server.domain.objectversion.ObjectVersionService#removeImportItemFromObjectModificationList(com.zaldetra.arsys.server.domain.imports.def.impl.ImportItemInfo)
	 */
	@Override
	public void removeImportItemFromObjectModificationList(ImportItemInfo importItem) {
		List<ModifiedObjectItem> modifiedItemList = modifiedItems.get();
		// The key is derived as in addImportItemToModificationList, from the object to import and
		// the import item name.
		StructItemInfo structItem = mapToStructItemInfo(importItem, null);
		if (structItem != null)
			modifiedItemList.remove(structItem);
	}

	/**
	 * save the label and task in local variable to be used during save
	 */
	@Override
	public void setLabelAndTaskName(String label, String taskId) {

		// When logging does not apply, the earlier label and task id stay in place and can still
		// reach later reservation checks through the null fallbacks.
		if (isLoggingEnabled(null) || skipObjectModificationLogFlag()) {
			this.omlLabel = label;
			this.taskName = taskId;
		}
	}

	/**
	 * Write the entries logged in modifiedItems list in Java Thread local to Object Modification Log and clear
	 * the list afterwards
	 */
	@Override
	public void writeObjectModificationLog() {
		// Called once the changes are done. The real call context is passed here, so
		// isLoggingEnabled applies the operating-mode rule only to bundle deployment or
		// undeployment calls.
		List<ModifiedObjectItem> modifiedItemList = modifiedItems.get();
		CallContext context = getCallContext();

		try {
			// An empty list writes nothing but still clears the per-thread state in finally.
			if (skipObjectModificationLogFlag() || isLoggingEnabled(context)) {
	 			if (!modifiedItemList.isEmpty())
					createObjectModificationLogEntries(context);
			}
		} catch (Throwable t) {
			// Any failure, runtime errors included, becomes message 8354 on the caller's context
			// instead of propagating, so logging does not fail the operation that triggered it.
			context.addMessage(1, 8354, t.getLocalizedMessage());
		} finally {
			try {
				// Clearing in finally means the next write on this thread starts from an empty
				// list even after a failure.
				clearObjectModificationList();
			} catch (Throwable t) {
				context.addMessage(1, 8354, t.getLocalizedMessage());
			}
		}
	}

	/**
	 * @see #checkObjectReservation(CallContext, ObjectReservedItem, ObjectVersionType, ObjectVersionSubType, String, ModificationType)
	 */
	@Override
	public void checkObjectReservation(CallContext context, Object object, StructItemInfo structItem, ModificationType modType, ActionType actionType, String taskName) {
		// Returns without checking when reservations do not apply, or when an external repository
		// is used and the caller is an internal user.
		if (isObjectReservationsEnabled()) {
			// do not check object reservation for internal AR users if external repositories are being used
			if (objectReservationService.isExternalRepository() && isInternalARUser(context)) {
				return;
			} else if (structItem == null && object != null) {
				structItem = mapToStructItemInfo(null, object);
			}

			if (structItem != null) {
				ObjectVersionType objectType = ObjectVersionType.getType(structItem.getType());
				ObjectVersionSubType objSubType = ObjectVersionSubType.NONE;

				// Containers take their subtype from the container type; every other object uses
				// NONE.
				if (object instanceof Container) {
					objSubType = ObjectVersionSubType.getSubType(((Container) object).getContainerType());
				}
				// The reserved item starts with the caller's context overlay group; for direct
				// actions the object's own overlay group replaces it.
				ObjectReservedItem item = new ObjectReservedItem(structItem, objSubType.value(), context.getOverlayGroup());

				// enhance the ObjectReservedItem when the actionType is direct
				if (actionType == ActionType.DIRECT) {
					// For direct calls the object's new name and overlay group are copied onto the
					// item, so a rename also checks the target name.
					updateObjectReservedItemProperties(item, object);
				}

				// check reservation
				checkObjectReservation(context, item, objectType, objSubType, taskName, modType);
			}
		}
	}

	/**
	 * Helper method to verify data item reservation
	 *
	 * @param context
	 * @param dataItem
	 * @param modType
	 */
	private void checkDataItemReservation(CallContext context, DataItemInfo dataItem, ModificationType modType) {
		// skip internal AR users when external repositories are used
		if (objectReservationService.isExternalRepository() && isInternalARUser(context))
			return;

		// A data item is always checked as FORM_DATA with subtype NONE and no task name, under the
		// caller's overlay group.
		ObjectVersionType objectType = ObjectVersionType.FORM_DATA;
		ObjectVersionSubType objSubType = ObjectVersionSubType.NONE;
		ObjectReservedItem item = new ObjectReservedItem(dataItem, context.getOverlayGroup());
		this.checkObjectReservation(context, item, objectType, objSubType, null, modType);
	}

	/**
	 * Check if an internal ARS user.
	 *
	 * @param context
	 * @return true if the current user is an internal user
	 */
	private boolean isInternalARUser(CallContext context) {
		// check if current user is an internal user
		if (InternalUsers.getInternalUserByName(context.getUser()) != null) {
			return true;
		}
		return false;
	}

	/**
	 * Core reservation check, deduplicated per thread: the map holds every key checked in the
	 * current task or transaction, and a key already present is not checked again. Example:
	 * modifying form A twice in one transaction calls the service once; renaming A to B checks B
	 * (skipped for external repositories) and then A, recording both keys.
	 */
	private void checkObjectReservation(CallContext context, ObjectReservedItem item, ObjectVersionType objectType, ObjectVersionSubType objSubType, String taskName, ModificationType modType) {
		// The first non-empty task name sets the service's task id; later ones are ignored while
		// that id is set.
		if (taskName != null && taskName.length() > 0) {
			if (objectReservationService.getTaskID() == null) {
				// set the taskId for the Object Reservation Service
				objectReservationService.setTaskID(taskName);
			}
		}
		// Get the map that holds the list of objects checked for reservation in the current task/transaction
		Map<String, ObjectReservedItem> objectReservationItems = ThreadLocalStorage.getObjectReservedItems(true);
		// If the map is null, no check is made at all.
		if (objectReservationItems != null) {
			// check if the use case occurred that
			// requires checking reservation for a new object in addition to
			// the old, and if so check reservation for the new object.
			if (item.getNewName() != null && item.getNewName().length() > 0) {
				if (!objectReservationItems.containsKey(item.getNewKey())) {
					ObjectReservedItem itemNew = item.cloneWithNewName();
					if (!objectReservationService.isExternalRepository()) {
						objectReservationService.checkObjectReservation(context, item.getNewName(), objectType, objSubType, itemNew, true, modType);
					}
					// The new-name item is recorded even when its check was skipped for an
					// external repository, so versionControlTaskPostOp still sees it.
					objectReservationItems.put(item.getNewKey(), itemNew);
				}
			}
			if (!objectReservationItems.containsKey(item.getKey())) {
				// check reservation for the object for current user
				objectReservationService.checkObjectReservation(context, item.getName(), objectType, objSubType, item, true, modType);
				// The item is kept in the map so versionControlTaskPostOp can read its error code
				// and reservation state afterwards.
				objectReservationItems.put(item.getKey(), item);
			}
		}
	}

	/*
	 * (non-Javadoc)
	 *
	 * @see com.zaldetra.arsys.server.domain.objectversion.ObjectVersionService#versionControlTaskPostOp(java.lang.Boolean, java.lang.String)
	 */
	@Override
	public boolean versionControlTaskPostOp(Boolean addOperationSkippedMsg, String appendedText) throws ARException {
		// Runs after a task's operations: the reservation service post-processes first, then the
		// checked items are sorted. Items reserved by this call become severity-0 notes, items
		// with a positive error code become severity-2 errors, and the rest are dropped. Example:
		// one item reserved now plus one with an error code gives one note and one error, so an
		// ARException is thrown; the method returns normally only with false.
		boolean failed = false;
		Map<String, ObjectReservedItem> objectReservationItems = ThreadLocalStorage.getObjectReservedItems(false);
		if ((objectReservationItems != null) && (objectReservationItems.size() > 0)) {
			objectReservationService.postProcess(getCallContext());			
			List<StatusInfo> errors = new LinkedList<StatusInfo>();
			List<StatusInfo> infos = new LinkedList<StatusInfo>();
			
			Iterator<ObjectReservedItem> it = objectReservationItems.values().iterator();
			while (it.hasNext()) {
				ObjectReservedItem item = it.next();
				if (item.isCurrentAPIReserved()) {
					// objects reserved by the current API call
					infos.add(new StatusInfo(0, item.getErrorCode(), item.getAppendedText()));
				} else if (item.getErrorCode() > 0) {
					// objects in error
					errors.add(new StatusInfo(2, item.getErrorCode(), item.getAppendedText()));
				}
			}

			// On the error path the map is cleared before the exception is thrown; on success it
			// stays for the label update and is cleared later by clearVersionControlTaskContents
			// or clearObjectModificationList.
			if (errors.size() > 0) {
				// Message 8410 with appendedText is appended only when requested, after the item
				// errors.
				if (addOperationSkippedMsg) {
					// add a message indicating that the operation was skipped
					 errors.add(new StatusInfo(2, 8410, appendedText));
				}

				// With an external repository the notes travel inside the exception too, since
				// this path adds no messages to the context.
				if (objectReservationService.isExternalRepository()) {
					// add the note level messages when errors occur
					errors.addAll(infos);
				}

				// clean up the ThreadLocal
				objectReservationItems.clear();
				
				failed = true;
				throw new ARException(errors);
			} else {
				// add the note level messages to the context
				CallContext context = getCallContext();
				// On success the notes go to the caller's context.
				context.addMessages(infos);

				// The label update receives every checked item, not only those reserved by this
				// call.
				if (objectReservationService.isExternalRepository()) {
					// update the object reservation labels in external repositories
 					objectReservationLabelService.updateObjectReservationLabels(objectReservationItems.values());
				}

			}
		}
		return failed;
	}

	/*
	 * (non-Javadoc)
	 *
	 * @see com.zaldetra.arsys.server.domain.objectversion.ObjectVersionService#clearVersionControlTaskContents()
	 */
	@Override
	public void clearVersionControlTaskContents() {
		// Resets both the per-thread checked map and the reservation service's own state through
		// its clear method.
		Map<String, ObjectReservedItem> objectReservedItems = ThreadLocalStorage.getObjectReservedItems(false);
		if (objectReservedItems != null)
			objectReservedItems.clear();

		objectReservationService.clear();
	}

	/**
	 * Add the modified object into the temporary modified items list
	 *
	 * @param item
	 */
	private void addItemToModificatioList(ModifiedObjectItem item) {
		// Merges an item into the per-thread list. If a queued item was renamed from the incoming
		// item's name, the incoming one is dropped; otherwise an item not yet in the list (by
		// equals) is appended. An equal entry is replaced only when a saved MODIFY meets a DELETE,
		// or when the saved entry has no object and the new one has one and is not a DELETE.
		List<ModifiedObjectItem> modifiedItemList = modifiedItems.get();
		boolean isRenamed = false;
		StructItemInfo strctInfo = item.getObjectInfo();

		for (ModifiedObjectItem modifiedObjectItem : modifiedItemList) {
			// Example: with an item renamed from Old to New queued, a later item named Old is not
			// added.
			if (strctInfo.getName() != null && modifiedObjectItem.getPreviousName() != null && strctInfo.getName().equals(modifiedObjectItem.getPreviousName())) {
				isRenamed = true;
				break;
			}
		}

		if (isRenamed == false) {
			if (!modifiedItemList.contains(item)) {
				modifiedItemList.add(item);
			} else {
				// Get the previous value of the element.
				int index = modifiedItemList.indexOf(item);
				// Example: MODIFY X then DELETE X leaves the DELETE; a saved CREATE X holding an
				// object followed by MODIFY X keeps the CREATE.
				ModifiedObjectItem savedItem = modifiedItemList.get(index);
				// Replace the saved value when a modify is followed by a delete, or when the new
				// item carries the object and is not a delete
				if (savedItem.getModificationType().equals(ModificationType.MODIFY) && item.getModificationType().equals(ModificationType.DELETE)) {
					modifiedItemList.set(index, item);
				} else {
					if ((savedItem.getObject() == null) && (item.getObject() != null) && !item.getModificationType().equals(ModificationType.DELETE)) {
						modifiedItemList.set(index, item);
					}
				}
			}
		}
	}

	/**
	 * Replaces the special characters of the name with text placeholders.
	 *
	 * @param attachmentName
	 * @return the converted name
	 */
	private String convertSpecialCharacters(String attachmentName) {
		// Replaces each of ten characters with a fixed placeholder and copies the rest;
		// "a:b/c?.def" becomes "a_CLN_b_FS_c_QM_.def". An empty name gives an empty string, and a
		// null name throws NullPointerException.
		StringBuilder convertedAttachmentName = new StringBuilder();
		for (int i = 0; i < attachmentName.length(); i++) {
			switch (attachmentName.charAt(i)) {
			case '"':
				convertedAttachmentName.append("_DQ_");
				break;
			case '*':
				convertedAttachmentName.append("_AST_");
				break;
			case ':':
				convertedAttachmentName.append("_CLN_");
				break;
			case '<':
				convertedAttachmentName.append("_LT_");
				break;
			case '?':
				convertedAttachmentName.append("_QM_");
				break;
			case '|':
				convertedAttachmentName.append("_PIP_");
				break;
			case '>':
				convertedAttachmentName.append("_GT_");
				break;
			case '\\':
				convertedAttachmentName.append("_BS_");
				break;
			case '/':
				convertedAttachmentName.append("_FS_");
				break;
			case '\'':
				convertedAttachmentName.append("_SQ_");
				break;
			default:
				convertedAttachmentName.append(attachmentName.charAt(i));
			}
		}
		return convertedAttachmentName.toString();
	}

    /**
     * Creates object modification log entries for the given call context.
     *
     * @param context the call context for which modification log entries are created
     * @throws ARException if an error occurs while creating modification log entries
     */
    private void createObjectModificationLogEntries(CallContext context) throws ARException {
        // One GUID per batch for current entries (prefix VC) and one for previous-version entries
        // (PC), so all entries from one writeObjectModificationLog call share them.
        final String apiIdGuid = new Uuid32Generator(configurator).generate32ByteGuiD("VC");
        final String apiIdGuidP = new Uuid32Generator(configurator).generate32ByteGuiD("PC");
        String labelIdGuid = null;
        try {
            // A failed label lookup is reported as message 8358 and leaves the label id null, so
            // entries are still written but not linked to a label.
            labelIdGuid = this.getLabelId(context, omlLabel);
        } catch (final ARException e) {
            context.addMessage(1, 8358, e.getLocalizedMessage());
        }

        final List<ModifiedObjectItem> modItems = modifiedItems.get();
        final Iterator<ModifiedObjectItem> mIter = modItems.iterator();
        ModifiedObjectItem mItem = null;
        ObjectModificationLog prevObj = null;
        ObjectModificationLog currObj = null;
        while (mIter.hasNext()) {
            mItem = mIter.next();

            if (skipLogToOML(mItem)) {
                continue;
            }
            final String oldName = mItem.getPreviousName();
            final String newName = mItem.getObjectInfo().getName();
            final ObjectVersionType objectType = ObjectVersionType.getType(mItem.getObjectInfo().getType());
            // Overlay groups are stored as text; the default -1, for example, becomes "-1".
            final String overLayGroupName = new StringBuilder().append(mItem.getOverlayGroupId()).toString();
            // Current log entries are looked up under both the previous and the current name; when
            // neither exists the object has no history yet.
            prevObj = this.objectModificationLogService.getCurrentObject(oldName, objectType, overLayGroupName);
            currObj = this.objectModificationLogService.getCurrentObject(newName, objectType, overLayGroupName);
            // A previous-version entry is written first when the call is D2P or neither name has
            // history, except for creates and rx objects, so the first logged change also records
            // the definition as it was before that change.
            try {
                // Record the previous version when no log history exists yet (or logging was skipped before)
                if ((skipObjectModificationLogFlag() || prevObj == null && currObj == null)
                        && !mItem.getModificationType().equals(ModificationType.CREATE) && !isRxObjectItem(mItem)) {
                    createObjectPreviousVersionModificationLogEntry(context, mItem, apiIdGuidP, null);
                }
                createObjectModificationLogEntry(context, mItem, apiIdGuid, labelIdGuid);
            } catch (final ARException e) {
                // A failure on one item is reported as message 8354 and the loop moves on to the
                // next item.
                context.addMessage(1, 8354, e.getLocalizedMessage());
            }
        }
    }

	// check if it is an rx object item
	private boolean isRxObjectItem(ModifiedObjectItem item) {
		boolean isRxObjectItem = false;
		Object object = item.getObject();
		// True when the queued object is a definition flagged as rx or carrying a non-blank bundle
		// scope that RxBundle accepts; items without an object are never rx.
		if (object != null && object instanceof MetadataDef) {
			MetadataDef metaData = (MetadataDef) object;
			if (metaData.isRxDefinition() || (StringUtils.isNotBlank(metaData.getBundleScope()) && RxBundle.isValidBundle(metaData.getBundleScope()))) {
				isRxObjectItem = true;
			}
		}
		return isRxObjectItem;
	}

	// check if logging to OML is skipped
	private boolean skipLogToOML(ModifiedObjectItem item) {
		// Non-rx items are never skipped.
		if (isRxObjectItem(item)) {
			// only deletions of rx objects are logged
			if (item.getModificationType() != ModificationType.DELETE) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Writes the entry for the definition as it was before the change, using the snapshot held in
	 * the item. For a rename the old name is stored as the object name and the old-name field
	 * stays empty. The write runs as the internal version-control user, and errors become message
	 * 8354 on the caller's context rather than being thrown.
	 */
	private void createObjectPreviousVersionModificationLogEntry(CallContext context, ModifiedObjectItem item, String apiGuid, Object object) {

		ObjectVersionType objectType = ObjectVersionType.getType(item.getObjectInfo().getType());
		String objectName = item.getObjectInfo().getName();
		String oldObjectName = item.getPreviousName();

		new Uuid32Generator(configurator);
		// Previous-version ids are generated with prefix PD; current-version ids use VD.
		String versionIdGuid = Uuid32Generator.generate32ByteGuiD("PD");

		ObjectModificationLog entry = new ObjectModificationLogImpl();
		entry.setUser(context.getUser());
		entry.setShortDescription(context.getUser());
		entry.setObjectType(objectType.value());

		String objNameToSave = oldObjectName == null || oldObjectName.length() == 0 ? objectName : oldObjectName; //In case of Object Rename, the old name is saved
		entry.setObjectName(objNameToSave);
		entry.setOperation(item.getModificationType().value());
		entry.setComments(item.getComments());
		entry.setObjOldName("");
		entry.setAPITarget(item.getActionType().value());
		entry.setAPIID(apiGuid);
		entry.setVersionID(versionIdGuid);
		entry.setLatestVer(1);

		entry.setOverlayGroup(new StringBuilder().append(item.getOverlayGroupId()).toString());

		entry.setResolvedName(item.getObjectInfo().getName());

		// The instance number is one more than the current log entry's instance for the current
		// name, type and overlay group, or 1 when there is none; a current instance of 4 gives 5.
		ObjectModificationLog currentObject = objectModificationLogService.
				getCurrentObject(objectName, objectType, new StringBuilder().append(item.getOverlayGroupId()).toString());
		Integer instanceId = 1;
		if (currentObject != null) {
			instanceId = instanceId + currentObject.getInstance();
		}
		entry.setInstance(instanceId);

		// A separate internal admin context does the writes, carrying the server charset from
		// ImmutableConfiguration and the caller's overlay group.
		CallContext key_context = AccessControlServiceImpl.createInternalAdminUser(InternalUsers.VERSION_CONTROL_USER);
		ImmutableConfiguration immutableConfiguration = null;
		try {
			immutableConfiguration = configurator.getConfiguration(ImmutableConfiguration.class);
		}
		catch (ARException e1)
		{
			context.addMessage(1, 8354,
					new StringBuilder("previous ").append(objectType).append(" version can not be logged in OML: ").append(oldObjectName)
			.append(" ").append(e1.getLocalizedMessage()).toString());
		}
		LocalizationInfo localeInfo = new LocalizationInfo(Locale.getDefault(), null, Charset.forName(immutableConfiguration.getServerARCharsetName()),
				null, null, null);
		key_context.setLocalizationInfo(localeInfo);
		key_context.setOverlayGroup(context.getOverlayGroup());

		// initialize the thread local storage for the internal context
		ThreadLocalStorage.initialize(key_context);
		// ThreadLocalStorage was initialized for the internal context just above and is cleaned up
		// in finally, so the write runs under that context.
		try {
			// A definition is attached only when the call is D2P or definition saving is on, never
			// for creates, and not for a SCHEMA item whose subtype is 6.
			if (skipObjectModificationLogFlag() || saveDefFileEnabled) {
				if (item.getModificationType() != ModificationType.CREATE) {
					if (! (item.getObjectInfo().getType() == StructItemInfo.Type.SCHEMA.value() && item.getSubType() == 6)) {
						// Exports the snapshot stored in the item instead of reading the
						// repository, so the attachment shows the definition as captured before
						// the change.
						generateGivingObjectDef(context, item, entry, oldObjectName, instanceId, key_context);
					}
				}
			}
			objectModificationLogService.createEntry(key_context, entry);
		}
		catch (ARException e)
		{
			context.addMessage(1, 8354,
					new StringBuilder("previous ").append(objectType).append(" version can not be logged in OML: ").append(oldObjectName)
			.append(" ").append(e.getLocalizedMessage()).toString());
		}
		finally
		{
			//do any cleanup
			ThreadLocalStorage.cleanUp();
		}
	}

	/**
	 * Writes the entry for the new state: the current name, the previous name as old name, and the
	 * task name when set. After the entry is stored, the earlier current entry is invalidated and,
	 * when a label id exists, a labeled-object link to the new version id is created; failures of
	 * those two steps become message 8359, while a failure of the main write propagates.
	 */
	private void createObjectModificationLogEntry(CallContext context,
			ModifiedObjectItem item, String apiIdGuid, String labelIdGuid) throws ARException {
		ObjectModificationLog entry = new ObjectModificationLogImpl();
		ObjectVersionType objectType = ObjectVersionType.getType(item.getObjectInfo().getType());
		String objectName = item.getObjectInfo().getName();
		String oldObjectName = item.getPreviousName();
		new Uuid32Generator(configurator);
		String versionIdGuid = Uuid32Generator.generate32ByteGuiD("VD");

		entry.setUser(context.getUser());
		entry.setShortDescription(context.getUser());
		entry.setObjectType(objectType.value());
		entry.setObjectName(objectName);
		entry.setOperation(item.getModificationType().value());
		entry.setComments(item.getComments());
		entry.setObjOldName(oldObjectName);

		entry.setAPITarget(item.getActionType().value());
		entry.setAPIID(apiIdGuid);
		entry.setVersionID(versionIdGuid);
		entry.setLatestVer(1);

		entry.setOverlayGroup(new StringBuilder().append(item.getOverlayGroupId()).toString());

		entry.setResolvedName(item.getObjectInfo().getName());

		if (taskName != null && taskName.length() > 0) {
			entry.setTaskID(taskName); //set the task name to OML
		}

		// Read before the new entry is written, so it returns the entry that
		// invalidatePreviousVersion later retires.
		ObjectModificationLog currentObject = objectModificationLogService.
				getCurrentObject(objectName, objectType, new StringBuilder().append(item.getOverlayGroupId()).toString());
		Integer instanceId = 1;
		if (currentObject != null) {
			instanceId = instanceId + currentObject.getInstance();
		}
		entry.setInstance(instanceId);

		ImmutableConfiguration immutableConfiguration = null;
		try
		{
			immutableConfiguration = configurator.getConfiguration(ImmutableConfiguration.class);
		}
		catch (ARException e1)
		{
			context.addMessage(1, 8359, e1.getLocalizedMessage());
		}

		try {
			CallContext key_context = AccessControlServiceImpl.createInternalAdminUser(InternalUsers.VERSION_CONTROL_USER);
			LocalizationInfo localeInfo = new LocalizationInfo(Locale.getDefault(), null, Charset.forName(immutableConfiguration.getServerARCharsetName()),
					null, null, null);
			key_context.setLocalizationInfo(localeInfo);
			key_context.setOverlayGroup(context.getOverlayGroup());

			// initialize the thread local storage for the internal context
			ThreadLocalStorage.initialize(key_context);

			// Attachment conditions mirror the previous-version entry, except that deletes rather
			// than creates are excluded.
			if (skipObjectModificationLogFlag() || saveDefFileEnabled) {
				if (item.getModificationType() != ModificationType.DELETE) {
					if (! (item.getObjectInfo().getType() == StructItemInfo.Type.SCHEMA.value() && item.getSubType() == 6)) {
						generateDef(context, item, entry, objectName, instanceId, key_context);
					}
				}
			}

			objectModificationLogService.createEntry(key_context, entry);

			// Both follow-up calls run as the internal user; currentObject may be the entry read
			// before this write.
			try {
				//use the internal admin user for these calls
				objectModificationLogService.invalidatePreviousVersion(key_context, currentObject);
			}
			catch (ARException e)
			{
				context.addMessage(1, 8359, e.getLocalizedMessage());
			}
			try {
				//use the internal admin user for these calls
				if (labelIdGuid != null) {
					LabeledObject labeledObject = new LabeledObjectImpl();
					labeledObject.setSubmitter(context.getUser());
					labeledObject.setShortDescription(context.getUser());
					labeledObject.setLabelID(labelIdGuid);
					labeledObject.setVersionID(versionIdGuid);
					labeledObjectService.createEntry(key_context, labeledObject);
				}
			}
			catch (ARException e)
			{
				context.addMessage(1, 8359, e.getLocalizedMessage());
			}
		}

		finally
		{
			// Messages 1/66 and 1/72 are removed from the caller's context whether or not the
			// write succeeded, and the thread-local state initialized above is cleaned up.
			context.removeErrorMessage(1, 66);
			context.removeErrorMessage(1, 72);
			ThreadLocalStorage.cleanUp();
		}

	}

	/**
	 * Exports the object's stored definition under the item's overlay group and attaches it,
	 * compressed, as name.attachmentType.instance.def with special characters replaced. Example:
	 * name A:B with instance 2 gives A_CLN_B.<type>.2.def. Export errors become message 8355 and
	 * leave the entry without attachment; finally always restores the caller's overlay group.
	 */
	private void generateDef(CallContext context, ModifiedObjectItem item,
			ObjectModificationLog entry, String objectName,
			Integer instanceId, CallContext key_context) {
		try
		{
			key_context.setOverlayGroup(item.getOverlayGroupId());
			byte[] defContent = getObjectDefinition(key_context, item);
			if (defContent != null) {
				String defName = new StringBuilder().append(objectName).append(".").append(item.getAttachmentObjectType()).
						append(".").append(instanceId).append(".def").toString();
				//Replace special characters in the attachment name
				defName = convertSpecialCharacters(defName);
				boolean doCompress = true;
				entry.setObjectDefinition(new AttachmentValueImpl(defName, defContent, doCompress));
			}
		}
		catch (ARException e)
		{
			context.addMessage(1, 8355, e.getLocalizedMessage());
		}
		finally
		{
			key_context.setOverlayGroup(context.getOverlayGroup());
		}
	}

	/**
	 * Same as generateDef, but exports the snapshot held in the item instead of the server's
	 * stored definition.
	 */
	private void generateGivingObjectDef(CallContext context, ModifiedObjectItem item,
			ObjectModificationLog entry, String objectName,
			Integer instanceId, CallContext key_context) {
		try
		{
			key_context.setOverlayGroup(item.getOverlayGroupId());
			byte[] defContent = getExistingObjectDefinition(key_context, item);
			if (defContent != null) {
				String defName = new StringBuilder().append(objectName).append(".").append(item.getAttachmentObjectType()).
						append(".").append(instanceId).append(".def").toString();
				//Replace special characters in the attachment name
				defName = convertSpecialCharacters(defName);
				boolean doCompress = true;
				entry.setObjectDefinition(new AttachmentValueImpl(defName, defContent, doCompress));
			}
		}
		catch (ARException e)
		{
			context.addMessage(1, 8355, e.getLocalizedMessage());
		}
		finally
		{
			key_context.setOverlayGroup(context.getOverlayGroup());
		}
	}

	private ActionType getActionTypeFromContext(CallContext context)
	{
		//Calls made by internal users are treated as indirect
		if (InternalUsers.getInternalUserByName(context.getUser()) != null) {
			return ActionType.INDIRECT;
		}
		return ActionType.DIRECT;
	}

	/**
	 * The import option alone decides: create-or-overwrite imports count as CREATE, all others as
	 * MODIFY.
	 */
	private ModificationType getModificationTypeFromContext(ImportContext impContext)
	{
		if (impContext.getOption().isCreateOrOverwrite()) {
			return ModificationType.CREATE;
		}
		return ModificationType.MODIFY;
	}

	/**
	 * Exports the single item with the default export option and no VUI type, then prefixes the
	 * bytes with the header from buildHeaderForDefFile, taking the header range 0 to length-1
	 * through StringByteUtil.getByteArrays.
	 */
	private byte[] getObjectDefinition(CallContext context, ModifiedObjectItem item) throws ARException {
		List<StructItemInfo> objectItems = new ArrayList<StructItemInfo>();
		objectItems.add(item.getObjectInfo());
		ExportOption exportDefault = ExportOption.EXPORT_DEFAULT;
		List<ExportOption> exportOption = new ArrayList<ExportOption>();
		exportOption.add(exportDefault);
		byte[] buf = exportService.exportDef(context, objectItems, null, VuiType.NONE.value(), exportOption);
		byte[] headerBuf = buildHeaderForDefFile();
		return StringByteUtil.concatenateByteArrays(StringByteUtil.getByteArrays(headerBuf, 0, headerBuf.length - 1), buf);
	}

	/**
	 * Same output shape as getObjectDefinition, but the exporter receives a map from the struct
	 * item to the snapshot, so it serializes that object; item.getObject() must be a MetadataDef.
	 */
	private byte[] getExistingObjectDefinition(CallContext context, ModifiedObjectItem item) throws ARException {
		List<StructItemInfo> objectItems = new ArrayList<StructItemInfo>();
		objectItems.add(item.getObjectInfo());
		ExportOption exportDefault = ExportOption.EXPORT_DEFAULT;
		List<ExportOption> exportOption = new ArrayList<ExportOption>();
		exportOption.add(exportDefault);
		Map<StructItemInfo, List<MetadataDef>> metaDataObjects = new HashMap<StructItemInfo, List<MetadataDef>>();
		List<MetadataDef> objList = new ArrayList<MetadataDef>();
		objList.add((MetadataDef)item.getObject());
		metaDataObjects.put(item.getObjectInfo(), objList);
		byte[] buf = exportService.exportObjectDef(context, metaDataObjects, objectItems, null, VuiType.NONE.value(), exportOption);
		byte[] headerBuf = buildHeaderForDefFile();
		return StringByteUtil.concatenateByteArrays(StringByteUtil.getByteArrays(headerBuf, 0, headerBuf.length - 1), buf);
	}

	/**
	 * Builds three newline-ended lines: the charset label followed by the server's AR charset
	 * name, an empty comment line, and a comment naming the exporter. Configuration errors
	 * propagate.
	 */
	private byte[] buildHeaderForDefFile() throws ARException {
		ImmutableConfiguration immutableConfiguration = configurator.getConfiguration(ImmutableConfiguration.class);
		StringBuilder header = new StringBuilder();
		header.append(DefItemLabel.FILE_CHAR_SET + immutableConfiguration.getServerARCharsetName() + "\n");
		header.append(DefItemLabel.FILE_COMMENT + "\n");
		header.append(DefItemLabel.FILE_COMMENT + "  File Exported by AR System Version Control\n");
		byte[] headerBuf = StringByteUtil.stringToByteArray(header.toString());
		return headerBuf;
	}

	/**
	 * An import item takes precedence and supplies both object and name; otherwise the object
	 * supplies its name and must be a MetadataInfo. With both null the call throws
	 * NullPointerException.
	 */
	private StructItemInfo mapToStructItemInfo(ImportItemInfo item, Object objectInfo) {
		String name;
		Object def = objectInfo;
		if (item != null) {
			def = item.getObjectToImport();
			name = item.getImportItemName();
		}
		else {
			name = ((MetadataInfo)objectInfo).getName();
		}
		return generateStructInfo(def, name);
	}

	/**
	 * Maps the definition's class to a struct type, testing in this order so the first matching
	 * instanceof wins. Rx filters and escalations become RULE_DEFINITION. An unmatched or null
	 * definition leaves the type at StructItemInfo's default, with only the name set.
	 */
	private StructItemInfo generateStructInfo(Object def, String name) {
		StructItemInfo structInfo  = new StructItemInfo();
		structInfo.setName(name);
		if (def instanceof Form) {
			structInfo.setType(StructItemInfo.Type.SCHEMA.value());
		}
		else if (def instanceof ActiveLink) {
			structInfo.setType(StructItemInfo.Type.ACTIVE_LINK.value());
		}
		else if (def instanceof Filter) {
			if (((MetadataDef)def).isRxDefinition()) {
				structInfo.setType(StructItemInfo.Type.RULE_DEFINITION.value());
			}
			else {
				structInfo.setType(StructItemInfo.Type.FILTER.value());
			}
		}
		else if (def instanceof Menu) {
			structInfo.setType(StructItemInfo.Type.CHAR_MENU.value());
		}
		else if (def instanceof Container) {
			structInfo.setType(StructItemInfo.Type.CONTAINER.value());
		}
		else if (def instanceof Escalation) {
			if (((MetadataDef)def).isRxDefinition()) {
				structInfo.setType(StructItemInfo.Type.RULE_DEFINITION.value());
			}
			else {
				structInfo.setType(StructItemInfo.Type.ESCALATION.value());
			}
		}
		else if (def instanceof ImageObject) {
			structInfo.setType(StructItemInfo.Type.IMAGE.value());
		}
		else if (def instanceof Field) {
			structInfo.setType(StructItemInfo.Type.FIELD.value());
		}
		else if (def instanceof Vui) {
			structInfo.setType(StructItemInfo.Type.VUI.value());
		}
		else if (def instanceof DSOMap) {
			structInfo.setType(StructItemInfo.Type.DIST_MAP.value());
		}
		else if (def instanceof DSOPool) {
			structInfo.setType(StructItemInfo.Type.DIST_POOL.value());
		}
		else if (def instanceof Association) {
			structInfo.setType(StructItemInfo.Type.ASSOCIATION.value());
		}
		else if (def instanceof com.zaldetra.arsys.domain.process.Process) {
			structInfo.setType(StructItemInfo.Type.PROCESS_DEFINITION.value());
		}
		else if (def instanceof View) {
			structInfo.setType(StructItemInfo.Type.VIEW_DEFINITION.value());
		}
		else if (def instanceof LocalizableString) {
			structInfo.setType(StructItemInfo.Type.LOCALIZABLE_STRING.value());
		}
		else if (def instanceof Document) {
			structInfo.setType(StructItemInfo.Type.DOCUMENT_DEFINITION.value());
		}
		else if (def instanceof WebApi) {
			structInfo.setType(StructItemInfo.Type.WEBAPI_DEFINITION.value());
		}
		else if (def instanceof Event) {
			structInfo.setType(StructItemInfo.Type.EVENT_DEFINITION.value());
		}

		else if (def instanceof EventStatistics) {
			structInfo.setType(StructItemInfo.Type.EVENT_STATISTICS_DEFINITION.value());
		}
		return structInfo;
	}

	private String getLabelId(final CallContext context, final String omlLabel)
			throws ARException {
		String labelId = null;

		// Attempt to resolve Label name to id
		if ((omlLabel != null) && (omlLabel.length() > 0)) {
			// A null or empty label skips the service and returns null.
			try {
				labelId = labelService.retrieveLabelId(omlLabel);
			} catch (ARException ex) {
				// ignore if the Label does not exist, this is expected
				SortedSet<StatusInfo> status = ex.getLastStatus();
				// Only a failure whose first status is message 302 counts as a missing label; any
				// other first status is rethrown, and an exception with no status is swallowed
				// too.
				if ((status != null) && (status.size() > 0)
						&& (status.first().getMessageNum() != 302)) {
					// issue was not caused by a missing Label but some other
					// issue; i.e. show stopper
					throw ex;
				}
			}

			// Create the label if it does not already exist in the system
			if (labelId == null) {
				// The new label gets a fresh GUID with no prefix and is then read back by name, so
				// the returned id is the one the service stores.
				Label entry = new LabelImpl();
				entry.setSubmitter(context.getUser());
				entry.setLabel(omlLabel);
				new Uuid32Generator(configurator);
				entry.setLabelID(Uuid32Generator.generate32ByteGuiD(null));

				labelService.create(entry);
				labelId = labelService.retrieveLabelId(omlLabel);
			}
		}
		return labelId;
	}

	/**
	 * Copies the object's rename target, diary (as comments) and overlay group onto the log item;
	 * only forms supply a subtype, their form type value. For types not listed, all four
	 * properties are reset to null or 0, and for listed types the diary must not be null.
	 */
	private void updateModifiedObjectItemProperties(ModifiedObjectItem item,
			final Object object) {
		if ((item == null) || (object == null)) {
			return;
		}

		String newName = null;
		String comments = null;
		int overlayGroupId = 0;
		int subType = 0;

		if (object instanceof Form) {
			Form obj = (Form) object;
			newName = obj.getNewName();
			overlayGroupId = obj.getOverlayGroupId();
			comments = obj.getDiary().toString();
			subType = obj.getFormType().value();
		} else if (object instanceof ActiveLink) {
			ActiveLink obj = (ActiveLink) object;
			newName = obj.getNewName();
			overlayGroupId = obj.getOverlayGroupId();
			comments = obj.getDiary().toString();
		} else if (object instanceof Filter) {
			Filter obj = (Filter) object;
			newName = obj.getNewName();
			overlayGroupId = obj.getOverlayGroupId();
			comments = obj.getDiary().toString();
		} else if (object instanceof Menu) {
			Menu obj = (Menu) object;
			newName = obj.getNewName();
			overlayGroupId = obj.getOverlayGroupId();
			comments = obj.getDiary().toString();
		} else if (object instanceof Container) {
			Container obj = (Container) object;
			newName = obj.getNewName();
			overlayGroupId = obj.getOverlayGroupId();
			comments = obj.getDiary().toString();
		} else if (object instanceof Escalation) {
			Escalation obj = (Escalation) object;
			newName = obj.getNewName();
			overlayGroupId = obj.getOverlayGroupId();
			comments = obj.getDiary().toString();
		} else if (object instanceof ImageObject) {
			ImageObject obj = (ImageObject) object;
			newName = obj.getNewName();
			overlayGroupId = obj.getOverlayGroupId();
			comments = obj.getDiary().toString();
		} else if (object instanceof Association) {
			Association obj = (Association) object;
			newName = obj.getNewName();
			overlayGroupId = obj.getOverlayGroupId();
			comments = obj.getDiary().toString();
		} else if (object instanceof com.zaldetra.arsys.domain.process.Process) {
			com.zaldetra.arsys.domain.process.Process obj = (com.zaldetra.arsys.domain.process.Process) object;
			newName = obj.getNewName();
			overlayGroupId = obj.getOverlayGroupId();
			comments = obj.getDiary().toString();
		} else if (object instanceof View) {
			View obj = (View) object;
			newName = obj.getNewName();
			overlayGroupId = obj.getOverlayGroupId();
			comments = obj.getDiary().toString();
		} else if (object instanceof LocalizableString) {
			LocalizableString obj = (LocalizableString) object;
			newName = obj.getNewName();
			overlayGroupId = obj.getOverlayGroupId();
			comments = obj.getDiary().toString();
		} else if (object instanceof WebApi) {
			WebApi obj = (WebApi) object;
			newName = obj.getNewName();
			overlayGroupId = obj.getOverlayGroupId();
			comments = obj.getDiary().toString();
		} else if (object instanceof Document) {
			Document obj = (Document) object;
			newName = obj.getNewName();
			overlayGroupId = obj.getOverlayGroupId();
			comments = obj.getDiary().toString();
		} else if (object instanceof Event) {
			Event obj = (Event) object;
			newName = obj.getNewName();
			overlayGroupId = obj.getOverlayGroupId();
			comments = obj.getDiary().toString();
		} else if (object instanceof EventStatistics) {
			EventStatistics obj = (EventStatistics) object;
			newName = obj.getNewName();
			overlayGroupId = obj.getOverlayGroupId();
			comments = obj.getDiary().toString();
		}
		item.setNewName(newName);
		item.setComments(comments);
		item.setOverlayGroupId(overlayGroupId);
		item.setSubType(subType);
	}

	/**
	 * Reservation counterpart covering eight definition types. The new name is always overwritten
	 * (null for unlisted types), but the overlay group only for listed types, so other items keep
	 * the context's overlay group.
	 */
	private void updateObjectReservedItemProperties(ObjectReservedItem item,
			final Object object) {
		if ((item == null) || (object == null)) {
			return;
		}

		String newName = null;
		Integer overlayGroupId = null;

		if (object instanceof Form) {
			Form obj = (Form) object;
			newName = obj.getNewName();
			overlayGroupId = obj.getOverlayGroupId();
		} else if (object instanceof ActiveLink) {
			ActiveLink obj = (ActiveLink) object;
			newName = obj.getNewName();
			overlayGroupId = obj.getOverlayGroupId();
		} else if (object instanceof Filter) {
			Filter obj = (Filter) object;
			newName = obj.getNewName();
			overlayGroupId = obj.getOverlayGroupId();
		} else if (object instanceof Menu) {
			Menu obj = (Menu) object;
			newName = obj.getNewName();
			overlayGroupId = obj.getOverlayGroupId();
		} else if (object instanceof Container) {
			Container obj = (Container) object;
			newName = obj.getNewName();
			overlayGroupId = obj.getOverlayGroupId();
		} else if (object instanceof Escalation) {
			Escalation obj = (Escalation) object;
			newName = obj.getNewName();
			overlayGroupId = obj.getOverlayGroupId();
		} else if (object instanceof ImageObject) {
			ImageObject obj = (ImageObject) object;
			newName = obj.getNewName();
			overlayGroupId = obj.getOverlayGroupId();
		} else if (object instanceof Association) {
			Association obj = (Association) object;
			newName = obj.getNewName();
			overlayGroupId = obj.getOverlayGroupId();
		}

		item.setNewName(newName);
		if (overlayGroupId != null) {
			item.setOverlayGroupId(overlayGroupId);
		}
	}

	/**
	 * Derives the struct item from the object, which must be a MetadataInfo, and checks it without
	 * label or task id.
	 */
	@Override
	public void verifyObjectReservation(final Object object,
			final ModificationType modType, final ActionType actionType) {
		if (isObjectReservationsEnabled()) {
			StructItemInfo structItem = mapToStructItemInfo(null, object);
			verifyObjectItemReservation(object, structItem, modType,
					actionType, null, null);
		}
	}

	/**
	 * Checks objects touched indirectly by another change, always as INDIRECT, so the object's
	 * properties are not copied. A given name is used together with the given type value;
	 * otherwise the struct item comes from the object. With both null the struct item stays null
	 * and no check is made.
	 */
	@Override
	public void verifyRippleObjectReservation(final Object object,
			final String objName, final int objStructItemTypeValue,
			final boolean directlyRippled, final ModificationType modType) {
		if (isObjectReservationsEnabled()) {
			CallContext context = getCallContext();
			StructItemInfo structItem = null;
			if ((object == null) && (objName != null)) {
				structItem = new StructItemInfo(objStructItemTypeValue, objName);
			} else if ((object != null) && (objName != null)) {
				structItem = new StructItemInfo(objStructItemTypeValue, objName);
			} else if (object != null) {
				structItem = mapToStructItemInfo(null, object);
			}

			checkObjectReservation(context, object, structItem, modType,
					ActionType.INDIRECT, null);
		}
	}

	/**
	 * Never returns null: without a thread context it falls back to a new internal version-control
	 * admin context, which is not stored in ThreadLocalStorage.
	 */
	private CallContext getCallContext() {
		CallContext context = ThreadLocalStorage.getCallContext();
		if (context == null) {
			context = AccessControlServiceImpl
					.createInternalAdminUser(InternalUsers.VERSION_CONTROL_USER);
		}
		return context;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * com.zaldetra.arsys.server.domain.objectversion.ObjectVersionService#isObjectReservationsEnabled
	 * ()
	 */
	@Override
	public boolean isObjectReservationsEnabled() {
		// All four conditions must hold: the configuration flag, operating mode 0, a client type
		// other than D2P, and a user other than the installer account name. A thread without a
		// call context passes the client and user tests.
		CallContext context = ThreadLocalStorage.getCallContext();

		boolean isD2PClient = (context != null && context.getClientType() != null) ? context
				.getClientType().equals(PredefinedClientType.D2P) : false;

		boolean isInstallerAccountUser = (context != null && context.getUser() != null) ? context
				.getUser().equals("Action Request Installer Account") : false;

		if (objectReservationsEnabled && operatingMode == 0 && !isD2PClient
				&& !isInstallerAccountUser) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Does nothing for external repositories; otherwise releases by name, type, container subtype
	 * (NONE for non-containers) and the object's overlay group.
	 */
	@Override
	public void releaseObjectReservation(final CallContext context,
			final MetadataDef object) throws ARException {
		if (objectReservationService.isExternalRepository()) {
			return;
		}

		String objectName = object.getName();
		ObjectVersionType objectType = ObjectVersionType.getType(object
				.getType());
		ObjectVersionSubType objectSubType;
		if (object instanceof Container) {
			objectSubType = ObjectVersionSubType
					.getSubType(((Container) object).getContainerType());
		} else {
			objectSubType = ObjectVersionSubType.NONE;
		}

		objectReservationService.releaseObjectReservation(context, objectName,
				objectType, objectSubType, object.getOverlayGroupId());
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * com.zaldetra.arsys.server.domain.objectversion.ObjectVersionService#saveExistingObjectForOML
	 * (com.zaldetra.arsys.domain.metadata.MetadataDef,
	 * com.zaldetra.arsys.domain.constants.StructItemInfo,
	 * com.zaldetra.arsys.server.domain.objectversion.ModifiedObjectItem,
	 * com.zaldetra.arsys.server.domain.objectversion.ModificationType,
	 * com.zaldetra.arsys.server.domain.objectversion.ActionType)
	 */
	@Override
	public void saveExistingObjectForOML(final MetadataDef objDef,
			final StructItemInfo structType, final ModifiedObjectItem item,
			final ModificationType modType, final ActionType actionType) {
		// Overlay group -1 keeps the overlay group read from the object.
		saveExistingObjectForOML(objDef, structType, item, modType, actionType,
				-1);
	}

	/**
	 * Captures the definition as it is before the change. A supplied definition is cloned; without
	 * one, the stored definition is loaded by struct type and name. Nothing is queued unless both
	 * an item and a snapshot exist, for example when a name-only call refers to an object that is
	 * not stored.
	 */
	@Override
	public void saveExistingObjectForOML(MetadataDef objDef,
			StructItemInfo structType, ModifiedObjectItem item,
			ModificationType modType, ActionType actionType, int overlayGroup) {
		try {
			MetadataDef objToSave = null;
			ModifiedObjectItem itemToSave = item;

			if (objDef != null) {
				objToSave = (MetadataDef) objDef.clone();
			} else if ((objDef == null) && (structType != null)) {
				objToSave = getExistingMetaDataObject(structType);
			}

			// An item can only be created from a supplied definition; a struct type with no
			// definition and no item queues nothing.
			if ((itemToSave == null) && (objDef != null)) {
				if (structType == null) {
					structType = generateStructInfo(objDef, objDef.getName());
				}
				itemToSave = new ModifiedObjectItem(structType, modType,
						actionType);
			}

			// The diary comes from the supplied definition when there is one, and from the loaded
			// copy otherwise.
			if ((itemToSave != null) && (objToSave != null)) {
				// want the diary of the original def, not the one from the
				// database,
				// since it is probably already saved in the database,
				// containing the
				// diary entry that we now want to save in OML
				if (objDef != null) {
					updateModifiedObjectItemProperties(itemToSave, objDef);
				} else {
					updateModifiedObjectItemProperties(itemToSave, objToSave);
				}
				itemToSave.setObject(objToSave);
				// Set after updateModifiedObjectItemProperties, so an explicit overlay group above
				// 0 wins over the object's own.
				if (overlayGroup > 0) {
					itemToSave.setOverlayGroupId(overlayGroup);
				}
				addItemToModificatioList(itemToSave);
			}
		} catch (CloneNotSupportedException e) {
			// The definition's name is logged and the change is simply not queued.
			logger.error(new StringBuilder(
					"Unable to clone existing object for Object Modification Log. ")
					.append(objDef.getName()).toString());
		}
	}

	/**
	 * Apart from setFormRepository, the repository setters are plain assignments.
	 */
	@Override
	public void setActiveLinkRepository(
			ActiveLinkRepository activeLinkRepository) {
		this.activeLinkRepository = activeLinkRepository;
	}

	@Override
	public void setFilterRepository(FilterRepository filterRepository) {
		this.filterRepository = filterRepository;
	}

	@Override
	public void setEscalationRepository(
			EscalationRepository escalationRepository) {
		this.escalationRepository = escalationRepository;
	}

	@Override
	public void setMenuRepository(MenuRepository menuRepository) {
		this.menuRepository = menuRepository;
	}

	@Override
	public void setImageRepository(ImageRepository imageRepository) {
		this.imageRepository = imageRepository;
	}

	@Override
	public void setAssociationRepository(
			AssociationRepository associationRepository) {
		this.associationRepository = associationRepository;
	}

	@Override
	public void setLocalizableStringRepository(
			LocalizableStringRepository localizableStringRepository) {
		this.localizableStringRepository = localizableStringRepository;
	}

	@Override
	public void setContainerRepository(ContainerRepository containerRepository) {
		this.containerRepository = containerRepository;
	}

	/**
	 * Loads the stored definition from the repository matching the item's type, after resolving
	 * the name through ImportHandlerImpl. Each branch notes an error code; a failure ExceptionUtil
	 * deems ignorable for that code is silent, any other is logged, and both return null. Types
	 * without a branch return null.
	 */
	private MetadataDef getExistingMetaDataObject(StructItemInfo item) {
		MetadataDef existing = null;
		int errorCode = 0;

		if (item == null) {
			return null;
		}

		String resolvedName = ImportHandlerImpl.resolveObjectName(item
				.getName());

		try {
			if (MetadataType.ACTIVE_LINK.getValue() == item.getType()) {
				errorCode = 346;
				existing = getActiveLinkRepository().get(resolvedName);
			} else if (MetadataType.FILTER.getValue() == item.getType()) {
				errorCode = 323;
				existing = getFilterRepository().get(resolvedName);
			} else if (MetadataType.ESCALATION.getValue() == item.getType()) {
				errorCode = 366;
				existing = getEscalationRepository().get(resolvedName);
			} else if (MetadataType.FORM.getValue() == item.getType()) {
				// Forms use the repository call that also includes display properties.
				errorCode = 303;
				existing = getFormRepository().getFormWithDisplayProperties(
						resolvedName);
			} else if (MetadataType.MENU.getValue() == item.getType()) {
				errorCode = 320;
				existing = getMenuRepository().get(resolvedName);
			} else if (MetadataType.IMAGE.getValue() == item.getType()) {
				errorCode = 882;
				existing = getImageRepository().get(resolvedName);
			} else if (MetadataType.ASSOCIATION.getValue() == item.getType()) {
				errorCode = 493;
				existing = getAssociationRepository().get(resolvedName);
			} else if (isContainer(item)) {
				errorCode = 8804;
				existing = getContainerRepository().get(resolvedName);
			} else if (MetadataType.LOCALIZABLE_STRING.getValue() == item
					.getType()) {
				errorCode = 1740;
				existing = getLocalizableStringRepository()
						.get(resolvedName);
			}
		} catch (ARException e) {
			if (!ExceptionUtil.isExceptionIgnorable(e, errorCode)) {
				logger.error(String.format("%s, name=%s", e.toString(),
						resolvedName));
			}
		}

		return existing;
	}

	/**
	 * Three MetadataType values count as containers: active link guides, filter guides and packing
	 * lists.
	 */
	private boolean isContainer(StructItemInfo item) {
		if ((MetadataType.ACTIVE_LINK_GUIDE.getValue() == item.getType())
				|| (MetadataType.FILTER_GUIDE.getValue() == item.getType())
				|| (MetadataType.PACKING_LIST.getValue() == item.getType())) {
			return true;
		}

		return false;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * com.zaldetra.arsys.server.domain.objectversion.ObjectVersionService#isLoggingEnabled
	 * (com.zaldetra.arsys.domain.context.CallContext)
	 */
	@Override
	public boolean isLoggingEnabled(CallContext context) {
		// The flag alone decides when a real, ordinary context is given; with a null context or a
		// bundle deployment or undeployment call, logging also needs an operating mode other than
		// 1. Example: flag on and mode 1 give false for a null context and true for an ordinary
		// one.
		boolean isLoggingEnabled = loggingEnabled;

		if (context == null || context.isBundleDeploymentCall()
				|| context.isBundleUndeploymentCall()) {
			isLoggingEnabled = loggingEnabled && operatingMode != 1;
		}

		return isLoggingEnabled;
	}

	/**
	 * Returns the mode used by both enablement checks.
	 */
	public int getOperatingMode() {
		return operatingMode;
	}

	/**
	 * Sets the mode directly, without registering or removing data reservation listeners as a
	 * change arriving through update does.
	 */
	public void setOperatingMode(int operatingMode) {
		this.operatingMode = operatingMode;
	}

}
