/*
 * Value key for a plugin instance, equal when both the name and the numeric id match.
 */
package com.zaldetra.arsys.pluginsvr;

public class ARPluginInstanceId {
	public ARPluginInstanceId(String name, int id) {
		mName = name;
		mId = id;
	}
	
	@Override
	public boolean equals(Object o) {
		if (o instanceof ARPluginInstanceId){
		   if((((ARPluginInstanceId)o).mName.equals(mName)) && (((ARPluginInstanceId)o).mId == mId)) 
			   return true;
		   else
			   return false;
		}
		else
			return false;
	}
	
	@Override
	public int hashCode() {
		// A null name counts as 0, so id 5 hashes to 5.
		return 31 * (mName == null ? 0 : mName.hashCode()) + mId;
	}
	
	String mName;
	int mId;
}
