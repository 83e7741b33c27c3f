/*
 * Reads organization records through the record service, converts each row into an Organization
 * subtype, and optionally fills in parents, children, related sites and parent providers by
 * following association records. Public lookups resolve an organization type string to a record
 * definition through the two private enums, build query parameters, fetch a page, then enrich
 * every organization according to the comma-separated "include" query parameter. Person lookups
 * first find matching organizations, then collect enabled persons from five person-to-organization
 * associations into one de-duplicated set. Group creation builds a Group record instance, giving
 * the name a random numeric suffix when the requested name already exists.
 */
package com.zaldetra.arsys.rx.foundation.service.impl;

import com.zaldetra.arsys.domain.group.GroupImpl;
import com.zaldetra.arsys.rx.foundation.converter.FoundationDomainConverter;
import com.zaldetra.arsys.rx.foundation.converter.OrganizationCommonField;
import com.zaldetra.arsys.rx.foundation.domain.Organization;
import com.zaldetra.arsys.rx.foundation.domain.Person;
import com.zaldetra.arsys.rx.foundation.domain.PrimaryOrganization;
import com.zaldetra.arsys.rx.foundation.domain.Site;
import com.zaldetra.arsys.rx.foundation.domain.types.StatusType;
import com.zaldetra.arsys.rx.foundation.service.OrganizationService;
import com.zaldetra.arsys.rx.foundation.util.FoundationException;
import com.zaldetra.arsys.rx.foundation.util.FoundationMessage;
import com.zaldetra.arsys.rx.foundation.util.FoundationUtil;
import com.zaldetra.arsys.rx.foundation.util.OrganizationHelper;
import com.zaldetra.arsys.rx.services.RxException;
import com.zaldetra.arsys.rx.services.action.domain.Action;
import com.zaldetra.arsys.rx.services.action.domain.ActionParameter;
import com.zaldetra.arsys.rx.services.common.DataPage;
import com.zaldetra.arsys.rx.services.common.DataPageQueryParameters;
import com.zaldetra.arsys.rx.services.common.Service;
import com.zaldetra.arsys.rx.services.common.annotation.RxInstanceTransactional;
import com.zaldetra.arsys.rx.services.group.GroupService;
import com.zaldetra.arsys.rx.services.record.RecordService;
import com.zaldetra.arsys.rx.services.record.domain.FieldInstance;
import com.zaldetra.arsys.rx.services.record.domain.RecordInstance;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;

import javax.validation.Valid;
import javax.validation.constraints.NotNull;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang3.StringUtils;
import org.springframework.transaction.annotation.Isolation;
import org.springframework.transaction.annotation.Propagation;

public class OrganizationServiceImpl implements OrganizationService, Service {

	/**
	 * Tokens accepted in the first "include" value; populateAdditionalInformation matches them
	 * exactly and case-sensitively.
	 */
	private static final String PARENTORG = "parentOrg";
	private static final String RELATEDSITES = "relatedSites";
	private static final String CHILDORGS = "childOrgs";
	private static final String PARENTSERVICEPROVIDER = "parentServiceProvider";
	private static final String PARENTHOLDINGCOMPANY = "parentHoldingCompany";
	private static final String INCLUDE = "include";
	/**
	 * Node names passed to FoundationUtil.getAssociatedRecords; within one association, NODEA and
	 * NODEB select opposite directions, as the parent and child lookups on
	 * ORG_ORG_ASSOC_RECORD_DEF_NAME show.
	 */
	private static final String NODEA = "nodeA";
	private static final String NODEB = "nodeB";

	
	private static final String ORGANIZATION_RECORD_DEFINITION_NAME = "com.zaldetra.arsys.rx.foundation:Organization";
	private static final String SERVICEPROVIDER_OPERATINGORG_ASSOC_RECORD_DEF_NAME = "com.zaldetra.arsys.rx.foundation:Service Provider Supports Operating Organization";
	private static final String ORG_ORG_ASSOC_RECORD_DEF_NAME = "com.zaldetra.arsys.rx.foundation:Organization to Organization";
	private static final String PRIMARYORG_PRIMARYORG_ASSOC_RECORD_DEF_NAME = "com.zaldetra.arsys.rx.foundation:Primary Org to Primary Org";
	private static final String LOCATION_ORGANIZATION_ASSOC_RECORD_DEF_NAME = "com.zaldetra.arsys.rx.foundation:Location to Organization";
	
