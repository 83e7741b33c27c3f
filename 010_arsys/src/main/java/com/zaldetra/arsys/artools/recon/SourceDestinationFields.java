/*
 * Loads the field objects of one form from a source and a destination server and indexes each side
 * by field ID in a sorted map. initSourceFields must run before an overlay call to
 * initDestinationFields, because that call keeps only destination fields whose IDs appear in the
 * source map. Errors from getListFieldObjects are printed rather than thrown, and the list keeps
 * its earlier value.
 */
package com.zaldetra.arsys.artools.recon;

import com.zaldetra.arsys.api.ARException;
import com.zaldetra.arsys.api.ARServerUser;
import com.zaldetra.arsys.api.Field;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class SourceDestinationFields {
	
	List<Field> sourceFormFileds = null;
	List<Field> destinationFormFileds = null;
	
	Map<Integer,Field> sourceFormFieldsMap = null;
	Map<Integer,Field> destinationFormFieldsMap = null;

	public Map<Integer, Field> getSourceFormFieldsMap() {
		return sourceFormFieldsMap;
	}

	public void setSourceFormFieldsMap(Map<Integer, Field> sourceFormFieldsMap) {
		this.sourceFormFieldsMap = sourceFormFieldsMap;
	}

	public Map<Integer, Field> getDestinationFormFieldsMap() {
		return destinationFormFieldsMap;
	}

	public void setDestinationFormFieldsMap(
			Map<Integer, Field> destinationFormFieldsMap) {
		this.destinationFormFieldsMap = destinationFormFieldsMap;
	}

	public static SourceDestinationFields getInstance(){
		return new SourceDestinationFields();
	}
	
	/**
	 * Rebuilds the map from scratch. A null list yields an empty map, and a repeated field ID
	 * keeps the last field with that ID.
	 */
	private void initSourceFormFieldsMap(){
		
		Integer fieldId = null;
		Field fileds = null;
		
		sourceFormFieldsMap = new TreeMap<Integer, Field>();
		
		Iterator<Field> it = getSourceFormFileds()!=null?getSourceFormFileds().iterator():null;
		while(it!=null && it.hasNext()){
			fileds = it.next();
			fieldId = fileds.getFieldID();
			sourceFormFieldsMap.put(fieldId, fileds);
		}		
		
	}
	
	private void initDestinationFormFieldsMap(){
		
		Integer fieldId = null;
		Field fileds = null;
		
		destinationFormFieldsMap = new TreeMap<Integer, Field>();
		Iterator<Field> it = getDestinationFormFileds()!=null?getDestinationFormFileds().iterator():null;
		while(it!=null && it.hasNext()){
			fileds = it.next();
			fieldId = fileds.getFieldID();
			this.destinationFormFieldsMap.put(fieldId, fileds);
		}
		
	}
	
	public void initSourceFields(ARServerUser sourceUser, String formName, boolean isOverLay) throws ARException{
		
		if(isOverLay){
			sourceUser.setOverlayGroup("1");
			sourceUser.setDesignOverlayGroup("1");
		}else{
			sourceUser.setOverlayGroup("-1");
			sourceUser.setDesignOverlayGroup("-1");
		}
		
		// An ARException here is printed and swallowed. The previous list, null on a fresh
		// instance, is kept, and the map is built from it.
		try{
			this.sourceFormFileds = sourceUser.getListFieldObjects(formName);
		}catch(ARException e){
			System.out.println(e.getMessage());
		}
		
		initSourceFormFieldsMap();
		
	}
	
	public void initDestinationFields(ARServerUser destinationUser, String formName, boolean isOverlay) throws ARException{
		
		destinationUser.setOverlayGroup("-1");
		destinationUser.setDesignOverlayGroup("-1");
		
		// Overlay mode trims the destination list to the source IDs. With source IDs {1, 8} and
		// destination IDs {1, 2, 8}, field 2 is collected and removed, leaving {1, 8}. Fields are
		// collected first and removed afterwards so the list is not changed while it is being
		// iterated.
		if(isOverlay == true){
			
			List<Field> fields2Remove = new ArrayList<Field>();
			
			try{
				//first get all the fields from destination form
				List<Field> allFields = destinationUser.getListFieldObjects(formName);
				
				/**
				 * Now iterate the list of Field Objects 
				 * If field id is not a part of source field map then mark it for removal.
				 * only fields which are also present in the source field map should be left
				 **/
				
				for(Field field : allFields){
					
					if(!this.getSourceFormFieldsMap().containsKey(field.getFieldID()))
						fields2Remove.add(field);
					
				}
				
				//remove the fields which are not present in the source field map
				allFields.removeAll(fields2Remove);
				this.destinationFormFileds = allFields;
			}catch(ARException e){
				System.out.println(e.getMessage());
			}
			
			
		}else{
			
			try{
				this.destinationFormFileds = destinationUser.getListFieldObjects(formName);
			}catch(ARException e){
				System.out.println(e.getMessage());
			}
		}
		
		// The map is rebuilt even when the fetch failed, so it mirrors whatever list is held at
		// that point.
		initDestinationFormFieldsMap();
	}
	
	public List<Field> getSourceFormFileds(){
		return sourceFormFileds;
	}
	
	public List<Field> getDestinationFormFileds(){
		return destinationFormFileds;
	}
	

}
