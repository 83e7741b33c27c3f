package com.midanix;

import com.midanix.connection.model.APLConnection;
import com.midanix.functions.DBFunctions;
import com.midanix.view.MainOverviewController;
import com.zaldetra.arsys.api.ARServerUser;
import com.zaldetra.arsys.api.CharacterField;
import com.zaldetra.arsys.api.CharacterFieldLimit;
import com.zaldetra.arsys.api.Entry;
import com.zaldetra.arsys.api.RegularForm;
import com.zaldetra.arsys.api.Value;
import com.zaldetra.arsys.stubs.arserver.ARServerStub;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.util.Properties;
import java.util.concurrent.Callable;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import javafx.application.Platform;
import javafx.fxml.FXMLLoader;
import javafx.scene.Parent;
import javafx.scene.Scene;
import javafx.scene.control.Button;
import javafx.scene.control.ButtonType;
import javafx.scene.control.ChoiceBox;
import javafx.scene.control.DialogPane;
import javafx.scene.control.TableView;
import javafx.scene.control.TreeItem;
import javafx.scene.control.TreeView;
import javafx.stage.Stage;
import javafx.stage.Window;

import org.apache.log4j.BasicConfigurator;
import org.apache.log4j.Level;
import org.apache.log4j.Logger;
import org.junit.AfterClass;
import org.junit.BeforeClass;

/**
 * What the screen tests share: the stand-in of the API's server, started in-process with its
 * data in a temporary directory; the toolbox's main window, loaded as RemedyToolbox loads it,
 * on the JavaFX thread (a display is needed: .ci/run starts Xvfb); a local database in a
 * temporary file; and a connection to the stand-in, verified on the Connection Setup screen and
 * chosen as the current connection.
 */
public abstract class ToolboxScreens {
	protected static ARServerStub server;
	protected static MainOverviewController controller;
	protected static APLConnection connection;
	/** the character field the forms of createForm have */
	protected static final int TITLE = 536870913;
	private static boolean toolkitStarted;

	@BeforeClass
	public static void openToolbox() throws Exception {
		File directory = Files.createTempDirectory("arserver").toFile();
		Properties settings = new Properties();
		// the database type the DB Size screen reads (server information 1)
		settings.setProperty("info.1", "PostgreSQL");
		// the most entries a query returns (server information 28), 0 for no limit
		settings.setProperty("info.28", "0");
		try (OutputStream out = new FileOutputStream(new File(directory, "arserver.properties"))) {
			settings.store(out, null);
		}
		server = new ARServerStub(0, directory);
		File db = File.createTempFile("toolbox", ".db");
		db.deleteOnExit();
		RemedyToolbox.dbFile = db.getAbsolutePath();
		if (!toolkitStarted) {
			// as RemedyToolbox.main starts the log
			BasicConfigurator.configure();
			Logger.getRootLogger().setLevel(Level.INFO);
			Platform.setImplicitExit(false);
			Platform.startup(() -> {
			});
			toolkitStarted = true;
		}
		controller = fx(() -> {
			DBFunctions.checkDBTables();
			FXMLLoader loader = new FXMLLoader(MainOverviewController.class.getResource("MainOverview.fxml"));
			loader.setController(new MainOverviewController());
			Parent root = loader.load();
			Stage stage = new Stage();
			stage.setScene(new Scene(root));
			stage.show();
			return loader.getController();
		});
		connection = new APLConnection();
		connection.setAlias("stand-in");
		connection.setHostName("localhost");
		connection.setTcpPort(String.valueOf(server.getPort()));
		connection.setUserName("Demo");
		connection.setPassword("");
		fx(() -> {
			TableView<APLConnection> table = field("connectionTable");
			table.getItems().add(connection);
			table.getSelectionModel().select(connection);
			call("handleVerifyConnection");
			ChoiceBox<String> servers = field("serverChoiceBox");
			servers.getItems().setAll(connection.getName());
			servers.getSelectionModel().select(connection.getName());
			return null;
		});
	}

	@AfterClass
	public static void closeToolbox() {
		server.close();
	}

