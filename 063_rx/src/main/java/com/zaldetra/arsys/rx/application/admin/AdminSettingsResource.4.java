package com.zaldetra.arsys.rx.application.admin;

import com.zaldetra.arsys.common.threadlocal.ThreadLocalContext;
import com.zaldetra.arsys.rx.application.common.RxRestError;
import com.zaldetra.arsys.rx.application.common.ServiceLocator;
import com.zaldetra.arsys.rx.services.RxException;
import com.zaldetra.arsys.rx.services.admin.domain.AdminComponentGridData;
import com.zaldetra.arsys.rx.services.admin.domain.AdminHeader;
import com.zaldetra.arsys.rx.services.admin.domain.AdminSettingData;
import com.zaldetra.arsys.rx.services.admin.domain.AdminSettingDataContainer;
import com.zaldetra.arsys.rx.services.admin.domain.AdminSettingMetaData;
import com.zaldetra.arsys.rx.services.common.RestfulResource;
import com.zaldetra.arsys.rx.services.common.annotation.AccessControlledMethod;
import com.zaldetra.arsys.rx.services.common.annotation.RxInstanceTransactional;
import com.zaldetra.arsys.rx.services.common.aspect.DesignCallAspect;
import com.zaldetra.arsys.rx.services.logincontent.LoginContentService;
import com.zaldetra.arsys.rx.services.theme.ThemeService;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiOperation;
import io.swagger.annotations.ApiParam;
import io.swagger.annotations.ApiResponse;
import io.swagger.annotations.ApiResponses;

import java.lang.annotation.Annotation;
import java.net.HttpURLConnection;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import javax.validation.Valid;
import javax.ws.rs.Consumes;
import javax.ws.rs.DELETE;
import javax.ws.rs.GET;
import javax.ws.rs.POST;
import javax.ws.rs.PUT;
import javax.ws.rs.Path;
import javax.ws.rs.PathParam;
import javax.ws.rs.Produces;
import javax.ws.rs.core.Context;
import javax.ws.rs.core.MediaType;
import javax.ws.rs.core.Response;
import javax.ws.rs.core.UriInfo;

import org.apache.commons.codec.binary.Base64;
import org.apache.commons.lang3.StringUtils;
import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.reflect.Factory;

/**
 * REST resource for local admin component settings. Each endpoint body does not run directly. It
 * is wrapped in a closure and handed to DesignCallAspect.monitorMethod together with the
 * endpoint's own AccessControlledMethod annotation, and the result is cast back to the declared
 * return type.
 */
@Path("rx/application/admin-settings")
// CHECKSTYLE:OFF
@Api(value = "AdminSettingsResource to manage admin settings")
// CHECKSTYLE:ON
public class AdminSettingsResource implements RestfulResource {

  /**
   * Each endpoint owns one join point static part and one annotation slot with the same number,
   * from 27 for getLocalAdminSettingData to 34 for deleteLocalComponent. Reusing a number for
   * another method would hand it that method's access annotation.
   */
  private static JoinPoint.StaticPart ajc$tjp_27;
  /**
   * Annotation slots start null and are filled on the first call of their endpoint. They are never
   * cleared afterwards.
   */
  private static Annotation ajc$anno$27;
  private static JoinPoint.StaticPart ajc$tjp_28;
  private static Annotation ajc$anno$28;
  private static JoinPoint.StaticPart ajc$tjp_29;
  private static Annotation ajc$anno$29;
  private static JoinPoint.StaticPart ajc$tjp_30;
  private static Annotation ajc$anno$30;
  private static JoinPoint.StaticPart ajc$tjp_31;
  private static Annotation ajc$anno$31;
  private static JoinPoint.StaticPart ajc$tjp_32;
  private static Annotation ajc$anno$32;
  private static JoinPoint.StaticPart ajc$tjp_33;
  private static Annotation ajc$anno$33;
  private static JoinPoint.StaticPart ajc$tjp_34;
  private static Annotation ajc$anno$34;

