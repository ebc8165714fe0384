#!/usr/bin/env bash
# Android resources + AAR classes for the Maven build (no Android SDK, no Gradle).
# Run by exec-maven-plugin in generate-sources, after maven-dependency-plugin:copy-dependencies
# copied every AAR to target/aar/main/*.aar (compile/runtime scope) and
# target/aar/test/*.aar (test/provided scope, e.g. Robolectric's androidx.test:monitor).
#   usage: build-res.sh <project.basedir> <project.build.directory>
# Needs: aapt, android-framework-res, unzip (Debian packages).
set -euo pipefail

base=$1
out=$2
aapt=${AAPT:-aapt}
framework=${ANDROID_FRAMEWORK_RES:-/usr/share/android-framework-res/framework-res.apk}

command -v "$aapt" >/dev/null || { echo "aapt not found: apt-get install aapt android-framework-res" >&2; exit 1; }
[ -f "$framework" ] || { echo "$framework not found: apt-get install android-framework-res" >&2; exit 1; }

# 1. Explode each AAR into a directory of the same name
#    (maven-dependency-plugin cannot unpack .aar: plexus-archiver has no 'aar' unarchiver).
for aar in "$out"/aar/main/*.aar "$out"/aar/support/*.aar "$out"/aar/test/*.aar; do
    [ -f "$aar" ] || continue
    rm -rf "${aar%.aar}"
    unzip -qo "$aar" -d "${aar%.aar}"
done

# 2. javac and surefire cannot read .aar: unzip classes.jar and libs/*.jar of each AAR
#    into target/classes (main) or target/test-classes (test-only AARs).
extract_classes() {  # <dir holding exploded AARs> <destination>
    mkdir -p "$2"
    for jar in "$1"/*/classes.jar "$1"/*/libs/*.jar; do
        [ -f "$jar" ] && unzip -qo "$jar" -d "$2"
    done
    return 0
}
extract_classes "$out/aar/main" "$out/classes"
# old support library (uCrop's activity): classes only, its res would clash with androidx
extract_classes "$out/aar/support" "$out/classes"
extract_classes "$out/aar/test" "$out/test-classes"

# 3. aapt: app res first (highest priority), then each AAR's res as an overlay;
#    an R class (final ids) for the app package plus every AAR whose R.txt is non-empty.
res_args=(-S "$base/src/main/res")
assets_args=()
[ -d "$base/src/main/assets" ] && assets_args+=(-A "$base/src/main/assets")
# fontcategory names copies of Debian's DejaVu fonts (fonts-dejavu-core), copied here at build time
mkdir -p "$out/font-assets/fonts"
for font in DejaVuSans.ttf DejaVuSerif.ttf DejaVuSansMono.ttf; do
    cp "/usr/share/fonts/truetype/dejavu/$font" "$out/font-assets/fonts/"
done
assets_args+=(-A "$out/font-assets")
packages=()
for dir in "$out"/aar/main/*/; do
    dir=${dir%/}
    [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ] && res_args+=(-S "$dir/res")
    [ -d "$dir/assets" ] && [ -n "$(ls -A "$dir/assets")" ] && assets_args+=(-A "$dir/assets")
    if [ -s "$dir/R.txt" ]; then
        pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n1)
        [ -n "$pkg" ] && packages+=("$pkg")
    fi
done
extra_args=()
[ ${#packages[@]} -gt 0 ] && extra_args=(--extra-packages "$(printf '%s\n' "${packages[@]}" | sort -u | paste -sd: -)")

gen="$out/generated-sources/aapt"
rm -rf "$gen"
mkdir -p "$gen" "$out/aapt"
"$aapt" package -f -m --auto-add-overlay \
    -M "$base/src/main/AndroidManifest.xml" \
    -I "$framework" \
    "${res_args[@]}" \
    "${assets_args[@]}" \
    -J "$gen" \
    -F "$out/aapt/resources.ap_" \
    "${extra_args[@]}"
