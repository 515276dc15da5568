#!/usr/bin/env python3
"""Builds the database assets: each NAME.sql in the source folder becomes NAME.zip in the output
folder, holding the one SQLite file NAME.db that the SQL makes. Usage: makedb.py SRC OUT"""
import os, sqlite3, sys, tempfile, zipfile

src, out = sys.argv[1], sys.argv[2]
os.makedirs(out, exist_ok=True)
for name in sorted(os.listdir(src)):
    if not name.endswith('.sql'):
        continue
    base = name[:-4]
    with tempfile.TemporaryDirectory() as tmp:
        db = os.path.join(tmp, base + '.db')
        con = sqlite3.connect(db)
        with open(os.path.join(src, name), encoding='utf-8') as f:
            con.executescript(f.read())
        con.commit()
        con.close()
        with zipfile.ZipFile(os.path.join(out, base + '.zip'), 'w', zipfile.ZIP_DEFLATED) as z:
            z.write(db, base + '.db')
