/*
 * Registers or deregisters fields on AR forms for full text search, driven by records read from
 * KNOWLEDGE_SOURCE_INFO_FORM and KNOWLEDGE_SOURCE_FIELDS_FORM. enableFTS and disableFTS build the
 * same qualification from a management type and a source name, fetch matching knowledge source
 * entries, and for each one read the field IDs linked to its source. enableFTS registers each
 * field through registerFTSField and then records title, environment and keyword relevancy fields
 * on the searchable form through setWeightedRelevancyfields. disableFTS clears the relevancy
 * fields and removes each field through FTSRemover. When overlayGroup is "1", fields and forms
 * whose property 90015 is absent or 0 are left unchanged. All methods log through one shared
 * static logger.
 */
package com.zaldetra.arsys.artools.rkm.ftsinfo;

import com.zaldetra.arsys.api.ARException;
import com.zaldetra.arsys.api.ARServerUser;
import com.zaldetra.arsys.api.ArithmeticOrRelationalOperand;
import com.zaldetra.arsys.api.AttachmentField;
import com.zaldetra.arsys.api.AttachmentFieldLimit;
import com.zaldetra.arsys.api.CharacterField;
import com.zaldetra.arsys.api.CharacterFieldLimit;
import com.zaldetra.arsys.api.DataType;
import com.zaldetra.arsys.api.DiaryField;
import com.zaldetra.arsys.api.DiaryFieldLimit;
import com.zaldetra.arsys.api.DisplayInstanceMap;
import com.zaldetra.arsys.api.Entry;
import com.zaldetra.arsys.api.Field;
import com.zaldetra.arsys.api.Form;
import com.zaldetra.arsys.api.ObjectPropertyMap;
import com.zaldetra.arsys.api.OutputInteger;
import com.zaldetra.arsys.api.PermissionInfo;
import com.zaldetra.arsys.api.QualifierInfo;
import com.zaldetra.arsys.api.RelationalOperationInfo;
import com.zaldetra.arsys.api.TableField;
import com.zaldetra.arsys.api.Value;
import com.zaldetra.arsys.logger.ARLogger;

import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.apache.logging.log4j.Level;
import org.apache.logging.log4j.core.appender.FileAppender;
import org.apache.logging.log4j.core.layout.PatternLayout;

public class FTSIndexer
{
	/**
	 * Shared by every method here; createLogger builds and returns a separate logger and does not
	 * reassign this field.
	 */
	public static ARLogger logger = ARLogger.getLogger(FTSIndexer.class);
	
