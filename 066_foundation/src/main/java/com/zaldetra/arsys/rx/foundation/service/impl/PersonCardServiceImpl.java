/*
 * Serves person cards: getCards searches Person records by primary organization, support group and
 * employee ID filters, and getCard fetches one person by id. Each public method runs through
 * ServiceTracerAspect.monitor, using a closure that calls the matching static body method. Both
 * bodies take the same path: resolve the property selections, add mandatory fields and association
 * expressions for the primary organization and, if requested, the primary site, query the
 * RecordService, convert each row to a Person, then attach organization, site and the optional
 * extras. The include query parameter turns the extras on through PersonCardRetrievingOptions.
 * Those extras are loaded per person with further associated-record queries, so one card may cost
 * several queries.
 */
package com.zaldetra.arsys.rx.foundation.service.impl;

import com.zaldetra.arsys.rx.foundation.application.PersonCardRetrievingOptions;
import com.zaldetra.arsys.rx.foundation.converter.FoundationDomainConverter;
import com.zaldetra.arsys.rx.foundation.converter.OrganizationCommonField;
import com.zaldetra.arsys.rx.foundation.domain.Department;
import com.zaldetra.arsys.rx.foundation.domain.Person;
import com.zaldetra.arsys.rx.foundation.domain.PrimaryOrganization;
import com.zaldetra.arsys.rx.foundation.domain.Region;
import com.zaldetra.arsys.rx.foundation.domain.SecondaryOrganization;
import com.zaldetra.arsys.rx.foundation.domain.Site;
import com.zaldetra.arsys.rx.foundation.domain.types.AgentType;
import com.zaldetra.arsys.rx.foundation.domain.types.PersonType;
import com.zaldetra.arsys.rx.foundation.service.PersonCardService;
import com.zaldetra.arsys.rx.foundation.util.FoundationException;
import com.zaldetra.arsys.rx.foundation.util.FoundationMessage;
import com.zaldetra.arsys.rx.foundation.util.FoundationUtil;
import com.zaldetra.arsys.rx.foundation.util.OrganizationHelper;
import com.zaldetra.arsys.rx.services.RxException;
import com.zaldetra.arsys.rx.services.common.DataPage;
import com.zaldetra.arsys.rx.services.common.DataPageQueryParameters;
import com.zaldetra.arsys.rx.services.common.Service;
import com.zaldetra.arsys.rx.services.common.aspect.ServiceTracerAspect;
import com.zaldetra.arsys.rx.services.record.RecordService;
import com.zaldetra.arsys.rx.services.record.domain.Attachment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang3.StringUtils;
import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

/**
 * Keeps no per-request state: the only fields are static constants and the two join point parts,
 * so each call works only from its arguments and the record service.
 */
public class PersonCardServiceImpl implements PersonCardService, Service {

  private static final String INCLUDE = "include";
  private static final String PRIMARY_ORG_FILTER = "primaryOrganization";
  private static final String SUPPORT_ORG_FILTER = "supportOrganization";
  private static final String EMPID_FILTER = "employeeId";
  /**
   * Passed as an association name, not a form name, when fetching primary-site fields in
   * getPrimarySiteAssociatedExpressionsByFieldId.
   */
  private static final String PERSON_TO_PRIMARY_SITE_FORM_NAME = "com.zaldetra.arsys.rx.foundation:Person to Primary Site";
  private static final String PERSON_TO_PRIMARY_ORGANIZATION_ASSOCIATION_NAME = "com.zaldetra.arsys.rx.foundation:Person to Primary Organization";
  /**
   * The GUID form of the association is what goes inside qualification expressions such as
   * ${recordContext._associations.<guid>.nodeA[0].379}, while the name constant is used when
   * selecting associated fields.
   */
  private static final String PERSON_TO_PRIMARY_ORGANIZATION_ASSOCIATION_GUID = "c21aa0cb-ffb9-4298-b28e-9dde82e4c1a2";
  private static final String PERSON_TO_SECONDARY_ORGANIZATION_ASSOCIATION_NAME = "com.zaldetra.arsys.rx.foundation:Person to Secondary Organization";
  private static final String MANAGER_TO_PERSON_ASSOCIATION_NAME = "com.zaldetra.arsys.rx.foundation:Manager to Person";
  private static final String PERSON_TO_SUPPORT_SECONDARY_ORGANIZATION_ASSOCIATION_NAME = "com.zaldetra.arsys.rx.foundation:Person to Support Secondary Organization";
  private static final String PERSON_TO_SUPPORT_SECONDARY_ORGANIZATION_ASSOCIATION_GUID = "e554aab1-1d0e-4c84-9ff0-db32979e6c09";
  private static final String PERSON_TO_ASSOCIATE_SECONDARY_ORGANIZATION_ASSOCIATION_NAME = "com.zaldetra.arsys.rx.foundation:Person to Associate Secondary Organization";
  private static final String PERSON_TO_ASSOCIATE_SECONDARY_ORGANIZATION_ASSOCIATION_GUID = "15467288-0e93-4dd4-99d5-203a336b0465";
  private static final String REGION_TO_SITE_ASSOCIATION_NAME = "com.zaldetra.arsys.rx.foundation:Region to Site";
  /**
   * Picks the side of an association the related record sits on: the primary organization filter
   * and region lookup read nodeA, while support groups, departments and managed persons read
   * nodeB.
   */
  private static final String NODE_A = "nodeA";
  private static final String NODE_B = "nodeB";
  private static final String PERSON_DEFINITION_NAME = "com.zaldetra.arsys.rx.foundation:Person";
  /**
   * Field of the Person record whose attachment supplies the picture, returned Base64-encoded as
   * the thumbnail.
   */
  private static final int PERSON_IMAGE_FIELD_ID = 304411861;

