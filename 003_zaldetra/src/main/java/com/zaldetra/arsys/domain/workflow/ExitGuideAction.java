package com.zaldetra.arsys.domain.workflow;

/**
 * An interface for the exit guide action.
 */
public interface ExitGuideAction extends ActiveLinkAction, FilterAction {
   /**
    * Get the isCloseAll mode, if true all filters and active links
    * will be applied to all screens and wizard pages related to the
    * same request and obeying its logic, when the data is saved on
    * browser level, otherwise (false) commands will be applied only
    * to the screen/page this Data object resides on.  
    * @return the isCloseAll parameter.
    */
   public boolean isCloseAll();

   /**
    * Set the isCloseAll mode, if true all filters and active links
    * will be applied to all screens and wizard pages related to the
    * same request and obeying its logic, when the data is saved on
    * browser level, otherwise (false) commands will be applied only
    * to the screen/page this Data object resides on.  
    * @param isCloseAll The isCloseAll parameter.
    */
   public void setCloseAll(boolean isCloseAll);
}
