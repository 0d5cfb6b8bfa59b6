<%-- The filter page of a report (FilterView.URL_ACCOUNT_REQUESTS_BY_AN_INDIVIDUAL): filter.jspf. --%>
<%@ include file="filter.jspf" %>
