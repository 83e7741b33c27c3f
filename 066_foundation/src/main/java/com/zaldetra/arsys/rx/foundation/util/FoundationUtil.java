/*
 * Builds data page queries for the record and association services from request query parameters,
 * translating domain property names into numeric record field ids along the way. When the class
 * loads, the record-definition-to-domain-class map is filled first. That map is then scanned by
 * reflection, so each AttributeInformation-annotated field, inherited ones included, becomes a
 * "<class>_<field>" key in fieldNameById. The property-selection, sort, query-expression and
 * field-id helpers all read that shared map, and they reject record definitions absent from the
 * class map. A request's query expression is rewritten to field ids; when a fixed expression is
 * also given, the request expression is checked for balanced grouping and ANDed with it. Other
 * helpers resolve geography and time zone names by record id, fetch associated records, and keep a
 * per-thread stack of InternalCallContext objects whose top entry setCallContext replaces and
 * getContext reads.
 */
package com.zaldetra.arsys.rx.foundation.util;

import com.zaldetra.arsys.common.threadlocal.ThreadLocalContext;
import com.zaldetra.arsys.domain.context.CallContext;
import com.zaldetra.arsys.domain.context.InternalCallContext;
import com.zaldetra.arsys.domain.factory.DomainFactoryService;
import com.zaldetra.arsys.rx.application.common.ServiceLocator;
import com.zaldetra.arsys.rx.foundation.domain.AttributeInformation;
import com.zaldetra.arsys.rx.foundation.domain.BusinessUnit;
import com.zaldetra.arsys.rx.foundation.domain.Categorization;
import com.zaldetra.arsys.rx.foundation.domain.Department;
import com.zaldetra.arsys.rx.foundation.domain.Location;
import com.zaldetra.arsys.rx.foundation.domain.NamedListType;
import com.zaldetra.arsys.rx.foundation.domain.OperationalCategory;
import com.zaldetra.arsys.rx.foundation.domain.Organization;
import com.zaldetra.arsys.rx.foundation.domain.Person;
import com.zaldetra.arsys.rx.foundation.domain.PrimaryOrganization;
import com.zaldetra.arsys.rx.foundation.domain.ProductCategory;
import com.zaldetra.arsys.rx.foundation.domain.Region;
import com.zaldetra.arsys.rx.foundation.domain.ResolutionCategory;
import com.zaldetra.arsys.rx.foundation.domain.RootCauseCategory;
import com.zaldetra.arsys.rx.foundation.domain.SecondaryOrganization;
import com.zaldetra.arsys.rx.foundation.domain.Site;
import com.zaldetra.arsys.rx.foundation.domain.SiteArea;
import com.zaldetra.arsys.rx.foundation.domain.SupportGroup;
import com.zaldetra.arsys.rx.services.association.AssociationService;
import com.zaldetra.arsys.rx.services.common.DataPage;
import com.zaldetra.arsys.rx.services.common.DataPageQueryParameters;
import com.zaldetra.arsys.rx.services.group.GroupService;
import com.zaldetra.arsys.rx.services.record.RecordService;
import com.zaldetra.arsys.rx.services.record.domain.RecordInstance;
import com.zaldetra.arsys.server.internal.InternalUserCallContext;
import com.zaldetra.arsys.server.internal.InternalUsers;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Stack;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.collections.MapUtils;
import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.Validate;

/**
 * Every member is static and nothing is kept per instance; the two maps are filled during class
 * initialization and the methods shown only read them afterwards.
 */
public class FoundationUtil {

