/*
 * Two paths write events to the server event form. The add methods drop an event whose type is not
 * in recordedEventTypes; the rest are built at once by buildEvent and queued on the calling
 * thread's own list. writeEventLog then writes each queued event through createInNewTransaction,
 * writeEvent and create, using the internal administrator's context. createServerEvent skips the
 * list and writes straight away. recordedEventTypes is shared by all threads and is replaced as a
 * whole by init and update, while each thread's list is seen only by that thread.
 */
package com.zaldetra.arsys.server.domain.serverevents.impl;

import com.zaldetra.arsys.common.utils.logger.PlatformLogFactory;
import com.zaldetra.arsys.domain.alert.AlertRegistration;
import com.zaldetra.arsys.domain.archive.ArchiveStyle;
import com.zaldetra.arsys.domain.constants.ServerInfo;
import com.zaldetra.arsys.domain.context.CallContext;
import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.domain.etc.ServerInfoMap;
import com.zaldetra.arsys.domain.etc.ServerInfoTag;
import com.zaldetra.arsys.domain.form.Form;
import com.zaldetra.arsys.domain.form.Vui;
import com.zaldetra.arsys.domain.metadata.MetadataDef;
import com.zaldetra.arsys.domain.metadata.MetadataType;
import com.zaldetra.arsys.domain.serverevents.ServerEventType;
import com.zaldetra.arsys.domain.value.Value;
import com.zaldetra.arsys.server.domain.configuration.Configurator;
import com.zaldetra.arsys.server.domain.configuration.ARConfiguration;
import com.zaldetra.arsys.server.domain.configuration.data.CommonConfiguration;
import com.zaldetra.arsys.server.domain.configuration.impl.ConfigurationInfo;
import com.zaldetra.arsys.server.domain.ebo.EBOServiceImpl;
import com.zaldetra.arsys.server.domain.ebo.serverevent.ServerEvent;
import com.zaldetra.arsys.server.domain.ebo.serverevent.impl.ServerEventImpl;
import com.zaldetra.arsys.server.domain.form.systemform.SystemFormType;
import com.zaldetra.arsys.server.domain.imports.def.impl.ImportItemInfo;
import com.zaldetra.arsys.server.domain.serverevents.ServerEventCause;
import com.zaldetra.arsys.server.domain.serverevents.ServerEventService;
import com.zaldetra.arsys.server.domain.service.impl.AccessControlServiceImpl;
import com.zaldetra.arsys.server.internal.InternalUsers;
import com.zaldetra.arsys.server.thread.ThreadLocalStorage;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.EnumSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.Conversions;
import org.aspectj.runtime.reflect.Factory;
import org.slf4j.Logger;
import org.springframework.transaction.annotation.Propagation;
import org.springframework.transaction.annotation.Transactional;
import org.springframework.transaction.aspectj.AnnotationTransactionAspect;

/**
 * Records server events in the "Server Events" system form. Events that happen during an API call
 * are collected on the calling thread ({@code add...ToList}) and written by {@link #writeEventLog()}
 * once the call is done, each in its own transaction; {@link #clearEventList()} drops them.
 * Only the event types that the server's "record server events" setting lists are recorded.
 */
public class ServerEventServiceImpl extends EBOServiceImpl<ServerEvent> implements ServerEventService {

	private static final Logger LOGGER = PlatformLogFactory.getCommonLogger(ServerEventServiceImpl.class);

	/** Length of each details field when nothing longer is known. */
	private static final int DETAILS_LENGTH = 255;

	/**
	 * Read by init; the constructor also registers this service with it as a change listener for
	 * CommonConfiguration.
	 */
	private final Configurator configurator;

	/** The events collected on each thread, written or dropped at the end of the call. */
	private final ThreadLocal<List<ServerEvent>> eventList = new ThreadLocal<List<ServerEvent>>() {
		// Each thread gets its own empty list the first time it calls get, so events queued by one
		// call never mix with those of another thread.
		@Override
		protected List<ServerEvent> initialValue() {
			return new ArrayList<ServerEvent>();
		}
	};

	/** The event types that are recorded; empty until {@link #init()} reads the configuration. */
	private volatile Set<ServerEventType> recordedEventTypes = Collections.emptySet();

