#!/usr/bin/env bash
# Build step (run by Maven in generate-sources): puts the classes of every AAR dependency into
# target/classes and makes R and the resource package with Debian's aapt.
set -euo pipefail
BASE=$1 OUT=$2
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk
mkdir -p "$OUT/classes" "$OUT/aars" "$OUT/generated-sources/r"
S_ARGS=(-S "$BASE/src/main/res")
PKGS=()
for f in "$OUT"/aar-files/*.aar; do
  [ -e "$f" ] || continue
  d="$OUT/aars/$(basename "$f" .aar)"
  if [ ! -d "$d" ] || [ "$f" -nt "$d" ]; then
    rm -rf "$d"; mkdir -p "$d"; (cd "$d" && jar xf "$f")
    for j in "$d/classes.jar" "$d"/libs/*.jar; do
      [ -f "$j" ] && (cd "$OUT/classes" && jar xf "$j" && rm -rf META-INF)
    done
  fi
  if [ -s "$d/R.txt" ]; then
    [ -d "$d/res" ] && S_ARGS+=(-S "$d/res")
    PKGS+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
  fi
done
EXTRA=()
[ ${#PKGS[@]} -gt 0 ] && EXTRA=(--extra-packages "$(IFS=:; echo "${PKGS[*]}")")
ASSETS=()
[ -d "$BASE/src/main/assets" ] && ASSETS=(-A "$BASE/src/main/assets")
aapt package -f -m --auto-add-overlay -M "$BASE/src/main/AndroidManifest.xml" "${S_ARGS[@]}" "${ASSETS[@]}" \
  -I "$FRAMEWORK" -J "$OUT/generated-sources/r" "${EXTRA[@]}" -F "$OUT/resources.ap_"
