/*
 * Parses a line-based text palette definition. Anything after a "#" is dropped, and each line is
 * trimmed. A bracketed header switches the current section, and every other line goes to
 * BuildFromStreamPart with its position inside that section. Data lines become opaque ARGB colors
 * or plain values. Both constructors wrap a reader and call BuildFromStream, so if parsing stops
 * early, the fields keep whatever was set so far (null colors, zero ints).
 */
package IR.PelroLor;

import android.graphics.Color;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

public class PaletteFile {

	private static final String Remark = "#";
	private static final String StreamPart_Name = "[name]";
	/**
	 * The _Index values only identify sections for the switch in BuildFromStreamPart; their order
	 * carries no meaning.
	 */
	private static final int StreamPart_Name_Index = 0;
	private static final String StreamPart_NoOfColors = "[noOfColors]";
	private static final int StreamPart_NoOfColors_Index = 1;
	private static final String StreamPart_Overflow = "[overflow]";
	private static final int StreamPart_Overflow_Index = 2;
	private static final String StreamPart_Underflow = "[underflow]";
	private static final int StreamPart_Underflow_Index = 3;
	private static final String StreamPart_Reserved1 = "[reserved1]";
	private static final int StreamPart_Reserved1_Index = 4;
	private static final String StreamPart_Reserved2 = "[reserved2]";
	private static final int StreamPart_Reserved2_Index = 5;

	private static final String StreamPart_Isotherm1 = "[isotherm1]";
	private static final int StreamPart_Isotherm1_Index = 6;
	private static final String StreamPart_Isotherm2 = "[isotherm2]";
	private static final int StreamPart_Isotherm2_Index = 7;

	private static final String StreamPart_MarkerColor = "[maker]";
	private static final int StreamPart_MarkerColor_Index = 8;
	private static final String StreamPart_Palette = "[palette]";
	private static final int StreamPart_Palette_Index = 9;

	private int[] colors;
	private int isotherm_above;
	private int isotherm_below;
	private int markerColor;
	private String name;
	private int noOfColors;

	
	/**
	 * Any exception, such as a missing file or a bad number, is caught with no output, and the
	 * object keeps its defaults.
	 */
	public PaletteFile(String filename) {
		try {
			FileReader reader = new FileReader(filename);
			BuildFromStream(new BufferedReader(reader));
			reader.close();
		} catch (Exception ex) {

		}
	}

