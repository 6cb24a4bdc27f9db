/*
 * Stand-in for PileLine's FilteredPrintStream (es.cnio.bioinfo.pileline.io), which no registry
 * serves: a PrintStream that collects what is printed into lines and passes on to the wrapped stream
 * only the lines its LineFilter accepts. A last line without a line break is judged on close.
 */
package es.cnio.bioinfo.pileline.io;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.charset.Charset;

public class FilteredPrintStream extends PrintStream {

	private final LineFilter filter;
	private final ByteArrayOutputStream line = new ByteArrayOutputStream(256);

	public FilteredPrintStream(PrintStream out, LineFilter filter) {
		super(out);
		this.filter = filter;
	}

	@Override
	public synchronized void write(int b) {
		if (b == '\n') {
			endLine(true);
		} else {
			line.write(b);
		}
	}

	@Override
	public synchronized void write(byte[] buf, int off, int len) {
		for (int i = off; i < off + len; i++) {
			write(buf[i]);
		}
	}

	private void endLine(boolean newLine) {
		byte[] bytes = line.toByteArray();
		line.reset();
		int len = bytes.length;
		if (len > 0 && bytes[len - 1] == '\r') {
			len--;
		}
		if (filter.accept(new String(bytes, 0, len, Charset.defaultCharset()))) {
			((PrintStream) out).write(bytes, 0, bytes.length);
			if (newLine) {
				((PrintStream) out).write('\n');
			}
		}
	}

	@Override
	public synchronized void close() {
		if (line.size() > 0) {
			endLine(false);
		}
		super.close();
	}
}
