package com.zaldetra.arsys.services.v1.platform;

import java.util.concurrent.Executor;

/**
 * The executors of the server's RPC queues.
 */
public interface RpcExecutorFactory {

    /** The executor of the admin queue, for administrative work run off the caller's thread. */
    Executor getAdminQueueExecutor();

    /** The number of threads the queue with the given id runs now (0 for all queues). */
    int getRPCQueueCurrentThreadCount(int queueId);

    /** A printable summary of the RPC queues' statistics. */
    String getRPCQueueStatistic();
}
