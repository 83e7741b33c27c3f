/*
 * Invokes a method of a registered OSGi service by name, with its arguments sent as JSON strings.
 * executeService first reads each string into its declared parameter type, retrying under a
 * bundle-scope class loader when Jackson cannot resolve a type id. It then looks the service up in
 * the bundle context and calls the named method reflectively. Failures become
 * RxFrameworkException, unless the service itself raised an Rx exception, which is rethrown.
 */
package com.zaldetra.arsys.server.rx.services.remoting;

import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.rx.services.RxException;
import com.zaldetra.arsys.rx.services.remoting.RemoteServiceStub;
import com.zaldetra.arsys.server.logger.ServiceLogger;
import com.zaldetra.arsys.server.rx.services.RxFrameworkException;
import com.zaldetra.arsys.server.rx.services.remoting.utils.RemotingCallUtil;
import com.zaldetra.arsys.server.thread.ThreadLocalStorage;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.exc.InvalidTypeIdException;

import java.lang.reflect.InvocationTargetException;

import org.osgi.framework.BundleContext;
import org.osgi.framework.FrameworkUtil;
import org.osgi.framework.ServiceReference;

public class RemoteServiceStubImpl implements RemoteServiceStub {

    protected static final ServiceLogger LOGGER = new ServiceLogger(RemoteServiceStubImpl.class);

    @Override
    public Object executeService(String serviceClassName, String serviceMethodName, Class<?>[] parameterTypes, String[] parameterValues) {
        Object returnObj = null;
        try {
            // Arguments are built before the lookup; a failed read gives a null array, and
            // invoking a method that has parameters with null arguments throws
            // IllegalArgumentException, which lands in the generic branch below.
            Object[] objList = buildObjectList(parameterValues, parameterTypes);
            Object serviceObj = getService(serviceClassName);
            // A service that cannot be found gives a null result, not an error.
            if (serviceObj != null) {
                // getDeclaredMethod only finds methods declared on the service's own
                // implementation class with exactly these parameter types; inherited methods raise
                // NoSuchMethodException.
                returnObj = serviceObj.getClass().getDeclaredMethod(serviceMethodName, parameterTypes).invoke(serviceObj, objList);
            }
            return returnObj;
        } catch (InvocationTargetException | IllegalAccessException | IllegalArgumentException | NoSuchMethodException | SecurityException
                | NullPointerException | RxException ex) {
            if (ex instanceof ARException) {
                throw new RxFrameworkException((ARException) ex);
            } else if (ex instanceof InvocationTargetException && ex.getCause() != null && ex.getCause() instanceof RxFrameworkException) {
                throw (RxFrameworkException) ex.getCause();
            } else if (ex instanceof InvocationTargetException && ex.getCause() != null && ex.getCause() instanceof RxException) {
                throw (RxException) ex.getCause();
            } else {
                // Any other failure is wrapped with code 8410 and a message naming the method,
                // e.g. "for getUser".
                String appendedMessage = new StringBuilder("for ").append(serviceMethodName).toString();
                throw new RxFrameworkException(8410, appendedMessage, ex);
            }
        }
    }

    /**
     * build objectList to give input to invoke method
     */
    private Object[] buildObjectList(String[] parameterValues, Class<?>[] parameterTypes) {
        // One slot per parameter type, read from parameterValues at the same index; a shorter
        // values array or any failed read makes the whole result null.
        Object[] objList = new Object[parameterTypes.length];
        for (int j = 0; j < parameterTypes.length; j++) {
            try {
                // A new ObjectMapper is created for each argument.
                Object obj = new ObjectMapper().readValue(parameterValues[j], parameterTypes[j]);
                objList[j] = obj;
            } catch (InvalidTypeIdException e) {
                try {
                    objList[j] = tryDeserializeWithBundleClassLoader(parameterTypes[j], parameterValues[j]);
                } catch (Exception e1) {
                    // The retry has already logged its failure, so this path returns null without
                    // logging again.
                    return null;
                }
            } catch (Exception e) {
                LOGGER.error(ThreadLocalStorage.getLogContext(), "Failed to build object list", e);
                return null;
            }
        }
        return objList;
    }

    /**
     * deserializing with BundleScope Classloader
     */
    private Object tryDeserializeWithBundleClassLoader(Class<?> parameterType, String parameterValue) throws Exception {
        Object returnObj;
        // Keeps the loader handed back by the switch so the finally block can restore it whether
        // the read succeeds or fails.
        ClassLoader origClassLoader = RemotingCallUtil.setBundleScopeClassLoader();
        try {
            returnObj = new ObjectMapper().readValue(parameterValue, parameterType);
        } catch (Exception e) {
            LOGGER.error(ThreadLocalStorage.getLogContext(), "Failed to deserialise with BundleScope Classloader ", e);
            throw e;
        } finally {
            if (origClassLoader != null) {
                RemotingCallUtil.setClassLoader(origClassLoader);
            }
        }
        return returnObj;
    }

    /**
     * this method will return the instance of the service class whose qualified class name is passed as argument
     *
     * @param serviceName - class name of service
     * @return Instance of the service class
     */
    protected Object getService(String serviceName) {
        Object serviceInstance = null;
        try {

            // The context comes from the bundle that loaded RemoteServiceStub; any exception here,
            // such as no registered service under that name, leaves the result null.
            BundleContext bundleContext = FrameworkUtil.getBundle(RemoteServiceStub.class).getBundleContext();
            ServiceReference<?> serviceReference = bundleContext.getServiceReference(serviceName);
            serviceInstance = bundleContext.getService(serviceReference);
        } catch (Exception ex) {
            // service not available, null is returned
        }
        return serviceInstance;
    }
}
