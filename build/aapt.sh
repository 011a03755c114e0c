#!/usr/bin/env bash
# Puts each AAR's classes on the class path (target/classes) and makes R from src/main/res and
# the AARs' resources with Debian's aapt.
set -euo pipefail
cd "$(dirname "$0")/.."
t=target
mkdir -p $t/classes $t/generated-sources/r $t/aar-x
res=(); pkgs=()
for a in $t/aar/*.aar; do
  d=$t/aar-x/$(basename "$a" .aar)
  rm -rf "$d"; mkdir -p "$d"; unzip -qo "$a" -d "$d"
  [ -f "$d/classes.jar" ] && unzip -qo "$d/classes.jar" -d $t/classes
  if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then
    p=$(grep -o 'package="[^"]*"' "$d/AndroidManifest.xml" | head -1 | cut -d'"' -f2)
    [ "$p" = androidx.cardview ] && continue
    res+=(-S "$d/res"); pkgs+=("$p")
  fi
done
extra=$(IFS=:; echo "${pkgs[*]}")
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" \
  -A src/main/assets -I /usr/share/android-framework-res/framework-res.apk \
  -J $t/generated-sources/r -F $t/resources.ap_ --extra-packages "$extra"