    public static final String QUERY_EXPRESSION = "queryExpression";
    public static final String RECORD_DEFINITION_NAME = "recorddefinition";
    public static final String ASSOCIATION_DEFINITION_NAME = "associationDefinition";
    public static final String NODE_TO_QUERY = "nodeToQuery";
    public static final String NODE_A = "nodeA";
    public static final String NODE_B = "nodeB";
    public static final String DATA_PAGE_TYPE = "dataPageType";
    public static final String ASSOCIATED_RECORD_INSTANCE_ID = "associatedRecordInstanceId";
    public static final String PROPERTY_SELECTION = "propertySelection";
    public static final String SORT_BY = "sortBy";
    public static final int DEFAULT_START_INDEX = 0;
    /**
     * Passed as the pageSize by getAssociatedRecordIds and getAssociatedRecords, which then read
     * the returned rows without requesting further pages.
     */
    public static final int ALL_PAGE_SIZE = -1;
    public static final int DEFAULT_PAGE_SIZE = 50;
    /**
     * getAssociatedRecordIds uses this field id both as the only selected property and as the
     * string key read back from each returned row map, so both uses depend on this one value.
     */
    public static final int RECORD_ID = 379;
    /**
     * Values for the dataPageType parameter: the record instance helpers send the first, the
     * association helpers the second.
     */
    public static final String RECORD_INSTANCE_DATAPAGE_TYPE = "com.zaldetra.arsys.rx.application.record.datapage.RecordInstanceDataPageQuery";
    public static final String ASSOCIATION_INSTANCE_DATAPAGE_TYPE = "com.zaldetra.arsys.rx.application.association.datapage.AssociationInstanceDataPageQuery";
    /**
     * These geography definitions are only read by id in the named-list getters; they have no
     * entry in domainClassByDomainType, so passing one to the name-to-id helpers fails their
     * Validate.notNull check.
     */
    public static final String COUNTRY_RECORD_DEFINITION = "com.zaldetra.arsys.rx.foundation:Geography Country";
    public static final String STATE_PROVINCE_DISTRICT_RECORD_DEFINITION = "com.zaldetra.arsys.rx.foundation:Geography StateProvinceDistrict";
    public static final String CITY_RECORD_DEFINITION = "com.zaldetra.arsys.rx.foundation:Geography City";
    public static final String POSTAL_CODE_RECORD_DEFINITION = "com.zaldetra.arsys.rx.foundation:Geography Postal Codes";
    public static final String RECORD_DEFINITION_LOCATION = "com.zaldetra.arsys.rx.foundation:Location";
    public static final String RECORD_DEFINITION_SITE = "com.zaldetra.arsys.rx.foundation:Site";
    public static final String RECORD_DEFINITION_REGION = "com.zaldetra.arsys.rx.foundation:Region";
    public static final String RECORD_DEFINITION_SITE_AREA = "com.zaldetra.arsys.rx.foundation:Site Area";
    public static final String RECORD_DEFINITION_CATEGORIZATION = "com.zaldetra.arsys.rx.foundation:Categorization";
    public static final String RECORD_DEFINITION_PRODUCT_CATEGORY = "com.zaldetra.arsys.rx.foundation:Product Category";
    public static final String RECORD_DEFINITION_OPERATIONAL_CATEGORY = "com.zaldetra.arsys.rx.foundation:Operational Category";
    public static final String RECORD_DEFINITION_RESOLUTION_CATEGORY = "com.zaldetra.arsys.rx.foundation:Resolution Category";
    public static final String RECORD_DEFINITION_ROOT_CAUSE_CATEGORY = "com.zaldetra.arsys.rx.foundation:Root Cause Category";
    public static final String RECORD_DEFINITION_PERSON = "com.zaldetra.arsys.rx.foundation:Person";
    public static final String RECORD_DEFINITION_ORGANIZATION = "com.zaldetra.arsys.rx.foundation:Organization";
    public static final String RECORD_DEFINITION_PRIMARY_ORGANIZATION = "com.zaldetra.arsys.rx.foundation:Primary Organization";
    public static final String RECORD_DEFINITION_SECONDARY_ORGANIZATION = "com.zaldetra.arsys.rx.foundation:Secondary Organization";
    public static final String RECORD_DEFINITION_BUSINESSUNIT = "com.zaldetra.arsys.rx.foundation:Business Unit";
    public static final String RECORD_DEFINITION_DEPARTMENT = "com.zaldetra.arsys.rx.foundation:Department";
    public static final String RECORD_DEFINITION_MANUFACTURER = "com.zaldetra.arsys.rx.foundation:Manufacturer";
    public static final String RECORD_DEFINITION_OPERATING_ORGANIZATION = "com.zaldetra.arsys.rx.foundation:Operating Organization";
    public static final String RECORD_DEFINITION_SUPPORTGROUP = "com.zaldetra.arsys.rx.foundation:Support Group";
    public static final String RECORD_DEFINITION_VENDOR_ORGANIZATION = "com.zaldetra.arsys.rx.foundation:Vendor Organization";
    public static final String RECORD_DEFINITION_SERVICEPROVIDER = "com.zaldetra.arsys.rx.foundation:Service Provider";
    public static final int PERSON_LOGIN_ID = 4;
    public static final int PERSON_PASSWAORD = 123;
    public static final int PERSON_FORCEPASSWORDCHANGEONLOGIN = 124;
    public static final int PERSON_LICENSE_TYPE = 109;
    public static final int PERSON_FIRST_NAME = 1000000019;
    public static final int PERSON_LAST_NAME = 1000000018;
    public static final int PERSON_PERMISSIONS = 430000000;
    public static final int PERSON_APPLICATIONLICENSES = 430000001;
    public static final int PERSON_PRIMARYEMAILADDRESS = 1000000048;
    public static final int IS_AGENT = 1000000025;
    public static final int AGENT_TYPE_YES = 0;
    public static final int TYPE_OF_PERSON = 300000001;
    public static final int PRIMARY_ORGANIZATION_TYPE = 304417291;
    public static final int PERSON_TENANT_ADMINISTRATOR = 304412971;
    //Geography Time Zones record definition
    private static final String FOUNDATION_GEOGRAPHY_TIME_ZONES =
            "com.zaldetra.arsys.rx.foundation:Geography Time Zones";
    // Field for 'Time Zone Name' in Geography Time Zones Form
    private static final Integer FIELD_TIME_ZONE_NAME = 1000000541;

    /**
     * Maps a record definition name to the domain class whose annotated fields supply its field
     * ids. Property selection, sorting, field-name lookup and request query expressions work only
     * for definitions listed here, since each of those helpers looks the class up and throws when
     * it is missing.
     */
    public static final Map<String, Class> domainClassByDomainType = new HashMap<String, Class>() {
        {
            put(RECORD_DEFINITION_LOCATION, Location.class);
            put(RECORD_DEFINITION_REGION, Region.class);
            put(RECORD_DEFINITION_SITE, Site.class);
            put(RECORD_DEFINITION_SITE_AREA, SiteArea.class);
            put(RECORD_DEFINITION_CATEGORIZATION, Categorization.class);
            put(RECORD_DEFINITION_PRODUCT_CATEGORY, ProductCategory.class);
            put(RECORD_DEFINITION_OPERATIONAL_CATEGORY, OperationalCategory.class);
            put(RECORD_DEFINITION_RESOLUTION_CATEGORY, ResolutionCategory.class);
            put(RECORD_DEFINITION_ROOT_CAUSE_CATEGORY, RootCauseCategory.class);
            put(RECORD_DEFINITION_PERSON, Person.class);
            put(RECORD_DEFINITION_ORGANIZATION, Organization.class);
            put(RECORD_DEFINITION_PRIMARY_ORGANIZATION, PrimaryOrganization.class);
            put(RECORD_DEFINITION_SECONDARY_ORGANIZATION, SecondaryOrganization.class);
            put(RECORD_DEFINITION_BUSINESSUNIT, BusinessUnit.class);
            put(RECORD_DEFINITION_DEPARTMENT, Department.class);
            put(RECORD_DEFINITION_SUPPORTGROUP, SupportGroup.class);
        }
    };

