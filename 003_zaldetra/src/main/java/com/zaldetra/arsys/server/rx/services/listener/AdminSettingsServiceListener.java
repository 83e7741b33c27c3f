package com.zaldetra.arsys.server.rx.services.listener;

import com.zaldetra.arsys.rx.services.admin.domain.AdminHeader;
import com.zaldetra.arsys.rx.services.admin.domain.AdminSettingData;

/**
 * Single callback, afterUpdateComponentSettings, which the registrar implementation forwards
 * unchanged to each registered listener.
 */
public interface AdminSettingsServiceListener {

	void afterUpdateComponentSettings(String compName, String parentOwnerKey, AdminSettingData[] settingData, AdminHeader adminHeader);

}
