/*
 * Rebuilds Assignment objects from a token stream that the inherited Decoder reads with readInt,
 * readString and decodeValue. A leading integer tag picks one of several kinds: a constant value,
 * a field reference, a run-process command, an arithmetic expression, a function call, a DDE
 * request, a direct SQL query or a filter API call. The composite kinds recurse into
 * decodeAssignment for their operands. Every reader shares the one read position set by
 * setEncodedString, so tokens must be read in exactly the order they were written, and one extra
 * or missing read shifts every later value. Field references also read a set-if qualification
 * through a pooled QualificationDecoder that is given this decoder as its source.
 */
package com.zaldetra.arsys.server.domain.util.decode;

import com.zaldetra.arsys.domain.assignment.ArithmeticExpression;
import com.zaldetra.arsys.domain.assignment.Assignment;
import com.zaldetra.arsys.domain.assignment.impl.AssignFieldOperand;
import com.zaldetra.arsys.domain.assignment.impl.BinaryArithmeticExpressionForAssignImpl;
import com.zaldetra.arsys.domain.assignment.impl.CurrencyAssignOperand;
import com.zaldetra.arsys.domain.assignment.impl.StatusHistoryAssignOperand;
import com.zaldetra.arsys.domain.assignment.impl.UnaryArithmeticExpressionForAssignImpl;
import com.zaldetra.arsys.domain.constants.FunctionCode;
import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.domain.qual.Qualification;
import com.zaldetra.arsys.domain.value.CurrencyPartInfo;
import com.zaldetra.arsys.domain.value.StatusHistoryValueIndicator;
import com.zaldetra.arsys.domain.value.Value;
import com.zaldetra.arsys.domain.workflow.DDEResult;
import com.zaldetra.arsys.domain.workflow.DirectSqlResult;
import com.zaldetra.arsys.domain.workflow.FilterApiResult;
import com.zaldetra.arsys.domain.workflow.FunctionResult;
import com.zaldetra.arsys.domain.workflow.RunProcessResult;
import com.zaldetra.arsys.domain.workflow.impl.DDEResultImpl;
import com.zaldetra.arsys.domain.workflow.impl.DirectSqlResultImpl;
import com.zaldetra.arsys.domain.workflow.impl.FilterApiResultImpl;
import com.zaldetra.arsys.domain.workflow.impl.FunctionResultImpl;
import com.zaldetra.arsys.domain.workflow.impl.RunProcessResultImpl;
import com.zaldetra.arsys.server.domain.util.decode.pool.QualificationDecoderPool;

import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;

public class DSODecoder extends Decoder {

    private static final String AR_ERROR_UNEXPECTED_ERROR = "UnExpected Error while formatting";

    public DSODecoder() {
    }

    public DSODecoder(Charset charSet) {
        super(charSet);
    }

    public DSODecoder(Decoder decoder) {
        super(decoder);
    }

    /**
     * Returns null for null or empty input without resetting the read position. Otherwise it loads
     * the string and reads exactly one tagged assignment, leaving any later tokens unread.
     */
    public Assignment decode(String encStr)
            throws ARException {
        Assignment assign = null;
        if (encStr != null && encStr.length() != 0) {
            setEncodedString(encStr);
            assign = decodeAssignment();
        }
        return assign;
    }

    /**
     * Reads a pair of assignments. Element 0 is a bare field id read through decodeAssignment(2),
     * with no tag, server, form or qualification in the stream. Element 1 is a full tagged
     * assignment read straight after it. For example, the token 7 followed by tag 1 and a value
     * gives a field operand for field 7 and that constant. Null or empty input gives null, not an
     * array.
     */
    public Assignment[] decodeDSOAssignment(String encStr)
            throws ARException {
        if (encStr != null && encStr.length() != 0) {
            setEncodedString(encStr);        
            Assignment[] dsoMappings = new Assignment[2];
            dsoMappings[0] = decodeAssignment(2);            
            dsoMappings[1] = decodeAssignment();
            return dsoMappings;
        } else {
            return null;
        }
    }

    /**
     * Reads one tag and dispatches on it. Tag 0, tag 100 and anything outside 1 to 8 after the
     * offset give null, and nothing is read beyond the tag.
     */
    public Assignment decodeAssignment()
            throws ARException {

        int operationOfAssignInfo = readInt();

        // Qualified assignment types are offset by 100

        if (operationOfAssignInfo > 100) {
            // Example: a stored 104 becomes 4 and is read as an arithmetic expression. The offset
            // is discarded, so 4 and 104 decode identically.
            operationOfAssignInfo -= 100;

        }

        switch (operationOfAssignInfo) {
            case 0: {
                return null;
            }
            case 1: {
                Value val = decodeValue();
                return val;
            }
            case 2: {
                AssignFieldOperand op = decodeFieldAssignment();
                return op;
            }
            case 3: {
                RunProcessResult result = decodeRunProcessAssignment();
                return result;
            }
            case 4: {
                ArithmeticExpression arOp = decodeArithmeticExpression();
                return arOp;
            }
            case 5: {
                FunctionResult faI = decodeFunc();
                return faI;
            }
            case 6: {
                DDEResult dde = decodeDDE();
                return dde;
            }
            case 7: {
                DirectSqlResult sql = decodeSqlAssignment();
                return sql;
            }
            case 8: {
                FilterApiResult filterapi = decodeFilterApiAssignment();
                return filterapi;
            }
            default: {
                return null;
            }
        }
    }

