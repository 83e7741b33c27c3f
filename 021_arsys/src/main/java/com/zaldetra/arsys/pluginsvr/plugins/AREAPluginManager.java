package com.zaldetra.arsys.pluginsvr.plugins;

import com.zaldetra.arsys.api.ARException;
import com.zaldetra.arsys.api.PropInfo;
import com.zaldetra.arsys.api.StatusInfo;
import com.zaldetra.arsys.api.Value;
import com.zaldetra.arsys.arrpc.ArEsRequest4In;
import com.zaldetra.arsys.arrpc.ArEsRequest4Out;
import com.zaldetra.arsys.arrpc.ArStatusList6;
import com.zaldetra.arsys.arrpc.ArStatusStruct6;
import com.zaldetra.arsys.pluginsvr.PluginServerConfig;
import com.zaldetra.arsys.pluginsvr.ardbc.ArdbcTranslator;
import com.zaldetra.arsys.utils.CatalogReader;

import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;

/**
 * Holds the AREA plug-ins in load order and dispatches the AREA requests to them: verify-login
 * through the handler chain (and the native bridge when it is enabled), need-sync, events and
 * termination.
 */
public class AREAPluginManager extends PluginManagerBase {

	private static Logger logger = Logger.getLogger(AREAPluginManager.class);

	/**
	 * Property ids of the AREA reply. AR_AUTH_MAX_PROP, the highest id, also sizes the reply list.
	 */
	private static final int AR_AUTH_PROP_NONE = 0;
	private static final int AR_AUTH_PROP_LICENSE_TYPE = 3;
	private static final int AR_AUTH_PROP_LICENSE_FTS = 4;
	private static final int AR_AUTH_PROP_LICENSE_RES1 = 5;
	private static final int AR_AUTH_PROP_GROUPS = 6;
	private static final int AR_AUTH_PROP_EMAIL = 7;
	private static final int AR_AUTH_PROP_STATUS = 8;
	private static final int AR_AUTH_PROP_MESSAGE_TEXT = 9;
	private static final int AR_AUTH_PROP_NOTIFY_MECH = 11;
	private static final int AR_AUTH_PROP_LOG_TEXT = 12;
	private static final int AR_AUTH_PROP_MOD_TIME = 13;
	private static final int AR_AUTH_PROP_LICENSE_APPS = 15;
	private static final int AR_AUTH_PROP_BSM_AUTH = 16;
	private static final int AR_AUTH_PROP_LICENSE_MASK = 18;
	private static final int AR_AUTH_PROP_DEFAULT_LICENSE_TYPE = 19;
	private static final int AR_AUTH_PROP_DEFAULT_LICENSE_APPS = 20;
	private static final int AR_AUTH_MAX_PROP = 22;

	public static final int AREA_VERIFY_LOGIN = 1;
	public static final int AREA_NEED_SYNC = 2;

	/**
	 * The AREA plug-ins in load order, which is the order the chain asks them in. The list is
	 * filled while the loader builds this thread's manager and only read afterwards.
	 */
	protected ArrayList<PluginEnvelope> mPlugins = new ArrayList<PluginEnvelope>();

	AREAPluginManager() {
	}

	/**
	 * The name is taken from the envelope; a repeated name is added again and lookups find the
	 * first one.
	 */
	@Override
	void addPlugin(String pluginName, PluginEnvelope envelope) throws ARException {
		assert(envelope != null && envelope.mPlugin != null);
		mPlugins.add(envelope);
	}

	@Override
	PluginEnvelope getPlugin(String pluginName) {
		for (PluginEnvelope envelope : mPlugins) {
			if (envelope.getPluginName().equals(pluginName)) {
				return envelope;
			}
		}
		return null;
	}

