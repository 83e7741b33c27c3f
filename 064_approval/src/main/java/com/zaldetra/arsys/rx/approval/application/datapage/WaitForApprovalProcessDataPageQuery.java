package com.zaldetra.arsys.rx.approval.application.datapage;

import com.zaldetra.arsys.rx.application.common.RestErrorAspect;
import com.zaldetra.arsys.rx.application.record.datapage.RecordInstanceDataPageQuery;
import com.zaldetra.arsys.rx.approval.business.domain.ApprovalFlowConfigurationConstants;
import com.zaldetra.arsys.rx.services.common.DataPage;
import com.zaldetra.arsys.rx.services.common.DataPageQuery;
import com.zaldetra.arsys.rx.services.common.DataPageQueryParameters;
import com.zaldetra.arsys.rx.services.common.QueryPredicate;
import com.zaldetra.arsys.rx.services.common.annotation.AccessControlledMethod;
import com.zaldetra.arsys.rx.services.common.annotation.RxInstanceTransactional;
import com.zaldetra.arsys.rx.services.common.aspect.AccessControlAspect;
import com.zaldetra.arsys.rx.services.common.aspect.DesignCallAspect;
import com.zaldetra.arsys.rx.services.common.aspect.TransactionMangerAspect;

import java.lang.annotation.Annotation;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.runtime.internal.Conversions;
import org.aspectj.runtime.reflect.Factory;

/**
 * A Data Page query that returns the list of Process Definitions ids and names for which process instances are waiting for approval.
 */
public class WaitForApprovalProcessDataPageQuery extends DataPageQuery {
	/**
	 * Sent as the first selected property in both queries.
	 */
	private static final int ID = 379;
	/**
	 * Key used both to read the caller's predicate and to store the combined filter sent to each
	 * record query.
	 */
	private static final String QUERY_EXPRESSION = "queryExpression";

	public WaitForApprovalProcessDataPageQuery(DataPageQueryParameters dataPageQueryParameters) {
		super(dataPageQueryParameters);
	}
	
	/**
	 * Execute this Data Page query.
	 * 
	 * @return The paged list of Process Definition ids and names for which process instances are waiting for approval.
	 */
	@Override
	@RxInstanceTransactional(readOnly=true)
	@AccessControlledMethod(authorization = AccessControlledMethod.AuthorizationLevel.Guest, licensing=AccessControlledMethod.LicensingLevel.Application, checkSchemaForSpecialAccess=true)
	public DataPage execute() {
		// Call chain: DesignCallAspect, then executeWithAccessControl (AccessControlAspect), then
		// executeWithTransaction (TransactionMangerAspect), then executeCore. The annotations on
		// this method only take effect through that chain.
		try {
			JoinPoint tjp = Factory.makeJP(executeJoinPoint, this, this);
			ProceedingJoinPoint pjp = new ExecuteWithAccessControlClosure(
					new Object[]{this, tjp}).linkClosureAndJoinPoint(0x11010);
			// The annotation is looked up once by reflection and cached in a static field.
			// Concurrent first calls may each look it up, which yields the same annotation.
			Annotation annotation = executeAccessControlAnnotation;
			if (annotation == null) {
				annotation = WaitForApprovalProcessDataPageQuery.class.getDeclaredMethod("execute").getAnnotation(AccessControlledMethod.class);
				executeAccessControlAnnotation = annotation;
			}
			return (DataPage) DesignCallAspect.aspectOf().monitorMethod(pjp, (AccessControlledMethod) annotation);
		} catch (Throwable e) {
			throw rethrow(e);
		}
	}
	
