/*
 * A JavaFX table cell that edits one field value of a RecordManagerRow and picks its editor by the
 * row's field type. startEdit reads the row, calls setType to raise at most one type flag, and
 * builds an HBox with the matching controls plus commit and cancel buttons, then widens the column
 * to fit. handleCommit reads those controls back, turns the text into a Value of the matching
 * kind, stores it on the row under the column's header text, marks the row changed and calls
 * commitEdit. commitEdit, cancelEdit and updateItem all end in setStringValue, which shows the
 * row's string for this column as plain text. The textField, textArea and datePicker are built
 * once per cell and reused for every row the cell shows, so per-type settings on them must be
 * reset at each edit.
 */
package com.midanix.recordManager.model;

import com.midanix.RemedyToolbox;
import com.midanix.functions.DBFunctions;
import com.midanix.functions.JavaFXFunctions;
import com.midanix.model.ToolboxConstants;
import com.zaldetra.arsys.api.AttachmentField;
import com.zaldetra.arsys.api.AttachmentValue;
import com.zaldetra.arsys.api.CharacterField;
import com.zaldetra.arsys.api.CurrencyDetail;
import com.zaldetra.arsys.api.CurrencyField;
import com.zaldetra.arsys.api.CurrencyFieldLimit;
import com.zaldetra.arsys.api.CurrencyValue;
import com.zaldetra.arsys.api.DateInfo;
import com.zaldetra.arsys.api.DateOnlyField;
import com.zaldetra.arsys.api.DateTimeField;
import com.zaldetra.arsys.api.DecimalField;
import com.zaldetra.arsys.api.DecimalFieldLimit;
import com.zaldetra.arsys.api.DiaryField;
import com.zaldetra.arsys.api.DiaryItem;
import com.zaldetra.arsys.api.DiaryListValue;
import com.zaldetra.arsys.api.EnumItem;
import com.zaldetra.arsys.api.Field;
import com.zaldetra.arsys.api.IntegerField;
import com.zaldetra.arsys.api.RealField;
import com.zaldetra.arsys.api.SelectionField;
import com.zaldetra.arsys.api.SelectionFieldLimit;
import com.zaldetra.arsys.api.Time;
import com.zaldetra.arsys.api.TimeOnlyField;
import com.zaldetra.arsys.api.Timestamp;
import com.zaldetra.arsys.api.Value;
import com.zaldetra.thirdparty.org.apache.commons.lang.StringUtils;

import java.io.File;
import java.io.IOException;
import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.ParsePosition;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.ZoneOffset;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.function.UnaryOperator;

import javafx.collections.FXCollections;
import javafx.collections.ObservableList;
import javafx.event.EventHandler;
import javafx.geometry.Pos;
import javafx.scene.Node;
import javafx.scene.control.Button;
import javafx.scene.control.ComboBox;
import javafx.scene.control.DatePicker;
import javafx.scene.control.ScrollPane;
import javafx.scene.control.TableCell;
import javafx.scene.control.TableColumn;
import javafx.scene.control.TextArea;
import javafx.scene.control.TextField;
import javafx.scene.control.TextFormatter;
import javafx.scene.image.Image;
import javafx.scene.image.ImageView;
import javafx.scene.input.DragEvent;
import javafx.scene.input.Dragboard;
import javafx.scene.input.KeyCode;
import javafx.scene.input.TransferMode;
import javafx.scene.layout.ColumnConstraints;
import javafx.scene.layout.GridPane;
import javafx.scene.layout.HBox;
import javafx.scene.layout.Priority;
import javafx.scene.layout.StackPane;
import javafx.scene.text.Text;
import javafx.stage.FileChooser;
import javafx.util.converter.IntegerStringConverter;

import org.apache.log4j.Logger;

/**
 * Editing cell whose item is expected to be a RecordManagerRow. Both the display string and every
 * stored value are looked up by the table column's header text.
 */
public class ValueEditingCell<S, T> extends TableCell<S, T> {
	/**
	 * The logger is keyed on the RemedyToolbox class rather than on this class.
	 */
	private static Logger logger = org.apache.log4j.Logger.getLogger(RemedyToolbox.class);

	/**
	 * Field-type flags that setType fills in. At most one is true, and it picks both the editor
	 * that startEdit builds and the conversion that handleCommit applies.
	 */
	private boolean attachment;
	private boolean character;
	private boolean currency;
	private boolean dateOnly;
	private boolean dateTime;
	private boolean decimal;
	private boolean diary;
	private boolean integer;
	private boolean real;
	private boolean selection;
	private boolean timeOnly;
	
	/**
	 * Created anew on each currency edit in startEdit, and read only by handleCommit's currency
	 * branch.
	 */
	private ComboBox<String> currencyComboBox;
	
	/**
	 * Shared by the date-only and date-time editors. Diary grid rows get their own pickers from
	 * getNewDatePicker.
	 */
	private DatePicker datePicker;

	/**
	 * Accepts a change only if the whole new text parses as a number. For "12.5" parsing stops at
	 * index 4, the full length, so the change is kept. For "12a" it stops at index 2, before the
	 * end of the 3-character text, so the change is rejected.
	 */
	final TextFormatter<Object> decimalTextFormatter = new TextFormatter<>(c -> {
        DecimalFormat format = new DecimalFormat( "#.0" );

        // Allow the editing to continue if the string is empty
        if(c.getControlNewText().isEmpty()) {
            return c;
        }

        // The text may be invalid at this point so we use the parse
        // method of the format to test if it is valid so far.
        ParsePosition parsePosition = new ParsePosition( 0 );
        Object object = format.parse( c.getControlNewText(), parsePosition );

        // Reject the change if there is no parseable number at the front
        // of the string or if we haven't reached the end of the string.
        if (object == null || parsePosition.getIndex() < c.getControlNewText().length()){
            return null;
        } else {
            return c;
        }
    });
	
