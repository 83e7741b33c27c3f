package com.zaldetra.arsys.artools.ftshandler;

import com.zaldetra.arsys.api.ARException;
import com.zaldetra.arsys.api.ARServerUser;
import com.zaldetra.arsys.api.AttachmentField;
import com.zaldetra.arsys.api.AttachmentFieldLimit;
import com.zaldetra.arsys.api.CharacterField;
import com.zaldetra.arsys.api.CharacterFieldLimit;
import com.zaldetra.arsys.api.DataType;
import com.zaldetra.arsys.api.DiaryField;
import com.zaldetra.arsys.api.DiaryFieldLimit;
import com.zaldetra.arsys.api.Field;
import com.zaldetra.arsys.api.Form;
import com.zaldetra.arsys.api.ObjectPropertyMap;
import com.zaldetra.arsys.api.OutputInteger;
import com.zaldetra.arsys.api.TableField;
import com.zaldetra.arsys.api.Value;
import com.zaldetra.arsys.logger.ARLogger;

import java.io.BufferedReader;
import java.io.DataInputStream;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.StringTokenizer;

/**
 * Broad responsibilities of this class :
 * Enable or disable 'Index for FTS', and 'Create Category Names' for MFS fields. 
 * 
 * 
 * Set/unset the 'Strip Tags For Full Text Search' flag for CHAR and DIARY fields. 
 * 
 */
public class FTSIndexer {

	public static ARLogger logger  = ARLogger.getLogger("artools");

	/*
	 * This method tells the system to remove this form from its FTS/MFS index list.
	 */
	public boolean disableFTS(ARServerUser context,
			List<FTSHandlerInput> listFTSHandlerInput) {
		int counter = 0;
		for (FTSHandlerInput objFTSHandlerInput : listFTSHandlerInput) {
			String formName = objFTSHandlerInput.getFormName();
			int[] fields = objFTSHandlerInput.getFieldIds();

			logger.info("Working on form " + formName);

			try {
				// Step 1: Get the form.
				Form form = context.getForm(formName);
				
				//Step2: Unset Weighted relevancy field		
				ObjectPropertyMap ObjPropMap = form.getProperties();
				Value WR_Value = ObjPropMap.get(60048);
				OutputInteger weightedRelevancy1 = new OutputInteger();
				OutputInteger weightedRelevancy2 = new OutputInteger();
				OutputInteger weightedRelevancy3 = new OutputInteger();			
				if ( WR_Value != null ){
					parseWeightedRelevancy(WR_Value.toString(), weightedRelevancy1,	weightedRelevancy2, weightedRelevancy3);
					logger.info("Form - " + formName + " has Relevancy info as - " + weightedRelevancy1.getValue() + ":" + weightedRelevancy2.getValue() + ":" + weightedRelevancy3.getValue());
				}else{
					logger.info("Form - " + formName + " has Relevancy info as " + null);
				}
				
				// Step 3: Get all the fields of that form.
				logger.info("Fetching fields for the form " + formName);
				
				if (fields == null || fields.length == 0) {
					int IntField;
					// With no field ids given, the whole weighted relevancy string is cleared and
					// every field of the form is processed. The form is saved before any field is
					// changed.
					ObjPropMap.put(60048, new Value(""));
					context.setForm(form);

					// unset FTS and MFS indexing flag for all columns and clear the Relevancy
					for(Object fileldObj : context.getListField(formName, 511, 0)){
						IntField = (Integer)fileldObj;

						// Each field has its own handler so that one failing field does not stop
						// the rest of the form.
						try {

							//Skip if its Entry-Id field(fieldId = 15)
							if (IntField == 15)
								continue;

							Field field = null;
							try{
								// A field that cannot be fetched is logged and skipped.
								field = context.getField(formName, IntField);
							}
							catch (ARException e2) {
								logger.error("Could not fetch the fields :" + IntField);
								logger.error(e2.getMessage(), e2);
							}
							if(field == null )
								continue;


							removeFieldFromFTS(context, field);

							removeMFSCategoryName(context, field);

						}
						catch (Exception e) {
							logger.error(e.getMessage(), e);
						}
					}
				} 
				else {
					for(int fieldId : fields) {

						// Each listed field id clears at most one slot, checked in slot order; a
						// slot set to 0 is dropped by formatWeightedRelevancy. For example,
						// "2;1;100;3;200" with fields {100} leaves slots 0, null and 200, which
						// are written back as "1;3;200".
						if (weightedRelevancy1.getValue() != null &&  fieldId == weightedRelevancy1.intValue()) {
							weightedRelevancy1.setValue(0);
						} else if (weightedRelevancy2.getValue() != null && fieldId == weightedRelevancy2.intValue()) {
							weightedRelevancy2.setValue(0);
						} else if (weightedRelevancy3.getValue() != null && fieldId == weightedRelevancy3.intValue()) {
							weightedRelevancy3.setValue(0);
						}

					}
					// The property is only rewritten when the form already had one. Otherwise the
					// form is saved with its properties unchanged.
					if (WR_Value != null) {
						String newWeightedRelevancyString = formatWeightedRelevancy(weightedRelevancy1, weightedRelevancy2, weightedRelevancy3);
						ObjPropMap.put(60048, new Value(newWeightedRelevancyString));
					} 
					context.setForm(form);		


					// This label only serves the continue below. Labels have their own namespace,
					// so it does not clash with the OutputInteger of the same name.
					weightedRelevancy1:
						for (int var : fields) {


							try {
								//Skip if its Entry-Id field(fieldId = 15)
								if ( var == 15)
									continue weightedRelevancy1;


								Field field = null;
								try{
									field = context.getField(formName, var);
								}
								catch (ARException e2) {
									logger.error("Could not fetch the fields :" + var);
									logger.error(e2.getMessage(), e2);
								}
								if(field == null )
									continue;

								removeFieldFromFTS(context, field);

								// remove the MFS category name for columns of type char
								removeMFSCategoryName(context, field);

							} catch (Exception e) {
								logger.error(e.getMessage(), e);
							}
						}
				}
			} catch (ARException e) {
				logger.error(e.getMessage(), e);
			}

			logger.info("Finished with the form " + formName);
		}
		// The result is always true; failures only appear in the log.
		return true;
	}

