/*
 * Registry that keeps one configuration object per ARConfiguration subclass, keyed by class. The
 * constructor fills it with a fresh default instance of each listed section. Callers then read
 * sections with getConfiguration and replace them with setConfiguration. A class not put here,
 * such as WebServiceConfiguration, gives null from getConfiguration until setConfiguration stores
 * an instance. The standalone flag is static and is shared by every instance.
 */
package com.zaldetra.arsys.server.domain.configuration.data;

import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.server.domain.configuration.ARConfiguration;

import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public class ServerConfiguration {

    /**
     * Static, so setStandalone affects all ServerConfiguration instances at once.
     */
    private static boolean isStandalone;

    private final Map<Class<? extends ARConfiguration>, ARConfiguration> configurationMap;

    private final ApiDescriptorMap apiDescriptorMap;

    public ServerConfiguration() throws ARException {
        // ConcurrentHashMap lets threads read and replace sections without outside locking. It
        // rejects null keys and values with NullPointerException.
        configurationMap = new ConcurrentHashMap<Class<? extends ARConfiguration>, ARConfiguration>();
        // Comes from a shared getInstance accessor, so instances built from it hold the same
        // ApiDescriptorMap.
        apiDescriptorMap = ApiDescriptorMap.getInstance();

        configurationMap.put(ImmutableConfiguration.class, new ImmutableConfiguration());
        configurationMap.put(ApprovalServerConfiguration.class, new ApprovalServerConfiguration());
        configurationMap.put(AlertConfiguration.class, new AlertConfiguration());
        configurationMap.put(AuthConfiguration.class, new AuthConfiguration());
        configurationMap.put(CacheConfiguration.class, new CacheConfiguration());
        configurationMap.put(CommonConfiguration.class, new CommonConfiguration());
        configurationMap.put(CurrencyConfiguration.class, new CurrencyConfiguration());
        configurationMap.put(DBConfiguration.class, new DBConfiguration());
        configurationMap.put(DebugConfiguration.class, new DebugConfiguration());
        configurationMap.put(DSOConfiguration.class, new DSOConfiguration());
        configurationMap.put(EmailConfiguration.class, new EmailConfiguration());
        configurationMap.put(EncryptionConfiguration.class, new EncryptionConfiguration());
        configurationMap.put(ExportConfiguration.class, new ExportConfiguration());
        configurationMap.put(ARFTSConfiguration.class, new ARFTSConfiguration());
        configurationMap.put(LicenseConfiguration.class, new LicenseConfiguration());
        configurationMap.put(LoggingConfiguration.class, new LoggingConfiguration());
        configurationMap.put(ObjectVersionConfiguration.class, new ObjectVersionConfiguration());
        configurationMap.put(PluginServerConfiguration.class, new PluginServerConfiguration());
        configurationMap.put(SCCConfiguration.class, new SCCConfiguration());
        configurationMap.put(ServerGroupConfiguration.class, new ServerGroupConfiguration());
        configurationMap.put(ServerStatisticConfiguration.class, new ServerStatisticConfiguration());
        configurationMap.put(TimeoutConfiguration.class, new TimeoutConfiguration());
        configurationMap.put(WorkflowConfiguration.class, new WorkflowConfiguration());
    }

    public static boolean isStandalone() {
        return isStandalone;
    }

    /**
     * Returns the map's live key view, so it reflects sections added later by setConfiguration.
     */
    public Set<Class<? extends ARConfiguration>> getConfigurationKeys() {
        return configurationMap.keySet();
    }

    public static void setStandalone(boolean standAlone) {
        isStandalone = standAlone;
    }

    /**
     * Returns null for a class with no entry; callers cast the result to the class they asked for.
     */
    public ARConfiguration getConfiguration(Class<? extends ARConfiguration> clazz) {
        return configurationMap.get(clazz);
    }

    public ApiDescriptorMap getApiDescriptorMap() {
        return apiDescriptorMap;
    }

    public void setConfiguration(ARConfiguration configuration) {
        // The key is the object's runtime class, so an instance of a subclass is stored under its
        // own class. It does not replace the entry of its parent class. A null argument throws
        // NullPointerException at getClass.
        configurationMap.put(configuration.getClass(), configuration);
    }
}
