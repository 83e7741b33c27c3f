/*
 * Propagates changes made to a base metadata definition onto each of its overlay copies, and
 * re-saves the copy in the parent overlay group after an overlay is deleted. The constructor
 * registers the listener for "*" with the registrar. afterSet picks the repository by object type,
 * walks the object's overlay groups and hands each overlay to a type-specific propagate method
 * chosen by propogateChangesToOverlayObject. Those methods intersect the caller's set-criteria
 * mask with the parameters the overlay still inherits, copy the surviving parameters through the
 * criteria handler, and save through updateOverlay. The CallContext overlay group is switched for
 * each overlay and restored afterwards.
 */
package com.zaldetra.arsys.server.domain.service.impl;

import com.zaldetra.arsys.domain.association.Association;
import com.zaldetra.arsys.domain.container.ApplicationContainer;
import com.zaldetra.arsys.domain.container.Container;
import com.zaldetra.arsys.domain.context.CallContext;
import com.zaldetra.arsys.domain.criteria.ActiveLinkSetCriteria;
import com.zaldetra.arsys.domain.criteria.AssociationSetCriteria;
import com.zaldetra.arsys.domain.criteria.ContainerSetCriteria;
import com.zaldetra.arsys.domain.criteria.EscalationSetCriteria;
import com.zaldetra.arsys.domain.criteria.EventSetCriteria;
import com.zaldetra.arsys.domain.criteria.EventStatisticsSetCriteria;
import com.zaldetra.arsys.domain.criteria.FilterSetCriteria;
import com.zaldetra.arsys.domain.criteria.ImageSetCriteria;
import com.zaldetra.arsys.domain.criteria.MenuSetCriteria;
import com.zaldetra.arsys.domain.criteria.MetadataSetCriteria;
import com.zaldetra.arsys.domain.criteria.ViewSetCriteria;
import com.zaldetra.arsys.domain.criteria.impl.CriteriaHandlerImpl;
import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.domain.event.Event;
import com.zaldetra.arsys.domain.eventstatistics.EventStatistics;
import com.zaldetra.arsys.domain.image.ImageObject;
import com.zaldetra.arsys.domain.menu.Menu;
import com.zaldetra.arsys.domain.metadata.GranularOverlayType;
import com.zaldetra.arsys.domain.metadata.MetadataDef;
import com.zaldetra.arsys.domain.properties.ObjectPropertyName;
import com.zaldetra.arsys.domain.utils.OverlayUtil;
import com.zaldetra.arsys.domain.value.Value;
import com.zaldetra.arsys.domain.value.impl.ValueImpl;
import com.zaldetra.arsys.domain.view.View;
import com.zaldetra.arsys.domain.workflow.ActiveLink;
import com.zaldetra.arsys.domain.workflow.Escalation;
import com.zaldetra.arsys.domain.workflow.Filter;
import com.zaldetra.arsys.domain.workflow.WorkflowDef;
import com.zaldetra.arsys.rx.services.bundle.domain.AppAuthorType;
import com.zaldetra.arsys.server.domain.repository.ActiveLinkRepository;
import com.zaldetra.arsys.server.domain.repository.AssociationRepository;
import com.zaldetra.arsys.server.domain.repository.ContainerRepository;
import com.zaldetra.arsys.server.domain.repository.EscalationRepository;
import com.zaldetra.arsys.server.domain.repository.EventRepository;
import com.zaldetra.arsys.server.domain.repository.EventStatisticsRepository;
import com.zaldetra.arsys.server.domain.repository.FilterRepository;
import com.zaldetra.arsys.server.domain.repository.ImageRepository;
import com.zaldetra.arsys.server.domain.repository.MenuRepository;
import com.zaldetra.arsys.server.domain.repository.MetadataRepository;
import com.zaldetra.arsys.server.domain.repository.ViewRepository;
import com.zaldetra.arsys.server.domain.scheduler.EscalationScheduler;
import com.zaldetra.arsys.server.domain.service.listener.MetadataServiceListener;
import com.zaldetra.arsys.server.domain.service.listener.MetadataServiceListenerRegistrar;

import java.util.Date;

public class OverlayMetadataListenerImpl implements MetadataServiceListener {

	private final ContainerRepository containerRepository;
	private final ImageRepository imageRepository;
	private final MenuRepository menuRepository;
	private final ActiveLinkRepository activeLinkRepository;
	private final EscalationRepository escalationRepository;
	private final FilterRepository filterRepository;
	private final AssociationRepository associationRepository;
	/**
	 * Copies the parameters marked in a set-criteria object from a base definition onto an
	 * overlay; the propagate methods for escalations, filters, active links, containers, menus,
	 * images, events and event statistics use it.
	 */
	private final CriteriaHandlerImpl criteriaHandler;
	/**
	 * Not final and not set by the constructor: it arrives through setEscalationScheduler. The
	 * escalation propagate method calls it directly on renames and on some enable changes, so it
	 * has to be set before such a change reaches this listener.
	 */
	private EscalationScheduler escScheduler;
	private final ViewRepository viewRepository;
	private final EventRepository eventRepository;
	private final EventStatisticsRepository eventStatisticsRepository;