    public static final String ID = "id";
    public static final String LOCATION_NAME = "locationName";
    public static final String PARENT_REGION_ID = "parentRegionId";
    public static final String LOCATION_SELECTION = "locationSelection";
    // Keyed by "<domain class name>_<field name>", value is the record field id
    private static final Map<String, Integer> fieldNameById = new HashMap<String, Integer>();
    static {
        // Static initializers run in source order, so this must stay after both map declarations;
        // placed above them, populateFieldNameById would find the maps still null and class
        // initialization would fail.
        populateFieldNameById();
    }

    /**
     * Builds the record-instance query from the request parameters and runs it at once through the
     * record service, returning the page. Unlike getDataPageQueryParameters it does not forward
     * shouldIncludeTotalSize and takes no path parameters. The request map must be non-null, and
     * recordDefinitionName must be mapped whenever the request carries a query expression,
     * property selection or sortBy.
     */
    public static DataPage getRecordInstanceDataPage(Map<String, List<String>> queryParameters,
            String recordDefinitionName, String queryExpression) {

        // A new map is filled so the caller's request map is only read, never changed; only the
        // keys set below reach the service.
        Map<String, List<String>> queryParametersByName = new HashMap<String, List<String>>();

        queryParametersByName.put(RECORD_DEFINITION_NAME,
                Arrays.asList(new String[] { recordDefinitionName }));

        queryParametersByName.put(DATA_PAGE_TYPE,
                Arrays.asList(new String[] { RECORD_INSTANCE_DATAPAGE_TYPE }));

        queryParametersByName.put(QUERY_EXPRESSION,
                Arrays.asList(new String[] { queryExpression }));

        // Only the first value of the request's queryExpression list is used; any further values
        // are dropped.
        if (queryParameters.get(QUERY_EXPRESSION) != null) {

            String queryExpressionFromRequest = replaceFieldNamesWithFieldIdsInQueryExpression(
                    queryParameters.get(QUERY_EXPRESSION).get(0), recordDefinitionName);

            // With both expressions present, each side gets its own parentheses so the AND binds
            // all of each side: a request expression 'a' = "1" OR 'a' = "2" with fixed 'b' = "3"
            // becomes ('a' = "1" OR 'a' = "2") AND ('b' = "3"). Without the grouping, the
            // request's OR would let rows bypass the fixed condition.
            if (StringUtils.isNotEmpty(queryExpression)) {
                // The check runs before wrapping because a request expression such as x) OR (y
                // would close the first group early and move its OR outside the AND; Validate
                // throws IllegalArgumentException instead of sending such a query.
                validateQueryExpressionGrouping(queryExpressionFromRequest);
                queryParametersByName.put(
                        QUERY_EXPRESSION,
                        Arrays.asList(new String[] { new StringBuilder().append("(")
                                .append(queryExpressionFromRequest).append(") AND ")
                                .append("(").append(queryExpression).append(")").toString() }));

            } else {
                // Without a fixed expression, the rewritten request expression is sent on its own
                // and its grouping is not checked.
                queryParametersByName
                        .put(QUERY_EXPRESSION, Arrays.asList(new String[] { queryExpressionFromRequest }));
            }

        } else {
            queryParametersByName.put(QUERY_EXPRESSION,
                    Arrays.asList(new String[] { queryExpression }));
        }

        // startIndex and pageSize default to DEFAULT_START_INDEX (0) and DEFAULT_PAGE_SIZE (50); a
        // supplied value is passed on as the request's own list, unparsed.
        if (queryParameters.get("startIndex") == null) {
            queryParametersByName.put("startIndex",
                    Collections.singletonList(String.valueOf(DEFAULT_START_INDEX)));
        } else {
            queryParametersByName.put("startIndex",
                    queryParameters.get("startIndex"));
        }

        if (queryParameters.get("pageSize") == null) {
            queryParametersByName.put("pageSize",
                    Collections.singletonList(String.valueOf(DEFAULT_PAGE_SIZE)));
        } else {
            queryParametersByName.put("pageSize",
                    queryParameters.get("pageSize"));
        }

        // The key is set only when translation yields at least one entry, so an empty result
        // leaves propertySelection unset.
        if (queryParameters.get(PROPERTY_SELECTION) != null) {
            List<String> propertySelections = replacePropertyNamesToId(queryParameters,
                    recordDefinitionName);
            if (!propertySelections.isEmpty()) {
                queryParametersByName.put(PROPERTY_SELECTION, propertySelections);
            }
        }

        // Sort names are translated the same way, keeping any leading minus sign; an empty result
        // leaves sortBy unset.
        if (queryParameters.get(SORT_BY) != null) {
            List<String> sortByFields = replaceSortByToId(queryParameters, recordDefinitionName);

            if (!sortByFields.isEmpty()) {
                queryParametersByName.put(SORT_BY, sortByFields);
            }
        }

        DataPageQueryParameters dataPageQueryParameters = new DataPageQueryParameters(
                queryParametersByName);
        RecordService recordService = ServiceLocator.getRecordService();
        DataPage recordInstancesByIdDataPage = recordService
                .getRecordInstancesByIdDataPage(dataPageQueryParameters);
        return recordInstancesByIdDataPage;
    }

    /**
     * Delegates to the four-argument overload with no path parameters; MapUtils.isNotEmpty treats
     * the null map as empty, so the merge step there is skipped.
     */
    public static DataPageQueryParameters getDataPageQueryParameters(
            final Map<String, List<String>> queryParameters, final String recordDefinitionName,
            final String queryExpression) {

        return getDataPageQueryParameters(queryParameters, null, recordDefinitionName,
                queryExpression);
    }

