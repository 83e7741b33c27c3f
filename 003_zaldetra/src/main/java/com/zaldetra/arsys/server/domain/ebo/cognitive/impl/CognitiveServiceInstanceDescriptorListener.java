package com.zaldetra.arsys.server.domain.ebo.cognitive.impl;

import com.zaldetra.arsys.domain.context.CallContext;
import com.zaldetra.arsys.domain.entry.Entry;
import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.domain.field.ReservedFieldId;
import com.zaldetra.arsys.domain.locators.EntryLocator;
import com.zaldetra.arsys.server.domain.ebo.cognitive.CognitiveServiceInstanceDescriptorService;
import com.zaldetra.arsys.server.domain.form.systemform.SystemFormType;
import com.zaldetra.arsys.server.domain.runtime.context.WorkflowExecutorContext;
import com.zaldetra.arsys.server.domain.service.listener.AbstractEntryServiceListenerImpl;
import com.zaldetra.arsys.server.domain.service.listener.EntryServiceListenerRegistrar;
import com.zaldetra.arsys.server.internal.aspects.ARTransactionalManager;

import java.util.Arrays;
import java.util.List;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.reflect.Factory;
import org.springframework.transaction.annotation.Transactional;
import org.springframework.transaction.aspectj.AbstractTransactionAspect;
import org.springframework.transaction.aspectj.AnnotationTransactionAspect;

/**
 * Class to track Entry service interactions for Cognitive Service Instance
 * Descriptors
 */
public class CognitiveServiceInstanceDescriptorListener extends AbstractEntryServiceListenerImpl
{	
	/**
	 * Both collaborators are set through setters and must be set before init or any delete
	 * callback runs.
	 */
	private EntryServiceListenerRegistrar entryServiceListenerRegistrar;
	private CognitiveServiceInstanceDescriptorService cognitiveServiceInstanceDescriptorService;
	
	/** Static join point of the init method execution. */
	private static JoinPoint.StaticPart initStaticPart;
	
	/**
	 * initStaticPart must exist before any init call, because init builds its join point from it.
	 */
	static
	{
		initStaticJoinPoints();
	}
	
	/**
	 * IoC Set the entry service listener registrar.
	 * 
	 * @param entryServiceListenerRegistrar
	 *            The entry service listener registrar.
	 */
	public void setEntryServiceListenerRegistrar(EntryServiceListenerRegistrar entryServiceListenerRegistrar)
	{
		this.entryServiceListenerRegistrar = entryServiceListenerRegistrar;
	}
	
	/**
	 * IoC Set the cognitive service instance descriptor service.
	 * 
	 * @param cognitiveServiceInstanceDescriptorService
	 *            The cognitive service instance descriptor service.
	 */
	public void setCognitiveServiceInstanceDescriptorService(CognitiveServiceInstanceDescriptorService cognitiveServiceInstanceDescriptorService)
	{
		this.cognitiveServiceInstanceDescriptorService = cognitiveServiceInstanceDescriptorService;
	}
	
	/**
	 * After this class is wired together with dependent services, it needs to
	 * register itself as an entry service listener. Note that is is a singleton
	 * - do not register for any system forms - this will cause event listeners
	 * of this class to receive events for ALL forms. This clearly doesn't make
	 * sense - therefore the impl is designed to "self register" itself for only
	 * the forms it is interested in.
	 */
	@Transactional(readOnly = true, rollbackFor = { ARException.class })
	public void init()
	{
		try
		{
			// Runs the registration inside the AR transaction manager and the Spring transaction aspect
			JoinPoint point = Factory.makeJP(initStaticPart, this, this);
			ARTransactionalManager manager = ARTransactionalManager.aspectOf();
			Object[] os = new Object[2];
			os[0] = this;
			os[1] = point;
			// Call chain: AjcClosure3 runs initTransactionalBody, which wraps AjcClosure1, which
			// runs registerListenerBody. The AR manager's transaction therefore encloses the
			// Spring read-only transaction.
			manager.manageTransaction(((AroundClosure) new CognitiveServiceInstanceDescriptorListener$AjcClosure3(os))
					.linkClosureAndJoinPoint(69648));
		}
		catch (Throwable undeclared)
		{
			// Any throwable from the chain, checked ones included, leaves init unchanged and
			// unwrapped, even though init declares no exceptions.
			throw rethrow(undeclared);
		}
	}
	
