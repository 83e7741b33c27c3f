/*
 * Updates the variables of one process instance by passing the command through three nested
 * around-advice layers before the process service is called. execute wraps its state in a closure
 * for the design-call aspect. That closure's run leads to executeWithAccessControl, which hands an
 * in-transaction closure to the access-control aspect. That closure's run calls
 * executeInTransaction, which hands the innermost closure to the transaction aspect, and the
 * innermost closure calls performExecute. Each layer passes the same three-slot array of command,
 * UriInfo and join point, and all instances share the static join point and the cached annotation.
 */
package com.zaldetra.arsys.rx.application.process.command;

import com.zaldetra.arsys.rx.application.common.ServiceLocator;
import com.zaldetra.arsys.rx.services.common.Command;
import com.zaldetra.arsys.rx.services.common.annotation.AccessControlledMethod;
import com.zaldetra.arsys.rx.services.common.annotation.RxInstanceTransactional;
import com.zaldetra.arsys.rx.services.common.aspect.AccessControlAspect;
import com.zaldetra.arsys.rx.services.common.aspect.DesignCallAspect;
import com.zaldetra.arsys.rx.services.common.aspect.TransactionMangerAspect;
import com.zaldetra.arsys.rx.services.process.ProcessService;

import java.lang.annotation.Annotation;
import java.net.URI;
import java.util.Map;

import javax.ws.rs.core.UriInfo;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.runtime.reflect.Factory;
import org.hibernate.validator.constraints.NotBlank;
import org.hibernate.validator.constraints.NotEmpty;
import org.springframework.transaction.annotation.Isolation;

public class UpdateProcessInstanceContextCommand extends Command {
    
    /**
     * This is passed to updateProcessInstanceContext as the second argument, after the definition
     * name, so the argument order differs from the field order.
     */
    @NotBlank
    private String processInstanceId;
	
	@NotBlank
	private String processDefinitionName;
	
	/**
	 * The map is handed to the process service as is; nothing here copies it.
	 */
	@NotEmpty
	private Map<String,Object> processVariables;
	
	/**
	 * Resolved when each command object is constructed, and then read directly by performExecute.
	 */
	private final ProcessService processService = ServiceLocator.getProcessService();

	/**
	 * Describes execute for every join point this class builds; the static initializer sets it
	 * once, before any execute call can use it.
	 */
	private static JoinPoint.StaticPart executeStaticPart;
	/**
	 * Null until the first lookup in getAccessControlAnnotation, which then stores the annotation
	 * here.
	 */
	private static Annotation accessControlAnnotation;

	static {
		// Runs at class load, so executeStaticPart is already set when execute first builds its
		// join point.
		initJoinPoints();
	}
    
	/**
	 * Runs the command through the design-call, access-control and transaction aspects.
	 */
	@Override
	@RxInstanceTransactional(readOnly=false, isolation = Isolation.DEFAULT, rollbackFor = Exception.class)
	@AccessControlledMethod(authorization = AccessControlledMethod.AuthorizationLevel.Administrator)
	public URI execute(UriInfo uriInfo) {
		try {
			// The command is both the executing object and the target, and uriInfo is the join
			// point's only argument.
			JoinPoint point = Factory.makeJP(executeStaticPart, this, this, uriInfo);
			DesignCallAspect aspect = DesignCallAspect.aspectOf();
			Object[] state = new Object[3];
			// The slot order of command, UriInfo and join point must match the casts in each
			// closure's run method, which reads slots 0, 1 and 2.
			state[0] = this;
			state[1] = uriInfo;
			state[2] = point;
			// 69648 is the AspectJ closure flag set used for this join point
			ProceedingJoinPoint proceedingPoint = new UpdateProcessInstanceContextCommandExecuteWithAccessControlClosure(state)
					.linkClosureAndJoinPoint(69648);
			// Returns whatever the design-call aspect returns; when the chain reaches
			// performExecute, that value is null.
			return (URI) aspect.monitorMethod(proceedingPoint, getAccessControlAnnotation());
		} catch (Throwable thrown) {
			// Any throwable leaves execute unwrapped, including checked ones such as
			// NoSuchMethodException from the annotation lookup.
			throw rethrow(thrown);
		}
	}
    
