/*
 * Describes one HTTP call inside a web API. It holds a method name string, a path, lists of query
 * parameters, path parameters, headers and multipart part names, a body, an output and a response
 * code. It also holds flags for multipart sending, parameter encoding and failing on an
 * unsuccessful response. Group permissions come from PermissionAware, and getRequestMethod turns
 * the method string into the implementation's enum.
 */
package com.zaldetra.arsys.domain.webapi;

import com.zaldetra.arsys.domain.accesscontrol.PermissionAware;
import com.zaldetra.arsys.domain.accesscontrol.WebApiRequestPermissionLevel;
import com.zaldetra.arsys.domain.webapi.impl.WebApiRequestImpl;

import java.io.Serializable;
import java.util.List;

public interface WebApiRequest extends PermissionAware<WebApiRequestPermissionLevel>, Serializable, Cloneable {

	public String getGuid();

	public void setGuid(String guid);

	public String getName();

	public void setName(String name);

	public String getDesc();

	public void setDesc(String desc);

	public String getMethod();

	public void setMethod(String method);

	public String getPath();

	public void setPath(String path);

	public List<String> getQueryParams();

	public void setQueryParams(List<String> queryParams);

	public List<String> getPathParams();

	public void setPathParams(List<String> pathParams);

	public List<String> getHeaders();

	public void setHeaders(List<String> headers);

	public String getBody();

	public void setBody(String body);

	public String getOutput();

	public void setOutput(String output);

	public int getResponseCode();

	public void setResponseCode(int responseCode);

	public int getOverlayProperty();

	public void setOverlayProperty(int overlayProp);

	/**
	 * Redeclared as public so callers holding only the interface can clone; WebApiImpl.clone
	 * relies on this to copy each of its requests.
	 */
	public WebApiRequest clone() throws CloneNotSupportedException;

	public WebApiRequestImpl.WebApiRequestMethod getRequestMethod();

	public boolean isMultiPartRequest();

	public void setMultiPartRequest(boolean multiPartRequest);

	public List<String> getPartNames();

	public void setPartNames(List<String> partNames);

	public boolean isFailOnUnsuccessfulResponse();

	public void setFailOnUnsuccessfulResponse(boolean failOnUnsuccessfulResponse);

	public boolean isEncodeParams();

	public void setEncodeParams(boolean encode);
}
