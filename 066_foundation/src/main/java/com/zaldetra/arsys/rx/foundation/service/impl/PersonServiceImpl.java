/*
 * Serves person records of the foundation Person record definition: it lists people by login,
 * person or organization filters, lists people holding a license, marks each person with whether a
 * license is applied, changes license assignments and creates new people under a named tenant.
 * Each listing method builds a qualification string, passes it with the caller's query parameters
 * to FoundationUtil.getRecordInstanceDataPage, converts each returned row to a Person and returns
 * a new DataPage that keeps the original total size. License assignment is delegated to
 * LicenseManagementService. Creation converts a Person into a RecordInstance and runs it under a
 * temporarily switched tenant in the shared CallContext.
 */
package com.zaldetra.arsys.rx.foundation.service.impl;

import com.zaldetra.arsys.domain.context.CallContext;
import com.zaldetra.arsys.rx.application.common.ServiceLocator;
import com.zaldetra.arsys.rx.foundation.converter.FoundationDomainConverter;
import com.zaldetra.arsys.rx.foundation.domain.ApplicationLicensedPersons;
import com.zaldetra.arsys.rx.foundation.domain.Person;
import com.zaldetra.arsys.rx.foundation.domain.types.AgentType;
import com.zaldetra.arsys.rx.foundation.domain.types.PersonType;
import com.zaldetra.arsys.rx.foundation.service.PersonService;
import com.zaldetra.arsys.rx.foundation.util.FoundationUtil;
import com.zaldetra.arsys.rx.services.common.DataPage;
import com.zaldetra.arsys.rx.services.common.Service;
import com.zaldetra.arsys.rx.services.common.annotation.RxInstanceTransactional;
import com.zaldetra.arsys.rx.services.license.LicenseManagementService;
import com.zaldetra.arsys.rx.services.record.domain.FieldInstance;
import com.zaldetra.arsys.rx.services.record.domain.RecordInstance;
import com.zaldetra.arsys.rx.services.tenant.domain.Tenant;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.lang3.StringUtils;
import org.springframework.transaction.annotation.Isolation;

/**
 * Stateless apart from constants; every collaborator is fetched from ServiceLocator on each call.
 */
public class PersonServiceImpl implements PersonService, Service {

	/**
	 * Query parameter keys read from the caller's map; each is honoured only when it carries
	 * exactly one value, which may hold several comma-separated ids.
	 */
	private static final String QUERY_PARAMETER_LOGIN_ID = "loginId";
	private static final String QUERY_PARAMETER_PERSON_ID = "personId";
	private static final String QUERY_PARAMETER_ORGANIZATION_ID = "organizationId";
	private static final String FOUNDATION_PERSON = "com.zaldetra.arsys.rx.foundation:Person";
	private static final String FOUNDATION_ASSOCIATION_PERSON_TO_PRIMARY_ORGANIZATION = "com.zaldetra.arsys.rx.foundation:Person to Primary Organization";
	
