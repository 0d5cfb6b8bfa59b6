/*
 * Builds a DisplayService from an XML configuration string by running that XML through a shared
 * compiled stylesheet. During the transform the stylesheet receives this object as a parameter and
 * fills in the service name and DN through the setters. The transform output is thrown away; only
 * those setter calls matter. Afterwards a name-only service is created, and it is swapped for a
 * directory-backed one when a DN was set and its lookup succeeds.
 */
package com.ibm.itim.ui.impl.xml;

import com.ibm.itim.apps.ApplicationException;
import com.ibm.itim.apps.PlatformContext;
import com.ibm.itim.apps.provisioning.ServiceMO;
import com.ibm.itim.dataservices.model.DistinguishedName;
import com.ibm.itim.ui.api.DisplayService;
import com.ibm.itim.ui.common.ITIMUIException;
import com.ibm.itim.ui.common.ITIMUIFatalException;
import com.ibm.itim.ui.common.ITIMUIRecoverableException;
import com.ibm.itim.ui.common.ServerCallUtils;
import com.ibm.itim.ui.impl.DisplayServiceImpl;
import com.ibm.itim.ui.impl.ServiceImpl;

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
 * This class represents a XML-defined DisplayService.
 *
 *
 */
public class Service
{

	/**
	 * Class logger
	 */
	private static final Logger logger = Logger.getLogger(Service.class.getPackage().getName());

	/**
	 * the path of the XSL file for this xml
	 */
	public static final String SERVICE_XSL = "com/ibm/itim/ui/impl/xml/service.xsl";

	/**
	 * the name of the top element for this XML
	 */
	public static final String SERVICE = "service";

	/**
	 * the templates
	 */
	private static Templates templates = null;

	 private DisplayService service;
	 private String serviceDN;
	 private String name = "";



	/**
	 * Initialize this service using it's XML configuration.
	 *
     * @param xml the XML configuration for this DisplayService.
	 */
	public Service(String xml, HttpSession session) throws ITIMUIException
	{

		// The compiled templates are static and shared by all instances. The check is repeated
		// inside the lock on the SERVICE constant so that two threads starting at once compile the
		// stylesheet only once.
		if (templates == null)
		{
			synchronized(Service.SERVICE) {
				if (templates == null) {
					init( );
				}
			}

		}

		try{

			// Blank or null XML returns before any service is built, so getService then returns
			// null.
			if(xml == null || xml.trim().length() == 0)
			{
				return;
			}
			// Run the extensions through the style sheet
			Transformer transformer = templates.newTransformer();
			// Passing this instance lets the stylesheet call setServiceDN and setServiceName while
			// it transforms, so both fields must be read only after transform returns.
			transformer.setParameter(Service.SERVICE, this);
			Source xmlSource = new StreamSource(new StringReader(xml), "asd");
			StreamResult result = new StreamResult(new StringWriter());
			transformer.transform(xmlSource, result);
		}
		catch (Exception e)
		{
			logger.fine(e.getMessage());
			// Any failure from building the transformer or transforming the XML is wrapped, so the
			// constructor reports a single exception type.
			throw new ITIMUIException(e);
		}

		// This name-only service is the default result and remains in place when no DN was
		// supplied.
		service = new DisplayServiceImpl(name);

		if(serviceDN != null && serviceDN.trim().length() != 0)
		{
			final Subject subject = ServerCallUtils.getJaasSubject(session);

			ServiceMO serviceMgr = new ServiceMO(getPlatform(), subject, new DistinguishedName(serviceDN));

			try
			{
				// If the lookup throws RemoteException or ApplicationException, the error is only
				// logged and the name-only service is kept.
				service = new ServiceImpl(session, serviceMgr.getData());
			}
			catch (RemoteException e)
			{
				logger.fine(e.getMessage());
			}
			catch (ApplicationException e)
			{
				logger.fine(e.getMessage());
			}


		}



	}

	public void init()
	{
		TransformerFactory transformerFactory = TransformerFactory.newInstance();

		// The stylesheet is loaded as a classpath resource through the context class loader;
		// errors while compiling it are only logged.
		java.net.URL xslURL = Thread.currentThread().getContextClassLoader().getResource(SERVICE_XSL);

		logger.finest("THE XSLURL is:" + xslURL);
		try
		{
			StreamSource xslSource = new StreamSource(xslURL.openStream());
			templates = transformerFactory.newTemplates(xslSource);
		}
		catch (Exception e)
		{
			logger.fine(e.getMessage());
		}

	}

	/**
	 * Used by the stylesheet to set the service DN
	 */
	public void setServiceDN(String serviceDN)
	{
		this.serviceDN = serviceDN;
	}


	/**
	 * Used by the stylesheet to set the service Name
	 */
	public void setServiceName(String name)
	{
		this.name = name;
	}

	/*
	 * Return the display service for this object instance.
	 */
	public DisplayService getService()
	{
		return service;
	}

	/** Return the PlatformContext bean. */
	protected PlatformContext getPlatform() throws ITIMUIException
      {
        // A failing platform lookup becomes a recoverable UI error, while a RemoteException
        // becomes a fatal one.
        try {
            return ServerCallUtils.getPlatformContext();
        } catch (ApplicationException ae) {
            logger.logp(Level.SEVERE, this.getClass().getName(),
                "getPlatform",
                ae.getLocalizedMessage(),
                ae);
            throw new ITIMUIRecoverableException("ERROR_FIND_REQUESTS", ae);
        } catch (RemoteException re) {
            // data services failed
            logger.logp(Level.SEVERE, this.getClass().getName(),
                "getPlatform",
                re.getLocalizedMessage(),
                re);
            throw new ITIMUIFatalException("ERROR_COMMUNICATION", re);
        }
    }

}
