#!/usr/bin/env bash
# Compiles src/main/res with the AARs' res (unpacked by libs/) through Debian's aapt: writes R.java for
# the app and for each library package, the resource apk that Robolectric reads (with src/main/assets),
# and its test_config.
set -euo pipefail
cd "$(dirname "$0")/.."
out=${OUT:-target}
rm -rf "$out/generated-sources/r"
mkdir -p "$out/generated-sources/r" "$out/test-classes/com/android/tools"
args=() packages=()
for dir in libs/target/aar/*/; do
    # every library package gets its R, as the Android build gives it, with or without res of its own
    packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)")
    if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then args+=(-S "$dir/res"); fi
done
extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay --no-version-vectors \
    -M src/main/AndroidManifest.xml -S src/main/res -A src/main/assets "${args[@]}" \
    -I /usr/share/android-framework-res/framework-res.apk \
    --extra-packages "$extra" \
    -J "$out/generated-sources/r" -F "$out/resources.ap_"
# the app's Manifest class, which aapt writes for the manifest's permissions, is already in the tree
rm -f "$out/generated-sources/r/ru/evtetra/mobile/Manifest.java"
cat > "$out/test-classes/com/android/tools/test_config.properties" <<PROPS
android_resource_apk=$PWD/$out/resources.ap_
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_custom_package=ru.evtetra.mobile
PROPS
