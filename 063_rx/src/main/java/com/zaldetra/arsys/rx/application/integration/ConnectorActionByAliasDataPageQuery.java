/*
 * Answers a data page query for one connector action, matched by alias name, alias type, action
 * name and bundle id. execute builds a join point and hands control to DesignCallAspect. From
 * there each closure calls the next static step: AccessControlClosure leads to
 * executeWithAccessControl, TransactionClosure to executeWithTransaction, and BodyClosure to
 * executeBody, which performs the lookup. The join point static part and the cached annotation are
 * static state set up when the class loads. Failures from access control onward are reported to
 * RestErrorAspect and then rethrown.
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
import com.zaldetra.arsys.rx.services.connector.domain.ConnectorActionDescriptor;

import java.lang.annotation.Annotation;
import java.util.Arrays;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.JoinPoint.StaticPart;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.runtime.reflect.Factory;
import org.springframework.transaction.annotation.Isolation;

public class ConnectorActionByAliasDataPageQuery extends DataPageQuery {

	/**
	 * Predicate keys that executeBody reads from the query parameters; each value is passed
	 * unchanged to the connector service lookup.
	 */
	private static final String ALIAS_NAME = "aliasName";
	private static final String ALIAS_TYPE = "aliasType";
	private static final String ACTION_NAME = "actionName";
	private static final String BUNDLE_ID = "bundleId";

	/**
	 * Built once by initJoinPointStaticParts and reused for every join point, so it must be set
	 * before execute runs.
	 */
	private static StaticPart executeStaticPart;
	/**
	 * Lazily filled cache of the AccessControlledMethod annotation on execute, shared by execute
	 * and executeWithAccessControl so the reflective lookup stops once a value is stored.
	 */
	private static Annotation executeAnnotation;

	static {
		initJoinPointStaticParts();
	}

	public ConnectorActionByAliasDataPageQuery(DataPageQueryParameters dataPageQueryParameters) {
		super(dataPageQueryParameters);
	}

	// Advice chain: design call monitoring, then access control, then transaction, then the query body.
	@Override
	@RxInstanceTransactional(isolation = Isolation.DEFAULT, rollbackFor = { Exception.class }, readOnly = true)
	@AccessControlledMethod(authorization = AccessControlledMethod.AuthorizationLevel.ValidUser)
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
			ProceedingJoinPoint proceedingPoint = new ConnectorActionByAliasDataPageQuery$AccessControlClosure(state)
					.linkClosureAndJoinPoint(69648);
			Annotation annotation = executeAnnotation;
			if (annotation == null) {
				annotation = ConnectorActionByAliasDataPageQuery.class.getDeclaredMethod("execute")
						.getAnnotation(AccessControlledMethod.class);
				executeAnnotation = annotation;
			}
			return (DataPage) aspect.monitorMethod(proceedingPoint, (AccessControlledMethod) annotation);
		} catch (Throwable undeclared) {
			throw rethrow(undeclared);
		}
	}

	static final DataPage executeBody(ConnectorActionByAliasDataPageQuery query, JoinPoint point) {
		String aliasName = query.getDataPageQueryParameters().getQueryPredicateValue(ALIAS_NAME);
		String aliasType = query.getDataPageQueryParameters().getQueryPredicateValue(ALIAS_TYPE);
		String actionName = query.getDataPageQueryParameters().getQueryPredicateValue(ACTION_NAME);
		String bundleId = query.getDataPageQueryParameters().getQueryPredicateValue(BUNDLE_ID);

		ConnectorService connectorService = ServiceLocator.getConnectorService();

		ConnectorActionDescriptor connectorActionDescriptor = null;
		connectorActionDescriptor = connectorService.getConnectorActionDescriptorByAliasNameAndActionName(aliasName,
				aliasType, actionName, bundleId);

		// Conversion is shared with ConnectorOperationDataPageQuery; a null DTO counts as no
		// match.
		ActionTypeDTO actionDTO = ConnectorOperationDataPageQuery.convertToActionTypeDto(connectorActionDescriptor);
		if (actionDTO != null) {
			// A match gives a page with total 1 that holds the single DTO.
			return new DataPage(1, Arrays.asList(actionDTO));
		}
		// No match gives total 0 and a null list rather than an empty one, so callers must handle
		// null data.
		return new DataPage(0, null);

	}

	/**
	 * TransactionMangerAspect receives the body closure and decides when it proceeds into
	 * executeBody; the join point is passed along unchanged.
	 */
	static final DataPage executeWithTransaction(ConnectorActionByAliasDataPageQuery query, JoinPoint point) {
		TransactionMangerAspect aspect = TransactionMangerAspect.aspectOf();
		Object[] state = new Object[2];
		state[0] = query;
		state[1] = point;
		return (DataPage) aspect.manageRxInstanceTransaction(new ConnectorActionByAliasDataPageQuery$BodyClosure(state)
				.linkClosureAndJoinPoint(69648));
	}

	/**
	 * Reached from AccessControlClosure: AccessControlAspect gets the annotation of execute and a
	 * join point whose proceed leads to executeWithTransaction.
	 */
	static final DataPage executeWithAccessControl(ConnectorActionByAliasDataPageQuery query, JoinPoint point) {
		try {
			try {
				AccessControlAspect aspect = AccessControlAspect.aspectOf();
				Object[] state = new Object[2];
				state[0] = query;
				state[1] = point;
				ProceedingJoinPoint proceedingPoint = new ConnectorActionByAliasDataPageQuery$TransactionClosure(state)
						.linkClosureAndJoinPoint(69648);
				Annotation annotation = executeAnnotation;
				if (annotation == null) {
					annotation = ConnectorActionByAliasDataPageQuery.class.getDeclaredMethod("execute")
							.getAnnotation(AccessControlledMethod.class);
					executeAnnotation = annotation;
				}
				return (DataPage) aspect.monitorMethod(proceedingPoint, (AccessControlledMethod) annotation);
			} catch (Throwable e) {
				RestErrorAspect.aspectOf().wrapRestExceptionsAdvice(point, e);
				throw e;
			}
		} catch (Throwable undeclared) {
			throw rethrow(undeclared);
		}
	}

	/**
	 * Runs once from the static initializer; execute reads executeStaticPart, so this has to
	 * finish before any query runs.
	 */
	private static void initJoinPointStaticParts() {
		Factory factory = new Factory("ConnectorActionByAliasDataPageQuery.java",
				ConnectorActionByAliasDataPageQuery.class);
		executeStaticPart = factory.makeSJP("method-execution",
				factory.makeMethodSig("1", "execute",
				"com.zaldetra.arsys.rx.application.integration.ConnectorActionByAliasDataPageQuery", "", "", "",
				"com.zaldetra.arsys.rx.services.common.DataPage"), 52);
	}

	// Rethrows any throwable without declaring it.
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
		// T is inferred as an unchecked type at the call sites, so the original throwable is
		// thrown as is; the RuntimeException return type lets callers write throw.
		throw (T) thrown;
	}

}
