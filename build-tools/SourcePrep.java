// Build helper (JDK single-file program, run by exec-maven-plugin).
//   java SourcePrep.java <repo-root> <out-src> <out-synthetic>
// 1. Copies src/main/java to <out-src>, leaving out the files named in build-exclusions.txt
//    (lines "<part> <path from repo root>", '#' comments).
// 2. Kotlin synthetic views: for each `import kotlinx.android.synthetic.main.<layout>[.view].*` in the copied
//    sources, writes kotlinx/android/synthetic/main/<layout>/<Layout>.kt (Activity, Fragment and Dialog receivers)
//    and .../<layout>/view/<Layout>View.kt (View receiver) with one property per android:id="@+id/x" in
//    src/main/res/layout*/<layout>.xml, typed by the view's tag, plus the Java SyntheticSupport class.
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.*;
import java.util.*;
import java.util.regex.*;
import java.util.stream.*;

public class SourcePrep {
    public static void main(String[] a) throws Exception {
        // All three paths are made absolute and normalized, so the relativize and resolve calls
        // below work on the same form.
        Path root = Path.of(a[0]).toAbsolutePath().normalize();
        Path outSrc = Path.of(a[1]).toAbsolutePath().normalize();
        Path outSyn = Path.of(a[2]).toAbsolutePath().normalize();
        Set<String> excluded = new HashSet<>();
        Path ex = root.resolve("build-exclusions.txt");
        if (Files.exists(ex)) for (String line : Files.readAllLines(ex)) {
            // Anything after # is dropped, and the last whitespace-separated field is the path:
            // "ui src/main/java/a/B.kt" excludes src/main/java/a/B.kt.
            line = line.replaceAll("#.*", "").trim();
            if (line.isEmpty()) continue;
            String[] f = line.split("\\s+");
            excluded.add(f[f.length - 1]);
        }
        // Both output folders are emptied, so sources or generated files from an earlier run
        // cannot remain.
        deleteTree(outSrc);
        deleteTree(outSyn);
        Path src = root.resolve("src/main/java");
        Path res = root.resolve("src/main/res");
        int skipped = 0, mended = 0;
        Set<String> layouts = new TreeSet<>();
        Set<String> viewLayouts = new TreeSet<>();
        // Group 1 is the layout name, and group 2 is .view when the import is for the View
        // receiver package. (?m) with .*$ makes each match end at the end of its import line.
        Pattern imp = Pattern.compile("(?m)^import\\s+kotlinx\\.android\\.synthetic\\.main\\.([A-Za-z0-9_]+)(\\.view)?\\.\\*.*$");
        boolean clearCache = false;
        List<Path> keep = new ArrayList<>();
        Map<Path, String> kt = new HashMap<>();
        try (Stream<Path> s = Files.walk(src)) {
            for (Path p : s.filter(Files::isRegularFile).collect(Collectors.toList())) {
                // Exclusion paths are compared relative to the repository root, as
                // build-exclusions.txt writes them.
                if (excluded.contains(root.relativize(p).toString())) { skipped++; continue; }
                keep.add(p);
                // Every kept file is copied, but only Kotlin files are scanned for synthetic
                // imports.
                if (!p.toString().endsWith(".kt")) continue;
                String text = Files.readString(p, StandardCharsets.UTF_8);
                Matcher m = imp.matcher(text);
                boolean any = false;
                while (m.find()) {
                    any = true;
                    layouts.add(m.group(1));
                    if (m.group(2) != null) viewLayouts.add(m.group(1));
                }
                // Only files with at least one synthetic import keep their text, and only those
                // can be rewritten below.
                if (any) kt.put(p, text);
                // One file calling clearFindViewByIdCache is enough to generate the stub for the
                // whole build.
                if (text.contains("clearFindViewByIdCache")) clearCache = true;
            }
        }
        Map<String, Map<String, String>> idsOf = new HashMap<>();
        List<String> missing = new ArrayList<>();
        for (String layout : layouts) {
            Map<String, String> ids = layoutIds(res, layout);
            // A layout found in no layout folder is reported and gets an empty id map, so its
            // package is still generated, without properties.
            if (ids == null) { missing.add(layout); ids = new LinkedHashMap<>(); }
            idsOf.put(layout, ids);
        }
        for (Path p : keep) {
            Path t = outSrc.resolve(src.relativize(p));
            Files.createDirectories(t.getParent());
            String text = kt.get(p);
            // Files without synthetic imports are copied unchanged.
            if (text == null) { Files.copy(p, t, StandardCopyOption.REPLACE_EXISTING); continue; }
            // An id in two star-imported layouts would be ambiguous (the ids are the same R.id): import the
            // first layout's property explicitly, on the last synthetic import line so line numbers stay.
            Matcher m = imp.matcher(text);
            Map<String, String> first = new LinkedHashMap<>();
            Set<String> dup = new TreeSet<>();
            int lastEnd = -1;
            while (m.find()) {
                // The same layout imported with and without .view gives two packages, so their
                // keys are kept apart below.
                String pkg = "kotlinx.android.synthetic.main." + m.group(1) + (m.group(2) == null ? "" : ".view");
                for (String id : idsOf.get(m.group(1)).keySet()) {
                    // Keys for the View package get a view: prefix, so an id counts as a duplicate
                    // only among imports of the same receiver kind.
                    String key = (m.group(2) == null ? "" : "view:") + id;
                    // putIfAbsent keeps the first layout's import path. If layouts a and b both
                    // declare title, first holds kotlinx.android.synthetic.main.a.title and title
                    // goes into dup.
                    if (first.putIfAbsent(key, pkg + "." + id) != null) dup.add(key);
                }
                // Remembers where the last synthetic import line ends, which is where the extra
                // imports go.
                lastEnd = m.end();
            }
            StringBuilder extra = new StringBuilder();
            for (String key : dup) {
                String id = key.substring(key.indexOf(':') + 1);
                // A file that already imports some x.title explicitly gets no second import for
                // title.
                if (Pattern.compile("(?m)^import\\s+[\\w.]+\\." + id + "\\s*$").matcher(text).find()) continue;
                // Imports are joined with semicolons on the same line, so the copied file keeps
                // its line count.
                extra.append("; import ").append(first.get(key));
            }
            // The stub import is added only to files that use clearFindViewByIdCache and do not
            // already import it.
            if (clearCache && text.contains("clearFindViewByIdCache")
                    && !Pattern.compile("(?m)^import\\s+kotlinx\\.android\\.synthetic\\.main\\.clearFindViewByIdCache\\s*$").matcher(text).find())
                extra.append("; import kotlinx.android.synthetic.main.clearFindViewByIdCache");
            if (extra.length() > 0) { text = text.substring(0, lastEnd) + extra + text.substring(lastEnd); mended++; }
            Files.writeString(t, text, StandardCharsets.UTF_8);
        }
        System.out.println("[SourcePrep] copied " + keep.size() + " source files, left out " + skipped
                + " (build-exclusions.txt); " + mended + " files got explicit synthetic imports for ids shared by their layouts");
        // The support class is written on every run; the cache stub only when some source used it.
        writeSupport(outSyn, clearCache);
        for (String layout : layouts) {
            Map<String, String> ids = idsOf.get(layout);
            String cls = camel(layout);
            StringBuilder sb = header("kotlinx.android.synthetic.main." + layout);
            for (Map.Entry<String, String> e : ids.entrySet()) {
                // Each id becomes three extension properties, one per receiver type, and each
                // looks the view up through SyntheticSupport.find.
                for (String recv : List.of("android.app.Activity", "androidx.fragment.app.Fragment", "android.app.Dialog")) {
                    sb.append("val ").append(recv).append(".").append(e.getKey())
                            .append("\n    get() = SyntheticSupport.find<").append(e.getValue()).append(">(this, R.id.").append(e.getKey()).append(")\n");
                }
            }
            write(outSyn.resolve("kotlinx/android/synthetic/main/" + layout + "/" + cls + ".kt"), sb.toString());
            // The View-receiver file is generated only for layouts imported with .view somewhere.
            if (viewLayouts.contains(layout)) {
                StringBuilder vb = header("kotlinx.android.synthetic.main." + layout + ".view");
                for (Map.Entry<String, String> e : ids.entrySet())
                    vb.append("val android.view.View.").append(e.getKey())
                            .append("\n    get() = SyntheticSupport.find<").append(e.getValue()).append(">(this, R.id.").append(e.getKey()).append(")\n");
                write(outSyn.resolve("kotlinx/android/synthetic/main/" + layout + "/view/" + cls + "View.kt"), vb.toString());
            }
        }
        System.out.println("[SourcePrep] synthetic views for " + layouts.size() + " layouts" + (missing.isEmpty() ? "" : "; layouts not found in src/main/res: " + missing));
    }

