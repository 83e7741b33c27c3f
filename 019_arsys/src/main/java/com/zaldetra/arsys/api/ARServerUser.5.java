package com.zaldetra.arsys.api;
import com.zaldetra.arsys.apitransport.ApiProxyI;
import com.zaldetra.arsys.apitransport.ApiUserContextBase;
import java.util.List;

/**
 * ARServerUser contains many of the core AR Database operations.
 */
public class ARServerUser extends ApiUserContextBase
{

	/**
	 * Fetches one active link, then parses the open-window sample info of whichever lists are
	 * present. It then computes the hash with the given criteria and prepares the field
	 * assignments of both lists.
	 */
	public ActiveLink getActiveLink(String alName, ActiveLinkCriteria alCriteria) throws ARException
	{

	  	String arFunction = "ARGetActiveLink";
	  	
	  	this.setCurrentObj(6);

		getApiRecorder().recordCall(arFunction, 
							"gal", 
					   	   	alName);

		ActiveLink result = null;
	
		ApiProxyI proxyI = null;
	  	
	  	try
	  	{
			proxyI = ProxyManager.getProxyManager().getProxy(this);
	  	
			if (isProxyJRpc(proxyI))
				result = ((ProxyJRpc)proxyI).ARGetActiveLink(this,
															alName,
															alCriteria,
															null);
			else if (isProxy(proxyI)) 
			    result = ((Proxy)proxyI).ARGetActiveLink(this,
														alName,
														alCriteria,
														null);
		}
		finally	
		{
			// Recorded inside finally, so a failing call is still recorded, with a null result.
			getApiRecorder().recordResult(getLastStatus(), 
							  result);
			// The proxy goes back to the manager whether or not the call threw. Every server call
			// in this class pairs getProxy with releaseProxy in finally.
			ProxyManager.getProxyManager().releaseProxy(proxyI, this);
		}

		// 60016 for the action list, 60017 for the else list
		if (result.getActionList() != null)
			result.parseOpenWindowSampleInfo(60016);
		if (result.getElseList() != null)
			result.parseOpenWindowSampleInfo(60017);

		// Called after the open-window parse, so the hash is taken over the action lists as the
		// caller receives them.
		result.calculateHashCodeOnGet(alCriteria);
		
		// Prepare the field assignments of both action lists.
		Action.prepareFieldAssignments(result.getActionList(), this);
		Action.prepareFieldAssignments(result.getElseList(), this);
		
		return result;
	}
	
	/**
	 * Ask for the list of active link names.
	 */
	public List<String> getListActiveLink() throws ARException {
		// Null pattern and 0 for changedSince, which the recorder logs in its "F" form.
		return this.getListActiveLink(null,
								     0);
	}

	public List<String> getListActiveLink(String alName) throws ARException {
	    return this.getListActiveLink(alName, 0);
	}

	public List<String> getListActiveLink(long changedSince) throws ARException {
		return this.getListActiveLink(null,
								    changedSince);
	}

	public List<String> getListActiveLink(String wildcardMatch,
							long changedSince) throws ARException {
		// Forwards with a null property map.
		return getListActiveLink(wildcardMatch, changedSince, null);
	}

	public List<String> getListActiveLink(String wildcardMatch,
							long changedSince,
							ObjectPropertyMap properties) throws ARException {
		  	
		if (wildcardMatch != null) {
    	    // With a pattern, the recorder gets "T" followed by the pattern; without one, it gets
    	    // "F" and no pattern. changedSince and the property map are recorded either way.
    	    getApiRecorder().recordCall("ARGetListActiveLink",
								"glal",
								"T",
								wildcardMatch,
								changedSince,
								properties);
		} else {
    	    getApiRecorder().recordCall("ARGetListActiveLink", 
    							"glal", 
    							"F", 
    							changedSince,
    							properties);
		}

	  	
	  	List<String> result = null;
	  	
	  	ApiProxyI proxyI = null;
	  	
	  	try{
			proxyI = ProxyManager.getProxyManager().getProxy(this);
	  	
			// If the proxy is neither a ProxyJRpc nor a Proxy, no server call is made and null is
			// returned.
			if (isProxyJRpc(proxyI))
			    result = ((ProxyJRpc)proxyI).ARGetListActiveLink(this,
																wildcardMatch,
																changedSince,
																properties);
			else if (isProxy(proxyI)) 
		    	result = ((Proxy)proxyI).ARGetListActiveLink(this,
															wildcardMatch,
															changedSince,
															properties);							    
	  	}finally	{
			getApiRecorder().recordResult(getLastStatus(), 
							  result);
			ProxyManager.getProxyManager().releaseProxy(proxyI, this);
	  	}

	  	return result;
	}

