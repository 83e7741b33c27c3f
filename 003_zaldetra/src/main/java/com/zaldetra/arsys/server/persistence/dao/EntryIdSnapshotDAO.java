/*
 * Contract for a table of per-form byte snapshots: createTable and deleteTable manage the table,
 * upload stores content for a form, and the getters read the latest, the previous latest, or one
 * picked by a sequence number from getListSeqNos.
 */
package com.zaldetra.arsys.server.persistence.dao;

import com.zaldetra.arsys.domain.context.CallContext;
import com.zaldetra.arsys.domain.etc.ARException;

import java.util.List;

public interface EntryIdSnapshotDAO
{

    boolean createTable() throws ARException;
    
    boolean deleteTable() throws ARException;

    void upload(CallContext callContext, String formName, byte[] passByteArrayContent) throws ARException;
    
    byte[] getLatestSnapshot(CallContext callContext, String formName) throws ARException;
    
    byte[] getPreviousLatestSnapshot(CallContext callContext, String formName) throws ARException;
    
    byte[] getSnapshot(CallContext callContext, String formName, int seqNoInt) throws ARException;
    
    List<Integer> getListSeqNos(CallContext callContext, String formName) throws ARException;

}
