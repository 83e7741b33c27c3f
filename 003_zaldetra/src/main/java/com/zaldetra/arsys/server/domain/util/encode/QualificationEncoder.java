/*
 * Flattens a qualification tree into one prefix-ordered string: each node writes its numeric code
 * and a SEPARATOR, then its children in left-to-right order. encodeQualification handles the
 * logical nodes and hands relational comparisons to encodeRelationQualification. That method
 * encodes both sides through encodeARO, which dispatches on the operand's runtime type and
 * recurses through encodeAOI, encodeFunctionOperand and encodeValueExpression for nested operands.
 * Value, JavaBean and byte-length encoding come from the inherited Encoder, so the output depends
 * on the charset or encoder the instance was built with.
 */
package com.zaldetra.arsys.server.domain.util.encode;

import com.zaldetra.arsys.domain.assignment.ArithmeticExpression;
import com.zaldetra.arsys.domain.assignment.JavaBeanExpression;
import com.zaldetra.arsys.domain.assignment.ValueExpression;
import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.domain.qual.ArithmeticOrRelationalOperand;
import com.zaldetra.arsys.domain.qual.BinaryArithmeticExpressionForQual;
import com.zaldetra.arsys.domain.qual.BinaryLogicalQualification;
import com.zaldetra.arsys.domain.qual.ExternalQualification;
import com.zaldetra.arsys.domain.qual.FunctionOperand;
import com.zaldetra.arsys.domain.qual.NegateQualification;
import com.zaldetra.arsys.domain.qual.Qualification;
import com.zaldetra.arsys.domain.qual.RelationalQualification;
import com.zaldetra.arsys.domain.qual.UnaryArithmeticExpressionForQual;
import com.zaldetra.arsys.domain.qual.impl.CurrencyFieldOperand;
import com.zaldetra.arsys.domain.qual.impl.FieldOperand;
import com.zaldetra.arsys.domain.qual.impl.StatusHistoryOperand;
import com.zaldetra.arsys.domain.qual.impl.ValueListOperand;
import com.zaldetra.arsys.domain.qual.impl.ValueOperand;
import com.zaldetra.arsys.domain.value.CurrencyPartInfo;
import com.zaldetra.arsys.domain.value.CurrencyPartType;
import com.zaldetra.arsys.domain.value.DataType;
import com.zaldetra.arsys.domain.value.StatusHistoryValueIndicator;
import com.zaldetra.arsys.domain.value.Value;

import java.nio.charset.Charset;
import java.util.List;

public class QualificationEncoder extends Encoder {

	public QualificationEncoder() {
		super();
	}
	
	public QualificationEncoder(Charset charset) {
		super(charset);
	}
	
	public QualificationEncoder(Encoder encoder) {
		super(encoder);
	}
	
	/**
	 * A null qualification yields an empty string, so a missing child in a recursive call adds
	 * nothing. Otherwise the result is this node's code followed by its children's encodings, with
	 * no closing marker.
	 */
	public String encodeQualification(Qualification qf) throws ARException {
		
		StringBuilder sbf = new StringBuilder();
		
		if(qf == null) {
			return sbf.toString();
		}
		
		//If this is a logical AND / OR / NOT, add corresponding code 
		if(qf instanceof BinaryLogicalQualification) {
			BinaryLogicalQualification andor = (BinaryLogicalQualification)qf;
			
			// Only And and Or append a code here; the left and right operands are encoded after
			// the code in either case.
			switch (andor.getOperator()) {
			case And:
				sbf.append(1 + SEPARATOR); // 1 for AND
				break;
				
			case Or:
				sbf.append(2 + SEPARATOR); // 2 for OR

				break;
			}
			
			//since we got an AND / OR condition, now encode the left and right operands
			String leftOprnd = encodeQualification(andor.getLeftOperand());
			String rightOprnd = encodeQualification(andor.getRightOperand());
			
			sbf.append(leftOprnd);
			sbf.append(rightOprnd);
			
		}
		else if(qf instanceof NegateQualification) {
			NegateQualification nqf = (NegateQualification)qf;
			
			sbf.append(3 + SEPARATOR); // 3 for NOT condition
			
			//Qualification ONLY for operand. Encode the operand
			String leftOprnd = encodeQualification(nqf.getOperand());
			sbf.append(leftOprnd);
		}
		else if(qf instanceof RelationalQualification) {
			sbf.append(4 + SEPARATOR); //4 for relation operator
			
			RelationalQualification roi = (RelationalQualification)qf;
			
			//since we got a relation operation, now encode the left and right operands
			String encodedRoi = encodeRelationQualification(roi);
			sbf.append(encodedRoi);
		}
		else if(qf instanceof ExternalQualification) {
			
			ExternalQualification eqf = (ExternalQualification)qf;
			
				// A JavaBean expression takes priority and is written under code 6. Without one,
				// code 5 is written with the source field.
				if (eqf.getJavaBeanExpression() != null) {
					sbf.append(6 + SEPARATOR); 
					sbf.append(encodeJavaBeanExpression(eqf.getJavaBeanExpression()) + SEPARATOR); 
				} else { 
			sbf.append(5 + SEPARATOR);
			sbf.append(eqf.getSourceField() + SEPARATOR);
		}
		}
		
		return sbf.toString();
	}

