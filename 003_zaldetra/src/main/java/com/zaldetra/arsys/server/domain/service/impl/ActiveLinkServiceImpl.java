/*
 * Creates, updates, deletes and reads active link definitions. Each write first runs authorization
 * preprocessing, then validation and the repository call, with the optional metadata listener
 * called before and after. Updates to an object with overlay property 2 first rewrite the set
 * criteria by granular overlay type, and collect the attributes that must be copied back from the
 * parent definition. Deletes and locator-based reads switch the call context's overlay group for
 * the duration of the call and restore it in finally blocks. A definition buffer can also be
 * parsed, and each parsed active link is paired with its base and overlay group 1 copies read from
 * the repository.
 */
package com.zaldetra.arsys.server.domain.service.impl;

import static com.zaldetra.arsys.domain.criteria.ActiveLinkSetCriteria.ParameterIndex.GROUP_LIST;
import static com.zaldetra.arsys.domain.criteria.ActiveLinkSetCriteria.ParameterIndex.PROPERTY_LIST;
import static com.zaldetra.arsys.domain.criteria.ActiveLinkSetCriteria.ParameterIndex.WORKFLOW_CONNECT;

import com.zaldetra.arsys.common.utils.logger.PlatformLogFactory;
import com.zaldetra.arsys.domain.constants.DeleteOptions;
import com.zaldetra.arsys.domain.context.CallContext;
import com.zaldetra.arsys.domain.criteria.ActiveLinkCriteriaHandler;
import com.zaldetra.arsys.domain.criteria.ActiveLinkGetCriteria;
import com.zaldetra.arsys.domain.criteria.ActiveLinkGetMultiCriteria;
import com.zaldetra.arsys.domain.criteria.ActiveLinkSetCriteria;
import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.domain.etc.StatusInfo;
import com.zaldetra.arsys.domain.locators.MetadataDefLocator;
import com.zaldetra.arsys.domain.metadata.GranularOverlayType;
import com.zaldetra.arsys.domain.properties.ObjectPropertyMap;
import com.zaldetra.arsys.domain.properties.ObjectPropertyName;
import com.zaldetra.arsys.domain.value.Value;
import com.zaldetra.arsys.domain.value.impl.DiaryListValueImpl;
import com.zaldetra.arsys.domain.workflow.ActiveLink;
import com.zaldetra.arsys.domain.workflow.SupportFile;
import com.zaldetra.arsys.domain.workflow.impl.ActiveLinkImpl;
import com.zaldetra.arsys.server.accesscontrol.ActiveLinkAuthorizationProcessorHelper;
import com.zaldetra.arsys.server.domain.ebo.group.GroupService;
import com.zaldetra.arsys.server.domain.imports.def.ImportContext;
import com.zaldetra.arsys.server.domain.imports.def.Parser;
import com.zaldetra.arsys.server.domain.imports.def.impl.ParserFactory;
import com.zaldetra.arsys.server.domain.repository.ActiveLinkRepository;
import com.zaldetra.arsys.server.domain.service.AccessControlService;
import com.zaldetra.arsys.server.domain.service.ActiveLinkService;
import com.zaldetra.arsys.server.domain.service.SupportFileService;
import com.zaldetra.arsys.server.domain.service.listener.MetadataServiceListener;
import com.zaldetra.arsys.server.domain.validation.handler.MetadataValidationHandler;
import com.zaldetra.arsys.server.internal.annotation.AccessControlledMethod;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.slf4j.Logger;

public class ActiveLinkServiceImpl implements ActiveLinkService {
	private static final Logger LOGGER = PlatformLogFactory.getLogger(ActiveLinkServiceImpl.class);

