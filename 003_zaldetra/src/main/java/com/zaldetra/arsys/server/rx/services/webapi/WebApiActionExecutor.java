/*
 * Runs a process service task that calls a configured web API and writes the outcome back into the
 * process context. Task inputs are evaluated into a flat map keyed by dotted names such as
 * "qp.limit", and a request is built from the stored request definition. The connection is
 * resolved through an alias mapping, and both go to the WebApiExecutor. The response is then
 * turned into an ActionResult plus a JSON summary of status and headers, stored as activity
 * results, and the task's output assignments are evaluated into process variables. extractValue
 * removes keys as it reads them, so the input map shrinks while the request is built.
 */
package com.zaldetra.arsys.server.rx.services.webapi;

import com.zaldetra.arsys.domain.assignment.Expression;
import com.zaldetra.arsys.domain.assignment.JavaBeanExpression;
import com.zaldetra.arsys.domain.assignment.JavaBeanIntegerProperty;
import com.zaldetra.arsys.domain.assignment.JavaBeanProperty;
import com.zaldetra.arsys.domain.assignment.JavaBeanStringProperty;
import com.zaldetra.arsys.domain.context.CallContext;
import com.zaldetra.arsys.domain.context.LogContext;
import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.domain.value.AttachmentValue;
import com.zaldetra.arsys.domain.value.Value;
import com.zaldetra.arsys.domain.value.impl.AttachmentValueImpl;
import com.zaldetra.arsys.domain.value.impl.ValueImpl;
import com.zaldetra.arsys.domain.webapi.WebApiConnection;
import com.zaldetra.arsys.rx.services.RxException;
import com.zaldetra.arsys.rx.services.action.ActionResult;
import com.zaldetra.arsys.rx.services.action.CustomActionExecutor;
import com.zaldetra.arsys.rx.services.action.CustomActionManager;
import com.zaldetra.arsys.rx.services.action.domain.ActionType;
import com.zaldetra.arsys.rx.services.common.domain.AssignmentExpression;
import com.zaldetra.arsys.rx.services.common.domain.Definition;
import com.zaldetra.arsys.rx.services.common.domain.DefinitionDescriptor;
import com.zaldetra.arsys.rx.services.common.domain.ExecutionContext;
import com.zaldetra.arsys.rx.services.expression.ExpressionService;
import com.zaldetra.arsys.rx.services.expression.domain.ExpressionContext;
import com.zaldetra.arsys.rx.services.process.domain.ProcessDefinitionDescriptor;
import com.zaldetra.arsys.rx.services.process.domain.ProcessExecutionContext;
import com.zaldetra.arsys.rx.services.process.domain.ServiceTaskDefinition;
import com.zaldetra.arsys.rx.services.record.domain.RecordDefinition;
import com.zaldetra.arsys.rx.services.rule.domain.RuleDefinitionDescriptor;
import com.zaldetra.arsys.rx.services.rule.domain.RuleExecutionContext;
import com.zaldetra.arsys.rx.services.webapi.RequestInstance;
import com.zaldetra.arsys.rx.services.webapi.ResponseInstance;
import com.zaldetra.arsys.rx.services.webapi.WebApiConnectionService;
import com.zaldetra.arsys.rx.services.webapi.domain.WebApiDefinition;
import com.zaldetra.arsys.rx.services.webapi.domain.WebApiRequestDefinition;
import com.zaldetra.arsys.rx.services.webapi.repository.WebApiDefinitionRepository;
import com.zaldetra.arsys.server.domain.ebo.aliasmapping.AliasMapping;
import com.zaldetra.arsys.server.domain.ebo.aliasmapping.AliasMappingService;
import com.zaldetra.arsys.server.domain.util.DatatypeConversionUtil;
import com.zaldetra.arsys.server.logger.ProcessLogger;
import com.zaldetra.arsys.server.rx.services.RxFrameworkException;
import com.zaldetra.arsys.server.rx.services.common.ContextUtils;
import com.zaldetra.arsys.server.rx.services.common.ObjectUtils;
import com.zaldetra.arsys.server.rx.services.process.runtime.ExpressionContextBuilder;
import com.zaldetra.arsys.server.rx.services.process.runtime.domain.RuntimeAssignmentExpression;
import com.zaldetra.arsys.services.v1.platform.ProcessContextManager;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.JsonNodeFactory;
import com.fasterxml.jackson.databind.node.ObjectNode;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.stream.Collectors;

