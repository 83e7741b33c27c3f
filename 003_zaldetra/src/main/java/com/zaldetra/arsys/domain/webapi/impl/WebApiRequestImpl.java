/*
 * Holds one web API request as plain fields. The list fields start as empty ArrayLists, and the
 * permission collection starts as an empty list. All three permission getters return that one
 * collection, and permission checks scan it for a matching group whose level is at least the one
 * asked for. clone copies the lists so the copy can be edited separately, while equals and
 * hashCode compare only the name.
 */
package com.zaldetra.arsys.domain.webapi.impl;

import com.zaldetra.arsys.domain.accesscontrol.PermissionItem;
import com.zaldetra.arsys.domain.accesscontrol.WebApiRequestPermissionLevel;
import com.zaldetra.arsys.domain.webapi.WebApiRequest;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class WebApiRequestImpl implements WebApiRequest {

	private static final long serialVersionUID = -633534939305040061L;

	/**
	 * getRequestMethod maps the method string onto these four constants after upper-casing it.
	 */
	public static enum WebApiRequestMethod {POST, GET, PUT, DELETE}
	
	private String guid;
	
	private String name;

	private String desc;
	
	private String method;
	
	private String path;
	
	/**
	 * Setters may replace these lists with null, which is why clone checks each one before copying
	 * it.
	 */
	private List<String> queryParams = new ArrayList<String>();
	
	private List<String> pathParams = new ArrayList<String>();
	
	private List<String> headers = new ArrayList<String>();
	
	private List<String> partNames = new ArrayList<String>();
	
	private String body;
	
	private String output;
	
	/**
	 * responseCode and overlayProp stay 0, and the three boolean flags stay false, until set.
	 */
	private int responseCode;
	
	private int overlayProp;

	private boolean multiPartRequest;
	
	private boolean encodeParams;
	
	private boolean failOnUnsuccessfulResponse;
	
	private Collection<PermissionItem<WebApiRequestPermissionLevel>> permissions = new ArrayList<PermissionItem<WebApiRequestPermissionLevel>>();

	@Override
	public String getGuid() {
		return guid;
	}

	@Override
	public void setGuid(String guid) {
		this.guid = guid;
	}

	@Override
	public String getName() {
		return name;
	}

	@Override
	public void setName(String name) {
		this.name = name;
	}

	@Override
	public String getDesc() {
		return desc;
	}

	@Override
	public void setDesc(String desc) {
		this.desc = desc;
	}

	@Override
	public String getMethod() {
		return method;
	}

	@Override
	public void setMethod(String method) {
		this.method = method;
	}

	@Override
	public String getPath() {
		return path;
	}

	@Override
	public void setPath(String path) {
		this.path = path;
	}

	@Override
	public List<String> getQueryParams() {
		return queryParams;
	}

	@Override
	public void setQueryParams(List<String> queryParams) {
		this.queryParams = queryParams;
	}

	@Override
	public List<String> getPathParams() {
		return pathParams;
	}

	@Override
	public void setPathParams(List<String> pathParams) {
		this.pathParams = pathParams;
	}

	@Override
	public List<String> getHeaders() {
		return headers;
	}

	@Override
	public void setHeaders(List<String> headers) {
		this.headers = headers;
	}

	@Override
	public String getBody() {
		return body;
	}

	@Override
	public void setBody(String body) {
		this.body = body;
		
	}

	@Override
	public String getOutput() {
		return output;
	}

	@Override
	public void setOutput(String output) {
		this.output = output;
		
	}
	
	@Override
	public int getResponseCode() {
		return responseCode;
	}

	@Override
	public void setResponseCode(int responseCode) {
		this.responseCode = responseCode;
	}

	@Override
	public Collection<PermissionItem<WebApiRequestPermissionLevel>> getPermissions() {
		return permissions;
	}

	/**
	 * Returns the same collection as getPermissions, as does getCompletePermissions.
	 */
	@Override
	public Collection<PermissionItem<WebApiRequestPermissionLevel>> getFullPermissions() {
		return permissions;
	}

	@Override
	public Collection<PermissionItem<WebApiRequestPermissionLevel>> getCompletePermissions() {
		return permissions;
	}

	/**
	 * Stores the given collection itself, so passing null here makes isGroupAllowedPermission
	 * return false for every group.
	 */
	@Override
	public void setPermissions(Collection<PermissionItem<WebApiRequestPermissionLevel>> perm) {
		permissions = perm;
	}

	@Override
	public void setInheritedPermissions(Collection<PermissionItem<WebApiRequestPermissionLevel>> completePermissions) {
		
	}

	@Override
	public Collection<PermissionItem<WebApiRequestPermissionLevel>> getInheritedPermissions() {
		return null;
	}

	/**
	 * Example: an item for group 5 whose level type value is 2 grants group 5 a request at type
	 * value 1, but not at 3; a null collection or no item for the group gives false.
	 */
	@Override
	public boolean isGroupAllowedPermission(int groupId, WebApiRequestPermissionLevel level) {

		if (permissions != null) {
			for(PermissionItem<WebApiRequestPermissionLevel> permission : permissions) {
				if (permission.getGroupId() == groupId && permission.getPermissionLevel().getTypeValue() >= level.getTypeValue()) {
					return true;
				}
			}
		}
		return false;
	}

	@Override
	public int getOverlayProperty() {
		return overlayProp;
	}

	@Override
	public void setOverlayProperty(int overlayProp) {
		this.overlayProp = overlayProp;
	}

	@Override
	public WebApiRequestMethod getRequestMethod() {
		// Upper-casing lets "get" map to GET; any name other than POST, GET, PUT or DELETE makes
		// valueOf throw IllegalArgumentException.
		return WebApiRequestMethod.valueOf(this.method.toUpperCase());
	}

	@Override
	public boolean isMultiPartRequest() {
		return multiPartRequest;
	}

	@Override
	public void setMultiPartRequest(boolean attachmentRequest) {
		this.multiPartRequest = attachmentRequest;
	}
	
	@Override
	public boolean isFailOnUnsuccessfulResponse() {
		return failOnUnsuccessfulResponse;
	}

	@Override
	public void setFailOnUnsuccessfulResponse(boolean failOnUnsuccessfulResponse) {
		this.failOnUnsuccessfulResponse = failOnUnsuccessfulResponse;
	}

	@Override
	public List<String> getPartNames() {
		return partNames;
	}

	@Override
	public void setPartNames(List<String> partNames) {
		this.partNames = partNames;
	}

	@Override
	public boolean isEncodeParams() {
		return this.encodeParams;
	}

	@Override
	public void setEncodeParams(boolean encode) {
		this.encodeParams = encode;
	}

	/**
	 * Beyond the string lists, the permission collection is also copied into a new ArrayList, but
	 * it holds the same PermissionItem objects as the original. The explicit setter calls for
	 * strings, flags and numbers reassign values that super.clone already copied.
	 */
	@Override
	public WebApiRequest clone() throws CloneNotSupportedException {
		// super.clone already copies every field. Non-null lists are then copied into new
		// ArrayLists so the clone's lists can be changed independently; strings are immutable and
		// stay shared.
		WebApiRequest clonedObj = (WebApiRequest) super.clone();
		
		clonedObj.setName(name);
		clonedObj.setDesc(desc);
		clonedObj.setMethod(method);
		clonedObj.setPath(path);
		clonedObj.setGuid(guid);
		clonedObj.setMultiPartRequest(multiPartRequest);
		clonedObj.setFailOnUnsuccessfulResponse(failOnUnsuccessfulResponse);
		clonedObj.setEncodeParams(encodeParams);
		
		if (pathParams != null) {
			clonedObj.setPathParams(new ArrayList<String>(pathParams));
		}
		
		if (queryParams != null) {
			clonedObj.setQueryParams(new ArrayList<String>(queryParams));
		}
		
		if (headers != null) {
			clonedObj.setHeaders(new ArrayList<String>(headers));
		}
		
		if (partNames != null) {
			clonedObj.setPartNames(new ArrayList<String>(partNames));
		}
		
		clonedObj.setBody(body);
		clonedObj.setOutput(output);
		clonedObj.setResponseCode(responseCode);
		clonedObj.setOverlayProperty(overlayProp);
		
		if (getPermissions() != null) {
			clonedObj.setPermissions(new ArrayList<PermissionItem<WebApiRequestPermissionLevel>>(getPermissions()));
		}
		
		if (getInheritedPermissions() != null && !getInheritedPermissions().isEmpty()) {
			clonedObj.setInheritedPermissions(new ArrayList<PermissionItem<WebApiRequestPermissionLevel>>(getInheritedPermissions()));
		}
		
		return clonedObj;
	}

	/**
	 * Only the name feeds the hash: 31 plus the name's hash code, or exactly 31 when the name is
	 * null, which keeps it consistent with equals.
	 */
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + ((name == null) ? 0 : name.hashCode());
		return result;
	}

	/**
	 * Two requests are equal when they have exactly the same class and equal names, or both have
	 * null names. GUID, path and every other field are ignored, so two requests sharing a name
	 * match each other in hash-based collections.
	 */
	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		WebApiRequestImpl other = (WebApiRequestImpl) obj;
		if (name == null) {
			if (other.name != null)
				return false;
		} else if (!name.equals(other.name))
			return false;
		return true;
	}

	
}
