package com.zaldetra.arsys.dataimport.util;

import com.zaldetra.arsys.api.ARException;
import com.zaldetra.arsys.api.StatusInfo;
import com.zaldetra.arsys.dataimport.ImportTool;

import java.util.ArrayList;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.jface.dialogs.ErrorDialog;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.widgets.Display;

@SuppressWarnings("restriction")
public class Info {
	
   /**
    * Sets a marker's severity; InfoMarkerViewer uses it to choose the row icon.
    */
   public enum Type {
	   ERROR,
	   WARNING,
	   INFO
   }
	
	/**
    *
    * info marker creates a package for transporting info messages between classes
    *
    */
   public static class InfoMarker
   {
	   String server;
       String messageText;
       int messageNum;
       Info.Type warning;

       /**
        * messageNum -1 means no number, and InfoMarkerViewer then leaves the Code column empty.
        */
       public InfoMarker(String server, String messageText, int messageNum,
    		   Info.Type warning)
       {
    	   this.server = server;
    	   this.messageText = messageText;
    	   this.messageNum = messageNum;
    	   this.warning = warning;
       }

       public String getMessageText()
       {
           return messageText;
       }

       public int getMessageNum()
       {
           return messageNum;
       }
       
       public Info.Type getType()
       {
           return warning;
       }
   }
   
   public static final String PLAIN_TITLE = "Northwind Data Import";
   
   public static final String ERROR_TITLE = "Northwind Data Import - Error";
   public static final String WARNING_TITLE = "Northwind Data Import - Warning";
   public static final String CONFIRM_TITLE = "Northwind Data Import - Confirm";
   public static final String INFORMATION_TITLE = "Northwind Data Import - Information";
   
   /**
    * Used when no message number can be found; the dialog then ends with "(ARERR 0)".
    */
   private static final int UNKNOWN_ERROR = 0;
   
   public static void showProblems(String description, ArrayList<InfoMarker> errors)
   {
	   // The parent is the import tool's shell, not the active shell the other dialogs use.
	   InfoDialog infoDialog = new InfoDialog(ImportTool.getInstance().getShell(), PLAIN_TITLE, description, errors);
	   infoDialog.open();
   }
   
	/**
	 * Function to open an error dialog <br>
	 * @see ErrorDialog
	 */
	public static void openError(Exception e) {
		int errorMessage = Info.UNKNOWN_ERROR; //unknown arerr construct
		if (e instanceof ARException)
		{
			// use the message number of the first status, if there is one
			if (  ( ((ARException) e).getLastStatus() != null ) && ( ((ARException) e).getLastStatus().size() > 0) )
				errorMessage = (int) (((ARException) e).getLastStatus().get(0)).getMessageNum();
			// A String third argument binds to the private String overload, so the exception text
			// is shown as is rather than looked up with Fmt.err.
			open(IStatus.ERROR, errorMessage, e.getLocalizedMessage());
		} else {
			// Non-AR exceptions go through Fmt.err with number 0, and their message becomes
			// argument {0}.
			openError(errorMessage, e.getLocalizedMessage());
		}

	}

	/**
	 * Function for popping an error dialog from an arerr message construct
	 * @param errorConstant
	 * @see #open(int, int, String)
	 */
	public static void openError(int errorConstant, Object... args) {
		open(IStatus.ERROR, errorConstant, args);
	}
	
	/**
	 * Function for popping a warning dialog from an arerr message construct
	 * @param errorConstant
	 * @see #open(int, int, String)
	 */
	public static void openWarning(int errorConstant, Object... args) {
		open(IStatus.WARNING, errorConstant, args);
	}
	
	/**
	 * Builds a string from the arerr construct, appends the arerr construct to
	 * the string and calls {@link #open(int, int, String)}
	 * @param status IStatus.ERROR or IStatus.WARNING
	 * @param errorConstant code to be looked up
	 */
	public static void open(int status, int errorConstant, Object... args) {
		// Inside this class a single String argument reaches the private overload and skips this
		// lookup. Callers outside can reach only this overload.
		String errorText = Fmt.err(errorConstant, args);
		open(status, errorConstant, errorText);
	}

	private static void open(int status, int errorConstant, String errorText) {
		/* create a dialog with a title */
		String title = "";
		String errorConst = "";
		// Any status other than ERROR or WARNING leaves the title and prefix empty. INFO with
		// 5411, for example, ends the text with " ( 5411)".
		switch (status) {
		case IStatus.ERROR:
			title = ERROR_TITLE;
			errorConst = "ARERR";
			break;		
		case IStatus.WARNING:
			title = WARNING_TITLE;
			errorConst = "ARWARN";
			break;
		}

		// Append the arerr constant
		errorText += " (" + errorConst + " " + Integer.toString(errorConstant)
				+ ")";

		/* create the status model */
		Status errorStatus = new Status(status, "com.zaldetra.arsys.dataimport", 0, errorText, null);

		// The mask admits every severity, so the status is always displayed.
		ErrorDialog dialog = new ErrorDialog(Display.getCurrent()
				.getActiveShell(), title, null, errorStatus, IStatus.OK
				| IStatus.INFO | IStatus.WARNING | IStatus.ERROR);

		// Blocking means callers continue only after the user closes the dialog.
		dialog.setBlockOnOpen(true);

		/* open the dialog */
		dialog.open();
		
		return;
	}
	
