/*
 * Parses an arithmetic-operation element into an arithmetic expression for a qualification. The
 * operation element's end tag creates an empty binary or unary expression in operand and sets its
 * operator. Left and right elements are delegated to ArithmeticOrRelationalOperandHandler, and
 * each value that comes back is written into that expression through setReturnValue. Because
 * setReturnValue casts and fills the object made at the operation end tag, the operation must
 * appear before the left and right elements. When its own element closes, the handler passes
 * operand to the parent, even if it is null, and stops.
 */
package com.zaldetra.arsys.server.domain.imports.def.xml.impl;

import com.zaldetra.arsys.domain.assignment.ArithmeticExpression;
import com.zaldetra.arsys.domain.qual.ArithmeticOrRelationalOperand;
import com.zaldetra.arsys.domain.qual.BinaryArithmeticExpressionForQual;
import com.zaldetra.arsys.domain.qual.UnaryArithmeticExpressionForQual;
import com.zaldetra.arsys.domain.qual.impl.BinaryArithmeticExpressionForQualImpl;
import com.zaldetra.arsys.domain.qual.impl.UnaryArithmeticExpressionForQualImpl;
import com.zaldetra.arsys.server.domain.export.def.XMLTags;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**
 * <p>This is the handler class to parse arithmeticOperation element.
 */
public class ArithmeticOperationHandler extends AbstractContentHandler {

    /**
     * These flags say which slot of the expression the next returned value fills; each is cleared
     * once it has been used.
     */
    private boolean parsingLeft;
    private boolean parsingRight;
    private boolean parsingUnary;

    /**
     * The expression being built. A unary expression holds only the operator and a single operand.
     */
    private ArithmeticOrRelationalOperand operand;

    /**
     * <P>Construction method. Specify tag as primary tag, parent handler and attributes.
     * Parse the corresponding element.
     * 
     * @param primaryElement
     * @param parent
     * @param atts
     */
    public ArithmeticOperationHandler(XMLTags primaryElement, AbstractContentHandler parent, Attributes atts) {
        super(primaryElement, parent, atts);
    }

    /**
     * @throws SAXException
     */
    @Override
    public void setReturnValue(Object returnValue) throws SAXException {

        if (returnValue instanceof ArithmeticOrRelationalOperand) {
            ArithmeticOrRelationalOperand childOperand = (ArithmeticOrRelationalOperand) returnValue;
            // The unary check comes first, so under Negate the first returned value becomes the
            // single operand whether it was opened as left or right.
            if (parsingUnary) {
                ((UnaryArithmeticExpressionForQual) operand).setOperand(childOperand);
                parsingUnary = false;

            } else if (parsingRight) {
                parsingRight = false;
                ((BinaryArithmeticExpressionForQual) operand).setRight(childOperand);

            } else if (parsingLeft) {
                parsingLeft = false;
                ((BinaryArithmeticExpressionForQual) operand).setLeft(childOperand);
            }
        }
    }

    /**
     * @throws SAXException
     * @see org.xml.sax.ContentHandler#endElement(java.lang.String, java.lang.String, java.lang.String)
     */
    @Override
    public void endElement(String namespaceURI, String localName, String qName) throws SAXException {

        if (this.getPrimaryElement().getName().equals(qName)) {
            // If no recognized operation was seen, the parent receives null here.
            this.getParent().setReturnValue(operand);
            this.stopHandling();
        } else if (XMLTags.OPERATION.getName().equals(qName)) {

            String op = this.getBuffer().toString();

            // Returns null for unknown text, in which case operand and the flags stay unchanged.
            ArithmeticExpression.OPERATOR opType = getOperand(op);

            if (opType != null) {

                switch (opType) {

                    // The five two-operand operators share one branch and make an empty binary
                    // expression that the left and right values fill later.
                    case Add:
                    case Subtract:
                    case Multiply:
                    case Divide:
                    case Modulo:
                        operand = new BinaryArithmeticExpressionForQualImpl();
                        ((BinaryArithmeticExpressionForQual) operand).setOperator(opType);
                        parsingUnary = false;
                        break;

                    // Negate makes a unary expression and arms parsingUnary, so the next returned
                    // value goes into its single operand.
                    case Negate:
                        operand = new UnaryArithmeticExpressionForQualImpl();
                        ((UnaryArithmeticExpressionForQual) operand).setOperator(opType);
                        parsingUnary = true;
                        break;

                    // getOperand returns only the six operators handled above or null, and null is
                    // filtered out before the switch, so this branch is not reached.
                    default:
                        break;
                }
            }
        }

        super.endElement(namespaceURI, localName, qName);
    }

    /**
     * Get operator enumeration from a string representing arithmetic operator.
     * @param op the string representing arithmetic operator
     * @return the operator enumeration, in {@link ArithmeticExpression.OPERATOR}
     */
    private ArithmeticExpression.OPERATOR getOperand(String op) {
        // Matching is exact and case-sensitive against each tag name.
        if (op.equals(XMLTags.MODULO.getName())) {
            return ArithmeticExpression.OPERATOR.Modulo;
        } else if (op.equals(XMLTags.ADD.getName())) {
            return ArithmeticExpression.OPERATOR.Add;
        } else if (op.equals(XMLTags.SUBTRACT.getName())) {
            return ArithmeticExpression.OPERATOR.Subtract;
        } else if (op.equals(XMLTags.MULTIPLY.getName())) {
            return ArithmeticExpression.OPERATOR.Multiply;
        } else if (op.equals(XMLTags.DIVIDE.getName())) {
            return ArithmeticExpression.OPERATOR.Divide;
        } else if (op.equals(XMLTags.NEGATE.getName())) {
            return ArithmeticExpression.OPERATOR.Negate;
        }
        return null;
    }

    /**
     * @throws SAXException
     * @see org.xml.sax.ContentHandler#startElement(java.lang.String, java.lang.String, java.lang.String,
     *      org.xml.sax.Attributes)
     */
    @Override
    public void startElement(String namespaceURI, String localName, String qName, Attributes atts)
            throws SAXException {

        // Clearing at every start tag keeps text from before an element out of that element's
        // content, so the operation end tag reads only its own text.
        this.setBuffer(null);
        // Setting one side's flag clears the other, so a returned value goes only to the side that
        // was opened last.
        if (XMLTags.LEFT.getName().equals(qName)) {
            parsingLeft = true;
            parsingRight = false;
            delegateArithmeticOrRelationalOperand(XMLTags.LEFT, atts);
        } else if (XMLTags.RIGHT.getName().equals(qName)) {
            parsingRight = true;
            parsingLeft = false;
            delegateArithmeticOrRelationalOperand(XMLTags.RIGHT, atts);
        }
        super.startElement(namespaceURI, localName, qName, atts);
    }

    /**
     * Delegate the left or right value to {@link ArithmeticOrRelationalOperandHandler} to be
     * parsed.
     * @param primaryTag the primary tag of the handler
     * @param atts the attributes of the element
     * @throws SAXException
     */
    private void delegateArithmeticOrRelationalOperand(XMLTags primaryTag, Attributes atts)
            throws SAXException {
        // The child handler gets this handler as its parent, which is how its value reaches
        // setReturnValue.
        AbstractContentHandler childHandler = new ArithmeticOrRelationalOperandHandler(primaryTag, this, atts);
        childHandler.startHandling();
    }

    /**
     * @see com.zaldetra.arsys.server.domain.imports.def.xml.impl.AbstractContentHandler#startHandling()
     */
    @Override
    public void startHandling() throws SAXException {
        // Adds nothing; it only calls the base implementation.
        super.startHandling();
    }
}