	/**
	 * The output is the relational operator's int code, then the left operand's encoding, then the
	 * right operand's encoding.
	 */
	public String encodeRelationQualification(RelationalQualification roi) throws ARException {
		
		StringBuilder roiS = new StringBuilder();
		
		int op = roi.getOperator().intValue();
		
		roiS.append(op + SEPARATOR);
		
		ArithmeticOrRelationalOperand aroLeft = roi.getLeftOperand();
		ArithmeticOrRelationalOperand aroRight = roi.getRightOperand();
		
		//if the data type of left operand is ENUM and the right operand's type is NUMBER, then change its type to ENUM
		if(aroLeft instanceof FieldOperand)
		{
			if(((FieldOperand)aroLeft).getOperandFieldDataType() == DataType.ENUM &&
					aroRight instanceof ValueOperand)
			{
				ValueOperand valRight = ((ValueOperand)aroRight);
				if( valRight.getValue()!= null && valRight.getValue().getValue() instanceof Number){
					valRight.getValue().setDataType(DataType.ENUM);
				}
			}
		}
		if(aroRight instanceof FieldOperand)
		{
			if(((FieldOperand)aroRight).getOperandFieldDataType() == DataType.ENUM &&
					aroLeft instanceof ValueOperand)
			{
				ValueOperand valLeft = ((ValueOperand)aroLeft);
				if( valLeft.getValue()!= null && valLeft.getValue().getValue() instanceof Number){
					valLeft.getValue().setDataType(DataType.ENUM);
				}
			}
		}
		
		// The encoding of both operands must come after the type adjustments above, so that
		// encodeValue sees the ENUM data type.
		String encodedARoperand = encodeARO(aroLeft);
		roiS.append(encodedARoperand);

		encodedARoperand = encodeARO(aroRight);
		roiS.append(encodedARoperand);
				
		return roiS.toString();
	}
	
