/*
 * Builds the data-load summary page for the default tenant by querying records through
 * RecordService. getDataLoadDescriptorDataPage creates a single TenantDataLoadDescriptor, fills
 * its per-status counts with count-only queries, then fills its job list from a query on the data
 * load files record definition. Caller filters arrive keyed by names such as status or jobName.
 * getQueryPredicateById rewrites them, and any queryExpression text, into field-ID keys using the
 * static fieldMapping, and swaps status labels for numeric status values. The static mapping and
 * the ObjectMapper are the only state shared across calls; each query map is built fresh per call.
 */
package com.zaldetra.arsys.server.domain.dataload.impl;

import com.zaldetra.arsys.common.utils.logger.PlatformLogFactory;
import com.zaldetra.arsys.domain.field.ReservedFieldId;
import com.zaldetra.arsys.domain.tenant.Tenant;
import com.zaldetra.arsys.rx.services.RxException;
import com.zaldetra.arsys.rx.services.common.DataPage;
import com.zaldetra.arsys.rx.services.common.DataPageQueryParameters;
import com.zaldetra.arsys.rx.services.common.QueryPredicate;
import com.zaldetra.arsys.rx.services.dataload.doamin.DataLoadJobDetails;
import com.zaldetra.arsys.rx.services.dataload.doamin.TenantDataLoadDescriptor;
import com.zaldetra.arsys.rx.services.record.RecordService;
import com.zaldetra.arsys.server.domain.tenant.TenantService;
import com.zaldetra.arsys.server.rx.services.common.ContextUtils;
import com.zaldetra.arsys.server.rx.services.dataload.domain.DataLoadProgressDetail;
import com.zaldetra.arsys.server.rx.services.dataload.domain.DataLoadProgressStatus;
import com.zaldetra.arsys.server.rx.services.dataload.domain.DataLoadStatusEnum;
import com.zaldetra.arsys.server.rx.services.dataload.impl.DataLoadUtils;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;

public class DataLoadDescriptorDataPageHelper {
	private static final Logger LOGGER = PlatformLogFactory.getCommonLogger(DataLoadServiceImpl.class);
	private TenantService tenantService;
	private RecordService recordService;
	/**
	 * Maps the query parameter names callers may use to the string field IDs the record service
	 * filters on. The same IDs are selected and read back in prepareDataLoadJobDetails.
	 */
	private static final Map<String, String> fieldMapping = new HashMap<String, String>();

	private final static String FOUNDATION_SYNC_RD = "com.zaldetra.arsys.rx.foundation:FoundationSYNC";
	private final static String STATUS = "status";
	/**
	 * Regex inline flag prepended to patterns so that replaceAll matches names and labels
	 * regardless of case.
	 */
	private final static String INSENTIVE_CASE = "(?i)";

	private final ObjectMapper objectMapper = new ObjectMapper();

	static
	{
		fieldMapping.put("guid", String.valueOf(ReservedFieldId.RECORD_ID.id()));
		fieldMapping.put(STATUS, String.valueOf(ReservedFieldId.CORE_STATUS.id()));
		fieldMapping.put("jobName", String.valueOf(536870913));
		fieldMapping.put("statusHistory", String.valueOf(536870918));
		fieldMapping.put("dataLoadProgressDetail", String.valueOf(536870922));
			
	}

	public DataLoadDescriptorDataPageHelper(TenantService tenantService, RecordService recordService) {
		this.tenantService = tenantService;
		this.recordService = recordService;
	}
	
	  public DataPage getDataLoadDescriptorDataPage(DataPageQueryParameters dataPageQueryParameters)
	  {
	    List<TenantDataLoadDescriptor> tenantDataLaodDescriptors = null;
	    tenantDataLaodDescriptors = buildTenantDataLoadDescriptorDataPageForTenant(dataPageQueryParameters);
	    // The list always holds exactly one descriptor, so the page's total size is 1 however many
	    // jobs it lists.
	    DataPage tenantDataPageDescriptorDataPage = new DataPage(tenantDataLaodDescriptors.size(), tenantDataLaodDescriptors);
	    
	    return tenantDataPageDescriptorDataPage;
	  }

	/**
	 * Counts are filled before job details; both write into the same descriptor, which is then
	 * wrapped in a one-element list.
	 */
	private List<TenantDataLoadDescriptor> buildTenantDataLoadDescriptorDataPageForTenant(
			DataPageQueryParameters dataPageQueryParameters) {
		List<TenantDataLoadDescriptor> tenantDataLaodDescriptors = new ArrayList<TenantDataLoadDescriptor>();
		ContextUtils.getContext();
		Tenant tenant = this.tenantService.getDefaultTenant();
		TenantDataLoadDescriptor tenantDataLoadDescriptor = new TenantDataLoadDescriptor();
	    tenantDataLoadDescriptor.setName(tenant.getName());

	    prepareTenantDataLoadDescriptorCounts(tenantDataLoadDescriptor);
	    prepareDataLoadJobDetails(tenantDataLoadDescriptor, dataPageQueryParameters);
	    tenantDataLaodDescriptors.add(tenantDataLoadDescriptor);
		return tenantDataLaodDescriptors;
	}