    /**
     * Builds the same parameters as getRecordInstanceDataPage but returns them without running a
     * query, leaving the service call to the caller; it also forwards shouldIncludeTotalSize and
     * merges path parameters.
     */
    public static DataPageQueryParameters getDataPageQueryParameters(
            final Map<String, List<String>> queryParameters,
            final Map<String, String> pathParameters,
            final String recordDefinitionName, final String queryExpression) {
        Map<String, List<String>> queryParametersByName = new HashMap<String, List<String>>();

        queryParametersByName.put(RECORD_DEFINITION_NAME,
                Arrays.asList(new String[] { recordDefinitionName }));

        queryParametersByName.put(DATA_PAGE_TYPE,
                Arrays.asList(new String[] { RECORD_INSTANCE_DATAPAGE_TYPE }));

        queryParametersByName.put(QUERY_EXPRESSION,
                Arrays.asList(new String[] { queryExpression }));

        if (queryParameters.get(QUERY_EXPRESSION) != null) {

            String queryExpressionFromRequest = replaceFieldNamesWithFieldIdsInQueryExpression(
                    queryParameters.get(QUERY_EXPRESSION).get(0), recordDefinitionName);

            if (StringUtils.isNotEmpty(queryExpression)) {
                validateQueryExpressionGrouping(queryExpressionFromRequest);
                queryParametersByName.put(
                        QUERY_EXPRESSION,
                        Arrays.asList(new String[] { new StringBuilder().append("(")
                                .append(queryExpressionFromRequest).append(") AND ")
                                .append("(").append(queryExpression).append(")").toString() }));

            } else {
                queryParametersByName
                        .put(QUERY_EXPRESSION, Arrays.asList(new String[] { queryExpressionFromRequest }));
            }

        } else {
            queryParametersByName.put(QUERY_EXPRESSION,
                    Arrays.asList(new String[] { queryExpression }));
        }

        if (queryParameters.get("startIndex") == null) {
            queryParametersByName.put("startIndex",
                    Collections.singletonList(String.valueOf(DEFAULT_START_INDEX)));
        } else {
            queryParametersByName.put("startIndex",
                    queryParameters.get("startIndex"));
        }

        if (queryParameters.get("pageSize") == null) {
            queryParametersByName.put("pageSize",
                    Collections.singletonList(String.valueOf(DEFAULT_PAGE_SIZE)));
        } else {
            queryParametersByName.put("pageSize",
                    queryParameters.get("pageSize"));
        }

        if (queryParameters.get(PROPERTY_SELECTION) != null) {
            List<String> propertySelections = replacePropertyNamesToId(queryParameters,
                    recordDefinitionName);
            if (!propertySelections.isEmpty()) {
                queryParametersByName.put(PROPERTY_SELECTION, propertySelections);
            }
        }

        if (queryParameters.get("shouldIncludeTotalSize") != null) {
            queryParametersByName.put("shouldIncludeTotalSize",
                    queryParameters.get("shouldIncludeTotalSize"));
        }

        if (queryParameters.get(SORT_BY) != null) {
            List<String> sortByFields = replaceSortByToId(queryParameters, recordDefinitionName);

            if (!sortByFields.isEmpty()) {
                queryParametersByName.put(SORT_BY, sortByFields);
            }
        }

        // Path parameters are applied last, each as a one-element list, so a path parameter
        // overrides any key set above with the same name; a path parameter named pageSize, for
        // example, would replace the computed page size.
        if (MapUtils.isNotEmpty(pathParameters)) {
            for (Map.Entry<String, String> entry : pathParameters.entrySet()) {
                queryParametersByName.put(entry.getKey(), Collections.singletonList(entry.getValue()));
            }
        }

        return new DataPageQueryParameters(queryParametersByName);
    }

    // Ensures the expression's parentheses, outside of quoted text, are balanced
    private static void validateQueryExpressionGrouping(String queryExpression) {
        // Counts open parentheses seen outside quotes; the count may never drop below zero and
        // must end at zero.
        int depth = 0;
        // Holds the opening quote character while inside quoted text, or 0 outside it. A single
        // quote only closes a single-quoted run and a double quote only a double-quoted one.
        char quote = 0;
        for (char c : queryExpression.toCharArray()) {
            // Inside quotes every character is skipped until the matching quote, so a value such
            // as "a(b" adds no depth.
            if (quote != 0) {
                if (c == quote) {
                    quote = 0;
                }
            } else if (c == '\'' || c == '"') {
                quote = c;
            } else if (c == '(') {
                depth++;
            } else if (c == ')') {
                // Checking after each closing parenthesis catches misordering that a final count
                // misses: in a) OR (b the totals balance, but depth reaches -1 at the first ')'.
                depth--;
                Validate.isTrue(depth >= 0, "Unbalanced parentheses in query expression.");
            }
        }
        // An unterminated quote fails here as well, since every parenthesis after it was skipped
        // and would otherwise go unchecked.
        Validate.isTrue(depth == 0 && quote == 0, "Unbalanced parentheses or quotes in query expression.");
    }

    /**
     * Builds an OR chain of equality terms on one field. Every term, the last included, ends with
     * " OR ", so the caller must strip or complete the trailing connector. For fieldId 7 and
     * values [a, b] the result is '7' = "a" OR '7' = "b" OR , and an empty list gives an empty
     * builder.
     */
    public static StringBuilder prepareQueryExpression(Integer fieldId, List<String> values) {

        StringBuilder queryExpression = new StringBuilder();

        for (String value : values) {

            // The field id goes in single quotes and the value in double quotes, the same quoting
            // that validateQueryExpressionGrouping tracks.
            queryExpression.append("'").append(fieldId).append("'").append(" = ").append("\"")
                    .append(value).append("\"").append(" OR ");
        }

        return queryExpression;
    }


