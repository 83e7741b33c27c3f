/*
 * Describes a run-process action for distributed operations: a target server, form, distributed
 * name and field, a flag to override loop detection, and a DsoType. DsoOperation turns short
 * operation codes into those types through a static map built once when the class loads.
 */
package com.zaldetra.arsys.domain.workflow;

import java.util.EnumSet;
import java.util.HashMap;
import java.util.Map;

/**
 * An interface for the Distributed Server Operation action.
 */
public interface DSOAction extends RunProcessAction {
	   
	   public void setCommandLine(String commandLine);
	   
	   public DsoType getType();
	   
	   public void setType(DsoType type);
	   
	   public String getServer(); // ServerName
	   
	   public void setServer(String serverName);
	   
	   public String getForm();
	   
	   public void setForm(String formName);
	   
	   public String getDistributedName();
	   
	   public void setDistributedName(String distributedName);
	   
	   public boolean isOverrideLoopDetection();
	   
	   public void setOverrideLoopDetection( boolean overrideLoopDetection );
	   
	   public String getField(); //distributedFieldName
	   
	   public void setField(String distributedFieldName);
	   
	   public enum DsoType{
		   /**
		    * Each constant stores an explicit int code, returned by intValue, that does not depend
		    * on declaration order.
		    */
		   None(0),Transfer(1),Update(2),UpdateChained(3),Return(4),Delete(5);
		   private final int value;
		   
		   DsoType(int val){
			   this.value = val;
		   }

		   @Override
		   public String toString() {
		      // Prefixes the constant name, so Update prints as Distributed-Update.
		      return "Distributed-"+this.name();
		   }
		   
		   public int intValue(){
			   return value;
		   }
	   }
	   
	   public enum DsoOperation{
		   Transfer("trn",DsoType.Transfer),
		   /**
		    * Codes are case-sensitive map keys, so trn and TRN are separate entries that both
		    * resolve to DsoType.Transfer.
		    */
		   TransferMerge("TRN",DsoType.Transfer),
		   Update("UPD", DsoType.Update),
		   UpdateChained("UP2", DsoType.UpdateChained),
		   Return("RTN",DsoType.Return);
		   
		   private final String value;
		   private final DsoType type;
		   private static final Map<String, DsoOperation> lookup = new HashMap<String, DsoOperation>();

		   static {
		      // Runs once at class initialisation; each code must be unique, or a later constant
		      // would overwrite an earlier entry.
		      for ( DsoOperation operation : EnumSet.allOf(DsoOperation.class)) {
		         lookup.put(operation.value, operation);
		      }
		   }
		   
		   DsoOperation(String val, DsoType type){
			   this.value = val;
			   this.type = type;
		   }
		   
		   public static DsoType getDsoType(String opValue){
			   DsoOperation dsoOp = lookup.get(opValue);
			   if (dsoOp != null){
				   return dsoOp.type;
			   } else {
				   // An unknown or null code falls back to DsoType.None instead of returning null.
				   return DsoType.None;
			   }
		   }
		   
		   public static DsoOperation getDsoOperation(String opValue){
			   DsoOperation dsoOp = lookup.get(opValue);
			   // Unlike getDsoType, this returns null for an unrecognised code, so callers must
			   // check the result.
			   return dsoOp;
		   }
		   
		   @Override
		   public String toString() {
			   // Returns the short code, such as UPD, not the constant name.
			   return this.value;
		   }
	   }
	}