	/**
	 * Upper bound for the random suffix: nextInt(999)+1 yields a value from 1 to 999 inclusive.
	 */
	private int MAX_RANDOM_NUMBER_FOR_GROUP_SUFFIX = 999;
	/**
	 * Number of suffixed names tried after the requested group name is found to exist.
	 */
	private int MAX_NUMBER_OF_TIMES_TO_CHECK_DUPLICATE = 3;
	/**
	 * Returns all organizations based on query parameters
	 * 
	 */
	@Override
	public DataPage getOrganizations(String organizationType, Map<String, List<String>> queryParameters) {
		// Stays null only if the underlying record query returns no page; an unknown type never
		// reaches the query because it throws first.
		DataPage organizationPage = null;
		String recordDefinitionName = getOrganizationRecordDefName(organizationType);
		if (recordDefinitionName != null) {
			// For a secondary type such as "department", the type's numeric id goes into the path
			// parameters; "primaryorg" adds none.
			DataPageQueryParameters dataPageQueryParameters = createDatapageQueryParameter(recordDefinitionName,organizationType,queryParameters);
			organizationPage = getOrganizations(dataPageQueryParameters);
			// Enrichment runs after conversion because it reads each organization's id to query
			// its associations.
			populateAdditionalInformationForOrganization(organizationPage,queryParameters);
		   
		} else {
			throw new FoundationException(FoundationMessage.Invalid_Parameters, "Provided organization type is not valid.");
		}

		return organizationPage;
	}
	
	/**
	 * Returns all organizations based on query parameters, each with its parent hierarchy
	 * 
	 */
	@Override
	public DataPage getOrganizationsTree(String organizationType, Map<String, List<String>> queryParameters) {
		
		// Reuses the typed lookup, so an unknown organization type throws here before any
		// hierarchy work starts.
		DataPage organizationPage = getOrganizations(organizationType,queryParameters);
		
		if(organizationPage == null || organizationPage.getData() == null ||  organizationPage.getData().isEmpty()){
			return organizationPage;
		}
		
		List<Organization> organizationList = (List<Organization>) organizationPage.getData();
		
		// Every organization on the page gets its full parent chain, which costs one association
		// query per level plus one final query that finds no parent.
		for(Organization organization : organizationList){			
			populateOrganizationHierarchy(organization);
		}
		
		return organizationPage;
	}
	
	/**
	 * Fetches parent organizations one level at a time and populates the hierarchy for given organization.
	 * @param organization
	 */
	private void populateOrganizationHierarchy(Organization organization){
		Organization parentOrg = null;
		// Walks upward one level per query: each fetched parent is attached to the previous node
		// and then becomes the node whose parent is looked up next. The loop ends when
		// loadParentOrganization returns null, so the chain is org -> parent -> grandparent until
		// no parent is found.
		while((parentOrg = loadParentOrganization(organization.getId())) != null){
			organization.setParentOrganization(parentOrg);
			organization = parentOrg;
		}		
	}
	
	/**
	 * Returns all organizations based on query parameters
	 * 
	 */
	@Override
	public DataPage getOrganizations(Map<String, List<String>> queryParameters) {
		String recordDefinitionName = null;
		String queryExpression = null;
		// The filter lists come from the "orgName" and "orgId" keys; when both are missing or
		// empty, the expression is an empty string.
		List<String> supportGroupNames = queryParameters.get("orgName");
		List<String> supportGroupIds = queryParameters.get("orgId");
		queryExpression = createQueryExpression(supportGroupIds, supportGroupNames);
		// Always queries the generic Organization record definition, so rows of any organization
		// subtype can come back, and each is converted according to its own class.
		recordDefinitionName = ORGANIZATION_RECORD_DEFINITION_NAME;
		DataPageQueryParameters dataPageQueryParameters = FoundationUtil.getDataPageQueryParameters(queryParameters,recordDefinitionName,queryExpression);
		
		DataPage organizationPage = getOrganizations(dataPageQueryParameters);
		populateAdditionalInformationForOrganization(organizationPage,queryParameters);
	   
		return organizationPage;
	}
	