  /**
   * Method to get local setting value
   *
   * @param parentComponent
   * @param compName
   * @param parentCompValue
   * @param uriInfo
   * @return AdminSettingDataContainer
   */
  @GET
  @Path("/local/component-settings/{parentComponent}/{compName}/{parentCompValue}")
  @Produces(MediaType.APPLICATION_JSON)
  // CHECKSTYLE:OFF
  @ApiOperation(value = "Gets the admin setting data", notes = "Gets the admin setting data provided component name and parent component value")
  // CHECKSTYLE:ON
  @ApiResponses(value = { @ApiResponse(code = HttpURLConnection.HTTP_OK, message = "OK: Successful retrieval of admin setting data", response = AdminSettingDataContainer.class) })
  // CHECKSTYLE:OFF
  @RxInstanceTransactional(readOnly = true)
  // CHECKSTYLE:ON
  @AccessControlledMethod(authorization = AccessControlledMethod.AuthorizationLevel.ValidUser, licensing = AccessControlledMethod.LicensingLevel.Application, checkSchemaForSpecialAccess = true)
  @RxRestError(notFoundErrorCode = 302)
  public AdminSettingDataContainer getLocalAdminSettingData(
  // CHECKSTYLE:OFF
      @ApiParam(value = "The parent component",
          required = true) @PathParam("parentComponent") String parentComponent,
      @ApiParam(value = "The component name",
          required = true) @PathParam("compName") String compName,
      @ApiParam(value = "The parent component value",
          required = true) @PathParam("parentCompValue") String parentCompValue,
      // CHECKSTYLE:ON
      @Context UriInfo uriInfo) {
    // Every throwable from building the join point, the reflective lookup, the aspect or the
    // endpoint body goes to rethrow$. The public signature therefore declares no checked
    // exceptions.
    try {
      // The call runs through the design-call aspect with the method's cached access annotation
      Object[] args = new Object[4];
      // The join point arguments follow the declared parameter order, so the aspect sees the same
      // values the caller passed.
      args[0] = parentComponent;
      args[1] = compName;
      args[2] = parentCompValue;
      args[3] = uriInfo;
      JoinPoint joinPoint = Factory.makeJP(ajc$tjp_27, this, this, args);
      DesignCallAspect aspect = DesignCallAspect.aspectOf();
      Object[] closureState = new Object[6];
      // Closure state is this, then the parameters in declared order, then the join point last.
      // Adding or reordering a parameter means changing this layout and the args array together.
      closureState[0] = this;
      closureState[1] = parentComponent;
      closureState[2] = compName;
      closureState[3] = parentCompValue;
      closureState[4] = uriInfo;
      closureState[5] = joinPoint;
      ProceedingJoinPoint proceedingJoinPoint = ((AroundClosure) new AdminSettingsResource$AjcClosure223(closureState))
          .linkClosureAndJoinPoint(69648);
      Annotation annotation = ajc$anno$27;
      // The access annotation is resolved once by reflection and then cached. Concurrent first
      // calls may each do the lookup before the field is set.
      if (annotation == null) {
        // The parameter types must match the method signature exactly. Otherwise getDeclaredMethod
        // throws NoSuchMethodException and every call to this endpoint fails through rethrow$.
        annotation = AdminSettingsResource.class
            .getDeclaredMethod("getLocalAdminSettingData", String.class, String.class, String.class, UriInfo.class)
            .getAnnotation(AccessControlledMethod.class);
        ajc$anno$27 = annotation;
      }
      return (AdminSettingDataContainer) aspect.monitorMethod(proceedingJoinPoint, (AccessControlledMethod) annotation);
    } catch (Throwable undeclared$) {
      throw rethrow$(undeclared$);
    }
  }

