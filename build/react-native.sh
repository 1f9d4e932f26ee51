#!/usr/bin/env bash
# Called by exec-maven-plugin in initialize: $1 = target dir, $2 = React Native version.
# React Native 0.6x is served by the npm registry only: its tarball carries the AAR under package/android/.
# The AAR goes to target/aars/main, where build/aar-aapt.sh unpacks it like the Maven AARs; the tarball is kept in
# ~/.cache/react-native-aar so later builds don't fetch it again.
set -euo pipefail
T=$1; V=$2
CACHE=${RN_AAR_CACHE:-$HOME/.cache/react-native-aar}
AAR=$CACHE/react-native-$V.aar
if [ ! -f "$AAR" ]; then
  command -v npm >/dev/null || { echo "npm missing: apt-get install npm" >&2; exit 1; }
  tmp=$(mktemp -d); trap 'rm -rf "$tmp"' EXIT
  (cd "$tmp" && npm pack --silent "react-native@$V" >/dev/null)
  tar -xzf "$tmp/react-native-$V.tgz" -C "$tmp" "package/android/com/facebook/react/react-native/$V/react-native-$V.aar"
  mkdir -p "$CACHE"; mv "$tmp/package/android/com/facebook/react/react-native/$V/react-native-$V.aar" "$AAR"
fi
mkdir -p "$T/aars/main"; cp "$AAR" "$T/aars/main/"
