/*
 * Holds a push-fields action: a list of PushFieldsInfo assignments plus a sample server and form,
 * and push-to server, form, qualification and match options that are copied from the first
 * assignment. prepareFieldAssignments swaps the session's local and remote forms, then
 * prepareAssignments reads the first assignment's target, may switch to another server's user,
 * resolves placeholder names and prepares each assignment string. fixFieldAssignments rebuilds the
 * list from the copied fields, so those fields must be filled, by preparation or by the setters,
 * before it runs. Two one-entry shapes are treated as markers: the matching-ids marker (field ids
 * 98) and the defaults marker (field ids 97).
 */
package com.zaldetra.arsys.api;

import com.zaldetra.arsys.api.internal.ConversionUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;
import org.apache.commons.lang.builder.ToStringBuilder;
import org.apache.log4j.Logger;

/**
 * The PushFields active-link action or filter action.
 */
public class PushFieldsAction extends com.zaldetra.arsys.api.Action implements ActiveLinkAction, FilterAction, Cloneable, Serializable
{
	private static Logger logger = Logger.getLogger(PushFieldsAction.class);

	private static final long serialVersionUID = 4474139863731533387L;

	/*
	 * new fields from hierarchical push fields
	 */



	private String  pushToServer;

	/**
	 * Like pushToServer, keeps the name exactly as read from the first assignment, before any
	 * "$...$", "@" or "*" is resolved, because prepareAssignments stores it before substituting.
	 */
	private String  pushToForm;

	/**
	 * Copied from the first assignment's qualifier; if that qualifier is null, the earlier value
	 * stays.
	 */
	private QualifierInfo pushIfQualification;

	/**
	 * Ends up null unless a qualifier exists, Config asks for stringized qualifications and
	 * formatting succeeds.
	 */
	private String pushIfQualificationAsString;

	/**
	 * This and multiMatchOption are copied as-is from the first assignment and passed unchanged to
	 * the marker factories and fixARAssignFieldStruct.
	 */
	private int noMatchOption;

	private int multiMatchOption;
		
	/*
	 * end of new fields from hierarchical push fields
	 */
	
	private List<PushFieldsInfo> m_pushFieldsList;

	/**
	 * Replaces a "$...$" push-to server during preparation; written at slot 1 of the variant node.
	 */
	private String m_sampleServer;

	/**
	 * Replaces a "$...$" push-to form during preparation; written at slot 2 of the variant node.
	 */
	private String m_sampleForm;



	/**
	 * Constructor for the PushFieldsAction.
	 */
	public PushFieldsAction()
	{
		super();
	}

	/**
	 * Stores the given list reference itself, so later changes by the caller show up in this
	 * action.
	 */
	public PushFieldsAction(String sampleForm, String sampleServer, List<PushFieldsInfo> pushFieldsList )
	{
		super();
		m_sampleForm = sampleForm;
		m_sampleServer = sampleServer;
		m_pushFieldsList = pushFieldsList;
	}

	public String getSampleForm()
	{
		return m_sampleForm;
	}

	public void setSampleForm( String sampleForm )
	{
		m_sampleForm = sampleForm;
	}

	public String getSampleServer()
	{
		return m_sampleServer;
	}

	public void setSampleServer( String sampleServer )
	{
		m_sampleServer = sampleServer;
	}

	public List<PushFieldsInfo> getPushFieldsList()
	{
		return m_pushFieldsList;
	}

	public void setPushFieldsList( List<PushFieldsInfo> pushFieldsList )
	{
		m_pushFieldsList = pushFieldsList;
	}

	/**
	 * Checks whether PushFieldsAction assignments are consists of just one assignment which 
	 * assigns Entry ID to Entry ID based on the "matching if qualification" principle.
	 */
	public boolean isAssignmentByMatchingIds()
	{
		// Only the first entry is checked; entries after it do not affect the result, so a list
		// starting with the matching-ids marker answers true even if it has more entries.
		List<PushFieldsInfo> fields = getPushFieldsList();
		if ((fields != null) && (fields.size() > 0))
		{
			PushFieldsInfo pfi = fields.get(0);
			if (pfi == null)
				return false;

			AssignFieldInfo assignField = pfi.getField();			
			AssignInfo assignment = pfi.getAssignment();
			if ((assignField == null) || (assignField.getFieldId() != 98) || (pfi.getAssignmentType() != 2) ||
					(assignment == null) || (assignment.getField().getFieldId() != 98))
				return false;

			return true;
		}
		else
			return false;
	}

