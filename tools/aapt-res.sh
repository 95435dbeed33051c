#!/bin/bash
# Called by the pom (maven-antrun-plugin, generate-sources). Usage: aapt-res.sh <basedir>
#  1. unpack each AAR copied by maven-dependency-plugin (target/aar-files/{main,test}/*.aar)
#     into its own dir target/aars/<name>/ resp. target/test-aars/<name>/
#  2. compile app res + every AAR's res with Debian's aapt (v1) into target/android/resources.ap_
#     and generate R.java for the app package and (--extra-packages) every AAR's package.
set -euo pipefail
B=${1:-.}; T="$B/target"
FW=${ANDROID_FRAMEWORK_RES:-/usr/share/android-framework-res/framework-res.apk}
unpack() { # aar dest
  rm -rf "$2"; mkdir -p "$2"
  if command -v unzip >/dev/null; then unzip -q -o "$1" -d "$2"; else (cd "$2" && jar xf "$(realpath "$1")"); fi
}
for kind in main test; do
  dest=aars; [ $kind = test ] && dest=test-aars
  rm -rf "$T/$dest"; mkdir -p "$T/$dest"
  for f in "$T"/aar-files/$kind/*.aar; do [ -e "$f" ] && unpack "$f" "$T/$dest/$(basename "$f" .aar)"; done
done
# aapt2-era AAR res that aapt v1 rejects: <id name=".."/> tags, and format= on re-declared android: attrs
find "$T/aars" -path '*/res/values*' -name '*.xml' -exec sed -i -E \
  -e 's#<id name="([^"]+)"[[:space:]]*/>#<item type="id" name="\1"/>#g' \
  -e 's#<attr format="[^"]*" name="(android:[^"]+)"#<attr name="\1"#g' \
  -e 's#<attr name="(android:[^"]+)" format="[^"]*"#<attr name="\1"#g' {} +
# aapt v1 rejects forward references to ids (aapt2 accepts them): make every @id/ in layouts etc. an @+id/
find "$T/aars" -path '*/res/*' ! -path '*/res/values*' -name '*.xml' -exec sed -i -e 's#"@id/#"@+id/#g' {} +
RES=(-S "$B/src/main/res"); PKGS=(); ASSETS=()
[ -d "$B/src/main/assets" ] && ASSETS=(-A "$B/src/main/assets")
for d in "$T"/aars/*/; do
  [ -d "$d/res" ] && RES+=(-S "$d/res")
  p=$(grep -o 'package="[^"]*"' "$d/AndroidManifest.xml" | head -1 | cut -d'"' -f2)
  [ -n "$p" ] && PKGS+=("$p")
done
# the app's R also serves the app packages whose files use R without an import
PKGS+=(app.dialog com.beltavia.ilovejietu.photoeditor.tools com.beltavia.tzsp.ui.activity com.lj.yh.ys.fragment)
EXTRA=$(printf '%s\n' "${PKGS[@]}" | sort -u | paste -sd: -)
rm -rf "$T/generated-sources/r"; mkdir -p "$T/generated-sources/r" "$T/android"
aapt package -f -m --auto-add-overlay \
  -M "$B/src/main/AndroidManifest.xml" "${RES[@]}" "${ASSETS[@]}" \
  -I "$FW" -J "$T/generated-sources/r" --extra-packages "$EXTRA" \
  -F "$T/android/resources.ap_"
# glide's R$string is a source file of the app: drop the generated one beside it
sed -i '/^    public static final class string {/,/^    }/d' "$T/generated-sources/r/com/bumptech/glide/R.java"
