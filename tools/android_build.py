#!/usr/bin/env python3
"""Android build steps that Maven has no plug-in for here, run at generate-sources.

1. Unpacks the AARs that the pom copied to <target>/aars/{main,test}: classes.jar and libs/*.jar go
   into target/classes (test ones into target/test-classes), res/ is kept for aapt.
2. Runs Debian's aapt over src/main/res and every AAR's res: R.java for com.prinero and each library
   package, and the resources APK that Robolectric loads (target/resources.ap_).
3. Lays out target/sources: links to the files of src/main/java less those the pom keeps out of
   the build, for both compilers.
4. Generates the view binding classes of src/main/res/layout/*.xml into com.prinero.databinding,
   as Android's view binding does.
Usage: android_build.py <target dir> "<excluded paths under src/main/java>"
"""
import os, re, shutil, subprocess, sys, zipfile
import xml.etree.ElementTree as ET

ANDROID = '{http://schemas.android.com/apk/res/android}'
FRAMEWORK = '/usr/share/android-framework-res/framework-res.apk'
BASE = os.path.dirname(os.path.dirname(os.path.abspath(__file__)))
TARGET = os.path.abspath(sys.argv[1])


def unpack_aars():
    """Returns [(package, res dir)] of the AARs that carry resources."""
    libraries = []
    for scope, classes in (('main', 'classes'), ('test', 'test-classes')):
        folder = os.path.join(TARGET, 'aars', scope)
        if not os.path.isdir(folder):
            continue
        for name in sorted(os.listdir(folder)):
            out = os.path.join(TARGET, 'aar', name[:-4])
            shutil.rmtree(out, ignore_errors=True)
            with zipfile.ZipFile(os.path.join(folder, name)) as aar:
                aar.extractall(out)
            jars = [os.path.join(out, 'classes.jar')]
            libs = os.path.join(out, 'libs')
            if os.path.isdir(libs):
                jars += [os.path.join(libs, j) for j in sorted(os.listdir(libs)) if j.endswith('.jar')]
            for jar in filter(os.path.isfile, jars):
                with zipfile.ZipFile(jar) as classes_jar:
                    for entry in classes_jar.namelist():
                        if not entry.startswith('META-INF/') or entry.startswith('META-INF/services/') \
                                or entry.endswith('.kotlin_module'):
                            classes_jar.extract(entry, os.path.join(TARGET, classes))
            package = ET.parse(os.path.join(out, 'AndroidManifest.xml')).getroot().get('package')
            res = os.path.join(out, 'res')
            if scope == 'main' and os.path.isdir(res) and os.listdir(res):
                fix_values(os.path.join(res, 'values', 'values.xml'))
                libraries.append((package, res))
    return libraries


def fix_values(path):
    """aapt 1 rejects <id name=".."/> in libraries and knows no android:lStar (API 31)."""
    if not os.path.isfile(path):
        return
    with open(path, encoding='utf-8') as f:
        text = f.read()
    text = re.sub(r'<id name="([^"]+)"\s*/>', r'<item type="id" name="\1"/>', text)
    text = re.sub(r'<id name="([^"]+)">\s*</id>', r'<item type="id" name="\1"/>', text)
    text = '\n'.join(line for line in text.split('\n') if 'android:lStar' not in line)
    with open(path, 'w', encoding='utf-8') as f:
        f.write(text)


def run_aapt(libraries):
    gen = os.path.join(TARGET, 'generated-sources', 'r')
    shutil.rmtree(gen, ignore_errors=True)
    os.makedirs(gen)
    command = ['aapt', 'package', '-f', '-m', '--auto-add-overlay', '--non-constant-id',
               '-I', FRAMEWORK, '-M', os.path.join(BASE, 'src', 'main', 'AndroidManifest.xml'),
               '-S', os.path.join(BASE, 'src', 'main', 'res')]
    for _, res in libraries:
        command += ['-S', res]
    command += ['-J', gen, '--extra-packages', ':'.join(sorted({p for p, _ in libraries})),
                '-F', os.path.join(TARGET, 'resources.ap_')]
    subprocess.run(command, check=True)
    # Material widgets read ColorStateListItem_android_lStar, dropped above for aapt 1.
    for root, _, files in os.walk(gen):
        for name in files:
            path = os.path.join(root, name)
            with open(path, encoding='utf-8') as f:
                text = f.read()
            match = re.search(r'public static (?:final )?int ColorStateListItem_lStar\s*=\s*(\d+);', text)
            if match and 'ColorStateListItem_android_lStar' not in text:
                text = text.replace(match.group(0), match.group(0) +
                                    '\n        public static int ColorStateListItem_android_lStar = %s;' % match.group(1))
                with open(path, 'w', encoding='utf-8') as f:
                    f.write(text)


WIDGETS = {'View': 'android.view.View', 'ViewStub': 'android.view.ViewStub',
           'SurfaceView': 'android.view.SurfaceView', 'TextureView': 'android.view.TextureView',
           'WebView': 'android.webkit.WebView'}


def view_type(element):
    tag = element.tag
    if tag == 'view':
        tag = element.get('class')
    return tag if '.' in tag else WIDGETS.get(tag, 'android.widget.' + tag)


