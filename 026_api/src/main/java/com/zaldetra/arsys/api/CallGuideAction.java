package com.zaldetra.arsys.api;

import com.zaldetra.arsys.api.internal.ARStructMemTypeInfo;
import com.zaldetra.arsys.api.internal.ARStructTypeInfo;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;
import org.apache.commons.lang.builder.ToStringBuilder;

/**
 * A class used to represent a call guide action part of the workflow
 *
 */
@ARStructTypeInfo(Name="ARCallGuideStruct", NumberOfMembers=8)
public class CallGuideAction extends Action implements ActiveLinkAction, FilterAction, Cloneable, Serializable
{
	/**
	 * The struct annotation declares eight members. Each annotated field below must keep a unique
	 * offset from 0 to 7, and the count must change whenever a member is added or removed.
	 */
	private static final long serialVersionUID = 934315465402082953L;

	/**
	 * A string containing the name of the server where the Guide resides
	 */
	@ARStructMemTypeInfo(Name="serverName", Offset=0)
	private String  	m_serverName;
	
	/**
	 * A string containing the name of the Call Guide to be called
	 */
	@ARStructMemTypeInfo(Name="guideName", Offset=1)
	private String 		m_guideName;
	
	/**
	 * An integer containing the field assignment mode.
	 */
	@ARStructMemTypeInfo(Name="guideMode", Offset=2)
	private int   		m_guideMode;
	
	/**
	 * An integer containing the id of the guide table used to obtain input field assignments of the guide
	 */
	@ARStructMemTypeInfo(Name="guideTableId", Offset=3)
	private int   		m_guideTableId;
	
	/**
	 * A list of input field-value pairs that will be copied into the Call Guide
	 */
	@ARStructMemTypeInfo(Name="inputValueFieldPairs", Offset=4)
	private List<FieldAssignInfo> 	m_inputValueFieldPairs;
	
	/**
	 * A list of output field-value pairs that will be copied from the Call Guide to the guide table field assignments
	 */
	@ARStructMemTypeInfo(Name="outputValueFieldPairs", Offset=5)
	private List<FieldAssignInfo>   	m_outputValueFieldPairs;
	
	/**
	 * A string containing the name of the sample server to be used in case the specified Call Guide is not found
	 */
	@ARStructMemTypeInfo(Name="sampleServer", Offset=6)
	private String  	m_sampleServer;
	
	/**
	 * A string containing the name of the sample Call Guide to call in case the specified guide is not found
	 */
	@ARStructMemTypeInfo(Name="sampleGuide", Offset=7)
	private String  	m_sampleGuide;


	/**
	 * Default constructor
	 */
	public CallGuideAction()
	{

	}


	/**
	 * Constructor that allows to specify server name, guide name, guide mode and a list of input and output field variables
	 * @param aServerName A string containing the name of the server where the Guide resides
	 * @param aGuideName A string containing the name of the Call Guide to be called
	 * @param aGuideMode An integer containing the field assignment mode.
	 * @param aGuideTableId An integer containing the id of the guide table used to obtain input field assignments of the guide
	 * @param aInputValuePairs A list of input field-value pairs that will be copied into the Call Guide
	 * @param aOutputValuePairs A list of output field-value pairs that will be copied from the Call Guide to the guide table field assignments
	 * @param aSampleServer A string containing the name of the sample server to be used in case the specified Call Guide is not found
	 * @param aSampleGuide A string containing the name of the sample Call Guide to call in case the specified guide is not found
	 */
	public CallGuideAction(String aServerName, String aGuideName, int aGuideMode,
			int aGuideTableId, List<FieldAssignInfo> aInputValuePairs, List<FieldAssignInfo> aOutputValuePairs,
			String aSampleServer, String aSampleGuide)
	{
		// Strings and ints are stored as given.
		m_serverName = aServerName;
		m_guideName = aGuideName;
		m_guideMode = aGuideMode;
		m_guideTableId = aGuideTableId;
		// Both lists are kept by reference, not copied. Later changes the caller makes through its
		// own reference show up in this action.
		m_inputValueFieldPairs = aInputValuePairs;
		m_outputValueFieldPairs = aOutputValuePairs;
		m_sampleServer = aSampleServer;
		m_sampleGuide = aSampleGuide;
	}