	private final ActiveLinkRepository activeLinkRepository;
	private final ActiveLinkAuthorizationProcessorHelper authorizationHelper;
	private final ActiveLinkCriteriaHandler criteriaHandler;
	private final MetadataValidationHandler validationHandler;
	/**
	 * May be null; every listener hook below is guarded, so the service runs without a listener.
	 */
	private final MetadataServiceListener metadataServiceListener;
	/**
	 * Not final and not set by the constructor; it must be supplied through setGroupService before
	 * getActiveLink or getActiveLinks run, because both call it unconditionally.
	 */
	private GroupService groupService;
	private final SupportFileService supportFileService;

	public ActiveLinkServiceImpl(
			final ActiveLinkRepository activeLinkRepository,
			final ActiveLinkAuthorizationProcessorHelper authorizationHelper,
			ActiveLinkCriteriaHandler criteriaHandler,
			MetadataValidationHandler validationHandler,
			final MetadataServiceListener metadataServiceListener,
			final SupportFileService supportfileService
			) {

		this.activeLinkRepository = activeLinkRepository;
		this.authorizationHelper = authorizationHelper;
		this.criteriaHandler = criteriaHandler;
		this.validationHandler = validationHandler;
		this.metadataServiceListener = metadataServiceListener;
		this.supportFileService = supportfileService;
	}

	@Override
	public void createActiveLink(CallContext context, ActiveLink activeLink) throws ARException {
		// Authorization runs first, so an unauthorized caller fails before the listener or the
		// validator sees the object.
		authorizationHelper.createActiveLinkPreprocess(context, activeLink);

		// -- METADATA LISTENER BEFORE CREATE --
		if (metadataServiceListener != null)
			metadataServiceListener.beforeCreate(context, activeLink);
		// -- METADATA LISTENER --

		// modification time and last changed by are set after calling beforeCreate method of
		// metadataServiceListener
		Date currentTime = new Date();
		// The same user and timestamp feed both the object's stamp and the diary expansion, so the
		// new diary entry matches the object's last-change data.
		String changedBy = context.getUser();
		activeLink.setLastUpdateTime(currentTime);
		activeLink.setLastChangedBy(changedBy);
		if (null != activeLink.getDiary()) {
			((DiaryListValueImpl) activeLink.getDiary()).expandDiaryListValue(changedBy, currentTime);
		}

		// Validation sees the stamped object; if it throws, nothing reaches the repository or the
		// support file service.
		validationHandler.validateCreateActiveLink(context, activeLink);

		// Create the object in repository
		activeLinkRepository.create(activeLink);

        // Support files are created only after the active link row exists; a null or empty list
        // skips this step.
        List<SupportFile> supportFileList=activeLink.getSupportFiles();
        if(supportFileList!=null && supportFileList.size()!=0) {
            for (SupportFile supportFile : supportFileList) {
                supportFileService.createSupportFile(context, supportFile);
            }
        }

		// -- METADATA LISTENER AFTER CREATE --
		if (metadataServiceListener != null)
			metadataServiceListener.afterCreate(context, activeLink);
		// -- METADATA LISTENER --
	}

