package com.zaldetra.arsys.domain.form;

/**
 * Interface to represent a shadow form.
 *
 */
public interface ShadowForm {
  
  /**
   * Get name of this shadow form.
   * 
   * @return name of the shadow form
   */
  String getName();
  
  /**
   * Perform "clone" operation on shadow form object.
   * 
   * @return cloned shadow form object.
   * 
   * @throws CloneNotSupportedException if error occurs during clone
   */
  ShadowForm clone() throws CloneNotSupportedException;

  
  /**
   * Numeric codes for the shadow form kind. getEnum maps a code back to its constant, so each code
   * must stay unique.
   */
  enum Type {
    ARCHIVE(1),   // Indicates that the shadow form is an archive shadow form
    AUDIT(2);     // Indicates that the shadow form is an Audit shadow form
    
    private final Integer value;
    
    /**
     * Constructor
     * 
     * @param value Integer value associated with enum value.
     */
    Type(Integer value) {
      this.value = value;
    }
    
    /**
     * @return Integer value associated with enum value.
     */
    public Integer value() {
      return this.value;
    }

    /**
     * @param value Integer value associated with enum value.
     * 
     * @return {@code Type} corresponding to provided value, or null if there is none.
     */
    public static Type getEnum(Integer value) {
      for (Type typeEnum : Type.values()) {
        // Compared with equals rather than ==, because boxed Integers outside the small cache are
        // distinct objects. A null argument matches nothing and falls through to null.
        if (typeEnum.value.equals(value)) {
          return typeEnum;
        }
      }
      // Unknown codes, such as 3, give null here, not a default constant.
      return null;
    }
  }
}
