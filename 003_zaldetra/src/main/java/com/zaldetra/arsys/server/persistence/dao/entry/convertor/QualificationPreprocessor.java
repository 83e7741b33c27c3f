/*
 * Rewrites search qualifications before SQL is built so that values match the data types of the
 * fields they are compared with. preProcessRelationalQualification resolves the field side of a
 * field-versus-value comparison through the shared source map. It converts value, value-list and
 * arithmetic operands to the field's type, conditionally prefixes values compared with dynamic
 * access fields, and then hands the result to the SQLHelper. massage separately rewrites
 * comparisons that involve currency field parts: it chooses functional currency codes, converts
 * amounts by ratio, and can widen a value comparison into an OR over the stored value and type.
 * Both entry points change the qualification and operands they are given in place.
 */
package com.zaldetra.arsys.server.persistence.dao.entry.convertor;

import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.domain.field.CurrencyField;
import com.zaldetra.arsys.domain.field.Field;
import com.zaldetra.arsys.domain.field.ReservedFieldId;
import com.zaldetra.arsys.domain.locators.QueryFieldLocator;
import com.zaldetra.arsys.domain.qual.ArithmeticOrRelationalOperand;
import com.zaldetra.arsys.domain.qual.BinaryArithmeticExpressionForQual;
import com.zaldetra.arsys.domain.qual.BinaryLogicalQualification;
import com.zaldetra.arsys.domain.qual.Qualification;
import com.zaldetra.arsys.domain.qual.RelationalQualification;
import com.zaldetra.arsys.domain.qual.impl.BinaryArithmeticExpressionForQualImpl;
import com.zaldetra.arsys.domain.qual.impl.BinaryLogicalQualificationImpl;
import com.zaldetra.arsys.domain.qual.impl.CurrencyFieldOperand;
import com.zaldetra.arsys.domain.qual.impl.FieldOperand;
import com.zaldetra.arsys.domain.qual.impl.MassagedRelationalQualificationImpl;
import com.zaldetra.arsys.domain.qual.impl.ValueListOperand;
import com.zaldetra.arsys.domain.qual.impl.ValueOperand;
import com.zaldetra.arsys.domain.query.NamedQuerySource;
import com.zaldetra.arsys.domain.value.CurrencyPartType;
import com.zaldetra.arsys.domain.value.CurrencyValue;
import com.zaldetra.arsys.domain.value.DataType;
import com.zaldetra.arsys.domain.value.Value;
import com.zaldetra.arsys.domain.value.impl.CurrencyPartInfoImpl;
import com.zaldetra.arsys.domain.value.impl.ValueImpl;
import com.zaldetra.arsys.server.accesscontrol.UsernameOperand;
import com.zaldetra.arsys.server.domain.configuration.Configurator;
import com.zaldetra.arsys.server.domain.configuration.data.CurrencyConfiguration;
import com.zaldetra.arsys.server.domain.util.DatatypeConversionUtil;
import com.zaldetra.arsys.server.persistence.entry.SQLHelper;
import com.zaldetra.arsys.server.platform.spring.ContextFactory;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang.mutable.MutableBoolean;

/**
 * Holds no state besides the source map; getExpandCurrencyQualifier reads configuration afresh on
 * each call.
 */
public class QualificationPreprocessor {

    /**
     * Maps query source names to their sources, with the current query source looked up under the
     * key "@". Every field lookup here goes through it, and it is also passed on to SQLHelper.
     */
    private final NamedQuerySourceToTableMap tableLookupMap;

    
    
    /**
     * The map is kept by reference, so changes made to it later are seen by this instance.
     */
    public QualificationPreprocessor(NamedQuerySourceToTableMap tableLookupMap) {
        this.tableLookupMap = tableLookupMap;
    }

