/*
 * Converts a RunMacroAction with one macro parameter into a macro entity on an active link and
 * checks the saved parameter row. The row must carry the parameter's name and value plus the key
 * of the action it belongs to: the active link id, the action index passed to domainToEntity and
 * the active link's overlay group.
 */
package com.zaldetra.arsys.server.persistence.dao.metadata.converter.impl.action;

import static org.junit.Assert.assertEquals;

import com.zaldetra.arsys.domain.workflow.RunMacroAction;
import com.zaldetra.arsys.domain.workflow.impl.RunMacroActionImpl;
import com.zaldetra.arsys.server.persistence.ActiveLinkActionMacroEntity;
import com.zaldetra.arsys.server.persistence.ActiveLinkActionMacroParamEntity;
import com.zaldetra.arsys.server.persistence.ActiveLinkEntity;

import java.util.Collections;

import org.junit.Test;

public class ActiveLinkActionMacroConverterTest {

	@Test
	public void macroParametersAreKeptOnSaveUnderTheActionKey() throws Exception {
		RunMacroAction action = new RunMacroActionImpl();
		action.setMacroName("Open Report");
		action.setMacroText("report text");
		// A single parameter, so exactly one param row is expected on the saved entity.
		action.setMacroParms(Collections.singletonMap("form", "Sample Form"));
		ActiveLinkEntity activeLink = new ActiveLinkEntity();
		activeLink.setId(7);
		activeLink.setOverlayGroup("1");

		// The third argument, 2, is the action index; it reappears in the param row's key as 7/2/1
		// together with id 7 and overlay group 1.
		new ActiveLinkActionMacroConverter().domainToEntity(action, activeLink, 2);

		ActiveLinkActionMacroEntity saved = activeLink.getMacroEntities().get(0);
		assertEquals(1, saved.getParams().size());
		ActiveLinkActionMacroParamEntity param = saved.getParams().get(0);
		assertEquals("form=Sample Form", param.getName() + "=" + param.getValue());
		assertEquals("7/2/1", param.getWorkflowObjectId() + "/" + param.getActionIndex() + "/" + param.getOverlayGroup());
	}
}
