#!/usr/bin/env bash
# Build step run by Maven (generate-sources): puts the classes of every AAR dependency on the class
# path and makes R, and the resources apk Robolectric reads, with Debian's aapt from the app's res/
# and the AARs' res/, linked against the framework-res.apk of Debian's android-framework-res.
# usage: build-res.sh <target dir>
set -euo pipefail
target=$1
framework=$(dpkg -L android-framework-res | grep '/framework-res.apk$')
aars=$target/aar
mkdir -p "$target/classes" "$target/test-classes/com/android/tools" "$target/generated-sources/r"
res=() pkgs=()
for aar in "$aars"/*.aar; do
  name=$(basename "$aar" .aar)
  out=$aars/$name
  if [ ! -d "$out" ]; then
    mkdir -p "$out"
    unzip -qo "$aar" -d "$out"
  fi
  # test-only AARs (Robolectric's) go to the test classes
  case "$name" in androidx.test.*) classes=$target/test-classes ;; *) classes=$target/classes ;; esac
  [ -f "$out/classes.jar" ] && unzip -qqo "$out/classes.jar" -d "$classes"
  if [ -d "$out/res" ] && [ -n "$(ls -A "$out/res")" ]; then
    res+=(-S "$out/res")
    pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$out/AndroidManifest.xml" | head -n 1)")
  fi
done
extra=$(IFS=:; echo "${pkgs[*]}")
aapt package -f -m --auto-add-overlay \
  -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" -A src/main/assets \
  -I "$framework" -J "$target/generated-sources/r" --extra-packages "$extra" \
  -F "$target/resources.ap_"
cat > "$target/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_merged_assets=$PWD/src/main/assets
android_resource_apk=$target/resources.ap_
android_custom_package=com.prirolor.clipdisformessenger
PROPS