  /**
   * Read-only endpoint for component grid data by component name only. Errors are mapped with
   * notFoundErrorCode 302, as on the other read endpoints.
   */
  @GET
  @Path("/local/component-griddata/{compName}")
  @Produces(MediaType.APPLICATION_JSON)
  // CHECKSTYLE:OFF
  @ApiOperation(value = "Gets the admin component grid data", notes = "Gets the admin component grid data provided component name")
  // CHECKSTYLE:ON
  @ApiResponses(value = { @ApiResponse(code = HttpURLConnection.HTTP_OK, message = "OK: Successful retrieval of admin component grid data", response = AdminComponentGridData.class) })
  // CHECKSTYLE:OFF
  @RxInstanceTransactional(readOnly = true)
  // CHECKSTYLE:ON
  @AccessControlledMethod(authorization = AccessControlledMethod.AuthorizationLevel.ValidUser, licensing = AccessControlledMethod.LicensingLevel.Application, checkSchemaForSpecialAccess = true)
  @RxRestError(notFoundErrorCode = 302)
  public AdminComponentGridData getLocalSettingsDataCollection(
      // CHECKSTYLE:OFF
      @ApiParam(value = "The component name",
          required = true)
      // CHECKSTYLE:ON
      @PathParam("compName") String compName,
      @Context UriInfo uriInfo) {
    try {
      // With only two arguments, the join point is built from them directly and no args array is
      // needed.
      JoinPoint joinPoint = Factory.makeJP(ajc$tjp_28, this, this, compName, uriInfo);
      DesignCallAspect aspect = DesignCallAspect.aspectOf();
      Object[] closureState = new Object[4];
      closureState[0] = this;
      closureState[1] = compName;
      closureState[2] = uriInfo;
      closureState[3] = joinPoint;
      ProceedingJoinPoint proceedingJoinPoint = ((AroundClosure) new AdminSettingsResource$AjcClosure231(closureState))
          .linkClosureAndJoinPoint(69648);
      Annotation annotation = ajc$anno$28;
      if (annotation == null) {
        // Two overloads share this name. The String, UriInfo parameter list picks this one and not
        // the three-argument version below.
        annotation = AdminSettingsResource.class
            .getDeclaredMethod("getLocalSettingsDataCollection", String.class, UriInfo.class)
            .getAnnotation(AccessControlledMethod.class);
        ajc$anno$28 = annotation;
      }
      return (AdminComponentGridData) aspect.monitorMethod(proceedingJoinPoint, (AccessControlledMethod) annotation);
    } catch (Throwable undeclared$) {
      throw rethrow$(undeclared$);
    }
  }

  /**
   * Same method name as the endpoint above, but on a path with an extra parentOwnerKey segment. It
   * uses its own static part and annotation slot, number 29.
   */
  @GET
  @Path("/local/component-griddata/{compName}/{parentOwnerKey}")
  @Produces(MediaType.APPLICATION_JSON)
  // CHECKSTYLE:OFF
  @ApiOperation(value = "Gets the admin component grid data", notes = "Gets the admin component grid data provided component name and parent owner key")
  // CHECKSTYLE:ON
  @ApiResponses(value = { @ApiResponse(code = HttpURLConnection.HTTP_OK, message = "OK: Successful retrieval of admin component grid data", response = AdminComponentGridData.class) })
  // CHECKSTYLE:OFF
  @RxInstanceTransactional(readOnly = true)
  // CHECKSTYLE:ON
  @AccessControlledMethod(authorization = AccessControlledMethod.AuthorizationLevel.ValidUser, licensing = AccessControlledMethod.LicensingLevel.Application, checkSchemaForSpecialAccess = true)
  @RxRestError(notFoundErrorCode = 302)
  public AdminComponentGridData getLocalSettingsDataCollection(
      // CHECKSTYLE:OFF
      @ApiParam(value = "The component name",
          required = true)
      // CHECKSTYLE:ON
      @PathParam("compName") String compName,
      // CHECKSTYLE:OFF
      @ApiParam(value = "The parent owner key",
          required = true) @PathParam("parentOwnerKey") String parentOwnerKey,
      // CHECKSTYLE:ON
      @Context UriInfo uriInfo) {
    try {
      Object[] args = new Object[3];
      args[0] = compName;
      args[1] = parentOwnerKey;
      args[2] = uriInfo;
      JoinPoint joinPoint = Factory.makeJP(ajc$tjp_29, this, this, args);
      DesignCallAspect aspect = DesignCallAspect.aspectOf();
      Object[] closureState = new Object[5];
      closureState[0] = this;
      closureState[1] = compName;
      closureState[2] = parentOwnerKey;
      closureState[3] = uriInfo;
      closureState[4] = joinPoint;
      ProceedingJoinPoint proceedingJoinPoint = ((AroundClosure) new AdminSettingsResource$AjcClosure239(closureState))
          .linkClosureAndJoinPoint(69648);
      Annotation annotation = ajc$anno$29;
      if (annotation == null) {
        // String, String, UriInfo selects the overload with parentOwnerKey. Dropping one String
        // would return the other overload's annotation.
        annotation = AdminSettingsResource.class
            .getDeclaredMethod("getLocalSettingsDataCollection", String.class, String.class, UriInfo.class)
            .getAnnotation(AccessControlledMethod.class);
        ajc$anno$29 = annotation;
      }
      return (AdminComponentGridData) aspect.monitorMethod(proceedingJoinPoint, (AccessControlledMethod) annotation);
    } catch (Throwable undeclared$) {
      throw rethrow$(undeclared$);
    }
  }

