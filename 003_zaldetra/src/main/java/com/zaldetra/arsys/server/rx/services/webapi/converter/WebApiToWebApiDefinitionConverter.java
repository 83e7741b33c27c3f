/*
 * Builds a client-facing WebApiDefinition from a server WebApi domain object, the reverse of the
 * definition-to-domain converter. convert copies metadata, then fills in the overlay descriptor,
 * the overlay restriction flag and the request definitions in that order. Each request has its
 * body and output document GUIDs turned into names unless the call is an export, and each
 * permission item becomes an owner record typed as role or group by the sign of its id and named
 * through the inherited ArConverter lookups. Document lookup failures are rethrown as
 * RxFrameworkException.
 */
package com.zaldetra.arsys.server.rx.services.webapi.converter;

import com.zaldetra.arsys.domain.accesscontrol.PermissionItem;
import com.zaldetra.arsys.domain.accesscontrol.WebApiRequestPermissionLevel;
import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.domain.properties.ObjectPropertyMap;
import com.zaldetra.arsys.domain.properties.ObjectPropertyName;
import com.zaldetra.arsys.domain.value.Value;
import com.zaldetra.arsys.domain.webapi.WebApi;
import com.zaldetra.arsys.domain.webapi.WebApiRequest;
import com.zaldetra.arsys.rx.services.common.Converter;
import com.zaldetra.arsys.rx.services.common.domain.Definition;
import com.zaldetra.arsys.rx.services.common.domain.PermissionObjectType;
import com.zaldetra.arsys.rx.services.common.domain.PermissionOwnerId;
import com.zaldetra.arsys.rx.services.common.domain.Scope;
import com.zaldetra.arsys.rx.services.webapi.domain.WebApiDefinition;
import com.zaldetra.arsys.rx.services.webapi.domain.WebApiDefinitionOverlayDescriptor;
import com.zaldetra.arsys.rx.services.webapi.domain.WebApiRequestDefinition;
import com.zaldetra.arsys.rx.services.webapi.domain.WebApiRequestDefinitionPermission;
import com.zaldetra.arsys.rx.services.webapi.domain.WebApiRequestDefinitionPermissionType;
import com.zaldetra.arsys.server.domain.configuration.Configurator;
import com.zaldetra.arsys.server.domain.ebo.group.GroupService;
import com.zaldetra.arsys.server.domain.ebo.role.RoleService;
import com.zaldetra.arsys.server.domain.service.DocumentService;
import com.zaldetra.arsys.server.rx.services.RxFrameworkException;
import com.zaldetra.arsys.server.rx.services.common.ArConverter;
import com.zaldetra.arsys.server.rx.services.common.ContextUtils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class WebApiToWebApiDefinitionConverter extends ArConverter implements Converter<WebApiDefinition> {

    private WebApi webApi;
    private final DocumentService documentService;

    public WebApiToWebApiDefinitionConverter(WebApi webApi, Configurator configurator,
                                             RoleService arRoleService, GroupService arGroupService, DocumentService documentService) {
        super(configurator, arGroupService, arRoleService);
        this.webApi = webApi;
        this.documentService = documentService;
    }

    @Override
    public WebApiDefinition convert() {
        WebApiDefinition webApiDefinition = new WebApiDefinition();
        webApiDefinition.setGuid(webApi.getGuid());
        webApiDefinition.setName(webApi.getName());
        webApiDefinition.setDescription(webApi.getHelpText());
        webApiDefinition.setLastChangedBy(webApi.getLastChangedBy());
        webApiDefinition.setLastUpdateTime(webApi.getLastUpdateTime());
        webApiDefinition.setOwner(webApi.getOwner());
        webApiDefinition.setDeveloperId(webApi.getDeveloperIdProp());
        // Scope is mapped by ordinal between the domain and definition Scope enums, so their
        // constant order must match.
        webApiDefinition.setScope(Scope.get(webApi.getScope().ordinal()));
        // setWebApiDefinitionOverlayDescriptor sets this same value again.
        webApiDefinition.setOverlayGroupId(webApi.getOverlayGroupIdStr());
        webApiDefinition.setInternal(webApi.isInternal());
        setWebApiDefinitionOverlayDescriptor(webApiDefinition);
        setWebApiDefinitionOverlayRestrictions(webApiDefinition);
        convertRequests(webApiDefinition);
        return webApiDefinition;
    }

    private void convertRequests(WebApiDefinition webApiDefinition) {
        List<WebApiRequest> requests = webApi.getRequests();
        // With no requests, the definition's request list is not set.
        if (requests == null || requests.isEmpty()) {
            return;
        }

        List<WebApiRequestDefinition> requestDefinitions = new ArrayList<>();
        for (WebApiRequest request : requests) {
            WebApiRequestDefinition requestDefinition = convertRequest(request);
            requestDefinitions.add(requestDefinition);
        }
        webApiDefinition.setRequestDefinitions(requestDefinitions);
    }

    private WebApiRequestDefinition convertRequest(WebApiRequest request) {
        WebApiRequestDefinition requestDefinition = new WebApiRequestDefinition();
        requestDefinition.setGuid(request.getGuid());
        // Both id and guid carry the request GUID.
        requestDefinition.setId(request.getGuid());
        requestDefinition.setName(request.getName());
        requestDefinition.setDesc(request.getDesc());
        requestDefinition.setMethod(request.getMethod());
        requestDefinition.setPath(request.getPath());
        requestDefinition.setPathParams(new ArrayList<>(request.getPathParams()));
        requestDefinition.setQueryParams(new ArrayList<>(request.getQueryParams()));
        requestDefinition.setHeaders(new ArrayList<>(request.getHeaders()));
        requestDefinition.setPartNames(new ArrayList<>(request.getPartNames()));
        requestDefinition.setBody(request.getBody());
        requestDefinition.setOutput(request.getOutput());
        // Runs after body and output are copied so it can rewrite those copied GUIDs into document
        // names.
        replaceGuidWithName(requestDefinition);
        requestDefinition.setResponseCode(request.getResponseCode());
        requestDefinition.setMultiPartRequest(request.isMultiPartRequest());
        requestDefinition.setFailOnUnsuccessfulResponse(request.isFailOnUnsuccessfulResponse());
        requestDefinition.setEncodeParams(request.isEncodeParams());
        convertPermissions(requestDefinition, request);
        return requestDefinition;
    }

    private void replaceGuidWithName(WebApiRequestDefinition requestDefinition) {
        // During export document GUIDs stay as stored; otherwise each non-empty body or output is
        // replaced by its document name, and null or empty values are skipped.
        if (!ContextUtils.getContext().isExport()) {
            try {
                if (requestDefinition.getBody() != null && !requestDefinition.getBody().isEmpty()) {
                    requestDefinition.setBody(documentService.getNameByGuid(requestDefinition.getBody()));
                }
                if (requestDefinition.getOutput() != null && !requestDefinition.getOutput().isEmpty()) {
                    requestDefinition.setOutput(documentService.getNameByGuid(requestDefinition.getOutput()));
                }
            } catch (ARException ex) {
                throw new RxFrameworkException(ex);
            }
        }
    }

    private void convertPermissions(WebApiRequestDefinition requestDefinition, WebApiRequest request) {
        Collection<PermissionItem<WebApiRequestPermissionLevel>> permissions = request.getPermissions();
        if (permissions == null || permissions.isEmpty()) {
            return;
        }

        List<WebApiRequestDefinitionPermission> defPermissions = new ArrayList<>();
        for (PermissionItem<WebApiRequestPermissionLevel> permission : permissions) {
            WebApiRequestDefinitionPermission defPermission = new WebApiRequestDefinitionPermission();
            // The permission level is translated through its type value into the definition's
            // permission type enum.
            defPermission.setType(WebApiRequestDefinitionPermissionType.getEnum(permission
                    .getPermissionLevel().getTypeValue()));
            PermissionOwnerId permissionOwner=new PermissionOwnerId();
            permissionOwner.setValue(permission.getGroupId());
            // negative ids denote roles, others denote groups
            if(permissionOwner.getValue() < 0) {
                permissionOwner.setType(PermissionObjectType.ROLE);
                // Role names are resolved with the bundle id derived from the web API name, while
                // group names below need only the id.
                String roleName = fetchRoleName(permission);
                permissionOwner.setName(roleName);
            } else {
                permissionOwner.setType(PermissionObjectType.GROUP);
                String groupName = fetchGroupName(permission);
                permissionOwner.setName(groupName);
            }
            defPermission.setOwnerId(permissionOwner);
            defPermissions.add(defPermission);
        }
        requestDefinition.setPermissions(defPermissions);
    }

    String fetchGroupName(PermissionItem<WebApiRequestPermissionLevel> permission) {
        // Delegates to the group name lookup inherited from ArConverter, keyed by the permission's
        // group id.
        return getGroupName(permission.getGroupId());
    }

    /**
     * Uses the inherited role lookup, which takes both the negative id and the bundle id taken
     * from the web API name.
     */
    String fetchRoleName(PermissionItem<WebApiRequestPermissionLevel> permission) {
        String roleName = getRoleName(permission.getGroupId(),
                Definition.getBundleIdFromDefinitionName((webApi.getName())));
        return roleName;
    }

    private void setWebApiDefinitionOverlayDescriptor(WebApiDefinition webApiDefinition) {
        webApiDefinition.setOverlayGroupId(webApi.getOverlayGroupIdStr());

        WebApiDefinitionOverlayDescriptor overlayDescriptor = null;

        ObjectPropertyMap viewObjectPropertyMap = webApi.getProperties();
        // A descriptor is created only when the web API has a non-empty property map; otherwise
        // null is set, clearing any descriptor.
        if (viewObjectPropertyMap != null && viewObjectPropertyMap.size() != 0) {
            overlayDescriptor = new WebApiDefinitionOverlayDescriptor();
            overlayDescriptor.setParentOverlayGroupId(webApi.getParentOverlayGroupIdStr());
        }
        webApiDefinition.setOverlayDescriptor(overlayDescriptor);
    }

    private void setWebApiDefinitionOverlayRestrictions(WebApiDefinition webApiDefinition) {
        ObjectPropertyMap objectPropertyMap = webApi.getProperties();
        if (objectPropertyMap != null) {
            Value restrictOverlaysValue = objectPropertyMap.get(ObjectPropertyName.RESTRICT_OVERLAYS);

            // allowOverlay is set to false only when RESTRICT_OVERLAYS holds the integer 1; a
            // missing map, a missing entry or any other value leaves the definition's default.
            if (restrictOverlaysValue != null) {
                if (restrictOverlaysValue.getIntValue() == 1) {
                    webApiDefinition.setAllowOverlay(Boolean.FALSE);
                }
            }
        }

    }

}
