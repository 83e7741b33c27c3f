/*
 * Reports liveness and readiness as a map from bundle or component name to a running flag. The map
 * is built from the bundle deploy service's active bundle status plus an entry for the server RPC
 * component. Both checks first install an internal admin call context, then may narrow the map to
 * core bundles using regex patterns: the default core pattern plus any configured core and
 * non-core patterns. The live check also narrows when the common configuration reports a non-zero
 * operating mode or upgrade mode, while the ready check narrows only when the caller asks. The
 * four services arrive through setters and must be set before any check runs.
 */
package com.zaldetra.arsys.server.rx.services.common;

import com.zaldetra.arsys.common.utils.logger.PlatformLogFactory;
import com.zaldetra.arsys.domain.context.CallContext;
import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.rx.services.bundle.BundleDeployService;
import com.zaldetra.arsys.rx.services.common.HealthCheckMonitorService;
import com.zaldetra.arsys.server.domain.HealthCheckBundleConfig;
import com.zaldetra.arsys.server.domain.configuration.Configurator;
import com.zaldetra.arsys.server.domain.configuration.data.CommonConfiguration;
import com.zaldetra.arsys.server.domain.service.ConfigurationService;
import com.zaldetra.arsys.server.domain.service.HealthCheckMonitorBundleConfigurationService;
import com.zaldetra.arsys.server.domain.service.ServerExtensionStateService;
import com.zaldetra.arsys.server.domain.service.impl.AccessControlServiceImpl;
import com.zaldetra.arsys.server.internal.InternalUsers;
import com.zaldetra.arsys.server.rx.services.RxFrameworkException;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;

public class ServerHealthCheckMonitor implements HealthCheckMonitorService {

    /**
     * Name under which the server RPC extension state is looked up and recorded in each map built
     * from bundle status.
     */
    static final String SERVERRPC_COMPONENT = "com.zaldetra.arsys.serverrpc";
    /**
     * Always added as a core pattern, so the core pattern group is never empty; as a regex, its
     * dots match any character.
     */
    private static final String DEFAULT_CORE_BUNDLE_REGEX = "com.zaldetra.arsys.*";
    private static final Logger LOGGER = PlatformLogFactory.getCommonLogger(ServerHealthCheckMonitor.class);

    private BundleDeployService bundleDeployService;

    private ConfigurationService arConfigurationService;
    private ServerExtensionStateService serverExtensionStateService;
    private HealthCheckMonitorBundleConfigurationService healthCheckMonitorBundleConfigurationService;

    public void setServerExtensionStateService(ServerExtensionStateService serverExtensionStateService) {
        this.serverExtensionStateService = serverExtensionStateService;
    }

    public void setArConfigurationService(ConfigurationService arConfigurationService) {
        this.arConfigurationService = arConfigurationService;
    }

    public void setBundleDeployService(BundleDeployService bundleDeployService) {
        this.bundleDeployService = bundleDeployService;
    }

    public void setHealthCheckMonitorBundleConfigurationService(HealthCheckMonitorBundleConfigurationService healthCheckMonitorBundleConfigurationService) {
        this.healthCheckMonitorBundleConfigurationService = healthCheckMonitorBundleConfigurationService;
    }

    @Override
    public Map<String, Boolean> getHealthCheckLiveStatus(boolean coreBundlesOnly) {
        createInternalCallContext();
        // The returned map is modified in place by the steps below (put and removeIf), so it has
        // to be mutable.
        Map<String, Boolean> activeBundleStatus = bundleDeployService.getActiveLoadedBundleStatus();
        if (activeBundleStatus != null) {
            // The server RPC entry is added before filtering. Its name fits the default core
            // pattern, so core filtering keeps it unless a configured non-core pattern also
            // matches it.
            setPluginServerStatus(activeBundleStatus);
            // Either the operating mode or the caller's flag is enough to narrow the live map.
            if(shouldCheckCoreBundleOnly() || coreBundlesOnly) {
                filterCoreBundles(activeBundleStatus);
            }
            return activeBundleStatus;
        } else {
            return Collections.emptyMap();
        }
    }

