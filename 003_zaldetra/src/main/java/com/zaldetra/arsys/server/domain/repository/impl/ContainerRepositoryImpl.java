/*
 * Stores, loads and caches container metadata on top of MetadataRepositoryImpl, narrowing searches
 * to the current user's overlay group and that group's family tree. Per-type lists of
 * ContainerListener, filled through registerListener, are notified on create, update, delete,
 * reference renames and cache invalidation. Search methods ask the ContainerDAOManager for
 * locators and keep only those whose version is the one visible in the user's overlay group before
 * resolving infos or objects. Startup preloading gets its id list from buildIdList. Its body runs
 * inside ARTransactionalManager and then the Spring annotation transaction advice, reached through
 * the two closure classes and a static join point built once in the class initializer.
 */
package com.zaldetra.arsys.server.domain.repository.impl;

import com.zaldetra.arsys.domain.constants.StructItemInfo;
import com.zaldetra.arsys.domain.container.Container;
import com.zaldetra.arsys.domain.container.ContainerInfo;
import com.zaldetra.arsys.domain.container.ContainerType;
import com.zaldetra.arsys.domain.container.Reference;
import com.zaldetra.arsys.domain.container.ReferenceType;
import com.zaldetra.arsys.domain.context.CallContext;
import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.domain.locators.MetadataDefLocator;
import com.zaldetra.arsys.domain.locators.impl.MetadataDefLocatorImpl;
import com.zaldetra.arsys.domain.metadata.MetadataDef;
import com.zaldetra.arsys.domain.properties.ObjectPropertyMap;
import com.zaldetra.arsys.domain.qual.Qualification;
import com.zaldetra.arsys.server.cache.MetadataCache;
import com.zaldetra.arsys.server.domain.configuration.Configurator;
import com.zaldetra.arsys.server.domain.objectversion.ActionType;
import com.zaldetra.arsys.server.domain.objectversion.ModificationType;
import com.zaldetra.arsys.server.domain.repository.ContainerRepository;
import com.zaldetra.arsys.server.domain.repository.MetadataRelationshipRepository;
import com.zaldetra.arsys.server.domain.repository.listener.ContainerListener;
import com.zaldetra.arsys.server.internal.aspects.ARTransactionalManager;
import com.zaldetra.arsys.server.persistence.dao.metadata.manager.ContainerDAOManager;
import com.zaldetra.arsys.server.thread.ThreadLocalStorage;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.EnumMap;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;
import org.springframework.transaction.annotation.Propagation;
import org.springframework.transaction.annotation.Transactional;
import org.springframework.transaction.aspectj.AbstractTransactionAspect;
import org.springframework.transaction.aspectj.AnnotationTransactionAspect;

/**
 * This repository is responsible for loading/storing & caching container
 * objects
 */
