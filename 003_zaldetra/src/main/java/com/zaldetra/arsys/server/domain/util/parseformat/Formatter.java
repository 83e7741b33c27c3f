/*
 * Turns parsed expression trees back into expression text: qualification operands, arithmetic
 * expressions, literal values, bean-path expressions, and currency or status-history field
 * references. It is an abstract base, and subclasses supply how assignments are formatted.
 * formatARO dispatches on the operand type and recurses through formatAoi for arithmetic and
 * through itself for function parameters, while formatValue renders literals. Most methods read
 * the shared formatInfo, which supplies field lookups, locale, view id and output flags. It also
 * carries state between calls: field operands store their resolved field in it, and formatValue
 * later reads that field to pick precision and enum names. So a field operand must be formatted
 * before the value compared with it, and formatInfo must be set before any formatting call.
 */
package com.zaldetra.arsys.server.domain.util.parseformat;

import com.zaldetra.arsys.common.utils.logger.PlatformLogFactory;
import com.zaldetra.arsys.domain.assignment.ArithmeticExpression;
import com.zaldetra.arsys.domain.assignment.Assignment;
import com.zaldetra.arsys.domain.assignment.BinaryArithmeticExpressionForAssign;
import com.zaldetra.arsys.domain.assignment.JavaBeanArrayIndexedProperty;
import com.zaldetra.arsys.domain.assignment.JavaBeanAssociationProperty;
import com.zaldetra.arsys.domain.assignment.JavaBeanExpression;
import com.zaldetra.arsys.domain.assignment.JavaBeanExpression.ContextType;
import com.zaldetra.arsys.domain.assignment.JavaBeanIntegerProperty;
import com.zaldetra.arsys.domain.assignment.JavaBeanMappedProperty;
import com.zaldetra.arsys.domain.assignment.JavaBeanProperty;
import com.zaldetra.arsys.domain.assignment.JavaBeanProperty.PropertyType;
import com.zaldetra.arsys.domain.assignment.JavaBeanRecordInstanceProperty;
import com.zaldetra.arsys.domain.assignment.JavaBeanStringProperty;
import com.zaldetra.arsys.domain.assignment.UnaryArithmeticExpressionForAssign;
import com.zaldetra.arsys.domain.assignment.ValueExpression;
import com.zaldetra.arsys.domain.constants.ARRegexPattern;
import com.zaldetra.arsys.domain.constants.FunctionCode;
import com.zaldetra.arsys.domain.constants.Keyword;
import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.domain.field.CoreField;
import com.zaldetra.arsys.domain.field.CurrencyField;
import com.zaldetra.arsys.domain.field.DecimalField;
import com.zaldetra.arsys.domain.field.EnumItem;
import com.zaldetra.arsys.domain.field.Field;
import com.zaldetra.arsys.domain.field.RealField;
import com.zaldetra.arsys.domain.field.SelectionField;
import com.zaldetra.arsys.domain.properties.ObjectPropertyName;
import com.zaldetra.arsys.domain.properties.SMObjectPropertyMap;
import com.zaldetra.arsys.domain.qual.ArithmeticOrRelationalOperand;
import com.zaldetra.arsys.domain.qual.ArithmeticOrRelationalOperand.OperandType;
import com.zaldetra.arsys.domain.qual.BinaryArithmeticExpressionForQual;
import com.zaldetra.arsys.domain.qual.FunctionOperand;
import com.zaldetra.arsys.domain.qual.UnaryArithmeticExpressionForQual;
import com.zaldetra.arsys.domain.qual.impl.CurrencyFieldDBOperand;
import com.zaldetra.arsys.domain.qual.impl.CurrencyFieldOperand;
import com.zaldetra.arsys.domain.qual.impl.CurrencyFieldTranOperand;
import com.zaldetra.arsys.domain.qual.impl.FieldDBOperand;
import com.zaldetra.arsys.domain.qual.impl.FieldOperand;
import com.zaldetra.arsys.domain.qual.impl.FieldTranOperand;
import com.zaldetra.arsys.domain.qual.impl.FunctionOperandImpl;
import com.zaldetra.arsys.domain.qual.impl.StatusHistoryOperand;
import com.zaldetra.arsys.domain.qual.impl.ValueListOperand;
import com.zaldetra.arsys.domain.qual.impl.ValueOperand;
import com.zaldetra.arsys.domain.utils.ConversionUtil;
import com.zaldetra.arsys.domain.value.ByteListValue;
import com.zaldetra.arsys.domain.value.CurrencyPartInfo;
import com.zaldetra.arsys.domain.value.CurrencyPartType;
import com.zaldetra.arsys.domain.value.CurrencyValue;
import com.zaldetra.arsys.domain.value.DataType;
import com.zaldetra.arsys.domain.value.DiaryListValue;
import com.zaldetra.arsys.domain.value.LocalizedFieldValue;
import com.zaldetra.arsys.domain.value.StatusHistoryValueIndicator;
import com.zaldetra.arsys.domain.value.StatusHistoryValueIndicator.StatusHistoryValueIndicatorType;
import com.zaldetra.arsys.domain.value.Value;
import com.zaldetra.arsys.server.domain.util.DatatypeConversionUtil;
import com.zaldetra.arsys.server.domain.util.parseformat.ParseFormatInfo.Type;
import com.zaldetra.arsys.server.rx.services.common.ContextUtils;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;

public abstract class Formatter {

    static final Logger LOGGER = PlatformLogFactory.getLogger(Formatter.class);
    /**
     * Matches a single quote. Field names that are wrapped in single quotes have each quote
     * doubled with it, so a name like Owner's Cost is written as Owner''s Cost.
     */
    private static final Pattern ESCAPE_CHAR_QUOTES_PATTERN = Pattern
            .compile("\'");
    /**
     * Matches a double quote. formatValue doubles every match inside quoted string literals, and
     * the pattern is protected so subclasses can escape text the same way.
     */
    protected static final Pattern ESCAPE_CHAR_DOUBLE_QUOTES_PATTERN = Pattern
            .compile("\"");

