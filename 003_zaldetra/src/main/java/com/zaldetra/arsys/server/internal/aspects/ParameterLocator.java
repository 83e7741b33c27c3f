package com.zaldetra.arsys.server.internal.aspects;

import com.zaldetra.arsys.domain.context.CallContext;
import com.zaldetra.arsys.domain.locators.FieldLocator;
import com.zaldetra.arsys.domain.locators.FormLocator;
import com.zaldetra.arsys.server.domain.runtime.context.WorkflowExecutorContext;
import com.zaldetra.arsys.server.internal.annotation.AccessControlledMethod;
import com.zaldetra.arsys.server.thread.ThreadLocalStorage;

import java.lang.annotation.Annotation;
import java.lang.reflect.Method;
import java.util.Set;

/**
 * Locates the call context, the design call flag and the form name from the arguments of a method invocation.
 */
public final class ParameterLocator {

    // prevent instantiation
    private ParameterLocator() {
    }

    /**
     * Scans parameters passed to method "args" for an instance of com.zaldetra.arsys.domain.context.CallContext
     *
     * @param args
     *            arguments of the call
     * @return <i>CallContext</i>
     *            the call context
     */
    public static CallContext locateCallContext(Object[] args) {
        CallContext callContext = null;
        // if the method has one or more arguments
        if (args != null) {
            // Later arguments override earlier ones, so the last CallContext or
            // WorkflowExecutorContext wins. A WorkflowExecutorContext whose call context is null
            // resets the result to null.
            for (final Object arg : args) {
                // if the target is a call context, then store a reference to it
                if (arg instanceof com.zaldetra.arsys.domain.context.CallContext) {
                    callContext = (com.zaldetra.arsys.domain.context.CallContext) arg;
                }

                if (arg instanceof WorkflowExecutorContext) {
                    callContext = ((WorkflowExecutorContext) arg).getCallContext();
                }
            }
        }

        //if we did not find a call context in the arguments, try to get it from the thread local storage of db filter context.
        if(callContext == null){
            // Falls back to the thread's workflow executor context; the result stays null if that
            // is absent too.
            WorkflowExecutorContext filterContext = ThreadLocalStorage.getWorkFlowExecutorContext();
            if(filterContext != null) {
                callContext = filterContext.getCallContext();
            }
        }
        return callContext;
    }

    /**
     * Whether the call is a design call.
     *
     * @param method
     *            to find out if it's a design call.
     * @return <code>True</code> if it's a design call, otherwise <code>False</code>.
     */
    public static boolean locateDesignCallFlag(final Method method) {
        boolean designCall = false;
        // The first AccessControlledMethod of either package decides; with neither present the
        // call is not a design call.
        for (final Annotation annotation : method.getAnnotations()) {
            if (annotation instanceof AccessControlledMethod) {
                designCall = ((AccessControlledMethod) annotation).designCall();
                break;
            } else if (annotation instanceof com.zaldetra.arsys.rx.services.common.annotation.AccessControlledMethod) {
                designCall =
                    ((com.zaldetra.arsys.rx.services.common.annotation.AccessControlledMethod) annotation).designCall();
                break;
            }
        }
        return designCall;
    }

    /**
     * Method used to find the formName being worked on in the arguments of a method invocation.
     *
     * @param method
     *            the method being monitored
     * @param args
     *            invocation arguments of the method
     * @return the formName or <b>null</b> if it cannot be found out
     */
    public static String locateFormName(final Method method, final Object[] args) {
        String formName = null;
        final String methodName = method.getName().toLowerCase();
        // Only the second argument is examined. Fewer than two arguments or a null second argument
        // gives null.
        if ((args != null) && (args.length > 1) && (args[1] != null)) {
            // collect the name of the schema involved from the arguments of the call
            if ((methodName.indexOf("get") >= 0 || methodName.startsWith("delete"))
                    && (args[1].getClass().equals(String.class))) { // get methods are typically called with a schemaName
                formName = (String) args[1];
            } else if (args[1] instanceof com.zaldetra.arsys.domain.entry.Entry) { // interactive methods receive any type of
                // entry
                final com.zaldetra.arsys.domain.entry.Entry entry = (com.zaldetra.arsys.domain.entry.Entry) args[1];
                final Set<FieldLocator> fieldLocators = entry.getFieldLocators();
                if (fieldLocators != null && fieldLocators.size() > 0) {
                    // Only the first field locator returned by the set's iterator is consulted.
                    final FieldLocator fieldLocator = fieldLocators.iterator().next();
                    if (fieldLocator != null) {
                        final FormLocator formLocator = fieldLocator.getFormLocator();
                        if (formLocator != null) {
                            formName = formLocator.getFormName();
                        }
                    }
                }
                // The entry's own locator is used when the field locators yield no form name.
                if ((formName == null) && (entry.getLocator() != null)) {
                    final FormLocator formLocator = entry.getLocator().getFormLocator();
                    if (formLocator != null) {
                        formName = formLocator.getFormName();
                    }
                }
            } else if (args[1] instanceof com.zaldetra.arsys.domain.locators.EntryLocator) {
                final com.zaldetra.arsys.domain.locators.EntryLocator entryLocator =
                        (com.zaldetra.arsys.domain.locators.EntryLocator) args[1];
                final FormLocator formLocator = entryLocator.getFormLocator();
                if (formLocator != null) {
                    formName = formLocator.getFormName();
                }
            }
        }
        return formName;
    }

}
