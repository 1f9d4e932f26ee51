#!/usr/bin/env bash
# Called by exec-maven-plugin in generate-sources: $1 = target dir, $2 = extra R packages (colon-separated, may be empty),
# $3 = sources not yet in the build (pom.xml's build.notYetBuilt: paths or globs under src/main/java, one a line)
set -euo pipefail
T=$1; EXTRA=${2:-}; NOT_YET=${3:-}
BASE=$(cd "$T/.." && pwd)
FRAMEWORK=${ANDROID_FRAMEWORK_RES:-/usr/share/android-framework-res/framework-res.apk}
command -v aapt >/dev/null || { echo "aapt missing: apt-get install aapt android-framework-res" >&2; exit 1; }

# 0. the sources in the build: src/main/java and stubs/java, less what is not yet built
rm -rf "$T/build-src"; mkdir -p "$T/build-src"
cp -r "$BASE/src/main/java/." "$T/build-src/"
[ -d "$BASE/stubs/java" ] && cp -r "$BASE/stubs/java/." "$T/build-src/"
(cd "$T/build-src" && while read -r p _; do [ -n "$p" ] && rm -rf $p; done <<< "$NOT_YET")

# 1. unpack each AAR to target/aars/<scope>/<name>/; its classes (+ libs/*.jar) into the output dirs
mkdir -p "$T/classes" "$T/test-classes"
for scope in main test; do
  dest=$T/classes; [ $scope = test ] && dest=$T/test-classes
  for a in "$T/aars/$scope"/*.aar; do
    [ -f "$a" ] || continue
    d=${a%.aar}/
    rm -rf "$d"; unzip -qo "$a" 'classes.jar' 'libs/*' 'res/*' 'assets/*' AndroidManifest.xml R.txt -d "$d" 2>/dev/null || true
    for j in "$d"classes.jar "$d"libs/*.jar; do
      [ -f "$j" ] && unzip -qo "$j" -d "$dest"
    done
  done
done

# 2. aapt: app res first (wins), then every AAR's res; one R per package (app, AARs, extras)
pkgs=()
resargs=(-S "$BASE/src/main/res")
assets=(); [ -d "$BASE/src/main/assets" ] && assets=(-A "$BASE/src/main/assets")
for d in "$T/aars/main"/*/; do
  [ -f "$d/AndroidManifest.xml" ] && pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
  [ -d "$d/res" ] && resargs+=(-S "$d/res")
  [ -d "$d/assets" ] && assets+=(-A "$d/assets")
done
[ -n "$EXTRA" ] && pkgs+=(${EXTRA//:/ })
extra=$(printf '%s\n' "${pkgs[@]}" | grep -v '^$' | sort -u | paste -sd:)
rm -rf "$T/generated-sources/aapt"; mkdir -p "$T/generated-sources/aapt"
aapt package -f -m --auto-add-overlay \
  -M "$BASE/src/main/AndroidManifest.xml" -I "$FRAMEWORK" "${resargs[@]}" "${assets[@]}" \
  --extra-packages "$extra" -J "$T/generated-sources/aapt" -F "$T/resources.ap_"

# 3. Robolectric binary-resources config, read from the test class path (4.18.1 reads only
#    android_merged_manifest, android_resource_apk and android_custom_package)
cfg=$T/generated-test-resources/aapt/com/android/tools
mkdir -p "$cfg"
cat > "$cfg/test_config.properties" <<PROPS
android_merged_manifest=$BASE/src/main/AndroidManifest.xml
android_resource_apk=$T/resources.ap_
PROPS
