package com.zaldetra.arsys.artools.rikloganalyzer.jaxb;

import javax.xml.bind.annotation.XmlRegistry;

/**
 * This object contains factory methods for each 
 * Java content interface and Java element interface 
 * in the com.zaldetra.arsys.artools.rikloganalyzer.jaxb package. 
 * <p>An ObjectFactory allows you to programatically 
 * construct new instances of the Java representation 
 * for XML content. The Java representation of XML 
 * content can consist of schema derived interfaces 
 * and classes representing the binding of schema 
 * type definitions, element declarations and model 
 * groups.  Factory methods for each of these are 
 * provided in this class.
 * 
 */
@XmlRegistry
public class ObjectFactory {


    /**
     * Create a new ObjectFactory that can be used to create new instances of schema derived classes for package: com.zaldetra.arsys.artools.rikloganalyzer.jaxb
     * 
     */
    public ObjectFactory() {
    }

    /**
     * Create an instance of {@link DataFiles }
     * 
     */
    public DataFiles createDataFiles() {
        // Each method returns a new object whose list fields stay null until their getters are
        // first called. A bound type in this package needs a create method here to be known to a
        // context built from the package name.
        return new DataFiles();
    }

    /**
     * Create an instance of {@link Patterns }
     * 
     */
    public Patterns createPatterns() {
        return new Patterns();
    }

    /**
     * Create an instance of {@link Logs }
     * 
     */
    public Logs createLogs() {
        return new Logs();
    }

    /**
     * Create an instance of {@link Pattern }
     * 
     */
    public Pattern createPattern() {
        return new Pattern();
    }

    /**
     * Create an instance of {@link Definition }
     * 
     */
    public Definition createDefinition() {
        return new Definition();
    }

    /**
     * Create an instance of {@link Definitions }
     * 
     */
    public Definitions createDefinitions() {
        return new Definitions();
    }

    /**
     * Create an instance of {@link RLA }
     * 
     */
    public RLA createRLA() {
        // RLA carries @XmlRootElement, so it is written as the document element named "RLA" with
        // its Logs entries nested inside.
        return new RLA();
    }

    /**
     * Create an instance of {@link Adf }
     * 
     */
    public Adf createAdf() {
        return new Adf();
    }

    /**
     * Create an instance of {@link DataFile }
     * 
     */
    public DataFile createDataFile() {
        return new DataFile();
    }

    /**
     * Create an instance of {@link RikCommands }
     * 
     */
    public RikCommands createRikCommands() {
        return new RikCommands();
    }

    /**
     * Create an instance of {@link Command }
     * 
     */
    public Command createCommand() {
        return new Command();
    }

    /**
     * Create an instance of {@link Occurence }
     * 
     */
    public Occurence createOccurence() {
        return new Occurence();
    }

    /**
     * Create an instance of {@link LogFile }
     * 
     */
    public LogFile createLogFile() {
        return new LogFile();
    }

    /**
     * Create an instance of {@link Run }
     * 
     */
    public Run createRun() {
        return new Run();
    }

}