    /**
     * Same shape as prepareQueryExpression, but with != terms joined by " AND ", and again a
     * trailing connector after the last term: for fieldId 7 and [a, b] it yields '7' != "a" AND
     * '7' != "b" AND .
     */
    public static StringBuilder prepareQueryExpressionForNotEqual(Integer fieldId, List<String> values) {

        StringBuilder queryExpression = new StringBuilder();

        for (String value : values) {

            queryExpression.append("'").append(fieldId).append("'").append(" != ").append("\"")
                    .append(value).append("\"").append(" AND ");
        }

        return queryExpression;
    }

    /**
     * Lists the ids of the records linked to one record instance through an association. It
     * queries association instances from the given node, starting at index 0 with ALL_PAGE_SIZE,
     * and selects only RECORD_ID. The result is never null: it is empty when the service returns
     * no page or no data, and otherwise keeps the service's row order and any duplicates.
     */
    public static List<String> getAssociatedRecordIds(String associationDefinitionName,
            String associatedRecordInstanceId, String nodeToQuery) {

        List<String> associatedRecordIds = new ArrayList<String>();
        Map<String, List<String>> queryParametersByName = new HashMap<String, List<String>>();
        queryParametersByName.put(DATA_PAGE_TYPE,
                Arrays.asList(new String[] { ASSOCIATION_INSTANCE_DATAPAGE_TYPE }));
        queryParametersByName.put(
                "startIndex",
                Arrays.asList(new String[] { String.valueOf(DEFAULT_START_INDEX) }));
        queryParametersByName.put(
                "pageSize",
                Arrays.asList(new String[] { String.valueOf(ALL_PAGE_SIZE) }));
        queryParametersByName.put(PROPERTY_SELECTION,
                Arrays.asList(new String[] { String.valueOf(RECORD_ID) }));
        queryParametersByName.put(ASSOCIATION_DEFINITION_NAME,
                Arrays.asList(new String[] { associationDefinitionName }));
        queryParametersByName.put(NODE_TO_QUERY, Arrays.asList(new String[] { nodeToQuery }));
        queryParametersByName.put(ASSOCIATED_RECORD_INSTANCE_ID,
                Arrays.asList(new String[] { associatedRecordInstanceId }));

        DataPageQueryParameters dataPageQueryParameters = new DataPageQueryParameters(
                queryParametersByName);

        AssociationService associationService = ServiceLocator.getAssociationService();
        DataPage datapage = associationService
                .getAssociationInstancesByIdDataPage(dataPageQueryParameters);

        // Guards against both a null page and a null data list; either case returns the empty
        // list.
        if (datapage != null && datapage.getData() != null) {

            for (Object associationData : datapage.getData()) {

                // Each row must be a map keyed by field id strings. A row of another type, or a
                // non-String value, throws ClassCastException here, and a row without the key adds
                // null to the list.
                Map<String, Object> associationDataMap = (Map<String, Object>) associationData;
                associatedRecordIds.add((String) associationDataMap.get(String.valueOf(RECORD_ID)));
            }
        }

        return associatedRecordIds;
    }

    /**
     * Runs the same association query as getAssociatedRecordIds but returns the whole page and
     * lets the caller choose the selected fields; a null properties list leaves propertySelection
     * unset.
     */
    public static DataPage getAssociatedRecords(String associationDefinitionName,
            String associatedRecordInstanceId, String nodeToQuery, List<String> properties) {

        Map<String, List<String>> queryParametersByName = new HashMap<String, List<String>>();
        queryParametersByName.put(DATA_PAGE_TYPE,
                Arrays.asList(new String[] { ASSOCIATION_INSTANCE_DATAPAGE_TYPE }));
        queryParametersByName.put(
                "startIndex",
                Arrays.asList(new String[] { String.valueOf(DEFAULT_START_INDEX) }));
        queryParametersByName.put(
                "pageSize",
                Arrays.asList(new String[] { String.valueOf(ALL_PAGE_SIZE) }));
        if (properties != null) {
            queryParametersByName.put(PROPERTY_SELECTION, properties);
        }
        queryParametersByName.put(ASSOCIATION_DEFINITION_NAME,
                Arrays.asList(new String[] { associationDefinitionName }));
        queryParametersByName.put(NODE_TO_QUERY, Arrays.asList(new String[] { nodeToQuery }));
        queryParametersByName.put(ASSOCIATED_RECORD_INSTANCE_ID,
                Arrays.asList(new String[] { associatedRecordInstanceId }));

        DataPageQueryParameters dataPageQueryParameters = new DataPageQueryParameters(
                queryParametersByName);

        AssociationService associationService = ServiceLocator.getAssociationService();
        return associationService.getAssociationInstancesByIdDataPage(dataPageQueryParameters);

    }

    /**
     * Builds, for each field id, an expression path that indexes nodeA[0] of the association,
     * using the association definition's GUID, which is looked up once before the loop. For field
     * 5 the value is recordContext._associations.<guid>.nodeA[0].5. A repeated field id rewrites
     * the same key with the same value.
     */
    public static Map<Integer, String> getAssociatedExpressionsByFieldId(
            String associationDefinitionName, int[] fieldIds) {

        Map<Integer, String> associatedExpressionsbyFieldIds = new HashMap<Integer, String>();
        AssociationService associationService = ServiceLocator.getAssociationService();
        String associationGuid = associationService
                .getAssociationDefinitionGuid(associationDefinitionName);

        for (int fieldId : fieldIds) {

            StringBuilder primaryOrganization = new StringBuilder();
            primaryOrganization.append("recordContext._associations.").append(associationGuid)
                    .append(".nodeA[0].").append(fieldId);
            associatedExpressionsbyFieldIds.put(fieldId, primaryOrganization.toString());
        }

        return associatedExpressionsbyFieldIds;
    }

