package es.pelvefen.ei.sing.bioannote.gui;

import es.pelvefen.ei.sing.bioannote.medicalface.AnnotatedInterval;
import es.pelvefen.ei.sing.bioannote.medicalface.MedicalFaceConnection;

import java.awt.Color;
import java.awt.FontMetrics;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.List;
import java.util.Random;

/**
 * File and text helpers of the viewer: saving texts, copying annotation files and writing the
 * annotated text as the HTML page the annotation tabs show.
 */
public class BioTextUtil {

	/**
	 * The annotation server address when this class is loaded.
	 */
	public static final String medicalFaceURL = MedicalFaceConnection.getServerURL();

	private static final Random RANDOM = new Random();

	/**
	 * Writes the text to the file as UTF-8, replacing what it held. A failure is thrown, so that
	 * a save can tell the user.
	 */
	public static void writeToFile(String text, File f) throws IOException {
		// FileOutputStream creates the file or truncates it; its folder must already exist.
		Writer out = new OutputStreamWriter(new FileOutputStream(f), "UTF-8");
		out.write(text);
		out.close();
	}

	/**
	 * Copies src over dest. A failure is thrown, so that a save can tell the user.
	 */
	public static void copyFiletoDest(File src, File dest) throws IOException {
		// Without REPLACE_EXISTING, an existing dest would make the copy fail.
		Files.copy(src.toPath(), dest.toPath(), StandardCopyOption.REPLACE_EXISTING);
	}

	/**
	 * A random light colour, so that black text stays readable over it.
	 */
	public static Color generateRandomColor() {
		// Each channel is in 128..255, for example (200, 150, 255).
		return new Color(128 + RANDOM.nextInt(128), 128 + RANDOM.nextInt(128), 128 + RANDOM.nextInt(128));
	}

	/**
	 * The longest start of s that is at most width pixels wide in the given metrics.
	 */
	public static String fitString(String s, FontMetrics fm, int width) {
		int end = s.length();
		// Drops one character at a time and measures again; gives "" when even the first character
		// is too wide.
		while (end > 0 && fm.stringWidth(s.substring(0, end)) > width) {
			end--;
		}
		return s.substring(0, end);
	}

	/**
	 * Writes the text as an HTML page in which every interval is a link coloured with the source's
	 * colour. Each link's address is the interval's toString(), which the tab's hyperlink listener
	 * looks up. Intervals are taken in start order; one that overlaps the previous one or does not
	 * fit in the text is left plain.
	 */
	public static void textToHTML(File html, String text, String source, Color color, List<AnnotatedInterval> intervals) {
		StringBuilder page = new StringBuilder("<html><body>");
		int done = 0;
		for (AnnotatedInterval interval : intervals) {
			// The caller must pass intervals sorted by start; a start before done means
			// overlapping or out-of-order input, so that interval is skipped.
			if (interval.getStart() < done || interval.getStart() > interval.getStop() || interval.getStop() > text.length()) {
				continue;
			}
			page.append(escape(text.substring(done, interval.getStart())));
			page.append("<a href=\"").append(escape(interval.toString())).append("\"");
			if (color != null) {
				// getRGB carries alpha in its top byte; the mask drops it and %06x pads, so (200,
				// 150, 255) gives #c896ff.
				page.append(" style=\"background-color: ").append(String.format("#%06x", color.getRGB() & 0xFFFFFF)).append("\"");
			}
			page.append(">").append(escape(text.substring(interval.getStart(), interval.getStop()))).append("</a>");
			// An empty interval (start equal to stop) still writes an empty link.
			done = interval.getStop();
		}
		// Writes the text after the last link, or the whole text when no interval was used.
		page.append(escape(text.substring(done))).append("</body></html>");
		try {
			writeToFile(page.toString(), html);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Writes the text as an HTML page without any annotation.
	 */
	public static void restoreHTML(File html, String text) {
		try {
			writeToFile(new StringBuilder("<html><body>").append(escape(text)).append("</body></html>").toString(), html);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Escapes the HTML special characters, writes characters past ASCII as references (so the page
	 * reads the same in any charset) and turns each line break into a break tag.
	 */
	private static String escape(String text) {
		String escaped = text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;")
				.replace("\r\n", "<br>").replace("\n", "<br>").replace("\r", "<br>");
		StringBuilder ascii = new StringBuilder(escaped.length());
		for (int i = 0; i < escaped.length(); i++) {
			char c = escaped.charAt(i);
			if (c < 128) {
				ascii.append(c);
			} else {
				ascii.append("&#").append((int) c).append(';');
			}
		}
		return ascii.toString();
	}
}
