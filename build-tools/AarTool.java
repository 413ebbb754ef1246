// Build helper (JDK single-file program, run by exec-maven-plugin): AAR classes and aapt resources.
//   java AarTool.java classes <aar-dir> <out-classes-dir>
//       unpacks classes.jar and libs/*.jar of every .aar into the output folder.
//   java AarTool.java aapt <aar-dir> <app-res> <manifest> <assets> <work-dir> <app-package> <extra-R-packages,...>
//       unpacks res/R.txt/manifest of every AAR, applies the fix-ups aapt 1 needs, runs aapt once,
//       writes R.java (app package, non-final nested classes + R.navigation), library R subclasses,
//       <work>/resources.ap_ and Robolectric's test_config.properties.
import java.io.*;
import java.nio.charset.StandardCharsets;
import java.nio.file.*;
import java.util.*;
import java.util.regex.*;
import java.util.stream.*;
import java.util.zip.*;

public class AarTool {
    /**
     * Framework resource package passed to aapt with -I, so references to android: resources and
     * attributes resolve against it instead of being packaged.
     */
    static final String FRAMEWORK = "/usr/share/android-framework-res/framework-res.apk";

    /**
     * Dispatches on the first argument. For aapt, arguments 1 to 6 are required; the seventh, the
     * comma-separated extra R packages, may be left off and becomes an empty string. Any other
     * mode throws IllegalArgumentException naming it.
     */
    public static void main(String[] a) throws Exception {
        if (a[0].equals("classes")) classes(Path.of(a[1]), Path.of(a[2]));
        else if (a[0].equals("aapt")) aapt(Path.of(a[1]), Path.of(a[2]), Path.of(a[3]), Path.of(a[4]), Path.of(a[5]), a[6],
                a.length > 7 ? a[7] : "");
        else throw new IllegalArgumentException(a[0]);
    }

    /**
     * Lists the .aar files directly inside the folder, not in sub-folders, sorted by path. The
     * sorting keeps the order stable between runs, which matters because classes() keeps the first
     * copy of a duplicated class.
     */
    static List<Path> aars(Path dir) throws IOException {
        try (Stream<Path> s = Files.list(dir)) {
            return s.filter(p -> p.toString().endsWith(".aar")).sorted().collect(Collectors.toList());
        }
    }

    // ---- classes ----
    static void classes(Path aarDir, Path out) throws IOException {
        // Normalized to an absolute path, so the startsWith check in unjar compares two paths in
        // the same form.
        out = out.toAbsolutePath().normalize();
        Files.createDirectories(out);
        // Shared by every jar of every AAR, so a class name seen once is not written again later.
        Set<String> seen = new HashSet<>();
        int n = 0;
        for (Path aar : aars(aarDir)) {
            try (ZipFile z = new ZipFile(aar.toFile())) {
                for (ZipEntry e : Collections.list(z.entries())) {
                    String name = e.getName();
                    if (name.equals("classes.jar") || (name.startsWith("libs/") && name.endsWith(".jar"))) {
                        // Only classes.jar and jars under libs/ are unpacked here; res/ and the
                        // other AAR entries belong to the aapt mode.
                        n += unjar(z.getInputStream(e), out, seen, aar.getFileName().toString());
                    }
                }
            }
        }
        // The AAR folder is listed again only to print how many AARs there were; n counts files
        // written, not entries read.
        System.out.println("[AarTool] unpacked " + n + " class files from " + aars(aarDir).size() + " AARs into " + out);
    }

    /**
     * Copies the entries of one nested jar stream into out and returns how many files it wrote;
     * the from argument is not read here.
     */
    static int unjar(InputStream in, Path out, Set<String> seen, String from) throws IOException {
        int n = 0;
        try (ZipInputStream zin = new ZipInputStream(new BufferedInputStream(in))) {
            for (ZipEntry e; (e = zin.getNextEntry()) != null; ) {
                // Directory entries are skipped because their folders get created for the files
                // inside them. Jar manifests are skipped so no jar's META-INF/MANIFEST lands in
                // the shared output.
                if (e.isDirectory() || e.getName().startsWith("META-INF/MANIFEST")) continue;
                Path t = out.resolve(e.getName()).normalize();
                // An entry name such as ../x resolves outside out after normalizing, so it is
                // skipped rather than written.
                if (!t.startsWith(out)) continue;
                // Only .class names are de-duplicated: if two AARs both hold a/B.class, the copy
                // from the earlier AAR in sorted order stays. A duplicated non-class resource is
                // overwritten by the later copy.
                if (!seen.add(e.getName()) && e.getName().endsWith(".class")) continue; // first AAR wins
                Files.createDirectories(t.getParent());
                // Files.copy reads the ZipInputStream only to the end of the current entry, so the
                // loop can go on with getNextEntry.
                Files.copy(zin, t, StandardCopyOption.REPLACE_EXISTING);
                n++;
            }
        }
        return n;
    }

