package com.zaldetra.arsys.domain.archive;

import com.zaldetra.arsys.domain.utils.Util;
import com.zaldetra.arsys.domain.value.DataType;

import java.util.BitSet;
import java.util.Set;
import java.util.TreeSet;

public class ArchiveStyle
{

	/**
	 * Bit positions in the archive type. Position 4 has no name, so getArchiveTypeAsMask drops it.
	 */
	public enum ArchiveTypeBitIndex
	{
		FORM(0),

		DELETE(1),

		FILE_XML(2),

		FILE_ARX(3),

		NO_ATTACHMENTS(5),

		NO_DIARY(6);

		private final int index;

		private ArchiveTypeBitIndex(int index)
		{
			this.index = index;
		}

		/**
		 * 
		 * @return the value represented by the archive style type as an integer
		 */
		public int value()
		{
			return this.index;
		}
	}

	/**
	 * Each value equals the mask of its target and delete bits. For example, transfer to XML file
	 * is 4 | 2 = 6, and transfer to ARX file is 8 | 2 = 10.
	 */
	public enum STYLE
	{
		ARCHIVE_COPY_TO_FORM(1),

		ARCHIVE_PURGE(2),

		ARCHIVE_TRANSFER_TO_FORM(3),

		ARCHIVE_COPY_TO_XML_FILE(4),

		ARCHIVE_COPY_TO_ARX_FILE(8),

		ARCHIVE_TRANSFER_TO_XML_FILE(6),

		ARCHIVE_TRANSFER_TO_ARX_FILE(10);

		private int val;

		/**
		 * 
		 * @param val
		 *           the value to set for this enum
		 */
		private STYLE(int val)
		{
			this.val = val;
		}

		/**
		 * 
		 * @return the value represented by the archive style as an integer
		 */
		public int value()
		{
			return val;
		}

		/**
		 * Returns null when no style has this value, e.g. 0 or 5.
		 */
		public static STYLE getEnum(int number)
		{

			for (final STYLE formArchiveStyleEnum : STYLE.values())
			{
				if (formArchiveStyleEnum.val == number)
				{
					return formArchiveStyleEnum;
				}
			}

			return null;
		}
	}

	private final BitSet archiveType;

	private STYLE value;

	private final Set<DataType> excludedFieldTypes;

	public ArchiveStyle(final int archiveType)
	{
		this(Util.toBitSet(archiveType));
	}

	/**
	 * The BitSet is stored, not copied. Later changes to it alter the mask and equality, but not
	 * value or the excluded types, which are fixed here.
	 */
	public ArchiveStyle(final BitSet archiveType)
	{
		// Several bits can be set in the archive type; the style is picked from the delete bit and the target bits
		if (!archiveType.get(ArchiveTypeBitIndex.DELETE.value()))
		{
			// FORM is checked before the file bits, and XML before ARX. Without the delete bit and
			// with no target bit set, value is left null.
			if (archiveType.get(ArchiveTypeBitIndex.FORM.value()))
			{
				this.value = STYLE.ARCHIVE_COPY_TO_FORM;
			}
			else if (archiveType.get(ArchiveTypeBitIndex.FILE_XML.value()))
			{
				this.value = STYLE.ARCHIVE_COPY_TO_XML_FILE;
			}
			else if (archiveType.get(ArchiveTypeBitIndex.FILE_ARX.value()))
			{
				this.value = STYLE.ARCHIVE_COPY_TO_ARX_FILE;
			}
		}
		else
		{
			if (archiveType.get(ArchiveTypeBitIndex.FORM.value()))
			{
				this.value = STYLE.ARCHIVE_TRANSFER_TO_FORM;
			}
			else if (archiveType.get(ArchiveTypeBitIndex.FILE_XML.value()))
			{
				this.value = STYLE.ARCHIVE_TRANSFER_TO_XML_FILE;
			}
			else if (archiveType.get(ArchiveTypeBitIndex.FILE_ARX.value()))
			{
				this.value = STYLE.ARCHIVE_TRANSFER_TO_ARX_FILE;
			}
			else
			{
				// The delete bit with no target bit means a pure purge.
				this.value = STYLE.ARCHIVE_PURGE;
			}
		}

		// Only the two NO_ bits add excluded types; every other type is kept.
		this.excludedFieldTypes = new TreeSet<DataType>();
		if (archiveType.get(ArchiveTypeBitIndex.NO_ATTACHMENTS.value()))
		{
			excludedFieldTypes.add(DataType.ATTACHMENT);
		}

		if (archiveType.get(ArchiveTypeBitIndex.NO_DIARY.value()))
		{
			excludedFieldTypes.add(DataType.DIARY);
		}

		this.archiveType = archiveType;
	}

