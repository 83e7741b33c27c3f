/*
 * Lists the forms exposed by all ARDBC extensions, and the fields that one named extension offers
 * for a vendor form, passing each lookup through two AspectJ advice layers. A public method builds
 * a join point from a static part prepared in the static initializer, wraps a guarded method in a
 * closure and hands it to ApiTracer.monitor. The guarded method wraps the plain method in a second
 * closure and hands it to AccessControlInterceptor.monitorFacadeMethod. Annotation values for both
 * advices are read by reflection from the public methods and kept in static fields that all
 * instances share. Every throwable is rethrown unchanged through sneakyThrow.
 */
package com.zaldetra.arsys.server.facade.impl;

import com.zaldetra.arsys.domain.context.CallContext;
import com.zaldetra.arsys.domain.context.InternalCallContext;
import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.domain.field.Field;
import com.zaldetra.arsys.domain.form.VendorForm;
import com.zaldetra.arsys.server.domain.plugin.ExtensionFactory;
import com.zaldetra.arsys.server.domain.service.AccessControlService;
import com.zaldetra.arsys.server.facade.ExtensionFacade;
import com.zaldetra.arsys.server.internal.annotation.AccessControlledMethod;
import com.zaldetra.arsys.server.internal.annotation.TraceableApiMethod;
import com.zaldetra.arsys.server.internal.aspects.AccessControlInterceptor;
import com.zaldetra.arsys.server.internal.aspects.ApiTracer;
import com.zaldetra.arsys.services.v1.extension.ARDBCExtension;
import com.zaldetra.arsys.services.v1.extension.Extension;

import java.lang.annotation.Annotation;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.runtime.reflect.Factory;

/**
 * Holds one ExtensionFactory, which formCandidates and fieldCandidates use to find extensions and
 * to build internal call contexts.
 */
public class ExtensionFacadeImpl implements ExtensionFacade {

	/**
	 * Creates a new instance of ExtensionFacadeImpl
	 */
	public ExtensionFacadeImpl(ExtensionFactory extensionFactory) {
		this.extensionFactory = extensionFactory;
	}

	@Override
	@TraceableApiMethod(logMessage = "as user %s, context.getUser()")
	@AccessControlledMethod(authorization = AccessControlService.AuthorizationLevel.ValidUser)
    public List<VendorForm> getListVendorFormCandidates(CallContext context)
    throws ARException {
    	try {
    		// The join point carries this object as both this and target, plus the call argument,
    		// and is tied to the static part made in initJoinPoints.
    		JoinPoint joinPoint = Factory.makeJP(formCandidatesJoinPoint, this, this, context);
    		ApiTracer tracer = ApiTracer.aspectOf();
    		// The closure's state order (instance, context, join point) must match the casts in
    		// GuardedFormCandidatesClosure.run.
    		ProceedingJoinPoint proceedingJoinPoint = new ExtensionFacadeImpl$GuardedFormCandidatesClosure(new Object[] { this, context, joinPoint }).linkClosureAndJoinPoint(69648);
    		// the annotation is looked up once and cached
    		if (formCandidatesTraceable == null) {
    			formCandidatesTraceable = ExtensionFacadeImpl.class.getDeclaredMethod("getListVendorFormCandidates", CallContext.class).getAnnotation(TraceableApiMethod.class);
    		}
    		// Whatever the tracer returns is cast to List; a checked ARException from the inner
    		// layers leaves through the catch unchanged.
    		return (List) tracer.monitor(proceedingJoinPoint, (TraceableApiMethod) formCandidatesTraceable);
    	} catch (Throwable t) {
    		// sneakyThrow never returns normally; the throw keyword is there only to satisfy
    		// Java's reachability rules.
    		throw sneakyThrow(t);
    	}
    }
    
