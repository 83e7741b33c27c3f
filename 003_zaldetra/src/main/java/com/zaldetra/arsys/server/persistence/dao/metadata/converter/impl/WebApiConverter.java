/*
 * Converts a web API definition between its domain form and its persistence entity, in both
 * directions. Shared metadata fields go through MetadataDefConverterHelper first. The converter
 * then fills id, guid, scope and object properties, and turns each request into a child request
 * entity along with its group permissions. List fields of a request are stored as one
 * semicolon-joined string and split again on load. Request flags are stored as 1 or 0, and the
 * object property map travels as a string made and parsed by ObjectPropertiesConverter.
 */
package com.zaldetra.arsys.server.persistence.dao.metadata.converter.impl;

import com.zaldetra.arsys.domain.accesscontrol.PermissionItem;
import com.zaldetra.arsys.domain.accesscontrol.WebApiRequestPermissionLevel;
import com.zaldetra.arsys.domain.accesscontrol.impl.PermissionItemImpl;
import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.domain.metadata.Scope;
import com.zaldetra.arsys.domain.properties.ObjectPropertyMap;
import com.zaldetra.arsys.domain.webapi.WebApi;
import com.zaldetra.arsys.domain.webapi.WebApiRequest;
import com.zaldetra.arsys.domain.webapi.impl.WebApiImpl;
import com.zaldetra.arsys.domain.webapi.impl.WebApiRequestImpl;
import com.zaldetra.arsys.server.domain.util.properties.ObjectPropertiesConverter;
import com.zaldetra.arsys.server.persistence.WebApiEntity;
import com.zaldetra.arsys.server.persistence.WebApiRequestEntity;
import com.zaldetra.arsys.server.persistence.WebApiRequestPermissionEntity;
import com.zaldetra.arsys.server.persistence.dao.metadata.converter.MetadataDefConverter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.stream.Collectors;

import org.apache.commons.lang3.BooleanUtils;

public class WebApiConverter implements MetadataDefConverter<WebApi, WebApiEntity> {

    private final MetadataDefConverterHelper metadataDefConverterHelper;
    private final ObjectPropertiesConverter objectPropertiesConverter;

    public WebApiConverter(MetadataDefConverterHelper metadataDefConverterHelper, ObjectPropertiesConverter objectPropertiesConverter) {
        this.metadataDefConverterHelper = metadataDefConverterHelper;
        this.objectPropertiesConverter = objectPropertiesConverter;
    }

    /**
     * A null domain object gives null. Otherwise shared metadata is copied first, then the fields
     * specific to web APIs.
     */
    @Override
    public WebApiEntity domainToEntity(WebApi domain) throws ARException {
        if (domain == null) {
            return null;
        }
        WebApiEntity entity = new WebApiEntity();

        metadataDefConverterHelper.domainToEntity(domain, entity);
        ObjectPropertyMap objectPropertyMap = domain.getProperties();
        String objProp = convertObjPropsFromDomainToEntity(objectPropertyMap);
        entity.setObjProp(objProp);
        entity.setId(domain.getId());
        entity.setGuid(domain.getGuid());
        // The scope is stored as its enum ordinal, so the stored number depends on the order of
        // the Scope constants; entityToDomain maps it back with Scope.get.
        entity.setScope(domain.getScope().ordinal());
        // Requests are converted in the iteration order of getRequests, which must not be null
        // here. Each child entity carries the parent's id and overlay group.
        List<WebApiRequestEntity> requestEntities = new ArrayList<>();
        for (WebApiRequest request : domain.getRequests()) {
            convertRequestToRequestEntity(domain, request, requestEntities);
        }
        entity.setApis(requestEntities);
        return entity;
    }