	/**
	 * Registration comes last, so every repository and handler field is already assigned before
	 * the registrar holds a reference to this listener.
	 */
	public OverlayMetadataListenerImpl(
			final ContainerRepository containerRepository,
			final ImageRepository imageRepository,
			final MenuRepository menuRepository,
			final ActiveLinkRepository activeLinkRepository,
			final EscalationRepository escalationRepository,
			final FilterRepository filterRepository,
			final AssociationRepository associationRepository,
			final MetadataServiceListenerRegistrar registrar,
			final CriteriaHandlerImpl criteriaHandler,
			final ViewRepository viewRepository,
			final EventRepository eventRepository,
			final EventStatisticsRepository eventStatisticsRepository) {

		this.containerRepository = containerRepository;
		this.imageRepository = imageRepository;
		this.menuRepository = menuRepository;
		this.activeLinkRepository = activeLinkRepository;
		this.escalationRepository = escalationRepository;
		this.filterRepository = filterRepository;
		this.criteriaHandler = criteriaHandler;
		this.associationRepository = associationRepository;
		this.viewRepository = viewRepository;
		this.eventRepository = eventRepository;
		this.eventStatisticsRepository = eventStatisticsRepository;
		registrar.registerListener("*", this);
	}

	public void setEscalationScheduler(final EscalationScheduler escScheduler) {
		this.escScheduler = escScheduler;
	}

	/**
	 * Maps a definition to its repository by runtime type, checking in the order shown; the first
	 * matching instanceof wins. A definition of any other type yields null, and afterSet and
	 * afterDelete then return without doing anything.
	 */
	private MetadataRepository<?, ?> getRepository(final MetadataDef metadataDef) {

		MetadataRepository<?, ?> repository = null;
		if (metadataDef instanceof Container) {
			repository = containerRepository;
		} else if (metadataDef instanceof ImageObject) {
			repository = imageRepository;
		} else if (metadataDef instanceof Menu) {
			repository = menuRepository;
		} else if (metadataDef instanceof ActiveLink) {
			repository = activeLinkRepository;
		} else if (metadataDef instanceof Escalation) {
			repository = escalationRepository;
		} else if (metadataDef instanceof Filter) {
			repository = filterRepository;
		} else if (metadataDef instanceof Association) {
			repository = associationRepository;
		} else if (metadataDef instanceof View) {
			repository = viewRepository;
		} else if (metadataDef instanceof Event) {
			repository = eventRepository;
		} else if (metadataDef instanceof EventStatistics) {
			repository = eventStatisticsRepository;
		}

		return repository;
	}

	/**
	 * No work is needed on creation; a new object has no overlays to update yet.
	 */
	@Override
	public void afterCreate(final CallContext context, final MetadataDef object)
			throws ARException {
	}

	/**
	 * Runs after a base object is modified. It only acts when overlay property 1 is set on the
	 * object and a repository exists for its type.
	 */
	@Override
	public void afterSet(final CallContext context, final MetadataDef object,
			final MetadataSetCriteria criteria) throws ARException {

		if (!object.isOverlayPropertySet(1)) {
			return;
		}

		final MetadataRepository repository = getRepository(object);
		if (repository == null) {
			return;
		}

		// index 0 is the base object's own group; propagate to every overlay after it
		final int[] ol = repository.getObjectOverlayGroups(object.getId());
		// The context's overlay group is shared with the caller and later repository calls, so it
		// is saved here and put back in the finally block, even when propagation throws
		// ARException partway through the list.
		final int origOverlayGroup = context.getOverlayGroup();
		try {
			for (int i = 1; i < ol.length; i++) {
				final int o = ol[i];
				// The overlay is fetched by explicit group before the context is switched. The
				// context is switched afterwards so that the criteria handler and
				// repository.update run in that overlay's group.
				final MetadataDef overlayObject = repository.get(
						object.getId(), o);
				context.setOverlayGroup(o);
				propogateChangesToOverlayObject(context, object,
						overlayObject, criteria, repository);
			}
		} finally {
			context.setOverlayGroup(origOverlayGroup);
		}

	}

	/**
	 * Runs after a delete. When overlay property 2 is set on the deleted object, it loads a
	 * modifiable copy of the same id from the deleted object's parent overlay group. It refreshes
	 * that copy's update time and last-changed user, then saves it. The convertingToOverlay flag
	 * does not affect this path.
	 */
	@Override
	public void afterDelete(final CallContext context, final MetadataDef object,
			final boolean convertingToOverlay)
					throws ARException {

		if (!object.isOverlayPropertySet(2)) {
			return;
		}

		final MetadataRepository repository = getRepository(object);
		if (repository == null) {
			return;
		}

		// getParentOverlayGroupId() is unboxed with intValue(), so this path needs the deleted
		// object to carry a parent overlay group id.
		final MetadataDef baseObject = repository.getModifiableCopy(
				object.getId(), object.getParentOverlayGroupId().intValue());
		final Date currentTime = new Date();
		baseObject.setLastUpdateTime(currentTime);
		baseObject.setLastChangedBy(context.getUser());
		repository.update(baseObject);
	}

	/**
	 * Two-argument form of the callback; it behaves exactly like the three-argument form with
	 * convertingToOverlay set to false.
	 */
	@Override
	public void afterDelete(final CallContext context, final MetadataDef object)
			throws ARException {

		afterDelete(context, object, false);
	}

	/**
	 * The before* callbacks are empty; all overlay work happens after the base change is complete.
	 */
	@Override
	public void beforeCreate(final CallContext context, final MetadataDef object)
			throws ARException {
	}