	public List<ActiveLink> getListActiveLinkObjects(String wildcardMatch) throws ARException {
		return getListActiveLinkObjects(wildcardMatch, 0);
	}
	
	public List<ActiveLink> getListActiveLinkObjects(String wildcardMatch, 
			 				long changedSince) throws ARException {
		ActiveLinkCriteria alCriteria = new ActiveLinkCriteria();
		// Without explicit criteria, the batch fetch uses criteria with retrieve-all set. The same
		// criteria object is later used for each entry's hash.
		alCriteria.setRetrieveAll(true);
		return getListActiveLinkObjects(wildcardMatch, changedSince, alCriteria);
	}
	
	public List<ActiveLink> getListActiveLinkObjects(String wildcardMatch, 
			 				long changedSince, 
			 				ActiveLinkCriteria alCriteria) throws ARException {
	  	String arFunction = "ARGetListActiveLink";
	  	
	  	this.setCurrentObj(6);
	  	// Uses the same "T"/"F" recording form, but a null takes the place of the property map,
	  	// because this overload carries criteria instead.
	  	if (wildcardMatch != null) {
    	    getApiRecorder().recordCall(arFunction, 
						  "glal",
						  "T",
						  wildcardMatch,
						  changedSince,
						  null);
		} else {
    	    getApiRecorder().recordCall(arFunction, 
						  "glal", 
						  "F", 
						  changedSince,
						  null);
		}

	  	List<ActiveLink> result = null;
	  	ApiProxyI proxyI = null;
	  	
	  	try
	  	{
			proxyI = ProxyManager.getProxyManager().getProxy(this);
	  	
			if (isProxyJRpc(proxyI))
			    result = ((ProxyJRpc)proxyI).ARGetListActiveLinkObjects(this,
								  wildcardMatch,
				                  changedSince, alCriteria);
			else if (isProxy(proxyI)) 
			    result = ((Proxy)proxyI).ARGetListActiveLinkObjects(this,
								  wildcardMatch,
			                      changedSince, alCriteria);
			                      
	  	}
	  	finally
	  	{
			ProxyManager.getProxyManager().releaseProxy(proxyI, this);
	  	}
	  	
		// Here the result is recorded after the proxy is released, outside the finally block. An
		// exception from the server call therefore skips this recording, unlike getActiveLink,
		// where the recording sits inside finally.
		getApiRecorder().recordResult(getLastStatus(), 
						  result);
		
		// Need to parse openwindow SampleInfo
		if (result != null && !result.isEmpty()) {
			for (ActiveLink al : result) {
				if (al == null) continue;
				if (al.getActionList() != null)
					al.parseOpenWindowSampleInfo(60016);
				if (al.getElseList() != null)
					al.parseOpenWindowSampleInfo(60017);
				// The hash step follows the parse for each entry, in the same order as
				// getActiveLink.
				al.calculateHashCodeOnGet(alCriteria);
			}
		}
		
		return result;
			
	}


	// -------------- START GET Multiple Active Link Batch -----------------
	public List<ActiveLink> getListActiveLinkObjects() throws ARException {
		// Makes two server round trips: the full name list first, then one batch fetch of those
		// names with the retrieve-all criteria.
		return this.getListActiveLinkObjects(this.getListActiveLink());
	}
	
	public List<ActiveLink> getListActiveLinkObjects(List<String> alNames) throws ARException {
		ActiveLinkCriteria alCriteria = new ActiveLinkCriteria();
		alCriteria.setRetrieveAll(true);
		return this.getListActiveLinkObjects(alNames, alCriteria);
	}	
	
	public List<ActiveLink> getListActiveLinkObjects(List<String> alNames, ActiveLinkCriteria alCriteria) throws ARException {
	    // The cast keeps this call on the changedSince overload, with 0 as changedSince.
	    return this.getListActiveLinkObjects(alNames, (long)0, alCriteria);
	}
		
