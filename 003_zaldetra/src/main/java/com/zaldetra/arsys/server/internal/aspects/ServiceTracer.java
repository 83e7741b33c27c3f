/*
 * Logs each traced service call at info level: the arguments, then the return value or the thrown
 * error, each followed by the declaring class's simple name. monitorServiceMethod logs the input,
 * proceeds, then logs the output; on any Throwable it logs it and rethrows the same exception.
 * Each helper fetches the call context from ContextUtils for the logger.
 */
package com.zaldetra.arsys.server.internal.aspects;

import com.zaldetra.arsys.domain.context.CallContext;
import com.zaldetra.arsys.server.logger.ServiceLogger;
import com.zaldetra.arsys.server.rx.services.common.ContextUtils;

import java.text.MessageFormat;

import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.lang.annotation.Aspect;
import org.aspectj.lang.reflect.MethodSignature;

@Aspect
public class ServiceTracer {

    private static final ServiceLogger LOGGER = new ServiceLogger(ServiceTracer.class);

    public Object monitorServiceMethod(ProceedingJoinPoint joinPoint, CallContext callContext) throws Throwable {
        
        Object returnObj = null;

        MethodSignature method = (MethodSignature) joinPoint.getSignature();
        logInput(method, joinPoint.getArgs());
		try {
			returnObj = joinPoint.proceed();
			// This runs only after a normal return, so a failure is logged once, in the catch.
			logOutput(method, returnObj);
		} catch (Throwable e) {
			logError(method, e);
			throw e;
		}
        return returnObj;
    }
    
    /**
     * log error
     */
    private void logError(MethodSignature method, Throwable e) {
    	CallContext callContext = ContextUtils.getContext();
		LOGGER.info(callContext,
				MessageFormat.format("Error occured while invoking method - {0}#{1}", method.getName(), e));
		LOGGER.info(callContext, MessageFormat.format("- {0} ", getServiceName(method)));
	}

    /**
     * log output
     */
    private void logOutput(MethodSignature method, Object returnObject) {
        CallContext callContext = ContextUtils.getContext();
        // Void methods skip this line. MessageFormat formats a Number or Date with locale rules,
        // so 1234 may print as 1,234.
        if (method.getReturnType()!=void.class){
        	LOGGER.info(callContext, MessageFormat.format("--> Output '{' {0} '}'", returnObject));
        }
        LOGGER.info(callContext, MessageFormat.format("- {0} ", getServiceName(method)));
    }

    /**
     * log input
     */
    private void logInput(MethodSignature method, Object[] args) {
    	CallContext callContext = ContextUtils.getContext();
        String[] parameterNames = method.getParameterNames();
        StringBuilder passedArgs = new StringBuilder("");
        if (null != args) {
            for(int i = 0; i < args.length; i++){
                Object argument = args[i];
                // Assumes parameterNames has an entry for each argument; names x and y with args
                // ("a", null) give x=a,y=null.
                passedArgs.append(parameterNames[i])
                          .append("=");
                if (null !=argument){
                    passedArgs.append(argument.toString());
                } else{
                    passedArgs.append("null");
                }
                if (i+1 < args.length){
                    passedArgs.append(",");
                }
            }
        }
        LOGGER.info(callContext, MessageFormat.format("+ {0} -> {1}#{2}(..)", getServiceName(method), method.getDeclaringTypeName(), method.getName()));
        // Quoted braces are literal in MessageFormat, giving --> Inputs { x=a,y=null }.
        LOGGER.info(callContext, MessageFormat.format("--> Inputs '{' {0} '}'", passedArgs.toString()));
    }

    /**
     * get service name
     */
    private String getServiceName(MethodSignature method) {
        return method.getDeclaringType().getSimpleName();
    }

               
}
