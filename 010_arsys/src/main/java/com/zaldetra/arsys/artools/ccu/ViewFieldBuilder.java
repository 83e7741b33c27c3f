/*
 * Produces view-field entries from a map of keys to display-property strings, which
 * ARCommandReference holds under viewFieldsDispPropMap, instead of querying the server. Each map
 * entry becomes one ViewFieldInfo. It uses the connection given by its creator as its parent
 * connection and does not log completion.
 */
package com.zaldetra.arsys.artools.ccu;

import com.zaldetra.arsys.api.ARServerUser;
import com.zaldetra.arsys.artools.ARCommandReference;
import com.zaldetra.arsys.artools.ccu.jaxb.HashFile;

import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class ViewFieldBuilder extends AbstractBuilder {

	private ARServerUser parentConnection;
	
	public ViewFieldBuilder(ARServerUser refConnection, HashFile snapshotFile, CCUJaxbHandler jaxbHandler, List<String> forms, long timeStamp, boolean isBaseline) {
		super(snapshotFile, jaxbHandler, forms, timeStamp, isBaseline);
		this.parentConnection = refConnection;
	}

	@Override
	public ObjectInfoType getObjectInfoType() {
		return ObjectInfoType.VIEWFIELD;
	}

	@SuppressWarnings("unchecked")
	@Override
	public List<IObjectInfo> getListObjectsFromServer() throws Exception {
		
		ARCommandReference refCommads = ARCommandReference.getInstance();
		Map<String,String> viewFieldDispPropertyMap = null;
		List<IObjectInfo> objNodes;

		// Map of view field keys to their display properties
		viewFieldDispPropertyMap = (Map<String,String>)refCommads.getCommandReference("viewFieldsDispPropMap");
		objNodes = new LinkedList<IObjectInfo>();
		
		// The map must already be stored, because keySet is called on it directly. Entries come
		// out in the map's own iteration order.
		for(String vfKey : viewFieldDispPropertyMap.keySet()) {
			String dispPropStr = viewFieldDispPropertyMap.get(vfKey);
			objNodes.add(new ViewFieldInfo(vfKey, dispPropStr));
		}

		return objNodes;
	}

	@Override
	protected boolean isLogCompletion() {
		return false;
	}

	@Override
	protected ARServerUser getParentConnection() {
		return this.parentConnection;
	}
	
}
