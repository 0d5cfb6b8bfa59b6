package com.ibm.commontask.environment;

import com.ibm.psw.wcl.core.CommandEvent;

import javax.portlet.PortletContext;
import javax.portlet.PortletRequest;
import javax.portlet.PortletRequestDispatcher;
import javax.portlet.PortletSession;
import javax.portlet.RenderRequest;
import javax.servlet.RequestDispatcher;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
*
* Defines a GenericForwardHandler, which forwards to a page in a way that
* fits the current servlet or portlet environment.
* <p>
* 
* Warning: If you change the Forward Handler non-atomically your results will be
* unpredictable.
*
*/
public class GenericForwardHandler {
    private static final String copyright = "IBM Confidential - OCO Source Materials (C) COPYRIGHT IBM Corp. 2005 The source code for this program is not published or otherwise divested of its trade secrets, irrespective of what has been deposited with the U.S. Copyright Office."; //$NON-NLS-1$
	/**
	 * Shared by all callers. It stays null until the first getForwardHandler call or until a
	 * handler is installed.
	 */
	private static GenericForwardHandler __forwardImpl = null;
	
	/**
	 * Lazily creates the default handler. The check and the assignment are not synchronized, so
	 * two first callers can each create an instance; the instances hold no state, so either one
	 * works.
	 */
	public static GenericForwardHandler getForwardHandler() {
		if (GenericForwardHandler.__forwardImpl == null)
			GenericForwardHandler.__forwardImpl = new GenericForwardHandler();
		return GenericForwardHandler.__forwardImpl;
	}
	
	/**
	 * Replaces the handler for every later caller. Passing null makes the next getForwardHandler
	 * create a fresh default handler.
	 */
	public static void setForwardHandler(GenericForwardHandler forwardHandler) {
		GenericForwardHandler.__forwardImpl = forwardHandler;
	}
	
	/**
	* Sets the next page to process: on the command event in a servlet
	* environment, otherwise on the session.
	* 
	* @param request the HTTPServlet request that needs to be forwarded.
	* @param commandEvent the CommandEvent object that is setting the nextPage
	* value
	* @param url the url of the next jsp page to process
	*/
	public void forward(HttpServletRequest request, CommandEvent commandEvent, String url) throws Exception {
		// In a servlet environment the path is recorded on the command event. Any other state,
		// including unknown, goes through the session cast below.
		if (GenericEnvironment.isServlet()) {
			commandEvent.setForwardPath(url);
		} else {
			// Outside servlet mode the session must be a GenericSession, or the cast throws
			// ClassCastException.
			GenericSession session = (GenericSession) request.getSession();
			session.setNextPage(url);
		}
	}
		
	/**
	* Forwards to the specified path by the forward manager. Forward manager decides 
	* how to forward to the specified path.
	* 
	* @param request the HTTPServlet request that needs to be forwarded.
	* @param response the HTTPServlet response to write to.
	* @param url the url of the next jsp page to process
	*/
	public void forward(HttpServletRequest request, HttpServletResponse response, String url) throws Exception {
		// Servlet mode does a real forward. Portlet mode can only include the target into the
		// render response.
		if (GenericEnvironment.isServlet()) {
			RequestDispatcher requestDispatcher = request.getRequestDispatcher(url);
			requestDispatcher.forward(request, response);
		} else if ((request instanceof GenericRequest) &&
                   (response instanceof GenericResponse)){
			// The cast to RenderRequest below assumes this is called during the render phase.
			// Outside that phase it throws ClassCastException.
			PortletRequest portletReq = ((GenericRequest)request).getPortletRequest();
			PortletSession session = portletReq.getPortletSession();
			PortletContext context = session.getPortletContext();
			PortletRequestDispatcher dispatcher = context.getRequestDispatcher(url);
		    // When the environment is not servlet and the request or response is not a Generic
		    // wrapper, nothing is dispatched and the call returns silently.
		    dispatcher.include((RenderRequest)portletReq, ((GenericResponse)response).getPortletResponse());
		}
	}
		
}
