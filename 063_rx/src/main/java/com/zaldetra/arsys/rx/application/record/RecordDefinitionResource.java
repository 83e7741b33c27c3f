/*
 * Exposes REST endpoints under rx/application/record/recorddefinition to read, create, update,
 * delete, and convert a field's storage type in, record definitions. Each endpoint hands its work
 * to a RecordService fetched through getRecordService. Create and update first run private
 * validators. These throw RxConstraintViolationException with a numeric code and a parameter array
 * built by constructMessageParameters, so a request that fails them never reaches the service.
 * Join definitions must also name non-empty primary and secondary records. Transactions, access
 * level and not-found error mapping are declared as annotations on each endpoint rather than coded
 * in the bodies.
 */
package com.zaldetra.arsys.rx.application.record;

import com.zaldetra.arsys.rx.application.common.RxRestError;
import com.zaldetra.arsys.rx.application.common.ServiceLocator;
import com.zaldetra.arsys.rx.application.internal.RxConstraintViolationException;
import com.zaldetra.arsys.rx.services.common.Identifiable;
import com.zaldetra.arsys.rx.services.common.RestfulResource;
import com.zaldetra.arsys.rx.services.common.annotation.AccessControlledMethod;
import com.zaldetra.arsys.rx.services.common.annotation.AccessControlledMethod.AuthorizationLevel;
import com.zaldetra.arsys.rx.services.common.annotation.RxCacheControl;
import com.zaldetra.arsys.rx.services.common.annotation.RxDefinitionTransactional;
import com.zaldetra.arsys.rx.services.common.domain.Definition;
import com.zaldetra.arsys.rx.services.record.RecordService;
import com.zaldetra.arsys.rx.services.record.domain.JoinRecordDefinition;
import com.zaldetra.arsys.rx.services.record.domain.RecordDefinition;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiOperation;
import io.swagger.annotations.ApiParam;
import io.swagger.annotations.ApiResponse;
import io.swagger.annotations.ApiResponses;

import java.net.URI;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.ws.rs.Consumes;
import javax.ws.rs.DELETE;
import javax.ws.rs.GET;
import javax.ws.rs.POST;
import javax.ws.rs.PUT;
import javax.ws.rs.Path;
import javax.ws.rs.PathParam;
import javax.ws.rs.Produces;
import javax.ws.rs.QueryParam;
import javax.ws.rs.container.AsyncResponse;
import javax.ws.rs.container.Suspended;
import javax.ws.rs.core.Context;
import javax.ws.rs.core.HttpHeaders;
import javax.ws.rs.core.MediaType;
import javax.ws.rs.core.Response;
import javax.ws.rs.core.UriInfo;

import org.springframework.beans.factory.annotation.Autowired;

/**
 * JAX-RS resource whose only instance state is the service field, which getRecordService rewrites
 * on every call.
 */
@Path( "rx/application/record/recorddefinition" )
@Api( value = "RecordDefinitionResource for managing record definitions" )
public class RecordDefinitionResource implements RestfulResource
{
	/**
	 * Spring injection target, but every endpoint goes through getRecordService, which overwrites
	 * this field with the ServiceLocator result before use.
	 */
	@Autowired
	private RecordService recordService;

	/**
	 * Inclusive upper bound used by validateNameLength: a 256-character name passes and a
	 * 257-character one is rejected.
	 */
	private static final int RECORD_DEFINITION_NAME_LENGTH = 256; 
	/**
	 * Request header name that put checks for; only its presence is tested, never its value.
	 */
	public static final String OVERRIDE_OPTIMISTIC_LOCK = "Override-Optimistic-Lock";
	
	/**
	 * Looks the service up again on each call and stores it in the field, so each request uses
	 * whatever ServiceLocator returns at that moment.
	 */
	private RecordService getRecordService()
	{
		recordService = ServiceLocator.getRecordService();
		return recordService;
	}