public class ContainerRepositoryImpl extends
		MetadataRepositoryImpl<Container, ContainerInfo> implements
		ContainerRepository {

	/**
	 * Listener registry
	 */
	private final Map<ContainerType, List<ContainerListener>> typeToListenerMap = new EnumMap<ContainerType, List<ContainerListener>>(
			ContainerType.class);

	/**
	 * Static join point of buildIdList, used by the transaction advices
	 */
	private static JoinPoint.StaticPart buildIdListJoinPoint;

	static {
		// Builds the static join point once at class load, so it is set before any buildIdList
		// call hands it to the transaction advices.
		initJoinPoints();
	}

	public ContainerRepositoryImpl(
			MetadataRelationshipRepository relationshipRepository,
			ContainerDAOManager metadataDAOManager,
			MetadataCache<ContainerInfo> cache, Configurator configurator) {
		super(relationshipRepository, metadataDAOManager, cache, configurator);
	}

	/**
	 * Synchronized, so two first registrations for the same type cannot each create and store
	 * their own list. Listeners are appended, so they are notified in registration order, and a
	 * listener registered twice is notified twice.
	 */
	public synchronized void registerListener(ContainerType containerType,
			ContainerListener containerListener) {
		List<ContainerListener> list = typeToListenerMap.get(containerType);
		if (list == null) {
			list = new LinkedList<ContainerListener>();
			typeToListenerMap.put(containerType, list);
		}
		list.add(containerListener);
	}

	@Override
	public void create(Container object) throws ARException {
		super.create(object);
		// TODO: add it to all caches?
		Container createdContainer = getModifiableCopy(object.getName());
		// Listeners hear about the create only after the superclass create has returned and a
		// modifiable copy can be loaded by name; if that lookup gives null, nobody is notified.
		if (createdContainer == null) {
			return;
		}
		List<ContainerListener> listenersList = typeToListenerMap
				.get(createdContainer.getContainerType());
		// Only listeners registered for the created container's own type are told; a type with no
		// list is skipped.
		if (listenersList != null)
			for (ContainerListener containerListener : listenersList) {
				containerListener.onCreate(createdContainer);
			}

	}

	public void delete(String objectName) throws ARException {

		// The cache is tried first; storage is asked only when the name exists, so an unknown name
		// simply skips the lock below.
		ContainerInfo cachedObj = getFromCache(objectName);
		if (cachedObj == null) {
			if (isExist(objectName)) {
				cachedObj = getInfo(objectName);
			}
		}

		// The row is locked in the current transaction before listeners run and before the
		// superclass delete.
		if (cachedObj != null) {
			markObjectAsLockedinCurrentTransaction(cachedObj.getId(),
					cachedObj.getName(), getTypeString(),
					cachedObj.getOverlayGroupId());
		}

		// Only the name is known here, so every listener of every type hears about the delete.
		// This happens before super.delete, so listeners are told even if that delete then throws.
		for (List<ContainerListener> containerListeners : typeToListenerMap
				.values()) {
			for (ContainerListener containerListener : containerListeners) {
				containerListener.onDelete(objectName);
			}
		}
		super.delete(objectName);
	}

	@Override
	public void update(Container container) throws ARException {

		// Listeners see the new state before the superclass update stores it, and they are told
		// even if storing then fails.
		updateListener(container);
		super.update(container);
	}

	/**
	 * Public so callers can notify same-type listeners without storing anything; nothing happens
	 * when the type has no registered list.
	 */
	public void updateListener(Container container) {

		List<ContainerListener> listenersList = typeToListenerMap
				.get(container.getContainerType());
		if (listenersList != null)
			for (ContainerListener containerListener : listenersList) {
				containerListener.onUpdate(container);
			}
	}

	@Override
	protected void expandMetadataInfoProperties(
			Collection<ContainerInfo> metadataInfo) throws ARException {

		applicationRepository.expandContainerInfoProperties(metadataInfo);
	}

	@Override
	public List<ContainerInfo> getContainerInfos(long changedSince,
			List<ContainerType> containerTypes, String ownerFormName)
			throws ARException {
		// Passes null for the name list, wraps the single owner form as a one-element list, and
		// leaves out globally owned containers.
		return getContainerInfos(changedSince, null, containerTypes,
				Collections.singletonList(ownerFormName), false);
	}

	@Override
	public List<ContainerInfo> getContainerInfos(long changedSince,
			List<String> containerNames, List<ContainerType> containerTypes,
			List<String> ownerFormNames, boolean searchForGloballyOwned)
			throws ARException {
		ContainerDAOManager containerDAOManager = (ContainerDAOManager) daoManager;
		int overlayGroup = getCurrentUserOverlayGroup();
		// The DAO searches the user's group and its family tree; results for which
		// getInfoForSearchResult returns null are dropped, so the list can be shorter than the
		// locator list.
		int[] searchOverlayGroups = getOverlayGroupsFamilyTree(overlayGroup);
		List<MetadataDefLocator> locators = containerDAOManager
				.getSearchMetadata(changedSince, containerNames,
						containerTypes, ownerFormNames, searchForGloballyOwned,
						searchOverlayGroups);
		List<ContainerInfo> containerInfos = new ArrayList<ContainerInfo>(
				locators.size());
		for (MetadataDefLocator locator : locators) {
			ContainerInfo info = getInfoForSearchResult(
					locator, overlayGroup);
			if (info == null) {
				continue;
			}
			containerInfos.add(info);
		}
		return containerInfos;
	}

	@Override
	public List<ContainerInfo> getContainerInfosByLocators(long changedSince,
			List<? extends MetadataDefLocator> locators,
			List<ContainerType> containerTypes, List<String> ownerFormNames,
			boolean searchForGloballyOwned) throws ARException {
		int overlayGroup = getCurrentUserOverlayGroup();
		int[] searchOverlayGroups = getOverlayGroupsFamilyTree(overlayGroup);
		// The caller's locators are reduced to names for the DAO search, so the results are
		// filtered back below with locators.contains, which relies on MetadataDefLocator equality.
		List<String> containerNames = MetadataDefLocatorImpl
				.toNamesList(locators);
		List<MetadataDefLocator> resultLocators = ((ContainerDAOManager) daoManager)
				.getSearchMetadata(changedSince, containerNames,
						containerTypes, ownerFormNames, searchForGloballyOwned,
						searchOverlayGroups);
		List<ContainerInfo> containerInfos = new ArrayList<ContainerInfo>(
				resultLocators.size());
		// A null or empty locator list turns the contains filter off, so every search result is
		// considered.
		boolean hadLocators = (locators != null) && (!locators.isEmpty());
		for (MetadataDefLocator locator : resultLocators) {
			if (hadLocators && !locators.contains(locator))
				continue;
			ContainerInfo info = getInfoForSearchResult(
					locator, overlayGroup);
			if (info != null) {
				containerInfos.add(info);
			}
		}
		return containerInfos;
	}

	@Override
	public List<Container> getContainers(ReferenceType referenceType,
			int referenceObjId) throws ARException {
		return getContainers(referenceType, referenceObjId,
				getCurrentUserOverlayGroup());
	}

	/*
	 * Returns the containers referencing the object, keeping only those
	 * visible in the given overlay group (-2 means any overlay group).
	 */
	private List<Container> getContainers(ReferenceType referenceType,
			int referenceObjId, int overlayGroup) throws ARException {
		ContainerDAOManager containerDAOManager = (ContainerDAOManager) daoManager;
		List<Container> containers = containerDAOManager.getContainers(
				referenceType, referenceObjId);
		// With -2 no filtering is done. Otherwise a container stays if it belongs to the given
		// group, or if the info visible in that group has the container's own group. Example:
		// group 3, container in group 0, visible info from group 3: 0 differs from both, so the
		// container is removed.
		if (overlayGroup != -2) {
			// remove the containers that are in other groups according to
			// overlay group property
			Iterator<Container> itr = containers.iterator();
			while (itr.hasNext()) {
				Container c = itr.next();
				int containerOverlayId = c.getOverlayGroupId();
				if (containerOverlayId != overlayGroup
						&& containerOverlayId != getInfo(c.getId(),
								overlayGroup).getOverlayGroupId()) {
					itr.remove();
				}
			}
			return containers;
		} else {
			return containers;
		}
	}

	/*
	 * This method delete references to deleted object from all containers
	 * referencing it.
	 */
	@Override
	public void deleteReference(ReferenceType referenceType,
			int referenceObjId, Date lastUpdateTime, int[] overlayGroups)
			throws ARException {
		// while deleting referenced object we need to get those container which
		// is referring that object in any overlay group
		// that is why we are fetching container without target object overlay
		// group
		ContainerDAOManager containerDAOManager = (ContainerDAOManager) daoManager;
		Set<MetadataDefLocator> containerLocators = containerDAOManager
				.getContainerLocators(referenceType, referenceObjId,
						overlayGroups);
		// list of containers to modify/update
		List<Container> containersToModify = new ArrayList<Container>();
		// add all containers which have reference to target object
		for (MetadataDefLocator locator : containerLocators) {
			// Each referencing container is loaded as a modifiable copy so the DAO can strip the
			// reference from it.
			containersToModify.add(getModifiableCopy(locator));
		}
		// From here on, only the containers the DAO hands back are recorded, cached, locked and
		// announced.
		containersToModify = containerDAOManager.deleteRefFromContaienrs(
				referenceType, referenceObjId, new Date(), containersToModify);
		for (Container container : containersToModify) {
			// Each changed container is recorded as an indirect modification for object
			// versioning, replaces its cached copy and is locked in the transaction; only then are
			// same-type listeners told it was updated.
			getObjectVersionService().addObjectToModificationList(container,
					ModificationType.MODIFY, ActionType.INDIRECT);
			List<ContainerListener> listnerList = typeToListenerMap.get(container.getContainerType());
			addToCache(container, false);
			markObjectAsLockedinCurrentTransaction(container.getId(),
					container.getName(), getTypeString(),
					container.getOverlayGroupId());
			if (listnerList != null)
				for (ContainerListener containerListner : listnerList) {
					containerListner.onUpdate(container);
				}
		}
		
	}

	/**
	 * Removes the reference one container at a time. For each container it switches the call
	 * context to that container's own overlay group and initializes thread-local storage with it,
	 * so the DAO works on that group's version.
	 */
	private List<Container> deleteRefFromContainers(CallContext context,
			ReferenceType referenceType, int referenceObjId,
			Date lastUpdateTime, List<Container> containers)
			throws ARException {
		List<Container> modifiedContainers = new LinkedList<Container>();
		ContainerDAOManager containerDAOManager = (ContainerDAOManager) daoManager;
		int origOverlayGroup = context.getOverlayGroup();
		for (Container container : containers) {
			// have to initialize 'overlayGroup' for threadLocalStorage
			// here to get the associated container
			try {
				context.setOverlayGroup(container.getOverlayGroupId());
				ThreadLocalStorage.initialize(context);
				Container modifiedContainer = containerDAOManager
						.deleteRefFromContainer(referenceType,
								referenceObjId, lastUpdateTime, container);
				// Containers for which the DAO returns null are left out of the result.
				if (modifiedContainer != null) {
					modifiedContainers.add(modifiedContainer);
				}
			} finally {
				// Cleared and restored in finally, even when the DAO throws, so the next container
				// and the caller never inherit the switched overlay group.
				ThreadLocalStorage.cleanUp();
				context.setOverlayGroup(origOverlayGroup);
			}
		}
		return modifiedContainers;
	}

	public void updateReferenceName(ReferenceType referenceType,
			MetadataDef metadataDef) throws ARException {
		// -2 finds referencing containers in every overlay group.
		List<Container> modifiedContainers = getContainers(referenceType,
				metadataDef.getId(), -2);
		for (Container container : modifiedContainers) {
			// Each container must pass the ripple reservation check before it is reloaded. A
			// failing check throws and stops the loop, so later containers are neither reloaded
			// nor announced.
			getObjectVersionService().verifyRippleObjectReservation(container,
					container.getName(), StructItemInfo.Type.CONTAINER.value(),
					false, ModificationType.MODIFY);
			reloadInCache(container);
		}
		// Listeners of every type receive the referenced id, the old name and the new name.
		for (List<ContainerListener> containerListeners : typeToListenerMap
				.values()) {
			for (ContainerListener containerListener : containerListeners) {
				containerListener.onUpdateReferenceName(referenceType,
						metadataDef.getId(), metadataDef.getName(),
						metadataDef.getNewName());
			}
		}
	}

	public void updateReferenceNameId(ReferenceType referenceType, int oldId,
			int newId, String oldName, String newName) throws ARException {

		// Containers referencing the old id in any overlay group go through the same reservation
		// check as a rename.
		List<Container> modifiedContainers = getContainers(referenceType, oldId,
				-2);
		for (Container container : modifiedContainers) {
			getObjectVersionService().verifyRippleObjectReservation(container,
					container.getName(), StructItemInfo.Type.CONTAINER.value(),
					false, ModificationType.MODIFY);
			// When the id changes, a reference the container already holds to newId is removed and
			// the container updated, which also notifies listeners and stores it. Example: oldId
			// 5, newId 9, container references 5 and 9: the reference to 9 is removed before the
			// DAO call.
			if (oldId != newId) {
				List<Reference> referencesByType = container
						.getReferencesByType(referenceType);
				for (Reference reference : referencesByType) {
					if (newId == reference.getReferencedObjId()) {
						container.removeReference(reference); 
						update(container);
					}
				}

			}
		}
		((ContainerDAOManager)daoManager).updateReference(referenceType, oldId, newId);
		
	}

	@Override
	public List<String> getObjectNames(long changedSince,
			List<ContainerType> containerTypes, List<String> ownerFormNames,
			boolean searchForGloballyOwned) throws ARException {
		// Same search with no property filter.
		return getObjectNames(changedSince, containerTypes, ownerFormNames,
				searchForGloballyOwned, null);
	}

	@Override
	public List<String> getObjectNames(long changedSince,
			ObjectPropertyMap propsToSearch) throws ARException {
		// Only properties narrow this search: no type or owner-form filter, and globally owned
		// containers are left out.
		return getObjectNames(changedSince, null, null, false, propsToSearch);
	}
	
	@Override
	public List<String> getObjectNames(long changedSince,ObjectPropertyMap propsToSearch,Qualification queryQualification)
					throws ARException {
		return null;
	}

	private List<String> getObjectNames(long changedSince,
			List<ContainerType> containerTypes, List<String> ownerFormNames,
			boolean searchForGloballyOwned, ObjectPropertyMap propsToSearch)
			throws ARException {
		ContainerDAOManager containerDAOManager = (ContainerDAOManager) daoManager;
		int overlayGroup = getCurrentUserOverlayGroup();
		int[] searchOverlayGroups = getOverlayGroupsFamilyTree(overlayGroup);
		// The search has no name filter; the three-argument getObjectNames then receives the
		// user's group to apply overlay checks and property matching.
		List<MetadataDefLocator> locators = containerDAOManager
				.getSearchMetadata(changedSince, null, containerTypes,
						ownerFormNames, searchForGloballyOwned, searchOverlayGroups);
		return getObjectNames(propsToSearch, overlayGroup, locators);
	}

	@Override
	public List<Container> getContainers(long changedSince,
			List<String> containerNames, List<ContainerType> containerTypes,
			List<String> ownerFormNames, boolean searchForGloballyOwned)
			throws ARException {
		ContainerDAOManager containerDAOManager = (ContainerDAOManager) daoManager;
		int overlayGroup = getCurrentUserOverlayGroup();
		int[] searchOverlayGroups = getOverlayGroupsFamilyTree(overlayGroup);
		List<MetadataDefLocator> locators = containerDAOManager
				.getSearchMetadata(changedSince, containerNames,
						containerTypes, ownerFormNames, searchForGloballyOwned,
						searchOverlayGroups);
		List<Container> fGuidelist = null;
		// A null or empty search yields a new empty list rather than null.
		if (locators != null && !locators.isEmpty()) {
			// The LinkedHashSet collapses duplicate ids and keeps the DAO's order. Only versions
			// visible in the user's group are kept, and they are loaded with changedSince 0
			// because the search already applied changedSince.
			Set<Integer> containerIds = new LinkedHashSet<Integer>();
			for (MetadataDefLocator locator : locators) {
				if (checkSearchResultOverlayVersion(locator, overlayGroup))
					containerIds.add(locator.getMetadataDefId());
			}
			fGuidelist = getObjects(0, containerIds);
		} else {
			fGuidelist = new ArrayList<Container>();
		}
		return fGuidelist;
	}

	@Override
	public List<Container> getContainersByLocators(long changedSince,
			List<? extends MetadataDefLocator> locators,
			List<ContainerType> containerTypes, List<String> ownerFormNames,
			boolean searchForGloballyOwned) throws ARException {
		int overlayGroup = getCurrentUserOverlayGroup();
		int[] searchOverlayGroups = getOverlayGroupsFamilyTree(overlayGroup);
		List<String> containerNames = MetadataDefLocatorImpl
				.toNamesList(locators);
		List<MetadataDefLocator> resultLocators = ((ContainerDAOManager) daoManager)
				.getSearchMetadata(changedSince, containerNames,
						containerTypes, ownerFormNames, searchForGloballyOwned,
						searchOverlayGroups);
		List<Container> fGuidelist = null;
		// No search result gives a new empty list, before the caller's locators are compared.
		if (resultLocators == null || resultLocators.isEmpty()) {
			fGuidelist = new ArrayList<Container>();
			return fGuidelist;
		}
		// Results are narrowed to the locators the caller asked for, then filtered by overlay
		// version in place with the iterator.
		MetadataDefLocatorImpl.retainAll(resultLocators, locators);
		
		Iterator<MetadataDefLocator> itr = resultLocators.iterator();
		while (itr.hasNext()) {
			MetadataDefLocator locator = itr.next();
			if (!checkSearchResultOverlayVersion(locator, overlayGroup))
				itr.remove();
		}
		// Loaded with changedSince 0 because the search already applied changedSince.
		fGuidelist = getObjectsByLocators(0, resultLocators);

		return fGuidelist;
	}

	@Override
	public List<Container> getContainers(long changedSince,
			List<String> containerNames) throws ARException {
		return getObjects(changedSince, containerNames);
	}

	public List<Container> getContainers(ContainerType type) throws ARException {
		ContainerDAOManager containerDAOManager = (ContainerDAOManager) daoManager;
		int overlayGroup = getCurrentUserOverlayGroup();
		int[] searchOverlayGroups = getOverlayGroupsFamilyTree(overlayGroup);
		// Every container of one type, with no change time, name or owner filter, narrowed to the
		// versions visible in the user's group.
		List<MetadataDefLocator> locators = containerDAOManager
				.getSearchMetadata(0, null, Collections.singletonList(type),
						null, false, searchOverlayGroups);
		Set<Integer> containerIds = new LinkedHashSet<Integer>();
		for (MetadataDefLocator locator : locators) {
			if (checkSearchResultOverlayVersion(locator, overlayGroup))
				containerIds.add(locator.getMetadataDefId());
		}
		return getObjects(0, containerIds);
	}

	@Override
	public List<Container> getEntryPointActlinkGuides() throws ARException {
		ContainerDAOManager containerDAOManager = (ContainerDAOManager) daoManager;
		int userOverlayGroup = getCurrentUserOverlayGroup();
		int[] searchOverlayGroups = getOverlayGroupsFamilyTree(userOverlayGroup);
		List<MetadataDefLocator> containerLocators = containerDAOManager
				.getEntryPointActlinkGuides(searchOverlayGroups);
		List<Container> containers = new ArrayList<Container>(containerLocators.size());
		for (MetadataDefLocator locator : containerLocators) {
			int id = locator.getMetadataDefId();
			// -2 means any overlay group
			if (userOverlayGroup == -2
					|| locator.getOverlayGroup() == userOverlayGroup) {
				// get(locator) loads exactly the version the locator found.
				containers.add(get(locator));
			} else {
				// keep the guide only if the version visible in the user's
				// overlay group is the one found
				Container c = get(id, userOverlayGroup);
				// Example: user group 4, guide found in group 0, but group 4 has its own version:
				// c's group is 4, not 0, so the base guide is not added.
				if (locator.getOverlayGroup() == c.getOverlayGroupId())
					containers.add(c);
			}
		}
		return containers;
	}

	private void reloadInCache(ContainerInfo containerInfo)
			throws ARException {
		final String containerName = containerInfo.getName();
		final ContainerType containerType = containerInfo.getContainerType();
		// The entry is always invalidated, but reloading and notifying happen only when the thread
		// has a call context.
		invalidateInCache(containerName);
		CallContext context = ThreadLocalStorage.getCallContext();
		if (context != null) {
			int origOverlayGroup = context.getOverlayGroup();
			try {
				// just reload base objects into cache
				context.setOverlayGroup(0);
				// The overlay group is switched to 0 only for this load and restored in finally,
				// so a failing load does not leave the caller's context on the base group.
				Container container = daoManager.get(containerInfo.getId());
				if (container != null) {
					addToCacheForGetOperation(container, false);
				}
			} finally {
				context.setOverlayGroup(origOverlayGroup);
			}
			if (containerType == null) {
				// we have to notify about cache Invalidation all containers
				// listeners (if we don't know the changed container type)
				for (List<ContainerListener> containerListeners : typeToListenerMap
						.values()) {
					for (ContainerListener containerListener : containerListeners) {
						containerListener.onCacheInvalidation(containerName);
					}
				}
			} else {
				// With a known type, only that type's listeners are told of the invalidation.
				List<ContainerListener> listenersList = typeToListenerMap
						.get(containerType);
				if (listenersList != null)
					for (ContainerListener containerListener : listenersList) {
						containerListener.onCacheInvalidation(containerName);
					}
			}
		}
	}

	@Override
	protected int getDupErrorCode() {
		return 8810;
	}

	@Override
	protected int getObjectNotExistError() {
		return 8804;
	}

	@Override
	public int getNoAccessError() {
		return 8805;
	}

	@Override
	protected String getInfoTypeString() {
		return "ContainerInfo";
	}

	@Override
	protected String getTypeString() {
		// Also used here when locking rows in the current transaction and in log messages.
		return "Container";
	}

	/*
	 * Runs the body inside the server transaction manager, which in turn
	 * runs the Spring annotation transaction advice around it.
	 */
	@Transactional(readOnly = true, rollbackFor = ARException.class, propagation = Propagation.REQUIRED)
	protected List<Integer> buildIdList(Set<String> formNames)
			throws ARException {
		try {
			// A join point for this call is built from the static part, so the advice sees this
			// repository as both this and target, with formNames as the argument.
			JoinPoint point = Factory.makeJP(buildIdListJoinPoint, this, this, formNames);
			ARTransactionalManager manager = ARTransactionalManager.aspectOf();
			// The order must match what BuildIdListAdviceClosure.run reads: repository, form
			// names, join point. The path is manager, advice closure, buildIdListAdvised, Spring
			// advice, body closure, then buildIdListUnadvised.
			Object[] args = new Object[3];
			args[0] = this;
			args[1] = formNames;
			args[2] = point;
			return (List<Integer>) manager.manageTransaction(new BuildIdListAdviceClosure(args)
					.linkClosureAndJoinPoint(69648));
		} catch (Throwable thrown) {
			// rethrow never returns; writing throw keeps the method ending in a throw statement
			// while the original throwable, checked or not, reaches the caller unchanged.
			throw rethrow(thrown);
		}
	}

	@Override
	public void addAllToCache(Set<String> formNames) {
		try {
			// preloadInProgress is true only for the preload and is reset in finally, on failure
			// too.
			preloadInProgress = true;
			STARTUP_LOGGER.info("Starting to load all containers into cache");
			List<Integer> ids = buildIdList(formNames);
			// A null id list skips preloading and the done message.
			if (ids != null) {
				STARTUP_LOGGER
						.info("Number of containers to load = " + ids.size());
				super.preloadInBackgroundThreadsAfterStartup(ids, "StartupContainerPreloadingThread");
				STARTUP_LOGGER.info("DONE loading ALL Containers.");
			}
		} catch (Exception e) {
			// Any exception, including a checked ARException rethrown unwrapped by buildIdList, is
			// logged and rethrown unchecked, so startup fails.
			STARTUP_LOGGER.error(null, "Startup failed to load all Containers");
			throw new RuntimeException("Startup to load all Containers", e);
		} finally {
			preloadInProgress = false;
		}
	}

	@Override
	public void reloadCache(boolean invalidateBeforeReload) throws ARException {
		try {
			
			// Invalidation happens here, before the superclass reload, which receives the same
			// flag.
			if (invalidateBeforeReload) {
                invalidateCache();
            }
			super.reloadCache(invalidateBeforeReload);
			recacheAllObjects();
		} catch (ARException e) {
			LOGGER.error("Failed to reload cache for objects of type "
					+ getTypeString(), e);
		}
	}

	public void recacheAllObjects() {
		try {
			LOGGER.info("Recache: Starting to load all FilterGuides into cache");
			
			// The largest container id, the thread count and the chunk size fields are the inputs
			// handed to the inherited cacheObjects.
			int largestId = ((ContainerDAOManager) daoManager).getLastContainerId();
			LOGGER.info("Recache: Largest FilterGuide Id = " + largestId);
			cacheObjects(largestId, "RecachingThread - FilterGuide", true,
					numRecacheThreads, maxRecacheChunkSize);
			LOGGER.info("Recache: DONE loading all FilterGuides into cache");
		} catch (Exception e) {
			// just log it
			LOGGER.error("Recache failed to load all FilterGuides");
		}
	}

	@Override
	protected List<Container> addSubsetToCacheEachInNewTransaction(int from,
			int to) throws ARException {
		
		// Only FILTER_GUIDE containers in the id range are fetched, and each is cached in its own
		// transaction; other container types in that range are not cached by this method.
		List<Container> objects = ((ContainerDAOManager) daoManager).getObjects(
				from, to, ContainerType.FILTER_GUIDE);
		for (Container obj : objects) {
			addToCacheInNewTransaction(obj, true);
		}
		return objects;
	}

	/*
	 * Body of buildIdList, without any transaction advice.
	 */
	static final List<Integer> buildIdListUnadvised(ContainerRepositoryImpl repository,
			Set<String> formNames, JoinPoint point) {
		try {
			List<Integer> ids = null;
			List<ContainerType> types = new ArrayList<ContainerType>(1);
			types.add(ContainerType.FILTER_GUIDE);
			// With no form names, null or empty, every FILTER_GUIDE id comes straight from the DAO
			// search with a null overlay-group list and no overlay-version check.
			if (formNames == null || formNames.size() <= 0) {
				List<MetadataDefLocator> locators = ((ContainerDAOManager) repository.daoManager)
						.getSearchMetadata(0, null, types, null, false, null);
				ids = new ArrayList<Integer>();
				for (MetadataDefLocator locator : locators) {
					ids.add(locator.getMetadataDefId());
				}
				return ids;
			}

			// With form names, only guides owned by those forms are collected, globally owned ones
			// included, filtered to the user's overlay versions. Example: names {A} gives
			// getContainerInfos(0, null, [FILTER_GUIDE], [A], true).
			List<ContainerInfo> containers = repository.getContainerInfos(0, null, types,
					new ArrayList<String>(formNames), true);
			if (containers != null) {
				ids = new ArrayList<Integer>();
				for (ContainerInfo info : containers) {
					if (info == null)
						continue;
					
					ids.add(info.getId());
				}
			}
			// Null only when getContainerInfos returns null; null infos inside the list are
			// skipped.
			return ids;
		} catch (Throwable thrown) {
			throw rethrow(thrown);
		}
	}

	/*
	 * Runs the body of buildIdList through the Spring annotation transaction
	 * advice.
	 */
	static final List<Integer> buildIdListAdvised(ContainerRepositoryImpl repository,
			Set<String> formNames, JoinPoint point) {
		// The around advice of Spring's AnnotationTransactionAspect receives the repository, the
		// body closure and the static join point, and runs the body under the @Transactional
		// settings declared on buildIdList.
		AbstractTransactionAspect aspect = AnnotationTransactionAspect.aspectOf();
		Object[] args = new Object[3];
		args[0] = repository;
		args[1] = formNames;
		args[2] = point;
		return (List<Integer>) aspect.ajc$around$org_springframework_transaction_aspectj_AbstractTransactionAspect$1$2a73e96c(
				repository, new BuildIdListBodyClosure(args), buildIdListJoinPoint);
	}

	private static void initJoinPoints() {
		// The signature names buildIdList, its declaring class, its Set parameter formNames,
		// ARException and its List return type, so the join point describes that method; renaming
		// or retyping buildIdList requires the same change here.
		Factory factory = new Factory("ContainerRepositoryImpl.java", ContainerRepositoryImpl.class);
		buildIdListJoinPoint = factory.makeSJP("method-execution",
				factory.makeMethodSig("4", "buildIdList",
						"com.zaldetra.arsys.server.domain.repository.impl.ContainerRepositoryImpl", "java.util.Set",
						"formNames", "com.zaldetra.arsys.domain.etc.ARException", "java.util.List"), 752);
	}

	/*
	 * Rethrows any throwable, checked ones included, without wrapping it.
	 */
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
		// T is inferred as RuntimeException at each call site, so checked throwables need no
		// throws clause. The cast is unchecked, so the original object is thrown. The
		// RuntimeException return type only lets callers write throw rethrow(...).
		throw (T) thrown;
	}
}
