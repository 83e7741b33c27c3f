package com.zaldetra.arsys.server.extension.internalApi.impl;

import com.zaldetra.arsys.domain.archive.ArchiveSourceDef;
import com.zaldetra.arsys.domain.changeid.ChangeIdInfo;
import com.zaldetra.arsys.domain.constants.DeleteOptions;
import com.zaldetra.arsys.domain.context.InternalCallContext;
import com.zaldetra.arsys.domain.criteria.FieldGetCriteria;
import com.zaldetra.arsys.domain.criteria.FieldGetMultiCriteria;
import com.zaldetra.arsys.domain.criteria.FieldSetCriteria;
import com.zaldetra.arsys.domain.criteria.VuiSetCriteria;
import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.domain.etc.StatusInfo;
import com.zaldetra.arsys.domain.field.Field;
import com.zaldetra.arsys.domain.field.FieldMapping;
import com.zaldetra.arsys.domain.form.Vui;
import com.zaldetra.arsys.domain.properties.ObjectPropertyMap;
import com.zaldetra.arsys.server.internal.aspects.ApiEventAspect;
import com.zaldetra.arsys.services.v1.platform.ApiBase;
import java.util.List;
import java.util.Set;
import java.util.SortedSet;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;
import org.aspectj.runtime.reflect.Factory;

/**
 * Each API method below packs its parameters into a join point and hands ApiEventAspect a closure
 * carrying the same values. The aspect's apiMethod decides when the body runs and returns the
 * result as an Object, which each method then casts or unboxes to its declared return type.
 */
public class ApiBaseImpl implements ApiBase {

  // Join point descriptors of the API methods advised by ApiEventAspect.
  private static JoinPoint.StaticPart ajc$tjp_31;
  private static JoinPoint.StaticPart ajc$tjp_32;
  private static JoinPoint.StaticPart ajc$tjp_33;
  private static JoinPoint.StaticPart ajc$tjp_34;
  private static JoinPoint.StaticPart ajc$tjp_35;
  private static JoinPoint.StaticPart ajc$tjp_36;
  private static JoinPoint.StaticPart ajc$tjp_37;
  private static JoinPoint.StaticPart ajc$tjp_38;
  private static JoinPoint.StaticPart ajc$tjp_39;
  private static JoinPoint.StaticPart ajc$tjp_40;
  private static JoinPoint.StaticPart ajc$tjp_41;
  private static JoinPoint.StaticPart ajc$tjp_42;
  private static JoinPoint.StaticPart ajc$tjp_43;
  private static JoinPoint.StaticPart ajc$tjp_44;
  private static JoinPoint.StaticPart ajc$tjp_45;
  private static JoinPoint.StaticPart ajc$tjp_46;
  private static JoinPoint.StaticPart ajc$tjp_47;
  private static JoinPoint.StaticPart ajc$tjp_48;
  private static JoinPoint.StaticPart ajc$tjp_49;

  // Each API method runs its body through the around advice of ApiEventAspect.

  @Override
  public int createVui(InternalCallContext context, String formName, Vui vui)
      throws ARException {
    try {
      // These are the method's arguments in declared order, as the aspect sees them through the
      // join point. Adding, removing or reordering a parameter means updating both this array and
      // closureArgs.
      Object[] args = new Object[] {context, formName, vui};
      // Every method uses its own ajc$tjp_ descriptor. Sharing one between methods would give the
      // advice the wrong signature for this call, including between the two getFieldIds overloads.
      JoinPoint joinPoint = Factory.makeJP(ajc$tjp_31, this, this, args);
      ApiEventAspect aspect = ApiEventAspect.aspectOf();
      // closureArgs always puts this first and the join point last, with the same arguments
      // between them in declared order. Every method here keeps that layout.
      Object[] closureArgs = new Object[] {this, context, formName, vui, joinPoint};
      // apiMethod returns an Object, so the int result has to be unboxed with Conversions.intValue
      // rather than cast.
      return Conversions.intValue(aspect.apiMethod(
          ((AroundClosure) new ApiBaseImpl$AjcClosure63(closureArgs)).linkClosureAndJoinPoint(69648)));
    } catch (Throwable undeclared$) {
      // apiMethod may raise any Throwable, but this method may only throw ARException or an
      // unchecked type. Whatever rethrow$ returns must therefore be one of those for this line to
      // compile.
      throw rethrow$(undeclared$);
    }
  }