	/**
	 * Sets assignments in this PushFieldsAction to a single assignment which 
	 * assigns Entry ID to Entry ID based on the "matching if qualification" principle.
	 */
	public void setAssignmentByMatchingIds(boolean value)
	{
		if (value)
		{
			// The marker is built from the current push-to fields, so set server, form,
			// qualification and options before calling with true.
			PushFieldsInfo pushFieldsInfo = PushFieldsInfo.getMarkerForAssignmentByMatchingIds(getPushToServer(), getPushToForm(), getPushIfQualification(), getNoMatchOption(), getMultiMatchOption());
			List<PushFieldsInfo> markerList = new ArrayList<PushFieldsInfo>();
			markerList.add(pushFieldsInfo);
			setPushFieldsList(markerList);
		}
		else
		{
			if (isAssignmentByMatchingIds())
			{
				// Passing false clears the list only when it currently holds the marker; any other
				// list is left as it is.
				setPushFieldsList(new ArrayList<PushFieldsInfo>());
			}
		}
	}

	/**
	 * Checks whether PushFieldsAction assignments are consists of just one assignment which 
	 * assigns a field to its default value.
	 */
	public boolean isAssignmentToDefaults()
	{
		// Same test as isAssignmentByMatchingIds but for field id 97 on both sides with assignment
		// type 2; only the first entry counts.
		List<PushFieldsInfo> fields = getPushFieldsList();
		if ((fields != null) && (fields.size() > 0))
		{
			PushFieldsInfo pfi = fields.get(0);
			if (pfi == null)
				return false;

			AssignFieldInfo assignField = pfi.getField();			
			AssignInfo assignment = pfi.getAssignment();
			if ((assignField == null) || (assignField.getFieldId() != 97) || (pfi.getAssignmentType() != 2) ||
					(assignment == null) || (assignment.getField().getFieldId() != 97))
				return false;

			return true;
		}
		else
			return false;
	}

	/**
	 * Sets assignments in this PushFieldsAction to a single assignment which 
	 * assigns a field to its default value.
	 */
	public void setAssignmentToDefaults(boolean value)
	{
		if (value)
		{
			// Like the matching-ids case, the marker takes its server, form, qualification and
			// options from the fields as they stand now.
			PushFieldsInfo pushFieldsInfo = PushFieldsInfo.getMarkerForAssignmentToDefaults(getPushToServer(), getPushToForm(), getPushIfQualification(), getNoMatchOption(), getMultiMatchOption());
			List<PushFieldsInfo> markerList = new ArrayList<PushFieldsInfo>();
			markerList.add(pushFieldsInfo);
			setPushFieldsList(markerList);
		}
		else
		{
			if (isAssignmentToDefaults())
			{
				setPushFieldsList(new ArrayList<PushFieldsInfo>());
			}
		}
	}