def camel(name, upper=False):
    parts = [p for p in re.split(r'[_\W]+', name) if p]
    text = ''.join(p[:1].upper() + p[1:] for p in parts)
    return text if upper else text[:1].lower() + text[1:]


def binding_class(layout):
    return camel(layout, True) + 'Binding'


def generate_bindings():
    layouts = os.path.join(BASE, 'src', 'main', 'res', 'layout')
    out = os.path.join(TARGET, 'generated-sources', 'viewbinding')
    shutil.rmtree(out, ignore_errors=True)
    package_dir = os.path.join(out, 'com', 'prinero', 'databinding')
    os.makedirs(package_dir)
    interface_dir = os.path.join(out, 'androidx', 'viewbinding')
    os.makedirs(interface_dir)
    with open(os.path.join(interface_dir, 'ViewBinding.java'), 'w') as f:
        f.write('package androidx.viewbinding;\n\n'
                '/** The type of every generated view binding. */\n'
                'public interface ViewBinding {\n    android.view.View getRoot();\n}\n')
    if not os.path.isdir(layouts):
        return
    for file_name in sorted(os.listdir(layouts)):
        if file_name.endswith('.xml'):
            layout = file_name[:-4]
            root = ET.parse(os.path.join(layouts, file_name)).getroot()
            with open(os.path.join(package_dir, binding_class(layout) + '.java'), 'w', encoding='utf-8') as f:
                f.write(binding_source(layout, root))


def binding_source(layout, root):
    merge = root.tag == 'merge'
    root_type = 'android.view.View' if merge else view_type(root)
    fields = []  # (name, type, id, included layout or None)
    for element in root.iter():
        view_id = element.get(ANDROID + 'id', '')
        if not view_id.startswith('@+id/') and not view_id.startswith('@id/') or element.tag == 'fragment':
            continue
        id_name = view_id.split('/', 1)[1]
        if element.tag == 'include':
            included = element.get('layout').split('/', 1)[1]
            fields.append((camel(id_name), binding_class(included), id_name, included))
        else:
            fields.append((camel(id_name), view_type(element), id_name, None))
    name = binding_class(layout)
    lines = ['// Generated from res/layout/%s.xml by tools/android_build.py, as Android view binding does.' % layout,
             'package com.prinero.databinding;', '',
             'import android.view.LayoutInflater;', 'import android.view.View;', 'import android.view.ViewGroup;',
             'import androidx.viewbinding.ViewBinding;', 'import com.prinero.R;', '',
             'public final class %s implements ViewBinding {' % name,
             '    private final %s rootView;' % root_type]
    lines += ['    public final %s %s;' % (t, n) for n, t, _, _ in fields]
    params = ''.join(', %s %s' % (t, n) for n, t, _, _ in fields)
    lines += ['', '    private %s(%s rootView%s) {' % (name, root_type, params), '        this.rootView = rootView;']
    lines += ['        this.%s = %s;' % (n, n) for n, _, _, _ in fields]
    lines += ['    }', '', '    @Override', '    public %s getRoot() {' % root_type, '        return rootView;', '    }', '']
    if merge:
        lines += ['    public static %s inflate(LayoutInflater inflater, ViewGroup parent) {' % name,
                  '        if (parent == null) throw new NullPointerException("parent");',
                  '        inflater.inflate(R.layout.%s, parent);' % layout,
                  '        return bind(parent);', '    }', '']
    else:
        lines += ['    public static %s inflate(LayoutInflater inflater) {' % name,
                  '        return inflate(inflater, null, false);', '    }', '',
                  '    public static %s inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {' % name,
                  '        View root = inflater.inflate(R.layout.%s, parent, false);' % layout,
                  '        if (attachToParent) parent.addView(root);',
                  '        return bind(root);', '    }', '']
    lines += ['    public static %s bind(View rootView) {' % name]
    for n, t, id_name, included in fields:
        if included:
            lines += ['        View %sView = rootView.findViewById(R.id.%s);' % (n, id_name),
                      '        if (%sView == null) throw new NullPointerException("Missing required view with ID: %s");' % (n, id_name),
                      '        %s %s = %s.bind(%sView);' % (t, n, t, n)]
        else:
            lines += ['        %s %s = rootView.findViewById(R.id.%s);' % (t, n, id_name),
                      '        if (%s == null) throw new NullPointerException("Missing required view with ID: %s");' % (n, id_name)]
    args = ''.join(', ' + n for n, _, _, _ in fields)
    lines += ['        return new %s((%s) rootView%s);' % (name, root_type, args), '    }', '}', '']
    return '\n'.join(lines)


def link_sources(excluded):
    source = os.path.join(BASE, 'src', 'main', 'java')
    out = os.path.join(TARGET, 'sources')
    shutil.rmtree(out, ignore_errors=True)
    for root, _, files in os.walk(source):
        for name in files:
            relative = os.path.relpath(os.path.join(root, name), source)
            if any(relative == e or relative.startswith(e.rstrip('/') + '/') for e in excluded):
                continue
            os.makedirs(os.path.join(out, os.path.dirname(relative)), exist_ok=True)
            os.symlink(os.path.join(root, name), os.path.join(out, relative))


if __name__ == '__main__':
    link_sources(sys.argv[2].split() if len(sys.argv) > 2 else [])
    run_aapt(unpack_aars())
    generate_bindings()
