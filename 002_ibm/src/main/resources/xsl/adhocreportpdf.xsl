<?xml version="1.0" encoding="UTF-8"?>
<!-- The PDF layout of a report (XSL-FO) when the report names no stylesheet of its own: the report's
     XML (report title, summary of the user's inputs, header columns, rows of values) as a title,
     the inputs and a table. -->
<xsl:stylesheet version="1.0" xmlns:xsl="http://www.w3.org/1999/XSL/Transform" xmlns:fo="http://www.w3.org/1999/XSL/Format">
  <xsl:template match="/report">
    <fo:root>
      <fo:layout-master-set>
        <fo:simple-page-master master-name="page" page-width="297mm" page-height="210mm" margin="12mm">
          <fo:region-body margin-bottom="10mm"/>
          <fo:region-after extent="8mm"/>
        </fo:simple-page-master>
      </fo:layout-master-set>
      <fo:page-sequence master-reference="page">
        <fo:static-content flow-name="xsl-region-after">
          <fo:block font-size="8pt" text-align="end"><fo:page-number/></fo:block>
        </fo:static-content>
        <fo:flow flow-name="xsl-region-body" font-family="Helvetica" font-size="9pt">
          <fo:block font-size="14pt" font-weight="bold" space-after="4mm"><xsl:value-of select="@title"/></fo:block>
          <xsl:for-each select="summary/input">
            <fo:block><xsl:value-of select="@label"/>: <xsl:value-of select="@value"/></fo:block>
          </xsl:for-each>
          <fo:table table-layout="fixed" width="100%" space-before="4mm">
            <xsl:for-each select="header/column">
              <fo:table-column column-width="proportional-column-width(1)"/>
            </xsl:for-each>
            <fo:table-header>
              <fo:table-row font-weight="bold" background-color="#dddddd">
                <xsl:for-each select="header/column">
                  <fo:table-cell padding="1mm" border="0.5pt solid #888888"><fo:block><xsl:value-of select="."/></fo:block></fo:table-cell>
                </xsl:for-each>
              </fo:table-row>
            </fo:table-header>
            <fo:table-body>
              <xsl:for-each select="row">
                <fo:table-row>
                  <xsl:for-each select="value">
                    <fo:table-cell padding="1mm" border="0.5pt solid #888888"><fo:block wrap-option="wrap"><xsl:value-of select="."/></fo:block></fo:table-cell>
                  </xsl:for-each>
                </fo:table-row>
              </xsl:for-each>
              <xsl:if test="not(row)">
                <fo:table-row>
                  <fo:table-cell padding="1mm" number-columns-spanned="{count(header/column)}"><fo:block>-</fo:block></fo:table-cell>
                </fo:table-row>
              </xsl:if>
            </fo:table-body>
          </fo:table>
        </fo:flow>
      </fo:page-sequence>
    </fo:root>
  </xsl:template>
</xsl:stylesheet>