    /**
     * Starts each generated Kotlin file with its package line and imports for the app's R and
     * SyntheticSupport.
     */
    static StringBuilder header(String pkg) {
        return new StringBuilder("// Generated by build-tools/SourcePrep.java from src/main/res/layout: Kotlin synthetic views.\n"
                + "@file:Suppress(\"unused\", \"UNCHECKED_CAST\")\npackage " + pkg + "\n\n"
                + "import com.pelvovik.teno.R\nimport kotlinx.android.synthetic.SyntheticSupport\n\n");
    }

    /**
     * find picks the look-up by the owner's runtime type. A View, Activity or Dialog searches its
     * own views; a Fragment searches its root view and gives null before that view exists; any
     * other owner gives null.
     */
    static void writeSupport(Path outSyn, boolean clearCache) throws IOException {
        write(outSyn.resolve("kotlinx/android/synthetic/SyntheticSupport.java"),
                "// Generated by build-tools/SourcePrep.java: view look-up for the synthetic view properties.\n"
                + "// No nullability annotations on purpose: Kotlin sees platform types, as with the old plugin.\n"
                + "package kotlinx.android.synthetic;\n\n"
                + "public final class SyntheticSupport {\n"
                + "    private SyntheticSupport() {}\n"
                + "    @SuppressWarnings(\"unchecked\")\n"
                + "    public static <T extends android.view.View> T find(Object owner, int id) {\n"
                + "        android.view.View v = null;\n"
                + "        if (owner instanceof android.view.View) v = ((android.view.View) owner).findViewById(id);\n"
                + "        else if (owner instanceof android.app.Activity) v = ((android.app.Activity) owner).findViewById(id);\n"
                + "        else if (owner instanceof androidx.fragment.app.Fragment) {\n"
                + "            android.view.View root = ((androidx.fragment.app.Fragment) owner).getView();\n"
                + "            v = root == null ? null : root.findViewById(id);\n"
                + "        } else if (owner instanceof android.app.Dialog) v = ((android.app.Dialog) owner).findViewById(id);\n"
                + "        return (T) v;\n"
                + "    }\n}\n");
        // The stubs do nothing; they exist so calls to clearFindViewByIdCache still compile.
        if (clearCache) {
            // the plugin gave every Activity/Fragment clearFindViewByIdCache(); there is no cache here
            write(outSyn.resolve("kotlinx/android/synthetic/main/SyntheticCache.kt"),
                    "// Generated by build-tools/SourcePrep.java: the plugin's view cache reset (no cache here).\n"
                    + "package kotlinx.android.synthetic.main\n\n"
                    + "fun android.app.Activity.clearFindViewByIdCache() {}\n"
                    + "fun androidx.fragment.app.Fragment.clearFindViewByIdCache() {}\n");
        }
    }

