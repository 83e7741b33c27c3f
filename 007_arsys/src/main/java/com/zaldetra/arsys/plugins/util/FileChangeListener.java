/*
 * Callback receiving the path of a file that has changed.
 */
package com.zaldetra.arsys.plugins.util;

public interface FileChangeListener {
    void fileChanged(String path);
}
