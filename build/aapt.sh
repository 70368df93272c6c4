#!/usr/bin/env bash
# Makes R.java and the resource table for the app and each library AAR unpacked under <out>/aar,
# and puts the AARs' classes beside the app's classes. Usage: aapt.sh [out folder, default target]
set -eu
cd "$(dirname "$0")/.."
out=${1:-target}
mkdir -p "$out/classes" "$out/generated-sources/r"
res=(-S src/main/res)
pkgs=()
for file in "$out"/aar/*.aar; do
  aar=${file%.aar}
  [ -d "$aar" ] || unzip -qo "$file" -d "$aar"
  [ -f "$aar/classes.jar" ] && unzip -qo "$aar/classes.jar" -d "$out/classes" -x 'META-INF/*' >/dev/null 2>&1 || true
  for jar in "$aar"/libs/*.jar; do [ -f "$jar" ] && unzip -qo "$jar" -d "$out/classes" -x 'META-INF/*' >/dev/null 2>&1 || true; done
  # androidx AARs are there for ImmersionBar's class references only; their resources clash with the support library's.
  case $(basename "$aar") in androidx.*) continue ;; esac
  [ -d "$aar/res" ] && res+=(-S "$aar/res")
  pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$aar/AndroidManifest.xml" | head -1)
  [ -n "$pkg" ] && pkgs+=("$pkg")
done
pkgs+=(com.bokecc.livemodule com.ixrovia.common)
extra=$(IFS=:; echo "${pkgs[*]}")
# The app's assets (Robolectric reads them from the resource table's package).
[ -d src/main/assets ] && res+=(-A src/main/assets)
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml "${res[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk \
  --extra-packages "$extra" -J "$out/generated-sources/r" -F "$out/resources.ap_"
