/*
 * Stand-in for jmzML's MzMLUnmarshaller (uk.ac.ebi.jmzml.xml.io), which no registry here serves.
 * Parses an mzML file (plain or wrapped in <indexedmzML>) with the JDK's DOM parser and builds the
 * model objects rawms asks for: spectra by id, and the cvList, fileDescription and softwareList
 * subtrees. Paths are taken below the mzML element, with or without a leading "/mzML".
 */
package uk.ac.ebi.jmzml.xml.io;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import uk.ac.ebi.jmzml.model.mzml.BinaryDataArray;
import uk.ac.ebi.jmzml.model.mzml.BinaryDataArrayList;
import uk.ac.ebi.jmzml.model.mzml.CV;
import uk.ac.ebi.jmzml.model.mzml.CVList;
import uk.ac.ebi.jmzml.model.mzml.CVParam;
import uk.ac.ebi.jmzml.model.mzml.FileDescription;
import uk.ac.ebi.jmzml.model.mzml.ParamGroup;
import uk.ac.ebi.jmzml.model.mzml.Precursor;
import uk.ac.ebi.jmzml.model.mzml.PrecursorList;
import uk.ac.ebi.jmzml.model.mzml.SelectedIonList;
import uk.ac.ebi.jmzml.model.mzml.Software;
import uk.ac.ebi.jmzml.model.mzml.SoftwareList;
import uk.ac.ebi.jmzml.model.mzml.SourceFileList;
import uk.ac.ebi.jmzml.model.mzml.Spectrum;

/**
 * Unlike jmzML, which indexes the file and unmarshals elements on demand through JAXB, this stub
 * parses the whole file into a DOM tree in the constructor and keeps each spectrum element under
 * its id attribute. Each later call walks that tree by plain element names, one slash-separated
 * step at a time, with no XPath predicates, and builds new model objects every time it is called.
 */
public class MzMLUnmarshaller {

	private final Element mzML;
	private final Map<String, Element> spectra = new LinkedHashMap<String, Element>();

	/**
	 * Reads the whole file; an unreadable or malformed file gives an IllegalArgumentException.
	 */
	public MzMLUnmarshaller(File mzMLFile) {
		try {
			DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
			factory.setNamespaceAware(true);
			factory.setExpandEntityReferences(false);
			Document document = factory.newDocumentBuilder().parse(mzMLFile);
			Element root = document.getDocumentElement();
			this.mzML = "mzML".equals(name(root)) ? root : child(root, "mzML");
			if (this.mzML == null) {
				throw new IllegalArgumentException("No mzML element in " + mzMLFile);
			}
			for (Element spectrum : select("/run/spectrumList/spectrum")) {
				this.spectra.put(spectrum.getAttribute("id"), spectrum);
			}
		} catch (IllegalArgumentException e) {
			throw e;
		} catch (Exception e) {
			throw new IllegalArgumentException("Could not read " + mzMLFile + ": " + e.getMessage(), e);
		}
	}

	/**
	 * The spectrum ids in file order.
	 */
	public Set<String> getSpectrumIDs() {
		return new LinkedHashSet<String>(this.spectra.keySet());
	}

	/**
	 * The spectrum index attributes in file order.
	 */
	public Set<Integer> getSpectrumIndexes() {
		Set<Integer> indexes = new LinkedHashSet<Integer>();
		for (Element spectrum : this.spectra.values()) {
			indexes.add(Integer.valueOf(spectrum.getAttribute("index").trim()));
		}
		return indexes;
	}

	public Spectrum getSpectrumById(String id) throws MzMLUnmarshallerException {
		Element element = this.spectra.get(id);
		if (element == null) {
			throw new MzMLUnmarshallerException("No spectrum with id " + id);
		}
		try {
			return toSpectrum(element);
		} catch (RuntimeException e) {
			throw new MzMLUnmarshallerException("Could not read spectrum " + id + ": " + e.getMessage(), e);
		}
	}

	public int getObjectCountForXpath(String xpath) {
		return select(xpath).size();
	}

	/**
	 * Builds the first element at the path as a CVList, FileDescription or SoftwareList; null when
	 * the file has no such element.
	 */
	public <T> T unmarshalFromXpath(String xpath, Class<T> clazz) {
		List<Element> elements = select(xpath);
		if (elements.isEmpty()) {
			return null;
		}
		Element element = elements.get(0);
		Object toret;
		if (clazz == CVList.class) {
			toret = toCVList(element);
		} else if (clazz == FileDescription.class) {
			toret = toFileDescription(element);
		} else if (clazz == SoftwareList.class) {
			toret = toSoftwareList(element);
		} else {
			// Unlike jmzML, whose generic unmarshalling accepts any of its model classes, this
			// stub builds only CVList, FileDescription and SoftwareList and throws for every other
			// class.
			throw new IllegalArgumentException("Unsupported class " + clazz.getName());
		}
		return clazz.cast(toret);
	}