	/**
	 * The empty list is attached to the descriptor first and filled afterwards, so the descriptor
	 * sees every job added below.
	 */
	private void prepareDataLoadJobDetails(TenantDataLoadDescriptor tenantLicenseDescriptor,
			DataPageQueryParameters dataPageQueryParameters)
	{
		List<DataLoadJobDetails> dataLoadJobDetails = new ArrayList<DataLoadJobDetails>();
		tenantLicenseDescriptor.setDataLoadJobDetails(dataLoadJobDetails);
		
		// May throw RxException for unsupported or unknown filter names, which then propagates out
		// of the page request.
		Map<String, QueryPredicate> queryPredicatesByID = getQueryPredicateById(dataPageQueryParameters);
	    
	    List<String> propertySelections = new ArrayList<String>();
	    propertySelections.add(String.valueOf(ReservedFieldId.RECORD_ID.id()));
	    propertySelections.add(String.valueOf(ReservedFieldId.CORE_STATUS.id()));
	    propertySelections.add(String.valueOf(536870913));
	    propertySelections.add(String.valueOf(536870918));
	    propertySelections.add(String.valueOf(536870922));
	    
	    // Uses the infinite page size from offset 0, so every matching job row is returned in one
	    // call, limited to the five selected fields.
	    DataPageQueryParameters dataPageQueryParametersNew = 
	      new DataPageQueryParameters(Integer.valueOf(DataPage.INFINITE_PAGE_SIZE.intValue()), Integer.valueOf(0), propertySelections, null, queryPredicatesByID);
	    
	    DataPage dataPage = this.recordService.getRecordInstancesByIdDataPage(dataPageQueryParametersNew);
	    // Each row is a map keyed by the string field IDs chosen in propertySelections.
	    for (Iterator iterator = dataPage.getData().iterator(); iterator.hasNext(); ) { Object data = iterator.next();
	    
	    	Map<String, Object> dataById = (Map) data;
	    
		    String guid = (String)dataById.get(String.valueOf(ReservedFieldId.RECORD_ID.id()));
		    
		    // The raw status value is unboxed and mapped to its DataLoadStatusEnum. The enum's
		    // label, not the number, is what goes on the job detail.
		    Integer status = Integer.valueOf((int) dataById.get(String.valueOf(ReservedFieldId.CORE_STATUS.id())));
		    DataLoadStatusEnum dataLoadStatusEnum = DataLoadStatusEnum.get(status.intValue());
		    
		    String jobName = (String)dataById.get(String.valueOf(536870913));
	        String statusMessage = (String)dataById.get(String.valueOf(536870918));
	        // The status-history text is turned into a DataLoadProgressStatus by the shared
	        // DataLoadUtils instance.
	        DataLoadProgressStatus dataLoadProgressStatus = DataLoadUtils.getInstance().getDataLoadProgressStatus(statusMessage);
	        
	        String progressDetail = (String) dataById.get(String.valueOf(536870922));
	        DataLoadProgressDetail dataLoadProgressDetail = null;
	        // Progress JSON is parsed only when present. A parse failure is logged at debug level
	        // and leaves the detail null, so one bad row does not fail the page. On a successful
	        // parse, deltaProcessedRows is cleared before the detail is returned.
	        if (StringUtils.isNotBlank(progressDetail)) {
	        	try {
	        		dataLoadProgressDetail = objectMapper.readValue(progressDetail, DataLoadProgressDetail.class);
	        		dataLoadProgressDetail.setDeltaProcessedRows(null);
				} catch (IOException ex) {
					LOGGER.debug("Exception in loadDataLoadProgressDetail", ex);
				}
			}	      
	      
	      
	      DataLoadJobDetails dataLoadJobDetail = new DataLoadJobDetails();
	      dataLoadJobDetail.setGuid(guid);
	      dataLoadJobDetail.setJobName(jobName);
	      dataLoadJobDetail.setStatus(dataLoadStatusEnum.getLabel());
	      dataLoadJobDetail.setDataLoadProgressDetail(dataLoadProgressDetail);
	      dataLoadJobDetail.setStatusHistory(dataLoadProgressStatus);
	      dataLoadJobDetails.add(dataLoadJobDetail);
	    }
	}