  @Override
  public void setVui(InternalCallContext context, String formName, Vui vui, VuiSetCriteria criteria)
      throws ARException {
    try {
      Object[] args = new Object[] {context, formName, vui, criteria};
      JoinPoint joinPoint = Factory.makeJP(ajc$tjp_32, this, this, args);
      ApiEventAspect aspect = ApiEventAspect.aspectOf();
      Object[] closureArgs = new Object[] {this, context, formName, vui, criteria, joinPoint};
      aspect.apiMethod(
          ((AroundClosure) new ApiBaseImpl$AjcClosure65(closureArgs)).linkClosureAndJoinPoint(69648));
    } catch (Throwable undeclared$) {
      throw rethrow$(undeclared$);
    }
  }

  @Override
  public void deleteVui(InternalCallContext context, String formName, int vuiId)
      throws ARException {
    try {
      // An Object array cannot hold an int directly, so vuiId is boxed here. It is boxed again for
      // closureArgs, and both copies hold the same value.
      Object[] args = new Object[] {context, formName, Conversions.intObject(vuiId)};
      JoinPoint joinPoint = Factory.makeJP(ajc$tjp_33, this, this, args);
      ApiEventAspect aspect = ApiEventAspect.aspectOf();
      Object[] closureArgs =
          new Object[] {this, context, formName, Conversions.intObject(vuiId), joinPoint};
      aspect.apiMethod(
          ((AroundClosure) new ApiBaseImpl$AjcClosure67(closureArgs)).linkClosureAndJoinPoint(69648));
    } catch (Throwable undeclared$) {
      throw rethrow$(undeclared$);
    }
  }

  @Override
  public int createField(InternalCallContext context, String formName, Field field,
      FieldMapping mapping, boolean isReservedRangeIdOK)
      throws ARException {
    try {
      // The boolean flag is boxed for the same reason, and it sits in the same position in both
      // arrays.
      Object[] args = new Object[] {context, formName, field, mapping,
          Conversions.booleanObject(isReservedRangeIdOK)};
      JoinPoint joinPoint = Factory.makeJP(ajc$tjp_34, this, this, args);
      ApiEventAspect aspect = ApiEventAspect.aspectOf();
      Object[] closureArgs = new Object[] {this, context, formName, field, mapping,
          Conversions.booleanObject(isReservedRangeIdOK), joinPoint};
      return Conversions.intValue(aspect.apiMethod(
          ((AroundClosure) new ApiBaseImpl$AjcClosure69(closureArgs)).linkClosureAndJoinPoint(69648)));
    } catch (Throwable undeclared$) {
      throw rethrow$(undeclared$);
    }
  }

  @Override
  public void setField(InternalCallContext context, String formName, Field field,
      FieldSetCriteria criteria)
      throws ARException {
    try {
      Object[] args = new Object[] {context, formName, field, criteria};
      JoinPoint joinPoint = Factory.makeJP(ajc$tjp_35, this, this, args);
      ApiEventAspect aspect = ApiEventAspect.aspectOf();
      Object[] closureArgs = new Object[] {this, context, formName, field, criteria, joinPoint};
      aspect.apiMethod(
          ((AroundClosure) new ApiBaseImpl$AjcClosure71(closureArgs)).linkClosureAndJoinPoint(69648));
    } catch (Throwable undeclared$) {
      throw rethrow$(undeclared$);
    }
  }

