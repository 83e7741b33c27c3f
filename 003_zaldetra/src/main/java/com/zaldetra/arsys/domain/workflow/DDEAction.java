package com.zaldetra.arsys.domain.workflow;

/**
 * An interface to model the functionality of the Dynamic Data Exchange action.
 */
public interface DDEAction extends ActiveLinkAction {
   
   /**
    * Get the DDE service name.
    * @return service name.
    */
   public String getServiceName();
  
   /**
    * Set the DDE service name.
    * @param serviceName the service name.
    */
   public void setServiceName(String serviceName);
  
   /**
    * Get the DDE topic.
    * @return DDE topic.
    */
   public String getTopic();
  
   /**
    * Set the DDE topic.
    * @param topic the DDE topic.
    */
   public void setTopic(String topic);
   
   /**
    * Get the DDE item.
    * @return DDE item.
    */
   public String getItem();

   /**
    * Set the DDE item.
    * @param item the DDE item.
    */
   public void setItem(String item);
   
   /**
    * Get the DDE action.
    * @return DDE action.
    */
   public long getAction();

   /**
    * Set the DDE action.
    * @param action the DDE action.
    */
   public void setAction(int action);
  
   /**
    * Get the path to the program.
    * @return path to the program.
    */
   public String getPathToProgram();
  
   /**
    * Set the path to the program.
    * @param pathToProgram the path to the program.
    */
   public void setPathToProgram(String pathToProgram);

   /**
    * Get the DDE command.
    * @return DDE command.
    */
   public String getCommand();

   /**
    * Set the DDE command.
    * @param command the DDE command.
    */
   public void setCommand(String command);

   /**
    * Formats this DDE action as a string.
    * @return the formatted action.
    */
   public String format();
}
