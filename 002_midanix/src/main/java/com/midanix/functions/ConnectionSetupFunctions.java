package com.midanix.functions;

import com.midanix.RemedyToolbox;
import com.midanix.connection.model.APLConnection;

import javafx.scene.control.TableView;

import org.apache.log4j.Logger;

/**
 * This function contains functions used for handling the setup of
 * connections to Remedy
 *
 */
public class ConnectionSetupFunctions {
	private static Logger logger = Logger.getLogger(RemedyToolbox.class);
	
	/**
	 * This function handles the repositioning of connections within an
	 * App session.
	 * @param connectionTable The main table which shows the connections for selection
	 * @param connection The object which will be moved
	 * @param direction Direction, having values of "Up" or "Down"
	 */
	public static void moveConnection(TableView<APLConnection> connectionTable,APLConnection connection, String direction) {
		// Sort orders are 1-based and equal the row position. So the row with order n sits at
		// index n-1, the row below it at index n, and the row above at index n-2.
		int currentRowIndex = connection.getSortOrder();
		int rowMax = connectionTable.getItems().size();
		// The first row cannot move up and the last cannot move down. Any direction other than
		// "Down" is treated as up.
		if((currentRowIndex == rowMax && direction.equals("Down")) || (currentRowIndex==1 && direction.equals("Up"))) {
			logger.debug("Not Moving " + connection.getName());
			return;
		}
		APLConnection affectedRow;
		if(direction.equals("Down")) {
			affectedRow=connectionTable.getItems().get(currentRowIndex);
		}else {
			affectedRow=connectionTable.getItems().get(currentRowIndex-2);
		}
		int newRowIndex = affectedRow.getSortOrder();
		logger.debug("Moving " + connection.getName() + " " + direction);
		// Swaps the two orders, then re-sorts so the table shows the new positions.
		connection.setSortOrder(newRowIndex);
		affectedRow.setSortOrder(currentRowIndex);
		connectionTable.sort();
		connectionTable.refresh();
	}
}