    /**
     * Supplies field lookups, locale, view id and flags, and holds the most recent field operand.
     * Most format methods dereference it without a null check, so it must be set through
     * setFormatInfo before formatting.
     */
    protected ParseFormatInfo formatInfo;

    public ParseFormatInfo getFormatInfo() {
        return formatInfo;
    }

    public void setFormatInfo(ParseFormatInfo formatInfo) {
        this.formatInfo = formatInfo;
    }

    /**
     * Builds "left op right" text from a unary or binary arithmetic expression. Qual variants
     * recurse into formatARO and assign variants into formatAssignment. With parentheses enabled,
     * a binary Add of field A and value 5 gives ('A' + 5). A unary Negate of A has no left part
     * and gives ( -'A').
     */
    protected String formatAoi(ArithmeticExpression aoi) throws ARException {

        // Starts empty so that a unary expression, which matches neither binary branch below,
        // contributes nothing before the operator.
        String formatedARoperand = "";
        StringBuilder roiS = new StringBuilder();

        try {

            if (aoi instanceof BinaryArithmeticExpressionForQual) {
                ArithmeticOrRelationalOperand aroLeft = ((BinaryArithmeticExpressionForQual) aoi)
                        .getLeft();
                formatedARoperand = this.formatARO(aroLeft);
            } else if (aoi instanceof BinaryArithmeticExpressionForAssign) {
                Assignment aroLeft = ((BinaryArithmeticExpressionForAssign) aoi)
                        .getLeft();
                formatedARoperand = this.formatAssignment(aroLeft);
            }

        } catch (ARException e) {
            // The error is only logged at debug level and is rethrown unchanged, so callers see
            // the original ARException.
            if (LOGGER.isDebugEnabled()) {
                LOGGER.debug(
                        "could not format the Arithmetic Relational Operand", e);
            }
            throw e;
        }

        // One flag from formatInfo decides whether the whole expression, left operand through
        // right operand, is wrapped in a single pair of parentheses.
        if (this.formatInfo.includeParenthesis()) {
            roiS.append("(");
        }

        // The operator is appended after the left text. Each binary operator is padded with a
        // space on both sides.
        roiS.append(formatedARoperand);
        // Append AoiTags
        switch (aoi.getOperator()) {

        case Add:
            roiS.append(" + ");
            break;
        case Subtract:
            roiS.append(" - ");
            break;
        case Multiply:
            roiS.append(" * ");
            break;
        case Divide:
            roiS.append(" / ");
            break;
        case Modulo:
            roiS.append(" % ");
            break;
        // Negate has no trailing space, so the operand attaches directly to the minus sign, giving
        // -5 rather than - 5.
        case Negate:
            roiS.append(" -");
            break;
        default:
            // Any operator outside the six listed throws error 312. By then the left operand has
            // already been formatted, so any field it stored in formatInfo stays recorded.
            throw new ARException(2, 312, "Operation"
                            + aoi.getOperator());
        }

        // get Right Value
        try {
            // For unary expressions the single operand is read here, which places it after the
            // operator rather than before it.
            if (aoi instanceof BinaryArithmeticExpressionForQual) {
                ArithmeticOrRelationalOperand aroRight = ((BinaryArithmeticExpressionForQual) aoi)
                        .getRight();
                formatedARoperand = this.formatARO(aroRight);
            } else if (aoi instanceof BinaryArithmeticExpressionForAssign) {
                Assignment aroRight = ((BinaryArithmeticExpressionForAssign) aoi)
                        .getRight();
                formatedARoperand = this.formatAssignment(aroRight);
            } else if (aoi instanceof UnaryArithmeticExpressionForQual) {
                ArithmeticOrRelationalOperand aroRight = ((UnaryArithmeticExpressionForQual) aoi)
                        .getOperand();
                formatedARoperand = this.formatARO(aroRight);
            } else if (aoi instanceof UnaryArithmeticExpressionForAssign) {
                Assignment aroRight = ((UnaryArithmeticExpressionForAssign) aoi)
                        .getOperand();
                formatedARoperand = this.formatAssignment(aroRight);
            }

        } catch (ARException e) {
            if (LOGGER.isDebugEnabled()) {
                LOGGER.debug(
                        "could not format the Arithmetic Relational Operand", e);
            }
            throw e;
        }
        roiS.append(formatedARoperand);
        // Closes the parenthesis opened above, under the same flag, so the pair always balances.
        if (this.formatInfo.includeParenthesis()) {
            roiS.append(")");
        }

        return roiS.toString();
    }