	/* (non-Javadoc)
	 * Before deleting an entry from the form, call the corresponding logic for validation, to make sure that all the logic is consistent
	 * and that there will be no broken links, etc.
	 * 
	 * @see com.zaldetra.arsys.server.domain.service.listener.AbstractEntryServiceListenerImpl#beforeDeleteEntry(com.zaldetra.arsys.server.domain.runtime.context.WorkflowExecutorContext, com.zaldetra.arsys.domain.locators.EntryLocator)
	 */
	@Override
	public void beforeDeleteEntry(WorkflowExecutorContext csrCtx, EntryLocator locator) throws ARException
	{		
		// Only the name field is fetched, because delete validation is keyed on the service
		// instance name.
		final List<Integer> fieldIds = Arrays.asList(ReservedFieldId.COGNITIVE_SERVICE_INSTANCE_NAME.id());
		final Entry entry = entryService.getEntry(csrCtx, locator, fieldIds);
		final String serviceInstanceName = entry.getAsString(ReservedFieldId.COGNITIVE_SERVICE_INSTANCE_NAME.id());
		
		// Validation runs before the base handling, so an ARException thrown here stops the delete
		// first.
		cognitiveServiceInstanceDescriptorService.validateBeforeDelete(csrCtx.getCallContext(), serviceInstanceName);	
		
		super.beforeDeleteEntry(csrCtx, locator);	
	}	
	
	@Override
	public void afterDeleteEntry(WorkflowExecutorContext csrCtx, EntryLocator locator) throws ARException
	{		
		// Cache removal uses the entry id from the locator. After deletion the name can no longer
		// be read from the entry.
		super.afterDeleteEntry(csrCtx, locator);
		
		cognitiveServiceInstanceDescriptorService.removeFromCacheByEntryId(csrCtx.getCallContext(), locator.getEntryId());			
	
		CallContext ctx = csrCtx.getCallContext();
		// The message is queued only after base handling and cache removal have completed without
		// throwing.
		ctx.addMessage(1, 6507);
	}
	
	/**
	 * Body of the init method.
	 */
	static final void registerListenerBody(CognitiveServiceInstanceDescriptorListener listener, JoinPoint point)
	{
		// register this guy
		listener.entryServiceListenerRegistrar.registerListener(SystemFormType.COGNITIVE_SERVICE_INSTANCE_DESCRIPTOR.getDefaultName(), listener);
	}
	
	/**
	 * Runs the init body through the Spring annotation transaction aspect.
	 */
	static final void initTransactionalBody(CognitiveServiceInstanceDescriptorListener listener, JoinPoint point)
	{
		// The Spring aspect applies the read-only, rollback-on-ARException settings declared on
		// init, located through initStaticPart.
		AbstractTransactionAspect aspect = AnnotationTransactionAspect.aspectOf();
		Object[] os = new Object[2];
		os[0] = listener;
		os[1] = point;
		aspect.ajc$around$org_springframework_transaction_aspectj_AbstractTransactionAspect$1$2a73e96c(listener,
				new CognitiveServiceInstanceDescriptorListener$AjcClosure1(os), initStaticPart);
	}
	
	private static void initStaticJoinPoints()
	{
		Factory factory = new Factory("CognitiveServiceInstanceDescriptorListener.java",
				CognitiveServiceInstanceDescriptorListener.class);
		// This signature must describe init exactly: public, no parameters, returning void.
		// Otherwise the transaction aspect cannot match init's annotation.
		initStaticPart = factory.makeSJP("method-execution",
				factory.makeMethodSig("1", "init",
				"com.zaldetra.arsys.server.domain.ebo.cognitive.impl.CognitiveServiceInstanceDescriptorListener", "", "", "",
				"void"), 57);
	}
	
	/**
	 * Rethrows any throwable without declaring it.
	 */
	private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T
	{
		// The generic cast is unchecked, so the throwable passes through as is. The return type
		// lets callers write "throw rethrow(x)".
		throw (T) thrown;
	}
}
