package apicompat;

/**
 * LocaleList exists from API 24 (N) on; the language code calls prepare() before building one.
 * Nothing has to be set up on those versions.
 */
public class LocaleListSupport {

    public static void prepare() {
    }
}
