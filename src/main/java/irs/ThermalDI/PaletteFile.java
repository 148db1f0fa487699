/*
 * Parses a line-based palette text into a name, a colour count, a marker colour and an ARGB colour
 * table. Lines are split into sections by bracketed headers; BuildFromStream tracks the current
 * section and the line number within it, and hands each data line to BuildFromStreamPart, which
 * stores values for the name, count, marker and palette sections only. Colour lines are
 * comma-separated decimal red, green and blue values, made fully opaque by ParseColorLine. Getters
 * just return the parsed fields, which stay null or 0 for any section that never appeared.
 */
package irs.ThermalDI;

import android.graphics.Color;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

public class PaletteFile {

    /**
     * Everything from the first "#" on a line is dropped before trimming, so a line holding only a
     * remark is skipped like a blank one.
     */
    private static final String Remark = "#";

    /**
     * Each header string maps to a section index; the overflow, underflow, reserved and isotherm
     * headers are recognised, but lines under them fall to the default case and are discarded. The
     * marker section header is "[maker]".
     */
    private static final int StreamPart_Name_Index = 0;
    private static final String StreamPart_Name = "[name]";
    private static final int StreamPart_NoOfColors_Index = 1;
    private static final String StreamPart_NoOfColors = "[noOfColors]";
    private static final int StreamPart_Overflow_Index = 2;
    private static final String StreamPart_Overflow = "[overflow]";
    private static final int StreamPart_Underflow_Index = 3;
    private static final String StreamPart_Underflow = "[underflow]";
    private static final int StreamPart_Reserved1_Index = 4;
    private static final String StreamPart_Reserved1 = "[reserved1]";
    private static final int StreamPart_Reserved2_Index = 5;
    private static final String StreamPart_Reserved2 = "[reserved2]";
    private static final int StreamPart_Isotherm1_Index = 6;
    private static final String StreamPart_Isotherm1 = "[isotherm1]";
    private static final int StreamPart_Isotherm2_Index = 7;
    private static final String StreamPart_Isotherm2 = "[isotherm2]";
    private static final int StreamPart_MarkerColor_Index = 8;
    private static final String StreamPart_MarkerColor = "[maker]";
    private static final int StreamPart_Palette_Index = 9;
    private static final String StreamPart_Palette = "[palette]";

    private int[] colors;
    private int markerColor;
    private String name;
    private int noOfColors;


    /**
     * Any exception, including a missing file or a malformed number, is caught silently, leaving
     * the fields as they were when the failure happened.
     */
    public PaletteFile(String file) {
        try {
            FileReader fileReader = new FileReader(file);

            BufferedReader bufferedReader = new BufferedReader(fileReader);
            BuildFromStream(bufferedReader);

            fileReader.close();
        } catch (Exception ex) {
        }
    }

