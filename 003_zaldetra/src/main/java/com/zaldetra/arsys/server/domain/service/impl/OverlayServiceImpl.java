/*
 * Creates overlays of server metadata (forms, fields, VUIs, workflow objects, containers, menus,
 * images, associations, processes, views, events and more) in the caller's overlay group, and
 * moves objects between base, custom and overlay states. Creation follows one path: the validator
 * checks the request, a repository loads the visible object as the template and the object it
 * overlays, buildOverlayObject clones and links them, both are persisted, the timestamp manager is
 * told of the update, and listeners are notified. Form, field and VUI overlays cascade recursively
 * to audit and archive shadow forms, dependent join forms and field-inheritor forms. The
 * CallContext's overlay group, user and last operation time are shared by every step.
 * objectVersionService is injected through its setter and must be set before the creation methods
 * that record modifications run.
 */
package com.zaldetra.arsys.server.domain.service.impl;

import com.zaldetra.arsys.domain.archive.ArchiveInfo;
import com.zaldetra.arsys.domain.archive.ArchiveSourceDef;
import com.zaldetra.arsys.domain.archive.ArchiveTargetDef;
import com.zaldetra.arsys.domain.association.Association;
import com.zaldetra.arsys.domain.audit.AuditInfo;
import com.zaldetra.arsys.domain.audit.AuditStyle;
import com.zaldetra.arsys.domain.constants.ActionTypes;
import com.zaldetra.arsys.domain.constants.StructItemInfo;
import com.zaldetra.arsys.domain.container.ActiveLinkGuide;
import com.zaldetra.arsys.domain.container.ApplicationContainer;
import com.zaldetra.arsys.domain.container.Container;
import com.zaldetra.arsys.domain.container.FilterGuide;
import com.zaldetra.arsys.domain.container.PackingList;
import com.zaldetra.arsys.domain.container.ReferenceType;
import com.zaldetra.arsys.domain.container.WebServiceContainer;
import com.zaldetra.arsys.domain.context.CallContext;
import com.zaldetra.arsys.domain.criteria.ActiveLinkSetCriteria;
import com.zaldetra.arsys.domain.criteria.AssociationSetCriteria;
import com.zaldetra.arsys.domain.criteria.ContainerSetCriteria;
import com.zaldetra.arsys.domain.criteria.DocumentSetCriteria;
import com.zaldetra.arsys.domain.criteria.EscalationSetCriteria;
import com.zaldetra.arsys.domain.criteria.EventStatisticsSetCriteria;
import com.zaldetra.arsys.domain.criteria.FieldSetCriteria;
import com.zaldetra.arsys.domain.criteria.FilterSetCriteria;
import com.zaldetra.arsys.domain.criteria.FormSetCriteria;
import com.zaldetra.arsys.domain.criteria.ImageSetCriteria;
import com.zaldetra.arsys.domain.criteria.LocalizableStringSetCriteria;
import com.zaldetra.arsys.domain.criteria.MenuSetCriteria;
import com.zaldetra.arsys.domain.criteria.MetadataSetCriteria;
import com.zaldetra.arsys.domain.criteria.VuiSetCriteria;
import com.zaldetra.arsys.domain.document.Document;
import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.domain.event.Event;
import com.zaldetra.arsys.domain.eventstatistics.EventStatistics;
import com.zaldetra.arsys.domain.field.CoreField;
import com.zaldetra.arsys.domain.field.CurrencyField;
import com.zaldetra.arsys.domain.field.Field;
import com.zaldetra.arsys.domain.field.FieldMapping;
import com.zaldetra.arsys.domain.field.JoinFieldMapping;
import com.zaldetra.arsys.domain.field.ReservedFieldId;
import com.zaldetra.arsys.domain.field.impl.FieldImpl;
import com.zaldetra.arsys.domain.form.FieldInheritanceInfo;
import com.zaldetra.arsys.domain.form.Form;
import com.zaldetra.arsys.domain.form.JoinForm;
import com.zaldetra.arsys.domain.form.MainFormAuditInfo;
import com.zaldetra.arsys.domain.form.RegularShadowFormAuditInfo;
import com.zaldetra.arsys.domain.form.Vui;
import com.zaldetra.arsys.domain.form.impl.FormImpl;
import com.zaldetra.arsys.domain.form.impl.VuiImpl;
import com.zaldetra.arsys.domain.image.ImageObject;
import com.zaldetra.arsys.domain.localizablestring.LocalizableString;
import com.zaldetra.arsys.domain.locators.AssociationLocator;
import com.zaldetra.arsys.domain.locators.FieldLocator;
import com.zaldetra.arsys.domain.locators.FormLocator;
import com.zaldetra.arsys.domain.locators.LocalizableStringLocator;
import com.zaldetra.arsys.domain.locators.MetadataDefLocator;
import com.zaldetra.arsys.domain.locators.VuiLocator;
import com.zaldetra.arsys.domain.locators.impl.ActiveLinkLocatorImpl;
import com.zaldetra.arsys.domain.locators.impl.AssociationLocatorImpl;
import com.zaldetra.arsys.domain.locators.impl.ContainerLocatorImpl;
import com.zaldetra.arsys.domain.locators.impl.DocumentLocatorImpl;
import com.zaldetra.arsys.domain.locators.impl.EscalationLocatorImpl;
import com.zaldetra.arsys.domain.locators.impl.EventLocatorImpl;
import com.zaldetra.arsys.domain.locators.impl.EventStatisticsLocatorImpl;
import com.zaldetra.arsys.domain.locators.impl.FieldLocatorImpl;
import com.zaldetra.arsys.domain.locators.impl.FilterLocatorImpl;
import com.zaldetra.arsys.domain.locators.impl.FormLocatorImpl;
import com.zaldetra.arsys.domain.locators.impl.ImageLocatorImpl;
import com.zaldetra.arsys.domain.locators.impl.LocalizableStringLocatorImpl;
import com.zaldetra.arsys.domain.locators.impl.MenuLocatorImpl;
import com.zaldetra.arsys.domain.locators.impl.ProcessLocatorImpl;
import com.zaldetra.arsys.domain.locators.impl.ViewLocatorImpl;
import com.zaldetra.arsys.domain.locators.impl.VuiLocatorImpl;
import com.zaldetra.arsys.domain.locators.impl.WebApiLocatorImpl;
import com.zaldetra.arsys.domain.menu.Menu;
import com.zaldetra.arsys.domain.metadata.MetadataDef;
import com.zaldetra.arsys.domain.metadata.MetadataInfo;
import com.zaldetra.arsys.domain.metadata.MetadataType;
import com.zaldetra.arsys.domain.metadata.impl.MetadataDefImpl;
import com.zaldetra.arsys.domain.process.Process;
import com.zaldetra.arsys.domain.process.ProcessFlowElement;
import com.zaldetra.arsys.domain.process.ProcessVariable;
import com.zaldetra.arsys.domain.process.SubProcess;
import com.zaldetra.arsys.domain.properties.FieldDisplayPropertyMap;
import com.zaldetra.arsys.domain.properties.ObjectPropertyMap;
import com.zaldetra.arsys.domain.properties.ObjectPropertyName;
import com.zaldetra.arsys.domain.properties.SMObjectPropertyMap;
import com.zaldetra.arsys.domain.statistics.ARObjectType;
import com.zaldetra.arsys.domain.value.Value;
import com.zaldetra.arsys.domain.value.impl.ValueImpl;
import com.zaldetra.arsys.domain.view.ContainerViewComponent;
import com.zaldetra.arsys.domain.view.View;
import com.zaldetra.arsys.domain.view.ViewComponent;
import com.zaldetra.arsys.domain.workflow.ActiveLink;
import com.zaldetra.arsys.domain.workflow.Escalation;
import com.zaldetra.arsys.domain.workflow.Filter;
import com.zaldetra.arsys.domain.workflow.SupportFile;
import com.zaldetra.arsys.server.domain.ebo.overlay.OverlayGroupService;
import com.zaldetra.arsys.server.domain.objectversion.ActionType;
import com.zaldetra.arsys.server.domain.objectversion.ModificationType;
import com.zaldetra.arsys.server.domain.objectversion.ObjectVersionService;
import com.zaldetra.arsys.server.domain.repository.ActiveLinkRepository;
import com.zaldetra.arsys.server.domain.repository.AssociationRepository;
import com.zaldetra.arsys.server.domain.repository.ContainerRepository;
import com.zaldetra.arsys.server.domain.repository.DocumentRepository;
import com.zaldetra.arsys.server.domain.repository.EscalationRepository;
import com.zaldetra.arsys.server.domain.repository.EventRepository;
import com.zaldetra.arsys.server.domain.repository.EventStatisticsRepository;
import com.zaldetra.arsys.server.domain.repository.FilterRepository;
import com.zaldetra.arsys.server.domain.repository.FormRepository;
import com.zaldetra.arsys.server.domain.repository.ImageRepository;
import com.zaldetra.arsys.server.domain.repository.LocalizableStringRepository;
import com.zaldetra.arsys.server.domain.repository.MenuRepository;
import com.zaldetra.arsys.server.domain.repository.MetadataRepository;
import com.zaldetra.arsys.server.domain.repository.ProcessRepository;
import com.zaldetra.arsys.server.domain.repository.SupportFileRepository;
import com.zaldetra.arsys.server.domain.repository.ViewRepository;
import com.zaldetra.arsys.server.domain.repository.WebApiRepository;
import com.zaldetra.arsys.server.domain.service.ContainerService;
import com.zaldetra.arsys.server.domain.service.FormService;
import com.zaldetra.arsys.server.domain.service.OverlayService;
import com.zaldetra.arsys.server.domain.service.listener.FormServiceListener;
import com.zaldetra.arsys.server.domain.service.listener.MetadataServiceListener;
import com.zaldetra.arsys.server.domain.statistics.ARObjectTimestampManager;
import com.zaldetra.arsys.server.domain.validation.OverlayValidator;
import com.zaldetra.arsys.server.exception.ExceptionUtil;
import com.zaldetra.arsys.server.internal.InternalUsers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.atomic.AtomicLong;

/**
 * OverlayServiceImpl. Class to define the operations of OverlayService
 * interface.
 * 
 */
public class OverlayServiceImpl implements OverlayService {

	/**
	 * Repositories for each metadata kind; getMetadataRepository picks among most of them by the
	 * locator's class, and the typed create methods use their own repository directly.
	 */
	private final FormRepository formRepository;
	private final FilterRepository filterRepository;
	private final ActiveLinkRepository actlinkRepository;
	private final EscalationRepository esclRepository;
	private final ContainerRepository containerRepository;
	private final MenuRepository menuRepository;
	private final ImageRepository imageRepository;
	private final SupportFileRepository supportFileRepository;
	private final AssociationRepository associationRepository;
	/**
	 * Checks each request before anything is loaded or changed; for forms and fields it may also
	 * replace the requested masks through the AtomicLong holders passed to it.
	 */
	private final OverlayValidator validator;
	/**
	 * Listener registrars that are told about every new overlay and conversion; the create and
	 * convertTo methods check them for null before notifying, so either may be absent.
	 */
	private final FormServiceListener formServiceListenerRegistrar;
	private final MetadataServiceListener metadataServiceListenerRegistrar;
	private final ContainerService containerService;
	private final ARObjectTimestampManager objectTimestampManager;
	private final FormService formService;
	private final OverlayGroupService overlayGroupService;
	private final ProcessRepository processRepository;
	private final ViewRepository viewRepository;
	private final LocalizableStringRepository localizableStringRepository;
	private final DocumentRepository documentRepository;
	private final WebApiRepository webApiRepository;
	private final EventRepository eventRepository;
	private final EventStatisticsRepository eventStatisticsRepository;

	/**
	 * Not final and not set by the constructor; createMetadataDefOverlay (for kinds with a
	 * StructItemInfo type), createActiveLinkOverlay and createFormOverlay call it without a null
	 * check, so it must be injected first.
	 */
	private ObjectVersionService objectVersionService;

	/**
	 * Default masks that convertToOverlay writes into an object's granular overlay properties; the
	 * zero pair is used for workflow, menu, image, container and web service objects and for plain
	 * form fields.
	 */
	private static final long DEFAULT_OVERLAY_INHERIT_MASK = 0x0;
	private static final long DEFAULT_OVERLAY_EXTEND_MASK = 0x0;

	/**
	 * Form-type defaults: a join form gets a non-zero inherit mask with the default extend mask, a
	 * regular form a non-zero extend mask with the default inherit mask.
	 */
	private static final long DEFAULT_OVERLAY_INHERIT_MASK_FOR_JOIN = 0x4;
	private static final long DEFAULT_OVERLAY_EXTEND_MASK_FOR_REGULAR = 0x4;

	/**
	 * Field defaults apply when the field's form is a join form or an audit shadow form; the
	 * association default is paired with the zero extend mask.
	 */
	private static final long DEFAULT_OVERLAY_INHERIT_MASK_FOR_JOIN_FORM_FIELD = 0x1;
	private static final long DEFAULT_OVERLAY_INHERIT_MASK_FOR_AUDIT_FORM_FIELD = 0x1;
	private static final long DEFAULT_OVERLAY_INHERIT_MASK_FOR_ASSOCIATION = 0x10;

	/**
	 * Constructor
	 */
	public OverlayServiceImpl(final FormRepository formRepository, final FilterRepository filterRepository,
			final ActiveLinkRepository actlinkRepository, final EscalationRepository esclRepository,
			final ContainerRepository containerRepository, final MenuRepository menuRepository,
			final ImageRepository imageRepository, final SupportFileRepository supportFileRepository,
			final AssociationRepository associationRepository, final OverlayValidator validator,
			final FormServiceListener formServiceListenerRegistrar,
			final MetadataServiceListener metadataServiceListenerRegistrar, final ContainerService containerService,
			final ARObjectTimestampManager objectTimestampManager, final FormService formService,
			final OverlayGroupService overlayGroupService, final ProcessRepository processRepository,
			final ViewRepository viewRepository, final LocalizableStringRepository localizableStringRepository,
			final DocumentRepository documentRepository, final WebApiRepository webApiRepository,
			final EventRepository eventRepository, final EventStatisticsRepository eventStatisticsRepository) {

		// Only stores the collaborators; nothing is checked here, so a missing repository shows up
		// only when a method that uses it runs.
		this.formRepository = formRepository;
		this.filterRepository = filterRepository;
		this.actlinkRepository = actlinkRepository;
		this.esclRepository = esclRepository;
		this.containerRepository = containerRepository;
		this.menuRepository = menuRepository;
		this.imageRepository = imageRepository;
		this.supportFileRepository = supportFileRepository;
		this.associationRepository = associationRepository;
		this.validator = validator;
		this.formServiceListenerRegistrar = formServiceListenerRegistrar;
		this.metadataServiceListenerRegistrar = metadataServiceListenerRegistrar;
		this.containerService = containerService;
		this.objectTimestampManager = objectTimestampManager;
		this.formService = formService;
		this.overlayGroupService = overlayGroupService;
		this.processRepository = processRepository;
		this.viewRepository = viewRepository;
		this.localizableStringRepository = localizableStringRepository;
		this.documentRepository = documentRepository;
		this.webApiRepository = webApiRepository;
		this.eventRepository = eventRepository;
		this.eventStatisticsRepository = eventStatisticsRepository;
	}

