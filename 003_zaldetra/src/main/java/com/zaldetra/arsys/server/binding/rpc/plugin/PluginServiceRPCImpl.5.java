package com.zaldetra.arsys.server.binding.rpc.plugin;

import com.zaldetra.arsys.arrpc.ArEsArdbcCreate4In;
import com.zaldetra.arsys.arrpc.ArEsArdbcCreate4Out;
import com.zaldetra.arsys.arrpc.ArEsArdbcDelete4In;
import com.zaldetra.arsys.arrpc.ArEsArdbcDelete4Out;
import com.zaldetra.arsys.arrpc.ArEsArdbcGet4In;
import com.zaldetra.arsys.arrpc.ArEsArdbcGet4Out;
import com.zaldetra.arsys.arrpc.ArEsArdbcGetBlob4In;
import com.zaldetra.arsys.arrpc.ArEsArdbcGetBlob4Out;
import com.zaldetra.arsys.arrpc.ArEsArdbcGlewf4In;
import com.zaldetra.arsys.arrpc.ArEsArdbcGlewf4Out;
import com.zaldetra.arsys.domain.context.CallContext;
import com.zaldetra.arsys.domain.context.InternalCallContext;
import com.zaldetra.arsys.domain.entry.Entry;
import com.zaldetra.arsys.domain.form.VendorForm;
import com.zaldetra.arsys.domain.qual.Qualification;
import com.zaldetra.arsys.domain.value.AttachmentValue;
import com.zaldetra.arsys.domain.value.Value;
import com.zaldetra.arsys.server.binding.rpc.plugin.mapping.PluginRpcDomainConverter;
import com.zaldetra.arsys.server.domain.configuration.AllConfigurationChangeListener;
import com.zaldetra.arsys.server.domain.plugin.PluginIdentification;
import com.zaldetra.arsys.server.domain.plugin.PluginServerIdentification;
import com.zaldetra.arsys.server.domain.pool.Pool;
import com.zaldetra.arsys.server.domain.service.ARDBCPluginService;
import com.zaldetra.arsys.server.domain.service.AREAPluginService;
import com.zaldetra.arsys.server.domain.service.FilterAPIPluginService;
import com.zaldetra.arsys.server.domain.statistics.ararm.data.PluginType;
import com.zaldetra.arsys.server.domain.statistics.ararm.monitor.PluginArmMonitor;
import com.zaldetra.arsys.server.internal.aspects.PluginStatisticsAspect;
import java.util.List;
import java.util.Set;
import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.ProceedingJoinPoint;
import org.opengroup.arm40.transaction.ArmTransaction;
import org.opengroup.arm40.transaction.CompletionStatus;

/**
 * Sends ARDBC plugin operations over RPC using pooled plugin clients, and keeps the per-call
 * plugin timeout current through configuration changes. Each operation is split into a body and an
 * advice method that wraps it in ARM monitoring.
 */
public class PluginServiceRPCImpl implements FilterAPIPluginService, ARDBCPluginService, AREAPluginService, AllConfigurationChangeListener
{
	/**
	 * Builds every RPC request and turns every RPC reply back into domain objects.
	 */
	private final PluginRpcDomainConverter rpcConverter;
	
	/**
	 * Not final, so it can change while the service is running. Each operation reads it again when
	 * it checks out a client.
	 */
	private int pluginDefaultTimeout;
	
