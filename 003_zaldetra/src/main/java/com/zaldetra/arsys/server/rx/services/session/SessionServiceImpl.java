package com.zaldetra.arsys.server.rx.services.session;

import com.zaldetra.arsys.rx.services.record.domain.RLSImplementation;
import com.zaldetra.arsys.rx.services.session.SessionService;
import com.zaldetra.arsys.server.rx.services.common.ContextUtils;

/**
 * This is implementation class of session service. We store the rls mode in the
 * context
 */
public class SessionServiceImpl implements SessionService {

    public void setRlsMode(RLSImplementation rlsMode) {
        ContextUtils.getContext().setRlsMode(
                com.zaldetra.arsys.domain.constants.RLSImplementation.getEnumByValue(rlsMode.getValue()));
    }

    public void clearRlsMode() {
        ContextUtils.getContext().setRlsMode(null);

    }

}
