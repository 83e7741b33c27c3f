/*
 * Stores, queries, renames and deletes definition relationship rows through JPQL on
 * DefinitionRelationshipEntity, and passes the relationship indexing state straight through to the
 * ControlDAO given to the constructor. Most writes run a bulk DELETE or UPDATE and then flush.
 * create flushes after persisting, while createAll does not. Query failures are rethrown as
 * ARException(2, 552, message), except in findMaxRelationshipID, which hands them to
 * ExceptionUtil.handleException. The entityManager is filled in by @PersistenceContext injection,
 * and every query method needs it set before it is called.
 */
package com.zaldetra.arsys.server.persistence.dao.metadata.impl;

import com.zaldetra.arsys.common.utils.logger.LogType;
import com.zaldetra.arsys.domain.constants.LogLevel;
import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.domain.metadata.MetadataType;
import com.zaldetra.arsys.server.exception.ExceptionUtil;
import com.zaldetra.arsys.server.persistence.DefinitionRelationshipEntity;
import com.zaldetra.arsys.server.persistence.dao.ControlDAO;
import com.zaldetra.arsys.server.persistence.dao.metadata.MetadataRelationshipDAO;

import java.util.List;

import javax.persistence.EntityManager;
import javax.persistence.PersistenceContext;
import javax.persistence.Query;

public class MetadataRelationshipDAOImpl implements MetadataRelationshipDAO
{
	@PersistenceContext
	protected EntityManager entityManager;

	/**
	 * Used only by the two indexing-state methods, which add no logic of their own.
	 */
	protected ControlDAO controlDAO;

	public MetadataRelationshipDAOImpl(ControlDAO controlDAO)
	{
		this.controlDAO = controlDAO;
	}

	@Override
	public int getRelationshipIndexingState()
	{
		return controlDAO.getRelationshipIndexingState();
	}

	@Override
	public void setRelationshipIndexingState(int state)
	{
		controlDAO.setRelationshipIndexingState(state);
	}

	@Override
	public int findMaxRelationshipID() throws ARException
	{
		// Stays 0 when the table is empty, because MAX then yields null. It also stays 0 when
		// handleException returns instead of throwing.
		int ret = 0;
		String sql = "SELECT MAX(relationshipEntity.relId) FROM DefinitionRelationshipEntity relationshipEntity";

		try
		{
			Query query = entityManager.createQuery(sql);
			// The cast expects the provider to return MAX(relId) as an Integer. Any other type
			// throws ClassCastException, which the catch below also takes.
			Integer result = (Integer) query.getSingleResult();

			if (result != null)
			{
				ret = result;
			}
		}
		catch (Throwable t)
		{
			ExceptionUtil.handleException(t, 552, t.toString(), LogLevel.NOLOGERROR, LogType.SQL, null);
		}
		return ret;
	}

	@Override
	public void create(DefinitionRelationshipEntity entity) throws ARException
	{
		try
		{
			entityManager.persist(entity);
			// Flushing here makes insert and constraint errors occur inside this try, so they
			// arrive wrapped in ARException rather than at commit.
			entityManager.flush();
		}
		catch (Exception e)
		{
			throw new ARException(2, 552, e.getMessage());
		}
	}

	@Override
	public void createAll(List<DefinitionRelationshipEntity> entityRelationships) throws ARException
	{
		try
		{
			// Nothing is flushed here, so insert errors can appear later, outside this method. A
			// null list throws NullPointerException, which is wrapped in ARException with a null
			// message.
			for(DefinitionRelationshipEntity definitionRelationshipEntity: entityRelationships)
			{
				entityManager.persist(definitionRelationshipEntity);
			}
		}
		catch (Exception e)
		{
			throw new ARException(2, 552, e.getMessage());
		}
	}

