/*
 * Persists Web API metadata on top of MetadataDAOImpl. The constructor and the overrides supply
 * the entity class, locator, info-entity name and error code, request rows are deleted one guid at
 * a time, and new ids come from ControlDAO. When shouldGetIdInNewTxn holds, the id call goes
 * through a synchronized method that nests closures inside ARTransactionalManager and then
 * Spring's AnnotationTransactionAspect, so the lookup runs in its own REQUIRES_NEW transaction.
 */
package com.zaldetra.arsys.server.persistence.dao.metadata.impl;

import com.zaldetra.arsys.common.utils.logger.LogType;
import com.zaldetra.arsys.domain.constants.LogLevel;
import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.domain.locators.MetadataDefLocator;
import com.zaldetra.arsys.domain.locators.impl.WebApiLocatorImpl;
import com.zaldetra.arsys.server.exception.ExceptionUtil;
import com.zaldetra.arsys.server.internal.aspects.ARTransactionalManager;
import com.zaldetra.arsys.server.persistence.WebApiEntity;
import com.zaldetra.arsys.server.persistence.WebApiInfoEntity;
import com.zaldetra.arsys.server.persistence.dao.ControlDAO;
import com.zaldetra.arsys.server.persistence.dao.metadata.JPAQueryHintProvider;
import com.zaldetra.arsys.server.persistence.dao.metadata.WebApiDAO;

import java.util.List;

import javax.persistence.Query;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.Conversions;
import org.aspectj.runtime.reflect.Factory;
import org.springframework.transaction.annotation.Propagation;
import org.springframework.transaction.annotation.Transactional;
import org.springframework.transaction.aspectj.AbstractTransactionAspect;
import org.springframework.transaction.aspectj.AnnotationTransactionAspect;

public class WebApiDAOImpl extends MetadataDAOImpl implements WebApiDAO {

	/**
	 * Shared by the new-transaction method and its advice; it is set once at class load.
	 */
	private static JoinPoint.StaticPart nextIdInNewTxnStaticPart;

	static {
		initJoinPoints();
	}

	public WebApiDAOImpl(ControlDAO controlDAO,
			JPAQueryHintProvider hintProvider) {
		this.controlDAO = controlDAO;
		this.hintProvider = hintProvider;
		this.clazz = WebApiEntity.class;

	}

	/**
	 * Both paths end in controlDAO.getWebApiNextID; only the first wraps that call in a separate
	 * transaction.
	 */
	public int getNewId() {
		if (shouldGetIdInNewTxn()) {
			return getWebApiNextId();
		} else {
			return controlDAO.getWebApiNextID();
		}
	}

	/**
	 * Synchronized on this instance, so concurrent callers take new-transaction ids one at a time.
	 */
	private synchronized int getWebApiNextId() {
		return getWebApiNextIdInNewTxn();
	}

	@Override
	protected int getObjectNotExistError() {
		return 5001;
	}

	@Override
	protected MetadataDefLocator createMetadataDefLocator(int id, String name,
			int overlayType) {
		// Note the argument order: the locator takes the name before the id.
		return new WebApiLocatorImpl(name, id, overlayType);
	}

	@Override
	public void deleteWebApiRequests(List<String> apiRequestGuids)
			throws ARException {
		// Null or empty input returns before any query runs.
		if(apiRequestGuids == null || apiRequestGuids.isEmpty()) {
			return;
		}
		// Each guid gets its own delete, in list order; a repeated guid simply deletes nothing the
		// second time.
		for(String guid : apiRequestGuids)
		{
			deleteWebApiRequest(guid);
		}
	}
	private void deleteWebApiRequest(String guid) throws ARException
	{
		// A bulk JPQL delete acts on the database directly and does not remove matching entities
		// already loaded in the persistence context.
		String query = "DELETE FROM WebApiRequestEntity e WHERE e.guid = :guid";
		try {
		    Query q = entityManager.createQuery(query);
		    q.setParameter("guid", guid);
		    q.executeUpdate();
			entityManager.flush();
		} catch (Exception e) {
			// Any exception from creating, binding, executing or flushing goes to the shared
			// handler with code 552 at ERROR level on the SQL log.
			ExceptionUtil.handleException(e, 552,
					LogLevel.ERROR, LogType.SQL, null);
		}
	}
	@Override
	protected String getInfoEntityClassName() {
		return WebApiInfoEntity.class.getSimpleName();
	}

	// Runs the id lookup inside ARTransactionalManager, which in turn wraps the Spring transaction aspect.
	@Transactional(propagation = Propagation.REQUIRES_NEW)
	private int getWebApiNextIdInNewTxn() {
		try {
			JoinPoint point = Factory.makeJP(nextIdInNewTxnStaticPart, this, this);
			ARTransactionalManager manager = ARTransactionalManager.aspectOf();
			Object[] state = new Object[2];
			state[0] = this;
			state[1] = point;
			// WebApiNextIdTxnClosure reads state[0] and state[1] back and calls
			// getWebApiNextIdInNewTxnAdvice; the boxed int that comes back is unboxed here.
			return Conversions.intValue(manager.manageTransaction(new WebApiNextIdTxnClosure(state)
					.linkClosureAndJoinPoint(69648)));
		} catch (Throwable thrown) {
			// rethrow never returns; writing throw lets the method end without a return value, and
			// checked throwables leave unwrapped.
			throw rethrow(thrown);
		}
	}

	static final int getWebApiNextIdFromControl(WebApiDAOImpl dao, JoinPoint point) {
		return dao.controlDAO.getWebApiNextID();
	}

	/**
	 * Gives Spring's transaction around-advice the DAO as target, a WebApiNextIdClosure and the
	 * static part naming the REQUIRES_NEW method; that closure's run calls
	 * getWebApiNextIdFromControl with its first argument as the DAO.
	 */
	static final int getWebApiNextIdInNewTxnAdvice(WebApiDAOImpl dao, JoinPoint point) {
		AbstractTransactionAspect aspect = AnnotationTransactionAspect.aspectOf();
		Object[] state = new Object[2];
		state[0] = dao;
		state[1] = point;
		return Conversions.intValue(aspect.ajc$around$org_springframework_transaction_aspectj_AbstractTransactionAspect$1$2a73e96c(dao,
				new WebApiNextIdClosure(state), nextIdInNewTxnStaticPart));
	}

	/**
	 * Describes getWebApiNextIdInNewTxn as a method execution on this class; renaming that method
	 * without changing this signature string leaves the join point describing another method.
	 */
	private static void initJoinPoints() {
		Factory factory = new Factory("WebApiDAOImpl.java", WebApiDAOImpl.class);
		nextIdInNewTxnStaticPart = factory.makeSJP("method-execution",
				factory.makeMethodSig("2", "getWebApiNextIdInNewTxn",
				"com.zaldetra.arsys.server.persistence.dao.metadata.impl.WebApiDAOImpl", "", "", "", "int"), 57);
	}

	// Rethrows any throwable without declaring it.
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
		// Type erasure removes this cast at run time, so any Throwable, checked or not, is thrown
		// as is.
		throw (T) thrown;
	}
}
