/*
 * Rule-specific subtype of OverlayDescriptor with no members of its own, so RuleDefinition can
 * hold a distinct overlay type.
 */
package com.zaldetra.arsys.rx.services.rule.domain;

import com.zaldetra.arsys.rx.services.common.domain.OverlayDescriptor;

public class RuleDefinitionOverlayDescriptor extends OverlayDescriptor
{

}
