/*
 * Stores, lists and deletes SupportFileEntity rows through a JPA EntityManager, selecting them by
 * file type, two ids, file id and overlay group. Deletion first loads the matching rows with
 * getSupportFileEntity and then removes them one at a time. Failures in the persistence calls are
 * rethrown as an ARException carrying the same two codes and the cause's message.
 */
package com.zaldetra.arsys.server.persistence.dao.impl;

import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.server.persistence.SupportFileEntity;
import com.zaldetra.arsys.server.persistence.dao.SupportFileDAO;
import com.zaldetra.arsys.server.persistence.dao.metadata.impl.MetadataDAOImpl;

import java.util.List;

import javax.persistence.EntityManager;
import javax.persistence.PersistenceContext;
import javax.persistence.Query;

public class SupportFileDAOImpl implements SupportFileDAO {

   @PersistenceContext
   private EntityManager entityManager;

   @PersistenceContext
   public void setEntityManager(EntityManager entityManager) {
      this.entityManager = entityManager;
   }

   @Override
   public void createSupportFileEntity(SupportFileEntity supportFile) throws ARException {

      try {
         entityManager.persist(supportFile);
         // Flushing inside the try makes constraint or database errors surface here, where they
         // are wrapped, instead of at commit.
         entityManager.flush();
      } catch (Throwable e) {
         throw new ARException(2, 552, e.getMessage());
      }
   }

   @Override
   public void deleteSupportFileEntity(int fileObject, int id, int id2, int fileId, int overlay) throws ARException {

      // The single overlay is wrapped in an array so the shared lookup restricts matches to
      // exactly that overlay group; the lookup runs outside this try but wraps its own failures.
      int[] overlays = new int[] { overlay };
      List<SupportFileEntity> supportFileEntity = getSupportFileEntity(fileObject, id, id2, fileId, overlays);

      try {
         for (SupportFileEntity e : supportFileEntity) {
            entityManager.remove(e);
            // Each removal is flushed on its own, so if one fails, earlier deletes have already
            // been sent to the database within the transaction.
            entityManager.flush();
         }
      } catch (Throwable e) {
         throw new ARException(2, 552, e.getMessage());
      }
   }

   @SuppressWarnings("unchecked")
   @Override
   public List<Integer> getListSupportFileEntity(int fileObject, int id, int id2, int timestamp, int overlayGroup) throws ARException {

      List<Integer> result = null;

      try {
         String sql = "select m.fileId from SupportFileEntity m ";
         sql += "where m.fileType = :fileType and m.id = :id and m.id2 = :id2 and m.overlayGroup = :overlayGroup";

         // A positive timestamp keeps only rows strictly newer than it; 0 or less applies no time
         // filter. The clause and its parameter share the same test, so the query never carries an
         // unbound :time.
         if (timestamp > 0) {
            sql += " and m.timestamp > :time";
         }

         Query query = entityManager.createQuery(sql);

         query.setParameter("fileType", fileObject);
         query.setParameter("id", id);
         query.setParameter("id2", id2);
         query.setParameter("overlayGroup", overlayGroup);

         if (timestamp > 0) {
            query.setParameter("time", timestamp);
         }

         result = (List<Integer>) query.getResultList();

      } catch (Throwable e) {
         throw new ARException(2, 552, e.getMessage());
      }

      return result;
   }

   @SuppressWarnings("unchecked")
   @Override
   public List<SupportFileEntity> getSupportFileEntity(int fileObject, int id, int id2, int fileId, int[] searchOverlayGroups) throws ARException {

      List<SupportFileEntity> result = null;

      try {
         // fileObject is matched against the fileType column.
         StringBuilder sql = new StringBuilder("select m from SupportFileEntity m where m.fileType = :fileType and m.id = :id and m.id2 = :id2 and m.fileId = :fileId");

         // A null or empty overlay array adds no overlay condition, so rows of every overlay group
         // match.
         setOverlayCriteriaToSQL(sql,searchOverlayGroups, "m");

         Query query = entityManager.createQuery(sql.toString());

         query.setParameter("fileType", fileObject);
         query.setParameter("id", id);
         query.setParameter("id2", id2);
         query.setParameter("fileId", fileId);
         result = (List<SupportFileEntity>) query.getResultList();

      } catch (Throwable e) {
         throw new ARException(2, 552, e.getMessage());
      }
      return result;
   }

   @SuppressWarnings("unchecked")
   @Override
   public List<SupportFileEntity> getSupportFileEntities(int workflowId, int overlayGroup) throws ARException {
      final Query query;
      String sql;

      try {
         sql = "select m from SupportFileEntity m " +
                 "where m.id = :id and m.overlayGroup = :overlayGroup";
         query = entityManager.createQuery(sql);
         // With the EclipseLink read-only hint, returned entities are not registered for change
         // tracking, so edits made to them are not written back.
         if (MetadataDAOImpl.isReadonlyOperation()) {
            query.setHint("eclipselink.read-only", true);
         }
         query.setParameter("id", workflowId);
         query.setParameter("overlayGroup", overlayGroup);
         return (List<SupportFileEntity>) query.getResultList();
      } catch (Exception e) {
         throw new ARException(2, 552, e.getMessage());
      }
   }

   /**
    * Used to append the overlay criteria to the SQL of an entity
    * @param queryStr the SQL string to which check is to be appended
    * @param searchOverlays the overlay group indicators for the entity
    * @param entityName name or alias of the entity used in the check clause
    */
   private void setOverlayCriteriaToSQL(StringBuilder queryStr,int[] searchOverlays,String entityName)
   {
       // Values are written into the query text as integer literals rather than bound parameters,
       // with a comma before all but the first; e.g. {0, 1} with alias m appends " AND
       // m.overlayGroup IN (0,1)".
       if(searchOverlays != null && searchOverlays.length > 0 ){
           queryStr.append(" AND ");
           queryStr.append(entityName).append(".overlayGroup");
           queryStr.append(" IN (");
           int count = 0;
           for(int searchOverlay:searchOverlays){
               if(count > 0)
               {
                   queryStr.append(",");
               }
               queryStr.append(searchOverlay);
               count = count + 1;
           }
           queryStr.append(")");
       }
   }
}
