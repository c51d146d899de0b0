#!/usr/bin/env bash
# Makes R (for com.talrira.im, the other R packages the code names and the AARs' packages) and the
# resource package that Robolectric loads, with Debian's aapt; fetches Cordova's Java sources and cordova.js from npm.
set -euo pipefail
top=$1 target=$2 aars=$3
framework=/usr/share/android-framework-res/framework-res.apk
own="com.mivinia.call:com.cydelix.tangmeeting:com.sellelor.calendarsdk:io.rong.sight:cn.talrira.signpad:com.talrira.sso:com.talrira:com.talrira.develop"

if [ ! -d "$target/cordova/package/framework/src" ]; then
  mkdir -p "$target/cordova"
  (cd "$target/cordova" && npm pack cordova-android@3.7.2 --silent >/dev/null && tar xzf cordova-android-3.7.2.tgz)
fi

args=(-S "$top/src/main/res")
packages=$own
for dir in "$aars"/*/; do
  # Only facebook-android-sdk's classes are used (BundleJSONConverter); its layouts need cardview.
  [ "$(basename "$dir")" = facebook-android-sdk ] && continue
  [ -d "$dir/res" ] && args+=(-S "$dir/res")
  package=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)
  [ -n "$package" ] && packages="$packages:$package"
done
[ -d "$top/src/main/assets" ] && args+=(-A "$top/src/main/assets")
# cordova.js of the same package, at the asset path the web view serves it from (built here, never committed)
mkdir -p "$target/assets/cordovaJsDemo/cordovaSdk/android"
cp "$target/cordova/package/framework/assets/www/cordova.js" "$target/assets/cordovaJsDemo/cordovaSdk/android/"
args+=(-A "$target/assets")

rm -rf "$target/generated-sources/r"
mkdir -p "$target/generated-sources/r" "$target/generated-test-resources/com/android/tools"
aapt package -f -m --auto-add-overlay --no-version-vectors \
  -M "$top/src/main/AndroidManifest.xml" "${args[@]}" -I "$framework" \
  --extra-packages "$packages" -J "$target/generated-sources/r" -F "$target/resources.ap_"

cat > "$target/generated-test-resources/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$top/src/main/AndroidManifest.xml
android_merged_resources=$top/src/main/res
android_merged_assets=$top/src/main/assets
android_resource_apk=$target/resources.ap_
android_custom_package=com.talrira.im
PROPS
