/*
 * Exposes email sending, outgoing-message counts and mail-server connection tests to the rx
 * service layer by delegating to a server email service, a whitelist service and a record service
 * injected through setters. Sending wraps an Email in an adapter, cleans its text through the
 * whitelist service, builds a filter executor context from the current call context and passes
 * both to the server email service. The counts page builds a grouped, counted query across the
 * email message and email configuration forms and reshapes the rows into one map per mailbox.
 * Connection tests take settings directly or from a stored mailbox record, decrypt the password,
 * then open and close a JavaMail store or transport, turning mail failures into framework
 * exceptions.
 */
package com.zaldetra.arsys.server.rx.services.email;

import com.zaldetra.arsys.common.encrypt.utils.EncryptionHelper;
import com.zaldetra.arsys.common.utils.logger.PlatformLogFactory;
import com.zaldetra.arsys.domain.constants.FunctionCode;
import com.zaldetra.arsys.domain.context.CallContext;
import com.zaldetra.arsys.domain.email.EmailMessage;
import com.zaldetra.arsys.domain.entry.EntryValueList;
import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.domain.field.ReservedFieldId;
import com.zaldetra.arsys.domain.locators.QueryFieldLocator;
import com.zaldetra.arsys.domain.locators.QuerySourceLocator;
import com.zaldetra.arsys.domain.locators.impl.QueryFieldLocatorImpl;
import com.zaldetra.arsys.domain.locators.impl.QuerySourceNamedQueryLocator;
import com.zaldetra.arsys.domain.qual.ArithmeticOrRelationalOperand;
import com.zaldetra.arsys.domain.qual.BinaryLogicalQualification;
import com.zaldetra.arsys.domain.qual.Qualification;
import com.zaldetra.arsys.domain.qual.RelationalQualification;
import com.zaldetra.arsys.domain.qual.impl.BinaryLogicalQualificationImpl;
import com.zaldetra.arsys.domain.qual.impl.FieldOperand;
import com.zaldetra.arsys.domain.qual.impl.FunctionOperandImpl;
import com.zaldetra.arsys.domain.qual.impl.RelationalQualificationImpl;
import com.zaldetra.arsys.domain.qual.impl.ValueOperand;
import com.zaldetra.arsys.domain.query.QuerySource;
import com.zaldetra.arsys.domain.query.impl.FormQuerySource;
import com.zaldetra.arsys.domain.query.impl.TopQuery;
import com.zaldetra.arsys.domain.value.Value;
import com.zaldetra.arsys.domain.value.impl.ValueImpl;
import com.zaldetra.arsys.rx.services.action.domain.Action;
import com.zaldetra.arsys.rx.services.common.DataPage;
import com.zaldetra.arsys.rx.services.common.DataPageQueryParameters;
import com.zaldetra.arsys.rx.services.common.QueryPredicate;
import com.zaldetra.arsys.rx.services.common.Service;
import com.zaldetra.arsys.rx.services.common.domain.Scope;
import com.zaldetra.arsys.rx.services.email.EmailService;
import com.zaldetra.arsys.rx.services.email.domain.Email;
import com.zaldetra.arsys.rx.services.email.domain.EmailWhiteListConfiguration;
import com.zaldetra.arsys.rx.services.record.RecordService;
import com.zaldetra.arsys.rx.services.record.domain.RecordInstance;
import com.zaldetra.arsys.server.domain.form.systemform.SystemFormType;
import com.zaldetra.arsys.server.domain.runtime.WorkflowExecutorFactory;
import com.zaldetra.arsys.server.domain.runtime.context.WorkflowExecutorContext;
import com.zaldetra.arsys.server.domain.util.encrypt.EncryptionUtil;
import com.zaldetra.arsys.server.rx.services.RxFrameworkException;
import com.zaldetra.arsys.server.rx.services.common.ContextUtils;
import com.zaldetra.arsys.server.rx.services.common.DateTimeConversionUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import javax.mail.AuthenticationFailedException;
import javax.mail.MessagingException;
import javax.mail.Session;
import javax.mail.Store;
import javax.mail.Transport;
import javax.xml.bind.DatatypeConverter;

import org.apache.commons.lang.BooleanUtils;
import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;