	@Override
	public void beforeDelete(final CallContext context, final MetadataDef object)
			throws ARException {
	}

	@Override
	public void beforeSet(final CallContext context, final MetadataDef object,
			final MetadataSetCriteria criteria) throws ARException {
	}

	/**
	 * Dispatches on the base object's runtime type and casts the overlay and criteria to the
	 * matching subtypes. The repository therefore has to return the same type for the overlay, and
	 * the caller has to pass the matching criteria subclass, or a ClassCastException follows. Any
	 * other type falls through to the generic method, which only handles a rename.
	 */
	@SuppressWarnings("unchecked")
	private void propogateChangesToOverlayObject(final CallContext context,
			final MetadataDef base, final MetadataDef overlay,
			final MetadataSetCriteria criteria,
			final MetadataRepository repository)
					throws ARException {

		if (base instanceof Escalation) {
			propagateChangesToOverlay(context, (Escalation) base, (Escalation) overlay,
					(EscalationSetCriteria) criteria, repository);
		} else if (base instanceof Filter) {
			propagateChangesToOverlay(context, (Filter) base, (Filter) overlay,
					(FilterSetCriteria) criteria, repository);
		} else if (base instanceof ActiveLink) {
			propagateChangesToOverlay(context, (ActiveLink) base, (ActiveLink) overlay,
					(ActiveLinkSetCriteria) criteria, repository);
		} else if (base instanceof Container) {
			propagateChangesToOverlay(context, (Container) base, (Container) overlay,
					(ContainerSetCriteria) criteria, repository);
		} else if (base instanceof Menu) {
			propagateChangesToOverlay(context, (Menu) base, (Menu) overlay,
					(MenuSetCriteria) criteria, repository);
		} else if (base instanceof ImageObject) {
			propagateChangesToOverlay(context, (ImageObject) base, (ImageObject) overlay,
					(ImageSetCriteria) criteria, repository);
		} else if (base instanceof Association) {
			propagateChangesToOverlay(context, (Association) base, (Association) overlay,
					(AssociationSetCriteria) criteria, repository);
		} else if (base instanceof View) {
			propagateChangesToOverlay(context, (View) base, (View) overlay,
					(ViewSetCriteria) criteria, repository);
		} else if (base instanceof Event) {
			propagateChangesToOverlay(context, (Event) base, (Event) overlay,
					(EventSetCriteria) criteria, repository);
		} else if (base instanceof EventStatistics) {
			propagateChangesToOverlay(context, (EventStatistics) base, (EventStatistics) overlay,
					(EventStatisticsSetCriteria) criteria, repository);
		} else {
			propagateChangesToOverlay(context, base, overlay, criteria, repository);
		}
	}

	/**
	 * The overlay parameter is not final because a change of association type replaces it with the
	 * object returned by modifyDefWithTypeChange. That returned object is the one saved.
	 */
	@SuppressWarnings("unchecked")
	private void propagateChangesToOverlay(final CallContext context,
			final Association base, Association overlay,
			final AssociationSetCriteria criteria,
			final MetadataRepository repository) throws ARException {

		boolean updateOverlayObject = false;
		final long overlaySetCriteriaMask = calculateOverlaySetCriteriaMask(
				overlay, criteria);
		// A zero mask means none of the changed parameters applies to this overlay, so the overlay
		// is neither modified nor saved.
		if (overlaySetCriteriaMask != 0) {

			final AssociationSetCriteria overlaySetCriteria = new AssociationSetCriteria(
					overlaySetCriteriaMask);
			// The rename is taken directly from the base's new name. Its bit is then cleared, so
			// the generic modifyDef step below does not apply it a second time.
			if (overlaySetCriteria.shouldSetNewName()) {

				overlay.setName(base.getNewName());
				overlaySetCriteria.setParameter(
						AssociationSetCriteria.ParameterIndex.NEW_NAME, false);
			}

			// Only the bits left after the rename go to modifyDef. If the rename was the only bit,
			// the overlay is still saved with just its new name.
			if (overlaySetCriteria.getParametersAsMask() != 0) {
				/**
				 * If association type has changed in the parent definition of
				 * which we are overlaying a new overlay of the changed type
				 * should be created
				 */
				final boolean updateType = base.getAssociationType() != overlay
						.getAssociationType();
				if (updateType) {
					overlay = overlay.modifyDefWithTypeChange(
							base, overlaySetCriteria, context);
				} else {
					overlay.modifyDef(base, overlaySetCriteria, context);
				}
			}
			updateOverlayObject = true;
		}

		if (updateOverlayObject) {
			updateOverlay(context, overlay, repository);
		}
	}