	/**
	 * Fetches persons of the matching organizations
	 * - Fetch persons from the person/agent to organization associations. 
	 * - Remove duplicates        
	 */
	@Override
	public DataPage getPersonsForOrganization(List<String> supportGroupIds, 
		     							  List<String> supportGroupNames, 
		     							  Map<String, List<String>> additionalQueryParameters) {
   
		
		String recordDefinitionName = null;
		String queryExpression = null;
		// The ids and names combine into a single OR expression, so an organization matching
		// either list is included.
		queryExpression = createQueryExpression(supportGroupIds, supportGroupNames);
		recordDefinitionName = ORGANIZATION_RECORD_DEFINITION_NAME;
		DataPageQueryParameters dataPageQueryParameters = FoundationUtil.getDataPageQueryParameters(additionalQueryParameters,recordDefinitionName,queryExpression);
		// The organizations are needed only for their GUIDs, which key the person associations
		// below.
		DataPage organizationDatapage = getOrganizations(dataPageQueryParameters);
		// A set, so a person linked to several organizations or through several associations is
		// kept once, as decided by Person's equals and hashCode.
		Set<Person> people = new HashSet<Person>();
		
		// Field ids requested for each person row; the same list is used for all five
		// associations.
		List<String> personPropertiesToFetch = 
				Arrays.asList( new String[]{"379", "4", "7",
										    "1000000017", "1000000018",
										    "1000000019", "1000000048",
										    "1000003974", "304411011",
										    "430000003", "1000000025"});
		
		
		// Returned unchanged with total size 0 when no organization matches.
		DataPage resultPage=new DataPage(0, new ArrayList<Object>());
		List<?> orgList = getDataPageData(organizationDatapage);
		if(CollectionUtils.isNotEmpty(orgList)){
			for (Object organizationObj : orgList) {
				Organization organization = (Organization) organizationObj;
				String orgGuid = organization.getGuid();
				Set<Person> personFromAssociation;
		
				// This association is read from the NODEB side; the four secondary and agent
				// associations below are read from NODEA.
				personFromAssociation = getPersonFromAssociation("com.zaldetra.arsys.rx.foundation:Person to Primary Organization", NODEB, orgGuid, personPropertiesToFetch);
				people.addAll(personFromAssociation);
		
				personFromAssociation = getPersonFromAssociation("com.zaldetra.arsys.rx.foundation:Agent Supports Primary Organization", NODEA, orgGuid, personPropertiesToFetch);
				people.addAll(personFromAssociation);
		
				personFromAssociation = getPersonFromAssociation("com.zaldetra.arsys.rx.foundation:Person to Secondary Organization", NODEA, orgGuid, personPropertiesToFetch);
				people.addAll(personFromAssociation);
		
				personFromAssociation = getPersonFromAssociation("com.zaldetra.arsys.rx.foundation:Person to Support Secondary Organization", NODEA, orgGuid, personPropertiesToFetch);
				people.addAll(personFromAssociation);
		
				personFromAssociation = getPersonFromAssociation("com.zaldetra.arsys.rx.foundation:Person to Associate Secondary Organization", NODEA, orgGuid, personPropertiesToFetch);
				people.addAll(personFromAssociation);
			}
			
			// The total size is the number of distinct persons collected, not a count reported by
			// the record service.
			resultPage = new DataPage(people.size(), new ArrayList<Object>(people));
		}
   
		return resultPage;
	}
  
	/**
	 * Gets all enabled persons from given person-organization association - using nodeA/nodeB GUIDs
	 * @param associationName
	 * @param node
	 * @param orgGuid
	 * @param personPropertiesToFetch
	 */
	private Set<Person> getPersonFromAssociation(String associationName, String node, String orgGuid, List<String> personPropertiesToFetch) {
		DataPage personPage;
		// A new converter for each call; it is used both to build each Person and to call reset on
		// it.
		FoundationDomainConverter converter = new FoundationDomainConverter();
		Set<Person> people = new HashSet<Person>();
		Person person;
		
		personPage = null;
		try {
			personPage = FoundationUtil.getAssociatedRecords(associationName, orgGuid, node, personPropertiesToFetch);
		} catch (RxException e) {
			// a failed lookup contributes no persons
		}
		// A null page, whether from the caught RxException or from the call itself, and an empty
		// page both yield an empty set.
		if (personPage != null && CollectionUtils.isNotEmpty(personPage.getData())) {
			for (Object personData : personPage.getData()) {
				person = converter.convert(Person.class, personData);
	
				if (person != null) {
					// Only persons whose converted status equals StatusType.Enabled are kept; rows
					// that fail to convert, or that have any other status, are skipped.
					if (StatusType.Enabled.equals(person.getStatus())) {
						// Before the person is added to the set, it is passed to the converter's
						// reset together with field id "7".
						converter.reset(person, Arrays.asList(new String[]{"7"}));
						people.add(person);
					}
				}
	    	}
		}
		return people;
	}

  
	/**
	 * Creates query expression for all type of organizations based on supportGroupNames and supportGroupIds
	 * 
	 * @param supportGroupIds
	 * @param supportGroupNames
	 */
	private String createQueryExpression(List<String> supportGroupIds, List<String> supportGroupNames) {
		// Builds an OR qualification of substring LIKE tests. For example, ids ["A","B"] and names
		// ["X"] give ('379' LIKE "%A%" OR '379' LIKE "%B%") OR ('1000000010' LIKE "%X%"). When
		// both lists are null or empty, the result is "".
		StringBuilder expr = new StringBuilder();
		if (CollectionUtils.isNotEmpty(supportGroupIds)) {
			expr.append("(");
			int i = 0;
  
			for (i=0; i< supportGroupIds.size(); i++) {
				expr.append("'");
				expr.append("379");
				expr.append("'");
				expr.append(" LIKE \"%");
				expr.append(quoteLiteral(supportGroupIds.get(i)));
				expr.append("%\"");
				// The separator is placed between terms only, so the group never ends with a
				// dangling OR.
				if (i != supportGroupIds.size() - 1) {
					expr.append(" OR ");
				}
			}
			expr.append(")");
		}
  
		if (CollectionUtils.isNotEmpty(supportGroupNames)) {
			// Joins the name group to the id group only when an id group was written, so a
			// names-only expression does not start with OR.
			if (expr.length() > 0) {
				expr.append(" OR ");
			}
  
			expr.append("(");
			int i = 0;
  
			for (i=0; i< supportGroupNames.size(); i++) {
				expr.append("'");
				expr.append("1000000010");
				expr.append("'");
				expr.append(" LIKE \"%");
				expr.append(quoteLiteral(supportGroupNames.get(i)));
				expr.append("%\"");
				if (i != supportGroupNames.size() - 1) {
					expr.append(" OR ");
				}
			}
  
			expr.append(")");
		}
  
		return expr.toString();
	}