/**
 * Keeps no per-call state; the injected collaborators are read without null checks, so each must
 * be set before any method that uses it is called.
 */
public class EmailServiceImpl implements EmailService, Service {

	private static final Logger LOGGER = PlatformLogFactory.getCommonLogger(EmailServiceImpl.class);

	/**
	 * Socket factory class handed to JavaMail for POP3, IMAP and SMTP when SSL is requested;
	 * paired with fallback set to false so JavaMail does not fall back to a plain socket.
	 */
	private final String SSL_FACTORY = "javax.net.ssl.SSLSocketFactory";

	/**
	 * 3 * 60 * 1000 = 180000 milliseconds, used as both the connect timeout and the read timeout
	 * for every protocol tested.
	 */
	private final int EXCHANGE_CONNECTION_TIMEOUT = 3 * 60 * 1000;

	/**
	 * Value the counts query requires in the message type field, so only messages of this type are
	 * counted.
	 */
	private int OUTGOING_MESSAGE_TYPE = 1;

	/**
	 * Server-side email service that performs the send, the mailbox guid lookup and the counts
	 * query; fully qualified because its simple name clashes with the rx EmailService this class
	 * implements.
	 */
	private com.zaldetra.arsys.server.domain.service.EmailService arEmailService;

	/**
	 * Cleans message text before both send methods and supplies the cached whitelist
	 * configuration.
	 */
	private EmailWhitelistService emailWhiteListService;

	/**
	 * Used only to load a stored email configuration record when a connection test is given a
	 * mailbox id.
	 */
	private RecordService recordService;

	public void setArEmailService(com.zaldetra.arsys.server.domain.service.EmailService arEmailService) {
		this.arEmailService = arEmailService;
	}

	public void setEmailWhiteListService(EmailWhitelistService emailWhiteListService) {
		this.emailWhiteListService = emailWhiteListService;
	}

	public void setRecordService(RecordService recordService) {
		this.recordService = recordService;
	}

	@Override
	public void sendEmail(Email email) {

		// The whole email is logged through toString, so a null email fails with
		// NullPointerException before anything is sent.
		LOGGER.info("Ready to send email with message: {}", email.toString());
		try {
			EmailMessage emailMessage = new MessageToEmailMessageAdapter(email);
			// Cleaning is done on the adapted message and passes its RTF flag so the whitelist
			// service can tell how to read the text; the cleaned text replaces the original before
			// the send.
			String cleanMessageText = emailWhiteListService.cleanMessage(emailMessage.getMessageText(), emailMessage.isMessageTextRTF());
        	emailMessage.setMessageText(cleanMessageText);
			CallContext context = ContextUtils.getContext();
			// The server service takes a workflow executor context rather than the plain call
			// context, so a filter executor context is created from the current caller's context.
			WorkflowExecutorContext filterExecContext =  WorkflowExecutorFactory.getInstance().
					createFilterExecutorContext(context);
			arEmailService.sendEmailMessage(filterExecContext, emailMessage);

		} catch (ARException e) {			
			// Any ARException raised in the try block is rethrown as the unchecked
			// RxFrameworkException, so callers never handle checked exceptions.
			throw new RxFrameworkException(e);
		}
	}

	/**
	 * Same preparation as sendEmail; the only difference is that the server service's
	 * sendCommonEmailMessage is called instead of sendEmailMessage.
	 */
	@Override
	public void sendCommonEmail(Email email) {
		LOGGER.info("Ready to send common email with message: {}", email.toString());
		try {
			EmailMessage emailMessage = new MessageToEmailMessageAdapter(email);
			String cleanMessageText = emailWhiteListService.cleanMessage(emailMessage.getMessageText(), emailMessage.isMessageTextRTF());
			emailMessage.setMessageText(cleanMessageText);
			CallContext context = ContextUtils.getContext();
			WorkflowExecutorContext filterExecContext =  WorkflowExecutorFactory.getInstance().createFilterExecutorContext(context);
			arEmailService.sendCommonEmailMessage(filterExecContext, emailMessage);
		} catch (ARException e) {
			throw new RxFrameworkException(e);
		}
	}