    /**
     * Tags without a package that live in android.view rather than android.widget.
     */
    static final Set<String> VIEW_PKG = Set.of("View", "ViewGroup", "ViewStub", "SurfaceView", "TextureView");

    // id -> fully qualified type, for res/layout*/<layout>.xml (first file wins per id; clashing types -> View)
    static Map<String, String> layoutIds(Path res, String layout) throws IOException {
        // Returns null when res is missing or no layout folder holds the layout, which main treats
        // as missing.
        if (!Files.isDirectory(res)) return null;
        List<Path> files;
        try (Stream<Path> s = Files.list(res)) {
            // Looks in every folder whose name starts with layout, e.g. layout and layout-land,
            // sorted by path so the order is stable between runs.
            files = s.filter(d -> d.getFileName().toString().startsWith("layout"))
                    .map(d -> d.resolve(layout + ".xml")).filter(Files::exists).sorted().collect(Collectors.toList());
        }
        if (files.isEmpty()) return null;
        Map<String, String> ids = new LinkedHashMap<>();
        // Matches opening and self-closing tags only, since a closing tag starts with </; DOTALL
        // lets attributes span lines.
        Pattern tag = Pattern.compile("<([A-Za-z][A-Za-z0-9_.]*)(\\s[^>]*?)?/?>", Pattern.DOTALL);
        Pattern idp = Pattern.compile("android:id\\s*=\\s*\"@\\+?id/([A-Za-z0-9_]+)\"");
        for (Path f : files) {
            // Comments are removed first, so a commented-out view adds no property.
            String x = Files.readString(f, StandardCharsets.UTF_8).replaceAll("(?s)<!--.*?-->", "");
            Matcher m = tag.matcher(x);
            while (m.find()) {
                String name = m.group(1), attrs = m.group(2) == null ? "" : m.group(2);
                Matcher im = idp.matcher(attrs);
                if (!im.find()) continue;
                String type = type(name, attrs, res);
                // Tags that are not views, such as fragment or merge, add no property even when
                // they carry an id.
                if (type == null) continue;
                String id = im.group(1);
                String old = ids.get(id);
                // An id keeps one type while all its files agree. If another file gives a
                // different type, e.g. TextView in one layout folder and Button in another, the
                // property becomes android.view.View.
                ids.put(id, old == null || old.equals(type) ? type : "android.view.View");
            }
        }
        return ids;
    }

