package mobi.oneway.export.enums;

/**
 * Stand-in for the oneway SDK's error kinds.
 */
public enum OnewaySdkError {
    NOT_CONFIGURED, LOAD_ERROR, SHOW_ERROR
}