	@Override
	public void setObjectVersionService(final ObjectVersionService objectVersionService) {
		// Replaces any previously injected service; the creation methods read this field at call
		// time.
		this.objectVersionService = objectVersionService;
	}

	/**
	 * Batch helper for shadow forms: keeps only VUI ids that exist on the shadow form and are not
	 * yet in the caller's overlay group, then overlays them in one createVuisOverlay call. For ids
	 * [10, 20] where VUI 20 already sits in the caller's group, only VUI 10 is overlaid.
	 */
	private void createVuisOverlayOnShadowForm(final CallContext context, final String shadowDest,
			final List<Integer> vuiIdsToOverlay) throws ARException {

		// The shadow form is looked up by name alone, so the VUIs checked are those the repository
		// returns for that name.
		final Form overlaidShadowDest = formRepository.get(shadowDest);

		final List<VuiLocator> vuiLocatorImpls = new ArrayList<VuiLocator>();
		for (final int vuiIdToOverlay : vuiIdsToOverlay) {
			final Vui vuiFromOverlaidShadowDest = overlaidShadowDest.getVui(vuiIdToOverlay);
			// A VUI id missing on the shadow form is skipped rather than reported.
			if (vuiFromOverlaidShadowDest != null
					&& context.getOverlayGroup() != vuiFromOverlaidShadowDest.getOverlayGroupId()) {
				// The locator addresses the shadow form in the caller's group, since that is where
				// the overlay will live.
				final FormLocator shadowFormLoc = new FormLocatorImpl(shadowDest, context.getOverlayGroup());
				vuiLocatorImpls.add(new VuiLocatorImpl(shadowFormLoc, vuiIdToOverlay));
			}
		}
		// Avoids a call when nothing qualifies; createVuisOverlay would also return at once on an
		// empty list.
		if (!vuiLocatorImpls.isEmpty()) {
			createVuisOverlay(context, vuiLocatorImpls);
		}
	}

	/**
	 * Single-VUI form of the shadow helper; createVuiOverlay validates again and can itself
	 * cascade to the shadow form's own shadow forms.
	 */
	private void createVuiOverlayOnShadowForm(final CallContext context, final String shadowDest, final int vuiIdToOverlay)
			throws ARException {

		final Form overlaidShadowDest = formRepository.get(shadowDest);

		final Vui vuiFromOverlaidShadowDest = overlaidShadowDest.getVui(vuiIdToOverlay);
		if (vuiFromOverlaidShadowDest != null
				&& context.getOverlayGroup() != vuiFromOverlaidShadowDest.getOverlayGroupId()) {
			final FormLocator shadowFormLoc = new FormLocatorImpl(shadowDest, context.getOverlayGroup());
			createVuiOverlay(context, new VuiLocatorImpl(shadowFormLoc, vuiIdToOverlay));
		}
	}

	/*
	 * Picks the repository that holds objects of the locator's kind.
	 */
	private MetadataRepository getMetadataRepository(final MetadataDefLocator locator) throws ARException {
		// Form, field and VUI locators are matched by interface and all resolve to formRepository;
		// the rest are matched by concrete locator class, and any class not listed reaches the
		// exception.
		if ((locator instanceof FormLocator) || (locator instanceof FieldLocator) || (locator instanceof VuiLocator)) {
			return formRepository;
		} else if (locator instanceof FilterLocatorImpl) {
			return filterRepository;
		} else if (locator instanceof ActiveLinkLocatorImpl) {
			return actlinkRepository;
		} else if (locator instanceof EscalationLocatorImpl) {
			return esclRepository;
		} else if (locator instanceof ContainerLocatorImpl) {
			return containerRepository;
		} else if (locator instanceof MenuLocatorImpl) {
			return menuRepository;
		} else if (locator instanceof ImageLocatorImpl) {
			return imageRepository;
		} else if (locator instanceof AssociationLocatorImpl) {
			return associationRepository;
		} else if (locator instanceof LocalizableStringLocatorImpl) {
			return localizableStringRepository;
		} else if (locator instanceof DocumentLocatorImpl) {
			return documentRepository;
		} else if (locator instanceof EventLocatorImpl) {
			return eventRepository;
		} else if (locator instanceof EventStatisticsLocatorImpl) {
			return eventStatisticsRepository;
		} else {
			throw new ARException(2, 8857, locator.getMetadataDefName());
		}
	}

	/**
	 * Rejects an overlay whose template already lives in the target group, which would overlay an
	 * object with itself, and application containers reporting version 2. Its two callers use it
	 * as a test and swallow the exception to skip the Status History field.
	 */
	private void validateOverlayGroup(final MetadataDef template, final int targetOverlayGroup) throws ARException {
		if (template.getOverlayGroupId() == targetOverlayGroup) {
			throw new ARException(2, 8856, template.getName());
		}

		if ((template instanceof ApplicationContainer) && (((ApplicationContainer) template).getVersion() == 2)) {
			throw new ARException(2, 8857, template.getName());
		}
	}

	/**
	 * Builds an unsaved overlay of template that points at overlaidObj as its parent. The clone
	 * receives the masks, loses lock keys and restriction properties, is stamped with the caller's
	 * user, time and group, gets overlay bit 2 and loses bit 1. overlaidObj is stamped and records
	 * the new overlay. Callers must persist both objects themselves.
	 */
	@SuppressWarnings("unchecked")
	private <M extends MetadataDef> M buildOverlayObject(final CallContext context, final M template, final M overlaidObj,
			final Long extendMask, final Long inheritMask) throws ARException {

		final String username = context.getUser();
		final int userOverlayGroup = context.getOverlayGroup();
		final Date lastUpdateTime = context.getLastOperationTime();

		MetadataDef overlay = null;
		try {
			// The masks are applied by the clone itself; a CloneNotSupportedException is rethrown
			// as ARException with the exception text.
			overlay = (MetadataDef) ((MetadataDefImpl) template).clone(extendMask, inheritMask);
			((MetadataDefImpl) overlay).setParentDef((MetadataDefImpl) overlaidObj);
		} catch (final CloneNotSupportedException e) {
			throw new ARException(2, 8790, e.toString());
		}

		final SMObjectPropertyMap smProps = overlay.getServerManagedProperties();
		// A lock on the template must not carry over, or the new overlay would start out locked.
		smProps.remove(ObjectPropertyName.SMOPROP_LOCK_KEY);
		smProps.remove(ObjectPropertyName.SMOPROP_LOCK_TYPE);

		final ObjectPropertyMap properties = overlay.getProperties();
		if (properties != null) {
			// Operation and overlay restriction properties are dropped so the overlay does not
			// inherit limits set on the object it overlays.
			properties.removeOperationRestrictionProperties();
			properties.removeOverlayRestrictionProperties();
		}

		overlay.setLastChangedBy(username);
		overlay.setLastUpdateTime(lastUpdateTime);

		overlay.setOverlayGroupId(userOverlayGroup);

		// mark as overlay and clear the overlaid bit
		int overlayProp = overlay.getOverlayProperty() | 2;
		// Worked values: property 0 becomes 2; property 1 becomes 3, then XOR 1 gives 2; property
		// 4 becomes 6 and stays 6 because bit 1 is clear.
		if (SMObjectPropertyMap.isOverlayPropertySet(overlayProp, 1)) {
			overlayProp ^= 1;
		}
		overlay.setOverlayProperty(overlayProp);

		// When the template has no parent group, overlaidObj is the template itself; the clone was
		// taken before this stamping, so the overlay is not affected by it.
		overlaidObj.setLastChangedBy(username);
		overlaidObj.setLastUpdateTime(lastUpdateTime);
		overlaidObj.addOverlayObject(overlay);
		return (M) overlay;
	}

	/**
	 * Builds listener criteria that flag the property list, or object properties for fields, plus
	 * a rename flag taken from newName. Menus, images, documents and event statistics put the flag
	 * at a NAME index, the others at a new-name index; VUIs get only the rename flag. Types not
	 * listed, such as processes, views and events, get null.
	 */
	private MetadataSetCriteria createSetCriteria(final MetadataDef metadataDef, final boolean newName) {
		MetadataSetCriteria criteria = null;
		if (metadataDef instanceof Form) {
			criteria = new FormSetCriteria();
			((FormSetCriteria) criteria).setParameter(FormSetCriteria.ParameterIndex.PROPERTY_LIST, true);
			((FormSetCriteria) criteria).setParameter(FormSetCriteria.ParameterIndex.NEWNAME, newName);
		} else if (metadataDef instanceof Field) {
			criteria = new FieldSetCriteria();
			((FieldSetCriteria) criteria).setParameter(FieldSetCriteria.ParameterIndex.OBJ_PROP, true);
			((FieldSetCriteria) criteria).setParameter(FieldSetCriteria.ParameterIndex.NEWNAME, newName);
		} else if (metadataDef instanceof Vui) {
			criteria = new VuiSetCriteria();
			((VuiSetCriteria) criteria).setParameter(VuiSetCriteria.ParameterIndex.NEWNAME, newName);
		} else if (metadataDef instanceof Filter) {
			criteria = new FilterSetCriteria();
			((FilterSetCriteria) criteria).setParameter(FilterSetCriteria.ParameterIndex.PROPERTY_LIST, true);
			((FilterSetCriteria) criteria).setParameter(FilterSetCriteria.ParameterIndex.NEW_NAME, newName);
		} else if (metadataDef instanceof ActiveLink) {
			criteria = new ActiveLinkSetCriteria();
			((ActiveLinkSetCriteria) criteria).setParameter(ActiveLinkSetCriteria.ParameterIndex.PROPERTY_LIST, true);
			((ActiveLinkSetCriteria) criteria).setParameter(ActiveLinkSetCriteria.ParameterIndex.NEW_NAME, newName);
		} else if (metadataDef instanceof Escalation) {
			criteria = new EscalationSetCriteria();
			((EscalationSetCriteria) criteria).setParameter(EscalationSetCriteria.ParameterIndex.PROPERTY_LIST, true);
			((EscalationSetCriteria) criteria).setParameter(EscalationSetCriteria.ParameterIndex.NEW_NAME, newName);
		} else if (metadataDef instanceof Container) {
			criteria = new ContainerSetCriteria();
			((ContainerSetCriteria) criteria).setParameter(ContainerSetCriteria.ParameterIndex.PROPERTY_LIST, true);
			((ContainerSetCriteria) criteria).setParameter(ContainerSetCriteria.ParameterIndex.NEWNAME, newName);
		} else if (metadataDef instanceof Menu) {
			criteria = new MenuSetCriteria();
			((MenuSetCriteria) criteria).setParameter(MenuSetCriteria.ParameterIndex.PROPERTY_LIST, true);
			((MenuSetCriteria) criteria).setParameter(MenuSetCriteria.ParameterIndex.NAME, newName);
		} else if (metadataDef instanceof ImageObject) {
			criteria = new ImageSetCriteria();
			((ImageSetCriteria) criteria).setParameter(ImageSetCriteria.ParameterIndex.PROPERTY_LIST, true);
			((ImageSetCriteria) criteria).setParameter(ImageSetCriteria.ParameterIndex.NAME, newName);
		} else if (metadataDef instanceof Association) {
			criteria = new AssociationSetCriteria();
			((AssociationSetCriteria) criteria).setParameter(AssociationSetCriteria.ParameterIndex.PROPERTY_LIST, true);
			((AssociationSetCriteria) criteria).setParameter(AssociationSetCriteria.ParameterIndex.NEW_NAME, newName);
		} else if (metadataDef instanceof LocalizableString) {
			criteria = new LocalizableStringSetCriteria();
			((LocalizableStringSetCriteria) criteria).setParameter(LocalizableStringSetCriteria.ParameterIndex.PROPERTY_LIST, true);
			((LocalizableStringSetCriteria) criteria).setParameter(LocalizableStringSetCriteria.ParameterIndex.NEW_NAME, newName);
		} else if (metadataDef instanceof Document) {
			criteria = new DocumentSetCriteria();
			((DocumentSetCriteria) criteria).setParameter(DocumentSetCriteria.ParameterIndex.PROPERTY_LIST, true);
			((DocumentSetCriteria) criteria).setParameter(DocumentSetCriteria.ParameterIndex.NAME, newName);
		} else if (metadataDef instanceof EventStatistics) {
			criteria = new EventStatisticsSetCriteria();
			((EventStatisticsSetCriteria) criteria).setParameter(EventStatisticsSetCriteria.ParameterIndex.PROPERTY_LIST, true);
			((EventStatisticsSetCriteria) criteria).setParameter(EventStatisticsSetCriteria.ParameterIndex.NAME, newName);
		}
		// Callers that cast the result to FormSetCriteria, FieldSetCriteria or VuiSetCriteria pass
		// an object of the matching kind, so the cast holds.
		return criteria;
	}

	/**
	 * @see com.zaldetra.arsys.server.domain.service.OverlayService#createMetadataDefOverlay(CallContext,
	 *      MetadataDefLocator, Long, Long, boolean)
	 */
	@Override
	public void createMetadataDefOverlay(final CallContext context, final MetadataDefLocator overlaid, final Long extendMask,
			final Long inheritMask, final boolean isDirectAPI) throws ARException {
		// The MetadataType passed to the validator comes from the locator; for container locators
		// that lookup loads the container to tell its kind.
		validator.validateCreateMetadataDefOverlay(context, overlaid, extendMask, inheritMask, getMetadataType(overlaid));

		final MetadataRepository<MetadataDef, MetadataInfo> repository = getMetadataRepository(overlaid);
		final String metadataDefName = overlaid.getMetadataDefName();
		// The template is the object the repository returns for the name alone; when it is itself
		// an overlay, the object it overlays is fetched from its parent group instead.
		final MetadataDef template = repository.getModifiableCopy(metadataDefName);
		MetadataDef overlaidObj;
		if (template.getParentOverlayGroupId() != null) {
			overlaidObj = repository.getModifiableCopy(metadataDefName, template.getParentOverlayGroupId());
		} else {
			overlaidObj = template;
		}
		final MetadataDef overlay = buildOverlayObject(context, template, overlaidObj, extendMask, inheritMask);

		// Only kinds mapped by getMetadataType(MetadataDef) are added to the modification list;
		// isDirectAPI picks DIRECT or INDIRECT.
		final StructItemInfo.Type type = getMetadataType(overlay);
		if (type != null) {
			objectVersionService.addObjectToModificationList(overlay, overlay.getName(), type, ModificationType.CREATE,
					isDirectAPI ? ActionType.DIRECT : ActionType.INDIRECT, null, null);
		}

		// The overlay is created before the overlaid object is updated with its new overlay
		// reference and stamp; the timestamp comes from the overlaid object's new update time.
		repository.create(overlay);
		repository.update(overlaidObj);
		updateObjectTimestampManager(overlaidObj, ActionTypes.UPDATE);

		if (metadataServiceListenerRegistrar != null) {
			// Both notifications share one criteria built from the overlaid object with no rename.
			final MetadataSetCriteria criteria = createSetCriteria(overlaidObj, false);
			metadataServiceListenerRegistrar.afterSet(context, overlaidObj, criteria);
			metadataServiceListenerRegistrar.afterSet(context, overlay, criteria);
		}
	}