    @Override
    public Map<String, Boolean> getHealthCheckReadyStatus(boolean coreBundlesOnly) {
        createInternalCallContext();
        Map<String, Boolean> activeBundleStatus = bundleDeployService.getActiveLoadedBundleStatus();
        if (activeBundleStatus != null) {
            setPluginServerStatus(activeBundleStatus);
            // Unlike the live check, the operating mode plays no part here.
            if(coreBundlesOnly) {
                filterCoreBundles(activeBundleStatus);
            }
            return activeBundleStatus;
        } else {
            return Collections.emptyMap();
        }
    }

    private boolean shouldCheckCoreBundleOnly() {
        try {
            Optional<CommonConfiguration> commonConfig = getCommonConfig();
            if (!commonConfig.isPresent()) {
                return false;
            }
            int operatingMode = commonConfig.get().getOperatingMode();
            boolean isUpgradeRunning = commonConfig.get().isUpgradeMode();
            // Example: mode 0 with no upgrade keeps the full map, while mode 0 during an upgrade,
            // or any non-zero mode, narrows it. Missing configuration also keeps the full map.
            if (operatingMode == 0 && !isUpgradeRunning) {
                return false;
            }
            return true;
        } catch (ARException e) {
            // A configuration read failure is rethrown unchecked, so the live check fails rather
            // than assuming a mode.
            throw new RxFrameworkException(e);
        }
    }

    private Optional<CommonConfiguration> getCommonConfig() throws ARException {
        Configurator configurator = arConfigurationService.getConfigurator();
        if (configurator != null) {
            // A configurator with no common configuration yields an empty result, the same as a
            // missing configurator.
            return  Optional.ofNullable(configurator.getConfiguration(CommonConfiguration.class));
        }
        return Optional.empty();
    }

    private void filterCoreBundles(Map<String, Boolean> activeBundleStatus) {
        Collection<HealthCheckBundleConfig> healthCheckBundleConfigs = getConfiguredHealthCheckBundleConfigs();
        removeNonCoreBundles(activeBundleStatus, healthCheckBundleConfigs);
    }

    /**
     * Works in two passes: it keeps only names that fit some core pattern, then drops names that
     * fit any non-core pattern, so a non-core pattern overrides a core one. Example: with a
     * configured non-core pattern com.zaldetra.arsys.extra.*, the bundle
     * com.zaldetra.arsys.extra.a fits both patterns and is removed.
     */
    private void removeNonCoreBundles(Map<String, Boolean> activeBundleStatus, Collection<HealthCheckBundleConfig> healthCheckBundleConfigs) {
        Map<Boolean, List<HealthCheckBundleConfig>> bundles = groupBundlesByIsCoreBundleFlag(healthCheckBundleConfigs);
        // The true group always holds at least the default config, whose pattern compiles, so the
        // first pass always runs.
        Optional<List<Pattern>> coreBundlePatterns = buildBundleIdentifierPatterns(bundles.get(true));
        if(coreBundlePatterns.isPresent()) {
            activeBundleStatus.keySet().removeIf(key -> !matches(key, coreBundlePatterns.get()));
        }
        // bundles.get(false) is null when no non-core configuration exists;
        // buildBundleIdentifierPatterns turns that into an empty Optional and the second pass is
        // skipped.
        Optional<List<Pattern>> nonCoreBundlePatterns = buildBundleIdentifierPatterns(bundles.get(false));
        if(nonCoreBundlePatterns.isPresent()) {
            activeBundleStatus.keySet().removeIf(key -> matches(key, nonCoreBundlePatterns.get()));
        }
    }

