package com.zaldetra.arsys.rx.services.appinfo;

import com.zaldetra.arsys.rx.services.appinfo.domain.AppInfo;

/**
 * Gives the information about the applications installed.
 */
public interface AppInfoService {

    /**
     * @return the information of every application
     */
    AppInfo[] getAppInfo();
}