  /**
   * Returns the component definition, typed as AdminSettingMetaData, not the stored setting
   * values.
   */
  @GET
  @Path("/local/component-definition/{compName}")
  @Produces(MediaType.APPLICATION_JSON)
  // CHECKSTYLE:OFF
  @ApiOperation(value = "Gets the component definition", notes = "Retrieves the component definition provided component name")
  // CHECKSTYLE:ON
  @ApiResponses(value = { @ApiResponse(code = HttpURLConnection.HTTP_OK, message = "OK: Successful retrieval of component definition", response = AdminSettingMetaData.class) })
  // CHECKSTYLE:OFF
  @RxInstanceTransactional(readOnly = true)
  // CHECKSTYLE:ON
  @AccessControlledMethod(authorization = AccessControlledMethod.AuthorizationLevel.ValidUser, licensing = AccessControlledMethod.LicensingLevel.Application, checkSchemaForSpecialAccess = true)
  @RxRestError(notFoundErrorCode = 302)
  public AdminSettingMetaData getLocalAdminSettingMetaData(
      // CHECKSTYLE:OFF
      @ApiParam(value = "The component name",
          required = true)
      // CHECKSTYLE:ON
      @PathParam("compName") String compName,
      @Context UriInfo uriInfo) {
    try {
      JoinPoint joinPoint = Factory.makeJP(ajc$tjp_30, this, this, compName, uriInfo);
      DesignCallAspect aspect = DesignCallAspect.aspectOf();
      Object[] closureState = new Object[4];
      closureState[0] = this;
      closureState[1] = compName;
      closureState[2] = uriInfo;
      closureState[3] = joinPoint;
      ProceedingJoinPoint proceedingJoinPoint = ((AroundClosure) new AdminSettingsResource$AjcClosure247(closureState))
          .linkClosureAndJoinPoint(69648);
      Annotation annotation = ajc$anno$30;
      if (annotation == null) {
        annotation = AdminSettingsResource.class
            .getDeclaredMethod("getLocalAdminSettingMetaData", String.class, UriInfo.class)
            .getAnnotation(AccessControlledMethod.class);
        ajc$anno$30 = annotation;
      }
      return (AdminSettingMetaData) aspect.monitorMethod(proceedingJoinPoint, (AccessControlledMethod) annotation);
    } catch (Throwable undeclared$) {
      throw rethrow$(undeclared$);
    }
  }