	/**
	 * The operand must not be null, because getOperandType is called on it first. Its type code
	 * always leads, followed by a payload chosen by the first instanceof branch that matches. A
	 * class matching several checks is therefore encoded by the earlier branch.
	 */
	public String encodeARO(ArithmeticOrRelationalOperand aropnd) {
		
		StringBuilder aro = new StringBuilder();

		
		// Add type of operand
		ArithmeticOrRelationalOperand.OperandType ot = aropnd.getOperandType();
		int typeOfOperand = ot.toInt();
		aro.append(typeOfOperand + SEPARATOR);
		
		Value val;
		
		if(aropnd instanceof FieldOperand) {
			aro.append(((FieldOperand)aropnd).getFieldId() + SEPARATOR);
		}
		else if(aropnd instanceof ValueOperand) {
			val = ((ValueOperand)aropnd).getValue();
			
			//encode a value here and append it to a string
			String encodedVal = encodeValue(val);
			aro.append(encodedVal);
		}
		else if(aropnd instanceof ArithmeticExpression) {
			String encodedAoi = encodeAOI((ArithmeticExpression)aropnd);
			aro.append(encodedAoi);
		} else if(aropnd instanceof StatusHistoryOperand) {
			StatusHistoryValueIndicator value = ((StatusHistoryOperand)aropnd).getStatusHistory();
			// A status-history operand without an indicator contributes only its type code.
			if(value != null){
				aro.append(value.getEnumValue() + SEPARATOR);
				aro.append(value.getType().getType() + SEPARATOR);
			}
		} else if(aropnd instanceof CurrencyFieldOperand) {
			CurrencyPartInfo currencyInfo = ((CurrencyFieldOperand)aropnd).getCurrencyPart();
			aro.append(currencyInfo.getFieldId() + SEPARATOR);
			aro.append(currencyInfo.getPartTag().getValue() + SEPARATOR);
			
			// Only the functional currency part carries a currency code; other part tags stop
			// after the field id and part tag.
			if(currencyInfo.getPartTag() == CurrencyPartType.AR_CURRENCY_PART_FUNCTIONAL) {
				aro.append(currencyInfo.getCurrencyCode() + SEPARATOR);
			}
		} else if (aropnd instanceof JavaBeanExpression) {
			JavaBeanExpression javaBeanExpressionOperand = (JavaBeanExpression)aropnd;
			aro.append(encodeJavaBeanExpression(javaBeanExpressionOperand));
		} 
		else if(aropnd instanceof FunctionOperand) {
			FunctionOperand fp = (FunctionOperand)aropnd;
			 aro.append(encodeFunctionOperand(fp));
		}
		else if(aropnd instanceof ValueExpression) {
			ValueExpression valueExpressionOperand = (ValueExpression)aropnd;
			aro.append(encodeValueExpression(valueExpressionOperand));
		}
		else if(aropnd instanceof ValueListOperand) {
			// Writes the count first so a reader knows how many encoded values follow. An empty
			// list writes just "0" and a separator.
			List<Value> values = ((ValueListOperand)aropnd).getValues();
			aro.append(values.size() + SEPARATOR);
			for (Value val2 : values) {
				aro.append(encodeValue(val2));
			}
		}
		return aro.toString();
	}
	
	/**
	 * The operator code is written first, then either two operands (left before right) or one.
	 * Each operand goes back through encodeARO, so nested arithmetic recurses to any depth.
	 */
	public String encodeAOI(ArithmeticExpression aoi) {
		
		StringBuilder sbVal = new StringBuilder();
		
		sbVal.append(aoi.getOperator().intValue() + SEPARATOR);
		
		if(aoi instanceof BinaryArithmeticExpressionForQual) {
			sbVal.append(encodeARO(((BinaryArithmeticExpressionForQual)aoi).getLeft()));
			sbVal.append(encodeARO(((BinaryArithmeticExpressionForQual)aoi).getRight()));
		}
		else if(aoi instanceof UnaryArithmeticExpressionForQual) {
			sbVal.append(encodeARO(((UnaryArithmeticExpressionForQual)aoi).getOperand()));
		}
		
		return sbVal.toString();
	}
	
	 /**
	  * A null parameter list is treated as zero parameters. For a function with two parameters the
	  * output is: function code, separator, 2, separator, then both parameter encodings in list
	  * order.
	  */
	 protected String encodeFunctionOperand(FunctionOperand result) { 
		 StringBuilder buffer = new StringBuilder(); 
		 List<ArithmeticOrRelationalOperand> list = result.getParameterList();
		 int size = 0; 
		 if (list != null) { 
			 size = list.size(); 
		 } 
		 buffer.append(result.getFunctionCode().intValue()); 
		 buffer.append(SEPARATOR); 
		 buffer.append(size); 
		 buffer.append(SEPARATOR);
		 for (int i = 0; i < size; i++) { 
			 String parameter = encodeARO(list.get(i)); 
			 buffer.append(parameter);
		 } 
		 return buffer.toString(); 
	 }
	 
		/**
		 * Prefixes the operand's encoding with its length as measured by getStringByteLen. A
		 * reader can then skip the whole nested operand without parsing it.
		 */
		private Object encodeValueExpression(ValueExpression valueExpressionOperand) {
			StringBuilder buffer=new StringBuilder();
			ArithmeticOrRelationalOperand arithmeticOrRelationalOperand = valueExpressionOperand.getArithmeticOrRelationalOperand();
			String encodeARO = encodeARO(arithmeticOrRelationalOperand);
			buffer.append(getStringByteLen(encodeARO));
			buffer.append(SEPARATOR);
			buffer.append(encodeARO);
			return buffer.toString();
		}

}
