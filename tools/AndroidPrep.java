// Build step run by exec-maven-plugin before kotlinc and javac (JDK only, single-file launch):
//  1. copies the app's sources (src/main/java, less excluded-sources.txt) and the stand-ins
//     (stubs/java) into target/app-src, the one source root the compilers read;
//  2. unzips each AAR's classes.jar and libs/*.jar into target/classes (test AARs into
//     target/test-classes) and keeps its res/, R.txt and package;
//  3. rewrites copies of the AARs' res/ into forms that aapt v1 reads against the API-29
//     framework, runs aapt over the app's res/ and then the AARs', giving the resource APK
//     that Robolectric loads;
//  4. writes the app's R and one R per AAR package from the merged R.txt and compiles them.
import java.io.*;
import java.nio.charset.StandardCharsets;
import java.nio.file.*;
import java.util.*;
import java.util.regex.*;
import java.util.stream.*;
import java.util.zip.*;
import javax.tools.*;
import javax.xml.parsers.*;
import javax.xml.transform.*;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;
import org.w3c.dom.*;

/**
 * Every step reads the static fields below, and main sets target first, so the methods only work
 * when called through main.
 */
public class AndroidPrep {
    /**
     * The framework resource APK is passed to aapt package as -I, and loadFramework dumps it to
     * list the names it defines.
     */
    static final String FRAMEWORK = "/usr/share/android-framework-res/framework-res.apk";
    /**
     * This package gets the merged R, and the up-to-date check in resources looks for its R.class
     * under classes/com/galsavik/poslite, so the two must be changed together.
     */
    static final String APP_PACKAGE = "com.galsavik.poslite";
    /** Packages outside the AARs whose code names its own R (an SDK's): each gets the merged R. */
    static final List<String> EXTRA_R_PACKAGES = List.of("com.callator.sdk");
    /**
     * The working directory at launch is taken as the project root: excluded-sources.txt,
     * src/main, stubs/java and this tool's own source all resolve against it.
     */
    static Path root = Paths.get("").toAbsolutePath();
    static Path target;
    /**
     * Holds "type/name" entries for the framework, such as "attr/layout_width". It stays empty
     * until loadFramework runs, and before that unknownRef and unknownAttr would flag every
     * android: name.
     */
    static Set<String> framework = new HashSet<>();

    /**
     * args[0] is required. The test AARs' list is dropped, so they only add classes and never take
     * part in aapt or the R classes.
     */
    public static void main(String[] args) throws Exception {
        target = Paths.get(args[0]);
        copySources();
        List<Aar> aars = unpack(target.resolve("aars"), target.resolve("classes"));
        unpack(target.resolve("test-aars"), target.resolve("test-classes"));
        resources(aars);
    }

    // ---- 1. sources
    static void copySources() throws IOException {
        // Lines are trimmed, and blank lines and lines starting with "#" are skipped. Each entry
        // must match a path relative to the root with forward slashes, such as
        // "src/main/java/a/B.java".
        Set<String> excluded = new HashSet<>();
        Path list = root.resolve("excluded-sources.txt");
        if (Files.exists(list)) {
            for (String l : Files.readAllLines(list)) {
                l = l.trim();
                if (!l.isEmpty() && !l.startsWith("#")) excluded.add(l);
            }
        }
        Path out = target.resolve("app-src");
        Set<Path> wanted = new HashSet<>();
        for (String dir : new String[] {"src/main/java", "stubs/java"}) {
            Path base = root.resolve(dir);
            if (!Files.isDirectory(base)) continue;
            try (Stream<Path> s = Files.walk(base)) {
                for (Path p : s.filter(Files::isRegularFile).collect(Collectors.toList())) {
                    String rel = root.relativize(p).toString().replace('\\', '/');
                    if (excluded.contains(rel)) continue;
                    if (!rel.endsWith(".java") && !rel.endsWith(".kt")) continue;
                    // Each root gets its own subfolder, "src_main_java" or "stubs_java". A file at
                    // the same relative path in both roots therefore keeps two copies instead of
                    // one overwriting the other.
                    Path dest = out.resolve(dir.replace('/', '_')).resolve(base.relativize(p));
                    wanted.add(dest);
                    // A file is copied only when size or modified time differ. COPY_ATTRIBUTES
                    // gives the copy the source's time, so the next run sees a match and skips it.
                    if (Files.exists(dest) && Files.size(dest) == Files.size(p)
                            && Files.getLastModifiedTime(dest).equals(Files.getLastModifiedTime(p))) continue;
                    Files.createDirectories(dest.getParent());
                    Files.copy(p, dest, StandardCopyOption.REPLACE_EXISTING, StandardCopyOption.COPY_ATTRIBUTES);
                }
            }
        }
        // Deletes every file under app-src that this run did not produce, such as removed or newly
        // excluded sources and files that are neither .java nor .kt. The compilers therefore see
        // no stale copies. Emptied directories are left in place.
        if (Files.isDirectory(out)) {
            try (Stream<Path> s = Files.walk(out)) {
                for (Path p : s.filter(Files::isRegularFile).collect(Collectors.toList()))
                    if (!wanted.contains(p)) Files.delete(p);
            }
        }
    }