    @Override
	@TraceableApiMethod(logMessage = "as user %s, context.getUser()")
    @AccessControlledMethod(authorization = AccessControlService.AuthorizationLevel.ValidUser)
    public List<Field> getListVendorFieldCandidates(CallContext context, VendorForm vendorForm)
    throws ARException {
    	try {
    		// Same shape as the form method, with vendorForm as an extra join point argument and
    		// as closure slot 2.
    		JoinPoint joinPoint = Factory.makeJP(fieldCandidatesJoinPoint, this, this, context, vendorForm);
    		ApiTracer tracer = ApiTracer.aspectOf();
    		ProceedingJoinPoint proceedingJoinPoint = new ExtensionFacadeImpl$GuardedFieldCandidatesClosure(new Object[] { this, context, vendorForm, joinPoint }).linkClosureAndJoinPoint(69648);
    		if (fieldCandidatesTraceable == null) {
    			// The parameter types passed here must match the method's signature exactly, or
    			// getDeclaredMethod throws NoSuchMethodException, which escapes through
    			// sneakyThrow on the first call.
    			fieldCandidatesTraceable = ExtensionFacadeImpl.class.getDeclaredMethod("getListVendorFieldCandidates", CallContext.class, VendorForm.class).getAnnotation(TraceableApiMethod.class);
    		}
    		return (List) tracer.monitor(proceedingJoinPoint, (TraceableApiMethod) fieldCandidatesTraceable);
    	} catch (Throwable t) {
    		throw sneakyThrow(t);
    	}
    }
    
    static {
    	// Runs once at class load, so the static parts exist before any public method calls
    	// Factory.makeJP.
    	initJoinPoints();
    }
    
    /**
     * Asks the factory for every ARDBCExtension and concatenates their form lists in iteration
     * order. With no extensions, or when each one returns null or an empty list, the result is an
     * empty list, never null. For example, extensions returning [A,B], null and [C] give [A,B,C].
     */
    static final List formCandidates(ExtensionFacadeImpl self, CallContext context, JoinPoint joinPoint) throws ARException {
		List listVendorForms = new ArrayList();
		List allExtension = self.extensionFactory.getAllExtension(ARDBCExtension.class);
		for (Iterator iterator = allExtension.iterator(); iterator.hasNext();) {
			// The double cast throws ClassCastException if the factory returns an object that
			// isn't an ARDBCExtension, and that exception propagates to the caller.
			ARDBCExtension ardbcExtension = (ARDBCExtension) (Extension) iterator.next();
			// An internal context is requested from the factory for each extension, inside the
			// loop, rather than once for the whole loop.
			InternalCallContext internalCallContext = self.extensionFactory.getInternalCallContext(context);
			List extensionFormList = ardbcExtension.getListForms(internalCallContext);
			if (extensionFormList != null && extensionFormList.size() > 0) {
				listVendorForms.addAll(extensionFormList);
			}
			// Messages are copied back after every extension, including those that return no
			// forms.
			context.setMessages(internalCallContext.getMessages());
		}

		return listVendorForms;
	}

	/**
	 * Inner advice layer for form listing: passes a FormCandidatesClosure, which calls
	 * formCandidates, to the access-control interceptor along with the cached
	 * AccessControlledMethod annotation of getListVendorFormCandidates.
	 */
	static final List guardedFormCandidates(ExtensionFacadeImpl self, CallContext context, JoinPoint joinPoint) {
		try {
			AccessControlInterceptor interceptor = AccessControlInterceptor.aspectOf();
			ProceedingJoinPoint proceedingJoinPoint = new ExtensionFacadeImpl$FormCandidatesClosure(new Object[] { self, context, joinPoint }).linkClosureAndJoinPoint(69648);
			if (formCandidatesAccessControlled == null) {
				formCandidatesAccessControlled = ExtensionFacadeImpl.class.getDeclaredMethod("getListVendorFormCandidates", CallContext.class).getAnnotation(AccessControlledMethod.class);
			}
			return (List) interceptor.monitorFacadeMethod(proceedingJoinPoint, (AccessControlledMethod) formCandidatesAccessControlled);
		} catch (Throwable t) {
			throw sneakyThrow(t);
		}
    }
    