    /**
     * Parses from a stream and prints the stack trace on failure; closing the InputStreamReader
     * also closes the stream passed in.
     */
    public PaletteFile(InputStream inputStream) {
        try {
            InputStreamReader inputStreamReader = new InputStreamReader(inputStream);
            BufferedReader bufferedReader = new BufferedReader(inputStreamReader);
            BuildFromStream(bufferedReader);

            inputStreamReader.close();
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

    public void BuildFromStream(BufferedReader bufferedReader) {
        try {
            String line = "";
            // -1 means no header has been seen yet, so data lines before the first header reach
            // the default case and are ignored.
            int streamPartIndex = -1;
            // Counts data lines within the current section and is reset to 0 at every header, so
            // the nth line under [palette] fills colors[n].
            int streamPartLineIndex = 0;
            while ((line = bufferedReader.readLine()) != null) {
                int remarkIndex = line.indexOf(Remark, 0);
                if (remarkIndex >= 0) {
                    line = line.substring(0, remarkIndex);
                }
                line = line.trim();

                if (line.equals("")) {
                    continue;
                } else if (line.equals(StreamPart_Name)) {
                    streamPartIndex = StreamPart_Name_Index;
                    streamPartLineIndex = 0;
                    continue;
                } else {
                    if (line.equals(StreamPart_MarkerColor)) {
                        streamPartIndex = StreamPart_MarkerColor_Index;
                        streamPartLineIndex = 0;
                        continue;
                    } else if (line.equals(StreamPart_NoOfColors)) {
                        streamPartIndex = StreamPart_NoOfColors_Index;
                        streamPartLineIndex = 0;
                        continue;
                    } else if (line.equals(StreamPart_Isotherm1)) {
                        streamPartIndex = StreamPart_Isotherm1_Index;
                        streamPartLineIndex = 0;
                        continue;
                    } else if (line.equals(StreamPart_Isotherm2)) {
                        streamPartIndex = StreamPart_Isotherm2_Index;
                        streamPartLineIndex = 0;
                        continue;
                    } else if (line.equals(StreamPart_Overflow)) {
                        streamPartIndex = StreamPart_Overflow_Index;
                        streamPartLineIndex = 0;
                        continue;
                    } else if (line.equals(StreamPart_Reserved1)) {
                        streamPartIndex = StreamPart_Reserved1_Index;
                        streamPartLineIndex = 0;
                        continue;
                    } else if (line.equals(StreamPart_Reserved2)) {
                        streamPartIndex = StreamPart_Reserved2_Index;
                        streamPartLineIndex = 0;
                        continue;
                    } else if (line.equals(StreamPart_Underflow)) {
                        streamPartIndex = StreamPart_Underflow_Index;
                        streamPartLineIndex = 0;
                        continue;
                    } else if (line.equals(StreamPart_Palette)) {
                        streamPartIndex = StreamPart_Palette_Index;
                        streamPartLineIndex = 0;
                        continue;
                    } else {
                        // The post-increment passes the current index and then advances it for the
                        // next data line of the same section.
                        BuildFromStreamPart(streamPartIndex, streamPartLineIndex++, line);
                    }
                }
            }

            // Closing the BufferedReader also closes the reader it wraps. Only IOException is
            // caught here, so a parse or index error thrown by BuildFromStreamPart ends the loop
            // and reaches the constructor's catch.
            bufferedReader.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Stores one data line according to its section; the name keeps only the last line of its
     * section, and the marker colour is likewise overwritten by each line.
     */
    private void BuildFromStreamPart(int streamPartIndex, int streamPartLineIndex, String line) {
        switch (streamPartIndex) {
            case StreamPart_Name_Index: {
                this.name = line;
                break;
            }
            case StreamPart_MarkerColor_Index: {
                markerColor = ParseColorLine(line);
                break;
            }
            case StreamPart_NoOfColors_Index: {
                // The colour array is allocated here, so [noOfColors] must come before [palette];
                // without it, or with more palette lines than the count, the assignment below
                // throws and parsing stops. A repeated count line reallocates and drops earlier
                // colours.
                this.noOfColors = Integer.parseInt(line);
                colors = new int[this.noOfColors];
                break;
            }
            case StreamPart_Palette_Index: {
                // Only the line index picks the slot, so a second [palette] header restarts at
                // colors[0] and overwrites.
                colors[streamPartLineIndex] = ParseColorLine(line);
                break;
            }
            default: {
                break;
            }
        }
    }

    /**
     * Tabs are removed and the first three comma fields read as decimal ints with alpha 255; for
     * example "255,\t128, 0" becomes Color.argb(255, 255, 128, 0). Extra fields are ignored and
     * fewer than three throw.
     */
    private int ParseColorLine(String line) {
        line = line.replace("\t", "");
        String[] colors = line.split(",");
        int a = 255;
        int r = Integer.parseInt(colors[0].trim());
        int g = Integer.parseInt(colors[1].trim());
        int b = Integer.parseInt(colors[2].trim());
        return Color.argb(a, r, g, b);
    }
}
