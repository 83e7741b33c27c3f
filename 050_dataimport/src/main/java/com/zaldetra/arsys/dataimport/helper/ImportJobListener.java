/*
 * Shows import progress from definition events as sub-task text on an Eclipse progress monitor,
 * which must be non-null since no method checks it. The completed call and completion events both
 * show Completed, ignoring the counts, while initialization events show connection and start
 * messages.
 */
package com.zaldetra.arsys.dataimport.helper;

import com.zaldetra.arsys.apiext.definition.CompletionEvent;
import com.zaldetra.arsys.apiext.definition.DefinitionEvent;
import com.zaldetra.arsys.apiext.definition.IDefinitionListener;
import com.zaldetra.arsys.apiext.definition.InitializationEvent;
import com.zaldetra.arsys.apiext.definition.ProcessEvent;

import org.eclipse.core.runtime.IProgressMonitor;

public class ImportJobListener implements IDefinitionListener
{
    private IProgressMonitor monitor = null;
    
    
    public ImportJobListener(IProgressMonitor monitor)
    {
        this.monitor = monitor;
    }


    public void completed(int successful, int failed, int warnings)
    {
        monitor.subTask("Completed");
    }

    public void event(DefinitionEvent event)
    {
        if (event instanceof CompletionEvent)
        {
            monitor.subTask("Completed");
        }
        else if (event instanceof InitializationEvent)
        {
        	InitializationEvent init = (InitializationEvent)event;
        	// Only codes 1 and 3 produce text, as the case comments name them; any other
        	// initialization code leaves the current sub-task unchanged.
        	switch (init.getEvent())
        	{
        		// Connecting to the server.
        		case 1:
                    monitor.subTask("Connecting to " + init.getServer());
                break;
                
        		// Import started.
        		case 3:
                    monitor.subTask("Importing " + init.getNumItems() + " objects to " + init.getServer());
                break;
        	}
        }
        else if (event instanceof ProcessEvent)
        {
        	// Process events are not reported.
        }
    }

}
