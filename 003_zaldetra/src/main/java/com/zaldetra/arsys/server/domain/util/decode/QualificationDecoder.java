/*
 * Turns an encoded string into a Qualification tree by recursive descent over the inherited
 * Decoder's read position. decodeQualification reads an operator code and, for logical nodes,
 * calls itself once for each child. Relational nodes read an operation code and two operands
 * through decodeArithmeticOrRelationalOperand. That method recurses in turn for arithmetic
 * expressions, function parameters and value expressions. Each branch consumes its tokens in
 * order, so the tree is rebuilt in prefix order, and a child read with the wrong layout shifts
 * everything after it.
 */
package com.zaldetra.arsys.server.domain.util.decode;

import com.zaldetra.arsys.common.utils.logger.PlatformLogFactory;
import com.zaldetra.arsys.domain.assignment.ArithmeticExpression;
import com.zaldetra.arsys.domain.assignment.ValueExpression;
import com.zaldetra.arsys.domain.assignment.impl.ValueExpressionImpl;
import com.zaldetra.arsys.domain.constants.FunctionCode;
import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.domain.qual.ArithmeticOrRelationalOperand;
import com.zaldetra.arsys.domain.qual.BinaryLogicalQualification;
import com.zaldetra.arsys.domain.qual.FunctionOperand;
import com.zaldetra.arsys.domain.qual.NegateQualification;
import com.zaldetra.arsys.domain.qual.Qualification;
import com.zaldetra.arsys.domain.qual.RelationalQualification;
import com.zaldetra.arsys.domain.qual.impl.BinaryArithmeticExpressionForQualImpl;
import com.zaldetra.arsys.domain.qual.impl.BinaryLogicalQualificationImpl;
import com.zaldetra.arsys.domain.qual.impl.CurrencyFieldCurrentOperand;
import com.zaldetra.arsys.domain.qual.impl.CurrencyFieldDBOperand;
import com.zaldetra.arsys.domain.qual.impl.CurrencyFieldOperand;
import com.zaldetra.arsys.domain.qual.impl.CurrencyFieldTranOperand;
import com.zaldetra.arsys.domain.qual.impl.ExternalQualificationImpl;
import com.zaldetra.arsys.domain.qual.impl.FieldCurrentOperand;
import com.zaldetra.arsys.domain.qual.impl.FieldDBOperand;
import com.zaldetra.arsys.domain.qual.impl.FieldOperand;
import com.zaldetra.arsys.domain.qual.impl.FieldTranOperand;
import com.zaldetra.arsys.domain.qual.impl.FunctionOperandImpl;
import com.zaldetra.arsys.domain.qual.impl.NegateQualificationImpl;
import com.zaldetra.arsys.domain.qual.impl.RelationalQualificationImpl;
import com.zaldetra.arsys.domain.qual.impl.StatusHistoryOperand;
import com.zaldetra.arsys.domain.qual.impl.UnaryArithmeticExpressionForQualImpl;
import com.zaldetra.arsys.domain.qual.impl.ValueListOperand;
import com.zaldetra.arsys.domain.qual.impl.ValueOperand;
import com.zaldetra.arsys.domain.value.CurrencyPartInfo;
import com.zaldetra.arsys.domain.value.CurrencyPartType;
import com.zaldetra.arsys.domain.value.StatusHistoryValueIndicator;
import com.zaldetra.arsys.domain.value.impl.CurrencyPartInfoImpl;

import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;

/**
 * Decodes {@link Qualification}
 *
 */
public class QualificationDecoder extends Decoder
{
    /**
     * Logger
     */
    private static final Logger LOGGER =
            PlatformLogFactory.getLogger(QualificationDecoder.class);

    static final int QUAL_TYPE_MARKER = 100;
    static final int ERROR_UNEXPECTED_VALUE = -1;

    /**
     * Default constructor
     */
    public QualificationDecoder()
    {
    }

    /**
     * @param charset
     */
    public QualificationDecoder(Charset charset)
    {
        super(charset);
    }

    /**
     * @param decoder
     */
    public QualificationDecoder(Decoder decoder)
    {
        super(decoder);
    }

    /**
     * @param encStr
     * @return Qualification
     * @throws ARException
     */
    public Qualification decode(String encStr)
            throws ARException
    {
        // Null or empty input returns null before any string is set on the decoder.
        if (encStr != null && encStr.length() > 0)
        {
            setEncodedString(encStr);
            return decodeQualification();
        }
        else
        {
            return null;
        }
    }

