/*
 * Declares conversions between text and rule objects. Parse methods take a string and return an
 * Assignment or Qualification, and format methods take one of those or an Expression and return a
 * String. Every conversion takes an InternalCallContext and may throw ARException. Overloads
 * differ in how forms and fields are supplied: by a single form name, by a form plus a source or
 * remote form, or through maps together with a default bundle string. One map goes from bean
 * property or activity key to form name, the other from form name to its Field list. The
 * action-type setter and getter are the only state the interface exposes.
 */
package com.zaldetra.arsys.services.v1.platform;

import com.zaldetra.arsys.common.utils.logger.PlatformLogFactory;
import com.zaldetra.arsys.domain.assignment.Assignment;
import com.zaldetra.arsys.domain.assignment.BinaryArithmeticExpressionForAssign;
import com.zaldetra.arsys.domain.assignment.Expression;
import com.zaldetra.arsys.domain.assignment.JavaBeanAssociationProperty;
import com.zaldetra.arsys.domain.assignment.JavaBeanExpression;
import com.zaldetra.arsys.domain.assignment.JavaBeanIntegerProperty;
import com.zaldetra.arsys.domain.assignment.JavaBeanProperty;
import com.zaldetra.arsys.domain.assignment.JavaBeanStringProperty;
import com.zaldetra.arsys.domain.association.Association;
import com.zaldetra.arsys.domain.constants.Keyword;
import com.zaldetra.arsys.domain.context.CallContext;
import com.zaldetra.arsys.domain.context.InternalCallContext;
import com.zaldetra.arsys.domain.entry.Entry;
import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.domain.etc.StatusInfo;
import com.zaldetra.arsys.domain.field.Field;
import com.zaldetra.arsys.domain.form.Form;
import com.zaldetra.arsys.domain.qual.ArithmeticOrRelationalOperand;
import com.zaldetra.arsys.domain.qual.BinaryArithmeticExpressionForQual;
import com.zaldetra.arsys.domain.qual.BinaryLogicalQualification;
import com.zaldetra.arsys.domain.qual.NegateQualification;
import com.zaldetra.arsys.domain.qual.Qualification;
import com.zaldetra.arsys.domain.qual.QualificationOperand;
import com.zaldetra.arsys.domain.qual.RelationalQualification;
import com.zaldetra.arsys.domain.qual.UnaryArithmeticExpressionForQual;
import com.zaldetra.arsys.domain.qual.impl.CurrencyFieldCurrentOperand;
import com.zaldetra.arsys.domain.qual.impl.CurrencyFieldOperand;
import com.zaldetra.arsys.domain.qual.impl.FieldCurrentOperand;
import com.zaldetra.arsys.domain.qual.impl.FieldOperand;
import com.zaldetra.arsys.domain.qual.impl.ValueOperand;
import com.zaldetra.arsys.domain.value.CurrencyValue;
import com.zaldetra.arsys.domain.value.DataType;
import com.zaldetra.arsys.domain.value.FuncCurrencyInfo;
import com.zaldetra.arsys.domain.value.Value;
import com.zaldetra.arsys.domain.value.impl.ValueImpl;
import com.zaldetra.arsys.rx.services.association.domain.NodeSide;
import com.zaldetra.arsys.server.domain.repository.FormRepository;
import com.zaldetra.arsys.server.domain.service.AssociationService;
import com.zaldetra.arsys.server.domain.util.parseformat.AssignParseFormatInfo;
import com.zaldetra.arsys.server.domain.util.parseformat.AssignParseFormatInfoImpl;
import com.zaldetra.arsys.server.domain.util.parseformat.ParseFormatHelper;
import com.zaldetra.arsys.server.domain.util.parseformat.ParseFormatInfo;
import com.zaldetra.arsys.server.domain.util.parseformat.ParseFormatInfoImpl;
import com.zaldetra.arsys.server.exception.ExceptionUtil;
import com.zaldetra.arsys.server.extension.impl.*;
import com.zaldetra.arsys.server.rx.services.common.ContextUtils;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.SortedSet;
import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.springframework.transaction.annotation.Transactional;

/**
 * Parses and formats values of the server's data types for a locale and time zone.
 */
public interface ParseFormatter {

    /**
     * Paired with getActionType below; the value is a plain String, and no type restricts what it
     * may hold.
     */
    void setActionType(String actionType);

    String getActionType();

    /**
     * Parses strAssign for one field, given by the int fieldId on formName, with a second form
     * name srcFormName and a setIfQual Qualification passed along.
     */
    Assignment parseAssignment(InternalCallContext context, String formName, String srcFormName, int fieldId, String strAssign, Qualification setIfQual) throws ARException;

    /**
     * Takes no field id; instead it receives a map from bean property to form name, a map from
     * form name to Field list, a defaultBundle string and an isTargetAssignment flag.
     */
    Assignment parseAssignment(InternalCallContext context, String srcFormName, String strAssign, Map<String, String> beanPropertyToFormNameMap, Map<String, List<Field>> formNameToFieldListMap, String defaultBundle, boolean isTargetAssignment) throws ARException;

    /**
     * Formats against an explicit Field list rather than a form name; assignField and the topLevel
     * flag go with it, and locale is a String rather than a Locale.
     */
    String formatAssignment(InternalCallContext context, Assignment assign, List<Field> fieldList, String locale, Field assignField, boolean topLevel) throws ARException;

    String formatAssignment(InternalCallContext context, Assignment assign, String formName, Map<String, String> activityKeyToFormNameMap, Map<String, List<Field>> formNameToFieldListMap, String defaultBundle, String locale) throws ARException;

    /**
     * Takes the same parameters as the overload above plus a targetField placed between formName
     * and the maps.
     */
    String formatAssignment(InternalCallContext context, Assignment assign, String formName, Field targetField, Map<String, String> activityKeyToFormNameMap, Map<String, List<Field>> formNameToFieldListMap, String defaultBundle, String locale) throws ARException;

    /**
     * Takes only the context and the Expression, with no form name, field list or locale.
     */
    String formatExpression(InternalCallContext context, Expression expression) throws ARException;

    /**
     * Takes two form names, formName and assigneeFormName, and a boolean flag, and returns a
     * String.
     */
    String formatQualificationSField(InternalCallContext context, String formName, String assigneeFormName, Qualification qualification, boolean inclueParenthesis) throws ARException;

    /**
     * The simplest parse, taking one form name and the qualification text; the overloads below add
     * a remote form name or the map-based arguments.
     */
    Qualification parseQualification(InternalCallContext context, String formName, String qualification) throws ARException;

    /**
     * Takes the same form name and context as the parse above, in the opposite direction.
     */
    String formatQualification(InternalCallContext context, String formName, Qualification qualification) throws ARException;

    Qualification parseQualification(InternalCallContext context, String formName, String remoteFormName, String qualification) throws ARException;

    /**
     * The map-based parse uses activityKeyToFormNameMap, whereas the map-based parseAssignment
     * takes a bean-property-to-form-name map.
     */
    Qualification parseQualification(InternalCallContext context, String formName, Map<String, String> activityKeyToFormNameMap, Map<String, List<Field>> formNameToFieldListMap, String defaultBundle, String qualification) throws ARException;

    /**
     * Formats with the same two maps and defaultBundle as the map-based parse above, with the
     * Qualification as the last argument.
     */
    String formatQualification(InternalCallContext context, String formName, Map<String, String> activityKeyToFormNameMap, Map<String, List<Field>> formNameToFieldListMap, String defaultBundle, Qualification qualification) throws ARException;
}
