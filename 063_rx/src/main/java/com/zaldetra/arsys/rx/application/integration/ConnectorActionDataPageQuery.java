/*
 * Lists every action descriptor of a connector, selected by connector id and config id, as action
 * type DTOs in one unpaged data page. execute builds a join point and hands control to
 * DesignCallAspect. AccessControlClosure then leads to executeWithAccessControl,
 * TransactionClosure to executeWithTransaction, and BodyClosure to executeBody. executeBody first
 * rejects any page size other than the infinite one and then converts each descriptor. Static join
 * point parts and the cached annotation are static state that the static initializer sets up when
 * the class loads.
 */
package com.zaldetra.arsys.rx.application.integration;

import com.zaldetra.arsys.rx.application.action.dto.ActionTypeDTO;
import com.zaldetra.arsys.rx.application.common.RestErrorAspect;
import com.zaldetra.arsys.rx.application.common.ServiceLocator;
import com.zaldetra.arsys.rx.services.common.DataPage;
import com.zaldetra.arsys.rx.services.common.DataPageQuery;
import com.zaldetra.arsys.rx.services.common.DataPageQueryParameters;
import com.zaldetra.arsys.rx.services.common.annotation.AccessControlledMethod;
import com.zaldetra.arsys.rx.services.common.annotation.RxInstanceTransactional;
import com.zaldetra.arsys.rx.services.common.aspect.AccessControlAspect;
import com.zaldetra.arsys.rx.services.common.aspect.DesignCallAspect;
import com.zaldetra.arsys.rx.services.common.aspect.TransactionMangerAspect;
import com.zaldetra.arsys.rx.services.connector.ConnectorService;
import com.zaldetra.arsys.rx.services.connector.domain.ConnectorOperationDescriptor;

import java.lang.annotation.Annotation;
import java.util.ArrayList;
import java.util.List;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.JoinPoint.StaticPart;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.runtime.reflect.Factory;
import org.springframework.transaction.annotation.Isolation;

public class ConnectorActionDataPageQuery extends DataPageQuery {

	/**
	 * Set once by initJoinPointStaticParts and reused for each call to execute; it must exist
	 * before execute runs.
	 */
	private static StaticPart executeStaticPart;
	/**
	 * Lazily filled cache of the AccessControlledMethod annotation on execute, read by both
	 * execute and executeWithAccessControl.
	 */
	private static Annotation executeAnnotation;
	/**
	 * Used only to build the join point reported to RestErrorAspect when page size validation
	 * fails.
	 */
	private static StaticPart validatePageSizeStaticPart;

	static {
		initJoinPointStaticParts();
	}

	@Deprecated(since = "19.11.0", forRemoval = true)
	public ConnectorActionDataPageQuery(DataPageQueryParameters dataPageQueryParameters) {
		super(dataPageQueryParameters);
	}

	// Advice chain: design call monitoring, then access control, then transaction, then the query body.
	@Override
	@RxInstanceTransactional(isolation = Isolation.DEFAULT, rollbackFor = { Exception.class }, readOnly = true)
	@AccessControlledMethod(authorization = AccessControlledMethod.AuthorizationLevel.ValidUser)
	@Deprecated(since = "19.11.0", forRemoval = true)
	public DataPage execute() {
		// Catches Throwable because getDeclaredMethod declares a checked exception and the advice
		// may throw anything; rethrow passes it on unwrapped.
		try {
			JoinPoint point = Factory.makeJP(executeStaticPart, this, this);
			DesignCallAspect aspect = DesignCallAspect.aspectOf();
			// The closure reads this array by position: the query at index 0, the join point at
			// index 1.
			Object[] state = new Object[2];
			state[0] = this;
			state[1] = point;
			// Calling proceed on this join point runs AccessControlClosure, which continues into
			// executeWithAccessControl.
			ProceedingJoinPoint proceedingPoint = new ConnectorActionDataPageQuery$AccessControlClosure(state)
					.linkClosureAndJoinPoint(69648);
			Annotation annotation = executeAnnotation;
			if (annotation == null) {
				annotation = ConnectorActionDataPageQuery.class.getDeclaredMethod("execute")
						.getAnnotation(AccessControlledMethod.class);
				executeAnnotation = annotation;
			}
			return (DataPage) aspect.monitorMethod(proceedingPoint, (AccessControlledMethod) annotation);
		} catch (Throwable undeclared) {
			throw rethrow(undeclared);
		}
	}