	private List<Element> select(String xpath) {
		String path = xpath.trim();
		if (path.startsWith("/mzML/")) {
			path = path.substring("/mzML".length());
		}
		List<Element> current = new ArrayList<Element>();
		current.add(this.mzML);
		for (String step : path.split("/")) {
			if (step.isEmpty()) {
				continue;
			}
			List<Element> next = new ArrayList<Element>();
			for (Element element : current) {
				next.addAll(children(element, step));
			}
			current = next;
		}
		return current;
	}

	private static Spectrum toSpectrum(Element element) {
		Spectrum spectrum = new Spectrum();
		spectrum.setId(element.getAttribute("id"));
		addParams(element, spectrum);
		Element arrays = child(element, "binaryDataArrayList");
		if (arrays != null) {
			BinaryDataArrayList list = new BinaryDataArrayList();
			for (Element array : children(arrays, "binaryDataArray")) {
				BinaryDataArray bda = new BinaryDataArray();
				addParams(array, bda);
				Element binary = child(array, "binary");
				bda.setBinary(binary == null ? "" : binary.getTextContent());
				list.getBinaryDataArray().add(bda);
			}
			spectrum.setBinaryDataArrayList(list);
		}
		Element precursors = child(element, "precursorList");
		if (precursors != null) {
			PrecursorList list = new PrecursorList();
			for (Element precursorElement : children(precursors, "precursor")) {
				Precursor precursor = new Precursor();
				Element ions = child(precursorElement, "selectedIonList");
				if (ions != null) {
					SelectedIonList ionList = new SelectedIonList();
					for (Element ion : children(ions, "selectedIon")) {
						ParamGroup group = new ParamGroup();
						addParams(ion, group);
						ionList.getSelectedIon().add(group);
					}
					precursor.setSelectedIonList(ionList);
				}
				list.getPrecursor().add(precursor);
			}
			spectrum.setPrecursorList(list);
		}
		return spectrum;
	}

	private static CVList toCVList(Element element) {
		CVList list = new CVList();
		list.setCount(count(element));
		for (Element cvElement : children(element, "cv")) {
			CV cv = new CV();
			cv.setFullName(cvElement.getAttribute("fullName"));
			list.getCv().add(cv);
		}
		return list;
	}

	private static FileDescription toFileDescription(Element element) {
		FileDescription description = new FileDescription();
		Element sources = child(element, "sourceFileList");
		if (sources != null) {
			SourceFileList list = new SourceFileList();
			list.setCount(count(sources));
			description.setSourceFileList(list);
		}
		return description;
	}

	private static SoftwareList toSoftwareList(Element element) {
		SoftwareList list = new SoftwareList();
		for (Element softwareElement : children(element, "software")) {
			Software software = new Software();
			software.setId(softwareElement.getAttribute("id"));
			addParams(softwareElement, software);
			list.getSoftware().add(software);
		}
		return list;
	}

	private static Integer count(Element element) {
		return element.hasAttribute("count") ? Integer.valueOf(element.getAttribute("count").trim()) : null;
	}

	private static void addParams(Element element, ParamGroup group) {
		for (Element paramElement : children(element, "cvParam")) {
			CVParam param = new CVParam();
			param.setAccession(paramElement.getAttribute("accession"));
			param.setName(paramElement.getAttribute("name"));
			param.setValue(paramElement.hasAttribute("value") ? paramElement.getAttribute("value") : null);
			group.getCvParam().add(param);
		}
	}

	private static String name(Node node) {
		return node.getLocalName() != null ? node.getLocalName() : node.getNodeName();
	}

	private static List<Element> children(Element element, String name) {
		List<Element> toret = new ArrayList<Element>();
		NodeList nodes = element.getChildNodes();
		for (int i = 0; i < nodes.getLength(); i++) {
			Node node = nodes.item(i);
			if (node.getNodeType() == Node.ELEMENT_NODE && name.equals(name(node))) {
				toret.add((Element) node);
			}
		}
		return toret;
	}

	private static Element child(Element element, String name) {
		List<Element> children = children(element, name);
		return children.isEmpty() ? null : children.get(0);
	}
}