	/**
	 * Gives the modification-list type for filters, escalations, images, menus, containers,
	 * associations and localizable strings; any other kind gets null and the caller skips
	 * recording. Nothing here throws despite the declaration.
	 */
	private StructItemInfo.Type getMetadataType(final MetadataDef metadataDef) throws ARException {
		if (metadataDef instanceof Filter) {
			return StructItemInfo.Type.FILTER;
		} else if (metadataDef instanceof Escalation) {
			return StructItemInfo.Type.ESCALATION;
		} else if (metadataDef instanceof ImageObject) {
			return StructItemInfo.Type.IMAGE;
		} else if (metadataDef instanceof Menu) {
			return StructItemInfo.Type.CHAR_MENU;
		} else if (metadataDef instanceof Container) {
			return StructItemInfo.Type.CONTAINER;
		} else if (metadataDef instanceof Association) {
			return StructItemInfo.Type.ASSOCIATION;
		} else if (metadataDef instanceof LocalizableString) {
			return StructItemInfo.Type.LOCALIZABLE_STRING;
		} else {
			return null;
		}
	}

	/**
	 * Maps a locator to the MetadataType the validator needs. Container locators load the
	 * container to choose among filter guide, active link guide, application, web service and
	 * packing list; a container of none of these kinds falls out of that branch and reaches the
	 * exception, as does any unlisted locator.
	 */
	private MetadataType getMetadataType(final MetadataDefLocator defLocator) throws ARException {
		if (defLocator instanceof FormLocator) {
			return MetadataType.FORM;
		} else if (defLocator instanceof FieldLocator) {
			return MetadataType.FIELD;
		} else if (defLocator instanceof VuiLocator) {
			return MetadataType.VUI;
		} else if (defLocator instanceof FilterLocatorImpl) {
			return MetadataType.FILTER;
		} else if (defLocator instanceof ActiveLinkLocatorImpl) {
			return MetadataType.ACTIVE_LINK;
		} else if (defLocator instanceof EscalationLocatorImpl) {
			return MetadataType.ESCALATION;
		} else if (defLocator instanceof ImageLocatorImpl) {
			return MetadataType.IMAGE;
		} else if (defLocator instanceof MenuLocatorImpl) {
			return MetadataType.MENU;
		} else if (defLocator instanceof ContainerLocatorImpl) {
			final Container container = containerRepository.get(defLocator);
			if (container instanceof FilterGuide) {
				return MetadataType.FILTER_GUIDE;
			} else if (container instanceof ActiveLinkGuide) {
				return MetadataType.ACTIVE_LINK_GUIDE;
			} else if (container instanceof ApplicationContainer) {
				return MetadataType.APPLICATION;
			} else if (container instanceof WebServiceContainer) {
				return MetadataType.WEB_SERVICE;
			} else if (container instanceof PackingList) {
				return MetadataType.PACKING_LIST;
			}
		} else if (defLocator instanceof AssociationLocator) {
			return MetadataType.ASSOCIATION;
		} else if (defLocator instanceof ProcessLocatorImpl) {
			return MetadataType.PROCESS;
		} else if (defLocator instanceof ViewLocatorImpl) {
			return MetadataType.VIEW;
		} else if (defLocator instanceof LocalizableStringLocator) {
			return MetadataType.LOCALIZABLE_STRING;
		} else if (defLocator instanceof DocumentLocatorImpl) {
			return MetadataType.DOCUMENT;
		} else if (defLocator instanceof EventLocatorImpl) {
			return MetadataType.EVENT;
		} else if (defLocator instanceof EventStatisticsLocatorImpl) {
			return MetadataType.EVENT_STATISTICS;
		}

		throw new ARException(2, 8857, defLocator.getMetadataDefName());
	}

	/**
	 * @see com.zaldetra.arsys.server.domain.service.OverlayService#createActiveLinkOverlay(CallContext,
	 *      MetadataDefLocator, Long, Long, boolean)
	 */
	@Override
	public void createActiveLinkOverlay(final CallContext context, final MetadataDefLocator overlaid, final Long extendMask,
			final Long inheritMask, final boolean isDirectAPI) throws ARException {
		// Same steps as createMetadataDefOverlay, plus the active link's support files are copied
		// into the caller's group, and the modification is always recorded as an active link.
		validator.validateCreateMetadataDefOverlay(context, overlaid, extendMask, inheritMask, MetadataType.ACTIVE_LINK);

		final int userOverlayGroup = context.getOverlayGroup();

		final String metadataDefName = overlaid.getMetadataDefName();
		final ActiveLink template = actlinkRepository.getModifiableCopy(metadataDefName);
		ActiveLink overlaidObj;
		if (template.getParentOverlayGroupId() != null) {
			overlaidObj = actlinkRepository.getModifiableCopy(metadataDefName, template.getParentOverlayGroupId());
		} else {
			overlaidObj = template;
		}
		final ActiveLink overlay = buildOverlayObject(context, template, overlaidObj, extendMask, inheritMask);
		objectVersionService.addObjectToModificationList(overlay, overlay.getName(), StructItemInfo.Type.ACTIVE_LINK,
				ModificationType.CREATE, isDirectAPI ? ActionType.DIRECT : ActionType.INDIRECT, null, null);

		actlinkRepository.create(overlay);
		actlinkRepository.update(overlaidObj);

		// copy the support files to the user's overlay group
		final List<SupportFile> supportFiles = supportFileRepository.getSupportFiles(template.getName(),
				template.getOverlayGroupId());
		for (final SupportFile s : supportFiles) {
			// Each loaded file is re-stamped with the caller's group and created as a new record.
			s.setObjectOverlayGroup(userOverlayGroup);
			supportFileRepository.createSupportFile(s);
		}

		updateObjectTimestampManager(overlaidObj, ActionTypes.UPDATE);

		if (metadataServiceListenerRegistrar != null) {
			final MetadataSetCriteria criteria = createSetCriteria(overlaidObj, false);
			metadataServiceListenerRegistrar.afterSet(context, overlaidObj, criteria);
			metadataServiceListenerRegistrar.afterSet(context, overlay, criteria);
		}
	}

	/**
	 * @see com.zaldetra.arsys.server.domain.service.OverlayService#createFormOverlay(CallContext,
	 *      FormLocator, Long, Long, boolean)
	 */
	@Override
	public void createFormOverlay(final CallContext context, final FormLocator overlaid, final Long extendMask,
			final Long inheritMask, final boolean isDirectAPI) throws ARException {

		// AtomicLong holders let the validator replace the masks; the values read back after
		// validation are the ones used. Both masks must be non-null because they are unboxed here.
		final AtomicLong extendMaskAtom = new AtomicLong(extendMask);
		final AtomicLong inheritMaskAtom = new AtomicLong(inheritMask);

		validator.validateCreateFormOverlay(context, overlaid, extendMaskAtom, inheritMaskAtom);
		final long extendMask_i = extendMaskAtom.longValue();
		final long inheritMask_i = inheritMaskAtom.longValue();

		final int userOverlayGroup = context.getOverlayGroup();

		String formName;
		formName = overlaid.getMetadataDefName();
		// Display properties are loaded with the form so the cloned overlay carries them.
		final Form template = formRepository.getFormWithDisplayProperties(formName);
		Form overlaidForm;
		if (template.getParentOverlayGroupId() != null) {
			overlaidForm = formRepository.getFormWithDisplayProperties(formName, template.getParentOverlayGroupId());
		} else {
			overlaidForm = template;
		}

		final Form overlay = buildOverlayObject(context, template, overlaidForm, extendMask_i, inheritMask_i);
		objectVersionService.addObjectToModificationList(overlay, overlay.getName(), StructItemInfo.Type.SCHEMA,
				ModificationType.CREATE, isDirectAPI ? ActionType.DIRECT : ActionType.INDIRECT, null, null);

		// MAIN FORM overlaying
		formRepository.createMetadataOnly(overlay);
		formRepository.updateMetadataOnly(overlaidForm);
		updateObjectTimestampManager(overlaidForm, ActionTypes.UPDATE);

		// handle audit form overlays
		if (overlaidForm.hasAuditShadowForm()) {
			final AuditInfo auditInfo = overlaidForm.getAuditInfo();
			if (auditInfo instanceof MainFormAuditInfo) {
				final String auditDest = ((MainFormAuditInfo) auditInfo).getAuditDest();
				final Form overlaidAuditDest = formRepository.getFormWithDisplayProperties(auditDest);
				if (overlaidAuditDest.getOverlayGroupId() != userOverlayGroup) {
					final FormLocator auditFormLoc = new FormLocatorImpl(auditDest, userOverlayGroup);
					context.setAuditOverlayCreated(true);
					createFormOverlay(context, auditFormLoc, 0L, 0L, false);
				} else {
					final String changedBy = context.getUser();
					formService.verifyFormForAudit(context, overlay, overlay.getAuditInfo(), changedBy,
							context.getLastOperationTime());
				}
			}
		}

		// handle archive form overlays
		if (overlaidForm.hasArchiveShadowForm()) {
			final ArchiveSourceDef archiveSourceDef = overlaidForm.getArchiveSourceDef();
			final String archiveDest = archiveSourceDef.getArchiveDest();
			final Form overlaidArchiveDest = formRepository.getFormWithDisplayProperties(archiveDest);
			if (overlaidArchiveDest.getOverlayGroupId() != userOverlayGroup) {
				final FormLocator archiveFormLoc = new FormLocatorImpl(archiveDest, userOverlayGroup);
				context.setArchiveOverlayCreated(true);
				createFormOverlay(context, archiveFormLoc, 0L, 0L, false);
				overlay.getArchiveSourceDef().setOverlayGroupId(userOverlayGroup);
			} else {
				final String changedBy = context.getUser();
				formService.verifyFormForArchive(context, overlay, overlay.getArchiveInfo(), changedBy,
						context.getLastOperationTime());
			}
		}

		// Listeners receive the new overlay, with criteria built from the overlaid form.
		if (formServiceListenerRegistrar != null) {
			final FormSetCriteria criteria = (FormSetCriteria) createSetCriteria(overlaidForm, false);
			formServiceListenerRegistrar.afterSetForm(context, overlay, criteria);
		}
	}

	/*
	 * Create overlay for field of shadow forms, e.g. Audit form, Archive form.
	 */
	public void createShadowFieldOverlay(final CallContext context, final String shadowFormName, final int fieldId) throws ARException {
		// Ensures the shadow form has an overlay in the caller's group before overlaying one of
		// its fields.
		final int userOverlayGroup = context.getOverlayGroup();

		Form shadow = formRepository.get(shadowFormName, userOverlayGroup);

		// The locator carries the group the shadow form was found in, which differs from the
		// caller's group whenever the form overlay still has to be made.
		final FormLocator shadowLocator = new FormLocatorImpl(shadowFormName, shadow.getOverlayGroupId());

		// FormOverlay
		if (shadow.getOverlayGroupId() != userOverlayGroup) {
			// Masks 0 and 29 are used for the shadow form overlay; createFormOverlay records it as
			// indirect.
			createFormOverlay(context, shadowLocator, 0L, 29L, false);
		}

		// FieldOverlay
		shadow = formRepository.get(shadowFormName, userOverlayGroup);

		final Field shadowField = shadow.getField(fieldId);
		// A missing field or one already in the caller's group needs no overlay; the field overlay
		// uses masks 0 and 9 and goes through validation.
		if ((shadowField != null) && (shadowField.getOverlayGroupId() != userOverlayGroup)) {
			final List<FieldLocator> fieldLocators = new ArrayList<FieldLocator>();
			final FieldLocator shadowFieldLocator = new FieldLocatorImpl(shadowLocator, fieldId);
			fieldLocators.add(shadowFieldLocator);
			createFieldsOverlay(context, fieldLocators, Long.valueOf(0L), Long.valueOf(9L));
		}

	}

	/*
	 * Create overlay for fields of shadow forms, e.g. Audit form, Archive form.
	 */
	public void createShadowFieldsOverlay(final CallContext context, final String shadowFormName, final List<Integer> fieldIds)
			throws ARException {

		// Batch form of createShadowFieldOverlay: the form is overlaid once, then every qualifying
		// field is overlaid in a single createFieldsOverlay call.
		final int userOverlayGroup = context.getOverlayGroup();

		Form shadow = formRepository.get(shadowFormName, userOverlayGroup);

		final FormLocator shadowLocator = new FormLocatorImpl(shadowFormName, shadow.getOverlayGroupId());

		// FormOverlay
		if (shadow.getOverlayGroupId() != userOverlayGroup) {
			createFormOverlay(context, shadowLocator, 0L, 29L, false);
		}

		// FieldOverlay
		shadow = formRepository.get(shadowFormName, userOverlayGroup);
		final List<FieldLocator> shadowFieldLocators = new ArrayList<FieldLocator>();
		for (final int fieldId : fieldIds) {

			final Field shadowField = shadow.getField(fieldId);
			if ((shadowField != null) && (shadowField.getOverlayGroupId() != userOverlayGroup)) {
				final FieldLocator shadowFieldLocator = new FieldLocatorImpl(shadowLocator, fieldId);
				shadowFieldLocators.add(shadowFieldLocator);
			}
		}
		// When no field qualifies the list is empty and createFieldsOverlay returns at once.
		createFieldsOverlay(context, shadowFieldLocators, Long.valueOf(0L), Long.valueOf(9L));

	}