	/**
	 * Builds the set of parameters the overlay accepts from its base. An INHERITED overlay accepts
	 * every parameter. Any other overlay accepts the new name plus whatever setInheritedAttributes
	 * marks. The result is ANDed with what the caller actually changed.
	 */
	private long calculateOverlaySetCriteriaMask(
			final Association overlay,
			final AssociationSetCriteria criteria) {

		final long orignMask = criteria.getParametersAsMask();

		AssociationSetCriteria overlaySetCriteria = new AssociationSetCriteria();
		/** Name property need to be appplied in all modes of overlay objects */
		overlaySetCriteria.setParameter(AssociationSetCriteria.ParameterIndex.NEW_NAME, true);

		final GranularOverlayType otherOverlayType = overlay
				.getOtherGranularOverlayType();
		if (otherOverlayType == GranularOverlayType.INHERITED) {
			// A fresh criteria object is used here, so the NEW_NAME bit set above is replaced by
			// setAllParameters rather than combined with it.
			overlaySetCriteria = new AssociationSetCriteria();
			overlaySetCriteria.setAllParameters(true);
		} else {
			AssociationSetCriteria.setInheritedAttributes(overlaySetCriteria);
		}
		final long overlayMask = overlaySetCriteria.getParametersAsMask();

		/** ANDing the masks */
		return overlayMask & orignMask;
	}

	/**
	 * Besides copying parameters, an escalation overlay may be saved without copying anything.
	 * This happens for a workflow-connect change when its form list is not overwritten, and for
	 * disabling the base when its other attributes are overwritten.
	 */
	private void propagateChangesToOverlay(final CallContext context,
			final Escalation base, final Escalation overlay,
			final EscalationSetCriteria criteria,
			final MetadataRepository repository) throws ARException {

		boolean updateOverlayObject = false;
		final long overlaySetCriteriaMask = calculateOverlaySetCriteriaMask(
				overlay, criteria);
		if (overlaySetCriteriaMask != 0) {

			final EscalationSetCriteria overlaySetCriteria =
					new EscalationSetCriteria(overlaySetCriteriaMask);

			// Order matters here. The scheduler is notified while the overlay carries its old name
			// and the pending new name. newName is then cleared, so the rename is not reapplied
			// later, and the name is set directly.
			if (overlaySetCriteria.shouldSetNewName()) {

				overlay.setNewName(base.getNewName());
				escScheduler.onEscalationModified(overlay);
				overlay.setNewName(null);
				overlay.setName(base.getNewName());
				overlaySetCriteria
				.setParameter(
						EscalationSetCriteria.ParameterIndex.NEW_NAME,
						false);

			}
			if (overlaySetCriteria.getParametersAsMask() != 0) {

				criteriaHandler
				.applySetCriteria(context, base, overlay,
						overlaySetCriteria);
			}
			updateOverlayObject = true;
		}

		// WORKFLOW_CONNECT is always left out of the mask, so a workflow-connect change alone
		// never copies anything. It only triggers a save, which refreshes the audit fields, when
		// the overlay's form list is not OVERWRITTEN.
		if (!updateOverlayObject
				&& criteria.shouldSetWorkflowConnect()
				&& overlay.getFormListGranularOverlayType() != GranularOverlayType.OVERWRITTEN) {

			updateOverlayObject = true;
		}

		// For an overlay whose other attributes are OVERWRITTEN, the mask holds at most NEW_NAME,
		// so the enable flag itself is not copied. Disabling the base still notifies the scheduler
		// about the overlay and saves it.
		if (!base.isEnable() && criteria.shouldSetEnable()
				&& overlay.getOtherGranularOverlayType() == GranularOverlayType.OVERWRITTEN) {
			escScheduler.onEscalationModified(overlay);
			updateOverlayObject = true;
		}

		if (updateOverlayObject) {
			updateOverlay(context, overlay, repository);
		}
	}

	/**
	 * An INHERITED overlay takes every parameter except WORKFLOW_CONNECT. Any other overlay takes
	 * only NEW_NAME. Example: the caller changes the name and the enable flag on a non-INHERITED
	 * overlay, and only the name bit survives the AND.
	 */
	private long calculateOverlaySetCriteriaMask(
			final Escalation overlay,
			final EscalationSetCriteria criteria) {

		final long orignMask = criteria.getParametersAsMask();

		EscalationSetCriteria overlaySetCriteria = new EscalationSetCriteria();
		/** Name property need to be appplied in all modes of overlay objects */
		overlaySetCriteria.setParameter(EscalationSetCriteria.ParameterIndex.NEW_NAME, true);

		final GranularOverlayType otherOverlayType = overlay
				.getOtherGranularOverlayType();
		if (otherOverlayType == GranularOverlayType.INHERITED) {
			overlaySetCriteria = new EscalationSetCriteria();
			overlaySetCriteria.setAllParameters(true);
			overlaySetCriteria
			.setParameter(
					EscalationSetCriteria.ParameterIndex.WORKFLOW_CONNECT,
					false);
		}
		final long overlayMask = overlaySetCriteria.getParametersAsMask();

		/** ANDing the masks */
		return overlayMask & orignMask;
	}

	/**
	 * Same steps as the escalation case, without scheduler calls: copy masked parameters, rename
	 * directly, and save for a workflow-connect change on a non-OVERWRITTEN form list.
	 */
	private void propagateChangesToOverlay(final CallContext context,
			final Filter base, final Filter overlay,
			final FilterSetCriteria criteria,
			final MetadataRepository repository) throws ARException {

		boolean updateOverlayObject = false;
		final long overlaySetCriteriaMask = calculateOverlaySetCriteriaMask(
				overlay, criteria);
		if (overlaySetCriteriaMask != 0) {

			final FilterSetCriteria overlaySetCriteria = new FilterSetCriteria(
					overlaySetCriteriaMask);

			if (overlaySetCriteria.shouldSetNewName()) {

				overlay.setName(base.getNewName());
				overlaySetCriteria
				.setParameter(
						FilterSetCriteria.ParameterIndex.NEW_NAME,
						false);
			}
			if (overlaySetCriteria.getParametersAsMask() != 0) {

				criteriaHandler
				.applySetCriteria(context, base, overlay,
						overlaySetCriteria);
			}
			updateOverlayObject = true;
		}

		if (!updateOverlayObject
				&& criteria.shouldSetWorkflowConnect()
				&& overlay.getFormListGranularOverlayType() != GranularOverlayType.OVERWRITTEN) {

			updateOverlayObject = true;
		}

		if (updateOverlayObject) {
			updateOverlay(context, overlay, repository);
		}
	}