	/**
	 * Creates an entry through the plugin that owns the form's vendor name. Returns null without
	 * calling the plugin when there is no pool for the plugin's server or no client can be checked
	 * out.
	 */
	private static final String createEntry_aroundBody10(PluginServiceRPCImpl service, InternalCallContext context, VendorForm form, Entry entry, JoinPoint point)
	{
		try 
		{
			// The same transaction id goes into the request and into the transaction map, so both
			// refer to one call.
			int tranId = service.getTransactionId();
			String pluginName = form.getVendorName();
			PluginIdentification pluginId = service.getPluginIdentification(pluginName);
			PluginServerIdentification serverId = pluginId.getServerId();
			Pool pool = service.getConnectionPool(serverId);
			if (pool != null) 
			{
				// A client checked out here must be checked back in. The finally block below does
				// this for every path once a non-null client is held.
				PluginClient client = (PluginClient) pool.checkOut();
				try 
				{
					if (client != null) 
					{
						// The timeout is set on every checkout because a pooled client keeps the
						// setting from its previous use.
						client.getPluginRpcCallContext().setTimeOutSetting(service.pluginDefaultTimeout);
						ArEsArdbcCreate4In input = new ArEsArdbcCreate4In();
						// The request carries the identification's plugin name, but the
						// transaction map and arCall use the form's vendor name.
						service.rpcConverter.toRpc((CallContext) context, service.getDecryptedTargetPassword(serverId), pluginId.getPluginName(), form, entry, tranId, input);
						ArEsArdbcCreate4Out output = new ArEsArdbcCreate4Out();
						// The id is mapped before arCall, so the mapping exists even when the call
						// throws.
						service.addToTransactionMap(tranId, pluginName);
						// arCall may return a different client than the one passed in. The
						// reassignment makes the finally block check in the returned one, and
						// nothing is checked in if it returns null.
						client = service.arCall(pool, client, 2, input, output, false, pluginName);
						// The output is only converted after the status check returns.
						service.verifyStatus(output.getStatus());
						return service.rpcConverter.fromRpcArEntryIdList(output.getEntryId());
					}
				} 
				finally 
				{
					if (client != null) 
					{
						pool.checkIn(client);
					}
				}
			}
			return null;
		} 
		catch (Throwable thrown) 
		{
			// Every Throwable, including checked ones, goes through rethrow$. Its result is thrown
			// so the method ends here for the compiler.
			throw rethrow$(thrown);
		}
	}

	// Records an ARM transaction around the call when plugin monitoring is enabled.
	private static final Object createEntry_aroundBody11$advice(PluginServiceRPCImpl service, InternalCallContext context, VendorForm form, Entry entry, JoinPoint joinPoint, PluginStatisticsAspect aspect, ProceedingJoinPoint pjp)
	{
		// Argument 1 of the join point is the form. The plugin name comes from it when it is a
		// VendorForm or a String, and is "Unknown" otherwise.
		Object ret = null;
		if (PluginStatisticsAspect.ajc$inlineAccessMethod$com_zaldetra_arsys_server_internal_aspects_PluginStatisticsAspect$com_zaldetra_arsys_server_internal_aspects_PluginStatisticsAspect$isMonitoringEnabled(aspect)
				&& pjp.getArgs().length >= 2)
		{
			PluginArmMonitor pluginArmMonitor = PluginStatisticsAspect.ajc$inlineAccessFieldGet$com_zaldetra_arsys_server_internal_aspects_PluginStatisticsAspect$com_zaldetra_arsys_server_internal_aspects_PluginStatisticsAspect$monitorFactory(aspect)
					.getPluginArmMonitor();
			Object obj = pjp.getArgs()[1];
			String pluginName = "Unknown";
			if (obj instanceof VendorForm)
			{
				pluginName = ((VendorForm) obj).getVendorName();
			}
			else if (obj instanceof String)
			{
				pluginName = (String) obj;
			}
			ArmTransaction armTransaction = pluginArmMonitor.getArmTransaction(PluginType.ODBC, pluginName);
			try 
			{
				armTransaction.start();
				ret = createEntry_aroundBody10(service, context, form, entry, pjp);
				armTransaction.stop(CompletionStatus.GOOD);
				return ret;
			} 
			catch (Throwable t) 
			{
				// The failure is recorded with the exception's message, which may be null, and the
				// same Throwable is then rethrown unchanged.
				armTransaction.stop(CompletionStatus.FAIL, t.getMessage());
				throw t;
			}
		}
		// With monitoring off, or with fewer than two arguments, the body runs with no ARM
		// transaction.
		return createEntry_aroundBody10(service, context, form, entry, pjp);
	}

