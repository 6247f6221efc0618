// Build step (run by exec-maven-plugin in generate-sources): puts each AAR's classes on the class path,
// rewrites the library resources that Debian's aapt (Android 10) rejects, and runs aapt to make R for the
// app and every library package plus the resources apk that Robolectric reads.
// Usage: java src/build/Res.java <project dir> <build dir>
import java.io.*;
import java.nio.file.*;
import java.util.*;
import java.util.regex.*;
import java.util.stream.*;
import java.util.zip.*;
import javax.xml.parsers.*;
import javax.xml.transform.*;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;
import org.w3c.dom.*;

/**
 * Only frameworkAttrs is shared: loadFrameworkAttrs fills it and fixRes reads it through
 * unknownAndroidAttr, so main loads it before the AAR loop.
 */
public class Res {
    static final String FRAMEWORK = "/usr/share/android-framework-res/framework-res.apk";
    /**
     * Attribute names without the android: prefix; while it is empty, every android: name counts
     * as unknown.
     */
    static Set<String> frameworkAttrs = new HashSet<>();

    public static void main(String[] args) throws Exception {
        Path project = Paths.get(args[0]), build = Paths.get(args[1]);
        Path classes = build.resolve("classes"), aars = build.resolve("aars"), gen = build.resolve("generated-sources/r");
        Files.createDirectories(classes);
        Files.createDirectories(gen);
        loadFrameworkAttrs();
        List<String> packages = new ArrayList<>();
        List<Path> resDirs = new ArrayList<>();
        File[] list = build.resolve("aar").toFile().listFiles((d, n) -> n.endsWith(".aar"));
        // Sorting by name fixes the order of the jars copied into classes, of the -S folders and
        // of the package list.
        Arrays.sort(list);
        for (File aar : list) {
            String name = aar.getName().replace(".aar", "");
            Path out = aars.resolve(name);
            // Clears an earlier run's files; Files.copy below has no replace option and fails on a
            // file that already exists.
            deleteTree(out);
            Files.createDirectories(out);
            try (ZipFile zip = new ZipFile(aar)) {
                for (ZipEntry e : Collections.list(zip.entries())) {
                    String n = e.getName();
                    if (e.isDirectory()) continue;
                    if (n.equals("classes.jar") || (n.startsWith("libs/") && n.endsWith(".jar"))) {
                        unzipJar(zip.getInputStream(e), classes);
                    } else if (n.startsWith("res/") || n.equals("AndroidManifest.xml") || n.equals("R.txt")) {
                        Path t = out.resolve(n);
                        Files.createDirectories(t.getParent());
                        try (InputStream in = zip.getInputStream(e)) { Files.copy(in, t); }
                    }
                }
            }
            Path manifest = out.resolve("AndroidManifest.xml");
            if (Files.exists(manifest)) {
                // The first package="..." in the raw text is taken; a manifest without one adds
                // nothing.
                Matcher m = Pattern.compile("package=\"([^\"]+)\"").matcher(Files.readString(manifest));
                if (m.find()) packages.add(m.group(1));
            }
            Path res = out.resolve("res");
            if (Files.isDirectory(res)) {
                fixRes(res);
                resDirs.add(res);
            }
        }
        // -m writes R.java under package folders in gen and -F writes the resource apk;
        // --auto-add-overlay lets a later -S folder add resources the earlier ones lack.
        List<String> cmd = new ArrayList<>(List.of("aapt", "package", "-f", "-m", "--auto-add-overlay",
                "-M", project.resolve("src/main/AndroidManifest.xml").toString(), "-I", FRAMEWORK,
                "-J", gen.toString(), "-F", build.resolve("resources.ap_").toString(),
                "-S", project.resolve("src/main/res").toString()));
        for (Path r : resDirs) { cmd.add("-S"); cmd.add(r.toString()); }
        Path assets = project.resolve("src/main/assets");
        if (Files.isDirectory(assets)) { cmd.add("-A"); cmd.add(assets.toString()); }
        cmd.add("--extra-packages");
        // The set drops repeated package names and keeps first-seen order, so two AARs with the
        // same package give one entry.
        cmd.add(String.join(":", new LinkedHashSet<>(packages)));
        Process p = new ProcessBuilder(cmd).inheritIO().start();
        // A nonzero exit stops here, before the test config is written.
        if (p.waitFor() != 0) throw new IllegalStateException("aapt failed");
        Path config = build.resolve("test-classes/com/android/tools/test_config.properties");
        Files.createDirectories(config.getParent());
        Files.writeString(config, "android_merged_manifest=" + project.resolve("src/main/AndroidManifest.xml")
                + "\nandroid_resource_apk=" + build.resolve("resources.ap_")
                + "\nandroid_custom_package=jp.co.lorletia.TEPRALite\n");
    }