	/**
	 * Asks the plug-ins in turn whether the user data must be synced with the server; the first
	 * one that says so ends the loop. The reply carries the answer as the status property (1 or
	 * 0). A plug-in that fails is logged and skipped.
	 */
	public ArEsRequest4Out AREANeedSync(ArEsRequest4In in) {
		ArEsRequest4Out out = new ArEsRequest4Out();
		out.setControl(in.getControl());
		out.setStatus(new ArStatusList6());

		String pluginName = "";
		try {
			validateClient(in.getControl().getPassword());

			boolean needSync = false;
			for (PluginEnvelope envelope : mPlugins) {
				pluginName = envelope.getPluginName();
				try {
					AREAPluggable plugin = (AREAPluggable) envelope.mPlugin;
					logger.debug("Calling AREANeedSync() through plugin: " + pluginName);
					needSync = plugin.areaNeedSync(ArdbcTranslator.getInstance().toPluginContext(
							in.getControl(), envelope.mPluginInfo));
					if (needSync) {
						break;
					}
				} catch (Throwable e) {
					logger.warn("AREANeedSync() FAIL for plugin " + pluginName, e);
				}
			}

			PropInfo[] props = new PropInfo[] { new PropInfo(AR_AUTH_PROP_STATUS, new Value(needSync ? 1 : 0)) };
			out.setProps(ArValueConverter.setPropList(props));
		} catch (ARException are) {
			// a rejected client: no properties, the status of the exception
			logger.warn("AREANeedSync() FAIL: ", are);
			out.setStatus(ArdbcTranslator.getInstance().toArStatusList(are.getLastStatus()));
		} catch (Throwable e) {
			logger.warn("AREANeedSync() FAILs in plugin: " + pluginName, e);
			out.setStatus(failure(pluginName));
		}
		return out;
	}

	/**
	 * Verifies a login through the chaining handler. With the native bridge enabled, a login that
	 * got no answer, or one that is neither a success nor a lock-out, is tried again through the
	 * bridge handler. The reply's properties describe the last answer.
	 */
	public ArEsRequest4Out AREAVerifyLogin(ArEsRequest4In in) {
		ArEsRequest4Out out = new ArEsRequest4Out();
		out.setControl(in.getControl());
		out.setStatus(new ArStatusList6());

		String pluginName = "";
		// the handlers take the envelope by value, so no plug-in of the chain is known here
		PluginEnvelope envelope = null;
		AREAResponse resp = null;
		try {
			try {
				validateClient(in.getControl().getPassword());

				AREAHandler handler = AREAHandlerFactory.getInstance().getHandlerInstance(AREAHandlerFactory.CHAIN_HANDLER);
				resp = handler.handleAREAVerifyLogin(in, envelope, mPlugins);

				if (PluginServerConfig.getInstance().isNativeBridgeEnabled()
						&& (resp == null
							|| (resp.getLoginStatus() != AREAResponse.AREA_LOGIN_SUCCESS
								&& resp.getLoginStatus() != AREAResponse.AREA_LOGIN_LOCK_OUT))) {
					handler = AREAHandlerFactory.getInstance().getHandlerInstance(AREAHandlerFactory.BRIDGE_HANDLER);
					resp = handler.handleAREAVerifyLogin(in);
				}
			} catch (ARException are) {
				out.setStatus(ArdbcTranslator.getInstance().toArStatusList(are.getLastStatus()));
			}

			boolean trusted = false;
			if (envelope != null) {
				trusted = envelope.isTrustedAreaPlugin();
				pluginName = envelope.getPluginName();
			}
			out.setProps(ArValueConverter.setPropList(toPropList(resp, trusted)));
		} catch (ARException are) {
			out.setStatus(ArdbcTranslator.getInstance().toArStatusList(are.getLastStatus()));
		} catch (Throwable e) {
			logger.warn("AREAVerifyLogin() FAILs in plugin: " + pluginName, e);
			out.setStatus(failure(pluginName));
		}
		return out;
	}

	/**
	 * Status 8753 naming the plug-in, for a failure that is no ARException.
	 */
	private static ArStatusList6 failure(String pluginName) {
		ArStatusList6 status = new ArStatusList6();
		status.value = new ArStatusStruct6[1];
		status.value[0] = new ArStatusStruct6(2, 8753,
				CatalogReader.getInstance().getMessage(8753), pluginName);
		return status;
	}