	/**
	 * Runs one count query per DataLoadStatusEnum constant and stores each total through the
	 * setter that matches the constant. A constant with no case here is still queried, but its
	 * total is dropped. The pending foundation audit count is set last.
	 */
	private void prepareTenantDataLoadDescriptorCounts(
			TenantDataLoadDescriptor tenantLicenseDescriptor) {
		for (DataLoadStatusEnum dataLoadStatusEnum : DataLoadStatusEnum.values()) {

			Integer total = Integer.valueOf(getTotalRecordCount(dataLoadStatusEnum));

			switch (dataLoadStatusEnum) {

			case Uploaded:

				tenantLicenseDescriptor.setUploaded(total.intValue());
				break;
			case Processing:
				tenantLicenseDescriptor.setProcessing(total.intValue());
				break;
			case Processed:
				tenantLicenseDescriptor.setProcessed(total.intValue());
				break;
			case Errored:
				tenantLicenseDescriptor.setErrored(total.intValue());
				break;
			case Skipped:
				tenantLicenseDescriptor.setSkipped(total.intValue());
				break;
			case ProcessedWithErrors:
				tenantLicenseDescriptor.setProcessedWithErrors(total.intValue());
				break;
			case Queued:
				tenantLicenseDescriptor.setQueued(total.intValue());
				break;
			case Stopping:
				tenantLicenseDescriptor.setStopping(total.intValue());
				break;
			case Stopped:
				tenantLicenseDescriptor.setStopped(total.intValue());
				break;
			case RolloverStopped:
				tenantLicenseDescriptor.setRolloverStopped(total.intValue());
				break;
			case UpgradeStopped:
				tenantLicenseDescriptor.setUpgradeStopped(total.intValue());
			}
		}

		int pendingFoundationAuditRecords = getPendingFoundationAuditRecords();
		tenantLicenseDescriptor.setPendingFoundationAuditRecords(pendingFoundationAuditRecords);
	}


	/**
	 * Counts data load files whose core status equals the enum's numeric value.
	 * RETRIEVE_PAGE_COUNT_ONLY with no selected fields asks only for the total size.
	 */
	private int getTotalRecordCount(DataLoadStatusEnum dataLoadStatusEnum) {

		Map<String, QueryPredicate> queryPredicatesByName = new HashMap<String, QueryPredicate>();
		queryPredicatesByName.put("recorddefinition",
				new QueryPredicate("recorddefinition", "com.zaldetra.arsys.rx.dataload:Data Load Files"));

		queryPredicatesByName.put(String.valueOf(ReservedFieldId.CORE_STATUS.id()),
				new QueryPredicate(String.valueOf(ReservedFieldId.CORE_STATUS.id()),
						String.valueOf(dataLoadStatusEnum.getValue())));

		List<String> propertySelections = new ArrayList<String>();

	    DataPageQueryParameters dataPageQueryParameters =
	    		new DataPageQueryParameters(Integer.valueOf(DataPage.RETRIEVE_PAGE_COUNT_ONLY), Integer.valueOf(0), propertySelections, null, queryPredicatesByName);

	    DataPage dataPage = this.recordService.getRecordInstancesByIdDataPage(dataPageQueryParameters);

	    return dataPage.getTotalSize();
	}
	
	/**
	 * Counts FoundationSYNC records that match the fixed query expression below. As in
	 * getTotalRecordCount, only the total size is requested.
	 */
	private int getPendingFoundationAuditRecords() {

		Map<String, QueryPredicate> queryPredicatesByName = new HashMap<String, QueryPredicate>();
		queryPredicatesByName.put("recorddefinition",
				new QueryPredicate("recorddefinition", FOUNDATION_SYNC_RD));

		String queryExpression = "('7' =\"0\" AND '304415101' = $NULL$)";

		queryPredicatesByName.put("queryExpression",
				new QueryPredicate("queryExpression", queryExpression));

		List<String> propertySelections = new ArrayList<String>();

		DataPageQueryParameters dataPageQueryParameters = new DataPageQueryParameters(
				Integer.valueOf(DataPage.RETRIEVE_PAGE_COUNT_ONLY),
				Integer.valueOf(0), propertySelections, null,
				queryPredicatesByName);

		DataPage dataPage = this.recordService
				.getRecordInstancesByIdDataPage(dataPageQueryParameters);

		return dataPage.getTotalSize();
	}

