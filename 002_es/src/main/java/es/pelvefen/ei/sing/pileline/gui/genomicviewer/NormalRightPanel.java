/*
 * Paints one window of a genome for GenomicViewer, reading the window, track list and interval
 * list straight from the viewer's fields. Tracks are read through one FastSeeker per file, and
 * interval files are parsed once when added. setChanged marks the cached reference bases and track
 * values stale, and update reloads them on the next paint or query. Each row is ROW pixels high,
 * and position p is drawn at x(p), CELL pixels per base after a LABEL_WIDTH label column.
 */
package es.pelvefen.ei.sing.pileline.gui.genomicviewer;

import es.cnio.bioinfo.pileline.core.FastSeeker;
import es.cnio.bioinfo.pileline.refgenomeindex.GenomeIndex;
import es.pelvefen.ei.aibench.workbench.Workbench;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.StringTokenizer;
import java.util.TreeMap;

import javax.swing.JPanel;

/**
 * Draws the viewer's window: a ruler, the reference bases, one row per track with the value of the
 * chosen column at each position, and one row per interval file with a bar for each interval in the
 * window. Columns are 0-based (2 is the reference base of a pileup, 3 its consensus).
 */
public class NormalRightPanel extends JPanel implements GenomicViewerRightPanel {
	private static final long serialVersionUID = 1L;

	private static final int LABEL_WIDTH = 160;
	private static final int CELL = 16;
	private static final int ROW = 20;

	private GenomicViewer genomicViewer;
	private GenomeIndex genomeIndex;

	/**
	 * Filled by addSeeker. If opening a file failed, the file has no entry here and update gives
	 * it an empty track.
	 */
	private HashMap<File, FastSeeker> seekers = new HashMap<File, FastSeeker>();
	/**
	 * sequence, start, end and label of each interval of a file
	 */
	private HashMap<File, List<Object[]>> intervals = new HashMap<File, List<Object[]>>();

	/**
	 * Column shown for any track with no entry in filesToColum.
	 */
	private int pileupColumnToDisplay = 3;
	private HashMap<File, Integer> filesToColum = new HashMap<File, Integer>();

	/**
	 * The cache flag: update skips all reading while this is false, so every change to the window
	 * or the files must call setChanged.
	 */
	private boolean changed = true;
	private String reference = "";
	private Map<File, Map<Integer, String>> trackValues = new HashMap<File, Map<Integer, String>>();

	public NormalRightPanel(GenomicViewer genomicViewer, GenomeIndex genomeIndex) {
		super();
		this.genomicViewer = genomicViewer;
		this.genomeIndex = genomeIndex;
		this.setBackground(Color.WHITE);
	}

	public void addSeeker(File f) {
		try {
			seekers.put(f, new FastSeeker(f));
		} catch (IOException e) {
			Workbench.getInstance().error(e);
		}
		setChanged();
	}

	/**
	 * Reads the intervals of a BED file (sequence, start, end, name in columns 1 to 4) or, when its
	 * extension holds "gff", of a GFF file (sequence, feature, start, end in columns 1, 3, 4 and 5).
	 */
	public void addInterval(File f) {
		// The extension is the text after the last dot, for example "x.gff3" gives "gff3", which
		// counts as GFF. With no dot, lastIndexOf gives -1, so the whole name is checked.
		boolean gff = f.getName().substring(f.getName().lastIndexOf('.') + 1).contains("gff");
		List<Object[]> list = new ArrayList<Object[]>();
		try {
			BufferedReader in = new BufferedReader(new FileReader(f));
			try {
				String line;
				while ((line = in.readLine()) != null) {
					// Comment, track and browser header lines carry no interval.
					if (line.startsWith("#") || line.startsWith("track") || line.startsWith("browser")) {
						continue;
					}
					// GFF is split only on tabs, because its fields may hold spaces. BED is split
					// on any whitespace.
					String[] fields = gff ? line.split("\t") : fields(line);
					try {
						if (gff) {
							list.add(new Object[] { fields[0], Integer.valueOf(fields[3].trim()), Integer.valueOf(fields[4].trim()), fields[2] });
						} else {
							// BED starts are 0-based and ends are inclusive in 1-based terms, so
							// "chr1 4 10" becomes 5..10. The name field is optional.
							list.add(new Object[] { fields[0], Integer.valueOf(Integer.parseInt(fields[1]) + 1), Integer.valueOf(fields[2]), fields.length > 3 ? fields[3] : "" });
						}
					} catch (RuntimeException e) {
						// not an interval line
					}
				}
			} finally {
				in.close();
			}
		} catch (IOException e) {
			Workbench.getInstance().error(e);
		}
		// Stored even after a read error, keeping whatever lines were parsed before it.
		intervals.put(f, list);
		setChanged();
	}