  /**
   * Factory.makeJP joins the static part built in ajc$preClinit with this call's target and
   * argument; the state array must list this, the parameters and the join point in the slot order
   * GetCardsClosure.run reads, and monitor's result is cast back to DataPage.
   */
  @Override
  public DataPage getCards(Map<String, List<String>> queryParameters) {
    JoinPoint point = Factory.makeJP(getCardsJoinPoint, this, this, queryParameters);
    ServiceTracerAspect aspect = ServiceTracerAspect.aspectOf();
    Object[] state = new Object[] {this, queryParameters, point};
    // 69648: AspectJ closure flags
    return (DataPage) aspect.monitor(new PersonCardServiceImpl$GetCardsClosure(state).linkClosureAndJoinPoint(69648));
  }

  /**
   * Does the actual search; point is carried for the aspect and never read here. Returns null when
   * the record service returns no page, otherwise a page whose total size comes from the search
   * even when some rows are dropped.
   */
  static final DataPage getCardsBody(PersonCardServiceImpl service, Map<String, List<String>> queryParameters, JoinPoint point) {
    List<String> propertySelections = service.getPropertySelections(queryParameters);
    List<String> additionalPropSelections = service.getAdditionalPropSelectionsForQuery(propertySelections);
    // propertySelections is the one list that collects every field to fetch; the same list object
    // is later put into personQueryParameters, so the addAll calls made after that point still
    // reach the query.
    propertySelections.addAll(additionalPropSelections);

    // These expression strings serve twice: as extra selections for the query, and later as the
    // keys used to read organization values out of each returned row.
    Map<Integer, String> primaryOrgAssociatedExpressionsByFieldId = service.getPrimaryOrganizationAssociatedExpressionsByFieldId();
    propertySelections.addAll(primaryOrgAssociatedExpressionsByFieldId.values());
    Map<String, List<String>> personQueryParameters = service.getPersonQueryParameters(queryParameters, propertySelections);
    PersonCardRetrievingOptions personCardRetrievingOptions = service.getPersonRetrievingOptions(queryParameters);
    // Stays null unless include asks for the primary site.
    Map<Integer, String> primarySiteAssociatedExpressionsByFieldId = null;
    if (personCardRetrievingOptions.isIncludePrimarySite()) {
      primarySiteAssociatedExpressionsByFieldId = service.getPrimarySiteAssociatedExpressionsByFieldId();
      propertySelections.addAll(primarySiteAssociatedExpressionsByFieldId.values());
    }
    // Example: primaryOrganization=[A], supportOrganization=[G], employeeId=[E1,E2] gives (clause
    // for A) AND (support clause for G OR associate clause for G) AND (clause for E1 OR clause for
    // E2); with no filters the expression is empty.
    String primaryAndSupportGroupExpression = service.getPrimaryOrgAndSupportGroupQuery(queryParameters);
    StringBuilder queryExpression = new StringBuilder();
    queryExpression.append(primaryAndSupportGroupExpression);
    String empIdExpression = service.getEmployeeIdQuery(queryParameters);
    // The AND goes in only when there is a left side, so a filter on employee ID alone starts with
    // the parenthesised clause.
    if(StringUtils.isNotEmpty(empIdExpression)) {
      if(StringUtils.isNotEmpty(primaryAndSupportGroupExpression)) {
        queryExpression.append(" AND ");
      }
      queryExpression.append("(").append(empIdExpression).append(")");
    }
    DataPageQueryParameters dataPageQueryParameters = FoundationUtil.getDataPageQueryParameters(personQueryParameters, PERSON_DEFINITION_NAME, queryExpression.toString());
    RecordService recordService = FoundationUtil.getRecordService();
    DataPage searchResultDataPage = recordService.getRecordInstancesByIdDataPage(dataPageQueryParameters);
    List<Person> result = new ArrayList<>();
    DataPage personResultDataPage = null;
    // A null page from the record service passes through as a null result.
    if (searchResultDataPage != null) {
      List<Map<String, Object>> dataList = (List<Map<String, Object>>) searchResultDataPage.getData();
      if (CollectionUtils.isNotEmpty(dataList)) {
        // One converter serves every row, including the reset call after each person is complete.
        FoundationDomainConverter converter = new FoundationDomainConverter();
        for (Map<String, Object> dataMap : dataList) {
          Person person = converter.convert(Person.class, dataMap);
          // Rows the converter cannot turn into a Person are left out, so result can be shorter
          // than the page's total size.
          if (person != null) {
            PrimaryOrganization primaryOrganization = service.populatePrimaryOrganization(primaryOrgAssociatedExpressionsByFieldId, dataMap);
            person.setPrimaryOrganization(primaryOrganization);
            // Both checks repeat the earlier decision, so a site is set only when its expressions
            // were built.
            if ((primarySiteAssociatedExpressionsByFieldId != null) && personCardRetrievingOptions.isIncludePrimarySite()) {
              Site primarySite = service.populatePrimarySite(primarySiteAssociatedExpressionsByFieldId, dataMap);
              person.setPrimarySite(primarySite);
            }
            service.setAdditionalInformation(person, personCardRetrievingOptions);
            // Keep reset after setAdditionalInformation, because that step reads the person's id,
            // typeOfPerson and agentType.
            converter.reset(person, additionalPropSelections);
            result.add(person);
          }
        }

      }
      // The total size is taken from the search page, not from the number of converted persons.
      personResultDataPage = new DataPage(searchResultDataPage.getTotalSize(), result);
    }
    return personResultDataPage;
  }