    /**
     * Writes a bean path such as ${ctx.order.items[0]}. Properties are joined with dots. Integer
     * properties are resolved to field names through keys built from earlier properties, so the
     * order of the property list matters. A non-DEFAULT context wraps the path in ${ and }, using
     * the context's name as the first segment.
     */
    protected String formatJavaBeanExpression(
            JavaBeanExpression beanExpression, boolean isAssignTarget) {

        LOGGER.debug("> Formatting expression: " + beanExpression.toString());

        StringBuilder assignTarget = new StringBuilder();
        // The opening ${ and context name are written only for non-DEFAULT contexts. The closing
        // brace further down checks the same condition.
        if (beanExpression.getContextType() != ContextType.DEFAULT) {
            assignTarget.append("${").append(
                    beanExpression.getContextType().getName()).append(".");
        }

        List<JavaBeanProperty> javaBeanPropList = beanExpression
                .getBeanProperties();
        // Used so that the dot separator is written before every property except the first.
        boolean isFirstBeanProperty = true;
        // Carries a name from earlier iterations. It is set by STRING properties (in their
        // bracketed form when quoted), by ASSOCIATION properties, and by INTEGER properties whose
        // field has JSON metadata. ARRAY and MAP leave it unchanged. Later integer lookups use it
        // as their key, and it stays null until one of these cases is met.
        String beanPropertyName = null;
        for (JavaBeanProperty beanProp : javaBeanPropList) {

            if (!isFirstBeanProperty) {
                assignTarget.append(".");
            }

            switch (beanProp.getPropertyType()) {
            case INTEGER:
                // An integer property is a field id. It is resolved to a field below so that a
                // name can be written instead of the number.
                JavaBeanIntegerProperty beanIntProp = (JavaBeanIntegerProperty) beanProp;
                // Check if this reference needs to be resolved (e.g. field
                // reference from previous activity)
                String beanKey = null;
                // In activity results the first property is cast as the string holding the
                // activity guid. With two properties, or with three where the second is named
                // output, the key is the guid alone. Otherwise the key is the guid, a # sign and
                // the previous name. For example, properties g1, order, 7 look up key g1#order.
                if (beanExpression.getContextType() == ContextType.ACTIVITY_RESULTS) {
                    String activityGuid = ((JavaBeanStringProperty) javaBeanPropList
                            .get(0)).getName();

                    if (javaBeanPropList.size() == 2) {
                        beanKey = activityGuid;
                    } else if (javaBeanPropList.size() == 3 && // If only remote
                                                               // attribute keep
                                                               // as is
                            (javaBeanPropList.get(1).getPropertyType() == PropertyType.STRING || javaBeanPropList
                                    .get(1).getPropertyType() == PropertyType.ARRAY)
                            && ((JavaBeanStringProperty) javaBeanPropList
                                    .get(1)).getName().equals("output")) {
                        beanKey = activityGuid;
                    } else {
                        beanKey = activityGuid + "#" + beanPropertyName;
                    }
                } else if (javaBeanPropList.size() > 1
                        && (beanExpression.getContextType() == ContextType.PROCESS_CONTEXT
                        || beanExpression.getContextType() == ContextType.ACTION_RESULT)) {
                    // In process context or action result with more than one property, the
                    // previous property name is the key. If no name came before, the key stays
                    // null and the lookup falls through to the local field below.
                    beanKey = beanPropertyName;
                } else if (javaBeanPropList.size() == 1
                        && beanExpression.getContextType() == ContextType.PROCESS_CONTEXT) {
                    // A lone integer property in process context is looked up under the context's
                    // own name.
                    beanKey = ContextType.PROCESS_CONTEXT.getName();
                }

                Field field = null;
                // Lookup order: a bean field by key when one was built, otherwise a remote field
                // for user tasks, otherwise a local field on the current form.
                if (beanKey != null) {
                    field = this.formatInfo
                            .getBeanField(beanKey, beanIntProp.getId());
                } else if (beanExpression.getContextType() == ContextType.USER_TASK) {
                    field = this.formatInfo.getRemoteField(beanIntProp.getId());
                } else {
                    field = this.formatInfo.getLocalField(beanIntProp.getId());
                }

                if (field != null) {

                    // When the current thread context reports an export, the field id is written.
                    // Otherwise the field name is written.
                    if (ContextUtils.getContext() != null
                            && ContextUtils.getContext().isExport()) {
                        assignTarget.append(field.getId());
                    } else {
                        assignTarget.append(field.getName());
                    }
                    // Records the field as the other operand, so that a value formatted next is
                    // rendered in this field's type and precision.
                    this.formatInfo.setOtherOperandField(field);

                    SMObjectPropertyMap smObjPropMap = field
                            .getServerManagedProperties();
                    // A field with the JSON-metadata property lends its name to beanPropertyName,
                    // so the next integer property is looked up under this field's name.
                    if (null != smObjPropMap
                            && smObjPropMap
                                    .containsKey(ObjectPropertyName.SMOPROP_FIELD_JSON_METADATA)) {
                        beanPropertyName = field.getName();
                    }
                } else {
                    // If the field cannot be resolved, the raw id is written.
                    assignTarget.append(beanIntProp.getId());
                }
                break;

            case STRING:
                JavaBeanStringProperty beanStrProp = (JavaBeanStringProperty) beanProp;
                beanPropertyName = beanStrProp.getName();
                // A name containing a dot is bracket-quoted so it is not read as a path separator.
                // Since the separator is already written, a.b after ctx becomes ctx.["a.b"]. Blank
                // names skip this check.
                if (StringUtils.isNotBlank(beanPropertyName)
                        && beanPropertyName.contains(".")) {
                    beanPropertyName = "[\"" + beanPropertyName + "\"]";
                }
                assignTarget.append(beanPropertyName);
                break;
            case ARRAY:
                JavaBeanArrayIndexedProperty beanArrayIndexProp = (JavaBeanArrayIndexedProperty) beanProp;
                // Array names get the same quoting, and the index follows in brackets. items with
                // index 2 gives items[2], and a.b with index 0 gives ["a.b"][0].
                if(beanArrayIndexProp.getName().contains(".")){
                    assignTarget.append("[\"").append(beanArrayIndexProp.getName()).append("\"]");
                }else {
                    assignTarget.append(beanArrayIndexProp.getName());
                }
                assignTarget.append("[").append(
                        beanArrayIndexProp.getArrayIndex()).append("]");
                break;
            case MAP:
                JavaBeanMappedProperty beanMappedtProp = (JavaBeanMappedProperty) beanProp;
                // The map name is quoted like array names, and the map key is always written in
                // quoted brackets. For example, attrs with key color gives attrs["color"].
                if(beanMappedtProp.getName().contains(".")){
                    assignTarget.append("[\"").append(beanMappedtProp.getName()).append("\"]");
                }else {
                    assignTarget.append(beanMappedtProp.getName());
                }
                assignTarget.append("[\"").append(beanMappedtProp.getMapKey())
                        .append("\"]");
                break;
            case ASSOCIATION:
                // Written as _associations.name.role, with [index] added only when an index is
                // present. The association name also becomes beanPropertyName for following
                // integer lookups.
                JavaBeanAssociationProperty beanAssocProp = (JavaBeanAssociationProperty) beanProp;
                beanPropertyName = beanAssocProp.getName();
                assignTarget.append("_associations").append(".")
                        .append(beanAssocProp.getName()).append(".")
                        .append(beanAssocProp.getParticipantRoleName());
                Integer assocIndex = beanAssocProp.getIndex();
                if (assocIndex != null) {
                    assignTarget.append("[").append(assocIndex).append("]");
                }
                break;
            case RECORD_INSTANCE:
                // Written as _recordinstance followed by the definition id, instance id and field
                // id, joined by dots.
                JavaBeanRecordInstanceProperty beanRecordInstanceProp = (JavaBeanRecordInstanceProperty) beanProp;
                assignTarget.append("_recordinstance").append(".")
                        .append(beanRecordInstanceProp.getRecordDefinitionId())
                        .append(".")
                        .append(beanRecordInstanceProp.getRecordInstanceId())
                        .append(".")
                        .append(beanRecordInstanceProp.getFieldId());
                break;
            default:
                break;
            }
            // Cleared after the first pass through the loop, whatever the property type was, so
            // every later property gets a leading dot.
            isFirstBeanProperty = false;
        }

        // Closes the ${ opened at the start, under the same context check.
        if (beanExpression.getContextType() != ContextType.DEFAULT) {
            assignTarget.append("}");
        }

        return assignTarget.toString();
    }