	/**
	 * Field IDs on KNOWLEDGE_SOURCE_INFO_FORM that both enableFTS and disableFTS request, except
	 * SOURCE_FIELD_ID, which is matched on KNOWLEDGE_SOURCE_FIELDS_FORM instead.
	 */
	final public static int MANAGEMENT_TYPE = 302300906;
	final public static int REGISTRATION_STATUS = 302301010;
	final public static int SEARCHABLE_FORM_NAME = 302301024;
	final public static int SOURCE_FIELD_ID = 302300904;
	final public static int SOURCE = 302301009;	
	final public static int TITLE = 302301303;	
	final public static int KEYWORD = 302301304;
	final public static int DISPLAY_ID = 302301305;
	final public static int ENVIRONMENT = 302301306;	
	/**
	 * Both forms are only queried; all writes go to the searchable forms named in their entries.
	 */
	final public static String KNOWLEDGE_SOURCE_INFO_FORM = "RKM:KnowledgeSources";
	final public static String KNOWLEDGE_SOURCE_FIELDS_FORM = "RKM:SourceFields";
	
	
	/**
	* Registers the fields of the matching knowledge sources for full text search
	*/
	public boolean enableFTS (ARServerUser c, String pManageMentType, String pSource, String overlayGroup)
	{
	    // Stays false unless at least one entry's field list is fetched and processed without an
	    // ARException; failures on single fields are logged and do not clear it.
	    boolean result = false;
	    // Declared outside the loops so the per-field error log below can print the id being
	    // handled.
	    int fldId = 0; 

	    OutputInteger nMatchesReturned = new OutputInteger();
	    QualifierInfo qualification = null;

	    // Management types "0", "1" and "2" each become MANAGEMENT_TYPE equal to that number, and
	    // "3" becomes MANAGEMENT_TYPE not equal to -1. Any other value, null or blank leaves
	    // qualification null. Input is trimmed, so " 2 " is accepted.
	    if( null != pManageMentType && pManageMentType.trim().equals("0"))
	    {
	        ArithmeticOrRelationalOperand operand11 = new  ArithmeticOrRelationalOperand(MANAGEMENT_TYPE);
	        ArithmeticOrRelationalOperand operand12 = new  ArithmeticOrRelationalOperand(new Value(0));
	        RelationalOperationInfo conditionqual = new RelationalOperationInfo(RelationalOperationInfo.AR_REL_OP_EQUAL, operand11, operand12);
	        qualification = new QualifierInfo(conditionqual);
	    }
	    else if( null != pManageMentType && pManageMentType.trim().equals("1"))
	    {
	        ArithmeticOrRelationalOperand operand11 = new  ArithmeticOrRelationalOperand(MANAGEMENT_TYPE);
	        ArithmeticOrRelationalOperand operand12 = new  ArithmeticOrRelationalOperand(new Value(1));
	        RelationalOperationInfo conditionqual = new RelationalOperationInfo(RelationalOperationInfo.AR_REL_OP_EQUAL, operand11, operand12);
	        qualification = new QualifierInfo(conditionqual);
	    }
	    else if( null != pManageMentType && pManageMentType.trim().equals("2"))
	    {
	        ArithmeticOrRelationalOperand operand11 = new  ArithmeticOrRelationalOperand(MANAGEMENT_TYPE);
	        ArithmeticOrRelationalOperand operand12 = new  ArithmeticOrRelationalOperand(new Value(2));
	        RelationalOperationInfo conditionqual = new RelationalOperationInfo(RelationalOperationInfo.AR_REL_OP_EQUAL, operand11, operand12);
	        qualification = new QualifierInfo(conditionqual);
	    }
	    else if( null != pManageMentType && pManageMentType.trim().equals("3"))
	    {
	        ArithmeticOrRelationalOperand operand11 = new  ArithmeticOrRelationalOperand(MANAGEMENT_TYPE);

	        // The "3" case matches every entry whose management type is anything but -1.
	        ArithmeticOrRelationalOperand operand12 = new  ArithmeticOrRelationalOperand(new Value(-1));
	        RelationalOperationInfo conditionqual = new RelationalOperationInfo(RelationalOperationInfo.AR_REL_OP_NOT_EQUAL, operand11, operand12);
	        qualification = new QualifierInfo(conditionqual);
	    }
	    // A non-blank source is ANDed onto the management type condition when one exists,
	    // otherwise it stands alone. For example "2" and "FAQ" give MANAGEMENT_TYPE = 2 AND SOURCE
	    // = "FAQ". When neither is given, the query below is passed a null qualification.
	    if( null != pSource && pSource.trim().length()>0)
	    {
	        ArithmeticOrRelationalOperand operand11 = new  ArithmeticOrRelationalOperand(SOURCE);
	        ArithmeticOrRelationalOperand operand12 = new  ArithmeticOrRelationalOperand(new Value(pSource));
	        RelationalOperationInfo conditionqual = new RelationalOperationInfo(RelationalOperationInfo.AR_REL_OP_EQUAL, operand11, operand12);
	        if( null != qualification ){
	            QualifierInfo condition2 = new QualifierInfo(conditionqual);
	            qualification = new QualifierInfo(QualifierInfo.AR_COND_OP_AND, qualification, condition2);
	        }
	        else
	            qualification = new QualifierInfo(conditionqual);
	    }

	 // Only these field IDs are requested, so entry.get below finds exactly these on each returned
	 // entry.
	 int numberFields[] = 
	 {
	     MANAGEMENT_TYPE,
	     REGISTRATION_STATUS,
	     SEARCHABLE_FORM_NAME,
	     SOURCE,
	     TITLE,
	     KEYWORD,
	     DISPLAY_ID,
	     ENVIRONMENT
	};

	List list1= null;
	try
	{
	    logger.info("Fetching data from "+KNOWLEDGE_SOURCE_INFO_FORM);
	    // nMatchesReturned receives the match count that is logged next; an ARException is logged
	    // and leaves list1 null, so the method returns false without further work.
	    list1 = c.getListEntryObjects(KNOWLEDGE_SOURCE_INFO_FORM , qualification, 0, 0, null, numberFields, false, nMatchesReturned);
	    logger.info("Data fetched with total entries "+nMatchesReturned);
	}
	catch (ARException e)
	{
	    logger.error(e.getMessage(),e);
	}
	// A failed or empty fetch skips all processing and the method returns false.
	if( null != list1 && list1.size()>0)
	{
	    Iterator<Entry> iter = list1.iterator();

	    while( iter.hasNext() ){
	        // SOURCE and SEARCHABLE_FORM_NAME are read without a null check, unlike the four ids
	        // below, so every matched entry must have values in both.
	        Entry entry = iter.next();
	        // source is taken from Knowledge Sources Form
	        String source = entry.get(SOURCE).getValue().toString();
	        // all fields of that Source is set from Source Fields Form
	        String searchableform = entry.get(SEARCHABLE_FORM_NAME).getValue().toString();	    
	        // The title, keyword, display and environment ids are optional and stay null for this
	        // entry when the field has no value.
	        String titleid = null;
	        if(entry.get(TITLE).getValue() != null)
	        	titleid = entry.get(TITLE).getValue().toString();
	        String keywordid = null;
	        if(entry.get(KEYWORD).getValue() != null)
	        	keywordid = entry.get(KEYWORD).getValue().toString();
	        String displayid = null;
	        if(entry.get(DISPLAY_ID).getValue() != null)
	        	displayid = entry.get(DISPLAY_ID).getValue().toString();
	        String environmentid = null;
	        if(entry.get(ENVIRONMENT).getValue() != null)
	        	environmentid = entry.get(ENVIRONMENT).getValue().toString();
	        logger.info("Working on form "+searchableform);
	        List <Entry> list2 = null;
	        try
			{		
	        	// Selects the rows on KNOWLEDGE_SOURCE_FIELDS_FORM whose SOURCE_FIELD_ID equals
	        	// this entry's source text.
	        	ArithmeticOrRelationalOperand operandF1 = new  ArithmeticOrRelationalOperand(SOURCE_FIELD_ID);
	        	ArithmeticOrRelationalOperand operandF2 = new  ArithmeticOrRelationalOperand(new Value(source));
	        	RelationalOperationInfo conditionF1 = new RelationalOperationInfo(RelationalOperationInfo.AR_REL_OP_EQUAL, operandF1, operandF2);
	        	QualifierInfo conditionqual = new QualifierInfo(conditionF1);		            
	        	logger.info("Fetching fields for the form "+searchableform);
	        	OutputInteger nMatchesReturned2 = new OutputInteger();
	        	// Each returned row holds, in field 302300921, the ID of a field on
	        	// searchableform, stored as text and parsed to int below.
	        	int numberFields2[] = {302300921};
	        	list2 = c.getListEntryObjects(KNOWLEDGE_SOURCE_FIELDS_FORM, conditionqual, 0, 0, null,numberFields2, false, nMatchesReturned2);
	        	logger.info("Total fields fetched are "+nMatchesReturned2);
	        	Iterator <Entry> itr = list2.iterator();
	        	while (itr.hasNext()) 
	        	{
	        		Entry enf = itr.next();
	        		// Any exception for one field, including a NumberFormatException from parsing
	        		// or the RuntimeException thrown by registerFTSField, is logged and the loop
	        		// moves to the next field, so one bad field does not stop the form.
	        		try
	        		{
	        			String sFldId=enf.get(302300921) .getValue().toString();
	        			fldId=Integer.parseInt(sFldId);
	        			// With override false, registerFTSField sets a character field's full text
	        			// option to 5 rather than 7.
	        			boolean defaultFTStatus = false;
	        			registerFTSField(c, searchableform, fldId, defaultFTStatus, overlayGroup);		                		
	        		} 
	        		catch (Exception exp) 
	        		{
	        			logger.error("Error occured while indexing the field : "+fldId +" on Form : " +searchableform+ "with Exception "+exp);
	        			continue;
	        		}		                	
	        	}

		            // The relevancy ids are parsed only after every listed field is registered.
		            // Blank or null text leaves the value null, and non-numeric text is logged and
		            // also leaves it null; for example "8" gives 8 while "x8" gives null.
		            // setWeightedRelevancyfields then skips the null entries.
		            Integer titlefield = null;
		            Integer keywordsfield = null;
		            Integer environmentfield = null;
		            
		            if(titleid != null && titleid.trim().length() > 0){
		            	try{
		            		titlefield = Integer.parseInt(titleid);	
		            	}
		            	catch(NumberFormatException e){
		            		logger.error(e.getMessage(),e);
		            	}
		            }
		            if(keywordid != null && keywordid.trim().length() > 0){
		            	try{
		            		keywordsfield = Integer.parseInt(keywordid);	
		            	}
		            	catch(NumberFormatException e){
		            		logger.error(e.getMessage(),e);
		            	}
		            }
		            if(displayid != null && displayid.trim().length() > 0){
		            }
		            if(environmentid != null && environmentid.trim().length() > 0){
		            	try{
		            		environmentfield = Integer.parseInt(environmentid);	
		            	}
		            	catch(NumberFormatException e){
		            		logger.error(e.getMessage(),e);
		            	}
		            }

		            // Runs even when the source has no field rows. Only ARException is caught
		            // below, so a RuntimeException thrown while checking or registering a
		            // relevancy field leaves enableFTS entirely.
		            setWeightedRelevancyfields(c, searchableform, titlefield, environmentfield, keywordsfield, overlayGroup);
		            result = true;
	        }
        catch (ARException e)
	        {
	          // A failed field-list query ends the work for this entry only; the loop continues
	          // with the next knowledge source entry.
	          logger.error(e.getMessage(),e);
	        }
	        logger.info("Finished with the form "+searchableform);
	    	}
			logger.info("Utility execution completed ....");
		}
	    return result;
	}
	
	
	/**
	 * Selects knowledge source entries exactly as enableFTS does. For each entry it clears the
	 * form's weighted relevancy fields through FTSRemover, then removes every field listed for the
	 * source from full text search. Returns true once any entry's field list has been fetched and
	 * walked without an ARException.
	 */
	public boolean disableFTS (ARServerUser c, String pManageMentType, String pSource, String overlayGroup)
	{
	    boolean result = false;
	    int fldId = 0; 

	    OutputInteger nMatchesReturned = new OutputInteger();
	    QualifierInfo qualification = null;

	    if( null != pManageMentType && pManageMentType.trim().equals("0"))
	    {
	        ArithmeticOrRelationalOperand operand11 = new  ArithmeticOrRelationalOperand(MANAGEMENT_TYPE);
	        ArithmeticOrRelationalOperand operand12 = new  ArithmeticOrRelationalOperand(new Value(0));
	        RelationalOperationInfo conditionqual = new RelationalOperationInfo(RelationalOperationInfo.AR_REL_OP_EQUAL, operand11, operand12);
	        qualification = new QualifierInfo(conditionqual);
	    }
	    else if( null != pManageMentType && pManageMentType.trim().equals("1"))
	    {
	        ArithmeticOrRelationalOperand operand11 = new  ArithmeticOrRelationalOperand(MANAGEMENT_TYPE);
	        ArithmeticOrRelationalOperand operand12 = new  ArithmeticOrRelationalOperand(new Value(1));
	        RelationalOperationInfo conditionqual = new RelationalOperationInfo(RelationalOperationInfo.AR_REL_OP_EQUAL, operand11, operand12);
	        qualification = new QualifierInfo(conditionqual);
	    }
	    else if( null != pManageMentType && pManageMentType.trim().equals("2"))
	    {
	        ArithmeticOrRelationalOperand operand11 = new  ArithmeticOrRelationalOperand(MANAGEMENT_TYPE);
	        ArithmeticOrRelationalOperand operand12 = new  ArithmeticOrRelationalOperand(new Value(2));
	        RelationalOperationInfo conditionqual = new RelationalOperationInfo(RelationalOperationInfo.AR_REL_OP_EQUAL, operand11, operand12);
	        qualification = new QualifierInfo(conditionqual);
	    }
	    else if( null != pManageMentType && pManageMentType.trim().equals("3"))
	    {
	        ArithmeticOrRelationalOperand operand11 = new  ArithmeticOrRelationalOperand(MANAGEMENT_TYPE);

	        ArithmeticOrRelationalOperand operand12 = new  ArithmeticOrRelationalOperand(new Value(-1));
	        RelationalOperationInfo conditionqual = new RelationalOperationInfo(RelationalOperationInfo.AR_REL_OP_NOT_EQUAL, operand11, operand12);
	        qualification = new QualifierInfo(conditionqual);
	    }
	    if( null != pSource && pSource.trim().length()>0)
	    {
	        ArithmeticOrRelationalOperand operand11 = new  ArithmeticOrRelationalOperand(SOURCE);
	        ArithmeticOrRelationalOperand operand12 = new  ArithmeticOrRelationalOperand(new Value(pSource));
	        RelationalOperationInfo conditionqual = new RelationalOperationInfo(RelationalOperationInfo.AR_REL_OP_EQUAL, operand11, operand12);
	        if( null != qualification ){
	            QualifierInfo condition2 = new QualifierInfo(conditionqual);
	            qualification = new QualifierInfo(QualifierInfo.AR_COND_OP_AND, qualification, condition2);
	        }
	        else
	            qualification = new QualifierInfo(conditionqual);
	    }

	 int numberFields[] = 
	 {
	     MANAGEMENT_TYPE,
	     REGISTRATION_STATUS,
	     SEARCHABLE_FORM_NAME,
	     SOURCE,
	     TITLE,
	     KEYWORD,
	     DISPLAY_ID,
	     ENVIRONMENT
	};

	List list1= null;
	try
	{
	    logger.info("Fetching data from "+KNOWLEDGE_SOURCE_INFO_FORM);
	    list1 = c.getListEntryObjects(KNOWLEDGE_SOURCE_INFO_FORM , qualification, 0, 0, null, numberFields, false, nMatchesReturned);
	    logger.info("Data fetched with total entries "+nMatchesReturned);
	}
	catch (ARException e)
	{
	    logger.error(e.getMessage(),e);
	}
	if( null != list1 && list1.size()>0)
	{
	    Iterator<Entry> iter = list1.iterator();
	    // source is taken from Knowledge Sources Form
	    String source = null;
	    // all fields of that Source is set from Source Fields Form
	    String searchableform = null;	    	    
	    String titleid = null;
	    String keywordid = null;
	    String displayid = null;
	    String environmentid = null;

	    while( iter.hasNext() ){
	        Entry entry = iter.next();
	        // As in enableFTS, SOURCE and SEARCHABLE_FORM_NAME must have values, or the
	        // dereference throws.
	        source = entry.get(SOURCE).getValue().toString();
	        searchableform = entry.get(SEARCHABLE_FORM_NAME).getValue().toString();	    
	        if(entry.get(TITLE).getValue() != null)
	        	titleid = entry.get(TITLE).getValue().toString();
	        if(entry.get(KEYWORD).getValue() != null)
	        	keywordid = entry.get(KEYWORD).getValue().toString();
	        if(entry.get(DISPLAY_ID).getValue() != null)
	        	displayid = entry.get(DISPLAY_ID).getValue().toString();
	        if(entry.get(ENVIRONMENT).getValue() != null)
	        	environmentid = entry.get(ENVIRONMENT).getValue().toString();
	        logger.info("Working on form "+searchableform);
	        List <Entry> list2 = null;
	        try
			{		
	        	ArithmeticOrRelationalOperand operandF1 = new  ArithmeticOrRelationalOperand(SOURCE_FIELD_ID);
	        	ArithmeticOrRelationalOperand operandF2 = new  ArithmeticOrRelationalOperand(new Value(source));
	        	RelationalOperationInfo conditionF1 = new RelationalOperationInfo(RelationalOperationInfo.AR_REL_OP_EQUAL, operandF1, operandF2);
	        	QualifierInfo conditionqual = new QualifierInfo(conditionF1);		            
	        	logger.info("Removing the Weighted relevancy fields for form :"+searchableform);
	        	// Runs before the field list query, so the relevancy fields are cleared even when
	        	// that query fails.
	        	FTSRemover.removeWeightedRelevancyfields(c, searchableform);
	        	logger.info("Fetching fields for the form "+searchableform);
	        	OutputInteger nMatchesReturned2 = new OutputInteger();
	        	int numberFields2[] = {302300921};
	        	// Same query as in enableFTS: rows for this source, each carrying a field ID in
	        	// 302300921.
	        	list2 = c.getListEntryObjects(KNOWLEDGE_SOURCE_FIELDS_FORM, conditionqual, 0, 0, null,numberFields2, false, nMatchesReturned2);
	        	logger.info("Total fields fetched are "+nMatchesReturned2);
	        	Iterator <Entry> itr = list2.iterator();
	        	while (itr.hasNext()) 
	        	{
	        		Entry enf = itr.next();
	        		// A failure on one field is logged and the next field is still removed.
	        		try
	        		{
	        			String sFldId=enf.get(302300921) .getValue().toString();
	        			fldId=Integer.parseInt(sFldId);		              
	        			FTSRemover.removeFieldFromFTS(c, searchableform, fldId);		                		
	        		} 
	        		catch (Exception exp) 
	        		{
	        			logger.error("Error occured while indexing the field : "+fldId +" on Form : " +searchableform+ "with Exception "+exp);
	        			continue;
	        		}		                	
	        	}
	            result = true;
	        }
        catch (ARException e)
	        {
	          logger.error(e.getMessage(),e);
	        }
	        logger.info("Finished with the form "+searchableform);
	    	}
			logger.info("Utility execution completed ....");
		}
	    return result;
	}
	
	
	/**
	 * Registers up to three fields as title, environment and keywords relevancy fields and writes
	 * a summary string into form property 60048. Each accepted field is registered, gets property
	 * 60063 set to 0, and appends ";k;id", where k is 1, 2 or 3. The number of accepted fields is
	 * put in front. For example, with title 8 and keywords 9 accepted and environment rejected,
	 * the result is "2;1;8;3;9". Null or rejected ids are only logged. When none is accepted, the
	 * form is not read or written.
	 */
	public static void setWeightedRelevancyfields(ARServerUser adminContext, String formName, Integer title, Integer environment, Integer keywords, String overlayGroup ) {
		if (logger.isInfoEnabled()) {
			logger.info("Setting Weighted Relevancy fields:");
			logger.info("Form: " + formName);
			logger.info("Title Field ID: " + title);
			logger.info("keywords Field ID: " + keywords);
			logger.info("environment Field ID: " + environment);
		}

		StringBuilder sb = new StringBuilder();
		int count = 0;

		//Registering the title field
		if (title != null && isAllowedForTitleRelevancyField(adminContext, formName, title)) {
			// Order matters here. registerFTSField may set property 60063 to 1 on a rich text
			// character field, and removeStripTagsForFTS then re-reads the field and sets it back
			// to 0. Relevancy fields therefore end with 0.
			registerFTSField(adminContext, formName, title, false, overlayGroup);
			removeStripTagsForFTS(adminContext, formName, title);
			// The number after the first semicolon marks the role: 1 title, 2 environment, 3
			// keywords.
			sb.append(";1;").append(title);
			count++;
		} else {
			if (logger.isInfoEnabled()) {
				logger.info("Field with id " + title + "is not allowed as title relevancy field");
			}
		}

		//Registering the environment field
		if (environment != null && isAllowedForRelevancyField(adminContext, formName, environment)) {
			// The environment and keywords fields use the plain relevancy check, without the
			// public permission test that the title needs.
			registerFTSField(adminContext, formName, environment, false, overlayGroup);
			removeStripTagsForFTS(adminContext, formName, environment);
			sb.append(";2;").append(environment);
			count++;
		} else {
			if (logger.isInfoEnabled()) {
				logger.info("Field with id " + environment + "is not allowed as environment relevancy field");
			}
		}		
		

		//Registering the keywords field
		if (keywords != null && isAllowedForRelevancyField(adminContext, formName, keywords)) {
			registerFTSField(adminContext, formName, keywords, false, overlayGroup);
			removeStripTagsForFTS(adminContext, formName, keywords);
			sb.append(";3;").append(keywords);
			count++;
		} else {
			if (logger.isInfoEnabled()) {
				logger.info("Field with id " + keywords + "is not allowed as keywords relevancy field");
			}
		}


		//The form is only updated when at least one field was registered
		if (count > 0) {
			// The count is placed before the pairs, so two accepted fields give a string that
			// starts with "2;".
			String value = count + sb.toString();
			if (logger.isInfoEnabled()) {
				logger.info("Weighted Relevancy Fields Value: " + value);
			}

			Form form = null;
			try {
				form = adminContext.getForm(formName);
				ObjectPropertyMap props = form.getProperties();
				// Same check as registerFTSField applies to fields. In overlay group "1", a form
				// whose property 90015 is missing or 0 returns here without a write, and the
				// finish message is not logged.
				Value overlayPropVal = props.get(90015);
				logger.info("Overlay Property for Form "+formName +" is : "+overlayPropVal);
				// overlayGroup must not be null because it is trimmed; any value other than "1",
				// such as "-1", always writes the property.
				if(overlayGroup.trim().equals("1") && (null == overlayPropVal || (overlayPropVal != null && (overlayPropVal.getIntValue() == 0 )))) {
					logger.info("This Form is not overlaid so no need to change Form "+formName);
					return;
				}
				// The property map taken from the fetched form is updated, and the whole form is
				// sent back with setForm. An ARException from getForm or setForm is logged, not
				// thrown.
				props.put(60048, new Value(value));
				adminContext.setForm(form);
			} catch (ARException e) {
				logger.error("Failed to set weighted relevancy fields.",e);
			}
		}

		if (logger.isInfoEnabled()) {
			logger.info("Finished setting Weighted Relevancy fields");
		}
	}
	
