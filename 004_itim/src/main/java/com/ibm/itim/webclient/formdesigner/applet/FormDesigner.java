package com.ibm.itim.webclient.formdesigner.applet;

import com.ibm.itim.webclient.util.SessionExtenderApplet;

import java.awt.Component;
import java.awt.ComponentOrientation;
import java.awt.Container;
import java.awt.Frame;
import java.awt.Toolkit;
import java.io.BufferedReader;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Reader;
import java.io.UnsupportedEncodingException;
import java.io.Writer;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.util.Locale;
import java.util.StringTokenizer;

import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JProgressBar;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

public class FormDesigner extends SessionExtenderApplet {

  public static String PRODUCT;
  private static boolean isEnterprise;
  private static boolean isBidiLanguage;
  private static ComponentOrientation orientation;
  private static int alignment;

  public static final String FORM_SERVLET = "formdesigner";
  public static final String REQUEST_TYPE = "request_type";
  public static final String OBJECT_PROFILE = "object_profile";
  public static final String XML_TEMPLATE = "xml_template";
  public static final String SESSION_ID = "sessionID";
  public static final String CATEGORY = "category";

  private static final String HEBREW_LANGUAGE = "he";
  private static final String HEBREW_LANGUAGE2 = "iw";
  public static final String ARABIC_LANGUAGE = "ar";

  private static final String CONNECTION_LOST = "CONNECTION_LOST";
  private static final String ERROR_MESSAGE = "ERROR_MESSAGE";
  private String SAVE_FORM_ERROR;
  private String SAVE_FORM_SUCCESS;
  private String NO_FILE_FOUND;
  private String NO_CHANGE;

  private String protocol;
  private String host;
  private String file = "enrole/";
  private int port = 7001;

  public Locale locale = null;
  private String sessionId = null;

  private JProgressBar progressBar = new JProgressBar(0, 5);

  public void init() {

    String tempProduct = getParameter("PRODUCT");

    // Any value other than "EXPRESS", including a missing one, is treated as ENTERPRISE.
    PRODUCT = tempProduct == null ? "ENTERPRISE" : (tempProduct.equals("EXPRESS") ? "EXPRESS" : "ENTERPRISE");
    isEnterprise = PRODUCT.equals("ENTERPRISE");
    // The session id is handed to the superclass before setup, which reads it again for its
    // requests.
    super.init(getParameter("sessionId"));
    setup();
  }

  public static boolean isEnterprise() {
    return isEnterprise;
  }

  public static boolean isBidiLanguage() {
    return isBidiLanguage;
  }

  public static ComponentOrientation getOrientation() {
    return orientation;
  }

  public static int getAlignment() {
    return alignment;
  }

  private void loadMessageConstant() {
    SAVE_FORM_ERROR = MessageLibrary.getErrorMessage("SAVE_FORM_ERROR");
    SAVE_FORM_SUCCESS = MessageLibrary.getMessage("SAVE_FORM_SUCCESS");
    NO_FILE_FOUND = MessageLibrary.getErrorMessage("NO_FILE_FOUND");
    NO_CHANGE = MessageLibrary.getErrorMessage("NO_CHANGE");
  }