	/**
	 * Prepares field assignments
	 */
	private final void prepareAssignments( Object[] vaMappingArray, ARServerUser sender, List<PushFieldsInfo> pushFieldsList )
		throws ARException
	{
		// An empty or null list returns before any push-to field is set, so values from an earlier
		// call stay.
		if (pushFieldsList == null || pushFieldsList.size() <= 0)
			return;
				
		PushFieldsInfo pfi = pushFieldsList.get(0);
		if (pfi == null)
			return;
			
		
		AssignFieldInfo assignField = pfi.getField();
		if (assignField == null)
			return;

		String pushToServer = assignField.getServer();	// could be "$server$"
		setPushToServer(pushToServer);

		// A name wrapped in "$", such as "$server$", is replaced by the sample server, which may
		// be null and then keeps the current sender.
		if (pushToServer.startsWith("$") && pushToServer.endsWith("$"))
			pushToServer = getSampleServer();

		// No server, "*", "@" or the sender's own server keep the current sender. Any other name switches to
		// that server's user; if the lookup fails, preparation stops after logging.
		if (pushToServer != null && !pushToServer.equals("*") && !pushToServer.equals("@") && !pushToServer.equals(sender.getServer()))
		{
			try
			{
				// Only the local variable changes; all later session calls in this method use the
				// other server's session, while the caller's sender is untouched.
				sender = sender.getSession().getServer(pushToServer);
			}
			catch (ARException ae) 
			{
				logger.error("prepareFieldAssignments, pushToServer=" + pushToServer, ae);
				return;
			}
		}

		String pushToForm = assignField
		.getForm();
		// The raw form name is set on the (possibly switched) session before placeholder
		// resolution, and the formatting step below reads it back from there.
		sender.getSession().setCurrentRemoteForm( pushToForm );
		setPushToForm(pushToForm);

		if (pushToForm.startsWith("$") && pushToForm.endsWith("$"))
			pushToForm = getSampleForm();
		// After "$...$" resolution, "@", "*", "CURRENT SCREEN" and "CURRENT TRANSACTION" all mean
		// the session's current local form, which prepareFieldAssignments has just swapped in.
		if ((pushToForm != null) && (pushToForm.equals("@") || pushToForm.equals("*") || pushToForm.equals("CURRENT SCREEN") || pushToForm
			.equals("CURRENT TRANSACTION")))
			pushToForm = sender.getSession().getCurrentLocalForm();

		String pif = null;	// if qualification string
		com.zaldetra.arsys.api.QualifierInfo qual = assignField.getQualifier();
		if (qual != null)
		{
			setPushIfQualification(qual);
			
			if (Config.getInstance().isStringizeSetIfQualification())
			{
				try
				{
					pif = sender.formatSetIfQualification(sender.getSession().getCurrentRemoteForm(), sender.getSession().getCurrentLocalForm(), qual);
					setPushIfQualificationAsString(pushIfQualificationAsString);
				}
				catch (ARException e)
				{
					// A formatting failure is logged only; pif stays null, so the string form
					// becomes null.
					logger.error("prepareFieldAssignments", e);
				}
			}
		}
		// Runs on every path, so the string form always matches pif from this call.
		setPushIfQualificationAsString(pif);
			
		int nmopt = assignField.getNoMatchOption();
		setNoMatchOption(nmopt );
		
		int mmopt = assignField.getMultiMatchOption();
		setMultiMatchOption(mmopt);

		// Iterates all entries including the first, which already supplied the push-to values
		// above.
		Iterator<PushFieldsInfo> it = pushFieldsList.iterator();
		while (true)
		{
			if (!it.hasNext())
				break;

			pfi = it.next();

			assignField = pfi.getField();
			AssignInfo assign = pfi.getAssignment();

			int fieldId = assignField.getFieldId();

			// marker assignments (matching ids or defaults) need no preparation
			if (fieldId==98 || (fieldId==97))
			{
				// Ends the loop, so entries after a marker are not prepared either.
				break;
			}

			// prepare it now
			assign.prepareAssignmentString( sender, pushToForm, assignField.getFieldId(), sender.getSession().getCurrentLocalForm() );
		}
	}

	/**
	 * Swaps the session's local and remote forms and prepares the field assignments.
	 */
	final void prepareFieldAssignments( ARServerUser sender )
	{
		// swap the current local and remote forms
		String localForm = sender.getSession().getCurrentLocalForm();
		String remoteForm = sender.getSession().getCurrentRemoteForm();
		// The swap is not undone afterwards; calling this twice on the same session swaps the
		// forms back.
		sender.getSession().setCurrentLocalForm(remoteForm);
		sender.getSession().setCurrentRemoteForm(localForm);

		List<PushFieldsInfo> pushFieldsList = getPushFieldsList();
		ARTypeMgr factory = ARTypeMgr.getInstance();
		Object[] vaMappingArray = (Object[]) factory.ObjectListToVariant(pushFieldsList, sender);

		try {
			// Any ARException is logged and dropped, so callers see no failure even when
			// preparation stopped part way.
			prepareAssignments(vaMappingArray, sender, pushFieldsList);
		} catch (ARException e) {
			logger.error("prepareFieldAssignments", e);
		}
	}

