/*
 * Loads and stores metadata definitions through a MetadataDAO, and uses a MetadataDefConverter to
 * turn entities into domain objects and back. A lookup may return several rows for one object id,
 * one per overlay, in the order of the DAO's sorted set. buildOverlayTree makes the first row the
 * root and hangs each later row off that root as an overlay, so callers get one tree per id.
 * Writes run the other way: set converts and persists the object, clears the thread-local
 * changeable-attribute holder, then copies changed audit attributes back onto the domain object.
 * Most of the other methods pass straight through to the DAO.
 */
package com.zaldetra.arsys.server.persistence.dao.metadata.manager.impl;

import com.zaldetra.arsys.common.utils.logger.PlatformLogFactory;
import com.zaldetra.arsys.domain.bundle.BundleState;
import com.zaldetra.arsys.domain.bundle.ServiceBundle;
import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.domain.form.Form;
import com.zaldetra.arsys.domain.locators.BundleScopeAwareMetadataDefLocator;
import com.zaldetra.arsys.domain.locators.MetadataDefLocator;
import com.zaldetra.arsys.domain.metadata.InheritableDef;
import com.zaldetra.arsys.domain.metadata.MetadataDef;
import com.zaldetra.arsys.domain.metadata.MetadataInfo;
import com.zaldetra.arsys.domain.metadata.impl.MetadataInfoImpl;
import com.zaldetra.arsys.domain.overlay.OverlayProperty;
import com.zaldetra.arsys.domain.properties.ObjectPropertyMap;
import com.zaldetra.arsys.domain.properties.SMObjectPropertyMap;
import com.zaldetra.arsys.domain.qual.Qualification;
import com.zaldetra.arsys.domain.utils.ChangeableAttributeHolder;
import com.zaldetra.arsys.server.domain.util.properties.ObjectPropertiesConverter;
import com.zaldetra.arsys.server.persistence.ManagedObjectEntity;
import com.zaldetra.arsys.server.persistence.MetadataInfoEntity;
import com.zaldetra.arsys.server.persistence.ObjectEntity;
import com.zaldetra.arsys.server.persistence.dao.metadata.MetadataDAO;
import com.zaldetra.arsys.server.persistence.dao.metadata.converter.MetadataDefConverter;
import com.zaldetra.arsys.server.persistence.dao.metadata.converter.impl.MetadataDefConverterHelper;
import com.zaldetra.arsys.server.persistence.dao.metadata.manager.MetadataDAOManager;
import com.zaldetra.arsys.server.thread.ThreadLocalStorage;

import java.lang.annotation.Annotation;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.SortedSet;
import java.util.TreeMap;

import javax.persistence.EntityListeners;

import org.slf4j.Logger;

public class MetadataDAOManagerImpl<T extends MetadataDef> implements MetadataDAOManager<T>
{
	private final static Logger LOGGER = PlatformLogFactory.getLogger(MetadataDAOManagerImpl.class);

	/**
	 * Both collaborators are protected so subclasses can reach them; the constructor stores them
	 * without null checks.
	 */
	protected MetadataDAO metadataDAO;
	protected MetadataDefConverter<T, ObjectEntity> converter;

	public MetadataDAOManagerImpl(MetadataDAO metadataDAO, MetadataDefConverter<T, ObjectEntity> converter)
	{
		this.metadataDAO = metadataDAO;
		this.converter = converter;
	}

	@Override
	public void create(T in) throws ARException
	{
		// The cast requires the converter to produce a ManagedObjectEntity, otherwise a
		// ClassCastException is thrown before anything is persisted.
		ManagedObjectEntity entity = (ManagedObjectEntity) converter.domainToEntity(in);
		metadataDAO.create(entity);
	}

	/**
	 * Every overlay is attached directly to the root, never nested under another overlay. For rows
	 * A, B, C in that order, A is returned as root, and B and C become overlays of A. Callers must
	 * reassign the returned value, because it is newNode itself on the first call.
	 */
	protected MetadataInfo buildOverlayTree(MetadataInfo rootNode, MetadataInfo newNode)
	{
		if (rootNode == null)
		{
			rootNode = newNode;
		}
		else
		{
			rootNode.addOverlayObject(newNode);
			if(newNode instanceof InheritableDef) //InheritableDef properties need back references so inheritable properties can read data from their parent items
			{
				((InheritableDef)newNode).setParentDef(rootNode);
			}
		}
		return rootNode;
	}

