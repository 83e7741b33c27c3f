package com.zaldetra.arsys.server.extension.internalApi.impl;

import com.zaldetra.arsys.domain.constants.StructItemInfo;
import com.zaldetra.arsys.domain.context.InternalCallContext;
import com.zaldetra.arsys.domain.debug.Breakpoint;
import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.domain.export.DataExportType;
import com.zaldetra.arsys.domain.export.ExportOption;
import com.zaldetra.arsys.domain.form.SortInfo;
import com.zaldetra.arsys.domain.locators.MetadataDefLocator;
import com.zaldetra.arsys.domain.overlay.OverlayConversionType;
import com.zaldetra.arsys.domain.overlay.OverlayGroup;
import com.zaldetra.arsys.domain.qual.Qualification;
import com.zaldetra.arsys.domain.transaction.ClientTransactionOperation;
import com.zaldetra.arsys.server.internal.aspects.ApiEventAspect;
import com.zaldetra.arsys.services.v1.platform.ApiBase;
import java.util.List;
import java.util.Map;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.Conversions;
import org.aspectj.runtime.reflect.Factory;

/**
 * Each wrapper builds its join point and hands the call to the aspect.
 */
public class ApiBaseImpl implements ApiBase
{
  /**
   * Each static part stands for one wrapped method, numbered in the same order as the methods
   * below: 200 for getDebugBreakpointList through 217 for the second importDef. A wrapper must use
   * its own part, or the aspect is handed another method's signature.
   */
  private static JoinPoint.StaticPart ajc$tjp_200;
  private static JoinPoint.StaticPart ajc$tjp_201;
  private static JoinPoint.StaticPart ajc$tjp_202;
  private static JoinPoint.StaticPart ajc$tjp_203;
  private static JoinPoint.StaticPart ajc$tjp_204;
  private static JoinPoint.StaticPart ajc$tjp_205;
  private static JoinPoint.StaticPart ajc$tjp_206;
  private static JoinPoint.StaticPart ajc$tjp_207;
  private static JoinPoint.StaticPart ajc$tjp_208;
  private static JoinPoint.StaticPart ajc$tjp_209;
  private static JoinPoint.StaticPart ajc$tjp_210;
  private static JoinPoint.StaticPart ajc$tjp_211;
  private static JoinPoint.StaticPart ajc$tjp_212;
  private static JoinPoint.StaticPart ajc$tjp_213;
  private static JoinPoint.StaticPart ajc$tjp_214;
  private static JoinPoint.StaticPart ajc$tjp_215;
  private static JoinPoint.StaticPart ajc$tjp_216;
  private static JoinPoint.StaticPart ajc$tjp_217;

  @Override
  public List<Breakpoint> getDebugBreakpointList(InternalCallContext context)
    throws ARException {
    try {
      // aspectOf returns the one shared instance of the aspect, so every wrapper reports to the
      // same advice.
      ApiEventAspect aspect =  ApiEventAspect.aspectOf();
      // The object is passed as both the executing object and the target. One or two arguments go
      // straight into makeJP through its short overloads.
      JoinPoint joinPoint = Factory.makeJP(ajc$tjp_200, this, this, context);
      // The closure array is positional: the object first, then the arguments in declaration
      // order, then the join point last. Keep this layout when a parameter is added. The cast
      // checks only List, not the element type, so a wrong element surfaces later at the caller.
      return (List<Breakpoint>) aspect.apiMethod(new ApiBaseImpl$AjcClosure401(
          new Object[]{this, context, joinPoint}).linkClosureAndJoinPoint(69648));
    } catch (Throwable undeclared$) {
      // Writing throw on the result lets the compiler treat this branch as ending, so no return is
      // needed after the try.
      throw rethrow$(undeclared$);
    }
  }

  @Override
  public String beginClientTransaction(InternalCallContext context) throws ARException {
    try {
      ApiEventAspect aspect =  ApiEventAspect.aspectOf();
      JoinPoint joinPoint = Factory.makeJP(ajc$tjp_201, this, this, context);
      // A null result from the aspect passes through the cast as null.
      return(String) aspect.apiMethod(new ApiBaseImpl$AjcClosure403(new Object[]{
          this, context, joinPoint}).linkClosureAndJoinPoint(69648));
    } catch (Throwable undeclared$) {
      throw rethrow$(undeclared$);
    }
  }
  @Override
  public void endClientTransaction(InternalCallContext context,  ClientTransactionOperation operation) throws ARException {
    try {
      ApiEventAspect aspect =  ApiEventAspect.aspectOf();
      JoinPoint joinPoint = Factory.makeJP(ajc$tjp_202, this, this, context, operation);
      // The method returns nothing, so whatever apiMethod returns is dropped.
      aspect.apiMethod(new ApiBaseImpl$AjcClosure405(new Object[]{this, context, operation, joinPoint}).linkClosureAndJoinPoint(69648));
    } catch (Throwable undeclared$) {
      throw rethrow$(undeclared$);
    }
  }

