// Stand-in for the RSA library's Java face (libRSAWrapper, native, not available).
package norvitec.jrsaw;

/**
 * Stand-in for the RSA library's Java face (RSAWrapper); the app only makes one and calls nothing
 * on it.
 */
public class JRSAWrapper {
}
