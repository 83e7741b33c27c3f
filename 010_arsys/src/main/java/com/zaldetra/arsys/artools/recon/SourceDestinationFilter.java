/*
 * Gathers filter names and Filter objects from a source and a destination server into name-sorted
 * maps. Source loading sets the user's overlay groups from the flag and uses the overlay or base
 * query. Destination loading always resets to "-1" and uses the base query; in overlay mode it
 * also passes the source map's keys, so the source side must be loaded first for those keys to be
 * present.
 */
package com.zaldetra.arsys.artools.recon;

import com.zaldetra.arsys.api.ARException;
import com.zaldetra.arsys.api.ARServerUser;
import com.zaldetra.arsys.api.Filter;

import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class SourceDestinationFilter {
	
	private static SourceDestinationFilter sourceDestinationFilter;
	private List<String> sourceFilters;
	private List<String> destinationFilters;
	private Map<String, Filter> sourceFilterMap;
	private Map<String, Filter> destinationFilterMap;
	private final String filterSQL = "SELECT name FROM filter WHERE overlaygroup = 0 ORDER BY name";
	private final String overlayFilterSQL = "SELECT name FROM filter WHERE overlaygroup = 1 ORDER BY name";
	
	/**
	 * Each call creates a separate instance, so no state is shared between calls.
	 */
	public static SourceDestinationFilter getInstance(){
		return new SourceDestinationFilter();
	}
	
	public static SourceDestinationFilter getSourceDestinationFilter(){
		return sourceDestinationFilter;
	}
	
	public List<String> getSourceFilters(){
		return this.sourceFilters;
	}
	
	public void setSourceFilters(List<String> filters){
		this.sourceFilters = filters;
	}
	
	public List<String> getDestinationFilters(){
		return this.destinationFilters;
	}
	
	public void setDestinationFilters(List<String> filters){
		this.destinationFilters = filters;
	}
	
	public Map<String, Filter> getSourceFilterMap(){
		return this.sourceFilterMap;
	}
	
	public void setSourceFilterMap(Map<String, Filter> sourceFilterMap){
		this.sourceFilterMap = sourceFilterMap;
	}
	
	public Map<String, Filter> getDestinationFilterMap(){
		return this.destinationFilterMap;
	}
	
	public void setDestinationFilterMap(Map<String, Filter> destinationFilterMap){
		this.destinationFilterMap = destinationFilterMap;
	}
	
	public String getFilterSQL(boolean isOverlay){
		return isOverlay?this.overlayFilterSQL:this.filterSQL;
	}
	
	/**
	 * Each non-null, non-empty name is fetched with getFilter. A name listed twice is fetched
	 * twice and the later result is kept, and an ARException aborts with a partly filled map.
	 */
	public void initSourceFilterMap(ARServerUser sourceUser) throws ARException{
		
		Filter filter = null;
				
		sourceFilterMap = new TreeMap<String, Filter>();
		
		for(String filterName : this.getSourceFilters()){
			if(filterName != null && !filterName.isEmpty())
			sourceFilterMap.put(filterName, sourceUser.getFilter(filterName));
		}
		
	}
	
	public void initDestinationFilterMap(ARServerUser destinationUser) throws ARException{
		
		Filter filter = null;
		
		destinationFilterMap = new TreeMap<String, Filter>();
		
		for(String filterName : this.getDestinationFilters()){
			if(filterName != null && !filterName.isEmpty())
			destinationFilterMap.put(filterName, destinationUser.getFilter(filterName));
		}
		
		
	}
	
	public void initSourceFilters(ARServerUser sourceUser, boolean isOverlay) throws ARException{
		
		if(isOverlay){
			sourceUser.setOverlayGroup("1");
			sourceUser.setDesignOverlayGroup("1");
		}else{
			sourceUser.setOverlayGroup("-1");
			sourceUser.setDesignOverlayGroup("-1");
		}
		
		// In overlay mode with a non-empty CompareObjects.FiltersMap, its keys are passed as the
		// third argument; in every other case null is passed.
		setSourceFilters(ARUtils.initPropertyList(sourceUser, getFilterSQL(isOverlay), isOverlay && CompareObjects.FiltersMap!=null && CompareObjects.FiltersMap.size()>0?CompareObjects.FiltersMap.keySet():null));
		
		initSourceFilterMap(sourceUser);
		
	}
	
	public void initDestinationFilters(ARServerUser destinationUser, boolean isOverlay) throws ARException{
		
		destinationUser.setOverlayGroup("-1");
		destinationUser.setDesignOverlayGroup("-1");
		
		// isOverlay never changes the query here: getFilterSQL(false) is always used, and the flag
		// only controls whether the source map's keys are passed along.
		setDestinationFilters(ARUtils.initPropertyList(destinationUser, getFilterSQL(false), isOverlay && getSourceFilterMap()!=null && getSourceFilterMap().size()>0?getSourceFilterMap().keySet():null));
		
		initDestinationFilterMap(destinationUser);
		
	}

}
