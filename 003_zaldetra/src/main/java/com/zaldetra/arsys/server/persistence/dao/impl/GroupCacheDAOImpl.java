/*
 * Maps groups between Group domain objects and GroupCacheEntity rows through a JPA EntityManager,
 * offering deletes, insert-or-update and several lookups. Writes pass through domainToEntity and
 * reads through entityToDomain, which convert the modified date to whole seconds and back and
 * split a computed-group string across a short and a long column. Any failure other than an empty
 * result is logged and rethrown as an ARException built with the same two codes and the cause's
 * message. addGroup and updateGroup flush and then clear the persistence context, so entities
 * loaded before either call are detached afterwards.
 */
package com.zaldetra.arsys.server.persistence.dao.impl;

import com.zaldetra.arsys.common.utils.logger.PlatformLogFactory;
import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.domain.group.Group;
import com.zaldetra.arsys.domain.group.GroupCategoryType;
import com.zaldetra.arsys.domain.group.GroupImpl;
import com.zaldetra.arsys.domain.group.GroupType;
import com.zaldetra.arsys.server.domain.ebo.EBOServiceImpl;
import com.zaldetra.arsys.server.persistence.GroupCacheEntity;
import com.zaldetra.arsys.server.persistence.dao.GroupCacheDAO;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

import javax.persistence.EntityManager;
import javax.persistence.NoResultException;
import javax.persistence.PersistenceContext;
import javax.persistence.Query;

import org.slf4j.Logger;
import org.springframework.dao.EmptyResultDataAccessException;

/**
 * Implementation of GroupCacheDAO interface
 */
public class GroupCacheDAOImpl implements GroupCacheDAO {

   /**
    * Messages from this DAO are logged under the EBOServiceImpl logger name.
    */
   private static final Logger LOGGER = PlatformLogFactory.getLogger(EBOServiceImpl.class);
   
	// The entity manager reference.
	@PersistenceContext
	protected EntityManager entityManager;

	
	/**
	 * The setter for the entity manager
	 */
	public void setEntityManager(EntityManager entityManager) {
		this.entityManager = entityManager;
	}

	/**
	 * Removes every row matching both name and id. A null name makes getEntityList return null
	 * without querying, so nothing is removed and no error is raised; empty-result exceptions are
	 * swallowed, and any other failure is logged and wrapped.
	 */
	@Override
	public void deleteGroup(String groupName, int groupId) throws ARException {
		try {
			Collection<GroupCacheEntity> entities = getEntityList(groupName, groupId);
			if (entities != null) {
				for (GroupCacheEntity entity : entities) {
					entityManager.remove(entity);
				}
				// A single flush after all removals sends the deletes now, so database errors are
				// caught and wrapped here; an empty list still reaches this flush.
				entityManager.flush();
			}
		} catch (NoResultException e) {
			// No groups with given name and id.
		} catch (EmptyResultDataAccessException e) {
			// No groups with given name and id.
		} catch (Exception e) {
			LOGGER.error("Error deleting group " + groupName + " (groupId = " + groupId + ") from group_cache table");
			throw new ARException(2, 552, e.getMessage());
		}
	}

	/* (non-Javadoc)
	 * @see com.zaldetra.arsys.server.persistence.dao.GroupCacheDAO#deleteAllGroups()
	 */
	@Override
	public void deleteAllGroups() throws ARException {

		try {
			// A bulk JPQL delete runs straight against the table, so GroupCacheEntity instances
			// already managed in this context are not marked removed; executeUpdate returns the
			// affected row count, which is logged below.
			String deleteQuery = "delete from GroupCacheEntity";
			LOGGER.info("Deleting all groups from group_cache: " + deleteQuery);
			Query query = entityManager.createQuery(deleteQuery);
			int res = query.executeUpdate();
			entityManager.flush();
			LOGGER.info("Deleted [" + res + "] groups from group_cache.");
		}catch (Exception e) {
			LOGGER.error("Error deleting groups from group_cache table");
			throw new ARException(2, 552, e.getMessage());
		}
	}

