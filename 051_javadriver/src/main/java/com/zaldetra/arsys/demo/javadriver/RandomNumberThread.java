package com.zaldetra.arsys.demo.javadriver;

import java.util.Random;

/**
 * This class is used to generate random number in a separate thread.
 */
class RandomNumberThread extends Thread {
    /**
     * Guards a one-slot handoff. The producer waits while a number is pending, and the consumer
     * waits until one is.
     */
    Object waitObj;

    boolean numberAvailable = false;

    int value;

    Random rd;

    public RandomNumberThread(int seed) {
        waitObj = new Object();
        // A fixed seed gives the same sequence of numbers on every run.
        rd = new Random(seed);
    }

    public void setWaitObjToNull() {
        // run() next synchronizes on null, throws NullPointerException, and exits through its
        // catch.
        waitObj = null;
    }

    public void run() {
        try {
            while (true) {
                synchronized (waitObj) {
                    while (numberAvailable) {
                        try {
                            // Interrupts are ignored and waiting continues.
                            waitObj.wait();
                        } catch (InterruptedException ie) {
                        }
                    }
                    // Values run from 0 to RAND_MAX - 1.
                    value = rd.nextInt(JavaDriver.RAND_MAX);
                    numberAvailable = true;
                    waitObj.notifyAll();
                }
            }
        } catch (Exception e) {
            // Lets simply exit the thread, in a case where there is some problem..
            return;
        }
    }

    /**
     * Waits until a generated number is available and takes it.
     *
     * @return the random number
     */
    public int getRandomNumber() {
        synchronized (waitObj) {
            while (!numberAvailable) {
                try {
                    waitObj.wait();
                } catch (InterruptedException ie) {
                }
            }
            // Clearing the flag and notifying wakes the producer to make the next number.
            numberAvailable = false;
            waitObj.notifyAll();
            return this.value;
        }
    }
}