	/**
	 * Doubles embedded double quotes so the value stays within its string literal in the qualification.
	 * @param value
	 */
	private String quoteLiteral(String value) {
		// For example, the value ab"c becomes ab""c. A null value becomes the text "null" through
		// String.valueOf before any replacement.
		return StringUtils.replace(String.valueOf(value), "\"", "\"\"");
	}


	private DataPage getOrganizations(
			DataPageQueryParameters dataPageQueryParameters) {
		List<Object> organizationList = new ArrayList<Object>();
		DataPage organizationPage;
		Organization organization;
		Class<?> type;

		RecordService recordService = FoundationUtil.getRecordService();
		// The raw rows are maps keyed by field; OrganizationHelper chooses the concrete
		// Organization class from each map.
		DataPage dataPage = recordService.getRecordInstancesByIdDataPage(dataPageQueryParameters);
		if (dataPage != null) {
			List<Object> dataList = (List<Object>) dataPage.getData();

			if (CollectionUtils.isNotEmpty(dataList)) {
				FoundationDomainConverter converter = new FoundationDomainConverter();
				for (Object obj : dataList) {
					Map<String, Object> dataMap = (Map<String, Object>) obj;
					type = OrganizationHelper.getOrganizationClass(dataMap);
					organization = null;
					// Rows whose class cannot be determined are left as null and then dropped by
					// addIgnoreNull.
					if(type != null){
						organization = (Organization) converter.convert(type, dataMap);
					}
					CollectionUtils.addIgnoreNull(organizationList, organization);
				}
			}

			// The total size is copied from the service page, so it can be larger than the list
			// when rows were skipped.
			organizationPage = new DataPage(dataPage.getTotalSize(), organizationList);
		} else {
			organizationPage = null;
		}
		return organizationPage;
	}



	private DataPageQueryParameters createDatapageQueryParameter(
			String recordDefinitionName, String organizationSelection, Map<String, List<String>> queryParameters) {
		String organizationId;
		Map<String, String> pathParameter = new HashMap<String, String>();
		// With a null or empty selection, no path parameter is set and the query runs on the
		// record definition alone.
		if(StringUtils.isNotEmpty(organizationSelection)){
			// Fetch organization id(OrganizationSelection) based on organization type (primaryorg,businessunit,...).
			organizationId = PrimaryOrganizationTypeEnum
					.getOrganizationId(organizationSelection);
			// Any type other than "primaryorg" looks up its secondary id: 100 for businessunit,
			// 200 for department, 600 for supportgroup, and 0 when the type is unknown.
			if (organizationId == null
					|| !organizationId
							.equals(PrimaryOrganizationTypeEnum.PrimaryOrganization
									.getId())) {
				// Fetching organization selection id.
				int id = SecondaryOrganizationTypeEnum
						.getOrganizationId(organizationSelection);
					pathParameter.put(
							Integer.toString(304410941),
							Integer.toString(id));
			}
		}
		
		return FoundationUtil.getDataPageQueryParameters(queryParameters, pathParameter, recordDefinitionName, null);
	}
 
