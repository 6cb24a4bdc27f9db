/*
 * Stand-in for jmzML's BinaryDataArray (uk.ac.ebi.jmzml.model.mzml), which no registry here serves.
 * One <binaryDataArray>: its <cvParam>s and the base64 text of its <binary>. The numbers are decoded
 * as the cvParams say: 32-bit float (MS:1000521), 64-bit float (MS:1000523), 32-bit integer
 * (MS:1000519) or 64-bit integer (MS:1000522), little-endian, zlib-compressed (MS:1000574) or not.
 */
package uk.ac.ebi.jmzml.model.mzml;

import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Base64;
import java.util.zip.DataFormatException;
import java.util.zip.Inflater;

public class BinaryDataArray extends ParamGroup {

	public static final String MS_32_BIT_FLOAT = "MS:1000521";
	public static final String MS_64_BIT_FLOAT = "MS:1000523";
	public static final String MS_32_BIT_INTEGER = "MS:1000519";
	public static final String MS_64_BIT_INTEGER = "MS:1000522";
	public static final String MS_ZLIB_COMPRESSION = "MS:1000574";

	/**
	 * Holds the base64 text as read. jmzML's BinaryDataArray keeps the decoded bytes in this
	 * field, so getBinary returns a byte array there rather than a String.
	 */
	private String binary;

	/**
	 * The base64 text of the <binary> element.
	 */
	public String getBinary() {
		return binary;
	}

	public void setBinary(String binary) {
		this.binary = binary;
	}

	public Number[] getBinaryDataAsNumberArray() {
		boolean compressed = false;
		String type = MS_64_BIT_FLOAT;
		for (CVParam param : getCvParam()) {
			String accession = param.getAccession();
			if (MS_ZLIB_COMPRESSION.equals(accession)) {
				compressed = true;
			} else if (MS_32_BIT_FLOAT.equals(accession) || MS_64_BIT_FLOAT.equals(accession)
					|| MS_32_BIT_INTEGER.equals(accession) || MS_64_BIT_INTEGER.equals(accession)) {
				type = accession;
			}
		}
		byte[] bytes = decodeBase64(binary);
		if (compressed) {
			bytes = inflate(bytes);
		}
		return toNumbers(bytes, type, ByteOrder.LITTLE_ENDIAN);
	}

	/**
	 * Base64 text to bytes; white space inside the text is skipped and empty text gives no bytes.
	 */
	public static byte[] decodeBase64(String text) {
		if (text == null) {
			return new byte[0];
		}
		return Base64.getMimeDecoder().decode(text.trim());
	}

	/**
	 * Inflates zlib-compressed bytes.
	 */
	public static byte[] inflate(byte[] bytes) {
		Inflater inflater = new Inflater();
		inflater.setInput(bytes);
		ByteArrayOutputStream out = new ByteArrayOutputStream(bytes.length * 2);
		byte[] buffer = new byte[4096];
		try {
			while (!inflater.finished()) {
				int count = inflater.inflate(buffer);
				if (count == 0 && (inflater.needsInput() || inflater.needsDictionary())) {
					break;
				}
				out.write(buffer, 0, count);
			}
		} catch (DataFormatException e) {
			throw new IllegalArgumentException("Invalid zlib data: " + e.getMessage(), e);
		} finally {
			inflater.end();
		}
		return out.toByteArray();
	}

	/**
	 * Reads the bytes as numbers of the given type (one of the four accessions) in the given
	 * order.
	 */
	public static Number[] toNumbers(byte[] bytes, String type, ByteOrder order) {
		ByteBuffer buffer = ByteBuffer.wrap(bytes).order(order);
		int size = MS_32_BIT_FLOAT.equals(type) || MS_32_BIT_INTEGER.equals(type) ? 4 : 8;
		Number[] numbers = new Number[bytes.length / size];
		for (int i = 0; i < numbers.length; i++) {
			if (MS_32_BIT_FLOAT.equals(type)) {
				numbers[i] = buffer.getFloat();
			} else if (MS_64_BIT_FLOAT.equals(type)) {
				numbers[i] = buffer.getDouble();
			} else if (MS_32_BIT_INTEGER.equals(type)) {
				numbers[i] = buffer.getInt();
			} else {
				numbers[i] = buffer.getLong();
			}
		}
		return numbers;
	}
}
