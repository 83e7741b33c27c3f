package com.zaldetra.arsys.server.extension.internalApi.impl;

import com.zaldetra.arsys.domain.constants.ConfigSettingType;
import com.zaldetra.arsys.domain.constants.DeleteOptions;
import com.zaldetra.arsys.domain.constants.ServerInfo;
import com.zaldetra.arsys.domain.context.InternalCallContext;
import com.zaldetra.arsys.domain.criteria.ActiveLinkGetCriteria;
import com.zaldetra.arsys.domain.criteria.ActiveLinkGetMultiCriteria;
import com.zaldetra.arsys.domain.criteria.ActiveLinkSetCriteria;
import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.domain.etc.ServerInfoMap;
import com.zaldetra.arsys.domain.locators.MetadataDefLocator;
import com.zaldetra.arsys.domain.properties.ObjectPropertyMap;
import com.zaldetra.arsys.domain.workflow.ActiveLink;
import com.zaldetra.arsys.server.internal.aspects.ApiEventAspect;
import com.zaldetra.arsys.services.v1.platform.ApiBase;
import java.util.List;
import java.util.Map;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;
import org.aspectj.runtime.reflect.Factory;

/**
 * ApiBaseImpl implements ApiBase by routing every public method through ApiEventAspect.apiMethod.
 * No body here does the API work itself: each one packs its arguments, builds a join point, and
 * returns or throws what the aspect yields.
 */