	/**
	 * Deletes an entry through the plugin. When there is no pool or no client, it returns without
	 * calling the plugin or reporting anything.
	 */
	private static final void deleteEntry_aroundBody12(PluginServiceRPCImpl service, InternalCallContext context, VendorForm form, String entryId, JoinPoint point)
	{
		try 
		{
			int tranId = service.getTransactionId();
			String pluginName = form.getVendorName();
			PluginIdentification pluginId = service.getPluginIdentification(pluginName);
			PluginServerIdentification serverId = pluginId.getServerId();
			Pool pool = service.getConnectionPool(serverId);
			if (pool != null) 
			{
				PluginClient client = (PluginClient) pool.checkOut();
				try 
				{
					if (client != null) 
					{
						// Refreshes the timeout that the pooled client carries over from its last
						// use.
						client.getPluginRpcCallContext().setTimeOutSetting(service.pluginDefaultTimeout);
						ArEsArdbcDelete4In input = new ArEsArdbcDelete4In();
						service.rpcConverter.toRpc((CallContext) context, service.getDecryptedTargetPassword(serverId), pluginId.getPluginName(), form, entryId, tranId, input);
						ArEsArdbcDelete4Out output = new ArEsArdbcDelete4Out();
						service.addToTransactionMap(tranId, pluginName);
						// The finally block must check in whichever client arCall returns.
						client = service.arCall(pool, client, 5, input, output, false, pluginName);
						service.verifyStatus(output.getStatus());
					}
				} 
				finally 
				{
					if (client != null) 
					{
						pool.checkIn(client);
					}
				}
			}
		} 
		catch (Throwable thrown) 
		{
			throw rethrow$(thrown);
		}
	}

	// Records an ARM transaction around the call when plugin monitoring is enabled.
	private static final Object deleteEntry_aroundBody13$advice(PluginServiceRPCImpl service, InternalCallContext context, VendorForm form, String entryId, JoinPoint joinPoint, PluginStatisticsAspect aspect, ProceedingJoinPoint pjp)
	{
		Object ret = null;
		if (PluginStatisticsAspect.ajc$inlineAccessMethod$com_zaldetra_arsys_server_internal_aspects_PluginStatisticsAspect$com_zaldetra_arsys_server_internal_aspects_PluginStatisticsAspect$isMonitoringEnabled(aspect)
				&& pjp.getArgs().length >= 2)
		{
			PluginArmMonitor pluginArmMonitor = PluginStatisticsAspect.ajc$inlineAccessFieldGet$com_zaldetra_arsys_server_internal_aspects_PluginStatisticsAspect$com_zaldetra_arsys_server_internal_aspects_PluginStatisticsAspect$monitorFactory(aspect)
					.getPluginArmMonitor();
			Object obj = pjp.getArgs()[1];
			String pluginName = "Unknown";
			if (obj instanceof VendorForm)
			{
				pluginName = ((VendorForm) obj).getVendorName();
			}
			else if (obj instanceof String)
			{
				pluginName = (String) obj;
			}
			ArmTransaction armTransaction = pluginArmMonitor.getArmTransaction(PluginType.ODBC, pluginName);
			try 
			{
				armTransaction.start();
				deleteEntry_aroundBody12(service, context, form, entryId, pjp);
				// The delete body returns nothing, so the advice always yields null.
				ret = null;
				armTransaction.stop(CompletionStatus.GOOD);
				return ret;
			} 
			catch (Throwable t) 
			{
				armTransaction.stop(CompletionStatus.FAIL, t.getMessage());
				throw t;
			}
		}
		deleteEntry_aroundBody12(service, context, form, entryId, pjp);
		return null;
	}

