/*
 * FTS log entry; every field and setter comes unchanged from AbstractLogImpl.
 */
package com.zaldetra.arsys.server.domain.ebo.log.impl;

import com.zaldetra.arsys.server.domain.ebo.log.FTSLog;

public class FTSLogImpl extends AbstractLogImpl implements FTSLog 
{

	private static final long serialVersionUID = 439179249329755465L;

}
