/*
 * Serves association metadata on top of MetadataDAOImpl: it allocates new association ids,
 * searches association definitions into locators, and carries overlay group changes into dependent
 * entities. Id allocation either calls ControlDAO directly or, when shouldGetIdInNewTxn returns
 * true, takes a synchronized route: ARTransactionalManager runs closure 3, which calls
 * getAssociationNextIdAdvice, which lets Spring's AnnotationTransactionAspect run closure 1, which
 * finally calls ControlDAO. The static join point built in the class initializer is shared by
 * every call on that route. Searches build a JPQL string step by step and bind only the parameters
 * that the chosen filters introduced.
 */
package com.zaldetra.arsys.server.persistence.dao.metadata.impl;

import com.zaldetra.arsys.common.utils.logger.LogType;
import com.zaldetra.arsys.domain.association.FormAssociationDirection;
import com.zaldetra.arsys.domain.constants.LogLevel;
import com.zaldetra.arsys.domain.context.LogContext;
import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.domain.locators.MetadataDefLocator;
import com.zaldetra.arsys.domain.locators.impl.AssociationLocatorImpl;
import com.zaldetra.arsys.domain.qual.Qualification;
import com.zaldetra.arsys.server.exception.ExceptionUtil;
import com.zaldetra.arsys.server.internal.aspects.ARTransactionalManager;
import com.zaldetra.arsys.server.persistence.AssociationEntity;
import com.zaldetra.arsys.server.persistence.IndirectAssociationEntityForUpdate;
import com.zaldetra.arsys.server.persistence.PKFKMappingEntity;
import com.zaldetra.arsys.server.persistence.dao.ControlDAO;
import com.zaldetra.arsys.server.persistence.dao.metadata.AssociationDAO;
import com.zaldetra.arsys.server.persistence.dao.metadata.JPAQueryHintProvider;
import com.zaldetra.arsys.server.persistence.entry.SQLHelper;
import com.zaldetra.arsys.server.thread.ThreadLocalStorage;

import java.util.ArrayList;
import java.util.List;

import javax.persistence.Query;

import org.apache.commons.lang3.StringUtils;
import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;
import org.aspectj.runtime.reflect.Factory;
import org.springframework.transaction.annotation.Propagation;
import org.springframework.transaction.annotation.Transactional;
import org.springframework.transaction.aspectj.AbstractTransactionAspect;
import org.springframework.transaction.aspectj.AnnotationTransactionAspect;

public class AssociationDAOImpl extends MetadataDAOImpl implements AssociationDAO {
     /**
      * Static description of the getAssociationNextIdInNewTxn execution; set once in the class
      * initializer, used to build each call's JoinPoint and passed to the Spring advice.
      */
     private static JoinPoint.StaticPart nextIdJoinPoint;

     static {
          // Must run before any id allocation, because getAssociationNextIdInNewTxn and the advice
          // method both read nextIdJoinPoint.
          initJoinPoints();
     }

     /**
      * Fills fields inherited from MetadataDAOImpl; clazz ties the base class's generic operations
      * to AssociationEntity.
      */
     public AssociationDAOImpl(ControlDAO controlDAO, JPAQueryHintProvider hintProvider, SQLHelper sqlHelper) {
          this.controlDAO = controlDAO;
          this.hintProvider = hintProvider;
          this.clazz = AssociationEntity.class;
          this.sqlHelper = sqlHelper;
     }

     /**
      * When shouldGetIdInNewTxn is true, the id is taken in its own REQUIRES_NEW transaction
      * through the synchronized path; otherwise ControlDAO allocates it inside whatever
      * transaction the caller already holds.
      */
     @Override
     public int getNewId() {
          if (shouldGetIdInNewTxn()) {
               return getAssociationNextId();
          }
          return this.controlDAO.getAssocitaionNextID();
     }

     /**
      * Synchronizing on this DAO instance lets only one thread at a time run the new-transaction
      * allocation through this object.
      */
     private synchronized int getAssociationNextId() {
          return getAssociationNextIdInNewTxn();
     }