	/**
	 * An INHERITED filter overlay takes every parameter except WORKFLOW_CONNECT; any other overlay
	 * takes only NEW_NAME.
	 */
	private long calculateOverlaySetCriteriaMask(final Filter overlay,
			final FilterSetCriteria criteria) {

		final long orignMask = criteria.getParametersAsMask();

		FilterSetCriteria overlaySetCriteria = new FilterSetCriteria();
		/** Name property need to be appplied in all modes of overlay objects */
		overlaySetCriteria.setParameter(
				FilterSetCriteria.ParameterIndex.NEW_NAME, true);

		final GranularOverlayType otherOverlayType = overlay
				.getOtherGranularOverlayType();
		if (otherOverlayType == GranularOverlayType.INHERITED) {
			overlaySetCriteria = new FilterSetCriteria();
			overlaySetCriteria.setAllParameters(true);
			overlaySetCriteria
			.setParameter(
					FilterSetCriteria.ParameterIndex.WORKFLOW_CONNECT,
					false);
		}
		final long overlayMask = overlaySetCriteria.getParametersAsMask();

		/** ANDing the masks */
		return overlayMask & orignMask;
	}

	/**
	 * Adds one more save-only trigger to the filter steps: a GROUP_LIST change when the overlay's
	 * permissions are not OVERWRITTEN. GROUP_LIST, like WORKFLOW_CONNECT, is never copied from the
	 * base.
	 */
	private void propagateChangesToOverlay(final CallContext context,
			final ActiveLink base, final ActiveLink overlay,
			final ActiveLinkSetCriteria criteria,
			final MetadataRepository repository) throws ARException {

		boolean updateOverlayObject = false;
		final long overlaySetCriteriaMask = calculateOverlaySetCriteriaMask(
				overlay, criteria);
		if (overlaySetCriteriaMask != 0) {

			final ActiveLinkSetCriteria overlaySetCriteria = new ActiveLinkSetCriteria(
					overlaySetCriteriaMask);

			if (overlaySetCriteria.shouldSetNewName()) {

				overlay.setName(base.getNewName());
				overlaySetCriteria
				.setParameter(
						ActiveLinkSetCriteria.ParameterIndex.NEW_NAME,
						false);
			}
			if (overlaySetCriteria.getParametersAsMask() != 0) {

				criteriaHandler
				.applySetCriteria(context, base, overlay,
						overlaySetCriteria);
			}
			updateOverlayObject = true;
		}

		if (!updateOverlayObject
				&& criteria.shouldSetWorkflowConnect()
				&& overlay.getFormListGranularOverlayType() != GranularOverlayType.OVERWRITTEN) {

			updateOverlayObject = true;
		}

		// Checked only if nothing earlier already requested a save, so at most one save happens
		// per overlay.
		if (!updateOverlayObject
				&& criteria.shouldSetGroupList()
				&& overlay.getPermissionGranularOverlayType() != GranularOverlayType.OVERWRITTEN) {

			updateOverlayObject = true;
		}

		if (updateOverlayObject) {
			updateOverlay(context, overlay, repository);
		}
	}

	/**
	 * An INHERITED active-link overlay takes every parameter except WORKFLOW_CONNECT and
	 * GROUP_LIST; any other overlay takes only NEW_NAME.
	 */
	private long calculateOverlaySetCriteriaMask(
			final ActiveLink overlay,
			final ActiveLinkSetCriteria criteria) {

		final long orignMask = criteria.getParametersAsMask();

		ActiveLinkSetCriteria overlaySetCriteria = new ActiveLinkSetCriteria();
		/** Name property need to be appplied in all modes of overlay objects */
		overlaySetCriteria.setParameter(
				ActiveLinkSetCriteria.ParameterIndex.NEW_NAME, true);

		final GranularOverlayType otherOverlayType = overlay
				.getOtherGranularOverlayType();
		if (otherOverlayType == GranularOverlayType.INHERITED) {
			overlaySetCriteria = new ActiveLinkSetCriteria();
			overlaySetCriteria.setAllParameters(true);
			overlaySetCriteria
			.setParameter(
					ActiveLinkSetCriteria.ParameterIndex.WORKFLOW_CONNECT,
					false);
			overlaySetCriteria
			.setParameter(
					ActiveLinkSetCriteria.ParameterIndex.GROUP_LIST,
					false);
		}
		final long overlayMask = overlaySetCriteria.getParametersAsMask();

		/** ANDing the masks */
		return overlayMask & orignMask;
	}

