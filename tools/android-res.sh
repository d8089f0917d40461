#!/usr/bin/env bash
# Runs in Maven's generate-sources phase (exec-maven-plugin), after maven-dependency-plugin
# has copied every AAR to target/aar/<scope>/<groupId>.<artifactId>-<version>.aar.
#  0. each .aar unzipped beside itself, to target/aar/<scope>/<groupId>.<artifactId>-<version>/
#  1. classes.jar (+ libs/*.jar) of each compile/provided AAR -> target/classes,
#     of each test/runtime AAR -> target/test-classes (Maven never puts an .aar on a class path).
#  2. aapt (Debian, v10) -> R.java for the app package and every AAR package (constant ids),
#     and target/resources.ap_ (compiled resources + AndroidManifest) for Robolectric.
#  3. target/test-classes/com/android/tools/test_config.properties pointing Robolectric at them.
set -euo pipefail
BASE=$(cd "${1:-.}" && pwd)
T="$BASE/target"
AAR="$T/aar"
GEN="$T/generated-sources/r"
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk
MANIFEST="$BASE/src/main/AndroidManifest.xml"
command -v aapt >/dev/null || { echo "aapt missing: apt-get install -y aapt android-framework-res" >&2; exit 1; }
[ -f "$FRAMEWORK" ] || { echo "$FRAMEWORK missing: apt-get install -y android-framework-res" >&2; exit 1; }

# ---- 0. unzip the AARs --------------------------------------------------------
for a in "$AAR"/*/*.aar; do
  [ -f "$a" ] || continue
  d="${a%.aar}"
  if [ ! -d "$d" ] || [ "$a" -nt "$d" ]; then rm -rf "$d"; mkdir -p "$d"; unzip -qo "$a" -d "$d"; fi
done

# ---- 1. AAR classes onto the class paths ---------------------------------
extract_jars() {  # $1 = scope dir, $2 = destination class folder
  [ -d "$AAR/$1" ] || return 0
  mkdir -p "$2"
  for d in "$AAR/$1"/*/; do
    for j in "$d"classes.jar "$d"libs/*.jar; do
      # exit 11 = nothing left to extract (support-v4 28's classes.jar holds only a manifest)
      if [ -f "$j" ]; then unzip -qo "$j" -d "$2" || [ $? -eq 11 ]; fi
    done
  done
}
extract_jars compile  "$T/classes"
extract_jars provided "$T/classes"
extract_jars runtime  "$T/test-classes"
extract_jars test     "$T/test-classes"

# ---- 2. aapt --------------------------------------------------------------
# aapt: the first -S wins. App res first; then every AAR's res/, in name order (the AARs above
# redefine only 5 resources among themselves, all with identical values, so their order does not matter).
RES_ARGS=(-S "$BASE/src/main/res")
PKGS=()
for d in "$AAR"/compile/*/; do
  [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ] && RES_ARGS+=(-S "${d%/}/res")
  # an R class for every AAR whose R.txt is not empty (some have no res/ but their code uses
  # their dependencies' ids through their own R, as Gradle generates it)
  pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)
  [ -n "$pkg" ] && [ -s "$d/R.txt" ] && PKGS+=("$pkg")
done
EXTRA=$(printf '%s\n' "${PKGS[@]}" | sort -u | paste -sd: -)
ASSETS=()
[ -d "$BASE/src/main/assets" ] && ASSETS=(-A "$BASE/src/main/assets")

rm -rf "$GEN"; mkdir -p "$GEN"
[ -n "${AAPT_VERBOSE:-}" ] && set -x
aapt package -f -m --auto-add-overlay \
  -M "$MANIFEST" \
  -I "$FRAMEWORK" \
  "${RES_ARGS[@]}" "${ASSETS[@]}" \
  --extra-packages "$EXTRA" \
  -J "$GEN" \
  -F "$T/resources.ap_"
{ set +x; } 2>/dev/null

# ---- 3. Robolectric's build-system config ---------------------------------
# Robolectric 4.18.1 (DefaultManifestFactory) reads exactly these three keys; assets are read from
# the resource apk (aapt -A above), android_merged_assets / android_merged_resources are not read.
CFG="$T/test-classes/com/android/tools"
mkdir -p "$CFG"
cat > "$CFG/test_config.properties" <<PROPS
android_merged_manifest=$MANIFEST
android_resource_apk=$T/resources.ap_
android_custom_package=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$MANIFEST" | head -1)
PROPS
