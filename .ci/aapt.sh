#!/usr/bin/env bash
# Called by the pom in generate-sources: unpacks the AARs and apklibs that
# maven-dependency-plugin copied, puts their classes on the class path
# (androidx.test ones on the test class path only) and makes R.java and
# resources.ap_ with one aapt call over the app's and the libraries' res/.
set -euo pipefail
aars=$1 rdir=$2 target=$3
res=(-S src/main/res) pkgs=()
mkdir -p "$target/classes" "$target/test-classes" "$rdir"
for f in "$aars"/*.aar "$aars"/*.apklib; do
  [ -e "$f" ] || continue
  name=$(basename "${f%.*}"); dir="$aars/$name"
  rm -rf "$dir"; mkdir -p "$dir"; unzip -q -o "$f" -d "$dir"
  case "$name" in monitor|espresso-*|core|runner) out="$target/test-classes";; *) out="$target/classes";; esac
  for j in "$dir"/classes.jar "$dir"/libs/*.jar; do
    [ -e "$j" ] && unzip -q -o "$j" -d "$out" -x 'META-INF/*' >/dev/null
  done
  if [ -d "$dir/res" ] && [ "$out" = "$target/classes" ]; then
    res+=(-S "$dir/res")
    pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)")
  fi
done
extra=()
[ ${#pkgs[@]} -gt 0 ] && extra=(--extra-packages "$(IFS=:; echo "${pkgs[*]}")")
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml "${res[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk -J "$rdir" \
  -F "$target/resources.ap_" "${extra[@]}"
# The app keeps its own Manifest class (the JPush permission), which aapt would make again.
rm -f "$rdir/com/orange/inforetailer/Manifest.java"
