/*
 * Build step run by exec-maven-plugin (generate-sources): does what the Android Gradle plugin would.
 * - unpacks the AARs listed by maven-dependency-plugin (target/aars-main.txt, target/aars-test.txt):
 *   classes.jar and libs/*.jar into target/classes (test-only AARs into target/test-classes);
 * - rewrites the three things Debian's aapt1 rejects in their res/ folders;
 * - links the app's and the AARs' resources with aapt into target/resources.ap_ and R.java,
 *   and writes each library's R with nested classes that extend the app's;
 * - writes Robolectric's test_config.properties.
 * Usage: java build/PrepareAndroid.java <basedir> <targetdir>
 */
import java.io.*;
import java.nio.charset.StandardCharsets;
import java.nio.file.*;
import java.util.*;
import java.util.regex.*;
import java.util.stream.*;
import java.util.zip.*;

/**
 * Each step in main depends on the ones before it: the AARs are unpacked, their res folders are
 * fixed and their ids gathered, and ids.xml and the assets are written before aapt runs, and only
 * then are the R files edited.
 */
public class PrepareAndroid {
    /**
     * Main reads the app's R.java from the folder built from this name, and an AAR whose manifest
     * names this package gets no R of its own.
     */
    static final String APP_PACKAGE = "com.fenrotia.pocketmoney";
    static final String FRAMEWORK = "/usr/share/android-framework-res/framework-res.apk";

    public static void main(String[] args) throws Exception {
        // Both arguments are required; with fewer, main fails at once with
        // ArrayIndexOutOfBoundsException.
        Path base = Paths.get(args[0]);
        Path target = Paths.get(args[1]);
        Path classes = target.resolve("classes");
        Path testClasses = target.resolve("test-classes");
        Path aarDir = target.resolve("aar");
        Files.createDirectories(classes);
        Files.createDirectories(testClasses);
        Files.createDirectories(target.resolve("tmp"));

        List<Path> mainAars = readList(target.resolve("aars-main.txt"));
        List<Path> testAars = readList(target.resolve("aars-test.txt"));
        // An AAR on both lists stays only on the main list, so its classes land once, in
        // target/classes.
        testAars.removeAll(mainAars);

        // Only main AARs are remembered here; test-only AARs supply classes but no resources,
        // assets or R.
        List<Path> unpacked = new ArrayList<>();
        for (Path aar : mainAars) unpacked.add(unpack(aar, aarDir, classes));
        for (Path aar : testAars) unpack(aar, aarDir, testClasses);

        // res folders fixed for aapt1, and the merged assets
        Set<String> ids = new TreeSet<>();
        // The app's own layouts are scanned first; ids is a sorted set, so a name found in several
        // places is declared once.
        collectIds(base.resolve("src/main/res"), ids);
        List<Path> resDirs = new ArrayList<>();
        Set<String> libPackages = new LinkedHashSet<>();
        Path assets = target.resolve("assets");
        // Assets are rebuilt on every run, starting with the app's, so an app asset beats a
        // library asset at the same path.
        deleteTree(assets);
        copyTree(base.resolve("src/main/assets"), assets);
        for (Path dir : unpacked) {
            Path res = dir.resolve("res");
            // A res tree holding only empty folders is skipped.
            if (Files.isDirectory(res) && hasFiles(res)) {
                Path fixed = dir.resolve("res-fixed");
                // An existing res-fixed is reused as it is, so edits to fixRes take effect only
                // after that folder is removed.
                if (!Files.exists(fixed)) fixRes(res, fixed);
                collectIds(fixed, ids);
                resDirs.add(fixed);
            }
            copyTree(dir.resolve("assets"), assets);
            Path manifest = dir.resolve("AndroidManifest.xml");
            if (Files.exists(manifest)) {
                // Only the first package attribute in the manifest text is used.
                Matcher m = Pattern.compile("package=\"([^\"]+)\"").matcher(Files.readString(manifest));
                if (m.find() && !m.group(1).equals(APP_PACKAGE)) libPackages.add(m.group(1));
            }
        }
        // forward @id references: declare every @+id once in a values file
        Path idsRes = aarDir.resolve("_ids/res/values");
        Files.createDirectories(idsRes);
        StringBuilder sb = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?>\n<resources>\n");
        // collectIds admits only letters, digits, underscore and dot, so names need no XML
        // escaping.
        for (String id : ids) sb.append("  <item type=\"id\" name=\"").append(id).append("\"/>\n");
        Files.writeString(idsRes.resolve("ids.xml"), sb.append("</resources>\n").toString());

        Path rDir = target.resolve("generated-sources/r");
        // Old output is cleared so that an R for a library no longer listed does not remain.
        deleteTree(rDir);
        Files.createDirectories(rDir);
        // aapt is given this folder with -A, so it must exist even when nothing was copied into
        // it.
        Files.createDirectories(assets);
        List<String> cmd = new ArrayList<>(List.of("aapt", "package", "-f", "-m", "--auto-add-overlay",
                "--no-version-vectors", "-M", base.resolve("src/main/AndroidManifest.xml").toString(),
                "-I", FRAMEWORK, "-S", base.resolve("src/main/res").toString()));
        // aapt gives earlier -S folders priority, so app resources override library ones;
        // --auto-add-overlay lets later folders add resources the earlier ones lack.
        for (Path res : resDirs) { cmd.add("-S"); cmd.add(res.toString()); }
        cmd.addAll(List.of("-S", aarDir.resolve("_ids/res").toString(), "-A", assets.toString(),
                "-J", rDir.toString(), "-F", target.resolve("resources.ap_").toString()));
        Process p = new ProcessBuilder(cmd).inheritIO().start();
        // inheritIO sends aapt's messages to this console; a nonzero exit stops the build before
        // any R file is edited.
        if (p.waitFor() != 0) throw new IllegalStateException("aapt failed");

        // app R: nested classes non-final, so each library's R can extend them
        Path appR = rDir.resolve(APP_PACKAGE.replace('.', '/')).resolve("R.java");
        // This replacement must run before the pattern below, which matches only the rewritten
        // form; a nested class written any other way is not mirrored.
        String r = Files.readString(appR).replace("public static final class ", "public static class ");
        Files.writeString(appR, r);
        List<String> nested = new ArrayList<>();
        Matcher m = Pattern.compile("public static class (\\w+)").matcher(r);
        while (m.find()) nested.add(m.group(1));
        // Each library R nested class is empty and inherits the app's static fields: for library
        // package p, p.R.id extends the app's R.id, so p.R.id.title reads the app's constant.
        for (String pkg : libPackages) {
            StringBuilder lib = new StringBuilder("package " + pkg + ";\n\npublic final class R {\n");
            for (String n : nested) {
                lib.append("  public static final class ").append(n).append(" extends ")
                        .append(APP_PACKAGE).append(".R.").append(n).append(" {}\n");
            }
            Path out = rDir.resolve(pkg.replace('.', '/')).resolve("R.java");
            Files.createDirectories(out.getParent());
            Files.writeString(out, lib.append("}\n").toString());
        }

        // Placed under test-classes so the file sits on the test classpath; the paths in it are
        // absolute only if base and target were given absolute.
        Path config = testClasses.resolve("com/android/tools/test_config.properties");
        Files.createDirectories(config.getParent());
        Files.writeString(config,
                "android_merged_manifest=" + base.resolve("src/main/AndroidManifest.xml") + "\n"
                + "android_resource_apk=" + target.resolve("resources.ap_") + "\n"
                + "android_custom_package=" + APP_PACKAGE + "\n");
    }

