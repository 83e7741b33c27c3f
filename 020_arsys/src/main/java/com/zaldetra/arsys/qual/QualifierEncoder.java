/*
 * Serializes a QualifierInfo tree into a string of tokens, each followed by a backslash. encode
 * starts a recursive descent: encodeQualifier writes the logical operator and its children, and
 * encodeRelational writes the comparison code and both operands. encodeOperand writes a type code
 * and the operand's data, using encodeArithmetic and encodeValue for arithmetic nodes and literal
 * values. A query operand re-enters encodeQualifier for its own qualifier. The server user is read
 * only to get the server character set when sizing character strings, and a null or NONE qualifier
 * encodes to null rather than a string.
 */
package com.zaldetra.arsys.qual;

import com.zaldetra.arsys.api.ARException;
import com.zaldetra.arsys.api.ARServerUser;
import com.zaldetra.arsys.api.ArithmeticOperationInfo;
import com.zaldetra.arsys.api.ArithmeticOrRelationalOperand;
import com.zaldetra.arsys.api.AttachmentValue;
import com.zaldetra.arsys.api.ByteListValue;
import com.zaldetra.arsys.api.CurrencyPartInfo;
import com.zaldetra.arsys.api.CurrencyValue;
import com.zaldetra.arsys.api.DateInfo;
import com.zaldetra.arsys.api.DiaryListValue;
import com.zaldetra.arsys.api.FuncCurrencyInfo;
import com.zaldetra.arsys.api.Keyword;
import com.zaldetra.arsys.api.QualifierInfo;
import com.zaldetra.arsys.api.QueryInfo;
import com.zaldetra.arsys.api.RelationalOperationInfo;
import com.zaldetra.arsys.api.StatusHistoryValueIndicator;
import com.zaldetra.arsys.api.Time;
import com.zaldetra.arsys.api.Timestamp;
import com.zaldetra.arsys.api.Value;

import java.io.UnsupportedEncodingException;
import java.math.BigDecimal;
import java.util.List;

public class QualifierEncoder {

    /**
     * Written after every token, including the last, so operator 1 becomes "1\".
     */
    private static final String SEPARATOR = "\\";

    private ARServerUser user;
    private QualifierInfo qualifier;

    public QualifierEncoder(QualifierInfo qualifier, ARServerUser user) {
        this.user = user;
        this.qualifier = qualifier;
    }

    public String encode() throws ARException {
        return encodeQualifier(qualifier);
    }

    /**
     * Returns null for a null qualifier or operation 0, and callers replace that with a single
     * "0\" placeholder token; for example, an AND with a null right side gives "1\" + left + "0\".
     */
    private String encodeQualifier(QualifierInfo currentQual) throws ARException {
        String leftOperand = "";
        String rightOperand = "";
        int operator = 0;

        if (null != currentQual) {
            operator = currentQual.getOperation();
        }

        StringBuilder sb = new StringBuilder();
        // This is built before the switch, so the null return for 0 discards it, and an operator
        // outside 0 to 5 matches no case and yields only its own token.
        sb.append(operator + SEPARATOR);
        switch (operator) {
        case 0: // NONE
            return null;
        case 1: // AND
            leftOperand = encodeQualifier(currentQual.getLeftOperand());
            rightOperand = encodeQualifier(currentQual.getRightOperand());
            sb.append(leftOperand == null ? 0 + SEPARATOR : leftOperand);
            sb.append(rightOperand == null ? 0 + SEPARATOR : rightOperand);
            break;
        case 2: // OR
            leftOperand = encodeQualifier(currentQual.getLeftOperand());
            rightOperand = encodeQualifier(currentQual.getRightOperand());
            sb.append(leftOperand == null ? 0 + SEPARATOR : leftOperand);
            sb.append(rightOperand == null ? 0 + SEPARATOR : rightOperand);
            break;
        case 3: // NOT
            // A NOT with a null operand encodes as "3\0\".
            String notOperand = encodeQualifier(currentQual.getNotOperand());
            sb.append(notOperand == null ? 0 + SEPARATOR : notOperand);
            break;
        case 4: // RELOP
            sb.append(encodeRelational(currentQual.getRelationalOperationInfo(), currentQual));
            break;
        case 5: // FLDVALUE
            // Only the value of the from-field info is written, with no type code in front of it.
            sb.append(currentQual.getFromFieldInfo().getValue() + SEPARATOR);
            break;
        }
        return sb.toString();
    }

