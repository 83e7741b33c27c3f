package com.zaldetra.arsys.dataimport;

import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.ui.plugin.AbstractUIPlugin;
import org.osgi.framework.BundleContext;

/**
 * The main plugin class to be used in the desktop.
 */
public class DataImportPlugin extends AbstractUIPlugin {

	// The plug-in ID
	public static final String PLUGIN_ID = "com.zaldetra.arsys.dataimport";

	// The shared instance
	private static DataImportPlugin plugin;
	
	/**
	 * The constructor
	 */
	public DataImportPlugin() {
		plugin = this;
	}

	@Override
	public void start(BundleContext context) throws Exception {
		// The tool gets this plugin before super.start runs; init ignores later calls, so a
		// restarted bundle keeps the first plugin it was given.
		ImportTool.getInstance().init(this);
		super.start(context);
	}

	@Override
	public void stop(BundleContext context) throws Exception {
		// Stores are closed while the plugin is still running, and the shared instance is cleared
		// last, so getDefault returns null after stop.
		ImportTool.getInstance().dispose();
		super.stop(context);
		plugin = null;
	}

	/**
	 * Returns the shared instance
	 *
	 * @return the shared instance
	 */
	public static DataImportPlugin getDefault() {
		return plugin;
	}

	/**
	 * Returns the image descriptor for the image file at the given
	 * plug-in relative path.
	 * 
	 * @param path the path of the image
	 * @return the image descriptor
	 */
	public static ImageDescriptor getImageDescriptor( String path ) 
	{
		return AbstractUIPlugin.imageDescriptorFromPlugin( PLUGIN_ID, path );
	}
}