	/**
	 * Opens an ErrorDialog from a status model.
	 *
	 * @param context the context related to the status
	 * @param status the IStatus model
	 * 
	 * @see #open(int, int, String)
	 */
	public static int open(String context, IStatus status) {
		String title = "";
		// CANCEL maps to the confirm title. Any other severity, such as OK, gets the plain title.
		switch (status.getSeverity()) {
		case IStatus.ERROR:
			title = ERROR_TITLE;
			break;		
		case IStatus.WARNING:
			title = WARNING_TITLE;
			break;
		case IStatus.INFO:
			title = INFORMATION_TITLE;
			break;
		case IStatus.CANCEL:
			title = CONFIRM_TITLE;
			break;
		default:
			title = PLAIN_TITLE;
			break;
		}

		ErrorDialog dialog = new ErrorDialog(Display.getCurrent()
				.getActiveShell(), title, context, status, IStatus.OK
				| IStatus.INFO | IStatus.WARNING | IStatus.ERROR);

		// Returns the dialog's return code, such as Window.OK.
		return dialog.open();
	}
	
	// -----------------------------------------------------------------

	/**
	 * Function to open a confirmation dialog with "OK" and "Cancel" buttons <br>
	 * 
	 * @param question
	 * 
	 */
	public static boolean openConfirm(String question) {
		if (MessageDialog.openConfirm(Display.getCurrent().getActiveShell(),
				CONFIRM_TITLE, question)) {
			return true;
		}
		return false;
	}

	/**
	 * Function to open a confirmation dialog with "OK" and "Cancel" buttons <br>
	 * 
	 * @param question
	 * 
	 */
	public static boolean openQuestion(String question) {
		// Like openConfirm, this shows OK and Cancel and returns true only for OK.
		if (MessageDialog.openConfirm(Display.getCurrent().getActiveShell(),
				CONFIRM_TITLE, question)) {
			return true;
		}
		return false;
	}

	/**
	 * Function to open an a dialog with choices <br>
	 * 
	 * @param context
	 *            dialog title
	 * @param question
	 * 
	 */
	public static int openQuestionWithChoices(String context, String question) {
		// Returns the index of the button pressed: 0 Yes, 1 No, 2 No to All, 3 Yes to All. Yes is
		// the default button. Closing without a button gives SWT.DEFAULT (-1).
		MessageDialog dialog = new MessageDialog(Display.getCurrent()
				.getActiveShell(), context, null, question,
				MessageDialog.QUESTION, new String[] { IDialogConstants.YES_LABEL,
						IDialogConstants.NO_LABEL, IDialogConstants.NO_TO_ALL_LABEL,
						IDialogConstants.YES_TO_ALL_LABEL }, 0);
		return dialog.open();
	}
	
	/**
	 * Function to open an a dialog with choices <br>
	 * 
	 * @param question
	 * 
	 */
	public static int openQuestionWithChoices(String question) {
		MessageDialog dialog = new MessageDialog(Display.getCurrent()
				.getActiveShell(), CONFIRM_TITLE, null, question,
				MessageDialog.QUESTION, new String[] { IDialogConstants.YES_LABEL,
						IDialogConstants.NO_LABEL, IDialogConstants.NO_TO_ALL_LABEL,
						IDialogConstants.YES_TO_ALL_LABEL }, 0);
		return dialog.open();
	}
	
	/**
	 * Function to open an a dialog with choices <br>
	 * 
	 * @param question
	 * 
	 */
	public static int openQuestionWith3Choices(String question) {
		// The button indices are 0 Yes, 1 Yes to All, 2 Stop.
		MessageDialog dialog = new MessageDialog(Display.getCurrent()
				.getActiveShell(), CONFIRM_TITLE, null, question,
				MessageDialog.QUESTION, new String[] { IDialogConstants.YES_LABEL,
						IDialogConstants.YES_TO_ALL_LABEL, IDialogConstants.STOP_LABEL }, 0);
		return dialog.open();
	}
	
	// -----------------------------------------------------------------
	
	/**
	 * Function to open an info popup <br>
	 * @see MessageDialog
	 */
	public static void openInformation(int errorConstant, Object... args) {
		// Looked up like an error, but the suffix reads, for example, "(ARNOTE 5400)".
		String message = Fmt.err(errorConstant, args);
		
			// Append the arerr constant
		message += " (ARNOTE " + Integer.toString(errorConstant) + ")";
		MessageDialog.openInformation(Display.getCurrent().getActiveShell(),
				INFORMATION_TITLE, message);
	}
}