	/**
	 * Passes the name straight to the server service with the current call context; no checking or
	 * caching happens here.
	 */
	public String getConfiguredMailboxGuid(String mailboxName) {

		LOGGER.info("Identify ConfiguredMailBox Guid: {}", mailboxName);
		try {
			CallContext callContext = ContextUtils.getContext();
			return arEmailService.getConfiguredMailboxGuid(callContext, mailboxName);
		} catch (ARException e) {
			throw new RxFrameworkException(e);
		}
	}

	/**
	 * Returns null when the named predicate is absent or its right operand is not an XML Schema
	 * dateTime, so an unparseable value drops the filter instead of failing the request; the parse
	 * error is logged only at debug level.
	 */
	private Date getDateQueryPredicate(Map<String, QueryPredicate> queryPredicatesByName, String queryPredicateName) {
		Date result = null;
		QueryPredicate messageTimeQueryPredicate = queryPredicatesByName.get(queryPredicateName);

		if (messageTimeQueryPredicate != null) {
			String processTimeString = messageTimeQueryPredicate.getRightOperand();

			try {
				// parseDateTime yields a Calendar that keeps any offset written in the text, and
				// getTime turns it into an absolute instant.
				result = DatatypeConverter.parseDateTime(processTimeString).getTime();
			} catch (IllegalArgumentException ex) {
				LOGGER.debug(new StringBuilder().append("fail to parse ").append(queryPredicateName).toString(), ex);
			}
		}

		return result;
	}

	/**
	 * Returns the right operand of the named predicate, or null when none has that name; the
	 * predicate's operator is not consulted, so the caller decides how the value is compared.
	 */
	private String getQueryPredicate(Map<String, QueryPredicate> queryPredicatesByName, String queryPredicateName) {

		String result = null;
		QueryPredicate messageTimeQueryPredicate = queryPredicatesByName.get(queryPredicateName);

		if (messageTimeQueryPredicate != null) {
			result = messageTimeQueryPredicate.getRightOperand();
		}

		return result;
	}

