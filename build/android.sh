#!/usr/bin/env bash
# Run by the pom (initialize): unpacks the AARs that maven-dependency-plugin copied to target/aars,
# puts their classes in target/classes, makes R.java and the resource package with Debian's aapt,
# tells Robolectric where they are, and makes the stub server's TLS key and the host's trust store.
set -euo pipefail
target=$1 tls=$2
root=$(cd "$(dirname "$0")/.." && pwd)
fw=/usr/share/android-framework-res/framework-res.apk
mkdir -p "$target/classes" "$target/aar" "$target/generated-sources/r" "$target/test-classes/com/android/tools"
first=() rest=() extra=()
for aar in "$target"/aars/*.aar; do
  name=$(basename "$aar" .aar) dir=$target/aar/$(basename "$aar" .aar)
  if [ ! -d "$dir" ]; then
    unzip -q -o "$aar" -d "$dir"
    for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
      [ -f "$jar" ] && unzip -q -o "$jar" -d "$target/classes" -x 'META-INF/MANIFEST.MF'
    done
  fi
  if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
    case $name in material-*|floatingactionbutton-*|appcompat-[0-9]*) first+=("-S" "$dir/res");; *) rest+=("-S" "$dir/res");; esac
  fi
  if [ -s "$dir/R.txt" ]; then
    extra+=("$(grep -o 'package="[^"]*"' "$dir/AndroidManifest.xml" | cut -d'"' -f2)")
  fi
done
# material, then floatingactionbutton, then appcompat take precedence over the rest
ordered=()
for p in material- floatingactionbutton- appcompat-; do
  for ((i = 1; i < ${#first[@]}; i += 2)); do
    [[ $(basename "$(dirname "${first[i]}")") == $p* ]] && ordered+=("-S" "${first[i]}")
  done
done
aapt package -f -m --auto-add-overlay --no-version-vectors -M "$root/src/main/AndroidManifest.xml" -I "$fw" \
  -S "$root/src/main/res" "${ordered[@]}" "${rest[@]}" -J "$target/generated-sources/r" \
  --extra-packages "$(IFS=:; echo "${extra[*]}")" -F "$target/resources.ap_"
cat > "$target/test-classes/com/android/tools/test_config.properties" <<PROPS
android_resource_apk=$target/resources.ap_
android_merged_manifest=$root/src/main/AndroidManifest.xml
android_custom_package=com.dranonia.dealerapp
PROPS
if [ ! -f "$tls/trust.p12" ]; then
  mkdir -p "$tls"
  keytool -genkeypair -keystore "$tls/server.p12" -storetype PKCS12 -storepass stubpass -alias stub \
    -keyalg RSA -keysize 2048 -validity 3650 -dname CN=stub-server \
    -ext SAN=dns:api.dealerapp.example,dns:portal.example,dns:www.dealerreports.example,dns:localhost
  keytool -exportcert -keystore "$tls/server.p12" -storepass stubpass -alias stub -file "$tls/stub.cer"
  keytool -importcert -noprompt -keystore "$tls/trust.p12" -storetype PKCS12 -storepass stubpass -alias stub -file "$tls/stub.cer"
fi
