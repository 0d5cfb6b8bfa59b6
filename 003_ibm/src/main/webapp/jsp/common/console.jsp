<%@ page contentType="text/html; charset=UTF-8" %>
<%-- The console frame: the banner above the console (ITIMControlServlet at /identity/console). --%>
<% String base = request.getContextPath(); %>
<!DOCTYPE html>
<html>
<head>
<title>Identity Manager</title>
</head>
<frameset rows="56,*" border="0" frameborder="0">
  <frame name="banner_area" src="<%= base %>/jsp/common/default_banner.jsp" scrolling="no" noresize>
  <frame name="console_area" src="<%= base %>/identity/console">
</frameset>
</html>
