#!/usr/bin/env bash
# Unpacks the aar dependencies' classes into the build's classes folder and builds R and the
# resource apk with Debian's aapt. Argument: the Maven build directory.
set -euo pipefail
out=$(cd "$1" && pwd)
gen="$out/generated-sources/aapt"
framework=/usr/share/android-framework-res/framework-res.apk
mkdir -p "$out/classes" "$out/aar-x" "$gen/app" "$gen/work" "$out/test-classes/com/android/tools"
for aar in "$out"/aar/*.aar; do
  name=$(basename "$aar" .aar)
  rm -rf "$out/aar-x/$name"
  unzip -q -o "$aar" 'classes.jar' 'res/*' -d "$out/aar-x/$name" 2>/dev/null || true
  if [ -f "$out/aar-x/$name/classes.jar" ]; then
    unzip -q -o "$out/aar-x/$name/classes.jar" '*.class' 'META-INF/*.kotlin_module' -d "$out/classes" 2>/dev/null || true
  fi
done
work_res=$(ls -d "$out"/aar-x/work-runtime-*/res)
aapt package -f -M src/main/AndroidManifest.xml -S src/main/res -S "$work_res" --auto-add-overlay \
  -I "$framework" -F "$out/resources.ap_" -J "$gen/app"
aapt package -f -M src/main/AndroidManifest.xml -S src/main/res -S "$work_res" --auto-add-overlay \
  -I "$framework" --custom-package androidx.work -J "$gen/work"
cat > "$out/test-classes/com/android/tools/test_config.properties" <<PROPS
android_resource_apk=$out/resources.ap_
android_merged_manifest=$(pwd)/src/main/AndroidManifest.xml
android_custom_package=hu.syrono.app
PROPS