  @Override
  public List<Integer> createFields(InternalCallContext context, String formName,
      List<Field> fields, List<FieldMapping> mapping, boolean[] isReservedRangeIdOK)
      throws ARException {
    try {
      // isReservedRangeIdOK is already an array object, so it goes into both arrays unconverted,
      // unlike the boolean in createField.
      Object[] args = new Object[] {context, formName, fields, mapping, isReservedRangeIdOK};
      JoinPoint joinPoint = Factory.makeJP(ajc$tjp_36, this, this, args);
      ApiEventAspect aspect = ApiEventAspect.aspectOf();
      Object[] closureArgs =
          new Object[] {this, context, formName, fields, mapping, isReservedRangeIdOK, joinPoint};
      // The generic cast is unchecked and only verifies that the result is a List. If the aspect
      // returned a list holding other element types, the failure would surface later, where the
      // caller reads an element.
      return (List<Integer>) aspect.apiMethod(
          ((AroundClosure) new ApiBaseImpl$AjcClosure73(closureArgs)).linkClosureAndJoinPoint(69648));
    } catch (Throwable undeclared$) {
      throw rethrow$(undeclared$);
    }
  }

  @Override
  public List<List<StatusInfo>> setFields(InternalCallContext context, String formName,
      List<Field> fields, List<FieldSetCriteria> criteria)
      throws ARException {
    try {
      Object[] args = new Object[] {context, formName, fields, criteria};
      JoinPoint joinPoint = Factory.makeJP(ajc$tjp_37, this, this, args);
      ApiEventAspect aspect = ApiEventAspect.aspectOf();
      Object[] closureArgs = new Object[] {this, context, formName, fields, criteria, joinPoint};
      // The result is cast back to a nested list of StatusInfo. The same unchecked-cast rule
      // applies, so element types are not verified here.
      return (List<List<StatusInfo>>) aspect.apiMethod(
          ((AroundClosure) new ApiBaseImpl$AjcClosure75(closureArgs)).linkClosureAndJoinPoint(69648));
    } catch (Throwable undeclared$) {
      throw rethrow$(undeclared$);
    }
  }

  @Override
  public List<Integer> getFieldIds(InternalCallContext context, String formName,
      int fieldTypeMask, int changedSince)
      throws ARException {
    try {
      // Both int arguments are boxed in declared order: first fieldTypeMask, then changedSince.
      // Swapping them would hand the advice and the body mismatched values.
      Object[] args = new Object[] {context, formName, Conversions.intObject(fieldTypeMask),
          Conversions.intObject(changedSince)};
      JoinPoint joinPoint = Factory.makeJP(ajc$tjp_38, this, this, args);
      ApiEventAspect aspect = ApiEventAspect.aspectOf();
      Object[] closureArgs = new Object[] {this, context, formName,
          Conversions.intObject(fieldTypeMask), Conversions.intObject(changedSince), joinPoint};
      return (List<Integer>) aspect.apiMethod(
          ((AroundClosure) new ApiBaseImpl$AjcClosure77(closureArgs)).linkClosureAndJoinPoint(69648));
    } catch (Throwable undeclared$) {
      throw rethrow$(undeclared$);
    }
  }

  @Override
  public List<Integer> getFieldIds(InternalCallContext context, String formName,
      int fieldTypeMask, int changedSince,
      ObjectPropertyMap propsToSearch)
      throws ARException {
    try {
      // propsToSearch follows the two boxed ints. That position is what separates this overload's
      // argument layout from the one above.
      Object[] args = new Object[] {context, formName, Conversions.intObject(fieldTypeMask),
          Conversions.intObject(changedSince), propsToSearch};
      JoinPoint joinPoint = Factory.makeJP(ajc$tjp_39, this, this, args);
      ApiEventAspect aspect = ApiEventAspect.aspectOf();
      Object[] closureArgs = new Object[] {this, context, formName,
          Conversions.intObject(fieldTypeMask), Conversions.intObject(changedSince), propsToSearch,
          joinPoint};
      return (List<Integer>) aspect.apiMethod(
          ((AroundClosure) new ApiBaseImpl$AjcClosure79(closureArgs)).linkClosureAndJoinPoint(69648));
    } catch (Throwable undeclared$) {
      throw rethrow$(undeclared$);
    }
  }