    /**
     * Reverse of domainToEntity: null in, null out. A null or empty objProp gives null properties
     * rather than an empty map.
     */
    @Override
    public WebApi entityToDomain(WebApiEntity entity) throws ARException {
        if (entity == null) {
            return null;
        }
        WebApi domain = new WebApiImpl();
        metadataDefConverterHelper.entityToDomain(entity, domain);
        domain.setId(entity.getId());
        domain.setGuid(entity.getGuid());
        domain.setScope(Scope.get(entity.getScope()));
        ObjectPropertyMap objectPropertyMap = convertObjPropsFromEntityToDomain(entity.getObjProp());
        domain.setProperties(objectPropertyMap);
        List<WebApiRequest> requests = new ArrayList<>();
        // getApis() is iterated directly, so the entity must hold a list here, even an empty one.
        for (WebApiRequestEntity requestEntity : entity.getApis()) {
            convertRequestEntityToRequest(requestEntity, requests);
        }
        domain.setRequests(requests);

        return domain;
    }

    /**
     * Builds one request and appends it to the caller's list instead of returning it. Null or
     * empty list columns come back as empty lists, so a request saved with a null header list
     * loads with an empty one.
     */
    private void convertRequestEntityToRequest(WebApiRequestEntity requestEntity, List<WebApiRequest> requests) {
        WebApiRequest apiDomain = new WebApiRequestImpl();
        apiDomain.setGuid(requestEntity.getGuid());
        apiDomain.setName(requestEntity.getName());
        apiDomain.setDesc(requestEntity.getDesc());
        apiDomain.setMethod(requestEntity.getMethod());
        apiDomain.setPath(requestEntity.getPath());
        apiDomain.setPathParams(buildListFromString(requestEntity.getPathParams()));
        apiDomain.setQueryParams(buildListFromString(requestEntity.getQueryParams()));
        apiDomain.setHeaders(buildListFromString(requestEntity.getHeaders()));
        apiDomain.setPartNames(buildListFromString(requestEntity.getPartNames()));
        apiDomain.setBody(requestEntity.getBody());
        apiDomain.setOutput(requestEntity.getOutput());
        apiDomain.setResponseCode(requestEntity.getResponseCode());
        apiDomain.setOverlayProperty(requestEntity.getOverlayProp());
        // The three flags are read back with BooleanUtils.toBoolean, the counterpart of the 1/0
        // encoding written by convertRequestToRequestEntity.
        apiDomain.setMultiPartRequest(BooleanUtils.toBoolean(requestEntity.getAttachmentRequest()));
        apiDomain.setFailOnUnsuccessfulResponse(BooleanUtils.toBoolean(requestEntity.getFailOnUnsuccessfulResponse()));
        apiDomain.setEncodeParams(BooleanUtils.toBoolean(requestEntity.getEncodeParams()));
        convertPermissionEntityToPermission(requestEntity, apiDomain);
        requests.add(apiDomain);
    }

    /**
     * Permissions are set on the request only when the entity has at least one; otherwise
     * setPermissions is never called. Each level is looked up from its stored value through
     * WebApiRequestPermissionLevel.getEnum.
     */
    private void convertPermissionEntityToPermission(WebApiRequestEntity requestEntity, WebApiRequest apiDomain) {
        List<WebApiRequestPermissionEntity> permissionEntities = requestEntity.getPermissions();
        if(permissionEntities != null && !permissionEntities.isEmpty()) {
            List<PermissionItem<WebApiRequestPermissionLevel>> permissions = new ArrayList<>();
            for (WebApiRequestPermissionEntity permissionEntity : permissionEntities) {
                PermissionItem<WebApiRequestPermissionLevel> permission = new PermissionItemImpl<>();
                permission.setGroupId(permissionEntity.getGroupId());
                permission.setPermissionLevel(WebApiRequestPermissionLevel.getEnum(permissionEntity.getPermission()));
                permissions.add(permission);
            }
            apiDomain.setPermissions(permissions);
        }
    }

    /**
     * A null map stays null; any other map is serialized to the string kept in objProp.
     */
    private String convertObjPropsFromDomainToEntity(ObjectPropertyMap objectPropertyMap) {
        return objectPropertyMap == null ? null : objectPropertiesConverter.stringify(objectPropertyMap);
    }

    /**
     * Only a null or empty string counts as absent. Any other text, whitespace included, goes to
     * destringify, and its ARException propagates out of entityToDomain.
     */
    private ObjectPropertyMap convertObjPropsFromEntityToDomain(String objProp) throws ARException {
        if (objProp != null && !objProp.isEmpty()) {
            return objectPropertiesConverter.destringify(objProp);
        }
        return null;
    }

