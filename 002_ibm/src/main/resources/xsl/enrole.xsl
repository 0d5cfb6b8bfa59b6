<?xml version="1.0" encoding="UTF-8"?>
<!-- The page stylesheet of the web client servlets (BaseServlet.toHtml), in its plainest form: the
     page XML (page/head/pathInfo/body, lists, inputs, buttons) as an HTML form that posts back to
     the servlet (a button with a url, to that url; a form of the form viewer, to its destination).
     Inputs and links keep their names and values; every other element becomes a block showing its
     text, marked with its element name as class. -->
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
  <!-- what the servlet has to tell (the outcome of the page posted before) -->
  <xsl:param name="message" select="''"/>
  <!-- a form page of the form viewer: where it posts (Submit) and where Cancel leads; the path and
       cue of a form whose XML has no head; readOnlyAll shows every value unchangeable -->
  <xsl:param name="destination" select="''"/>
  <xsl:param name="abortURL" select="''"/>
  <xsl:param name="submitAlt" select="'Submit'"/>
  <xsl:param name="cancelAlt" select="'Cancel'"/>
  <xsl:param name="path" select="''"/>
  <xsl:param name="finalPath" select="''"/>
  <xsl:param name="cue" select="''"/>
  <xsl:param name="rfiActionText" select="''"/>
  <xsl:param name="readOnlyAll" select="''"/>

  <xsl:template match="/">
    <html lang="{$language}">
      <head>
        <title>
          <xsl:value-of select="normalize-space(//pathInfo/finalPath | //title)"/>
          <xsl:if test="not(//pathInfo | //title)"><xsl:value-of select="$finalPath"/></xsl:if>
        </title>
        <xsl:if test="$onLoadJS != '' or //columnIcon/url or //@href[starts-with(., 'javascript:')]">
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

  <!-- the page's form is "body" (its id), as the servlets' scripts address it (document.forms['body']) -->
  <xsl:template match="page">
    <form method="post" name="{@name}" id="body" class="page">
      <xsl:if test="$destination != ''">
        <xsl:attribute name="action"><xsl:value-of select="$destination"/></xsl:attribute>
      </xsl:if>
      <xsl:if test="$sortBy != ''">
        <input type="hidden" name="sortBy" value="{$sortBy}"/>
        <input type="hidden" name="sortOrder" value="{$sortOrder}"/>
      </xsl:if>
      <xsl:if test="not(head) and $finalPath != ''">
        <div class="path"><span class="path"><xsl:value-of select="$path"/></span> &gt; <span class="finalPath"><xsl:value-of select="$finalPath"/></span></div>
      </xsl:if>
      <xsl:if test="$cue != ''"><div class="cue"><xsl:value-of select="$cue"/></div></xsl:if>
      <xsl:if test="$rfiActionText != ''"><div class="cue"><xsl:value-of select="$rfiActionText"/></div></xsl:if>
      <xsl:if test="$message != ''">
        <div class="message"><xsl:value-of select="$message"/></div>
      </xsl:if>
      <xsl:apply-templates/>
      <xsl:if test="$destination != ''">
        <div class="buttons">
          <button type="submit" name="command" value="submit"><xsl:value-of select="$submitAlt"/></button>
          <xsl:if test="$abortURL != ''"> <a class="cancel" href="{$abortURL}"><xsl:value-of select="$cancelAlt"/></a></xsl:if>
        </div>
      </xsl:if>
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
      <xsl:if test="$readOnlyAll = 'true' and (self::input or self::textarea)">
        <xsl:attribute name="readonly">readonly</xsl:attribute>
      </xsl:if>
      <xsl:apply-templates/>
    </xsl:element>
  </xsl:template>

  <!-- a field of a form: its label, then its input -->
  <xsl:template match="formElement">
    <div class="formElement">
      <!-- a label the custom labels do not hold stays its key ("$name"), shown as the name -->
      <label><xsl:value-of select="substring(@label, 1 + starts-with(@label, '$'))"/></label>
      <xsl:text> </xsl:text>
      <xsl:apply-templates/>
    </div>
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