    /**
     * This function takes the Qualification and return a PreProcessed qualfication in one format
     * It should be ready to run against the database. It may return a different field/value:correct values
     * @param relationalQualification
     * @param sqlHelper
     * @return
     * @throws ARException
     */
    public RelationalQualification preProcessRelationalQualification(RelationalQualification relationalQualification, SQLHelper sqlHelper) throws ARException
    {

        // This initial value is always overwritten by the SQLHelper result below, so what this
        // method returns is whatever SQLHelper produces.
        RelationalQualification ret = relationalQualification;
        ArithmeticOrRelationalOperand leftOperand = relationalQualification.getLeftOperand();
        ArithmeticOrRelationalOperand rightOperand = relationalQualification.getRightOperand();

        // Only a field compared with a literal, a list or an arithmetic expression is converted.
        // Field-to-field and other shapes pass untouched to SQLHelper. The instanceof checks also
        // guarantee that neither operand is null inside either branch.
        if ((leftOperand instanceof FieldOperand)
                && (rightOperand instanceof ValueOperand || rightOperand instanceof ValueListOperand ||
                rightOperand instanceof BinaryArithmeticExpressionForQual))
        {
            QueryFieldLocator fieldLocator = ((FieldOperand)leftOperand).getFieldLocator();
            
            String sourceKey = null;
            // Fields of the current source are keyed by "@" and others by their source locator's
            // name. An unknown source or field leaves the operand as it is.
            if (fieldLocator.isCurrentQuerySource()) {
                sourceKey = "@";
            } else {
                sourceKey = fieldLocator.getQuerySourceLocator().getName();
            }
            
            NamedQuerySource source = tableLookupMap.getSource(sourceKey);
            if (source != null) {
                Field field = source.getField(fieldLocator);
                if (field != null) {
                    
                        // preProcessOperand returns null when no type conversion is needed. Either
                        // way the operand then goes through the dynamic access prefixing pass,
                        // which starts with a fresh false flag for each qualification.
                        ArithmeticOrRelationalOperand newRightOperand = 
                            preProcessOperand(rightOperand, field, fieldLocator, sqlHelper);

                        if ( newRightOperand != null ) {
                            newRightOperand = preProcessBinaryArithmaticExpressionQual( newRightOperand, field, new MutableBoolean(Boolean.FALSE) );
                            if ( newRightOperand != null ) {
                                // Replaces the operand on the caller's qualification object in
                                // place.
                                relationalQualification.setRightOperand(newRightOperand);
                            }
                        }
                        else {
                            newRightOperand = preProcessBinaryArithmaticExpressionQual( rightOperand, field, new MutableBoolean(Boolean.FALSE) );
                            if ( newRightOperand != null ) {
                                relationalQualification.setRightOperand(newRightOperand);
                            }
                        }
                }
            }
        }
        else if ((rightOperand instanceof FieldOperand)
                   && (leftOperand instanceof ValueOperand || leftOperand instanceof ValueListOperand ||
                   leftOperand instanceof BinaryArithmeticExpressionForQual))
        {
            QueryFieldLocator fieldLocator = ((FieldOperand)rightOperand).getFieldLocator();
            
            String sourceKey = null;
            if (fieldLocator.isCurrentQuerySource()) {
                sourceKey = "@";
            } else {
                sourceKey = fieldLocator.getQuerySourceLocator().getName();
            }
            
            NamedQuerySource source = tableLookupMap.getSource(sourceKey);
            if (source != null) {
                Field field = source.getField(fieldLocator);
                if (field != null) {

                        ArithmeticOrRelationalOperand newLeftOperand = 
                            preProcessOperand(leftOperand, field, fieldLocator, sqlHelper);

                        if ( newLeftOperand != null ) {
                            newLeftOperand = preProcessBinaryArithmaticExpressionQual( newLeftOperand, field, new MutableBoolean(Boolean.FALSE) );
                            if ( newLeftOperand != null ) {
                                relationalQualification.setLeftOperand(newLeftOperand);
                            }
                        }
                        else {
                            newLeftOperand = preProcessBinaryArithmaticExpressionQual( leftOperand, field, new MutableBoolean(Boolean.FALSE) );
                            if ( newLeftOperand != null ) {
                                relationalQualification.setLeftOperand(newLeftOperand);
                            }
                        }
                }
            }
        }

        // Runs for every qualification, converted or not, so SQLHelper sees the operands after
        // type conversion and prefixing.
        ret = sqlHelper.preProcessRelationalQualification(relationalQualification, tableLookupMap );

        return ret;
    }