	/*
	 * Set Field Attributes (permissions, limits, options etc.) with field from
	 * source form
	 */
	public void setFieldAttributesWithSourceValue(final Field overlay, final Form form) throws ARException {
		// Copies options, create mode, default value, permissions and limits from the field the
		// overlay mirrors, then its full permissions. The source is chosen from the form: a
		// join-mapped field reads member A for a PRIMARY mapping, otherwise member B, at the
		// mapped field id; other fields read the same id on the archive source form or the audit
		// main form.
		String sourceFormName = null;
		int sourceFieldId = 0;

		final FieldSetCriteria setCriteria = new FieldSetCriteria();
		setCriteria.setParameter(FieldSetCriteria.ParameterIndex.OPTION, true);
		setCriteria.setParameter(FieldSetCriteria.ParameterIndex.CREATE_MODE, true);
		setCriteria.setParameter(FieldSetCriteria.ParameterIndex.DEFAULT_VALUE, true);
		setCriteria.setParameter(FieldSetCriteria.ParameterIndex.PERMISSION, true);
		setCriteria.setParameter(FieldSetCriteria.ParameterIndex.LIMIT, true);

		final FieldMapping ofm = overlay.getFieldMap();
		// A join mapping implies the form is a join form; join fields also copy the audit option.
		if ((ofm != null) && (ofm.getMappingType() == FieldMapping.MappingType.JOIN)) {
			final JoinForm joinForm = (JoinForm) form;
			final JoinFieldMapping jm = (JoinFieldMapping) overlay.getFieldMap();
			sourceFieldId = jm.getFieldId();
			sourceFormName = (jm.getIndex() == JoinFieldMapping.JoinMapIndex.PRIMARY) ? joinForm.getMemberAName()
					: joinForm.getMemberBName();
			setCriteria.setParameter(FieldSetCriteria.ParameterIndex.AUDIT_OPTION, true);
		} else {
			sourceFieldId = overlay.getId();
			if (form.isArchiveShadowForm()) {
				final ArchiveTargetDef shadowArchiveInfo = form.getArchiveTargetDef();
				sourceFormName = shadowArchiveInfo.getSourceForm();
			}
			// Checked after the archive case, so a form that is both archive and regular audit
			// shadow reads from the audit main form.
			if (form.isRegularAuditShadowForm()) {
				final RegularShadowFormAuditInfo shadowAuditInfo = (RegularShadowFormAuditInfo) form.getAuditInfo();
				sourceFormName = shadowAuditInfo.getMainForm();
			}
		}

		// With no source form, or no such field on it, the overlay keeps the template's
		// attributes.
		if (sourceFormName != null) {
			final Field sourceField = formRepository.get(sourceFormName).getField(sourceFieldId);
			if (sourceField != null) {
				overlay.modifyDef(sourceField, setCriteria);
				overlay.setPermissions(sourceField.getFullPermissions());
			}
		}

	}

	/**
	 * @see com.zaldetra.arsys.server.domain.service.OverlayService#createFieldsOverlay(CallContext,
	 *      List, Long, Long)
	 */
	@Override
	public void createFieldsOverlay(final CallContext context, final List<FieldLocator> overlaid, final Long extendMask,
			final Long inheritMask) throws ARException {
		// The public entry always validates each locator; only internal callers skip validation.
		createFieldsOverlay(context, overlaid, extendMask, inheritMask, false);
	}

	/**
	 * Overlays several fields of one form, all taken to be on the form named by the first locator.
	 * Each field goes through validation, clone and source-attribute copy, then the form is saved
	 * once, and each field cascades to join forms, inheritor forms and shadow forms. Listeners are
	 * notified per field at the end.
	 */
	private void createFieldsOverlay(final CallContext context, final List<FieldLocator> overlaids, final Long extendMask,
			final Long inheritMask, final boolean skipValidation) throws ARException {

		// An empty or null list does nothing, which lets shadow and join cascades pass lists that
		// may be empty.
		if ((overlaids == null) || overlaids.isEmpty()) {
			return;
		}

		Form form = null;
		Form overlaidForm = null;

		final FieldLocator firstField = overlaids.get(0);
		final int userOverlayGroup = context.getOverlayGroup();
		final FormLocator formlocator = firstField.getFormLocator();
		int fieldId = firstField.getMetadataDefId();

		String archiveFmName = null;
		String auditFmName = null;
		final List<Integer> archiveShadowFieldIds = new ArrayList<Integer>();
		final List<Integer> auditShadowFieldIds = new ArrayList<Integer>();

		final Set<Integer> modifiedFields = new HashSet<Integer>();
		final List<Field> overlaidFields = new ArrayList<Field>();

		if (formlocator.getFormName().length() > 0) { // look up by name when the locator has one, otherwise by id
			form = formRepository.getFormWithDisplayProperties(formlocator.getFormName());
		} else {
			form = formRepository.getFormWithDisplayProperties(formlocator.getMetadataDefId());
		}

		final int formId = form.getId(); // base form id
		// The MIN_VALUE sentinel forces the first field to load its overlaid form. Later fields
		// reload only when their group changes: fields in groups 0, 0 and 5 load the group-0 form
		// once, then the group-5 form.
		int fieldOverlayGroupId = Integer.MIN_VALUE;

		// handle archive form overlays
		if (form.hasArchiveShadowForm()) {
			archiveFmName = form.getArchiveSourceDef().getArchiveDest();
		}

		if (form.hasRegularAuditShadowForm()) {
			auditFmName = ((MainFormAuditInfo) form.getAuditInfo()).getAuditDest();
		}

		for (final FieldLocator overlaidFieldLocator : overlaids) {
			// Fresh holders per field keep one field's validator-adjusted masks from leaking into
			// the next.
			final AtomicLong extendMaskAtom = new AtomicLong(extendMask);
			final AtomicLong inheritMaskAtom = new AtomicLong(inheritMask);

			fieldId = overlaidFieldLocator.getMetadataDefId();
			if (!skipValidation) {
				validator.validateCreateFieldOverlay(context, overlaidFieldLocator, extendMaskAtom, inheritMaskAtom);
			}

			final Field template = form.getField(fieldId);

			// handle cases when field overlay was inherited to forms
			if (template.isOverlayPropertySet(2)) {

				final Field rootField = formRepository.getRootField(form, fieldId, false);
				if ((fieldOverlayGroupId != rootField.getOverlayGroupId()) || (overlaidForm == null)) {
					fieldOverlayGroupId = rootField.getOverlayGroupId();
					overlaidForm = formRepository.getFormWithDisplayProperties(formId, fieldOverlayGroupId);
				}
			} else {
				if ((fieldOverlayGroupId != template.getOverlayGroupId()) || (overlaidForm == null)) {
					fieldOverlayGroupId = template.getOverlayGroupId();
					overlaidForm = formRepository.getFormWithDisplayProperties(formId, template.getOverlayGroupId());
				}
			}

			final Field overlaidField = overlaidForm.getField(fieldId);
			overlaidFields.add(overlaidField);
			final Field overlay = buildOverlayObject(context, template, overlaidField, extendMaskAtom.get(),
					inheritMaskAtom.get());

			// copy permissions from source field
			if (FieldImpl.isInheritedShadowOrJoinField(overlay.getId(), overlay.getFieldMap(), form)) {
				setFieldAttributesWithSourceValue(overlay, form);
			}

			// On a regular audit shadow form, a currency field whose overlay differs from the
			// template is collected, which switches the save to the full update path below.
			if ((form.getAuditInfo() instanceof RegularShadowFormAuditInfo) && (template instanceof CurrencyField)
					&& !overlay.equals(template)) {
				modifiedFields.add(overlay.getId());
			}
			form.addOverlayField(overlay);
			form.setLastChangedBy(context.getUser());
			form.setLastUpdateTime(context.getLastOperationTime());

			// For handling Core Status Field, we should overlay Status History
			// field too accordingly.
			if (fieldId == ReservedFieldId.CORE_STATUS.id()) {
				// Status History is overlaid with the same masks only when it exists and is not
				// already in the caller's group; validateOverlayGroup throwing means skip.
				final Field shField = form.getField(ReservedFieldId.CORE_STATUS_HISTORY.id());
				boolean overlayShField = false;
				if (shField != null) {
					try {
						validateOverlayGroup(shField, userOverlayGroup);
						overlayShField = true;
					} catch (final ARException e) {
					}
				}
				if (overlayShField) {
					Field shOverlay;
					Field template_shField = shField;

					Field shFieldFromOverlaidForm = overlaidForm.getField(ReservedFieldId.CORE_STATUS_HISTORY.id());
					shOverlay = buildOverlayObject(context, template_shField, shFieldFromOverlaidForm, extendMaskAtom.get(),
							inheritMaskAtom.get());

					form.addOverlayField(shOverlay);
				}
			}

			// Ids are collected here and the shadow forms are overlaid after the main form is
			// saved.
			if (archiveFmName != null) {
				archiveShadowFieldIds.add(overlaidFieldLocator.getFieldId());
			}

			if (auditFmName != null) {
				auditShadowFieldIds.add(overlaidFieldLocator.getFieldId());
			}

			// Stamped once per field from the overlaid form current in that iteration.
			updateObjectTimestampManager(overlaidForm, ActionTypes.UPDATE);
		}

		// The full update is needed only for the collected currency fields; otherwise a
		// metadata-only write suffices.
		if (!modifiedFields.isEmpty()) {
			formRepository.update(form, modifiedFields, true, true, false);
		} else {
			formRepository.updateMetadataOnly(form);
		}

		// Saves the overlaid form loaded last, which carries the new overlay references.
		formRepository.updateMetadataOnly(overlaidForm);

		// Join and inheritor cascades use the masks as passed in, not the validator-adjusted ones,
		// and skip validation on inheritor forms.
		for (final Field overlaidField : overlaidFields) {
			createJoinFormFieldOverlay(context, overlaidField);
			createOverlayForFieldOnInheritorForms(context, form, overlaidField.getId(), extendMask, inheritMask);
		}

		if (!archiveShadowFieldIds.isEmpty()) {
			createShadowFieldsOverlay(context, archiveFmName, archiveShadowFieldIds);
		}

		if (!auditShadowFieldIds.isEmpty()) {
			createShadowFieldsOverlay(context, auditFmName, auditShadowFieldIds);
		}

		// The listener loop resolves the overlaid form again, starting from the group cached by
		// the first loop, and builds a fresh overlay object with the original masks to pass to
		// afterSetField.
		if (formServiceListenerRegistrar != null) {
			for (final FieldLocator overlaidFieldLocator : overlaids) {
				fieldId = overlaidFieldLocator.getMetadataDefId();
				final Field template = form.getField(fieldId);

				// handle cases when field overlay was inherited to forms
				if (template.isOverlayPropertySet(2)) {

					final Field rootField = formRepository.getRootField(form, fieldId, false);
					if ((fieldOverlayGroupId != rootField.getOverlayGroupId()) || (overlaidForm == null)) {
						fieldOverlayGroupId = rootField.getOverlayGroupId();
						overlaidForm = formRepository.getFormWithDisplayProperties(formId, fieldOverlayGroupId);
					}
				} else {
					if ((fieldOverlayGroupId != template.getOverlayGroupId()) || (overlaidForm == null)) {
						fieldOverlayGroupId = template.getOverlayGroupId();
						overlaidForm = formRepository.getFormWithDisplayProperties(formId, template.getOverlayGroupId());
					}
				}

				final Field overlaidField = overlaidForm.getField(fieldId);
				final Field overlay = buildOverlayObject(context, template, overlaidField, extendMask, inheritMask);
				// copy permissions from source field
				if (FieldImpl.isInheritedShadowOrJoinField(overlay.getId(), overlay.getFieldMap(), form)) {
					setFieldAttributesWithSourceValue(overlay, form);
				}
				final FieldSetCriteria criteria = (FieldSetCriteria) createSetCriteria(overlaidField, false);
				formServiceListenerRegistrar.afterSetField(context, form, overlay, criteria);
			}
		}
	}

	/**
	 * @see com.zaldetra.arsys.server.domain.service.OverlayService#createFieldOverlay(CallContext,
	 *      FieldLocator, Long, Long)
	 */
	@Override
	public void createFieldOverlay(final CallContext context, final FieldLocator overlaid, final Long extendMask,
			final Long inheritMask) throws ARException {
		// Public single-field entry; always validates.
		createFieldOverlay(context, overlaid, extendMask, inheritMask, false);
	}

	/**
	 * @param skipValidation
	 *            -- True, if we want to skip server-side validation for the
	 *            overlay locators -- False, otherwise
	 * @throws ARException
	 */
	private void createFieldOverlay(final CallContext context, final FieldLocator overlaid, final Long extendMask,
			final Long inheritMask, final boolean skipValidation) throws ARException {

		// Unlike the batch path, the validator-adjusted masks are used for the clone and for the
		// inheritor cascade.
		final AtomicLong extendMaskAtom = new AtomicLong(extendMask);
		final AtomicLong inheritMaskAtom = new AtomicLong(inheritMask);
		final int fieldId = overlaid.getMetadataDefId();

		if (!skipValidation) { // for bulk overlays, we bypass following checks
							   // that should have been performed earlier anyway
			validator.validateCreateFieldOverlay(context, overlaid, extendMaskAtom, inheritMaskAtom);
		}

		final long extendMask_i = extendMaskAtom.longValue();
		final long inheritMask_i = inheritMaskAtom.longValue();

		final int userOverlayGroup = context.getOverlayGroup();

		Form form = null;
		Form overlaidForm = null;
		final FormLocator formlocator = overlaid.getFormLocator();

		if (formlocator.getFormName().length() > 0) { // look up by name when the locator has one, otherwise by id
			form = formRepository.getFormWithDisplayProperties(formlocator.getFormName());
		} else {
			form = formRepository.getFormWithDisplayProperties(formlocator.getMetadataDefId());
		}

		final int formId = form.getId();

		final Field template = form.getField(fieldId);

		// handle cases when field overlay was inherited to forms
		if (template.isOverlayPropertySet(2)) {
			final Field rootField = formRepository.getRootField(form, fieldId, false);
			overlaidForm = formRepository.getFormWithDisplayProperties(formId, rootField.getOverlayGroupId());
		} else {
			overlaidForm = formRepository.getFormWithDisplayProperties(formId, template.getOverlayGroupId());
		}

		final Field overlaidField = overlaidForm.getField(fieldId);
		final Field overlay = buildOverlayObject(context, template, overlaidField, extendMask_i, inheritMask_i);

		// copy permissions from source field
		if (FieldImpl.isInheritedShadowOrJoinField(overlay.getId(), overlay.getFieldMap(), form)) {
			setFieldAttributesWithSourceValue(overlay, form);
		}

		form.addOverlayField(overlay);
		form.setLastChangedBy(context.getUser());
		form.setLastUpdateTime(context.getLastOperationTime());

		// For handling Core Status Field, we should overlay Status History
		// field too accordingly.
		if (fieldId == ReservedFieldId.CORE_STATUS.id()) {
			// Status History follows the same rule as in the batch path: overlaid only if present
			// and not already in the caller's group.
			final Field shField = form.getField(ReservedFieldId.CORE_STATUS_HISTORY.id());
			boolean overlayShField = false;
			if (shField != null) {
				try {
					validateOverlayGroup(shField, userOverlayGroup);
					overlayShField = true;
				} catch (final ARException e) {
				}
			}
			if (overlayShField) {
				Field shOverlay;
				Field template_shField = shField;

				Field shFieldFromOverlaidForm = overlaidForm.getField(ReservedFieldId.CORE_STATUS_HISTORY.id());
				shOverlay = buildOverlayObject(context, template_shField, shFieldFromOverlaidForm, extendMask_i,
						inheritMask_i);

				form.addOverlayField(shOverlay);
			}
		}

		// Both forms are saved before the shadow, join and inheritor cascades, which load forms
		// from the repository again.
		formRepository.updateMetadataOnly(form);
		formRepository.updateMetadataOnly(overlaidForm);

		// handle archive form overlays
		if (form.hasArchiveShadowForm()) {
			// Each shadow form gets its own overlay of the same field id, with the form overlaid
			// first if needed.
			final String archiveFmName = form.getArchiveSourceDef().getArchiveDest();

			createShadowFieldOverlay(context, archiveFmName, fieldId);

		}

		if (form.hasRegularAuditShadowForm()) {
			final String auditFmName = ((MainFormAuditInfo) form.getAuditInfo()).getAuditDest();

			createShadowFieldOverlay(context, auditFmName, fieldId);
		}

		createJoinFormFieldOverlay(context, overlaidField);
		createOverlayForFieldOnInheritorForms(context, form, overlaidField.getId(), extendMask_i, inheritMask_i);

		// The timestamp is taken from the overlaid form after all cascades have run.
		updateObjectTimestampManager(overlaidForm, ActionTypes.UPDATE);

		if (formServiceListenerRegistrar != null) {
			final FieldSetCriteria criteria = (FieldSetCriteria) createSetCriteria(overlaidField, false);
			formServiceListenerRegistrar.afterSetField(context, form, overlay, criteria);
		}
	}

