/*
 * Holds the target server version in one shared instance and offers static checks that look up a
 * form or field through ARServerUser and reduce the answer to a boolean. The form-id lookup runs a
 * SQL query on the arschema table and turns the first cell of the first row into an int, throwing
 * ARToolsException when the name is empty, nothing matches or the cell is unusable. The form and
 * field checks handle ARException the same way: they may print the status list through
 * printStatusInfo, and they return a fixed answer when the first status has type 2 or higher.
 * Console output is suppressed when ARCommandHelper.isQuiteMode is set.
 */
package com.zaldetra.arsys.artools;

import com.zaldetra.arsys.api.ARException;
import com.zaldetra.arsys.api.ARServerUser;
import com.zaldetra.arsys.api.ArchiveInfo;
import com.zaldetra.arsys.api.DataType;
import com.zaldetra.arsys.api.AuditInfo;
import com.zaldetra.arsys.api.FieldMapping;
import com.zaldetra.arsys.api.SQLResult;
import com.zaldetra.arsys.api.StatusInfo;
import com.zaldetra.arsys.api.Value;
import com.zaldetra.arsys.logger.ARLogger;

import java.util.List;

public class ARSystemInfo {

	private static ARLogger logger = ARLogger.getLogger(ARSystemInfo.class);

	/**
	 * Created by the first getInstance call and reused after that.
	 */
	private static ARSystemInfo instance = null;

	/**
	 * Starts at 0, which isValidARSystemVersion rejects until setServerVersion stores a value from
	 * 16 to 30.
	 */
	private long serverVersion = 0L;

	/**
	 * Returns singleton instance
	 * 
	 * @return
	 */
	public static synchronized ARSystemInfo getInstance() {
		// The method is synchronized, so two threads calling it at the same time cannot both see
		// null and build two instances.
		if (instance == null) {
			instance = new ARSystemInfo();
		}
		return instance;
	}

	/**
	 * private constructor - not accessible
	 */
	private ARSystemInfo() {
	}

	public long getServerVersion() {
		logger.debug("Setting ARS version - " + serverVersion);
		return serverVersion;
	}

	protected void setServerVersion(long version) {
		logger.debug("Setting ARS version - " + version);
		serverVersion = version;
	}

	public boolean isValidARSystemVersion() {
		boolean validVersion = true;
		// Both bounds are inclusive: 16 and 30 pass, 15 and 31 fail, and the starting value 0
		// fails.
		if ((serverVersion < 16L) || (serverVersion > 30L)) {
			// Only the console lines depend on quiet mode; the debug log lines below are written
			// either way.
			if (!ARCommandHelper.isQuiteMode) {
				System.out
						.printf("  **** %s 16 through 30\n       while the target server version is %d\n",
								"This version of the utility supports server versions",
								serverVersion);
				System.out
						.println("       (16 is 5.0, 17 is 5.0.1, 18 is 5.1, 19 is 6.0, 20 is 6.0.1");
				System.out
						.println("        21 is 6.3, 22 is 7.0, 23 is 7.1, 24 is 7.5, 26 is 7.6.02, 27 is 7.6.04, 28 is 7.6.04");
				System.out
						.println("        29 is 7.7 Build 001 , 30 is 7.7 Build 002)");
			}

			logger.debug("This version of the utility supports server versions 16 through 27, while the target server version is "
					+ serverVersion);
			logger.debug("(16 is 5.0, 17 is 5.0.1, 18 is 5.1, 19 is 6.0, 20 is 6.0.1");
			logger.debug("21 is 6.3, 22 is 7.0, 23 is 7.1, 24 is 7.5, 26 is 7.6.02, 27 is 7.6.03, 28 is 7.6.04, 29 for 7.7 Build 001, 30 for 7.7 Build 002)");

			validVersion = false;
		}
		return validVersion;
	}

	/**
	 * Walks the whole list and maps message type 0, 1 or 2 to a label, with UNKNOWN for any other
	 * type. For example, a status of type 1, number 42 and text "x" prints "  **** x (ARWARN 42)".
	 * Appended text goes on its own indented line only when it is non-null. In quiet mode the loop
	 * still runs but prints nothing.
	 */
	public static void printStatusInfo(List<StatusInfo> messageList) {
		String message_type = null;
		int msgCount = messageList.size();

		for (int i = 0; i < msgCount; i++) {

			switch (messageList.get(i).getMessageType()) {
			case 0:
				message_type = "ARNOTE";
				break;
			case 1:
				message_type = "ARWARN";
				break;
			case 2:
				message_type = "ARERR";
				break;
			default:
				message_type = "UNKNOWN";
			}

			if (!ARCommandHelper.isQuiteMode) {
				System.out.printf("  **** %s (%s %d)\n",
						messageList.get(i).getMessageText(), message_type,
						messageList.get(i).getMessageNum());

				if (messageList.get(i).getAppendedText() != null) {
					System.out.printf("       %s\n",
							messageList.get(i).getAppendedText());
				}
			}
		}
	}

