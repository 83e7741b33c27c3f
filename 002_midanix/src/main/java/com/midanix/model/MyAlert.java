package com.midanix.model;

import javafx.scene.control.Alert;
import javafx.scene.layout.Region;

/**
 * An Alert whose width the caller sets, e.g. to fit the widest line of its content text.
 */
public class MyAlert extends Alert {

	public MyAlert(AlertType alertType) {
		super(alertType);
		setResizable(true);
		getDialogPane().setMinHeight(Region.USE_PREF_SIZE);
	}

	/**
	 * Sets the dialog's width; its height still follows the content.
	 */
	public void setW(double width) {
		getDialogPane().setMinWidth(width);
		getDialogPane().setPrefWidth(width);
	}
}
