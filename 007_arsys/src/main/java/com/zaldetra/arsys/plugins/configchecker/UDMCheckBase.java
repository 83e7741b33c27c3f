/*
 * Base for UDM checks: each subclass implements run and reports its findings to the shared
 * notifier as CheckStatus records from getCheckStatus, tagged with this check's name.
 */
package com.zaldetra.arsys.plugins.configchecker;

import org.apache.log4j.Logger;

public abstract class UDMCheckBase {
	
	protected static Logger logger = Logger.getLogger(ConfigCheckerFilterPlugin.class);
	protected CheckResultNotifier notifyUpdate = null;
	protected ServerContext serverContext = null;
	UdmChecker.UDMChecks checkName = UdmChecker.UDMChecks.DEFAULT;
	
	public UDMCheckBase(UdmChecker.UDMChecks checkName, ServerContext serverContext, CheckResultNotifier notifyUpdate)
	{
		this.checkName = checkName;
		this.serverContext = serverContext;
		this.notifyUpdate = notifyUpdate;
	}

	public abstract void run() throws Exception;
	
	public CheckStatus getCheckStatus(String msg, CheckStatus.MessageType msgType , String hint)
	{
		logger.debug(msg);
		// The exit code is always FAIL, whatever message type is passed in.
		CheckStatus result = new CheckStatus(ConfigCheckerFilterPlugin.Product.UDM, ConfigCheck.ExitCode.FAIL.getMsg(), msgType, checkName.toString(), msg, hint);
		return result;
	}	
}
