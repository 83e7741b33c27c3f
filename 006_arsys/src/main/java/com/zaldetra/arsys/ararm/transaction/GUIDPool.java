/*
 * Keeps a buffer of random 16-byte identifiers so callers rarely have to wait on SecureRandom. A
 * single eagerly created instance starts a daemon thread that, while holding the pool's monitor,
 * tops the list up to 100 entries and then waits up to 100 ms or until notified, repeating until
 * shutdown sets the flag and wakes it. getGUID takes the oldest entry under the same monitor and
 * generates one inline when the list is empty.
 */
package com.zaldetra.arsys.ararm.transaction;

import java.security.SecureRandom;
import java.util.LinkedList;

import org.opengroup.arm40.transaction.ArmID;

/**
 * Shared guid Pool
 */
public class GUIDPool implements Runnable {

    private static final int MAX_POOL_SIZE = 100;
    private static final int REFRESH_RATE_MS = 100; //refresh the guid pool at least every 100 ms

    protected LinkedList<byte[]> guidPool = new LinkedList<byte[]>();

    private int maxPoolSize;

    private SecureRandom secureRandom = new SecureRandom();

    private ETMArmTransactionFactory transactionFactory = new ETMArmTransactionFactory();

    private Thread serviceThread;

    private boolean shuttingDown;

    /**
     * Created during class initialisation, so the refill thread starts the first time GUIDPool is
     * used.
     */
    private static GUIDPool instance = new GUIDPool();

    public static GUIDPool getInstance() {
        return instance;

    }

    private GUIDPool() {
        maxPoolSize = MAX_POOL_SIZE;

        //create work thread and start it
        serviceThread = new Thread(this, "GUIDServiceThread");
        serviceThread.setDaemon(true);
        serviceThread.start();
    }

    public void shutdown(){
    	// The flag is set before notifying so the woken thread sees it and leaves its loop instead
    	// of refilling again.
    	this.shuttingDown = true;
    	synchronized(this){
    		this.notifyAll();
    	}
    }

    protected synchronized void add( byte[] guid ) {
        guidPool.add( guid );
    }


    public byte[] getGUID() {
        synchronized( this ) {
            if ( ! guidPool.isEmpty() ) {
                return guidPool.removeFirst();
            }
        }
        //fallback to direct creation - shouldn't really be needed
        return generateGUID();
    }

    public ArmID getArmGUID() {
        // Wraps a pooled identifier in an ArmID through this pool's own factory instance.
        return transactionFactory.newArmID(getGUID());
    }

    protected void fillPool() {
        // Example: with 37 entries left, 63 are generated to bring the list back to 100; run calls
        // this while holding the monitor, so getGUID cannot shrink the list mid-refill.
        int numToCreate = maxPoolSize - guidPool.size();
        byte[] guid = null;
        for( int i=0; i<numToCreate; i++ ) {
            guid = generateGUID();
            add( guid ); //duplicates are OK,
        }
    }

    private byte[] generateGUID() {

        // 16 random bytes from SecureRandom
        byte[] md5ID = new byte[16];
        secureRandom.nextBytes( md5ID );
        return md5ID;

    }


    /**
     * Main Thread
     */
    @Override
    public void run() {
        while (!shuttingDown) {

            synchronized (this) {
                fillPool();
                try {
                    this.wait(REFRESH_RATE_MS);
                } catch (InterruptedException e1) {
                    //ignore
                }
            }
        }
    }

}