  @Override
  public Field getField(InternalCallContext context, String formName, int fieldId,
      FieldGetCriteria criteria)
      throws ARException {
    try {
      Object[] args = new Object[] {context, formName, Conversions.intObject(fieldId), criteria};
      JoinPoint joinPoint = Factory.makeJP(ajc$tjp_40, this, this, args);
      ApiEventAspect aspect = ApiEventAspect.aspectOf();
      Object[] closureArgs = new Object[] {this, context, formName, Conversions.intObject(fieldId),
          criteria, joinPoint};
      // The result is cast to Field. Any other non-null type returned by the aspect would raise
      // ClassCastException here, inside the try, and would reach rethrow$.
      return (Field) aspect.apiMethod(
          ((AroundClosure) new ApiBaseImpl$AjcClosure81(closureArgs)).linkClosureAndJoinPoint(69648));
    } catch (Throwable undeclared$) {
      throw rethrow$(undeclared$);
    }
  }

  @Override
  public Class<? extends Field> getFieldClass(InternalCallContext context, String formName,
      int fieldId)
      throws ARException {
    try {
      Object[] args = new Object[] {context, formName, Conversions.intObject(fieldId)};
      JoinPoint joinPoint = Factory.makeJP(ajc$tjp_41, this, this, args);
      ApiEventAspect aspect = ApiEventAspect.aspectOf();
      Object[] closureArgs =
          new Object[] {this, context, formName, Conversions.intObject(fieldId), joinPoint};
      // Class<? extends Field> cannot be checked at runtime beyond Class itself. The wildcard
      // bound rests on whatever the aspect returns.
      return (Class<? extends Field>) aspect.apiMethod(
          ((AroundClosure) new ApiBaseImpl$AjcClosure83(closureArgs)).linkClosureAndJoinPoint(69648));
    } catch (Throwable undeclared$) {
      throw rethrow$(undeclared$);
    }
  }

  @Override
  public List<Integer> getFieldIdsByNames(InternalCallContext context, String formName,
      List<String> fieldNames)
      throws ARException {
    try {
      Object[] args = new Object[] {context, formName, fieldNames};
      JoinPoint joinPoint = Factory.makeJP(ajc$tjp_42, this, this, args);
      ApiEventAspect aspect = ApiEventAspect.aspectOf();
      Object[] closureArgs = new Object[] {this, context, formName, fieldNames, joinPoint};
      return (List<Integer>) aspect.apiMethod(
          ((AroundClosure) new ApiBaseImpl$AjcClosure85(closureArgs)).linkClosureAndJoinPoint(69648));
    } catch (Throwable undeclared$) {
      throw rethrow$(undeclared$);
    }
  }

  @Override
  public List<String> getFieldNamesByIds(InternalCallContext context, String formName,
      List<Integer> fieldIds)
      throws ARException {
    try {
      Object[] args = new Object[] {context, formName, fieldIds};
      JoinPoint joinPoint = Factory.makeJP(ajc$tjp_43, this, this, args);
      ApiEventAspect aspect = ApiEventAspect.aspectOf();
      Object[] closureArgs = new Object[] {this, context, formName, fieldIds, joinPoint};
      return (List<String>) aspect.apiMethod(
          ((AroundClosure) new ApiBaseImpl$AjcClosure87(closureArgs)).linkClosureAndJoinPoint(69648));
    } catch (Throwable undeclared$) {
      throw rethrow$(undeclared$);
    }
  }

  @Override
  public List<Field> getFields(InternalCallContext context, String formName, List<Integer> fieldIds,
      FieldGetMultiCriteria criteria)
      throws ARException {
    try {
      Object[] args = new Object[] {context, formName, fieldIds, criteria};
      JoinPoint joinPoint = Factory.makeJP(ajc$tjp_44, this, this, args);
      ApiEventAspect aspect = ApiEventAspect.aspectOf();
      Object[] closureArgs = new Object[] {this, context, formName, fieldIds, criteria, joinPoint};
      return (List<Field>) aspect.apiMethod(
          ((AroundClosure) new ApiBaseImpl$AjcClosure89(closureArgs)).linkClosureAndJoinPoint(69648));
    } catch (Throwable undeclared$) {
      throw rethrow$(undeclared$);
    }
  }