  public void setup() {

    protocol = getCodeBase().getProtocol();
    host = getCodeBase().getHost();
    file = getCodeBase().getFile();
    port = getCodeBase().getPort();

    String loc = getParameter("locale");
    // The locale parameter is read as "language[,country]", e.g. "fr,CA", or as the console
    // page writes it, "fr_CA"; if it is empty the default locale is used. A missing parameter
    // makes the tokenizer throw a NullPointerException.
    StringTokenizer st = new StringTokenizer(loc, ",_");

    if (st.countTokens() > 0) {
      String language = st.nextToken();
      String country = "";
      if (st.hasMoreTokens())
        country = st.nextToken();

      if (language != null)
        locale = new Locale(language, country);
    }
    if (locale == null)
      locale = Locale.getDefault();

    sessionId = getParameter("sessionId");
    // Hebrew is matched under both its codes, "he" and "iw", since Locale may report either.
    isBidiLanguage = (locale.getLanguage().startsWith(HEBREW_LANGUAGE) || locale.getLanguage().startsWith(HEBREW_LANGUAGE2) || locale
        .getLanguage().startsWith(ARABIC_LANGUAGE));
    if (isBidiLanguage) {
      orientation = ComponentOrientation.RIGHT_TO_LEFT;
      alignment = JLabel.RIGHT;
    }
    else {
      orientation = ComponentOrientation.LEFT_TO_RIGHT;
      alignment = JLabel.LEFT;
    }

    // Every shared singleton is destroyed before being rebuilt, so a reloaded applet in the same
    // JVM does not keep panels tied to an earlier instance or session.
    ComponentLibrary.destroy();
    FormTreeParser.destroy();
    FormDesignerPanel.destroy();
    EditPanel.destory();
    ListControlPanel.destroy();
    ListControlDialog.destroy();    
    ControlPropertyDialog.destroy();
    ConstraintEditingPanel.destroy();
    ControlPropertyPanel.destroy();
    FormTreePanel.destroy();

    // The widget set and message library are loaded before any panel is created, since panels
    // built below may read widgets and messages while they are being constructed.
    WidgetSet.getInstance().load(getWidgetDocument());
    MessageLibrary.create(locale, getCodeBase());
    ConstraintEditingPanel.create();
    ViewSourceDialog.create(this);
    FormDesignerPanel.create(this);
    ControlPropertyDialog.create(this);
    ListControlDialog.create(this);
    // dock panels to the main frame
    FormDesignerPanel.getInstance().dockPropertyPanel();
    FormDesignerPanel.getInstance().dockListControlPanel();
    setJMenuBar(FormDesignerPanel.getInstance().getMenuBar());

    // add form designer components to applet layout
    getContentPane().removeAll();
    getContentPane().add("Center", FormDesignerPanel.getInstance());
    // Default size is 800x480 for Enterprise and 800x400 for Express; valid WIDTH and HEIGHT
    // parameters override it, and values that cannot be parsed are ignored.
    int width = 800;
    int height = 480;

    if (!isEnterprise()) {
      width = 800;
      height = 400;
    }
    String width_param = this.getParameter("WIDTH");
    if (width_param != null && !width_param.equals("")) {
      try {
        width = Integer.parseInt(width_param);
      }
      catch (NumberFormatException e) {

      }
    }
    String height_param = this.getParameter("HEIGHT");
    if (height_param != null && !height_param.equals("")) {
      try {
        height = Integer.parseInt(height_param);
      }
      catch (NumberFormatException e) {

      }
    }
    setSize(width, height);
    // The applet must be visible before getLocationOnScreen is called below, or AWT throws
    // IllegalComponentStateException.
    setVisible(true);
    // Centres the dialog on the designer panel by offsetting the panel's screen position by half
    // the size difference, e.g. a 1000 wide panel and an 800 wide applet give an offset of 100.
    ListControlDialog.getInstance().setLocation(
        (int) (FormDesignerPanel.getInstance().getLocationOnScreen().getX())
            + (FormDesignerPanel.getInstance().getWidth() - getWidth()) / 2,
        (int) (FormDesignerPanel.getInstance().getLocationOnScreen().getY())
            + (FormDesignerPanel.getInstance().getHeight() - getHeight()) / 2);

    // Placed like the list dialog but moved down by that dialog's height, so the two dialogs sit
    // one above the other instead of overlapping.
    ControlPropertyDialog.getInstance().setLocation(
        (int) (FormDesignerPanel.getInstance().getLocationOnScreen().getX())
            + (FormDesignerPanel.getInstance().getWidth() - getWidth()) / 2,
        (int) (FormDesignerPanel.getInstance().getLocationOnScreen().getY())
            + (FormDesignerPanel.getInstance().getHeight() - getHeight()) / 2
            + ListControlDialog.getInstance().getHeight());

    loadMessageConstant();
    FormTreePanel.getInstance().openRootNode();

    // Applied last so that every component added above takes the right-to-left or left-to-right
    // orientation.
    this.applyComponentOrientation(getOrientation());
  }