	/**
	 * Insert-or-update: when the group carries an entry id matching a stored row, that row is
	 * overwritten and keeps its entry id and server id; otherwise a new row is persisted with the
	 * group's entry id and server id 0. A null entry id always takes the insert path.
	 */
	@Override
	public void addGroup(Group group) throws ARException {
		try {
			GroupCacheEntity entity = null;

			// Use entry id directly to find the entity.
			if (group.getEntryId() != null) {
				entity = entityManager.find(GroupCacheEntity.class, group.getEntryId());
			}

			if (entity != null) {
				domainToEntity(entity, group, false);
				entityManager.merge(entity);
			} else {
				GroupCacheEntity groupCache = new GroupCacheEntity();
				domainToEntity(groupCache, group, true);
				entityManager.persist(groupCache);
			}

			// Flushing makes database errors surface inside this try so they are wrapped; clear
			// then detaches every managed entity, including ones loaded by earlier calls sharing
			// this context.
			entityManager.flush();
			entityManager.clear();
		} catch (Exception e) {
			LOGGER.error("Error adding group " + group.getName() + " (groupId = " + group.getGroupId() + ") to group_cache table");
			throw new ARException(2, 552, e.getMessage());
		}
	}

   /**
    * Same insert-or-update as addGroup, but a null group is ignored and the entry id goes to find
    * without a null check; under JPA, find with a null key throws IllegalArgumentException, which
    * is wrapped as ARException.
    */
   @Override
   public void updateGroup(Group group) throws ARException {

      if (group != null) { // do nothing if we receive null object.
         try {
            GroupCacheEntity entity = entityManager.find(GroupCacheEntity.class, group.getEntryId());

            // Add entry if previously these group was not registered in Group Cache.
            if (entity == null) {
               GroupCacheEntity groupCache = new GroupCacheEntity();
               domainToEntity(groupCache, group, true);
               entityManager.persist(groupCache);
            } else {
               domainToEntity(entity, group, false);
               entityManager.merge(entity);
            }
            entityManager.flush();
            entityManager.clear();
         } catch (Exception e) {
            LOGGER.error("Error updating group " + group.getName() + " (groupId = " + group.getGroupId() + ") in group_cache table", e);
            throw new ARException(2, 552, e.getMessage());
         }
      }
   }

   /*
	 * If isCreate == true, copies entryId from group and sets serverId to 0,
	 * else leaves both unchanged.
	 */
	private void domainToEntity(GroupCacheEntity groupCache, Group group, boolean isCreate) {
		// Both paths copy all mapped fields; a null group type or category falls back to NONE or
		// REGULAR before its value is stored.
		groupCache.setGroupId(group.getGroupId());
		groupCache.setGroupName(group.getGroupName());
		groupCache.setGroupType(group.getGroupType() != null ? group.getGroupType().getValue() : GroupType.NONE.getValue());
		groupCache.setGroupCategory(group.getGroupCategory() != null ? group.getGroupCategory().getValue() : GroupCategoryType.REGULAR.getValue());
		groupCache.setFloatingWriteLicenses(group.getFloatingWriteLicense());
		groupCache.setFloatingFtsLicenses(group.getFloatingFTSLicenses());
		groupCache.setFloatingAppLicensesFieldValue(group.getFloatingAppLicensesFieldValue());
		// Initialize with null. Should contain only one attribute.
		groupCache.setShortCompQual(null);
		// Both qualifier columns are cleared first so an update never leaves a stale value in the
		// column not chosen below.
		groupCache.setLongCompQual(null);
		if (group.getComputedGroup() != null) {
			String compGroup = group.getComputedGroup();
			// Strings shorter than 255 characters go to the short column, longer ones to the long
			// column: a 254-character qualifier lands in short, a 255-character one in long.
			// entityToDomain reads short first.
			if (compGroup.length() < 255)
				groupCache.setShortCompQual(compGroup);
			else
				groupCache.setLongCompQual(compGroup);
		}
		// A missing modified date becomes the current time. Milliseconds are then divided by 1000
		// and cast to int, e.g. 1700000000123 ms is stored as 1700000000 s, so sub-second
		// precision is lost.
		long timestamp = group.getModifiedDate() != null ? group.getModifiedDate().getTime() : System.currentTimeMillis();
		
		// Stored in seconds.
		groupCache.setTimeStamp((int) (timestamp / 1000));
		groupCache.setGroupParent(group.getGroupParentId());
		groupCache.setOverlayGroup(group.getOverlayGroup());
		// Only inserts set entry id and server id; on update the loaded entity keeps its own
		// values for both.
		if (isCreate) {
			groupCache.setEntryId(group.getEntryId());
			groupCache.setServerId(0);
		}
	}