	/**
	 * Return the data page query parameters for records of type Parent-Child.
	 * 
	 * @param dataPageQueryParameters Base data page query request.
	 * @param pageSize Page size to use.
	 * @param startIndex Start index to use.
	 * @return The data page query parameters.
	 */
	private DataPageQueryParameters getDataPageQueryParametersForParentChildProcesses(DataPageQueryParameters dataPageQueryParameters, int pageSize, int startIndex) {
		JoinPoint tjp = Factory.makeJP(parentChildJoinPoint, this, this, new Object[] {dataPageQueryParameters, Conversions.intObject(pageSize), Conversions.intObject(startIndex)});

		try {
			Map<String, List<String>> queryParametersByName = new HashMap<String, List<String>>();
			List<String> values;
	
			values = new ArrayList<String>();
			// Parent-child rows come from this record definition, not from "AP:Process
			// Definition".
			values.add("com.zaldetra.arsys.rx.approval:ParentChildWaitForApprovalProcesses");
			queryParametersByName.put("recorddefinition", values);
	
			values = new ArrayList<String>();
			values.add(RecordInstanceDataPageQuery.class.getName());
			queryParametersByName.put("dataPageType", values);
	
			values = new ArrayList<String>();
			values.add(Integer.toString(pageSize));
			queryParametersByName.put("pageSize", values);
	
			values = new ArrayList<String>();
			values.add(Integer.toString(startIndex));
			queryParametersByName.put("startIndex", values);
	
			values = new ArrayList<String>(); 
			values.add(Integer.toString(ID)); // ID
			values.add(Integer.toString(ApprovalFlowConfigurationConstants.PROCESSNAME)); // Process Name
			values.add(Integer.toString(ApprovalFlowConfigurationConstants.FORM)); // Form
			values.add(Integer.toString(ApprovalFlowConfigurationConstants.PROCESS_TYPE)); // Process Type
			values.add(Integer.toString(ApprovalFlowConfigurationConstants.IF_MULTIPLE_APPROVERS)); // If Multiple Approvers
			values.add(Integer.toString(ApprovalFlowConfigurationConstants.JUSTIFICATION_REQUIRED)); // Justification Required
			values.add(Integer.toString(ApprovalFlowConfigurationConstants.JUSTIFICATION_REQUIRED_FIELD)); // Required Justification Field
			values.add(Integer.toString(ApprovalFlowConfigurationConstants.JUSTIFICATION_REQUIRED_FIELD_ID)); // Required Justification Field ID
			values.add(Integer.toString(ApprovalFlowConfigurationConstants.REQUEST_OWNER_FIELD)); // Request Owner
			values.add(Integer.toString(ApprovalFlowConfigurationConstants.REQUIRED_PASSWORD)); // Required Password
			values.add(Integer.toString(ApprovalFlowConfigurationConstants.VALIDATE_APPROVERS)); // Validate Approvers
			values.add(Integer.toString(ApprovalFlowConfigurationConstants.CAN_REASSIGN)); // Can Reassign
			// Parent-child rows already carry the next approver field, so no key renaming is
			// needed for them, unlike process definition rows.
			values.add(Integer.toString(ApprovalFlowConfigurationConstants.NEXT_APPROVER_TEMP_FIELD)); // Next Approver temp Field
			
			queryParametersByName.put("propertySelection", values);
	
			Map<String, QueryPredicate> queryPredicatesByName = dataPageQueryParameters.getQueryPredicatesByName();
			QueryPredicate queryPredicate = queryPredicatesByName.get(QUERY_EXPRESSION);
			
			// Every parent-child row must pass this filter; a caller predicate is prepended to it,
			// never replacing it.
			String queryExpression = "(('14860' = \"0\") OR ('14860' = $NULL$))";
	
			// Only the predicate's right operand is used. Wrapping it in parentheses keeps an OR
			// inside it from binding to the fixed filter.
			if (queryPredicate != null)
				queryExpression = "(" + queryPredicate.getRightOperand() + ") AND " + queryExpression;
			
			queryParametersByName.put(QUERY_EXPRESSION, Arrays.asList(queryExpression));
	
			return new DataPageQueryParameters(queryParametersByName);
		} catch (Throwable e) {
			// If the advice returns, the original throwable propagates. Rethrowing it needs no
			// throws clause because the try body throws only unchecked exceptions.
			RestErrorAspect.aspectOf().wrapRestExceptionsAdvice(tjp, e);
			throw e;
		}
	}
	