	/**
	 * This method removes the actual column from FTS indexing.
	 * @param context
	 * @param field
	 */
	private static void removeFieldFromFTS(ARServerUser context, Field field) {
		// A new field object of the same data type carries only the id, form, limit and
		// properties. The fetched field itself is not sent.
		Field field1 = null;
		if (DataType.CHAR.equals(DataType.toDataType(field.getDataType()))) {
			field1 = new CharacterField();
			field1.setFieldID(field.getFieldID());
			field1.setForm(field.getForm());

			CharacterFieldLimit fieldLimit = (CharacterFieldLimit) field.getFieldLimit();
			if ( fieldLimit == null)
				fieldLimit = new CharacterFieldLimit();

			// 0 is the "NONE" full text option reported in the log below.
			fieldLimit.setFullTextOption(0);

			ObjectPropertyMap PropList = field.getObjectProperty();
			//Unset the strip tags flag as well
			PropList.put(60063, new Value(0));
			field1.setObjectProperty(PropList);
			field1.setFieldLimit(fieldLimit);

		}
		else if (DataType.ATTACHMENT.equals(DataType.toDataType(field.getDataType()))) {
			field1 = new AttachmentField();
			field1.setFieldID(field.getFieldID());
			field1.setForm(field.getForm());

			AttachmentFieldLimit fieldLimit = (AttachmentFieldLimit) field.getFieldLimit();
			if ( fieldLimit == null)
				fieldLimit = new AttachmentFieldLimit();

			fieldLimit.setFullTextOption(0);
			field1.setFieldLimit(fieldLimit);

		}
		else if (DataType.DIARY.equals(DataType.toDataType(field.getDataType()))) {
			field1 = new DiaryField();
			field1.setFieldID(field.getFieldID());
			field1.setForm(field.getForm());
			DiaryFieldLimit fieldLimit = (DiaryFieldLimit) field.getFieldLimit();
			if(fieldLimit == null)
				fieldLimit = new DiaryFieldLimit();
			fieldLimit.setFullTextOption(0);

			ObjectPropertyMap PropList = field.getObjectProperty();
			//Unset the strip tags flag as well
			PropList.put(60063, new Value(0));
			field1.setObjectProperty(PropList);
			field1.setFieldLimit(fieldLimit);

		}
		else if (DataType.TABLE.equals(DataType.toDataType(field.getDataType()))) {
			field1 = new TableField();
			field1.setFieldID(field.getFieldID());
			field1.setForm(field.getForm());
			ObjectPropertyMap PropList = field.getObjectProperty();
			// Table fields are switched through property 60056 rather than a field limit: 0 here,
			// 1 in setIndexForFTSandMFS.
			PropList.put(60056, new Value(0));
			field1.setObjectProperty(PropList);			
		}

		// Other data types leave field1 null, so nothing is sent for them. A server error is
		// rethrown unchecked and caught by the caller's per-field handler.
		try {
			if ( field1 != null ){
				context.setField(field1);
				logger.info("Set 'Index for FTS' = NONE for field - " + field.getName() + "(" + field.getFieldID() + ")");
			}
		}
		catch (ARException arexception) {
			logger.error(arexception.getMessage(), arexception);
			throw new RuntimeException("Can't set 'Index for FTS' = NONE for field " + field.getName() + "(" + field.getFieldID() + ")", arexception);
		}

	}