	public List<ActiveLink> getListActiveLinkObjects(List<String> alNames, 
										long changedSince, 
										ActiveLinkCriteria alCriteria) throws ARException {
	  	String arFunction = "ARGetMultipleActiveLinks";
	  	
	  	this.setCurrentObj(6);
	  	
	  	// The names and changedSince are recorded, but not the criteria.
	  	getApiRecorder().recordCall(arFunction, 
	  						"gmal",
					  		changedSince,
					  		alNames);
	  	
	  	List<ActiveLink> result = null;
	  	
	  	ApiProxyI proxyI = null;
	  	
	  	try
	  	{
			proxyI = ProxyManager.getProxyManager().getProxy(this);

			if (isProxyJRpc(proxyI))
			    result = ((ProxyJRpc)proxyI).ARGetMultipleActiveLinks(this,
															  	 changedSince,
															  	 alNames,
															  	 alCriteria);
			else if (isProxy(proxyI)) 
			    result = ((Proxy)proxyI).ARGetMultipleActiveLinks(this,
															  	 changedSince,
															  	 alNames,
															  	 alCriteria); 			                      
			                      	
	  	}
	  	finally
	  	{
			getApiRecorder().recordResult(getLastStatus(), 
							  result);
			ProxyManager.getProxyManager().releaseProxy(proxyI, this);
	  	}

	  	// Need to parse openwindow SampleInfo
		if (result != null && !result.isEmpty()) {
			// Same per-entry handling as the wildcard batch: nulls skipped, present lists parsed,
			// then hashed with the criteria used for the fetch.
			for (ActiveLink al : result) {
				if (al == null) continue;
				if (al.getActionList() != null)
					al.parseOpenWindowSampleInfo(60016);
				if (al.getElseList() != null)
					al.parseOpenWindowSampleInfo(60017);
				al.calculateHashCodeOnGet(alCriteria);
			}
		}
		
		return result;
	}

	// -------------- END GET Multiple Active Link Batch -----------------
	
	
	public void createActiveLink(ActiveLink activeLink) throws ARException {
		createActiveLink(activeLink, null, null);
	}

	public void createActiveLink(ActiveLink activeLink, 
								 String propName) throws ARException {
		createActiveLink(activeLink, propName , null);
	}

	/**
	 * Package-private overload. It is the only one that accepts a property value; the public forms
	 * pass null.
	 */
	void createActiveLink(ActiveLink activeLink, String propName, String propVal) throws ARException {
	  	String arFunction = "ARCreateActiveLink";
	  	
	  	this.setCurrentObj(6);
	  	
	  	getApiRecorder().recordCall(arFunction,
	  						"cal",
	  						activeLink,
	  						propName,
	  						propVal);
	  	// preprocess any PropertyLists if needed
	  	activeLink.preprocessInActiveLink();

	  	// Both lists are fixed before calculateChangeFlagsOnSet runs, so the flags are computed
	  	// over the lists as they will be sent.
	  	Action.fixFieldAssignments(activeLink.getActionList(), this);
	  	Action.fixFieldAssignments(activeLink.getElseList(), this);
	  	
	  	// Calculate which flag values are set
	  	activeLink.calculateChangeFlagsOnSet();
	  	
	   	ApiProxyI proxyI = null;
	   	
	  	try
	  	{
	  		proxyI = ProxyManager.getProxyManager().getProxy(this);
	  	
	  		// propName and propVal reach the server only over the JRpc transport. The Proxy path
	  		// sends the active link alone.
	  		if (isProxyJRpc(proxyI))
		  		((ProxyJRpc)proxyI).ARCreateActiveLink(this,
		  											  activeLink,
		  											  propName,
		  											  propVal);
			else if (isProxy(proxyI)) 
				((Proxy)proxyI).ARCreateActiveLink(this, activeLink);
			                      
			// The proxy is attached to this user before the postprocess steps run. With a pooling
			// proxy manager it is detached again before the finally block hands it back, so the
			// user never holds a proxy that has returned to the pool.
			this.setProxyI(proxyI);
			
			activeLink.postprocessInActiveLink(this); 
			
			// This runs only on create. setActiveLink runs postprocessInActiveLink alone.
			activeLink.postprocessGroupListInActiveLink(this);
			
			// With a pooling proxy manager the proxy is not kept on this user
			if (ProxyManager.getProxyManager() instanceof PoolingProxyManager)
				this.setProxyI(null);
	  	}
	  	finally
	  	{
			getApiRecorder().recordResult(getLastStatus());
			ProxyManager.getProxyManager().releaseProxy(proxyI, this);
	  	}			
	  	
	  	// Reached only when the server call and both postprocess steps return without an
	  	// exception. On failure the change flags stay as calculated, so a repeated
	  	// createActiveLink sends the same changes again.
	  	activeLink.resetChangeFlags();
	}

	public void deleteActiveLink(String alName, int alOption) throws ARException {
	  	deleteActiveLink(alName, alOption, null, null);
	}

	public void deleteActiveLink(String alName, int alOption, String propName) throws ARException {
	  	deleteActiveLink(alName, alOption, propName, null);
	}

