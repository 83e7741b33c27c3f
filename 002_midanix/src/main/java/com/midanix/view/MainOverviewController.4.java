package com.midanix.view;
import com.midanix.functions.DBFunctions;
import com.midanix.functions.ToolboxFunctions;
import com.midanix.model.InstanceRecord;
import com.midanix.model.MyAlert;
import com.midanix.objectFinder.model.ObjectFinderRow;
import java.util.ArrayList;
import java.util.List;
import javafx.fxml.FXML;
import javafx.scene.control.Alert;
import javafx.scene.control.ChoiceBox;
import javafx.scene.control.RadioButton;
import javafx.scene.control.Tab;
import javafx.scene.control.TabPane;
import javafx.scene.control.TableView;
import javafx.scene.control.TreeItem;
import javafx.scene.control.TreeView;
import javafx.scene.input.Clipboard;
import javafx.scene.input.ClipboardContent;
import javafx.scene.text.Text;

/**
 * Controller behind the main overview screen. It builds the per-tool help dialog and handles the
 * Object Finder actions that copy an object name and delete a saved result instance.
 */
public class MainOverviewController {

    /**
     * Instance records for the Object Finder choice box. The list is handed to
     * populateInstanceChoiceBox each time the choice box is rebuilt.
     */
    private List<InstanceRecord> irList = new ArrayList<>();

    /**
     * The FXMLLoader replaces this with the node whose fx:id matches the field name. The instance
     * built here stays only if no such node is declared.
     */
    @FXML
    private TreeView<String> leftTreeView = new TreeView<>();


    /**
     * Must be non-null before a saved instance can be deleted. This class only reads it and never
     * assigns it.
     */
    private InstanceRecord selectedInstance;

    @FXML
    private ChoiceBox<String> objectFinderInstanceChoiceBox = new ChoiceBox<>();

    @FXML
    private TableView<ObjectFinderRow> objectFinderResultsTable = new TableView<>();

    @FXML
    private TabPane recordManagerActionTabPane = new TabPane();

    @FXML
    private RadioButton recordManagerCreateActionCreateRadioButton = new RadioButton();





