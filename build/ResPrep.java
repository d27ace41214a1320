import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Stream;

/**
 * Build step: copies the res folders of the library AARs so that Debian's aapt (v1) accepts them.
 * aapt v1 predates some resource syntax the libraries use; each rewrite keeps the meaning:
 * {@code <id name=".."/>} becomes {@code <item type="id" .../>}, attributes the API-29 framework
 * lacks (android:lStar) are dropped, {@code <macro>} values are put in place of their references,
 * a fraction dimen is written as an item, an android: attribute listed twice in one styleable is listed once, and {@code @id/} references
 * in layouts may come before the id they name. Folders for API 30 and later, which the
 * framework-res.apk aapt links against (API 29) can't resolve, are left out.
 *
 * Usage: java ResPrep.java OUT_DIR NAME=RES_DIR...
 */
public class ResPrep {
    /**
     * Matches a -v30 to -v39 qualifier; \b needs a non-word character or the end after it, so
     * "values-v31" matches but "values-v21" and "values-v300" don't.
     */
    private static final Pattern NEWER_API = Pattern.compile("-v(3[0-9])\\b");
    /**
     * The trailing \s* means that removing a definition also removes the whitespace after it.
     */
    private static final Pattern MACRO = Pattern.compile("<macro name=\"([^\"]+)\">([^<]*)</macro>\\s*");
    /**
     * (?s) lets one styleable span several lines, and the reluctant .*? keeps each styleable a
     * separate match.
     */
    private static final Pattern STYLEABLE = Pattern.compile("(?s)<declare-styleable[^>]*>.*?</declare-styleable>");
    private static final Pattern ATTR = Pattern.compile("\\s*<attr name=\"(android:[^\"]+)\"\\s*/>");

    public static void main(String[] args) throws IOException {
        Path out = Path.of(args[0]);
        // Every folder is scanned before any file is written, so a reference can resolve to a
        // macro from any library. A name seen again later overwrites the earlier value.
        Map<String, String> macros = new HashMap<>();
        for (int i = 1; i < args.length; i++) {
            // The limit of 2 keeps any '=' inside the path; an argument without '=' throws here.
            String[] kv = args[i].split("=", 2);
            try (Stream<Path> files = Files.walk(Path.of(kv[1]))) {
                for (Path f : (Iterable<Path>) files.filter(Files::isRegularFile)::iterator) {
                    if (f.toString().endsWith(".xml")) {
                        Matcher m = MACRO.matcher(Files.readString(f, StandardCharsets.UTF_8));
                        while (m.find()) macros.put(m.group(1), m.group(2).trim());
                    }
                }
            }
        }
        for (int i = 1; i < args.length; i++) {
            String[] kv = args[i].split("=", 2);
            Path src = Path.of(kv[1]);
            Path dst = out.resolve(kv[0]);
            try (Stream<Path> files = Files.walk(src)) {
                for (Path f : (Iterable<Path>) files.filter(Files::isRegularFile)::iterator) {
                    if (NEWER_API.matcher(f.getParent().getFileName().toString()).find()) continue;
                    Path t = dst.resolve(src.relativize(f).toString());
                    Files.createDirectories(t.getParent());
                    if (f.toString().endsWith(".xml")) {
                        Files.writeString(t, rewrite(Files.readString(f, StandardCharsets.UTF_8), macros,
                                f.getParent().getFileName().toString()), StandardCharsets.UTF_8);
                    } else {
                        // REPLACE_EXISTING lets the step run again over earlier output.
                        Files.copy(f, t, java.nio.file.StandardCopyOption.REPLACE_EXISTING);
                    }
                }
            }
        }
    }

    static String rewrite(String s, Map<String, String> macros, String folder) {
        s = s.replaceAll("<id name=\"([^\"]*)\"\\s*/>", "<item type=\"id\" name=\"$1\"/>");
        s = s.replaceAll("<item name=\"android:lStar\">[^<]*</item>", "");
        s = s.replaceAll("<attr name=\"android:lStar\"\\s*/>", "");
        s = s.replaceAll("android:lStar=\"[^\"]*\"", "");
        // Dropping format turns this into a reference to the framework attribute, and lets ATTR
        // match it further down.
        s = s.replaceAll("<attr format=\"[^\"]*\" name=\"(android:[^\"]+)\"", "<attr name=\"$1\"");
        // For example, <dimen name="x">50%</dimen> becomes a fraction item holding 50%.
        s = s.replaceAll("<dimen name=\"([^\"]+)\">([0-9.]+%)</dimen>", "<item name=\"$1\" type=\"dimen\" format=\"fraction\">$2</item>");
        s = MACRO.matcher(s).replaceAll("");
        // Up to four rounds, so macros whose values name other macros still resolve; unknown names
        // are left as they are.
        for (int round = 0; round < 4 && s.contains("@macro/"); round++) {
            Matcher m = Pattern.compile("@macro/([A-Za-z0-9_.]+)").matcher(s);
            StringBuilder b = new StringBuilder();
            while (m.find()) {
                String v = macros.get(m.group(1));
                // quoteReplacement keeps any $ or \ in a value literal.
                m.appendReplacement(b, Matcher.quoteReplacement(v != null ? v : m.group()));
            }
            m.appendTail(b);
            s = b.toString();
        }
        if (s.contains("<declare-styleable")) {
            Matcher m = STYLEABLE.matcher(s);
            StringBuilder b = new StringBuilder();
            while (m.find()) {
                // The first listing of an attribute wins; later ones, with their leading
                // whitespace, become empty.
                Set<String> seen = new LinkedHashSet<>();
                Matcher a = ATTR.matcher(m.group());
                StringBuilder sb = new StringBuilder();
                while (a.find()) a.appendReplacement(sb, Matcher.quoteReplacement(seen.add(a.group(1)) ? a.group() : ""));
                a.appendTail(sb);
                m.appendReplacement(b, Matcher.quoteReplacement(sb.toString()));
            }
            m.appendTail(b);
            s = b.toString();
        }
        // Every quoted @id/ becomes @+id/, so aapt creates the id wherever it is first used.
        if (folder.startsWith("layout")) s = s.replace("\"@id/", "\"@+id/");
        return s;
    }
}
