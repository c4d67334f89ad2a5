// Stand-in for the media library's Java face (native, not available).
package norvitec.jmedia;

/**
 * Stand-in for the media library's Java face; the app only makes one and calls nothing on it.
 */
public class JMedia {
}