	/**
	 * Counts messages per send status per mailbox by selecting status, mailbox id, mailbox name
	 * and a count of entry ids from the message and configuration forms grouped by the first
	 * three, then folds the rows into one map per mailbox name.
	 */
	public DataPage getOutgoingEmailMessageCountsByStatusDataPage(DataPageQueryParameters dataPageQueryParameters) {

		try {

			List<QuerySource> sources = new ArrayList<QuerySource>();
			//Select fields
			List<ArithmeticOrRelationalOperand> selectionList = new ArrayList<ArithmeticOrRelationalOperand>();
			//Group By list
			List<ArithmeticOrRelationalOperand> groupByList = new ArrayList<ArithmeticOrRelationalOperand>();

			// Both constructor arguments are the form's default name; the named-query locators
			// below identify each source by that same name.
			FormQuerySource messageFormQuerySource = new FormQuerySource(SystemFormType.EMAIL_MESSAGE.getDefaultName(), SystemFormType.EMAIL_MESSAGE.getDefaultName());
			FormQuerySource configFormQuerySource = new FormQuerySource(SystemFormType.EMAIL_CONFIGURATION.getDefaultName(),SystemFormType.EMAIL_CONFIGURATION.getDefaultName());
			sources.add(messageFormQuerySource);
			sources.add(configFormQuerySource);

			QuerySourceLocator querySourceEmailMessageLocator = new QuerySourceNamedQueryLocator(messageFormQuerySource.getFormName());
			QuerySourceLocator querySourceEmailConfigLocator = new QuerySourceNamedQueryLocator(configFormQuerySource.getFormName());

			// Each grouped field goes into both the select and group-by lists; the same operand
			// objects are later used as keys to read values out of each result row.
			ArithmeticOrRelationalOperand arithOrRelOperandSendMessage = getArithmeticOrRelationalOperand(ReservedFieldId.EMAIL_MSG_SEND_MSG.id(), querySourceEmailMessageLocator);
			selectionList.add(arithOrRelOperandSendMessage);
			groupByList.add(arithOrRelOperandSendMessage);

			ArithmeticOrRelationalOperand arithOrRelOperandMailboxId = getArithmeticOrRelationalOperand(ReservedFieldId.EMAIL_MSG_MAILBOX_ID.id(), querySourceEmailMessageLocator);
			selectionList.add(arithOrRelOperandMailboxId);
			groupByList.add(arithOrRelOperandMailboxId);
			
			ArithmeticOrRelationalOperand arithOrRelOperandMailboxName = getArithmeticOrRelationalOperand(ReservedFieldId.EMAIL_CONFIG_MAILBOX_NAME.id(), querySourceEmailConfigLocator);
			selectionList.add(arithOrRelOperandMailboxName);
			groupByList.add(arithOrRelOperandMailboxName);

			// The counted field is wrapped in a DBCount function and added only to the selection
			// list, since an aggregate is not grouped on.
			ArithmeticOrRelationalOperand arithOrRelOperandGroupByField = getArithmeticOrRelationalOperand(ReservedFieldId.CORE_ENTRY_ID.id(), querySourceEmailMessageLocator);
			List<ArithmeticOrRelationalOperand> asList = Arrays.asList(arithOrRelOperandGroupByField);
			ArithmeticOrRelationalOperand functionOperandGroupByField = new FunctionOperandImpl(FunctionCode.DBCount, asList);
			selectionList.add(functionOperandGroupByField);

			// Joins the two forms and applies the optional date and mailbox-name filters taken
			// from the query parameters.
			Qualification qualifier = getQualification(dataPageQueryParameters, querySourceEmailMessageLocator, querySourceEmailConfigLocator);

			TopQuery topQuery = new TopQuery(sources, qualifier, selectionList, null, groupByList, null, 0);
			CallContext callContext = ContextUtils.getContext();

			List<EntryValueList> outgoingEmailMessagesCountsByStatus = arEmailService.getOutgoingEmailMessagesCountsByStatus(callContext, topQuery);
			
			// Keyed by mailbox name, so rows for two configurations sharing one name are merged
			// into a single entry.
			Map<String, Map<String, String>> mailboxNameToStatus = new HashMap<String, Map<String, String>>();
			
			for (EntryValueList entryValueList : outgoingEmailMessagesCountsByStatus) {
				String mailboxName = entryValueList.get(arithOrRelOperandMailboxName).getStringValue();
				int count = entryValueList.get(functionOperandGroupByField).getIntValue();
				int sendMessageStatus = entryValueList.get(arithOrRelOperandSendMessage).getIntValue();
				Map<String, String> mailBoxCountData = mailboxNameToStatus.get(mailboxName);
				// The first row seen for a mailbox creates an insertion-ordered map, so every
				// entry lists MailBoxName, Pending, Error and Sent in that order even when no rows
				// exist for some of those statuses.
				if (mailBoxCountData == null) {
					mailBoxCountData = new LinkedHashMap<String, String>();
					mailBoxCountData.put("MailBoxName", mailboxName);
					// Pending, Error and Sent start at zero for every mailbox
					mailBoxCountData.put(getEmailMessageStatusLabel(1), String.valueOf(0));
					mailBoxCountData.put(getEmailMessageStatusLabel(2), String.valueOf(0));
					mailBoxCountData.put(getEmailMessageStatusLabel(3), String.valueOf(0));
				}
				// Example: a row with status 3 and count 5 sets Sent to 5; a status 0 or 4 row
				// adds a No or ErrorRetry key after the seeded ones; any other status is stored
				// under unknown, where a later unknown status replaces the earlier count.
				String label = getEmailMessageStatusLabel(sendMessageStatus);
				mailBoxCountData.put(label, String.valueOf(count));
				// Storing is needed only for a newly created map; for an existing one it puts back
				// the same reference.
				mailboxNameToStatus.put(mailboxName, mailBoxCountData);
			}
			// Order follows the HashMap and is not sorted; the first DataPage argument is simply
			// the number of mailboxes found, as no paging happens here.
			ArrayList<Map<String, String>> returnDataList = new ArrayList<Map <String, String>>(mailboxNameToStatus.values());
			DataPage dataPage = new DataPage(returnDataList.size(), returnDataList);
			return dataPage;
		} catch (ARException  e) {
			throw new RxFrameworkException(e);
		}
	}

	/**
	 * Wraps a field id and its query source in a field operand; the same helper builds select,
	 * group-by and qualification operands.
	 */
	private ArithmeticOrRelationalOperand getArithmeticOrRelationalOperand(int fieldId, QuerySourceLocator querySourceLocator) {

		QueryFieldLocator queryFieldLocatorSendMessage = new QueryFieldLocatorImpl(fieldId,	querySourceLocator);
		return new FieldOperand(queryFieldLocatorSendMessage);
	}

