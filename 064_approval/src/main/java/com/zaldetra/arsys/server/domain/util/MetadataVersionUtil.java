package com.zaldetra.arsys.server.domain.util;

import com.zaldetra.arsys.common.threadlocal.ThreadLocalContext;
import com.zaldetra.arsys.domain.context.ApplicationVersionInfo;

/**
 * Tells whether the running call deploys an application version that a tenant opted into from an
 * earlier one (the opt-in flow). The deploying code pushes the version being deployed as an
 * {@link ApplicationVersionInfo} under {@link #APPLICATION_VERSION_CONTEXT} for the length of the
 * deployment; the flow is an opt-in one when that version names the version it was opted into
 * from. Listeners that would otherwise rebuild definitions on each metadata event skip their work
 * then, since the opted-in version already carries the result.
 */
public final class MetadataVersionUtil {

    /**
     * Thread-local context type under which the version being deployed is pushed.
     */
    public static final String APPLICATION_VERSION_CONTEXT = "application-version-info";

    private MetadataVersionUtil() {
    }

    /**
     * @return the version being deployed on this thread, or null outside a deployment
     */
    public static ApplicationVersionInfo getDeployingVersion() {
        Object context = ThreadLocalContext.getContext(APPLICATION_VERSION_CONTEXT);
        return (context instanceof ApplicationVersionInfo) ? (ApplicationVersionInfo) context : null;
    }

    /**
     * @return true while this thread deploys a version opted into from an earlier one
     */
    public static boolean isOptInFlow() {
        ApplicationVersionInfo versionInfo = getDeployingVersion();
        return versionInfo != null && versionInfo.getOptInAppVersionIdFrom() != null
                && !versionInfo.getOptInAppVersionIdFrom().isEmpty();
    }
}
