#!/usr/bin/env bash
# aapt-build.sh <basedir> <target>: AAR classes and Android resources with Debian's aapt v1 (run by exec-maven-plugin)
# in : <target>/aar-files/{main,test}/*.aar, src/main/AndroidManifest.xml, src/main/res
# out: AAR classes in <target>/classes (main) and <target>/test-classes (test); the libraries' R.java in
#      <target>/generated-sources/aapt (the app's own R is the committed one); <target>/android/resources.apk
set -euo pipefail
B=$(cd "$1" && pwd); T=$2; FW=/usr/share/android-framework-res/framework-res.apk
command -v aapt >/dev/null && [ -f "$FW" ] || { echo "need: apt-get install aapt android-framework-res" >&2; exit 1; }
X=$T/aars GEN=$T/generated-sources/aapt OUT=$T/android
rm -rf "$X" "$GEN" "$OUT"; mkdir -p "$X" "$GEN" "$OUT" "$T/classes" "$T/test-classes"
RES=() PKGS=()
for scope in main test; do
  CLS=$T/classes; [ $scope = test ] && CLS=$T/test-classes
  for aar in "$T/aar-files/$scope"/*.aar; do
    [ -f "$aar" ] || continue
    d=$X/$(basename "$aar" .aar); unzip -qq -o "$aar" -d "$d"
    for j in "$d"/classes.jar "$d"/libs/*.jar; do if [ -f "$j" ]; then unzip -qq -o "$j" -d "$CLS"; fi; done
    if [ -d "$d/res" ]; then RES+=(-S "$d/res"); fi
    if [ -s "$d/R.txt" ]; then PKGS+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)"); fi
  done
done
rm -rf "$T/classes/META-INF" "$T/test-classes/META-INF"
# the app's res first: of several -S folders the first that defines a resource wins; values/public.xml pins the ids
aapt package -f -m --auto-add-overlay --no-version-vectors -M "$B/src/main/AndroidManifest.xml" \
  -S "$B/src/main/res" "${RES[@]}" -I "$FW" -J "$GEN" \
  --extra-packages "$(IFS=:; echo "${PKGS[*]}")" -F "$OUT/resources.apk"
APP=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$B/src/main/AndroidManifest.xml" | head -1)
rm -f "$GEN/${APP//.//}/R.java"   # the committed R.java is the app's R
echo "aapt-build: ${#PKGS[@]} library R packages, $OUT/resources.apk"
