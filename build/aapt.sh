#!/usr/bin/env bash
# Library and resource step of the build (run by Maven in the initialize phase, after the AARs are
# fetched into <build dir>/aar): unpacks each AAR's classes into <build dir>/classes, which every
# compile and test class path holds, copies each library's res/, rewrites the few library resources that Debian's
# aapt 1 can't read, then links the app's res/ with all of them into the resource apk Robolectric
# reads and the R classes the code compiles against.
set -euo pipefail
cd "$(dirname "$0")/.."
OUT=${1:-target}
T=$OUT/aar
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk
rm -rf $OUT/aar-res $OUT/aar-unpacked $OUT/generated-sources/r
mkdir -p $OUT/aar-res $OUT/aar-unpacked $OUT/generated-sources/r $OUT/classes

packages=()
res_args=()
for aar in "$T"/*.aar; do
  name=$(basename "$aar" .aar)
  dir=$OUT/aar-unpacked/$name
  unzip -qo "$aar" -d "$dir"
  unzip -qo "$dir/classes.jar" -d $OUT/classes
  pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)
  if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
    cp -r "$dir/res" "$OUT/aar-res/$name"
    res_args+=(-S "$OUT/aar-res/$name")
    packages+=("$pkg")
  fi
done
# aapt 1 knows resource qualifiers up to Android 10 only.
find $OUT/aar-res -maxdepth 2 -type d -regex '.*-v\(3[0-9]\)\(-.*\)?$' -exec rm -rf {} +
# Material's <macro> values stand in place of each @macro/ reference.
macros=$(cat $OUT/aar-res/*/values/values.xml | perl -0ne 'while (/<macro name="([^"]+)">([^<]*)<\/macro>/g) { print "$1\t$2\n" }')
find $OUT/aar-res -name '*.xml' -print0 | MACROS="$macros" xargs -0 perl -0pi -e '
  BEGIN { %m = map { split /\t/ } split /\n/, $ENV{MACROS}; }
  s/\s*<macro name="[^"]+">[^<]*<\/macro>//g;
  s/\@macro\/([A-Za-z0-9_.]+)/$m{$1}/g;
  s/<id name="([^"]+)"\s*\/>/<item type="id" name="$1"\/>/g;
  s/\s*<attr name="android:lStar"\s*\/>//g;
  s/\s*<attr format="dimension" name="android:translation[XYZ]"\s*\/>//g;
  s/<dimen name="m3_fab_corner_size">([^<]*%)<\/dimen>/<item name="m3_fab_corner_size" type="dimen" format="fraction">$1<\/item>/g;
'
find $OUT/aar-res -path '*/layout*/*.xml' -print0 | xargs -0 perl -pi -e 's/"\@id\//"\@+id\//g'

extra=$(printf '%s\n' "${packages[@]}" | sort -u | grep -v '^wxapp.w.app1$' | paste -sd: -)
assets=()
[ -d src/main/assets ] && assets=(-A src/main/assets)
aapt package -f -m --auto-add-overlay --no-version-vectors \
  -M src/main/AndroidManifest.xml -S src/main/res "${res_args[@]}" \
  -I "$FRAMEWORK" "${assets[@]}" --extra-packages "$extra" \
  -F $OUT/resources.ap_ -J $OUT/generated-sources/r

# Libraries compiled against newer SDKs name the android:lStar attribute under another field name.
grep -rl 'ColorStateListItem_lStar' $OUT/generated-sources/r | while read -r f; do
  perl -0pi -e 's/(public static (?:final )?int ColorStateListItem_lStar\s*=\s*(0x[0-9a-f]+|\d+);)/$1\n        public static final int ColorStateListItem_android_lStar=$2;/' "$f"
done
