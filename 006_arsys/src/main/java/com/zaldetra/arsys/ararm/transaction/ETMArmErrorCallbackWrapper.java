package com.zaldetra.arsys.ararm.transaction;

import java.io.Serializable;

import org.opengroup.arm40.transaction.ArmErrorCallback;

/*
 * Description: Internal use only. This wrapper is passed to the instances of the other classes of ETM instead
 * of the callback itself, so the callback can be set after the instantiation of an object.
 */
public class ETMArmErrorCallbackWrapper implements Serializable {
	private static final long serialVersionUID = 949738325168970510L;

	/**
	 * Access is synchronized, so a callback set on one thread is seen by objects that report
	 * errors on another.
	 */
	private ArmErrorCallback callback = null;

    public synchronized ArmErrorCallback getCallback(){
        return callback;
    }

    public synchronized void setCallback(ArmErrorCallback callback){
        this.callback = callback;
    }

}
