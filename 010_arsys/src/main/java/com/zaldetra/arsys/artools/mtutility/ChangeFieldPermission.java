/*
 * Applies permission changes for one field id across many forms, driven by a text file. Each
 * nonblank line reads formName,addMode,groupId,value;groupId,value and so on.
 * changeFieldIdPermission splits off the first two values and passes the rest to
 * replacePermission, which fetches the field, builds the new PermissionInfo list and saves it back
 * with setField. A server error on one form is logged and the next line is processed, but a line
 * without the expected commas, or a non-numeric id, throws out of the whole run.
 */
package com.zaldetra.arsys.artools.mtutility;

import com.zaldetra.arsys.api.ARException;
import com.zaldetra.arsys.api.ARServerUser;
import com.zaldetra.arsys.api.Field;
import com.zaldetra.arsys.api.PermissionInfo;
import com.zaldetra.arsys.logger.ARLogger;

import java.io.BufferedReader;
import java.io.DataInputStream;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

/**
 * Utility class for changing field permisions.
 * 
 */
public class ChangeFieldPermission {

	private static ARLogger logger = ARLogger.getLogger("artools");
	/**
	 * The same field id is changed on every form listed in the file.
	 */
	int fieldId;

	public ChangeFieldPermission(int fieldId) {
		this.fieldId = fieldId;
	}

	/**
	 * Changes field permissions for each line of the file, in the format
	 * formName,addMode,permissions. addMode "true" adds the permissions to the
	 * assigned groups, anything else replaces them.
	 * 
	 * @param user
	 * @param filePath
	 * @throws ARException
	 */
	public void changeFieldIdPermission(ARServerUser user, String filePath) throws Exception, ARException {
		FileInputStream fileInput = new FileInputStream(filePath);
		DataInputStream dataInput = new DataInputStream(fileInput);
		BufferedReader bufferReader = new BufferedReader(new InputStreamReader(dataInput));
		String oneLine = null;
		while ((oneLine = bufferReader.readLine()) != null) {
			if (oneLine.trim().length() > 0) {
				// For "MyForm,true,12,1;13,2", formName is "MyForm", addMode is true, and
				// "12,1;13,2" remains as the permission string.
				String formName = oneLine.substring(0, oneLine.indexOf(","));
				oneLine = oneLine.substring(oneLine.indexOf(",") + 1);
				// Only "true", in any case, selects add mode; "yes" or "1" replaces the
				// permissions.
				boolean addMode = "true".equalsIgnoreCase(oneLine.substring(0, oneLine.indexOf(",")));
				oneLine = oneLine.substring(oneLine.indexOf(",") + 1);
				try {
					replacePermission(user, formName, oneLine, addMode);
				} catch (ARException e) {
					logger.error("Exception occour while changing permission for the form name:" + formName, e);
				}
			}
		}
	}

	/*
	 * Sets the field permissions from a string of semicolon separated
	 * "groupId,permissionValue" pairs, either added to the assigned groups or
	 * replacing them.
	 */
	private void replacePermission(ARServerUser user, String formName, String permission, boolean addMode)
			throws ARException {
		logger.info("Started changing field permission for the form name:" + formName + " change mode:" + addMode
				+ " permissions:" + permission);
		Field field = user.getField(formName, fieldId);
		List<PermissionInfo> finalList = null;
		if (addMode) {
			// Appends to the field's current assigned-group list, keeping existing entries; a
			// group id already present ends up listed twice.
			finalList = addPermissionList(field.getAssignedGroup(), permission);
		} else {
			finalList = createPermissionList(permission);
		}
		// In replace mode, only the groups in the line are left with permissions on the field.
		field.setPermissions(finalList);
		user.setField(field);
		logger.info("Finished changing field permission for the form name:" + formName);
	}

	private PermissionInfo createPermissionInfo(String permission) {
		PermissionInfo permissionInfo = new PermissionInfo();
		// Splits at the first comma, so "12,1" gives group 12 with value 1; non-numeric parts
		// throw NumberFormatException.
		String groupId = permission.substring(0, permission.indexOf(","));
		String permissionVal = permission.substring(permission.indexOf(",") + 1);
		permissionInfo.setGroupID(Integer.parseInt(groupId));
		permissionInfo.setPermissionValue(Integer.parseInt(permissionVal));
		return permissionInfo;
	}

	private List<PermissionInfo> createPermissionList(String permissionDetails) {
		List<PermissionInfo> infoList = new ArrayList<PermissionInfo>();
		// String.split drops trailing empty strings, so "12,1;" yields one entry, but ";;" in the
		// middle yields an empty entry that fails to parse.
		String[] permissionArray = permissionDetails.split(";");
		for (String permissionValue : permissionArray) {
			infoList.add(createPermissionInfo(permissionValue));
		}
		return infoList;
	}

	private List<PermissionInfo> addPermissionList(List<PermissionInfo> permissions, String permissionDetails) {
		String[] permissionArray = permissionDetails.split(";");
		for (String permissionValue : permissionArray) {
			permissions.add(createPermissionInfo(permissionValue));
		}
		return permissions;
	}

}
