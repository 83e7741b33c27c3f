/*
 * Exposes a file record's properties as typed getters and setters over the entry's field map held
 * by EntryBackedObjectImpl. Each property is keyed by a numeric field id from Fields; getters
 * unwrap the stored Value and cast it to the expected type, and setters wrap the argument in a
 * ValueImpl. The EBOInfo provider hands the class and its DATAFIELDS list to EBOProperties, which
 * is how the set of backed fields is declared.
 */
package com.zaldetra.arsys.server.domain.ebo.file.impl;

import com.zaldetra.arsys.domain.entry.EBOProperties;
import com.zaldetra.arsys.domain.entry.EBOPropertiesProvider;
import com.zaldetra.arsys.domain.entry.impl.EntryBackedObjectImpl;
import com.zaldetra.arsys.domain.file.ARSystemFile;
import com.zaldetra.arsys.domain.value.AttachmentValue;
import com.zaldetra.arsys.domain.value.Value;
import com.zaldetra.arsys.domain.value.impl.ValueImpl;

import java.util.Arrays;
import java.util.Date;

/**
 * Backing implementation for ARSystem File entryBackedObject
 *
 */
public class ARSystemFileImpl extends EntryBackedObjectImpl implements ARSystemFile{

	private static final long serialVersionUID = 1L;
	
	/**
	 * Numeric field ids under which each property is stored; changing one makes reads and writes
	 * target a different field of the entry.
	 */
	public static interface Fields {
		
		int REQUEST_ID = 1;
		int CREATE_DATE = 3;
		int LAST_MODIFIED_BY = 5;
		int MODIFIED_DATE = 6;
		int STATUS = 7;
		int GUID = 179;
		int NAME = 59099;
		int ATTACHMENT = 49105;
		int DESTINATION_FOLDERS = 49109;
		int EXTRACT_ZIP = 49103;
		int AVAILABLE_FOR_DOWNLOAD = 49135;
		int REDOWNLOAD = 59104;
		
		/**
		 * Field ids handed to EBOProperties by EBOInfo; their order here does not follow the
		 * numeric order of the ids.
		 */
		public static final Integer[] DATAFIELDS =  {
			REQUEST_ID,
			CREATE_DATE,
			LAST_MODIFIED_BY,
			MODIFIED_DATE,
			STATUS,
			GUID,
			NAME,
			DESTINATION_FOLDERS,
			ATTACHMENT,
			EXTRACT_ZIP,
			AVAILABLE_FOR_DOWNLOAD
		};
	}
	
	@Override
	public String getRequestID() {
		
		Value propVal = super.get(Fields.REQUEST_ID);
		String ret = null;
		if (propVal != null)
			ret = (String)propVal.getValue();
		return ret;
	}

	@Override
	public void setRequestID(String data) {
		
		Value propVal;
		// A null argument stores an empty ValueImpl, so the field is written as an empty value
		// rather than left out.
		if (data == null)
			propVal = new ValueImpl();
		else
			propVal = new ValueImpl(data);
		
		super.put(Fields.REQUEST_ID, propVal);
	}
	
	@Override
	public Date getCreateDate() {

		Value propVal = super.get(Fields.CREATE_DATE);
		Date ret = null;
		if (propVal != null)
			ret = (Date)propVal.getValue();
		return ret;
	}

	@Override
	public void setCreateDate(Date data) {
		
		Value propVal;
		if (data == null)
			propVal = new ValueImpl();
		else
			propVal = new ValueImpl(data);
		
		super.put(Fields.CREATE_DATE, propVal);
		
	}

	@Override
	public String getLastModifiedBy() {
		Value propVal = super.get(Fields.LAST_MODIFIED_BY);
		String ret = null;
		if (propVal != null)
			ret = (String)propVal.getValue();
		return ret;
	}

	@Override
	public void setLastModifiedBy(String data) {
		
		Value propVal;
		if (data == null)
			propVal = new ValueImpl();
		else
			propVal = new ValueImpl(data);
		
		super.put(Fields.LAST_MODIFIED_BY, propVal);

	}

