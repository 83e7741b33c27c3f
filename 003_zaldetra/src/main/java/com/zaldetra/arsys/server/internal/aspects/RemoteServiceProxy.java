/*
 * Intercepts every public method carrying the DelegateWhenPassiveTwo annotation. It either runs
 * the method locally or forwards it as JSON to the server that controls administration in the
 * server group. For a forwarded call, the target interface, method name, parameter types and
 * JSON-serialized arguments are posted to the command endpoint with a JWT cookie and context
 * headers. The reply is turned back into the declared return type, or into an ARException built
 * from the returned status entries. The port and protocol used in the forwarding URL come from the
 * Jetty XML configuration, which init() reads once into static fields.
 */
package com.zaldetra.arsys.server.internal.aspects;

import com.zaldetra.arsys.common.threadlocal.ThreadLocalContext;
import com.zaldetra.arsys.domain.context.CallContext;
import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.domain.etc.StatusInfo;
import com.zaldetra.arsys.domain.etc.StatusInfoComparator;
import com.zaldetra.arsys.rx.services.RequestMessage;
import com.zaldetra.arsys.rx.services.RequestMessageType;
import com.zaldetra.arsys.server.domain.servergroup.impl.OperationType;
import com.zaldetra.arsys.server.domain.service.AccessControlService;
import com.zaldetra.arsys.server.domain.service.ServerGroupService;
import com.zaldetra.arsys.server.logger.ServiceLogger;
import com.zaldetra.arsys.server.rx.services.common.ContextUtils;
import com.zaldetra.arsys.server.rx.services.remoting.utils.RemotingCallUtil;
import com.zaldetra.arsys.server.thread.ThreadLocalStorage;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.exc.InvalidTypeIdException;

import java.io.IOException;
import java.lang.reflect.Method;
import java.net.ConnectException;
import java.net.UnknownHostException;
import java.nio.file.FileVisitResult;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.SimpleFileVisitor;
import java.nio.file.attribute.BasicFileAttributes;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.SortedSet;
import java.util.TreeSet;

import javax.ws.rs.client.Client;
import javax.ws.rs.client.ClientBuilder;
import javax.ws.rs.client.Entity;
import javax.ws.rs.client.Invocation;
import javax.ws.rs.client.WebTarget;
import javax.ws.rs.core.Cookie;
import javax.ws.rs.core.MediaType;
import javax.ws.rs.core.Response;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.xpath.XPathConstants;
import javax.xml.xpath.XPathExpression;
import javax.xml.xpath.XPathExpressionException;
import javax.xml.xpath.XPathFactory;

import org.apache.commons.lang3.ClassUtils;
import org.apache.commons.lang3.StringUtils;
import org.aspectj.lang.NoAspectBoundException;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.lang.Signature;
import org.aspectj.lang.annotation.Around;
import org.aspectj.lang.annotation.Aspect;
import org.aspectj.lang.annotation.Pointcut;
import org.aspectj.lang.reflect.MethodSignature;
import org.glassfish.jersey.client.ClientConfig;
import org.glassfish.jersey.jackson.JacksonFeature;
import org.glassfish.jersey.media.multipart.MultiPartFeature;
import org.w3c.dom.Document;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

@Aspect
public class RemoteServiceProxy {

	public static final String HEADER_AUTHORIZATION = "Authorization";
	private ServerGroupService serverGroupService;
	private AccessControlService accessControlService;
	/**
	 * Static and written only by init(); the forwarding URL reads it directly, so init() must run
	 * before any call is forwarded.
	 */
	private static String jettyPort;
	private static final String MESSAGE_NUMBER = "messageNumber";
	private static final String APPEND_TEXT = "appendedText";
	private static final String MESSAGE_TEXT = "messageText";
	private static final String MESSAGE_TYPE = "messageType";
	protected static final ServiceLogger LOGGER = new ServiceLogger(RemoteServiceProxy.class);
	private static final String DEFAULT_JETTY_PATH = "/jetty/etc/jetty-http.xml";
	/**
	 * Static side effect of getJettyPort(): becomes true only when the Jetty configuration defines
	 * an sslConnector port.
	 */
	protected static boolean isHttps = false;
	/**
	 * Shared mapper used only to read the messages header; the request and reply bodies use
	 * per-call mappers instead.
	 */
	private final static ObjectMapper OBJECT_MAPPER = new ObjectMapper();
	/**
	 * Built lazily by getClientWithTimeout() and then reused for every forwarded request on this
	 * instance.
	 */
	private Client remoteClient;
	public void setServerGroupService(ServerGroupService serverGroupService) {
		this.serverGroupService = serverGroupService;
	}

