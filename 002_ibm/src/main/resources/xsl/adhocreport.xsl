<?xml version="1.0" encoding="UTF-8"?>
<!-- The pages of the report servlets (AdhocReportUtility): an error message, or a page reloading
     itself (refresh/@seconds, refresh/@url) while a report is being made. -->
<xsl:stylesheet version="1.0" xmlns:xsl="http://www.w3.org/1999/XSL/Transform">
  <xsl:output method="html" encoding="UTF-8" indent="no"/>
  <xsl:param name="language" select="'en'"/>

  <xsl:template match="/page">
    <html lang="{$language}">
      <head>
        <xsl:if test="refresh">
          <meta http-equiv="refresh" content="{refresh/@seconds};url={refresh/@url}"/>
        </xsl:if>
      </head>
      <body>
        <xsl:for-each select="errorMessage | message">
          <p class="{local-name()}"><xsl:value-of select="."/></p>
        </xsl:for-each>
      </body>
    </html>
  </xsl:template>
</xsl:stylesheet>