	/**
	 * Builds a field-operator-constant comparison, as in message type field Equal the outgoing
	 * type value.
	 */
	private Qualification buildRelationalQualificationForValueOperand(int leftFieldId, QuerySourceLocator leftQuerySourceLocator, Value rightValue, RelationalQualification.OPERATOR operator ) {

		ArithmeticOrRelationalOperand leftOperand = getArithmeticOrRelationalOperand(leftFieldId, leftQuerySourceLocator);

		ValueOperand rightOperand = new ValueOperand(rightValue);

		Qualification qual = new RelationalQualificationImpl(leftOperand, operator, rightOperand);
		return qual;
	}
	
	/**
	 * Builds a field-operator-field comparison between two sources; here it joins a message's
	 * mailbox id to the configuration record id.
	 */
	private Qualification buildRelationalQualificationForFieldOperand(int leftFieldId, QuerySourceLocator leftQuerySourceLocator, 
			int rightFieldId, QuerySourceLocator rightQuerySourceLocator, RelationalQualification.OPERATOR operator ) {

		ArithmeticOrRelationalOperand leftOperand = getArithmeticOrRelationalOperand(leftFieldId, leftQuerySourceLocator);
		ArithmeticOrRelationalOperand rightOperand = getArithmeticOrRelationalOperand(rightFieldId, rightQuerySourceLocator);
		Qualification qual = new RelationalQualificationImpl(leftOperand, operator, rightOperand);
		return qual;
	}
	
	/**
	 * Always starts with message type AND the mailbox join; each optional filter is ANDed onto the
	 * left, giving ((type AND join) AND date) AND name when both predicates are present.
	 */
	private Qualification getQualification(DataPageQueryParameters dataPageQueryParameters, QuerySourceLocator querySourceEmailMessageLocator, 
			QuerySourceLocator querySourceEmailConfigLocator) {

		Map<String, QueryPredicate> queryPredicatesByName = dataPageQueryParameters.getQueryPredicatesByName();
		
		Qualification messageTypeQual = buildRelationalQualificationForValueOperand(ReservedFieldId.EMAIL_MSG_MSG_TYPE.id(), querySourceEmailMessageLocator, new ValueImpl(OUTGOING_MESSAGE_TYPE), RelationalQualification.OPERATOR.Equal);
		Qualification mailboxIdQual = buildRelationalQualificationForFieldOperand(ReservedFieldId.EMAIL_MSG_MAILBOX_ID.id(), querySourceEmailMessageLocator, ReservedFieldId.RECORD_ID.id(), querySourceEmailConfigLocator, RelationalQualification.OPERATOR.Equal);
		Qualification qualifier = new BinaryLogicalQualificationImpl(messageTypeQual, BinaryLogicalQualification.OPERATOR.And, mailboxIdQual);

		Date messagesBefore = getDateQueryPredicate(queryPredicatesByName, "messagesBefore");

		if (messagesBefore != null) {
			Qualification messageDateQual = buildRelationalQualificationForValueOperand(ReservedFieldId.CORE_MODIFIED_DATE.id(), querySourceEmailMessageLocator, new ValueImpl(messagesBefore), RelationalQualification.OPERATOR.GreaterThan);
			qualifier = new BinaryLogicalQualificationImpl(qualifier, BinaryLogicalQualification.OPERATOR.And, messageDateQual);
		}
		
		// Matched with exact equality against the configuration form's mailbox name; only a
		// missing predicate skips it, so an empty operand still adds a filter for an empty name.
		String mailboxName = getQueryPredicate(queryPredicatesByName, "mailboxName");
		if (mailboxName != null) {
			Qualification messageDateQual = buildRelationalQualificationForValueOperand(ReservedFieldId.EMAIL_CONFIG_MAILBOX_NAME.id(), querySourceEmailConfigLocator, new ValueImpl(mailboxName), RelationalQualification.OPERATOR.Equal);
			qualifier = new BinaryLogicalQualificationImpl(qualifier, BinaryLogicalQualification.OPERATOR.And, messageDateQual);
		}

		return qualifier;
	}