  @Override
  public void createOverlay(InternalCallContext context, MetadataDefLocator overlaid, String omlLabel, Long extendMask, Long inheritMask) throws ARException 
  {
    try {
      ApiEventAspect aspect =  ApiEventAspect.aspectOf();
      // With more than two arguments, makeJP takes them as one Object[] in declaration order,
      // matching the method signature.
      JoinPoint joinPoint = Factory.makeJP(ajc$tjp_203, this, this, new Object[]{context, overlaid, omlLabel, extendMask, inheritMask});
      aspect.apiMethod(new ApiBaseImpl$AjcClosure407(new Object[]{this, context, overlaid, omlLabel, extendMask, inheritMask, joinPoint}).linkClosureAndJoinPoint(69648));
    } catch (Throwable undeclared$) {
      throw rethrow$(undeclared$);
    }
  }

  @Override
  public MetadataDefLocator convertOverlay(InternalCallContext context, MetadataDefLocator baseLocator, MetadataDefLocator customLocator, String omlLabel, OverlayConversionType convertType) throws ARException 
  {
    try {
      ApiEventAspect aspect =  ApiEventAspect.aspectOf();
      JoinPoint joinPoint = Factory.makeJP(ajc$tjp_204, this, this, new Object[]{context, baseLocator, customLocator, omlLabel, convertType});
      // The returned locator is whatever the aspect hands back, cast to MetadataDefLocator. Any
      // other type fails here with a ClassCastException.
      return(MetadataDefLocator) aspect.apiMethod(new ApiBaseImpl$AjcClosure409(new Object[]{this, context, baseLocator, customLocator, omlLabel, convertType, joinPoint}).linkClosureAndJoinPoint(69648));
    } catch (Throwable undeclared$) {
      throw rethrow$(undeclared$);
    }
  }

  @Override
  public List<OverlayGroup> getOverlayGroups(InternalCallContext context,String username) throws ARException 
  {
    try {
      ApiEventAspect aspect =  ApiEventAspect.aspectOf();
      JoinPoint joinPoint = Factory.makeJP(ajc$tjp_205, this, this, context, username);
      return(List<OverlayGroup>) aspect.apiMethod(new ApiBaseImpl$AjcClosure411(new Object[]{this, context, username, joinPoint}).linkClosureAndJoinPoint(69648));
    } catch (Throwable undeclared$) {
      throw rethrow$(undeclared$);
    }
  }

  @Override
  public String xmlCreateEntry(InternalCallContext context, String inputMapping, String inputDoc, String outputMapping) throws ARException 
  {
    try {
      ApiEventAspect aspect =  ApiEventAspect.aspectOf();
      JoinPoint joinPoint = Factory.makeJP(ajc$tjp_206, this, this, new Object[]{context, inputMapping, inputDoc, outputMapping});
      return(String) aspect.apiMethod(new ApiBaseImpl$AjcClosure413(new Object[]{this, context, inputMapping, inputDoc, outputMapping, joinPoint}).linkClosureAndJoinPoint(69648));
    } catch (Throwable undeclared$) {
      throw rethrow$(undeclared$);
    }
  }

  @Override
  public String xmlCreateEntryNoAuth(InternalCallContext context, String inputMapping, String inputDoc, String outputMapping) throws ARException 
  {    
    try {
      ApiEventAspect aspect =  ApiEventAspect.aspectOf();
      // The NoAuth variant takes the same arguments as xmlCreateEntry but keeps its own static
      // part 207 and closure 415, so the aspect can tell the two calls apart.
      JoinPoint joinPoint = Factory.makeJP(ajc$tjp_207, this, this, new Object[]{context, inputMapping, inputDoc, outputMapping});
      return(String) aspect.apiMethod(new ApiBaseImpl$AjcClosure415(new Object[]{this, context, inputMapping, inputDoc, outputMapping, joinPoint}).linkClosureAndJoinPoint(69648));
    } catch (Throwable undeclared$) {
      throw rethrow$(undeclared$);
    }
  }

