/*
 * Utility methods for the approval module, served from one lazily created Utils instance. Methods
 * keep a per-thread stack of call contexts, answer user and administrator questions, run record,
 * process and association data-page queries, and rewrite qualification strings between field
 * names, field ids, record definition names, definition GUIDs and display text. They also
 * normalise semicolon-separated approver lists into typed entries such as "U:user1" or
 * "PORG:<id>". Services come from ServiceLocator, and some are cached in instance fields. Several
 * methods call through the static util field rather than this, so getInstance must have run before
 * they are used.
 */
package com.zaldetra.arsys.rx.approval.utils;

import com.zaldetra.arsys.common.threadlocal.ThreadLocalContext;
import com.zaldetra.arsys.domain.assignment.JavaBeanExpression;
import com.zaldetra.arsys.domain.constants.LogLevel;
import com.zaldetra.arsys.domain.context.CallContext;
import com.zaldetra.arsys.domain.context.InternalCallContext;
import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.domain.etc.StatusInfo;
import com.zaldetra.arsys.domain.factory.DomainFactoryService;
import com.zaldetra.arsys.domain.field.Field;
import com.zaldetra.arsys.domain.field.ReservedFieldId;
import com.zaldetra.arsys.domain.form.Form;
import com.zaldetra.arsys.domain.license.UserLicense;
import com.zaldetra.arsys.domain.qual.Qualification;
import com.zaldetra.arsys.domain.user.User;
import com.zaldetra.arsys.rx.application.common.ServiceLocator;
import com.zaldetra.arsys.rx.approval.business.ApprovalNotificationService;
import com.zaldetra.arsys.rx.approval.business.impl.ApprovalNotificationServiceImpl;
import com.zaldetra.arsys.rx.approval.notification.ApprovalNotification;
import com.zaldetra.arsys.rx.services.RxException;
import com.zaldetra.arsys.rx.services.association.AssociationService;
import com.zaldetra.arsys.rx.services.association.domain.AssociationDefinition;
import com.zaldetra.arsys.rx.services.bundle.BundleService;
import com.zaldetra.arsys.rx.services.common.DataPage;
import com.zaldetra.arsys.rx.services.common.DataPageQueryParameters;
import com.zaldetra.arsys.rx.services.common.QueryPredicate;
import com.zaldetra.arsys.rx.services.common.RxBundle;
import com.zaldetra.arsys.rx.services.common.domain.Definition;
import com.zaldetra.arsys.rx.services.expression.ExpressionService;
import com.zaldetra.arsys.rx.services.expression.domain.ExpressionContext;
import com.zaldetra.arsys.rx.services.functionalrole.FunctionalRoleService;
import com.zaldetra.arsys.rx.services.functionalrole.domain.FunctionalRole;
import com.zaldetra.arsys.rx.services.process.ProcessService;
import com.zaldetra.arsys.rx.services.record.RecordService;
import com.zaldetra.arsys.rx.services.record.domain.FieldDefinition;
import com.zaldetra.arsys.rx.services.record.domain.RecordDefinition;
import com.zaldetra.arsys.rx.services.record.domain.RecordInstance;
import com.zaldetra.arsys.rx.services.record.domain.StorageType;
import com.zaldetra.arsys.rx.services.user.UserService;
import com.zaldetra.arsys.server.domain.ebo.license.LicenseUtil;
import com.zaldetra.arsys.server.rx.services.common.ContextUtils;
import com.zaldetra.arsys.services.v1.platform.Api;
import com.zaldetra.arsys.services.v1.platform.Log;
import com.zaldetra.arsys.services.v1.platform.ProcessWorkflow;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Stack;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Holds no per-call state apart from lazily cached service references, so one shared instance
 * serves every caller.
 */
public class Utils {
	/**
	 * Joins the segments of the display labels built for record-instance and association
	 * expressions, as in "Rec > Title".
	 */
	private static final String DISPLAY_LABEL_CONNECTOR = ">";

	/**
	 * Approver field separator
	 */
	public static final String APPROVER_SEPERATOR = ";";
	/**
	 * Reviewer scope separator
	 */
	public static final String SCOPE_SEPERATOR = ":";
	
	/**
	 * Field name delimiter 
	 */
	public static final String FIELD_NAME_DELIMETER = "\\$";

	
	/**
	 * User name given to the workflow contexts created by createWorkFlowContext and
	 * createSaaSWorkFlowContext.
	 */
	private static final String APP_SERVICE_USER = "Remedy Application Service";
	
	
	/**
	 * Group 1 captures everything after "_recordinstance." up to the closing brace, which has the
	 * form <record definition>.<instance id>.<field id>. The record definition part may itself
	 * contain dots.
	 */
	private static final String RECORD_INSTANCE_CONTEXT_PATTERN = "\\$\\{recordInstanceContext\\._recordinstance\\.([^}]*)\\}";
	
	/**
	 * Prefix for rebuilt operands; appending a field id and "}" gives, for example,
	 * "${recordContext.7}".
	 */
	private static final String RECORD_CONTEXT_CONSTANT = "${recordContext.";
	
	/**
	 * Matches only purely numeric field references, so "${recordContext.7}" matches and
	 * "${recordContext.Status}" does not.
	 */
	private static final String RECORD_DEFINITION_FIELD_PATTERN = "\\$\\{recordContext\\.([\\d]+)\\}";
	
	/**
	 * The reluctant group stops at the first closing brace, so every "${recordContext.x}" in a
	 * string is matched on its own rather than as one long span.
	 */
	private static final String RECORD_DEFINITION_FIELD_NAME_PATTERN = "\\$\\{recordContext\\.(.+?)\\}";
	
	/*** Pattern to find field names in qualification enclosed in single quotes'field'*/
	public static final String FIELD_NAME_PATTERN = "'(.+?)'";

	/**
	 * Message numbers, as strings, that filterApprovalWarningMessages drops when the message type
	 * is 1.
	 */
	private static final String[] APPROVAL_MESSAGE_FILTER = {"10000"}; 
	
	
	/**
	 * Singleton reference set by getInstance; other methods read it directly, so it must be set
	 * first.
	 */
	private static Utils util = null;

	/**
	 * Class logger for warnings and errors raised by the helper methods.
	 */
	private static final Logger LOGGER = LoggerFactory.getLogger(Utils.class);

	/**
	 * Cached lazily by getApprovalNotificationService; it stays null until one of the two lookups
	 * returns a service.
	 */
	private com.zaldetra.arsys.rx.approval.business.ApprovalNotificationService approvalNotificationService;
	private com.zaldetra.arsys.rx.services.association.AssociationService associationService;
	private com.zaldetra.arsys.rx.services.expression.ExpressionService expressionService;

	/**
	 * Tenant id compared case-insensitively in isSaaSAdmin and written into the SaaS workflow
	 * context.
	 */
	public static final String BASE_TENANT_ID = "0";
	/**
	 * Overlay group accepted by isSaaSAdmin; createSaaSWorkFlowContext parses it to an int for the
	 * context.
	 */
	public static final String AR_OVERLAY_GROUP_BASE = "0";

	/**
	 * Creates the instance on first call and returns the same one afterwards. The null check is
	 * not synchronized.
	 */
	public static Utils getInstance() {
		if (util == null) {
			util = new Utils();
		}
		return util;
	}

	/**
	 * Asks ServiceLocator on every call; unlike the association and expression services, the
	 * result is not cached.
	 */
	public RecordService getRecordService() {
		return ServiceLocator.getRecordService();
	}

	/**
	 * Looked up once and then reused from the field.
	 */
	private AssociationService getAssociationService() {
		if(associationService == null) {
			associationService = ServiceLocator.getAssociationService();
		}
		return associationService;
	}
	
	/**
	 * Looked up once and then reused from the field.
	 */
	private ExpressionService getExpressionService() {
		if(expressionService == null) {
			expressionService = ServiceLocator.getExpressionService();
		}
		return expressionService;
	}


	/**
	 * Pushes the given context onto the thread-local call context stack.
	 * 
	 * @param callContext
	 */
	@SuppressWarnings({ "unchecked", "rawtypes"})
	public void setCallContext(InternalCallContext callContext) {
		// Contexts are kept as a Stack in ThreadLocalContext under the InternalCallContext class
		// name, so each thread has its own nesting. Every push here should be matched by a
		// resetCallContext call.
		Stack<Object> internalCallContexts = null;
		// The first push on a thread finds no stored value and starts a new stack.
		if (ThreadLocalContext.getValue(InternalCallContext.class.getName()) == null)
			internalCallContexts = new Stack<>();
		else {
			internalCallContexts = (Stack) ThreadLocalContext.getValue(InternalCallContext.class.getName());
		}

		// The new context goes on top, so getContext returns it until resetCallContext pops it.
		internalCallContexts.push(callContext);
		// Stores the stack back; when it was already present this puts the same object again.
		ThreadLocalContext.putValue(InternalCallContext.class.getName(), internalCallContexts);
	}

	/**
	 * Returns the top of the thread-local call context stack, or a new internal context if the stack is empty.
	 */
	@SuppressWarnings({ "unchecked", "rawtypes" })
	public InternalCallContext getContext() {
		// Reads the stack without removing anything, so repeated calls return the same context.
		Object internalCallContextFromThreadLocal = ThreadLocalContext.getValue(InternalCallContext.class.getName());

		InternalCallContext internalCallContext = null;
		// Both a missing stack and an empty stack lead to the fallback branch.
		if (internalCallContextFromThreadLocal != null && ((Stack) internalCallContextFromThreadLocal).size() > 0)
			internalCallContext = (InternalCallContext) ((Stack) internalCallContextFromThreadLocal).peek();
		else {
			// The fallback context is freshly created each time and is not pushed, so it does not
			// persist between calls.
			internalCallContext = DomainFactoryService.getDomainFactory().createInternalCallContext();
		}

		return internalCallContext;
	}
	