import javax.ws.rs.core.MediaType;

import org.glassfish.jersey.media.multipart.BodyPart;
import org.glassfish.jersey.media.multipart.FormDataBodyPart;
import org.glassfish.jersey.media.multipart.file.StreamDataBodyPart;

/**
 * Executor for WebApi task
 */
public class WebApiActionExecutor extends CustomActionExecutor {
	/**
	 * Key names used in the JSON summary of a response; HEADERS shares its text with the
	 * request-side prefix HTTP_HEADERS but the two are used on different maps.
	 */
	protected static final String STATUS_FAMILY = "statusFamily";
	protected static final String REASON_PHRASE = "reasonPhrase";	
	protected static final String STATUS_CODE = "statusCode";	
	protected static final String HEADERS = "headers";	
	protected static final String STATUS_INFO = "statusInfo";
	/**
	 * Indent level passed to the process logger; output logging uses nine times this value.
	 */
	private static final int DEFAULT_INDENT = 1;	
	public static final String CONNECTION_TARGET = "connectionTarget";
	/**
	 * Input-key prefixes; an input such as "pathParams.id" is split after the prefix plus one
	 * separator character, giving the parameter name "id".
	 */
	protected static final String PATH_PARAMS = "pathParams";
	protected static final String HTTP_HEADERS = "headers";
	protected static final String QUERY_PARAMS = "qp";
	protected static final String WEB_API_BODY = "body";
	protected static final String PART_NAMES = "partNames";
	public static final String REQUEST_TARGET = "requestTarget";
	public static final String WEB_API_TARGET = "webApiTarget";
	private static final ProcessLogger PROCESS_LOGGER = new ProcessLogger(
			WebApiActionExecutor.class);
	/**
	 * Parses the request body text into a tree and tries to parse response bodies as JSON.
	 */
	private ObjectMapper mapper = new ObjectMapper();
	private WebApiConnectionService webApiConnectionService;
	private ProcessContextManager processContextManager;
	private ExpressionService expressionService;
	private AliasMappingService aliasMappingService;
	private WebApiDefinitionRepository webApiDefinitionRepository;
	private WebApiExecutor webApiExecutor;

	@Override
	public Map<String, Object> execute(ExecutionContext executionContext, ActionType actionType) {
		// Only the process-task overload below is supported; this overload always throws.
		throw new UnsupportedOperationException();
	}

	@Override
	public Map<String, Object> execute(RuleExecutionContext ruleExecutionContext,
			RuleDefinitionDescriptor ruleDefinitionDescriptor, ActionType actionType,
			List<AssignmentExpression> inputAssignment, CustomActionManager customActionManager) {
		// Rule execution is not supported by this executor; this overload always throws.
		throw new UnsupportedOperationException();
	}

	@Override
	public ActionResult execute(ProcessExecutionContext processExecutionContext,
			ProcessDefinitionDescriptor processDefinitionDescriptor,
			ServiceTaskDefinition serviceTaskDefinition, ActionType actionType,
			CustomActionManager customActionManager) {

		ActionResult actionResult = null;
		try {
			// Inputs must be evaluated first: the request, the connection name and the definitions
			// are all read from this map.
			Map<String, Object> actionInputs = buildActionInputs(processExecutionContext,
					serviceTaskDefinition);
			// Building the request removes the web API, request and body keys from actionInputs,
			// so only parameter, part and connection keys are left afterwards.
			RequestInstance requestInstance = buildRequestInstance(actionInputs);
			doLogDebug(requestInstance.toString(), DEFAULT_INDENT);

			String connectionTargetName = extractValue(CONNECTION_TARGET, actionInputs);
			WebApiConnection connection = getConnectionForAlias(connectionTargetName,
					processDefinitionDescriptor);

			// The executor receives the request and the resolved connection.
			ResponseInstance responseInstance = webApiExecutor.execute(requestInstance, connection);
			doLogDebug(responseInstance.toString(), DEFAULT_INDENT);
			// The result holds the response payload, either an attachment or the parsed or raw
			// body, while the JSON built next holds only status and headers.
			actionResult = getActionResult(responseInstance);
			JsonNode webApiResponseJson = buildWebApiResponseJson(responseInstance);

			processActionOutput(serviceTaskDefinition.getGuid(), actionResult, webApiResponseJson,
					serviceTaskDefinition.getOutputMap(), processExecutionContext,
					processDefinitionDescriptor.getName());
			return actionResult;
		} catch (ARException e) {
			throw new RxFrameworkException(e);
		}
	}

