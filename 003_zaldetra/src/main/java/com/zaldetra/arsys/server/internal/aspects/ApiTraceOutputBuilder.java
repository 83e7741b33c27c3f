package com.zaldetra.arsys.server.internal.aspects;

import com.zaldetra.arsys.domain.context.CallContext;
import com.zaldetra.arsys.server.domain.runtime.context.WorkflowExecutorContext;

import java.util.Arrays;

import org.apache.commons.lang3.ArrayUtils;
import org.aspectj.lang.ProceedingJoinPoint;

public class ApiTraceOutputBuilder {
    
    private static final int MAX_ARG_LENGTH = 80;

    public String invoke(ProceedingJoinPoint pjp) {
        Object[] args = pjp.getArgs();

        if (args == null) {
            // This is the same text ArrayUtils gives for an empty array.
            return "{}";
        }
        
        //skip the first argument if it is a calling context.
        if (args.length > 0 && (args[0] instanceof CallContext || args[0] instanceof WorkflowExecutorContext)) {
            // A lone context argument leaves an empty array, which prints as {}.
            Object[] subArgs = new Object[args.length-1];
            System.arraycopy(args, 1, subArgs, 0, subArgs.length);
            args = subArgs;
        }
        
        /*
         * truncate each binary array to some maximum length to avoid printing
         * out possibly huge binary buffer
         */
        for (int i=0; i < args.length; ++i) {
            // Only byte arrays are shortened; every other argument is printed as it is.
            if (args[i] == null || !(args[i] instanceof byte[])) {
                continue;
            }

            byte[] byteArg = (byte[]) args[i];

            // Example: a 200-byte array becomes its first 80 values plus "..."; arrays of 80 bytes
            // or fewer print in full.
            if (byteArg.length > MAX_ARG_LENGTH) {
                byte[] byteArg2 = new byte[MAX_ARG_LENGTH];
                System.arraycopy(byteArg, 0, byteArg2, 0, MAX_ARG_LENGTH);

                //append ellipses to indicate that buffer was truncated.
                args[i] = Arrays.toString(byteArg2) + "...";
            }
        }

        return ArrayUtils.toString(args);
    }
}
