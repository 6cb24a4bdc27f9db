/*
 * Parses an annotation result XML file into AnnotatedString objects, then merges overlapping spans
 * into AnnotatedInterval groups, once per source and once across all sources. The constructor
 * parses eagerly and runs parseDocument, so every getter works afterwards. Source labels go
 * through NCBOOntologiesReader's static maps: getSources turns numeric ids into names, and
 * getAnnotationSources turns names back into ids so they match each concept's raw source
 * attribute. Until those maps are loaded, raw attributes are used throughout. getSources and
 * getText cache their results in fields.
 */
package es.pelvefen.ei.sing.bioannote.medicalface;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;

public class MedicalFaceXMLParser {
	private File file;
	private String text;
	private DocumentBuilder db;
	private Document doc;
	private HashSet<String> sourcesSet;
	private List<AnnotatedString> annotatedStrings;
	private List<AnnotatedInterval> annotatedIntervals;
	private List<AnnotatedInterval> allAnnotatedIntervals;
	private HashMap<AnnotatedString, AnnotatedInterval> stringToInterval;

	public MedicalFaceXMLParser(File file) throws SAXParseException,
			ParserConfigurationException, SAXException, IOException {
		this.file = file;
		final DocumentBuilderFactory dbf = DocumentBuilderFactory
				.newInstance();
		// do not resolve external entities or DTDs
		dbf.setFeature("http://xml.org/sax/features/external-general-entities", false);
		dbf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		dbf.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
		dbf.setExpandEntityReferences(false);
		db = dbf.newDocumentBuilder();
		doc = db.parse(this.file);
		// Normalizing merges adjacent text nodes, so item(0) of an element's children holds its
		// whole text, which every lookup below relies on.
		doc.getDocumentElement().normalize();
		// Needs doc to be set, so it must stay after parsing.
		parseDocument();
	}

	public List<AnnotatedInterval> getAnnotatedIntervals() {
		return this.annotatedIntervals;
	}

	/**
	 * Matches by exact equality with the interval source, which comes from getAnnotationSources,
	 * so pass the id form (for example a numeric id), not the display name.
	 */
	public List<AnnotatedInterval> getAnnotatedIntervals(String src) {
		List<AnnotatedInterval> toret = new ArrayList<AnnotatedInterval>();
		for (AnnotatedInterval current : this.annotatedIntervals) {
			if (current.getSource().equals(src)) {
				toret.add(current);
			}
		}
		return toret;
	}

	public HashSet<String> getSources() {
		// Computed lazily once. Numeric sources are mapped to ontology names, and the raw source is
		// kept when no name is known (for instance if the NCBO ontology list has not been loaded).
		if (this.sourcesSet == null) {
			this.sourcesSet = new HashSet<String>();
			NodeList nodeLst = doc.getElementsByTagName("annotation");
			for (int s = 0; s < nodeLst.getLength(); s++) {

				Node fstNode = nodeLst.item(s);

				if (fstNode.getNodeType() == Node.ELEMENT_NODE) {

					Element fstElmnt = (Element) fstNode;
					String src = fstElmnt.getAttribute("source");
					try {
						// Non-numeric sources such as "Gate" throw NumberFormatException here and
						// are kept raw by the catch.
						Integer.valueOf(src);
						String name = NCBOOntologiesReader.getOntololgieName(src);
						this.sourcesSet.add(name == null ? src : name);
					} catch(Exception ex) {
						this.sourcesSet.add(src);
					}
				}
			}
		}
		return this.sourcesSet;
	}

	public String getText() {
		// Each loop pass overwrites text, so the result comes from the last "bioannoteres"
		// element, and only the first "text" child is read.
		if (this.text == null) {
			NodeList nodeLst = doc.getElementsByTagName("bioannoteres");

			for (int s = 0; s < nodeLst.getLength(); s++) {

				final Node fstNode = nodeLst.item(s);

				if (fstNode.getNodeType() == Node.ELEMENT_NODE) {

					final Element fstElmnt = (Element) fstNode;
					final NodeList fstNmElmntLst = fstElmnt
							.getElementsByTagName("text");
					final Element fstNmElmnt = (Element) fstNmElmntLst.item(0);
					final NodeList fstNm = fstNmElmnt.getChildNodes();
					this.text = fstNm.item(0).getNodeValue();
				}
			}
		}
		return this.text;
	}