    /**
     * Same dispatch as decodeAssignment(), except that when isPushFields is true no tag is read
     * and 2 is assumed, so the next tokens are parsed as server, form, operand tag and
     * qualification. With false it reads the tag and behaves like the no-argument form.
     */
    public Assignment decodeAssignment(boolean isPushFields)
            throws ARException {
        int operationOfAssignInfo;
        if (isPushFields) {
            operationOfAssignInfo = 2;
        } else {
            operationOfAssignInfo = readInt();
        }

        // Qualified assignment types are offset by 100

        if (operationOfAssignInfo > 100) {
            operationOfAssignInfo -= 100;

        }

        switch (operationOfAssignInfo) {
            case 0: {
                return null;
            }
            case 1: {
                Value val = decodeValue();
                return val;
            }
            case 2: {
                AssignFieldOperand op = decodeFieldAssignment();
                return op;
            }
            case 3: {
                RunProcessResult result = decodeRunProcessAssignment();
                return result;
            }
            case 4: {
                ArithmeticExpression arOp = decodeArithmeticExpression();
                return arOp;
            }
            case 5: {
                FunctionResult faI = decodeFunc();
                return faI;
            }
            case 6: {
                DDEResult dde = decodeDDE();
                return dde;
            }
            case 7: {
                DirectSqlResult sql = decodeSqlAssignment();
                return sql;
            }
            case 8: {
                FilterApiResult filterapi = decodeFilterApiAssignment();
                return filterapi;
            }
            default: {
                return null;
            }
        }
    }

    /**
     * The tag comes from the caller, so no tag token is read. Tags 1 and 2 both decode a bare
     * field id through decodeFieldAssignment(1). No 100 offset is applied here, so 101 or 102
     * return null without reading anything.
     */
    public Assignment decodeAssignment(int operationOfAssignInfo)
            throws ARException {
        switch (operationOfAssignInfo) {
            case 0: {
                return null;
            }
            case 1:
            case 2: {
                AssignFieldOperand op = decodeFieldAssignment(1);
                return op;
            }
            default: {
                return null;
            }
        }
    }

    /**
     * Reads a length, then a string of that length, as the process text.
     */
    private RunProcessResult decodeRunProcessAssignment()
            throws ARException {
        RunProcessResult result = null;
        int size = readInt();

        String process = readString(size);
        result = new RunProcessResultImpl(process);
        return result;
    }

    /**
     * Layout: service-name length and name, an input count, that many fully tagged assignments,
     * then an integer index. A count of zero or less reads no inputs and gives an empty list, not
     * null.
     */
    private FilterApiResult decodeFilterApiAssignment()
            throws ARException {
        int serviceLen = readInt();
        String serviceName = readString(serviceLen);
        int numInputs = readInt();
        List<Assignment> inlist = new ArrayList<Assignment>();
        if (numInputs > 0) {
            for (int i = 0; i < numInputs; i++) {
                Assignment asn = decodeAssignment();
                inlist.add(asn);
            }
        }
        int index = readInt();
        FilterApiResult filterApi = new FilterApiResultImpl(serviceName, inlist, index);
        return filterApi;
    }

    /**
     * Reads server and command as length-prefixed strings, then index, noMatch and multiMatch in
     * that stream order. The constructor takes them as noMatch, multiMatch, index, so both orders
     * must be kept as they are.
     */
    private DirectSqlResult decodeSqlAssignment()
            throws ARException {
        int serverLen = readInt();
        String server = readString(serverLen);
        int commandLne = readInt();
        String command = readString(commandLne);
        int index = readInt();
        int noMatch = readInt();
        int multiMatch = readInt();
        DirectSqlResult sqlResult = new DirectSqlResultImpl(server, command, noMatch, multiMatch, index);
        return sqlResult;
    }

    private ArithmeticExpression decodeArithmeticExpression()
            throws ARException {
        ArithmeticExpression exp = null;
        int arithOp = readInt();
        // The operator is checked before any operand is read, so an out-of-range code throws
        // ARException(2, 146) with the operands still in the stream.
        if (arithOp < 1 || arithOp > 6) {
            throw new ARException(2, 146);
        }
        Assignment operand = decodeAssignment();
        // operator 6 is the unary one
        if (arithOp == 6) {
            exp = new UnaryArithmeticExpressionForAssignImpl(ArithmeticExpression.OPERATOR.getOperator(arithOp), operand);
        } else {
            // Binary operators read the left operand first and then the right, each a full tagged
            // assignment. This lets expressions nest: a sum whose right side is a product is
            // written as the outer operator, the left value, then an arithmetic tag carrying the
            // inner operator and its two operands.
            Assignment rightOperand = decodeAssignment();
            exp = new BinaryArithmeticExpressionForAssignImpl(ArithmeticExpression.OPERATOR.getOperator(arithOp), operand, rightOperand);
        }
        return exp;
    }