	@Override
	public MetadataInfo getInfoById(int id) throws ARException
	{
		// Stays null until the first row arrives, which makes that row the root.
		MetadataInfo rootNode = null;
		boolean readOnly = true;
		SortedSet<MetadataInfoEntity> infoEntity = metadataDAO.getInfoById(id, readOnly);
		if (null != infoEntity && !infoEntity.isEmpty())
		{
			for (MetadataInfoEntity info : infoEntity)
			{
				final SMObjectPropertyMap propertyMap = MetadataDefConverterHelper.createSMObjectPropertyMap(info);
				ObjectPropertiesConverter objPropConverter = new ObjectPropertiesConverter();
				ObjectPropertyMap objProps = objPropConverter.destringify(info.getObjProp());
				// Times are stored in seconds; multiplying by the long literal keeps the product
				// in long arithmetic, so a value such as 1700000000 does not wrap around as an int
				// would.
				final Date lastUpdateTime = new Date(info.getLastUpdateTime() * 1000L);
				MetadataInfo newInfoNode = new MetadataInfoImpl(info.getId(), info.getName(), lastUpdateTime, propertyMap, objProps, info.getGuid());
				rootNode = buildOverlayTree(rootNode, newInfoNode);
			}
		}
		else
		{
			// A null or empty result yields null, not an empty info object.
			return null;
		}
		return rootNode;
	}

	@Override
	public Collection<MetadataInfo> getInfos() throws ARException
	{
		SortedSet<MetadataInfoEntity> infoEntity = metadataDAO.getInfos();
		// A TreeMap keyed by id makes the returned collection ascend by id, whatever order the DAO
		// used.
		Map<Integer, MetadataInfo> metadataInfos = new TreeMap<Integer, MetadataInfo>();
		for (Iterator<MetadataInfoEntity> iterator = infoEntity.iterator(); iterator.hasNext(); )
		{
			MetadataInfoEntity item = iterator.next();
			int id = item.getId();
			final SMObjectPropertyMap propertyMap = MetadataDefConverterHelper.createSMObjectPropertyMap(item);
			ObjectPropertiesConverter objPropConverter = new ObjectPropertiesConverter();
			ObjectPropertyMap objProps = objPropConverter.destringify(item.getObjProp());
			final Date lastUpdateTime = new Date(item.getLastUpdateTime() * 1000L);
			MetadataInfoImpl metadataInfo = new MetadataInfoImpl(id, item.getName(), lastUpdateTime, propertyMap, objProps, item.getGuid());
			// The first usable row for an id becomes the root; later rows with the same id are
			// overlays of it.
			MetadataInfo existing = metadataInfos.get(id);
			if (existing != null)
			{
				buildOverlayTree(existing, metadataInfo);
			}
			else
			{
				// skip root objects whose overlay property has bit 2 set
				if ((metadataInfo.getOverlayProperty() & 2) == 2)
				{
					// A skipped row leaves the id unmapped, so the next row with that id is tested
					// as a root in turn. For example, a first row with overlay property 3 is
					// dropped, and a following row with property 0 becomes the root.
					continue;
				}
				metadataInfos.put(id, metadataInfo);
			}
		}

		// Returns the map's live values view, ordered by ascending id.
		return metadataInfos.values();
	}

	@Override
	public List<T> getObjects(long changedSince) throws ARException
	{
		// Delegates with a null id set and leaves its meaning to the DAO.
		return this.getObjects(changedSince, null);
	}

	@Override
	public List<T> getObjects(long changedSince, Set<Integer> ids) throws ARException
	{
		boolean readOnly = true;
		final Collection<ManagedObjectEntity> entities = metadataDAO.getObjects(changedSince, ids, readOnly);
		return convertToDomain(entities);
	}

	@Override
	public List<T> getObjects(int from, int to) throws ARException
	{
		boolean readOnly = true;
		final Collection<ManagedObjectEntity> entities = metadataDAO.getObjects(from, to, readOnly);
		return convertToDomain(entities);
	}

