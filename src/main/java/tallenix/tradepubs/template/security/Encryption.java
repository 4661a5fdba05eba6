package tallenix.tradepubs.template.security;

import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Random;
import java.util.TimeZone;

/**
 * Class to provide hashing based on SHA 256. A random salt is applied to the
 * value before hashing.
 */
public class Encryption {

    private static final String UTC = "UTC";
    public String UTC_TimeOfCreation = "";

    private static final String DATEFORMAT = "yyyy-MMM-dd HH:mm:ss";
    private static final String SHA256 = "SHA-256";

    private static final String AB = "0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZ";

    private static final String UTF8 = "UTF-8";

    private static Random rnd = new Random();

    public byte[] Salt;

    public String sSignature = "";

    /**
     * Assume sServerSignature = TimeOfCreation + SPACE + sSignature and salt section is : bSalt
     * then algorithm is : Hash = sha256(bytes( sServerSignature + bSalt))
     * Hash (its bytes array! ), and bSalt are value for server.
     */

    public String sServerSignature = "";

    public Encryption() {
    }

    /**
     * Hashes the given signature together with a random salt of the given length.
     */
    public String getHash(String sig, int len) throws NoSuchAlgorithmException {
        sSignature = sig;
        Salt = getRandomSalt(len);
        sServerSignature = getValueForServer();
        byte[] Hash = getHash(sServerSignature, Salt);
        return new String(Hash, Charset.forName("ISO-8859-1"));
    }

    /**
     * Retrieve our signature value to send to the server.
     *
     * @return Value to send to the server (as string!)
     */
    public String getValueForServer() {
        SimpleDateFormat sdf = new SimpleDateFormat(DATEFORMAT);
        sdf.setTimeZone(TimeZone.getTimeZone(UTC));
        Date todaydate = new Date();
        UTC_TimeOfCreation = sdf.format(todaydate);
        return UTC_TimeOfCreation + " " + sSignature;
    }

    private byte[] getRandomSalt(int len) {
        String RandomSalt = getRandomStringByLength(len);
        return RandomSalt.getBytes(Charset.forName(UTF8));
    }

    // Hash = sha256(bytes( sServerSignature + bSalt))
    private byte[] getHash(String sig, byte[] bSalt)
            throws NoSuchAlgorithmException {
        MessageDigest mdSHA256 = MessageDigest.getInstance(SHA256);
        mdSHA256.reset();
        mdSHA256.update(sig.getBytes(Charset.forName(UTF8)));
        byte[] Hash = mdSHA256.digest(bSalt);
        return Hash;
    }

    /**
     * This code provides ability to create a SALT of any desired length.
     */
    private String getRandomStringByLength(int len) {
        StringBuilder sb = new StringBuilder(len);
        for (int i = 0; i < len; i++)
            sb.append(AB.charAt(rnd.nextInt(AB.length())));
        return sb.toString();
    }
}