  @Override
  public String xmlSetEntry(InternalCallContext context, String queryMapping, String queryDoc, String inputMapping, String inputDoc, String outputMapping, String optionDoc) throws ARException 
  {
    try {
      ApiEventAspect aspect =  ApiEventAspect.aspectOf();
      JoinPoint joinPoint = Factory.makeJP(ajc$tjp_208, this, this, new Object[]{context, queryMapping, queryDoc, inputMapping, inputDoc, outputMapping, optionDoc});
      return(String) aspect.apiMethod(new ApiBaseImpl$AjcClosure417(new Object[]{this, context, queryMapping, queryDoc, inputMapping, inputDoc, outputMapping, optionDoc, joinPoint}).linkClosureAndJoinPoint(69648));
    } catch (Throwable undeclared$) {
      throw rethrow$(undeclared$);
    }
  }

  @Override
  public String xmlSetEntryNoAuth(InternalCallContext context, String queryMapping, String queryDoc, String inputMapping, String inputDoc, String outputMapping, String optionDoc) throws ARException 
  {
    try {
      ApiEventAspect aspect =  ApiEventAspect.aspectOf();
      // As with xmlCreateEntryNoAuth, only the static part 209 and closure 419 separate this call
      // from xmlSetEntry.
      JoinPoint joinPoint = Factory.makeJP(ajc$tjp_209, this, this, new Object[]{context, queryMapping, queryDoc, inputMapping, inputDoc, outputMapping, optionDoc});
      return(String) aspect.apiMethod(new ApiBaseImpl$AjcClosure419(new Object[]{this, context, queryMapping, queryDoc, inputMapping, inputDoc, outputMapping, optionDoc, joinPoint}).linkClosureAndJoinPoint(69648));
    } catch (Throwable undeclared$) {
      throw rethrow$(undeclared$);
    }
  }

  @Override
  public String xmlGetEntry(InternalCallContext context, String queryMapping, String queryDoc, String outputMapping, String optionDoc) throws ARException 
  {
    try {
      ApiEventAspect aspect =  ApiEventAspect.aspectOf();
      JoinPoint joinPoint = Factory.makeJP(ajc$tjp_210, this, this, new Object[]{context, queryMapping, queryDoc, outputMapping, optionDoc});
      return(String) aspect.apiMethod(new ApiBaseImpl$AjcClosure421(new Object[]{this, context, queryMapping, queryDoc, outputMapping, optionDoc, joinPoint}).linkClosureAndJoinPoint(69648));
    } catch (Throwable undeclared$) {
      throw rethrow$(undeclared$);
    }
  }

  @Override
  public void xmlDeleteEntry(InternalCallContext context, String queryMapping, String queryDoc, String inputMapping, String inputDoc, String optionDoc) throws ARException 
  {
    try {
      ApiEventAspect aspect =  ApiEventAspect.aspectOf();
      JoinPoint joinPoint = Factory.makeJP(ajc$tjp_211, this, this, new Object[]{context, queryMapping, queryDoc, inputMapping, inputDoc, optionDoc});
      aspect.apiMethod(new ApiBaseImpl$AjcClosure423(new Object[]{this, context, queryMapping, queryDoc, inputMapping, inputDoc, optionDoc, joinPoint}).linkClosureAndJoinPoint(69648));
    } catch (Throwable undeclared$) {
      throw rethrow$(undeclared$);
    }
  }

  @Override
  public void xmlDeleteEntryNoAuth(InternalCallContext context, String queryMapping, String queryDoc, String inputMapping, String inputDoc, String optionDoc) throws ARException 
  {
    try {
      ApiEventAspect aspect =  ApiEventAspect.aspectOf();
      // This uses static part 212 and closure 425, not those of xmlDeleteEntry, although the
      // arguments match.
      JoinPoint joinPoint = Factory.makeJP(ajc$tjp_212, this, this, new Object[]{context, queryMapping, queryDoc, inputMapping, inputDoc, optionDoc});
      aspect.apiMethod(new ApiBaseImpl$AjcClosure425(new Object[]{this, context, queryMapping, queryDoc, inputMapping, inputDoc, optionDoc, joinPoint}).linkClosureAndJoinPoint(69648));
    } catch (Throwable undeclared$) {
      throw rethrow$(undeclared$);
    }
  }