    // ---- 2. AARs
    static class Aar {
        /**
         * name is the AAR file name without ".aar". pkg is the package attribute of its manifest,
         * or null when there is none. dir is its extraction folder under target/android/aar.
         */
        String name, pkg;
        Path dir;
    }

    /**
     * Returns an empty list when the folder is missing. AARs are handled in sorted file-name
     * order, and that order later decides the order of the -S directories and which AAR claims a
     * shared package in writeR.
     */
    static List<Aar> unpack(Path aarDir, Path classes) throws IOException {
        List<Aar> result = new ArrayList<>();
        if (!Files.isDirectory(aarDir)) return result;
        List<Path> files;
        try (Stream<Path> s = Files.list(aarDir)) {
            files = s.filter(p -> p.toString().endsWith(".aar")).sorted().collect(Collectors.toList());
        }
        Path extracted = target.resolve("android/aar");
        for (Path f : files) {
            Aar a = new Aar();
            a.name = f.getFileName().toString().replaceAll("\\.aar$", "");
            a.dir = extracted.resolve(a.name);
            // The stamp is named after the output folder (".done-classes" or
            // ".done-test-classes"), so an AAR that sits in both folders is unpacked once for
            // each. Once a stamp exists the AAR is not opened again: a replaced AAR with the same
            // name keeps its old extraction until the stamp is deleted.
            Path stamp = a.dir.resolve(".done-" + classes.getFileName());
            if (!Files.exists(stamp)) {
                Files.createDirectories(a.dir);
                try (ZipFile z = new ZipFile(f.toFile())) {
                    for (ZipEntry e : Collections.list(z.entries())) {
                        String n = e.getName();
                        if (e.isDirectory()) continue;
                        // Code jars are merged into the shared classes tree. res/, R.txt and the
                        // manifest are kept under a.dir, and every other entry is ignored.
                        if (n.equals("classes.jar") || (n.startsWith("libs/") && n.endsWith(".jar"))) {
                            try (InputStream in = z.getInputStream(e)) { unzipJar(in, classes); }
                        } else if (n.startsWith("res/") || n.equals("R.txt") || n.equals("AndroidManifest.xml")) {
                            Path d = a.dir.resolve(n);
                            Files.createDirectories(d.getParent());
                            try (InputStream in = z.getInputStream(e)) { Files.copy(in, d, StandardCopyOption.REPLACE_EXISTING); }
                        }
                    }
                }
                // The stamp is written only after every entry has been extracted, so a failure
                // partway leaves no stamp and the next run extracts again.
                Files.createFile(stamp);
            }
            // The package is read on every run, stamped or not, taking the first package="..." in
            // the raw manifest text.
            Path man = a.dir.resolve("AndroidManifest.xml");
            if (Files.exists(man)) {
                Matcher m = Pattern.compile("package=\"([^\"]+)\"").matcher(Files.readString(man));
                if (m.find()) a.pkg = m.group(1);
            }
            result.add(a);
        }
        return result;
    }

