#!/bin/bash
# Makes R and the resource table with Debian's aapt, and puts the classes of the
# unpacked aar libraries on the class path. Called by Maven: build/aapt.sh <build dir>
set -e
T="$1"
BASE="$(cd "$(dirname "$0")/.." && pwd)"
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk
mkdir -p "$T/classes" "$T/test-classes/com/android/tools" "$T/generated-sources/r" "$T/aar-res"

# unpack each aar once
for f in "$T"/aar-files/*.aar; do
  name=$(basename "$f" .aar)
  [ -d "$T/aars/$name" ] && [ "$T/aars/$name" -nt "$f" ] && continue
  rm -rf "$T/aars/$name"; mkdir -p "$T/aars/$name"; unzip -qo "$f" -d "$T/aars/$name"
done

resdirs=()
packages=()
for aar in "$T"/aars/*/; do
  name=$(basename "$aar")
  case "$name" in
    monitor|espresso-idling-resource) dest="$T/test-classes" ;;
    *) dest="$T/classes" ;;
  esac
  for jar in "$aar"classes.jar "$aar"libs/*.jar; do
    [ -f "$jar" ] && unzip -qo "$jar" -d "$dest"
  done
  [ "$dest" = "$T/classes" ] || continue
  if [ -d "$aar/res" ] && [ -n "$(ls -A "$aar/res")" ]; then
    # aapt v1 reads the aapt2-built library resources after three textual fixes
    out="$T/aar-res/$name"
    rm -rf "$out"; cp -r "$aar/res" "$out"
    find "$out" -name '*.xml' -path '*/values*' -exec sed -i -E \
      -e 's/<id name="([^"]*)"\s*\/>/<item type="id" name="\1"\/>/g' \
      -e 's/<attr format="[^"]*" name="(android:[^"]*)"/<attr name="\1"/g' \
      -e 's/<attr name="(android:[^"]*)" format="[^"]*"/<attr name="\1"/g' {} +
    find "$out" -name '*.xml' -path '*/layout*' -exec sed -i -e 's/"@id\//"@+id\//g' {} +
    resdirs+=(-S "$out")
    packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$aar/AndroidManifest.xml" | head -1)")
  fi
done

extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m -J "$T/generated-sources/r" -M "$BASE/src/main/AndroidManifest.xml" \
  -S "$BASE/src/main/res" "${resdirs[@]}" --auto-add-overlay --extra-packages "$extra" \
  -I "$FRAMEWORK" -F "$T/app.ap_"

cat > "$T/test-classes/com/android/tools/test_config.properties" <<PROPS
android_resource_apk=$(cd "$T" && pwd)/app.ap_
android_merged_manifest=$BASE/src/main/AndroidManifest.xml
android_custom_package=net.aldemex.tsptracker
PROPS
