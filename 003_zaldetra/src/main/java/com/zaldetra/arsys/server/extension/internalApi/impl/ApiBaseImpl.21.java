package com.zaldetra.arsys.server.extension.internalApi.impl;
import com.zaldetra.arsys.domain.chunk.ChunkedItem;
import com.zaldetra.arsys.domain.constants.StructItemInfo;
import com.zaldetra.arsys.domain.context.CallContext;
import com.zaldetra.arsys.domain.context.InternalCallContext;
import com.zaldetra.arsys.domain.group.Group;
import com.zaldetra.arsys.domain.user.User;
import com.zaldetra.arsys.server.facade.AccessControlFacade;
import com.zaldetra.arsys.server.facade.ChunkCacheFacade;
import com.zaldetra.arsys.services.v1.platform.ApiBase;
import java.util.List;

import org.aspectj.lang.JoinPoint;

/**
 * Implementation of ApiBase whose operation bodies are static methods taking the instance as self.
 * Both facades must be set before any body runs; a null facade gives a NullPointerException inside
 * the try, which then goes through rethrow$.
 */
public class ApiBaseImpl implements ApiBase {

    protected ChunkCacheFacade chunkCacheFacade;
    protected AccessControlFacade accessControlFacade;

    /**
     * Bodies of the ChunkCacheFacade operations: they fill in logCallDetails when it is still empty and delegate
     * to the facade.
     *
     * @see com.zaldetra.arsys.server.facade.ChunkCacheFacade
     */

    static final ChunkedItem getEntriesFromMultipleFormsChunks_aroundBody198(ApiBaseImpl self, InternalCallContext context, JoinPoint joinPoint)
    {
        try {
            // No log details are set for this operation; the context goes to the facade unchanged.
            return self.chunkCacheFacade.getEntriesFromMultipleFormsChunks((CallContext) context);
        } catch (Throwable t) {
            throw rethrow$(t);
        }
    }

    static final ChunkedItem getMultipleEntriesChunks_aroundBody200(ApiBaseImpl self, InternalCallContext context, String schemaName, List requestIds, JoinPoint joinPoint)
    {
        try {
            // The null check must stay before isEmpty, or a context with no details would throw.
            // Details already set by the caller are kept; only a missing or empty value is filled
            // in.
            if (((CallContext) context).getLogCallDetails() == null || ((CallContext) context).getLogCallDetails().isEmpty()) {
                // A null requestIds is logged as -1, so it stays distinct from an empty list (0).
                // For example, schema "S" with 3 ids gives "schema S # of entries 3". A null
                // schemaName prints as "null".
                context.setLogCallDetails(String.format("schema %s # of entries %d", schemaName, (requestIds != null ? requestIds.size() : -1)));
            }
            // Logging runs before delegation, so the facade already sees the filled-in details.
            return self.chunkCacheFacade.getMultipleEntriesChunks((CallContext) context, schemaName, requestIds);
        } catch (Throwable t) {
            throw rethrow$(t);
        }
    }

    static final ChunkedItem getListEntriesChunks_aroundBody202(ApiBaseImpl self, InternalCallContext context, String schemaName, JoinPoint joinPoint)
    {
        try {
            if (((CallContext) context).getLogCallDetails() == null || ((CallContext) context).getLogCallDetails().isEmpty()) {
                // Only the schema name is logged; a null schemaName prints as "null".
                context.setLogCallDetails(String.format("schema %s", schemaName));
            }
            return self.chunkCacheFacade.getListEntriesChunks((CallContext) context, schemaName);
        } catch (Throwable t) {
            throw rethrow$(t);
        }
    }

    static final ChunkedItem getAttachmentChunks_aroundBody204(ApiBaseImpl self, InternalCallContext context, String schemaName, String entryId, int fieldId, JoinPoint joinPoint)
    {
        try {
            if (((CallContext) context).getLogCallDetails() == null || ((CallContext) context).getLogCallDetails().isEmpty()) {
                // A null or empty entryId is logged as "NULL" so the field is never blank. For
                // example, schema "S", entryId "" and fieldId 8 give "schema S entryId NULL
                // fieldId 8".
                context.setLogCallDetails(String.format("schema %s entryId %s fieldId %d", schemaName, (entryId != null && entryId.length() > 0 ? entryId : "NULL"), fieldId));
            }
            return self.chunkCacheFacade.getAttachmentChunks((CallContext) context, schemaName, entryId, fieldId);
        } catch (Throwable t) {
            throw rethrow$(t);
        }
    }

