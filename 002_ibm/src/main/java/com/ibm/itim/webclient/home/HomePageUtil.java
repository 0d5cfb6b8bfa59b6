package com.ibm.itim.webclient.home;

import java.io.IOException;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/** Sends the user back to the web client's home page ("home"). */
public class HomePageUtil {
	public static final String HOME = "home";

	private HomePageUtil() {
	}

	/** @param done true when a task the home page asked for was completed (the page then says so) */
	public static void redirectToHomePage(HttpServletRequest req, HttpServletResponse res, boolean done) throws IOException {
		// The target is built from the context path, so it works under any context root: /app
		// gives /app/home, or /app/home?done=true when done.
		res.sendRedirect(req.getContextPath() + "/" + HOME + (done ? "?done=true" : ""));
	}
}