  /**
   * Builds one LIKE clause per employeeId value, each value double-quoted after escaping, and
   * joins them with OR. Example: ["12","3"] yields two LIKE clauses on the same field joined by
   * OR; no parameter or an empty list gives an empty string.
   */
  protected String getEmployeeIdQuery(Map<String, List<String>> queryParameters) {
    StringBuilder employeeIdExpression = new StringBuilder();
    List<String> empIdFilterList = queryParameters.get(EMPID_FILTER);
    if (CollectionUtils.isNotEmpty(empIdFilterList)) {
      String empIdString = "'1000000054' LIKE ";
      Iterator<String> itr = empIdFilterList.iterator();
      while(itr.hasNext()) {
        employeeIdExpression.append(empIdString);
        employeeIdExpression.append("\"");
        employeeIdExpression.append(escapeQualificationValue(itr.next()));
        employeeIdExpression.append("\"");
        if(itr.hasNext()) {
          employeeIdExpression.append(" OR ");
        }
      }
    }
    return employeeIdExpression.toString();
  }

  /**
   * Builds the organization part of the search. Each primaryOrganization value must equal the
   * related organization's field on the nodeA side, and each supportOrganization value may match
   * either the support or the associate secondary-organization association on nodeB. Values within
   * a part are ORed, the parts are parenthesised and ANDed, and absent filters give an empty
   * string.
   */
  protected String getPrimaryOrgAndSupportGroupQuery(Map<String, List<String>> queryParameters) {
    StringBuilder primaryOrgQueryExpression = new StringBuilder();
    List<String> primaryOrgFilterList = queryParameters.get(PRIMARY_ORG_FILTER);
    if (CollectionUtils.isNotEmpty(primaryOrgFilterList)) {
      String primaryOrgAssociationString = "${recordContext._associations." + PERSON_TO_PRIMARY_ORGANIZATION_ASSOCIATION_GUID + "." + NODE_A + "[0].379}=";
      Iterator<String> itr = primaryOrgFilterList.iterator();
      while(itr.hasNext()) {
        primaryOrgQueryExpression.append(primaryOrgAssociationString);
        primaryOrgQueryExpression.append("\"");
        primaryOrgQueryExpression.append(escapeQualificationValue(itr.next()));
        primaryOrgQueryExpression.append("\"");
        if(itr.hasNext()) {
          primaryOrgQueryExpression.append(" OR ");
        }
      }
    }
    StringBuilder supportGroupQueryExpression = new StringBuilder();
    List<String> supportGroupFilterList = queryParameters.get(SUPPORT_ORG_FILTER);
    if (CollectionUtils.isNotEmpty(supportGroupFilterList)) {
      String supportGroupAssociationString = "${recordContext._associations." + PERSON_TO_SUPPORT_SECONDARY_ORGANIZATION_ASSOCIATION_GUID + "." + NODE_B + "[0].379}=";
      String associateSupportGroupAssociationString = "${recordContext._associations." + PERSON_TO_ASSOCIATE_SECONDARY_ORGANIZATION_ASSOCIATION_GUID + "." + NODE_B + "[0].379}=";
      Iterator<String> itr = supportGroupFilterList.iterator();
      while(itr.hasNext()) {
        // Escaped once and used twice, so a person matches a group whether linked to it as a
        // support member or as an associate member.
        String supportGroupGuid = escapeQualificationValue(itr.next());
        supportGroupQueryExpression.append(supportGroupAssociationString);
        supportGroupQueryExpression.append("\"");
        supportGroupQueryExpression.append(supportGroupGuid);
        supportGroupQueryExpression.append("\" OR ");
        supportGroupQueryExpression.append(associateSupportGroupAssociationString);
        supportGroupQueryExpression.append("\"");
        supportGroupQueryExpression.append(supportGroupGuid);
        supportGroupQueryExpression.append("\"");
        if(itr.hasNext()) {
          supportGroupQueryExpression.append(" OR ");
        }
      }
    }
    StringBuilder finalQueryExpression = new StringBuilder("");
    // The AND goes in only when both parts exist; otherwise the single part present is returned
    // alone in parentheses.
    if(StringUtils.isNotEmpty(primaryOrgQueryExpression.toString())) {
      finalQueryExpression.append("(");
      finalQueryExpression.append(primaryOrgQueryExpression.toString());
      finalQueryExpression.append(")");
      if(StringUtils.isNotEmpty(supportGroupQueryExpression.toString())) {
        finalQueryExpression.append(" AND ");
      }
    }
    if(StringUtils.isNotEmpty(supportGroupQueryExpression.toString())) {
      finalQueryExpression.append("(");
      finalQueryExpression.append(supportGroupQueryExpression.toString());
      finalQueryExpression.append(")");
    }
    return finalQueryExpression.toString();
  }

