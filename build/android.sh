#!/usr/bin/env bash
# Android side of the Maven build (generate-sources):
#  1. the classes of every AAR in target/aars go into target/classes;
#  2. Debian's aapt links src/main/res with the AARs' res and writes R.java for the app and
#     each library package, plus the resource apk that Robolectric loads;
#  3. target/build-src holds src/main/java without the files listed in build/excluded.txt.
# Run from the project's root (Maven's exec plugin does so); `build/android.sh res` stops after aapt.
set -euo pipefail
cd "$(dirname "$0")/.."
root=$(pwd)
target=$root/target
framework=/usr/share/android-framework-res/framework-res.apk
app_package=com.linecorp.clova.note
# R packages the code reads besides the app's own (see README)
code_packages=com.naver.clova.minute:com.linecorp.linesdk

mkdir -p "$target/classes" "$target/aar" "$target/generated-sources/r" "$target/test-classes/com/android/tools"

res_args=()
packages=$code_packages
for aar in "$target"/aars/*.aar; do
  name=$(basename "$aar" .aar)
  dir=$target/aar/$name
  if [ ! -d "$dir" ] || [ "$aar" -nt "$dir" ]; then
    rm -rf "$dir" && mkdir -p "$dir"
    unzip -q -o "$aar" -d "$dir"
    if [ -d "$dir/res" ]; then
      # aapt 10 reads neither <id name=""/>, formats on android: attrs in styleables, nor forward @id refs
      find "$dir/res" -name '*.xml' -print0 | xargs -0 -r sed -i -E \
        -e 's#<id name="([^"]+)"\s*/>#<item type="id" name="\1"/>#g' \
        -e 's#<attr format="[^"]*" name="(android:[^"]+)"\s*/>#<attr name="\1"/>#g' \
        -e 's#<attr name="(android:[^"]+)" format="[^"]*"\s*/>#<attr name="\1"/>#g' \
        -e '/<attr name="android:lStar"\s*\/>/d'
      find "$dir/res" -path '*/layout*/*.xml' -print0 | xargs -0 -r sed -i -e 's#"@id/#"@+id/#g'
    fi
    touch "$dir"
  fi
  for jar in "$dir/classes.jar" "$dir"/libs/*.jar; do
    [ -f "$jar" ] && unzip -qq -o "$jar" -d "$target/classes"
  done
  if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
    res_args+=(-S "$dir/res")
    pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)
    packages=$packages:$pkg
  fi
done

gen=$target/generated-sources/r
rm -rf "$gen" && mkdir -p "$gen"
asset_args=()
[ -d src/main/assets ] && asset_args=(-A src/main/assets)
aapt package -f -m --auto-add-overlay --no-version-vectors \
  --extra-packages "$packages" \
  -M src/main/AndroidManifest.xml -S src/main/res "${res_args[@]}" "${asset_args[@]}" \
  -I "$framework" -J "$gen" -F "$target/resources.apk"

# core's ColorStateListItem reads android:lStar (API 31), which framework-res 29 lacks: put its
# runtime id back into each R's styleable, in id order, and renumber the index fields.
python3 - "$gen" <<'PY'
import pathlib, re, sys
LSTAR = 0x01010647
for path in pathlib.Path(sys.argv[1]).rglob("R.java"):
    text = path.read_text()
    m = re.search(r"public static final int\[\] ColorStateListItem = \{([^}]*)\};", text)
    if not m or "ColorStateListItem_android_lStar" in text:
        continue
    ids = [int(x, 16) for x in re.findall(r"0x[0-9a-fA-F]+", m.group(1))]
    order = sorted(ids + [LSTAR])
    text = text.replace(m.group(0), "public static final int[] ColorStateListItem = {\n            "
                        + ", ".join("0x%08x" % i for i in order) + "\n        };")
    def renumber(f):
        return "%s%d;" % (f.group(1), order.index(ids[int(f.group(2))]))
    text = re.sub(r"(public static final int ColorStateListItem_\w+ = )(\d+);", renumber, text)
    text = text.replace("public static final int ColorStateListItem_android_alpha",
                        "public static final int ColorStateListItem_android_lStar = %d;\n        "
                        "public static final int ColorStateListItem_android_alpha" % order.index(LSTAR), 1)
    path.write_text(text)
PY

cat > "$target/test-classes/com/android/tools/test_config.properties" <<EOF
android_merged_manifest=$root/src/main/AndroidManifest.xml
android_resource_apk=$target/resources.apk
android_custom_package=$app_package
EOF

[ "${1:-}" = res ] && exit 0

# The source set: src/main/java less the files that don't compile yet (build/excluded.txt)
src=$target/build-src
rm -rf "$src" && cp -r src/main/java "$src"
{ grep -v '^#' build/excluded.txt || true; } | sed -n 's#^src/main/java/##p' | while IFS= read -r f; do rm -f "$src/$f"; done
