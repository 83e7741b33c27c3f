/*
 * Holds a web API definition as metadata: its request list and owning app id, a locator built on
 * demand, and a lookup of requests by GUID. clone gives the copy its own list, filled with a clone
 * of each request, so editing the copy's requests leaves the original's untouched.
 */
package com.zaldetra.arsys.domain.webapi.impl;

import com.zaldetra.arsys.domain.locators.MetadataDefLocator;
import com.zaldetra.arsys.domain.locators.impl.WebApiLocatorImpl;
import com.zaldetra.arsys.domain.metadata.MetadataType;
import com.zaldetra.arsys.domain.metadata.impl.MetadataDefImpl;
import com.zaldetra.arsys.domain.webapi.WebApi;
import com.zaldetra.arsys.domain.webapi.WebApiRequest;

import java.util.ArrayList;
import java.util.List;

public class WebApiImpl extends MetadataDefImpl implements WebApi {
	private static final long serialVersionUID = 4109101017151923591L;
	
	private List<WebApiRequest> requests = new ArrayList<WebApiRequest>();
	
	private int appOwner;

	@Override
	public MetadataType getType() {
		return MetadataType.WEBAPI;
	}

	@Override
	public MetadataDefLocator getMetadataDefLocator() {
		// Built once from the name, id and overlay group at the first call and then reused, so
		// later changes to those values do not reach the cached locator.
		if (locator == null) {
            locator = new WebApiLocatorImpl(getName(), getId(), getOverlayGroupId());
        }
        return locator;
	}

	@Override
	public List<WebApiRequest> getRequests() {
		return requests;
	}

	@Override
	public void setRequests(List<WebApiRequest> apis) {
		this.requests = apis;
	}
	
	@Override
	public int getAppOwner() {
		return appOwner;
	}
	
	@Override
	public void setAppOwner(int appOwner) {
		this.appOwner = appOwner;
	}

	@Override
	public WebApi clone() throws CloneNotSupportedException {
		WebApiImpl clonedObj = (WebApiImpl) super.clone();
		List<WebApiRequest> requests = new ArrayList<WebApiRequest>();
		if (getRequests() != null && !getRequests().isEmpty()) {
			for (WebApiRequest request : getRequests()) {
				requests.add(request.clone());
			}
		}
		clonedObj.setRequests(requests);
		return clonedObj;
	}

	@Override
	public WebApiRequest getRequestByGuid(String guid) {
		// A null or empty GUID returns null without scanning; otherwise the first request whose
		// GUID matches is returned.
		if (guid == null || guid.isEmpty()) {
			return null;
		}
		
		for (WebApiRequest request : this.requests) {
			if (request.getGuid().equals(guid)) {
				return request;
			}
		}
		return null;
	}
	
}
