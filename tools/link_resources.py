#!/usr/bin/env python3
"""Build step (generate-sources): unpacks the library AARs that Maven copied to target/aar,
puts their classes on the class path (target/classes), links the app's and the libraries'
res/ with Debian's aapt, and writes R.java, the resources .ap_ and the test_config.properties
that Robolectric's binary resource mode reads."""
import os, re, shutil, subprocess, sys, zipfile

root = os.path.abspath(sys.argv[1] if len(sys.argv) > 1 else '.')
target = os.path.join(root, 'target')
aar_dir = os.path.join(target, 'aar')
classes = os.path.join(target, 'classes')
gen = os.path.join(target, 'generated-sources', 'r')
apk = os.path.join(target, 'resources.ap_')
framework = '/usr/share/android-framework-res/framework-res.apk'


def fix_values(text):
    # aapt v1 does not know these newer forms of the library value files.
    text = re.sub(r'<id name="([^"]+)"\s*/>', r'<item type="id" name="\1"/>', text)
    text = re.sub(r'<macro\b[^>]*>.*?</macro>', '', text, flags=re.S)
    text = re.sub(r'<attr format="[^"]*" name="(android:[^"]+)"', r'<attr name="\1"', text)
    text = re.sub(r'<attr name="(android:[^"]+)" format="[^"]*"', r'<attr name="\1"', text)
    text = re.sub(r'<attr name="android:lStar"\s*/>', '', text)
    return text


def unpack(aar):
    name = os.path.basename(aar)[:-4]
    out = os.path.join(aar_dir, name)
    if os.path.isdir(out):
        shutil.rmtree(out)
    with zipfile.ZipFile(aar) as z:
        z.extractall(out)
    jar = os.path.join(out, 'classes.jar')
    if os.path.exists(jar):
        with zipfile.ZipFile(jar) as z:
            for n in z.namelist():
                if n.endswith('.class') and not n.startswith('META-INF/'):
                    z.extract(n, classes)
    res = os.path.join(out, 'res')
    if not os.path.isdir(res):
        return None
    for d in os.listdir(res):
        full = os.path.join(res, d)
        if re.search(r'-v3\d', d):
            shutil.rmtree(full)
            continue
        for f in os.listdir(full):
            p = os.path.join(full, f)
            if not f.endswith('.xml'):
                continue
            with open(p, encoding='utf-8') as fh:
                text = fh.read()
            new = fix_values(text) if d.startswith('values') else text.replace('"@id/', '"@+id/')
            if new != text:
                with open(p, 'w', encoding='utf-8') as fh:
                    fh.write(new)
    manifest = open(os.path.join(out, 'AndroidManifest.xml'), encoding='utf-8').read()
    return res, re.search(r'package="([^"]+)"', manifest).group(1)


def main():
    os.makedirs(classes, exist_ok=True)
    libs = [unpack(os.path.join(aar_dir, f)) for f in sorted(os.listdir(aar_dir)) if f.endswith('.aar')]
    libs = [l for l in libs if l]
    if os.path.isdir(gen):
        shutil.rmtree(gen)
    os.makedirs(gen)
    manifest = os.path.join(root, 'src', 'main', 'AndroidManifest.xml')
    # Debian's framework-res (API 29) does not know foregroundServiceType="specialUse" (API 34):
    # aapt gets a copy without it; Robolectric reads the manifest itself.
    linked = os.path.join(target, 'AndroidManifest.xml')
    with open(manifest, encoding='utf-8') as fh:
        text = re.sub(r'\s*android:foregroundServiceType="[^"]*"', '', fh.read())
    with open(linked, 'w', encoding='utf-8') as fh:
        fh.write(text)
    cmd = ['aapt', 'package', '-f', '-m', '--auto-add-overlay', '-J', gen, '-M', linked,
           '-I', framework, '-F', apk, '-S', os.path.join(root, 'src', 'main', 'res')]
    assets = os.path.join(root, 'src', 'main', 'assets')
    if os.path.isdir(assets):
        cmd += ['-A', assets]
    for res, _ in libs:
        cmd += ['-S', res]
    cmd += ['--extra-packages', ':'.join(sorted({p for _, p in libs}))]
    subprocess.run(cmd, check=True)
    # android:lStar (API 31) is unknown to the API 29 framework that aapt links against, so it
    # was dropped from the styleables; the library code still reads X_android_lStar. Point it at
    # the library's own lStar attribute, the value the code falls back to.
    for folder, _, files in os.walk(gen):
        for f in files:
            path = os.path.join(folder, f)
            with open(path, encoding='utf-8') as fh:
                text = fh.read()
            text = re.sub(r'(\n(\s*)public static (final )?int (\w+)_lStar\s*=\s*(\w+);)',
                          r'\1\n\2public static \3int \4_android_lStar=\5;', text)
            with open(path, 'w', encoding='utf-8') as fh:
                fh.write(text)
    config = os.path.join(classes, 'com', 'android', 'tools')
    os.makedirs(config, exist_ok=True)
    with open(os.path.join(config, 'test_config.properties'), 'w') as fh:
        fh.write('android_merged_manifest=%s\nandroid_resource_apk=%s\n' % (manifest, apk))
        if os.path.isdir(assets):
            fh.write('android_merged_assets=%s\n' % assets)


main()
