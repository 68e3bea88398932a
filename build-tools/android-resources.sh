#!/usr/bin/env bash
# Unpacks the AARs that Maven copied, puts their classes where javac and the tests find them, and
# runs Debian's aapt over the app's and the AARs' resources: R for the app and the AARs' packages,
# and the resources apk that Robolectric loads.
# Usage: android-resources.sh AAR_FILES_DIR AARS_DIR CLASSES_DIR R_SOURCES_DIR RESOURCES_APK FRAMEWORK_RES
set -euo pipefail
aar_files=$1 aars=$2 classes=$3 r_out=$4 apk=$5 framework=$6

mkdir -p "$aars" "$classes" "$r_out"
res=() pkgs=()
for f in "$aar_files"/*.aar; do
  d="$aars/$(basename "$f" .aar)"
  if [ ! -d "$d" ]; then
    mkdir -p "$d" && (cd "$d" && jar xf "$f")
  fi
  for j in "$d"/classes.jar "$d"/libs/*.jar; do
    [ -f "$j" ] && (cd "$classes" && jar xf "$j")
  done
  [ -d "$d/res" ] && res+=(-S "$d/res")
  p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -n 1)
  # the project holds its own androidx.cardview.R
  [ -n "$p" ] && [ "$p" != androidx.cardview ] && pkgs+=("$p")
done
rm -rf "$classes/META-INF"

extra=$(IFS=:; echo "${pkgs[*]}")
aapt package -f -m -J "$r_out" -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" \
  -I "$framework" --auto-add-overlay --extra-packages "$extra" -F "$apk"
