#!/usr/bin/env python3
"""Copies src/main/res to OUT and adds values/public.xml, which pins every resource that res/ defines
to the id the committed R.java gives it, so that Debian's aapt builds a resource table matching R.java.
Usage: pin_resources.py PROJECT_DIR OUT_DIR"""
import os, re, shutil, sys
import xml.etree.ElementTree as ET

base, out = sys.argv[1], sys.argv[2]
r_java = open(os.path.join(base, 'src/main/java/com/EltaRio/movie/tube/hub/R.java')).read()
ids = {}
for block in re.finditer(r'static final class (\w+) \{(.*?)\n    \}', r_java, re.S):
    for name, value in re.findall(r'int (\w+) = (\d+);', block.group(2)):
        ids[(block.group(1), name)] = int(value)

res = os.path.join(base, 'src/main/res')
shutil.rmtree(out, ignore_errors=True)
shutil.copytree(res, out)
defined = set()
for folder in os.listdir(res):
    kind = folder.split('-')[0]
    for f in os.listdir(os.path.join(res, folder)):
        path = os.path.join(res, folder, f)
        text = open(path, encoding='utf-8').read()
        defined.update(('id', n) for n in re.findall(r'@\+id/(\w+)', text))
        if kind != 'values':
            defined.add((kind, f.split('.')[0]))
            continue
        for e in ET.parse(path).getroot():
            defined.add(({'string-array': 'array', 'item': e.get('type')}.get(e.tag, e.tag), e.get('name')))

lines = ['<?xml version="1.0" encoding="utf-8"?>', '<resources>']
for kind, name in sorted(defined):
    key = (kind, name.replace('.', '_'))
    if key not in ids:
        continue
    if kind == 'id':
        lines.append('  <item type="id" name="%s"/>' % name)
    lines.append('  <public type="%s" name="%s" id="0x%08x"/>' % (kind, name, ids[key]))
lines.append('</resources>')
os.makedirs(os.path.join(out, 'values'), exist_ok=True)
open(os.path.join(out, 'values', 'public.xml'), 'w').write('\n'.join(lines) + '\n')
