/*
 * Manages tenant records, delegating reads, creation, updates and deletes to a TenantRepository.
 * Before creating or updating, it checks for clashes: it builds a qualification over the tenant
 * form, runs it through the record service, and rejects the change if another tenant shares a
 * unique value. Record instances come back as maps keyed by numeric field IDs, and
 * getTenantDataPage converts them into Tenant objects. The three setters must be called before any
 * other method, since every path uses at least one injected collaborator. The default tenant ID is
 * cached after its first lookup, and the gateway URL getters read the record of that tenant.
 */
package com.zaldetra.arsys.server.rx.services.tenant;

import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.domain.field.CoreField;
import com.zaldetra.arsys.domain.field.ReservedFieldId;
import com.zaldetra.arsys.rx.services.RxException;
import com.zaldetra.arsys.rx.services.common.DataPage;
import com.zaldetra.arsys.rx.services.common.DataPageQueryParameters;
import com.zaldetra.arsys.rx.services.common.QueryPredicate;
import com.zaldetra.arsys.rx.services.record.RecordService;
import com.zaldetra.arsys.rx.services.record.domain.RecordDefinition;
import com.zaldetra.arsys.rx.services.tenant.TenantService;
import com.zaldetra.arsys.rx.services.tenant.domain.Tenant;
import com.zaldetra.arsys.rx.services.tenant.domain.TenantErrorDetails;
import com.zaldetra.arsys.rx.services.tenant.repository.TenantRepository;
import com.zaldetra.arsys.rx.standardlib.record.SelectionFieldDefinition;
import com.zaldetra.arsys.server.rx.services.RxFrameworkException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.math.NumberUtils;

public class TenantServiceImpl implements TenantService {
	
	private static final String TENANT_FORM_NAME = "AR System Tenant";
	private static final String QUERY_EXPRESSION = "queryExpression";

	private TenantRepository tenantRepository;
	private RecordService recordService;
	private com.zaldetra.arsys.server.domain.tenant.TenantService arTenantService;
	/**
	 * Stays null until the first getDefaultTenantId call; after that the cached value is returned
	 * without asking the AR tenant service again.
	 */
	private String defaultTenantID = null;

	@Override
	public String getDefaultTenantId() {
		// The value is fetched lazily, so arTenantService must already be set when this is first
		// called.
		if (defaultTenantID == null) {
			defaultTenantID = arTenantService.getDefaultTenant().getTenantId();
		}
		return defaultTenantID;
	}
	
	public void setRecordService(RecordService recordService) {
		this.recordService = recordService;
	}

	public void setArTenantService(
			com.zaldetra.arsys.server.domain.tenant.TenantService arTenantService) {
		this.arTenantService = arTenantService;
	}

	public void setTenantRepository(TenantRepository tenantRepository) {
		this.tenantRepository = tenantRepository;
	}
	
	@Override
	public Tenant getTenant(String name) {
		return tenantRepository.get(name);
	}

	@Override
	public void createTenant(Tenant tenant) {
		// validating if tenant name, database name, directory, domain identifier , virtual hostname already exist.
		boolean updateTenant = false;
		// Passing false makes the hostname check require a non-blank value, and adds no
		// self-exclusion to the duplicate query.
		validateTenantActivation(tenant, updateTenant);
		tenantRepository.create(tenant);
		
	}