	@Override
	public Date getModifiedDate() {
		Value propVal = super.get(Fields.MODIFIED_DATE);
		Date ret = null;
		if (propVal != null)
			ret = (Date)propVal.getValue();
		return ret;
	}

	@Override
	public void setModifiedDate(Date data) {
		
		Value propVal;
		if (data == null)
			propVal = new ValueImpl();
		else
			propVal = new ValueImpl(data);
		
		super.put(Fields.MODIFIED_DATE, propVal);
	}

	@Override
	public int getStatus() {
		
		Value propVal = super.get(Fields.STATUS);
		int ret = 0;
		// An absent field and a null payload both read as 0, so 0 cannot be told apart from a
		// missing status.
		if (propVal != null && propVal.getValue() != null)
			ret = (Integer)propVal.getValue();
		return ret;
		
	}

	@Override
	public void setStatus(int status) {
		
		Value propVal;
		// There is no null case here because the argument is a primitive int.
		propVal = new ValueImpl(status);
		super.put(Fields.STATUS, propVal);
	}

	@Override
	public AttachmentValue getAttachemntFile() {
		
		Value propVal = super.get(Fields.ATTACHMENT);
		AttachmentValue ret = null;
		if (propVal != null) {
			// The field has to hold an AttachmentValue object; any other stored type, such as a
			// plain string, fails this cast.
			ret = (AttachmentValue)propVal.getValue();
		}
		return ret;
	}

	@Override
	public void setAttachmentFile(AttachmentValue data) {
		Value propVal;
		if (data == null)
			propVal = new ValueImpl();
		else
			propVal = new ValueImpl(data);
		
		super.put(Fields.ATTACHMENT, propVal);
	}

	
	@Override
	public String getDestinationFolders() {

		Value propVal = super.get(Fields.DESTINATION_FOLDERS);
		String ret = null;
		if (propVal != null)
			ret = (String)propVal.getValue();
		return ret;
	}

	@Override
	public void setDestinationFolders(String data) {
		Value propVal;
		if (data == null)
			propVal = new ValueImpl();
		else
			propVal = new ValueImpl(data);
		
		super.put(Fields.DESTINATION_FOLDERS, propVal);
		
	}

	@Override
	public boolean isExtractZip() {
		Value propVal = super.get(Fields.EXTRACT_ZIP);
		
		if (propVal != null && propVal.getValue() != null) {
			// Only the value 1 gives true; any other number, e.g. 0 or 2, gives false, as does an
			// absent field or a null payload.
			if ((Integer)propVal.getValue() == 1) // boolean value stored as Integer
				return true;
			else
				return false;
		}
			return false;
	}

	@Override
	public boolean isAvailableForDownload() {
		Value propVal = super.get(Fields.AVAILABLE_FOR_DOWNLOAD);
		
		if (propVal != null && propVal.getValue() != null) {
			// Same rule as isExtractZip: only 1 reads as true, anything else or nothing reads as
			// false.
			if ((Integer)propVal.getValue() == 1) // boolean value stored as Integer
				return true;
			else
				return false;
		}
			return false;
	}

	@Override
	public String getGUID() {
		// Reads field 179, the GUID id for this record; the status record in
		// ARSystemFileStatusImpl keys its GUID under a different id.
		Value propVal = super.get(Fields.GUID);
		String ret = null;
		if (propVal != null)
			ret = (String)propVal.getValue();
		return ret;
	}

	@Override
	public void setGUID(String data) {
		Value propVal;
		if (data == null)
			propVal = new ValueImpl();
		else
			propVal = new ValueImpl(data);
		
		super.put(Fields.GUID, propVal);
	}
	
	public static class EBOInfo implements EBOPropertiesProvider {

		@Override
		public EBOProperties getEBOProperties() {

			// A new EBOProperties is built on each call, wrapping DATAFIELDS in the fixed-size
			// list view that Arrays.asList returns.
			return new EBOProperties(ARSystemFileImpl.class, 1, null,
					Arrays.asList(Fields.DATAFIELDS));
		}

	}

}