    static final ChunkedItem getSupportFileChunks_aroundBody206(ApiBaseImpl self, InternalCallContext context, String name, int fieldId, int filedId, int type, JoinPoint joinPoint)
    {
        try {
            if (((CallContext) context).getLogCallDetails() == null || ((CallContext) context).getLogCallDetails().isEmpty()) {
                // The format order differs from the parameter order: type comes first. For
                // example, type 2, name "x", fieldId 5 and filedId 7 give "type 2 -- object name x
                // - 5 -- file 7".
                context.setLogCallDetails(String.format("type %d -- object name %s - %d -- file %d", type, name, fieldId, filedId));
            }
            // The arguments go on in parameter order (name, fieldId, filedId, type), not in the
            // order used in the log text.
            return self.chunkCacheFacade.getSupportFileChunks((CallContext) context, name, fieldId,  filedId, type);
        } catch (Throwable t) {
            throw rethrow$(t);
        }
    }

    static final ChunkedItem getExportDefChunks_aroundBody208(ApiBaseImpl self, InternalCallContext context, List objectInfo, JoinPoint joinPoint)
    {
        try {
            if (((CallContext) context).getLogCallDetails() == null || ((CallContext) context).getLogCallDetails().isEmpty()) {
                // Only the first element's name is logged; a null or empty list logs an empty
                // name. The first element must be a StructItemInfo, or the cast throws
                // ClassCastException, which goes through rethrow$. The user is formatted with %s.
                context.setLogCallDetails(String.format("schema %s as user %s", (objectInfo != null && !objectInfo.isEmpty() ? ((StructItemInfo) objectInfo.get(0)).getName() : ""), context.getUser()));
            }
            return self.chunkCacheFacade.getExportDefChunks((CallContext) context, objectInfo);
        } catch (Throwable t) {
            throw rethrow$(t);
        }
    }

    static final ChunkedItem getImportDefChunks_aroundBody210(ApiBaseImpl self, InternalCallContext context, JoinPoint joinPoint)
    {
        try {
            // The import, images and multi-schema list-value chunk reads set no log details.
            return self.chunkCacheFacade.getImportDefChunks((CallContext) context);
        } catch (Throwable t) {
            throw rethrow$(t);
        }
    }

    static final ChunkedItem getImagesChunks_aroundBody212(ApiBaseImpl self, InternalCallContext context, JoinPoint joinPoint)
    {
        try {
            return self.chunkCacheFacade.getImagesChunks((CallContext) context);
        } catch (Throwable t) {
            throw rethrow$(t);
        }
    }

    static final ChunkedItem getListValuesFromEntriesChunks_aroundBody214(ApiBaseImpl self, InternalCallContext context, String schemaName, JoinPoint joinPoint)
    {
        try {
            if (((CallContext) context).getLogCallDetails() == null || ((CallContext) context).getLogCallDetails().isEmpty()) {
                // Same schema-only detail as the list-entries read.
                context.setLogCallDetails(String.format("schema %s", schemaName));
            }
            return self.chunkCacheFacade.getListValuesFromEntriesChunks((CallContext) context, schemaName);
        } catch (Throwable t) {
            throw rethrow$(t);
        }
    }

    static final ChunkedItem getListValuesFromMultiSchemaEntriesChunks_aroundBody216(ApiBaseImpl self, InternalCallContext context, JoinPoint joinPoint)
    {
        try {
            return self.chunkCacheFacade.getListValuesFromMultiSchemaEntriesChunks((CallContext) context);
        } catch (Throwable t) {
            throw rethrow$(t);
        }
    }