	@Override
	public void setActiveLink(CallContext context, ActiveLink newActiveLink, ActiveLinkSetCriteria criteria)
			throws ARException {
		// Starts empty and is filled only by modifyCriteria; if it stays empty, no parent copy
		// takes place below.
		ActiveLinkSetCriteria copyFromParentCriteria = new ActiveLinkSetCriteria();

		authorizationHelper.setActiveLinkPreprocess(context, newActiveLink);
		// This repository copy is used three times: as the overlay source, as the baseline for the
		// change test, and as the source of the modifiable copy.
		ActiveLink activeLinkFromRepository = activeLinkRepository.get(newActiveLink.getName());

		// overlay property 2: the object is overlaid
		if (activeLinkFromRepository.isOverlayPropertySet(2)) {
			// modifyCriteria mutates both the criteria and newActiveLink in place, so it must run
			// before validation and before the equality test that reads them.
			modifyCriteria(context, newActiveLink, activeLinkFromRepository, criteria, copyFromParentCriteria);
		}

		validationHandler.validateSetActiveLink(context, newActiveLink, criteria);

		// Update the active link if it differs from the repository copy or attributes must be copied from the parent.
		// The metadata listener is not called on the update path when nothing has changed.
		boolean updateActiveLink = !activeLinkFromRepository.equals(newActiveLink, criteria);

		// -- METADATA LISTENER BEFORE SET --
		if (metadataServiceListener != null) {
			// Called on every set, even when nothing changed, and it receives the repository copy
			// rather than the incoming object.
			metadataServiceListener.beforeSet(context, activeLinkFromRepository, criteria);
		}
		// -- METADATA LISTENER --

		if (updateActiveLink || !copyFromParentCriteria.isEmpty()) {

			// Changes are written to this modifiable copy rather than to the repository instance
			// read above, and that copy is what gets persisted.
			ActiveLink modifiableActiveLink = activeLinkRepository.getModifiableCopyFromObject(activeLinkFromRepository);

			Date currentTime = new Date();
			String changedBy = context.getUser();
			// The incoming diary is expanded before applySetCriteria, so the expanded entries are
			// the ones copied onto the modifiable object.
			if (null != newActiveLink.getDiary()) {
				((DiaryListValueImpl) newActiveLink.getDiary()).expandDiaryListValue(changedBy, currentTime);
			}

			if (updateActiveLink) {
				// Copies only the attributes selected by criteria from the incoming object to the
				// modifiable one; it is skipped when only a parent copy is needed.
				criteriaHandler.applySetCriteria(context, newActiveLink, modifiableActiveLink, criteria);
			}

			// If object has overlaid property, copy all attributes with INHERITED overlay type from parent.
			if (!copyFromParentCriteria.isEmpty()) {
				// copyAttributesFromParent reloads the parent from the repository
				copyAttributesFromParent(context, modifiableActiveLink, copyFromParentCriteria);
			}

			// Outside an import, the last update time and the last changer are stamped directly.
			// During an import, MetadataServiceHelper instead builds the changeable-attribute
			// holder from the current time, the user and the object's owner.
			if (!context.isImport()) {
				modifiableActiveLink.setLastUpdateTime(currentTime);
			}

			if (!context.isImport()) {
				modifiableActiveLink.setLastChangedBy(changedBy);
			}

			if (context.isImport()) {
				MetadataServiceHelper.createAndSetChangeableAttributeHolder(modifiableActiveLink, currentTime, changedBy, modifiableActiveLink.getOwner());
			}


			activeLinkRepository.update(modifiableActiveLink);

			// -- METADATA LISTENER AFTER SET --
			if (metadataServiceListener != null) {
				metadataServiceListener.afterSet(context, modifiableActiveLink, criteria);
			}
			// -- METADATA LISTENER --
		}

        // Support files are updated even when the active link itself was unchanged and was not
        // written.
        List<SupportFile> supportFileList=newActiveLink.getSupportFiles();
        if(supportFileList!=null && supportFileList.size()!=0) {
            for (SupportFile supportFile : supportFileList) {
                supportFileService.setSupportFile(context, supportFile);
            }
        }
	}