	/**
	 * Same as the file constructor, but failures print a stack trace.
	 */
	public PaletteFile(InputStream inputStream) {

		try {
			InputStreamReader reader = new InputStreamReader(inputStream);
			BuildFromStream(new BufferedReader(reader));
			reader.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public int[] getColors() {
		return colors;
	}

	public String getName() {
		return name;
	}

	public int getMarkerColor() {
		return markerColor;
	}

	public int getNoOfColors() {
		return noOfColors;
	}

	public int getIsotherm_above() {
		return isotherm_above;
	}

	public int getIsotherm_below() {
		return isotherm_below;
	}

	public void BuildFromStream(BufferedReader read) {
		// -1 means no header has been seen yet. Data lines before the first header fall to the
		// default case and are ignored.
		int streamPart = -1;
		String line;
		String copy;
		// line number within the current section, reset at every section header
		int partLine = 0;
		int index;

		while (true) {
			try {
				line = read.readLine();

				if (line == null) {
					break;
				}
				// got one
				index = line.indexOf(Remark, 0);
				if (index >= 0) {
					line = line.substring(0, index);
				}
				copy = line.trim();

				// Blank lines and lines holding only a remark do not advance partLine.
				if (copy.equals("")) {
					continue;
				}
				// A header matches only if the whole trimmed line equals it exactly. Each header
				// resets partLine so that palette entries are indexed from 0.
				if (copy.equals(StreamPart_Name)) {
					streamPart = StreamPart_Name_Index;
					partLine = 0;
					continue;
				}
				if (copy.equals(StreamPart_MarkerColor)) {
					streamPart = StreamPart_MarkerColor_Index;
					partLine = 0;
					continue;
				}
				if (copy.equals(StreamPart_NoOfColors)) {
					streamPart = StreamPart_NoOfColors_Index;
					partLine = 0;
					continue;
				}
				if (copy.equals(StreamPart_Isotherm1)) {
					streamPart = StreamPart_Isotherm1_Index;
					partLine = 0;
					continue;
				}
				if (copy.equals(StreamPart_Isotherm2)) {
					streamPart = StreamPart_Isotherm2_Index;
					partLine = 0;
					continue;
				}
				if (copy.equals(StreamPart_Overflow)) {
					streamPart = StreamPart_Overflow_Index;
					partLine = 0;
					continue;
				}
				if (copy.equals(StreamPart_Reserved1)) {
					streamPart = StreamPart_Reserved1_Index;
					partLine = 0;
					continue;
				}
				if (copy.equals(StreamPart_Reserved2)) {
					streamPart = StreamPart_Reserved2_Index;
					partLine = 0;
					continue;
				}
				if (copy.equals(StreamPart_Underflow)) {
					streamPart = StreamPart_Underflow_Index;
					partLine = 0;
					continue;
				}
				if (copy.equals(StreamPart_Palette)) {
					streamPart = StreamPart_Palette_Index;
					partLine = 0;
					continue;
				}

				// partLine is advanced only for data lines. For the palette section it is the
				// target color index.
				BuildFromStreamPart(streamPart, partLine, copy);
				partLine++;
			} catch (IOException e) {
				// A read error ends parsing and keeps whatever was parsed before it.
				e.printStackTrace();
				return;
			}
		}
		try {
			read.close();
		} catch (IOException e) {

			e.printStackTrace();
		}

	}

	/**
	 * index is the line's position within its section. Only the palette section uses it.
	 */
	private void BuildFromStreamPart(int streamPart, int index, String copy) {
		switch (streamPart) {
		case StreamPart_Name_Index:
			name = copy;
			break;
		case StreamPart_NoOfColors_Index:
			// Allocates the color array, so [noOfColors] must come before [palette]. A second
			// [noOfColors] replaces the array and discards the colors read so far.
			noOfColors = Integer.parseInt(copy);
			colors = new int[noOfColors];
			break;
		case StreamPart_Isotherm1_Index: {
			isotherm_above = ParseColorLine(copy);
			break;
		}
		case StreamPart_Isotherm2_Index: {
			isotherm_below = ParseColorLine(copy);
			break;
		}
		case StreamPart_MarkerColor_Index: {
			markerColor = ParseColorLine(copy);
			break;
		}
		case StreamPart_Palette_Index: {
			int color = ParseColorLine(copy);
			// The palette section may hold at most noOfColors lines. A further line throws an
			// ArrayIndexOutOfBoundsException, which the IOException handler does not catch, so it
			// reaches the constructor's catch.
			colors[index] = color;
			break;
		}
		// The overflow, underflow and reserved sections have no case, so their lines are skipped.
		default:
			break;
		}

	}

	/**
	 * Expects decimal "R, G, B" and always returns full alpha. Tabs are removed, fields past the
	 * third are ignored, and fewer than three fields throws. Example: "255,\t128, 0" becomes
	 * "255,128, 0", which gives Color.argb(255, 255, 128, 0) = 0xFFFF8000.
	 */
	private int ParseColorLine(String copy) {
		copy = copy.replace("\t", "");
		String[] colorParts = copy.split(",");
		int A = 255;
		int R = Integer.parseInt(colorParts[0].trim());
		int G = Integer.parseInt(colorParts[1].trim());
		int B = Integer.parseInt(colorParts[2].trim());

		return Color.argb(A, R, G, B);
	}
}
