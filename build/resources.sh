#!/usr/bin/env bash
# Links src/main/res with the AARs' res/ through Debian's aapt (API 29 framework-res): writes the R classes
# into the build sources and target/resources.apk, which Robolectric reads (src/test/resources/com/android/tools).
set -euo pipefail
aars=build/android-libs/target/aar libres=target/libres out=target/build-src
framework=/usr/share/android-framework-res/framework-res.apk
packages=com.sydavex.cast.sdk
res_args=(-S src/main/res)
for dir in "$aars"/*/; do
  name=$(basename "$dir")
  packages+=:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)
  [ -d "$dir/res" ] || continue
  if [ ! -d "$libres/$name" ]; then
    # What aapt 1 can't read in the libraries' res: <id/> tags, format= on android: attrs, API 31's lStar (kept
    # under an app attr of the same field name, so the libraries' R still has it),
    # and forward @id/ references in layouts.
    mkdir -p "$libres/$name" && cp -r "$dir/res/." "$libres/$name/"
    find "$libres/$name" -path '*/values*' -name '*.xml' -exec sed -i -E \
      -e 's#<id name="([^"]*)" */>#<item type="id" name="\1"/>#g' \
      -e '/<attr [^>]*name="android:/s# format="[^"]*"##' \
      -e 's#<attr name="android:lStar"/>#<attr name="android_lStar" format="float"/>#' {} +
    find "$libres/$name" -path '*/layout*' -name '*.xml' -exec sed -i 's#"@id/#"@+id/#g' {} +
  fi
  res_args+=(-S "$libres/$name")
done
mkdir -p "$out"
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml "${res_args[@]}" -A src/main/assets \
  -I "$framework" --extra-packages "$packages" -J "$out" -F target/resources.apk
