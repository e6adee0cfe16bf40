#!/usr/bin/env bash
# Android part of the Maven build: unpacks each AAR's classes.jar into the class output, and
# makes R.java for the project and each AAR's package, plus the resource apk that Robolectric
# reads, with Debian's aapt.
# Usage: android.sh MANIFEST AAR_DIR FRAMEWORK_RES GEN_DIR APK CLASSES_DIR
set -euo pipefail
manifest=$1 aars=$2 framework=$3 gen=$4 apk=$5 classes=$6
res=() pkgs=()
mkdir -p "$classes" "$gen"
for aar in "$aars"/*.aar; do
  d=${aar%.aar}
  rm -rf "$d" && mkdir -p "$d"
  unzip -q -o "$aar" -d "$d"
  [ -f "$d/classes.jar" ] && unzip -q -o "$d/classes.jar" -x 'META-INF/*' -d "$classes"
  [ -d "$d/res" ] && res+=(-S "$d/res")
  pkg=$(grep -o 'package="[^"]*"' "$d/AndroidManifest.xml" | head -1 | cut -d'"' -f2)
  [ -n "$pkg" ] && pkgs+=("$pkg")
done
extra=$(IFS=:; echo "${pkgs[*]}")
aapt package -f -m --auto-add-overlay -M "$manifest" "${res[@]}" -I "$framework" \
  -J "$gen" --extra-packages "$extra" -F "$apk"
