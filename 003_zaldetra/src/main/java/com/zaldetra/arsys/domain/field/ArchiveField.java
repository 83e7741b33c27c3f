/*
 * Lists the two reserved archive fields, each with its id, display name, data type, option and
 * create mode. A static set of their reserved ids backs the isArchiveField check.
 */
package com.zaldetra.arsys.domain.field;

import com.zaldetra.arsys.domain.value.DataType;

import java.util.HashSet;
import java.util.Set;

public enum ArchiveField 
{
	ORIG_REQUEST_ID(ReservedFieldId.ARCHIVE_AUDIT_ENTRY_ID.id(), "Original Request ID",
			DataType.CHAR, Field.FieldOption.OPTIONAL, Field.CreateMode.PROTECTED_AT_CREATE),
	ORIG_CREATE_DATE(ReservedFieldId.ARCHIVE_CREATE_DATE.id(), "Original Create Date",
			DataType.TIME, Field.FieldOption.OPTIONAL, Field.CreateMode.PROTECTED_AT_CREATE);

	/**
	 * Holds a character length only for the CHAR-typed constant; the TIME field has no entry.
	 */
	public enum CharFieldLength
	{
		ORIG_REQUEST_ID(254);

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
	
	private ArchiveField(int id, String fieldName, DataType type, Field.FieldOption fOption,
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
	 * Filled once in the static block straight from ReservedFieldId, so
	 * isArchiveField(ReservedFieldId.ARCHIVE_CREATE_DATE.id()) is true, and any id not added is
	 * false.
	 */
	private static Set<Integer> archiveCoreFieldIds = new HashSet<Integer>();
	static
	{
		archiveCoreFieldIds.add(ReservedFieldId.ARCHIVE_AUDIT_ENTRY_ID.id());
		archiveCoreFieldIds.add(ReservedFieldId.ARCHIVE_CREATE_DATE.id());
	}
	
	public static boolean isArchiveField(int fieldId)
	{
		return archiveCoreFieldIds.contains(fieldId);
	}
}
