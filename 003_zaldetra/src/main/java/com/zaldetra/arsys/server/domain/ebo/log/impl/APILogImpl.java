/*
 * API log entry; every field and setter comes from AbstractLogImpl unchanged.
 */
package com.zaldetra.arsys.server.domain.ebo.log.impl;

import com.zaldetra.arsys.server.domain.ebo.log.APILog;

public class APILogImpl extends AbstractLogImpl implements APILog
{
	
	private static final long serialVersionUID = 6648864562791078378L;

}
