/*
 * Registers a telemetry service from the string attributes set on this command, running the
 * registration inside a chain of around advice. execute packs itself, the UriInfo and a join point
 * into a closure and hands it to design call advice. Each closure's run calls the next executeBody
 * method: executeBody4 applies access control, executeBody2 applies transaction management, and
 * executeBody0 copies the fields into a TelemetryRegistrationInfo and passes it to the telemetry
 * service. The fields are read only at that innermost step, so the setters must be called before
 * execute.
 */
package com.zaldetra.arsys.rx.application.telemetry;

import com.zaldetra.arsys.rx.application.common.ServiceLocator;
import com.zaldetra.arsys.rx.services.common.Command;
import com.zaldetra.arsys.rx.services.common.annotation.AccessControlledMethod;
import com.zaldetra.arsys.rx.services.common.annotation.RxInstanceTransactional;
import com.zaldetra.arsys.rx.services.common.aspect.AccessControlAspect;
import com.zaldetra.arsys.rx.services.common.aspect.DesignCallAspect;
import com.zaldetra.arsys.rx.services.common.aspect.TransactionMangerAspect;
import com.zaldetra.arsys.rx.services.telemetry.domain.TelemetryRegistrationInfo;

import java.lang.annotation.Annotation;
import java.net.URI;

import javax.ws.rs.core.UriInfo;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.runtime.reflect.Factory;

/**
 * The Telemetry Registration Command
 */

public class TelemetryRegistrationCommand extends Command {

	/* Data Streaming attributes */
	private String dataStreamingBrokerList;
	private String dataStreamingEndpoint;
	private String dataStreamingSuperUser;
	private String dataStreamingSuperUserCredentials;
	private String innovationSuitePodId;

	/* Telemetry attributes */
	private String telemetryAppName;
	private String telemetryUser;
	private String telemetryServiceEndpoint;
	private String telemetryUserCredentials;

	/**
	 * Describes the execution join point of execute. It is built once by initStaticParts in the
	 * static initializer and reused on every call.
	 */
	private static JoinPoint.StaticPart executeStaticPart;
	private static Annotation accessControlAnnotation;

	static {
		initStaticParts();
	}

	/**
	 * Registers the telemetry service using the attributes provided to the
	 * command. The call passes through the design call, access control and
	 * transaction advice before reaching the registration itself.
	 * 
	 * @param uriInfo
	 * @return always null
	 */
	@Override
	@RxInstanceTransactional(timeout = 120, readOnly = false)
	@AccessControlledMethod(authorization = AccessControlledMethod.AuthorizationLevel.Administrator)
	public URI execute(UriInfo uriInfo) {
		try {
			// A fresh join point on each call binds this instance and uriInfo to the shared static
			// part.
			JoinPoint point = Factory.makeJP(executeStaticPart, this, this, uriInfo);
			DesignCallAspect aspect = DesignCallAspect.aspectOf();
			Object[] os = new Object[3];
			os[0] = this;
			os[1] = uriInfo;
			os[2] = point;
			// The entries follow the order in which AjcClosure5.run casts them. A different order
			// would throw ClassCastException when the closure runs.
			ProceedingJoinPoint proceedingPoint = new TelemetryRegistrationCommand$AjcClosure5(os)
					.linkClosureAndJoinPoint(69648);
			Annotation annotation = accessControlAnnotation;
			// The lookup runs only while the cache is empty. A NoSuchMethodException from
			// getDeclaredMethod falls to the catch below.
			if (annotation == null) {
				annotation = TelemetryRegistrationCommand.class.getDeclaredMethod("execute", UriInfo.class)
						.getAnnotation(AccessControlledMethod.class);
				accessControlAnnotation = annotation;
			}
			// The design call advice receives the closure as a proceeding join point. Registration
			// happens only if the chain proceeds, and a successful result is null because
			// executeBody0 returns null.
			return (URI) aspect.monitorMethod(proceedingPoint, (AccessControlledMethod) annotation);
		} catch (Throwable thrown) {
			// Propagates whatever the advice chain threw, checked or not, without wrapping it.
			throw rethrow(thrown);
		}
	}

	/**
	 * Builds and returns {@link TelemetryRegistrationInfo} object using the
	 * attribute provided to command.
	 * 
	 * @return TelemetryRegistrationInfo
	 */
	private TelemetryRegistrationInfo buildTelemetryRegInfoObject() {
		// Builds a new info object on each call. Unset fields are copied as null, and nothing here
		// validates them.
		TelemetryRegistrationInfo telemetryRegistrationInfo = new TelemetryRegistrationInfo();

		telemetryRegistrationInfo.setDataStreamingBrokerList(dataStreamingBrokerList);
		telemetryRegistrationInfo.setDataStreamingEndpoint(dataStreamingEndpoint);
		telemetryRegistrationInfo.setDataStreamingSuperUser(dataStreamingSuperUser);
		telemetryRegistrationInfo.setDataStreamingSuperUserCredentials(dataStreamingSuperUserCredentials);
		telemetryRegistrationInfo.setInnovationSuitePodId(innovationSuitePodId);
		telemetryRegistrationInfo.setTelemetryAppName(telemetryAppName);
		telemetryRegistrationInfo.setTelemetryUser(telemetryUser);
		telemetryRegistrationInfo.setTelemetryServiceEndpoint(telemetryServiceEndpoint);
		telemetryRegistrationInfo.setTelemetryUserCredentials(telemetryUserCredentials);

		return telemetryRegistrationInfo;
	}

