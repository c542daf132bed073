#!/bin/sh
# Maven runs this in generate-sources, after it has copied the resolved AARs to target/aar and target/aar-test:
# it unpacks them, puts their classes on the class path and links the app's and the AARs' resources with aapt.
set -e
cd "$(dirname "$0")"
T=$PWD/target
mkdir -p "$T/classes" "$T/test-classes/com/android/tools" "$T/generated-sources/r" "$T/assets"
# unzip says 11 for a jar that holds nothing but its META-INF
classes() { unzip -qo "$1" -d "$2" -x 'META-INF/*' || [ $? -eq 11 ]; }
res=""
packages=""
for aar in "$T"/aar/*.aar; do
    dir="${aar%.aar}"
    unzip -qo "$aar" -d "$dir"
    for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
        if [ -f "$jar" ]; then classes "$jar" "$T/classes"; fi
    done
    if [ -d "$dir/res" ]; then res="$res -S $dir/res"; fi
    packages="$packages:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)"
done
for aar in "$T"/aar-test/*.aar; do
    if [ ! -f "$T/aar/${aar##*/}" ]; then
        unzip -qo -p "$aar" classes.jar > "$T/test.jar"
        classes "$T/test.jar" "$T/test-classes"
    fi
done
aapt package -f -m --auto-add-overlay --extra-packages "${packages#:}" \
    -M src/main/AndroidManifest.xml -S src/main/res $res \
    -I /usr/share/android-framework-res/framework-res.apk \
    -J "$T/generated-sources/r" -F "$T/resources.ap_"
cat > "$T/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$T/resources.ap_
android_merged_assets=$T/assets
android_custom_package=brasalia.smartwatch.android.appleuiwatch
PROPS