     // Runs the id allocation through the transaction manager and the Spring transaction aspect.
     @Transactional(propagation = Propagation.REQUIRES_NEW)
     private int getAssociationNextIdInNewTxn() {
          try {
               // Each call gets its own JoinPoint bound to this object, built from the shared
               // static part.
               JoinPoint point = Factory.makeJP(nextIdJoinPoint, this, this);
               ARTransactionalManager manager = ARTransactionalManager.aspectOf();
               // Closure state: index 0 is this DAO and index 1 the join point; closure 3 reads
               // both back in that order.
               Object[] args = new Object[2];
               args[0] = this;
               args[1] = point;
               // manageTransaction returns the boxed id produced at the end of the closure chain,
               // and Conversions.intValue unboxes it.
               return Conversions.intValue(manager.manageTransaction(((AroundClosure) new AssociationDAOImpl$AjcClosure3(args))
                         .linkClosureAndJoinPoint(69648)));
          } catch (Throwable undeclared) {
               // Any throwable, checked or not, propagates unchanged and unwrapped.
               throw rethrow(undeclared);
          }
     }

     @Override
     protected int getObjectNotExistError() {
          return 493;
     }

     /**
      * The locator constructor takes the name before the id, the reverse of this method's
      * parameter order.
      */
     @Override
     protected MetadataDefLocator createMetadataDefLocator(final int metadataId, final String metadataName, final int overlayGroup) {
          return new AssociationLocatorImpl(metadataName, metadataId, overlayGroup);
     }

     /**
      * Same search without an extra qualification: null is passed, so no converted expression is
      * appended.
      */
     @Override
     public List<MetadataDefLocator> getSearchMetadata(final long changedSince, final int formId, final FormAssociationDirection direction, final int type, final int enforcement, final int cardinality, final int[] overlayGroups) throws ARException {
          return getSearchMetadata(changedSince, formId, direction, type, enforcement, cardinality, overlayGroups, null);
     }

