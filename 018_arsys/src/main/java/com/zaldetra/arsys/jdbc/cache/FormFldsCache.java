/*
 * Keeps a process-wide, two-way lookup between column names and AR field ids for each form.
 * addEntries fills it from a form's field list, and getEntries, getEntry and exists read it. All
 * state lives in static maps behind one singleton with synchronized methods, so every caller
 * shares it. Form keys pass through ARJDBCUtil.convertNames on writes and in getEntries and
 * getEntry, but exists compares the name as given, so callers must pass it an already converted
 * name. ARConnection.close calls clearAllCache when its last open connection closes.
 */
package com.zaldetra.arsys.jdbc.cache;

import com.zaldetra.arsys.api.ARException;
import com.zaldetra.arsys.api.CurrencyDetail;
import com.zaldetra.arsys.api.CurrencyFieldLimit;
import com.zaldetra.arsys.api.DataType;
import com.zaldetra.arsys.api.Field;
import com.zaldetra.arsys.jdbc.framework.ARAPIClient;
import com.zaldetra.arsys.jdbc.util.ARJDBCUtil;

import java.sql.SQLException;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Cache containing all the fields of a Form.
 */
public class FormFldsCache {

	private static final FormFldsCache INSTANCE = new FormFldsCache();

	/**
	 * Maps a converted form name to (column name -> field id as a decimal string). The inner
	 * LinkedHashMaps keep the fields in list order.
	 */
	private static Map<String,Map<String,String>> formNameWithFldNameFldIdMap = new HashMap<String, Map<String,String>>();
	// Reverse map of formNameWithFldNameFldIdMap: formName -> (fldId -> fldName)
	private static Map<String,Map<String,String>> formNameWithFldIdFldNameMap = new HashMap<String, Map<String,String>>();
	/**
	 * Keyed by the unconverted form name and set to 1 each time a form is added.
	 */
	private static Map<String,Integer> formReferenceMap = new HashMap<String, Integer>();

	public static FormFldsCache getInstance(){
		return INSTANCE;
	}

	/**
	 * Builds both maps for a form once. An invalid name, or a form already cached, returns without
	 * reading fieldList, so a later call with different fields does not refresh the entry.
	 */
	public synchronized void addEntries(String formName,List<Field> fieldList,ARAPIClient arClient) throws ARException,SQLException {
		if(!ARJDBCUtil.isValid(formName)){
			return;
		}
		if (formNameWithFldNameFldIdMap.containsKey(ARJDBCUtil.convertNames(formName))) {
			return;
		}
		Map<String, String> fldNameFldId = new LinkedHashMap<String, String>();
		Map<String, String> fldIdFldName = new LinkedHashMap<String, String>();
		for (Field field : fieldList) {
			// Fields with id 15 get no column.
			if (field.getFieldID() == 15) {
				continue;
			}
			// A currency field becomes several columns, all mapped to the same field id:
			// name.Value, name.Type, name.Date, and one column per functional currency code. For
			// example, field 8 named Cost with functional codes USD and EUR yields five names,
			// after convertNames, that map to "8", and the reverse map gets the keys 8.Value,
			// 8.Type, 8.Date, 8.USD and 8.EUR.
			if(field.getDataType() == DataType.CURRENCY.toInt()){

				fldNameFldId.put(ARJDBCUtil.convertNames(ARJDBCUtil.getNameOrLabel(field, formName, arClient) + "." +"Value"), Integer.toString(field.getFieldID()));
				fldIdFldName.put(ARJDBCUtil.convertNames(field.getFieldID()+ "." +"Value"), ARJDBCUtil.convertNames(ARJDBCUtil.getNameOrLabel(field, formName, arClient) + "." +"Value"));

				fldNameFldId.put(ARJDBCUtil.convertNames(ARJDBCUtil.getNameOrLabel(field, formName, arClient) + "." +"Type"), Integer.toString(field.getFieldID()));
				fldIdFldName.put(ARJDBCUtil.convertNames(field.getFieldID()+ "." +"Type"), ARJDBCUtil.convertNames(ARJDBCUtil.getNameOrLabel(field, formName, arClient) + "." +"Type"));

				fldNameFldId.put(ARJDBCUtil.convertNames(ARJDBCUtil.getNameOrLabel(field, formName, arClient) + "." +"Date"), Integer.toString(field.getFieldID()));
				fldIdFldName.put(ARJDBCUtil.convertNames(field.getFieldID()+ "." +"Date"), ARJDBCUtil.convertNames(ARJDBCUtil.getNameOrLabel(field, formName, arClient) + "." +"Date"));

				// The cast requires a currency field's limit to be a CurrencyFieldLimit; any other
				// limit type throws ClassCastException here.
				CurrencyFieldLimit fieldLimit= (CurrencyFieldLimit)field.getFieldLimit();
				List<CurrencyDetail> functional=fieldLimit.getFunctional();

				for(CurrencyDetail func:functional){
					String funcCurrColumn=ARJDBCUtil.convertNames(ARJDBCUtil.getNameOrLabel(field, formName, arClient) + "." +func.getCurrencyCode());
					fldNameFldId.put(funcCurrColumn, Integer.toString(field.getFieldID()));
					fldIdFldName.put(ARJDBCUtil.convertNames(field.getFieldID()+ "." +func.getCurrencyCode()), funcCurrColumn);
				}

			}else{
				// Other fields map one-to-one, and here the reverse key is the plain id without
				// convertNames.
				fldNameFldId.put(ARJDBCUtil.convertNames(ARJDBCUtil.getNameOrLabel(field, formName, arClient)), Integer.toString(field.getFieldID()));
				fldIdFldName.put(Integer.toString(field.getFieldID()), ARJDBCUtil.convertNames(ARJDBCUtil.getNameOrLabel(field, formName, arClient)));
			}
		}
		formNameWithFldNameFldIdMap.put(ARJDBCUtil.convertNames(formName), fldNameFldId);
		formNameWithFldIdFldNameMap.put(ARJDBCUtil.convertNames(formName), fldIdFldName);
		formReferenceMap.put(formName, 1);
	}

	
	