    /**
     * Shows help for whichever tool is selected in the left tree. The dialog is sized to fit its
     * widest line of text.
     */
    @FXML
    private void handleHelpButton() {
        // A tree item must be selected and its value must be non-null. A switch on a null String
        // throws NullPointerException.
        TreeItem<String> selectedTab = leftTreeView.getSelectionModel().getSelectedItem();

        MyAlert alert = new MyAlert(Alert.AlertType.INFORMATION);
        alert.setTitle("Help");
        // The cases must match the tree item values exactly, including case and spaces. Renaming
        // an item in the tree without renaming its case here drops that tool's help text.
        switch (selectedTab.getValue()) {
            case "Instructions":
                alert.setContentText("Pressing this button on any given tab should give you instructions on how to use the utility");
                break;
            case "Connection Setup":
                alert.setContentText("Connection Setup:" +
                        "\nThis is where you will define the connections that are used within the tool." +
                        "\nNot every tool uses a connection to a server, but if the one you are using does, this is where you will define it" +
                        "\nYou can either use the buttons at the top, or a right click on the table to manipulate the contents" +
                        "\n" +
                        "\nAlias: Each connection has an optional Alias that's used in the 'Current Connection' Drop down, if none is selected, the hostname is used" +
                        "\nHost Name: This can be any name recognizable to your machine that can resolve to the server IP, including an ip" +
                        "\nTCP Port: This is required, but if you are using Port Mapper, you can leave this as 0" +
                        "\nRPC Port: This defaults to 0, but if you want to connect to your AR Server on a specific RPC Port, you can specify it here" +
                        "\nUsername: This is a required attribute and needs to be an Admin user" +
                        "\nPassword: This needs to be the valid password for the user above" +
                        "\nTCP Verified: If Verified and the tool is able to connect, this will be true" +
                        "\nDefault Connection: You don't need to specify a default, but if specified, it's the connection that shows up in the Current Connection drop down upon startup" +
                        "\nMessage: During Validation, if there are problems, the Message column will be populated with additional details regarding the problem");
                break;
            case "DB Size":
                alert.setContentText("DB Size:\n" +
                        "This tool will connect to an SQL, Oracle, or Postgres DB server and provide you with the details necessary to help you identify\n" +
                        "what tables are taking up the most space and why.  A right click on any given row will give you additional details via context\n" +
                        "menu.\n" +
                        "\n" +
                        "Form Name: This is the name of the form as Remedy shows it to you, right click will allow you to get the table number associated if desired\n" +
                        "Total Size: This is the size of the table in the DB.  This size includes the T, B, H, and S tables and indexes\n" +
                        "Data Records: This is the count from the T table associated with the form\n" +
                        "Data Size: This is the size of everything associated with the T table, data and indexes\n" +
                        "Security Records: If you are on 19.02+, and have enabled SubQuery RLS algorithm, then you will have an S table, this is the count from that table\n" +
                        "Security Size: This is how much space the S table data and indexe are taking\n" +
                        "History Records: This is the number of records in the H table.  If Status History is turned on on this form, the number of records should match the T table\n" +
                        "History Size: This is how much space the H table data and indexes are taking\n" +
                        "Attachment Records: If your form has ANY attachment fields, this number should match data records count, otherwise should be 0\n" +
                        "Attachment Size: This is how much space is dedicated to attachments for this form\n" +
                        "Attachment Count: Due to the fact that a form can have multiple attachment fields, that may or may not contain attachments, this is the count of how many attachments exist");
                break;
            case "String Converter":
                alert.setContentText("String Converter:\n" +
                        "This tool was initially developed by Jordan Reyes - jreyes@mail.example and named 'Login Converter'.  When Jordan got out of the Remedy\n" +
                        "business I requested to keep the tool alive.  Since I gained access to the tool it has changed a bit, both in name\n" +
                        "and function but remains very similar at heart.\n" +
                        "\n" +
                        "  The purpose of this tool is to connect to your Remedy server and do\n" +
                        "conversions of one to many strings from one value to another.  This change is done via an API Merge call, which means that it's\n" +
                        "similar to the Data Import tool in how it communicates with the Remedy server for updates, but it does all of the find/replace for\n" +
                        "you.\n" +
                        "This tool will try to do an equals search to find any field that equals the 'Old Value' and change it to the 'New Value'.\n" +
                        "In certain circumstances (0 length fields) or if using any of the Match options instead of doing an equal search, it'll do a like search on the field\n" +
                        "to see if your 'Old Value' exists as specified, this can cause a performance impact on the overall speed of the query process.\n" +
                        "The query process can sometimes return more records than actually match your 'Old Value', but will make every attempt to not pull back every record in the table\n" +
                        "\n" +
                        "Update Type: You can do a Single old/new value, or you can specify Multiple with the ability to import a list of values to change from a CSV file\n" +
                        "Options:\n" +
                        "\tForm Selection: You can specify all, or specific forms that need to be updated, importing a list if desired\n" +
                        "\tField Selection: You can specify all fields on the specified forms, or specific fields (if they exist on the form in question)\n" +
                        "\tSimulation: If you want to perform all of the 'check' without all of the 'update', you can check this box, it'll perform all of\n" +
                        "\t\tthe queries and give you all of the totals, without doing any of the updates\n" +
                        "\tExtra Field Types: When this tool was initially developed, it worked to replace strings in the Diary and Status History fields, but at some point\n" +
                        "\t\tthe AR Server stopped doing this properly, this isn't a bug in the client, but a bug in the server, this doesn't even work with BMC\n" +
                        "\t\tprovided tools (Data Import)...These options are disabled by default, you can check them in case the server gets fixed, or you are\n" +
                        "\t\trunning a version where it works\n" +
                        "\tMatch:\n" +
                        "\t\tQuotes: Match the value you are looking for if it's inside either a ' or a \"\n" +
                        "\t\tSeparators: Match the value you are looking for if it's surrounded by a space, comma, period, |, ;, :, <, >, or -\n" +
                        "\t\tAnywhere: This will simply look for the value you looking for and replaces it with your new value, be careful with this because it can have unintended\n" +
                        "\t\t\tconsequences, if you want to change ben to tom, but it finds benjamine, you would end up with a value of tomjamine.\n" +
                        "\t\t\tThis option was added to allow you to do things similar to ARSRename allowing you to find and replace server names\n" +
                        "\tUpdate Chunk Size: While performing updates, how big of a chunk do you want to update in a single statement\n" +
                        "Progress: While the update is in progress, this section will show you what is currently happening.  It tells you what form\n" +
                        "\tit's currently working on, how many records there are and how many are left to be updated/checked.  Additionally it tells you\n" +
                        "\tthe overall total and overall remaining.  The counts in this section are the records found that contain values than need to be updated\n" +
                        "Delay: While performing the updates, if the impact to the server is 'too much' and you want to slow the update down, you can drag\n" +
                        "\tthe slider to the right and introduce a delay between the chunks, thus increasing the overall time it takes, but decreasing the\n" +
                        "\timpact on the AR Server and the DB\n" +
                        "Hide/Show Options: The Options section is hidden automatically when a run Starts, you can optionally hide/show it at any time\n" +
                        "Start: This will start either an actual run, or a simulated run, or resume a previously paused run\n" +
                        "Pause: If you want to pause a run, mid run, hitting this button will stop it in its tracks without loosing it's place\n" +
                        "Cancel: If you want to stop it entirely and start it again at a later date, this option works for you");
                break;
            case "Escalation Timeline":
                alert.setContentText("Escalation Timeline:" +
                        "\nThis tool is designed to connect to your AR Server and give you a predictive look at when escalations 'should' run on the server." +
                        "\nThe toolbar across the top is designed to give you filter capabilities to be able to look at specific places instead of across the entire system" +
                        "\n" +
                        "\nForm: If you want to filter your Escalations that run on a specific Form" +
                        "\nType: You may want to look only at Interval or Time based escalations" +
                        "\nPool: Allows you to filter on a specific Pool" +
                        "\nFrom Date: This value defaults to today's date, but can be set to any value you desire" +
                        "\nTo Date: This value defaults to tomorrow, but can be set to any value after From Date" +
                        "\nHas Conflict: Due to the predictive nature of this tool, this will limit the output to escalations that would be scheduled to start at the same time in the same pool" +
                        "\n" +
                        "\nEscalation: This is the escalation Name" +
                        "\nPool: The pool the escalation runs in" +
                        "\nStart Time: The time the escalation would predictively start" +
                        "\nConflict: If this Escalation would potentially be in the same pool, and have the same start time as another escalation");
                break;
            case "Escalation Runtime":
                alert.setContentText("Escalation Runtime:\n" +
                        "This tool, unlike most of them, does not connect to your Remedy Server, instead this tool analyzes an Escalation log file.\n" +
                        "Where the Escalation Timeline app analyzes predictive results of Escalation Run, this tool analyzes an actual run of escalations.\n" +
                        "Because it's looking at an actual run, it can give you timings of how long the escalations ran and how often\n" +
                        "\n" +
                        "Filter Zero Record: This will remove any escalations that didn't end up modifying any records during their run\n" +
                        "Sort:\n" +
                        "\tEnd: Sort by the end date of the escalations\n" +
                        "\tStart: Sort by the start time of the escalations\n" +
                        "\tPool/Start: Sort first by Pool, then by Start time of the escalations\n" +
                        "\tName: Sort by escalation names\n" +
                        "\tDuration (Seconds): Sort by the longest running, descending\n" +
                        "\n" +
                        "Name: Name of the escalation\n" +
                        "Pool: Pool that the escalation ran in\n" +
                        "Form: Form that the escalation ran against (remember, escalations can run against more than one form)\n" +
                        "Records: # of records that were modified by the escalation run\n" +
                        "Records/s: The # of records per second that the escalation modified\n" +
                        "Start Date/Time: When the escalation started its execution\n" +
                        "End Date/Time: When the escalation finished its run\n" +
                        "Duration: How long the escalation took to run this iteration\n" +
                        "Note: This will give you details about the escalation that may indicate if the run was complete or not");
                break;
            case "Escalation Report":
                alert.setContentText("");
                break;
            case "Object Finder":
                alert.setContentText("Object Finder:\n" +
                        "This tool operates similar to a Dev Studio view of the objects but differs in that it provides you all of the objects including fields\n" +
                        "and a few of the properties of some of those objects.  It started out as a tool to find all of the customizations in your system but\n" +
                        "morphed a bit into an overall Object Finder.  With the addition of the Filter field, you now have the ability to do some of the things\n" +
                        "that a Work List will do, and a little bit of Object Relationships.\n" +
                        "\n" +
                        "The Filter field will help you find workflow related to other objects.  If you put 'HPD:Help Desk' with all 3 checkboxes\n" +
                        "'Base/Custom/Overlay' checked, you would get a list of all objects associated with that form, including workflow.\n" +
                        "If you were to enter 'User|101 (format Form|FieldID), you would get the field itself, any indexes that contained it, any table fields that \n" +
                        "referenced it in the qualification, or any columns that represented it and any workflow that references it as well.\n" +
                        "Message Searching is also available, any workflow that has a message, you can find that with MsgNum|10000 or MsgNum|10000|Please Select\n" +
                        "and it will show you the workflow that contains that message number, and optionally starting text.  The filter activates on either an Enter\n" +
                        "or on loss of focus.\n" +
                        "\n" +
                        "Type: This is the type of object, be it a Form, Field, etc\n" +
                        "Name: This is the name of the object\n" +
                        "Object Type: This will be either Base, Custom, or Overlay\n" +
                        "Meta Data: This will be any information that is relevant to the object, if it's a Field would tell you what form that Field is on, etc\n" +
                        "Last Update: This is the Date/Time that the object was last modified\n" +
                        "Export Results: This will provide you an export in csv format of the current contents of the table\n" +
                        "Rows: This tells you how many objects currently meet the filtering criteria");
                break;
            // Record Manager help is built in parts. A shared paragraph comes first, then a
            // section chosen by the action tab that is currently selected.
            case "Record Manager":
                // Only the tab's visible text is used. Renaming a tab in the layout changes which
                // help section is appended, if any.
                String Key = ((Tab) recordManagerActionTabPane.getSelectionModel().getSelectedItem()).getText();
                StringBuilder sb = new StringBuilder();
                sb.append("RecordManager:" +
                        "\n" +
                        "This tool uses both a Current Connection and a Destination Connection dropdown.  By default, the destination is the same as the source, but doesn't need to be which opens\n" +
                        "up a bunch of fun things you can do.  Beyond the connection, this section is driven by the form selected.  You have the option of selecting to enter the Import Interface from here.\n");
                // A tab text that matches no case leaves only the shared paragraph in the help.
                switch (Key) {
                    case "Display":
                        sb.append("Display:\n" +
                                "You got here from the 'Display' feature from the Query screen.  You will have one column in the table for each record you had selected when you chose the option\n" +
                                "This table shows you all of the data fields on the record(s)");
                        break;
                    case "Query":
                        sb.append("Query:\n" +
                                "This is the default mode when entering Record Manager.  Once a form is selected the default View is loaded.\n" +
                                "Once a view is specified you have the option to search by either Display Name, or DB Name.  Display name is the method used in BMC UI's that utilizes the Labels of the fields\n" +
                                "alternatively you can search using the DB names of the fields.  Both modes allow you to search with field ID's instead of their names\n" +
                                "The next section should look similar to the Advanced Search bar, allowing you to choose groupings and operators like you are familiar.  There is an additional operator of 'IN'\n" +
                                "that allows you to do a search like 'Field' IN (\"abc\", \"def\") which will function the same as a 'Field' = \"abc\" OR 'Field' = \"def\", which I've always liked being able to do at the database level\n" +
                                "As with official tools, you have the ability to build your Qual with the buttons, or free-form.  Hitting enter in the Search Criteria field will activate your search.\n" +
                                "You have the ability to limit your search, but if you don't, all records will be pulled back from the server, regardless of the server max records limit, depending on your form, this could crash the client\n" +
                                "if enough memory is not alloctaed.\n" +
                                "The Results list section has the Entry ID (Field 1) and fields that are defined in results list pre-populated, you can add additional fields either one by one, all of the fields that are in the selected view\n" +
                                "or all fields on the form.\n" +
                                "Once a search has been performed, it will tell you the number of records the query matched, and if a limit is specified, how many of that total was returned, if less than the total number of records.\n" +
                                "A Double Click on this table will display the record that was clicked on.  A right click on this table will provide you with additional options:\n" +
                                "\tDisplay: Open a Display window of one or more selected records\n" +
                                "\tModify: Open a Modify window of one or more selected records\n" +
                                "\tCopy To New: Copy the first selected record no a Create window\n" +
                                "\tExport: Opens the Export panel allowing you to specify export options\n" +
                                "\tCopy Cell Value: Copies the value in the selected cell to the clipboard\n" +
                                "\tDelete: Deletes one or more selected records\n" +
                                "\tCopy Row(s): Whatever rows you have selected, the data in the visible columns (and column headers) is copied in csv format to the clipboard\n" +
                                "\tCopy Columns(s): Whatever columns you have selected, the data in the rows returned (and column headers) is copied in csv format to the clipboard\n" +
                                "Once a search is performed, you can open the Export panel.  This panel will allow you to export All of the returned rows, or just the rows selected\n" +
                                "All of the fields on the form, or just the ones you have in the results list, and allow you to choose ARX or CSV as your file format.  Once the Export button is pressed it will prompt for the file name to save\n" +
                                "under.  If your file is an ARX, and the fields you are exporting includes attachments, any attachments that exist will be exported as well.");
                        break;
                    case "Create":
                        // This branch picks by the radio button's label text, not by whether the
                        // button is selected. Only the labels "Create" and "Modify" add a section.
                        // Any other label adds nothing beyond the shared paragraph.
                        switch (recordManagerCreateActionCreateRadioButton.getText()) {
                            case "Create":
                                sb.append("Create:\n" +
                                        "If you reached the Create screen by toggling the Query radio to Create, then this screen will have a table filled with all of the data fields with Values only populated with Defaults\n" +
                                        "If however you got to this screen using a 'Copy To New' feature from the Query screen, then this will have a Back button, and some text telling you what record you are Copying from.\n" +
                                        "Regardless of how you got here, you now have some Action Types to choose from:\n" +
                                        "\tCreate: This is your standard create, like you would get in any other UI.  It'll cause 'Submit' filters to fire and all\n" +
                                        "\tMerge: This will be a create, similar to what you get with the Import tool.  This gives you additional options like setting create date, entry id, etc.  This fires 'Merge' workflow by default\n" +
                                        "\tService: This one doesn't actually create a record, it makes a service call to the server with the values you specify, causing the Service workflow to fire\n" +
                                        "If the Action Type chosen is 'Merge', you have some additional, merge only options to specify:\n" +
                                        "\tSuppress Filters: Causes Merge filters to not fire on creation of the record\n" +
                                        "\tDisable Patterns: Causes any patterns applied to fields to be ignored for this create\n" +
                                        "\tBypass Required: Ignores the 'Required' attribute for any of the non core fields (2, 7, 8\n" +
                                        "You have the option to 'Show Display Only' fields.  This is useful in case you wanted to populate a display only field on create (like a z1D_Action field for example)\n" +
                                        "The Save button is used to commit the record in the table to the Destination Server.\n" +
                                        "\n" +
                                        "NOTE: This is where you can get creative.  You could 'Copy To New' from Server 1, and Create it in Server 2, kind of a single record Import if you wanted :)");
                                break;
                            case "Modify":
                                sb.append("Modify:\n" +
                                        "You got here from the 'Modify' feature from the Query screen.  You will have one column in the table for each record you had selected when you chose the option\n" +
                                        "You get to choose your Modify Action Type:\n" +
                                        "\tModify: This is your standard modify, like you would get in any other UI.  It'll cause 'Modify' filters to fire and all\n" +
                                        "\tMerge: This will be a modify, similar to what you get with the Import tool.  This gives you additional options like setting create date, modifying Diary entries, etc.  This fires 'Merge' workflow by default\n" +
                                        "\tService: This one doesn't actually modify a record, it makes a service call to the server with the values you specify, causing the Service workflow to fire\n" +
                                        "If the Action Type chosen is 'Merge', you have some additional, merge only options to specify:\n" +
                                        "\tSuppress Filters: Causes Merge filters to not fire on creation of the record\n" +
                                        "\tDisable Patterns: Causes any patterns applied to fields to be ignored for this create\n" +
                                        "\tBypass Required: Ignores the 'Required' attribute for any of the non core fields (2, 7, 8\n" +
                                        "You have the option to 'Show Display Only' fields.  This is useful in case you wanted to populate a display only field on modify (like a z1D_Action field for example)\n" +
                                        "The Save button is used to commit the record(s) in the table to the Destination Server, but only for the records where the column header has the Check Box checked.\n" +
                                        "\n" +
                                        "NOTE: This is where you can get creative.  You could Modify a record on Server 1, and perform the Save on Server 2, this could be used to move changes from one server to another");
                                break;
                        }
                        break;
                    case "Import":
                        sb.append("Import:\n" +
                                "On this screen you can Import ARX files into the Destination Server.  You can choose a file with the Button, past the location of the file and hit enter, or drag and drop\n" +
                                "the file into the File Name Field.\n" +
                                "You have the options of choosing your Import Chunk Size, and how to handle Duplicate records.  Currently the only option for determining duplicates is with field 1\n" +
                                "Data Hadndling options:\n" +
                                "\tBypass Required: Makes all non core required fields optional during the import\n" +
                                "\tDisable Enforced Associations: Allows records to be imported without enforcing Association Rules \n" +
                                "\tDisable Pattern Matching: Ignores Field patterns\n" +
                                "\tSuppress Filters: Makes 'Merge' filters not fire\n" +
                                "Import will commence upon hitting the Import button.  A 'Stop Import' option will replace it once started.  You get a %age bar indicating completness.  Below you will get a log\n" +
                                "of the process as it moves forward with any errors that occurred and summary counts of successful and failed records.");
                        break;
                }
                // Content is set once, after every section has been appended, so the dialog shows
                // the whole combined text.
                alert.setContentText(sb.toString());
                break;
        }


        // Measures the content in a detached Text node so the dialog width follows the text. No
        // wrapping width is set on it, so the measured width is that of the widest line.
        Text t = new Text(alert.getContentText());

        // For multi-line content this is the width of the longest line, not the sum of all lines.
        // If the widest line measures 900, the next call receives 1000.
        double calcwidth = t.getLayoutBounds().getWidth();

        // The extra 100 adds room beyond the bare text width.
        alert.setW(calcwidth + 100);

        // Blocks until the user closes the dialog.
        alert.showAndWait();
    }


