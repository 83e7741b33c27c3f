/*
 * Combined log entry; every field and setter comes unchanged from AbstractLogImpl.
 */
package com.zaldetra.arsys.server.domain.ebo.log.impl;

import com.zaldetra.arsys.server.domain.ebo.log.CombinedLog;

public class CombinedLogImpl extends AbstractLogImpl implements CombinedLog
{

	private static final long serialVersionUID = 5890876925552887910L;


}
