/*
 * Holds a mutable text span for one source, plus the concepts grouped into it. The parser creates
 * spans, widens their stop and appends concepts in offset order. Equality and hashing go through
 * toString, which covers only source, start and stop, so concepts are ignored and any change to
 * the bounds changes the hash.
 */
package es.pelvefen.ei.sing.bioannote.medicalface;

import java.util.LinkedList;

public class AnnotatedInterval {
	private String source;
	private int from;
	private int to;
	private LinkedList<AnnotatedString> concepts = new LinkedList<AnnotatedString>();

	public AnnotatedInterval(String source, int from, int to) {
		this.source = source;
		this.from = from;
		this.to = to;
	}

	public void addConcept(AnnotatedString concept) {
		this.concepts.addLast(concept);
	}

	public void setStart(int from) {
		this.from = from;
	}

	public void setStop(int to) {
		this.to = to;
	}

	public String getSource() {
		return this.source;
	}

	public int getStart() {
		return this.from;
	}

	public int getStop() {
		return this.to;
	}

	/**
	 * Returns the live list, so changes made by a caller change this interval's concepts.
	 */
	public LinkedList<AnnotatedString> getContepts() {
		return concepts;
	}

	@Override
	public String toString() {
		return new StringBuilder("[Source = ").append(this.source)
				.append(" ] From = ").append(this.from).append(" To = ")
				.append(this.to).toString();
	}

	@Override
	public boolean equals(Object o) {
		if (!(o instanceof AnnotatedInterval))
			return false;
		AnnotatedInterval other = (AnnotatedInterval) o;
		if (toString().equals(other.toString()))
			return true;
		return false;
	}

	@Override
	public int hashCode() {
		return toString().hashCode();
	}
}
