/*
 * Parses an assignment expression from a backslash-delimited token string into an AssignInfo tree.
 * readAssignInfo reads a type code and hands off to a reader for that kind. The arithmetic,
 * function and filter-API readers call readAssignInfo again for their operands, so nested
 * expressions are read depth-first from the one shared scanner. Each reader depends on the tokens
 * coming in exactly the order it reads them, and one read of the wrong size shifts every later
 * token.
 */
package com.zaldetra.arsys.qual;

import com.zaldetra.arsys.api.ARException;
import com.zaldetra.arsys.api.ARServerUser;
import com.zaldetra.arsys.api.ArithOpAssignInfo;
import com.zaldetra.arsys.api.AssignFieldInfo;
import com.zaldetra.arsys.api.AssignFilterApiInfo;
import com.zaldetra.arsys.api.AssignInfo;
import com.zaldetra.arsys.api.AssignSQLInfo;
import com.zaldetra.arsys.api.DDEAction;
import com.zaldetra.arsys.api.FunctionAssignInfo;
import com.zaldetra.arsys.api.QualifierInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.Scanner;

public class AssignInfoReader extends TokenReader {

    public AssignInfoReader(ARServerUser user, String qualString) {
        super(user, qualString);
        // The regex matches one literal backslash, so the scanner splits the text at each single
        // backslash.
        scanner = new Scanner(qualString).useDelimiter("\\\\");
    }
    
    public AssignInfo readAssignInfo() throws ARException {
        AssignInfo assign = new AssignInfo();
        if (null == scanner) {
            return null;
        }	
        // A code of 104 is handled exactly like 4, an arithmetic operation.
        int assignType = readInt();
        // types of 100 and above are offset by 100
        if (assignType >= 100) {
        	assignType = assignType - 100;
        }
        assign.setAssignType(assignType);
        switch (assignType) {
        case 1:
            assign.setValue(readValue());
            break;
        case 2:
            assign.setField(readAssignField());
            break;
        case 3:
            // The process text is read as a length token followed by the text itself.
            assign.setProcess(readString(readInt()));
            break;
        case 4:
            assign.setArithOp(readArithOpAssign());
            break;
        case 5:
            assign.setFunction(readFunctionAssign());
            break;
        case 6:
            assign.setDde(readDdeAction());
            break;
        case 7:
            assign.setSql(readSqlAssign());
            break;
        case 8:
            assign.setFilterApi(readFilterApiAssign());
            break;
        // An unknown type code leaves only the type set and reads no further tokens.
        default:
            
        }
        return assign;
    }

    private AssignFieldInfo readAssignField() throws ARException {
    	// The stream order is server, form, value type, field id, qualifier, no-match option,
    	// multi-match option; the setter order below does not matter.
    	String server = readString(readInt());
        String form = readString(readInt());
        int valueType = readInt();
        int fieldId = readInt();
        QualifierInfo qual =  readQualifier();
        int noMatchOption = readInt();
        int multiMatchOption = readInt();
        AssignFieldInfo field = new AssignFieldInfo();
        field.setServer(server);
        field.setForm(form);
        field.setQualifier(qual);
        field.setFieldId(fieldId);
        field.setTag(valueType);
        field.setNoMatchOption(noMatchOption);
        field.setMultiMatchOption(multiMatchOption);
        return field;
    }
    
    private DDEAction readDdeAction() throws ARException {
    	String server = readString(readInt());
    	String form = readString(readInt());
        int ddeOption = readInt();
        String appName = readString(readInt());
        String topic = "";
        int topicByteLen = readInt();
        // A zero length still takes a token in the stream, so that token is skipped to keep later
        // reads aligned; the topic then stays empty, while a zero-length item below stays null.
        if (topicByteLen != 0) {
        	topic = readString(topicByteLen);
        } else {
        	scanner.next();
        }
        int itemByteLen = readInt();
        String item = null;
        if (itemByteLen != 0) {
        	item = readString(itemByteLen);
        } else {
        	scanner.next();
        }
        // The item is read after the topic in the stream but is passed before the DDE option here.
        return new DDEAction(server, form, item, ddeOption, appName, topic);
    }
    
    private ArithOpAssignInfo readArithOpAssign() throws ARException {
    	ArithOpAssignInfo arith = new ArithOpAssignInfo();
        int arithOp = readInt();
        arith.setOperation(arithOp);
        if (6 != arithOp) { //unary operation: no left operand
        	arith.setOperandLeft(readAssignInfo());
        }
        arith.setOperandRight(readAssignInfo());
        return arith;
    }
    
    private FunctionAssignInfo readFunctionAssign() throws ARException {
        // A function code is followed by its parameters as a counted assignment list.
        int function = readInt();
        List<AssignInfo> params = readAssignList();
        return new FunctionAssignInfo(function, params);
    }

    private List<AssignInfo> readAssignList() throws ARException {
        List<AssignInfo> assignList = new ArrayList<AssignInfo>();
        // A count of zero or less gives an empty list and reads no more tokens.
        int numAssign = readInt();
        for(int i = 0; i < numAssign; i++) {
        	assignList.add(readAssignInfo());
        }
        return assignList;
    }
    
    private AssignSQLInfo readSqlAssign() throws ARException {
    	String server = readString(readInt());
    	String form = readString(readInt());
        int fieldId = readInt();
        // The field id comes before the value type in the stream, and both are passed to the
        // constructor in that same order.
        int valueType = readInt();
        int intoTag = readInt();

        return new AssignSQLInfo(server, form, fieldId, valueType, intoTag);
    }
    
    private AssignFilterApiInfo readFilterApiAssign() throws ARException {
    	AssignFilterApiInfo filter = new AssignFilterApiInfo();
        filter.setService(readString(readInt()));
                
        // The input values are preceded by their count, and the value index token comes only after
        // all of them.
        int numInputVals = readInt();
        List<AssignInfo> inputVals = new ArrayList<AssignInfo>(numInputVals);

        for (int i = 0; i < numInputVals; ++i) {
            inputVals.add(i, readAssignInfo ());
        }
        filter.setInputValues(inputVals);
        filter.setValueIndex(readInt());

        return filter;
    }
    
}
