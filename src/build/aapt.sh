#!/bin/bash
# Packages app + AAR resources with Debian's aapt (aapt1) and puts AAR classes on the class path.
# Run by exec-maven-plugin in generate-sources, after maven-dependency-plugin copied the AARs into
# target/aar/main (compile/runtime scope) and target/aar/test (test scope).
# Usage: aapt.sh <basedir> <framework-res.apk>
set -euo pipefail
base=$1; framework=$2; t=$base/target
gen=$t/generated-sources/r
rm -rf "$gen" && mkdir -p "$gen" "$t/classes" "$t/test-classes"

# 0. unzip every copied .aar into a folder of the same name
for f in "$t"/aar/main/*.aar "$t"/aar/test/*.aar; do
  [ -f "$f" ] || continue
  d=${f%.aar}; rm -rf "$d"; mkdir -p "$d"; unzip -q -o "$f" -d "$d"
done

# 1. aapt2-only syntax in AAR resources that aapt1 rejects:
#    <id name="x"/> (lifecycle, savedstate)      -> <item type="id" name="x"/>
#    <attr format=".." name="android:x"/>          -> <attr name="android:x"/> (constraintlayout 2.x)
#    forward "@id/x" references in layouts         -> "@+id/x" (material time picker)
find "$t/aar" -path '*/res/values*' -name '*.xml' -print0 | xargs -0 -r sed -i -E \
  -e 's#<id name="([^"]*)"/>#<item type="id" name="\1"/>#g' \
  -e 's#<attr format="[^"]*" name="android:#<attr name="android:#g'
find "$t/aar" -path '*/res/layout*' -name '*.xml' -print0 | xargs -0 -r sed -i -e 's#"@id/#"@+id/#g'

# 2. AAR classes.jar (+ libs/*.jar) onto the class path: main AARs into target/classes, test AARs into target/test-classes.
for scope in main test; do
  dest=$t/classes; [ $scope = test ] && dest=$t/test-classes
  for d in "$t/aar/$scope"/*/; do
    [ -d "$d" ] || continue
    for j in "$d"classes.jar "$d"libs/*.jar; do
      [ -f "$j" ] && unzip -qq -o "$j" -d "$dest" -x 'META-INF/*' 2>&1 | grep -v 'excluded filename not matched' || true
    done
  done
done

# 3. One aapt run over app res + every main AAR's res; an R class for each AAR package.
S=(-S "$base/src/main/res"); P=()
# material before appcompat before the rest, so higher-level libraries win duplicate resources
for d in $(ls -d "$t/aar/main"/*/ | awk '{p=/material/?0:/appcompat/?1:2; print p" "$0}' | sort | cut -d' ' -f2-); do
  if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then
    S+=(-S "$d/res")
    P+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
  fi
done
A=(); [ -d "$base/src/main/assets" ] && A=(-A "$base/src/main/assets")
aapt package -f -m --auto-add-overlay \
  -M "$base/src/main/AndroidManifest.xml" -I "$framework" \
  "${S[@]}" "${A[@]}" \
  --extra-packages "$(IFS=:; echo "${P[*]}")" \
  -J "$gen" -F "$t/resources.ap_"
