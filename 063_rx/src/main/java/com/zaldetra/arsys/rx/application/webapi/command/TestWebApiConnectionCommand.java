/*
 * Checks a web API connection and keeps the service's response so that buildResponse can mirror it
 * to the caller. execute runs the design-call aspect, then Administrator access control, then an
 * instance transaction around the body. Each step is reached through a closure holding the
 * command, URI info and join point. The body stores the verify result in the command, so execute
 * must finish before buildResponse is called on the same instance. The static join-point part and
 * the cached annotation are shared by every call.
 */
package com.zaldetra.arsys.rx.application.webapi.command;

import com.zaldetra.arsys.rx.application.common.ServiceLocator;
import com.zaldetra.arsys.rx.services.common.Command;
import com.zaldetra.arsys.rx.services.common.annotation.AccessControlledMethod;
import com.zaldetra.arsys.rx.services.common.annotation.RxInstanceTransactional;
import com.zaldetra.arsys.rx.services.common.aspect.AccessControlAspect;
import com.zaldetra.arsys.rx.services.common.aspect.DesignCallAspect;
import com.zaldetra.arsys.rx.services.common.aspect.TransactionMangerAspect;
import com.zaldetra.arsys.rx.services.webapi.WebApiConnectionService;
import com.zaldetra.arsys.rx.services.webapi.domain.WebApiConnection;

import java.lang.annotation.Annotation;
import java.net.URI;

import javax.ws.rs.core.HttpHeaders;
import javax.ws.rs.core.MediaType;
import javax.ws.rs.core.Response;
import javax.ws.rs.core.UriInfo;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.reflect.Factory;

/**
 * Command to invoke the web-api connection test service.
 */
public class TestWebApiConnectionCommand extends Command
{
	/**
	 * An unsaved connection to verify; it is used only when connectionGuid is null.
	 */
	private WebApiConnection webApiConnection;
	/**
	 * GUID of an existing connection; when set, it takes precedence over webApiConnection.
	 */
	private String connectionGuid;
	/**
	 * This is the response from the Test Connection service, required to be returned with the same status
	 * and representation by the caller
	 */
	private Response connectionResponse;
	/**
	 * Set by the static initializer before any execute call builds a join point.
	 */
	private static JoinPoint.StaticPart executeStaticPart;
	/**
	 * Filled lazily by reflection and shared by execute and the access-control step.
	 */
	private static Annotation accessControlAnnotation;

	static
	{
		initStaticParts();
	}

	/*
	 * (non-Javadoc)
	 * @see com.zaldetra.arsys.rx.services.common.Command#execute(javax.ws.rs.core.UriInfo)
	 */
	@Override
	@RxInstanceTransactional(readOnly = true)
	@AccessControlledMethod(authorization = AccessControlledMethod.AuthorizationLevel.Administrator)
	public URI execute(UriInfo uriInfo)
	{
		// Every throwable from the chain, checked or not, reaches the catch and is rethrown
		// unchanged.
		try
		{
			// Design-call check, then access control, then the instance transaction around the body
			JoinPoint joinPoint = Factory.makeJP(executeStaticPart, this, this, uriInfo);
			DesignCallAspect aspect = DesignCallAspect.aspectOf();
			Object[] state = new Object[3];
			state[0] = this;
			state[1] = uriInfo;
			state[2] = joinPoint;
			// 69648 are the AspectJ closure flags
			ProceedingJoinPoint proceedingJoinPoint = new TestWebApiConnectionAccessClosure(state)
					.linkClosureAndJoinPoint(69648);
			Annotation annotation = accessControlAnnotation;
			if (annotation == null)
			{
				annotation = TestWebApiConnectionCommand.class.getDeclaredMethod("execute", UriInfo.class)
						.getAnnotation(AccessControlledMethod.class);
				accessControlAnnotation = annotation;
			}
			// The cast assumes a URI or null; the body itself always returns null, since its
			// output goes into connectionResponse.
			return (URI) aspect.monitorMethod(proceedingJoinPoint, (AccessControlledMethod) annotation);
		}
		catch (Throwable e)
		{
			throw rethrow(e);
		}
	}

	/**
	 * Ignores both arguments and returns null until the body has set connectionResponse. Otherwise
	 * it copies the status and any entity but always labels the result as JSON. For example, a 401
	 * reply with an entity becomes a 401 JSON response carrying that entity, and the reply's own
	 * headers are not copied.
	 */
	@Override
	public Response buildResponse(URI responseUriOrNull, HttpHeaders headers)
	{
		// Incorporate results from the connection service into this response
		if (connectionResponse == null)
		{
			return null;
		}
		Response.ResponseBuilder builder = Response.status(connectionResponse.getStatus()).type(MediaType.APPLICATION_JSON_TYPE);
		if (connectionResponse.hasEntity())
		{
			builder.entity(connectionResponse.getEntity());
		}
		return builder.build();
	}
	
