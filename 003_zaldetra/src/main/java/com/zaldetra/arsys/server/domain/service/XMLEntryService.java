/*
 * Declares entry operations driven by XML strings: create, set, get, delete and a combined service
 * call. Each takes a CallContext and a form name, and all but delete return the response XML as a
 * String. Helper methods parse input and output mapping strings into an ElementTag, fill an
 * EntryTree using a FormMapping, render output XML from a list of root EntryTrees, and group
 * entries in a map from a string schema key to a list of entries.
 */
package com.zaldetra.arsys.server.domain.service;

import com.zaldetra.arsys.domain.context.CallContext;
import com.zaldetra.arsys.domain.entry.Entry;
import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.server.domain.service.impl.XMLEntryServiceImpl;
import com.zaldetra.arsys.server.domain.xml.data.EntryTree;
import com.zaldetra.arsys.server.domain.xml.data.LoginInfo;
import com.zaldetra.arsys.server.domain.xml.data.mapping.ElementTag;
import com.zaldetra.arsys.server.domain.xml.data.mapping.FormMapping;

import java.util.List;
import java.util.Map;

public interface XMLEntryService {

    String xmlCreateEntry(CallContext callContext, String formName, String returnMapping, String dataXml)
            throws ARException;

    /**
     * Besides the data XML, the caller supplies a setUsing string, an XML mapping and an
     * application name.
     */
    String xmlSetEntry(CallContext callContext, String formName, String entryId, String dataXml, String setUsing,
            String xmlMapping, String appName) throws ARException;

    String xmlGetEntry(CallContext callContext, String formName, String entryId, String fieldList, String returnMapping)
            throws ARException;

    /**
     * Returns nothing, unlike the other XML operations, even though it takes a return mapping.
     */
    void xmlDeleteEntry(CallContext callContext, String formName, String entryId, String requestID, String returnMapping, String appName)
            throws ARException;

    String xmlServiceEntry(CallContext callContext, String formName, String returnMapping, String dataXml, String fieldList,
            String xmlMapping, String appName) throws ARException;
    
    /**
     * Returns void, so results reach the caller only through the EntryTree passed in.
     */
    void getInnerEntriesFromDB(CallContext callContext, FormMapping formMapping, EntryTree entryTree) throws ARException;
    
    ElementTag parseInputMapping(String inputMapping) throws ARException;
    
    ElementTag parseOutputMapping(String outputMapping)  throws ARException;
    
    /**
     * The operation parameter is a nested type of XMLEntryServiceImpl, so this interface depends
     * on that class.
     */
    String generateOutputXml(CallContext callContext, ElementTag rootElement, List<EntryTree> rootEntries, XMLEntryServiceImpl.OperationType operation, LoginInfo loginInfo)
            throws ARException;
    
    /**
     * The map is passed in and the method returns void, so the caller's map is the only place a
     * result can appear.
     */
    void addEntryToMap(Map<String, List<Entry>> entryMap, String schema, Entry entry);
    
    void addEntriesToMap(Map<String, List<Entry>> entryMap, List<EntryTree> entryTrees);
    
    public void addAttachmentData(CallContext callContext, Entry entry)
            throws ARException;
    
    /**
     * Takes the result map, the form mapping, a map of entry id lists keyed by string, and a
     * parent EntryTree.
     */
    public void updateEntriesId(Map<String, List<Entry>> mapResult,  FormMapping properties,
            Map<String, List<String>> entryIds, EntryTree parent) throws ARException;
}