	/**
	 * Reads the field and sets property 60063 to 0 on character or diary fields, writing back the
	 * whole fetched object. Other data types return without a write. A failed read or write
	 * becomes a RuntimeException, which setWeightedRelevancyfields does not catch.
	 */
	public static void removeStripTagsForFTS(ARServerUser adminContext, String formName, int fieldId) {
		logger.info("Strip Tags For FTS. Field: " + fieldId);

		Field field = null;
		try {
			field = adminContext.getField(formName, fieldId);
		} catch (ARException e) {
			throw new RuntimeException("Can't get AR field. Form name: "
					+ formName + ". Field ID: " + fieldId, e);
		}

		if ((DataType.CHAR.toInt() != field.getDataType()) && (DataType.DIARY.toInt() != field.getDataType())) {
			return;
		}

		ObjectPropertyMap objectProp = field.getObjectProperty();
		objectProp.put(60063, new Value(0));

		try {
			adminContext.setField(field);
		} catch (ARException e) {
			throw new RuntimeException("Can't set the property Strip Tag For FTS to False. Field:" + field.getName() + "("
					+ field.getFieldID() + ")" + ". Form: " + field.getForm(), e);
		}
	}
	
	/**
	 * Stricter test used only for the title: the field must pass isAllowedForRelevancyField and
	 * also have a permission entry for group ID 0. The field is read here and again inside
	 * isAllowedForRelevancyField. Either failed read throws a RuntimeException.
	 */
	public static boolean isAllowedForTitleRelevancyField(ARServerUser context, String formName, int fieldId) {
		Field field = null;
		try {
			field = context.getField(formName, fieldId);
		} catch (ARException e) {
			throw new RuntimeException("Can't get field with id " + fieldId + " from Form " + formName, e);
		}
		boolean result = false;
		if (isAllowedForRelevancyField(context, formName, fieldId) && hasPublicPermission(field)) {
			result = true;
		}
		return result;
	}
	