    static final void setListEntriesWithFieldsChunks_aroundBody218(ApiBaseImpl self, InternalCallContext context, ChunkedItem chunkedItem, JoinPoint joinPoint)
    {
        try {
            // The set operations store the given chunkedItem as is and add no log details.
            self.chunkCacheFacade.setListEntriesWithFieldsChunks((CallContext) context, chunkedItem);
        } catch (Throwable t) {
            throw rethrow$(t);
        }
    }

    static final void setEntriesFromMultipleFormsChunks_aroundBody220(ApiBaseImpl self, InternalCallContext context, ChunkedItem chunkedItem, JoinPoint joinPoint)
    {
        try {
            self.chunkCacheFacade.setEntriesFromMultipleFormsChunks((CallContext) context, chunkedItem);
        } catch (Throwable t) {
            throw rethrow$(t);
        }
    }

    static final void setMultipleEntriesChunks_aroundBody222(ApiBaseImpl self, InternalCallContext context, ChunkedItem chunkedItem, JoinPoint joinPoint)
    {
        try {
            self.chunkCacheFacade.setMultipleEntriesChunks((CallContext) context, chunkedItem);
        } catch (Throwable t) {
            throw rethrow$(t);
        }
    }

    static final void setListEntriesChunks_aroundBody224(ApiBaseImpl self, InternalCallContext context, ChunkedItem chunkedItem, JoinPoint joinPoint)
    {
        try {
            self.chunkCacheFacade.setListEntriesChunks((CallContext) context, chunkedItem);
        } catch (Throwable t) {
            throw rethrow$(t);
        }
    }

    static final void setAttachmentChunks_aroundBody226(ApiBaseImpl self, InternalCallContext context, ChunkedItem chunkedItem, JoinPoint joinPoint)
    {
        try {
            self.chunkCacheFacade.setAttachmentChunks((CallContext) context, chunkedItem);
        } catch (Throwable t) {
            throw rethrow$(t);
        }
    }

    static final void setSupportFileChunks_aroundBody228(ApiBaseImpl self, InternalCallContext context, ChunkedItem chunkedItem, JoinPoint joinPoint)
    {
        try {
            self.chunkCacheFacade.setSupportFileChunks((CallContext) context, chunkedItem);
        } catch (Throwable t) {
            throw rethrow$(t);
        }
    }

    static final void setExportDefChunks_aroundBody230(ApiBaseImpl self, InternalCallContext context, ChunkedItem chunkedItem, JoinPoint joinPoint)
    {
        try {
            self.chunkCacheFacade.setExportDefChunks((CallContext) context, chunkedItem);
        } catch (Throwable t) {
            throw rethrow$(t);
        }
    }

    static final void setImportDefChunks_aroundBody232(ApiBaseImpl self, InternalCallContext context, ChunkedItem chunkedItem, JoinPoint joinPoint)
    {
        try {
            self.chunkCacheFacade.setImportDefChunks((CallContext) context, chunkedItem);
        } catch (Throwable t) {
            throw rethrow$(t);
        }
    }

    static final void setImagesChunks_aroundBody234(ApiBaseImpl self, InternalCallContext context, ChunkedItem chunkedItem, JoinPoint joinPoint)
    {
        try {
            self.chunkCacheFacade.setImagesChunks((CallContext) context, chunkedItem);
        } catch (Throwable t) {
            throw rethrow$(t);
        }
    }

    static final void setListValuesFromEntriesChunks_aroundBody236(ApiBaseImpl self, InternalCallContext context, ChunkedItem chunkedItem, JoinPoint joinPoint)
    {
        try {
            self.chunkCacheFacade.setListValuesFromEntriesChunks((CallContext) context, chunkedItem);
        } catch (Throwable t) {
            throw rethrow$(t);
        }
    }

    static final void setListValuesFromMultiSchemaEntriesChunks_aroundBody238(ApiBaseImpl self, InternalCallContext context, ChunkedItem chunkedItem, JoinPoint joinPoint)
    {
        try {
            self.chunkCacheFacade.setListValuesFromMultiSchemaEntriesChunks((CallContext) context, chunkedItem);
        } catch (Throwable t) {
            throw rethrow$(t);
        }
    }

