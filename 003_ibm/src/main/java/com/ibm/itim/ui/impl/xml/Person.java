/*
 * Builds a UI person from person XML. The shared stylesheet runs with this object as a parameter
 * and can set a name and a distinguished name through setPersonName and setPersonDN. After the
 * transform, a display-only person is made from the name. When a DN was set, that person is
 * replaced by a full one loaded through PersonMO with the session's JAAS subject. The compiled
 * Templates is static and built lazily once, with a new Transformer per construction; any
 * transform failure is logged and thrown as ITIMUIException.
 */
package com.ibm.itim.ui.impl.xml;

import com.ibm.itim.apps.ApplicationException;
import com.ibm.itim.apps.PlatformContext;
import com.ibm.itim.apps.identity.PersonMO;
import com.ibm.itim.dataservices.model.DistinguishedName;
import com.ibm.itim.ui.api.DisplayPerson;
import com.ibm.itim.ui.common.ITIMUIException;
import com.ibm.itim.ui.common.ITIMUIFatalException;
import com.ibm.itim.ui.common.ITIMUIRecoverableException;
import com.ibm.itim.ui.common.ServerCallUtils;
import com.ibm.itim.ui.impl.DisplayPersonImpl;
import com.ibm.itim.ui.impl.PersonImpl;

import java.io.StringReader;
import java.io.StringWriter;
import java.net.URL;
import java.rmi.RemoteException;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.security.auth.Subject;
import javax.servlet.http.HttpSession;
import javax.xml.transform.Source;
import javax.xml.transform.Templates;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.stream.StreamResult;
import javax.xml.transform.stream.StreamSource;

/**
 * Parses XML from the server and converts it into a UI Person object
 */
public class Person {
	
    private static final Logger logger = Logger.getLogger(Person.class.getPackage().getName());

    public static final String PERSON_XSL = "com/ibm/itim/ui/impl/xml/person.xsl"; //$NON-NLS-1$
	public static final String PERSON = "person"; //$NON-NLS-1$
    
    /**
     * Shared across instances; built by init on first construction and reused afterwards.
     */
    private static Templates templates = null;
    
    private DisplayPerson person;
	private String personDN;
	/**
	 * Defaults to "" so that a display-only person can still be made when the stylesheet never
	 * calls setPersonName.
	 */
	private String name = ""; //$NON-NLS-1$

    public Person(String xmlData, HttpSession session) throws ITIMUIException {
        if (templates == null) {
            synchronized (PERSON) {
                if (templates == null) {
                    init();
                }
            }
        }
        try {
            // Blank input returns before person is assigned, so getPerson then returns null.
            if (xmlData == null || xmlData.trim().length() == 0) {
                return;
            }
            Transformer transformer = templates.newTransformer();
            // Gives the stylesheet this instance under the name "person" so it can fill personDN
            // and name during the transform; the written output is not used.
            transformer.setParameter(PERSON, this);
            Source xmlSource = new StreamSource(new StringReader(xmlData),"asd"); //$NON-NLS-1$
            StreamResult result = new StreamResult(new StringWriter());
            transformer.transform(xmlSource, result);
        } catch (Exception e) {
            logger.log(Level.SEVERE, "Error Transforming XSL", e); //$NON-NLS-1$
            throw new ITIMUIException(e);
        }
        
        //Default to a display-only person until the full person can be loaded from personDN
        person = new DisplayPersonImpl(name);
 
        // A null or blank DN keeps the display-only person built from the name.
        if (personDN != null && personDN.trim().length() != 0) {
            Subject subject = ServerCallUtils.getJaasSubject(session);
            // getPlatform may throw ITIMUIException here, and it leaves the constructor uncaught,
            // unlike the server-call failures handled just below.
            PersonMO mo = new PersonMO(getPlatform(), subject, new DistinguishedName(personDN));
            try {
                // If loading the person data fails with a RemoteException or ApplicationException,
                // the error is logged at fine level and the display-only person stays in place.
                person = new PersonImpl(session, mo.getData());
            } catch (RemoteException e) {
                logger.fine(e.getMessage());
            } catch (ApplicationException e) {
                logger.fine(e.getMessage());
            }                
        }
    }
    
	/**
	 * A missing or unreadable stylesheet is logged and rethrown as ERROR_INTERNAL. The constructor
	 * then fails and templates stays null, so the next construction retries.
	 */
	public void init() throws ITIMUIException {
		TransformerFactory transformerFactory = TransformerFactory.newInstance();
		URL xslURL = Thread.currentThread().getContextClassLoader().getResource(PERSON_XSL);
		try {
			StreamSource xslSource = new StreamSource(xslURL.openStream());
			templates = transformerFactory.newTemplates(xslSource);
		} catch (Exception e) {
			logger.log(Level.SEVERE, "Error initializing XSL Template", e); //$NON-NLS-1$
			throw new ITIMUIException("ERROR_INTERNAL", e); //$NON-NLS-1$
		}
	}
	
	public void setPersonDN(String dn) {
        personDN = dn;
	}
	
	public void setPersonName(String name) {
		this.name = name;
	}
	
	public DisplayPerson getPerson() {
	    return person;
	}
	
	/**
	 * Logs each lookup failure, then rethrows an ApplicationException as a recoverable UI error
	 * and a RemoteException as a fatal one.
	 */
	protected PlatformContext getPlatform() throws ITIMUIException {
		PlatformContext platform;
		try {
			platform = ServerCallUtils.getPlatformContext();
		} catch (ApplicationException e) {
			logger.logp(Level.SEVERE, this.getClass().getName(), //$NON-NLS-1$
					"getPlatform", e.getLocalizedMessage(), e); //$NON-NLS-1$
			throw new ITIMUIRecoverableException("ERROR_FIND_REQUESTS", e); //$NON-NLS-1$
		} catch (RemoteException e) {
			logger.logp(Level.SEVERE, this.getClass().getName(), //$NON-NLS-1$
					"getPlatform", e.getLocalizedMessage(), e); //$NON-NLS-1$
			throw new ITIMUIFatalException("ERROR_COMMUNICATION", e); //$NON-NLS-1$
		}
		return platform;
	}
    
}