    /**
     * Decodes only the operand body for a tag the caller already knows. Tag 1 reads one int as the
     * field id, 4 reads a status-history indicator, and 6 reads currency-part info, giving null
     * when that returns null. Any other tag reads nothing and gives null. No server, form or
     * qualification is read.
     */
    private AssignFieldOperand decodeFieldAssignment(int assignTag)
            throws ARException {
        AssignFieldOperand op = null;
        switch (assignTag) {
            case 1: {
                op = new AssignFieldOperand();
                op.setFieldId(readInt());
            }
                break;
            case 4: {
                StatusHistoryValueIndicator statusHist = decodeStatusHistory2();
                op = new StatusHistoryAssignOperand(statusHist);
            }

                break;
            case 6: {
                CurrencyPartInfo currency = decodeCurrencyPartInfo();
                if (currency != null) {
                    op = new CurrencyAssignOperand(currency);
                }
            }
                break;
            default: {
                break;
            }
        }
        return op;

    }

    /**
     * Full field-reference layout: server length and name, form length and name, operand tag, the
     * operand body as in decodeFieldAssignment(int), then a qualification. The names and
     * qualification are only applied when an operand was built; for an unknown tag or a null
     * currency, null is returned and no qualification is read.
     */
    private AssignFieldOperand decodeFieldAssignment()
            throws ARException {

        AssignFieldOperand op = null;
        int serverLen = readInt();
        String server = readString(serverLen);
        int schemaLen = readInt();
        String schema = readString(schemaLen);
        int assignTag = readInt();
        switch (assignTag) {
            case 1: {
                op = new AssignFieldOperand();
                op.setFieldId(readInt());
            }
                break;
            case 4: {
                StatusHistoryValueIndicator statusHist = decodeStatusHistory2();
                op = new StatusHistoryAssignOperand(statusHist);
            }

                break;
            case 6: {
                CurrencyPartInfo currency = decodeCurrencyPartInfo();
                if (currency != null) {
                    op = new CurrencyAssignOperand(currency);
                }
            }
                break;
            default: {
                break;
            }
        }

        QualificationDecoder qualDecoder = null;
        if (op != null) {
            try {
                // The borrowed decoder is given this decoder as its source. Its byte count is then
                // added here through incrementBytesRead, so later reads on this decoder continue
                // after the qualification tokens.
                qualDecoder = QualificationDecoderPool.getPool().checkOut();
                qualDecoder.setDecoder(this);
                Qualification qual = qualDecoder.decodeQualification();

                incrementBytesRead(qualDecoder.getBytesRead());
                op.setSetIfQualification(qual);
                op.setServerName(server);
                op.setFormName(schema);
            } finally {
                // Runs even when decoding throws. The borrowed decoder is detached from this one
                // before going back to the pool, so its next user is not bound to this stream.
                if (qualDecoder != null) {
                    qualDecoder.setDecoder(null);
                    QualificationDecoderPool.getPool().checkIn(qualDecoder);
                }
            }
        }
        return op;

    }

    /**
     * Layout: service name, topic, action code, program path, command and item, each string
     * preceded by its length. The action must be 1 to 3, checked before the path is read, or
     * ARException(2, 239) is thrown. The constructor takes item before the action, unlike the
     * stream order.
     */
    public DDEResult decodeDDE()
            throws ARException {
        DDEResult dde = null;
        int serviceNamelen = readInt();
        String serviceName = readString(serviceNamelen);
        int topicLen = readInt();
        String topic = readString(topicLen);
        int intAction = readInt();
        if (intAction < 1 || intAction > 3) {
            throw new ARException(2, 239);
        }
        int pathLen = readInt();
        String pathToProgram = readString(pathLen);
        int commandLen = readInt();
        String strCommand = readString(commandLen);
        int itemLen = readInt();
        String item = readString(itemLen);
        dde = new DDEResultImpl(serviceName, topic, item, intAction, pathToProgram, strCommand);
        return dde;
    }

    /**
     * Reads the function code, a parameter count, and that many fully tagged assignments, which
     * may themselves be function calls. A count of zero or less gives an empty list. The int code
     * is mapped through FunctionCode.getFunctionCode only after all parameters are read.
     */
    public FunctionResult decodeFunc()
            throws ARException {
        int funcCode = readInt();
        int numParameters = readInt();
        List<Assignment> list = new ArrayList<Assignment>();
        if (numParameters > 0) {
            for (int i = 0; i < numParameters; i++) {
                Assignment assign = decodeAssignment();
                list.add(assign);
            }
        }
        FunctionResultImpl fai = new FunctionResultImpl();
        fai.setFunctionCode(FunctionCode.getFunctionCode(funcCode));
        fai.setParameterList(list);
        return fai;

    }

}
