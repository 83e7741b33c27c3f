/*
 * Process-wide registry that maps string keys to arbitrary objects in insertion order. The single
 * instance is created when the class loads and is shared through getInstance, and setting a key
 * again replaces the earlier object.
 */
package com.zaldetra.arsys.artools;

import java.util.LinkedHashMap;
import java.util.Map;

public class ARCommandReference {

  private static ARCommandReference arCommandReference = new ARCommandReference();
  private Map referenceList = new LinkedHashMap();
  
  private ARCommandReference(){
    
  }
  
  public Object getCommandReference(String key){
      return referenceList.get(key);
  }
  
  public void setCommandReference(String key,Object command){
    referenceList.put(key,command);
}
  
  public static synchronized ARCommandReference getInstance(){
      return arCommandReference;
  }
}
