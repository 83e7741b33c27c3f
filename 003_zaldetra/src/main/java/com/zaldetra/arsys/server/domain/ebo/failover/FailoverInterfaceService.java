/*
 * Service for failover interface entries, adding nothing to EBOService's contract.
 */
package com.zaldetra.arsys.server.domain.ebo.failover;

import com.zaldetra.arsys.server.domain.ebo.EBOService;

public interface FailoverInterfaceService extends EBOService<FailoverInterface> {

}