     /**
      * Returns one locator per matching row, or an empty list when nothing matches. type 1
      * searches direct associations, 2 indirect ones, and any other value all associations; a
      * formId of 0, a non-positive enforcement or a non-positive cardinality each leaves that
      * filter out. For example, type 2, formId 7, BACKWARD and enforcement 1 give
      * IndirectAssociationEntity rows with secondaryForm 7 and enforcement 1 or 3, followed by
      * indirect rows whose associationForm is 7 and whose enforcement is 1.
      */
     @Override
     public List<MetadataDefLocator> getSearchMetadata(final long changedSince, final int formId, final FormAssociationDirection direction, final int type, final int enforcement, final int cardinality, final int[] overlayGroups, final Qualification queryQual) throws ARException {
          final List<MetadataDefLocator> result = new ArrayList<>();
          final LogContext logContext = ThreadLocalStorage.getLogContext();
          String name = "AssociationEntity";
          switch (type) {
               case 1:  name = "DirectAssociationEntity";   break;
               case 2:  name = "IndirectAssociationEntity"; break;
          }

          // Only rows with a timestamp at or after changedSince are read; the four selected
          // columns are read back by position in the loop below.
          final StringBuilder queryStr = new StringBuilder("SELECT s.id, s.name, s.overlayGroup, Type(s) FROM ");
          queryStr.append(name);
          queryStr.append(" s WHERE (s.timestamp >= :timestamp)");
          // Appends the base class's bundle-scope criteria against alias s.
          setBundleScopeEnabledCriteriaToSQL(queryStr, "s", true);

          boolean checkForm = false;
          boolean checkEnforcement = false;
          boolean checkEnforcementWithCascadeDelete = false;
          boolean checkCardinality = false;

          // A direction that is neither BACKWARD nor BIDIRECTION, null included, matches on the
          // primary form.
          if (formId != 0) {
               if (FormAssociationDirection.BACKWARD.equals(direction)) {
                    queryStr.append(" AND (s.secondaryForm = :formId)");
               } else if (FormAssociationDirection.BIDIRECTION.equals(direction)) {
                    queryStr.append(" AND ((s.secondaryForm = :formId) OR (s.primaryForm = :formId))");
               } else {
                    queryStr.append(" AND (s.primaryForm = :formId)");
               }
               checkForm = true;
          }
          if (enforcement > 0) {
               // Enforcement 1 also accepts rows with enforcement 3, bound below; 2 and 3 match
               // exactly, and any other positive value adds no filter.
               switch (enforcement) {
                    case 1: queryStr.append(" AND (s.enforcement = :enforcement OR s.enforcement = :enforcementWithCascadeDelete)"); checkEnforcementWithCascadeDelete = true; break;
                    case 2:
                    case 3: queryStr.append(" AND (s.enforcement = :enforcement)"); checkEnforcement = true; break;
               }
          }
          if (cardinality > 0) {
               // Only cardinality 1 to 3 filters; larger values add nothing.
               switch (cardinality) {
                    case 1:
                    case 2:
                    case 3: queryStr.append(" AND (s.cardinality = :cardinality)"); checkCardinality = true; break;
               }
          }

          // Overlay criteria, like every WHERE term, must be appended before the ORDER BY clause.
          setOverlayCriteriaToSQL(queryStr, overlayGroups, "s", true);

          // The qualification is converted against alias s and joined with AND only when it yields
          // non-blank text.
          if (queryQual != null) {
               String queryExpression = convert(queryQual, "s");
               if (StringUtils.isNotBlank(queryExpression)) {
                    queryStr.append(" AND ").append(queryExpression);
               }
          }

          queryStr.append(" ORDER BY s.id, s.overlayGroup");
          final String sql = queryStr.toString();
          // Logs the query text followed by the timestamp in brackets, e.g. ending in "ORDER BY
          // s.id, s.overlayGroup, [0]" when changedSince is 0.
          if (LOGGER.isInfoEnabled(logContext)) {
               String message = sql + ", [" + changedSince;
               message += "]";
               LOGGER.info(logContext, message);
          }

          try {
               // Each named parameter is bound only when its flag shows the text contains it,
               // because JPA rejects a parameter name that is absent from the query.
               final Query query = this.entityManager.createQuery(sql);
               query.setParameter("timestamp", changedSince);
               if (checkForm) {
                    query.setParameter("formId", formId);
               }
               if (checkEnforcement) {
                    query.setParameter("enforcement", enforcement);
               }
               if (checkEnforcementWithCascadeDelete) {
                    // In the enforcement-1 case, both the requested value and the fixed value 3
                    // are accepted.
                    query.setParameter("enforcement", enforcement);
                    query.setParameter("enforcementWithCascadeDelete", 3);
               }
               if (checkCardinality) {
                    query.setParameter("cardinality", cardinality);
               }
               int associationId = 0;
               int overlayGroup = 0;
               final List<Object[]> objects = query.getResultList();
               // For a backward search that is not limited to direct associations, indirect
               // associations whose association form is formId are appended after the sorted rows,
               // so the combined list has no single overall order.
               if ((type != 1) && (formId != 0) && FormAssociationDirection.BACKWARD.equals(direction)) {
                    objects.addAll(getAssociationsForAssociationForm(formId, enforcement, cardinality, overlayGroups, changedSince));
               }
               // Columns by position: 0 is the id, 1 the name, 2 the overlay group as text, and 3
               // the entity type.
               for (final Object[] obj : objects) {
                    associationId = (Integer) obj[0];
                    String associationName = (String) obj[1];
                    String overlayGroupStr = (String) obj[2];
                    Class<?> c = (Class<?>)obj[3];
                    // A null or empty overlay group gives 0.
                    overlayGroup = 0;
                    if ((overlayGroupStr != null) && (overlayGroupStr.length() > 0)) {
                         // A non-numeric overlay group throws NumberFormatException, which the
                         // catch below handles like a query failure.
                         overlayGroup = Integer.parseInt(overlayGroupStr);
                    }
                    result.add(createMetadataDefLocator(associationId, associationName, overlayGroup));
               }
          } catch (Throwable t) {
               // Every failure, whether from the query or from conversion, goes to ExceptionUtil
               // with error number 552; if that call returns, the locators added before the
               // failure are returned.
               ExceptionUtil.handleException(t, 552, t.toString(), LogLevel.NOLOGERROR, LogType.SQL, logContext);
          }
          return result;
     }