  /**
   * Doubles the double quotation marks so the value stays a single string literal in a qualification.
   */
  private static String escapeQualificationValue(String value) {
    // Example: the value A"B becomes A""B.
    return StringUtils.replace(value, "\"", "\"\"");
  }

  /**
   * Gets the primary organization properties to be fetched for the Person Service.
   */
  private Map<Integer, String> getPrimaryOrganizationAssociatedExpressionsByFieldId() {
    // The returned map's values are the keys populatePrimaryOrganization later reads from each
    // row, and its keys become the field ids the converter sees.
    int[] selectedFieldIds = new int[] {OrganizationCommonField.ID.getFieldId(), OrganizationCommonField.OrganizationName.getFieldId(), OrganizationCommonField.PrimaryOrganizationType.getFieldId(), 304410941};
    return FoundationUtil.getAssociatedExpressionsByFieldId(PERSON_TO_PRIMARY_ORGANIZATION_ASSOCIATION_NAME, selectedFieldIds);
  }

  /**
   * Gets the primary site properties to be fetched for the Person Service.
   */
  private Map<Integer, String> getPrimarySiteAssociatedExpressionsByFieldId() {
    // These names are resolved to Site field ids; each id string must parse as an int, or parseInt
    // throws NumberFormatException.
    String[] propSelections = new String[] {"id","locationName","streetAddress", "cityId", "stateProvinceDistrictId", "countryId", "zipPostalCodeId"};
    List<String> propSelectionsIds = FoundationUtil.getFieldIdsFromNames("com.zaldetra.arsys.rx.foundation:Site", Arrays.asList(propSelections));
    int[] selectedFieldIds = new int[propSelectionsIds.size()];
    int i = 0;
    for (String propSelectionsId : propSelectionsIds) {
      selectedFieldIds[i++] = Integer.parseInt(propSelectionsId);
    }
    return FoundationUtil.getAssociatedExpressionsByFieldId(PERSON_TO_PRIMARY_SITE_FORM_NAME, selectedFieldIds);
  }

  /**
   * Wraps the call the same way as getCards; state slots 0 to 3 hold this, id, queryParameters and
   * the join point, in the order GetCardClosure.run expects.
   */
  @Override
  public Person getCard(String id, Map<String, List<String>> queryParameters) {
    JoinPoint point = Factory.makeJP(getCardJoinPoint, this, this, id, queryParameters);
    ServiceTracerAspect aspect = ServiceTracerAspect.aspectOf();
    Object[] state = new Object[] {this, id, queryParameters, point};
    // 69648: AspectJ closure flags
    return (Person) aspect.monitor(new PersonCardServiceImpl$GetCardClosure(state).linkClosureAndJoinPoint(69648));
  }

