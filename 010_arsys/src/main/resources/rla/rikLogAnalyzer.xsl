<?xml version="1.0" encoding="UTF-8"?>
<!-- The log analyser's report (RLA XML) as an HTML page: for each log file analysed, the time its
     definition and data imports took, a row per definition file and per data file of each
     application loaded, and a row per run of each command. -->
<xsl:stylesheet version="2.0" xmlns:xsl="http://www.w3.org/1999/XSL/Transform">
  <xsl:output method="html" encoding="UTF-8" indent="yes"/>

  <xsl:template match="/RLA">
    <html>
      <head><title>Log analysis</title></head>
      <body>
        <h1>Log analysis</h1>
        <p>Definition imports <xsl:value-of select="logs/@defTimeTaken"/>, data imports <xsl:value-of select="logs/@dataTimeTaken"/></p>
        <xsl:apply-templates select="logs/logFile"/>
      </body>
    </html>
  </xsl:template>

  <xsl:template match="logFile">
    <h2><xsl:value-of select="@name"/></h2>
    <p>Definition imports <xsl:value-of select="@defTimeTaken"/>, data imports <xsl:value-of select="@dataTimeTaken"/></p>
    <table border="1">
      <tr><th>Application</th><th>Kind</th><th>File</th><th>Component</th><th>Locale</th><th>Version</th>
        <th>Start</th><th>End</th><th>Time taken</th><th>Error</th></tr>
      <xsl:for-each select="adf/definitions/definition | adf/dataFiles/dataFile">
        <tr><td><xsl:value-of select="../../@name"/></td>
          <td><xsl:value-of select="if (self::definition) then 'Definition' else 'Data'"/></td>
          <td><xsl:value-of select="@name"/></td><td><xsl:value-of select="@componant"/></td>
          <td><xsl:value-of select="@locale"/></td><td><xsl:value-of select="@version"/></td>
          <td><xsl:value-of select="@startTime"/></td><td><xsl:value-of select="@endTime"/></td>
          <td><xsl:value-of select="@timeTaken"/></td><td><xsl:value-of select="@error"/></td></tr>
      </xsl:for-each>
    </table>
    <table border="1">
      <tr><th>Command</th><th>Parameters</th><th>Start</th><th>End</th><th>Time taken</th></tr>
      <xsl:for-each select="rikCommands/command/run">
        <tr><td><xsl:value-of select="../@name"/></td><td><xsl:value-of select="@parameters"/></td>
          <td><xsl:value-of select="@startTime"/></td><td><xsl:value-of select="@endTime"/></td>
          <td><xsl:value-of select="@timeTaken"/></td></tr>
      </xsl:for-each>
    </table>
  </xsl:template>
</xsl:stylesheet>
