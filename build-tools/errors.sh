#!/bin/bash
# Compile the app and write its compile errors, grouped per file, to OUT_FILE.
#   build-tools/errors.sh OUT_FILE [BUILD_OUT_DIR] [more mvn args...]
# BUILD_OUT_DIR (default /tmp/build-$USER-$$) keeps this compile apart from others running at the same time.
# Kotlin compiles first; javac runs only when Kotlin has no errors, so Java errors show once Kotlin passes.
# Paths are given from the repo root, with src/main/java/... for the app's own files. Full log: OUT_FILE.log
set -u
OUT=$(realpath -m "${1:?usage: errors.sh OUT_FILE [BUILD_OUT_DIR] [mvn args]}")
BO=$(realpath -m "${2:-/tmp/build-$(id -un)-$$}")
shift; [ $# -gt 0 ] && shift
ROOT=$(cd "$(dirname "$0")/.." && pwd)
cd "$ROOT"
start=$(date +%s)
mvn -B -q compile -Dbuild.out="$BO" "$@" > "$OUT.log" 2>&1
rc=$?
python3 - "$OUT.log" "$OUT" "$BO" "$ROOT" "$rc" "$(( $(date +%s) - start ))" <<'PY'
import re, sys, collections
log, out, bo, root, rc, secs = sys.argv[1:]
text = re.sub(r'\x1b\[[0-9;]*m', '', open(log, encoding='utf-8', errors='replace').read())
def rel(p):
    p = p.replace('file://', '')
    for pre, rep in ((bo + '/app/gen-src/java/', 'src/main/java/'), (root + '/', '')):
        if p.startswith(pre): p = rep + p[len(pre):]
    return p
errs = collections.OrderedDict()
stage = set()
seen = set()
lines = text.split('\n')
i = 0
kt = re.compile(r'^\[ERROR\] (?:e: )?(file://\S+?\.kts?):(\d+):(\d+) (.*)$')
jv = re.compile(r'^\[ERROR\] (/\S+?\.java):\[(\d+),(\d+)\] (.*)$')
while i < len(lines):
    l = lines[i]; m = kt.match(l) or jv.match(l)
    if m:
        msg = [m.group(4)]
        j = i + 1
        while j < len(lines) and lines[j] and not lines[j].startswith('['):
            msg.append(lines[j].strip()); j += 1
        f = rel(m.group(1))
        stage.add('kotlin' if m.group(1).startswith('file:') else 'javac')
        e = f"{f}:{m.group(2)}:{m.group(3)}: {' | '.join(msg)}"
        key = (f, m.group(2), m.group(3), m.group(4))
        if key not in seen:
            seen.add(key); errs.setdefault(f, []).append(e)
        i = j
    else:
        i += 1
n = sum(len(v) for v in errs.values())
with open(out, 'w') as o:
    o.write(f"# mvn compile exit {rc} in {secs}s; {n} errors in {len(errs)} files; stage: {', '.join(sorted(stage)) or '-'}\n")
    if 'kotlin' in stage: o.write("# Kotlin stage failed: javac did not run (Java errors show once Kotlin compiles)\n")
    if n == 0 and rc != '0':
        o.write("# no compiler errors parsed but the build failed; first ERROR lines of the log:\n")
        o.write('\n'.join(l for l in lines if l.startswith('[ERROR]'))[:4000] + '\n')
    for f, v in sorted(errs.items()):
        o.write(f"\n== {f} ({len(v)})\n" + '\n'.join(v) + '\n')
print(f"{n} errors in {len(errs)} files (stage: {', '.join(sorted(stage)) or '-'}, mvn exit {rc}, {secs}s) -> {out}")
PY
