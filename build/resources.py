#!/usr/bin/env python3
"""Packs src/main/res, src/main/assets and the manifest with Debian's aapt into target/resources.apk.

Every resource keeps the id that the committed R gives it: a public.xml made from the committed R
for the resources present is laid over res/ (aapt 1 pins only ids it has defined, so each id is also
declared). A resource that the committed R does not name fails the build, and aapt's own R output
must agree with the committed R.
Usage: resources.py <project dir> <target dir>
"""
import os
import re
import subprocess
import sys
import xml.etree.ElementTree as ET

base, target = sys.argv[1], sys.argv[2]
res = os.path.join(base, 'src/main/res')
r_java = os.path.join(base, 'src/main/java/com/cydetia/view/tianan/R.java')
framework = '/usr/share/android-framework-res/framework-res.apk'
ANDROID = '{http://schemas.android.com/apk/res/android}'


def parse_r(text):
    """Maps (type, name) to the int id, and styleable names to their int arrays."""
    ids, arrays, kind = {}, {}, None
    text = re.sub(r'\s+', ' ', text)
    for m in re.finditer(r'class (\w+) \{|int (\w+) = (-?\d+);|int\[\] (\w+) = \{([^}]*)\}', text):
        if m.group(1):
            kind = m.group(1)
        elif m.group(2):
            ids[(kind, m.group(2))] = int(m.group(3))
        else:
            arrays[m.group(4)] = [int(v, 0) for v in m.group(5).replace(' ', '').split(',') if v]
    return ids, arrays


def present():
    """The (type, name) of every resource that res/ defines, attrs' enum and flag names as ids."""
    found = set()
    values_tags = {'string': 'string', 'color': 'color', 'dimen': 'dimen', 'style': 'style',
                   'string-array': 'array', 'integer-array': 'array', 'array': 'array',
                   'attr': 'attr', 'bool': 'bool', 'integer': 'integer'}
    for folder in sorted(os.listdir(res)) if os.path.isdir(res) else []:
        kind = folder.split('-')[0]
        for name in sorted(os.listdir(os.path.join(res, folder))):
            path = os.path.join(res, folder, name)
            if kind != 'values':
                found.add((kind, name.split('.')[0]))
            if not name.endswith('.xml'):
                continue
            root = ET.parse(path).getroot()
            for el in root.iter():
                for value in el.attrib.values():
                    if value.startswith('@+id/'):
                        found.add(('id', value[5:]))
                if kind != 'values':
                    continue
                tag = el.tag
                if tag == 'item' and el.get('type') and el in list(root):
                    found.add((el.get('type'), el.get('name')))
                elif tag in ('enum', 'flag'):
                    found.add(('id', el.get('name')))
                elif tag in values_tags and el.get('name') and not el.get('name').startswith('android:'):
                    found.add((values_tags[tag], el.get('name')))
    return found


def main():
    ids, arrays = parse_r(open(r_java, encoding='utf-8').read())
    found = present()
    unknown = sorted('%s/%s' % k for k in found if k not in ids)
    if unknown:
        sys.exit('resources that the committed R does not name: ' + ', '.join(unknown))
    pin = os.path.join(target, 'res-pin/values')
    os.makedirs(pin, exist_ok=True)
    with open(os.path.join(pin, 'public.xml'), 'w', encoding='utf-8') as out:
        out.write('<?xml version="1.0" encoding="utf-8"?>\n<resources>\n')
        for kind, name in sorted(found):
            if kind == 'id':
                out.write('    <item type="id" name="%s"/>\n' % name)
        for kind, name in sorted(found):
            out.write('    <public type="%s" name="%s" id="0x%08x"/>\n' % (kind, name, ids[(kind, name)]))
        out.write('</resources>\n')
    gen = os.path.join(target, 'aapt-r')
    os.makedirs(gen, exist_ok=True)
    cmd = ['aapt', 'package', '-f', '--auto-add-overlay', '-M', os.path.join(base, 'src/main/AndroidManifest.xml'),
           '-S', res, '-S', os.path.join(target, 'res-pin'), '-I', framework, '-J', gen,
           '-F', os.path.join(target, 'resources.apk')]
    if os.path.isdir(os.path.join(base, 'src/main/assets')):
        cmd += ['-A', os.path.join(base, 'src/main/assets')]
    subprocess.run(cmd, check=True)
    made, made_arrays = parse_r(open(os.path.join(gen, 'R.java'), encoding='utf-8').read())
    wrong = ['%s/%s' % k for k, v in made.items() if ids.get(k) != v]
    wrong += ['styleable/' + k for k, v in made_arrays.items() if arrays.get(k) != v]
    if wrong:
        sys.exit('aapt gave ids other than the committed R: ' + ', '.join(sorted(wrong)))


main()