	public String getDataStreamingBrokerList() {
		return dataStreamingBrokerList;
	}

	public void setDataStreamingBrokerList(String dataStreamingBrokerList) {
		this.dataStreamingBrokerList = dataStreamingBrokerList;
	}

	public String getDataStreamingEndpoint() {
		return dataStreamingEndpoint;
	}

	public void setDataStreamingEndpoint(String dataStreamingEndpoint) {
		this.dataStreamingEndpoint = dataStreamingEndpoint;
	}

	public String getDataStreamingSuperUser() {
		return dataStreamingSuperUser;
	}

	public void setDataStreamingSuperUser(String dataStreamingSuperUser) {
		this.dataStreamingSuperUser = dataStreamingSuperUser;
	}

	public String getDataStreamingSuperUserCredentials() {
		return dataStreamingSuperUserCredentials;
	}

	public void setDataStreamingSuperUserCredentials(String dataStreamingSuperUserCredentials) {
		this.dataStreamingSuperUserCredentials = dataStreamingSuperUserCredentials;
	}

	public String getInnovationSuitePodId() {
		return innovationSuitePodId;
	}

	public void setInnovationSuitePodId(String innovationSuitePodId) {
		this.innovationSuitePodId = innovationSuitePodId;
	}

	public String getTelemetryAppName() {
		return telemetryAppName;
	}

	public void setTelemetryAppName(String telemetryAppName) {
		this.telemetryAppName = telemetryAppName;
	}

	public String getTelemetryServiceEndpoint() {
		return telemetryServiceEndpoint;
	}

	public void setTelemetryServiceEndpoint(String telemetryServiceEndpoint) {
		this.telemetryServiceEndpoint = telemetryServiceEndpoint;
	}

	public String getTelemetryUser() {
		return telemetryUser;
	}

	public void setTelemetryUser(String telemetryUser) {
		this.telemetryUser = telemetryUser;
	}

	public String getTelemetryUserCredentials() {
		return telemetryUserCredentials;
	}

	public void setTelemetryUserCredentials(String telemetryUserCredentials) {
		this.telemetryUserCredentials = telemetryUserCredentials;
	}

	static final URI executeBody0(TelemetryRegistrationCommand command, UriInfo uriInfo, JoinPoint point) {
		// Runs innermost, inside the transaction advice. It returns null once
		// registerTelemetryService returns.
		ServiceLocator.getTelemetryService().registerTelemetryService(command.buildTelemetryRegInfoObject());
		return null;
	}

	static final URI executeBody2(TelemetryRegistrationCommand command, UriInfo uriInfo, JoinPoint point) {
		// Packs the same three values for AjcClosure1, so the transaction advice can proceed to
		// executeBody0.
		TransactionMangerAspect aspect = TransactionMangerAspect.aspectOf();
		Object[] os = new Object[3];
		os[0] = command;
		os[1] = uriInfo;
		os[2] = point;
		return (URI) aspect.manageRxInstanceTransaction(new TelemetryRegistrationCommand$AjcClosure1(os)
				.linkClosureAndJoinPoint(69648));
	}

	static final URI executeBody4(TelemetryRegistrationCommand command, UriInfo uriInfo, JoinPoint point) {
		try {
			AccessControlAspect aspect = AccessControlAspect.aspectOf();
			Object[] os = new Object[3];
			os[0] = command;
			os[1] = uriInfo;
			os[2] = point;
			// Same access control step as in execute, but the closure passed on is AjcClosure3,
			// which leads to executeBody2.
			ProceedingJoinPoint proceedingPoint = new TelemetryRegistrationCommand$AjcClosure3(os)
					.linkClosureAndJoinPoint(69648);
			Annotation annotation = accessControlAnnotation;
			// When reached through execute, the cache is already filled, so this branch runs only
			// if the lookup returned null or executeBody4 is called another way.
			if (annotation == null) {
				annotation = TelemetryRegistrationCommand.class.getDeclaredMethod("execute", UriInfo.class)
						.getAnnotation(AccessControlledMethod.class);
				accessControlAnnotation = annotation;
			}
			return (URI) aspect.monitorMethod(proceedingPoint, (AccessControlledMethod) annotation);
		} catch (Throwable thrown) {
			// Same propagation as in execute: the original throwable escapes unchanged.
			throw rethrow(thrown);
		}
	}

	private static void initStaticParts() {
		// The factory records the source file name and class. makeSJP then pairs the
		// method-execution kind with a signature of execute that takes uriInfo and returns URI.
		Factory factory = new Factory("TelemetryRegistrationCommand.java", TelemetryRegistrationCommand.class);
		executeStaticPart = factory.makeSJP("method-execution",
				factory.makeMethodSig("1", "execute",
				"com.zaldetra.arsys.rx.application.telemetry.TelemetryRegistrationCommand", "javax.ws.rs.core.UriInfo",
				"uriInfo", "", "java.net.URI"), 50);
	}

	/* Rethrows any throwable without declaring it */
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
		// The cast is unchecked under erasure, so the original throwable is thrown as is. The
		// RuntimeException return type only lets callers write throw rethrow(...); the method
		// never returns.
		throw (T) thrown;
	}
}