	/**
	 * Maps a send status number to the label used as a key in the counts maps, with anything
	 * outside 0 to 4 becoming unknown; the labels for 1, 2 and 3 are also the keys seeded for
	 * every mailbox, so changing them changes the result keys.
	 */
	private String getEmailMessageStatusLabel(int sendMessageStatus) {

		String label = "unknown";

		switch (sendMessageStatus) {
		//mailMessageStatusNo
		case 0:	
			label = "No";
			break;
		//mailMessageStatusPending
		case 1:	
			label = "Pending";
			break;
		//mailMessageStatusError
		case 2:
			label = "Error";
			break;
		//mailMessageStatusSent
		case 3:
			label = "Sent";
			break;
		//	mailMessageStatusErrorRetry
		case 4:
			label = "ErrorRetry";
			break;
		default:
			break;
		}

		return label;
	}

	/**
	 * A non-empty mailbox id takes precedence and all other arguments are then ignored; a null or
	 * empty id tests the explicit settings instead. Returns the success message and the current
	 * time as text.
	 */
	@Action(scope=Scope.PLATFORM_ONLY)
	public String[] testEmailConfigurationV2(String exchangeHostName, String exchangeHostport, String userName, String password, String protocol,
			String isSSL, String mailboxId){

		if (StringUtils.isNotEmpty(mailboxId)) {
			return testEmailConfigurationByMailboxId(mailboxId);
		} else {
			return testEmailServerConnection(exchangeHostName, exchangeHostport, userName, password, protocol, isSSL);
		}
	}

	/**
	 * Loads the mailbox's configuration record and turns its stored codes into the protocol and
	 * SSL strings the direct path accepts, then runs the same connection test.
	 */
	private String[] testEmailConfigurationByMailboxId(String mailboxId) {
		RecordInstance recordInstance = null;
		try {
			recordInstance = recordService.getRecordInstance(SystemFormType.EMAIL_CONFIGURATION.getDefaultName(), mailboxId);
		} catch (Exception e) {
			// Any failure reading the record is reported as framework error 9803 carrying the
			// cause's message.
			throw new RxFrameworkException(9803, e.getMessage());
		}
		String hostName = recordInstance.getFieldValue(ReservedFieldId.EMAIL_CONFIG_IN_MAIL_SVR_IP.id());
		String httpPort = recordInstance.getFieldValue(ReservedFieldId.EMAIL_CONFIG_IN_MAILSVR_PORT.id());
		String loginName = recordInstance.getFieldValue(ReservedFieldId.EMAIL_CONFIG_IN_MAILSVR_USER.id());
		// The stored password is passed on as read; testEmailServerConnection decrypts it when it
		// is encrypted.
		String loginPassword = recordInstance.getFieldValue(ReservedFieldId.EMAIL_CONFIG_PASSWORD.id());
		String mailFunc = recordInstance.getFieldValue(ReservedFieldId.EMAIL_CONFIG_MAILBOX_FUNC.id());
		String sslFlag = recordInstance.getFieldValue(ReservedFieldId.EMAIL_CONFIG_IN_MAILSVR_SSL.id());
		// mailbox function "0" is an incoming mailbox
		boolean isIncomingMailbox = "0".equals(mailFunc);	
		
		// incoming server type "0" is POP3, anything else IMAP4
		String inMailProtocol = "0".equals(recordInstance.getFieldValue(ReservedFieldId.EMAIL_CONFIG_IN_MAILSVR_TYPE.id())) ? 
				"POP3" : "IMAP4";
				
		// Example: function 0 with server type 0 tests POP3, function 0 with any other server type
		// tests IMAP4, and any other function value tests SMTP.
		String mailProtocol = isIncomingMailbox ? inMailProtocol : "SMTP";
		// Flag 1 becomes Yes and anything else No, strings that BooleanUtils.toBooleanObject later
		// reads as true and false.
		sslFlag = "1".equals(sslFlag) ? "Yes" : "No" ;
		return testEmailServerConnection(hostName, httpPort, loginName, loginPassword, mailProtocol, sslFlag);
	}