	/**
	 * A string containing the name of the server where the Guide resides
	 * @return A string containing the server name
	 */
	public String getServerName() { return m_serverName; }

	/**
	 * A string containing the name of the server where the Guide resides
	 * @param aServerName String containing the server name
	 */
	public void setServerName( String aServerName ) { m_serverName = aServerName; }

	/**
	 * Returns a string containing the name of the Call Guide to be called
	 * @return A string containing the name of the Call Guide to be called
	 */
	public String getGuideName() { return m_guideName; }

	/**
	 * A string containing the name of the Call Guide to be called
	 * @param aGuideName A string containing the name of the Call Guide to be called
	 */
	public void setGuideName( String aGuideName ) { m_guideName = aGuideName; }

	/**
	 * Returns an integer containing the field assignment mode.
	 * @return An integer containing the field assignment mode
	 */
	public int getGuideMode() { return m_guideMode; }

	/**
	 * Sets the field assignment mode
	 * @param aGuideMode  An integer containing the field assignment mode.
	 */
	public void setGuideMode( int aGuideMode ) { m_guideMode = aGuideMode; }

	/**
	 * Returns an integer containing the id of the guide table used to obtain input field assignments of the guide
	 * @return  An integer containing the id of the guide table used to obtain input field assignments of the guide
	 */
	public int getGuideTableId() { return m_guideTableId; }

	/**
	 * An integer containing the id of the guide table used to obtain input field assignments of the guide
	 * @param aGuideTabeId  An integer containing the id of the guide table used to obtain input field assignments of the guide
	 */
	public void setGuideTableId( int aGuideTabeId ) { m_guideTableId = aGuideTabeId; }

	/**
	 * The function that allows to get a list of input field-value pairs that will be copied into the Call Guide
	 * @return A list of input field-value pairs that will be copied into the Call Guide
	 * @see FieldAssignInfo
	 */
	public List<FieldAssignInfo> getInputValueFieldPairs() { return m_inputValueFieldPairs; }

	/**
	 * The function that allows to set a list of input field-value pairs that will be copied into the Call Guide
	 * @param aInputValuePairs A list of input field-value pairs that will be copied into the Call Guide
	 * @see FieldAssignInfo
	 */
	public void setInputValueFieldPairs( List<FieldAssignInfo>  aInputValuePairs )
	{
		// The list is stored by reference. The getter hands back the same list, so edits through
		// either reference change this action.
		m_inputValueFieldPairs = aInputValuePairs;
	}

	/**
	 * The function that allows to get a list of output field-value pairs that will be copied from the Call Guide to the guide table field assignments
	 * @return A list of output field-value pairs that will be copied from the Call Guide to the guide table field assignments
	 * @see FieldAssignInfo
	 */
	public List<FieldAssignInfo> getOutputValueFieldPairs() { return m_outputValueFieldPairs; }

	/**
	 * The function that allows to set a list of output field-value pairs that will be copied from the Call Guide to the guide table field assignments
	 * @param aOutputValuePairs A list of output field-value pairs that will be copied from the Call Guide to the guide table field assignments
	 * @see FieldAssignInfo
	 */
	public void setOutputValueFieldPairs( List<FieldAssignInfo> aOutputValuePairs )
	{
		// The list is stored by reference, as with the input pairs.
		m_outputValueFieldPairs = aOutputValuePairs;
	}

	/**
	 * A string containing the name of the sample server to be used in case the specified Call Guide is not found
	 * @return String containing the name of the sample server to be used in case the specified Call Guide is not found
	 */
	public String getSampleServer() { return m_sampleServer; }

	/**
	 * Sets a string containing the name of the sample server to be used in case the specified Call Guide is not found
	 * @param aSampleServer A string containing the name of the sample server to be used in case the specified Call Guide is not found
	 */
	public void setSampleServer( String aSampleServer ) { m_sampleServer = aSampleServer; }