	/**
	 * Static descriptions of createInNewTransaction (_0) and createServerEvent (_1). Each call
	 * hands one to the transaction aspect.
	 */
	private static JoinPoint.StaticPart ajc$tjp_0;
	private static JoinPoint.StaticPart ajc$tjp_1;

	static {
		// Runs when the class is initialised, so both static parts exist before any instance can
		// build a JoinPoint from them.
		ajc$preClinit();
	}

	public ServerEventServiceImpl(Configurator configurator) {
		super(null, SystemFormType.SVR_EVENT);
		this.configurator = configurator;
		boolean isTrxRequired = false;
		boolean isSynch = false;
		// The list of recorded event types is a common setting; update() follows its changes.
		configurator.registerConfigurationChangeListener(CommonConfiguration.class, this, isTrxRequired, isSynch);
	}

	// ------------------------------------------------------------------ configuration

	@Override
	public void init() {
		// If the configuration cannot be read, the service stays up but records nothing, rather
		// than failing at startup.
		try {
			CommonConfiguration config = configurator.getConfiguration(CommonConfiguration.class);
			setRecordedEventTypes(config.getServerEventsConfig());
		} catch (ARException e) {
			setRecordedEventTypes(null);
			LOGGER.error("Unable to read the server event configuration. Server events are not recorded.", e);
		}
	}

	@Override
	public void update(ConfigurationInfo configurationInfo) throws ARException {
		ARConfiguration config = configurationInfo.getConfiguration();
		// Only common settings carry the event list. Changes to other configuration types are
		// ignored.
		if (!(config instanceof CommonConfiguration)) {
			return;
		}
		ServerInfoMap changed = configurationInfo.getChangedConfiguration();
		if (changed == null) {
			return;
		}
		// The list is re-read from the new configuration only when SVR_EVENT_LIST is among the
		// changed settings. One match is enough, hence the break.
		for (ServerInfoTag tag : changed.keySet()) {
			if (tag instanceof ServerInfo && ServerInfo.SVR_EVENT_LIST.equals(tag)) {
				setRecordedEventTypes(((CommonConfiguration) config).getServerEventsConfig());
				break;
			}
		}
	}

	private void setRecordedEventTypes(Set<ServerEventType> types) {
		// The empty case is handled first because EnumSet.copyOf rejects an empty collection that
		// is not itself an EnumSet. A fresh unmodifiable copy is used so that later changes to the
		// caller's set cannot alter what is recorded; the volatile field makes the new set visible
		// to every thread.
		if (types == null || types.isEmpty()) {
			recordedEventTypes = Collections.emptySet();
		} else {
			recordedEventTypes = Collections.unmodifiableSet(EnumSet.copyOf(types));
		}
	}

	private boolean isRecorded(ServerEventType eventType) {
		// A null type is never recorded. Until init has run, the empty set means nothing is
		// recorded.
		return eventType != null && recordedEventTypes.contains(eventType);
	}

	// ------------------------------------------------------------------ the thread's list

	@Override
	public void addEventToList(ServerEventType eventType, ServerEventCause cause, String perm, String objName,
			String event) {
		if (!isRecorded(eventType) || cause == null) {
			return;
		}
		// The event is built now, so its date is when it was queued, not when writeEventLog stores
		// it.
		eventList.get().add(buildEvent(eventType, cause.getCauseId(), perm, objName, event, null));
	}

	@Override
	public void writeEventLog() {
		List<ServerEvent> events = eventList.get();
		if (events.isEmpty()) {
			return;
		}
		try {
			// The loop runs over a copy, so anything added to the thread's list while events are
			// written cannot disturb it.
			for (ServerEvent serverEvent : new ArrayList<ServerEvent>(events)) {
				try {
					createInNewTransaction(serverEvent);
				} catch (Throwable t) {
					// One event that cannot be written does not stop the others, nor fails the call
					// whose events they are.
					LOGGER.error("Unable to record server event of type " + serverEvent.getEventType()
							+ " and cause " + serverEvent.getEventCause(), t);
				}
			}
		} finally {
			// The list is cleared however the loop ends, so the next call on this thread does not
			// write these events again.
			clearEventList();
		}
	}

	@Override
	public void clearEventList() {
		eventList.get().clear();
	}

