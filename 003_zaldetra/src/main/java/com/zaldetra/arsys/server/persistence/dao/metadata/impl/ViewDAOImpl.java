/*
 * Provides persistence for view definitions: ids for views and for view components, deletion of
 * the components and permission rows left out of an import, and a sorted list of view names for a
 * view type. Each kind of id follows the same pattern: controlDAO directly or, when
 * shouldGetIdInNewTxn says so, a synchronized path through ARTransactionalManager and then the
 * Spring transaction aspect. The view path uses ajc$tjp_0 with Closure3 and Closure1; the
 * component path uses ajc$tjp_1 with Closure7 and Closure5. Query failures are passed to
 * ExceptionUtil with code 552.
 */
package com.zaldetra.arsys.server.persistence.dao.metadata.impl;

import com.zaldetra.arsys.common.utils.logger.LogType;
import com.zaldetra.arsys.domain.constants.LogLevel;
import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.domain.locators.MetadataDefLocator;
import com.zaldetra.arsys.domain.locators.impl.ViewLocatorImpl;
import com.zaldetra.arsys.server.exception.ExceptionUtil;
import com.zaldetra.arsys.server.internal.aspects.ARTransactionalManager;
import com.zaldetra.arsys.server.persistence.ViewEntity;
import com.zaldetra.arsys.server.persistence.ViewInfoEntity;
import com.zaldetra.arsys.server.persistence.dao.ControlDAO;
import com.zaldetra.arsys.server.persistence.dao.metadata.JPAQueryHintProvider;
import com.zaldetra.arsys.server.persistence.dao.metadata.ViewDAO;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import javax.persistence.Query;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.Conversions;
import org.aspectj.runtime.reflect.Factory;
import org.springframework.transaction.annotation.Propagation;
import org.springframework.transaction.annotation.Transactional;
import org.springframework.transaction.aspectj.AbstractTransactionAspect;
import org.springframework.transaction.aspectj.AnnotationTransactionAspect;

public class ViewDAOImpl extends MetadataDAOImpl implements ViewDAO {
    /**
     * Join point description for getViewNextIdInNewTxn; ajc$tjp_1 describes
     * getViewComponentNextIdInNewTxn. Both are set once in ajc$preClinit.
     */
    private static JoinPoint.StaticPart ajc$tjp_0;
    private static JoinPoint.StaticPart ajc$tjp_1;

    static {
        ajc$preClinit();
    }

    public ViewDAOImpl(ControlDAO controlDAO, JPAQueryHintProvider jpaQueryHintProvider) {
        this.controlDAO = controlDAO;
        hintProvider = jpaQueryHintProvider;

        clazz = ViewEntity.class;
    }

    /**
     * Both branches end in controlDAO.getViewNextID(); the flag only chooses between a separate
     * new transaction and the caller's current one.
     */
    @Override
    public int getNewId() {
        int result;
        if (shouldGetIdInNewTxn()) {
            result = getViewNextId();
        } else {
            result = controlDAO.getViewNextID();
        }
        return result;
    }

    /**
     * Locks this DAO instance. getViewComponentNextId locks the same monitor, so view and
     * component id fetches in new transactions also wait on each other.
     */
    private synchronized int getViewNextId() {
        return getViewNextIdInNewTxn();
    }

    // runs the id lookup through the AR transaction manager and the Spring transaction aspect
    @Transactional(propagation = Propagation.REQUIRES_NEW)
    private int getViewNextIdInNewTxn() {
        // Closure3 reads the state slots by index: the DAO first, then the join point.
        try {
            JoinPoint point = Factory.makeJP(ajc$tjp_0, this, this);
            ARTransactionalManager manager = ARTransactionalManager.aspectOf();
            Object[] state = new Object[2];
            state[0] = this;
            state[1] = point;
            return Conversions.intValue(manager.manageTransaction(new ViewDAOImpl$AjcClosure3(state)
                    .linkClosureAndJoinPoint(69648)));
        } catch (Throwable thrown) {
            // Rethrows, unwrapped, whatever the transaction layers or controlDAO threw.
            throw rethrow$(thrown);
        }
    }

