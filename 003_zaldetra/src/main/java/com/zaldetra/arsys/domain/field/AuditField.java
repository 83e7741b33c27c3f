/*
 * Lists the reserved audit fields, each with its id, display name, data type, option and create
 * mode. A static set of reserved ids answers isAuditField. ORIG_REQUEST_ID uses the same reserved
 * id as ArchiveField.ORIG_REQUEST_ID, so that id passes both isAuditField and
 * ArchiveField.isArchiveField.
 */
package com.zaldetra.arsys.domain.field;

import com.zaldetra.arsys.domain.value.DataType;

import java.util.HashSet;
import java.util.Set;

public enum AuditField 
{
	ORIG_REQUEST_ID(ReservedFieldId.ARCHIVE_AUDIT_ENTRY_ID.id(), "Original Request ID",
			DataType.CHAR, Field.FieldOption.OPTIONAL, Field.CreateMode.PROTECTED_AT_CREATE),
	/**
	 * Of the constants here, only this one is OPEN_AT_CREATE; all the others are
	 * PROTECTED_AT_CREATE.
	 */
	ORIG_RECORD_ID(ReservedFieldId.AUDIT_RECORD_ID_FIELD.id(), "Original Record ID",
			DataType.CHAR, Field.FieldOption.OPTIONAL, Field.CreateMode.OPEN_AT_CREATE),
	AUDIT_DATE(ReservedFieldId.AUDIT_MOD_DATE.id(), "Audit Date",
			DataType.TIME, Field.FieldOption.OPTIONAL, Field.CreateMode.PROTECTED_AT_CREATE),
	ACTION(ReservedFieldId.AUDIT_ACTION.id(), "Action",
			DataType.CHAR, Field.FieldOption.OPTIONAL, Field.CreateMode.PROTECTED_AT_CREATE),
	USER(ReservedFieldId.AUDIT_USER.id(), "User",
			DataType.CHAR, Field.FieldOption.OPTIONAL, Field.CreateMode.PROTECTED_AT_CREATE),
	FIELDS_CHANGED(ReservedFieldId.AUDIT_FIELDS_CHANGED.id(), "Fields Changed",
			DataType.CHAR, Field.FieldOption.OPTIONAL, Field.CreateMode.PROTECTED_AT_CREATE),
	JOIN_KEY(ReservedFieldId.AUDIT_JOIN_KEY.id(), "Audit Join Key",
			DataType.CHAR, Field.FieldOption.OPTIONAL, Field.CreateMode.PROTECTED_AT_CREATE),
	AUDIT_LOG(ReservedFieldId.AUDIT_LOG.id(), "LOG",
			DataType.CHAR, Field.FieldOption.OPTIONAL, Field.CreateMode.PROTECTED_AT_CREATE),
	/**
	 * The only REQUIRED field here; every other constant is OPTIONAL.
	 */
	FORM_NAME(ReservedFieldId.AUDIT_FORM_NAME.id(), "Form Name",
			DataType.CHAR, Field.FieldOption.REQUIRED, Field.CreateMode.PROTECTED_AT_CREATE),
	GUID(ReservedFieldId.AUDIT_GUID_FIELD.id(), "GUID Field",
			DataType.CHAR, Field.FieldOption.OPTIONAL, Field.CreateMode.PROTECTED_AT_CREATE),
	LOG(ReservedFieldId.AUDIT_LOG.id(), "LOG",
			DataType.CHAR, Field.FieldOption.OPTIONAL, Field.CreateMode.PROTECTED_AT_CREATE),
	LOG_KEY_1(ReservedFieldId.AUDIT_LOG_KEY1.id(), "LOG_KEY_1",
			DataType.CHAR, Field.FieldOption.OPTIONAL, Field.CreateMode.PROTECTED_AT_CREATE),
	LOG_KEY_2(ReservedFieldId.AUDIT_LOG_KEY2.id(), "LOG_KEY_2",
			DataType.CHAR, Field.FieldOption.OPTIONAL, Field.CreateMode.PROTECTED_AT_CREATE),
	LOG_KEY_3(ReservedFieldId.AUDIT_LOG_KEY3.id(), "LOG_KEY_3",
			DataType.CHAR, Field.FieldOption.OPTIONAL, Field.CreateMode.PROTECTED_AT_CREATE);

