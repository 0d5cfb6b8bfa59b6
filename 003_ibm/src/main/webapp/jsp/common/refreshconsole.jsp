<%@ page contentType="text/html; charset=UTF-8" %>
<%-- Loads the whole console again (UIConstants.PAGE_REFRESH). --%>
<!DOCTYPE html>
<html><head><title></title>
<script type="text/javascript">top.location.href = "<%= request.getContextPath() %>/identity";</script>
</head><body></body></html>
