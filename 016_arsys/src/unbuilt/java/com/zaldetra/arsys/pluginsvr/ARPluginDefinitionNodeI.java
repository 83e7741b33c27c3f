package com.zaldetra.arsys.pluginsvr;

import java.util.List;

/**
 * Interface to be implemented by the configuration node
 * of a plugin component.
 */
public interface ARPluginDefinitionNodeI {

    /**
     * returns list of jar files.
     * @return list of jar files
     */
    List<String> getClassPathJars();

    /**
     * returns list of folders.
     * @return list of folders
     */
    List<String> getClassPathFolders();

    /**
     * returns the file name - without path
     * @return the file name
     */
    String getFileName();
}