	/**
	 * Builds a node shaped like
	 * {"statusInfo":{"statusCode":404,"reasonPhrase":…,"statusFamily":…},"headers":{"Content-Type":[…]}},
	 * where statusFamily is the family enum's name.
	 */
	JsonNode buildWebApiResponseJson(ResponseInstance responseInstance) {
		ObjectNode responseNode = JsonNodeFactory.instance.objectNode();
		final ObjectNode statusInfoNode = JsonNodeFactory.instance.objectNode();
		final ObjectNode headersNode = JsonNodeFactory.instance.objectNode();
		responseNode.set(STATUS_INFO, statusInfoNode);
		responseNode.set(HEADERS, headersNode);
		statusInfoNode.put(STATUS_CODE, responseInstance.getStatusCode());
		statusInfoNode.put(REASON_PHRASE, responseInstance.getStatusInfo().getReasonPhrase());
		statusInfoNode.put(STATUS_FAMILY, responseInstance.getStatusInfo().getFamily().name());
		// Each header becomes an array, so a header with two values yields a two-element array;
		// every value is cast to String.
		responseInstance.getHeaders().entrySet().stream().forEach(headerEntry -> {
			ArrayNode arrayNode = JsonNodeFactory.instance.arrayNode();
			headersNode.set(headerEntry.getKey(), arrayNode);
			headerEntry.getValue().forEach(value -> arrayNode.add((String) value));
		});

		return responseNode;
	}

	ActionResult getActionResult(ResponseInstance responseInstance) {
		// Attachment responses become an attachment value; any other response is treated as a
		// possibly-JSON body.
		if (responseInstance.isResponseAttachment()) {
			return prepareResultForAttachmentResponse(responseInstance);
		} else {
			return prepareResultForJsonResponse(responseInstance);
		}
	}

	private ActionResult prepareResultForAttachmentResponse(ResponseInstance responseInstance) {
		byte[] binaryContent = responseInstance.getBinaryContent();
		// A null or zero-length payload gives an empty ActionResult with no attachment, and no
		// output entry is later stored for it.
		if (binaryContent != null && binaryContent.length > 0) {
			AttachmentValue attachment = new AttachmentValueImpl(binaryContent);
			attachment.setName(responseInstance.getFileName());
			// The original size is the byte count of the received content, for example 2048 for a
			// 2048-byte file.
			attachment.setOriginalSize(binaryContent.length);
			return new ActionResult(new ValueImpl(attachment));
		} else {
			return new ActionResult();
		}
	}

	private ActionResult prepareResultForJsonResponse(ResponseInstance responseInstance) {
		String json = responseInstance.getBody();
		// A null body is replaced by an empty string for parsing only; the fallback result below
		// is still the raw, possibly null, body.
		if (json == null) {
			json = "";
		}
		Object result = responseInstance.getBody();
		try {
			// On success the result is a JsonNode; if Jackson throws an IOException the raw body
			// string is kept instead.
			result = mapper.readValue(json, JsonNode.class);
		} catch (IOException e) {
			// the body is not JSON; the raw body is kept as the result
		}

		return new ActionResult(result);
	}