	/**
	 * Modify the setCriteria based on granular overlay
	 */
	private void modifyCriteria(CallContext context, ActiveLink newActiveLink, ActiveLink existingActiveLink, ActiveLinkSetCriteria criteria, ActiveLinkSetCriteria copyFromParentCriteria)
			throws ARException {
		// When the caller is not setting properties, the stored properties are kept, and each
		// attribute group whose stored overlay type is INHERITED is dropped from the criteria. For
		// example, if the form list is INHERITED, WORKFLOW_CONNECT becomes false, so the incoming
		// form list is not applied.
		if (!criteria.shouldSetPropertyList()) {
			newActiveLink.setProperties(existingActiveLink.getProperties());

			if (existingActiveLink.getFormListGranularOverlayType() == GranularOverlayType.INHERITED) {
				criteria.setParameter(WORKFLOW_CONNECT, false);
			}

			if (existingActiveLink.getPermissionGranularOverlayType() == GranularOverlayType.INHERITED) {
				criteria.setParameter(GROUP_LIST, false);
			}

			if (existingActiveLink.getOtherGranularOverlayType() == GranularOverlayType.INHERITED) {
				ActiveLinkSetCriteria.unsetOtherAttributes(criteria);
			}

		} else {
			// Inherit mask
			if (newActiveLink.getProperties().get(ObjectPropertyName.OVERLAY_INHERIT_MASK) == null) {
				// Overlay masks missing from the incoming properties are taken from the stored
				// object, so a property update does not lose them; the extend mask below is
				// handled the same way.
				newActiveLink.getProperties().put(ObjectPropertyName.OVERLAY_INHERIT_MASK, existingActiveLink.getProperties().get(ObjectPropertyName.OVERLAY_INHERIT_MASK));
			}

			//extend mask
			if (newActiveLink.getProperties().get(ObjectPropertyName.OVERLAY_EXTEND_MASK) == null) {
				newActiveLink.getProperties().put(ObjectPropertyName.OVERLAY_EXTEND_MASK, existingActiveLink.getProperties().get(ObjectPropertyName.OVERLAY_EXTEND_MASK));
			}

			// Keeps overlay property 2 on the incoming object, so the update does not drop the
			// overlaid marker.
			if (!newActiveLink.isOverlayPropertySet(2)) {
				newActiveLink.setOverlayProperty(2);
			}

			// Object lists
			GranularOverlayType existingFormOverlayType = existingActiveLink.getFormListGranularOverlayType();
			GranularOverlayType newFormOverlayType = newActiveLink.getFormListGranularOverlayType();

			// Form list transitions. A move to INHERITED clears the list and forces
			// WORKFLOW_CONNECT so the empty value is applied. A move to OVERWRITTEN without a
			// caller-supplied list marks the list for copying from the parent. A move to EXTENDED
			// without a caller-supplied list applies an empty list. If the type stays INHERITED,
			// the form list is never set.
			if (existingFormOverlayType != newFormOverlayType) {
				if (newFormOverlayType == GranularOverlayType.INHERITED) {
					newActiveLink.setFormList(null);
					criteria.setParameter(WORKFLOW_CONNECT, true);
				} else if (newFormOverlayType == GranularOverlayType.OVERWRITTEN) {
					if (!criteria.shouldSetWorkflowConnect()) {
						copyFromParentCriteria.setParameter(WORKFLOW_CONNECT, true);
					}
				} else if (newFormOverlayType == GranularOverlayType.EXTENDED) {
					if (!criteria.shouldSetWorkflowConnect()) {
						newActiveLink.setFormList(new ArrayList<>());
						criteria.setParameter(WORKFLOW_CONNECT, true);
					}
				}
			} else {
				if (newFormOverlayType == GranularOverlayType.INHERITED) {
					criteria.setParameter(WORKFLOW_CONNECT, false);
				}
			}

			GranularOverlayType existingPermissionOvelayType = existingActiveLink.getPermissionGranularOverlayType();
			GranularOverlayType newPermissionOvelayType = newActiveLink.getPermissionGranularOverlayType();
			// Same transition table as the form list, except that EXTENDED clears the permissions
			// to null rather than to an empty list.
			if (existingPermissionOvelayType != newPermissionOvelayType) {
				if (newPermissionOvelayType == GranularOverlayType.INHERITED) {
					newActiveLink.setPermissions(null);
					criteria.setParameter(GROUP_LIST, true);
				} else if (newPermissionOvelayType == GranularOverlayType.OVERWRITTEN) {
					if (!criteria.shouldSetGroupList()) {
						copyFromParentCriteria.setParameter(GROUP_LIST, true);
					}
				} else if (newPermissionOvelayType == GranularOverlayType.EXTENDED) {
					if (!criteria.shouldSetGroupList()) {
						newActiveLink.setPermissions(null);
						criteria.setParameter(GROUP_LIST, true);
					}
				}
			} else {
				if (newPermissionOvelayType == GranularOverlayType.INHERITED) {
					criteria.setParameter(GROUP_LIST, false);
				}
			}

			GranularOverlayType existingOtherOverlayType = existingActiveLink.getOtherGranularOverlayType();
			GranularOverlayType newOtherOverlayType = newActiveLink.getOtherGranularOverlayType();

			// For other attributes, only the INHERITED target acts: non-overlay properties are
			// stripped, the property list is marked for parent copy, and the other attributes are
			// removed from the criteria. Switching into INHERITED also calls setOtherAttributes on
			// the parent-copy criteria, which staying INHERITED does not do.
			if (existingOtherOverlayType != newOtherOverlayType) {
				if (newOtherOverlayType == GranularOverlayType.INHERITED) {
					newActiveLink.getProperties().removeNonOverlayProperties();
					copyFromParentCriteria.setParameter(PROPERTY_LIST, true);
					ActiveLinkSetCriteria.setOtherAttributes(copyFromParentCriteria);
					ActiveLinkSetCriteria.unsetOtherAttributes(criteria);
				}
			} else {
				if (newOtherOverlayType == GranularOverlayType.INHERITED) {
					newActiveLink.getProperties().removeNonOverlayProperties();
					copyFromParentCriteria.setParameter(PROPERTY_LIST, true);
					ActiveLinkSetCriteria.unsetOtherAttributes(criteria);
				}
			}
		}
	}

