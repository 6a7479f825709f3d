#!/bin/sh
# Unpacks the AARs that Maven copied, puts their classes beside the app's, and has Debian's aapt
# make R (for the app and for each AAR's package) and the resource package Robolectric loads.
# Arguments: AAR folder, class output folder, R source folder, resource package file.
set -e
aars=$1 classes=$2 rdir=$3 apk=$4
mkdir -p "$classes" "$rdir"
res="-S src/main/res" packages=""
for aar in "$aars"/*.aar; do
    dir=${aar%.aar}
    rm -rf "$dir"
    mkdir -p "$dir"
    (cd "$dir" && jar xf "$aar")
    if [ -f "$dir/classes.jar" ]; then (cd "$classes" && jar xf "$dir/classes.jar"); fi
    if [ -d "$dir/res" ]; then res="$res -S $dir/res"; fi
    package=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)
    if [ -n "$package" ]; then packages="$packages${packages:+:}$package"; fi
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml $res \
    -I /usr/share/android-framework-res/framework-res.apk \
    --extra-packages "$packages" -J "$rdir" -F "$apk"
