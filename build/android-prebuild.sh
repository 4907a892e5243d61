#!/usr/bin/env bash
# Runs in Maven's generate-sources phase (exec-maven-plugin), after
# maven-dependency-plugin has listed the AAR files in target/aar/*-aars.txt.
#
#  1. target/filtered-src/main-java: a tree of symlinks to src/main/java without
#     the files named in build/excluded-sources.txt (javac and kotlinc compile it)
#  2. every AAR: classes.jar and libs/*.jar unpacked into target/classes
#     (test-only AARs into target/test-classes), res/ and assets/ kept for aapt
#  3. aapt over src/main/AndroidManifest.xml, src/main/res and every AAR's res:
#     target/app-resources.ap_ and R.java for the app package; then an R class for
#     every AAR's package and every package whose code uses an R (found in the
#     sources, plus build/extra-r-packages.txt), by default as small classes
#     extending the app's R (R_CLASSES=copy: aapt --extra-packages instead)
#  4. protoc 2.6.1 over src/main/proto into target/generated-sources/protobuf
#     (an x86-64 binary: on other machines it runs through qemu-x86_64)
#  5. target/test-classes/com/android/tools/test_config.properties for Robolectric
set -euo pipefail

P=${PROJECT_DIR:?PROJECT_DIR must be set}
T=${BUILD_DIR:-$P/target}
AAPT=${AAPT:-aapt}
FRAMEWORK_RES=${FRAMEWORK_RES:-/usr/share/android-framework-res/framework-res.apk}
SRC=$P/src/main/java
RES=$P/src/main/res
ASSETS=$P/src/main/assets
MANIFEST=$P/src/main/AndroidManifest.xml
EXCLUDES=$P/build/excluded-sources.txt
EXTRA_R=$P/build/extra-r-packages.txt   # optional, one package a line
MAX_RES_VERSION=${MAX_RES_VERSION:-29}   # API level of framework-res.apk: values-v30+ are skipped
R_CLASSES=${R_CLASSES:-inherit}          # inherit: small R classes extending the app's; copy: aapt --extra-packages
log() { echo "[android-prebuild] $*"; }

command -v "$AAPT" >/dev/null || { echo "aapt not found: apt-get install aapt" >&2; exit 1; }
[ -f "$FRAMEWORK_RES" ] || { echo "$FRAMEWORK_RES missing: apt-get install android-framework-res" >&2; exit 1; }
command -v unzip >/dev/null || { echo "unzip not found: apt-get install unzip" >&2; exit 1; }

