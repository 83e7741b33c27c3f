<?xml version="1.0" encoding="UTF-8"?>
<!-- The best practice conversion utility's difference report (diffReport XML) as an HTML page: the
     run, the dashboard of counts per object type, and one table row per added, modified or deleted
     object. -->
<xsl:stylesheet version="2.0" xmlns:xsl="http://www.w3.org/1999/XSL/Transform">
  <xsl:output method="html" encoding="UTF-8" indent="yes"/>

  <xsl:template match="/diffReport">
    <html>
      <head><title>Difference report</title></head>
      <body>
        <h1>Difference report</h1>
        <p>Run <xsl:value-of select="runInfo/@time"/>, utility <xsl:value-of select="runInfo/@version"/>,
          server <xsl:value-of select="runInfo/app/@name"/><xsl:text> </xsl:text><xsl:value-of select="runInfo/app/ver"/></p>
        <h2>Dashboard</h2>
        <table border="1">
          <tr><th>Object type</th><th>Total</th><th>Extensions</th><th>Customized</th><th>Customization</th>
            <th>Skipped extensions</th><th>Skipped customizations</th><th>Illegal extensions</th><th>Illegal customizations</th></tr>
          <xsl:for-each select="dashboard/dashboardItem">
            <tr><td><xsl:value-of select="objectType"/></td><td><xsl:value-of select="total"/></td>
              <td><xsl:value-of select="extensions"/></td><td><xsl:value-of select="customized"/></td>
              <td><xsl:value-of select="percentCustomization"/></td><td><xsl:value-of select="skippedExtensions"/></td>
              <td><xsl:value-of select="skippedCustomizations"/></td><td><xsl:value-of select="illegalExtensions"/></td>
              <td><xsl:value-of select="illegalCustomizations"/></td></tr>
          </xsl:for-each>
        </table>
        <h2>Differences</h2>
        <table border="1">
          <tr><th>Change</th><th>Object type</th><th>Name</th><th>Parent</th><th>Field name</th><th>Overlay state</th><th>Skipped</th></tr>
          <xsl:for-each select="customization/objs/obj">
            <tr><td><xsl:value-of select="../../@type"/></td><td><xsl:value-of select="../@type"/></td>
              <td><xsl:value-of select="@key"/></td><td><xsl:value-of select="@parent"/></td>
              <td><xsl:value-of select="@name"/></td><td><xsl:value-of select="@overlayState"/></td>
              <td><xsl:value-of select="@skip"/></td></tr>
          </xsl:for-each>
        </table>
      </body>
    </html>
  </xsl:template>
</xsl:stylesheet>
