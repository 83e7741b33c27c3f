/*
 * Declares twelve kinds of chunked result, each with a getter that returns a ChunkedItem, a setter
 * that takes one, and a remover. The CallContext passed in is the only key any of them receives.
 * The getters and removers take nothing else, so whatever ties a stored ChunkedItem to a later
 * read or removal must travel in that context. Every method declares ARException, so callers must
 * handle failure on reads, writes and removals alike.
 */
package com.zaldetra.arsys.server.domain.service;

import com.zaldetra.arsys.domain.chunk.ChunkedItem;
import com.zaldetra.arsys.domain.context.CallContext;
import com.zaldetra.arsys.domain.etc.ARException;

public interface ChunkCacheService
{
	
	//Get
	ChunkedItem getListEntriesWithFieldsChunks(CallContext callContext) throws ARException;
	/**
	 * Each getter has a setter and a remover with the same name stem further down, so a new kind
	 * needs all three added together.
	 */
	ChunkedItem getEntriesFromMultipleFormsChunks(CallContext callContext) throws ARException;
	ChunkedItem getMultipleEntriesChunks(CallContext callContext) throws ARException;
	ChunkedItem getListEntriesChunks(CallContext callContext) throws ARException;
	ChunkedItem getAttachmentChunks(CallContext callContext) throws ARException;
	ChunkedItem getSupportFileChunks(CallContext callContext) throws ARException;
	/**
	 * In the getter group the export-file method comes before the export-definition one, while the
	 * setter and remover groups list export definitions first; declaration order has no effect on
	 * callers.
	 */
	ChunkedItem getExportFileChunks(CallContext callContext) throws ARException;
	ChunkedItem getExportDefChunks(CallContext callContext) throws ARException;
	ChunkedItem getImportDefChunks(CallContext callContext) throws ARException;
	ChunkedItem getImagesChunks(CallContext callContext) throws ARException;
	ChunkedItem getListValuesFromEntriesChunks(CallContext callContext) throws ARException;
	/**
	 * Multi-schema list values have their own get, set and remove trio, separate from the
	 * single-entry list-values methods declared just above.
	 */
	ChunkedItem getListValuesFromMultiSchemaEntriesChunks(CallContext callContext) throws ARException;

	//set
	void setListEntriesWithFieldsChunks(CallContext callContext, ChunkedItem chunks) throws ARException;
	/**
	 * Setters return nothing, so a caller learns of a failed store only through ARException.
	 */
	void setEntriesFromMultipleFormsChunks(CallContext callContext, ChunkedItem chunks) throws ARException;
	void setMultipleEntriesChunks(CallContext callContext, ChunkedItem chunks) throws ARException;
	void setListEntriesChunks(CallContext callContext, ChunkedItem chunks) throws ARException;
	void setAttachmentChunks(CallContext callContext, ChunkedItem chunks) throws ARException;
	void setSupportFileChunks(CallContext callContext, ChunkedItem chunks) throws ARException;
	void setExportDefChunks(CallContext callContext, ChunkedItem chunks) throws ARException;
	void setExportFileChunks(CallContext callContext, ChunkedItem chunks) throws ARException;
	void setImportDefChunks(CallContext callContext, ChunkedItem chunks) throws ARException;
	void setImagesChunks(CallContext callContext, ChunkedItem chunks) throws ARException;
	void setListValuesFromEntriesChunks(CallContext callContext, ChunkedItem chunks) throws ARException;
	void setListValuesFromMultiSchemaEntriesChunks(CallContext callContext, ChunkedItem chunks) throws ARException;
	
		
	//Remove
	void removeListEntriesWithFieldsChunks(CallContext callContext) throws ARException;
	/**
	 * Removers take only the context and return nothing, so a caller that still needs the
	 * ChunkedItem must fetch it with the matching getter before removing it.
	 */
	void removeEntriesFromMultipleFormsChunks(CallContext callContext) throws ARException;
	void removeMultipleEntriesChunks(CallContext callContext) throws ARException;
	void removeListEntriesChunks(CallContext callContext) throws ARException;
	void removeAttachmentChunks(CallContext callContext) throws ARException;
	void removeSupportFileChunks(CallContext callContext) throws ARException;
	void removeExportDefChunks(CallContext callContext) throws ARException;
	void removeExportFileChunks(CallContext callContext) throws ARException;
	void removeImportDefChunks(CallContext callContext) throws ARException;
	void removeImagesChunks(CallContext callContext) throws ARException;
	void removeListValuesFromEntriesChunks(CallContext callContext) throws ARException;
	void removeListValuesFromMultiSchemaEntriesChunks(CallContext callContext) throws ARException;
}