    static final void removeListEntriesWithFieldsChunks_aroundBody240(ApiBaseImpl self, InternalCallContext context, JoinPoint joinPoint)
    {
        try {
            // The remove operations take only the context and add no log details.
            self.chunkCacheFacade.removeListEntriesWithFieldsChunks((CallContext) context);
        } catch (Throwable t) {
            throw rethrow$(t);
        }
    }

    static final void removeEntriesFromMultipleFormsChunks_aroundBody242(ApiBaseImpl self, InternalCallContext context, JoinPoint joinPoint)
    {
        try {
            self.chunkCacheFacade.removeEntriesFromMultipleFormsChunks((CallContext) context);
        } catch (Throwable t) {
            throw rethrow$(t);
        }
    }

    static final void removeMultipleEntriesChunks_aroundBody244(ApiBaseImpl self, InternalCallContext context, JoinPoint joinPoint)
    {
        try {
            self.chunkCacheFacade.removeMultipleEntriesChunks((CallContext) context);
        } catch (Throwable t) {
            throw rethrow$(t);
        }
    }

    static final void removeListEntriesChunks_aroundBody246(ApiBaseImpl self, InternalCallContext context, JoinPoint joinPoint)
    {
        try {
            self.chunkCacheFacade.removeListEntriesChunks((CallContext) context);
        } catch (Throwable t) {
            throw rethrow$(t);
        }
    }

    static final void removeAttachmentChunks_aroundBody248(ApiBaseImpl self, InternalCallContext context, JoinPoint joinPoint)
    {
        try {
            self.chunkCacheFacade.removeAttachmentChunks((CallContext) context);
        } catch (Throwable t) {
            throw rethrow$(t);
        }
    }

    static final void removeSupportFileChunks_aroundBody250(ApiBaseImpl self, InternalCallContext context, JoinPoint joinPoint)
    {
        try {
            self.chunkCacheFacade.removeSupportFileChunks((CallContext) context);
        } catch (Throwable t) {
            throw rethrow$(t);
        }
    }

    static final void removeExportDefChunks_aroundBody252(ApiBaseImpl self, InternalCallContext context, JoinPoint joinPoint)
    {
        try {
            self.chunkCacheFacade.removeExportDefChunks((CallContext) context);
        } catch (Throwable t) {
            throw rethrow$(t);
        }
    }

    static final void removeImportDefChunks_aroundBody254(ApiBaseImpl self, InternalCallContext context, JoinPoint joinPoint)
    {
        try {
            self.chunkCacheFacade.removeImportDefChunks((CallContext) context);
        } catch (Throwable t) {
            throw rethrow$(t);
        }
    }

    static final void removeImagesChunks_aroundBody256(ApiBaseImpl self, InternalCallContext context, JoinPoint joinPoint)
    {
        try {
            self.chunkCacheFacade.removeImagesChunks((CallContext) context);
        } catch (Throwable t) {
            throw rethrow$(t);
        }
    }

    static final void removeListValuesFromEntriesChunks_aroundBody258(ApiBaseImpl self, InternalCallContext context, JoinPoint joinPoint)
    {
        try {
            self.chunkCacheFacade.removeListValuesFromEntriesChunks((CallContext) context);
        } catch (Throwable t) {
            throw rethrow$(t);
        }
    }

    static final void removeListValuesFromMultiSchemaEntriesChunks_aroundBody260(ApiBaseImpl self, InternalCallContext context, JoinPoint joinPoint)
    {
        try {
            self.chunkCacheFacade.removeListValuesFromMultiSchemaEntriesChunks((CallContext) context);
        } catch (Throwable t) {
            throw rethrow$(t);
        }
    }

    /**
     * Bodies of the AccessControlFacade operations: some fill in logCallDetails when it is still empty, all
     * delegate to the facade.
     *
     * @see com.zaldetra.arsys.server.facade.AccessControlFacade
     */

    static final boolean[] verifyUser_aroundBody262(ApiBaseImpl self, InternalCallContext context, JoinPoint joinPoint)
    {
        // Access-control bodies pass self.castContext(context) to the facade, while the
        // chunk-cache bodies pass a plain (CallContext) cast.
        try {
            if (((CallContext) context).getLogCallDetails() == null || ((CallContext) context).getLogCallDetails().isEmpty()) {
                // The user from the context is logged with %s, so a null user prints as "null".
                context.setLogCallDetails(String.format("user %s", context.getUser()));
            }
            return self.accessControlFacade.verifyUser(self.castContext(context));
        } catch (Throwable t) {
            throw rethrow$(t);
        }
    }