	/**
	 * Propagates a field overlay to join forms that include the field. Each dependent join form is
	 * loaded in the caller's group, overlaid with masks 0 and 29 if it is neither an overlay nor
	 * custom, and the field on it is overlaid with masks 0 and 9. Recursion through
	 * createFieldsOverlay carries the change along chains of joins.
	 */
	private void createJoinFormFieldOverlay(final CallContext context, final Field field) throws ARException {
		// A field missing from the overlaid form arrives here as null and is ignored.
		if (field == null) {
			return;
		}

		final Map<FormLocator, Set<Integer>> dependentFields = new LinkedHashMap<FormLocator, Set<Integer>>();
		final Collection<Field> fields = new ArrayList<Field>();
		fields.add(field);
		// getDependentJoinFields fills the map passed in; the insertion-ordered map keeps join
		// forms in the order they were found.
		formService.getDependentJoinFields(formRepository.get(field.getFormId()), context, fields, dependentFields, false);
		final Set<FormLocator> formLocators = dependentFields.keySet();
		for (final FormLocator formLocator : formLocators) {
			/*
			 * Get the join form at the current overlay group and overlay it only if it is
			 * neither overlaid nor customized yet.
			 */
			final Form form = formRepository.get(formLocator.getMetadataDefId(), context.getOverlayGroup());
			if (!form.isOverlayPropertySet(2) && !form.isOverlayPropertySet(4)) {
				createFormOverlay(context, formLocator, 0L, 29L, false);
			}

			// The field checks below read the join form as loaded before any form overlay was
			// created for it.
			final int fieldId = field.getId();

			/*
			 * Overlay the field unless it is already an overlay, or a custom field of the
			 * current overlay group.
			 */
			final Field fieldOnForm = form.getField(fieldId);
			if ((fieldOnForm != null) && !fieldOnForm.isOverlayPropertySet(2)
					&& (!fieldOnForm.isOverlayPropertySet(4)
							|| (fieldOnForm.getOverlayGroupId() != context.getOverlayGroup()))) {

				// The locator names the join form without a group, and the public
				// createFieldsOverlay validates it.
				final FieldLocator tempFieldLocator = new FieldLocatorImpl(form.getName(), fieldId);
				createFieldsOverlay(context, Arrays.asList(tempFieldLocator), Long.valueOf(0L), Long.valueOf(9L));
			}
		}
	}

	/**
	 * @see com.zaldetra.arsys.server.domain.service.OverlayService#createOverlayOfInheritorForms(CallContext,
	 *      String)
	 */
	@Override
	public void createOverlayOfInheritorForms(final CallContext context, final String sourceFormName) throws ARException {
		// Acts only when the source form, looked up by name, is an overlay that other forms
		// inherit fields from; each inheritor not yet in the caller's group gets a form overlay
		// with masks 0 and 29.
		final Form sourceForm = formRepository.get(sourceFormName);
		if (sourceForm.isOverlayPropertySet(2) && ((FormImpl) sourceForm).isFieldInheritedByOtherForms()) {
			// The caller's group is saved and restored after each inheritor, even on continue or
			// exception, so nested overlay calls cannot leave the context pointing elsewhere.
			final int originalOverlayGroup = context.getOverlayGroup();
			for (final Map.Entry<FormLocator, FieldInheritanceInfo> inheritorFormInfo : ((FormImpl) sourceForm)
					.getFieldInheritorForms().entrySet()) {
				try {
					final FormLocator inheritorFormLocator = inheritorFormInfo.getKey();
					Form inheritorFormOverlay = null;
					// A form missing in the caller's group is skipped when the error is ignorable
					// for code 303; for any other error the catch also falls through with a null
					// form, and the null check below skips it.
					try {
						inheritorFormOverlay = formRepository.get(inheritorFormLocator.getFormName(), context.getOverlayGroup());
					} catch (final ARException ex) {
						// Ignore exception if form locator was unexpectedly
						// found deleted
						if (ExceptionUtil.isExceptionIgnorable(ex, 303)) {
							continue;
						}
					}

					if ((inheritorFormOverlay != null) && (inheritorFormOverlay.getOverlayGroupId() != context.getOverlayGroup())) {
						createFormOverlay(context, inheritorFormLocator, 0L, 29L, false);
					}
				} finally {
					context.setOverlayGroup(originalOverlayGroup);
				}
			}
		}
	}

	/**
	 * @see com.zaldetra.arsys.server.domain.service.OverlayService#createOverlayForFieldOnInheritorForms(CallContext,
	 *      String, int)
	 */
	@Override
	public void createOverlayForFieldOnInheritorForms(final CallContext context, final String formName, final int fieldId)
			throws ARException {
		// Public entry for field propagation: returns unless the form has inheritors, and acts
		// only when the field is itself an overlay.
		final Form sourceForm = formRepository.get(formName);

		if (!((FormImpl) sourceForm).isFieldInheritedByOtherForms()) {
			return;
		}

		final Field sourceField = sourceForm.getField(fieldId);

		if (sourceField.isOverlayPropertySet(2)) {
			// Uses the masks stored on the overlay field; an overlay field is expected to carry
			// both mask properties, since their values are read without a null check.
			final Value inheritMaskval = sourceField.getProperties().getProperty(ObjectPropertyName.OVERLAY_INHERIT_MASK);
			final Value extendMaskVal = sourceField.getProperties().getProperty(ObjectPropertyName.OVERLAY_EXTEND_MASK);
			final long overlayInheritMask = inheritMaskval.getLongValue();
			final long overlayExtendMask = extendMaskVal.getLongValue();
			createOverlayForFieldOnInheritorForms(context, sourceForm, fieldId, overlayExtendMask, overlayInheritMask);
		}

	}

	/**
	 * Overlays one field on every form that inherits from form, in the caller's group. Each
	 * inheritor is loaded, skipped if missing or not sourced from this form for a core field,
	 * overlaid as a form if needed, and its field overlaid with the given masks with validation
	 * skipped.
	 */
	private void createOverlayForFieldOnInheritorForms(final CallContext context, final Form form, final int fieldId,
			final long extendMask, final long inheritMask) throws ARException {

		if (((FormImpl) form).isFieldInheritedByOtherForms()) {
			/*
			 * Creating overlay of field on inheritor forms
			 */
			final int originalOverlayGroup = context.getOverlayGroup();
			for (final Map.Entry<FormLocator, FieldInheritanceInfo> inheritorFormInfo : ((FormImpl) form)
					.getFieldInheritorForms().entrySet()) {
				try {

					final FormLocator inheritorFormLocator = inheritorFormInfo.getKey();
					Form inheritorFormOverlay = null;
					try {
						inheritorFormOverlay = formRepository.get(inheritorFormLocator.getFormName(), context.getOverlayGroup());
					} catch (final ARException ex) {
						// Ignore exception if form locator was unexpectedly
						// found deleted
						if (ExceptionUtil.isExceptionIgnorable(ex, 303)) {
							continue;
						}
					}

					if (inheritorFormOverlay == null) {
						/*
						 * Form not found at current overlay group level; no need to propagate field changes
						 */
						continue;
					}

					/*
					 * Ensure that for Core Fields the inheritor form is being propagated by the correct source form
					 */
					if ((CoreField.isReservedCoreFieldId(fieldId)) && (!form.getName()
							.equals(inheritorFormOverlay.getCoreFieldInheritanceSourceForm()))) {
						// This skips only this inheritor. Later inheritor forms are still
						// processed.
						continue;
					}

					// Masks 0 and 29 are used for the inheritor's form overlay, matching the other
					// cascades.
					if (inheritorFormOverlay.getOverlayGroupId() != context.getOverlayGroup()) {
						createFormOverlay(context, inheritorFormLocator, 0L, 29L, false);
					}

					// The field is read from the inheritor form as loaded before its form overlay
					// was made, so a field outside the caller's group is overlaid next.
					final Field inheritedField = inheritorFormOverlay.getField(fieldId);

					if (inheritedField.getOverlayGroupId() != context.getOverlayGroup()) {
						final FieldLocator fieldLocator = new FieldLocatorImpl(inheritorFormLocator, fieldId);
						// Validation is skipped because the masks come from the source field's own
						// overlay.
						createFieldsOverlay(context, Arrays.asList(fieldLocator), Long.valueOf(extendMask),
								Long.valueOf(inheritMask), true);
					}
				} finally {
					context.setOverlayGroup(originalOverlayGroup);
				}
			}
		}
	}

	/**
	 * @see com.zaldetra.arsys.server.domain.service.OverlayService#createVuisOverlay(CallContext,
	 *      List)
	 */
	@Override
	public void createVuisOverlay(final CallContext context, final List<VuiLocator> overlaids) throws ARException {
		// Overlays several VUIs of one form, resolved from the first locator. Each VUI is
		// validated and cloned with zero masks; the form is saved, shadow-form VUIs are overlaid,
		// and listeners hear about each overlay and its overlaid VUI.
		if ((overlaids == null) || overlaids.isEmpty()) {
			return;
		}

		final List<Integer> auditShadowFormVuiIds = new ArrayList<Integer>();
		final List<Integer> archiveSHadowFormVuiIds = new ArrayList<Integer>();

		String auditDest = null;
		String archiveDest = null;
		final List<Vui[]> overlayOverlaidVuis = new ArrayList<Vui[]>();
		final VuiLocator firstVuiOverlaidLocator = overlaids.get(0);
		final String formName = firstVuiOverlaidLocator.getFormLocator().getFormName();
		int vuiId = firstVuiOverlaidLocator.getMetadataDefId();

		Form form = null;
		int formId = 0;
		// The name is preferred; otherwise a positive form id is used, so the locator must supply
		// one or the other.
		if ((formName != null) && !formName.isEmpty()) {
			form = formRepository.getFormWithDisplayProperties(formName);
		} else {
			formId = firstVuiOverlaidLocator.getFormLocator().getMetadataDefId();
			if (formId > 0) {
				form = formRepository.getFormWithDisplayProperties(formId);
			}
		}

		formId = form.getId(); // base form id
		Form overlaidForm = null;

		// Initial shadow destinations from the base form; the loop overwrites them from each
		// overlaid form.
		if (form.hasAuditShadowForm()) {
			final AuditInfo auditInfo = form.getAuditInfo();
			if (auditInfo instanceof MainFormAuditInfo) {
				auditDest = ((MainFormAuditInfo) auditInfo).getAuditDest();
			}
		}

		if (form.hasArchiveShadowForm()) {
			final ArchiveSourceDef archiveSourceDef = form.getArchiveSourceDef();
			archiveDest = archiveSourceDef.getArchiveDest();
		}

		for (final VuiLocator overlaidVuiLocator : overlaids) {
			vuiId = overlaidVuiLocator.getMetadataDefId();

			validator.validateCreateVuiOverlay(context, overlaidVuiLocator);

			// A VUI that is already an overlay is overlaid against its root VUI's group, otherwise
			// against its own group.
			final Vui template = form.getVui(vuiId);
			// handle cases when vui overlay was inherited to forms
			if (template.isOverlayPropertySet(2)) {

				final Vui rootVui = formRepository.getRootVui(form, vuiId, false);
				overlaidForm = formRepository.getFormWithDisplayProperties(formId, rootVui.getOverlayGroupId());
			} else {
				overlaidForm = formRepository.getFormWithDisplayProperties(formId, template.getOverlayGroupId());
			}

			final Vui overlaidVui = overlaidForm.getVui(vuiId);

			final Vui overlay = buildOverlayObject(context, template, overlaidVui, 0L, 0L);

			// Overlay and overlaid VUI are kept as a pair for the listener phase after saving.
			overlayOverlaidVuis.add(new Vui[] { overlay, overlaidVui });

			// For client API version 19 and later, leave the field display properties alone and
			// track changes in VUI_OVERLAY_CHANGED_FIELD_LIST instead
			if (context.getClientApiVersion() >= 19) {
				// Clearing the display properties means the overlay starts with an empty
				// changed-field list rather than a copy of every field's layout.
				overlay.setFieldDisplayProperties(null);

				// Set VUI_OVERLAY_CHANGED_FIELD_LIST prop.
				ObjectPropertyMap existingObjectPropertyMap = overlay.getProperties();
				if (existingObjectPropertyMap == null) {
					existingObjectPropertyMap = new ObjectPropertyMap();
					overlay.setProperties(existingObjectPropertyMap);
				}
				final Value v = new ValueImpl("");
				existingObjectPropertyMap.setProperty(ObjectPropertyName.VUI_OVERLAY_CHANGED_FIELD_LIST, v);
			}

			((VuiImpl) overlay).setVuiWithDispProps(true);
			((VuiImpl) overlay).setParentDef((VuiImpl) overlaidVui);
			form.addVui(overlay);
			form.setLastChangedBy(context.getUser());
			form.setLastUpdateTime(context.getLastOperationTime());

			// Stamped from the form, not the overlaid form, once per VUI.
			updateObjectTimestampManager(form, ActionTypes.UPDATE);

			// handle audit form overlays
			if (overlaidForm.hasAuditShadowForm()) {
				// Ids are collected only when the overlaid form has the shadow form, and the
				// destination is refreshed from that form.
				final AuditInfo auditInfo = overlaidForm.getAuditInfo();

				if (auditInfo instanceof MainFormAuditInfo) {
					auditDest = ((MainFormAuditInfo) auditInfo).getAuditDest();
					auditShadowFormVuiIds.add(vuiId);
				}
			}

			// handle archive form overlays
			if (overlaidForm.hasArchiveShadowForm()) {
				final ArchiveSourceDef archiveSourceDef = overlaidForm.getArchiveSourceDef();
				archiveDest = archiveSourceDef.getArchiveDest();
				archiveSHadowFormVuiIds.add(vuiId);
			}
		}

		// Only the overlaid form from the last iteration is saved here, together with the main
		// form.
		formRepository.updateMetadataOnly(form);
		formRepository.updateMetadataOnly(overlaidForm);

		if (!auditShadowFormVuiIds.isEmpty() && (auditDest != null)) {
			createVuisOverlayOnShadowForm(context, auditDest, auditShadowFormVuiIds);
		}

		if (!archiveSHadowFormVuiIds.isEmpty() && (archiveDest != null)) {
			createVuisOverlayOnShadowForm(context, archiveDest, archiveSHadowFormVuiIds);
		}

		// Listeners hear about both sides: the new overlay on the form and the overlaid VUI on its
		// own form.
		if (formServiceListenerRegistrar != null) {
			for (final Vui[] overlayOverlaidVui : overlayOverlaidVuis) {
				final Vui overlay = overlayOverlaidVui[0];
				final Vui overlaidVui = overlayOverlaidVui[1];
				final VuiSetCriteria criteria = (VuiSetCriteria) createSetCriteria(overlaidVui, false);
				formServiceListenerRegistrar.afterSetVui(context, form, overlay, criteria);
				formServiceListenerRegistrar.afterSetVui(context, overlaidForm, overlaidVui, criteria);
			}
		}
	}

