/*
 * Rule-specific descriptor that passes a rule name and guid straight to the DefinitionDescriptor
 * base and adds nothing else.
 */
package com.zaldetra.arsys.rx.services.rule.domain;

import com.zaldetra.arsys.rx.services.common.domain.DefinitionDescriptor;

public class RuleDefinitionDescriptor extends DefinitionDescriptor
{
  public RuleDefinitionDescriptor(String name, String guid)
  {
    super(name, guid);
  }
}