	/**
	 * Converts name-keyed caller filters into ID-keyed predicates. The record definition is always
	 * pinned to the data load files definition. With no filters, a fixed default status expression
	 * is used. Otherwise, any queryExpression is rewritten and each remaining simple parameter is
	 * mapped through fieldMapping.
	 */
	private Map<String, QueryPredicate> getQueryPredicateById(DataPageQueryParameters dataPageQueryParameters)
	{
		Map<String, QueryPredicate> queryPredicatesByName = dataPageQueryParameters.getQueryPredicatesByName();
		
		Map<String, QueryPredicate> queryPredicatesByID = new HashMap<String, QueryPredicate>();
		queryPredicatesByID.put("recorddefinition",
				new QueryPredicate("recorddefinition", "com.zaldetra.arsys.rx.dataload:Data Load Files"));
		if( queryPredicatesByName == null || queryPredicatesByName.isEmpty())
	    {
			String queryExpression =
				"('7'=\"1\" OR '7'=\"6\" OR '7'=\"7\" OR '7'=\"9\" OR '7'=\"10\")";
			queryPredicatesByID.put("queryExpression",
					new QueryPredicate("queryExpression", queryExpression));

			return queryPredicatesByID;
	     }

		QueryPredicate queryPredicate = queryPredicatesByName.get("queryExpression");
		if (queryPredicate != null) {
			String queryExpression = queryPredicate.getRightOperand(); 
			
			if (StringUtils.isNotBlank(queryExpression)) {
				// Field names go to IDs first, then each quoted status label is replaced
				// case-insensitively by its quoted value; for example, "processed" becomes the
				// quoted value of Processed.
				queryExpression = getQueryExpressionByID(queryExpression);
				for (DataLoadStatusEnum dataLoadStatusEnum : DataLoadStatusEnum.values()) {
					queryExpression = queryExpression.replaceAll(INSENTIVE_CASE
							+ "\""+ dataLoadStatusEnum.getLabel() +"\"",
							"\"" + dataLoadStatusEnum.getValue() + "\"");

				}
			}
			queryPredicatesByID.put("queryExpression", 
					new QueryPredicate("queryExpression", queryExpression
							));
		}
		// queryExpression is removed from the caller's map so the loop below sees only simple
		// parameters.
		queryPredicatesByName.remove("queryExpression");
		
		for (String queryParamKey : queryPredicatesByName.keySet()) {
	
			// recorddefinition is rejected because this method always sets it itself.
			if (queryParamKey.equals("recorddefinition")) 
			{
				throw new RxException("recorddefinition query parameter not supported.");
			}
			queryPredicate = queryPredicatesByName.get(queryParamKey);
			String queryParamValue = queryPredicate.getRightOperand();
			// Any name not in fieldMapping raises RxException. For example, a filter named owner
			// fails, while jobName maps to its field ID.
			String propertyId = fieldMapping.get(queryParamKey);
			if (propertyId == null) {
				throw new RxException("Invalid query parameter " + queryParamKey);				
			}
			
	        // For status filters, the trimmed value has each status label, in any case, replaced
	        // by its numeric value before it is stored under the status field ID.
	        if (STATUS.equalsIgnoreCase(queryParamKey) && StringUtils.isNotBlank(queryParamValue)) {

	        	queryParamValue = queryParamValue.trim();
				for (DataLoadStatusEnum dataLoadStatusEnum : DataLoadStatusEnum.values()) {

					queryParamValue = queryParamValue.replaceAll(
							INSENTIVE_CASE + dataLoadStatusEnum.getLabel(), String.valueOf(dataLoadStatusEnum.getValue()));
				}
		
			}
			queryPredicatesByID.put(propertyId, 
					new QueryPredicate(propertyId, queryParamValue
							));
		}
		
		
		
	      return queryPredicatesByID;
	}

	/**
	 * Rewrites only the forms 'name'= (no space before the equals sign) and 'name' LIKE (one space
	 * each side), matching case-insensitively. For example, 'JOBNAME'="abc" becomes
	 * '536870913'="abc". Other operators, or a space before the equals sign, leave the name
	 * untranslated. containsIgnoreCase skips the regex replace when the form is absent.
	 */
	private String getQueryExpressionByID(String queryExpression) {

		String queryExpressionBuilder = queryExpression;
		for (String fieldName : fieldMapping.keySet()) {
			String fieldNameByEqual = getFieldNameByEqual(fieldName);
			if (StringUtils.containsIgnoreCase(queryExpressionBuilder, fieldNameByEqual)) {
				queryExpressionBuilder = queryExpressionBuilder.replaceAll(
						INSENTIVE_CASE + fieldNameByEqual,
						getFieldNameByEqual(fieldMapping.get(fieldName)));
			}
			String fieldNameByLike = getFieldNameByLike(fieldName);
			if (StringUtils.containsIgnoreCase(queryExpressionBuilder, fieldNameByLike)) {
				queryExpressionBuilder = queryExpressionBuilder.replaceAll(
						INSENTIVE_CASE + fieldNameByLike,
						getFieldNameByLike(fieldMapping.get(fieldName)));
			}
			
		}
		return queryExpressionBuilder;
	}

	/**
	 * The exact spacing here must match the spacing callers write, or getQueryExpressionByID will
	 * not find the name.
	 */
	private String getFieldNameByEqual(String filedName) {
		return "'" + filedName + "'=";
	}
	private String getFieldNameByLike(String filedName) {
		return "'" + filedName + "' LIKE ";
	}


}
