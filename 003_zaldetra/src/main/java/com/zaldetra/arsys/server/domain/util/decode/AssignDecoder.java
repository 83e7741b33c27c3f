/*
 * Turns an encoded assignment stream into assignment objects by reading ints and length-prefixed
 * strings from the inherited Decoder cursor and switching on a leading type code. Decoding is
 * recursive: arithmetic, function and filter API nodes call decodeAssignment again on the same
 * stream, so every branch must consume exactly its own fields in order. Assignments encoded as
 * strings of their own go to a pooled AssignDecoder. Field assignments borrow a pooled
 * QualificationDecoder that is handed this decoder, and its bytes read are added back here. Public
 * entry points load the string with setEncodedString before reading.
 */
package com.zaldetra.arsys.server.domain.util.decode;

import com.zaldetra.arsys.domain.assignment.ArithmeticExpression;
import com.zaldetra.arsys.domain.assignment.Assignment;
import com.zaldetra.arsys.domain.assignment.Expression;
import com.zaldetra.arsys.domain.assignment.JavaBeanExpression;
import com.zaldetra.arsys.domain.assignment.ValueExpression;
import com.zaldetra.arsys.domain.assignment.impl.AssignFieldOperand;
import com.zaldetra.arsys.domain.assignment.impl.BinaryArithmeticExpressionForAssignImpl;
import com.zaldetra.arsys.domain.assignment.impl.CurrencyAssignOperand;
import com.zaldetra.arsys.domain.assignment.impl.StatusHistoryAssignOperand;
import com.zaldetra.arsys.domain.assignment.impl.UnaryArithmeticExpressionForAssignImpl;
import com.zaldetra.arsys.domain.assignment.impl.ValueExpressionImpl;
import com.zaldetra.arsys.domain.constants.FunctionCode;
import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.domain.process.WorkflowVariableAssignmentPair;
import com.zaldetra.arsys.domain.qual.Qualification;
import com.zaldetra.arsys.domain.value.CurrencyPartInfo;
import com.zaldetra.arsys.domain.value.StatusHistoryValueIndicator;
import com.zaldetra.arsys.domain.value.Value;
import com.zaldetra.arsys.domain.workflow.CustomActionResult;
import com.zaldetra.arsys.domain.workflow.DDEResult;
import com.zaldetra.arsys.domain.workflow.DirectSqlResult;
import com.zaldetra.arsys.domain.workflow.FieldAssignmentPair;
import com.zaldetra.arsys.domain.workflow.FilterApiResult;
import com.zaldetra.arsys.domain.workflow.FunctionResult;
import com.zaldetra.arsys.domain.workflow.RunProcessResult;
import com.zaldetra.arsys.domain.workflow.WorkflowVariable;
import com.zaldetra.arsys.domain.workflow.impl.CustomActionResultImpl;
import com.zaldetra.arsys.domain.workflow.impl.DDEResultImpl;
import com.zaldetra.arsys.domain.workflow.impl.DirectSqlResultImpl;
import com.zaldetra.arsys.domain.workflow.impl.FilterApiResultImpl;
import com.zaldetra.arsys.domain.workflow.impl.FunctionResultImpl;
import com.zaldetra.arsys.domain.workflow.impl.RunProcessResultImpl;
import com.zaldetra.arsys.server.domain.util.EncodeDecodeUtil;
import com.zaldetra.arsys.server.domain.util.decode.pool.AssignDecoderPool;
import com.zaldetra.arsys.server.domain.util.decode.pool.QualificationDecoderPool;

