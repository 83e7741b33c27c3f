/*
 * Serves and stores theme stylesheets under rx/application/theme, and also serves named "Skinning"
 * admin settings through the same path. A GET whose name has no extension streams the matching
 * admin setting. A css name first tries a stored theme. If none is stored, it falls back to the
 * theme source, which either redirects to a default path with a version query or returns an empty
 * stylesheet. Stored themes and admin settings get an ETag built from their bytes, so conditional
 * requests can be answered without a body. A PUT stores the first multipart field under the css
 * name. Services are fetched from ServiceLocator on each call, and the resource keeps no
 * per-request state.
 */
package com.zaldetra.arsys.rx.application.theme;

import com.zaldetra.arsys.common.threadlocal.ThreadLocalContext;
import com.zaldetra.arsys.common.utils.logger.PlatformLogFactory;
import com.zaldetra.arsys.rx.application.common.ServiceLocator;
import com.zaldetra.arsys.rx.application.internal.RxApplicationException;
import com.zaldetra.arsys.rx.application.util.CacheControlUtil;
import com.zaldetra.arsys.rx.services.RxException;
import com.zaldetra.arsys.rx.services.admin.AdminSettingsService;
import com.zaldetra.arsys.rx.services.admin.domain.AdminHeader;
import com.zaldetra.arsys.rx.services.admin.domain.AdminSettingData;
import com.zaldetra.arsys.rx.services.admin.domain.AdminSettingDataContainer;
import com.zaldetra.arsys.rx.services.common.RestfulResource;
import com.zaldetra.arsys.rx.services.common.annotation.AccessControlledMethod;
import com.zaldetra.arsys.rx.services.common.annotation.RxInstanceTransactional;
import com.zaldetra.arsys.rx.services.theme.ThemeService;
import com.zaldetra.arsys.rx.services.theme.domain.ThemeDetails;
import com.zaldetra.arsys.rx.services.theme.domain.ThemeSource;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiOperation;
import io.swagger.annotations.ApiParam;
import io.swagger.annotations.ApiResponse;
import io.swagger.annotations.ApiResponses;

import java.io.IOException;
import java.io.InputStream;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import javax.ws.rs.Consumes;
import javax.ws.rs.GET;
import javax.ws.rs.PUT;
import javax.ws.rs.Path;
import javax.ws.rs.PathParam;
import javax.ws.rs.core.CacheControl;
import javax.ws.rs.core.Context;
import javax.ws.rs.core.EntityTag;
import javax.ws.rs.core.MediaType;
import javax.ws.rs.core.Request;
import javax.ws.rs.core.Response;
import javax.ws.rs.core.StreamingOutput;
import javax.ws.rs.core.UriBuilder;
import javax.ws.rs.core.UriInfo;

import org.apache.commons.codec.binary.Base64;
import org.apache.commons.io.FilenameUtils;
import org.apache.commons.io.IOUtils;
import org.apache.commons.lang3.StringUtils;
import org.glassfish.jersey.media.multipart.FormDataBodyPart;
import org.glassfish.jersey.media.multipart.FormDataMultiPart;
import org.slf4j.Logger;

@Path("rx/application/theme")
@Api(value = "ThemeResource for managing themeCss")
public class ThemeResource implements RestfulResource {
    public ThemeResource() {
    }

    /**
     * The only extension accepted for css paths, compared case-insensitively, so "Theme.CSS" also
     * passes.
     */
    private static final String FILE_EXTENSION_CSS = "css";
    /**
     * Body of the 200 reply when the theme source exists but gives no default path.
     */
    private static final byte[] EMPTY_BYTE_ARRAY = new byte[0];
    /**
     * Regex for a single whitespace character; replaceAll with it strips every space, tab and
     * newline before base64 decoding.
     */
    private static final String WHITESPACE = "\\s";
    private static final Logger LOGGER = PlatformLogFactory.getCommonLogger(ThemeResource.class);

    private ThemeService getThemeService() {
        return ServiceLocator.getThemeService();
    }

    /**
     * Gets the themeCss content.
     *
     * @return the themeCss content
     */
    @GET
    @Path("/theme.css")
    @ApiOperation(value = "Gets the themeCss content", notes = "Retrieves the themeCss content")
    @ApiResponses(value = {
            @ApiResponse(code = 200, message = "OK: Successful retrieval of themeCss content")})
    @RxInstanceTransactional(readOnly = true)
    @AccessControlledMethod(authorization = AccessControlledMethod.AuthorizationLevel.Guest, promoteStructAdmin = true, licensing = AccessControlledMethod.LicensingLevel.None, checkSchemaForSpecialAccess = true)
    public Response get(@Context UriInfo uriInfo, @Context Request request) {
        // Delegates to the named GET so the fixed path follows the same css branch as any other
        // name.
        String name = "theme.css";
        return get(uriInfo, name, request);
    }

