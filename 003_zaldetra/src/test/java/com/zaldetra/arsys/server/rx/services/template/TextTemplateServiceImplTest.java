/*
 * Resolves a text template for a named recipient and records which user the call context showed at
 * the moment references were expanded. The faked access control service builds a fresh context for
 * the actual user of the context it is handed. The faked expression service reads the current
 * context and returns the string unchanged. The test expects expansion to run as the recipient
 * passed to resolve, not as the caller set in setup.
 */
package com.zaldetra.arsys.server.rx.services.template;

import static org.junit.Assert.assertEquals;

import com.zaldetra.arsys.domain.context.CallContext;
import com.zaldetra.arsys.rx.services.expression.ExpressionService;
import com.zaldetra.arsys.rx.services.template.domain.TextTemplate;
import com.zaldetra.arsys.server.domain.service.AccessControlService;
import com.zaldetra.arsys.server.rx.services.common.ContextUtils;
import com.zaldetra.arsys.testsupport.Fake;

import java.util.HashMap;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * A template is resolved for one message recipient, so its references expand as that recipient.
 */
public class TextTemplateServiceImplTest {

	/**
	 * Written by the expression fake during resolve: the impersonated user when the context is
	 * impersonating, otherwise the plain user.
	 */
	private String expandedAs;

	@Before
	public void caller() {
		ContextUtils.setCallContext(new CallContext("Demo", ""));
	}

	@After
	public void resetCaller() {
		ContextUtils.resetCallContext();
	}

	@Test
	public void referencesExpandAsTheRecipient() {
		TextTemplateServiceImpl service = new TextTemplateServiceImpl();
		service.setArAccessControlService(Fake.of(AccessControlService.class)
				.on("createWorkflowCallContext", args -> new CallContext(((CallContext) args[0]).getActualUser(), ""))
				.build());
		service.setExpressionService(Fake.of(ExpressionService.class)
				.on("expandReferencesInString", args -> {
					CallContext context = ContextUtils.getContext();
					expandedAs = context.isImpersonating() ? context.getImpersonatedUser() : context.getUser();
					return (String) args[1];
				})
				.build());
		Map<String, Object> symbols = new HashMap<>();
		symbols.put("recordDefinitionName", "com.example:Ticket");
		symbols.put("recordInstanceId", "IDGAA5V0GEWV1AQ");

		service.resolve(new TextTemplate("Ticket Closed", "Your ticket is closed."), "Mary", symbols);

		assertEquals("Mary", expandedAs);
	}
}
