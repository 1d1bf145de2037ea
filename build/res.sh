#!/usr/bin/env bash
# Maven runs this in generate-sources, after the AARs are copied into target/aar. It puts each
# AAR's classes on both class paths, links the app's resources with theirs through Debian's aapt
# (R for the app and for every library) and writes the file by which Robolectric finds them.
set -euo pipefail
cd "$(dirname "$0")/.."
out=$PWD/target
res=()
packages=()
# SmartRefreshLayout's AARs are built against the old support library: jetifier moves them to
# AndroidX, with the class path that Maven hands this script.
jetify=()
for file in "$out"/aar/refresh-*.aar; do
  [ -d "${file%.aar}" ] || jetify+=("$file" "${file%.aar}.jetified.aar")
done
if [ ${#jetify[@]} -gt 0 ]; then
  java -cp "$1" build/Jetify.java "${jetify[@]}"
  for ((i = 0; i < ${#jetify[@]}; i += 2)); do mv "${jetify[i+1]}" "${jetify[i]}"; done
fi
for file in "$out"/aar/*.aar; do
  aar=${file%.aar}/
  [ -d "$aar" ] || unzip -qo "$file" -d "$aar"
  for jar in "$aar"classes.jar "$aar"libs/*.jar; do
    [ -f "$jar" ] && unzip -qo "$jar" -d "$out/classes"
  done
  [ -d "$aar"res ] && res+=(-S "$aar"res)
  if [ -s "$aar"R.txt ]; then
    packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$aar"AndroidManifest.xml | head -1)")
  fi
done
mkdir -p "$out/generated-sources/r" "$out/classes/com/android/tools"
aapt package -f -m --auto-add-overlay -J "$out/generated-sources/r" -M src/main/AndroidManifest.xml \
  -S src/main/res "${res[@]}" -I /usr/share/android-framework-res/framework-res.apk \
  --extra-packages "$(IFS=:; echo "${packages[*]}")" -F "$out/resources.apk"
cat > "$out/classes/com/android/tools/test_config.properties" <<END
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$out/resources.apk
android_custom_package=cn.mm.anymarc
END
