#!/usr/bin/env bash
# Called by Maven (exec-maven-plugin, phase generate-sources). Needs: bash, unzip, perl, sed, aapt,
# /usr/share/android-framework-res/framework-res.apk (apt-get install aapt android-framework-res unzip).
#  1. unpacks every resolved AAR (lists written by maven-dependency-plugin:build-classpath);
#     classes.jar (+ libs/*.jar) of compile/runtime-scope AARs -> target/classes, test-only AARs -> target/test-classes
#  2. aapt: app res + every AAR's res -> target/generated-sources/aapt/**/R.java (app + each library package)
#     and target/android/resources.ap_ (binary resources for Robolectric)
#  3. writes com/android/tools/test_config.properties for Robolectric
#  4. links the sources to compile (src/main/java and stubs/java, less the pom's excluded.sources)
#     into target/sources, the source root of kotlinc and javac
set -euo pipefail
BASEDIR=${BASEDIR:-$(pwd)}
TARGET=${TARGET:-$BASEDIR/target}
FRAMEWORK_RES=${FRAMEWORK_RES:-/usr/share/android-framework-res/framework-res.apk}
MANIFEST=$BASEDIR/src/main/AndroidManifest.xml
APP_RES=$BASEDIR/src/main/res
APP_ASSETS=$BASEDIR/src/main/assets
AAR_DIR=$TARGET/aar
GEN=$TARGET/generated-sources/aapt
OUT=$TARGET/android

for tool in aapt unzip; do
  command -v $tool >/dev/null || { echo "android-prep: '$tool' missing: apt-get install aapt android-framework-res unzip" >&2; exit 1; }
done
[ -f "$FRAMEWORK_RES" ] || { echo "android-prep: $FRAMEWORK_RES missing: apt-get install android-framework-res" >&2; exit 1; }

split() { tr ':' '\n' < "$1" | sed '/^$/d' | sort -u; }
main_list=$(split "$AAR_DIR/main.txt")
test_only=$(comm -13 <(echo "$main_list") <(split "$AAR_DIR/test.txt"))

