package com.zaldetra.arsys.qual;

import com.zaldetra.arsys.api.ARException;
import com.zaldetra.arsys.api.ARServerUser;
import com.zaldetra.arsys.api.ArithmeticOperationInfo;
import com.zaldetra.arsys.api.ArithmeticOrRelationalOperand;
import com.zaldetra.arsys.api.CurrencyPartInfo;
import com.zaldetra.arsys.api.CurrencyValue;
import com.zaldetra.arsys.api.DataType;
import com.zaldetra.arsys.api.DateInfo;
import com.zaldetra.arsys.api.FuncCurrencyInfo;
import com.zaldetra.arsys.api.Keyword;
import com.zaldetra.arsys.api.QualifierFromFieldInfo;
import com.zaldetra.arsys.api.QualifierInfo;
import com.zaldetra.arsys.api.QueryInfo;
import com.zaldetra.arsys.api.RelationalOperationInfo;
import com.zaldetra.arsys.api.StatusHistoryValueIndicator;
import com.zaldetra.arsys.api.Time;
import com.zaldetra.arsys.api.Timestamp;
import com.zaldetra.arsys.api.Value;

import java.io.UnsupportedEncodingException;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.Scanner;

/**
 * Base for readers of the backslash-separated text that QualifierEncoder and AssignInfoEncoder
 * write: it reads the tokens in order (numbers, strings preceded by their length in bytes of the
 * server character set) and rebuilds values, operands and qualifiers from them.
 */
public abstract class TokenReader {

    /** Regex for a single backslash character, the separator after every token. */
    static final String DELIMITER = "\\\\";

    protected ARServerUser user;
    protected Scanner scanner;
    protected String text;

    public TokenReader(ARServerUser user, String text) {
        this.user = user;
        this.text = text;
        // Null or empty text leaves no scanner: there is nothing to read.
        if (text == null || text.length() == 0) {
            scanner = null;
        } else {
            scanner = new Scanner(text).useDelimiter(DELIMITER);
        }
    }

    protected void throwDecodeError() throws ARException {
        throw new ARException(2, 0, "Error while decoding.");
    }

    protected int readInt() throws ARException {
        if (scanner == null || !scanner.hasNextInt()) {
            throwDecodeError();
        }
        return scanner.nextInt();
    }

    protected long readLong() throws ARException {
        if (scanner == null || !scanner.hasNextLong()) {
            throwDecodeError();
        }
        return scanner.nextLong();
    }

    /** Reads the next token as it stands. */
    protected String readString() throws ARException {
        if (scanner == null || !scanner.hasNext()) {
            throwDecodeError();
        }
        return scanner.next();
    }

    /**
     * Reads a string of the given length in bytes of the server character set. The string may
     * itself hold backslashes, so it is cut from the rest of the text by its length and scanning
     * goes on after it.
     */
    protected String readString(int byteLength) throws ARException {
        if (scanner == null) {
            throwDecodeError();
        }
        scanner.useDelimiter("\\z");
        String rest = scanner.hasNext() ? scanner.next() : "";
        // The first character is the separator after the length.
        if (rest.length() == 0 || rest.charAt(0) != '\\') {
            throwDecodeError();
        }
        String charSet = user != null ? user.getServerCharSet() : null;
        int end = 1;
        int bytes = 0;
        try {
            while (bytes < byteLength && end < rest.length()) {
                int cp = rest.codePointAt(end);
                String ch = new String(Character.toChars(cp));
                bytes += charSet != null ? ch.getBytes(charSet).length : ch.getBytes().length;
                end += Character.charCount(cp);
            }
        } catch (UnsupportedEncodingException e) {
            throw new ARException(2, 9061, e.getLocalizedMessage());
        }
        if (bytes < byteLength) {
            throwDecodeError();
        }
        String result = rest.substring(1, end);
        scanner = new Scanner(rest.substring(end)).useDelimiter(DELIMITER);
        return result;
    }