	/**
	 * Creates a regular form with a character field "Title" (536870913) on the stand-in, and one
	 * entry for each title given.
	 */
	protected static void createForm(String name, String... titles) throws Exception {
		ARServerUser user = connection.getConn();
		RegularForm form = new RegularForm();
		form.setName(name);
		form.setOwner("Demo");
		user.createForm(form);
		CharacterField title = new CharacterField();
		title.setForm(name);
		title.setFieldID(TITLE);
		title.setName("Title");
		title.setFieldOption(2); // optional
		title.setCreateMode(1); // open at create
		// 100 characters, menu appends, query by example matches anywhere
		title.setFieldLimit(new CharacterFieldLimit(100, 1, 1, null, null, 0));
		user.createField(title, false);
		for (String text : titles) {
			Entry entry = new Entry();
			entry.put(2, new Value("Demo"));
			entry.put(7, new Value(0));
			entry.put(8, new Value(text));
			entry.put(TITLE, new Value(text));
			user.createEntry(name, entry);
		}
	}

	/** Runs the work on the JavaFX thread and gives its result. */
	protected static <T> T fx(Callable<T> work) throws Exception {
		CompletableFuture<T> result = new CompletableFuture<T>();
		Platform.runLater(() -> {
			try {
				result.complete(work.call());
			} catch (Throwable e) {
				result.completeExceptionally(e);
			}
		});
		return result.get(60, TimeUnit.SECONDS);
	}

	/** Opens a screen by its item in the tree on the left, as a click on it does. */
	protected static void open(String screen) throws Exception {
		fx(() -> {
			TreeView<String> tree = field("leftTreeView");
			TreeItem<String> item = find(tree.getRoot(), screen);
			tree.getSelectionModel().select(item);
			return null;
		});
	}

	private static TreeItem<String> find(TreeItem<String> item, String value) {
		if (value.equals(item.getValue())) {
			return item;
		}
		for (TreeItem<String> child : item.getChildren()) {
			TreeItem<String> found = find(child, value);
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	/** Runs one of the controller's handlers (the method a button or choice calls). */
	protected static void call(String handler) throws Exception {
		Method method = MainOverviewController.class.getDeclaredMethod(handler);
		method.setAccessible(true);
		method.invoke(controller);
	}

	/** One of the controller's controls or lists. */
	@SuppressWarnings("unchecked")
	protected static <T> T field(String name) throws Exception {
		Field field = MainOverviewController.class.getDeclaredField(name);
		field.setAccessible(true);
		return (T) field.get(controller);
	}

	/**
	 * Runs a handler that asks in a dialog, answers the dialog with the button given and gives
	 * the dialog's text.
	 */
	protected static String answer(String handler, ButtonType button) throws Exception {
		Platform.runLater(() -> {
			try {
				call(handler);
			} catch (Exception e) {
				throw new IllegalStateException(e);
			}
		});
		long end = System.currentTimeMillis() + 60000;
		while (System.currentTimeMillis() < end) {
			String text = fx(() -> {
				for (Window window : Window.getWindows()) {
					if (window.getScene() != null && window.getScene().getRoot() instanceof DialogPane) {
						DialogPane dialog = (DialogPane) window.getScene().getRoot();
						((Button) dialog.lookupButton(button)).fire();
						return dialog.getContentText();
					}
				}
				return null;
			});
			if (text != null) {
				return text;
			}
			Thread.sleep(100);
		}
		throw new AssertionError("no dialog came up");
	}

	/**
	 * Answers the file dialog with the title given, once it shows, with Enter, which saves under
	 * the file name the dialog was opened with (a key typed on the display by xdotool: the
	 * dialog is the desktop's own, not a JavaFX window).
	 */
	protected static void saveWhenShown(String title) {
		new Thread(() -> {
			try {
				new ProcessBuilder("xdotool", "search", "--sync", "--name", title, "windowfocus", "--sync", "key", "Return").inheritIO().start().waitFor();
			} catch (Exception e) {
				throw new IllegalStateException(e);
			}
		}).start();
	}

	/** Waits until the screen's background work has shown its result. */
	protected static void await(BooleanSupplier done) throws Exception {
		long end = System.currentTimeMillis() + 60000;
		while (!fx(done::getAsBoolean)) {
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("the screen did not finish its work");
			}
			Thread.sleep(100);
		}
	}
}
