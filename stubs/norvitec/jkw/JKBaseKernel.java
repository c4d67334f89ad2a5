// Stand-in for the keyword filter library's Java face (libJKW, native, not available).
package norvitec.jkw;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.HashSet;
import java.util.Set;

/**
 * Stand-in for the keyword filter library (JKW): it loads the banned words file (one word a line)
 * and tells whether a text holds one of them. 0 means the text is not allowed.
 */
public class JKBaseKernel {
    private final Set<String> words = new HashSet<>();

    public void createInstance() {
        words.clear();
    }

    /** Returns 0 when the file was read, -1 when it could not be. */
    public int loadInternetFile(String path) {
        try (BufferedReader in = new BufferedReader(new InputStreamReader(new FileInputStream(path), StandardCharsets.UTF_8))) {
            String line;
            while ((line = in.readLine()) != null) {
                line = line.trim();
                if (line.length() > 0) {
                    words.add(line);
                }
            }
            return 0;
        } catch (Exception e) {
            return -1;
        }
    }

    public int isLegalWithinMem(String text) {
        return isLegalWithinFile(text);
    }

    public int isLegalWithinFile(String text) {
        if (text != null) {
            for (String w : words) {
                if (text.contains(w)) {
                    return 0;
                }
            }
        }
        return 1;
    }
}
