// Stand-in for the UDDI registry client API's com.zaldetra.webservices.uddiapi.Criteria (written from this project's callers).
package com.zaldetra.webservices.uddiapi;

/** A category of a service: a key name and its value. */
public interface Criteria {
    String getKeyName();

    String getKeyValue();
}