    public static RecordService getRecordService() {
        return ServiceLocator.getRecordService();
    }

    public static GroupService getGroupService() {
        return ServiceLocator.getGroupService();
    }

    /**
     * Returns null for a null id. Otherwise it reads the country record by id, takes field
     * 1000000002 as the name and copies the id into the result unchanged. The state, city and
     * postal code getters below follow the same pattern, each with its own record definition and
     * name field.
     */
    public static NamedListType getCountryNamedListById(String countryId) {

        NamedListType country = null;
        if (countryId != null) {
            RecordInstance countryRecordInstance = getRecordService().getRecordInstance(
                    FoundationUtil.COUNTRY_RECORD_DEFINITION, countryId);
            country = new NamedListType();
            country.setId(countryId);
            country.setName(countryRecordInstance.getFieldInstance(
                    1000000002).getValue());
        }

        return country;
    }

    public static NamedListType getStateProvinceDistrictNamedListById(String stateProvinceDistrictId) {

        NamedListType stateProvinceDistrict = null;
        if (stateProvinceDistrictId != null) {
            RecordInstance stateProvinceDistrictRecordInstance = getRecordService().getRecordInstance(
                    FoundationUtil.STATE_PROVINCE_DISTRICT_RECORD_DEFINITION, stateProvinceDistrictId);
            stateProvinceDistrict = new NamedListType();
            stateProvinceDistrict.setId(stateProvinceDistrictId);
            stateProvinceDistrict.setName(stateProvinceDistrictRecordInstance.getFieldInstance(
                    1000000003).getValue());
        }

        return stateProvinceDistrict;
    }

    public static NamedListType getCityNamedListById(String cityId) {

        NamedListType city = null;
        if (cityId != null) {
            RecordInstance cityRecordInstance = getRecordService().getRecordInstance(
                    FoundationUtil.CITY_RECORD_DEFINITION, cityId);
            city = new NamedListType();
            city.setId(cityId);
            city.setName(cityRecordInstance.getFieldInstance(
                    1000000004).getValue());
        }

        return city;
    }

    public static NamedListType getZipPostalCodeNamedListById(String zipPostalCodeId) {

        NamedListType zipPostalCode = null;
        if (zipPostalCodeId != null) {
            RecordInstance postalCodeRecordInstance = getRecordService().getRecordInstance(
                    FoundationUtil.POSTAL_CODE_RECORD_DEFINITION, zipPostalCodeId);
            zipPostalCode = new NamedListType();
            zipPostalCode.setId(zipPostalCodeId);
            zipPostalCode.setName(postalCodeRecordInstance.getFieldInstance(
                    1000000039).getValue());
        }

        return zipPostalCode;
    }

    /**
     * Returns null for a null id. Otherwise it returns the FIELD_TIME_ZONE_NAME value of the
     * Geography Time Zones record, read through getFieldValue rather than getFieldInstance as the
     * named-list getters do.
     */
    public static String getTimeZone(String timeZoneId) {

        String timeZone = null;
        if (timeZoneId != null) {
            RecordInstance siteTimeZone = getRecordService().getRecordInstance(
                    FoundationUtil.FOUNDATION_GEOGRAPHY_TIME_ZONES, timeZoneId);
            timeZone = siteTimeZone.getFieldValue(FIELD_TIME_ZONE_NAME);
        }

        return timeZone;
    }

    /**
     * Converts field ids to decimal strings in the same order, for use as property selections: [4,
     * 109] becomes ["4", "109"]. A null array throws NullPointerException when its length is read.
     */
    public static List<String> toStringList(int[] selectedPropertyFieldIds) {
        List<String> selPropFieldIdList = new ArrayList<String>(selectedPropertyFieldIds.length);

        for (int selectedPropertyFieldId : selectedPropertyFieldIds) {
            selPropFieldIdList.add(String.valueOf(selectedPropertyFieldId));
        }

        return selPropFieldIdList;
    }

    /**
     * Runs once from the static block. It walks every mapped domain class with its inherited
     * fields and stores each AttributeInformation field id under "<class name>_<field name>": a
     * field p of class com.x.C annotated with fieldId 8 becomes com.x.C_p → 8.
     */
    private static void populateFieldNameById() {

        for (Class<?> clazz : domainClassByDomainType.values()) {

            // getAllDomainFields lists a class's own fields before its superclasses' fields. When
            // both declare an annotated field with the same name, the superclass value is put last
            // and wins.
            List<Field> fields = getAllDomainFields(clazz);

            for (Field field : fields) {
                if (field.isAnnotationPresent(AttributeInformation.class)) {
                    AttributeInformation attributeInformation = field
                            .getAnnotation(AttributeInformation.class);
                    fieldNameById.put(new StringBuilder().append(clazz.getName()).append("_")
                            .append(field.getName()).toString(), attributeInformation.fieldId());
                }
            }
        }
    }

    /**
     * Collects the declared fields of every class from the given one up to Object, whatever their
     * visibility, with the subclass first; callers filter for what they need.
     */
    public static List<Field> getAllDomainFields(Class<?> clazz) {
        List<Field> fields = new ArrayList<Field>();

        do {
            Collections.addAll(fields, clazz.getDeclaredFields());
            clazz = clazz.getSuperclass();
        } while (clazz != null);

        return fields;
    }

    /**
     * Walks up the class hierarchy in the same way for declared methods. The result therefore
     * includes Object's own methods, and an overridden method appears once per class that declares
     * it.
     */
    public static List<Method> getAllDomainMethods(Class<?> clazz) {
        List<Method> methods = new ArrayList<Method>();

        do {
            Method[] declaredMethods = clazz.getDeclaredMethods();
            if (declaredMethods != null) {
                Collections.addAll(methods, declaredMethods);
            }
            clazz = clazz.getSuperclass();
        } while (clazz != null);

        return methods;
    }

