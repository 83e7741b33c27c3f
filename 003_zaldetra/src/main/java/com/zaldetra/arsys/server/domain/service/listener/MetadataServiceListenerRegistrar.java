/*
 * Joins listener registration with the metadata listener contract and adds registration keyed by
 * MetadataType.
 */
package com.zaldetra.arsys.server.domain.service.listener;

import com.zaldetra.arsys.domain.metadata.MetadataType;

public abstract interface MetadataServiceListenerRegistrar extends ServiceListenerRegistrar<MetadataServiceListener>, MetadataServiceListener
{
  public abstract void registerListener(MetadataType metadataType, MetadataServiceListener listener);
}
