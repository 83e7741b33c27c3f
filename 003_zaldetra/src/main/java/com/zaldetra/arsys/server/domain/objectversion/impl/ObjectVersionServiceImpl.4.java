package com.zaldetra.arsys.server.domain.objectversion.impl;
import com.zaldetra.arsys.domain.association.Association;
import com.zaldetra.arsys.domain.constants.PredefinedClientType;
import com.zaldetra.arsys.domain.constants.StructItemInfo;
import com.zaldetra.arsys.domain.container.Container;
import com.zaldetra.arsys.domain.context.CallContext;
import com.zaldetra.arsys.domain.document.Document;
import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.domain.etc.StatusInfo;
import com.zaldetra.arsys.domain.event.Event;
import com.zaldetra.arsys.domain.eventstatistics.EventStatistics;
import com.zaldetra.arsys.domain.form.Form;
import com.zaldetra.arsys.domain.image.ImageObject;
import com.zaldetra.arsys.domain.localizablestring.LocalizableString;
import com.zaldetra.arsys.domain.menu.Menu;
import com.zaldetra.arsys.domain.metadata.MetadataDef;
import com.zaldetra.arsys.domain.metadata.MetadataType;
import com.zaldetra.arsys.domain.view.View;
import com.zaldetra.arsys.domain.webapi.WebApi;
import com.zaldetra.arsys.domain.workflow.ActiveLink;
import com.zaldetra.arsys.domain.workflow.Escalation;
import com.zaldetra.arsys.domain.workflow.Filter;
import com.zaldetra.arsys.server.domain.configuration.Configurator;
import com.zaldetra.arsys.server.domain.ebo.objectversion.Label;
import com.zaldetra.arsys.server.domain.ebo.objectversion.LabelService;
import com.zaldetra.arsys.server.domain.ebo.objectversion.ObjectReservationService;
import com.zaldetra.arsys.server.domain.ebo.objectversion.impl.LabelImpl;
import com.zaldetra.arsys.server.domain.imports.def.impl.ImportHandlerImpl;
import com.zaldetra.arsys.server.domain.objectversion.ActionType;
import com.zaldetra.arsys.server.domain.objectversion.ModificationType;
import com.zaldetra.arsys.server.domain.objectversion.ModifiedObjectItem;
import com.zaldetra.arsys.server.domain.objectversion.ObjectReservedItem;
import com.zaldetra.arsys.server.domain.objectversion.ObjectVersionService;
import com.zaldetra.arsys.server.domain.objectversion.ObjectVersionSubType;
import com.zaldetra.arsys.server.domain.objectversion.ObjectVersionType;
import com.zaldetra.arsys.server.domain.repository.ActiveLinkRepository;
import com.zaldetra.arsys.server.domain.repository.AssociationRepository;
import com.zaldetra.arsys.server.domain.repository.ContainerRepository;
import com.zaldetra.arsys.server.domain.repository.EscalationRepository;
import com.zaldetra.arsys.server.domain.repository.FilterRepository;
import com.zaldetra.arsys.server.domain.repository.ImageRepository;
import com.zaldetra.arsys.server.domain.repository.LocalizableStringRepository;
import com.zaldetra.arsys.server.domain.repository.MenuRepository;
import com.zaldetra.arsys.server.domain.service.impl.AccessControlServiceImpl;
import com.zaldetra.arsys.server.domain.util.Uuid32Generator;
import com.zaldetra.arsys.server.exception.ExceptionUtil;
import com.zaldetra.arsys.server.internal.InternalUsers;
import com.zaldetra.arsys.server.thread.ThreadLocalStorage;
import java.util.SortedSet;
import org.slf4j.Logger;

public class ObjectVersionServiceImpl implements ObjectVersionService {

	private static Logger logger;

	private LocalizableStringRepository localizableStringRepository;

	private ActiveLinkRepository activeLinkRepository;
	private FilterRepository filterRepository;
	private EscalationRepository escalationRepository;
	private MenuRepository menuRepository;
	private ImageRepository imageRepository;
	private AssociationRepository associationRepository;

	private ContainerRepository containerRepository;

	private final LabelService labelService;

	private final ObjectReservationService objectReservationService;

	private boolean loggingEnabled;

	private int operatingMode;


	private boolean objectReservationsEnabled;

	private final Configurator configurator;

	/**
	 * Resolves a label name to its id and creates the label when it does not exist yet. A null or
	 * empty name returns null without touching the label service.
	 */
	private String getLabelId(final CallContext context, final String omlLabel)
			throws ARException {
		String labelId = null;

		// Attempt to resolve Label name to id
		if ((omlLabel != null) && (omlLabel.length() > 0)) {
			try {
				labelId = labelService.retrieveLabelId(omlLabel);
			} catch (ARException ex) {
				// ignore if the Label does not exist, this is expected
				SortedSet<StatusInfo> status = ex.getLastStatus();
				// An exception with no status at all is swallowed here too, so it is also treated
				// as a missing label and leads to a create.
				if ((status != null) && (status.size() > 0)
						&& (status.first().getMessageNum() != 302)) {
					// issue was not caused by a missing Label but some other
					// issue; i.e. show stopper
					throw ex;
				}
			}

			// Create the label if it does not already exist in the system
			if (labelId == null) {
				Label entry = new LabelImpl();
				entry.setSubmitter(context.getUser());
				entry.setLabel(omlLabel);
				new Uuid32Generator(configurator);
				entry.setLabelID(Uuid32Generator.generate32ByteGuiD(null));

				labelService.create(entry);
				// The id is read back by name after create rather than taken from the entry, so
				// the caller gets the id as the label service stores it.
				labelId = labelService.retrieveLabelId(omlLabel);
			}
		}
		return labelId;
	}