public class ApiBaseImpl implements ApiBase {
  /**
   * Each advised method reads exactly one of these static parts, which names that method's
   * signature to the aspect. The fourteen methods below use ajc$tjp_0 through ajc$tjp_13 in
   * declaration order, so a method paired with another's part would be reported under the wrong
   * signature.
   */
  private static JoinPoint.StaticPart ajc$tjp_0;
  private static JoinPoint.StaticPart ajc$tjp_1;
  private static JoinPoint.StaticPart ajc$tjp_2;
  private static JoinPoint.StaticPart ajc$tjp_3;
  private static JoinPoint.StaticPart ajc$tjp_4;
  private static JoinPoint.StaticPart ajc$tjp_5;
  private static JoinPoint.StaticPart ajc$tjp_6;
  private static JoinPoint.StaticPart ajc$tjp_7;
  private static JoinPoint.StaticPart ajc$tjp_8;
  private static JoinPoint.StaticPart ajc$tjp_9;
  private static JoinPoint.StaticPart ajc$tjp_10;
  private static JoinPoint.StaticPart ajc$tjp_11;
  private static JoinPoint.StaticPart ajc$tjp_12;
  private static JoinPoint.StaticPart ajc$tjp_13;
  private static JoinPoint.StaticPart ajc$tjp_297;
  private static JoinPoint.StaticPart ajc$tjp_298;
  private static JoinPoint.StaticPart ajc$tjp_299;
  private static JoinPoint.StaticPart ajc$tjp_300;
  private static JoinPoint.StaticPart ajc$tjp_301;
  private static JoinPoint.StaticPart ajc$tjp_302;
  private static JoinPoint.StaticPart ajc$tjp_303;
  private static JoinPoint.StaticPart ajc$tjp_304;
  private static JoinPoint.StaticPart ajc$tjp_305;
  private static JoinPoint.StaticPart ajc$tjp_306;
  private static JoinPoint.StaticPart ajc$tjp_307;
  private static JoinPoint.StaticPart ajc$tjp_308;
  private static JoinPoint.StaticPart ajc$tjp_309;
  private static JoinPoint.StaticPart ajc$tjp_310;
  private static JoinPoint.StaticPart ajc$tjp_311;
  private static JoinPoint.StaticPart ajc$tjp_312;
  private static JoinPoint.StaticPart ajc$tjp_313;
  private static JoinPoint.StaticPart ajc$tjp_314;
  private static JoinPoint.StaticPart ajc$tjp_315;
  private static JoinPoint.StaticPart ajc$tjp_316;
  private static JoinPoint.StaticPart ajc$tjp_317;
  private static JoinPoint.StaticPart ajc$tjp_318;
  private static JoinPoint.StaticPart ajc$tjp_319;
  private static JoinPoint.StaticPart ajc$tjp_320;
  private static JoinPoint.StaticPart ajc$tjp_321;
  private static JoinPoint.StaticPart ajc$tjp_322;
  private static JoinPoint.StaticPart ajc$tjp_323;
  private static JoinPoint.StaticPart ajc$tjp_324;
  private static JoinPoint.StaticPart ajc$tjp_325;
  private static JoinPoint.StaticPart ajc$tjp_326;
  private static JoinPoint.StaticPart ajc$tjp_327;
  private static JoinPoint.StaticPart ajc$tjp_328;
  private static JoinPoint.StaticPart ajc$tjp_329;
  private static JoinPoint.StaticPart ajc$tjp_330;
  private static JoinPoint.StaticPart ajc$tjp_331;
  private static JoinPoint.StaticPart ajc$tjp_332;
  private static JoinPoint.StaticPart ajc$tjp_333;
  private static JoinPoint.StaticPart ajc$tjp_334;
  private static JoinPoint.StaticPart ajc$tjp_335;
  private static JoinPoint.StaticPart ajc$tjp_336;
  private static JoinPoint.StaticPart ajc$tjp_337;
  private static JoinPoint.StaticPart ajc$tjp_338;
  private static JoinPoint.StaticPart ajc$tjp_339;
  private static JoinPoint.StaticPart ajc$tjp_340;
  private static JoinPoint.StaticPart ajc$tjp_341;
  private static JoinPoint.StaticPart ajc$tjp_342;
  private static JoinPoint.StaticPart ajc$tjp_343;
  private static JoinPoint.StaticPart ajc$tjp_344;
  private static JoinPoint.StaticPart ajc$tjp_345;
  private static JoinPoint.StaticPart ajc$tjp_346;
  private static JoinPoint.StaticPart ajc$tjp_347;
  private static JoinPoint.StaticPart ajc$tjp_348;
  private static JoinPoint.StaticPart ajc$tjp_349;
  private static JoinPoint.StaticPart ajc$tjp_350;
  private static JoinPoint.StaticPart ajc$tjp_351;
  private static JoinPoint.StaticPart ajc$tjp_352;
  private static JoinPoint.StaticPart ajc$tjp_353;
  private static JoinPoint.StaticPart ajc$tjp_354;
  private static JoinPoint.StaticPart ajc$tjp_355;
  private static JoinPoint.StaticPart ajc$tjp_356;
  private static JoinPoint.StaticPart ajc$tjp_357;
  private static JoinPoint.StaticPart ajc$tjp_358;
  private static JoinPoint.StaticPart ajc$tjp_359;
  private static JoinPoint.StaticPart ajc$tjp_360;
  private static JoinPoint.StaticPart ajc$tjp_361;
  private static JoinPoint.StaticPart ajc$tjp_362;
  private static JoinPoint.StaticPart ajc$tjp_363;
  private static JoinPoint.StaticPart ajc$tjp_364;
  private static JoinPoint.StaticPart ajc$tjp_365;
  private static JoinPoint.StaticPart ajc$tjp_366;
  private static JoinPoint.StaticPart ajc$tjp_367;
  private static JoinPoint.StaticPart ajc$tjp_368;
  private static JoinPoint.StaticPart ajc$tjp_369;
  private static JoinPoint.StaticPart ajc$tjp_370;
  private static JoinPoint.StaticPart ajc$tjp_371;
  private static JoinPoint.StaticPart ajc$tjp_372;
  private static JoinPoint.StaticPart ajc$tjp_373;
  private static JoinPoint.StaticPart ajc$tjp_374;
  private static JoinPoint.StaticPart ajc$tjp_375;
  private static JoinPoint.StaticPart ajc$tjp_376;
  private static JoinPoint.StaticPart ajc$tjp_377;
  private static JoinPoint.StaticPart ajc$tjp_378;
  private static JoinPoint.StaticPart ajc$tjp_379;
  private static JoinPoint.StaticPart ajc$tjp_380;
  private static JoinPoint.StaticPart ajc$tjp_381;

