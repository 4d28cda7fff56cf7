#!/usr/bin/env bash
# Unpacks the AARs that Maven copied (classes into the class folders, res/ kept),
# then has Debian's aapt make R.java and target/resources.ap_ for Robolectric.
set -euo pipefail
# unzip exits 11 when the META-INF exclusion matches nothing
unjar() { unzip -q -o "$1" -d "$2" -x 'META-INF/*' || [ $? -eq 11 ]; }
T=target
mkdir -p $T/classes $T/test-classes $T/aar-res $T/generated-sources/r
res_args=()
packages=()
for aar in $T/aars/*.aar; do
  name=$(basename "$aar" .aar)
  dir=$T/aar-res/$name
  if [ ! -d "$dir" ]; then
    mkdir -p "$dir"
    unzip -q -o "$aar" -d "$dir"
    if [ -f "$dir/classes.jar" ]; then unjar "$dir/classes.jar" $T/classes; fi
  fi
  if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
    res_args+=(-S "$dir/res")
    packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)")
  fi
done
for aar in $T/test-aars/*.aar; do
  [ -e "$aar" ] || continue
  tmp=$(mktemp -d)
  unzip -q -o "$aar" classes.jar -d "$tmp" 2>/dev/null || true
  if [ -f "$tmp/classes.jar" ]; then unjar "$tmp/classes.jar" $T/test-classes; fi
  rm -rf "$tmp"
done
extra=$(IFS=:; echo "${packages[*]}"):com.alsatec.tools.ad:com.alsatec.tools_privacyspacy
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res_args[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk --extra-packages "$extra" \
  -J $T/generated-sources/r -F $T/resources.ap_
mkdir -p $T/test-classes/com/android/tools
cat > $T/test-classes/com/android/tools/test_config.properties <<PROPS
android_resource_apk=$PWD/$T/resources.ap_
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_custom_package=com.alsatec.galleryvault
PROPS