	/**
	 * Runs after applySetCriteria, so any attribute selected in copyFromParentCriteria is
	 * overwritten with the parent's value.
	 */
	private void copyAttributesFromParent(CallContext context, ActiveLink modifiableActiveLink, ActiveLinkSetCriteria copyFromParentCriteria)
			throws ARException {
		// The parent is reached through the ActiveLinkImpl cast; if there is no parent, nothing is
		// copied and the incoming values stand.
		ActiveLink parentActiveLink = (ActiveLink) ((ActiveLinkImpl) modifiableActiveLink).getParentDef();
		if (null != parentActiveLink) {
			// The parent is reloaded from the repository by its id and overlay group id, so its
			// attributes are current and not the cached definition reference.
			parentActiveLink = activeLinkRepository.getModifiableCopy(parentActiveLink.getId(), parentActiveLink.getOverlayGroupId());

			// When the change diary is selected for copy, the child's diary is cleared before
			// applySetCriteria applies the parent's.
			if (copyFromParentCriteria.shouldSetChangeDiary()) {
				modifiableActiveLink.setDiary(null);
			}
			criteriaHandler.applySetCriteria(context, parentActiveLink, modifiableActiveLink, copyFromParentCriteria);
		}
	}

	@Override
	public void deleteActiveLink(CallContext context, String name, DeleteOptions deleteOptions) throws ARException {
		authorizationHelper.deleteActiveLinkPreprocess(context, name);

		// Authorization and validation both take only the name, so they run before the object is
		// loaded.
		validationHandler.validateDeleteActiveLink(context, name, deleteOptions);

		// The object is loaded before deletion so that both listener hooks receive it after the
		// repository row is gone.
		ActiveLink activeLink = activeLinkRepository.getModifiableCopy(name);

		// -- METADATA LISTENER BEFORE DELETE --
		if (metadataServiceListener != null)
			metadataServiceListener.beforeDelete(context, activeLink);
		// -- METADATA LISTENER --

		// If overlay property 1 is set then delete for all overlay groups
		if (activeLink.isOverlayPropertySet(1)) {
			// With overlay property 1, the delete recurses once for each overlay group after index
			// 0, switching the context group for each call. The finally block restores the
			// caller's group even if a recursive delete throws.
			int origUserOverlayGroup = context.getOverlayGroup();

			int[] overlayGroups = activeLinkRepository.getObjectOverlayGroups(activeLink.getId());

			try {
				// Delete in the remaining overlay groups, starting from index 1
				for (int i = 1; i < overlayGroups.length; ++i) {
					context.setOverlayGroup(overlayGroups[i]);
					deleteActiveLink(context, name, deleteOptions);
				}
			} finally {
				context.setOverlayGroup(origUserOverlayGroup);
			}
		}

		// Each support file attached to the name is deleted by its object name, field id, file
		// type and file id before the active link row is removed.
		List<SupportFile> supportFiles = supportFileService.getSupportFiles(context, name);
		for (SupportFile sf : supportFiles) {
			supportFileService.deleteSupportFile(context, sf.getObjectName(), sf.getFieldID(), sf.getFileType().intValue(), sf.getFileID());
		}

		activeLinkRepository.delete(name);

		// -- METADATA LISTENER AFTER DELETE --
		if (metadataServiceListener != null)
			metadataServiceListener.afterDelete(context, activeLink);
		// -- METADATA LISTENER --
	}