	@SuppressWarnings("unchecked")
	@Override
	public List<DefinitionRelationshipEntity> getDefRelationships(int objectType, int objectID, Integer objectID2) throws ARException
	{
		List<DefinitionRelationshipEntity> ret = null;
		
		// true if 'objectType' equals Field AND 'objectId2' has non-null value
  	boolean fieldMetadata = (objectType == MetadataType.FIELD.getValue() && objectID2 != null);
		
		StringBuilder sql = new StringBuilder();	
		// Example: a field with id 7 on form 10 (objectType FIELD, objectID 7, objectID2 10)
		// matches rows where field 7 is the primary object and its related object is form 10, or
		// where field 7 is the related object and relatedObjId2 is 10.
		sql.append("SELECT rel FROM DefinitionRelationshipEntity rel WHERE ");
		sql.append("(rel.objectType=:objectType AND rel.objectId=:objectID");
		if (fieldMetadata)
		{
			// The FORM type value is appended as a literal, not bound as a parameter.
			sql.append(" AND rel.relatedObjType=").append(MetadataType.FORM.getValue()).append(" AND rel.relatedObjId=:objectID2");
		}
		sql.append(") OR ");
		sql.append("(rel.relatedObjType=:objectType AND rel.relatedObjId=:objectID");
		if (fieldMetadata)
		{
			sql.append(" AND rel.relatedObjId2=:objectID2");
		}
		sql.append(")");
		
		// for forms, also retrieve relationships referencing objectID as second related objId
		if (objectType == MetadataType.FORM.getValue())
		{
			sql.append(" OR rel.relatedObjId2=:objectID");
		}
		
		try
		{
			Query query = entityManager.createQuery(sql.toString());
			query.setParameter("objectID", objectID);
			query.setParameter("objectType", objectType);
			// objectID2 is bound only when the query names it, because JPA rejects setParameter
			// for a name the query lacks. For forms, objectID2 is ignored.
			if (fieldMetadata)
			{
				query.setParameter("objectID2", objectID2);
			}
			
			ret = query.getResultList();
		}
		catch (Exception e)
		{
			throw new ARException(2, 552, e.getMessage());
		}

		return ret;
	}

	@Override
	public void delete(int relationshipID) throws ARException
	{
		try
		{
			// Bulk JPQL deletes act on the database directly and do not change entities already
			// loaded in this persistence context.
			String queryStr = "DELETE FROM DefinitionRelationshipEntity e WHERE e.relId=:id";
			Query query = entityManager.createQuery(queryStr);
			query.setParameter("id", relationshipID);
			query.executeUpdate();
			entityManager.flush();
		}
		catch (Exception e)
		{
			throw new ARException(2, 552, e.getMessage());
		}
	}

	@Override
	public void deletePrimaryRelationships(int objectId, int objectType, int overlayGroupId) throws ARException
	{
		try
		{
			String queryStr = "DELETE FROM DefinitionRelationshipEntity e WHERE e.objectId=:objectId " +
				"AND e.objectType=:objectType AND e.objectOverlayGroupId=:objectOverlayGroupId";
			Query query = entityManager.createQuery(queryStr);			
			query.setParameter("objectId", objectId);
			query.setParameter("objectType", objectType);		
			// The overlay group is bound as text (0 becomes "0"), so objectOverlayGroupId is
			// compared as a String.
			query.setParameter("objectOverlayGroupId", String.valueOf(overlayGroupId));
			query.executeUpdate();
			entityManager.flush();
		}
		catch (Exception e)
		{
			throw new ARException(2, 552, e.getMessage());
		}
	}

	@Override
	public void deleteByRelatedToAndRelated2Relationship(int relatedObjType, int relatedObjId, int relatedObjId2) throws ARException
	{
		try
		{
			// No primary objectType is checked, so rows of every primary type pointing at this
			// related pair are removed.
			String queryStr = "DELETE FROM DefinitionRelationshipEntity e WHERE e.relatedObjType=:relatedObjType AND e.relatedObjId=:relatedObjId AND e.relatedObjId2=:relatedObjId2";
			Query query = entityManager.createQuery(queryStr);
			query.setParameter("relatedObjType", relatedObjType);
			query.setParameter("relatedObjId", relatedObjId);
			query.setParameter("relatedObjId2", relatedObjId2);
			query.executeUpdate();
			entityManager.flush();
		}
		catch (Exception e)
		{
			throw new ARException(2, 552, e.getMessage());
		}
	}

	@Override
	public void deleteByPrimaryTypeAndRelatedAndRelated2Relationship(int objectType, int relatedObjId, int relatedObjType, int relatedObjId2) throws ARException
	{
		try
		{
			StringBuilder sb = new StringBuilder();
			sb.append("DELETE FROM DefinitionRelationshipEntity e WHERE e.objectType=:objectType");
			sb.append(" AND e.relatedObjId=:relatedObjId AND e.relatedObjType=:relatedObjType");
			sb.append(" AND e.relatedObjId2=:relatedObjId2");

			Query query = entityManager.createQuery(sb.toString());
			query.setParameter("objectType", objectType);
			query.setParameter("relatedObjId", relatedObjId);
			query.setParameter("relatedObjType", relatedObjType);
			query.setParameter("relatedObjId2", relatedObjId2);
			query.executeUpdate();
			entityManager.flush();
		}
		catch (Exception e)
		{
			throw new ARException(2, 552, e.getMessage());
		}
	}

