/*
 * Compares the field and VUI ids and names read from one form's definition with those on the
 * connected server, and writes a CSV row to the report for each clash. findConflicts first loads
 * the server's fields, and the views whose property 90015 is 4, into two pairs of maps: id to name
 * and name to id. It then walks the definition's fields and then its VUIs through the same chain
 * of checks. The first check that matches writes its row or logs a warning, and the loop moves on.
 * Name clashes are always checked; id clashes are checked only when reportDetails parses to 1.
 */
package com.zaldetra.arsys.artools.uniquefldidentifier;

import com.zaldetra.arsys.api.ARServerUser;
import com.zaldetra.arsys.api.Field;
import com.zaldetra.arsys.api.ObjectPropertyMap;
import com.zaldetra.arsys.api.Value;
import com.zaldetra.arsys.api.View;
import com.zaldetra.arsys.api.ViewCriteria;
import com.zaldetra.arsys.logger.ARLogger;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 *
 * This class helps to find out conflicts and report them
 */
public class ConflictFinder {
	private static ARLogger logger = ARLogger.getLogger("artools");

	/**
	 * Rows go through reportGen.writeToFile in nine comma-separated columns: the form name, the
	 * definition's field id and name, its VUI id and name, the server field id and name, and the
	 * server VUI id and name, with unused columns empty and a trailing comma. Example: definition
	 * field 1000 "Status" against a server field "Status" with id 1005 gives
	 * "Form","1000","Status",,,1005,"Status",,, .
	 */
	public void findConflicts(final ARServerUser currUser, final FldVuiInfo parsedData,
			final ReportGenerator reportGen, final List<Integer> ignorelist, final String reportDetails)
			throws Exception {
		final ARConnector connector = new ARConnector();
		// Keyed by name with the server id as value; if two server objects share a name, the later
		// put wins.
		final Map<String, Integer> fldNotFoundError = new HashMap<String, Integer>();
		final Map<String, Integer> vuiNotFoundError = new HashMap<String, Integer>();
		// Keyed by server id with the name as value, and used by the id-based checks below.
		final Map<Integer, String> fldErrorReport = new HashMap<Integer, String>();
		final Map<Integer, String> vuiErrorReport = new HashMap<Integer, String>();
		List<Field> arFldList = new ArrayList<Field>();
		List<View> arVuiList = new ArrayList<View>();

		logger.debug("Processing form :: " + parsedData.getFormName());

		// Field Id Retrieval
		final ObjectPropertyMap propQualifier = new ObjectPropertyMap();
		// The field list is qualified by property 90015 equal to 4, and the form list by the same
		// property equal to 2.
		propQualifier.put(90015, new Value(4));
		final ObjectPropertyMap propQualifierForm = new ObjectPropertyMap();
		propQualifierForm.put(90015, new Value(2));
		ViewCriteria vc = new ViewCriteria();
		// Asks getListViewObjects to return each view's object properties, which the filter below
		// reads.
		vc.setPropertiesToRetrieve(vc.OBJ_PROPERTY_LIST);

		List schemaIds = currUser.getListForm(0, 0, null, null, propQualifierForm);

		// A form missing from the qualified server list leaves all four maps empty, so the method
		// returns below without writing rows.
		if ((schemaIds != null) && (schemaIds.size() > 0) && (schemaIds.contains(parsedData.getFormName()))) {
			// 511 is the field type mask
			List<Integer> fldIds = currUser.getListField(parsedData.getFormName(), 511, 0, propQualifier);
			List<View> vuiIds = currUser.getListViewObjects(parsedData.getFormName(), 0l, vc);

			for (Integer next : fldIds) {
				// One getField call is made per id, so the server is asked once for each field of
				// the form.
				arFldList.add(currUser.getField(parsedData.getFormName(), next));
			}
			// Keep only the views whose object type property is 4
			for (View nextVui : vuiIds) {
				Value value = nextVui.getObjectProperties().get(90015);
				// A view with no 90015 property is dropped, as is a view with any value other than
				// 4.
				boolean flag = (value != null) && (value.getIntValue() == 4) ? true
						: false;
				if (flag) {
					arVuiList.add(nextVui);
				}
			}

			// Code to fill the Map with Field Id and Field name
			for (Field fldNext : arFldList) {
				fldErrorReport.put(fldNext.getFieldID(), fldNext.getName());
				fldNotFoundError.put(fldNext.getName(), fldNext.getFieldID());
			}

			// Code to fill the map with VUI Id and VUI name
			for (View vuiNext : arVuiList) {
				vuiErrorReport.put(vuiNext.getVUIId(), vuiNext.getName());
				vuiNotFoundError.put(vuiNext.getName(), vuiNext.getVUIId());
			}
		}
		// The lists are no longer needed once the maps are built.
		arFldList.clear();
		arFldList = null;
		arVuiList.clear();
		arVuiList = null;
		schemaIds.clear();
		schemaIds = null;
		vc = null;

		// With nothing from the server to compare against, no rows are written.
		if (fldNotFoundError.size() == 0 && vuiNotFoundError.size() == 0) {
			return;
		}

		// Only the value 1 turns on the id-based checks; any other number, null or unparsable text
		// leaves them off, and a parse failure is logged.
		int checkDetailsEntry = 0;
		try {
			checkDetailsEntry = Integer.parseInt(reportDetails);
		} catch (Exception e) {
			checkDetailsEntry = 0;
			logger.error("Exception occurred while parsing the fieldIdFlag. " + e.getMessage());
		}

		// Process Field Information
		for (final Integer fieldId : parsedData.getFieldInfo().keySet()) {
			final String fieldName = parsedData.getFieldInfo().get(fieldId);
			// Name is used on the server by a field with another id
			if (fldNotFoundError.containsKey(fieldName)
					&& fldNotFoundError.get(fieldName).intValue() != fieldId.intValue()) {
				// The ignore list is checked against the server id of the clashing object, not
				// against the definition's id.
				if (ignorelist.contains(fldNotFoundError.get(fieldName))) {
					logger.warn(
							MessageFormat.format(FLDComaparatorMsgs.FLDCOM_WARN_IGNORING_DIFF.toString(),
									String.valueOf(fldNotFoundError.get(fieldName))));
				} else {
					reportGen.writeToFile(
							"\"" + parsedData.getFormName() + "\"" + "," + "\"" + String.valueOf(fieldId) + "\""
							+ "," + "\"" + fieldName + "\"" + "," + "" + "," + "" + ","
							+ fldNotFoundError.get(fieldName) + "," + "\"" + fieldName + "\"" + ","
							+ "" + "," + "" + ",");
				}
				continue;
			}
			// Name is used on the server by a VUI with another id
			if (vuiNotFoundError.containsKey(fieldName)
					&& vuiNotFoundError.get(fieldName).intValue() != fieldId.intValue()) {
				if (ignorelist.contains(vuiNotFoundError.get(fieldName))) {
					logger.warn(
							MessageFormat.format(FLDComaparatorMsgs.FLDCOM_WARN_IGNORING_DIFF.toString(),
									String.valueOf(vuiNotFoundError.get(fieldName))));
				} else {
					reportGen.writeToFile(
							"\"" + parsedData.getFormName() + "\"" + "," + "\"" + String.valueOf(fieldId) + "\""
							+ "," + "\"" + fieldName + "\"" + "," + "" + "," + "" + "," + "" + "," + "" + ","
							+ vuiNotFoundError.get(fieldName) + "," + "\"" + fieldName + "\"" + ",");
				}
				continue;
			}
			// Id is used on the server by a field
			if (checkDetailsEntry == 1 && fldErrorReport.containsKey(fieldId)) {
				// Here the definition's own id is checked against the ignore list, since it equals
				// the server id.
				if (ignorelist.contains(fieldId)) {
					logger.warn(
							MessageFormat.format(FLDComaparatorMsgs.FLDCOM_WARN_IGNORING_DIFF.toString(),
									String.valueOf(fieldId)));
				} else {
					reportGen.writeToFile(
							"\"" + parsedData.getFormName() + "\"" + "," + "\"" + String.valueOf(fieldId) + "\""
							+ "," + "\"" + fieldName + "\"" + "," + "" + "," + "" + "," + "\"" + fieldId + "\""
							+ "," + "\"" + fldErrorReport.get(fieldId) + "\"" + "," + "" + "," + "" + ",");
				}
				continue;
			}
			// Id is used on the server by a VUI
			if (checkDetailsEntry == 1 && vuiErrorReport.containsKey(fieldId)) {
				if (ignorelist.contains(fieldId)) {
					logger.warn(MessageFormat.format(FLDComaparatorMsgs.FLDCOM_WARN_IGNORING_DIFF.toString(),
							String.valueOf(fieldId)));
				} else {
					reportGen.writeToFile(
							"\"" + parsedData.getFormName() + "\"" + "," + "\"" + String.valueOf(fieldId) + "\""
							+ "," + "\"" + fieldName + "\"" + "," + "" + "," + "" + "," + "" + "," + "" + ","
							+ String.valueOf(fieldId) + "," + "\"" + vuiErrorReport.get(fieldId) + "\"" + ",");
				}
				continue;
			}
			if (checkDetailsEntry == 1 && fldNotFoundError.containsKey(fieldName)
					&& fldErrorReport.containsKey(fieldId)) {
				if (ignorelist.contains(fldNotFoundError.get(fieldName))) {
					logger.warn(MessageFormat.format(FLDComaparatorMsgs.FLDCOM_WARN_IGNORING_DIFF.toString(),
							String.valueOf(fldNotFoundError.get(fieldName))));
				} else {
					reportGen.writeToFile(
							"\"" + parsedData.getFormName() + "\"" + "," + "\"" + String.valueOf(fieldId) + "\""
							+ "," + "\"" + fieldName + "\"" + "," + "" + "," + "" + "," + fldNotFoundError.get(fieldName)
							+ "," + "\"" + fieldName + "\"" + "," + "" + "," + "" + ",");
				}
			}
		}

		// Process VUI Information
		for (final Integer vuiId : parsedData.getVuiInfo().keySet()) {
			final String fieldName = parsedData.getVuiInfo().get(vuiId);
			// Name is used on the server by a field with another id
			if (fldNotFoundError.containsKey(fieldName)
					&& fldNotFoundError.get(fieldName).intValue() != vuiId.intValue()) {
				if (ignorelist.contains(fldNotFoundError.get(fieldName))) {
					logger.warn(
							MessageFormat.format(FLDComaparatorMsgs.FLDCOM_WARN_IGNORING_DIFF.toString(),
									String.valueOf(fldNotFoundError.get(fieldName))));
				} else {
					reportGen.writeToFile(
							"\"" + parsedData.getFormName() + "\"" + "," + "" + "," + "" + "," + "\""
							+ String.valueOf(vuiId) + "\"" + "," + "\"" + fieldName + "\"" + ","
							+ fldNotFoundError.get(fieldName) + "," + "\"" + fieldName + "\"" + "," + "" + "," + ""
							+ ",");
				}
				continue;
			}
			// Name is used on the server by a VUI with another id
			if (vuiNotFoundError.containsKey(fieldName)
					&& vuiNotFoundError.get(fieldName).intValue() != vuiId.intValue()) {
				if (ignorelist.contains(vuiNotFoundError.get(fieldName))) {
					logger.warn(
							MessageFormat.format(FLDComaparatorMsgs.FLDCOM_WARN_IGNORING_DIFF.toString(),
									String.valueOf(vuiNotFoundError.get(fieldName))));
				} else {
					reportGen.writeToFile(
							"\"" + parsedData.getFormName() + "\"" + "," + "" + "," + "" + "," + "\""
							+ String.valueOf(vuiId) + "\"" + "," + "\"" + fieldName + "\"" + "," + "" + "," + ""
							+ "," + vuiNotFoundError.get(fieldName) + "," + "\"" + fieldName + "\"" + ",");
				}
				continue;
			}
			// Id is used on the server by a field
			if (checkDetailsEntry == 1 && fldErrorReport.containsKey(vuiId)) {
				if (ignorelist.contains(vuiId)) {
					logger.warn(MessageFormat.format(FLDComaparatorMsgs.FLDCOM_WARN_IGNORING_DIFF.toString(),
							String.valueOf(vuiId)));
				} else {
					reportGen.writeToFile(
							"\"" + parsedData.getFormName() + "\"" + "," + "" + "," + "" + "," + "\""
							+ String.valueOf(vuiId) + "\"" + "," + "\"" + fieldName + "\"" + ","
							+ vuiId + "," + "\"" + fldErrorReport.get(vuiId) + "\"" + "," + "" + "," + ""
							+ ",");
				}
				continue;
			}
			// Id is used on the server by a VUI
			if (checkDetailsEntry == 1 && vuiErrorReport.containsKey(vuiId)) {
				if (ignorelist.contains(vuiId)) {
					logger.warn(MessageFormat.format(FLDComaparatorMsgs.FLDCOM_WARN_IGNORING_DIFF.toString(),
							String.valueOf(vuiId)));
				} else {
					reportGen.writeToFile(
							"\"" + parsedData.getFormName() + "\"" + "," + "" + "," + "" + "," + "\""
							+ String.valueOf(vuiId) + "\"" + "," + "\"" + fieldName + "\"" + "," + "" + "," + ""
							+ "," + vuiId + "," + "\"" + vuiErrorReport.get(vuiId) + "\"" + ",");
				}
				continue;
			}
			if (checkDetailsEntry == 1 && vuiNotFoundError.containsKey(fieldName)
					&& vuiErrorReport.containsKey(vuiId)) {
				if (ignorelist.contains(fldNotFoundError.get(fieldName))) {
					logger.warn(MessageFormat.format(FLDComaparatorMsgs.FLDCOM_WARN_IGNORING_DIFF.toString(),
							String.valueOf(fldNotFoundError.get(fieldName))));
				} else {
					reportGen.writeToFile(
							"\"" + parsedData.getFormName() + "\"" + "," + "" + "," + "" + "," + "\""
							+ String.valueOf(vuiId) + "\"" + "," + "\"" + fieldName + "\"" + ","
							+ fldNotFoundError.get(fieldName) + "," + "\"" + fieldName + "\"" + "," + "" + "," + ""
							+ ",");
				}
			}
		}

		fldNotFoundError.clear();
		vuiNotFoundError.clear();
		fldErrorReport.clear();
		vuiErrorReport.clear();
	}
}
