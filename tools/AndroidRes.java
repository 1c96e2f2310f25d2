// Build helper run by Maven (exec-maven-plugin) with `java tools/AndroidRes.java key=value ...` (JDK 11+ single-file launch).
// 1. unpacks every AAR found in aars= (main) and testAars= (test) dirs,
// 2. merges their classes.jar + libs/*.jar into classes= / testClasses= (so javac/kotlinc/surefire see them),
// 3. copies their res/ (rewriting aapt2-only <id name=".."/> to <item type="id" name=".."/>),
// 4. runs Debian's aapt (v1) over app res + library res (overlays) -> R.java for app + every library package, resource apk,
// 5. writes com/android/tools/test_config.properties for Robolectric.
import java.io.*;
import java.nio.file.*;
import java.util.*;
import java.util.regex.*;
import java.util.stream.*;
import java.util.zip.*;

/**
 * Turns a folder of Android library archives into what a plain JDK build and Robolectric need.
 * main reads key=value arguments and clears earlier outputs. It calls unpackAll for the main AARs
 * first and then for the test AARs. unpackAll uses unzip, hasFiles and copyRes, and it fills the
 * shared package and res-dir lists that main later turns into the aapt command. The main pass must
 * run first, because its returned file names tell the test pass which archives to skip.
 */
public class AndroidRes {
    static final Pattern PKG = Pattern.compile("\\bpackage\\s*=\\s*\"([^\"]+)\"");
    /**
     * Matches only a self-closing id tag whose sole attribute is name, e.g. <id name="tag_x" />
     * becomes <item type="id" name="tag_x"/>. Tags with other attributes or a body are left as
     * they are.
     */
    static final Pattern ID_TAG = Pattern.compile("<id\\s+name=\"([^\"]+)\"\\s*/>");

    public static void main(String[] args) throws Exception {
        Map<String, String> o = new HashMap<>();
        // Splits at the first '=', so a value may itself contain '='. A repeated key keeps its
        // last value. An argument with no '=' makes substring throw, and a missing key later
        // reaches Paths.get as null.
        for (String a : args) { int i = a.indexOf('='); o.put(a.substring(0, i), a.substring(i + 1)); }
        Path work = Paths.get(o.get("work"));
        String appPackage = o.get("package");
        Path manifest = Paths.get(o.get("manifest")).toAbsolutePath();
        Path appRes = Paths.get(o.get("res")).toAbsolutePath();
        Path assets = Paths.get(o.get("assets")).toAbsolutePath();
        Path gen = Paths.get(o.get("gen"));
        Path apk = Paths.get(o.get("apk")).toAbsolutePath();

        // Clearing these first keeps archives that were removed since the last run from leaving
        // res dirs or R files behind. The classes output is not cleared.
        deleteTree(work.resolve("exploded")); deleteTree(work.resolve("res")); deleteTree(gen);
        List<String> packages = new ArrayList<>();
        List<Path> libRes = new ArrayList<>();
        // The returned file names let the test pass skip archives that the main pass already
        // merged.
        Set<String> mainAars = unpackAll(Paths.get(o.get("aars")), work, Paths.get(o.get("classes")), packages, libRes, false, Set.of());
        // test AARs: drop META-INF/*.kotlin_module (androidx.test:monitor 1.8's is Kotlin 2.x metadata that kotlinc 1.7 cannot parse)
        if (o.containsKey("testAars"))
            unpackAll(Paths.get(o.get("testAars")), work, Paths.get(o.get("testClasses")), new ArrayList<>(), new ArrayList<>(), true, mainAars);

        Files.createDirectories(gen);
        // -m puts R.java under package folders inside gen. --auto-add-overlay lets library res
        // dirs add resources that the app does not declare.
        List<String> cmd = new ArrayList<>(List.of(o.getOrDefault("aapt", "aapt"), "package", "-f", "-m",
                "--auto-add-overlay", "--no-version-vectors",
                "-M", manifest.toString(), "-I", o.get("frameworkRes"),
                "-J", gen.toString(), "-F", apk.toString(),
                "--output-text-symbols", work.toString(),
                "-S", appRes.toString()));           // first -S = highest priority
        // Library dirs come in sorted archive-name order, each below the app res in priority.
        for (Path r : libRes) { cmd.add("-S"); cmd.add(r.toString()); }
        if (Files.isDirectory(assets)) { cmd.add("-A"); cmd.add(assets.toString()); }
        // Removes the app's own package once, so R.java for it is not requested again. The TreeSet
        // then drops duplicates and sorts, e.g. [b.x, a.y, b.x] joins as "a.y:b.x".
        packages.remove(appPackage);
        if (!packages.isEmpty()) { cmd.add("--extra-packages"); cmd.add(String.join(":", new TreeSet<>(packages))); }
        System.out.println("[AndroidRes] " + String.join(" ", cmd));
        Process p = new ProcessBuilder(cmd).inheritIO().start();
        // A failing aapt stops the run before the Robolectric config is written.
        if (p.waitFor() != 0) throw new IllegalStateException("aapt failed, exit " + p.exitValue());

        // The file goes under the test classes root, so it is on the test classpath at
        // com/android/tools/test_config.properties. testClasses is needed even when no testAars
        // key is given.
        Path cfg = Paths.get(o.get("testClasses"), "com", "android", "tools", "test_config.properties");
        Files.createDirectories(cfg.getParent());
        Properties tc = new Properties();
        tc.setProperty("android_merged_manifest", manifest.toString());
        tc.setProperty("android_resource_apk", apk.toString());
        tc.setProperty("android_merged_assets", assets.toString());
        tc.setProperty("android_custom_package", appPackage);
        try (Writer w = Files.newBufferedWriter(cfg)) { tc.store(w, "written by tools/AndroidRes.java"); }
        System.out.println("[AndroidRes] " + libRes.size() + " library res dirs, " + packages.size() + " extra R packages, wrote " + apk + " and " + cfg);
    }

