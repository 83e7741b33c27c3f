// Stand-in for the UDDI registry client API's com.zaldetra.webservices.uddiapi.CriteriaFactory (written from this project's callers).
package com.zaldetra.webservices.uddiapi;

import com.zaldetra.webservices.uddiapi.impl.CriteriaImpl;

public final class CriteriaFactory {
    private CriteriaFactory() {
    }

    public static Criteria newInstance(String keyName, String keyValue) {
        return new CriteriaImpl(keyName, keyValue);
    }
}
