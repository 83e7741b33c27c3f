package com.zaldetra.arsys.api.a;

import com.zaldetra.arsys.apitransport.chunking.ARChunkProcessorFactory;

/**
 * Registers the API's chunk processors with the transport, once, before the first API property
 * manager is built: the transport then knows how to receive the procedures whose results the API
 * takes in chunks.
 */
public final class ChunkProcessorRegistrar {

  /** ARGetSupportFile: the support file arrives in chunks and is written to a file. */
  private static final int AR_GET_SUPPORT_FILE = 68;

  private static boolean registered = false;

  private ChunkProcessorRegistrar() {
  }

  /**
   * Registers the processors; later calls do nothing.
   */
  public static synchronized void register() {
    if (registered) {
      return;
    }
    ARChunkProcessorFactory.registerReceiveProcessor(AR_GET_SUPPORT_FILE, SupportFileChunkReceiveProcessor.class);
    registered = true;
  }
}
