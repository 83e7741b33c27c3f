/*
 * Receives server signals through native code: run loops calling listen, which waits up to
 * timeOutInseconds natively, then hands each result to received until terminate sets the stop
 * flag. Native methods need their library linked first, which loadLibrary requests.
 */
package com.zaldetra.arsys.common;

public class JNISignalHandler implements ISignalHandler<Integer>, ISignalListener<Integer> {
    /**
     * Seconds per native wait; default 30 * 60 is 1800, thirty minutes.
     */
    private int timeOutInseconds = 30 * 60;
    private boolean threadTerminate = false;

    public void loadLibrary(String libPath) {
        NativeLibraryLoader libloader = new NativeLibraryLoader();
        libloader.load(libPath);
    }

    public native void useMaskingOption();

    public native int initialize(int flags, String[][] bmcCredentials, boolean useConsoleLogging);

    public native int waitForServerSignal(int timeOutInSec);

    public native int getProcessId();
    
    public native void setMainThreadPollInterval(int seconds);
    
    public Integer listen() {
        return waitForServerSignal(timeOutInseconds);
    }

    public void received(Integer signal) {

    }

    public void run() {
        // Flag is checked only between waits, so terminate takes effect after the current wait
        // returns.
        while (!threadTerminate) {
            received(listen());
        }
    }

    public void registerHandler(ISignalHandler<Integer> handler) {

    }

    public Integer onReceive(Integer signal) {
        return null;
    }

    public int getTimeOutInseconds() {
        return timeOutInseconds;
    }

    public void setTimeOutInseconds(int timeOutInseconds) {
        this.timeOutInseconds = timeOutInseconds;
    }

    public void terminate() {
        threadTerminate = true;
    }

}