  // Sets up the join point static parts used by the woven API methods.
  static {
    // This runs once, during class initialization, so the static parts are assigned before any
    // instance method can read them.
    ajc$preClinit();
  }

  // Active Link Methods
  // Each method hands its arguments to ApiEventAspect, which runs the original body through a closure.
  public void createActiveLink(InternalCallContext context, ActiveLink activeLink, String omlLabel, String taskName)
      throws ARException {
    try {
      // No argument is checked here. Null, empty or duplicate values reach the aspect exactly as
      // the caller passed them.
      InternalCallContext callContext = context;
      ActiveLink link = activeLink;
      String label = omlLabel;
      String task = taskName;
      JoinPoint.StaticPart part = ajc$tjp_0;
      Object[] args = new Object[4];
      // Parameters go in declared order, because this array becomes the argument list the advice
      // sees on the join point.
      args[0] = callContext;
      args[1] = link;
      args[2] = label;
      args[3] = task;
      // The instance is passed as both the executing object and the target, because the join point
      // is the execution of this instance's own method.
      JoinPoint point = Factory.makeJP(part, this, this, args);
      ApiEventAspect aspect = ApiEventAspect.aspectOf();
      // closureArgs becomes the closure's state and is read by position: the instance first, then
      // the parameters in declared order, then the join point last. When adding a parameter, keep
      // this layout, or every later slot shifts by one.
      Object[] closureArgs = new Object[6];
      closureArgs[0] = this;
      closureArgs[1] = callContext;
      closureArgs[2] = link;
      closureArgs[3] = label;
      closureArgs[4] = task;
      closureArgs[5] = point;
      // Closure numbers are odd and follow the static part index as 2N+1. For example, ajc$tjp_0
      // goes with AjcClosure1, ajc$tjp_5 with AjcClosure11, and ajc$tjp_13 with AjcClosure27.
      aspect.apiMethod(((AroundClosure) new ApiBaseImpl$AjcClosure1(closureArgs)).linkClosureAndJoinPoint(69648));
    } catch (Throwable thrown) {
      // Every Throwable from the aspect or the body, checked or not, is handed to rethrow$, and
      // its result is thrown. Java accepts this only because that result's type fits the single
      // ARException throws clause.
      throw rethrow$(thrown);
    }
  }

  public void setActiveLink(InternalCallContext context, ActiveLink activeLink,
      ActiveLinkSetCriteria activeLinkSetCriteria, String omlLabel, String taskName) throws ARException {
    try {
      InternalCallContext callContext = context;
      ActiveLink link = activeLink;
      ActiveLinkSetCriteria setCriteria = activeLinkSetCriteria;
      String label = omlLabel;
      String task = taskName;
      JoinPoint.StaticPart part = ajc$tjp_1;
      Object[] args = new Object[5];
      args[0] = callContext;
      args[1] = link;
      args[2] = setCriteria;
      args[3] = label;
      args[4] = task;
      JoinPoint point = Factory.makeJP(part, this, this, args);
      ApiEventAspect aspect = ApiEventAspect.aspectOf();
      Object[] closureArgs = new Object[7];
      closureArgs[0] = this;
      closureArgs[1] = callContext;
      closureArgs[2] = link;
      closureArgs[3] = setCriteria;
      closureArgs[4] = label;
      closureArgs[5] = task;
      closureArgs[6] = point;
      aspect.apiMethod(((AroundClosure) new ApiBaseImpl$AjcClosure3(closureArgs)).linkClosureAndJoinPoint(69648));
    } catch (Throwable thrown) {
      throw rethrow$(thrown);
    }
  }