  /**
   * Writes run in a non-read-only transaction with timeout 120, and allowOperationInServerGroup is
   * set. Unlike the reads and the update and delete endpoints, this one declares no RxRestError
   * mapping.
   */
  @POST
  @Path("/local/component-settings/{compName}")
  @Consumes(MediaType.APPLICATION_JSON)
  // CHECKSTYLE:OFF
  @ApiOperation(value = "Creates local component setting", notes = "Creates local component setting provided component name and admin setting data", responseContainer = "")
  // CHECKSTYLE:ON
  @ApiResponses(value = { @ApiResponse(code = HttpURLConnection.HTTP_CREATED, message = "CREATED: Successful creation for local component setting") })
  // CHECKSTYLE:OFF
  @RxInstanceTransactional(readOnly = false, timeout = 120)
  // CHECKSTYLE:ON
  @AccessControlledMethod(authorization = AccessControlledMethod.AuthorizationLevel.ValidUser, allowOperationInServerGroup = true, licensing = AccessControlledMethod.LicensingLevel.Application, checkSchemaForSpecialAccess = true)
  public Response createLocalComponent(
      // CHECKSTYLE:OFF
      @ApiParam(value = "The component name",
          required = true)
      // CHECKSTYLE:ON
      @PathParam("compName") String compName,
      // CHECKSTYLE:OFF
      @ApiParam(value = "The setting data",
          required = true) @Valid AdminSettingData[] settingData,
      // CHECKSTYLE:ON
      @Context UriInfo uriInfo) {
    try {
      Object[] args = new Object[3];
      args[0] = compName;
      // The settingData array is passed as the same reference to both the join point and the
      // closure. It is not copied.
      args[1] = settingData;
      args[2] = uriInfo;
      JoinPoint joinPoint = Factory.makeJP(ajc$tjp_31, this, this, args);
      DesignCallAspect aspect = DesignCallAspect.aspectOf();
      Object[] closureState = new Object[5];
      closureState[0] = this;
      closureState[1] = compName;
      closureState[2] = settingData;
      closureState[3] = uriInfo;
      closureState[4] = joinPoint;
      ProceedingJoinPoint proceedingJoinPoint = ((AroundClosure) new AdminSettingsResource$AjcClosure255(closureState))
          .linkClosureAndJoinPoint(69648);
      Annotation annotation = ajc$anno$31;
      if (annotation == null) {
        annotation = AdminSettingsResource.class
            .getDeclaredMethod("createLocalComponent", String.class, AdminSettingData[].class, UriInfo.class)
            .getAnnotation(AccessControlledMethod.class);
        ajc$anno$31 = annotation;
      }
      return (Response) aspect.monitorMethod(proceedingJoinPoint, (AccessControlledMethod) annotation);
    } catch (Throwable undeclared$) {
      throw rethrow$(undeclared$);
    }
  }

  /**
   * Same as the create endpoint above, with the new setting attached under parentOwnerKey from the
   * path.
   */
  @POST
  @Path("/local/component-settings/{compName}/{parentOwnerKey}")
  @Consumes(MediaType.APPLICATION_JSON)
  // CHECKSTYLE:OFF
  @ApiOperation(value = "Creates local component setting", notes = "Creates local component setting provided component name, parent owner key and admin setting data", responseContainer = "")
  // CHECKSTYLE:ON
  @ApiResponses(value = { @ApiResponse(code = HttpURLConnection.HTTP_CREATED, message = "CREATED: Successful creation for local component setting") })
  // CHECKSTYLE:OFF
  @RxInstanceTransactional(readOnly = false, timeout = 120)
  // CHECKSTYLE:ON
  @AccessControlledMethod(authorization = AccessControlledMethod.AuthorizationLevel.ValidUser, allowOperationInServerGroup = true, licensing = AccessControlledMethod.LicensingLevel.Application, checkSchemaForSpecialAccess = true)
  public Response createLocalComponent(
      // CHECKSTYLE:OFF
      @ApiParam(value = "The component name",
          required = true) @PathParam("compName") String compName,
      @ApiParam(value = "The parent owner key",
          required = true) @PathParam("parentOwnerKey") String parentOwnerKey,
      @ApiParam(value = "The setting data",
          required = true) @Valid AdminSettingData[] settingData,
      // CHECKSTYLE:ON
      @Context UriInfo uriInfo) {
    try {
      Object[] args = new Object[4];
      args[0] = compName;
      args[1] = parentOwnerKey;
      args[2] = settingData;
      args[3] = uriInfo;
      JoinPoint joinPoint = Factory.makeJP(ajc$tjp_32, this, this, args);
      DesignCallAspect aspect = DesignCallAspect.aspectOf();
      Object[] closureState = new Object[6];
      closureState[0] = this;
      closureState[1] = compName;
      closureState[2] = parentOwnerKey;
      closureState[3] = settingData;
      closureState[4] = uriInfo;
      closureState[5] = joinPoint;
      ProceedingJoinPoint proceedingJoinPoint = ((AroundClosure) new AdminSettingsResource$AjcClosure263(closureState))
          .linkClosureAndJoinPoint(69648);
      Annotation annotation = ajc$anno$32;
      if (annotation == null) {
        annotation = AdminSettingsResource.class
            .getDeclaredMethod("createLocalComponent", String.class, String.class, AdminSettingData[].class,
                UriInfo.class)
            .getAnnotation(AccessControlledMethod.class);
        ajc$anno$32 = annotation;
      }
      return (Response) aspect.monitorMethod(proceedingJoinPoint, (AccessControlledMethod) annotation);
    } catch (Throwable undeclared$) {
      throw rethrow$(undeclared$);
    }
  }