# ---------------------------------------------------------------- 1. sources
FILTERED=$T/filtered-src/main-java
rm -rf "$FILTERED"
mkdir -p "$FILTERED"
cp -rs "$SRC/." "$FILTERED/"          # symlinks: diagnostics open the real file
excluded=0
if [ -f "$EXCLUDES" ]; then
  (
    cd "$FILTERED"
    shopt -s globstar nullglob dotglob
    IFS=$'\n'
    while read -r pat || [ -n "$pat" ]; do
      pat=${pat%%#*}                                  # comments
      pat=$(printf '%s' "$pat" | sed -e 's/^[[:space:]]*//' -e 's/[[:space:]]*$//')
      [ -z "$pat" ] && continue
      pat=${pat#./}; pat=${pat#src/main/java/}        # accept either form
      matches=( $pat )                                # glob: * ? [..] and **
      [ ${#matches[@]} -eq 0 ] && { log "WARNING: excluded-sources pattern matches nothing: $pat"; continue; }
      rm -rf -- "${matches[@]}"
    done < "$EXCLUDES"
  )
  excluded=$(( $(find "$SRC" -type f | wc -l) - $(find "$FILTERED" \( -type f -o -type l \) | wc -l) ))
fi
log "sources: $(find "$FILTERED" -type l | wc -l) files, $excluded excluded by $(basename "$EXCLUDES")"

# ---------------------------------------------------------------- 2. AARs
read_list() { [ -s "$1" ] && tr ':' '\n' < "$1" | sed '/^$/d' || true; }
mapfile -t MAIN_AARS < <({ read_list "$T/aar/main-aars.txt"; read_list "$T/aar/provided-aars.txt"; } | awk '!seen[$0]++')
mapfile -t ALL_AARS  < <(read_list "$T/aar/test-aars.txt")

EXPLODED=$T/aar/exploded
mkdir -p "$EXPLODED" "$T/classes" "$T/test-classes"
# name for an AAR at .../<group-last>/<artifact>/<version>/<file>.aar
aar_name() { local d; d=$(dirname "$1"); echo "$(basename "$(dirname "$(dirname "$d")")")_$(basename "$(dirname "$d")")-$(basename "$d")"; }

explode() {  # $1 aar, $2 classes dir; prints exploded dir
  local aar=$1 out=$2 dir
  dir=$EXPLODED/$(aar_name "$aar")
  if [ ! -f "$dir/.done" ] || [ "$aar" -nt "$dir/.done" ] || [ ! -f "$out/.aar-$(basename "$dir")" ]; then
    rm -rf "$dir"; mkdir -p "$dir"
    unzip -q -o "$aar" -d "$dir"
    # classes.jar and libs/*.jar go straight onto the class path (target/classes)
    for j in "$dir/classes.jar" "$dir"/libs/*.jar; do
      if [ -f "$j" ]; then unzip -q -o "$j" -d "$out"; fi
    done
    rm -f "$out/META-INF/MANIFEST.MF" "$out/module-info.class"
    [ -d "$dir/res" ] && touch "$dir/.needs-res-fix"
    touch "$dir/.done" "$out/.aar-$(basename "$dir")"
  fi
  echo "$dir"
}

declare -A IS_MAIN=()
RES_DIRS=(); ASSET_DIRS=(); AAR_PKGS=()
for aar in "${MAIN_AARS[@]}"; do
  IS_MAIN[$aar]=1
  dir=$(explode "$aar" "$T/classes")
  case "$aar" in */com/android/support/*) continue ;; esac   # the old support library: classes only
  [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ] && RES_DIRS+=("$dir/res")
  [ -d "$dir/assets" ] && ASSET_DIRS+=("$dir/assets")
  if [ -f "$dir/AndroidManifest.xml" ]; then
    pkg=$(grep -o 'package="[^"]*"' "$dir/AndroidManifest.xml" | head -1 | cut -d'"' -f2 || true)
    [ -n "$pkg" ] && AAR_PKGS+=("$pkg")
  fi
done
ntest=0
for aar in "${ALL_AARS[@]}"; do
  [ -n "${IS_MAIN[$aar]:-}" ] && continue
  explode "$aar" "$T/test-classes" >/dev/null
  ntest=$((ntest + 1))
done
log "AARs: ${#MAIN_AARS[@]} main (${#RES_DIRS[@]} with res), $ntest test-only"
# AAPT2-era values XML -> what aapt1 accepts (once per freshly unpacked AAR)
mapfile -t TO_FIX < <(find "$EXPLODED" -mindepth 2 -maxdepth 2 -name .needs-res-fix -printf '%h/res\n')
if [ ${#TO_FIX[@]} -gt 0 ]; then
  java "$P/build/AarResFix.java" "${TO_FIX[@]}"
  # aapt v1 wants "@+id/" where a layout names an id before it is declared (material's time picker)
  find "${TO_FIX[@]}" -path '*/layout*/*.xml' -print0 | xargs -0 -r perl -pi -e 's#="\@id/#="\@+id/#g'

  find "$EXPLODED" -mindepth 2 -maxdepth 2 -name .needs-res-fix -delete
fi

# ---------------------------------------------------------------- 3. aapt
APP_PKG=$(grep -o 'package="[^"]*"' "$MANIFEST" | head -1 | cut -d'"' -f2)
# packages whose R the app's code uses: "import x.y.R" and unqualified R.* in a
# file without such an import (its own package's R)
mapfile -t SRC_PKGS < <(
  {
    find "$FILTERED" \( -name '*.java' -o -name '*.kt' \) -print0 | xargs -0 -r awk '
      function flush() { if (started && uses && !imports && pkg != "") print pkg }
      FNR == 1 { flush(); started = 1; pkg = ""; uses = 0; imports = 0 }
      pkg == "" && /^[[:space:]]*package[[:space:]]+[A-Za-z0-9_.]+/ {
        p = $0; sub(/^[[:space:]]*package[[:space:]]+/, "", p); sub(/[^A-Za-z0-9_.].*$/, "", p); pkg = p }
      /^[[:space:]]*import[[:space:]]+[A-Za-z0-9_.]+\.R[[:space:]]*;?[[:space:]]*$/ {
        imports = 1; p = $0; sub(/^[[:space:]]*import[[:space:]]+/, "", p); sub(/\.R[[:space:]]*;?[[:space:]]*$/, "", p); print p }
      /(^|[^A-Za-z0-9_.])R\.[a-z]+\./ { uses = 1 }
      /[a-z][A-Za-z0-9_]*(\.[A-Za-z0-9_]+)*\.R\.[a-z]+\./ {      # fully qualified x.y.R.id.z
        line = $0
        while (match(line, /[a-z][A-Za-z0-9_]*(\.[A-Za-z0-9_]+)*\.R\.[a-z]+\./)) {
          q = substr(line, RSTART, RLENGTH); sub(/\.R\.[a-z]+\.$/, "", q); print q
          line = substr(line, RSTART + RLENGTH)
        }
      }
      END { flush() }'
    [ -f "$EXTRA_R" ] && sed -e 's/#.*//' -e 's/[[:space:]]//g' "$EXTRA_R"
  } | sed '/^$/d' | sort -u
)
# never android (the framework's own android.R)
EXTRA_PKGS=$(printf '%s\n' "${AAR_PKGS[@]}" "${SRC_PKGS[@]}" | sed '/^$/d' | grep -vxF -e "$APP_PKG" -e android | sort -u | paste -sd: - || true)

GEN=$T/generated-sources/aapt
APK=$T/app-resources.ap_
STAMP=$T/aar/aapt-inputs.txt
inputs=$(printf '%s\n' "$MANIFEST" "$FRAMEWORK_RES" "$R_CLASSES" "$EXTRA_PKGS" "$RES" "${RES_DIRS[@]}" "${ASSET_DIRS[@]}")
newer=1
if [ -f "$APK" ] && [ -f "$STAMP" ] && [ "$inputs" = "$(cat "$STAMP")" ] && [ -d "$GEN" ]; then
  newer=$( { find "$MANIFEST" "$RES" "$ASSETS" "${RES_DIRS[@]}" "${ASSET_DIRS[@]}" -newer "$APK" -print -quit 2>/dev/null || true; } | wc -l)
fi
if [ "$newer" != 0 ]; then
  rm -rf "$GEN" "$APK"; mkdir -p "$GEN" "$T/aapt"
  args=(package -f -m --auto-add-overlay --no-version-vectors --max-res-version "$MAX_RES_VERSION"
        -M "$MANIFEST" -I "$FRAMEWORK_RES"
        -J "$GEN" -F "$APK" --output-text-symbols "$T/aapt")
  # first -S wins: the app's res, then the AARs' in class-path order
  [ -d "$RES" ] && args+=(-S "$RES")
  for d in "${RES_DIRS[@]}"; do args+=(-S "$d"); done
  [ -d "$ASSETS" ] && args+=(-A "$ASSETS")
  for d in "${ASSET_DIRS[@]}"; do args+=(-A "$d"); done
  if [ "$R_CLASSES" = copy ] && [ -n "$EXTRA_PKGS" ]; then
    args+=(--extra-packages "$EXTRA_PKGS")   # a full R.java in every package
  fi
  "$AAPT" "${args[@]}"
  # aapt's javadoc is ~80% of an R.java: drop it
  find "$GEN" -name R.java -print0 | xargs -0 perl -0777 -pi -e 's#/\*.*?\*/##gs; s#\n\s*\n#\n#g'
  if [ "$R_CLASSES" = inherit ] && [ -n "$EXTRA_PKGS" ]; then
    # every other package gets an R whose nested classes extend the app's:
    # x.y.R.id.foo is the app's constant (switch/case still works), library
    # bytecode's getstatic on x.y.R$id.foo resolves through the superclass
    APP_R=$GEN/${APP_PKG//.//}/R.java
    sed -i 's/public static final class /public static class /' "$APP_R"
    mapfile -t TYPES < <(grep -oE 'public static class [A-Za-z_]+' "$APP_R" | awk '{print $4}')
    for pkg in ${EXTRA_PKGS//:/ }; do
      mkdir -p "$GEN/${pkg//.//}"
      {
        echo "package $pkg;"
        echo "public final class R {"
        for t in "${TYPES[@]}"; do echo "    public static final class $t extends $APP_PKG.R.$t {}"; done
        echo "}"
      } > "$GEN/${pkg//.//}/R.java"
    done
  fi
  printf '%s' "$inputs" > "$STAMP"
  log "aapt: R.java for $APP_PKG and $(echo "$EXTRA_PKGS" | tr ':' '\n' | grep -c .) more packages ($R_CLASSES); $APK"
else
  log "aapt: up to date"
fi

# ---------------------------------------------------------------- 4. protoc
PROTO=$P/src/main/proto
PGEN=$T/generated-sources/protobuf
PROTOC=$T/protoc/protoc.exe
mkdir -p "$PGEN"
if [ -d "$PROTO" ] && [ -n "$(find "$PROTO" -name '*.proto' -print -quit)" ]; then
  if [ -z "$(find "$PGEN" -name '*.java' -print -quit)" ] || [ -n "$(find "$PROTO" -newer "$PGEN/.done" -print -quit 2>/dev/null || echo x)" ]; then
    chmod +x "$PROTOC"
    RUN=()
    case "$(uname -m)" in x86_64|amd64) ;; *) RUN=(qemu-x86_64 -L /) ;; esac
    rm -rf "$PGEN"; mkdir -p "$PGEN"
    (cd "$PROTO" && find . -name '*.proto' | sed 's#^\./##' | sort | xargs "${RUN[@]}" "$PROTOC" --proto_path=. --java_out="$PGEN")
    touch "$PGEN/.done"
    log "protoc: $(find "$PGEN" -name '*.java' | wc -l) Java files from $(find "$PROTO" -name '*.proto' | wc -l) .proto files"
  else
    log "protoc: up to date"
  fi
fi

# ---------------------------------------------------------------- 5. Robolectric
CFG=$T/test-classes/com/android/tools
mkdir -p "$CFG"
cat > "$CFG/test_config.properties" <<EOF
android_merged_manifest=$MANIFEST
android_resource_apk=$APK
android_custom_package=$APP_PKG
EOF