    /**
     * Flattens every jar into one tree. Entries with the same name are replaced, so for duplicate
     * classes the last jar unzipped wins: a later AAR in sorted order, or a libs jar after
     * classes.jar.
     */
    static void unzipJar(InputStream in, Path classes) throws IOException {
        ZipInputStream z = new ZipInputStream(in);
        ZipEntry e;
        while ((e = z.getNextEntry()) != null) {
            // && binds tighter than ||, so this skips directories and META-INF signature (.SF)
            // files only.
            if (e.isDirectory() || e.getName().startsWith("META-INF/") && e.getName().endsWith(".SF")) continue;
            // Leaves out module descriptors and multi-release copies, so only the base version of
            // each class lands in the flat tree.
            if (e.getName().equals("module-info.class") || e.getName().contains("META-INF/versions/")) continue;
            // An entry whose normalized path leaves the classes folder, such as "../x.class", is
            // skipped.
            Path d = classes.resolve(e.getName()).normalize();
            if (!d.startsWith(classes)) continue;
            Files.createDirectories(d.getParent());
            Files.copy(z, d, StandardCopyOption.REPLACE_EXISTING);
        }
    }

    // ---- 3. resources
    static void resources(List<Aar> aars) throws Exception {
        Path android = target.resolve("android");
        Path apk = android.resolve("resources.ap_");
        Path manifest = root.resolve("src/main/AndroidManifest.xml");
        Path appRes = root.resolve("src/main/res");
        Path assets = root.resolve("src/main/assets");
        // Takes the newest modified time over the app's res, assets and manifest, the AAR folder
        // and this tool's source. Missing paths count as 0. For example, an APK written at time
        // 100 is reused while every input is older, but touching this file forces a rebuild.
        long newest = Math.max(newest(appRes), Math.max(newest(assets), newest(manifest)));
        newest = Math.max(newest, newest(target.resolve("aars")));
        newest = Math.max(newest, Files.getLastModifiedTime(root.resolve("tools/AndroidPrep.java")).toMillis());
        if (Files.exists(apk) && Files.getLastModifiedTime(apk).toMillis() > newest
                && Files.exists(target.resolve("classes/com/galsavik/poslite/R.class"))) return;
        // This must run before rewriteRes, whose unknownRef and unknownAttr checks read the
        // framework set it fills.
        loadFramework(android);
        // -0 arsc leaves resources.arsc uncompressed. --output-text-symbols writes the R.txt that
        // writeR reads afterwards. The R.java aapt writes under gen is not used; writeR writes its
        // own R sources.
        List<String> cmd = new ArrayList<>(List.of("aapt", "package", "-f", "--auto-add-overlay", "--no-version-vectors",
                "-M", manifest.toString(), "-I", FRAMEWORK, "-F", apk.toString(), "-0", "arsc",
                "-J", android.resolve("gen").toString(), "--output-text-symbols", android.toString()));
        Files.createDirectories(android.resolve("gen"));
        // The app's res goes first, followed by each AAR's rewritten copy in sorted order. aapt
        // takes the first match from left to right, so app resources win over AAR resources with
        // the same name.
        if (Files.isDirectory(appRes)) { cmd.add("-S"); cmd.add(appRes.toString()); }
        for (Aar a : aars) {
            Path res = a.dir.resolve("res");
            if (!Files.isDirectory(res)) continue;
            Path out = android.resolve("res").resolve(a.name);
            // Each AAR's rewritten res is cached behind its own .done stamp and reused as long as
            // the stamp exists.
            Path stamp = android.resolve("res").resolve(a.name + ".done");
            if (!Files.exists(stamp)) {
                rewriteRes(res, out);
                Files.createFile(stamp);
            }
            cmd.add("-S");
            cmd.add(out.toString());
        }
        if (Files.isDirectory(assets)) { cmd.add("-A"); cmd.add(assets.toString()); }
        // aapt's output goes to the build log, and a non-zero exit stops the build before any R
        // class is written.
        Process p = new ProcessBuilder(cmd).inheritIO().start();
        if (p.waitFor() != 0) throw new IllegalStateException("aapt failed");
        writeR(android.resolve("R.txt"), aars);
    }

    /**
     * Returns the newest modified time over the path and everything under it, directories
     * included. A missing path gives 0, so it never forces a rebuild.
     */
    static long newest(Path p) throws IOException {
        if (!Files.exists(p)) return 0;
        try (Stream<Path> s = Files.walk(p)) {
            return s.mapToLong(f -> f.toFile().lastModified()).max().orElse(0);
        }
    }

