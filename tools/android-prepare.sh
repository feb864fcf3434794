#!/usr/bin/env bash
# Build step run by pom.xml (generate-sources): puts the AARs' classes on the class path,
# generates R with Debian's aapt, and tells Robolectric where the manifest and resources are.
set -euo pipefail
cd "$(dirname "$0")/.."
T=target
mkdir -p $T/aar $T/classes $T/generated-sources/r $T/test-classes/com/android/tools
res_args=(); pkgs=()
for aar in $T/aars/*.aar; do
  name=$(basename "$aar" .aar); dir=$T/aar/$name
  if [ ! -d "$dir" ]; then
    mkdir -p "$dir"; unzip -q -o "$aar" -d "$dir"
    [ -f "$dir/classes.jar" ] && unzip -q -o "$dir/classes.jar" -d $T/classes -x 'META-INF/*'
    for j in "$dir"/libs/*.jar; do [ -f "$j" ] && unzip -q -o "$j" -d $T/classes -x 'META-INF/*'; done
    # aapt v1 rejects <id name="x"/> and knows no android:lStar (framework-res is Android 10).
    find "$dir/res" -name '*.xml' -path '*values*' -exec sed -i -E \
      -e 's#<id name="([^"]*)"\s*/>#<item type="id" name="\1"/>#g' -e '/android:lStar/d' {} + 2>/dev/null || true
  fi
  [ -d "$dir/res" ] && res_args+=(-S "$dir/res")
  pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)
  [ -n "$pkg" ] && pkgs+=("$pkg")
done
extra=$(IFS=:; echo "${pkgs[*]}")
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res_args[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk -J $T/generated-sources/r \
  --extra-packages "$extra" -F $T/resources.ap_
root=$(pwd)
cat > $T/test-classes/com/android/tools/test_config.properties <<PROPS
android_merged_manifest=$root/src/main/AndroidManifest.xml
android_resource_apk=$root/$T/resources.ap_
android_custom_package=tv.goodtv.app.goodtv.cn
PROPS
