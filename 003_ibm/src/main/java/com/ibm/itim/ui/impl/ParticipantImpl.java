package com.ibm.itim.ui.impl;

import com.ibm.itim.apps.ApplicationException;
import com.ibm.itim.apps.PlatformContext;
import com.ibm.itim.apps.identity.PersonMO;
import com.ibm.itim.dataservices.model.DistinguishedName;
import com.ibm.itim.ui.api.DetailedParticipant;
import com.ibm.itim.ui.api.DetailedPerson;
import com.ibm.itim.ui.api.Group;
import com.ibm.itim.ui.api.Person;
import com.ibm.itim.ui.common.ITIMUIException;
import com.ibm.itim.ui.common.JspUtils;
import com.ibm.itim.ui.common.ServerCallUtils;
import com.ibm.itim.workflow.definition.Participant;

import java.rmi.RemoteException;
import java.util.Locale;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.security.auth.Subject;
import javax.servlet.http.HttpSession;

/**
 * This class represents a process participant, acting as an
 * intermediary between the workflow service and the UI package.
 * It privatizes the actual workflow participant, and presents
 * a pluggable interface to the UI classes.
 *
 * @see  com.ibm.itim.ui.api.DetailedParticipant
 */
public class ParticipantImpl
	implements DetailedParticipant
{

    /**
     * Logs to the package-wide logger, the same one ObjectClassImpl uses.
     */
    private static Logger logger = Logger.getLogger( ParticipantImpl.class.getPackage().getName() );

	private HttpSession _session;
    private Participant _participant;

    /**
     * Type code: 0 for "SA", 1 for "SR"/"R", 3 for "P", 4 for "SO",
     * 5 for "SU", 6 for "RE".
     */
    private int _type;

	/**
	 * Flag for escalation type
	 */
	private boolean _isEscalation;
	/**
	 * Create a new participant representing an 'anonymous' object.
	 */
	public ParticipantImpl( HttpSession session, int type, boolean isEscalation )
	{
		_session = session;
		String strType = null;
		switch( type )
		{
			// Only the anonymous kinds are accepted here; type 1 (group) and 3 (person) need a
			// name, so they go through their own constructors, and any other code is rejected.
			case TYPE_ADMIN:
				strType = "SA";
				break;

			case TYPE_SERVICE_OWNER:
				strType = "SO";
				break;

			case TYPE_SUPERVISOR:
				strType = "SU";
				break;

			case TYPE_REQUESTEE:
				strType = "RE";
				break;

			default:
				throw new IllegalArgumentException();
		}
		// No name is passed, because these participants are resolved from the process context, not
		// from a directory entry.
		_participant = Participant.create(null, null, null, strType, isEscalation);
		_type = type;
		_isEscalation = isEscalation;
	}

	/**
	 * Create a new participant referencing an existing <code>Person</code> object.
	 */
	public ParticipantImpl( HttpSession session, Person person, boolean isEscalation )
	{
		_session = session;
		_participant = Participant.create(null,
				((DetailedPerson)person).getDN(), null, "P", isEscalation);
		_type = TYPE_PERSON;
		_isEscalation = isEscalation;
	}

	/**
	 * Create a new participant referencing an existing <code>Group</code> object.
	 */
	public ParticipantImpl( HttpSession session, Group group, boolean isEscalation )
	{
		_session = session;
		_participant = Participant.create(null,
				((GroupImpl)group).getRawDN(), null, "SR", isEscalation);
		_type = TYPE_GROUP;
		_isEscalation = isEscalation;
	}

	/**
	 * Create a new participant from an existing <code>Participant</code>.
	 */
	public ParticipantImpl( HttpSession session, Participant participant )
	{
		_session = session;
		_participant = participant;
		_isEscalation = participant.isEscalation();

		// An unrecognised type string leaves _type at its default 0, so it reads as "SA"; a null
		// type throws NullPointerException.
		String type = participant.getType();
		if( type.equals( "SA" ) )
		{
			_type = TYPE_ADMIN;
		}
		else if( type.equals( "SO" ) )
		{
			_type = TYPE_SERVICE_OWNER;
		}
		else if( type.equals( "SU" ) )
		{
			_type = TYPE_SUPERVISOR;
		}
		else if( type.equals( "P" ) )
		{
			_type = TYPE_PERSON;
		}
		else if( type.equals( "SR" ) || type.equals( "R" ) )
		{
			_type = TYPE_GROUP;
		}
		else if( type.equals( "RE" ) )
		{
			_type = TYPE_REQUESTEE;
		}
	}

	/**
	 * Create a new participant from a String and type.
	 */
	public ParticipantImpl( String name, String type, boolean isEscalation )
	{
		// This constructor sets no session and leaves _type at 0 whatever the type string is, so
		// resolving the person or group afterwards runs without a session.
		this._isEscalation = isEscalation;
        _participant = Participant.create(null, name, null, type, isEscalation);
	}

	/**
	 * Gets the type for this process participant.
	 */
	public int getType()
	{
		return _type;
	}

	/**
	* Sets the type for this process participant.
	*/
	public void setType( int type )
	{
		this._type = type;

		// The local variable is never assigned; the type string is written straight into the
		// participant.
		String strType = null;
		switch( type )
		{
			case TYPE_ADMIN:
				this._participant.setType( "SA" );
				break;
			case TYPE_GROUP:
				// Code 1 writes "R", not the "SR" that the group constructor uses; both strings
				// map back to 1.
				this._participant.setType("R");
				break;
			case TYPE_SERVICE_OWNER:
				this._participant.setType( "SO" );
				break;
			case TYPE_SUPERVISOR:
				this._participant.setType( "SU" );
				break;
			case TYPE_REQUESTEE:
				this._participant.setType( "RE" );
				break;
			case TYPE_PERSON:
				this._participant.setType("P");
				break;
			default:
				// _type has already been set before this throw, so an invalid code leaves _type
				// changed while the participant type stays as it was.
				throw new IllegalArgumentException();
		}
	}

	/**
	 * Returns the participant represented by this participant instance, in
	 * the appropriate wrapper type.
	 */
	public Object getParticipantObject()
		throws ITIMUIException
	{
		Object o = null;

		// Only the person and group types have a backing object; every other type returns null.
		if (_type == TYPE_PERSON)
			o = getParticipantPerson();
        else if ( _type == TYPE_GROUP )
			o = getParticipantGroup();

		return o;
	}

	/**
	 * Sets the participant object represented by this participant instance.
	 * The object can be a <code>Person</code> or a <code>Group</code> object.
	 */
	public void setParticipantObject( Object participantObject )
	{
		// Any object that is not a Person is cast to GroupImpl, so other types throw
		// ClassCastException.
		if (participantObject instanceof Person) {
			setName(((DetailedPerson)participantObject).getDN());
			setType(TYPE_PERSON);
		} else {
			setName(((GroupImpl)participantObject).getRawRoleDN());
			setType(TYPE_GROUP);
		}
	}

	private Person getParticipantPerson()
		throws ITIMUIException
	{
		com.ibm.itim.dataservices.model.domain.Person ip = null;

		try
		{
            // create PersonMO instance
            PlatformContext platCtx = ServerCallUtils.getPlatformContext();
            Subject jaasSubject = ServerCallUtils.getJaasSubject( _session );
            // The participant name is treated as the person's DN and read with the caller's JAAS
            // subject from the session.
            PersonMO personObject = new PersonMO( platCtx, jaasSubject, new DistinguishedName( _participant.getName() ) );
			ip = personObject.getData();
		}
		catch (ApplicationException e)
		{
            logger.log( Level.SEVERE, "ERROR_PERSON_RETRIEVE", e );
    		throw new ITIMUIException( "ERROR_PERSON_RETRIEVE", e );
		}
		catch (RemoteException e)
		{
            logger.log( Level.SEVERE, "ERROR_COMMUNICATION", e );
    		throw new ITIMUIException( "ERROR_COMMUNICATION", e );
		}

		return new PersonImpl(_session,  ip);
	}

	private Group getParticipantGroup()
		throws ITIMUIException
	{
		Group srp = null;

		try
		{
			srp = new GroupImpl( _participant.getName(), _session );
		}
		catch (ApplicationException e)
		{
            logger.log( Level.SEVERE, "ERROR_GROUP_RETRIEVE", e );
			throw new ITIMUIException( "ERROR_GROUP_RETRIEVE", e );
		}
		catch (RemoteException e)
		{
            logger.log( Level.SEVERE, "ERROR_COMMUNICATION", e );
			throw new ITIMUIException( "ERROR_COMMUNICATION", e );
		}

		return srp;
	}

	/**
	 * Gets the internal participant object for this instance.
	 */
	public Participant getParticipant()
	{
		return _participant;
	}

	/**
	 * Gets the name for this participant.
	 */
	public String getName()
	{
        return _participant.getName();
	}

	/**
	 * Returns whether this participant is eligible to perform its Escalation rights .
	 * @return boolean isEscalationType
	 */
	public boolean isEscalationType()
	{
		return _isEscalation;
	}

	/**
	 * Sets the name for this participant.
	 */
	public void setName( String name )
	{
		_participant.setName( name );
	}

	/**
	 * Sets whether this participant is eligible to perform its Escalation rights .
	 * @param bESct boolean isEscalationType
	 */
	public void setEscalationType( boolean bESct )
	{
			this._isEscalation = bESct;
			// The escalation flag cannot be changed on an existing Participant, so a new one is
			// built that keeps the same name and type string.
			this._participant = Participant.create(null, this.getName(), null,
			this._participant.getType(), bESct);
	}

	/**
	 * Gets the display name for this participant in the specified locale.
	 */
	public String getDisplayName(Locale locale)
	{
        final String type = this._participant.getType();
		// Each call to this method makes a server lookup for person and group types, with no
		// caching.
		if (type.equals("SU"))
			return JspUtils.getText(locale, "SUPERVISOR");
		else if (type.equals("SO"))
			return JspUtils.getText(locale, "SERVICE_OWNER");
		else if (type.equals("P"))
        {
            Person person;
            try
            {
                person = getParticipantPerson();
            }
            catch (ITIMUIException e)
            {
                // A failed lookup is shown as a deleted person rather than passed on, so
                // communication errors show up the same way.
                return JspUtils.getText(locale, "DELETED_PERSON");
            }
        return person.getName();
		}
		else if (type.equals("SR") || type.equals("R"))
		{
			Group group;
            try
            {
                group = getParticipantGroup();
            }
            catch (ITIMUIException e)
            {
                return JspUtils.getText(locale, "DELETED_GROUP");
            }
            return group.getName();
		}
		else
			return JspUtils.getText(locale, "ADMINISTRATOR");
	}
}