    /**
     * @return Qualification
     * @throws ARException
     */
    protected Qualification decodeQualification()
            throws ARException
    {
        LOGGER.debug(
                "> decodeQualifierInfo for encoded string " +
                        getEncodedString());
        if (getEncodedString() == null || getEncodedString().length() == 0)
        {
            return null;
        }
        // set to null
        Qualification qualInfo = null;
        // Code 0 is an empty subtree and yields null, so an And, Or or Not node can hold a missing
        // child. Example: 1, then a relational qualification, then another gives an And whose left
        // child is read completely before the right one starts.
        int operator = readInt();
        switch (operator)
        {
            case 0:
                // defined as null
                break;
            case 1: // and
            case 2: // or
                BinaryLogicalQualification qual =
                        new BinaryLogicalQualificationImpl();
                if (operator == 1)
                {
                    qual.setOperator(BinaryLogicalQualification.OPERATOR.And);
                }
                else
                {
                    qual.setOperator(BinaryLogicalQualification.OPERATOR.Or);
                }
                qual.setLeftOperand(decodeQualification());
                qual.setRightOperand(decodeQualification());
                qualInfo = qual;
                break;
            case 3: // not
                NegateQualification notInfo = new NegateQualificationImpl();
                notInfo.setOperand(decodeQualification());
                qualInfo = notInfo;
                break;
            case 4: // relational operation
                qualInfo = decodeRelationalQualification();
                break;
            case 5: // external qualification
                // Code 5 carries only an int. Code 6 wraps a decoded Java bean expression in the
                // same external qualification type.
                qualInfo = new ExternalQualificationImpl(readInt());
                break;
            case 6: // java bean expression
                qualInfo =
                        new ExternalQualificationImpl(decodeJavaBeanExpression());
                break;
            // An unknown code stops the whole decode with ARException 402 carrying the decoder
            // position.
            default:
                logError(LOGGER,
                        "Incorrect format " + getDecoderPosition());
                throw new ARException(2,
                        402,
                        getDecoderPosition());
        }
        LOGGER.debug("< decodeQualifierInfo");
        return qualInfo;
    }

    /**
     * @return RelationalQualification
     * @throws ARException
     */
    private RelationalQualification decodeRelationalQualification()
            throws ARException
    {
        // unwrap the relational operation
        int relOperation = readInt();
        // Valid relational codes are 1 through 9, and OPERATOR.getOperator maps them to an
        // operator. Anything else raises ARException 144 before either operand is read.
        if (relOperation < 1 || relOperation > 9)
        {
            logError(LOGGER,
                    "Incorrect format " + getDecoderPosition());
            throw new ARException(2,
                    144,
                    getDecoderPosition());
        }
        // unwrap the operands
        ArithmeticOrRelationalOperand leftOperand =
                decodeArithmeticOrRelationalOperand();
        ArithmeticOrRelationalOperand rightOperand =
                decodeArithmeticOrRelationalOperand();
        return new RelationalQualificationImpl(leftOperand,
                RelationalQualification.OPERATOR.getOperator(relOperation),
                rightOperand);
    }

