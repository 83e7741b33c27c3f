/*
 * Hands out the two AREA handlers from one process-wide factory. Both handlers are built once
 * along with the factory, and the same objects are returned for every request, so any handler
 * field is shared by concurrent logins.
 */
package com.zaldetra.arsys.pluginsvr.plugins;

/**
 * Factory class for generating the request Handler
 *
 */
public class AREAHandlerFactory {
    
	private static AREAHandlerFactory instance = new AREAHandlerFactory();
	AREAChainingHandler chainHandler = new AREAChainingHandler();
	/**
	 * Building this runs the bridge constructor, so its configuration check happens once, when the
	 * factory class initializes.
	 */
	AREANativePluginBridgeHandler bridgeHandler = new AREANativePluginBridgeHandler();
    public static final int CHAIN_HANDLER = 0;
    public static final int BRIDGE_HANDLER = 1;

    private AREAHandlerFactory () {
    }
    
    public static AREAHandlerFactory getInstance() {
    	 synchronized (instance)
            {
                if (instance == null)
                {
                	instance  = new AREAHandlerFactory();
                }
            }
    	return instance;
    }
    
    private AREAChainingHandler getChainHandler()
    {
    	synchronized (chainHandler)
        {
            if (chainHandler == null)
            {
            	chainHandler  = new AREAChainingHandler();
            }
        }
       return chainHandler;
    }

    private AREANativePluginBridgeHandler getBridgeHandler() {
    	synchronized (bridgeHandler)
        {
            if (bridgeHandler == null)
            {
            	bridgeHandler  = new AREANativePluginBridgeHandler();
            }
        }
       return bridgeHandler;
    }

    /**
     * Factory method to return an Handler instance for given handlerType,
     * or null for an unknown type.
     */
    public AREAHandler getHandlerInstance(int handlerType) {
    	
    	// CHAIN_HANDLER (0) gives the chaining handler and BRIDGE_HANDLER (1) the native bridge;
    	// any other value, such as 2, gives null.
    	switch(handlerType) {
    	case CHAIN_HANDLER:
    		return getChainHandler();
    	case BRIDGE_HANDLER:
    		return getBridgeHandler();
    	default:
    		return null;
    	}
    	
    }
}