  public void deleteActiveLink(InternalCallContext context, String actLinkName, DeleteOptions deleteOption,
      String omlLabel, String taskName) throws ARException {
    try {
      InternalCallContext callContext = context;
      String linkName = actLinkName;
      DeleteOptions options = deleteOption;
      String label = omlLabel;
      String task = taskName;
      JoinPoint.StaticPart part = ajc$tjp_2;
      Object[] args = new Object[5];
      args[0] = callContext;
      args[1] = linkName;
      args[2] = options;
      args[3] = label;
      args[4] = task;
      JoinPoint point = Factory.makeJP(part, this, this, args);
      ApiEventAspect aspect = ApiEventAspect.aspectOf();
      Object[] closureArgs = new Object[7];
      closureArgs[0] = this;
      closureArgs[1] = callContext;
      closureArgs[2] = linkName;
      closureArgs[3] = options;
      closureArgs[4] = label;
      closureArgs[5] = task;
      closureArgs[6] = point;
      aspect.apiMethod(((AroundClosure) new ApiBaseImpl$AjcClosure5(closureArgs)).linkClosureAndJoinPoint(69648));
    } catch (Throwable thrown) {
      throw rethrow$(thrown);
    }
  }

  /**
   * This overload looks the active link up by name. The locator overload below has its own static
   * part and closure, so the aspect can tell the two apart.
   */
  public ActiveLink getActiveLink(InternalCallContext context, String name, ActiveLinkGetCriteria criteria)
      throws ARException {
    try {
      InternalCallContext callContext = context;
      String linkName = name;
      ActiveLinkGetCriteria getCriteria = criteria;
      JoinPoint.StaticPart part = ajc$tjp_3;
      Object[] args = new Object[3];
      args[0] = callContext;
      args[1] = linkName;
      args[2] = getCriteria;
      JoinPoint point = Factory.makeJP(part, this, this, args);
      ApiEventAspect aspect = ApiEventAspect.aspectOf();
      Object[] closureArgs = new Object[5];
      closureArgs[0] = this;
      closureArgs[1] = callContext;
      closureArgs[2] = linkName;
      closureArgs[3] = getCriteria;
      closureArgs[4] = point;
      // apiMethod returns Object. The cast sits inside the try, so a ClassCastException from a
      // result of the wrong type also goes through rethrow$.
      return (ActiveLink) aspect.apiMethod(((AroundClosure) new ApiBaseImpl$AjcClosure7(closureArgs))
          .linkClosureAndJoinPoint(69648));
    } catch (Throwable thrown) {
      throw rethrow$(thrown);
    }
  }

  /**
   * This overload takes a locator instead of a name. It uses ajc$tjp_4 and AjcClosure9, distinct
   * from the name overload's ajc$tjp_3 and AjcClosure7.
   */
  public ActiveLink getActiveLink(InternalCallContext context, MetadataDefLocator locator,
      ActiveLinkGetCriteria criteria) throws ARException {
    try {
      InternalCallContext callContext = context;
      MetadataDefLocator objLocator = locator;
      ActiveLinkGetCriteria getCriteria = criteria;
      JoinPoint.StaticPart part = ajc$tjp_4;
      Object[] args = new Object[3];
      args[0] = callContext;
      args[1] = objLocator;
      args[2] = getCriteria;
      JoinPoint point = Factory.makeJP(part, this, this, args);
      ApiEventAspect aspect = ApiEventAspect.aspectOf();
      Object[] closureArgs = new Object[5];
      closureArgs[0] = this;
      closureArgs[1] = callContext;
      closureArgs[2] = objLocator;
      closureArgs[3] = getCriteria;
      closureArgs[4] = point;
      return (ActiveLink) aspect.apiMethod(((AroundClosure) new ApiBaseImpl$AjcClosure9(closureArgs))
          .linkClosureAndJoinPoint(69648));
    } catch (Throwable thrown) {
      throw rethrow$(thrown);
    }
  }

