/*
 * Pairs a plugin name with an instance id, with equality and hashing based on both fields, so
 * equal pairs give equal hash codes.
 */
package com.zaldetra.arsys.pluginsvr;

/** 
 * Identifies a plugin instance by plugin name and instance id.
 **/
public class ARPluginInstanceId {
	String mName;
	int mId;
	
	public ARPluginInstanceId(String pluginName, int instanceId) {
		mName = pluginName;
		mId = instanceId;
	}

	@Override
	public boolean equals(Object other) {
		if (other instanceof ARPluginInstanceId)
			if (((ARPluginInstanceId)other).mName.equals(mName) &&
					((ARPluginInstanceId)other).mId == mId)
				return true;
			else
				return false;
		
		return false;
	}

	@Override
	public int hashCode() {
		// A null name counts as 0, so a null name with id 5 hashes to 5.
		return (mName == null ? 0 : mName.hashCode()) * 31 + mId;
	}

}
