#!/bin/bash
# Builds the native stand-ins of the IR libraries that AddAirAutoActivity loads with
# System.loadLibrary: libArc_proc.so, libArc_Ide.so and libHbgRemoteComm.so (the JNI side of
# com.ds.remote.Device, linked to the other two, found through its $ORIGIN run path).
# Usage: build-native.sh <output dir>   (run by the build at generate-resources; the tests' JVM gets
# -Djava.library.path=<output dir>). Needs gcc and a JDK (jni.h); works on x86-64 and Arm hosts.
set -euo pipefail
SRC="$(cd "$(dirname "$0")/hbgremote" && pwd)"
OUT="${1:?usage: build-native.sh <output dir>}"
mkdir -p "$OUT"
if [ -z "${JAVA_HOME:-}" ] || [ ! -f "$JAVA_HOME/include/jni.h" ]; then
  JAVA_HOME="$(dirname "$(dirname "$(readlink -f "$(command -v javac)")")")"
fi
[ -f "$JAVA_HOME/include/jni.h" ] || { echo "build-native.sh: jni.h not found under $JAVA_HOME" >&2; exit 1; }
CC="${CC:-gcc}"
CFLAGS="-O2 -fPIC -Wall -I$JAVA_HOME/include -I$JAVA_HOME/include/linux -I$SRC"
# Skip the build when the libraries are newer than every source file.
if [ -f "$OUT/libHbgRemoteComm.so" ] && [ -z "$(find "$SRC" -newer "$OUT/libHbgRemoteComm.so" -type f)" ]; then
  exit 0
fi
$CC $CFLAGS -shared -o "$OUT/libArc_proc.so" "$SRC/arc_proc.c"
$CC $CFLAGS -shared -o "$OUT/libArc_Ide.so" "$SRC/arc_ide.c"
$CC $CFLAGS -shared -o "$OUT/libHbgRemoteComm.so" "$SRC/hbg_remote_comm.c" \
  -L"$OUT" -lArc_Ide -lArc_proc -lpthread -Wl,-rpath,'$ORIGIN'
echo "build-native.sh: built $(ls "$OUT"/lib*.so | xargs -n1 basename | paste -sd' ') in $OUT"
