/*
 * Immutable holder for a component's name, type and GUID. Equality and hashing use only the GUID,
 * so a set of ComponentInfo keeps one entry per GUID.
 */
package com.zaldetra.arsys.artools.arccsrecon;

public class ComponentInfo {

  private final String componentName;
  private final String componentType;
  private final String componentGuid;

  public ComponentInfo(String componentName, String componentType, String componentGuid) {
    this.componentName = componentName;
    this.componentType = componentType;
    this.componentGuid = componentGuid;
  }

  public String getComponentName() {
    return componentName;
  }

  public String getComponentType() {
    return componentType;
  }

  public String getComponentGuid() {
    return componentGuid;
  }

  @Override
  public int hashCode() {
    // Agrees with equals because both depend only on the GUID.
    return getComponentGuid().hashCode();
  }

  @Override
  public boolean equals(Object obj) {
    if (obj == null) {
      return false;
    }
    return ((ComponentInfo) obj).getComponentGuid().equals(this.getComponentGuid());
  }

}
