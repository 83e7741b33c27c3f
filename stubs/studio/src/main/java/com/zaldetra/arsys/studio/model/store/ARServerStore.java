/*
 * Stand-in for the desktop studio class of the same name, which the host program supplies at run
 * time. Only the members the data import plug-in (050_dataimport) calls are here.
 */
package com.zaldetra.arsys.studio.model.store;

import com.zaldetra.arsys.api.ARException;
import com.zaldetra.arsys.api.ARServerUser;
import com.zaldetra.arsys.api.Field;
import com.zaldetra.arsys.api.StatusInfo;
import com.zaldetra.arsys.studio.model.ModelException;
import com.zaldetra.arsys.studio.model.ModelLog;
import com.zaldetra.arsys.studio.model.ar.ARAdministratorPreference;
import com.zaldetra.arsys.studio.model.ar.ARRegularForm;
import com.zaldetra.arsys.studio.model.ar.ARUserPreference;
import com.zaldetra.arsys.studio.model.factories.ARFieldFactory;
import com.zaldetra.arsys.studio.model.item.FormItem;
import com.zaldetra.arsys.studio.model.item.IModelItem;
import com.zaldetra.arsys.studio.model.item.ItemList;
import com.zaldetra.arsys.studio.model.type.IARSystemTypes;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** A server store: its login, its connection through ARServerUser, and the preferences kept for its users. */
public class ARServerStore implements IARServerStore {
	/** AR_FIELD_TYPE_DATA: forms are loaded with their data fields only, the kinds a selector offers. */
	private static final int DATA_FIELDS = 1;

	private final String server;
	private final String user;
	private final String password;
	private final String authentication;
	private final int port;
	private final int rpcQueue;
	private String locale;
	private String overlayGroup;
	private ARServerUser context;
	private boolean connected;
	private int majorVersion;
	private int minorVersion;
	private final Map<String, ARAdministratorPreference> adminPreferences = new HashMap<String, ARAdministratorPreference>();
	private final Map<String, ARUserPreference> userPreferences = new HashMap<String, ARUserPreference>();

	public ARServerStore(String server, String user, String password, String authentication, int port, int rpcQueue) {
		this.server = server;
		this.user = user;
		this.password = password;
		this.authentication = authentication;
		this.port = port;
		this.rpcQueue = rpcQueue;
	}

	/** Builds the server context; no call goes to the server yet. */
	public void init() throws ModelException {
		context = new ARServerUser(user, password, authentication, locale, server, port);
		if (rpcQueue > 0) {
			try {
				context.usePrivateRpcQueue(rpcQueue);
			} catch (ARException e) {
				throw new ModelException(e.getMessage(), e);
			}
		}
		if (overlayGroup != null)
			context.setOverlayGroup(overlayGroup);
	}

	public void setOverlayGroup(String overlayGroup) {
		this.overlayGroup = overlayGroup;
		if (context != null)
			context.setOverlayGroup(overlayGroup);
	}

	/**
	 * Logs in and reads the server's version. Returns the statuses the login left (warnings and
	 * notes); a failed login throws.
	 */
	public List<StatusInfo> login(boolean fireEvent) throws ModelException {
		if (context == null)
			init();
		try {
			context.login();
		} catch (ARException e) {
			connected = false;
			throw new ModelException(e.getMessage(), e);
		}
		connected = true;
		readVersion(context.getServerVersion());
		if (fireEvent)
			StoreManager.getInstance().firePropertyChangeEvent(StoreManager.STORE_ADDED, null, this);
		return context.getLastStatus();
	}

	/** "7.6.04 ..." gives 7 and 6; an unknown version leaves 0.0. */
	private void readVersion(String version) {
		majorVersion = 0;
		minorVersion = 0;
		if (version == null)
			return;
		String[] parts = version.trim().split("[^0-9]+");
		try {
			if (parts.length > 0 && parts[0].length() > 0)
				majorVersion = Integer.parseInt(parts[0]);
			if (parts.length > 1 && parts[1].length() > 0)
				minorVersion = Integer.parseInt(parts[1]);
		} catch (NumberFormatException e) {
			// leave what was read
		}
	}

	public void close() throws ModelException {
		if (context != null && connected)
			context.logout();
		connected = false;
	}

	public boolean isConnected() {
		return connected;
	}

	public ItemList<IModelItem> getList(int type, boolean refresh) throws ModelException {
		if (type != IARSystemTypes.FORM || !connected)
			return null;
		ItemList<IModelItem> items = new ItemList<IModelItem>();
		try {
			for (String name : context.getListForm())
				items.addItem(new FormItem(this, name));
		} catch (ARException e) {
			throw new ModelException(e.getMessage(), e);
		}
		return items;
	}

	public IModelItem getItem(int type, String name) {
		ItemList<IModelItem> items;
		try {
			items = getList(type, false);
		} catch (ModelException e) {
			ModelLog.severe("Can not load the list of objects from server " + server, e);
			return null;
		}
		if (items == null || name == null)
			return null;
		for (IModelItem item : items.getObjects())
			if (name.equals(item.getName()))
				return item;
		return null;
	}

	/** Loads a form with its fields. */
	public Object getObject(int type, String name) throws ModelException {
		if (type != IARSystemTypes.FORM)
			throw new ModelException("Unsupported object type " + type);
		if (!connected)
			throw new ModelException("Not connected to server " + server);
		try {
			List<Field> fields = context.getListFieldObjects(name, DATA_FIELDS);
			ARRegularForm form = new ARRegularForm(this, name);
			for (Field f : fields)
				form.addField(ARFieldFactory.createField(this, f.getDataType(), name, f.getFieldID(), f.getName(), f.getFieldOption(), null), false);
			form.clearDeletedFields();
			return form;
		} catch (ARException e) {
			throw new ModelException(e.getMessage(), e);
		}
	}

	public ARAdministratorPreference getAdministratorPreference(String userName) throws ModelException {
		ARAdministratorPreference pref = adminPreferences.get(userName);
		if (pref == null)
			throw new ModelException("No administrator preference for user " + userName + " on server " + server);
		return pref;
	}

	public void setAdministratorPreference(ARAdministratorPreference pref) throws ModelException {
		adminPreferences.put(user, pref);
	}

	public ARUserPreference getUserPreference(String userName) throws ModelException {
		ARUserPreference pref = userPreferences.get(userName);
		if (pref == null)
			throw new ModelException("No user preference for user " + userName + " on server " + server);
		return pref;
	}

	public void setUserPreference(ARUserPreference pref) throws ModelException {
		userPreferences.put(user, pref);
	}

	public String getName() {
		return server;
	}

	public String getUser() {
		return user;
	}

	public String getPassword() throws ModelException {
		return password;
	}

	public String getAuthentication() {
		return authentication;
	}

	public String getLocale() {
		return locale;
	}

	public int getPort() {
		return port;
	}

	public int getRpcQueue() {
		return rpcQueue;
	}

	public int getMajorVersion() {
		return majorVersion;
	}

	public int getMinorVersion() {
		return minorVersion;
	}
}
