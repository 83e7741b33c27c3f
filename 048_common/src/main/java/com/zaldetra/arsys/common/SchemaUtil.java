package com.zaldetra.arsys.common;

import com.zaldetra.arsys.api.ARException;
import com.zaldetra.arsys.api.ARServerUser;
import com.zaldetra.arsys.api.ArchiveInfo;
import com.zaldetra.arsys.api.AuditInfo;
import com.zaldetra.arsys.api.DataType;
import com.zaldetra.arsys.api.Form;
import com.zaldetra.arsys.api.FormCriteria;
import com.zaldetra.arsys.api.FormType;
import com.zaldetra.arsys.api.Value;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * This class provides functions that operates on schemas.
 *
 */
public class SchemaUtil {
	/**
	 * In MessageFormat a doubled quote stands for one literal quote, so the query reads name =
	 * '<name>'.
	 */
	public static final String sqlQueryMsg = "SELECT schemaId FROM arschema WHERE name = ''{0}''";
/**
 * Retrieves the schema id for a given schema.
 * @param schemaUser The user used to query the server.
 * @param schemaName The input schema name.
 * @param schemaId Output parameter holding the schemaId.
 * @return 0 if the schema is retrieved
 * -1 if the schema could not be retrieved or if an input is null.
 *
 */
	public static int getSchemaId(ARServerUser schemaUser, String schemaName, Holder<Integer> schemaId)
		throws ARException
	{
		// The result also stays -1 when no row matches.
		int retVal = -1;
		if ((schemaUser == null) || (schemaName == null) || (schemaId == null)) {
			return retVal;
		}
	    // Quotes in the name are doubled so they stay inside the SQL string literal
	    String sqlCmd = MessageFormat.format(sqlQueryMsg, new Object[] { schemaName.replace("'", "''") });

	    List schemaList = schemaUser.getListSQL(sqlCmd, 0, true).getContents();
		Iterator sit = schemaList.iterator();
		List row;
		Value value;
		String strVal;
		// Every row is visited, so with several rows the last usable value is the one kept in
		// schemaId.
		while (sit.hasNext()) {
			row = (List)sit.next();
			value = (Value)row.get(0);
			if (value.getDataType() == DataType.INTEGER) {
				schemaId.set((Integer)value.getValue());
				retVal = 0;
			} else if (value.getDataType() == DataType.CHAR) {
				strVal = (String)value.getValue();
				if (strVal != null && strVal.length() > 0) {
					// Only the first character is converted: "7" gives 7, "42" gives 4, and a
					// character with no numeric value gives -1.
					schemaId.set(Character.getNumericValue(strVal.charAt(0)));
					if (retVal < 0)
						retVal = 0;
				}
			}
		}
		return retVal;
	}

/**
 * Discovers the schemas given by their Ids from the AR Server.
 * @param discoverARServerUser The input user.
 * @param discoverSchemaIds List of Ids of schemas to be discovered.
 * @return List The list of discovered schemas.
 *
 */
	@SuppressWarnings("unchecked")
	public static List<String> discoverSchema(ARServerUser discoverARServerUser, int[] discoverSchemaIds)
			throws ARException
	{
		FormType allFormTypes = FormType.ALL;
		allFormTypes.setHiddenIncrement();
		FormCriteria fc = new FormCriteria();
		//Create Form criteria, to make sure only the necessary information is retrieved.
		fc.setPropertiesToRetrieve(FormCriteria.NAME + FormCriteria.ARCHIVE_INFO + FormCriteria.AUDIT_INFO);
		List formList = (List)discoverARServerUser.getListFormObjects(0L, allFormTypes.toInt(), null, discoverSchemaIds, fc);
		List forms = new ArrayList();
		if (formList != null) {
			Form formObj;
			AuditInfo auditInfo;
			ArchiveInfo archiveInfo;
			Iterator formIt = formList.iterator();
			while (formIt.hasNext()) {
				formObj = (Form)formIt.next();
				//Skip special forms here (archive and separate audit forms).
				archiveInfo = formObj.getArchiveInfo();
				if (archiveInfo != null) {
					// A form with a non-empty archive-from name is skipped.
					if (archiveInfo.getArchiveFrom() != null && archiveInfo.getArchiveFrom().length() != 0) {
						continue;
					}
				}
				auditInfo = formObj.getAuditInfo();
				if (auditInfo != null) {
					// A form with audit style 1 and a named audit form is skipped.
					if (auditInfo.getAuditStyle() == 1) { 
						if (auditInfo.getAuditForm() != null && auditInfo.getAuditForm().length() != 0) {
							continue;
						}
					}
				}
				forms.add(formObj.getName());
			}
		}
		// Only names are returned. The list is never null and is empty when the server returns no
		// list.
		return forms;
	}

}
