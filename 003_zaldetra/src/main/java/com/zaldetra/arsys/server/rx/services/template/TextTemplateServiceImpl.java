/*
 * Stores, loads, resolves and deletes text templates kept as entries of the "AR System Email
 * Templates" form. Each template is found by an exact match on its name field, and its text is
 * kept as UTF-8 bytes in an attachment field. getTextTemplate finds the entry, then fetches and
 * decompresses its attachment; createTextTemplate encodes the text and either creates a new entry
 * or replaces the attachment on the one it found. resolve switches the thread to a call context
 * that impersonates the recipient, expands references, then tries to evaluate the result as an
 * assignment expression, and resets the call context at the end. The three services are injected
 * through setters and must be set before use; only the access control service is checked for null.
 */
package com.zaldetra.arsys.server.rx.services.template;

import com.zaldetra.arsys.common.threadlocal.ThreadLocalContext;
import com.zaldetra.arsys.domain.context.CallContext;
import com.zaldetra.arsys.domain.context.InternalCallContext;
import com.zaldetra.arsys.domain.entry.Entry;
import com.zaldetra.arsys.domain.entry.impl.EntryImpl;
import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.domain.field.ReservedFieldId;
import com.zaldetra.arsys.domain.locators.FieldLocator;
import com.zaldetra.arsys.domain.locators.impl.EntryLocatorImpl;
import com.zaldetra.arsys.domain.locators.impl.FieldLocatorImpl;
import com.zaldetra.arsys.domain.qual.Qualification;
import com.zaldetra.arsys.domain.qual.RelationalQualification;
import com.zaldetra.arsys.domain.qual.impl.FieldOperand;
import com.zaldetra.arsys.domain.qual.impl.RelationalQualificationImpl;
import com.zaldetra.arsys.domain.qual.impl.ValueOperand;
import com.zaldetra.arsys.domain.utils.CompressionUtils;
import com.zaldetra.arsys.domain.value.AttachmentValue;
import com.zaldetra.arsys.domain.value.DataType;
import com.zaldetra.arsys.domain.value.Value;
import com.zaldetra.arsys.domain.value.impl.AttachmentValueImpl;
import com.zaldetra.arsys.domain.value.impl.ValueImpl;
import com.zaldetra.arsys.rx.services.common.Service;
import com.zaldetra.arsys.rx.services.expression.ExpressionService;
import com.zaldetra.arsys.rx.services.expression.domain.ExpressionContext;
import com.zaldetra.arsys.rx.services.template.TextTemplateService;
import com.zaldetra.arsys.rx.services.template.domain.TextTemplate;
import com.zaldetra.arsys.server.domain.runtime.context.WorkflowExecutorContext;
import com.zaldetra.arsys.server.domain.service.AccessControlService;
import com.zaldetra.arsys.server.domain.service.EntryService;
import com.zaldetra.arsys.server.rx.services.RxFrameworkException;
import com.zaldetra.arsys.server.rx.services.common.ContextUtils;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class TextTemplateServiceImpl implements TextTemplateService, Service
{
	/**
	 * Optional: when null, resolve runs under the current call context instead of an impersonating
	 * one.
	 */
	private AccessControlService arAccessControlService;
	private ExpressionService expressionService;
	private EntryService arEntryService;

	/**
	 * Keys read from the symbol map given to resolve; they name the record definition and instance
	 * that template references are evaluated against.
	 */
	private static final String RECORD_DEFINITION_NAME_KEY = "recordDefinitionName";
	private static final String RECORD_INSTANCE_ID_KEY = "recordInstanceId";
	private static final String TEXT_TEMPLATE_FORM_NAME = "AR System Email Templates";
	/**
	 * Only this field and NAME_FIELD_ID are requested when a template entry is looked up.
	 */
	private static final int ATTACHMENT_FIELD_ID = 18124;
	private static final int NAME_FIELD_ID = 18121;

	public void setArAccessControlService(AccessControlService arAccessControlService)
	{
		this.arAccessControlService = arAccessControlService;
	}

	public void setExpressionService(ExpressionService expressionService)
	{
		this.expressionService = expressionService;
	}

	public void setArEntryService(EntryService arEntryService)
	{
		this.arEntryService = arEntryService;
	}

	@Override
	public TextTemplate getTextTemplate(String templateName)
	{
		// A null entry means no template has this name, and the lookup fails with the same error
		// deleteTextTemplate uses.
		Entry entry = getTextTemplateEntry(templateName, ContextUtils.getContext());

		if (entry == null)
		{
			throw new RxFrameworkException(13503, templateName);
		}

		// An entry without an attachment gives a template with empty text rather than an error.
		String text = "";

		AttachmentValue attachmentValue = getAttachmentValue(entry.getEntryId());
		if (attachmentValue != null)
		{
			byte[] binaryData = attachmentValue.getValue();
			try
			{
				// Stored bytes are always run through decompression; if that fails, a framework
				// exception is thrown without the original cause.
				binaryData = CompressionUtils.decompressBytes(attachmentValue.getValue());
			}
			catch (ARException e)
			{
				throw new RxFrameworkException(12086, new Object[0]);
			}
			text = convertBinaryDataToText(binaryData);
		}

		TextTemplate textTemplate = new TextTemplate(templateName, text);

		return textTemplate;
	}

	@Override
	public String resolve(TextTemplate textTemplate,String messageRecipient,
						  Map<String, Object> symbolSourceForExpressionEvaluation)
	{
		String resolvedTemplateText = null;

		try
		{
			// Read before the call context is replaced, and written back by
			// setImpersonatedUserInCallContext when it is not empty.
			String currentBundleScope = (String) ThreadLocalContext.getValue("default-bundle-scope");
			// From here the expression service runs under a workflow call context that
			// impersonates the message recipient, until the finally block resets it.
			setImpersonatedUserInCallContext(messageRecipient, currentBundleScope, true);
			
			// The map must be non-null; a missing key gives null, which goes straight into the
			// ExpressionContext.
			String recordDefinitionName = (String) symbolSourceForExpressionEvaluation.get(RECORD_DEFINITION_NAME_KEY);
			String recordInstanceId = (String) symbolSourceForExpressionEvaluation.get(RECORD_INSTANCE_ID_KEY);
			boolean useLocalizedReferences = true;

			ExpressionContext expressionContext = new ExpressionContext(recordDefinitionName, recordInstanceId);
			expressionContext.setUseLocalizedReferences(useLocalizedReferences);
			String templateText = textTemplate.getText();

			// First pass: field references in the raw text are substituted, and this result is
			// what is returned if the second pass fails.
			resolvedTemplateText = expressionService.expandReferencesInString(expressionContext, templateText);

			// Second pass: the expanded text is parsed and evaluated as an assignment expression,
			// and its string form replaces the text. Any exception leaves the expanded text,
			// including a NullPointerException from a null evaluation result.
			try
			{
				
				Object parseAssignmentExpression = expressionService.parseAssignmentExpression(expressionContext,
						resolvedTemplateText);
				Object formatedText = expressionService.evaluateAssignment(expressionContext, parseAssignmentExpression, 0);
				resolvedTemplateText = formatedText.toString();
			}
			catch (Exception e )
			{
				// text that cannot be evaluated as an expression keeps the expanded references
			}
		}
		finally 
		{
			// Runs even when expansion throws, so the impersonating context does not stay on the
			// thread.
			ContextUtils.resetCallContext();
		}

		return resolvedTemplateText;
	}

	/**
	 * Works as an upsert by template name: the text is encoded first, and then the existing entry
	 * decides between creating and updating.
	 */
	public void createTextTemplate(TextTemplate textTemplate)
	{
		try
		{
			// A null text throws NullPointerException here, before any lookup.
			byte[] binary = convertTextToBinaryData(textTemplate.getText());
			Entry entry = getTextTemplateEntry(textTemplate.getTemplateName(), ContextUtils.getContext());

			if (entry == null)
			{
				createTextTemplate(binary, textTemplate.getTemplateName(), ContextUtils.getContext());
			}
			else
			{
				updateTextTemplate(binary, ContextUtils.getContext(), textTemplate.getTemplateName(), entry);
			}
		}
		catch (ARException e)
		{
			throw new RxFrameworkException(e);
		}
	}

	private byte[] convertTextToBinaryData(String text)
	{
		return text.getBytes(StandardCharsets.UTF_8);
	}

	private String convertBinaryDataToText(byte[] binaryData)
	{
		return new String(binaryData, StandardCharsets.UTF_8);
	}

	/**
	 * Deletes the single entry found by name; a missing name fails the same way getTextTemplate
	 * does.
	 */
	public void deleteTextTemplate(String templateName)
	{
		try
		{
			Entry entry = getTextTemplateEntry(templateName, ContextUtils.getContext());

			if (entry == null)
			{
				throw new RxFrameworkException(13503, templateName);
			}

			WorkflowExecutorContext workflowExecutorContext = new WorkflowExecutorContext(ContextUtils.getContext());
			arEntryService.deleteEntry(workflowExecutorContext, TEXT_TEMPLATE_FORM_NAME, entry.getEntryId(), 0);
		}
		catch (ARException e)
		{
			throw new RxFrameworkException(e);
		}
	}

	/**
	 * The call context is replaced only when an access control service is injected. The bundle
	 * scope is written back in either case, as long as it is non-empty.
	 */
	private void setImpersonatedUserInCallContext(String user, String defaultBundleScope, boolean runAsUser)
    {
        if (arAccessControlService != null)
        {
            InternalCallContext callContext = arAccessControlService.createWorkflowCallContext(ContextUtils.getContext(),
                    runAsUser);
            callContext.setImpersonatedUser(user);
            ContextUtils.setCallContext(callContext);
        }
        if (defaultBundleScope != null && !defaultBundleScope.isEmpty())
            ThreadLocalContext.putValue("default-bundle-scope", defaultBundleScope);
    }

	/**
	 * Builds the qualification "name field equals fileName" that every lookup in this class uses.
	 */
	private Qualification buildQualification(String fileName)
	{
		FieldOperand leftOperand = new FieldOperand(NAME_FIELD_ID);
		ValueOperand rightOperand = new ValueOperand(new ValueImpl(fileName));
		Qualification qualification = new RelationalQualificationImpl(leftOperand, RelationalQualification.OPERATOR.Equal,
				rightOperand);
		return qualification;
	}

	private Entry getTextTemplateEntry(String fileName, CallContext callContext)
	{
		Qualification qualification = buildQualification(fileName);
		try
		{
			WorkflowExecutorContext workflowExecutorContext = new WorkflowExecutorContext(callContext);
			// Only the name and attachment fields are requested. Any ARException is wrapped as a
			// framework exception.
			Entry entry = arEntryService.getEntry(workflowExecutorContext, TEXT_TEMPLATE_FORM_NAME, qualification,
					Arrays.asList(NAME_FIELD_ID, ATTACHMENT_FIELD_ID), null, false, null);
			return entry;
		}
		catch (ARException e)
		{
			throw new RxFrameworkException(e);
		}
	}

	private AttachmentValue getAttachmentValue(String entryId)
	{
		try
		{
			// Uses the thread's current call context, not the context passed to the entry lookup.
			AttachmentValue attachment = arEntryService.getAttachment(ContextUtils.getContext(),
					new EntryLocatorImpl(TEXT_TEMPLATE_FORM_NAME, entryId), ATTACHMENT_FIELD_ID);
			return attachment;
		}
		catch (ARException e)
		{
			throw new RxFrameworkException(e);
		}
	}

	/**
	 * Fills in every field a new entry gets: the current user as submitter and last modifier, an
	 * empty assigned-to, the fixed description text, the name, and an attachment named after the
	 * template. An ARException reaches the public createTextTemplate, which wraps it.
	 */
	private void createTextTemplate(byte[] binary, String fileName, CallContext callContext) throws ARException
	{
		Map<FieldLocator, Value> fields = new HashMap<FieldLocator, Value>();
		FieldLocator fieldLocator = new FieldLocatorImpl(TEXT_TEMPLATE_FORM_NAME, ReservedFieldId.CORE_LAST_MODIFIED_BY.id());
		fields.put(fieldLocator, new ValueImpl(ContextUtils.getContext().getUser()));
		fieldLocator = new FieldLocatorImpl(TEXT_TEMPLATE_FORM_NAME, ReservedFieldId.CORE_ASSIGNED_TO.id());
		fields.put(fieldLocator, new ValueImpl(""));
		fieldLocator = new FieldLocatorImpl(TEXT_TEMPLATE_FORM_NAME, ReservedFieldId.CORE_SUBMITTER.id());
		fields.put(fieldLocator, new ValueImpl(ContextUtils.getContext().getUser()));
		fieldLocator = new FieldLocatorImpl(TEXT_TEMPLATE_FORM_NAME, ReservedFieldId.CORE_SHORT_DESCRIPTION.id());
		fields.put(fieldLocator, new ValueImpl("description"));
		fieldLocator = new FieldLocatorImpl(TEXT_TEMPLATE_FORM_NAME, NAME_FIELD_ID);
		fields.put(fieldLocator, new ValueImpl(fileName));
		fieldLocator = new FieldLocatorImpl(TEXT_TEMPLATE_FORM_NAME, ATTACHMENT_FIELD_ID);
		AttachmentValue attachmentValue = new AttachmentValueImpl(fileName, binary, true);
		fields.put(fieldLocator, new ValueImpl(attachmentValue));
		EntryImpl entry = new EntryImpl(TEXT_TEMPLATE_FORM_NAME, fields);
		WorkflowExecutorContext workflowExecutorContext = new WorkflowExecutorContext(callContext);
		arEntryService.createEntry(workflowExecutorContext, entry);
	}

	private void updateTextTemplate(byte[] fileData, CallContext callContext, String fileName, Entry entry)
	{
		try
		{
			Date lastModifyTime;
			// The modified date is passed to setEntry. When it is missing or is not a TIME value,
			// the current time is used instead, which happens when the entry was fetched without
			// that field.
			Value lastModifyTimeValue = entry.get(ReservedFieldId.CORE_MODIFIED_DATE.id());
			if (lastModifyTimeValue != null && lastModifyTimeValue.getDataType() == DataType.TIME)
				lastModifyTime = (Date) lastModifyTimeValue.getValue();
			else
				lastModifyTime = new Date();

			AttachmentValue attachmentValue = new AttachmentValueImpl(fileName, fileData, true);
			// Only the attachment field of the fetched entry is replaced before saving; the name
			// and other fetched values go back unchanged.
			entry.put(ATTACHMENT_FIELD_ID, new ValueImpl(attachmentValue));

			WorkflowExecutorContext workflowExecutorContext = new WorkflowExecutorContext(callContext);
			arEntryService.setEntry(workflowExecutorContext, entry, lastModifyTime, 0);
		}
		catch (ARException e)
		{
			throw new RxFrameworkException(e);
		}
	}
}
