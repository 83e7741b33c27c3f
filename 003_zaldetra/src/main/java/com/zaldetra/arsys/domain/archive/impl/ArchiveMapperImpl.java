/*
 * Copies an entry into a new entry addressed to the archive destination of the held source
 * definition. mapEntry has buildArchiveEntry copy each field value whose data type the style does
 * not exclude. It then drops the copied create date and adds the two archive audit fields only
 * when the copy lacks them. Equality and hashing depend only on the held definition.
 */
package com.zaldetra.arsys.domain.archive.impl;

import com.zaldetra.arsys.domain.archive.ArchiveMapper;
import com.zaldetra.arsys.domain.archive.ArchiveSourceDef;
import com.zaldetra.arsys.domain.archive.ArchiveStyle;
import com.zaldetra.arsys.domain.constants.Keyword;
import com.zaldetra.arsys.domain.entry.Entry;
import com.zaldetra.arsys.domain.entry.impl.EntryImpl;
import com.zaldetra.arsys.domain.field.CoreField;
import com.zaldetra.arsys.domain.field.ReservedFieldId;
import com.zaldetra.arsys.domain.locators.FieldLocator;
import com.zaldetra.arsys.domain.locators.impl.EntryLocatorImpl;
import com.zaldetra.arsys.domain.value.DataType;
import com.zaldetra.arsys.domain.value.Value;
import com.zaldetra.arsys.domain.value.impl.ValueImpl;

import java.util.Map;

public class ArchiveMapperImpl implements ArchiveMapper<Entry>
{

	ArchiveSourceDef archiveSourceDef;

	public ArchiveMapperImpl(final ArchiveSourceDef archiveSourceDef)
	{
		this.archiveSourceDef = archiveSourceDef;

	}

	@Override
	public Entry mapEntry(final Entry entryIn)
	{
		// The output entry gets the destination name and a null entry id.
		EntryLocatorImpl locator = new EntryLocatorImpl(archiveSourceDef.getArchiveDest(), null);
		Entry entryOut = new EntryImpl(locator);
		buildArchiveEntry(entryOut, entryIn, archiveSourceDef);
		// Done after copying, so the create date survives only as the archive create date set
		// below from the source entry.
		entryOut.remove(CoreField.CREATE_DATE.id());

		// A value copied from the source for this field takes priority over the source entry's id.
		if (!entryOut.getFieldIds().contains(ReservedFieldId.ARCHIVE_AUDIT_ENTRY_ID.id()))
		{
			entryOut.put(ReservedFieldId.ARCHIVE_AUDIT_ENTRY_ID.id(), new ValueImpl(entryIn.getEntryId()));
		}
		if (!entryOut.getFieldIds().contains(ReservedFieldId.ARCHIVE_CREATE_DATE.id()))
		{
			entryOut.put(ReservedFieldId.ARCHIVE_CREATE_DATE.id(), entryIn.get(CoreField.CREATE_DATE.id()));
		}
		return entryOut;
	}

	void buildArchiveEntry(final Entry entryOut, final Entry entryIn, final ArchiveSourceDef archiveSourceDef)
	{
		ArchiveStyle archiveStyle = archiveSourceDef.getArchiveStyle();
		Map<FieldLocator, Value> locatorValueMap = entryIn.getFieldValues();

		for (java.util.Map.Entry<FieldLocator, Value> locatorValueMapEntry : locatorValueMap.entrySet())
		{
			Value val = locatorValueMapEntry.getValue();
			FieldLocator loc = locatorValueMapEntry.getKey();
			// With the NO_ATTACHMENTS or NO_DIARY type bit set, values of that data type are
			// skipped.
			if (!archiveStyle.shouldExcludeFieldsOfType(val.getDataType()))
			{
				// An empty submitter is replaced by the user keyword
				if (loc.getFieldId() == ReservedFieldId.CORE_SUBMITTER.id())
				{
					// A submitter whose value has the null data type or an empty string becomes
					// the user keyword; other fields are copied unchanged.
					if (DataType.NULL.equals(val.getDataType()) || "".equals(val.getStringValue()))
					{
						val = new ValueImpl(Keyword.USER);
					}
				}
				entryOut.put(loc.getFieldId(), val);
			}
		}
	}

	@Override
	public int hashCode()
	{
		final int prime = 31;
		int result = 1;
		result = prime * result + ((archiveSourceDef == null) ? 0 : archiveSourceDef.hashCode());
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
		ArchiveMapperImpl other = (ArchiveMapperImpl) obj;
		if (archiveSourceDef == null)
		{
			if (other.archiveSourceDef != null)
			{
				return false;
			}
		}
		else if (!archiveSourceDef.equals(other.archiveSourceDef))
		{
			return false;
		}
		return true;
	}

}
