package com.zaldetra.arsys.rx.services.webapi;

import com.zaldetra.arsys.rx.services.common.DataPage;
import com.zaldetra.arsys.rx.services.webapi.domain.WebApiConnection;

public interface WebApiConnectionService {
    /**
     * Connections are found by guid or by name; update, verify and delete work by guid.
     */
    WebApiConnection getByGuid(String guid);

    WebApiConnection getByName(String name);

    String add(WebApiConnection connection);

    void update(WebApiConnection connection);

    boolean verify(String guid);

    void delete(String guid);

    void sanitize(DataPage page);
}