	private void propagateChangesToOverlay(final CallContext context,
			final Container base, final Container overlay,
			final ContainerSetCriteria criteria,
			final MetadataRepository repository) throws ARException {

		final long overlaySetCriteriaMask = calculateOverlaySetCriteriaMask(
				overlay, criteria);
		boolean updateOverlayObject = false;

		boolean propertiesGettingPropagated = false;

		if (overlaySetCriteriaMask != 0) {

			final ContainerSetCriteria overlaySetCriteria = new ContainerSetCriteria(
					overlaySetCriteriaMask);

			// This tests the caller's criteria rather than the masked copy. The NEWNAME bit is
			// still cleared on the masked copy, so the criteria handler does not rename a second
			// time.
			if (criteria.shouldSetNewName()) {

				overlay.setName(base.getNewName());
				overlaySetCriteria
				.setParameter(
						ContainerSetCriteria.ParameterIndex.NEWNAME,
						false);
			}

			// Records that a property-list change came in. Below, this stops the application
			// license properties from being copied over whatever the property-list propagation
			// writes.
			if (criteria.shouldSetPropertyList()) {
				propertiesGettingPropagated = true;
			}

			if (overlaySetCriteria.getParametersAsMask() != 0) {
				criteriaHandler
				.applySetCriteria(context, base, overlay,
						overlaySetCriteria);
			}
			updateOverlayObject = true;
		}

		// Only application containers carry license properties. The helper's return value decides
		// whether this alone is reason to save.
		if (base instanceof ApplicationContainer
				&& !propertiesGettingPropagated
				&& propagateAppLicensePropertiesToOverlay(base, overlay)) {
			updateOverlayObject = true;
		}

		// Owner, permission and admin-group changes are never copied, because the mask always
		// excludes them. They only cause a save when the matching granular overlay type on the
		// overlay is not OVERWRITTEN.
		if (!updateOverlayObject
				&& (criteria.shouldSetAdminGroupList() || criteria
						.shouldSetPermissions())
						&& overlay.getPermissionGranularOverlayType() != GranularOverlayType.OVERWRITTEN) {

			updateOverlayObject = true;
		}

		// Applies only when the overlay object is also a WorkflowDef. A container-owner change
		// then counts only if the overlay's form list is not OVERWRITTEN.
		if (!updateOverlayObject
				&& overlay instanceof WorkflowDef
				&& criteria.shouldSetContainerOwner()) {
			final WorkflowDef workflow = (WorkflowDef) overlay;
			if (workflow.getFormListGranularOverlayType() != GranularOverlayType.OVERWRITTEN) {

				updateOverlayObject = true;
			}
		}

		if (updateOverlayObject) {
			updateOverlay(context, overlay, repository);
		}
	}

	/**
	 * Clears the four license-related server-managed properties on the overlay, then copies each
	 * one that the base holds. It returns true when at least one property was written. When the
	 * base has none of them, the overlay's entries are still removed, yet the method returns
	 * false.
	 */
	private boolean propagateAppLicensePropertiesToOverlay(
			final Container base,
			final Container overlay) {

		boolean updatedOverlayObject = false;

		overlay.getServerManagedProperties().remove(
				ObjectPropertyName.SMOPROP_APP_LIC_DESCRIPTOR);
		overlay.getServerManagedProperties().remove(
				ObjectPropertyName.SMOPROP_APP_AUTHOR_TYPE);
		overlay.getServerManagedProperties().remove(
				ObjectPropertyName.SMOPROP_APP_LIC_USER_LICENSABLE);
		overlay.getServerManagedProperties()
		.remove(ObjectPropertyName.SMOPROP_ENFORCE_END_USER_LICENCES);

		if (base.getServerManagedProperties().containsKey(
				ObjectPropertyName.SMOPROP_APP_LIC_DESCRIPTOR)) {
			overlay.getServerManagedProperties()
			.put(ObjectPropertyName.SMOPROP_APP_LIC_DESCRIPTOR,
					base.getServerManagedProperties()
					.get(ObjectPropertyName.SMOPROP_APP_LIC_DESCRIPTOR));
			updatedOverlayObject = true;
		}

		// The author type is kept in this variable because the enforce-licences rule below depends
		// on it.
		Value appAuthorType = null;
		if (base.getServerManagedProperties().containsKey(
				ObjectPropertyName.SMOPROP_APP_AUTHOR_TYPE)) {
			appAuthorType = base.getServerManagedProperties().get(
					ObjectPropertyName.SMOPROP_APP_AUTHOR_TYPE);
			overlay.getServerManagedProperties().put(ObjectPropertyName.SMOPROP_APP_AUTHOR_TYPE,
					appAuthorType);
			updatedOverlayObject = true;
		}

		if (base.getServerManagedProperties().containsKey(
				ObjectPropertyName.SMOPROP_APP_LIC_USER_LICENSABLE)) {
			overlay.getServerManagedProperties().put(ObjectPropertyName.SMOPROP_APP_LIC_USER_LICENSABLE,
					base.getServerManagedProperties().get(ObjectPropertyName.SMOPROP_APP_LIC_USER_LICENSABLE));
			updatedOverlayObject = true;
		}

		if (base.getServerManagedProperties().containsKey(
				ObjectPropertyName.SMOPROP_ENFORCE_END_USER_LICENCES)) {
			// A key present in the base but mapped to null becomes the value "1". Example: with
			// base ENFORCE mapped to "0" and the author type equal to AppAuthorType.Custom, the
			// overlay receives "1".
			Value enforceEndUserLicense = base.getServerManagedProperties().get(
					ObjectPropertyName.SMOPROP_ENFORCE_END_USER_LICENCES) != null ?
							base.getServerManagedProperties().get(ObjectPropertyName.SMOPROP_ENFORCE_END_USER_LICENCES)
							: new ValueImpl("1");

			if (appAuthorType != null && appAuthorType.getIntValue() == AppAuthorType.Custom.getVal()) {
				enforceEndUserLicense = new ValueImpl("1");
			}

			// Without an author type in the base, the enforce-licences property is not written, so
			// it stays removed from the overlay even when the base has it.
			if (appAuthorType != null) {
				overlay.getServerManagedProperties().put(ObjectPropertyName.SMOPROP_ENFORCE_END_USER_LICENCES,
						enforceEndUserLicense);
				updatedOverlayObject = true;
			}
		}

		return updatedOverlayObject;
	}

