#!/usr/bin/env bash
# Android part of the Maven build (generate-sources): unpacks the AARs that Maven copied to
# target/aar, builds the database assets from src/main/db, and runs Debian's aapt for the R
# classes and the resource file Robolectric loads.
set -euo pipefail
target=$1
root=$(pwd)
framework=/usr/share/android-framework-res/framework-res.apk

unpack() { # $1 main|test, $2 classes folder
  local dir=$target/aar/$1
  [ -d "$dir" ] || return 0
  mkdir -p "$2"
  for aar in "$dir"/*.aar; do
    [ -e "$aar" ] || continue
    local out=$target/aar/$1-x/$(basename "$aar" .aar)
    if [ ! -d "$out" ]; then
      mkdir -p "$out" && unzip -qo "$aar" -d "$out"
      # aapt 10 does not know <id name="x"/> in values files
      if [ -d "$out/res" ]; then
        find "$out/res" -path '*/values*' -name '*.xml' \
          -exec sed -i 's/<id name=\("[^"]*"\)[^/]*\/>/<item type="id" name=\1\/>/g' {} +
      fi
    fi
    for jar in "$out"/classes.jar "$out"/libs/*.jar; do
      if [ -e "$jar" ]; then unzip -qo "$jar" -d "$2"; fi
    done
  done
}
unpack main "$target/classes"
unpack test "$target/test-classes"

# database assets: one SQLite file in each zip, made from the SQL text beside them
python3 build/makedb.py src/main/db "$target/assets/db"

# R classes and the resources file
gen=$target/generated-sources/r
rm -rf "$gen" && mkdir -p "$gen"
args=(-S src/main/res)
pkgs=()
for out in "$target"/aar/main-x/*/; do
  if [ -d "$out/res" ]; then args+=(-S "$out/res"); fi
  if [ -s "$out/R.txt" ]; then
    pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$out/AndroidManifest.xml" | head -1)")
  fi
done
extra=$(IFS=:; echo "${pkgs[*]}")
aapt package -f -m --auto-add-overlay -J "$gen" -M src/main/AndroidManifest.xml -I "$framework" \
  "${args[@]}" -A "$target/assets" --extra-packages "$extra" -F "$target/resources.ap_"

mkdir -p "$target/test-classes/com/android/tools"
cat > "$target/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$root/src/main/AndroidManifest.xml
android_resource_apk=$target/resources.ap_
android_custom_package=br.com.f3.urbes
PROPS