    // ---- aapt ----
    static void aapt(Path aarDir, Path appRes, Path manifest, Path assets, Path work, String appPkg, String extraPkgs)
            throws Exception {
        // Each run starts from empty extraction, copy and id folders and an empty
        // generated-sources folder, so files from AARs or resources removed since the last run
        // cannot leak into the build.
        deleteTree(work.resolve("aar"));
        deleteTree(work.resolve("app-res"));
        deleteTree(work.resolve("aapt-ids"));
        Path gen = work.resolve("generated-sources/aapt");
        deleteTree(gen);
        Files.createDirectories(gen);
        List<Path> resDirs = new ArrayList<>();
        Set<String> libPkgs = new TreeSet<>();
        for (Path aar : aars(aarDir)) {
            // Each AAR is unpacked to its own folder, named after the file without .aar:
            // foo-1.0.aar goes to work/aar/foo-1.0.
            String name = aar.getFileName().toString().replaceAll("\\.aar$", "");
            Path dst = work.resolve("aar").resolve(name);
            boolean hasR = false;
            String pkg = null;
            try (ZipFile z = new ZipFile(aar.toFile())) {
                for (ZipEntry e : Collections.list(z.entries())) {
                    String n = e.getName();
                    if (e.isDirectory()) continue;
                    // Only res/, R.txt and the manifest are extracted; classes come from the
                    // classes mode.
                    if (n.startsWith("res/") || n.equals("R.txt") || n.equals("AndroidManifest.xml")) {
                        Path t = dst.resolve(n).normalize();
                        // The same escape check as in unjar: entries that resolve outside the
                        // AAR's folder are skipped.
                        if (!t.startsWith(dst.normalize())) continue;
                        Files.createDirectories(t.getParent());
                        try (InputStream in = z.getInputStream(e)) { Files.copy(in, t, StandardCopyOption.REPLACE_EXISTING); }
                    }
                }
            }
            Path rtxt = dst.resolve("R.txt");
            // An AAR whose R.txt is missing or empty declares no resources of its own, so it gets
            // no library R class.
            if (Files.exists(rtxt) && Files.size(rtxt) > 0) hasR = true;
            Path mf = dst.resolve("AndroidManifest.xml");
            if (Files.exists(mf)) {
                // Takes the first package="..." attribute in the manifest text. Without one, pkg
                // stays null, and the AAR neither gets an R class nor is recognized as
                // android.support.
                Matcher m = Pattern.compile("package=\"([^\"]+)\"").matcher(Files.readString(mf));
                if (m.find()) pkg = m.group(1);
            }
            if (hasR && pkg != null) libPkgs.add(pkg);
            // old android.support AARs: classes only; their resources would clash with AndroidX's (same names)
            boolean support = pkg != null && pkg.startsWith("android.support.");
            // fixRes edits the extracted copy, and only the AARs kept here are passed to aapt with
            // -S.
            if (!support && Files.isDirectory(dst.resolve("res"))) { fixRes(dst.resolve("res")); resDirs.add(dst.resolve("res")); }
        }
        // Packages from the last argument get an R class even when no AAR provides an R.txt for
        // them; blank entries, as from an empty argument, are skipped.
        for (String p : extraPkgs.split(",")) if (!p.isBlank()) libPkgs.add(p.trim());
        // aapt already writes the real R.java for the app package, so no subclass R is written for
        // it.
        libPkgs.remove(appPkg);

        // the app's res: navigation -> xml (aapt 1 has no navigation type)
        Path appCopy = work.resolve("app-res");
        Set<String> navNames = new TreeSet<>();
        Files.createDirectories(appCopy);
        if (Files.isDirectory(appRes)) {
            try (Stream<Path> s = Files.walk(appRes)) {
                for (Path p : s.filter(Files::isRegularFile).collect(Collectors.toList())) {
                    Path rel = appRes.relativize(p);
                    // The first path segment is the resource folder, e.g. layout-land for
                    // layout-land/main.xml. A file lying directly in res has an empty folder name
                    // and is copied to the root of the copy.
                    String dir = rel.getNameCount() > 1 ? rel.getName(0).toString() : "";
                    if (dir.startsWith("navigation")) {
                        // Qualifiers are kept: navigation-v21 becomes xml-v21. The file's base
                        // name is recorded, so R.navigation can be rebuilt from R.xml later.
                        dir = "xml" + dir.substring("navigation".length());
                        navNames.add(p.getFileName().toString().replaceAll("\\.xml$", ""));
                    }
                    Path t = appCopy.resolve(dir).resolve(rel.getFileName());
                    Files.createDirectories(t.getParent());
                    if (p.toString().endsWith(".xml")) {
                        // Every XML file, not only navigation graphs, has its @navigation/
                        // references rewritten to match the moved files.
                        String x = Files.readString(p, StandardCharsets.UTF_8).replace("@navigation/", "@xml/");
                        Files.writeString(t, x, StandardCharsets.UTF_8);
                    } else Files.copy(p, t, StandardCopyOption.REPLACE_EXISTING);
                }
            }
            // fixRes runs on the copy, so the app's own src/main/res is never edited.
            fixRes(appCopy);
        }
        // every @id/x referenced anywhere is declared first (aapt 1 wants ids created before @id/ use)
        Set<String> ids = new TreeSet<>();
        // Matches the quoted references "@id/x" and "@+id/x". The app copy is scanned first, but
        // the ids go into a sorted set, so the order does not change the output.
        Pattern idp = Pattern.compile("\"@\\+?id/([A-Za-z0-9_.]+)\"");
        List<Path> all = new ArrayList<>(resDirs);
        all.add(0, appCopy);
        for (Path r : all) try (Stream<Path> s = Files.walk(r)) {
            for (Path p : s.filter(q -> q.toString().endsWith(".xml")).collect(Collectors.toList())) {
                Matcher m = idp.matcher(Files.readString(p, StandardCharsets.UTF_8));
                while (m.find()) ids.add(m.group(1));
            }
        }
        Path idDir = work.resolve("aapt-ids/values");
        Files.createDirectories(idDir);
        StringBuilder sb = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?>\n<resources>\n");
        // One item for each id found, in sorted order, so aapt sees every id declared in a values
        // file before any layout uses it.
        for (String id : ids) sb.append("  <item type=\"id\" name=\"").append(id).append("\"/>\n");
        // what the Crashlytics Gradle plugin would generate: the build id firebase-crashlytics checks for at start
        sb.append("  <string name=\"com.google.firebase.crashlytics.mapping_file_id\" translatable=\"false\">00000000000000000000000000000000</string>\n");
        Files.writeString(idDir.resolve("aapt_all_ids.xml"), sb.append("</resources>\n"));

        // If the app has no manifest, a minimal one holding only the package is written so aapt
        // can still run.
        Path mfUse = manifest;
        if (!Files.exists(manifest)) {
            mfUse = work.resolve("placeholder/AndroidManifest.xml");
            Files.createDirectories(mfUse.getParent());
            Files.writeString(mfUse, "<manifest xmlns:android=\"http://schemas.android.com/apk/res/android\" package=\"" + appPkg + "\"/>\n");
        }
        Path apk = work.resolve("resources.ap_");
        List<String> skipped = new ArrayList<>();
        // Each failed run removes the app files aapt blamed and tries again; the loop ends on
        // success or by throwing.
        for (int attempt = 0; ; attempt++) {
            // -J puts R.java in gen and -F writes the resource package. The -S folders come app
            // copy first, then the AARs, then the generated ids; aapt takes the first match from
            // left to right, so app resources win over library ones. --auto-add-overlay lets later
            // folders add resources the first one lacks.
            List<String> cmd = new ArrayList<>(List.of("aapt", "package", "-f", "-m", "--auto-add-overlay", "--no-version-vectors",
                    "-M", mfUse.toString(), "-I", FRAMEWORK, "-J", gen.toString(), "-F", apk.toString(), "-S", appCopy.toString()));
            for (Path r : resDirs) { cmd.add("-S"); cmd.add(r.toString()); }
            cmd.add("-S"); cmd.add(work.resolve("aapt-ids").toString());
            if (Files.isDirectory(assets)) { cmd.add("-A"); cmd.add(assets.toString()); }
            // The exact command line is kept in the work folder, so a failing run can be repeated
            // by hand.
            Files.writeString(work.resolve("aapt-command.txt"), String.join(" ", cmd) + "\n");
            Process pr = new ProcessBuilder(cmd).redirectErrorStream(true).start();
            // Output, with stderr merged in, is read to the end before waitFor; reading first
            // keeps aapt from blocking on a full pipe.
            String outText = new String(pr.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
            int rc = pr.waitFor();
            if (rc == 0) break;
            // lenient: drop the app resource files aapt names as broken and retry, loudly
            Set<Path> bad = new LinkedHashSet<>();
            // Collects paths inside the app copy from lines of the form path: error or path:line:
            // error. Errors in AAR resources never match, so they end the loop at once.
            Matcher m = Pattern.compile("(?m)^(" + Pattern.quote(appCopy.toString()) + "/[^:\\s]+)(:\\d+)?: error").matcher(outText);
            while (m.find()) bad.add(Path.of(m.group(1)));
            System.out.println(outText);
            // Gives up when no app file was named, on the 32nd failing run (attempt 31), or when
            // the JVM runs with -Daapt.strict=true; the full output is then saved to
            // aapt-errors.txt.
            if (bad.isEmpty() || attempt > 30 || Boolean.getBoolean("aapt.strict")) {
                Files.writeString(work.resolve("aapt-errors.txt"), outText);
                throw new RuntimeException("aapt failed (rc " + rc + "); see above and " + work.resolve("aapt-errors.txt"));
            }
            for (Path b : bad) {
                String rel = appCopy.relativize(b).toString();
                skipped.add(rel);
                System.out.println("[AarTool] WARNING: aapt rejects src/main/res/" + rel + " - left out of this build, fix it!");
                // Only the working copy is deleted. The source file stays, and its path relative
                // to res is reported.
                Files.deleteIfExists(b);
            }
        }
        // Written on every successful run, and empty when nothing was skipped, so a stale list
        // never remains.
        Files.writeString(work.resolve("aapt-skipped.txt"), String.join("\n", skipped) + (skipped.isEmpty() ? "" : "\n"));
        if (!skipped.isEmpty()) System.out.println("[AarTool] WARNING: resource files left out (see " + work.resolve("aapt-skipped.txt") + "): " + skipped);

        // R.java: nested classes non-final (so library R classes can extend them) + R.navigation
        Path rjava = gen.resolve(appPkg.replace('.', '/')).resolve("R.java");
        String r = Files.readString(rjava);
        // Dropping final from the nested classes lets each library R.k below extend the app's R.k.
        r = r.replace("public static final class ", "public static class ");
        StringBuilder nav = new StringBuilder("    public static class navigation {\n");
        // Captures the body of R.xml up to the first line made of four spaces and a closing brace,
        // which is where aapt ends a nested class.
        Matcher xm = Pattern.compile("(?s)public static class xml \\{(.*?)\\n    \\}").matcher(r);
        if (xm.find()) {
            Matcher fm = Pattern.compile("public static final int ([A-Za-z0-9_]+)=(0x[0-9a-f]+);").matcher(xm.group(1));
            // Only ids whose names came from a navigation folder are copied, so nav_graph in R.xml
            // becomes R.navigation.nav_graph with the same int value.
            while (fm.find()) if (navNames.contains(fm.group(1)))
                nav.append("        public static final int ").append(fm.group(1)).append("=").append(fm.group(2)).append(";\n");
        }
        nav.append("    }\n");
        // The last closing brace ends class R, so R.navigation is inserted just before it.
        int end = r.lastIndexOf('}');
        r = r.substring(0, end) + nav + "}\n";
        Files.writeString(rjava, r);
        List<String> kinds = new ArrayList<>();
        // Kinds are read from the rewritten text, so navigation is included and every library R
        // gets a matching nested class.
        Matcher km = Pattern.compile("public static class ([a-z_]+) \\{").matcher(r);
        while (km.find()) kinds.add(km.group(1));
        for (String p : libPkgs) {
            // Library R classes declare no fields of their own. Each nested class inherits them
            // from the app's R, so code compiled against p.R.id.x gets the app's id value.
            StringBuilder lr = new StringBuilder("/* Generated by build-tools/AarTool.java: R of a library package, fields inherited from " + appPkg + ".R */\npackage " + p + ";\n\npublic final class R {\n    private R() {}\n");
            for (String k : kinds) lr.append("    public static class ").append(k).append(" extends ").append(appPkg).append(".R.").append(k).append(" {}\n");
            lr.append("}\n");
            Path f = gen.resolve(p.replace('.', '/')).resolve("R.java");
            Files.createDirectories(f.getParent());
            Files.writeString(f, lr.toString());
        }
        // Robolectric reads this from the test class path
        Path tc = work.resolve("generated-test-resources/robolectric/com/android/tools/test_config.properties");
        Files.createDirectories(tc.getParent());
        // The original manifest path is written even when aapt got a placeholder; absolute paths
        // let the tests find the files from any working folder.
        Files.writeString(tc, "android_merged_manifest=" + manifest.toAbsolutePath().normalize() + "\n"
                + "android_resource_apk=" + apk.toAbsolutePath().normalize() + "\n"
                + "android_custom_package=" + appPkg + "\n");
        System.out.println("[AarTool] aapt ok: R for " + appPkg + " + " + libPkgs.size() + " library packages, " + ids.size() + " ids");
    }

    // aapt 1 fix-ups for values XML (BUILD-RECIPE items 2 and 3)
    static void fixRes(Path res) throws IOException {
        try (Stream<Path> s = Files.walk(res)) {
            for (Path p : s.filter(q -> q.toString().endsWith(".xml") && q.getParent().getFileName().toString().startsWith("values"))
                    .collect(Collectors.toList())) {
                String x = Files.readString(p, StandardCharsets.UTF_8);
                // Rewrites both <id name="x"/> and <id name="x"></id> to <item type="id"
                // name="x"/>.
                String y = x.replaceAll("<id name=\"([^\"]+)\"\\s*/>", "<item type=\"id\" name=\"$1\"/>")
                        .replaceAll("<id name=\"([^\"]+)\"\\s*>\\s*</id>", "<item type=\"id\" name=\"$1\"/>");
                if (y.contains("declare-styleable")) y = fixStyleables(y);
                // A file is rewritten only when something changed.
                if (!y.equals(x)) Files.writeString(p, y, StandardCharsets.UTF_8);
            }
        }
    }

    static String fixStyleables(String x) {
        // Each declare-styleable block is matched non-greedily, so neighbouring blocks stay
        // separate; appendReplacement and appendTail keep the text between blocks.
        Matcher m = Pattern.compile("(?s)(<declare-styleable[^>]*>)(.*?)(</declare-styleable>)").matcher(x);
        StringBuilder out = new StringBuilder();
        while (m.find()) {
            String body = m.group(2);
            // <attr name="android:x" format=".."/> : android attrs take no format
            body = body.replaceAll("<attr\\s+format=\"[^\"]*\"\\s+name=\"(android:[^\"]+)\"", "<attr name=\"$1\"")
                    .replaceAll("<attr\\s+name=\"(android:[^\"]+)\"\\s+format=\"[^\"]*\"", "<attr name=\"$1\"");
            // drop repeated simple attrs
            Set<String> seen = new HashSet<>();
            // Only self-closing attrs match. An attr with enum or flag children reaches > before
            // any />, so it is left alone and never dropped.
            Matcher am = Pattern.compile("<attr\\s+name=\"([^\"]+)\"[^>]*/>").matcher(body);
            StringBuilder nb = new StringBuilder();
            while (am.find()) am.appendReplacement(nb, Matcher.quoteReplacement(seen.add(am.group(1)) ? am.group() : ""));
            am.appendTail(nb);
            // quoteReplacement keeps $ signs and backslashes in the XML from being read as group
            // references.
            m.appendReplacement(out, Matcher.quoteReplacement(m.group(1) + nb + m.group(3)));
        }
        m.appendTail(out);
        return out.toString();
    }

    /**
     * Reverse path order lists children before their parent, so each directory is empty by the
     * time it is deleted.
     */
    static void deleteTree(Path p) throws IOException {
        if (!Files.exists(p)) return;
        try (Stream<Path> s = Files.walk(p)) {
            for (Path q : s.sorted(Comparator.reverseOrder()).collect(Collectors.toList())) Files.delete(q);
        }
    }
}