    /**
     * Returns a replacement operand, or null when the operand can be used as is. Arithmetic
     * expressions are copied, and each side is checked recursively against the same field. In F =
     * 2 + "3", for example, both literals are checked for conversion to F's type, while field
     * operands inside the expression return null and are kept. Because the result is a copy, the
     * original expression object is not modified.
     */
    private ArithmeticOrRelationalOperand preProcessOperand(ArithmeticOrRelationalOperand operand, Field field, 
        com.zaldetra.arsys.domain.locators.QueryFieldLocator fieldLocator, SQLHelper sqlHelper) throws com.zaldetra.arsys.domain.etc.ARException {

        if (operand instanceof BinaryArithmeticExpressionForQual ) {

            BinaryArithmeticExpressionForQual arithmeticOperand = (BinaryArithmeticExpressionForQual)operand;
            BinaryArithmeticExpressionForQual newArithmeticOperand =
                new BinaryArithmeticExpressionForQualImpl(
                arithmeticOperand.getLeft(),
                arithmeticOperand.getOperator(),
                arithmeticOperand.getRight());
            ArithmeticOrRelationalOperand newLeftOperand = preProcessOperand( arithmeticOperand.getLeft(), field, fieldLocator, sqlHelper);
            if ( newLeftOperand != null ) {
                 newArithmeticOperand.setLeft(newLeftOperand);
            }
            ArithmeticOrRelationalOperand newRightOperand = preProcessOperand( arithmeticOperand.getRight(), field, fieldLocator, sqlHelper);
            if ( newRightOperand != null ) {
                 newArithmeticOperand.setRight(newRightOperand);
            }
            return newArithmeticOperand;

        }
        else if ( operand instanceof ValueOperand ) {
            // A single value is converted only in two cases. Either its type differs from the
            // field's and DatatypeConversionUtil reports that conversion is needed for this field
            // and locator, or it is a KEYWORD, which is converted even when the types match.
            if ( (field.getDataType() !=
                    ((ValueOperand)operand).getValue().getDataType() && 
                    DatatypeConversionUtil.valueConversionNeeded(
                        (ValueOperand)operand, field, fieldLocator, sqlHelper )) ||
                        ((ValueOperand)operand).getValue().getDataType() == DataType.KEYWORD) {
                // need to convert the value; the caller sets the converted operand
                return preProcessValueOperand((ValueOperand)operand, field);
            }
        }
        else if ( operand instanceof ValueListOperand ) {
            // Lists are always rebuilt, though only elements whose type differs from the field's
            // are converted.
            return preProcessValueListOperand((ValueListOperand)operand, field);
        }
        return null;

    }