    /**
     * Copies one request into a new entity linked to the parent by web API id and overlay group,
     * with the group id written as decimal text. The overlay property comes from the parent web
     * API, not from the request.
     */
    private void convertRequestToRequestEntity(WebApi domain, WebApiRequest requestDomain, List<WebApiRequestEntity> requestEntities) {
        WebApiRequestEntity requestEntity = new WebApiRequestEntity();
        requestEntity.setWebApiId(domain.getId());
        requestEntity.setOverlayGroup(Integer.toString(domain.getOverlayGroupId()));
        requestEntity.setGuid(requestDomain.getGuid());
        requestEntity.setName(requestDomain.getName());
        requestEntity.setDesc(requestDomain.getDesc());
        requestEntity.setMethod(requestDomain.getMethod());
        requestEntity.setPath(requestDomain.getPath());
        requestEntity.setQueryParams(getFlattenedString(requestDomain.getQueryParams()));
        requestEntity.setPathParams(getFlattenedString(requestDomain.getPathParams()));
        requestEntity.setHeaders(getFlattenedString(requestDomain.getHeaders()));
        requestEntity.setPartNames(getFlattenedString(requestDomain.getPartNames()));
        requestEntity.setBody(requestDomain.getBody());
        requestEntity.setOutput(requestDomain.getOutput());
        requestEntity.setResponseCode(requestDomain.getResponseCode());
        requestEntity.setOverlayProp(domain.getOverlayProperty());
        // Flags are persisted as integers: true becomes 1, false becomes 0.
        requestEntity.setMultiPartRequest(requestDomain.isMultiPartRequest() ? 1 : 0);
        requestEntity.setFailOnUnsuccessfulResponse(requestDomain.isFailOnUnsuccessfulResponse() ? 1 : 0);
        requestEntity.setEncodeParams(requestDomain.isEncodeParams() ? 1 : 0);
        convertPermissionToPermissionEntity(requestDomain, requestEntity, domain);
        requestEntities.add(requestEntity);
    }

    /**
     * Mirrors convertPermissionEntityToPermission: with null or no permissions nothing is set on
     * the entity. Each permission entity records the owning request's guid, the group id, the
     * level's type value and the parent's overlay group.
     */
    private void convertPermissionToPermissionEntity(WebApiRequest requestDomain, WebApiRequestEntity requestEntity, WebApi webApi) {
        Collection<PermissionItem<WebApiRequestPermissionLevel>> permissions = requestDomain.getPermissions();
        if(permissions != null && !permissions.isEmpty()) {
            List<WebApiRequestPermissionEntity> permissionEntities = new ArrayList<>();
            for (PermissionItem<WebApiRequestPermissionLevel> permission : permissions) {
                WebApiRequestPermissionEntity permissionEntity = new WebApiRequestPermissionEntity();
                permissionEntity.setApiRequestGuid(requestDomain.getGuid());
                permissionEntity.setGroupId(permission.getGroupId());
                permissionEntity.setPermission(permission.getPermissionLevel().getTypeValue());
                permissionEntity.setOverlayGroup(Integer.toString(webApi.getOverlayGroupId()));
                permissionEntities.add(permissionEntity);
            }
            requestEntity.setPermissions(permissionEntities);
        }
    }

    /**
     * Joins items with ';', so ["id", "name"] becomes "id;name"; null and empty lists are both
     * stored as null. Items must not contain ';' if they are to come back unchanged through
     * buildListFromString.
     */
    private String getFlattenedString(List<String> strs) {
        return strs == null || strs.isEmpty() ? null : strs.stream().collect(Collectors.joining(";"));
    }

    /**
     * Splits on ';', so "id;name" gives ["id", "name"]. String.split drops trailing empty items,
     * so "a;" yields ["a"]. Arrays.asList returns a fixed-size list, so callers cannot add to it
     * or remove from it. Null or empty input gives the immutable empty list.
     */
    private List<String> buildListFromString(String str) {
        return (str == null || str.isEmpty()) ? Collections.emptyList() : Arrays.asList(str.split(";"));
    }

}
