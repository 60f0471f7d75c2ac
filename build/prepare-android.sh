#!/usr/bin/env bash
# Maven puts no AAR on a class path and has no Android resource step. This script, run by
# exec-maven-plugin in generate-sources, fills that gap: it unpacks each AAR's classes into
# target/classes (test-only AARs into target/test-classes), compiles the app's and the AARs'
# resources with aapt into R sources and an apk, and writes the Robolectric test config.
set -euo pipefail
base=$(cd "${1:-.}" && pwd)
target="$base/target"
framework=/usr/share/android-framework-res/framework-res.apk
package=com.accenttrainer.learnlanguages.accentcoach

rm -rf "$target/aar" "$target/generated-sources/r"
mkdir -p "$target/aar" "$target/classes" "$target/test-classes" "$target/generated-sources/r" \
         "$target/generated-test-resources/com/android/tools"

res_dirs=()
extra_packages=()
unpack() { # unpack AAR $1 into the folder of its classes, $2
  local name dir
  name=$(basename "$1" .aar)
  dir="$target/aar/$name"
  unzip -qo "$1" -d "$dir"
  [ -f "$dir/classes.jar" ] && unzip -qo "$dir/classes.jar" -d "$2"
  for jar in "$dir"/libs/*.jar; do [ -f "$jar" ] && unzip -qo "$jar" -d "$2"; done
  if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
    # aapt v1 reads no aapt2-style <id name="x"/>.
    grep -rl '<id name=' "$dir/res" | xargs -r sed -i 's/<id name=/<item type="id" name=/g' || true
    res_dirs+=(-S "$dir/res")
  fi
  if [ -s "$dir/R.txt" ]; then
    extra_packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)")
  fi
}

IFS=: read -r -a runtime_aars <<< "$(cat "$target/aars.txt")"
IFS=: read -r -a test_aars <<< "$(cat "$target/test-aars.txt")"
for aar in "${runtime_aars[@]}"; do [ -n "$aar" ] && unpack "$aar" "$target/classes"; done
for aar in "${test_aars[@]}"; do
  [ -n "$aar" ] || continue
  [[ ":$(cat "$target/aars.txt"):" == *":$aar:"* ]] || unpack "$aar" "$target/test-classes"
done

aapt package -f -m --auto-add-overlay \
  -M "$base/src/main/AndroidManifest.xml" -S "$base/src/main/res" "${res_dirs[@]}" \
  -A "$base/src/main/assets" -I "$framework" -J "$target/generated-sources/r" \
  --extra-packages "$(IFS=:; echo "${extra_packages[*]}")" -F "$target/resources.ap_"

cat > "$target/generated-test-resources/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$base/src/main/AndroidManifest.xml
android_resource_apk=$target/resources.ap_
android_custom_package=$package
PROPS
