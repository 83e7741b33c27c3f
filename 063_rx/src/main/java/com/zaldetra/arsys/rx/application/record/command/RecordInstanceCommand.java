package com.zaldetra.arsys.rx.application.record.command;

import com.zaldetra.arsys.rx.services.common.Command;

/**
 * All commands that operate on instances should extend this class
 */
public abstract class RecordInstanceCommand extends Command {
    
}
