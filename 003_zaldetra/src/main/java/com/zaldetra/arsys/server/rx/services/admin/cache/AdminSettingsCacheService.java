package com.zaldetra.arsys.server.rx.services.admin.cache;

import com.zaldetra.arsys.rx.services.admin.domain.AdminHeader;
import com.zaldetra.arsys.rx.services.admin.domain.AdminSettingDataContainer;
import com.zaldetra.arsys.rx.services.admin.domain.AdminSettingMetaData;

/**
 * Metadata is keyed by compName and data by compName plus compValue, and every call takes an
 * AdminHeader. Deleting data removes all compValue entries for a compName at once.
 */
public interface AdminSettingsCacheService {

	/**
	 * Returns meta-data from cache.
	 */
	AdminSettingMetaData getCachedAdminSettingsMetaData(String compName, AdminHeader header);

	/**
	 * Creates meta-data in the cache.
	 */
	void createCachedAdminSettingMetaData(AdminSettingMetaData metaData, AdminHeader header);

	/**
	 * Deletes meta-data from cache.
	 */
	void deleteCachedAdminSettingsMetaData(String compName, AdminHeader header);

	/**
	 * Returns compName:compValue from cache.
	 */
	AdminSettingDataContainer getCachedAdminSettingData(String compName, String compValue, AdminHeader header);

	/**
	 * Creates data in the cache.
	 */
	void createCachedAdminSettingData(String compName, String compValue, AdminSettingDataContainer dataContainer, AdminHeader header);

	/**
	 * Deletes all data for compName from cache.
	 */
	void deleteCachedAdminSettingData(String compName, AdminHeader header);
}
