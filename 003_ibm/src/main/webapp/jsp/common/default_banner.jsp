<%@ page contentType="text/html; charset=UTF-8" %>
<%@ page import="com.ibm.itim.ui.view.system.BannerView" %>
<%-- The banner (BannerView.URL): the logo, or the product's name, linked as the session's banner
     view says, with the version and build. --%>
<%
    String base = request.getContextPath();
    BannerView banner = (BannerView) session.getAttribute(BannerView.SESSION_ID);
    String link = banner == null ? null : banner.getLogoLink();
    String image = banner != null && banner.isCustom() ? banner.getLogoImage() : null;
    String version = banner == null || banner.getVersion() == null ? "" : banner.getVersion();
    String build = banner == null || banner.getBuildNumber() == null ? "" : banner.getBuildNumber();
%>
<!DOCTYPE html>
<html>
<head>
<title>Banner</title>
<link rel="stylesheet" type="text/css" href="<%= base %>/css/Master.css">
<script type="text/javascript" src="<%= base %>/js/common.js"></script>
</head>
<body class="banner">
<% if (link != null) { %><a href="<%= link %>" target="_blank"><% } %>
<% if (image != null) { %><img src="<%= image %>" alt="Identity Manager"><% } else { %><span class="bannerTitle">Identity Manager</span><% } %>
<% if (link != null) { %></a><% } %>
<span class="bannerVersion"><%= version %> <%= build %></span>
</body>
</html>