	/**
	 * An INHERITED container overlay takes every parameter except CONTAINER_OWNER, PERMISSIONS and
	 * ADMIN_GROUP_LIST, which propagateChangesToOverlay handles as save-only triggers. Any other
	 * overlay takes only NEWNAME.
	 */
	private long calculateOverlaySetCriteriaMask(final Container overlay,
			final ContainerSetCriteria criteria) {

		final long orignMask = criteria.getParametersAsMask();

		ContainerSetCriteria overlaySetCriteria = new ContainerSetCriteria();
		/** Name property need to be appplied in all modes of overlay objects */
		overlaySetCriteria.setParameter(
				ContainerSetCriteria.ParameterIndex.NEWNAME, true);

		final GranularOverlayType otherOverlayType = overlay
				.getOtherGranularOverlayType();
		if (otherOverlayType == GranularOverlayType.INHERITED) {
			overlaySetCriteria = new ContainerSetCriteria();
			overlaySetCriteria.setAllParameters(true);
			overlaySetCriteria
			.setParameter(
					ContainerSetCriteria.ParameterIndex.CONTAINER_OWNER,
					false);
			overlaySetCriteria
			.setParameter(
					ContainerSetCriteria.ParameterIndex.PERMISSIONS,
					false);
			overlaySetCriteria
			.setParameter(
					ContainerSetCriteria.ParameterIndex.ADMIN_GROUP_LIST,
					false);
		}
		final long overlayMask = overlaySetCriteria.getParametersAsMask();

		/** ANDing the masks */
		return overlayMask & orignMask;
	}

	/**
	 * Menus have no save-only triggers. A zero mask returns at once, and any non-zero mask always
	 * ends in a save.
	 */
	private void propagateChangesToOverlay(final CallContext context,
			final Menu base, final Menu overlay, final MenuSetCriteria criteria,
			final MetadataRepository repository) throws ARException {

		final long overlaySetCriteriaMask = calculateOverlaySetCriteriaMask(
				overlay, criteria);
		if (overlaySetCriteriaMask == 0) {
			return;
		}

		final MenuSetCriteria overlaySetCriteria = new MenuSetCriteria(
				overlaySetCriteriaMask);

		// Menu renames use the NAME index, not a NEW_NAME index. Clearing it keeps the criteria
		// handler from renaming again.
		if (criteria.shouldSetNewName()) {

			overlay.setName(base.getNewName());
			overlaySetCriteria.setParameter(
					MenuSetCriteria.ParameterIndex.NAME, false);
		}

		if (overlaySetCriteria.getParametersAsMask() != 0) {
			criteriaHandler.applySetCriteria(context, base, overlay,
					overlaySetCriteria);
		}

		updateOverlay(context, overlay, repository);

	}

	/**
	 * An INHERITED menu overlay takes every parameter; any other overlay takes only the NAME bit.
	 */
	private long calculateOverlaySetCriteriaMask(final Menu overlay,
			final MenuSetCriteria criteria) {

		final long originMask = criteria.getParametersAsMask();

		MenuSetCriteria overlaySetCriteria = new MenuSetCriteria();
		/** Name property need to be apply in all modes of overlay objects */
		overlaySetCriteria.setParameter(MenuSetCriteria.ParameterIndex.NAME,
				true);

		final GranularOverlayType otherOverlayType = overlay
				.getOtherGranularOverlayType();
		if (otherOverlayType == GranularOverlayType.INHERITED) {
			overlaySetCriteria = new MenuSetCriteria();
			overlaySetCriteria.setAllParameters(true);
		}
		final long overlayMask = overlaySetCriteria.getParametersAsMask();

		/** ANDing the masks */
		return overlayMask & originMask;
	}

	/**
	 * Same steps as the menu case: return on a zero mask, rename directly using the NAME index,
	 * copy the rest, then save.
	 */
	private void propagateChangesToOverlay(final CallContext context,
			final ImageObject base, final ImageObject overlay,
			final ImageSetCriteria criteria,
			final MetadataRepository repository) throws ARException {

		final long overlaySetCriteriaMask = calculateOverlaySetCriteriaMask(
				overlay, criteria);
		if (overlaySetCriteriaMask == 0) {
			return;
		}

		final ImageSetCriteria overlaySetCriteria = new ImageSetCriteria(
				overlaySetCriteriaMask);

		if (criteria.shouldSetNewName()) {

			overlay.setName(base.getNewName());
			overlaySetCriteria.setParameter(
					ImageSetCriteria.ParameterIndex.NAME, false);
		}

		if (overlaySetCriteria.getParametersAsMask() != 0) {
			criteriaHandler.applySetCriteria(context, base, overlay,
					overlaySetCriteria);
		}

		updateOverlay(context, overlay, repository);
	}