	/**
	 * Field id of the login id, used both in filters and when building a new record.
	 */
	private static final Integer PERSON_LOGIN_ID = 4;
	private final static Integer QUERY_PARAMETER_APPLICATION_LICENSES_ID = Integer.valueOf(430000001);
	private static final String UNDEFINED_PERSON_ID = "Undefined Person Id";
	/**
	 * Separator between license names in the applicationLicenses field, for example "A;B".
	 */
	private static final String LICENSE_TAG_SEP = ";";
	private static final String INNOVATION_SUITE_LICENSE = "HelixPlatform User Named";
	
	
	/* (non-Javadoc)
	 * @see com.zaldetra.arsys.rx.foundation.service.PersonService#getPeople(java.util.Map)
	 */
	@Override
	public DataPage getPeople(final Map<String, List<String>> queryParametersByName) {
		final List persons = new ArrayList();
		StringBuilder queryExpression = new StringBuilder();
		// Starts the expression with the login filter; a key with two or more list entries is
		// ignored rather than merged.
		List loginIdsFromQueryParameter = (List) queryParametersByName.get(QUERY_PARAMETER_LOGIN_ID);
		if (loginIdsFromQueryParameter != null && loginIdsFromQueryParameter.size() == 1) {
			List loginIds = Arrays.asList(((String)loginIdsFromQueryParameter.get(0)).split(","));
			queryExpression = FoundationUtil.prepareQueryExpression(PERSON_LOGIN_ID, loginIds);
		}
		List personIdsFromQueryParameter = (List) queryParametersByName.get(QUERY_PARAMETER_PERSON_ID);
		if (personIdsFromQueryParameter != null && personIdsFromQueryParameter.size() == 1) {
			List personIds = Arrays.asList(((String)personIdsFromQueryParameter.get(0)).split(","));
			// Appended after the login part, so both filters end up in one expression that is
			// trimmed and wrapped once below.
			queryExpression = queryExpression.append(FoundationUtil.prepareQueryExpression(Integer.valueOf(379), personIds));
		}
		List organizationIdsFromQueryParameter = (List) queryParametersByName.get(QUERY_PARAMETER_ORGANIZATION_ID);
		if (organizationIdsFromQueryParameter != null && organizationIdsFromQueryParameter.size() == 1) {
			List organizationIds = Arrays.asList(((String)organizationIdsFromQueryParameter.get(0)).split(","));
			List personIdsAssociatedWithOrganizations = new ArrayList();
			
			// Collects the ids reached through the person-to-primary-organization association for
			// every organization, for example two organizations with 3 and 2 linked people give 5
			// ids.
			for(String organizationId : (List<String>)organizationIds) {
				personIdsAssociatedWithOrganizations.addAll(FoundationUtil.getAssociatedRecordIds(FOUNDATION_ASSOCIATION_PERSON_TO_PRIMARY_ORGANIZATION, organizationId, "nodeB"));
			}
			// Without a placeholder id the organization filter would be built from an empty list;
			// the placeholder keeps the filter present instead of widening the result.
			if (personIdsAssociatedWithOrganizations.isEmpty()) {
				personIdsAssociatedWithOrganizations.add(UNDEFINED_PERSON_ID);
			}
			queryExpression = queryExpression.append(FoundationUtil.prepareQueryExpression(Integer.valueOf(379), personIdsAssociatedWithOrganizations));
		}

		// drop the trailing 4-character operator left by the last expression part
		String queryExpressionString = (queryExpression.length() > 0)?"("+queryExpression.substring(0, queryExpression.length() - 4)+")":"";
		// An empty string is passed when no filter applied, leaving the query to the paging
		// parameters alone.
		final DataPage datapage = FoundationUtil.getRecordInstanceDataPage(queryParametersByName, FOUNDATION_PERSON, queryExpressionString);
		final FoundationDomainConverter converter = new FoundationDomainConverter();
		for(Object data: datapage.getData()) {
			Person person = converter.convert(Person.class, data);
			persons.add(person);
		}
		// The total size comes from the raw page, so it counts records rather than converted
		// persons.
		return new DataPage(datapage.getTotalSize(), persons);
	}
	
	
	/* (non-Javadoc)
	 * @see com.zaldetra.arsys.rx.foundation.service.PersonService#getPeopleWithLicenseAppliedFlag(java.lang.String, java.util.Map)
	 */
	@Override
	public DataPage getPeopleWithLicenseAppliedFlag(final String license, final Map<String, List<String>> queryParametersByName) {
		final List persons = new ArrayList();
		final List personLoginIds = new ArrayList();
		StringBuilder queryExpression = new StringBuilder();
		
		if (queryParametersByName != null) {
			// Adds applicationLicenses to the requested properties in the caller's own list so the
			// converted Person carries the license string read below; a null list is left as is.
			List propertSelection = (List) queryParametersByName.get("propertySelection");
			if (propertSelection != null && !propertSelection.contains("applicationLicenses")) {
				propertSelection.add("applicationLicenses");
			}
		}
		
		// Excludes people whose login id is empty or the text NULL, so only people who can log in
		// are listed.
		personLoginIds.add("");
		personLoginIds.add("NULL");
		queryExpression = queryExpression.append(FoundationUtil.prepareQueryExpressionForNotEqual(PERSON_LOGIN_ID, personLoginIds));
		// Same trimming of the trailing operator as in the filtered listing.
		String loginIdQueryExpression = (queryExpression.length() > 0)?"("+queryExpression.substring(0, queryExpression.length() - 4)+")":"";
		final DataPage datapage = FoundationUtil.getRecordInstanceDataPage(queryParametersByName, FOUNDATION_PERSON, loginIdQueryExpression);
		final FoundationDomainConverter converter = new FoundationDomainConverter();
		for(Object data: datapage.getData()) {

			Person person = converter.convert(Person.class, data);
			String applicationLicenses = person.getApplicationLicenses();
			Set licenseSet = getLicensesFromLicenseString(applicationLicenses);			
			// Membership is exact after splitting, so for "A;AB" the license "A" matches but "B"
			// does not.
			person.setLicenseApplied(licenseSet.contains(license));
			persons.add(person);
		}
		return new DataPage(datapage.getTotalSize(), persons);
	}
	