mkdir -p "$TARGET/classes" "$TARGET/test-classes" "$OUT"
unpack() {   # $1 = aar file, $2 = class output dir
  local aar=$1 dest=$2 name d
  name=$(basename "$aar" .aar)
  d=$AAR_DIR/$name
  if [ ! -f "$d/.done" ] || [ "$aar" -nt "$d/.done" ]; then
    rm -rf "$d"; mkdir -p "$d"
    unzip -q -o "$aar" -d "$d"
    [ -d "$d/res" ] && patch_res "$d/res"
    touch "$d/.done"
  fi
  for j in "$d/classes.jar" "$d"/libs/*.jar; do
    if [ -f "$j" ]; then unzip -q -o "$j" -d "$dest"; fi
  done
  rm -f "$dest"/META-INF/MANIFEST.MF "$dest"/META-INF/*.SF "$dest"/META-INF/*.RSA "$dest"/META-INF/*.DSA "$dest"/module-info.class
}

# AARs are built by aapt2; make their res/ digestible for aapt 1 + framework-res of API 29
patch_res() {
  local res=$1
  rm -rf "$res"/*-v3[0-9] "$res"/*-v3[0-9]-*                      # API 30+ qualifiers: attrs unknown to framework 29
  find "$res" -path '*/values*' -name '*.xml' -print0 | xargs -0 -r sed -i -E \
    -e 's#<id name="([^"]*)"\s*/>#<item type="id" name="\1"/>#g' \
    -e 's#<attr format="[^"]*" name="(android:[^"]*)"#<attr name="\1"#g' \
    -e 's#<attr name="(android:[^"]*)" format="[^"]*"#<attr name="\1"#g' \
    -e '/<attr name="android:lStar"\/>/d' \
    -e 's#<dimen name="([^"]*)">([0-9.]+%)</dimen>#<item name="\1" type="dimen" format="fraction">\2</item>#g'
  # aapt2 accepts @id/x before any @+id/x; aapt 1 does not
  find "$res" \( -path '*/layout*' -o -path '*/menu*' -o -path '*/xml*' \) -name '*.xml' -print0 |
    xargs -0 -r sed -i 's#"@id/#"@+id/#g'
  # <macro> (aapt2 only, material >= 1.6): inline every @macro/NAME, drop the definitions
  if grep -rqs '<macro ' "$res"; then
    perl -0777 -i -e '
      my %m; my @f = @ARGV;
      for my $f (@f) { open my $h, "<", $f or die; local $/; my $t = <$h>;
        while ($t =~ m{<macro name="([^"]+)">(.*?)</macro>}gs) { $m{$1} = $2 } }
      for (1..5) { for my $k (keys %m) { $m{$k} =~ s{\@macro/([\w.]+)}{$m{$1} // "\@macro/$1"}ge } }
      while (<>) { s{^\s*<macro name="[^"]+">.*?</macro>\s*\n}{}gms; s{\@macro/([\w.]+)}{$m{$1} // die "macro $1"}ge; print }
    ' $(grep -rlE '<macro |@macro/' "$res")
  fi
}

res_args=(); pkgs=()
for aar in $main_list; do
  unpack "$aar" "$TARGET/classes"
  d=$AAR_DIR/$(basename "$aar" .aar)
  if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then res_args+=(-S "$d/res"); fi
  if [ -s "$d/R.txt" ]; then
    pkg=$(tr '\n' ' ' < "$d/AndroidManifest.xml" | sed -n 's/.*<manifest[^>]*package="\([^"]*\)".*/\1/p')
    [ -n "$pkg" ] && pkgs+=("$pkg")
  fi
done
for aar in $test_only; do unpack "$aar" "$TARGET/test-classes"; done

app_pkg=$(tr '\n' ' ' < "$MANIFEST" | sed -n 's/.*<manifest[^>]*package="\([^"]*\)".*/\1/p')
# the app's own library packages get an R of their own too
pkgs+=(com.evvinix.common.lib com.evvinix.scamera com.syronix.android.sticker com.syronix.android.aniface)
extra=$(printf '%s\n' "${pkgs[@]}" | grep -vx "$app_pkg" | sort -u | paste -sd: -)
assets=(); [ -d "$APP_ASSETS" ] && assets=(-A "$APP_ASSETS")

rm -rf "$GEN"; mkdir -p "$GEN"
aapt package -f -m --auto-add-overlay --no-version-vectors \
  -M "$MANIFEST" -S "$APP_RES" "${res_args[@]}" "${assets[@]}" \
  -I "$FRAMEWORK_RES" -J "$GEN" --extra-packages "$extra" \
  -F "$OUT/resources.ap_"

# core >= 1.7 code reads R.styleable.ColorStateListItem_android_lStar; the attr was removed above
# (framework-res 29 has no android:lStar), so alias the field to the library's own lStar attr.
for r in $(grep -rl 'ColorStateListItem_lStar' "$GEN" || true); do
  grep -q 'ColorStateListItem_android_lStar' "$r" ||
    sed -i 's/^\(\s*\)public static \(final \)\?int ColorStateListItem_lStar\s*=\s*\([0-9]*\);/&\n\1public static \2int ColorStateListItem_android_lStar=\3;/' "$r"
done

# the first commit holds these R classes itself (values/public.xml pins their ids)
rm -f "$GEN/androidx/cardview/R.java" "$GEN/com/syronix/android/R.java"

cp "$MANIFEST" "$OUT/AndroidManifest.xml"
mkdir -p "$TARGET/test-classes/com/android/tools"
cat > "$TARGET/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$OUT/AndroidManifest.xml
android_resource_apk=$OUT/resources.ap_
android_custom_package=$app_pkg
PROPS
echo "android-prep: $(echo "$main_list" | wc -l) AARs (+$(echo "$test_only" | sed '/^$/d' | wc -l) test-only), R for $app_pkg + ${#pkgs[@]} library packages"

# 4. the source farm: every .java/.kt of src/main/java and stubs/java that no excluded glob matches
SRC=$TARGET/sources
rm -rf "$SRC"; mkdir -p "$SRC"
set -f; excluded=(${EXCLUDED_SOURCES:-}); set +f
n=0
for root in "$BASEDIR/src/main/java" "$BASEDIR/stubs/java"; do
  [ -d "$root" ] || continue
  while IFS= read -r f; do
    rel=${f#$root/}
    skip=
    for pat in "${excluded[@]}"; do [[ $rel == $pat ]] && { skip=1; break; }; done
    [ -n "$skip" ] && continue
    mkdir -p "$SRC/$(dirname "$rel")"; ln -s "$f" "$SRC/$rel"; n=$((n+1))
  done < <(find "$root" -type f \( -name '*.java' -o -name '*.kt' \) | sort)
done
echo "android-prep: $n source files linked into $SRC"