	@Override
	public Organization getOrganization(String organizationType, 
										String organizationId, 
										Map<String, List<String>> queryParameters) {
		Organization organization = null;
		String recordDefinitionName = null;
        // Resolves the type to its subtype record definition, so the record is read by id from
        // that definition rather than from the generic Organization one.
        recordDefinitionName = getOrganizationRecordDefName(organizationType);
        
		if (recordDefinitionName != null) {
			RecordInstance organizationRecordInstance = FoundationUtil.getRecordService()
							.getRecordInstance(recordDefinitionName, organizationId);
			// If domainClassByDomainType has no class for the definition, organization stays null
			// and is returned without enrichment.
			Class<?> clazz = FoundationUtil.domainClassByDomainType.get(recordDefinitionName);
			
			if (clazz != null) {
				FoundationDomainConverter converter= new FoundationDomainConverter(); 
				organization = (Organization) converter.convert(clazz, organizationRecordInstance) ;
			}
			// The include list requires queryParameters to be non-null. Only its first entry is
			// split on commas, so "parentOrg,childOrgs" requests two lookups, while a second
			// "include" entry is ignored.
			List<String> includeList = queryParameters.get(INCLUDE);
			String[] includeListFromQueryParameter=null;
			if(CollectionUtils.isNotEmpty(includeList)){
				String firstElement = includeList.get(0);
				includeListFromQueryParameter = firstElement.split(",");
			}
			
			if(includeListFromQueryParameter!=null && organization!=null){
				populateAdditionalInformation(organization, includeListFromQueryParameter);
			}
		} else {
			throw new FoundationException(FoundationMessage.Invalid_Parameters, "Provided organization type is not valid.");
		}
		
		return organization;
	}
	
	private void populateAdditionalInformationForOrganization(DataPage organizationPage,Map<String, List<String>> queryParameters) {
		// Does nothing for a null or empty page or for a missing "include" key; otherwise it
		// splits the first include value once and applies the same tokens to every organization.
		if (organizationPage != null && CollectionUtils.isNotEmpty(organizationPage.getData())) {
			List<String> includeList = queryParameters.get(INCLUDE);
			if(CollectionUtils.isNotEmpty(includeList)){
				String firstElement = includeList.get(0);
				String[] includeListFromQueryParameter = firstElement.split(",");
				List<?> organizationList = organizationPage.getData();
				for(Object organizationObj : organizationList){
					Organization organization = (Organization)organizationObj;
					populateAdditionalInformation(organization, includeListFromQueryParameter);
				}
				
			}
		}
		
	}

	/**
	 * Based on values of queryParameters populate Organization's additional information in Organization domain class
	 * 
	 * @param organization
	 * @param includedDatas
	 */
	private void populateAdditionalInformation(Organization organization, String[] includedDatas) {
		// Every loader uses the organization id, unlike the person lookups, which use the GUID.
		String orgId = organization.getId();
		// Tokens are not trimmed, so in "parentOrg, childOrgs" the second token " childOrgs"
		// matches no case and is ignored, like any other unknown token.
		for (String includedData : includedDatas) {
			switch(includedData){
				case PARENTORG: 
					Organization parentOrg = loadParentOrganization(orgId);
					organization.setParentOrganization(parentOrg);
					break;
				case RELATEDSITES: 
					List<Site> relatedSites = loadRelatedSites(orgId);
					organization.setRelatedSites(relatedSites);
					break;
				case CHILDORGS:
					List<Organization> childOrgs = loadChildOrganizations(orgId);
					organization.setChildOrganizations(childOrgs);
					break;
				case PARENTSERVICEPROVIDER:
					// Both parent-provider tokens apply only to PrimaryOrganization instances;
					// other subtypes skip them.
					if(organization instanceof PrimaryOrganization){
						PrimaryOrganization operatingOrg = (PrimaryOrganization)organization;
						PrimaryOrganization parentServiceProvider = loadParentServiceProvider(orgId);
						operatingOrg.setParentServiceProvider(parentServiceProvider);
					}
					break;
				case PARENTHOLDINGCOMPANY:
					if(organization instanceof PrimaryOrganization){
						PrimaryOrganization operatingOrg = (PrimaryOrganization)organization;
						PrimaryOrganization parentHoldingOrganization = loadParentHoldingOrganization(orgId);
						operatingOrg.setParentHoldingOrganization(parentHoldingOrganization);
					}
					break;
				}
		}
	}


