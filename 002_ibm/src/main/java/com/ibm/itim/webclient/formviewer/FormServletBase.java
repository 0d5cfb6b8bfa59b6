package com.ibm.itim.webclient.formviewer;

import com.ibm.itim.webclient.util.BaseServlet;

/** The base of the servlets that show a form of the form viewer: the web client servlet's locale, user, help and XSL rendering. */
public abstract class FormServletBase extends BaseServlet {
}