    /** @param skipNames AAR file names already unpacked for main (the test copy also contains them) */
    static Set<String> unpackAll(Path aarDir, Path work, Path classesOut, List<String> packages, List<Path> libRes, boolean dropKotlinModules, Set<String> skipNames) throws IOException {
        // Returns the archive names it processed. A missing directory gives an empty set and adds
        // nothing.
        Set<String> done = new HashSet<>();
        if (!Files.isDirectory(aarDir)) return done;
        List<Path> aars;
        // Sorting fixes the order, and with it which duplicate class wins and how library res dirs
        // rank.
        try (Stream<Path> s = Files.list(aarDir)) { aars = s.filter(f -> f.toString().endsWith(".aar")).sorted().collect(Collectors.toList()); }
        Map<String, String> seen = new HashMap<>();
        int dups = 0;
        Files.createDirectories(classesOut);
        for (Path aar : aars) {
            // Matching is by file name only, so a test archive with the same name as a main one is
            // skipped whatever its content.
            if (skipNames.contains(aar.getFileName().toString())) continue;
            done.add(aar.getFileName().toString());
            String name = aar.getFileName().toString().replaceAll("\\.aar$", "");
            Path dir = work.resolve("exploded").resolve(name);
            unzip(aar, dir);
            Path mf = dir.resolve("AndroidManifest.xml");
            if (Files.exists(mf)) {
                Matcher m = PKG.matcher(Files.readString(mf));
                // Only the first package attribute counts. An archive without a manifest or
                // package adds no R package.
                if (m.find()) packages.add(m.group(1));
            }
            List<Path> jars = new ArrayList<>();
            if (Files.exists(dir.resolve("classes.jar"))) jars.add(dir.resolve("classes.jar"));
            if (Files.isDirectory(dir.resolve("libs")))
                try (Stream<Path> s = Files.list(dir.resolve("libs"))) { s.filter(f -> f.toString().endsWith(".jar")).forEach(jars::add); }
            for (Path jar : jars) {
                try (ZipFile z = new ZipFile(jar.toFile())) {
                    for (ZipEntry e : Collections.list(z.entries())) {
                        // Every jar has its own MANIFEST.MF, so copying them would leave whichever
                        // came last.
                        if (e.isDirectory() || e.getName().equals("META-INF/MANIFEST.MF")) continue;
                        if (dropKotlinModules && e.getName().endsWith(".kotlin_module")) continue;
                        // seen lives for one call only, so a class that appears in both the main
                        // and test passes is not reported. Only .class clashes are counted, and
                        // the first five are printed.
                        String prev = seen.put(e.getName(), name);
                        if (prev != null && e.getName().endsWith(".class")) { dups++; if (dups <= 5) System.out.println("[AndroidRes] duplicate " + e.getName() + " in " + prev + " and " + name + " (last wins)"); }
                        Path t = classesOut.resolve(e.getName());
                        Files.createDirectories(t.getParent());
                        try (InputStream in = z.getInputStream(e)) { Files.copy(in, t, StandardCopyOption.REPLACE_EXISTING); }
                    }
                }
            }
            Path res = dir.resolve("res");
            // Res folders that hold no regular file are not passed to aapt.
            if (Files.isDirectory(res) && hasFiles(res)) {
                Path target = work.resolve("res").resolve(name);
                copyRes(res, target);
                libRes.add(target.toAbsolutePath());
            }
        }
        if (dups > 0) System.out.println("[AndroidRes] " + dups + " duplicate classes in " + aarDir);
        return done;
    }

    static void copyRes(Path from, Path to) throws IOException {
        try (Stream<Path> s = Files.walk(from)) {
            for (Path f : (Iterable<Path>) s::iterator) {
                Path t = to.resolve(from.relativize(f).toString());
                if (Files.isDirectory(f)) { Files.createDirectories(t); continue; }
                // Only XML files directly inside a values or values-qualifier folder are
                // rewritten; every other file is copied byte for byte.
                if (f.getParent().getFileName().toString().startsWith("values") && f.toString().endsWith(".xml")) {
                    String x = Files.readString(f);
                    Files.writeString(t, ID_TAG.matcher(x).replaceAll("<item type=\"id\" name=\"$1\"/>"));
                } else Files.copy(f, t, StandardCopyOption.REPLACE_EXISTING);
            }
        }
    }

    static boolean hasFiles(Path d) throws IOException {
        try (Stream<Path> s = Files.walk(d)) { return s.anyMatch(Files::isRegularFile); }
    }

    static void unzip(Path zip, Path dir) throws IOException {
        try (ZipFile z = new ZipFile(zip.toFile())) {
            for (ZipEntry e : Collections.list(z.entries())) {
                // Normalising and then checking the prefix rejects entries such as ../x that would
                // land outside dir.
                Path t = dir.resolve(e.getName()).normalize();
                if (!t.startsWith(dir)) throw new IOException("bad entry " + e.getName());
                if (e.isDirectory()) { Files.createDirectories(t); continue; }
                Files.createDirectories(t.getParent());
                try (InputStream in = z.getInputStream(e)) { Files.copy(in, t, StandardCopyOption.REPLACE_EXISTING); }
            }
        }
    }

    static void deleteTree(Path d) throws IOException {
        if (!Files.exists(d)) return;
        // Reverse order visits children before their parents, so each folder is already empty when
        // it is deleted. Failed deletions are ignored.
        try (Stream<Path> s = Files.walk(d)) { s.sorted(Comparator.reverseOrder()).forEach(p -> p.toFile().delete()); }
    }
}