	/**
	 * Doubles each double quote so the value can sit inside a double-quoted literal in the
	 * qualification, for example a"b becomes a""b.
	 */
	private static String escapeQualificationString(String value) {
		return StringUtils.replace(value, "\"", "\"\"");
	}

	/**
	 * Returns an empty set for null, empty or whitespace-only input; parts are not trimmed, so "A;
	 * B" yields "A" and " B".
	 */
	private Set<String> getLicensesFromLicenseString(String licenseString) {
		Set<String> licenseSet = new HashSet<String>();
		if (StringUtils.isBlank(licenseString) == false) {
			licenseSet = new HashSet<String>(Arrays.asList(licenseString.split(LICENSE_TAG_SEP)));
		}
		return licenseSet;
	}
	
	/* (non-Javadoc)
	 * @see com.zaldetra.arsys.rx.foundation.service.PersonService#getPeople(java.lang.String, java.util.Map)
	 */
	@Override
	public DataPage getPeople(final String license, final Map<String, List<String>> queryParametersByName) {
		final List persons = new ArrayList();
		LicenseManagementService licenseManagementService = ServiceLocator.getLicenseManagementService();
		String licenseId = license;
		// Custom application licenses are stored as the suite-wide named-user license, so that
		// name is searched instead.
		if (licenseManagementService.isCustomApplication(license)) {
			licenseId = INNOVATION_SUITE_LICENSE;
		}

		licenseId = escapeQualificationString(licenseId);

		// match the license alone, at the end, in the middle or at the start of the separated license list
		String includeQueryExpression =  "(( '" + QUERY_PARAMETER_APPLICATION_LICENSES_ID + "' LIKE \"" + licenseId + "\")"
				+ " OR ( '" + QUERY_PARAMETER_APPLICATION_LICENSES_ID + "' LIKE \"%"+LICENSE_TAG_SEP + licenseId + "\")"
				+ " OR ( '" + QUERY_PARAMETER_APPLICATION_LICENSES_ID + "' LIKE \"%"+LICENSE_TAG_SEP + licenseId + LICENSE_TAG_SEP + "%\" )"
				+ " OR ( '" + QUERY_PARAMETER_APPLICATION_LICENSES_ID + "' LIKE \"" + licenseId + LICENSE_TAG_SEP + "%\"))";

		final DataPage datapage = FoundationUtil.getRecordInstanceDataPage(queryParametersByName, FOUNDATION_PERSON, includeQueryExpression);
		final FoundationDomainConverter converter = new FoundationDomainConverter();
		for(Object data: datapage.getData()) {
			Person person = converter.convert(Person.class, data);
			persons.add(person);
		}
		return new DataPage(datapage.getTotalSize(), persons);
	}

	
	/* (non-Javadoc)
	 * @see com.zaldetra.arsys.rx.foundation.service.PersonService#updateLicense(com.zaldetra.arsys.rx.foundation.domain.ApplicationLicensedPersons)
	 */
	@Override
	public void updateLicense(final ApplicationLicensedPersons licensedPersons) {
		LicenseManagementService licenseManagementService = ServiceLocator.getLicenseManagementService();
		String license = licensedPersons.getLicense();
		List removedLicensePersonIDs = licensedPersons.getRemovedLicensePersonIDs();
		// Removals run before applications, so an id present in both lists is handled by the apply
		// call last.
		licenseManagementService.removeLicense(removedLicensePersonIDs, license);
		
		List appliedLicensePersonIDs = licensedPersons.getAppliedLicensePersonIDs();
		licenseManagementService.applyLicense(appliedLicensePersonIDs, license);
	}
	