	private void validateTenantActivation(Tenant tenant, boolean updateTenant)
	{
		// The hostname is checked before any query runs, so a missing hostname fails without
		// touching the record service.
		validateVirtualHostname(tenant, updateTenant);
		
		DataPageQueryParameters dataPageQueryParameters = this.getQueryParameters();		
		StringBuilder queryExpression = new StringBuilder();
		
		queryExpression.append("((")
		.append("('").append(ReservedFieldId.TENANT_NAME.id()).append("'=\"").append(quoteQueryValue(tenant.getName())).append("\")")
		.append(" OR ('").append(ReservedFieldId.TENANT_DATABASE_NAME.id()).append("'=\"").append(quoteQueryValue(tenant.getDatabaseName())).append("\")")
		.append(" OR ('").append(ReservedFieldId.TENANT_DIRECTORY.id()).append("'=\"").append(quoteQueryValue(tenant.getDirectoryPath())).append("\")")
		.append(" OR ('").append(ReservedFieldId.TENANT_DOMAINIDENTIFIER.id()).append("'=\"").append(quoteQueryValue(tenant.getDomainIdentifier())).append("\")")
		.append(" OR ('").append(ReservedFieldId.TENANT_VIRTUAL_HOSTNAME.id()).append("'=\"").append(quoteQueryValue(tenant.getVirtualHostname())).append("\")")
		.append(")");

		// On update, the tenant's own record is excluded by ID, so its unchanged values do not
		// count as duplicates of itself.
		if (updateTenant)
		{
			queryExpression.append(" AND ('").append(ReservedFieldId.TENANT_TENANTID.id())
			.append("'!=\"").append(quoteQueryValue(tenant.getTenantId())).append("\")");
		}

		queryExpression.append(")");
		
		QueryPredicate queryExpressionPredicate = new QueryPredicate(QUERY_EXPRESSION, queryExpression.toString());
		// The predicate is stored under the queryExpression key, replacing any predicate of that
		// name in the fresh parameter set.
		dataPageQueryParameters.getQueryPredicatesByName().put(QUERY_EXPRESSION, queryExpressionPredicate);
		
		DataPage dataPage = this.getTenantDataPage(dataPageQueryParameters); 
		List<? extends Object> data =  dataPage.getData();
		// The checks run in a fixed order and the first match throws. A record that clashes on
		// both name and database reports only the name.
		for (Object obj : data) {
			Tenant tenantInstance = (Tenant) obj;
			if(tenantInstance.getName().equals(tenant.getName()))
			{
				throw new RxException("Tenant Name already exists.");
			}
			
			// The existing value must be non-null before equals is called. A null value on the
			// incoming tenant never equals a stored value, so it never triggers this error.
			if(tenantInstance.getDatabaseName() != null && tenantInstance.getDatabaseName().equals(tenant.getDatabaseName()))
			{
				throw new RxException("Database/Schema already exists.");
			}
			
			if(tenantInstance.getDirectoryPath() != null && tenantInstance.getDirectoryPath().equals(tenant.getDirectoryPath()))
			{
				throw new RxException("Directory Path already exists.");
			}
			
			if(tenantInstance.getDomainIdentifier() != null && tenantInstance.getDomainIdentifier().equals(tenant.getDomainIdentifier()))
			{
				throw new RxException("Domain Identifier already exists.");
			}
			
			if(tenantInstance.getVirtualHostname() != null && tenantInstance.getVirtualHostname().equals(tenant.getVirtualHostname()))
			{
				throw new RxException("Virtual Hostname already exists.");
			}
		}
	}

	/**
	 * Values are written inside double quotes in the qualification, so embedded quotes are
	 * doubled; for example a"b becomes a""b. String.valueOf turns a null value into the text null,
	 * which is then matched literally.
	 */
	private static String quoteQueryValue(String value) {
		// double quotes inside a quoted qualification value are written twice
		return String.valueOf(value).replace("\"", "\"\"");
	}

	private void validateVirtualHostname(Tenant tenant, boolean updateTenant) {
		
		// On update, a null hostname passes and only a blank or whitespace-only one is rejected.
		// On create, a null hostname is rejected as well.
		if (updateTenant)
		{
			if (tenant.getVirtualHostname() != null && tenant.getVirtualHostname().trim().isEmpty())
			{
				throw new RxException("Virtual Hostname is required.");
			}
		}
		else
		{
			if (tenant.getVirtualHostname() == null || tenant.getVirtualHostname().trim().isEmpty())
			{
				throw new RxException("Virtual Hostname is required.");
			}
		}	
		
	}

	@Override
	public void updateTenant(String name, Tenant tenant) {
    	// The ID is required because validation excludes the tenant's own record by ID; an empty
    	// ID would not exclude it.
    	if (tenant.getTenantId() == null || tenant.getTenantId().isEmpty()) {
    		throw new RxException("Invalid tenant ID. Tenant ID required.");
    	}
		// validating if tenant name, database name, directory, domain identifier , virtual hostname already exist.
    	boolean updateTenant = true;
		validateTenantActivation(tenant, updateTenant);
		tenantRepository.update(tenant, name);
	}
	