     /**
      * Runs the extra backward-search query on IndirectAssociationEntity by associationForm. It
      * always binds timestamp and formId and applies overlay criteria, but not the bundle-scope or
      * qualification terms. It has no catch of its own, so failures reach the caller's handler.
      */
     private List<Object[]> getAssociationsForAssociationForm(final int formId, final int enforcement, final int cardinality, final int[] overlayGroups, final long changedSince) { //NOSONAR
          final StringBuilder queryStr = new StringBuilder("SELECT s.id, s.name, s.overlayGroup, Type(s) FROM ");
          queryStr.append("IndirectAssociationEntity");
          queryStr.append(" s WHERE (s.timestamp >= :timestamp)");
          queryStr.append(" AND (s.associationForm = :formId)");

          boolean checkEnforcement = false;
          boolean checkCardinality = false;

          if (enforcement > 0) {
               // Here enforcement 1 or 2 is an exact match, and 3 or any other value adds no
               // enforcement filter.
               switch (enforcement) {
                    case 1:
                    case 2: queryStr.append(" AND (s.enforcement = :enforcement)"); checkEnforcement = true; break;
               }
          }
          if (cardinality > 0) {
               switch (cardinality) {
                    case 1:
                    case 2:
                    case 3: queryStr.append(" AND (s.cardinality = :cardinality)"); checkCardinality = true; break;
               }
          }

          setOverlayCriteriaToSQL(queryStr, overlayGroups, "s", true);
          queryStr.append(" ORDER BY s.id, s.overlayGroup");

          final String sql = queryStr.toString();
          final Query query = this.entityManager.createQuery(sql);
          query.setParameter("timestamp", changedSince);
          query.setParameter("formId", formId);
          if (checkEnforcement) {
               query.setParameter("enforcement", enforcement);
          }
          if (checkCardinality) {
               query.setParameter("cardinality", cardinality);
          }

          // Rows carry the same four columns as the main query, so the caller can merge them into
          // one list.
          return query.getResultList();
     }

     /**
      * After the base update, changeOverlayGroup is asked to move the same association id from
      * oldOverlayGroup to newOverlayGroup in the PK/FK mapping and indirect-association update
      * entities, keyed by their associationId field.
      */
     @Override
     public void updateCofo(final int id, final int oldOverlayGroup, final int newOverlayGroup, final int overlayProp, final String lastChanged, final long timestamp) throws ARException {
          super.updateCofo(id, oldOverlayGroup, newOverlayGroup, overlayProp, lastChanged, timestamp);
          changeOverlayGroup(PKFKMappingEntity.class.getSimpleName(), "associationId", id, oldOverlayGroup, newOverlayGroup);
          changeOverlayGroup(IndirectAssociationEntityForUpdate.class.getSimpleName(), "associationId", id, oldOverlayGroup, newOverlayGroup);
     }

     /**
      * One less than the ControlDAO value; for example, 120 gives 119.
      */
     @Override
     public int getLastAssociationId() {
          return this.controlDAO.getLastAssociationID() - 1;
     }

     // Original body of getAssociationNextIdInNewTxn.
     static final int getAssociationNextIdBody(AssociationDAOImpl impl, JoinPoint point) {
          // Closure 1 calls this once the Spring transaction advice proceeds.
          return impl.controlDAO.getAssocitaionNextID();
     }

     // Applies the Spring transaction advice around the original body.
     static final int getAssociationNextIdAdvice(AssociationDAOImpl impl, JoinPoint point) {
          // Spring's around advice receives this DAO, closure 1 and the shared static join point,
          // and proceeds into closure 1 to run the allocation.
          AbstractTransactionAspect aspect = AnnotationTransactionAspect.aspectOf();
          // Closure 1 state: index 0 is the DAO and index 1 the join point.
          Object[] args = new Object[2];
          args[0] = impl;
          args[1] = point;
          return Conversions.intValue(aspect.ajc$around$org_springframework_transaction_aspectj_AbstractTransactionAspect$1$2a73e96c(impl,
                    new AssociationDAOImpl$AjcClosure1(args), nextIdJoinPoint));
     }

     private static void initJoinPoints() {
          // Records a method-execution signature for getAssociationNextIdInNewTxn, declared in
          // AssociationDAOImpl, with no parameters and an int result.
          Factory factory = new Factory("AssociationDAOImpl.java", AssociationDAOImpl.class);
          nextIdJoinPoint = factory.makeSJP("method-execution",
                    factory.makeMethodSig("2", "getAssociationNextIdInNewTxn",
                    "com.zaldetra.arsys.server.persistence.dao.metadata.impl.AssociationDAOImpl", "", "", "", "int"), 60);
     }

     // Rethrows a checked throwable without declaring it.
     private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
          // The cast is unchecked, so the throwable passes out as is; the RuntimeException return
          // type only lets callers write throw rethrow(...).
          throw (T) thrown;
     }
}
