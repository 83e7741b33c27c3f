/*
 * Turns one server form into two text signatures: a "valid" string of comparable settings (groups,
 * default field list, sort order, default view, object properties, non-unique indexes, archive,
 * audit, help text) and an "invalid" string of its key, type details, unique indexes and property
 * 90002. Constructors sort the index list so index order never changes either string, and record
 * join form names in a caller-supplied list. A static map, loaded once from SYS:Schema Sort when
 * the class is first used, names forms whose sort order is left out of the valid string. With a
 * writer, each signature call also stores a comma-separated row in inherited fields.
 */
package com.zaldetra.arsys.artools.ccu;

import com.zaldetra.arsys.api.ARException;
import com.zaldetra.arsys.api.ARServerUser;
import com.zaldetra.arsys.api.DataType;
import com.zaldetra.arsys.api.Entry;
import com.zaldetra.arsys.api.Form;
import com.zaldetra.arsys.api.IndexInfo;
import com.zaldetra.arsys.api.JoinForm;
import com.zaldetra.arsys.api.ObjectPropertyMap;
import com.zaldetra.arsys.api.OutputInteger;
import com.zaldetra.arsys.api.Value;
import com.zaldetra.arsys.api.VendorForm;
import com.zaldetra.arsys.api.ViewForm;
import com.zaldetra.arsys.artools.ARCommandReference;