	/**
	 * Fetches one attachment field's bytes for an entry. Returns null when there is no pool or no
	 * client.
	 */
	private static final AttachmentValue getBLOB_aroundBody14(PluginServiceRPCImpl service, InternalCallContext context, VendorForm form, String entryId, int fieldId, JoinPoint point)
	{
		try 
		{
			int tranId = service.getTransactionId();
			String pluginName = form.getVendorName();
			PluginIdentification pluginId = service.getPluginIdentification(pluginName);
			PluginServerIdentification serverId = pluginId.getServerId();
			Pool pool = service.getConnectionPool(serverId);
			if (pool != null) 
			{
				PluginClient client = (PluginClient) pool.checkOut();
				try 
				{
					if (client != null) 
					{
						// Refreshes the timeout that the pooled client carries over from its last
						// use.
						client.getPluginRpcCallContext().setTimeOutSetting(service.pluginDefaultTimeout);
						ArEsArdbcGetBlob4In input = new ArEsArdbcGetBlob4In();
						service.rpcConverter.toRpc((CallContext) context, service.getDecryptedTargetPassword(serverId), pluginId.getPluginName(), form, entryId, fieldId, tranId, input);
						ArEsArdbcGetBlob4Out output = new ArEsArdbcGetBlob4Out();
						service.addToTransactionMap(tranId, pluginName);
						// The finally block must check in whichever client arCall returns.
						client = service.arCall(pool, client, 6, input, output, false, pluginName);
						service.verifyStatus(output.getStatus());
						// The output buffer is only read after the status check returns.
						return service.rpcConverter.fromRpcBytesToAttachmentValue(output.getOutputBuf());
					}
				} 
				finally 
				{
					if (client != null) 
					{
						pool.checkIn(client);
					}
				}
			}
			return null;
		} 
		catch (Throwable thrown) 
		{
			throw rethrow$(thrown);
		}
	}

	// Records an ARM transaction around the call when plugin monitoring is enabled.
	private static final Object getBLOB_aroundBody15$advice(PluginServiceRPCImpl service, InternalCallContext context, VendorForm form, String entryId, int fieldId, JoinPoint joinPoint, PluginStatisticsAspect aspect, ProceedingJoinPoint pjp)
	{
		Object ret = null;
		if (PluginStatisticsAspect.ajc$inlineAccessMethod$com_zaldetra_arsys_server_internal_aspects_PluginStatisticsAspect$com_zaldetra_arsys_server_internal_aspects_PluginStatisticsAspect$isMonitoringEnabled(aspect)
				&& pjp.getArgs().length >= 2)
		{
			PluginArmMonitor pluginArmMonitor = PluginStatisticsAspect.ajc$inlineAccessFieldGet$com_zaldetra_arsys_server_internal_aspects_PluginStatisticsAspect$com_zaldetra_arsys_server_internal_aspects_PluginStatisticsAspect$monitorFactory(aspect)
					.getPluginArmMonitor();
			Object obj = pjp.getArgs()[1];
			String pluginName = "Unknown";
			if (obj instanceof VendorForm)
			{
				pluginName = ((VendorForm) obj).getVendorName();
			}
			else if (obj instanceof String)
			{
				pluginName = (String) obj;
			}
			ArmTransaction armTransaction = pluginArmMonitor.getArmTransaction(PluginType.ODBC, pluginName);
			try 
			{
				armTransaction.start();
				ret = getBLOB_aroundBody14(service, context, form, entryId, fieldId, pjp);
				armTransaction.stop(CompletionStatus.GOOD);
				return ret;
			} 
			catch (Throwable t) 
			{
				armTransaction.stop(CompletionStatus.FAIL, t.getMessage());
				throw t;
			}
		}
		return getBLOB_aroundBody14(service, context, form, entryId, fieldId, pjp);
	}

