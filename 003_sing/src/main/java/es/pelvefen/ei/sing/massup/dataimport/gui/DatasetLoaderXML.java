/*
 * Converts a dataset-loading setup to and from an XML file: the list of data files, the sample
 * names, a file-to-sample mapping and, for labeled datasets, a sample-to-class mapping plus the
 * class names. saveToXML takes these as a positional Object array and writes one section per
 * position in a fixed order. readXMLConfiguration parses the same layout back into an array with
 * the same positions and wraps it, with the labeled flag and data type, in a MassupConfiguration.
 * Both methods share the tag and attribute constants, so the file layout stays consistent only
 * while the two are changed together. The labeled flag decides whether positions 3 and 4 exist at
 * all.
 */
package es.pelvefen.ei.sing.massup.dataimport.gui;

import es.pelvefen.ei.sing.massup.dataimport.data.MassupConfiguration;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import org.jdom2.Document;
import org.jdom2.Element;
import org.jdom2.JDOMException;
import org.jdom2.input.SAXBuilder;
import org.jdom2.output.Format;
import org.jdom2.output.XMLOutputter;

public class DatasetLoaderXML {
    private static final String TAG_ROOT_MASSUP_DATASET = "massupdatasetloader";
    private static final String TAG_FILES = "files";
    private static final String TAG_FILE = "file";
    /**
     * Written as the text "true" or "false"; the reader compares against "true" only, so any other
     * value reads back as unlabeled.
     */
    private static final String ATT_LABELED = "labeled";
    private static final String TAG_SAMPLE_NAMES = "samplenames";
    private static final String TAG_SAMPLE_NAME = "samplename";
    private static final String TAG_FILE_SAMPLE_MAPPINGS = "filesamplemappings";
    private static final String TAG_MAPPING = "mapping";
    private static final String TAG_SAMPLE_CLASS_MAPPINGS = "sampleclassmappings";
    private static final String TAG_CLASSES = "classes";
    private static final String TAG_CLASS = "class";
    private static final String ATT_DATA_TYPE = "type";

    /**
     * The params array is positional: [0] String[] file paths, [1] String[] sample names, [2]
     * Integer[] file-to-sample mappings, and only when labeled [3] Integer[] sample-to-class
     * mappings and [4] String[] class names. An element of the wrong array type throws
     * ClassCastException, and a null Integer entry throws NullPointerException on toString.
     */
    public static void saveToXML(File destFile, Object[] params, boolean labeled, String dataType) throws IOException {
        Element massupdataset = new Element(DatasetLoaderXML.TAG_ROOT_MASSUP_DATASET);
        Document doc = new Document();
        doc.setRootElement(massupdataset);
        
        if(labeled){
            massupdataset.setAttribute(ATT_LABELED, "true");
        }else{
            massupdataset.setAttribute(ATT_LABELED, "false");
        }

        massupdataset.setAttribute(ATT_DATA_TYPE, dataType);
        
        Element files = new Element(DatasetLoaderXML.TAG_FILES);
        doc.getRootElement().addContent(files);
        String[] filesArray = (String[]) params[0];
        // Entries are appended in array order, and the reader rebuilds arrays in document order,
        // so the positions of files, samples and classes survive the round trip.
        for(String file : filesArray){
            files.addContent(
                new Element(DatasetLoaderXML.TAG_FILE).setText(file )
            );
        }
        
        Element sampleNames = new Element(DatasetLoaderXML.TAG_SAMPLE_NAMES);
        doc.getRootElement().addContent(sampleNames);
        String[] sampleNamesArray = (String[]) params[1];
        for(String sampleName : sampleNamesArray){
            sampleNames.addContent(
                new Element(DatasetLoaderXML.TAG_SAMPLE_NAME).setText(sampleName)
            );
        }        
        
        Element fileSampleMappings = new Element(DatasetLoaderXML.TAG_FILE_SAMPLE_MAPPINGS);
        doc.getRootElement().addContent(fileSampleMappings);
        // Each mapping is stored as its decimal text, for example 2 becomes "2", which the reader
        // turns back into an Integer with Integer.valueOf.
        Integer[] fileSampleMappingsArray = (Integer[]) params[2];
        for(Integer mapping : fileSampleMappingsArray){
            fileSampleMappings.addContent(
                new Element(DatasetLoaderXML.TAG_MAPPING).setText(mapping.toString())
            );
        }
        
        // Unlabeled datasets omit both class sections entirely; the reader relies on the labeled
        // attribute to know whether to look for them.
        if(labeled){
            Element sampleClassMappings = new Element(DatasetLoaderXML.TAG_SAMPLE_CLASS_MAPPINGS);
            doc.getRootElement().addContent(sampleClassMappings);
            Integer[] sampleClassMappingsArray = (Integer[]) params[3];
            for(Integer mapping : sampleClassMappingsArray){
                sampleClassMappings.addContent(
                new Element(DatasetLoaderXML.TAG_MAPPING).setText(mapping.toString())
                );
            }      
            
            Element classes = new Element(DatasetLoaderXML.TAG_CLASSES);
            doc.getRootElement().addContent(classes);
            String[] classesArray = (String[]) params[4];
            for(String className : classesArray){
                classes.addContent(
                    new Element(DatasetLoaderXML.TAG_CLASS).setText(className)
                );
            }
        }
        
        XMLOutputter xmlOutput = new XMLOutputter();
        xmlOutput.setFormat(Format.getPrettyFormat());
        // Try-with-resources closes the stream even if output fails, and the explicit UTF-8
        // encoding keeps the written bytes independent of the platform default charset.
        try (Writer writer = new OutputStreamWriter(new FileOutputStream(destFile), StandardCharsets.UTF_8)) {
            xmlOutput.output(doc, writer);
        }
    }