	/**
	 * DIsable MFS for this column
	 * @param context
	 * @param field
	 */
	private static void removeMFSCategoryName(ARServerUser context, Field field) {
		try{
			// Only character fields have their MFS category name cleared.
			if (!DataType.CHAR.equals(DataType.toDataType(field.getDataType())))
				return;

			ObjectPropertyMap propMap = field.getObjectProperty();
			if (propMap == null) 
				return;
			
			Value MFS_Category_Value = propMap.get(60055);
			// When there is no category name, no setField call is made.
			if (MFS_Category_Value == null || MFS_Category_Value.getValue() == null)
				return;
			else{
				// An empty Value replaces the name. Unlike removeFieldFromFTS, the whole fetched
				// field is sent back.
				MFS_Category_Value = new Value();
				propMap.put(60055, MFS_Category_Value);
				context.setField(field);
			}
		}
		catch (ARException e) {
			throw new RuntimeException("Can't remove MFS Category names from field " + field.getName() + "(" + field.getFieldID() + ")", e);
		}
	}

	/**
	 * Parse and return weighted Relevancy values from the argument String.
	 * 
	 *  Format: the number of entries, followed by pairs of relevancy slot (1, 2 or 3) and field id,
	 *  all separated by semicolons.
	 *  
	 *   There is no concept of NULL value here,ie. if a field should not be used for weighted relevancy, it will not be stored at all in this string.
	 *   
	 *  @param weightedRelevancyString
	 *  @param weightedRelevancy1
	 *  @param weightedRelevancy2
	 *  @param weightedRelevancy3
	 */
	public void parseWeightedRelevancy(String weightedRelevancyString,  OutputInteger weightedRelevancy1, OutputInteger weightedRelevancy2, OutputInteger weightedRelevancy3) {
		logger.info("WEIGHTED RELEVANCY FIELDS = " + weightedRelevancyString);

		if ( weightedRelevancyString == null)
			return;

		StringTokenizer token = new StringTokenizer(weightedRelevancyString, ";");

		if ( !token.hasMoreTokens())
			return;

		// The first token is the entry count; it must be numeric or NumberFormatException is
		// thrown. Each entry is expected as a slot number followed by a field id, e.g.
		// "2;1;100;3;200" sets slot 1 to 100 and slot 3 to 200.
		int numOfFields = Integer.parseInt(token.nextToken());

		// If the string has fewer entries than its count, the loop ends without error. Slots not
		// listed keep whatever value the caller passed in.
		for (int i = 0; i < numOfFields; i++ ){
			if (token.hasMoreTokens()){
				int newInt = Integer.parseInt(token.nextToken());

				if ( newInt == 1){
					weightedRelevancy1.setValue(Integer.parseInt(token.nextToken()));

				}
				else if ( newInt == 2)
					weightedRelevancy2.setValue(Integer.parseInt(token.nextToken()));

				else if ( newInt == 3)
					weightedRelevancy3.setValue(Integer.parseInt(token.nextToken()));


			}
		}
	}

