package com.zaldetra.arsys.rx.services.session;

import com.zaldetra.arsys.rx.services.record.domain.RLSImplementation;

/**
 * Keeps, for the current session, how row level security is applied.
 */
public interface SessionService {

    void setRlsMode(RLSImplementation rlsMode);

    void clearRlsMode();
}
