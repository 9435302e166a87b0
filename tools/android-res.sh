#!/usr/bin/env bash
# Unpacks the AARs that maven-dependency-plugin copied to <build folder, default target>/aars (their classes onto the class
# paths: androidx test libraries into target/test-classes, the rest into target/classes), then runs
# Debian's aapt once for com.ulike.mr.R (and the R classes the libraries read at run time) and the
# resources apk that Robolectric's binary resource mode reads through test_config.properties.
set -euo pipefail
cd "$(dirname "$0")/.."
top=$(pwd)
t=${1:-target}
mkdir -p "$t/aar" "$t/classes/com/android/tools" "$t/test-classes" "$t/generated-sources/r" src/main/assets
libres=()
for a in "$t"/aars/*.aar; do
    n=$(basename "$a" .aar)
    d="$t/aar/$n"
    rm -rf "$d" && mkdir -p "$d" && unzip -q -o "$a" -d "$d"
    dest="$t/classes"
    [[ $n == androidx.* ]] && dest="$t/test-classes"
    for j in "$d"/classes.jar "$d"/libs/*.jar; do
        # unzip says 11 for a jar that holds nothing but META-INF
        [[ ! -f $j ]] || unzip -q -o "$j" -d "$dest" -x 'META-INF/*' || (($? == 11))
    done
    [[ -d $d/res && $n != androidx.* ]] && libres+=(-S "$d/res")
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${libres[@]}" \
    -A src/main/assets -I /usr/share/android-framework-res/framework-res.apk \
    --extra-packages android.support.compat:android.support.mediacompat:android.support.coordinatorlayout:android.support.v7.recyclerview:com.bumptech.glide \
    -J "$t/generated-sources/r" -F "$t/resources.ap_"
cat > "$t/classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$top/src/main/AndroidManifest.xml
android_merged_assets=$top/src/main/assets
android_resource_apk=$(cd "$t" && pwd)/resources.ap_
PROPS