  /**
   * This method fetches all forms from the service in XML format. This method passes the value of
   * the REQUEST_TYPE parameter to the servlet to determine what type of request (get forms or get
   * template) is being made.
   */
  public InputStream getFormInput(String param) {
    InputStream input = null;
    try {
      // connect to the servlet
      URL servlet = new URL(protocol, host, port, file + FORM_SERVLET + "?" + param);
      URLConnection servletConnection = servlet.openConnection();

      // set the connection properties
      servletConnection.setDoInput(true);
      servletConnection.setDoOutput(false);
      servletConnection.setUseCaches(false);
      servletConnection.setDefaultUseCaches(false);
      servletConnection.setRequestProperty("Content-Type", "application/xml; charset=UTF-8");

      input = servletConnection.getInputStream();

    }
    catch (MalformedURLException e) {
      System.out.println("no url: " + e.toString());
    }
    catch (IOException exception) {
      System.out.println("no file: " + exception.toString());
      // An IOException is taken as a lost session: a dialog is shown and the browser is sent to
      // the logon page, and null is returned.
      timeoutRedirect();
    }
    return input;
  }

  /**
   * This method saves the changes to the specified form.
   * 
   * @param name
   *          The name of the form being saved
   * @param template
   *          The string representation of the form to be saved
   */
  public void saveForm(String name, String template) {
    try {
      String param = "";
      param += REQUEST_TYPE + "=2&";
      param += OBJECT_PROFILE + "=" + URLEncoder.encode(name, "UTF-8") + "&";
      param += SESSION_ID + "=" + sessionId;

      // connect to the servlet
      URL servlet = new URL(protocol, host, port, file + FORM_SERVLET + "?" + param);

      // The form body goes out and the reply is read by writeRequestBody on its own connection;
      // the connection opened below is only configured, so the success message shows only when a
      // reply was received.
      String response = writeRequestBody(servlet, template);
      URLConnection servletConnection = servlet.openConnection();

      // set the connection properties
      servletConnection.setDoOutput(true);
      servletConnection.setUseCaches(false);
      servletConnection.setDefaultUseCaches(false);
      servletConnection.setRequestProperty("Content-Type", "application/xml; charset=UTF-8");

      if (response == null)
        FormDesignerPanel.getInstance().showErrorMessage(SAVE_FORM_ERROR);
      else
        FormDesignerPanel.getInstance().showMessage(SAVE_FORM_SUCCESS);

    }
    catch (IOException e) {
      timeoutRedirect();
    }
  }

  /**
   * This method opens the specified file for reading.
   */
  public InputStream getFile(String fileName) {
    InputStream input = null;
    try {
      // getResourceAsStream returns null for a missing resource without throwing, so callers must
      // check for null themselves.
      input = getClass().getResourceAsStream(fileName);

    }
    catch (Exception exception) {
      FormDesignerPanel.getInstance().showErrorMessage(NO_FILE_FOUND + ": " + exception.toString());
    }
    return input;
  }

  /**
   * This method parses an XML document represented as an InputStream
   * 
   * @param in
   *          The InputStream of a valid XML document
   * @return the parsed XML document
   */
  public Document getXMLDocument(InputStream in) {
    try {

      // set the inputstream to be used
      InputSource input = new InputSource(in);

      // create a new jaxp DocumentBuilder instance
      DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
      // do not resolve external entities in server responses
      factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
      factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
      DocumentBuilder builder = factory.newDocumentBuilder();

      // parse the form tree
      Document doc = builder.parse(input);

      // The stream is closed only after a successful parse; on an exception it stays open.
      in.close();
      return doc;
    }
    catch (ParserConfigurationException parsere) {
      System.out.println(parsere.toString());
    }
    catch (SAXException saxe) {
      System.out.println(saxe.toString());
    }
    catch (IOException ioe) {
      timeoutRedirect();
    }

    // Null is returned on every failure, so callers of the fetch methods must handle a null
    // Document.
    return null;
  }

