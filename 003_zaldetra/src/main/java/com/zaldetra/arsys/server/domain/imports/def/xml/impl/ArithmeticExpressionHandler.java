/*
 * Builds an arithmetic expression from an element that holds an operation and left and right
 * children, then passes it to the parent handler. Each left or right child is parsed by an
 * AssignmentHandler. Values returned from those children arrive in setReturnValue and are sorted
 * by type: an Assignment goes into the assignment slots and an ArithmeticOrRelationalOperand into
 * the qualification slots. The parsingLeft flag decides whether a value fills the left or right
 * side. The operation text is turned into an operator at its end tag. On close, stopHandling
 * chooses an assignment or qualification form, and a binary or unary one, from which slots were
 * filled.
 */
package com.zaldetra.arsys.server.domain.imports.def.xml.impl;

import com.zaldetra.arsys.domain.assignment.ArithmeticExpression;
import com.zaldetra.arsys.domain.assignment.Assignment;
import com.zaldetra.arsys.domain.assignment.impl.BinaryArithmeticExpressionForAssignImpl;
import com.zaldetra.arsys.domain.assignment.impl.UnaryArithmeticExpressionForAssignImpl;
import com.zaldetra.arsys.domain.qual.ArithmeticOrRelationalOperand;
import com.zaldetra.arsys.domain.qual.impl.BinaryArithmeticExpressionForQualImpl;
import com.zaldetra.arsys.domain.qual.impl.UnaryArithmeticExpressionForQualImpl;
import com.zaldetra.arsys.server.domain.export.def.XMLTags;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**
 * This is the handler class to parse arithmeticExpression element.
 */
public class ArithmeticExpressionHandler extends AbstractContentHandler {

    /**
     * Stays null if no operation element appears or its text matches none of the six known names;
     * it is passed to the expression constructors as it is.
     */
    private ArithmeticExpression.OPERATOR operator;

    private boolean forAssignment;
    /**
     * Set when a left element opens and cleared by the first value it returns, so a value arriving
     * after that goes to the right side.
     */
    private boolean parsingLeft;

    private Assignment leftAssign;
    private Assignment rightAssign;

    private ArithmeticOrRelationalOperand leftOperand;
    private ArithmeticOrRelationalOperand rightOperand;

    /**
     * <P>Construction method. Specify tag as primary tag, parent handler and attributes.
     * Parse the corresponding element.
     * 
     * @param primaryElement
     * @param parent
     * @param atts
     */
    public ArithmeticExpressionHandler(XMLTags primaryElement, AbstractContentHandler parent, Attributes atts,
            boolean forAssignment) {

        super(primaryElement, parent, atts);
        this.forAssignment = forAssignment;
    }