	@Override
	public void deleteAll(CallContext context, int overlayGroup) throws ARException {
		// A failure on one locator is logged and skipped, so the remaining objects in the overlay
		// group are still deleted.
		Collection<MetadataDefLocator> locators = activeLinkRepository.getAll(overlayGroup);

		for (MetadataDefLocator locator : locators) {
			try {
				// Option 0 is passed for every object as the delete option.
				int option = 0;
				deleteActiveLink(context, locator.getMetadataDefName(), new DeleteOptions(option));
			} catch (ARException ex) {
				String message = String.format("Cannot delete object %s for overlay group %s", locator.getMetadataDefName(), locator.getOverlayGroup());
				LOGGER.warn(message, ex);
			}
		}
	}

	@Override
	public ActiveLink getActiveLink(CallContext context, String name, ActiveLinkGetCriteria criteria) throws ARException {
		// Order: authorize the name, validate, load a modifiable copy, run post-authorization on
		// the loaded object, trim it by criteria, then compute the full permissions from
		// descendant groups.
		authorizationHelper.getActiveLinkPreprocess(context, name);

		validationHandler.validateGetActiveLink(context, name, criteria);

		ActiveLink activeLinkFromRepository = activeLinkRepository.getModifiableCopy(name);

		authorizationHelper.getActiveLinkPostprocess(context, activeLinkFromRepository);

		criteriaHandler.applyGetCriteria(context, activeLinkFromRepository, criteria);

		// Calculate the full permissions of grouplist/owner list
		groupService.getAllDescendantGroupIds(activeLinkFromRepository.getFullPermissions(), activeLinkFromRepository);

		return activeLinkFromRepository;
	}

	@Override
	public ActiveLink getActiveLink(CallContext context, MetadataDefLocator locator, ActiveLinkGetCriteria criteria) throws ARException {
		// Validates the locator, then reads by name under the locator's overlay group and restores
		// the caller's group even when the read throws.
		validationHandler.validateGetActiveLink(context, locator, criteria);

		// Setting overlay group to proper value
		int originalOverlayGroupId = context.getOverlayGroup();
		ActiveLink activeLink = null;
		try {
			context.setOverlayGroup(locator.getOverlayGroup());
			activeLink = getActiveLink(context, locator.getMetadataDefName(), criteria);
		} finally {
			context.setOverlayGroup(originalOverlayGroupId);
		}
		return activeLink;
	}

	@Override
	public List<String> getActiveLinkNames(CallContext context, String formName, long changedSince, ObjectPropertyMap propsToSearch)
			throws ARException {
		validationHandler.validateGetActiveLinkNames(context, formName, changedSince, propsToSearch);

		// The list returned is the same list instance passed to authorization postprocessing.
		List<String> activeLinkNames = activeLinkRepository.getObjectNames(changedSince, propsToSearch, formName);

		authorizationHelper.getActiveLinkNamesPostprocess(context, activeLinkNames);

		return activeLinkNames;
	}

