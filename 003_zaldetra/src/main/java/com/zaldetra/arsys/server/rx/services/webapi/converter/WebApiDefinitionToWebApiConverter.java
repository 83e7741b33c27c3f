/*
 * Builds a server-side WebApi domain object from a WebApiDefinition. convert copies the
 * definition's metadata and sets a fully qualified name, resolves the owning application from the
 * bundle container, converts each request definition with its document references and permissions,
 * and finally validates referenced bundle-scope objects. The inherited objectReferenceManager is
 * shared state: it receives the document service at construction, collects each request's body and
 * output document references during conversion, and is checked at the end of convert. Document
 * names in requests become GUIDs except during import.
 */
package com.zaldetra.arsys.server.rx.services.webapi.converter;

import com.zaldetra.arsys.domain.accesscontrol.PermissionItem;
import com.zaldetra.arsys.domain.accesscontrol.WebApiRequestPermissionLevel;
import com.zaldetra.arsys.domain.accesscontrol.impl.PermissionItemImpl;
import com.zaldetra.arsys.domain.container.Container;
import com.zaldetra.arsys.domain.context.CallContext;
import com.zaldetra.arsys.domain.criteria.ContainerGetCriteria;
import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.domain.etc.StatusInfo;
import com.zaldetra.arsys.domain.metadata.MetadataType;
import com.zaldetra.arsys.domain.metadata.Scope;
import com.zaldetra.arsys.domain.properties.ObjectPropertyMap;
import com.zaldetra.arsys.domain.properties.ObjectPropertyName;
import com.zaldetra.arsys.domain.utils.OverlayUtil;
import com.zaldetra.arsys.domain.value.impl.ValueImpl;
import com.zaldetra.arsys.domain.webapi.WebApi;
import com.zaldetra.arsys.domain.webapi.WebApiRequest;
import com.zaldetra.arsys.domain.webapi.impl.WebApiImpl;
import com.zaldetra.arsys.domain.webapi.impl.WebApiRequestImpl;
import com.zaldetra.arsys.rx.services.common.Converter;
import com.zaldetra.arsys.rx.services.common.domain.Definition;
import com.zaldetra.arsys.rx.services.webapi.domain.WebApiDefinition;
import com.zaldetra.arsys.rx.services.webapi.domain.WebApiRequestDefinition;
import com.zaldetra.arsys.rx.services.webapi.domain.WebApiRequestDefinitionPermission;
import com.zaldetra.arsys.server.domain.configuration.Configurator;
import com.zaldetra.arsys.server.domain.service.ContainerService;
import com.zaldetra.arsys.server.domain.service.DocumentService;
import com.zaldetra.arsys.server.rx.services.RxFrameworkException;
import com.zaldetra.arsys.server.rx.services.common.ContextUtils;
import com.zaldetra.arsys.server.rx.services.common.DefinitionToMetaDefConverter;