	/**
	 * format the weightedRelevancy String from the given values.
	 * Basic format have the number of weight fields set at the beginning, followed by their value at a semicolon-separated list.
	 * @param weightedRelevancy1
	 * @param weightedRelevancy2
	 * @param weightedRelevancy3
	 * @return the formatted string, empty if no value is set
	 */
	public String formatWeightedRelevancy(OutputInteger weightedRelevancy1, OutputInteger weightedRelevancy2, OutputInteger weightedRelevancy3){

		logger.info("Create WeightedRelevancy info as - " + weightedRelevancy1.getValue() + ":" + weightedRelevancy2.getValue() + ":" + weightedRelevancy3.getValue());

		// Only slots that are non-null and greater than 0 are written, and the count is prefixed
		// last. For example, (100, 0, 200) gives "2;1;100;3;200", and all-empty slots give "".
		int weightRelCount = 0;
		String result = "";

		if ( weightedRelevancy1.getValue() != null && weightedRelevancy1.intValue() > 0){
			weightRelCount++;
			result += "1;" + weightedRelevancy1.getValue();
		}
		if ( weightedRelevancy2.getValue() != null && weightedRelevancy2.intValue() > 0){
			weightRelCount++;
			if ( !result.equals(""))
				result += ";";
			result += "2;" + weightedRelevancy2.getValue();
		}
		if ( weightedRelevancy3.getValue() != null && weightedRelevancy3.intValue() > 0){
			weightRelCount++;
			if ( !result.equals(""))
				result += ";";
			result += "3;" + weightedRelevancy3.intValue();
		}

		if ( weightRelCount > 0){
			result = weightRelCount + ";" + result;
		}
		logger.info("Newly created WEIGHTED RELEVANCY FIELDS = " + result);

		return result;

	}


	/**
	 * Set the Full text search and Mainframe search option with only one call to setfield per column.
	 */

	private static void setIndexForFTSandMFS(ARServerUser context,
			String formName, int fields, int option) {

		Field field = null;
		try {
			if(logger.isInfoEnabled()) {
				logger.info("trying to set property of Field " + fields + " for FTS indexing.");
			}
			field = context.getField(formName, fields);
			Field field1 = null;
			if (DataType.CHAR.equals(DataType.toDataType(field.getDataType()))) {
				field1 = new CharacterField();
				field1.setFieldID(field.getFieldID());
				field1.setForm(field.getForm());

				CharacterFieldLimit fieldLimit = (CharacterFieldLimit) field.getFieldLimit();
				if ( fieldLimit == null)
					fieldLimit = new CharacterFieldLimit();
				fieldLimit.setFullTextOption(option);

				field1.setFieldLimit(fieldLimit);

			}
			else if (DataType.ATTACHMENT.equals(DataType.toDataType(field.getDataType()))) {
				field1 = new AttachmentField();
				field1.setFieldID(field.getFieldID());
				field1.setForm(field.getForm());

				AttachmentFieldLimit fieldLimit = (AttachmentFieldLimit) field.getFieldLimit();
				if ( fieldLimit == null)
					fieldLimit = new AttachmentFieldLimit();
				fieldLimit.setFullTextOption(option);
				field1.setFieldLimit(fieldLimit);

			}
			else if (DataType.DIARY.equals(DataType.toDataType(field.getDataType()))) {
				field1 = new DiaryField();
				field1.setFieldID(field.getFieldID());
				field1.setForm(field.getForm());
				DiaryFieldLimit fieldLimit = (DiaryFieldLimit) field.getFieldLimit();
				if(fieldLimit == null)
					fieldLimit = new DiaryFieldLimit();
				fieldLimit.setFullTextOption(option);
				field1.setFieldLimit(fieldLimit);
			}
			else if (DataType.TABLE.equals(DataType.toDataType(field.getDataType()))) {
				field1 = new TableField();
				field1.setFieldID(field.getFieldID());
				field1.setForm(field.getForm());
				// A fresh property map is used, so only 60056 = 1 is sent for the table field.
				ObjectPropertyMap PropList = new ObjectPropertyMap();
				PropList.put(60056, new Value(1));
				field1.setObjectProperty(PropList);

			}

			context.setField(field1);
			if(logger.isInfoEnabled()) {
				logger.info("Field " + field.getName() + "/" + field.getFieldID() + " was registered successfully for FTS indexing.");
			}
		}
		catch (ARException e) {
			logger.error("Failed to register Field " + fields + " for FTS indexing.", e);
		}
	}