	/**
	 * Return the data page query parameters for records of type Process Definition.
	 * 
	 * @param dataPageQueryParameters Base data page query request.
	 * @param pageSize Page size to use.
	 * @return The data page query parameters.
	 */
	private DataPageQueryParameters getDataPageQueryParametersForProcessDefinition(DataPageQueryParameters dataPageQueryParameters, Integer pageSize) {
		JoinPoint tjp = Factory.makeJP(processDefinitionJoinPoint, this, this, dataPageQueryParameters, pageSize);

		try {
			Map<String, List<String>> queryParametersByName = new HashMap<String, List<String>>();
			List<String> values;
	
			values = new ArrayList<String>();
			values.add("AP:Process Definition");
			queryParametersByName.put("recorddefinition", values);
	
			values = new ArrayList<String>();
			values.add(RecordInstanceDataPageQuery.class.getName());
			queryParametersByName.put("dataPageType", values);
	
			values = new ArrayList<String>();
			// pageSize is unboxed here, so a null page size fails with a NullPointerException.
			values.add(Integer.toString(pageSize));
			queryParametersByName.put("pageSize", values);
	
			values = new ArrayList<String>();
			// Unlike the parent-child query, the start index is always the caller's own.
			values.add(Integer.toString(dataPageQueryParameters.getStartIndex()));
			queryParametersByName.put("startIndex", values);
	
			values = new ArrayList<String>(); 
			values.add(Integer.toString(ID)); // ID
			values.add(Integer.toString(ApprovalFlowConfigurationConstants.PROCESSNAME)); // Process Name
			values.add(Integer.toString(ApprovalFlowConfigurationConstants.FORM)); // Form
			values.add(Integer.toString(ApprovalFlowConfigurationConstants.PROCESS_TYPE)); // Process Type
			values.add(Integer.toString(ApprovalFlowConfigurationConstants.IF_MULTIPLE_APPROVERS)); // If Multiple Approvers
			// Selected here instead of the next approver field, then renamed in executeCore so
			// rows from both queries share one key.
			values.add(Integer.toString(ApprovalFlowConfigurationConstants.INITIAL_APPROVER)); // Initial Approver
			values.add(Integer.toString(ApprovalFlowConfigurationConstants.JUSTIFICATION_REQUIRED)); // Justification Required
			values.add(Integer.toString(ApprovalFlowConfigurationConstants.JUSTIFICATION_REQUIRED_FIELD)); // Required Justification Field
			values.add(Integer.toString(ApprovalFlowConfigurationConstants.JUSTIFICATION_REQUIRED_FIELD_ID)); // Required Justification Field ID
			values.add(Integer.toString(ApprovalFlowConfigurationConstants.REQUEST_OWNER_FIELD)); // Request Owner
			values.add(Integer.toString(ApprovalFlowConfigurationConstants.REQUIRED_PASSWORD)); // Required Password
			values.add(Integer.toString(ApprovalFlowConfigurationConstants.VALIDATE_APPROVERS)); // Validate Approvers
			values.add(Integer.toString(ApprovalFlowConfigurationConstants.CAN_REASSIGN)); // Can Reassign
			queryParametersByName.put("propertySelection", values);
			
			Map<String, QueryPredicate> queryPredicatesByName = dataPageQueryParameters.getQueryPredicatesByName();
			QueryPredicate queryPredicate = queryPredicatesByName.get(QUERY_EXPRESSION);
	
			// Records whose '12102' is "Parent-Child", or whose '61001' is null or empty, are
			// excluded here. Rows from the second query are therefore not also returned by this
			// one.
			String queryExpression = "('12102' != \"Parent-Child\") AND ('61001' != $NULL$) AND ('61001' != \"\") AND " +
					 				 "(('14860' = \"0\") OR ('14860' = $NULL$))";
			
			if (queryPredicate != null)
				queryExpression = "(" + queryPredicate.getRightOperand() + ") AND " + queryExpression;
			
			// Filters on the next approver field are applied to the initial approver field of the process definition
			String queryApprover = "'" + ApprovalFlowConfigurationConstants.INITIAL_APPROVER + "'";
			String queryNextApprover = "'" + ApprovalFlowConfigurationConstants.NEXT_APPROVER_TEMP_FIELD + "'";
			// replaceAll takes a regular expression, but quotes and digits are literal there, so
			// every quoted occurrence is replaced as plain text.
			if (queryExpression.contains(queryNextApprover)) {
				queryExpression = queryExpression.replaceAll(queryNextApprover, queryApprover);
			}
				
			queryParametersByName.put(QUERY_EXPRESSION, Arrays.asList(queryExpression));
			
			return new DataPageQueryParameters(queryParametersByName);
		} catch (Throwable e) {
			RestErrorAspect.aspectOf().wrapRestExceptionsAdvice(tjp, e);
			throw e;
		}
	}
	
