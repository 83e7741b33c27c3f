/*
 * Renders a qualification tree as query text by recursive descent. formatQualification checks each
 * node's runtime type: it recurses into AND/OR and NOT children, hands relational nodes to
 * formatRelationalQualification, and writes external nodes from either a java bean expression or a
 * field lookup. The formatInfo stored by the constructor is shared by every call and supplies both
 * the parenthesis setting and the field lookups. formatARO, formatJavaBeanExpression and
 * getFieldLabelNameOrId are inherited from Formatter. When a child fails, the ARException is
 * logged at debug level and rethrown unchanged to the caller.
 */
package com.zaldetra.arsys.server.domain.util.parseformat;

import com.zaldetra.arsys.common.utils.logger.PlatformLogFactory;
import com.zaldetra.arsys.domain.assignment.JavaBeanExpression;
import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.domain.field.Field;
import com.zaldetra.arsys.domain.qual.ArithmeticOrRelationalOperand;
import com.zaldetra.arsys.domain.qual.BinaryLogicalQualification;
import com.zaldetra.arsys.domain.qual.ExternalQualification;
import com.zaldetra.arsys.domain.qual.NegateQualification;
import com.zaldetra.arsys.domain.qual.Qualification;
import com.zaldetra.arsys.domain.qual.RelationalQualification;

import org.slf4j.Logger;

public class QualifierFormatter extends Formatter {
    static final Logger LOGGER = PlatformLogFactory.getLogger(QualifierFormatter.class);
    
    /**
     * Constructor for the class QualifierFormatter
     */
    public QualifierFormatter(ParseFormatInfo formatInfo) {
        // Later calls read formatInfo for includeParenthesis() and the remote and local field
        // lookups, but a null qualification never touches it.
        this.formatInfo = formatInfo;
    }
    
    /**
     * API to format the qualification info structure 
     */
    public String formatQualification(Qualification qf) throws ARException{

        LOGGER.debug("Start Format Qualification");
        
        StringBuilder sbf = new StringBuilder();
        // This value stays 0 and only appears in the error text for an unrecognized node type.
        int operationOfQualInfo = 0;
        // A null qualification yields an empty string rather than an error, so a null child of AND
        // renders as, for example, " AND x".
        if (qf!=null)
        {
            if (qf instanceof BinaryLogicalQualification){    
                String leftOprnd;
                String rightOprnd;
                try{
                    // The left operand is rendered before the right one, and both are rendered
                    // before the parenthesis checks, so an error in either child stops the whole
                    // format.
                    leftOprnd = formatQualification(((BinaryLogicalQualification)qf).getLeftOperand());
                    rightOprnd = formatQualification(((BinaryLogicalQualification)qf).getRightOperand());
                } catch (ARException e) {
                    if (LOGGER.isDebugEnabled())
                    LOGGER.debug("could not format the qualifier info that involves the AND operation",e);
                    throw e;
                }
                // For example, when the parent is AND and the right operand is OR(a, b), this
                // returns true and the output is "x AND (a OR b)".
                boolean rightOprndParenthesis = isPrecedenceParenthesisNeeded(formatInfo.includeParenthesis(), (BinaryLogicalQualification)qf, ((BinaryLogicalQualification)qf).getRightOperand());
                boolean leftOprndParenthesis = isPrecedenceParenthesisNeeded(formatInfo.includeParenthesis(), (BinaryLogicalQualification)qf, ((BinaryLogicalQualification)qf).getLeftOperand());

                if(leftOprndParenthesis) {
                    sbf.append("(");
                }
                sbf.append(leftOprnd);
                if(leftOprndParenthesis) {
                    sbf.append(")");
                }
                
                if ( ((BinaryLogicalQualification)qf).getOperator() == BinaryLogicalQualification.OPERATOR.And) {
                    sbf.append(" AND ");
                } else {
                    sbf.append(" OR ");
                }
                
                if(rightOprndParenthesis) {
                    sbf.append("(");
                }
                sbf.append(rightOprnd);
                if(rightOprndParenthesis) {
                    sbf.append(")");
                }

            }else if (qf instanceof NegateQualification){
                String rightOprnd;
                try{
                    rightOprnd = formatQualification(((NegateQualification)qf).getOperand());
                } catch (ARException e) {
                    if (LOGGER.isDebugEnabled())
                    LOGGER.debug("could not format the qualifer info that involves the NOT operation",e);
                    throw e;
                }
                                      // The operand is always wrapped in parentheses, whatever
                                      // includeParenthesis says, so the child's precedence never
                                      // changes the meaning. The output starts with a space.
                                      sbf.append(" NOT (");
                sbf.append(rightOprnd);
                sbf.append(")");
                
            }else if (qf instanceof RelationalQualification){                
                String formatedRoi;
                try{
                    formatedRoi = formatRelationalQualification((RelationalQualification)qf);
                } catch (ARException e) {
                    if (LOGGER.isDebugEnabled())
                        LOGGER.debug("could not format the qualifer info that involves the REL_OP operation",e);
                    throw e;
                }
                sbf.append(formatedRoi);
                
            } else if (qf instanceof ExternalQualification){

                // Check if java bean expression exists
                if (((ExternalQualification) qf).getJavaBeanExpression() != null) {
                    
                    // A java bean expression takes priority over the source field whenever both
                    // are present.
                    JavaBeanExpression exp = ((ExternalQualification) qf).getJavaBeanExpression();
                    sbf.append("EXTERNAL(");
                    sbf.append(formatJavaBeanExpression(exp, false));
                    sbf.append(")");
                    
                } else {
                    // The numeric field id is turned into a string key for the lookups. Remote
                    // fields are looked up first and quoted as 'label', local fields second and
                    // wrapped as $label$.
                    int fid = ((ExternalQualification)qf).getSourceField();
                    String id = Integer.toString(fid);
    
                    Field field = null;
                    field = formatInfo.getRemoteField(id);
                    
                    if (field != null) {
                        // If resolving the label throws, the error is logged and swallowed.
                        // Because field is non-null, the fallback below is skipped and this node
                        // adds no text.
                        try{
                            sbf.append("EXTERNAL('" + getFieldLabelNameOrId(field) + "')");
                        } catch (Exception e) {
                            LOGGER.error("Invalid field referenced in qualification " + id);
                        }
                    }
                    else {
                        field = formatInfo.getLocalField(id);
                        if (field != null) {
                            sbf.append("EXTERNAL($" + getFieldLabelNameOrId(field) + "$)");
                        }
                    }
    
                    // This is reached only when neither lookup knows the id. For example, source
                    // field 7 becomes "EXTERNAL($7$)".
                    if (field == null) {
                        sbf.append("EXTERNAL($" + id + "$)");
                    }
                }

            } else{
                LOGGER.error("Unknown operand type " + operationOfQualInfo); //$NON-NLS-1$
                // Any other Qualification subtype is rejected with error codes 2 and 142.
                throw new ARException(2, 142, "Operation " + operationOfQualInfo);
            }
        }

        if (LOGGER.isDebugEnabled()) {
            LOGGER.debug("End Format Qualification ");
        }
        
        return sbf.toString();
    }
    
