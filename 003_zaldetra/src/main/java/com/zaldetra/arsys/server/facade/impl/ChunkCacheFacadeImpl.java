package com.zaldetra.arsys.server.facade.impl;
import com.zaldetra.arsys.domain.chunk.ChunkedItem;
import com.zaldetra.arsys.domain.constants.StructItemInfo;
import com.zaldetra.arsys.domain.context.CallContext;
import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.server.domain.service.ChunkCacheService;
import com.zaldetra.arsys.server.facade.ChunkCacheFacade;
import com.zaldetra.arsys.server.internal.annotation.NonTraceableApiMethod;
import com.zaldetra.arsys.server.internal.annotation.TraceableApiMethod;

import java.util.List;

import org.springframework.transaction.annotation.Transactional;

/**
 * Chunk cache facade. Tracing and transaction handling are woven around
 * these calls by aspects.
 */
@Transactional(rollbackFor = ARException.class, readOnly = true)
public class ChunkCacheFacadeImpl implements ChunkCacheFacade {
    private final ChunkCacheService chunksCacheService;

    public ChunkCacheFacadeImpl(final ChunkCacheService chunksCacheService) {
        this.chunksCacheService = chunksCacheService;
    }

    @Override
    @TraceableApiMethod(logMessage = "schema %s, formName")
    public ChunkedItem getListEntriesWithFieldsChunks(final CallContext context,
                                                      final String formName) throws ARException {

        return this.chunksCacheService.getListEntriesWithFieldsChunks(context, formName);
    }

    @Override
    @NonTraceableApiMethod
    public ChunkedItem getEntriesFromMultipleFormsChunks(final CallContext context) throws ARException {

        return this.chunksCacheService.getEntriesFromMultipleFormsChunks(context);
    }

    @Override
    @NonTraceableApiMethod
    public void setListEntriesWithFieldsChunks(final CallContext context,
                                               final ChunkedItem chunkedData) throws ARException {

        this.chunksCacheService.setListEntriesWithFieldsChunks(context, chunkedData);
    }

    /**
     * A null entryIds list is logged as -1 entries, which keeps it apart from an empty list logged
     * as 0.
     */
    @Override
    @TraceableApiMethod(logMessage = "schema %s # of entries %d, formName, (entryIds != null ? entryIds.size() : -1)")
    public ChunkedItem getMultipleEntriesChunks(final CallContext context,
                                                final String formName,
                                                final List<String> entryIds) throws ARException {

        return this.chunksCacheService.getMultipleEntriesChunks(context, formName, entryIds);
    }

    @Override
    @TraceableApiMethod(logMessage = "schema %s, formName")
    public ChunkedItem getListEntriesChunks(final CallContext context,
                                            final String formName) throws ARException {

        return this.chunksCacheService.getListEntriesChunks(context, formName);
    }

    /**
     * A null or empty entryId is logged as "NULL", so those two cases look the same in the trace.
     */
    @Override
    @TraceableApiMethod(logMessage = "schema %s entryId %s fieldId %d, formName, ( (entryId!=null && entryId.length() > 0) ? entryId : \"NULL\"), fieldId")
    public ChunkedItem getAttachmentChunks(final CallContext context,
                                           final String formName,
                                           final String entryId,
                                           final int fieldId) throws ARException {

        return this.chunksCacheService.getAttachmentChunks(context, formName, entryId, fieldId);
    }

    /**
     * The log arguments are listed as fileType, name, fieldId, filedId to match the placeholder
     * order, not the parameter order. Keep the two in step if either changes.
     */
    @Override
    @TraceableApiMethod(logMessage = "type %d -- object name %s - %d -- file %d, fileType, name, fieldId, filedId")
    public ChunkedItem getSupportFileChunks(final CallContext context,
                                            final String name,
                                            final int fieldId,
                                            final int filedId,
                                            final int fileType) throws ARException {

        return this.chunksCacheService.getSupportFileChunks(context, name, fieldId, filedId, fileType);
    }

    @Override
    public ChunkedItem getExportFileChunks(final CallContext context) throws ARException {

        return this.chunksCacheService.getExportFileChunks(context);
    }

    /**
     * Only the first export item's name is logged; a null or empty list logs an empty name.
     */
    @Override
    @TraceableApiMethod(logMessage = "schema %s as user %s, ((exportItems==null || exportItems.isEmpty()) ? \"\" : exportItems.get(0).getName()), context.getUser()")
    public ChunkedItem getExportDefChunks(final CallContext context,
                                          final List<StructItemInfo> exportItems) throws ARException {

        return this.chunksCacheService.getExportDefChunks(context, exportItems);
    }

    @Override
    @NonTraceableApiMethod
    public ChunkedItem getImportDefChunks(final CallContext context) throws ARException {

        return this.chunksCacheService.getImportDefChunks(context);
    }

    @Override
    @TraceableApiMethod
    public ChunkedItem getImagesChunks(final CallContext context) throws ARException {

        return this.chunksCacheService.getImagesChunks(context);
    }

    @Override
    @NonTraceableApiMethod
    public void setEntriesFromMultipleFormsChunks(final CallContext context,
                                                  final ChunkedItem chunkedData) throws ARException {

        this.chunksCacheService.setEntriesFromMultipleFormsChunks(context, chunkedData);
    }

    @Override
    @TraceableApiMethod(logMessage = "schema %s, formName")
    public ChunkedItem getListValuesFromEntriesChunks(final CallContext context,
                                                      final String formName) throws ARException {

        return this.chunksCacheService.getListValuesFromEntriesChunks(context, formName);
    }

    @Override
    @TraceableApiMethod
    public ChunkedItem getListValuesFromMultiSchemaEntriesChunks(final CallContext context) throws ARException {

        return this.chunksCacheService.getListValuesFromMultiSchemaEntriesChunks(context);
    }
}
