package mobi.oneway.export.enums;

/**
 * Stand-in for how a oneway ad was closed.
 */
public enum OnewayAdCloseType {
    ERROR, SKIPPED, COMPLETED
}