	RequestInstance buildRequestInstance(Map<String, Object> actionInputs) {
		RequestInstance requestInstance = null;
		try {
			// Both GUIDs are taken out of the input map here, so later prefix scans never see
			// them.
			String webApiDefGuid = extractValue(WEB_API_TARGET, actionInputs);
			String webRequestGuid = extractValue(REQUEST_TARGET, actionInputs);

			WebApiDefinition webApiDef = webApiDefinitionRepository.getByGuid(webApiDefGuid);
			// The request is chosen by GUID among the definition's requests; the first match wins.
			Optional<WebApiRequestDefinition> requestDefOptional = webApiDef
					.getRequestDefinitions().stream()
					.filter(def -> def.getGuid().equals(webRequestGuid)).findFirst();

			if (!requestDefOptional.isPresent()) {
				StringBuilder builder = new StringBuilder("Invalid WebAPI Request")
						.append(" : WebApi guid : ").append(webApiDefGuid)
						.append(" : request guid : ").append(webRequestGuid);
				// An unknown request GUID fails with error 5004, naming both GUIDs in the message.
				throw new RxFrameworkException(5004,
						builder.toString());
			}

			WebApiRequestDefinition requestDefinition = requestDefOptional.get();
			String method = requestDefinition.getMethod();
			JsonNode jsonBody = null;
			Map<String, Object> multiParts = Collections.emptyMap();

			// Only POST and PUT carry a body or parts; for any other method the body and part
			// inputs are ignored.
			if (method.equals("POST")
					|| method.equals("PUT")) {
				if (requestDefinition.isMultiPartRequest()) {
					// Multipart requests take their parts from "partNames."-prefixed inputs,
					// limited to the part names the definition declares.
					multiParts = extractMap(actionInputs, PART_NAMES,
							requestDefinition.getPartNames());
				} else {
					String body = extractValue(WEB_API_BODY, actionInputs);
					if (body != null) {
						// The body text is passed through the overridable sanitizer before being
						// parsed into a tree; a null body leaves jsonBody null.
						String cleanBody = sanitizeResponseBody(body);
						jsonBody = mapper.readTree(cleanBody);
					}
				}
			}

			// Each map keeps only names the definition declares; undeclared inputs with the same
			// prefix are dropped.
			Map<String, Object> qpMap = extractMap(actionInputs, QUERY_PARAMS,
					requestDefinition.getQueryParams());
			Map<String, Object> headersMap = extractMap(actionInputs, HTTP_HEADERS,
					requestDefinition.getHeaders());
			Map<String, Object> pathParamsMap = extractMap(actionInputs, PATH_PARAMS,
					requestDefinition.getPathParams());

			// For non-multipart requests multiParts is the empty map, giving an empty part list.
			List<BodyPart> convertedMultiPart = convertAttachmentToBodyParts(multiParts);

			requestInstance = createRequestInstance(method, jsonBody, qpMap, headersMap,
					pathParamsMap, convertedMultiPart, requestDefinition);

		} catch (IOException e) {
			// A body that cannot be parsed as JSON ends up here and is reported as error 5004.
			throw new RxFrameworkException(5004, e, new Object[0]);
		}
		return requestInstance;
	}

	/**
	 * This method convert attachment to compatible formats.
	 * 
	 * The input holds the parts under the key {@link #PART_NAMES}.
	 * These values could be primitives, attachments, or list of attachments.
	 * 
	 * Jersey handles all in different ways 1. Primitives - as {@link FormDataBodyPart}
	 * 2. Attachment as {@link StreamDataBodyPart} 3. List of attachments = as
	 * {@link StreamDataBodyPart} multiple times.
	 * 
	 * 
	 * @param multiParts part-names value
	 * @return Jersey compatible parts
	 */
	private List<BodyPart> convertAttachmentToBodyParts(Map<String, Object> multiParts) {
		// Each entry becomes one or more Jersey parts, in the entry order of the given map.
		List<BodyPart> newMultiParts = new ArrayList<>();
		for (Map.Entry<String, Object> part : multiParts.entrySet()) {
			String partName = part.getKey();
			Object value = part.getValue();
			// A single attachment is sent as a stream part carrying its content and file name.
			if (value instanceof AttachmentValue) {
				newMultiParts.add(new StreamDataBodyPart(partName,
						new ByteArrayInputStream(((AttachmentValue) value).getContent()),
						((AttachmentValue) value).getValueFileName()));
			} else if (processContextManager.isListOfAttachment(value)) {
				@SuppressWarnings("unchecked")
				List<Object> attachments = (List<Object>) value;
				List<BodyPart> bodyParts = new ArrayList<>();
				for (Object attachmentVal : attachments) {
					// Each list element must be a Value; its attachment supplies content and file
					// name.
					AttachmentValue attachment = ((Value) attachmentVal).getAttachmentValue();
					bodyParts.add(new StreamDataBodyPart(partName,
							new ByteArrayInputStream(attachment.getContent()),
							attachment.getValueFileName()));
				}
				newMultiParts.addAll(bodyParts);
			} else {
				// Any other value is sent as a text/plain form field under the part name.
				BodyPart bodyPart = new FormDataBodyPart(partName, value, MediaType.TEXT_PLAIN_TYPE);
				newMultiParts.add(bodyPart);
			}
		}
		return newMultiParts;
	}

