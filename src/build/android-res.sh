#!/usr/bin/env bash
# Run by exec-maven-plugin (generate-sources) from the project basedir, after
# maven-dependency-plugin copied the AARs to $T/aar/main (compile+runtime)
# and $T/aar/test (all scopes).
#  1. unpacks every AAR to $T/aars/<name>/ and its classes.jar (+ libs/*.jar)
#     into $T/classes (main) or $T/test-classes (test-only AARs);
#  2. aapt (v1) compiles src/main/res + every AAR res/ against framework-res
#     into $T/resources.ap_ and R.java for the app and each library package;
#  3. writes com/android/tools/test_config.properties for Robolectric;
#  4. builds src/main/c/*.c into $T/native/libapp.so for JNI tests.
set -euo pipefail
T=$(mkdir -p "${1:-target}" && cd "${1:-target}" && pwd)
FRAMEWORK=${FRAMEWORK_RES:-/usr/share/android-framework-res/framework-res.apk}
rm -rf "$T/aars" "$T/generated-sources/r"
mkdir -p "$T/aars" "$T/classes" "$T/test-classes/com/android/tools" "$T/generated-sources/r"

res_args=(-S src/main/res)   # first -S wins over the library overlays
pkgs=()
for scope in main test; do
  dest=$T/classes; [ $scope = test ] && dest=$T/test-classes
  for aar in "$T"/aar/$scope/*.aar; do
    [ -e "$aar" ] || continue
    name=$(basename "$aar" .aar)
    if [ $scope = test ] && [ -e "$T/aar/main/$name.aar" ]; then continue; fi
    d=$T/aars/$name
    mkdir -p "$d"
    (cd "$d" && jar xf "$aar")
    for j in "$d"/classes.jar "$d"/libs/*.jar; do
      if [ -e "$j" ]; then (cd "$dest" && jar xf "$j" && rm -rf META-INF); fi
    done
    [ $scope = main ] || continue
    if [ -n "$(ls -A "$d/res" 2>/dev/null)" ]; then res_args+=(-S "$d/res"); fi
    # a library whose R.txt is non-empty gets its own R class (same ids)
    if [ -s "$d/R.txt" ]; then
      pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
    fi
  done
done

assets=(); if [ -d src/main/assets ]; then assets=(-A src/main/assets); fi
extra=$(IFS=:; echo "${pkgs[*]}")
aapt package -f -m --auto-add-overlay \
  -M src/main/AndroidManifest.xml "${res_args[@]}" "${assets[@]}" \
  -I "$FRAMEWORK" --extra-packages "$extra" \
  -J "$T/generated-sources/r" -F "$T/resources.ap_"

cat > "$T/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$T/resources.ap_
PROPS

if [ -d src/main/c ]; then
  mkdir -p "$T/native"
  jdk=$(dirname "$(dirname "$(readlink -f "$(command -v javac)")")")
  gcc -shared -fPIC -O2 -I"$jdk/include" -I"$jdk/include/linux" \
    -o "$T/native/libapp.so" src/main/c/*.c
fi