    /**
     * Checks whether parentheses are needed for an operand in the different combinations of And/Or qualifier operators
     */
    private boolean isPrecedenceParenthesisNeeded(boolean includeParenthesis, BinaryLogicalQualification parent, Qualification operand) {
        // An OR child under an AND parent is always parenthesized, because AND binds tighter. An
        // AND child under an OR parent is parenthesized only when includeParenthesis is set.
        // Same-operator children and non-binary children never are. For example, OR(AND(a, b), c)
        // gives "a AND b OR c" without the setting and "(a AND b) OR c" with it.
        if ((parent.getOperator()==BinaryLogicalQualification.OPERATOR.And) && (operand instanceof BinaryLogicalQualification) &&
            (((BinaryLogicalQualification)operand).getOperator()==BinaryLogicalQualification.OPERATOR.Or)) {
            return true;
        } else if (includeParenthesis &&
                   (parent.getOperator()==BinaryLogicalQualification.OPERATOR.Or) && (operand instanceof BinaryLogicalQualification) &&
                   (((BinaryLogicalQualification)operand).getOperator()==BinaryLogicalQualification.OPERATOR.And)) {
            return true;
        } else {
            return false;
        }
    }
    
    /**
     * api to format the relational qualification
     */
    protected String formatRelationalQualification(RelationalQualification roi) throws ARException{
        
        StringBuilder roiS = new StringBuilder();
        
        ArithmeticOrRelationalOperand aroLeft = roi.getLeftOperand();
        ArithmeticOrRelationalOperand aroRight = roi.getRightOperand();

        String formatedARoperand;
        try{
            // The left operand is rendered before the opening parenthesis is written, but it is
            // appended after it, so the text still reads "(left".
            formatedARoperand = formatARO(aroLeft);
        } catch (ARException e) {
            if (LOGGER.isDebugEnabled()) 
                LOGGER.debug("Error formating the Arithmetic Relational Operand", e);
            throw e;
        }
        
        // With includeParenthesis set, each comparison is wrapped as a whole, for example "(x <
        // y)". This is separate from the AND/OR grouping decided above.
        if(formatInfo.includeParenthesis()) {
            roiS.append("(");
        }
        roiS.append(formatedARoperand);
        
        // An operator outside the nine listed cases throws ARException 2/144 before the right
        // operand is formatted.
        switch (roi.getOperator()) {
            case LessThan:
                roiS.append(" < ");
                break;
            case LessThanOrEqual:
                roiS.append(" <= ");
                break;
            case Equal:
                roiS.append(" = ");
                break;
            case NotEqual:
                roiS.append(" != ");
                break;
            case GreaterThanOrEqual:
                roiS.append(" >= ");
                break;
            case GreaterThan:
                roiS.append(" > ");
                break;
            case Like:
                roiS.append(" LIKE ");
                break;
            case In:
                roiS.append(" IN ");
                break;
            case NotIn:
                roiS.append(" NOT IN ");
                break;                
            default:
                LOGGER.error("Invalid operandtype supplied " + roi.getOperator()); 
                throw new ARException(2, 144, "Operation " + roi.getOperator());
        }

        try{
            // The right operand is rendered only after the operator has been accepted. It reuses
            // the same local variable, which already holds the left text appended earlier.
            formatedARoperand = formatARO(aroRight);
        } catch (ARException e) {
            if (LOGGER.isDebugEnabled()) 
                LOGGER.debug("could not format the Arithmetic Relational Operand", e);
            throw e;
        }
        
        roiS.append(formatedARoperand);
        // includeParenthesis() is read a second time here. The closing parenthesis matches the
        // opening one only if that setting returns the same value both times.
        if(formatInfo.includeParenthesis()) {
            roiS.append(")");
        }

        return roiS.toString();
    }

}