	/**
	 * The reply properties of a login answer. No answer gives the unknown-user status alone.
	 * Licenses, groups, notify mechanism, e-mail, time and trust are sent for a successful login
	 * only; the message and log texts for every status. Unused slots stay null
	 * (the RPC list leaves them out).
	 */
	private PropInfo[] toPropList(AREAResponse resp, boolean trusted) {
		if (resp == null) {
			return new PropInfo[] { new PropInfo(AR_AUTH_PROP_STATUS, new Value(AREAResponse.AREA_LOGIN_UNKNOWN_USER)) };
		}
		PropInfo[] props = new PropInfo[AR_AUTH_MAX_PROP];
		int n = 0;
		props[n++] = new PropInfo(AR_AUTH_PROP_STATUS, new Value(resp.getLoginStatus()));

		if (resp.getLoginStatus() == AREAResponse.AREA_LOGIN_SUCCESS) {
			int mask = resp.getLicenseMask();
			if ((mask & 1) != 0) {
				props[n++] = new PropInfo(AR_AUTH_PROP_LICENSE_TYPE, new Value(resp.getLicenseWrite()));
			}
			if ((mask & 2) != 0) {
				props[n++] = new PropInfo(AR_AUTH_PROP_LICENSE_FTS, new Value(resp.getLicenseFTS()));
			}
			if ((mask & 4) != 0) {
				props[n++] = new PropInfo(AR_AUTH_PROP_LICENSE_RES1, new Value(resp.getLicenseRes1()));
			}
			if ((mask & 8) != 0 && resp.getLicenseApps() != null) {
				props[n++] = new PropInfo(AR_AUTH_PROP_LICENSE_APPS, new Value(resp.getLicenseApps()));
			}
			if (resp.getGroups() != null) {
				props[n++] = new PropInfo(AR_AUTH_PROP_GROUPS, new Value(resp.getGroups()));
			}
			if (resp.getNotifyMech() >= 0 && resp.getNotifyMech() <= 3) {
				props[n++] = new PropInfo(AR_AUTH_PROP_NOTIFY_MECH, new Value(resp.getNotifyMech()));
			}
			if (resp.getEmail() != null) {
				props[n++] = new PropInfo(AR_AUTH_PROP_EMAIL, new Value(resp.getEmail()));
			}
			if (resp.getModTime() != null) {
				props[n++] = new PropInfo(AR_AUTH_PROP_MOD_TIME, new Value(resp.getModTime()));
			}
			if (trusted) {
				props[n++] = new PropInfo(AR_AUTH_PROP_BSM_AUTH, new Value(1));
			}
			if (mask >= 0) {
				props[n++] = new PropInfo(AR_AUTH_PROP_LICENSE_MASK, new Value(mask));
			}
			if (resp.getLicenseWrite() >= 0) {
				props[n++] = new PropInfo(AR_AUTH_PROP_DEFAULT_LICENSE_TYPE, new Value(resp.getLicenseWrite()));
			}
			if (resp.getLicenseApps() != null) {
				props[n++] = new PropInfo(AR_AUTH_PROP_DEFAULT_LICENSE_APPS, new Value(resp.getLicenseApps()));
			}
		}
		if (resp.getMessageText() != null) {
			props[n++] = new PropInfo(AR_AUTH_PROP_MESSAGE_TEXT, new Value(resp.getMessageText()));
		}
		if (resp.getLogText() != null) {
			props[n++] = new PropInfo(AR_AUTH_PROP_LOG_TEXT, new Value(resp.getLogText()));
		}
		return n == AR_AUTH_PROP_NONE ? null : props;
	}

	/**
	 * Passes the event to every AREA plug-in, each seeing its own info in the shared context.
	 * The statuses of plug-ins that throw ARException are returned; the loop goes on.
	 */
	@Override
	public List<StatusInfo> onEvent(ARPluginContext context, int eventId) {
		List<StatusInfo> warnings = new ArrayList<StatusInfo>();
		for (PluginEnvelope envelope : mPlugins) {
			try {
				context.setPluginInfo(envelope.mPluginInfo);
				logger.debug("calling " + envelope.mPluginInfo.getName() + "; eventId = " + eventId);
				envelope.mPlugin.onEvent(context, eventId);
			} catch (ARException ex) {
				warnings.addAll(ex.getLastStatus());
			}
		}
		return warnings;
	}

	/**
	 * Terminates every AREA plug-in; a failure is logged with the thread id and the rest still
	 * terminate.
	 */
	@Override
	void terminatePlugins(ARPluginContext context) {
		for (PluginEnvelope envelope : mPlugins) {
			try {
				context.setPluginInfo(envelope.mPluginInfo);
				envelope.mPlugin.terminate(context);
			} catch (ARException ex) {
				logger.warn(CatalogReader.getInstance().getMessage(8794) + envelope.getPluginName()
						+ " for thread Id: " + Thread.currentThread().getId(), ex);
			}
		}
	}
}