    /**
     * With this base body, assignment operands inside formatAoi and value expressions produce
     * empty text unless a subclass replaces it.
     */
    protected String formatAssignment(Assignment aro) throws ARException {
        // overridden by subclasses
        return "";
    }

    /**
     * Renders a literal according to its data type. The field last recorded by a field operand
     * decides the precision for numbers, enum names for integers and currency precision. Strings,
     * dates, enum names and currency come out double-quoted, while numbers, keywords and bytes do
     * not.
     */
    protected String formatValue(Value value) throws ARException {
        StringBuilder sbVal = new StringBuilder();

        Field field = this.formatInfo.getOtherOperandField();
        Locale locale = this.formatInfo.getLocale();

        // REAL and DECIMAL values are first converted to the recorded field's data type. A real
        // compared with a decimal field therefore reaches the DECIMAL case below. The conversion
        // result goes through the null check that follows.
        if (null != field && null != value
                && (value.getDataType() == DataType.REAL || value.getDataType() == DataType.DECIMAL)) {
            // convert value in terms of field
            value = DatatypeConversionUtil
                    .convertValuesToFieldDatatype(null, field, value);
        }

        // A null value, or a null conversion result, returns null rather than empty text.
        if (value == null) {
            return null;
        }

        DataType vDataType = value.getDataType();

        // Integer values of selection fields are formatted as enum values
        if (field != null && field.getDataType() == DataType.ENUM
                && vDataType == DataType.INTEGER) {
            vDataType = DataType.ENUM;
        }

        switch (vDataType) {

        case NULL:
            // The Java literal yields the text $\NULL$, written without quotes.
            sbVal.append("$\\NULL$");
            break;

        case KEYWORD:
        case INTEGER:
        case ULONG:
            // Keywords, integers and unsigned longs use the value's own formatted text and are not
            // quoted.
            sbVal.append(value.getFormattedStringValue());
            break;
        case REAL:
            // With a recorded field, the number is rounded to that field's precision. Without one,
            // the value's locale-specific text is used.
            if (field != null) {
                sbVal.append(this.formatValue(
                        Double.valueOf(value.getDoubleValue()), field));
            } else {
                sbVal.append(value.getStringValue(locale));
            }
            break;
        case CHAR:
            /*
             * escape the double quotes by doubling them
             */
        case VIEW:
        // For example, the text say "hi" is written as "say ""hi""", with the outer quotes added
        // here.
        case DISPLAY:
            sbVal.append("\""
                    + ESCAPE_CHAR_DOUBLE_QUOTES_PATTERN.matcher(
                            value.getStringValue()).replaceAll("\"\"") + "\"");
            break;

        case LOCALIZED_CHAR:
            // Only the inner localized string is quoted and escaped. It comes from the
            // LocalizedFieldValue payload.
            sbVal.append("\""
                    + ESCAPE_CHAR_DOUBLE_QUOTES_PATTERN.matcher(
                            ((LocalizedFieldValue) value.getValue()).getValue())
                            .replaceAll("\"\"") + "\"");
            break;

        case DIARY:
            String diaryVal;
            // A DiaryListValue payload is written in its encoded form. Any other payload is
            // written through toString. The result is then wrapped in double quotes.
            if (value.getValue() instanceof DiaryListValue) {
                DiaryListValue dlv = (DiaryListValue) value.getValue();
                diaryVal = dlv.encode();
            } else {
                diaryVal = value.getValue().toString();
            }

            sbVal.append("\"" + diaryVal + "\"");
            break;
        case ENUM:
            String enumName = null;
            // With a view id above zero, the alias for that view is used. Otherwise the enum name
            // is used. A field that is not a selection field, or an empty or null name, falls back
            // to the value's plain text, without quotes.
            if (field != null && field instanceof SelectionField) {
                int enumValue = value.getEnumValue();
                int vuiId = this.formatInfo.getVuiId();
                if (vuiId > 0) {
                    enumName = ((SelectionField) field).getEnumAlias(vuiId,
                            enumValue);
                } else {
                    enumName = ((SelectionField) field).getEnumName(enumValue);
                }
            }
            if (enumName != null && enumName.length() > 0) {

                sbVal.append("\"" + enumName + "\"");
            } else {
                sbVal.append(value.getStringValue());
            }
            break;

        case TIME:
        case DATE:
        case TIME_OF_DAY:
            // Time-type values use the locale-specific text, wrapped in double quotes.
            sbVal.append("\"" + value.getStringValue(locale) + "\"");
            break;
        case BYTES:
            /*
             * - In the case of bytes - we need to get the hex representation
             * of the string in a suitable format
             */
            ByteListValue blv = (ByteListValue) value.getValue();
            // The hex text is appended without quotes.
            sbVal.append(ConversionUtil.getHexString(blv.getValue()));
            break;

        case DECIMAL:
            if (field != null) {
                // Decimal payloads are cast to Number and rounded to the field's precision.
                // Without a recorded field, the locale text is used.
                sbVal.append(this.formatValue((Number) value.getValue(), field));
            } else {
                sbVal.append(value.getStringValue(locale));
            }
            break;

        case CURRENCY:
            // Currency is always quoted, with the amount first and then the code when one is set.
            // For example, 12.5 in a two-digit field with code EUR gives "12.50 EUR".
            CurrencyValue cv = (CurrencyValue) value.getValue();
            sbVal.append("\"");
            if (field != null) {
                sbVal.append(this.formatValue(cv, field));
            } else {
                sbVal.append(value.getStringValue(locale));
            }
            if (cv.getCurrencyCode() != null) {
                sbVal.append(" " + cv.getCurrencyCode());
            }
            sbVal.append("\"");
            break;

        }

        return sbVal.toString();
    }

