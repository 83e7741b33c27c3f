package com.zaldetra.arsys.qual;

import com.zaldetra.arsys.api.ARServerUser;
import com.zaldetra.arsys.api.EnumItem;
import com.zaldetra.arsys.api.Field;

import java.util.List;
import java.util.Locale;

/**
 * Provides overridable methods for the parse context used to query specific API
 * information specific to the implementation.
 * 
 */
public interface QualifierContext
{
  // Flag indicating the existence of no operator.
  public static final int NO_OP = 0;

  // Set action type.
  public static final int SET_ACTION = 1;

  // Message action type.
  public static final int MESSAGE_ACTION = 2;

  // Field action type.
  public static final int FIELD_ACTION = 3;

  // Call action type.
  public static final int CALL_ACTION = 4;

  // Char data type value.
  public static final int DATA_TYPE_CHAR = 13;

  // Int data type value.
  public static final int DATA_TYPE_INT = 14;

  // ENum data type value.
  public static final int DATA_TYPE_ENUM = 21;

  //QualifierInfo - function OperandType.
  public static final int OPERAND_FUNCTION = 29;

  //QualifierInfo - arithmetic OperandType.
  public static final int OPERAND_ARITH = 30;

  //QualifierInfo - SQL OperandType.
  public static final int OPERAND_SQL = 31;

  /*
   * Final static keywords for the assigninfo types.
   */
  // Final PROCESS keyword
  public static final String PROCESS_KEYWORD = "PROCESS";

  // Final TR keyword
  public static final String TR_KEYWORD = "TR";

  // Final DB keyword
  public static final String DB_KEYWORD = "DB";

  // Final DDE keyword
  public static final String DDE_KEYWORD = "DDE";

  // Final VALUE keyword
  public static final String VALUE_KEYWORD = "VALUE";

  // Final TYPE keyword
  public static final String TYPE_KEYWORD = "TYPE";

  // Final DATE keyword
  public static final String DATE_KEYWORD = "DATE";

  // Final USER keyword
  public static final String USER_KEYWORD = "USER";

  // Final TIME keyword
  public static final String TIME_KEYWORD = "TIME";

  /**
   * Resolves a field by the name that is passed into the method. If field is
   * found, it will be returned and used by the parse context.
   * 
   * @param name The name of the field to resolve.
   * 
   * @return The field that is resolved using the name passed into this method.
   */
  public Field getFieldByName( String name );

  /**
   * Gets the field by id.
   * 
   * @param id The ID of the field to resolve.
   * 
   * @return The field that is resolved using the id passed into this method.
   */

  public Field getFieldById( String id );

  /**
   * Gets the operand type.
   * 
   * @return The int indicating the OperandType.
   */
  public int getOperandType();

  /**
   * Resolves a keyword.
   * 
   * @param string The keyword.
   * @param text The text to resolve it with.
   * 
   * @return The resolved String.
   */
  public String resolveKeyword( String string, String text );

  /**
   * Formats a value for the field.
   * 
   * @param value The value to format.
   * @param index The crieteria to format the field with.
   * 
   * @return THe value formatted according to the inputs.
   */
  public String formatValue( String value, int index );

  /**
   * Gets the case sensitivity for the parse.
   * 
   * @return The case sensitivity for the parse.
   */
  public boolean isCaseSensitive();

  /**
   * Gets the database mode.
   * 
   * @return The Database mode.
   */
  public int getMode();

  /**
   * Gets the Locale.
   * 
   * @return The Locale.
   */
  public Locale getLocale();

  /**
   * Determines whether this field is an indexed field.
   * 
   * @return True if field is indexed, false if not.
   */
  public boolean isIndexed();

  /**
   * Determines whether this field is a required field.
   * 
   * @return True if required, false if not.
   */
  public boolean isRequired();

  /**
   * Sets the strictness of this parse context.
   * 
   * @param strict
   *          The strictness to be set for the parse.
   */
  public void setStrict( boolean strict );

  /**
   * Sets the current field to apply conditions too.
   * 
   * @param currentField
   *          The current field of the field.
   */
  public void setCurrentField( Field currentField );

  /**
   * Gets the current field for the parse.
   * 
   * @return The current field for the parse.
   */
  public Field getCurrentField();

  /**
   * Sets the overwrite flag.
   * 
   * @param overwriteEnabled True if overwrite is needed, false if not.
   */
  public void setOverwrite( boolean overwriteEnabled );

  /**
   * Indicates whether the qual is valid.
   * 
   * @return True if it is a valid qual, false if not.
   */
  public boolean isValid();

  /**
   * Sets whether this qual is valid.
   * 
   * @param isValid True if valid, false if invalid.
   */
  public void setValid( boolean isValid );

  /**
   * Sets the Server User for the field.
   * 
   * @param fieldAccessServerUser The AR Server User to set.
   */
  public void setServerUser( ARServerUser fieldAccessServerUser );

  /**
   * Gets the fieldAccess Server User.
   * 
   * @return The Server User.
   */
  public ARServerUser getServerUser();

  /**
   * Resolves the field that is passed in as a parameter..
   * 
   * @param field The field to be resolved.
   * 
   * @return The resolved field.
   */
  public Field resolveField( Field field );

  /**
   * Finds an index in the list of enum items.
   * 
   * @param fieldName
   *          The value to find.
   * @param enumList
   *          The list of enum items for the field.
   * 
   * @return The found index.
   */
  public int findEnumIndex( String fieldName, List<EnumItem> enumList );

  /**
   * Gets the field limit.
   * 
   * @return The field limit.
   */
  public int getFieldLimit2();

  /**
   * Gets the MaxValueLength.
   * 
   * @return The int indicating the MaxValueLength.
   */
  public int getMaxValueLength();

  /**
   * Sets the loaded flag of the context.
   * 
   * @param loaded
   *          True if loaded, false if not.
   */
  public void setLoaded( boolean loaded );

  /**
   * Indicates whether the qual is read only.
   * 
   * @return True if it is a read only qual, false if not.
   */
  public boolean isReadOnly();

  /**
   * The parse configuration: which qualification this is (the form type or control flags given
   * to the context). The tree builder allows quoted field names in configurations 1, 2 and 4 and
   * TR./DB. prefixes in configuration 2 only.
   */
  public int getConfiguration();

  /** Whether the qualification is parsed strictly, so loose forms are rejected. */
  public boolean isStrictMode();

  public void setStrictMode( boolean strictMode );

  /** Finds a field named in quotes ('name'), by name or by ID. */
  public Field lookupField( String name );

  /** Finds a field named between dollar signs ($name$), by ID or by name. */
  public Field resolveField( String name );

  /** Sets the server user whose server the fields come from. */
  public void setUser( ARServerUser user );

  /** Sets the server user on whose behalf the qualification is parsed. */
  public void setUserContext( ARServerUser user );

  /** Whether the context is used to format structures back into text, not to parse text. */
  public boolean isFormatMode();

  public void setFormatMode( boolean formatMode );
}