	/* (non-Javadoc)
	 * @see com.zaldetra.arsys.rx.foundation.service.PersonService#createPerson(com.zaldetra.arsys.rx.foundation.domain.Person, java.util.Map)
	 */
	@Override
	public void createPerson(final Person person, final Map<String, List<String>> queryParametersByName) {
       // An empty parameter map leads to a lookup of the empty tenant name; otherwise only the
       // first tenantName value is used.
       String tenantName = "";
       if(!queryParametersByName.isEmpty()){
    	   tenantName = (String)((List)queryParametersByName.get("tenantName")).get(0);
       }
       final Tenant tenant = ServiceLocator.getTenantService().getTenant(tenantName);
       
        // When no tenant is found nothing is created and the person keeps no id.
        if (tenant != null) {
            final CallContext callContext = (CallContext) FoundationUtil.getContext();
            // The original tenant and overlay group are saved because the CallContext is shared
            // for the rest of the request.
            final String originalTenantId = callContext.getTenantId();
            final int originalOverlayGroup = callContext.getOverlayGroup();
            try {
                callContext.setTenantId(tenant.getTenantId());
                // The tenant's overlay group id is stored as text and must parse as an int; a
                // parse failure still reaches the finally block.
                callContext.setOverlayGroup(Integer.parseInt(tenant.getOverlayGroupId()));

                RecordInstance personRecordInstance = convertPersonToRecordInstance(person);
                // use the internal createPerson method which is annotated RxInstanceTransactional
                // in order to take advantage of the transaction manager
                createPerson(callContext, personRecordInstance);

                // set id on person
                person.setId(personRecordInstance.getId());

            } finally {
                // Restoring in finally keeps a failed create from leaving the context pointed at
                // the target tenant.
                callContext.setTenantId(originalTenantId);
                callContext.setOverlayGroup(originalOverlayGroup);
            }
        }
    }
	
    /**
     * Creates the record instance inside a managed transaction.
     *
     * @param callContext the call context switched to the target tenant
     * @param recordInstance the record instance to create
     */
    @RxInstanceTransactional(readOnly = false, isolation = Isolation.DEFAULT, rollbackFor = Exception.class)
    private void createPerson(final CallContext callContext, final RecordInstance recordInstance) {
    	ServiceLocator.getRecordService().createRecordInstance(recordInstance);
    }
	
	/**
	 * Maps each Person property onto its field id in the Person record definition; values that are
	 * not strings, such as flags and enum ids, are turned into text by string concatenation.
	 */
	private RecordInstance convertPersonToRecordInstance(final Person person) {
		final RecordInstance recordInstance = new RecordInstance();

		recordInstance.setRecordDefinitionName(FOUNDATION_PERSON);

		final Map<Integer, FieldInstance> fieldInstancesById = new HashMap<Integer, FieldInstance>();
		fieldInstancesById.put(PERSON_LOGIN_ID, new FieldInstance(PERSON_LOGIN_ID, person.getLoginId()));
		fieldInstancesById.put(123, new FieldInstance(123, person.getPassword()));

		// A null flag would be stored as the text "null" because of the concatenation.
		fieldInstancesById.put(124, new FieldInstance(124, person.getForcePasswordChangeOnLogin() + ""));
		fieldInstancesById.put(1000000019, new FieldInstance(1000000019, person.getFirstName()));
		fieldInstancesById.put(1000000018, new FieldInstance(1000000018, person.getLastName()));
		fieldInstancesById.put(109, new FieldInstance(109, person.getLicenseType().getId() + ""));

		fieldInstancesById.put(430000000, new FieldInstance(430000000, person.getPermissions()));
		fieldInstancesById.put(QUERY_PARAMETER_APPLICATION_LICENSES_ID, new FieldInstance(QUERY_PARAMETER_APPLICATION_LICENSES_ID, person.getApplicationLicenses()));
		fieldInstancesById.put(1000000048, new FieldInstance(1000000048, person.getPrimaryEmailAddress()));

		// A missing agent type defaults to AgentType.Yes, and its id is what gets stored.
		AgentType agentType = (person.getAgentType() == null)?AgentType.Yes:person.getAgentType();
		fieldInstancesById.put(1000000025, new FieldInstance(1000000025, agentType.getId()+""));

		
		fieldInstancesById.put(304412971, new FieldInstance(304412971, person.getTenantAdministrator() + ""));
		
		// A missing person type defaults to PersonType.Employee; unlike the other enums, its value
		// rather than its id is stored.
		PersonType typeOfPerson = (person.getTypeOfPerson() == null)?PersonType.Employee:person.getTypeOfPerson();
		fieldInstancesById.put(300000001, new FieldInstance(300000001, typeOfPerson.getValue()));
		
		
		recordInstance.setFieldInstances(fieldInstancesById);
		return recordInstance;
	}
}