	private Organization loadParentOrganization(String orgId) {
		// Only the id, name and selection fields are fetched, so the returned parent is a partial
		// organization.
		int[] selectedPropertyFieldIds  = new int[] {OrganizationCommonField.ID.getFieldId(), OrganizationCommonField.OrganizationName.getFieldId(), OrganizationCommonField.OrganizationSelection.getFieldId()};
		List<String> selPropFieldIdList = FoundationUtil.toStringList(selectedPropertyFieldIds);
		
		// NODEA on the organization-to-organization association gives the parent direction;
		// loadChildOrganizations uses NODEB on the same association.
		DataPage result = FoundationUtil.getAssociatedRecords(ORG_ORG_ASSOC_RECORD_DEF_NAME, orgId, NODEA, selPropFieldIdList);
		Class<?> type;
		Organization parentOrg=null;
		List<?> resultData = getDataPageData(result);
		if(CollectionUtils.isNotEmpty(resultData)){
			// Only the first associated row is used, so with several parents the one chosen
			// depends on the order the service returns.
			type = OrganizationHelper.getOrganizationClass((Map<String, Object>)resultData.get(0));
			parentOrg = (Organization) convert(resultData.get(0),type);
		}
		return parentOrg;
	}
	
	
	private List<Site> loadRelatedSites(String orgId) {

		String[] propertySelections = new String[]{"id","locationName","streetAddress","locationSelection"};
		// Property names are resolved to field ids against the Site record definition before the
		// association query runs.
		List<String> propertySelectionIds = FoundationUtil.getFieldIdsFromNames("com.zaldetra.arsys.rx.foundation:Site",Arrays.asList(propertySelections));
		DataPage result =FoundationUtil.getAssociatedRecords(LOCATION_ORGANIZATION_ASSOC_RECORD_DEF_NAME, orgId, NODEA,propertySelectionIds);
		List<Site> relatedSites = new ArrayList<Site>();
		List<?> resultData = getDataPageData(result);
		if(CollectionUtils.isNotEmpty(resultData)){
			Site site;
			for(Object resultObject : resultData){
				site = convert(resultObject,Site.class);
				CollectionUtils.addIgnoreNull(relatedSites, site);
			}
			
		}
		return relatedSites;
	}
	
	private PrimaryOrganization loadParentServiceProvider(String orgId) {
		int[] selectedPropertyFieldIds  = new int[] {OrganizationCommonField.ID.getFieldId(), OrganizationCommonField.OrganizationName.getFieldId(), OrganizationCommonField.OrganizationSelection.getFieldId()};
		List<String> selPropFieldIdList = FoundationUtil.toStringList(selectedPropertyFieldIds);
		
		DataPage result = FoundationUtil.getAssociatedRecords(SERVICEPROVIDER_OPERATINGORG_ASSOC_RECORD_DEF_NAME, orgId, NODEA, selPropFieldIdList);
		PrimaryOrganization parentServiceProvider=null;
		List<?> resultData = getDataPageData(result);
		if(CollectionUtils.isNotEmpty(resultData)){
			// Converted straight to PrimaryOrganization, not through OrganizationHelper; only the
			// first row is used.
			parentServiceProvider = convert(resultData.get(0),PrimaryOrganization.class);
		}
		return parentServiceProvider;
	}
	
	private List<Organization> loadChildOrganizations(String orgId) {
		Class<?> type;
		int[] selectedPropertyFieldIds  = new int[] {OrganizationCommonField.ID.getFieldId(), OrganizationCommonField.OrganizationName.getFieldId(), OrganizationCommonField.OrganizationSelection.getFieldId()};
		List<String> selPropFieldIdList = FoundationUtil.toStringList(selectedPropertyFieldIds);
		
		DataPage result = FoundationUtil.getAssociatedRecords(ORG_ORG_ASSOC_RECORD_DEF_NAME, orgId, NODEB, selPropFieldIdList);
		List<Organization> childOrganizations = new ArrayList<Organization>();
		List<?> resultData = getDataPageData(result);
		if(CollectionUtils.isNotEmpty(resultData)){
			Organization organization;
			for(Object data : resultData){
				// Each child's class is determined separately, so one list can mix subtypes;
				// children that fail to convert are dropped.
				type = OrganizationHelper.getOrganizationClass((Map<String, Object>)data);
				organization = (Organization) convert(data,type);
				CollectionUtils.addIgnoreNull(childOrganizations, organization);
			}
		}
		return childOrganizations ;
	}


	private PrimaryOrganization loadParentHoldingOrganization(String orgId) {
		int[] selectedPropertyFieldIds  = new int[] {OrganizationCommonField.ID.getFieldId(), OrganizationCommonField.OrganizationName.getFieldId(), OrganizationCommonField.OrganizationSelection.getFieldId()};
		List<String> selPropFieldIdList = FoundationUtil.toStringList(selectedPropertyFieldIds);
		
		// Reads the parent holding company from the primary-to-primary association; only the first
		// row is used.
		DataPage result = FoundationUtil.getAssociatedRecords(PRIMARYORG_PRIMARYORG_ASSOC_RECORD_DEF_NAME, orgId, NODEA, selPropFieldIdList);
		PrimaryOrganization parentHoldingOrganization=null;
		List<?> resultData = getDataPageData(result);
		if(CollectionUtils.isNotEmpty(resultData)){
			parentHoldingOrganization = convert(resultData.get(0),PrimaryOrganization.class);
		}
		return parentHoldingOrganization;
	}

