/*
 * Loads form names and Form objects from a source and a destination server into name-sorted maps
 * for comparison. Each init call sets overlay groups, fetches names through
 * ARUtils.initPropertyList, and then loads each form. Forms whose lookup fails are printed, left
 * out of the map, and removed from the name list afterwards. The destination call reads the source
 * map's keys in overlay mode, so initSourceForms must run first.
 */
package com.zaldetra.arsys.artools.recon;

import com.zaldetra.arsys.api.ARException;
import com.zaldetra.arsys.api.ARServerUser;
import com.zaldetra.arsys.api.Form;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class SourceDestinationForms {
	
	private static SourceDestinationForms sdf = null;
	
	private Map<String, Form> sourceFormMap = null;
	private Map<String, Form> destinationFormMap = null;
	
	/**
	 * Both lists start empty, so the map builders iterate over nothing if they are called before
	 * the name lists are loaded.
	 */
	private List<String> sourceForms = new ArrayList<String>();
	private List<String> destinationForms = new ArrayList<String>();
	
	private final String formSQL = "SELECT name FROM arschema WHERE overlayGroup = 0 ORDER BY name";
	
	private final String overlayFormSql = "SELECT name FROM arschema WHERE overlayGroup = 1 ORDER BY name";
	
	private SourceDestinationForms(){}
	
	/**
	 * Each call builds a new object and stores it in the static field. getSdf therefore returns
	 * the most recently created instance, or one set through setSdf.
	 */
	public static SourceDestinationForms getInstance()
	{
		sdf = new SourceDestinationForms();
		return sdf;
	}
	
	public static SourceDestinationForms getSdf() {
		return sdf;
	}

	public static void setSdf(SourceDestinationForms sdf) {
		SourceDestinationForms.sdf = sdf;
	}

	public Map<String, Form> getSourceFormMap() {
		return sourceFormMap;
	}
	
	public String getFormSQL(){
		return formSQL;
	}

	public String getOverlayFormSQL(){
		return overlayFormSql;
	}

	public void setSourceFormMap(Map<String,Form> sourceFormHashMap) {
		this.sourceFormMap = sourceFormHashMap;
	}

	public Map<String, Form> getDestinationFormMap() {
		return destinationFormMap;
	}

	public void setDestinationFormMap(Map<String, Form> destinationFormMap) {
		this.destinationFormMap = destinationFormMap;
	}
	
	public void initSourceFormMap(ARServerUser sourceUser) throws ARException{
		
		Iterator<String> it = null;
		String formName = null;
		Form form = null;
		
		sourceFormMap = new TreeMap<String, Form>();
		List<String> constrainedForms = new ArrayList<String>();
		
		for(String s: getSourceForms()) {
			formName = s;
			
			if(formName!=null && !formName.isEmpty()) {
				form = null;
				// A failing getForm is caught per form, so one bad form does not stop the loop.
				// The name is noted, and its removal waits until after the loop rather than
				// changing the list being iterated.
				try{
					form = sourceUser.getForm(formName);
				}catch(ARException e){
					System.out.println(e.getMessage());
					constrainedForms.add(formName);
				}
				
				if(form!=null)
					sourceFormMap.put(formName, form);
			}
			
		}
		
		// For example, names [A, B, C] with B failing end as map {A, C} and list [A, C]. remove
		// drops one occurrence for each failed entry noted.
		if(constrainedForms.size()>0){
			
			it = constrainedForms.iterator();
			
			while(it.hasNext()){
				String s = it.next();
				getSourceForms().remove(s);
			}
			
		}
		
	}
	
	public void initDestinationFormMap(ARServerUser destinationUser) throws ARException{
		
		Iterator<String> it = null;
		String formName = null;
		Form form = null;
		
		this.destinationFormMap = new TreeMap<String, Form>();
		List<String> constrainedForms = new ArrayList<String>();
		
		for(String s : getDestinationForms()) {
			formName = s;
			if(formName!=null && !formName.isEmpty()) {
				form = null;
				try{
					form = destinationUser.getForm(formName);
				}catch(ARException e){
					System.out.println(e.getMessage());
					constrainedForms.add(formName);
				}
				
				if(form!=null)
					destinationFormMap.put(formName, form);
			}
			
		}
		
		if(constrainedForms.size()>0){
			for(String s : constrainedForms)
				getDestinationForms().remove(s);
		}
		
	}
	
	private String getSQL(boolean isOverlay){
		
		String toReturn = null;
		if(isOverlay)
			toReturn = getOverlayFormSQL();
		else
			toReturn = getFormSQL();
		
		return toReturn;
	}
	
	public void initSourceForms(ARServerUser sourceUser, boolean isOverLay) throws ARException{
		
		if(isOverLay){
			sourceUser.setOverlayGroup("1");
			sourceUser.setDesignOverlayGroup("1");
		}else{
			sourceUser.setOverlayGroup("-1");
			sourceUser.setDesignOverlayGroup("-1");
		}
		
		setSourceForms(ARUtils.initPropertyList(sourceUser, getSQL(isOverLay), (isOverLay && CompareObjects.FormsMap!=null && CompareObjects.FormsMap.size()>0)?CompareObjects.FormsMap.keySet():null));
		
		//now load the form objects for the listed names
		initSourceFormMap(sourceUser);
		
	}
	
	public void initDestinationForms(ARServerUser destinationUser, boolean isOverlay) throws ARException{
		
		destinationUser.setOverlayGroup("-1");
		destinationUser.setDesignOverlayGroup("-1");
		
		// Destination names always come from the base query. The source map keys, passed only in
		// overlay mode when the map is non-empty, include only forms that actually loaded.
		setDestinationForms(ARUtils.initPropertyList(destinationUser, getSQL(false), (isOverlay && getSourceFormMap()!=null && getSourceFormMap().size()>0)?getSourceFormMap().keySet():null));
		
		//now load the form objects for the listed names
		initDestinationFormMap(destinationUser);
		
	}
	
	public List<String> getSourceForms(){
		return this.sourceForms;
	}
	
	private void setSourceForms(List<String> sourceForms){
		this.sourceForms = sourceForms;
	}
	
	public List<String> getDestinationForms(){
		return this.destinationForms;
	}
	
	private void setDestinationForms(List<String> destinationForms){
		this.destinationForms = destinationForms;
	}
	
}