    private String encodeRelational(RelationalOperationInfo relOp, QualifierInfo currentQual) throws ARException {
        StringBuilder sb = new StringBuilder();
        // Codes 1 to 8 are written as themselves; any other code writes no operator token, but
        // both operands are still appended.
        switch (relOp.getOperation()) {
        case 1:
            sb.append("1" + SEPARATOR);
            break;
        case 2:
            sb.append("2" + SEPARATOR);
            break;
        case 3:
            sb.append(3 + SEPARATOR);
            break;
        case 4:
            sb.append(4 + SEPARATOR);
            break;
        case 5:
            sb.append(5 + SEPARATOR);
            break;
        case 6:
            sb.append(6 + SEPARATOR);
            break;
        case 7:
            sb.append(7 + SEPARATOR);
            break;
        case 8:
            sb.append(8 + SEPARATOR);
            break;
        }
        // The left operand always comes before the right one, and a null operand adds nothing
        // here, so no placeholder marks it.
        sb.append(encodeOperand(relOp.getLeftOperand(), currentQual));
        sb.append(encodeOperand(relOp.getRightOperand(), currentQual));

        return sb.toString();
    }

    private String encodeOperand(ArithmeticOrRelationalOperand operand, QualifierInfo currentQual) throws ARException {
        StringBuilder sb = new StringBuilder();
        // The empty string means a missing operand leaves no token at all, unlike a missing
        // qualifier, which becomes "0\".
        if (null == operand) {
            return sb.toString();
        }
        int operandType = operand.getType().toInt();
        switch (operandType) {
        case 2:
            sb.append(2 + SEPARATOR);
            sb.append(encodeValue((Value)operand.getValue()));
            break;
        case 3:
            sb.append(3 + SEPARATOR);
            sb.append(encodeArithmetic((ArithmeticOperationInfo)operand.getValue(), currentQual));
            break;
        case 4:
            // [typecode] [enum val] [int]
            sb.append(4 + SEPARATOR);
            StatusHistoryValueIndicator stHistVal = (StatusHistoryValueIndicator)operand.getValue();
            sb.append(stHistVal.getEnumValue() + SEPARATOR);
            sb.append(stHistVal.getType() + SEPARATOR);
            break;
        case 5:
            // [typecode] [Value]*
            sb.append(5 + SEPARATOR);
            List<Value> valLst = (List<Value>)operand.getValue();
            for (int i = 0, j = valLst.size(); i < j; i++) {
                sb.append(encodeValue(valLst.get(i)));
            }
            break;
        case 6:
            // [typecode] [FieldID] [PartTag] [ccyCode]
        case 54:
        case 55:
        case 56:
            // Code 6 falls through to here, so 6 and 54 to 56 share one layout and each writes its
            // own type code; for example, field 8 with part tag 4 and code "EUR" gives
            // "54\8\4\EUR\".
            sb.append(operandType + SEPARATOR);
            CurrencyPartInfo ccyPart = (CurrencyPartInfo)operand.getValue();
            sb.append(ccyPart.getFieldId() + SEPARATOR);
            sb.append(ccyPart.getPartTag() + SEPARATOR);
            // only part tag 4 carries a currency code
            if (ccyPart.getPartTag() == 4) {
                sb.append(ccyPart.getCurrencyCode() + SEPARATOR);
            }
            break;
        case 52:
            sb.append(52 + SEPARATOR);
            sb.append(((Integer)operand.getValue()).intValue() + SEPARATOR);
            break;
        case 53:
            // [typecode] [SchemaLength] [Schema] [ServerLength] [Server] [FieldId] [MatchType] [QualifierData]
            sb.append(53 + SEPARATOR);
            QueryInfo qualQueryInfo = (QueryInfo)operand.getValue();
            // These lengths are String character counts, not the server-charset byte counts used
            // for character values.
            sb.append(qualQueryInfo.getFormID().length() + SEPARATOR);
            sb.append(qualQueryInfo.getFormID() + SEPARATOR);
            sb.append(qualQueryInfo.getServerName().length() + SEPARATOR);
            sb.append(qualQueryInfo.getServerName() + SEPARATOR);
            sb.append(qualQueryInfo.getFieldID() + SEPARATOR);
            sb.append(qualQueryInfo.getMatchMode() + SEPARATOR);
            // The nested qualifier is written last, and a missing one becomes "0\".
            String subQual = encodeQualifier(qualQueryInfo.getQualifierInfo());
            sb.append(subQual == null ? 0 + SEPARATOR : subQual);
            break;
        default:
            // Any other operand type writes its code followed by the value's toString text, with
            // no length token.
            sb.append(operandType + SEPARATOR);
            sb.append(operand.getValue().toString() + SEPARATOR);
            break;
        }
        return sb.toString();
    }

