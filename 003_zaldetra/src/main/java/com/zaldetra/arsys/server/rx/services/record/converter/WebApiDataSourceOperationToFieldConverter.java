/*
 * Validates the web API requests that an external record definition's data source operations point
 * to, then builds one character field for each header, query parameter and path parameter of those
 * requests, plus one for each request with a non-null body. convert runs all validation first, so
 * an invalid definition throws before any field is built; both phases load the web API through
 * WebApiService by the data source entity's web API guid. Each new field is also put into the
 * caller's map under the key "_" + prefix + name. Field ids come from a per-instance counter, so
 * further convert calls on the same instance keep counting upward.
 */
package com.zaldetra.arsys.server.rx.services.record.converter;

import com.zaldetra.arsys.domain.accesscontrol.FieldPermissionLevel;
import com.zaldetra.arsys.domain.accesscontrol.PermissionItem;
import com.zaldetra.arsys.domain.accesscontrol.impl.PermissionItemImpl;
import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.domain.field.Field;
import com.zaldetra.arsys.domain.field.impl.CharacterFieldImpl;
import com.zaldetra.arsys.domain.webapi.WebApi;
import com.zaldetra.arsys.domain.webapi.WebApiRequest;
import com.zaldetra.arsys.domain.webapi.impl.WebApiRequestImpl;
import com.zaldetra.arsys.rx.services.record.domain.DataSourceEntity;
import com.zaldetra.arsys.rx.services.record.domain.DataSourceOperation;
import com.zaldetra.arsys.rx.services.record.domain.ExternalRecordDefinition;
import com.zaldetra.arsys.rx.services.record.domain.FieldDefinition;
import com.zaldetra.arsys.rx.services.record.domain.VendorSchemaDescriptor;
import com.zaldetra.arsys.server.domain.service.WebApiService;
import com.zaldetra.arsys.server.rx.services.RxFrameworkException;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.stream.Collectors;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang3.StringUtils;

public class WebApiDataSourceOperationToFieldConverter {

    private ExternalRecordDefinition recordDefinition;
    private Map<String, Field> fieldByExternalId;
    private WebApiService webApiService;

    /**
     * Next-id counter; incrementAndGet runs before the value is used, so the first id handed out
     * is 30002001, not 30002000.
     */
    final AtomicInteger startFieldId = new AtomicInteger(30002000);
    /**
     * Ids to skip when allocating; it is replaced at the start of convertWebOperationsToFields
     * with the ids of the fields already in the output list.
     */
    Set<Integer> fieldIds = new HashSet<>();

    /*
     * Instantiate the converter using the record definition and field definition
     * information */
    public WebApiDataSourceOperationToFieldConverter(ExternalRecordDefinition recordDefinition,
                                                     Map<String, Field> fieldById, WebApiService webApiService) {
        this.recordDefinition = recordDefinition;
        // The caller's map is kept, not copied, so entries added by createFieldMapping are visible
        // to the caller after convert returns.
        this.fieldByExternalId = fieldById;
        this.webApiService = webApiService;
    }

    /**
     * Returns a new list holding only the generated fields; any validation failure throws before
     * the list is created.
     */
    public List<Field> convert() throws ARException{
        final VendorSchemaDescriptor vendorSchemaDescriptor = recordDefinition.getVendorSchemaDescriptor();
        validateWebApiRequests(vendorSchemaDescriptor);
        List<Field> fields = new ArrayList<>();
        convertWebOperationsToFields(vendorSchemaDescriptor.getDataSourceEntity(), fields);

        return fields;
    }

    /**
     * Checks each data source operation in turn: its request must exist in the web API (14066),
     * its output must match the entity's document when set (14067), its operation must be unique
     * and allowed (5300, 14068), and a GET must have an output (14069).
     */
    private void validateWebApiRequests(final VendorSchemaDescriptor vendorSchemaDescriptor) throws ARException {

        final DataSourceEntity dataSourceEntity = vendorSchemaDescriptor.getDataSourceEntity();

        final String documentDefinitionGuid = dataSourceEntity.getDocumentDefinitionGuid();

        final List<DataSourceOperation> webApiDataSourceOperations = vendorSchemaDescriptor.getDataSourceOperations();

        final Map<String, WebApiRequest> webApiRequestByGuid = getWebApiRequestByGuid(dataSourceEntity);

        // Shared across the whole loop so a repeated operation name is caught on its second
        // occurrence.
        final Set<String> httpMethodSet = new HashSet<>();

        for (DataSourceOperation dataSourceOperation : webApiDataSourceOperations) {

            final String webRequestGuid = dataSourceOperation.getWebRequestGuid();
            final String webRequestOperation = dataSourceOperation.getOperation();

            final WebApiRequest webApiRequest = webApiRequestByGuid.get(webRequestGuid);
            // An operation whose request guid is not among the web API's requests stops validation
            // here.
            if(webApiRequest == null) {
                throw new RxFrameworkException(14066, new Object[0]);
            }

            validateWebApiRequestDocument(documentDefinitionGuid, webApiRequest);

            validateWebApiRequestMethod(httpMethodSet, dataSourceOperation, webRequestOperation, webApiRequest);

            verifyNonNullDocumentCondition(webRequestOperation, webApiRequest);
        }
    }

