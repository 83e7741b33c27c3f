package com.zaldetra.arsys.apitransport;

/**
 * The API configuration settings the transport reads: the connection retries, the RPC mode and
 * the client stub class.
 */
public interface ApiConfigI extends ApiPropertyI {

    /** Whether calls go through the Java RPC implementation. */
    boolean getJrpcMode();

    /** How often a failed connection is retried. */
    int getConnectionMaxRetries();

    /** The wait between two connection retries, in milliseconds. */
    int getTimeLagBetweenRetriesMillSec();

    /** The class name of the RPC client stub to create. */
    String getRpcClientStubType();
}