    /**
     * Walks the operand tree and, when the field is a dynamic access field, passes each plain
     * value operand through preProcessAssigneeGroupValue. Left is visited before right and both
     * share flag, so a value that already starts with % or ; changes how the next value in the
     * same expression is treated. Arithmetic expressions are copied, not changed. The method
     * returns null only when it is given null.
     */
    private ArithmeticOrRelationalOperand preProcessBinaryArithmaticExpressionQual(ArithmeticOrRelationalOperand newArithmeticOperand, Field field,
                                                                       MutableBoolean flag) {
        if ( newArithmeticOperand != null ) {
            if ( newArithmeticOperand instanceof BinaryArithmeticExpressionForQual ) {
                BinaryArithmeticExpressionForQual arithmeticExpression = new BinaryArithmeticExpressionForQualImpl(
                    ((BinaryArithmeticExpressionForQual) newArithmeticOperand).getLeft(),
                    ((BinaryArithmeticExpressionForQual) newArithmeticOperand).getOperator(),
                    ((BinaryArithmeticExpressionForQual) newArithmeticOperand).getRight());
                ArithmeticOrRelationalOperand leftOperand = preProcessBinaryArithmaticExpressionQual( ((BinaryArithmeticExpressionForQual) newArithmeticOperand).getLeft(), field, flag);
                ArithmeticOrRelationalOperand rightOperand = preProcessBinaryArithmaticExpressionQual(((BinaryArithmeticExpressionForQual) newArithmeticOperand).getRight(), field, flag);
                if ( leftOperand != null )  {
                    arithmeticExpression.setLeft(leftOperand);
                }
                if ( rightOperand != null )  {
                    arithmeticExpression.setRight(rightOperand);
                }
                return arithmeticExpression;
            }
            else if ( newArithmeticOperand instanceof ValueOperand ) {
                // UsernameOperand values are excluded from prefixing even on a dynamic access
                // field.
                if ( ReservedFieldId.isDynamicAccessField(field.getId()) &&
                           !(newArithmeticOperand instanceof UsernameOperand)) {
                    ArithmeticOrRelationalOperand newValueOperand =  preProcessAssigneeGroupValue( (ValueOperand)newArithmeticOperand, flag );
                    if (newValueOperand != null) {
                        return newValueOperand;
                    }
                    else {
                       return newArithmeticOperand;
                    }
                }
                return newArithmeticOperand;
            }
            return newArithmeticOperand;
        }
        return newArithmeticOperand;
    }

    /**
     * Builds a new list of the same size and order. Each element whose type differs from the
     * field's goes through preProcessValue, and matching elements are reused as they are. An empty
     * list yields an empty ValueListOperand.
     */
    private ValueListOperand preProcessValueListOperand(ValueListOperand rightOperand, Field field) throws com.zaldetra.arsys.domain.etc.ARException 
    {
         // value list
        List<Value> values = rightOperand.getValues();
        List<Value> outValues = new ArrayList<Value>(values.size());
        for (Value value : values) {
            Value outValue;
            if (field.getDataType() != value.getDataType()) {
                outValue = preProcessValue(value, field);
            }
            else {
                outValue = value;
            }

            outValues.add(outValue);
        }
        return new ValueListOperand(outValues);
    }

    /**
     * Wraps the converted value in a fresh ValueOperand and leaves the original operand unchanged.
     */
    private ValueOperand preProcessValueOperand(ValueOperand rightOperand, Field field) throws com.zaldetra.arsys.domain.etc.ARException
    {
        ValueOperand valueOperand = new ValueOperand(preProcessValue(rightOperand.getValue(), field));
        return valueOperand;
    }

    private Value preProcessValue(Value value, Field field) throws com.zaldetra.arsys.domain.etc.ARException
    {
        // Converts to the field's own data type with the field as context, and any ARException
        // propagates to the caller. A null result is replaced by an empty ValueImpl, so callers
        // always get a non-null value.
        Value outVal = DatatypeConversionUtil.convertValuesToGivenDatatypeNonSilent(field.getDataType(), value, field, null, true );
        if ( outVal == null ) {
            outVal = new ValueImpl(); // this value is null
        }

        return outVal;
    }

    // changes the right operand to append ; at the front of right operand

    private ValueOperand preProcessAssigneeGroupValue( ValueOperand rightOperand, MutableBoolean flag ) {

        // flag carries state between sibling values: a value gets a ; prefix only when it does not
        // already start with % or ; and the value before it did not. Trace starting with flag
        // false: ";1" is returned as is and sets flag true. "2" is then not prefixed, but it
        // resets flag to false. "3" then becomes ";3". A null value resets flag and is returned
        // unchanged.
        Value value = rightOperand.getValue();
        String valueString = value == null ? null : value.toString();
        if (valueString != null && 
            ! valueString.startsWith("%") &&
            ! valueString.startsWith(";") &&
            ! flag.booleanValue() ) {
            valueString = new StringBuilder(";").append(valueString).toString();
            Value outVal = new ValueImpl(valueString);
            ValueOperand valueOperand = new ValueOperand(outVal);
            return valueOperand;
        }
        else if (valueString != null &&
                (valueString.startsWith("%") ||  valueString.startsWith(";"))  ) {
            flag.setValue(true);
        }
        else {
            flag.setValue(false);
        }
        return rightOperand;
    }