    @Override
    protected int getObjectNotExistError() {
        // Fixed error code for views; ProcessDAOImpl returns 901 here.
        return 1700;
    }

    @Override
    protected String getInfoEntityClassName() {
        return ViewInfoEntity.class.getSimpleName();
    }

    @Override
    protected MetadataDefLocator createMetadataDefLocator(int metadataId, String metadataName, int overlayGroup) {
        // The locator takes its arguments as name, id, overlay group, not in this method's
        // parameter order.
        return new ViewLocatorImpl(metadataName, metadataId, overlayGroup);

    }

    @Override
    public void deleteExcessComponents(Collection<String> notImportedComponentGuids, int overlayGroupId) throws ARException {
        // Null or empty input does nothing. For each guid the component rows are deleted first,
        // then its permission rows, each with its own DELETE and flush; one overlay group applies
        // to all guids.
        if ((notImportedComponentGuids != null) && (!notImportedComponentGuids.isEmpty())) {
            for (String componentGuid : notImportedComponentGuids) {
                deleteComponent(componentGuid, overlayGroupId);
                deleteComponentPermissions(componentGuid, overlayGroupId);
            }
        }
    }

    @Override
    public List<String> getViewsForType(String viewType) throws ARException {
        List<String> viewNamesByType = new ArrayList<String>();

        // The database does the sorting, and the dedupe loop below keeps that order, so the result
        // is unique names in ascending order.
        String queryExpression = "SELECT v.name FROM ViewEntity v WHERE v.viewType = :viewType  ORDER BY v.name ASC";
        try {
            Query query = entityManager.createQuery(queryExpression);
            query.setParameter("viewType", viewType);
            List<String> results = query.getResultList();

            // An empty list comes back when no view has this type.
            if (!(results == null || results.isEmpty())) {
                for (String object : results) {
                    if (!(viewNamesByType.contains(object))) {
                        viewNamesByType.add(object);
                    }
                }
            }
        } catch (Exception ex) {
            ExceptionUtil.handleException(ex, 552, LogLevel.ERROR, LogType.SQL, null);
        }

        return viewNamesByType;
    }

    private void deleteComponent(String componentGuid, int overlayGroupId) throws ARException {
        // Matches on guid and overlay group only, so every component row with that guid in the
        // overlay group is removed, whatever view it belongs to.
        String queryExpression = "DELETE FROM ViewComponentEntity e WHERE e.guid = :componentGuid AND e.overlayGroup = :overlayGroupId";
        try {
            Query query = entityManager.createQuery(queryExpression);
            query.setParameter("componentGuid", componentGuid);
            // Bound as a decimal string, e.g. overlay group 3 becomes "3".
            query.setParameter("overlayGroupId", Integer.toString(overlayGroupId));
            query.executeUpdate();
            // The bulk delete bypasses the persistence context; the flush pushes any pending
            // changes before the next statement runs.
            entityManager.flush();
        } catch (Exception ex) {
            ExceptionUtil.handleException(ex, 552, LogLevel.ERROR, LogType.SQL, null);
        }
    }

    private void deleteComponentPermissions(String componentGuid, int overlayGroupId) throws ARException {
        // Uses the same guid and overlay group matching as deleteComponent, so a component and its
        // permission rows are removed together.
        String queryExpression = "DELETE FROM ViewComponentPermissionEntity e WHERE e.guid = :componentGuid AND e.overlayGroup = :overlayGroupId";
        try {
            Query query = entityManager.createQuery(queryExpression);
            query.setParameter("componentGuid", componentGuid);
            query.setParameter("overlayGroupId", Integer.toString(overlayGroupId));
            query.executeUpdate();
            entityManager.flush();
        } catch (Exception ex) {
            ExceptionUtil.handleException(ex, 552, LogLevel.ERROR, LogType.SQL, null);
        }
    }