	@Deprecated(since="20.08.00", forRemoval=true)	
	@Action(scope=Scope.PLATFORM_ONLY, isDeprecated=true)
	public String[] testEmailConfiguration(String exchangeHostName, String exchangeHostport, String userName, String password, String protocol, String isSSL){
		// Behaves exactly like testEmailConfigurationV2 called with an empty mailbox id.
		return testEmailServerConnection(exchangeHostName, exchangeHostport, userName, password, protocol, isSSL);
	}

	private String[] testEmailServerConnection(String exchangeHostName, String exchangeHostport, String userName, String password, String protocol, String isSSL) {

		String returnMessage = "";
		// Decrypting here lets both the mailbox-id path and direct callers pass either an
		// encrypted or a plain password.
		password = decryptPassword(password);
		try{
			// Protocol matching ignores case; a null protocol fails with NullPointerException, and
			// the 874 error for an unknown protocol is unchecked, so it passes through the catches
			// below. An isSSL that toBooleanObject does not recognise yields null, which fails
			// with NullPointerException when unboxed into the boolean parameter.
			if (protocol.equalsIgnoreCase("POP3") || protocol.equalsIgnoreCase("IMAP4")) {
				returnMessage = testIncoming(protocol, exchangeHostName, exchangeHostport, userName, password, BooleanUtils.toBooleanObject(isSSL));
			} else if (protocol.equalsIgnoreCase("SMTP")) {
				returnMessage = testOutgoing(exchangeHostName, exchangeHostport, userName, password, BooleanUtils.toBooleanObject(isSSL));
			} else {
				throw new RxFrameworkException(874, "Invalid protocol");
			}
			LOGGER.info("Successfully connected to the configured email server ,exchangeHostName:"+  exchangeHostName + " exchangeHostport "+
					exchangeHostport + " protocol "+ protocol + " userName " + userName + " isSSSL " + isSSL);
		}catch(javax.mail.AuthenticationFailedException e){
			// AuthenticationFailedException is a subclass of MessagingException, so it must be
			// caught first to map to error 16016; any other mail failure becomes 16017 with the
			// exception message.
			LOGGER.debug("Authentication Failed testEmailConfiguration ", e);
			throw new RxFrameworkException(16016, new Object[0]);
		}catch(javax.mail.MessagingException e){
			LOGGER.debug("failed testEmailConfiguration ", e);
			throw new RxFrameworkException(16017, e.getMessage());
		}


		// The second element is the current time formatted by DateTimeConversionUtil, marking when
		// the test ran.
		String[] returnData = new String[]{returnMessage, DateTimeConversionUtil.dateToStringInTimeFormat(new Date())};
		return returnData;
	}

	/**
	 * Decrypts only when EncryptionHelper reports the value as encrypted, trying toPswdString with
	 * argument 0 and then 4; if both fail, the encrypted text is returned unchanged. A null
	 * password ends up as an empty string.
	 */
	private String decryptPassword(String password) {

		String retunPassword = password;

		if(password != null){

			if (EncryptionHelper.isEncrypted(password)) {

				try {

					retunPassword = EncryptionUtil.toPswdString(password, 0);

				} catch (ARException e) {

					// fall back to the other encryption type
					try {

						retunPassword = EncryptionUtil.toPswdString(password, 4);
					} catch (ARException e1) {

						retunPassword = password;
					}

				}

			}

		}

		if (retunPassword == null) {
			retunPassword = "";
		}
		return retunPassword;
	}

