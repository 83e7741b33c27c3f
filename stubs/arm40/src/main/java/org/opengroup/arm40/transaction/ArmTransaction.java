// Stand-in for the ARM 4.0 interface org.opengroup.arm40.transaction.ArmTransaction (written from this project's callers).
package org.opengroup.arm40.transaction;

/**
 * Declares a transaction's start, stop, blocking, thread-binding, user and context calls.
 */
public interface ArmTransaction extends ArmInterface {
    int bindThread();

    long blocked();

    String getContextValue(int index);

    ArmTransactionDefinition getDefinition();

    ArmUser getUser();

    boolean isTraceRequested();

    int reset();

    int setArrivalTime();

    int setContextURIValue(String value);

    int setContextValue(int index, String value);

    int setTraceRequested(boolean traceState);

    int setUser(ArmUser user);

    int start();

    int start(byte[] parentCorr);

    int start(ArmCorrelator parentCorr);

    int stop(CompletionStatus status);

    int stop(CompletionStatus status, String diagnosticDetail);

    int unbindThread();

    int unblocked(long blockHandle);

    int update();

    ArmCorrelator getParentCorrelator();

    CompletionStatus getStatus();
}