	/**
	 * Package-private overload that carries propVal. The public overloads pass null for it.
	 */
	void deleteActiveLink(String alName, int alOption, String propName, String propVal) throws ARException {
	  	String arFunction = "ARDeleteActiveLink";
	  	getApiRecorder().recordCall(arFunction,
	  						"dal",
	  						alName,
	  						alOption,
	  						propName,
	  						propVal);
	   	ApiProxyI proxyI = null;
	  	
	  	try
	  	{
	  		proxyI = ProxyManager.getProxyManager().getProxy(this);
	  	
	  		// Only the JRpc transport passes propName and propVal. The Proxy path deletes with the
	  		// name and option only.
	  		if (isProxyJRpc(proxyI))
		  		((ProxyJRpc)proxyI).ARDeleteActiveLink(this,
		  											  alName,
		  											  alOption,
		  											  propName,
		  											  propVal);
			else if (isProxy(proxyI)) 
				((Proxy)proxyI).ARDeleteActiveLink(this, alName, alOption); 			                      
	  	}
	  	finally
	  	{
			getApiRecorder().recordResult(getLastStatus());
			ProxyManager.getProxyManager().releaseProxy(proxyI, this);
	  	}			

	}

	public void setActiveLink(ActiveLink activeLink) throws ARException {
	  	this.setActiveLink(activeLink, null, null);
	}

	public void setActiveLink(ActiveLink activeLink, 
								String propName) throws ARException {
	  	this.setActiveLink(activeLink, propName, null);
	}

	/**
	 * Only this package-private form carries propVal; the public overloads pass null.
	 */
	void setActiveLink(ActiveLink activeLink, 
						String propName, 
						String propVal) throws ARException {
		String arFunction = "ARSetActiveLink";
		
	  	this.setCurrentObj(6);
	  	
	  	getApiRecorder().recordCall(arFunction,
	  						"sal",
	  						activeLink,
	  						propName,
	  						propVal);
	  	// preprocess any PropertyLists if needed
	  	activeLink.preprocessInActiveLink();
	  	
	  	// Set the local Form context before we set our action fields
	  	this.getSession().setCurrentLocalForm(activeLink.getPrimaryForm());

        // Runs after the local form context is set from the primary form, so the fix sees that
        // form.
        Action.fixFieldAssignments(activeLink.getActionList(), this);
	  	Action.fixFieldAssignments(activeLink.getElseList(), this);

	  	// calculate which change flags are set.
	  	activeLink.calculateChangeFlagsOnSet();
	  	
	   	ApiProxyI proxyI = null;
	  	
	  	try
	  	{
	  		proxyI = ProxyManager.getProxyManager().getProxy(this);
	  		    
	  		// As in createActiveLink, the property name and value are dropped on the Proxy path.
	  		if (isProxyJRpc(proxyI))
		  		((ProxyJRpc)proxyI).ARSetActiveLink(this,
		  											activeLink,
		  											propName,
		  											propVal);
			else if (isProxy(proxyI)) 
				((Proxy)proxyI).ARSetActiveLink(this, activeLink);
			
			// Same attach and detach around the postprocess step as in createActiveLink.
			this.setProxyI(proxyI);
			
			activeLink.postprocessInActiveLink(this); 
			
			if (ProxyManager.getProxyManager() instanceof PoolingProxyManager)
				this.setProxyI(null);
	  	}
	  	finally
	  	{
			getApiRecorder().recordResult(getLastStatus());
			ProxyManager.getProxyManager().releaseProxy(proxyI, this);
	  	}			
	    
	    // Runs only after a normal return, as in createActiveLink. An exception leaves the change
	    // flags set.
	    activeLink.resetChangeFlags();
	}

	public Filter getFilter(String filterName) throws ARException {
	  	// Null criteria are passed through to both ARGetFilter and calculateHashCodeOnGet.
	  	return this.getFilter(filterName, null);
	}