	/**
	 * Character lengths keyed by name; its constants do not match the outer enum one for one,
	 * since ORIG_GUID has no outer constant and AUDIT_DATE has no length, so lookups must go by
	 * name and must not assume every field has an entry.
	 */
	public enum CharFieldLength
	{
		ACTION(15),
		USER(254),
		JOIN_KEY(128),
		ORIG_REQUEST_ID(254),
		ORIG_GUID(128),
		ORIG_RECORD_ID(254),
		FIELDS_CHANGED(0),
		AUDIT_LOG(0),
		FORM_NAME(254),
		GUID(128),
		LOG(0),
		LOG_KEY_1(254),
		LOG_KEY_2(254),
		LOG_KEY_3(254);

		private final int length;
		
		private CharFieldLength(int len)
		{
			this.length = len;
		}
		
		public int length()
		{
			return length;
		}
	}
	
	private final int id;
	private final String name;
	private final DataType type;
	private final Field.FieldOption fOption;
	private final Field.CreateMode createMode;
	
	private AuditField(int id, String fieldName, DataType type, Field.FieldOption fOption,
			Field.CreateMode createMode)
	{
		this.id = id;
		this.name = fieldName;
		this.type = type;
		this.fOption = fOption;
		this.createMode = createMode;
	}
	
	public int id()
	{
		return id;
	}
	
	public DataType dataType()
	{
		return type;
	}
	
	public String fieldName()
	{
		return name;
	}
	
	public Field.FieldOption option()
	{
		return fOption;
	}
	
	public Field.CreateMode createMode()
	{
		return createMode;
	}
	
	/**
	 * Built from ReservedFieldId ids rather than from the enum constants; every constant above has
	 * its id in this set, so isAuditField(USER.id()) is true, and an id that was never added
	 * returns false.
	 */
	private static Set<Integer> auditCoreFieldIds = new HashSet<Integer>();
	static
	{
		auditCoreFieldIds.add(ReservedFieldId.ARCHIVE_AUDIT_ENTRY_ID.id());
		auditCoreFieldIds.add(ReservedFieldId.AUDIT_MOD_DATE.id());
		auditCoreFieldIds.add(ReservedFieldId.AUDIT_ACTION.id());
		auditCoreFieldIds.add(ReservedFieldId.AUDIT_USER.id());
		auditCoreFieldIds.add(ReservedFieldId.AUDIT_FIELDS_CHANGED.id());
		auditCoreFieldIds.add(ReservedFieldId.AUDIT_JOIN_KEY.id());
		auditCoreFieldIds.add(ReservedFieldId.AUDIT_FORM_NAME.id());
		auditCoreFieldIds.add(ReservedFieldId.AUDIT_GUID_FIELD.id());
		auditCoreFieldIds.add(ReservedFieldId.AUDIT_RECORD_ID_FIELD.id());
		auditCoreFieldIds.add(ReservedFieldId.AUDIT_LOG.id());
		auditCoreFieldIds.add(ReservedFieldId.AUDIT_LOG_KEY1.id());
		auditCoreFieldIds.add(ReservedFieldId.AUDIT_LOG_KEY2.id());
		auditCoreFieldIds.add(ReservedFieldId.AUDIT_LOG_KEY3.id());
	}
	
	/**
	 * Works on raw ids, so callers can test a field id without first mapping it to a constant.
	 */
	public static boolean isAuditField(int fieldId)
	{
		return auditCoreFieldIds.contains(fieldId);
	}
}
