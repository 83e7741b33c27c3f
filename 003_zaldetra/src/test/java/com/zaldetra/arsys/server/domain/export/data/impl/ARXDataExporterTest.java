/*
 * Exports a form with no records as an ARX file in a temporary folder, then reads the header back
 * with the server's ARXParser. The form has a character field, an attachment field and a trim
 * field. The assertions expect two header fields, 8 as CHAR and 9 as ATTACHMENT, so trim field 10
 * must be left out. The EntryService fake returns an empty list from getEntries, so the file holds
 * no records.
 */
package com.zaldetra.arsys.server.domain.export.data.impl;

import static org.junit.Assert.assertEquals;

import com.zaldetra.arsys.domain.context.CallContext;
import com.zaldetra.arsys.domain.export.DataExportType;
import com.zaldetra.arsys.domain.field.impl.AttachmentFieldImpl;
import com.zaldetra.arsys.domain.field.impl.CharacterFieldImpl;
import com.zaldetra.arsys.domain.field.impl.FieldImpl;
import com.zaldetra.arsys.domain.field.impl.TrimFieldImpl;
import com.zaldetra.arsys.domain.form.impl.RegularFormImpl;
import com.zaldetra.arsys.domain.value.DataType;
import com.zaldetra.arsys.server.domain.export.data.EntryExportContext;
import com.zaldetra.arsys.server.domain.imports.data.FormInformation;
import com.zaldetra.arsys.server.domain.imports.data.arx.ARXParser;
import com.zaldetra.arsys.server.domain.service.EntryService;
import com.zaldetra.arsys.testsupport.Fake;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * A form's records exported as ARX and read back by the server's own ARX import.
 */
public class ARXDataExporterTest {

	@Rule
	public final TemporaryFolder folder = new TemporaryFolder();

	@Test
	public void theHeaderNamesEachDataFieldWithItsIdAndTypeForTheImport() throws Exception {
		RegularFormImpl form = new RegularFormImpl();
		form.setName("Tickets");
		// Fields 8, 9 and 10 are the ids that the assertions look up after parsing.
		form.addField(field(new CharacterFieldImpl(), 8, "Desc"));
		form.addField(field(new AttachmentFieldImpl(), 9, "Screenshot"));
		form.addField(field(new TrimFieldImpl(), 10, "Line"));
		// newFile creates the empty target, and the exporter writes to its path.
		String file = folder.newFile("tickets.arx").getPath();
		EntryService entryService = Fake.of(EntryService.class).on("getEntries", args -> new ArrayList<>()).build();
		// The context carries the form, the output path and the string "UTF-8"; the remaining
		// arguments are null.
		EntryExportContext context = new EntryExportContext(new CallContext(), form, null, null, file, null, "UTF-8");

		// The same context is given both to the constructor and to export.
		new ARXDataExporter(DataExportType.ARX, context, entryService).export(context);

		List<FormInformation> forms = new ARXParser().extractFormInformation(file, true);
		assertEquals("Tickets", forms.get(0).getName());
		// A count of two with ids 8 and 9 present means trim field 10 was not written as a data
		// field.
		assertEquals(2, forms.get(0).getFields().size());
		assertEquals("Desc", forms.get(0).getFields().get(8).getName());
		assertEquals(DataType.CHAR, forms.get(0).getFields().get(8).getDataType());
		assertEquals(DataType.ATTACHMENT, forms.get(0).getFields().get(9).getDataType());
	}

	/**
	 * Sets the id and name and returns the same instance, so the result can go straight into
	 * addField.
	 */
	private static FieldImpl field(FieldImpl field, int id, String name) {
		field.setId(id);
		field.setName(name);
		return field;
	}
}