  @Override
  public String xmlServiceEntry(InternalCallContext context, String inputMapping, String inputDoc, String optionDoc, String outputMapping, String queryMapping, String queryDoc) throws ARException 
  {
    try {
      ApiEventAspect aspect =  ApiEventAspect.aspectOf();
      JoinPoint joinPoint = Factory.makeJP(ajc$tjp_213, this, this, new Object[]{context, inputMapping, inputDoc, optionDoc, outputMapping, queryMapping, queryDoc});
      return(String) aspect.apiMethod(new ApiBaseImpl$AjcClosure427(new Object[]{this, context, inputMapping, inputDoc, optionDoc, outputMapping, queryMapping, queryDoc, joinPoint}).linkClosureAndJoinPoint(69648));
    } catch (Throwable undeclared$) {
      throw rethrow$(undeclared$);
    }
  }

  @Override
  public void exportData(InternalCallContext context, String formName, Qualification qual, List<Integer> fieldids,String charset, DataExportType format, String fileName, List<SortInfo> sortInfo) throws ARException 
  {
    try {
      ApiEventAspect aspect =  ApiEventAspect.aspectOf();
      // The lists are placed in the array as given. Changes made to them while the call runs are
      // seen through the join point too.
      JoinPoint joinPoint = Factory.makeJP(ajc$tjp_214, this, this, new Object[]{context, formName, qual, fieldids, charset, format, fileName, sortInfo});
      aspect.apiMethod(new ApiBaseImpl$AjcClosure429(new Object[]{this, context, formName, qual, fieldids, charset, format, fileName, sortInfo, joinPoint}).linkClosureAndJoinPoint(69648));
    } catch (Throwable undeclared$) {
      throw rethrow$(undeclared$);
    }
  }

  @Override
  public byte[] exportDef(InternalCallContext context, List<StructItemInfo> exportItems, String displayTag, int vuiType, List<ExportOption> exportOption) throws ARException 
  {
    try {
      ApiEventAspect aspect =  ApiEventAspect.aspectOf();
      // vuiType is boxed with Conversions.intObject because join point arguments are Objects. The
      // boxing is done once for the join point and again for the closure array.
      JoinPoint joinPoint = Factory.makeJP(ajc$tjp_215, this, this, new Object[]{context, exportItems, displayTag, Conversions.intObject(vuiType), exportOption});
      // A null result passes through the byte[] cast as null.
      return(byte[]) aspect.apiMethod(new ApiBaseImpl$AjcClosure431(new Object[]{this, context, exportItems, displayTag, Conversions.intObject(vuiType), exportOption, joinPoint}).linkClosureAndJoinPoint(69648));
    } catch (Throwable undeclared$) {
      throw rethrow$(undeclared$);
    }
  }

  @Override
  public void importDef(InternalCallContext context, List<StructItemInfo> info, byte[] bytes, int importOption, String omlLabel
      , String taskName) throws ARException {
    try {
      ApiEventAspect aspect =  ApiEventAspect.aspectOf();
      // importOption is boxed the same way as vuiType in exportDef.
      JoinPoint joinPoint = Factory.makeJP(ajc$tjp_216, this, this, new Object[]{context, info, bytes, Conversions.intObject(importOption), omlLabel, taskName});
      aspect.apiMethod(new ApiBaseImpl$AjcClosure433(new Object[]{this, context, info, bytes, Conversions.intObject(importOption), omlLabel, taskName, joinPoint}).linkClosureAndJoinPoint(69648));
    } catch (Throwable undeclared$) {
      throw rethrow$(undeclared$);
    }
  }

  @Override
  public void importDef(InternalCallContext context, List<StructItemInfo> info, byte[] bytes, int importOption, Map<String, String> overlayGroupMapping
      , String omlLabel, String taskName) throws ARException {
    try {
      ApiEventAspect aspect =  ApiEventAspect.aspectOf();
      // This overload adds overlayGroupMapping and has its own static part 217 and closure 435.
      // Both importDef calls therefore reach the aspect as separate methods, with the mapping
      // between importOption and omlLabel in both arrays.
      JoinPoint joinPoint = Factory.makeJP(ajc$tjp_217, this, this, new Object[]{context, info, bytes, Conversions.intObject(importOption), overlayGroupMapping, omlLabel, taskName});
      aspect.apiMethod(new ApiBaseImpl$AjcClosure435(new Object[]{this, context, info, bytes, Conversions.intObject(importOption), overlayGroupMapping, omlLabel, taskName, joinPoint}).linkClosureAndJoinPoint(69648));
    } catch (Throwable undeclared$) {
      throw rethrow$(undeclared$);
    }
  }
}
