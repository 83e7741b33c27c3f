/*
 * Parses a line-based filter file into two nested maps, one for inclusion and one for exclusion,
 * each keyed by object type. An entry reads like exclusion-list.Field.MyForm=a,b. The part before
 * the first dot picks the map, and the next part is the type. Field and View entries take a form
 * name and store their values as a list under that form. They also record the form under the Form
 * type with a null value. Other types store each value as a key with a null value.
 * getIncludeObjectList and getExcludeObjectList expose the results after parseFile.
 */
package com.zaldetra.arsys.artools.ccu;

import com.zaldetra.arsys.artools.ARToolsException;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.StringTokenizer;

/**
 * The Class TxtObjectFilterHandler.
 */
public class TxtObjectFilterHandler implements ObjectFilterHandler {

	/**
	 * A line counts as a comment only when # is its very first character, so an indented # line is
	 * parsed as an entry.
	 */
	private static final String COMMENT = "#";

	private static final String KEY_VALUE_DEL = "=";

	/**
	 * Splits the list name, the object type and, for Field and View, the form name. The form name
	 * may itself contain dots because extractObjects rejoins the remaining tokens.
	 */
	private static final String POINTER_OP_OBJTYPE = ".";

	private static final String ELEM_INCL_LIST = "inclusion-list";

	private static final String ELEM_EXCL_LIST = "exclusion-list";

	private static final String ELEM_SEPARATOR = ",";

	/**
	 * A value token ending in a backslash keeps the following comma as part of the value instead
	 * of splitting on it.
	 */
	private static final String ESC_CHAR = "\\";

	private static final String EMPTY_STRING = "";


	/** The include object list. */
	private Map<String, Map<String, List<String>>> includeObjectList = new HashMap<String, Map<String, List<String>>>();

	/** The exclude object list. */
	private Map<String, Map<String, List<String>>> excludeObjectList = new HashMap<String, Map<String, List<String>>>();
	
	/* (non-Javadoc)
	 * @see com.zaldetra.arsys.artools.ccu.ObjectFilterHandler#parseFile(java.lang.String)
	 */
	@Override
	public void parseFile(String fileName) throws Exception {
		File file = new File(fileName);
		if (file != null) {
			parseText(file);
		}
	}

	/**
	 * Parses the text.
	 *
	 * @param file the file
	 * @throws IOException Signals that an I/O exception has occurred.
	 * @throws ARToolsException the aR tools exception
	 */
	private void parseText(File file) throws IOException, ARToolsException {

		FileReader fr = new FileReader(file);
		BufferedReader br = new BufferedReader(fr);
		String line = br.readLine();
		// lineNo counts physical lines, blank and comment lines included, so error messages point
		// at the real line in the file.
		int lineNo = 1;
		while (line != null) {
			if (! line.startsWith(COMMENT) && line.trim().length() > 0) {
				StringTokenizer lineTokenizer = new StringTokenizer(line, KEY_VALUE_DEL);
				// StringTokenizer skips empty tokens, so a==b still counts as two parts, while
				// a=b=c yields three and is rejected.
				if (lineTokenizer.countTokens() > 2) {
					throw new ARToolsException("Invalid entry on line no: "+ lineNo);
				}
				String key = lineTokenizer.nextToken().trim();
				if (lineTokenizer.hasMoreTokens()) {
					extractObjects(key, lineTokenizer.nextToken().trim(), lineNo);
				} else {
					// A key with no = still registers its type, or its form, with an empty value
					// list.
					extractObjects(key, null, lineNo);
				}
			}
			line = br.readLine();
			lineNo++;
		}
	}

	private void pushElements(String key, String values, int listType) {
		List<String> tempList = new LinkedList<String>();
		if (values != null && values.trim().length() > 0) {
			StringTokenizer tokenizer = new StringTokenizer(values, ELEM_SEPARATOR);
			String element = EMPTY_STRING;
			while (tokenizer.hasMoreTokens()) {
				String token = tokenizer.nextToken();
				// Example: a\,b,c tokenizes to a\, b and c. The escaped first token is carried
				// over as "a,", giving the values [a,b] and [c]. Consecutive commas produce no
				// empty value.
				if (token.endsWith(ESC_CHAR)) {
					element += token.substring(0, token.length() - 1) + ELEM_SEPARATOR;
				} else {
					element += token;
					tempList.add(element.trim());
					element = EMPTY_STRING;
				}
			}
			/* Add left over */
			if (element.length() > 0) {
				// An escape on the last token, as in x\, leaves "x," unterminated, so it is added
				// here instead of being dropped.
				tempList.add(element.trim());
			}
		}
		insertElements(null, tempList, key, listType);
	}

