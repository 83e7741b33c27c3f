/*
 * Adds approval records to a deployment package. updatePackageContent turns each approval
 * configuration option of the package into data-filter qualifications on the approval records and
 * stores them as merge imports. It chains the filters from processes, found through the process to
 * record definition mapping, to their flow configurations and then to those flows' outcome
 * mappings. It then marks the approval records to be left out of the package's application data.
 * Every other bundle content call goes to the platform's bundle content provider, resolved on
 * first use.
 */
package com.zaldetra.arsys.rx.approval.business.impl;

import com.zaldetra.arsys.rx.application.common.ServiceLocator;
import com.zaldetra.arsys.rx.approval.business.domain.ApprovalConstants;
import com.zaldetra.arsys.rx.approval.utils.Utils;
import com.zaldetra.arsys.rx.services.bundle.BundleContentProviderService;
import com.zaldetra.arsys.rx.services.bundle.domain.ApprovalConfiguration;
import com.zaldetra.arsys.rx.services.bundle.domain.DataImportOptions;
import com.zaldetra.arsys.rx.services.bundle.domain.DeploymentPackageDescriptor;
import com.zaldetra.arsys.rx.services.bundle.domain.DuplicateRecordActionType;
import com.zaldetra.arsys.rx.services.common.DataPage;
import com.zaldetra.arsys.rx.services.common.DataPageQueryParameters;
import com.zaldetra.arsys.rx.services.common.Service;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;

/**
 * Adds the approval configuration of the record definitions a deployment package names (their
 * approval processes, flow mappings, flow configurations and auto and self approval mappings,
 * limited to the named flow groups when some are named) to the package as filtered data imports,
 * keeps the approval records out of the package's application data, and delegates all other
 * bundle content calls. Values put into the filters are quoted with embedded double quotes
 * doubled.
 */
public class ApprovalBundleContentProviderServiceImpl implements BundleContentProviderService, Service {

	/**
	 * The approval records whose data is carried only as configuration.
	 */
	private static final List<String> APPROVAL_CONFIGURATION_RECORDS = Arrays.asList(
			ApprovalConstants.APPROVAL_PROCESS_RECORD_MAPPING, ApprovalConstants.APPROVAL_FLOW_MAPPING,
			ApprovalConstants.APPROVAL_FLOW_CONFIGURATION_RECORD, ApprovalConstants.APPROVAL_FLOW_OUTCOME_MAPPING_RECORD,
			ApprovalConstants.AUTO_APPROVAL_RECORD_DEFINITION, ApprovalConstants.SELF_APPROVAL_RECORD_DEFINITION);

	/**
	 * Platform provider that receives every non-approval call; it stays null until
	 * getBundleContentProvider first runs and is cached after that.
	 */
	private BundleContentProviderService bundleContentProviderService;
	/**
	 * Approval utilities that run the id queries; they stay null until getUtils first runs.
	 */
	private Utils utils;

