#!/usr/bin/env bash
# Unpacks the AndroidX AARs and makes R with aapt.
set -e
t=target
rm -rf $t/aar && mkdir -p $t/aar $t/generated-sources/r
for aar in $t/dependency/*.aar; do
    dir=$t/aar/$(basename "$aar")
    unzip -qo "$aar" -d "$dir"
    [ -f "$dir/classes.jar" ] && unzip -qo "$dir/classes.jar" -d $t/classes
    [ -d "$dir/res" ] || continue
    find "$dir/res" -name '*.xml' -exec sed -i 's|<id name=\("[^"]*"\)/>|<item type="id" name=\1/>|' {} +
    res="$res -S $dir/res"
    packages="$packages:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml")"
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res $res \
    -I /usr/share/android-framework-res/framework-res.apk -J $t/generated-sources/r -F $t/resources.ap_ \
    --custom-package dordelin.alldict.com --extra-packages ${packages#:}
