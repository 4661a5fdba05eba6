/*
 * Defines a two-way byte encoding that writes its output to a stream, and Base64 delegates all of
 * its work to it. Each method returns the number of bytes it produced.
 */
package tallenix.tradepubs.template.security;

import java.io.IOException;
import java.io.OutputStream;

public interface Encoder
{
	
    public int encode(byte[] data, int off, int length, OutputStream out)
        throws IOException;

    public int decode(byte[] data, int off, int length, OutputStream out)
        throws IOException;

    public int decode(String data, OutputStream out)
        throws IOException;

}
