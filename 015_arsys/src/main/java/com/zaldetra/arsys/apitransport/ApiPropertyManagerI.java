package com.zaldetra.arsys.apitransport;

/**
 * Keeps the API's property sets by name.
 */
public interface ApiPropertyManagerI {

    /**
     * Registers a property set under a name, in place of any set of that name.
     */
    void add(String name, ApiPropertyI property);

    /**
     * The property set registered under the name, or null.
     */
    ApiPropertyI get(String name);
}
