#!/bin/bash
# Run by Maven in generate-sources: unpacks the AARs that Maven copied to target/aar (their classes
# onto the class paths), then has Debian's aapt compile the app's and the libraries' resources into
# target/resources.ap_ (read by Robolectric) and generate R for the app, com.pi.views and each library.
set -euo pipefail
cd "$(dirname "$0")/.."
T=target
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk
rm -rf "$T/aar-x" "$T/generated-sources/r"
mkdir -p "$T/aar-x" "$T/classes" "$T/test-classes" "$T/generated-sources/r"

RES_ARGS=()
PACKAGES=com.pi.views
for scope in main test; do
    [ "$scope" = main ] && OUT="$T/classes" || OUT="$T/test-classes"
    for aar in "$T/aar/$scope"/*.aar; do
        [ -e "$aar" ] || continue
        name=$(basename "$aar" .aar)
        dir="$T/aar-x/$name"
        unzip -q -o "$aar" -d "$dir"
        for jar in "$dir/classes.jar" "$dir"/libs/*.jar; do
            [ -e "$jar" ] || continue
            unzip -qq -o "$jar" -d "$OUT" -x 'META-INF/*' 2>/dev/null || [ $? = 11 ]
        done
        # The old support library (for Glide 3) and test AARs give classes only.
        case "$name" in com.android.support.*|android.arch.*) continue ;; esac
        [ "$scope" = main ] && [ -d "$dir/res" ] || continue
        # Three forms that aapt v1 rejects in these libraries' resources.
        find "$dir/res" -path '*/values*' -name '*.xml' -exec sed -i -E \
            -e 's/<id name="([^"]*)"\s*\/>/<item type="id" name="\1"\/>/g' \
            -e 's/<attr format="[^"]*" (name="android:[^"]*")/<attr \1/g' \
            -e 's/(<attr name="android:[^"]*")\s+format="[^"]*"/\1/g' {} +
        find "$dir/res" -path '*/layout*' -name '*.xml' -exec sed -i -e 's/"@id\//"@+id\//g' {} +
        RES_ARGS+=(-S "$dir/res")
        if [ -s "$dir/R.txt" ]; then
            PACKAGES="$PACKAGES:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)"
        fi
    done
done

aapt package -f -m --auto-add-overlay --no-version-vectors \
    -M src/main/AndroidManifest.xml -I "$FRAMEWORK" \
    -S src/main/res "${RES_ARGS[@]}" -A src/main/assets \
    -J "$T/generated-sources/r" -F "$T/resources.ap_" --extra-packages "$PACKAGES"
