/*
 * Part of the stand-in for the desktop studio program (see StudioLauncher), which is not part of
 * this repository: runs inside the framework, in the stand-in's host bundle
 * com.zaldetra.arsys.studio.host.
 */
package com.zaldetra.arsys.studio.host.workbench;

import java.util.Collections;

import org.eclipse.core.commands.Command;
import org.eclipse.core.commands.ParameterizedCommand;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchCommandConstants;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.commands.ICommandService;
import org.eclipse.ui.handlers.IHandlerService;
import org.eclipse.ui.statushandlers.StatusManager;

/**
 * Opens a plug-in's import wizard as the studio's File > Import does: through the workbench's
 * import command, here with the wizard already chosen by its id (org.eclipse.ui.importWizards).
 */
public final class ImportCommand {
	private ImportCommand() {
	}

	/** Has the workbench's UI thread open the import wizard of the given id; returns at once. */
	public static void open(final String wizardId) {
		final IWorkbench workbench = PlatformUI.getWorkbench();
		workbench.getDisplay().asyncExec(() -> {
			IWorkbenchWindow window = workbench.getActiveWorkbenchWindow();
			if (window == null)
				window = workbench.getWorkbenchWindows()[0];
			Command command = window.getService(ICommandService.class).getCommand(IWorkbenchCommandConstants.FILE_IMPORT);
			try {
				window.getService(IHandlerService.class).executeCommand(ParameterizedCommand.generateCommand(command,
						Collections.singletonMap(IWorkbenchCommandConstants.FILE_IMPORT_PARM_WIZARDID, wizardId)), null);
			} catch (Exception e) {
				StatusManager.getManager().handle(new Status(IStatus.ERROR, "com.zaldetra.arsys.studio.host",
						"Cannot open the import wizard " + wizardId, e), StatusManager.LOG);
			}
		});
	}
}
