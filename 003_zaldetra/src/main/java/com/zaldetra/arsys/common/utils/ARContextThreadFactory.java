/*
 * Creates worker threads named with the inherited namePrefix plus the next threadNumber value.
 * Each thread installs its own ThreadContext, holding this factory's RPC number, before running
 * its task.
 */
package com.zaldetra.arsys.common.utils;

import com.zaldetra.arsys.common.threadlocal.ThreadContext;
import com.zaldetra.arsys.common.threadlocal.ThreadLocalContext;

public class ARContextThreadFactory extends NamedThreadFactory {
    private final int rpcNumber;
    public ARContextThreadFactory(String name, int rpcNumber) {
        super(name);
        this.rpcNumber = rpcNumber;
    }

    @Override
    public Thread newThread(Runnable r) {
        int threadNum = threadNumber.incrementAndGet();
        String threadName = namePrefix + threadNum;
        Thread thread = new ARWorkerThread(r, threadName);
        return thread;
    }
    
    public class ARWorkerThread extends Thread{
        public ARWorkerThread(Runnable r, String name){
            super(r,name);
        }

        @Override
        public void run(){
            // This is set inside run rather than in newThread because a thread-local value only
            // applies on the thread that sets it; a fresh context per thread keeps threads from
            // sharing one.
            ThreadContext context = new ThreadContext();
            context.setRpcSocketNumber(rpcNumber);
            ThreadLocalContext.setThreadContext(context);
            super.run();
        }
    }
}