	public void setpileupColumnToDisplay(Integer p) {
		this.pileupColumnToDisplay = p;
		setChanged();
		repaint();
	}

	public int getpileupColumnToDisplay() {
		return pileupColumnToDisplay;
	}

	/**
	 * The map passed in is kept as is, not copied, so the caller's later changes to it show on the
	 * next update.
	 */
	public void setFilestoColumHashMap(HashMap<File, Integer> f) {
		this.filesToColum = f;
		setChanged();
	}

	public HashMap<File, Integer> getFilesToColum() {
		return filesToColum;
	}

	/**
	 * The window or the tracks changed: they are read again before the next painting.
	 */
	public void setChanged() {
		this.changed = true;
		// revalidate makes the scroll pane ask getPreferredSize again, since the width or number
		// of rows may have changed.
		revalidate();
	}

	int windowStart() {
		return genomicViewer.start;
	}

	int windowEnd() {
		// Inclusive end: start 1 with width 60 gives 60.
		return genomicViewer.start + genomicViewer.width - 1;
	}

	/**
	 * Reads the reference bases and each track's values for the current window.
	 */
	void update() {
		if (!changed) {
			return;
		}
		changed = false;
		String sequence = genomicViewer.sequence;
		reference = "";
		trackValues.clear();
		// A genome with no sequences leaves the viewer's sequence null; the panel then shows an
		// empty reference and no tracks.
		if (sequence == null) {
			return;
		}
		try {
			String bases = genomeIndex.getSequence(sequence, windowStart(), windowEnd());
			reference = bases == null ? "" : bases;
		} catch (IOException e) {
			Workbench.getInstance().error(e);
		}
		for (File f : genomicViewer.gpFiles) {
			Map<Integer, String> values = new TreeMap<Integer, String>();
			FastSeeker seeker = seekers.get(f);
			Integer column = filesToColum.get(f);
			int col = column != null ? column.intValue() : pileupColumnToDisplay;
			// A missing seeker gives no iterator, so the loop ends at once and the track is empty.
			Iterator<String> it = seeker == null ? null : seeker.seek(sequence, windowStart(), windowEnd());
			while (it != null && it.hasNext()) {
				String[] fields = fields(it.next());
				// The position comes from column 1. A line too short for the chosen column shows
				// "x". A later line at the same position replaces the earlier value.
				values.put(Integer.valueOf(fields[1]), col < fields.length ? fields[col] : "x");
			}
			trackValues.put(f, values);
		}
	}

	/**
	 * The reference bases of the window.
	 */
	String referenceBases() {
		update();
		return reference;
	}

	/**
	 * Position to shown value, for the positions of a track inside the window.
	 */
	Map<Integer, String> trackValues(File f) {
		update();
		Map<Integer, String> values = trackValues.get(f);
		// An unknown file gives a fresh empty map rather than null.
		return values == null ? new TreeMap<Integer, String>() : values;
	}

	/**
	 * The intervals of a file that overlap the window.
	 */
	List<Object[]> intervalsInWindow(File f) {
		List<Object[]> toret = new ArrayList<Object[]>();
		List<Object[]> list = intervals.get(f);
		if (list == null) {
			return toret;
		}
		for (Object[] interval : list) {
			// The test keeps an interval that lies at least partly in the window: with window
			// 1..60, 55..80 is kept and 61..80 is not.
			if (interval[0].equals(genomicViewer.sequence) && (Integer) interval[1] <= windowEnd() && (Integer) interval[2] >= windowStart()) {
				toret.add(interval);
			}
		}
		return toret;
	}