	@Override
	public List<MetadataDefLocator> getActiveLinkLocators(CallContext context, String formName, long changedSince, ObjectPropertyMap propsToSearch)
			throws ARException {
		validationHandler.validateGetActiveLinkLocators(context, formName, changedSince, propsToSearch);

		// Locators are searched in the context's current overlay group.
		List<MetadataDefLocator> locators = activeLinkRepository.getObjectLocators(changedSince, formName, context.getOverlayGroup(), propsToSearch);

		authorizationHelper.getActiveLinkLocatorsPostprocess(context, locators);

		return locators;
	}

	@Override
	public List<ActiveLink> getActiveLinks(CallContext context, long changedSince, List<String> objectNames,
			ActiveLinkGetMultiCriteria criteria) throws ARException {
		validationHandler.validateGetActiveLinks(context, changedSince, objectNames, criteria);

		List<ActiveLink> activeLinkList = activeLinkRepository.getObjects(changedSince, objectNames);

		getActiveLinksPostprocess(context, criteria, activeLinkList);

		return activeLinkList;
	}

	@Override
	public List<ActiveLink> getActiveLinksByLocators(CallContext context, long changedSince, List<? extends MetadataDefLocator> locators,
			ActiveLinkGetMultiCriteria criteria) throws ARException {
		validationHandler.validateGetActiveLinksByLocators(context, changedSince, locators, criteria);

		List<ActiveLink> activeLinkList = activeLinkRepository.getObjectsByLocators(changedSince, locators);

		getActiveLinksPostprocess(context, criteria, activeLinkList);

		return activeLinkList;
	}

	/**
	 * An empty list skips authorization entirely; null entries are left in the list but receive no
	 * criteria or permission processing.
	 */
	private void getActiveLinksPostprocess(CallContext context, ActiveLinkGetMultiCriteria criteria, List<ActiveLink> activeLinkList) throws ARException {
		// Authorize the found active links and apply the get criteria to each of them.
		if (activeLinkList.size() > 0) {

			authorizationHelper.getActiveLinksPostprocess(context, activeLinkList);

			for (ActiveLink activeLink : activeLinkList) {
				if (activeLink != null) {
					criteriaHandler.applyGetMultiCriteria(context, activeLink, criteria);
					// Calculate the full permissions of grouplist/owner list
					groupService.getAllDescendantGroupIds(activeLink.getFullPermissions(), activeLink);
				}
			}
		}
	}

	public void setGroupService(GroupService groupService) {
		this.groupService = groupService;
	}

	@Override
	@AccessControlledMethod(authorization = AccessControlService.AuthorizationLevel.Administrator)
	public void invalidateInCache(CallContext context, List<String> names) throws ARException {
		activeLinkRepository.invalidateInCache(names);
	}

	@Override
	public List<String> renameFormInActlinkActions(String oldName, String newName) throws ARException {
		// Returns whatever list the repository produces for the rename.
		return activeLinkRepository.renameFormInActlinkActions(oldName, newName);
	}