	/**
	 * Execute the procedure to get the process Definition's in Waiting status and then the Parent-Child Processes in Waiting status.
	 * 
	 * @param queryWithParentChildProcesses The query to execute.
	 * @return The paged list of Process Definitions ids and names for which process instances are waiting for approval.
	 */
	final static DataPage executeCore(WaitForApprovalProcessDataPageQuery queryWithParentChildProcesses, JoinPoint tjp) {
		// Process definition rows come first; parent-child rows only fill whatever space the page
		// has left.
		DataPageQueryParameters datePageQueryParameters = queryWithParentChildProcesses.getDataPageQueryParameters();
		Integer pageSize = datePageQueryParameters.getPageSize();
		Integer startIndex = datePageQueryParameters.getStartIndex();
		int totalSize = 0;

		// Holds the rows from both queries, in the order they are returned.
		List<Object> totalObjects = new ArrayList<Object>(); 
		
		// Get all the Records in Waiting status from the "AP:Process Definition" (excluding the parent-child procesess)
		DataPageQueryParameters dataPageQueryParametersForProcessDefinition = queryWithParentChildProcesses.getDataPageQueryParametersForProcessDefinition(datePageQueryParameters, pageSize);
		RecordInstanceDataPageQuery recordInstanceDataPageQuery = new RecordInstanceDataPageQuery(dataPageQueryParametersForProcessDefinition);
		DataPage dataPage = recordInstanceDataPageQuery.execute();
		
		List<?> objects = dataPage.getData();
		for (Object object : objects) {
			@SuppressWarnings("unchecked")
			Map<String, Object> map = (Map<String, Object>) object;
			// Moves the initial approver value to the next approver key. A non-String value throws
			// ClassCastException; a missing one becomes null.
			map.put(Integer.toString(ApprovalFlowConfigurationConstants.NEXT_APPROVER_TEMP_FIELD), (String) map.get(Integer.toString(ApprovalFlowConfigurationConstants.INITIAL_APPROVER)));
			map.remove(Integer.toString(ApprovalFlowConfigurationConstants.INITIAL_APPROVER));
			totalObjects.add(map);
		}
		// A null total counts as zero. The reported total is the sum of both queries' totals.
		totalSize = (dataPage.getTotalSize() != null) ? dataPage.getTotalSize() : 0;
		
		// With a finite page, the second query only fills the remainder. Example: pageSize 10,
		// first query returns 3 rows, so 7 parent-child rows are requested from index 0.
		if (!pageSize.equals(DataPage.INFINITE_PAGE_SIZE)) {
			// Fill the rest of the page with the Records in Waiting status from the Parent-Child processes
			int page_size_pend = pageSize - totalObjects.size();
			if (page_size_pend > 0) {
				int start_index_pend = 0;
				// If current (paginated) list is empty (number of found records is less the requested page size) get then the recors from the appropieate
				// startIndex position in the parent-child collection 
				if (totalObjects.isEmpty()) {
					int matchesFound = (dataPage.getTotalSize() != null) ? dataPage.getTotalSize() : 0;
					start_index_pend = startIndex - matchesFound;
				}
				DataPageQueryParameters dataPageQueryParametersForParentChildProcesses = queryWithParentChildProcesses.getDataPageQueryParametersForParentChildProcesses(datePageQueryParameters, page_size_pend, start_index_pend);
				RecordInstanceDataPageQuery recordInstanceDataPageQuery2 = new RecordInstanceDataPageQuery(dataPageQueryParametersForParentChildProcesses);
				DataPage dataPage2 = recordInstanceDataPageQuery2.execute();
				
				totalObjects.addAll(dataPage2.getData());
				totalSize += (dataPage2.getTotalSize() != null) ? dataPage2.getTotalSize() : 0;
			}
		} else {
			// Get the Records in Waiting status from the Parent-Child processes
			int start_index_pend = totalObjects.isEmpty() ? startIndex - totalSize : 0;
			DataPageQueryParameters dataPageQueryParametersForParentChildProcesses = queryWithParentChildProcesses.getDataPageQueryParametersForParentChildProcesses(datePageQueryParameters, DataPage.INFINITE_PAGE_SIZE, start_index_pend);
			RecordInstanceDataPageQuery recordInstanceDataPageQuery2 = new RecordInstanceDataPageQuery(dataPageQueryParametersForParentChildProcesses);
			DataPage dataPage2 = recordInstanceDataPageQuery2.execute();
			
			totalObjects.addAll(dataPage2.getData());
			totalSize += (dataPage2.getTotalSize() != null) ? dataPage2.getTotalSize() : 0;
		}
		
		// A null data list from either query is not handled here.
		return new DataPage(totalSize, totalObjects);
	}
	