	Map<String, Object> buildActionInputs(ProcessExecutionContext processExecutionContext,
			ServiceTaskDefinition serviceTaskDefinition) {
		// Input assignments are first grouped by the first string property of their target.
		Map<String, List<RuntimeAssignmentExpression>> actionDefAsgExpInputMap =
				convertActionDefinitionInputListToMap(serviceTaskDefinition.getInputMap());
		ExpressionContextBuilder expressionCtxBuilder = new ExpressionContextBuilder();
		ExpressionContext expressionContext =
				expressionCtxBuilder.buildExpressionContextForEvaluation(processContextManager,
						processExecutionContext, null);
		Map<String, Object> actionInputs =
				prepareActionInputs(expressionContext, actionDefAsgExpInputMap);
		return actionInputs;
	}

	private RequestInstance createRequestInstance(String method, JsonNode jsonBody,
			Map<String, Object> qpMap, Map<String, Object> headersMap,
			Map<String, Object> pathParamsMap, List<BodyPart> convertedMultiPart,
			WebApiRequestDefinition requestDefinition) throws IOException, JsonProcessingException {
		// Path and multipart flag come from the definition, not from the inputs.
		RequestInstance requestInstance =
				new RequestInstance(method, requestDefinition.getPath(), requestDefinition.isMultiPartRequest());
		requestInstance.setBody(jsonBody);
		// The definition's settings for failing on unsuccessful responses and for encoding
		// parameters are copied onto the request.
		requestInstance.setFailOnUnsuccessfulResponse(requestDefinition.isFailOnUnsuccessfulResponse());
		requestInstance.setEncodeParams(requestDefinition.isEncodeParams());

		// now add components to requestInstance
		qpMap.entrySet().stream()
				.forEach(e -> requestInstance.addQueryParam(e.getKey(), String.valueOf(e.getValue())));
		headersMap.entrySet().stream()
				.forEach(e -> requestInstance.addHeader(e.getKey(), String.valueOf(e.getValue())));
		pathParamsMap.entrySet().stream()
				.forEach(e -> requestInstance.addPathParam(e.getKey(), String.valueOf(e.getValue())));

		convertedMultiPart.forEach(e -> requestInstance.addPart(e));
		return requestInstance;
	}

	private Map<String, Object> extractMap(Map<String, Object> actionInputs, String prefix,
			List<String> params) {
		// Example: with prefix "qp" the key "qp.limit" is kept only if "limit" is declared, and
		// becomes key "limit" in the result.
		Map<String, Object> map =
				actionInputs.entrySet().stream()
						.filter(e -> e.getKey().startsWith(prefix)
								&& params.contains(e.getKey().substring(prefix.length() + 1)))
						.collect(Collectors.toMap(e -> {
							String key = e.getKey();
							return key.substring((prefix.length() + 1), key.length());
						}, e -> e.getValue()));
		return map;
	}

	/**
	 * This can be overridden by classes which extends this class to manipulate the body
	 */
	String sanitizeResponseBody(String resBody) {
		// Despite its name this is applied to the outgoing request body before it is parsed.
		return Utils.sanitizeJSON(resBody);
	}

	@Override
	public boolean isExecutionAuthority(ActionType actionType) {
		boolean isExecutionAuthority = false;
		// A null action type, or any name other than "WebRequest", means this executor does not
		// handle the action.
		if (actionType != null) {
			isExecutionAuthority = "WebRequest".equals(actionType.getActionTypeName());
		}
		return isExecutionAuthority;
	}