    /**
     * Formats a currency amount with the field's precision. When the field has functional details
     * for the value's currency code, their precision takes priority. Any field type other than
     * CURRENCY or NULL keeps precision 0, so the amount is rounded to a whole number.
     */
    protected String formatValue(CurrencyValue value, Field field) {
        if (field == null) {
            return value.getValue().toString();
        }
        int precision = 0;
        switch (field.getDataType()) {
        case NULL:
            return value.getValue().toString();
        case CURRENCY:
            precision = ((CurrencyField) field).getPrecision();
            CurrencyField.CurrencyDetail currencyDetail = ((CurrencyField) field)
                    .getFunctionalInfoForCurrencyCode(value.getCurrencyCode());
            if (currencyDetail != null) {
                precision = currencyDetail.getPrecision();
            }
            break;
        }
        // Uses the locale's number format with grouping removed. In a German locale, 1234.5 at
        // precision 2 gives 1234,50.
        DecimalFormat format = (DecimalFormat) NumberFormat
                .getInstance(this.formatInfo.getLocale());
        format.setMaximumFractionDigits(precision);
        format.setMinimumFractionDigits(precision);
        String pattern = format.toPattern();
        // toPattern already reflects the fraction digits set above, for example #,##0.00. So
        // reapplying the pattern without the comma keeps the precision and only drops grouping;
        // otherwise the result would be 1,234.50.
        if (pattern.indexOf(',') >= 0) {
            String newPattern = pattern.replace(",", "");
            format.applyPattern(newPattern);
        }
        return format.format(value.getValue());
    }

    /**
     * Rounds a number to the precision of a real, decimal or currency field. Any other field type,
     * or a null field, falls back to the number's toString.
     */
    protected String formatValue(Number number, Field field) {
        if (field == null) {
            return number.toString();
        }
        int precision = 0;
        switch (field.getDataType()) {
        case REAL:
            precision = ((RealField) field).getPrecision();
            break;
        case DECIMAL:
            precision = ((DecimalField) field).getPrecision();
            break;
        case CURRENCY:
            precision = ((CurrencyField) field).getPrecision();
            break;
        default:
            return number.toString();
        }

        // The same grouping-free formatting as the currency variant. At precision 3, 1234.5 in an
        // English locale gives 1234.500.
        DecimalFormat format = (DecimalFormat) NumberFormat
                .getInstance(this.formatInfo.getLocale());
        format.setMaximumFractionDigits(precision);
        format.setMinimumFractionDigits(precision);
        String pattern = format.toPattern();
        if (pattern.indexOf(',') >= 0) {
            String newPattern = pattern.replace(",", "");
            format.applyPattern(newPattern);
        }

        return format.format(number);
    }

    /**
     * Writes a currency field reference with a part suffix. The base is the field's label, name or
     * id with single quotes doubled, or the raw id when the field is null. For a field named Cost,
     * the VALUE part gives Cost.VALUE, and the functional part with code " EUR " gives Cost.EUR. A
     * null part info gives empty text.
     */
    protected String formatCurrencyField(CurrencyPartInfo curField, Field fld) {

        String str = "";

        if (curField != null) {

            // Get the currency part
            CurrencyPartType part = curField.getPartTag();

            int fieldId = curField.getFieldId();
            String name;
            if (fld != null) {
                name = ESCAPE_CHAR_QUOTES_PATTERN.matcher(
                        this.getFieldLabelNameOrId(fld)).replaceAll("''");
            } else {
                name = Integer.toString(fieldId);
            }

            // Append to string according to its type
            switch (part) {

            case AR_CURRENCY_PART_FIELD:
                str = name;
                break;
            case AR_CURRENCY_PART_VALUE:
                str = name + "." + "VALUE";
                break;
            case AR_CURRENCY_PART_TYPE:
                str = name + "." + "TYPE";
                break;
            case AR_CURRENCY_PART_DATE:
                str = name + "." + "DATE";
                break;
            case AR_CURRENCY_PART_FUNCTIONAL:
                // A missing currency code leaves a trailing dot, so a field named Cost gives Cost.
                String code = (curField.getCurrencyCode() != null) ? curField
                        .getCurrencyCode().trim() : "";
                str = name + "." + code;
                break;
            default:
                str = name;
                break;
            }
        }
        return str;
    }

