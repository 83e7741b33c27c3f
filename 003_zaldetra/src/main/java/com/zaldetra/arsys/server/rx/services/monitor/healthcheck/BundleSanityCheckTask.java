/*
 * Runs a bundle's SanityCheck class by creating a fresh instance on each run and returning its
 * results, under a name made from the bundle reference and class name.
 */
package com.zaldetra.arsys.server.rx.services.monitor.healthcheck;

import com.zaldetra.arsys.rx.services.chat.SanityCheck;
import com.zaldetra.arsys.rx.services.common.SanityResult;

import java.lang.reflect.Constructor;
import java.util.List;

public class BundleSanityCheckTask extends BaseSanityCheckTask {
    private String rootConfigurationName;
    private Class<? extends SanityCheck> sanityCheckClazz;

    public BundleSanityCheckTask(String bundleRef, Class<? extends SanityCheck> sanityCheckClazz) {
        // String.join puts a space between every part, so bundle "b1" and class com.x.Check give
        // "Bundle [ b1 : com.x.Check ]".
        this.rootConfigurationName = String.join(" ", "Bundle [", bundleRef, ":", sanityCheckClazz.getName(), "]");
        this.sanityCheckClazz = sanityCheckClazz;
    }

    @Override
    public String getRootConfigurationName() {
        return rootConfigurationName;
    }

    @Override
    public List<SanityResult> getCallableCheckResult() throws Exception {
        // The class needs a public no-argument constructor, or getConstructor throws
        // NoSuchMethodException; a new instance per run means no state carries between runs.
        Constructor<? extends SanityCheck> sanityCheckConstructor = sanityCheckClazz.getConstructor();
        SanityCheck sanityCheck = sanityCheckConstructor.newInstance();
        return sanityCheck.check();
    }
}