	/**
	 * gets the form id of the given form name
	 * 
	 * @param aruser
	 *            - ARServerUser for which this operation needs to be performed
	 * @param formName
	 *            - name of the form
	 * @return formId - form id of the given form name
	 * @throws ARToolsException
	 *             - if there is an error while getting data from AR System
	 */
	public int getFormId(ARServerUser aruser, String formName)
			throws ARToolsException {
		logger.debug("Getting ID of form - " + formName);
		int formId = 0;
		String arSchemaColumn = "";

		// A null or empty name is refused with id 1 before any query is sent.
		if ((formName == null) || (formName.equals(""))) {
			throw new ARToolsException(1, "Form Name is empty or NULL");
		}

		// Single quotes are doubled because the name is spliced into a quoted SQL literal; for
		// example, a'b becomes a''b.
		if (formName.contains("'")) {
			formName = formName.replace("'", "''");
		}

		String queryStatement = "SELECT schemaId,schemaType FROM arschema WHERE name='"
				+ formName + "'";
		SQLResult resultFormId = null;

		try {
			resultFormId = aruser.getListSQL(queryStatement, 1, true);

			// No matching row gives id 3. When rows do match, only the first column of the first
			// row is read below.
			if (resultFormId.getTotalNumberOfMatches() == 0) {
				ARToolsException arException = new ARToolsException(3,
						"Form doesn't exist. Re-check form name");
				logger.error("Form doesn't exist. Re-check form name",
						arException);
				throw arException;
			}

			Object dataType = resultFormId.getContents().get(0).get(0)
					.getDataType();

			// Integer and character values both go through toString and parseInt. Any other type, or
			// a character value that is null, is refused. A non-numeric string makes parseInt throw
			// NumberFormatException, which the ARException catch does not handle.
			if (dataType.equals(DataType.INTEGER)) {
				arSchemaColumn = (resultFormId.getContents()
						.get(0).get(0)).getValue().toString();
				formId = Integer.parseInt(arSchemaColumn);
			} else if ((dataType.equals(DataType.CHAR))
					&& (resultFormId.getContents().get(0).get(0)
							.getValue() != null)) {
				arSchemaColumn = (resultFormId.getContents().get(0).get(
						0)).getValue().toString();
				formId = Integer.parseInt(arSchemaColumn);
			} else {
				ARToolsException arException = new ARToolsException(2,
						"FormId value from database is not in the correct format");
				logger.error(
						"FormId value from database is not in the correct format",
						arException);
				throw arException;
			}
		} catch (ARException e) {
			// Only ARException from the query is wrapped here. The ARToolsException instances
			// thrown inside the try extend Exception directly, so they pass through this catch
			// unchanged.
			throw new ARToolsException(e);
		}// end of getListSQL catch
		logger.debug("ID of form - " + formName + " is - " + formId);
		return formId;
	} // end of getFormId

	/**
	 * checks if the given form has a Audit form or not. If no, then just return
	 * false and exit from here;
	 * 
	 * @param aruser
	 * @param formName
	 * @param auditText
	 * @return true - if audit is present false - if audit is not present or
	 *         error occurs
	 */
	public static boolean isAuditForm(ARServerUser aruser, String formName,
			String auditText) {
		logger.debug("Getting ID of form - " + formName);
		AuditInfo auditInfo = null;
		try {
			auditInfo = aruser.getForm(formName).getAuditInfo();
		} catch (ARException e) {
			List<?> messageList = e.getLastStatus();

			// When the list is non-empty, the statuses are printed unless the first one has type 2
			// and message number 303. An empty list short-circuits the condition to true, and
			// printing it outputs nothing.
			if (((messageList.size() > 0) && (((StatusInfo) messageList.get(0))
					.getMessageType() != 2))
					|| ((messageList.size() == 0) || ((((StatusInfo) messageList
							.get(0)).getMessageNum() != 303L)))) {
				ARSystemInfo.printStatusInfo((List<StatusInfo>) messageList);
			}

			// A first status of type 2 or higher returns false at once. Any other failure falls
			// through with auditInfo still null, which also returns false below.
			if ((messageList != null)
					&& (messageList.size() > 0)
					&& (((StatusInfo) messageList.get(0)).getMessageType() >= 2)) {
				return false;
			}
		}

		if (auditInfo == null) {
			return false;
		}
		boolean formHasAuditFlag = auditInfo.getAuditFrom().equals("") ? false
				: true;
		boolean auditFormExists = false;
		String auditFormName = null;
		// The result is true only when an audit source name is set and the audit style is 0 or 3.
		// For example, style 1 with a source name gives false.
		if ((!auditInfo.getAuditFrom().equals(""))
				&& (auditInfo.getAuditStyle() == 0 || auditInfo.getAuditStyle() == 3)) {
			auditFormExists = true;
		}

		if (auditText != null) {
			if (!auditFormExists) {
				auditFormName = new String(auditInfo.getAuditFrom());
			}
		}
		return auditFormExists;
	}

