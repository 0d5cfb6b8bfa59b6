<%-- The filter page of a report (FilterView.URL_DORMANT_ACCOUNTS): filter.jspf. --%>
<%@ include file="filter.jspf" %>