	/**
	 * Returns true at the first permission entry with group ID 0, and false for an empty list or
	 * when no entry matches.
	 */
	private static boolean hasPublicPermission(Field field) {
		@SuppressWarnings("unchecked")
		List<PermissionInfo> permissions = field.getPermissions();
		for (PermissionInfo info : permissions) {
			if (info.getGroupID() == 0) {
				return true;
			}
		}
		return false;
	}
	
	/**
	 * Field 15 is rejected before any server call. Any other field must be of character data type
	 * and not display only, so diary, attachment and table fields are rejected. A failed read
	 * throws a RuntimeException.
	 */
	public static boolean isAllowedForRelevancyField(ARServerUser context, String formName, int fieldId) {
		if (fieldId == 15) {
			// Field 15 is never allowed as relevancy field
			return false;
		}
		boolean result = false;
		Field field = null;
		try {
			field = context.getField(formName, fieldId);
		} catch (ARException e) {
			throw new RuntimeException("Can't get field with id " + fieldId + " from Form " + formName, e);
		}
		if ((field.getDataType() == DataType.CHAR.toInt()) && !isDisplayOnlyField(field)) {
			result = true;
		}

		return result;
	}
		
	/**
	 * Decides only on the field option: true when it equals 4, false for every other value.
	 */
	public static boolean isDisplayOnlyField(Field field) {
		boolean result = false;
		if (field.getFieldOption() == 4) {
			result = true;
		}
		return result;
	}
	