  /**
   * This method parses the Widget configuration document
   * 
   * @return the parsed Widget configuration document
   */
  public Document getWidgetDocument() {
    try {

      // initialize the applet's toolkit
      Toolkit.getDefaultToolkit();

      // set the inputstream to be used
      InputStream in = getClass().getResourceAsStream("/Widgets.xml");
      InputSource input = new InputSource(in);

      // create a new jaxp DocumentBuilder instance
      DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
      DocumentBuilder builder = factory.newDocumentBuilder();

      // parse the widget configuration
      Document doc = builder.parse(input);
      in.close();
      return doc;
    }
    catch (ParserConfigurationException parsere) {
      System.out.println(parsere.toString());
    }
    catch (SAXException saxe) {
      System.out.println(saxe.toString());
    }
    catch (IOException ioe) {
      timeoutRedirect();
    }
    catch (Exception e) {
      e.printStackTrace();
    }
    return null;
  }

  /**
   * This method fetches the Form tree from the servlet in XML format and parses it into a DOM
   * Document.
   * 
   * @return the parsed Document
   */
  public Document getFormTree() {

    // pass the interface type to the servlet to get the profiles
    String param = "";
    param += REQUEST_TYPE + "=0&";
    param += SESSION_ID + "=" + sessionId;

    return getXMLDocument(getFormInput(param));
  }

  /**
   * This method fetches the Form template from the servlet in XML format and parses it into a DOM
   * Document.
   * 
   * @return the parsed Document
   */
  public Document getFormTemplate(String name) {

    String param = SESSION_ID + "=" + sessionId + "&";
    param += REQUEST_TYPE + "=1&";
    try {
      // The name is URL-encoded here, as in saveForm and deleteForm.
      param += OBJECT_PROFILE + "=" + URLEncoder.encode(name, "UTF-8");
    }
    catch (UnsupportedEncodingException e) {
      e.printStackTrace();
    }

    return getXMLDocument(getFormInput(param));
  }

  /**
   * This method fetches the categories used in creating custom profiles.
   * 
   * @return the parsed Document
   */
  public Document getCategories() {

    String param = SESSION_ID + "=" + sessionId + "&";
    param += REQUEST_TYPE + "=6";

    return getXMLDocument(getFormInput(param));
  }

  /**
   * This method fetches the class descriptions used in creating custom profiles.
   * 
   * @return the parsed Document
   */
  public Document getClasses(String category) {

    String param = SESSION_ID + "=" + sessionId + "&";
    param += REQUEST_TYPE + "=7&";
    try {
      param += CATEGORY + "=" + URLEncoder.encode(category, "UTF-8");
    }
    catch (UnsupportedEncodingException e) {
      e.printStackTrace();
    }

    return getXMLDocument(getFormInput(param));
  }

  /**
   * This method fetches the attributes of the given profile.
   * 
   * @return the parsed Document
   */
  public Document getAttributes(String profile) {

    String param = SESSION_ID + "=" + sessionId + "&";
    param += REQUEST_TYPE + "=8&";
    try {
      param += OBJECT_PROFILE + "=" + URLEncoder.encode(profile, "UTF-8");
    }
    catch (UnsupportedEncodingException e) {
      e.printStackTrace();
    }

    return getXMLDocument(getFormInput(param));
  }

  public Document getDefaultForm(String name) {
    String param = SESSION_ID + "=" + sessionId + "&";
    param += REQUEST_TYPE + "=5&";

    try {
      param += OBJECT_PROFILE + "=" + URLEncoder.encode(name, "UTF-8");
    }
    catch (UnsupportedEncodingException e) {
      e.printStackTrace();
    }

    return getXMLDocument(getFormInput(param));
  }

  /**
   * This method sends the current version of the form to the servlet to be previewed
   * 
   * @param template
   *          The string representation of the form to be previewed
   */
  public void previewForm(String template) {

    try {
      String param = SESSION_ID + "=" + sessionId + "&";
      param += REQUEST_TYPE + "=3";

      // connect to the servlet
      URL servlet = new URL(protocol, host, port, file + FORM_SERVLET + "?" + param);

      URLConnection servletConnection = servlet.openConnection();
      // set the connection properties
      servletConnection.setDoOutput(true);

      // writeUTF adds a two-byte length prefix and uses modified UTF-8, so the servlet gets a
      // different body format from writeRequestBody, and a template over 65535 encoded bytes
      // throws UTFDataFormatException, which is caught below.
      DataOutputStream out = new DataOutputStream(servletConnection.getOutputStream());
      out.writeUTF(template);
      out.flush();
      // the servlet answers the form as HTML
      FormDesignerPanel.getInstance().openPreviewDialog(
          new String(servletConnection.getInputStream().readAllBytes(), "UTF-8"));
    }
    catch (Exception e) {
      System.out.println("Error previewing form: " + e.toString());
    }
  }

