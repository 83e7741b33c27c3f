package com.zaldetra.arsys.api;

import com.zaldetra.arsys.api.internal.ARStructMemTypeInfo;
import com.zaldetra.arsys.api.internal.ARStructTypeInfo;

import java.io.Serializable;
import java.util.StringTokenizer;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;
import org.apache.commons.lang.builder.ToStringBuilder;

/**
 * The DDEAction structure structure contains information about a DDE action.
 *
 */
@ARStructTypeInfo( Name = "ARDDEStruct", NumberOfMembers = 6 )
public class DDEAction extends Action implements ActiveLinkAction, Cloneable, Serializable {

    /**
     * The six annotated fields map to struct offsets 0 to 5, matching NumberOfMembers=6.
     */
    private static final long serialVersionUID = -889095293758981213L;

    /**
     * The ServiceName member specifies the name of the service with which to communicate.
     * @serial include
     */
    @ARStructMemTypeInfo( Name = "serviceName", Offset = 0 )
    private String m_serviceName;

    /**
     * The Topic member specifies the subject of the conversation.
     * @serial include
     */
    @ARStructMemTypeInfo( Name = "topic", Offset = 1 )
    private String m_topic;

    /**
     * The TopicValue member specifies the values to be passed in the call to the server.
     * @serial include
     */
    @ARStructMemTypeInfo( Name = "item", Offset = 2 )
    private String m_item;

    /**
     * The Action member specifies the action to take. For a list of valid actions, see
     * ARConstants.AR_DDE_OPEN - ARConstants.AR_DDE_CLOSE. If the action
     * is not defined, AR_DDE_OPEN is assumed.
     * @serial include
     */
    @ARStructMemTypeInfo( Name = "action", Offset = 3 )
    private int m_action;

    /**
     * The PathToProgram member specifies the path to the program that
     * generates the information to be exchanged.
     * @serial include
     */
    @ARStructMemTypeInfo( Name = "pathToProgram", Offset = 4 )
    private String m_pathToProgram;

    /**
     * The Command member specifies the command to add to the end
     * of the PathToProgram member.
     * @serial include
     */
    @ARStructMemTypeInfo( Name = "command", Offset = 5 )
    private String m_command;

    /**
     * The text form read by parse and written by format starts with this prefix.
     */
    private static final String DDE_PREFIX = "$DDE$";
    private static final String DELIMITER = ";";
    
    /**
     * Class constructor
     *
     */
    public DDEAction() {
        // no work to do
    }

    /**
     * Class constructor
     *
     * @param serviceName The name of the service with which to communicate
     * @param topic The subject of the conversation
     * @param topicValue Field name that contains the pointer to the DDE action
     * @param action Type of DDE action
     * @param pathToProgram Full path and file name of the program that generates information
     * to be exchanged via DDE
     * @param command Command to add to the "pathToProgram" member
     */
    public DDEAction( String serviceName, String topic, String topicValue, int action, String pathToProgram, String command ) {
        m_serviceName = serviceName;
        m_topic = topic;
        m_item = topicValue;
        m_action = action;
        m_pathToProgram = pathToProgram;
        m_command = command;
    }

    /**
     * Method to retrieve the name of the service with which to communicate.
     * @return Service name
     */
    public String getServiceName() {
        return m_serviceName;
    }

    /**
     * Method to set the name of the service with which to communicate.
     * @param serviceName Service name
     */
    public void setServiceName( String serviceName ) {
        m_serviceName = serviceName;
    }

    /**
     * Method to retrieve the subject of the conversation.
     * @return Topic
     */
    public String getTopic() {
        return m_topic;
    }

    /**
     * Method to set the subject of the conversation.
     * @param topic Topic
     */
    public void setTopic( String topic ) {
        m_topic = topic;
    }

    /**
     * Method to retrieve Field name that contains the pointer to the DDE action
     * @return Field name
     */
    public String getItem() {
        return m_item;
    }

    /**
     * Method to set the Field name that contains the pointer
     * to the DDE action
     * @param item Field name
     */
    public void setItem( String item ) {
        m_item = item;
    }

    /**
     * Method to retrieve the type of DDE action
     * @return DDE action type
     * @see com.zaldetra.arsys.api.ARConstants#AR_DDE_OPEN
     * @see com.zaldetra.arsys.api.ARConstants#AR_DDE_POKE
     * @see com.zaldetra.arsys.api.ARConstants#AR_DDE_EXECUTE
     * @see com.zaldetra.arsys.api.ARConstants#AR_DDE_CLOSE
     */
    public int getAction() {
        return m_action;
    }

    /**
     * Method to set the type of DDE action
     * @param action DDE action type
     * @see com.zaldetra.arsys.api.ARConstants#AR_DDE_OPEN
     * @see com.zaldetra.arsys.api.ARConstants#AR_DDE_POKE
     * @see com.zaldetra.arsys.api.ARConstants#AR_DDE_EXECUTE
     * @see com.zaldetra.arsys.api.ARConstants#AR_DDE_CLOSE
     */
    public void setAction( int action ) {
        m_action = action;
    }

    /**
     * Method to retrieve the full path and file name of the
     * program that generates information to be exchanged via DDE
     * @return Full path and file name
     */
    public String getPathToProgram() {
        return m_pathToProgram;
    }

    /**
     * Method to set the full path and file name of the program
     * that generates information to be exchanged via DDE
     * @param pathToProgram Full path and file name
     */
    public void setPathToProgram( String pathToProgram ) {
        m_pathToProgram = pathToProgram;
    }