    static void loadFrameworkAttrs() throws Exception {
        // Merging stderr into stdout lets one reader drain everything, so the child cannot stall
        // on a full error pipe.
        Process p = new ProcessBuilder("aapt", "dump", "resources", FRAMEWORK).redirectErrorStream(true).start();
        // Takes the name between android:attr/ and the colon, so a line holding
        // android:attr/textSize: gives textSize.
        Pattern attr = Pattern.compile("android:attr/(\\w+):");
        try (BufferedReader r = new BufferedReader(new InputStreamReader(p.getInputStream()))) {
            for (String line; (line = r.readLine()) != null; ) {
                Matcher m = attr.matcher(line);
                if (m.find()) frameworkAttrs.add(m.group(1));
            }
        }
        p.waitFor();
    }

    static void unzipJar(InputStream in, Path dest) throws IOException {
        ZipInputStream zin = new ZipInputStream(in);
        for (ZipEntry e; (e = zin.getNextEntry()) != null; ) {
            if (e.isDirectory() || e.getName().startsWith("META-INF/")) continue;
            Path t = dest.resolve(e.getName());
            Files.createDirectories(t.getParent());
            // Copying from zin stops at the end of the current entry, and a later jar overwrites a
            // class path that is already there.
            Files.copy(zin, t, StandardCopyOption.REPLACE_EXISTING);
        }
    }

    static void deleteTree(Path p) throws IOException {
        if (!Files.exists(p)) return;
        try (Stream<Path> s = Files.walk(p)) {
            // Reverse order puts each path after its children, e.g. res/a.xml before res, so each
            // folder is empty when it is deleted.
            for (Path q : s.sorted(Comparator.reverseOrder()).collect(Collectors.toList())) Files.delete(q);
        }
    }

    static boolean unknownAndroidAttr(String name) {
        // Eight is the length of "android:", so android:textSize is looked up as textSize, and
        // names without the prefix are never unknown.
        return name.startsWith("android:") && !frameworkAttrs.contains(name.substring(8));
    }

    static void fixRes(Path res) throws Exception {
        // folders for API levels above aapt's 29 are dropped
        File[] dirs = res.toFile().listFiles(File::isDirectory);
        for (File d : dirs) {
            // The first -vN qualifier decides: values-v31 and drawable-night-v30 are deleted, and
            // values-v29 stays.
            Matcher m = Pattern.compile("-v(\\d+)").matcher(d.getName());
            if (m.find() && Integer.parseInt(m.group(1)) > 29) deleteTree(d.toPath());
        }
        // <macro> values are inlined where @macro/ names them
        Map<String, String> macros = new HashMap<>();
        // Matches only a body without child elements. The map spans all files, so a reference may
        // use a macro from another file, and a repeated name keeps the last value found.
        Pattern macro = Pattern.compile("<macro name=\"([^\"]+)\">([^<]*)</macro>");
        List<Path> files;
        try (Stream<Path> s = Files.walk(res)) {
            files = s.filter(f -> f.toString().endsWith(".xml")).collect(Collectors.toList());
        }
        for (Path f : files) {
            Matcher m = macro.matcher(Files.readString(f));
            while (m.find()) macros.put(m.group(1), m.group(2));
        }
        DocumentBuilder db = DocumentBuilderFactory.newInstance().newDocumentBuilder();
        Transformer tf = TransformerFactory.newInstance().newTransformer();
        for (Path f : files) {
            String text = Files.readString(f);
            String orig = text;
            text = macro.matcher(text).replaceAll("");
            if (text.contains("@macro/")) {
                Matcher m = Pattern.compile("@macro/([\\w.]+)").matcher(text);
                StringBuilder sb = new StringBuilder();
                while (m.find()) m.appendReplacement(sb, Matcher.quoteReplacement(macros.getOrDefault(m.group(1), "@null")));
                m.appendTail(sb);
                text = sb.toString();
            }
            boolean values = f.getParent().getFileName().toString().startsWith("values");
            // Outside values, each quoted @id/ reference becomes @+id/, so aapt makes the id even
            // if nothing declares it.
            if (!values) text = text.replace("\"@id/", "\"@+id/");
            Document doc = db.parse(new ByteArrayInputStream(text.getBytes("UTF-8")));
            // fixElement comes first so the || never skips it; a file whose text and tree are both
            // unchanged is not rewritten.
            boolean changed = fixElement(doc.getDocumentElement(), values, false) || !text.equals(orig);
            if (changed) {
                try (OutputStream out = Files.newOutputStream(f)) {
                    tf.transform(new DOMSource(doc), new StreamResult(out));
                }
            }
        }
    }

