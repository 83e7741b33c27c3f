/*
 * Serves the REST endpoints under rx/application/localizedstrings for reading, bulk-updating,
 * deleting and cache-clearing localized strings. Reads build a LocalizedStringId with owner type
 * ClientCode and ask LocalizationService for the matching string map. The chatbot bundle is the
 * exception: for a locale that LocalizationService does not support, strings come from
 * RealtimeLocalizationService instead. The cleanup endpoint clears that realtime cache only under
 * the same bundle-and-locale condition. Both service accessors fetch a fresh reference from
 * ServiceLocator on every call, and post turns its ownerType query text into an enum through
 * getEnumOwnerType.
 */
package com.zaldetra.arsys.rx.application.localization;

import com.zaldetra.arsys.rx.application.common.RxRestError;
import com.zaldetra.arsys.rx.application.common.ServiceLocator;
import com.zaldetra.arsys.rx.application.internal.RxApplicationException;
import com.zaldetra.arsys.rx.services.common.RestfulResource;
import com.zaldetra.arsys.rx.services.common.annotation.AccessControlledMethod;
import com.zaldetra.arsys.rx.services.common.annotation.RxCacheControl;
import com.zaldetra.arsys.rx.services.common.annotation.RxDefinitionTransactional;
import com.zaldetra.arsys.rx.services.common.annotation.RxInstanceTransactional;
import com.zaldetra.arsys.rx.services.localization.LocalizationService;
import com.zaldetra.arsys.rx.services.localization.RealtimeLocalizationService;
import com.zaldetra.arsys.rx.services.localization.domain.LocalizedStringId;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiOperation;
import io.swagger.annotations.ApiParam;
import io.swagger.annotations.ApiResponse;
import io.swagger.annotations.ApiResponses;

import java.util.List;
import java.util.Map;

import javax.validation.constraints.NotNull;
import javax.ws.rs.DELETE;
import javax.ws.rs.GET;
import javax.ws.rs.POST;
import javax.ws.rs.Path;
import javax.ws.rs.PathParam;
import javax.ws.rs.Produces;
import javax.ws.rs.QueryParam;
import javax.ws.rs.core.Context;
import javax.ws.rs.core.MediaType;
import javax.ws.rs.core.Response;
import javax.ws.rs.core.UriInfo;

import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;