	/**
	 * The query covers the whole tenant form in one page, with infinite page size starting at
	 * index 0, so validation sees every matching record at once.
	 */
	private DataPageQueryParameters getQueryParameters() { 
		Map<String, List<String>> queryParametersByName = new HashMap<>();
		//1. Setting the form name
		List<String> param = new ArrayList<String>();
		param.add(TENANT_FORM_NAME);
		queryParametersByName.put("recorddefinition", param);
		//2. Setting the data page type to query
		param = new ArrayList<String>();
		param.add("com.zaldetra.arsys.rx.application.record.datapage.RecordInstanceDataPageQuery");
		queryParametersByName.put("dataPageType", param);
		//3.Setting the page size to Infinite
		param = new ArrayList<String>();
		param.add(Integer.toString(DataPage.INFINITE_PAGE_SIZE));
		queryParametersByName.put("pageSize", param);
		//4.Setting the start index of the data page to 0
		param = new ArrayList<String>();
		param.add("0");
		queryParametersByName.put("startIndex", param);	
		DataPageQueryParameters dataPageQueryParameters =  new DataPageQueryParameters(queryParametersByName);
		
		return dataPageQueryParameters;
	}

	@Override
	public void deleteTenant(String name) {
		tenantRepository.delete(name);
	}

	@Override
	public DataPage getTenantDataPage(DataPageQueryParameters dataPageQueryParameters) {
		// The record service returns instances as maps keyed by field-ID strings, and
		// convertDataPage maps them onto Tenant objects.
		DataPage recordInstanceDataPage = recordService.getRecordInstancesByIdDataPage(dataPageQueryParameters);
		return convertDataPage(recordInstanceDataPage, dataPageQueryParameters);		
	}
	
	private DataPage convertDataPage (DataPage recordInstanceDataPage, DataPageQueryParameters dataPageQueryParameters) {
		DataPage dataPage = new DataPage();
		// A null result from the record service yields an empty DataPage built with the
		// no-argument constructor.
		if (recordInstanceDataPage != null) {
			// The definition is fetched once per page and shared by all rows, for looking up
			// selection option names.
			RecordDefinition recordDefinition = recordService.getRecordDefinition(TENANT_FORM_NAME);
			List<? extends Object> dataByID = recordInstanceDataPage.getData();
			Integer totalSize = recordInstanceDataPage.getTotalSize();
			List<Tenant> dataByName = new ArrayList();
			for (Object obj : dataByID) {
				Map<String, Object> recordInstanceByID = (Map) obj;
				Tenant tenant = new Tenant();
				// The tenant is added to the list before its fields are filled, so a row with no
				// recognised fields still produces an empty Tenant.
				dataByName.add(tenant);
		        Iterator<String> keysItr = recordInstanceByID.keySet().iterator();
		        while(keysItr.hasNext()) {
		            String fieldIdStr = keysItr.next();
		            // Keys that are not numeric are skipped; only field-ID keys are mapped.
		            if (NumberUtils.isNumber(fieldIdStr)) {
		      			Integer fieldId = Integer.valueOf(fieldIdStr);
		      			
		      			// Field IDs not listed in this chain are ignored, so any extra columns in
		      			// the map are dropped silently.
		      			if (ReservedFieldId.TENANT_TENANTID.id() == fieldId.intValue()) {
		      				String fieldValue = (String)recordInstanceByID.get(fieldIdStr);
		      				tenant.setTenantId(fieldValue);
		      			} else if (ReservedFieldId.TENANT_NAME.id() == fieldId.intValue()) {
		      				String fieldValue = (String)recordInstanceByID.get(fieldIdStr);
		      				tenant.setName(fieldValue);
		      			} else if (ReservedFieldId.TENANT_DOMAINIDENTIFIER.id() == fieldId.intValue()) {
		      				String fieldValue = (String)recordInstanceByID.get(fieldIdStr);
		      				tenant.setDomainIdentifier(fieldValue);
		      			} else if (ReservedFieldId.TENANT_DATABASE_NAME.id() == fieldId.intValue()) {
		      				String fieldValue = (String)recordInstanceByID.get(fieldIdStr);
		      				tenant.setDatabaseName(fieldValue);
		      			} else if (ReservedFieldId.TENANT_OVERLAYGROUPID.id() == fieldId.intValue()) {
		      				String fieldValue = (String)recordInstanceByID.get(fieldIdStr);
		      				tenant.setOverlayGroupId(fieldValue);
		      			} else if (ReservedFieldId.TENANT_ACTIVATION_STATUS.id() == fieldId.intValue()) {
		      				// Selection fields hold integer option IDs, which are turned into
		      				// option names through the record definition.
		      				Integer fieldOptionId = (Integer)recordInstanceByID.get(fieldIdStr);
		      				String filedOptionValue = getOptionNamesById(recordDefinition, fieldId, fieldOptionId);
		      				tenant.setActivationStatus(filedOptionValue);
		      			} else if (CoreField.STATUS.id() == fieldId.intValue()) {
		      				Integer fieldOptionId = (Integer)recordInstanceByID.get(fieldIdStr);
		      				String filedOptionValue = getOptionNamesById(recordDefinition, fieldId, fieldOptionId);
		      				tenant.setStatus(filedOptionValue);
		      			} else if (ReservedFieldId.TENANT_DIRECTORY.id() == fieldId.intValue()) {
		      				String fieldValue = (String)recordInstanceByID.get(fieldIdStr);
		      				tenant.setDirectoryPath(fieldValue);
		      			} else if (ReservedFieldId.TENANT_VIRTUAL_HOSTNAME.id() == fieldId.intValue()) {
		      				String fieldValue = (String)recordInstanceByID.get(fieldIdStr);
		      				tenant.setVirtualHostname(fieldValue);
		      			} else if (ReservedFieldId.TENANT_DB_USERNAME.id() == fieldId.intValue()) {
		      				String fieldValue = (String)recordInstanceByID.get(fieldIdStr);
		      				tenant.setDatabaseAdminName(fieldValue);
		      			} else if (ReservedFieldId.TENANT_DATA_TABLES_PRESENT.id() == fieldId.intValue()) {
		      				Integer fieldOptionId = (Integer)recordInstanceByID.get(fieldIdStr);
		      				String filedOptionValue = getOptionNamesById(recordDefinition, fieldId, fieldOptionId);
		      				tenant.setDataTablesPresent(filedOptionValue);
		      			}
		            }
		        }	
			}
			// The source page's total size is kept, so callers see the record service's count
			// alongside the converted list.
			dataPage = new DataPage (totalSize, dataByName);
			
			return dataPage;
		}
		
		return dataPage;
	}
	
