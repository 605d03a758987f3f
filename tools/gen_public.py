#!/usr/bin/env python3
"""Writes res/values/public.xml and res/values/ids.xml so that aapt gives every resource in res/
the number that src/main/java/com/welmenix/finance/R.java holds for it (R.java is compiled as it is)."""
import os, re, sys
import xml.etree.ElementTree as ET

root = os.path.dirname(os.path.dirname(os.path.abspath(__file__)))
rjava = open(os.path.join(root, "src/main/java/com/welmenix/finance/R.java"), encoding="utf-8").read()
numbers, kind = {}, None
for line in rjava.splitlines():
    m = re.search(r"class (\w+)", line)
    if m:
        kind = m.group(1)
    m = re.search(r"final int (\w+) = (\d+);", line)
    if m and kind != "styleable":
        numbers[(kind, m.group(1))] = int(m.group(2))

VALUE_TYPES = {"string": "string", "color": "color", "dimen": "dimen", "array": "array", "string-array": "array",
               "integer-array": "array", "style": "style", "attr": "attr", "bool": "bool", "integer": "integer"}
res = os.path.join(root, "res")
present = {}
for folder in sorted(os.listdir(res)):
    kind = folder.split("-")[0]
    for name in sorted(os.listdir(os.path.join(res, folder))):
        path = os.path.join(res, folder, name)
        if kind != "values":
            present[(kind, name.split(".")[0])] = name.split(".")[0]
        elif name not in ("public.xml", "ids.xml"):
            for el in ET.parse(path).getroot():
                t = el.get("type") if el.tag == "item" else VALUE_TYPES.get(el.tag)
                if el.tag == "declare-styleable":
                    for attr in el.findall("attr"):
                        present[("attr", attr.get("name"))] = attr.get("name")
                elif t:
                    present[(t, el.get("name").replace(".", "_"))] = el.get("name")

ids = sorted(n for (k, n) in numbers if k == "id")
with open(os.path.join(res, "values/ids.xml"), "w", encoding="utf-8") as out:
    out.write('<?xml version="1.0" encoding="utf-8"?>\n<resources>\n')
    out.writelines('    <item type="id" name="%s"/>\n' % n for n in ids)
    out.write("</resources>\n")
present.update({("id", n): n for n in ids})
missing = [p for p in present if p not in numbers and p[0] != "attr"]
with open(os.path.join(res, "values/public.xml"), "w", encoding="utf-8") as out:
    out.write('<?xml version="1.0" encoding="utf-8"?>\n<resources>\n')
    for (k, n), v in sorted(numbers.items(), key=lambda e: e[1]):
        if (k, n) in present:
            out.write('    <public type="%s" name="%s" id="0x%08x"/>\n' % (k, present[(k, n)], v))
    out.write("</resources>\n")
if missing:
    sys.stderr.write("resources not in R.java (given numbers by aapt): %s\n" % sorted(missing))
