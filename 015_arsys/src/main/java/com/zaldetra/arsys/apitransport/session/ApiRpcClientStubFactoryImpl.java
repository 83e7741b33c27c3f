/*
 * Creates the RPC client stub by reflection. It loads the class named by the config's stub type
 * and, if that class implements ApiRpcClientStubI, calls its (String, int, int, int) constructor
 * with the context's server and port, the buffer length and the compensation value.
 * ApiRpcClientStubBase's four-argument constructor has this shape, takes the fourth value as the
 * RPC version offset that handShake subtracts, and runs the handshake during construction.
 * Reflection failures are logged and turned into RuntimeException, while failures thrown by the
 * constructor are rethrown as their own checked types.
 */
package com.zaldetra.arsys.apitransport.session;

import com.zaldetra.arsys.api.ARException;
import com.zaldetra.arsys.apitransport.ApiConfigI;
import com.zaldetra.arsys.apitransport.ApiRpcClientStubFactory;
import com.zaldetra.arsys.apitransport.ApiRpcClientStubI;
import com.zaldetra.arsys.apitransport.ApiUserContextI;
import com.zaldetra.arsys.arencrypt.AREncryptionException;

import java.io.IOException;
import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;

import com.zaldetra.thirdparty.org.acplt.oncrpc.OncRpcException;
import org.apache.log4j.Logger;

public class ApiRpcClientStubFactoryImpl extends ApiRpcClientStubFactory {

    private static Logger logger = Logger.getLogger(ApiRpcClientStubFactoryImpl.class);

    /**
     * Single shared instance, created when the class is loaded.
     */
    static ApiRpcClientStubFactoryImpl _instance = new ApiRpcClientStubFactoryImpl();

    /**
     * Implementation for the super's method.
     *
     *
     * @param apiContext the user context
     * @return the created {@link ApiRpcClientStubI} instance, or null if the configured class is not an {@link ApiRpcClientStubI}
     */

     @Override
     public ApiRpcClientStubI createARRpcClientStub(ApiUserContextI apiContext, ApiConfigI config, int xdrBufferLen, int xdrSizeLimitCompensation)
             throws OncRpcException, IOException, AREncryptionException, ARException {

         ApiRpcClientStubI stub = null;

         // Declared outside the try so the catch blocks can name the class in their messages.
         Class<?> clazz = null;

         StringBuilder sBuf = new StringBuilder();
         try {
             // The class is looked up on every call; nothing is cached here.
             clazz = Class.forName(config.getRpcClientStubType());

             // A class that does not implement the interface is never instantiated, and null is
             // returned with nothing logged.
             if(ApiRpcClientStubI.class.isAssignableFrom(clazz)) {
                 Constructor<?> c = clazz.getDeclaredConstructor(String.class, int.class, int.class, int.class);
                 // For stubs built on ApiRpcClientStubBase, construction connects and performs the
                 // handshake, so this line can block on the network and fail with connection
                 // errors.
                 stub = (ApiRpcClientStubI) c.newInstance(apiContext.getServer(),apiContext.getPort(), xdrBufferLen, xdrSizeLimitCompensation);
             }

             return stub;
         } catch (ClassNotFoundException ex) {
             // Each RuntimeException below carries only the message text, not the original
             // exception as its cause.
             sBuf.append("ERROR when creating API RPC Client Stub type. Cause : Class '")
                 .append(config.getRpcClientStubType())
                 .append("' not found.");
                 
             logger.error(sBuf.toString());
             throw new RuntimeException(sBuf.toString());
         } catch (SecurityException ex) {
             sBuf.append("Error when creating RpcClientStub. Cause : ")
                 .append(ex);
                 
             logger.error(sBuf.toString());
             throw new RuntimeException(sBuf.toString());
         } catch (NoSuchMethodException ex) {
             sBuf.append("Error when creating RpcClientStub. Cause : '")
                 .append(clazz)
                 .append("' is not a valid ApiRpcClientStubI class.");
                 
             logger.error(sBuf.toString());
             throw new RuntimeException(sBuf.toString());
         } catch (IllegalArgumentException ex) {
             sBuf.append("Error when creating RpcClientStub. Cause : '")
                 .append(clazz)
                 .append("' is not a valid ApiRpcClientStubI class.");
                 
             logger.error(sBuf.toString());
             throw new RuntimeException(sBuf.toString());
         } catch (InstantiationException ex) {
             sBuf.append("Error when creating RpcClientStub. Cause : '")
             .append(clazz)
             .append("' is not a valid ApiRpcClientStubI class.");
             
             logger.error(sBuf.toString());
             throw new RuntimeException(sBuf.toString());
         } catch (IllegalAccessException ex) {
             sBuf.append("Error when creating RpcClientStub. Cause : ")
             .append(ex);
             logger.error(sBuf.toString());
             throw new RuntimeException(sBuf.toString());
         } catch (InvocationTargetException e) {
             // Unwraps constructor failures so callers see the original IOException,
             // OncRpcException, AREncryptionException or ARException, such as ARERR 8203 from the
             // handshake, without logging them here.
             if (e.getCause() instanceof IOException) {
                 throw (IOException)e.getCause();
             } else if (e.getCause() instanceof OncRpcException) {
                 throw (OncRpcException)e.getCause();
             } else if (e.getCause() instanceof AREncryptionException) {
                 throw (AREncryptionException)e.getCause();
             } else if (e.getCause() instanceof ARException) {
                throw (ARException)e.getCause();
             } else {
                 // Any other cause, such as a RuntimeException from the constructor, is logged
                 // with the full exception and rethrown with only its text.
                 sBuf.append("Error when creating RpcClientStub. Cause : ")
                     .append(e.getCause());
                     
                 logger.error(sBuf.toString(), e);
                 throw new RuntimeException( sBuf.toString() );
             }
         }
     }
}