  /**
   * Fetches one person by id. A null page gives null, an empty page throws FoundationException
   * with No_Such_Entry, and only the first row is used if several come back; point is never read
   * here.
   */
  static final Person getCardBody(PersonCardServiceImpl service, String id, Map<String, List<String>> queryParameters, JoinPoint point) {
    List<String> propertySelections = service.getPropertySelections(queryParameters);
    List<String> additionalPropSelections = service.getAdditionalPropSelectionsForQuery(propertySelections);
    propertySelections.addAll(additionalPropSelections);
    // personQueryParameters is built before the organization and site expressions are added, but
    // it holds the same list object, so those additions still reach the query as long as the list
    // was non-empty here.
    Map<String, List<String>> personQueryParameters = service.getPersonQueryParameters(queryParameters, propertySelections);
    Map<Integer, String> primaryOrgAssociatedExpressionsByFieldId = service.getPrimaryOrganizationAssociatedExpressionsByFieldId();
    propertySelections.addAll(primaryOrgAssociatedExpressionsByFieldId.values());
    PersonCardRetrievingOptions personCardRetrievingOptions = service.getPersonRetrievingOptions(queryParameters);
    Map<Integer, String> primarySiteAssociatedExpressionsByFieldId = null;
    if (personCardRetrievingOptions.isIncludePrimarySite()) {
      primarySiteAssociatedExpressionsByFieldId = service.getPrimarySiteAssociatedExpressionsByFieldId();
      propertySelections.addAll(primarySiteAssociatedExpressionsByFieldId.values());
    }
    Map<String, String> pathParameters = new HashMap<>();
    // The id goes in as a path parameter keyed by the string 379 rather than as a qualification,
    // which is why the query expression passed next is empty.
    pathParameters.put(String.valueOf(379), id);
    DataPageQueryParameters dataPageQueryParameters =
        FoundationUtil.getDataPageQueryParameters(personQueryParameters, pathParameters, PERSON_DEFINITION_NAME, "");
    RecordService recordService = FoundationUtil.getRecordService();
    DataPage searchResultDataPage = recordService.getRecordInstancesByIdDataPage(dataPageQueryParameters);
    Person person = null;
    if (searchResultDataPage != null) {
      List<Map<String, Object>> dataList = (List<Map<String, Object>>) searchResultDataPage.getData();
      if (CollectionUtils.isEmpty(dataList)) {
        throw new FoundationException(FoundationMessage.No_Such_Entry, "Entry does not exist in database");
      }
      Map<String, Object> dataMap = dataList.get(0);
      // Uses the convert helper, which makes its own converter; a second converter is created
      // later only for reset.
      person = service.convert(dataMap, Person.class);
      if (person != null) {
        PrimaryOrganization primaryOrganization = service.populatePrimaryOrganization(primaryOrgAssociatedExpressionsByFieldId, dataMap);
        person.setPrimaryOrganization(primaryOrganization);
        if ((primarySiteAssociatedExpressionsByFieldId != null) && personCardRetrievingOptions.isIncludePrimarySite()) {
          Site primarySite = service.populatePrimarySite(primarySiteAssociatedExpressionsByFieldId, dataMap);
          person.setPrimarySite(primarySite);
        }
        service.setAdditionalInformation(person, personCardRetrievingOptions);
        FoundationDomainConverter converter = new FoundationDomainConverter();
        converter.reset(person, additionalPropSelections);
      }
    }
    return person;
  }

  /**
   * Provides additional properties required for the Person Service if not provided
   */
  private List<String> getAdditionalPropSelectionsForQuery(List<String> propertySelections) {
    List<String> additionalPropSelections = new ArrayList<>();
    if (CollectionUtils.isNotEmpty(propertySelections)) {
      List<String> mandatoryPropSelections = getMandatoryPropertySelections();
      additionalPropSelections = FoundationUtil.getDifference(propertySelections, mandatoryPropSelections);
    }
    return additionalPropSelections;
  }

  /**
   * Builds the retrieving options from the first include query parameter value.
   */
  private PersonCardRetrievingOptions getPersonRetrievingOptions(Map<String, List<String>> queryParameters) {
    // With no include value, an empty string is passed to the options.
    List<String> includeList = queryParameters.get(INCLUDE);
    String includeData = CollectionUtils.isNotEmpty(includeList) ? includeList.get(0) : "";
    return new PersonCardRetrievingOptions(includeData);
  }

  /**
   * Copies the query parameters and sets the given property selections, if any.
   */
  private Map<String, List<String>> getPersonQueryParameters(Map<String, List<String>> queryParameters, List<String> propertySelections) {
    // Copying leaves the caller's map unchanged when propertySelection is replaced; the lists
    // inside are shared, not copied.
    Map<String, List<String>> queryParametersByName = new HashMap<>(queryParameters);
    if (CollectionUtils.isNotEmpty(propertySelections)) {
      queryParametersByName.put("propertySelection", propertySelections);
    }
    return queryParametersByName;
  }

  /**
   * Returns the properties selected in query.
   * If not provided, returns default properties for Person Service
   */
  private List<String> getPropertySelections(Map<String, List<String>> queryParameters) {
    List<String> propertySelections = null;
    // A propertySelection key that is present but has an empty list, or whose first value is
    // blank, is rejected with IllegalArgumentException; otherwise the names are converted to
    // Person field ids.
    if (queryParameters.containsKey("propertySelection")) {
      propertySelections = queryParameters.get("propertySelection");
      if (CollectionUtils.isEmpty(propertySelections) || propertySelections.get(0).trim().isEmpty()) {
        throw new IllegalArgumentException("specify propertySelection parameter value.");
      }
      propertySelections = FoundationUtil.replacePropertyNamesToId(propertySelections, PERSON_DEFINITION_NAME);
    }
    else {
      propertySelections = getDefaultPersonCardPropertySelections();
    }
    return propertySelections;
  }