    /**
     * Arithmetic operation Operand value
     */
    private String encodeArithmetic(ArithmeticOperationInfo arithmeticOperationInfo, QualifierInfo currentQual) throws ARException {
        StringBuilder sb = new StringBuilder();
        sb.append(arithmeticOperationInfo.getOperation() + SEPARATOR);
        sb.append(encodeOperand(arithmeticOperationInfo.getLeftOperand(), currentQual));
        sb.append(encodeOperand(arithmeticOperationInfo.getRightOperand(), currentQual));
        return sb.toString();
    }

    private String encodeValue(Value value) throws ARException {
        StringBuilder sb = new StringBuilder();
        String temp;
        int size = 0;
        int charCount = 0;

        // Unknown data types return an empty string, so the value leaves no token.
        switch (value.getDataType().toInt()) {
            case 0:
                sb.append(0 + SEPARATOR);
                break;
            case 1:
                sb.append(1 + SEPARATOR);
                Keyword kv = (Keyword)value.getValue();
                sb.append(kv.toInt() + SEPARATOR);
                break;
            case 2:
                // Inside case 2 this check always matches again, so an integer is always written;
                // case 4 below likewise always writes a character string.
                if(value.getDataType().toInt() == 2) {
                    sb.append(encodeInteger(value));
                } else if(value.getDataType().toInt() == 4) {
                    sb.append(encodeCharString(value));
                }
                break;
            case 3:
            case 10:
                // Types 3 and 10 both go out as code 10, followed by the trimmed text length and
                // then the untrimmed text; "12.5" gives "10\4\12.5\".
                sb.append(10 + SEPARATOR);
                sb.append(value.getValue().toString().trim().length() + SEPARATOR);
                sb.append(value.getValue().toString() + SEPARATOR);
                break;
            case 4:
                if(value.getDataType().toInt() == 4) {
                    sb.append(encodeCharString(value));
                } else if(value.getDataType().toInt() == 2) {
                    sb.append(encodeInteger(value));
                }
                break;
            case 5:
                // Diary values carry no length token, and their text is trimmed before it is
                // written.
                sb.append(5 + SEPARATOR);
                if (value.getValue() instanceof DiaryListValue) {
                    temp = ((DiaryListValue)value.getValue()).toString();
                } else {
                    temp = value.getValue().toString();
                }
                sb.append(temp.trim() + SEPARATOR);
                break;
            case 6:
                sb.append(6 + SEPARATOR);
                Number ev = (Number)value.getValue();
                sb.append(ev.intValue() + SEPARATOR);
                break;
            case 7:
                sb.append(7 + SEPARATOR);
                Timestamp time = (Timestamp)value.getValue();
                sb.append(time.getValue() + SEPARATOR);
                break;
            case 8:
                sb.append(8 + SEPARATOR);
                break;
            case 9:
                sb.append(9 + SEPARATOR);
                ByteListValue bv = (ByteListValue)value.getValue();
                sb.append(bv.getValue() + SEPARATOR);
                break;
            case 11:
                sb.append(11 + SEPARATOR);
                AttachmentValue av = (AttachmentValue)value.getValue();
                sb.append(av.getValue() + SEPARATOR);
                break;
            case 12:
                // encodeTypedValue switches on this same type, so only its type-12 branch runs
                // from here.
                sb.append(encodeTypedValue(value));
                break;
            case 13:
                sb.append(13 + SEPARATOR);
                DateInfo date = (DateInfo)value.getValue();
                sb.append(date.getValue() + SEPARATOR);
                break;
            case 14:
                if (value.getValue() instanceof Time) {
                    Time t = (Time)value.getValue();
                    sb.append(14 + SEPARATOR);
                    sb.append(t.getValue() + SEPARATOR);
                } else {
                    // not a Time object: encoded as a character value
                    sb.append(4 + SEPARATOR);
                    sb.append(value.getValue().toString().length() + SEPARATOR);
                    sb.append(value.getValue() + SEPARATOR);
                }
                break;
            case 30:
                // Types 30 to 37, 41 to 43 and 100, like 0 and 8, write only their code with no
                // data token.
                sb.append(30 + SEPARATOR);
                break;
            case 31:
                sb.append(31 + SEPARATOR);
                break;
            case 32:
                sb.append(32 + SEPARATOR);
                break;
            case 33:
                sb.append(33 + SEPARATOR);
                break;
            case 34:
                sb.append(34 + SEPARATOR);
                break;
            case 35:
                sb.append(35 + SEPARATOR);
                break;
            case 36:
                sb.append(36 + SEPARATOR);
                break;
            case 37:
                sb.append(37 + SEPARATOR);
                break;
            case 40:
                sb.append(40 + SEPARATOR);
                Long longVal = (Long)value.getValue();
                sb.append(longVal.longValue() + SEPARATOR);
                break;
            case 41:
                sb.append(41 + SEPARATOR);
                break;
            case 42:
                sb.append(42 + SEPARATOR);
                break;
            case 43:
                sb.append(43 + SEPARATOR);
                break;
            case 100:
                sb.append(100 + SEPARATOR);
                break;
            default:
                break;
        }
        return sb.toString();
    }