	@Override
	public Map<String, List<ActiveLink>> getActiveLinksFromDef(CallContext callContext, byte[] defBuffer, List<String> filteringActiveLinkNames, int returnOption,
			boolean ignoreOverlayAndCustomInDef) throws ARException {
		// A TreeMap keeps the result keyed in name order.
		Map<String, List<ActiveLink>> returnActiveLinksByName = new TreeMap<>();

		// The loop below switches the context to overlay groups 0 and 1. The finally block
		// restores this saved group on every exit, including the early return and a rethrow.
		int orgOverlayGrp = callContext.getOverlayGroup();
		try {
			// Passes 0 and null to the import context; the parser then reads the active links from
			// the buffer.
			ImportContext impContext = new ImportContext(callContext, defBuffer, 0, null);
			Parser parser = ParserFactory.getInstance().getParser(impContext, true);
			parser.parse(impContext);

			Map<String, ActiveLink> parsedActiveLinks = parser.getActiveLinks();
			if (parsedActiveLinks == null) {
				return returnActiveLinksByName;
			}

			// Filter returns only parsed ActiveLinks whose names are in filteringActiveLinkNames list
			if (filteringActiveLinkNames != null && !filteringActiveLinkNames.isEmpty()) {
				// Removal goes through the iterator so the key set can shrink during the loop; a
				// null or empty filter keeps every parsed active link.
				for (Iterator<String> activeLinkIterator = parsedActiveLinks.keySet().iterator(); activeLinkIterator.hasNext();) {
					String nextActiveLinkName = activeLinkIterator.next();
					if (!filteringActiveLinkNames.contains(nextActiveLinkName)) {
						activeLinkIterator.remove();
					}
				}
			}

			for (String activeLinkName : parsedActiveLinks.keySet()) {
				ActiveLink parsedActiveLink = parsedActiveLinks.get(activeLinkName);

				// Skip parsed active links with overlay property 4 or 2 when asked to ignore them
				if (ignoreOverlayAndCustomInDef && (parsedActiveLink.getOverlayProperty() == 4 || parsedActiveLink.getOverlayProperty() == 2)) {
					continue;
				}

				// List layout: index 0 is the parsed object, index 1 is the base copy, and index
				// 2, when present, is the overlay group 1 copy.
				List<ActiveLink> activeLinks = new ArrayList<>();
				activeLinks.add(parsedActiveLink);

				// The repository is read by the effective name, while the result map is keyed by
				// the parsed name.
				String activeLinkNameToFetch = parsedActiveLink.getEffectiveName();

				// Fetch the base object
				callContext.setOverlayGroup(0);
				ActiveLink activeLink = null;
				try {
					activeLink = getActiveLink(callContext, activeLinkNameToFetch, ActiveLinkGetCriteria.CRITERIA_GET_ALL);
					activeLinks.add(activeLink);
				} catch (ARException arException) {
					// Message 346: the active link does not exist on the base level
					if (arException.getLastStatus().first().getMessageNum() == 346) {
						// Without a base object, return the object from overlay group 1 unless returnOption is 1
						if (returnOption != 1) {
							// If the base is missing (message 346) and returnOption is not 1, the
							// entry becomes [parsed, null, group 1 copy]. If that fetch also
							// fails, the error is ignored and the entry is just [parsed].
							try {
								// Fetch the object from overlay group 1
								callContext.setOverlayGroup(1);
								activeLink = getActiveLink(callContext, activeLinkNameToFetch, ActiveLinkGetCriteria.CRITERIA_GET_ALL);
								activeLinks.add(null);
								activeLinks.add(activeLink);
							} catch (ARException ignore) {
							}

							returnActiveLinksByName.put(activeLinkName, activeLinks);
						}
					} else {
						// Any other read error aborts the whole call; the overlay group is still
						// restored by the outer finally block.
						LOGGER.error(String.format("Could not retrieve ActiveLink %s from server's base", activeLinkName));
						throw arException;
					}

					continue;
				}

				// A base copy with overlay property 1 has an overlay, so the group 1 copy is
				// appended and the entry becomes [parsed, base, overlay].
				if (activeLink != null && activeLink.getOverlayProperty() == 1) {
					// Fetch the object from overlay group 1
					callContext.setOverlayGroup(1);
					activeLink = getActiveLink(callContext, activeLinkNameToFetch, ActiveLinkGetCriteria.CRITERIA_GET_ALL);
					activeLinks.add(activeLink);
				} else {
					// With returnOption 1, a base object whose overlay property is 0 is left out
					// of the result.
					if (activeLink.getOverlayProperty() == 0 && returnOption == 1) {
						// Don't return the active link if its overlay property is 0 and returnOption is 1
						continue;
					}
				}
				returnActiveLinksByName.put(activeLinkName, activeLinks);
			}
			return returnActiveLinksByName;
		} finally {
			callContext.setOverlayGroup(orgOverlayGrp);
		}
	}
}