	protected List<T> convertToDomain(Collection<ManagedObjectEntity> entities) throws ARException
	{
		return convertToDomain(entities, false);
	}

	protected List<T> convertToDomain(Collection<ManagedObjectEntity> entities, boolean skipPostProcessing) throws ARException
	{
		// Roots are looked up by id here, while objectIds keeps the first-seen order, so the
		// result follows the DAO's order and not numeric id order.
		Map<Integer, T> rootNodes = new TreeMap<Integer, T>();
		// using LinkedHashSet to keep the order of fetched objects
		Set<Integer> objectIds = new LinkedHashSet<Integer>();

		for (ManagedObjectEntity entity : entities)
		{
			// The id is recorded before conversion. If every row for an id fails, the id stays in
			// objectIds but finds no root and is dropped in the second pass.
			objectIds.add(entity.getId());
			try
			{
				T newObjNode = entityToDomain(entity, skipPostProcessing);
				T rootNode = rootNodes.get(newObjNode.getId());
				rootNode = (T) buildOverlayTree(rootNode, newObjNode);
				rootNodes.put(rootNode.getId(), rootNode);
				// Only overlays, meaning rows that did not become the root, get their table field
				// references fixed. This check repeats the one in fixTableFieldReferences.
				if(newObjNode instanceof Form && rootNode != null && rootNode != newObjNode)
				{
					Form overlayForm = (Form)newObjNode;
					overlayForm.fixTableFieldReferences();
				}
			}
			catch(Throwable e)
			{
				// A failing row is logged and skipped so the rest of the batch still loads. At
				// debug level the full stack trace is logged; otherwise only the message is
				// logged, at error level.
				if (LOGGER.isDebugEnabled())
				{
					LOGGER.debug(new StringBuilder("Error while loading object ").append(entity.getName()).append(" of type ").append(entity.getClass().getName()).append(" from database").toString(), e);
				}
				else
				{
					LOGGER.error(new StringBuilder("Error while loading object ").append(entity.getName()).append(" of type ").append(entity.getClass().getName()).append(" from database. error: ").append(e.getLocalizedMessage()).toString());
				}
			}
		}
		// The second pass emits one tree per id in fetch order, leaving out ids that never got a
		// root.
		List<T> metadataObjects = new ArrayList<T>(objectIds.size());
		for (Integer objectId : objectIds)
		{
			final T metadataObject = rootNodes.get(objectId);
			if(null != metadataObject)
			{
				metadataObjects.add(metadataObject);
			}
		}
		return metadataObjects;
	}

	/**
	 * Hook for subclasses. This base version ignores skipPostProcessing and converts directly.
	 */
	protected T entityToDomain(ManagedObjectEntity entity, boolean skipPostProcessing) throws ARException
	{
		T newObjNode = converter.entityToDomain(entity);
		return newObjNode;
	}

	@Override
	public List<MetadataDefLocator> getSearchMetadata(long changedSince, int[] overlayGroups) throws ARException
	{
		// The getSearchMetadata overloads return locators straight from the DAO with no overlay
		// merging.
		return metadataDAO.getSearchMetadata(changedSince, overlayGroups);
	}

	@Override
	public List<MetadataDefLocator> getSearchMetadata(long changedSince, int[] searchOverlayGroups, Qualification queryQualification) throws ARException
	{
		return metadataDAO.getSearchMetadata(changedSince, searchOverlayGroups, queryQualification);
	}

	@Override
	public List<MetadataDefLocator> getSearchMetadata(long changedSince, int[] searchOverlayGroups, Qualification queryQualification, Set<Class<?>> entityQueryClasses) throws ARException
	{
		return metadataDAO.getSearchMetadata(changedSince, searchOverlayGroups, queryQualification, entityQueryClasses);
	}

	@Override
	public List<MetadataDefLocator> getSearchMetadata(int overlayGroup, OverlayProperty overlayProperty) throws ARException
	{
		return metadataDAO.getSearchMetadata(overlayGroup, overlayProperty);
	}

