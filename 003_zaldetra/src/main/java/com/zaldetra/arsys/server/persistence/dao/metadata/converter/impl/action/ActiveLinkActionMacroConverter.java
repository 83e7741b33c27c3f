/*
 * Converts a run-macro action of an active link to and from its entity, including the macro's
 * named parameters, which are stored as separate parameter entities held in the action entity's
 * params list. The macro text uses a short or long column depending on its length. The
 * three-argument domainToEntity links the action and each of its parameter rows to the same
 * parent, index and overlay group.
 */
package com.zaldetra.arsys.server.persistence.dao.metadata.converter.impl.action;

import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.domain.workflow.RunMacroAction;
import com.zaldetra.arsys.domain.workflow.impl.RunMacroActionImpl;
import com.zaldetra.arsys.server.persistence.ActiveLinkActionMacroEntity;
import com.zaldetra.arsys.server.persistence.ActiveLinkActionMacroParamEntity;
import com.zaldetra.arsys.server.persistence.ActiveLinkEntity;
import com.zaldetra.arsys.server.persistence.dao.metadata.converter.ActionConverter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ActiveLinkActionMacroConverter implements ActionConverter<RunMacroAction, ActiveLinkActionMacroEntity, ActiveLinkEntity> {
	
	@Override
	public ActiveLinkActionMacroEntity domainToEntity(RunMacroAction domain) throws ARException {
		ActiveLinkActionMacroEntity entity = new ActiveLinkActionMacroEntity();		
		entity.setRecordId(0);
		entity.setMacroname(domain.getMacroName());

		String textStr = domain.getMacroText();
		// Text of up to 254 characters goes to the short column, longer text to the long column.
		// For example, 300 characters land in longtext and shorttext stays unset. getMacroText
		// must not return null here.
		if (textStr.length() <= 254) {
			entity.setShorttext(textStr);
		} else {
			entity.setLongtext(textStr);
			
		}

		// A list is always set on the entity, empty when the domain has no parameter map, so the
		// loop in the three-argument overload never meets a null list from this method.
		List<ActiveLinkActionMacroParamEntity> macroParams = new ArrayList<ActiveLinkActionMacroParamEntity>();
		if(domain.getMacroParms() != null) {

			ActiveLinkActionMacroParamEntity macroParam;
			// One parameter entity is made per map entry, holding the key as its name and the
			// mapped value as its value; their order follows the map's iteration order.
			for(String paramKey: domain.getMacroParms().keySet()) {
				String paramValue = domain.getMacroParms().get(paramKey);
				macroParam = new ActiveLinkActionMacroParamEntity();
				macroParam.setRecordId(0);
				macroParam.setName(paramKey);
				macroParam.setValue(paramValue);
				macroParams.add(macroParam);
			}

		}
		entity.setParams(macroParams);
		
		return entity;
	}

	@Override
	public RunMacroAction entityToDomain(ActiveLinkActionMacroEntity entity) throws ARException {
		RunMacroAction object = new RunMacroActionImpl();

		object.setMacroName(entity.getMacroname());

		// The short column wins; the long column is used only when the short one is null.
		String textStr = entity.getShorttext();
		if (textStr == null) {
			textStr = entity.getLongtext();			
		}
		object.setMacroText(textStr);
		
		// If two parameter rows share a name, the later one in the list overwrites the earlier. A
		// null params list yields an empty map rather than null.
		Map<String, String> macroParms = new HashMap<String, String>();
		
		List<ActiveLinkActionMacroParamEntity> params = entity.getParams();
		if (params!=null)
		{
			for(ActiveLinkActionMacroParamEntity param : params)
			{
				macroParms.put(param.getName(), param.getValue());
			}
		}
		object.setMacroParms(macroParms);
		
		return object;
	}
	
	@Override
	public void domainToEntity(RunMacroAction domain, ActiveLinkEntity parentEntity, int actionIndex) throws ARException {
		ActiveLinkActionMacroEntity actionEntity = domainToEntity(domain);
		actionEntity.setWorkflowObjectId(parentEntity.getId());
		actionEntity.setActionIndex(actionIndex);
		actionEntity.setOverlayGroup(parentEntity.getOverlayGroup());
		// Each parameter row gets the same parent id, action index and overlay group as its
		// action, which is what lets the rows be matched to this action. The rows are not added to
		// a parent list themselves, but travel in the action's params list.
		for (ActiveLinkActionMacroParamEntity macroParam : actionEntity.getParams()) {
			macroParam.setWorkflowObjectId(parentEntity.getId());
			macroParam.setActionIndex(actionIndex);
			macroParam.setOverlayGroup(parentEntity.getOverlayGroup());
		}
		parentEntity.getMacroEntities().add(actionEntity);
	}
	
}