	@Override
	public void updatePackageContent(DeploymentPackageDescriptor packageDescriptor) {
		if (packageDescriptor.getApprovalConfigurationQueryOptions() != null) {
			for (ApprovalConfiguration configuration : packageDescriptor.getApprovalConfigurationQueryOptions()) {
				String recordDefinitionName = configuration.getRecordDefinitionName();
				// Example: for record definition R and flow groups G1 and G2, recordTerm matches
				// R, groupTerms is ('<group>' = "G1" OR '<group>' = "G2"), and withGroups is
				// (recordTerm AND groupTerms). With no groups named, groupTerms is null and
				// withGroups is recordTerm alone.
				String recordTerm = term(ApprovalConstants.RECORD_DEFINITION_NAME, recordDefinitionName);
				String groupTerms = anyOf(ApprovalConstants.FLOW_GROUP, configuration.getFlowGroups());
				String withGroups = groupTerms == null ? recordTerm : "(" + recordTerm + " AND " + groupTerms + ")";

				// Each process mapping row of this record definition yields the id of one approval
				// process.
				List<String> processIds = getProcessIds(recordDefinitionName);
				String processTerms = anyOf(ApprovalConstants.PROCESS_GUID, processIds);
				// Null when the record definition has no mapped processes. Then neither the flow
				// configuration import nor the outcome import is added, since an empty OR list has
				// no text form.
				String configurationFilter = processTerms == null ? null
						: groupTerms == null ? processTerms : "(" + processTerms + " AND " + groupTerms + ")";

				// Process mappings and auto and self approval records are filtered by record
				// definition only; flow mappings carry a group field, so they are also filtered by
				// group.
				addImport(packageDescriptor, ApprovalConstants.APPROVAL_PROCESS_RECORD_MAPPING, recordTerm);
				addImport(packageDescriptor, ApprovalConstants.APPROVAL_FLOW_MAPPING, withGroups);
				addImport(packageDescriptor, ApprovalConstants.AUTO_APPROVAL_RECORD_DEFINITION, recordTerm);
				addImport(packageDescriptor, ApprovalConstants.SELF_APPROVAL_RECORD_DEFINITION, recordTerm);
				if (configurationFilter != null) {
					addImport(packageDescriptor, ApprovalConstants.APPROVAL_FLOW_CONFIGURATION_RECORD, configurationFilter);
					// The ids of the matching flow configuration records are read back because
					// outcome mapping rows store their flow configuration's id in the process id
					// field. The outcome filter therefore matches on those ids.
					List<String> flowIds = getIds(ApprovalConstants.APPROVAL_FLOW_CONFIGURATION_RECORD, configurationFilter);
					String outcomeFilter = anyOf(ApprovalConstants.PROCESS_GUID, flowIds);
					if (outcomeFilter != null) {
						addImport(packageDescriptor, ApprovalConstants.APPROVAL_FLOW_OUTCOME_MAPPING_RECORD, outcomeFilter);
					}
				}
			}
		}
		// Runs even when the package names no configurations, so the approval records are excluded
		// from application data in every case.
		for (String recordDefinitionName : APPROVAL_CONFIGURATION_RECORDS) {
			packageDescriptor.addRecordDefinitionToExcludeApplicationData(recordDefinitionName);
		}
	}

	/**
	 * Adds the filter to the record's import, joined by OR with a filter that is there already.
	 */
	private void addImport(DeploymentPackageDescriptor packageDescriptor, String recordDefinitionName, String filter) {
		// Only the existing entry's filter is carried over. A new options object replaces the
		// entry, with import order 0 and merge on duplicates. Filters A then B for the same record
		// give "B OR A".
		DataImportOptions existing = packageDescriptor.getDataImportOptionsByRecordDefinitionName().get(recordDefinitionName);
		DataImportOptions importOptions = new DataImportOptions();
		importOptions.setImportOrder(0);
		if (existing != null && StringUtils.isNotEmpty(existing.getDataFilter())) {
			importOptions.setDataFilter(filter + " OR " + existing.getDataFilter());
		} else {
			importOptions.setDataFilter(filter);
		}
		importOptions.setDuplicateDataActionType(DuplicateRecordActionType.MERGE);
		packageDescriptor.getDataImportOptionsByRecordDefinitionName().put(recordDefinitionName, importOptions);
	}

	/**
	 * Reads the process to record definition mapping for one record definition. Rows without a
	 * process id are skipped.
	 */
	private List<String> getProcessIds(String recordDefinitionName) {
		List<String> ids = new ArrayList<String>();
		Map<String, String> predicates = new HashMap<String, String>();
		predicates.put(ApprovalConstants.QUERY_EXPRESSION, term(ApprovalConstants.RECORD_DEFINITION_NAME, recordDefinitionName));
		DataPage page = getUtils().getData(predicates, Arrays.asList(String.valueOf(ApprovalConstants.PROCESS_GUID)),
				ApprovalConstants.APPROVAL_PROCESS_RECORD_MAPPING);
		if (page != null && page.getData() != null) {
			for (Object row : page.getData()) {
				Object id = ((Map<?, ?>) row).get(String.valueOf(ApprovalConstants.PROCESS_GUID));
				if (id != null) {
					ids.add(String.valueOf(id));
				}
			}
		}
		return ids;
	}

	private List<String> getIds(String recordDefinitionName, String filter) {
		Map<String, String> predicates = new HashMap<String, String>();
		predicates.put(ApprovalConstants.QUERY_EXPRESSION, filter);
		DataPage page = getUtils().getData(predicates, Arrays.asList(String.valueOf(ApprovalConstants.SIGNATURE_INSTANCE_ID)),
				recordDefinitionName);
		// A null page or null data gives an empty list; otherwise the utilities pull the instance
		// ids out of the page.
		return page == null || page.getData() == null ? new ArrayList<String>() : getUtils().getInstanceID(page);
	}

