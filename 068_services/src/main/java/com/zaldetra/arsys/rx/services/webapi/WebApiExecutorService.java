package com.zaldetra.arsys.rx.services.webapi;

import com.zaldetra.arsys.rx.services.common.Service;
import com.zaldetra.arsys.rx.services.webapi.domain.WebApiConnection;

public interface WebApiExecutorService extends Service{
    /**
     * The connection is supplied per call rather than held by the request.
     */
    ResponseInstance execute(RequestInstance requestInstance, WebApiConnection connection);
}
