/*
 * Prepares Android resources and library classes for a JVM test run by driving the aapt tool from
 * plain Java. main unpacks each AAR through unpack, which writes nested jars out via extractJar,
 * then adds each library's res directory and manifest package to a single aapt command. packageOf
 * reads the package attribute from a manifest. A failing aapt run throws before the properties
 * file is written.
 */
import java.io.*;
import java.nio.file.*;
import java.util.*;
import java.util.stream.*;
import java.util.zip.*;
import javax.xml.parsers.DocumentBuilderFactory;

/**
 * Build helper run by exec-maven-plugin at generate-sources (java tools/Aapt.java ...; no compile step needed).
 * 1. unzips every target/aar/*.aar into target/aar/NAME/ and copies classes.jar + libs/*.jar entries into target/classes
 *    (test-scope AARs, e.g. androidx.test:monitor, go to target/test-classes);
 * 2. runs aapt package -> R.java for the app and every AAR package, plus the binary resource apk;
 * 3. writes com/android/tools/test_config.properties, which tells Robolectric where the manifest and resource apk are.
 * Usage: java Aapt.java aapt framework-res.apk manifest appRes aarDir testAarDir classesDir testClassesDir rDir resApk [assetsDir]
 */
public class Aapt {
    public static void main(String[] a) throws Exception {
        String aapt = a[0];
        Path framework = Paths.get(a[1]), manifest = Paths.get(a[2]), appRes = Paths.get(a[3]);
        Path aarDir = Paths.get(a[4]), testAarDir = Paths.get(a[5]);
        Path classes = Paths.get(a[6]), testClasses = Paths.get(a[7]), rDir = Paths.get(a[8]), apk = Paths.get(a[9]);

        // -f forces overwriting existing output, and --auto-add-overlay lets the library -S
        // directories added below contribute resources that the app's own res does not declare.
        List<String> cmd = new ArrayList<>(List.of(aapt, "package", "-f", "-m", "--auto-add-overlay",
                "-M", manifest.toString(), "-I", framework.toString(), "-S", appRes.toString()));
        // The optional eleventh argument is passed as the assets directory only when that
        // directory exists.
        if (a.length > 10 && Files.isDirectory(Paths.get(a[10]))) { cmd.add("-A"); cmd.add(a[10]); }
        // Insertion order follows the sorted AAR list, and two AARs sharing a package yield a
        // single entry.
        Set<String> packages = new LinkedHashSet<>();
        for (Path aar : aars(aarDir)) {
            Path dir = unpack(aar, classes);
            Path res = dir.resolve("res");
            if (Files.isDirectory(res)) { cmd.add("-S"); cmd.add(res.toString()); }
            String pkg = packageOf(dir.resolve("AndroidManifest.xml"));
            // An AAR manifest without a package attribute gives "", which is skipped so
            // --extra-packages never gets an empty segment.
            if (!pkg.isEmpty()) packages.add(pkg);
        }
        // Test AARs contribute classes only; their resources and packages never reach aapt.
        for (Path aar : aars(testAarDir)) unpack(aar, testClasses);
        // The app package already gets its R.java from -M, so it is removed here rather than
        // listed again as extra.
        packages.remove(packageOf(manifest));
        // For example, packages a.b and c.d become "a.b:c.d", and aapt writes an R.java for each.
        if (!packages.isEmpty()) { cmd.add("--extra-packages"); cmd.add(String.join(":", packages)); }
        Files.createDirectories(rDir);
        cmd.addAll(List.of("-J", rDir.toString(), "-F", apk.toString()));
        System.out.println("[aapt] " + String.join(" ", cmd));
        // inheritIO sends aapt output to the build log, and waitFor blocks until aapt exits.
        int rc = new ProcessBuilder(cmd).inheritIO().start().waitFor();
        if (rc != 0) throw new IllegalStateException("aapt failed (" + rc + "): " + String.join(" ", cmd));

        Path config = testClasses.resolve("com/android/tools/test_config.properties");
        Files.createDirectories(config.getParent());
        Properties p = new Properties();
        p.setProperty("android_merged_manifest", manifest.toAbsolutePath().toString());
        p.setProperty("android_resource_apk", apk.toAbsolutePath().toString());
        p.setProperty("android_custom_package", packageOf(manifest));
        try (Writer w = Files.newBufferedWriter(config)) { p.store(w, "written by tools/Aapt.java"); }
    }

    /**
     * Sorting fixes the order of the -S overlays and of classes extracted into the shared output;
     * a missing directory yields an empty list.
     */
    static List<Path> aars(Path dir) throws IOException {
        if (!Files.isDirectory(dir)) return List.of();
        try (Stream<Path> s = Files.list(dir)) {
            return s.filter(f -> f.toString().endsWith(".aar")).sorted().collect(Collectors.toList());
        }
    }

    /** Unzips aar into a sibling directory; the classes of classes.jar and libs/*.jar go to classesDir. */
    static Path unpack(Path aar, Path classesDir) throws IOException {
        String name = aar.getFileName().toString();
        // Drops the four-character ".aar" suffix, so aar/core.aar unpacks into aar/core.
        Path dir = aar.resolveSibling(name.substring(0, name.length() - 4));
        try (ZipInputStream zin = new ZipInputStream(Files.newInputStream(aar))) {
            for (ZipEntry e; (e = zin.getNextEntry()) != null; ) {
                if (e.isDirectory()) continue;
                Path out = dir.resolve(e.getName()).normalize();
                // Normalizing before startsWith makes an entry such as ../x fail here instead of
                // being written outside dir.
                if (!out.startsWith(dir)) throw new IOException("bad entry " + e.getName());
                Files.createDirectories(out.getParent());
                // Copying from zin reads only the current entry's bytes, and REPLACE_EXISTING lets
                // a rerun overwrite the last one's files.
                Files.copy(zin, out, StandardCopyOption.REPLACE_EXISTING);
                String n = e.getName();
                // The jar is extracted only after the copy above, because extractJar reads it from
                // disk.
                if (n.equals("classes.jar") || (n.startsWith("libs/") && n.endsWith(".jar"))) extractJar(out, classesDir);
            }
        }
        return dir;
    }

    static void extractJar(Path jar, Path to) throws IOException {
        try (ZipInputStream zin = new ZipInputStream(Files.newInputStream(jar))) {
            for (ZipEntry e; (e = zin.getNextEntry()) != null; ) {
                // Every library jar has its own manifest, so skipping it stops one jar's manifest
                // overwriting another's in the shared output.
                if (e.isDirectory() || e.getName().equalsIgnoreCase("META-INF/MANIFEST.MF")) continue;
                Path out = to.resolve(e.getName()).normalize();
                if (!out.startsWith(to)) throw new IOException("bad entry " + e.getName());
                Files.createDirectories(out.getParent());
                Files.copy(zin, out, StandardCopyOption.REPLACE_EXISTING);
            }
        }
    }

    /**
     * Returns "" when the root element has no package attribute, since DOM getAttribute gives an
     * empty string for absent attributes.
     */
    static String packageOf(Path manifest) throws Exception {
        return DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(manifest.toFile())
                .getDocumentElement().getAttribute("package");
    }
}
