/*
 * Callback interface; implementations handle each ApplicationSignal passed to process.
 */
package com.zaldetra.arsys.companion.client.applicationsignal;

public interface ApplicationSignalListener {

    public void process(ApplicationSignal applicationSignal);

}