	/**
	 * It will create a group under organization and return group record instance.
	 * @param organizationId
	 * @param groupName
	 * @param parentGroupId
	 */
	@Action(name = "createOrganizationGroup")
	public RecordInstance createOrganizationGroup(@ActionParameter(name = "organizationId") @Valid @NotNull String organizationId , 
												@ActionParameter(name = "groupName") 	@Valid @NotNull String groupName, 
												@ActionParameter(name = "parentGroupId") @Valid String parentGroupId) {
		// the group is created in a separate, new transaction
		RecordInstance grpRecord = createOrganizationGroupInNewTransaction(organizationId, groupName, parentGroupId);
		
		// The returned record instance is the same object built and passed to
		// createRecordInstance.
		return grpRecord;
	}
	
	@RxInstanceTransactional(readOnly = false, isolation=Isolation.DEFAULT, propagation=Propagation.REQUIRES_NEW)
	private RecordInstance createOrganizationGroupInNewTransaction(String organizationId,String groupName, String parentGroupId) {
		
		RecordService recordService = FoundationUtil.getRecordService();
		RecordInstance groupRecordInstance = buildGroupRecordInstance(organizationId,groupName,parentGroupId);
		
		// Creates the record from the instance built above.
		recordService.createRecordInstance(groupRecordInstance);
		
		return groupRecordInstance;
		
	}

	/**
	 * Builds the group record instance for the given organization.
	 * @param organizationId
	 * @param groupName
	 * @param parentGroupId
	 */
	protected RecordInstance buildGroupRecordInstance(String organizationId,String groupName, String parentGroupId){
		
		// Targets the "Group" record definition and fills it field by field with the values below.
		RecordInstance recordInstance =  new RecordInstance();
		recordInstance.setRecordDefinitionName("Group");
		
		// The name is resolved before any fields are set, so fields 105 and 8 both carry the
		// final, possibly suffixed, name.
		String name = checkDuplicateGroupNameAndGenerateUniqueOne(groupName);
		
		// The parent group field is set only when a parent id is given; otherwise field 134 is
		// left out.
		if(parentGroupId!=null){
			FieldInstance fieldInstance = new FieldInstance(134, parentGroupId);
			recordInstance.getFieldInstances().put(134, fieldInstance);
		}
		
		FieldInstance fieldInstance = new FieldInstance(105, name);
		recordInstance.getFieldInstances().put(105, fieldInstance);

		fieldInstance = new FieldInstance(8, name);
		recordInstance.getFieldInstances().put(8, fieldInstance);
		
		fieldInstance = new FieldInstance(106, "1000000");
		recordInstance.getFieldInstances().put(106, fieldInstance);
		
		// Links the new group to its organization through the organization id field that GroupImpl
		// defines.
		fieldInstance = new FieldInstance(GroupImpl.Fields.ORGANIZATION_ID, organizationId);
		recordInstance.getFieldInstances().put(GroupImpl.Fields.ORGANIZATION_ID, fieldInstance);
		
		fieldInstance = new FieldInstance(120, "0");
		recordInstance.getFieldInstances().put(120, fieldInstance);
		
		fieldInstance = new FieldInstance(107, "0");
		recordInstance.getFieldInstances().put(107, fieldInstance);
		
		return recordInstance;
		
		
	}
	
