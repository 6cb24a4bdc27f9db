/*
 * Downloads an XML ontology list, from the bioannote.ncbo.url system property or a default
 * address, and keeps entries whose status is "28". It fills two static maps: name to id, returned
 * by readOntologies and cached by getOntologies, and id to name, filled as a side effect. The
 * lookup methods return null until a read has run. getOntologieId reads only the cached map, so it
 * stays null until getOntologies is called.
 */
package es.pelvefen.ei.sing.bioannote.medicalface;

import java.net.URL;
import java.net.URLConnection;
import java.util.HashMap;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class NCBOOntologiesReader {
	public final static String NCBOAdress = "http://bioportal.bioontology.org/ontologies/";
	public static URL url;
	private static HashMap<String, String> ontologies;
	private static HashMap<String, String> idToName;

	/**
	 * Caches only a non-null result: a read that fails before the map is created returns null, and
	 * the next call retries.
	 */
	public static HashMap<String, String> getOntologies() {
		if (ontologies == null) {
			ontologies = readOntologies();
		}
		return ontologies;
	}

	/**
	 * Each call replaces idToName but never assigns ontologies; only getOntologies stores the map
	 * that getOntologieId reads.
	 */
	public static synchronized HashMap<String, String> readOntologies() {

		HashMap<String, String> ontologyToId = null;
		try {
			final DocumentBuilderFactory dbf = DocumentBuilderFactory
					.newInstance();
			// do not resolve external entities or DTDs
			dbf.setFeature("http://xml.org/sax/features/external-general-entities", false);
			dbf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			dbf.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
			dbf.setExpandEntityReferences(false);
			final DocumentBuilder db = dbf.newDocumentBuilder();
			final URL url = new URL(System.getProperty("bioannote.ncbo.url",
					"http://rest.bioontology.org/obs/ontologies?apikey=YOUR_API_KEY"));

			final URLConnection connection = url.openConnection();
			connection.connect();
			connection.setReadTimeout(1000 * 10);

			final Document doc = db.parse(connection.getInputStream());
			doc.getDocumentElement().normalize();
			final NodeList nodeLst = doc.getElementsByTagName("ontologyBean");
			ontologyToId = new HashMap<String, String>();
			idToName = new HashMap<String, String>();

			for (int s = 0; s < nodeLst.getLength(); s++) {
				final Node fstNode = nodeLst.item(s);
				if (fstNode.getNodeType() == Node.ELEMENT_NODE) {
					final Element fstElmnt = (Element) fstNode;

					/* only ontologies with status 28 are read */
					final NodeList statusList = fstElmnt.getElementsByTagName("status");
					final Element status = (Element) statusList.item(0);
					final NodeList statusValue = status.getChildNodes();
					String statusStr = statusValue.item(0).getNodeValue();
					// Compares status as text, so entries whose status differs, or has surrounding
					// whitespace, are skipped.
					if (statusStr.equals("28")) {
						final NodeList conceptList = fstElmnt.getElementsByTagName("name");
						final Element concept = (Element) conceptList.item(0);
						final NodeList conceptValue = concept.getChildNodes();
						final String conceptStr = conceptValue.item(0).getNodeValue();

						final NodeList localOntologyIdList = fstElmnt.getElementsByTagName("localOntologyId");
						final Element localOntology = (Element) localOntologyIdList.item(0);
						final NodeList localOntologyIdValue = localOntology.getChildNodes();
						// Only the id is trimmed, so id keys drop whitespace from the XML while
						// name keys keep it.
						final String localOntologyStr = localOntologyIdValue.item(0).getNodeValue().trim();

						ontologyToId.put(conceptStr, localOntologyStr);
						idToName.put(localOntologyStr, conceptStr);
					}
				}
			}
		} catch (final Exception e) {
			// Any failure, network or a missing element, is only printed; the result is null if it
			// came before the map was created, otherwise the entries read so far.
			e.printStackTrace();
		}
		return ontologyToId;
	}

	public static String getOntololgieName(String src) {
		// Null before any read, or for an id not in the list.
		return idToName == null? null: idToName.get(src);
	}

	public static String getOntologieId(String src) {
		return ontologies == null? null: ontologies.get(src);
	}
	/**
	 * Numeric strings become names (null if unknown), and others such as "Gate" come back
	 * unchanged.
	 */
	public static String getSourceString(String source) {
		try {
			Integer.valueOf(source);
			return getOntololgieName(source);
		} catch(Exception ex) {
			return source;
		}
	}

	public static void main(String[] args) {
		for (String o : getOntologies().keySet()) {
			System.out.println(o);
		}
	}

}