	/**
	 * For either marker, replaces the list with a fresh marker built from the current push-to
	 * fields, so setter changes reach it; any other list is passed to fixARAssignFieldStruct with
	 * empty strings in two slots.
	 */
	void fixFieldAssignments(ARServerUser sender)
	{
		if (isAssignmentByMatchingIds())
		{
			PushFieldsInfo pushFieldsInfo = PushFieldsInfo.getMarkerForAssignmentByMatchingIds(getPushToServer(), getPushToForm(), getPushIfQualification(), getNoMatchOption(), getMultiMatchOption());
			List<PushFieldsInfo> markerList = new ArrayList<PushFieldsInfo>();
			markerList.add(pushFieldsInfo);
			setPushFieldsList(markerList);
		}
		else if (isAssignmentToDefaults())
		{
			PushFieldsInfo pushFieldsInfo = PushFieldsInfo.getMarkerForAssignmentToDefaults(getPushToServer(), getPushToForm(), getPushIfQualification(), getNoMatchOption(), getMultiMatchOption());
			List<PushFieldsInfo> markerList = new ArrayList<PushFieldsInfo>();
			markerList.add(pushFieldsInfo);
			setPushFieldsList(markerList);
		}
		else
		{
			PushFieldsInfo.fixARAssignFieldStruct(getPushFieldsList(), getPushToServer(), getPushToForm(), getPushIfQualification(), "", "", getNoMatchOption(), getMultiMatchOption(), sender );
		}
	}

	/**
	 * Expects the three-element node written by toVariant: slot 0 the assignment list, 1 the
	 * sample server, 2 the sample form. A null value leaves every field unchanged, and the push-to
	 * fields are not filled here.
	 */
	void fromVariant( Object[] value, ARServerUser sender )
	{
		if( value == null )
		{
			return;
		}

		m_pushFieldsList = ARTypeMgr.getInstance().ObjectListFromVariant(	PushFieldsInfo.class, ARTypeMgr.GetAt(value, 0), sender );
		m_sampleServer = ConversionUtil.getStringValue( ARTypeMgr.GetAt( value, 1 ) );
		m_sampleForm = ConversionUtil.getStringValue( ARTypeMgr.GetAt( value, 2 ) );
	}


	Object toVariant(ARServerUser sender) {
		// The base class builds the outer array; only slot 1 is replaced below, with a node such
		// as [assignment list, sampleServer, sampleForm].
		Object[] value = (Object[]) super.toVariant(sender);

		// hierarchical structure mapping
		Object[] node = new Object[3];
		node[0] = ARTypeMgr.getInstance().ObjectListToVariant( m_pushFieldsList, sender );
		node[1] = m_sampleServer;
		node[2] = m_sampleForm;
		value[1] = node;

		return value;
	}

	/**
	 * value is the node itself; any length other than 3 yields an action with all fields unset,
	 * and null yields null.
	 */
	static PushFieldsAction createInstance( Object[] value, ARServerUser sender )
	{
		if( value == null )
		return null;

		PushFieldsAction retValue = new PushFieldsAction();
		// If the java object has PushFields structure
		if( value.length == 3 )
		{
			retValue.fromVariant(value, sender);
		}
		return retValue;
	}

	public Object clone() throws CloneNotSupportedException
	{
		// super.clone copies the push-to fields by reference, including the qualification object;
		// only the assignment list is rebuilt with each entry cloned, so edits to the clone's
		// entries do not reach this action.
		PushFieldsAction clonedObject = (PushFieldsAction) super.clone();

		if( m_sampleForm != null )
		{
			clonedObject.m_sampleForm = m_sampleForm;
		}
		if( m_sampleServer != null )
		{
			clonedObject.m_sampleServer = m_sampleServer;
		}
		if( m_pushFieldsList != null )
		{
			int size = m_pushFieldsList.size();
			clonedObject.m_pushFieldsList = new ArrayList<PushFieldsInfo>(size);

			for( int i = 0; i < size; i++ )
			{
				clonedObject.m_pushFieldsList.add((PushFieldsInfo) m_pushFieldsList.get(i).clone());
			}
		}

		return clonedObject;
	}