	/**
	 * Widest layout width seen so far for each diary grid column index. An entry is only ever
	 * replaced by a larger width.
	 */
	private Map<Integer, Double> gpColumnWidthMap = new HashMap<>();
	
	private GridPane gridPane;
    private HBox hBox;
    private RecordManagerRow row;
	/**
	 * Enum number of the chosen selection item, held as text. null means the selection was
	 * cleared.
	 */
	private String selectionIndex = "";
	/**
	 * Display text last set by setStringValue. The editors are seeded from it when editing starts.
	 */
	String stringValue;
    private TextArea textArea;
    private TextField textField;

    /**
     * A new cell normally has no item yet, so the row and type flags are filled in later by
     * updateItem and startEdit. The shared controls are built here so later edits can reuse them.
     */
    public ValueEditingCell() {
    	if (getItem() != null) {
    		row = (RecordManagerRow) getItem();
        	setType();
    	}
    	datePicker = getNewDatePicker();
    	textArea = getNewTextArea();
        textField = getNewTextField();
    }

    /**
     * Puts the commit and cancel buttons after the editor controls and installs the HBox as the
     * cell graphic. It then raises the column's minimum width to the graphic width plus 5. For
     * example, a 240-wide graphic makes the minimum at least 245. A wider existing minimum is left
     * as it is.
     */
    private void addCommitCancelToHBox() {
        Button cancelButton = generateButton("RedX.png");
        cancelButton.setOnAction(event -> cancelEdit());
        
        Button commitButton = generateButton("GreenCheck.png");
        commitButton.setOnAction(event -> handleCommit());

        hBox.getChildren().addAll(commitButton, cancelButton);
        setGraphic(hBox);
        setText(null);
        layout();     // triggers layout so that getGraphic().getLayoutBounds() has real number
        // Re-applies the text-area setup now that the controls have been laid out. A text area's
        // scroll pane can only be found once layout has run.
        setupGridPaneTextAreaProperties(getGraphic());
        
        double newSize = getGraphic().getLayoutBounds().getWidth() + 5.0;
        if (this.getTableColumn().getMinWidth() < newSize) {
        	this.getTableColumn().setMinWidth(newSize);
        }
    }

    /**
     * Setting the text before resizing lets the row count follow the number of lines already in
     * the value.
     */
    private void addTextAreaToHBox(TextArea textArea) {
        hBox.getChildren().add(textArea);
        textArea.setText(stringValue);
        resizeTextAreaHeight(textArea);
    }

    @Override
    public void cancelEdit() {
        // The superclass call comes first so the cell leaves editing state before its text is
        // rebuilt from the row.
        super.cancelEdit();
        setStringValue();
        setGraphic(null);
        
        JavaFXFunctions.resizeColumns(this.getTableView());
    }

    @Override
    public void commitEdit(T t) {
        // handleCommit has already written the new value into the row. Here the cell only
        // re-renders that value as text and drops the editor graphic.
        super.commitEdit(t);
        setStringValue();
        setGraphic(null);
        
        JavaFXFunctions.resizeColumns(this.getTableView());
    }

    /**
     * Appends a new diary entry row to the merge grid. The row is pre-filled with today's date,
     * the current time and the connection's user name.
     */
    private void diaryItemAdd() {
    	// Finds the highest row in use, which is the add button's row. With entries on rows 0 and
    	// 1 and the add button on row 2, this gives 2.
    	int lastRowIndex = -1;
    	for (Node node : gridPane.getChildren()) {
    		if (GridPane.getRowIndex(node) > lastRowIndex) {
    			lastRowIndex = GridPane.getRowIndex(node);
    		}
    	}
    	// The add button is the last child, because it is always added after the entry controls.
    	// It is taken out so the new entry can use its row.
    	Button addButton = (Button) gridPane.getChildren().get(gridPane.getChildren().size() - 1);
    	gridPane.getChildren().remove(addButton);
    	
    	DatePicker datePicker = getNewDatePicker();
		datePicker.setValue(LocalDate.now());
		
		TextField time = getNewTextField();
		time.setText(ToolboxConstants.rmFormatHMSA.format(new Date()));
		time.setMinWidth(80);
		time.setMaxWidth(80);
		
		TextArea user = getNewTextArea();
		user.setText(row.getController().getSelectedConnection().getConn().getUser());

		TextArea text = getNewTextArea();
		text.setText("just a test");
		
		Button removeButton = generateRemoveButton(lastRowIndex);

		// Each addRow call places its node in the next free column of that row. The five calls
		// fill columns 0 to 4 in the order date, time, user, text, remove. handleCommit relies on
		// this order.
		gridPane.addRow(lastRowIndex, datePicker);
		gridPane.addRow(lastRowIndex, time);
		gridPane.addRow(lastRowIndex, user);
		gridPane.addRow(lastRowIndex, text);
		gridPane.addRow(lastRowIndex, removeButton);
		
		// The add button moves down one row, for example from row 2 to row 3.
		lastRowIndex++;
		gridPane.addRow(lastRowIndex, addButton);
		
		gridPane.layout();		// forces the layout before setting listeners
		setupGridPaneTextAreaProperties(gridPane);
		
		text.requestFocus();
		// Recomputes column minimum widths so they also cover the new row's controls.
		setGPColumnWidth();
    }

    
    /**
     * Removes every control in the given grid row. The nodes are gathered first and removed
     * afterwards, so the child list is not changed while forEach walks it.
     */
    private void diaryItemRemove(int rowIndex) {
    	List<Node> nodeList = new ArrayList<>();
    	gridPane.getChildren().forEach( node -> {
    		if (GridPane.getRowIndex(node) == rowIndex) {
    			nodeList.add(node);
    		}
    	});
    	nodeList.forEach( node -> gridPane.getChildren().remove(node));
    	
    	// store each remaining button's current row index as its user data
    	gridPane.getChildren().forEach( node -> {
    		if (node instanceof Button) {
    			node.setUserData(GridPane.getRowIndex(node));
    		}
    	});
    }

