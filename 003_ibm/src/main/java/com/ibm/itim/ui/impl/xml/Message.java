/*
 * Turns a message XML string into localized text. The shared compiled stylesheet runs over the XML
 * with this object passed in as a parameter. The message id and tokens left on the object
 * afterwards are then fed to I18NMessage with the session's browser locale. The transform's output
 * text is discarded; only the state it leaves here matters. The compiled Templates is static and
 * built lazily once, then every instance uses it to make a fresh Transformer per message.
 */
package com.ibm.itim.ui.impl.xml;

import com.ibm.itim.apps.ApplicationException;
import com.ibm.itim.apps.PlatformContext;
import com.ibm.itim.ui.common.ITIMUIException;
import com.ibm.itim.ui.common.ITIMUIFatalException;
import com.ibm.itim.ui.common.ITIMUIRecoverableException;
import com.ibm.itim.ui.common.ServerCallUtils;
import com.ibm.itim.util.I18NMessage;

import java.io.StringReader;
import java.io.StringWriter;
import java.net.URL;
import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.servlet.http.HttpSession;
import javax.xml.transform.Source;
import javax.xml.transform.Templates;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.stream.StreamResult;
import javax.xml.transform.stream.StreamSource;

public class Message {
	
	private static final Logger logger = Logger.getLogger(Message.class.getPackage().getName());
	
	public static final String MESSAGE_XSL = "com/ibm/itim/ui/impl/xml/message.xsl"; //$NON-NLS-1$
	public static final String MESSAGE = "message"; //$NON-NLS-1$
	/**
	 * Shared by all instances and set only by init. It remains null if loading the stylesheet
	 * fails, so the next construction tries init again.
	 */
	private static Templates templates = null;
	
	private String message;
	private String messageId;
	private List tokens = new ArrayList();

	public Message(String xmlData, HttpSession session) {

        // Starts as the raw XML, so unless the stylesheet sets another id through setMessageId,
        // the lookup below uses the XML text itself as the key.
        messageId = xmlData;

		// Double-checked so that only the first construction pays for compiling the stylesheet;
		// later calls skip the lock.
		if (templates == null) {
			synchronized (MESSAGE) {
				if (templates == null) {
					init();
				}
			}
		}
		
		try {
			
            //null xml so message is empty string
			if (xmlData == null || xmlData.trim().length() == 0) {
				message = ""; //$NON-NLS-1$
				return;
			}
			
			Transformer transformer = templates.newTransformer();
			// Hands this instance to the stylesheet under the name "message", so the stylesheet
			// can reach addToken and setMessageId while the transform runs.
			transformer.setParameter(MESSAGE, this);
			
			Source xmlSource = new StreamSource(new StringReader(xmlData), "asd"); //$NON-NLS-1$
			StreamResult result = new StreamResult(new StringWriter());
			transformer.transform(xmlSource, result);
			
		} catch (Exception e) {
		}
        I18NMessage i18nMessage = new I18NMessage();
        Locale locale = (Locale)(session.getAttribute("browserLocale"));
		// Tokens go in as an array, in the order addToken received them.
		message = i18nMessage.getMessage(locale, messageId, tokens.toArray());
	}
	
	public void init() {
		
		TransformerFactory transformerFactory = TransformerFactory.newInstance();
		// Looked up through the thread's context class loader, so the XSL must be on that loader's
		// classpath.
		URL xslURL = Thread.currentThread().getContextClassLoader().getResource(MESSAGE_XSL);
		try {
			StreamSource xslSource = new StreamSource(xslURL.openStream());
			templates = transformerFactory.newTemplates(xslSource);
		} catch (Exception e) {
			logger.log(Level.SEVERE, "Error initializing XSL Template", e);
		}
	}
	
	public String getMessageId() {
		return messageId;
	}
	
	public void setMessageId(String messageId) {
		this.messageId = messageId;
	}
	
	public void addToken(String token) {
		tokens.add(token);
	}
	
    public List getTokens() {
        return tokens;
    }
    
	public String getMessage() {
		
		logger.finest("M_MESSAGE:"+message);
		
		return message;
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