  public List<String> getActiveLinkNames(InternalCallContext context, String formName, long changedSince,
      ObjectPropertyMap propsToSearch) throws ARException {
    try {
      InternalCallContext callContext = context;
      String form = formName;
      long since = changedSince;
      ObjectPropertyMap propMap = propsToSearch;
      JoinPoint.StaticPart part = ajc$tjp_5;
      Object[] args = new Object[4];
      args[0] = callContext;
      args[1] = form;
      // An Object array holds only references, so the primitive long is boxed. It is boxed
      // separately for args and for closureArgs, giving two Long objects of equal value.
      args[2] = Conversions.longObject(since);
      args[3] = propMap;
      JoinPoint point = Factory.makeJP(part, this, this, args);
      ApiEventAspect aspect = ApiEventAspect.aspectOf();
      Object[] closureArgs = new Object[6];
      closureArgs[0] = this;
      closureArgs[1] = callContext;
      closureArgs[2] = form;
      closureArgs[3] = Conversions.longObject(since);
      closureArgs[4] = propMap;
      closureArgs[5] = point;
      // The raw List from apiMethod is returned as List<String> without a check. An element of
      // another type fails only when the caller reads it, not here.
      return (List) aspect.apiMethod(((AroundClosure) new ApiBaseImpl$AjcClosure11(closureArgs))
          .linkClosureAndJoinPoint(69648));
    } catch (Throwable thrown) {
      throw rethrow$(thrown);
    }
  }

  public List<MetadataDefLocator> getActiveLinkLocators(InternalCallContext context, String formName,
      long changedSince, ObjectPropertyMap propsToSearch) throws ARException {
    try {
      InternalCallContext callContext = context;
      String form = formName;
      long since = changedSince;
      ObjectPropertyMap propMap = propsToSearch;
      JoinPoint.StaticPart part = ajc$tjp_6;
      Object[] args = new Object[4];
      args[0] = callContext;
      args[1] = form;
      args[2] = Conversions.longObject(since);
      args[3] = propMap;
      JoinPoint point = Factory.makeJP(part, this, this, args);
      ApiEventAspect aspect = ApiEventAspect.aspectOf();
      Object[] closureArgs = new Object[6];
      closureArgs[0] = this;
      closureArgs[1] = callContext;
      closureArgs[2] = form;
      closureArgs[3] = Conversions.longObject(since);
      closureArgs[4] = propMap;
      closureArgs[5] = point;
      return (List) aspect.apiMethod(((AroundClosure) new ApiBaseImpl$AjcClosure13(closureArgs))
          .linkClosureAndJoinPoint(69648));
    } catch (Throwable thrown) {
      throw rethrow$(thrown);
    }
  }

  public List<ActiveLink> getActiveLinks(InternalCallContext context, long changedSince, List<String> objectNames,
      ActiveLinkGetMultiCriteria criteria) throws ARException {
    try {
      InternalCallContext callContext = context;
      long since = changedSince;
      // The raw List local drops the element type but keeps the same list object. It is that
      // object, not a copy, which reaches both arrays.
      List names = objectNames;
      ActiveLinkGetMultiCriteria getCriteria = criteria;
      JoinPoint.StaticPart part = ajc$tjp_7;
      Object[] args = new Object[4];
      args[0] = callContext;
      args[1] = Conversions.longObject(since);
      args[2] = names;
      args[3] = getCriteria;
      JoinPoint point = Factory.makeJP(part, this, this, args);
      ApiEventAspect aspect = ApiEventAspect.aspectOf();
      Object[] closureArgs = new Object[6];
      closureArgs[0] = this;
      closureArgs[1] = callContext;
      closureArgs[2] = Conversions.longObject(since);
      closureArgs[3] = names;
      closureArgs[4] = getCriteria;
      closureArgs[5] = point;
      return (List) aspect.apiMethod(((AroundClosure) new ApiBaseImpl$AjcClosure15(closureArgs))
          .linkClosureAndJoinPoint(69648));
    } catch (Throwable thrown) {
      throw rethrow$(thrown);
    }
  }