    /**
     * Builds a 20-wide button with no background, showing the named image loaded from the
     * RemedyToolbox class's resources. The image is scaled to fit 18 by 18, keeping its aspect
     * ratio.
     */
    private Button generateButton(String imageFile) {
    	int buttonSize = 20;
    	Button button = new Button();
        ImageView removeImageView = new ImageView( 
        		new Image(RemedyToolbox.class.getResourceAsStream(imageFile), 
        				buttonSize - 2, buttonSize - 2, true, true));

		button.setMinWidth(buttonSize);
		button.setMaxWidth(buttonSize);
		button.setPrefWidth(buttonSize);
		button.setBackground(null);
        button.setGraphic(removeImageView);
        return button;
    }
    
    /**
     * The row index is kept as user data and read when the button is clicked, so the handler
     * always uses the button's current stored row.
     */
    private Button generateRemoveButton(int index) {
        Button removeButton = generateButton("negative.png");
        removeButton.setUserData(index);
		removeButton.setOnAction( event -> diaryItemRemove( (Integer) removeButton.getUserData()));
		
		return removeButton;
    }
    
    /**
     * Returns a fixed 110-wide picker that commits the edit on Enter and shows dates through the
     * shared month-day-year converter.
     */
    private DatePicker getNewDatePicker() {
    	DatePicker datePicker = new DatePicker();
    	HBox.setHgrow(datePicker, Priority.NEVER);
    	datePicker.setMinWidth(110);
    	datePicker.setMaxWidth(110);
        datePicker.setOnKeyPressed(event -> {
            if (event.getCode() == KeyCode.ENTER) {
                handleCommit();
                event.consume();
            }
        });
        datePicker.setConverter( ToolboxConstants.mdyConverter );

    	return datePicker;
    }

    /**
     * Returns a text area with the shared key handling and resize listeners, one row high while it
     * is empty.
     */
    private TextArea getNewTextArea() {
    	TextArea textArea = new TextArea();
        textArea.setMinWidth(50);
        
        setupTextAreaProperties(textArea);
        resizeTextAreaHeight(textArea);
        
        return textArea;
    }
    
    /**
     * Enter fires the field's action and commits the edit. The field grows to fill spare width in
     * an HBox.
     */
    private TextField getNewTextField() {
    	TextField textField = new TextField();
        textField.setOnAction( event -> {
			handleCommit();
        });
        textField.textProperty().addListener((obs, oldValue, newValue) -> {
        });
        HBox.setHgrow(textField, Priority.ALWAYS);
        textField.setMinWidth(50);
        
    	return textField;
    }
    