    /**
     * Gets the theme css file content, or the skinning admin setting of that name when it has no extension.
     *
     * @return the theme css file content
     */
    @GET
    @Path("{name}")
    @ApiOperation(value = "Gets the theme css file content", notes = "Retrieves the theme css file content")
    @ApiResponses(value = {
            @ApiResponse(code = 200, message = "OK: Successful retrieval of theme css file content")})
    @RxInstanceTransactional(readOnly = true)
    @AccessControlledMethod(authorization = AccessControlledMethod.AuthorizationLevel.Guest, promoteStructAdmin = true, licensing = AccessControlledMethod.LicensingLevel.None, checkSchemaForSpecialAccess = true)
    public Response get(@Context UriInfo uriInfo,
                        @ApiParam(value = "The name of the css file", required = true) @PathParam("name") String name,
                        @Context Request request) {
        // getExtension gives "" for a name with no dot, so "logo" goes to the admin setting
        // lookup, while "my.theme.css" yields "css".
        String fileExtn = FilenameUtils.getExtension(name);
        // For a null name getExtension returns null and isEmpty is true, so the null guard keeps
        // it out of the admin lookup; it then fails the css check below.
        if (name != null && StringUtils.isEmpty(fileExtn)) {
            return fetchAdminSetting(request, name);
        }
        // Any other extension, for example "theme.less", is rejected with error 8790 before any
        // service is called.
        if (!FILE_EXTENSION_CSS.equalsIgnoreCase(fileExtn)) {
            throw new RxApplicationException(8790, String.format("Unsupported file extension %s. File extension should be css", fileExtn));
        }
        try {
            // A stored theme takes precedence; the theme source is consulted only when none is
            // stored under this name.
            ThemeDetails themeDetails = getThemeService().getTheme(name);
            if (themeDetails == null) {
                ThemeSource themeSource = getThemeService().getThemeSource(name);
                if (themeSource == null) {
                    return Response.status(Response.Status.NOT_FOUND).entity(String.format("Content not found for path: themes/%s", name)).build();
                }
                // May be null when the server version is blank; it is passed to the theme source
                // unchanged.
                String cacheBuster = getCacheBuster();
                String defaultThemePath = themeSource.getDefaultThemePath(name, cacheBuster);
                if (StringUtils.isNotBlank(defaultThemePath)) {
                    URI redirectUri = UriBuilder.fromUri(defaultThemePath).build();
                    return redirect(redirectUri);
                } else {
                    // No default path means an empty stylesheet with status 200, not a 404.
                    return Response.ok(EMPTY_BYTE_ARRAY, MediaType.valueOf("text/css")).build();
                }
            }
            byte[] attachment = themeDetails.getAttachment();
            Date modifiedDate = themeDetails.getModifiedDate();
            // The tag is derived from the attachment bytes, so any change to the stored CSS
            // changes the tag.
            EntityTag eTag = CacheControlUtil.createEntityTag(attachment);
            CacheControl cacheControl = CacheControlUtil.buildCacheControl(0, true);
            // Both the modified date and the tag are checked; a non-null builder is returned with
            // only cache control added, so no body is streamed.
            Response.ResponseBuilder responseBuilder = CacheControlUtil.evaluatePreconditions(request, modifiedDate, eTag);
            if (responseBuilder != null) {
                return responseBuilder.cacheControl(cacheControl).build();
            }
            StreamingOutput streamingOutput = buildOutputStream(attachment);
            return Response.ok(streamingOutput, MediaType.valueOf("text/css")).cacheControl(cacheControl).lastModified(modifiedDate).tag(eTag).build();
        } catch (RxException ex) {
            // Only a service failure whose message starts with this text is turned into a 404;
            // every other RxException propagates to the caller.
            if (ex.getMessage().startsWith("Unable to get resource :")) {
                LOGGER.error("Content not found for path: themes/{}", name);
                return Response.status(Response.Status.NOT_FOUND).entity(String.format("Content not found for path: themes/%s", name)).build();
            }
            throw ex;
        }
    }