	/**
	 * Returns a string containing the name of the sample Call Guide to call in case the specified guide is not found
	 * @return A string containing the name of the sample Call Guide to call in case the specified guide is not found
	 */
	public String getSampleGuide() { return m_sampleGuide; }

	/**
	 * Sets a string containing the name of the sample Call Guide to call in case the specified guide is not found
	 * @param aSampleGuide A string containing the name of the sample Call Guide to call in case the specified guide is not found
	 */
	public void setSampleGuide( String aSampleGuide ) { m_sampleGuide = aSampleGuide; }

	public Object clone() throws CloneNotSupportedException
	{
		// super.clone copies the strings and ints and leaves both list references shared. The code
		// below replaces each non-null list with a new one. A null list stays null in the copy.
		CallGuideAction cActCallGuideAction = (CallGuideAction)super.clone();

		if( m_inputValueFieldPairs != null )
		{
			// The new list is sized to the source and filled with clones of each element. Neither
			// the list nor its FieldAssignInfo objects are shared with the source.
			cActCallGuideAction.m_inputValueFieldPairs = new ArrayList<FieldAssignInfo>( m_inputValueFieldPairs.size() );
			for( int i=0; i < m_inputValueFieldPairs.size(); i++ ) {
				// A null element here causes a NullPointerException, so cloning requires lists
				// without null entries.
				cActCallGuideAction.m_inputValueFieldPairs.add( (FieldAssignInfo)m_inputValueFieldPairs.get(i).clone() );
			}
		}

		if( m_outputValueFieldPairs != null)
		{
			cActCallGuideAction.m_outputValueFieldPairs = new ArrayList<FieldAssignInfo>( m_outputValueFieldPairs.size() );
			for( int i=0; i < m_outputValueFieldPairs.size(); i++ )
				cActCallGuideAction.m_outputValueFieldPairs.add( (FieldAssignInfo)m_outputValueFieldPairs.get(i).clone() );
		}

		return cActCallGuideAction;
	}
	
	public boolean equals(Object o)
	{
		if (!(o instanceof CallGuideAction)) 
			return false;
		
		if (this == o)
			return true;

		CallGuideAction rhs = (CallGuideAction)o;
		
		// Equality also depends on the Action base state. The lists are compared with List.equals,
		// so the same pairs in a different order are not equal.
		return(new EqualsBuilder()
		.appendSuper(super.equals(o))
		.append(m_serverName, rhs.m_serverName)
		.append(m_guideName, rhs.m_guideName)
		.append(m_guideMode, rhs.m_guideMode)
		.append(m_guideTableId, rhs.m_guideTableId)
		.append(m_inputValueFieldPairs, rhs.m_inputValueFieldPairs)
		.append(m_outputValueFieldPairs, rhs.m_outputValueFieldPairs)
		.append(m_sampleServer, rhs.m_sampleServer)
		.append(m_sampleGuide, rhs.m_sampleGuide)
		.isEquals());		 
	}
	
	public int hashCode()
	{
		// HashCodeBuilder requires both seed numbers to be odd. The members appended must stay the
		// same as those compared in equals.
		return (new HashCodeBuilder(17, 37)
				.appendSuper(super.hashCode())
				.append(m_serverName)
				.append(m_guideName)
				.append(m_guideMode)
				.append(m_guideTableId)
				.append(m_inputValueFieldPairs)
				.append(m_outputValueFieldPairs)
				.append(m_sampleServer)
				.append(m_sampleGuide)
				.toHashCode());		 
	}
	
	public String toString() 
	{	
		// The output format follows the style set in Config, so it can change without any change
		// to this class.
		return new ToStringBuilder(this, Config.getInstance().getToStringStyle())		 
			       .appendSuper(super.toString())
			       .append("Server Name", m_serverName)
			       .append("Guide Name", m_guideName)
			       .append("Guide Mode", m_guideMode)
			       .append("Guide Table Id", m_guideTableId)
			       .append("Input Value Field Pairs", m_inputValueFieldPairs)
			       .append("Output Value Field Pairs", m_outputValueFieldPairs)
			       .append("Sample Server", m_sampleServer)
			       .append("Sample Guide", m_sampleGuide)
			       .toString();
	}

}
