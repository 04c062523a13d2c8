#!/bin/bash
# Run by Maven in generate-sources: puts the classes of each AAR on the class path
# (target/classes, or target/test-classes for test-only AARs) and runs aapt once,
# making every R class and the compiled resources that Robolectric reads.
set -e
FRAMEWORK_RES="$1"
cd "$(dirname "$0")/.."
T=target
mkdir -p $T/classes $T/test-classes $T/aar/x $T/generated-sources/r
RES_ARGS=()
PACKAGES=com.cydelix.tangmeeting
unpack() { # aar, classes dir
  local name=$(basename "$1" .aar) dir=$T/aar/x/$(basename "$1" .aar)
  if [ ! -d "$dir" ]; then
    mkdir -p "$dir" && unzip -qo "$1" -d "$dir"
  fi
  for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
    [ -f "$jar" ] && { unzip -qqo "$jar" -x 'META-INF/*' -d "$2" 2>/dev/null || [ $? = 11 ]; }
  done
  true
}
for aar in $T/aar/main/*.aar; do
  unpack "$aar" $T/classes
  dir=$T/aar/x/$(basename "$aar" .aar)
  if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
    RES_ARGS+=(-S "$dir/res")
    pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)
    PACKAGES="$PACKAGES:$pkg"
  fi
done
for aar in $T/aar/test/*.aar; do
  [ -f "$T/aar/main/$(basename "$aar")" ] || unpack "$aar" $T/test-classes
done
ASSETS=()
[ -d src/main/assets ] && ASSETS=(-A src/main/assets)
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${RES_ARGS[@]}" \
  "${ASSETS[@]}" -I "$FRAMEWORK_RES" -J $T/generated-sources/r --extra-packages "$PACKAGES" -F $T/resources.ap_
