/*
 * Removes a bundle's alias mapping entries when the bundle is undeployed. After init registers the
 * listener, onBundleUndeployed calls deleteAliasMappingData, which runs the deletion through three
 * nested wrappers: first ARTransactionalManager's transaction, then its cache-only transaction,
 * then the Spring annotation transaction aspect. Each wrapper is entered through a closure class
 * that calls the next static around-body method. The innermost body builds an equality
 * qualification on the application id field and deletes the matching entries from the Alias
 * Mapping form. The deploy and update callbacks do nothing, and an ARException from the deletion
 * is logged rather than passed to the caller.
 */
package com.zaldetra.arsys.server.domain.ebo.aliasmapping.impl;

import com.zaldetra.arsys.common.utils.logger.PlatformLogFactory;
import com.zaldetra.arsys.domain.context.CallContext;
import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.domain.qual.Qualification;
import com.zaldetra.arsys.domain.qual.RelationalQualification;
import com.zaldetra.arsys.domain.qual.impl.FieldOperand;
import com.zaldetra.arsys.domain.qual.impl.RelationalQualificationImpl;
import com.zaldetra.arsys.domain.qual.impl.ValueOperand;
import com.zaldetra.arsys.domain.value.impl.ValueImpl;
import com.zaldetra.arsys.rx.services.bundle.domain.BundleDescriptor;
import com.zaldetra.arsys.server.domain.ebo.bundle.BundleDeploymentLifecycleListener;
import com.zaldetra.arsys.server.domain.ebo.bundle.BundleDeploymentLifecycleListenerRegistrar;
import com.zaldetra.arsys.server.domain.runtime.WorkflowExecutorFactory;
import com.zaldetra.arsys.server.domain.runtime.context.WorkflowExecutorContext;
import com.zaldetra.arsys.server.domain.service.EntryService;
import com.zaldetra.arsys.server.domain.service.impl.ContainerServiceImpl;
import com.zaldetra.arsys.server.domain.tenant.TenantService;
import com.zaldetra.arsys.server.internal.annotation.CacheOnlyTransactional;
import com.zaldetra.arsys.server.internal.aspects.ARTransactionalManager;
import com.zaldetra.arsys.server.rx.services.bundle.BundleDeployServiceImpl;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.reflect.Factory;
import org.slf4j.Logger;
import org.springframework.transaction.annotation.Propagation;
import org.springframework.transaction.annotation.Transactional;
import org.springframework.transaction.aspectj.AbstractTransactionAspect;
import org.springframework.transaction.aspectj.AnnotationTransactionAspect;

public class AliasMappingListnerImpl implements BundleDeploymentLifecycleListener {
	private static Logger log = PlatformLogFactory.getCommonLogger(BundleDeployServiceImpl.class);

	/**
	 * Names the form whose entries the innermost body deletes.
	 */
	private static final String ALIAS_MAPPING_FORM_NAME = "Alias Mapping";
	private BundleDeploymentLifecycleListenerRegistrar bundleDeploymentLifecycleListenerRegistrar;
	private EntryService entryService;
	// Static join point of deleteAliasMappingData used by the transaction aspects
	private static JoinPoint.StaticPart ajc$tjp_0;

	static {
		ajc$preClinit();
	}
	
	/**
	 * The registrar is used by init and destroy, and the entry service by the innermost deletion
	 * body.
	 */
	public AliasMappingListnerImpl(BundleDeploymentLifecycleListenerRegistrar bundleDeploymentLifecycleListenerRegistrar,
			EntryService entryService, TenantService tenantService,
			ContainerServiceImpl containerService) {
		this.bundleDeploymentLifecycleListenerRegistrar = bundleDeploymentLifecycleListenerRegistrar;
		this.entryService = entryService;

	}

	/**
	 * Registers this listener with the registrar; destroy unregisters it, so the two calls should
	 * be paired.
	 */
	public void init() {
		bundleDeploymentLifecycleListenerRegistrar.registerLifecycleListener(this);
	}

	public void destroy() {
		bundleDeploymentLifecycleListenerRegistrar.unregisterLifecycleListener(this);
	}

	/**
	 * No work is done on deploy; alias mapping entries are only removed, and only on undeploy.
	 */
	@Override
	public void onBundleDeployed(CallContext context, BundleDescriptor bundle) {
	}


	/**
	 * Only ARException is caught and logged with the bundle id, so the undeploy callback returns
	 * normally after a failed deletion. Other throwables, which rethrow$ passes on unchecked,
	 * still propagate.
	 */
	@Override
	public void onBundleUndeployed(CallContext context, BundleDescriptor bundleDescriptor) {
		
		try {		
			deleteAliasMappingData(context, bundleDescriptor);
		}catch(ARException e) {
			log.error("Failed to delete alias mapping data for bundle {}", bundleDescriptor.getId(), e);
		}
	}

