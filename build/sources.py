"""Links the sources the build compiles into target/active-src (all under src/main/java and stubs/
but those named in build/pending-sources.txt) and writes the accessors that the Kotlin Android
Extensions plugin generated for `kotlinx.android.synthetic.main.<layout>` imports, from the layouts."""
import os, re, shutil, glob
import xml.etree.ElementTree as ET

ROOTS = ["src/main/java", "stubs"]
TEST_ONLY = "stubs/backend"  # the backend and socket stand-ins run beside the app, in the tests' JVM
ACTIVE = "target/active-src"
SYNTH = "target/generated-sources/synthetic"
ANDROID_NS = "{http://schemas.android.com/apk/res/android}"
PACKAGES = {"View": "android.view", "ViewStub": "android.view", "SurfaceView": "android.view",
            "TextureView": "android.view", "WebView": "android.webkit"}

pending = set()
if os.path.exists("build/pending-sources.txt"):
    pending = {l.strip() for l in open("build/pending-sources.txt") if l.strip() and not l.startswith("#")}
shutil.rmtree(ACTIVE, ignore_errors=True)
count = 0
for root in ROOTS:
    for dirpath, _, files in os.walk(root):
        for f in files:
            path = os.path.join(dirpath, f)
            if not f.endswith((".kt", ".java")) or path in pending or path.startswith(TEST_ONLY):
                continue
            # Linked by package path (stubs/<folder>/ left out): kotlinc finds Java classes by it.
            rel = os.path.relpath(path, root)
            link = os.path.join(ACTIVE, rel if root != "stubs" else rel.split(os.sep, 1)[1])
            os.makedirs(os.path.dirname(link), exist_ok=True)
            os.symlink(os.path.abspath(path), link)
            count += 1
print(f"sources: {count} in the build, {len(pending)} pending")

used = set()
for root in ROOTS:
    for path in glob.glob(root + "/**/*.kt", recursive=True):
        if path not in pending:
            used.update(re.findall(r"import kotlinx\.android\.synthetic\.main\.(\w+)(\.view)?\.\*", open(path, encoding="utf-8").read()))
shutil.rmtree(SYNTH, ignore_errors=True)
for layout, _ in used:
    views = {}
    if not os.path.exists(f"src/main/res/layout/{layout}.xml"):
        continue  # the compiler then names the missing accessors
    for el in ET.parse(f"src/main/res/layout/{layout}.xml").iter():
        vid = el.get(ANDROID_NS + "id", "")
        if vid.startswith("@+id/") or vid.startswith("@id/"):
            tag = el.tag if el.tag not in ("include", "merge", "fragment") else "View"
            views.setdefault(vid.split("/", 1)[1], tag if "." in tag else PACKAGES.get(tag, "android.widget") + "." + tag)
    for sub, receivers in (("", [("android.app.Activity", "findViewById"), ("androidx.fragment.app.Fragment", "view!!.findViewById"), ("android.app.Dialog", "findViewById")]),
                           (".view", [("android.view.View", "findViewById")])):
        pkg = f"kotlinx.android.synthetic.main.{layout}{sub}"
        lines = [f"package {pkg}", "", "import com.community.games.R", ""]
        for vid, cls in sorted(views.items()):
            for recv, call in receivers:
                lines.append(f"val {recv}.{vid}: {cls} get() = {call}(R.id.{vid})")
        d = os.path.join(SYNTH, pkg.replace(".", "/"))
        os.makedirs(d, exist_ok=True)
        open(os.path.join(d, "Synthetic.kt"), "w").write("\n".join(lines) + "\n")