	/**
	 * @see com.zaldetra.arsys.server.domain.service.OverlayService#createVuiOverlay(CallContext,
	 *      VuiLocator)
	 */
	@Override
	public void createVuiOverlay(final CallContext context, final VuiLocator overlaid) throws ARException {
		// Single-VUI variant; it saves before cascading to shadow forms and notifies listeners
		// only of the new overlay.
		validator.validateCreateVuiOverlay(context, overlaid);

		final String formName = overlaid.getFormLocator().getFormName();
		final int vuiId = overlaid.getMetadataDefId();
		Form form = null;
		int formId = 0;
		if ((formName != null) && !formName.isEmpty()) {
			form = formRepository.getFormWithDisplayProperties(formName);
		} else {
			formId = overlaid.getFormLocator().getMetadataDefId();
			if (formId > 0) {
				form = formRepository.getFormWithDisplayProperties(formId);
			}
		}

		formId = form.getId(); // base form id
		final Vui template = form.getVui(vuiId);
		Form overlaidForm;
		// handle cases when vui overlay was inherited to forms
		if (template.isOverlayPropertySet(2)) {

			final Vui rootVui = formRepository.getRootVui(form, vuiId, false);
			overlaidForm = formRepository.getFormWithDisplayProperties(formId, rootVui.getOverlayGroupId());
		} else {
			overlaidForm = formRepository.getFormWithDisplayProperties(formId, template.getOverlayGroupId());
		}
		final Vui overlaidVui = overlaidForm.getVui(vuiId);
		final Vui overlay = buildOverlayObject(context, template, overlaidVui, 0L, 0L);

		// For client API version 19 and later, leave the field display properties alone and
		// track changes in VUI_OVERLAY_CHANGED_FIELD_LIST instead
		if (context.getClientApiVersion() >= 19) {
			overlay.setFieldDisplayProperties(null);

			// Set VUI_OVERLAY_CHANGED_FIELD_LIST prop.
			ObjectPropertyMap existingObjectPropertyMap = overlay.getProperties();
			if (existingObjectPropertyMap == null) {
				existingObjectPropertyMap = new ObjectPropertyMap();
				overlay.setProperties(existingObjectPropertyMap);
			}

			final Value v = new ValueImpl("");
			existingObjectPropertyMap.setProperty(ObjectPropertyName.VUI_OVERLAY_CHANGED_FIELD_LIST, v);
		}

		((VuiImpl) overlay).setVuiWithDispProps(true);
		((VuiImpl) overlay).setParentDef((VuiImpl) overlaidVui);
		form.addVui(overlay);
		form.setLastChangedBy(context.getUser());
		form.setLastUpdateTime(context.getLastOperationTime());
		formRepository.updateMetadataOnly(form);
		formRepository.updateMetadataOnly(overlaidForm);
		// The timestamp is taken from the form the overlay was added to.
		updateObjectTimestampManager(form, ActionTypes.UPDATE);

		// handle audit form overlays
		if (overlaidForm.hasAuditShadowForm()) {
			final AuditInfo auditInfo = overlaidForm.getAuditInfo();
			if (auditInfo instanceof MainFormAuditInfo) {
				final String auditDest = ((MainFormAuditInfo) auditInfo).getAuditDest();

				// createVuiOverlayOnShadowForm skips VUIs that are missing or already in the
				// caller's group.
				createVuiOverlayOnShadowForm(context, auditDest, vuiId);
			}
		}

		// handle archive form overlays
		if (overlaidForm.hasArchiveShadowForm()) {
			final ArchiveSourceDef archiveSourceDef = overlaidForm.getArchiveSourceDef();
			final String archiveDest = archiveSourceDef.getArchiveDest();
			createVuiOverlayOnShadowForm(context, archiveDest, vuiId);
		}

		if (formServiceListenerRegistrar != null) {
			final VuiSetCriteria criteria = (VuiSetCriteria) createSetCriteria(overlaidVui, false);
			formServiceListenerRegistrar.afterSetVui(context, form, overlay, criteria);
		}
	}

	/**
	 * Turns an existing standalone object into an overlay of the base object. The standalone is
	 * deleted, given the base object's id and name, put in the caller's group with overlay
	 * property exactly 2, given default granular masks for its type, linked to the base object and
	 * created again. Container references, timestamps, listeners and filters that pointed at its
	 * old name are then updated.
	 */
	@Override
	public MetadataDefLocator convertToOverlay(final CallContext context, final MetadataDefLocator baseLocator,
			final MetadataDefLocator overlayLocator) throws ARException {
		validator.validateConvertToOverlay(context, baseLocator, overlayLocator);

		final MetadataRepository repository = getMetadataRepository(baseLocator);
		final MetadataDef overlaidObject = repository.getModifiableCopy(baseLocator);
		final MetadataDef overlayObject = repository.getModifiableCopy(overlayLocator);
		// The old id and name are captured before renaming; they are needed for container
		// references and the error-handler cleanup.
		final int originalId = overlayObject.getId();
		final String originalName = overlayObject.getName();

		List<Filter> errorHandlerReferences = null;
		if (overlayObject instanceof Filter) {
			// Filters using this filter as their error handler are found while it can still be
			// looked up by its old name.
			errorHandlerReferences = filterRepository.getReferencesForErrorHandler(overlayObject.getName());
		}

		repository.delete(overlayObject.getName(), overlayObject.getOverlayGroupId());
		// Listeners are told of the delete before the object is reshaped and created again.
		metadataServiceListenerRegistrar.afterDelete(context, overlayObject, true);

		overlayObject.setId(overlaidObject.getId());
		overlayObject.setName(overlaidObject.getName());
		overlayObject.setOverlayGroupId(context.getOverlayGroup());
		// Any previous overlay bits are replaced, not combined.
		overlayObject.setOverlayProperty(2);
		overlayObject.setLastChangedBy(context.getUser());
		overlayObject.setLastUpdateTime(context.getLastOperationTime());

		// After renaming, a custom filter whose error handler was the base filter would name
		// itself, so its handler is cleared. For base A and custom B with handler A, B becomes A
		// with handler A, which is cleared.
		if (overlayObject instanceof Filter) {
			final Filter customFilter = (Filter) overlayObject;
			if (overlaidObject.getName().equals(customFilter.getErrorHandlingFilter())) {
				customFilter.setErrorHandlingFilterEnabled(false);
				customFilter.setErrorHandlingFilter(null);
			}
		}

		// A base filter that used the custom filter's old name as its handler would point at a
		// name that no longer exists, so it is cleared too.
		if (overlaidObject instanceof Filter) {
			final Filter baseFilter = (Filter) overlaidObject;
			if (originalName.equals(baseFilter.getErrorHandlingFilter())) {
				baseFilter.setErrorHandlingFilterEnabled(false);
				baseFilter.setErrorHandlingFilter(null);
			}
		}

		ObjectPropertyMap props = overlayObject.getProperties();
		if (props == null) {
			props = new ObjectPropertyMap();
			overlayObject.setProperties(props);
		}
		long inheritMask = 0L;
		long extendMask = 0L;
		// Types not named here, and other form types, get no granular mask properties added, apart
		// from the form default branch.
		switch (overlayObject.getType()) {
		case ACTIVE_LINK:
		case FILTER:
		case ESCALATION:
		case MENU:
		case ACTIVE_LINK_GUIDE:
		case FILTER_GUIDE:
		case APPLICATION:
		case PACKING_LIST:
		case IMAGE:
		case WEB_SERVICE:
			inheritMask = DEFAULT_OVERLAY_INHERIT_MASK;
			extendMask = DEFAULT_OVERLAY_EXTEND_MASK;
			props.addGranularOveralyProperties(extendMask, inheritMask);
			break;
		case ASSOCIATION:
			inheritMask = DEFAULT_OVERLAY_INHERIT_MASK_FOR_ASSOCIATION;
			extendMask = DEFAULT_OVERLAY_EXTEND_MASK;
			props.addGranularOveralyProperties(extendMask, inheritMask);
			break;
		case FORM:
			Form form = (Form) overlayObject;
			switch (form.getFormType()) {
			case REGULAR:
				inheritMask = DEFAULT_OVERLAY_INHERIT_MASK;
				extendMask = DEFAULT_OVERLAY_EXTEND_MASK_FOR_REGULAR;
				props.addGranularOveralyProperties(extendMask, inheritMask);
				break;
			case JOIN:
				inheritMask = DEFAULT_OVERLAY_INHERIT_MASK_FOR_JOIN;
				extendMask = DEFAULT_OVERLAY_EXTEND_MASK;
				props.addGranularOveralyProperties(extendMask, inheritMask);
				break;
			default:
				inheritMask = DEFAULT_OVERLAY_INHERIT_MASK;
				extendMask = DEFAULT_OVERLAY_EXTEND_MASK;
				props.addGranularOveralyProperties(extendMask, inheritMask);
				break;
			}
			break;
		// A join form is checked before an audit shadow form, so a field on a form that is both
		// gets the join mask.
		case FIELD:
			form = ((Field) overlayObject).getForm();
			if (form.getFormType() == Form.FormType.JOIN) {
				inheritMask = DEFAULT_OVERLAY_INHERIT_MASK_FOR_JOIN_FORM_FIELD;
				extendMask = DEFAULT_OVERLAY_EXTEND_MASK;
				props.addGranularOveralyProperties(extendMask, inheritMask);
			} else if (form.isAuditShadowForm()) {
				inheritMask = DEFAULT_OVERLAY_INHERIT_MASK_FOR_AUDIT_FORM_FIELD;
				extendMask = DEFAULT_OVERLAY_EXTEND_MASK;
				props.addGranularOveralyProperties(extendMask, inheritMask);
			} else {
				inheritMask = DEFAULT_OVERLAY_INHERIT_MASK;
				extendMask = DEFAULT_OVERLAY_EXTEND_MASK;
				props.addGranularOveralyProperties(extendMask, inheritMask);
			}
			break;
		default:
			break;
		}

		((MetadataDefImpl) overlayObject).setParentDef((MetadataDefImpl) overlaidObject);
		repository.create(overlayObject);

		overlaidObject.setLastChangedBy(context.getUser());
		overlaidObject.setLastUpdateTime(context.getLastOperationTime());
		overlaidObject.addOverlayObject(overlayObject);
		repository.update(overlaidObject);

		// Containers that referred to the old id are rewritten to the new one.
		containerService.updateInternalReferenceNameId(context, overlayObject, originalId);

		// DELETE is stamped for the overlay's kind because the standalone object is gone; UPDATE
		// for the base object.
		updateObjectTimestampManager(overlayObject, ActionTypes.DELETE);
		updateObjectTimestampManager(overlaidObject, ActionTypes.UPDATE);

		MetadataSetCriteria criteria = createSetCriteria(overlaidObject, false);
		metadataServiceListenerRegistrar.afterSet(context, overlaidObject, criteria);

		// A clone carrying the old name as name and the new name as newName lets listeners treat
		// the change as a rename, with the rename flag set in the criteria.
		try {
			final MetadataDef overlayCopy = (MetadataDef) overlayObject.clone();
			overlayCopy.setName(overlayLocator.getMetadataDefName());
			overlayCopy.setNewName(overlayObject.getName());
			criteria = createSetCriteria(overlayCopy, true);
			metadataServiceListenerRegistrar.afterSet(context, overlayCopy, criteria);
			if (overlayCopy instanceof Container) {
				containerRepository.updateListener((Container) overlayCopy);
			}
		} catch (final CloneNotSupportedException e) {
			throw new ARException(2, 8790, e.getMessage());
		}

		if (errorHandlerReferences != null) {
			for (final Filter filterWithErrorHandler : errorHandlerReferences) {
				// Filters that used the old custom filter are repointed to its new name, stamped
				// with the operation time and saved.
				filterWithErrorHandler.setErrorHandlingFilter(overlayObject.getName());
				filterWithErrorHandler.setLastUpdateTime(context.getLastOperationTime());
				filterRepository.update(filterWithErrorHandler);
			}
		}

		return overlayObject.getMetadataDefLocator();
	}

	/**
	 * Field form of convertToOverlay: the field is removed from the overlay form's stored
	 * metadata, attached as an overlay of the base field, given overlay property 2 and saved back
	 * with the overlay form. Only the overlay form is stamped, and listeners are not notified
	 * here.
	 */
	@Override
	public FieldLocator convertToOverlay(final CallContext context, final FieldLocator baseLocator,
			final FieldLocator overlayLocator) throws ARException {

		validator.validateConvertToOverlay(context, baseLocator, overlayLocator);

		final FormLocator baseFormLocator = baseLocator.getFormLocator();

		final FormLocator overlayFormLocator = overlayLocator.getFormLocator();
		final Form overlaidForm = formRepository.getFormWithDisplayProperties(baseFormLocator);

		final Form overlayForm = formRepository.getFormWithDisplayProperties(overlayFormLocator);

		final Field overlaidField = overlaidForm.getField(baseLocator.getFieldId());
		final Field overlayField = overlayForm.getField(overlayLocator.getFieldId());

		// Stored field metadata is deleted before the form is saved with the field marked as an
		// overlay.
		formRepository.deleteFieldMetadataOnly(overlayForm, overlayField);

		overlaidField.addOverlayObject(overlayField);
		overlaidField.setLastChangedBy(context.getUser());
		overlaidField.setLastUpdateTime(context.getLastOperationTime());

		overlaidForm.setLastChangedBy(context.getUser());
		overlaidForm.setLastUpdateTime(context.getLastOperationTime());

		formRepository.updateMetadataOnly(overlaidForm);

		overlayField.setOverlayProperty(2);
		overlayField.setLastChangedBy(context.getUser());
		overlayField.setLastUpdateTime(context.getLastOperationTime());
		overlayForm.setLastChangedBy(context.getUser());
		overlayForm.setLastUpdateTime(context.getLastOperationTime());

		formRepository.updateMetadataOnly(overlayForm);
		updateObjectTimestampManager(overlayForm, ActionTypes.UPDATE);

		return new FieldLocatorImpl(overlayForm.getMetadataDefLocator(), overlayField.getId());
	}