	public String getProcessInstanceId() {
		return processInstanceId;
	}

	public void setProcessInstanceId(String processInstanceId) {
		this.processInstanceId = processInstanceId;
	}

	public String getProcessDefinitionName() {
		return processDefinitionName;
	}

	public void setProcessDefinitionName(String processDefinitionName) {
		this.processDefinitionName = processDefinitionName;
	}

	public Map<String, Object> getProcessVariables() {
		return processVariables;
	}

	public void setProcessVariables(Map<String, Object> processVariables) {
		this.processVariables = processVariables;
	}

	/**
	 * Innermost step, reached through the perform closure; it returns null, so a successful
	 * execute yields no URI.
	 */
	static final URI performExecute(UpdateProcessInstanceContextCommand command, UriInfo uriInfo, JoinPoint point) {
		command.processService.updateProcessInstanceContext(command.processDefinitionName, command.processInstanceId,
				command.processVariables);
		return null;
	}

	/**
	 * Wraps performExecute for manageRxInstanceTransaction, the instance-scoped variant that
	 * matches the RxInstanceTransactional annotation on execute.
	 */
	static final URI executeInTransaction(UpdateProcessInstanceContextCommand command, UriInfo uriInfo, JoinPoint point) {
		TransactionMangerAspect aspect = TransactionMangerAspect.aspectOf();
		Object[] state = new Object[3];
		state[0] = command;
		state[1] = uriInfo;
		state[2] = point;
		return (URI) aspect.manageRxInstanceTransaction(new UpdateProcessInstanceContextCommandPerformExecuteClosure(state)
				.linkClosureAndJoinPoint(69648));
	}

	/**
	 * The access-control aspect receives the transaction closure together with execute's
	 * AccessControlledMethod annotation, which here asks for the Administrator level.
	 */
	static final URI executeWithAccessControl(UpdateProcessInstanceContextCommand command, UriInfo uriInfo, JoinPoint point) {
		try {
			AccessControlAspect aspect = AccessControlAspect.aspectOf();
			Object[] state = new Object[3];
			state[0] = command;
			state[1] = uriInfo;
			state[2] = point;
			ProceedingJoinPoint proceedingPoint = new UpdateProcessInstanceContextCommandExecuteInTransactionClosure(state)
					.linkClosureAndJoinPoint(69648);
			return (URI) aspect.monitorMethod(proceedingPoint, getAccessControlAnnotation());
		} catch (Throwable thrown) {
			throw rethrow(thrown);
		}
	}

	// Lazily reads and caches the @AccessControlledMethod annotation of execute
	private static AccessControlledMethod getAccessControlAnnotation() throws NoSuchMethodException {
		Annotation annotation = accessControlAnnotation;
		if (annotation == null) {
			// The lookup depends on the method name execute and its single UriInfo parameter;
			// changing either makes getDeclaredMethod throw. A missing annotation would leave the
			// cache null, so the lookup would repeat on every call.
			annotation = UpdateProcessInstanceContextCommand.class.getDeclaredMethod("execute", UriInfo.class)
					.getAnnotation(AccessControlledMethod.class);
			accessControlAnnotation = annotation;
		}
		return (AccessControlledMethod) annotation;
	}

	/**
	 * The signature strings must describe the real execute declaration, because they identify the
	 * join point that every aspect in the chain receives.
	 */
	private static void initJoinPoints() {
		Factory factory = new Factory("UpdateProcessInstanceContextCommand.java",
				UpdateProcessInstanceContextCommand.class);
		executeStaticPart = factory.makeSJP("method-execution",
				factory.makeMethodSig("1", "execute",
				"com.zaldetra.arsys.rx.application.process.command.UpdateProcessInstanceContextCommand",
				"javax.ws.rs.core.UriInfo", "uriInfo", "", "java.net.URI"), 56);
	}

	// Rethrows any throwable without declaring it
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
		// The unchecked cast to T lets callers write throw rethrow(...) while the original
		// throwable propagates; no RuntimeException is ever returned.
		throw (T) thrown;
	}
}
