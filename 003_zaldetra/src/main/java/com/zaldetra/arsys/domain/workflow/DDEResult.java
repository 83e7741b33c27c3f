package com.zaldetra.arsys.domain.workflow;

import com.zaldetra.arsys.domain.assignment.Assignment;

/**
 * A interface for saving DDE process results to a field on the form.
 */
public interface DDEResult extends Assignment {
   /**
    * Gets the DDE service name.
    * @return service name.
    */
   public String getServiceName();
  
   /**
    * Sets the DDE service name.
    * @param serviceName the service name.
    */
   public void setServiceName(String serviceName);
  
   /**
    * Gets the DDE topic.
    * @return DDE topic.
    */
   public String getTopic();
  
   /**
    * Sets the DDE topic.
    * @param topic the DDE topic.
    */
   public void setTopic(String topic);
   
   /**
    * Gets the DDE item.
    * @return DDE item.
    */
   public String getItem();

   /**
    * Sets the DDE item.
    * @param item the DDE item.
    */
   public void setItem(String item);
   
   /**
    * Gets the DDE action.
    * @return DDE action.
    */
   public int getAction();

   /**
    * Sets the DDE action.
    * @param action the DDE action.
    */
   public void setAction(int action);
  
   /**
    * Gets the path to the program.
    * @return path to the program.
    */
   public String getPathToProgram();
  
   /**
    * Sets the path to the program.
    * @param pathToProgram the path to the program.
    */
   public void setPathToProgram(String pathToProgram);

   /**
    * Gets the DDE command.
    * @return DDE command.
    */
   public String getCommand();

   /**
    * Sets the DDE command.
    * @param command the DDE command.
    */
   public void setCommand(String command);
}