	/*
	 * (non-Javadoc)
	 * @see com.zaldetra.arsys.server.persistence.dao.GroupCacheDAO#getGroupsLastChanged()
	 */
	@Override
	public Date getGroupsLastChanged() throws ARException {
		// Returns the newest stored timestamp as a Date, or null when the table is empty.
		Date date = null;
		try {
			String queryStr = "select max(c.timeStamp) from GroupCacheEntity c";
			Query query = entityManager.createQuery(queryStr);
			Number entity = (Number) query.getSingleResult();
			// max() yields null on an empty table.
			if (entity != null) {
				// Seconds are multiplied in long arithmetic, so 1700000000 becomes 1700000000000
				// ms without int overflow.
				date = new Date(entity.longValue() * 1000);
			}
		} catch (NoResultException e) {
			// Do nothing, return null.
		} catch (EmptyResultDataAccessException e) {
			// Do nothing, return null.
		} catch (Exception e) {
			LOGGER.error("Error retrieving groups change information from group_cache table");
			throw new ARException(2, 552, e.getMessage());
		}
		return date;
	}

	/**
	 * Returns every row matching both name and id, possibly an empty list; returns null without
	 * querying when groupName is null.
	 */
	private List<GroupCacheEntity> getEntityList(String groupName, int groupId) throws ARException {
		List<GroupCacheEntity> entities = null;
		if (groupName != null) {
			try {

				String queryStr = "select e from " + 
						GroupCacheEntity.class.getSimpleName() + 
						" e where e.groupName = :groupName and e.groupId = :groupId";

				Query query = entityManager.createQuery(queryStr);
				query.setParameter("groupName", groupName);
				query.setParameter("groupId", groupId);	
				entities = (List<GroupCacheEntity>) query.getResultList();

			} catch (NoResultException e) {
				// No groups with given groupName.
			} catch (EmptyResultDataAccessException e) {
				// No Groups with given groupName.
			} catch (Exception e) {
				LOGGER.error("Error retrieving group " + groupName + " (groupId = " + groupId + ") from group_cache table");
				throw new ARException(2, 552, e.getMessage());
			}
		}
		return entities;
	}

	/*
	 * (non-Javadoc)
	 * @see com.zaldetra.arsys.server.persistence.dao.GroupCacheDAO#getGroups()
	 */
	@Override
	public Collection<Group> getGroups() throws ARException {
		
		// Loads all rows and converts each; an empty table gives an empty list. The final null
		// return is reached only if getResultList returns null.
		List<GroupCacheEntity> entityList = null;
		
		try {
			StringBuilder queryStr = new StringBuilder("select e from ");
			queryStr.append(GroupCacheEntity.class.getSimpleName());
			queryStr.append(" e ");
			
			Query query = entityManager.createQuery(queryStr.toString());
			
			entityList = (List<GroupCacheEntity>) query.getResultList();
			
			if(entityList != null) {
				List<Group> groupList = new ArrayList<Group>(entityList.size());
				for (GroupCacheEntity entity : entityList) {
					groupList.add(entityToDomain(entity));
				}
				return groupList;
			}
		} catch (Exception e) {
			LOGGER.error("Error retrieving group information from group_cache table");
			throw new ARException(2, 552, e.toString());
		}
		return null;
	}
	
