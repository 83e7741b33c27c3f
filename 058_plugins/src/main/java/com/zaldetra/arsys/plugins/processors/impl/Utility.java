/*
 * Builds the class path for a processor jar. The path holds the jar itself plus the dependent jars
 * that are named in its manifest Class-Path and packed inside it; these are extracted next to the
 * jar on disk. copyStreamDataToFile performs the extraction.
 */
package com.zaldetra.arsys.plugins.processors.impl;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.StringTokenizer;
import java.util.jar.Attributes;
import java.util.jar.JarFile;
import java.util.jar.Manifest;
import java.util.zip.ZipEntry;

public class Utility 
{
	 /**
	  * The processor jar comes first, then the dependents in Class-Path order. For example, with
	  * Class-Path "lib/a.jar lib/b.jar" and only lib/a.jar stored inside, the result is the jar's
	  * URL followed by <jar dir>/lib/a.jar.
	  */
	 public static URL[] getJarURLs(File execJarFile, boolean create) throws IOException 
	 {

	        JarFile jf = new JarFile(execJarFile);
	        try
	        {
	        File parent = execJarFile.getParentFile();

	        //parse the manifest to get the list of dependent jars
	        Manifest mf = jf.getManifest();
	        Attributes ma = mf != null ? mf.getMainAttributes() : null;
	        List cps	= new ArrayList();

	       System.out.println("The processor url is " + execJarFile.toURI().toURL() + "\n");
	       cps.add(execJarFile.toURI().toURL());

	       String cp = ma != null ? ma.getValue(Attributes.Name.CLASS_PATH) : null;
	        if(cp != null)
	        {
	            // Class-Path entries are split on single spaces.
	            StringTokenizer st = new StringTokenizer(cp, " ");
	            while(st.hasMoreTokens())
	            {
	                String fname = st.nextToken();
	                URL u = getDependentJarURL(jf, parent, fname, create);
	                if(u != null)
	                    cps.add(u);
	            }
	        }
	    	    
		 return (URL[])cps.toArray(EMPTY_URL_ARR);
	        }
	        finally
	        {
	            jf.close();
	        }
	 }
	 
	 private static URL getDependentJarURL(JarFile jf, File parent, String fname, boolean create) throws IOException 
	 {
	        // A name that is not stored inside the jar yields null and is left off the class path,
	        // even if a file of that name exists on disk.
	        ZipEntry depEntry = jf.getEntry(fname);
	        if(depEntry != null)
	        {
	            File depJar = new File(parent, fname);
	            // create forces re-extraction over an existing file; otherwise an existing file is
	            // reused as it is. Parent directories are made first so that names with folders,
	            // such as lib/a.jar, can be written.
	            if(create || !depJar.exists()) 
	            {
	                //extract the dependent jar
	                depJar.getParentFile().mkdirs();
	                InputStream is = jf.getInputStream(depEntry);

	                try 
	                {
	                    copyStreamDataToFile(is, depJar);
	                }
	                finally
	                {
	                    is.close();
	                }

	            }
	       System.out.println("Dependent jar file URL is " + depJar.toURI().toURL() + "\n");
	       return depJar.toURI().toURL();
	        }
	        
	        return null;
	 }
	 
	/**
	 * Copies in 8192-byte chunks until read returns -1. Closing the buffered stream flushes it and
	 * closes the file, and the caller closes the input.
	 */
	private static void copyStreamDataToFile(InputStream is, File output) throws IOException 
	{
	        FileOutputStream fos = new FileOutputStream(output);

	        final BufferedOutputStream bos = new BufferedOutputStream(fos);
	        
	        try 
	        {
	        	final byte[] buff = new byte[8192];
	            int len;
            
	            while( (len = is.read(buff)) != -1)
	                bos.write(buff, 0, len);
	        }
	        finally 
	        {
	            bos.close();
	        }
	    }
	
   /**
    * Typed template for toArray, so the raw list comes back as a URL[].
    */
   private static final URL[] EMPTY_URL_ARR = new URL[0];
   
}