	/**
	 * Collaborators are injected through these setters and must all be set before execute runs;
	 * none is checked for null.
	 */
	public void setWebApiConnectionService(WebApiConnectionService webApiConnectionService) {
		this.webApiConnectionService = webApiConnectionService;
	}

	public void setProcessContextManager(ProcessContextManager processContextManager) {
		this.processContextManager = processContextManager;
	}

	public void setExpressionService(ExpressionService expressionService) {
		this.expressionService = expressionService;
	}

	public void setAliasMappingService(AliasMappingService aliasMappingService) {
		this.aliasMappingService = aliasMappingService;
	}

	public void setWebApiDefinitionRepository(WebApiDefinitionRepository webApiDefinitionRepository) {
		this.webApiDefinitionRepository = webApiDefinitionRepository;
	}

	public void setWebApiExecutor(WebApiExecutor webApiExecutor) {
		this.webApiExecutor = webApiExecutor;
	}

	private Map<String, Object> prepareActionInputs(ExpressionContext expressionContext,
			Map<String, List<RuntimeAssignmentExpression>> actionDefAsgExpInputMap) {
		// Insertion order is kept within the result, but groups come from a HashMap, so the order
		// across groups is not fixed.
		Map<String, Object> actionInputs = new LinkedHashMap<>();
		for (Map.Entry<String, List<RuntimeAssignmentExpression>> runtimeAssignmentExpressionsByTargetKey : actionDefAsgExpInputMap
				.entrySet()) {
			List<RuntimeAssignmentExpression> runtimeAssignmentExpressions =
					runtimeAssignmentExpressionsByTargetKey.getValue();
			for (RuntimeAssignmentExpression runtimeAssignmentExpression : runtimeAssignmentExpressions) {
				// Each assignment is evaluated and must return a Value; its plain Java value is
				// stored below.
				Value value = (Value) expressionService.evaluateAssignment(expressionContext,
						runtimeAssignmentExpression);
				StringBuffer key = new StringBuffer();
				// The key joins the target's string property names with dots, for example
				// properties "headers" and "Accept" give "headers.Accept"; integer properties are
				// skipped.
				if (runtimeAssignmentExpression.getAssignTargetExpression() != null) {
					Expression targetExpression = runtimeAssignmentExpression.getAssignTargetExpression();
					if (targetExpression instanceof JavaBeanExpression) {
						List<JavaBeanProperty> beanProperties =
								((JavaBeanExpression) targetExpression).getBeanProperties();
						for (JavaBeanProperty javaBeanProperty : beanProperties) {
							if (javaBeanProperty instanceof JavaBeanStringProperty) {
								String name = ((JavaBeanStringProperty) javaBeanProperty).getName();
								if (key.length() == 0) {
									key.append(name);
								} else {
									key.append(".").append(name);
								}
							}
						}
					}
				}
				// A target that is not a bean expression yields the empty key, and a later
				// assignment with the same key overwrites the earlier value.
				actionInputs.put(key.toString(), value.getValue());
			}
		}
		return actionInputs;
	}

	private Map<String, List<RuntimeAssignmentExpression>> convertActionDefinitionInputListToMap(
			List<AssignmentExpression> actionDefInputList) {
		// Groups assignments by the first string property of their target, for example "qp.limit"
		// and "qp.offset" both under "qp".
		Map<String, List<RuntimeAssignmentExpression>> actionDefInputMap = new HashMap<>();
		// A null input list gives an empty map, so no inputs are evaluated.
		if (actionDefInputList != null) {
			for (AssignmentExpression assignmentExpression : actionDefInputList) {
				Expression expression =
						((RuntimeAssignmentExpression) assignmentExpression).getAssignTargetExpression();
				// Assignments whose target is not a bean expression, or has no string property,
				// are left out of the map and never evaluated.
				if (expression instanceof JavaBeanExpression) {
					List<JavaBeanProperty> beanProperties =
							((JavaBeanExpression) expression).getBeanProperties();
					for (JavaBeanProperty javaBeanProperty : beanProperties) {
						if (javaBeanProperty instanceof JavaBeanStringProperty) {
							String propName = ((JavaBeanStringProperty) javaBeanProperty).getName();
							List<RuntimeAssignmentExpression> assignmentExpressionList = null;
							if (actionDefInputMap.containsKey(propName)) {
								assignmentExpressionList = actionDefInputMap.get(propName);
							} else {
								assignmentExpressionList = new ArrayList<>();
							}
							assignmentExpressionList.add((RuntimeAssignmentExpression) assignmentExpression);
							actionDefInputMap.put(propName, assignmentExpressionList);
							// Only the first string property decides the group, so each assignment
							// is added once.
							break;
						}
					}
				}
			}
		} else {
			return actionDefInputMap;
		}
		return actionDefInputMap;
	}

