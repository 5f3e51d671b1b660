#!/usr/bin/env bash
# Android side of the Maven build (generate-sources), run as: android.sh <build dir> <excluded sources list>.
# Copies src/main/java less the listed files, with stubs/java, to <build dir>/build-src (what the compilers
# read), unpacks the AARs that maven-dependency-plugin
# copied to target/aars, puts their classes on the class path (target/classes), makes R for the app
# and every library package with Debian's aapt, writes the file Robolectric reads to find the app's
# resources, and compiles the native stand-ins in stubs/native with gcc into target/native.
set -euo pipefail
cd "$(dirname "$0")/.."
T=${1:-target}
EXCLUDES=${2:-build/excluded-sources.txt}
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk
mkdir -p $T/classes $T/aar $T/aar-res $T/generated-sources/r $T/native

rm -rf $T/build-src && cp -r src/main/java $T/build-src
# The Java stand-ins for libraries the registry doesn't serve are compiled with the app
[ -d stubs/java ] && cp -r stubs/java/. $T/build-src/
if [ -f "$EXCLUDES" ]; then
  while IFS= read -r f; do [ -n "$f" ] && rm -f "$T/build-src/$f"; done < "$EXCLUDES"
fi

res_args=()
packages=()
for aar in $T/aars/*.aar; do
  name=$(basename "$aar" .aar)
  dir=$T/aar/$name
  if [ ! -d "$dir" ] || [ "$aar" -nt "$dir" ]; then
    rm -rf "$dir"; mkdir -p "$dir"
    unzip -qo "$aar" -d "$dir"
    [ -f "$dir/classes.jar" ] && unzip -qo "$dir/classes.jar" -d $T/classes
    for jar in "$dir"/libs/*.jar; do [ -f "$jar" ] && unzip -qo "$jar" -d $T/classes; done
    if [ -d "$dir/res" ]; then
      # Debian's aapt is version 1: rewrite the three aapt2 forms in a copy of the library's res
      rm -rf $T/aar-res/$name; cp -r "$dir/res" $T/aar-res/$name
      find $T/aar-res/$name -path '*/values*/*.xml' -exec sed -i -E \
        -e 's#<id name="([^"]*)"\s*/>#<item type="id" name="\1"/>#g' \
        -e 's#<attr format="[^"]*" name="(android:[^"]*)"\s*/>#<attr name="\1"/>#g' {} +
      find $T/aar-res/$name -path '*/layout*/*.xml' -exec sed -i -e 's#="@id/#="@+id/#g' {} +
    fi
    touch "$dir"
  fi
  [ -d $T/aar-res/$name ] && [ -n "$(ls -A $T/aar-res/$name)" ] && res_args+=(-S $T/aar-res/$name)
  pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)
  [ -n "$pkg" ] && packages+=("$pkg")
done

extra=$(IFS=:; echo "${packages[*]}:com.serenegiant.uvccamera")
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res_args[@]}" \
  -I $FRAMEWORK --extra-packages "$extra" -J $T/generated-sources/r -F $T/resources.ap_ \
  $( [ -d src/main/assets ] && echo -A src/main/assets )

mkdir -p $T/classes/com/android/tools
cat > $T/classes/com/android/tools/test_config.properties <<EOF
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$(cd $T && pwd)/resources.ap_
android_custom_package=com.lanvira.android.viewer
EOF

if [ -d stubs/native ]; then
  JH=${JAVA_HOME:-$(dirname "$(dirname "$(readlink -f "$(command -v javac)")")")}
  for c in stubs/native/*.c; do
    [ -f "$c" ] || continue
    gcc -shared -fPIC -O2 -I"$JH/include" -I"$JH/include/linux" -o $T/native/lib$(basename "$c" .c).so "$c"
  done
fi
