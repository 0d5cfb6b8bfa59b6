<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib uri="urn:psw-wcl" prefix="wcl" %>
<%@ page import="com.ibm.itim.ui.common.CommandInfo" %>
<%@ page import="com.ibm.itim.ui.common.NLSUtils" %>
<%@ page import="com.ibm.itim.ui.common.SessionWrapper" %>
<%@ page import="com.ibm.itim.ui.common.SessionWrapperUtils" %>
<%@ page import="com.ibm.itim.ui.customizer.widgets.WTable" %>
<%@ page import="com.ibm.itim.ui.viewmodel.ItimExtendedTableModel" %>
<%@ page import="com.ibm.itim.ui.view.service.ARFilterView" %>
<%@ page import="com.ibm.psw.wcl.core.layout.WBoxLayout" %>
<%@ page import="com.ibm.psw.wcl.core.markup.WTextComponent" %>
<%-- The adoption rules of Manage Adoption Rules (ARFilterView): search, results, the view's commands, Close. --%>
<%
    SessionWrapper sw = SessionWrapperUtils.getSessionWrapper(request);
    ARFilterView view = (ARFilterView) sw.getAttribute(ARFilterView.SESSION_ID);
    String pageName = view.getPageName(), title = view.getTitle(), descriptionKey = view.getDescriptionKey();
    String messageBoxId = view.getMessageBoxId(), searchInfoId = view.getSearchInfoId();
    String searchInfoLabelKey = view.getSearchInfoLabelKey(), searchById = view.getSearchById();
    String searchByModelId = view.getSearchByModelId(), searchByLabelKey = view.getSearchByLabelKey();
    String findName = view.getFindName(), findLabelKey = view.getFindLabelKey();
%>
<%@ include file="/jsp/common/resource_filter.jspf" %>