	/**
	 * Enables full text search on one field. It builds a new field object of the same data type
	 * that carries only the ID, the form and the full text setting, and sends it with setField.
	 * For character, attachment and diary fields, a full text option of 1 is left as is and any
	 * other value becomes 5, or 7 for a character field with override. Table fields instead get
	 * property 60056 set to 1. A failed read throws a RuntimeException, while a failed write is
	 * only logged.
	 */
	private static void registerFTSField(ARServerUser adminContext, String formName, int fieldId, boolean override, String overlayGroup) {
		try {
			Field field = adminContext.getField(formName, fieldId);
			Field newField = null;
			// In overlay group "1", a field whose property 90015 is absent or 0 is skipped before
			// any write; overlayGroup must be non-null.
			Value overlayPropVal = field.getObjectProperty().get(90015);
			logger.info("Overlay Property for field "+fieldId +" is : "+overlayPropVal);
			if(overlayGroup.trim().equals("1") && (null == overlayPropVal || (overlayPropVal != null && (overlayPropVal.getIntValue() == 0 )))) {
				logger.info("This field is not overlaid so no need to change Field Is :"+fieldId);
				return;
			}
			if (DataType.CHAR.toInt() == field.getDataType()) {
				newField = new CharacterField();
				newField.setFieldID(field.getFieldID());
				newField.setForm(field.getForm());

				/*
				 * a full text option of 1 is kept as it is; otherwise the field is
				 * made searchable, and always indexed when override is set.
				 */
				CharacterFieldLimit fieldLimit = ((CharacterFieldLimit) field.getFieldLimit());
				if (fieldLimit == null) {
					fieldLimit = new CharacterFieldLimit();
				}
				if (fieldLimit.getFullTextOption() != 1) {
					if (override) {
						fieldLimit.setFullTextOption(7);
					} else {
						fieldLimit.setFullTextOption(5);
					}
				}
				// For rich text fields, stripTagsForFTS runs its own setField, setting property
				// 60063 to 1 before the full text option is written below. Its RuntimeException is
				// not caught here.
				if (isRTF(adminContext, field)) {
					stripTagsForFTS(adminContext, field);
				}
				newField.setFieldLimit(fieldLimit);
			} else if (DataType.ATTACHMENT.toInt() == field.getDataType()) {
				newField = new AttachmentField();
				newField.setFieldID(field.getFieldID());
				newField.setForm(field.getForm());

				/*
				 * a full text option of 1 on the attachment field is kept as it is
				 */
				AttachmentFieldLimit fieldLimit = ((AttachmentFieldLimit) field.getFieldLimit());
				if (fieldLimit == null) {
					fieldLimit = new AttachmentFieldLimit();
				}
				if (fieldLimit.getFullTextOption() != 1) {
					fieldLimit.setFullTextOption(5);
				}
				newField.setFieldLimit(fieldLimit);
			} else if (DataType.DIARY.toInt() == field.getDataType()) {
				newField = new DiaryField();
				newField.setFieldID(field.getFieldID());
				newField.setForm(field.getForm());

				/*
				 * a full text option of 1 on the diary field is kept as it is
				 */
				DiaryFieldLimit fieldLimit = ((DiaryFieldLimit) field.getFieldLimit());
				if (fieldLimit == null) {
					fieldLimit = new DiaryFieldLimit();
				}
				if (fieldLimit.getFullTextOption() != 1) {
					fieldLimit.setFullTextOption(5);
				}
				newField.setFieldLimit(fieldLimit);
			} else if (DataType.TABLE.toInt() == field.getDataType()) {
				newField = new TableField();
				newField.setFieldID(field.getFieldID());
				newField.setForm(field.getForm());
				// The table field gets a new property map holding only 60056, so no other property
				// is sent with this update.
				ObjectPropertyMap objectProp = new ObjectPropertyMap();
				objectProp.put(60056, new Value(1));
				newField.setObjectProperty(objectProp);
			}

			try {
				// Passes newField as built above.
				adminContext.setField(newField);
			} catch (ARException e) {
				logger.error(
						"Failed to register Field " + field.getName() + "/" + field.getFieldID()
								+ " for FTS indexing.", e);
			}
			if (logger.isInfoEnabled()) {
				logger.info("Field " + field.getName() + "/" + field.getFieldID()
						+ " was registered successfully for FTS indexing.");
			}
		} catch (ARException e) {
			throw new RuntimeException("Can't get AR field. Form name: " + formName + ". Field ID: " + fieldId, e);
		}
	}