    /**
     * Translates the request's propertySelection names into field id strings for the definition's
     * domain class, keeping input order. Names with no mapped field pass through unchanged, so
     * names and raw ids can be mixed: with p mapped to 8, the value "p,123" becomes ["8", "123"].
     */
    public static List<String> replacePropertyNamesToId(Map<String, List<String>> queryParameters,
            String recordDefinitionName) {

        List<String> propertySelectionIds = new ArrayList<String>();
        List<String> propertySelections = queryParameters.get(PROPERTY_SELECTION);
        final Class<?> domainClass = domainClassByDomainType.get(recordDefinitionName);
        // The domain class is checked before the selection is read, so an unmapped record
        // definition throws even when the request selects nothing.
        Validate.notNull(domainClass, "Domain class can't be null for the record definition [ "
                + recordDefinitionName + " ].");

        if (propertySelections != null) {

            // A single comma-bearing value is split into names, while several values are used as
            // given. Spaces are kept, so "p, q" yields " q", which matches no field and passes
            // through unchanged.
            if (propertySelections.size() == 1 && propertySelections.get(0).contains(",")) {
                propertySelections = Arrays.asList(propertySelections.get(0).split(","));
            }

            String domainClassName = domainClass.getName();

            for (String propertySelection : propertySelections) {

                Integer fieldId = fieldNameById.get(new StringBuilder()
                        .append(domainClassName).append("_").append(propertySelection).toString());

                if (fieldId != null) {
                    propertySelectionIds.add(String.valueOf(fieldId));
                } else {
                    propertySelectionIds.add(propertySelection);
                }
            }

        }

        return propertySelectionIds;
    }

    /**
     * List form of the same translation. Unlike the map form, it returns null rather than an empty
     * list for a null input, and it splits a single entry even when it has no comma, which leaves
     * that entry unchanged.
     */
    public static List<String> replacePropertyNamesToId(List<String> propertySelections, String recordDefinitionName) {
        List<String> propertySelectionIds = null;
        final Class<?> domainClass = domainClassByDomainType.get(recordDefinitionName);
        Validate.notNull(domainClass, "Domain class can't be null for the record definition [ "
                + recordDefinitionName + " ].");

        if (propertySelections != null) {
            propertySelectionIds = new ArrayList<String>();
            String domainClassName = domainClass.getName();
            // A single entry may hold a comma separated list of properties
            if (propertySelections.size() == 1) {
                propertySelections = Arrays.asList(propertySelections.get(0).split(","));
            }
            for (String propertySelection : propertySelections) {
                Integer fieldId = fieldNameById.get(new StringBuilder().append(domainClassName).append("_")
                        .append(propertySelection).toString());

                if (fieldId != null) {
                    propertySelectionIds.add(String.valueOf(fieldId));
                } else {
                    propertySelectionIds.add(propertySelection);
                }
            }
        }
        return propertySelectionIds;
    }

    /**
     * Translates sortBy names as replacePropertyNamesToId does, but carries a leading minus sign,
     * which marks descending order, over to the id: with p mapped to 8 and q unmapped, "-p,q"
     * becomes ["-8", "q"].
     */
    private static List<String> replaceSortByToId(Map<String, List<String>> queryParameters,
            String recordDefinitionName) {

        final List<String> sortByIds = new ArrayList<String>();
        final Class<?> domainClass = domainClassByDomainType.get(recordDefinitionName);
        Validate.notNull(domainClass, "Domain class can't be null for the record definition [ "
                + recordDefinitionName + " ].");

        List<String> sortByFields = queryParameters.get(SORT_BY);

        if (sortByFields != null) {

            final String domainClassName = domainClass.getName();

            if (sortByFields.size() == 1 && sortByFields.get(0).contains(",")) {
                sortByFields = Arrays.asList(sortByFields.get(0).split(","));
            }

            for (String sortByField : sortByFields) {

                boolean sortInDescendingOrder = false;
                // Only one leading minus is removed, so "--p" is looked up as "-p", finds nothing,
                // and comes out again as "--p".
                if (sortByField.startsWith("-")) {

                    sortInDescendingOrder = true;

                    sortByField = sortByField.substring(1);
                }

                // The same key is looked up here to choose the branch and again below to read the
                // id, so the first branch always has a value to append.
                if (fieldNameById.get(new StringBuilder().append(domainClassName).append("_")
                        .append(sortByField).toString()) != null) {

                    if (sortInDescendingOrder) {

                        sortByIds.add(new StringBuilder()
                                .append("-")
                                .append(String.valueOf(fieldNameById.get(new StringBuilder()
                                        .append(domainClassName).append("_").append(sortByField)
                                        .toString()))).toString());

                    } else {

                        sortByIds.add(String.valueOf(fieldNameById.get(new StringBuilder()
                                .append(domainClassName).append("_").append(sortByField).toString())));
                    }

                } else {

                    if (sortInDescendingOrder) {

                        sortByIds.add(new StringBuilder().append("-").append(sortByField).toString());

                    } else {

                        sortByIds.add(sortByField);
                    }
                }
            }
        }

        return sortByIds;
    }

    /**
     * Returns the field id for one domain property name, or 0 when no annotated field has that
     * name; callers therefore test for a positive result. An unmapped record definition throws
     * instead.
     */
    public static int getFieldIdFromName (String recordDefinitionName, String fieldName) {

        Class<?> domainClass = domainClassByDomainType.get(recordDefinitionName);
        Validate.notNull(domainClass, "Domain class can't be null for the record definition [ "
                + recordDefinitionName + " ].");
        String domainClassName = domainClass.getName();
        Integer fieldId = fieldNameById.get(new StringBuilder().append(domainClassName).append("_")
                .append(fieldName).toString());

        return fieldId == null ? 0 : fieldId;
    }

