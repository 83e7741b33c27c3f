package com.zaldetra.arsys.demo.javadriver;

import java.io.IOException;

/**
 * The command processing.
 */
class CommandProcessor {
    /**
     * Not referenced anywhere in this class.
     */
    static final int SLEEP_ADJUST_FACTOR = 1;

    /**
     * This method forces the current thread into a randomly generated numbers
     * of seconds to sleep between the lowerBound and upperBound
     */
    void randomSleep(long lowerBound, long upperBound) {
        // The sign is flipped so the scaling below starts from a non-negative value.
        int randomNumber = JavaDriver.getRandomNumber();
        if (randomNumber < 0) {
            randomNumber *= -1;
        }

        // long random number for the sleep time.
        long sleepTime = ((randomNumber * (upperBound - lowerBound)
                + (JavaDriver.RAND_MAX + 1) / 2) / (JavaDriver.RAND_MAX + 1))
                + lowerBound;

        JavaDriver.outputWriter.printResult(
                "\n   Sleeping for " + sleepTime + " second(s)\n");

        ThreadControlBlock threadControlBlockPtr = JavaDriver
                .getThreadControlBlockPtr();

        // With no result file or stack open, the thread sleeps directly. Otherwise the sleep goes
        // through the control block, which can also log it. An interrupt just ends the sleep
        // early.
        if (!threadControlBlockPtr.isResultFileOpened())
            try {
                Thread.sleep(sleepTime * 1000);
            } catch (InterruptedException ie) {
            }
        else {
            threadControlBlockPtr.threadSleep(sleepTime * 1000);
        }
    }

    /**
     * This method is used to release all sleeping threads.
     */
    void releaseWaitingThreads() {
        JavaDriver.outputWriter.driverPrintHeader(
                "RELEASE WAITING THREADS");

        SyncObject releaseObject = JavaDriver.getThreadControlBlockPtr()
                .getReleaseObject();
        // The flag is set under the same lock before notifyAll, so a thread that checks it before
        // it starts waiting does not miss the release.
        synchronized (releaseObject) {
            releaseObject.setFlag(true);
            releaseObject.notifyAll();
        }
    }

    // Sleep for the specified number of seconds.
    void sleepTimer() throws IOException {
        long sleep_time = InputReader.getLong("Number of seconds (0): ", 0);
        JavaDriver.outputWriter.printResult(
                "\n   Sleeping for" + sleep_time + " second(s) . . .\n");
        // The input is in seconds, so it is multiplied by 1000 for the millisecond sleep. The
        // default of 0 makes no pause.
        JavaDriver.getThreadControlBlockPtr().threadSleep(sleep_time * 1000);
    }

    // Sleep for the given number of milliseconds.
    void millisecondSleepTimer() throws IOException {
        JavaDriver.outputWriter.driverPrintHeader(
                "MILLISECOND SLEEP TIMER");
        long sleep_time = InputReader.getLong("Number of milliseconds (0): ",
                0);
        JavaDriver.getThreadControlBlockPtr().threadSleep(sleep_time);
    }

    // Sleep for a random number of seconds.
    void randomSleepTimer() throws IOException {
        long lower = InputReader.getLong("Lower Bound (0): ", 0);
        long upper = InputReader.getLong("Upper Bound (0): ", 0);
        // Equal bounds are accepted and give a sleep of exactly that many seconds.
        if (upper < lower) {
            JavaDriver.outputWriter.driverPrintError(
                    " **** upper bound is less than lower bound\n");
        } else {
            randomSleep(lower, upper);
        }
    }

}
