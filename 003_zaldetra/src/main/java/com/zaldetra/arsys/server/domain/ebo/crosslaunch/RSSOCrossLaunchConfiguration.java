package com.zaldetra.arsys.server.domain.ebo.crosslaunch;

import com.zaldetra.arsys.domain.entry.EntryBackedObject;

/**
 * A cross launch configuration of the single sign-on server, kept as an entry of its system form:
 * its name, the URL of the single sign-on server, the private key cross launch requests are signed
 * with and how long a generated cross launch stays valid.
 */
public interface RSSOCrossLaunchConfiguration extends EntryBackedObject {

    String getConfigName();

    String getRSSOUrl();

    String getPrivateKey();

    Integer getExpirationTime();
}
