package top.zibin.luban;

/**
 * Stand-in for Luban's filter (not served on Maven Central): false leaves the file uncompressed.
 */
public interface CompressionPredicate {
    boolean apply(String path);
}