  public List<ActiveLink> getActiveLinksByLocators(InternalCallContext context, long changedSince,
      List<? extends MetadataDefLocator> locators, ActiveLinkGetMultiCriteria criteria) throws ARException {
    try {
      InternalCallContext callContext = context;
      long since = changedSince;
      // The locators list is handed on as the same object. Its wildcard element type is not
      // enforced beyond the signature.
      List objLocatorList = locators;
      ActiveLinkGetMultiCriteria getCriteria = criteria;
      JoinPoint.StaticPart part = ajc$tjp_8;
      Object[] args = new Object[4];
      args[0] = callContext;
      args[1] = Conversions.longObject(since);
      args[2] = objLocatorList;
      args[3] = getCriteria;
      JoinPoint point = Factory.makeJP(part, this, this, args);
      ApiEventAspect aspect = ApiEventAspect.aspectOf();
      Object[] closureArgs = new Object[6];
      closureArgs[0] = this;
      closureArgs[1] = callContext;
      closureArgs[2] = Conversions.longObject(since);
      closureArgs[3] = objLocatorList;
      closureArgs[4] = getCriteria;
      closureArgs[5] = point;
      return (List) aspect.apiMethod(((AroundClosure) new ApiBaseImpl$AjcClosure17(closureArgs))
          .linkClosureAndJoinPoint(69648));
    } catch (Throwable thrown) {
      throw rethrow$(thrown);
    }
  }

  public Map<String, List<ActiveLink>> getActiveLinksFromDef(InternalCallContext context, byte[] defBuffer,
      List<String> filteringActiveLinkNames, int returnOption, boolean ignoreOverlayAndCustomInDef)
      throws ARException {
    try {
      InternalCallContext callContext = context;
      // The same array reference goes into args and closureArgs. Any change to its contents made
      // through the join point is visible through the closure state too.
      byte[] buffer = defBuffer;
      List filterNames = filteringActiveLinkNames;
      int option = returnOption;
      boolean ignoreOverlay = ignoreOverlayAndCustomInDef;
      JoinPoint.StaticPart part = ajc$tjp_9;
      Object[] args = new Object[5];
      args[0] = callContext;
      args[1] = buffer;
      args[2] = filterNames;
      // Both primitives are boxed with Conversions, once for args and again for closureArgs,
      // following the same rule as the long values above.
      args[3] = Conversions.intObject(option);
      args[4] = Conversions.booleanObject(ignoreOverlay);
      JoinPoint point = Factory.makeJP(part, this, this, args);
      ApiEventAspect aspect = ApiEventAspect.aspectOf();
      Object[] closureArgs = new Object[7];
      closureArgs[0] = this;
      closureArgs[1] = callContext;
      closureArgs[2] = buffer;
      closureArgs[3] = filterNames;
      closureArgs[4] = Conversions.intObject(option);
      closureArgs[5] = Conversions.booleanObject(ignoreOverlay);
      closureArgs[6] = point;
      // The raw Map is returned under its generic signature without a check. Wrong key or value
      // types surface only at the caller.
      return (Map) aspect.apiMethod(((AroundClosure) new ApiBaseImpl$AjcClosure19(closureArgs))
          .linkClosureAndJoinPoint(69648));
    } catch (Throwable thrown) {
      throw rethrow$(thrown);
    }
  }

  // Server Info Methods
  public void setServerInfo(InternalCallContext context, ServerInfoMap serverInfoMap) throws ARException {
    try {
      InternalCallContext callContext = context;
      ServerInfoMap infoMap = serverInfoMap;
      // With exactly two arguments, the two-argument makeJP overload is used and no args array is
      // built. The arguments still go in declared order.
      JoinPoint point = Factory.makeJP(ajc$tjp_10, this, this, callContext, infoMap);
      ApiEventAspect aspect = ApiEventAspect.aspectOf();
      Object[] closureArgs = new Object[4];
      closureArgs[0] = this;
      closureArgs[1] = callContext;
      closureArgs[2] = infoMap;
      closureArgs[3] = point;
      aspect.apiMethod(((AroundClosure) new ApiBaseImpl$AjcClosure21(closureArgs)).linkClosureAndJoinPoint(69648));
    } catch (Throwable thrown) {
      throw rethrow$(thrown);
    }
  }