  /**
   * Updates the setting identified by ownerKey. The documented success response is 204 with no
   * body.
   */
  @PUT
  @Path("/local/component-settings/{compName}/{ownerKey}")
  @Consumes(MediaType.APPLICATION_JSON)
  // CHECKSTYLE:OFF
  @ApiOperation(value = "Update local component setting", notes = "Update local component setting provided component name, owner key and setting data")
  // CHECKSTYLE:ON
  @ApiResponses(value = { @ApiResponse(code = HttpURLConnection.HTTP_NO_CONTENT, message = "NO CONTENT: Successful update for local component setting") })
  // CHECKSTYLE:OFF
  @RxInstanceTransactional(readOnly = false, timeout = 120)
  // CHECKSTYLE:ON
  @AccessControlledMethod(authorization = AccessControlledMethod.AuthorizationLevel.ValidUser, allowOperationInServerGroup = true, licensing = AccessControlledMethod.LicensingLevel.Application, checkSchemaForSpecialAccess = true)
  @RxRestError(notFoundErrorCode = 302)
  public Response updateLocalComponent(
      // CHECKSTYLE:OFF
      @ApiParam(value = "The component name",
          required = true) @PathParam("compName") String compName,
      @ApiParam(value = "The owner key",
          required = true) @PathParam("ownerKey") String ownerKey,
      @ApiParam(value = "The setting instance",
          required = true) @Valid AdminSettingData[] settingData,
      // CHECKSTYLE:ON
      @Context UriInfo uriInfo) {
    try {
      Object[] args = new Object[4];
      args[0] = compName;
      args[1] = ownerKey;
      args[2] = settingData;
      args[3] = uriInfo;
      JoinPoint joinPoint = Factory.makeJP(ajc$tjp_33, this, this, args);
      DesignCallAspect aspect = DesignCallAspect.aspectOf();
      Object[] closureState = new Object[6];
      closureState[0] = this;
      closureState[1] = compName;
      closureState[2] = ownerKey;
      closureState[3] = settingData;
      closureState[4] = uriInfo;
      closureState[5] = joinPoint;
      ProceedingJoinPoint proceedingJoinPoint = ((AroundClosure) new AdminSettingsResource$AjcClosure271(closureState))
          .linkClosureAndJoinPoint(69648);
      Annotation annotation = ajc$anno$33;
      if (annotation == null) {
        annotation = AdminSettingsResource.class
            .getDeclaredMethod("updateLocalComponent", String.class, String.class, AdminSettingData[].class,
                UriInfo.class)
            .getAnnotation(AccessControlledMethod.class);
        ajc$anno$33 = annotation;
      }
      return (Response) aspect.monitorMethod(proceedingJoinPoint, (AccessControlledMethod) annotation);
    } catch (Throwable undeclared$) {
      throw rethrow$(undeclared$);
    }
  }

