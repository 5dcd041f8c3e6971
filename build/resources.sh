#!/usr/bin/env bash
# Unpacks the AARs that Maven copied, puts their classes on the class path and makes R and the
# resource APK with Debian's aapt. Called by the pom in generate-sources:
#   resources.sh <target dir> <framework-res.apk>
set -euo pipefail
target=$1 framework=$2
base=$(cd "$(dirname "$0")/.." && pwd)
aars=$target/aar
res_args=() packages=()
for f in "$target"/aar-files/*.aar; do
  d=$aars/$(basename "$f" .aar)
  rm -rf "$d" && mkdir -p "$d" && (cd "$d" && jar xf "$f")
  # androidx.test's classes belong with the test classes, the others with the app's.
  case $(basename "$f") in androidx.test.*) out=$target/test-classes ;; *) out=$target/classes ;; esac
  mkdir -p "$out"
  for jar in "$d"/classes.jar "$d"/libs/*.jar; do [[ -f $jar ]] && (cd "$out" && jar xf "$jar"); done
  [[ -d $d/res ]] && res_args+=(-S "$d/res")
  if [[ -s $d/R.txt ]]; then
    packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -n 1)")
  fi
done
mkdir -p "$target/generated-sources/r" "$target/test-classes/com/android/tools"
extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay -M "$base/src/main/AndroidManifest.xml" -S "$base/src/main/res" \
  "${res_args[@]}" -I "$framework" -J "$target/generated-sources/r" -F "$target/resources.apk" \
  --extra-packages "$extra"
cat > "$target/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$base/src/main/AndroidManifest.xml
android_resource_apk=$target/resources.apk
android_custom_package=ga.jamly.jamlytracks
PROPS
