#!/usr/bin/env bash
# Puts the AARs' classes on the class paths and builds R and the resource apk with Debian's aapt.
# Called by Maven in generate-sources from the project root: build/resources.sh <framework-res.apk>
set -euo pipefail
framework="$1"
target=target
mkdir -p "$target/classes" "$target/test-classes" "$target/generated-sources/r"

expand() { # aar dir, classes dir
  local aar="$1" out="$2" dir="$target/aar/$(basename "$1" .aar)"
  rm -rf "$dir" && mkdir -p "$dir"
  (cd "$dir" && jar xf "$OLDPWD/$aar")
  for j in "$dir/classes.jar" "$dir"/libs/*.jar; do
    [ -f "$j" ] && (cd "$out" && jar xf "$OLDPWD/$j")
  done
  rm -rf "$out/META-INF"
}

res=(-S src/main/res)
packages=com.sunmi.sdk
for aar in "$target"/aars/*.aar; do
  expand "$aar" "$target/classes"
  dir="$target/aar/$(basename "$aar" .aar)"
  if [ -s "$dir/R.txt" ]; then
    [ -d "$dir/res" ] && res+=(-S "$dir/res")
    pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)
    packages="$packages:$pkg"
  fi
done
for aar in "$target"/test-aars/*.aar; do
  [ -f "$aar" ] && expand "$aar" "$target/test-classes"
done

aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -I "$framework" \
  "${res[@]}" --custom-package com.cyvinex.views -J "$target/generated-sources/r" --extra-packages "$packages" -F "$target/resources.apk"
