/*
 * Security label action manager whose hierarchical security label validation is a no-op, leaving
 * all other behaviour to SecurityLabelActionManager.
 */
package com.zaldetra.arsys.server.rx.services.action;

import com.zaldetra.arsys.rx.services.record.domain.SecurityLabel;

import java.util.Map;

public class GetSecurityLabelActionManager extends SecurityLabelActionManager {

   @Override
   protected void validateHierarchicalSecurityLabel(Map<String, SecurityLabel> securityLabelByName, String securityLabelStr) {
      // Nothing to validate during get
   }

}
