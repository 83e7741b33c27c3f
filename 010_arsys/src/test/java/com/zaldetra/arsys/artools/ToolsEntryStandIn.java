package com.zaldetra.arsys.artools;

import com.zaldetra.arsys.api.ARServerUser;
import com.zaldetra.arsys.api.AttachmentField;
import com.zaldetra.arsys.api.AttachmentFieldLimit;
import com.zaldetra.arsys.api.AttachmentPoolField;
import com.zaldetra.arsys.api.AttachmentValue;
import com.zaldetra.arsys.api.CharacterField;
import com.zaldetra.arsys.api.CharacterFieldLimit;
import com.zaldetra.arsys.api.DisplayInstanceMap;
import com.zaldetra.arsys.api.DisplayPropertyMap;
import com.zaldetra.arsys.api.Entry;
import com.zaldetra.arsys.api.Field;
import com.zaldetra.arsys.api.IndexInfo;
import com.zaldetra.arsys.api.IntegerField;
import com.zaldetra.arsys.api.IntegerFieldLimit;
import com.zaldetra.arsys.api.PermissionInfo;
import com.zaldetra.arsys.api.RegularForm;
import com.zaldetra.arsys.api.Value;
import com.zaldetra.arsys.api.View;
import com.zaldetra.arsys.stubs.arserver.ARServerStub;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Properties;
import java.util.concurrent.TimeUnit;

import org.junit.AfterClass;
import org.junit.BeforeClass;

/**
 * What the entry and RKM tool tests share: the stand-in of the API's server, in-process on a free
 * port; forms, fields and entries made there through the API; and a run of ARToolDriver as its
 * users start it, in a JVM of its own (mtutility ends its process), fed the command lines on
 * standard input.
 */
public abstract class ToolsEntryStandIn {
	protected static ARServerStub server;
	protected static ARServerUser user;

	@BeforeClass
	public static void startStandIn() throws Exception {
		server = new ARServerStub(0, null);
		user = new ARServerUser("Demo", "", "en_US", "127.0.0.1", server.getPort());
		user.login();
	}

	@AfterClass
	public static void stopStandIn() {
		server.close();
	}

	/** The login options of a tool's command line. */
	protected static String login() {
		return " -x 127.0.0.1 -t " + server.getPort() + " -u Demo";
	}

	/**
	 * Makes a regular form with the fields given as "id:type:name" (type char, int, attach or
	 * pool; a name starting with + gets public view permission) and the unique index given, if any.
	 */
	protected static void form(ARServerUser on, String name, int[] uniqueIndex, String... fields) throws Exception {
		RegularForm form = new RegularForm();
		form.setName(name);
		form.setOwner("Demo");
		if (uniqueIndex != null) {
			List<Integer> ids = new ArrayList<Integer>();
			for (int id : uniqueIndex) {
				ids.add(id);
			}
			form.setIndexInfo(new ArrayList<IndexInfo>(Arrays.asList(new IndexInfo(ids, true, ""))));
		}
		on.createForm(form);
		fields(on, name, fields);
	}

	/** Adds fields to a form; "id:attach:name:pool" shows the attachment field in the form's views with that pool. */
	protected static void fields(ARServerUser on, String formName, String... fields) throws Exception {
		for (String spec : fields) {
			String[] part = spec.split(":");
			Field field;
			if (part[1].equals("int")) {
				field = new IntegerField();
				field.setFieldLimit(new IntegerFieldLimit(-2147483647, 2147483647));
			} else if (part[1].equals("attach")) {
				field = new AttachmentField();
				field.setFieldLimit(new AttachmentFieldLimit(0, 1));
			} else if (part[1].equals("pool")) {
				field = new AttachmentPoolField();
			} else {
				field = new CharacterField();
				field.setFieldLimit(new CharacterFieldLimit(255, 1, 1, null, null, 0));
			}
			String name = part[2];
			if (name.startsWith("+")) {
				name = name.substring(1);
				field.setPermissions(new ArrayList<PermissionInfo>(Arrays.asList(new PermissionInfo(0, 1))));
			}
			if (part.length > 3) {
				DisplayInstanceMap display = new DisplayInstanceMap();
				for (int vui : on.getListView(formName, 0L)) {
					display.put(vui, new DisplayPropertyMap());
					display.setProperty(vui, 170, new Value(Integer.parseInt(part[3])));
				}
				field.setDisplayInstance(display);
			}
			field.setForm(formName);
			field.setFieldID(Integer.parseInt(part[0]));
			field.setName(name);
			field.setFieldOption(2);
			field.setCreateMode(1);
			on.createField(field, false);
		}
	}

