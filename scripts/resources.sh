#!/usr/bin/env bash
# Packages src/main/res with the AARs' res into target/resources.ap_ (read by Robolectric) and
# generates R for games.h365.sdk and each AAR package. com.midevio.sdk.R stays the given source:
# a public.xml made from it pins each of its resources that exists to its number.
set -euo pipefail
cd "$(dirname "$0")/.."
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk
if ! command -v aapt >/dev/null || [ ! -f "$FRAMEWORK" ]; then
  apt-get update -qq && apt-get install -y -qq aapt android-framework-res >/dev/null
fi
T=target
rm -rf "$T/generated-sources/r" "$T/public-res"
mkdir -p src/main/res "$T/generated-sources/r" "$T/public-res/values" "$T/classes"
packages=games.h365.sdk
resdirs=()
for aar in "$T"/aar/*.aar; do
  [ -e "$aar" ] || continue
  dir="${aar%.aar}"
  if [ ! -d "$dir" ]; then
    mkdir -p "$dir" && unzip -q -o "$aar" -d "$dir"
    [ -f "$dir/classes.jar" ] && unzip -q -o "$dir/classes.jar" -d "$T/classes" -x 'META-INF/*'
  fi
  [ -d "$dir/res" ] && resdirs+=(-S "$dir/res")
  pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)
  [ -n "$pkg" ] && packages="$packages:$pkg"
done
python3 scripts/public_ids.py src/main/java/com/midevio/sdk/R.java src/main/res > "$T/public-res/values/public.xml"
aapt package -f -m --auto-add-overlay -J "$T/generated-sources/r" \
  -M src/main/AndroidManifest.xml -S src/main/res -S "$T/public-res" "${resdirs[@]}" \
  -I "$FRAMEWORK" -F "$T/resources.ap_" --extra-packages "$packages"
rm -f "$T/generated-sources/r/com/midevio/sdk/R.java"
