#!/usr/bin/env bash
# Run by Maven (generate-sources): unpacks the AARs that maven-dependency-plugin copied to target/aar,
# puts their classes on the class path (target/classes), compiles src/main/res with the AARs' res/ by
# Debian's aapt into target/app.ap_, compiles the R classes aapt writes, and tells Robolectric where
# the manifest and the resource apk are. cube-sdk's loadmore package is left out: stubs/ holds the one the code calls.
set -euo pipefail
cd "$(dirname "$0")/.."
T=$PWD/target
A=$T/aar
mkdir -p "$T/classes" "$T/generated-sources/r" "$T/test-classes/com/android/tools"

res=(-S src/main/res)
pkgs=()
for f in $(find "$A" -name '*.aar' | sort); do
  d=${f%.aar}
  if [ ! -f "$d/.done" ]; then
    rm -rf "$d"; mkdir -p "$d"; unzip -q -o "$f" -d "$d"
    for j in "$d/classes.jar" "$d"/libs/*.jar; do
      [ -f "$j" ] && { unzip -q -o "$j" -d "$T/classes" -x "META-INF/*" "in/srain/cube/views/loadmore/*" || [ $? -eq 11 ]; }
    done
    touch "$d/.done"
  fi
  case "$d" in "$A"/androidx/*) continue;; esac
  if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then res+=(-S "$d/res"); fi
  if [ -s "$d/R.txt" ]; then
    pkgs+=("$(grep -o 'package="[^"]*"' "$d/AndroidManifest.xml" | head -1 | cut -d'"' -f2)")
  fi
done
pkgs+=(com.app.tanklib)
extra=$(IFS=:; echo "${pkgs[*]}")

gen=$T/generated-sources/r
rm -rf "$gen"; mkdir -p "$gen"
aapt package -f -m -J "$gen" -M src/main/AndroidManifest.xml "${res[@]}" --auto-add-overlay \
  --extra-packages "$extra" -I /usr/share/android-framework-res/framework-res.apk -F "$T/app.ap_"
find "$gen" -name R.java > "$T/r-sources.txt"
javac -nowarn -source 8 -target 8 -encoding UTF-8 -d "$T/classes" @"$T/r-sources.txt"

cat > "$T/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$T/app.ap_
android_custom_package=com.dallavan.hospital.jinshan
PROPS
