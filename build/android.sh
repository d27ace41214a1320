#!/bin/bash
# Build step (run by Maven, see pom.xml): puts the classes of the AARs that Maven copied to
# target/aars (main) and target/aars-test (tests) on the class path, and has Debian's aapt make
# R.java for the app and each library with resources, and the resource package Robolectric reads.
set -euo pipefail
T="$1"; FRAMEWORK="$2"; BASE="$3"
cd "$T"
unpack() { # aar folder, classes folder
  for f in "$1"/*.aar; do
    [ -e "$f" ] || continue
    n=$(basename "$f" .aar); d=aar/$n
    m="$2/META-INF/aars/$n"
    if [ ! -f "$m" ] || [ "$f" -nt "$m" ]; then
      rm -rf "$d"; mkdir -p "$d"; unzip -qo "$f" -d "$d"
      [ -f "$d/classes.jar" ] && unzip -qo "$d/classes.jar" -d "$2" -x 'META-INF/*'
      for j in "$d"/libs/*.jar; do [ -e "$j" ] && unzip -qo "$j" -d "$2" -x 'META-INF/*'; done
      mkdir -p "$(dirname "$m")"; touch "$m"
    fi
  done
}
mkdir -p aar classes test-classes gen-r
unpack aars classes
unpack aars-test test-classes
args=(); pkgs=com.talnolix.mcard.lib
for d in aar/*; do
  [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ] || continue
  case "$(basename "$d")" in monitor-*|espresso-*) continue;; esac
  args+=("$(basename "$d")=$d/res")
  pkgs="$pkgs:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)"
done
rm -rf lres && java "$BASE"/build/ResPrep.java lres "${args[@]}"
S=(); [ -d "$BASE/src/main/res" ] && S+=(-S "$BASE/src/main/res")
for d in lres/*; do S+=(-S "$d"); done
rm -rf gen-r && mkdir -p gen-r
ASSETS=; [ -d "$BASE/src/main/assets" ] && ASSETS="$BASE/src/main/assets"
aapt package -f -m --auto-add-overlay -J gen-r -M "$BASE"/src/main/AndroidManifest.xml \
  "${S[@]}" ${ASSETS:+-A "$ASSETS"} --extra-packages "$pkgs" -I "$FRAMEWORK" -F resources.ap_
# The API-29 framework has no android:lStar, which ResPrep drops; androidx.core still reads
# R.styleable.ColorStateListItem_android_lStar, so it names the app's lStar attribute instead.
find gen-r -name R.java -exec grep -l 'int ColorStateListItem_lStar' {} + | while read -r r; do
  grep -q ColorStateListItem_android_lStar "$r" || sed -i -E \
    's/^(\s*)public static final int ColorStateListItem_lStar = ([0-9]+);/&\n\1public static final int ColorStateListItem_android_lStar = \2;/' "$r"
done