	/**
	 * Turn on "Strip Tags for Full Text Search" property for a single field
	 */
	public static void setStripTagsForFTS(ARServerUser context,
			String formName, int fieldId) {

		Field field = null;
		try {
			field = context.getField(formName, fieldId);

			// Only CHAR and DIARY fields take the strip tags flag; other types return without a
			// server call.
			if ( !DataType.CHAR.equals(DataType.toDataType(field.getDataType())) && !DataType.DIARY.equals(DataType.toDataType(field.getDataType())) )
				return;

			logger.info("Strip Tags For FTS. Field: " + field.getName() + "/" + field.getFieldID());

			ObjectPropertyMap propMap = field.getObjectProperty();

			propMap.put(60063, new Value(1));
			field.setObjectProperty(propMap);

			context.setField(field);
		}
		catch (ARException e) {
			throw new RuntimeException("Can't set the property Strip Tag For FTS to True. Field:" + fieldId + ". Form: " + formName,e );
		}

	}


	/**
	 * Set the MFS category name on a single field.
	 *  
	 */
	private void setMFSCategoryName(ARServerUser context, String formname, int fieldID, String MFSCategory) {
		logger.info("Trying to set MFS Category Name. " +
				"Form name: " + formname + ". " +
				"Category Name: " + MFSCategory + ". " +
				"Field Id: " + fieldID + ".");

		try {
			Field field = context.getField(formname, fieldID);

			ObjectPropertyMap propMap = field.getObjectProperty();
			// A field without properties gets a new map so that the category name can still be
			// stored.
			if(propMap == null ) {
				propMap = new ObjectPropertyMap();
			}
			propMap.put(60055, new Value(MFSCategory));
			field.setObjectProperty(propMap);
			context.setField(field);
			logger.info("MFS Category Name has been set successfully. " +
					"Form name: " + formname + ". " +
					"Category Name: " + MFSCategory + ". " +
					"Field Id: " + fieldID + ".");
		}
		catch (ARException e) {
			throw new RuntimeException("Can't set MFS Category Name: " + MFSCategory + ". Form Name: " + formname + ". Field Id: " + fieldID, e);
		}
	}

