<%-- The filter page of a report (FilterView.URL_APPROVALS_AND_REJECTIONS): filter.jspf. --%>
<%@ include file="filter.jspf" %>
