package tallenix.tradepubs.template.security;

import java.io.IOException;
import java.io.OutputStream;

/**
 * Standard base 64 (RFC 4648 alphabet, "=" padding, no line breaks) behind the Encoder interface
 * that Base64 uses. Decoding skips whitespace, so wrapped input such as android.util.Base64.DEFAULT
 * output decodes too.
 */
public class Base64Encoder implements Encoder
{
    private static final byte PAD = (byte) '=';

    private static final byte[] ENCODING_TABLE = {
        'A', 'B', 'C', 'D', 'E', 'F', 'G', 'H', 'I', 'J', 'K', 'L', 'M',
        'N', 'O', 'P', 'Q', 'R', 'S', 'T', 'U', 'V', 'W', 'X', 'Y', 'Z',
        'a', 'b', 'c', 'd', 'e', 'f', 'g', 'h', 'i', 'j', 'k', 'l', 'm',
        'n', 'o', 'p', 'q', 'r', 's', 't', 'u', 'v', 'w', 'x', 'y', 'z',
        '0', '1', '2', '3', '4', '5', '6', '7', '8', '9', '+', '/'
    };

    /**
     * Maps a character back to its 6-bit value; -1 for characters outside the alphabet.
     */
    private static final byte[] DECODING_TABLE = new byte[128];

    static
    {
        for (int i = 0; i < DECODING_TABLE.length; i++)
        {
            DECODING_TABLE[i] = -1;
        }
        for (int i = 0; i < ENCODING_TABLE.length; i++)
        {
            DECODING_TABLE[ENCODING_TABLE[i]] = (byte) i;
        }
    }

    /**
     * Encodes length bytes of data from off, writing 4 characters for every 3 input bytes (the
     * last group padded with "="). Returns the number of characters written.
     */
    public int encode(byte[] data, int off, int length, OutputStream out) throws IOException
    {
        int nFullGroupsEnd = off + (length - (length % 3));
        int nWritten = 0;

        for (int i = off; i < nFullGroupsEnd; i += 3)
        {
            int a1 = data[i] & 0xff;
            int a2 = data[i + 1] & 0xff;
            int a3 = data[i + 2] & 0xff;

            out.write(ENCODING_TABLE[a1 >>> 2]);
            out.write(ENCODING_TABLE[((a1 << 4) | (a2 >>> 4)) & 0x3f]);
            out.write(ENCODING_TABLE[((a2 << 2) | (a3 >>> 6)) & 0x3f]);
            out.write(ENCODING_TABLE[a3 & 0x3f]);
            nWritten += 4;
        }

        switch (length % 3)
        {
            case 1:
            {
                int b1 = data[nFullGroupsEnd] & 0xff;
                out.write(ENCODING_TABLE[b1 >>> 2]);
                out.write(ENCODING_TABLE[(b1 << 4) & 0x3f]);
                out.write(PAD);
                out.write(PAD);
                nWritten += 4;
                break;
            }
            case 2:
            {
                int b1 = data[nFullGroupsEnd] & 0xff;
                int b2 = data[nFullGroupsEnd + 1] & 0xff;
                out.write(ENCODING_TABLE[b1 >>> 2]);
                out.write(ENCODING_TABLE[((b1 << 4) | (b2 >>> 4)) & 0x3f]);
                out.write(ENCODING_TABLE[(b2 << 2) & 0x3f]);
                out.write(PAD);
                nWritten += 4;
                break;
            }
            default:
                break;
        }

        return nWritten;
    }

    /**
     * Decodes length characters of data from off. Returns the number of bytes written.
     */
    public int decode(byte[] data, int off, int length, OutputStream out) throws IOException
    {
        Decoder decoder = new Decoder(out);
        for (int i = off; i < off + length; i++)
        {
            decoder.accept((char) (data[i] & 0xff));
        }
        return decoder.finish();
    }

    /**
     * Decodes the characters of data. Returns the number of bytes written.
     */
    public int decode(String data, OutputStream out) throws IOException
    {
        Decoder decoder = new Decoder(out);
        for (int i = 0; i < data.length(); i++)
        {
            decoder.accept(data.charAt(i));
        }
        return decoder.finish();
    }

    /**
     * Collects 6-bit values four at a time and writes the 3 bytes they hold. Whitespace is
     * skipped, decoding stops at the first "=", and any other character outside the alphabet
     * throws IOException.
     */
    private static final class Decoder
    {
        private final OutputStream out;
        private final int[] quad = new int[4];
        private int nInQuad = 0;
        private int nWritten = 0;
        private boolean bPadded = false;

        Decoder(OutputStream out)
        {
            this.out = out;
        }

        void accept(char c) throws IOException
        {
            if (bPadded || Character.isWhitespace(c))
                return;

            if (c == PAD)
            {
                bPadded = true;
                return;
            }

            int value = c < DECODING_TABLE.length ? DECODING_TABLE[c] : -1;
            if (value < 0)
                throw new IOException("invalid base64 character: " + c);

            quad[nInQuad++] = value;
            if (nInQuad == 4)
            {
                out.write((quad[0] << 2) | (quad[1] >> 4));
                out.write(((quad[1] << 4) | (quad[2] >> 2)) & 0xff);
                out.write(((quad[2] << 6) | quad[3]) & 0xff);
                nWritten += 3;
                nInQuad = 0;
            }
        }

        int finish() throws IOException
        {
            // A trailing group of 2 or 3 characters holds 1 or 2 bytes; a lone character holds
            // fewer than 8 bits and is malformed input.
            if (nInQuad == 1)
                throw new IOException("truncated base64 input");
            if (nInQuad >= 2)
            {
                out.write(((quad[0] << 2) | (quad[1] >> 4)) & 0xff);
                nWritten++;
            }
            if (nInQuad == 3)
            {
                out.write(((quad[1] << 4) | (quad[2] >> 2)) & 0xff);
                nWritten++;
            }
            nInQuad = 0;
            return nWritten;
        }
    }
}