	/**
	 * Compares the superclass state, the assignment list and sample server and form; push-to
	 * server, form, qualification and options are ignored, so two actions differing only there are
	 * equal.
	 */
	public boolean equals(Object obj)
	{
		if (!(obj instanceof PushFieldsAction))
		{
			return false;
		}
		if (this == obj)
		{
			return true;
		}
		PushFieldsAction rhs = (PushFieldsAction) obj;
		EqualsBuilder builder = new EqualsBuilder();
		builder.appendSuper(super.equals(obj));
		builder.append(m_pushFieldsList, rhs.m_pushFieldsList);
		builder.append(m_sampleServer, rhs.m_sampleServer);
		builder.append(m_sampleForm, rhs.m_sampleForm);
		return builder.isEquals();
	}

	/**
	 * Unlike equals(Object), does not consult the superclass; the four format strings are passed
	 * through to Util.equals for the assignment list only.
	 */
	public boolean equals(Object other,
			String datetime,
			String decimal,
			String enums,
			String attachments)
	{
		if (this == other)
		{
			return true;
		}
		if ( (other == null) || !(other instanceof PushFieldsAction) )
		{
			return false;
		}
		PushFieldsAction rhs = (PushFieldsAction) other;
		boolean isEqual = ( m_sampleForm == null ? rhs.m_sampleForm == null : m_sampleForm
			.equals( rhs.m_sampleForm ) )
			&& ( m_sampleServer == null ? rhs.m_sampleServer == null
				: m_sampleServer.equals( rhs.m_sampleServer ) )
			&& Util.equals(m_pushFieldsList, rhs.m_pushFieldsList, datetime, decimal, enums, attachments);

		return isEqual;
	}

	public int hashCode()
	{
		// Uses the same fields as equals(Object), so equal actions get equal hash codes.
		HashCodeBuilder builder = new HashCodeBuilder(17, 37);
		builder.appendSuper(super.hashCode());
		builder.append(m_pushFieldsList);
		builder.append(m_sampleServer);
		builder.append(m_sampleForm);
		return builder.toHashCode();
	}

	public String toString()
	{
		// Like equals, omits the push-to fields and qualification.
		ToStringBuilder sb = new ToStringBuilder(this, Config.getInstance().getToStringStyle());
		sb.appendSuper(super.toString());
		sb.append("Push Fields List", m_pushFieldsList);
		sb.append("Sample Server", m_sampleServer);
		sb.append("Sample Form", m_sampleForm);
		return sb.toString();
	}

	/**
	 * Returns the multi-match option
	 */

	public int getMultiMatchOption()
	{
		return multiMatchOption;
	}


	public void setMultiMatchOption(int multiMatchOption)
	{
		this.multiMatchOption = multiMatchOption;
	}


	public int getNoMatchOption()
	{
		return noMatchOption;
	}


	public void setNoMatchOption(int noMatchOption)
	{
		this.noMatchOption = noMatchOption;
	}


	public QualifierInfo getPushIfQualification()
	{
		return pushIfQualification;
	}


	/**
	 * Stores the reference given; no copy is made, and clone shares it too.
	 */
	public void setPushIfQualification(QualifierInfo pushIfQualification)
	{
		this.pushIfQualification = pushIfQualification;
	}


	public String getPushIfQualificationAsString()
	{
		return pushIfQualificationAsString;
	}


	public void setPushIfQualificationAsString(String pushIfQualificationAsString)
	{
		this.pushIfQualificationAsString = pushIfQualificationAsString;
	}


	public String getPushToForm()
	{
		return pushToForm;
	}


	public void setPushToForm(String pushToForm)
	{
		this.pushToForm = pushToForm;
	}


	public String getPushToServer()
	{
		return pushToServer;
	}

	public void setPushToServer(String pushToServer)
	{
		this.pushToServer = pushToServer;
	}
}
