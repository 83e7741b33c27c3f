package com.zaldetra.arsys.plugin;

/**
 * Descriptor object for an AR System field.
 */
public interface ARFieldDescriptor {

  /**
   * Returns the field ID of the described field.
   * 
   * @return the numerical field ID of the described field.
   */
  public int fid();

  /**
   * Returns the type of the described field.
   * 
   * @return the type (character, integer, selection) of the described field.
   */
  public ARFieldType type();

}
