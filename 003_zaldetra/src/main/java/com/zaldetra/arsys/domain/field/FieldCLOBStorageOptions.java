package com.zaldetra.arsys.domain.field;

/**
 * This enum defines the possible fieldof a character field to access the
 * CLOB storage option to be used for the field.
 */
public enum FieldCLOBStorageOptions {
   /** Mimics the global option */
   AR_STORE_OPT_DEFAULT(0),

   /** Text will be stored in row */
   AR_STORE_OPT_INROW(1),

   /** Text will be stored out of row */
   AR_STORE_OPT_OUTROW(2);

   private int val;

   private FieldCLOBStorageOptions(int val) {
      this.val = val;
   }

   public int value() {
      return val;
   }

   /**
    * Unlike Field.FieldOption and Field.CreateMode, an unknown code returns null here rather than
    * a default, so callers must check for null.
    */
   public static FieldCLOBStorageOptions getEnum(int value) {
      for (FieldCLOBStorageOptions option : FieldCLOBStorageOptions.values()) {
         if (option.val == value) {
            return option;
         }
      }
      return null;
   }

}