	/**
	 * Accepts only DataPage.INFINITE_PAGE_SIZE; a request with page size 50, for example, fails
	 * with IllegalArgumentException.
	 */
	private void validateConnectorActionDataPageSize() {
		// Built before the try block so the catch can pass it to RestErrorAspect.
		JoinPoint point = Factory.makeJP(validatePageSizeStaticPart, this, this);
		try {
			final DataPageQueryParameters dataPageQueryParameters = getDataPageQueryParameters();
			final Integer pageSize = dataPageQueryParameters.getPageSize();
			if (pageSize != DataPage.INFINITE_PAGE_SIZE) {
				throw new IllegalArgumentException("The pageSize parameter must be set to -1 (infinite).");
			}
		} catch (Throwable e) {
			// The error is reported with this method's join point, and then the original exception
			// is rethrown.
			RestErrorAspect.aspectOf().wrapRestExceptionsAdvice(point, e);
			throw e;
		}
	}

	static final DataPage executeBody(ConnectorActionDataPageQuery query, JoinPoint point) {
		// Validation comes before any service call, so a bad page size fails before the connector
		// service is used.
		query.validateConnectorActionDataPageSize();
		String connectorId = query.getDataPageQueryParameters().getQueryPredicateValue("connectorId");
		String configId = query.getDataPageQueryParameters().getQueryPredicateValue("configId");

		final ConnectorService connectorService = ServiceLocator.getConnectorService();
		List<? extends ConnectorOperationDescriptor> actionTypes = null;
		actionTypes = connectorService.getConnectorActionDescriptors(connectorId, configId);
		ActionTypeDTO actionDTO = null;
		List<ActionTypeDTO> result = new ArrayList<>();
		// Descriptors are converted one to one in the order the service returns them, and each
		// result is added as returned.
		for (ConnectorOperationDescriptor aType : actionTypes) {
			actionDTO = ConnectorOperationDataPageQuery.convertToActionTypeDto(aType);
			result.add(actionDTO);
		}
		// The total is the full list size, because paging is ruled out; for example, three
		// descriptors give a total of 3 with three DTOs.
		DataPage dataPage = new DataPage(result.size(), result);
		return dataPage;
	}

	/**
	 * TransactionMangerAspect receives the body closure and decides when it proceeds into
	 * executeBody; the join point is passed along unchanged.
	 */
	static final DataPage executeWithTransaction(ConnectorActionDataPageQuery query, JoinPoint point) {
		TransactionMangerAspect aspect = TransactionMangerAspect.aspectOf();
		Object[] state = new Object[2];
		state[0] = query;
		state[1] = point;
		return (DataPage) aspect.manageRxInstanceTransaction(new ConnectorActionDataPageQuery$BodyClosure(state)
				.linkClosureAndJoinPoint(69648));
	}

	/**
	 * Reached from AccessControlClosure: AccessControlAspect gets the annotation of execute and a
	 * join point whose proceed leads to executeWithTransaction.
	 */
	static final DataPage executeWithAccessControl(ConnectorActionDataPageQuery query, JoinPoint point) {
		try {
			try {
				AccessControlAspect aspect = AccessControlAspect.aspectOf();
				Object[] state = new Object[2];
				state[0] = query;
				state[1] = point;
				ProceedingJoinPoint proceedingPoint = new ConnectorActionDataPageQuery$TransactionClosure(state)
						.linkClosureAndJoinPoint(69648);
				Annotation annotation = executeAnnotation;
				if (annotation == null) {
					annotation = ConnectorActionDataPageQuery.class.getDeclaredMethod("execute")
							.getAnnotation(AccessControlledMethod.class);
					executeAnnotation = annotation;
				}
				return (DataPage) aspect.monitorMethod(proceedingPoint, (AccessControlledMethod) annotation);
			} catch (Throwable e) {
				// A failure here or further down the chain is reported to RestErrorAspect; the
				// original throwable is rethrown if that call returns normally.
				RestErrorAspect.aspectOf().wrapRestExceptionsAdvice(point, e);
				throw e;
			}
		} catch (Throwable undeclared) {
			throw rethrow(undeclared);
		}
	}

	/**
	 * Runs once from the static initializer and builds both static parts; execute and the
	 * validation method depend on them.
	 */
	private static void initJoinPointStaticParts() {
		Factory factory = new Factory("ConnectorActionDataPageQuery.java", ConnectorActionDataPageQuery.class);
		executeStaticPart = factory.makeSJP("method-execution",
				factory.makeMethodSig("1", "execute",
				"com.zaldetra.arsys.rx.application.integration.ConnectorActionDataPageQuery", "", "", "",
				"com.zaldetra.arsys.rx.services.common.DataPage"), 47);
		validatePageSizeStaticPart = factory.makeSJP("method-execution",
				factory.makeMethodSig("2", "validateConnectorActionDataPageSize",
				"com.zaldetra.arsys.rx.application.integration.ConnectorActionDataPageQuery", "", "", "", "void"), 74);
	}

	// Rethrows any throwable without declaring it.
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
		// T is inferred as an unchecked type at the call sites, so the throwable is thrown
		// unchanged; the RuntimeException return type lets callers write throw.
		throw (T) thrown;
	}
}
