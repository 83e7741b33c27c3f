package com.zaldetra.arsys.api;

import org.apache.log4j.Logger;

/**
 * Fills a query menu's qualification with the values of the entries it is expanded for. Operands
 * that name a field of the current screen ($field$, FIELDID_CURRENT) take the value of that field
 * in the source entry; operands that name a transaction or database field value take it from the
 * destination entry. A field the entry lacks becomes a NULL value. When an entry is not given,
 * the operands that would read it are left as they are, for the server to resolve.
 * <p>
 * The qualification passed in is not changed: the processor works on a copy, returned by
 * getQualInfo.
 */
public class QualifierProcessor
{
    private static Logger logger = Logger.getLogger(QualifierProcessor.class);

    private final Entry entrySource;
    private final Entry entryDest;
    private QualifierInfo qualInfo;

    /**
     * Processes a qualification.
     *
     * @param qualifier the qualification to fill, may be null
     * @param entrySource the entry holding the current screen's values, may be null
     * @param entryDest the entry holding the transaction and database values, may be null
     */
    public QualifierProcessor(QualifierInfo qualifier, Entry entrySource, Entry entryDest)
    {
        this.entrySource = entrySource;
        this.entryDest = entryDest;
        if (qualifier != null)
        {
            try
            {
                qualInfo = (QualifierInfo) qualifier.clone();
            }
            catch (CloneNotSupportedException e)
            {
                // The qualification cannot be copied, so it is left unprocessed rather than
                // changed under its owner.
                logger.debug(e);
                qualInfo = qualifier;
                return;
            }
            processQualifier(qualInfo);
        }
    }

    /**
     * @return the processed copy of the qualification, or null when none was given
     */
    public QualifierInfo getQualInfo()
    {
        return qualInfo;
    }

    private void processQualifier(QualifierInfo qual)
    {
        if (qual == null)
        {
            return;
        }
        switch (qual.getOperation())
        {
            case 1: // AND
            case 2: // OR
                processQualifier(qual.getLeftOperand());
                processQualifier(qual.getRightOperand());
                break;
            case 3: // NOT
                processQualifier(qual.getNotOperand());
                break;
            case 4: // relational operation
                RelationalOperationInfo relOp = qual.getRelationalOperationInfo();
                if (relOp != null)
                {
                    relOp.setLeftOperand(processOperand(relOp.getLeftOperand()));
                    relOp.setRightOperand(processOperand(relOp.getRightOperand()));
                }
                break;
            default:
                break;
        }
    }

    /**
     * @return the operand to use in place of the one given: a value operand for a field reference
     *         that the entries resolve, else the operand itself
     */
    private ArithmeticOrRelationalOperand processOperand(ArithmeticOrRelationalOperand operand)
    {
        if (operand == null || operand.getType() == null)
        {
            return operand;
        }
        int type = operand.getType().toInt();
        switch (type)
        {
            case 99: // $field$ of the current screen
                return resolveField(operand, entrySource);
            case 50: // transaction value
            case 51: // database value
                return resolveField(operand, entryDest);
            case 3: // arithmetic: both sides may hold field references
                ArithmeticOperationInfo arith = (ArithmeticOperationInfo) operand.getValue();
                if (arith != null)
                {
                    arith.setOperandLeft(processOperand(arith.getLeftOperand()));
                    arith.setOperandRight(processOperand(arith.getRightOperand()));
                }
                return operand;
            default:
                return operand;
        }
    }

    private ArithmeticOrRelationalOperand resolveField(ArithmeticOrRelationalOperand operand,
                                                       Entry entry)
    {
        if (entry == null || !(operand.getValue() instanceof Integer))
        {
            return operand;
        }
        Value value = entry.get((Integer) operand.getValue());
        return new ArithmeticOrRelationalOperand(value != null ? value : new Value());
    }
}