import java.io.BufferedWriter;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class FormInfo extends AbstractObjectInfo {

	private Form	form		= null;

	/**
	 * Used as a set of form names; the value equals the key.
	 */
	private static Map<String, String> formsIn_SYS_Schema_Sort = new LinkedHashMap<String,String>();
	
	static {
		 try {
			// Runs once at class load and needs the CONNECTION command reference set first; if it
			// is missing, the resulting exception is caught below and the map stays empty, so
			// every form's sort order is compared.
			formsIn_SYS_Schema_Sort = getFormsInSysSchemaSort();
		} catch (Exception e) {
			logger.warn("Not able to get List of Forms for which Sort Order is to be ignored");
		}
	}
	
	/**
	 * Index lists of size 0 or 1 are left as they are; longer ones are sorted in place with
	 * IndexInfoComparator.
	 */
	public FormInfo(Form form, List<String> listJoinFormNames) {
		super(form, form.getProperties());
		this.form = form;

		/**
		 * Sort the IndexInfo list so that the order of indexes is ignored
		 */
		if (form.getIndexInfo() != null && form.getIndexInfo().size() > 1)
			Collections.sort(form.getIndexInfo(),
					new IndexInfoComparator());
		
		/** form type 2 is a join form */
		if(listJoinFormNames != null && form.getFormType() == 2){
			listJoinFormNames.add(form.getName());
		}
	}

	/**
	 * Same steps as the two-argument constructor, plus the writer that enables the file row.
	 */
	public FormInfo(Form form,List<String> listJoinFormNames, BufferedWriter fileWriter) {
		super(form, form.getProperties(),fileWriter);
		this.form = form;

		/**
		 * Sort the IndexInfo list so that the order of indexes is ignored
		 */
		if (form.getIndexInfo() != null && form.getIndexInfo().size() > 1)
			Collections.sort(form.getIndexInfo(),
					new IndexInfoComparator());
		
		/** form type 2 is a join form */
		if(listJoinFormNames != null && form.getFormType() == 2){
			listJoinFormNames.add(form.getName());
		}
	}

	
	@Override
	public String getValidProps() {
		StringBuilder strBuff = new StringBuilder();
		if (form.getAssignedGroup() != null
				&& form.getAssignedGroup().size() > 0) {
			
			// Sorts the group list in place so permission order returned by the server does not
			// alter the signature.
			Collections.sort(form.getAssignedGroup(), new PermissionInfoComparator());
			strBuff.append("AssignedGroup=")
					.append(form.getAssignedGroup()).append(";");
		}

		if (form.getAdminGrpList() != null
				&& form.getAdminGrpList().size() > 0) {
			Collections.sort(form.getAdminGrpList());
			strBuff.append("Admin Groups=")
					.append(form.getAdminGrpList()).append(";");
		}

		// Unlike groups and admin groups, this list is appended unsorted, so a change in its order
		// shows up as a difference.
		if (form.getEntryListFieldInfo() != null
				&& form.getEntryListFieldInfo().size() > 0) {
			strBuff.append("Default FieldList=").append(
					form.getEntryListFieldInfo()).append(";");
		}

		/** 
		 * Ignore sort order for form listed in SYS:Schema Sort form which is set to be ignore
		 */
		if (!formsIn_SYS_Schema_Sort.containsKey(form.getName()) &&
			form.getSortInfo() != null && form.getSortInfo().size() > 0)
			strBuff.append("Sort Order=")
					.append(form.getSortInfo()).append(";");
		
		if (form.getDefaultVUI() != null && form.getDefaultVUI().length() > 0)
			strBuff.append("DefaultVUI=").append(form.getDefaultVUI()).append(
					";");

		// Property tags are filtered by skipObjectProperty and comma-joined only between written
		// entries, as in the other object-info types.
		ObjectPropertyMap props = form.getProperties();
		strBuff.append("Obj Props=[");
		if (props != null && props.size() > 0) {
			int i = 0;
			Set<Integer> set = props.keySet();
			for (Integer tag : set) {
				if (skipObjectProperty(tag))
					continue;
				if (++i > 1)
					strBuff.append(",");
				strBuff.append("[").append(tag).append("=").append(
						props.get(tag)).append("]");
			}
		}
		strBuff.append("];");

		// Only non-unique indexes go here; unique ones go into getInvalidProps, so each index
		// appears in exactly one signature.
		strBuff.append("Non-Unique indexes=[");
		if (form.getIndexInfo() != null) {
			int i = 0;
			List<IndexInfo> list = form.getIndexInfo();
			for (IndexInfo li : list) {
				if (li.isUnique())
					continue;
				if (++i > 1)
					strBuff.append(",");
				strBuff.append("[Field Ids=")
						.append(li.getIndexFields()).append("]");
			}
		}
		strBuff.append("];");

		if (form.getArchiveInfo() != null)
			strBuff.append("Archive=").append(form.getArchiveInfo()).append(
					";");
		if (form.getAuditInfo() != null)
			strBuff.append("Audit=").append(form.getAuditInfo())
					.append(";");

		if (form.getHelpText() != null && form.getHelpText().length() > 0)
			strBuff.append("Help Text=[").append(form.getHelpText()).append(
					"];");
		
		/** validPropToWriteIntoFile is used for writing into file */
		if(fileWriter != null) {
			// Row layout is version, FORM, name, empty field id, "valid", then the signature
			// passed through validateString.
			StringBuilder obj = new StringBuilder();
			obj.append(serverVersion).append(","); /** append server version */
			obj.append(ObjectInfoType.FORM).append(","); /** append object type */
			obj.append(form.getName()).append(","); /** append name of object */
			obj.append("").append(","); /** append empty string  for fieldId  */
			obj.append("valid").append(","); /** append valid constant  */
			obj.append(validateString(strBuff.toString())); /** append property list  */
			validPropToWriteIntoFile = obj.toString(); 
		}

		return strBuff.toString();
	}

	@Override
	public String getInvalidProps() {
		// Built from the key, type details, unique indexes and property 90002, so a form type
		// change or a unique index change shows up here rather than in the valid signature.
		StringBuilder strBuff = new StringBuilder();
		strBuff.append("Name=").append(form.getKey()).append(";");
		strBuff.append(getFormTypeInfo());
		strBuff.append("Unique indexes=[");
		if (form.getIndexInfo() != null) {
			int i = 0;
			List<IndexInfo> list = form.getIndexInfo();
			for (IndexInfo li : list) {
				if (!li.isUnique())
					continue;
				if (++i > 1)
					strBuff.append(",");
				strBuff.append("[Field Ids=")
						.append(li.getIndexFields()).append("]");
			}
		}
		strBuff.append("];");

		ObjectPropertyMap props = form.getProperties();
		// Property 90002 is the only object property in this signature, and only when its Value is
		// non-null, its type is not NULL and its inner value is non-null; otherwise no Obj Props
		// part appears.
		if (props != null && props.containsKey(90002)) {
			Value value = props.get(90002);
			/** Add the Object Index only if its value is not NULL */
			if (value != null && value.getDataType() != DataType.NULL) {
				if (value.getValue() != null) {
					strBuff.append("Obj Props=[")
					.append(90002)
					.append("=")
					.append(props.get(90002))
					.append("];");
				}
			}
		}
		
		/** inValidPropToWriteIntoFile is used for writing into file */
		if(fileWriter != null) {
			StringBuilder obj = new StringBuilder();
			obj.append(serverVersion).append(","); /** append server version */
			obj.append(ObjectInfoType.FORM).append(","); /** append object type */
			obj.append(form.getName()).append(","); /** append name of object */
			obj.append("").append(","); /** append empty string  for fieldId */
			obj.append("invalid").append(","); /** append invalid constant  */
			obj.append(validateString(strBuff.toString())); /** append property list  */
			inValidPropToWriteIntoFile = obj.toString();
		}

		return strBuff.toString();
	}

	/**
	 * Types 1 and 4 give only "FormType=[Type=n];", types 2, 3 and 5 add their subclass details,
	 * and any other type yields an empty string.
	 */
	private String getFormTypeInfo(){
		StringBuilder strBuff = new StringBuilder();
		int type = form.getFormType();
		switch(type){
		case 1: // regular form
			strBuff.append("FormType=[Type=").append(type).append("];");
			break;

		case 3: // view form
			// Relies on type 3 forms being ViewForm instances; the same holds for the JoinForm and
			// VendorForm casts below, and a mismatch would throw ClassCastException.
			ViewForm vForm = (ViewForm) form;
			strBuff.append("FormType=[Type=").append(type).append("]");
			strBuff.append("[TableName=").append(vForm.getTableName()).append("],");
			strBuff.append("[KeyField=").append(vForm.getKeyField()).append("];");
			break;

		case 2: // join form
			JoinForm jForm = (JoinForm) form;
			strBuff.append("FormType=[Type=").append(type).append("],");
			strBuff.append("[JoinOption=").append(jForm.getJoinOption()).append("],");
			strBuff.append("[MemberA=").append(jForm.getMemberA()).append("],");
			strBuff.append("[MemberB=").append(jForm.getMemberB()).append("],");
			strBuff.append("[QualifierInfo=").append(jForm.getJoinQualification()).append("];");
			break;

		case 4:
			strBuff.append("FormType=[Type=").append(type).append("];");
			break;

		case 5: // vendor form
			VendorForm venForm = (VendorForm) form;
			strBuff.append("FormType=[Type=").append(type).append("],");
			strBuff.append("[TableName=").append(venForm.getTableName()).append("],");
			strBuff.append("[VendorName=").append(venForm.getVendorName()).append("];");
			break;

		default:
			break;
		}
		return strBuff.toString();
	}
	
	/**
	 *  Function to get some specific forms ( from SYS:Schema Sort ) for which
	 *  Sort Order should get ignored.
	 * @return	Map<String,String> 
	 */
	private static Map<String,String> getFormsInSysSchemaSort() {
		
		// Uses the shared connection from the command reference, since this static method has no
		// instance state.
		ARServerUser conn = (ARServerUser) ARCommandReference.getInstance()
				.getCommandReference(CCUCmdReferenceKey.CONNECTION.toString());
		Map<String,String> formsToIgnore = new HashMap<String,String>();

		int ICCUSortOrderField = 1000000795;
		String formName = "SYS:Schema Sort";
		try {
			// Selects entries whose SQL Server sort order differs from the Oracle or either
			// reserved sort order column, reading only field 1000000795 from each.
			List<Entry> alist = conn.getListEntryObjects(formName, conn.parseQualification(formName,
					"'sortOrder SQL Server' != 'sortOrder Oracle' OR "
							+ "'sortOrder SQL Server' != 'sortOrder Reserved 1' OR "
							+ "'sortOrder SQL Server' != 'sortOrder Reserved 2'"), 0, 0,
					null, new int[] { ICCUSortOrderField }, false,
					new OutputInteger());

			for (Entry entry : alist) {
				
				// The field value's text becomes the form name; a name met twice is simply stored
				// again under the same key.
				String buffer =
					entry.get(new Integer(ICCUSortOrderField)).toString();
				
				/** Store Forms in Map for which Sort Order does not have same value for all database */
				if (buffer != null && !formsIn_SYS_Schema_Sort.containsKey(buffer)) {
					formsToIgnore.put(buffer, buffer);
					logger.debug("Sort Order of form - " + buffer +
							" - will not be considered during Hash Generation");
				}
			}
		} catch (ARException are) {
			// Only ARException is handled here, returning whatever was collected; other exceptions
			// reach the static initializer's catch.
			logger.info("Not able to retrieving form names from schema - SYS:Schema Sort - " + are.getMessage());
		}

		return formsToIgnore;
	}

}