    private void validateWebApiRequestDocument(String documentDefinitionGuid, WebApiRequest webApiRequest) {

        boolean documentMatches = true;

        // A blank output skips the comparison, so only a request that names an output document can
        // fail on a mismatch.
        if (StringUtils.isNotBlank(webApiRequest.getOutput())) {
            documentMatches = StringUtils.equals(documentDefinitionGuid, webApiRequest.getOutput());
        }

        if(!documentMatches) {
            throw new RxFrameworkException(14067, documentDefinitionGuid);
        }
    }

    private void validateWebApiRequestMethod(Set<String> httpMethodSet, final DataSourceOperation dataSourceOperation,
                                             final String webRequestOperation, final WebApiRequest webApiRequest) throws ARException {

        boolean operationMatches = true;

        // Set.add returns false for a repeat, e.g. two operations both named "GET" make the second
        // throw ARException 5300.
        if(!httpMethodSet.add(dataSourceOperation.getOperation())) {
            throw new ARException(2, 5300, dataSourceOperation.getOperation());
        }

        // Any operation name other than GET, POST, PUT or DELETE, including null, fails here.
        operationMatches = StringUtils.equals(webRequestOperation, WebApiRequestImpl.WebApiRequestMethod.GET.toString())
                        || StringUtils.equals(webRequestOperation, WebApiRequestImpl.WebApiRequestMethod.POST.toString())
                        || StringUtils.equals(webRequestOperation, WebApiRequestImpl.WebApiRequestMethod.PUT.toString())
                        || StringUtils.equals(webRequestOperation, WebApiRequestImpl.WebApiRequestMethod.DELETE.toString());

        // Only a GET operation is checked against the request's own method, and it accepts a
        // request whose method is GET or POST; a PUT operation, for example, passes whatever the
        // request's method.
        if(StringUtils.equals(webRequestOperation, WebApiRequestImpl.WebApiRequestMethod.GET.toString())) {
            operationMatches =  StringUtils.equals(webApiRequest.getMethod(), WebApiRequestImpl.WebApiRequestMethod.GET.toString())
                                || StringUtils.equals(webApiRequest.getMethod(), WebApiRequestImpl.WebApiRequestMethod.POST.toString());
        }

        if(!operationMatches) {
            throw new RxFrameworkException(14068, webRequestOperation);
        }
    }

    private void verifyNonNullDocumentCondition(String webRequestOperation, final WebApiRequest webApiRequest) {
        // Only GET operations need a response document; other operations may have a blank output.
        if (StringUtils.equals(webRequestOperation, WebApiRequestImpl.WebApiRequestMethod.GET.toString())) {
            if (StringUtils.isBlank(webApiRequest.getOutput())) {
                throw new RxFrameworkException(14069,"Response", webRequestOperation);
            }
        }
    }

    private Map<String, WebApiRequest> getWebApiRequestByGuid(DataSourceEntity dataSourceEntity) throws ARException {

        Map<String, WebApiRequest> webApiRequestByGuid =  new HashMap<>();

        final WebApi webApi = webApiService.getWebApiByGuid(dataSourceEntity.getWebApiDefinitionGuid());
        List<WebApiRequest> webApiRequests = webApi.getRequests();

        for (WebApiRequest webApiRequest: webApiRequests) {
            // If two requests share a guid, the later one in the list replaces the earlier one in
            // the map.
            webApiRequestByGuid.put(webApiRequest.getGuid(), webApiRequest);
        }
        return webApiRequestByGuid;
    }


    private void convertWebOperationsToFields(DataSourceEntity dataSourceEntity, List<Field> fields) throws ARException {

        final WebApi webApi = webApiService.getWebApiByGuid(dataSourceEntity.getWebApiDefinitionGuid());
        List<WebApiRequest> webApiRequests = webApi.getRequests();

        // Called from convert with an empty list, so the skip set starts empty here.
        fieldIds = fields.stream().map(f -> f.getId()).collect(Collectors.toSet());

        Set<String> webRequestGuids = new HashSet<>();

        List<DataSourceOperation> dataSourceOperations =
                                recordDefinition.getVendorSchemaDescriptor().getDataSourceOperations();

        // Collects the guids of referenced requests; requests no operation refers to produce no
        // fields.
        if (CollectionUtils.isNotEmpty(dataSourceOperations)) {
            for (DataSourceOperation operation : dataSourceOperations) {
                webRequestGuids.add(operation.getWebRequestGuid());
            }
        }

        // Fields are generated in the web API's request order, not operation order, and within a
        // request as headers, query, path, then payload, which fixes the order in which ids are
        // handed out.
        for (WebApiRequest webApiRequest : webApiRequests) {

            if (webRequestGuids.contains(webApiRequest.getGuid())) {
                // E.g. a GET request with header "Accept" yields field name "GET_HEADER_Accept"
                // and map key "_GET_HEADER_Accept".
                addHeaderFields(webApiRequest.getMethod(), webApiRequest.getHeaders(), fields);
                addQueryParamFields(webApiRequest.getMethod(), webApiRequest.getQueryParams(), fields);
                addPathParamFields(webApiRequest.getMethod(), webApiRequest.getPathParams(), fields);
                addPayloadParamFields(webApiRequest.getMethod(), webApiRequest.getBody(), fields);
            }
        }
    }

