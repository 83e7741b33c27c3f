/*
 * Gives the workbench a window advisor for each new window and names the perspective that the
 * first window opens with.
 */
package com.zaldetra.arsys.dataimport;

import org.eclipse.ui.application.IWorkbenchWindowConfigurer;
import org.eclipse.ui.application.WorkbenchAdvisor;
import org.eclipse.ui.application.WorkbenchWindowAdvisor;

/**
 * Workbench advisor that opens the data import perspective.
 */
public class ApplicationWorkbenchAdvisor extends WorkbenchAdvisor {
	/**
	 * Returned by getInitialWindowPerspectiveId, so this ID picks the perspective the first window
	 * shows.
	 */
	private static final String PERSPECTIVE_ID = "com.zaldetra.arsys.dataimport.Perspective";

 	/**
 	 * Each call builds a fresh advisor around the configurer it is given.
 	 */
 	public WorkbenchWindowAdvisor createWorkbenchWindowAdvisor(IWorkbenchWindowConfigurer configurer) 
     {
         return new ApplicationWorkbenchWindowAdvisor(configurer);
     }
    
    public String getInitialWindowPerspectiveId() 
    {
        return PERSPECTIVE_ID;
    }
}