    static final List getUsers_aroundBody264(ApiBaseImpl self, InternalCallContext context, int userListType, long changedSinceUpdate, JoinPoint joinPoint)
    {
        try {
            if (((CallContext) context).getLogCallDetails() == null || ((CallContext) context).getLogCallDetails().isEmpty()) {
                // Only the list type is logged; changedSinceUpdate is passed to the facade but
                // never appears in the details.
                context.setLogCallDetails(String.format("List Type %d", userListType));
            }
            return self.accessControlFacade.getUsers(self.castContext(context), userListType, changedSinceUpdate);
        } catch (Throwable t) {
            throw rethrow$(t);
        }
    }

    static final List getGroups_aroundBody266(ApiBaseImpl self, InternalCallContext context, String userName, String password, JoinPoint joinPoint)
    {
        try {
            if (((CallContext) context).getLogCallDetails() == null || ((CallContext) context).getLogCallDetails().isEmpty()) {
                // A null or empty userName is logged as "*". The password is passed to the facade
                // but is never put into the log details.
                context.setLogCallDetails(String.format("user %s", ((userName != null && userName.length() > 0) ? userName : "*")));
            }
            return self.accessControlFacade.getGroups(self.castContext(context), userName, password);
        } catch (Throwable t) {
            throw rethrow$(t);
        }
    }

    static final void releaseCurrentUser_aroundBody268(ApiBaseImpl self, InternalCallContext context, String userName, int cacheId, JoinPoint joinPoint)
    {
        try {
            if (((CallContext) context).getLogCallDetails() == null || ((CallContext) context).getLogCallDetails().isEmpty()) {
                // Logs both the user being released and the user from the context. cacheId is not
                // logged.
                context.setLogCallDetails(String.format("%s as user %s", userName, context.getUser()));
            }
            self.accessControlFacade.releaseCurrentUser(self.castContext(context), userName, cacheId);
        } catch (Throwable t) {
            throw rethrow$(t);
        }
    }

    static final List getListRolesForApplication_aroundBody270(ApiBaseImpl self, InternalCallContext context, String applicationFormName, JoinPoint joinPoint)
    {
        try {
            // This overload has no user arguments and sets no log details.
            return self.accessControlFacade.getListRolesForApplication(self.castContext(context), applicationFormName);
        } catch (Throwable t) {
            throw rethrow$(t);
        }
    }

    static final List getListRolesForApplication_aroundBody272(ApiBaseImpl self, InternalCallContext context, String applicationFormName, String userName, String password, JoinPoint joinPoint)
    {
        try {
            if (((CallContext) context).getLogCallDetails() == null || ((CallContext) context).getLogCallDetails().isEmpty()) {
                // Unlike getGroups, there is no fallback here, so a null userName is logged as
                // "user null". The password is not logged.
                context.setLogCallDetails(String.format("user %s", userName));
            }
            return self.accessControlFacade.getListRolesForApplication(self.castContext(context), applicationFormName, userName, password);
        } catch (Throwable t) {
            throw rethrow$(t);
        }
    }

    static final void createUser_aroundBody274(ApiBaseImpl self, InternalCallContext context, User user, JoinPoint joinPoint)
    {
        try {
            // Creating and deleting users and groups sets no log details.
            self.accessControlFacade.createUser(self.castContext(context), user);
        } catch (Throwable t) {
            throw rethrow$(t);
        }
    }

    static final void deleteUser_aroundBody276(ApiBaseImpl self, InternalCallContext context, String userEntryId, String userLoginName, JoinPoint joinPoint)
    {
        try {
            self.accessControlFacade.deleteUser(self.castContext(context), userEntryId, userLoginName);
        } catch (Throwable t) {
            throw rethrow$(t);
        }
    }

    static final void createGroup_aroundBody278(ApiBaseImpl self, InternalCallContext context, Group group, JoinPoint joinPoint)
    {
        try {
            self.accessControlFacade.createGroup(self.castContext(context), group);
        } catch (Throwable t) {
            throw rethrow$(t);
        }
    }

