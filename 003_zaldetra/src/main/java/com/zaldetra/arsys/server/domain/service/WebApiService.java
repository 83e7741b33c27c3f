/*
 * Declares web API definition operations over ARService: create, two setWebApi overloads, get,
 * delete and name listing, plus lookups between name and guid and a scope locator query. Every
 * method declares ARException. Only the lookups by guid or name and the scope query work without a
 * CallContext.
 */
package com.zaldetra.arsys.server.domain.service;

import com.zaldetra.arsys.domain.context.CallContext;
import com.zaldetra.arsys.domain.criteria.WebApiGetCriteria;
import com.zaldetra.arsys.domain.criteria.WebApiSetCriteria;
import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.domain.locators.ScopeLocator;
import com.zaldetra.arsys.domain.properties.ObjectPropertyMap;
import com.zaldetra.arsys.domain.qual.Qualification;
import com.zaldetra.arsys.domain.webapi.WebApi;

import java.util.List;

public interface WebApiService extends ARService {
	
	 void createWebApi(CallContext context, WebApi webapi) throws ARException;

	    void setWebApi(CallContext context, WebApi webapi, WebApiSetCriteria setCriteria) throws ARException;

	    /**
	     * The same as the previous setWebApi, plus a boolean isUI flag.
	     */
	    void setWebApi(CallContext context, WebApi webapi, WebApiSetCriteria setCriteria, boolean isUI) throws ARException;

	    WebApi getWebApi(CallContext context, String name, WebApiGetCriteria getCriteria)
	            throws ARException;

	    void deleteWebApi(CallContext callContext, String name) throws ARException;

	    List<String> getWebApiNames(CallContext context, ObjectPropertyMap propertyMap) throws ARException;

	    /**
	     * Adds a Qualification to the name listing. The previous overload takes only the property
	     * map.
	     */
	    List<String> getWebApiNames(CallContext context, ObjectPropertyMap propertyMap, Qualification qualification) throws ARException;
	    
    	/**
    	 * Loads several definitions in one call from a list of names.
    	 */
    	List<WebApi> getWebApis(CallContext context,  List<String> names) throws ARException;
    	
    	String getGuidByName(String name) throws ARException;
    	
    	/**
    	 * Fetches the whole WebApi by guid, without a CallContext.
    	 */
    	WebApi getWebApiByGuid(String guid) throws ARException;
    	
    	String getNameByGuid(String guid) throws ARException;
    	
    	ScopeLocator getScopeLocatorByName(String name) throws ARException;

}