    /**
     * Translates names in order. Unlike getFieldIdFromName, an unknown name is not turned into 0:
     * String.valueOf on the missing Integer puts the text "null" into the list.
     */
    public static List<String> getFieldIdsFromNames (String recordDefinitionName, List<String> fieldNames) {

        List<String> names = new ArrayList<>();
        Class<?> domainClass = domainClassByDomainType.get(recordDefinitionName);
        Validate.notNull(domainClass, "Domain class can't be null for the record definition [ "
                + recordDefinitionName + " ].");
        String domainClassName = domainClass.getName();
        for (String fieldName : fieldNames) {

            Integer fieldId = fieldNameById.get(new StringBuilder().append(domainClassName).append("_")
                    .append(fieldName).toString());
            names.add(String.valueOf(fieldId));
        }

        return names;
    }

    // Replaces quoted field names in the expression with their field ids
    private static String replaceFieldNamesWithFieldIdsInQueryExpression (String queryExpression,
                                                                          String recordDefinitionName) {

        // Splitting on single quotes yields the text between quote pairs along with the text
        // outside them, and every segment is tried: with p mapped to 8, 'p' = "p" becomes '8' =
        // "p". Because getFieldIdFromName validates the record definition, any request expression
        // requires a mapped definition.
        for (String part : Arrays.asList(queryExpression.split("'"))) {
            if (getFieldIdFromName(recordDefinitionName, part) > 0) {
                // only the quoted field reference, not the same text inside values or longer names
                queryExpression = queryExpression.replace("'" + part + "'",
                        "'" + getFieldIdFromName(recordDefinitionName, part) + "'");
            }
        }
        return queryExpression;
    }

    /**
     * Returns the entries of list2 that list1 lacks, in list2's order and with list2's duplicates:
     * list1 [a] and list2 [a, b, b] give [b, b]. If either list is null, the result is an empty
     * list rather than an error.
     */
    public static List<String> getDifference(List<String> list1, List<String> list2) {

        List<String> diffList = new ArrayList<String>();

        if (list1 == null || list2 == null) {
            return diffList;
        }

        for (String string : list2) {
            if (!list1.contains(string)) {
                diffList.add(string);
            }
        }

        return diffList;
    }

    /**
     * Returns a shallow copy of the request parameters, with propertySelection replaced when
     * selections are given. A null or empty list keeps whatever propertySelection the request
     * already had, and the input map itself is not modified.
     */
    public static Map<String, List<String>> updateQueryParametersWithPropertySelections(
            Map<String, List<String>> queryParameters, List<String> propertySelections) {
        Map<String, List<String>> queryParametersByName = new HashMap<String, List<String>>(
                queryParameters);

        if (CollectionUtils.isNotEmpty(propertySelections)) {
            queryParametersByName.put(PROPERTY_SELECTION, propertySelections);
        }
        return queryParametersByName;
    }

    /**
     * Reads the thread-local stack stored under InternalCallContext's class name and returns its
     * top entry without removing it. When there is no stack, or it is empty, a new context comes
     * from the domain factory; that context is not stored, so a later call does not see it.
     */
    public static InternalCallContext getContext () {
        final Object internalCallContextFromThreadLocal = ThreadLocalContext.getValue(InternalCallContext.class.getName());
        InternalCallContext internalCallContext = null;
        // The raw Stack cast requires that the value under this key is a Stack, as setCallContext
        // stores; any other type throws ClassCastException.
        if (internalCallContextFromThreadLocal != null && ((Stack) internalCallContextFromThreadLocal).size()>0) {
            internalCallContext = (InternalCallContext)((Stack)internalCallContextFromThreadLocal).peek();
        } else {
            internalCallContext = DomainFactoryService.getDomainFactory().createInternalCallContext();
        }
        return internalCallContext;
    }

    /**
     * Copies the tenant, overlay group, REST URL and both transaction flags from the given context
     * onto a new context that runs as InternalUsers.APP_USER. Work done with it keeps the caller's
     * tenant and transaction state under a different user. The given context must be non-null.
     */
    public static CallContext createInternalCallContext (CallContext callContext) {
        final CallContext internalCallContext = new InternalUserCallContext(InternalUsers.APP_USER,
                callContext.isWithinRxDefinitionTransaction(), callContext.isWithinRxInstanceTransaction());
        internalCallContext.setTenantId(callContext.getTenantId());
        internalCallContext.setOverlayGroup(callContext.getOverlayGroup());
        internalCallContext.setRestUrl(callContext.getRestUrl());
        return internalCallContext;
    }

    /**
     * Makes the given context the one getContext returns on this thread, creating the stack on
     * first use.
     */
    public static void setCallContext (InternalCallContext callContext) {

        Stack<Object> internalCallContexts = null;

        if (ThreadLocalContext.getValue(InternalCallContext.class.getName()) == null) {
            internalCallContexts = new Stack<Object>();
        } else {
            internalCallContexts = (Stack<Object>) ThreadLocalContext.getValue(InternalCallContext.class.getName());
        }
        // The current top is popped before the push, so this replaces the active context instead
        // of nesting it. The depth stays the same, or grows from 0 to 1 on the first call, and the
        // previous context is not restored afterwards.
        if (internalCallContexts.size()>0) {
            internalCallContexts.pop();
        }
        internalCallContexts.push(callContext);
        // Storing the stack back matters only when it was just created; for an existing stack this
        // stores the same object again.
        ThreadLocalContext.putValue(InternalCallContext.class.getName(), internalCallContexts);
    }
}