	/**
	 * Test a connection by passing an instance of connection object info.
	 * @return WebApiConnection
	 */
	public WebApiConnection getWebApiConnection()
	{
		return webApiConnection;
	}

	/**
	 * This or the GUID must be set before execute, or the body throws IllegalArgumentException.
	 */
	public void setWebApiConnection(WebApiConnection webApiConnection)
	{
		this.webApiConnection = webApiConnection;
	}

	public String getConnectionGuid()
	{
		return connectionGuid;
	}
	
	/**
	 * Test a connection by passing GUID of the connection being tested.
	 * @param connectionId
	 */
	public void setConnectionGuid(String connectionId)
	{
		this.connectionGuid = connectionId;
	}
	
	/**
	 * Returns webapi connection service
	 */
	private WebApiConnectionService getWebApiConnectionService(){
		// Looked up from ServiceLocator on each call, not cached on the command.
		return ServiceLocator.getWebApiConnectionService();
	}

	// Runs the body inside an instance transaction
	static final URI testWebApiConnectionInTransaction(TestWebApiConnectionCommand command, UriInfo uriInfo, JoinPoint joinPoint)
	{
		TransactionMangerAspect aspect = TransactionMangerAspect.aspectOf();
		Object[] state = new Object[3];
		state[0] = command;
		state[1] = uriInfo;
		state[2] = joinPoint;
		// Uses the instance transaction, unlike the definition transaction used by the delete and
		// rename commands; the body runs only if the aspect proceeds.
		return (URI) aspect.manageRxInstanceTransaction(new TestWebApiConnectionBodyClosure(state)
				.linkClosureAndJoinPoint(69648));
	}

	// Applies access control before entering the transaction
	static final URI testWebApiConnectionAccessControlled(TestWebApiConnectionCommand command, UriInfo uriInfo, JoinPoint joinPoint)
	{
		try
		{
			AccessControlAspect aspect = AccessControlAspect.aspectOf();
			Object[] state = new Object[3];
			state[0] = command;
			state[1] = uriInfo;
			state[2] = joinPoint;
			// The transaction step runs only if the access-control aspect proceeds through this
			// closure.
			ProceedingJoinPoint proceedingJoinPoint = new TestWebApiConnectionTransactionClosure(state)
					.linkClosureAndJoinPoint(69648);
			Annotation annotation = accessControlAnnotation;
			if (annotation == null)
			{
				annotation = TestWebApiConnectionCommand.class.getDeclaredMethod("execute", UriInfo.class)
						.getAnnotation(AccessControlledMethod.class);
				accessControlAnnotation = annotation;
			}
			return (URI) aspect.monitorMethod(proceedingJoinPoint, (AccessControlledMethod) annotation);
		}
		catch (Throwable e)
		{
			throw rethrow(e);
		}
	}

	static final URI testWebApiConnectionBody(TestWebApiConnectionCommand command, UriInfo uriInfo, JoinPoint joinPoint)
	{
		// verify GUID based connection first
		if( command.connectionGuid == null && command.webApiConnection == null ){
			throw new IllegalArgumentException("Please provide web-api connection GUID, if connection object already exists or webApiConnection object JSON, if not created.");
		}
		// With both inputs set, the GUID wins: GUID g and connection c give verify(g), and c is
		// ignored.
		if( command.connectionGuid != null )
			command.connectionResponse = command.getWebApiConnectionService().verify(command.connectionGuid);
		else 
			command.connectionResponse = command.getWebApiConnectionService().verify(command.webApiConnection);
		// Null because the result travels in connectionResponse, which buildResponse reads later.
		return null;
	}

	private static void initStaticParts()
	{
		Factory factory = new Factory("TestWebApiConnectionCommand.java", TestWebApiConnectionCommand.class);
		executeStaticPart = factory.makeSJP("method-execution",
				factory.makeMethodSig("1", "execute",
						"com.zaldetra.arsys.rx.application.webapi.command.TestWebApiConnectionCommand", "javax.ws.rs.core.UriInfo",
						"uriInfo", "", "java.net.URI"), 36);
	}

	// Rethrows any throwable without wrapping it
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T
	{
		// The cast is erased and checks nothing; T is inferred as RuntimeException at call sites,
		// so checked exceptions escape undeclared, and the return type allows throw rethrow(e).
		throw (T) thrown;
	}
}