	/**
	 * This method retrieves the json of a recordDefinition, if it exists. It does not take into
	 * account optimistic lock handling.
	 *
	 * @param name - name of the recordDefinition.
	 * @param copyFrom - name of the recordDefinition to build from when name is the unpersisted id.
	 * @return the requested RecordDefinition
	 */
	@RxCacheControl( maxAge = 31536000 ) //max-age set to a year
	@GET
	@Path( "{name}" )
	@Produces( MediaType.APPLICATION_JSON )
	@ApiOperation( value = "Retrieve a record definition", notes = "Gets a record definition from record name and the copyfrom query", response = RecordDefinition.class )
	@ApiResponses( { @ApiResponse( code = 200, message = "OK: Successful retrieval of record definition" ) } )
	@RxDefinitionTransactional( readOnly = true )
	@AccessControlledMethod( authorization = AuthorizationLevel.Guest, promoteStructAdmin = true )
	@RxRestError( notFoundErrorCode = 303 )
	public RecordDefinition get(
			@PathParam( "name" )
			@ApiParam( value = "The name of the RecordDefinition", required = true )
			String name,

			@QueryParam( "copyFrom" )
			@ApiParam( value = "The copyFrom", required = true )
			String copyFrom
	)
	{
		RecordDefinition recordDefinition;

		// The copy path is taken only when name is the text form of UNPERSISTED_ID and copyFrom is
		// non-empty; if copyFrom is null or "", the unpersisted id is looked up as an ordinary
		// name.
		if ( name.equals( String.valueOf( Identifiable.UNPERSISTED_ID ) ) && copyFrom != null && !copyFrom.isEmpty() )
		{
			recordDefinition = getRecordService().buildRecordDefinition( copyFrom );
		}
		else
			recordDefinition = getRecordService().getRecordDefinition( name );

		return recordDefinition;
	}

	/**
	 * Validation runs before createRecordDefinition, so an invalid body throws and nothing is
	 * created; on success the reply is 201 with a Location header.
	 */
	@POST
	@Consumes( { MediaType.APPLICATION_JSON } )
	@ApiOperation( value = "Creates a RecordDefinition.", notes = "Creates a RecordDefinition asynchronously." )
	@ApiResponses( { @ApiResponse( code = 201, message = "CREATED: Successful creation of RecordDefinition" ) } )
	@RxDefinitionTransactional( readOnly = false )
	@AccessControlledMethod( authorization = AuthorizationLevel.SubAdministrator, promoteStructAdmin = true, checkOverlayAccess = true, designCall = true )
	public Response post(
			@Suspended
			AsyncResponse asyncResponse,
			
			@Context
			UriInfo uriInfo,
			
			@ApiParam( value = "The RecordDefinition.", required = true )
			RecordDefinition recordDefinition
	)
	{
		validateRecordDefinition( recordDefinition );
	
		getRecordService().createRecordDefinition( recordDefinition );
		// The Location is the request's absolute path with the name appended as a path segment;
		// for example, posting a definition named X gives .../recorddefinition/X.
		URI uri = uriInfo.getAbsolutePathBuilder().path( recordDefinition.getName() ).build();
		return Response.created( uri ).build();
	}


	/**
	 * The null check must come first because the next line calls getName on the definition;
	 * join-specific checks run only for JoinRecordDefinition instances.
	 */
	private void  validateRecordDefinition( RecordDefinition recordDefinition )
	{
		validateRecordDefinitionNotNull( recordDefinition );
		validateRecordDefinitionName( recordDefinition.getName() );
		
		if ( recordDefinition instanceof JoinRecordDefinition ) 
			validateJoinRecordDefinition( recordDefinition );
	}

	/**
	 * The instanceof guard makes this a no-op for plain definitions, which lets validatePut call
	 * it without checking the type; the prefixes "Primary " and "Secondary " become the only
	 * message parameter of the 12065 error.
	 */
	private void validateJoinRecordDefinition( RecordDefinition recordDefinition )
	{
		if ( recordDefinition instanceof JoinRecordDefinition )
		{
			JoinRecordDefinition joinDefinition = (JoinRecordDefinition)recordDefinition;
			String primaryRecordDefinitionName = joinDefinition.getPrimaryRecordDefinitionName();
			String secondaryRecordDefinitionName = joinDefinition.getSecondaryRecordDefinitionName();
			validateNotEmpty( primaryRecordDefinitionName, "Primary " );
			validateNotEmpty( secondaryRecordDefinitionName, "Secondary " );
		}

	}