import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class AssignDecoder extends Decoder {
	private static final String AR_ERROR_UNEXPECTED_ERROR = "UnExpected Error while formatting";
	
	public AssignDecoder() {
		super();
	}
	
	public AssignDecoder(Charset charSet){
		super (charSet);
	}
	
	public AssignDecoder(Decoder decoder){
		super(decoder);
	}

	public Assignment decode(String encStr) throws ARException{
		
		// A null or empty input returns null and leaves the previously loaded string in place.
		if ((encStr == null) || (encStr.length() == 0)){
			return null;
		}
		
		setEncodedString(encStr);
		return decodeAssignment();
	}	
	/**
	 * Push-field encodings hold two assignments back to back. The first has no type code and is
	 * always read as a field assignment (type 2), and the second carries its own code.
	 */
	public Assignment[] decodePushFields(String encStr) throws ARException{
		if ((encStr == null) || (encStr.length() == 0)){
			return null;
		}
		
		setEncodedString(encStr);

		Assignment[] pushFieldsAssignment = new Assignment[2];
		pushFieldsAssignment[0] = this.decodeAssignment(true);
		pushFieldsAssignment[1] = this.decodeAssignment();
		return pushFieldsAssignment;
	}
	public Assignment decodeAssignment() throws ARException{
		return decodeAssignment(false);
	}
	
	/**
	 * When isPushFields is true no type int is consumed and the field-assignment branch is taken
	 * directly.
	 */
	public Assignment decodeAssignment(boolean isPushFields) throws ARException{
		int operationOfAssignInfo ;
		if(isPushFields){
			operationOfAssignInfo = 2;
		}else {
			operationOfAssignInfo = readInt();
		}
		// some encodings offset the assign type by 100; subtract it
		if(operationOfAssignInfo> 100){
			operationOfAssignInfo-=100;
		}
		// A code of exactly 100 is not reduced and matches no case, while 104 becomes 4 and
		// decodes an arithmetic expression.
		switch(operationOfAssignInfo) {
		case 0:
			return null; 
		case 1:
			Value val = this.decodeValue();
			return val;
		case 2:
			AssignFieldOperand op = this.decodeFieldAssignment();
			return op;
		case 3:
			RunProcessResult result = this.decodeRunProcessAssignment();
			return result;
		case 4:
			ArithmeticExpression arOp = decodeArithmeticExpression();
			return arOp;
		case 5:
			FunctionResult faI = decodeFunc();
			return faI;
		case 7:
			DirectSqlResult sql = this.decodeSqlAssignment();
			return sql;
		case 8:
			FilterApiResult filterapi = this.decodeFilterApiAssignment();
			return filterapi;
		case 10:
			JavaBeanExpression javaBeanExpression = this.decodeJavaBeanExpression();
			return javaBeanExpression;
		case 11:
			CustomActionResult customActionResult = this.decodeCustomActionAssignment();
			return customActionResult;
		case 12:
			ValueExpression valueExpression = this.decodeValueExpression();
			return valueExpression;
		}
		
		// Codes with no case, such as 6, 9 or anything above 12, yield null after consuming only
		// the type int.
		return null;
	}	

	/**
	 * The layout is a length int followed by the process string.
	 */
	private RunProcessResult decodeRunProcessAssignment() throws ARException {
		int size = readInt();
        String process = readString(size);
		RunProcessResult result =  new RunProcessResultImpl(process);
		return result;
	}

	/**
	 * Layout: service name length and text, an input count, that many nested assignments, then a
	 * result index int; a zero or negative count gives an empty input list.
	 */
	private FilterApiResult decodeFilterApiAssignment() throws ARException {
		int serviceLen = readInt();
		String serviceName = readString(serviceLen);
		int numInputs = readInt();
		Assignment asn;
		List<Assignment> inlist = new ArrayList<Assignment>();
		
		if (numInputs > 0){
			for (int i=0; i<numInputs; i++){
				asn = this.decodeAssignment();
				inlist.add(asn);				
			}
		}
		
		int index = readInt();
		FilterApiResult filterApi = new FilterApiResultImpl(serviceName, inlist, index);
		return filterApi;
	}

	/**
	 * The wire order is server, command, index, no-match, multi-match, while the constructor takes
	 * no-match and multi-match before index.
	 */
	private DirectSqlResult decodeSqlAssignment()  throws ARException {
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

	/**
	 * Operators outside 1 to 6 raise ARException(2, 146) before any operand is read. Operator 6 is
	 * unary and reads one nested assignment. Operators 1 to 5 read a left and then a right
	 * assignment, so operator 3 consumes two full nested encodings.
	 */
	private ArithmeticExpression decodeArithmeticExpression() throws ARException {
		ArithmeticExpression exp;
		
		int arithOp = readInt();
		if (arithOp < 1 || arithOp > 6) {
			throw new ARException(2, 146);            
		}
		else {
			Assignment operand = this.decodeAssignment();			 
			if (arithOp == 6) {
				 exp =  new UnaryArithmeticExpressionForAssignImpl(ArithmeticExpression.OPERATOR.getOperator(arithOp), operand);
			}
			else {
				Assignment rightOperand = this.decodeAssignment();
				 exp = new BinaryArithmeticExpressionForAssignImpl(ArithmeticExpression.OPERATOR.getOperator(arithOp), operand, rightOperand);
			}
		}
		return exp;
	}

	/**
	 * Layout: server, form name, then a tag choosing the operand: 1 reads a field id, 4 a status
	 * history indicator, 6 currency part info. Any other tag, or a null currency part, leaves op
	 * null, so the qualification and match options are not read and null is returned.
	 */
	private AssignFieldOperand decodeFieldAssignment() throws ARException {
		AssignFieldOperand op = null;
		
		int serverLen = readInt();
        String server = readString(serverLen);
        int schemaLen = readInt();
        String schema = readString(schemaLen);
        
        int assignTag = this.readInt();
	    switch (assignTag)
	    {
	    case 1:
			op = new AssignFieldOperand();
	        int fieldId = readInt();
	        op.setFieldId(fieldId);
	        break;
	    case 4:
	    	StatusHistoryValueIndicator statusHist = decodeStatusHistory2();
	    	op = new StatusHistoryAssignOperand(statusHist);
	        break;
	    case 6:
	        CurrencyPartInfo currency = decodeCurrencyPartInfo();
	        if (currency != null)
	        	op = new CurrencyAssignOperand(currency);
	        break;  
	    }

	    
	    QualificationDecoder qualDecoder = null;
	    // retrieve the setIf qualification, if it exists
	    		    if (op != null)
	    		    {
	    		       try
	    		       {
	    		    	   qualDecoder = QualificationDecoderPool.getPool().checkOut();
	    		    	   qualDecoder.setDecoder(this);
	    		           Qualification qual = qualDecoder.decodeQualification();
	    		           incrementBytesRead(qualDecoder.getBytesRead());
	    		           op.setSetIfQualification(qual);
	    		            //decode no and multi options

	    		            int noMatch = readInt();
	    		            int multiMatch = readInt();
	    		            op.setMultiMatchOption(multiMatch);
	    		            op.setNoMatchOption(noMatch);

	    		       }
	    		       finally{
	    		    	   // Detaching this decoder before check-in keeps the pooled instance from
	    		    	   // holding on to it, and this runs even when decoding throws.
	    		    	   if(qualDecoder != null){
	    		    		   qualDecoder.setDecoder(null);
	    		    		   QualificationDecoderPool.getPool().checkIn(qualDecoder);
	    		    	   }
	    		       }
	    		       
	    		      op.setServerName(server);
	    		      op.setFormName(schema);
	    		    }

	    return op;
	}
	

	/**
	 * Layout: service name, topic, action, program path, command and item, with each string
	 * length-prefixed; an action outside 1 to 3 throws ARException(2, 239) before the path is
	 * read.
	 */
	public DDEResult decodeDDE() throws ARException{
		
		int serviceNamelen = readInt();
        String serviceName = readString(serviceNamelen);
		int topicLen = readInt();
        String topic = readString(topicLen);
		int intAction = readInt();
		if (intAction < 1 || intAction > 3){
			throw new ARException(2, 239);
		}

		int pathLen = readInt();
        String pathToProgram = readString(pathLen);
		int commandLen = readInt();
        String strCommand = readString(commandLen);
		int itemLen = readInt();
        String item = readString(itemLen);

		
		DDEResult dde = new DDEResultImpl(serviceName, topic, item, intAction, pathToProgram, strCommand);
		return dde;
	}
	
	/**
	 * Reads a function code and a parameter count, then that many nested assignments in order; a
	 * zero or negative count leaves the parameter list empty.
	 */
	public FunctionResult decodeFunc() throws ARException {
		Assignment assign;
		int funcCode = readInt();
		int numParameters = readInt();

		List<Assignment> list = new ArrayList<Assignment>();
		
		if (numParameters >0){
			for (int i=0; i<numParameters; i++){				
				assign = this.decodeAssignment();
				list.add(assign);
			}
		}
		
		FunctionResultImpl fai = new FunctionResultImpl();
		fai.setFunctionCode(FunctionCode.getFunctionCode(funcCode));
		fai.setParameterList(list);

		return fai;
	}
	
	/**
	 * Loads encStr into this decoder, replacing whatever string it was reading.
	 */
	public List<WorkflowVariableAssignmentPair> decodeWorkflowVariableAssignments(String encStr) throws ARException {
		setEncodedString(encStr);
		return decodeWorkflowVariableAssignments();
	}	
	/**
	 * Each item is a target type int, then the target, then the assigned value. A workflow
	 * variable target is a length-prefixed name and a Java bean target is a bean expression. Any
	 * other type leaves the target null, but its value is still read.
	 */
	public List<WorkflowVariableAssignmentPair> decodeWorkflowVariableAssignments() throws ARException {
		// Step #1 - number of items
		int numItems = this.readInt();
		// A negative count makes the ArrayList constructor throw IllegalArgumentException.
		List<WorkflowVariableAssignmentPair> variables = new ArrayList<WorkflowVariableAssignmentPair>(numItems);
		
		if (numItems > 0)
		{
			for (int variableNo = 0; variableNo < numItems; variableNo++)
			{
				
				Expression targetExpression = null;
				Assignment.AssignType assignType = Assignment.AssignType.getAssignType(readInt());
				if(assignType == Assignment.AssignType.WorkflowVariable){

					int numChars = readInt();
					String variableName = readString(numChars);
					targetExpression = new WorkflowVariable(
						variableName);
				}else if(assignType == Assignment.AssignType.JavaBean){
					targetExpression = this.decodeJavaBeanExpression();
				}
				Assignment assignment = this.decodeAssignment();
				variables.add(new WorkflowVariableAssignmentPair(targetExpression, assignment));
			}
		}
		
		return variables;
	}			

	/**
	 * Layout: three length-prefixed strings, namely the encoded input map, the action type name
	 * and the encoded output map. All three are read before the input map is decoded, because that
	 * call loads its string into this decoder with setEncodedString.
	 */
	private CustomActionResult decodeCustomActionAssignment() throws ARException {
		int inputlen = readInt();
		String readInputMapString = readString(inputlen);				
		int actionNamelen = readInt();
		String actioTypeName = readString(actionNamelen);			
		int outputlen = readInt();
		String readoutString = readString(outputlen);
		List<WorkflowVariableAssignmentPair> inputMap = decodeWorkflowVariableAssignments(readInputMapString);
		List<FieldAssignmentPair> outputMap = EncodeDecodeUtil.decodeFieldMapping(readoutString, null);
		CustomActionResult customActionResult = new CustomActionResultImpl(actioTypeName, inputMap, outputMap);
		return customActionResult;		
	}	
	
	/**
	 * The nested assignment arrives as a length-prefixed string of its own and is decoded by a
	 * pooled AssignDecoder set to this decoder's character set. An empty string makes decode
	 * return null, so the expression then wraps null.
	 */
	private ValueExpression decodeValueExpression() throws ARException {
		int inputlen = readInt();
		String readAssignString = readString(inputlen);
		AssignDecoder converter = AssignDecoderPool
				.getPool()
				.checkOut();
		try {
			converter.setCharSet(getCharacterSet());
			Assignment assignment = converter.decode(readAssignString);
			ValueExpression valueExpression = new ValueExpressionImpl(assignment);
			return valueExpression;
		} finally {
			// This runs whether or not decoding throws, so the borrowed decoder always returns to
			// the pool.
			AssignDecoderPool.getPool().checkIn(converter);
		}
	}
	
	/**
	 * Layout: an item count, then for each item a length-prefixed key and an assignment. Keys land
	 * in a TreeMap, so the result is sorted by key and a repeated key keeps the last assignment. A
	 * zero or negative count returns an empty map without borrowing a decoder.
	 */
	public Map<String, Assignment> decodeAssignmentMap(String encStr) throws ARException 
		   {
			setEncodedString(encStr);

			int numItems = readInt();
			String callbackKey;
			Assignment assignment;
			Map<String, Assignment> callbackKeyValues = new TreeMap<String, Assignment>();
			AssignDecoder assignDecoder = null;
			try {
				if (numItems > 0) {
					assignDecoder = AssignDecoderPool.getPool().checkOut();
					assignDecoder.setDecoder(this);
					for (int count = 0; count < numItems; count++) {

						callbackKey = null;
						assignment = null;

						// decode callback key
						int numChars = readInt();
						callbackKey = readString(numChars);
						assignDecoder.setDecoder(this);
						assignment = assignDecoder
								.decodeAssignment();
						callbackKeyValues
								.put(callbackKey, assignment);
					}
					// Returning inside try still runs the finally block, which first detaches and
					// checks in the borrowed decoder.
					return callbackKeyValues;
				}
			}finally {
				if (assignDecoder != null) {
					assignDecoder.setDecoder(null);
					AssignDecoderPool.getPool().checkIn(assignDecoder);
				}
			}
			return callbackKeyValues;
		}
}