    /**
     * Massages necessary for currency.
     *
     * This function takes in one of the following forms:
     *
     * ToType( code( <field> ) ) <relop> X
     * ToType( code( <field> ) ) <relop> ToType( code( <field> ) )
     * <non-currency-field> <relop> ToType( code( <field> ) )
     * ToType( code( <field> ) ) <relop> <non-currency-field>
     *
     * ToType( value( <field> ) ) <relop> X
     * ToType( value( <field> ) ) <relop> ToType( <field> )
     *
     * and converts it into one of the following forms
     * ToType( code( <field> ) ) <relop> X
     * <non-currency-field> <relop> ToType( code( <field> ) )
     * ToType( value( <field> ) ) <relop> ToType( <field> )
     * or
     * <currentrelation>
     * OR (c.value = value AND c.type = type)
     * Should only come here when at least one of them have a currency field
     * Assumes leftOperand is of form 'fieldelem'. righOperand of form 'elem' or 'fieldelem'
     * @param relationalQualification
     * @throws ARException
     */
    public Qualification massage(RelationalQualification relationalQualification) throws ARException {
        ArithmeticOrRelationalOperand leftOperand = relationalQualification.getLeftOperand();
        ArithmeticOrRelationalOperand rightOperand = relationalQualification.getRightOperand();

        // Without a currency field operand on either side there is nothing to massage.
        if ( !(rightOperand instanceof CurrencyFieldOperand) &&
                !(leftOperand instanceof CurrencyFieldOperand)) {
            return relationalQualification;
        }
        // Swaps the operands so the currency field sits on the left, which the cast below relies
        // on. When both sides are currency fields, no swap is made.
        if (rightOperand instanceof CurrencyFieldOperand &&
              !(leftOperand instanceof CurrencyFieldOperand)) {
            relationalQualification.setLeftOperand(rightOperand);
            relationalQualification.setRightOperand(leftOperand);
            leftOperand = relationalQualification.getLeftOperand();
            rightOperand = relationalQualification.getRightOperand();
        }
        CurrencyFieldOperand leftOp = (CurrencyFieldOperand)leftOperand;
        ArithmeticOrRelationalOperand rightOp = rightOperand;
        // Date and type parts are compared as they are, with no currency code selection or
        // expansion.
        if (leftOp.getCurrencyPart().getPartTag() == CurrencyPartType.AR_CURRENCY_PART_DATE || 
                leftOp.getCurrencyPart().getPartTag() == CurrencyPartType.AR_CURRENCY_PART_TYPE) {
            return relationalQualification; // No Expansion needed
        }
        else if (rightOp instanceof ValueOperand && ((ValueOperand)rightOp).getValue().getDataType() == DataType.CHAR) {
            // A character literal is parsed as a currency value. If the conversion gives null, the
            // right side becomes an empty value instead of the string.
            Value rightVal = DatatypeConversionUtil.convertValuesToGivenDatatype(DataType.CURRENCY, ((ValueOperand)rightOp).getValue() );
            if (rightVal != null) {
                rightOp = new ValueOperand(rightVal);
            }
            else {
                rightOp = new ValueOperand(new ValueImpl());
            }
            relationalQualification.setRightOperand(rightOp);
        }
        // Dispatches on the right side, possibly converted above: a literal goes to the value
        // overload, another currency field to the field overload.
        if (rightOp instanceof ValueOperand) {
            return massage(relationalQualification, leftOp, (ValueOperand)rightOp);
        }
        else if (rightOp instanceof CurrencyFieldOperand) {
            return massage(relationalQualification, leftOp, (CurrencyFieldOperand)rightOp);
        }
        else {
            // Any other right side, such as a non-currency field or an expression, is compared
            // against the left field's first functional currency. get(0) requires the field to
            // have at least one functional currency entry.
            CurrencyField leftField = getField(leftOp);
            if (leftField == null)
                return relationalQualification;

            leftOp.getCurrencyPart().setPartTag(CurrencyPartType.AR_CURRENCY_PART_FUNCTIONAL);
            leftOp.getCurrencyPart().setCurrencyCode(leftField.getFunctionalInfos().get(0).getCurrencyCode());
            return relationalQualification;
        }
    }