    /**
     * Collects the framework's names from the "spec resource" lines of aapt's resource dump into
     * framework-names.txt. Once that file exists the dump does not run again, so it must be
     * deleted when FRAMEWORK changes.
     */
    static void loadFramework(Path android) throws Exception {
        Path cache = android.resolve("framework-names.txt");
        if (!Files.exists(cache)) {
            Process p = new ProcessBuilder("aapt", "dump", "resources", FRAMEWORK).redirectErrorStream(true).start();
            Set<String> names = new TreeSet<>();
            Pattern pat = Pattern.compile("spec resource 0x[0-9a-f]+ android:([\\w-]+)/([\\w.]+):");
            try (BufferedReader r = new BufferedReader(new InputStreamReader(p.getInputStream()))) {
                String l;
                while ((l = r.readLine()) != null) {
                    Matcher m = pat.matcher(l);
                    if (m.find()) names.add(m.group(1) + "/" + m.group(2));
                }
            }
            p.waitFor();
            Files.createDirectories(android);
            Files.write(cache, names);
        }
        framework.addAll(Files.readAllLines(cache));
    }

    static final Pattern FW_REF = Pattern.compile("[@?]android:(?:(\\w+)/)?([\\w.]+)");
    /**
     * Reads a version qualifier from a folder name: "values-v31" gives 31. The lookahead requires
     * a dash or the end of the name after the digits.
     */
    static final Pattern VERSION = Pattern.compile("-v(\\d+)(?=-|$)");

    /**
     * Returns true as soon as one framework reference in the value is absent from the set. Each
     * name is tried with dots turned into underscores and as written, so either spelling of a
     * style such as Theme.Material matches. A null value returns false.
     */
    static boolean unknownRef(String value) {
        if (value == null) return false;
        Matcher m = FW_REF.matcher(value);
        while (m.find()) {
            String type = m.group(1) == null ? "attr" : m.group(1);
            if (!framework.contains(type + "/" + m.group(2).replace('.', '_'))
                    && !framework.contains(type + "/" + m.group(2))) return true;
        }
        return false;
    }

    /**
     * Only names starting with "android:" can be unknown, and substring(8) drops that prefix
     * before the lookup.
     */
    static boolean unknownAttr(String name) {
        return name.startsWith("android:") && !framework.contains("attr/" + name.substring(8));
    }

    /**
     * The first pass gathers every <macro> body from all values* folders so that files in any
     * folder can use them. The second pass copies each folder, leaving out those whose -vN is
     * above 29, inlines the macros and rewrites each XML file. Files that are not XML are copied
     * unchanged.
     */
    static void rewriteRes(Path res, Path out) throws Exception {
        Map<String, String> macros = new HashMap<>();
        List<Path> dirs;
        try (Stream<Path> s = Files.list(res)) { dirs = s.filter(Files::isDirectory).sorted().collect(Collectors.toList()); }
        for (Path d : dirs) {
            if (!d.getFileName().toString().startsWith("values")) continue;
            try (Stream<Path> s = Files.list(d)) {
                for (Path f : s.collect(Collectors.toList())) {
                    Matcher m = Pattern.compile("<macro name=\"([^\"]+)\">([^<]*)</macro>").matcher(Files.readString(f));
                    while (m.find()) macros.put(m.group(1), m.group(2).trim());
                }
            }
        }
        DocumentBuilder db = DocumentBuilderFactory.newInstance().newDocumentBuilder();
        Transformer tf = TransformerFactory.newInstance().newTransformer();
        for (Path d : dirs) {
            String dn = d.getFileName().toString();
            Matcher vm = VERSION.matcher(dn);
            if (vm.find() && Integer.parseInt(vm.group(1)) > 29) continue;
            Path od = out.resolve(dn);
            Files.createDirectories(od);
            try (Stream<Path> s = Files.list(d)) {
                for (Path f : s.collect(Collectors.toList())) {
                    Path of = od.resolve(f.getFileName());
                    if (!f.toString().endsWith(".xml")) { Files.copy(f, of, StandardCopyOption.REPLACE_EXISTING); continue; }
                    String text = Files.readString(f);
                    // The macro text is pasted in raw, and only where the reference ends at a
                    // quote or at "<". For example, attr="@macro/m" becomes attr="<body of m>",
                    // and <item>@macro/m</item> changes the same way.
                    for (Map.Entry<String, String> e : macros.entrySet())
                        text = text.replace("@macro/" + e.getKey() + "\"", e.getValue() + "\"")
                                .replace("@macro/" + e.getKey() + "<", e.getValue() + "<");
                    Document doc = db.parse(new ByteArrayInputStream(text.getBytes(StandardCharsets.UTF_8)));
                    if (dn.startsWith("values")) rewriteValues(doc); else stripAttrs(doc.getDocumentElement());
                    tf.transform(new DOMSource(doc), new StreamResult(of.toFile()));
                }
            }
        }
    }