  /**
   * Loads the persons linked from personId through the Manager to Person association on the nodeB
   * side, reading only id, full name, person type and agent type; a missing page gives an empty
   * list.
   */
  private List<Person> loadManagesPersons(String personId) {
    String[] propSelections = new String[] {
      "id",
      "fullName",
      "typeOfPerson",
      "agentType",
    };
    List<String> propSelectionsIds = FoundationUtil.getFieldIdsFromNames(PERSON_DEFINITION_NAME, Arrays.asList(propSelections));
    DataPage result = FoundationUtil.getAssociatedRecords(MANAGER_TO_PERSON_ASSOCIATION_NAME, personId, "nodeB", propSelectionsIds);
    List<Person> personList = new ArrayList<>();
    List<? extends Object> resultData = getDataFromDatapage(result);
    if (CollectionUtils.isNotEmpty(resultData)) {
      FoundationDomainConverter converter = new FoundationDomainConverter();

      for (Object resultObject : resultData) {
        @SuppressWarnings("unchecked")
        Map<String, Object> map = (Map<String, Object>) resultObject;
        Person person = converter.convert(Person.class, map);
        personList.add(person);
      }
    }
    else {
      return personList;
    }
    return personList;
  }

  /**
   * Loads the person's associate support groups. Each row's concrete SecondaryOrganization class
   * is chosen from the row itself before conversion, and rows that convert to null are skipped.
   */
  private List<SecondaryOrganization> loadAssociateMemberSupportGroups(String personId) {
    int[] selectedFieldIds = new int[] {
      OrganizationCommonField.ID.getFieldId(),
      OrganizationCommonField.OrganizationName.getFieldId(),
      OrganizationCommonField.OrganizationSelection.getFieldId()
    };
    DataPage result = FoundationUtil.getAssociatedRecords(PERSON_TO_ASSOCIATE_SECONDARY_ORGANIZATION_ASSOCIATION_NAME, personId, NODE_B, FoundationUtil.toStringList(selectedFieldIds));
    List<SecondaryOrganization> associateMemberSupportGroups = new ArrayList<>();
    List<? extends Object> resultData = getDataFromDatapage(result);
    if (CollectionUtils.isNotEmpty(resultData)) {
      for (Object resultObject : resultData) {
        @SuppressWarnings("unchecked")
        Map<String, Object> map = (Map<String, Object>) resultObject;
        FoundationDomainConverter converter = new FoundationDomainConverter();

        @SuppressWarnings({ "unchecked", "rawtypes" })
        Class<SecondaryOrganization> OrgClass = (Class) OrganizationHelper.getSecondaryOrganizationClass(map);
        SecondaryOrganization secondaryOrg = converter.convert(OrgClass, map);
        if (secondaryOrg != null) {
          associateMemberSupportGroups.add(secondaryOrg);
        }
      }
    }
    else {
      return associateMemberSupportGroups;
    }
    return associateMemberSupportGroups;
  }

  /**
   * Works like loadAssociateMemberSupportGroups, but goes through the support
   * secondary-organization association.
   */
  private List<SecondaryOrganization> loadMemberSupportGroups(String personId) {
    int[] selectedFieldIds = new int[] {
      OrganizationCommonField.ID.getFieldId(),
      OrganizationCommonField.OrganizationName.getFieldId(),
      OrganizationCommonField.OrganizationSelection.getFieldId()
    };
    DataPage result = FoundationUtil.getAssociatedRecords(PERSON_TO_SUPPORT_SECONDARY_ORGANIZATION_ASSOCIATION_NAME, personId, NODE_B, FoundationUtil.toStringList(selectedFieldIds));
    List<SecondaryOrganization> memberSupportGroups = new ArrayList<>();
    List<? extends Object> resultData = getDataFromDatapage(result);
    if (CollectionUtils.isNotEmpty(resultData)) {
      for (Object resultObject : resultData) {
        @SuppressWarnings("unchecked")
        Map<String, Object> map = (Map<String, Object>) resultObject;
        FoundationDomainConverter converter = new FoundationDomainConverter();

        @SuppressWarnings({ "unchecked", "rawtypes" })
        Class<SecondaryOrganization> OrgClass = (Class) OrganizationHelper.getSecondaryOrganizationClass(map);
        SecondaryOrganization secondaryOrg = converter.convert(OrgClass, map);
        CollectionUtils.addIgnoreNull(memberSupportGroups, secondaryOrg);
      }
    }
    else {
      return memberSupportGroups;
    }
    return memberSupportGroups;
  }