	/**
	 * Removes every message of type 1 whose number is listed in APPROVAL_MESSAGE_FILTER from the
	 * current call context and keeps all others. Any exception is logged as a warning and not
	 * rethrown.
	 */
	public void filterApprovalWarningMessages() {
		try {
			CallContext callContext = ContextUtils.getContext();
			// The messages are copied into a HashSet before the clear, so equal messages collapse
			// into one and their order after the rebuild follows the set rather than the original
			// list.
			Set<StatusInfo> allContextMessages = new HashSet<StatusInfo>();
			allContextMessages.addAll(callContext.getMessages());

			// Remove all existing messages
			callContext.getMessages().clear();

			// Add only filtered messages to Call Context
			for (StatusInfo statusInfo : allContextMessages) {
				// A message is kept unless both tests fail: type 1 and a number of "10000" means
				// it is dropped. A type-2 message numbered 10000, for example, is kept.
				if((statusInfo.getMessageType() != 1) ||
						(!Arrays.asList(APPROVAL_MESSAGE_FILTER).contains(String.valueOf(statusInfo.getMessageNum())))) {
					callContext.getMessages().add(statusInfo);
				}
			}
		}catch (Exception e) {
			LOGGER.warn("Exception occurred while filtering warning messages from CallContext : " + e.getMessage(), e);
		}
	}

	/**
	 * Pops the top of the thread-local call context stack, if any.
	 */
	@SuppressWarnings({ "unchecked", "rawtypes" })
	public void resetCallContext() {

		// Mirrors setCallContext. Calling it with no stack stores an empty one, and calling it on
		// an empty stack changes nothing.
		Stack<Object> internalCallContexts = null;
		if (ThreadLocalContext.getValue(InternalCallContext.class.getName()) == null)
			internalCallContexts = new Stack<>();
		else {
			internalCallContexts = (Stack) ThreadLocalContext.getValue(InternalCallContext.class.getName());
		}
		// The size check means surplus resets never throw EmptyStackException.
		if (internalCallContexts.size() > 0)
			internalCallContexts.pop();
		ThreadLocalContext.putValue(InternalCallContext.class.getName(), internalCallContexts);
	}
	
	/**
	 * Joins user and domain with "@" only when both are non-empty, so ("user1","corp") gives
	 * "user1@corp", while ("user1", null) or ("user1", "") gives "user1". A null user returns
	 * null.
	 */
	public String getUserNameWithDomain(String user, String domain) {
		if (user != null && !user.isEmpty() && domain != null && !domain.isEmpty()) {
			return user + "@" + domain;
		} else {
			return user;
		}
	}

	/**
	 * Returns the actual user of the current call context.
	 * 
	 * @return
	 */
	public String getUserNameWithDomain() {
		// Uses the top of the thread's context stack, or a fresh context if the stack is empty.
		InternalCallContext internalContext = getContext();
		// A CallContext reports the actual user; any other internal context falls back to its
		// plain user value.
		if (internalContext instanceof CallContext) {
			CallContext ctx = (CallContext) internalContext;
			return ctx.getActualUser();
		} else {
			return internalContext.getUser();
		}
	}

	public Api getApi() throws ARException {
		return Services.getInstance().getApi();
	}

	public Log getLogger() throws ARException {
		return Services.getInstance().getLogger();
	}

	public ProcessWorkflow getProcessWorkflow() throws ARException {
		return Services.getInstance().getWorkflowApi();
	}

	/**
	 * Builds a workflow call context from the current context, runs it as the application service
	 * user, and keeps the caller's tenant. The top context must be a CallContext or the cast
	 * fails.
	 */
	public InternalCallContext createWorkFlowContext() throws ARException {
		// The cast happens before the workflow context is created, so a non-CallContext stack top
		// throws ClassCastException before any workflow call.
		CallContext callContext = (CallContext) util.getContext();
		InternalCallContext workflowContext = util.getProcessWorkflow().createWorkflowCallContext(util.getContext(),
				false);
		// A null workflow context is returned unchanged, without setting the user or tenant.
		if (workflowContext != null) {
			workflowContext.setUser(Utils.APP_SERVICE_USER);
			workflowContext.setTenantId(callContext.getTenantId());
		}
		return workflowContext;
	}

