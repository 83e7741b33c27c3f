package com.zaldetra.arsys.domain.form;

import com.zaldetra.arsys.domain.field.Field;
import com.zaldetra.arsys.domain.field.ViewFieldMapping;

import java.util.List;

/**
 * Interface to represent ViewForm.
 *
 */
public interface ViewForm extends Form {

  
  /**
   * To get table name.
   * 
   * @return String 
   */
  String getTableName();

  /**
   * To set table name.
   * 
   * @param string String 
   */
  void setTableName(String string);

  /**
   * To get key field.
   * 
   * @return String
   */
  String getKeyField();

  /**
   * To set key field.
   * 
   * @param string String
   */
  void setKeyField(String string);
  
  /**
   * Add the given {@link Field} object to the form with specified field mapping.
   *
   * @param field {@link Field} object to be added to the field list.
   * @param mapping ViewFieldMapping object with the specified field mapping.
   */
  void addField(Field field, ViewFieldMapping mapping);

  /**
   * @return the rlsPKFields
   */
  List<Integer> getRlsPKFields();
}
