package com.zaldetra.arsys.server.domain.imports.def.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.zaldetra.arsys.domain.context.CallContext;
import com.zaldetra.arsys.domain.field.AuditField;
import com.zaldetra.arsys.domain.field.CoreField;
import com.zaldetra.arsys.domain.form.Form;
import com.zaldetra.arsys.server.domain.imports.def.ImportContext;
import com.zaldetra.arsys.server.domain.configuration.Configurator;
import com.zaldetra.arsys.server.domain.imports.def.Parser;
import com.zaldetra.arsys.testsupport.Fake;
import com.zaldetra.arsys.testsupport.ServerBeans;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Map;

import org.junit.After;
import org.junit.Test;

/**
 * The log form template that the server imports from &lt;home&gt;/systemforms/en/logForm.def at its
 * first start, read by the server's definition parser: the regular form ShadowLogFormTemplate with
 * the core fields and the audit log fields its log shadows are copied from.
 */
public class ShippedSystemFormDefinitionTest {

	@After
	public void clearBeans() {
		ServerBeans.clear();
	}

	@Test
	public void logFormTemplateParsesIntoTheTemplateForm() throws Exception {
		// the parser reads the server's settings through its configurator, as at start-up
		ServerBeans.install("configurator", Fake.of(Configurator.class)
				.on("getConfiguration", args -> ((Class<?>) args[0]).getDeclaredConstructor().newInstance()).build());
		byte[] def = Files.readAllBytes(new File("src/main/dist/systemforms/en/logForm.def").toPath());
		ImportContext context = new ImportContext(new CallContext(), def, 1, new ArrayList<>());
		Parser parser = ParserFactory.getInstance().getParser(context);

		parser.parse(context);

		Map<String, Form> forms = parser.getForms();
		assertEquals(forms.keySet().toString(), 1, forms.size());
		Form template = forms.values().iterator().next();
		assertEquals("ShadowLogFormTemplate", template.getName());
		assertEquals(Form.FormType.REGULAR, template.getFormType());
		assertTrue(template.containsField(CoreField.REQUEST_ID.id()));
		for (AuditField field : AuditField.values()) {
			assertTrue(field.fieldName(), template.containsField(field.id()));
		}
	}
}
