#!/usr/bin/env bash
# Called by Maven (pom.xml, maven-antrun-plugin); run from the project's root.
#   bash aapt.sh       unpacks the AARs in target/aars: their classes into target/classes, their
#                      resources, with the app's and its assets, into target/resources.ap_ by
#                      Debian's aapt, and the R classes of the libraries into target/generated-sources/r
#   bash aapt.sh test  unpacks the classes of the AARs in target/test-aars into target/test-classes
set -euo pipefail
T=target
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk

if [ "${1:-}" = test ]; then
  for f in "$T"/test-aars/*.aar; do
    d=$T/test-aar/$(basename "$f" .aar)
    mkdir -p "$d"
    unzip -qo "$f" classes.jar -d "$d"
    unzip -qo "$d/classes.jar" -d "$T/test-classes" -x 'META-INF/*' || [ $? = 11 ]
  done
  exit 0
fi

rm -rf "$T/aar" "$T/generated-sources/r"
mkdir -p "$T/aar" "$T/generated-sources/r" "$T/classes"
res=()
pkgs=()
# material first: a library's resources come before those of the libraries it builds on
for f in $(ls "$T"/aars/material-*.aar; ls "$T"/aars/*.aar | grep -v /material-); do
  d=$T/aar/$(basename "$f" .aar)
  unzip -qo "$f" -d "$d"
  if [ -f "$d/classes.jar" ]; then
    unzip -qo "$d/classes.jar" -d "$T/classes" -x 'META-INF/*' || [ $? = 11 ]
  fi
  [ -d "$d/res" ] || continue
  # What aapt v1 rejects in these libraries: <id name=".."/>, a format on a redeclared android:
  # attribute, and "@id/" for an id that a layout uses before any declares it.
  find "$d/res" -path '*/values*' -name '*.xml' -exec sed -i -E \
    -e 's#<id name="([^"]+)"[[:space:]]*/>#<item type="id" name="\1"/>#g' \
    -e 's#<attr format="[^"]*" name="android:#<attr name="android:#g' {} +
  find "$d/res" -path '*/layout*' -name '*.xml' -exec sed -i 's#"@id/#"@+id/#g' {} +
  res+=(-S "$d/res")
  pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
done

aapt package -f -m --auto-add-overlay --non-constant-id \
  -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" -A src/main/assets \
  -I "$FRAMEWORK" -F "$T/resources.ap_" -J "$T/generated-sources/r" \
  --extra-packages "$(IFS=:; echo "${pkgs[*]}")"
# The app's own R is the committed src/main/java/com/example/siatka2/R.java (pinned by public.xml).
rm -f "$T/generated-sources/r/com/example/siatka2/R.java"
