/*
 * Declares twelve kinds of chunked payload, from entry lists and attachments to export, import and
 * image data, each with a get, a set and a remove method. Setters take only the context and a
 * ChunkedItem, and removers take only the context. Several getters also take keys such as an oid,
 * a form id or a file name. Every method may throw ARException.
 */
package com.zaldetra.arsys.server.facade;

import com.zaldetra.arsys.domain.chunk.ChunkedItem;
import com.zaldetra.arsys.domain.constants.StructItemInfo;
import com.zaldetra.arsys.domain.context.CallContext;
import com.zaldetra.arsys.domain.etc.ARException;

import java.util.List;

public interface ChunkCacheFacade {

  
  ChunkedItem getListEntriesWithFieldsChunks(CallContext ctxt, String oid) throws ARException;

  ChunkedItem getEntriesFromMultipleFormsChunks(CallContext ctxt) throws ARException;

  /**
   * Takes a form id plus a list of ids, the only getter here with a list of strings.
   */
  ChunkedItem getMultipleEntriesChunks(CallContext ctxt, String formId, List<String> ids) throws ARException;

  ChunkedItem getListEntriesChunks(CallContext ctxt, String name) throws ARException;

  /**
   * The only getter that takes an int position alongside two string keys.
   */
  ChunkedItem getAttachmentChunks(CallContext ctxt, String oid, String fieldId, int position) throws ARException;

  /**
   * Takes three int sizing arguments along with the file name, the only getter with more than one
   * int.
   */
  ChunkedItem getSupportFileChunks(CallContext ctxt, String filename, int headerLen, int minBuf, int chunkSize) throws ARException;

  /**
   * Takes a list of StructItemInfo, the only typed list argument among the getters.
   */
  ChunkedItem getExportDefChunks(CallContext ctxt, List<StructItemInfo> itemsInfo) throws ARException;

  /**
   * One of five getters that take nothing but the context.
   */
  ChunkedItem getExportFileChunks(CallContext ctxt) throws ARException;

  ChunkedItem getImportDefChunks(CallContext ctxt) throws ARException;

  ChunkedItem getImagesChunks(CallContext ctxt) throws ARException;

  ChunkedItem getListValuesFromEntriesChunks(CallContext ctxt, String formId) throws ARException;

  ChunkedItem getListValuesFromMultiSchemaEntriesChunks(CallContext ctxt) throws ARException;

  /**
   * Setters take no key argument, so any key the ChunkedItem needs must travel inside it or in the
   * context.
   */
  void setListEntriesWithFieldsChunks(CallContext ctxt, ChunkedItem one) throws ARException;

  void setEntriesFromMultipleFormsChunks(CallContext ctxt, ChunkedItem one) throws ARException;

  void setMultipleEntriesChunks(CallContext ctxt, ChunkedItem one) throws ARException;

  void setListEntriesChunks(CallContext ctxt, ChunkedItem one) throws ARException;


  void setAttachmentChunks(CallContext ctxt, ChunkedItem one) throws ARException;

  void setSupportFileChunks(CallContext ctxt, ChunkedItem one) throws ARException;

  void setExportDefChunks(CallContext ctxt, ChunkedItem one) throws ARException;

  void setExportFileChunks(CallContext ctxt, ChunkedItem one) throws ARException;

  void setImportDefChunks(CallContext ctxt, ChunkedItem one) throws ARException;


  void setImagesChunks(CallContext ctxt, ChunkedItem one) throws ARException;


  void setListValuesFromEntriesChunks(CallContext ctxt, ChunkedItem one) throws ARException;


  void setListValuesFromMultiSchemaEntriesChunks(CallContext ctxt, ChunkedItem one) throws ARException;

  /**
   * Removers take only the context, so the item to drop must be identifiable from it or from state
   * the implementation keeps.
   */
  void removeListEntriesWithFieldsChunks(CallContext ctxt) throws ARException;
  void removeEntriesFromMultipleFormsChunks(CallContext ctxt) throws ARException;
  void removeMultipleEntriesChunks(CallContext ctxt) throws ARException;
  void removeListEntriesChunks(CallContext ctxt) throws ARException;

  void removeAttachmentChunks(CallContext ctxt) throws ARException;
  void removeSupportFileChunks(CallContext ctxt) throws ARException;
  void removeExportDefChunks(CallContext ctxt) throws ARException;
  void removeExportFileChunks(CallContext ctxt) throws ARException;
  void removeImportDefChunks(CallContext ctxt) throws ARException;
  void removeImagesChunks(CallContext ctxt) throws ARException;

  void removeListValuesFromEntriesChunks(CallContext ctxt) throws ARException;
  void removeListValuesFromMultiSchemaEntriesChunks(CallContext ctxt) throws ARException;

}
