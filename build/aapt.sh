#!/usr/bin/env bash
# Unpacks the AARs that Maven copied, mends their resources for aapt v1, makes R and the resource apk.
set -euo pipefail
cd "$(dirname "$0")/.."
t=target
mkdir -p $t/aar $t/classes $t/test-classes
res="" packages=com.android.audio.player
for aar in $t/aars/*.aar; do
    d=$t/aar/$(basename "$aar" .aar)
    if [ ! -d "$d" ]; then
        unzip -qo "$aar" -d "$d"
        for jar in "$d"/classes.jar "$d"/libs/*.jar; do [ -f "$jar" ] && unzip -qo "$jar" -d $t/classes; done
        [ -d "$d/res" ] && find "$d/res" -path '*/values*' -name '*.xml' -exec sed -i -E \
            -e 's/<id name="([^"]*)"\s*\/>/<item type="id" name="\1"\/>/g' \
            -e 's/<attr format="[^"]*" name="(android:[^"]*)"/<attr name="\1"/g' \
            -e 's/(<attr name="android:[^"]*") format="[^"]*"/\1/g' {} + \
            -o -name '*.xml' -exec sed -i 's/@id\//@+id\//g' {} +
    fi
    [ -d "$d/res" ] && res="$res -S $d/res"
    if [ -s "$d/R.txt" ]; then
        packages="$packages:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)"
    fi
done
# The test-only AARs (androidx.test:monitor, ...): their classes only.
for aar in $t/test-aars/*.aar; do
    d=$t/aar/$(basename "$aar" .aar)
    [ -d "$d" ] && continue
    mkdir -p "$d" && unzip -qo "$aar" classes.jar -d "$d" && unzip -qo "$d/classes.jar" -d $t/test-classes
done
# Moved into place whole, so a build beside this one never reads a half-written file.
r=$(mktemp -d -p $t)
aapt package -f -m --auto-add-overlay --no-version-vectors -M src/main/AndroidManifest.xml \
    -S src/main/res $res -A src/main/assets \
    -I /usr/share/android-framework-res/framework-res.apk -J "$r" -F "$r/app.apk" --extra-packages "$packages"
mv "$r/app.apk" $t/app-resources.apk
(cd "$r" && find . -name R.java) | while read -r f; do
    mkdir -p "$(dirname "$t/generated-sources/aapt/$f")" && mv "$r/$f" "$t/generated-sources/aapt/$f"
done
rm -rf "$r"
