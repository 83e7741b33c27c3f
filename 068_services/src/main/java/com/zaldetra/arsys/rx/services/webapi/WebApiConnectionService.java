package com.zaldetra.arsys.rx.services.webapi;

import javax.ws.rs.core.Response;
import com.zaldetra.arsys.rx.services.common.DataPage;
import com.zaldetra.arsys.rx.services.webapi.domain.WebApiConnection;

public interface WebApiConnectionService {
    /**
     * Connections are found by guid or by name; update, verify and delete work by guid.
     */
    WebApiConnection getByGuid(String guid);

    WebApiConnection getByName(String name);

    /**
     * The connection of the name with its stored secrets, for the server's own use; getByName
     * hands them out masked.
     */
    WebApiConnection getByNameWithCredentials(String name);

    String add(WebApiConnection connection);

    void update(WebApiConnection connection);

    Response verify(String guid);

    void delete(String guid);

    void sanitize(DataPage page);

    /**
     * Deletes the connection of the guid.
     */
    void deleteByGuid(String guid);

    /**
     * Tests a connection that is not stored yet; the response carries the outcome.
     */
    Response verify(WebApiConnection connection);
}
