#!/usr/bin/env bash
# Unpacks the AARs that maven-dependency-plugin copied into $1/aar (classes onto the class path)
# and has aapt make R and the resource apk from src/main/res and every AAR's res/; makes the SSP
# stand-in's APK and the stand-in server's TLS keystore (key and certificate made here, never committed).
set -euo pipefail
out=$1
base=$(cd "$(dirname "$0")/.." && pwd)
mkdir -p "$out/classes" "$out/test-classes" "$out/generated-sources/r" "$out/aar-x"
res_args=()
for scope in compile test; do
    dest="$out/classes"; [ "$scope" = test ] && dest="$out/test-classes"
    for aar in "$out/aar/$scope"/*.aar; do
        [ -e "$aar" ] || continue
        x="$out/aar-x/$(basename "$aar" .aar)"
        if [ ! -d "$x" ] || [ "$aar" -nt "$x" ]; then
            rm -rf "$x"; mkdir -p "$x"
            unzip -qo "$aar" -d "$x"
            for jar in "$x"/classes.jar "$x"/libs/*.jar; do
                [ -e "$jar" ] && unzip -qo "$jar" -d "$dest" -x 'META-INF/*'
            done
        fi
        if [ "$scope" = compile ] && [ -d "$x/res" ] && [ -n "$(ls -A "$x/res")" ]; then
            res_args+=(-S "$x/res")
        fi
    done
done
aapt package -f -m --auto-add-overlay \
    -M "$base/src/main/AndroidManifest.xml" \
    -I /usr/share/android-framework-res/framework-res.apk \
    -S "$base/src/main/res" "${res_args[@]}" \
    $( [ -d "$base/src/main/assets" ] && echo -A "$base/src/main/assets" ) \
    --extra-packages com.ly.gamecash:android.support.v7.appcompat:android.support.v7.recyclerview:android.support.compat:android.support.coordinatorlayout:com.bumptech.glide:com.liulishuo.filedownloader:com.tencent.bugly.beta \
    -J "$out/generated-sources/r" -F "$out/resources.ap_"
# the APK that the SSP stand-in serves for its APK ads: a manifest-only APK of the ad's package
mkdir -p "$out/classes/standin"
aapt package -f -M "$base/stubs/standin/adapp/AndroidManifest.xml" \
    -I /usr/share/android-framework-res/framework-res.apk -F "$out/classes/standin/adapp.apk"
# the stand-in server's TLS key and certificate (StandInServer serves HTTPS for its routed hosts with it)
[ -e "$out/classes/standin/standin.p12" ] || keytool -genkeypair -keystore "$out/classes/standin/standin.p12" \
    -storetype PKCS12 -storepass standin -alias standin -keyalg RSA -keysize 2048 -validity 3650 -dname CN=standin \
    -ext SAN=dns:*.adnet.example,dns:*.r.adnet.example,dns:*.cn-beijing.log.aliyuncs.com,dns:*.ssp-host.example,dns:stats.example
