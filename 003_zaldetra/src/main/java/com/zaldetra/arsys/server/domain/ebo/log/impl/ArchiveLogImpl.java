/*
 * Archive log entry; every field and setter comes from AbstractLogImpl.
 */
package com.zaldetra.arsys.server.domain.ebo.log.impl;

import com.zaldetra.arsys.server.domain.ebo.log.ArchiveLog;

public class ArchiveLogImpl extends AbstractLogImpl implements ArchiveLog 
{

	
}