    /**
     * Turns the editor's content into a Value for this column's field and stores it on the row. It
     * then marks the row changed and commits. Empty input stores null in most branches.
     */
    private void handleCommit() {
    	if (attachment) {
    		// attachment is similar to character; the total value is stored in a single field, 
    		// the attachment filename + contents
			try {
				if (textField.getText() != null && !textField.getText().isEmpty()) {
					// The text is a file path. AttachmentValue can throw IOException, for example
					// when the file cannot be read. The error is then logged and the row's old
					// value is kept, but the edit still commits below.
					row.updateValue(getTableColumn().getText(), new Value(new AttachmentValue(textField.getText())));
				} else {
					row.updateValue(getTableColumn().getText(), null);
				}
			} catch (IOException e) {
				logger.error("Error committing Attachment field: " + e.getMessage());
			}
    	} else if (character) {
			if (textArea.getText() != null && !textArea.getText().isEmpty()) {
				row.updateValue(getTableColumn().getText(), new Value(textArea.getText()));
			} else {
				row.updateValue(getTableColumn().getText(), null);
			}
    	} else if (currency) {
		    if (textField.getText() != null && !textField.getText().isEmpty()) {
		    	String currency = currencyComboBox.getSelectionModel().getSelectedItem();
		    	// Amount and currency code are joined by a space, for example "12.50 USD". With no
		    	// code chosen, trim drops the trailing space and leaves "12.50".
		    	String completeString = textField.getText() + " " + (currency != null ? currency : "");
		    	completeString = completeString.trim();
		    	row.updateValue(getTableColumn().getText(), new Value(new CurrencyValue(completeString)));
		    } else {
		    	row.updateValue(getTableColumn().getText(), null);
		    }
    	} else if (dateOnly) {
    		LocalDate localDate = this.datePicker.getValue();
    		if (localDate != null) {
    			row.updateValue(getTableColumn().getText(), 
    					new Value(new DateInfo(localDate.getYear(), localDate.getMonthValue(), localDate.getDayOfMonth())));
    		} else {
    			// An empty date stores an empty Value rather than null.
    			row.updateValue(getTableColumn().getText(), new Value());
    		}
    	} else if (dateTime) {
    		// combine the date picker value and the time text, then convert to epoch seconds
    		LocalDateTime localDateTime = null;
    		LocalDate localDate = this.datePicker.getValue();
    		String dateS = null;
    		if (localDate != null) {
    			dateS = localDate.format( ToolboxConstants.dtFormatMDY);
    		}
		    String timeS = null;
    		if (textField.getText() != null && !textField.getText().isEmpty()) {
    			timeS = textField.getText();
    		}
    		
    		// With both parts empty, the value is cleared and the edit commits at once, skipping
    		// the parsing below.
    		if ((dateS == null || dateS.isEmpty()) && (timeS == null || timeS.isEmpty())) {
		    	// both empty: clear the value
    			row.updateValue(getTableColumn().getText(), null);
    			commitEdit((T) row);
    			row.setChanged(true);
    			return;
    		} else if (dateS == null || dateS.isEmpty()) {	
    			// no date entered; default to today
		    	this.datePicker.setValue(LocalDate.now());
    			dateS = this.datePicker.getValue().format( ToolboxConstants.dtFormatMDY);
    		} else if (timeS == null || timeS.isEmpty()) {
    			// A missing time defaults to midnight.
    			timeS = "12:00:00 AM";
    		}
    			
    		String dateTimeS = dateS + " " + timeS;
    		try {
    			// this will catch an invalid time being added 
    			Date date = ToolboxConstants.rmFormatMDYHMSA.parse( dateTimeS);
    			// Parsing and then reformatting with rmFormatMDYHMSA puts the text into that
    			// format's own output form. That is the form dtFormatMDYHMSA parses next.
    			dateTimeS = ToolboxConstants.rmFormatMDYHMSA.format(date);
    			localDateTime = LocalDateTime.parse(dateTimeS, ToolboxConstants.dtFormatMDYHMSA);

    			// The offset is the system zone's offset at the entered date and time.
    			ZoneId systemZone = ZoneId.systemDefault(); // my timezone
    			// The offset is taken at the entered local time, not now. A summer date in a zone
    			// with daylight saving therefore uses the summer offset even when the edit is made
    			// in winter.
    			ZoneOffset currentOffsetForMyZone = systemZone.getRules().getOffset(localDateTime);
		    	row.updateValue(getTableColumn().getText(), new Value(new Timestamp(localDateTime.toEpochSecond(currentOffsetForMyZone))));
	    	} catch (Exception e) {
	    		// On bad input the method returns before commitEdit, so the editor stays open for
	    		// correction.
	    		logger.error("Date/Time " + dateTimeS + " not valid: " + e.getMessage());
	    		return;
	    	}
    	} else if (decimal) {
		    if (textField.getText() != null && !textField.getText().isEmpty()) {
		    		// The field limit's precision sets the scale, rounding half up. With precision
		    		// 2, "3.14159" becomes 3.14 and "2.005" becomes 2.01.
		    		DecimalFieldLimit dfl = (DecimalFieldLimit) row.getField().getFieldLimit();
		    		BigDecimal bd = new BigDecimal( textField.getText());
		    		bd = bd.setScale( dfl.getPrecision(), BigDecimal.ROUND_HALF_UP);
		    		
		    		row.updateValue(getTableColumn().getText(), new Value( bd));
		    } else {
		    	row.updateValue(getTableColumn().getText(), null);
		    }
    	} else if (diary) {
		    if (row.getAction().equals("Merge")) {
		    	//  only possible option for diary with merge is contents of gridPane
		    	DiaryListValue dlv = new DiaryListValue();
		    	// The TreeMap keys entries by timestamp, so they are committed in ascending time
		    	// order. Entries with the same timestamp are kept in the order they appear in the
		    	// grid.
		    	Map<Long, List<DiaryItem>> diMap = new TreeMap<>();
		    	// Children are walked in insertion order. A DatePicker starts a new entry, a
		    	// TextField gives its time, the first TextArea after it gives the user and the
		    	// second gives the text. When that second TextArea is seen, the entry is built.
		    	ObservableList<Node> nodeList = gridPane.getChildren();
		    	String dateS = null;
		    	String timeS = null;
	    		TextArea user = null;
	    		TextArea text = null;
	    		for (Node node : nodeList) {
		    		if (node instanceof DatePicker) {
		    			DatePicker datePicker = (DatePicker) node;
		    			dateS = datePicker.getValue() != null ? datePicker.getValue().format( ToolboxConstants.dtFormatMDY) : null;
		    			timeS = null;
		    			user = null;
		    			text = null;
		    		} else if (node instanceof TextField) {
		    			TextField time = (TextField) node;
		    			timeS = time.getText();
		    		} else if (node instanceof TextArea) {
		    			if (user == null) {
		    				user = (TextArea) node;
		    			} else if (text == null){
		    				text = (TextArea) node;
		    				try {
								DiaryItem di = new DiaryItem( user.getText(), text.getText(), 
										new Timestamp(ToolboxConstants.rmFormatMDYHMSA.parse(dateS + " " + timeS)));
								// Items are grouped under their timestamp value. This keeps
								// entries that share a time, which a plain one-item-per-key map
								// would overwrite.
								diMap.computeIfAbsent(di.getTimestamp().getValue(), k -> new ArrayList<>()).add(di);
							} catch (ParseException e) {
								logger.error("Error creating DiaryItem: " + e.getMessage());
								// A date or time that does not parse stops the commit, so the grid
								// stays open and no value is written.
								return;
							}
		    			}
		    		}
		    	}
	    		// Flattens the groups in ascending timestamp order into the new diary list.
	    		for (List<DiaryItem> diList : diMap.values()) {
	    			for (DiaryItem di : diList) {
	    				dlv.add(di);
	    			}
	    		}
		    	row.updateValue(getTableColumn().getText(), new Value(dlv));
		    } else {
				// only possible setting for diary field is textArea having been invoked
			    Value currentValue = row.getValue(getTableColumn().getText());
			    DiaryListValue dlv;
			    if (currentValue == null) {
			    	dlv = new DiaryListValue();
			    } else {
			    	// Outside a merge, only the appended text changes. The existing entries in the
			    	// current list are kept.
			    	dlv = (DiaryListValue) currentValue.getValue();
			    }
				// Empty text leaves the stored value untouched, but the row is still marked
				// changed and committed below.
				if (textArea.getText() != null && !textArea.getText().isEmpty()) {
					dlv.setAppendedText(textArea.getText());
			    	row.updateValue(getTableColumn().getText(), new Value(dlv));
				}
			}
    	} else if (integer || real) {
            if (textField.getText() != null && !textField.getText().isEmpty()) {
            	// Integer and real values are passed on as their raw text. The formatters attached
            	// in startEdit limit what that text can be.
            	row.updateValue(getTableColumn().getText(), new Value(textField.getText()));
            } else {
            	row.updateValue(getTableColumn().getText(), null);
            }
    	} else if (selection ) {
    		if (selectionIndex != null) {
    			// selectionIndex holds the chosen item's enum number, set by the combo box handler
    			// in startEdit.
    			row.updateValue(getTableColumn().getText(), new Value(Integer.valueOf(selectionIndex).intValue()));
    		} else {
    			row.updateValue(getTableColumn().getText(), null);
    		}
    	} else if (timeOnly) {
            if (textField.getText() != null && !textField.getText().isEmpty()) {
            	// validTime also rewrites the field into the normalized form that the split below
            	// relies on.
            	if (validTime()) {
                	long hours = 0;
                	long min = 0;
                	long sec = 0;
                	long totalSeconds = 0;
                	if (!textField.getText().equals("12:00:00 AM")) {
                    	// Splitting on a colon or a space gives hours, minutes, seconds and the
                    	// AM/PM marker. For "03:15:20 PM", hours becomes 3 + 12 = 15, and the
                    	// total is 15*3600 + 15*60 + 20 = 54920 seconds.
                    	String[] tokens = textField.getText().split(":| ");
                    	hours = Long.valueOf(tokens[0]);
                    	// 12 AM is hour 0, so "12:30:00 AM" gives 1800 seconds. 12 PM stays hour
                    	// 12.
                    	if (tokens[3].equals("AM") && hours == 12) {
                    		hours = 0;
                    	} else if (tokens[3].equals("PM") && !tokens[0].equals("12")) {
                    		hours += 12;
                    	}
                    	totalSeconds += hours * 3600;
                    	min = Long.valueOf(tokens[1]);
                    	totalSeconds += min * 60;
                    	sec = Long.valueOf(tokens[2]);
                        totalSeconds += sec;
                	}
                	Time time = new Time(totalSeconds);
	            	row.updateValue(getTableColumn().getText(), new Value(time));
            	} else {
            		// A time that fails validation clears the stored value instead of keeping the
            		// old one.
            		logger.info("Time Entered is not Valid: " + textField.getText());
                	row.updateValue(getTableColumn().getText(), null);
            	}
            } else {
            	row.updateValue(getTableColumn().getText(), null);
            }
    	} 
    	
    	// Every branch that falls through here commits, including the attachment branch after an
    	// IOException.
    	row.setChanged(true);
        commitEdit((T) row);
    }