	/**
	 * The index option and strip flag map to 1, 3, 5 or 7: "MFS Only" adds 4 and a strip flag of
	 * "True" adds 2. Any other combination, or a null, gives 0, which the caller treats as "do not
	 * set".
	 */
	private int getFullTextOption(String IndexOption, String StripFlag){
		int fullTextOption = 0;
		if( null!=IndexOption && null !=StripFlag){
			if(IndexOption.equalsIgnoreCase("FTS and MFS") && StripFlag.equalsIgnoreCase("False")){
				fullTextOption = 1;
			}
			if(IndexOption.equalsIgnoreCase("FTS and MFS") && StripFlag.equalsIgnoreCase("True")){
				fullTextOption = 3;
			}
			if(IndexOption.equalsIgnoreCase("MFS Only") && StripFlag.equalsIgnoreCase("False")){
				fullTextOption = 5;
			}
			if(IndexOption.equalsIgnoreCase("MFS Only") && StripFlag.equalsIgnoreCase("True")){
				fullTextOption = 7;
			}
		}
		return fullTextOption;

	}
	/**
	 *The method reads the input CSV content and set the FTS properties on the form.
	 *  */ 
	public boolean enableFTSPropsFromFileAsInput(ARServerUser context, String strFileName) {

		try {
			// Open the given file
			FileInputStream fstream = new FileInputStream(strFileName);
			// Get the object of DataInputStream
			DataInputStream in = new DataInputStream(fstream);
			BufferedReader br = new BufferedReader(new InputStreamReader(in));
			String strLine;

			//Columns used: 0 form name, 1 field id, 2 weighted relevancy, 4 index for FTS, 5 MFS category,
			//6 index option, 8 strip tags for FTS, 9 strip flag of the index option.
			//Read HEader and Discard as Not Used.
			strLine = br.readLine();
			//Total Number of Columns in CSV content is 10

			Map<String, String> mapFormRel = new HashMap<String, String>();
			//Read File Line By Line
			while ((strLine = br.readLine()) != null)   {
				logger.debug ("Line read from file as : "+strLine);
				try{
					// A row must split into exactly ten values. String.split drops trailing empty
					// strings, so a row whose last columns are empty fails this count and is
					// skipped.
					String[] FieldsArr =  strLine.split(",");

					if ( (FieldsArr == null) || FieldsArr.length != 10){
						logger.warn("Number of tokens not matching, expetced 10, it returned "+FieldsArr.length);
						logger.warn(" Tokens "+FieldsArr);
						continue;
					}
					String formName = FieldsArr[0];
					int fieldId     = Integer.parseInt(FieldsArr[1]);
					String WeightedRelevancy = FieldsArr[2];
					String IndexforFTS = FieldsArr[4];
					String CategoryName = FieldsArr[5];
					String IndexOption = FieldsArr[6];
					String StripFlag = FieldsArr[8];
					String StripFTS = FieldsArr[9];
					// The first row of each form decides its weighted relevancy; column 2 of later
					// rows for the same form is ignored.
					if(!mapFormRel.containsKey(formName)){
						mapFormRel.put(formName, WeightedRelevancy);
					}
					if ( null != CategoryName && !CategoryName.equals("")) {
						setMFSCategoryName(context, formName, fieldId, CategoryName);

					}
					// Column 9 feeds the full text option, while column 8 separately controls the
					// strip tags property below.
					int fullTextOption = getFullTextOption(IndexOption,StripFTS);

					if(fullTextOption != 0 ){
						setIndexForFTSandMFS(context, formName, fieldId, fullTextOption);
					}

					// This runs independently of the check above, with the same option value,
					// including 0.
					if(null !=IndexforFTS && IndexforFTS.equalsIgnoreCase("True")){
						setIndexForFTSandMFS(context, formName, fieldId, fullTextOption);
					}
					if (null!=StripFlag && StripFlag.equalsIgnoreCase("True")){
						setStripTagsForFTS(context, formName, fieldId);
					}
				}   
				catch(Exception e){
					logger.error("Exception occured durimg processing, continue with next row "+e);
				}
			}

			// Weighted relevancy is applied per form only after all rows are processed. HashMap
			// gives no fixed order of forms.
			for (Map.Entry<String, String> entry : mapFormRel.entrySet()) {
				String key = entry.getKey();
				String value = entry.getValue();
				logger.info("Setting Weighted relevency field for form "+key);
				setWeightedRelevencyField(context,key,value);
				logger.info("Finished setting Weighted relevency field for form "+key);
			}

			//Close the input stream
			in.close();
		} catch (Exception e) {//Catch exception if any
			logger.error("Error: " + e.getMessage());
		}
		return true;
	}
	/**
	 *This method sets the given relevency string as the weighted relevancy property of the form.
	 * 
	 *  */ 
	private void setWeightedRelevencyField(ARServerUser context, String formName, String relevencyString) {

		try {
			OutputInteger pushFields = new OutputInteger();
			context.getCacheEvent(new int[]{2}, 1, pushFields);
			Form form = context.getForm(formName);
			ObjectPropertyMap overlayProperties = form.getProperties();
			// The string from the CSV is stored exactly as read, replacing the form's previous
			// value.
			overlayProperties.put(60048, new Value(relevencyString));
			context.setForm(form);
		} catch (ARException e) {
			logger.error("Error while setting Weighted Relevancy Field for Form :"+formName+"With Exception : "+e);
		}
	}

}
