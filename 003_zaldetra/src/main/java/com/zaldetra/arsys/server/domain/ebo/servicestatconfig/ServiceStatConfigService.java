/*
 * Service for configuration records that adds a check on whether monitoring is enabled for a
 * service type and operation pair.
 */
package com.zaldetra.arsys.server.domain.ebo.servicestatconfig;

import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.server.domain.ebo.EBOService;

public abstract interface ServiceStatConfigService
  extends EBOService<ServiceStatConfig>
{
  public abstract boolean isMonitoringEnabled(String serviceType, String serviceOperation)
    throws ARException;
}
