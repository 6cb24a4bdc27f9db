/*
 * Fetches the server's LocalOntologies page line by line and caches, in a static list, the text of
 * each line that starts with "<li>". A failed fetch leaves the cache null, so the next
 * getOntologies call tries again.
 */
package es.pelvefen.ei.sing.bioannote.medicalface;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

public class ServerOntologiesReader {
	private static List<String> ontologies;

	public static synchronized List<String> getOntologies() {
		if (ontologies == null)
			ontologies = readOntologies();
		return ontologies;
	}

	public static synchronized List<String> readOntologies() {
		// Both methods are synchronized on the class, so a caller never sees the list while it is
		// partly filled.
		ontologies = new ArrayList<String>();
		try {
			URL url = new URL(new StringBuilder(
					String.valueOf(MedicalFaceConnection.getServerURL())).append(
					"/LocalOntologies").toString());
			BufferedReader in = new BufferedReader(new InputStreamReader(
					url.openStream()));
			String inputLine;
			while ((inputLine = in.readLine()) != null) {
				// Only lines that begin exactly with "<li>" count, so "<li>A</li>" gives "A",
				// while indented items or items split across lines are skipped.
				if (inputLine.startsWith("<li>")) {
					ontologies.add(inputLine.replace("<li>", "").replace("</li>", ""));
				}
			}
			in.close();
		} catch (Exception e) {
			ontologies = null;
		}
		return ontologies;
	}

}
