package com.zaldetra.arsys.server.domain.ebo.dso;

import com.zaldetra.arsys.server.domain.ebo.EBOService;

/**
 * The service interface for the DSO Pool.
 */
public interface DSOPoolService extends EBOService<DSOPool> {
}
