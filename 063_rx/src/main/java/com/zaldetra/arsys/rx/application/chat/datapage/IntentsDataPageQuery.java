/*
 * Answers a data page query with every intent definition the chat service returns for the query's
 * chatbot configuration, as one page. A call to execute passes through nested closures.
 * DesignCallAspect gets one that runs executeWithAccessControl, which hands AccessControlAspect a
 * closure for executeInTransaction, which hands TransactionMangerAspect a closure for executeBody.
 * Each layer reaches the next only if its aspect runs the closure it was given. The static join
 * point and the cached annotation are shared by all instances and set up when the class loads.
 */
package com.zaldetra.arsys.rx.application.chat.datapage;

import com.zaldetra.arsys.rx.services.chat.domain.IntentDefinition;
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

public class IntentsDataPageQuery extends AbstractChatDefinitionDataPageQuery {

	/**
	 * Returns the intent names of the chat definition's chatbot configuration.
	 * 
	 * @return A data page of intent names, counted by the size of the list.
	 */
	@Override
	@RxInstanceTransactional(readOnly=true, isolation=Isolation.DEFAULT, rollbackFor=Exception.class)
	@AccessControlledMethod( authorization = AccessControlledMethod.AuthorizationLevel.ValidUser )
	public DataPage execute() {
		try {
			JoinPoint joinPoint = Factory.makeJP(executeJoinPoint, this, this);
			DesignCallAspect aspect = DesignCallAspect.aspectOf();
			// 69648: closure flags for the woven execution join point
			ProceedingJoinPoint proceedingJoinPoint = new IntentsDataPageQuery$ExecuteWithAccessControlClosure(
					new Object[]{this, joinPoint}).linkClosureAndJoinPoint(69648);
			Annotation annotation = executeAnnotation;
			// On first use the annotation is read by reflection and cached in the shared static
			// field. The checked exception from getDeclaredMethod lands in the catch below.
			if (annotation == null) {
				annotation = IntentsDataPageQuery.class.getDeclaredMethod("execute")
						.getAnnotation(AccessControlledMethod.class);
				executeAnnotation = annotation;
			}
			return (DataPage) aspect.monitorMethod(proceedingJoinPoint, (AccessControlledMethod) annotation);
		} catch (Throwable ex) {
			// Checked throwables from the aspect chain leave execute unchanged, although execute
			// declares none.
			throw sneakyThrow(ex);
		}
	}
	//Generated code for data page

		static final DataPage executeBody(IntentsDataPageQuery intentsDataPageQuery,
			JoinPoint joinPoint) {
			// Validation runs inside the access and transaction layers, so an exception from it
			// that reaches executeWithAccessControl is handed to RestErrorAspect.
			intentsDataPageQuery.validate();

			final ChatService chatService = ServiceLocator.getChatService();

			ChatbotConfiguration chatbotConfiguration = intentsDataPageQuery.getChatbotConfiguration();
			// No paging is applied: the whole list from the chat service becomes the page.
			List<IntentDefinition> allIntentNames = chatService.getIntents(chatbotConfiguration);

			//Please note that in such DataPage the count is the size of the 
			//processed list instead of the total records.
			return new DataPage(allIntentNames.size(), allIntentNames);

		}

	static final  DataPage executeInTransaction(IntentsDataPageQuery intentsDataPageQuery,
						JoinPoint joinPoint) {
	TransactionMangerAspect aspect = TransactionMangerAspect.aspectOf();
	// The body closure carries the same query and join point this layer received into the
	// transaction aspect.
	return (DataPage) aspect.manageRxInstanceTransaction(new IntentsDataPageQuery$ExecuteBodyClosure(
			new Object[]{intentsDataPageQuery,joinPoint}).linkClosureAndJoinPoint(69648));
	}

	static final  DataPage executeWithAccessControl(IntentsDataPageQuery intentsDataPageQuery,
						JoinPoint joinPoint) {
	try{
		try{
			AccessControlAspect aspect = AccessControlAspect.aspectOf();
			ProceedingJoinPoint proceedingJoinPoint = new IntentsDataPageQuery$ExecuteInTransactionClosure(
					new Object[]{intentsDataPageQuery,joinPoint}).linkClosureAndJoinPoint(69648);
			Annotation annotation = executeAnnotation;
			if (annotation == null) {
				annotation = IntentsDataPageQuery.class.getDeclaredMethod("execute")
						.getAnnotation(AccessControlledMethod.class);
				executeAnnotation = annotation;
			}
			return (DataPage) aspect.monitorMethod(proceedingJoinPoint, (AccessControlledMethod) annotation);
		}catch (Throwable ex){
			// RestErrorAspect sees the failure together with the execute join point. The original
			// throwable is then rethrown, unless that advice throws its own.
			RestErrorAspect.aspectOf().wrapRestExceptionsAdvice(joinPoint, ex);
			throw ex;
		}
	}catch (Throwable ex){
		throw sneakyThrow(ex);
	}
		}

	public IntentsDataPageQuery(
			DataPageQueryParameters dataPageQueryParameters) {
		super(dataPageQueryParameters);
	}
	static {InitJoinPoints();}

	/**
	 * This field is declared after the static block and has no initializer, so the value
	 * InitJoinPoints stores survives class initialization. Adding an initializer would overwrite
	 * it.
	 */
	private static JoinPoint.StaticPart executeJoinPoint;

	private static Annotation executeAnnotation;

	private static void InitJoinPoints() {
		Factory factory = new Factory(
				"IntentsDataPageQuery.java",
				IntentsDataPageQuery.class);
		// Describes execute as a public method-execution join point returning DataPage. The
		// modifier string "1" matches java.lang.reflect.Modifier.PUBLIC.
		executeJoinPoint = factory
				.makeSJP(
						"method-execution",
						factory
								.makeMethodSig(
										"1",
										"execute",
										"com.zaldetra.arsys.rx.application.chat.datapage.IntentsDataPageQuery",
										"",
										"",
										"",
										"com.zaldetra.arsys.rx.services.common.DataPage"),
						40);
	}

	// Rethrows any throwable without declaring it.
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
		// At a call written as throw sneakyThrow(ex), T is inferred as RuntimeException. The
		// erased cast therefore passes and the original throwable is thrown; the return type only
		// lets callers write throw.
		throw (T) thrown;
	}

}