    /**
     * Maps a layout tag to the fully qualified view type, or to null for tags that yield no view.
     */
    static String type(String tag, String attrs, Path res) throws IOException {
        switch (tag) {
            case "fragment": case "merge": case "requestFocus": case "layout": case "data": case "variable": return null;
            // An include is typed by the root tag of res/layout/<name>.xml only. A merge or layout
            // root, a missing file or a missing layout attribute gives android.view.View.
            case "include": {
                Matcher lm = Pattern.compile("layout\\s*=\\s*\"@layout/([A-Za-z0-9_]+)\"").matcher(attrs);
                if (lm.find()) {
                    Path inc = res.resolve("layout/" + lm.group(1) + ".xml");
                    if (Files.exists(inc)) {
                        // The XML declaration and comments are stripped, so the first tag found is
                        // the real root.
                        Matcher rm = Pattern.compile("<([A-Za-z][A-Za-z0-9_.]*)[\\s/>]").matcher(
                                Files.readString(inc).replaceAll("(?s)<\\?.*?\\?>|<!--.*?-->", ""));
                        // The root is typed with empty attributes, so a root view tag or a root
                        // include comes out as android.view.View.
                        if (rm.find() && !rm.group(1).equals("merge") && !rm.group(1).equals("layout")) return type(rm.group(1), "", res);
                    }
                }
                return "android.view.View";
            }
            case "view": {
                Matcher cm = Pattern.compile("class\\s*=\\s*\"([^\"]+)\"").matcher(attrs);
                // A nested class name written as Outer$Inner becomes Outer.Inner for Kotlin
                // source.
                return cm.find() ? cm.group(1).replace('$', '.') : "android.view.View";
            }
            default:
                // A tag with a dot is already a full class name, such as a custom or androidx
                // view.
                if (tag.contains(".")) return tag;
                if (VIEW_PKG.contains(tag)) return "android.view." + tag;
                if (tag.equals("WebView")) return "android.webkit.WebView";
                // Any other plain tag is taken to be in android.widget, so TextView becomes
                // android.widget.TextView.
                return "android.widget." + tag;
        }
    }

    /**
     * Turns a layout name into a class name: activity_main becomes ActivityMain. Empty parts from
     * doubled or edge underscores are skipped.
     */
    static String camel(String s) {
        StringBuilder b = new StringBuilder();
        for (String p : s.split("_")) if (!p.isEmpty()) b.append(Character.toUpperCase(p.charAt(0))).append(p.substring(1));
        return b.toString();
    }

    /**
     * Creates the parent folders first, so generated files can go into new package folders.
     */
    static void write(Path p, String text) throws IOException {
        Files.createDirectories(p.getParent());
        Files.writeString(p, text, StandardCharsets.UTF_8);
    }

    static void deleteTree(Path p) throws IOException {
        if (!Files.exists(p)) return;
        try (Stream<Path> s = Files.walk(p)) {
            for (Path q : s.sorted(Comparator.reverseOrder()).collect(Collectors.toList())) Files.delete(q);
        }
    }
}