	/**
	 * The empty check runs first so that length() and the bundle lookup never see a null name.
	 */
	private void validateRecordDefinitionName( String recordDefinitionName )
	{
		validateNotEmpty( recordDefinitionName, "" );
		validateNameLength( recordDefinitionName );
		validateBundle( recordDefinitionName );
	}	
	
	/**
	 *
	 * @param asyncResponse as AsyncResponse.
	 * @param name The name of the record definition; must match the name in 'recordDefinition'.
	 * @param recordDefinition The record definition to update.
	 * @param headers The HTTP headers of the request (for the optimistic lock override).
	 */
	@PUT
	@Path( "{name}" )
	@ApiOperation( value = "Updates a RecordDefinition", notes = "Update record definition asynchronously" )
	@ApiResponses( { @ApiResponse( code = 204, message = "NO CONTENT: Successful updation of record definition" ) } )
	@Consumes( { MediaType.APPLICATION_JSON } )
	@RxDefinitionTransactional( readOnly = false )
	@AccessControlledMethod( authorization = AuthorizationLevel.SubAdministrator, promoteStructAdmin = true, checkOverlayAccess = true, designCall = true )
	@RxRestError( notFoundErrorCode = 303 )
	public void put(
			@Suspended
			AsyncResponse asyncResponse,

			@PathParam( "name" )
			@ApiParam( value = "The name of the RecordDefinition", required = true )
			String name,

			@ApiParam( value = "The RecordDefinition", required = true )
			RecordDefinition recordDefinition,

			@Context
			HttpHeaders headers
	)
	{
		validatePut( name, recordDefinition );
		RecordService service = getRecordService();
		// Because only containsKey is tested, sending the header with any value, even an empty one
		// or "false", sets the flag to true; the flag becomes the second argument of
		// updateRecordDefinition.
		boolean isOverridePessimisticLock = headers.getRequestHeaders().containsKey( OVERRIDE_OPTIMISTIC_LOCK );
		service.updateRecordDefinition( recordDefinition, isOverridePessimisticLock );

	}
	
	@PUT
	@Path( "convertfieldtype/{name}/{fieldId}/{newStorageType}" )
	@ApiOperation( value = "Updates record definition with converted field type", notes = "Updates record definition asynchronously with new storage type" )
	@Consumes( { MediaType.APPLICATION_JSON } )
	@RxDefinitionTransactional( readOnly = false )
	@AccessControlledMethod( authorization = AuthorizationLevel.SubAdministrator, promoteStructAdmin = true, checkOverlayAccess = true, designCall = true )
	@RxRestError( notFoundErrorCode = 303 )
	public void convertfieldtype(
			@Suspended AsyncResponse asyncResponse,
			@PathParam( "name" ) @ApiParam( value = "the name of record", required = true )  String name,
			@PathParam( "fieldId" ) @ApiParam( value = "the field id", required = true )  Integer fieldId,
			@PathParam( "newStorageType" ) @ApiParam( value = "the new storage type", required = true )  String newStorageType,
			@Context HttpHeaders headers) 
	{
		// Unlike put, this runs none of the local validators; the three path values go to
		// convertFieldDataType as they stand.
		RecordService service = getRecordService();
		service.convertFieldDataType(name, fieldId, newStorageType);
	}
	/**
	 * Order of checks: the path name is non-empty, the body name is non-empty, the two are
	 * equivalent under Definition.areDefinitionNamesEquivalent, the body name has a valid bundle,
	 * then the join checks; a PUT to .../A whose body is named B throws code 12066 if those names
	 * are not equivalent.
	 */
	private void validatePut(String name, RecordDefinition recordDefinition)
	{
		validateProvidedNameNotEmpty(name, ""); 
		validateNotEmpty( recordDefinition.getName(), "" ); 
		validateNameWithProvidedName( name, recordDefinition); 
		validateBundle( recordDefinition.getName() ); 
		validateJoinRecordDefinition( recordDefinition );		
	}
	/**
	 * Deletes a recordDefinition, if it exists.
	 *
	 * @param recordDefinitionName The name to use when looking up the item to delete.
	 */
	@DELETE
	@Path( "{recordDefinitionName}" )
	@ApiOperation( value = "Deletes a RecordDefinition", notes = "Deletes a RecordDefinition by name" )
	@ApiResponses( { @ApiResponse( code = 200, message = "OK: Successful deletion" ) } )
	@RxDefinitionTransactional( readOnly = false )
	@AccessControlledMethod( authorization = AuthorizationLevel.SubAdministrator, promoteStructAdmin = true, checkOverlayAccess = true, designCall = true )
	@RxRestError( notFoundErrorCode = 303 )
	public void delete(
			@Suspended
			AsyncResponse asyncResponse,
			
			@PathParam( "recordDefinitionName" )
			@ApiParam( value = "The name of the RecordDefinition", required = true )
			String recordDefinitionName
	)
	{
		// The path value goes to deleteRecordDefinition without local validation.
		RecordService service = getRecordService();
		service.deleteRecordDefinition( recordDefinitionName );
	}
	
