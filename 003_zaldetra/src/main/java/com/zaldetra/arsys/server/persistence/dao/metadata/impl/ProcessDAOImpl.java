/*
 * Provides persistence for process definitions: new ids, search over definitions limited by a
 * fixed subProcess condition, deletion of flow elements and variables left out of an import, and
 * lookup of the processes that call a given one. New ids always come from controlDAO, either
 * directly or, when shouldGetIdInNewTxn says so, through a synchronized path. That path wraps the
 * call first in ARTransactionalManager and then in the Spring transaction aspect, using the two
 * closure classes. The static join point ajc$tjp_0, set once when the class loads, is shared by
 * both layers. Deletions and lookups run JPQL on the inherited entityManager and pass any
 * exception to ExceptionUtil with code 552.
 */
package com.zaldetra.arsys.server.persistence.dao.metadata.impl;

import com.zaldetra.arsys.common.utils.logger.LogType;
import com.zaldetra.arsys.domain.constants.LogLevel;
import com.zaldetra.arsys.domain.context.LogContext;
import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.domain.locators.MetadataDefLocator;
import com.zaldetra.arsys.domain.locators.impl.ProcessLocatorImpl;
import com.zaldetra.arsys.domain.process.ProcessFlowElement;
import com.zaldetra.arsys.domain.process.ProcessVariable;
import com.zaldetra.arsys.domain.process.SelectionProcessVariable;
import com.zaldetra.arsys.domain.qual.Qualification;
import com.zaldetra.arsys.server.exception.ExceptionUtil;
import com.zaldetra.arsys.server.internal.aspects.ARTransactionalManager;
import com.zaldetra.arsys.server.persistence.EnumProcessVariableEntity;
import com.zaldetra.arsys.server.persistence.ProcessEntity;
import com.zaldetra.arsys.server.persistence.ProcessInfoEntity;
import com.zaldetra.arsys.server.persistence.ProcessVariableEntity;
import com.zaldetra.arsys.server.persistence.dao.ControlDAO;
import com.zaldetra.arsys.server.persistence.dao.metadata.JPAQueryHintProvider;
import com.zaldetra.arsys.server.persistence.dao.metadata.ProcessDAO;
import com.zaldetra.arsys.server.thread.ThreadLocalStorage;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;

import javax.persistence.Query;

import org.apache.commons.lang3.StringUtils;
import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.Conversions;
import org.aspectj.runtime.reflect.Factory;
import org.springframework.transaction.annotation.Propagation;
import org.springframework.transaction.annotation.Transactional;
import org.springframework.transaction.aspectj.AbstractTransactionAspect;
import org.springframework.transaction.aspectj.AnnotationTransactionAspect;

public class ProcessDAOImpl extends MetadataDAOImpl implements ProcessDAO {
    /**
     * Static description of the execution of getProcessNextIdInNewTxn; built by ajc$preClinit and
     * passed both to Factory.makeJP and to the Spring aspect in
     * getProcessNextIdInNewTxn_aroundBody2.
     */
    private static JoinPoint.StaticPart ajc$tjp_0;

    static {
        // Runs during class initialization, so ajc$tjp_0 is set before any instance can request an
        // id.
        ajc$preClinit();
    }

    /**
     * Only assigns inherited fields and adds no checks, so a null controlDAO shows up later, at
     * the first id request.
     */
    public ProcessDAOImpl(ControlDAO controlDAO, JPAQueryHintProvider jpaQueryHintProvider) {
        this.controlDAO = controlDAO;
        hintProvider = jpaQueryHintProvider;

        clazz = ProcessEntity.class;
    }

    /**
     * Both branches end in controlDAO.getProcessNextID(); the flag only decides whether that call
     * runs in its own new transaction or in whatever transaction the caller already has.
     */
    @Override
    public int getNewId() {
        int result;
        if (shouldGetIdInNewTxn()) {
            result = getProcessNextId();
        } else {
            result = controlDAO.getProcessNextID();
        }
        return result;
    }

    /**
     * Synchronized on this DAO, so threads sharing the instance cannot run new-transaction id
     * fetches at the same time; the direct branch in getNewId takes no lock.
     */
    private synchronized int getProcessNextId() {
        return getProcessNextIdInNewTxn();
    }

    // runs the id lookup through the AR transaction manager and the Spring transaction aspect
    @Transactional(propagation = Propagation.REQUIRES_NEW)
    private int getProcessNextIdInNewTxn() {
        // Call chain: ARTransactionalManager runs Closure3, which calls aroundBody2; that enters
        // the Spring aspect with Closure1, whose run reaches aroundBody0, where the id is read.
        // state[0] must be this DAO and state[1] the join point, because Closure3 reads them by
        // index.
        try {
            JoinPoint point = Factory.makeJP(ajc$tjp_0, this, this);
            ARTransactionalManager manager = ARTransactionalManager.aspectOf();
            Object[] state = new Object[2];
            state[0] = this;
            state[1] = point;
            // manageTransaction returns an Object; Conversions.intValue unboxes it back to the int
            // id.
            return Conversions.intValue(manager.manageTransaction(new ProcessDAOImpl$AjcClosure3(state)
                    .linkClosureAndJoinPoint(69648)));
        } catch (Throwable thrown) {
            // Any throwable, checked or not, leaves unchanged, so callers see the original
            // exception rather than a wrapper.
            throw rethrow$(thrown);
        }
    }

