package com.zaldetra.arsys.artools.gdpr;

import com.zaldetra.arsys.api.ARException;
import com.zaldetra.arsys.api.ARServerUser;
import com.zaldetra.arsys.api.ArithmeticOrRelationalOperand;
import com.zaldetra.arsys.api.Entry;
import com.zaldetra.arsys.api.OutputInteger;
import com.zaldetra.arsys.api.QualifierInfo;
import com.zaldetra.arsys.api.RelationalOperationInfo;
import com.zaldetra.arsys.api.Value;
import com.zaldetra.arsys.artools.AREntryHelper;
import com.zaldetra.arsys.artools.ARToolsException;
import com.zaldetra.arsys.logger.ARLogger;

import java.io.BufferedReader;
import java.io.DataInputStream;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

/**
 * Class to represent data structure to hold the PII/PDP information.
 * This class used map which stored the field information for each form. 
 * Key for the map is the form name and value for the map is a map of field id to field for that form name.
 * Each of the fields is represented by ARFormField class
 * 
 *
 */
public class ARFormFieldMap {
	private static ARLogger logger = ARLogger.getLogger("artools");
	public static final String AR_SEARCH_FORM_NAME = "AR System:PDP SearchResult";
	
	// Map, which holds the information which field of which forms contains PII data.
	Map<String, Map<Integer,ARFormField>> mapOfFormFields = null;
	
	// Map, which holds the fields read from the search result form for the replace operation.
	Map<String, Map<Integer,ARFormField>> mapOfFormFieldsForReplaceOperation = null;
	
	
	// Field ID of the field AR_FIELD_ID_Job_ID
	public static final int AR_FIELD_ID_Job_ID = 304375911;
	// Field ID of the field AR_FIELD_ID_form_name
	public static final int AR_FIELD_ID_form_name = 300083700;
	// Field ID of the field AR_FIELD_ID_Record_Id
	public static final int AR_FIELD_ID_RecordID = 300275400;
	// Field ID of the field AR_FIELD_ID_FieldID
	public static final int AR_FIELD_ID_FieldID = 301515800;
	// Field ID of the field AR_FIELD_ID_IGNORE
	public static final int AR_FIELD_ID_IGNORE = 304414161;
	// Field ID of the field AR_FIELD_ID_FieldContents
	public static final int AR_FIELD_ID_FieldContents = 304414121;
	
	/**
	 * Fills only mapOfFormFields. getListOfForms and getListOfFieldsForTokenReplacement read the
	 * replace-operation map, which this constructor leaves null.
	 */
	public ARFormFieldMap(String fileNameWithLocation) throws ARToolsException{
		populateMapOfFormFields(fileNameWithLocation);
	}
	
	/**
	 * An ARToolsException is printed, not thrown. The object is still built, holding whatever
	 * records were added before the failure.
	 */
	public ARFormFieldMap(ARServerUser  arSession ,String searchId) {
		try {
			getEntriesFromPIISearchResultForm(arSession, searchId);
		} catch (ARToolsException e) {
			e.printStackTrace();
		}
	}
	