	private String extractValue(String key, Map<String, Object> actionInputs) {
		// The stored value must be a String or the cast fails; a missing key gives null.
		String value = (String) actionInputs.get(key);
		// Removing the key stops it from being matched again by later prefix scans.
		actionInputs.remove(key);
		return value;
	}

	/**
	 * evaluate webapi task outputs
	 *
	 * @param actionDefOuputList - mapping of webapi task outputs
	 * @param context process execution context
	 * @param processName Name of top level process
	 * @throws RxException in case of error
	 */
	void evaluateActivityOutputs(List<AssignmentExpression> actionDefOuputList,
			ProcessExecutionContext context, String processName) throws RxException {
		// No output mappings means the process context is not updated at all.
		if (actionDefOuputList == null || actionDefOuputList.size() == 0) {
			return;
		}

		// Evaluate activity output list and update context for ServiceTask
		Map<Integer, Object> processVariables = new HashMap<>();
		for (AssignmentExpression actionDefOutputEntry : actionDefOuputList) {
			if (actionDefOutputEntry == null) {
				continue;
			}

			Expression targetExpression =
					((RuntimeAssignmentExpression) actionDefOutputEntry).getAssignTargetExpression();
			// The evaluation context is rebuilt for each entry using the absolute name of the
			// process context definition.
			String processContextQualifiedDefName = RecordDefinition
					.buildAbsoluteName(context.getProcessContextDefinitionName());
			ExpressionContextBuilder expressionCtxBuilder = getExpressionContextBuilder();
			ExpressionContext evaluationContext =
					expressionCtxBuilder.buildExpressionContextForEvaluation(processContextManager,
							context, processContextQualifiedDefName);

			// The target's first integer property is the field id; a bean target without one keeps
			// 0.
			Integer fieldId = 0;
			if (targetExpression instanceof JavaBeanExpression) {
				List<JavaBeanProperty> javaBeanProperties =
						((JavaBeanExpression) targetExpression).getBeanProperties();
				for (JavaBeanProperty javaBeanProperty : javaBeanProperties) {
					if (javaBeanProperty instanceof JavaBeanIntegerProperty) {
						fieldId = ((JavaBeanIntegerProperty) javaBeanProperty).getId();
						break;
					}
				}
			} else {
				// Output targets must be bean expressions; anything else fails with error 8790.
				throw new RxFrameworkException(8790,
						"Wrong context in Assign Target");
			}

			Object value =
					expressionService.evaluateAssignment(evaluationContext, actionDefOutputEntry);
			Object fieldValue;
			// Attachments are stored as evaluated, list assignments are converted to Java values
			// and serialized to a JSON string, and everything else is stored via toString.
			if (processContextManager.isAttachmentType(value)) {
				fieldValue = value;
			} else if (processContextManager.isListAssignment(processName, value, fieldId)) {
				Value val = (Value) value;
				Object javaValue = DatatypeConversionUtil.convertValueToJavaType(val, val.getDataType());
				fieldValue = ObjectUtils.serializeJsonString(javaValue);
			} else {
				fieldValue = value.toString();
			}

			// An output whose field id stayed 0 is evaluated but never written.
			if (fieldId != 0) {
				processVariables.put(fieldId, fieldValue);
			}
		}

		doLogDebug(new StringBuilder("--> Outputs: ").append(processVariables).toString(),
				DEFAULT_INDENT + DEFAULT_INDENT * 8);
		// All collected variables go to the process context in one call.
		processContextManager.updateProcessContext(context.getProcessContextId(), processVariables);
	}