	@Override
	public T get(String name) throws ARException
	{
		T rootNode = null;
		boolean readOnly = true;
		// Rows are taken in the sorted set's order, so that order decides which row becomes the
		// root.
		final SortedSet<ManagedObjectEntity> entities = metadataDAO.get(name, readOnly);
		for (ManagedObjectEntity entity : entities)
		{
			T newObjNode = converter.entityToDomain(entity);
			rootNode = (T) buildOverlayTree(rootNode, newObjNode);
			fixTableFieldReferences(rootNode, newObjNode);
		}
		return rootNode;
	}

	/**
	 * Acts only when newObjNode is a Form that became an overlay of a different root.
	 */
	protected void fixTableFieldReferences(T rootNode, T newObjNode)
	{
		if(newObjNode instanceof Form && rootNode != null && rootNode != newObjNode)
		{
			Form overlayForm = (Form)newObjNode;
			overlayForm.fixTableFieldReferences();
		}
	}

	@Override
	public T get(int id) throws ARException
	{
		T rootNode = null;
		boolean readOnly = true;
		// Same tree building as get(String), keyed by id.
		final SortedSet<ManagedObjectEntity> entities = metadataDAO.get(id, readOnly);
		for (ManagedObjectEntity entity : entities)
		{
			T newObjNode = converter.entityToDomain(entity);
			rootNode = (T) buildOverlayTree(rootNode, newObjNode);
			fixTableFieldReferences(rootNode, newObjNode);
		}
		return rootNode;
	}

	@Override
	public T get(int id, int overlayGroup) throws ARException
	{
		boolean readOnly = true;
		// Reads one overlay group's row and converts it alone, without building a tree.
		final ManagedObjectEntity entity = metadataDAO.get(id, overlayGroup, readOnly);
		return converter.entityToDomain(entity);
	}

	@Override
	public int getIdByName(String name) throws ARException
	{
		return metadataDAO.getIdByName(name);
	}

	@Override
	public String getNameById(int id) throws ARException
	{
		return metadataDAO.getNameById(id);
	}

	@Override
	public void remove(String name) throws ARException
	{
		metadataDAO.delete(name);
	}

	@Override
	public void remove(int id) throws ARException
	{
		metadataDAO.delete(id);
	}

	@Override
	public void remove(String name, int overlayGroup) throws ARException
	{
		metadataDAO.delete(name, overlayGroup);
	}

	@Override
	public void remove(String name, int[] overlayGroups) throws ARException
	{
		metadataDAO.delete(name, overlayGroups);

	}

	@Override
	public void set(T in) throws ARException
	{
		// Conversion runs before the try block, so the holder is cleared only once the DAO write
		// has been attempted.
		ManagedObjectEntity entity = (ManagedObjectEntity) converter.domainToEntity(in);
		try
		{
			metadataDAO.set(entity);
		}
		finally
		{
			// The finally block clears the thread-local holder whether or not the DAO write
			// throws.
			removeHolderFromTLS();
		}
		// Reached only if the write succeeded; an exception from set skips the attribute copy.
		executeCommandsForChangeableAttributes(in);
	}

	/**
	 * When only the root changed, the DAO's last-modified time and user are updated before
	 * copying. When the object itself changed, the values are only copied. When neither changed,
	 * the holder is dropped. A null holder leaves the object untouched.
	 */
	protected void executeCommandsForChangeableAttributes(T in) throws ARException
	{
		ChangeableAttributeHolder changeableAttributeHolder = in.getChangeableAttributeHolder();
		if(changeableAttributeHolder!= null)
		{
			if(changeableAttributeHolder.isRootChanged())
			{
				if (!changeableAttributeHolder.isChanged())
				{
					metadataDAO.updateLastModifiedTimeAndUser(in.getId(), Integer.valueOf(in.getOverlayGroupId()), changeableAttributeHolder.getLastChangedBy(), changeableAttributeHolder.getTimestamp());
					populateChangeableAttributes(in, changeableAttributeHolder);
				}
				else
				{
					populateChangeableAttributes(in, changeableAttributeHolder);
				}
			}
			else if(changeableAttributeHolder.isChanged())
			{
				populateChangeableAttributes(in, changeableAttributeHolder);
			}
			else
			{
				in.setChangeableAttributeHolder(null);
			}
		}
	}

