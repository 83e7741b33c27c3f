package com.zaldetra.arsys.server.domain.util.process;

import com.zaldetra.arsys.domain.constants.ProcessCode;
import com.zaldetra.arsys.domain.context.UserContext;
import com.zaldetra.arsys.server.domain.runtime.QualAssignEvaluationService;
import com.zaldetra.arsys.server.domain.runtime.context.WorkflowExecutorContext;
import com.zaldetra.arsys.server.logger.FilterLogger;

import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;

/**
 * Represents an abstract factory that is the base class for all
 * ProcessEvaluator factories.
 */
public abstract class AbstractProcEvaluatorFactory {

	protected static final FilterLogger LOGGER = new FilterLogger(
			AbstractProcEvaluatorFactory.class);

	protected QualAssignEvaluationService evalService;

	/**
	 * The map is static, so every factory subclass shares it. A code registered by two factories
	 * keeps whichever was registered last, and destroy() on any factory empties it for all of
	 * them.
	 */
	private static ConcurrentMap<ProcessCode,ProcessEvaluator> evaluators =
	    new ConcurrentHashMap<ProcessCode,ProcessEvaluator>();
	
	/**
	 * Returns a ProcessEvaluator based on a specific ProcessCode.
	 *  
	 * @param code The ProcessCode for which a ProcessEvaluator is sought.
	 */
	public ProcessEvaluator getEvaluator( ProcessCode code )
	{
	  // Returns null for a code no factory has registered, and for every code once destroy() has
	  // run.
	  return evaluators.get( code );
	}

	/**
	 * Free up resources being held by this factory.
	 */
	public void destroy()
	{
	  evaluators.clear();
	}
	
	/**
	 * Register an evaluator with the factory for use 
	 * when the associated ProcessCode is used.
	 * 
	 * @param evaluator The ProcessEvaluator to register.
	 */
	protected void registerEvaluator( ProcessEvaluator evaluator )
  {
    // A null evaluator is skipped. Re-registering a ProcessCode replaces the earlier evaluator.
    if( evaluator != null )
      evaluators.put( evaluator.getProcessCode(), evaluator );
  }
	
	/**
	 * Promote the callContext user to be a Workflow user.
	 * 
	 * @param workflowContext
	 */
	protected static void promoteToWorkflowUser(final WorkflowExecutorContext workflowContext)
	{
		if( workflowContext == null )
		{
			return;
		}

		UserContext user = workflowContext.getCallContext();
		if ( user != null)
		{
			user.setAdminUser(true);
		}
	}

	/**
	 * Restore callContext user to the original saved state.
	 * 
	 * @param workflowContext
	 */
	protected static void resetToOriginalUser(final WorkflowExecutorContext workflowContext)
	{
		if( workflowContext == null )
		{
			return;
		}

		UserContext user = workflowContext.getCallContext();
		if ( user != null)
		{
			// Restores the flag from wasAdmin() rather than clearing it, so a user who was already
			// admin stays admin.
			user.setAdminUser( workflowContext.wasAdmin() );
		}
	}
}
