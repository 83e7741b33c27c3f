/*
 * Declares an entry-backed record with an object type, object name, server name, fetch count,
 * status and modification date.
 */
package com.zaldetra.arsys.server.domain.ebo.serverstatistics;

import com.zaldetra.arsys.domain.entry.EntryBackedObject;

import java.math.BigDecimal;
import java.util.Date;

public interface CacheStatistics extends EntryBackedObject{

	/**
	 * As an interface field this constant is implicitly public, static and final.
	 */
	String nameSeparator = ";";

	Integer getObjectType();

	String getObjectName();

	String getServerName();

	BigDecimal getObjectFetchCount();

	void setObjectType(Integer objectType);

	void setObjectName(String objectName);

	void setServerName(String serverName);

	void setObjectFetchCount(BigDecimal countSince);

	Date getModifiedDate();

	void setModifiedDate(Date modifiedDate);

	Integer getStatus();

	void setStatus(Integer status);

}