    /**
     * @return ArithmeticOrRelationalOperand
     * @throws ARException
     */
    private ArithmeticOrRelationalOperand decodeArithmeticOrRelationalOperand()
            throws ARException
    {
        ArithmeticOrRelationalOperand arithOrRelOperand = null;

        // The first int selects the operand kind. An unlisted code such as 7, 8 or 12, or an
        // arithmetic operation outside 1 to 6, returns null without reading further.
        int operand = readInt();
        switch (operand)
        {
            case 1:
                arithOrRelOperand = new FieldOperand(readInt());
                break;
            case 2:
                arithOrRelOperand = new ValueOperand(decodeValue());
                break;
            case 3: // arithmetic expression
                // Operations 1 to 5 are binary and decode the left operand, then the right; 6 is
                // unary with one operand. In both cases ArithmeticExpression.OPERATOR.getOperator
                // maps the code to an operator.
                int arOperation = readInt();
                switch (arOperation)
                {
                    case 1:
                    case 2:
                    case 3:
                    case 4:
                    case 5:
                        ArithmeticOrRelationalOperand aroLeft =
                                decodeArithmeticOrRelationalOperand();
                        ArithmeticOrRelationalOperand aroRight =
                                decodeArithmeticOrRelationalOperand();
                        arithOrRelOperand =
                                new BinaryArithmeticExpressionForQualImpl(
                                        aroLeft,
                                        ArithmeticExpression.OPERATOR.getOperator(arOperation),
                                        aroRight);
                        break;
                    case 6: // unary operation
                        ArithmeticOrRelationalOperand aro =
                                decodeArithmeticOrRelationalOperand();
                        arithOrRelOperand =
                                new UnaryArithmeticExpressionForQualImpl(
                                        ArithmeticExpression.OPERATOR.getOperator(arOperation),
                                        aro);
                        break;
                }
                break;
            case 4:
                StatusHistoryValueIndicator statusHist =
                        decodeStatusHistory();
                arithOrRelOperand = new StatusHistoryOperand(statusHist);
                break;
            case 5:
                arithOrRelOperand =
                        new ValueListOperand(decodeValueList());
                break;
            case 6:
                // The currency operand layout is a field id, then a part type ordinal, then an
                // extra string only for the functional part. Other parts use an empty string, so
                // no further token is read. Codes 54 and 55 share this layout for
                // CurrencyFieldTranOperand and CurrencyFieldDBOperand.
                int currFId = readInt();
                CurrencyPartType pTag =
                        CurrencyPartType.getEnum(readInt());
                CurrencyPartInfo cpi =
                        new CurrencyPartInfoImpl(currFId, pTag,
                                pTag == CurrencyPartType.AR_CURRENCY_PART_FUNCTIONAL ?
                                        readString() : "");
                arithOrRelOperand = new CurrencyFieldOperand(cpi);
                break;
            case 9:
                arithOrRelOperand = decodeFunction();
                break;
            case 10:
                arithOrRelOperand = decodeJavaBeanExpression();
                break;
            case 11:
                arithOrRelOperand = decodeValueExpression();
                break;
            // Codes 50, 51 and 99 read just a field id, like code 1, but build FieldTranOperand,
            // FieldDBOperand and FieldCurrentOperand instead.
            case 50:
                arithOrRelOperand = new FieldTranOperand(readInt());
                break;
            case 51:
                arithOrRelOperand = new FieldDBOperand(readInt());
                break;
            case 54:
                currFId = readInt();
                pTag = CurrencyPartType.getEnum(readInt());
                cpi = new CurrencyPartInfoImpl(currFId, pTag,
                        pTag == CurrencyPartType.AR_CURRENCY_PART_FUNCTIONAL ?
                                readString() : "");
                arithOrRelOperand = new CurrencyFieldTranOperand(cpi);
                break;
            case 55:
                currFId = readInt();
                pTag = CurrencyPartType.getEnum(readInt());
                cpi = new CurrencyPartInfoImpl(currFId, pTag,
                        pTag == CurrencyPartType.AR_CURRENCY_PART_FUNCTIONAL ?
                                readString() : "");
                arithOrRelOperand = new CurrencyFieldDBOperand(cpi);
                break;
            case 99:
                arithOrRelOperand = new FieldCurrentOperand(readInt());
                break;
            case 56:
                // Code 56 reads its currency part through decodeCurrencyPartInfo, while codes 6,
                // 54 and 55 read the parts inline.
                CurrencyPartInfo toDecode = decodeCurrencyPartInfo();
                arithOrRelOperand = new CurrencyFieldCurrentOperand(toDecode);
                break;
        }
        return arithOrRelOperand;
    }

    /**
     * @return ArithmeticOrRelationalOperand
     * @throws ARException
     */
    private ArithmeticOrRelationalOperand decodeFunction()
            throws ARException
    {
        // Reads the function code and the parameter count, then that many operands in order; a
        // count of 0 or less gives an empty list. Example: a code, then 2, then two operands gives
        // a two-element parameter list.
        int funcCode = readInt();
        int numParameters = readInt();
        List<ArithmeticOrRelationalOperand> parameterList =
                new ArrayList<ArithmeticOrRelationalOperand>();
        if (numParameters > 0)
        {
            for (int i = 0; i < numParameters; i++)
            {
                ArithmeticOrRelationalOperand aorOperand = decodeArithmeticOrRelationalOperand();
                parameterList.add(aorOperand);
            }
        }
        FunctionOperand fai = new FunctionOperandImpl();
        fai.setFunctionCode(FunctionCode.getFunctionCode(funcCode));
        fai.setParameterList(parameterList);
        return fai;
    }

    /**
     * @return ArithmeticOrRelationalOperand
     * @throws ARException
     */
    private ArithmeticOrRelationalOperand decodeValueExpression()
            throws ARException
    {
        readInt(); // leading int is skipped
        // The single operand that follows is decoded recursively and wrapped, so a value
        // expression can contain any operand kind, including another value expression.
        ArithmeticOrRelationalOperand arithmeticOrRelationalOperand =
                decodeArithmeticOrRelationalOperand();
        ValueExpression valueExpression =
                new ValueExpressionImpl(arithmeticOrRelationalOperand);
        return valueExpression;
    }
}