    /**
     * Chooses how a field is named in output. The ids-only flag wins and gives the number. Next,
     * labels are used when enabled and a view id above zero is set. Otherwise the field's name is
     * used.
     */
    protected String getFieldLabelNameOrId(Field fld) {
        if (this.formatInfo.useIdsOnly()) {
            return Integer.toString(fld.getId());
        }
        int vuiId = this.formatInfo.getVuiId();
        if (this.formatInfo.useLabels() && vuiId > 0) {
            return fld.getFieldLabel((vuiId));
        }

        return fld.getName();
    }

    /**
     * Dispatches on the operand type and returns its text. It recurses for arithmetic and function
     * parameters. Most field branches store the looked-up field, null included, as the other
     * operand, which overwrites any earlier one. A null operand returns empty text.
     */
    protected String formatARO(ArithmeticOrRelationalOperand aropnd)
            throws ARException {
        StringBuilder aro = new StringBuilder();
        Field fld = null;
        int typeOfOperand = -1;
        if (aropnd != null) {
            OperandType ot = aropnd.getOperandType();
            switch (ot) {
            case Field:
                int fieldId = ((FieldOperand) aropnd).getFieldId();
                // Field id 0 produces no text, and no field is recorded in that case.
                if (fieldId != 0) {
                    // A plain field operand is looked up as a remote field, unlike the
                    // transaction, database and current-field cases, which use local fields.
                    fld = this.formatInfo.getRemoteField(Integer
                            .toString(fieldId));

                    this.formatInfo.setOtherOperandField(fld);
                    String strFldFmt;
                    if (fld != null) {
                        strFldFmt = ESCAPE_CHAR_QUOTES_PATTERN.matcher(
                                this.getFieldLabelNameOrId(fld)).replaceAll(
                                "''");
                    } else {
                        strFldFmt = String.valueOf(fieldId);
                    }
                    // A field named Short Description is written as 'Short Description'. An
                    // unresolved field is written as its quoted id.
                    aro.append("'" + strFldFmt + "'");
                }

                break;

            case Value:
                // Literals go through formatValue, which reads the field recorded by the operand
                // formatted just before this one.
                Value val = ((ValueOperand) aropnd).getValue();
                String formatedVal;
                try {
                    formatedVal = this.formatValue(val);
                } catch (ARException e) {

                    if (LOGGER.isDebugEnabled()) {
                        LOGGER.debug("Error formating Value", e);
                    }
                    throw e;
                }
                aro.append(formatedVal);
                break;

            case ArithmeticOp:

                // Arithmetic operands recurse into formatAoi, which calls back into this method
                // for each side.
                ArithmeticExpression aoi = (ArithmeticExpression) aropnd;

                String formatedAoi;
                try {
                    formatedAoi = this.formatAoi(aoi);
                } catch (ARException e) {
                    if (LOGGER.isDebugEnabled()) {
                        LOGGER.debug(
                                "Error formating the Arithmetic Operation Info",
                                e);
                    }
                    throw e;
                }
                aro.append(formatedAoi);
                break;

            case StatusHistory:
                StatusHistoryValueIndicator sh = ((StatusHistoryOperand) aropnd)
                        .getStatusHistory();
                // The status-history text is wrapped in single quotes, for example 'Status
                // History.Assigned.TIME'.
                String stat = this.formatStatusHistroryField(sh);
                aro.append("'" + stat + "'");
                break;

            case ValueSet:
                List<Value> valSet = ((ValueListOperand) aropnd).getValues();

                // Each value is followed by " , ". The last separator's three characters are
                // removed afterwards, and the list is wrapped in parentheses. Values 1 and 2 give
                // (1 , 2), and an empty list gives ().
                for (Value tempVal : valSet) {
                    formatedVal = this.formatValue(tempVal);
                    aro.append(formatedVal).append(" , ");
                }
                if (valSet.size() > 0) {
                    aro.delete(aro.length() - 3, aro.length());
                }
                aro.insert(0, "(").append(")");
                break;

            case Function:
                // Written as the function name followed by its comma-separated parameters in
                // parentheses, each parameter formatted recursively. A null function code leaves
                // only the parenthesized parameters.
                FunctionOperand fp = (FunctionOperandImpl) aropnd;
                FunctionCode functionCode = fp.getFunctionCode();
                aro.append((functionCode != null ? functionCode
                        .getFunctionName() : "") + "(");

                int parameterSize = fp.getParameterList().size();
                for (int i = 0; i < fp.getParameterList().size(); i++) {
                    aro.append(this.formatARO(fp.getParameterList().get(i)));
                    if (i + 1 < parameterSize) {
                        aro.append(", ");
                    }
                }
                aro.append(")");
                break;

            case CurrencyField:
                // Currency operands are looked up as remote fields. The part suffix comes from
                // formatCurrencyField, and the result is single-quoted.
                fieldId = ((CurrencyFieldOperand) aropnd).getFieldId();
                CurrencyPartInfo partInfo = ((CurrencyFieldOperand) aropnd)
                        .getCurrencyPart();
                fld = this.formatInfo
                        .getRemoteField(Integer.toString(fieldId));
                this.formatInfo.setOtherOperandField(fld);

                aro.append(
                        "'" + this.formatCurrencyField(partInfo, fld) + "'")
                        .toString();
                break;

            case FieldTransaction:
                // Transaction-value fields get a TR. prefix, for example 'TR.Status'. In
                // escalations the prefix is left out.
                fieldId = ((FieldTranOperand) aropnd).getFieldId();
                fld = this.formatInfo.getLocalField(Integer.toString(fieldId));
                this.formatInfo.setOtherOperandField(fld);

                // fld is null when the field is not found; use the id then
                String strFldFmt = (fld != null) ? this
                        .getFieldLabelNameOrId(fld) : String.valueOf(fieldId);
                if (!this.formatInfo.isEscalation()) {
                    aro.append("'TR." + strFldFmt + "'").toString();
                } else {
                    aro.append("'" + strFldFmt + "'");
                }
                break;

            case FieldDB:
                // Database-value fields get a DB. prefix, for example 'DB.Status'. In escalations
                // the prefix is left out.
                fieldId = ((FieldDBOperand) aropnd).getFieldId();
                fld = this.formatInfo.getLocalField(Integer.toString(fieldId));

                this.formatInfo.setOtherOperandField(fld);
                strFldFmt = (fld != null) ? this.getFieldLabelNameOrId(fld)
                        : Integer.toString(fieldId);

                if (!this.formatInfo.isEscalation()) {
                    aro.append("'DB." + strFldFmt + "'").toString();
                } else {
                    aro.append("'" + strFldFmt + "'").toString();
                }
                break;

            case LocalVariable:
                // Local variables use their own toString, in single quotes. Query info below uses
                // toString without quotes.
                aro.append("'" + aropnd.toString() + "'");
                break;

            case QueryInfo:
                aro.append(aropnd.toString());
                break;

            case CurrencyFieldTran:
                // Same as the transaction field case, but the quoted text carries a currency part,
                // for example 'TR.Cost.VALUE'.
                fieldId = ((CurrencyFieldTranOperand) aropnd).getFieldId();
                partInfo = ((CurrencyFieldTranOperand) aropnd)
                        .getCurrencyPart();
                fld = this.formatInfo.getLocalField(Integer.toString(fieldId));
                this.formatInfo.setOtherOperandField(fld);

                if (!this.formatInfo.isEscalation()) {
                    aro.append("'TR." + this.formatCurrencyField(partInfo, fld)
                            + "'").toString();
                } else {
                    aro.append("'" + this.formatCurrencyField(partInfo, fld)
                            + "'").toString();
                }
                break;

            case CurrencyFieldDB:
                // Same as the database field case, but with a currency part, for example
                // 'DB.Cost.VALUE'.
                fieldId = ((CurrencyFieldDBOperand) aropnd).getFieldId();
                partInfo = ((CurrencyFieldDBOperand) aropnd).getCurrencyPart();
                fld = this.formatInfo.getLocalField(Integer.toString(fieldId));
                this.formatInfo.setOtherOperandField(fld);

                if (!this.formatInfo.isEscalation()) {
                    aro.append("'DB." + this.formatCurrencyField(partInfo, fld)
                            + "'").toString();
                } else {
                    aro.append("'" + this.formatCurrencyField(partInfo, fld)
                            + "'").toString();
                }
                break;

            case CurrencyFieldCurrent:
                // This case reads the operand through the CurrencyFieldOperand cast. Filters and
                // escalations quote the reference in single quotes, and every other location wraps
                // it in dollar signs.
                fieldId = ((CurrencyFieldOperand) aropnd).getFieldId();
                partInfo = ((CurrencyFieldOperand) aropnd).getCurrencyPart();
                fld = this.formatInfo.getLocalField(Integer.toString(fieldId));
                this.formatInfo.setOtherOperandField(fld);
                if( this.formatInfo.getLocation() == Type.FILTER ||
						this.formatInfo.getLocation() == Type.ESCALATION){
                	 aro.append("'" + this.formatCurrencyField(partInfo, fld) + "'").toString();
                }else{
                	 aro.append("$" + this.formatCurrencyField(partInfo, fld) + "$").toString();
                }
               
                break;

            case FieldCurrent:
                // A current-field reference to Status is written as 'Status' in filters and
                // escalations, and as $Status$ in other locations.
                fieldId = ((FieldOperand) aropnd).getFieldId();
                fld = this.formatInfo.getLocalField(Integer.toString(fieldId));
                this.formatInfo.setOtherOperandField(fld);
                strFldFmt = (fld != null) ? this.getFieldLabelNameOrId(fld)
                        : String.valueOf(fieldId);
                if( this.formatInfo.getLocation() == Type.FILTER ||
						this.formatInfo.getLocation() == Type.ESCALATION){
                	aro.append("'" + strFldFmt + "'").toString();
                }else{
                	aro.append("$" + strFldFmt + "$").toString();
                }
                
                break;
            case JavaBeanVariable: {
                // Bean-variable operands are delegated to formatJavaBeanExpression.
                aro.append(formatJavaBeanExpression((JavaBeanExpression) aropnd,
                        false));
                break;
            }
            case ValueExpression: {
                // Value-expression operands are delegated to formatValueExpression.
                aro.append(formatValueExpression((ValueExpression) aropnd,
                        false));
                break;
            }
            default:
                if (LOGGER.isDebugEnabled()) {
                    LOGGER.debug("Invalid operand tag for Arithmetic operation info");
                }
                // Any operand type not handled above throws error 146.
                throw new ARException(2, 146,
                        "Operation " + typeOfOperand);

            }
            String aroString = aro.toString();
            return aroString;
        }

        return "";
    }