    /**
     * Mirrors getNewId for view components and always ends in controlDAO.getViewComponentNextID().
     */
    @Override
    public int getNewComponentId() {
        int result;
        if (shouldGetIdInNewTxn()) {
            result = getViewComponentNextId();
        } else {
            result = controlDAO.getViewComponentNextID();
        }
        return result;
    }

    /**
     * Shares the instance lock with getViewNextId.
     */
    private synchronized int getViewComponentNextId() {
        return getViewComponentNextIdInNewTxn();
    }

    // runs the component id lookup through the AR transaction manager and the Spring transaction aspect
    @Transactional(propagation = Propagation.REQUIRES_NEW)
    private int getViewComponentNextIdInNewTxn() {
        // Same layout as getViewNextIdInNewTxn, but uses ajc$tjp_1 and Closure7, whose run reaches
        // aroundBody6.
        try {
            JoinPoint point = Factory.makeJP(ajc$tjp_1, this, this);
            ARTransactionalManager manager = ARTransactionalManager.aspectOf();
            Object[] state = new Object[2];
            state[0] = this;
            state[1] = point;
            return Conversions.intValue(manager.manageTransaction(new ViewDAOImpl$AjcClosure7(state)
                    .linkClosureAndJoinPoint(69648)));
        } catch (Throwable thrown) {
            throw rethrow$(thrown);
        }
    }

    static final int getViewNextIdInNewTxn_aroundBody0(ViewDAOImpl dao, JoinPoint point) {
        // Innermost step for views and the only place the view id is read; the join point is
        // unused.
        return dao.controlDAO.getViewNextID();
    }

    static final int getViewNextIdInNewTxn_aroundBody2(ViewDAOImpl dao, JoinPoint point) {
        // Enters the Spring transaction aspect with Closure1 as the inner work and ajc$tjp_0 as
        // the join point.
        AbstractTransactionAspect aspect = AnnotationTransactionAspect.aspectOf();
        Object[] state = new Object[2];
        state[0] = dao;
        state[1] = point;
        return Conversions.intValue(aspect.ajc$around$org_springframework_transaction_aspectj_AbstractTransactionAspect$1$2a73e96c(dao,
                new ViewDAOImpl$AjcClosure1(state), ajc$tjp_0));
    }

    static final int getViewComponentNextIdInNewTxn_aroundBody4(ViewDAOImpl dao, JoinPoint point) {
        // Innermost step for components and the only place the component id is read.
        return dao.controlDAO.getViewComponentNextID();
    }

    static final int getViewComponentNextIdInNewTxn_aroundBody6(ViewDAOImpl dao, JoinPoint point) {
        // Same as aroundBody2, but with Closure5 and ajc$tjp_1.
        AbstractTransactionAspect aspect = AnnotationTransactionAspect.aspectOf();
        Object[] state = new Object[2];
        state[0] = dao;
        state[1] = point;
        return Conversions.intValue(aspect.ajc$around$org_springframework_transaction_aspectj_AbstractTransactionAspect$1$2a73e96c(dao,
                new ViewDAOImpl$AjcClosure5(state), ajc$tjp_1));
    }

    private static void ajc$preClinit() {
        // Builds both static parts once at class load; each one describes a method with no
        // arguments that returns int.
        Factory factory = new Factory("ViewDAOImpl.java", ViewDAOImpl.class);
        ajc$tjp_0 = factory.makeSJP("method-execution",
                factory.makeMethodSig("2", "getViewNextIdInNewTxn",
                "com.zaldetra.arsys.server.persistence.dao.metadata.impl.ViewDAOImpl", "", "", "", "int"), 61);
        ajc$tjp_1 = factory.makeSJP("method-execution",
                factory.makeMethodSig("2", "getViewComponentNextIdInNewTxn",
                "com.zaldetra.arsys.server.persistence.dao.metadata.impl.ViewDAOImpl", "", "", "", "int"), 204);
    }

    // rethrows a checked throwable without declaring it
    private static <T extends Throwable> RuntimeException rethrow$(Throwable thrown) throws T {
        // The cast is unchecked and erased, so the original throwable is thrown as it is; the
        // return type only lets callers write throw rethrow$(...).
        throw (T) thrown;
    }
}