	public void setAccessControlService(AccessControlService accessControlService) {
		this.accessControlService = accessControlService;
	}

	public void init() {
		jettyPort = getJettyPort();
	}

	@Around("anyDefinitionServiceMethod()")
	public Object monitorDefinitionServiceMethod(ProceedingJoinPoint pjp) throws Throwable {
		Object returnObj = null;
		if (proceedOnSameServer(pjp)) {
			return pjp.proceed();
		} else {
			LOGGER.info(ThreadLocalStorage.getLogContext(),
					"Request Landed on Non-Admin Server and will be redirected to Admin Server.");
			String adminServerName = serverGroupService
					.getControllingServerWithFallback(OperationType.ADMINISTRATION);

			String serviceMethodName = null;
			String serviceClassName = null;
			Object[] args = pjp.getArgs();

			Class[] parameterTypes = null;
			// Stays Object when the signature carries no method details, which lets parseResponse
			// accept any returned class.
			Class<?> returnType = Object.class;
			String[] parameterValues = new String[args.length];

			Signature sig = pjp.getSignature();
			serviceMethodName = sig.getName();
			if (sig instanceof MethodSignature) {
				parameterTypes = ((MethodSignature) sig).getParameterTypes();
				returnType = ((MethodSignature) sig).getReturnType();

			}
			// Assumes the target implements at least one interface and uses the first one as the
			// service name the admin server resolves.
			serviceClassName = pjp.getTarget().getClass().getInterfaces()[0].getName();
			boolean isDesignCall = isDefinitionChangeDesignCall(pjp);

			Map executeServiceCommand = new HashMap();
			executeServiceCommand.put("resourceType", "com.zaldetra.arsys.rx.application.remoting.command.ExecuteServiceCommand");
			executeServiceCommand.put("serviceClassName", serviceClassName);
			executeServiceCommand.put("serviceMethodName", serviceMethodName);
			executeServiceCommand.put("parameterTypes", parameterTypes);
			executeServiceCommand.put("designCall", isDesignCall);
			// Each argument becomes its own JSON string, so parameterValues keeps the same
			// positions as parameterTypes.
			int index = 0;
			for (Object argument : args) {
				parameterValues[index++] = new ObjectMapper().writeValueAsString(argument);
			}
			executeServiceCommand.put("parameterValues", parameterValues);

			ObjectMapper mapper = new ObjectMapper();
			String jsonInString = mapper.writeValueAsString(executeServiceCommand);
			// Built from the host name, the static port and a scheme chosen by isHttps, always
			// against the fixed command path.
			String serverUrl = (isHttps ? "https://":"http://") + adminServerName +":"+ jettyPort
					+ "/api/rx/application/command";
			try {
				LOGGER.info(ThreadLocalStorage.getLogContext(),"Redirecting the " + serviceClassName + "." + serviceMethodName
						+ " request to the admin server " + adminServerName + " with designCall=" + isDesignCall);
				Invocation.Builder createRequest = createRequest(serverUrl, MediaType.APPLICATION_JSON_TYPE);
				// A fresh token is minted for the cookie, while createRequest separately sends the
				// caller's existing token in the Authorization header.
				String jwtToken = accessControlService.createAuthToken(ContextUtils.getContext());
				Cookie cookie = new Cookie("AR-JWT", jwtToken);
				createRequest.cookie(cookie);
				Response response = createRequest.post(Entity.entity(jsonInString, MediaType.APPLICATION_JSON_TYPE),
						Response.class);
				 returnObj = parseResponse(serviceMethodName, mapper, response, returnType);
				 // Runs only after a successful parse; a malformed header still throws here and
				 // sends the call into the catch below.
				 setMetadataLastUpdateTimeResponse(response);
			} catch (Exception e) {
				LOGGER.error(ThreadLocalStorage.getLogContext(),serviceClassName + "." + serviceMethodName + " Operation failed "
						+ e.getMessage());
				// Only an unreachable or unresolvable admin host is translated into ARException
				// with type 2 and number 6716; every other failure, including ARExceptions from
				// parseResponse, is rethrown unchanged.
				if( e.getCause() instanceof ConnectException || e.getCause() instanceof UnknownHostException){
					throw new ARException(2, 6716);
					}
				   else{
					   throw e;
				   }
			}
		}
		return returnObj;
	}