	@Override
	public void deleteRelatedByRelationshipType(int relatedObjId, int relationshipType) throws ARException
	{
		try
		{
			// relatedObjType is not checked, so the delete matches relatedObjId across all related
			// types.
			String queryStr = "DELETE FROM DefinitionRelationshipEntity e WHERE e.relType=:relationshipType AND e.relatedObjId=:relatedObjId";
			Query query = entityManager.createQuery(queryStr);
			query.setParameter("relationshipType", relationshipType);
			query.setParameter("relatedObjId", relatedObjId);
			query.executeUpdate();
			entityManager.flush();
		}
		catch (Exception e)
		{
			throw new ARException(2, 552, e.getMessage());
		}

	}

	@Override
	public void deleteObjectsOrRelatedObjectsRelationships(int objectID, int objectType, int overlayGroup) throws ARException
	{
		try
		{
			// Removes rows where the object sits on either side, but only in the given overlay
			// group on that side. Example: objectID 5 with group 1 deletes rows with related id 5
			// and relatedObjOverlayGroupId "1", or primary id 5 and objectOverlayGroupId "1".
			String queryStr = "DELETE FROM DefinitionRelationshipEntity e WHERE " + "((e.relatedObjType=:objectType AND e.relatedObjId=:formID AND " + "e.relatedObjOverlayGroupId=:overlayGroup) "
					+ " OR (e.objectType=:objectType AND e.objectId=:formID AND " + "e.objectOverlayGroupId=:overlayGroup))";
			Query query = entityManager.createQuery(queryStr);
			query.setParameter("objectType", objectType);
			query.setParameter("formID", objectID);
			query.setParameter("overlayGroup", new Integer(overlayGroup).toString());
			query.executeUpdate();
			
			// For a nonzero group, the object's remaining primary rows, in any overlay group, get
			// relOverlayGroup "-1". For group 0, nothing is marked.
			if (overlayGroup != 0)
			{
				queryStr = "UPDATE DefinitionRelationshipEntity e SET e.relOverlayGroup=:newVal WHERE " + "(e.objectType=:objectType AND e.objectId=:formID)";
				query = entityManager.createQuery(queryStr);
				query.setParameter("objectType", objectType);
				query.setParameter("formID", objectID);
				query.setParameter("newVal", new Integer(-1).toString());
				query.executeUpdate();
			}
			entityManager.flush();
		}
		catch (Exception e)
		{
			throw new ARException(2, 552, e.getMessage());
		}
	}

	@Override
	public void deleteRelationshipTypes(int objectId, List<Integer> relationshipTypes) throws ARException
	{
		// A null or empty list does nothing, which also avoids running an empty IN clause.
		if (relationshipTypes != null && relationshipTypes.size() > 0)
		{
			try
			{
				// objectType is not restricted, so rows of any primary type with this objectId and
				// a listed relType are removed.
				StringBuilder sb = new StringBuilder("DELETE FROM DefinitionRelationshipEntity e WHERE e.objectId=:objectId AND e.relType IN :relationshipTypes");
				Query query = entityManager.createQuery(sb.toString());
				query.setParameter("objectId", objectId);
				query.setParameter("relationshipTypes", relationshipTypes);
				query.executeUpdate();
				entityManager.flush();
			}
			catch (Exception e)
			{
				throw new ARException(2, 552, e.getMessage());
			}
		}
	}