	/**
	 * Builds a logger named after the log file, at the given level, writing through one
	 * FileAppender. The appender appends, flushes after each event, uses no buffering, and does
	 * not suppress its own exceptions. A null name falls back to "ftsindexer.log". A null layout
	 * gets a pattern with date, level, thread and message. The returned logger is separate from
	 * the static field.
	 */
	public static ARLogger createLogger(String logFileName, Level level, PatternLayout layout) {
        if (logFileName == null || logFileName.length() < 0){
            logFileName = "ftsindexer.log";
        }
        ARLogger aLogger = ARLogger.getLogger(logFileName);
        aLogger.setLevel(level);
      
        if (layout == null){
            layout = PatternLayout.newBuilder().withPattern("%d{EEE MMM dd yyyy HH:mm:ss.SSS} %-5p [%t] - %m%n").build();
        }

        if (logFileName != null && logFileName.length() > 0) {
        	FileAppender.Builder builder = FileAppender.newBuilder();
        	builder.setName("FTSEnablingProgramme");
        	builder.withFileName(logFileName);
        	builder.withAppend(true);
        	builder.withLocking(false);
        	builder.withImmediateFlush(true);
        	builder.withBufferedIo(false);
        	builder.withBufferSize(0);
        	builder.withAdvertise(false);
        	builder.setIgnoreExceptions(false);
        	builder.setLayout(layout);
        	FileAppender appender = builder.build();
        	// The appender is started before it is attached, so it can write as soon as the logger
        	// uses it.
        	appender.start();
        	// Existing appenders are removed first, so this logger's output goes only to the new
        	// file.
        	aLogger.removeAllAppenders();
        	aLogger.addAppender(appender);
        }
        return aLogger;
    }
	
