/*
 * Supplies JAXB with factory methods that each return a new, empty instance of one options binding
 * class, for use when building or unmarshalling options XML.
 */
package com.zaldetra.arsys.apiext.data.jaxb.options;

import javax.xml.bind.annotation.XmlRegistry;

@XmlRegistry
public class ObjectFactory
{
  /**
   * JAXB needs a public no-argument constructor to create this registry.
   */
  public ObjectFactory()
  {
  }

  public Import createImport()
  {
    return new Import();
  }

  public Parameter createParameter()
  {
    return new Parameter();
  }

  public Commands createCommands()
  {
    return new Commands();
  }

  public Command createCommand()
  {
    return new Command();
  }

  public Global createGlobal()
  {
    return new Global();
  }
}