	@Override
	public void addImportItemToList(ServerEventCause cause, ImportItemInfo importItemInfo) {
		if (!isRecorded(ServerEventType.CHG_IMPORT) || cause == null || importItemInfo == null) {
			return;
		}
		String name = importItemInfo.getImportItemName();
		String type = null;
		String owner = importItemInfo.getOwnerName();
		MetadataDef object = importItemInfo.getObjectToImport();
		if (object != null) {
			// The name of the import item comes first; the imported object's name is used only
			// when the item has none. The details are then name, object type and owner.
			if (name == null) {
				name = object.getName();
			}
			MetadataType metadataType = object.getType();
			if (metadataType != null) {
				type = metadataType.toString();
			}
		}
		eventList.get().add(buildEvent(ServerEventType.CHG_IMPORT, cause.getCauseId(), name, type, owner, null));
	}

	@Override
	public void addImportItemToList(ServerEventCause cause, Form form, Vui vui) {
		if (!isRecorded(ServerEventType.CHG_IMPORT) || cause == null || vui == null) {
			return;
		}
		String formName = form != null ? form.getName() : null;
		// A VUI import records the VUI name, the VUI metadata type and the owning form's name; the
		// form may be null.
		eventList.get().add(buildEvent(ServerEventType.CHG_IMPORT, cause.getCauseId(), vui.getName(),
				MetadataType.VUI.toString(), formName, null));
	}

	@Override
	public void addConfigurationEventToList(ServerInfoMap infoMap) {
		if (!isRecorded(ServerEventType.CHG_SVR_SETTINGS) || infoMap == null) {
			return;
		}
		// One event for each changed setting: the cause is the setting's number, the details its
		// new value.
		for (Map.Entry<ServerInfoTag, Value> setting : infoMap.entrySet()) {
			ServerInfoTag tag = setting.getKey();
			if (tag == null) {
				continue;
			}
			Value value = setting.getValue();
			// A missing value, or a value holding null, leaves the first details empty instead of
			// failing.
			String valueString = (value == null || value.getValue() == null) ? null : value.getValue().toString();
			String keyName = tag.getKey() != null ? tag.getKey().toString() : null;
			eventList.get().add(buildEvent(ServerEventType.CHG_SVR_SETTINGS, tag.intValue(), valueString, keyName,
					null, null));
		}
	}

	@Override
	public void addAlertRegistrationEventToList(AlertRegistration alertRegistration) {
		addAlertEvent(ServerEventCause.REGISTER_FOR_NOTIFICATIONS, alertRegistration);
	}

	@Override
	public void addAlertUnRegistrationEventToList(AlertRegistration alertRegistration) {
		addAlertEvent(ServerEventCause.UNREGISTER_FOR_NOTIFICATIONS, alertRegistration);
	}

	private void addAlertEvent(ServerEventCause cause, AlertRegistration alertRegistration) {
		if (!isRecorded(ServerEventType.CHG_ALERT_USERS) || alertRegistration == null) {
			return;
		}
		Integer clientVersion = alertRegistration.getClientVersion();
		// The details are the registered user, the plugin name and the client version as text,
		// which is null when the version is unknown.
		eventList.get().add(buildEvent(ServerEventType.CHG_ALERT_USERS, cause.getCauseId(),
				alertRegistration.getRegisteredUser(), alertRegistration.getPluginName(),
				clientVersion == null ? null : clientVersion.toString(), null));
	}

	/**
	 * A change of a user or group entry: the entry's id, the access name it carries, and whether a
	 * system user made the change ("1") or not ("0").
	 */
	@Override
	public void addAccessServerEventToList(final ServerEventType eventType, final ServerEventCause cause,
			final String objectOrAppname, final String accessName, final boolean systemUser) {
		if (!isRecorded(eventType) || cause == null) {
			return;
		}
		// The access event records the object or application name, the access name, and a flag for
		// whether the change was made by a system user.
		eventList.get().add(buildEvent(eventType, cause.getCauseId(), objectOrAppname, accessName,
				systemUser ? "1" : "0", null));
	}

	/**
	 * An archive run that finished: the source form, the target (form or file) and the number of
	 * entries found and archived.
	 */
	@Override
	public void addArchiveDoneEventToList(final ArchiveStyle archiveStyle, final String formOrXmlArchiveStyle,
			final String archiveFile, final int numRecords, final int duration) {
		if (!isRecorded(ServerEventType.ARCHIVE_DONE) || archiveStyle == null) {
			return;
		}
		ServerEventCause cause = getArchiveCause(archiveStyle);
		if (cause == null) {
			return;
		}
		// The third details hold records and duration joined by a semicolon; for example, 120
		// records and 4 gives "120;4".
		eventList.get().add(buildEvent(ServerEventType.ARCHIVE_DONE, cause.getCauseId(), formOrXmlArchiveStyle,
				archiveFile, numRecords + ";" + duration, null));
	}

