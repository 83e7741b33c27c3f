package com.zaldetra.arsys.ararm.transaction;

import java.io.Serializable;

import org.opengroup.arm40.transaction.ArmErrorCallback;
import org.opengroup.arm40.transaction.ArmInterface;

/**
 * This is the base class for all interface implementations in the ARM 4.0 standard. This class handles errorCodes
 * (interface implementation). In addition, the class keeps track of the validity of its derivatives i.e. objects that
 * were created using invalid values.
 * 
 *
 */
public abstract class ETMArmInterface implements ArmInterface, Serializable, Cloneable 
{

	/**
	 * the serialVersionUID
	 */
	private static final long serialVersionUID = 3976986075024111693L;


	/**
	 * protected values that can be used with derived classes.
	 */
    protected transient ETMArmErrorCallbackWrapper callbackWrapper;

    /**
     * Starts true; subclass constructors set it false when required input is null or invalid.
     */
    protected boolean valid=true;

    
    
    protected ETMArmInterface(){
    	this.callbackWrapper = new ETMArmErrorCallbackWrapper();
    }
    
    /**
     * Constructor. Uses the given callback wrapper, or a new empty one if it is null.
     */
    public ETMArmInterface(ETMArmErrorCallbackWrapper wrapper)
    {
        if(wrapper != null)
            callbackWrapper = wrapper;
        else
            callbackWrapper = new ETMArmErrorCallbackWrapper();
    }

    @Override
	public String getErrorMessage(int errorCode){
        return ETMArmConstants.getErrorMessage(errorCode);
    }

    /**
     * Error code data member. This code should be updated every time an error occurs.
     */
    protected int errorCode = ETMArmConstants.ETM_ERR_OK;

    @Override
	public int getErrorCode(){
        return errorCode;
    }

    @Override
	public int setErrorCode(int errorCode){
        // The code is stored whether or not a callback exists, and only non-OK codes reach the
        // callback. The interface reported is the first one declared directly by the runtime
        // class, which is ArmApplication for ETMArmApplication. The runtime class must declare at
        // least one interface, or indexing [0] throws. Stack frame [1] is the caller of this
        // method, which is "<init>" when called from a constructor.
        ArmErrorCallback cb = callbackWrapper == null ? null : callbackWrapper.getCallback();

        this.errorCode = errorCode;

        if (cb != null && errorCode != ETMArmConstants.ETM_ERR_OK){
            // Report the first interface name and the calling method.
            cb.errorCodeSet(this, this.getClass().getInterfaces()[0].getName(), (new Throwable()).getStackTrace()[1].getMethodName());
        }

        // Always returns ETM_ERR_OK, whatever code was set.
        return ETMArmConstants.ETM_ERR_OK;
    }

    /**
     * Returns true is object is valid. This method must be called after object instantiation.
     * 
     * @return true if valid.
     */
    public boolean isValid(){
        return this.valid;
    }

}