	/* (non-Javadoc)
	 * @see com.zaldetra.arsys.server.persistence.dao.GroupCacheDAO#getGroupChunk(int, int)
	 */
	@Override
	public List<Group> getGroupChunk(int lastGroupId, int chunkSize) throws ARException {

		// Pages by groupId instead of offset: rows with groupId greater than lastGroupId come back
		// in ascending order, so the next call can pass the largest groupId returned.
		List<GroupCacheEntity> entityList = null;

		try {
			StringBuilder queryStr = new StringBuilder("select e from ");
			queryStr.append(GroupCacheEntity.class.getSimpleName());
			queryStr.append(" e where e.groupId > :lastGroupId order by e.groupId");

			Query query = entityManager.createQuery(queryStr.toString());
			query.setParameter("lastGroupId", lastGroupId);
			// chunkSize limits only this first query; a full chunk is widened below.
			query.setMaxResults(chunkSize);

			entityList = (List<GroupCacheEntity>) query.getResultList();

			// A full chunk is extended to hold every row sharing its last groupId.
			if (entityList != null && !entityList.isEmpty() && entityList.size() >= chunkSize) {
				// With chunkSize 3, lastGroupId 4 and stored ids 5, 6, 7, 7, 8, the first query
				// returns 5, 6, 7; the second reruns with maxGroupId 7 and returns 5, 6, 7, 7.
				// Rows sharing an id are never split across chunks, so a chunk can exceed
				// chunkSize.
				Object maxGroupId = entityList.get(entityList.size() - 1).getGroupId();
				Query fullQuery = entityManager.createQuery("select e from " + GroupCacheEntity.class.getSimpleName()
						+ " e where e.groupId > :lastGroupId and e.groupId <= :maxGroupId order by e.groupId");
				fullQuery.setParameter("lastGroupId", lastGroupId);
				fullQuery.setParameter("maxGroupId", maxGroupId);
				entityList = (List<GroupCacheEntity>) fullQuery.getResultList();
			}

			if (entityList != null) {
				List<Group> groupList = new ArrayList<Group>(entityList.size());
				for (GroupCacheEntity entity : entityList) {
					groupList.add(entityToDomain(entity));
				}
				return groupList;
			}
		} catch (Exception e) {
			LOGGER.error("Error retrieving group information from group_cache table");
			throw new ARException(2, 552, e.toString());
		}
		return null;
	}

	@Override
	public Group getGroupById(int groupId) throws ARException {
		// Returns the first row with this groupId in whatever order the unordered query yields, or
		// null if none; getGroupsById returns all of them.
		List<GroupCacheEntity> entityList = null;
		try {
			StringBuilder queryStr = new StringBuilder("select e from ");
			queryStr.append(GroupCacheEntity.class.getSimpleName());
			queryStr.append(" e ");
			queryStr.append(" where e.groupId = :groupId");
			Query query = entityManager.createQuery(queryStr.toString());
			query.setParameter("groupId", groupId);
			entityList = (List<GroupCacheEntity>) query.getResultList();
			if (entityList == null ) {
				return null;
			}
			Iterator<GroupCacheEntity> it = entityList.iterator();
			if (it.hasNext()) {
				return entityToDomain(it.next());
			}
		} catch (Exception e) {
			LOGGER.error("Error retrieving group information from group_cache table");
			throw new ARException(2, 552, e.toString());
		}
		return null;
	}
	
	@Override
	public List<Group> getGroupsById(int groupId) throws ARException {
		// Returns every row sharing the groupId, since the queries here do not treat groupId as
		// unique; no match gives an empty list.
		List<GroupCacheEntity> entityList = null;
		List<Group> groupList = null;

		try {
			StringBuilder queryStr = new StringBuilder("select e from ");
			queryStr.append(GroupCacheEntity.class.getSimpleName());
			queryStr.append(" e ");
			queryStr.append(" where e.groupId = :groupId");
			Query query = entityManager.createQuery(queryStr.toString());
			query.setParameter("groupId", groupId);
			entityList = (List<GroupCacheEntity>) query.getResultList();
			if (entityList != null) {
				groupList = new ArrayList<Group>();
				for (GroupCacheEntity entity : entityList) {
					groupList.add(entityToDomain(entity));
				}
			}
		} catch (Exception e) {
			LOGGER.error("Error retrieving group information from group_cache table");
			throw new ARException(2, 552, e.toString());
		}
		return groupList;
	}
	