	private void populateMapOfFormFields(String inputFileName) throws ARToolsException{
		
		// TreeMap keeps forms sorted by name and, per form, fields sorted by id.
		mapOfFormFields = new TreeMap<String, Map<Integer,ARFormField>>();
		FileInputStream fstream = null;
		DataInputStream in = null;
		BufferedReader br = null;
		String strLine = "";
		try {
			fstream = new FileInputStream(inputFileName);
			// Get the object of DataInputStream
			in = new DataInputStream(fstream);
			br = new BufferedReader(new InputStreamReader(in));
			while ((strLine = br.readLine()) != null) {
				String trimmedLine = strLine.trim();
				if (trimmedLine.startsWith("#"))
					continue;
				if (trimmedLine.startsWith("Form Name"))
					continue;
				if (trimmedLine.startsWith("Search PII"))
					continue;
				if(trimmedLine == null || trimmedLine.length() <= 0)
					continue;
				
				// The expected line is form name, entry id, field id, split on commas with no
				// quoting. A two-column line passes the length check, fails on strArray[2], and is
				// logged and skipped.
				String [] strArray = trimmedLine.split (",");
				if (strArray.length < 2)
					continue;
				
				try{
					String formName = strArray[0];
					String entryID = strArray[1];
					String fieldValue = null;
					int fieldId = Integer.parseInt(strArray[2]);
					
					ARFormField formField = new ARFormField (fieldId, entryID, fieldValue);
					Map<Integer,ARFormField> mapOfFields = null;
					
					// if form already added to the map, then put in the mapOfItems the item in the existing list of field of this form.
					if(mapOfFormFields.containsKey(formName)){
						mapOfFields = mapOfFormFields.get(formName);
						mapOfFields.put(fieldId, formField);
						continue;
					}
					
					mapOfFields = new TreeMap<Integer,ARFormField>();
					mapOfFields.put(fieldId, formField);
					mapOfFormFields.put(formName, mapOfFields);
					
				}catch(Exception e){
					// If error occured during this, then ignore the current line. Put warning to the user.
					logger.warn("Error occured during parsing input line - " + strLine);
				}
			}
			br.close();
			in.close();
			fstream.close();
		} catch (Exception e) {
			logger.error("Error occured during parsing input file - "
					+ e.getMessage());
			throw new ARToolsException(e);
		}
	}
	
	
	
	public List<String> getListOfForms(){
		
		logger.debug("In method ARFormFieldMap.getListOfForms()");
		
		Set<String> setOfForms = mapOfFormFieldsForReplaceOperation.keySet();
		Iterator<String> itListOfForms = setOfForms.iterator();
		List<String> lisOfForms = new ArrayList<String>();
		
		while(itListOfForms.hasNext()){
			String form = itListOfForms.next();
			lisOfForms.add(form);
		}
		
		logger.debug("Before coming out of ARFormFieldMap.getListOfForms() method, lisOfForms.size() = " + lisOfForms.size());
		return lisOfForms;
		
	}
	