    /**
     * Measures the rendered width of the string with a throwaway Text node. The given text area is
     * pinned to that width plus 20 of padding. The column's preferred width is then raised, never
     * lowered, to the cell graphic's width plus 5.
     */
    private void resizeColumnMinWidth(TextArea textArea, String s) {
		Text text = new Text( s);
		StackPane stackPane = new StackPane(text);
		stackPane.layout();
		double width =  text.getLayoutBounds().getWidth();
		double padding = 20;
		if (textArea != null) {
			textArea.setMinWidth( width + padding);
			textArea.setMaxWidth( width + padding);
		}
        
		// Laying out the cell first makes the graphic's bounds reflect the text area's new width.
		layout();
		if (getGraphic() != null && getGraphic().getLayoutBounds() != null) {	// the TableCell - not the TextArea
				double newSize = getGraphic().getLayoutBounds().getWidth() + 5.0;
				if (getTableColumn().getPrefWidth() < newSize) {
					getTableColumn().setPrefWidth(newSize);
				} 
		}
    }
    
    /**
     * A plain Text node, rather than the TextArea, is measured because the area's own width is the
     * thing being set.
     */
    private void resizeTextAreaHeight(TextArea textArea) {
    	// one row per line of text, up to 20 rows
        if (textArea.getText() == null || textArea.getText().isEmpty()) {
        	textArea.setPrefRowCount(1);
        } else {
        	// Row count is the number of newlines plus one, capped at 20. For example, "a\nb\nc"
        	// gives 3 rows.
        	int count = StringUtils.countMatches( textArea.getText(), "\n") + 1;
        	if (count > 20) {
        		count = 20;
        	} 
        	textArea.setPrefRowCount( count);
        }
    }
    
	/**
	 * Makes each diary grid column at least as wide as its widest child seen so far. It adds
	 * column constraints as needed and hooks text-area columns up to grow with their text.
	 */
	private void setGPColumnWidth() {
	    gridPane.getChildren().forEach( node -> {
	    	int column = GridPane.getColumnIndex(node);

	    	if (gpColumnWidthMap.containsKey(column)){
	    		if (node.getLayoutBounds().getWidth() > gpColumnWidthMap.get(column)) {
	    			gpColumnWidthMap.put(column, node.getLayoutBounds().getWidth());
	    		}
	    	} else {
	    		gpColumnWidthMap.put(column, node.getLayoutBounds().getWidth());
	    	}

	    	ColumnConstraints constraint = null;
		    if(gridPane.getColumnConstraints().size() <= column) {
		    	constraint = new ColumnConstraints();
		    	gridPane.getColumnConstraints().add(constraint);
		    } 
		    constraint = gridPane.getColumnConstraints().get( column);
		    
		    // A node that has not been laid out yet reports width 0, so 40 is used as the column's
		    // minimum instead.
		    if (gpColumnWidthMap.get(column) == 0) {
		    	gpColumnWidthMap.put(column, 40.0);
			}
		    constraint.setMinWidth(gpColumnWidthMap.get(column));

		    if (node instanceof TextArea) {
			    TextArea textArea = (TextArea) node;
			    setupGridPaneColumnResize(constraint, textArea);
		    }
	    });			    
	}

	/**
	 * Shows the row's display string for this column as plain text. With no item or row, the cell
	 * is cleared.
	 */
	private void setStringValue() {
        if (getItem() == null || row == null) {
            setText(null);
            setGraphic(null);
        } else {
            stringValue = row.getColumn(getTableColumn().getText());
            setText( stringValue);
            // Passing null means only the column width is adjusted, not a text area.
            resizeColumnMinWidth( null, stringValue);
        }
	}