    /*
     * Maps both currency fields to the first functional currency code they share.
     */
    private Qualification massage(RelationalQualification relationalQualification,
            CurrencyFieldOperand leftOp, CurrencyFieldOperand rightOp) throws ARException {
        // Both fields must resolve through the source map. If either does not, the qualification
        // is returned unchanged.
        CurrencyField leftField = getField(leftOp);
        if (leftField == null)
            return relationalQualification;
        
        CurrencyField rightField = this.getField(rightOp);
        if (rightField == null)
            return relationalQualification;
        
        List<CurrencyField.CurrencyDetail> leftDetails = leftField.getFunctionalInfos();
        List<CurrencyField.CurrencyDetail> rightDetails = rightField.getFunctionalInfos();
        
        // Left details drive the outer loop, so the left field's order decides which shared code
        // wins. Example: left codes [USD, EUR] and right codes [EUR, USD] give USD on both sides,
        // because USD is the left's first entry and the right also has it.
        for (CurrencyField.CurrencyDetail leftDetail : leftDetails) {
            for (CurrencyField.CurrencyDetail rightDetail : rightDetails) {
                if (leftDetail.getCurrencyCode().equals(rightDetail.getCurrencyCode())) {
                    // match found
                    leftOp.getCurrencyPart().setPartTag(CurrencyPartType.AR_CURRENCY_PART_FUNCTIONAL);
                    leftOp.getCurrencyPart().setCurrencyCode(leftDetail.getCurrencyCode());                       
                    rightOp.getCurrencyPart().setPartTag(CurrencyPartType.AR_CURRENCY_PART_FUNCTIONAL);
                    rightOp.getCurrencyPart().setCurrencyCode(rightDetail.getCurrencyCode());          
                    return relationalQualification;
                }
            }
        }
        // Reached only when the two fields share no functional currency code, which includes
        // either list being empty.
        throw new ARException(2, 983);  
    }