	/**
	 * True only for an administrator in tenant "0" whose overlay group list is null, empty, or
	 * contains the base group. A missing user object or tenant id gives false.
	 */
	public boolean isSaaSAdmin(CallContext context) {
		User user = context.getUserObject();
		if (user == null || context.getTenantId() == null) {
			return false;
		}

		// equalsIgnoreCase works here even though "0" has no case, and a missing overlay list
		// counts the same as the base group.
		if (context.getTenantId().equalsIgnoreCase(BASE_TENANT_ID) && (user.getOverlayGroupList() == null
				|| user.getOverlayGroupList().isEmpty() || user.getOverlayGroupList().contains(AR_OVERLAY_GROUP_BASE))) {
			if (isAdminUser(user)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * System User or AR Administrator with Fixed write license
	 * 
	 * @param user
	 * @return
	 */
	public boolean isAdminUser(User user) {
		// Returns false for null, true for a system user, and otherwise requires membership of
		// group 1 plus a fixed write license. Group 1 alone is not enough.
		boolean isAdmin = false;
		if (user != null) {
			if (user.isSystemUser()) {
				isAdmin = true;
			} else if (isMemberOfGroup(user, 1)) {
				// This branch is reached only when the user is not a system user.
				isAdmin = hasFixedWriteLicense(user);
			}
		}
		return isAdmin;
	}
	
	/**
	 * The user must have write licenses and LicenseUtil must rate their overall current type as
	 * FIXED; no licenses list means false.
	 */
	private boolean hasFixedWriteLicense(User user) {
		List<UserLicense> licenses = user.getLicense(UserLicense.LicenseTag.WRITE, null);
		// The license list is null-checked before LicenseUtil is called on it.
		if (licenses == null || !LicenseUtil.getOverallCurrentLicenseType(licenses).equals(UserLicense.LicenseType.FIXED)) {
			return false;
		}
		return true;
	}

	/**
	 * Group id 0 is treated as membership for every user without reading the group list; any other
	 * id must appear in the user's group list, and a null list gives false.
	 */
	public boolean isMemberOfGroup(User user, int groupId) {
    	if(groupId == 0) {
    		return true;
    	} else {
    		List<Integer> groupList = user.getGroupList();
    		if(groupList != null) {
    			return (groupList.contains(groupId));
    		} else {
    			return false;
    		}
    	}
    }
    
	/**
	 * Takes the current context's user and strips the domain after the last "@".
	 */
	public String getUserNameWithoutDomain() {
		String userNameWithDomain = getUserNameWithDomain();
		String userNameWithoutDomain = getUserNameWithoutDomain(userNameWithDomain);
		return userNameWithoutDomain;
	}
	
	/**
	 * Strips the domain part after the last '@' from the user name
	 * 
	 * @param fullQualifiedUsername
	 * @return
	 */
	public String getUserNameWithoutDomain(String fullQualifiedUsername) {
		// Strips only after the last "@", so "a@b@c" becomes "a@b". A null name, or one without
		// "@", is returned unchanged.
		String name = fullQualifiedUsername;

		if (fullQualifiedUsername != null && fullQualifiedUsername.contains("@")) {
			int lastIndexOfName = fullQualifiedUsername.lastIndexOf("@");
			name = fullQualifiedUsername.substring(0, lastIndexOfName);
		}
		return name;
	}

	/**
	 * Fetches every row of backEndForm whose field recordDefinitionFieldID equals
	 * recordDefinitionName. The returned DataPage carries no property selection.
	 */
	public DataPage getDataPage(String recordDefinitionName, String recordDefinitionFieldID, String backEndForm) {
		Map<String, String> queryPredicates = new HashMap<String, String>();
		// The predicate map is keyed by field id, with the looked-up value as the entry value.
		queryPredicates.put(recordDefinitionFieldID, recordDefinitionName);
		List<String> propList = new ArrayList<String>();
		propList.add(String.valueOf(ReservedFieldId.RECORD_ID.id()));
		// The propList built above is not passed, so the property selection is null.
		DataPage recordInstanceDataPage = getData(queryPredicates, null, backEndForm);
		return recordInstanceDataPage;
	} 
	
	/**
	 * Runs a process-instance data page for processName with the counts-by-status query type,
	 * starting at row 0 with an unlimited page size.
	 */
	public DataPage getProcessData(String processName) {
		Map<String, List<String>> queryParametersByName = getQueryParametersForProcessDefinition(processName);
		DataPageQueryParameters dataPageQueryParameters = new DataPageQueryParameters(queryParametersByName);
		ProcessService processService = ServiceLocator.getProcessService();
		return processService.getProcessInstancesDataPage(dataPageQueryParameters);
	}

	/**
	 * Every parameter is a single-element list, as DataPageQueryParameters expects for its
	 * name-to-values map.
	 */
	private Map<String, List<String>> getQueryParametersForProcessDefinition(
			String processName) {
		Map<String, List<String>> queryParametersByName = new HashMap<String, List<String>>();
		List<String> param = new ArrayList<String>();
		param.add(processName);
		queryParametersByName.put("processDefinitionName", param);
		param = new ArrayList<String>();
		param.add("com.zaldetra.arsys.rx.application.process.datapage.ProcessInstanceCountsByStatusDataPageQuery");
		queryParametersByName.put("dataPageType",param);
		param = new ArrayList<String>();
		// Paired with startIndex "0", this asks for all matches in a single page.
		param.add(Integer.toString(DataPage.INFINITE_PAGE_SIZE.intValue()));
		queryParametersByName.put("pageSize",param);
		param = new ArrayList<String>();
		param.add("0");
		queryParametersByName.put("startIndex",param);
		return queryParametersByName;
	}
	
	/**
	 * Builds a record-instance data page query for one record definition, adds an equality
	 * predicate for each map entry, and appends any property selections. Null predicates or
	 * selections are simply skipped.
	 */
	public DataPage getData(Map<String, String> queryPredicates, List<String> propertySelections, String recordDefinition) {
		Map<String, List<String>> queryParametersByName = getQueryParametersForRecordDefinition(recordDefinition);
		DataPageQueryParameters dataPageQueryParameters = new DataPageQueryParameters(queryParametersByName);
		// Each entry becomes a QueryPredicate keyed by the field id, so two values for the same
		// field cannot be expressed in one call.
		if(queryPredicates != null) {
			for (Map.Entry<String, String> queryPredicate : queryPredicates.entrySet()) {
				QueryPredicate queryPredicateVariable = new QueryPredicate(queryPredicate.getKey(),
						queryPredicate.getValue());
				dataPageQueryParameters.getQueryPredicatesByName().put(queryPredicate.getKey(), queryPredicateVariable);
			}
		}
		
		// The selections are copied into a new list first and then appended to any selections
		// already in the parameters.
		if(propertySelections != null) {
			List<String> propertySelection = new ArrayList<String>();
			for (String propSelection: propertySelections) {
				propertySelection.add(propSelection);
			}
			dataPageQueryParameters.getPropertySelections().addAll(propertySelection);
		}

		// The record service executes the query and returns the matching instances.
		return getRecordService().getRecordInstancesByIdDataPage(dataPageQueryParameters);
	}
	
	/**
	 * Collects the record id value of each row in page order. Every row must be a Map keyed by
	 * field id strings, or the cast fails.
	 */
	public List<String> getInstanceID(DataPage recordInstanceDataPage) {
		List<String> instance = new ArrayList<String>();
		for (Object record : recordInstanceDataPage.getData()) {
			// The unchecked cast relies on record-instance data pages returning each row as a map.
			Map<String, String> recordInstanceMap = (Map<String, String>) record;
			instance.add(recordInstanceMap.get(String.valueOf(ReservedFieldId.RECORD_ID.id())));
		}
		return instance;
	}
	
	/**
	 * Same shape as the process version but with the record-instance query type, under the
	 * "recorddefinition" key.
	 */
	private Map<String, List<String>> getQueryParametersForRecordDefinition(
			String recordDefinitionName) {
		String dataPageType = "com.zaldetra.arsys.rx.application.record.datapage.RecordInstanceDataPageQuery";

		Map<String, List<String>> queryParametersByName = new HashMap<String, List<String>>();
		List<String> param = new ArrayList<String>();
		param.add(recordDefinitionName);
		queryParametersByName.put("recorddefinition", param);
		param = new ArrayList<String>();
		param.add(dataPageType);
		queryParametersByName.put("dataPageType", param);
		param = new ArrayList<String>();
		param.add(Integer.toString(DataPage.INFINITE_PAGE_SIZE.intValue()));
		queryParametersByName.put("pageSize", param);
		param = new ArrayList<String>();
		param.add("0");
		queryParametersByName.put("startIndex", param);
		return queryParametersByName;
	}

	/**
	 * Returns the AP:Form instance id registered for the record definition, or null.
	 * 
	 * @param recordDefinitionName
	 * @return
	 */
	public String checkRegistration(String recordDefinitionName) {
		// Looks up AP:Form rows whose field 12000 equals the name. Only exactly one match counts
		// as registered; zero or several give null.
		String registeredInstance = null;
		try {
			// The field id is turned into the string key that getDataPage uses for its predicate.
			String recordDefinitionFieldID = String
					.valueOf(12000);
			DataPage recordInstanceDataPage = getDataPage(recordDefinitionName, recordDefinitionFieldID, "AP:Form");
			// If more than one row matches, the result is null, the same as no match.
			if (recordInstanceDataPage != null && recordInstanceDataPage.getData().size() == 1) {
				registeredInstance = getInstanceID(recordInstanceDataPage).get(0);
			} else {
				registeredInstance = null;
			}
		} catch (RxException ex) {
			LOGGER.error(ex.getMessage());
		}
		return registeredInstance;
	}

	/**
	 * Finds every backEndForm row whose field fieldValue holds oldFormName and rewrites that field
	 * to newFormName, one update per instance. An exception midway leaves the rows already
	 * processed updated.
	 */
	public void updateReferences(String oldFormName, String newFormName, String backEndForm, int fieldValue) {
		RecordService recordService = getRecordService();
		String processFieldId = String.valueOf(fieldValue);
		// The same fieldValue is used both as the search field and as the field that is rewritten.
		DataPage apProcessDataPage = util.getDataPage(oldFormName, processFieldId, backEndForm);
		if (apProcessDataPage != null && apProcessDataPage.getData() != null && !(apProcessDataPage.getData().isEmpty())) {
			List<String> processInstances = util.getInstanceID(apProcessDataPage);
			// Each instance is fetched again by id before it is changed.
			for (String instanceId : processInstances) {
				RecordInstance dynamicRecordInstance = recordService.getRecordInstance(backEndForm, instanceId);
				// Instances that cannot be fetched any more are skipped rather than treated as
				// errors.
				if(dynamicRecordInstance != null) {
					dynamicRecordInstance.setFieldValue(fieldValue, newFormName);
					recordService.updateRecordInstance(dynamicRecordInstance);
				}
			}
		}
	}

	/**
	 * Builds a query on AP:Detail-Signature rows for this record definition where field 13191 is
	 * 0, 3 or 4. The record definition name is placed between double quotes in the qualification
	 * text.
	 */
	public DataPageQueryParameters getActiveSignatureDataPageQueryParameters(String recordDefinitionName) {
		Map<String, QueryPredicate> queryPredicatesByName = new HashMap<String, QueryPredicate>();
		// For a name "Req" the text is: '10050' = "Req" AND ('13191' = "0" OR '13191' = "3" OR
		// '13191' = "4").
		String qualification = "'10050' = \""+ recordDefinitionName +"\""
				+ " AND ('13191' = \"0\" OR '13191' = \"3\" OR '13191' = \"4\")" ;
		queryPredicatesByName.put("queryExpression", new QueryPredicate("queryExpression", qualification));
		queryPredicatesByName.put("recorddefinition", new QueryPredicate("recorddefinition", "AP:Detail-Signature"));
		return new DataPageQueryParameters(Integer.valueOf(-1), Integer.valueOf(0), null, null, queryPredicatesByName);
	}

	/**
	 * Strips the join suffix to get the primary record and reports true if that record has a
	 * non-blank AP:Form registration.
	 */
	public boolean isApprovalJoinRecordDefinition(String formName) {
		boolean isApprovalJoinRecord=false;
		String primaryRecord="";
		// " Detail Signature" must be tested first because it also contains " Detail". Testing the
		// shorter suffix first would turn "Req Detail Signature" into "Req Signature" instead of
		// "Req".
		if(formName.contains(" Detail Signature")) {
			primaryRecord = formName.replace(" Detail Signature", "");
		}else if(formName.contains(" Detail")) {
			primaryRecord =  formName.replace(" Detail", "");
		}
		// A name with neither suffix is passed on with an empty primary record name.
		String registeredInstance = checkRegistration(primaryRecord);
		if(registeredInstance != null && !registeredInstance.trim().isEmpty()) {
			isApprovalJoinRecord = true;
		}
		return isApprovalJoinRecord;
	}
	
	
	/**
	 * Replace RecordDefinition GUID 
	 * '0:B30586E3485BB5499947C236AC08A813' with Record Definition Name 
	 * '0:AP:Request'
	 * 
	 * @param qualification
	 */
	public String getQualificationWithRecordDefinitionNameForRecordInstanceContext(String qualification) {
		// The input must be non-null, since Pattern.matcher throws NullPointerException on null,
		// unlike the reverse conversion, which maps null to "".
		String newQualification = qualification;
		List<String> recordInstanceContextOperandList = new ArrayList<String>();
		Map<String, String> recordInstanceContextOperandReplacementMap = new HashMap<String, String>();
		// Matches are gathered first and replaced afterwards, so the matcher keeps scanning the
		// unchanged input.
		Pattern p = Pattern.compile(RECORD_INSTANCE_CONTEXT_PATTERN);
		Matcher m = p.matcher(qualification);
		while (m.find()) {
			int start = m.start();
			int end = m.end();
			String originalOperand = qualification.substring(start, end);

			String recordInstanceContextExpression = m.group(1);
			// Only the first dot segment is taken as the GUID, which assumes the GUID itself
			// contains no dot.
			String recordDefinitionGuid = recordInstanceContextExpression.split("\\.")[0];
			// Whatever getRecordDefinitionId returns for the GUID becomes the replacement text in
			// the operand.
			String recordDefinitionName = getRecordService().getRecordDefinitionId(recordDefinitionGuid);

			String newRecordInstExp = recordInstanceContextExpression.replace(recordDefinitionGuid,
					recordDefinitionName);

			// Both replace calls are literal and affect every occurrence, inside the operand and
			// later across the whole qualification.
			String newOperand = originalOperand.replace(recordInstanceContextExpression, newRecordInstExp);

			recordInstanceContextOperandReplacementMap.put(originalOperand, newOperand);

			recordInstanceContextOperandList.add(originalOperand);
		}

		// Replace all old operand with new one
		for (String key : recordInstanceContextOperandList) {
			// String.replace swaps every copy of an operand at once, so repeated operands listed
			// twice do no harm.
			newQualification = newQualification.replace(key, recordInstanceContextOperandReplacementMap.get(key));
		}

		return newQualification;
	}

	/**
	 * Replace field names single quotes'fieldName' with field Id 
	 * ${recordContext.<fieldId>}
	 * 
	 * @param recordDefinitionName
	 * @param qualification
	 * @param useFieldName
	 */
	public String getQualificationWithRecordContextFieldIdForFieldName(String recordDefinitionName, String qualification, boolean useFieldName) {
		// Each single-quoted token is resolved to a field of the record definition, by name when
		// useFieldName is set and otherwise, or if the name is unknown, by numeric id. For
		// example, 'Status' for a field with id 7 becomes ${recordContext.7}.
		String newQualification = qualification;
		RecordDefinition recordDefinition = getRecordService().getRecordDefinition(recordDefinitionName);

		List<String> recordInstanceContextOperandList = new ArrayList<String>();
		Map<String, String> recordInstanceContextOperandReplacementMap = new HashMap<String, String>();
		Pattern p = Pattern.compile(FIELD_NAME_PATTERN);
		Matcher m = p.matcher(qualification);
		// The reluctant pattern pairs quotes left to right, so any quoted text, including literal
		// values, is tried as a field.
		while (m.find()) {
			int start = m.start();
			int end = m.end();
			String originalOperand = qualification.substring(start, end);			
			FieldDefinition<? extends StorageType> field = null;

			// When false, every token goes straight to the id lookup below.
			if (useFieldName) {
				String fieldName = m.group(1);
				field = recordDefinition.getFieldDefinitionByName(fieldName);
			}

			// Fall back to field ID
			if (field == null) {
				// A token that is neither a known name nor a number throws NumberFormatException,
				// which is swallowed so that the token stays unchanged.
				String fieldIdString = m.group(1);
				int fieldId = -1;
				try {
					fieldId = Integer.valueOf(fieldIdString);
					field = recordDefinition.getFieldDefinitionById(fieldId);
				} catch (NumberFormatException e) {
					// no operation
				}
			}

			// Only tokens that resolve to a field are replaced; the others remain in their quoted
			// form.
			if (field != null) {
				int fieldId = field.getId();
				String newOperand = RECORD_CONTEXT_CONSTANT + fieldId + "}";

				recordInstanceContextOperandReplacementMap.put(originalOperand, newOperand);
				recordInstanceContextOperandList.add(originalOperand);
			}
		}

		// The replacement is literal and global, so every copy of the same quoted token is
		// rewritten together.
		for (String key : recordInstanceContextOperandList) {
			newQualification = newQualification.replace(key, recordInstanceContextOperandReplacementMap.get(key));
		}

		return newQualification;
	}

	/**
	 * Replace RecordDefinition Name 
	 * '0:AP:Request' with Record Definition ID
	 * '0:B30586E3485BB5499947C236AC08A813'
	 * 
	 * @param qualification
	 */
	public String getQualificationWithRecordDefinitionIdForRecordInstanceContext(String qualification) {
		// A null qualification is treated as empty and returns "". This is the reverse of the
		// GUID-to-name conversion above.
		String newQualification = qualification == null ? "" : qualification;

		List<String> recordInstanceContextOperandList = new ArrayList<String>();
		Map<String, String> recordInstanceContextOperandReplacementMap = new HashMap<String, String>();

		Pattern p = Pattern.compile(RECORD_INSTANCE_CONTEXT_PATTERN);
		// The matcher runs on the null-safe copy, which is also where the operand text is cut
		// from.
		Matcher m = p.matcher(newQualification);
		while (m.find()) {
			int start = m.start();
			int end = m.end();
			String originalOperand = newQualification.substring(start, end);

			String recordInstanceContextExpression = m.group(1);
			// The name is rebuilt from all but the last two dot segments, since a name can contain
			// dots while the instance id and field id cannot.
			String recordDefinitionName = getRecordDefinitionNameFromRecordInstanceContextExpression(recordInstanceContextExpression);
			// Asks the record service for the GUID that corresponds to the extracted name.
			String recordDefinitionGuid = getRecordService().getRecordDefinitionGuid(recordDefinitionName);

			// The name is replaced literally everywhere in the expression, so the instance id and
			// field id segments stay as they were.
			String newRecordInstExp = recordInstanceContextExpression.replace(recordDefinitionName,
					recordDefinitionGuid);

			String newOperand = originalOperand.replace(recordInstanceContextExpression, newRecordInstExp);

			recordInstanceContextOperandReplacementMap.put(originalOperand, newOperand);

			recordInstanceContextOperandList.add(originalOperand);
		}

		// Replace all old operand with new one
		for (String key : recordInstanceContextOperandList) {
			newQualification = newQualification.replace(key, recordInstanceContextOperandReplacementMap.get(key));
		}

		return newQualification;
	}

	/**
	 * Everything but the last two dot-separated segments is the record definition name.
	 */
	private String getRecordDefinitionNameFromRecordInstanceContextExpression(String exp) {
		// Definition names can contain dots (for example
		// com.zaldetra.arsys.rx.foundation:Organization), so the name is rebuilt from every segment
		// except the last two. For example "com.x:Rec.ID1.7" gives "com.x:Rec". The expression
		// needs at least three segments, because with fewer the builder stays empty and
		// substring(1) throws.
		String[] split = exp.split("\\.");
		final String SEPARATOR = ".";
		StringBuilder recordDefName = new StringBuilder();

		for (int i = 0; i < split.length - 2; i++) {
			recordDefName.append(SEPARATOR).append(split[i]);
		}

		return recordDefName.substring(1);
	}

	/**
	 * Second-to-last dot segment: "com.x:Rec.ID1.7" gives "ID1".
	 */
	private String getRecordInstanceIdFromRecordInstanceContextExpression(String exp) {
		String[] split = exp.split("\\.");
		return split[split.length - 2];
	}

	/**
	 * Last dot segment: "com.x:Rec.ID1.7" gives "7".
	 */
	private String getFieldIdFromRecordInstanceContextExpression(String exp) {
		String[] split = exp.split("\\.");
		return split[split.length - 1];
	}

	/**
	 * Finds field names in qualification between single quotes'field' and 
	 * replaces with field Ids     
	 * 
	 * @param recordDefinitionString
	 * @param qualification
	 */
	public String getQualificationWithId(String recordDefinitionString, String qualification) {
		// Rewrites every 'name' token whose name is a field of the record definition into 'id'.
		// Null, blank, or unknown names are left as they are.
		String newQualification = qualification;
		if (qualification != null && !qualification.trim().isEmpty()) {
			int quoteChar = '\'';
			// Every text between paired single quotes becomes a candidate, including literal
			// values that happen to be quoted.
			Set<String> fields = getFields(qualification, quoteChar);
			// The definition is fetched only for non-blank input.
			RecordDefinition recordDefinition = getRecordService().getRecordDefinition(recordDefinitionString);
			for (String fieldName : fields) {
				FieldDefinition<? extends StorageType> fieldDefinition = recordDefinition.getFieldDefinitionByName(fieldName);
				if (fieldDefinition != null) {
					String fieldId = Integer.toString(fieldDefinition.getId());
					newQualification = updateQualifiaction(newQualification, fieldName, fieldId, "'");
				}
			}
		}
		return newQualification;
	}

	/**
	 * Expand fields $field$ and references {} within a text message  
	 * 
	 * @param expressionContext
	 * @param text
	 */
	public String expandFieldValuesInMessage(ExpressionContext expressionContext, String text) {
		// The current context definition supplies the field names: $Name$ tokens become $id$
		// first, and then the expression service expands the references in the result.
		RecordDefinition recordDefinition = getRecordService().getRecordDefinition(expressionContext.getCurrentContextDefinitionName());
		// Field names must already be ids when expandReferencesInString runs.
		String fieldNameReplacedText = getQualificationWithIdForFieldValueExpansion(recordDefinition, text);
		// Receives the same expression context that named the record definition.
		String referenceUpdatedString = getExpressionService().expandReferencesInString(expressionContext, fieldNameReplacedText);
		
		return referenceUpdatedString;
	}

	/**
	 * Replace field name delimited by '$' with field ids  
	 * 
	 * @param recordDefinition
	 * @param qualification
	 */
	public String getQualificationWithIdForFieldValueExpansion(RecordDefinition recordDefinition, String qualification) {
		// Same scheme as getQualificationWithId but with $ delimiters, so "$Status$" becomes "$7$"
		// when Status has id 7.
		String newQualification = qualification;
		if (qualification != null && !qualification.trim().isEmpty()) {
			// An odd number of $ signs leaves the last token running to the end of the string.
			int dollarChar = '$';
			Set<String> fields = getFields(qualification, dollarChar);	
			for (String fieldName : fields) {
				FieldDefinition<? extends StorageType> fieldDefinition = recordDefinition.getFieldDefinitionByName(fieldName);
				if (fieldDefinition != null) {
					String fieldId = Integer.toString(fieldDefinition.getId());
					// The delimiter is passed regex-escaped because updateQualifiaction builds a
					// regular expression.
					newQualification = updateQualifiaction(newQualification, fieldName, fieldId, FIELD_NAME_DELIMETER);
				}
			}
		}
		return newQualification;	
	}
	

	/**
	 * Replace the oldValue with newValue with an expression surrounded by delimeter
	 * 
	 * @param qualification
	 * @param oldValue
	 * @param newValue
	 * @param delimeter
	 */
	private String updateQualifiaction(String qualification, String oldValue, String newValue, String delimeter) {
		// replaceAll treats delimeter, oldValue and newValue as a pattern and replacement, which
		// is why "$" arrives as "\\$". Characters with regex meaning in a field name keep that
		// meaning, and every delimited occurrence is replaced.
		return qualification.replaceAll(delimeter + oldValue + delimeter, delimeter + newValue + delimeter);
	}
	
	/**
	 * Finds fields in string delimited by
	 * 'fieldABC''fieldDEF'
	 * 
	 * will find fieldABC, fieldDEF
	 * 
	 * @param qualification
	 * @param fieldSeparatorChar
	 * @return
	 */
	private Set<String> getFields(String qualification, int fieldSeparatorChar) {
		// Pairs separators left to right and collects the text between each pair into a set, so
		// duplicates appear once. For "'A''B'" with a quote separator, the scan takes positions 0
		// to 2 for A, then 3 to 5 for B, and then stops.
		int startIndex = 0;
		Set<String> fields = new HashSet<String>();
		do {
			// Each pass starts at the next opening separator found after the previous closing one.
			startIndex = qualification.indexOf(fieldSeparatorChar, startIndex);
			if (startIndex > -1) {
				// Found front separator
				int toIndex = qualification.indexOf(fieldSeparatorChar, startIndex + 1);	
				// An opening separator with no closing one takes the rest of the string as the
				// last field.
				if (toIndex == -1) {
					// Separator not found
					toIndex = qualification.length();
				}
				// Adjacent separators yield an empty field, which is still added to the set.
				String field = qualification.substring(startIndex + 1, toIndex);	
				fields.add(field);
				// Any field containing a double-quote character makes the whole call throw
				// RxException.
				if(field != null && !field.isEmpty() && field.indexOf("\"") != -1) {
					throw new RxException("Qualification value does not support single quote(') character.");
				}
				// Searching from toIndex + 1 skips the closing separator; past the end, indexOf
				// returns -1 and the loop exits.
				startIndex = qualification.indexOf(fieldSeparatorChar, toIndex + 1);
			}
		} while (startIndex > -1);
		return fields;
	}
	
	/**
	 * format the qualification for field names
	 * 
	 * @param recordDefinition
	 * @param qualification
	 * @return
	 */
	public String getFormattedQualificationExpression(String recordDefinition, String qualification) {
		// Parses the qualification against the form's fields, formats it through the expression
		// service, rewrites ${recordContext.Name} operands to ids, and finally restores
		// association operands to their field-id form. A null qualification is returned unchanged;
		// any failure is rethrown as RxException.
		String formattedQualification = qualification;

		if (qualification != null) {
			try {
				// The context is given the record definition, its field list, and the
				// process-context activity key, so that the parser can resolve names.
				ExpressionContext context = new ExpressionContext(recordDefinition, null, null);

				Map<String, List<? extends Object>> formNameToFieldListMap = new HashMap<String, List<? extends Object>>();
				Map<String, String> activityKeyToRecordDefNameMap = new HashMap<String, String>();

				// Loads the form through the platform Api with the current thread's call context.
				Form form = getApi().getForm(getContext(), recordDefinition, null, null);
				List<Field> fieldList = new ArrayList<Field>(form.getUnmodifiableFields().values());

				formNameToFieldListMap.put(recordDefinition, fieldList);
				// Maps the process-context key to the same record definition, so process-context
				// references resolve against it.
				activityKeyToRecordDefNameMap.put(JavaBeanExpression.ContextType.PROCESS_CONTEXT.getName(), recordDefinition);

				context.setTargetDefinitionName(recordDefinition);
				context.setFormNameToFieldListMap(formNameToFieldListMap);
				context.setActivityKeyToRecordDefinitionNameMap(activityKeyToRecordDefNameMap);

				//Store the association query with fieldNames and with fieldIds.
				List<String> associationExpressionWithFieldNames = new ArrayList<String>();
				Map<String, String> associationExpressionFieldNameIdMap = new HashMap<String, String>();
						
				//Initialize the Id and Name Map from fieldList
				initializeAssociationFieldNameToIdMap(recordDefinition, fieldList, qualification, associationExpressionWithFieldNames, associationExpressionFieldNameIdMap);
						
				// The association map must be built from the raw qualification before parsing,
				// because it records the original field-id operands.
				Qualification relationalQualification = (Qualification) getExpressionService().parseConditionExpression(context, qualification);
				formattedQualification = getExpressionService().formatConditionExpression(context, relationalQualification);

				// Turns ${recordContext.Name} operands into ${recordContext.<id>} after
				// formatting.
				formattedQualification = convertFieldNameExpressionToFieldIdExpression(recordDefinition, formattedQualification);

				//Restore the field-id form of the association expressions.
				for (String associationExpression: associationExpressionWithFieldNames) {
					// Each association operand ending in a field name is swapped back to its
					// original field-id form; operands that do not appear are left alone.
					formattedQualification = formattedQualification.replace(associationExpression, associationExpressionFieldNameIdMap.get(associationExpression));
				}
			} catch (Exception e) {
				// Wraps every failure, including ones from the Api and the parser, in RxException.
				throw new RxException(e);
			}
		}
		return formattedQualification;
	}

	/**
	 * Maps each association expression written with the field name to its original field-id form.
	 * @param recordDefinitionName
	 * @param fieldList
	 * @param qualification
	 * @param associationExpressionWithFieldNames
	 * @param associationExpressionFieldNameIdMap
	 */
	private void initializeAssociationFieldNameToIdMap(String recordDefinitionName, List<Field> fieldList, String qualification, List<String> associationExpressionWithFieldNames, Map<String, String> associationExpressionFieldNameIdMap) {
		try{
			//Pattern to match all the association expression querys from Queryexpression.
			Pattern p = Pattern.compile("\\$\\{recordContext\\._associations\\.([^}]*)\\}");
			// The same pattern also drives convertAssociationInstanceBeanToValue.
			Matcher m = p.matcher(qualification);
					
			// Built from the form fields, so only fields on this record definition can be named.
			Map<Integer, String> fieldIdToNameMap = new HashMap<Integer, String>();
					
			for(Field field : fieldList) {
				fieldIdToNameMap.put(field.getId(), field.getName());
			}

			// For "${recordContext._associations.G.nodeA.536870913}" where the field is named
			// Title, the map gets the key "${recordContext._associations.G.nodeA.Title}" and the
			// original operand as its value.
			while (m.find()) {
				
				int start = m.start();
				int end = m.end();
				String originalOperand = qualification.substring(start, end);

				String associationExpressionString = m.group(1);
				// The text after the last dot is taken as the field id.
				String fieldIdString = associationExpressionString.substring(associationExpressionString.lastIndexOf(".") +1);
				// A non-numeric last segment throws here; the catch below logs it and drops the
				// remaining matches.
				int fieldId = Integer.valueOf(fieldIdString);
				
				// The name is looked up in this record definition's fields only.
				String fieldName = fieldIdToNameMap.get(fieldId);
				
				// lastIndexOf finds the id at the end of the operand, even when the same digits
				// also occur earlier in it.
				int lastIndex = originalOperand.lastIndexOf(fieldIdString);
				if(lastIndex >= 0) {
					String associationExpression = originalOperand.substring(0, lastIndex);
					// Keeps everything before the id, then appends the field name and the closing
					// brace.
					String newOperand = associationExpression + fieldName + "}";
					// The key is the name form that formatting is expected to produce, and the
					// value is the original to restore.
					associationExpressionFieldNameIdMap.put(newOperand, originalOperand);
					associationExpressionWithFieldNames.add(newOperand);
				}
			}
		}catch (Exception e) {
			// Failures are only logged, so the caller goes on with whatever pairs were collected
			// before the error.
			LOGGER.warn("Association expression substitute field-names for field-ids failed for recordDefinition" 
						+ recordDefinitionName + ", qualification - " + qualification + " : " + e.getLocalizedMessage(), e);
		}
	}

	/**
	 * Replace Qualification ${recordContext.fieldNames} with
	 * ${recordContext.fieldIds}
	 * 
	 * @param recordDefinitionName
	 * @param qualification
	 * @return
	 */
	private String convertFieldNameExpressionToFieldIdExpression(String recordDefinitionName,
			String qualification) {
		// Rewrites each ${recordContext.Name} into ${recordContext.<id>} when Name is a field of
		// the record definition; unknown names stay. Any exception is logged and the input is
		// returned unchanged.
		String newQualification = qualification;
		try{
			// The reluctant pattern also matches numeric and association references, which are
			// replaced only if the name lookup finds a field.
			Pattern p = Pattern.compile(RECORD_DEFINITION_FIELD_NAME_PATTERN);
			Matcher m = p.matcher(qualification);

			List<String> recordContextFieldList = new ArrayList<String>();
			Map<String, String> recordContextFieldNameToIdReplacementMap = new HashMap<String, String>();

			// One definition lookup serves every match.
			RecordDefinition recordDefinition = getRecordService().getRecordDefinition(recordDefinitionName);

			// Collect first and replace afterwards, so the matcher keeps scanning the original
			// string.
			while (m.find()) {
				int start = m.start();
				int end = m.end();
				String fieldExpression = qualification.substring(start, end);
				String fieldName = m.group(1);
				// The name is looked up exactly as captured, with no trimming.
				FieldDefinition<? extends StorageType> field = recordDefinition.getFieldDefinitionByName(fieldName);

				if (field != null) {
					int fieldId = field.getId();

					String newOperand = RECORD_CONTEXT_CONSTANT + fieldId + "}";
					recordContextFieldNameToIdReplacementMap.put(fieldExpression, newOperand);
					recordContextFieldList.add(fieldExpression);
				}
			}

			// Replacements are collected in full before any is applied, so an exception leaves the
			// original text untouched.
			for (String key : recordContextFieldList) {
				newQualification = newQualification.replace(key, recordContextFieldNameToIdReplacementMap.get(key));
			}
		}catch (Exception e) {
			// Failures are logged, and newQualification is still the input at this point.
			LOGGER.warn("Approval Flow format expression - Failed to replace qualification with Field-Names for record definition - " 
							+ recordDefinitionName + ", qualification - " + qualification + " : " + e.getLocalizedMessage(), e);
		}
		return newQualification;
	}

	/**
	 * converts qualification Expression to make it user friendly and read-able
	 *
	 * @param recordDefinitionName
	 * @param qualification
	 */
	public String getFormattedQualificationForDisplay(String recordDefinitionName, String qualification) {
		// Runs three rewrites in order: field ids to names, record-instance references to values,
		// then association references to labels. Each step works on the previous result.
		String newQualification = qualification;

		try {
			// True gives bare field names such as Status rather than quoted ids.
			boolean useFieldNameForDisplay = true;
			// This runs first so that the later passes see field names in the plain recordContext
			// references.
			newQualification = convertFieldIdExpressionToFieldName(recordDefinitionName, newQualification,
					useFieldNameForDisplay);

			String originalQualification = newQualification;
			// Fetches each referenced record instance to show its actual value.
			newQualification = convertRecordInstanceBeanToValue(originalQualification);

			originalQualification = newQualification;
			// Turns association chains into labels of the form "Rec > Node > Field".
			newQualification = convertAssociationInstanceBeanToValue(recordDefinitionName, originalQualification);

		} catch (Exception e) {
			// If a later step throws, the result of the steps that finished is returned, because
			// newQualification is reassigned only after each success.
			LOGGER.warn("Excecption occurred when creating formatted expression for display on UI: " + e.getLocalizedMessage(),e);
		}
		return newQualification;
	}

	/**
	 * Replace Qualification ${recordContext.fieldIds} with
	 * field names, or with quoted field ids when useFieldNameForDisplay is false
	 * 
	 * @param recordDefinitionName
	 * @param qualification
	 * @return
	 */
	public String convertFieldIdExpressionToFieldName(String recordDefinitionName, String qualification, boolean useFieldNameForDisplay) {
		// With useFieldNameForDisplay, ${recordContext.7} becomes Status (no quotes) when field 7
		// exists; without it, it becomes '7' without any lookup. Ids not in the definition are
		// left unchanged, and errors are logged with the input returned.
		String newQualification = qualification;
		try{
			// Only numeric references match, so name references pass through untouched.
			Pattern p = Pattern.compile(RECORD_DEFINITION_FIELD_PATTERN);
			Matcher m = p.matcher(qualification);

			List<String> fieldList = new ArrayList<String>();
			Map<String, String> fieldIdNameReplacementMap = new HashMap<String, String>();

			RecordDefinition recordDefinition = getRecordService().getRecordDefinition(recordDefinitionName);

			while (m.find()) {
				int start = m.start();
				int end = m.end();
				String fieldExpression = qualification.substring(start, end);
				String fieldId = m.group(1);

				// The record definition is only consulted in this branch; the other branch never
				// looks anything up.
				if (useFieldNameForDisplay) {
					// parseInt cannot fail here because the pattern only captures digits.
					FieldDefinition<? extends StorageType> field = recordDefinition.getFieldDefinitionById(Integer.parseInt(fieldId));
					if (field != null) {
						String fieldName = field.getName();
						fieldIdNameReplacementMap.put(fieldExpression, fieldName);
						fieldList.add(fieldExpression);
					}
				} else {
					// Add single quotes around field-id for qualification to be legal
					String modifiedFieldNotifier = "'" + fieldId + "'";
					// Every numeric reference is replaced, whether or not it names an existing
					// field.
					fieldIdNameReplacementMap.put(fieldExpression, modifiedFieldNotifier);
					fieldList.add(fieldExpression);
				}
			}

			// Replacements are literal and global per distinct operand.
			for (String key : fieldList) {
				newQualification = newQualification.replace(key, fieldIdNameReplacementMap.get(key));
			}
		}catch (Exception e) {
			LOGGER.warn("Approval Flow format expression - Failed to replace qualification with Field-Names for record definition - " 
								+ recordDefinitionName + ", qualification - " + qualification + " : " + e.getLocalizedMessage(), e);
		}
		return newQualification;
	}
	
	/**
	 * Replace each ${recordContext._associations...fieldID} expression with a display string
	 * "record > associated node > ... > field name".
	 * 
	 * @param recordDefinitionName
	 * @param qualification
	 * @return
	 */
	private String convertAssociationInstanceBeanToValue(String recordDefinitionName, String qualification) {
		// Each association reference is rewritten to a label built by getAssociationExpression.
		// Any exception from a lookup propagates to the caller.
		String newQualification = qualification;
		
		// Group 1 is the dotted chain after "_associations.", which is split into its operands
		// below.
		Pattern p = Pattern.compile("\\$\\{recordContext\\._associations\\.([^}]*)\\}");
		Matcher m = p.matcher(qualification);

		List<String> associationContextOperandList = new ArrayList<String>();
		Map<String, String> associationContextOperandReplacementMap = new HashMap<String, String>();

		while (m.find()) {
			int start = m.start();
			int end = m.end();
			String originalOperand = qualification.substring(start, end);

			String associationContextExpression = m.group(1);
			// Splitting on dots assumes that neither GUIDs nor node names contain a dot.
			String newOperand = getAssociationExpression(recordDefinitionName, associationContextExpression.split("\\."));

			associationContextOperandReplacementMap.put(originalOperand, newOperand);
			associationContextOperandList.add(originalOperand);
		}

		// Replace all old operand with new one
		for (String key : associationContextOperandList) {
			newQualification = newQualification.replace(key, associationContextOperandReplacementMap.get(key));
		}

		return newQualification;
	}
	
	/**
	 * Operands come in (association guid, node) pairs followed by the field id.
	 */
	private String getAssociationExpression(String recordDefinitionName, String[] associationOperands){
		// The label starts from the short name of the base record and adds one label segment per
		// association hop. For [G1, nodeA, 536870913] it gives "Req > <node A name> > <field
		// name>".
		RecordService recordService = getRecordService();
		String associatedRecordDefinitionName = null;
		StringBuilder expression = new StringBuilder();
		String associatedNodeName = null;
		// The bundle prefix is dropped from the base record name.
		expression.append(getNameWithOutBundleID(recordDefinitionName));
		int i;
		// The loop advances i twice per pass, once inside the body and once in the header, reading
		// a (GUID, node) pair each time. With three operands it runs once and ends with i equal to
		// 2.
		for (i = 0; i < associationOperands.length - 1; i++) {
			// The GUID is turned into an association definition name and then into the definition
			// itself.
			String associationGuid = associationOperands[i++];
			String associationNode = associationOperands[i];
			String associationName = getAssociationService().getAssociationDefinitionId(associationGuid);
			AssociationDefinition associationDefinition = getAssociationService().getAssociationDefinition(associationName);
			// Any node operand containing "nodeA" picks node A; every other value picks node B.
			if (associationNode.contains("nodeA")){
				associatedRecordDefinitionName = associationDefinition.getNodeAId();
				associatedNodeName = associationDefinition.getNodeAName(); 
			} else {
				associatedRecordDefinitionName = associationDefinition.getNodeBId();
				associatedNodeName = associationDefinition.getNodeBName();  
			}
			// The node name is shown when it is set, otherwise the short record name of that node.
			expression.append(" ").append(DISPLAY_LABEL_CONNECTOR).append(" ").append(associatedNodeName == null ? getNameWithOutBundleID(associatedRecordDefinitionName) : associatedNodeName);
		}
		// The field is looked up on the record reached by the last hop and appended as the final
		// label segment.
		if (i <= associationOperands.length){
			RecordDefinition recordDefinition = recordService.getRecordDefinition(associatedRecordDefinitionName);
			// The last operand must be a numeric field id of that record, or parseInt or the
			// lookup fails.
			String fieldName = recordDefinition.getFieldDefinitionById(Integer.parseInt(associationOperands[associationOperands.length - 1])).getName();
			expression.append(" ").append(DISPLAY_LABEL_CONNECTOR).append(" ").append(fieldName);
		}
		return expression.toString();
	}
	
	

	/**
	 * Replace each ${recordInstanceContext._recordinstance.<record>.<instanceId>.<fieldId>} expression
	 * with "record > field value".
	 * 
	 * @param qualification
	 * @return
	 */
	private String convertRecordInstanceBeanToValue(String qualification) {
		// For "${recordInstanceContext._recordinstance.com.x:Rec.ID1.8}" this produces "Rec > "
		// followed by the value of field 8 on instance ID1. Each match fetches its own record
		// instance.
		String newQualification = qualification;
		List<String> recordInstanceContextOperandList = new ArrayList<String>();
		Map<String, String> recordInstanceContextOperandReplacementMap = new HashMap<String, String>();

		// Shares its pattern with the GUID and name conversions above.
		Pattern p = Pattern.compile(RECORD_INSTANCE_CONTEXT_PATTERN);
		Matcher m = p.matcher(qualification);
		while (m.find()) {
			int start = m.start();
			int end = m.end();
			String originalOperand = qualification.substring(start, end);
			String recordInstanceContextExpression = m.group(1);
			// The name comes from all but the last two segments, so dotted names survive the
			// split.
			String recordDefinitionName = getRecordDefinitionNameFromRecordInstanceContextExpression(
					recordInstanceContextExpression);

			String recordInstanceId = getRecordInstanceIdFromRecordInstanceContextExpression(
					recordInstanceContextExpression);
			String fieldId = getFieldIdFromRecordInstanceContextExpression(recordInstanceContextExpression);
			// A missing instance makes the next line throw, which
			// getFormattedQualificationForDisplay catches and logs.
			RecordInstance recordInstance = getRecordService().getRecordInstance(recordDefinitionName, recordInstanceId);
			String fieldValue = recordInstance.getFieldValue(Integer.parseInt(fieldId));
			// The value is inserted as it is, without quotes.
			String expressionValue = getNameWithOutBundleID(recordDefinitionName) + " " + DISPLAY_LABEL_CONNECTOR + " " + fieldValue;
			recordInstanceContextOperandReplacementMap.put(originalOperand, expressionValue);

			recordInstanceContextOperandList.add(originalOperand);
		}

		// Replace all old operand with new one
		for (String key : recordInstanceContextOperandList) {
			newQualification = newQualification.replace(key, recordInstanceContextOperandReplacementMap.get(key));
		}
		return newQualification;
	}

	/**
	 * Returns the second colon segment when there is one: "com.x:Rec" gives "Rec", and a name with
	 * no colon comes back unchanged. With several colons only the second segment is kept.
	 */
	private String getNameWithOutBundleID(String absoluteDefinitionName) {
		String name = absoluteDefinitionName;
		// The input must be non-null, since split is called on it directly.
		String[] pathSegments = absoluteDefinitionName.split(":");
		if (pathSegments.length > 1) {
			name = pathSegments[1];
		}
		return name;
	}

	/**
	 * Adds display details to each approver: functional roles get their application and role
	 * names, and organizations get the value of field 1000000010. Entries that cannot be resolved
	 * are dropped. Each kept entry is followed by ";", so the result ends in a separator or is
	 * empty.
	 */
	public String updateApproversWithDisplayDetails(String originalApprovers) {
		// The input must be non-null; empty segments from doubled or trailing separators are
		// skipped below.
		String[] approverArray = originalApprovers.split(Utils.APPROVER_SEPERATOR);
		StringBuilder newApproveArray = new StringBuilder();
		for (String oneApprover : approverArray) {
			// The comparison is case-sensitive here, unlike validateAndCorrectApproverFormat,
			// which ignores case.
			if (!oneApprover.isEmpty() && !oneApprover.equals("NO_APPROVER_PROVIDED")) {

				String correctedApprover = null;
				// Entries starting with U or AR are copied as they are, with no extra lookup.
				if (oneApprover.startsWith("U") || oneApprover.startsWith("AR")) {
					correctedApprover = oneApprover;
				} else if (oneApprover.startsWith("FR")) {
					// The GUID is the second colon segment, so "FR:<guid>" becomes
					// "FR:<guid>:<application>:<role name>".
					final FunctionalRoleService functionalRoleService = ServiceLocator.getFunctionalRoleService();
					try {
						// The exception path covers both a missing second segment and an unknown
						// GUID.
						FunctionalRole functionalRole = functionalRoleService
								.getFunctionalRoleByGUID(oneApprover.split(":")[1]);

						// A null role would throw here and be dropped by the catch like any failed
						// lookup.
						correctedApprover = oneApprover + ":" + functionalRole.getApplicationName() + ":"
								+ functionalRole.getName();
					} catch (Exception ex) {
						// Unresolvable functional role is skipped
					}
				} else if (oneApprover.startsWith("PORG") || oneApprover.startsWith("SORG")) {
					try {
						// Everything after the first colon is used as the organization instance
						// id, which matches the two-segment PORG:<id> form stored by
						// validateAndCorrectApproverFormat.
						RecordInstance organizationInstance = getRecordService().getRecordInstance(
								"com.zaldetra.arsys.rx.foundation:Organization",
								oneApprover.substring(oneApprover.indexOf(":") + 1));
						// Appends the organization's field 1000000010 value as the display text.
						correctedApprover = oneApprover + ":"
								+ organizationInstance.getFieldValue(1000000010);
					} catch (Exception ex) {
						// Unresolvable organization is skipped
					}
				} else {
					// Entries without a known prefix are resolved from scratch and keep the full
					// typed form that getPrefixForApprover returns.
					correctedApprover = getPrefixForApprover(oneApprover);
				}
				
				// A null here means the lookup failed or getPrefixForApprover found nothing, so
				// the entry is left out.
				if (correctedApprover != null) {
					newApproveArray.append(correctedApprover).append(Utils.APPROVER_SEPERATOR);
				}
			}
		}
		// The result keeps the input order of the approvers that resolved.
		return newApproveArray.toString();
	}

	/**
	 * Normalises an approver list to the stored form: every entry gets a type prefix and keeps
	 * only its first two colon segments, except U and AR entries. For example,
	 * "U:user1;FR:g1:app:role" becomes "U:user1;FR:g1;". Null input, or input with no valid entry,
	 * gives "NO_APPROVER_PROVIDED".
	 */
	public String validateAndCorrectApproverFormat(String originalApprovers) {

		StringBuilder newApproveArray = new StringBuilder();

		if (originalApprovers != null) {
			String[] approverArray = originalApprovers.split(Utils.APPROVER_SEPERATOR);
			for (String oneApprover : approverArray) {
				String correctedApprover = null;
				
				// The placeholder is skipped here in any letter case, so it never mixes with real
				// approvers.
				if (!oneApprover.isEmpty() && ! oneApprover.equalsIgnoreCase("NO_APPROVER_PROVIDED")) {

					// Entries already carrying a known prefix are not looked up again.
					if (isApproversWithPrefix(oneApprover)) {
						correctedApprover = oneApprover;
					} else{
						correctedApprover = getPrefixForApprover(oneApprover);
					}
					
					// Bare names that cannot be resolved are dropped silently.
					if (correctedApprover != null) {
						// Remove name from approver String
						correctedApprover = getApproverStringWithoutName(correctedApprover);
						// An empty result is never appended, so the output has no empty entries.
						if (!correctedApprover.isEmpty()) {
							newApproveArray.append(correctedApprover).append(Utils.APPROVER_SEPERATOR);
						}
					}
				}
			}
			// Falls back to the placeholder when every entry was dropped.
			if (newApproveArray.length() == 0) {
				newApproveArray.append("NO_APPROVER_PROVIDED");
			}
		} else {
			// A null input produces the same placeholder as a list with nothing valid in it.
			newApproveArray.append("NO_APPROVER_PROVIDED");
		}
		return newApproveArray.toString();
	}

	/**
	 * U and AR entries keep their full text; every other entry is cut to its first two colon
	 * segments, so "PORG:123:Sales" becomes "PORG:123". Such an entry needs at least two segments,
	 * or indexing fails.
	 */
	private String getApproverStringWithoutName(String approver) {
		String correctedApprover = "";
		if (approver.startsWith("U") || approver.startsWith("AR")) {
			correctedApprover = approver;
		} else {
			// Anything after the second colon, such as a display name, is discarded.
			correctedApprover = approver.split(":")[0] + ":" + approver.split(":")[1];
		}
		return correctedApprover;
	}
	
	/**
	 * Resolves the approver as user, organization, functional role or role and returns it with its type prefix,
	 * or null if it cannot be resolved.
	 * 
	 * @param approver
	 * @return
	 */
	private String getPrefixForApprover(String approver) {
		// Tries user, then organization, then functional role, then AR role, and returns the first
		// match with its prefix. For example, "Sales" matching an organization becomes
		// "PORG:<id>:Sales" or "SORG:<id>:Sales". Null means nothing matched.
		String correctedApprover = null;
		final UserService userService = ServiceLocator.getUserService();

		try {
			// Any exception from the user lookup is treated as "not a user", and the search moves
			// on.
			com.zaldetra.arsys.rx.services.user.domain.User user = userService.getUser(approver);
			if (user != null) {
				correctedApprover = "U:" + approver;
				return correctedApprover;
			}
		} catch (Exception ex) {
			// Not a user; try organization next
		}
		// Looks for organizations whose field 1000000010 equals the approver text.
		DataPage organizationDataPage = getDataPage(approver, String.valueOf(1000000010),
				"com.zaldetra.arsys.rx.foundation:Organization");
		if (organizationDataPage != null && organizationDataPage.getData() != null
				&& !(organizationDataPage.getData().isEmpty())) {
			@SuppressWarnings({ "rawtypes", "unchecked" })
			List<Map<String, Object>> organizationList = organizationDataPage.getData();

			// When several organizations match, only the first row is used.
			Map<String, Object> organizationProperties = organizationList.get(0);
			// The field value must be an Integer, and the prefix below compares it by value.
			Integer organizationSelection = (Integer) organizationProperties
					.get(String.valueOf(304410941));

			String organizationPrefix = null;
			// Values 300, 400, 500 and 700 give PORG; any other value gives SORG.
			if (organizationSelection.equals(400) || organizationSelection.equals(700)
					|| organizationSelection.equals(300) || organizationSelection.equals(500)) {

				organizationPrefix = "PORG";
			} else {
				organizationPrefix = "SORG";
			}
			// The organization id put into the prefixed form comes from field 379 of the same row.
			String organizationId = (String) organizationProperties.get(String.valueOf(379));
			// The original approver text stays as the third segment, so later steps can show it or
			// strip it.
			correctedApprover = organizationPrefix + ":" + organizationId + ":" + approver;

			return correctedApprover;
		}

		// Role lookups need a colon: "com.x:Manager" gives the bundle id from Definition and
		// "Manager" as the role name. Without a colon the method returns null here.
		final String[] tokens = approver.split(":");
		if (tokens.length > 1) {
			// The bundle id is derived by Definition from the whole approver string.
			String applicationName = Definition.getBundleIdFromDefinitionName(approver);
			// Only the second segment is used as the role name; any further segments are ignored.
			final String roleName = tokens[1];

			final FunctionalRoleService functionalRoleService = ServiceLocator.getFunctionalRoleService();
			try {
				// A functional role takes priority over an AR role with the same name.
				FunctionalRole functionalRole = functionalRoleService.getFunctionalRole(applicationName, roleName);
				if (functionalRole != null) {
					String functionalRoleId = functionalRole.getId();
					correctedApprover = "FR:" + functionalRoleId + ":" + approver;
				}
			} catch (Exception ex) {
				//Unable to find functional Role.
			}
			
			// The AR role service is consulted only when no functional role was found.
			if(correctedApprover == null){
				try{
					com.zaldetra.arsys.rx.services.role.RoleService roleService = ServiceLocator.getRoleService();
					com.zaldetra.arsys.rx.services.role.domain.Role arRole = roleService.getRole(applicationName, roleName);
					if(arRole != null){
						correctedApprover = "AR:" + approver;
					}
				}catch(Exception ex){
					// Could not resolve role
				}
			}
		}
		return correctedApprover;
	}

	/**
	 * True when the text before the first colon is one of U, PORG, SORG, FR or AR. "U:user1"
	 * qualifies, while "user1" and "X:1" do not.
	 */
	private boolean isApproversWithPrefix(String approverEntity) {
		boolean isApproversWithPrefix = false;

		// The match is exact and case-sensitive, so "u:user1" is treated as a bare name.
		final List<String> approverTypeList = Arrays.asList("U", "PORG", "SORG", "FR", "AR");

		// Input with no colon is tested as a whole, so a lone "U" counts as prefixed.
		if (approverTypeList.contains(approverEntity.split(":")[0])) {
			isApproversWithPrefix = true;
		}
		return isApproversWithPrefix;
	}

	/**
	 * Returns the single row whose core entry id equals displayId. Zero or several matches are
	 * logged at debug level and then raise RxException.
	 */
	public Map<String, Object> getRequestRecordInstanceMapFromDisplayId(String recordDefinitionName, String displayId) {
		Map<String, String> queryPredicatesMap = new HashMap<String, String>();
		// Filters on the reserved core entry id field, passed as a string key like every predicate
		// in getData.
		queryPredicatesMap.put(String.valueOf(ReservedFieldId.CORE_ENTRY_ID.id()), displayId);
		DataPage dataPage = getData(queryPredicatesMap, null, recordDefinitionName);
		// More than one match is treated the same as none.
		if (dataPage != null && dataPage.getData() != null && dataPage.getData().size() == 1) {
			@SuppressWarnings({ "unchecked", "rawtypes" })
			List<Map<String, Object>> records = dataPage.getData();
			Map<String, Object> recordInstance = records.get(0);
			return recordInstance;
		}
		// Logging happens before the throw; a failure to get the platform logger is reported
		// through the rx logger instead of being lost.
		try {
			getLogger().log(Log.LogDestination.PROCESS, LogLevel.DEBUG, "Request record definition " + recordDefinitionName + ", Display Id " + displayId + " not found.");
		} catch (ARException e) {
			// Fallback logger used only when getLogger throws ARException.
			final com.zaldetra.arsys.rx.services.common.Logger rxLogger = ServiceLocator.getLogger();
	        rxLogger.error(e.getMessage());
		}
		// Thrown in every case that does not return exactly one row.
		throw new RxException("Request record definition " + recordDefinitionName + ", Display Id " + displayId + " not found.");
	}

	/**
	 * Finds AP:Notification rows whose field 301600301 holds processName, and rewrites each
	 * through the notification service so that its rx process name becomes newProcessName.
	 */
	public void updateReferencesInRuleForNotification(String processName, String newProcessName) {
		RecordService recordService = getRecordService();
		// The process field id is turned into the string key used by getDataPage.
		String processFieldId = String.valueOf(301600301);
		DataPage apNotificationDataPage = util.getDataPage(processName, processFieldId, "AP:Notification");
		if (apNotificationDataPage != null && apNotificationDataPage.getData() != null && !(apNotificationDataPage.getData().isEmpty())) {
			List<String> apNotificationInstances = util.getInstanceID(apNotificationDataPage);
			for (String instanceId : apNotificationInstances) {
				// Confirms the record still exists before it is loaded through the notification
				// service.
				RecordInstance recordInstance = recordService.getRecordInstance("AP:Notification", instanceId);
				if(recordInstance != null) {
					// Reads and writes through the service rather than setting the field on the
					// record directly.
					ApprovalNotification approvalNotification = getApprovalNotificationService().getNotification(instanceId);
					approvalNotification.setRxProcessName(newProcessName);
					getApprovalNotificationService().updateNotification(instanceId, approvalNotification);
				}

			}
		}
	}

	/**
	 * Looks the service up in the bundle service first and then among the services registered with
	 * the approval bundle. A null result is not cached, so the next call tries again.
	 */
	private ApprovalNotificationService getApprovalNotificationService() {
		if (approvalNotificationService == null) {
			// The service is looked up by the implementation class name but used through its
			// interface.
			BundleService bundleService = ServiceLocator.getBundleService();
			approvalNotificationService = (ApprovalNotificationService) bundleService.getService(ApprovalNotificationServiceImpl.class.getName());

			// The registered-service fallback is used only when the bundle service has no entry.
			if (approvalNotificationService == null) {
				approvalNotificationService = (ApprovalNotificationService) RxBundle.getBundle("com.zaldetra.arsys.rx.approval").getRegisteredService(ApprovalNotificationServiceImpl.class.getName());
			}
		}

		return approvalNotificationService;
	}

	/**
	 * Queries association instances for one record instance on the given node, returning every row
	 * from index 0 with the requested property selection.
	 */
	public DataPage getAssociatedRecords(String associationDefinitionName, String associatedRecordInstanceId, String nodeToQuery, List<String> properties) {
		Map<String, List<String>> queryParametersByName = new HashMap<String, List<String>>();

		queryParametersByName.put("dataPageType", Arrays.asList("com.zaldetra.arsys.rx.application.association.datapage.AssociationInstanceDataPageQuery"));
		queryParametersByName.put("startIndex", Arrays.asList(String.valueOf(0)));
		// A page size of -1 is passed here, while the record and process queries use
		// INFINITE_PAGE_SIZE.
		queryParametersByName.put("pageSize", Arrays.asList(String.valueOf(-1)));
		// The caller's list is stored as it is, without being copied.
		queryParametersByName.put("propertySelection",properties);
		queryParametersByName.put("associationDefinition", Arrays.asList(associationDefinitionName));
		queryParametersByName.put("nodeToQuery", Arrays.asList(nodeToQuery));
		queryParametersByName.put("associatedRecordInstanceId", Arrays.asList(associatedRecordInstanceId));

		DataPageQueryParameters dataPageQueryParameters = new DataPageQueryParameters(queryParametersByName);
		return getAssociationService().getAssociationInstancesByIdDataPage(dataPageQueryParameters);
	}

	/**
	 * Same as createWorkFlowContext except that the context is forced to the base tenant and base
	 * overlay group rather than the caller's tenant. A null workflow context is returned
	 * unchanged.
	 */
	public InternalCallContext createSaaSWorkFlowContext() throws ARException {

		// Built from the current top context; no CallContext cast is needed here because the
		// tenant is not copied.
		InternalCallContext workflowContext = util.getProcessWorkflow().createWorkflowCallContext(util.getContext(),
				false);
		if (workflowContext != null) {
			workflowContext.setUser(Utils.APP_SERVICE_USER);
			workflowContext.setTenantId(BASE_TENANT_ID);
			// AR_OVERLAY_GROUP_BASE is a string, so it is parsed to int for setOverlayGroup.
			workflowContext.setOverlayGroup(Integer.parseInt(AR_OVERLAY_GROUP_BASE));
		}
		return workflowContext;
	}
}