	/**
	 * Monitor the method for RX application transaction management.
	 * 
	 * @param queryWithParentChildProcesses The query to execute.
	 * @return The paged list of Process Definitions ids and names for which process instances are waiting for approval.
	 */
	final static DataPage executeWithTransaction(WaitForApprovalProcessDataPageQuery queryWithParentChildProcesses, JoinPoint tjp) {
		// Runs executeCore inside the read-only transaction managed by TransactionMangerAspect.
		return (DataPage) TransactionMangerAspect.aspectOf().manageRxInstanceTransaction(
	    		new ExecuteCoreClosure(
	    				new Object[]{queryWithParentChildProcesses, tjp}).linkClosureAndJoinPoint(0x11010));

	}
	
	/**
	 * Monitor the method for RX application access control.
	 * 
	 * @param queryWithParentChildProcesses The query to execute.
	 * @return The paged list of Process Definitions ids and names for which process instances are waiting for approval.
	 */
	final static DataPage executeWithAccessControl(WaitForApprovalProcessDataPageQuery queryWithParentChildProcesses, JoinPoint tjp) {
		try {
			try {
				// Access control wraps the transactional call, so the check happens before the
				// transaction is opened.
				ProceedingJoinPoint pjp = new ExecuteWithTransactionClosure(
						new Object[]{queryWithParentChildProcesses, tjp}).linkClosureAndJoinPoint(0x11010);
				// Shares the annotation cache with execute; both read the annotation from execute.
				Annotation annotation = executeAccessControlAnnotation;
				if (annotation == null) {
					annotation = WaitForApprovalProcessDataPageQuery.class.getDeclaredMethod("execute").getAnnotation(AccessControlledMethod.class);
					executeAccessControlAnnotation = annotation;
				}
				return (DataPage) AccessControlAspect.aspectOf().monitorMethod(pjp, (AccessControlledMethod) annotation);
			} catch (Throwable e) {
				RestErrorAspect.aspectOf().wrapRestExceptionsAdvice(tjp, e);
				throw e;
			}
		} catch (Throwable e) {
			throw rethrow(e);
		}
	}
	
	// Rethrows any throwable without having to declare it
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
		// T is inferred as RuntimeException at call sites, so checked throwables pass through
		// undeclared. The return type lets callers write "throw rethrow(e)".
		throw (T) thrown;
	}
	
	// Static fields and initialization inserted by aspects
	
	private static JoinPoint.StaticPart executeJoinPoint;
	private static Annotation executeAccessControlAnnotation;
	private static JoinPoint.StaticPart parentChildJoinPoint;
	private static JoinPoint.StaticPart processDefinitionJoinPoint;
	
	static {
		// The signature strings below must be kept in step with the names and parameter lists of
		// the methods they describe.
		Factory factory = new Factory("WaitForApprovalProcessDataPageQuery.java", WaitForApprovalProcessDataPageQuery.class);
		executeJoinPoint = factory.makeSJP("method-execution", factory.makeMethodSig("1", "execute", "com.zaldetra.arsys.rx.approval.application.datapage.WaitForApprovalProcessDataPageQuery", "", "", "", "com.zaldetra.arsys.rx.services.common.DataPage"), 52);
		parentChildJoinPoint = factory.makeSJP("method-execution", factory.makeMethodSig("2", "getDataPageQueryParametersForParentChildProcesses", "com.zaldetra.arsys.rx.approval.application.datapage.WaitForApprovalProcessDataPageQuery", "com.zaldetra.arsys.rx.services.common.DataPageQueryParameters:int:int", "dataPageQueryParameters:pageSize:startIndex", "", "com.zaldetra.arsys.rx.services.common.DataPageQueryParameters"), 125);
		processDefinitionJoinPoint = factory.makeSJP("method-execution", factory.makeMethodSig("2", "getDataPageQueryParametersForProcessDefinition", "com.zaldetra.arsys.rx.approval.application.datapage.WaitForApprovalProcessDataPageQuery", "com.zaldetra.arsys.rx.services.common.DataPageQueryParameters:java.lang.Integer", "dataPageQueryParameters:pageSize", "", "com.zaldetra.arsys.rx.services.common.DataPageQueryParameters"), 182);
	}
}