    /**
     * Rewrites each match of the field-id pattern. The first and last characters of the match are
     * treated as delimiters, and the text between them is taken as a field id. The match becomes
     * $name$ for a known local field or $id$ otherwise. The dollar signs are escaped because
     * appendReplacement treats $ as a group reference.
     */
    protected String replaceFieldNamesForIds(String str) {

        Matcher matcher = ARRegexPattern.arFieldIdPattern.matcher(str);
        StringBuffer result = new StringBuffer();

        while (matcher.find()) {

            String matchedString = matcher.group();

            if (matchedString != null) {
                String fieldid = matchedString.substring(1,
                        matchedString.length() - 1);
                Field field = this.formatInfo.getLocalField(fieldid);
                if (field != null) {
                    String fieldName = this.getFieldLabelNameOrId(field);
                    matcher.appendReplacement(result, "\\$" + fieldName
                            + "\\$");
                } else {
                    matcher.appendReplacement(result, "\\$" + fieldid + "\\$");
                }
            }

        }

        // Copies the text after the last match so the unmatched tail is kept.
        matcher.appendTail(result);

        return result.toString();
    }

    /**
     * Wraps the token in dollar signs and asks Keyword for a match. It returns the keyword's text,
     * or null when the token is null or not a keyword.
     */
    protected String checkAndGetKeyWord(String token) {
        if (token != null) {
            String format = "$" + token + "$";
            Keyword keyword = Keyword.toKeyword(format);
            if (keyword != null) {
                return keyword.toString();
            }
        }
        return null;
    }

