/*
 * Maps each upgrade state to a display text and back again, using a static table that is filled
 * once when the class loads.
 */
package com.zaldetra.arsys.domain.server;

import java.util.EnumSet;
import java.util.HashMap;
import java.util.Map;

public enum ZDTAppsUpgradeStatus {
	IN_PROGRESS("In Progress"), PENDING_RESTARTS("Pending Restart"), DONE("Done"), PENDING_POST_ZDT_TASK("Pending Post ZDT");
	
	private final String status;

	private static final Map<String, ZDTAppsUpgradeStatus> lookup = new HashMap<String, ZDTAppsUpgradeStatus>();
    
    static
    {
        for (ZDTAppsUpgradeStatus zdtStatus : EnumSet.allOf(ZDTAppsUpgradeStatus.class))
        {
            lookup.put(zdtStatus.getStatus(), zdtStatus);
        }
    }
	
	ZDTAppsUpgradeStatus(String status){
		this.status = status;
	}
	
	public String getStatus(){
		return status;
	}
	
	/**
	 * Any text not in the table resolves to DONE, including null and different casing; for
	 * example, "in progress" gives DONE.
	 */
	public static ZDTAppsUpgradeStatus getStatus(String status)
	{
		return lookup.get(status) == null ? ZDTAppsUpgradeStatus.DONE : lookup.get(status);
	}
}
