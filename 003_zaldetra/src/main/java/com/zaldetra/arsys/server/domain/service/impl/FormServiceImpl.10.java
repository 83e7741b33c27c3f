package com.zaldetra.arsys.server.domain.service.impl;

import com.zaldetra.arsys.domain.archive.ArchiveInfo;
import com.zaldetra.arsys.domain.archive.ArchiveSourceDef;
import com.zaldetra.arsys.domain.audit.AuditInfo;
import com.zaldetra.arsys.domain.constants.DeleteOptions;
import com.zaldetra.arsys.domain.constants.StructItemInfo;
import com.zaldetra.arsys.domain.container.Container;
import com.zaldetra.arsys.domain.container.ContainerInfo;
import com.zaldetra.arsys.domain.container.ContainerType;
import com.zaldetra.arsys.domain.context.CallContext;
import com.zaldetra.arsys.domain.criteria.ActiveLinkSetCriteria;
import com.zaldetra.arsys.domain.criteria.ContainerSetCriteria;
import com.zaldetra.arsys.domain.criteria.EscalationSetCriteria;
import com.zaldetra.arsys.domain.criteria.FilterSetCriteria;
import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.domain.etc.StatusInfo;
import com.zaldetra.arsys.domain.field.Field;
import com.zaldetra.arsys.domain.form.Form;
import com.zaldetra.arsys.domain.form.MainFormAuditInfo;
import com.zaldetra.arsys.domain.form.Vui;
import com.zaldetra.arsys.domain.locators.MetadataDefLocator;
import com.zaldetra.arsys.domain.properties.ObjectPropertyMap;
import com.zaldetra.arsys.domain.properties.SMObjectPropertyMap;
import com.zaldetra.arsys.domain.properties.impl.MiscPropertyName;
import com.zaldetra.arsys.domain.value.DataType;
import com.zaldetra.arsys.domain.value.Value;
import com.zaldetra.arsys.domain.workflow.ActiveLink;
import com.zaldetra.arsys.domain.workflow.Escalation;
import com.zaldetra.arsys.domain.workflow.Filter;
import com.zaldetra.arsys.domain.workflow.WorkflowDef;
import com.zaldetra.arsys.server.domain.configuration.ConfigurationChangeListener;
import com.zaldetra.arsys.server.domain.objectversion.ModificationType;
import com.zaldetra.arsys.server.domain.repository.FormRepository;
import com.zaldetra.arsys.server.domain.service.ActiveLinkService;
import com.zaldetra.arsys.server.domain.service.ContainerService;
import com.zaldetra.arsys.server.domain.service.EscalationService;
import com.zaldetra.arsys.server.domain.service.FilterService;
import com.zaldetra.arsys.server.domain.service.FormService;
import com.zaldetra.arsys.server.domain.service.MenuService;
import com.zaldetra.arsys.server.domain.service.listener.FormServiceListener;
import com.zaldetra.arsys.server.exception.ExceptionUtil;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;
import java.util.SortedSet;
import java.util.TreeSet;
import org.apache.commons.lang3.ObjectUtils;
import org.slf4j.Logger;

public class FormServiceImpl implements FormService, ConfigurationChangeListener
{
	private static final Logger LOGGER;
	private final FormRepository repository;
	private ActiveLinkService activeLinkService;
	private EscalationService escalationService;
	private FilterService filterService;
	private ContainerService containerService;
	private MenuService menuService;
	private final FormServiceListener formServiceListenerRegistrar;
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

}
