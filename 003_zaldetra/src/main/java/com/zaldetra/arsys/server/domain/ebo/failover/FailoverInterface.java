package com.zaldetra.arsys.server.domain.ebo.failover;

import com.zaldetra.arsys.domain.entry.EntryBackedObject;

/**
 * Entry backed object for failover interface entries.
 */
public interface FailoverInterface extends EntryBackedObject {
}