	@Override
	public Group getGroupByEntryId(String entryId) throws ARException {
		// First-match lookup keyed on entryId through a query; returns null when no row matches.
		List<GroupCacheEntity> entityList = null;
		try {
			StringBuilder queryStr = new StringBuilder("select e from ");
			queryStr.append(GroupCacheEntity.class.getSimpleName());
			queryStr.append(" e ");
			queryStr.append(" where e.entryId = :entryId");
			Query query = entityManager.createQuery(queryStr.toString());
			query.setParameter("entryId", entryId);
			entityList = (List<GroupCacheEntity>) query.getResultList();
			if (entityList == null ) {
				return null;
			}
			Iterator<GroupCacheEntity> it = entityList.iterator();
			if (it.hasNext()) {
				return entityToDomain(it.next());
			}
		} catch (Exception e) {
			LOGGER.error("Error retrieving group information from group_cache table");
			throw new ARException(2, 552, e.toString());
		}
		return null;
	}
	
	private Group entityToDomain(GroupCacheEntity groupCacheEntity) {
		
		// Builds a new GroupImpl for each row; an entry id, when present, also becomes the request
		// id.
		Group group = new GroupImpl();
		String entryId = groupCacheEntity.getEntryId();
		if (entryId != null) {
			group.setEntryId(entryId);
			group.setRequestId(entryId);
		}
		if (groupCacheEntity.getGroupName() != null) {
			group.setGroupName(groupCacheEntity.getGroupName());
		}
		group.setGroupType(groupCacheEntity.getGroupType());
		group.setGroupCategory(groupCacheEntity.getGroupCategory());
		group.setFloatingWriteLicense(groupCacheEntity.getFloatingWriteLicenses());
		group.setFloatingFTSLicenses(groupCacheEntity.getFloatingFtsLicenses());
		group.setGroupId(groupCacheEntity.getGroupId());
		if (groupCacheEntity.getFloatingAppLicensesFieldValue() != null) {			
			group.setFloatingAppLicensesFieldValue(groupCacheEntity.getFloatingAppLicensesFieldValue());
		}
		// The short column wins if both are set, though domainToEntity writes only one.
		if(groupCacheEntity.getShortCompQual() != null){
			group.setComputedGroup(groupCacheEntity.getShortCompQual());
		} else if(groupCacheEntity.getLongCompQual() != null){
			group.setComputedGroup(groupCacheEntity.getLongCompQual());
		}
		// Stored timestamp is in seconds.
		long timestamp = groupCacheEntity.getTimeStamp() > 0 ? groupCacheEntity.getTimeStamp() * 1000L : System.currentTimeMillis();
		// A stored timestamp of 0 or less yields the current time instead of the epoch; positive
		// seconds are widened by 1000L before multiplying, e.g. 1700000000 gives 1700000000000 ms.
		group.setModifiedDate(new Date(timestamp));
		group.setGroupParentId(groupCacheEntity.getGroupParent());
		if (groupCacheEntity.getOverlayGroup() != null) {
			group.setOverlayGroup(groupCacheEntity.getOverlayGroup());
		}
		return group;
	}

	@SuppressWarnings("unchecked")
	@Override
	public List<Integer> getChildGroupIds(int parentGroupId) throws ARException {
		
		// Returns the groupId of each row whose groupParent equals parentGroupId, so only direct
		// children, not deeper descendants.
		StringBuilder queryStr = new StringBuilder("select e.groupId from ");
		queryStr.append(GroupCacheEntity.class.getSimpleName());
		queryStr.append(" e ");
		queryStr.append(" where e.groupParent = :parentGroupId");
	
		Query query = entityManager.createQuery(queryStr.toString());
		query.setParameter("parentGroupId", parentGroupId);
		
		List<Integer> listGroupIds = null;
		// Query building sits outside the try, so a failure in createQuery propagates unwrapped
		// instead of as ARException.
		try {
			listGroupIds = query.getResultList();
		} catch (Exception e) {
			LOGGER.error("Error retrieving child groupIds from group_cache table for parent group " + parentGroupId);
			throw new ARException(2, 552, e.toString());
		}
		return listGroupIds;
	}

}