  /**
   * Deletes the setting identified by ownerKey. It declares JSON as its consumed type but takes no
   * request body.
   */
  @DELETE
  @Path("/local/component-settings/{compName}/{ownerKey}")
  @Consumes(MediaType.APPLICATION_JSON)
  // CHECKSTYLE:OFF
  @ApiOperation(value = "Deletes component setting", notes = "Deletes component setting provided component name and owner key")
  // CHECKSTYLE:ON
  @ApiResponses(value = { @ApiResponse(code = HttpURLConnection.HTTP_OK, message = "OK: Successful deletion") })
  // CHECKSTYLE:OFF
  @RxInstanceTransactional(readOnly = false, timeout = 120)
  // CHECKSTYLE:ON
  @AccessControlledMethod(authorization = AccessControlledMethod.AuthorizationLevel.ValidUser, allowOperationInServerGroup = true, licensing = AccessControlledMethod.LicensingLevel.Application, checkSchemaForSpecialAccess = true)
  @RxRestError(notFoundErrorCode = 302)
  public Response deleteLocalComponent(
      // CHECKSTYLE:OFF
      @ApiParam(value = "The component name",
          required = true) @PathParam("compName") String compName,
      @ApiParam(value = "The owner key",
          required = true) @PathParam("ownerKey") String ownerKey,
      // CHECKSTYLE:ON
      @Context UriInfo uriInfo) {
    try {
      Object[] args = new Object[3];
      args[0] = compName;
      args[1] = ownerKey;
      args[2] = uriInfo;
      JoinPoint joinPoint = Factory.makeJP(ajc$tjp_34, this, this, args);
      DesignCallAspect aspect = DesignCallAspect.aspectOf();
      Object[] closureState = new Object[5];
      closureState[0] = this;
      closureState[1] = compName;
      closureState[2] = ownerKey;
      closureState[3] = uriInfo;
      closureState[4] = joinPoint;
      ProceedingJoinPoint proceedingJoinPoint = ((AroundClosure) new AdminSettingsResource$AjcClosure279(closureState))
          .linkClosureAndJoinPoint(69648);
      Annotation annotation = ajc$anno$34;
      if (annotation == null) {
        annotation = AdminSettingsResource.class
            .getDeclaredMethod("deleteLocalComponent", String.class, String.class, UriInfo.class)
            .getAnnotation(AccessControlledMethod.class);
        ajc$anno$34 = annotation;
      }
      return (Response) aspect.monitorMethod(proceedingJoinPoint, (AccessControlledMethod) annotation);
    } catch (Throwable undeclared$) {
      throw rethrow$(undeclared$);
    }
  }

  /**
   * Reads the bundle scope that was stored in the thread-local context for the current request
   * thread. It is null if no value was stored under "default-bundle-scope".
   */
  private String getBundleScope() {
    return (String) ThreadLocalContext.getValue("default-bundle-scope");
  }

  /**
   * Returns the value of the first setting whose name contains "favicon" and that has both a
   * non-empty value and a non-empty file name. Returns null for a null list or when nothing
   * matches.
   */
  private String findFavIcon(List<AdminSettingData> settingData) {

    if (settingData == null)
      return null;

    // Only the first match counts. A later favicon entry in the same list is ignored.
    for (AdminSettingData data : settingData) {
      String key = data.getSettingName();
      String inputFileName = data.getSettingValue();

      // A null setting name never matches, because StringUtils.contains returns false for null
      // input.
      if (StringUtils.isNotEmpty(inputFileName) && StringUtils.isNotEmpty(data.getFileName()) && StringUtils.contains(key, "favicon")) {
        // The setting value is returned, not the file name, even though both had to be present.
        return inputFileName;
      }
    }

    return null;
  }

  /**
   * This resource accepts no query parameters. A single parameter, even one with an empty value,
   * makes the request fail with RxException.
   */
  private void validatesQueryParameters(Map<String, List<String>> queryParametersByName) {
    if (queryParametersByName.size() > 0) {
      throw new RxException("Invalid Query parameters");
    }
  }

  /**
   * globalSpace is a Boolean and is passed through unchanged, so null reaches AdminHeader as is.
   */
  private AdminHeader createAdminHeader(Locale locale, String bundleScope, Boolean globalSpace) {

    return new AdminHeader(locale, bundleScope, globalSpace);
  }

  /**
   * All whitespace is removed before decoding, so line-wrapped input decodes the same as unwrapped
   * input. For example, "QUJD\nRA==" becomes "QUJDRA==" and decodes to the 4 bytes of "ABCD". The
   * str argument must not be null, because replaceAll is called on it.
   */
  private byte[] base64StringToBytes(String str) {
    return Base64.decodeBase64(str.replaceAll("\\s", ""));
  }

  /**
   * The service is looked up through ServiceLocator on every call rather than held in a field.
   */
  private ThemeService getThemeService() {
    return ServiceLocator.getThemeService();
  }

  /**
   * Resolved through ServiceLocator on each call, like the theme service.
   */
  private LoginContentService getLoginContentService() {
    return ServiceLocator.getLoginContentService();
  }

}
