package com.midanix;

import com.midanix.functions.DBFunctions;
import com.midanix.view.MainOverviewController;

import java.io.File;
import java.io.IOException;

import javafx.application.Application;
import javafx.fxml.FXMLLoader;
import javafx.scene.Parent;
import javafx.scene.Scene;
import javafx.stage.Stage;

import org.apache.log4j.BasicConfigurator;
import org.apache.log4j.Logger;

/**
 * The toolbox's application: it opens the local SQLite database that keeps the connections,
 * settings and saved results, and shows the main window with its controller.
 */
public class RemedyToolbox extends Application {
	private static Logger logger = Logger.getLogger(RemedyToolbox.class);

	/** the local SQLite database file; the system property toolbox.db names another one */
	public static String dbFile = System.getProperty("toolbox.db",
			System.getProperty("user.home") + File.separator + "toolbox.db");

	public static void main(String[] args) {
		BasicConfigurator.configure();
		launch(args);
	}

	@Override
	public void start(Stage primaryStage) throws IOException {
		logger.info("Using database " + dbFile);
		DBFunctions.checkDBTables();

		FXMLLoader loader = new FXMLLoader(MainOverviewController.class.getResource("MainOverview.fxml"));
		loader.setController(new MainOverviewController());
		Parent root = loader.load();

		primaryStage.setTitle("Toolbox");
		primaryStage.setScene(new Scene(root));
		primaryStage.show();
	}
}