    private String encodeInteger(Value value) {
        StringBuilder sb = new StringBuilder();
        sb.append(2 + SEPARATOR); //NUMERIC CODE
        Number number = (Number)value.getValue();
        // intValue drops any fraction, so a value of 3.9 is written as "2\3\".
        sb.append(number.intValue() + SEPARATOR);
        return sb.toString();
    }

    private String encodeCharString(Value value) throws ARException {
        StringBuilder sb = new StringBuilder();
        sb.append(4 + SEPARATOR); //NUMERIC CODE
        int size = 0;
        int charCount = 0;
        try {
            // The length token is the byte count in the server's character set, not the character
            // count; in UTF-8, "é" gives "4\2\é\".
            size = value.getValue().toString().getBytes(user.getServerCharSet()).length;
        } catch (UnsupportedEncodingException e) {
            // An unknown charset name comes back as an ARException that carries the exception's
            // message.
            throw new ARException(2, 9061, e.getLocalizedMessage());
        }
        sb.append(size + SEPARATOR);
        sb.append(value.getValue().toString() + SEPARATOR);
        return sb.toString();
    }

    private String encodeTypedValue(Value value) {
        StringBuilder sb = new StringBuilder();
        // This stays 0, so both inserts at the end put their tokens at the front of the buffer.
        int actualValuePos = 0;
        switch (value.getDataType().toInt()) {
        case 2:
            sb.append(encodeInteger(value));
            break;
        case 7:
            sb.append(7 + SEPARATOR);
            Timestamp time = (Timestamp)(value.getValue());
            sb.append(time.getValue() + SEPARATOR);
            break;
        case 10:
            sb.append(10 + SEPARATOR);
            sb.append(value.getValue().toString().trim().length() + SEPARATOR);
            BigDecimal bd = (BigDecimal)value.getValue();
            sb.append(bd.doubleValue() + SEPARATOR);
            break;
        case 12:
            CurrencyValue cv = (CurrencyValue)value.getValue();
            String valueString = cv.getValueString();
            // A null value string writes length 0 followed by an empty token, and a null currency
            // code below does the same.
            if (valueString != null) {
                sb.append(valueString.length() + SEPARATOR);
                sb.append(valueString + SEPARATOR);
            } else {
                sb.append("0" + SEPARATOR);
                sb.append(SEPARATOR);
            }
            if (cv.getCurrencyCode() != null) {
                sb.append(cv.getCurrencyCode().length() + SEPARATOR);
                sb.append(cv.getCurrencyCode() + SEPARATOR);
            } else {
                sb.append("0" + SEPARATOR);
                sb.append(SEPARATOR);
            }
            if (cv.getConversionDate() != null) {
                sb.append(cv.getConversionDate().getValue() + SEPARATOR);
            } else {
                // A missing conversion date is a single 0 token, with no empty token after it.
                sb.append("0" + SEPARATOR);//date
            }
            // A null list writes a zero count plus an extra empty token, while an empty list
            // writes only the zero count.
            if (cv.getFuncCurrencyList() == null) {
                sb.append("0" + SEPARATOR);//number of items
                sb.append(SEPARATOR);
            } else {
                List<FuncCurrencyInfo> funcCurrencies = cv.getFuncCurrencyList();
                sb.append(funcCurrencies.size() + SEPARATOR);
                for (FuncCurrencyInfo fci : funcCurrencies) {
                    String funcValueString = fci.getValueString();
                    String funcCurrencyCode = fci.getCurrencyCode();
                    // Each functional currency adds four tokens: value length, value, code length
                    // and code, with null parts written as 0 and empty text.
                    sb.append((funcValueString == null ? 0 : funcValueString.length()) + SEPARATOR);
                    sb.append((funcValueString == null ? "" : funcValueString) + SEPARATOR);
                    sb.append((funcCurrencyCode == null ? 0 : funcCurrencyCode.length()) + SEPARATOR);
                    sb.append((funcCurrencyCode == null ? "" : funcCurrencyCode) + SEPARATOR);
                }
            }

            // The byte length uses the platform default charset, minus one. For value "10.00",
            // code "USD", no date and no functional currencies, the body is "5\10.00\3\USD\0\0\\",
            // which is 19 bytes, so the size is 18.
            String size = sb == null ? String.valueOf(0) : String.valueOf((sb.toString()).getBytes().length-1);
            // the size goes first, then the data type is put in front of it
            sb.insert(actualValuePos, size + SEPARATOR);
            sb.insert(actualValuePos, 12 + SEPARATOR);
        }
        return sb.toString();
    }
}
