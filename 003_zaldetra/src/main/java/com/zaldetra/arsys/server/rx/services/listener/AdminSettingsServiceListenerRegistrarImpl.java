/*
 * Acts as a composite listener: register appends listeners to a list, and
 * afterUpdateComponentSettings forwards each call, with unchanged arguments, to every registered
 * listener in registration order.
 */
package com.zaldetra.arsys.server.rx.services.listener;

import com.zaldetra.arsys.rx.services.admin.domain.AdminHeader;
import com.zaldetra.arsys.rx.services.admin.domain.AdminSettingData;

import java.util.ArrayList;
import java.util.List;

public class AdminSettingsServiceListenerRegistrarImpl implements AdminSettingsServiceListenerRegistrar, AdminSettingsServiceListener {

	/**
	 * An ArrayList keeps duplicates, so a listener registered twice is called twice.
	 */
	List<AdminSettingsServiceListener> adminSettingsServiceListenerRegistry = new ArrayList<>();
	
	@Override
	public void afterUpdateComponentSettings(String compName, String parentOwnerKey, AdminSettingData[] settingData, AdminHeader adminHeader) {
		for(AdminSettingsServiceListener adminSettingsServiceListener: adminSettingsServiceListenerRegistry){
			// An exception thrown by one listener ends the loop, so later listeners are not
			// called.
			adminSettingsServiceListener.afterUpdateComponentSettings(compName, parentOwnerKey, settingData, adminHeader);
		}		
	}

	@Override
	public void register(AdminSettingsServiceListener listener) {
		adminSettingsServiceListenerRegistry.add(listener);
	}

}