	private void setMetadataLastUpdateTimeResponse(Response response) throws ParseException {
		// The value is stored in the thread-local context as epoch milliseconds; without the
		// header nothing is stored.
		String metadataLastUpdateTimeFromPrimaryServer = response.getHeaderString("Metadata-Last-Update-Time");
		if(metadataLastUpdateTimeFromPrimaryServer != null){
			// The trailing Z is matched as a literal character, so the text is read in the JVM's
			// default time zone.
			SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
			Date date = simpleDateFormat.parse(metadataLastUpdateTimeFromPrimaryServer);
			long lastUpdateTimeInMilliseconds = date.getTime();
			ThreadLocalContext.putValue("Metadata-Last-Update-Time", lastUpdateTimeInMilliseconds);
		}
	}

	private boolean isDefinitionChangeMethod(ProceedingJoinPoint pjp) {
		MethodSignature signature = (MethodSignature) pjp.getSignature();
		Method method = signature.getMethod();
		// Any method whose name does not begin with "get" counts as a change; for example,
		// saveRecord is a change and getRecord is not.
		return !method.getName().startsWith("get");
	}

	/**
	 * True for every non-get method, whatever the context. A get method qualifies only when the
	 * context is flagged design call or design time and its REST URL contains "definition".
	 */
	private boolean isDesignCall(ProceedingJoinPoint pjp) {
		boolean isDefinitionChange = isDefinitionChangeMethod(pjp);
		boolean isDesignTime = ContextUtils.getContext().isDesignCall() || ContextUtils.getContext().isDesignTime() ;
		boolean isDesignTimeDefinitionRestApi = false;
		if(ContextUtils.getContext().getRestUrl() != null) {
			isDesignTimeDefinitionRestApi =   isDesignTime && ContextUtils.getContext().getRestUrl().contains("definition");
		}
		if(!isDefinitionChange && !isDesignTimeDefinitionRestApi) return false;
		return true;
	}

	private boolean isDefinitionChangeDesignCall(ProceedingJoinPoint pjp) {
		// Since isDesignCall is already true for every non-get method, the result equals
		// isDefinitionChangeMethod. For example, a design-time get on a definition URL is
		// forwarded but sent with designCall=false.
		if (isDesignCall(pjp) && isDefinitionChangeMethod(pjp))
			return true;
		else
			return false;
	}

	private Object parseResponse(String serviceMethodName, ObjectMapper mapper, Response response)
			throws Exception {
		return parseResponse(serviceMethodName, mapper, response, Object.class);
	}