	/**
	 * Fetches one filter, hashes it with the given criteria and prepares both action lists. No
	 * open-window parse is done for filters.
	 */
	public Filter getFilter(String filterName, FilterCriteria criteria)
		throws ARException {
		
	  	String arFunction = "ARGetFilter";
	  	
	  	this.setCurrentObj(5);

		getApiRecorder().recordCall(arFunction, 
							"gf", 
					   	   	filterName);
	  	
	  	Filter result = null;
	  	
	  	ApiProxyI proxyI = null;
	  	
	  	try{
	  		proxyI = ProxyManager.getProxyManager().getProxy(this);

			if (isProxyJRpc(proxyI))
				result = ((ProxyJRpc)proxyI).ARGetFilter(this,
														filterName,
														criteria,
														null);
			else if (isProxy(proxyI)) 
	    	    result = ((Proxy)proxyI).ARGetFilter(this,
													filterName,
													criteria,
													null);			                      
	  	}finally	{
			getApiRecorder().recordResult(getLastStatus(), 
							  result);
			ProxyManager.getProxyManager().releaseProxy(proxyI, this);
	  	}
	  	
	  	result.calculateHashCodeOnGet(criteria);
	  	
	  	// Prepare the field assignments of both action lists.
		Action.prepareFieldAssignments(result.getActionList(), this);
		Action.prepareFieldAssignments(result.getElseList(), this);
	  	
	  	return result;
	  	
	}

	
	public List<String> getListFilter() throws ARException {
		return getListFilter(null, 0);
	}

	public List<String> getListFilter(String wildcardMatch) throws ARException {
		return getListFilter(wildcardMatch, 0);
	}

	public List<String> getListFilter(long changedSince) throws ARException {
		return getListFilter(null, changedSince);
	}

	public List<String> getListFilter(String wildcardMatch,        					  
							long changedSince) throws ARException {
		// Forwards with no property map, so a null is recorded and sent.
		return getListFilter(wildcardMatch, changedSince, null);
	}
	
	public List<String> getListFilter(String wildcardMatch,
							long changedSince,
							ObjectPropertyMap propValues) throws ARException {
	  	String arFunction = "ARGetListFilter";
		  	
		if (wildcardMatch != null) {
    	    getApiRecorder().recordCall(arFunction, 
								"glf",
								"T",
								wildcardMatch,
								changedSince,
								propValues);
		} else {
    	    getApiRecorder().recordCall(arFunction, 
    							"glf", 
    							"F", 
    							changedSince,
    							propValues);
		}
	  	
	  	List<String> result = null;
	  	
	  	ApiProxyI proxyI = null;
	  	
	  	try
	  	{
	  		proxyI = ProxyManager.getProxyManager().getProxy(this);

			if (isProxyJRpc(proxyI))
			    result = ((ProxyJRpc)proxyI).ARGetListFilter(this,
															wildcardMatch,
															changedSince,
															propValues);
			else if (isProxy(proxyI)) 
		    	result = ((Proxy)proxyI).ARGetListFilter(this,
														wildcardMatch,
														changedSince,
														propValues);
	  	}
	  	finally
	  	{
			getApiRecorder().recordResult(getLastStatus(), 
							  result);
			ProxyManager.getProxyManager().releaseProxy(proxyI, this);
	  	}

	  	return result;
	}
	
	// -------------- START GET Multiple Filter Batch -----------------	
	public List<Filter> getListFilterObjects(String wildcardMatch) throws ARException {
		// The cast picks the wildcard-and-changedSince overload with 0.
		return getListFilterObjects(wildcardMatch, (long)0);
	}
	
	public List<Filter> getListFilterObjects(String wildcardMatch, 
			 				long changedSince) throws ARException {
		// Default criteria have retrieve-all set and also feed the per-filter hash after the
		// fetch.
		FilterCriteria filterCriteria = new FilterCriteria();
		filterCriteria.setRetrieveAll(true);
		return getListFilterObjects(wildcardMatch, changedSince, filterCriteria);
	}
	
	
	public List<Filter> getListFilterObjects(String wildcardMatch, 
			 				long changedSince, 
			 				FilterCriteria filterCriteria) throws ARException {
	  	String arFunction = "ARGetMultipleFilters";
	  	
	  	this.setCurrentObj(5);
	  	if (wildcardMatch != null) {
    	    // The criteria are not recorded here, only the pattern flag and changedSince.
    	    getApiRecorder().recordCall(arFunction, 
						  "gmf",
						  "T",
						  wildcardMatch,
						  changedSince);
		} else {
    	    getApiRecorder().recordCall(arFunction, 
						  "gmf", 
						  "F", 
						  changedSince);
		}

	  	List<Filter> result = null;
	  	
	  	ApiProxyI proxyI = null;
	  	
	  	try
	  	{
			proxyI = ProxyManager.getProxyManager().getProxy(this);

			if (isProxyJRpc(proxyI))
			    result = ((ProxyJRpc)proxyI).ARGetListFilterObjects(this,
								 wildcardMatch,
								 changedSince,
								 filterCriteria);
			else if (isProxy(proxyI)) 
			    result = ((Proxy)proxyI).ARGetListFilterObjects(this,
								wildcardMatch,
								changedSince,
								filterCriteria);
	  	}
	  	finally
	  	{
			getApiRecorder().recordResult(getLastStatus(), 
							  result);
			ProxyManager.getProxyManager().releaseProxy(proxyI, this);
	  	}
		
		// Filters get only the hash step. Null entries are skipped, and an empty or null list is
		// returned unchanged.
		if (result != null && !result.isEmpty()) {
			for (Filter f : result) {
				if (f == null) continue;
				f.calculateHashCodeOnGet(filterCriteria);
			}
		}
		
		return result;
	}