	/**
	 * Checks property 67 of every display instance and returns true at the first value of 4 or 5.
	 * Instances without the property are skipped, and a field with no display instances gives
	 * false. The value is cast to Integer, so a non-integer value throws a ClassCastException.
	 */
	public static boolean isRTF(ARServerUser context, Field field) {
		DisplayInstanceMap map = field.getDisplayInstance();

		for (Integer key : (Set<Integer>) (Set) map.keySet()) {
			Value value = map.getProperty(key, 67);
			if (value == null) { 
				continue;
			}
			if (((Integer) value.getValue()).intValue() == 5 || ((Integer) value.getValue()).intValue() == 4) {
				return true;
			}
		}

		return false;
	}
	
	/**
	 * For character or diary fields, sets property 60063 to 1 by sending a new field object that
	 * carries only the ID, the form and that property. Other data types are ignored. A failed
	 * write becomes a RuntimeException, which in enableFTS reaches the per-field catch and is
	 * logged there.
	 */
	public static void stripTagsForFTS(ARServerUser adminContext, Field field) {

		if (DataType.CHAR.toInt() == field.getDataType() || DataType.DIARY.toInt() == field.getDataType()) {
			logger.info("Strip Tags For FTS. Field: " + field.getName() + "/" + field.getFieldID());

			Field newField = null;
			if (DataType.CHAR.toInt() == field.getDataType()) {
				newField = new CharacterField();
			} else {
				newField = new DiaryField();
			}
			newField.setFieldID(field.getFieldID());
			newField.setForm(field.getForm());
			ObjectPropertyMap objectProp = newField.getObjectProperty();
			objectProp.put(60063, new Value(1));
			newField.setObjectProperty(objectProp);

			try {
				adminContext.setField(newField);
			} catch (ARException e) {
				throw new RuntimeException("Can't set the property Strip Tag For FTS to True. Field:" + field.getName() + "("
						+ field.getFieldID() + ")" + ". Form: " + field.getForm(), e);
			}
		}
	}
	