	@SuppressWarnings({ "rawtypes", "unchecked" })
	private Object parseResponse(String serviceMethodName, ObjectMapper mapper, Response response,
			Class<?> expectedType) throws Exception {
		Object obj = null;
		String[] respArr = null;
		Class<?> cls = null;
		try {
			String responseStr = response.readEntity(String.class);
			if (responseStr != null && responseStr.length() > 0) {
				if (isServerError(response)) {
					// Error bodies are an array of maps. Entries without messageNumber are
					// skipped, so an array made only of such entries still throws, with an empty
					// status set.
					Map[] arrayMap = mapper.readValue(responseStr, Map[].class);
					if (arrayMap != null && arrayMap.length > 0) {
						// The TreeSet uses the comparator to order entries, and it drops any entry
						// the comparator ranks equal to one already present.
						SortedSet<StatusInfo> statusList = new TreeSet<StatusInfo>(new StatusInfoComparator());
						for (Map<String, String> errorMap : arrayMap) {
							if (errorMap != null) {
								Object messageNumber = errorMap.get(MESSAGE_NUMBER);
								Object messageText = errorMap.get(MESSAGE_TEXT);
								Object appendedText = errorMap.get(APPEND_TEXT);
								Object messageType = errorMap.get(MESSAGE_TYPE);
								if (messageNumber != null) {
									// A non-numeric number such as "abc" becomes -1, so the
									// Integer.valueOf below cannot fail; a missing messageType
									// becomes 2.
									if (!StringUtils.isNumeric(messageNumber.toString())) {
										messageNumber = -1;
									}
									StatusInfo statusInfo = new StatusInfo(
											messageType != null ? getMessageType(messageType.toString())
													: 2,
											Integer.valueOf(messageNumber.toString()),
											messageText != null ? messageText.toString() : "",
											appendedText != null ? appendedText.toString() : "");
									statusList.add(statusInfo);
								}

							}
						}
						throw new ARException(statusList);
					} else {// error response without status entries
						throw new ARException(2, 8410,
								responseStr);
					}

				} else {
					respArr = mapper.readValue(responseStr, String[].class);
					// A void return type skips deserialization completely, so the method yields
					// null.
					if (respArr != null && respArr.length > 0 && expectedType != void.class) {
						String type = respArr[0];
						cls = Class.forName(type, false, RemoteServiceProxy.class.getClassLoader());
						if (!ClassUtils.isAssignable(cls, expectedType, true)) {
							throw new ARException(2, 8410, responseStr);
						}
						obj = mapper.readValue(respArr[1], cls);
					}
				}
			}
			// Reached only when no ARException was thrown, so header messages from error replies
			// are never copied into the context.
			parseAndSetMessagesFromResponse(response, ContextUtils.getContext());
		} catch (InvalidTypeIdException e) {
			// A type id the default class loader cannot resolve is retried once under the
			// bundle-scope class loader, using the class already looked up.
			return tryDeserializeWithBundleClassLoader(serviceMethodName, mapper, respArr[1], cls);
		}
		return obj;
	}

	private int getMessageType(String msgType) {
		// Maps the type name to its number: ERROR or blank gives 2, WARNING gives 1, and any other
		// name, such as INFO, gives 0.
		if (StringUtils.isBlank(msgType))
			return 2;
		if (RequestMessageType.ERROR.name().equals(msgType)) {
			return 2;
		} else if (RequestMessageType.WARNING.name().equals(msgType)) {
			return 1;
		} else
			return 0;

	}

	private void parseAndSetMessagesFromResponse(Response response, CallContext context) {
		// Optional header carrying a JSON list of RequestMessage objects; each entry is added to
		// the call context as a StatusInfo.
		String messages = response.getHeaderString("X-AR-Messages");
		if (StringUtils.isEmpty(messages)) {
			return;
		}
		try {
			List<RequestMessage> requestMessages = OBJECT_MAPPER.readValue(messages,
					new TypeReference<List<RequestMessage>>() {
			});
			for (RequestMessage message : requestMessages) {
				StatusInfo statusInfo = new StatusInfo(buildMessageType(message.getMessageType()),
						message.getMessageNumber(), message.getMessageText(), message.getAppendedText());
				context.addMessage(statusInfo);
			}
		} catch (JsonProcessingException e) {// messages that can't be parsed
												// are ignored

		}

	}

	/**
	 * Uses the same numbering as getMessageType, but works from the enum rather than its name.
	 */
	private int buildMessageType(RequestMessageType messageType)
	{
		switch(messageType)
		{
		case ERROR:
							return 2;
		case WARNING:
							return 1;
		default:
							return 0;

		}
	}
	private boolean isServerError(Response response) {
		// Only the listed 4xx and 500 codes are parsed as status arrays; any other code, such as
		// 409, goes down the success path.
		switch (javax.ws.rs.core.Response.Status.fromStatusCode(response.getStatus())) {
		case BAD_REQUEST:
		case UNAUTHORIZED:
		case FORBIDDEN:
		case NOT_FOUND:
		case METHOD_NOT_ALLOWED:
		case PRECONDITION_FAILED:
		case INTERNAL_SERVER_ERROR:
			return true;
		default:
			return false;
		}
	}

