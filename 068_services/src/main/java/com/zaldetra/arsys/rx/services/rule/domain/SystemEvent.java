package com.zaldetra.arsys.rx.services.rule.domain;

import java.io.Serializable;

/**
 * Make any event pojo implements SystemEvent to make it available for end user to configure rules for specific event stored in 
 * database using this interface.
 */
public interface SystemEvent extends Serializable
{
  
  // add only getter method, this is what need on event object what service bus intend to publish for rule processing.
}
