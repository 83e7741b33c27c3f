/*
 * Filter log entry; every field and setter comes unchanged from AbstractLogImpl.
 */
package com.zaldetra.arsys.server.domain.ebo.log.impl;

import com.zaldetra.arsys.server.domain.ebo.log.FilterLog;

public class FilterLogImpl extends AbstractLogImpl implements FilterLog
{
	
	private static final long serialVersionUID = 5031718540181449267L;


}
