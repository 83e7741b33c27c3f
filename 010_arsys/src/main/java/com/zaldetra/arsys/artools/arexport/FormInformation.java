/*
 * Loads and keeps the field metadata of one form for export. The constructor checks the name and
 * stores the exclusion list, generateFormInformation asks the server for the form type and field
 * objects, and getFieldInfo and getAttachFields read the result. Fields sit in a TreeMap keyed by
 * field id, so callers see them in ascending id order. setFormName switches to another form by
 * clearing the map and loading again with the same exclusion list.
 */
package com.zaldetra.arsys.artools.arexport;

import com.zaldetra.arsys.api.ARException;
import com.zaldetra.arsys.api.ARServerUser;
import com.zaldetra.arsys.api.Field;
import com.zaldetra.arsys.artools.ARToolsException;
import com.zaldetra.arsys.logger.ARLogger;

import java.text.MessageFormat;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Maintains meta data for an given form.
 */
public class FormInformation {

	private static ARLogger logger = ARLogger.getLogger("artools");

	private String formName = null;

	private int formType = 1;

	private List<Integer> excludedFields = null;

	private Map<Integer, FieldInformation> dataFields = new TreeMap<Integer, FieldInformation>();

	/***
	 * Parameterized constructor.
	 * 
	 * @param formName
	 *            Name of the schema for which the metadat needs to be fetched.
	 * @param excludedFields
	 *            List of fields which does not need to be extracted.
	 * @throws ARToolsException
	 *             Upon any unhandled error.
	 */
	public FormInformation(String formName, List<Integer> excludedFields) throws ARToolsException {
		this.formName = formName;
		if (this.formName == null || this.formName.length() == 0) {
			throw new ARToolsException(ExportMessages.EXPORT_INVALID_FORM.toDefMsg());
		}
		this.excludedFields = excludedFields;
	}

	public String getFormName() {
		return formName;
	}

	public void setFormName(ARServerUser user, String formName) throws ARToolsException {
		this.formName = formName;
		if (this.formName == null || this.formName.length() == 0) {
			throw new ARToolsException(ExportMessages.EXPORT_INVALID_FORM.toDefMsg());
		}
		dataFields.clear();
		generateFormInformation(user);
	}

	/**
	 * Generates and stores the field information, which can be retrive by using
	 * getFieldInfo() method.
	 * 
	 * @param user
	 *            The server reference.
	 * @throws ARToolsException
	 *             Upon any unhandled error.
	 */
	public void generateFormInformation(ARServerUser user) throws ARToolsException {
		logger.info(MessageFormat.format(ExportMessages.EXPORT_INFO_FORM_INFO_GEN.toDefMsg(), formName));
		List<Field> tempFields = null;
		try {
			// The form lookup sits outside the retry loop, so a timeout here fails at once without
			// any retry.
			formType = user.getForm(formName).getFormType();
			tempFields = new LinkedList<Field>();
			// Allows up to three tries. The first two timeouts log a message and wait three
			// seconds. The third sets the shared timed-out flag in ARExportHelper and rethrows,
			// and any other failure rethrows at once.
			for (int i = 0; i < 3; i++) {
				try {
					tempFields = user.getListFieldObjects(formName, 129);
					break;
				} catch (Exception e) {
					if (e instanceof ARException && ARExportHelper.isTimedout((ARException) e)) {
						if (i < 2) {
							logger.info(ExportMessages.EXPORT_INFO_TIMEOUT_RETRY.toDefMsg());
							Thread.sleep(3000L);
							continue;
						} else {
							ARExportHelper.setTimedout(true);
						}
					}
					throw e;
				}
			}
			for (Field field : tempFields) {
				// contains compares Integer values, so an excluded id drops the field whatever its
				// data type.
				if (!excludedFields.contains(field.getFieldID())) {
					dataFields.put(field.getFieldID(), getFieldInformation(field));
				}
			}
			// Thrown inside the try, so it reaches the caller wrapped in the form-information
			// error rather than as a bare no-data-fields message.
			if (dataFields.size() == 0) {
				throw new ARToolsException(ExportMessages.EXPORT_ERROR_NO_DATA_FIELDS.toDefMsg());
			}
		} catch (Exception e) {
			throw new ARToolsException(MessageFormat.format(ExportMessages.EXPORT_INFORMATION_ERROR.toDefMsg(),
					formName), e);
		} finally {
			tempFields = null;
		}
	}

	private FieldInformation getFieldInformation(Field field) {
		FieldInformation fieldInfo = new FieldInformation();

		// The int overload runs here and derives the type name, while the raw code is stored
		// separately by setDataType below.
		fieldInfo.setFieldDataType(field.getDataType());
		fieldInfo.setFieldId(field.getFieldID());
		fieldInfo.setFieldName(field.getName());
		fieldInfo.setDataType(field.getDataType());
		return fieldInfo;
	}

	public Map<Integer, FieldInformation> getFieldInfo() {
		return dataFields;
	}

	public List<Integer> getAttachFields() {
		List<Integer> attachFields = new LinkedList<Integer>();
		for (Integer fieldId : dataFields.keySet()) {
			// The keys come out in ascending id order, so the returned list is sorted by field id.
			if (dataFields.get(fieldId).getFieldDataType().equals("ATTACH")) {
				attachFields.add(fieldId);
			}
		}
		return attachFields;
	}

	public void clear() {
		dataFields.clear();
		// Leaves the map null, so getFieldInfo returns null afterwards and clear has to be the
		// last call made on this object.
		dataFields = null;
		formName = null;
		formType = 0;
	}
}