  /**
   * Populates the primary organization bean required for the Person Service.
   */
  private PrimaryOrganization populatePrimaryOrganization(Map<Integer, String> associatedExpressionsByFieldId, Map<String, Object> dataMap) {
    Map<String, Object> map = new HashMap<>();
    for (Map.Entry<Integer, String> entry : associatedExpressionsByFieldId.entrySet()) {
      map.put(entry.getKey().toString(), dataMap.get(entry.getValue()));
    }
    FoundationDomainConverter converter = new FoundationDomainConverter();

    @SuppressWarnings({ "unchecked", "rawtypes" })
    Class<PrimaryOrganization> OrgClass = (Class) OrganizationHelper.getPrimaryOrganizationClass(map);
    return converter.convert(OrgClass, map);
  }

  /**
   * Populates the primary site bean required for the Person Service.
   */
  private Site populatePrimarySite(Map<Integer, String> associatedExpressionsByFieldId, Map<String, Object> dataMap) {
    Map<String, Object> map = new HashMap<>();
    for (Map.Entry<Integer, String> entry : associatedExpressionsByFieldId.entrySet()) {
      if (dataMap.get(entry.getValue()) != null) {
        map.put(entry.getKey().toString(), dataMap.get(entry.getValue()));
      }
    }
    Site site = null;
    if (!map.isEmpty()) {
      FoundationDomainConverter converter = new FoundationDomainConverter();
      site = converter.convert(Site.class, map);
      if (site != null) {
        site.setCountry(FoundationUtil.getCountryNamedListById(site.getCountryId()));
        site.setStateProvinceDistrict(FoundationUtil.getStateProvinceDistrictNamedListById(site.getStateProvinceDistrictId()));
        site.setCity(FoundationUtil.getCityNamedListById(site.getCityId()));
        site.setZipPostalCode(FoundationUtil.getZipPostalCodeNamedListById(site.getZipPostalCodeId()));
        Region region = loadRegionForPrimarySite(site.getId());
        site.setParentRegion(region);
      }
    }
    return site;
  }

  /**
   * Reads the region on the nodeA side of the Region to Site association for siteId; only the
   * first row is converted, and no rows gives null.
   */
  private Region loadRegionForPrimarySite(String siteId) {
    String[] propSelections = new String[] {
      "id",
      "locationName",
    };
    List<String> propSelectionsIds = FoundationUtil.getFieldIdsFromNames("com.zaldetra.arsys.rx.foundation:Region", Arrays.asList(propSelections));
    DataPage result = FoundationUtil.getAssociatedRecords(REGION_TO_SITE_ASSOCIATION_NAME, siteId, NODE_A, propSelectionsIds);
    Region region = null;
    List<? extends Object> resultData = getDataFromDatapage(result);
    if (CollectionUtils.isNotEmpty(resultData)) {
      region = convert(resultData.get(0), Region.class);
    }
    return region;
  }

  /**
   * Provides the default properties for Person Empty Card.
   */
  private List<String> getDefaultPersonCardPropertySelections() {
    // Used only when the request has no propertySelection parameter; the names are resolved to
    // Person field ids.
    String[] defaultPropertySelections = new String[] {"id", "createdBy","createdDate", "modifiedBy","modifiedDate","loginId","typeOfPerson","fullName","vip","primaryEmailAddress", "primaryPhoneNumber", "agentType"};
    return FoundationUtil.getFieldIdsFromNames(PERSON_DEFINITION_NAME, Arrays.asList(defaultPropertySelections));
  }

  /**
   * Provides the mandatory properties for Person Service.
   */
  private List<String> getMandatoryPropertySelections() {
    // setAdditionalInformation reads each of these three fields: id, typeOfPerson and agentType.
    String[] mandatoryPropertySelections = new String[] {"id", "typeOfPerson", "agentType"};
    return FoundationUtil.getFieldIdsFromNames(PERSON_DEFINITION_NAME, Arrays.asList(mandatoryPropertySelections));
  }