@Api(value = "LocalizedStringsResource for managing localized strings")
@Path("rx/application/localizedstrings")
public class LocalizedStringsResource
        implements RestfulResource
{
    /**
     * Bundle id that switches get and cleanUpRttCache to the realtime translation path; both
     * compare it ignoring case.
     */
    public static final String CHATBOT_BUNDLE = "com.zaldetra.dsm.chatbot";

    /**
     * The injected value is overwritten by getLocalizationService before each use, so the
     * ServiceLocator instance is the one that actually serves requests.
     */
    @Autowired
    private LocalizationService localizationService;
    @Autowired
    private RealtimeLocalizationService realtimeLocalizationService;

    /**
     * Reassigns the field from ServiceLocator on every call instead of caching it, so each request
     * sees whatever instance the locator currently holds.
     */
    private LocalizationService getLocalizationService()
    {
        localizationService = ServiceLocator.getLocalizationService();
        return localizationService;
    }

    /**
     * Refreshes the realtime service from ServiceLocator on each call, in the same way as
     * getLocalizationService.
     */
    private RealtimeLocalizationService getRealtimeLocalizationService()
    {
        realtimeLocalizationService = ServiceLocator.getRealtimeLocalizationService();
        return realtimeLocalizationService;
    }

    /**
     * Returns the strings of one bundle for a locale; maxAge 31536000 seconds is 365 × 86400, so
     * clients may cache the response for a year.
     */
    @ApiOperation(value = "Gets the client side localized strings",
            notes = "Retrieves the client side localized strings provided bundle Id",
            responseContainer = "Map")
    @ApiResponses(value = {
            @ApiResponse(code = 200, message = "OK: Successful retrieval of client side localized strings"),
    })
    @AccessControlledMethod(authorization = AccessControlledMethod.AuthorizationLevel.ValidUser)
    @RxCacheControl(maxAge = 31536000)
    @RxDefinitionTransactional(readOnly = true)
    @RxRestError(notFoundErrorCode = 1740)
    @GET
    @Path("/{bundleId}")
    @Produces(MediaType.APPLICATION_JSON)
    public Map<String, String> get(
            @Context UriInfo uriInfo,
            @ApiParam(value = "The bundle-id", required = true) @PathParam("bundleId") String bundleId,
            @ApiParam(value = "The locale", required = true) @QueryParam("locale") String locale)
    {
        // Raw Map because the two services it is filled from may return differently typed maps.
        Map stringMap;
        // The chatbot bundle falls back to realtime translation for locales without stored strings
        if (CHATBOT_BUNDLE.equalsIgnoreCase(bundleId)) {
            // Locale support is the deciding test: stored strings exist only for supported
            // locales, so unsupported ones need realtime translation.
            boolean supportLocale = getLocalizationService().isSupportedLocale(locale);
            if (supportLocale) {
                // Only bundle id, locale and owner type are filled; the remaining key parts are
                // left null so the lookup spans the whole bundle.
                LocalizedStringId key = new LocalizedStringId(bundleId, locale, null, null, LocalizedStringId.OwnerType.ClientCode, null);
                stringMap = getLocalizationService().getStringMap(key);
            } else {
                // Reached only for the chatbot bundle with a locale that isSupportedLocale
                // rejects.
                stringMap = getRealtimeLocalizationService().getTranslatedMap(bundleId, locale);
            }
        } else {
            // Other bundles always read stored strings, whether or not the locale is supported.
            LocalizedStringId key = new LocalizedStringId(bundleId, locale, null, null, LocalizedStringId.OwnerType.ClientCode, null);
            stringMap = getLocalizationService().getStringMap(key);
        }
        return stringMap;
    }

    /**
     * Returns client-code strings across all bundles for one locale, with the same year-long cache
     * header as get.
     */
    @ApiOperation(value = "Gets all client side localized strings",
            notes = "Retrieves all client side localized strings",
            responseContainer = "Map")
    @ApiResponses(value = {
            @ApiResponse(code = 200, message = "OK: Successful retrieval of client side localized strings"),
    })
    @AccessControlledMethod(authorization = AccessControlledMethod.AuthorizationLevel.ValidUser)
    @RxCacheControl(maxAge = 31536000)
    @RxDefinitionTransactional(readOnly = true)
    @RxRestError(notFoundErrorCode = 1740)
    @GET
    @Produces(MediaType.APPLICATION_JSON)
    public Map<String, String> getAll(@Context UriInfo uriInfo,
            @ApiParam(value = "The locale", required = true) @QueryParam("locale") String locale)
    {
        String inputLocale = "default";
        // A single-argument isNoneEmpty is true only for a non-null, non-empty value, so a null or
        // "" locale keeps "default". For example, locale=fr is passed through unchanged.
        if (StringUtils.isNoneEmpty(locale)) {
            inputLocale = locale;
        }
        // A null bundle id leaves the key unscoped to any bundle, which is what lets this call
        // cover all bundles.
        LocalizedStringId key = new LocalizedStringId(null, inputLocale, null, null, LocalizedStringId.OwnerType.ClientCode, null);

        return getLocalizationService().getStringMap(key);
    }

    /**
     * Creates or updates strings in a bundle from the request body, optionally removing strings
     * absent from it; it needs sub-administrator rights.
     */
    @ApiOperation(value = "Gets client side localized strings for specified owner type.",
            notes = "Gets client side localized strings for specified owner type.")
    @Path("/{bundleId}")
    @AccessControlledMethod(authorization = AccessControlledMethod.AuthorizationLevel.SubAdministrator, designCall = true, checkOverlayAccess = true,
            promoteStructAdmin = true)
    @RxDefinitionTransactional(readOnly = false)
    @RxRestError(internalServerErrorCode = 1)
    @POST
    public Response post(
            @ApiParam(value = "The bundle-id", required = true) @PathParam("bundleId") String bundleId,
            @ApiParam(value = "The locale", required = true) @QueryParam("locale") String locale,
            @QueryParam("ownerType") String ownerType,
            @ApiParam(value = "Whether to delete extra strings", required = true) @QueryParam("deleteExtraStrings") boolean deleteExtraStrings,
            @ApiParam(value = "The entries to be created/updated", required = true) @NotNull Map<String, String> inputStrings)
    {
        LocalizedStringId.OwnerType owner = null;

        // A missing or empty ownerType passes a null owner to updateStrings, while any non-empty
        // unknown value fails in getEnumOwnerType before anything is written.
        if (ownerType != null && !ownerType.isEmpty()) {
            owner = getEnumOwnerType(ownerType);
        }
        String strLocale = locale;
        // Falls back to the same "default" locale that getAll uses.
        if (strLocale == null || strLocale.isEmpty()) {
            strLocale = "default";
        }
        // The returned list holds the strings the service skipped; a null or empty list means
        // everything was applied.
        List failedToCreateStrings = getLocalizationService().updateStrings(bundleId, owner, strLocale, deleteExtraStrings, inputStrings);
        if (failedToCreateStrings != null && !failedToCreateStrings.isEmpty()) {
            // For skipped keys a and b the message lists "a,b"; the status stays 200 OK, so
            // callers must read the body to notice partial imports.
            String ignoredStrings = String.join(",", failedToCreateStrings);
            return Response.ok("These strings were not imported as the owner information was not present: [ " + ignoredStrings + " ]").build();
        } else {
            return Response.ok().build();
        }
    }

    @ApiOperation(value = "Deletes the localized string",
            notes = "Deletes the localized string provided bundle Id, key and locale")
    @ApiResponses(value = {
            @ApiResponse(code = 200, message = "OK: Successful deletion"),
    })
    @RxInstanceTransactional(timeout = 120, readOnly = false)
    @AccessControlledMethod(authorization = AccessControlledMethod.AuthorizationLevel.SubAdministrator, designCall = true, checkOverlayAccess = true,
            promoteStructAdmin = true)
    @RxRestError(notFoundErrorCode = 1740)
    @DELETE
    @Path("/{bundleId}/{key}/{locale}")
    public void delete(
            @ApiParam(value = "The bundle Id", required = true) @PathParam("bundleId") String bundleId,
            @ApiParam(value = "The key of the string", required = true) @PathParam("key") String stringKey,
            @ApiParam(value = "The locale", required = true) @PathParam("locale") String locale)
    {
        // The three-argument id names a single string; the locale is passed again as a separate
        // argument to deleteString.
        LocalizedStringId localizedStringId = new LocalizedStringId(bundleId, locale, stringKey);
        getLocalizationService().deleteString(localizedStringId, locale);
    }

    /**
     * Clears realtime-translated strings cached for a bundle and locale; a request that does not
     * meet the condition below changes nothing.
     */
    @ApiOperation(value = "Clean up RTT localized string from cache",
            notes = "Clean up RTT localized string cache provided bundle Id")
    @ApiResponses(value = {
            @ApiResponse(code = 200, message = "OK: Successful clean up RTT cache"),
    })
    @AccessControlledMethod(authorization = AccessControlledMethod.AuthorizationLevel.ValidUser)
    @RxRestError(notFoundErrorCode = 1740)
    @DELETE
    @Path("/rttcleanup/{bundleId}/{locale}")
    public void cleanUpRttCache(
            @ApiParam(value = "The bundle-id", required = true) @PathParam("bundleId") String bundleId,
            @ApiParam(value = "The locale", required = true) @PathParam("locale") String locale)
    {
        // Mirrors the routing in get: only chatbot strings for unsupported locales come from the
        // realtime service, so only those have a cache to clear.
        boolean supportedLocale = getLocalizationService().isSupportedLocale(locale);
        if (!supportedLocale && CHATBOT_BUNDLE.equalsIgnoreCase(bundleId)) {
            getRealtimeLocalizationService().cleanupCache(bundleId, locale);
        }
    }

    /**
     * Maps the ownerType query text to an enum with case-sensitive exact matches, so "Server" is
     * rejected while "server" gives ServerCode.
     */
    private LocalizedStringId.OwnerType getEnumOwnerType(String ownerType)
    {
        LocalizedStringId.OwnerType owner = null;

        if (ownerType.equals("server")) {
            owner = LocalizedStringId.OwnerType.ServerCode;
        } else if (ownerType.equals("client")) {
            owner = LocalizedStringId.OwnerType.ClientCode;
        } else if (ownerType.equals("login")) {
            owner = LocalizedStringId.OwnerType.LoginComponent;
        } else if (ownerType.equals("viewComponent")) {
            owner = LocalizedStringId.OwnerType.ViewComponentDefinition;
        } else if (ownerType.equals("rule")) {
            owner = LocalizedStringId.OwnerType.RuleDefinition;
        } else if (ownerType.equals("process")) {
            owner = LocalizedStringId.OwnerType.ProcessDefinition;
        } else {
            // Error 12056 carries the rejected text, which stops post before updateStrings runs.
            throw new RxApplicationException(12056, ownerType);
        }
        return owner;
    }
}
