/*
 * Decodes a backslash-delimited text form of an assignment into an AssignInfo tree. readAssignInfo
 * reads a type number and hands off to one reader per kind. The arithmetic, function and
 * filter-API readers call readAssignInfo again for their operands, so nested assignments are read
 * depth-first from the one shared scanner. Each reader takes tokens in a fixed order, so the reads
 * must stay in exactly the sequence shown. Text values are read with readString after an integer
 * that it is given as the length.
 */
package com.zaldetra.arsys.qual;

import com.zaldetra.arsys.api.ARException;
import com.zaldetra.arsys.api.ARServerUser;
import com.zaldetra.arsys.api.ArithOpAssignInfo;
import com.zaldetra.arsys.api.AssignFieldInfo;
import com.zaldetra.arsys.api.AssignFilterApiInfo;
import com.zaldetra.arsys.api.AssignInfo;
import com.zaldetra.arsys.api.AssignSQLInfo;
import com.zaldetra.arsys.api.CurrencyPartInfo;
import com.zaldetra.arsys.api.DDEAction;
import com.zaldetra.arsys.api.FunctionAssignInfo;
import com.zaldetra.arsys.api.QualifierInfo;
import com.zaldetra.arsys.api.StatusHistoryValueIndicator;

import java.util.ArrayList;
import java.util.List;
import java.util.Scanner;

import org.apache.log4j.Logger;

public class AssignInfoDecoder extends AbstractAssignDecoder {

    private static final Logger log = Logger.getLogger(AssignInfoDecoder.class);

    public AssignInfoDecoder(ARServerUser server, String assign) throws ARException {
        super(server, assign);
        // The regex "\\\\" matches one literal backslash, so each backslash-separated piece is one
        // token for the inherited read helpers.
        scanner = new Scanner(assign).useDelimiter("\\\\");
    }

    /**
     * Returns null when no scanner exists; otherwise the result always carries the assign type.
     * Types other than 1 to 8 (after the offset is removed) get no payload and read no further
     * tokens.
     */
    public AssignInfo readAssignInfo() throws ARException {
        AssignInfo        assign  = new AssignInfo();

        if (scanner == null) return null;

        int op = readInt();
        log.debug("Operator : " + op);

        // types at or above 100 carry an offset of 100
        if (op >= 100)
            op -= 100;

        assign.setAssignType(op);

        // For example, an encoded 104 becomes 4 and is read as an arithmetic assignment.
        switch (op) {
            case 1:
                assign.setValue(readValue());
                break;
            case 2:
                assign.setField(readAssignFieldInfo());
                break;
            case 3:
                assign.setProcess(readString(readInt()));
                break;
            case 4:
                assign.setArithOp(readArithOpAssignInfo());
                break;
            case 5:
                assign.setFunction(readFunctionAssignInfo());
                break;
            case 6:
                assign.setDde(readDdeAction());
                break;
            case 7:
                assign.setSql(readAssignSqlInfo());
                break;
            case 8:
                assign.setFilterApi(readAssignFilterApiInfo());
                break;
        }

        return assign;
    }

    /**
     * Reads server, form and tag, then a tag-dependent payload, then the qualifier and the
     * no-match and multi-match options. The qualifier and options are read for every tag,
     * including tags with no payload.
     */
    private AssignFieldInfo readAssignFieldInfo() throws ARException {
        log.debug("Decoding Assign Field Info");
        AssignFieldInfo assignFieldInfo = new AssignFieldInfo();
        String server          = readString(readInt());
        String form            = readString(readInt());
        int    tag             = 0;
        int    noMatchOption   = 0;
        int    multiMatchOption= 0;
        QualifierInfo qual     = null;
        CurrencyPartInfo currencyPart = null;

        tag = readInt();
        // Tag 1 carries a field id, tag 4 a status-history value and tag 6 a currency part; any
        // other tag reads nothing here.
        switch(tag) {
            case 1:
                assignFieldInfo.setFieldId(readInt());
                break;
            case 4:
                assignFieldInfo.setStatHistory(readStatusHistoryValue());
                break;
            case 6:
                currencyPart = readCurrencyPartInfo();
                if (currencyPart != null) {
                    assignFieldInfo.setCurrencyPart(currencyPart);
                }
                break;
        }
        qual               = readQualifier();
        noMatchOption      = readInt();
        multiMatchOption   = readInt();
        assignFieldInfo.setServer(server);
        assignFieldInfo.setForm(form);
        assignFieldInfo.setQualifier(qual);
        assignFieldInfo.setTag(tag);
        assignFieldInfo.setNoMatchOption(noMatchOption);
        assignFieldInfo.setMultiMatchOption(multiMatchOption);
        return assignFieldInfo;
    }