	/**
	 * updateCofo moves the object to the new group and property in one repository call.
	 */
	private MetadataDefLocator convertTo(final CallContext context, final MetadataDefLocator defLocator, final int newOverlayGroupId,
			final int newOverlayProperty) throws ARException {
		final MetadataRepository repository = getMetadataRepository(defLocator);
		final MetadataDef metadataDef = repository.updateCofo(defLocator.getMetadataDefName(), defLocator.getOverlayGroup(),
				newOverlayGroupId, newOverlayProperty, context.getUser(), context.getLastOperationTime());
		// Both CREATE and DELETE are stamped, since the object appears in one group and leaves
		// another.
		updateObjectTimestampManager(metadataDef, ActionTypes.CREATE);
		updateObjectTimestampManager(metadataDef, ActionTypes.DELETE);

		if (metadataServiceListenerRegistrar != null) {
			final MetadataSetCriteria criteria = createSetCriteria(metadataDef, false);
			metadataServiceListenerRegistrar.afterSet(context, metadataDef, criteria);
		}

		return metadataDef.getMetadataDefLocator();
	}

	/**
	 * Moves a whole form, with every field and VUI, to a new overlay group and property. Container
	 * references to the form are removed across the new group's ancestor groups first; listeners
	 * bracket the write with before and after calls sharing one criteria.
	 */
	private FormLocator convertTo(final CallContext context, final FormLocator locator, final int newOverlayGroupId,
			final int newOverlayProperty) throws ARException {

		final Form form = formRepository.getFormWithDisplayProperties(locator);

		final int[] ancestorOverlayGroups = overlayGroupService.getAncestorOverlayGroups(newOverlayGroupId);
		containerRepository.deleteReference(ReferenceType.FORM, form.getId(), context.getLastOperationTime(),
				ancestorOverlayGroups);

		// The original group is passed to the repository so it can update the records where the
		// form was stored.
		final int originalOverlayGroup = form.getOverlayGroupId();

		form.setOverlayGroupId(newOverlayGroupId);
		form.setOverlayProperty(newOverlayProperty);
		form.setLastChangedBy(context.getUser());
		form.setLastUpdateTime(context.getLastOperationTime());

		// Only the map is unmodifiable; each field and VUI object is changed in place.
		for (final Field field : form.getUnmodifiableFields().values()) {
			field.setOverlayGroupId(newOverlayGroupId);
			field.setOverlayProperty(newOverlayProperty);
		}

		for (final Vui vui : form.getUnmodifiableVuis().values()) {
			vui.setOverlayGroupId(newOverlayGroupId);
			vui.setOverlayProperty(newOverlayProperty);
		}

		final FormSetCriteria criteria = (FormSetCriteria) createSetCriteria(form, false);

		if (formServiceListenerRegistrar != null) {
			formServiceListenerRegistrar.beforeSetForm(context, form, criteria, null, null, null);
		}

		formRepository.updateMetadataWithOverlay(form, newOverlayGroupId, newOverlayProperty, originalOverlayGroup);

		updateObjectTimestampManager(form, ActionTypes.CREATE);
		updateObjectTimestampManager(form, ActionTypes.DELETE);

		if (formServiceListenerRegistrar != null) {
			formServiceListenerRegistrar.afterSetForm(context, form, criteria);
		}
		return form.getMetadataDefLocator();
	}

	/**
	 * Moves one field from its current form to the same form in another group. The field's display
	 * instance is saved, the field is removed from the source form and added with its mapping to
	 * the target, and the display instance is restored. Dependent join fields are converted to
	 * custom and audit or archive shadow copies are handled. Listeners are notified before and
	 * after.
	 */
	private FieldLocator convertTo(final CallContext context, final FieldLocator locator, final int newOverlayGroupId,
			final int newOverlayProperty) throws ARException {
		final int fieldId = locator.getFieldId();
		final FormLocator existingFormLocator = locator.getFormLocator();
		final Form existingForm = formRepository.getFormWithDisplayProperties(existingFormLocator);

		final Field field = existingForm.getField(fieldId);
		// Captured before removal so the layout survives the move.
		final FieldDisplayPropertyMap current = existingForm.getDisplayInstance(fieldId);

		final FieldSetCriteria criteria = (FieldSetCriteria) createSetCriteria(field, false);

		if (formServiceListenerRegistrar != null) {
			formServiceListenerRegistrar.beforeSetField(context, existingForm.getName(), field, criteria);
		}

		final String username = context.getUser();
		final Date timestamp = context.getLastOperationTime();
		existingForm.setLastChangedBy(username);
		existingForm.setLastUpdateTime(timestamp);
		formRepository.deleteFieldMetadataOnly(existingForm, field);
		// On a form with bit 1 set the field is removed outright and its references deleted;
		// otherwise it is removed as an overlay field and its display properties are dropped from
		// the form's overlay VUIs.
		if (existingForm.isOverlayPropertySet(1)) {
			existingForm.removeField(field.getId());
			formRepository.updateMetadataOnly(existingForm);
			final List<Integer> fields = Collections.singletonList(field.getId());
			formRepository.deleteFieldReferenceMetadataOnly(existingForm, fields);
		} else {
			existingForm.removeOverlayField(field.getId());
			removeCustomFieldFromOverlayVui(existingForm, field.getId());
			formRepository.updateMetadataOnly(existingForm);
		}

		final Form otherForm = formRepository.getFormWithDisplayProperties(existingFormLocator.getMetadataDefName(),
				newOverlayGroupId);
		field.setOverlayGroupId(newOverlayGroupId);
		field.setOverlayProperty(newOverlayProperty);
		field.setLastChangedBy(username);
		field.setLastUpdateTime(timestamp);
		otherForm.setLastChangedBy(username);
		otherForm.setLastUpdateTime(timestamp);
		otherForm.addField(field, field.getFieldMap());
		field.setDisplayInstance(current);

		// The target form's overlay VUIs stop listing the field as changed once it lives in the
		// target group.
		if (otherForm.isOverlayPropertySet(2)) {
			removeFieldFromVuiOverlayChangedFieldList(otherForm, field.getId());
		}

		formRepository.updateMetadataOnly(otherForm);

		// The repository result is keyed by field id; the entry for this field maps each dependent
		// join form to the join field ids, and a missing entry becomes an empty map.
		Map<FormLocator, Set<Integer>> dependentJoinFileds = (Map) formRepository
				.getDependentJoinFieldIds(existingForm.getName(), field.getFormId(), Arrays.asList(field.getId()))
				.get(field.getId());
		if (dependentJoinFileds == null) {
			dependentJoinFileds = new LinkedHashMap<FormLocator, Set<Integer>>();
		}

		if ((dependentJoinFileds != null) && !dependentJoinFileds.isEmpty()) {
			for (final Map.Entry<FormLocator, Set<Integer>> dependentJoinFiled : dependentJoinFileds.entrySet()) {
				final FormLocator joinedFormLocator = dependentJoinFiled.getKey();
				if ((joinedFormLocator == null) || (dependentJoinFiled.getValue() == null) || dependentJoinFiled.getValue().isEmpty()) {
					continue;
				}
				final Form joinedForm = formRepository.get(joinedFormLocator.getMetadataDefId(), context.getOverlayGroup());
				// A join form is overlaid with zero masks only if none of bits 1, 2 and 4 is set
				// on it.
				if (!joinedForm.isOverlayPropertySet(2) && !joinedForm.isOverlayPropertySet(1)
						&& !joinedForm.isOverlayPropertySet(4)) {
					createFormOverlay(context, joinedFormLocator, 0L, 0L, false);
				}

				for (final Integer joinedFieldId : dependentJoinFiled.getValue()) {
					final FieldLocator fieldLocator = new FieldLocatorImpl(joinedFormLocator, joinedFieldId);
					// Only join field locators in group 0 are converted to custom, which recurses
					// into this method.
					if (fieldLocator.getOverlayGroup() == 0) {
						convertToCustom(context, fieldLocator);
					}
				}

			}
		}

		if (existingForm.hasAuditShadowForm()) {
			final AuditInfo auditInfo = existingForm.getAuditInfo();
			if (auditInfo instanceof MainFormAuditInfo) {
				// Audit forms in AUDIT_LOG style are left alone; other styles get a custom copy of
				// the field on the audit destination.
				if (((MainFormAuditInfo) auditInfo).getAuditStyle() != AuditStyle.AUDIT_LOG) {
					final String auditDest = ((MainFormAuditInfo) auditInfo).getAuditDest();
					createShadowOverlay(context, fieldId, auditDest);
				}
			}
		}

		if (existingForm.hasArchiveShadowForm()) {
			final ArchiveInfo shadowArchiveInfo = existingForm.getArchiveInfo();
			if (shadowArchiveInfo instanceof ArchiveSourceDef) {
				final ArchiveSourceDef archiveDef = (ArchiveSourceDef) shadowArchiveInfo;
				// Only archive sources that archive to a form get the field converted on the
				// archive destination.
				if (archiveDef.doesArchiveToForm()) {
					final String archiveDest = archiveDef.getArchiveDest();
					createShadowOverlay(context, fieldId, archiveDest);
				}
			}
		}

		updateObjectTimestampManager(otherForm, ActionTypes.UPDATE);
		if (formServiceListenerRegistrar != null) {
			formServiceListenerRegistrar.afterSetField(context, otherForm, field, criteria);
		}
		return field.getMetadataDefLocator();
	}

	/**
	 * Does nothing unless the form is an overlay; each overlay VUI then stops tracking the field
	 * in its changed-field list, the property set when a VUI overlay is made for newer clients.
	 */
	private void removeFieldFromVuiOverlayChangedFieldList(final Form existingForm, final int id) {
		if (!existingForm.isOverlayPropertySet(2)) {
			return;
		}
		for (final Vui v : existingForm.getVuis()) {
			if (v.isOverlayPropertySet(2)) {
				v.removeFieldFromVuiOverlayChangedFieldList(id);
			}
		}
	}

	/**
	 * Removes the field's display properties from each overlay VUI of an overlay form, and deletes
	 * the stored copies only for VUIs where something was removed.
	 */
	private void removeCustomFieldFromOverlayVui(final Form existingForm, final int id) throws ARException {
		if (!existingForm.isOverlayPropertySet(2)) {
			return;
		}
		for (final Vui v : existingForm.getVuis()) {
			if (v.isOverlayPropertySet(2)) {
				final boolean deleted = v.removeFieldDisplayProp(id);
				if (deleted) {
					final List<Integer> fields = Collections.singletonList(id);
					formRepository.deleteExcessFieldDisplayProperties(existingForm, fields, v.getId());
				}
			}
		}
	}

	/**
	 * Moves one VUI from its form to the same form in another group. The VUI is removed and its
	 * stored metadata deleted, then it is re-stamped, cleaned of custom field layouts when the
	 * target form has bit 1 set, added to the target form and saved. The locator returned carries
	 * the new group.
	 */
	private VuiLocator convertTo(final CallContext context, final VuiLocator vuiLocator, final int newOverlayGroupId,
			final int newOverlayProperty) throws ARException {
		final FormLocator formLocator = vuiLocator.getFormLocator();
		final Form existingForm = formRepository.getFormWithDisplayProperties(formLocator);
		final Vui vui = existingForm.getVui(vuiLocator.getVuiId());
		final String username = context.getUser();
		final Date timestamp = context.getLastOperationTime();
		existingForm.removeVui(vui.getId());
		existingForm.setLastChangedBy(username);
		existingForm.setLastUpdateTime(timestamp);
		formRepository.updateMetadataOnly(existingForm);
		formRepository.deleteVuiMetadataOnly(existingForm, vui.getId());

		final Form otherForm = formRepository.getFormWithDisplayProperties(formLocator.getMetadataDefName(),
				newOverlayGroupId);
		vui.setOverlayGroupId(newOverlayGroupId);
		vui.setOverlayProperty(newOverlayProperty);

		removeCustomFieldsFromVui(existingForm, vui, otherForm);
		otherForm.addVui(vui);
		otherForm.setLastChangedBy(username);
		otherForm.setLastUpdateTime(timestamp);
		formRepository.updateMetadataOnly(otherForm);
		updateObjectTimestampManager(otherForm, ActionTypes.UPDATE);

		if (formServiceListenerRegistrar != null) {
			final VuiSetCriteria criteria = (VuiSetCriteria) createSetCriteria(vui, false);
			formServiceListenerRegistrar.afterSetVui(context, otherForm, vui, criteria);
		}

		return new VuiLocatorImpl(otherForm.getName(), vui.getId(), vui.getOverlayGroupId());
	}

	/**
	 * Runs only when the target form has bit 1 set; drops layouts of fields that are custom (bit
	 * 4) on the source form.
	 */
	private void removeCustomFieldsFromVui(final Form existingForm, final Vui vui, final Form otherForm) {
		if (!otherForm.isOverlayPropertySet(1)) {
			return;
		}
		for (final Integer fieldId : vui.getFieldDisplayProperties().keySet()) {
			final Field fieldOnExistingForm = existingForm.getField(fieldId);
			if (fieldOnExistingForm.isOverlayPropertySet(4)) {
				vui.removeFieldDisplayProp(fieldId);
			}
		}
	}

	/**
	 * @see com.zaldetra.arsys.server.domain.service.OverlayService#convertToBase(CallContext,
	 *      MetadataDefLocator)
	 */
	@Override
	public MetadataDefLocator convertToBase(final CallContext context, final MetadataDefLocator customLocator) throws ARException {
		// Base means group 0 with overlay property 0; each convertToBase variant validates, then
		// calls the matching convertTo overload.
		validator.validateConvertToBase(context, customLocator);
		return convertTo(context, customLocator, 0, 0);
	}

	/**
	 * @see com.zaldetra.arsys.server.domain.service.OverlayService#convertToBase(CallContext,
	 *      FormLocator)
	 */
	@Override
	public FormLocator convertToBase(final CallContext context, final FormLocator customLocator) throws ARException {
		// Form variant of the move to group 0, property 0.
		validator.validateConvertToBase(context, customLocator);
		return convertTo(context, customLocator, 0, 0);
	}

	/**
	 * @see com.zaldetra.arsys.server.domain.service.OverlayService#convertToBase(CallContext,
	 *      FieldLocator)
	 */
	@Override
	public FieldLocator convertToBase(final CallContext context, final FieldLocator customLocator) throws ARException {
		// Field variant; shadow and join cascades in convertTo still run.
		validator.validateConvertToBase(context, customLocator);
		return convertTo(context, customLocator, 0, 0);
	}

	/**
	 * @see com.zaldetra.arsys.server.domain.service.OverlayService#convertToBase(CallContext,
	 *      VuiLocator)
	 */
	@Override
	public VuiLocator convertToBase(final CallContext context, final VuiLocator customLocator) throws ARException {
		// VUI variant of the move to group 0, property 0.
		validator.validateConvertToBase(context, customLocator);
		return convertTo(context, customLocator, 0, 0);
	}

	/**
	 * @see com.zaldetra.arsys.server.domain.service.OverlayService#convertToCustom(CallContext,
	 *      MetadataDefLocator)
	 */
	@Override
	public MetadataDefLocator convertToCustom(final CallContext context, final MetadataDefLocator baseLocator) throws ARException {
		// Custom means the caller's group with overlay property 4; each variant validates, then
		// calls the matching convertTo overload.
		validator.validateConvertToCustom(context, baseLocator);
		return convertTo(context, baseLocator, context.getOverlayGroup(), 4);
	}

