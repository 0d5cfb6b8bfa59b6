<%-- The filter page of a report (FilterView.URL_ACCOUNT_REQUESTS): filter.jspf. --%>
<%@ include file="filter.jspf" %>
