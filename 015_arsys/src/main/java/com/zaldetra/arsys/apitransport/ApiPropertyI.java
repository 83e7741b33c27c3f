package com.zaldetra.arsys.apitransport;

/**
 * A set of API settings that an {@link ApiPropertyManagerI} keeps under a name, such as the API
 * configuration or the RPC time-out table.
 */
public interface ApiPropertyI {
}