	/**
	 * Reads the given fields of one entry. Returns null when there is no pool or no client.
	 */
	private static final Entry getEntry_aroundBody16(PluginServiceRPCImpl service, InternalCallContext context, VendorForm form, String entryId, Set fieldIds, JoinPoint point)
	{
		try 
		{
			int tranId = service.getTransactionId();
			String pluginName = form.getVendorName();
			PluginIdentification pluginId = service.getPluginIdentification(pluginName);
			PluginServerIdentification serverId = pluginId.getServerId();
			Pool pool = service.getConnectionPool(serverId);
			if (pool != null) 
			{
				PluginClient client = (PluginClient) pool.checkOut();
				try 
				{
					if (client != null) 
					{
						// Refreshes the timeout that the pooled client carries over from its last
						// use.
						client.getPluginRpcCallContext().setTimeOutSetting(service.pluginDefaultTimeout);
						ArEsArdbcGet4In input = new ArEsArdbcGet4In();
						service.rpcConverter.toRpc((CallContext) context, service.getDecryptedTargetPassword(serverId), pluginId.getPluginName(), form, entryId, fieldIds, tranId, input);
						ArEsArdbcGet4Out output = new ArEsArdbcGet4Out();
						service.addToTransactionMap(tranId, pluginName);
						// The finally block must check in whichever client arCall returns.
						client = service.arCall(pool, client, 3, input, output, false, pluginName);
						service.verifyStatus(output.getStatus());
						// The requested entry id is passed to the conversion along with the reply,
						// and the form name is passed as well.
						return service.rpcConverter.fromRpc(form.getName(), output, entryId);
					}
				} 
				finally 
				{
					if (client != null) 
					{
						pool.checkIn(client);
					}
				}
			}
			return null;
		} 
		catch (Throwable thrown) 
		{
			throw rethrow$(thrown);
		}
	}

	// Records an ARM transaction around the call when plugin monitoring is enabled.
	private static final Object getEntry_aroundBody17$advice(PluginServiceRPCImpl service, InternalCallContext context, VendorForm form, String entryId, Set fieldIds, JoinPoint joinPoint, PluginStatisticsAspect aspect, ProceedingJoinPoint pjp)
	{
		Object ret = null;
		if (PluginStatisticsAspect.ajc$inlineAccessMethod$com_zaldetra_arsys_server_internal_aspects_PluginStatisticsAspect$com_zaldetra_arsys_server_internal_aspects_PluginStatisticsAspect$isMonitoringEnabled(aspect)
				&& pjp.getArgs().length >= 2)
		{
			PluginArmMonitor pluginArmMonitor = PluginStatisticsAspect.ajc$inlineAccessFieldGet$com_zaldetra_arsys_server_internal_aspects_PluginStatisticsAspect$com_zaldetra_arsys_server_internal_aspects_PluginStatisticsAspect$monitorFactory(aspect)
					.getPluginArmMonitor();
			Object obj = pjp.getArgs()[1];
			String pluginName = "Unknown";
			if (obj instanceof VendorForm)
			{
				pluginName = ((VendorForm) obj).getVendorName();
			}
			else if (obj instanceof String)
			{
				pluginName = (String) obj;
			}
			ArmTransaction armTransaction = pluginArmMonitor.getArmTransaction(PluginType.ODBC, pluginName);
			try 
			{
				armTransaction.start();
				ret = getEntry_aroundBody16(service, context, form, entryId, fieldIds, pjp);
				armTransaction.stop(CompletionStatus.GOOD);
				return ret;
			} 
			catch (Throwable t) 
			{
				armTransaction.stop(CompletionStatus.FAIL, t.getMessage());
				throw t;
			}
		}
		return getEntry_aroundBody16(service, context, form, entryId, fieldIds, pjp);
	}

