#!/usr/bin/env bash
# Build step run by the pom. Maven puts no AAR on a class path, so each AAR that the pom copied is
# unpacked and its classes join the output folder; Debian's aapt then makes R for the app and,
# through --extra-packages, for every AAR package, and the resource package (.ap_) that Robolectric
# loads; last it writes Robolectric's test_config.properties.
# Arguments: the build directory and the classes output folder.
set -euo pipefail
target=$1
classes=$2
base=$(cd "$(dirname "$0")/.." && pwd)
mkdir -p "$classes"
for aar in "$target"/aars/*.aar; do
  dir="$target/aar/$(basename "$aar" .aar)"
  if [ ! -d "$dir" ]; then
    mkdir -p "$dir" && (cd "$dir" && jar xf "$aar")
    for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
      if [ -f "$jar" ]; then (cd "$classes" && jar xf "$jar"); fi
    done
  fi
done
res=(-S "$base/src/main/res")
pkgs=com.nortalor.ysn
while IFS= read -r dir; do
  if [ -d "$dir/res" ]; then res+=(-S "$dir/res"); fi
  pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)
  if [ -n "$pkg" ]; then pkgs="$pkgs:$pkg"; fi
done < <(find "$target/aar" -name AndroidManifest.xml -printf '%h\n' | sort)
mkdir -p "$target/generated-sources/r" "$target/generated-test-resources/com/android/tools"
aapt package -f -m --auto-add-overlay -M "$base/src/main/AndroidManifest.xml" "${res[@]}" \
  -A "$base/src/main/assets" -I /usr/share/android-framework-res/framework-res.apk \
  -J "$target/generated-sources/r" -F "$target/app.ap_" --extra-packages "$pkgs"
cat > "$target/generated-test-resources/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$base/src/main/AndroidManifest.xml
android_resource_apk=$target/app.ap_
android_merged_assets=$base/src/main/assets
android_custom_package=com.nortalor.ysn
PROPS
