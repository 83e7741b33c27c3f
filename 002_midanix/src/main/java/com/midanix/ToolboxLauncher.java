package com.midanix;

/**
 * Starts the toolbox from a plain class path. The JavaFX launcher refuses a main class that
 * extends Application unless JavaFX sits on the module path, and the project's numbered jars
 * (020_arsys, 010_arsys, ...) give no module name, so they can't go there; this class does not
 * extend Application and hands over to RemedyToolbox.
 */
public class ToolboxLauncher {
	public static void main(String[] args) {
		RemedyToolbox.main(args);
	}
}
