#!/bin/bash
# Unpacks every .aar (classes into target/classes, test aars into target/test-classes) and runs
# Debian's aapt over src/main/res plus each aar's res, writing R for the app and every library package.
set -e
mkdir -p target/classes target/test-classes target/generated-sources/r target/classes/com/android/tools
res=(-S src/main/res); pk=()
for aar in target/aars/*.aar target/test-aars/*.aar; do
  [ -f "$aar" ] || continue
  d=target/aar/$(basename "$aar" .aar); out=target/classes
  case "$aar" in target/test-aars/*) out=target/test-classes;; esac
  rm -rf "$d"; mkdir -p "$d"; unzip -q -o "$aar" -d "$d"
  [ -f "$d/classes.jar" ] && unzip -q -o "$d/classes.jar" -d "$out"
  for j in "$d"/libs/*.jar; do [ ! -f "$j" ] || unzip -q -o "$j" -d "$out"; done
  [ "$out" = target/classes ] || continue
  [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ] && res+=(-S "$d/res")
  pk+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
done
extra=$(IFS=:; echo "${pk[*]}")
aapt package -f -m --auto-add-overlay --extra-packages "$extra" -M src/main/AndroidManifest.xml "${res[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk -J target/generated-sources/r -F target/resources.ap_
printf 'android_merged_manifest=%s\nandroid_resource_apk=%s\nandroid_custom_package=com.fenvevan.simpro\n' \
  "$PWD/src/main/AndroidManifest.xml" "$PWD/target/resources.ap_" > target/classes/com/android/tools/test_config.properties