    @Override
    protected int getObjectNotExistError() {
        // Fixed error code for processes; ViewDAOImpl returns 1700 in the same method.
        return 901;
    }

    @Override
    protected String getInfoEntityClassName() {
        return ProcessInfoEntity.class.getSimpleName();
    }

    @Override
    protected MetadataDefLocator createMetadataDefLocator(int metadataId, String metadataName, int overlayGroup) {
        // The locator takes the name first, then the id, then the overlay group, which is not the
        // order of this method's parameters.
        return new ProcessLocatorImpl(metadataName, metadataId, overlayGroup);
    }

    @Override
    public List<MetadataDefLocator> getSearchMetadata(long changedSince, int[] overlayGroupsToSearch) throws ARException {
        // A null qualification means only the fixed subProcess condition applies.
        return getSearchMetadata(changedSince, overlayGroupsToSearch, (Qualification) null);
    }

    @Override
    public List<MetadataDefLocator> getSearchMetadata(long changedSince, int[] overlayGroupsToSearch, Qualification filterQualification) throws ARException {
        // The subProcess condition is always present, and a filter can only narrow it with AND.
        // Example: if convert returns "e.name = 'A'", the expression becomes "e.subProcess = '0'
        // AND e.name = 'A'"; a null filter or a blank conversion leaves the first part alone.
        String queryExpression = "e.subProcess = '0'";
        if (filterQualification != null) {
            String filterQueryExpression = convert(filterQualification, "e");
            if (StringUtils.isNotBlank(filterQueryExpression)) {
                queryExpression += (" AND " + filterQueryExpression);
            }
        }
        // The finished expression uses the alias e and goes to the inherited overload that takes a
        // string.
        return getSearchMetadata(changedSince, overlayGroupsToSearch, queryExpression);
    }

    @Override
    public void deleteExcessFlowElements(Map<String, ProcessFlowElement> notImportedFlowElements) throws ARException {
        // A null or empty map does nothing; only the values are used, and each element gets its
        // own DELETE and flush.
        if ((notImportedFlowElements != null) && (!notImportedFlowElements.isEmpty())) {
            for (ProcessFlowElement processFlowElement : notImportedFlowElements.values()) {

                deleteFlowElement(processFlowElement);
            }
        }
    }

    private void deleteFlowElement(ProcessFlowElement processFlowElement) throws ARException {
        // Rows are matched on guid, process id and overlay group together, so an element with the
        // same guid in another process or overlay group is kept.
        String queryExpression = "DELETE FROM ProcessFlowElementEntity e "
                + "WHERE e.guid = :elementGuid and e.processId = :processId and e.overlayGroup = :overlayGroup";

        // execute the delete statement
        try {
            Query query = entityManager.createQuery(queryExpression);
            query.setParameter("elementGuid", processFlowElement.getGuid());
            query.setParameter("processId", processFlowElement.getProcessId());
            // The overlay group is bound as its decimal string, e.g. 2 becomes "2".
            query.setParameter("overlayGroup", Integer.toString(processFlowElement.getOverlayGroupId()));
            // A bulk JPQL delete bypasses the persistence context, so entities already loaded
            // there are not marked removed.
            query.executeUpdate();
            // flush changes
            entityManager.flush();
        } catch (Exception ex) {
            ExceptionUtil.handleException(ex, 552, LogLevel.ERROR, LogType.SQL, null);
        }
    }

    @Override
    public void deleteExcessProcessVariables(Collection<ProcessVariable> notImportedProcessVariables) throws ARException {
        // Same contract as deleteExcessFlowElements: null or empty input does nothing, and each
        // variable is looked up and removed on its own.
        if ((notImportedProcessVariables != null) && (!notImportedProcessVariables.isEmpty())) {
            for (ProcessVariable processVariable : notImportedProcessVariables) {

                deleteProcessVariable(processVariable);
            }
        }
    }

