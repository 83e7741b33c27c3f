package com.zaldetra.arsys.dataimport.editor;

import org.eclipse.core.runtime.IPath;
import org.eclipse.ui.IEditorLauncher;

/**
 * Strategy for opening a file in an editor. When the user opens a source file in the user interface, an editor launcher may be called to
 * open the file. A long-running editor launcher is responsible for showing progress while the editor is opening.
 */

public class MappingFileEditorLauncher implements IEditorLauncher
{
	/**
	 * Creates the launcher.
	 */

	public MappingFileEditorLauncher()
	{
		super();
	}

	/**
	 * The path is ignored and nothing is opened by this launcher.
	 */
	public void open(IPath file)
	{}
}
