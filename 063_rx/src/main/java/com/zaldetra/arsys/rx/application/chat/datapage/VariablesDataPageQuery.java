/*
 * Serves a data page listing the variables of a query's chatbot configuration, running the lookup
 * inside nested advice. execute builds a join point and hands a closure to the design call advice.
 * Proceeding reaches executeWithAccessControl, whose access control advice proceeds into
 * executeWithTransaction, whose transaction advice proceeds into loadVariables. Each closure
 * carries the same query and join point, so every layer sees the one execute join point. The
 * static join point part and the cached annotation are class-wide state that is set up once.
 */
package com.zaldetra.arsys.rx.application.chat.datapage;

import com.zaldetra.arsys.rx.application.common.RestErrorAspect;
import com.zaldetra.arsys.rx.application.common.ServiceLocator;
import com.zaldetra.arsys.rx.services.chat.ChatService;
import com.zaldetra.arsys.rx.services.chat.domain.ChatbotConfiguration;
import com.zaldetra.arsys.rx.services.common.DataPage;
import com.zaldetra.arsys.rx.services.common.DataPageQueryParameters;
import com.zaldetra.arsys.rx.services.common.annotation.AccessControlledMethod;
import com.zaldetra.arsys.rx.services.common.annotation.RxInstanceTransactional;
import com.zaldetra.arsys.rx.services.common.aspect.AccessControlAspect;
import com.zaldetra.arsys.rx.services.common.aspect.DesignCallAspect;
import com.zaldetra.arsys.rx.services.common.aspect.TransactionMangerAspect;

import java.lang.annotation.Annotation;
import java.util.List;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.runtime.reflect.Factory;
import org.springframework.transaction.annotation.Isolation;

public class VariablesDataPageQuery extends AbstractChatDefinitionDataPageQuery {
	
	/**
	 * Static description of execute, built by initStaticParts in the static block and reused for
	 * every join point that execute creates.
	 */
	private static JoinPoint.StaticPart executeStaticPart;
	/**
	 * Cache for getAccessControlledMethodAnnotation, which stays null until the first lookup.
	 */
	private static Annotation accessControlledMethodAnnotation;
	
	static {
		initStaticParts();
	}
	
	public VariablesDataPageQuery(DataPageQueryParameters dataPageQueryParameters) {
		super(dataPageQueryParameters);
	}
	
	/**
	 * Runs the query through the design call, access control, REST error and transaction advice.
	 */
	@Override
	@RxInstanceTransactional(readOnly=true, isolation=Isolation.DEFAULT, rollbackFor=Exception.class)
	@AccessControlledMethod(authorization=AccessControlledMethod.AuthorizationLevel.ValidUser)
	public DataPage execute() {
		try {
			// The query is both the target and the this-object, and this one instance travels down
			// every closure.
			JoinPoint point = Factory.makeJP(executeStaticPart, this, this);
			DesignCallAspect aspect = DesignCallAspect.aspectOf();
			Object[] closureState = new Object[2];
			closureState[0] = this;
			closureState[1] = point;
			ProceedingJoinPoint proceedingPoint = new VariablesDataPageQuery$AjcClosure5(closureState)
					.linkClosureAndJoinPoint(69648);
			return (DataPage) aspect.monitorMethod(proceedingPoint, getAccessControlledMethodAnnotation());
		} catch (Throwable throwable) {
			// Checked throwables, including NoSuchMethodException from the annotation lookup,
			// leave through sneakyThrow without being wrapped.
			throw sneakyThrow(throwable);
		}
	}
	
	/**
	 * @return DataPage
	 */
	static final DataPage loadVariables(VariablesDataPageQuery query, JoinPoint point) {
		
		// Validation runs after access control and inside the transaction, so a failing check
		// still passes through the error translation in executeWithAccessControl.
		query.validate();
		
		ChatService chatService = ServiceLocator.getChatService();
		ChatbotConfiguration chatbotConfiguration = query.getChatbotConfiguration();
		List fields = chatService.getVariables(chatbotConfiguration);
		
		// The total is the list size: three variables give DataPage(3, fields).
		return new DataPage(fields.size(), fields);
	}
	
	static final DataPage executeWithTransaction(VariablesDataPageQuery query, JoinPoint point) {
		TransactionMangerAspect aspect = TransactionMangerAspect.aspectOf();
		Object[] closureState = new Object[2];
		closureState[0] = query;
		closureState[1] = point;
		return (DataPage) aspect.manageRxInstanceTransaction(new VariablesDataPageQuery$AjcClosure1(closureState)
				.linkClosureAndJoinPoint(69648));
	}
	
	static final DataPage executeWithAccessControl(VariablesDataPageQuery query, JoinPoint point) {
		try {
			try {
				AccessControlAspect aspect = AccessControlAspect.aspectOf();
				Object[] closureState = new Object[2];
				closureState[0] = query;
				closureState[1] = point;
				ProceedingJoinPoint proceedingPoint = new VariablesDataPageQuery$AjcClosure3(closureState)
						.linkClosureAndJoinPoint(69648);
				return (DataPage) aspect.monitorMethod(proceedingPoint, getAccessControlledMethodAnnotation());
			} catch (Throwable e) {
				// Translate the failure into a REST error before passing it on
				RestErrorAspect.aspectOf().wrapRestExceptionsAdvice(point, e);
				// If the error advice returns normally, the original throwable e is rethrown
				// unchanged.
				throw e;
			}
		} catch (Throwable throwable) {
			throw sneakyThrow(throwable);
		}
	}
	
	/**
	 * Reads the AccessControlledMethod annotation of execute() once and caches it.
	 */
	private static AccessControlledMethod getAccessControlledMethodAnnotation() throws NoSuchMethodException {
		Annotation annotation = accessControlledMethodAnnotation;
		// Concurrent first calls may each do the reflective lookup, and each stores an equal
		// annotation.
		if (annotation == null) {
			annotation = VariablesDataPageQuery.class.getDeclaredMethod("execute")
					.getAnnotation(AccessControlledMethod.class);
			accessControlledMethodAnnotation = annotation;
		}
		return (AccessControlledMethod) annotation;
	}
	
	private static void initStaticParts() {
		Factory factory = new Factory("VariablesDataPageQuery.java", VariablesDataPageQuery.class);
		// Builds the method-execution static part for execute, a method with no parameters that
		// returns DataPage on this class.
		executeStaticPart = factory.makeSJP("method-execution",
				factory.makeMethodSig("1", "execute",
				"com.zaldetra.arsys.rx.application.chat.datapage.VariablesDataPageQuery", "", "", "",
				"com.zaldetra.arsys.rx.services.common.DataPage"), 40);
	}
	
	/**
	 * Rethrows any throwable without declaring it.
	 */
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
		// The cast to T has no effect at runtime, so the throwable leaves as it is. The
		// RuntimeException return type lets callers write throw sneakyThrow(...), although the
		// method never returns.
		throw (T) thrown;
	}

}