	/**
	 * Maps the archive style to the event cause. Copy and transfer to an XML file share one cause,
	 * and so do the two ARX variants. A null or unlisted style gives null, and the caller then
	 * drops the event.
	 */
	private static ServerEventCause getArchiveCause(ArchiveStyle archiveStyle) {
		ArchiveStyle.STYLE style = archiveStyle.value();
		if (style == null) {
			return null;
		}
		switch (style) {
		case ARCHIVE_COPY_TO_FORM:
			return ServerEventCause.ARCHIVE_FORM;
		case ARCHIVE_PURGE:
			return ServerEventCause.ARCHIVE_DELETE;
		case ARCHIVE_TRANSFER_TO_FORM:
			return ServerEventCause.ARCHIVE_FORM_DELETE;
		case ARCHIVE_COPY_TO_XML_FILE:
		case ARCHIVE_TRANSFER_TO_XML_FILE:
			return ServerEventCause.ARCHIVE_XML;
		case ARCHIVE_COPY_TO_ARX_FILE:
		case ARCHIVE_TRANSFER_TO_ARX_FILE:
			return ServerEventCause.ARCHIVE_ARX;
		default:
			return null;
		}
	}

	@Override
	public void addServerGroupEventToList(final ServerEventCause cause, final String groupName,
			final String newFailoverServerName, final String detailLineInfo) {
		if (!isRecorded(ServerEventType.SERVGROUP_ACTION) || cause == null) {
			return;
		}
		eventList.get().add(buildEvent(ServerEventType.SERVGROUP_ACTION, cause.getCauseId(), groupName,
				newFailoverServerName, detailLineInfo, null));
	}

	// ------------------------------------------------------------------ writing events

	/**
	 * Writes one event at once, in its own transaction, without going through the thread's list:
	 * the three strings go to the details fields, the last one names the user the event is about.
	 */
	@Override
	@Transactional(readOnly = false, rollbackFor = ARException.class, propagation = Propagation.REQUIRES_NEW)
	public void createServerEvent(final ServerEventType eventType, final int cause, final String labelFieldString,
			final String enumString, final String multiChoiceString, final String fieldAdminEnumString)
			throws ARException {
		// The arguments, with the int boxed, go into a JoinPoint and a closure. The Spring
		// transaction aspect opens a new transaction and runs createServerEvent_aroundBody2
		// through the closure. The isRecorded check happens inside that body, so a transaction is
		// opened even for a type that is not recorded.
		try {
			JoinPoint jp = Factory.makeJP(ajc$tjp_1, this, this, new Object[] { eventType, Conversions.intObject(cause),
					labelFieldString, enumString, multiChoiceString, fieldAdminEnumString });
			AnnotationTransactionAspect.aspectOf().ajc$around$org_springframework_transaction_aspectj_AbstractTransactionAspect$1$2a73e96c(
					this, new ServerEventServiceImpl$AjcClosure3(new Object[] { this, eventType,
							Conversions.intObject(cause), labelFieldString, enumString, multiChoiceString,
							fieldAdminEnumString, jp }), ajc$tjp_1);
		} catch (Throwable t) {
			// Any Throwable, including ARException, reaches the caller unwrapped; under
			// rollbackFor an ARException rolls the new transaction back.
			throw rethrow$(t);
		}
	}

	@Transactional(readOnly = false, rollbackFor = ARException.class, propagation = Propagation.REQUIRES_NEW)
	private void createInNewTransaction(ServerEvent serverEvent) throws ARException {
		try {
			// The path is the same as in createServerEvent, with
			// createInNewTransaction_aroundBody0 as the body. Each queued event therefore commits
			// or rolls back apart from the others and from the caller's transaction.
			JoinPoint jp = Factory.makeJP(ajc$tjp_0, this, this, serverEvent);
			AnnotationTransactionAspect.aspectOf().ajc$around$org_springframework_transaction_aspectj_AbstractTransactionAspect$1$2a73e96c(
					this, new ServerEventServiceImpl$AjcClosure1(new Object[] { this, serverEvent, jp }), ajc$tjp_0);
		} catch (Throwable t) {
			throw rethrow$(t);
		}
	}