	/**
	 * key selects the direction: "fieldName" in any letter case returns name -> id, and anything
	 * else returns id -> name. isFormPresent throws first if the form was never added.
	 */
	public synchronized Map<String,String> getEntries(String key,String formName) throws SQLException{
		Map<String, String> map = null;
		formName = ARJDBCUtil.convertNames(formName);
		isFormPresent(formName);
		if(key.equalsIgnoreCase("fieldName")){
			map = formNameWithFldNameFldIdMap.get(formName);
		}else{
			map = formNameWithFldIdFldNameMap.get(formName);
		}
		if (map == null) {
			throw new SQLException("Form not found : "+formName);
		} else
			return map;
	}

	/**
	 * Looks up the field id for one column. Unlike getEntries it does not go through exists, and
	 * it reports an unknown form and an unknown field with different messages.
	 */
	public synchronized Object getEntry(String fieldName, String formName) throws SQLException{
		formName = ARJDBCUtil.convertNames(formName);
		Map hm = formNameWithFldNameFldIdMap.get(formName);
		if (hm != null) {
			Object obj = hm.get(ARJDBCUtil.convertNames(fieldName));
			if (obj == null) {
				throw new SQLException("Field '"+fieldName+"'"+" not found on Form '"+formName+"'."+" Note that Field Names and case-sensitive.");
			}
			return obj;
		}
		throw new SQLException("Form not found: '"+formName+"'. Note that form names are case sensitive and form names with spaces or " +
				"special characters must be enclosed in backticks (`)");
	}

	public synchronized boolean exists(String formName) {
		if(!ARJDBCUtil.isValid(formName)){
			return false;
		}
		return formNameWithFldNameFldIdMap.containsKey(formName);
	}

	private boolean isFormPresent(String formName)throws SQLException {
		if (!exists(formName)) {
			throw new SQLException("Form not found: '"+formName+"'. Note that form names are case sensitive and form names with spaces or " +
					"special characters must be enclosed in backticks (`)");
		}
		return true;
	}

	/**
	 * Empties the name-to-id map and the reference map. Because addEntries and exists test the
	 * name-to-id map, every form then counts as absent and is rebuilt on its next addEntries,
	 * which overwrites its reverse-map entry.
	 */
	public synchronized void clearAllCache(){
		formNameWithFldNameFldIdMap.clear();
		formReferenceMap.clear();
	}

	@Override
	protected Object clone() throws CloneNotSupportedException{
		// Refusing to clone keeps INSTANCE the only FormFldsCache reached through getInstance.
		throw new CloneNotSupportedException();
	}

}