	private Object tryDeserializeWithBundleClassLoader(String serviceMethodName, ObjectMapper mapper,
			String jsonResponse, Class<?> cls) throws Exception {
		// The previous loader is restored in finally, so a failed retry cannot leave the thread on
		// the bundle loader; nothing is restored when null comes back.
		ClassLoader origClassLoader = RemotingCallUtil.setBundleScopeClassLoader();
		try {
			return mapper.readValue(jsonResponse, cls);
		} catch (Exception e) {
			LOGGER.error(ThreadLocalStorage.getLogContext(),serviceMethodName + " Operation failed in retry deserialize " + e.getMessage());
			throw e;
		} finally {
			if (origClassLoader != null) {
				RemotingCallUtil.setClassLoader(origClassLoader);
			}
		}
	}

	private Invocation.Builder createRequest(String path, MediaType mediaType) {
		// Carries the caller's auth token, overlay group, operation id and default bundle scope,
		// so the admin server can rebuild the caller's context.
		return createWebTarget(path).request(mediaType)
				.header(HEADER_AUTHORIZATION, "AR-JWT " + ContextUtils.getContext().getAuthToken())
				.header("X-Requested-By", "Header Req")
				.header("request-overlay-group", ContextUtils.getContext().getOverlayGroup())
				.header("Operation-Id", ThreadLocalContext.getOperationId())
				.header("default-bundle-scope",
						ThreadLocalContext.getValue("default-bundle-scope"));

	}

	/**
	 * Creates and returns a Client with a connection timeout set to 30
	 * seconds, used for calls against remote servers.
	 *
	 * @return A Client with connection timeout set to 30 seconds.
	 */
	@SuppressWarnings("rawtypes")
	private synchronized Client getClientWithTimeout() {
		// Because the method is synchronized, concurrent first calls still build only one client.
		if (remoteClient != null) {
			return remoteClient;
		}
		// Create a configuration which will define the connection timeout
		final ClientConfig configuration = new ClientConfig();
		// Connection timeout = 30 seconds
		int timeoutInMillis = 30 * 1000;
		configuration.property("jersey.config.client.connectTimeout", timeoutInMillis);
		// One Client is built on first use and shared by all forwarded requests, with a 30 second
		// connect timeout. No read timeout is set.
		Client client = ClientBuilder.newClient(configuration).register(MultiPartFeature.class);
		client = client.register(JacksonFeature.class);
		remoteClient = client;
		return client;
	}

	private WebTarget createWebTarget(String path) {
		Client client = getClientWithTimeout();
		WebTarget webTarget = client.target(path);
		return webTarget;
	}

	public static String getJettyServerPort() {
		// Falls back to "8008" when init() has not run, matching the default that getJettyPort
		// uses.
		return jettyPort != null ? jettyPort : "8008";
	}

	public static String getJettyServerProtocol() {
		return isHttps ? "https":"http";
	}

	private String getJettyPort() {
		// Any parse, XPath or I/O failure, including a missing configuration file, leaves this
		// default in place and logs it.
		String jettyPort = "8008";
		String jettyHome = System.getProperty("jetty.home");
		String osName 	 = System.getProperty("os.name");
		String arHome 	 = System.getProperty("com.zaldetra.arsys.homedir");
		try {
			Path jettyFilePath;
			// On Windows the file path is taken from the home and jetty.home properties; other
			// systems search for it under the home directory.
			if(osName.contains("Windows")){
				jettyFilePath = Paths.get(arHome, jettyHome, "etc", "jetty-http.xml");
			}else{
				jettyFilePath = findJettyConfig(arHome);
			}
			DocumentBuilderFactory documentBuilderFactory = DocumentBuilderFactory.newInstance();
			// keep external entities and DTDs out of the parse
			documentBuilderFactory.setFeature("http://xml.org/sax/features/external-general-entities", false);
			documentBuilderFactory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			documentBuilderFactory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
			documentBuilderFactory.setExpandEntityReferences(false);
			DocumentBuilder docBuilder = documentBuilderFactory.newDocumentBuilder();
			Document doc = docBuilder.parse(jettyFilePath.toString());
			XPathExpression sslExpr = XPathFactory.newInstance().newXPath()
					.compile("/Configure/New[@id='sslConnector']/Set[@name='port']");
			NodeList nodeSet = (NodeList) sslExpr.evaluate(doc, XPathConstants.NODESET);
			// An sslConnector port takes precedence and switches the scheme to https. Otherwise
			// the default of the jetty.http.port property is used, falling back to "8008" when
			// that is absent.
			if(nodeSet.item(0) != null){
				jettyPort = nodeSet.item(0).getTextContent();
				isHttps = true;
			} else {
				XPathExpression expr = XPathFactory.newInstance().newXPath()
						.compile("/Configure/Call/Arg/New/Set/Property[@name='jetty.http.port']/@default");
				nodeSet = (NodeList) expr.evaluate(doc, XPathConstants.NODESET);
				jettyPort = nodeSet.item(0) != null ? nodeSet.item(0).getTextContent() :"8008";
			}
		} catch (ParserConfigurationException | SAXException | IOException | XPathExpressionException e) {
			LOGGER.error(ThreadLocalStorage.getLogContext(),"Using default jetty port 8008 as failed to fecth the jetty port. " + e.getMessage());
		}
		return jettyPort;
	}