	/**
	 * A new event of the given type and cause; the details are cut to the length of the form's
	 * details fields. The submitter is the user of the current call, unless one is given.
	 */
	private ServerEvent buildEvent(ServerEventType eventType, int cause, String details1, String details2,
			String details3, String submitter) {
		ServerEvent serverEvent = new ServerEventImpl();
		// eventType must not be null. Every caller either passes a constant or has already passed
		// isRecorded, which rejects null.
		serverEvent.setEventType(Integer.valueOf(eventType.getId()));
		serverEvent.setEventCause(Integer.valueOf(cause));
		serverEvent.setEventDetails1(cut(details1));
		serverEvent.setEventDetails2(cut(details2));
		serverEvent.setEventDetails3(cut(details3));
		serverEvent.setEventDate(new Date());
		String user = submitter;
		// An empty submitter counts as none. If the current call has no context or no user, the
		// submitter is left unset.
		if (user == null || user.isEmpty()) {
			CallContext context = ThreadLocalStorage.getCallContext();
			user = context != null ? context.getUser() : null;
		}
		if (user != null && !user.isEmpty()) {
			serverEvent.setSubmitter(user);
		}
		return serverEvent;
	}

	private static String cut(String details) {
		// Each details value is cut separately. For example, a 300-character string keeps its
		// first 255 characters, and null passes through unchanged.
		if (details != null && details.length() > DETAILS_LENGTH) {
			return details.substring(0, DETAILS_LENGTH);
		}
		return details;
	}

	/** Writes the event to the server event form as the server's internal administrator. */
	private void writeEvent(ServerEvent serverEvent) throws ARException {
		serverEvent.setEntryId(getEboFormName(), null);
		// The write uses the internal ARSERVER administrator's context, not the current caller's.
		CallContext context = AccessControlServiceImpl.createInternalAdminUser(InternalUsers.ARSERVER);
		create(context, serverEvent);
	}

	// ------------------------------------------------------------------ woven bodies

	static final void createInNewTransaction_aroundBody0(ServerEventServiceImpl service, ServerEvent serverEvent,
			JoinPoint point) {
		try {
			// Body of createInNewTransaction, run by the transaction aspect inside the new
			// transaction.
			service.writeEvent(serverEvent);
		} catch (Throwable t) {
			throw rethrow$(t);
		}
	}

	static final void createServerEvent_aroundBody2(ServerEventServiceImpl service, ServerEventType eventType,
			int cause, String labelFieldString, String enumString, String multiChoiceString,
			String fieldAdminEnumString, JoinPoint point) {
		try {
			// Body of createServerEvent. An unrecorded type returns quietly inside the
			// transaction, and nothing is written.
			if (!service.isRecorded(eventType)) {
				return;
			}
			ServerEvent serverEvent = service.buildEvent(eventType, cause, labelFieldString, enumString,
					multiChoiceString, fieldAdminEnumString);
			service.writeEvent(serverEvent);
		} catch (Throwable t) {
			throw rethrow$(t);
		}
	}

	private static void ajc$preClinit() {
		Factory factory = new Factory("ServerEventServiceImpl.java", ServerEventServiceImpl.class);
		String cls = "com.zaldetra.arsys.server.domain.serverevents.impl.ServerEventServiceImpl";
		String are = "com.zaldetra.arsys.domain.etc.ARException";
		// Each method signature here must match the real method's name, parameter types and
		// exception type, since the aspect uses it to find the method and read its @Transactional
		// settings.
		ajc$tjp_0 = factory.makeSJP("method-execution", factory.makeMethodSig("2", "createInNewTransaction", cls,
				"com.zaldetra.arsys.server.domain.ebo.serverevent.ServerEvent", "serverEvent", are, "void"), 1);
		ajc$tjp_1 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "createServerEvent", cls,
				"com.zaldetra.arsys.domain.serverevents.ServerEventType:int:java.lang.String:java.lang.String:java.lang.String:java.lang.String",
				"eventType:cause:labelFieldString:enumString:multiChoiceString:fieldAdminEnumString", are, "void"), 2);
	}

	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException rethrow$(Throwable thrown) throws T {
		throw (T) thrown;
	}
}