  /**
   * This overload adds configSettingType. With three arguments, it builds an explicit args array
   * again instead of using a makeJP overload.
   */
  public void setServerInfo(InternalCallContext context, ServerInfoMap serverInfoMap,
      ConfigSettingType configSettingType) throws ARException {
    try {
      InternalCallContext callContext = context;
      ServerInfoMap infoMap = serverInfoMap;
      ConfigSettingType configMode = configSettingType;
      JoinPoint.StaticPart part = ajc$tjp_11;
      Object[] args = new Object[3];
      args[0] = callContext;
      args[1] = infoMap;
      args[2] = configMode;
      JoinPoint point = Factory.makeJP(part, this, this, args);
      ApiEventAspect aspect = ApiEventAspect.aspectOf();
      Object[] closureArgs = new Object[5];
      closureArgs[0] = this;
      closureArgs[1] = callContext;
      closureArgs[2] = infoMap;
      closureArgs[3] = configMode;
      closureArgs[4] = point;
      aspect.apiMethod(((AroundClosure) new ApiBaseImpl$AjcClosure23(closureArgs)).linkClosureAndJoinPoint(69648));
    } catch (Throwable thrown) {
      throw rethrow$(thrown);
    }
  }

  public ServerInfoMap getServerInfo(InternalCallContext context, List<ServerInfo> requestServerInfoTagList)
      throws ARException {
    try {
      InternalCallContext callContext = context;
      List servInfoTagList = requestServerInfoTagList;
      // As in the two-parameter setServerInfo, two arguments let makeJP take them directly. The
      // order must still match the method's parameters.
      JoinPoint point = Factory.makeJP(ajc$tjp_12, this, this, callContext, servInfoTagList);
      ApiEventAspect aspect = ApiEventAspect.aspectOf();
      Object[] closureArgs = new Object[4];
      closureArgs[0] = this;
      closureArgs[1] = callContext;
      closureArgs[2] = servInfoTagList;
      closureArgs[3] = point;
      // A null result passes the cast and is returned as is. Any other type that is not a
      // ServerInfoMap goes through rethrow$ via the catch below.
      return (ServerInfoMap) aspect.apiMethod(((AroundClosure) new ApiBaseImpl$AjcClosure25(closureArgs))
          .linkClosureAndJoinPoint(69648));
    } catch (Throwable thrown) {
      throw rethrow$(thrown);
    }
  }

  public ServerInfoMap getServerInfo(InternalCallContext context, List<ServerInfo> requestServerInfoTagList,
      ConfigSettingType configSettingType) throws ARException {
    try {
      InternalCallContext callContext = context;
      List servInfoTagList = requestServerInfoTagList;
      ConfigSettingType configMode = configSettingType;
      JoinPoint.StaticPart part = ajc$tjp_13;
      Object[] args = new Object[3];
      args[0] = callContext;
      args[1] = servInfoTagList;
      args[2] = configMode;
      JoinPoint point = Factory.makeJP(part, this, this, args);
      ApiEventAspect aspect = ApiEventAspect.aspectOf();
      Object[] closureArgs = new Object[5];
      closureArgs[0] = this;
      closureArgs[1] = callContext;
      closureArgs[2] = servInfoTagList;
      closureArgs[3] = configMode;
      closureArgs[4] = point;
      return (ServerInfoMap) aspect.apiMethod(((AroundClosure) new ApiBaseImpl$AjcClosure27(closureArgs))
          .linkClosureAndJoinPoint(69648));
    } catch (Throwable thrown) {
      throw rethrow$(thrown);
    }
  }
}
