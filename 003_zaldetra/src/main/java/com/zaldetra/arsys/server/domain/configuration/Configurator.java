/*
 * Declares how configuration objects are loaded by class, reloaded, updated from lists of
 * ConfigurationInfo and watched by change listeners registered per configuration class. It also
 * exposes a change lock, force-reload signals and flags describing the server's state and role.
 */
package com.zaldetra.arsys.server.domain.configuration;

import com.zaldetra.arsys.domain.context.CallContext;
import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.server.domain.configuration.data.ApiDescriptorMap;
import com.zaldetra.arsys.server.domain.configuration.impl.ConfigurableRegistrationInfo;
import com.zaldetra.arsys.server.domain.configuration.impl.ConfigurationInfo;
import com.zaldetra.arsys.server.domain.configuration.impl.RegisteredConfigurable;
import com.zaldetra.arsys.server.domain.service.ServerGroupService;

import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.locks.Lock;

/**
 * Top level model to load and manage configurations
 */

public interface Configurator {

  void init() throws ARException;

  void reloadConfigurations(boolean appInit) throws ARException;

  /**
   * Registers a listener against one configuration class. The async and persistentRegistration
   * flags are passed through for the implementation to act on.
   */
  void registerConfigurationChangeListener(Class<? extends ARConfiguration> clazz, ConfigurationChangeListener listener, boolean async, boolean persistentRegistration);

  void removeConfigurationChangeListener(Class<? extends ARConfiguration> configClass, ConfigurableRegistrationInfo configurableInfo);

  /**
   * Applies a batch of ConfigurationInfo entries, such as those built by
   * ConfigurationHelper.createConfigurationInfo, and may throw ARException.
   */
  void updateConfigurations(List<ConfigurationInfo> configInfos) throws ARException;

  <T extends ARConfiguration> T getConfiguration(Class<T> clazz) throws ARException;

  /**
   * Returns the descriptor map.
   *
   * @return the descriptor map instance.
   */
  ApiDescriptorMap getApiDescriptorMap() throws ARException;

  long adjustMaxRetrieve(CallContext callContext, int maxRetrieve) throws ARException;

  void adjustTimestamp(Date timestamp) throws ARException;

  Set<ConfigurableRegistrationInfo> getAsyncListenersSet(Class<?> key);

  void sendForceReload();

  void clearForceReload();

  void setServerGroupService(ServerGroupService serverGroupService);

  String getConfigName();

  /**
   * Returns a java.util.concurrent Lock, so a caller that acquires it must release it with unlock,
   * normally in a finally block.
   */
  Lock getConfigChangeLock();

  boolean isReadOnlyDB();

  boolean isAppsUpgradeInProgress();

  /**
   * Whether this server does the administration work: a server outside a server group, or the
   * group member that controls the administration operation.
   */
  boolean isAdminServer();

  Map<Class<? extends ARConfiguration>, RegisteredConfigurable> getRegisteredConfigurableMap();
}