    static final void deleteGroup_aroundBody280(ApiBaseImpl self, InternalCallContext context, String groupEntryId, String groupName, JoinPoint joinPoint)
    {
        try {
            self.accessControlFacade.deleteGroup(self.castContext(context), groupEntryId, groupName);
        } catch (Throwable t) {
            throw rethrow$(t);
        }
    }

    static final int getGroupCacheEvent_aroundBody282(ApiBaseImpl self, InternalCallContext context, boolean blocking, JoinPoint joinPoint)
    {
        try {
            // The blocking flag is passed straight through; this body does not wait or loop.
            return self.accessControlFacade.getGroupCacheEvent(self.castContext(context), blocking);
        } catch (Throwable t) {
            throw rethrow$(t);
        }
    }

    static final int getGroupIdByName_aroundBody284(ApiBaseImpl self, InternalCallContext context, String groupName, JoinPoint joinPoint)
    {
        try {
            // Lookups by name or id pass their key through unchanged; no empty or null check is
            // made here.
            return self.accessControlFacade.getGroupIdByName(self.castContext(context), groupName);
        } catch (Throwable t) {
            throw rethrow$(t);
        }
    }

    static final boolean isGroupExist_aroundBody286(ApiBaseImpl self, InternalCallContext context, int groupId, JoinPoint joinPoint)
    {
        try {
            return self.accessControlFacade.isGroupExist(self.castContext(context), groupId);
        } catch (Throwable t) {
            throw rethrow$(t);
        }
    }

    static final boolean isGroupExist_aroundBody288(ApiBaseImpl self, InternalCallContext context, String groupName, JoinPoint joinPoint)
    {
        try {
            return self.accessControlFacade.isGroupExist(self.castContext(context), groupName);
        } catch (Throwable t) {
            throw rethrow$(t);
        }
    }

    static final String getGroupNameById_aroundBody290(ApiBaseImpl self, InternalCallContext context, int groupId, JoinPoint joinPoint)
    {
        try {
            return self.accessControlFacade.getGroupNameById(self.castContext(context), groupId);
        } catch (Throwable t) {
            throw rethrow$(t);
        }
    }

    static final String getGroupEntryIdByName_aroundBody292(ApiBaseImpl self, InternalCallContext context, String groupName, JoinPoint joinPoint)
    {
        try {
            return self.accessControlFacade.getGroupEntryIdByName(self.castContext(context), groupName);
        } catch (Throwable t) {
            throw rethrow$(t);
        }
    }

    static final Group getGroupByGUID_aroundBody294(ApiBaseImpl self, InternalCallContext context, String guid, JoinPoint joinPoint)
    {
        try {
            return self.accessControlFacade.getGroupByGUID(self.castContext(context), guid);
        } catch (Throwable t) {
            throw rethrow$(t);
        }
    }

    static final Object getGroupTree_aroundBody296(ApiBaseImpl self, InternalCallContext context, int groupId, int depthLevel, JoinPoint joinPoint)
    {
        try {
            // groupId and depthLevel go to the facade unchecked, so any range rules are the
            // facade's.
            return self.accessControlFacade.getGroupTree(self.castContext(context), groupId, depthLevel);
        } catch (Throwable t) {
            throw rethrow$(t);
        }
    }

    static final String createAuthToken_aroundBody298(ApiBaseImpl self, InternalCallContext context, JoinPoint joinPoint)
    {
        try {
            // No log details are set, so only details the caller already placed on the context are
            // present.
            return self.accessControlFacade.createAuthToken(self.castContext(context));
        } catch (Throwable t) {
            throw rethrow$(t);
        }
    }

    /**
     * This is the only body without a context and without a try/catch. Anything the facade throws
     * leaves as it is and does not go through rethrow$.
     */
    static final void invalidateAuthToken_aroundBody300(ApiBaseImpl self, String token, JoinPoint joinPoint)
    {
        // token is passed through as given; null or empty tokens are not filtered here.
        self.accessControlFacade.invalidateAuthToken(token);
    }
}
