/*
 * Exposes a file status record as typed accessors over the entry's field map from
 * EntryBackedObjectImpl, alongside the file record in ARSystemFileImpl. Besides the common
 * request, date, status and GUID fields, it carries the member node, a download date and a status
 * reason. Getters cast the stored Value to the expected type and return null or 0 when the field
 * is absent; setters wrap arguments in ValueImpl, using an empty ValueImpl for null. EBOInfo
 * declares the class and its DATAFIELDS to EBOProperties.
 */
package com.zaldetra.arsys.server.domain.ebo.file.impl;

import com.zaldetra.arsys.domain.entry.EBOProperties;
import com.zaldetra.arsys.domain.entry.EBOPropertiesProvider;
import com.zaldetra.arsys.domain.entry.impl.EntryBackedObjectImpl;
import com.zaldetra.arsys.domain.file.ARSystemFileStatus;
import com.zaldetra.arsys.domain.value.Value;
import com.zaldetra.arsys.domain.value.impl.ValueImpl;

import java.util.Arrays;
import java.util.Date;

/**
 * Backing implementation for ARSystem File Status entryBackedObject
 *
 */
public class ARSystemFileStatusImpl extends EntryBackedObjectImpl implements ARSystemFileStatus{

	private static final long serialVersionUID = -8505135221459718831L;
	
	public static interface Fields {
		
		int REQUEST_ID = 1;
		int CREATE_DATE = 3;
		int LAST_MODIFIED_BY = 5;
		int MODIFIED_DATE = 6;
		int STATUS = 7;
		/**
		 * Unlike ARSystemFileImpl, which uses 179, this record keeps its GUID in field 59100.
		 */
		int GUID = 59100;
		int MEMBER_NODE = 59101;
		int DOWNLOAD_DATE = 59102;
		int REDOWNLOAD = 59104;
		int STATUS_REASON = 59106;
		
		/**
		 * Field ids handed to EBOProperties by EBOInfo; each accessor below reads or writes one of
		 * them.
		 */
		public static final Integer[] DATAFIELDS =  {
			REQUEST_ID,
			CREATE_DATE,
			LAST_MODIFIED_BY,
			MODIFIED_DATE,
			STATUS,
			GUID,
			MEMBER_NODE,
			DOWNLOAD_DATE,
			STATUS_REASON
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
		// Both an absent field and a null payload read as 0, the same default ARSystemFileImpl
		// uses.
		if (propVal != null && propVal.getValue() != null)
			ret = (Integer)propVal.getValue();
		return ret;
		
	}

	@Override
	public void setStatus(int status) {
		
		Value propVal;
		propVal = new ValueImpl(status);
		super.put(Fields.STATUS, propVal);
	}

	@Override
	public String getGUID() {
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
	
	@Override
	public String getNode() {
		// The node property maps to MEMBER_NODE, so getNode and setNode share field 59101.
		Value propVal = super.get(Fields.MEMBER_NODE);
		String ret = null;
		if (propVal != null)
			ret = (String)propVal.getValue();
		return ret;
	}

	@Override
	public void setNode(String data) {
		Value propVal;
		if (data == null)
			propVal = new ValueImpl();
		else
			propVal = new ValueImpl(data);
		
		super.put(Fields.MEMBER_NODE, propVal);
	}
	
	@Override
	public Date getDownloadDate() {
		Value propVal = super.get(Fields.DOWNLOAD_DATE);
		Date ret = null;
		// Expects a Date object in the field; a string timestamp would fail the cast.
		if (propVal != null)
			ret = (Date)propVal.getValue();
		return ret;
	}

	@Override
	public void setDownloadDate(Date data) {
		
		Value propVal;
		// Passing null clears the download date by storing an empty ValueImpl, not by omitting the
		// field.
		if (data == null)
			propVal = new ValueImpl();
		else
			propVal = new ValueImpl(data);
		
		super.put(Fields.DOWNLOAD_DATE, propVal);
	}

	@Override
	public String getStatusReason() {
		Value propVal = super.get(Fields.STATUS_REASON);
		String ret = null;
		// Cast to String like the other text fields; null when the field is absent.
		if (propVal != null)
			ret = (String)propVal.getValue();
		return ret;
	}

	@Override
	public void setStatusReason(String reason) {
		
		Value propVal;
		if (reason == null)
			propVal = new ValueImpl();
		else
			propVal = new ValueImpl(reason);
		
		super.put(Fields.STATUS_REASON, propVal);
	}

	public static class EBOInfo implements EBOPropertiesProvider {

		@Override
		public EBOProperties getEBOProperties() {

			// Built fresh on each call; Arrays.asList gives a fixed-size list view backed by
			// DATAFIELDS.
			return new EBOProperties(ARSystemFileStatusImpl.class, 1, null,
					Arrays.asList(Fields.DATAFIELDS));
		}

	}
	
}
