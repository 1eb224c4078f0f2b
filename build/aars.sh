#!/bin/bash
# Unpacks the AARs that copy-dependencies put in target/aars. Their classes go onto the class
# paths (androidx.test's onto the tests'), and Debian's aapt compiles their res with the app's
# into R classes and target/resources.ap_, which Robolectric loads.
set -e
T=target
PKGS=android.support.v7.appcompat:android.support.design:android.support.compat:android.support.coordinatorlayout:android.support.mediacompat:android.support.transition:android.support.v7.cardview:android.support.v7.recyclerview:com.google.android.gms.base:com.google.android.gms.common
mkdir -p $T/aar $T/classes $T/test-classes $T/generated-sources/r
RES=()
for aar in $T/aars/*.aar; do
  dir=$T/aar/$(basename "$aar" .aar)
  rm -rf "$dir"
  unzip -qo "$aar" -d "$dir"
  case $dir in */androidx.test.*) out=$T/test-classes ;; *) out=$T/classes ;; esac
  for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
    # unzip exits 11 on an empty jar, such as support-v4's
    [ -f "$jar" ] && { unzip -qo "$jar" -d "$out" || [ $? = 11 ]; }
  done
  [ $out = $T/classes ] && [ -d "$dir/res" ] && RES+=(-S "$dir/res")
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml \
  -I /usr/share/android-framework-res/framework-res.apk -S src/main/res "${RES[@]}" \
  -J $T/generated-sources/r --extra-packages $PKGS -F $T/resources.ap_