    // returns true when the tree was changed
    static boolean fixElement(Element e, boolean values, boolean inStyleable) {
        boolean changed = false;
        String tag = e.getTagName();
        if (values && tag.equals("id")) {
            e.getOwnerDocument().renameNode(e, null, "item");
            e.setAttribute("type", "id");
            changed = true;
        }
        // A dimen ending in %, e.g. <dimen name="w">50%</dimen>, becomes an item of type dimen
        // with format fraction.
        if (values && tag.equals("dimen") && e.getTextContent().trim().endsWith("%")) {
            e.getOwnerDocument().renameNode(e, null, "item");
            e.setAttribute("type", "dimen");
            e.setAttribute("format", "fraction");
            changed = true;
        }
        // A style item for an attribute the framework lacks is detached, and nothing below it is
        // visited.
        if (values && tag.equals("item") && !inStyleable && unknownAndroidAttr(e.getAttribute("name"))
                && e.getParentNode() instanceof Element && ((Element) e.getParentNode()).getTagName().equals("style")) {
            e.getParentNode().removeChild(e);
            return true;
        }
        if (inStyleable && tag.equals("attr")) {
            String name = e.getAttribute("name");
            if (name.startsWith("android:")) {
                // Renamed to a local android_ attr; the wide format is set only when neither a
                // format nor enum or flag children define it.
                if (unknownAndroidAttr(name)) {
                    e.setAttribute("name", "android_" + name.substring(8));
                    if (!e.hasAttribute("format") && !e.hasChildNodes()) e.setAttribute("format", "color|reference|float|dimension|integer|boolean|string");
                } else {
                    // A known attr becomes a plain reference to the framework one, so its format
                    // and children are removed.
                    e.removeAttribute("format");
                    while (e.getFirstChild() != null) e.removeChild(e.getFirstChild());
                }
                changed = true;
            }
        }
        if (!values) {
            NamedNodeMap attrs = e.getAttributes();
            // Runs backwards because removing an attribute shrinks the live map and shifts the
            // later indexes.
            for (int i = attrs.getLength() - 1; i >= 0; i--) {
                String n = attrs.item(i).getNodeName();
                if (unknownAndroidAttr(n)) { e.removeAttribute(n); changed = true; }
            }
        }
        boolean styleable = inStyleable || tag.equals("declare-styleable");
        Set<String> seen = new HashSet<>();
        List<Element> kids = new ArrayList<>();
        // Children are copied first, since removing a node during the sibling walk would break
        // getNextSibling.
        for (Node c = e.getFirstChild(); c != null; c = c.getNextSibling()) if (c instanceof Element) kids.add((Element) c);
        for (Element c : kids) {
            // In one declare-styleable the first attr of a name stays and repeats are removed; the
            // name is read before the child's own rename.
            if (tag.equals("declare-styleable") && c.getTagName().equals("attr") && !seen.add(c.getAttribute("name"))) {
                e.removeChild(c);
                changed = true;
                continue;
            }
            changed |= fixElement(c, values, styleable);
        }
        return changed;
    }
}