    /**
     * Handles a currency field part compared with a literal. It picks the currency the left part
     * is compared in and converts the literal to a decimal amount in that currency. When
     * configuration allows and the left part is the whole field, it returns the comparison ORed
     * with an exact match on the stored value and currency type.
     */
    private Qualification massage(RelationalQualification relationalQualification,
            CurrencyFieldOperand leftOp, ValueOperand rightOp) throws ARException {
        // Results built here are MassagedRelationalQualificationImpl, so massaging one of them
        // again returns it unchanged instead of nesting another expansion.
        if(relationalQualification instanceof MassagedRelationalQualificationImpl){
            return relationalQualification;
        }
        // The wrapper holds the same operand objects as the original, so the changes made below
        // through leftOp and rightOp show up in it.
        relationalQualification = new MassagedRelationalQualificationImpl(
                relationalQualification.getLeftOperand(), relationalQualification.getOperator(), relationalQualification.getRightOperand());
        CurrencyField leftField = getField(leftOp);
        if (leftField == null)
            return relationalQualification;

        boolean expansion = false;
        String expansionCurrencyCode = null;
        String expansionCurrencyValue = null;
        String rightOperandCode = null;

        // get rightOperand Code and Value
        if (rightOp.getValue().getDataType() == DataType.CURRENCY) {
            CurrencyValue currencyValue = rightOp.getValue().getCurrencyValue();
            // For the whole field, the literal's own currency is used when the field keeps a
            // functional amount in it. Otherwise the amount is converted by ratio into the first
            // functional currency, at that currency's precision. A failed conversion turns the
            // right side into an empty value but keeps the literal's code.
            if (leftOp.getCurrencyPart().getPartTag() == CurrencyPartType.AR_CURRENCY_PART_FIELD) {
                CurrencyField.CurrencyDetail detail = leftField.getFunctionalInfoForCurrencyCode(currencyValue.getCurrencyCode());
                // The configuration decides whether to expand. The literal's amount and code are
                // captured here, before the value is replaced by a decimal.
                if (getExpandCurrencyQualifier() ) {
                    expansion = true;
                    expansionCurrencyValue = currencyValue.getValueString();
                    expansionCurrencyCode = currencyValue.getCurrencyCode();
                }
                rightOperandCode = currencyValue.getCurrencyCode();
                Value rightValue = DatatypeConversionUtil.convertValuesToGivenDatatype(DataType.DECIMAL, rightOp.getValue());
                // change the outgoing right operand type to decimal
                rightOp.setValue(rightValue);

                if (detail == null) {
                    List<CurrencyField.CurrencyDetail> details = leftField.getFunctionalInfos();
                    try {
                        // pass the from currency code, the converting-to
                        // currency code and
                        // the precision
                        rightValue = DatatypeConversionUtil.convertCurrencyUsingRatio(rightOperandCode, details.get(0).getCurrencyCode(), 
                                details.get(0).getPrecision(), rightValue);
                        rightOp.setValue(rightValue);
                        rightOperandCode = details.get(0).getCurrencyCode();
                    } catch (ARException e) {
                        rightOp.setValue(new ValueImpl());
                    }
                }
            } else if(leftOp.getCurrencyPart().getPartTag() == CurrencyPartType.AR_CURRENCY_PART_FUNCTIONAL) {
                rightOperandCode = currencyValue.getCurrencyCode();
                Value rightValue = DatatypeConversionUtil.convertValuesToGivenDatatype(DataType.DECIMAL, rightOp.getValue());
                rightOp.setValue(rightValue);
                if(rightOperandCode.equals(leftOp.getCurrencyPart().getCurrencyCode())) {
                    // same - Nothing to do 
                } else {
                    //Convert the value for the OtherCurrency
                    CurrencyField.CurrencyDetail detail = leftField.getFunctionalInfoForCurrencyCode(leftOp.getCurrencyPart().getCurrencyCode());
                    if(detail != null){
                        try {
                            // pass the from currency code, the converting-to
                            // currency code and
                            // the precision
                            rightValue = DatatypeConversionUtil.convertCurrencyUsingRatio(rightOperandCode,detail.getCurrencyCode(),
                                    detail.getPrecision(), rightValue);
                            rightOp.setValue(rightValue);
                            rightOperandCode = detail.getCurrencyCode();
                        } catch (ARException e) {
                            rightOp.setValue(new ValueImpl());
                        }
                    }
                }
            } else if(leftOp.getCurrencyPart().getPartTag() == CurrencyPartType.AR_CURRENCY_PART_VALUE){
                Value rightValue = DatatypeConversionUtil.convertValuesToGivenDatatype(DataType.DECIMAL, rightOp.getValue());
                rightOp.setValue(rightValue);
            }
        } 
        else {
            // For a non-currency literal against the whole field, a NULL literal compares the
            // value part, and anything else compares the first functional currency.
            if (leftOp.getCurrencyPart().getPartTag() == CurrencyPartType.AR_CURRENCY_PART_FIELD) {
                if(rightOp.getValue().getDataType() == DataType.NULL){
                    leftOp.getCurrencyPart().setPartTag(CurrencyPartType.AR_CURRENCY_PART_VALUE); 
                } else {
                    CurrencyField.CurrencyDetail detail = leftField.getFunctionalInfos().get(0);
                    rightOperandCode = detail.getCurrencyCode();
                    }
            }
        }

        // Set expanded currency code Value
        if (leftOp.getCurrencyPart().getPartTag() == CurrencyPartType.AR_CURRENCY_PART_FIELD) {
            leftOp.getCurrencyPart().setPartTag(CurrencyPartType.AR_CURRENCY_PART_FUNCTIONAL);
            leftOp.getCurrencyPart().setCurrencyCode(rightOperandCode);         
        }

        // expansion is true only for a currency literal against the whole field with the
        // configuration enabled.
        if (!expansion) {
            return relationalQualification;

        }

        // c.value <relop> <oper> and c.type = <tag c_code>
        // Format:
        // BinaryLogicalQualification
        // {OR, currentRelationalQualification,
        // BinaryLogicalQualification{AND,
        // MassagedRelationalQualification{<relop>,
        // CurrencyFieldOperand { c.value },
        // ValueOperand {curr_val} },
        // MassagedRelationalQualification{Equal,
        // CurrencyFieldOperand { c.type },
        // ValueOperand { curr_code} }
        // }
        // }

        CurrencyFieldOperand currencyFieldValue = new CurrencyFieldOperand(new CurrencyPartInfoImpl(leftOp.getFieldId(),
                CurrencyPartType.AR_CURRENCY_PART_VALUE, null));
        // The amount is parsed from the captured string. Example: a literal of 10.00 USD with
        // operator = gives (F functional USD = 10.00) OR (F value = 10.00 AND F type = USD), so a
        // row also matches on its stored amount and type.
        ValueOperand currencyValue = new ValueOperand(new ValueImpl(new BigDecimal(expansionCurrencyValue)));
        RelationalQualification valueEquality = new MassagedRelationalQualificationImpl(currencyFieldValue, relationalQualification.getOperator(), currencyValue);
        CurrencyFieldOperand currencyFieldCode = new CurrencyFieldOperand(new CurrencyPartInfoImpl(leftOp.getFieldId(),
                CurrencyPartType.AR_CURRENCY_PART_TYPE, null));
        ValueOperand currencyCode = new ValueOperand(new ValueImpl(expansionCurrencyCode));
        RelationalQualification codeEquality = new MassagedRelationalQualificationImpl(currencyFieldCode, RelationalQualification.OPERATOR.Equal, currencyCode);
        BinaryLogicalQualification simpleExpansion = new BinaryLogicalQualificationImpl(valueEquality,BinaryLogicalQualification.OPERATOR.And,codeEquality);
        // The first branch of the OR is the massaged copy of the original comparison.
        BinaryLogicalQualification complexExpansion = new BinaryLogicalQualificationImpl(relationalQualification,BinaryLogicalQualification.OPERATOR.Or,simpleExpansion);
        return complexExpansion;
    }



