/*
 * Provides create, delete, list, get and set operations on support files by passing each call,
 * with its arguments unchanged, to the SupportFileService given at construction. The class-level
 * transaction is read-only. The three methods that change data replace it with a writable one, and
 * every method rolls back on ARException. Each method also carries tracing and access-control
 * annotations that state its log format and the authorization and licensing it requires.
 */
package com.zaldetra.arsys.server.facade.impl;

import com.zaldetra.arsys.domain.context.CallContext;
import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.domain.workflow.SupportFile;
import com.zaldetra.arsys.server.domain.service.AccessControlService;
import com.zaldetra.arsys.server.domain.service.SupportFileService;
import com.zaldetra.arsys.server.facade.SupportFileFacade;
import com.zaldetra.arsys.server.internal.annotation.AccessControlledMethod;
import com.zaldetra.arsys.server.internal.annotation.TraceableApiMethod;

import java.util.List;

import org.springframework.transaction.annotation.Transactional;

@Transactional( readOnly = true, rollbackFor = ARException.class )
public class SupportFileFacadeImpl implements SupportFileFacade {

    /**
     * This is the class's only state. It is set once in the constructor and shared by every call.
     */
    private final SupportFileService service;


    public SupportFileFacadeImpl( SupportFileService facade ) {

        this.service = facade;
    }

    @TraceableApiMethod( logMessage = "type %d -- object name %s - %d -- file %d, file.getFileType().intValue(), file.getObjectName(), file.getFieldID(), file.getFileID()" )
    @AccessControlledMethod( authorization = AccessControlService.AuthorizationLevel.SubAdministrator, promoteStructAdmin = true, checkOverlayAccess = true, designCall = true )
    @Transactional( readOnly = false, rollbackFor = ARException.class )
    @Override
    public void createSupportFile( CallContext context, SupportFile file ) throws ARException {

        service.createSupportFile( context, file );
    }

    @TraceableApiMethod( logMessage = "type %d -- object name %s - %d -- file %d, fileType, objectName, fieldId, fileId" )
    @AccessControlledMethod( authorization = AccessControlService.AuthorizationLevel.SubAdministrator, promoteStructAdmin = true, checkOverlayAccess = true, designCall = true )
    @Transactional( readOnly = false, rollbackFor = ARException.class )
    @Override
    public void deleteSupportFile( CallContext context, String objectName, int fieldId, int fileType, int fileId ) throws ARException {

        service.deleteSupportFile( context, objectName, fieldId, fileType, fileId );
    }

    @TraceableApiMethod( logMessage = "type %d -- object name %s - %d, fileType, name, fieldId" )
    @AccessControlledMethod( authorization = AccessControlService.AuthorizationLevel.ValidUser, licensing = AccessControlService.LicensingLevel.None, promoteStructAdmin = true )
    @Override
    public List<Integer> getListSupportFile( CallContext context, String name, int fieldId, int fileType, int changedSince ) throws ARException {

        return service.getListSupportFile( context, name, fieldId, fileType, changedSince );
    }

    @TraceableApiMethod( logMessage = "type %d -- object name %s - %d -- file %d, fileType, name, fieldId, filedId" )
    @AccessControlledMethod( authorization = AccessControlService.AuthorizationLevel.ValidUser, licensing = AccessControlService.LicensingLevel.ARSystem, promoteStructAdmin = true )
    @Override
    public SupportFile getSupportFile( CallContext context, String name, int fieldId, int filedId, int fileType ) throws ARException {

        return service.getSupportFile( context, name, fieldId, filedId, fileType );
    }

    @TraceableApiMethod( logMessage = "type %d -- object name %s - %d -- file %d, file.getFileType().intValue(), file.getObjectName(), file.getFieldID(), file.getFileID()" )
    @AccessControlledMethod( authorization = AccessControlService.AuthorizationLevel.SubAdministrator, promoteStructAdmin = true, checkOverlayAccess = true, designCall = true )
    @Transactional( readOnly = false, rollbackFor = ARException.class )
    @Override
    public void setSupportFile( CallContext context, SupportFile file ) throws ARException {

        service.setSupportFile( context, file );
    }
}