	/**
	 * 
	 * @return the archive style as an enum value
	 */
	public STYLE value()
	{
		return this.value;
	}

	/**
	 * 
	 * @return the archive type as a BitSet
	 */
	public BitSet getArchiveType()
	{
		return this.archiveType;
	}

	/**
	 * 
	 * @return the archive type as a bit mask
	 */
	public int getArchiveTypeAsMask()
	{
		int mask = 0;

		if (this.archiveType != null)
		{
			for (ArchiveTypeBitIndex index : ArchiveTypeBitIndex.values())
			{
				int indexVal = index.value();
				if (this.archiveType.get(indexVal))
				{
					// Only named bits are copied. For example, bits 1 and 2 give 2 | 4 = 6.
					mask |= 1 << indexVal;
				}
			}
		}

		return mask;
	}

	/**
	 * 
	 * @return whether the attachment fields should be excluded from the source entry
	 */
	public boolean shouldExcludeAttachmentFields()
	{
		return shouldExcludeFieldsOfType(DataType.ATTACHMENT);
	}

	/**
	 * 
	 * @return whether the diary fields should be excluded from the source entry
	 */
	public boolean shouldExcludeDiaryFields()
	{
		return shouldExcludeFieldsOfType(DataType.DIARY);
	}

	/**
	 * 
	 * @param dataType
	 *           the type of field to look for
	 * @return whether the fields of a given data type should be excluded from the source entry
	 */
	public boolean shouldExcludeFieldsOfType(final DataType dataType)
	{
		return this.excludedFieldTypes.contains(dataType);
	}

	/**
	 * 
	 * @return whether this archive style describes an action that should create a new target entry
	 */
	public boolean shouldCreateOnTarget()
	{
		// Reads the bits directly rather than value, so it agrees with value only while the BitSet
		// is unchanged.
		return isFormTarget() || isFileTarget();
	}

	/**
	 * 
	 * @return whether this archive style describes an action that should remove the source entry
	 */
	public boolean shouldPurgeOnSource()
	{
		return this.archiveType.get(ArchiveTypeBitIndex.DELETE.value());
	}

	public boolean isFormTarget()
	{
		return archiveType.get(ArchiveTypeBitIndex.FORM.value());
	}

	public boolean isFileTarget()
	{
		return (archiveType.get(ArchiveTypeBitIndex.FILE_XML.value()) || archiveType
				.get(ArchiveTypeBitIndex.FILE_ARX.value()));
	}

	/**
	 * Hashes only the BitSet. Unnamed bits count here and in equals, although the mask leaves them
	 * out.
	 */
	@Override
	public int hashCode()
	{
		final int prime = 31;
		int result = 1;
		result = prime * result + ((archiveType == null) ? 0 : archiveType.hashCode());
		return result;
	}

	@Override
	public boolean equals(Object obj)
	{
		if (this == obj)
		{
			return true;
		}
		if (obj == null)
		{
			return false;
		}
		if (getClass() != obj.getClass())
		{
			return false;
		}
		ArchiveStyle other = (ArchiveStyle) obj;
		if (archiveType == null)
		{
			if (other.archiveType != null)
			{
				return false;
			}
		}
		else if (!archiveType.equals(other.archiveType))
		{
			return false;
		}
		return true;
	}

}