	/**
	 * Lists entries that match the qualification, within startAt and maxRetrieve. numMatches goes
	 * into both the request and the result conversion. Returns null when there is no pool or no
	 * client.
	 */
	private static final List getListEntryWithFields_aroundBody18(PluginServiceRPCImpl service, InternalCallContext context, VendorForm form, Qualification qualifier, Set sortList, Set getListFields, int startAt, int maxRetrieve, Value numMatches, JoinPoint point)
	{
		try 
		{
			int tranId = service.getTransactionId();
			String pluginName = form.getVendorName();
			PluginIdentification pluginId = service.getPluginIdentification(pluginName);
			PluginServerIdentification serverId = pluginId.getServerId();
			Pool pool = service.getConnectionPool(serverId);
			if (pool != null) 
			{
				PluginClient client = (PluginClient) pool.checkOut();
				try 
				{
					if (client != null) 
					{
						// Refreshes the timeout that the pooled client carries over from its last
						// use.
						client.getPluginRpcCallContext().setTimeOutSetting(service.pluginDefaultTimeout);
						ArEsArdbcGlewf4In input = new ArEsArdbcGlewf4In();
						service.rpcConverter.toRpc((CallContext) context, service.getDecryptedTargetPassword(serverId), pluginId.getPluginName(), form, qualifier, sortList, getListFields, startAt, maxRetrieve, numMatches, tranId, input);
						ArEsArdbcGlewf4Out output = new ArEsArdbcGlewf4Out();
						service.addToTransactionMap(tranId, pluginName);
						// The finally block must check in whichever client arCall returns.
						client = service.arCall(pool, client, 7, input, output, false, pluginName);
						service.verifyStatus(output.getStatus());
						// LDAP plugin results need the separator removed
						boolean removeSeparator = false;
						// The vendor name decides this, not the identification's plugin name.
						if (pluginName.equals("ARSYS.ARDBC.LDAP") || pluginName.contains("ARSYS.ARDBC.LDAP"))
						{
							removeSeparator = true;
						}
						return service.rpcConverter.fromRpc(form.getName(), numMatches, output, removeSeparator);
					}
				} 
				finally 
				{
					if (client != null) 
					{
						pool.checkIn(client);
					}
				}
			}
			return null;
		} 
		catch (Throwable thrown) 
		{
			throw rethrow$(thrown);
		}
	}

	// Records an ARM transaction around the call when plugin monitoring is enabled.
	private static final Object getListEntryWithFields_aroundBody19$advice(PluginServiceRPCImpl service, InternalCallContext context, VendorForm form, Qualification qualifier, Set sortList, Set getListFields, int startAt, int maxRetrieve, Value numMatches, JoinPoint joinPoint, PluginStatisticsAspect aspect, ProceedingJoinPoint pjp)
	{
		Object ret = null;
		if (PluginStatisticsAspect.ajc$inlineAccessMethod$com_zaldetra_arsys_server_internal_aspects_PluginStatisticsAspect$com_zaldetra_arsys_server_internal_aspects_PluginStatisticsAspect$isMonitoringEnabled(aspect)
				&& pjp.getArgs().length >= 2)
		{
			PluginArmMonitor pluginArmMonitor = PluginStatisticsAspect.ajc$inlineAccessFieldGet$com_zaldetra_arsys_server_internal_aspects_PluginStatisticsAspect$com_zaldetra_arsys_server_internal_aspects_PluginStatisticsAspect$monitorFactory(aspect)
					.getPluginArmMonitor();
			Object obj = pjp.getArgs()[1];
			String pluginName = "Unknown";
			if (obj instanceof VendorForm)
			{
				pluginName = ((VendorForm) obj).getVendorName();
			}
			else if (obj instanceof String)
			{
				pluginName = (String) obj;
			}
			ArmTransaction armTransaction = pluginArmMonitor.getArmTransaction(PluginType.ODBC, pluginName);
			try 
			{
				armTransaction.start();
				ret = getListEntryWithFields_aroundBody18(service, context, form, qualifier, sortList, getListFields, startAt, maxRetrieve, numMatches, pjp);
				armTransaction.stop(CompletionStatus.GOOD);
				return ret;
			} 
			catch (Throwable t) 
			{
				armTransaction.stop(CompletionStatus.FAIL, t.getMessage());
				throw t;
			}
		}
		return getListEntryWithFields_aroundBody18(service, context, form, qualifier, sortList, getListFields, startAt, maxRetrieve, numMatches, pjp);
	}
}