	private String checkDuplicateGroupNameAndGenerateUniqueOne(String groupName){
		
		String name = groupName;
        //using utility service layer instance to ensure group name uniqueness
		GroupService groupService = FoundationUtil.getGroupService();
		// When the requested name is free, it is returned as is and no suffix is tried.
		boolean exist = groupService.isExist(groupName);
		String finalName=null;
		if(exist){
			Random r = new Random();
			
			for(int i = 0 ; i < MAX_NUMBER_OF_TIMES_TO_CHECK_DUPLICATE; i++){
				// For example, with "Ops" taken, the attempts might be "Ops42", then "Ops731", and
				// so on, stopping at the first name that isService.isExist reports as absent or
				// after the third attempt.
				int	number = r.nextInt(MAX_RANDOM_NUMBER_FOR_GROUP_SUFFIX)+1;
				finalName = new StringBuilder(String.valueOf(groupName)).append(number).toString();
				exist = groupService.isExist(finalName);
				if(!exist){
					break;
				}
			}
			// After the loop, the name is whatever the last attempt produced.
			name = finalName;
		}
		return name;
	}
	private List<?> getDataPageData(DataPage dataPage){
		// Lets callers pass a null page straight to CollectionUtils.isNotEmpty, which treats a
		// null list as empty.
		return dataPage == null ? null : dataPage.getData();
	}
	
	
	private <T> T convert(Object dataObj, Class<T> type){
		// Assumes each row is a field map, as the association queries here return; uses a new
		// converter for each call.
		Map<String, Object> map = (Map<String, Object>)dataObj;
		FoundationDomainConverter converter = new FoundationDomainConverter();
		return converter.convert(type, map);
	}
	
	
	    private String getOrganizationRecordDefName(String organizationType) {
		// The primary enum is checked first, then the secondary one; an unknown or null type gives
		// null, which the public methods turn into a FoundationException.
		String recordDefinitionName = PrimaryOrganizationTypeEnum.getOrganizationRecordDefName(organizationType);
		if(recordDefinitionName ==null){
			recordDefinitionName =  SecondaryOrganizationTypeEnum.getOrganizationRecordDefName(organizationType);
		}
		
		return recordDefinitionName;
	}


	/**
	 * Enum to represent Primary Organization type
	 *
	 */
	private enum PrimaryOrganizationTypeEnum {
		/**
		 * The single primary type; its id is the text "Primary Organization", which
		 * createDatapageQueryParameter compares against to skip the path parameter.
		 */
		PrimaryOrganization("primaryorg", "Primary Organization", "com.zaldetra.arsys.rx.foundation:Primary Organization");

		private String type;
		private String id;
		private String recordDefName;

		PrimaryOrganizationTypeEnum(String type, String id, String recordDefName) {
			this.type = type;
			this.id = id;
			this.recordDefName = recordDefName;
		}

		public String getType() {
			return type;
		}

		public String getId() {
			return id;
		}
		
		public String getRecordDefName() {
			return recordDefName;
		}

		/**
		 * Matches the type exactly and case-sensitively, and returns null when nothing matches.
		 */
		private static String getOrganizationId(String organizationType) {
			for (PrimaryOrganizationTypeEnum orgTypeEnum : PrimaryOrganizationTypeEnum.values()) {
				if (orgTypeEnum.getType().equals(organizationType)) {
					return orgTypeEnum.getId();
				}
			}

			return null;
		}

		private static String getOrganizationRecordDefName(String organizationType) {
			for (PrimaryOrganizationTypeEnum orgTypeEnum : PrimaryOrganizationTypeEnum.values()) {
				if (orgTypeEnum.getType().equals(organizationType)) {
					return orgTypeEnum.getRecordDefName();
				}
			}

			return null;
		}
	}

	/**
	 * Enum to represent secondary organization type
	 *
	 */
	private enum SecondaryOrganizationTypeEnum {
		/**
		 * Each constant maps a lowercase type string to the numeric selection id and record
		 * definition used for that subtype.
		 */
		BusinessUnit("businessunit", 100, "com.zaldetra.arsys.rx.foundation:Business Unit"),
		Depratment("department", 200, "com.zaldetra.arsys.rx.foundation:Department"),
		SupportGroup("supportgroup", 600, "com.zaldetra.arsys.rx.foundation:Support Group");

		private String type;
		private int id;
		private String recordDefName;

		SecondaryOrganizationTypeEnum(String type, int id, String recordDefName) {
			this.type = type;
			this.id = id;
			this.recordDefName = recordDefName;
		}

		public String getType() {
			return type;
		}

		public int getId() {
			return id;
		}
		
		public String getRecordDefName() {
			return recordDefName;
		}

		/**
		 * Returns 0 when no constant matches, rather than null as the primary enum does.
		 */
		private static int getOrganizationId(String organizationType) {
			for (SecondaryOrganizationTypeEnum orgTypeEnum : SecondaryOrganizationTypeEnum.values()) {
				if (orgTypeEnum.getType().equals(organizationType)) {
					return orgTypeEnum.getId();
				}
			}

			return 0;
		}

		/**
		 * Returns null for an unknown type, which makes getOrganizationRecordDefName return null
		 * as well.
		 */
		private static String getOrganizationRecordDefName(String organizationType) {
			for (SecondaryOrganizationTypeEnum orgTypeEnum : SecondaryOrganizationTypeEnum.values()) {
				if (orgTypeEnum.getType().equals(organizationType)) {
					return orgTypeEnum.getRecordDefName();
				}
			}

			return null;
		}
	}

	

}
