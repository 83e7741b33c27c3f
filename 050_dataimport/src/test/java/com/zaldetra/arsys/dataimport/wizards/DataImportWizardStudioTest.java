package com.zaldetra.arsys.dataimport.wizards;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.zaldetra.arsys.api.ARServerUser;
import com.zaldetra.arsys.api.Entry;
import com.zaldetra.arsys.studio.host.StudioLauncher;
import com.zaldetra.arsys.stubs.arserver.ARServerStub;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicReference;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The studio stand-in starts the plug-in's application in its framework; the user logs in to a
 * stand-in server holding the sample form Sample:People, the studio opens the plug-in's import
 * wizard, the user picks the server, the form and the sample CSV file and finishes, and the file's
 * records are read back as the form's entries. Needs a display (Xvfb).
 */
public class DataImportWizardStudioTest {

	@Rule
	public TemporaryFolder dir = new TemporaryFolder();

	private Thread workbench;
	private Display display;

	@Test(timeout = 60000)
	public void theWizardImportsACsvFileIntoAForm() throws Exception {
		File data = dir.newFolder("server");
		Files.write(new File(data, "arserver.properties").toPath(),
				"info.42=\ninfo.43=\ninfo.127=\ninfo.281=0\n".getBytes(StandardCharsets.ISO_8859_1));
		try (ARServerStub server = new ARServerStub(0, data)) {
			ARServerUser user = new ARServerUser("Demo", "", "", "localhost", server.getPort());
			user.importDefFromFile(new File("../029_apiext/samples/people.def").getAbsolutePath());
			List<String> dialogs = new ArrayList<String>();

			StudioLauncher studio = new StudioLauncher(dir.newFolder("studio"), Collections.singletonList(new File("target/classes")));
			studio.start("com.zaldetra.arsys.dataimport.application");
			workbench = studio.runInBackground();
			try {
				display = waitFor(() -> Display.findDisplay(workbench));
				Shell login = waitFor(() -> shell("Login"));
				ui(() -> {
					((Text) after(login, "User Name:")).setText("Demo");
					((Text) after(login, "Servers:")).setText("localhost:" + server.getPort());
					return null;
				});
				press(login, "OK");
				waitFor(() -> login.isDisposed() ? login : null);

				studio.openImportWizard("com.zaldetra.arsys.dataimport.wizards.DataImportWizard");
				Shell wizard = waitFor(() -> shell("Select Data File:"));
				ui(() -> {
					Combo servers = (Combo) after(wizard, "Select a server:");
					servers.select(servers.indexOf("localhost"));
					servers.notifyListeners(SWT.Selection, new Event());
					((Combo) after(wizard, "Select a Form:")).setText("Sample:People");
					((Text) after(wizard, "Select Data File:")).setText(new File("../030_data/samples/people.csv").getAbsolutePath());
					return null;
				});
				press(wizard, "&Finish");
				// the wizard closes once the import ends; a dialog on the way (the result) is noted and closed
				waitFor(() -> {
					if (wizard.isDisposed())
						return wizard;
					for (Shell shell : display.getShells())
						if (shell.isVisible() && shell.getParent() != null && shell != wizard && button(shell, "OK") != null) {
							dialogs.add(shell.getText() + ": " + texts(shell));
							button(shell, "OK").notifyListeners(SWT.Selection, new Event());
						}
					return null;
				});
			} finally {
				studio.stop();
			}

			List<String> people = new ArrayList<String>();
			for (Entry entry : user.getListEntryObjects("Sample:People", null, 0, 0, null, new int[] { 1, 536870913, 536870914, 536870915 }, false, null))
				people.add(entry.get(536870913).getValue() + " " + entry.get(536870914).getValue() + " " + entry.get(536870915).getValue());
			Collections.sort(people);
			assertEquals("dialogs: " + dialogs, "[Ada Paris 36, Bo Oslo 41]", people.toString());
		}
	}

	/** Runs on the UI thread and returns its result. */
	private <T> T ui(Callable<T> work) {
		AtomicReference<T> result = new AtomicReference<T>();
		AtomicReference<Exception> failure = new AtomicReference<Exception>();
		display.syncExec(() -> {
			try {
				result.set(work.call());
			} catch (Exception e) {
				failure.set(e);
			}
		});
		if (failure.get() != null)
			throw new IllegalStateException(failure.get());
		return result.get();
	}

	/** Polls (on the UI thread once the display exists) until a result comes, while the workbench runs. */
	private <T> T waitFor(Callable<T> check) throws Exception {
		while (true) {
			assertTrue("the workbench ended", workbench.isAlive());
			T found = display == null ? check.call() : ui(check);
			if (found != null)
				return found;
			Thread.sleep(100);
		}
	}

	/** Presses a button without waiting, as the dialogs it opens run their own event loops. */
	private void press(Shell shell, String text) {
		display.asyncExec(() -> {
			Button button = button(shell, text);
			assertNotNull(text, button);
			button.notifyListeners(SWT.Selection, new Event());
		});
	}

	/** The visible shell titled so or holding a label of that text. */
	private Shell shell(String text) {
		for (Shell shell : display.getShells())
			if (shell.isVisible() && (text.equals(shell.getText()) || after(shell, text) != null))
				return shell;
		return null;
	}

	/** The control that follows the label of that text. */
	private static Control after(Composite parent, String label) {
		Control[] children = parent.getChildren();
		for (int i = 0; i < children.length; i++) {
			if (children[i] instanceof Label && label.equals(((Label) children[i]).getText()) && i + 1 < children.length)
				return children[i + 1];
			if (children[i] instanceof Composite) {
				Control found = after((Composite) children[i], label);
				if (found != null)
					return found;
			}
		}
		return null;
	}

	private static Button button(Composite parent, String text) {
		for (Control child : parent.getChildren()) {
			if (child instanceof Button && text.equals(((Button) child).getText()))
				return (Button) child;
			if (child instanceof Composite) {
				Button found = button((Composite) child, text);
				if (found != null)
					return found;
			}
		}
		return null;
	}

	private static String texts(Composite parent) {
		StringBuilder texts = new StringBuilder();
		for (Control child : parent.getChildren())
			if (child instanceof Label)
				texts.append(((Label) child).getText()).append(' ');
			else if (child instanceof Composite)
				texts.append(texts((Composite) child));
		return texts.toString();
	}
}