    /**
     * Entries are split like a classpath string; for example "a.aar:b.aar" on Unix gives [a.aar,
     * b.aar], and a missing file or blank entries yield an empty list.
     */
    static List<Path> readList(Path file) throws IOException {
        List<Path> list = new ArrayList<>();
        if (!Files.exists(file)) return list;
        for (String s : Files.readString(file).trim().split(File.pathSeparator)) {
            if (!s.isBlank()) list.add(Paths.get(s.trim()));
        }
        return list;
    }

    /** Unzips the AAR into target/aar/<name> and its jars' classes into classesDir. */
    static Path unpack(Path aar, Path aarDir, Path classesDir) throws IOException {
        // For example, lib-1.0.aar is unpacked into target/aar/lib-1.0.
        String name = aar.getFileName().toString().replaceAll("\\.aar$", "");
        Path dir = aarDir.resolve(name);
        // The marker names the destination, such as .unpacked-classes, and is created only after
        // every jar has been copied, so an interrupted run repeats the work.
        Path done = dir.resolve(".unpacked-" + classesDir.getFileName());
        if (Files.exists(done)) return dir;
        // Every entry is kept, including res, assets, the manifest and the jars themselves.
        unzip(Files.newInputStream(aar), dir, e -> true);
        List<Path> jars = new ArrayList<>();
        if (Files.exists(dir.resolve("classes.jar"))) jars.add(dir.resolve("classes.jar"));
        Path libs = dir.resolve("libs");
        if (Files.isDirectory(libs)) {
            try (Stream<Path> s = Files.list(libs)) {
                s.filter(f -> f.toString().endsWith(".jar")).forEach(jars::add);
            }
        }
        for (Path jar : jars) {
            // Directory entries, META-INF and module-info.class are dropped; a class that appears
            // in several jars keeps the copy from the last jar written.
            unzip(Files.newInputStream(jar), classesDir, e -> !e.endsWith("module-info.class")
                    && !e.startsWith("META-INF/") && !e.endsWith("/"));
        }
        Files.createFile(done);
        return dir;
    }

