package com.ibm.itim.webclient.applet;

import com.ibm.itim.webclient.util.LocaleUtil;

import java.io.IOException;
import java.io.ObjectInputFilter;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * The server side of AppletCommunicator, at the applet's code base (AppletCommunicator.SERVLET):
 * reads the Java-serialized call the applet posts (its name, then its arguments) and answers a
 * serialized ResultObj. Its one call, getI18NHashTable (bundle name, key list), gives the texts
 * of the keys in the bundle, in the locale of the user's session, as an I18NHashTable.
 */
public class AppletCommunicatorServlet extends HttpServlet {
	private static final long serialVersionUID = 1L;

	/** Only the call's name, bundle name and key list are read. */
	private static final ObjectInputFilter CALL_CLASSES = ObjectInputFilter.Config
			.createFilter("java.lang.String;java.lang.Object;java.util.ArrayList;!*");

	protected void doPost(HttpServletRequest req, HttpServletResponse res) throws ServletException, IOException {
		ObjectInputStream in = new ObjectInputStream(req.getInputStream());
		// The filter must be set before the first readObject. It refuses every class outside the
		// list ("!*") before an instance is built.
		in.setObjectInputFilter(CALL_CLASSES);
		Object result;
		try {
			// Any other call name, including something that is not a String, gets 400 and nothing
			// is read further.
			if (!AppletCommunicator.GET_I18N_HASHTABLE.equals(in.readObject())) {
				res.sendError(HttpServletResponse.SC_BAD_REQUEST);
				return;
			}
			String bundle = (String) in.readObject();
			// The locale comes from the user's session, not from the applet.
			result = new I18NHashTable((ArrayList) in.readObject(), LocaleUtil.getLocale(req), bundle);
		} catch (ClassNotFoundException e) {
			throw new ServletException(e);
		}
		// The answer is written only after the whole call was read and handled.
		res.setContentType("application/x-java-serialized-object");
		ObjectOutputStream out = new ObjectOutputStream(res.getOutputStream());
		out.writeObject(new ResultObj(result));
		out.close();
	}
}