	/**
	 * Prints the command-line options to standard output and reads no arguments. The -M values 0
	 * to 3 are the same management type strings that enableFTS and disableFTS turn into
	 * qualifications. Of the -og values, only "1" makes registerFTSField and
	 * setWeightedRelevancyfields check property 90015.
	 */
	protected static void printUsage() {
		System.out.println("Command Line Options:");
		System.out.println("    -u <user>          : Required login parameter that identifies the user account. ");
		System.out.println(
				"    -p <password>      : Optional login parameter that identifies the password. Omit the option if the user account has no password.");
		System.out.println(
				"    -x <servername>    : Login parameter that specifies the server to log in to. This option overrides the server specified in the mapping. If this option is not specified, the server name in the mapping is used.");
		System.out.println(
				"    -r <programnumber> : RPC program number. Private server, for example, if a dedicated import server is available. If not specified, the default is the admin server 390600.");
		System.out.println(
				"    -t <option>        : TCP port number. Port number for the server. This value is especially important in a multiple server environment. The option also identifies a TCP specific port, if chosen.");
		System.out.println(
				"    -s <source name>   : Source name to be register/de-register for FTS ");
		System.out.println(
				"    -d <operation>     : Operation to be performed i.e. register/deregister : (0/1) ");
		System.out.println(
				"    -M <option>        : Management Type, with this option, you must include one of the following management type:");
		System.out.println("                            0 : CONTROLLABLE");
		System.out.println("                            1 : MANAGEABLE");
		System.out.println("                            2 : SEARCHABLE");
		System.out.println("\t\t\t\t\t\t\t  3 : ALL");
    	System.out.println("    -og <OverlayGroup> : Sets the Overlay Group. This is optional parameter, if not specified then it is set to default(overlay Mode)");
		System.out.println("                            -1 : Base Mode");
		System.out.println("                             1 : Overlay Mode");
		System.out.println("");
		System.out.println("Usage -  -x server -u user -p password -t tcpport -r rpcport -i suppressdefaultvalues");
		System.out.println("");
		System.out.println("    Values for Username, Password, Server are required.");
		
	}
}