	/**
	 * An INHERITED image overlay takes every parameter; any other overlay takes only the NAME bit.
	 */
	private long calculateOverlaySetCriteriaMask(final ImageObject overlay,
			final ImageSetCriteria criteria) {

		final long originMask = criteria.getParametersAsMask();

		ImageSetCriteria overlaySetCriteria = new ImageSetCriteria();
		/** Name property need to be apply in all modes of overlay objects */
		overlaySetCriteria.setParameter(ImageSetCriteria.ParameterIndex.NAME,
				true);

		final GranularOverlayType otherOverlayType = overlay
				.getOtherGranularOverlayType();
		if (otherOverlayType == GranularOverlayType.INHERITED) {
			overlaySetCriteria = new ImageSetCriteria();
			overlaySetCriteria.setAllParameters(true);
		}
		final long overlayMask = overlaySetCriteria.getParametersAsMask();

		/** ANDing the masks */
		return overlayMask & originMask;
	}

	/**
	 * Ignores the criteria. Restriction properties are copied only when overlay property 2 is set
	 * on the overlay and overlay property 1 on the base. The overlay is re-stamped with the
	 * current time and user and saved on every call, without the import check that updateOverlay
	 * applies.
	 */
	private void propagateChangesToOverlay(final CallContext context, final View base, final View overlay,
			final ViewSetCriteria criteria, final MetadataRepository repository) throws ARException {

		if (overlay.isOverlayPropertySet(2)
				&& base.isOverlayPropertySet(1)) {

			OverlayUtil.propagateOverlayRestrictionProperties(base, overlay);

		}
		overlay.setLastUpdateTime(new Date());
		overlay.setLastChangedBy(context.getUser());
		repository.update(overlay);
	}

	private void propagateChangesToOverlay(final CallContext context, final Event base, final Event overlay,
			final EventSetCriteria criteria, final MetadataRepository repository) throws ARException {

		// Copies every event parameter except ENABLE whenever both overlay properties are set,
		// whatever the caller changed, so the overlay keeps its own enabled state.
		if (overlay.isOverlayPropertySet(2)
				&& base.isOverlayPropertySet(1)) {

			EventSetCriteria eventSetCrietria = new EventSetCriteria();

			eventSetCrietria.setAllParameters(true);
			eventSetCrietria.setParameter(EventSetCriteria.ParameterIndex.ENABLE, false);

			criteriaHandler.applySetCriteria(context, base, overlay, eventSetCrietria);

		}

		// The save and audit stamp happen even when nothing was copied.
		overlay.setLastUpdateTime(new Date());
		overlay.setLastChangedBy(context.getUser());
		repository.update(overlay);

	}

	/**
	 * Mirrors the event case: when both overlay properties are set, it copies everything except
	 * ENABLE, and it always stamps and saves.
	 */
	private void propagateChangesToOverlay(final CallContext context, final EventStatistics base,
			final EventStatistics overlay, final EventStatisticsSetCriteria criteria,
			final MetadataRepository repository) throws ARException {

		if (overlay.isOverlayPropertySet(2)
				&& base.isOverlayPropertySet(1)) {

			EventStatisticsSetCriteria eventStatisticsSetCrietria = new EventStatisticsSetCriteria();

			eventStatisticsSetCrietria.setAllParameters(true);
			eventStatisticsSetCrietria.setParameter(EventStatisticsSetCriteria.ParameterIndex.ENABLE, false);

			criteriaHandler.applySetCriteria(context, base, overlay, eventStatisticsSetCrietria);

		}

		overlay.setLastUpdateTime(new Date());
		overlay.setLastChangedBy(context.getUser());
		repository.update(overlay);

	}

	/**
	 * Fallback for types without their own method. Only a rename is propagated; any other change
	 * leaves the overlay untouched and unsaved.
	 */
	private void propagateChangesToOverlay(final CallContext context, final MetadataDef base,
			final MetadataDef overlay, final MetadataSetCriteria criteria, final MetadataRepository repository)
					throws ARException {
		if (!criteria.shouldSetNewName()) {
			return;
		}

		overlay.setName(base.getNewName());
		overlay.setLastUpdateTime(new Date());
		overlay.setLastChangedBy(context.getUser());
		repository.update(overlay);
	}

	/**
	 * Fills in missing audit fields and then saves. During an import, existing update-time and
	 * changed-by values are kept and only null ones are filled. Outside an import, both are always
	 * overwritten with now and the context user. Example: an imported overlay with a stored update
	 * time keeps it, and one with a null time gets the current time.
	 */
	private void updateOverlay(final CallContext context,
			final MetadataDef overlay, final MetadataRepository repository)
					throws ARException {
		if (overlay.getLastUpdateTime() == null) {
			overlay.setLastUpdateTime(new Date());
		}

		if (overlay.getLastChangedBy() == null) {
			overlay.setLastChangedBy(context.getUser());
		}

		if (!context.isImport()) {
			overlay.setLastUpdateTime(new Date());
			overlay.setLastChangedBy(context.getUser());
		}
		repository.update(overlay);
	}
}