    /**
     * Method to retrieve the command to add to the
     * "pathToProgram" member
     * @return Command
     */
    public String getCommand() {
        return m_command;
    }

    /**
     * Method to set the command to add to the
     * "pathToProgram" member
     * @param command Command
     */
    public void setCommand( String command ) {
        m_command = command;
    }

    /**
     * Method to clone an instance of this DDEAction object
     */
    @Override
	public Object clone() throws CloneNotSupportedException{
    	// Strings are immutable, so the copy shares them with this instance. m_action is not
    	// reassigned here.
    	DDEAction ddeAction = (DDEAction)super.clone();
    	ddeAction.m_serviceName = m_serviceName;
    	ddeAction.m_topic = m_topic;
    	ddeAction.m_item = m_item;
    	ddeAction.m_pathToProgram = m_pathToProgram;
    	ddeAction.m_command = m_command;

    	return ddeAction;
    }

    /**
     * Test for equality between two objects
     * @return true if the two objects are equal, false otherwise
     */
    @Override
	public boolean equals( Object obj ) {
    	// Also returns false for null.
    	if( !( obj instanceof DDEAction ) ) {
    		return false;
    	}

    	if( this == obj ) {
    		return true;
    	}

    	DDEAction rhs = ( DDEAction )obj;

    	// The action code takes part in equality. hashCode uses the same fields.
    	return new EqualsBuilder()
    		.appendSuper( super.equals( obj ) )
    		.append( m_serviceName, rhs.m_serviceName )
    		.append( m_topic, rhs.m_topic )
    		.append( m_item, rhs.m_item )
    		.append( m_action, rhs.m_action )
    		.append( m_pathToProgram, rhs.m_pathToProgram )
    		.append( m_command, rhs.m_command )
    		.isEquals();
    }

    /**
     * Retrieve a hash code for an instance of the DDEAction class
     * @return hash code for this object
     */
    @Override
	public int hashCode() {
        return new HashCodeBuilder( 17, 37 )
        	.appendSuper( super.hashCode() )
       		.append( m_serviceName )
       		.append( m_topic )
       		.append( m_item )
       		.append( m_action )
       		.append( m_pathToProgram )
       		.append( m_command )
       		.toHashCode();
    }

    /**
     * Retrieve a string representation of an Application DDEAction object
     * @return String representation of the DDEAction object
     */
    @Override
	public String toString() {
    	return new ToStringBuilder(this, Config.getInstance().getToStringStyle() )
    		.appendSuper( super.toString() )
    		.append( "Service Name", m_serviceName )
    		.append( "Topic", m_topic )
    		.append( "Item", m_item )
    		.append( "Action", m_action )
    		.append( "Path To Program", m_pathToProgram )
    		.append( "Command", m_command )
    		.toString();
    }
    
    /**
     * Return a DDEAction object constructed from the specified string representation
     * @param value String form of a DDEAction object
     * @return DDEAction object that represents the specified object value
     */
    public static DDEAction parse( String value ) { 
    	// A whitespace-only string passes this test but fails the prefix check after trimming, so
    	// it also returns null.
    	if( ( null == value ) || ( value.length() <= 0 ) ) { 
    		return null; 
    	} 
    	
    	value = value.trim(); 
    	
    	// The prefix is case-sensitive and must come first once leading whitespace is trimmed.
    	if( !value.startsWith( DDE_PREFIX ) ) { 
    		return null; 
    	} 
    	
    	value = value.substring( DDE_PREFIX.length() ); 

    	// Empty fields are skipped, so ";;" shifts later fields left. Example: "$DDE$
    	// svc;;path;item" has only three tokens and returns null. Semicolons inside a field split
    	// it, and tokens past the fourth are ignored.
    	StringTokenizer tok = new StringTokenizer( value, DELIMITER, false ); 
    	
    	if( tok.countTokens() < 4 ) { 
    		return null; 
    	}

    	DDEAction ddeValue = new DDEAction(); 
    	
    	// Parsed actions always get action code 3, since the text carries no action. The command
    	// is never set by parse.
    	ddeValue.setAction( 3 ); 
    	// Token order is service, topic, path, item; path comes before item, unlike the
    	// constructor. trim removes the space that format writes after the prefix.
    	ddeValue.setServiceName( tok.nextToken().trim() ); 
    	ddeValue.setTopic( tok.nextToken().trim() ); 
    	ddeValue.setPathToProgram( tok.nextToken().trim() ); 
    	ddeValue.setItem( tok.nextToken().trim() );
    	
		return ddeValue; 
    } 
    
    /**
     * Writes the prefix, a space, then service;topic;path;item, with null fields as "". Action and
     * command are not written. Example: "$DDE$ svc;top;prog;it". Any null or empty field makes
     * parse of this text return null.
     */
    public String format() { 
    	// 100 is only an initial capacity; the builder grows as needed.
    	StringBuilder sb = new StringBuilder( 100 ); 
    	
    	sb.append( DDE_PREFIX ) 
    		.append( ' ' ) 
    		.append( ( getServiceName() != null ) ? getServiceName() : "" ).append(DELIMITER)  
    		.append( ( getTopic() != null ) ? getTopic() : "" ).append(DELIMITER)  
    		.append( ( getPathToProgram() != null ) ? getPathToProgram() : "" ).append(DELIMITER) 
    		.append( (getItem() != null ) ? getItem() : "" ); 
       	
		return sb.toString(); 
    }
}
