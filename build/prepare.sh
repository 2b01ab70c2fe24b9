#!/usr/bin/env bash
# Build step run by Maven at generate-sources: unpacks the AARs that Maven copied into
# target/aar (main) and target/aar-test (tests) onto the class paths, then has Debian's aapt make
# com.beldano.sdk.R (and the R of each AAR that has resources) and the resource package that
# Robolectric loads.
set -euo pipefail
target=$1
framework=$2
res=(-S src/main/res)
extra=()

unpack() { # $1 folder of AARs, $2 classes folder
  mkdir -p "$2"
  for aar in "$1"/*.aar; do
    [ -e "$aar" ] || continue
    dir="$target/aar-unpacked/$(basename "$aar" .aar)"
    rm -rf "$dir" && mkdir -p "$dir" && unzip -q -o "$aar" -d "$dir"
    [ -f "$dir/classes.jar" ] && unzip -q -o "$dir/classes.jar" -d "$2" -x 'META-INF/*'
    for jar in "$dir"/libs/*.jar; do
      [ -e "$jar" ] && unzip -q -o "$jar" -d "$2" -x 'META-INF/*'
    done
    pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)
    # androidx.core.R is part of the sources (src/main/java/androidx/core/R.java).
    if [ "$1" = "$target/aar" ] && [ -n "$(ls -A "$dir/res" 2>/dev/null)" ] && [ "$pkg" != androidx.core ]; then
      res+=(-S "$dir/res")
      extra+=("$pkg")
    fi
  done
}
unpack "$target/aar" "$target/classes"
unpack "$target/aar-test" "$target/test-classes"

mkdir -p "$target/generated-sources/r"
extras=$(IFS=:; echo "${extra[*]:-}")
aapt package -f -m --auto-add-overlay ${extras:+--extra-packages "$extras"} \
  -M src/main/AndroidManifest.xml "${res[@]}" -I "$framework" \
  -J "$target/generated-sources/r" -F "$target/resources.ap_"

conf="$target/test-classes/com/android/tools"
mkdir -p "$conf"
cat > "$conf/test_config.properties" <<CONF
android_resource_apk=$target/resources.ap_
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_custom_package=com.beldano.sdk
CONF
