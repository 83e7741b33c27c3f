/*
 * Callback invoked with each D2P package built from a matching message.
 */
package com.zaldetra.arsys.companion.client.d2ppackage;

public interface D2PPackageListener {

    void process(D2PPackage d2pPackage);

}
