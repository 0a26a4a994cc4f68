public final class Charsets {

    public static final char[] letterSet = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz ".toCharArray();
    
    public static final byte[] spareBytes1 = new byte[0];
    public static final byte[] spareBytes2 = new byte[0];
    public static final char[] spareChars1 = "".toCharArray();
    public static final byte[] spareBytes3 = new byte[0];
    
    public static final char[] alphanumericSet = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz1234567890 ".toCharArray();
    
    public static final char[] spareChars2 = new char[0];
    public static final byte[] spareBytes4 = new byte[0];
}