import java.util.ArrayList;
import java.util.List;
import java.util.SortedSet;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class WebApiDefinitionToWebApiConverter extends DefinitionToMetaDefConverter implements Converter<WebApi> {

    private final WebApiDefinition webApiDefinition;

    private final ContainerService containerService;

    private static final Logger LOGGER = LoggerFactory.getLogger(WebApiDefinitionToWebApiConverter.class);
    private final DocumentService documentService;


    public WebApiDefinitionToWebApiConverter(WebApiDefinition sourceDefinition,
                                             Configurator configurator,
                                             ContainerService containerService,
                                             DocumentService documentService) {
        super(sourceDefinition, configurator);
        this.webApiDefinition = sourceDefinition;
        this.containerService = containerService;
        this.documentService = documentService;
        // This must happen before convert runs, because request conversion registers document
        // references with the inherited manager.
        this.objectReferenceManager.setDocumentService(documentService);
    }

    @Override
    public WebApi convert() {
        WebApi domain = new WebApiImpl();
        // Server-managed properties are derived from the definition's raw name, before the name is
        // replaced by the absolute form on the next lines.
        setServerManagedProperties(webApiDefinition.getName(), domain);
        setObjectProperties(domain);
        domain.setName(getFQName());
        String user = getCallContext().getUser();
        domain.setLastUpdateTime(webApiDefinition.getLastUpdateTime());
        domain.setLastChangedBy(webApiDefinition.getLastChangedBy());
        // The owner is the calling user, while last-changed-by and update time come from the
        // definition.
        domain.setOwner(user);
        domain.setHelpText(webApiDefinition.getDescription());
        domain.setGuid(webApiDefinition.getGuid());
        domain.setDeveloperIdProp(webApiDefinition.getDeveloperId());
        // Scope is mapped by ordinal between two different Scope enums, so both must declare their
        // constants in the same order.
        domain.setScope(Scope.get(webApiDefinition.getScope().ordinal()));
        domain.setInternalProp(webApiDefinition.isInternal());
        try {
            setAppOwner(domain);
        } catch (ARException e) {
            throw new RxFrameworkException(e);
        }
        setRequestDefinitions(domain);
        // Runs last so the document references registered while converting requests are included.
        objectReferenceManager.validateReferencedBundleScopeObjects(domain);
        return domain;
    }

    CallContext getCallContext() {
        return ContextUtils.getContext();
    }

    String getFQName() {
        return Definition.buildAbsoluteName(webApiDefinition.getName());
    }

    private void setAppOwner(WebApi webApi) throws ARException {
        boolean defImportFlow = getCallContext().isImport();
        // Stays 0 when the name yields no bundle id or no container is found outside import.
        int appOwnerId = 0;
        Container container = null;
        String bundleId = getBundleIdFromName(webApi.getName());

        if (!(bundleId == null || "".equals(bundleId))) {
            try {
                container = containerService.getContainer(getCallContext(), bundleId,
                        ContainerGetCriteria.CRITERIA_GET_ALL);
            } catch (ARException e) {
                // Only the first status of the sorted set is inspected; message 8804 (logged as a
                // missing container) gives app owner 1 during import and 0 otherwise, while any
                // other error is rethrown.
                SortedSet<StatusInfo> statusInfos = e.getLastStatus();
                StatusInfo statusInfo = statusInfos.first();
                if (statusInfo.getMessageNum() == 8804) {
                    LOGGER.debug("Container not existing in Definiiton import flow for bundle {}", bundleId);
                    if (defImportFlow) {
                        appOwnerId = 1;
                    }
                } else {
                    throw e;
                }
            }
            if (container != null) {
                // A non-null container means the lookup succeeded, so its id becomes the app
                // owner.
                appOwnerId = container.getId();
            }
        }
        webApi.setAppOwner(appOwnerId);
    }

    private void setRequestDefinitions(WebApi domain) {
        List<WebApiRequestDefinition> requestDefinitions = webApiDefinition.getRequestDefinitions();
        // With no request definitions the domain's requests are not set at all.
        if (requestDefinitions == null || requestDefinitions.isEmpty()) {
            return;
        }

        List<WebApiRequest> requests = new ArrayList<>();
        for (WebApiRequestDefinition requestDefinition : webApiDefinition.getRequestDefinitions()) {
            WebApiRequest request = convertRequestDefinition(requestDefinition);
            requests.add(request);
        }
        domain.setRequests(requests);
    }

    private WebApiRequest convertRequestDefinition(WebApiRequestDefinition requestDefinition) {
        WebApiRequest request = new WebApiRequestImpl();
        request.setGuid(requestDefinition.getGuid());
        request.setName(requestDefinition.getName());
        request.setDesc(requestDefinition.getDesc());
        request.setMethod(requestDefinition.getMethod());
        request.setPath(requestDefinition.getPath());
        // The parameter, header and part-name lists are copied into new ArrayLists, so the domain
        // request does not share list instances with the definition.
        request.setPathParams(new ArrayList<>(requestDefinition.getPathParams()));
        request.setQueryParams(new ArrayList<>(requestDefinition.getQueryParams()));
        request.setHeaders(new ArrayList<>(requestDefinition.getHeaders()));
        request.setPartNames(new ArrayList<>(requestDefinition.getPartNames()));
        request.setBody(requestDefinition.getBody());
        // References are registered with the names as given, before replaceDocReferencesWithGuid
        // may swap body and output for GUIDs.
        objectReferenceManager.addDocumentDefinitionReference(requestDefinition.getBody());
        request.setOutput(requestDefinition.getOutput());
        objectReferenceManager.addDocumentDefinitionReference(requestDefinition.getOutput());
        replaceDocReferencesWithGuid(request);
        request.setResponseCode(requestDefinition.getResponseCode());
        request.setMultiPartRequest(requestDefinition.isMultiPartRequest());
        request.setFailOnUnsuccessfulResponse(requestDefinition.isFailOnUnsuccessfulResponse());
        request.setEncodeParams(requestDefinition.isEncodeParams());
        convertPermissions(requestDefinition, request);
        return request;
    }

    private void replaceDocReferencesWithGuid(WebApiRequest request) {
        // Outside import, a non-empty body or output document name is replaced by its GUID; null
        // or empty values are left as they are, and lookup failures are wrapped.
        if (!ContextUtils.getContext().isImport()) {
            try {
                if (request.getBody() != null && !request.getBody().isEmpty()) {
                    request.setBody(documentService.getGuidByName(request.getBody()));
                }
                if (request.getOutput() != null && !request.getOutput().isEmpty()) {
                    request.setOutput(documentService.getGuidByName(request.getOutput()));
                }
            } catch (ARException e) {
                throw new RxFrameworkException(e);
            }
        }
    }

    private void convertPermissions(WebApiRequestDefinition requestDefinition, WebApiRequest request) {
        List<WebApiRequestDefinitionPermission> defPermissions = requestDefinition.getPermissions();
        if (defPermissions == null || defPermissions.isEmpty()) {
            return;
        }

        List<PermissionItem<WebApiRequestPermissionLevel>> permissions = new ArrayList<>();
        for (WebApiRequestDefinitionPermission defPermission : defPermissions) {
            PermissionItem<WebApiRequestPermissionLevel> permission = new PermissionItemImpl<>();
            // Only the owner id value and the permission level carry over; the level enum is
            // looked up from the definition type's value.
            permission.setGroupId(defPermission.getOwnerId().getValue());
            permission.setPermissionLevel(WebApiRequestPermissionLevel.getEnum(defPermission
                    .getType().getValue()));
            permissions.add(permission);
        }
        request.setPermissions(permissions);
    }

    private void setServerManagedProperties(String webApiName, WebApi webApi) {
        String bundleScope = getBundleIdFromName(webApiName);
        // Records the bundle id derived from the name and marks the object as a web API definition
        // type.
        webApi.getServerManagedProperties().put(ObjectPropertyName.SMOPROP_BUNDLE_SCOPE, new ValueImpl(bundleScope));
        webApi.getServerManagedProperties().put(ObjectPropertyName.SMOPROP_RX_DEFINITION_TYPE, new ValueImpl(MetadataType.WEBAPI.getValue()));
    }


    String getBundleIdFromName(String webApiName) {
        return Definition.getValidBundleIdFromDefnitionName(webApiName);
    }

    private void setObjectProperties(WebApi webApi) {
        ObjectPropertyMap objectPropertyMap = webApi.getProperties();
        // A missing property map is replaced by a new one, and the map is always set back on the
        // web API, so properties are never left null.
        if (null == objectPropertyMap) {
            objectPropertyMap = new ObjectPropertyMap();
        }

        // Overlay restriction is applied only when the definition disallows overlays.
        if (!webApiDefinition.isAllowOverlay()) {
            OverlayUtil.restrictOverlay(objectPropertyMap);
        }
        webApi.setProperties(objectPropertyMap);
    }
}
