package com.zaldetra.arsys.services.v1.extension;

/**
 * An extension whose background work can be suspended and resumed.
 */
public interface SuspendableExtension extends Extension {

    void setSuspended(boolean suspended);
}
