/*
 * Prepares Android library resources and classes for a plain Java build, then runs aapt once. main
 * gathers the app's resource folders and unpacks every AAR under target/aar/main, then
 * target/aar/test. For each AAR, unpack copies its jars into classes or test-classes through
 * unzipJar, copies its res files into a folder of their own, and records its manifest package.
 * main then passes the app folders before the library folders as -S, and the library packages as
 * --extra-packages. It throws when aapt exits with a non-zero code.
 */
import java.io.*;
import java.nio.charset.StandardCharsets;
import java.nio.file.*;
import java.util.*;
import java.util.regex.*;
import java.util.zip.*;

/**
 * Build step run by exec-maven-plugin in generate-sources: unpacks the Android libraries (AARs)
 * that copy-dependencies put in target/aar/{main,test} and runs aapt once over the app's and the
 * libraries' resources, so that R classes and target/android/resources.ap_ exist.
 * Arguments: basedir, framework-res.apk, then resource folders of the app, first one wins.
 */
public class AarSetup {
    /**
     * Only the first match in a manifest is used, since unpack calls find once.
     */
    static final Pattern PACKAGE = Pattern.compile("package\\s*=\\s*\"([^\"]+)\"");
    static final Pattern ID_TAG = Pattern.compile("<id\\s+name=\"([^\"]+)\"\\s*/>");

    public static void main(String[] args) throws Exception {
        Path base = Paths.get(args[0]);
        String framework = args[1];
        List<String> appRes = new ArrayList<>();
        for (int i = 2; i < args.length; i++) appRes.add(args[i]);
        String mainRes = base.resolve("src/main/res").toString();
        // src/main/res goes last, after the folders given as arguments; the check compares path
        // strings, not folders.
        if (!appRes.contains(mainRes)) appRes.add(mainRes);

        Path target = base.resolve("target");
        Path classes = target.resolve("classes"), testClasses = target.resolve("test-classes");
        Path resRoot = target.resolve("aar/res");
        Files.createDirectories(classes);
        Files.createDirectories(testClasses);

        Set<String> mainNames = new HashSet<>();
        List<String> libRes = new ArrayList<>();
        Set<String> packages = new LinkedHashSet<>();
        for (String scope : new String[]{"main", "test"}) {
            Path dir = target.resolve("aar").resolve(scope);
            if (!Files.isDirectory(dir)) continue;
            List<Path> aars = new ArrayList<>();
            try (DirectoryStream<Path> ds = Files.newDirectoryStream(dir, "*.aar")) { ds.forEach(aars::add); }
            Collections.sort(aars);
            for (Path aar : aars) {
                String name = aar.getFileName().toString();
                // Main runs before test, so mainNames is complete when test AARs are checked; a
                // test AAR with a main AAR's file name is skipped entirely.
                if (scope.equals("main")) mainNames.add(name);
                else if (mainNames.contains(name)) continue;
                // For example, foo-1.0.aar unpacks its resources into target/aar/res/foo-1.0.
                unpack(aar, scope.equals("main") ? classes : testClasses, resRoot.resolve(name.replace(".aar", "")), libRes, packages);
            }
        }

        Path genR = target.resolve("generated-sources/r");
        Path apk = target.resolve("android/resources.ap_");
        Files.createDirectories(genR);
        Files.createDirectories(apk.getParent());
        List<String> cmd = new ArrayList<>(List.of("aapt", "package", "-f", "-m", "--auto-add-overlay", "--no-crunch",
                "-M", base.resolve("src/main/AndroidManifest.xml").toString(), "-I", framework,
                "-J", genR.toString(), "-F", apk.toString()));
        // App folders that don't exist are skipped; library folders need no check because unpack
        // lists only folders it wrote.
        for (String r : appRes) if (Files.isDirectory(Paths.get(r))) { cmd.add("-S"); cmd.add(r); }
        for (String r : libRes) { cmd.add("-S"); cmd.add(r); }
        // The app's own package is removed, so --extra-packages names only the libraries'
        // packages.
        packages.remove("tallenix.tradepubs.template");
        // Packages are joined with colons, as in "a.b:c.d"; the option is left out when no library
        // declared a package.
        if (!packages.isEmpty()) { cmd.add("--extra-packages"); cmd.add(String.join(":", packages)); }
        Process p = new ProcessBuilder(cmd).inheritIO().start();
        int rc = p.waitFor();
        if (rc != 0) throw new IllegalStateException("aapt failed: " + rc);
    }

    static void unpack(Path aar, Path classesOut, Path resOut, List<String> libRes, Set<String> packages) throws IOException {
        boolean hasRes = false;
        try (ZipFile zip = new ZipFile(aar.toFile())) {
            for (Enumeration<? extends ZipEntry> en = zip.entries(); en.hasMoreElements(); ) {
                ZipEntry e = en.nextElement();
                String n = e.getName();
                if (e.isDirectory()) continue;
                // classes.jar and any jar under libs/ are unpacked into the same class folder.
                if (n.equals("classes.jar") || (n.startsWith("libs/") && n.endsWith(".jar"))) {
                    try (InputStream in = zip.getInputStream(e)) { unzipJar(in, classesOut); }
                } else if (n.startsWith("res/")) {
                    Path out = resOut.resolve(n);
                    Files.createDirectories(out.getParent());
                    byte[] data = zip.getInputStream(e).readAllBytes();
                    if (n.startsWith("res/values") && n.endsWith(".xml")) {
                        String s = new String(data, StandardCharsets.UTF_8);
                        // Only XML under res/values* is rewritten, so <id name="x"/> becomes <item
                        // type="id" name="x"/>.
                        data = ID_TAG.matcher(s).replaceAll("<item type=\"id\" name=\"$1\"/>").getBytes(StandardCharsets.UTF_8);
                    }
                    Files.write(out, data);
                    hasRes = true;
                } else if (n.equals("AndroidManifest.xml")) {
                    Matcher m = PACKAGE.matcher(new String(zip.getInputStream(e).readAllBytes(), StandardCharsets.UTF_8));
                    if (m.find()) packages.add(m.group(1));
                }
            }
        }
        // The folder is registered only after at least one res/ file was written.
        if (hasRes) libRes.add(resOut.resolve("res").toString());
    }

    static void unzipJar(InputStream in, Path out) throws IOException {
        ZipInputStream zin = new ZipInputStream(in);
        for (ZipEntry e; (e = zin.getNextEntry()) != null; ) {
            if (e.isDirectory() || e.getName().equals("META-INF/MANIFEST.MF")) continue;
            Path f = out.resolve(e.getName()).normalize();
            // An entry whose normalized path leaves the output folder, such as "../x", is skipped.
            if (!f.startsWith(out)) continue;
            Files.createDirectories(f.getParent());
            // The copy reads only the current entry; a later jar's same-named file replaces an
            // earlier one.
            Files.copy(zin, f, StandardCopyOption.REPLACE_EXISTING);
        }
    }
}
