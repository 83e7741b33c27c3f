/*
 * Data access for events on the metadata DAO base, with an event id source that can run in its own
 * transaction. getNewId either reads the next id from controlDAO directly or goes through a
 * synchronized path that nests the same read inside two wrapping layers: ARTransactionalManager
 * outermost through EventDAOImpl$AjcClosure3, then Spring's AnnotationTransactionAspect through
 * EventDAOImpl$AjcClosure1, matching the REQUIRES_NEW propagation on getEventNextIdInNewTxn. The
 * static initializer must build the join point static part before either path runs.
 */
package com.zaldetra.arsys.server.persistence.dao.metadata.impl;

import com.zaldetra.arsys.domain.locators.MetadataDefLocator;
import com.zaldetra.arsys.domain.locators.impl.EventLocatorImpl;
import com.zaldetra.arsys.server.internal.aspects.ARTransactionalManager;
import com.zaldetra.arsys.server.persistence.EventEntity;
import com.zaldetra.arsys.server.persistence.EventInfoEntity;
import com.zaldetra.arsys.server.persistence.dao.ControlDAO;
import com.zaldetra.arsys.server.persistence.dao.metadata.JPAQueryHintProvider;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;
import org.aspectj.runtime.reflect.Factory;
import org.springframework.transaction.annotation.Propagation;
import org.springframework.transaction.annotation.Transactional;
import org.springframework.transaction.aspectj.AbstractTransactionAspect;
import org.springframework.transaction.aspectj.AnnotationTransactionAspect;

public class EventDAOImpl extends MetadataDAOImpl {

    /**
     * Static part describing execution of getEventNextIdInNewTxn; used to make each join point and
     * handed to the Spring aspect.
     */
    private static JoinPoint.StaticPart ajc$tjp_0;

    static
    {
        ajc$preClinit();
    }

	public EventDAOImpl(ControlDAO controlDao, JPAQueryHintProvider queryHintProvider )
    {
        this.controlDAO = controlDao;
        this.hintProvider = queryHintProvider;
        this.clazz = EventEntity.class;
    }
    
    @Override
    public int getNewId()
    {
        // Use a separate transaction for the id when required.
        if (shouldGetIdInNewTxn()) {
            return getEventNextId();
        }
        
        // Otherwise the id is read directly, inside whatever transaction the caller already has.
        return controlDAO.getEventNextID();
    }
    
    /**
     * Synchronized on this DAO, so threads sharing it take separate-transaction ids one at a time.
     */
    private synchronized int getEventNextId() {
        return getEventNextIdInNewTxn();
    }
    
    @Transactional(propagation = Propagation.REQUIRES_NEW)
    private int getEventNextIdInNewTxn() {
        try {
            JoinPoint joinPoint = Factory.makeJP(ajc$tjp_0, this, this);
            ARTransactionalManager manager = ARTransactionalManager.aspectOf();
            // Slot 0 holds this DAO and slot 1 the join point; EventDAOImpl$AjcClosure3 reads both
            // by these positions.
            Object[] closureState = new Object[2];
            closureState[0] = this;
            closureState[1] = joinPoint;
            return Conversions.intValue(manager.manageTransaction(((AroundClosure) new EventDAOImpl$AjcClosure3(closureState))
                    .linkClosureAndJoinPoint(69648)));
        } catch (Throwable undeclared) {
            // Any Throwable, checked ones included, leaves unchanged rather than wrapped.
            throw rethrow$(undeclared);
        }
    }
    
    @Override
    protected int getObjectNotExistError()
    {
        return 5201;
    }
    
    @Override
    protected String getInfoEntityClassName()
    {
        return EventInfoEntity.class.getSimpleName();
    }
    
    @Override
    protected MetadataDefLocator createMetadataDefLocator(int objectId, String objectName, int overlayGroup)
    {
        return new EventLocatorImpl(objectName,objectId, overlayGroup );
    }

    /**
     * Innermost body, reached through EventDAOImpl$AjcClosure1 once both transaction layers are in
     * place.
     */
    static final int getEventNextIdInNewTxn_aroundBody0(EventDAOImpl eventDAO, JoinPoint joinPoint)
    {
        return eventDAO.controlDAO.getEventNextID();
    }

    // Runs the id lookup inside the Spring transaction aspect.
    static final int getEventNextIdInNewTxn_aroundBody2(EventDAOImpl eventDAO, JoinPoint joinPoint)
    {
        AbstractTransactionAspect aspect = AnnotationTransactionAspect.aspectOf();
        Object[] closureState = new Object[2];
        closureState[0] = eventDAO;
        closureState[1] = joinPoint;
        return Conversions.intValue(aspect.ajc$around$org_springframework_transaction_aspectj_AbstractTransactionAspect$1$2a73e96c(eventDAO,
                new EventDAOImpl$AjcClosure1(closureState), ajc$tjp_0));
    }

    private static void ajc$preClinit()
    {
        Factory factory = new Factory("EventDAOImpl.java", EventDAOImpl.class);
        ajc$tjp_0 = factory.makeSJP("method-execution",
                factory.makeMethodSig("2", "getEventNextIdInNewTxn",
                "com.zaldetra.arsys.server.persistence.dao.metadata.impl.EventDAOImpl", "", "", "", "int"), 48);
    }

    /**
     * The cast to T does nothing at run time, so the original Throwable is thrown as is; the
     * RuntimeException return type only lets callers write throw rethrow$(...) so that statement
     * ends the method.
     */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow$(Throwable thrown) throws T
    {
        throw (T) thrown;
    }
	
}
