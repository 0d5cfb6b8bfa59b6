<?xml version="1.0" encoding="UTF-8"?>
<!--
  Reads process data XML (ProcessDataXML: an Object whose Attributes hold Scalar values, and the
  changes of a modification as AttributeChangeOperation Objects named for their operation) into the
  ProcessData given as the parameter process_data: each value with add(attribute, value), each
  changed value with add(attribute, value, operation).
-->
<xsl:stylesheet version="1.0" xmlns:xsl="http://www.w3.org/1999/XSL/Transform"
    xmlns:java="http://xml.apache.org/xalan/java" exclude-result-prefixes="java">
  <xsl:param name="process_data"/>
  <xsl:template match="/">
    <xsl:for-each select="/Object/Attribute[@name != 'AttributeChangeOperation']/Scalar">
      <xsl:value-of select="java:add($process_data, string(../@name), string(.))"/>
    </xsl:for-each>
    <xsl:for-each select="/Object/Attribute[@name = 'AttributeChangeOperation']/Object/Attribute/Scalar">
      <xsl:value-of select="java:add($process_data, string(../@name), string(.), string(../../@name))"/>
    </xsl:for-each>
  </xsl:template>
</xsl:stylesheet>