	public static boolean isArchiveDataField(ARServerUser aruser,
			String formName, Integer fieldId, String archiveText) {
		ArchiveInfo archiveInfo = null;
		int fieldType = 0;

		// A non-null archiveText is reset to empty, so the later checks see either null, empty, or
		// the destination copied in at the remainder test below.
		if (archiveText != null) {
			archiveText = "";
		}
		try {
			archiveInfo = aruser.getForm(formName).getArchiveInfo();
		} catch (ARException e) {
			List<?> messageList = e.getLastStatus();

			// The statuses are printed unless the first one has type 2 and message number 303.
			// When the first status has type 2 or higher, the block below prints the list again
			// and returns false.
			if (((messageList.size() > 0) && (((StatusInfo) messageList.get(0))
					.getMessageType() != 2))
					|| ((messageList.size() == 0) || ((((StatusInfo) messageList
							.get(0)).getMessageNum() != 303L)))) {
				ARSystemInfo.printStatusInfo((List<StatusInfo>) messageList);
			}

			if ((messageList != null)
					&& (messageList.size() > 0)
					&& (((StatusInfo) messageList.get(0)).getMessageType() >= 2)) {
				ARSystemInfo.printStatusInfo((List<StatusInfo>) messageList);
				return false;
			}
		}

		if (archiveInfo == null) {
			return false;
		}
		boolean formHasArchive = archiveInfo.getArchiveFrom().equals("") ? false
				: true;

		if (archiveText != null) {
			// The archive type is reduced modulo 32. For example, type 33 gives 1 and type 34
			// gives 2, and both qualify; type 35 gives 3 and does not.
			if (((archiveInfo.getArchiveType() % 32) == 1)
					|| ((archiveInfo.getArchiveType() % 32) == 2)) {
				archiveText = new String(archiveInfo.getArchiveDest());
			}
		}

		// The method stops early only when there is neither an archive source nor a destination. A
		// destination alone lets the field check run, but the final answer is still
		// formHasArchive.
		if ((formHasArchive == false)
				&& ((archiveText == null) || (archiveText.equals("")))) {
			return false;
		}

		try {
			fieldType = aruser.getField(formName, fieldId).getDataType();
		} catch (ARException e) {
			List<?> messageList = e.getLastStatus();

			// The same print rule is used as above, keyed on message number 314 instead of 303.
			if (((messageList.size() > 0) && (((StatusInfo) messageList.get(0))
					.getMessageType() != 2))
					|| ((messageList.size() == 0) || ((((StatusInfo) messageList
							.get(0)).getMessageNum() != 314L)))) {
				printStatusInfo((List<StatusInfo>) messageList);
			}

			if ((messageList != null)
					&& (messageList.size() > 0)
					&& (((StatusInfo) messageList.get(0)).getMessageType() >= 2)) {
				printStatusInfo((List<StatusInfo>) messageList);
				return false;
			}
		}

		// A data type above 14 gives false. Otherwise the answer is whether the form has an
		// archive source name.
		if (fieldType > 14) {
			if (archiveText != null) {
				archiveText = "";
			}

			return false;
		}

		return formHasArchive;
	}

	/**
	 * 
	 * @param aruser
	 * @param formName
	 * @param fieldId
	 * @return true - if specified field is an attachment field based on it's
	 *         UNTRIMMED/TRIMMED otherwise false
	 */
	public static boolean isAttachmentDataField(ARServerUser aruser,
			String formName, Integer fieldId) {
		int fieldType = 0;
		int fieldOption = 0;
		FieldMapping fieldMapping = null;

		try {
			fieldType = aruser.getField(formName, fieldId).getDataType();
			fieldMapping = aruser.getField(formName, fieldId).getFieldMap();
			fieldOption = aruser.getField(formName, fieldId).getFieldOption();
		} catch (ARException e) {
			List<?> messageList = e.getLastStatus();

			// The statuses are printed unless the first one has type 2 and message number 314.
			// Statuses of type 2 or higher are printed and the method returns false.
			if (((((StatusInfo) messageList.get(0)).getMessageType() != 2))
					|| ((messageList.size() == 0) || ((((StatusInfo) messageList
							.get(0)).getMessageNum() != 314L)))) {
				printStatusInfo((List<StatusInfo>) messageList);
			}

			if ((messageList != null)
					&& (messageList.size() > 0)
					&& (((StatusInfo) messageList.get(0)).getMessageType() >= 2)) {
				printStatusInfo((List<StatusInfo>) messageList);
				return false;
			}
		}

		// If a fetch failed without an error-type status, fieldType is still 0, so the method
		// returns false here before fieldMapping, which is still null, is read.
		if (fieldType != 11)
			return false;

		if (fieldOption == 4)
			return false;

		// The result is true only for data type 11, field option other than 4, and mapping type 1.
		if (fieldMapping.getMappingType() != 1) {
			return false;
		} else {
			return true;
		}
	}

