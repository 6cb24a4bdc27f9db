package es.pelvefen.ei.sing.pileline.gui.genomicviewer;

import es.pelvefen.ei.sing.pileline.gui.genome.Genome;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;

/**
 * View of a Genome: the reference bases of a window of one sequence, with GP and pileup files as
 * tracks and BED/GFF files as intervals below them. The controls at the top choose the sequence, the
 * first position and how many bases are shown, and add, remove and set up tracks.
 */
public class GenomicViewer extends JComponent {
	private static final long serialVersionUID = 1L;

	protected Genome genome;

	/**
	 * GP and pileup files shown as tracks.
	 */
	public Vector<File> gpFiles = new Vector<File>();

	/**
	 * Interval files (BED or GFF).
	 */
	public Vector<File> bedFiles = new Vector<File>();

	public GenomicViewerRightPanel rightPanel;

	/**
	 * The window shown: sequence, first position (1-based) and number of bases.
	 */
	protected String sequence;
	protected int start = 1;
	protected int width = 60;

	protected JComboBox sequencesCB;
	protected JTextField startText;
	protected JTextField widthText;

	public GenomicViewer(Genome genome) {
		super();
		this.genome = genome;
		this.setLayout(new BorderLayout());
		// An empty genome leaves sequence null, and the panel then shows no bases.
		if (!genome.genIndex.getSequenceNames().isEmpty()) {
			this.sequence = genome.genIndex.getSequenceNames().get(0);
		}
		// The panel is built before the controls but reads only the fields set above.
		this.rightPanel = GenomicViewerRightPanelFactory.getPanel("Normal", this, genome.genIndex);

		JPanel navigation = new JPanel(new FlowLayout(FlowLayout.LEFT));
		JPanel tracks = new JPanel(new FlowLayout(FlowLayout.LEFT));
		// The listener is added below, so the initial selection does not trigger goTo.
		sequencesCB = new JComboBox(new Vector<String>(genome.genIndex.getSequenceNames()));
		startText = new JTextField(Integer.toString(start), 8);
		widthText = new JTextField(Integer.toString(width), 4);
		JButton go = new JButton("Go");
		JButton previous = new JButton("<<");
		JButton next = new JButton(">>");
		JButton addTrack = new JButton("Add track...");
		JButton addIntervals = new JButton("Add intervals...");
		JButton removeTracks = new JButton("Remove tracks...");
		JButton options = new JButton("Track options...");
		navigation.add(new JLabel("Sequence: "));
		navigation.add(sequencesCB);
		navigation.add(new JLabel(" Position: "));
		navigation.add(startText);
		navigation.add(new JLabel(" Bases: "));
		navigation.add(widthText);
		navigation.add(go);
		navigation.add(previous);
		navigation.add(next);
		tracks.add(addTrack);
		tracks.add(addIntervals);
		tracks.add(removeTracks);
		tracks.add(options);

		ActionListener goListener = new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// Unparsable text in the position field keeps the current start.
				goTo((String) sequencesCB.getSelectedItem(), readNumber(startText, start));
			}
		};
		go.addActionListener(goListener);
		startText.addActionListener(goListener);
		widthText.addActionListener(goListener);
		// Any selection change, including one made by goTo, jumps to position 1.
		sequencesCB.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				goTo((String) sequencesCB.getSelectedItem(), 1);
			}
		});
		previous.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// Moves by the stored width; goTo clamps the start, e.g. start 1, width 60 → -59 →
				// 1.
				goTo(sequence, start - width);
			}
		});
		next.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// No upper bound: start 1, width 60 → 61, even past the sequence's end.
				goTo(sequence, start + width);
			}
		});
		addTrack.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				File f = chooseFile();
				if (f != null) {
					addTrack(f);
				}
			}
		});
		addIntervals.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				File f = chooseFile();
				if (f != null) {
					addIntervals(f);
				}
			}
		});
		removeTracks.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				new RemoveTracksDialog(GenomicViewer.this).setVisible(true);
			}
		});
		options.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				new TracksOptionsDialog(GenomicViewer.this).setVisible(true);
			}
		});

		JPanel controls = new JPanel(new GridLayout(2, 1));
		controls.add(navigation);
		controls.add(tracks);
		this.add(controls, BorderLayout.NORTH);
		this.add(new JScrollPane((JComponent) this.rightPanel), BorderLayout.CENTER);
		this.add(new JLabel(genome.getName()), BorderLayout.SOUTH);
	}

	/**
	 * Shows a GP or pileup file as a track.
	 */
	public void addTrack(File f) {
		// The same file added twice gives two rows but only one seeker, as the panel keys seekers
		// by file.
		gpFiles.add(f);
		rightPanel.addSeeker(f);
		rightPanel.setChanged();
		rightPanel.repaint();
	}

	/**
	 * Shows the intervals of a BED or GFF file.
	 */
	public void addIntervals(File f) {
		bedFiles.add(f);
		rightPanel.addInterval(f);
		rightPanel.setChanged();
		rightPanel.repaint();
	}

	/**
	 * Takes a file off the viewer; files is gpFiles or bedFiles.
	 */
	public void removeFile(File f, Vector<File> files) {
		// The panel draws only the files in these lists, so removing from the list is enough to
		// drop the row.
		files.remove(f);
		rightPanel.setChanged();
		rightPanel.repaint();
	}

	/**
	 * Moves the window to a sequence and first position (never before 1), with the number of bases
	 * in the bases field.
	 */
	public void goTo(String sequence, int start) {
		// Selecting another sequence in the combo box first moves to its position 1.
		if (sequence != null && !sequence.equals(sequencesCB.getSelectedItem())) {
			// This fires the combo box listener at once, which calls goTo(sequence, 1). The lines
			// below then overwrite that start with the requested one.
			sequencesCB.setSelectedItem(sequence);
		}
		this.sequence = sequence;
		this.start = Math.max(1, start);
		// The width comes from the field. Unparsable text keeps the old width, and 0 or less
		// becomes 1.
		this.width = Math.max(1, readNumber(widthText, width));
		startText.setText(Integer.toString(this.start));
		rightPanel.setChanged();
		rightPanel.repaint();
	}

	/**
	 * Surrounding spaces are ignored; there is no range check here.
	 */
	private static int readNumber(JTextField field, int otherwise) {
		try {
			return Integer.parseInt(field.getText().trim());
		} catch (NumberFormatException e) {
			return otherwise;
		}
	}

	/**
	 * Returns null when the dialog is cancelled or closed.
	 */
	private File chooseFile() {
		JFileChooser chooser = new JFileChooser();
		if (chooser.showOpenDialog(this) == JFileChooser.APPROVE_OPTION) {
			return chooser.getSelectedFile();
		}
		return null;
	}
}
