/*
 * Holds one concept found in the text: the matched phrase, its source, an external URL, a URL on
 * the server, start and end offsets, and a local concept id. The three constructors differ in how
 * they treat URLs and offsets. The first always prefixes the server URL. The second keeps the
 * "N/A" placeholder and parses string offsets. The third leaves localURL unset. Equality and
 * hashing use toString, so two objects are equal when source, phrase and offsets match.
 */
package es.pelvefen.ei.sing.bioannote.medicalface;

public class AnnotatedString {
	private String annotatedString;
	private String localURL;
	private String url;
	private String source;
	private int from;
	private int to;
	private String localConceptid;

	public AnnotatedString(String annotatedString, String source, String url,
			String localUrl) {
		this.annotatedString = annotatedString;
		this.source = source;
		this.url = url;
		this.localURL = new StringBuilder(String.valueOf(MedicalFaceConnection.getServerURL()))
				.append("/").append(localUrl).toString();

	}
	
	public AnnotatedString(String annotatedPhrase, String source, String url,
			String localUrl, String posFrom, String posTo, String localconceptid) {
		this.annotatedString = annotatedPhrase;
		this.source = source;
		this.url = url;
		// "N/A" is the parser's placeholder for an empty localurl element; it is kept verbatim so
		// hasLocalUrl and getLocalURL can detect it.
		if(localUrl.equals("N/A")) {
			this.localURL = localUrl;
		} else {
			this.localURL = new StringBuilder(String.valueOf(MedicalFaceConnection.getServerURL()))
				.append("/").append(localUrl).toString();
		}
		// Integer.valueOf throws NumberFormatException for non-numeric text, including the "N/A"
		// placeholder the parser uses for a missing offset.
		this.from = Integer.valueOf(posFrom);
		this.to = Integer.valueOf(posTo);
		this.localConceptid = localconceptid;
	}

	public AnnotatedString(String annotatedString, String source, String url, String from, String to) {
		this.annotatedString = annotatedString;
		this.source = source;
		this.url = url;
		this.from = Integer.valueOf(from);
		this.to = Integer.valueOf(to);
	}



	public String getAnnotatedString() {
		return annotatedString;
	}

	public void setAnnotatedString(String annotatedString) {
		this.annotatedString = annotatedString;
	}

	public String getSource() {
		return source;
	}

	public void setSource(String source) {
		this.source = source;
	}

	public String getURL() {
		return this.url;
	}
	
	public int getFrom() {
		return this.from;
	}
	
	public int getTo() {
		return this.to;
	}

	/**
	 * Leaves out the URLs and the concept id, so objects that differ only in those are equal and
	 * share a hash.
	 */
	@Override
	public String toString() {
		return new StringBuilder("[Source = ").append(this.source)
				.append(" ] Concept = ").append(this.annotatedString)
				.append("[").append(this.from).append(" , ").append(this.to).append("]").toString();
	}

	@Override
	public boolean equals(Object o) {
		if (!(o instanceof AnnotatedString))
			return false;
		AnnotatedString other = (AnnotatedString) o;
		if (toString().equals(other.toString()))
			return true;
		return false;
	}

	@Override
	public int hashCode() {
		return toString().hashCode();
	}

	public String getLocalURL() {
		// Falls back to the external URL when the server gave no local one.
		if(this.localURL.equals("N/A")) {
			return this.getURL();
		} else {
			return this.localURL;
		}
	}
	
	public boolean hasLocalUrl() {
		return !this.localURL.equals("N/A");
	}
}
