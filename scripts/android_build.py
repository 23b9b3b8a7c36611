#!/usr/bin/env python3
"""Android build steps that Maven has no plugin for here (run by maven-antrun-plugin in generate-sources).

1. Unpacks each AAR of target/aars (and target/test-aars): its classes.jar and libs/*.jar go into
   target/classes (target/test-classes), its res/ is copied with the two fixes Debian's aapt v1 needs.
2. Runs aapt on the manifest, src/main/res and the libraries' res, with the merged assets, into target/app.ap_,
   writing R.java for the app package and com.zendavia.jedy_core_sdk.
3. Gives each library package an R whose nested classes extend the app's, so library code finds its ids.
4. Points Robolectric at target/app.ap_ (test_config.properties).
Usage: android_build.py <project dir> <build dir>
"""
import glob
import os
import re
import shutil
import subprocess
import sys
import zipfile

FRAMEWORK = "/usr/share/android-framework-res/framework-res.apk"
SDK_PACKAGE = "com.zendavia.jedy_core_sdk"

base, build = sys.argv[1], sys.argv[2]
exploded = os.path.join(build, "exploded")
classes = os.path.join(build, "classes")
test_classes = os.path.join(build, "test-classes")
gen = os.path.join(build, "generated-sources", "r")


def up_to_date(marker, sources):
    return os.path.exists(marker) and all(os.path.getmtime(s) <= os.path.getmtime(marker) for s in sources)


def extract_jar(data, into):
    with zipfile.ZipFile(data) as jar:
        for name in jar.namelist():
            if name.endswith("/") or name.endswith("module-info.class"):
                continue
            if name.startswith("META-INF/") and re.search(r"\.(SF|RSA|DSA|EC)$|MANIFEST\.MF$", name):
                continue
            target = os.path.join(into, name)
            os.makedirs(os.path.dirname(target), exist_ok=True)
            with jar.open(name) as src, open(target, "wb") as out:
                shutil.copyfileobj(src, out)


def fix_values(text):
    text = re.sub(r"<id\s+name=\"([^\"]+)\"\s*/>", r'<item type="id" name="\1"/>', text)
    text = re.sub(r"<id\s+name=\"([^\"]+)\"\s*>\s*</id>", r'<item type="id" name="\1"/>', text)
    # aapt v1 refuses a format on a re-declared android: attribute
    text = re.sub(r"(<attr\s+name=\"android:[^\"]+\")\s+format=\"[^\"]*\"", r"\1", text)
    return re.sub(r"<attr\s+format=\"[^\"]*\"\s+(name=\"android:[^\"]+\")", r"<attr \1", text)


def unpack(aar, class_dir):
    name = os.path.basename(aar)[:-4]
    out = os.path.join(exploded, name)
    if not up_to_date(os.path.join(out, ".done"), [aar]):
        shutil.rmtree(out, ignore_errors=True)
        with zipfile.ZipFile(aar) as z:
            z.extractall(out)
        for jar in [os.path.join(out, "classes.jar")] + glob.glob(os.path.join(out, "libs", "*.jar")):
            if os.path.exists(jar):
                extract_jar(jar, class_dir)
        res = os.path.join(out, "res")
        if os.path.isdir(res):
            for values in glob.glob(os.path.join(res, "values*", "*.xml")):
                with open(values, encoding="utf-8") as f:
                    text = f.read()
                fixed = fix_values(text)
                if fixed != text:
                    with open(values, "w", encoding="utf-8") as f:
                        f.write(fixed)
            r_txt = os.path.join(out, "R.txt")
            if os.path.exists(r_txt):
                ids = sorted({line.split()[2] for line in open(r_txt) if line.startswith("int id ")})
                os.makedirs(os.path.join(res, "values"), exist_ok=True)
                with open(os.path.join(res, "values", "zz_library_ids.xml"), "w") as f:
                    f.write("<resources>\n" + "".join('<item type="id" name="%s"/>\n' % i for i in ids) + "</resources>\n")
        open(os.path.join(out, ".done"), "w").close()
    return out


def package_of(manifest):
    with open(manifest, encoding="utf-8") as f:
        return re.search(r"package=\"([^\"]+)\"", f.read()).group(1)


libraries = [unpack(aar, classes) for aar in sorted(glob.glob(os.path.join(build, "aars", "*.aar")))]
for aar in sorted(glob.glob(os.path.join(build, "test-aars", "*.aar"))):
    unpack(aar, test_classes)
# material first: on a clash the leftmost -S wins, and material overrides appcompat's values
libraries.sort(key=lambda d: (not os.path.basename(d).startswith("material-"), d))

assets = os.path.join(build, "merged-assets")
shutil.rmtree(assets, ignore_errors=True)
for source in [os.path.join(d, "assets") for d in libraries] + [os.path.join(base, "src", "main", "assets")]:
    if os.path.isdir(source):
        shutil.copytree(source, assets, dirs_exist_ok=True)
os.makedirs(assets, exist_ok=True)

manifest = os.path.join(base, "src", "main", "AndroidManifest.xml")
app_package = package_of(manifest)
shutil.rmtree(gen, ignore_errors=True)
os.makedirs(gen)
command = ["aapt", "package", "-f", "-m", "--auto-add-overlay", "--no-version-vectors", "-M", manifest, "-I", FRAMEWORK,
           "-S", os.path.join(base, "src", "main", "res")]
for d in libraries:
    if os.path.isdir(os.path.join(d, "res")):
        command += ["-S", os.path.join(d, "res")]
command += ["-A", assets, "-J", gen, "--extra-packages", SDK_PACKAGE, "-F", os.path.join(build, "app.ap_")]
subprocess.run(command, check=True)

# nested R classes open for extension, so the libraries' R classes below can extend them
for r_java in glob.glob(os.path.join(gen, "**", "R.java"), recursive=True):
    with open(r_java, encoding="utf-8") as f:
        text = f.read()
    with open(r_java, "w", encoding="utf-8") as f:
        f.write(text.replace("public static final class", "public static class"))
app_r = open(os.path.join(gen, *app_package.split("."), "R.java"), encoding="utf-8").read()
kinds = re.findall(r"public static class (\w+)", app_r)
done = {app_package, SDK_PACKAGE}
for d in libraries:
    manifest_path = os.path.join(d, "AndroidManifest.xml")
    if not os.path.exists(manifest_path):
        continue
    package = package_of(manifest_path)
    if package in done:
        continue
    done.add(package)
    target = os.path.join(gen, *package.split("."), "R.java")
    os.makedirs(os.path.dirname(target), exist_ok=True)
    with open(target, "w", encoding="utf-8") as f:
        f.write("package %s;\n\npublic final class R {\n" % package)
        for kind in kinds:
            f.write("    public static class %s extends %s.R.%s { }\n" % (kind, app_package, kind))
        f.write("}\n")

config = os.path.join(test_classes, "com", "android", "tools", "test_config.properties")
os.makedirs(os.path.dirname(config), exist_ok=True)
with open(config, "w") as f:
    f.write("android_resource_apk=%s\n" % os.path.abspath(os.path.join(build, "app.ap_")))