	/**
	 * Reads the annotations of the document and groups them into intervals.
	 */
	public void parseDocument() {
		NodeList nodeLst = doc.getElementsByTagName("annotation");
		this.annotatedStrings = new ArrayList<AnnotatedString>();
		for (int s = 0; s < nodeLst.getLength(); s++) {
			final Node fstNode = nodeLst.item(s);
			if (fstNode.getNodeType() == Node.ELEMENT_NODE) {
				final Element fstElmnt = (Element) fstNode;
				
				/* concept string */
				final NodeList conceptList = fstElmnt
						.getElementsByTagName("concept");
				final Element concept = (Element) conceptList.item(0);
				final NodeList conceptValue = concept.getChildNodes();
				// Unlike the URL and offset fields, the concept text has no placeholder fallback.
				final String conceptString = conceptValue.item(0).getNodeValue();
				
				/* concept url */
				final NodeList urltList = fstElmnt.getElementsByTagName("url");
				final Element url = (Element) urltList.item(0);
				final NodeList urltValue = url.getChildNodes();
				// An empty url element has no child text node, so item(0) is null and the caught
				// exception leaves "N/A"; the element itself must still exist.
				String urlString = "N/A";
				try {
					urlString = urltValue.item(0).getNodeValue();
				} catch (NullPointerException e) {
				}
				
				/* local concept url */
				NodeList localurltList = fstElmnt.getElementsByTagName("localurl");
				final Element localurl = (Element) localurltList.item(0);
				final NodeList localurltValue = localurl.getChildNodes();
				// "N/A" passes through to AnnotatedString, where getLocalURL then falls back to
				// the external URL.
				String localurlString = "N/A";
				try {
					localurlString = localurltValue.item(0).getNodeValue();
				} catch (NullPointerException e) {}
				
				
				/* get the offsets in the original text*/
				final NodeList fromList = fstElmnt.getElementsByTagName("from");
				Element from = (Element) fromList.item(0);
				final NodeList fromValue = from.getChildNodes();
				// If "N/A" remains, the AnnotatedString constructor fails on Integer.valueOf,
				// which stops the whole parse.
				String fromString = "N/A";
				try {
					fromString = fromValue.item(0).getNodeValue();
				} catch (NullPointerException e) {e.printStackTrace();}
				
				final NodeList toList = fstElmnt.getElementsByTagName("to");
				Element to = (Element) toList.item(0);
				final NodeList toValue = to.getChildNodes();
				String toPosString = "N/A";
				try {
					toPosString = toValue.item(0).getNodeValue();
				} catch (NullPointerException e) {e.printStackTrace();}
				
				/* concept id */
				String localconceptidString="N/A";
				// The whole lookup is inside the try, so a missing localconceptid element also
				// yields "N/A".
				try {
					final NodeList localconceptidList = fstElmnt
							.getElementsByTagName("localconceptid");
					final Element localconceptid = (Element) localconceptidList.item(0);
					final NodeList localconceptidValue = localconceptid.getChildNodes();
					localconceptidString = localconceptidValue.item(0).getNodeValue();
					
				} catch (NullPointerException e) {}
				
				
				final AnnotatedString current = new AnnotatedString(
						conceptString, fstElmnt.getAttribute("source"),
						urlString, localurlString, fromString, toPosString, localconceptidString);
				this.annotatedStrings.add(current);
			}
		}

		/* now build the intervals view */
		// for each source
		// figure out the intervals regions
		// annotate concepts with the corresponding interval

		this.stringToInterval = new HashMap<AnnotatedString, AnnotatedInterval>();

		// Sorts by start offset only. Collections.sort is stable, so concepts with equal starts
		// keep document order. The merge loops rely on increasing starts.
		Collections.sort(this.annotatedStrings, new Comparator<AnnotatedString>() {
			@Override
			public int compare(AnnotatedString o1, AnnotatedString o2) {
				if (o1.getFrom() > o2.getFrom()) {
					return 1;
				} else if (o1.getFrom() < o2.getFrom()) {
					return -1;
				}
				return 0;
			}
		});

		this.annotatedIntervals = new ArrayList<AnnotatedInterval>();

		AnnotatedInterval current = null;
		int currentStart = 0;
		int currentStop = 0;

		// Merges each source separately. Because starts only grow, every concept falls into one
		// branch. Gate spans [0,5], [3,9], [12,15] give [0,5], which widens to [0,9] with two
		// concepts, then a new [12,15]. A start equal to the current stop, such as [5,8] after
		// [0,5], merges. Sources come from a HashSet, so the order of groups in annotatedIntervals
		// is unspecified.
		for (String source : getAnnotationSources()) {
			current = null;
			for (AnnotatedString currentConcept : this.annotatedStrings) {
				if (currentConcept.getSource().equals(source)) {
					currentStart = currentConcept.getFrom();
					currentStop = currentConcept.getTo();
					if (current == null) {
						/*
						 * there is no interval for the concepts, create a new
						 * one
						 */
						current = new AnnotatedInterval(String.valueOf(source),
								currentStart, currentStop);
						this.annotatedIntervals.add(current);
						current.addConcept(currentConcept);
					} else if (currentStart >= current.getStart()
							&& currentStart <= current.getStop()) {
						/*
						 * the concept start intersects the current interval
						 */
						if (currentStop > current.getStop())
							// if the end is past the actual interval, widen it
							current.setStop(currentStop);
						current.addConcept(currentConcept);
					} else if (currentStart >= current.getStop()) {
						/*
						 * the concept doesn't intersect the current interval,
						 * create a new interval
						 */
						current = new AnnotatedInterval(String.valueOf(source),
								currentStart, currentStop);
						this.annotatedIntervals.add(current);
						current.addConcept(currentConcept);
					}
					// An equal concept (same toString) overwrites the earlier entry, so
					// getIntervalOf returns the last interval recorded for it.
					this.stringToInterval.put(currentConcept, current);
				}
			}
		}

		this.allAnnotatedIntervals = new ArrayList<AnnotatedInterval>();

		current = null;
		currentStart = 0;
		currentStop = 0;

		// Runs the same merge over every concept regardless of source and labels the spans "All",
		// so Gate [0,5] and NCBO [4,7] share one [0,7] interval.
		for (AnnotatedString currentConcept : this.annotatedStrings) {
			currentStart = currentConcept.getFrom();
			currentStop = currentConcept.getTo();
			if (current == null) {
				/*
				 * there is no interval for the concepts, create a new one
				 */
				current = new AnnotatedInterval(String.valueOf("All"),
						currentStart, currentStop);
				this.allAnnotatedIntervals.add(current);
				current.addConcept(currentConcept);
			} else if (currentStart >= current.getStart()
					&& currentStart <= current.getStop()) {
				/*
				 * the concept start intersects the current interval
				 */
				if (currentStop > current.getStop())
					// if the end is past the actual interval, widen it
					current.setStop(currentStop);
				current.addConcept(currentConcept);
			} else if (currentStart >= current.getStop()) {
				/*
				 * the concept doesn't intersect the current interval, create a
				 * new interval
				 */
				current = new AnnotatedInterval(String.valueOf("All"),
						currentStart, currentStop);
				this.allAnnotatedIntervals.add(current);
				current.addConcept(currentConcept);
			}
		}
		Collections.sort(this.allAnnotatedIntervals,
				new Comparator<AnnotatedInterval>() {
					@Override
					public int compare(AnnotatedInterval o1, AnnotatedInterval o2) {
						if (o1.getStart() > o2.getStart()) {
							return 1;
						} else if (o1.getStart() < o2.getStart()) {
							return -1;
						} else
							return 0;
					}
				});
	}

	public List<AnnotatedString> getAnnotatedStrings() {
		return this.annotatedStrings;
	}

	public List<AnnotatedInterval> getAllAnnotatedIntervals() {
		return this.allAnnotatedIntervals;
	}

	/**
	 * A name with a known NCBO id is replaced by that id, and any other label is kept, so numeric
	 * ids that getSources turned into names come back as ids.
	 */
	public HashSet<String> getAnnotationSources() {
		HashSet<String> annotationSources = new HashSet<String>();
		for (String s : getSources()) {
			if (NCBOOntologiesReader.getOntologieId(s) == null)
				annotationSources.add(s);
			else
				annotationSources.add(NCBOOntologiesReader.getOntologieId(s));
		}
		return annotationSources;

	}

	/**
	 * Returns null for a concept that has no equal entry from this parse.
	 */
	public AnnotatedInterval getIntervalOf(AnnotatedString s) {
		return this.stringToInterval.get(s);
	}
}