	@Override
	public T updateCofo(int id, int oldOverlayGroup, int newOverlayGroup, int overlayProp, String lastChanged, long timestamp) throws ARException
	{
		metadataDAO.updateCofo(id, oldOverlayGroup, newOverlayGroup, overlayProp, lastChanged, timestamp);
		// Re-reads with readOnly false under the new overlay group, so the returned object
		// reflects the update.
		final ManagedObjectEntity entity = metadataDAO.get(id, newOverlayGroup, false);
		return converter.entityToDomain(entity);
	}

	@Override
	public int getNewId()
	{
		return metadataDAO.getNewId();
	}

	@Override
	public void updateLastModifiedTimeAndUser(int id, int overlayGroup, String lastChanged, long timestamp) throws ARException
	{
		this.metadataDAO.updateLastModifiedTimeAndUser(id, overlayGroup, lastChanged, timestamp);
	}

	protected void populateChangeableAttributes(T in, ChangeableAttributeHolder changeableAttributeHolder)
	{
		if (null == in || null == changeableAttributeHolder)
		{
			return;
		}
		// A holder with no change flags is discarded without copying anything.
		if( (changeableAttributeHolder.isChanged() || changeableAttributeHolder.isRootChanged()) == false)
		{
			in.setChangeableAttributeHolder(null);
			return;
		}
		String lastChangedBy = changeableAttributeHolder.getLastChangedBy();
		// The timestamp is in seconds and 0 means unset; the long literal widens the product
		// before it becomes a Date.
		final int tS = changeableAttributeHolder.getTimestamp();
		String owner = changeableAttributeHolder.getOwner();
		// Each attribute is copied only when present, so null values never overwrite existing
		// ones.
		if(lastChangedBy != null)
		{
			in.setLastChangedBy(lastChangedBy);
		}
		if(tS != 0)
		{
			in.setLastUpdateTime(new Date( tS * 1000L));
		}
		if(owner != null)
		{
			in.setOwner(owner);
		}
		// Always cleared last, so the holder is applied at most once.
		in.setChangeableAttributeHolder(null);
	}

	/**
	 * Returns true when the entity's runtime class carries an EntityListeners annotation. An
	 * annotation instance is a proxy that implements its annotation interface, which is why the
	 * isAssignableFrom test matches it.
	 */
	protected boolean isEntityEligibleForAttrChange(ManagedObjectEntity managedObjectEntity)
	{
		Class<? extends ManagedObjectEntity> clazz = managedObjectEntity.getClass();

		for(Annotation annotation : clazz.getAnnotations())
		{
			if(EntityListeners.class.isAssignableFrom(annotation.getClass()))
			{
				return true;
			}
		}
		return false;
	}
	private void removeHolderFromTLS()
	{
		// Removes this thread's changeable-attribute holder so it cannot leak into later work on
		// the same thread.
		ThreadLocalStorage.removeChangeableAttrHolder();		
	}

	@Override
	public void updateBundleScopeState(Set<ServiceBundle> serviceBundles, BundleState bundleState) throws ARException
	{
		metadataDAO.updateBundleScopeState(serviceBundles, bundleState);
	}

	@Override
	public List<BundleScopeAwareMetadataDefLocator> getSearchMetadata(List<String> bundleScopes,  BundleState bundleState) throws ARException
	{
		return metadataDAO.getSearchMetadata(bundleScopes, bundleState);
	}

	@Override
	public Map<Integer, String> getAllReferencedObjectsForContainer(int containerId, int refType) throws ARException
	{
		return metadataDAO.getAllReferencedObjectsForContainer(containerId, refType);
	}

	@Override
	public Map<Integer, String> getAllReferencedObjectsForContainerSilent(int containerId, int refType)
	{
		// Unlike its sibling, this variant declares no ARException.
		return metadataDAO.getAllReferencedObjectsForContainerSilent(containerId, refType);
	}

	@Override
	public Set<String> getObjectNamesByBundle(String bundleName, String appVersionId, boolean readOnly) throws ARException
	{
		return metadataDAO.getObjectNamesByBundle(bundleName, appVersionId, readOnly);
	}

	@Override
	public int getLastModifiedTime(int id, int overlayGroup) throws ARException
	{
		// Forwards to the DAO for the given id and overlay group.
		return metadataDAO.getLastModifiedTime(id, overlayGroup);
	}

}
