package com.zaldetra.arsys.qual;

import com.zaldetra.arsys.api.Field;
import com.zaldetra.arsys.api.QualifierInfo;

import java.util.List;

/**
 * A qualifier condition on a field with its operator and operands.
 * 
 */
public class QualifierCondition extends FieldLookup implements QualifierNode
{
  //The field in the condition.
  private Field field;

  //The operation in the condition.
  private int operator;

  //The left side of the operation in the condition.
  private String leftOperand;

  //The right side of the operation in the condition.
  private String rightOperand;

  //The text of the qualifier.
  private String text;

  //The qualifier info of the condition.
  private QualifierInfo qualifierInfo;

  /**
   * Creates a Qualifier Condition.
   * 
   * @param fields The fields passed to the base lookup.
   * @param operator Operator passed to the base lookup.
   * @param text Text passed to the base lookup.
   * @param filterFields The filter fields passed to the base lookup.
   * @param locale The locale to set.
   * @param field The field in the condition.
   * @param operation The text of the qualifier.
   * @param rightType The operator of the condition.
   * @param leftOperand String representation on the left side of the qual.
   * @param rightOperand String representation on the right side of the qual.
   * @param formType Type of form for this qual to be applied.
   */
  public QualifierCondition( List<Field> fields, int operator, String text
      , List<Field> filterFields, String locale, Field field
      , String operation, int rightType, String leftOperand
      , String rightOperand, int formType )
  {
    // The base lookup receives operator and text, but this condition's own operator comes from
    // rightType and its own text from operation. getOperator and getText return those values, not
    // what went to super.
    super( fields, operator, text, filterFields);
    this.field = field;
    this.operator = rightType;
    this.leftOperand = leftOperand;
    this.rightOperand = rightOperand;
    this.text = operation;
    // Form type and locale are stored through the inherited setters, not through fields of this
    // class.
    this.setFormType( formType );
    this.setLocale( locale );
  }

  /**
   * Creates a Qualifier Condition.
   * 
   * @param filterFields The filter fields passed to the base lookup.
   * @param locale The locale to set.
   * @param field The field in the condition.
   * @param enabled The enabled flag to set.
   */
  public QualifierCondition( List<Field> filterFields, String locale
      , Field field, boolean enabled )
  {
    // This constructor records only the field and the inherited enabled flag. Operator stays 0,
    // and the operands and text stay null until their setters are called.
    super( filterFields );
    this.field = field;
    this.enabled = enabled;
    this.setLocale( locale );
  }

  /**
   * Gets the Field for the qual.
   * 
   * @return The Field object for this qual.
   */
  public Field getField2()
  {
    // Returns the field held by this condition, set by either constructor or by setField.
    return field;
  }

  /**
   * Sets the Field object for this qual.
   * 
   * @param field THe field to set.
   */
  public void setField( Field field )
  {
    this.field = field;
  }

  /**
   * Gets the Operator for this qual.
   * 
   * @return The operation in this qual.
   */
  public int getOperator()
  {
    return operator;
  }

  /**
   * Gets the left side of the operation in the qual.
   * 
   * @return The left side of the operation in the qual.
   */
  public String getLeftOperand()
  {
    return leftOperand;
  }

  /**
   * Gets the right side of the operation in the qual.
   * 
   * @return The right side of the operation in the qual.
   */
  public String getRightOperand()
  {
    return rightOperand;
  }

  /**
   * Gets the QualifierInfo Object.
   * 
   * @return The QualifierInfo Object.
   */
  public QualifierInfo getQualifierInfo()
  {
    // Neither constructor sets this, so it is null until setQualifierInfo is called.
    return qualifierInfo;
  }

  /**
   * Sets the QualifierINfo object.
   * 
   * @param qualifierInfo The QualifierInfo to set.
   */
  public void setQualifierInfo( QualifierInfo qualifierInfo )
  {
    this.qualifierInfo = qualifierInfo;
  }

  /**
   * Gets the text description of the qualifier.
   * 
   * @return the text
   */
  public String getText()
  {
    return text;
  }

  /**
   * Sets the text description for the qualifier.
   * 
   * @param text The text for the qual.
   */
  public void setText( String text )
  {
    this.text = text;
  }

  /**
   * Sets the operation for the qual.
   * 
   * @param operation THe operation for the qual.
   */
  public void setOperator( int operation )
  {
    // Replaces the operator first taken from the rightType constructor argument.
    this.operator = operation;
  }
}