	public List<Filter> getListFilterObjects() throws ARException  {
		// Two round trips: all filter names first, then one batch fetch of them with retrieve-all
		// criteria.
		return this.getListFilterObjects(this.getListFilter());
	}
	
	public List<Filter> getListFilterObjects(List<String> filterNames) throws ARException {
		FilterCriteria filterCriteria = new FilterCriteria();
		filterCriteria.setRetrieveAll(true);
		return this.getListFilterObjects(filterNames, filterCriteria);
	}	
	
	public List<Filter> getListFilterObjects(List<String> filterNames, FilterCriteria filterCriteria) throws ARException {
	    // The explicit long selects the overload that takes names and changedSince.
	    return this.getListFilterObjects(filterNames, (long)0, filterCriteria);
	}
	
	public List<Filter> getListFilterObjects(List<String> filterNames, 
										long changedSince, 
										FilterCriteria filterCriteria) throws ARException {
	  	String arFunction = "ARGetMultipleFilters";

	  	this.setCurrentObj(5);
	  	
	  	// Unlike the active-link batch, the criteria are recorded along with the names.
	  	getApiRecorder().recordCall(arFunction, 
						  "gmf",
						  changedSince,
						  filterNames,
						  filterCriteria);

	  	List<Filter> result = null;
	  	
	  	ApiProxyI proxyI = null;
	  	
	  	try
	  	{
			proxyI = ProxyManager.getProxyManager().getProxy(this);

			if (isProxyJRpc(proxyI))	    
			    result = ((ProxyJRpc)proxyI).ARGetMultipleFilters(this,
															  	 changedSince,
															  	 filterNames,
															  	 filterCriteria);
			else if (isProxy(proxyI)) 
			    result = ((Proxy)proxyI).ARGetMultipleFilters(this,
															  	 changedSince,
															  	 filterNames,
															  	 filterCriteria);			                      
			                      	
	  	}
	  	finally
	  	{
			ProxyManager.getProxyManager().releaseProxy(proxyI, this);
	  	}
			
		// Recorded outside finally, so nothing is recorded when ARGetMultipleFilters throws.
		getApiRecorder().recordResult(getLastStatus(), 
						  result);
	  	
		// Only the hash is computed, skipping null entries.
		if (result != null && !result.isEmpty()) {
			for (Filter filter : result) {
				if (filter == null) continue;
				filter.calculateHashCodeOnGet(filterCriteria);
			}
		}
		
		return result;
	}
	
	// -------------- END GET Multiple Filter Batch -----------------	
	

	public void createFilter(Filter filter) throws ARException {
	  	createFilter(filter, null, null);
	}

	public void createFilter(Filter filter, 
						   String propName) throws ARException {
	  	createFilter(filter, propName, null);
	}

	/**
	 * Package-private; the public create overloads pass null for propVal.
	 */
	void createFilter(Filter filter, 
			String propName, 
			String propVal) throws ARException {
	  	String arFunction = "ARCreateFilter";
	  	
	  	this.setCurrentObj(5);
		
	  	getApiRecorder().recordCall(arFunction,
	  						"cf",
	  						filter,
	  						propName,
	  						propVal);
	  	
        // Field assignments are fixed before the change flags are calculated, in the same order as
        // for active links.
        Action.fixFieldAssignments(filter.getActionList(), this);
        Action.fixFieldAssignments(filter.getElseList(), this);

	  	// calculate which change flags are set.
	  	filter.calculateChangeFlagsOnSet();	  	
	  	
	  	ApiProxyI proxyI = null;
	   	
	  	try
	  	{
	  		proxyI = ProxyManager.getProxyManager().getProxy(this);
  		
	  		// propName and propVal are sent only through ProxyJRpc.
	  		if (isProxyJRpc(proxyI))
		  		((ProxyJRpc)proxyI).ARCreateFilter(this,
		  											filter,
		  											propName,
		  											propVal);
		  								
			else if (isProxy(proxyI)) 
		    	((Proxy)proxyI).ARCreateFilter(this,
												filter); 			                      
	  	}
	  	finally
	  	{
			getApiRecorder().recordResult(getLastStatus());
			ProxyManager.getProxyManager().releaseProxy(proxyI, this);
	  	}			

	  	// Runs only when ARCreateFilter returns normally. If it throws, the flags calculated above
	  	// remain on the filter.
	  	filter.resetChangeFlags();
	}