	public static boolean isReservedDataTypeCorrect(ARServerUser aruser,
			String formName, Integer fieldId, Integer reservedFieldId) {
		int dataType = 0;

		// ids above the reserved range are not checked
		if (reservedFieldId > 536870911L) {
			return true;
		}

		try {
			dataType = aruser.getField(formName, fieldId).getDataType();
		} catch (ARException e) {
			List<?> messageList = e.getLastStatus();
			// A failed fetch whose first status has type 2 or higher is treated as correct and
			// returns true. Other failures leave dataType at 0, so any id listed in the switch
			// below then fails.
			if ((((StatusInfo) messageList.get(0)).getMessageType() != 2)
					|| (messageList.size() == 0)
					|| (((StatusInfo) messageList.get(0)).getMessageNum() != 314L)) {
				printStatusInfo((List<StatusInfo>) messageList);
			}
			if ((messageList != null) && (messageList.size() > 0)
					&& (((StatusInfo) messageList.get(0)).getMessageType() >= 2)) {
				printStatusInfo((List<StatusInfo>) messageList);
				return true;
			}
		}

		// Each group of reserved ids requires one data type. For example, id 106 needs type 2, so
		// a field of type 4 returns false. Ids not listed in any case fall through to true.
		switch (reservedFieldId) {
		case 106:
		case 212:
		case 317:
		case 505:
		case 506:
		case 507:
			if (dataType != 2)
				return false;
			break;

		case 2:
		case 4:
		case 5:
		case 8:
		case 9:
		case 11:
		case 15:
		case 101:
		case 102:
		case 103:
		case 104:
		case 105:
		case 112:
		case 181:
		case 200:
		case 201:
		case 202:
		case 203:
		case 207:
		case 209:
		case 215:
		case 250:
		case 252:
		case 300:
		case 304:
		case 305:
		case 306:
		case 307:
		case 308:
		case 309:
		case 310:
		case 311:
		case 312:
		case 313:
		case 318:
		case 501:
		case 502:
		case 503:
		case 504:
		case 508:
			if (dataType != 4)
				return false;
			break;

		case 10:
		case 180:
			if (dataType != 5)
				return false;
			break;

		case 7:
		case 12:
		case 13:
		case 14:
		case 107:
		case 108:
		case 109:
		case 110:
		case 111:
		case 113:
		case 114:
		case 204:
		case 205:
		case 206:
		case 208:
		case 210:
		case 211:
		case 213:
		case 214:
		case 251:
		case 301:
		case 302:
		case 303:
		case 314:
		case 315:
		case 316:
		case 319:
		case 320:
			if (dataType != 6)
				return false;
			break;

		case 3:
		case 6:
			if (dataType != 7)
				return false;
			break;
		}

		return true;
	}

	public static boolean isGlobalField(ARServerUser aruser, String formName,
			Integer fieldId) {
		int fieldType = 0;
		int fieldOption = 0;
		FieldMapping fieldMapping = null;

		try {
			fieldType = aruser.getField(formName, fieldId).getDataType();
			fieldMapping = aruser.getField(formName, fieldId).getFieldMap();
			fieldOption = aruser.getField(formName, fieldId).getFieldOption();
		} catch (ARException e) {
			List<?> messageList = e.getLastStatus();

			if (((((StatusInfo) messageList.get(0)).getMessageType() != 2))
					|| ((messageList.size() == 0) || ((((StatusInfo) messageList
							.get(0)).getMessageNum() != 314L)))) {
				printStatusInfo((List<StatusInfo>) messageList);
			}

			if ((messageList != null)
					&& (messageList.size() > 0)
					&& (((StatusInfo) messageList.get(0)).getMessageType() >= 2)) {
				printStatusInfo((List<StatusInfo>) messageList);
				return false;
			}
		}

		// This check requires field option 4, the opposite of isAttachmentDataField. It also
		// requires a data type of 14 or below other than 11; for example, type 11 with option 4
		// gives false. After that, mapping type 1 decides true.
		if (fieldOption != 4) {
			return false;
		} else {
			if ((fieldType > 14) || (fieldType == 11)) {
				return false;
			}
		}

		if (fieldMapping.getMappingType() != 1) {
			return false;
		} else {
			return true;
		}

	}

}