    public static MassupConfiguration readXMLConfiguration(File f) throws JDOMException, IOException{
        SAXBuilder builder = new SAXBuilder();
        // Configuration files carry no DOCTYPE; rejecting it blocks external entities
        builder.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
        // A file that contains a DOCTYPE declaration fails here with a JDOMException because of
        // the feature set above.
        Document document = builder.build(f);
        Element rootNode = document.getRootElement();
        // JDOM's getAttribute returns null for an absent attribute, so a file without the labeled
        // or type attribute fails with a NullPointerException.
        boolean labeled = rootNode.getAttribute(ATT_LABELED).getValue().equals("true");
        String dataType = rootNode.getAttribute(ATT_DATA_TYPE).getValue();

        // Sized 5 for labeled and 3 for unlabeled data, mirroring the positions saveToXML consumes
        // from its params array.
        Object[] toretArray = new Object[labeled ? 5 : 3];

        List<Element> list = rootNode.getChildren(DatasetLoaderXML.TAG_FILES);
        // Only the first section with this tag is used; if the section is missing, get(0) on the
        // empty list throws IndexOutOfBoundsException.
        Element filesElement = list.get(0);

        // Only children with this tag name are collected, in document order; other child elements
        // are ignored.
        List<Element> filesArrayElement = filesElement.getChildren(DatasetLoaderXML.TAG_FILE);
        List<String> files = new ArrayList<String>();
        for (Element fileElement : filesArrayElement) {
            files.add(fileElement.getText());
        }

        toretArray[0] = files.toArray(new String[files.size()]);

        list = rootNode.getChildren(DatasetLoaderXML.TAG_SAMPLE_NAMES);
        Element sampleNamesElement = list.get(0);

        List<Element> sampleNamesArrayElement = sampleNamesElement.getChildren(DatasetLoaderXML.TAG_SAMPLE_NAME);
        List<String> sampleNames = new ArrayList<String>();
        for (Element sampleNameElement : sampleNamesArrayElement) {
            sampleNames.add(sampleNameElement.getText());
        }

        toretArray[1] = sampleNames.toArray(new String[sampleNames.size()]);

        list = rootNode.getChildren(DatasetLoaderXML.TAG_FILE_SAMPLE_MAPPINGS);
        Element fileSampleMappingsElement = list.get(0);

        List<Element> fileSampleMappingsArrayElement = fileSampleMappingsElement.getChildren(DatasetLoaderXML.TAG_MAPPING);
        List<Integer> fileSampleMappings = new ArrayList<Integer>();
        for (Element mapping : fileSampleMappingsArrayElement) {
            // Text that is not a valid integer throws NumberFormatException and aborts the whole
            // read.
            fileSampleMappings.add(Integer.valueOf(mapping.getText()));
        }

        toretArray[2] = fileSampleMappings.toArray(new Integer[fileSampleMappings.size()]);

        // The class sections are read only when the root says labeled, matching what saveToXML
        // wrote.
        if (labeled) {
            list = rootNode.getChildren(DatasetLoaderXML.TAG_SAMPLE_CLASS_MAPPINGS);
            Element sampleClassMappingsElement = list.get(0);

            List<Element> sampleClassMappingsArrayElement = sampleClassMappingsElement.getChildren(DatasetLoaderXML.TAG_MAPPING);
            List<Integer> sampleClassMappings = new ArrayList<Integer>();
            for (Element mapping : sampleClassMappingsArrayElement) {
                sampleClassMappings.add(Integer.valueOf(mapping.getText()));
            }

            toretArray[3] = sampleClassMappings.toArray(new Integer[sampleClassMappings.size()]);

            list = rootNode.getChildren(DatasetLoaderXML.TAG_CLASSES);
            Element classNamesElement = list.get(0);

            List<Element> classNamesArrayElement = classNamesElement.getChildren(DatasetLoaderXML.TAG_CLASS);
            List<String> classes = new ArrayList<String>();
            for (Element classNameElement : classNamesArrayElement) {
                classes.add(classNameElement.getText());
            }

            toretArray[4] = classes.toArray(new String[classes.size()]);
        }

        // The labeled flag and data type are passed alongside the array because slots 3 and 4 are
        // present only for labeled data.
        MassupConfiguration toret = new MassupConfiguration(toretArray, labeled, dataType);
        
        return toret;
    }
}