    /**
     * All flags are reset first, so a reused cell never keeps the previous row's type. A field of
     * any type not listed leaves every flag false, and startEdit then logs it as unknown.
     */
    private void setType() {
    	Field field = row.getField();

    	attachment = false;
    	character = false;
    	currency = false;
    	dateOnly = false;
    	dateTime = false;
    	decimal = false;
    	diary = false;
    	integer = false;
    	real = false;
    	selection = false;
    	timeOnly = false;
    	
    	if (field instanceof AttachmentField) {
    		attachment = true;
    	} else if (field instanceof CharacterField) {
    		character = true;
    	} else if (field instanceof CurrencyField) {
    		currency = true;
    	} else if (field instanceof DateOnlyField) {
    		dateOnly = true;
    	} else if (field instanceof DateTimeField) {
    		dateTime = true;
    	} else if (field instanceof DecimalField) {
    		decimal = true;
    	} else if (field instanceof DiaryField) {
    		diary = true;
    	} else if (field instanceof IntegerField) {
    		integer = true;
    	} else if (field instanceof RealField) {
    		real = true;
    	} else if (field instanceof SelectionField) {
    		selection = true;
    	} else if (field instanceof TimeOnlyField) {
    		timeOnly = true;
    	}
    }
    
    /**
     * Adds a listener that widens this grid column to fit the text area's text plus 20 of padding.
     * A ColumnConstraints starts with a max width of USE_COMPUTED_SIZE (-1), so the first text
     * change always sets both bounds.
     */
    private void setupGridPaneColumnResize(ColumnConstraints constraint, TextArea textArea) {
		textArea.textProperty().addListener((obs, oldValue, newValue) -> {
			Text text = new Text( textArea.getText());
			StackPane stackPane = new StackPane(text);
			stackPane.layout();
			double width =  text.getLayoutBounds().getWidth();
			double padding = 20;

			double total = width + padding;
			if (constraint.getMaxWidth() < total) {
				constraint.setMinWidth( total);
				constraint.setMaxWidth( total);
			}
			resizeColumnMinWidth( textArea, newValue);
			resizeTextAreaHeight( textArea);
		});
   }
    
    /**
     * Walks an HBox or GridPane tree down to its text areas and re-applies their setup. Setting
     * each area's text to null and then back fires its text listeners, so width and height are
     * recomputed now that layout has run.
     */
    private void setupGridPaneTextAreaProperties(Node node) {
    	if (node instanceof HBox) {
    		HBox hBox = (HBox) node;
    		hBox.getChildren().forEach( hNode -> {
    			setupGridPaneTextAreaProperties(hNode);
    		});
    	} else if (node instanceof GridPane) {
    		GridPane gridPane = (GridPane) node;
    		gridPane.getChildren().forEach( gpNode -> {
    			gpNode.minHeight(0);
    			gpNode.prefHeight(0);
    			setupGridPaneTextAreaProperties(gpNode);
    		});
    	} else if (node instanceof TextArea) {
    		TextArea textArea = (TextArea) node;
    		setupTextAreaProperties(textArea);
    		
    		String text = textArea.getText();
    		textArea.setText(null);
    		textArea.setText(text);
    	}
     }
    
    /**
     * Gives a text area the shared behavior. Enter commits the edit, Ctrl+Enter inserts a line
     * break, and any text change re-fits the width and the row count.
     */
    private void setupTextAreaProperties(TextArea textArea) {
        HBox.setHgrow(textArea, Priority.ALWAYS);
        // Enter commits, Ctrl+Enter inserts a line break
        textArea.setOnKeyPressed(event -> {
            if (event.getCode() == KeyCode.ENTER && !event.isControlDown()) {
    			handleCommit();
                event.consume();
            }
            if (event.getCode() == KeyCode.ENTER && event.isControlDown()) {
            	textArea.appendText("\n");
	    		resizeTextAreaHeight( textArea);
	    		event.consume();
            }
        });
        textArea.textProperty().addListener((obs, oldValue, newValue) -> {
    		resizeColumnMinWidth( textArea, newValue);
    		resizeTextAreaHeight( textArea);

        });
		// apply scroll.css to the text area's scroll pane
		ScrollPane sp = (ScrollPane) textArea.lookup(".scroll-pane");
		if (sp != null) {
		    sp.getStylesheets().add(getClass().getResource("scroll.css").toExternalForm());
		} 

    }
    
    /**
     * Adds the shared text field to the HBox and seeds it with the current display text.
     */
    private void setupTextField() {
        hBox.getChildren().add(textField);
        textField.setText(stringValue);
    }