    /**
     * Reads a value: its data type, then what that type carries.
     */
    protected Value readValue() throws ARException {
        int dataType = readInt();
        switch (dataType) {
        case 0:
            return new Value();
        case 1:
            return new Value(Keyword.toKeyword(readInt()));
        case 2:
            return new Value(readInt());
        case 3:
            return new Value(Double.parseDouble(readString().trim()));
        case 4:
            return new Value(readString(readInt()));
        case 5:
            return new Value(readString(), DataType.DIARY);
        case 6:
            return new Value(Integer.valueOf(readInt()), DataType.ENUM);
        case 7:
            return new Value(new Timestamp(readLong()));
        case 10:
            return new Value(new BigDecimal(readString(readInt()).trim()));
        case 12:
            return new Value(readCurrency());
        case 13:
            return new Value(new DateInfo(readInt()));
        case 14:
            return new Value(new Time(readLong()));
        case 40:
            return new Value(readLong());
        case 8:
        case 30:
        case 31:
        case 32:
        case 33:
        case 34:
        case 35:
        case 36:
        case 37:
        case 41:
        case 42:
        case 43:
        case 100:
            // types that carry nothing beyond their number
            return new Value(null, DataType.toDataType(dataType));
        default:
            // byte lists and attachments are written by their text only and cannot be rebuilt
            throwDecodeError();
            return null;
        }
    }

    /**
     * Reads a currency value: the byte size of the whole, the value, the currency code, the
     * conversion date and the list of functional currencies.
     */
    private CurrencyValue readCurrency() throws ARException {
        readInt(); // size of the currency text, not needed to read it
        String value = readString(readInt());
        String code = readString(readInt());
        long date = readLong();
        int count = readInt();
        List<FuncCurrencyInfo> funcs = null;
        if (count == 0) {
            // an empty list still leaves an empty token
            readString();
        } else {
            funcs = new ArrayList<FuncCurrencyInfo>(count);
            for (int i = 0; i < count; i++) {
                String funcValue = readString(readInt());
                String funcCode = readString(readInt());
                funcs.add(new FuncCurrencyInfo(funcValue, funcCode));
            }
        }
        return new CurrencyValue(value.length() == 0 ? null : value, code.length() == 0 ? null : code,
                date == 0 ? null : new Timestamp(date), funcs);
    }

    /**
     * Reads a qualifier: its operation (0 none, 1 AND, 2 OR, 3 NOT, 4 relational, 5 field value),
     * then its operands in prefix order.
     */
    protected QualifierInfo readQualifier() throws ARException {
        int operation = readInt();
        switch (operation) {
        case 0:
            return null;
        case 1:
        case 2: {
            QualifierInfo left = readQualifier();
            QualifierInfo right = readQualifier();
            return new QualifierInfo(operation, left, right);
        }
        case 3:
            return new QualifierInfo(3, readQualifier(), null);
        case 4: {
            int relop = readInt();
            ArithmeticOrRelationalOperand left = readOperand();
            ArithmeticOrRelationalOperand right = readOperand();
            return new QualifierInfo(new RelationalOperationInfo(relop, left, right));
        }
        case 5:
            return new QualifierInfo(new QualifierFromFieldInfo(readInt()));
        default:
            throwDecodeError();
            return null;
        }
    }

    /**
     * Reads an operand: its type, then what that type carries.
     */
    protected ArithmeticOrRelationalOperand readOperand() throws ARException {
        int type = readInt();
        switch (type) {
        case 2:
            return new ArithmeticOrRelationalOperand(readValue());
        case 3: {
            int operation = readInt();
            // negation (6) has no left operand
            ArithmeticOrRelationalOperand left = operation == 6 ? null : readOperand();
            ArithmeticOrRelationalOperand right = readOperand();
            return new ArithmeticOrRelationalOperand(new ArithmeticOperationInfo(operation, left, right));
        }
        case 4: {
            int enumValue = readInt();
            int historyType = readInt();
            return new ArithmeticOrRelationalOperand(new StatusHistoryValueIndicator(historyType == 1, enumValue));
        }
        case 5: {
            // a value set is written without its count: it runs to the end of the text
            List<Value> values = new ArrayList<Value>();
            while (scanner.hasNext()) {
                values.add(readValue());
            }
            return new ArithmeticOrRelationalOperand(values);
        }
        case 6:
        case 54:
        case 55:
        case 56: {
            int fieldId = readInt();
            int partTag = readInt();
            String code = partTag == 4 ? readString() : "";
            return new ArithmeticOrRelationalOperand(type, new CurrencyPartInfo(fieldId, partTag, code));
        }
        case 53: {
            String formId = readString(readInt());
            String serverName = readString(readInt());
            int fieldId = readInt();
            int matchMode = readInt();
            QualifierInfo qualifier = readQualifier();
            return new ArithmeticOrRelationalOperand(new QueryInfo(formId, serverName, qualifier, fieldId, matchMode));
        }
        default:
            // field ids of the form (1), the transaction (50), the database (51), and local
            // variables (52)
            return new ArithmeticOrRelationalOperand(com.zaldetra.arsys.api.OperandType.getOperandType(type), readInt());
        }
    }
}