  /**
   * This method deletes the specified form
   * 
   * @param name
   *          The name of the form to be deleted
   */
  public void deleteForm(String name) {

    try {
      String param = SESSION_ID + "=" + sessionId + "&";
      param += REQUEST_TYPE + "=4&";
      param += OBJECT_PROFILE + "=" + URLEncoder.encode(name, "UTF-8");

      // connect to the servlet
      URL servlet = new URL(protocol, host, port, file + FORM_SERVLET + "?" + param);

      writeRequestBody(servlet, "");
    }
    catch (Exception e) {
      System.out.println("Error deleting form: " + e.toString());
    }
  }

  /**
   * Gets the parent frame.
   * 
   * @return Frame
   */
  public static Frame getParentFrame() {
    return getParentFrame(FormDesignerPanel.getInstance());
  }

  /**
   * Gets the parent frame of a given component.
   * 
   * @param c
   *          Component whose owning frame is to be found
   * @return Frame owning c
   */
  public static Frame getParentFrame(Component c) {
    // The component itself is returned when it is a Frame; otherwise parents are searched upward,
    // and null is returned when no Frame owns it.
    if (c == null)
      return null;
    if (c instanceof Frame)
      return (Frame) c;
    Container parent = c.getParent();
    while (parent != null && !(parent instanceof Frame)) {
      parent = parent.getParent();
    }
    return (Frame) parent;
  }

  /**
   * This method writes the request to the servlet
   * 
   * @param url
   *          The url of the servlet to be write the request to
   * @param template
   *          The string representation of the data
   */
  public String writeRequestBody(URL url, String template) {
    String response = null;
    try {
      // add the body to the HTTP request

      URLConnection con = url.openConnection();
      con.setUseCaches(false);
      con.setDoOutput(true);
      con.setDoInput(true);
      con.setRequestProperty("Content-type", "application/xml; charset=UTF-8");

      // The byte stream is wrapped in a UTF-8 writer so the template goes out as plain UTF-8 text,
      // matching the declared content type; closing the writer also closes the connection's output
      // stream before the response is read.
      DataOutputStream dataOut = new DataOutputStream(con.getOutputStream());

      Writer writer = new OutputStreamWriter(dataOut, ("UTF8"));
      writer.write(template);
      writer.close();

      // get the data synchronously
      StringBuffer buffer = new StringBuffer();

      // Reading the input stream is what sends the request and waits for the reply; the whole
      // reply is decoded as UTF-8 and gathered one character at a time.
      DataInputStream in = new DataInputStream(con.getInputStream());
      InputStreamReader isr = new InputStreamReader(in, "UTF8");
      Reader reader = new BufferedReader(isr);

      int ch;
      while ((ch = reader.read()) > -1) {
        buffer.append((char) ch);
      }
      reader.close();
      response = buffer.toString();

      in.close();

    }
    catch (IOException e) {
      timeoutRedirect();
    }
    return response;
  }

  /**
   * This method closes the applet
   */
  public void exitDesigner() {
    try {
      getAppletContext().showDocument(
          new URL(protocol, host, port, file + "main.jsp?target=service_profiles_servlet"));

    }
    catch (MalformedURLException me) {
    }
  }

  public void timeoutRedirect() {
    JOptionPane.showMessageDialog(null, MessageLibrary.getErrorMessage(CONNECTION_LOST),
        MessageLibrary.getErrorMessage(ERROR_MESSAGE), JOptionPane.ERROR_MESSAGE);
    try {
      String timeoutURL = "/itim/identity";
      // Enterprise uses "logon" relative to the code base, while Express uses the fixed
      // /itim/identity path.
      if (isEnterprise())
        timeoutURL = "logon";
      getAppletContext().showDocument(new URL(getCodeBase(), timeoutURL));
    }
    catch (MalformedURLException me) {
    }

  }
}