    /**
     * Looks up the admin setting by exact name and streams its value, answering conditional
     * requests by ETag only, since no modification date is available here.
     */
    private Response fetchAdminSetting(Request request, String name) {
        AdminSettingData settingData = findAdminSetting(name);
        if (settingData == null) {
            LOGGER.warn("Content not found for path: themes/{}", name);
            return Response.status(Response.Status.NOT_FOUND).entity(String.format("Content not found for path: themes/%s", name)).build();
        }
        String fileName = settingData.getFileName();
        String extension = FilenameUtils.getExtension(fileName);
        String fileType = settingData.getFileType();
        // A null setting value becomes "", which gives an empty byte array and still yields a 200
        // reply with a tag.
        String settingValue = StringUtils.defaultString(settingData.getSettingValue());
        byte[] contents = settingValue.getBytes(StandardCharsets.UTF_8);
        // file settings are stored as base64 text
        if (StringUtils.isNotBlank(fileType) && StringUtils.isNotBlank(extension)) {
            // Decoded only when both a file type and a file-name extension exist: fileType
            // "image/png" with fileName "logo.png" is decoded, but fileName "logo" keeps the raw
            // UTF-8 bytes.
            contents = base64StringToBytes(settingValue);
        }
        EntityTag eTag = CacheControlUtil.createEntityTag(contents);
        CacheControl cacheControl = CacheControlUtil.buildCacheControl(0, true);
        Response.ResponseBuilder responseBuilder = request.evaluatePreconditions(eTag);
        if (responseBuilder != null) {
            return responseBuilder.cacheControl(cacheControl).build();
        }
        StreamingOutput streamingOutput = buildOutputStream(contents);
        // MediaType.valueOf throws IllegalArgumentException on a malformed type string. Without a
        // file type the response has no explicit media type, and neither 200 branch sets cache
        // control.
        if (fileType != null) {
            MediaType mediaType = MediaType.valueOf(fileType);
            return Response.ok(streamingOutput, mediaType).tag(eTag).build();
        } else {
            return Response.ok(streamingOutput).tag(eTag).build();
        }
    }

    /**
     * Updates the themeCss content provided form data multipart.
     *
     * @return the created response
     */
    @PUT
    @Consumes(MediaType.MULTIPART_FORM_DATA)
    @Path("/theme.css")
    @ApiOperation(value = "Updates the themeCss content", notes = "Updates the themeCss content provided form data multipart")
    @ApiResponses(value = {
            @ApiResponse(code = 204, message = "NO CONTENT: Successful updation of themeCss content")})
    @RxInstanceTransactional(readOnly = false, timeout = 120)
    @AccessControlledMethod(authorization = AccessControlledMethod.AuthorizationLevel.ValidUser, promoteStructAdmin = true, licensing = AccessControlledMethod.LicensingLevel.Application, checkSchemaForSpecialAccess = true)
    public Response put(@Context UriInfo uriInfo, @ApiParam(value = "The form data multipart", required = true) FormDataMultiPart formDataMultiPart) {
        // Delegates so the fixed path gets the same extension check and storage as a named PUT.
        String name = "theme.css";
        return put(uriInfo, name, formDataMultiPart);
    }

    /**
     * Updates the theme css file content provided form data multipart.
     * The content of the first form field is stored.
     *
     * @return the created response
     */
    @PUT
    @Consumes(MediaType.MULTIPART_FORM_DATA)
    @Path("{name}")
    @ApiOperation(value = "Updates the theme css file content", notes = "Updates the theme css file content provided form data multipart")
    @ApiResponses(value = {
            @ApiResponse(code = 204, message = "NO CONTENT: Successful updation of theme css file content")})
    @RxInstanceTransactional(readOnly = false, timeout = 120)
    @AccessControlledMethod(authorization = AccessControlledMethod.AuthorizationLevel.ValidUser, promoteStructAdmin = true, licensing = AccessControlledMethod.LicensingLevel.Application, checkSchemaForSpecialAccess = true)
    public Response put(@Context UriInfo uriInfo,
                        @ApiParam(value = "The name of the css file", required = true) @PathParam("name") String name,
                        @ApiParam(value = "The form data multipart", required = true) FormDataMultiPart formDataMultiPart) {
        // Unlike GET, there is no admin-setting branch here, so a name without an extension is
        // rejected with 8790.
        String fileExtn = FilenameUtils.getExtension(name);
        if (!FILE_EXTENSION_CSS.equalsIgnoreCase(fileExtn)) {
            throw new RxApplicationException(8790, String.format("Unsupported file extension %s. File extension should be css", fileExtn));
        }
        byte[] themeCss = convertFormDataMultiPartToBinary(formDataMultiPart);
        getThemeService().persistCss(themeCss, name);
        // The Location is the request's absolute path with "theme.css" appended, whatever name was
        // stored.
        URI uri = uriInfo.getAbsolutePathBuilder().path("theme.css").build();

        return Response.created(uri).build();
    }

