<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib uri="urn:psw-wcl" prefix="wcl" %>
<%@ taglib uri="urn:itim-customizer" prefix="itim" %>
<%@ page import="com.ibm.itim.ui.common.NLSUtils" %>
<%@ page import="com.ibm.itim.ui.common.SessionWrapper" %>
<%@ page import="com.ibm.itim.ui.common.SessionWrapperUtils" %>
<%@ page import="com.ibm.itim.ui.controller.MultipartServletRequest" %>
<%@ page import="com.ibm.itim.ui.validator.ITIMValidator" %>
<%@ page import="com.ibm.itim.ui.view.system.ManageServiceTypeImportView" %>
<%@ page import="com.ibm.psw.wcl.core.form.WButton" %>
<%@ page import="com.ibm.psw.wcl.core.form.WForm" %>
<%@ page import="org.apache.commons.fileupload.servlet.ServletFileUpload" %>
<%--
  Import Service Type (ManageServiceTypeImportButtonListener keeps the view): the service definition
  file (a JAR) to send, OK (the listener hands the file to ImportManager, which installs the type in
  the background) and Cancel. The form posts multipart data: such a post is read once into a
  MultipartServletRequest and handed to this page again, where the file input takes the file.
--%>
<%
    if (ServletFileUpload.isMultipartContent(request) && !(request instanceof MultipartServletRequest)) {
        request.getRequestDispatcher(ManageServiceTypeImportView.URL).forward(new MultipartServletRequest(request), response);
        return;
    }
    SessionWrapper sw = SessionWrapperUtils.getSessionWrapper(request);
    ManageServiceTypeImportView view = ManageServiceTypeImportView.get(sw);
    java.util.Locale locale = request.getLocale();
    final String FORM = "form.import[" + ManageServiceTypeImportView.ID + "]";
    if (sw.getAttribute(FORM) == null) {
        WForm form = new WForm();
        form.setID(FORM);
        form.setEncType("multipart/form-data");
        sw.setAttribute(FORM, form);
        // OK is named as the validators expect of a submit
        WButton ok = new WButton(ITIMValidator.OK, NLSUtils.getText(locale, "OK"));
        ok.setID(ManageServiceTypeImportView.BUTTON_OK);
        sw.setAttribute(ManageServiceTypeImportView.BUTTON_OK, ok);
    }
    String[] producers = { ManageServiceTypeImportView.VALIDATOR_REQUIRED, ManageServiceTypeImportView.VALIDATOR_JAR_FILE,
        ManageServiceTypeImportView.LISTENER_OK };
%>
<!DOCTYPE html>
<html>
<head>
<title><%= view.getTitle() %></title>
<link rel="stylesheet" type="text/css" href="<%= request.getContextPath() %>/css/Master.css">
</head>
<body>
<h1><%= view.getTitle() %></h1>
<p><%= view.getInstructions() %></p>
<wcl:foundation pageName="<%= sw.manageAttribute(view.getPageName()) %>" objectScope="session">
  <wcl:form objectScopeId="<%= sw.manageAttribute(FORM) %>">
    <wcl:messageBox id="<%= ManageServiceTypeImportView.MESSAGE_BOX %>" objectScopeId="<%= sw.manageAttribute(ManageServiceTypeImportView.MESSAGE_BOX) %>">
<%  for (int i = 0; i < producers.length; i++) { %>
      <wcl:messageConnector messageProducerScope="session" messageProducerScopeId="<%= sw.manageAttribute(producers[i]) %>"/>
<%  } %>
    </wcl:messageBox>
    <%-- the tag makes its object scope id the input's id, by which the listener finds it --%>
    <itim:fileInput objectScope="session" objectScopeId="<%= ManageServiceTypeImportView.ID_IMPORT_FILEINPUT %>"
        label='<%= NLSUtils.getText(locale, "SERVICE_DEF_FILE") %>' size="40">
      <wcl:validator objectScopeId="<%= sw.manageAttribute(ManageServiceTypeImportView.VALIDATOR_REQUIRED) %>"/>
      <wcl:validator objectScopeId="<%= sw.manageAttribute(ManageServiceTypeImportView.VALIDATOR_JAR_FILE) %>"/>
    </itim:fileInput>
    <wcl:button objectScopeId="<%= sw.manageAttribute(ManageServiceTypeImportView.BUTTON_OK) %>">
      <wcl:commandListener objectScope="session" objectScopeId="<%= sw.manageAttribute(ManageServiceTypeImportView.LISTENER_OK) %>"/>
    </wcl:button>
    <wcl:button id="<%= ManageServiceTypeImportView.BUTTON_CANCEL %>" objectScopeId="<%= sw.manageAttribute(ManageServiceTypeImportView.BUTTON_CANCEL) %>"
        text='<%= NLSUtils.getText(locale, "CANCEL") %>' isSubmit="true">
      <wcl:commandListener objectScope="session" objectScopeId="<%= sw.manageAttribute(ManageServiceTypeImportView.LISTENER_CANCEL) %>"/>
    </wcl:button>
  </wcl:form>
</wcl:foundation>
</body>
</html>