	/** Adds a view to a form. */
	protected static void view(String formName, String viewName) throws Exception {
		View view = new View();
		view.setFormName(formName);
		view.setName(viewName);
		view.setLocale("");
		user.createView(view);
	}

	/** Makes an entry from "id=value" pairs typed by the form's fields; an attachment is "name,text". */
	protected static String entry(ARServerUser on, String formName, String... values) throws Exception {
		Entry entry = new Entry();
		entry.put(2, new Value("Demo"));
		entry.put(8, new Value("made by the test"));
		for (String pair : values) {
			int split = pair.indexOf('=');
			int id = Integer.parseInt(pair.substring(0, split));
			String text = pair.substring(split + 1);
			int dataType = on.getField(formName, id).getDataType();
			if (dataType == 2) {
				entry.put(id, new Value(Integer.parseInt(text)));
			} else if (dataType == 11) {
				int comma = text.indexOf(',');
				entry.put(id, new Value(new AttachmentValue(text.substring(0, comma),
						text.substring(comma + 1).getBytes(StandardCharsets.ISO_8859_1))));
			} else {
				entry.put(id, new Value(text));
			}
		}
		return on.createEntry(formName, entry);
	}

	/** A file holding the given lines. */
	protected static File file(File dir, String name, String... lines) throws Exception {
		File file = new File(dir, name);
		file.getParentFile().mkdirs();
		Files.write(file.toPath(), (String.join("\n", lines) + "\n").getBytes(StandardCharsets.UTF_8));
		return file;
	}

	/** A runmacro in the directory that runs the stand-in's RunMacro on the test's class path (no target/cp.txt in a build). */
	protected static File runMacro(File dir) throws Exception {
		return file(dir, "runmacro", "#!/bin/bash", "exec '" + new File(System.getProperty("java.home"), "bin/java") + "' -cp '"
				+ System.getProperty("java.class.path") + "' com.zaldetra.arsys.stubs.arserver.RunMacro \"$@\"");
	}

	/** A directory holding artools.properties with the given settings over the shipped ones. */
	protected static File settings(String... keyValues) throws Exception {
		Properties properties = new Properties();
		try (InputStream shipped = ToolsEntryStandIn.class.getClassLoader().getResourceAsStream("artools.properties")) {
			properties.load(shipped);
		}
		for (int i = 0; i + 1 < keyValues.length; i += 2) {
			properties.setProperty(keyValues[i], keyValues[i + 1]);
		}
		File dir = Files.createTempDirectory("artools").toFile();
		try (OutputStream out = new FileOutputStream(new File(dir, "artools.properties"))) {
			properties.store(out, null);
		}
		return dir;
	}

	/** Runs ARToolDriver in the directory given, types the command lines and "q", and gives its console output and exit status. */
	protected static String drive(File directory, File settings, String... commands) throws Exception {
		String classPath = System.getProperty("java.class.path");
		if (settings != null) {
			classPath = settings.getAbsolutePath() + File.pathSeparator + classPath;
		}
		Process driver = new ProcessBuilder(new File(System.getProperty("java.home"), "bin/java").getPath(), "-cp",
				classPath, ARToolDriver.class.getName()).directory(directory).redirectErrorStream(true).start();
		try (OutputStream in = driver.getOutputStream()) {
			in.write((String.join("\n", commands) + "\nq\n").getBytes(StandardCharsets.UTF_8));
		}
		ByteArrayOutputStream console = new ByteArrayOutputStream();
		Thread reader = new Thread(() -> {
			try {
				driver.getInputStream().transferTo(console);
			} catch (Exception e) {
				// the driver is gone
			}
		});
		reader.start();
		if (!driver.waitFor(120, TimeUnit.SECONDS)) {
			driver.destroyForcibly().waitFor();
		}
		reader.join();
		return console.toString(StandardCharsets.UTF_8.name()) + "\nexit " + driver.exitValue();
	}
}
