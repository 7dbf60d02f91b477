#!/usr/bin/env bash
# Called by Maven in generate-sources with the build directory (target/).
# Unpacks the AARs that pom.xml copied out, compiles the resources with Debian's aapt into R and
# target/resources.ap_, and points Robolectric at the manifest and that resource apk.
set -euo pipefail
root=$(cd "$(dirname "$0")/.." && pwd)
target=$1
framework=/usr/share/android-framework-res/framework-res.apk

# Each AAR's classes go where the compiler (compile AARs) or the tests (test-only AARs) find them.
unpack() { # $1 = aar folder, $2 = classes folder
    mkdir -p "$2"
    for aar in "$1"/*.aar; do
        [ -e "$aar" ] || continue
        local dir="$target/aar/unpacked/$(basename "$aar" .aar)"
        if [ ! -d "$dir" ]; then
            mkdir -p "$dir"
            unzip -qo "$aar" -d "$dir"
        fi
        for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
            if [ -e "$jar" ]; then unzip -qo "$jar" -d "$2"; fi
        done
    done
}
unpack "$target/aar/compile" "$target/classes"
unpack "$target/aar/test" "$target/test-classes"

# The app's res comes first: with several -S the leftmost wins.
res_args=(-S "$root/src/main/res")
for aar in "$target"/aar/compile/*.aar; do
    res="$target/aar/unpacked/$(basename "$aar" .aar)/res"
    if [ -d "$res" ] && [ -n "$(ls -A "$res")" ]; then
        res_args+=(-S "$res")
    fi
done

mkdir -p "$target/generated-sources/r"
# -0 "" stores every asset uncompressed, so AssetManager.openFd can open it.
aapt package -f -m --auto-add-overlay -0 "" \
    -M "$root/src/main/AndroidManifest.xml" -I "$framework" \
    -J "$target/generated-sources/r" -F "$target/resources.ap_" \
    "${res_args[@]}" -A "$root/src/main/assets" \
    --extra-packages android.support.v7.appcompat:android.support.compat:android.support.coordinatorlayout:android.support.v7.recyclerview

config="$target/test-classes/com/android/tools"
mkdir -p "$config"
cat > "$config/test_config.properties" <<EOF
android_merged_manifest=$root/src/main/AndroidManifest.xml
android_resource_apk=$target/resources.ap_
android_custom_package=com.mivorio.dev755211.app980507
EOF
