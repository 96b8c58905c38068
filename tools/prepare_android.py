#!/usr/bin/env python3
"""Build step run by Maven at generate-sources (there is no Android SDK or Gradle here).

Unpacks every AAR that Maven resolved: its classes into target/classes (test-only AARs into
target/test-classes), its res/ and assets/ for aapt; rewrites the few aapt2-era constructs that Debian's
aapt1 rejects; runs aapt once to make R.java for the app and every library package, and the resource apk
that Robolectric reads; writes Robolectric's test_config.properties.
"""
import glob, os, re, shutil, subprocess, sys, zipfile

base = os.path.abspath(sys.argv[1])
target = os.path.abspath(sys.argv[2]) if len(sys.argv) > 2 else os.path.join(base, "target")
unpacked = os.path.join(target, "aar")
gen = os.path.join(target, "generated-sources", "r")
framework = "/usr/share/android-framework-res/framework-res.apk"


def read_list(name):
    text = open(os.path.join(target, name)).read().strip()
    return [p for p in text.split(os.pathsep) if p]


def extract_jar(jar, dest):
    with zipfile.ZipFile(jar) as z:
        for entry in z.infolist():
            name = entry.filename
            if name == "META-INF/MANIFEST.MF" or name.endswith("/") or name.startswith("META-INF/") and name.endswith((".SF", ".RSA", ".DSA")):
                continue
            z.extract(entry, dest)


def fix_values(text):
    text = re.sub(r'<id name="([^"]+)"\s*/>', r'<item type="id" name="\1"/>', text)
    text = re.sub(r'(<attr name="android:[^"]+")\s+format="[^"]*"', r'\1', text)
    text = re.sub(r'<attr format="[^"]*"\s+(name="android:)', r'<attr \1', text)
    text = re.sub(r'<dimen name="([^"]+)">(-?[0-9.]+%)</dimen>',
                  r'<item type="dimen" name="\1" format="fraction">\2</item>', text)
    return text


def fix_res(res):
    for path in glob.glob(os.path.join(res, "*", "*.xml")):
        folder = os.path.basename(os.path.dirname(path))
        text = open(path, encoding="utf-8").read()
        new = fix_values(text) if folder.startswith("values") else re.sub(r'"@id/', '"@+id/', text)
        if new != text:
            open(path, "w", encoding="utf-8").write(new)


def main():
    os.makedirs(os.path.join(target, "classes"), exist_ok=True)
    os.makedirs(os.path.join(target, "test-classes", "com", "android", "tools"), exist_ok=True)
    shutil.rmtree(unpacked, ignore_errors=True)
    shutil.rmtree(gen, ignore_errors=True)
    os.makedirs(gen)
    main_aars = read_list("aar-main.txt")
    test_aars = [a for a in read_list("aar-all.txt") if a not in main_aars]
    res_dirs, asset_dirs, packages = [], [], []
    for i, aar in enumerate(main_aars + test_aars):
        out = os.path.join(unpacked, "%02d-%s" % (i, os.path.basename(aar)[:-4]))
        with zipfile.ZipFile(aar) as z:
            z.extractall(out)
        classes_dest = os.path.join(target, "classes" if aar in main_aars else "test-classes")
        for jar in [os.path.join(out, "classes.jar")] + glob.glob(os.path.join(out, "libs", "*.jar")):
            if os.path.exists(jar):
                extract_jar(jar, classes_dest)
        if aar not in main_aars:
            continue
        res = os.path.join(out, "res")
        rtxt = os.path.join(out, "R.txt")
        has_res = os.path.isdir(res) and os.listdir(res)
        if has_res:
            fix_res(res)
            res_dirs.append(res)
        if os.path.isdir(os.path.join(out, "assets")):
            asset_dirs.append(os.path.join(out, "assets"))
        if has_res or (os.path.exists(rtxt) and os.path.getsize(rtxt) > 0):
            manifest = open(os.path.join(out, "AndroidManifest.xml"), encoding="utf-8").read()
            pkg = re.search(r'package="([^"]+)"', manifest).group(1)
            if pkg not in packages:
                packages.append(pkg)
    # aapt takes one -A: merge the app's and the libraries' assets into one folder.
    assets = os.path.join(target, "assets")
    shutil.rmtree(assets, ignore_errors=True)
    os.makedirs(assets)
    for a in [os.path.join(base, "src", "main", "assets")] + asset_dirs:
        if os.path.isdir(a):
            shutil.copytree(a, assets, dirs_exist_ok=True)
    apk = os.path.join(target, "resources.ap_")
    cmd = ["aapt", "package", "-f", "-m", "--auto-add-overlay", "--no-version-vectors", "--max-res-version", "29",
           "-M", os.path.join(base, "src", "main", "AndroidManifest.xml"), "-I", framework,
           "-S", os.path.join(base, "src", "main", "res")]
    for r in res_dirs:
        cmd += ["-S", r]
    cmd += ["-A", assets, "-J", gen, "-F", apk, "--extra-packages", ":".join(packages)]
    subprocess.run(cmd, check=True)
    with open(os.path.join(target, "test-classes", "com", "android", "tools", "test_config.properties"), "w") as f:
        f.write("android_merged_manifest=%s\n" % os.path.join(base, "src", "main", "AndroidManifest.xml"))
        f.write("android_resource_apk=%s\n" % apk)
        f.write("android_custom_package=com.galteria.ais\n")


main()