    /**
     * Builds the editor for the row's field type, unless the row is not editable. Each branch adds
     * its controls to a new HBox and ends with addCommitCancelToHBox, which installs the HBox as
     * the cell graphic.
     */
    @Override
    public void startEdit() {
        super.startEdit();
        
        if (row.isEditable()) {
	        hBox = new HBox();
	        hBox.setSpacing(3);
	        hBox.minWidth(-1);
	        hBox.maxWidth(-1);
	        hBox.prefWidth(-1);
	        hBox.setAlignment(Pos.CENTER_LEFT);

        	if (!isEmpty()) {
				row = (RecordManagerRow) getItem();
				setType();
				// The text field is reused for rows of every type, so the last row's formatter
				// is dropped before the field is set up again.
				textField.setTextFormatter(null);
				
				if (attachment) {
					// A new field replaces the shared one, and handleCommit reads the attachment
					// path from this new field.
					textField = new TextField();
					setupTextField();
					
					Button button = new Button("...");
    				button.setOnAction( event -> {
					    FileChooser fileChooser = new FileChooser();
					    
					    fileChooser.setTitle("Select File");
					    // The chooser opens in the last folder stored in the FileLocation setting,
					    // or in the working directory when there is none. After a file is picked,
					    // its folder is stored back into that setting.
					    String fileLocation = DBFunctions.getSetting("FileLocation");
					    if (fileLocation == null || fileLocation.isEmpty()) {
					    	fileChooser.setInitialDirectory( new File("."));
					    } else {
					    	fileChooser.setInitialDirectory( new File( fileLocation));
					    }
					    File file = fileChooser.showOpenDialog(null);
	
					    if (file != null) {
					    	DBFunctions.updateSetting("FileLocation", file.getParent());
					    	textField.setText( file.getAbsolutePath());
					    }
    				});
    				hBox.getChildren().add(button);
					addCommitCancelToHBox();
					
				    setOnDragOver(new EventHandler<DragEvent>() {
				        @Override
				        public void handle(DragEvent event) {
				            // File drags are accepted unless they started from the cell's own text
				            // field.
				            if (event.getGestureSource() != textField && event.getDragboard().hasFiles()) {
				                event.acceptTransferModes(TransferMode.ANY);
				            }
				             
				            event.consume();
				        }
				    });
				     
				    setOnDragDropped(new EventHandler<DragEvent>() {
				        @Override
				        public void handle(DragEvent event) {
				            Dragboard db = event.getDragboard();
				            boolean success = false;
				             
				            if (db.hasFiles()) {
				            	textField.setText( db.getFiles().get(0).getAbsolutePath());	// only get the first file
				                success = true;
				            }
				             
				            event.setDropCompleted(success);
				            event.consume();
				        }

				    });
					
					textField.requestFocus();
				} else if (character) {
					addTextAreaToHBox( textArea);
					addCommitCancelToHBox();
					
					textArea.requestFocus();
				} else if (currency) {
					setupTextField();

					CurrencyFieldLimit cfl = (CurrencyFieldLimit) row.getField().getFieldLimit();
					List<CurrencyDetail> allowable = cfl.getAllowable();
					ObservableList<String> valueList = FXCollections.observableArrayList();
					// The field limit's allowed currency codes are offered when it lists any.
					// Otherwise the controller's active currencies are offered.
					if (allowable.size() != 0) {
						for (CurrencyDetail cd : allowable) {
							valueList.add( cd.getCurrencyCode());
						}
					} else {
						valueList.addAll( row.getController().getActiveCurrencies());
					}
		            
					currencyComboBox = new ComboBox<>(valueList);
					currencyComboBox.setMinWidth(75);
			        // The existing amount and code are read from the row's "Value" entry. The code
			        // is preselected only if it is one of the offered codes.
			        if (row.getValue("Value") != null) {
				        CurrencyValue currencyValue = (CurrencyValue) row.getValue("Value").getValue();
				        BigDecimal value = currencyValue.getValue();
				        String currency = currencyValue.getCurrencyCode();
				        textField.setText( String.valueOf(value)); 
				        if (valueList.contains(currency)) {
				        	currencyComboBox.getSelectionModel().select( currency);
				        }
			        }
			        textField.setTextFormatter( decimalTextFormatter);

			        hBox.getChildren().add( currencyComboBox); 
			        addCommitCancelToHBox();
					
					textField.requestFocus();
				} else if (dateOnly) {
					// The display text is parsed back with the month-day-year format. An empty
					// value starts the picker at today.
					if (stringValue != null && !stringValue.isEmpty()) {
						datePicker.setValue( LocalDate.parse(stringValue, ToolboxConstants.dtFormatMDY));
					} else {	// no value yet; default to today
						datePicker.setValue(LocalDate.now());
					}
					
					hBox.getChildren().add(datePicker);
			        addCommitCancelToHBox();
			        
			        datePicker.requestFocus();
				} else if (dateTime) {
					textField.setMinWidth(80);
					textField.setMaxWidth(80);
					String timeS = null;
					// The display text is split into a date for the picker and a time for the text
					// field. An empty value starts at today and midnight.
					if (stringValue != null && !stringValue.isEmpty()) {
						LocalDateTime localDateTime = LocalDateTime.parse(stringValue, ToolboxConstants.dtFormatMDYHMSA);
						timeS = localDateTime.format(ToolboxConstants.dtFormatHMSA);
						datePicker.setValue(localDateTime.toLocalDate());
					} else {
						datePicker.setValue(LocalDate.now());
						timeS = "12:00:00 AM";
					}
					textField.setText(timeS);
					hBox.getChildren().addAll( datePicker, textField);
					addCommitCancelToHBox();
					
			        datePicker.requestFocus();

				} else if (decimal | real) {
					setupTextField();
					textField.setTextFormatter( decimalTextFormatter);
					addCommitCancelToHBox();
					
					textField.requestFocus();
				} else if (diary) {
		    		Value currentValue= row.getValue( 
		    				((TableColumn) getTableColumn()).getText());
			    	DiaryListValue dlv;
			    	if (currentValue == null) {
			    		dlv = new DiaryListValue();
			    	} else {
			    		dlv = (DiaryListValue) currentValue.getValue();
			    	}

			    	// For Create, Modify and Service, only new text can be appended. Merge shows
			    	// every entry as an editable grid row.
			    	if (row.getAction().equals("Create") || row.getAction().equals("Modify") 
			    			|| row.getAction().equals("Service")) {
						addTextAreaToHBox(textArea);
						if (dlv != null) {
							textArea.setText(dlv.getAppendedText());
				    		resizeTextAreaHeight( textArea);
						} 
						addCommitCancelToHBox();
						
						textArea.requestFocus();
			    	} else if (row.getAction().equals("Merge")) {
			    		gridPane = new GridPane();

			    		int lastRowIndex = -1;
			    		// Each entry goes on the grid row matching its list position, followed by
			    		// the add button one row below the last entry. For example, three entries
			    		// fill rows 0 to 2 and the add button goes on row 3.
			    		for (DiaryItem di : dlv) {
			    			int rowIndex = dlv.indexOf(di);
			    			lastRowIndex = rowIndex;
			    			
			    			DatePicker datePicker = getNewDatePicker();
			    			datePicker.setValue(
			    					LocalDate.parse( ToolboxConstants.rmFormatMDY.format(
			    					di.getTimestamp().toDate()), ToolboxConstants.dtFormatMDY));
			    			
			    			TextField time = getNewTextField();
			    			time.setText(ToolboxConstants.rmFormatHMSA.format(di.getTimestamp().toDate()));
			    			time.setMinWidth(80);
			    			time.setMaxWidth(80);
			    			
		    				TextArea user = getNewTextArea();
		    				user.setText(di.getUser());

		    				TextArea text = getNewTextArea();
		    				text.setText(di.getText());
		    				
		    				Button removeButton = generateRemoveButton(rowIndex);
			    			
	    					gridPane.addRow(rowIndex, datePicker);
	    					gridPane.addRow(rowIndex, time);
	    					gridPane.addRow(rowIndex, user);
	    					gridPane.addRow(rowIndex, text);
	    					gridPane.addRow(rowIndex, removeButton);
	    					
				            gridPane.layout();
			    		}
			    		lastRowIndex++;
		    			
				        Button addButton = generateButton("greenPlus.png");
				        addButton.setOnAction( event -> diaryItemAdd());
				        gridPane.addRow(lastRowIndex, addButton);
				        
				        // An empty diary leaves the add button on row 0. One blank entry is then
				        // added, so the grid always opens with a row to edit.
				        if (lastRowIndex == 0) {
				        	diaryItemAdd();
				        }

				        setGPColumnWidth();
				        hBox.getChildren().add( gridPane);
						addCommitCancelToHBox();
			    	} 
				} else if (integer) {
					setupTextField();
					// The filter accepts empty text, a lone "-", or an optional minus followed by
					// 0 or by digits that do not start with 0.
					UnaryOperator<TextFormatter.Change> integerFilter = change -> {
					    String newText = change.getControlNewText();
					    if (newText.matches("-?(0|[1-9][0-9]*)?")) { return change; }
					    return null;
					};
					textField.setTextFormatter(new TextFormatter<>(new IntegerStringConverter(), null, integerFilter));
					addCommitCancelToHBox();
					
					textField.requestFocus();
				} else if (selection) {
					ObservableList<String> valueList = FXCollections.observableArrayList();
					SelectionFieldLimit selfieldLimit = (SelectionFieldLimit)row.getField().getFieldLimit();
					
					Map<String, Integer> valueMap = new HashMap<>();
					List<EnumItem> eItemList = selfieldLimit.getValues();
					for (EnumItem eItem : eItemList) {
						valueMap.put( eItem.getEnumItemName(), eItem.getEnumItemNumber());
						valueList.add(eItem.getEnumItemName());
					}
					valueList.add("(clear)");
					
					// lastIndexOf finds the appended "(clear)" entry even if an enum item also has
					// that name.
					final int clearIndex = valueList.lastIndexOf("(clear)");
					ComboBox<String> comboBox = new ComboBox<>(valueList);

					if (getText() != null) {
						comboBox.getSelectionModel().select(getText());
					}
					// The starting choice comes from the displayed name. A name that is not in the
					// map gives null, which means cleared.
					selectionIndex = valueMap.containsKey(getText()) ? String.valueOf(valueMap.get(getText())) : null;
					// map the chosen item to its enum number; "(clear)" clears the selection
					comboBox.setOnAction(event -> {
							int index = -1;
							boolean clear = false;
							try {
								String selected = comboBox.getSelectionModel().getSelectedItem();
								// The appended "(clear)" entry has no map value, so unboxing the
								// null into an int throws. The catch then marks the selection
								// cleared. An enum item that is really named "(clear)" maps to its
								// number, and only the index check below tells the two apart.
								index = valueMap.get(selected);
								
								if (selected.equals("(clear)")) {
									int selectedIndex = comboBox.getSelectionModel().getSelectedIndex();
									if (selectedIndex == clearIndex) {
										clear = true;
									} 
								} 
							} catch (Exception e) {
								clear = true;
							}
							
							if (clear) {
								selectionIndex = null;
							} else {
								selectionIndex = String.valueOf(index);
							}
					});

					hBox.getChildren().add(comboBox);
					addCommitCancelToHBox();
					
					comboBox.requestFocus();
				} else if (timeOnly) {
					textField.setMinWidth(80);
					textField.setMaxWidth(80);

					textField.setText(stringValue);
					// An empty time starts at midnight.
					if (stringValue.isEmpty()) {
						textField.setText("12:00:00 AM");
					}
					
					hBox.getChildren().add(textField);
		            addCommitCancelToHBox();
		            
		            textField.requestFocus();
				} else {
					logger.error("Unknown Field Type: " + row.getField().getClass());
				}

				layout();     // triggers layout so that getGraphic().getLayoutBounds() has real number
		        if (getGraphic() != null) {
		        	// This sets the column's minimum width outright, so a wider minimum from an
		        	// earlier edit can shrink here. addCommitCancelToHBox only ever raises it.
		        	this.getTableColumn().setMinWidth(getGraphic().getLayoutBounds().getWidth() + 5.0);
		        }
        	} else {
        		setText(null);
        		setGraphic(null);
        	}
        }
    }
    
    @Override
    public void updateItem(T item, boolean empty) {
        super.updateItem(item, empty);
        
        if (getItem() != null) {
			// The last row is kept when the item becomes null. setStringValue still clears the
			// cell, because it checks getItem as well.
			row = (RecordManagerRow) getItem();
        }

    	setStringValue();
        
        layout();
        JavaFXFunctions.resizeColumns(this.getTableView());
    }
    
    /**
     * Returns whether the field's text parses as a time with rmFormatHMSA. On success the field is
     * rewritten in that format's output form, which the timeOnly branch of handleCommit splits.
     * Empty text is invalid.
     */
    private boolean validTime() {
    	String text = textField.getText();
    	if (text.isEmpty()) {
    		return false;
    	}
    	
		try {
			Date date = ToolboxConstants.rmFormatHMSA.parse( text);
			textField.setText(ToolboxConstants.rmFormatHMSA.format(date));
		} catch (Exception e) {
			logger.error("Time is invalid: " + text);
			return false;
		} 
		return true;
    }
 
}