	public void deleteFilter(String filterName, int filterOption)
	throws ARException {
	  	deleteFilter(filterName, filterOption, null, null);
	}

	public void deleteFilter(String filterName, int filterOption, String propName)
		throws ARException {
	  	deleteFilter(filterName, filterOption, propName, null);
	}

	/**
	 * Package-private form holding propVal; the public overloads pass null.
	 */
	void deleteFilter(String filterName, int filterOption, String propName, String propVal)
	throws ARException {
    	String arFunction = "ARDeleteFilter";
		
	  	getApiRecorder().recordCall( arFunction,
	  						"df",
	  						filterName,
	  						filterOption,
	  						propName,
	  						propVal);
	  	
	  	ApiProxyI proxyI = null;
	   	
	  	try
	  	{
	  		proxyI = ProxyManager.getProxyManager().getProxy(this);
  		
	  		// The Proxy path passes the filter name and option only; the property arguments go
	  		// only over JRpc.
	  		if (isProxyJRpc(proxyI))
		  		((ProxyJRpc)proxyI).ARDeleteFilter(this,
		  											filterName,
		  											filterOption,
		  											propName,
		  											propVal);
									
			else if (isProxy(proxyI)) 
		    	((Proxy)proxyI).ARDeleteFilter(this,
											  	filterName,
											  	filterOption); 			                      
	  	}
	  	finally
	  	{
			getApiRecorder().recordResult(getLastStatus());
			ProxyManager.getProxyManager().releaseProxy(proxyI, this);
	  	}			

	}


	public void setFilter(Filter filter) throws ARException {
	  	this.setFilter(filter, null, null);
	}

	public void setFilter(Filter filter, 
					  String propName) throws ARException {
	  	this.setFilter(filter, propName, null);
	}

	/**
	 * Package-private form with propVal; the public overloads pass null.
	 */
	void setFilter(Filter filter,String propName, String propVal) throws ARException {
	  	String arFunction = "ARSetFilter";
	
	  	this.setCurrentObj(5);
	  	
	  	getApiRecorder().recordCall(arFunction,
	  						"sf",
	  						filter,
	  						propName,
	  						propVal);

        Action.fixFieldAssignments(filter.getActionList(), this);
	  	Action.fixFieldAssignments(filter.getElseList(), this);
  	
	  	// calculate which change flags are set.
	  	filter.calculateChangeFlagsOnSet();	  		
	  	
	  	ApiProxyI proxyI = null;
	   	
	  	try
	  	{
	  		proxyI = ProxyManager.getProxyManager().getProxy(this);
	  		    
	  		// Only the JRpc transport receives propName and propVal.
	  		if (isProxyJRpc(proxyI))
		  		((ProxyJRpc)proxyI).ARSetFilter(this,
		  						filter,
		  						propName,
		  						propVal);
									
			else if (isProxy(proxyI)) 
		    	((Proxy)proxyI).ARSetFilter(this,
											filter); 			                      
	  	}
	  	finally
	  	{
			getApiRecorder().recordResult(getLastStatus());
			ProxyManager.getProxyManager().releaseProxy(proxyI, this);
	  	}

	  	// Runs only after a normal return. A failed ARSetFilter leaves the change flags in place.
	  	filter.resetChangeFlags();
	  	
	}


	public Escalation getEscalation(String escalationName) throws ARException {
	  // Null criteria are passed through to the server call and to the hash step.
	  return getEscalation(escalationName, null);
	}


