/*
 * Declares operations on per-app version configuration records: fetching one by app name and
 * version id, listing versions for an app and domain prefix, mapping an app's versions as strings
 * or as records, updating, deleting and fetching the current version.
 */
package com.zaldetra.arsys.rx.services.smartappversionconfig;

import com.zaldetra.arsys.rx.services.smartappversionconfig.domain.SmartAppVersionConfig;

import java.util.List;
import java.util.Map;

public interface SmartAppVersionConfigService {

    public SmartAppVersionConfig get(String appName, String appVersionId);

    public List<SmartAppVersionConfig> getVersions(String appName, String domainPrefix);

    public Map<String, String> getAppVersionMap(String appName);

    public Map<String, SmartAppVersionConfig> getAppConfigMap(String appName);

    public void update(SmartAppVersionConfig smartAppVersionConfig);

    public void delete(String appName, String appVersionId);

    public SmartAppVersionConfig getCurrentVersion(String appName);

    boolean isNotParticipateInOptin(String appName);
}
