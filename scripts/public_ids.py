#!/usr/bin/env python3
"""Writes a public.xml that pins every resource named in R.java that exists in res/ to R.java's id.

anim is left out: this aapt reserves type 0x01, where R.java puts anim, for attr.
"""
import glob, os, re, sys
from xml.etree import ElementTree

r_java, res = sys.argv[1], sys.argv[2]
values = {}  # (type, name with '.' as '_') -> real name
ids = set()
files = set()
for path in glob.glob(os.path.join(res, "*", "*.xml")) + glob.glob(os.path.join(res, "*", "*.*")):
    folder = os.path.basename(os.path.dirname(path)).split("-")[0]
    name = os.path.basename(path).split(".")[0]
    if folder != "values":
        files.add((folder, name))
    if not path.endswith(".xml"):
        continue
    text = open(path, encoding="utf-8").read()
    ids.update(re.findall(r'@\+id/([A-Za-z0-9_.]+)', text))
    if folder == "values":
        for el in ElementTree.fromstring(text):
            kind = el.get("type") if el.tag == "item" else el.tag
            kind = {"string-array": "array", "integer-array": "array", "declare-styleable": None}.get(kind, kind)
            if kind and el.get("name"):
                values[(kind, el.get("name").replace(".", "_"))] = el.get("name")
                if kind == "id":
                    ids.add(el.get("name"))

out = ["<resources>"]
kind = None
for line in open(r_java, encoding="utf-8"):
    m = re.match(r'\s*public static final class (\w+)', line)
    if m:
        kind = m.group(1)
        continue
    m = re.match(r'\s*public static final int (\w+) = (0x[0-9a-fA-F]+);', line)
    if not m or kind == "anim":
        continue
    name, number = m.groups()
    if kind == "id":
        real = name if name in ids else None
    elif (kind, name) in values:
        real = values[(kind, name)]
    else:
        real = name if (kind, name) in files else None
    if real:
        out.append(f'  <public type="{kind}" name="{real}" id="{number}"/>')
out.append("</resources>")
print("\n".join(out))