    static void stripAttrs(Element e) {
        NamedNodeMap attrs = e.getAttributes();
        for (int i = attrs.getLength() - 1; i >= 0; i--) {
            Attr a = (Attr) attrs.item(i);
            if (unknownAttr(a.getName()) || unknownRef(a.getValue())) e.removeAttribute(a.getName());
            else if (a.getValue().startsWith("@id/")) a.setValue("@+" + a.getValue().substring(1));
        }
        for (Node c = e.getFirstChild(); c != null; c = c.getNextSibling())
            if (c instanceof Element) stripAttrs((Element) c);
    }

    /**
     * Rewrites each top-level entry of a values file in place. The loops walk snapshot lists from
     * children, so entries can be removed or replaced while iterating. Existing <attr> names are
     * gathered first so that a synthesized declaration is never added twice.
     */
    static void rewriteValues(Document doc) {
        Element top = doc.getDocumentElement();
        Set<String> declared = new HashSet<>();
        List<Element> toAdd = new ArrayList<>();
        for (Element e : children(top)) if (e.getTagName().equals("attr")) declared.add(e.getAttribute("name"));
        for (Element e : children(top)) {
            String tag = e.getTagName();
            if (tag.equals("macro")) { top.removeChild(e); continue; }
            if (tag.equals("id")) {
                Element item = doc.createElement("item");
                item.setAttribute("type", "id");
                item.setAttribute("name", e.getAttribute("name"));
                top.replaceChild(item, e);
                continue;
            }
            // A dimen such as "50%" becomes an item of type dimen with format fraction.
            if (tag.equals("dimen") && e.getTextContent().trim().endsWith("%")) {
                Element item = doc.createElement("item");
                item.setAttribute("type", "dimen");
                item.setAttribute("name", e.getAttribute("name"));
                item.setAttribute("format", "fraction");
                item.setTextContent(e.getTextContent());
                top.replaceChild(item, e);
                continue;
            }
            if (tag.equals("declare-styleable")) {
                Set<String> seen = new HashSet<>();
                for (Element a : children(e)) {
                    String n = a.getAttribute("name");
                    // A repeated child name inside one styleable is dropped, keeping only the
                    // first.
                    if (!seen.add(n)) { e.removeChild(a); continue; }
                    if (n.startsWith("android:")) {
                        // An android: attr the framework lacks is renamed: for example
                        // android:fooNew becomes android_fooNew. The clone is taken before format
                        // and children are stripped, so the new top-level declaration keeps the
                        // original type and any enum or flag values, while the styleable keeps
                        // only a bare reference.
                        if (unknownAttr(n)) {
                            String nn = "android_" + n.substring(8);
                            a.setAttribute("name", nn);
                            if (declared.add(nn)) {
                                Element decl = (Element) a.cloneNode(true);
                                toAdd.add(decl);
                            }
                            a.removeAttribute("format");
                            while (a.getFirstChild() != null) a.removeChild(a.getFirstChild());
                        } else {
                            a.removeAttribute("format");
                        }
                    }
                }
                continue;
            }
            if (tag.equals("attr") && e.getAttribute("name").startsWith("android:")) {
                e.removeAttribute("format");
                continue;
            }
            if (tag.equals("style")) {
                // A style whose parent is unknown is removed whole. Otherwise only the items
                // naming an unknown attr or value are removed.
                if (unknownRef(e.getAttribute("parent"))) { top.removeChild(e); continue; }
                for (Element item : children(e))
                    if (unknownAttr(item.getAttribute("name")) || unknownRef(item.getTextContent())) e.removeChild(item);
                continue;
            }
            if (tag.equals("public")) continue;
            // Any other entry whose text references an unknown framework resource is removed.
            // <public> entries are always kept.
            if (unknownRef(e.getTextContent())) top.removeChild(e);
        }
        for (Element a : toAdd) {
            // A cloned declaration with neither format nor child values gets a broad format union,
            // so aapt accepts any value given for it.
            if (!a.hasAttribute("format") && a.getFirstChild() == null) a.setAttribute("format", "reference|string|integer|boolean|color|float|dimension|fraction");
            top.appendChild(a);
        }
    }

