package com.zaldetra.arsys.server.domain.ebo.dso;

import com.zaldetra.arsys.server.domain.ebo.EBOService;

/**
 * The service interface for the DSO Pending.
 */
public interface DSOPendingService extends EBOService<DSOPending> {
}