    /**
     * Reads the whole content of the first part of the first field. Which field is "first" depends
     * on the iteration order of the map from getFields. An empty form makes iterator().next()
     * throw NoSuchElementException.
     */
    private byte[] convertFormDataMultiPartToBinary(FormDataMultiPart formDataMultiPart) {
        Map<String, List<FormDataBodyPart>> formDataBodyPartById = formDataMultiPart.getFields();
        List<FormDataBodyPart> formDataBodyParts = formDataBodyPartById.get(formDataBodyPartById.keySet().iterator().next());
        FormDataBodyPart formDataBodyPart = formDataBodyParts.get(0);
        InputStream inputStream = formDataBodyPart.getValueAs(InputStream.class);
        byte[] binary = null;
        try {
            binary = IOUtils.toByteArray(inputStream);
        } catch (IOException e) {
            // Read failures surface as error 12042 carrying the IOException.
            throw new RxApplicationException(12042, e);
        } finally {
            // Runs whether or not the read succeeded, so the part's stream is never left open.
            IOUtils.closeQuietly(inputStream);
        }
        return binary;
    }

    /**
     * Fetches the whole Skinning setting group and picks one entry. It returns null when the
     * container, its value list or a matching entry is missing.
     */
    private AdminSettingData findAdminSetting(String settingName) {
        // Uses the English locale and the bundle scope from the current thread's context; the
        // scope is null if nothing was stored for it.
        AdminHeader header = new AdminHeader(Locale.ENGLISH, getBundleScope(), false);
        AdminSettingDataContainer adminSettingDataContainer = getAdminSettingsService().getAdminSettingData("Skinning", header);
        if (adminSettingDataContainer != null && adminSettingDataContainer.getValues() != null) {
            List<AdminSettingData> settingValues = adminSettingDataContainer.getValues();
            // StringUtils.equals is case-sensitive. If names repeat, the first entry in list order
            // wins.
            AdminSettingData settingValue = settingValues.stream().filter(data -> StringUtils.equals(settingName, data.getSettingName()))
                    .findFirst().orElse(null);
            return settingValue;
        }
        return null;
    }

    private StreamingOutput buildOutputStream(final byte[] contents) {
        // The lambda holds the array and writes all of it in one call when the response entity is
        // written.
        return output -> output.write(contents);
    }

    private byte[] base64StringToBytes(String string) {
        return Base64.decodeBase64(string.replaceAll(WHITESPACE, StringUtils.EMPTY));
    }

    /**
     * Reads the value from the current thread, so it reflects whatever the request thread stored
     * under that key.
     */
    private String getBundleScope() {
        String bundleScope = (String) ThreadLocalContext.getValue("default-bundle-scope");
        return bundleScope;
    }

    private AdminSettingsService getAdminSettingsService() {
        return ServiceLocator.getAdminSettingsService();
    }

    private Response redirect(URI uri) {
        // Redirects use status 303 See Other with the same cache-control settings as the css
        // responses.
        CacheControl cacheControl = CacheControlUtil.buildCacheControl(0, true);
        return Response.seeOther(uri).cacheControl(cacheControl).build();
    }

    /**
     * Builds a query suffix from the server version. It returns null for a blank version,
     * otherwise "?_v=" plus one token. For example, "x y" gives "?_v=y" and a single-token "x"
     * gives "?_v=x".
     */
    private String getCacheBuster() {
        String serverVersion = ServiceLocator.getSystemConfigurationService().getServerVersion();
        if (StringUtils.isBlank(serverVersion)) {
            return null;
        }
        // Splits on single spaces only, so "x  y" yields an empty second token and a suffix of
        // "?_v=".
        String[] versionArray = serverVersion.split(" ");
        String version = null;
        // use the second token of the server version when there is one
        if (versionArray.length >= 2) {
            version = versionArray[1];
        } else {
            version = versionArray[0];
        }
        return String.format("?_v=%s", version);
    }
}
