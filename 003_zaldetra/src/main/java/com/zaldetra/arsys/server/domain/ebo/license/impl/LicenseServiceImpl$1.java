/*
 * Runnable that refreshes the metadata cache of a fixed list of forms through the owning
 * LicenseServiceImpl's formRepository, under a given context class loader. Calling run hands a
 * closure to ARTransactionalManager, which leads to runInTransaction. That method wraps runBody in
 * the around advice of Spring's AnnotationTransactionAspect. Control passes through the two
 * LicenseServiceImpl$1 closure classes. An exception from any form ends the loop and is logged
 * rather than thrown, so later forms in the list are not refreshed on that run.
 */
package com.zaldetra.arsys.server.domain.ebo.license.impl;

import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.domain.form.Form;
import com.zaldetra.arsys.server.internal.aspects.ARTransactionalManager;

import java.util.Iterator;
import java.util.List;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;
import org.springframework.transaction.annotation.Propagation;
import org.springframework.transaction.annotation.Transactional;
import org.springframework.transaction.aspectj.AnnotationTransactionAspect;

class LicenseServiceImpl$1 implements Runnable {
	/**
	 * Installed as the thread's context class loader while runBody iterates the forms.
	 */
	private final ClassLoader currentClassLoader;

	/**
	 * Each element is cast to Form, so any other element type raises ClassCastException, which
	 * runBody logs.
	 */
	private final List formListForUupdateMetadataCache;

	final LicenseServiceImpl licenseService;

	 LicenseServiceImpl$1(LicenseServiceImpl thatLicenseServiceImpl, ClassLoader aClassLoader, List aFormList) {
		licenseService = thatLicenseServiceImpl;
		currentClassLoader = aClassLoader;
		// The list is kept by reference, so changes the caller makes before the task runs are seen
		// by runBody.
		formListForUupdateMetadataCache = aFormList;
	}


	static final void runBody(
		LicenseServiceImpl$1 runnable, JoinPoint thisJoinPoint) {

		// Starting at null lets finally restore only when the old loader was actually read and was
		// not null.
		ClassLoader prevCL = null;
		try {
			prevCL = Thread.currentThread().getContextClassLoader();
			Thread.currentThread().setContextClassLoader(runnable.currentClassLoader);

			for (Iterator iterator = runnable.formListForUupdateMetadataCache.iterator(); iterator.hasNext();) {
				Form form = (Form)iterator.next();
				((LicenseServiceImpl)runnable.licenseService).formRepository.updateMetadataCacheOnly(form);
			}
		}
		 catch (Throwable throwable) {
			// Catching Throwable keeps every failure, errors included, from escaping the runnable
			// and its transaction wrapper.
			LicenseServiceImpl.LOGGER.error("Error updating the metadata-cache for forms while handling AppLicenseChangedMessage on admin thread ", throwable);

		}
		finally
		{
			if(prevCL != null)
				Thread.currentThread().setContextClassLoader(prevCL);
		}
	}

	static final void runInTransaction(
		LicenseServiceImpl$1 runnable, JoinPoint thisJoinPoint) {
		AnnotationTransactionAspect.aspectOf().ajc$around$org_springframework_transaction_aspectj_AbstractTransactionAspect$1$2a73e96c(runnable, new LicenseServiceImpl$1$AjcClosure1(new Object[] {
			runnable, thisJoinPoint
		}), runJoinPoint);
	}

	/**
	 * REQUIRES_NEW makes the refresh commit or roll back apart from any caller transaction, and
	 * ARException also triggers rollback.
	 */
	@Override
	@Transactional(readOnly = false, rollbackFor = {
		ARException.class
	}, propagation = Propagation.REQUIRES_NEW)
	public void run() {
		try {
			JoinPoint thisJoinPoint = Factory.makeJP(runJoinPoint, this, this);
			// The closure state is {this, joinPoint}, the layout LicenseServiceImpl$1$AjcClosure3
			// reads back by index.
			ARTransactionalManager.aspectOf().manageTransaction(new LicenseServiceImpl$1$AjcClosure3(new Object[] {
				this, thisJoinPoint
			}).linkClosureAndJoinPoint(69648));
		} catch (Throwable throwable) {
			// Rethrows a checked throwable unchanged, so run keeps Runnable's signature without
			// wrapping it.
			throw rethrow(throwable);
		}
	}

	private static void initJoinPoints() {
		Factory factory = new Factory("LicenseServiceImpl.java", LicenseServiceImpl$1.class);
		// Describes the public void run method of this class as a method-execution static part
		// that every run call reuses.
		runJoinPoint = factory.makeSJP("method-execution", factory.makeMethodSig("1", "run", "com.zaldetra.arsys.server.domain.ebo.license.impl.LicenseServiceImpl$1", "", "", "", "void"), 3135);
	}

	
	private static JoinPoint.StaticPart runJoinPoint;

	// Rethrows any throwable without declaring it as checked.
	private static <T extends Throwable> RuntimeException rethrow(Throwable throwable)
		throws T {
		throw (T)throwable;
	}

	static {
		// Must finish before any run call, since run and runInTransaction both read runJoinPoint.
		initJoinPoints();
	}
}
