/*
 * Combines listener registration with the listener interface itself, adding form-rename and batch
 * post-entry processing hooks.
 */
package com.zaldetra.arsys.server.domain.service.listener;

public interface EntryServiceListenerRegistrar
        extends ServiceListenerRegistrar<EntryServiceListener>, EntryServiceListener {

  public void handleFormRename(String oldFormName, String newFormName);

  public void callListenersForBatchPostEntryProcessing() throws Exception;

}
