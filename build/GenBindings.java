// Writes a view-binding class (as Android's build would) for each layout of a res folder:
// java build/GenBindings.java <res dir> <output dir> <binding package>...
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import javax.xml.parsers.DocumentBuilderFactory;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * Runs once per build: each layout XML is parsed, its id-bearing elements are gathered by collect,
 * and the text built by source is written under every package given.
 */
public class GenBindings {
    static final String ANDROID = "http://schemas.android.com/apk/res/android";

    /**
     * One binding field: name is the camel-cased id, type is the view class or the included
     * layout's binding class, and id is the raw name for R.id.
     */
    record Field(String name, String type, String id, String include) {}

    public static void main(String[] args) throws Exception {
        // listFiles returns null when the layout folder is missing or not a directory, and then
        // nothing is written.
        File[] layouts = new File(args[0], "layout").listFiles((d, n) -> n.endsWith(".xml"));
        if (layouts == null) return;
        for (File layout : layouts) {
            DocumentBuilderFactory f = DocumentBuilderFactory.newInstance();
            // Lets getAttributeNS in collect and source match android:id by its namespace URI.
            f.setNamespaceAware(true);
            Element root = f.newDocumentBuilder().parse(layout).getDocumentElement();
            if (root.getTagName().equals("merge")) continue;
            List<Field> fields = new ArrayList<>();
            collect(root, fields);
            String name = camel(layout.getName().replace(".xml", ""), true) + "Binding";
            // Packages start at args[2], and the same source goes into each of them under the
            // output dir's package path, overwriting any earlier file.
            for (int i = 2; i < args.length; i++) {
                String pkg = args[i];
                File dir = new File(args[1], pkg.replace('.', '/'));
                dir.mkdirs();
                Files.writeString(new File(dir, name + ".java").toPath(), source(pkg, name, layout, root, fields));
            }
        }
    }

    static void collect(Element e, List<Field> fields) {
        String id = e.getAttributeNS(ANDROID, "id");
        if (id.startsWith("@+id/") || id.startsWith("@id/")) {
            String idName = id.substring(id.indexOf('/') + 1);
            if (fields.stream().noneMatch(x -> x.id.equals(idName))) {
                if (e.getTagName().equals("include")) {
                    // The include's layout attribute has no namespace, so @layout/item_header
                    // gives the field type ItemHeaderBinding.
                    String layout = e.getAttribute("layout").replace("@layout/", "");
                    fields.add(new Field(camel(idName, false), camel(layout, true) + "Binding", idName, layout));
                } else {
                    fields.add(new Field(camel(idName, false), viewClass(e), idName, null));
                }
            }
        }
        for (Node n = e.getFirstChild(); n != null; n = n.getNextSibling()) {
            if (n instanceof Element child) collect(child, fields);
        }
    }

    /**
     * A view tag uses its class attribute, and dotted names are kept with $ turned into a dot for
     * nested classes. Any tag not listed, such as TextView, becomes android.widget.TextView.
     */
    static String viewClass(Element e) {
        String tag = e.getTagName();
        if (tag.equals("view")) tag = e.getAttribute("class");
        if (tag.contains(".")) return tag.replace('$', '.');
        switch (tag) {
            case "View": case "ViewStub": case "SurfaceView": case "TextureView": case "ViewGroup":
                return "android.view." + tag;
            case "WebView":
                return "android.webkit.WebView";
            case "fragment": case "requestFocus":
                return "android.view.View";
            default:
                return "android.widget." + tag;
        }
    }

    /**
     * Removes each underscore and uppercases the next character, and uppercases the first
     * character only when upper is set. So user_name gives userName, or UserName with upper, and
     * a__b gives aB.
     */
    static String camel(String s, boolean upper) {
        StringBuilder b = new StringBuilder();
        boolean up = upper;
        for (char c : s.toCharArray()) {
            if (c == '_') { up = true; continue; }
            b.append(up ? Character.toUpperCase(c) : c);
            up = false;
        }
        return b.toString();
    }

