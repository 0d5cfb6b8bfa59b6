<%-- The filter page of a report (FilterView.URL_PENDING_APPROVALS): filter.jspf. --%>
<%@ include file="filter.jspf" %>