    static List<Element> children(Element e) {
        List<Element> l = new ArrayList<>();
        for (Node c = e.getFirstChild(); c != null; c = c.getNextSibling()) if (c instanceof Element) l.add((Element) c);
        return l;
    }

    // ---- 4. R classes
    static void writeR(Path rTxt, List<Aar> aars) throws Exception {
        // The merged R.txt covers the app and every AAR. The app and each extra package receive
        // all of its symbols. An AAR receives only the names in its own R.txt, with values taken
        // from the merged file so they match the ids in the resource APK.
        Map<String, Map<String, String>> merged = parseR(rTxt);
        Path gen = target.resolve("android/r-src");
        List<File> sources = new ArrayList<>();
        sources.add(writeRClass(gen, APP_PACKAGE, merged, merged));
        Set<String> done = new HashSet<>(Set.of(APP_PACKAGE));
        for (String pkg : EXTRA_R_PACKAGES)
            if (done.add(pkg)) sources.add(writeRClass(gen, pkg, merged, merged));
        for (Aar a : aars) {
            Path r = a.dir.resolve("R.txt");
            // Only the first claim on a package writes an R. An AAR that shares the app's package,
            // or an earlier AAR's package, gets none, and neither does one without a package or an
            // R.txt.
            if (a.pkg == null || !Files.exists(r) || !done.add(a.pkg)) continue;
            sources.add(writeRClass(gen, a.pkg, parseR(r), merged));
        }
        JavaCompiler jc = ToolProvider.getSystemJavaCompiler();
        try (StandardJavaFileManager fm = jc.getStandardFileManager(null, null, StandardCharsets.UTF_8)) {
            // Compiling into target/classes places R next to the unpacked AAR classes, and the
            // R.class check in resources looks for it there.
            List<String> opts = List.of("-d", target.resolve("classes").toString(), "--release", "17", "-nowarn");
            if (!jc.getTask(null, fm, null, opts, null, fm.getJavaFileObjectsFromFiles(sources)).call())
                throw new IllegalStateException("R classes failed to compile");
        }
    }

    /** type -> (name -> "int value" or "int[] {..}"), in file order. */
    static Map<String, Map<String, String>> parseR(Path f) throws IOException {
        Map<String, Map<String, String>> m = new TreeMap<>();
        for (String l : Files.readAllLines(f)) {
            String[] p = l.trim().split(" ", 4);
            if (p.length < 4) continue;
            m.computeIfAbsent(p[1], k -> new LinkedHashMap<>()).put(p[2], p[0] + " " + p[3]);
        }
        return m;
    }

    /**
     * symbols chooses which names appear and values supplies their numbers. A name missing from
     * values gets 0 or an empty array, so the class still compiles.
     */
    static File writeRClass(Path gen, String pkg, Map<String, Map<String, String>> symbols,
            Map<String, Map<String, String>> values) throws IOException {
        StringBuilder sb = new StringBuilder("package " + pkg + ";\n\npublic final class R {\n");
        for (Map.Entry<String, Map<String, String>> t : symbols.entrySet()) {
            sb.append("  public static final class ").append(t.getKey()).append(" {\n");
            Map<String, String> vals = values.getOrDefault(t.getKey(), Map.of());
            for (String name : t.getValue().keySet()) {
                String v = vals.getOrDefault(name, t.getValue().get(name));
                if (!vals.containsKey(name)) v = v.startsWith("int[]") ? "int[] { }" : "int 0";
                // substring(6) removes "int[] " and substring(4) removes "int ", so "int
                // 0x7f0e0001" writes the constant 0x7f0e0001.
                if (v.startsWith("int[]")) sb.append("    public static final int[] ").append(name).append(" = ").append(v.substring(6)).append(";\n");
                else sb.append("    public static final int ").append(name).append(" = ").append(v.substring(4)).append(";\n");
            }
            sb.append("  }\n");
        }
        sb.append("}\n");
        // Written to r-src/<package path>/R.java, replacing the file from the previous run.
        Path f = gen.resolve(pkg.replace('.', '/')).resolve("R.java");
        Files.createDirectories(f.getParent());
        Files.writeString(f, sb.toString());
        return f.toFile();
    }
}