    /**
     * Declarations, constructor parameters, assignments and the arguments in bind all follow the
     * order of fields, so the generated constructor call lines up with the constructor.
     */
    static String source(String pkg, String name, File layout, Element root, List<Field> fields) {
        String rootType = viewClass(root);
        // Layout and id constants always come from the R class of this one package, whatever pkg
        // is.
        String rPkg = "com.zenvetia.yiyunguess";
        StringBuilder s = new StringBuilder();
        s.append("// Generated from ").append(layout.getName()).append(" by build/GenBindings.java\n");
        s.append("package ").append(pkg).append(";\n\n");
        s.append("public final class ").append(name).append(" implements androidx.viewbinding.ViewBinding {\n");
        s.append("  private final ").append(rootType).append(" rootView;\n");
        for (Field f : fields) s.append("  public final ").append(f.type).append(' ').append(f.name).append(";\n");
        s.append("\n  private ").append(name).append("(").append(rootType).append(" rootView");
        for (Field f : fields) s.append(", ").append(f.type).append(' ').append(f.name);
        s.append(") {\n    this.rootView = rootView;\n");
        for (Field f : fields) s.append("    this.").append(f.name).append(" = ").append(f.name).append(";\n");
        s.append("  }\n\n  @Override public ").append(rootType).append(" getRoot() { return rootView; }\n\n");
        s.append("  public static ").append(name).append(" inflate(android.view.LayoutInflater inflater) {\n");
        s.append("    return inflate(inflater, null, false);\n  }\n\n");
        s.append("  public static ").append(name).append(" inflate(android.view.LayoutInflater inflater, android.view.ViewGroup parent, boolean attachToParent) {\n");
        // Inflation never attaches by itself; the attach is done on the following line, so
        // attachToParent true needs a non-null parent.
        s.append("    android.view.View root = inflater.inflate(").append(rPkg).append(".R.layout.")
                .append(layout.getName().replace(".xml", "")).append(", parent, false);\n");
        s.append("    if (attachToParent) parent.addView(root);\n    return bind(root);\n  }\n\n");
        s.append("  public static ").append(name).append(" bind(android.view.View rootView) {\n");
        // As Android's bindings do: the root by itself, every other view among the root's children
        // (so an <include>'s own id on its root does not hide a child with the same id).
        String rootId = root.getAttributeNS(ANDROID, "id").replaceFirst("^@\\+?id/", "");
        for (Field f : fields) {
            // When the id equals rootId, the generated line reads rootView and then a //, which
            // turns the R.id reference and closing parenthesis after it into a comment in the
            // generated code.
            s.append("    android.view.View ").append(f.name).append("View = ")
                    .append(f.id.equals(rootId) ? "rootView; // " : "findChild(rootView, ")
                    .append(rPkg).append(".R.id.").append(f.id).append(");\n");
            // Every collected view is required: the generated bind throws NullPointerException
            // naming the id when the lookup finds nothing.
            s.append("    if (").append(f.name).append("View == null) throw new NullPointerException(\"Missing required view with ID: ")
                    .append(f.id).append("\");\n");
        }
        // Include fields are bound by calling the nested binding's bind on the found view; other
        // views are cast to their type.
        s.append("    return new ").append(name).append("((").append(rootType).append(") rootView");
        for (Field f : fields) {
            if (f.include != null) s.append(", ").append(f.type).append(".bind(").append(f.name).append("View)");
            else s.append(", (").append(f.type).append(") ").append(f.name).append("View");
        }
        s.append(");\n  }\n\n");
        // The generated helper searches the subtree of each direct child in order and returns the
        // first match, skipping the root itself; a root that is not a ViewGroup gives null.
        s.append("  private static android.view.View findChild(android.view.View root, int id) {\n");
        s.append("    if (!(root instanceof android.view.ViewGroup)) return null;\n");
        s.append("    android.view.ViewGroup group = (android.view.ViewGroup) root;\n");
        s.append("    for (int i = 0; i < group.getChildCount(); i++) {\n");
        s.append("      android.view.View view = group.getChildAt(i).findViewById(id);\n");
        s.append("      if (view != null) return view;\n    }\n    return null;\n  }\n}\n");
        return s.toString();
    }
}
