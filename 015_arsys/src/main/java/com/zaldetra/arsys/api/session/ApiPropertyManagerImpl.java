package com.zaldetra.arsys.api.session;

/**
 * The property manager the API creates for all ARServerUser instances: the API configuration
 * under "ARApiConfig" and the RPC time-outs, registered by ARApiPropertyManager.
 */
public class ApiPropertyManagerImpl extends ARApiPropertyManager
{
  /**
   * @param name the name of the property manager
   */
  public ApiPropertyManagerImpl(String name)
  {
    super(name);
  }
}