    /**
     * Receives the entry name exactly as stored in the archive, with / separators.
     */
    interface Filter { boolean keep(String entry); }

    /**
     * Closes the stream it is given, so each call needs a freshly opened one.
     */
    static void unzip(InputStream in, Path dest, Filter filter) throws IOException {
        try (ZipInputStream zip = new ZipInputStream(new BufferedInputStream(in))) {
            for (ZipEntry e; (e = zip.getNextEntry()) != null; ) {
                if (e.isDirectory() || !filter.keep(e.getName())) continue;
                Path out = dest.resolve(e.getName()).normalize();
                // An entry whose normalized path leaves dest, such as one starting with ../, is
                // skipped instead of written.
                if (!out.startsWith(dest)) continue;
                Files.createDirectories(out.getParent());
                // Copies only up to the end of the current entry in the zip stream.
                Files.copy(zip, out, StandardCopyOption.REPLACE_EXISTING);
            }
        }
    }

    /** Copies res/ rewriting what aapt1 rejects: <id name/> and format= on android: attrs. */
    static void fixRes(Path res, Path fixed) throws IOException {
        try (Stream<Path> s = Files.walk(res)) {
            for (Path f : s.filter(Files::isRegularFile).collect(Collectors.toList())) {
                Path out = fixed.resolve(res.relativize(f).toString());
                Files.createDirectories(out.getParent());
                // Only .xml files directly inside a folder whose name starts with values are
                // rewritten; all other files are copied byte for byte.
                if (f.toString().endsWith(".xml") && f.getParent().getFileName().toString().startsWith("values")) {
                    String x = Files.readString(f, StandardCharsets.UTF_8);
                    // For example, <id name="x"/> becomes <item type="id" name="x"/>; an id
                    // element with other attributes or a closing tag is left alone.
                    x = x.replaceAll("<id name=\"([^\"]+)\"\\s*/>", "<item type=\"id\" name=\"$1\"/>");
                    // For example, <attr name="android:text" format="string" becomes <attr
                    // name="android:text", here only when format follows the name.
                    x = x.replaceAll("(<attr name=\"android:[A-Za-z]+\")\\s+format=\"[^\"]*\"", "$1");
                    // Handles the reverse order, with exactly one space between the two
                    // attributes.
                    x = x.replaceAll("<attr format=\"[^\"]*\" (name=\"android:[A-Za-z]+\")", "<attr $1");
                    Files.writeString(out, x, StandardCharsets.UTF_8);
                } else {
                    Files.copy(f, out, StandardCopyOption.REPLACE_EXISTING);
                }
            }
        }
    }

    /**
     * For example, android:id="@+id/title" in any XML file outside a values folder adds title; a
     * missing folder adds nothing.
     */
    static void collectIds(Path res, Set<String> ids) throws IOException {
        if (!Files.isDirectory(res)) return;
        Pattern p = Pattern.compile("@\\+id/([A-Za-z0-9_.]+)");
        try (Stream<Path> s = Files.walk(res)) {
            for (Path f : s.filter(f -> f.toString().endsWith(".xml")).collect(Collectors.toList())) {
                if (f.getParent().getFileName().toString().startsWith("values")) continue;
                Matcher m = p.matcher(Files.readString(f, StandardCharsets.UTF_8));
                while (m.find()) ids.add(m.group(1));
            }
        }
    }

    /**
     * Returns true when any regular file exists at any depth below dir.
     */
    static boolean hasFiles(Path dir) throws IOException {
        try (Stream<Path> s = Files.walk(dir)) {
            return s.anyMatch(Files::isRegularFile);
        }
    }

    /** Copies files that are not there yet, so the first copy of an asset wins. */
    static void copyTree(Path from, Path to) throws IOException {
        // A missing source is a no-op, so callers need not check whether an AAR has assets.
        if (!Files.isDirectory(from)) return;
        try (Stream<Path> s = Files.walk(from)) {
            for (Path f : s.filter(Files::isRegularFile).collect(Collectors.toList())) {
                Path out = to.resolve(from.relativize(f).toString());
                if (Files.exists(out)) continue;
                Files.createDirectories(out.getParent());
                Files.copy(f, out);
            }
        }
    }

    static void deleteTree(Path dir) throws IOException {
        if (!Files.exists(dir)) return;
        try (Stream<Path> s = Files.walk(dir)) {
            // Reverse order puts every child path before its parent, so each folder is already
            // empty when it is deleted.
            for (Path f : s.sorted(Comparator.reverseOrder()).collect(Collectors.toList())) Files.delete(f);
        }
    }
}
