/*
 * Reads package entry fields from the inherited map, where keys are numeric identifiers turned
 * into strings, plus a type string and a set of server names. Missing or mistyped values give
 * null, -1 or an empty set.
 */
package com.zaldetra.arsys.companion.remote;

import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class D2PPackageMessageImpl extends AbstractNotificationMessage implements D2PPackageMessage {

	private static final long serialVersionUID = -3972726638166233517L;

	/**
	 * Keeps the empty map created by the implicit super() call.
	 */
	public D2PPackageMessageImpl()
	{
		
	}

	
	public String getEntryId()
	{
		if (null != data) {
			Object obj = getValue(ENTRY_ID + "");
			if (null != obj && obj instanceof String)
				return (String)obj;
		}
		return null;
	}


	public String getPackageName()
	{
		if (null != data) {
			Object obj = getValue(PACKAGE_NAME_ID+ "");
			if (null != obj && obj instanceof String)
				return (String)obj;
		}
		return null;
	}


	public String getPackageVersion()
	{
		if (null != data) {
			Object obj = getValue(PACKAGE_VERSION_ID + "");
			if (null != obj && obj instanceof String)
				return (String)obj;
		}
		return null;
	}


	public int getStatus()
	{
		if (null != data) {
			Object obj = getValue(STATUS_ID + "");
			if (null != obj && obj instanceof Integer)
				return (Integer)obj;
		}
		// -1 rather than 0 marks a missing or non-Integer status.
		return -1;
	}


	public D2PPackageMessageImpl(Map<String, Object> data)
	{
		super(data);
	}


	public String getType()
	{
		if (null != data) {
			Object obj = getValue(D2PPackageMessage.TYPE);
			if (null != obj && obj instanceof String)
				return (String)obj;
		}
		return null;
	}
	
	@SuppressWarnings("unchecked")
	public Set<String> getServers()
	{
		// The result is a fresh set filled by copying, so callers can change it without touching
		// the message's data; its elements are not type-checked.
		Set<String> servers = new HashSet<String>();
		if (null != data) {
	    	Object obj = getValue(D2PPackageMessage.ARSERVERS);
	    	if (null != obj && obj instanceof Set<?>)
	    	{
	    		servers.addAll((Set<String>)obj);
	    	}
		}
		return servers;
	}

}