	/**
	 * Both annotations ask for a new, writable transaction that rolls back on ARException. The
	 * body builds its join point from ajc$tjp_0, which the static initializer must already have
	 * set.
	 */
	@Transactional(
			propagation = Propagation.REQUIRES_NEW, 
			readOnly = false , 
			rollbackFor = ARException.class)
	@CacheOnlyTransactional(
			propagation = Propagation.REQUIRES_NEW,
			readOnly= false,
			rollbackFor = ARException.class)
	protected void deleteAliasMappingData( final CallContext context, BundleDescriptor bundleDescriptor)
			throws ARException {
		try {
			// Runs the deletion inside the transaction manager, which wraps the cache-only and Spring transactions
			JoinPoint point = Factory.makeJP(ajc$tjp_0, this, this, context, bundleDescriptor);
			ARTransactionalManager manager = ARTransactionalManager.aspectOf();
			// The slots are fixed: 0 holds the listener, 1 the context, 2 the descriptor and 3 the
			// join point, and the closure's run reads them by these indexes.
			Object[] os = new Object[4];
			os[0] = this;
			os[1] = context;
			os[2] = bundleDescriptor;
			os[3] = point;
			manager.manageTransaction(((AroundClosure) new AliasMappingListnerImpl$AjcClosure5(os))
					.linkClosureAndJoinPoint(69648));
		} catch (Throwable thrown) {
			// rethrow$ lets a checked ARException from the nested managers leave as declared, and
			// lets any other throwable leave unwrapped.
			throw rethrow$(thrown);
		}
	}

	/**
	 * Matches entries whose APPLICATION_ID field (56151) equals the bundle id; for example, bundle
	 * id "myBundle" selects every alias mapping whose application id is "myBundle".
	 */
	private Qualification getQualificationToDeleteAliasMappingData(String bundleId) {
		
		FieldOperand leftOperand = new FieldOperand(AliasMappingImpl.Fields.APPLICATION_ID);
		ValueOperand rightOperand = new ValueOperand(new ValueImpl(bundleId));
		return new RelationalQualificationImpl(leftOperand, RelationalQualification.OPERATOR.Equal, rightOperand );
	}

	@Override
	public void onBundleUpdate(CallContext context, BundleDescriptor bundle) {
	}

	// Deletes all alias mapping entries whose application id is the bundle id
	static final void deleteAliasMappingData_aroundBody0(AliasMappingListnerImpl impl, CallContext context,
			BundleDescriptor bundleDescriptor, JoinPoint point) {
		try {
			Qualification qualificationToDeleteAssociationData = impl.getQualificationToDeleteAliasMappingData(
					bundleDescriptor.getId());
			// The deletion runs with a filter executor context built from the caller's context.
			WorkflowExecutorContext workflowExecutorContext = WorkflowExecutorFactory.getInstance().createFilterExecutorContext(context);
			impl.entryService.deleteEntries(workflowExecutorContext, ALIAS_MAPPING_FORM_NAME, qualificationToDeleteAssociationData, 0);
		} catch (Throwable thrown) {
			throw rethrow$(thrown);
		}
	}

	// Wraps the deletion in the Spring transaction aspect
	static final void deleteAliasMappingData_aroundBody2(AliasMappingListnerImpl impl, CallContext context,
			BundleDescriptor descriptor, JoinPoint point) {
		// The Spring aspect receives Closure1 and ajc$tjp_0; when it proceeds, Closure1 calls
		// aroundBody0 to do the deletion.
		AbstractTransactionAspect aspect = AnnotationTransactionAspect.aspectOf();
		Object[] os = new Object[4];
		os[0] = impl;
		os[1] = context;
		os[2] = descriptor;
		os[3] = point;
		aspect.ajc$around$org_springframework_transaction_aspectj_AbstractTransactionAspect$1$2a73e96c(impl,
				new AliasMappingListnerImpl$AjcClosure1(os), ajc$tjp_0);
	}

	// Wraps the Spring transaction in a cache-only transaction
	static final void deleteAliasMappingData_aroundBody4(AliasMappingListnerImpl impl, CallContext context,
			BundleDescriptor descriptor, JoinPoint point) {
		try {
			// Closure3 is the step the cache-only transaction proceeds into, and it leads to
			// aroundBody2.
			ARTransactionalManager manager = ARTransactionalManager.aspectOf();
			Object[] os = new Object[4];
			os[0] = impl;
			os[1] = context;
			os[2] = descriptor;
			os[3] = point;
			manager.manageCacheOnlyTransaction(((AroundClosure) new AliasMappingListnerImpl$AjcClosure3(os))
					.linkClosureAndJoinPoint(69648));
		} catch (Throwable thrown) {
			throw rethrow$(thrown);
		}
	}

	/**
	 * Builds the static join point that describes deleteAliasMappingData's signature. It runs from
	 * the static block, so ajc$tjp_0 is set before any instance calls deleteAliasMappingData.
	 */
	private static void ajc$preClinit() {
		Factory factory = new Factory("AliasMappingListnerImpl.java", AliasMappingListnerImpl.class);
		ajc$tjp_0 = factory.makeSJP("method-execution",
				factory.makeMethodSig("4", "deleteAliasMappingData",
				"com.zaldetra.arsys.server.domain.ebo.aliasmapping.impl.AliasMappingListnerImpl",
				"com.zaldetra.arsys.domain.context.CallContext:com.zaldetra.arsys.rx.services.bundle.domain.BundleDescriptor",
				"context:bundleDescriptor", "com.zaldetra.arsys.domain.etc.ARException", "void"), 130);
	}

	// Rethrows any throwable without declaring it
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException rethrow$(Throwable thrown) throws T {
		// The cast to T is unchecked and erased, so thrown is rethrown unchanged whatever its
		// type; the declared RuntimeException return value is never produced.
		throw (T) thrown;
	}
	
}
