<%-- The filter page of a report (FilterView.URL_ACCOUNTS_ON_A_SERVICE): filter.jspf. --%>
<%@ include file="filter.jspf" %>
