package com.zaldetra.arsys.dataimport;

import org.eclipse.ui.IPageLayout;
import org.eclipse.ui.IPerspectiveFactory;

/**
 * Default perspective class
 */
public class Perspective implements IPerspectiveFactory {

	public static final String PROGRESS_VIEW = "org.eclipse.ui.views.ProgressView";

	/**
	 * The editor area stays visible, and the fixed layout stops users from rearranging or closing
	 * views.
	 */
	public void createInitialLayout(IPageLayout layout) {
		// Allow editor area
		layout.setEditorAreaVisible(true);
		// Make this perspective fixed
		layout.setFixed(true);
	}
}
