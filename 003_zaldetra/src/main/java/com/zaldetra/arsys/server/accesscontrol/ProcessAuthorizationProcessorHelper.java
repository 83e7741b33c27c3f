/*
 * Guards operations on process objects by throwing an ARException (codes 2 and 918, with the
 * process name) before the operation when the caller lacks rights. Execute is allowed for an admin
 * user or for a caller with EXECUTE or READ permission. Read is allowed for an admin or struct
 * admin, or for a caller with READ permission. Set and delete are allowed only for an admin or
 * struct admin, with no per-object permission check.
 */
package com.zaldetra.arsys.server.accesscontrol;

import com.zaldetra.arsys.domain.accesscontrol.ProcessPermissionLevel;
import com.zaldetra.arsys.domain.context.CallContext;
import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.server.domain.service.AccessControlService;

public class ProcessAuthorizationProcessorHelper extends AbstractAuthorizationProcessorHelper
{
	
		public ProcessAuthorizationProcessorHelper(AccessControlService accessControlService)
		{
			super(accessControlService);
		}
		
	public void executeProcessPreprocess(CallContext callContext, com.zaldetra.arsys.domain.process.Process proc) throws ARException
	{
		// Throws only when all three conditions hold. For example, a non-admin with READ but not
		// EXECUTE passes, because the third condition is false.
		if (!callContext.isAdminUser() && !accessControlService.hasAccess(callContext, proc, ProcessPermissionLevel.EXECUTE) && !accessControlService.hasAccess(callContext, proc, ProcessPermissionLevel.READ)) {
			throw new ARException(
					2, 
					918, 
					proc.getName());
		}
	}
	
	public void readProcessPreprocess(CallContext callContext, com.zaldetra.arsys.domain.process.Process proc) throws ARException
	{
		// An admin or struct admin short-circuits the test, so hasAccess is not called for them.
		if (!(callContext.isAdminUser() || callContext.isStructAdminUser()) && !accessControlService.hasAccess(callContext, proc, ProcessPermissionLevel.READ)) {
			throw new ARException(
					2, 
					918, 
					proc.getName());
		}
	}
	
	public void setProcessPreprocess(CallContext callContext, com.zaldetra.arsys.domain.process.Process proc) throws ARException
	{
		if (!(callContext.isAdminUser() || callContext.isStructAdminUser()))  {
			throw new ARException(
					2, 
					918, 
					proc.getName());
		}
	}

	/**
	 * Takes only a name because the role check needs no process object.
	 */
	public void deleteProcessPreprocess(CallContext callContext, String processName) throws ARException
	{
		if (!(callContext.isAdminUser() || callContext.isStructAdminUser()))  {
			throw new ARException(
					2, 
					918, 
					processName);
		}
	}

}
