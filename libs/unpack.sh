#!/usr/bin/env bash
# Unpacks the AARs that maven-dependency-plugin copied to target/aar (and target/aar-test):
# their classes.jar and libs/*.jar go into target/classes (target/test-aar-classes for the test
# ones); their res go to target/x/<name>/res, made readable by Debian's aapt, and each res folder
# is listed with its package in target/res-dirs.txt for sdk/aapt.sh.
set -euo pipefail
cd "$(dirname "$0")/target"
rm -rf x classes test-aar-classes res-dirs.txt
mkdir -p x classes test-aar-classes
unpack() {  # $1 aar, $2 folder its classes go to
  local n d j pkg
  n=$(basename "$1" .aar); d=x/$n
  mkdir -p "$d"; unzip -qo "$1" -d "$d"
  for j in "$d"/classes.jar "$d"/libs/*.jar; do
    [ -f "$j" ] && unzip -qqo "$j" -d "$2"
  done
  if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then
    # aapt of API 29 knows no <id> tag, no format on an android: attr of a styleable, and no
    # @id/ pointing forward in a layout: write those in the older forms.
    find "$d/res" -name '*.xml' -exec sed -i -E \
      -e 's#<id name="([^"]+)"[[:space:]]*/>#<item type="id" name="\1"/>#g' \
      -e 's#<attr format="[a-z|]+" name="android:#<attr name="android:#g' \
      -e 's#"@id/#"@+id/#g' {} +
    pkg=$(grep -o 'package="[^"]*"' "$d/AndroidManifest.xml" | head -1 | cut -d'"' -f2)
    echo "$PWD/$d/res $pkg" >> res-dirs.txt
  fi
}
for a in aar/*.aar; do unpack "$a" classes; done
for a in aar-test/*.aar; do unpack "$a" test-aar-classes; done