    private void deleteProcessVariable(ProcessVariable processVariable) throws ARException {
        // The debug message is only built when debug is enabled for this thread's log context.
        LogContext logContext = ThreadLocalStorage.getLogContext();
        if (LOGGER.isDebugEnabled(logContext)) {
            LOGGER.debug(logContext, "retrieve " + ProcessVariableEntity.class.getSimpleName() + " id "
                    + processVariable.getId() + " processId " + processVariable.getProcessId() + " overlayGroup "
                    + processVariable.getOverlayGroupId() + " from the database.");
        }

        // execute the select statement
        String queryExpression = "SELECT e FROM %s e WHERE e.id = :id and e.processId = :processId and e.overlayGroup = :overlayGroup";
        // Selection variables are looked up in EnumProcessVariableEntity and all others in
        // ProcessVariableEntity, through the %s slot. Example: a SelectionProcessVariable gives
        // "SELECT e FROM EnumProcessVariableEntity e WHERE ...".
        if (processVariable instanceof SelectionProcessVariable) {
            queryExpression = String.format(queryExpression, EnumProcessVariableEntity.class.getSimpleName());
        } else {
            queryExpression = String.format(queryExpression, ProcessVariableEntity.class.getSimpleName());
        }
        try {
            Query query = entityManager.createQuery(queryExpression);
            query.setParameter("id", processVariable.getId());
            query.setParameter("processId", processVariable.getProcessId());
            query.setParameter("overlayGroup", Integer.toString(processVariable.getOverlayGroupId()));
            List<ProcessVariableEntity> processVariableEntities = query.getResultList();
            // With no match the database is left untouched; when several rows match, only the
            // first one returned is removed, through entityManager.remove on the managed instance.
            if (!((processVariableEntities == null) || (processVariableEntities.isEmpty()))) {
                ProcessVariableEntity processVariableEntity = processVariableEntities.get(0);
                // delete the entity
                entityManager.remove(processVariableEntity);
                // flush changes
                entityManager.flush();
            }
        } catch (Exception ex) {
            ExceptionUtil.handleException(ex, 552, LogLevel.ERROR, LogType.SQL, null);
        }
    }

    @Override
    public List<String> getCallerProcessDefinitionNames(String calledProcessDefinitionId) throws ARException {
        // Despite its name, the list collects process names; it is returned empty when nothing
        // matches.
        List<String> callerProcessesIds = new ArrayList<>();

        // The subquery finds the ids of processes that have a node of element type 8 whose
        // calledProc equals the argument; the outer query turns those ids into process names.
        String queryExpression = "SELECT p.name FROM ProcessEntity p where p.id IN (SELECT DISTINCT e.processId FROM ProcessFlowNodeCallEntity e WHERE e.elementType = 8 AND e.calledProc = :calledProcGuid)";
        try {
            Query query = entityManager.createQuery(queryExpression);
            query.setParameter("calledProcGuid", calledProcessDefinitionId);
            List<String> results = query.getResultList();

            // Keeps the first occurrence of each name in query order, because different ids may
            // share a name; each contains check scans the list.
            if (!(results == null || results.isEmpty())) {
                for (String object : results) {
                    if (!(callerProcessesIds.contains(object))) {
                        callerProcessesIds.add(object);
                    }
                }
            }
        } catch (Exception ex) {
            ExceptionUtil.handleException(ex, 552, LogLevel.ERROR, LogType.SQL, null);
        }

        return callerProcessesIds;
    }

    static final int getProcessNextIdInNewTxn_aroundBody0(ProcessDAOImpl dao, JoinPoint point) {
        // Innermost step of the chain and the only place the id is actually read; the join point
        // argument is unused.
        return dao.controlDAO.getProcessNextID();
    }

    static final int getProcessNextIdInNewTxn_aroundBody2(ProcessDAOImpl dao, JoinPoint point) {
        // Middle step: enters Spring's annotation transaction aspect, which applies the
        // REQUIRES_NEW setting, with Closure1 as the inner work and ajc$tjp_0 as the join point.
        AbstractTransactionAspect aspect = AnnotationTransactionAspect.aspectOf();
        Object[] state = new Object[2];
        state[0] = dao;
        state[1] = point;
        return Conversions.intValue(aspect.ajc$around$org_springframework_transaction_aspectj_AbstractTransactionAspect$1$2a73e96c(dao,
                new ProcessDAOImpl$AjcClosure1(state), ajc$tjp_0));
    }

    private static void ajc$preClinit() {
        // Builds ajc$tjp_0 once per class load, describing the execution of
        // getProcessNextIdInNewTxn, a method with no arguments that returns int.
        Factory factory = new Factory("ProcessDAOImpl.java", ProcessDAOImpl.class);
        ajc$tjp_0 = factory.makeSJP("method-execution",
                factory.makeMethodSig("2", "getProcessNextIdInNewTxn",
                "com.zaldetra.arsys.server.persistence.dao.metadata.impl.ProcessDAOImpl", "", "", "", "int"), 72);
    }

    // rethrows a checked throwable without declaring it
    private static <T extends Throwable> RuntimeException rethrow$(Throwable thrown) throws T {
        // The cast to T is unchecked and erased, so the original throwable is thrown as it is; the
        // RuntimeException return type only lets callers write throw rethrow$(...).
        throw (T) thrown;
    }
}
