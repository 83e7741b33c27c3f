/*
 * Defines read and write access to a message catalog record kept as an entry. The accessors cover
 * its identifiers, its audit data (creator, owner, modifier, dates, status and status history),
 * its message content (type, field ID or message number, locale, return type, text, help text and
 * binary attachment) and its tags. Because it extends EntryBackedObject, an EBOService typed on
 * CatalogMessage can handle it.
 */
package com.zaldetra.arsys.server.domain.ebo.messagecatalog;

import com.zaldetra.arsys.domain.entry.EntryBackedObject;
import com.zaldetra.arsys.domain.value.AttachmentValue;

import java.util.Date;

/**
 * Every accessor here is abstract, so an implementation must provide each getter and setter pair.
 */
public interface CatalogMessage extends EntryBackedObject {

	// Getters and setters for the CatalogMessage entry. 
	String getCatalogID();

	void setCatalogID(String catalogID);

	String getCreator();

	void setCreator(String creator);

	Date getCreateDate();

	void setCreateDate(Date crtDate);

	String getOwner();

	void setOwner(String owner);

	String getLastModifiedBy();

	void setLastModifiedBy(String lastModifiedBy);

	Date getModifiedDate();

	void setModifiedDate(Date modDate);

	/**
	 * Status and return type are boxed Long values, and message type and field ID or message
	 * number are boxed Integer values, so each of them can hold null.
	 */
	Long getStatus();

	void setStatus(Long status);

	String getMessageIdentifier();

	void setMessageIdentifier(String msgIdentifier);

	String getStatusHistory();

	void setStatusHistory(String statusHistory);

	Integer getMessageType();

	void setMessageType(Integer type);

	Integer getFieldIdorMsgNum();

	void setFieldIdorMsgNum(Integer fieldId);

	String getLocale();

	void setLocale(String locale);

	Long getReturnType();

	void setReturnType(Long returnType);

	String getMessageText();

	void setMessageText(String msg);

	AttachmentValue getBinaryAttachment();

	void setBinaryAttachment(AttachmentValue attVal);

	String getApplicationTag();

	void setApplicationTag(String appTag);

	String get();

	void set(String strHelpText);

	String getHelpText();

	void setHelpText(String helpText);

	String getDatatag();

	void setDatatag(String datatag);

	String getPVFormViewId();

	void setPVFormViewId(String pVFormViewId);

	/**
	 * getName is declared again here from EntryBackedObject and stays abstract.
	 */
	@Override
	String getName();

	/**
	 * getID and setID are a separate pair from getCatalogID and setCatalogID; nothing in this
	 * interface links the two values.
	 */
	String getID();

	void setID(String catalogEntryID);

}
