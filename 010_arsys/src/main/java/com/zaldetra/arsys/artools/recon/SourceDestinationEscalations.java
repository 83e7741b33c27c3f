/*
 * Collects escalation names and Escalation objects from a source and a destination server for
 * comparison. initSourceEscalations sets the source user's overlay groups, lists names with a
 * query chosen by the overlay flag, and loads each escalation into a name-sorted map.
 * initDestinationEscalations always reads the overlaygroup 0 names and, in overlay mode, passes
 * the source map's keys, so it depends on the source side having been loaded first.
 */
package com.zaldetra.arsys.artools.recon;

import com.zaldetra.arsys.api.ARException;
import com.zaldetra.arsys.api.ARServerUser;
import com.zaldetra.arsys.api.Escalation;

import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class SourceDestinationEscalations {
	
	private static SourceDestinationEscalations sourceDestinationEscalations;
	private List<String> sourceEscalations;
	private List<String> destinationEscalations;
	private final String escalationSQL = "SELECT name FROM escalation WHERE overlaygroup = 0 ORDER BY name";
	private final String overlayEscalationSQL = "SELECT name FROM escalation WHERE overlaygroup = 1 ORDER BY name";
	
	private Map<String, Escalation> sourceEscalationsMap;
	private Map<String, Escalation> destinationEscalationsMap;
	
	/**
	 * Returns the stored static instance if one is set; otherwise it returns a new instance that
	 * is not stored.
	 */
	public static SourceDestinationEscalations getInstance(){
		if(sourceDestinationEscalations == null)
			return new SourceDestinationEscalations();
		else
			return sourceDestinationEscalations;
	}
	
	/**
	 * Fetches each non-null, non-empty listed name with getEscalation. An ARException from any
	 * lookup stops the loop and leaves the map holding only the names loaded so far.
	 */
	public void initSourceEscalationMap(ARServerUser sourceUser) throws ARException{
		
		Escalation estn = null;
		
		sourceEscalationsMap = new TreeMap<String, Escalation>();
		
		for(String escalationName : this.getSourceEscalations()){
			if(escalationName != null && !escalationName.isEmpty())
				sourceEscalationsMap.put(escalationName,sourceUser.getEscalation(escalationName));
		}
		
		
	}
	
	public void initDestinationEscalationMap(ARServerUser destinationUser) throws ARException{
		
		Escalation estn = null;
		
		destinationEscalationsMap = new TreeMap<String, Escalation>();
		
		for(String escalationName : this.getDestinationEscalations()){
			if(escalationName != null && !escalationName.isEmpty())
				destinationEscalationsMap.put(escalationName,destinationUser.getEscalation(escalationName));
		}
	}
	
	public SourceDestinationEscalations getSourceDestinationEscalations(){
		return sourceDestinationEscalations;
	}
	
	public List<String> getSourceEscalations(){
		return this.sourceEscalations;
	}
	
	public void setSourceEscalations(List<String> escalations){
		this.sourceEscalations = escalations;
	}
	
	public List<String> getDestinationEscalations(){
		return this.destinationEscalations;
	}
	
	public void setDestinationEscalations(List<String> escalations){
		this.destinationEscalations = escalations;
	}
	
	public Map<String,Escalation> getSourceEscalationsMap(){
		return this.sourceEscalationsMap;
	}
	
	public void setSourceEscalationsMap(Map<String,Escalation> sourceEscalationsMap){
		this.sourceEscalationsMap = sourceEscalationsMap;
	}
	
	public Map<String,Escalation> getDestinationEscalationsMap(){
		return this.destinationEscalationsMap;
	}
	
	public void setDestinationEscalationsMap(Map<String,Escalation> destinationEscalationsMap){
		this.destinationEscalationsMap = destinationEscalationsMap;
	}
	
	/**
	 * Chooses between the overlaygroup = 1 query and the overlaygroup = 0 query; both return names
	 * sorted by name.
	 */
	public String getEscalationSQL(boolean isOverlay){
		
		if(isOverlay)
			return this.overlayEscalationSQL;
		else
			return this.escalationSQL;
		
	}
	
	public void initSourceEscalations(ARServerUser sourceUser, boolean isOverlay) throws ARException{
		
		if(isOverlay){
			sourceUser.setOverlayGroup("1");
			sourceUser.setDesignOverlayGroup("1");
		}else{
			sourceUser.setOverlayGroup("-1");
			sourceUser.setDesignOverlayGroup("-1");
		}
		
		// The third argument is the key set of CompareObjects.EscalationsMap only in overlay mode,
		// and only when that map is non-null and non-empty; otherwise it is null.
		setSourceEscalations(ARUtils.initPropertyList(sourceUser, getEscalationSQL(isOverlay), isOverlay && CompareObjects.EscalationsMap!=null && CompareObjects.EscalationsMap.size()>0?CompareObjects.EscalationsMap.keySet():null));
		
		initSourceEscalationMap(sourceUser);
		
	}
	
	public void initDestinationEscalations(ARServerUser destinationUser, boolean isOverlay) throws ARException{
		
		// The destination user is always reset to overlay group "-1" and queried with the base
		// SQL. For example, with isOverlay true and source keys {A, B}, the call passes
		// getEscalationSQL(false) together with {A, B}.
		destinationUser.setOverlayGroup("-1");
		destinationUser.setDesignOverlayGroup("-1");
		
		setDestinationEscalations(ARUtils.initPropertyList(destinationUser, getEscalationSQL(false), isOverlay && getSourceEscalationsMap()!=null && getSourceEscalationsMap().size()>0?getSourceEscalationsMap().keySet():null));
		
		initDestinationEscalationMap(destinationUser);
		
	}

}