	/**
	 * Same steps as getFilter: fetch, hash with the criteria, then prepare both action lists.
	 */
	public Escalation getEscalation(String escalationName, EscalationCriteria criteria)
		throws ARException {
	  	String arFunction = "ARGetEscalation";

	  	this.setCurrentObj(9);

		getApiRecorder().recordCall(arFunction, 
							"ges", 
					   	   	escalationName);
	  	
	  	Escalation result = null;
	  	
	   	ApiProxyI proxyI = null;
	   	
	  	try
	  	{
	  		proxyI = ProxyManager.getProxyManager().getProxy(this);

			if (isProxyJRpc(proxyI))
			    result = ((ProxyJRpc)proxyI).ARGetEscalation(this,
															escalationName,
															criteria,
															null);
			else if (isProxy(proxyI)) 
		    	    result = ((Proxy)proxyI).ARGetEscalation(this,
															escalationName,
														 	criteria,
														 	null);
	  	}
	  	finally
	  	{
			getApiRecorder().recordResult(getLastStatus(), 
							  result);
			ProxyManager.getProxyManager().releaseProxy(proxyI, this);
	  	}
	  	
	  	result.calculateHashCodeOnGet(criteria);
	  	
	  	// Prepare the field assignments of both action lists.
		Action.prepareFieldAssignments(result.getActionList(), this);
		Action.prepareFieldAssignments(result.getElseList(), this);
		
	  	return result;
  
	}	

	public List<String> getListEscalation() throws ARException {
		return getListEscalation(null, 0);
	}

	public List<String> getListEscalation(String wildcardMatch) throws ARException {
		return getListEscalation(wildcardMatch, 0);
	}

	public List<String> getListEscalation(long changedSince) throws ARException {
		return getListEscalation(null, changedSince);
	}

	public List<String> getListEscalation(String wildcardMatch,
							long changedSince) throws ARException {
		// Passes a null property map through to recording and the server call.
		return getListEscalation(wildcardMatch, changedSince, null);
	}

	public List<String> getListEscalation(String wildcardMatch,
							long changedSince,
							ObjectPropertyMap properties) throws ARException {
	  
		String arFunction = "ARGetListEscalation";

		if (wildcardMatch != null) {
    	    getApiRecorder().recordCall(arFunction,
								"gles",
								"T",
								wildcardMatch,
								changedSince,
								properties);
		} else {
    	    getApiRecorder().recordCall(arFunction, 
    							"gles", 
    							"F", 
    							changedSince,
    							properties);
		}		                      

	  	List<String> result = null;
	  	
	  	ApiProxyI proxyI = null;
	   	
	  	try
	  	{
	  		proxyI = ProxyManager.getProxyManager().getProxy(this);
	  	
			if (isProxyJRpc(proxyI))
	  			 result = ((ProxyJRpc)proxyI).ARGetListEscalation(this,
	  				 											wildcardMatch,
																changedSince,
																properties);
			else if (isProxy(proxyI)) 
		        result = ((Proxy)proxyI).ARGetListEscalation(this,
															wildcardMatch,
															changedSince,
															properties);	                      

	  	}
	  	finally
	  	{
			getApiRecorder().recordResult(getLastStatus(), 
							  result);
			ProxyManager.getProxyManager().releaseProxy(proxyI, this);
	  	}
	  	return result;
	}

	/**
	 * This is the only escalation batch overload, so the caller always supplies the criteria. They
	 * go unchanged to the server and to each entry's hash.
	 */
	public List<Escalation> getListEscalationObjects(String wildcardMatch, 
									long changedSince,
									EscalationCriteria criteria) throws ARException {
		String arFunction = "ARGetMultipleEscalations";  	

	  	this.setCurrentObj(9);
	  	if (wildcardMatch != null) {
    	    getApiRecorder().recordCall(arFunction, 
						  "gmes",
						  "T",
						  wildcardMatch,
						  changedSince);
		} else {
    	    getApiRecorder().recordCall(arFunction, 
						  "gmes", 
						  "F", 
						  changedSince);		
		}

	  	List<Escalation> result = null;
	  	
	  	ApiProxyI proxyI = null;
	  	
	  	try
	  	{
			proxyI = ProxyManager.getProxyManager().getProxy(this);

			if (isProxyJRpc(proxyI))	  
			    result = ((ProxyJRpc)proxyI).ARGetListEscalationObjects(this,
															   		wildcardMatch,
															   		changedSince,
															   		criteria);
			else if (isProxy(proxyI)) 	  
			    result = ((Proxy)proxyI).ARGetListEscalationObjects(this,
															   		wildcardMatch,
															   		changedSince,
															   		criteria);
	  	}
	  	finally
	  	{
			getApiRecorder().recordResult(getLastStatus(), 
							  result);
			ProxyManager.getProxyManager().releaseProxy(proxyI, this);
	  	}

		// Null entries are skipped, and each escalation is hashed with the criteria passed to the
		// fetch.
		if (result != null && !result.isEmpty()) {
			for (Escalation esc : result) {
				if (esc != null )
				esc.calculateHashCodeOnGet(criteria);
			}
		}
		return result;		                      

	}
	
}
