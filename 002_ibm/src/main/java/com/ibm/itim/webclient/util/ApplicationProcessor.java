/*
 * Serves each request by including the resource named by a "target" request parameter, or, when
 * that parameter is absent, a "target" request attribute, through the servlet context's
 * dispatcher. Parameter targets containing "..", WEB-INF or META-INF are refused before dispatch.
 * Any exception raised while logging, checking or including is logged and shown as an error
 * message under a fixed key instead of propagating.
 */
package com.ibm.itim.webclient.util;

import com.ibm.itim.logging.SystemLog;

import java.io.IOException;
import java.util.Locale;

import javax.servlet.RequestDispatcher;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * Class to process all the Application flows. It includes the target
 * resource named in the request to produce output.
 */

public class ApplicationProcessor extends BaseServlet
{
	
	public static final String URL = "app_processor";
	
	private static final String APP_PROCESS_ERROR_KEY = "com.ibm.itim.webclient.util.ApplicationProcessor.APP_PROCESS_ERROR_KEY";
	
    private static final String ACTION = "action";
    private static final String CHECK_LOGIN = "check_login";
    
	public void service(HttpServletRequest req, HttpServletResponse res)
		throws ServletException, IOException
	{
		// Set the proper ContentType
		setUTF8ContentType(res);
		
		try
		{
			logRequest(req);
			
			// Get the target
			String target = req.getParameter("target");
			if (target != null && isProtectedTarget(target))
			{
				// Thrown inside the try, so a refused target ends in the error message below.
				throw new ServletException("Requested target is not permitted");
			}
			if (target == null)
			{
				target = (String) req.getAttribute("target");
			}
			
			if (target != null)
			{
				// Now do the work for the target
				RequestDispatcher dispatcher = getServletContext().
					getRequestDispatcher("/" + target);
				if (dispatcher != null)
				{
					dispatcher.include(req, res);
				}
			}
		}
		catch(Exception e)
		{
			SystemLog.getInstance().logError(this, e.getMessage(), e);

			displayErrorMessage(req, APP_PROCESS_ERROR_KEY);
		}
	}

	private static boolean isProtectedTarget(String target)
	{
		// Backslashes become slashes and case is folded with an English locale, so
		// "a\\..\\web-inf" becomes "A/../WEB-INF" and matches.
		String path = target.replace('\\', '/').toUpperCase(Locale.ENGLISH);
		return path.indexOf("..") >= 0 || path.indexOf("WEB-INF") >= 0
			|| path.indexOf("META-INF") >= 0;
	}
}