	private Path findJettyConfig(String arHome) throws IOException {
		// Built by string concatenation, so the home directory must not end with a separator. The
		// fixed location is tried before any directory walk.
		Path DEFAULT_JETTY_FILE_PATH = Paths.get(arHome + DEFAULT_JETTY_PATH);
		if(Files.exists(DEFAULT_JETTY_FILE_PATH))
			return DEFAULT_JETTY_FILE_PATH;
		final List<Path> jettyPath = new ArrayList<Path>();
		Files.walkFileTree(Paths.get(arHome), new SimpleFileVisitor<Path>() {

			@Override
			public FileVisitResult visitFile(Path file, BasicFileAttributes attrs) {
				// The first jetty-http.xml in walk order wins, and TERMINATE stops the walk at
				// that point.
				if (file.getFileName().toString().equals("jetty-http.xml")) {
					jettyPath.add(file);
					return FileVisitResult.TERMINATE;
				} else {
					return FileVisitResult.CONTINUE;
				}
			}
		});
		if (jettyPath.isEmpty()) {
			// Thrown when the walk finds no match; getJettyPort catches it and keeps port 8008.
			throw new IOException("jetty-http.xml not found under " + arHome);
		}
		return jettyPath.get(0);
	}

	/**
	 * Returns false only for a server-group member that does not control administration and is
	 * handling a design call. Without an injected ServerGroupService, every call runs locally.
	 */
	private boolean proceedOnSameServer(ProceedingJoinPoint pjp) {
		if (serverGroupService != null) {
			if (!serverGroupService.isServerGroupMember()) {
				return true;
			}
			if (serverGroupService.isOperationControlled(OperationType.ADMINISTRATION))
				return true;
			if (!isDesignCall(pjp))
				return true;
		} else {
			return true;
		}
		return false;
	}
	/**
	 * Matches execution of any public method, in any class, that is annotated with
	 * DelegateWhenPassiveTwo.
	 */
	@Pointcut("execution(@com.zaldetra.arsys.server.internal.annotation.servergroup.DelegateWhenPassiveTwo public * *(..))")
	public void anyDefinitionServiceMethod() {
	}
	
	/**
	 * Returns the single shared instance, or throws with the stored cause if the static
	 * initializer failed to create it.
	 */
	public static RemoteServiceProxy aspectOf() {
			if (RemoteServiceProxy.perSingletonInstance == null) {
				throw new NoAspectBoundException("com.zaldetra.arsys.server.internal.aspects.RemoteServiceProxy", initFailureCause);
			}
			return perSingletonInstance;
		}
		        
		public static boolean hasAspect() {
			if (RemoteServiceProxy.perSingletonInstance != null) {
				return true;
			}
			return false;
		}
	/**
	 * Holds the exception from the static initializer, so aspectOf can report why no instance
	 * exists.
	 */
	private static Throwable initFailureCause;
	public static RemoteServiceProxy perSingletonInstance;
		
	static {
			// Creation failures are kept rather than propagated, so loading the class itself
			// cannot fail.
			try{
					postClinit();
				            } catch (Throwable TT){ 
				        		initFailureCause = TT;
				        	} 
				        }
		        
				        private static void postClinit() {
				        	perSingletonInstance = new RemoteServiceProxy();
				        }
		
	  
	}