	private void validateRecordDefinitionNotNull( RecordDefinition recordDefinition )
	{
		if ( recordDefinition == null )
		{
			// Raised with no violations and no message parameters.
			throw new RxConstraintViolationException( 12069, Collections.emptySet(), new Object[]{});
		}
	
	}

	private void validateProvidedNameNotEmpty( String providedName, String messageCode )
	{
		// Builds two parameters, messageCode and ""; validatePut passes "", giving ["", ""]. They
		// are built before the check, so they are also built when the name is valid.
		Object[] messageParams = constructMessageParameters( messageCode, ""); 

		if ( providedName == null || providedName.isEmpty() )
		{
			throw new RxConstraintViolationException( 12071 , Collections.emptySet(), messageParams);
		}
	}
	private void validateNotEmpty( String name, String messageCode )
	{
		// Builds a single parameter from messageCode; for example, "Primary " yields ["Primary "],
		// and validateRecordDefinitionName's "" yields [""].
		Object[] messageParams = constructMessageParameters( messageCode);

		if ( name == null || name.isEmpty() )
		{
			throw new RxConstraintViolationException( 12065 , Collections.emptySet(), messageParams);
		}
	}

	private void validateNameLength( String recordDefinitionName )
	{

		if ( recordDefinitionName.length() > RECORD_DEFINITION_NAME_LENGTH ) {
			throw new RxConstraintViolationException( 12060 , Collections.emptySet() , new Object[]{});
		}
	}

	private void validateBundle( String recordDefinitionName )
	{
		// Rejects only when the name is neither scoped to a valid bundle nor root-scoped; the one
		// message parameter is the bundle id taken from the rejected name.
		if ( !Definition.isScopedToValidBundle( recordDefinitionName ) && !Definition.isRootScoped( recordDefinitionName ) )
		{
			Object messageParam = Definition.getBundleIdFromDefinitionName( recordDefinitionName );
			throw new RxConstraintViolationException( 12064 , Collections.emptySet(), constructMessageParameters( messageParam));
		}
	}

	private void validateNameWithProvidedName( String providedName, RecordDefinition recordDefinition)
	{
		boolean areEqual = Definition.areDefinitionNamesEquivalent( providedName, recordDefinition.getName() );

		if ( !areEqual )
		{
			throw new RxConstraintViolationException( 12066, Collections.emptySet(), new Object[]{});
		}
	}

	/**
	 * Copies the varargs into a new Object[] of the same length and order; one argument gives a
	 * one-element array and none gives an empty array.
	 */
	private Object[] constructMessageParameters( Object... params ) {

		List messageParameters = new ArrayList();
		for(Object param : params)
		{
			messageParameters.add( param );
		}
		return messageParameters.toArray( new Object[messageParameters.size()]);
	}
}
