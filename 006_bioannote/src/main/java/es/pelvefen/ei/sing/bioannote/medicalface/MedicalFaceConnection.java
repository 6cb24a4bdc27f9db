package es.pelvefen.ei.sing.bioannote.medicalface;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

/**
 * Client of the BioAnnote annotation server. The server address is the system property
 * "bioannote.server.url".
 */
public class MedicalFaceConnection {

	public static final String SERVER_URL_PROPERTY = "bioannote.server.url";
	public static final String DEFAULT_SERVER_URL = "http://localhost:8080/bioannote";

	/**
	 * Read on every call, so a changed property takes effect at once.
	 */
	public static String getServerURL() {
		return System.getProperty(SERVER_URL_PROPERTY, DEFAULT_SERVER_URL);
	}

	/**
	 * Posts the text to the server's Annotate service and writes the annotation XML it answers
	 * into outXml.
	 * 
	 * @param src "1" for the server's ontologies only, "2" for the NCBO ones only, "-1" for both
	 * @param ncboIds comma separated ids of the NCBO ontologies
	 * @param serverOntologies comma separated names of the server's ontologies
	 * @param text the text to annotate
	 * @param outXml the file the annotations are written to
	 * @throws IOException if the server cannot be reached or refuses the request
	 */
	public static void getAnnotations(String src, String ncboIds, String serverOntologies, String text, File outXml) throws IOException {
		String form = new StringBuilder("src=").append(URLEncoder.encode(src, "UTF-8"))
				.append("&ncbo=").append(URLEncoder.encode(ncboIds, "UTF-8"))
				.append("&local=").append(URLEncoder.encode(serverOntologies, "UTF-8"))
				.append("&text=").append(URLEncoder.encode(text, "UTF-8")).toString();

		HttpURLConnection connection = (HttpURLConnection) new URL(getServerURL() + "/Annotate").openConnection();
		connection.setRequestMethod("POST");
		connection.setDoOutput(true);
		connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
		OutputStream request = connection.getOutputStream();
		request.write(form.getBytes("US-ASCII"));
		request.close();

		// getInputStream throws for an error status, so nothing is written then
		InputStream in = connection.getInputStream();
		OutputStream out = new FileOutputStream(outXml);
		try {
			byte[] buffer = new byte[8192];
			int n;
			while ((n = in.read(buffer)) != -1) {
				out.write(buffer, 0, n);
			}
		} finally {
			out.close();
			in.close();
		}
	}
}