	private void getEntriesFromPIISearchResultForm(ARServerUser arSession,
			String inputSearchId) throws ARToolsException{
		
		mapOfFormFieldsForReplaceOperation = new TreeMap<String, Map<Integer,ARFormField>>();
		ArithmeticOrRelationalOperand operandLeft = new ArithmeticOrRelationalOperand(AR_FIELD_ID_Job_ID);
		ArithmeticOrRelationalOperand operandRight = new ArithmeticOrRelationalOperand(new Value(inputSearchId));
		// Job ID equals the search id
		RelationalOperationInfo relation_info = 
		    new RelationalOperationInfo(1, operandLeft, operandRight );

		QualifierInfo qualifierInfo = new QualifierInfo(relation_info);
		
		// The server's maximum entries per call sets the page size.
		int maxRetrieveSize = AREntryHelper.getServerInfoMaxEntries(arSession, 0);
		
		try {
			OutputInteger nMatchesForQuery = new OutputInteger(); 
			// This first call fetches a single entry to get the total match count in
			// nMatchesForQuery.
			List<Entry> listEntries = arSession.getListEntryObjects(AR_SEARCH_FORM_NAME, qualifierInfo, 0, 1, null, null, false, nMatchesForQuery);
			logger.info("Total Entries in the form - " + AR_SEARCH_FORM_NAME + " are - " + nMatchesForQuery.intValue());
			int totalEntries = nMatchesForQuery.intValue();
			int retrieveSize = maxRetrieveSize;
			List<Entry> storedEntryList = new LinkedList<Entry>();
			// Pages step by maxRetrieveSize. For example, 2500 matches with a maximum of 1000 give
			// offsets 0, 1000 and 2000.
			for(int offset = 0; offset < totalEntries; offset += maxRetrieveSize){
		
				if(offset + storedEntryList.size() > totalEntries){
					retrieveSize = totalEntries - storedEntryList.size();
					if(retrieveSize > maxRetrieveSize){
						retrieveSize = maxRetrieveSize;
						}
			}
			  listEntries = arSession.getListEntryObjects(
					  AR_SEARCH_FORM_NAME, 
					  qualifierInfo, 
					  offset, 
					  retrieveSize, 
					  null, 
					  new int[]{ AR_FIELD_ID_Job_ID, AR_FIELD_ID_form_name, AR_FIELD_ID_RecordID, AR_FIELD_ID_FieldID, AR_FIELD_ID_IGNORE, AR_FIELD_ID_FieldContents},
					  false, 
					  null);
			  	 logger.debug("No. of entries in " + AR_SEARCH_FORM_NAME + " form getting at a time: " + listEntries.size());
			  	 if(listEntries.size() > 0) {
			  		 for (Entry e : listEntries) {
			  			  System.out.println (e.get(AR_FIELD_ID_Job_ID));
			  			  System.out.println (e.get(AR_FIELD_ID_form_name));  
			  			  System.out.println(e.get(AR_FIELD_ID_RecordID)); 
			  			  System.out.println(e.get(AR_FIELD_ID_FieldID)); 
			  			  System.out.println(e.get(AR_FIELD_ID_IGNORE));  
			  			
			  			  Value v = e.get(AR_FIELD_ID_IGNORE);
			  			 System.out.println(v.getValue());
			  			 // The string form is compared, so both an Integer 0 and a String "0" mark
			  			 // the record as ignored.
			  			 if("0".equals(String.valueOf(v.getValue())))
			  			{
			  				 logger.info("AR_FIELD_ID_IGNORE is 0, so ignore this record "+ e.get(AR_FIELD_ID_RecordID) + " on " +  e.get(AR_FIELD_ID_form_name));
			  				continue;
			  			}
			  			
			  			try {
							// A null or non-numeric value in any of these fields is caught below.
							// That record is skipped with a warning.
							String formName = e.get(AR_FIELD_ID_form_name).toString();
				
							String entryID = e.get(AR_FIELD_ID_RecordID).toString(); 
							
							int fieldId =Integer.parseInt(e.get(AR_FIELD_ID_FieldID).toString());

							String fieldValue =e.get(AR_FIELD_ID_FieldContents).toString(); 
							
							ARFormField formField = new ARFormField (fieldId, entryID, fieldValue);
							Map<Integer,ARFormField> mapOfFieldsForReplace = null;
							
							// if form already added to the map, then put in the mapOfItems the item in the existing list of field of this form.
							if(mapOfFormFieldsForReplaceOperation.containsKey(formName)){
								mapOfFieldsForReplace = mapOfFormFieldsForReplaceOperation.get(formName);
								mapOfFieldsForReplace.put(fieldId, formField);
								continue;
							}
							
							mapOfFieldsForReplace = new TreeMap<Integer,ARFormField>();
							mapOfFieldsForReplace.put(fieldId, formField);
							mapOfFormFieldsForReplaceOperation.put(formName, mapOfFieldsForReplace);
						} catch (Exception e1) {
							logger.warn("Error occured during parsing record " ); 
						} 
				
			  		 }
			  	}
			  }
			} catch (ARException e1) {
				logger.error("Error occured while getting records a form - " + AR_SEARCH_FORM_NAME);
				throw new ARToolsException(e1);
		}
	}
	


	/**
	 * Returns field ids in ascending order. It returns null, never an empty array, when the
	 * replace map is null or empty or the form is absent.
	 */
	public int[] getListOfFieldsForTokenReplacement(String formName){

		logger.debug("In method ARFormFieldMap.getListOfFieldsForTokenReplacement()");
		int[] fields = null;
		if(mapOfFormFieldsForReplaceOperation != null && mapOfFormFieldsForReplaceOperation.size() > 0){
			Map<Integer, ARFormField> mapOfFields = mapOfFormFieldsForReplaceOperation.get(formName);
			// In case, if the list of fields not found for the form, 
			// then that form not been found in the search result. 
			// So return null array. 
			if(mapOfFields != null && mapOfFields.size() > 0){
				fields = new int [mapOfFields.size()];
				Set<Integer> setOfFieldsForTokenReplacement = mapOfFields.keySet();
				Iterator<Integer> itFields = setOfFieldsForTokenReplacement.iterator();
				int j = 0;
				while(itFields.hasNext()){
					fields[j] = itFields.next();
					j++;
				}
			}
		}
		
		logger.debug("Before coming out of ARFormFieldMap.getListOfFieldsForTokenReplacement() method, fieldIds.length = " + (fields != null ? fields.length : 0) + " fields = " + fields);
		return fields;
	}
}
