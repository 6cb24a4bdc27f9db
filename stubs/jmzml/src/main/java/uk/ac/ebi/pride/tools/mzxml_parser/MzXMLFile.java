/*
 * Stand-in for jmzReader's MzXMLFile (uk.ac.ebi.pride.tools.mzxml_parser), which no registry here
 * serves: a JMzReader over an mzXML file, parsed with the JDK's DOM parser. Every <scan> (nested
 * ones included) is a spectrum whose id is its "num" attribute; its <peaks> hold base64 m/z-intensity
 * pairs of 32 or 64 bits ("precision"), big-endian unless byteOrder says otherwise, plain or
 * zlib-compressed ("compressionType").
 */
package uk.ac.ebi.pride.tools.mzxml_parser;

import java.io.File;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import uk.ac.ebi.jmzml.model.mzml.BinaryDataArray;
import uk.ac.ebi.pride.tools.jmzreader.JMzReader;
import uk.ac.ebi.pride.tools.jmzreader.JMzReaderException;
import uk.ac.ebi.pride.tools.jmzreader.model.PeakListSpectrum;
import uk.ac.ebi.pride.tools.jmzreader.model.Spectrum;

public class MzXMLFile implements JMzReader {

	private final Map<String, Element> scans = new LinkedHashMap<String, Element>();

	public MzXMLFile(File file) throws MzXMLParsingException {
		try {
			DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
			factory.setNamespaceAware(true);
			factory.setExpandEntityReferences(false);
			// The whole document is held in memory, whereas jmzReader's MzXMLFile indexes the
			// file.
			Document document = factory.newDocumentBuilder().parse(file);
			NodeList nodes = document.getElementsByTagNameNS("*", "scan");
			for (int i = 0; i < nodes.getLength(); i++) {
				Element scan = (Element) nodes.item(i);
				scans.put(scan.getAttribute("num"), scan);
			}
		} catch (Exception e) {
			throw new MzXMLParsingException("Could not parse " + file + ": " + e.getMessage(), e);
		}
	}

	@Override
	public List<String> getSpectraIds() {
		return new ArrayList<String>(scans.keySet());
	}

	@Override
	public Spectrum getSpectrumById(String id) throws JMzReaderException {
		Element scan = scans.get(id);
		if (scan == null) {
			throw new JMzReaderException("No scan with num " + id);
		}
		Map<Double, Double> peaks = new LinkedHashMap<Double, Double>();
		Element peaksElement = null;
		NodeList children = scan.getChildNodes();
		for (int i = 0; i < children.getLength() && peaksElement == null; i++) {
			Node node = children.item(i);
			String name = node.getLocalName() != null ? node.getLocalName() : node.getNodeName();
			if (node.getNodeType() == Node.ELEMENT_NODE && "peaks".equals(name)) {
				peaksElement = (Element) node;
			}
		}
		if (peaksElement != null) {
			try {
				byte[] bytes = BinaryDataArray.decodeBase64(peaksElement.getTextContent());
				if ("zlib".equals(peaksElement.getAttribute("compressionType"))) {
					bytes = BinaryDataArray.inflate(bytes);
				}
				String type = "64".equals(peaksElement.getAttribute("precision").trim())
					? BinaryDataArray.MS_64_BIT_FLOAT : BinaryDataArray.MS_32_BIT_FLOAT;
				String byteOrder = peaksElement.getAttribute("byteOrder");
				ByteOrder order = byteOrder.isEmpty() || "network".equals(byteOrder) ? ByteOrder.BIG_ENDIAN : ByteOrder.LITTLE_ENDIAN;
				Number[] values = BinaryDataArray.toNumbers(bytes, type, order);
				for (int i = 0; i + 1 < values.length; i += 2) {
					peaks.put(values[i].doubleValue(), values[i + 1].doubleValue());
				}
			} catch (IllegalArgumentException e) {
				throw new JMzReaderException("Could not read the peaks of scan " + id + ": " + e.getMessage(), e);
			}
		}
		return new PeakListSpectrum(peaks);
	}
}