  @Override
  public void deleteField(InternalCallContext context, String formName, int fieldId,
      DeleteOptions deleteOptions)
      throws ARException {
    try {
      Object[] args =
          new Object[] {context, formName, Conversions.intObject(fieldId), deleteOptions};
      JoinPoint joinPoint = Factory.makeJP(ajc$tjp_45, this, this, args);
      ApiEventAspect aspect = ApiEventAspect.aspectOf();
      Object[] closureArgs = new Object[] {this, context, formName, Conversions.intObject(fieldId),
          deleteOptions, joinPoint};
      aspect.apiMethod(
          ((AroundClosure) new ApiBaseImpl$AjcClosure91(closureArgs)).linkClosureAndJoinPoint(69648));
    } catch (Throwable undeclared$) {
      throw rethrow$(undeclared$);
    }
  }

  @Override
  public void deleteFields(InternalCallContext context, String formName, SortedSet<Integer> ids,
      DeleteOptions deleteOptions)
      throws ARException {
    try {
      Object[] args = new Object[] {context, formName, ids, deleteOptions};
      JoinPoint joinPoint = Factory.makeJP(ajc$tjp_46, this, this, args);
      ApiEventAspect aspect = ApiEventAspect.aspectOf();
      Object[] closureArgs = new Object[] {this, context, formName, ids, deleteOptions, joinPoint};
      aspect.apiMethod(
          ((AroundClosure) new ApiBaseImpl$AjcClosure93(closureArgs)).linkClosureAndJoinPoint(69648));
    } catch (Throwable undeclared$) {
      throw rethrow$(undeclared$);
    }
  }

  @Override
  public Set<ArchiveSourceDef> getArchiveSources(InternalCallContext context) throws ARException {
    try {
      // With a single argument, the one-argument makeJP overload is used instead of an Object
      // array. closureArgs still keeps the this-first, join-point-last layout.
      JoinPoint joinPoint = Factory.makeJP(ajc$tjp_47, this, this, context);
      ApiEventAspect aspect = ApiEventAspect.aspectOf();
      Object[] closureArgs = new Object[] {this, context, joinPoint};
      return (Set<ArchiveSourceDef>) aspect.apiMethod(
          ((AroundClosure) new ApiBaseImpl$AjcClosure95(closureArgs)).linkClosureAndJoinPoint(69648));
    } catch (Throwable undeclared$) {
      throw rethrow$(undeclared$);
    }
  }

  @Override
  public List<Integer> getFormIdsByNames(InternalCallContext context, List<String> formNames)
      throws ARException {
    try {
      // With two arguments, the two-argument makeJP overload is used. Adding a parameter here
      // would require switching to the array form used by the other methods.
      JoinPoint joinPoint = Factory.makeJP(ajc$tjp_48, this, this, context, formNames);
      ApiEventAspect aspect = ApiEventAspect.aspectOf();
      Object[] closureArgs = new Object[] {this, context, formNames, joinPoint};
      return (List<Integer>) aspect.apiMethod(
          ((AroundClosure) new ApiBaseImpl$AjcClosure97(closureArgs)).linkClosureAndJoinPoint(69648));
    } catch (Throwable undeclared$) {
      throw rethrow$(undeclared$);
    }
  }

  @Override
  public List<List<StatusInfo>> changeId(InternalCallContext context, List<ChangeIdInfo> changeIdList)
      throws ARException {
    try {
      // Same two-argument form as getFormIdsByNames. Each of the methods stays on its own
      // descriptor, ajc$tjp_48 and ajc$tjp_49.
      JoinPoint joinPoint = Factory.makeJP(ajc$tjp_49, this, this, context, changeIdList);
      ApiEventAspect aspect = ApiEventAspect.aspectOf();
      Object[] closureArgs = new Object[] {this, context, changeIdList, joinPoint};
      return (List<List<StatusInfo>>) aspect.apiMethod(
          ((AroundClosure) new ApiBaseImpl$AjcClosure99(closureArgs)).linkClosureAndJoinPoint(69648));
    } catch (Throwable undeclared$) {
      throw rethrow$(undeclared$);
    }
  }
}
