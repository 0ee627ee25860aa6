#!/usr/bin/env bash
# Runs in generate-sources (see pom.xml): unpacks the AARs that Maven copied to target/aars,
# puts their classes on the class paths, makes R and the resources apk with aapt, and writes
# the file that tells Robolectric where they are.
set -euo pipefail
framework_res=$1
target=$PWD/target
res_args=()
packages=()
unpack() { # aar, folder for its classes, "res" where its resources go into R
  local dir=$target/aar/$(basename "$1" .aar)
  mkdir -p "$dir" "$2"
  (cd "$dir" && jar xf "$1")
  for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
    if [ -f "$jar" ]; then (cd "$2" && jar xf "$jar"); fi
  done
  [ "${3:-}" = res ] || return 0
  if [ -d "$dir/res" ]; then res_args+=(-S "$dir/res"); fi
  packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)")
}
for aar in "$target"/aars/main/*.aar; do unpack "$aar" "$target/classes" res; done
for aar in "$target"/aars/test/*.aar; do unpack "$aar" "$target/test-classes"; done
mkdir -p "$target/generated-sources/r"
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -I "$framework_res" \
  -S src/main/res "${res_args[@]}" -A src/main/assets -J "$target/generated-sources/r" \
  -F "$target/resources.ap_" --extra-packages "$(IFS=:; echo "${packages[*]}")"
mkdir -p "$target/test-classes/com/android/tools"
cat > "$target/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$target/resources.ap_
android_custom_package=com.brivofen.playmobilpro
PROPS
