#!/usr/bin/env bash
# Build step run by Maven at generate-sources (see pom.xml): unpacks the AARs that
# maven-dependency-plugin copied to target/aars, puts their classes on the class path, makes
# their resources readable by aapt v1, generates R for the app and each library package, links
# the resource APK (with the assets) and writes Robolectric's test config.
set -euo pipefail
root=$(pwd)
t="$root/target"
aars="$t/aars"
unpacked="$t/aars-unpacked"
gen="$t/generated-sources/r"
ids="$t/generated-res/ids"
rm -rf "$unpacked" "$gen" "$ids"
mkdir -p "$unpacked" "$gen" "$ids/values" "$t/classes" "$t/test-classes/com/android/tools"

res_args=()
packages=()
for aar in "$aars"/*.aar; do
    dir="$unpacked/$(basename "$aar" .aar)"
    unzip -qo "$aar" -d "$dir"
    for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
        [ -f "$jar" ] && unzip -qo "$jar" -d "$t/classes" -x 'META-INF/*'
    done
    if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
        # aapt v1 does not know <id name=.../>, android: attrs redeclared with a format, or lStar.
        find "$dir/res" -path '*/values*/*.xml' -print0 | xargs -0 -r sed -i -E \
            -e 's#<id name="([^"]*)"\s*/>#<item type="id" name="\1"/>#g' \
            -e 's#<attr format="[^"]*" name="(android:[^"]*)"#<attr name="\1"#g' \
            -e 's#<attr name="android:lStar"\s*/>#<attr format="float" name="android_lStar"/>#g'
        res_args+=(-S "$dir/res")
        packages+=("$(grep -o 'package="[^"]*"' "$dir/AndroidManifest.xml" | head -1 | cut -d'"' -f2)")
    fi
done

# Library layouts may use @id/x before the file that declares @+id/x: declare them all up front.
{
    echo '<?xml version="1.0" encoding="utf-8"?><resources>'
    find "$unpacked"/*/res -path '*/values*' -prune -o -name '*.xml' -print0 \
        | xargs -0 -r grep -hoE '@\+id/[A-Za-z0-9_]+' | sed 's#@+id/##' | sort -u \
        | sed 's#.*#<item type="id" name="&"/>#'
    echo '</resources>'
} > "$ids/values/ids.xml"

extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay \
    -J "$gen" \
    -M src/main/AndroidManifest.xml \
    -S src/main/res \
    -S "$ids" \
    "${res_args[@]}" \
    -A src/main/assets \
    -I /usr/share/android-framework-res/framework-res.apk \
    -F "$t/resources.ap_" \
    --extra-packages "$extra"

cat > "$t/test-classes/com/android/tools/test_config.properties" <<EOF
android_merged_manifest=$root/src/main/AndroidManifest.xml
android_resource_apk=$t/resources.ap_
android_custom_package=com.mirefen.music.mp3.downloader
EOF
