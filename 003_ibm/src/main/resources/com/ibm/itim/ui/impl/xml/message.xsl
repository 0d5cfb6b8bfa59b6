<?xml version="1.0" encoding="UTF-8"?>
<!--
  Reads a stored message (XMLExceptionUtil's form: <Message><Key>id</Key><Token>t</Token>...</Message>)
  into the Message given as the parameter message: the first message's id with setMessageId, each of
  its tokens with addToken.
-->
<xsl:stylesheet version="1.0" xmlns:xsl="http://www.w3.org/1999/XSL/Transform"
    xmlns:java="http://xml.apache.org/xalan/java" exclude-result-prefixes="java">
  <xsl:param name="message"/>
  <xsl:template match="/">
    <xsl:for-each select="/Message[Key]">
      <xsl:value-of select="java:setMessageId($message, string(Key))"/>
      <xsl:for-each select="Token">
        <xsl:value-of select="java:addToken($message, string(.))"/>
      </xsl:for-each>
    </xsl:for-each>
  </xsl:template>
</xsl:stylesheet>
