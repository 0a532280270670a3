#!/usr/bin/env bash
# Android build steps that Maven lacks (see ../shared/build-notes.md): unpacks the classes of the
# library AARs onto the class paths, runs Debian's aapt to make R and the resources apk, and writes
# the test_config.properties that Robolectric reads.
set -euo pipefail
cd "$(dirname "$0")/.."
T=target
mkdir -p $T/classes $T/test-classes/com/android/tools $T/aar $T/generated-sources/r

list() { { cat "$1"; echo; } | tr ':' '\n' | sed '/^$/d'; }
list $T/aar-compile.txt > $T/aar/compile.lst
list $T/aar-all.txt > $T/aar/all.lst

unpack_jar() { # jar dest
  local names; names=$(zipinfo -1 "$1" 2>/dev/null || true)
  grep -qv '^META-INF' <<< "$names" || return 0
  if grep -q '^META-INF' <<< "$names"; then unzip -qo "$1" -x 'META-INF/*' -d "$2"; else unzip -qo "$1" -d "$2"; fi
}

# Unpack each AAR once (its classes, its res folder, its package) while the list stays the same.
if ! cmp -s $T/aar/all.lst $T/aar/done.lst; then
  rm -rf $T/aar/lib; mkdir -p $T/aar/lib
  i=0
  while read -r aar; do
    i=$((i + 1)); d=$T/aar/lib/$(printf %03d $i); mkdir -p "$d"
    unzip -qo "$aar" 'classes.jar' 'libs/*' 'res/*' 'AndroidManifest.xml' 'R.txt' -d "$d" 2>/dev/null || true
    dest=$T/classes
    grep -qxF "$aar" $T/aar/compile.lst || dest=$T/test-classes
    for jar in "$d"/classes.jar "$d"/libs/*.jar; do [ -f "$jar" ] && unpack_jar "$jar" "$dest"; done
    echo "$aar" > "$d/source"
  done < $T/aar/all.lst
  cp $T/aar/all.lst $T/aar/done.lst
fi

# aapt: the app's res first (the first match wins), then each compile-scope AAR's res in Maven's order.
args=(-S src/main/res)
extra=()
for d in $T/aar/lib/*/; do
  grep -qxF "$(cat "$d/source")" $T/aar/compile.lst || continue
  [ -d "$d/res" ] && args+=(-S "$d/res")
  if [ -s "$d/R.txt" ]; then
    extra+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -n 1)")
  fi
done
[ -d src/main/assets ] && args+=(-A src/main/assets)
packages=$(IFS=:; echo "${extra[*]}")
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml "${args[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk -J $T/generated-sources/r \
  --extra-packages "$packages" -F $T/resources.ap_

cat > $T/test-classes/com/android/tools/test_config.properties <<PROPS
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$PWD/$T/resources.ap_
PROPS