	/**
	 * Copies the new name, diary comments, overlay group and subtype from a known object type onto
	 * the log item. An unlisted type still overwrites the item, with a null name, null comments
	 * and 0 for overlay group and subtype.
	 */
	private void updateModifiedObjectItemProperties(ModifiedObjectItem item,
			final Object object) {
		if ((item == null) || (object == null)) {
			return;
		}

		String newName = null;
		String comments = null;
		int overlayGroupId = 0;
		// Only forms supply a subtype; every other type leaves it at 0.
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
	 * Like updateModifiedObjectItemProperties, but for a smaller set of types and without diary or
	 * subtype. The overlay group is an Integer so that an unlisted type leaves the item's existing
	 * overlay group untouched. The name is still overwritten, with null for an unlisted type.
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
	 * Direct check on the object itself, made only when reservations are enabled for the current
	 * call.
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
	 * Checks the reservation of an object touched as a side effect of another change, always as
	 * ActionType.INDIRECT. A given objName takes precedence over mapping the object, with or
	 * without an object. When both are null the struct item stays null.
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
	 * Falls back to an internal version-control admin context when the thread has no call context,
	 * so ripple checks also work outside a client call.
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
		// A missing context counts as neither a D2P client nor the installer account. Reservations
		// then depend only on the config flag and the operating mode.
		CallContext context = ThreadLocalStorage.getCallContext();

		boolean isD2PClient = (context != null && context.getClientType() != null) ? context
				.getClientType().equals(PredefinedClientType.D2P) : false;

		boolean isInstallerAccountUser = (context != null && context.getUser() != null) ? context
				.getUser().equals("Action Request Installer Account") : false;

		// All four conditions must hold: the feature is on, operating mode is 0, the client is not
		// D2P and the user is not the installer account.
		if (objectReservationsEnabled && operatingMode == 0 && !isD2PClient
				&& !isInstallerAccountUser) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Does nothing when reservations are kept in an external repository. Only containers carry a
	 * subtype; every other object is released with NONE.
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
		// -1 means the item keeps the overlay group taken from the object, because only a positive
		// value overrides it.
		saveExistingObjectForOML(objDef, structType, item, modType, actionType,
				-1);
	}

	/**
	 * Queues an object for the modification log. With objDef given, a clone of it is stored.
	 * Without it, the current definition is loaded through structType, and a null item then cannot
	 * be built, so nothing is queued. Nothing is logged unless both an item and an object are
	 * available.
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

			if ((itemToSave == null) && (objDef != null)) {
				if (structType == null) {
					// The struct info is derived from the definition when the caller passed none,
					// so a new item can still be built.
					structType = generateStructInfo(objDef, objDef.getName());
				}
				itemToSave = new ModifiedObjectItem(structType, modType,
						actionType);
			}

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
				// Only a positive overlay group replaces the one copied from the object.
				if (overlayGroup > 0) {
					itemToSave.setOverlayGroupId(overlayGroup);
				}
				addItemToModificatioList(itemToSave);
			}
		} catch (CloneNotSupportedException e) {
			// Only clone() throws this, and it is only called when objDef is non-null, so
			// getName() here has an object to read.
			logger.error(new StringBuilder(
					"Unable to clone existing object for Object Modification Log. ")
					.append(objDef.getName()).toString());
		}
	}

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
	 * Loads the stored definition for a struct item by its resolved name. Returns null for a null
	 * item, for a type not listed here, and when the lookup fails.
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
			// errorCode is set before each lookup so the catch block knows which code counts as
			// ignorable for that object type.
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
			// Lookup errors never propagate; only codes not marked ignorable for this type are
			// logged, and null is returned.
			if (!ExceptionUtil.isExceptionIgnorable(e, errorCode)) {
				logger.error(String.format("%s, name=%s", e.toString(),
						resolvedName));
			}
		}

		return existing;
	}

	/**
	 * The three guide and packing-list types are all stored as containers and share one
	 * repository.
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
		// The config flag applies as is to ordinary client calls. With no context, or during
		// bundle deployment or undeployment, logging is also off when operating mode is 1.
		boolean isLoggingEnabled = loggingEnabled;

		if (context == null || context.isBundleDeploymentCall()
				|| context.isBundleUndeploymentCall()) {
			isLoggingEnabled = loggingEnabled && operatingMode != 1;
		}

		return isLoggingEnabled;
	}

	public int getOperatingMode() {
		return operatingMode;
	}

	public void setOperatingMode(int operatingMode) {
		this.operatingMode = operatingMode;
	}

}
