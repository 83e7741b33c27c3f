/*
 * Registers the chunk processors once, when the class loads. Each instance passes the property
 * file name to its base class, then adds the API config and RPC timeout singletons.
 */
package com.zaldetra.arsys.api.session;

import com.zaldetra.arsys.api.Config;
import com.zaldetra.arsys.apitransport.ApiPropertyManager;

public class ARApiPropertyManager extends ApiPropertyManager
{
  static
  {
		com.zaldetra.arsys.api.a.ChunkProcessorRegistrar.register();
  }

  public ARApiPropertyManager(String propertyFileName)
  {
    super(propertyFileName);
    registerProperties();
  }

	private void registerProperties() {
    add("ARApiConfig",Config.getInstance());
    add(RpcTimeOutConfig.PROPERTY_NAME, RpcTimeOutConfig.getInstance());
	}
}