	@Override
	public Dimension getPreferredSize() {
		// Ruler and reference rows, then one row per track and one per interval file.
		int rows = 2 + genomicViewer.gpFiles.size() + genomicViewer.bedFiles.size();
		return new Dimension(LABEL_WIDTH + genomicViewer.width * CELL + 10, rows * ROW + 10);
	}

	@Override
	protected void paintComponent(Graphics g) {
		super.paintComponent(g);
		update();
		FontMetrics fm = g.getFontMetrics();
		int start = windowStart();
		int end = windowEnd();
		int y = ROW;

		// ruler
		g.setColor(Color.GRAY);
		g.drawString(genomicViewer.sequence == null ? "" : genomicViewer.sequence, 4, y - 5);
		for (int p = start; p <= end; p++) {
			// Labels every multiple of 10, plus the first position so the window's start is always
			// shown.
			if (p % 10 == 0 || p == start) {
				g.drawString(Integer.toString(p), x(p), y - 5);
				g.drawLine(x(p), y - 3, x(p), y);
			}
		}
		y += ROW;

		// reference
		g.setColor(Color.BLACK);
		g.drawString("Reference", 4, y - 5);
		for (int i = 0; i < reference.length(); i++) {
			cell(g, fm, String.valueOf(reference.charAt(i)), start + i, y);
		}
		y += ROW;

		// tracks
		for (File f : genomicViewer.gpFiles) {
			g.setColor(Color.BLACK);
			g.drawString(f.getName(), 4, y - 5);
			Map<Integer, String> values = trackValues.get(f);
			if (values != null) {
				for (Map.Entry<Integer, String> e : values.entrySet()) {
					int p = e.getKey().intValue();
					// A value is red when it differs, ignoring case, from the reference base at p.
					// With start 100 and p 103, that is reference.charAt(3). Positions past the
					// loaded reference are never red.
					boolean differs = p - start < reference.length() && !e.getValue().equalsIgnoreCase(String.valueOf(reference.charAt(p - start)));
					g.setColor(differs ? Color.RED : Color.BLUE);
					cell(g, fm, e.getValue(), p, y);
				}
			}
			y += ROW;
		}

		// intervals
		for (File f : genomicViewer.bedFiles) {
			g.setColor(Color.BLACK);
			g.drawString(f.getName(), 4, y - 5);
			for (Object[] interval : intervalsInWindow(f)) {
				// Clips the bar to the window, so an interval 55..80 in window 1..60 is drawn over
				// 55..60.
				int from = Math.max(start, (Integer) interval[1]);
				int to = Math.min(end, (Integer) interval[2]);
				g.setColor(new Color(120, 170, 120));
				g.fillRect(x(from), y - ROW + 4, (to - from + 1) * CELL, ROW - 6);
				g.setColor(Color.BLACK);
				g.drawString((String) interval[3], x(from) + 2, y - 5);
			}
			y += ROW;
		}
	}

	private int x(int position) {
		// With window start 1, position 11 is drawn at 160 + 10 * 16 = 320.
		return LABEL_WIDTH + (position - windowStart()) * CELL;
	}

	private void cell(Graphics g, FontMetrics fm, String value, int position, int y) {
		String shown = value;
		// Drops characters from the end until the text fits in CELL - 2 = 14 pixels, but always
		// keeps at least one.
		while (shown.length() > 1 && fm.stringWidth(shown) > CELL - 2) {
			shown = shown.substring(0, shown.length() - 1);
		}
		g.drawString(shown, x(position) + (CELL - fm.stringWidth(shown)) / 2, y - 5);
	}

	private static String[] fields(String line) {
		StringTokenizer tokenizer = new StringTokenizer(line);
		String[] toret = new String[tokenizer.countTokens()];
		for (int i = 0; i < toret.length; i++) {
			toret[i] = tokenizer.nextToken();
		}
		return toret;
	}
}
