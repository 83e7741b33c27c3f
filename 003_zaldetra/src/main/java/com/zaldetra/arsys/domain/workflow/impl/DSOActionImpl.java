package com.zaldetra.arsys.domain.workflow.impl;

import com.zaldetra.arsys.domain.workflow.DSOAction;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The implementation class for Distributed Server Option (DSO) action processes.
 */
public class DSOActionImpl
        extends RunProcessActionImpl
        implements DSOAction {

    /**
     * The internal pattern used for extracting individual tag attributes from command line.
     */
    private static final Pattern dsoTagRegexPattern;


    static {
        // Matches one tag: an optional space, a hyphen, one lower-case letter, an optional space,
        // then an optional value. A value in double quotes is taken whole, spaces and hyphens
        // included, so ` -m "Guide A"` is one match. An unquoted value may not begin with a
        // hyphen, whitespace or a quote. A bare flag such as ` -o` also matches, with no value.
        dsoTagRegexPattern = Pattern.compile(" ?-[a-z] ?([^-\\s\"][^\"]*?(?=\\s+-[a-z]|$)|\"[^\"]*\")?");
    }

    /**
     * @serial
     */
    private static final long serialVersionUID = 26429601219023574L;
    private DsoType type;
    private String server;
    private String form;
    private String distributedName;
    private boolean overrideLoopDetection;
    /**
     * Neither constructor shown sets this, so it stays null until a command line names it or a
     * setter runs. updateCommandLine skips it while null.
     */
    private String field;

    /**
     * Default constructor for DSOActionImpl.
     */
    public DSOActionImpl() {
        // These defaults only fill the fields. The base command line is not rebuilt here, so it
        // does not reflect them until a setter runs.
        this.type = DsoType.Transfer;
        this.distributedName = "";
        this.server = "";
        this.form = "";
        this.overrideLoopDetection = false;
    }

    /**
     * Non-default constructor for DSOActionImpl.
     *
     * @param commandLine A string representation of a Command Line segment used to indicate
     *                    a DSO action process.
     */
    public DSOActionImpl(String commandLine) {
        super(commandLine);
        // This parses the tags into the fields. It throws IllegalArgumentException when the text
        // does not start with a DSO type keyword.
        this.setCommandLine(commandLine);
    }

    /**
     * Parses an input String to extract individual tag parameter values and matches them
     * with the correct indices in the return array according to the order in which the tags
     * are given.
     *
     * @param tags A list of tags to look for in the input text.
     * @param from The input text where tags are to be searched for.
     * @return A new <code>String[]</code> containing the tag values mapped to their index according
     * to the order in which the <code>tags</code> array is provided as input.
     */
    private String[] extractTagValues(String[] tags, String from) {
        Matcher matcher = dsoTagRegexPattern.matcher(from);
        String[] values = new String[tags.length];

        while (matcher.find()) {
            String found = matcher.group();

            if (found != null) {
                found = found.trim();
                int counter = 0;

                for (String tag : tags) {
                    if (found.indexOf(tag) == 0) {
                        String value = found.substring(tag.length()).trim();

                        // One leading quote and one trailing quote are stripped independently. A
                        // value with only an opening quote still loses it.
                        if ((value.length() > 0) && (value.charAt(0) == '"')) {
                            value = value.substring(1);
                        }

                        if ((value.length() > 0) && (value.charAt(value.length() - 1) == '"')) {
                            value = value.substring(0, value.length() - 1);
                        }

                        values[counter] = value;
                        break;
                    }

                    counter++;
                }
            }
        }

        return values;
    }

    /**
     * This overridden method sets the command line for the <code>DSOActionImpl</code>. The string
     * used to set the command line is parsed to extract individual tag parameter values to set
     * as the corresponding values for the DSO action properties.
     *
     * @param commandLine The command line used to describe the DSO action.
     */
    public void setCommandLine(String commandLine) {
        // The base value is replaced before validation. A rejected command line therefore still
        // ends up stored in the base class.
        super.setCommandLine(commandLine);

        String[] values = null;

        // Keywords are tested by prefix in this order. A keyword that begins with one tested
        // earlier is claimed by the earlier branch, so order matters when adding types.
        if (commandLine.indexOf(DsoType.Transfer.toString()) == 0) {
            this.type = DsoType.Transfer;
            // The tag-to-field mapping differs by type: here -m is the name, -s the form, -x the
            // server and -p the field. Fields this type does not list keep their previous values
            // and are not reset.
            values = this.extractTagValues(new String[]{"-m", "-s", "-x", "-p", "-o"}, commandLine);

            this.distributedName = (values[0] == null) ? "" : values[0];
            this.form = (values[1] == null) ? "" : values[1];
            this.server = (values[2] == null) ? "" : values[2];
            this.field = (values[3] == null) ? "" : values[3];
            // Only the presence of -o counts. Any value after it is ignored.
            this.overrideLoopDetection = (values[4] != null);
        } else if (commandLine.indexOf(DsoType.Delete.toString()) == 0) {
            this.type = DsoType.Delete;
            // For Delete, -e carries the field and -p carries the distributed name, the reverse of
            // Transfer. updateCommandLine must emit the same mapping.
            values = this.extractTagValues(new String[]{"-e", "-s", "-x", "-p"}, commandLine);

            this.field = (values[0] == null) ? "" : values[0];
            this.form = (values[1] == null) ? "" : values[1];
            this.server = (values[2] == null) ? "" : values[2];
            this.distributedName = (values[3] == null) ? "" : values[3];
        } else if (commandLine.indexOf(DsoType.Return.toString()) == 0) {
            this.type = DsoType.Return;
            values = this.extractTagValues(new String[]{"-p", "-o"}, commandLine);

            this.field = (values[0] == null) ? "" : values[0];
            this.overrideLoopDetection = (values[1] != null);
        } else if (commandLine.indexOf(DsoType.Update.toString()) == 0) {
            this.type = DsoType.Update;
            values = this.extractTagValues(new String[]{"-m", "-s", "-x", "-o"}, commandLine);

            this.distributedName = (values[0] == null) ? "" : values[0];
            this.form = (values[1] == null) ? "" : values[1];
            this.server = (values[2] == null) ? "" : values[2];
            this.overrideLoopDetection = (values[3] != null);
        } else if (commandLine.indexOf(DsoType.UpdateChained.toString()) == 0) {
            this.type = DsoType.UpdateChained;
            values = this.extractTagValues(new String[]{"-m", "-s", "-x", "-o"}, commandLine);

            this.distributedName = (values[0] == null) ? "" : values[0];
            this.form = (values[1] == null) ? "" : values[1];
            this.server = (values[2] == null) ? "" : values[2];
            this.overrideLoopDetection = (values[3] != null);
        } else {
            throw new IllegalArgumentException(
                    "Specified command is not associated with a valid DSO action process.");
        }
    }

    /**
     * Updates the command line string representation to match the same properties as this
     * instance.<br/><b>Note:</b> This mechanism is needed because the <code>RunProcessAction</code>
     * base class offers command line based manipulations so we need to update its value if an
     * update to any of the properties used to construct it occur.
     */
    protected void updateCommandLine() {
        StringBuilder builder = new StringBuilder();

        if (DsoType.Transfer.equals(this.type)) {
            builder.append(DsoType.Transfer.toString());

            if ((this.distributedName != null) && (this.distributedName.length() != 0)) {
                builder.append(" -m \"");
                builder.append(this.distributedName);
                builder.append("\"");
            }

            if ((this.form != null) && (this.form.length() != 0)) {
                builder.append(" -s \"");
                builder.append(this.form);
                builder.append("\"");
            }

            if ((this.server != null) && (this.server.length() != 0)) {
                builder.append(" -x \"");
                builder.append(this.server);
                builder.append("\"");
            }

            if ((this.field != null) && (this.field.length() != 0)) {
                builder.append(" -p \"").append(this.field).append('"');
            }

            if (this.overrideLoopDetection) {
                builder.append(" -o");
            }
        } else if (DsoType.Update.equals(this.type)) {
            builder.append(DsoType.Update.toString());

            if ((this.distributedName != null) && (this.distributedName.length() != 0)) {
                builder.append(" -m \"");
                builder.append(this.distributedName);
                builder.append("\"");
            }

            if ((this.form != null) && (this.form.length() != 0)) {
                builder.append(" -s \"");
                builder.append(this.form);
                builder.append("\"");
            }

            if ((this.server != null) && (this.server.length() != 0)) {
                builder.append(" -x \"");
                builder.append(this.server);
                builder.append("\"");
            }

            if (this.overrideLoopDetection) {
                builder.append(" -o");
            }
        } else if (DsoType.UpdateChained.equals(this.type)) {
            builder.append(DsoType.UpdateChained.toString());

            if ((this.distributedName != null) && (this.distributedName.length() != 0)) {
                builder.append(" -m \"");
                builder.append(this.distributedName);
                builder.append("\"");
            }

            if ((this.form != null) && (this.form.length() != 0)) {
                builder.append(" -s \"");
                builder.append(this.form);
                builder.append("\"");
            }

            if ((this.server != null) && (this.server.length() != 0)) {
                builder.append(" -x \"");
                builder.append(this.server);
                builder.append("\"");
            }

            if (this.overrideLoopDetection) {
                builder.append(" -o");
            }
        } else if (DsoType.Delete.equals(this.type)) {
            builder.append(DsoType.Delete.toString());

            if ((this.field != null) && (this.field.length() != 0)) {
                builder.append(" -e \"");
                builder.append(this.field);
                builder.append("\"");
            }

            if ((this.form != null) && (this.form.length() != 0)) {
                builder.append(" -s \"");
                builder.append(this.form);
                builder.append("\"");
            }

            if ((this.server != null) && (this.server.length() != 0)) {
                builder.append(" -x \"");
                builder.append(this.server);
                builder.append("\"");
            }

            if ((this.distributedName != null) && (this.distributedName.length() != 0)) {
                builder.append(" -p \"");
                builder.append(this.distributedName);
                builder.append("\"");
            }
        } else if (DsoType.Return.equals(this.type)) {
            builder.append(DsoType.Return.toString());

            if ((this.field != null) && (this.field.length() != 0)) {
                builder.append(" -p \"").append(this.field).append('"');
            }

            if (this.overrideLoopDetection) {
                builder.append(" -o");
            }
        }

        // This calls the base setter directly, so the text is not parsed again. Going through
        // this.setCommandLine would re-parse it and could overwrite fields.
        super.setCommandLine(builder.toString());
    }

    /**
     * Returns the type of DSO action process (Distributed Server Option).
     *
     * @return A <code>DsoType</code> value.
     */
    public DsoType getType() {
        return this.type;
    }

    /**
     * Sets the type of DSO action process (Distributed Server Option).
     *
     * @param type A <code>DsoType</code> value.
     * @see DsoType
     */
    public void setType(DsoType type) {
        this.type = type;
        // Changing the type keeps every field and only changes which of them are written out.
        this.updateCommandLine();
    }

    /**
     * Returns the Remedy AR server where this type of DSO process should be executed.
     *
     * @return A String corresponding to a Remedy AR server name.
     */
    public String getServer() {
        return this.server;
    }

    /**
     * Sets the Remedy AR server where this type of DSO process should be executed.
     *
     * @param server A String containing the name of the Remedy server.
     */
    public void setServer(String server) {
        this.server = server;
        this.updateCommandLine();
    }

    /**
     * Returns the name of the form on which this type of DSO process should be executed.
     * <p/>
     * Note: this is only meaningful for certain types of DSO processes.
     *
     * @return A String containing the name of the form.
     */
    public String getForm() {
        return this.form;
    }

    /**
     * Sets the name of the form on which this type of DSO process should be executed.
     * <p/>
     * Note: this is only meaningful for certain types of DSO processes.
     *
     * @param form A String containing the name of the form.
     */
    public void setForm(String form) {
        this.form = form;
        this.updateCommandLine();
    }

    /**
     * Returns the distributed filter, escalation or active link guide name.
     *
     * @return A String corresponding to a distributed guide name.
     */
    public String getDistributedName() {
        return this.distributedName;
    }

    /**
     * Sets the distributed filter, escalation or active link guide name.
     *
     * @param distributedName A String containing the name of the distributed guide.
     */
    public void setDistributedName(String distributedName) {
        this.distributedName = distributedName;
        this.updateCommandLine();
    }

    /**
     * Indicates if this DSO process should override loop detection.
     *
     * @return <code>true</code> if this DSO process overrides loop detection,
     * <code>false</code> otherwise.
     */
    public boolean isOverrideLoopDetection() {
        return this.overrideLoopDetection;
    }

    /**
     * Sets whether this DSO process should override loop detection.
     *
     * @param overrideLoopDetection <code>true</code> if this process override looping. <code>false</code> otherwise.
     */
    public void setOverrideLoopDetection(boolean overrideLoopDetection) {
        this.overrideLoopDetection = overrideLoopDetection;
        this.updateCommandLine();
    }

    /**
     * Gets the field used by this DSO process.
     *
     * @return The name of the field in string format.
     */
    public String getField() {
        return this.field;
    }

    /**
     * Sets the field used by this DSO process.
     *
     * @param field The name of the field in string format.
     */
    public void setField(String field) {
        this.field = field;
        this.updateCommandLine();
    }

    @Override
    public boolean equals(Object obj) {
        // Equality is left to the base comparison after the type check. The DSO fields are not
        // compared here.
        if (!(obj instanceof DSOActionImpl)) {
            return false;
        }

        return super.equals(obj);
    }

    @Override
    public int hashCode() {
        final int prime = 31;
        int result = super.hashCode();
        // The loop-detection flag is not part of the hash.
        result = prime * result + ((this.distributedName == null) ? 0 : this.distributedName.hashCode());
        result = prime * result + ((this.field == null) ? 0 : this.field.hashCode());
        result = prime * result + ((this.form == null) ? 0 : this.form.hashCode());
        result = prime * result + ((this.server == null) ? 0 : this.server.hashCode());
        result = prime * result + ((this.type == null) ? 0 : type.hashCode());
        return result;
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        return super.clone();
    }
}