	/**
	 * @see com.zaldetra.arsys.server.domain.service.OverlayService#convertToCustom(CallContext,
	 *      FormLocator)
	 */
	@Override
	public FormLocator convertToCustom(final CallContext context, final FormLocator baseLocator) throws ARException {
		// Form variant; every field and VUI of the form moves with it.
		validator.validateConvertToCustom(context, baseLocator);
		return convertTo(context, baseLocator, context.getOverlayGroup(), 4);
	}

	/**
	 * @see com.zaldetra.arsys.server.domain.service.OverlayService#convertToCustom(CallContext,
	 *      FieldLocator)
	 */
	@Override
	public FieldLocator convertToCustom(final CallContext context, final FieldLocator baseLocator) throws ARException {
		// Field variant; dependent join fields in group 0 and shadow-form copies are converted as
		// well.
		validator.validateConvertToCustom(context, baseLocator);
		return convertTo(context, baseLocator, context.getOverlayGroup(), 4);
	}

	/**
	 * Gives a shadow form a custom copy of a field. A custom shadow form is left alone; otherwise
	 * the form gets an overlay with zero masks if it is not already an overlay, and the field is
	 * converted to custom unless it already is.
	 */
	private void createShadowOverlay(final CallContext context, final int fieldId, final String shadowDest) throws ARException {
		final Form overlaidShadowDest = formRepository.getFormWithDisplayProperties(shadowDest);

		if (overlaidShadowDest.isOverlayPropertySet(4)) {
			return;
		}

		if (!overlaidShadowDest.isOverlayPropertySet(2)) {
			final FormLocator auditFormLocator = new FormLocatorImpl(overlaidShadowDest.getName(), context.getOverlayGroup());
			createFormOverlay(context, auditFormLocator, 0L, 0L, false);
		}

		// The field is read from the shadow form as loaded before any form overlay was created.
		final Field fieldOnShadowForm = overlaidShadowDest.getField(fieldId);
		if ((fieldOnShadowForm != null) && !fieldOnShadowForm.isOverlayPropertySet(4)) {
			final FieldLocator tempFieldLocator = new FieldLocatorImpl(shadowDest, fieldId);
			convertToCustom(context, tempFieldLocator);
		}
	}

	/**
	 * @see com.zaldetra.arsys.server.domain.service.OverlayService#convertToCustom(CallContext,
	 *      VuiLocator)
	 */
	@Override
	public VuiLocator convertToCustom(final CallContext context, final VuiLocator baseLocator) throws ARException {
		validator.validateConvertToCustom(context, baseLocator);
		// VUI variant of the move to the caller's group with property 4.
		return convertTo(context, baseLocator, context.getOverlayGroup(), 4);
	}

	/**
	 * Helper method for updating the ARObjectTimestampManager.
	 * 
	 * @param metadataDef
	 *            The metadata definition.
	 * @param actionType
	 *            The action type.
	 */
	private void updateObjectTimestampManager(final MetadataDef metadataDef, final ActionTypes actionType) {
		// Kinds with no ARObjectType tag are skipped; the timestamp is the object's last update
		// time in milliseconds, so that time must be set.
		if (metadataDef != null) {
			final MetadataType type = metadataDef.getType();
			final ARObjectType objectType = ARObjectType.getTag(type.getValue());
			if (objectType != null) {
				final long timestamp = metadataDef.getLastUpdateTime().getTime();
				objectTimestampManager.setLastActionTimestamp(objectType, actionType, timestamp);
			}
		}
	}

	@Override
	public boolean overlayExists(final CallContext context, final MetadataDefLocator locator) {
		// True only when the object found for the caller's group lives in that group and has bit 2
		// set. Any ARException, such as an unsupported locator kind or a missing object, yields
		// false.
		boolean result = false;
		final int expectedOverlayGroup = context.getOverlayGroup();
		try {
			final MetadataRepository<?, ?> repository = getMetadataRepository(locator);
			final MetadataInfo info = repository.getInfo(locator.getMetadataDefName(), expectedOverlayGroup);
			result = ((info.getOverlayGroupId() == expectedOverlayGroup) && info.isOverlayPropertySet(2));
		} catch (final ARException e) {
			// ignore
		}
		return result;
	}

	@Override
	public void createProcessOverlay(final CallContext context, final ProcessLocatorImpl overlaid, final Long extendMask,
			final Long inheritMask) throws ARException {
		// Process overlays skip the modification list and listeners. Flow elements and variables
		// of the new overlay move to the caller's group, and sub-process elements on the overlaid
		// process are flagged with bit 1 under the internal server user.
		validator.validateCreateMetadataDefOverlay(context, overlaid, extendMask, inheritMask, getMetadataType(overlaid));

		final String processName = overlaid.getMetadataDefName();
		final Process template = processRepository.getModifiableCopy(processName);
		Process overlaidObj;
		if (template.getParentOverlayGroupId() != null) {
			overlaidObj = processRepository.getModifiableCopy(processName, template.getParentOverlayGroupId());
		} else {
			overlaidObj = template;
		}
		final MetadataDef overlay = buildOverlayObject(context, template, overlaidObj, extendMask, inheritMask);
		final String username = context.getUser();
		final int userOverlayGroup = context.getOverlayGroup();
		final Date lastUpdateTime = context.getLastOperationTime();
		setProcessFlowElementOverlayProp((Process) overlay, username, lastUpdateTime, userOverlayGroup);
		setProcessVariableOverlayGroup(((Process) overlay).getProcessVariables(), userOverlayGroup);
		setSubProcessOverlaidProp(overlaidObj, InternalUsers.ARSERVER.getName(), lastUpdateTime);
		processRepository.create((Process) overlay);
		processRepository.update(overlaidObj);
		updateObjectTimestampManager(overlaidObj, ActionTypes.UPDATE);

	}

	/**
	 * Applies the buildOverlayObject bit rule to every flow element, recursing into sub-processes:
	 * property 1 becomes 2, property 4 becomes 6.
	 */
	private void setProcessFlowElementOverlayProp(final Process processOverlay, final String user, final Date lastUpdateTime,
			final int userOverlayGroup) {
		for (final ProcessFlowElement flowElement : processOverlay.getFlowElements().values()) {
			flowElement.setLastChangedBy(user);
			flowElement.setLastUpdateTime(lastUpdateTime);
			flowElement.setOverlayGroupId(userOverlayGroup);
			int overlayProp = flowElement.getOverlayProperty() | 2;
			if (SMObjectPropertyMap.isOverlayPropertySet(overlayProp, 1)) {
				overlayProp ^= 1;
			}
			flowElement.setOverlayProperty(overlayProp);
			if (flowElement instanceof SubProcess) {
				setProcessFlowElementOverlayProp((Process) flowElement, user, lastUpdateTime, userOverlayGroup);
			}
		}
	}

	/**
	 * A null map means no variables, so nothing to move.
	 */
	private void setProcessVariableOverlayGroup(final Map<Integer, ProcessVariable> overlayVariables, final int overlayGroup) {
		if (overlayVariables == null) {
			return;
		}

		for (final ProcessVariable processVariable : overlayVariables.values()) {
			processVariable.setOverlayGroupId(overlayGroup);
		}

	}

	/**
	 * Recursively set the overlaid property of SubProcess and its nested flowElements
	 * 
	 * @param overlaidObj
	 * @param userName
	 * @param lastUpdateTime
	 */
	private void setSubProcessOverlaidProp(final Process overlaidObj, final String userName, final Date lastUpdateTime) {
		// Sub-process ids with no matching element are skipped, because the type check below is
		// false for null.
		final Set<String> subProcessIds = overlaidObj.getSubProcessIds();
		if ((subProcessIds == null) || subProcessIds.isEmpty()) {
			return;
		}
		final Map<String, ProcessFlowElement> flowElements = overlaidObj.getFlowElements();

		for (final String subProcessId : subProcessIds) {
			final ProcessFlowElement flowElement = flowElements.get(subProcessId);
			if (flowElement != null) {
				flowElement.addOverlayProperty(1);
				flowElement.setLastChangedBy(userName);
				flowElement.setLastUpdateTime(lastUpdateTime);
			}
			if (flowElement instanceof SubProcess) {
				setSubProcessOverlaidProp((Process) flowElement, userName, lastUpdateTime);
			}
		}
	}

	/**
	 * Setting ViewComponenet's overlay properties of all the nested flow elements
	 * 
	 * @param viewOverlay
	 * @param user
	 * @param lastUpdateTime
	 * @param userOverlayGroup
	 */
	private void setViewComponentOverlayProperties(final View viewOverlay, final String user, final Date lastUpdateTime,
			final int userOverlayGroup) {
		final List<ViewComponent> viewComponents = viewOverlay.getComponents();
		if ((viewComponents == null) || viewComponents.isEmpty()) {
			return;
		}
		for (final ViewComponent viewComponent : viewComponents) {
			setNestedViewComponentOverlayProperties(viewComponent, user, lastUpdateTime, userOverlayGroup);
		}
	}

	/**
	 * Recursively set the nested viewcomponents of the containerviewcomponent
	 * 
	 * @param viewComponent
	 * @param user
	 * @param lastUpdateTime
	 * @param userOverlayGroup
	 */
	private void setNestedViewComponentOverlayProperties(final ViewComponent viewComponent, final String user,
			final Date lastUpdateTime, final int userOverlayGroup) {
		viewComponent.setLastChangedBy(user);
		viewComponent.setLastUpdateTime(lastUpdateTime);
		viewComponent.setOverlayGroupId(userOverlayGroup);
		// Same bit rule as for overlays: property 1 becomes 3, then 2; property 0 becomes 2.
		int overlayProp = viewComponent.getOverlayProperty() | 2;
		if (SMObjectPropertyMap.isOverlayPropertySet(overlayProp, 1)) {
			overlayProp ^= 1; // clear the bit
		}
		viewComponent.setOverlayProperty(overlayProp);
		if (viewComponent instanceof ContainerViewComponent) {
			final List<ViewComponent> nestedViewComponents = ((ContainerViewComponent) viewComponent).getComponents();
			// An empty container ends only this branch; sibling components are still handled by
			// the caller's loop.
			if ((nestedViewComponents == null) || nestedViewComponents.isEmpty()) {
				return;
			}
			for (final ViewComponent nestedViewComponent : nestedViewComponents) {
				setNestedViewComponentOverlayProperties(nestedViewComponent, user, lastUpdateTime, userOverlayGroup);
			}
		}
	}

	@Override
	public void createViewOverlay(final CallContext context, final ViewLocatorImpl overlaid, final Long extendMask,
			final Long inheritMask) throws ARException {
		// View overlays mark every nested component as an overlay in the caller's group; there is
		// no modification record or listener call.
		validator.validateCreateMetadataDefOverlay(context, overlaid, extendMask, inheritMask, getMetadataType(overlaid));
		final String viewName = overlaid.getMetadataDefName();
		final View template = viewRepository.getModifiableCopy(viewName);
		MetadataDef overlay = null;
		View overlaidObj;
		if (template.getParentOverlayGroupId() != null) {
			overlaidObj = viewRepository.getModifiableCopy(viewName, template.getParentOverlayGroupId());
		} else {
			overlaidObj = template;
		}
		overlay = buildOverlayObject(context, template, overlaidObj, extendMask, inheritMask);
		final String username = context.getUser();
		final int userOverlayGroup = context.getOverlayGroup();
		final Date lastUpdateTime = context.getLastOperationTime();
		setViewComponentOverlayProperties((View) overlay, username, lastUpdateTime, userOverlayGroup);
		viewRepository.create((View) overlay);
		viewRepository.update(overlaidObj);
		updateObjectTimestampManager(overlaidObj, ActionTypes.UPDATE);
	}

	@Override
	public void createLocalizableStringOverlay(final CallContext context, final LocalizableStringLocatorImpl overlaid,
			final Long extendMask, final Long inheritMask) throws ARException {
		// Runs the string-specific check, then the generic path, which validates again and records
		// the change as a direct action.
		validator.validateCreateLocalizableStringOverlay(context, overlaid);
		createMetadataDefOverlay(context, overlaid, extendMask, inheritMask, true);
	}

	@Override
	public void createWebApiOverlay(final CallContext context, final WebApiLocatorImpl webApiLocator, final Long extendMask, final Long inheritMask)
			throws ARException {
		// Every call is rejected with an ARException; no arguments are read.
		throw new ARException(2, 5005, "Customization on WEB API is not supported");
	}

	@Override
	public void createEventOverlay(final CallContext context, final EventLocatorImpl locator, final Long extendMask, final Long inheritMask)
			throws ARException {
		// Same template and overlaid-object resolution as the other kinds; only persistence and
		// the timestamp follow, with no modification record or listener.
		validator.validateCreateMetadataDefOverlay(context, locator, extendMask, inheritMask, getMetadataType(locator));
		MetadataDef overlay = null;
		final String eventName = locator.getMetadataDefName();
		final Event template = eventRepository.getModifiableCopy(eventName);
		Event overlaidObj;
		if (template.getParentOverlayGroupId() != null) {
			overlaidObj = eventRepository.getModifiableCopy(eventName, template.getParentOverlayGroupId());
		} else {
			overlaidObj = template;

		}
		overlay = buildOverlayObject(context, template, overlaidObj, extendMask, inheritMask);
		eventRepository.create((Event) overlay);
		eventRepository.update(overlaidObj);
		updateObjectTimestampManager(overlaidObj, ActionTypes.UPDATE);
	}

	@Override
	public void createEventStatisticsOverlay(final CallContext context, final EventStatisticsLocatorImpl overlaidEventStatisticsLocator,
			final Long extendMask, final Long inheritMask) throws ARException {
		// Same pattern as event overlays, resolved through the event statistics repository.
		validator.validateCreateMetadataDefOverlay(context, overlaidEventStatisticsLocator, extendMask, inheritMask,
				getMetadataType(overlaidEventStatisticsLocator));
		EventStatistics eventStatistics = null;
		final String eventStatisticsName = overlaidEventStatisticsLocator.getMetadataDefName();
		MetadataDef metadataDefOverlay = null;
		EventStatistics overlaidObj;

		eventStatistics = eventStatisticsRepository.getModifiableCopy(eventStatisticsName);
		if (eventStatistics.getParentOverlayGroupId() != null) {
			overlaidObj = eventStatisticsRepository.getModifiableCopy(eventStatisticsName, eventStatistics.getParentOverlayGroupId());
		} else {
			overlaidObj = eventStatistics;
		}

		metadataDefOverlay = buildOverlayObject(context, eventStatistics, overlaidObj, extendMask, inheritMask);
		eventStatisticsRepository.create((EventStatistics) metadataDefOverlay);
		eventStatisticsRepository.update(overlaidObj);

		updateObjectTimestampManager(overlaidObj, ActionTypes.UPDATE);
	}
}
