#!/usr/bin/env bash
# Builds the native stand-in library (called by Maven, exec-maven-plugin, phase generate-resources).
# Needs gcc and zlib (apt-get install gcc libc6-dev zlib1g-dev) and a JDK. One shared object is
# built from the C files here and installed under every name that the Java code passes to
# System.loadLibrary, into $1 (default target/native). Plain C, no arch flags: x86_64 and aarch64.
set -euo pipefail
HERE=$(cd "$(dirname "$0")" && pwd)
OUT=${1:-$HERE/../../target/native}
if [ -n "${JAVA_HOME:-}" ] && [ -f "$JAVA_HOME/include/jni.h" ]; then
  JDK=$JAVA_HOME
else
  JDK=$(dirname "$(dirname "$(readlink -f "$(command -v javac)")")")
fi
[ -f "$JDK/include/jni.h" ] || { echo "build.sh: jni.h not found under $JDK/include" >&2; exit 1; }
command -v gcc >/dev/null || { echo "build.sh: gcc missing: apt-get install gcc libc6-dev zlib1g-dev" >&2; exit 1; }
mkdir -p "$OUT"
SO=$OUT/libsyronix_stub.so
SRCS=("$HERE"/*.c)
if [ ! -f "$SO" ] || [ -n "$(find "$HERE" -newer "$SO" -name '*.[ch]' | head -1)" ]; then
  gcc -shared -fPIC -O2 -Wall -Wno-misleading-indentation -I"$JDK/include" -I"$JDK/include/linux" -o "$SO.tmp" "${SRCS[@]}" -lz -lm
  mv "$SO.tmp" "$SO"
fi
for name in jni_yuv_encode aw_jni_face_detect aw_hrportrait_mask aw_jni_faceswap aw_jni_sticker aw_jni_aniface aw_cximg aw_jni_beauty; do
  cp -f "$SO" "$OUT/lib$name.so"
done