    private void addPayloadParamFields(String method, String body, List<Field> fields) {

        // Only null is skipped, so an empty body still produces a field named e.g. "POST_PAYLOAD",
        // with length 0 and no public view permission.
        if (body != null) {
            StringBuilder prefix = new StringBuilder(method).append("_");
            addField(fields, prefix.toString(), "PAYLOAD", 0, false);
        }
    }

    private void addPathParamFields(String method, List<String> pathParams, List<Field> fields) {

        if (pathParams != null) {
            StringBuilder prefix = new StringBuilder(method).append("_PATH_PARAMETER_");

            for (String pathParam : pathParams) {

                // Header, query and path fields all use length 254 and get public view permission.
                addField(fields, prefix.toString(), pathParam, 254, true);
            }
        }
    }

    private void addQueryParamFields(String method, List<String> queryParams, List<Field> fields) {

        if (queryParams != null) {
            StringBuilder prefix = new StringBuilder(method).append("_QUERY_PARAMETER_");

            for (String queryParam : queryParams) {
                addField(fields, prefix.toString(), queryParam, 254, true);
            }
        }
    }

    private void addHeaderFields(String method, List<String> headers, List<Field> fields) {

        if (headers != null) {

            StringBuilder prefix = new StringBuilder(method).append("_HEADER_");

            for (String header : headers) {
                addField(fields, prefix.toString(), header, 254, true);
            }
        }
    }

    private void addField(List<Field> fields, String prefix, String name, int length, boolean addPublicViewPermission) {

        // Rebuilt for every field so ids already defined on the record definition are never
        // reused.
        Set<Integer> existingFieldIds = getRecordDefinitionFieldIds();

        final int fieldId = getFieldId(fieldIds, startFieldId, existingFieldIds);

        // Built as an optional, open-at-create character field with an empty string for the
        // argument after the length.
        final Field webOperationAttributeField = new CharacterFieldImpl(fieldId,
                new StringBuilder(prefix).append(name).toString(),
                Field.FieldOption.OPTIONAL,
                Field.CreateMode.OPEN_AT_CREATE,
                null, null,
                length,
                "",
                null,
                null);

        // Only payload fields are created without this permission entry.
        if (addPublicViewPermission) {
            // Group 0 is the public group
            Collection<PermissionItem<FieldPermissionLevel>> fieldPerm = new HashSet<>();
            fieldPerm.add(new PermissionItemImpl<>(0, FieldPermissionLevel.VIEW));
            webOperationAttributeField.setPermissions(fieldPerm);
        }

        // The map entry is written before the field is added to the list.
        createFieldMapping(prefix, name, webOperationAttributeField);

        fields.add(webOperationAttributeField);
    }

    private Set<Integer> getRecordDefinitionFieldIds() {

        Set<Integer> recordDefinitionFieldIds = new HashSet<>();

        final List<FieldDefinition<?>> fieldDefinitions = recordDefinition.getFieldDefinitions();

        for (FieldDefinition<?> fieldDefinition : fieldDefinitions) {

            // Definitions with id 0 are left out of the taken set.
            if (fieldDefinition.getId() != 0) {
                recordDefinitionFieldIds.add(fieldDefinition.getId());
            }
        }

        return recordDefinitionFieldIds;
    }

    private void createFieldMapping(String prefix, String name, Field field) {

        // E.g. prefix "GET_QUERY_PARAMETER_" and name "id" give the key "_GET_QUERY_PARAMETER_id".
        String externalFieldId = new StringBuilder("_").append(prefix).append(name).toString();
        fieldByExternalId.put(externalFieldId, field);
    }

    private int getFieldId(Set<Integer> fieldIds, AtomicInteger startFieldId, Set<Integer> existingFieldIds) {

        // Each call consumes one counter value even when it is rejected.
        final int fieldId = startFieldId.incrementAndGet();

        // E.g. with the counter at 30002000 and 30002001 defined on the record, the first call
        // takes 30002001, finds it taken and recurses to return 30002002; each consecutive taken
        // id adds one level of recursion.
        if(fieldIds.contains(fieldId) || existingFieldIds.contains(fieldId)) {

            return getFieldId(fieldIds, startFieldId, existingFieldIds);
        }

        return fieldId;
    }
}
