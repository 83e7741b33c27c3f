/*
 * Loads a comma-separated metadata file into a two-level sorted map, from form name to field ID to
 * an ARFormField holding the row's partial, merge and special flags. The constructor reads the
 * whole file once, and the query methods only read that map afterwards. Only rows whose merge flag
 * is Y are stored, so a form appears only if at least one of its rows has merge set. Callers get
 * the form names, the field IDs of a form, and the partial or special flag of one field.
 */
package com.zaldetra.arsys.artools.dbscan;

import com.zaldetra.arsys.artools.ARToolsException;
import com.zaldetra.arsys.logger.ARLogger;

import java.io.BufferedReader;
import java.io.DataInputStream;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class ARFormFieldMap {

	private static ARLogger logger = ARLogger.getLogger("artools");

	/**
	 * Map of a set of map of ARFormField indexed by form names.
	 */
	Map<String, Map<Integer, ARFormField>> mapOfFormFields = null;

	/**
	 * @throws ARToolsException 
	 *             if the metadata file cannot be read.
	 */
	public ARFormFieldMap(String metaDataFile) throws ARToolsException {
		populateMapOfFormFields(metaDataFile);
	}

	/**
	 * Each data row is expected as form,fieldId,partial,merge,special. For example
	 * "MyForm,1000,Y,Y,N" gives field 1000 with partial true, merge true and special false. A
	 * repeated form and field ID pair keeps the later row.
	 */
	private void populateMapOfFormFields(String mdFile) throws ARToolsException {
		mapOfFormFields = new TreeMap<String, Map<Integer, ARFormField>>();
		String line = "";
		FileInputStream fstream;
		try {
			fstream = new FileInputStream(mdFile);
			// Get the object of DataInputStream
			DataInputStream in = new DataInputStream(fstream);
			BufferedReader br = new BufferedReader(new InputStreamReader(in));
			while ((line = br.readLine()) != null) {
				String trimmedLine = line.trim();
				// Comment lines, the header line that starts with "Form Name" and blank lines are
				// skipped before splitting.
				if (!trimmedLine.startsWith("#") && !trimmedLine.startsWith("Form Name")
						&& trimmedLine != null && trimmedLine.length() > 0) {
					// The tokens are used as split, without trimming. Any parse failure inside the
					// inner try, including a row with fewer than five tokens reaching tokens[4],
					// only logs a warning and drops that row.
					String[] tokens = trimmedLine.split(",");
					if (tokens.length >= 2) {
						try {
							String formName = tokens[0];
							int fieldID = Integer.parseInt(tokens[1]);
							boolean isPartial = tokens[2]
									.equalsIgnoreCase("Y") ? true : false;
							boolean isMerge = tokens[3].equalsIgnoreCase("Y") ? true
									: false;
							boolean isSpecial = tokens[4].equalsIgnoreCase("Y") ? true
									: false;
							ARFormField formField = new ARFormField(fieldID,
									isPartial, isMerge, isSpecial);

							Map<Integer, ARFormField> mapOfFields = null;
							// A row whose merge flag is not Y is never added. A form's inner map
							// is created only when its first merge row arrives.
							if (mapOfFormFields.containsKey(formName)) {
								if (isMerge)
									mapOfFormFields.get(formName)
											.put(fieldID, formField);
							} else {
								if (isMerge) {
									mapOfFields = new TreeMap<Integer, ARFormField>();
									mapOfFields.put(fieldID, formField);
									mapOfFormFields.put(formName, mapOfFields);
								}
							}
						} catch (Exception ex) {
							logger.warn("Error occured during parsing input line - " + line);
						}
					}
				} // if !#

			} // while
			br.close();
			in.close();
			fstream.close();
		} catch (Exception e) {
			// Any failure in opening or reading the file is logged and rethrown wrapped, so the
			// constructor fails as a whole.
			logger.error("Error occured during parsing input file - " + e.getMessage());
			throw new ARToolsException(e);
		}
	}

	/**
	 * Returns the list of form names.
	 * 
	 * @return List of form names.
	 */
	public List<String> getListOfForms() {
		logger.debug("In method ARFormFieldMap.getListOfForms()");
		// The outer map is a TreeMap, so the names come back in ascending string order.
		Iterator<String> itrForms = mapOfFormFields.keySet().iterator();
		List<String> lisOfForms = new ArrayList<String>();
		while (itrForms.hasNext()) {
			lisOfForms.add(itrForms.next());
		}
		logger.debug("Before coming out of ARFormFieldMap.getListOfForms() method, lisOfForms.size() = " + lisOfForms.size());
		return lisOfForms;
	}

	/**
	 * Returns list of fields for a give form.
	 * 
	 * @param form
	 *            Form name.
	 * @return list of field IDs.
	 */
	public int[] getListOfFieldsForTokenReplacement(String form) {
		logger.debug("In method ARFormFieldMap.getListOfFieldsForTokenReplacement()");
		int fieldIDs[] = null;
		// Returns null when the form is not in the map. Otherwise the IDs come out in ascending
		// order because the inner map is a TreeMap.
		Map<Integer, ARFormField> mapOfFields = mapOfFormFields.get(form);
		if (mapOfFields != null && mapOfFields.size() > 0) {
			Iterator<Integer> itrFields = null;
			fieldIDs = new int[mapOfFields.size()];
			int idx = 0;
			itrFields = mapOfFields.keySet().iterator();
			while (itrFields.hasNext()) {
				fieldIDs[idx] = itrFields.next();
				idx = idx + 1;
			}
		}
		logger.debug("Before coming out of ARFormFieldMap.getListOfFieldsForTokenReplacement() method, fieldIds.length = " + (fieldIDs == null ? 0 : fieldIDs.length) + " fields = " + Arrays.toString(fieldIDs));
		return fieldIDs;
	}

	/**
	 * Returns if the field has partial field definition
	 * 
	 * @param form
	 *            Form name.
	 * @param fieldId
	 *            Field ID
	 * 
	 * @return boolean
	 */
	public boolean isPartial(String form, int fieldId) {
		// Returns false when the form is unknown. For a known form, the field ID is looked up
		// directly in that form's map.
		boolean isPartial = false;
		Map<Integer, ARFormField> mapOfFields = mapOfFormFields.get(form);
		if (mapOfFields != null) {
			isPartial = mapOfFields.get(fieldId).isPartial();
		}
		return isPartial;
	}
	
	/**
	 * Returns if the field has special mapping
	 * 
	 * @param form
	 *            Form name.
	 * @param fieldId
	 *            Field ID
	 * 
	 * @return boolean
	 */
	public boolean isSpecial(String form, int fieldId) {
		boolean isSplFld = false;
		Map<Integer, ARFormField> mapOfFields = mapOfFormFields.get(form);
		if (mapOfFields != null) {
			isSplFld = mapOfFields.get(fieldId).isSpecial();
		}
		return isSplFld;
	}

}
