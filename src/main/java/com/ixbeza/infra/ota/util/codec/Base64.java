/*
 * Standard Base64 codec with '=' padding, plus a URL-safe variant that swaps '+' and '/' for '-'
 * and '_'. encode packs each 3 input bytes into a 24-bit chunk, read as four 6-bit indexes into
 * BASE64_CHARS, and decode reverses this through decodeChar. RSACodec uses it to decode its key
 * strings.
 */
package com.ixbeza.infra.ota.util.codec;

public class Base64 {
    private static final char[] BASE64_CHARS = {'A', 'B', 'C', 'D', 'E', 'F', 'G', 'H', 'I', 'J', 'K', 'L', 'M', 'N', 'O',
            'P', 'Q', 'R', 'S', 'T', 'U', 'V', 'W', 'X', 'Y', 'Z', 'a', 'b', 'c', 'd', 'e', 'f', 'g', 'h', 'i', 'j', 'k', 'l',
            'm', 'n', 'o', 'p', 'q', 'r', 's', 't', 'u', 'v', 'w', 'x', 'y', 'z', '0', '1', '2', '3', '4', '5', '6', '7', '8',
            '9', '+', '/'};

    public static String encode(byte[] input) {
        StringBuilder builder = new StringBuilder();

        // The number of zero bytes needed to reach a multiple of 3; 2 input bytes give 1.
        int padding = (3 - (input.length % 3)) % 3;
        int length = input.length + padding;

        for (int i = 0; i < length; i += 3) {
            int chunk = ((i < input.length) ? (input[i] & 0xFF) << 16 : 0) |
                    ((i + 1 < input.length) ? (input[i + 1] & 0xFF) << 8 : 0) |
                    ((i + 2 < input.length) ? (input[i + 2] & 0xFF) : 0);

            builder.append(BASE64_CHARS[(chunk >> 18) & 0x3F]);
            builder.append(BASE64_CHARS[(chunk >> 12) & 0x3F]);
            // Positions past the end of the input are written as '=', so "Ma" encodes as "TWE=".
            builder.append((i + 1 < input.length) ? BASE64_CHARS[(chunk >> 6) & 0x3F] : '=');
            builder.append((i + 2 < input.length) ? BASE64_CHARS[chunk & 0x3F] : '=');
        }

        return builder.toString();
    }

    public static String encodeUrlSafe(byte[] input) {
        String encoded = encode(input);
        encoded = encoded.replace('+', '-').replace('/', '_');
        return encoded;
    }

    public static byte[] decodeUrlSafe(String input) {
        input = input.replace('-', '+').replace('_', '/');
        return decode(input);
    }

    public static byte[] decode(String input) {
        // The output size comes from the input length minus padding: "TWE=" gives 4*3/4-1 = 2
        // bytes. The input length is expected to be a multiple of 4, since each pass reads four
        // characters.
        int padding = input.endsWith("==") ? 2 : (input.endsWith("=") ? 1 : 0);
        int length = input.length();
        int decodedLength = (length * 3) / 4 - padding;

        byte[] decoded = new byte[decodedLength];

        int index = 0;
        for (int i = 0; i < length; i += 4) {
            int chunk = ((decodeChar(input.charAt(i)) & 0xFF) << 18) |
                    ((decodeChar(input.charAt(i + 1)) & 0xFF) << 12) |
                    ((decodeChar(input.charAt(i + 2)) & 0xFF) << 6) |
                    (decodeChar(input.charAt(i + 3)) & 0xFF);

            // These guards stop the zero bits that '=' decodes to from being written past
            // decodedLength.
            if (index < decodedLength) {
                decoded[index++] = (byte) ((chunk >> 16) & 0xFF);
            }
            if (index < decodedLength) {
                decoded[index++] = (byte) ((chunk >> 8) & 0xFF);
            }
            if (index < decodedLength) {
                decoded[index++] = (byte) (chunk & 0xFF);
            }
        }

        return decoded;
    }

    /**
     * Round-trips a sample string through encode and decode and prints both forms.
     */
    public static void main(String[] args) {
        String originalString = "Hello, World!";
        String encodedString = encode(originalString.getBytes());
        System.out.println("Encoded: " + encodedString);

        byte[] decodedBytes = decode(encodedString);
        String decodedString = new String(decodedBytes);
        System.out.println("Decoded: " + decodedString);
    }

    /**
     * Maps a character to its 6-bit index; '=' and any character outside the alphabet map to 0.
     */
    private static int decodeChar(char ch) {
        if (ch >= 'A' && ch <= 'Z') {
            return ch - 'A';
        } else if (ch >= 'a' && ch <= 'z') {
            return ch - 'a' + 26;
        } else if (ch >= '0' && ch <= '9') {
            return ch - '0' + 52;
        } else if (ch == '+') {
            return 62;
        } else if (ch == '/') {
            return 63;
        } else {
            return 0;
        }
    }
}
