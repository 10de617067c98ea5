#!/usr/bin/env bash
# Build step run by Maven (generate-sources): Cordova's framework source, the AARs' classes and
# resources, R and the resources apk from aapt, Robolectric's test config, and the stand-in
# API's certificate and hosts file.
set -euo pipefail
cd "$(dirname "$0")/.."
T=target
mkdir -p $T/classes $T/test-classes/com/android/tools $T/generated-sources/r $T/stub

# Cordova: the npm package cordova-android carries framework/src (no Cordova source is committed)
if [ ! -d $T/cordova/package/framework/src ]; then
  mkdir -p $T/cordova
  (cd $T/cordova && npm pack --silent cordova-android@6.4.0 >/dev/null && tar xzf cordova-android-6.4.0.tgz)
fi

# AARs: classes.jar into the class path (Robolectric's own test AARs into test-classes),
# res folders and manifest packages for aapt
res_args=()
packages=()
for aar in $T/aars/*.aar; do
  dir=${aar%.aar}
  [ -d "$dir" ] || unzip -qo "$aar" -d "$dir"
  case "${aar##*/}" in
    androidx.test*) out=$T/test-classes ;;
    *) out=$T/classes ;;
  esac
  [ -f "$dir/classes.jar" ] && unzip -qo "$dir/classes.jar" -d "$out"
  if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
    res_args+=(-S "$dir/res")
    packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)")
  fi
done
extra=$(IFS=:; echo "${packages[*]}")

aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res_args[@]}" \
  --extra-packages "$extra" -I /usr/share/android-framework-res/framework-res.apk \
  -J $T/generated-sources/r -F $T/app.ap_

cat > $T/test-classes/com/android/tools/test_config.properties <<PROPS
android_resource_apk=$PWD/$T/app.ap_
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_custom_package=com.example.car4you.test3
PROPS

# Stand-in API: a self-signed certificate for its host name, a trust store and a hosts file
if [ ! -f $T/stub/trust.p12 ]; then
  keytool -genkeypair -keyalg RSA -keysize 2048 -validity 3650 -alias api -dname CN=api.vehicle-market.example \
    -ext SAN=dns:api.vehicle-market.example -keystore $T/stub/server.p12 -storetype PKCS12 -storepass changeit -keypass changeit
  keytool -exportcert -alias api -keystore $T/stub/server.p12 -storepass changeit -file $T/stub/api.cer
  keytool -importcert -noprompt -alias api -file $T/stub/api.cer -keystore $T/stub/trust.p12 -storetype PKCS12 -storepass changeit
fi
echo "127.0.0.1 api.vehicle-market.example" > $T/stub/hosts
