/*
 * Defines a web API metadata definition holding a list of requests and an owning app id, with
 * lookup of a request by GUID.
 */
package com.zaldetra.arsys.domain.webapi;

import com.zaldetra.arsys.domain.metadata.MetadataDef;

import java.util.List;

public interface WebApi extends MetadataDef {
	
	public List<WebApiRequest> getRequests();

	public void setRequests(List<WebApiRequest> requests);
	
	public int getAppOwner();
	
	public void setAppOwner(int appOwner);
	
	public WebApiRequest getRequestByGuid(String guid);
}
