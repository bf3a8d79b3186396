#!/usr/bin/env bash
# Build step run by Maven (generate-sources): unpacks the AARs, makes R and the resource package
# with Debian's aapt, tells Robolectric where they are, and makes the stand-in servers' TLS keys.
set -euo pipefail
cd "$(dirname "$0")"
T=target
mkdir -p $T/classes $T/test-classes/com/android/tools $T/generated-sources/r

res=() packages=()
for aar in $T/aars/*.aar $T/test-aars/*.aar; do
  dir=${aar%.aar}
  rm -rf "$dir" && unzip -qo "$aar" -d "$dir"
  case $aar in $T/aars/*) out=$T/classes;; *) out=$T/test-classes;; esac
  [ -f "$dir/classes.jar" ] && unzip -qo "$dir/classes.jar" -d $out
  if [ -d "$dir/res" ] && [ $out = $T/classes ]; then
    res+=(-S "$dir/res")
    packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)")
  fi
done

aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml \
  -I /usr/share/android-framework-res/framework-res.apk -S src/main/res "${res[@]}" \
  --extra-packages "$(IFS=:; echo "${packages[*]}")" -J $T/generated-sources/r -F $T/resources.ap_

cat > $T/test-classes/com/android/tools/test_config.properties <<EOF
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$PWD/$T/resources.ap_
android_custom_package=com.eldalio.coskun.profileanalysisforfacebook
EOF

# The stand-in servers' key, for the host names that stubs/hosts points at this machine.
if [ ! -f $T/stubs-trust.p12 ]; then
  keytool -genkeypair -keystore $T/stubs-key.p12 -storetype PKCS12 -storepass stubpass -alias stubs \
    -keyalg RSA -validity 3650 -dname CN=graph.facebook.com \
    -ext SAN=dns:graph.facebook.com,dns:www.appserver.example,dns:www.app-developer.example,dns:localhost
  keytool -exportcert -keystore $T/stubs-key.p12 -storepass stubpass -alias stubs -file $T/stubs.cer
  keytool -importcert -noprompt -keystore $T/stubs-trust.p12 -storetype PKCS12 -storepass stubpass \
    -alias stubs -file $T/stubs.cer
fi