  /**
   * Sets the additional Department, Member Support Groups, Manages Persons and Person Image attributes to person info
   * 
   * @param person
   * @param personCardRetrievingOptions
   */
  private void setAdditionalInformation(Person person, PersonCardRetrievingOptions personCardRetrievingOptions) {
    // Each extra is loaded only when its include option is set.
    if (person != null) {
      if (personCardRetrievingOptions.isIncludeThumbnail()) {
        Attachment attachment = null;
        String personImage = null;
        try {
           attachment = FoundationUtil.getRecordService().getAttachment(PERSON_DEFINITION_NAME, person.getId(),
              Integer.toString(PERSON_IMAGE_FIELD_ID));
        }
        catch (RxException e) {
          // ignored; the person image stays null
        }
        // The picture is returned as the Base64 text of the attachment's bytes; when there is no
        // attachment or no bytes, the image is set to null.
        if (attachment != null && attachment.getBinaryData() != null) {
          personImage = new String(Base64.getEncoder().encode(attachment.getBinaryData()));
        }
        person.setPersonImage(personImage);
      }
      if (personCardRetrievingOptions.isIncludeDepartment()) {
        person.setDepartments(loadDepartment(person.getId()));
      }
      // Member and associate support groups load only for persons whose type value equals
      // PersonType.Employee and whose agent type id is 0, and a null agent type skips both. When
      // either option is on, typeOfPerson must be set, because its value is read without a null
      // check.
      AgentType agentType = person.getAgentType();
      if (personCardRetrievingOptions.isIncludeMemberSupportGroups()) {
        String personType = person.getTypeOfPerson().getValue();
        if (PersonType.Employee.getValue().equals(personType)) {
          if ((agentType != null && (agentType.getId() == 0))) {
            person.setMemberSupportGroups(loadMemberSupportGroups(person.getId()));
          }
        }
      }
      if (personCardRetrievingOptions.isIncludeAssociateMemberSupportGroups()) {
        String personType = person.getTypeOfPerson().getValue();
        if (PersonType.Employee.getValue().equals(personType)) {
          if ((agentType != null && (agentType.getId() == 0))) {
            person.setAssociateMemberSupportGroups(loadAssociateMemberSupportGroups(person.getId()));
          }
        }
      }

      // isManager is set to true only when at least one managed person comes back; it is never set
      // to false here, and the list is stored even when empty.
      if (personCardRetrievingOptions.isIncludeManagesPersons()) {
        List<Person> managedPersons = loadManagesPersons(person.getId());
        if (!managedPersons.isEmpty()) {
          person.setIsManager(true);
        }
        person.setManagedPersons(managedPersons);
      }
    }
  }

  /**
   * Gets the Deparment details
   */
  private List<Department> loadDepartment(String personId) {
    // Only rows whose class resolves to Department are kept; other secondary organizations on this
    // association are skipped.
    int[] selectedFieldIds = new int[] {
      OrganizationCommonField.ID.getFieldId(),
      OrganizationCommonField.OrganizationName.getFieldId(),
      OrganizationCommonField.OrganizationSelection.getFieldId()
    };
    DataPage result = FoundationUtil.getAssociatedRecords(PERSON_TO_SECONDARY_ORGANIZATION_ASSOCIATION_NAME, personId, NODE_B, FoundationUtil.toStringList(selectedFieldIds));
    List<Department> departments = new ArrayList<>();
    List<? extends Object> resultData = getDataFromDatapage(result);
    if (CollectionUtils.isNotEmpty(resultData)) {
      for (Object resultObject : resultData) {
        @SuppressWarnings({ "unchecked", "rawtypes" })
        Class<SecondaryOrganization> OrgClass = (Class) OrganizationHelper.getSecondaryOrganizationClass((Map<String, Object>) resultObject);
        if (Department.class.equals(OrgClass)) {
          Department department = (Department) convert(resultObject, OrgClass);
          if (department != null) {
            // organizationSelection is fetched with each row and passed through class selection,
            // but it is cleared on every department before the department is returned.
            department.setOrganizationSelection(null);
            departments.add(department);
          }
        }
      }
    }
    else {
      return departments;
    }
    return departments;
  }

  /**
   * resultData must be a row map; anything else fails with ClassCastException.
   */
  private <T> T convert(Object resultData, Class<T> domainClass) {
    @SuppressWarnings("unchecked")
    Map<String, Object> map = (Map<String, Object>) resultData;
    FoundationDomainConverter converter = new FoundationDomainConverter();
    return converter.convert(domainClass, map);
  }

  private List<? extends Object> getDataFromDatapage(DataPage dataPage) {
    // A null page yields null, which the callers' CollectionUtils.isNotEmpty checks treat as no
    // rows.
    return (dataPage != null) ? dataPage.getData() : null;
  }

  /**
   * Static parts of the getCards and getCard join points. The static initializer sets them once,
   * before any call, and Factory.makeJP combines them with each call's arguments.
   */
  private static JoinPoint.StaticPart getCardsJoinPoint;
  private static JoinPoint.StaticPart getCardJoinPoint;

  static {  ajc$preClinit();  }

  /**
   * Builds the method-execution signatures the tracer sees for getCards and getCard. These strings
   * spell out each method's name, parameter types and parameter names, so a change to either
   * method's parameters shows up here only if the strings change too.
   */
  private static void ajc$preClinit() {
            

                        Factory makeJP = new Factory("PersonCardServiceImpl.java", PersonCardServiceImpl.class);
                        getCardsJoinPoint = makeJP.makeSJP("method-execution",
                                        makeJP.makeMethodSig("1", "getCards",
                                                        "com.zaldetra.arsys.rx.foundation.service.impl.PersonCardServiceImpl", "java.util.Map", "queryParameters", "", "com.zaldetra.arsys.rx.services.common.DataPage"), 110);
                        getCardJoinPoint = makeJP.makeSJP("method-execution",
                                        makeJP.makeMethodSig("1", "getCard",
                                                        "com.zaldetra.arsys.rx.foundation.service.impl.PersonCardServiceImpl", "java.lang.String:java.util.Map", "id:queryParameters", "", "com.zaldetra.arsys.rx.foundation.domain.Person"), 322);


        }

  
}