    /**
     * Parses one token shaped "<time> <flag>"; for example, "1234 1" gives time 1234 and access
     * true, and any flag other than 1 gives false.
     */
    private StatusHistoryValueIndicator readStatusHistoryValue() throws ARException {
        String value = null;
        String user  = null;
        String value2= null;
        int    time  = 0;
        boolean access= false;
        int count     = 0;
        // If the next token is not an integer, one token is skipped before the value token is
        // read.
        if (!(scanner.hasNextInt())) skipToken();
        value = readToken();
        // A token with no space cannot be split, so it is rejected with error 402.
        if ((count = value.indexOf(' ')) < 0)
            throw new ARException(2, 402, "(bad assign value -- field)" + value);
        user = value.substring(0,count);
        try {
            Long timeTmp = Long.parseLong(user);
            // A number outside the int range gives -1, and text that is not a number gives 0 in
            // the catch below.
            if((timeTmp >= -2147483648L) && (timeTmp <= 2147483647L)) {
                time = timeTmp.intValue();
            } else {
                time = -1;
            }
        } catch (NumberFormatException nfe) {
            time = 0;
        }
        try {
            value2 = value.substring(count+1);
        } catch (IndexOutOfBoundsException obe) {
            throw new ARException(2, 402, "(bad assign value -- field)" + value);
        }
        try {
            // A flag that is not an integer, including an empty flag after a trailing space,
            // raises error 170.
            access = Integer.parseInt(value2) == 1 ? true : false;
        } catch (NumberFormatException fe) {
            throw new ARException(2, 170, "(bad assign value -- field)" + value);
        }
        return new StatusHistoryValueIndicator(access, time);
    }

    /**
     * Reads the currency part and the currency code; for example, part 2 with code 4 reads one
     * more token as the value, while part 2 with code 2 keeps the value "".
     */
    private CurrencyPartInfo readCurrencyPartInfo() throws ARException {
        if (!(scanner.hasNextInt())) skipToken();
        int currencyPart = readInt();
        int currencyCode = readInt();
        String value = "";
        // a trailing value follows only for character data
        if (currencyCode == 4) {
            value = readToken();
        }
        return new CurrencyPartInfo(currencyPart, currencyCode, value);
    }

    /**
     * Reads application, topic, option, item, value and server name in that order. A zero length
     * means an empty placeholder token, which scanner.next consumes; in that case value stays ""
     * and serverName stays null.
     */
    private DDEAction readDdeAction() throws ARException {
        DDEAction action  = null;
        log.debug("Decoding DDE");
        String application   = readString(readInt());
        String topic         = readString(readInt());
        int option           = readInt();
        String item          = readString(readInt());
        int valueLength      = readInt();
        String value         = "";
        int serverNameLength = 0;
        String serverName    = null;
        if (valueLength != 0) {
            value = readString(valueLength);
        } else {
             scanner.next();
        }
        serverNameLength = readInt();
        if (serverNameLength != 0) {
             serverName = readString(serverNameLength);
        } else {
             scanner.next();
        }
        action = new DDEAction(application, topic, serverName, option, item, value);
        return action;
    }

    /**
     * Reads the operation, then the left operand unless the operation is 6, then the right
     * operand. Each operand is a full nested assignment read recursively.
     */
    private ArithOpAssignInfo readArithOpAssignInfo() throws ARException {
        ArithOpAssignInfo arithAssignInfo = new ArithOpAssignInfo();
        int operation = 0;
        operation = readInt();
        log.debug("Decoding Arithmetic Assignment " + operation);
        arithAssignInfo.setOperation(operation);
        // operation 6 is unary and has no left operand
        if (6 != operation) {
            arithAssignInfo.setOperandLeft(readAssignInfo());
        }
        arithAssignInfo.setOperandRight(readAssignInfo());
        return arithAssignInfo;
    }

    private FunctionAssignInfo readFunctionAssignInfo() throws ARException {
        int funcId = readInt();
        log.debug("Decoding Assign Function ID : " + funcId);
        List<AssignInfo> parameters = readFunctionParameters();
        return new FunctionAssignInfo(funcId, parameters);
    }

    private List<AssignInfo> readFunctionParameters() throws ARException {
        log.debug("Decoding Assign Function Parameters");
        List<AssignInfo> parameters = new ArrayList();
        // The count is read once, before the loop; a count of 0 yields an empty list and reads no
        // parameters.
        for (int index = 0, parameters_count = readInt(); index < parameters_count; ++index) {
            parameters.add(readAssignInfo());
        }
        return parameters;
    }

    /**
     * Reads server and SQL text as length-prefixed strings, then column, field id and value index
     * as three integers in that order.
     */
    private AssignSQLInfo readAssignSqlInfo() throws ARException {
        log.debug("Decoding Assignment SQL Info");
        String server = readString(readInt());
        String value  = readString(readInt());
        int column = readInt();
        int fieldId = readInt();
        int valueIndex = readInt();
        return new AssignSQLInfo(server, value, column , fieldId, valueIndex);
    }

    /**
     * Reads the service name, an input count, that many nested assignments, and then the value
     * index, which comes after all the inputs.
     */
    private AssignFilterApiInfo readAssignFilterApiInfo() throws ARException {
        log.debug("Decoding Assignment Filter API");
        AssignFilterApiInfo filterApiInfo = new AssignFilterApiInfo();
        filterApiInfo.setService(readString(readInt()));
        int inputValuesLength = readInt();
        List<AssignInfo> inputValues = new ArrayList(inputValuesLength);
        for (int i = 0; i < inputValuesLength; i++) {
            inputValues.add(i,readAssignInfo());
        }
        filterApiInfo.setInputValues(inputValues);
        filterApiInfo.setValueIndex(readInt());
        return filterApiInfo;
    }

}
