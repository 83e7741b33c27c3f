<?xml version="1.0" encoding="UTF-8"?>
<!-- The best practice conversion utility's difference report (diffReport XML) as CSV: a header line,
     then one line per added, modified or deleted object (fields holding a comma or quote are
     quoted). -->
<xsl:stylesheet version="2.0" xmlns:xsl="http://www.w3.org/1999/XSL/Transform">
  <xsl:output method="text" encoding="UTF-8"/>

  <xsl:template match="/diffReport">
    <xsl:text>Change,Object Type,Name,Parent,Field Name,Overlay State,Skipped&#10;</xsl:text>
    <xsl:for-each select="customization/objs/obj">
      <xsl:value-of select="string-join(for $value in (string(../../@type), string(../@type), string(@key), string(@parent),
          string(@name), string(@overlayState), string(@skip)) return (if (matches($value, '[,&quot;]'))
          then concat('&quot;', replace($value, '&quot;', '&quot;&quot;'), '&quot;') else $value), ',')"/>
      <xsl:text>&#10;</xsl:text>
    </xsl:for-each>
  </xsl:template>
</xsl:stylesheet>
