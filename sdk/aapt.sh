#!/usr/bin/env bash
# Makes R (com.evnerio.mobmedia.creeksdk.creeklibrary and each library's package, all with the
# same ids) and the resources apk that Robolectric reads, with Debian's aapt, from src/main/res,
# src/main/assets and the libraries' res that libs/unpack.sh readied; then tells Robolectric
# where they are (com/android/tools/test_config.properties on the test class path).
set -euo pipefail
root=$(cd "$(dirname "$0")/.." && pwd)
t=$root/sdk/target
rm -rf "$t/generated-sources/r"; mkdir -p "$t/generated-sources/r" "$t/test-classes/com/android/tools"
libres=(); pkgs=()
while read -r dir pkg; do libres+=(-S "$dir"); pkgs+=("$pkg"); done < "$root/libs/target/res-dirs.txt"
assets=(); [ -d "$root/src/main/assets" ] && assets=(-A "$root/src/main/assets")
aapt package -f -m --auto-add-overlay \
  -J "$t/generated-sources/r" --custom-package com.evnerio.mobmedia.creeksdk.creeklibrary \
  --extra-packages "$(IFS=:; echo "${pkgs[*]}")" \
  -M "$root/src/main/AndroidManifest.xml" -S "$root/src/main/res" "${libres[@]}" "${assets[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk -F "$t/resources.ap_" 2>&1 | { grep -v '^warning\|^$' || true; }
cat > "$t/test-classes/com/android/tools/test_config.properties" <<PROPS
android_resource_apk=$t/resources.ap_
android_merged_manifest=$root/src/main/AndroidManifest.xml
android_custom_package=com.evnerio.mobmedia.creeksdk.creeklibrary
PROPS