	/**
	 * Host, user and password go to connect while the port and timeouts are set only through
	 * protocol-specific properties; a protocol other than POP3 or IMAP4 leaves the store null, so
	 * nothing is connected and success is still returned.
	 */
	private String testIncoming(String protocol, String exchangeHostName, String exchangeHostport, String userName, String password, boolean isSSL) throws  MessagingException{

		Properties props = new Properties();

		if(protocol.equalsIgnoreCase("POP3")){

			props.setProperty("mail.pop3.port",  String.valueOf(exchangeHostport));
			props.setProperty("mail.pop3.connectiontimeout", String.valueOf(EXCHANGE_CONNECTION_TIMEOUT));
			props.setProperty("mail.pop3.timeout", String.valueOf(EXCHANGE_CONNECTION_TIMEOUT));
			if (isSSL) {
				props.setProperty("mail.pop3.socketFactory.class", SSL_FACTORY);
				props.setProperty("mail.pop3.socketFactory.port", String.valueOf(exchangeHostport));
				props.setProperty("mail.pop3.socketFactory.fallback", "false");
			}
		}else if(protocol.equalsIgnoreCase("IMAP4")){

			props.setProperty("mail.imap.port",  String.valueOf(exchangeHostport));
			props.setProperty("mail.imap.connectiontimeout", String.valueOf(EXCHANGE_CONNECTION_TIMEOUT));
			props.setProperty("mail.imap.timeout", String.valueOf(EXCHANGE_CONNECTION_TIMEOUT));
			if (isSSL) {
				props.setProperty("mail.imap.socketFactory.port", String.valueOf(exchangeHostport));
				props.setProperty("mail.imap.socketFactory.class", SSL_FACTORY);
				props.setProperty("mail.imap.socketFactory.fallback", "false");
			}
		}

		// getInstance builds a fresh session with no authenticator for each test, so properties
		// from one test never carry into another.
		Session session = javax.mail.Session.getInstance(props, null);

		Store store = null;

		if(protocol.equalsIgnoreCase("POP3")){
			store = session.getStore("pop3");
		}else if(protocol.equalsIgnoreCase("IMAP4")){
			store = session.getStore("imap");
		}

		// Success means connect returned without throwing; the finally block closes the store
		// whether connect succeeds or throws, and a connect failure propagates as
		// MessagingException.
		if(store != null){
			try{
				// Connect.
				store.connect(exchangeHostName, userName, password);
			}finally{
				// Close.
				store.close();
			}
		}

		return "Successfully connected to the configured email server.";
	}

	/**
	 * Unlike the incoming test, the port is parsed with Integer.parseInt and passed to connect, so
	 * a null or non-numeric port throws NumberFormatException, which is not a MessagingException
	 * and bypasses the caller's error mapping.
	 */
	private String testOutgoing(String exchangeHostName,String exchangeHostport, String userName,
			String password,boolean isSSL) throws MessagingException {

		Properties props = new Properties();
		props.setProperty("mail.smtp.connectiontimeout", String.valueOf(EXCHANGE_CONNECTION_TIMEOUT));
		props.setProperty("mail.smtp.timeout", String.valueOf(EXCHANGE_CONNECTION_TIMEOUT));
		if (isSSL) {
			props.setProperty("mail.smtp.socketFactory.class", SSL_FACTORY);
			// With SSL the socket factory port is set to the same port passed to connect.
			props.setProperty("mail.smtp.socketFactory.port", String.valueOf(exchangeHostport));
			props.setProperty("mail.smtp.socketFactory.fallback", "false");
		}

		Session session = javax.mail.Session.getInstance(props, null);
		Transport transport = null;
		transport = session.getTransport("smtp");
		try {
			transport.connect(exchangeHostName,Integer.parseInt(exchangeHostport), userName, password);
			transport.close();
		}finally {
			if (transport != null) {
				transport.close();
				transport = null;
			}
		}

		return "Successfully connected to the configured email server.";
	}

	/**
	 * Copies the four fields of the cached whitelist object into a new
	 * EmailWhiteListConfiguration, so callers receive their own object rather than the cache
	 * entry.
	 */
	public EmailWhiteListConfiguration getEmailWhiteListConfigurationValues() {
		EmailWhiteListConfiguration emailWhiteListConfiguration = new EmailWhiteListConfiguration();
		EmailWhiteListCacheableObject cacheableObject = emailWhiteListService.getEmailWhiteListConfiguration();
		String whiteListTagsWithAttribProtos = cacheableObject.getWhiteListTagsWithAttribProtos();
		String overrideWhiteListTagsWithAttribProto = cacheableObject.getOverrideWhiteListTagsWithAttribProto();
		String domainNames = cacheableObject.getDomainNames();
		String id = cacheableObject.getId();
		emailWhiteListConfiguration.setId(id);
		emailWhiteListConfiguration.setDomainNames(domainNames);
		emailWhiteListConfiguration.setWhiteListTagsWithAttribProtos(whiteListTagsWithAttribProtos);
		emailWhiteListConfiguration.setOverrideWhiteListTagsWithAttribProto(overrideWhiteListTagsWithAttribProto);
		
		return emailWhiteListConfiguration;
	}
}
