/*
 * Fills a caller-supplied RACFGroupImpl from group XML. The shared stylesheet runs with this
 * object as a parameter and calls the named setters, each of which converts one text value and
 * passes it to the group. Flags become booleans, authority and UACC names become small integer
 * codes, dates go through the group's own parser, and the logon count goes through
 * Integer.parseInt. The compiled Templates is static and built lazily once, with a fresh
 * Transformer per construction.
 */
package com.ibm.itim.ui.impl.xml;

import com.ibm.itim.apps.ApplicationException;
import com.ibm.itim.apps.PlatformContext;
import com.ibm.itim.ui.common.ITIMUIException;
import com.ibm.itim.ui.common.ITIMUIFatalException;
import com.ibm.itim.ui.common.ITIMUIRecoverableException;
import com.ibm.itim.ui.common.ServerCallUtils;
import com.ibm.itim.ui.impl.RACFGroupImpl;

import java.io.StringReader;
import java.io.StringWriter;
import java.net.URL;
import java.rmi.RemoteException;
import java.text.ParseException;
import java.util.Date;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.xml.transform.Source;
import javax.xml.transform.Templates;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.stream.StreamResult;
import javax.xml.transform.stream.StreamSource;

public class RACFGroup {
	
	private static final Logger logger = Logger.getLogger(RACFGroup.class.getPackage().getName());

    public static final String RACFGROUP_XSL = "com/ibm/itim/ui/impl/xml/racf_group.xsl"; //$NON-NLS-1$
    public static final String RACFGROUP = "racfgroup"; //$NON-NLS-1$
    
    /**
     * Shared across instances and filled by init on first need. init logs a failure and leaves
     * this null, so a later construction retries.
     */
    private static Templates templates = null;
    
    private RACFGroupImpl group;

    public RACFGroup(RACFGroupImpl group, String xmlData) {
        
        // Stored before the transform runs, because the setters called during the transform write
        // straight into this group.
        this.group = group;
        
        if (templates == null) {
            synchronized (RACFGROUP) {
                if (templates == null) {
                    init();
                }
            }
        }
        
        try {
            // Blank input leaves the group exactly as the caller passed it.
            if (xmlData == null || xmlData.trim().length() == 0) {
                return;
            }
            
            Transformer transformer = templates.newTransformer();
            // Exposes this instance to the stylesheet under the name "racfgroup"; only the setter
            // side effects matter, and the produced text is discarded.
            transformer.setParameter(RACFGROUP, this);
            
            Source xmlSource = new StreamSource(new StringReader(xmlData),"asd"); //$NON-NLS-1$
            StreamResult result = new StreamResult(new StringWriter());
            transformer.transform(xmlSource, result);
            
        } catch (Exception e) {
        }
    }
    
    public void init() {
        
        TransformerFactory transformerFactory = TransformerFactory.newInstance();
        URL xslURL = Thread.currentThread().getContextClassLoader().getResource(RACFGROUP_XSL);
        try {
            StreamSource xslSource = new StreamSource(xslURL.openStream());
            templates = transformerFactory.newTemplates(xslSource);
        } catch (Exception e) {
            logger.log(Level.SEVERE, "Error initializing XSL Template", e); //$NON-NLS-1$
        }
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

	public void setName(String name) {
		group.setName(name);
	}

	public void setADSP(String value) {
		// Any value other than the exact string "FALSE" counts as true, including null, "" and
		// "false"; the other flag setters follow the same rule.
		group.setADSP(!"FALSE".equals(value));
	}

	public void setAuditor(String value) {
		group.setAuditor(!"FALSE".equals(value));
	}

	/**
	 * Maps CREATE to 1, CONNECT to 2 and JOIN to 3; any other name, null included, gives 0.
	 */
	public void setAuthority(String value) {
        int valueInt = 0;
        if ("CREATE".equals(value)) {
            valueInt = 1;
        } else if ("CONNECT".equals(value)) {
            valueInt = 2;
        } else if ("JOIN".equals(value)) {
            valueInt = 3;
        }
        
		group.setAuthority(valueInt);
	}

	/**
	 * A value for which parseDate throws ParseException leaves the creation date unchanged; the
	 * revoke, resume and last-logon setters behave the same way.
	 */
	public void setDate(String value) {
        try {
            Date date = group.parseDate(value);
            group.setCreationDate(date);
        } catch (ParseException e) {
            // do nothing right now
        }
    }

	public void setGRPACC(String value) {
		group.setGRPACC(!"FALSE".equals(value));
	}

	/**
	 * "12" sets an initial count of 12. Null or non-numeric text such as "abc" throws
	 * NumberFormatException, which leaves the count unchanged.
	 */
	public void setLogon_Count(String value) {
        try {
            group.setInitCount(Integer.parseInt(value));                
        } catch (NumberFormatException e) {
            //do nothing right now
        }
    }

	public void setOperations(String value) {
		group.setOperations(!"FALSE".equals(value));
	}

	public void setOwner(String owner) {
		group.setOwner(owner);
	}

	public void setRevoked(String value) {
		group.setRevoke(!"FALSE".equals(value));
	}

	public void setSpecial(String value) {
		group.setSpecial(!"FALSE".equals(value));
	}

	public void setRevoke_Date(String value) {
        try {
            Date date = group.parseDate(value);
            group.setRevokeDate(date);
        } catch (ParseException e) {
            // do nothing right now
        }
    }

	public void setResume_Date(String value) {
        try {
            Date date = group.parseDate(value);
            group.setResumeDate(date);
        } catch (ParseException e) {
            // do nothing right now
        }
    }

	public void setLast_Date(String value) {
        try {
            Date date = group.parseDate(value);
            group.setLastLogonDate(date);
        } catch (ParseException e) {
            // do nothing right now
        }
    }

	/**
	 * READ gives 1, UPDATE 2, ALTER 3 and CONTROL 4; any other value, null included, gives 0.
	 */
	public void setUACC(String value) {
	    int valueInt = 0;
        if ("READ".equals(value)) {
            valueInt = 1;
        } else if ("UPDATE".equals(value)) {
            valueInt = 2;
        } else if ("ALTER".equals(value)) {
            valueInt = 3;
        } else if ("CONTROL".equals(value)) {
            valueInt = 4;
        }
		group.setUACC(valueInt);
	}
}