	/**
	 * @return the terms joined by OR in parentheses, or null when there are none
	 */
	private static String anyOf(int fieldId, List<String> values) {
		// Null for null or empty values, which callers read as "no restriction" for groups and
		// "nothing to match" for ids.
		if (values == null || values.isEmpty()) {
			return null;
		}
		List<String> terms = new ArrayList<String>();
		for (String value : values) {
			terms.add(term(fieldId, value));
		}
		return "(" + StringUtils.join(terms, " OR ") + ")";
	}

	private static String term(int fieldId, String value) {
		// Example: the value ab"c gives '<field id>' = "ab""c". A null value becomes the quoted
		// text null, because String.valueOf is applied first.
		return "'" + fieldId + "' = \"" + String.valueOf(value).replace("\"", "\"\"") + "\"";
	}

	/**
	 * This method and the ones after it pass straight to the platform provider; approval content
	 * is added only by updatePackageContent.
	 */
	@Override
	public DataPage getAssociationDefinitionDataPage(DataPageQueryParameters dataPageQueryParameters) {
		return getBundleContentProvider().getAssociationDefinitionDataPage(dataPageQueryParameters);
	}

	@Override
	public DataPage getDocumentDefinitionDataPage(DataPageQueryParameters dataPageQueryParameters) {
		return getBundleContentProvider().getDocumentDefinitionDataPage(dataPageQueryParameters);
	}

	@Override
	public DataPage getEventDefinitionDataPage(DataPageQueryParameters dataPageQueryParameters) {
		return getBundleContentProvider().getEventDefinitionDataPage(dataPageQueryParameters);
	}

	@Override
	public DataPage getEventStatisticsDefinitionDataPage(DataPageQueryParameters dataPageQueryParameters) {
		return getBundleContentProvider().getEventStatisticsDefinitionDataPage(dataPageQueryParameters);
	}

	@Override
	public DataPage getNamedListDefinitionDataPage(DataPageQueryParameters dataPageQueryParameters) {
		return getBundleContentProvider().getNamedListDefinitionDataPage(dataPageQueryParameters);
	}

	@Override
	public DataPage getProcessDefinitionDataPage(DataPageQueryParameters dataPageQueryParameters) {
		return getBundleContentProvider().getProcessDefinitionDataPage(dataPageQueryParameters);
	}

	@Override
	public DataPage getRecordDefinitionDataPage(DataPageQueryParameters dataPageQueryParameters) {
		return getBundleContentProvider().getRecordDefinitionDataPage(dataPageQueryParameters);
	}

	@Override
	public DataPage getRuleDefinitionDataPage(DataPageQueryParameters dataPageQueryParameters) {
		return getBundleContentProvider().getRuleDefinitionDataPage(dataPageQueryParameters);
	}

	@Override
	public DataPage getViewDefinitionDataPage(DataPageQueryParameters dataPageQueryParameters) {
		return getBundleContentProvider().getViewDefinitionDataPage(dataPageQueryParameters);
	}

	@Override
	public DataPage getWebApiDefinitionDataPage(DataPageQueryParameters dataPageQueryParameters) {
		return getBundleContentProvider().getWebApiDefinitionDataPage(dataPageQueryParameters);
	}

	@Override
	public DataPage getRecordInstanceProviderDataPage(DataPageQueryParameters dataPageQueryParameters) {
		return getBundleContentProvider().getRecordInstanceProviderDataPage(dataPageQueryParameters);
	}

	/**
	 * Resolved through ServiceLocator on the first call and reused afterwards.
	 */
	private BundleContentProviderService getBundleContentProvider() {
		if (bundleContentProviderService == null) {
			bundleContentProviderService = ServiceLocator.getBundleContentProviderService();
		}
		return bundleContentProviderService;
	}

	/**
	 * Resolved through Utils.getInstance on the first call and reused afterwards.
	 */
	private Utils getUtils() {
		if (utils == null) {
			utils = Utils.getInstance();
		}
		return utils;
	}
}