    /**
     * @throws SAXException
     */
    @Override
    public void setReturnValue(Object returnValue) throws SAXException {
        if (returnValue instanceof Assignment) {

            // Example: left opens (flag true), its value fills leftAssign and clears the flag;
            // right opens (flag false), its value fills rightAssign. With only a right element,
            // its value goes to rightAssign.
            if (parsingLeft) {
                leftAssign = (Assignment) returnValue;
                parsingLeft = false;
            } else {
                rightAssign = (Assignment) returnValue;
            }
        } else if (returnValue instanceof ArithmeticOrRelationalOperand) {

            // Same left/right routing as for assignments, applied to qualification operands.
            if (parsingLeft) {
                leftOperand = (ArithmeticOrRelationalOperand) returnValue;
                parsingLeft = false;
            } else {
                rightOperand = (ArithmeticOrRelationalOperand) returnValue;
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
            this.stopHandling();

        } else if (XMLTags.OPERATION.getName().equals(qName)) {
            handleOperation();
        }

        super.endElement(namespaceURI, localName, qName);
        // Dropping the buffer after each end tag means handleOperation reads only text gathered
        // since the previous end tag.
        this.setBuffer(null);
    }

    /**
     * Get the arithmetic operator from xml buffer.
     */
    private void handleOperation() {
        // Exact string match against the tag names; unmatched text leaves operator as it was.
        String op = this.getBuffer().toString();

        if (XMLTags.ADD.getName().equals(op)) {
            operator = ArithmeticExpression.OPERATOR.Add;
        } else if (XMLTags.DIVIDE.getName().equals(op)) {
            operator = ArithmeticExpression.OPERATOR.Divide;
        } else if (XMLTags.MODULO.getName().equals(op)) {
            operator = ArithmeticExpression.OPERATOR.Modulo;
        } else if (XMLTags.MULTIPLY.getName().equals(op)) {
            operator = ArithmeticExpression.OPERATOR.Multiply;
        } else if (XMLTags.NEGATE.getName().equals(op)) {
            operator = ArithmeticExpression.OPERATOR.Negate;
        } else if (XMLTags.SUBTRACT.getName().equals(op)) {
            operator = ArithmeticExpression.OPERATOR.Subtract;
        }
    }

    /**
     * Return a new created instance of {@link BinaryArithmeticExpressionForAssignImpl},
     * {@link UnaryArithmeticExpressionForAssignImpl}, {@link BinaryArithmeticExpressionForQualImpl}, or
     * {@link UnaryArithmeticExpressionForQualImpl}, determined by the kind and number of children, to
     * this handler's parent.
     */
    @Override
    public void stopHandling() throws SAXException {
        // Assignment slots take priority: if either one is filled, any qualification operands are
        // ignored. With no children of either kind, nothing is sent to the parent at all.
        if (leftAssign == null && rightAssign == null) {
            if (leftOperand == null && rightOperand == null) {
                // no children, nothing to return
            } else if (leftOperand != null && rightOperand != null) {
                // Both operands present, for example left "a" and right "b" with Subtract, gives
                // the binary form with the operator in the middle.
                getParent().setReturnValue(
                        new BinaryArithmeticExpressionForQualImpl(leftOperand, operator, rightOperand));

            } else {
                // One-sided case: only one operand was returned, so it becomes the single operand
                // of a unary expression, whether it came from the left or the right.
                if (leftOperand != null) {
                    getParent().setReturnValue(new UnaryArithmeticExpressionForQualImpl(operator, leftOperand));
                } else if (rightOperand != null) {
                    getParent().setReturnValue(new UnaryArithmeticExpressionForQualImpl(operator, rightOperand));
                }
            }

        } else if (leftAssign != null && rightAssign != null) {
            // Both assignments present produces the binary assignment form; note the operator
            // comes first here, unlike the qualification constructor.
            getParent().setReturnValue(
                    new BinaryArithmeticExpressionForAssignImpl(operator, leftAssign, rightAssign));
        } else {
            if (leftAssign != null) {
                getParent().setReturnValue(new UnaryArithmeticExpressionForAssignImpl(operator, leftAssign));
            } else if (rightAssign != null) {
                getParent().setReturnValue(new UnaryArithmeticExpressionForAssignImpl(operator, rightAssign));

            }
        }
        // Called after the value is handed up, so the parent already holds the expression when
        // handling ends.
        super.stopHandling();
    }

    /**
     * @throws SAXException
     * @see org.xml.sax.ContentHandler#startElement(java.lang.String, java.lang.String, java.lang.String,
     *      org.xml.sax.Attributes)
     */
    @Override
    public void startElement(String namespaceURI, String localName, String qName, Attributes atts)
            throws SAXException {

        // Left and right are both parsed as assignments; setReturnValue sorts what comes back by
        // its type.
        if (XMLTags.LEFT.getName().equals(qName)) {
            parsingLeft = true;
            AbstractContentHandler childHandler = new AssignmentHandler(XMLTags.LEFT, this, atts);
            childHandler.startHandling();

        } else if (XMLTags.RIGHT.getName().equals(qName)) {
            parsingLeft = false;
            AbstractContentHandler childHandler = new AssignmentHandler(XMLTags.RIGHT, this, atts);
            childHandler.startHandling();

        }
        super.startElement(namespaceURI, localName, qName, atts);
    }
}