	/**
	 * Splits values in the same way as the other overload, but files them under schemaName for
	 * Field and View entries.
	 */
	private void pushElements(String objType, String schemaName, String values, int listType){
		List<String> tempList = new LinkedList<String>();
		if (values != null && values.trim().length() > 0) {
			StringTokenizer tokenizer = new StringTokenizer(values, ELEM_SEPARATOR);
			String element = EMPTY_STRING;
			while (tokenizer.hasMoreTokens()) {
				String token = tokenizer.nextToken();
				if (token.endsWith(ESC_CHAR)) {
					element += token.substring(0, token.length() - 1) + ELEM_SEPARATOR;
				} else {
					element += token;
					tempList.add(element.trim());
					element = EMPTY_STRING;
				}
			}
			/* Add left over */
			if (element.length() > 0) {
				tempList.add(element.trim());
			}
		}
		insertElements(schemaName, tempList, objType, listType);
	}

	/**
	 * Extract objects.
	 *
	 * @param key the key
	 * @param values the values
	 * @throws ARToolsException the aR tools exception
	 */
	private void extractObjects(String key, String values, int lineNum) throws ARToolsException {

		// Example: exclusion-list.View.Sales.Main gives listType 1, objType View and formName
		// Sales.Main.
		StringTokenizer tokenizer = new StringTokenizer(key, POINTER_OP_OBJTYPE);
		int listType;

		String listName = tokenizer.nextToken().trim();
		if (ELEM_INCL_LIST.equals(listName)) {
			listType = 0; /* Inclusion */
		} else if (ELEM_EXCL_LIST.equals(listName)) {
			listType = 1; /* Exclusion */
		} else {
			throw new ARToolsException("Syntax error: Invalid Token "+ listName +" at line No: "+ lineNum);
		}

		String objType = tokenizer.nextToken().trim();
		if (ObjectInfoType.FIELD.toString().equals(objType)
				|| ObjectInfoType.VIEW.toString().equals(objType) ) {		
			String formName = null;
			// The remaining tokens are rejoined with dots so that form names containing dots stay
			// whole.
			while (objType != null && tokenizer.hasMoreElements()) {
				if (formName == null)
					formName = tokenizer.nextToken();
				else
					formName += POINTER_OP_OBJTYPE + tokenizer.nextToken();
			}
			if (formName == null || formName.length() == 0) {
				throw new ARToolsException("Form name is not specified for object: "+
						objType + ", at line no: "+ lineNum);
			}
			pushElements(objType, formName, values, listType);
		} else if (isValidTag(objType) && objType.length() > 0) {
			pushElements(objType, values, listType);
		} else {
			throw new ARToolsException("Syntax error: Invalid Tag for object "+ objType +" at line No: "+ lineNum);
		}
	}

	/**
	 * Checks if is valid tag.
	 *
	 * @param objName the obj name
	 * @return true, if is valid tag
	 */
	private boolean isValidTag(String objName) {

		// The type must match ObjectInfoType.toString() exactly, including case.
		for (ObjectInfoType obj : ObjectInfoType.values()) {
			if (obj.toString().equals(objName))
				return true;
		}
		return false;
	}

	/**
	 * Insert elements.
	 *
	 * @param schemaName the schema name
	 * @param values the values
	 * @param objName the obj name
	 * @param listType the list type
	 */
	private void insertElements(String schemaName, List<String> values, String objName, int listType){

		Map<String, Map<String, List<String>>> objectList = null;

		// Any listType other than 0 is filed in the exclusion map.
		if (listType == 0) { /* Inclusion */
			objectList = includeObjectList;
		} else {
			objectList = excludeObjectList;
		}

		if(ObjectInfoType.FIELD.toString().equals(objName)
				|| ObjectInfoType.VIEW.toString().equals(objName)) {
			// The form is also recorded under the Form type with a null list. An existing Form
			// entry for it, including one holding values, is left untouched.
			Map<String, List<String>> tempMap = objectList.get(ObjectInfoType.FORM.toString());
			if (tempMap == null) {
				tempMap = new HashMap<String, List<String>>();
				objectList.put(ObjectInfoType.FORM.toString(), tempMap);
			}
			if (! tempMap.containsKey(schemaName)) {
				tempMap.put(schemaName, null);
			}
			Map<String, List<String>> subList = objectList.get(objName);
			if (subList == null) {
				subList = new HashMap<String, List<String>>();
				objectList.put(objName, subList);
			}
			// Repeated lines for the same form append to the list stored first, which is kept by
			// reference.
			List<String> temp = subList.get(schemaName);
			if (temp == null) {
				subList.put(schemaName, values);
			} else {
				temp.addAll(values);
			}
		} else {
			Map<String, List<String>> tempMap = objectList.get(objName);
			if (tempMap == null) {
				tempMap = new HashMap<String, List<String>>();
				objectList.put(objName, tempMap);
			}
			// For other types each value becomes a key, so duplicate names collapse into one
			// entry.
			for (String value : values) {
				tempMap.put(value, null);
			}
		}
	}

	/**
	 * Gets the include object list.
	 *
	 * @return the include object list
	 */
	@Override
	public Map<String, Map<String, List<String>>> getIncludeObjectList() {
		// The live map is returned rather than a copy, so changes made by callers affect this
		// handler's state.
		return includeObjectList;
	}

	/**
	 * Gets the exclude object list.
	 *
	 * @return the exclude object list
	 */
	@Override
	public Map<String, Map<String, List<String>>> getExcludeObjectList() {
		return excludeObjectList;
	}
}
