package com.zaldetra.arsys.server.fts.impl;

/**
 * Used internally. Instructs the FtsServiceManager what kind of operation the service will be used for.
 */
public enum FTSOperationType { SEARCH, INDEX }
