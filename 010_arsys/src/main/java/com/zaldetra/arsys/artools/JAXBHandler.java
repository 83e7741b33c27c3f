/*
 * Converts between XML files and JAXB objects for one context path, and reads values out of object
 * trees by path through JXPath. The constructor builds one marshaller and one unmarshaller that
 * all later calls reuse. writeXML writes to the file given to setTargetFile, which must be set
 * before it is called, while readXML takes its file as an argument.
 */
package com.zaldetra.arsys.artools;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStreamReader;
import java.io.PrintStream;

import javax.xml.bind.JAXBContext;
import javax.xml.bind.JAXBException;
import javax.xml.bind.Marshaller;
import javax.xml.bind.Unmarshaller;
import javax.xml.parsers.SAXParserFactory;
import javax.xml.transform.sax.SAXSource;

import org.apache.commons.jxpath.JXPathContext;
import org.xml.sax.InputSource;

public class JAXBHandler
{
  private JAXBContext jaxbContext = null;
  private Unmarshaller jaxbUnmarshaller = null;
  private Marshaller jaxbMarshaller = null;
  private File targetFile = null;

  public JAXBHandler(String jaxbContextPath) throws JAXBException
  {
    jaxbContext = JAXBContext.newInstance(jaxbContextPath);
    jaxbUnmarshaller = jaxbContext.createUnmarshaller();
    jaxbMarshaller = jaxbContext.createMarshaller();

  }

  public Marshaller getMarshaller()
  {
    return jaxbMarshaller;
  }

  public Unmarshaller getUnMarshaller()
  {
    return jaxbUnmarshaller;
  }

  public JAXBContext getJAXBContext()
  {
    return jaxbContext;
  }

  public File getTargetFile()
  {
    return targetFile;
  }

  public void setTargetFile(File file)
  {
    targetFile = file;
  }

  public void writeXML(Object rootNode) throws FileNotFoundException, JAXBException
  {

    // Indented output, set again on the shared marshaller at each write.
    jaxbMarshaller.setProperty(Marshaller.JAXB_FORMATTED_OUTPUT, Boolean.TRUE);
    PrintStream ps = new PrintStream(targetFile);
    jaxbMarshaller.marshal(rootNode, ps);
    ps.close();
  }

  /**
   * Parses through a SAX reader with external entities, external DTD loading and DOCTYPE
   * declarations switched off, so a file carrying a DOCTYPE is rejected, not resolved; the
   * unmarshaller then builds the objects from that reader.
   */
  public Object readXML(File xmlFile) throws Exception
  {
    SAXParserFactory spf = SAXParserFactory.newInstance();
    spf.setFeature("http://xml.org/sax/features/external-general-entities", false);
    spf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
    spf.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
    spf.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
    FileInputStream fis = new FileInputStream(xmlFile);
    InputSource s1 = new InputSource(new InputStreamReader(fis));
    SAXSource s2 = new SAXSource(spf.newSAXParser().getXMLReader(), s1);
    return jaxbUnmarshaller.unmarshal(s2);
  }

  /**
   * Lenient mode makes a path that matches nothing return null instead of throwing.
   */
  public Object getObject(Object srcObject, String strPath)
  {
    JXPathContext jxpContext = JXPathContext.newContext(srcObject);
    jxpContext.setLenient(true);
    return jxpContext.getValue(strPath);
  }
}