    /**
     * Resolves the operand's field the same way preProcessRelationalQualification does, using "@"
     * for the current source. Returns null when the source is unknown, and the cast requires the
     * resolved field to be a CurrencyField.
     */
    private CurrencyField getField(CurrencyFieldOperand operand) {
        CurrencyField field = null;
        QueryFieldLocator fieldLocator = operand.getFieldLocator();

        String sourceKey = null;
        if (fieldLocator.isCurrentQuerySource()) {
            sourceKey = "@";
        } else {
            sourceKey = fieldLocator.getQuerySourceLocator().getName();
        }

        NamedQuerySource source = tableLookupMap.getSource(sourceKey);
        if (source != null){
            field = (CurrencyField)source.getField(fieldLocator);
        }
        return field;
    }

    private boolean getExpandCurrencyQualifier() throws ARException {
        boolean expandCurrencyQualifier = true;
        // Looked up on each call. When no configurator bean is available, expansion defaults to
        // on.
        Configurator configurator = (Configurator) ContextFactory.createSpringBean("configurator");
        if(configurator != null)
        {
            CurrencyConfiguration c = configurator.getConfiguration(CurrencyConfiguration.class);
            expandCurrencyQualifier = c.getExpandCurrencyQualifier();
        }
        return expandCurrencyQualifier;
    }

}