	@Override
	public void deleteContainerRelationships(int containerID, int overlayGroup) throws ARException
	{
		try
		{
			// Only rows whose primary type is one of the five container types are deleted. Other
			// object types that share this id are left alone.
			String queryStr = "DELETE FROM DefinitionRelationshipEntity e WHERE " +
				"(e.objectId=:containerID AND e.objectOverlayGroupId=:overlayGroup AND e.objectType IN (:filterGuideType, :actLinkGuideType, :appType, :webServiceType, :packListType))";
			Query query = entityManager.createQuery(queryStr);
			query.setParameter("containerID", containerID);
			query.setParameter("overlayGroup", new Integer(overlayGroup).toString());
			query.setParameter("filterGuideType", MetadataType.FILTER_GUIDE.getValue());
			query.setParameter("actLinkGuideType", MetadataType.ACTIVE_LINK_GUIDE.getValue());
			query.setParameter("appType", MetadataType.APPLICATION.getValue());
			query.setParameter("webServiceType", MetadataType.WEB_SERVICE.getValue());
			query.setParameter("packListType", MetadataType.PACKING_LIST.getValue());
			query.executeUpdate();

			//if overlaid container then mark the related relationship to original with overlayGroup=-1
			if (overlayGroup != 0)
			{
				// This update does not filter by overlay group, so after the delete every
				// remaining row for this container id and these types is marked.
				queryStr = "UPDATE DefinitionRelationshipEntity e SET e.relOverlayGroup=:newVal " +
					" WHERE (e.objectId=:containerID AND e.objectType IN (:filterGuideType, :actLinkGuideType, :appType, :webServiceType, :packListType))";
				query = entityManager.createQuery(queryStr);
				query.setParameter("containerID", containerID);
				query.setParameter("filterGuideType", MetadataType.FILTER_GUIDE.getValue());
				query.setParameter("actLinkGuideType", MetadataType.ACTIVE_LINK_GUIDE.getValue());
				query.setParameter("appType", MetadataType.APPLICATION.getValue());
				query.setParameter("webServiceType", MetadataType.WEB_SERVICE.getValue());
				query.setParameter("packListType", MetadataType.PACKING_LIST.getValue());
				query.setParameter("newVal", new Integer(-1).toString());
				query.executeUpdate();
			}
			
			entityManager.flush();
		}
		catch (Exception e)
		{
			throw new ARException(2, 552, e.getMessage());
		}

	}

	@Override
	public void deleteAllRelationships() throws ARException
	{
		try
		{
			// Removes every relationship row, without any condition.
			String queryStr = "delete from DefinitionRelationshipEntity e";
			Query query = entityManager.createQuery(queryStr);
			query.executeUpdate();

			entityManager.flush();
		}
		catch (Exception e)
		{
			throw new ARException(2, 552, e.getMessage());
		}

	}
	
	@Override
	public void renamePrimaryObjectRelationships(int objectId, int objectType, String newName) throws ARException
	{
		try
		{
			// Only the primary-side name changes. Related-side names of the same object are
			// changed by the two methods below.
			String queryStr = "UPDATE DefinitionRelationshipEntity e SET e.objectName=:newName WHERE " + "e.objectId=:objectId AND e.objectType=:objectType";
			Query query = entityManager.createQuery(queryStr);
			query.setParameter("newName", newName);
			query.setParameter("objectId", objectId);
			query.setParameter("objectType", objectType);
			query.executeUpdate();
			entityManager.flush();
		}
		catch (Exception e)
		{
			throw new ARException(2, 552, e.getMessage());
		}
	}

	@Override
	public void renameRelatedObjectRelationships(int relatedObjectId, int relatedObjectType, Integer relatedObjectId2, String newName) throws ARException
	{
		try
		{
			String queryStr = "UPDATE DefinitionRelationshipEntity e SET e.relatedObjName=:newName WHERE " + "e.relatedObjId=:relatedObjectId AND e.relatedObjType=:relatedObjectType";
			// When relatedObjectId2 is null, rows are renamed whatever their relatedObjId2 holds.
			if(relatedObjectId2!=null){
				queryStr += " AND e.relatedObjId2=:relatedObjectId2";
			}
			Query query = entityManager.createQuery(queryStr);
			query.setParameter("newName", newName);
			query.setParameter("relatedObjectId", relatedObjectId);
			query.setParameter("relatedObjectType", relatedObjectType);
			if(relatedObjectId2!=null){
				query.setParameter("relatedObjectId2", relatedObjectId2);
			}
			query.executeUpdate();
			entityManager.flush();
		}
		catch (Exception e)
		{
			throw new ARException(2, 552, e.getMessage());
		}
	}
	
	@Override
	public void renameRelatedObject2Relationships(int relatedObjectId2, String newName) throws ARException
	{
		try
		{
			// The match is on relatedObjId2 alone, with no type check, so every row that carries
			// this id in that column is renamed.
			String queryStr = "UPDATE DefinitionRelationshipEntity e SET e.relatedObjName2=:newName WHERE " + "e.relatedObjId2=:relatedObjectId2";
			Query query = entityManager.createQuery(queryStr);
			query.setParameter("newName", newName);
			query.setParameter("relatedObjectId2", relatedObjectId2);
			query.executeUpdate();
			entityManager.flush();
		}
		catch (Exception e)
		{
			throw new ARException(2, 552, e.getMessage());
		}
	}
}
