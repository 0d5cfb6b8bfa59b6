<?xml version="1.0" encoding="UTF-8"?>
<!-- The page stylesheet of the web client servlets (BaseServlet.toHtml), in its plainest form: the
     page XML (page/head/pathInfo/body, lists, inputs, buttons) as an HTML form that posts back to
     the servlet (a button with a url, to that url). Inputs and links keep their names and values;
     every other element becomes a block showing its text, marked with its element name as class. -->
<xsl:stylesheet version="1.0" xmlns:xsl="http://www.w3.org/1999/XSL/Transform">
  <xsl:output method="html" encoding="UTF-8" indent="no"/>
  <xsl:param name="contextPath" select="''"/>
  <xsl:param name="language" select="'en'"/>
  <xsl:param name="helpLink" select="''"/>
  <xsl:param name="sortBy" select="''"/>
  <xsl:param name="sortOrder" select="''"/>
  <!-- the servlet a list's column headings sort through -->
  <xsl:param name="use_list" select="'list'"/>
  <!-- script run when the page is shown (a message of the servlet), with the console's scripts -->
  <xsl:param name="onLoadJS" select="''"/>

  <xsl:template match="/">
    <html lang="{$language}">
      <head>
        <title><xsl:value-of select="normalize-space(//pathInfo/finalPath | //title)"/></title>
        <xsl:if test="$onLoadJS != '' or //columnIcon/url">
          <script type="text/javascript" src="{$contextPath}/js/common.js"></script>
        </xsl:if>
      </head>
      <body>
        <xsl:if test="$onLoadJS != ''">
          <xsl:attribute name="onload"><xsl:value-of select="$onLoadJS"/></xsl:attribute>
        </xsl:if>
        <xsl:apply-templates/>
      </body>
    </html>
  </xsl:template>

  <xsl:template match="page">
    <form method="post" name="{@name}" class="page">
      <xsl:if test="$sortBy != ''">
        <input type="hidden" name="sortBy" value="{$sortBy}"/>
        <input type="hidden" name="sortOrder" value="{$sortOrder}"/>
      </xsl:if>
      <xsl:apply-templates/>
    </form>
  </xsl:template>

  <xsl:template match="pathInfo">
    <div class="path">
      <xsl:for-each select="path | finalPath">
        <xsl:if test="position() &gt; 1"> &gt; </xsl:if>
        <span class="{local-name()}"><xsl:value-of select="."/></span>
      </xsl:for-each>
    </div>
  </xsl:template>

  <xsl:template match="helpIcon">
    <a class="help" href="{@href}">?</a>
  </xsl:template>

  <xsl:template match="input | textarea | select | option">
    <xsl:element name="{local-name()}">
      <xsl:copy-of select="@*"/>
      <xsl:apply-templates/>
    </xsl:element>
  </xsl:template>

  <xsl:template match="button">
    <button type="submit" name="command" value="{@command}" class="{@type}">
      <xsl:if test="url and not(starts-with(url, 'javascript:'))">
        <xsl:attribute name="formaction"><xsl:value-of select="url"/></xsl:attribute>
      </xsl:if>
      <xsl:value-of select="alt | @alt"/>
    </button>
  </xsl:template>

  <xsl:template match="a | link | anchor[@href] | submenu_back | pageLink[@href]">
    <a href="{@href}"><xsl:apply-templates/></a>
  </xsl:template>

  <!-- the icon of a list row (an account's compliance): its text, a link where it has a url -->
  <xsl:template match="columnIcon">
    <div class="columnIcon">
      <xsl:choose>
        <xsl:when test="url"><a href="{url}"><xsl:value-of select="alt"/></a></xsl:when>
        <xsl:otherwise><xsl:value-of select="alt"/></xsl:otherwise>
      </xsl:choose>
    </div>
  </xsl:template>

  <!-- an entry of a submenu: a link to its page with the entry's target, operation and destination -->
  <xsl:template match="menuItem">
    <div class="menuItem">
      <a href="{@url}?target_dn={@dn}&amp;operation={@operation}&amp;category={@category}&amp;destination={@destination}"><xsl:value-of select="."/></a>
    </div>
  </xsl:template>

  <!-- a list column that sorts: its heading sorts by it, in the other order when the list is sorted by it -->
  <xsl:template match="colHeader[@name and normalize-space(.) != '']">
    <xsl:variable name="order">
      <xsl:choose>
        <xsl:when test="@name = $sortBy and $sortOrder = 'ascending'">descending</xsl:when>
        <xsl:otherwise>ascending</xsl:otherwise>
      </xsl:choose>
    </xsl:variable>
    <div class="colHeader">
      <a href="{$use_list}?sortBy={@name}&amp;sortOrder={$order}"><xsl:value-of select="."/></a>
    </div>
  </xsl:template>

  <xsl:template match="*">
    <div class="{local-name()}">
      <xsl:apply-templates/>
    </div>
  </xsl:template>
</xsl:stylesheet>