	private String getOptionNamesById(RecordDefinition recordDefinition, Integer fieldID, Integer fieldValue) {
		
		// The field must be defined as a selection field, or the cast fails. An option ID missing
		// from the map yields null.
		SelectionFieldDefinition fieldDefinition = (SelectionFieldDefinition) recordDefinition.getFieldDefinitionById(fieldID);
		Map<Integer, String> optionNamesById = fieldDefinition.getOptionNamesById();
		return optionNamesById.get(fieldValue);
	}

	private Tenant getTenantById(String tenantId) {
		return tenantRepository.getById(tenantId);
	}
	
	@Override
	public TenantErrorDetails getTenantErrorDetails(String name){
		return tenantRepository.getErrorDetails(name);
	}

	@Override
	public Map<String, Object> getTenancyInfo() {
		return tenantRepository.getTenancyInfo();
	}

	@Override
	public String getDigitalWorkplaceGatewayUrl(String tenantId) {
		// The URL comes from the record that the repository returns for the cached default tenant
		// ID.
		return getTenantById(getDefaultTenantId()).getDigitalWorkplaceGatewayUrl();
	}

	@Override
	public String getRssoGatewayUrl(String tenantId) {
		return getTenantById(getDefaultTenantId()).getRssoGatewayUrl();
	}
	
	@Override
	public String getVirtualChatGatewayUrl(String tenantId) {
		return getTenantById(getDefaultTenantId()).getVirtualChatGatewayUrl();
	}

	@Override
	public String getDigitalWorkplaceServiceCatalogGatewayUrl(String tenantId) {
		return getTenantById(getDefaultTenantId()).getDigitalWorkplaceServiceCatalogGatewayUrl();
	}
	
	@Override
	public String getArServerGatewayUrl(String tenantId) {
		return getTenantById(getDefaultTenantId()).getArServerGatewayUrl();
	}

	@Override
	public String getTenantId(String user) {
		try {
			// the tenant ID is the third element of the returned array
			String[] userWithTenantId = arTenantService.getTenantIdForUser(user);
			return userWithTenantId[2];			
		} catch (ARException e) {
			// The checked ARException is rethrown wrapped in RxFrameworkException, which is how
			// the checked exception is passed on from a method that declares none.
			throw new RxFrameworkException(e);
		}
	}

	@Override
	public String getTenantIdByHostName(String hostName) {
		// The lookup is passed straight to the AR tenant service, with no caching, unlike the
		// default tenant ID.
		return arTenantService.getTenantIdByHostName(hostName);
	}
}
