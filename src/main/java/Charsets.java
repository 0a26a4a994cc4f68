/**
 * Holds character sets and per-glyph advance tables for bitmap fonts, where advance j belongs to
 * the set's character j.
 */
public final class Charsets {

    /**
     * Holds 53 characters, the same count as smallAdvances.
     */
    public static final char[] letterSet = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz ".toCharArray();
    
    public static final byte[] smallAdvances = {8, 8, 8, 8, 8, 8, 8, 8, 5, 8, 8, 8, 9, 8, 8, 8, 8, 8, 8, 8, 8, 8, 9, 8, 8, 8, 7, 7, 7, 7, 7, 5, 7, 7, 4, 5, 7, 4, 9, 7, 7, 7, 7, 5, 7, 5, 7, 7, 9, 7, 7, 7, 5};
    public static final byte[] bodyAdvances = {7, 7, 7, 7, 7, 7, 7, 7, 4, 7, 7, 7, 8, 7, 7, 7, 7, 7, 7, 7, 7, 7, 8, 7, 7, 7, 6, 6, 6, 6, 6, 4, 6, 6, 3, 4, 6, 3, 8, 6, 6, 6, 6, 4, 6, 4, 6, 6, 8, 6, 6, 6, 4, 6, 6, 6, 6, 6, 6, 6, 6, 6, 4, 3, 3, 3, 3, 3, 6, 3, 4, 4, 4, 4, 4, 6};
    public static final char[] textSet = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz1234567890 .,:;!?'\"()-/=".toCharArray();
    public static final byte[] titleAdvances = {7, 7, 7, 7, 7, 7, 7, 7, 4, 7, 7, 7, 8, 7, 7, 7, 7, 7, 7, 7, 7, 7, 8, 7, 7, 7, 6, 6, 6, 6, 6, 4, 6, 6, 3, 4, 6, 3, 8, 6, 6, 6, 6, 4, 6, 4, 6, 6, 8, 6, 6, 6, 4, 6, 6, 6, 6, 6, 6, 6, 6, 6, 4};
    
    public static final char[] alphanumericSet = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz1234567890 ".toCharArray();
    
    /**
     * Holds 12 characters, the same count as footerAdvances.
     */
    public static final char[] speedLabelSet = "<>AFLMNORSTW".toCharArray();
    public static final byte[] footerAdvances = {4, 4, 5, 5, 5, 5, 6, 5, 5, 5, 5, 6};
}
