package com.zaldetra.arsys.rx.services.smartappversionconfig.repository;

import com.zaldetra.arsys.rx.services.common.CrudRepository;
import com.zaldetra.arsys.rx.services.smartappversionconfig.domain.SmartAppVersionConfig;

import java.util.List;
import java.util.Map;

/**
 * Used to manage backend data of smart apps
 * The main table is SYS:SmartAppVersionConfig that stores data of bundle numbers of all smart apps
 */
public interface SmartAppVersionConfigRepository extends CrudRepository<SmartAppVersionConfig, String>{
	
	/**
	 * Get SmartAppVersionConfig object information from database for app whose name and version are specified
	 * @param appName name of the app
	 * @param appVersionId version number of the app
	 * @return SmartAppVersionConfig object containing the app data (app name, version ID, etc). null if can't find or the app is inactive
	 */
	public SmartAppVersionConfig get(String appName, String appVersionId);

	/**
	 * Get details of all active version of a specified smart app
	 * @param appName name of the app
	 * @return collection of SmartAppVersionConfig for each active version. An empty (nonnull) list if the app doesn't exist
	 */
	public List<SmartAppVersionConfig> getVersions(String appName, String appVersionId);

	/**
	 * Writes changes in backend after update of the versions of smart apps. Does not update displayed bundle version
	 * @param smartAppVersionConfig SmartAppVersionConfig object of the smart app with updated version numbers
	 */
	@Override
	public void update(SmartAppVersionConfig smartAppVersionConfig);

	/**
	 * Delete details of the app specified. Change status to INACTIVE
	 * @param appName name of the app
	 * @param version version number of the app
	 */
	public void delete(String appName, String version);
	
	/**
	 * API to return Map of appname to the version id of all active apps
	 * @return map of active app names to version number
	 */
	public Map<String, String> getAppVersionMap(String clientIp);
	
	/**
	 * API to return Map of appname to the SmartAppVersionConfigobject of all active apps
	 * @return map of active app name to SmartAppVersionConfig object
	 */
	public Map<String, SmartAppVersionConfig> getAppConfigMap(String clientIp);
	
	/**
	 * Fetches the details of currently installed active version of the specified smart app
	 * @param appName name of the smart app
	 * @return the SmartAppVersionConfig object of the currently installed version
	 */
	SmartAppVersionConfig getCurrentVersion(String appName);
	
	/**
	 * Tells whether the specified smart app does not participate in opt-in
	 * @param appName name of the smart app
	 * @return true if the smart app does not participate in opt-in
	 */
	public boolean isNotParticipateInOptin(String appName);
}