    /**
     * Writes a status-history reference as the field token, the status name and TIME or USER,
     * joined by dots. If status item 1 is named Assigned, a USER indicator for 1 gives Status
     * History.Assigned.USER. Any other indicator type gives empty text.
     */
    protected String formatStatusHistroryField(StatusHistoryValueIndicator sh) {
        StringBuilder sb = new StringBuilder();
        String statHistoryFId = Integer.toString(CoreField.STATUS_HISTORY.id());
        Field statusHistoryField = formatInfo
                .getLocalField(CoreField.STATUS_HISTORY.id());
        String statusHistoryFieldToken;
        // An unresolved status-history field falls back to its core id.
        if (statusHistoryField != null) {
            statusHistoryFieldToken = this
                    .getFieldLabelNameOrId(statusHistoryField);
        } else {
            statusHistoryFieldToken = statHistoryFId;
        }
        String enumValue = Integer.toString(sh.getEnumValue());
        Field statusField = this.formatInfo.getLocalField(CoreField.STATUS
                .id());
        // The status field is cast as a selection field. Its items are searched for the
        // indicator's number, and when no item matches, the number itself stays.
        if (statusField != null) {
            Set<EnumItem> items = ((SelectionField) statusField)
                    .getUnmodifiableValues();
            if (items != null) {
                for (EnumItem item : items) {
                    if (item.getEnumItemNumber() == sh.getEnumValue()) {
                        enumValue = item.getEnumItemName();
                        break;
                    }
                }
            }
        } else {
            enumValue = Integer.toString(sh.getEnumValue());
        }

        if (sh.getType() == StatusHistoryValueIndicatorType.TIME) {

            sb.append(statusHistoryFieldToken + "." + enumValue
                    + "." + "TIME");
        }
        if (sh.getType() == StatusHistoryValueIndicatorType.USER) {

            sb.append(statusHistoryFieldToken + "." + enumValue
                    + "." + "USER");
        }

        return sb.toString();
    }

    /**
     * Produces one double-quoted string from a value expression. Binary trees are flattened left
     * then right, with no operator between the parts. Each leaf is formatted and stripped of its
     * own surrounding double quotes. With neither an assignment nor an operand present, the result
     * is just two quotes.
     */
    protected String formatValueExpression(ValueExpression valueExpression,
            boolean isAssignTarget) throws ARException {

        LOGGER.debug("> Formatting Value expression: "
                + valueExpression.toString());

        StringBuilder formattedValueExpression = new StringBuilder();
        formattedValueExpression.append("\"");
        if (valueExpression.getValueAssignment() != null) {
            formatBinaryExpressionForValueExpression(
                    valueExpression.getValueAssignment(),
                    formattedValueExpression);
        } else if (valueExpression.getArithmeticOrRelationalOperand() != null) {
            formatBinaryQualForValueExpression(
                    valueExpression.getArithmeticOrRelationalOperand(),
                    formattedValueExpression);
        }
        formattedValueExpression.append("\"");
        return formattedValueExpression.toString();
    }

    /**
     * Recurses through binary assignment expressions. Leaves are formatted with formatAssignment,
     * and every leading and trailing double-quote character is stripped, not just one, before
     * appending.
     */
    private void formatBinaryExpressionForValueExpression(
            Assignment valueAssignment, StringBuilder assignTarget)
            throws ARException {
        if (valueAssignment instanceof BinaryArithmeticExpressionForAssign) {
            BinaryArithmeticExpressionForAssign expressionForAssign = (BinaryArithmeticExpressionForAssign) valueAssignment;
            formatBinaryExpressionForValueExpression(
                    expressionForAssign.getLeft(), assignTarget);
            formatBinaryExpressionForValueExpression(
                    expressionForAssign.getRight(), assignTarget);
        } else {
            // for nested value expression
            String strAssignment = StringUtils.stripStart(
                    formatAssignment(valueAssignment), "\"");
            strAssignment = StringUtils.stripEnd(strAssignment, "\"");
            assignTarget.append(strAssignment);
        }
    }

    /**
     * Does the same flattening for qualification operands. Leaves go through formatARO, so a field
     * leaf keeps its single quotes while double quotes at its ends are stripped.
     */
    private void formatBinaryQualForValueExpression(
            ArithmeticOrRelationalOperand operand, StringBuilder assignTarget)
            throws ARException {
        if (operand instanceof BinaryArithmeticExpressionForQual) {
            BinaryArithmeticExpressionForQual expressionForQual = (BinaryArithmeticExpressionForQual) operand;
            formatBinaryQualForValueExpression(expressionForQual.getLeft(),
                    assignTarget);
            formatBinaryQualForValueExpression(expressionForQual.getRight(),
                    assignTarget);
        } else {

            // for nested value expression
            String strQual = StringUtils.stripStart(formatARO(operand), "\"");
            strQual = StringUtils.stripEnd(strQual, "\"");
            assignTarget.append(strQual);
        }
    }

}