    /**
     * Copies the name of the selected result row to the system clipboard. With no row selected it
     * does nothing.
     */
    @FXML
    private void handleObjectFinderCopyObjectName() {
        ObjectFinderRow selected = objectFinderResultsTable.getSelectionModel().getSelectedItem();
        if (selected != null) {
            Clipboard clipboard = Clipboard.getSystemClipboard();
            ClipboardContent content = new ClipboardContent();
            content.putString(selected.getName());
            // Setting the content replaces whatever the clipboard held before.
            clipboard.setContent(content);
        }
    }

    /**
     * Deletes the saved Object Finder result set for the current connection and the selected
     * instance, then refreshes the screen. Nothing happens unless connectionSelected(true) returns
     * true. With no instance selected it shows an error instead.
     */
    @FXML
    private void handleObjectFinderDeleteSelectedInstance() {
        if (connectionSelected(true)) {
            if (selectedInstance != null) {
                // Single quotes are doubled so the keys cannot break out of the SQL literals
                String connectionKey = String.valueOf(getSelectedConnection().getKey()).replace("'", "''");
                // The instance key is quoted the same way as the connection key, since both go
                // into the same statement.
                String objectKey = String.valueOf(selectedInstance.getKey()).replace("'", "''");
                // The fixed type filter limits the delete to ObjectFinderResult rows matching both
                // keys. Other object types stored for the same connection are untouched.
                DBFunctions.execute("delete from Object where type='ObjectFinderResult' and connectionkey='" + connectionKey + "' and objectkey='" + objectKey + "'");
                // The choice box is rebuilt after the delete so it no longer lists the removed
                // instance. Running this before the delete would still show it.
                ToolboxFunctions.populateInstanceChoiceBox(getSelectedConnection(), objectFinderInstanceChoiceBox, null, irList, "ObjectFinderResult");
                // The table is cleared because the rows on screen belonged to the instance that
                // was just deleted.
                objectFinderResultsTable.getItems().clear();
            } else {
                ToolboxFunctions.openAlert("Please select instance first", Alert.AlertType.ERROR);
            }
        }
    }

}