    private Collection<HealthCheckBundleConfig> getConfiguredHealthCheckBundleConfigs() {
        Collection<HealthCheckBundleConfig> healthCheckBundleConfigs = new HashSet<>();
        healthCheckBundleConfigs.add(new HealthCheckBundleConfig(DEFAULT_CORE_BUNDLE_REGEX, true));
        try {
            Collection<HealthCheckBundleConfig> configuredBundleConfigs = healthCheckMonitorBundleConfigurationService.getAllHealthCheckBundleConfigurations();
            if(CollectionUtils.isNotEmpty(configuredBundleConfigs)) {
                healthCheckBundleConfigs.addAll(configuredBundleConfigs);
            }
        } catch (Exception e) {
            LOGGER.error("Exception while retrieving HealthCheckMonitorBundleConfiguration objects.", e);
        }
        return healthCheckBundleConfigs;
    }

    private Map<Boolean, List<HealthCheckBundleConfig>> groupBundlesByIsCoreBundleFlag(Collection<HealthCheckBundleConfig> bundleConfigs) {
        return bundleConfigs.stream()
                .collect(Collectors.groupingBy(HealthCheckBundleConfig::isCoreBundle));
    }

    private boolean matches(String bundleName, List<Pattern> patterns) {
        // Matching uses matches(), so the whole name must fit the pattern. Example:
        // "com.zaldetra.arsys.serverrpc" fits the default "com.zaldetra.arsys.*".
        return patterns.stream().anyMatch(pattern -> pattern.matcher(bundleName).matches());
    }

    private Optional<List<Pattern>> buildBundleIdentifierPatterns(List<HealthCheckBundleConfig> bundleConfigs) {
        if (CollectionUtils.isNotEmpty(bundleConfigs)) {
            List<Pattern> bundlePatterns = new ArrayList<>();
            for (HealthCheckBundleConfig config : bundleConfigs) {
                // Blank identifiers are skipped, and identifiers that fail to compile are logged
                // and dropped, so one bad regex does not disable the others.
                if (StringUtils.isNotBlank(config.getBundleIdentifier())) {
                    try {
                        bundlePatterns.add(Pattern.compile(config.getBundleIdentifier()));
                    } catch (Exception e) {
                        LOGGER.error("HealthCheckMonitorBundleConfiguration : Invalid bundle identifier regex {}", config.getBundleIdentifier(), e);
                    }
                }
            }
            // The list is never null here, so the result is present even when every identifier was
            // skipped.
            return Optional.ofNullable(bundlePatterns);
        }
        return Optional.empty();
    }

    private void setPluginServerStatus(Map<String, Boolean> componentAndBundleStatus) {
        // The entry is always written, true or false, so the key is present even when the
        // extension is down, and isHealthCheckReadyStatusOk then reports failure.
        if (serverExtensionStateService.getState(SERVERRPC_COMPONENT)) {
            componentAndBundleStatus.put(SERVERRPC_COMPONENT, true);
        } else {
            componentAndBundleStatus.put(SERVERRPC_COMPONENT, false);
        }
    }


    void createInternalCallContext() {
        // The context is stored through ContextUtils before the bundle service is queried, so the
        // bundle and configuration lookups that follow run with it installed.
        final CallContext callContext = AccessControlServiceImpl.createInternalAdminUser(InternalUsers.ARSERVER);
        ContextUtils.setCallContext(callContext);
    }


    @Override
    public boolean isHealthCheckReadyStatusOk() {
        boolean isHealthCheckReadyStatusOk = true;
        // Passing false checks every bundle rather than just core ones; an empty map, returned
        // when there is no bundle status, counts as OK.
        Map<String, Boolean> healthCheckReadyStatusMap = getHealthCheckReadyStatus(false);
        Collection<Boolean> values = healthCheckReadyStatusMap.values();
        if(values != null) {
            if(values.contains(false)) {
                isHealthCheckReadyStatusOk = false;
            }
        }
        return  isHealthCheckReadyStatusOk;
    }
}