	/**
	 * @return ExpressionContextBuilder instance.
	 */
	ExpressionContextBuilder getExpressionContextBuilder() {
		// A new builder is returned on each call; evaluateActivityOutputs obtains its builder
		// through this method.
		ExpressionContextBuilder expressionCtxBuilder = new ExpressionContextBuilder();
		return expressionCtxBuilder;
	}

	/**
	 * @param actionDefinitionId service task definition guid
	 * @param actionResult result of the action
	 * @param webApiResponse webapi response that is jsonized
	 * @param actionDefOuputList task output definition
	 * @param processContext context
	 * @param processName top level process name
	 */
	void processActionOutput(String actionDefinitionId, ActionResult actionResult,
			JsonNode webApiResponse, List<AssignmentExpression> actionDefOuputList,
			ProcessExecutionContext processContext, String processName) {
		try {
			// The result is appended before outputs are evaluated, so the context already holds it
			// when the output expressions run.
			appendToActivityResultMapInContext(processContext, actionDefinitionId, actionResult,
					webApiResponse);
			evaluateActivityOutputs(actionDefOuputList, processContext, processName);
		} catch (IllegalAccessException | InvocationTargetException | NoSuchMethodException e) {
			// Reflection failures from appending results are wrapped as error 38.
			throw new RxFrameworkException(38, e, new Object[0]);
		}
	}

	WebApiConnection getConnectionForAlias(String connectionTargetName,
			DefinitionDescriptor definitionDescriptor) throws ARException {
		AliasMapping aliasMapping = null;
		try {
			// The mapping is looked up for type "WebRequest" in the bundle derived from the
			// definition name, keyed by the connection target name.
			aliasMapping = aliasMappingService.getAliasMapping(ContextUtils.getContext(),
					"WebRequest", Definition.getBundleIdFromDefinitionName(definitionDescriptor.getName()),
					connectionTargetName);
		} catch (ARException e) {
			// A lookup failure is reported as error 6800 with a message such as "<definition name>
			// : <target>".
			throw new RxFrameworkException(6800,
					new StringBuilder(String.valueOf(definitionDescriptor.getName())).append(" : ")
							.append(connectionTargetName).toString());
		}

		// A missing mapping or an empty alias value fails with the same 6800 error.
		if (aliasMapping == null || aliasMapping.getAliasValue() == null
				|| aliasMapping.getAliasValue().isEmpty()) {
			throw new RxFrameworkException(6800,
					new StringBuilder(String.valueOf(definitionDescriptor.getName())).append(" : ")
							.append(connectionTargetName).toString());
		}
		// The alias value is used as the connection GUID; the injected service must be a
		// WebApiConnectionServiceImpl for this cast to succeed.
		return ((WebApiConnectionServiceImpl) webApiConnectionService)
				.getByGUID(aliasMapping.getAliasValue());
	}

	/**
	 * Appends the action result and the WebApi response to the activity results in the process
	 * context.
	 */
	private void appendToActivityResultMapInContext(ProcessExecutionContext context,
			String activityDefinitionId, ActionResult actionResult, JsonNode webApiResponse)
			throws IllegalAccessException, InvocationTargetException, NoSuchMethodException {


		// "webApiResponse" is always stored; "output" is stored only when the result is non-null,
		// so an empty attachment response leaves it out.
		Map<String, Object> resultMap = new HashMap<>();
		Object resultObj = actionResult.getResult();
		resultMap.put("webApiResponse", webApiResponse);
		if (resultObj != null) {
			resultMap.put("output", resultObj);
		}

		processContextManager.appendToActivityResultsInContext(context.getProcessContextId(),
				context.getCurrentScopeId(), context.getInputVariables(), activityDefinitionId,
				resultMap);

	}

	private void doLogDebug(String logMessage, int indent) {
		LogContext logContext = ContextUtils.getContext();
		// Logging happens only when debug is enabled for the current context, but callers build
		// the message text beforehand.
		if (PROCESS_LOGGER.isDebugEnabled(logContext)) {
			PROCESS_LOGGER.debug(logContext, logMessage, true, indent);
		}
	}

	CallContext getCallContext() {
		// Returns the same context that ContextUtils supplies for logging and alias lookup.
		return ContextUtils.getContext();
	}
}
