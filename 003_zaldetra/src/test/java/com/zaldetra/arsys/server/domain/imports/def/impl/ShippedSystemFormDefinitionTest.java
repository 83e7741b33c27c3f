package com.zaldetra.arsys.server.domain.imports.def.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.zaldetra.arsys.domain.context.CallContext;
import com.zaldetra.arsys.domain.field.AuditField;
import com.zaldetra.arsys.domain.field.CoreField;
import com.zaldetra.arsys.domain.form.Form;
import com.zaldetra.arsys.server.domain.imports.def.ImportContext;
import com.zaldetra.arsys.server.domain.configuration.Configurator;
import com.zaldetra.arsys.server.domain.ebo.group.SystemGroup;
import com.zaldetra.arsys.server.domain.form.systemform.SystemFormType;
import com.zaldetra.arsys.server.domain.imports.def.Parser;
import com.zaldetra.arsys.server.domain.service.impl.SystemFormServiceImpl;
import com.zaldetra.arsys.testsupport.Fake;
import com.zaldetra.arsys.testsupport.ServerBeans;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Map;

import org.junit.After;
import org.junit.Test;

/**
 * The system form definitions shipped in the home template (src/main/dist), read by the server's
 * definition parser as its first start imports them. The log form template that the server imports from &lt;home&gt;/systemforms/en/logForm.def at its
 * first start, read by the server's definition parser: the regular form ShadowLogFormTemplate with
 * the core fields and the audit log fields its log shadows are copied from.
 */
public class ShippedSystemFormDefinitionTest {

	@After
	public void clearBeans() {
		ServerBeans.clear();
		System.clearProperty("com.zaldetra.arsys.homedir");
	}

	private static Parser parse(String path) throws Exception {
		// the parser reads the server's settings through its configurator, as at start-up
		ServerBeans.install("configurator", Fake.of(Configurator.class)
				.on("getConfiguration", args -> ((Class<?>) args[0]).getDeclaredConstructor().newInstance()).build());
		byte[] def = Files.readAllBytes(new File(path).toPath());
		ImportContext context = new ImportContext(new CallContext(), def, 1, new ArrayList<>());
		Parser parser = ParserFactory.getInstance().getParser(context);
		parser.parse(context);
		return parser;
	}

	/** The shipped file of a type: its folder under the home (installforms or systemforms) in src/main/dist. */
	private static String shipped(SystemFormType type) {
		String path = type.getDefaultFilePath();
		String folder = path.contains("installforms") ? "installforms" : "systemforms";
		return "src/main/dist/" + folder + "/en/" + type.getDefFileName();
	}

	@Test
	public void everySystemFormWithADefinitionFileShipsAFormItsIdentifyingFieldsSingleOut() throws Exception {
		// the start looks for <home>/systemforms/en or <home>/installforms/en, by category
		System.setProperty("com.zaldetra.arsys.homedir", new File("src/main/dist").getAbsolutePath());
		SystemFormServiceImpl matcher = new SystemFormServiceImpl(null, null, null, null, null);
		int shipped = 0;
		for (SystemFormType type : SystemFormType.values()) {
			if (type.getDefFileName() == null) {
				continue;
			}
			shipped++;
			// types sharing a file (the configuration forms and the joins over them) find their form in it by name
			Map<String, Form> forms = parse(shipped(type)).getForms();
			Form form = forms.get(type.getDefaultName());
			assertTrue(type + " " + forms.keySet(), form != null);
			assertEquals(type.getFormType(), form.getFormType());
			// a stored version below the type's makes every start import the form again
			assertEquals(type.toString(), type.getDefVersion(), form.getVersion());
			// a type without identifying fields (Functional Roles, Tag, TagMapping) is known by its name alone
			if (!type.getIdentifyingFields().isEmpty()) {
				assertTrue(type.toString(), form.getUnmodifiableFields().keySet().containsAll(type.getIdentifyingFields()));
				assertEquals(type, matcher.checkIfSystemFormCandidate(form));
			}
		}
		assertEquals(94, shipped);
	}

	@Test
	public void userFormCarriesTheFirstAdministrator() throws Exception {
		System.setProperty("com.zaldetra.arsys.homedir", new File("src/main/dist").getAbsolutePath());
		Parser parser = parse(shipped(SystemFormType.USER));

		String data = parser.getFormData().get("User").getData();
		assertTrue(data, data.contains("<f101_Name>Admin</f101_Name>"));
		assertTrue(data, data.contains("<f104_Group_List>1;</f104_Group_List>"));
		// README's start sets the password by replacing this value in the home's copy
		assertTrue(data, data.contains("<f102_Password>@ADMIN_PASSWORD@</f102_Password>"));
	}

	@Test
	public void groupFormCarriesTheSystemGroups() throws Exception {
		System.setProperty("com.zaldetra.arsys.homedir", new File("src/main/dist").getAbsolutePath());
		String data = parse(shipped(SystemFormType.GROUP)).getFormData().get("Group").getData();
		for (SystemGroup group : SystemGroup.values()) {
			assertTrue(group.toString(), data.contains("<f106_Group_Id>" + group.intValue() + "</f106_Group_Id>"));
		}
	}

	@Test
	public void logFormTemplateParsesIntoTheTemplateForm() throws Exception {
		Map<String, Form> forms = parse("src/main/dist/systemforms/en/logForm.def").getForms();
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