    static final List fieldCandidates(ExtensionFacadeImpl self, CallContext context, VendorForm vendorForm, JoinPoint joinPoint) {
		try {
			// A null vendorForm fails here with NullPointerException, which the catch rethrows
			// unchanged.
			String vendorFormName = vendorForm.getVendorName();
			
			// The vendor name selects the single extension queried; the whole form is then handed
			// to that extension.
			ARDBCExtension extension = (ARDBCExtension)self.extensionFactory.getExtension(vendorFormName, ARDBCExtension.class);
			
			// When the factory returns null for that name, the call ends with an ARException
			// carrying the name; the numeric arguments are passed as they stand.
			if (extension == null) {
				throw new ARException(
						2,
						8755,
						vendorFormName);
			}
			
			InternalCallContext ctxt = self.extensionFactory.getInternalCallContext(context);
			
			// The list is returned exactly as the extension gives it, with no null or empty check,
			// unlike the loop in formCandidates.
			List fieldCandidates = extension.getMultipleFields(ctxt, vendorForm);
			context.setMessages(ctxt.getMessages());
			
			return fieldCandidates;
		} catch (Throwable t) {
			throw sneakyThrow(t);
		}
	}

	/**
	 * Inner advice layer for field listing; it mirrors guardedFormCandidates, with vendorForm at
	 * closure slot 2.
	 */
	static final List guardedFieldCandidates(ExtensionFacadeImpl self, CallContext context, VendorForm vendorForm, JoinPoint joinPoint) {
		try {
			AccessControlInterceptor interceptor = AccessControlInterceptor.aspectOf();
			ProceedingJoinPoint proceedingJoinPoint = new ExtensionFacadeImpl$FieldCandidatesClosure(new Object[] { self, context, vendorForm, joinPoint }).linkClosureAndJoinPoint(69648);
			if (fieldCandidatesAccessControlled == null) {
				fieldCandidatesAccessControlled = ExtensionFacadeImpl.class.getDeclaredMethod("getListVendorFieldCandidates", CallContext.class, VendorForm.class).getAnnotation(AccessControlledMethod.class);
			}
			return (List) interceptor.monitorFacadeMethod(proceedingJoinPoint, (AccessControlledMethod) fieldCandidatesAccessControlled);
		} catch (Throwable t) {
			throw sneakyThrow(t);
		}
    }
    
    /**
     * Final and set only in the constructor; the static methods reach it through their self
     * parameter.
     */
    private final ExtensionFactory extensionFactory;

	/**
	 * The static join point parts and cached annotations are shared by all instances; the parts
	 * are set in initJoinPoints and the annotations on first use.
	 */
	private static JoinPoint.StaticPart formCandidatesJoinPoint;

	private static Annotation formCandidatesAccessControlled;

	private static Annotation formCandidatesTraceable;

	private static JoinPoint.StaticPart fieldCandidatesJoinPoint;

	private static Annotation fieldCandidatesAccessControlled;

	private static Annotation fieldCandidatesTraceable;
	
	/**
	 * The signature strings give each public method's name, declaring type, parameter types and
	 * names, thrown type and return type, and must be kept in step with the real methods when
	 * those change.
	 */
	private static void initJoinPoints() {
		Factory factory = new Factory("ExtensionFacadeImpl.java", ExtensionFacadeImpl.class);
		formCandidatesJoinPoint = factory.makeSJP("method-execution", factory.makeMethodSig("1", "getListVendorFormCandidates", "com.zaldetra.arsys.server.facade.impl.ExtensionFacadeImpl", "com.zaldetra.arsys.domain.context.CallContext", "context", "com.zaldetra.arsys.domain.etc.ARException", "java.util.List"), 57);

		fieldCandidatesJoinPoint = factory.makeSJP("method-execution", factory.makeMethodSig("1", "getListVendorFieldCandidates", "com.zaldetra.arsys.server.facade.impl.ExtensionFacadeImpl", "com.zaldetra.arsys.domain.context.CallContext:com.zaldetra.arsys.domain.form.VendorForm", "context:vendorForm", "com.zaldetra.arsys.domain.etc.ARException", "java.util.List"), 84);
	}

	// Rethrows any throwable without having to declare it
	@SuppressWarnings("all")
	private static <T extends java.lang.Throwable> RuntimeException sneakyThrow(Throwable t) throws T
	{
		// The cast to T is unchecked and erased at run time, so the original throwable, checked or
		// not, is thrown as is; T is inferred as RuntimeException where callers use it.
		throw (T) t;
	}

}
